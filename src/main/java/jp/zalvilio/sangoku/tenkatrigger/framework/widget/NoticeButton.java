/*
 * Draws a button and then overlays either a notice icon or a numeric badge near its top-right
 * corner. onDraw first renders the button either normally or, when masked, as bitmap background
 * and foreground plus text, with mask draw mode switched on for the whole draw. It then clips to
 * an enlarged area and draws the notice icon if that flag is set, otherwise the count badge if the
 * count is positive. The icons are loaded on attach. setShowNotice, setShowNum and setIsMask only
 * store state and call invalidate, so the change appears on the next draw.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.IMaskable;
import jp.zalvilio.sangoku.tenkatrigger.game.common.IZoomable;

/**
 * お知らせ付きボタン.
 */
public class NoticeButton extends MyButton implements IZoomable, IMaskable {
	//お知らせアイコン
	private CacheBitmap mNoticeIco;
	/**
	 * Badge image drawn behind the count. It stays null until the view is attached, and onDraw
	 * skips it while it is null.
	 */
	private CacheBitmap mNoticeNumIco;
	//個数表示
	private int mShowNum;
	/**
	 * When true, the notice icon is drawn and the count badge is skipped, even if a count is set.
	 */
	private boolean mIsShowNotice;
	private boolean mIsMask;
	/**
	 * Reused by setClipArea on every draw instead of allocating a new Rect.
	 */
	private final Rect mRect = new Rect();
	
	public NoticeButton(Context context) {
		super(context);
	}
	
	public NoticeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NoticeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Loaded on attach, so draws made before attachment find both icons null and draw neither.
		mNoticeIco = new CacheBitmap( R.drawable.ic_new01 );
        mNoticeNumIco = new CacheBitmap( R.drawable.ic_badge01 );
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	@Override
    public void onDraw(Canvas canvas) {
    	//ScaleX/Y
    	float ds = getDisplayScale();
    	// Read once, so the same value decides both turning mask mode on here and turning it off
    	// at the end.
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
        
    	// Saving first lets restore undo the clip below, so drawing after this method is not
    	// affected by it.
    	canvas.save();
    	// A negative inset grows the rect beyond the view, so corner icons can overhang the edge.
    	// For example, width 200, height 80 and scale 1 give a clip of (-32,-32)-(232,112).
    	int margin = -32;
    	setClipArea(canvas, margin, margin);
    	
        // The one-pass loop lets the notice branch break out before the count badge is considered.
        do{
        	if(mIsShowNotice == true){
        		if(mNoticeIco != null){
        			// The icon is placed 20 scaled px left of the right edge and 22 scaled px
        			// down.
        			float ofsx = width + (-20*ds);
        			float ofsy = 22*ds;
            		this.drawIcon(canvas, mNoticeIco.get(), 
            						256,
            						ofsx, ofsy,
        							28.0f, 52.0f);
        		}
        		break;
        	}
        	
        	if(mShowNum > 0){
        		if(mNoticeNumIco != null){
        			float ofsx = width + (-12*ds);
        			float ofsy = 12*ds;
            		this.drawIcon(canvas, mNoticeNumIco.get(), 
            						256,
            						ofsx, ofsy,
        							48.0f, 48.0f);
            		
            		String numString = Integer.toString(mShowNum);
            		int text_size = 28;
            		// Counts are capped at 99, so two digits is the most, and those get the
            		// smaller size to fit inside the badge.
            		if(mShowNum >= 10){
            			text_size = 22;
            		}            		
        			drawText( canvas, 
        					numString, 
        					256, 
        					ofsx, 
        					ofsy - 1.0f*ds, 
        					text_size,
        					Color.WHITE);
        		}
        	}
        	break;
        }while(false);      
        canvas.restore();
        
        if(isEnableMask == true){
        	setMaskDrawMode( false );
        }
    }
    
    /**
     * Only BitmapDrawable is drawn, and any other drawable type is skipped. The bitmap is passed
     * to drawIcon at the view's center with the full view width and height.
     */
    protected void drawDrawable(Canvas c, Drawable d){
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
            			cx, cy,
            			w, h);
		}
    }
    
    public boolean isEnableMask(){
    	// The button is masked when masking was set explicitly, when it is selected, or when it is
    	// disabled.
    	return mIsMask || isSelected() || !isEnabled();
    }
    
    /**
     * お知らせアイコン表示の設定
     * @param is_show_notice
     */
    public void setShowNotice(boolean is_show_notice){
    	mIsShowNotice = is_show_notice;
		invalidate();
    }

    public boolean isShowNotice(){
    	return mIsShowNotice;
    }
    
    /**
     * 個数表示の設定(最大99)
     * @param num
     */
    public void setShowNum(int num){
    	mShowNum = num;
    	// Only the upper end is clamped. For example, 150 is stored as 99, while -3 is kept and
    	// shows no badge.
    	if(mShowNum > 99){
    		mShowNum = 99;
    	}
    	invalidate();
    }
    
	@Override
	public void setIsMask(boolean is_mask) {
		mIsMask = is_mask;
		invalidate();
	}
	
	/**
	 * クリップ領域設定
	 * @param margin_x
	 * @param margin_y
	 */
	protected void setClipArea(Canvas canvas, int margin_x, int margin_y){
		float ds = getDisplayScale();
		int width  = getWidth();
		int height = getHeight();
		int mx = Math.round( margin_x * ds );
		int my = Math.round( margin_y * ds );
		mRect.set(0, 0, width, height);
		mRect.inset(mx,my);
		canvas.clipRect( mRect, Region.Op.REPLACE );
	}
}
