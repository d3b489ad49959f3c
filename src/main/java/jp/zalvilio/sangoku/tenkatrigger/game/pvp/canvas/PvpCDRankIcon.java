/*
 * Draws a ranking badge the same way as the city badge: one of three cached bitmaps chosen by
 * type, drawn into the box, with the rank number over it. Here a 104-unit base scales both the
 * text offset and the text size.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CanvasDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

public class PvpCDRankIcon extends CanvasDrawer {
	/**
	 * カテゴリ
	 */
	public static enum Type {
		/** 自軍基地 */
		OWN,
		/** 敵軍基地 */
		ENEMY,
		/** レア基地 */
		RARE,
	}
	
	private final MyDraw mMd = new MyDraw();
	
	static final float BASE_W = 104.0f;
	static final float BASE_H = 104.0f;
	
	public PvpCDRankIcon() {
		init();
	}
	
	private void init() {
		float ds = ScreenManager.getInstance().getDisplayScale();
		mMd.setDisplayScale(ds);
	}
	
	public void draw(Canvas c, float x, float y, float w, float h, final Type type, final int rank_num)
	{
		final ImageCache cache = ImageCache.getInstance();
		final float ds = mMd.getDisplayScale();
		
		Bitmap icon = null;
		switch(type) {
		case OWN:
			icon = cache.getBitmap(R.drawable.ic_matchup_rank02);
			break;
		case ENEMY:
			icon = cache.getBitmap(R.drawable.ic_matchup_rank02_e);
			break;
		case RARE:
			icon = cache.getBitmap(R.drawable.ic_matchup_rank02_r);
			break;
		}
		
		// Without a bitmap, no rank text is drawn either.
		if (icon != null) {
			mMd.drawIcon(c, icon, 256, x, y, w, h);
			
			float sy = h / 104.0f;
			float dx = x;
			float dy = y + (7.0f * sy) * ds;
			// Example: h = 52 gives sy = 0.5, so the text size is 15 and dy = y + 3.5 × ds.
			float size = 30.0f * sy;
			
			// 順位が負の場合は「-」を表示
			String s = "-";
			// Zero counts as a real rank and prints "0"; only negative values show the dash.
			if( 0 <= rank_num ) {
				s = Integer.toString( rank_num );
			}
			mMd.drawText(c, s, 256, dx, dy, size, -1);
		}
	}
}
