/*
 * Button that draws a favourite icon, centred, over the base MyButton drawing, and picks the image
 * from the degree given to setFavoriteDegree.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

/**
 * お気に入りのボタンです。
 * 
 */
public class FavoriteButton extends MyButton {
	
	public static final int ICON_SIZE = 78;
	
	/**
	 * Starts at 0, which falls to the default icon until a degree is set.
	 */
	private int favoriteDegree;
	
	/**
	 * コンストラクタです。
	 * @param context
	 */
	public FavoriteButton(final Context context) {
		super(context);
	}
	/**
	 * コンストラクタです。
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public FavoriteButton(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * コンストラクタです。
	 * @param context
	 * @param attrs
	 */
	public FavoriteButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		
		ImageCache cache = ImageCache.getInstance();
		int cx = getWidth() / 2;
		int cy = getHeight() / 2;
		
		int res_id;
		
		// Degrees 1 to 5 each have their own image; 0, negatives and anything above 5 use
		// ic_favo02_a.
		switch (favoriteDegree) {
			case 1:
				res_id = R.drawable.ic_favo02;
				break;
			case 2:
				res_id = R.drawable.ic_favo02_2;
				break;
			case 3:
				res_id = R.drawable.ic_favo02_3;
				break;
			case 4:
				res_id = R.drawable.ic_favo02_4;
				break;
			case 5:
				res_id = R.drawable.ic_favo02_5;
				break;
			default:
				res_id = R.drawable.ic_favo02_a;
				break;
		}
		
		Bitmap icon = cache.getBitmap(res_id);
		// If the cache returns no bitmap, only the base button is drawn.
		if (icon != null) {
			drawIcon(canvas, icon, 256, cx, cy, ICON_SIZE);
		}
	}
	
	/**
	 * お気に入り度数を設定します。
	 * 
	 * @param degree 新しいお気に入り度数
	 */
	public void setFavoriteDegree(final int degree) {
		// This setter does not call invalidate, so the new icon appears on the button's next
		// redraw.
		this.favoriteDegree = degree;
	}
}
