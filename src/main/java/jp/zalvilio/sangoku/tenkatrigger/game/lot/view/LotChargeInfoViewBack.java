/*
 * Draws a tiled background for the lot charge info area. setLot loads "background.png" under the
 * given lot path from ImageCache into mTileImg. onDraw tiles that image only when it loaded,
 * starting 88 scaled units down. Detaching drops the bitmap, so setLot has to be called again
 * after the view is reattached.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.lot.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

@SuppressWarnings("unused")

public class LotChargeInfoViewBack extends MyView {
	/**
	 * 新規作成の { Constructor } メソッド.
	 * @param context 
	 */
	public LotChargeInfoViewBack(Context context) {
		super(context);
	}

	/**
	 * 新規作成の { Constructor } メソッド.
	 * @param context
	 * @param attrs 
	 */
	public LotChargeInfoViewBack(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 新規作成の { Constructor } メソッド.
	 * @param context
	 * @param attrs
	 * @param defStyle 
	 */
	public LotChargeInfoViewBack(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onAttachedToWindow(){
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow(){
		super.onDetachedFromWindow();

		// Without a bitmap, onDraw draws nothing until setLot runs again.
		mTileImg	= null;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// 背景タイル用画像があれば、描画
		if(mTileImg != null){
			float ds	= getDisplayScale();
			float dx	= 0 * ds;
			float dy	= 88 * ds;

			// The display scale is passed along so that tile positions and steps are scaled, while
			// the loop bounds stay in base units.
			drawTilingBg(canvas, mTileImg, ds, dx, dy);
		}
	}

	/**
	 * 抽選画像の読み込みパスを設定し、背景を作成するメソッド.
	 * @param lot_layout_image 抽選画像の読み込みパス
	 */
	public void setLot(final String lot_layout_image) {
		createBg(lot_layout_image);
	}

	/**
	 * ベース画像を作成するメソッド.
	 * @param lot_layout_image 抽選画像の読み込みパス
	 */
	private final void createBg(final String lot_layout_image) {

		ImageCache cache		= ImageCache.getInstance();
		// A null result leaves mTileImg null, and onDraw then skips the background.
		mTileImg	= cache.getLotBitmap(getContext(), lot_layout_image, "background.png");
	}

	// 背景描画：画面最大値x,y
	private static final int WINDOW_W	= 600;
	private static final int WINDOW_H	= 708;

	// 背景テクスチャサイズ：横x縦
	private static final int TILE_W	= 128;
	private static final int TILE_H	= 128;

	// 背景テクスチャ描画範囲：開始x,y
	private static final int TILING_START_X	= 8;
	private static final int TILING_START_Y	= 5;

	// 背景テクスチャ描画範囲：終了x,y
	private static final int TILING_END_X	= 592;
	private static final int TILING_END_Y	= 657;

	public static final float BASE_W			= 600.0f;
	public static final float BASE_H			= 804.0f;

	/**
	 * 背景画像を指定した範囲にタイリング描画するメソッド.
	 * @param c キャンバス
	 * @param img 背景タイル用画像
	 * @param scale 拡大率
	 * @param ox x 軸
	 * @param oy y 軸
	 */
	private void drawTilingBg(Canvas c, Bitmap img, float scale, float ox, float oy)
	{
		// The 1024 bit is added only when the scale compares exactly equal to 1.0.
		int FLAG	= 0x111;
		if(Float.compare(scale, 1.0f) == 0) {
			FLAG	|= 1024;
		}
		float x	= ox  + TILING_START_X * scale;
		float y	= oy  + TILING_START_Y * scale;
		float addx	= TILE_W * scale;
		float addy	= TILE_H * scale;

		// Starting half a unit up and left, and drawing each tile one unit larger, makes
		// neighboring tiles overlap by about one unit.
		x += -0.5f;
		// The loops step in base units of 128. Columns start at 8, 136, 264, 392 and 520, and rows
		// start at 5, 133, 261, 389, 517 and 645.
		for(int i = TILING_START_X; i < TILING_END_X; i += TILE_W) {
			// 列ごとに縦位置を先頭へ戻す
			float dy	= y - 0.5f;
			for(int k = TILING_START_Y; k < TILING_END_Y; k += TILE_H) {
				int tmp_tile_w	= TILE_W;
				// Edge tiles are cut to the remaining extent. The last column is 592 − 520 = 72
				// wide and the last row is 657 − 645 = 12 tall, each drawn one unit larger.
				if((TILING_END_X - i) <= TILE_W) {
					tmp_tile_w	= TILING_END_X - i;  
				}
				float tile_w	= tmp_tile_w + 1.0f;

				int tmp_tile_h	= TILE_H;
				if((TILING_END_Y - k) <= TILE_H) {
					tmp_tile_h	= TILING_END_Y - k;
				}
				float tile_h	= tmp_tile_h + 1.0f;
				drawIcon(c, img, FLAG, x, dy, tile_w, tile_h);
				dy += addy;
			}
			x += addx;
		}
	}

	/**
	 * 背景タイル用画像
	 */
	private Bitmap mTileImg			= null;

	static final String TAG				= LotChargeInfoViewBack.class.getSimpleName();
}
