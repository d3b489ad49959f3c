/*
 * Renders a panel of up to three rank conditions into a canvas created by the base class at the
 * layout-params size. The panel holds a background frame, three index icons in a fixed column and,
 * when a list is given, the first three strings beside them. Positions are fractions of width and
 * height, while the frame and icons use fixed base sizes. Nothing is drawn until drawContent is
 * called, and each call starts from a cleared canvas.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;

/**
* ランク条件表示クラス
*/
public class FieldInfoRankConditions extends MyImageView {

	/** アイコンX位置 */
	private static final float INDEX_ICON_X = 0.2719f;
	/** 説明X位置 */
	private static final float CONDITION_TEXT_X =0.3031f;

	/**
	 * Vertical centers of the three rows as fractions of height; a row's icon and text share one
	 * value.
	 */
	private static final float CONDITION1_Y = 0.2644f;
	private static final float CONDITION2_Y  = 0.5000f;
	private static final float CONDITION3_Y  = 0.7212f;

	/**
	 * Text size as a fraction of width: a 640-wide view gives about 25 px.
	 */
	private static final float CONDITION_TEXT_SIZE = 0.03906f;

	public FieldInfoRankConditions(Context context) {
		super(context);
	}

	public FieldInfoRankConditions(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FieldInfoRankConditions(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.setParams();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	private void setParams(){
	}

	public void drawContent(ArrayList<String> defList) {

		float width = getLayoutParams().width;
		float height = getLayoutParams().height;

		Canvas canvas = createCanvas((int)width, (int)height, Bitmap.Config.ARGB_4444);
		// When no canvas is available, the view is left as it was.
		if(canvas == null){
			return;
		}
		// 描画クリア
		MyDraw md = getDrawer();
		md.drawClear(canvas);

		final ImageCache cache = ImageCache.getInstance();

		// 背景
		Bitmap bg = cache.getBitmap(R.drawable.fr_conditions01);
		drawIcon(canvas, bg, 256, width*0.5f, height*0.5f, 640,208);

		// アイコン
		Bitmap icon = cache.getBitmap(R.drawable.ic_index01);
		drawIcon(canvas, icon, 256, width*INDEX_ICON_X, height*CONDITION1_Y, 32,32);
		drawIcon(canvas, icon, 256, width*INDEX_ICON_X, height*CONDITION2_Y, 32,32);
		drawIcon(canvas, icon, 256, width*INDEX_ICON_X, height*CONDITION3_Y, 32,32);

		// 説明
		if( defList != null ){
			// Three fixed slots: entries beyond the third are dropped, and with fewer than three
			// entries the remaining slots stay null when passed to drawText.
			final String[] definitions = new String[3];
			final int len = Math.min(definitions.length,defList.size());
			for(int i = 0; i < len; i++){
				definitions[i] = defList.get(i);
			}
			drawText(canvas, definitions[0], 16, width*CONDITION_TEXT_X , height*CONDITION1_Y, width*CONDITION_TEXT_SIZE, 0xFF000000);
			drawText(canvas, definitions[1], 16, width*CONDITION_TEXT_X , height*CONDITION2_Y, width*CONDITION_TEXT_SIZE, 0xFF000000);
			drawText(canvas, definitions[2], 16, width*CONDITION_TEXT_X , height*CONDITION3_Y, width*CONDITION_TEXT_SIZE, 0xFF000000);
		}
	}

}
