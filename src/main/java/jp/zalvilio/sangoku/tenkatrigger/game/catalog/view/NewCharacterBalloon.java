/*
 * Shows a speech balloon with a message from a newly joined officer. On attach it renders the
 * balloon frame and the wrapped message once into an off-screen bitmap. onDraw only copies that
 * bitmap, centred in the view, and the bitmap is recycled on detach. Because the text is baked in
 * at attach time, setText must run before the view is attached for a new message to show.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

/**
 * 新しい武将のメッセージを吹き出しで表示します。
 * 
 */
public class NewCharacterBalloon extends MyView {
	
	public static final float BASE_W = 640;
	public static final float BASE_H = 240;
	
	private static final float TEXT_SIZE = 42;
	private static final float TEXT_X = 68;
	private static final float TEXT_START_Y = 64;
	private static final float TEXT_DIST_Y = 60;
	
	private Bitmap bg;
	/**
	 * Default message, used unless setText replaces it before attach.
	 */
	private String message = "殿、私も仲間に加えてくだされ。";
	
	/**
	 * コンストラクタです。
	 */
	public NewCharacterBalloon(final Context context) {
		super(context);
	}
	/**
	 * コンストラクタです。
	 */
	public NewCharacterBalloon(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * コンストラクタです。
	 */
	public NewCharacterBalloon(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		setParams();
		loadImage();
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Utility.recycleBitmap(bg);
		// Nulling the field makes the next attach create a fresh bitmap, since loadImage only
		// creates one when bg is null.
		bg = null;
	}
	
	/**
	 * パラメータを設定します。
	 */
	void setParams() {
		getTextPaint().setFakeBoldText(true);
	}
	/**
	 * 画像を読み込みます。
	 */
	void loadImage() {
		float ds = getDisplayScale();
		// Clamping the scale to 1 keeps the off-screen bitmap no larger than 640x240.
		if (ds > 1) {
			ds = 1;
		}
		
		int w = (int)(BASE_W * ds);
		int h = (int)(BASE_H * ds);
		if (bg == null) {
			// 幅を偶数に揃える
			int alignW = w % 2;
			if (alignW > 0) {
				w += 2 - alignW;
			}
			bg = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		if (bg != null) {
			Canvas canvas = new Canvas(bg);
			ImageCache cache = ImageCache.getInstance();
			
			float cx = w * 0.5f;
			float cy = h * 0.5f;
			Bitmap balloon = cache.getBitmap(R.drawable.fr_balloons07_1);
			drawIcon(canvas, balloon, 1280, cx, cy, w, h);
			
			String msg = message;
			if (msg != null) {
				float dist_y = TEXT_DIST_Y * ds;
				// Uses the same wrap length of 12 as drawWrappingText below, so the counted lines
				// match the drawn ones.
				int lines = MyDraw.calcWrappingTextLines(msg, 12);
				// One line is centred vertically; more lines start half a line spacing higher, for
				// example 120 - 30 = 90 at scale 1 with two lines.
				float dy = lines <= 1 ? cy : (cy - 0.5f * dist_y);
				float dx = TEXT_X * ds;
				float size = TEXT_SIZE * ds;
				MyDraw md = getMyDraw();
				md.drawWrappingText(canvas, msg, 16, dx, dy, dist_y, size, 12, Color.BLACK);
			}
		}
	}
	
	@Override
	public void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (bg != null) {
			float cx = width * 0.5f;
			float cy = height * 0.5f;
			// The cached bitmap is drawn with the base 640x240 size passed to drawIcon, whatever
			// scale it was rendered at.
			drawIcon(canvas, bg, 256, cx, cy, BASE_W, BASE_H);
		}
	}
	
	/**
	 * メッセージを設定します。
	 * 
	 * @param message メッセージ
	 */
	public void setText(final String message) {
		// Only stores the text; loadImage, which runs on attach, is where it is read.
		this.message = message;
	}
}
