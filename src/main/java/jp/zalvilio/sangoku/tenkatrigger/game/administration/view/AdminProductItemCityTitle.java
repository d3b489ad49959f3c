package jp.zalvilio.sangoku.tenkatrigger.game.administration.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;

/**
 * 
 * @summary	都市名表示.
 */
public class AdminProductItemCityTitle extends MyView
{
	//--- member variable.
	/**
	 * @summary	背景.
	 */
	private Bitmap mFrameL, mFrameC, mFrameR;
	
	/**
	 * @summary	アイコン.
	 */
	private Bitmap mIco;
	
	/**
	 * @summary	都市名.
	 */
	private String mCityName, mCityNameR;
	
	/**
	 * @summary	都市G ID.
	 */
	private int mCityGroupId;
	
	
	//--- constructor.
	/* (非 Javadoc)
	 * @see android.view.View#View(android.content.Context)
	 */
	public AdminProductItemCityTitle(Context context)
	{
		super(context);
	}

	/* (非 Javadoc)
	 * @see android.view.View#View(android.content.Context, android.util.AttributeSet)
	 */
	public AdminProductItemCityTitle(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/* (非 Javadoc)
	 * @see android.view.View#View(android.content.Context, android.util.AttributeSet, int)
	 */
	public AdminProductItemCityTitle(Context context, AttributeSet attrs, int defStyle)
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
		loadImage();
		setCityGroupId(mCityGroupId);
	}

	/* (非 Javadoc)
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// On re-attach, loadImage fetches the bitmaps again and the names are looked up again from
		// the kept city id.
		mFrameL = mFrameC = mFrameR = mIco = null;
		mCityName = mCityNameR = null;
	}
	
	
	//--- accessor.
	/**
	 * 
	 * @summary	都市ID設定.
	 * @param city_id	都市G ID.
	 */
	public void setCityGroupId(final int city_id)
	{
		mCityGroupId = city_id;
		final MasterManager instance = MasterManager.getInstance();
		MasterCity mc;
		try {
			// If the lookup yields null, the NullPointerException is caught and the names are left
			// unchanged. A null mCityName then makes drawTitleText draw nothing.
			mc = instance.getCity(1, city_id);
			mCityName = mc.getName();
			mCityNameR = mc.getR_name();
		}
		catch (final NullPointerException e) {
			e.printStackTrace();
		}
	}

	
	//--- my method.
	/**
	 * 
	 * @summary	イメージ読み込み.
	 */
	private void loadImage()
	{
		final ImageCache cache = ImageCache.getInstance();
		mFrameL = cache.getBitmap(R.drawable.fr_10_1);
		mFrameC = cache.getBitmap(R.drawable.fr_10_2);
		mFrameR = cache.getBitmap(R.drawable.fr_10_3);
		mIco = cache.getBitmap(R.drawable.ic_town02);
	}
	
	
	//--- implements.
	/* (非 Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.game.view.MyView#onDraw(android.graphics.Canvas)
	 */
	/**
	 * @summary	onDraw.
	 * @param canvas キャンバス
	 */
	@Override
	public void onDraw(final Canvas canvas)
	{
		// The frame is drawn first so that the text and the icon are painted over it.
		super.onDraw(canvas);
		
		final float cx = width * 0.5f, cy = height * 0.5f;
		int bg_w = 350;
		final int bg_h = 56;
		
		//--- 背景表示.
		drawFrame(canvas, cx, cy, bg_w, bg_h);
		
		//--- 都市名表示テキスト.
		drawTitleText(canvas, 10 + cx, cy);
		
		//--- 都市アイコン.
		drawIcon(canvas, cx, cy);
	}
	
	/**
	 * 
	 * @summary	フレーム表示.
	 * @param canvas	キャンバス.
	 * @param cx	中央X.
	 * @param cy	中央Y.
	 * @param w	幅.
	 * @param h	縦.
	 */
	private void drawFrame(final Canvas canvas, final float cx, final float cy,
			final int w, final int h)
	{
		// The centre piece spans w minus the two 32-wide ends. For example, 350 - 64 gives 286.
		final float ds = getDisplayScale(), ow_x = 32, cw = w - (ow_x * 2), ch = h;
		
		//--- 背景表示.
		drawIcon(canvas, mFrameC, 256, cx, cy, cw, ch);
		
		//--- 左端表示.
		float dx = cx - (Math.round(w * ds * 0.5f) - 1), dy = cy;	//--- 端のズレ調整.
		// With ds 1 and w 350, round(175) is 175. Each end is then placed at cx ∓ 174, one pixel
		// closer to the centre than half the width.
		drawIcon(canvas, mFrameL, 272,
				dx, dy, ow_x, h);
		
		//--- 右端表示.
		dx = cx + Math.round(w * ds * 0.5f) - 1;
		drawIcon(canvas, mFrameR, 288,
				dx, dy, ow_x, h);
	}
	
	
	/**
	 * 
	 * @summary	都市名表示.
	 * @param canvas	キャンバス.
	 * @param cx	中央X.
	 * @param cy	中央Y.
	 */
	private void drawTitleText(final Canvas canvas, final float cx, final float cy)
	{
		if (mCityName == null) {
			return;
		}
		
		final float ds = getDisplayScale();
		
		//--- テキスト.
		getTextPaint().setFakeBoldText(true);
		float dy = cy - 10 * ds, txtSize = 30;
		drawText(canvas, mCityName, 256,
				cx, dy, txtSize, Color.BLACK);
		
		dy = cy + 18 * ds;
		txtSize = 14;
		drawText(canvas, mCityNameR, 256,
				cx, dy, txtSize, Color.BLACK);
	}
	
	/**
	 * 
	 * @summary	都市アイコン表示.
	 * @param canvas	キャンバス.
	 * @param cx	中央X.
	 * @param cy	中央Y.
	 */
	private void drawIcon(final Canvas canvas, final float cx, final float cy)
	{
		// The frame bitmaps are drawn without a null check; only the icon is skipped when missing.
		if (mIco == null) {
			return;
		}
		
		final float ds = getDisplayScale(),
				dx = cx + (-120 * ds),
				dy = cy - (2 * ds);
		// The icon centre is 120*ds left of the given cx and 2*ds above cy.
		drawIcon(canvas, mIco, 256,
				dx, dy, 64, 64);
	}
	

}
