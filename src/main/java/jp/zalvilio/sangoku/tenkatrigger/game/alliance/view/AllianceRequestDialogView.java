/*
 * Draws a fixed-size dialog panel from three stacked background strips and a one-line title in two
 * colored segments. Each constructor calls loadImage, so the three CacheBitmap fields are set
 * before any onDraw. On each draw, positions are multiplied by getDisplayScale, and the title
 * segments are laid out left to right using the text paint's measured widths.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.alliance.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class AllianceRequestDialogView extends MyView {

	public static final String TAG = AllianceRequestDialogView.class.getSimpleName();

	/** タイトル表示データ */
	private static final TitleData TITLE_TBL[] = {
		new TitleData("\u540c\u76df\u3092", 0xff00ff00),
		new TitleData("\u7533\u8acb\u3057\u307e\u3059\u304b\uff1f", 0xffffffff),
	};

	/** フォントサイズ */
	private static final int TEXT_SIZE = 34;

	/** フラグ */
	private static final int FLAG_LCT = 272;
	private static final int FLAG_LTT = 273;

	private static class TitleData {
		private final String str;
		private final int color;

		public TitleData(String str, int color)
		{
			this.str = str;
			this .color = color;
		}
	}

	/** キャッシュビットマップ：背景 */
	private CacheBitmap mBgTop;
	private CacheBitmap mBgCenter;
	private CacheBitmap mBgBottom;
	
	public AllianceRequestDialogView(Context context)
	{
		super(context);
		loadImage();
	}

	public AllianceRequestDialogView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		loadImage();
	}

	public AllianceRequestDialogView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		loadImage();
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		final float R = getDisplayScale();

		//上
		float draw_x = 0.0f;
		float draw_y = 0.0f;
		Bitmap bmpTop = CacheBitmap.getBitmap(mBgTop);
		drawIcon(canvas, bmpTop, FLAG_LTT, draw_x, draw_y, 590.f, 64.f);

		//中央
		draw_x = 0.0f;
		// The strips stack with no gap: the center starts at 64, just below the 64-tall top, and
		// the bottom starts at 344 = 64 + 280. Positions are scaled by R here, while the sizes are
		// passed in base units.
		draw_y = 64.f * R;
		Bitmap bmpCenter = CacheBitmap.getBitmap(mBgCenter);
		drawIcon(canvas, bmpCenter, FLAG_LTT, draw_x, draw_y, 590.f, 280.f);

		//下
		draw_x = 0.0f;
		draw_y = 344.f * R;
		Bitmap bmpBottom = CacheBitmap.getBitmap(mBgBottom);
		drawIcon(canvas, bmpBottom, FLAG_LTT, draw_x, draw_y, 590.f, 64.f);

		//テキスト
		draw_x = 114.f * R;
		draw_y = 83.f * R;
		Paint paint = getTextPaint();
		// Sets the paint to the scaled size so that measureText returns on-screen widths; drawText
		// itself is given the unscaled TEXT_SIZE.
		paint.setTextSize(TEXT_SIZE * R);
		for (TitleData td : TITLE_TBL)
		{
			String str = td.str;
			int color = td.color;
			drawText(canvas, str, FLAG_LCT, draw_x, draw_y, TEXT_SIZE, color);

			// Advances x by the segment's measured width so the next segment starts where this one
			// ends; for example, a first segment 100 px wide puts the second at 114*R + 100.
			float text_w = paint.measureText(str);
			draw_x += text_w;
		}
	}

	private void loadImage()
	{
		mBgTop		 	= new CacheBitmap(R.drawable.dialogwindow01);
		mBgCenter		= new CacheBitmap(R.drawable.dialogwindow02);
		mBgBottom		= new CacheBitmap(R.drawable.dialogwindow03);
	}
}
