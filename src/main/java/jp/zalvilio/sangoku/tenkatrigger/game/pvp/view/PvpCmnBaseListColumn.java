package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

/**
 * PvPの対人戦関連のリスト画面用のView. 具体的には上下の縄だけを制御している
 * 
 */
public class PvpCmnBaseListColumn extends MyView {

	// 定数
	// 縄の位置
	private static final float ROPE_SIDE_OFFSET = 278.0f;

	// 縄画像
	private CacheBitmap mRope; // ref of image

	/**
	 * 引数付きコンストラクタ.
	 * 
	 * @param context
	 *            Context
	 * @param attrs
	 *            AttributeSet
	 * @param defStyle
	 *            int
	 */
	public PvpCmnBaseListColumn(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 引数付きコンストラクタ.
	 * 
	 * @param context
	 *            Context
	 * @param attrs
	 *            AttributeSet
	 */
	public PvpCmnBaseListColumn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 標準コンストラクタ.
	 * 
	 * @param context
	 *            Context
	 */
	public PvpCmnBaseListColumn(Context context) {
		super(context);
	}

	@Override
	public void onAttachedToWindow() {
		// A new CacheBitmap is made on each attach because detach drops it through release.
		super.onAttachedToWindow();
		// 画像をキャッシュ取得
		// 縄画像を取得
		mRope = new CacheBitmap(R.drawable.fr_shutujin_busho02);
	}

	/** detach from window. */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// 画像を解放
		release();
	}

	/** 縄画像を描画. */
	protected void drawRope(Canvas canvas) {
		// ------------------ 縄画像 ----------------------//
		// get cached

		Bitmap bmp = CacheBitmap.getBitmap(mRope);

		// Nothing is drawn when no bitmap comes back, as after release.
		if (bmp != null) {
			float ds = this.getDisplayScale();
			float cx = this.width * 0.5f;
			// 27 is half of the 54 drawn rope height; top ropes are placed at -rope_h and bottom
			// ropes at height - rope_h.
			float rope_h = 27 * ds;
			float dx, dy;
			dy = -rope_h;

			// left side
			// left and top

			dx = cx - (ROPE_SIDE_OFFSET * ds);
			// Ropes sit ROPE_SIDE_OFFSET, scaled, either side of the centre: at scale 1 and width
			// 616 that is x = 30 and 586.
			drawIcon(canvas,bmp,257,dx,dy,24,54);
			// right and top

			dx = cx + (ROPE_SIDE_OFFSET * ds);
			drawIcon(canvas,bmp,257,dx,dy,24,54);
			
			dy = height - rope_h;		
			// left and bottom

			dx = cx - (ROPE_SIDE_OFFSET * ds);
			drawIcon(canvas,bmp,257,dx,dy,24,54);
			// right and bottom

			dx = cx + (ROPE_SIDE_OFFSET * ds);
			drawIcon(canvas,bmp,257,dx,dy,24,54);

		}
	}

	@Override
	public void release() {
		mRope = null; // drop my cache
	}
}
