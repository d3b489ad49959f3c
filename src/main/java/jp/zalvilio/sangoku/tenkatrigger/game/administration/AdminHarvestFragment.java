/*
 * Shows a harvest list with one row per city group. setupList merges the user's city harvests with
 * empty entries for active administered cities that have none, sorts them, and sizes the ListView
 * to fit the display. It then adds a title row and, when there are rows, a total row as header
 * views. Showing is deferred through MyHandler: the first onResume posts MSG_LIST_OPEN to play the
 * open animation, and later resumes post MSG_LIST_SELECTION_FROM_TOP to restore the scroll
 * position saved in onPause. A row's log button opens the admin log scene for its city group, and
 * a background tap pops back only once CANCEL_WAIT_TIME_MS has passed since the view was built.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyArrayAdapter;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminHarvestHeader;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminHarvestIndiv;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminHarvestTitle;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminHarvestTotal;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameAnimationUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameSoundUtility;
import jp.zalvilio.sangoku.tenkatrigger.model.common.CityProduct;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCity;

public class AdminHarvestFragment extends MyFragment implements Animation.AnimationListener, View.OnClickListener {
	private final static String TAG = AdminHarvestFragment.class.getSimpleName();
	private final static boolean IS_LOG = false;
	private final static int LAYOUT_ID = R.layout.fragment_admin_harvest;
	private final static int VIEW_ID = 83;
	private final static int MSG_LIST_OPEN = 0x01;
	private final static int MSG_LIST_SELECTION_FROM_TOP = 0x02;
	/**
	 * Minimum time, measured from mStartTime, before a tap on the background may pop this
	 * fragment.
	 */
	private final static long CANCEL_WAIT_TIME_MS = 1000;
	private AdminHarvestTitle mTitle;
	private AdminHarvestTotal mTotal;
	private ListView mListView;
	private RelativeLayout mAnimLayout;
	/**
	 * First visible list position, saved in onPause and replayed through the handler on the next
	 * resume.
	 */
	private int m_first_position;
	/**
	 * Set on the first resume so the open animation plays once per fragment instance; later
	 * resumes only restore the scroll position.
	 */
	private boolean is_showed;
	/**
	 * Elapsed-realtime stamp taken when the view is inflated; onClick measures background taps
	 * against it.
	 */
	private long mStartTime;

	/**
	 * Handler
	 */
	MyHandler mMyHandler;

	/**
	 * MyHandler checks this so that messages still queued after onDestroy clears mMyHandler are
	 * dropped.
	 */
	boolean isAliveMyHandler() {
		return (mMyHandler != null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMyHandler = new MyHandler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view;
		// With no container no view is built and the list fields stay null; the null checks in
		// onResume, openList and setSelectionFromTop cover this case.
		if (container == null) {
			view = null;
		} else {
			view = inflater.inflate(LAYOUT_ID, container, false);
			View v;

			// The root carries VIEW_ID so that onClick can tell background taps from row buttons
			// by id.
			view.setId(VIEW_ID);
			setViewId(VIEW_ID);

			v = view.findViewById(R.id.header);
			setLayoutParams(v, 600, 27, 0, 108, 0, 0);
			((AdminHarvestHeader) v).drawContent(AdminHarvestHeader.KIND_HEADER);

			mListView = (ListView) view.findViewById(android.R.id.list);
			setLayoutParams(mListView, 600, ViewGroup.LayoutParams.WRAP_CONTENT);

			mAnimLayout = (RelativeLayout) view.findViewById(R.id.list_anim_layout);

			view.setOnClickListener(this);
			setupList(view);

			Animation anim = GameAnimationUtils.getListOpenAnimation(getActivity().getApplicationContext());
			// Stored under the animation resource id; openList fetches it back by the same key.
			mAnimations.addAnimation(R.anim.anim_list_open_baund, anim);
			mStartTime = Utility.getElapsedRealtime();
		}
		return view;
	}

	private void setupList(View view) {
		final UserManager userMan = UserManager.getInstance();
		final ScreenManager scrMan = ScreenManager.getInstance();
		final float scale = scrMan.getDisplayScale();
		int total_list_height = 0;
		final ArrayList<CityProduct> list = userMan.getCityHarvests();
		final SparseArray<UserCity> cities = userMan.getUserProperty().getCities();
		final int size = cities.size();
		// For each active admin city with no harvest entry of the same group id, an empty
		// CityProduct holding only that id is appended, so every such city still gets a row.
		for (int i=0; i<size; i++) {
			final UserCity uc = cities.valueAt(i);
			if (uc.isActiveAdmin()) {
				boolean is_found = false;
				for (final CityProduct product : list) {
					if (product.getGroup_id() == uc.getCity_group_id()) {
						is_found = true;
						break;
					}
				}
				if (!is_found) {
					CityProduct cp_null = new CityProduct();
					cp_null.setGroup_id(uc.getCity_group_id());
					list.add(cp_null);
				}
			}
		}
		Collections.sort(list, CityProduct.getCityProductGroupComparator());
		// The total row's height is counted only when there are rows, matching the total header
		// that is added only in that case.
		if (list.size() > 0) {
			total_list_height += AdminHarvestTotal.getColumnHeight(list);
			for (final CityProduct product : list) {
				total_list_height += AdminHarvestIndiv.getColumnHeight(product);
			}
		}
		total_list_height += Math.round(72 * scale);
		final int disp_h = scrMan.getDisplayHeight();
		final int max_height = disp_h - Math.round(270 * scale);
		final int height;
		// Example: display height 1920 at scale 2 gives a cap of 1920 - 540 = 1380; rows summing
		// to 1000 plus 144 give 1144, so the height is 1144 - 10 = 1134; a larger sum is capped at
		// 1380 and the list scrolls.
		if (max_height <= total_list_height) {
			height = max_height;
		} else {
			height = total_list_height - Math.round(5 * scale);
		}
		mListView.getLayoutParams().height = height;

		final Context context = getActivity().getApplicationContext();
		ListAdapter adapter;
		View v;

		v = view.findViewById(R.id.footer);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
		// The footer gets the same 600 by 27 scaled size that the header gets in onCreateView.
		final int w = Math.round(600 * scale);
		final int h = Math.round(27 * scale);
		lp.width = w;
		lp.height = h;
		((AdminHarvestHeader) v).drawContent(AdminHarvestHeader.KIND_FOOTER);

		adapter = new ListAdapter(context);
		adapter.clear();
		adapter.add(list);
		mTitle = new AdminHarvestTitle(context);
		mTitle.drawContent();
		// Headers are added before setAdapter and are not selectable; they count in
		// getFirstVisiblePosition, so the saved scroll position includes them.
		mListView.addHeaderView(mTitle, null, false);
		if (list.size() > 0) {
			mTotal = new AdminHarvestTotal(context);
			mTotal.setTotalHarvest(list);
			mListView.addHeaderView(mTotal, null, false);
		}
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		mListView.invalidate();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (mListView != null) {
			mListView.setDrawingCacheEnabled(false);
			mListView.setCacheColorHint(0);
			mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// On later resumes the layout is shown without animation, and the saved position is posted
		// to the handler rather than applied during this resume.
		if (is_showed && mListView != null) {
			mAnimLayout.setVisibility(ListView.VISIBLE);
			Message msg = new Message();
			msg.what = MSG_LIST_SELECTION_FROM_TOP;
			msg.arg2 = m_first_position;
			mMyHandler.sendMessage(msg);
		} else {
			openListView();
			is_showed = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mListView != null) {
			m_first_position = mListView.getFirstVisiblePosition();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only view references are dropped here; mMyHandler lives until onDestroy, so the
		// handler's targets check these fields for null.
		mListView = null;
		mTotal = null;
		mTitle = null;
		mAnimLayout = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the handler makes isAliveMyHandler false, so any pending messages are ignored.
		mMyHandler = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		GameSoundUtility.switchingGameBgm(getActivity().getApplicationContext());
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onClick(View v) {
		// A CityProduct tag marks a row's log button, set in getView; any other view falls through
		// to the id check.
		if (v.getTag() != null && v.getTag() instanceof CityProduct) {
			int city_group_id = ((CityProduct) v.getTag()).getGroup_id();
			final Bundle bundle = getArguments();
			// The city group id goes into this fragment's own argument bundle, and that same
			// bundle is passed to the log scene.
			bundle.putInt("city_group_id", city_group_id);
			setScene(
				IGameSceneId.GAME_SCENE_ID_ADMIN_LOG,
				R.id.container_layer_over_status,
				MyFragmentManager.AnimationType.ALPHA,
				bundle,
				null
			);

		} else {
			switch (v.getId()) {
			case VIEW_ID:
				//外部からのキャンセルイベントの後にこのViewがタッチされた場合
				//キャンセルイベントが常に優先されるようにする
	            long curTime = Utility.getElapsedRealtime();
	            // Taps that arrive sooner than CANCEL_WAIT_TIME_MS after the view was built are
	            // ignored.
	            if (Math.abs(curTime - mStartTime) >= CANCEL_WAIT_TIME_MS) {
					safePopBack();
	            }
				break;
			}
		}
	}

	/**
	 * 指定のポジションへ移動
	 *
	 * @param position ポジション
	 */
	void setSelectionFromTop(int position) {
		final ListView lv = mListView;
		// Guards against handler messages that arrive after the view is destroyed or the fragment
		// is removed.
		if (lv != null && isAdded() && !isDetached()) {
			lv.setSelectionFromTop(position, 0);
		}
	}

	/**
	 * リストを表示
	 */
	protected void openListView() {
		// The animation is started from a posted message rather than run inline during onResume.
		mMyHandler.sendEmptyMessage(MSG_LIST_OPEN);
	}

	/**
	 * リストを表示
	 */
	void openList() {
		final Animation anim = mAnimations.getAnimation(R.anim.anim_list_open_baund);
		// Does nothing if the view was never built or the fragment is no longer attached.
		if (anim != null && mAnimLayout != null && isAdded() && !isDetached()) {
			mAnimLayout.setAnimation(anim);
			mAnimLayout.setVisibility(ListView.VISIBLE);
		}
	}

	/**
	 * Hook called for each row's button on every getView; here it does nothing.
	 */
	public void setLogButton(MyButton btn) {
		//サブクラスで実装すること
	}

	/**
	 * Row adapter. isEnabled returns false, so rows themselves are never clickable and only their
	 * log buttons react.
	 */
	private final class ListAdapter extends MyArrayAdapter<CityProduct> {
		static final int COLUMN_LAYOUT_ID = R.layout.layout_admin_harvest_individual;
		private final String TAG = ListAdapter.class.getSimpleName();

		public ListAdapter(Context context) {
			super(context);
		}
		@Override
		public boolean isEnabled(int position) {
			return false;
		}
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Context context = this.getContext();
            final CityProduct item = this.getItem(position);

            RelativeLayout layout;
            AdminHarvestIndiv column;
            MyButton btn;
            // For a new row the button is sized and added to mButtons with this fragment as its
            // listener, so mButtons grows with the rows inflated, not with the items.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (RelativeLayout) inflater.inflate(COLUMN_LAYOUT_ID, null);
	            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
	               AbsListView.LayoutParams.MATCH_PARENT,
	               AbsListView.LayoutParams.WRAP_CONTENT
	            );
	            layout.setLayoutParams(params);

            	column = (AdminHarvestIndiv) layout.findViewById(R.id.harvest_view);
            	btn = (MyButton) layout.findViewById(R.id.log_button);
            	AdminHarvestFragment.this.setLayoutParams(btn, 272, 68, 0, 15, 42, 0);
				AdminHarvestFragment.this.mButtons.add(btn);
            	AdminHarvestFragment.this.mButtons.setOnClickListener(AdminHarvestFragment.this);
            	AdminHarvestFragment.this.mButtons.setOnTouchListener(AdminHarvestFragment.this);
            	// The layout tags itself so that a recycled convertView yields it back through
            	// getTag.
            	layout.setTag(layout);
            	addWidget(layout);
            } else {
            	layout = (RelativeLayout) convertView.getTag();
                column = (AdminHarvestIndiv) layout.findViewById(R.id.harvest_view);
                btn = (MyButton) layout.findViewById(R.id.log_button);
            }
            // The tag is rebound on every call so a recycled row's button points at its current
            // item, which onClick reads.
            btn.setTag(item);
            setLogButton(btn);
			// The accident flag selects which button background is used.
			btn.setBackgroundResource(item.isAccident() ? R.drawable.selector_bt_30_a : R.drawable.selector_bt_12_a);
            column.setHarvest(item);
            layout.requestLayout();
			return layout;
        }

        /**
         * Appends the items one by one in list order, after the sort done in setupList.
         */
        public void add(ArrayList<CityProduct> item_list) {
        	for (CityProduct item: item_list) {
        		super.add(item);
        	}
        }
	}

	/**
	 * Handler
	 */
	private static class MyHandler extends Handler {
		/**
		 * A weak reference keeps queued messages from holding the fragment in memory.
		 */
		WeakReference<MyFragment> mFragment;
		MyHandler(MyFragment f) {
			mFragment = new WeakReference<MyFragment>(f);
		}

		@Override
		public void handleMessage(Message msg) {
			AdminHarvestFragment f = (AdminHarvestFragment) mFragment.get();
			if (f == null || !f.isAliveMyHandler()) {
				return;
			}

			switch (msg.what) {
			case MSG_LIST_OPEN:
				f.openList();
				break;

			case MSG_LIST_SELECTION_FROM_TOP:
				f.setSelectionFromTop(msg.arg2);
				break;

			default:
				break;
			}
		}
	}

}
