/*
 * Renders one sortie condition into a canvas from the base class. The canvas gets a background
 * frame, a line bitmap placed at the right edge, and the condition itself drawn by
 * CDSortieCondition from the given id. Everything is vertically centered on half the layout
 * height. The condition area starts at 160 and spans 468 base units, scaled by the display scale.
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
* 出陣条件表示クラス
*/
public class FieldInfoSortieRule extends MyImageView {

	public FieldInfoSortieRule(Context context) {
		super(context);
	}

	public FieldInfoSortieRule(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FieldInfoSortieRule(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void drawContent(int condition_id) {

		float width = getLayoutParams().width;
		float height = getLayoutParams().height;

		Canvas canvas = createCanvas((int)width, (int)height, Bitmap.Config.ARGB_4444);
		if(canvas == null){
			return;
		}


		final ImageCache cache = ImageCache.getInstance();

		float ds = getDisplayScale();
		// 背景
		float dx = width*0.5f;
		float dy = height*0.5f;
		Bitmap  bg = cache.getBitmap(R.drawable.fr_conditions02);
		// Missing bitmaps are skipped so the remaining layers still draw.
		if(bg != null){
			drawIcon(canvas, bg, 256, dx, dy, 640,88);
		}
		Bitmap raw_line = cache.getBitmap(R.drawable.fr_blueline01);
		if( raw_line != null){
			drawIcon(canvas, raw_line, 289, width, dy, 512	, 32);
		}

		CDSortieCondition cdsc = new CDSortieCondition();
		float dest_left_x = (160) * ds;
		float dest_width = (468) * ds;
		cdsc.draw(canvas, dest_left_x, dy, dest_width, (int)height, condition_id, true);

	}

}
