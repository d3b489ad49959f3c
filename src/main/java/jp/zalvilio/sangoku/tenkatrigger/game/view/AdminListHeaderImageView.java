/*
 * Renders a list header or footer into a canvas the size of the view's layout params: a bamboo bar
 * chosen by Type, then one rope image near each side edge. All bitmaps come from the shared
 * ImageCache, and drawContent must run after the layout params are set.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

/**
* @brief リストヘッダー
*/
public class AdminListHeaderImageView extends MyImageView
{
	/**
	* @brief 種類
	*/
	public enum Type
	{
		HEADER,		///< ヘッダー
		FOOTER		///< フッター
	}

	/// 基準の幅
	private static final float BASE_W = 628;

	/// 基準の高さ
	private static final float BASE_H = 42;

	/// 端からロープまでの距離(表示スケール前)
	private static final float ROPE_MARGIN = 20;



	public AdminListHeaderImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	public AdminListHeaderImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	public AdminListHeaderImageView(Context context)
	{
		super(context);
	}

	/**
	* @brief コンテンツ描画
	* @param type 種類
	*/
	public void drawContent(Type type)
	{
		// Width and height come from the layout params, not from measurement, so the params must
		// be set beforehand.
		float w = (float)getLayoutParams().width;
		float h = (float)getLayoutParams().height;

		ImageCache cache  = ImageCache.getInstance();
		Canvas     canvas = createCanvas((int)w, (int)h, Bitmap.Config.ARGB_8888);
		// When createCanvas gives null, nothing is drawn.
		if ((null != canvas))
		{
			Bitmap rope		= cache.getBitmap(R.drawable.fr_shutujin_busho02);
			Bitmap bmp  	= null;
			switch (type) {
			case FOOTER:
				bmp = cache.getBitmap(R.drawable.fr_city_bamboo_under);
				break;
			case HEADER:
			default:
				bmp = cache.getBitmap(R.drawable.fr_city_bamboo_top);
				break;
			}
			drawIcon(canvas, bmp, 273, 0, 0, BASE_W, BASE_H);
			
			// ロープ
			final float scale	= getDisplayScale();
			final float centerY	= h * 0.5f;
			// The rope inset scales with the display: at a scale of 1.5 it is 30, so with w = 942
			// the ropes sit at x = 30 and x = 912, both at half the height.
			final float ofs		= ROPE_MARGIN * scale;
			final float left	= ofs;
			final float right	= w - ofs;

			// Only the rope frames differ between FOOTER and HEADER; both types use the same
			// positions.
			switch (type) {
			case FOOTER:
				{
					drawIcon(canvas, rope, 274, left, centerY, 24.0f, 54.0f);
					drawIcon(canvas, rope, 290, right, centerY, 24.0f, 54.0f);
				}
				break;
			case HEADER:
			default:
				{
					drawIcon(canvas, rope, 273, left, centerY, 24.0f, 54.0f);
					drawIcon(canvas, rope, 289, right, centerY, 24.0f, 54.0f);
				}
				break;
			}
		}
	}
}
