/*
 * Renders the sortie condition for the preparation screen onto a canvas from the base class. A 608
 * by 64 base-unit frame is drawn at the top center. The condition from CDSortieCondition sits at
 * fixed base offsets scaled by the display scale. When the condition is ignored, a
 * cleared-condition overlay of the same size is drawn last so it covers the rest. Drawing happens
 * only in drawContent.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDSortieCondition;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;

/**
* 出陣準備画面での出陣条件表示クラス
*/
public class FieldInfoSortieRuleOnSortiePrep extends MyImageView {

	/**
	 * Base-unit size shared by the frame and the cleared-condition overlay.
	 */
	public static final int BASE_W = 608;
	public static final int BASE_H = 64;

	/**
	 * Condition area with left edge 67, width 448 and vertical position 28 in base units; at
	 * display scale 2 it starts at x 134 and y 56 and is 896 px wide.
	 */
	private static final float CONDITION_LX = 67;
	private static final float CONDITION_W = 448;
	private static final float CONDITION_Y = 28;

	public FieldInfoSortieRuleOnSortiePrep(Context context) {
		super(context);
	}

	public FieldInfoSortieRuleOnSortiePrep(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FieldInfoSortieRuleOnSortiePrep(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void drawContent(int condition_id, boolean is_condition_ignored) {

		float width = getLayoutParams().width;
		float height = getLayoutParams().height;

		Canvas canvas = createCanvas((int)width, (int)height, Bitmap.Config.ARGB_8888);
		if(canvas == null){
			return;
		}

		final ImageCache cache = ImageCache.getInstance();

		// 背景
		float dx = width*0.5f;
		float dy = 0f;
		Bitmap  bg = cache.getBitmap(R.drawable.fr_bf_information05);
		if(bg != null){
			drawIcon(canvas, bg, 257,
					dx, dy, BASE_W, BASE_H);
		}

		CDSortieCondition cdsc = new CDSortieCondition();
		float ds = getDisplayScale();
		float dest_left_x = (CONDITION_LX) * ds;
		dy = (CONDITION_Y)* ds;
		float dest_width = (CONDITION_W) * ds;
		cdsc.draw(canvas, dest_left_x, dy, dest_width, (int)height, condition_id, false);

		// 条件達成済みの場合は条件達成済みのバナーを付ける
		if( is_condition_ignored ){
			Bitmap condition_ignored_img = cache.getBitmap(R.drawable.fr_bb_condition_clear02);
			drawIcon(canvas, condition_ignored_img, 257,
					dx, 0f, BASE_W, BASE_H);
		}
	}

}
