/*
 * Renders a title label into an offscreen bitmap and shows it as this image view's content.
 * drawContent sizes the bitmap from the layout params, then draws a framed background from a right
 * cap, a mirrored left cap and a stretched centre, then the Type's icon and its title text. The
 * bitmap is created on the first call, reused on later calls, and recycled on detach. drawContent
 * needs layout params with a positive width and height, or it returns without drawing.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;

public class LabelUseItem extends MyImageView {
	public static final int WIDTH = 352;
	public static final int HEIGHT = 64;

	public static final float BASE_W = 352f;
	private static final float TITLE_X = 75;

	private Bitmap mBg;

	/**
	 * コンテント種別
	 */
	public static enum Type {
		/**
		 * Each constant holds the title text, a text size that drawContent scales by the display
		 * scale, and the icon drawable.
		 */
		FOOD_ITEM("進軍時間・アイテム選択", 25, R.drawable.ic_title_time01),
		ITEM("アイテム選択", 26, R.drawable.ic_title_time02),
		;

		String title;
		int size;
		int icon;

		Type(String title, int size, int icon) {
			this.title = title;
			this.size = size;
			this.icon = icon;
		}
	}

	public LabelUseItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LabelUseItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LabelUseItem(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Recycling frees the offscreen bitmap, and clearing mBg makes the next drawContent create
		// a new one.
		if(mBg != null){
			mBg.recycle();
			mBg = null;
		}
	}

	public void drawContent(Type type) {
		final float width = getLayoutParams().width;
		final float height = getLayoutParams().height;

		Bitmap bmp = mBg;
		// The first call creates the bitmap at the layout size; later calls draw into the same
		// bitmap.
		if (bmp == null) {
			final int bmpWidth = getLayoutParams().width;
			final int bmpHeight = getLayoutParams().height;

			// Wrap-content or match-parent params are negative, and a zero size is rejected too,
			// so nothing is drawn in those cases.
			if (bmpWidth <= 0 || bmpHeight <= 0) {
				return;
			}

			bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_4444);
			mBg = bmp;
		}

		float ds = getDisplayScale();
		Bitmap img = null;
		final ImageCache cache = ImageCache.getInstance();
		final Canvas canvas = new Canvas(bmp);
		final MyDraw md = getDrawer();

		// Clears what an earlier call drew into the reused bitmap.
		md.drawClear(canvas);

		// 背景
		Bitmap center = cache.getBitmap(R.drawable.fr_06_1);
		Bitmap right = cache.getBitmap(R.drawable.fr_06_2);
		if(center != null && right != null){
			float y = .5f*height;
			// 右端と、反転した左端
			drawIcon(canvas, right, 288, width, y, 24f, 40f);
			// The same right cap is drawn with a negative width of -24 to mirror it as the left
			// cap.
			drawIcon(canvas, right, 272, (int)(24f*ds), y, -24f, 40f);
			float x = width*.5f;
			float baseW = width/ds;
			float baseH = height/ds;
			// The width is worked out in unscaled units by dividing by ds. For example, 704 px at
			// ds 2 gives 352, minus 46 for the caps leaves 306.
			float scaleW = baseW - 46f;
			float scaleH = baseH - 12f;
			drawIcon(canvas, center, 256, x, y, scaleW, 40f);
		}

		// アイコン
		img = cache.getBitmap(type.icon);
		if(img != null){
			float x = 42f*ds;
			float y = .5f*height;
			drawIcon(canvas, img, 256, x, y, 52f, 52f);
		}

		// 見出し
		float x = 75f*ds;
		float y = .5f*height;
		// The Type's text size is multiplied by the display scale, since drawText gets it already
		// scaled.
		float size = (float)type.size*ds;
		drawText(canvas, type.title, 16, x, y, size, Color.WHITE);

		// The finished bitmap becomes the view's image, so drawContent must be called again to
		// change the label.
		setImageBitmap(bmp);
	}
}
