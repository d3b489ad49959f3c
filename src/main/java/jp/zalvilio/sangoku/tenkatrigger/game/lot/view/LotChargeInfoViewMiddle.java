/*
 * Draws a window frame from eight built-in drawables: a top row, a bottom row and two side
 * columns, with no centre piece. The bottom row is anchored 756 base units down, and the pieces
 * are placed relative to the view's horizontal centre. The pieces are wrapped as CacheBitmap
 * objects when the view attaches and released when it detaches. onDraw reads them through
 * CacheBitmap.getBitmap.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.lot.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class LotChargeInfoViewMiddle extends MyView {
	
	public static final int TITLE_W = 600;
	public static final int TITLE_H = 160;
	
	public static final int WINDOW_W = 600;
	public static final int WINDOW_H = 668;
	
	public static final float BASE_W = 600f;
	public static final float BASE_H = 764f;
	
	// 背景パーツ画像群（システム内蔵）
	private static final int[] BG_PARTS_TBL = new int[]{
			R.drawable.fr_kuji_charges01_1,
			R.drawable.fr_kuji_charges01_2,
			R.drawable.fr_kuji_charges01_3,
			R.drawable.fr_kuji_charges01_4,
			R.drawable.fr_kuji_charges01_5,
			R.drawable.fr_kuji_charges01_6,
			R.drawable.fr_kuji_charges01_7,
			R.drawable.fr_kuji_charges01_8,
	};
	
	/**
	 * Filled one entry per drawable by loadImage when the view attaches.
	 */
	private final CacheBitmap[] cbBgParts = new CacheBitmap[BG_PARTS_TBL.length];
	
	static final String TAG = LotChargeInfoViewMiddle.class.getSimpleName();

	public LotChargeInfoViewMiddle(Context context) {
		super(context);
	}
	
	public LotChargeInfoViewMiddle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public LotChargeInfoViewMiddle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Loading on attach means each attach creates fresh wrappers, pairing with the release on
		// detach.
		this.loadImage();
	}
	
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		CacheBitmap.releaseCacheBitmap(this.cbBgParts);
	}
	
	//===========================================
	
	private final void loadImage() {
		// Keeps the array slot in step with the table position, so part i comes from
		// BG_PARTS_TBL[i].
		int index = 0;
		
		for (int res_id : BG_PARTS_TBL) {
			this.cbBgParts[index] = new CacheBitmap(res_id);
			
			index++;
		}
	}
	
	public void onDraw(Canvas c) {
		float ds = this.getDisplayScale();
		
		float cx = this.width * 0.5f;
		
		// Bottom anchor of the frame; the whole view is BASE_H (764) tall.
		float dy = 756f * ds;
		
		//---------------------------------------
		// 背景
		this.drawBg(c, cx, dy, ds);
	}
	
	//==========================================================================
	
	private void drawBg(Canvas c, float cx, float by, float ds) {
		Bitmap lt = CacheBitmap.getBitmap(this.cbBgParts[0]);
		Bitmap ct = CacheBitmap.getBitmap(this.cbBgParts[1]);
		Bitmap rt = CacheBitmap.getBitmap(this.cbBgParts[2]);
		
		Bitmap lc = CacheBitmap.getBitmap(this.cbBgParts[3]);
		Bitmap rc = CacheBitmap.getBitmap(this.cbBgParts[4]);
		
		Bitmap lb = CacheBitmap.getBitmap(this.cbBgParts[5]);
		Bitmap cb = CacheBitmap.getBitmap(this.cbBgParts[6]);
		Bitmap rb = CacheBitmap.getBitmap(this.cbBgParts[7]);
		
		//------------------------------
		
		float dy;
		float dx;
		
		// The top row is WINDOW_H above the bottom anchor; at scale 1 this gives 756 - 668 = 88.
		dy = by - WINDOW_H * ds;
		
		// The centre piece starts 172 base units left of centre and is 345 wide. The right piece
		// is drawn at centre + 300, the right edge of the 600-wide base, with its own flag value.
		// The left piece is drawn at x 0.
		dx = cx + -172f * ds;
		this.drawIcon(c, ct, 273, dx, dy, 345f, 128f);
		dx = cx + 300f * ds;
		this.drawIcon(c, rt, 289, dx, dy, 128f, 128f);
		this.drawIcon(c, lt, 273, 0f, dy, 128f, 128f);
		
		dy = by;
		
		dx = cx + -172f * ds;
		this.drawIcon(c, cb, 274, dx, dy, 345f, 128f);
		dx = cx + 300f * ds;
		this.drawIcon(c, rb, 290, dx, dy, 128f, 128f);
		this.drawIcon(c, lb, 274, 0f, dy, 128f, 128f);
		
		// The side columns begin 128 base units below the top row; at scale 1 this gives 756 - 540
		// = 216, with a 413-tall piece.
		dy = by + -(WINDOW_H - 128f) * ds;
		this.drawIcon(c, lc, 273, 0f, dy, 128f, 413f);
		dx = cx + 300f * ds;
		this.drawIcon(c, rc, 289, dx, dy, 128f, 413f);
	}

}
