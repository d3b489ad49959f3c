/*
 * Draws an RvR offense team panel into a 640x228 off-screen canvas. setCharacters must run before
 * drawContent. It stores the slot count, whether any character is chosen or already deployed, and
 * the flag cost. drawContent then draws the background, and then either the character slots or a
 * prompt to tap. After that it draws luck, attack per troop type, defense, HP, the team type icon,
 * the flag cost and the page number, using stats taken from SortieTeamData. drawCharacterIcon
 * places characters into five fixed slots from an offset that depends on the slot count, and fills
 * the empty slots with cross or slash symbols.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogCell;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.common.RvrUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnSortieTeamInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.common.SortieCharaInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.common.SortieTeamData;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

/**
 * RvR攻撃編成の出陣武将枠
 * 
 */
public class RvrOffenseTeamInfo extends CmnSortieTeamInfo {
	/**
	 * Size of the bitmap that drawContent creates; every coordinate used in this class is in this
	 * 640x228 space.
	 */
	public static final int BASE_W = 640;
	public static final int BASE_H = 228;

	private static final int SORTIE_TEAM_BG_ID = R.drawable.fr_gw_busyouwaku01;

	/** 武将替わり菱形 */
	private static final int EMP_SLASH = 1; // 菱形
	/** 武将替わり十字 */
	private static final int EMP_CROSS = 2; // 十字

	/** 文字カラー：タイトル */
	private static final int COLOR_TITLE = Color.rgb(0xa7, 0xd7, 0x82);

	/** 武将アイコンサイズ */
	private static final int ICON_SIZE = 70;

	/** 描画フラグ */
	private static final int FLAG_CCTC = 1280;

	private static final String STR_COST_FLAG = "消費軍旗";
	private static final String STR_TEAM_TYPE = "軍団兵種";
	private static final String MSG_EMPTY = "タップして出陣武将を選択";
	private static final int TEXT_INUSE_SIZE = 18;
	private static final int TEXT_COST_SIZE = 28;

	/** 兵種アイコン描画フラグ */
	private static final int FLAG_LCTC = 1296;
	/** 共通描画フラグ */
	private static final int CMN_FLAG = 1280;

	/** 出陣武将最大数 */
	private static final int MAX_CHARA_NUM = 5;

	/** 出陣可能数ごとの先頭スロット位置 */
	private static final int[] START_OFFSET_TBL = {
			0, 2, 1, 1, 0, 0
	};

	/** スロット：シンボルを空いている状態に （がら空き）（無表示） */
	private static final int[] EMPTY_ICON_TBL_1 = {
			EMP_SLASH, EMP_SLASH, EMP_CROSS, EMP_SLASH, EMP_SLASH, 0
	};
	/** スロット：シンボルを空いている状態に （スカスカ） */
	private static final int[] EMPTY_ICON_TBL_3 = {
			EMP_SLASH, EMP_CROSS, EMP_CROSS, EMP_CROSS, EMP_SLASH, 0
	};
	/** スロット：シンボルを空いている状態に （埋まりつつある） */
	private static final int[] EMPTY_ICON_TBL_5 = {
			EMP_CROSS, EMP_CROSS, EMP_CROSS, EMP_CROSS, EMP_CROSS, 0
	};

	/**
	 * Indexed the same way as m_type_cnt_arr and PARAM_Y_TBL: index 0 is unused, 1 to 3 are
	 * infantry, trooper and archer attack, and 4 is defense, so defense text lands at (486,183).
	 */
	static private final int[] PARAM_X_TBL = {
			0, 270, 378, 486, 486
	};
	static private final int[] PARAM_Y_TBL = {
			0, 141, 141, 141, 183
	};
	/** パラメータ表示サイズ */
	private static final int PARAM_FONT_SIZE = 26;
	/** パラメータ表示サイズ（小） */
	private static final int PARAM_FONT_S_SIZE = 24;

	/** 軍団兵種アイコン：X */
	private static final int TEAM_TYPE_X = 116;
	/** 軍団兵種アイコン：Y */
	private static final int TEAM_TYPE_ICO_Y = 172;
	/** 選択なしメッセージ：サイズ */
	private static final int TAP_BUSHO_FONT = 30;

	/**
	 * Square side of the team type icon: the 28 px type icon plus 8, so 36 px.
	 */
	private static final int TEAM_TYPE_SIZE = 28 + 8;

	/** 重歩弓兵種アイコンサイズ */
	private static final int TYPE_ICON_SIZE = 28;
	/** 重歩弓兵種アイコンY補正 */
	private static final int TYPE_ICON_OY = -1;
	/** 重歩弓兵種アイコンX補正 */
	private static final int TYPE_ICON_OX = -100;

	/** 軍勢タイトル：サイズ */
	private static final int TEXT_TYPE_TITLE_SIZE = 17;

	/** 武将選択済みFlag */
	private boolean mbCharaSelected;
	/** 武将がどこかに配備されたFlag */
	private boolean mbArmyUse;
	/** 出陣可能な武将数 */
	private int mTeamMemberNumMax;
	/** 消費軍旗数 */
	private int mCost;
	/** 運 */
	private int mLuck;

	/**
	 * 武将アイコン描画クラス
	 */
	private final CDCharacterIcon	mCdCi = new CDCharacterIcon( CDCharacterIcon.BgColor.SORTIE, 1.0f, ICON_SIZE );
	/** ページ数 */
	private int mPageNum = 1;
	/** 軍勢値 */
	private final int[] m_type_cnt_arr = new int[5];

	/**
	 * Each constructor sets the same default draw flag on the shared character icon drawer, so
	 * icons look the same whichever constructor the layout inflater uses.
	 */
	public RvrOffenseTeamInfo(final Context context) {
		super( context );
		mCdCi.setDefaultFlag( CMN_FLAG );
	}

	public RvrOffenseTeamInfo(final Context context, final AttributeSet attr) {
		super( context, attr );
		mCdCi.setDefaultFlag( CMN_FLAG );
	}

	public RvrOffenseTeamInfo(final Context context, final AttributeSet attr, final int defStyle) {
		super( context, attr, defStyle );
		mCdCi.setDefaultFlag( CMN_FLAG );
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * On detach, releases the drawable images held by this view and removes the touch listener.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Utility.recycleDrawableImageView( this );
		Utility.cleanupView( this );

		setOnTouchListener( null );
	}

	/**
	 * コンテンツ描画
	 * 
	 * @param charaInfoArray
	 */
	public void drawContent(ArrayList<UserCharacter> charaInfoArray) {
		// If createCanvas returns null, nothing is drawn and the fields stay unchanged.
		final Canvas canvas = this.createCanvas( BASE_W, BASE_H,
				Bitmap.Config.ARGB_8888 );
		if (canvas == null) {
			return;
		}

		final MyDraw md = getDrawer();
		md.drawClear( canvas );

		// Semi-transparent black fill, drawn under the background frame bitmap.
		canvas.drawColor( Color.argb( 0x80, 0, 0, 0 ) );

		final ImageCache cache = ImageCache.getInstance();
		// 背景
		Bitmap bmp = cache.getBitmap( SORTIE_TEAM_BG_ID );
		if (bmp != null) {
			drawIcon( canvas, bmp, 1297,
					0, 0, BASE_W, BASE_H );
		}
		// mbCharaSelected is set only by setCharacters, so before that call the panel always shows
		// the tap prompt instead of slots.
		if( mbCharaSelected && charaInfoArray != null ) {
			drawCharacterIcon( canvas, mTeamMemberNumMax, charaInfoArray, md, false );
		} else {
			drawArmysNothing( canvas );
		}

		// Stats are computed from the same list even when the prompt is shown instead of icons.
		final SortieTeamData team_info = new SortieTeamData( charaInfoArray );
		mLuck = team_info.getLuck();
		// Slot 0 of m_type_cnt_arr is left unused so that indices line up with PARAM_X_TBL,
		// PARAM_Y_TBL and ICONS.
		m_type_cnt_arr[1] = team_info.getInfantry_atk();
		m_type_cnt_arr[2] = team_info.getTrooper_atk();
		m_type_cnt_arr[3] = team_info.getArcher_atk();
		m_type_cnt_arr[4] = team_info.getDef();

		md.setTextShadow( true );
		drawText( canvas, String.valueOf( mLuck ), CMN_FLAG, 536, 166,
				28, Color.WHITE );
		md.setTextShadow( false );

		// 兵種アイコン
		final Bitmap[] ICONS = {
				null, team_info.getTypeInfantryIcon(), team_info.getTypeTrooperIcon(),
				team_info.getTypeArcherIcon(), null
		};

		// Runs over indices 1 to 4. ICONS[4] is null, so defense gets a number and no type icon.
		// Values of 10000 or more shrink the font from 26 to 24; for example, 12345 is drawn at
		// 24.
		for (int i = 1, len = m_type_cnt_arr.length; i < len; ++i) {
			final float cx = PARAM_X_TBL[i];
			final float cy = PARAM_Y_TBL[i];

			Bitmap ic = ICONS[i];
			if (ic != null) {
				final float ix = cx + TYPE_ICON_OX;
				final float iy = cy + TYPE_ICON_OY;
				drawIcon( canvas, ic, FLAG_LCTC, ix, iy,
						TYPE_ICON_SIZE );
			}

			final int atk = m_type_cnt_arr[i];
			final String typeStr = Integer.toString( atk );
			drawText( canvas, typeStr, 1312, cx, cy,
					( atk >= 10000 ) ? PARAM_FONT_S_SIZE : PARAM_FONT_SIZE, Color.WHITE );
		}

		// 軍団兵種アイコン
		drawText( canvas, STR_TEAM_TYPE, CMN_FLAG, TEAM_TYPE_X, 140,
				TEXT_TYPE_TITLE_SIZE, COLOR_TITLE );

		bmp = team_info.getTeamTypeIcon();
		if (bmp != null) {
			drawIcon( canvas, bmp, CMN_FLAG,
					TEAM_TYPE_X, TEAM_TYPE_ICO_Y, TEAM_TYPE_SIZE, TEAM_TYPE_SIZE );
		}
		final String hp_cntStr = Integer.toString( team_info.getHp() );
		drawText( canvas, hp_cntStr, 1312,
				320, 183, PARAM_FONT_SIZE, Color.WHITE );

		// 軍旗
		drawText( canvas, STR_COST_FLAG, CMN_FLAG, 542, 60,
				TEXT_TYPE_TITLE_SIZE, COLOR_TITLE );

		// The cost turns red when mCost, taken from the last setCharacters, is greater than the
		// player's current RvR flags; a cost of 3 with 2 flags shows red.
		final int flagCnt = RvrUserManager.getRvrFlag();
		final int flagCol = ( mCost > flagCnt ) ? Color.RED : Color.WHITE;

		drawText( canvas, Integer.toString( mCost ), 1312, 584, 94,
				TEXT_COST_SIZE, flagCol );

		// 軍団名表示
		final float px = 252;
		drawText( canvas, "軍団", CMN_FLAG, px, 25, 18, Color.rgb( 0xa7, 0xd7, 0x82 ) );
		// 軍団ページ表示
		drawText( canvas, Integer.toString( mPageNum ), CMN_FLAG, 310, 25, 18, Color.rgb( 0xa7, 0xd7, 0x82 ) );

	}

	/**
	 * 武将配備テキスト
	 * @param canvas
	 */
	private void drawArmysNothing(Canvas canvas) {
		drawText(canvas, MSG_EMPTY, CMN_FLAG, 280, 82, TAP_BUSHO_FONT, Color.WHITE);
	}

	/**
	 * 武将アイコン
	 * 
	 * @param canvas
	 * @param maxCnt
	 * @param charaInfoArray
	 */
	private void drawCharacterIcon(final Canvas canvas, final int maxCnt,
			final ArrayList<UserCharacter> charaInfoArray, final MyDraw md, final boolean isStatusDraw ) {
		// maxCnt indexes START_OFFSET_TBL, so it must be between 0 and 5. The offset centers the
		// usable slots: maxCnt 3 gives offset 1, which fills slots 1 to 3 of the five.
		final int start_ofs = START_OFFSET_TBL[maxCnt];

		final int[] EMPTY_ICON_TBL;
		// maxCnt 1 has no case of its own and takes the default table along with 0.
		switch (maxCnt) {
		case 0:
		default:
			EMPTY_ICON_TBL = EMPTY_ICON_TBL_1;
			break;

		case 2:
		case 3:
			EMPTY_ICON_TBL = EMPTY_ICON_TBL_3;
			break;

		case 4:
		case 5:
			EMPTY_ICON_TBL = EMPTY_ICON_TBL_5;
			break;
		}

		// A fresh five-entry table is filled from start_ofs onward. Once the index passes 4,
		// further characters are counted but not stored.
		final SortieCharaInfo[] CHARA_INFO_TBL = SortieCharaInfo
				.createTable( MAX_CHARA_NUM );

		int index = start_ofs;
		int chara_id;
		final int len = CHARA_INFO_TBL.length;
		for (UserCharacter uc : charaInfoArray) {
			if( index < len ) {
				final SortieCharaInfo info = CHARA_INFO_TBL[index];
				info.set( uc );
			}
			index++;
		}

		final ImageCache cache = ImageCache.getInstance();
		final Bitmap bmCross = cache.getBitmap( R.drawable.fr_busho_empty00 );
		final Bitmap bmSlash = cache.getBitmap( R.drawable.fr_notput_box04 );

		Bitmap ic;

		float cx = 109, cy = 81;
		SortieCharaInfo info;
		// Slot centers start at x=109 and step by ICON_SIZE+16=86, giving 109, 195, 281, 367 and
		// 453, all at y=81.
		for (int i = 0; i < MAX_CHARA_NUM; ++i) {
			info = CHARA_INFO_TBL[i];
			// A chara_id above 0 marks an occupied slot; every other slot gets an empty symbol.
			if ((chara_id = info.getChara_id()) > 0) {
				final int in_use_flag = info.getInUse();
				final boolean isUse = UserCharacter.isUse( in_use_flag );
				// Characters already in use are drawn masked and then labeled with their admin
				// city name. drawContent always passes isStatusDraw false, so this applies there.
				// The mask is turned off again so that later icons are not affected.
				if( isUse && !isStatusDraw ) {
					mCdCi.setMask( true );
				}
				mCdCi.drawIcon( canvas, cx, cy, chara_id );
				// Only the slot at the start offset gets the position type icon, and only if it is
				// occupied.
				if( i == start_ofs) {
					// 先頭スロットに位置タイプアイコン
					mCdCi.drawPositionTypeIcon( canvas, cx, cy, 2 );
				}

				if( isUse && !isStatusDraw ) {
					mCdCi.setMask( false );
				}

				if( isUse && !isStatusDraw ) {
					final String cityName = info.getAdminCityName();
					CatalogCell.drawInUseText( canvas, getDrawer(), cx, cy, 1.0f,
							TEXT_INUSE_SIZE, in_use_flag, cityName );
				}
			} else {
				// The table value picks the symbol: EMP_CROSS gives the cross bitmap, and any
				// other value gives the slash. For maxCnt 3, slots 1 to 3 show crosses and slots 0
				// and 4 show slashes.
				switch( EMPTY_ICON_TBL[i] ) {
				case EMP_CROSS:
					ic = bmCross;
					break;

				case EMP_SLASH:
				default:
					ic = bmSlash;
					break;
				}
				drawIcon( canvas, ic, CMN_FLAG, cx, cy, ICON_SIZE );
			}

			cx += ( ICON_SIZE + 16 );
		}
	}

	/**
	 * メンバーをセットする
	 * @param charaInfoArray
	 * @param maxSize
	 * @param type
	 */
	public void setCharacters(ArrayList<UserCharacter> charaInfoArray, int maxSize, int type) {
		// A null list leaves the slot count, the flags and the cost from the previous call
		// unchanged.
		if( charaInfoArray != null ) {
			mTeamMemberNumMax = maxSize;

			boolean bCharaSelected = false;
			boolean bArmyUse = false;
			int member_num, rid, inUse;

			member_num = 0;
			// Only entries with chara_id above 0 count as members; any member whose in_use_flag is
			// above 0 marks the team as deployed.
			for (UserCharacter uc : charaInfoArray) {
				if (uc != null) {
					rid = uc.getChara_id();
					if (rid > 0) {
						bCharaSelected = true;

						if ((inUse = uc.getIn_use_flag()) > 0) {
							bArmyUse = true;
						}
						++member_num;
					}
				}
			}
			mbCharaSelected = bCharaSelected;
			mbArmyUse = bArmyUse;

			// The cost depends on the action type and the member count just tallied.
			mCost = RvrUtility.getActionCostFlag( type, member_num, 100 );
		}
	}

	public boolean getArmyUse() {
		return mbArmyUse;
	}
	/**
	 * Lets callers override the deployed flag that setCharacters worked out.
	 */
	public void setArmyUse(final boolean bUse) {
		mbArmyUse = bUse;
	}

	/**
	 * 軍団情報ページ数セット
	 * 
	 * @param number
	 */
	public void setPageNum(int number) {
		// Requests a redraw; the page number is drawn from mPageNum in drawContent.
		mPageNum = number;
		invalidate();
	}
}
