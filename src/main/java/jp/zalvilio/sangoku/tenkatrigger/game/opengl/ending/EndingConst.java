/*
 * Central constants for the ending scene: draw priority values, playback speed multipliers,
 * drawable resource ids for effects, font sheets, the back button and animation frames, plus a
 * font texture load table handed out through getTexDataFontTable. Several priorities share a value
 * (1, 10 and 14 each appear twice), so the constants alone do not decide the order between those
 * pairs.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.ending;

import android.graphics.Bitmap;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;

public class EndingConst {

	/** 描画プライオリティ：イベント終了 */
	public static final int PRIO_ID_EVENT_ENDING = 1;

	/** 描画プライオリティ：桜（手前） */
	public static final int PRIO_ID_SAKURA_NEAR = 2;

	/** 描画プライオリティ：背景 */
	public static final int PRIO_ID_BG = 15;

	/** 描画プライオリティ：日差しエフェクト */
	public static final int PRIO_ID_SUNLIGHT = 14;

	/** 描画プライオリティ：記憶 */
	public static final int PRIO_ID_MEMORIES = 14;

	/** 描画プライオリティ：桜 */
	public static final int PRIO_ID_SAKURA = 13;

	/** 描画プライオリティ：軍師 */
	public static final int PRIO_ID_GUNSHI = 12;

	/** 描画プライオリティ：フォント */
	public static final int PRIO_ID_FONTS = 11;

	/** 描画プライオリティ：クレジット */
	public static final int PRIO_ID_CREDITS = 10;

	/** 描画プライオリティ：感謝 */
	public static final int PRIO_ID_THANKYOU = 10;


	/** 描画プライオリティ：フェードマスク（最上段） */
	public static final int PRIO_ID_TOP_FADEMASK = 1;

	/**
	 * Multiplier for normal playback; GLEventEnding uses it as the number of go-around updates per
	 * frame, so 1.0 means one update.
	 */
	public static final float SPEED_RATE_NORMAL = 1.0f;

	/**
	 * Skip multiplier: GLEventEnding runs its go-around update six times per frame with this
	 * value, so a move that takes N frames normally finishes in about N/6.
	 */
	public static final float SPEED_RATE_SKIP = 6.0f;

	public static final int ENDING_BG_LINE_ID = R.drawable.ef_light03;

	public static final int ENDING_EF_KIRA_ID =	R.drawable.en_keisyo_ef_02;

	public static final int ENDING_EF_CITY_BORN_ID = R.drawable.en_kuji_ef_01;

	public static final int ENDING_EF_SAKURA_1_ID = R.drawable.ef_sakura1;
	public static final int ENDING_EF_SAKURA_2_ID = R.drawable.ef_sakura2;
	public static final int ENDING_EF_SAKURA_3_ID = R.drawable.ef_sakura3;

	/**
	 * テクスチャーデータ
	 */
	static final SceneManager.LoadTextureData[] TEX_FONT_ENDING_TBL = {
		new SceneManager.LoadTextureData(R.drawable.img_font07_a, Bitmap.Config.ARGB_4444),
		new SceneManager.LoadTextureData(R.drawable.img_font07_b, Bitmap.Config.ARGB_4444),
		new SceneManager.LoadTextureData(R.drawable.img_font07_c, Bitmap.Config.ARGB_4444),
		new SceneManager.LoadTextureData(R.drawable.img_font07_d, Bitmap.Config.ARGB_4444),
	};

	/** 戻るボタン */
	public static final int BUTTON_RETURN_ID = R.drawable.bt_back01_a;


	/**
	 * Same four resources, in the same order, as TEX_FONT_ENDING_TBL, which loads them as
	 * ARGB_4444 bitmaps (4 bits per channel); keep both in step when a sheet changes.
	 */
	public static final int ENDING_FONT_LT_ID = R.drawable.img_font07_a;
	public static final int ENDING_FONT_RT_ID = R.drawable.img_font07_b;
	public static final int ENDING_FONT_LB_ID = R.drawable.img_font07_c;
	public static final int ENDING_FONT_RB_ID = R.drawable.img_font07_d;

	/**
	 * Frame ids ordered to match their resource numbering, six each for the run and rest sets
	 * below.
	 */
	public static final int GUNSHI_RUN_01_ID = R.drawable.gani_001;
	public static final int GUNSHI_RUN_02_ID = R.drawable.gani_002;
	public static final int GUNSHI_RUN_03_ID = R.drawable.gani_003;
	public static final int GUNSHI_RUN_04_ID = R.drawable.gani_004;
	public static final int GUNSHI_RUN_05_ID = R.drawable.gani_005;
	public static final int GUNSHI_RUN_06_ID = R.drawable.gani_006;

	public static final int GUNSHI_REST_01_ID = R.drawable.gani2_001;
	public static final int GUNSHI_REST_02_ID = R.drawable.gani2_002;
	public static final int GUNSHI_REST_03_ID = R.drawable.gani2_003;
	public static final int GUNSHI_REST_04_ID = R.drawable.gani2_004;
	public static final int GUNSHI_REST_05_ID = R.drawable.gani2_005;
	public static final int GUNSHI_REST_06_ID = R.drawable.gani2_006;

	/* 座り込むアニメーション */
	public static final int GUNSHI_DOWN_01_ID = R.drawable.ganim_down_1;
	public static final int GUNSHI_DOWN_02_ID = R.drawable.ganim_down_2;
	public static final int GUNSHI_DOWN_03_ID = R.drawable.ganim_down_3;
	public static final int GUNSHI_DOWN_04_ID = R.drawable.ganim_down_4;


	/* 歩くアニメーション */
	public static final int GUNSHI_WALK_01_ID = R.drawable.ganim_walk_1;
	public static final int GUNSHI_WALK_02_ID = R.drawable.ganim_walk_2;
	public static final int GUNSHI_WALK_03_ID = R.drawable.ganim_walk_3;

	public static final int GUNSHI_CRY_01_ID = R.drawable.img_3kgunshikun05;

	/**
	 * Returns the static array itself, not a copy, so any change a caller makes to its entries is
	 * seen by every later caller.
	 */
	public static final SceneManager.LoadTextureData[] getTexDataFontTable() {
		return TEX_FONT_ENDING_TBL;
	}
}
