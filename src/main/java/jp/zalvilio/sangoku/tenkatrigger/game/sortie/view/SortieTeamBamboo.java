/*
 * Shows one sortie team as a 640×212 bamboo panel that also works as a button. drawContent renders
 * the whole panel into the canvas from createCanvas: the frame, then either a prompt for an empty
 * team or up to five character slots through drawCharacterIcon, then the team type and the attack,
 * HP, cost, defence and luck totals read from mTeamData after setTeam. onDraw uses the parent's
 * drawing unless the view is pressed or selected; in that case it redraws the background and
 * drawable in mask mode. The touch listener registered on attach keeps isMask true while a finger
 * is down.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogCell;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.SortieConditionUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnSortieTeamInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.common.SortieCharaInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.common.SortieTeamData;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

public class SortieTeamBamboo extends CmnSortieTeamInfo implements View.OnTouchListener {
	private static final boolean IS_LOG = false;

	/** 空武将用 */
	private static final int EMP_SLASH = 1;
	private static final int EMP_CROSS = 2;
	/**
	 * Indexed by maxCnt (0 to 5) to give the slot for the first character, which centers the team
	 * within the five slots: maxCnt 1 starts at slot 2, 2 or 3 at slot 1, and 4 or 5 at slot 0.
	 * The values reuse the empty-icon constants only as numbers.
	 */
	private static final int[] START_OFFSET_TBL = { 0, EMP_CROSS, EMP_SLASH, EMP_SLASH, 0, 0 };
	/**
	 * Per-slot choice for empty slots: EMP_CROSS draws the empty-box bitmap, and anything else
	 * draws the slash bitmap. This table is used for maxCnt 0 and 1 and crosses only the middle
	 * slot.
	 */
	private static final int[] EMPTY_ICON_TBL_1 = { EMP_SLASH, EMP_SLASH, EMP_CROSS, EMP_SLASH, EMP_SLASH };
	private static final int[] EMPTY_ICON_TBL_3 = { EMP_SLASH, EMP_CROSS, EMP_CROSS, EMP_CROSS, EMP_SLASH };
	private static final int[] EMPTY_ICON_TBL_5 = { EMP_CROSS, EMP_CROSS, EMP_CROSS, EMP_CROSS, EMP_CROSS };

	private static final String TEAM_TYPE = "軍団兵種";

	private static final int TEXT_COLOR = 0xffd4bd83;

	public static final int BASE_W = 640;
	public static final int BASE_H = 212;

	private static final int ICON_SIZE = 70;

	private static final int TEAM_TYPE_ICON_SIZE = 36;
	private static final int TEAM_TYPE_SIZE = 18;

	private static final int TITLE_SIZE = 30;
	private static final int TEXT_INUSE_SIZE = 18;
	private static final int TEXT_STATUS_SIZE = 22;


	private static final int TITLE_CENTER_X = 281;
	private static final int TITLE_CENTER_Y = 66;
	private static final int UPSIDE_STATUS_TXT_Y = 124;
	private static final int INFANTRY_CNT_X = 270;

	private static final int TEAM_TYPE_X = 116;
	private static final int TEAM_TYPE_Y = 156;
	private static final int TEAM_TYPE_TXT_Y = 124;

	private static final int DOWN_STATUS_TXT_Y = 166;
	private static final int HP_CNT_X = 270;
	/**
	 * Right-column x positions measured back from the panel width: 640 − 262 = 378 and 640 − 154 =
	 * 486. They are shared by the upper attack row and the lower cost and defence row.
	 */
	private static final int TROOPER_CNT_X = BASE_W - 262;
	private static final int ARCHER_CNT_X = BASE_W - 154;

	private static final int COST_CNT_X = BASE_W - 262;
	private static final int DEF_CNT_X = BASE_W - 154;

	private static final int LUCK_CNT_CX = BASE_W - 104;
	private static final int LUCK_CNT_CY = 150;
	private static final int LUCK_CNT_SIZE = 26;

	private static final int MAX_CHARA_NUM = 5;

	/** 誰も出陣させていない */
	private static final String EMPTY_TITLE = "タップして出陣武将を選択";

	private static final int FLAG_CCTC = 1280;
	private static final int FLAG_CTTC = 1281;
	private static final int FLAG_LCTC = 1296;
	private static final int FLAG_RCTC = 1312;

	/** マスク */
	private boolean isMask = false;

	/**
	 * One character icon drawer is reused for every slot; drawCharacterIcon switches its mask
	 * state on and off per slot.
	 */
	private final CDCharacterIcon mCdCi;

	/** ユーザーが編成した軍団データ */
	private final SortieTeamData mTeamData;


	/** SPアビリティアイコンのサイズ */
	private static final int SP_ABILITY_ICON_SIZE = 88;

	public SortieTeamBamboo(Context context) {
		super(context);
		mCdCi = new CDCharacterIcon(CDCharacterIcon.BgColor.SORTIE, 1.0f, ICON_SIZE);
		mCdCi.setDefaultFlag(FLAG_CCTC);

		mTeamData = new SortieTeamData(); 
	}

	public SortieTeamBamboo(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCdCi = new CDCharacterIcon(CDCharacterIcon.BgColor.SORTIE, 1.0f, ICON_SIZE);
		mCdCi.setDefaultFlag(FLAG_CCTC);

		mTeamData = new SortieTeamData(); 
	}

	public SortieTeamBamboo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCdCi = new CDCharacterIcon(CDCharacterIcon.BgColor.SORTIE, 1.0f, ICON_SIZE);
		mCdCi.setDefaultFlag(FLAG_CCTC);

		mTeamData = new SortieTeamData(); 
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Paired with onDetachedFromWindow, which removes the listener, so the view registers
		// itself again each time it is attached.
		setParams();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		setOnTouchListener(null);
	}

	private void setParams() {
		setClickable(true);
		setOnTouchListener(this);
		setTag(Buttons.ClickSound.BAMBOO);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Being pressed (isMask) or selected both switch to the masked path, which draws the
		// background and image itself and does not call super.onDraw.
		boolean isEnableMask = isMask || isSelected();

		if (isEnableMask) {
			setMaskDrawMode(true);
			drawDrawable(canvas, getBackground());
			drawDrawable(canvas, getDrawable());

		} else {
			super.onDraw(canvas);
		}
	}

	private void drawDrawable(Canvas c, Drawable d) {
		// Only bitmap drawables are drawn; null or any other drawable type is skipped. The bitmap
		// is stretched over the whole view, centered at half the width and half the height.
		if (d != null && d instanceof BitmapDrawable) {

			BitmapDrawable bd = (BitmapDrawable)d;

			Bitmap bg = bd.getBitmap();

			float w = (float)getWidth();
			float h = (float)getHeight();

			float cx = w * 0.5f;
			float cy = h * 0.5f;

			drawIcon(c, bg, FLAG_CCTC, cx, cy, w, h);
		}
	}

	/** 武将アイコン描画 */
	private void drawCharacterIcon(Canvas canvas, int maxCnt, ArrayList<UserCharacter> list, MyDraw md, 
			boolean isStatusDraw, int conditionId) {

		//オフセット
		int start_ofs = START_OFFSET_TBL[maxCnt];

		// Values not listed here, such as 0 and 1, keep the single-slot table; 2 or 3 use the
		// three-slot table, and 4 or 5 use the all-cross table.
		int[] EMPTY_ICON_TBL = EMPTY_ICON_TBL_1;
		switch (maxCnt) {
		case 3:
		case 2:
			EMPTY_ICON_TBL = EMPTY_ICON_TBL_3;
			break;
		case 5:
		case 4:
			EMPTY_ICON_TBL = EMPTY_ICON_TBL_5;
			break;
		}

		// A new five-entry table is built on each draw, and list entries fill it from start_ofs
		// onward. The list must therefore hold at most 5 − start_ofs entries, which is three when
		// maxCnt is 1.
		SortieCharaInfo[] CHARA_INFO_TBL = SortieCharaInfo.createTable(MAX_CHARA_NUM);

		//メモリセット
		int index = start_ofs;
		for (UserCharacter uc : list) {
			SortieCharaInfo info = CHARA_INFO_TBL[index];

			info.set(uc);

			//SP アビリティ所有か
			MasterCharacter mchara = uc.getCharacter();
			// A character gets the SP badge when its master data has a positive passive
			// rare-reward luck value, or when its ability ignores the condition given by
			// conditionId.
			info.setSpAbility(
					mchara.getPassiveRareRewardConfirmLuck() > 0
						|| SortieConditionUtility.isConditionIgnoredAbilityUc(uc, conditionId)
			);
			
			index++;
		}
////////////////////////////////
		ImageCache cache = ImageCache.getInstance();
		Bitmap bmCross = cache.getBitmap(R.drawable.fr_busho_empty00);
		Bitmap bmSlash = cache.getBitmap(R.drawable.fr_notput_box04);

		//  出陣武将のSPアビリティ付与を表す バッジアイコン
		Bitmap bmSpAbility = cache.getBitmap(R.drawable.fr_bb_condition_clear01);

		// Slot centers start at (109, 65) and move 86 to the right per slot, so slot 4 is centered
		// at x 109 + 4 × 86 = 453.
		float cx = 109;
		float cy = 65;

		for (int i = 0; i < MAX_CHARA_NUM ; i++) {
			SortieCharaInfo info = CHARA_INFO_TBL[i];
			int chara_id = info.getChara_id();

			// A slot whose chara id is not positive is drawn as an empty box.
			if (chara_id > 0) {
				/*
				 * アイコン描画
				 */
				int in_use_flag = info.getInUse();
				boolean isUse = UserCharacter.isUse(in_use_flag);

				if (isUse && !isStatusDraw) {
					//戦力照会画面時以外は、使用フラグ = 使用中 の時、マスクでアイコン暗くする
					mCdCi.setMask(true);
				}

				//アイコン
				mCdCi.drawIcon(canvas, cx, cy, chara_id);

				// SPアビリティアイコン
				if (info.isSpAbility()) {
					drawIcon(canvas, bmSpAbility, FLAG_CCTC, cx, cy, SP_ABILITY_ICON_SIZE);
				}

				// Only the slot at start_ofs, which holds the list's first character, gets the
				// position type icon, and it is drawn while the mask is still set.
				if (i == start_ofs) {
					//ポジションタイプアイコン
					mCdCi.drawPositionTypeIcon(canvas, cx, cy, 2);
				}
				// The mask is cleared only after the character icon and the position icon are
				// drawn, so it does not darken the next slot.
				if (isUse && !isStatusDraw) {
					//戦力照会画面時以外は、使用フラグ = 使用中 の時、マスクでアイコン暗くする
					mCdCi.setMask(false);
				}

				if (isUse && !isStatusDraw) {
					//戦力照会画面時以外は、使用フラグ = 使用中 の時、配置拠点部分描画
					float add_txt_y = 0f;
					CatalogCell.drawInUseText(canvas, getDrawer(), cx, cy + add_txt_y, 1.0f, TEXT_INUSE_SIZE, in_use_flag, info.getAdminCityName());
				}

			} else {
				//空き

				Bitmap ic;

				switch (EMPTY_ICON_TBL[i]) {
				case EMP_CROSS:
					ic = bmCross;
					break;
				case EMP_SLASH:

				// EMP_SLASH falls through to default, so any value other than EMP_CROSS gets the
				// slash bitmap.
				default:
					ic = bmSlash;
				}

				drawIcon(canvas, ic, FLAG_CCTC, cx, cy, ICON_SIZE);
			}
			//アイコン間隔
			cx += 86;
		}
	}

	//軍団データ
	public void drawContent(int maxCnt, ArrayList<UserCharacter> list, 
			boolean isStatusDraw, int conditionId) {

		Canvas canvas = createCanvas(BASE_W, BASE_H);

		// When createCanvas returns null, nothing is drawn and the view is not invalidated.
		if (canvas != null) {
			MyDraw md = getDrawer();
			//背景
			md.drawClear(canvas);
			md.resetColorMatrix();

			//背景
			ImageCache cache = ImageCache.getInstance();
			Bitmap bg = cache.getBitmap(R.drawable.fr_shutujin_busyouwaku05);
			if (bg != null) {
				// The frame is drawn at x 320, y 0 with FLAG_CTTC and sized to the whole 640×212
				// panel.
				drawIcon(canvas, bg, FLAG_CTTC, (float)BASE_W * 0.5f, 0f, BASE_W, BASE_H);
			}

			// A null or empty list shows the prompt text in place of the character slots; the
			// status rows below are drawn in both cases.
			boolean isTeamEmpty = list == null || ((list != null) && list.isEmpty());

			if (isTeamEmpty) {
				float dx = TITLE_CENTER_X;
				float dy = TITLE_CENTER_Y;
				//タップして出陣武将を選択
				drawText(canvas, EMPTY_TITLE, FLAG_CCTC, dx, dy, TITLE_SIZE, -1);
			} else {
				//武将アイコン
				drawCharacterIcon(canvas, maxCnt, list, md, isStatusDraw, conditionId);
			}

			//下の方のステータス -------------------------------------

			//軍団兵種
			SortieTeamData team = mTeamData;
			// mTeamData is reused across calls: setTeam reloads it from the current list before
			// any of its totals or icons are read below.
			team.setTeam(list);

			float dx = TEAM_TYPE_X;
			float dy = TEAM_TYPE_TXT_Y;
			//軍団兵種
			drawText(canvas, TEAM_TYPE, FLAG_CCTC, dx, dy, TEAM_TYPE_SIZE, TEXT_COLOR);

			Bitmap icon = team.getTeamTypeIcon();
			if (icon != null) {
				dx = TEAM_TYPE_X;
				dy = TEAM_TYPE_Y;
				drawIcon(canvas, icon, FLAG_CCTC, dx, dy, TEAM_TYPE_ICON_SIZE);
			}



			// One entry per troop type (infantry, trooper, archer). The icons sit at x 170, 278
			// and 386 on row 124, and the counts at x 270, 378 and 486.
			TeamTypeAtkDrawData[] teamTypeData = new TeamTypeAtkDrawData[] {
					new TeamTypeAtkDrawData(team.getTypeInfantryIcon(),	170, UPSIDE_STATUS_TXT_Y, team.getInfantry_atk(),	INFANTRY_CNT_X, UPSIDE_STATUS_TXT_Y) ,
					new TeamTypeAtkDrawData(team.getTypeTrooperIcon(), 278, UPSIDE_STATUS_TXT_Y, team.getTrooper_atk(), TROOPER_CNT_X, UPSIDE_STATUS_TXT_Y) ,
					new TeamTypeAtkDrawData(team.getTypeArcherIcon(), 386, UPSIDE_STATUS_TXT_Y, team.getArcher_atk(),	ARCHER_CNT_X, UPSIDE_STATUS_TXT_Y) 
			};

			for (TeamTypeAtkDrawData data : teamTypeData) {
				drawIcon(canvas, data.getIcon(), FLAG_LCTC, data.getIcon_x(), data.getIcon_y() , 28);
				drawText(canvas, Integer.toString(data.getAtk()), FLAG_RCTC, data.getAtk_x(), data.getAtk_y(), TEXT_STATUS_SIZE, -1);
			}

			//ステータス
			drawText(canvas, Integer.toString(team.getHp()), FLAG_RCTC, HP_CNT_X, DOWN_STATUS_TXT_Y, TEXT_STATUS_SIZE, -1);
			drawText(canvas, Integer.toString(team.getCost()), FLAG_RCTC, COST_CNT_X, DOWN_STATUS_TXT_Y, TEXT_STATUS_SIZE, -1);
			drawText(canvas, Integer.toString(team.getDef()), FLAG_RCTC, DEF_CNT_X, DOWN_STATUS_TXT_Y, TEXT_STATUS_SIZE, -1);

			// As an ARGB int, -1 is opaque white; the luck value turns green when isEffectedLuck
			// is true.
			int luckColor = -1;
			if (team.isEffectedLuck()) {
				luckColor = 0xff00ff00;
			}

			// Text shadow is turned on only for the luck value and switched off right after, so
			// later text drawn with this drawer has no shadow.
			md.setTextShadow(true);
			md.drawText(canvas, Integer.toString(team.getLuck()), FLAG_CCTC, LUCK_CNT_CX, LUCK_CNT_CY, LUCK_CNT_SIZE, luckColor);

			md.setTextShadow(false);

			invalidate();
		}
	}


	////////////////////////////////////////////////////////////////////////////////
	//
	//	イベントコールバック
	//
	////////////////////////////////////////////////////////////////////////////////
	/* (非 Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_DOWN darkens the panel through isMask; other actions, such as ACTION_MOVE, leave
		// isMask unchanged.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isMask = true;
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isMask = false;
			break;
		}
		invalidate();
		// Returning false leaves the event to the view's own touch handling, so clicks still fire.
		// Every action redraws, and the mask is cleared on ACTION_UP or ACTION_CANCEL.
		return false;
	}

	////////////////////////////////////////////////////////////////////////////////
	//
	//	ユーティリティ
	//
	////////////////////////////////////////////////////////////////////////////////
	//データ受け渡しクラス
	class TeamTypeAtkDrawData {
		/**
		 * Holds one troop type's icon and attack value with their drawing positions; the entries
		 * are built in drawContent and read in its drawing loop.
		 */
		Bitmap icon;
		float icon_x;
		float icon_y;

		int atk;
		float atk_x;
		float atk_y;

		public TeamTypeAtkDrawData(Bitmap icon, float icon_x, float icon_y, int atk, float atk_x, float atk_y) {
			super();
			this.icon = icon;
			this.icon_x = icon_x;
			this.icon_y = icon_y;
			this.atk = atk;
			this.atk_x = atk_x;
			this.atk_y = atk_y;
		}

		/**
		 * iconを返します
		 * @return icon
		 */
		public final Bitmap getIcon() {
			return icon;
		}

		/**
		 * icon_xを返します
		 * @return icon_x
		 */
		public final float getIcon_x() {
			return icon_x;
		}

		/**
		 * icon_yを返します
		 * @return icon_y
		 */
		public final float getIcon_y() {
			return icon_y;
		}

		/**
		 * atkを返します
		 * @return atk
		 */
		public final int getAtk() {
			return atk;
		}

		/**
		 * atk_xを返します
		 * @return atk_x
		 */
		public final float getAtk_x() {
			return atk_x;
		}

		/**
		 * atk_yを返します
		 * @return atk_y
		 */
		public final float getAtk_y() {
			return atk_y;
		}
	}


}
