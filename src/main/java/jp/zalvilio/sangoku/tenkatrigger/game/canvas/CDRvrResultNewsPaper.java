/*
 * Draws the newspaper panel of the realm-battle result screen: four stacked 96-unit background
 * bars with the newspaper image for the given situation centred over them. The two-argument form
 * draws at display scale. The five-argument form can compute positions at scale 1. getTotalHeight
 * reports the unscaled height the panel occupies.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResultData;

/**
 * RvR結果　新聞
 *
 */
public class CDRvrResultNewsPaper extends CanvasDrawer {
	public static final int BASE_W = 640;
	public static final int BASE_H = 384;//96 * 4
	
	private static final float COLUMN_W = 600f;
	private static final float COLUMN_H = 96f;
	private static final float NEWS_W = 502f;
	private static final float NEWS_H = 340f;

	//描画位置フラグ
	private static final int FLAG_CCT = 256;
	private static final int FLAG_CTT = 257;

	private final MyDraw mMd = new MyDraw();
	
	public CDRvrResultNewsPaper() {
		init();
	}
	
	private void init() {
		float ds = ScreenManager.getInstance().getDisplayScale();
		mMd.setDisplayScale(ds);
		mMd.getTextPaint().setFakeBoldText(true);
	}


	public void draw(Canvas c, float ctx, float cty, RvrResultData.SITUATION situation) {
		draw(c, ctx, cty, situation, true);
	}
	/**
	 * A null situation draws nothing. When is_enable_ds is false, positions are computed with
	 * scale 1. The ctx and cty arguments do not affect placement.
	 */
	public void draw(Canvas c, float ctx, float cty,
			RvrResultData.SITUATION situation, boolean is_enable_ds) {
		if(situation  != null){
			ImageCache cache = ImageCache.getInstance();
			float ds = (is_enable_ds) ? mMd.getDisplayScale() : 1f;

			float x = BASE_W * 0.5f * ds;
			
			Bitmap tmpbg = cache.getBitmap(R.drawable.senkyo_table_m01);

			float dist = 96f * ds;

			// Bars are placed at y 0, 96, 192 and 288 times the scale, filling the 384-unit
			// height.
			for(int i=0; i<4; i++){
				mMd.drawIcon(c, tmpbg, FLAG_CTT, x, dist * i, COLUMN_W, COLUMN_H);
			}

			// 192 is half of BASE_H, so the newspaper is centred vertically over the four bars.
			float y = 192f*ds;
			Bitmap news_paper = cache.getBitmap(situation.getIcon_rid());
			mMd.drawIcon(c, news_paper, FLAG_CCT, x, y, NEWS_W, NEWS_H);
		}
	}
	
	public int getTotalHeight() {
		// The height is returned unscaled, so callers multiply it by the display scale themselves.
		return BASE_H;
	}

}
