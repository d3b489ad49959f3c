/*
 * Draws a coin-lot information panel made of a title image, a pre-composed window bitmap and a
 * fixed caption. setLot creates the title CacheBitmap and calls createBg. createBg paints a
 * 600x480 bitmap in three layers: repeated background tiles, then a line image, then eight frame
 * pieces. onDraw draws whatever has been prepared. Before setLot, or after a detach, the title and
 * window are null and only the caption appears.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.lot.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class LotCoinInfoViewBack extends MyView {
	
	public static final float BASE_W = 600f;
	public static final float BASE_H = 552f;
	
	// くじベースパネル
	private static final int WINDOW_W = 600;
	private static final int WINDOW_H = 480;
	
	// タイトル
	private static final int TITLE_W = 600;
	private static final int TITLE_H = 128;
	
	// タイリング
	private static final int TILE_W = 128;
	private static final int TILE_H = 128;
	
	/**
	 * The tiled area is inset within the 600x480 window, running from x 8 to x 592 and from y 5 to
	 * y 469.
	 */
	private static final int TILING_START_X = 8;
	private static final int TILING_START_Y = 5;
	
	private static final int TILING_END_X = 592;
	private static final int TILING_END_Y = 469;
	
	private static final int CMN_FLAG = 1280;
	
	private static final String STR_CAPTION = "銭を使って武将を登用します";
	
	private CacheBitmap mTitle;
	private Bitmap mWindowImg;
	
	static final String TAG = LotCoinInfoViewBack.class.getSimpleName();
	//---------------------------------------------
	
	public LotCoinInfoViewBack(Context context) {
		super(context);
	}
	
	public LotCoinInfoViewBack(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public LotCoinInfoViewBack(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// With both references cleared, onDraw draws only the caption until setLot runs again.
		this.mTitle = null;
		this.mWindowImg = null;
	}
	
	//===========================================
	
	void loadImage() {
	}
	
	//===========================================
	
	public void onDraw(Canvas c) {
		float ds = this.getDisplayScale();
		
		float cx = this.width * 0.5f;
		float dy;
		
		//---------------------------------------
		// 背景
		if (this.mWindowImg != null) {
			// The window is drawn at y 544 base units with a different flag value from the title,
			// and horizontally at the view centre.
			dy = (544f) * ds;
			
			drawIcon(
					c,
					this.mWindowImg,
					258,
					cx, dy,
					WINDOW_W, WINDOW_H);
		}
		
		if (this.mTitle != null) {
			dy = 8f * ds;
			
			this.drawIcon(
					c,
					this.mTitle.get(),
					257,
					cx, dy,
					TITLE_W, TITLE_H);
		}
		
		//----------------------------------------
		// キャプション
		dy = 152f * ds;
		// The caption is drawn on every pass, whether or not setLot has run.
		this.drawText(
				c,
				STR_CAPTION,
				257,
				cx, dy,
				24f,
				0xFFFFFFFF);
	}
	
	/**
	 * Each call creates a new title wrapper and a new window bitmap, replacing the previous ones.
	 */
	public void setLot() {
		this.mTitle = new CacheBitmap("fr_title_zenikuji01");
		
		this.createBg();
	}
	
	private void createBg() {
		ImageCache cache = ImageCache.getInstance();
		
		//--------------------------------------------------
		// 背景タイル
		int w = Math.round(WINDOW_W);
		int h = Math.round(WINDOW_H);
		
		// ARGB_4444 stores 2 bytes per pixel, so this bitmap takes about 576,000 bytes.
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
		
		Bitmap tile = cache.getBitmap(R.drawable.bg_zenikuji01);
		
		Canvas canvas = new Canvas(bmp);
		
		//--------------
		for (int x = TILING_START_X; x < TILING_END_X; x += TILE_W) {
			for (int y = TILING_START_Y; y < TILING_END_Y; y += TILE_H) {
				// Each tile starts half a pixel before its slot and is one pixel larger, so
				// neighbouring tiles overlap slightly instead of meeting edge to edge.
				float dx = x - 0.5f;
				float dy = y - 0.5f;
				
				int tmp_tile_w = (TILING_END_X - x > TILE_W) ? TILE_W : TILING_END_X - x;
				float tile_w = tmp_tile_w + 1f;
				
				float tmp_tile_h = (TILING_END_Y - y > TILE_H) ? TILE_H : TILING_END_Y - y;
				float tile_h = tmp_tile_h + 1f;
				
				this.drawIcon(
						canvas,
						tile,
						CMN_FLAG | 273,
						dx, dy,
						tile_w, tile_h);
			} // for y
		} // for x
		
		//------------------------------------------
		// 各種装飾部品
		Bitmap lt = cache.getBitmap(R.drawable.fr_kuji_zeni01_1);
		Bitmap ct = cache.getBitmap(R.drawable.fr_kuji_zeni01_2);
		Bitmap rt = cache.getBitmap(R.drawable.fr_kuji_zeni01_3);
		Bitmap lc = cache.getBitmap(R.drawable.fr_kuji_zeni01_4);
		Bitmap rc = cache.getBitmap(R.drawable.fr_kuji_zeni01_5);
		Bitmap lb = cache.getBitmap(R.drawable.fr_kuji_zeni01_6);
		Bitmap cb = cache.getBitmap(R.drawable.fr_kuji_zeni01_7);
		Bitmap rb = cache.getBitmap(R.drawable.fr_kuji_zeni01_8);
		
		Bitmap line = cache.getBitmap(R.drawable.bg_zenikuji01_2);
		
		// ライン
		this.drawIcon(
				canvas,
				line,
				CMN_FLAG | 273,
				28f, 72f,
				544f, 56f);
		
		//------------------------------
		
		float dx;
		float dy;
		
		// The frame pieces are drawn last, over the tiles and the line. The top row is at y 0 and
		// the bottom row at y WINDOW_H. The side pieces start at y 127.5 and are 225 tall. The
		// right pieces are drawn at x 600 with their own flag values.
		dy = 0;
		
		dx = 128f;
		this.drawIcon(canvas, ct, CMN_FLAG | 273, dx - 0.5f, dy, 345f, 128f);
		dx = WINDOW_W;
		this.drawIcon(canvas, rt, CMN_FLAG | 289, dx, dy, 128f, 128f);
		this.drawIcon(canvas, lt, CMN_FLAG | 273, 0f, dy, 128f, 128f);
		
		dy = WINDOW_H;
		
		dx = 128f;
		this.drawIcon(canvas, cb, CMN_FLAG | 274, dx - 0.5f, dy, 345f, 128f);
		dx = WINDOW_W;
		this.drawIcon(canvas, rb, CMN_FLAG | 290, dx, dy, 128f, 128f);
		this.drawIcon(canvas, lb, CMN_FLAG | 274, 0f, dy, 128f, 128f);
		
		dy = 127.5f;
		this.drawIcon(canvas, lc, CMN_FLAG | 273, 0f, dy, 128f, 225f);
		dx = WINDOW_W;
		this.drawIcon(canvas, rc, CMN_FLAG | 289, dx, dy, 128f, 225f);
		
		// The window bitmap is published only after every layer has been painted, so onDraw never
		// sees it half built.
		this.mWindowImg = bmp;
	}

}
