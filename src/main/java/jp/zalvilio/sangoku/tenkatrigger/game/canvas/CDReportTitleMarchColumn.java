/*
 * Draws a fixed table header row: a background strip, two icons set symmetrically either side of
 * x, and a bold title string at x. The display scale is read once at construction, and it
 * multiplies every offset and size unless the caller opts out.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

public class CDReportTitleMarchColumn extends CanvasDrawer {
	public static final float BASE_W = 600.0f;
	public static final float BASE_H = 96.0f;

	private static final int FLAG_CC  = 1280;		//x, y中央
	private static final int FLAG_CT  = 1281;
	
	private final MyDraw mMd  = new MyDraw();

	private void init(){
    	final float dx = ScreenManager.getInstance().getDisplayScale();

    	mMd.setDisplayScale(dx);
    	mMd.getTextPaint().setFakeBoldText(true);		//太字
	}

    public CDReportTitleMarchColumn(){
    	init();
    }

	private static final int ICON_OFS_X = 161;
	private static final int TITLE_SIZE = 30;
    public void draw(Canvas c, float x, float y){
    	// Uses the display scale captured at construction.
    	draw(c, x, y, true);	//拡縮あり
    }

    public void draw(Canvas c, float x, float y, boolean is_enable_ds){
    	final ImageCache ic = ImageCache.getInstance();
		// With scaling off, every offset falls back to its base units, so the icons sit exactly
		// 161 left and right of x. With a scale of 1.5 they sit 241.5 away.
		final float dx = (is_enable_ds)? mMd.getDisplayScale(): 1.0f;

		//背景
		Bitmap base = ic.getBitmap(R.drawable.senkyo_table_t01);
		float w = BASE_W * dx;
		float h = BASE_H * dx;
    	mMd.drawIcon(c, base, FLAG_CT, x, y, w, h);

		//アイコン
		float chx, ung, aft;
		base = ic.getBitmap(R.drawable.ic_senkyo_table_t_time);
		w = 52.0f * dx;
		chx = y + (48 * dx);
		ung = x - (ICON_OFS_X * dx);
		aft = x + (ICON_OFS_X * dx);
		mMd.drawIcon(c, base, FLAG_CC, ung, chx, w);

		base = ic.getBitmap(R.drawable.ic_senkyo_table_t_item);
		mMd.drawIcon(c, base, FLAG_CC, aft, chx, w);
		
		float size = TITLE_SIZE * dx;
		chx = y + (50 * dx);
		mMd.drawText(c, "進軍速度・アイテム", FLAG_CC, x, chx, size, Color.BLACK);
	}
}
