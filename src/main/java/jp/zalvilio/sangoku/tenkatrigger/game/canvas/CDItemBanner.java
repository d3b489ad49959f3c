/*
 * Draws an item banner for a master item id: the long item icon filling the rectangle, a rarity
 * badge, the item name, and the held count followed by "×". Text shadow is on only while the text
 * is drawn. Text positions and sizes are fractions of a 390×74 base applied to the given width and
 * height.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;

public class CDItemBanner extends CanvasDrawer {
	private static final float BASE_W = 390; 
	private static final float BASE_H = 74;

	/**
	 * Anchors are fractions of the base banner; for a 195-wide banner the name x lands 192 units
	 * from the left, and TEXT_SIZE gives a name size of 13.
	 */
	private static final float NAME_X = 384 / BASE_W;
	private static final float NAME_Y = 20 / BASE_H;
	private static final float CAT_X = 384 / BASE_W;
	private static final float CAT_Y = 57 / BASE_H;
	
	private static final float TEXT_SIZE = 26 / 390f;
	
	private static final int TEXT_X_SIZE = 26;
	private static final int TEXT_CNT_SIZE = 22;
	
	private static final String STR_X = "×";
	
	private static final int FLAG_CC = 1280;
	private static final int FLAG_LT = 1297;
	private static final int FLAG_RC = 1056;
	
	private final MyDraw mMd = new MyDraw();

	/**
	 * Indexed directly by item rarity; entry 0 holds no resource.
	 */
	private static final int[] ITEM_RARITY_ICON_TBL = {
	    0,
	    R.drawable.licon_rarity_c,
	    R.drawable.licon_rarity_r,
	    R.drawable.licon_rarity_sr,
	    R.drawable.licon_rarity_ssr,
	    R.drawable.licon_rarity_ur,
	    R.drawable.licon_rarity_sp,
	    R.drawable.licon_rarity_l,
	};

	
	
	public CDItemBanner() {
		this.init();
	}
	
	private void init() {
		ScreenManager scm = ScreenManager.getInstance();
		float ds = scm.getDisplayScale();
		this.mMd.setDisplayScale(ds);
	}
	
	/**
	 * Exposes the drawer, so callers work with the same instance and its shadow setting.
	 */
	public MyDraw getMyDraw() {
		return this.mMd;
	}
	
	public void drawBanner(Canvas c, float x, float y, float w, float h, int item_id, int count) {
		MasterManager masMan = MasterManager.getInstance();
		MasterItem mi = masMan.getItem(item_id);
		// Unknown item ids draw nothing.
		if (mi == null) {
			return;
		}
		
		final ImageCache cache = ImageCache.getInstance();
		Bitmap bmp = cache.getItemLongIconBmp(mi);
		if (bmp != null) {
			float dx = x + 0.5f * w;
			float dy = y + 0.5f * h;
			this.mMd.drawIcon(c, bmp, CDItemBanner.FLAG_CC, dx, dy, w, h);
		}
		
		
		
		// レアリティアイコン表示
		int rare = mi.getRarity();
		// Rarities at or past the table length draw no badge.
		if (rare < ITEM_RARITY_ICON_TBL.length) {
			Bitmap bmp_rare = cache.getBitmap(ITEM_RARITY_ICON_TBL[rare]);
			if (bmp_rare != null) {
				this.mMd.drawIcon(c, bmp_rare, 1809, x, y, w, h);
			}
		}
		
		// The shadow flag is state on the shared MyDraw, so it is switched off again after the
		// count to keep it out of later drawing.
		this.mMd.setTextShadow(true);
		
		String name = mi.getName();
		if (name != null) {
			float dx = x + w * NAME_X;
			float dy = y + h * NAME_Y;
			float size = w * TEXT_SIZE;
			this.mMd.drawText(c, name, FLAG_RC, dx, dy, size, Color.WHITE);
		}

		String strCnt = Integer.toString(count);

	    MyDraw.DrawTextInfo[] STR_GET_COUNT_TBL = new MyDraw.DrawTextInfo[] {
	      new MyDraw.DrawTextInfo(strCnt, FLAG_RC, TEXT_CNT_SIZE, Color.WHITE, null, 0, 0),
	      new MyDraw.DrawTextInfo(STR_X, FLAG_RC, TEXT_X_SIZE, Color.WHITE, null, 0, 2),
	    };

	    // 所持数
	    float dx = x + w * NAME_X;
	    float dy = y + h * CAT_Y;
	    // The count table is scaled by w / BASE_W, the same ratio that stretches the banner.
	    this.mMd.drawTextTbl(c, dx, dy, w / BASE_W, STR_GET_COUNT_TBL);
				
		this.mMd.setTextShadow(false);
	}
}
