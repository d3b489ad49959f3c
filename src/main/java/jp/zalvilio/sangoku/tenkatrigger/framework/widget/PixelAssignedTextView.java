/*
 * TextView whose text size is given in base pixels, scaled by the display scale from
 * ScreenManager. It can also insert line breaks itself. With the fixed-text attribute set, it
 * keeps the unwrapped text and installs a filter on attach that adds newlines based on the
 * measured width and a per-line character limit. It sets the original text again whenever layout
 * changes, so the wrapping follows the new width. getText and length report the original text, not
 * the wrapped one.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;

/**
 * ピクセル指定のTextView.
 */
public class PixelAssignedTextView extends TextView {
	
	private static final boolean IS_LOG = false;
	private static final String TAG = "PixelAssignedTextView";	
	
	/**
	 * Read from styleable index 0. When true, the text is wrapped by WrapTextViewFilter.
	 */
	private boolean mIsFixedText;
	/**
	 * Per-line limit in full-width characters, from styleable index 1. A value of 0 turns off the
	 * count limit, leaving only width-based breaks.
	 */
	private int     mLineCharNum;
	private CharSequence mOrgText = "";
	private BufferType   mOrgBufferType = BufferType.NORMAL;
	
	public PixelAssignedTextView(Context context) {
		super(context);
		initParam(context, null);
	}
	
	public PixelAssignedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initParam(context, attrs);
	}

	public PixelAssignedTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initParam(context, attrs);
	}

	/**
	 * パラメタ初期化
	 * @param context
	 * @param attrs
	 */
	private final void initParam(Context context, AttributeSet attrs){
		if(attrs != null){
			// Indices 0 and 1 depend on the attribute order in R.styleable.PixelAssignedTextView.
			TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.PixelAssignedTextView );
			
			mIsFixedText   = a.getBoolean( 0, false );
			mLineCharNum   = a.getInt( 1, 0 );
			
			a.recycle();
		}
		
		// The size the superclass already applied from XML is scaled again through the override
		// below, so XML sizes act as base pixels. For example, 20 px at scale 1.5 becomes 30 px.
		float size = getTextSize();
		setTextSize(size);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		if(mIsFixedText){
			// setFilters replaces any filters already set. Text set before attach is not wrapped
			// until onLayout sets it again.
			this.setFilters( new InputFilter[]{ new WrapTextViewFilter() } );
		}
	}	
	
    @Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}	
	
	/**
	 * 
	 * @param size_by_pixel
	 */
	@Override
	public void setTextSize (float size_by_pixel){
		float dimension = ScreenManager.getInstance().getDisplayScale();
		
		// Each call multiplies by the scale, so passing getTextSize() back in would scale the text
		// a second time.
		setTextSize( TypedValue.COMPLEX_UNIT_PX , (size_by_pixel*dimension) ); 
	}
	
	/**
	 * 固定テキストの再設定
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Width is only known after layout, so when the bounds change the original text is set
		// again and the filter wraps it to the new width.
		if(mIsFixedText && changed){
			//再設定
			setText( mOrgText, mOrgBufferType);		
		}
	}	

	/**
	 * 文字の設定
	 */
	@Override
	public void setText(CharSequence text, BufferType type) {
		if( mIsFixedText ){
			// The unwrapped text is stored before super.setText runs it through the filter.
			mOrgText = text;
			mOrgBufferType = type;
		}
		super.setText(text, type);
	}
	
    @Override
    public CharSequence getText() {
        return mIsFixedText ? mOrgText : super.getText();
    }
    
    @Override
    public int length() {
        return mIsFixedText ? mOrgText.length() : super.length();
    }
    
	/**
	 * 
	 * @param c
	 * @return
	 */
	private static final int getCharPoint( char c ){
		// Half-width characters count 1 point, and all others count 2.
		return (Utility.isHalfCharacter( c ) == true ) ? 1 : 2;
	}
		
	/**
	 * 表示幅と1行の文字数に合わせて改行を挿入するフィルタ
	 */
	private class WrapTextViewFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
								   Spanned dest, int dstart, int dend) {
			int w = getWidth();
			// 幅が0の場合は対応しない
			if( w == 0 ){
				return source;
			}
			
			TextPaint paint = getPaint();
			int wpl = getCompoundPaddingLeft();
			int wpr = getCompoundPaddingRight();
			int width = w - wpl - wpr;
			// The limit is in half-width points. For example, 10 allows 20 points: 10 full-width
			// or 20 half-width characters.
			int charLimit  = mLineCharNum * 2;
			int lineCnt = 0; //半角1・全角2で数える
			
			SpannableStringBuilder result = new SpannableStringBuilder();
			
			// 頭から1文字ずつsubsequenceしてdesiredWidthを判定
			// サロゲートペアは?あんま考慮されてなさそうなのでパス
			for (int i = start; i < end; i++) {
				
				// Measures the text from the current line start through character i.
				boolean bEnter = Layout.getDesiredWidth(source, start, i+1, paint) > width;
				final char chr = source.charAt( i );
				lineCnt += getCharPoint(chr);
				if( bEnter == false && charLimit != 0 ){
					//1行の文字数制限による改行判定
					bEnter = (charLimit < lineCnt && chr != '\n') ? true : false;
				}
				
				if(bEnter){
					// Text before i is emitted with a break, and i starts the next line, so its
					// points begin the new count. For example, with limit 4, "あいう" becomes
					// "あい\nう".
					result.append( source.subSequence( start, i ) );
					result.append( "\n" );
					start  = i;
					lineCnt = getCharPoint(chr);
				}else if( source.charAt(i) == '\n' ){
					// Text before an existing newline is flushed, and start stays on the newline
					// so it is copied with the next segment. The count restarts at 0.
					result.append( source.subSequence( start, i ) );
					start = i;
					lineCnt = 0;
				}
			}
			
			if(start < end){
				// Appends whatever follows the last break.
				result.append( source.subSequence( start, end ) );
				
			}
			source = result;
			return source;
		}
	}	
}
