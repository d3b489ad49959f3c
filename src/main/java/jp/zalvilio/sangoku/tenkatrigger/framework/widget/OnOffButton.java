/*
 * Image button that switches its background between two resources for an on state and an off
 * state. Callers set both resource ids first; after that, tap flips the state and setOn sets it,
 * and each applies the matching background. mFlag is a long value the button stores and returns
 * for callers without using it.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.game.common.IZoomable;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;

public class OnOffButton extends MyImageView implements IZoomable {
    @SuppressWarnings("unused")
	private static final String TAG = OnOffButton.class.getSimpleName();
    /**
     * Both ids stay 0 until setOnResource and setOffResource are called.
     */
    private int mOnImgId;
    private int mOffImgId;
	private boolean mbOn;
    private long mFlag;
    
    
    public OnOffButton(Context context) {
        super(context);
    }

    public OnOffButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnOffButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	public void setOnResource( int id ) {
		mOnImgId = id;
	}

	public void setOffResource( int id ) {
		mOffImgId = id;
	}

	public void setFlag(long flag) {
		mFlag = flag;
	}

	/**
	 * Applies the background for the current state without changing it, which is useful after the
	 * ids have changed.
	 */
	public void setResource(){
        setBackgroundResource( mbOn ? mOnImgId : mOffImgId );
        invalidate();
	}
    
    @Override
    public void onDraw(Canvas canvas) {
    	super.onDraw( canvas );
    }
    
    @Override
    public void setEnabledOwnOnTouchListener(boolean enable){
        isEnableOwnOnTouchListener = enable;
    }
    /**
     * Defaults to false and is changed only through setEnabledOwnOnTouchListener.
     */
    private boolean isEnableOwnOnTouchListener = false;
	@Override
    public boolean isEnableOwnOnTouchListener(){
        return isEnableOwnOnTouchListener;
    }

	/**
	 * The state flips first and the image follows the new state. For example, going from off to on
	 * shows mOnImgId.
	 */
	public void tap(){
        int id = mOnImgId;
        mbOn = !mbOn;
        if( !mbOn ) {
        	id = mOffImgId;
        }
        setBackgroundResource( id );
        invalidate();
	}

	public void setOn( boolean flag ){
		mbOn = flag;
        int id = mOnImgId;
        if( !mbOn ) {
        	id = mOffImgId;
        }
        setBackgroundResource( id );
        invalidate();
	}

	/**
	 * Returns a boxed Boolean, autoboxed from the primitive field.
	 */
	public Boolean getOn(){
		return mbOn;
    }

	public long getFlag(){
		return mFlag;
    }

}
