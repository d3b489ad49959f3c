/*
 * Draws one row of the battle report list in one of two layouts, chosen by whichever setter ran
 * last. setLog keeps the first message line and loads the background and an action icon from the
 * master message. setLogEnemyTeam finds the enemy set behind the log, sums hit points and
 * per-army-type attack over its leader and four sub members, and stores the results as strings and
 * icons. onDraw only reads these fields, so a setter must run before the row shows anything.
 * Detaching drops the bitmaps and the enemy-team load flag, so the next setter fetches them again.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.report.view;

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
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.BambooView;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog1;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog2;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEnemySet;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterMessage;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/**
 * 戦報一覧の個別の竹root.
 * 表示タイプ２つある.
 * 通常ログと敵軍Setログ1つ区別する為に.
 */
public class ReportListBamboo extends BambooView {

	private static final String TAG = ReportListBamboo.class.getSimpleName();

	private static final boolean IS_LOG = false;

	/** 戦報一覧の竹のサイズ. */
	public static final int BASE_H = 86;
	static final int TXT_SIZE = 26;

	/** アイコン中央X位置(幅に対する比率). */
	private static final float ICON_CENTER_X = 0.1419f;
	/** アイコンサイズ. */
	private static final float ICON_TARGET_SIZE = 64;
	/** テキスト位置(アイコン領域から右側、幅に対する比率). */
	private static final float TEXT_X = 0.20915033f;

	/**
	 * A find succeeds on any line break because both .* parts may match nothing, so in
	 * drawNormalLog this test is true exactly when the message contains a newline.
	 */
	private static final Pattern ENTER_PAT = Pattern.compile(".*\n.*");
	private static final String PARAGRAPH_PATTERN = ".*\n.*";

	/** 兵種テーブル. */
	private static final int[] ARMY_TYPE_TBL = Tables.ARMY_TYPE_TBL;

	private Bitmap bg;
	private Bitmap icon;
	private Bitmap bgL;
	private Bitmap bgS;
	private Bitmap totalEnemyIcon;
	private Bitmap emptyIcon;
	private Bitmap capturableNgIcon;

	private String message; ///< 表示メッセージ.

	/** パターン：ログタイプ　通常行動. */
	static final int LOG_TYPE_NORMAL = 1;
	/** 敵軍Setログ.*/
	static final int LOG_TYPE_ENEMYTEAM = 2;
	/**
	 * Stays 0 until a setter runs; onDraw treats every value except LOG_TYPE_ENEMYTEAM as a normal
	 * log.
	 */
	private int log_type; ///< ログタイプ.

	static final int SUB_MEMBER_NUM = 4;

	/**
	 * Indexed by army type, not by member slot: each member's attack is added to the entry for its
	 * own army type.
	 */
	private final int[] enemyAtk = new int[SUB_MEMBER_NUM];
	/**
	 * Filled from enemyAtk at the end of setLogEnemyTeam; a null entry makes drawTeamAtk skip that
	 * army type.
	 */
	private final String[] strEnemyAtk = new String[SUB_MEMBER_NUM];

	/** 敵軍総兵力. */
	private String strTotalArmy;

	/** 敵軍兵種. */
	private int enemyTeamType;
	private static final String STR_TEAMTYPE = "軍団兵種";

	/**
	 * These arrays are per sub-member slot and line up with CHARA_ID_TBL and CHARA_LV_TBL; slot 0
	 * holds the enemy set's second character.
	 */
	private final Bitmap[] enemyChara = new Bitmap[SUB_MEMBER_NUM];
	private final boolean[] isCapturable = new boolean[SUB_MEMBER_NUM];
	private final boolean[] isErrorChara = new boolean[SUB_MEMBER_NUM];
	private final int[] CHARA_ID_TBL = new int[SUB_MEMBER_NUM];
	private final int[] CHARA_LV_TBL = new int[SUB_MEMBER_NUM];

	/** 攻撃力. */
	private static final String STR_ATK = "攻撃力";

	/**
	 * Set once the enemy-team bitmaps have been fetched; onDetachedFromWindow clears it so they
	 * are fetched again.
	 */
	private boolean is_loaded_enemyteam;

	/**
	 * コンストラクタ.
	 *
	 * @param context コンテキスト.
	 */
	public ReportListBamboo(Context context) {
		super(context);
	}

	/**
	 * コンストラクタ.
	 *
	 * @param context コンテキスト.
	 * @param attrs アトリビュート.
	 */
	public ReportListBamboo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * コンストラクタ.
	 *
	 * @param context コンテキスト.
	 * @param attrs アトリビュート.
	 * @param defStyle スタイル.
	 */
	public ReportListBamboo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setParams();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// bg is fetched again by the null check in loadImage, and the enemy-team bitmaps are
		// fetched again because is_loaded_enemyteam is cleared below.
		bg = null;
		icon = null;
		bgL = null;
		bgS = null;
		emptyIcon = null;
		capturableNgIcon = null;
		totalEnemyIcon = null;
		is_loaded_enemyteam = false;

		for (int i = 0; i < SUB_MEMBER_NUM; i++) {
			enemyChara[i] = null;
			isCapturable[i] = false;
		}
	}

	private void setParams() {}

	/*
	 * 関数：画像読み込み
	 */
	private void loadImage(int message_id, int executor_flag) {
		// The background is fetched once per attachment. The icon name comes from the master
		// message, with "_e" added when executor_flag is a non-zero even number: flag 2 gives
		// "name_e", while 0 or 3 give "name".
		ImageCache cache = ImageCache.getInstance();

		if (bg == null) {
			bg = cache.getBitmap(R.drawable.senkyo_table_m02);
		}

		MasterManager mm = MasterManager.getInstance();
		MasterMessage mes = mm.getMessage(message_id);
		// When the message or its image is missing, icon keeps whatever it held before.
		if (mes != null && mes.getImage() != null) {
			StringBuilder sb = new StringBuilder();
			sb.append(mes.getImage());

			if (executor_flag != 0 && executor_flag % 2 == 0) {
				sb.append("_e");
			}

			icon = cache.getBitmap(sb.toString());
			if (icon == null) { // _e以外のも読み込む
				icon = cache.getBitmap(mes.getImage());
			}
		}
	}

	private void loadImageEnemyTeam() {
		ImageCache cache = ImageCache.getInstance();

		bgL = cache.getBitmap(R.drawable.senkyo_table_m03);
		bgS = cache.getBitmap(R.drawable.senkyo_table_m04);
		totalEnemyIcon = cache.getBitmap(R.drawable.ic_heiryoku_total_enemy);
		emptyIcon = cache.getBitmap(R.drawable.fr_senkyo_busho_empty09);

		capturableNgIcon = cache.getBitmap(R.drawable.ic_capturable02);
	}

	/**
	 * @return ログタイプ：通常タイプか？
	 */
	public final boolean isLogTypeNoraml() {
		return log_type == LOG_TYPE_NORMAL;
	}

	@Override
	protected int getCenterY() {
		// Always 43, half of BASE_H, whatever the measured height is.
		return BASE_H / 2;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Any log_type other than LOG_TYPE_ENEMYTEAM, including the initial 0, uses the normal
		// layout.
		switch (log_type) {
		case LOG_TYPE_ENEMYTEAM: // 敵軍Set
			drawEnemyTeamLog(canvas);
			break;

		default: // 通常Log
		{
			drawNormalLog(canvas);

			if (BuildConfig.DEBUG_BATTLE_LOG_INFO) {
				if (dbgIsShowInfo()) {
					drawDbgLog(canvas); // デバッグ情報を描く.

				} else {
					drawDbgLogDiffMark(canvas); // party or skill 内容に差異あり表示をする.
				}
			}
		}
		break;

		}
	}

	/*
	 * 通常ログ描画
	 */
	private void drawNormalLog(Canvas canvas) {

		/*
		 * 背景.
		 */
		if (bg != null) {
			drawBackground(canvas, bg);
		}

		/*
		 * アイコン.
		 */
		float dx = width * ICON_CENTER_X;
		// The icon is centered at about 14% of the row width and the text starts near 21%, so both
		// move with the width.
		if (icon != null) {
			drawIcon(canvas, icon, dx, ICON_TARGET_SIZE);
		}

		/*
		 * テキスト描画
		 */
		dx = width * TEXT_X;
		if (message != null) {
			Matcher m = ENTER_PAT.matcher(message);
			// １行か、２行判定.
			if (m.find()) { // 改行コードあり２行の時.
				// The limit of 32 only caps the split. Just the first two parts are used, so for
				// "A\nB\nC" the title is A, the second line is B, and C is not drawn.
				String[] lines = message.split("\n", 2 * 16);
				if (lines == null || (lines != null && lines.length == 0)) {
					return;
				}

				String title = lines[0];
				String msg = null;

				if (1 < lines.length) {
					msg = lines[1];
				}

				drawTwinMessage(canvas, title, msg, Color.BLACK, Color.DKGRAY, dx);

			} else {
				drawSimpleMessage(canvas, message, Color.BLACK, dx);
			}
		}
	}

	/*
	 * 敵軍Set固有ログ描画
	 */
	private void drawEnemyTeamLog(Canvas canvas) {
		float ds = getDisplayScale();
		// ox and oy center a 600 by 248 design area, scaled by ds, inside the view; the later
		// positions are design coordinates times ds plus this offset.
		float ox = (width - 600 * ds) * 0.5f;
		float oy = (height - 248 * ds) * 0.5f;

		/*
		 * 背景.
		 */
		if (bgL != null && bgS != null) {
			float dx = width * 0.5f;
			float dy = 0 * ds;
			// The 96-high strip sits above the 152-high one, which together fill the 248 design
			// height (96 + 152).
			drawIcon(canvas, bgS, 257, dx, dy, 600, 96);
			dy = 96 * ds;
			drawIcon(canvas, bgL, 257, dx, dy, 600, 152);
		}

		float bx, by;
		float dx, dy;

		/*
		 * 総兵力テキスト
		 */
		if (totalEnemyIcon != null) {
			// The total-strength icon sits at design point (272, 144), and its text is placed 264
			// further right on the same line.
			bx = 272 * ds + ox;
			by = 144 * ds + oy;
			dx = bx;
			dy = by;
			drawIcon(canvas, totalEnemyIcon, 272, dx, dy, 118, 40);
			dx = bx + 264 * ds;
			drawText(canvas, strTotalArmy, 288, dx, dy, TXT_SIZE, Color.WHITE);
		}

		/*
		 * 軍団兵種
		 */
		Bitmap atIcon = ImageCache.getInstance().getArmyTypeIcon(enemyTeamType);

		// The army-type label and icon are drawn only when the cache returns an icon for the
		// leader's army type.
		if (atIcon != null) {
			dx = 109 * ds + ox;
			dy = 176 * ds + oy;
			drawText(canvas, STR_TEAMTYPE, 256, dx, dy, 24, Color.rgb(215, 190, 130));

			dy = 214 * ds + oy;
			drawIcon(canvas, atIcon, 256, dx, dy, 40, 40);
		}

		/*
		 * 攻撃力テキスト
		 */
		dx = 177 * ds + ox;
		dy = 192 * ds + oy;
		drawText(canvas, STR_ATK, 272, dx, dy, 20, Color.rgb(93, 55, 17));

		/*
		 * 各軍兵種攻撃力
		 */
		bx = 176 * ds + ox;
		by = 225 * ds + oy;
		// One column is drawn for each entry of ARMY_TYPE_TBL, 126 design units apart, showing the
		// string stored at that army type's index.
		float step_x = 126 * ds;
		for (int i = 0; i < ARMY_TYPE_TBL.length; i++) {
			int army_type = ARMY_TYPE_TBL[i];
			drawTeamAtk(canvas, bx, by, ds, army_type, strEnemyAtk[army_type]);
			bx += step_x;
		}

		/*
		 * キャラアイコン
		 * 横並びに表示.
		 */
		dx = 144 * ds + ox;
		dy = 48 * ds + oy;
		step_x = 104 * ds;

		// Four slots start at x 144 and are 104 apart. An empty slot, or one whose character was
		// not found in the master, shows emptyIcon.
		for (int i = 0; i < SUB_MEMBER_NUM; i++) {
			boolean isEntry = true;
			Bitmap icon = enemyChara[i];

			if (icon == null) { // 無し.
				icon = emptyIcon;
				isEntry = false;
			}

			drawIcon(canvas, icon, 256, dx, dy, 80, 80);

			// The not-capturable badge covers only filled slots, moved 28 right and 28 down from
			// the icon center.
			if (!isCapturable[i] && isEntry) { // 捕獲不可.

				float ofs_of = 28 * ds;
				drawIcon(canvas, capturableNgIcon, 256, dx + ofs_of, dy + ofs_of, 52, 32);
			}

			dx += step_x;
		}
	}

	/*
	 * 攻撃力描画
	 */
	private void drawTeamAtk(Canvas canvas, float bx, float by, float ds,
			int type, String strAtk) {
		// Army types with no built string are left out.
		if (strAtk == null) {
			return;
		}

		Bitmap atIcon = ImageCache.getInstance().getArmyTypeIcon(type);

		float dx = bx;
		float dy = by;
		drawIcon(canvas, atIcon, 272, dx, dy, 32, 32);

		dx = bx + 110 * ds;
		drawText(canvas, strAtk, 288, dx, dy, 26, Color.WHITE);
	}

	/**
	 * ログ設定.
	 *
	 * @param log ログ.
	 */
	public void setLog(EventLog2 log) {
		// The mode is set before the null check, so even a null log switches the row to the normal
		// layout.
		log_type = LOG_TYPE_NORMAL;

		if (log != null) {
			ArrayList<String> mes = log.getMessage();
			// A null or empty list leaves the previous message in place.
			if (mes != null && mes.size() > 0) {
				message = mes.get(0);
			}

			loadImage(log.getMessage_id(), log.getExecutor_flag());
		}

		if (BuildConfig.DEBUG_BATTLE_LOG_INFO && log != null) {
			dbgSetDbgInfo(log.getParty_info(), log.getSkill_info());
		}
	}

	/**
	 * 敵軍Set固有ログ設定.
	 *
	 * @param log ログ.
	 */
	public void setLogEnemyTeam(EventLog2 log) {

		log_type = LOG_TYPE_ENEMYTEAM;

		// The enemy team images are loaded on the first call, and again after a detach.
		if (!is_loaded_enemyteam) {
			is_loaded_enemyteam = true;
			loadImageEnemyTeam();
		}

		// A null log, a missing first log or a missing enemy set returns before any field is
		// rebuilt, so the previous totals and icons stay.
		if (log == null) {
			return;
		}

		UserManager userMan = UserManager.getInstance();
		long log1_id = log.getEvent_log_1_id();
		EventLog1 log1 = userMan.getEventLog1(log1_id);
		int total_army;
		if (log1 == null) {
			return;
		}

		int enemy_set_id = log1.getEnemy_set_id();
		MasterManager masMan = MasterManager.getInstance();
		MasterEnemySet mes = masMan.getEnemySet(enemy_set_id);

		if (mes == null) {
			return;
		}

		// The attack sums are zeroed here; if the leader lookup then fails, the strings still hold
		// the previous call's values.
		for (int i = 0; i < enemyAtk.length; i++) {
			enemyAtk[i] = 0;
		}

		/* Chara1 */
		MasterCharacter mc1 = masMan.getCharacter(mes.getChara1_id());
		if (mc1 == null) { // DBエラー対応
			return;
		}
		int mc1_lv = mes.getChara1_lv();
		// The leader's army type becomes the team type, and the leader's hit points at its level
		// start the total.
		enemyTeamType = mc1.getArmy_type();
		total_army = mc1.getHp(mc1_lv);
		enemyAtk[enemyTeamType] = mc1.getAtk(mc1_lv);

		/* Chara2〜5 */
		CHARA_ID_TBL[0] = mes.getChara2_id();
		CHARA_ID_TBL[1] = mes.getChara3_id();
		CHARA_ID_TBL[2] = mes.getChara4_id();
		CHARA_ID_TBL[3] = mes.getChara5_id();
		CHARA_LV_TBL[0] = mes.getChara2_lv();
		CHARA_LV_TBL[1] = mes.getChara3_lv();
		CHARA_LV_TBL[2] = mes.getChara4_lv();
		CHARA_LV_TBL[3] = mes.getChara5_lv();
		ImageCache cache = ImageCache.getInstance();
		for (int i = 0; i < SUB_MEMBER_NUM; i++) {
			int chara_id = CHARA_ID_TBL[i];
			enemyChara[i] = null;
			isCapturable[i] = false;
			isErrorChara[i] = false;
			// An id of 0 or less marks an empty slot, which is left with no icon.
			if (chara_id <= 0) {
				continue;
			}
			MasterCharacter mc = masMan.getCharacter(chara_id);
			if (mc == null) { // DBエラー対応
				isErrorChara[i] = true;
				continue;
			}
			int lv = CHARA_LV_TBL[i];
			// Example: leader hp 1000 plus subs with 500 and 300 gives a total of 1800. A leader
			// and a sub that are both army type 2, with attack 100 and 50, leave enemyAtk[2] at
			// 150.
			total_army += mc.getHp(lv);
			enemyAtk[mc.getArmy_type()] += mc.getAtk(lv);
			enemyChara[i] = cache.getCharaIconBmp(chara_id);
			// Capturability is requested with i + 1, one above the sub-slot index.
			isCapturable[i] = mes.isCapturable(i + 1);
		}

		strTotalArmy = Integer.toString(total_army);
		// Strings are built for army-type indexes 1 to 3; index 0 keeps its earlier value.
		for (int i = 1; i < enemyAtk.length; i++) {
			strEnemyAtk[i] = Integer.toString(enemyAtk[i]);
		}
	}

}
