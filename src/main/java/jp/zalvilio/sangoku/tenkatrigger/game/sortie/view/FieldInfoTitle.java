/*
 * Shows a field's name and its r_name as two vertical columns of single characters over a
 * background chosen by setType. drawContent renders into an alpha-only canvas from the base class.
 * It then sets a white SRC_IN color filter, so the glyph shapes appear in white. Positions and
 * sizes are fractions of the layout size.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;

public class FieldInfoTitle extends MyImageView {

	private static final float TITLE_START_Y = 0.02586f;
	private static final float TITLE_X = 0.3393f;

	private static final float TITLE_SIZE = 0.06828f;

	private static final float R_TITLE_X = 0.8036f;
	private static final float R_TITLE_SIZE = 0.04067f;

	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_EVENT = 1;

	public FieldInfoTitle(Context context) {
		super(context);
	}

	public FieldInfoTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FieldInfoTitle(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Any value other than TYPE_EVENT, including unknown ones, falls back to the normal
	 * background.
	 */
	public void setType(int type){
		int res_id = 0;
		switch(type){
		case TYPE_EVENT:
			res_id = R.drawable.fr_bf_information02;
			break;
		default:
			res_id = R.drawable.fr_bf_information01;
			break;
		}
		// 背景画像設定
		setBackgroundResource(res_id);
	}

	public void drawContent(MasterField field) {

		float width = getLayoutParams().width;
		float height = getLayoutParams().height;

		// ALPHA_8 keeps only coverage; the color filter set at the end supplies the white color.
		Canvas canvas = createCanvas((int)width, (int)height, Bitmap.Config.ALPHA_8);
		if(canvas == null){
			return;
		}
		// 描画クリア
		MyDraw md = getDrawer();
		md.drawClear(canvas);

		// 名前を一文字ずつ縦に描画
		String name = field.getName();
		if(name != null){
			float dx = 0;
			float dy = 0;
			float size = 0;
			int len = name.length();

			dx = width*TITLE_X;
			dy = height*TITLE_START_Y;
			size = height*TITLE_SIZE;
			// Each character moves down by one font size: at height 580 the size is about 39.6 px,
			// so a 4-character name spans about 158 px starting near y 15.
			for(int i=0;i<len;i++){
				String str = Character.toString(name.charAt(i));
				drawText(canvas, str, 1, dx, dy, size, Color.WHITE);
				dy += size;
			}
		}

		String r_name = field.getR_name();
		if(r_name != null){
			float dx = 0;
			float dy = 0;
			float size = 0;
			int len = r_name.length();

			// The r_name column sits near the right edge in a smaller size but starts at the same
			// top offset.
			dx = width*R_TITLE_X;
			dy = height*TITLE_START_Y;
			size = height*R_TITLE_SIZE;
			for(int i=0;i<len;i++){
				String str = Character.toString(r_name.charAt(i));
				drawText(canvas, str, 1, dx, dy, size, Color.WHITE);
				dy += size;
			}
		}

		setColorFilter(Color.WHITE,PorterDuff.Mode.SRC_IN);
	}
}
