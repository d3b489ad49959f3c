/*
 * Paints a message strip. It centres the bar background in a fresh bitmap at the layout size,
 * draws one white text line starting near the left edge, and sets the result as the view's image.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

public class MessageBar extends MyImageView {
	private static final float BASE_W = 640f;
	private static final float BASE_H = 60f;
	private static final float TEXT_X = 0.0515625f;
	private static final float TEXT_SIZE = 0.0375f;
	
	public static final String MSG_SELECT_MENU = "メニューを選択してください";
	
	public MessageBar(Context context) {
		super(context);
	}

	public MessageBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MessageBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	void setParasm() {
		float scale = ScreenManager.getInstance().getDisplayScale();
		setDisplayScale(scale);
	}
	
	void loadImage() {
		ImageCache.getInstance();
		setBackgroundResource(R.drawable.naisei_message_bar01);
	}
	
	public void drawContent(String msg) {
		// A null message leaves the current image unchanged. A new bitmap is allocated on every
		// call instead of using the shared canvas.
		if (msg == null) return;
		int w = getLayoutParams().width;
		int h = getLayoutParams().height;
		if (w > 0 && h > 0) {
			Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(bmp);
			ImageCache cache = ImageCache.getInstance();
			Bitmap bg = cache.getBitmap(R.drawable.naisei_message_bar01);
			if (bg != null) {
				float cx = w * 0.5f;
				float cy = h * 0.5f;
				drawIcon(canvas, bg, 256, cx, cy, BASE_W, BASE_H);
			}
			// The position is rounded to whole pixels. For a 640-wide, 60-high bar the text starts
			// at x 33, y 30 with size 24.
			float dx = Math.round(w * TEXT_X);
			float dy = Math.round(h * 0.5f);
			float size = w * TEXT_SIZE;
			drawText(canvas, msg, 16, dx, dy, size, Color.WHITE);
			setImageBitmap(bmp);
		}
	}
}
