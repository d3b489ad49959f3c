/*
 * Shows a row of radio buttons as a page indicator. setCount rebuilds one non-focusable,
 * non-clickable button per page, sized and spaced by the setSize values times the display scale,
 * and setCurrentPosition checks the button for the current page. setSize affects only buttons
 * built by a later setCount.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;

/**
 * ViewPagerのインジケータ
 */
public class ViewPagerIndicator extends RadioGroup
{
	private int mCount;
	private int mSize = 24;
	private int mMargin = 10;

	public ViewPagerIndicator(Context context)
	{
		this(context, null);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
	}

	public void setCount(int count)
	{
		mCount = count;
		removeAllViews();

		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (int i = 0; i < count; ++i)
		{
			RadioButton rb = (RadioButton)inflater.inflate(R.layout.widget_custom_radio_button, null);
			rb.setFocusable(false);
			rb.setClickable(false);

			LinearLayout.LayoutParams params = generateDefaultLayoutParams();

			float ds = ScreenManager.getInstance().getDisplayScale();

			params.width = Math.round(mSize * ds);
			params.height = Math.round(mSize * ds);

			int m = Math.round(mMargin * ds);
			params.setMargins(m, 0, m, 0);

			rb.setLayoutParams(params);

			addView(rb);
		}

		// Passing -1 checks the first button whenever at least one exists.
		setCurrentPosition(-1);
	}

	// 0始まりのインデックス
	public void setCurrentPosition(int i)
	{
		// Out-of-range indexes are clamped. With a count of 3, 5 becomes 2 and -4 becomes 0; with
		// a count of 0 nothing is checked.
		if (i >= mCount)
			i = mCount - 1;

		if (i < 0)
		{
			if (mCount > 0)
				i = 0;
			else
				i = -1;
		}

		if (i >= 0 && i < mCount)
			((RadioButton)this.getChildAt(i)).setChecked(true);
	}

	public void setSize(int size, int margin)
	{
		mSize = size;
		mMargin = margin;
	}
}
