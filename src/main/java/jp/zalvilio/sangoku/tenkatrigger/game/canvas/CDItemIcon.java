/*
 * Draws an item's composite icon: the item picture, with a rarity badge, a category badge and a
 * cost mark placed relative to it, all laid out on a 64×64 base grid and stretched to the
 * requested size. The public draw overloads fill in defaults: the display scale of mMd and
 * ITEM_TYPE.ON. An item id is resolved through MasterManager, four bitmaps are fetched from
 * ImageCache, and the result goes to one private routine that positions each layer through MyDraw.
 * drawAlpha draws the same layers with additive blending, an optional tint and a clock-driven
 * pulse of alpha and size, then restores the shared paint. createIcon and createEquipIcon render
 * into new ARGB bitmaps.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache.ITEM_TYPE;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;

public class CDItemIcon extends CanvasDrawer {
	
	/**
	 * Extra flag bits ORed into the flag of every drawIcon call made here; zero until
	 * setFlagAppend is called.
	 */
	private int mFlagEx;
	/**
	 * Shared by all drawing in this class, so the xfermode and color matrix that drawAlpha sets on
	 * it apply to any draw made before they are reset.
	 */
	private final MyDraw mMd = new MyDraw();
	
	public CDItemIcon() {
		float ds = ScreenManager.getInstance().getDisplayScale();
		mMd.setDisplayScale(ds);
	}
	
	public final MyDraw getMyDraw() { return mMd; }
	
	private static final int FLAG_ICON = 256;
	private static final int FLAG_COST = 0;
	private static final int FLAG_RARITY = 290;
	
	/**
	 * Base layout size: sx = w / 64, so w = 128 gives sx = 2 and a rarity badge of 104×64.
	 */
	static final float BASE_W = 64;
	static final float BASE_H = 64;
	static final float RARITY_W = 52;
	static final float RARITY_H = 32;
	static final float CATEGORY_W = 32;
	static final float CATEGORY_H = 32;
	
	private static final int COST_W = 16;
	private static final int COST_H = 20;
	
	
	public final void draw(Canvas c, float x, float y, float w, float h, int item_id) {
		draw(c, x, y, w, h, item_id, ITEM_TYPE.ON);
	}
	public final void draw(Canvas c, float x, float y, float w, float h, int item_id, ITEM_TYPE type) {
		float scale = mMd.getDisplayScale();
		draw(c, x, y, w, h, scale, item_id, type);
	}
	
	public final void draw(Canvas c, float x, float y, float w, float h, MasterItem item) {
		float scale = mMd.getDisplayScale();
		draw(c, x, y, w, h, scale, item, ITEM_TYPE.ON);
	}
	
	public final void draw(Canvas c, float x, float y, float w, float h, float scale, int item_id) {
		draw(c, x, y, w, h, scale, item_id, ITEM_TYPE.ON);
	}
	
	public final void draw(Canvas c, float x, float y, float w, float h, float scale, MasterItem item) {
		draw(c, x, y, w, h, scale, item, ITEM_TYPE.ON);
	}
	
	public final void draw(Canvas c, float x, float y, float w, float h, float scale, int item_id, ITEM_TYPE type) {
		// An unknown id yields null and nothing is drawn.
		MasterItem mi = MasterManager.getInstance().getItem(item_id);
		if (mi != null) {
			draw(c, x, y, w, h, scale, mi, type);
		}
	}
	
	/**
	 * item must not be null, because getItem_cost is called on it unconditionally.
	 */
	public final void draw(Canvas c, float x, float y, float w, float h, float scale, MasterItem item, ITEM_TYPE type) {
		ImageCache cache = ImageCache.getInstance();
		Bitmap icon = cache.getItemIconBmp(item, type);
		Bitmap rarity = cache.getItemRarityIconBmp(item);
		Bitmap cat = cache.getItemCategoryIconBmp(item);
		Bitmap cost = cache.getItemCostIconBmp(item.getItem_cost());
		draw(c, x, y, w, h, scale, cat, cost, icon, rarity);
		
	}
	
	/**
	 * Nothing is drawn when icon is null. Layers go in the order icon, rarity, category, cost, so
	 * later ones sit on top. Offsets are multiplied by both sx and scale, but sizes only by sx.
	 * Example: w = h = 64 and scale = 2 put the rarity badge at (x+12, y−12) with size 52×32.
	 */
	private final void draw(Canvas c, float x, float y, float w, float h, float scale, Bitmap category, Bitmap cost, Bitmap icon, Bitmap rarity) {
		if (icon != null) {
			
			float sx = (w / BASE_W);
			float sy = (h / BASE_H);
			final int APPEND_FLAG = mFlagEx;
			
			float dx = x;
			float dy = y;
			mMd.drawIcon(c, icon, (FLAG_ICON | APPEND_FLAG), dx, dy, w, h);
			
			// レアリティ表示
			if (rarity != null) {
				float rx = dx + (6 * sx * scale);
				float ry = dy - (6 * sy * scale);
				mMd.drawIcon(c, rarity, (FLAG_RARITY | APPEND_FLAG), rx, ry, (RARITY_W * sx), (RARITY_H * sy));
			}
			
			// カテゴリ表示
			if (category != null) {
				float ctx = dx + (22 * sx * scale);
				float cty = dy + (18 * sy * scale);
				mMd.drawIcon(c, category, (FLAG_ICON | APPEND_FLAG), ctx, cty, (CATEGORY_W * sx), (CATEGORY_H * sy));
				// コスト表示
				mMd.drawIcon(c, cost, (FLAG_ICON | APPEND_FLAG), ctx, cty, (COST_W * sx), (COST_H * sy));
			}
		}
	}
	

	public final void drawAlpha(Canvas c, float x, float y, float w, float h, MasterItem item, int color_type, boolean is_comp_effect) {
		float scale = mMd.getDisplayScale();
		drawAlpha(c, x, y, w, h, scale, item, ITEM_TYPE.ON, color_type, is_comp_effect);
	}
	
	/**
	 * Uses ADD blending on API level 11 and later, and SCREEN on older devices.
	 */
	private static final PorterDuffXfermode sXferAdd = new PorterDuffXfermode((Build.VERSION.SDK_INT >= 11) ? PorterDuff.Mode.ADD : PorterDuff.Mode.SCREEN);
	public final void drawAlpha(Canvas c, float x, float y, float w, float h, float scale, MasterItem item, ImageCache.ITEM_TYPE type, int color_type, boolean is_comp_effect) {
		ImageCache cache = ImageCache.getInstance();
		Bitmap icon = cache.getItemIconBmp(item, type);
		Bitmap rarity = cache.getItemRarityIconBmp(item);
		Bitmap cat = cache.getItemCategoryIconBmp(item);
		Bitmap cost = cache.getItemCostIconBmp(item.getItem_cost());
		drawAlpha(c, x, y, w, h, scale, cat, cost, icon, rarity, color_type, is_comp_effect, getDrawLightEffectAlpha(), getDrawLightEffectScale());
	}
	
	/**
	 * alpha and icon_scale are sampled from the clock by the caller, so repeated frames pulse.
	 */
	private final void drawAlpha(Canvas c, float x, float y, float w, float h, float scale, Bitmap category, Bitmap cost, Bitmap icon, Bitmap rarity, int color_type, boolean is_comp_effect, int alpha, float icon_scale) {
		if (icon != null) {
			// 加算合成で描画
			Paint ip = mMd.getIconPaint();
			ip.setXfermode(sXferAdd);
			
			// Any other color_type leaves the color matrix as it currently is.
			switch (color_type) {
			case COLOR_TYPE_NOMAL:
				{
					final float C = 0.5882353f;
					mMd.setColorMatrix(1, C, C, C);
				}
				break;
			case COLOR_TYPE_MULTI:
				{
					mMd.setColorMatrix(1, 0.7058824f, 0.15686275f, 1);
				}
				break;
			default:
				break;
			}
			// With is_comp_effect the icon is enlarged; sx and sy derive from the enlarged size,
			// so the badges grow and shift with it.
			float icon_scale_w = is_comp_effect ? w * icon_scale : w;
			float icon_scale_h = is_comp_effect ? h * icon_scale : h;
			float sx = (icon_scale_w / BASE_W);
			float sy = (icon_scale_h / BASE_H);
			final int APPEND_FLAG = mFlagEx;
			
			float dx = x;
			float dy = y;
			mMd.drawIcon(c, icon, (FLAG_ICON | APPEND_FLAG), dx, dy, icon_scale_w, icon_scale_h, alpha);
			
			// レアリティ表示
			if (rarity != null) {
				float rx = dx + (6 * sx * scale);
				float ry = dy - (6 * sy * scale);
				mMd.drawIcon(c, rarity, (FLAG_RARITY | APPEND_FLAG), rx, ry, (RARITY_W * sx), (RARITY_H * sy), alpha);
			}
			
			// カテゴリ表示
			if (category != null) {
				float ctx = dx + (22 * sx * scale);
				float cty = dy + (18 * sy * scale);
				mMd.drawIcon(c, category, (FLAG_ICON | APPEND_FLAG), ctx, cty, (CATEGORY_W * sx), (CATEGORY_H * sy), alpha);
				// コスト表示
				mMd.drawIcon(c, cost, (FLAG_ICON | APPEND_FLAG), ctx, cty, (COST_W * sx), (COST_H * sy), alpha);
			}
			// Restores plain blending and color so later draws through mMd are not additive or
			// tinted.
			ip.setXfermode(null);
			mMd.resetColorMatrix();
		}
	}
	
	
	public static final int COLOR_TYPE_NOMAL = 0; 
	public static final int COLOR_TYPE_MULTI = 1;
	
	/**
	 * The icon side is 0.6956522 of the bitmap side divided by the display scale, then squared to
	 * the larger side. Example: w = 100, h = 80, ds = 1 gives iw = 69.6 and ih = 55.7, so both
	 * become 69.6.
	 */
	public final Bitmap createIcon(int w, int h, int item_id) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		
		float ds = mMd.getDisplayScale();
		float iw = (w * 0.6956522f) / ds;
		float ih = (h * 0.6956522f) / ds; 
		if (iw > ih) {
			ih = iw;
		} else {
			iw = ih;
		}
		// Centre coordinates use integer division, so odd sizes round down.
		draw(c, (w / 2), (h / 2), iw, ih, item_id);
		
		return b;
	}
	
	/**
	 * Unlike createIcon, the size is not squared. An item id of 0 draws a fixed placeholder
	 * drawable instead of an item.
	 */
	public final Bitmap createEquipIcon(int w, int h, int item_id) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		
		float ds = mMd.getDisplayScale();
		float iw = (w * 0.6956522f) / ds;
		float ih = (h * 0.6956522f) / ds; 
		
		if (item_id != 0) {
		draw(c, (w / 2), (h / 2), iw, ih, item_id);
		} else {
			ImageCache cache = ImageCache.getInstance();
			Bitmap ico =  cache.getBitmap(R.drawable.ic_item00);
			mMd.drawIcon(c, ico, (FLAG_ICON | mFlagEx), (w / 2), (h / 2), iw, ih);
		}
		
		return b;
	}
	
	public void setFlagAppend(int flag) {
		this.mFlagEx = flag;
	}
	
	/**
	 * One pulse lasts 1500 ms, and the sine argument wraps every 3000 ms.
	 */
	private static final long LIGHT_ANIM_DISP_TIME = 750 * 2;
	private static final long LIGHT_ANIM_FREQ_TIME = LIGHT_ANIM_DISP_TIME * 2;
	private static final float MIN_SCALE = 1.0f;
	private static final float MAX_SCALE = 1.25f;
	private static final float MAX_ALPHA = 255.0f;
	
	/**
	 * (t mod 3000)·π/1500 runs over [0, 2π), so |sin| peaks twice per cycle, at 750 and 2250 ms,
	 * and is 0 at 0 and 1500 ms. The peak alpha is 240, not 255.
	 */
	private final int getDrawLightEffectAlpha() {
		return (int)(240.0 * Math.abs(Math.sin(System.currentTimeMillis() % LIGHT_ANIM_FREQ_TIME * Math.PI / LIGHT_ANIM_DISP_TIME)));
	}
	
	private final float getDrawLightEffectScale() {
		// The clock is read again here, so the result can differ slightly from the alpha used in
		// the same frame. At alpha 240 this gives 1 + 240/255·0.25 ≈ 1.235.
		return MIN_SCALE + ((getDrawLightEffectAlpha() / MAX_ALPHA) * (MAX_SCALE - MIN_SCALE));
	}
	
}
