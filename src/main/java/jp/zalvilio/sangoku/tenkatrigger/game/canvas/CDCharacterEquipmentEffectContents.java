/*
 * Draws an equipment-effect panel on a Canvas from layered three-piece bitmaps (left, center,
 * right), each fetched from ImageCache by drawable ID. draw() takes a color row from
 * COMP_FRAME_IMG_TBL by index: it paints the background frame, then the wrapped comment, then the
 * title frame and the title text on top. drawNomalTop() draws only a title frame with the fixed
 * label, using the last three IDs of the normal table. Both share one MyDraw, which the
 * constructor sets up with the display scale and bold text.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

public class CDCharacterEquipmentEffectContents extends CanvasDrawer {
	
	/** 製作情報に使用されるインデックス */
	public static final int MAX_COMP_FRAME_IMG_TBL_INDEX; // 最大値
	
	private static final float STR_TITLE_SIZE = 26f;
	private static final float STR_COMMENT_SIZE = 18f;
	private static final float STR_COMMENT_X = 82.5f;
	
	/** 描画位置フラグ */
	private static final int FLAG_CCT = 256;
	private static final int FLAG_LCT = 272;
	private static final int FLAG_RCT = 288;
	
	/** 製作カラーごとの画像配列 */
	private static final int[][] COMP_FRAME_IMG_TBL;
	
	/** 黒 */
	private static final int[] COMP_FRAME_BLACK_TBL = new int[] {
		R.drawable.fr_comp_black01_1,
		R.drawable.fr_comp_black01_2,
		R.drawable.fr_comp_black01_3,
		R.drawable.fr_comp_black02_1,
		R.drawable.fr_comp_black02_2,
		R.drawable.fr_comp_black02_3,
	};
	/** 緑 */
	private static final int[] COMP_FRAME_GREEN_TBL = new int[] {
		R.drawable.fr_comp_green01_1,
		R.drawable.fr_comp_green01_2,
		R.drawable.fr_comp_green01_3,
		R.drawable.fr_comp_green02_1,
		R.drawable.fr_comp_green02_2,
		R.drawable.fr_comp_green02_3,
	};
	/** 青 */
	private static final int[] COMP_FRAME_BLUE_TBL = new int[] {
		R.drawable.fr_comp_blue01_1,
		R.drawable.fr_comp_blue01_2,
		R.drawable.fr_comp_blue01_3,
		R.drawable.fr_comp_blue02_1,
		R.drawable.fr_comp_blue02_2,
		R.drawable.fr_comp_blue02_3,
	};
	/** 紫 */
	private static final int[] COMP_FRAME_PURPLE_TBL = new int[] {
		R.drawable.fr_comp_purple01_1,
		R.drawable.fr_comp_purple01_2,
		R.drawable.fr_comp_purple01_3,
		R.drawable.fr_comp_purple02_1,
		R.drawable.fr_comp_purple02_2,
		R.drawable.fr_comp_purple02_3,
	};
	/** 赤 */
	private static final int[] COMP_FRAME_RED_TBL = new int[] {
		R.drawable.fr_comp_red01_1,
		R.drawable.fr_comp_red01_2,
		R.drawable.fr_comp_red01_3,
		R.drawable.fr_comp_red02_1,
		R.drawable.fr_comp_red02_2,
		R.drawable.fr_comp_red02_3,
	};
	/** 通常	 */
	private static final int[] COMP_FRAME_NOMAL_TBL = new int[] {
		0, // 欠損
		0, // 欠損
		0, // 欠損
		R.drawable.fr_equip_normal01_1,
		R.drawable.fr_equip_normal01_2,
		R.drawable.fr_equip_normal01_3,
	};
	
	private static final int INDEX_BG_L = 0;
	private static final int INDEX_BG_C = 1;
	private static final int INDEX_BG_R = 2;
	private static final int INDEX_TOP_L = 3;
	private static final int INDEX_TOP_C = 4;
	private static final int INDEX_TOP_R = 5;
	
	/** 装備効果 */
	private static final String STR_EQUIPMENT = "装備";
	
	/** タイトルのY座標 */
	private static final float TOP_FRAME_Y = 40;
	/** タイトルフレームの幅 */
	private static final float TOP_FRAME_W = 328f;
	/** タイトルフレームの厚さ */
	private static final float TOP_FRAME_H = 66f;
	/** タイトルフレーム左右の幅 */
	private static final float TOP_FRAME_SIDE_W = 64f;
	/** タイトルフレームの左右の余裕 */
	private static final float TOP_FRAME_MARGIN_X = 5f;

	/** フレーム背景のY座標  */
	private static final float BG_FRAME_Y = 100f;
	/** フレーム背景のL幅 */
	private static final float BG_FRAME_L_W = 24;
	/** フレーム背景のC幅 */
	private static final float BG_FRAME_C_W = 356;
	/** フレーム背景のR幅 */
	private static final float BG_FRAME_R_W = 128f;
	/** フレーム背景の全長 */
	private static final float BG_FRAME_TOTAL_W = BG_FRAME_L_W + BG_FRAME_C_W + BG_FRAME_R_W;	
	/** フレーム背景の中心のずれ */
	private static final float BG_FRAME_DIFF = 52f;
	/** フレーム背景の高さ  */
	private static final float BG_FRAME_H = 128f;

	/** 文字のラインの高さ */
	private static final float TEXT_LINE_H = 1.5f;
	private static final int LINE_CHAR_NUM = 26;
	/**
	 * With 26 characters per line, the comment is cut at 52 characters, so it fills at most two
	 * lines.
	 */
	private static final int LIMIT_LEN = LINE_CHAR_NUM * 2; // 2行で切る 全角文字基準
	
	/**
	 * Equals BG_FRAME_TOTAL_W: 24 + 356 + 128 = 508.
	 */
	public static final float COLUMN_W = 508f;
	public static final float BASE_W = 640f;
	public static final float BASE_H = 164; // タイトルを含めた全長

	static {
		COMP_FRAME_IMG_TBL = new int[][] {
				COMP_FRAME_BLACK_TBL,
				COMP_FRAME_GREEN_TBL,
				COMP_FRAME_BLUE_TBL,
				COMP_FRAME_PURPLE_TBL,
				COMP_FRAME_RED_TBL
				};
		// Evaluates to 4, so the valid index for draw() is 0 to 4; any other value throws
		// ArrayIndexOutOfBoundsException when draw() reads the table.
		MAX_COMP_FRAME_IMG_TBL_INDEX = COMP_FRAME_IMG_TBL.length - 1;
		// 0 : 黒 / 1 : 緑 / 2 : 青 / 3 : 紫 / 4 : 赤
	}
	
	/** 描画用クラス */
	private final MyDraw mMd = new MyDraw();

	/** コンストラクタ */
	public CDCharacterEquipmentEffectContents() {
		init();
	}
	
	/**
	 * Must run before any drawing, because both draw methods read the display scale back from mMd.
	 */
	private void init() {
		float ds = ScreenManager.getInstance().getDisplayScale();
		mMd.setDisplayScale(ds);
		mMd.getTextPaint().setFakeBoldText(true); // Bold
	}
	
	public void drawNomalTop(Canvas canvas) {
		ImageCache ic = ImageCache.getInstance();
		float ds = mMd.getDisplayScale();
		// The width is halved with integer division before it becomes a float, so a width of 641
		// gives 320.
		float cx = canvas.getWidth() / 2;
		// 左右の画像は中心の画像に1px重ねる
		float top_x = (TOP_FRAME_W / 2 - 1) * ds;
		// Only indices 3 to 5 are read here, because the first three entries of
		// COMP_FRAME_NOMAL_TBL are 0.
		Bitmap bmTopL = ic.getBitmap(COMP_FRAME_NOMAL_TBL[INDEX_TOP_L]);
		Bitmap bmTopC = ic.getBitmap(COMP_FRAME_NOMAL_TBL[INDEX_TOP_C]);
		Bitmap bmTopR = ic.getBitmap(COMP_FRAME_NOMAL_TBL[INDEX_TOP_R]);
		
		float xx = cx - TOP_FRAME_MARGIN_X * ds; // 中心の右端補正
		float dx = xx;
		// Sits 7 units higher than the title row in draw(). The whole frame is also shifted left
		// by 5 * ds, while the label stays at cx.
		float dy = (TOP_FRAME_Y - 7) * ds;
		// Positions are multiplied by ds here, but widths, heights and text sizes are passed in
		// base units; mMd already holds the display scale from init().
		mMd.drawIcon(canvas, bmTopC, FLAG_CCT, dx, dy, TOP_FRAME_W, TOP_FRAME_H); // 中心
		// With ds = 1, top_x is 163, so the side pieces sit 163 units left and right of the center
		// position. The left piece gets FLAG_RCT and the right piece gets FLAG_LCT.
		dx = xx - top_x;
		mMd.drawIcon(canvas, bmTopL, FLAG_RCT, dx, dy, TOP_FRAME_SIDE_W, TOP_FRAME_H); // 左
		dx = xx + top_x;
		mMd.drawIcon(canvas, bmTopR, FLAG_LCT, dx, dy, TOP_FRAME_SIDE_W, TOP_FRAME_H); // 右
		dx = cx;
		mMd.drawText(canvas, STR_EQUIPMENT, FLAG_CCT, dx, dy, STR_TITLE_SIZE, Color.WHITE);
	}
	
	/**
	 * index picks the color row (0 black to 4 red). The normal table is not in COMP_FRAME_IMG_TBL,
	 * so no index reaches it.
	 */
	public void draw(Canvas canvas
			, int index
			, String title
			, String comment
			) {
		ImageCache ic = ImageCache.getInstance();
		float ds = mMd.getDisplayScale();
		float cx = canvas.getWidth() / 2;
		// 左右の画像は中心の画像に1px重ねる
		float bg_x = (BG_FRAME_C_W / 2 - 1) * ds;
		float top_x = (TOP_FRAME_W / 2 - 1) * ds;
		float diff_x = BG_FRAME_DIFF * ds;
		Bitmap bmBgL = ic.getBitmap(COMP_FRAME_IMG_TBL[index][INDEX_BG_L]);
		Bitmap bmBgC = ic.getBitmap(COMP_FRAME_IMG_TBL[index][INDEX_BG_C]);
		Bitmap bmBgR = ic.getBitmap(COMP_FRAME_IMG_TBL[index][INDEX_BG_R]);
		Bitmap bmTopL = ic.getBitmap(COMP_FRAME_IMG_TBL[index][INDEX_TOP_L]);
		Bitmap bmTopC = ic.getBitmap(COMP_FRAME_IMG_TBL[index][INDEX_TOP_C]);
		Bitmap bmTopR = ic.getBitmap(COMP_FRAME_IMG_TBL[index][INDEX_TOP_R]);
		
		// The background is centered 52 * ds left of the canvas center. Its side pieces sit (356 /
		// 2 - 1) * ds = 177 * ds from that point.
		float xx = cx - diff_x;
		float dx = xx;
		float dy = BG_FRAME_Y * ds;
		mMd.drawIcon(canvas, bmBgC, FLAG_CCT, dx, dy, BG_FRAME_C_W, BG_FRAME_H); // 中心
		dx = xx - bg_x;
		mMd.drawIcon(canvas, bmBgL, FLAG_RCT, dx, dy, BG_FRAME_L_W, BG_FRAME_H); // 左
		dx = xx + bg_x;
		mMd.drawIcon(canvas, bmBgR, FLAG_LCT, dx, dy, BG_FRAME_R_W, BG_FRAME_H); // 右
		// Line spacing is 18 * 1.5 = 27 units, times ds.
		float dist = STR_COMMENT_SIZE * TEXT_LINE_H * ds;
		dx = cx;
		// The comment is centered on cx, not on the shifted background center, and it starts at
		// the background's own y.
		mMd.drawWrappingText(canvas, comment, FLAG_CCT, dx, dy, dist, STR_COMMENT_SIZE, LINE_CHAR_NUM, LIMIT_LEN, Color.WHITE);
		
		// The title frame is drawn after the background and the comment, so wherever they overlap
		// it covers them. The title text is drawn last so it stays on top of its frame.
		dx = cx;
		dy = TOP_FRAME_Y * ds;
		mMd.drawIcon(canvas, bmTopC, FLAG_CCT, dx, dy, TOP_FRAME_W, TOP_FRAME_H); // 中心
		dx = cx - top_x;
		mMd.drawIcon(canvas, bmTopL, FLAG_RCT, dx, dy, TOP_FRAME_SIDE_W, TOP_FRAME_H); // 左
		dx = cx + top_x;
		mMd.drawIcon(canvas, bmTopR, FLAG_LCT, dx, dy, TOP_FRAME_SIDE_W, TOP_FRAME_H); // 右
		dx = cx;
		mMd.drawText(canvas, title, FLAG_CCT, dx, dy, STR_TITLE_SIZE, Color.WHITE);
	}
	
}
