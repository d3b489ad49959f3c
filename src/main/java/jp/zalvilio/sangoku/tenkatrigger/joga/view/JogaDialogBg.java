/*
 * Renders the notice dialog as one bitmap sized to the view's layout params and hands it to the
 * view with setImageBitmap. drawContent builds the frame from three cached pieces and writes the
 * title. It then dispatches on the mode to drawConfirm, drawJudgment or drawError, which each
 * write their own text onto the same Canvas. All positions and sizes are given against a 580 × 668
 * design and scaled by the actual layout width or height, so the layout params must hold pixel
 * sizes before drawContent runs. drawMultiLineMessage is the shared helper that lays out
 * newline-separated text.
 */
package jp.zalvilio.sangoku.tenkatrigger.joga.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;
import jp.zalvilio.sangoku.tenkatrigger.joga.JogaDialogFragment;

public class JogaDialogBg extends MyImageView {

	/**
	 * Design dimensions that every coordinate is scaled against; the frame pieces stack so that
	 * CENTER_H plus two SIDE_H (540 + 64 + 64) equals HEIGHT, 668.
	 */
	static final float WIDTH = 580f;
	static final float HEIGHT = 668f;
	static final float CENTER_H = 540f;
	static final float SIDE_H = 64f;

	static final char NEWLINE_CHARACTER = '\n';

	// ダイアログ(お知らせ)
	static final float TITLE_SIZE = 34f / WIDTH;
	/**
	 * Title metrics as fractions of the design: with a layout 290 pixels wide and 334 tall, the
	 * title text size is 17 (290 × 34/580) and its centre y is 34 (334 × 68/668).
	 */
	static final float TITLE_CY = 68f / HEIGHT;

	private static final String TITLE = "お知らせ";

	public JogaDialogBg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public JogaDialogBg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JogaDialogBg(Context context) {
		super(context);
	}

	/**
	 * ダイアログの内容にメッセージを書く.
	 * @param mode 上書きするダイアログのモード
	 * @param amount 購入しようとした金額(単位:円)
	 * @param age ユーザの年齢区分
	 */
	public void drawContent(JogaDialogFragment.Mode mode, int amount, int age) {

		// When no mode is given nothing is drawn and the current image is kept.
		if (null == mode) return;

		float width = getLayoutParams().width;
		float height = getLayoutParams().height;
		// The layout params must hold explicit pixel sizes: MATCH_PARENT (-1), WRAP_CONTENT (-2)
		// and zero all fail the check below, and the method returns without drawing.
		int x = getLayoutParams().width;
		int y = getLayoutParams().height;
		if (x <= 0 || y <= 0) return;

		// A fresh bitmap is allocated on each call, so repeated calls replace the previous image
		// rather than layering over it.
		Bitmap bmp = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_4444);

		ImageCache cache = ImageCache.getInstance();
		Bitmap top = cache.getBitmap(R.drawable.dialogwindow01);
		Bitmap mid = cache.getBitmap(R.drawable.dialogwindow02);
		Bitmap bottom = cache.getBitmap(R.drawable.dialogwindow03);

		// 描画内容
		Canvas canvas = new Canvas(bmp);
		float cx = width * 0.5f;
		float cy = height * 0.5f;
		// The middle piece is drawn first at the view centre and the top and bottom pieces follow
		// at y 0 and y height, so wherever they overlap the caps are painted last.
		drawIcon(canvas, mid, 256, cx, cy,
				WIDTH, CENTER_H);
		drawIcon(canvas, top, 257, cx, 0f,
				WIDTH, SIDE_H);
		drawIcon(canvas, bottom, 258, cx, height,
				WIDTH, SIDE_H);

		// 「お知らせ」の文字列表示
		cx = width * 0.5f;
		cy = height * TITLE_CY;
		float size = width * TITLE_SIZE;
		drawText(canvas, TITLE, 0, cx, cy, size, Color.WHITE);

		// 各種モードのレイアウトを描画
		switch (mode) {
		case CONFIRM:
			drawConfirm(canvas);
			break;
		case JUDGMENT:
			drawJudgment(canvas);
			break;
		case ERROR:
			drawError(canvas, amount, age);
			break;
		}

		// The bitmap is handed to the view only after every layer has been drawn.
		setImageBitmap(bmp);
	}

	/**
	 * [JUDGMENT] のモードを描画する.
	 */
	void drawJudgment(Canvas canvas) {
		// Like the other mode painters, this reads the layout size again rather than receiving it
		// from drawContent, so it relies on the same pixel-sized layout params.
		float width = getLayoutParams().width;
		float height = getLayoutParams().height;

		// 「あなたの年齢によって〜」の説明テキスト
		float center_x = width * 0.5f;
		// The three explanation lines start at design y 134 and step 36 design units apart; at a
		// height of 334 pixels they land at y 67, 85 and 103.
		float start = 134f / HEIGHT * height;
		float dist = 36f / HEIGHT * height;
		float size = 26f / WIDTH * width;
		drawMultiLineMessage(canvas,
				"\u3042\u306a\u305f\u306e\u5e74\u9f62(\u306d\u3093\u308c\u3044)\u306b\u3088\u3063\u3066\n\u4e09\u56fd\u672d\u3092\u8cb7\u3048\u308b\u91d1\u984d(\u304d\u3093\u304c\u304f)\u304c\n\u6c7a\u307e\u3063\u3066\u3044\u307e\u3059\u3002",
				center_x, start, dist, size);

		// 「必ず正しい年齢を選んでください。」のテキスト
		float cx = width * 0.5f;
		float cy = 278f / HEIGHT * height;
		size = 26f / WIDTH * width;
		drawText(canvas, "\u5fc5\u305a\u6b63\u3057\u3044\u5e74\u9f62\u3092\u9078\u3093\u3067\u304f\u3060\u3055\u3044\u3002", 0, cx, cy, size, Color.WHITE);

		// 「(1ヶ月　5,000円まで)」のテキスト
		cx = 368f / WIDTH * width;
		cy = 363f / HEIGHT * height;
		size = 26f / WIDTH * width;
		drawText(canvas, "(1\u30f6\u6708\u30005,000\u5186\u307e\u3067)", 0, cx, cy, size, Color.WHITE);

		// 「(1ヶ月　20,000円まで)」のテキスト
		cy = 476f / HEIGHT * height;
		drawText(canvas, "(1\u30f6\u6708\u300020,000\u5186\u307e\u3067)", 0, cx, cy, size, Color.WHITE);
		// 「(制限なし)」のテキスト
		cy = 589f / HEIGHT * height;
		drawText(canvas, "(\u5236\u9650\u306a\u3057)", 0, cx, cy, size, Color.WHITE);
	}

	/**
	 * [ERROR] のモードを描画する.
	 */
	void drawError(Canvas canvas, int amount, int age) {
		float width = getLayoutParams().width;
		float height = getLayoutParams().height;

		ImageCache cache = ImageCache.getInstance();
		Bitmap tbl = cache.getBitmap(R.drawable.fr_table01);

		// 「今月はえらんだ商品をかうことは〜」のテキスト
		float center_x = width * 0.5f;
		float start = 134f / HEIGHT * height;
		float dist = 36f / HEIGHT * height;
		float size = 26f / WIDTH * width;
		drawMultiLineMessage(canvas,
				"\u4eca\u6708\u306f\u3048\u3089\u3093\u3060\u5546\u54c1\u3092\u304b\u3046\u3053\u3068\u306f\n\u3067\u304d\u307e\u305b\u3093\u3002",
				center_x, start, dist, size);

		// 「選んだ金額」
		String JGOA_MSG_PURCHASE_AMOUNT = " \u00a5" + TextConverter.convInt2CommaSeparatedValue(amount);
		float dx = 358f / WIDTH * width;
		float cy = 468f / HEIGHT * height;
		size = 36f / WIDTH * width;

		// 現在の日付と選んだ金額
		String title = Utility.changeFormatMillis2JOGA(System.currentTimeMillis());
		drawText(canvas, title,
				32, dx, cy, size, Color.WHITE);
		drawText(canvas, JGOA_MSG_PURCHASE_AMOUNT,
				16, dx, cy, size, 0xFF1919);

		// 「【１ヶ月で買える金額】 5,000円まで」
		float cx = width * 0.5f;
		cy = 540f / HEIGHT * height;
		size = 30f / WIDTH * width;
		// Only age values 1 and 2 get a monthly-limit line; any other value draws nothing at this
		// position.
		switch (age) {
		case 1: {
			drawText(canvas, "\u3010\uff11\u30f6\u6708\u3067\u8cb7\u3048\u308b\u91d1\u984d\u3011 5,000\u5186\u307e\u3067",
					0, cx, cy, size, 0xFF1919);
			break;
		}
		case 2: {
			drawText(canvas, "\u3010\uff11\u30f6\u6708\u3067\u8cb7\u3048\u308b\u91d1\u984d\u3011 20,000\u5186\u307e\u3067",
					0, cx, cy, size, 0xFF1919);
			break;
		}
		}

		// 表のレイアウト
		cx = width * 0.5f;
		cy = height * (290f / HEIGHT);
		// The table image is sized with design units passed directly (524 × 144), in the same way
		// the frame pieces receive WIDTH and CENTER_H.
		drawIcon(canvas, tbl, 256, cx, cy, 524f, 144f);

		// 「ねんれい」のテキスト
		cy = height * (242f / HEIGHT);
		size = width * (20f / WIDTH);
		dx = width * (56f / WIDTH);
		drawText(canvas, "\u306d\u3093\u308c\u3044", 16, dx, cy, size, 0xB6A046);
		// 「１か月で買える金額」のテキスト
		dx = width * (534f / WIDTH);
		drawText(canvas, "\uff11\u304b\u6708\u3067\u8cb7\u3048\u308b\u91d1\u984d", 32, dx, cy, size, 0xB6A046);

		// 「16さいになっていない」のテキスト
		cy = height * (290f / HEIGHT);
		size = width * (26f / WIDTH);
		dx = width * (46f / WIDTH);
		drawText(canvas, "16\u3055\u3044\u306b\u306a\u3063\u3066\u3044\u306a\u3044", 16, dx, cy, size, Color.BLACK);
		// 「5,000円まで」のテキスト
		dx = width * (528f / WIDTH);
		drawText(canvas, "5,000\u5186\u307e\u3067", 32, dx, cy, size, Color.BLACK);

		// 「16歳〜20歳未満」のテキスト
		cy = height * (338f / HEIGHT);
		size = width * (26f / WIDTH);
		dx = width * (46f / WIDTH);
		drawText(canvas, "16\u6b73\u301c20\u6b73\u672a\u6e80", 16, dx, cy, size, Color.BLACK);
		// 「20,000円まで」のテキスト
		dx = width * (528f / WIDTH);
		drawText(canvas, "20,000\u5186\u307e\u3067", 32, dx, cy, size, Color.BLACK);
	}

	/**
	 * [CONFIRM] のモードを描画する.
	 */
	void drawConfirm(Canvas canvas) {
		float width = getLayoutParams().width;
		float height = getLayoutParams().height;

		// 「かならずお父さんやお母さんの〜」のテキスト
		float center_x = width * 0.5f;
		// The confirmation message uses the same start position and line spacing as the other
		// modes' explanations.
		float start = 134f / HEIGHT * height;
		float dist = 36f / HEIGHT * height;
		float size = 26f / WIDTH * width;
		drawMultiLineMessage(canvas,
				"\u304b\u306a\u3089\u305a\u304a\u7236\u3055\u3093\u3084\u304a\u6bcd\u3055\u3093\u306e\n\u304a\u3086\u308b\u3057\u3092\u3082\u3089\u3063\u3066\u304b\u3089\u8cb7\u3063\u3066\u4e0b\u3055\u3044\u3002",
				center_x, start, dist, size);

		// 「おゆるしはもらいましたか？」
		center_x = width * 0.5f;
		float cy = 350f / HEIGHT * height;
		size = 26f / WIDTH * width;
		drawText(canvas, "\u304a\u3086\u308b\u3057\u306f\u3082\u3089\u3044\u307e\u3057\u305f\u304b\uff1f", 0, center_x, cy, size, Color.WHITE);
	}

	/**
	 * msg を改行文字で区切り、各行を center_x を中心に start から dist 間隔で描画するメソッド.
	 */
	void drawMultiLineMessage(Canvas canvas, String msg,
		float center_x, float start, float dist, float size){

		// An empty message also draws nothing, because no line is ever collected.
		if (null == msg) return;	// NULLならば何もしない.

		int cnt = 0;
		int length = msg.length();
		StringBuilder sb = new StringBuilder();
		// Each newline flushes the collected text as one line at start + dist × cnt, so "ab\ncd"
		// puts ab at start and cd at start + dist; two newlines in a row draw an empty line and
		// still advance cnt.
		for (int i = 0; i < length; ++i) {
			if (NEWLINE_CHARACTER == msg.charAt(i)) {
				MyLog.DebugLog("", "msg:" + sb.toString());
				float cy = start + dist * cnt;
				drawText(canvas, sb.toString(), 0,
						center_x, cy, size, Color.WHITE);
				sb.setLength(0);
				++cnt;
			} else {
				sb.append(msg.charAt(i));
			}
		}

		// 最後の改行以降の文字列を描画する.
		if (0 != sb.length()) {
			float dy = start + dist * cnt;
			drawText(canvas, sb.toString(), 0,
					center_x, dy, size, Color.WHITE);
		}
	}

}
