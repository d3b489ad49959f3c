/*
 * Draws a city rank badge. It picks one of three bitmaps from the shared image cache by type and
 * draws it into the given box. It then writes the score text over the badge, offset by an amount
 * scaled by box height over 64 and by the display scale read at construction.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CanvasDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

public class PvpCDCityRankIcon extends CanvasDrawer {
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
	
	static final float BASE_W = 64.0f;
	static final float BASE_H = 64.0f;
	
	public PvpCDCityRankIcon() {
		init();
	}
	
	private void init() {
		float ds = ScreenManager.getInstance().getDisplayScale();
		mMd.setDisplayScale(ds);
	}
	
	public void draw(Canvas c, float x, float y, float w, float h, final Type type, final int score)
	{
		draw(c, x, y, w, h, type, score, String.valueOf(score));
	}
	
	public void draw(Canvas c, float x, float y, float w, float h, final Type type, final int score_num, final String score_str)
	{
		final ImageCache cache = ImageCache.getInstance();
		final float ds = mMd.getDisplayScale();
		
		Bitmap icon = null;
		switch(type) {
		case OWN:
			icon = cache.getBitmap(R.drawable.ic_matchup_rank01);
			break;
		case ENEMY:
			icon = cache.getBitmap(R.drawable.ic_matchup_rank01_e);
			break;
		case RARE:
			icon = cache.getBitmap(R.drawable.ic_matchup_rank01_r);
			break;
		}
		
		// If the cache returns no bitmap, the score text is skipped too.
		if (icon != null) {
			mMd.drawIcon(c, icon, 256, x, y, w, h);
			
			float sy = h / 64.0f;
			float dx = x;
			// Example: h = 128 and ds = 1.5 give sy = 2 and dy = y + 6. The text size of 22 is not
			// scaled by sy.
			float dy = y + (2.0f * sy) * ds;
			mMd.drawText(c, score_str, 256, dx, dy, 22, -1);
		}
	}
}
