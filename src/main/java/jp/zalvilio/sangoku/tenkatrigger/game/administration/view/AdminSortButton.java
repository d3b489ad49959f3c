/*
 * Button that shows an agriculture, commerce or industry icon with its Japanese label, chosen with
 * setType. The content is centred vertically on the layout height, and the text uses the colour
 * given to setTextColor.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

public class AdminSortButton extends MyButton {

	public enum Type {
		AGRICULTURE("農業"),
		COMMERCE("商業"),
		INDUSTORY("工業");

		String title;

		private Type(String title) {
			this.title = title;
		}
	}

	private Bitmap icon;
	private Type mType;

	private int mColor = 0;

	public AdminSortButton(Context context) {
		super(context);
	}

	public AdminSortButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdminSortButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onDraw(Canvas canvas) {
		float ds = ScreenManager.getInstance().getDisplayScale();
		// The centre comes from the layout params height, so a WRAP_CONTENT or MATCH_PARENT value
		// (negative constants) would put the centre above the view.
		float cy = getLayoutParams().height * 0.5f;
		if (null != icon) {
			float dx = 72 * ds;
			drawIcon(canvas, icon, 288, dx, cy, 40, 40);
		}
		if (null != mType) {
			String title = mType.title;
			float dx = 78 * ds;
			float size = 28 * ds;
			drawText(canvas, title, 16, dx, cy, size, mColor);
		}
	}

	public void setType(Type type) {
		mType = type;
		ImageCache cache = ImageCache.getInstance();
		// A null type sets mType to null and then throws NullPointerException at this switch.
		switch (type) {
		case AGRICULTURE:
			icon = cache.getBitmap(R.drawable.ic_nougyo);
			break;
		case COMMERCE:
			icon = cache.getBitmap(R.drawable.ic_syougyo);
			break;
		case INDUSTORY:
			icon = cache.getBitmap(R.drawable.ic_kougyo);
			break;

		default:
			break;
		}
	}

	@Override
	public void setTextColor(int color) {
		mColor = color;
	}

}
