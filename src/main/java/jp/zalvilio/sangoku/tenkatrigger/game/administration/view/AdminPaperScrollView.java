package jp.zalvilio.sangoku.tenkatrigger.game.administration.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ScrollView;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;

/**
 * @summary	アドミンスクロール用ペーパー.
 */
public class AdminPaperScrollView extends ScrollView
{
	//--- const.
	/**
	 * @summary	ペーパー画像数.
	 */
	private static final int PAPER_BG_NUM = 2;
	
	/**
	 * @summary	ペーパー画像サイズ.
	 */
	private static final int PAPER_W = 600, PAPER_H = 96;
	
	
	//--- member variable.
	/**
	 * @summary	背景画像.
	 */
	private final CacheBitmap[] mCbBg = new CacheBitmap[PAPER_BG_NUM];
	
	/**
	 * @summary ディスプレイスケール.
	 */
	private float mDisplayScale;
	
	/**
	 * @summary    画像出力ツール.
	 */
	private final MyDraw mMd = new MyDraw();
	
	/**
	 * 
	 * @summary	スクロール高さ.
	 */
	private int mScrollH;
	
	
	//--- constructor.
	/* (非 Javadoc)
	 * @see android.widget.ScrollView#ScrollView(android.content.Context)
	 */
	public AdminPaperScrollView(final Context context)
	{
		super(context);
	}

	/* (非 Javadoc)
	 * @see android.widget.ScrollView#ScrollView(android.content.Context, android.util.AttributeSet)
	 */
	public AdminPaperScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/* (非 Javadoc)
	 * @see android.widget.ScrollView#ScrollView(android.content.Context, android.util.AttributeSet, int)
	 */
	public AdminPaperScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	
	//--- system.
	/* (非 Javadoc)
	 * @see android.view.View#onAttachedToWindow()
	 */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// The images and display scale load on attach, so mDisplayScale stays 0 until this runs
		// and onDraw relies on it being set.
		loadImage();
	}

	/* (非 Javadoc)
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// This frees the bitmaps loaded in loadImage; a later re-attach loads them again.
		release();
	}

	
	//--- my method.
	/**
	 * 
	 * @summary	画像ロード.
	 */
	private void loadImage()
	{
		mCbBg[0] = new CacheBitmap(R.drawable.table_menu01_m01);
		mCbBg[1] = new CacheBitmap(R.drawable.table_menu01_m02);
		
		//--- 表示倍率.
		float ds = ScreenManager.getInstance().getDisplayScale();
		mDisplayScale = ds;
		mMd.setDisplayScale(ds);
	}
	
	/**
	 * 
	 * @brief	リリース.
	 */
	private void release()
	{
		CacheBitmap.releaseCacheBitmap(mCbBg);
	}
	
	//--- accessor.
	/**
	 * 
	 * @summary	スクロール高さセット.
	 * @param scroll_h スクロール高さ.
	 */
	public void setScrollHeight(final int scroll_h)
	{
		mScrollH = scroll_h;
		// Redraw so that the number of paper strips follows the new height.
		invalidate();	//--- force onDraw.
	}
	
	
	//--- implements.
	/* (非 Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	/**
	 * @summary	onDraw.
	 * @param canvas キャンバス.
	 */
	@Override
	protected void onDraw(final Canvas canvas)
	{
		super.onDraw(canvas);
		
		final float ds = mDisplayScale;
		// Each strip is stepped down by PAPER_H scaled by the display scale, while the strip count
		// in the loop uses the unscaled mScrollH.
		final float cx = getWidth() * 0.5f, addy = PAPER_H * ds;
		float _y = 0;
		//--- スクロール高さ分、ペーパー画像を交互に縦へ並べる.
		for (int i = 0, cnt = (mScrollH / PAPER_H) + 1;i < cnt;++i, _y += addy) {
			// For example, mScrollH 300 gives 300 / 96 = 3, plus 1, so 4 strips using images
			// 0,1,0,1. The extra strip covers a partial remainder, and a height of 0 still draws
			// one strip.
			final Bitmap bg = CacheBitmap.getBitmap(mCbBg[i % PAPER_BG_NUM]);
			mMd.drawIcon(canvas, bg, 257,
					cx, _y, PAPER_W, PAPER_H);
		}
	}
}
