/*
 * Draws one shop list row: a background frame, an item icon, an optional price plate, and white
 * name and comment text above a colored price line. setItem chooses the bitmaps, the price text
 * and the price color from the category and the special flag. onDraw then paints only the fields
 * that are non-null, placing most elements at fixed fractions of the view's width and height. Each
 * constructor applies the screen's display scale first.
 */
package jp.zalvilio.sangoku.tenkatrigger.shop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class ShopListColumn extends MyView {
	/**
	 * Restore and expand both take the ticket-priced branch in setItem; any other category is
	 * priced in 円.
	 */
	public static final int CATEGORY_RESTORE = 98;
	public static final int CATEGORY_EXPAND = 99;

	public static final int WIDTH = 600;
	public static final int HEIGHT = 146;

	/**
	 * Positions are fractions of the view size: for a 600 by 146 row, TEXT_X gives x = 100 and
	 * NAME_Y gives y ≈ 40.
	 */
	private static final float TEXT_X = 0.1667f;
	private static final float ICON_X = 0.1f;

	private static final float NAME_SIZE = 0.04458f;
	private static final float NAME_Y = 0.274f;

	private static final float COMMENT_SIZE = 0.03242f;
	private static final float COMMENT_Y = 0.4795f;

	private static final float PRICE_SIZE = 0.04285f;
	private static final float PRICE_X = 0.18333334f;
	private static final float PRICE_Y = 0.7123288f;

	private String name;
	private String comment;
	private String price;

	private int price_color;
	private Bitmap price_base;
	private int price_base_w;
	private int price_base_h;
	private Bitmap bg;
	private Bitmap ico;

	public ShopListColumn(Context context) {
		super(context);

		setParams();
		loadImage();
	}

	public ShopListColumn(Context context, AttributeSet attrs) {
		super(context, attrs);

		setParams();
		loadImage();
	}

	public ShopListColumn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setParams();
		loadImage();
	}

	void setParams() {
		ScreenManager screenMan = ScreenManager.getInstance();
		float dscale = screenMan.getDisplayScale();
		setDisplayScale(dscale);
	}

	void loadImage() {
	}

	@Override
	public void onDraw(Canvas canvas) {
		float ds = getDisplayScale();

		// frame
		if (bg != null) {
			float dx = 0.5f * width;
			float dy = 0.5f * height;
			drawIcon(canvas, bg, 256, dx, dy, WIDTH, (float)HEIGHT);
		}

		// icon
		if (ico != null) {
			float dx = ICON_X * width;
			float dy = 0.5f * height;
			drawIcon(canvas, ico, 256, dx, dy, 64, 64);
		}

		// price base
		if (price_base != null) {
			// Unlike the other elements, the price plate sits at a fixed offset multiplied by the
			// display scale, so it does not follow the view's width.
			float dx = 103 * ds;
			float dy = 103 * ds;
			int w = price_base_w;
			int h = price_base_h;
			drawIcon(canvas, price_base, 272, dx, dy, w, h);
		}

		// name
		if (name != null) {
			float dx = TEXT_X * width;
			float dy = NAME_Y * height;
			// Text size follows the view width; for example, 0.04458 × 600 ≈ 26.7 for the name.
			float size = NAME_SIZE * width;
			drawText(canvas, name, 16, dx, dy, size, Color.WHITE);
		}

		// comment
		if (comment != null) {
			float dx = TEXT_X * width;
			float dy = COMMENT_Y * height;
			float size = COMMENT_SIZE * width;
			drawText(canvas, comment, 16, dx, dy, size, Color.WHITE);
		}

		// price
		if (price != null) {
			float dx = PRICE_X * width;
			float dy = PRICE_Y * height;
			float size = PRICE_SIZE * width;
			drawText(canvas, price, 16, dx, dy, size, price_color);
		}
	}

	public void setItem(String name, String comment, String image, int price, int category, boolean isSpecial) {
		this.name = name;
		this.comment = comment;

		// Cleared first so that a non-special item does not keep a plate left from an earlier call
		// on this view.
		price_base = null;
		price_base_h = 0;
		price_base_w = 0;

		ImageCache cache = ImageCache.getInstance();
		StringBuilder sb = new StringBuilder();
		switch (category) {
			case CATEGORY_EXPAND:
			case CATEGORY_RESTORE:
				// A special item always gets the bg03 frame; otherwise restore and expand rows use
				// bg02. A price of 5 becomes 三国札×5消費, drawn in red.
				bg = cache.getBitmap((isSpecial) ? R.drawable.fr_goods_bg03 : R.drawable.fr_goods_bg02);
				sb.append("三国札×").append(price).append("消費");
				price_color = Color.RED;
				if (isSpecial) {
					price_base = cache.getBitmap(R.drawable.fr_expand01);
					price_base_w = 234;
					price_base_h = 32;
				}
				break;
			default:
				bg = cache.getBitmap((isSpecial) ? R.drawable.fr_goods_bg03 : R.drawable.fr_goods_bg01);
				// Regular items pass the price through TextConverter and add 円, drawn in green;
				// non-special ones use bg01.
				sb.append(TextConverter.convInt2CommaSeparatedValue(price)).append("円");
				price_color = Color.GREEN;
				if (isSpecial) {
					price_base = cache.getBitmap(R.drawable.fr_price01);
					price_base_w = 154;
					price_base_h = 32;
				}
				break;
		}
		this.price = sb.toString();

		ico = cache.getBitmap(image);
	}
}
