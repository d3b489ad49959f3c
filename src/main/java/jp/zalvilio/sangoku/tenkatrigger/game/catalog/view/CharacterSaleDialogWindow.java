/*
 * Confirmation dialog for selling characters. setCharacterList fills up to ten icon slots with
 * captive flags and sums the price and point of every non-null entry with a positive character id.
 * onDraw then lays the icons out in rows of five, with a mask over captive ones, and draws the
 * title plus one line for each total above zero. getPrice returns the summed price kept from the
 * last list.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CacheCharaIconBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.DialogWindowView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

public class CharacterSaleDialogWindow extends DialogWindowView {
	// ----------------------------------------------------------------------
	public final static int	BASE_W			= 590;
	public final static int	BASE_H			= 582;
	private final static int	ICON_SIZE		= 32;
	/**
	 * These sizes and positions are fractions of the view width; measured against BASE_W 590 they
	 * are 24, 40 and 36 units, and the title centre sits 64 units down.
	 */
	private final static float	MESSAGE_SIZE	= 0.040677965f;
	private final static float	PRICE_SIZE		= 0.06779661f;
	private final static float	TITLE_SIZE		= 0.06101695f;
	private final static int	SPACE_W			= 16;
	private final static float	TITLE_CENTER_Y	= 0.108474575f;
	// ------------------------------------------------------------
	private final static String STR_TITLE		= "武将を売却しますか？";
	// ------------------------------------------------------------
	private final static int	ICON_RES_ID_MONEY	= R.drawable.ic_coin01;
	private final static String	STR_TITLE_MONEY		= "銭獲得合計";
	// ------------------------------------------------------------
	private final static int	ICON_RES_ID_POINT	= R.drawable.ic_kompaku01;
	private final static String	STR_TITLE_POINT		= "魂魄獲得合計";
	// ----------------------------------------------------------------------
	private final static int MAX_CHARACTER_COUNT = 10;
	/**
	 * Slot i holds list entry i, so setCharacterList expects at most MAX_CHARACTER_COUNT entries.
	 */
	private final CacheCharaIconBitmap[] charaIcon = new CacheCharaIconBitmap[MAX_CHARACTER_COUNT];
	private final boolean[] isCaptive = new boolean[MAX_CHARACTER_COUNT];
	private int priceValue;
	private int pointValue;

	private final static float CHARACTER_ICON_SIZE = 68.0f;
	/**
	 * Against a 590-wide view the first icon is at x 80, icons are 90 apart, and the top reference
	 * line is at 106.
	 */
	private final static float CHARACTER_START_X = 0.13559322f;
	private final static float CHARACTER_DIST_X = 0.15254237f;
	private final static float CHARACTER_TOP = 0.17966102f;
	private final static int MAX_LINE_COUNT = 5;

	// ----------------------------------------------------------------------
	public CharacterSaleDialogWindow(Context context) {
		super(context);
	}

	public CharacterSaleDialogWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CharacterSaleDialogWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// ----------------------------------------------------------------------
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawCharacter(canvas);

		drawMessage(canvas);
	}

	// ----------------------------------------------------------------------
	private void drawCharacter(Canvas canvas)  {
		final ImageCache cache = ImageCache.getInstance();

		final Bitmap captiveIco = cache.getBitmap(R.drawable.mask_pow01);
		final float START_X = width * CHARACTER_START_X;
		final float DIST = width * CHARACTER_DIST_X;
		float dx = START_X;
		float dy = width * CHARACTER_TOP;

		// 行数に応じて開始位置を上にずらす
		int num = 0;
		for(CacheCharaIconBitmap b : charaIcon) {
			if(b != null) {
				num++;
			}
		}
		// The first row adds DIST before drawing, so a single row is pushed half a step lower than
		// the first of two rows. At width 590 one row sits at y 151, and two rows sit at 106 and
		// 196.
		dy += (num <= MAX_LINE_COUNT) ? -DIST/2 : -DIST;

		for(int i=0; i<MAX_CHARACTER_COUNT; i++) {
			// Every fifth slot starts a new row at START_X, and other slots move right by DIST
			// whether or not they hold an icon, so empty slots leave gaps.
			if((i % 5) == 0) {
				dx = START_X;
				dy += DIST;
			} else {
				dx += DIST;
			}
			final Bitmap bmp = CacheBitmap.getBitmap(charaIcon[i]);
			if(bmp != null) {
				drawIcon(canvas, bmp, 256+17, dx, dy, CHARACTER_ICON_SIZE);
				// The captive mask is drawn over the portrait at the same position and size.
				if(isCaptive[i]) {
					drawIcon(canvas, captiveIco, 256+17, dx, dy, CHARACTER_ICON_SIZE);
				}
			}
		}
	}

	// ----------------------------------------------------------------------
	private void drawMessage(Canvas canvas) {
		final float titleSize = width * TITLE_SIZE;
		float dx = width * 0.5f;
		float dy = width * TITLE_CENTER_Y;
		drawText(canvas, STR_TITLE, 0x00, dx, dy, titleSize, Color.WHITE);

		final DrawValueData[] DATA_TBL = {
			new DrawValueData(ICON_RES_ID_MONEY, STR_TITLE_MONEY, priceValue),
			new DrawValueData(ICON_RES_ID_POINT, STR_TITLE_POINT, pointValue),
		};

		// 値を描画する項目の数を数える
		int cnt = 0;
		for(DrawValueData d : DATA_TBL) {
			if(d.getValue() > 0) {
				cnt++;
			}
		}

		// Lines are centred vertically around base y 364: one line at 364, or two lines at 344 and
		// 384, since -40 × 1 / 2 = -20.
		if(cnt > 0) {
			final int y_gap = -40;
			int y = 364 + y_gap * (cnt-1) / 2;
			for(DrawValueData d : DATA_TBL) {
				final int value = d.getValue();
				if(value > 0) {
					drawGetValue(canvas, y, d.getRes_id(), d.getStr_title(), Integer.toString(value));
					y += -y_gap;
				}
			}
		}
	}

	// ----------------------------------------------------------------------
	private final void drawGetValue(Canvas c, float ty, int ic_res_id, String strTitle, String strValue) {
		Paint tp = getTextPaint();
		int opt = 0x10;
		float textSize = width * MESSAGE_SIZE;
		float textPriceSize = width * PRICE_SIZE;
        float ds = getDisplayScale();
		float iconW = ICON_SIZE * ds;
		tp.setTextSize(textSize);
		float txtTitleW = tp.measureText(strTitle);
		tp.setTextSize(textPriceSize);
		float txtValueW = tp.measureText(strValue);
		float spaceW    = SPACE_W * ds;

		float cx = width * 0.5f;
		// ty is in base units, so it is scaled by the display scale here, while x is centred from
		// the view width in pixels.
		float cy = ty * ds;
		// The icon, title, gap and value are measured first so the whole line can be centred on
		// the view. Each part is then drawn at x, and x moves past it.
		final float totalW = iconW + txtTitleW + spaceW + txtValueW;
		float x = cx - totalW * 0.5f;

		// アイコンを描画
		final ImageCache cache = ImageCache.getInstance();
		final Bitmap icon = cache.getBitmap(ic_res_id);
		drawIcon(c, icon, 256+16, x, cy, (float)ICON_SIZE);
		x += iconW;

		// タイトルテキストを描画
		drawText(c, strTitle, opt, x, cy, textSize, Color.WHITE);
		x += txtTitleW + spaceW;

		// 値を描画
		drawText(c, strValue, opt, x, cy, textPriceSize, Color.GREEN);
	}

	// ----------------------------------------------------------------------
	public void setCharacterList(ArrayList<UserCharacter> list) {
		// A null list leaves the previous slots and totals as they were. Entries without a
		// positive character id still set their captive flag but add no icon, price or point.
		if(list != null) {
			int i = 0;
			int price = 0;
			int point = 0;
			for(UserCharacter uc : list) {
				if(uc != null) {
					isCaptive[i] = uc.isCaptive();
					final int rid = uc.getChara_id();
					if(rid > 0) {
						price += uc.getPrice();
						point += uc.getPoint();
						charaIcon[i] = new CacheCharaIconBitmap(rid);
					}
				}
				// The index also advances for null entries, so slot positions follow list
				// positions.
				++i;
			}
			priceValue = price;
			pointValue = point;
		}
	}

	// ----------------------------------------------------------------------
	// ----------------------------------------------------------------------
	// 描画時に使用するデータ
	private static class DrawValueData {
		private final int res_id;
		private final String str_title;
		private final int value;

		public DrawValueData(final int res_id, final String str_title, final int value) {
			this.res_id = res_id;
			this.str_title = str_title;
			this.value = value;
		}

		public final int getRes_id() {
			return res_id;
		}

		public final String getStr_title() {
			return str_title;
		}

		public final int getValue() {
			return value;
		}
	}

	/**
	 * Returns the price total from the last non-null list passed to setCharacterList, or zero
	 * before any call.
	 */
	public int getPrice() {
		return priceValue;
	}
}
