// Stand-in for the loop view pager library's LoopViewPager: a support ViewPager whose pages wrap
// around. With two or more pages the adapter is shown with a copy of the last page before the first
// and a copy of the first page after the last; when a scroll settles on a copy, the pager jumps to
// the page it copies. getCurrentItem, setCurrentItem and the page listener speak in real positions.
package com.uphyca.android.loopviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class LoopViewPager extends ViewPager {

	private PagerAdapter mAdapter;
	private OnPageChangeListener mOnPageChangeListener;
	private int mScrollState = SCROLL_STATE_IDLE;
	private boolean mJumping;

	public LoopViewPager(Context context) {
		super(context);
		super.setOnPageChangeListener(mLoopListener);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnPageChangeListener(mLoopListener);
	}

	public void setAdapter(PagerAdapter adapter) {
		mAdapter = adapter;
		super.setAdapter(adapter == null ? null : new LoopAdapter(adapter));
		if (isLooping()) {
			super.setCurrentItem(1, false);
		}
	}

	@Override
	public PagerAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	@Override
	public int getCurrentItem() {
		return toRealPosition(super.getCurrentItem());
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(toInnerPosition(item));
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		int inner = toInnerPosition(item);
		if (smoothScroll && isLooping()) {
			// A step across the end of the loop scrolls to the copy beside the current page.
			final int count = mAdapter.getCount();
			final int current = super.getCurrentItem();
			if (current == count && item == 0) {
				inner = count + 1;
			} else if (current == 1 && item == count - 1) {
				inner = 0;
			}
		}
		super.setCurrentItem(inner, smoothScroll);
	}

	private boolean isLooping() {
		return mAdapter != null && mAdapter.getCount() > 1;
	}

	private int toInnerPosition(int realPosition) {
		return mAdapter == null ? realPosition : toInnerPosition(realPosition, mAdapter.getCount());
	}

	private int toRealPosition(int innerPosition) {
		return mAdapter == null ? innerPosition : toRealPosition(innerPosition, mAdapter.getCount());
	}

	private static int toInnerPosition(int realPosition, int count) {
		return count > 1 ? realPosition + 1 : realPosition;
	}

	private static int toRealPosition(int innerPosition, int count) {
		return count > 1 ? (innerPosition - 1 + count) % count : innerPosition;
	}

	/** Moves from a copy at either end to the page it copies. */
	private void jumpFromCopy() {
		if (!isLooping()) {
			return;
		}
		final int inner = super.getCurrentItem();
		if (inner == 0 || inner == mAdapter.getCount() + 1) {
			mJumping = true;
			super.setCurrentItem(toInnerPosition(toRealPosition(inner)), false);
			mJumping = false;
		}
	}

	private final OnPageChangeListener mLoopListener = new OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			if (mJumping) {
				return;
			}
			if (mScrollState == SCROLL_STATE_IDLE) {
				jumpFromCopy();
			}
			if (mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageSelected(toRealPosition(position));
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			mScrollState = state;
			if (state == SCROLL_STATE_IDLE) {
				jumpFromCopy();
			}
			if (mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	};

	/** The app's adapter with a copy of its last page in front and of its first page at the end. */
	private class LoopAdapter extends android.support.v4.view.PagerAdapter {
		private final PagerAdapter mInner;

		LoopAdapter(PagerAdapter inner) {
			mInner = inner;
			inner.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getCount() {
			final int count = mInner.getCount();
			return count > 1 ? count + 2 : count;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return mInner.instantiateItem(container, toRealPosition(position, mInner.getCount()));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			mInner.destroyItem(container, toRealPosition(position, mInner.getCount()), object);
		}

		@Override
		public boolean isViewFromObject(android.view.View view, Object object) {
			return mInner.isViewFromObject(view, object);
		}

		@Override
		public int getItemPosition(Object object) {
			final int position = mInner.getItemPosition(object);
			return position < 0 ? position : toInnerPosition(position, mInner.getCount());
		}
	}
}
