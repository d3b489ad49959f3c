/*
 * Draws a fixed 640×56 decorative frame into the view's own canvas when the view is attached. The
 * centre piece is drawn across the full width, then the left and right end pieces are drawn over
 * it.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;

/**
 * フィールド選択用のフレーム画像.
 */
public class FieldDecorationFrame extends MyImageView {
	/** 基準幅. */
	public static final int BASE_W = 640;
	/** 基準高. */
	public static final int BASE_H = 56;
	
	/** 状態種別フラグ：左端のTop. */
	private static final int FLAG_LTTC = 1297;
	/** 状態種別フラグ：右端のTop. */
	private static final int FLAG_RTTC = 1313;
	
	
	/**
	 * コンストラクタ.
	 * @param context
	 */
	public FieldDecorationFrame(Context context) {
		super(context);
	}
	
	public FieldDecorationFrame(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public FieldDecorationFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
     * onAttachedToWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        drawContent();
    }
	
	/**
	 * drawContent.
	 */
	public void drawContent(){
		// Nothing is drawn when createCanvas returns null.
		Canvas canvas = createCanvas(BASE_W, BASE_H, Bitmap.Config.ARGB_4444);
		if(canvas != null){
			MyDraw md = getDrawer();
			md.drawClear(canvas);
			
			ImageCache cache = ImageCache.getInstance();
			Bitmap frL = cache.getBitmap(R.drawable.fr_shutujin_waku01_1);
			Bitmap frC = cache.getBitmap(R.drawable.fr_shutujin_waku01_2);
			Bitmap frR = cache.getBitmap(R.drawable.fr_shutujin_waku01_3);
			// The centre piece goes first so the end pieces drawn next overlap it.
			drawIcon(canvas, frC, FLAG_LTTC, 0, 0, 640, 56);
			drawIcon(canvas, frL, FLAG_LTTC, 0, 0,  40, 56);
			// The right piece is anchored at x = 640 and uses its own flag, unlike the two pieces
			// before it.
			drawIcon(canvas, frR, FLAG_RTTC, 640, 0, 40, 56);
		}
		
	}
}
