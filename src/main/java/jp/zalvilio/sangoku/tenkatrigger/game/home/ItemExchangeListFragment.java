/*
 * Shows the exchange shop as a scrolling list of master shop entries. The entries are narrowed by
 * flags from an option panel and sorted by order number, then by id. On resume it either runs a
 * REST shop-history request and loads character resources before building the list, or builds the
 * list straight away. Tapping a column's button checks conditions and resources and shows a
 * dialog; confirming sends an exchange request, and success refreshes the list and shows a reward
 * dialog. requestItemId and isDialogOpened carry state across that dialog flow, and a tutorial can
 * be placed against the first exchangeable column.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CharacterCardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameAnimationUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.home.view.ItemExchangeButton;
import jp.zalvilio.sangoku.tenkatrigger.game.home.view.ItemExchangeListColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.home.view.ItemExchangeOptionPanel;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.common.RvrUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrShopHistory;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrShop;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSangokuConst;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

/**
 * The scroll, back-stack and REST-callback methods required by these interfaces are empty here.
 * The working paths are the exchange and long-click handlers, the dialog callbacks and the
 * tutorial hooks.
 */
public class ItemExchangeListFragment extends MyListFragment
	implements
		View.OnClickListener, 
		AbsListView.OnScrollListener, 
		FragmentManager.OnBackStackChangedListener, 
		IRestManagerCallback,
		MyDialogCallbacks,
		IGameSceneId {

	public static final String TAG = ItemExchangeListFragment.class.getSimpleName();
	/**
	 * getFragmentTag returns this tag instead of TAG when the list mode argument is
	 * LIST_MODE_NORMAL_ITEM.
	 */
	public static final String TAG_PORTAL = new StringBuilder(ItemExchangeListFragment.class.getSimpleName()).append("Portal").toString();

	private static final int LAYOUT_ID = R.layout.fragment_item_exchange_list;
	private static final int VIEW_ID = 1025;
	private static final boolean IS_LOG = false;

	/**
	 * mListMode is read from the fragment arguments. Of these modes, only
	 * LIST_MODE_EXCHANGEABLE_ITEM changes behaviour in the shown code: after an exchange it makes
	 * completeResourceShop re-filter the list instead of only redrawing it.
	 */
	public static final int LIST_MODE_ALL = 0;
	public static final int LIST_MODE_NORMAL_ITEM = 1;
	public static final int LIST_MODE_RVR_ITEM = 2;
	public static final int LIST_MODE_EXCHANGEABLE_ITEM = 3;
	public static final int LIST_MODE_MAX = 4;

	/**
	 * Layout sizes are in design units and are multiplied by DISPLAY_SCALE when applied. For
	 * example, the header height is 268 * 1.5 = 402 px at scale 1.5.
	 */
	private static final int LISTVIEW_MARGIN = 134 * 2;
	private static final int COLUMN_HEIGHT = 264;
	private static final int COLUMN_WIDTH = 640;
	private static final int CAPTION_HEIGHT = 60;
	/**
	 * Offset and size of the exchange button inside each column, passed to setLayoutParams when a
	 * row is first inflated.
	 */
	private static final int REMAIN_IMG_X = 18 * 2;
	private static final int REMAIN_IMG_Y = 71 * 2;
	private static final int REMAIN_IMG_SIZE = 100;
	
	/**
	 * Instance field read once when the fragment object is constructed; every later pixel
	 * conversion in the fragment and the adapter uses this value.
	 */
	private final float DISPLAY_SCALE = pScreenManager.getDisplayScale();

	/**
	 * Each entry pairs a filter kind with a predicate. getFilterdShopItemList applies the
	 * predicate of every kind the panel enables, one after another, so enabled filters combine as
	 * AND. The table order only sets the order of the passes.
	 */
	private static final FilterInfo[] FILTER_INFO_TBL = {
			new FilterInfo(1, new IFilterCallback() {
				
				@Override
				public boolean isValid(MasterRvrShop mrs) {
					return mrs.isCharacter();
				}
			}),
			new FilterInfo(2, new IFilterCallback() {

				@Override
				public boolean isValid(MasterRvrShop mrs) {
					// Kind 2 keeps item rewards whose master item is equipment and drops every
					// non-item entry.
					boolean ret = false;
					if (mrs.isItem()) {
						int iid = mrs.getTarget_id();
						MasterItem mi = MasterManager.getInstance().getItem(iid);
						ret = mi.isEquipment();
					}
					return ret;
				}
			}),
			new FilterInfo(4, new IFilterCallback() {

				@Override
				public boolean isValid(MasterRvrShop mrs) {
					return mrs.isTargetRvrExchangeItem();
				}
			}),
			new FilterInfo(3, new IFilterCallback() {

				@Override
				public boolean isValid(MasterRvrShop mrs) {
					// Kind 3 keeps non-equipment items that are not RvR exchange items. Turning on
					// kinds 2 and 3 together therefore leaves an empty list, since no item is both
					// equipment and non-equipment.
					boolean ret = false;
					if (mrs.isItem() && !mrs.isTargetRvrExchangeItem()) {
						int iid = mrs.getTarget_id();
						MasterItem mi = MasterManager.getInstance().getItem(iid);
						ret = (false == mi.isEquipment());
					}
					return ret;
				}
			}),
			new FilterInfo(5, new IFilterCallback() {
				
				@Override
				public boolean isValid(MasterRvrShop mrs) {
					return RvrUtility.isExchangebleItem(mrs);
				}
			}),
	};
	
	/**
	 * Stays LIST_MODE_ALL (0) when the fragment has no arguments, because the field is never
	 * assigned in that case.
	 */
	private int mListMode;
	/**
	 * Cleared on attach. The first resumeSetList afterwards plays the open animation, and later
	 * calls restore the saved scroll position instead.
	 */
	private boolean isOpened;
	/**
	 * Fetched from the option panel once in onCreateView and read again on every list rebuild.
	 */
	private boolean[] mFilter;
	private Space mHeaderSpace;
	private Space mBottomSpace;
	/**
	 * Guards against adding the header and footer twice. It is cleared in detachFromListView on
	 * every pause.
	 */
	private boolean isListAttached;
	private boolean isDialogOpened;
	private DialogFragment mDialog;
	private Animation anim_open;
	/**
	 * Shop id of the exchange awaiting confirmation or server reply; 0 means none is pending. It
	 * is set when the confirm dialog opens, sent by setRestResourceShop, and reset by
	 * completeResourceShop or a negative dialog button.
	 */
	private int requestItemId = 0;
	/**
	 * Index within the sorted list of the first exchangeable entry, or -1 when there is none. It
	 * is only updated while an individual tutorial is active, and getFocusItemView reads it.
	 */
	private int mItemIndex = 0;
	/**
	 * One HTML line per resource in the confirm message. The arguments are item name, current
	 * count and cost, with the cost shown in red after a minus sign.
	 */
	private static final String RES_ITEM_PATTERN = "<small><font color=\"white\">「 %1$s：<br>%2$d(</font><font color=\"red\"> -%3$d </font><font color=\"white\">) 」<br></font></small>";
	private static final String TARGET_ITEM_PATTERN = "<font color=\"white\"><br>【%1$s】を<br>獲得します<br>よろしいですか？</font>";
	/**
	 * Matches the four resource id/num getter pairs on MasterRvrShop.
	 */
	private static final int RES_ITEM_SLOT_SIZE = 4;
	@Override
	public void onAttach(final Activity act) {
		super.onAttach(act);
		isOpened = false;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Context context = getActivity().getApplicationContext();
		anim_open = GameAnimationUtils.getListOpenAnimation(context);
		final Bundle args = getArguments();
		if (args != null) {
			mListMode = args.getInt("exchnage_item_list_mode", LIST_MODE_ALL);
		}
		final UserManager userMan = UserManager.getInstance();
		userMan.updateExchangeItemIds(context);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(LAYOUT_ID, container, false);
		view.setId(VIEW_ID);
		setViewId(VIEW_ID);

		// footer
		final Context context = getActivity().getApplicationContext();
		mBottomSpace = new Space(context);
		int height = Math.round(126f * DISPLAY_SCALE);
		final AbsListView.LayoutParams params_sp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
		mBottomSpace.setLayoutParams(params_sp);

		// header
		height = Math.round(LISTVIEW_MARGIN * DISPLAY_SCALE);
		mHeaderSpace = new Space(getActivity().getApplicationContext());
		final AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
		mHeaderSpace.setLayoutParams(params);

		final ItemExchangeOptionPanel opt = (ItemExchangeOptionPanel)view.findViewById(R.id.option);
		opt.setVisibility(View.VISIBLE);
		setLayoutParams(opt, 640, 172, 0, 96, 0, 0);
		opt.setCallback(new ItemExchangeOptionPanel.ICallback() {
			
			@Override
			public void onUpdate() {
				updateList();
			}
		});
		opt.setClickable(true);
		opt.setEnabled(true);
		mFilter = opt.getFilter();

		// These are the fragment's own buttons, not the adapter's. onClick reacts only to views
		// tagged "tag_pop_back_stack".
		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(this);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final ListView lv = getListView();
		if (lv != null) {
			lv.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered here and removed in onStop, so each start/stop pair stays balanced.
		getFragmentManager().addOnBackStackChangedListener(this);
	}

	@Override
	public void onResume() {
		// Without cached shop history, the list waits on two asynchronous steps, the REST request
		// and then the character resource load, before setList runs.
		super.onResume();
		final RvrUserManager rvrUserMan = RvrUserManager.getInstance();
		final RvrShopHistory rsh = rvrUserMan.getRvrShopHistory();
		if (rsh == null) {
			setRestShopHistory();
		} else {
			resumeSetList();
		}
	}

	/**
	 * isAdded is checked because this runs from asynchronous callbacks that can arrive after the
	 * fragment has left its activity.
	 */
	private void resumeSetList() {
		if (isAdded()) {
			setList();
			final ListView lv = getListView();
			if (lv != null) {
				if (!isOpened) {
					isOpened = true;
					lv.startAnimation(anim_open);
				} else {
					setListPosition();
				}
			}
		}
	}

	/**
	 * Collects the target id of every shop entry, whatever its target type, and builds the list
	 * once the resource manager reports completion.
	 */
	private void loadCharacterResource() {
		final ArrayList<Integer> chara_ids = new ArrayList<Integer>();
		final MasterManager masMan = MasterManager.getInstance();
		final ArrayList<MasterRvrShop> mrs_array = masMan.getRvrShopArrayList();
		for (final MasterRvrShop mrs : mrs_array) {
			chara_ids.add(mrs.getTarget_id());
		}

		final CharacterResourceManager crMan = CharacterResourceManager.getInstance();
		crMan.loadCharacterResource(
			getActivity(), 
			chara_ids, 
			new CharacterResourceManager.ICallback() {
				
				@Override
				public void complete() {
					resumeSetList();
				}
			});
	}

	/**
	 * Does nothing when the fragment has no arguments, and in that case the list is never built. A
	 * resultCode of 0 means the call itself went through, and an apiCode of 0 means the server
	 * accepted it. Any other resultCode offers a retry dialog that reruns this method; cancelling
	 * it leaves the list unbuilt.
	 */
	private final void setRestShopHistory() {
		final Bundle args = getArguments();
		if (args != null) {
			final Context context = getActivity().getApplicationContext();
			final RestManager restMan = RestManager.getInstance();
			final RvrUserManager rvrUserMan = RvrUserManager.getInstance();
			final RestOperation op = rvrUserMan.setRestRvrShopHistory(context, restMan);
			op.setIsDisableDataMismatchCheck(true);
			op.setIsShowErrorDialog(false);
			restMan.setLock();
			restMan.start(new IRestManagerCallback() {
				
				@Override
				public void complete(int resultCode) {
					if (resultCode == 0) {
						final int apiCode = restMan.getResultApiCode();
						switch (apiCode) {
						case 0:
							loadCharacterResource();
							break;
						default:
							{
								restMan.showErrorDialog(apiCode);
							}
							break;
						}
					} else {
						RestManager.showRetryDialog(ItemExchangeListFragment.this, new MyDialogCallbacks() {
							
							@Override
							public void onDialogClicked(String tag, Bundle args, int button, boolean isChecked) {
								setRestShopHistory();
							}
							
							@Override
							public void onDialogCancelled(String tag, Bundle args) {}
						});
					}
				}
			});
		}
	}

	/**
	 * Sends the exchange for requestItemId. An API error or a cancelled retry clears
	 * isDialogOpened so the exchange button works again. On success, isDialogOpened stays set
	 * until the reward dialog is clicked.
	 */
	private final void setRestResourceShop() {
		final Bundle args = getArguments();
		if (args != null) {
			final Context context = getActivity().getApplicationContext();
			final RestManager restMan = RestManager.getInstance();
			final RvrUserManager rvrUserMan = RvrUserManager.getInstance();
			final RestOperation op = rvrUserMan.setRestRvrResourceShop(context, restMan, requestItemId);
			op.setIsDisableDataMismatchCheck(true);
			op.setIsShowErrorDialog(false);
			restMan.setLock();
			restMan.start(new IRestManagerCallback() {
				@Override
				public void complete(int resultCode) {
					if (resultCode == 0) {
						final int apiCode = restMan.getResultApiCode();
						switch (apiCode) {
						case 0:
							completeResourceShop();
							break;
						default:
							{
								restMan.showErrorDialog(apiCode);
								isDialogOpened = false;
							}
							break;
						}
					} else {
						RestManager.showRetryDialog(ItemExchangeListFragment.this, new MyDialogCallbacks() {
							@Override
							public void onDialogClicked(String tag, Bundle args, int button, boolean isChecked) {
								setRestResourceShop();
							}
							@Override
							public void onDialogCancelled(String tag, Bundle args) {
								isDialogOpened = false;
							}
						});
					}
				}
			});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		saveListPosition();
		detachFromListView();
	}

	@Override
	public void onStop() {
		super.onStop();
		getFragmentManager().removeOnBackStackChangedListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Utility.cleanupAnimation(anim_open);
		anim_open = null;
		mHeaderSpace = null;
		mBottomSpace = null;
		if (mDialog != null) {
			mDialog.dismissAllowingStateLoss();
			mDialog = null;
		}
		mButtons.clear();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Utility.cleanupView(getView());
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onBackStackChanged() {
	}

	/**
	 * Runs only while resumed and not yet attached. setList calls it before setListAdapter, and
	 * that order matters because older Android versions reject addHeaderView once an adapter is
	 * set. Motion-event splitting is turned off on API 11+, so a multi-finger touch is not divided
	 * among several rows.
	 */
	private void attachForListView(final ListView lv) {
		if (isResumed() && !isListAttached) {
			isListAttached = true;
			lv.setOnScrollListener(this);
			if (Build.VERSION.SDK_INT >= 11) {
				lv.setMotionEventSplittingEnabled(false);
			}
			try {
				lv.addHeaderView(mHeaderSpace, null, false);
				lv.addFooterView(mBottomSpace, null, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes the listener, spacers and adapter so that the next attachForListView can add them
	 * again cleanly.
	 */
	private void detachFromListView() {
		isListAttached = false;
		final ListView lv = getListView();
		lv.setOnScrollListener(null);
		try {
			lv.removeHeaderView(mHeaderSpace);
			lv.removeFooterView(mBottomSpace);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setListAdapter(null);
		lv.removeAllViewsInLayout();
	}

	/**
	 * Returns the filtered entries sorted with MasterRvrShopComparator; a null or empty list is
	 * returned unsorted.
	 */
	private ArrayList<MasterRvrShop> getArrayList() {
		final MasterManager masMan = MasterManager.getInstance();
		final ArrayList<MasterRvrShop> list = getFilterdShopItemList(mFilter);
		if (list != null && !list.isEmpty()) {
			Collections.sort(list, new MasterRvrShopComparator());
		}
		return list;
	}
	
	private static interface IFilterCallback {
		public boolean isValid(MasterRvrShop mrs);
	}
	
	/**
	 * Rewrites the given list in place, keeping only the entries the predicate accepts and
	 * preserving their relative order.
	 */
	private static final void filterOutItem(ArrayList<MasterRvrShop> src_list, IFilterCallback cb) {
		ArrayList<MasterRvrShop> tmp_list = new ArrayList<MasterRvrShop>();
		for (MasterRvrShop mrs : src_list) {
			if (cb.isValid(mrs)) {
				tmp_list.add(mrs);
			}
		}
		src_list.clear();
		src_list.addAll(tmp_list);
	}
	
	private static final class FilterInfo {
		private final int kind;
		private final IFilterCallback callback;
		public FilterInfo(int kind, IFilterCallback callback) {
			this.kind = kind;
			this.callback = callback;
		}
		public final int getKind() {
			return kind;
		}
		public final IFilterCallback getCallback() {
			return callback;
		}
	}
	
	/**
	 * A null filter array returns the master list unfiltered. ItemExchangeOptionPanel.isEnable
	 * decides whether each kind is switched on.
	 */
	private static final ArrayList<MasterRvrShop> getFilterdShopItemList(boolean[] filter) {
		final MasterManager masMan = MasterManager.getInstance();
		final ArrayList<MasterRvrShop> list = masMan.getRvrShopArrayList();
		if (filter != null) {
			for (FilterInfo info : FILTER_INFO_TBL) {
				boolean isEnable = ItemExchangeOptionPanel.isEnable(filter, info.getKind());
				if (isEnable) {
					filterOutItem(list, info.getCallback());
				}
			}
		}
		return list;
	}

	/**
	 * An empty result leaves the list unattached and the previous adapter in place. During an
	 * individual tutorial, the first exchangeable entry is scrolled into view at index + 1 because
	 * the header spacer takes position 0. The offset from the top is 164 * 2 * scale, for example
	 * 328 px at scale 1.0.
	 */
	private void setList() {
		final ListView lv = getListView();
		if (lv != null) {
			final ArrayList<MasterRvrShop> list = getArrayList();
			if (list != null && !list.isEmpty()) {
				setTutorial(list);
				attachForListView(lv);
				final Context context = getActivity().getApplicationContext();
				final ListAdapter adapter = new ListAdapter(context, list);
				setListAdapter(adapter);
				adapter.notifyDataSetChanged();
				int indiv_tuto_id = getIndividualTutorialId();
				if (indiv_tuto_id > 0) {
					mItemIndex = getExchangePossibleIndex(list);
					if (mItemIndex != -1) {
						final int offset = Math.round(164f * 2f * DISPLAY_SCALE);
						lv.setSelectionFromTop(mItemIndex + 1, offset);
						lv.invalidate();
					}
				}
			}
		}
	}
	
	/**
	 * Returns the position of the first entry RvrUtility reports as exchangeable, or -1 when none
	 * qualifies.
	 */
	private int getExchangePossibleIndex(ArrayList<MasterRvrShop> list) {
		int i = 0;
		for (MasterRvrShop mrs : list) {
			if (RvrUtility.isExchangebleItem(mrs)) {
				return i;
			}
			i++;
		}
		return -1;
	}
	
	/**
	 * In exchangeable mode the exchanged entry may no longer qualify, so the list is re-filtered;
	 * other modes only redraw the rows to show new counts. A character reward (type 1) always sets
	 * the present-receipt flag, and an item reward (type 2) sets it only when the user's count
	 * limit is exceeded.
	 */
	public void completeResourceShop() {
		if (mListMode == LIST_MODE_EXCHANGEABLE_ITEM) {
			updateList();
		} else {
			@SuppressWarnings("unchecked")
			ArrayAdapter<MasterRvrShop> adapter = (ArrayAdapter<MasterRvrShop>)getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		final MasterManager masMan = MasterManager.getInstance();
		final UserManager userMan = UserManager.getInstance();
		final MasterRvrShop mrs = masMan.getRvrShop(requestItemId);
		if (mrs != null) {
			boolean isReqGetPresent = false;
			switch (mrs.getTarget_type()) {
			case 1:
				isReqGetPresent = true;
				break;
			case 2:
				final boolean isLimitOver = userMan.getUserProperty().isItemCountLimitOver(mrs.getTarget_id(), mrs.getTarget_cnt());
				if (isLimitOver) {
					isReqGetPresent = true;
				}
				break;
			}
			if (isReqGetPresent) {
				userMan.setReqGetPresentInfo(true);
			}
			showGetDialog(mrs);
		}
		requestItemId = 0;
	}

	/**
	 * Type 0 shows nothing, and types other than 1 and 2 build no dialog. The character message
	 * includes the present limit in days, and the item message reads "name × count". The dialog
	 * tag matches one that resetDialogOpenedFlag checks, so clicking the dialog re-enables
	 * exchanging.
	 */
	private void showGetDialog(MasterRvrShop mrs) {
		final int r_kind = mrs.getTarget_type();
		if (r_kind == 0) return;

		final int r_id = mrs.getTarget_id();
		final int r_count = mrs.getTarget_cnt();
		RewardDialogFragment.RewardType type;
		final Bundle params;
		final StringBuilder sb;
		final Resources res = getResources();
		final MasterManager masMan = MasterManager.getInstance();
		type = null;
		params = new Bundle();
		sb = new StringBuilder();

		switch (r_kind) {
		case 1:
			final int r_character_level = mrs.getTarget_level();
			final int r_character_skill_level = mrs.getTarget_skill_level();
			final int r_character_luck = mrs.getTarget_luck();
			final MasterCharacter mc = masMan.getCharacter(r_id);
			final MasterSangokuConst msc = masMan.getMasterSangokuConst();
			final String msg = res.getString(R.string.dialog_item_exchange_complete_message, mc.getName(), msc.getPresent_limit_day());
			sb.append(msg);
			params.putInt("character", r_id);
			params.putInt("character_level", r_character_level);
			params.putInt("character_skill_level", r_character_skill_level);
			params.putInt("character_luck", r_character_luck);
			type = RewardDialogFragment.RewardType.GET_CHARACTER;
			break;
		case 2:
			{
				final MasterItem mi = masMan.getItem(r_id);
				final String str_item = new StringBuilder().append(mi.getName()).append(" × ").append(r_count).toString();
				final String msg_fmt = res.getString(R.string.dialog_item_exchange_complete_item_message, str_item);
				sb.append(msg_fmt);
				params.putInt("item_id", r_id);
				type = RewardDialogFragment.RewardType.GET_ITEM;
			}
			break;
		}
		if (type != null) {
			final RewardDialogFragment.Builder b = new RewardDialogFragment.Builder();
			b.setMessage(sb.toString());
			b.setRewardType(type);
			b.setTargetFragment(this, 0);
			b.setParams(params);
			b.create().show(getFragmentManager(), "dialog_tag_item_exchange_complete");
		}
	}

	/**
	 * Every row reports itself disabled, so list selection and item clicks never fire. All
	 * interaction goes through the per-row touch listener, the long-click listener and the
	 * exchange button. positionView records the column most recently bound at each position.
	 */
	private final class ListAdapter extends ArrayAdapter<MasterRvrShop> implements View.OnClickListener, View.OnLongClickListener {

		private final String TAG = ListAdapter.class.getSimpleName();
		private final int COLUMN_WIDTH_SCALE = Math.round(640f * DISPLAY_SCALE);
		private final int COLUMN_HEIGHT_SCALE = Math.round(264f * DISPLAY_SCALE);
		/**
		 * The adapter's own Buttons instance, used as the touch listener for every row's exchange
		 * button.
		 */
		private final Buttons mButtons = new Buttons();
		private static final int MAX_ITEM_NUM = 5;
		/**
		 * One flag per touch hotspot: index 0 is the reward target, and indices 1 to 4 are the
		 * resources.
		 */
		private final boolean[] isItemClick = new boolean[5];
		private static final int COLUMN_LAYOUT_ID = R.layout.list_column_item_exchange;
		/**
		 * Size of the target hotspot in the column's 640x264 design units.
		 */
		private static final int TARGET_ITEM_TOUCH_RANGE_X = 140;
		private static final int TARGET_ITEM_TOUCH_RANGE_Y = 150;
		private class ViewHolder {
			ItemExchangeButton exchangeButton;
		}
		private int mItemNum = 0;
		
		Map<Integer, View> positionView = new HashMap<Integer, View>();

		public ListAdapter(final Context context, final ArrayList<MasterRvrShop> list) {
			super(context, COLUMN_LAYOUT_ID, list);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {

			final Context context = getContext();
			final MasterRvrShop item = getItem(position);

			final boolean isEnable = RvrUtility.isSatisfyConditions(item);
			final int _id = item.getId();
			final int max_buy_cnt = item.getMax_buy_cnt();
			final int remain_count = RvrUtility.getRemainCount(_id);
			final boolean existExchangeCount = RvrUtility.existExchangeCount(item);
			final boolean isSatisfyResources = RvrUtility.isSatisfyResources(item);
			
			ViewHolder holder = null;
			RelativeLayout layout = null;
			
			if (convertView == null) {
				holder = new ViewHolder();
				
				final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layout = (RelativeLayout) inflater.inflate(COLUMN_LAYOUT_ID, null);
				final AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, COLUMN_HEIGHT_SCALE);
				layout.setLayoutParams(params);
				final ItemExchangeListColumn column = (ItemExchangeListColumn) layout.findViewById(R.id.column);
				column.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
				column.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
				setLayoutParams(column, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 0);
				
				final ItemExchangeButton btn = (ItemExchangeButton) layout.findViewById(R.id.exchange_remain_button);
				holder.exchangeButton = btn;
				setLayoutParams(btn, REMAIN_IMG_SIZE, REMAIN_IMG_SIZE, REMAIN_IMG_X, REMAIN_IMG_Y, 0, 0);
				btn.setOnTouchListener(mButtons);
				
				layout.setTag(holder);
			} else {
				layout = (RelativeLayout)convertView;
				holder = (ViewHolder)convertView.getTag();
				layout.setTag(holder);
			}
			
			ItemExchangeListColumn column = (ItemExchangeListColumn)layout.findViewById(R.id.column);

			positionView.put(position, column);

			column.setInfo(item);
			column.setIsMask(!isEnable);
			column.invalidate();
			
			column.setOnTouchListener(null);
			column.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(v != null){
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							switch (v.getId()) {
							case R.id.column:
								// The hotspot count is the number of resources plus one for the
								// target. The listener returns false so the column still detects
								// the long press afterwards.
								mItemNum = item.getResourceItemNum() + 1;
								setIsItemClick(v, event, isItemClick);
								break;
							default:
								Arrays.fill(isItemClick, false);
								break;
							}
							break;
						}
					}
					return false;
				}
			});
			column.setOnLongClickListener(null);
			column.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Opens the card for the first hotspot flagged on the last ACTION_DOWN.
					// Returning true consumes the long press.
					for (int i = 0; i < mItemNum; i++) {
						if (isItemClick[i]) {
							onColumnLongClick(item, i);
							break;
						}
					}
					return true;
				}
			});
			
			final ItemExchangeButton btn = holder.exchangeButton;
			btn.setRemainCount(remain_count, max_buy_cnt);
			btn.setIsMaskAll(!isEnable);
			// The button is masked when no count remains or resources fall short, but it stays
			// enabled while any count remains. A tap with too few resources therefore still
			// reaches onButtonExchange, which shows the resource error dialog.
			btn.setIsMaskButton(!existExchangeCount || !isSatisfyResources);
			btn.setEnabled(existExchangeCount);
			btn.invalidate();
			btn.setOnClickListener(null);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onButtonExchange(item);
				}
			});
			// Touches that reach the row itself, rather than a child, are consumed here and never
			// reach the list.
			layout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
			        return true;
				}
			});
	   
			return layout;
		}
		
		/**
		 * Scales design units to the column's real size. Hotspot 0 is the 140x150 rectangle at the
		 * top-left. Hotspot i ≥ 1 is a full-height band starting at 145 + 112(i - 1) and 112 wide.
		 * For example, with a 1280 px width (scale 2), hotspot 2 spans x 514 to 738, so a touch at
		 * x = 600 selects resource 2.
		 */
		public void setIsItemClick(View v, MotionEvent event, boolean[] isItemClick) {

			final float scale_x = v.getWidth() / 640f;
			final float scale_y = v.getHeight() / 264f;
			final float event_x = event.getX();
			final float event_y = event.getY();
			
			for (int i = 0; i < mItemNum; i++) {
				boolean is_click = false;
				switch (i) {
				case 0:
					{
						final float range_x = TARGET_ITEM_TOUCH_RANGE_X * scale_x;
						final float range_y = TARGET_ITEM_TOUCH_RANGE_Y * scale_y;
						is_click = (0 <= event_x && event_x <= range_x && 0 <= event_y && event_y <= range_y);
					}
					break;
				default:
					{
						final float range_x = (145f + 112f * (i - 1)) * scale_x;
						final float range_rx = range_x + 112f * scale_x;
						is_click = (range_x <= event_x && event_x < range_rx);
					}
					break;
				}
				isItemClick[i] = is_click;
			}
		}
		
		/**
		 * Returns null for a position that has never been bound.
		 */
		public View getPositionView(int targetPosition){
			View targetView = positionView.get(targetPosition);
			return targetView;
		}
		
		@Override
		public void onClick(View v) {
			
		}
		
		@Override
		public boolean onLongClick(View v) {
			
			return false;
		}
	}
	
	/**
	 * Blocked during tutorials, and skipped while a "character_card" dialog already exists. The
	 * dialog is kept in mDialog so onDestroyView can dismiss it.
	 */
	public void onColumnLongClick(MasterRvrShop mrs, int index) {
		if (!isTutorialActive()) {
			FragmentManager fm = getFragmentManager();
			if (fm != null) {
				final String tag = "character_card";
				DialogFragment df = (DialogFragment) fm.findFragmentByTag(tag);
				if (df == null) {
					df = getCharacterCardDialogFragment(mrs, index);
					if (df != null) {
						df.show(fm, tag);
						mDialog = df;
					}
				}
			}
		}
	}

	/**
	 * For a character reward, index 0 shows the character card with its level, skill level and
	 * luck. Other indices fall through to the item lookup, so index 2 shows resource_id2's item
	 * card. Null is returned for other target types or hidden items, and then no dialog appears.
	 */
	private CharacterCardDialogFragment getCharacterCardDialogFragment(MasterRvrShop mrs, int index) {
		CharacterCardDialogFragment chara_df = null;
		final int type = mrs.getTarget_type();
		switch (type) {
		case 1:
			if (index == 0) {
				final int char_id = mrs.getTarget_id();
				final int lv = mrs.getTarget_level();
				final int skill_lv = mrs.getTarget_skill_level();
				final int luck = mrs.getTarget_luck();
				chara_df = CharacterCardDialogFragment.newInstance(this, char_id, lv, skill_lv, null, luck, false, true);
				break;
			}
			// other indices are resource items and fall through to the item lookup
		case 2:
			final int item_id = getItemId(mrs, index);
			if (!MasterItem.isHideRewardDetailItem(item_id)) {
				final CharacterCardDialogFragment item_df = CharacterCardDialogFragment.newInstance(this, item_id, 0, false);
				chara_df = item_df;
			}
			break;
		}
		return chara_df;
	}

	/**
	 * Index 0 maps to the target and indices 1 to 4 to the resource ids; any other index gives 0.
	 */
	public int getItemId(MasterRvrShop mrs, int index) {
		int target_id = 0;
		
		switch (index) {
		case 0:
			target_id = mrs.getTarget_id();
			break;
		case 1:
			target_id = mrs.getResource_id1();
			break;
		case 2:
			target_id = mrs.getResource_id2();
			break;
		case 3:
			target_id = mrs.getResource_id3();
			break;
		case 4:
			target_id = mrs.getResource_id4();
			break;
		}
		
		return target_id;
	}
	
	/**
	 * Checks run in order: failed conditions, then insufficient resources, then confirmation.
	 * requestItemId is set only on the confirm path, so the error dialogs never lead to a request.
	 */
	public void onButtonExchange(MasterRvrShop mrs) {
		// isDialogOpened stops repeated taps from stacking dialogs. It stays set until
		// resetDialogOpenedFlag, an API error or a cancelled retry clears it.
		if (!isTutorialActive() && RvrUtility.existExchangeCount(mrs) && !isDialogOpened) {
			isDialogOpened = true;
			final Resources res = getResources();
			final boolean isSatisfyConditions = RvrUtility.isSatisfyConditions(mrs);
			if (!isSatisfyConditions) {
				final String condition_msg = RvrUtility.getConditionalStatement(mrs);
				final String msg = res.getString(R.string.dialog_item_exchange_condition_ng_message, condition_msg);
				final String title = res.getString(R.string.dialog_item_exchange_condition_ng_title);
				createDecorationDialog(this, "dialog_tag_item_exchange_condition_ng", title, msg, false);
			} else {
				final boolean isSatisfyResources = RvrUtility.isSatisfyResources(mrs);
				if (!isSatisfyResources) {
					final String msg = res.getString(R.string.dialog_item_exchange_resource_ng_message);
					final String title = res.getString(R.string.dialog_item_exchange_resource_ng_title);
					createDecorationDialog(this, "dialog_tag_item_exchange_resource_ng", title, msg, false);
				} else {
					requestItemId = mrs.getId();
					final String target_item_name = getTargetItemName(mrs);
					final String msg = getConfirmMessage(mrs, target_item_name);
					final String title = res.getString(R.string.dialog_item_exchange_confirm_title);
					MyDialogCreator mdc = MyDialogCreator.getInstance();
					mdc.createDecorationDialog(this, "dialog_tag_item_exchange_confirm", title, msg, true);
				}
			}
		}
	}
	
	/**
	 * Returns an empty string when the master record is missing or the target type is neither 1
	 * nor 2.
	 */
	public String getTargetItemName(MasterRvrShop mrs) {
		final MasterManager masMan = MasterManager.getInstance();
		final int target_item_id = mrs.getTarget_id();
		final int target_item_type = mrs.getTarget_type();
		final StringBuilder sb = new StringBuilder();
		sb.setLength(0);
		switch (target_item_type) {
		case 1:
			{
				final MasterCharacter mc = masMan.getCharacter(target_item_id);
				if (mc != null) {
					sb.append(mc.getName());
				}
			}
			break;
		case 2:
			{
				final MasterItem mi = masMan.getItem(target_item_id);
				if (mi != null) {
					sb.append(mi.getName());
				}
			}
			break;
		}
		return sb.toString();
	}
	
	/**
	 * Stops at the first zero resource id, so with ids {10, 0, 30, 0} only slot 0 is listed. A
	 * resource with no master item is skipped without ending the loop. The target line always
	 * comes last.
	 */
	public String getConfirmMessage(MasterRvrShop mrs, String target_item_name) {
		final int[] resource_ids = new int[RES_ITEM_SLOT_SIZE];
		final int[] resource_nums = new int[RES_ITEM_SLOT_SIZE];
		final MasterManager masMan = MasterManager.getInstance();
		final UserManager userMan = UserManager.getInstance();
		final UserProperty userPro = userMan.getUserProperty();
		int res_item_id;
		final StringBuilder sb = new StringBuilder();
		sb.setLength(0);
		
		resource_ids[0] = mrs.getResource_id1();
		resource_nums[0] = mrs.getResource_num1();
		resource_ids[1] = mrs.getResource_id2();
		resource_nums[1] = mrs.getResource_num2();
		resource_ids[2] = mrs.getResource_id3();
		resource_nums[2] = mrs.getResource_num3();
		resource_ids[3] = mrs.getResource_id4();
		resource_nums[3] = mrs.getResource_num4();
		
		for (int i = 0; i < RES_ITEM_SLOT_SIZE; i++) {
			res_item_id = resource_ids[i];
			if (res_item_id == 0) break;
			final MasterItem mi = masMan.getItem(res_item_id);
			if (mi != null) {
				final int cur_cnt = userPro.getItemCount(res_item_id);
				sb.append(String.format(RES_ITEM_PATTERN, mi.getName(), cur_cnt, resource_nums[i]));
			}
		}

		sb.append(String.format(TARGET_ITEM_PATTERN, target_item_name));

		return sb.toString();
	}
	
	/**
	 * Returns null when mItemIndex is -1 or that position has not been bound yet. The cast
	 * requires this fragment's ListAdapter to be the current adapter.
	 */
	public View getFocusItemView() {
		ListAdapter adapter = (ListAdapter)getListAdapter();
		return adapter.getPositionView(mItemIndex);
	}
	
	private boolean isTutorialActive() {
		final TutorialManager tutoMan = TutorialManager.getInstance();
		return tutoMan.isActive() || tutoMan.isActiveIndivTuto();
	}

	@Override
	public void complete(int resultCode) {
	}

	/**
	 * Ascending by order number, with ties broken by ascending id. For example, (order 2, id 5)
	 * versus (order 2, id 3) gives 2, so id 3 sorts first.
	 */
	static class MasterRvrShopComparator implements Comparator<MasterRvrShop> {
		@Override
		public int compare(MasterRvrShop lhs, MasterRvrShop rhs) {
			int l_order_num = lhs.getOrder_num();
			int r_order_num = rhs.getOrder_num();
			return (l_order_num == r_order_num) ? (lhs.getId() - rhs.getId()) : (l_order_num - r_order_num);
		}
	}
	
	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
		resetDialogOpenedFlag(tag, which);
		if (which == DialogInterface.BUTTON_NEGATIVE) {
			requestItemId = 0;
		} else if (tag.equals("dialog_tag_item_exchange_confirm")) {
			setRestResourceShop();
		}
	}

	/**
	 * A positive click on the confirm dialog leaves the flag set, because the request is then in
	 * flight. setRestResourceShop or the reward dialog clears it later.
	 */
	public void resetDialogOpenedFlag(String tag, int which) {
		if (which == DialogInterface.BUTTON_NEGATIVE || 
				tag.equals("dialog_tag_item_exchange_complete") ||
				tag.equals("dialog_tag_item_exchange_condition_ng") ||
				tag.equals("dialog_tag_item_exchange_resource_ng"))
			isDialogOpened = false;
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
	}

	@Override
	public String getFragmentTag() {
		int listMode = LIST_MODE_ALL;
		final Bundle args = getArguments();
		if (args != null) {
			listMode = args.getInt("exchnage_item_list_mode", LIST_MODE_ALL);
		}
		return (listMode == LIST_MODE_NORMAL_ITEM) ? TAG_PORTAL : TAG;
	}

	@Override
	public void onClick(View v) {
		if (!isTutorialActive()) {
			if (v.getTag() != null) {
				if (v.getTag().equals("tag_pop_back_stack")) {
					back();
				}
			}
		}
	}

	@Override
	public void showDialog(TutoGunshiDialogFragment.DispInfo[] infos, TutoGunshiDialogFragment.ITutoDispInfo cb, int tutorial_id) {
		View v = getFocusItemView();
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		int status_bar_height = Utility.getStatusBarHeight(getActivity());
		// align the tutorial labels with the focused column's on-screen position
		TutoGunshiDialogFragment.DispInfo di_item = infos[4];
		di_item.setBase_y((155 == location[1]) ? 155 + 95 : (Math.round((location[1] - status_bar_height)/DISPLAY_SCALE) + 95));
		TutoGunshiDialogFragment.DispInfo di_condition = infos[7];
		di_condition.setBase_y((155 == location[1]) ? 155 + 60 : (Math.round((location[1] - status_bar_height)/DISPLAY_SCALE) + 60));
		TutoGunshiDialogFragment.DispInfo di_button = infos[9];
		di_button.setBase_y((155 == location[1]) ? 155 + 95 + 47 : (Math.round((location[1] - status_bar_height)/DISPLAY_SCALE) + 95 + 47));
		TutoGunshiDialogFragment dialog = TutoGunshiDialogFragment.newInstance(this, infos, cb, tutorial_id);

		if (dialog != null) {
			final FragmentManager manager = getFragmentManager();
			dialog.setTargetFragment(this, 0);
			dialog.show(manager, "tutorial_dialog");
		}
	}

	@Override
	public void setViewClickable(int id) {
	}

	@Override
	public void setHomeButtonsState(boolean back_visible, boolean back_enabled, boolean home_visible, boolean home_enabled) {
		if (mCallback != null) {
			mCallback.setVisibility(back_visible, home_visible);
			mCallback.setEnabled(back_enabled, home_enabled);
		}
	}
	
	/**
	 * Shows tutorial 1600 only when the item-exchange tutorial check passes, no individual
	 * tutorial is running (id 0), and the list contains an exchangeable entry.
	 */
	void setTutorial(ArrayList<MasterRvrShop> list) {
		final TutorialManager tutoMan = TutorialManager.getInstance();
		if (tutoMan.getContext() == null) {
			tutoMan.setContext(getActivity().getApplicationContext());
		}
		boolean isEnable = false;
		final RvrUserManager rvrMan = RvrUserManager.getInstance();
		boolean isExchangePossible = rvrMan.isExchangePossible(list);
		isEnable = tutoMan.isTutorial(TutorialIds.TUTO_1600_ITEM_EXCHANGE) 
			&& tutoMan.getIndividualTutorialId() == 0;
		if (isEnable && isExchangePossible) {
			tutoMan.showTutorial(
				this, 
				GAME_SCENE_ID_ITEM_EXCHNAGE_LIST, 
				1600);
		}
	}
	
	/**
	 * Refills the existing adapter instead of replacing it, so nothing happens before setList has
	 * installed one. Any exception is printed and otherwise ignored.
	 */
	private void updateList() {
		try {
			@SuppressWarnings("unchecked")
			final ArrayAdapter<MasterRvrShop> adapter = (ArrayAdapter<MasterRvrShop>)getListAdapter();
			final ArrayList<MasterRvrShop> list = getArrayList();	
			if (list != null && adapter != null) {
				adapter.clear();
				for (MasterRvrShop mrs : list) {
					adapter.add(mrs);
				}
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
