/*
 * Adapts the PvP second-level log view to RvR by adding a sort number to every lookup. show stores
 * the sort number before delegating to the PvP show, and the overridden hooks (isEmpty, isSetLog,
 * setScene and the header long-click) all read it from m_sort_num. init binds the header column
 * and the touch-blocking shade. It also casts the hosting fragment to
 * RvrCmnResultLogFirstListFragment, which is held weakly for getFragment and strongly as the
 * Callback.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpCmnResultLogSecondViews;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrCmnResultLogFirstListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.log.RvrLog1;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrUnit;

public class RvrCmnResultLogSecondViews extends PvpCmnResultLogSecondViews
{
	static public interface Callback
	{
		/**
		 * Implemented by the hosting list fragment; receives the log id together with the current
		 * sort number.
		 */
		public abstract void onSetScene(long log1_id, int sort_num);
	}
	
	@SuppressWarnings("hiding")
    public static final String TAG = RvrCmnResultLogSecondViews.class.getSimpleName();

	private static final boolean IS_LOG	= false;

	private final RvrUserManager mRvrMan = RvrUserManager.getInstance();

	private Callback mCallback;

	private WeakReference<RvrCmnResultLogFirstListFragment> mFragment;

	private RvrCmnResultLogFirstColumn mColumn;
	
	/**
	 * Stays 0 until show is first called.
	 */
	private int m_sort_num;
	
	public RvrCmnResultLogSecondViews(Fragment f, View v)
	{
		super(f, v);
	}

	@Override
	protected void init(Fragment f, View v)
	{
		// The header is a first-level column, so isSetLog can show the parent RvrLog1 entry in it.
		mColumn = (RvrCmnResultLogFirstColumn)v.findViewById(R.id.log_second_header);
		LayoutUtil.setLayoutParams(mColumn, 606, 168, 0, 96, 0, 0, null);

		mShade = (ImageView)v.findViewById(R.id.shade);
		mShade.setClickable(false);
		// Returning true consumes every touch on the shade, so nothing beneath it reacts.
		mShade.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});

		mFragment = new WeakReference<RvrCmnResultLogFirstListFragment>((RvrCmnResultLogFirstListFragment)f);

		// A fragment of any other type makes init throw a ClassCastException.
		mCallback = (RvrCmnResultLogFirstListFragment)f;
	}

	public void show(final int start_y, final long log1_id, int sort_num)
	{
		// Stored before delegating, so any overridden hook reached from super.show reads this sort
		// number.
		m_sort_num = sort_num;
		super.show(start_y, log1_id);
	}
	
	@Override
	protected boolean isEmpty(long log1_id)
	{
		return mRvrMan.getLog2List(log1_id, m_sort_num).isEmpty();
	}
	
	@Override
	protected boolean isSetLog(long log1_id)
	{
		boolean result = false;

		RvrLog1 log1 = mRvrMan.getLog1(log1_id, m_sort_num);
		if (log1 != null)
		{
			// With no log1 entry the header is left unchanged and false is returned.
			mColumn.setLog(log1);
			result = true;
		}

		return result;
	}

	@Override
	protected void setScene(long log1_id)
	{
		mCallback.onSetScene(log1_id, m_sort_num);
	}

	@Override
	protected void setColumnProperty()
	{
		mColumn.setAnimation(mAnim);
		mColumn.setVisibility(View.VISIBLE);
		mColumn.setOnLongClickListener(null);
		mColumn.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				if (v != null)
				{
					// A long press opens the detail for the enemy units of the current sort
					// number; returning true consumes the event.
					ArrayList<RvrUnit> units = mRvrMan.getEnemyUnitList(m_sort_num);
					RvrCmnResultLogSecondViews.this.moveToDetail(units);
				}
				return true;
			}
		});
	}

	@Override
	protected Fragment getFragment()
	{
		return mFragment.get();
	}
	
	@Override
	protected void columnHide()
	{
		mColumn.setVisibility(View.GONE);
	}

	@Override
	protected void columnStartAnimation()
	{
		mColumn.startAnimation(mAnim);
	}
	
	// リリース
	@Override
	protected void columnRelease()
	{
		// The null guard lets release run more than once.
		if (mColumn != null)
		{
			mColumn.setAnimation(null);
			mColumn = null;
		}
	}
}
