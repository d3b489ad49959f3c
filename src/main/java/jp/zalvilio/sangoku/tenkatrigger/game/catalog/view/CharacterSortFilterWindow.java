/*
 * Draws a filter panel of bitmap toggle buttons under framed section titles, and lets a touch flip
 * the matching filter bit in the attached SortData. Each button entry holds a single-bit long
 * flag, its layout position and size, and two drawable ids. drawFilterMode reads the flag word
 * from SortData and shows each button's on or off image by testing that bit. A touch-down picks
 * the nearest button in reach and stores it; the later click toggles its bit, redraws and plays a
 * click sound. setSort switches to a sort mode that draws one horizontal rule, and the frame
 * bitmaps are loaded on attach and dropped on detach.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MathUtil;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.common.SortData;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * All coordinates in the tables are unscaled layout units; drawing multiplies positions by the
 * display scale and touch handling divides the touch point by it. Every button flag across the six
 * tables is a different single bit of a long, so no two buttons share a filter state. The button
 * top rows are derived from the TITLE_*_Y constants, while COMMENT_TBL repeats the same y values
 * as literals, so moving a section means changing both.
 */
public class CharacterSortFilterWindow extends MyView implements View.OnClickListener {
	/** ソート部の高さ */
	static final public int WINDOW_H = 1300;

	/** 描画位置フラグ（左基準） */
	static private final int FLAG_LCT = 0x110;

	/** 描画位置フラグ（中央基準） */
	static private final int FLAG_CCT = 0x100;

	/** 描画位置フラグ（右基準） */
	static private final int FLAG_RCT = 0x120;

	/** 描画位置フラグ（左上基準） */
	static private final int FLAG_LTT = 0x111;

	/** 枠ライン太さ（オブジェクト全体用） */
	static private final int LINE_H = 2;

	/** ライン両端の装飾画像横幅 */
	static private final int LINE_SIDE_W = 32;
	
	/** 項目ボタンを配置する上端座標（縦） */
	static private final int TOP_MARGIN_Y = 120;

	/** タイトル描画色 */
	static private final int TITLE_COL = Color.WHITE;
	
	/** 説明文描画色 */
	static private final int COMMENT_COL = Color.rgb(0xD0, 0xD0, 0xD0);
	
	/** タイトルフォントサイズ */
	static private final int TITLE_SIZE = 24;

	/** 説明文フォントサイズ */
	static private final int COMMENT_SIZE = 20;

	/** 枠線部データ */
	static final private CommentData[] COMMENT_TBL = {
		new CommentData(36, 604, 28,
				TITLE_COL, TITLE_SIZE, "勢力", true),
		new CommentData(36, 604, 236,
				TITLE_COL, TITLE_SIZE, "レアリティ", true),
		new CommentData(36, 320,
				356, TITLE_COL, TITLE_SIZE, "性別", true),
		new CommentData(320, 604, 356,
				TITLE_COL, TITLE_SIZE, "兵種", true),
		new CommentData(36, 604, 580,
				TITLE_COL, TITLE_SIZE, "戦術・特技", true),
		new CommentData(36, 604, 460,
				TITLE_COL, TITLE_SIZE, "内政特技", true),
		new CommentData(36, 604, 700,
				COMMENT_COL, COMMENT_SIZE, "【戦術・特技説明文による絞り込み対象を特定】", false),
		new CommentData(36, 604, 820,
				COMMENT_COL, COMMENT_SIZE, "【戦術・特技説明文に以下で指定した全ての言葉を含む】", false),
	};
	
	/** 枠線横位置構造体 */
	static private class CommentData {	
		/** タイトルかフリーコメントか */
		private boolean isTitle;
		
		/** 枠線左位置 */
		private int lx;
		
		/** 枠線右位置 */
		private int rx;

		/** 枠線縦位置 */
		private int y;

		/** コメント色 */
		private int color;

		/** コメントフォントサイズ */
		private int size;

		/** コメント */
		private String comment;

		/**
		 * lx and rx bound the rule horizontally and y is its vertical position, all in layout
		 * units; isTitle makes drawFilterMode draw a bracketed title rule, otherwise the comment
		 * is drawn as plain centred text with no rule.
		 */
		public CommentData(int lx, int rx, int y, int color, int size,
				String comment, boolean isTitle) {
			this.lx = lx;
			this.rx = rx;
			this.y = y;
			this.color = color;
			this.size = size;
			this.comment = comment;
			this.isTitle = isTitle;
		}
		
	}

	/** タイトル領域「戦術・特技」部Y座標 */
	static private final int TITLE_ABILITY_Y = 580;

	/** タイトル領域「戦術・特技説明文の対象」部Y座標 */
	static private final int TITLE_ABILITY_TARGET_Y = 700;

	/** タイトル領域「戦術・特技説明文の言葉」部Y座標 */
	static private final int TITLE_ABILITY_WORD_Y = 820;

	/** タイトル領域「内政特技」部Y座標 */
	static private final int TITLE_ADMIN_Y = 460;

	/** タイトル領域「兵種」部Y座標 */
	static private final int TITLE_ARMYTYPE_Y = 356;

	/** タイトル領域「性別」部Y座標 */
	static private final int TITLE_SEX_Y = 356;

	/** 構造体：タイトル領域「勢力」部Y座標 */
	private static final int TITLE_INFLUENCE_Y = 28;

	/** 構造体：タイトル領域「武将レアリティ」部Y座標 */
	private static final int TITLE_RARITY_Y = 236;

	/** レアリティボタン定義部横サイズ */
	static private final int RARITY_W = 72;

	/** レアリティボタン定義部縦の大きさ */
	static private final int RARITY_H = 72;

	/** レアリティボタン定義部横の間隔 */
	static private final int RARITY_MARGIN_X = RARITY_W + 12;

	/** レアリティボタン定義部左座標（分割ボタン定義部） */
	static private final int RARITY_LX = 32;

	/** レアリティボタン定義部縦座標（分割ボタン定義部） */
	static private final int RARITY_TY = (TITLE_RARITY_Y + 22);

	/** 勢力ボタン定義部横サイズ */
	static private final int INFLUENCE_W = 72;

	/** 勢力ボタン定義部縦の大きさ */
	static private final int INFLUENCE_H = 72;

	/** 勢力ボタン定義部横の間隔 */
	static private final int INFLUENCE_MARGIN_X = INFLUENCE_W + 52;

	/** 勢力ボタン定義部縦の間隔 */
	static private final int INFLUENCE_MARGIN_Y = INFLUENCE_H + 16;

	/** 勢力ボタン定義部左座標（分割ボタン定義部） */
	static private final int INFLUENCE_LX1 = 100;

	/** 勢力ボタン定義部左座標（分割ボタン定義部） */
	static private final int INFLUENCE_LX2 = 36;

	/** 勢力ボタン定義部縦座標（分割ボタン定義部） */
	static private final int INFLUENCE_TY = (TITLE_INFLUENCE_Y + 22);

	/** 性別ボタン定義部横サイズ */
	static private final int GENDER_W = 56;

	/** 性別ボタン定義部縦の大きさ */
	static private final int GENDER_H = 56;

	/** 性別ボタン定義部横の間隔 */
	static private final int GENDER_MARGIN_X = GENDER_W + 56;

	/** 性別ボタン定義部左座標（分割ボタン定義部） */
	static private final int GENDER_LX = 96;

	/** 性別ボタン定義部縦座標（分割ボタン定義部） */
	static private final int GENDER_TY = (TITLE_SEX_Y + 22);

	/** 兵種ボタン定義部横サイズ */
	static private final int ARMY_TYPE_W = 56;

	/** 兵種ボタン定義部縦の大きさ */
	static private final int ARMY_TYPE_H = 56;

	/** 兵種ボタン定義部横の間隔 */
	static private final int ARMY_TYPE_MARGIN_X = ARMY_TYPE_W + 46;

	/** 兵種ボタン定義部左座標（分割ボタン定義部） */
	static private final int ARMY_TYPE_LX = 336;

	/** 兵種ボタン定義部縦座標（分割ボタン定義部） */
	static private final int ARMY_TYPE_TY = (TITLE_ARMYTYPE_Y + 22);

	/** 戦術特技関係定義部横サイズ */
	static private final int ABIL_W = 112;

	/** 戦術特技関係定義部縦の大きさ */
	static private final int ABIL_H = 72;

	/** 戦術特技関係定義部横の間隔 */
	static private final int ABIL_MARGIN_X = ABIL_W + 16;

	/** 戦術特技関係定義部縦の間隔 */
	static private final int ABIL_MARGIN_Y = ABIL_H;

	/** 戦術特技関係定義部左座標１（分割ボタン定義部） */
	static private final int ABIL_LX = 56;

	/** 項目定義部縦座標１（分割ボタン定義部） */
	static private final int ABIL_TY1 = (TITLE_ABILITY_TARGET_Y + 19);

	/** 項目定義部縦座標（分割ボタン定義部） */
	static private final int ABIL_TY2 = (TITLE_ABILITY_WORD_Y + 20);

	/** 内政パラメータ項目定義部横サイズ */
	static private final int ADMIN_W = 72;

	/** 項目定義部横の間隔 */
	static private final int ADMIN_MARGIN_X = ADMIN_W + 52;

	/** 内政パラメータ項目定義部縦の大きさ */
	static private final int ADMIN_H = 72;

	/** 内政パラメータ項目定義部左座標（分割ボタン定義部） */
	static private final int ADMIN_LX = 96;

	/** 項目定義部縦座標（分割ボタン定義部） */
	static private final int ADMIN_TY = (TITLE_ADMIN_Y + 22);

	/** スキル項目定義部横サイズ */
	static private final int SKILL_W = 72;

	/** スキル項目定義部縦の大きさ */
	static private final int SKILL_H = 72;

	/** スキル項目定義部横の間隔 */
	static private final int SKILL_MARGIN_X = SKILL_W;

	/** スキル項目定義部左座標（分割ボタン定義部） */
	static private final int SKILL_LX = 32;

	/** 項目定義部縦座標（分割ボタン定義部） */
	static private final int SKILL_TY = (TITLE_ABILITY_Y + 22);

	/** ブラケット幅 */
	static private final int BRACKETS_SIZE = 24;

	/** ブラケット画像横位置オフセット */
	static private final int BRACKETS_X_OFS = -(5);

	/** ボタン構造体 */
	static private final ImgButtonData[] INFLUENCE_BUTTON_TBL = {
		new ImgButtonData(R.drawable.ic_sort_force_10_b,
				R.drawable.ic_sort_force_10_a, 2L,
				INFLUENCE_W, INFLUENCE_H, INFLUENCE_LX1, INFLUENCE_TY),
		new ImgButtonData(R.drawable.ic_sort_force_20_b,
				R.drawable.ic_sort_force_20_a, 4L,
				INFLUENCE_W, INFLUENCE_H, INFLUENCE_LX1 + INFLUENCE_MARGIN_X,
				INFLUENCE_TY),
		new ImgButtonData(R.drawable.ic_sort_force_30_b,
				R.drawable.ic_sort_force_30_a, 8L,
				INFLUENCE_W, INFLUENCE_H, INFLUENCE_LX1
						+ INFLUENCE_MARGIN_X * 2, INFLUENCE_TY),
		new ImgButtonData(R.drawable.ic_sort_force_40_b,
				R.drawable.ic_sort_force_40_a, 16L,
				INFLUENCE_W, INFLUENCE_H, INFLUENCE_LX1
						+ INFLUENCE_MARGIN_X * 3, INFLUENCE_TY),
		new ImgButtonData(R.drawable.ic_sort_force_50_b,
				R.drawable.ic_sort_force_50_a, 32L,
				INFLUENCE_W, INFLUENCE_H, INFLUENCE_LX2, INFLUENCE_TY
						+ INFLUENCE_MARGIN_Y),
		new ImgButtonData(R.drawable.ic_sort_force_60_b,
				R.drawable.ic_sort_force_60_a, 64L,
				INFLUENCE_W, INFLUENCE_H, INFLUENCE_LX2
						+ INFLUENCE_MARGIN_X * 1, INFLUENCE_TY
						+ INFLUENCE_MARGIN_Y),
		new ImgButtonData(R.drawable.ic_sort_force_70_b,
				R.drawable.ic_sort_force_70_a, 128L,
				INFLUENCE_W, INFLUENCE_H, INFLUENCE_LX2
						+ INFLUENCE_MARGIN_X * 2, INFLUENCE_TY
						+ INFLUENCE_MARGIN_Y),
		new ImgButtonData(R.drawable.ic_sort_force_80_b,
				R.drawable.ic_sort_force_80_a, 256L,
				INFLUENCE_W, INFLUENCE_H, INFLUENCE_LX2
						+ INFLUENCE_MARGIN_X * 3, INFLUENCE_TY
						+ INFLUENCE_MARGIN_Y),
		new ImgButtonData(R.drawable.ic_sort_force_90_b,
				R.drawable.ic_sort_force_90_a, 512L,
				INFLUENCE_W, INFLUENCE_H, INFLUENCE_LX2
						+ INFLUENCE_MARGIN_X * 4, INFLUENCE_TY
						+ INFLUENCE_MARGIN_Y) };

	/** ボタン構造体 */
	static private final ImgButtonData[] RARITY_BUTTON_TBL = {
		new ImgButtonData(R.drawable.ic_sort_rarity_01_b,
				R.drawable.ic_sort_rarity_01_a, 2048L,
				RARITY_W, RARITY_H, RARITY_LX, RARITY_TY),
		new ImgButtonData(R.drawable.ic_sort_rarity_03_b,
				R.drawable.ic_sort_rarity_03_a, 4096L,
				RARITY_W, RARITY_H, RARITY_LX + RARITY_MARGIN_X, RARITY_TY),
		new ImgButtonData(R.drawable.ic_sort_rarity_04_b,
				R.drawable.ic_sort_rarity_04_a, 8192L,
				RARITY_W, RARITY_H, RARITY_LX + RARITY_MARGIN_X * 2, RARITY_TY),
		new ImgButtonData(R.drawable.ic_sort_rarity_05_b,
				R.drawable.ic_sort_rarity_05_a, 16384L,
				RARITY_W, RARITY_H, RARITY_LX + RARITY_MARGIN_X * 3, RARITY_TY),
		new ImgButtonData(R.drawable.ic_sort_rarity_06_b,
				R.drawable.ic_sort_rarity_06_a, 32768L,
				RARITY_W, RARITY_H, RARITY_LX + RARITY_MARGIN_X * 4, RARITY_TY),
		new ImgButtonData(R.drawable.ic_sort_rarity_07_b,
				R.drawable.ic_sort_rarity_07_a, 65536L,
				RARITY_W, RARITY_H, RARITY_LX + RARITY_MARGIN_X * 5, RARITY_TY),
		new ImgButtonData(R.drawable.ic_sort_rarity_08_b,
				R.drawable.ic_sort_rarity_08_a, 131072L,
				RARITY_W, RARITY_H, RARITY_LX + RARITY_MARGIN_X * 6, RARITY_TY) };

	/** ボタン構造体 */
	static private final ImgButtonData[] GENDER_BUTTON_TBL = {
		new ImgButtonData(R.drawable.ic_sort_sex_male_b,
				R.drawable.ic_sort_sex_male_a, 262144L,
				GENDER_W, GENDER_H, GENDER_LX, GENDER_TY),
		new ImgButtonData(R.drawable.ic_sort_sex_female_b,
				R.drawable.ic_sort_sex_female_a, 524288L,
				GENDER_W, GENDER_H, GENDER_LX + GENDER_MARGIN_X, GENDER_TY), };

	/** ボタン構造体 */
	static private final ImgButtonData[] ARMYTYPE_BUTTON_TBL = {
		new ImgButtonData(R.drawable.ic_sort_type_foot01_b,
				R.drawable.ic_sort_type_foot01_a, 1048576L,
				ARMY_TYPE_W, ARMY_TYPE_H, ARMY_TYPE_LX, ARMY_TYPE_TY),
		new ImgButtonData(R.drawable.ic_sort_type_uma01_b,
				R.drawable.ic_sort_type_uma01_a, 2097152L,
				ARMY_TYPE_W, ARMY_TYPE_H, ARMY_TYPE_LX + ARMY_TYPE_MARGIN_X,
				ARMY_TYPE_TY),
		new ImgButtonData(R.drawable.ic_sort_type_bow01_b,
				R.drawable.ic_sort_type_bow01_a, 4194304L,
				ARMY_TYPE_W, ARMY_TYPE_H, ARMY_TYPE_LX + ARMY_TYPE_MARGIN_X * 2,
				ARMY_TYPE_TY), };

	/** ボタン構造体 */
	static private final ImgButtonData[] SKILL_BUTTON_TBL = {
		new ImgButtonData(R.drawable.ic_sort_ajam_surprise01_b,
				R.drawable.ic_sort_ajam_surprise01_a,
				1073741824L, SKILL_W, SKILL_H, SKILL_LX,
				SKILL_TY),
		new ImgButtonData(R.drawable.ic_sort_ajam_castl_attack01_b,
				R.drawable.ic_sort_ajam_castl_attack01_a,
				2147483648L, SKILL_W, SKILL_H, SKILL_LX
						+ SKILL_MARGIN_X, SKILL_TY),
		new ImgButtonData(R.drawable.ic_sort_ajam_badweather01_b,
				R.drawable.ic_sort_ajam_badweather01_a,
				4294967296L, SKILL_W, SKILL_H, SKILL_LX
						+ SKILL_MARGIN_X * 2, SKILL_TY),
		new ImgButtonData(R.drawable.ic_sort_ajam_trap01_b,
				R.drawable.ic_sort_ajam_trap01_a, 8589934592L,
				SKILL_W, SKILL_H, SKILL_LX + SKILL_MARGIN_X * 3, SKILL_TY),
		new ImgButtonData(R.drawable.ic_sort_ajam_strategy01_b,
				R.drawable.ic_sort_ajam_strategy01_a,
				17179869184L, SKILL_W, SKILL_H, SKILL_LX
						+ SKILL_MARGIN_X * 4, SKILL_TY),
		new ImgButtonData(R.drawable.ic_sort_ajam_rebellion01_b,
				R.drawable.ic_sort_ajam_rebellion01_a,
				34359738368L, SKILL_W, SKILL_H, SKILL_LX
						+ SKILL_MARGIN_X * 5, SKILL_TY),
		new ImgButtonData(R.drawable.ic_sort_ajam_magic01_b,
				R.drawable.ic_sort_ajam_magic01_a, 68719476736L,
				SKILL_W, SKILL_H, SKILL_LX + SKILL_MARGIN_X * 6, SKILL_TY),
		new ImgButtonData(R.drawable.ic_sort_ajam_capture01_b,
				R.drawable.ic_sort_ajam_capture01_a,
				137438953472L, SKILL_W, SKILL_H, SKILL_LX
						+ SKILL_MARGIN_X * 7, SKILL_TY),

		new ImgButtonData(R.drawable.ic_sort_ts_tactics00_b,
				R.drawable.ic_sort_ts_tactics00_a,
				549755813888L, ABIL_W, ABIL_H, 168,
				ABIL_TY1),
		new ImgButtonData(R.drawable.ic_sort_ts_skill00_b,
				R.drawable.ic_sort_ts_skill00_a, 274877906944L,
				ABIL_W, ABIL_H, 328, ABIL_TY1),
		new ImgButtonData(R.drawable.ic_sort_ts_soldier01_b,
				R.drawable.ic_sort_ts_soldier01_a, 1099511627776L,
				ABIL_W, ABIL_H, ABIL_LX, ABIL_TY2),
		new ImgButtonData(R.drawable.ic_sort_ts_food01_b,
				R.drawable.ic_sort_ts_food01_a, 2199023255552L,
				ABIL_W, ABIL_H, ABIL_LX + ABIL_MARGIN_X, ABIL_TY2),
		new ImgButtonData(R.drawable.ic_sort_ts_atk01_b,
				R.drawable.ic_sort_ts_atk01_a, 4398046511104L,
				ABIL_W, ABIL_H, ABIL_LX + ABIL_MARGIN_X * 2, ABIL_TY2),
		new ImgButtonData(R.drawable.ic_sort_ts_def01_b,
				R.drawable.ic_sort_ts_def01_a, 8796093022208L,
				ABIL_W, ABIL_H, ABIL_LX + ABIL_MARGIN_X * 3, ABIL_TY2),

		new ImgButtonData(R.drawable.ic_sort_ts_tactics01_b,
				R.drawable.ic_sort_ts_tactics01_a,
				9007199254740992L, ABIL_W, ABIL_H,
				ABIL_LX, ABIL_TY2 + ABIL_MARGIN_Y),
		new ImgButtonData(R.drawable.ic_sort_ts_skill01_b,
				R.drawable.ic_sort_ts_skill01_a,
				4503599627370496L, ABIL_W, ABIL_H, ABIL_LX
						+ ABIL_MARGIN_X, ABIL_TY2 + ABIL_MARGIN_Y),

		new ImgButtonData(R.drawable.ic_sort_ts_recovery01_b,
				R.drawable.ic_sort_ts_recovery01_a,
				70368744177664L, ABIL_W, ABIL_H, ABIL_LX
						+ ABIL_MARGIN_X * 0, ABIL_TY2+(ABIL_MARGIN_Y*2)),
		new ImgButtonData(R.drawable.ic_sort_ts_rate01_b,
				R.drawable.ic_sort_ts_rate01_a, 17592186044416L,
				ABIL_W, ABIL_H, ABIL_LX + ABIL_MARGIN_X * 1, ABIL_TY2+(ABIL_MARGIN_Y*2)),
		new ImgButtonData(R.drawable.ic_sort_ts_max01_b,
				R.drawable.ic_sort_ts_max01_a, 35184372088832L,
				ABIL_W, ABIL_H, ABIL_LX + ABIL_MARGIN_X * 2, ABIL_TY2+(ABIL_MARGIN_Y*2)),
		new ImgButtonData(R.drawable.ic_sort_ts_ref01_b,
				R.drawable.ic_sort_ts_ref01_a, 140737488355328L,
				ABIL_W, ABIL_H, ABIL_LX + ABIL_MARGIN_X * 3, ABIL_TY2+(ABIL_MARGIN_Y*2)),

		new ImgButtonData(R.drawable.ic_sort_ts_first01_b,
				R.drawable.ic_sort_ts_first01_a, 281474976710656L,
				ABIL_W, ABIL_H, ABIL_LX + ABIL_MARGIN_X * 0, ABIL_TY2+(ABIL_MARGIN_Y*3)),
		new ImgButtonData(R.drawable.ic_sort_ts_atk_recovery01_b,
				R.drawable.ic_sort_ts_atk_recovery01_a,
				562949953421312L, ABIL_W, ABIL_H, ABIL_LX
						+ ABIL_MARGIN_X * 1, ABIL_TY2+(ABIL_MARGIN_Y*3)),
		new ImgButtonData(R.drawable.ic_sort_ts_sealed01_b,
				R.drawable.ic_sort_ts_sealed01_a, 1125899906842624L,
				ABIL_W, ABIL_H, ABIL_LX + ABIL_MARGIN_X * 2, ABIL_TY2+(ABIL_MARGIN_Y*3)),
		new ImgButtonData(R.drawable.ic_sort_ts_damage01_b,
				R.drawable.ic_sort_ts_damage01_a, 2251799813685248L,
				ABIL_W, ABIL_H, ABIL_LX + ABIL_MARGIN_X * 3, ABIL_TY2+(ABIL_MARGIN_Y*3)),

		new ImgButtonData(R.drawable.ic_sort_ts_up01_b,
				R.drawable.ic_sort_ts_up01_a, 18014398509481984L,
				ABIL_W, ABIL_H, ABIL_LX+ ABIL_MARGIN_X * 0, ABIL_TY2+(ABIL_MARGIN_Y*4)),
		new ImgButtonData(R.drawable.ic_sort_ts_down01_b,
				R.drawable.ic_sort_ts_down01_a, 36028797018963968L,
				ABIL_W, ABIL_H, ABIL_LX + ABIL_MARGIN_X * 1, ABIL_TY2+(ABIL_MARGIN_Y*4)),
		new ImgButtonData(R.drawable.ic_sort_ts_reduce01_b,
				R.drawable.ic_sort_ts_reduce01_a, 72057594037927936L,
				ABIL_W, ABIL_H, ABIL_LX + ABIL_MARGIN_X * 2, ABIL_TY2+(ABIL_MARGIN_Y*4)),
		new ImgButtonData(R.drawable.ic_sort_ts_avoid01_b,
				R.drawable.ic_sort_ts_avoid01_a, 144115188075855872L,
				ABIL_W, ABIL_H, ABIL_LX + ABIL_MARGIN_X * 3, ABIL_TY2+(ABIL_MARGIN_Y*4)),
		new ImgButtonData(R.drawable.ic_sort_ts_invalid01_b,
				R.drawable.ic_sort_ts_invalid01_a, 288230376151711744L,
				ABIL_W, ABIL_H, ABIL_LX + ABIL_MARGIN_X * 0, ABIL_TY2+(ABIL_MARGIN_Y*5)),
	};

	/** ボタン構造体 */
	static private final ImgButtonData[] ADMIN_BUTTON_TBL = {
		new ImgButtonData(R.drawable.ic_sort_naisei_nougyo01_b,
				R.drawable.ic_sort_naisei_nougyo01_a,
				1152921504606846976L, ADMIN_W, ADMIN_H, ADMIN_LX,
				ADMIN_TY),
		new ImgButtonData(R.drawable.ic_sort_naisei_syougyo01_b,
				R.drawable.ic_sort_naisei_syougyo01_a,
				2305843009213693952L, ADMIN_W, ADMIN_H, ADMIN_LX
						+ ADMIN_MARGIN_X, ADMIN_TY),
		new ImgButtonData(R.drawable.ic_sort_naisei_kougyo01_b,
				R.drawable.ic_sort_naisei_kougyo01_a,
				4611686018427387904L, ADMIN_W, ADMIN_H, ADMIN_LX
						+ ADMIN_MARGIN_X * 2, ADMIN_TY),
		new ImgButtonData(R.drawable.ic_sort_naisei_etc01_b,
				R.drawable.ic_sort_naisei_etc01_a,
				Long.MIN_VALUE, ADMIN_W, ADMIN_H, ADMIN_LX
						+ ADMIN_MARGIN_X * 3, ADMIN_TY), };

	/** ボタン構造体配列 */
	static private final ImgButtonData[][] ALL_BUTTON_TBL = {
			INFLUENCE_BUTTON_TBL, RARITY_BUTTON_TBL, GENDER_BUTTON_TBL,
			ARMYTYPE_BUTTON_TBL, SKILL_BUTTON_TBL, ADMIN_BUTTON_TBL, };

	/** 表示スケール */
	private final float mDs;

	/** フィルター画像（枠左画像） */
	private CacheBitmap fr_sort_left;

	/** フィルター画像（枠中画像） */
	private CacheBitmap fr_sort_center;

	/** フィルター画像（枠右画像） */
	private CacheBitmap fr_sort_right;

	/** フィルター画像（左ブラケット画像） */
	private CacheBitmap fr_sort_03;

	/** フィルター画像（右ブラケット画像） */
	private CacheBitmap fr_sort_04;

	/** フラグ；ソートモード */
	private boolean mbSort;

	/** ソートデータ */
	private SortData mSortData;

	/** タッチ時のボタンインフォ */
	private ImgButtonData mButtonData;

	/**
	 * Each constructor fixes mDs once from getDisplayScale, so every drawing pass uses the scale
	 * read at construction.
	 */
	public CharacterSortFilterWindow(Context context) {
		super(context);
		mDs = getDisplayScale();
	}

	public CharacterSortFilterWindow(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mDs = getDisplayScale();
	}

	public CharacterSortFilterWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDs = getDisplayScale();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// loadBitmap must run before drawing, because the draw helpers read the frame pieces only
		// from these fields.
		loadBitmap();
		// The view registers itself as its own click listener, so onClick can act on the button
		// that onTouchEvent picked.
		setOnClickListener(this);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unhooking the listener and nulling the frame bitmaps undoes onAttachedToWindow; a later
		// attach loads fresh CacheBitmap objects.
		setOnClickListener(null);
		fr_sort_left = null;
		fr_sort_center = null;
		fr_sort_right = null;
		fr_sort_03 = null;
		fr_sort_04 = null;
	}

	public void setSort(boolean b) {
		// The mode only changes what onDraw paints; invalidate asks for the redraw so the switch
		// shows at once.
		mbSort = b;
		invalidate();
	}

	public void setSortData(SortData data) {
		// No redraw is requested here, so new flags appear on the next invalidate; while the data
		// is null, every button draws off and touches select nothing.
		mSortData = data;
	}

	private void loadBitmap() {
		// The centre piece is stretched along the rule while the left and right pieces cap its
		// ends; pieces 03 and 04 are the bracket images that drawTitleHLine places beside a title.
		fr_sort_left = new CacheBitmap(R.drawable.fr_sort_index01);
		fr_sort_center = new CacheBitmap(R.drawable.fr_sort_index02);
		fr_sort_right = new CacheBitmap(R.drawable.fr_sort_index05);
		fr_sort_03 = new CacheBitmap(R.drawable.fr_sort_index03);
		fr_sort_04 = new CacheBitmap(R.drawable.fr_sort_index04);
	}

	/**
	 * 横ラインを描画する
	 * 
	 * @param c
	 * @param ds
	 * @param lx　左座標
	 * @param rx　右座標
	 * @param y　Y座標
	 */
	private void drawHLine(Canvas c, float ds, int lx, int rx, int y) {
		Bitmap b;
		float w;
		float x, y2;
		// Only positions are multiplied by ds here; lengths such as w, LINE_SIDE_W and LINE_H are
		// passed to drawIcon as they are.
		y2 = y * ds;
		
		// 横位置、縦位置、横サイズ、縦サイズの順
		b = CacheBitmap.getBitmap(fr_sort_center);
		// Each piece is drawn only if CacheBitmap.getBitmap returns a bitmap; a null result skips
		// that piece and the rest of the rule is still drawn.
		if(b != null) {
			// Subtracting 64, the two LINE_SIDE_W end caps, leaves the stretch between caps; for
			// lx 36 and rx 604 this gives w 504, starting at (36 + 32)·ds.
			w = (rx - lx - 64);
			x = (lx+LINE_SIDE_W)*ds;
			drawIcon(c, b, FLAG_LCT, x, y2, w, LINE_H);
		}

		// 横位置、縦位置、横サイズ、縦サイズの順
		b = CacheBitmap.getBitmap(fr_sort_left);
		if(b != null) {
			x = (lx)*ds;
			drawIcon(c, b, FLAG_LCT, x, y2, LINE_SIDE_W, LINE_H);
		}

		// 横位置、縦位置、横サイズ、縦サイズの順
		b = CacheBitmap.getBitmap(fr_sort_right);
		if(b != null) {
			x = (rx)*ds;
			// The right cap is anchored at rx with the right-based flag, so it ends where the rule
			// ends.
			drawIcon(c, b, FLAG_RCT, x, y2, LINE_SIDE_W, LINE_H);
		}
	}


	/**
	 * タイトル横ラインを描画する
	 * 
	 * @param c
	 * @param ds
	 * @param lx　左座標
	 * @param rx　右座標
	 * @param y　Y座標
	 * @param comment　タイトル文字列
	 * @param size　フォントサイズ
	 * @param fg_col　文字色
	 */
	private void drawTitleHLine(Canvas c, float ds, int lx, int rx, int y, String comment,
			int size, int fg_col) {
		Bitmap b, bl, br;
		float xc, yc, dw, l, r;
		float x, y2;
		y2 = y * ds;

		// 横位置、縦位置、横サイズ、縦サイズの順
		xc = (lx + rx) * ds * 0.5f;
		yc = y2;
		
		b = CacheBitmap.getBitmap(fr_sort_center);
		// When the centre piece is missing, both segments and both brackets are skipped, but the
		// end caps and the title are still drawn.
		if(b != null) {
			final Paint tp = getTextPaint();
			// The size is set on the paint from getTextPaint before measuring, so dw2 is the
			// title's width at this font size.
			tp.setTextSize(size);
			final float dw2 = tp.measureText(comment);
			// タイトル文字とブラケットを除いた片側のライン長
			dw = (int)((rx - lx - 64 - dw2) / 2.0f)- BRACKETS_SIZE;
			
			x = (lx+LINE_SIDE_W)*ds;
			// l puts the left bracket just past the end of the left segment, moved by
			// BRACKETS_X_OFS (−5) so it sits slightly over the segment's end.
			l = x + (dw + BRACKETS_X_OFS)*ds;
			drawIcon(c, b, FLAG_LCT, x, y2, dw, LINE_H);
			bl = CacheBitmap.getBitmap(fr_sort_03);
			if(bl != null)
				drawIcon(c, bl, FLAG_LCT, l, yc, BRACKETS_SIZE);
			// The right segment is anchored right-based one cap width inside rx, so it mirrors the
			// left one across the title.
			x = (rx-LINE_SIDE_W)*ds;
			// r mirrors l: the right bracket sits at the inner end of the right segment, offset by
			// the same −5.
			r = x - (dw + BRACKETS_X_OFS)*ds;
			drawIcon(c, b, FLAG_RCT, x, y2, dw, LINE_H);
			br = CacheBitmap.getBitmap(fr_sort_04);
			if(br != null)
				drawIcon(c, br, FLAG_RCT, r, yc, BRACKETS_SIZE);
		}
		
		b = CacheBitmap.getBitmap(fr_sort_left);
		if(b != null) {
			x = (lx)*ds;
			drawIcon(c, b, FLAG_LCT, x, y2, LINE_SIDE_W, LINE_H);
		}
		
		b = CacheBitmap.getBitmap(fr_sort_right);
		if(b != null) {
			x = (rx)*ds;
			drawIcon(c, b, FLAG_RCT, x, y2, LINE_SIDE_W, LINE_H);
		}
		
		// タイトル
		drawText(c, comment, FLAG_CCT, xc, yc, size, fg_col);
	}

	@Override
	public void onDraw(Canvas c) {
		// mbSort chooses the whole picture: sort mode draws only a rule, filter mode draws titles
		// and every button.
		if (mbSort) {
			drawSortMode(c);
		} else {
			drawFilterMode(c);
		}
	}

	private void drawFilterMode(Canvas c) {
		float xc, yc;

		final float ds = mDs;
		// Titles and notes are drawn in COMMENT_TBL order; a null entry is skipped.
		for (CommentData cd : COMMENT_TBL) {
			if (cd == null)
				continue;
			if (cd.isTitle) {
				drawTitleHLine(c, ds, cd.lx, cd.rx, cd.y, cd.comment, cd.size,
						cd.color);
			} else {
				// Plain notes are centred between lx and rx at y, with no rule or brackets.
				xc = (cd.lx + cd.rx) * ds * 0.5f;
				yc = cd.y * ds;
				drawText(c, cd.comment, FLAG_CCT, xc, yc, cd.size, cd.color);
			}
		}
		
		// With no SortData the flag word stays 0, so every button shows its off image.
		long sort_flag = 0;
		if(mSortData != null) {
			sort_flag = mSortData.getFilterFlag();
		}
		// Buttons are drawn after the frames, table by table, in ALL_BUTTON_TBL order.
		for (ImgButtonData[] button_tbl : ALL_BUTTON_TBL) {
			drawFilterButton(c, ds, sort_flag, button_tbl);
		}
	}

	private final void drawFilterButton(Canvas c, float ds, long in_sort_flag, ImgButtonData[] tbl) {
		Bitmap ic;
		float x, y;
		float w, h;
		
		final ImageCache cache = ImageCache.getInstance();
		for (ImgButtonData data : tbl) {
			if(data == null)
				continue;
			// A button is on when its own bit is set in the flag word; because each flag is a
			// single bit, Long.MIN_VALUE (bit 63) is tested the same way as the others.
			final boolean isOn = (0 != (data.getFlag() & in_sort_flag));
			
			// The on or off drawable is fetched from the shared ImageCache by its resource id.
			ic = cache.getBitmap(isOn ? data.getOnId() : data.getOffId());
			// Only the top-left position is scaled by ds; width and height are passed as stored.
			x = data.getLeft_x() * ds;
			y = data.getTop_y() * ds;
			w = data.getWidth();
			h = data.getHeight();
			drawIcon(c, ic, FLAG_LTT, x, y, w, h);
		}
	}

	private void drawSortMode(Canvas c) {
		// Sort mode draws one plain rule from 36 to 604 (640 minus 36) at y 211 and no buttons, so
		// touches still pick buttons but nothing shows them.
		drawHLine(c, mDs, 36, 640-36, 211);
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The superclass handles the event first and its result is returned unchanged; this method
		// only records which button a later onClick should toggle.
		final boolean bResult = super.onTouchEvent(event);
		final int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			{
				// タッチ時処理：判定範囲内で最も中心に近いボタンを選択
				final SortData sort_data = mSortData;
				if(sort_data != null) {
					// The scale is read again here rather than taken from mDs.
					final float ds = getDisplayScale();
					// Dividing by the scale puts the touch in the same layout units as the button
					// tables.
					float x = event.getX() / ds;
					float y = event.getY() / ds;
					float target_x;
					float target_y;
					float touch_r;
					float touch_dist;
					float hit_r;
					ImgButtonData[] it;
					ImgButtonData touch_data = null;
					float touch_min_dist = Float.MAX_VALUE;
					for (ImgButtonData[] tbl : ALL_BUTTON_TBL) {
						it = tbl;
						for (ImgButtonData data : it) {
							if(data == null)
								continue;
							final float w = data.getWidth();
							final float h = data.getHeight();
							// Reach is 1.4 times half the button's larger side, a circle around
							// its centre. A 72×72 rarity button at (32, 258) has centre (68, 294)
							// and reach 50.4, so a touch at (100, 294), at distance 32, is in
							// reach.
							touch_r = ((w > h)?w:h) * 0.5f;
							target_x = (data.getLeft_x()) + w * 0.5f;
							target_y = (data.getTop_y()) + h * 0.5f;
							touch_dist = MathUtil.Distance(x, y, target_x, target_y);

							hit_r = touch_r * 1.4f;
							// Among buttons in reach the nearest wins; the strict comparison keeps
							// the earlier entry on a tie, so overlapping reaches resolve by table
							// order.
							if(hit_r > touch_dist && touch_min_dist > touch_dist) {
								touch_min_dist = touch_dist;
								touch_data = data;
							}
						}
					}
					// A touch-down with no button in reach stores null, so the following onClick
					// toggles nothing.
					mButtonData = touch_data;
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// Cancel clears the pending button so an aborted gesture changes no filter.
			mButtonData = null;
			break;
	 	}
		// The scroll action is checked only on SDK 11 and above; it also clears the pending
		// button.
		if(Build.VERSION.SDK_INT >= 11) {
			switch(action) {
			case MotionEvent.ACTION_SCROLL:
				mButtonData = null;
				break;
			}
		}
		return bResult;
	}

	@Override
	public void onClick(View v) {
		final SortData sort_data = mSortData;
		// Without SortData there is nothing to toggle, and the pending button is left as it is.
		if(sort_data == null)
			return;
		final ImgButtonData button_data = mButtonData;
		if(button_data != null) {
			long flag = button_data.getFlag();
			// The new state is the inverse of what SortData reports for this bit, so each click
			// flips one filter on or off.
			boolean b = !sort_data.checkFlagOn(flag);
			sort_data.setFilterFlagBit(flag, b);
			// The redraw shows the button's new image, since drawFilterButton rereads the flag
			// word from SortData.
			invalidate();
			// Clearing the pending button means one touch-down yields at most one toggle; another
			// down must pick again.
			mButtonData = null;
			SoundManager.getInstance().playSe(SoundManager.Se.CLICK_LIST_MENU);
		}
	}

	/** ボタン構造体 */
	static private class ImgButtonData {
		/** オン時画像のID */
		private final int on_id;

		/** オフ時画像のID */
		private final int off_id;

		/** フィルターフラグ */
		private final long flag;

		/**
		 * Width and height are in layout units; drawFilterButton passes them as stored, and
		 * onTouchEvent uses the larger side to size the hit circle.
		 */
		private final int width;

		private final int height;

		/**
		 * The top-left corner is in layout units and is multiplied by the display scale when
		 * drawn.
		 */
		private final int left_x;

		private final int top_y;

		/**
		 * The first id is drawn when the flag bit is set in the filter word and the second when it
		 * is clear; every table entry passes a single-bit flag, and both drawing and toggling work
		 * on that bit alone.
		 */
		public ImgButtonData(int on_id, int off_id, long flag, int w, int h,
				int lx, int ty) {
			this.on_id = on_id;
			this.off_id = off_id;
			this.flag = flag;
			this.width = w;
			this.height = h;
			this.left_x = lx;
			this.top_y = ty;
		}

		public int getOnId() {
			return on_id;
		}

		public int getOffId() {
			return off_id;
		}

		public long getFlag() {
			return flag;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public int getLeft_x() {
			return left_x;
		}

		public int getTop_y() {
			return top_y;
		}
	}
}
