/*
 * Shows the PvP portal header: a background, a time bar with clock icon, an event-period label and
 * the time left until the PvP event ends. setInfo takes the end time from the master entry with id
 * 1. When less than a day remains, it starts a blinker bound to this view with a 1000 ms interval.
 * onDraw formats the remaining time on each draw. Bitmaps are created on attach and released on
 * detach, where release() also unbinds the blinker from the view.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectBlinker;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvp;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class PvpPortalCityView extends MyView {
	public PvpPortalCityView(Context context) {
		super(context);
	}

	public PvpPortalCityView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PvpPortalCityView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static final String TAG = PvpPortalCityView.class.getSimpleName();

	private CacheBitmap mBg;
	private CacheBitmap mTimeIco;
    private CacheBitmap	mLeft;
    private CacheBitmap mCenter;
    private CacheBitmap mRight;

    private long m_end_time;

	static final int INTERVAL = 1000;

	/**
	 * Created once per view and never replaced; only its target view changes, set on attach and
	 * cleared by release.
	 */
	private final EffectBlinker mERefresher = new EffectBlinker(INTERVAL);

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		mBg = new CacheBitmap(R.drawable.fr_portal01_1);
		mTimeIco = new CacheBitmap(R.drawable.ic_tim_left);
        mLeft = new CacheBitmap(R.drawable.fr_matchup_timebg01_1);
        mCenter = new CacheBitmap(R.drawable.fr_matchup_timebg01_2);
        mRight = new CacheBitmap(R.drawable.fr_matchup_timebg01_3);
		mERefresher.setTargetView(this);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

    	CacheBitmap.releaseCacheBitmap(mBg);
    	mBg = null;
    	CacheBitmap.releaseCacheBitmap(mTimeIco);
    	mTimeIco = null;

        CacheBitmap.releaseCacheBitmap(mLeft);
        mLeft = null;
        CacheBitmap.releaseCacheBitmap(mCenter);
        mCenter = null;
        CacheBitmap.releaseCacheBitmap(mRight);
        mRight = null;

        release();
	}

	public static final int BASE_W = 640;
	public static final int BASE_H = 306;

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final float ds = this.getDisplayScale();

		final Bitmap bg = CacheBitmap.getBitmap(mBg);
		if (bg != null) {
			drawIcon(canvas, bg, 273, 0, 0, BASE_W, BASE_H);
		}

		// mTimeIco is non-null only between attach and detach, so the time bar and clock icon are
		// skipped outside that period.
		if (mTimeIco != null) {
			{
				final float offsetY = 45;
				final float dy = offsetY * ds;

				{
					final float cx = 464 * ds;
					final float dx = cx;
					final Bitmap center = CacheBitmap.getBitmap(mCenter);
					drawIcon(canvas, center, 256, dx, dy, 242, 52);
				}

				{
					final float cx = 328 * ds;
					final float dx = cx;
					final Bitmap left = CacheBitmap.getBitmap(mLeft);
					drawIcon(canvas, left, 272, dx, dy, 16, 52);
				}

				{
					final float cx = 584 * ds;
					final float dx = cx;
					final Bitmap right = CacheBitmap.getBitmap(mRight);
					drawIcon(canvas, right, 272, dx, dy, 16, 52);
				}
			}

			{
				final float cx = 349 * ds;
				final float cy = 45 * ds;
				final Bitmap timeIco = CacheBitmap.getBitmap(mTimeIco);
				drawIcon(canvas, timeIco, 256, cx, cy, 32, 38);
			}
		}

		// The labels and remaining time share the time bar's row at base y 45; the label and the
		// time are placed two units apart.
		final float offsetY = 45;

		{
			final float dx = (330 + 40) * ds;
			final float dy = offsetY * ds;

			drawText(canvas, "開催期間", 272, dx, dy, 20, Color.WHITE);
		}

		{
			final float dx = (330 + 170) * ds;
			final float dy = offsetY * ds;

			drawText(canvas, "あと", 288, dx, dy, 20, Color.WHITE);
		}

		{
			final float dx = (330 + 172) * ds;
			final float dy = offsetY * ds;
			// The remaining time is recomputed from m_end_time on every draw, so each redraw shows
			// a current value; a null result leaves the row without a time.
			final String rest_time_str = PvpUtility.changeFormatPvpRestTime(m_end_time);
			MyLog.DebugLog(TAG, "rest_time_str["+rest_time_str+"]");
			if (rest_time_str != null) {
				drawText(canvas, rest_time_str, 272, dx, dy, 30, Color.WHITE);
			}
		}
	}

	/**
	 * Scans all PvP master entries and takes the end date of the one whose id is 1; if none
	 * matches, m_end_time keeps its previous value, which is 0 on a fresh view.
	 */
	public void setInfo(final int package_id) {
		SparseArray<MasterPvp> mp_array = MasterManager.getInstance().getPvp();
		int index = 0;
		int mp_count = mp_array.size();
		for (index = 0; index < mp_count; index++) {
			final int key = mp_array.keyAt(index);
			final MasterPvp mp = mp_array.get(key);
			if (mp != null) {
				if(1 == mp.getId()) {
					m_end_time = mp.getEnd_date_ms();
					break;
				}
			}
		}

		{
			// refresh periodically once less than a day remains
			final long rest_time = m_end_time - UserManager.getInstance().getServerTime();
			// 24*60*60*1000 is 86,400,000 ms; an end time three hours away gives 10,800,000 and
			// starts the refresher, and an end time already past gives a negative value and also
			// starts it.
			if (rest_time < 24 * 60 * 60 * 1000) {
				startRefresher();
			}
			else {
				stopRefresher();
			}
		}
		invalidate();
	}
	@Override
	public void release() {
		mERefresher.setTargetView(null);
	}

	/**
	 * Starting or stopping only toggles the blinker; its target view is whatever
	 * onAttachedToWindow or release last set.
	 */
	private void startRefresher() {
		if (mERefresher != null) {
			mERefresher.start();
		}
	}

	private void stopRefresher() {
		if (mERefresher != null) {
			mERefresher.stop();
		}
	}
}
