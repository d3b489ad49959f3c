/*
 * One row of lot results. The prize is rendered into a reusable 640x130 off-screen bitmap (a
 * background plate, then a character or item banner, plus an owned-count overlay for characters),
 * and onDraw stretches that bitmap over the whole view. setLotPrize builds it immediately; onDraw
 * rebuilds it if it is missing while a prize is set. Mask mode comes from setIsMask and a NEW
 * badge is added when the prize is new. Detach drops the badge, the bitmap and the prize.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.lot.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterBanner;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDItemBanner;
import jp.zalvilio.sangoku.tenkatrigger.game.common.IMaskable;
import jp.zalvilio.sangoku.tenkatrigger.game.common.IZoomable;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LotPrize;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class LotResultListColumn extends MyView implements IZoomable, IMaskable
{
	static final String		TAG						= LotResultListColumn.class.getSimpleName();

	public static final int	BASE_W					= 640;
	public static final int	BASE_H					= 120;
	public static final int	BASE_H_MARGIN			= 10;

	static final float		BUTTON_SCALE_RELEASE	= 1.0f;
	static final float		BUTTON_SCALE_CLICK		= 1.05f;
	
	private static final String STR_HAS	= "所持数";

	private boolean			isMask;
	private boolean			mIsNew;
	private Bitmap			mLicon;
	private LotPrize		mLotPrize;
	private long			chr_uid;
	private CacheBitmap		bmp_new;
    private int             mCount;
	private final CDCharacterBanner	mCdCB = new CDCharacterBanner();
	private final CDItemBanner 		mCdIB = new CDItemBanner();

	public LotResultListColumn(Context context)
	{
		super(context);
	}

	public LotResultListColumn(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LotResultListColumn(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow()
	{
        super.onAttachedToWindow();
		// bmp_new exists only between attach and detach, and onDraw uses it whenever mIsNew is
		// set.
		this.bmp_new = new CacheBitmap(R.drawable.ic_sonota_new_a);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		CacheBitmap.releaseCacheBitmap(bmp_new);
		bmp_new = null;
		mLicon = null;
		mLotPrize = null;
	}

	@Override
	public void setIsMask(boolean is_mask)
	{
		isMask = is_mask;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		// Rebuilds the cached bitmap, including the owned-count overlay using the stored mCount,
		// when it is missing but a prize is still set.
		if(mLicon == null)
		{
			if(mLotPrize != null)
			{
				mLicon = updateLicon(mLicon, mLotPrize);
            	if(mLotPrize.isCharacter())
            	{
            		drawPossessionCount(mLicon,mCount);
            	}
			}
		}
		// Mask mode is set before any drawing in this pass so it covers both the row and the NEW
		// badge.
		setMaskDrawMode(isMask);
		if(mLicon != null)
		{
			final float w = getWidth();
			final float h = getHeight();
			final float cx = w * 0.5f;
			final float cy = h * 0.5f;
			// The 640x130 bitmap is scaled to the view's full width and height, centered.
			drawIcon(canvas, mLicon, 1280, cx,cy, w, h);
		}
		if(mIsNew)
		{
			// The badge position scales with the display scale; its 96x48 size is passed unscaled.
			float ds = getDisplayScale();
			float cx = 68.0f * ds;
			float cy = 14.0f * ds;
			drawIcon(canvas, this.bmp_new.get(), 256, cx, cy, 96.0f, 48.0f, -15.0f, 255);
		}
	}
	
	/**
	 * 報酬アイコン更新
	 *
	 * @param bmp 報酬アイコンBitmap
	 * @param lp 報酬データ
	 * @return 生成した/または引き回されたBitmap
	 */	
	private Bitmap updateLicon(Bitmap bmp,LotPrize lp){
		//未生成時はBitmap作成
		if(bmp == null) bmp = Bitmap.createBitmap(640,130,Bitmap.Config.ARGB_8888);
		//ImageCache		
		final ImageCache cache = ImageCache.getInstance();
		// The bitmap is reused across calls, so it is cleared first; otherwise the previous banner
		// and count would show through.
		Canvas canvas = new Canvas(bmp);

		drawClear(canvas);

		Bitmap bg;
		int bg_w = 0;
		// Decision prizes use the full-width plate (640); others use the narrower 546 plate, both
		// centered at (320, 65) in bitmap coordinates.
		if (lp.isDecision()) {
			bg = cache.getBitmap(R.drawable.licon_bg02);
			bg_w = 640;
		} else {
			bg = cache.getBitmap(R.drawable.licon_bg01);
			bg_w = 546;
		}
		if (bg != null) {
			drawIcon(canvas, bg, 1280, 320, 65, bg_w, 120.0f);
		}
		
		// A prize that is neither a character nor an item gets only the background plate.
		if(lp.isCharacter()){
			mCdCB.drawBanner(canvas,58.5f,15.5f,523.0f,99.0f,lp.getId(),lp.getChara_level());
		}
		else if(lp.isItem()){
			mCdIB.drawBanner(canvas,58.5f,15.5f,523.0f,99.0f,lp.getId(),lp.getCount());
		}
		
		return bmp;
	}
	
	public void setCharacterUid(long uid)
	{
		// The uid is only stored and returned here.
		this.chr_uid = uid;
	}

	public long getCharacterUid()
	{
		return this.chr_uid;
	}
	
	private void drawPossessionCount(final Bitmap canvas_bmp,int count)
    {
    	if(canvas_bmp != null)
    	{
    		Canvas c = new Canvas(canvas_bmp);
    		Paint p = getIconPaint();
    		// SRC_ATOP lays the darkening rectangle only over pixels the banner already drew; the
    		// xfermode and alpha are reset afterwards so later drawing with this paint is not
    		// affected.
    		Xfermode xf = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    		p.setXfermode(xf);
    		p.setAlpha(160);
    		// A 54x38 box over the banner's lower-left corner, in bitmap coordinates, holding the
    		// label and the count.
    		c.drawRect(58.5f,76.5f,112.5f,114.5f,p);
    		p.setXfermode(null);
    		p.setAlpha(255);
    		float size = 14.0f;
    		drawText(c, STR_HAS, 0, 84.5f, 86.5f, size, Color.WHITE);
    		size = 20.0f;
    		drawText(c, Integer.toString(count), 0, 84.5f, 103.5f, size, Color.WHITE);
    	}
    }

	public void setLotPrize(LotPrize lp)
	{
		// The NEW flag and the bitmap are refreshed before mLotPrize is replaced, so this call
		// both stores the prize and renders it at once.
		mIsNew = lp.isNew();
		mLicon = updateLicon(mLicon,lp);
		mLotPrize = lp;
		if(lp.isCharacter())
		{
	        // The owned count is read once, here, and kept in mCount for any later rebuild in
	        // onDraw.
	        mCount = UserManager.getInstance().getUserProperty().getCharacterCount(lp.getId());
			drawPossessionCount(mLicon,mCount);
		}
		invalidate();
	}
	
	public LotPrize getLotPrize()
	{
		return mLotPrize;
	}
}
