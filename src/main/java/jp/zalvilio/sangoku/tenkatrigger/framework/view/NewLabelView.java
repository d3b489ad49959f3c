/*
 * Image view that paints a NEW label and a rarity icon onto an off-screen canvas when it is
 * attached to a window. The rarity and rebirth flag are read from fields at attach time. setRarity
 * therefore has to be called before the view is attached, and calling it afterwards does not
 * redraw.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;

/**
 * 汎用的に使える NEW! ラベル
 */
public final class NewLabelView extends MyImageView {

	// 希少度
	private int mRarity;
	// 転生キャラか否か
	private boolean mIsReBirthChara;

	/**
	 * コンストラクタ
	 * @param context {@link Context}
	 */
	public NewLabelView(Context context) {
		super(context);
	}
	
	/**
	 * コンストラクタ
	 * @param context {@link Context}
	 * @param attrs {@link AttributeSet}
	 * @param defStyle インクルードしたViewのスタイル
	 */
	public NewLabelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * コンストラクタ
	 * @param context {@link Context}
	 * @param attrs {@link AttributeSet}
	 */
	public NewLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		drawContent(mRarity, mIsReBirthChara);
	}

	private void drawContent(int rarity, boolean isReBirthChara) {
		// The canvas size is the layout params' fixed width and height, not a measured size.
		final float w = getLayoutParams().width;
		final float h = getLayoutParams().height;
		final Canvas canvas = this.createCanvas((int) w, (int) h, Bitmap.Config.ARGB_4444);
		final ImageCache cache = ImageCache.getInstance();
		final float ds = getDisplayScale();
		final MyDraw md = getDrawer();
		{
			final Bitmap bm = cache.getBitmap(R.drawable.ic_new_get01);
			// A missing bitmap skips only that layer.
			if ( bm != null ) {
				md.drawIcon( canvas , bm , 273 , 0.0f , 0.0f , 384.0f , 216.0f );
			}
		}
		{
			final Bitmap bm = cache.getCharacterRarityLargeIconBmp(rarity,isReBirthChara);
			// The icon's position scales with the display: at ds 1.5 it lands at 300, 67.5,
			// rotated by -30 degrees.
			final float dx = 200.f * ds;
			final float dy = 45.0f * ds;
			final float deg = -30.0f;
			if ( bm != null ) {
				md.drawIcon( canvas , bm , 256 , dx , dy , 116.0f , 76.0f , deg , 255 );
			}
		}
	}
	
	public void setRarity(int rarity, boolean isReBirthChara) {
		mRarity = rarity;
		mIsReBirthChara = isReBirthChara;
	}
}
