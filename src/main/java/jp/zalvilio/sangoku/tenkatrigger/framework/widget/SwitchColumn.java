/*
 * Draws an on/off switch row: a background panel, a two-part track, a thumb, a title and ON/OFF
 * labels, each placed in base units multiplied by MyDraw's display scale. Each constructor ends in
 * init, which loads the drawables and then calls setChecked so the thumb position and label alphas
 * match the starting state. Every later setChecked recomputes that state and invalidates, and
 * onDraw only reads it. setTitle must be called before the first draw, because onDraw calls
 * toString on the title.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;

public class SwitchColumn extends CompoundButton
{
	private final MyDraw mMdraw = new MyDraw();
	
	// タイトルを表すテキスト
	private CharSequence mTitleText;

	// ON/OFFのトラックを表すドローアブル
	private Drawable mTrackDrawableOn;
	private Drawable mTrackDrawableOff;

	private CacheBitmap cbBg;
	private CacheBitmap cbHandle;

	// ON/OFF時のつまみの位置
	private static final float THUMB_POSITION_ON = 324f;
	/**
	 * Thumb centres are in base units measured from the view's left edge, and the track always
	 * spans between these two values.
	 */
	private static final float THUMB_POSITION_OFF = 438f;
	private float mThumbPosition;

	// ON/OFFの背景のマージン
	private static final float TRACK_MARGIN_VERTICAL = 11f;

	/**
	 * Alpha of each label: 255 for the active one and 68 for the other, as chosen in
	 * syncTextState.
	 */
	private int mAlphaOn;
	private int mAlphaOff;

	// 文字サイズ
	private static final float TEXT_SIZE = 32f;

	// パネルのサイズ
	private static final float BASE_W = 600f;
	private static final float BASE_H = 96f;

	// アルファ
	private static final int NO_ALPHA = 255;
	private static final int DISABLED_ALPHA = 68;

	public SwitchColumn(Context context)
	{
		super(context);
		init();

	}

	public SwitchColumn(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		init();
	}

	public SwitchColumn(Context context, AttributeSet attrs, int defStyle)
	{
		super(context,attrs,defStyle);
		init();
	}

	private void init()
	{
		loadDrawables();

		// 現在の状態に合わせて表示を同期する
		setChecked(isChecked());

		// テキストにアンチエイリアスを設定する
		Paint paint = mMdraw.getTextPaint();
		paint.setFakeBoldText(true);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);

	}

	private void loadDrawables()
	{
		Resources res = getResources();
		mTrackDrawableOn = res.getDrawable(R.drawable.slider_track_on);
		mTrackDrawableOff = res.getDrawable(R.drawable.slider_track_off);

		cbBg = new CacheBitmap(R.drawable.senkyo_table_m01);
		cbHandle = new CacheBitmap(R.drawable.ic_sonota_slider_handle02);
	}

	/**
	 * The override resyncs even when the state is unchanged, which is what makes the call in init
	 * take effect.
	 */
	@Override
	public void setChecked(boolean checked)
	{
		super.setChecked(checked);

		syncTextState();
		syncThumbState();
		invalidate();
	}

	private void syncTextState()
	{
		boolean isOn = isChecked();
		if (isOn)
		{
			mAlphaOn = NO_ALPHA;
			mAlphaOff = DISABLED_ALPHA;
		}
		else
		{
			mAlphaOn = DISABLED_ALPHA;
			mAlphaOff = NO_ALPHA;
		}
	}

	private void syncThumbState()
	{
		boolean isOn = isChecked();
		if (isOn)
			mThumbPosition = THUMB_POSITION_ON;
		else if (!isOn)
			mThumbPosition = THUMB_POSITION_OFF;
	}

	public CharSequence getTitle()
	{
		return mTitleText;
	}

	public void setTitle(CharSequence titleText)
	{
		mTitleText = titleText;
	}


	@Override
	protected void onDraw(Canvas canvas)
	{
		float w = this.getWidth();
		float h = this.getHeight();
		float ds = mMdraw.getDisplayScale();

		// 水平中央
		float cx = w * 0.5f;
		float cy = h * 0.5f;


		// 背景を描画
		mMdraw.drawIcon(canvas, cbBg.get(), 256, cx, cy, BASE_W, BASE_H);

		// のONのトラックを描画
		int left = Math.round(mThumbPosition * ds);
		int top = Math.round(cy - (TRACK_MARGIN_VERTICAL * ds));
		int right = Math.round(THUMB_POSITION_OFF * ds);
		int bottom = Math.round(cy + (TRACK_MARGIN_VERTICAL * ds));
		// The ON track runs from the thumb to the OFF position. When checked (thumb at 324) it
		// spans 324 to 438 times ds, and when unchecked (thumb at 438) it has zero width.
		mTrackDrawableOn.setBounds(left, top, right, bottom);
		mTrackDrawableOn.draw(canvas);

		// のOFFのトラックを描画
		left = Math.round(THUMB_POSITION_ON * ds);
		top = Math.round(cy - (TRACK_MARGIN_VERTICAL * ds));
		right = Math.round(mThumbPosition * ds);
		bottom = Math.round(cy + (TRACK_MARGIN_VERTICAL * ds));
		// The OFF track mirrors it, running from the ON position to the thumb, so only one track
		// has any width. Both are 22 base units tall around the vertical centre.
		mTrackDrawableOff.setBounds(left, top, right, bottom);
		mTrackDrawableOff.draw(canvas);

		// つまみを描画
		cx = mThumbPosition * ds;
		// The thumb is centred on the x where the two tracks meet, so it covers the seam.
		mMdraw.drawIcon(canvas, cbHandle.get(), 256, cx, cy, 88f, 58f);

		// タイトルを描画
		float fontSize = TEXT_SIZE * ds;
		float leftMargin = 70f;
		cx = leftMargin * ds;
		mMdraw.drawText(canvas, mTitleText.toString(), 16, cx, cy, fontSize, Color.BLACK, NO_ALPHA);

		// のONの文字分を描画
		cx = 278f * ds;
		mMdraw.drawText(canvas, "ON", 32, cx, cy, fontSize, Color.BLACK, mAlphaOn);

		// のOFFの文字分を描画
		cx = 480f * ds;
		mMdraw.drawText(canvas, "OFF", 16, cx, cy, fontSize, Color.BLACK, mAlphaOff);
	}
}
