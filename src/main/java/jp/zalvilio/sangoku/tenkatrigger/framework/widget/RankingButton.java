/*
 * Button that, after normal or masked rendering, draws a category icon, a caption and a rank
 * string at fixed base-pixel positions multiplied by the display scale. Masked rendering draws the
 * background and foreground bitmaps plus the button text, with mask draw mode on for the whole
 * draw. Text shadow is enabled only while the caption and rank are drawn. Only setIsMask calls
 * invalidate; the other setters just store values, which appear on the next draw.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.IMaskable;
import jp.zalvilio.sangoku.tenkatrigger.game.common.IZoomable;

/**
 * ランキングボタン.
 */
public class RankingButton extends MyButton implements IZoomable, IMaskable {
	/**
	 * Same color for both the caption and the rank text.
	 */
	private static final int COLOR_RVR_RANKING = Color.rgb( 255, 241, 178 );
	private CacheBitmap mRankingCategoryIco;
	private String      mCaptionText;
	private String      mRankText;
	private boolean mIsMask;
	private final Rect mRect = new Rect();
	
	/**
	 * Positions are multiplied by the display scale in onDraw, while the icon size and text sizes
	 * are passed on as given.
	 */
	private static final int ICON_X = 32;
	private static final int ICON_Y = 12;
	private static final int ICON_W = 68;
	private static final int ICON_H = 62;
	private static final int CAPTION_X = 102;
	private static final int CAPTION_Y = 12;
	/**
	 * Measured in from the right edge. For example, width 400 and scale 1.5 place the rank at x =
	 * 400 - 84 = 316.
	 */
	private static final int RANK_X = 56;
	private static final int RANK_Y = 54;
	private static final int RANKING_TEXT_SIZE = 24;
	private static final int RANKING_TITLE_TEXT_SIZE = 24;
	
    
    public RankingButton(Context context) {
        super(context);
    }
    
    public RankingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankingButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	@Override
    public void onDraw(Canvas canvas) {
    	float ds = getDisplayScale();
    	boolean isEnableMask = isEnableMask();
    	if( isEnableMask == true ){
    		setMaskDrawMode( true );
    		//マスク描画
    		drawDrawable( canvas, getBackground() );
    		drawDrawable( canvas, getDrawable() );
    		//テキスト描画
    		super.onDrawText( canvas );
    	}else{
    		super.onDraw(canvas);
    	}
        int width = getWidth();
        
        //アイコンの描画
        if(mRankingCategoryIco != null){
        	float cx = ICON_X * ds;
        	float cy = ICON_Y * ds;
    		this.drawIcon(canvas, mRankingCategoryIco.get(), 
    						273, 
    						cx, cy, 
    						ICON_W, ICON_H);
    	}
        // The drawer's shadow is on only for the two texts and is switched off again before
        // leaving.
        getDrawer().setTextShadow( true );
        //キャプション描画
        if( !TextUtils.isEmpty( mCaptionText ) ){
        	float cx = CAPTION_X * ds;
        	float cy = CAPTION_Y * ds;
			drawText( canvas, mCaptionText, 273, cx, cy, RANKING_TITLE_TEXT_SIZE, COLOR_RVR_RANKING);
		}
        //rank描画
        if( !TextUtils.isEmpty( mRankText ) ){
    		float cx = width - RANK_X * ds;
    		float cy = RANK_Y * ds;
    		drawText( canvas, mRankText, 289, cx, cy, RANKING_TEXT_SIZE, COLOR_RVR_RANKING);
        }
        getDrawer().setTextShadow( false );
        if(isEnableMask == true){
        	setMaskDrawMode( false );
        }
    }
    
    /**
     * Only BitmapDrawable is drawn, and any other type is skipped. The bitmap is passed to
     * drawIcon at the view's center with the full view width and height.
     */
    private void drawDrawable(Canvas c, Drawable d){
		if ( d != null && d instanceof BitmapDrawable ){
			BitmapDrawable bd = (BitmapDrawable)d;
			Bitmap bg = bd.getBitmap();
        	float w = this.getWidth();
        	float h = this.getHeight();
            float cx = w * 0.5f;
            float cy = h * 0.5f;
            drawIcon(	c, 
            			bg, 
            			1280,
            			cx, cy, w, h );
		}
    }
    
    public boolean isEnableMask(){
    	// The button is masked when masking was set explicitly, when it is selected, or when it is
    	// disabled.
    	return mIsMask || isSelected() || !isEnabled();
    }
    
    /**
     * 
     * @param rankingCategoryIco
     */
    public void setRankingCategoryIco(CacheBitmap rankingCategoryIco){
    	mRankingCategoryIco = rankingCategoryIco;
    }
    
    /**
     * 
     * @param caption
     */
    public void setCaptionText(String caption){
    	mCaptionText = caption;
    }
    
    /**
     * 
     * @param rank_text
     */
    public void setRankText(String rank_text){
    	mRankText = rank_text;
    }
    
	@Override
	public void setIsMask(boolean is_mask) {
		mIsMask = is_mask;
		invalidate();
	}
}
