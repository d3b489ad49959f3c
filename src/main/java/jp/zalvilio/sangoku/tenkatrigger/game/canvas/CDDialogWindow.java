/*
 * Draws a dialog frame stretched to height pvh from three images: top and bottom keep their own
 * scaled heights, and the middle piece is stretched to fill the gap between them, all centred on
 * cx. The caller passes a ResourceInfo array indexed by TOP, MIDDLE and BOTTOM, each holding a
 * drawable id with its design width and height, which are multiplied by the display scale.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

//ƒ_ƒCƒAƒƒO•`‰æ
public class CDDialogWindow extends CanvasDrawer
{
	public static final int PIVOT_CC 	= 0;
	public static final int PIVOT_CT	= 1;
	public static final int PIVOT_CB 	= 2;
	public final static int TARGET_SIZE = 256;
	public final static int CANCEL_DS 	= 1024;
	
	public static final int TOP 	= 0;
	public static final int MIDDLE 	= 1;
	public static final int BOTTOM 	= 2;
	MyDraw mMd;
	/**
	 * Width and height are design sizes, multiplied by the display scale and rounded up before
	 * drawing.
	 */
	public static class ResourceInfo
	{
		int res_id;
		int w;
		int h;
		public ResourceInfo( int res_id , int w , int h )
		{
			this.res_id 	= res_id;
			this.w 			= w;
			this.h 			= h;
		}
	}
	public CDDialogWindow(  )
	{
		init();
	}
	private void init()
	{
		mMd = new MyDraw();
		final float disp_scale = ScreenManager.getInstance().getDisplayScale();
		mMd.setDisplayScale(disp_scale);
	}
	public void draw( Canvas canvas , float cx , float cy , float pvw , float pvh , ResourceInfo[] RES_TBL )
	{
		final ImageCache img_cache = ImageCache.getInstance();
		
		final ResourceInfo RES_T = RES_TBL[TOP];
		final ResourceInfo RES_M = RES_TBL[MIDDLE];
		final ResourceInfo RES_B = RES_TBL[BOTTOM];
		final Bitmap bmp_t = img_cache.getBitmap(RES_T.res_id);
		final Bitmap bmp_m = img_cache.getBitmap(RES_M.res_id);
		final Bitmap bmp_b = img_cache.getBitmap(RES_B.res_id);

		final float ds = ScreenManager.getInstance().getDisplayScale();
		//***************************************************
		//à¯Ç´ä›ÇœåǮ˚ÇÒÇ≈ÇΩÇØÇ«é¿é ÇÃÇ∆Ç±ÇÎÇ†ÇÒÇµä›ÇÿÇÁ
		final float toh = (float) Math.ceil(RES_T.h*ds);
		final float tty = (float) Math.ceil(cy-0.5f*pvh);
		final float bth = (float) Math.ceil(RES_B.h*ds);
		// Top of the bottom piece, placed so its lower edge sits at cy + pvh/2.
		final float bty = (float) Math.ceil(0.5f*pvh + cy-bth);
		final float mty = tty + toh;		//ëÊ2àà
		// The middle fills from the top piece's end to the bottom piece's start; if pvh is smaller
		// than both ends together it becomes zero or negative.
		final float mdh = bty-mty;
		
		//***************************************************
		//è„íÜâ∫==============================================================
		// 1281: centred horizontally, anchored at the top edge
		if( bmp_m!=null )
		{
			final float w = (float) Math.ceil(RES_M.w*ds);
			mMd.drawIcon(canvas, bmp_m, 1281, cx, mty , w , mdh );
		}
		if( bmp_t!=null )
		{
			final float w = (float) Math.ceil(RES_T.w*ds);
			mMd.drawIcon(canvas, bmp_t, 1281, cx, tty , w , toh );
		}		
		if( bmp_b!=null )
		{
			final float w = (float) Math.ceil(RES_B.w*ds);
			mMd.drawIcon(canvas, bmp_b, 1281, cx, bty , w , bth );
		}		
	}
}
