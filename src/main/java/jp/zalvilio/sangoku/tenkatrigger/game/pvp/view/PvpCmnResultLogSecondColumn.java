/*
 * Draws one row of a PvP battle report in one of two layouts, chosen by log_type. In the normal
 * layout it draws a background, a face icon and one or two lines of message text. In the
 * enemy-team layout it draws the enemy side's total HP, the lead unit's army type, attack totals
 * per army type and up to four member icons. setLog or setLogEnemyTeam fills the fields and sets
 * log_type, and onDraw then switches on that type. Bitmaps come from ImageCache on demand and are
 * dropped in onDetachedFromWindow.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.BuildConfig;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterCommon;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.EquipmentUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpLog1;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpLog2;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpUnit;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpMatching;
import jp.zalvilio.sangoku.tenkatrigger.game.view.BambooView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterMessage;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

/**
 * 報告ログの詳細データ表示用Viewクラス.
 *
 */
public class PvpCmnResultLogSecondColumn extends BambooView {

	/** タグ名 */
	private static final String TAG = PvpCmnResultLogSecondColumn.class.getSimpleName();
	/** ログ表示 */
	protected static final boolean IS_LOG = false;
	/** デバッグ用メッセージID表示 */
	protected static final boolean IS_DEBUG_SHOW_MES_ID = false;
	/** 基準横サイズ */
	public static final int BASE_W = 600;
	/** 基準縦サイズ */
	public static final int BASE_H = 86;
	/** アイコンの中心X位置 (横幅比) */
	private static final float ICON_CENTER_X = 0.1419f;

	/** アイコンの表示サイズ */
	public static final int ICON_SIZE = 80;
	/** アイコンの基準サイズ */
	private static final float ICON_TARGET_SIZE = 64.0f;
	/** テキスト表示位置 */
	private static final float TEXT_X = 0.20915033f;

	/** テキストサイズ */
	private static final int TXT_SIZE = 26;

	/** 改行検知用 */
	private static final String PARAGRAPH_PATTERN = ".*\n.*";
	
	/** 表示ログタイプ. 通常ログ */
	protected static final int LOG_TYPE_NORMAL = 1;
	/** 表示ログタイプ. 敵軍情報ログ */
	protected static final int LOG_TYPE_ENEMYTEAM = 2;
	
	/** 軍団編成ヘッダ文字 */
	private static final String STR_TEAMTYPE       = "軍団兵種";
	/** 軍団攻撃力ヘッダ文字 */
	private static final String STR_ATK       = "攻撃力";

	/** 展開するメンバーの数 */
	public static final int SUB_MEMBER_NUM = 4;

	/** 改行コード */
	private static final Pattern ENTER_PAT = Pattern.compile(PARAGRAPH_PATTERN);
	/** 兵種アイコンテーブル */
	private static final int[] ARMY_TYPE_TBL = Tables.ARMY_TYPE_TBL;

	/** 背景画像 (通常) */
	private Bitmap bg;
	/** 背景画像 (敵軍 / 下段) */
	private Bitmap bgL;
	/** 背景画像 (敵軍 / 上段) */
	private Bitmap bgS;
	/** アイコン画像 */
	private Bitmap icon;
	/** 空アイコン画像 */
	private Bitmap emptyIcon;
	/** 敵側戦力アイコン画像 */
	private Bitmap totalEnemyIcon;
	/** 兵種アイコン画像 */
	private final Bitmap[] armyTypeIcon = new Bitmap[4];

	/** 表示メッセージ */
	private String src_message;
	/** 表示メッセージ (タイトル行) */
	private String dst_title;
	/** 表示メッセージ (本文行) */
	private String dst_msg;
	
	/** デバッグ用コメント */
	private String dbgComment;
	
	/** 表示種別 */
	private int log_type;
	
	/** 実行管理用 フラグ */
	private int m_result_mode;
	
	/** アイコンセット済みフラグ */
	private boolean is_loaded_enemyteam;
	/** 敵軍戦力テキスト */
	private String strTotalArmy;
	/** 敵軍兵種 */
	private int enemyTeamType;
	
	/** 敵軍攻撃力 */
	private final int[] enemyAtk = new int[4];
	/** 敵軍攻撃力テキスト */
	private final String[] strEnemyAtk = new String[4];
	
	/** 敵部隊編成キャラID */
	private final int[] enemyCharaIds = new int[SUB_MEMBER_NUM];
	/** 敵部隊編成キャラレベル */
	private final int[] enemyCharaLvs = new int[SUB_MEMBER_NUM];
	/** 敵部隊編成キャラ装備状態 */
	private final int[] enemyEquipState = new int[SUB_MEMBER_NUM];
	/** 敵部隊編成キャラMAXフラグ */
	private final boolean[] enemyIsLvMax = new boolean[SUB_MEMBER_NUM];
	
	/** CharacterIcon描画クラス */
	private final CDCharacterIcon mCdci;

		
	public PvpCmnResultLogSecondColumn(Context context) {
		super(context);
		
		// mCdci is final, so every constructor builds the same member-icon renderer; only
		// drawEnemyTeamLog uses it.
		mCdci = new CDCharacterIcon(CDCharacterIcon.BgColor.SORTIE, getDisplayScale(), ICON_SIZE);
	}

	public PvpCmnResultLogSecondColumn(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mCdci = new CDCharacterIcon(CDCharacterIcon.BgColor.SORTIE, getDisplayScale(), ICON_SIZE);
	}

	public PvpCmnResultLogSecondColumn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mCdci = new CDCharacterIcon(CDCharacterIcon.BgColor.SORTIE, getDisplayScale(), ICON_SIZE);
	}
	
	/**
	 * 表示内容をリセット.
	 */
	public void reset() {
		// Only the message and icon are cleared here; bg, m_result_mode and the enemy-team fields
		// stay. With log_type 0, onDraw takes its default branch, so a reset row draws as a normal
		// log showing only its background.
		log_type   = 0;
		icon        = null;
		src_message = null;
		dst_title   = null;
		dst_msg     = null;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// bg and the enemy-team bitmaps are fetched again on the next draw: bg because
		// drawNormalLog reloads it when null, the others because is_loaded_enemyteam becomes
		// false. icon stays null until setLog runs again.
		bg          = null;
		icon        = null;
		
		bgL          = null;
		bgS          = null;
		emptyIcon    = null;
		is_loaded_enemyteam = false;
		totalEnemyIcon = null;
		for (int i=0; i<armyTypeIcon.length; i++) {
			armyTypeIcon[i] = null;
		}

		src_message  = null;
		dst_title    = null;
		dst_msg      = null;
	}

	/**
	 * 実行情報種別のゲッター.
	 */
	protected int getLogType() {
		return log_type;
	}

	/**
	 * 実行情報種別のセッター.
	 */
	protected void setLogType(int type) {
		this.log_type = type;
	}
	
	/**
	 * 実行管理用フラグを getします.
	 */
	protected int getResultMode() {
		return m_result_mode;
	}
	
	/**
	 * 実行管理用フラグを setします.
	 */
	protected void setResultMode(int result_mode) {
		m_result_mode = result_mode;
	}

	protected void setIcon(Bitmap ic) {
		icon = ic;
	}

	protected Bitmap getIcon() {
		return icon;
	}

	/**
	 * グラフィックデータを読込.
	 */
	private void loadImage(int message_id, int executor_flag) {
		ImageCache cache = ImageCache.getInstance();
		
		MasterManager masterMan = MasterManager.getInstance();
		MasterMessage mm = masterMan.getMessage(message_id);
		if ((mm != null) && (mm.getImage() != null)) {
			StringBuilder sb = new StringBuilder();
			sb.append(mm.getImage());
			
			boolean is_enemy;
			// executor_flag decides the side: 0 and odd values are the own side, and even non-zero
			// values are the enemy. For example, flag 2 in attack mode gives an enemy, so the key
			// becomes the image name plus "_e".
			if (executor_flag == 0) {
				is_enemy = false;
			} else if (executor_flag % 2 == 0) {
				is_enemy = true;
			} else {
				is_enemy = false;
			}
			// In defense mode the viewpoint is reversed, so flag 2 then selects the plain image
			// and flags 0 or 1 select the "_e" variant.
			if (m_result_mode == PvpConsts.PVP_RESULT_MODE_DEFENSE) {
				is_enemy = !is_enemy;
			}
			if (is_enemy) {
				sb.append("_e");
			}
			
			icon = cache.getBitmap(sb.toString());
			// If the cache has no "_e" variant, the plain image is used. When the message or its
			// image name is missing, icon keeps its previous value; after setLog's reset that
			// value is null.
			if (icon == null) {
				icon = cache.getBitmap(mm.getImage());
			}
		}
	}
	
	/**
	 * 敵軍戦力情報ログ用イメージデータ読込.
	 */
	protected void loadImageEnemyTeam() {
		// Loads only once until the view is detached. Later calls keep the bitmaps already
		// fetched.
		if (!is_loaded_enemyteam) {
			is_loaded_enemyteam = true;
			ImageCache cache = ImageCache.getInstance();
			
			// BGデータ読込
			bgL   = cache.getBitmap(R.drawable.senkyo_table_m03);
			bgS   = cache.getBitmap(R.drawable.senkyo_table_m04);

			// 戦力データ読込
			totalEnemyIcon = cache.getBitmap(R.drawable.ic_heiryoku_total_enemy);
			
			// 兵種アイコンデータ読込
			armyTypeIcon[0] = cache.getBitmap(R.drawable.empty);
			// Slots 1 to 3 hold the icons for army types 1 to 3, so army type values index
			// armyTypeIcon directly. Slot 0 holds the blank drawable.
			armyTypeIcon[1] = cache.getArmyTypeIcon(1);
			armyTypeIcon[2] = cache.getArmyTypeIcon(2);
			armyTypeIcon[3] = cache.getArmyTypeIcon(3);

			// 空アイコン
			emptyIcon   = cache.getBitmap(R.drawable.fr_senkyo_busho_empty09);
		}
	}
	
	/**
	 * 描画のY原点. 基準縦サイズの中央を返す.
	 */
	@Override
	protected int getCenterY() {
		// With the base height of 86 this returns 43, whatever the actual view height.
		return BASE_H / 2;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Any value other than LOG_TYPE_ENEMYTEAM, including 0 after reset, uses the normal
		// layout.
		switch (log_type) {
		case LOG_TYPE_ENEMYTEAM:
			drawEnemyTeamLog(canvas);
			break;
		default:	// case LOG_TYPE_NORMAL:
			drawNormalLog(canvas);
			// Only in builds with DEBUG_BATTLE_LOG_INFO is an overlay drawn on top, either the
			// full info or just a mark, as dbgIsShowInfo decides.
			if (BuildConfig.DEBUG_BATTLE_LOG_INFO) {
				if (dbgIsShowInfo()) {
					drawDbgLog(canvas);
				} else {
					drawDbgLogDiffMark(canvas);
				}
			}
			break;
		}
	}
	
	/**
	 * 通常ログ表示.
	 */
	private void drawNormalLog(Canvas canvas) {
		ImageCache cache = ImageCache.getInstance();
		
		//----- くくり -----
		if (bg == null) {
			// The background is fetched on the first draw and again after a detach has cleared it.
			bg = cache.getBitmap(R.drawable.senkyo_table_m02);
		}

		if (bg != null) {
			drawBackground(canvas, bg);
		}
		
		if (src_message != null) {
			// 顔アイコン
			float dx = width * ICON_CENTER_X;
			if (icon != null) {
				drawIcon(canvas, icon, dx, ICON_TARGET_SIZE);
			}
			// The icon is centred at about 14.2% of the width and the text starts at about 20.9%.
			// For a width of 600 that is x 85.1 and x 125.5.
			dx = width * TEXT_X;
			
			// テキスト
			if (dst_msg == null) {
				// 改行判定
				Matcher matcher = ENTER_PAT.matcher(src_message);
				// A message is split only once and cached in dst_title and dst_msg. Only the first
				// two lines are kept, so "A\nB\nC" gives title "A" and body "B". A message without
				// a newline leaves dst_title null and is matched again on every draw.
				if (matcher.find()) {
					// 保存
					String[] parts = src_message.split("\n", 32);
					if (parts == null || parts.length==0)
						return;

					String title = parts[0];
						
					String msg = null;
					if (1 < parts.length) {
						msg = parts[1];
					}
					dst_title = title;
					dst_msg   = msg;
				}
			}
			
			// dst_title is set only when the message has a newline. Then a black title is drawn
			// over a dark gray body; otherwise the whole message is drawn as one black line.
			if (dst_title != null) {
				drawTwinMessage(canvas, dst_title, dst_msg, Color.BLACK, Color.DKGRAY, dx);
			} else {
				drawSimpleMessage(canvas, src_message, Color.BLACK, dx);
			}
		}
	}
	
	/**
	 * 敵軍戦力情報ログ表示.
	 * @param canvas
	 */
	private void drawEnemyTeamLog(Canvas canvas) {
		// Layout coordinates are in base units of a 600 by 248 area, scaled by ds and centred with
		// the margins. For example, width 1300 with ds 2 gives margin_left (1300 - 1200) / 2 = 50.
		loadImageEnemyTeam();
		final float ds = getDisplayScale();
		final float margin_left =  (width  - BASE_W * ds) * 0.5f;
		final float margin_top  =  (height - 248 * ds) * 0.5f;
		
		// くくり
		if (bgL != null && bgS != null) {
			// The two backgrounds stack: the 96-unit strip starts at the top and the 152-unit
			// strip starts 96 units down, together making the 248-unit height.
			float dx = width * 0.5f;
			float dy = 0 * ds;
			drawIcon(canvas, bgS, 257, dx, dy, 600.0f, 96.0f);
			dy = 96 * ds;
			drawIcon(canvas, bgL, 257, dx, dy, 600.0f, 152.0f);
		}
		
		// ------------------------------------
		// 戦力ヘッダ
		// ------------------------------------
		if (totalEnemyIcon != null) {
			float bx = 272.0f * ds + margin_left;
			float by = 144.0f * ds + margin_top;
			float dx = bx;
			float dy = by;
			drawIcon(canvas, totalEnemyIcon, 272, dx, dy, 118, 40);
			dx = bx + 264.0f * ds;
			// The total HP text shares the icon's y and sits 264 scaled units to its right.
			drawText(canvas, strTotalArmy, 288, dx, dy, TXT_SIZE, Color.WHITE);
		}
		
		// 兵種ヘッダ
		Bitmap atIcon = armyTypeIcon[enemyTeamType];
		if (atIcon != null) {
			float dx = 109 * ds + margin_left;
			float dy = 176 * ds + margin_top;
			drawText(canvas, STR_TEAMTYPE, 256, dx, dy, 24.0f, Color.rgb(215, 190, 130));
			dy = 214 * ds + margin_top;
			drawIcon(canvas, atIcon, 256, dx, dy, 40.0f, 40.0f);
		}
		
		// 軍団攻撃力ヘッダ
		float dx = 177 * ds + margin_left;
		float dy = 192 * ds + margin_top;
		drawText(canvas, STR_ATK, 272, dx, dy, 20.0f, Color.rgb(93, 55, 17));
		float bx = 176 * ds + margin_left;
		float by = 225 * ds + margin_top;

		// 軍団攻撃力
		float step_x = 126 * ds;
		// There is one slot per ARMY_TYPE_TBL entry, each 126 units apart. drawTeamAtk draws
		// nothing when the text is null, but bx still advances, so that slot stays blank.
		for (int i=0; i<ARMY_TYPE_TBL.length; i++) {
			final int army_type = ARMY_TYPE_TBL[i];
			drawTeamAtk(canvas, bx, by, ds, army_type, strEnemyAtk[army_type]);
			bx += step_x;
		}

		// 敵編成メンバー描画
		float dst = 80.0f;
		// Member slots are drawn left to right, 104 units apart. A character id of 0 marks an
		// empty slot, which gets emptyIcon.
		dx = 144 * ds + margin_left;
		dy = 48 * ds  + margin_top;
		step_x = 104 * ds;
		for (int i=0; i<SUB_MEMBER_NUM; i++) {

			int cid = enemyCharaIds[i];
			if (cid == 0) {
				drawIcon(canvas, emptyIcon, 256, dx, dy, dst);
			} else {
				CDCharacterCommon.EquipIcon ei = CDCharacterIcon.getEquipIcon(enemyEquipState[i]);
				mCdci.drawIcon(canvas, dx, dy, cid, enemyCharaLvs[i], enemyIsLvMax[i], ei);
			}
			dx += step_x;
		}
	}
	
	/**
	 * Draws the army type icon at (bx, by) and the attack text 118 scaled units to its right, but
	 * only when strAtk is non-null.
	 */
	private void drawTeamAtk(Canvas canvas, float bx, float by, float ds, int type, String strAtk) {
		// ATK
		if (strAtk != null) {
			Bitmap atIcon = armyTypeIcon[type];
			float dx = bx;
			float dy = by;
			drawIcon(canvas, atIcon, 272, dx, dy, 32.0f, 32.0f);
			dx = bx + 118.0f * ds;
			drawText(canvas, strAtk, 288, dx, dy, 26.0f, Color.WHITE);
		}
	}
	
	/**
	 * 表示ログ設定. 通常ログ用
	 */
	public <T extends PvpLog2> void setLog(T log, int result_mode) {
		// The reset comes first so that a reused row shows no text or icon from its previous log.
		reset();
		
		log_type = LOG_TYPE_NORMAL;
		
		// This must be set before loadImage, because the result mode decides which side's icon
		// variant is loaded.
		m_result_mode = result_mode;
		// ログを保存
		if (log != null) {
			setLogMessage(log);
			// アイコンロード
			loadImage(log.getMessage_id(), log.getExecutor_flag());
		}
		
		if (BuildConfig.DEBUG_BATTLE_LOG_INFO && log != null) {
			dbgSetDbgInfo(log.getParty_info(), log.getSkill_info());
		}
	}
	
	/**
	 * 表示ログ設定.
	 */
	protected void setLogMessage(PvpLog2 log) {
		// Only the first message string is shown. A null or empty list leaves src_message null, so
		// the row draws only its background.
		ArrayList<String> mes = log.getMessage();
		
		src_message = null;
		dbgComment  = null;
		if ((mes != null) && (mes.size() > 0)) {
			src_message = mes.get(0);
			// Clearing the cached split makes the next draw split the new message.
			dst_title   = null;
			dst_msg     = null;
		}
	}

	/**
	 * 表示ログ設定. 編成戦力情報ログ用
	 */
	public void setLogEnemyTeam(long battle_id, long log1_id) {
		// Unlike setLog, this does not call reset. The enemy-team bitmaps are loaded before the
		// data.
		log_type = LOG_TYPE_ENEMYTEAM;
		
		loadImageEnemyTeam();
		
		// ログ情報をロード
		PvpUserManager pvpMan = PvpUserManager.getInstance();
		PvpLog1 log1 = pvpMan.getBackupLog1(log1_id);
		// PvpLog1 only gates the update, and the units are looked up through the matching's id.
		// When the log is missing, the enemy fields keep their previous values.
		if (log1 != null) {
			PvpMatching pm = pvpMan.getBackupPvpMatching(battle_id, " battle_id ");
			ArrayList<PvpUnit> enemy_array = pvpMan.getBackupEnemyUnit(pm.getId());
			setEnemyInfo(enemy_array);
		}
	}

	/**
	 * オーバライド用
	 * @param enemy_array
	 */
	protected <T extends PvpUnit> void setEnemyInfo(ArrayList<T> enemy_array) {
		// 軍団戦力を逐次計算し初期化
		int enemyTotalArmy = 0;
		// Levels, equipment states and max flags are not cleared, because drawEnemyTeamLog ignores
		// them for any slot whose id is 0.
		for (int i=0; i<enemyAtk.length; i++) {
			enemyAtk[i] = 0;
		}
		for (int i=0; i<SUB_MEMBER_NUM; i++) {
			enemyCharaIds[i] = 0;
		}

		if (enemy_array != null) {
			MasterManager masMan = MasterManager.getInstance();
			// 敵編成取得
			int index=0;
			// Units with id 0 are skipped and do not advance index. The first counted unit sets
			// the team type and adds to the totals but gets no member icon. The next four fill
			// slots 0 to 3, and any further units only add to the totals. For example, ids [10, 0,
			// 11, 12] put 11 in slot 0 and 12 in slot 1 and leave slots 2 and 3 empty.
			for (T pu : enemy_array) {
				int eid     = pu.getChara_id();
				if (eid != 0) {
					MasterCharacter mc = masMan.getCharacter(eid); 
					int atkIndex = mc.getArmy_type();
					if (index == 0) {
						enemyTeamType = atkIndex;
					}
					
					ArrayList<Integer> equip_item_ids = pu.getEquip_item_ids();
					
					int lv  = pu.getLevel();
					// Hp
					enemyTotalArmy += UserCharacter.calcHp(eid, lv, equip_item_ids);
					
					// Atk
					enemyAtk[atkIndex] += UserCharacter.calcAtk(eid, lv, equip_item_ids);
					if (index > 0) {
						int idx = index-1;
						if (idx < SUB_MEMBER_NUM) {
							enemyCharaIds[idx]   = eid;
							enemyCharaLvs[idx]   = lv;
							enemyIsLvMax[idx]	 = UserCharacter.isMaxLevel(eid, lv);
							enemyEquipState[idx] = EquipmentUtility.getEquipState(pu.getEquip_item_ids());
						}
					}
					index++;
				}
			}
		}
		
		// 文字ロード
		strTotalArmy = TextConverter.convInt2CommaSeparatedValue(enemyTotalArmy);
		// Index 0 is never formatted, so strEnemyAtk[0] stays null and drawTeamAtk draws nothing
		// for it.
		for (int i=1; i<enemyAtk.length; i++) {
			strEnemyAtk[i] = TextConverter.convInt2CommaSeparatedValue(enemyAtk[i]);
		}
	}
}
