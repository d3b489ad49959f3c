/*
 * Draws one row of a battle report list in a layout chosen by setParam's type: TITLE draws a
 * header separator, a fixed index icon and black title text; LIST draws an optional icon, left and
 * right text in mColor and a separator line; NONE draws grey left text only. setParam fetches
 * bitmaps from the shared image cache and stores the strings. setEnd, setSeparateX and setCrimp
 * tune LIST rows. setParam resets the separator start to 63, so setSeparateX has to be called
 * after it. onDraw multiplies all positions by the display scale.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.report.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

/**
 * 戦闘報告詳細リスト
 *
 */
public class ReportBattleListView extends MyView
{
	// 表示種類
	public static final int TITLE = 0;
	public static final int LIST = 1;
	/**
	 * Any type other than these three leaves onDraw drawing nothing beyond the base view.
	 */
	public static final int NONE = 2;

	/**
	 * Base-unit X of the NONE row text; like every coordinate here it is multiplied by
	 * getDisplayScale when drawn.
	 */
	private static final int LEFT_STR_X = 132;
	private static final int SIZE_TITLE = 32;
	private static final int SIZE_LEFT = 24;


	/////////////////////////////////
	// Variable
	/////////////////////////////////
	private Bitmap mIco;						// アイコン
	private Bitmap mListFooter;					// 区切り線
	private Bitmap mTitleIco;					// アイコン
	private Bitmap mTitleFooter;				// 区切り線

	private String mStrNameLeft;				// 左部文字列
	private String mStrNameRight;				// 右部文字列
	private int mIconSize;						// アイコンサイズ
	/**
	 * Left edge of the separator in base units; the drawn length is 559 minus this value, so 63
	 * gives 496 and 223 gives 336.
	 */
	private int mSeparateX;						// 区切り線X座標
	private int mType;							// 状態
	private int mColor;							// 文字色
	/**
	 * When true, the LIST row draws no separator under itself.
	 */
	private boolean mbEnd;						// 最後か
	/**
	 * When true, the LIST row skips its icon and moves the left text from x 160 to x 236.
	 */
	private boolean mbCrimp;					// 文字圧縮


	public ReportBattleListView(Context context) {
		super(context);
	}

	public ReportBattleListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ReportBattleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Only references are dropped, and the bitmaps belong to ImageCache. The strings become
		// null, so setParam has to run again before the row shows text.
		mIco = null;
		mListFooter = null;

		mTitleIco = null;
		mTitleFooter = null;

		mStrNameLeft = null;
		mStrNameRight = null;
	}

	/**
	 * 画像セット
	 * @param iconId
	 */
	private void loadImage(int iconId, int type, String left, String right)
	{
		// The title icon and title separator are fetched for every type. Only LIST fetches the row
		// icon by its drawable id and the list separator, and only LIST keeps the right-hand
		// string.
		mType = type;
		ImageCache cache = ImageCache.getInstance();
		mTitleIco = cache.getBitmap(R.drawable.ic_index01);
		mTitleFooter = cache.getBitmap(R.drawable.fr_separate02);

		switch (type) {
		case TITLE:
			mStrNameLeft = left;
			break;
		case LIST:
			mIco = cache.getBitmap(iconId);
			mListFooter = cache.getBitmap(R.drawable.fr_separate03);
			mStrNameLeft = left;
			mStrNameRight = right;
			break;
		case NONE:
			mStrNameLeft = left;
			break;
		default:
			break;
		}
	}

	/////////////////////////////////
	// Method
	/////////////////////////////////

	/**
	 * 描画
	 */
    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float mScale = getDisplayScale();

        float x = 0;														// X座標
        // NONE rows draw their text at half the view height; TITLE and LIST rows overwrite y.
        float y = height * 0.5f;											// Y座標
        x = LEFT_STR_X * mScale;
        if (mType == NONE) {
        	drawText(canvas, mStrNameLeft, 272, x, y,
        			SIZE_LEFT, Color.rgb(128, 128, 128));
        } else if (mType == TITLE) {
        	// ヘッダ
        	x = 54 * mScale;
        	// The title separator sits at y 48 and is 512 by 24 base units; the icon and text then
        	// share y 16.
        	y = 48 * mScale;
        	drawIcon(canvas, mTitleFooter, 272, x, y,
        			512, 24); 	// 区切り線
        	y = 16 * mScale;
        	x = 56 * mScale;
        	drawIcon(canvas, mTitleIco, 273, x, y,
        			SIZE_TITLE, SIZE_TITLE);	// アイコン
        	x = 98 * mScale;
        	drawText(canvas, mStrNameLeft, 273, x, y,
        			SIZE_TITLE, Color.BLACK);
        } else if (mType == LIST){
	        // y moves to 34 only when the icon is drawn, so crimped rows draw both strings at half
	        // the height.
	        if (!mbCrimp)
	        {
	        	// アイコン
	            x = 122 * mScale;
	            y = 34 * mScale;
	            drawIcon(canvas, mIco, 256, x, y,
	            		mIconSize, mIconSize);
	        }
	        // 文字列
	        if (mbCrimp) {
	        	x = 236 * mScale;
	        } else {
	        	x = 160 * mScale;
	        }
	        drawText(canvas,mStrNameLeft, 272, x, y,
	        		SIZE_LEFT, mColor);

	        // The right text is drawn at 533 base units; for example, a scale of 1.5 puts it at
	        // 799.5 pixels.
	        x = 533 * mScale;
	        drawText(canvas,mStrNameRight, 288, x, y,
	        		SIZE_LEFT, mColor);


	        // 区切り線
	        if (!mbEnd)
	        {
		        x = mSeparateX * mScale;
		        // The separator sits on the bottom edge of the row, and its width shrinks as
		        // mSeparateX grows.
		        y = height;
		        drawIcon(canvas, mListFooter, 274, x, y,
		        		559 - mSeparateX, 2); 	// 区切り線
	        }
        }
    }

    /**
     * データーセットします
     */
	public void setParam(int iconId, int type, String left, String right) {
		loadImage(iconId, type, left, right);
		// Default row: 64-unit icon and separator starting at 63, which gives a length of 496.
		mIconSize = 64;
		mSeparateX = 63;
	}

    /**
     * データーセットします
     * @param size アイコンサイズ
     */
	public void setParam(int iconId, int type, String left, String right, int size) {
		loadImage(iconId, type, left, right);
		// The custom size affects only the LIST icon, and that icon is drawn only when the row is
		// not crimped.
		mIconSize = size;
		mSeparateX = 63;
	}

    /**
     * 最後の区切り線表示
     * @param bEnd
     */
	public void setEnd(boolean bEnd) {
		mbEnd = bEnd;
	}

    /**
     * 区切り線表示
     */
	public void setSeparateX() {
		// Moves the separator start to 223, which shortens it to 336 units; setParam resets this
		// value, so call this afterwards.
		mSeparateX = 223;
	}

    /**
     * 文字圧縮
     * @param bFlag
     */
	public void setCrimp(boolean bFlag) {
		mbCrimp = bFlag;
	}
}
