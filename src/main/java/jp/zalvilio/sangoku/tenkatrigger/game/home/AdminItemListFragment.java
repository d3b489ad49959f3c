/*
 * Shows the player's active administration entries as a sorted list and lets them spend one chosen
 * item on several of them at once. onCreate immediately opens the item-select scene; when the back
 * stack returns to this fragment's depth, onBackStackChanged reads the chosen item id that
 * UserManager holds, loads its stock and rebuilds the list. Tapping cells or "select all" toggles
 * per-entry item flags on the shared UserAdminInfo objects while ItemState tracks remaining and
 * used counts. Submitting asks for confirmation, sends the flagged city group ids through
 * RestManager, then shows a result dialog that pops the back stack.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.AdminProductItemListDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.AdminSortDialog;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminLargeItemBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogCell;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameAnimationUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.select.SelectItemFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.select.view.ItemBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.view.AdminItemListHeaderImageView;
import jp.zalvilio.sangoku.tenkatrigger.game.view.AdminListHeaderImageView;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CollectStateView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserAdminInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCity;

public class AdminItemListFragment extends MyListFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener, MyDialogCallbacks, IGameSceneId,
		AdminSortDialog.Callbacks, FragmentManager.OnBackStackChangedListener {

    public static final String TAG = AdminItemListFragment.class.getSimpleName();

    /**
     * Assigned both to the inflated root view and through setViewId.
     */
    private static final int VIEW_ID					= 86;

    private static final boolean IS_LOG					= false;
    private static final int LAYOUT_ID					= R.layout.fragment_admin_item_list;

    /**
     * Sort modes index SORT_INFO_TBL, so only 0 to 2 are valid values for mSortMode.
     */
    public static final int SORT_MODE_AGRI = 0;
    public static final int SORT_MODE_COMM = 1;
    public static final int SORT_MODE_INDU = 2;


    private static final int HEADER_WIDTH				= 628;
    private static final int HEADER_MARGIN				= 94;
    private static final int LISTVIEW_MARGIN			= 222;
    /**
     * 306 * 0.7 is 214.2, which the int cast truncates to 214.
     */
    public static final int BAMBOO_MARGIN				= (int) ( 306 * 0.7f );

    /**
     * Kind codes that getCityKey switches on to pick which city and admin values feed the sort
     * key.
     */
    private static final int KEY_KIND_AGRI		= 0x00;
    private static final int KEY_KIND_COMM		= 0x01;
    private static final int KEY_KIND_INDU		= 0x02;

    /**
     * Bits the key is shifted left before each kind is added; with the one-kind tables used here
     * the shift acts on a zero key and has no effect.
     */
    private static final int KEY_USE_BITS_AGRI	= 0x04;
    private static final int KEY_USE_BITS_COMM	= 0x04;
    private static final int KEY_USE_BITS_INDU	= 0x04;

    
    /**
     * Pairs the sort button label with the display mode handed to CatalogCell.
     */
    private static class SortInfo {
        String name;
        int disp_mode;

        public SortInfo(String name, int dispMode) {
            this.name = name;
            disp_mode = dispMode;
        }
    }

    /**
     * Indexed by sort mode, so the order of entries must match SORT_MODE_AGRI, SORT_MODE_COMM and
     * SORT_MODE_INDU.
     */
    private static final SortInfo[] SORT_INFO_TBL = {
            new SortInfo("\u8fb2\u696d", 10),
            new SortInfo("\u5546\u696d", 11),
            new SortInfo("\u5de5\u696d", 12)
    };


    /**
     * mItemNum is the stock still unassigned and mItemUseNum is how many entries are flagged to
     * use it; assigning one moves a unit from the first to the second.
     */
    public static class ItemState {
        public int mItemNum;
        public int mItemUseNum;
        ItemState() {
            init();
        }
        public void init() {
            mItemNum = 0;
            mItemUseNum = 0;
        }
        /**
         * Used by setSelectBtnEnable: submit stays masked until at least one entry is flagged.
         */
        private boolean checkItemUse() {
            return ( mItemUseNum > 0 ? true : false );
        }
        /**
         * Drives the red possession count: for example, 0 stock with 0 flagged turns red, and so
         * does 3 stock with 1 flagged.
         */
        private boolean checkItemStrRed() {
            return ( ( mItemUseNum > 0 || mItemNum == 0 ) ? true : false );
        }
    }

    private static final String DIALOG_CONFIRM_ADMIN_ITEM_USE = "dialog_confirm_admin_item_use";
    private static final String DIALOG_CONFIRM_ADMIN_RESULT = "dialog_confirm_admin_result";

    private AdminListHeaderImageView footer;
    private AdminItemListHeaderImageView header;
    private Space mBottomSpace;
    private CollectStateView mCollectState;
    private ItemBamboo mItemBamboo;

    /**
     * Chosen item id copied from UserManager; 0 means no item has been chosen yet.
     */
    private int mItemId;

    private ItemState mItemState;

    private String mItemNameString;

    /**
     * True while at least one active entry has not yet had an item used on it.
     */
    private boolean mbCanItemSet;

    /**
     * Field rather than local, so when tapColumn finds no matching city it keeps the previous
     * tap's outcome.
     */
    private boolean mbItemOut;

    private Animation open;


    /**
     * Loaded from preferences in onCreateView and changed by the sort dialog.
     */
    private byte mSortMode = 0;

    private boolean isShown = false;

    /**
     * Back stack depth at which this fragment is on top; filled lazily on the first back stack
     * change.
     */
    private int mStackCnt;

    /**
     * Sent as is_twice_back to the select scene; cleared once an item has been chosen.
     */
    private boolean mbFirstMove = true;

    private boolean mbClickDisable = false;


	private final CityArrayComparator mComparator = new CityArrayComparator();

	// Orders by sort key, largest first
	private static class CityArrayComparator implements Comparator<UserAdminInfo> {
		public int compare(UserAdminInfo o1, UserAdminInfo o2) {
			long result;

			// Example: keys 150 and 90 give 90 - 150 = -60, so compare returns -1 and the 150
			// entry sorts first.
			result = o2.getSort_key() - o1.getSort_key();

			// Returns -1 when o1's key is larger, 1 when it is smaller and 0 when the keys are
			// equal.
			return ((result == 0) ? 0 : ((result < 0) ? -1 : 1));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must exist before callItemBamboo and the back stack callbacks touch the counts.
		mItemState = new ItemState();

		// Opens the item-select scene straight away, so the player picks an item before using this
		// list.
		callItemBamboo();
	}


	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		view = inflater.inflate(LAYOUT_ID, container, false);

		view.setId(VIEW_ID);
		setViewId(VIEW_ID);

		mCollectState = (CollectStateView) view.findViewById(R.id.collection_state);
		setLayoutParams(mCollectState, 640, 120, 0, HEADER_MARGIN, 0, 0);

		mItemBamboo = (ItemBamboo)view.findViewById(R.id.item_bamboo);
		mButtons.add(mItemBamboo);
		setLayoutParams(mItemBamboo, 612, 100, 0, BAMBOO_MARGIN, 0, 0);

		Context context = getActivity().getApplicationContext();

		mItemBamboo.setTitle( context.getResources().getString( R.string.administration_select_item ) );

		RelativeLayout listContainer = (RelativeLayout)view.findViewById(R.id.list_container);
		setLayoutParams(listContainer, HEADER_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT, 0, LISTVIEW_MARGIN, 0, 0);

		MyButton sortBtn = (MyButton) view.findViewById(R.id.sort_button);
		setLayoutParams(sortBtn, 166, 64, 0, 0, 30, 4);
		mButtons.add(sortBtn);

		MyButton allBtn = (MyButton)view.findViewById(R.id.all_button);
		setLayoutParams(allBtn, 146, 64, 0, 0, 236, 4);
		allBtn.setPressed( true );

		MyButton selectAllBtn = (MyButton) view.findViewById(R.id.all_select_button);
		mButtons.add(selectAllBtn);
		setLayoutParams(selectAllBtn, 170, 72, 0, 0, 22, 132);

		MyButton button = (MyButton) view.findViewById(R.id.submit_button);
		mButtons.add(button);
		setLayoutParams(button, 372, 98, 0, 0, 0, 20);

		mButtons.setOnTouchListener(this);
		mButtons.setOnClickListener(this);

		int width;
        int height;
        AbsListView.LayoutParams params;

        // Example: with DISPLAY_SCALE 1.5 the header is 942 by 152 pixels, since 101 * 1.5 = 151.5
        // rounds up.
        width = Math.round(HEADER_WIDTH * DISPLAY_SCALE);
        height = Math.round(101.0F * DISPLAY_SCALE);
        params = new AbsListView.LayoutParams(width, height);

        header = new AdminItemListHeaderImageView(context);
		header.setScaleType(ImageView.ScaleType.FIT_CENTER);
		header.setLayoutParams(params);
		mBottomSpace = new Space(context);
		// Scaled blank footer that leaves room for the buttons laid over the bottom of the list.
		height = Math.round(206.0F * DISPLAY_SCALE);
		AbsListView.LayoutParams params_sp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, height);
		mBottomSpace.setLayoutParams(params_sp);

		open = GameAnimationUtils.getListOpenAnimation(context);

		// Restored here so the first setList in onResume already sorts with the saved mode.
		mSortMode = (byte) loadSortMode();

		return view;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	@Override
	public void onStart() {
		super.onStart();

		// Paired with removal in onStop, so back stack changes are only handled while the fragment
		// is started.
		getFragmentManager().addOnBackStackChangedListener(this);

	}


	@Override
	public void onResume() {
		super.onResume();
		UserManager userMan = UserManager.getInstance();

		// Runs after super.onResume, so isResumed() is true and attachForListView adds the header
		// and footer.
		setList();

		// The open animation plays only on the first resume; later resumes restore the saved
		// scroll position instead.
		if(isShown) {
			setListPosition();
		} else {
			getListView().startAnimation(open);
		}

		ArrayList<UserAdminInfo> user_ai_active = userMan.getActiveAdminInfo();

		mbCanItemSet = canItemSet();
		setSelectBtnEnable();

		int active = ( (user_ai_active != null) ? user_ai_active.size() : 0 );
		int max = userMan.getAdminSlotCount();
		// Redraws in ADMIN_ITEM_LIST mode, replacing the ADMIN_LIST drawing that setList just made
		// with the same counts.
		mCollectState.drawContent(CollectStateView.Mode.ADMIN_ITEM_LIST, active, max);

        updateItemCount();

		isShown = true;
	}


	@Override
	public void onPause() {
		super.onPause();

		// Position is saved before detaching, because removing the adapter and views loses it.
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

		// Clears item flags on the shared UserManager entries so unsent selections do not persist
		// after this view is destroyed.
		resetAdminItemUse();

		Utility.cleanupAnimation(open);
		open = null;
		Utility.cleanupView(header);
		header = null;
		Utility.cleanupView(footer);
		footer = null;
		Utility.cleanupView(mBottomSpace);
		mBottomSpace = null;
		mCollectState = null;
		mItemBamboo = null;

		mCallback = null;

		// Resets the shared chosen item so a later visit starts with no item selected.
		UserManager.getInstance().setArgsItemId( 0 );
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}


	private void attachForListView(ListView lv) {
		// Header and footer are added only while resumed, matching their removal in onPause so
		// they are not added twice.
		if (isResumed()) {
			lv.setOnItemClickListener(this);
			lv.setClickable(false);
			header.drawContent(AdminItemListHeaderImageView.Type.HEADER);

			try {
				// Header and footer are added as non-selectable views; exceptions from ListView
				// are printed and otherwise ignored.
				lv.addHeaderView(header, null, false);
				lv.addFooterView(mBottomSpace, null, false);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}


	private void detachFromListView() {
		ListView lv = getListView();
		lv.setOnScrollListener(null);

		try {
			// Removal failures are printed and ignored, so an unattached header does not abort the
			// detach.
			lv.removeHeaderView(header);
			lv.removeFooterView(mBottomSpace);
		} catch (Exception e) {
			e.printStackTrace();
		}

		AdminListItemAdapter<UserAdminInfo> adapter = Utility.automaticCast(getListAdapter());
		setListAdapter(null);
		lv.removeAllViewsInLayout();

	}


	private void setList() {
		ListView lv = getListView();
		attachForListView(lv);

		UserManager userMan = UserManager.getInstance();
		// Sorted in place, so UserManager's own list takes on the new order.
		ArrayList<UserAdminInfo> list = userMan.getActiveAdminInfo();
		setSort(mSortMode, list);

		Context context = getActivity().getApplicationContext();

		AdminListItemAdapter<UserAdminInfo> adapter = new AdminListItemAdapter<UserAdminInfo>(context, list, this, mItemNameString);
		setListAdapter(adapter);
		mCollectState.drawContent(CollectStateView.Mode.ADMIN_LIST, list.size(), userMan.getAdminSlotCount());

		// An empty list gets a dialog telling the player there are no administration entries.
		if (list.size() == 0) {
			createDecorationDialog(this, TAG, 0, R.string.dialog_admin_nothing_message, false);
		}
	}


	private void setSort(int sort_mode, ArrayList<UserAdminInfo> uc_array) {
		// Keys are recomputed before every sort because city and admin values may have changed
		// since the last one.
		setCitySortKey(sort_mode, uc_array);
		Collections.sort(uc_array, mComparator);

		// Throws for a sort mode outside 0 to 2, since the table has three entries.
		SortInfo sinfo = SORT_INFO_TBL[sort_mode];
		CatalogCell.setDispMode((byte)sinfo.disp_mode);
		MyButton btn =  mButtons.getMyButton(R.id.sort_button);
		if (btn != null) {
			btn.setText(sinfo.name);
		}
	}

	/**
	 * Writes a sort key into every entry from its city's value and its admin value for the chosen
	 * kind.
	 */
	public void setCitySortKey(int sort_mode, ArrayList<UserAdminInfo> cities ) {
		final short SORT_KIND_AGRI_TBL[] = { KEY_KIND_AGRI };
		final short SORT_KIND_COMM_TBL[] = { KEY_KIND_COMM };
		final short SORT_KIND_INDU_TBL[] = { KEY_KIND_INDU };

		short key_kind_tbl[] = null;

        switch (sort_mode) {
        case SORT_MODE_AGRI:
            key_kind_tbl = SORT_KIND_AGRI_TBL;
            break;
        case SORT_MODE_COMM:
            key_kind_tbl = SORT_KIND_COMM_TBL;
            break;
        case SORT_MODE_INDU:
            key_kind_tbl = SORT_KIND_INDU_TBL;
            break;
        // An unknown mode leaves the table null, and getCityKey then gives every entry key 0.
        default:
            break;
        }

		UserManager userman =  UserManager.getInstance();

		for (UserAdminInfo uai: cities) {
			long uid = uai.getCity_uid();
			// City looked up by the entry's city uid in the user's property data.
			UserCity uc = userman.getUserProperty().getCity(uid);

			long key = getCityKey(uc, uai, key_kind_tbl);


			uai.setSort_key(key);
		}
	}

	// Each kind shifts the key left and adds the city value times the admin value
	private long getCityKey(UserCity uc, UserAdminInfo uai, short[] kind_tbl) {
		long key;

		if (kind_tbl == null) {
			key = 0;
		} else {
			key = 0;
			for (short kind: kind_tbl) {
				switch(kind) {
				// Example: city agriculture 50 and admin agriculture 3 with a zero key give (0 <<
				// 4) + 150 = 150.
				case KEY_KIND_AGRI 	: key = (key<<KEY_USE_BITS_AGRI) + (uc.getAgriculture() * uai.getAdmin_agriculture()); break;
				case KEY_KIND_COMM 	: key = (key<<KEY_USE_BITS_COMM) + (uc.getCommerce() * uai.getAdmin_commerce());	break;
				case KEY_KIND_INDU	: key = (key<<KEY_USE_BITS_INDU) + (uc.getIndustry() * uai.getAdmin_industry()); break;
				default: break;
				}
			}
		}
		return key;
	}

	/**
	 * Defaults to 0, the agriculture sort, when no mode has been stored.
	 */
	private int loadSortMode() {
		return Utility.getPreferences(
				getActivity().getApplicationContext(),
					"pref_sortmode_city", 0);
	}

	private void saveSortMode(int sortmode) {
		Utility.putPreferences(
				getActivity().getApplicationContext(),
					"pref_sortmode_city", sortmode);
	}


	@Override
	public void onDialogClicked(int sort_mode) {

		// Saved at once so the mode survives leaving and reopening the screen.
		mSortMode = (byte)sort_mode;
		saveSortMode(sort_mode);

		try{
			AdminListItemAdapter<UserAdminInfo> adapter = Utility.automaticCast(getListAdapter());

			// Re-keys and sorts the adapter's list, then sorts the adapter too; failures are
			// printed and skipped.
			setSort(mSortMode, adapter.getItemList());
			adapter.sort(mComparator);

			adapter.notifyDataSetChanged();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
		MyDialogCreator mdc = MyDialogCreator.getInstance();

		// MyDialogCreator handles the click first; only unhandled clicks reach the tag checks.
		if (!mdc.onDialogClicked(this, tag, args, which, isChecked)) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				if (tag != null) {
					// Confirming item use sends the request.
					if (tag.equals(DIALOG_CONFIRM_ADMIN_ITEM_USE)) {
						execApi();
					}
					// Closing the result dialog leaves this screen by popping the back stack.
					if (tag.equals(DIALOG_CONFIRM_ADMIN_RESULT)) {
						getActivity().getSupportFragmentManager().popBackStack();
					}
				}
			}
		}
	}


	/**
	 * Collects the city group id of every flagged entry into UserManager's shared argument list,
	 * cleared first so no ids linger from an earlier call, then stores the item id before calling
	 * the API.
	 */
	private void execApi() {
		UserManager userMan = UserManager.getInstance();
		ArrayList<Integer> city_group_ids = userMan.getArgsCityGroupIdList();
		city_group_ids.clear();
		ArrayList<UserAdminInfo> user_ai_active = getActiveEquipAdminInfo();

		for (UserAdminInfo ua : user_ai_active) {
			city_group_ids.add(ua.getCity_group_id());
		}
		userMan.setArgsItemId(mItemId);

		callApi();
	}


	private void callApi() {
		UserManager userMan = UserManager.getInstance();
		RestManager restMan = RestManager.getInstance();
		Context context = getActivity().getApplicationContext();
		RestOperation op = userMan.setRestAdminSetItem(context, restMan);
		// The response skips the data mismatch check for this operation.
		op.setIsDisableDataMismatchCheck(true);
		restMan.start(new IRestManagerCallback() {
			@Override
			public void complete(int resultCode) {
				// Only result code 0 updates the screen; other codes leave flags and counts
				// unchanged.
				if (resultCode == 0) {
					try{
						// Must run before initItem, because the dialog text reads mItemUseNum,
						// which initItem resets to 0.
						showResultDialog();

						resetAdminItemUse();

						// Reloads the item stock from user data after the server call and
						// re-evaluates the submit button.
						initItem();
						@SuppressWarnings("unchecked")
						AdminListItemAdapter<UserAdminInfo> adapter = Utility.automaticCast(getListAdapter());
						adapter.notifyDataSetChanged();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, true);
	}


	@Override
	public void onClick(View v) {
		// All taps are ignored while mbClickDisable is set; onBackStackChanged clears it.
		if (!mbClickDisable ) {
			switch (v.getId()) {

			case R.id.submit_button:
				tapSelectBtn();
				break;

			case R.id.item_bamboo:
				tapItemBamboo();
				break;

			case R.id.sort_button:
				FragmentManager manager = getFragmentManager();
				AdminSortDialog.Builder b = new AdminSortDialog.Builder();
				b.setMode(mSortMode);
				b.setTargetFragment(this, 0);
		 		b.create().show(manager, TAG);
		 		break;

			case R.id.all_select_button:
		 		tapAllSelectBtn();
		 		break;

			// The button's tag carries its UserAdminInfo, whose city group id selects the
			// production list to show.
			case R.id.production_summary_button: {
				UserAdminInfo info = (UserAdminInfo)v.getTag();
				AdminProductItemListDialogFragment df = AdminProductItemListDialogFragment.newInstance(this,
	    				0,
	    				info.getMaster_city().getCity_group_id());
				MyDialogCreator.showDialogFragment(getFragmentManager(), df, TAG) ;
				break;
			}

			case R.id.column:
				tapColumn(v);
		 		break;

			default:
				break;
			}
		}

	}


	private void tapItemBamboo() {

		callItemBamboo();

	}

	/**
	 * Flags every unused, unflagged entry while stock remains and marks the rest as out. Example:
	 * 2 items and 3 eligible entries flag two, leave mItemNum 0 and mItemUseNum 2, and mark the
	 * third as out.
	 */
	public void tapAllSelectBtn() {

		UserManager userMan = UserManager.getInstance();
		ArrayList<UserAdminInfo> list = userMan.getActiveAdminInfo();

		for (UserAdminInfo userAdminInfo : list) {
			if (!userAdminInfo.isItemUsed() && !userAdminInfo.getItemFlag()) {
				if (mItemState.mItemNum > 0) {
					userAdminInfo.setItemFlag(true);
					mItemState.mItemNum = mItemState.mItemNum - 1;
					mItemState.mItemUseNum = mItemState.mItemUseNum + 1;
				} else {
					userAdminInfo.setItemOut(true);
				}
			}
		}

		Context context = getActivity().getApplicationContext();
		setSort(mSortMode, list);
		AdminListItemAdapter<UserAdminInfo> adapter = new AdminListItemAdapter<UserAdminInfo>(context, list, this, mItemNameString);
		adapter.notifyDataSetChanged();
		// Saved before the new adapter is set so setListPosition can restore the scroll position
		// afterwards.
		saveListPosition();

		setListAdapter(adapter);
		setListPosition();
		mbCanItemSet = canItemSet();
		setSelectBtnEnable();
		updateItemCount();

	}

	/**
	 * Confirmation text includes the item name and the number of entries flagged to use it.
	 */
	private void tapSelectBtn() {
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		String less_chr_msg =  getString(R.string.dialog_confirm_admin_item_use_message,  mItemNameString , Integer.valueOf(mItemState.mItemUseNum) );
		mdc.createDecorationDialog(this, DIALOG_CONFIRM_ADMIN_ITEM_USE, R.string.dialog_item_use_title, less_chr_msg, true);
	}

	private void showResultDialog() {
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		String less_chr_msg =  getString(R.string.dialog_confirm_admin_item_result_message,  mItemNameString , Integer.valueOf(mItemState.mItemUseNum) );
		mdc.createDecorationDialog(this, DIALOG_CONFIRM_ADMIN_RESULT, "", less_chr_msg, false);
	}

	private void tapColumn(View v) {

			AdminLargeItemBamboo item = (AdminLargeItemBamboo) v;
			// Cells that refuse taps are ignored entirely.
			if (item.canItemTap()) {

				boolean bReset = false;

				UserManager userMan = UserManager.getInstance();
				ArrayList<UserAdminInfo> list = userMan.getActiveAdminInfo();

				for (UserAdminInfo userAdminInfo : list) {
					if (userAdminInfo.getCity_uid() != item.getCityUId()) {
						continue;
					} else {
						// Flags the matching entry with the opposite of the cell's current tap
						// state; the cell then updates ItemState through setTapState.
						userAdminInfo.setItemFlag(!item.getItemTap());

						item.setTapState(mItemId, mItemState);
						// With no stock left, the other unflagged entries get marked out;
						// otherwise bReset clears those marks.
						if (mItemState.mItemNum <= 0) {
							mbItemOut = true;
						} else {
							mbItemOut = true;
							bReset = true;
							mbItemOut = false;
						}
						break;
					}
				}

				if (mbItemOut) {
					for (UserAdminInfo userAdminInfo : list) {
						if (!userAdminInfo.isItemUsed() && !userAdminInfo.getItemFlag()) {
							userAdminInfo.setItemOut(true);
						}
					}
				} else {
					if (bReset) {
						for (UserAdminInfo userAdminInfo : list) {
							if (!userAdminInfo.isItemUsed() && !userAdminInfo.getItemFlag()) {
								userAdminInfo.setItemOut(false);
							}
						}
					}
				}

				Context context = getActivity().getApplicationContext();
				setSort(mSortMode, list);
				AdminListItemAdapter<UserAdminInfo> adapter = new AdminListItemAdapter<UserAdminInfo>(context, list, this, mItemNameString);
				adapter.notifyDataSetChanged();
				saveListPosition();

				setListAdapter(adapter);
				setListPosition();
				updateItemCount();
				setSelectBtnEnable();
			}
	}


	/**
	 * Runs when the back stack shrinks or grows; work is done only when it returns to this
	 * fragment's own depth.
	 */
	@Override
	public void onBackStackChanged() {

		if (mStackCnt == 0) {
			mStackCnt = getViewHierarchy();
		}

		int stackCnt = getFragmentManager().getBackStackEntryCount();

		if (mStackCnt == stackCnt) {

			mbClickDisable = false;

			UserManager userMan = UserManager.getInstance();
			int  selectItemId = userMan.getArgsItemId();
 			// A reload happens when the chosen id differs from the current one, or when none was
 			// set, and then only if the new id is non-zero.
 			if (mItemId != selectItemId || mItemId == 0) {
	 			mItemId = userMan.getArgsItemId();
	 			if (mItemId != 0) {

	 				mItemState.init();
	 				// Later returns to the select scene pass is_twice_back as false.
	 				mbFirstMove = false;

	 				MasterManager masterMan = MasterManager.getInstance();
					MasterItem msItem = masterMan.getItem(mItemId);
					mItemState.mItemNum = userMan.getUserProperty().getItemCount(mItemId);
					mItemBamboo.setItem(msItem);
					mItemNameString = msItem.getName();

					mbCanItemSet = canItemSet();
					setSelectBtnEnable();
					// Clears earlier flags and out marks so the newly chosen item starts with a
					// fresh selection.
					initAdapter();
	 			}
 			}
 			// Shown again after callItemBamboo hid it while the select scene was open.
 			mItemBamboo.setVisibility(View.VISIBLE);
            updateItemCount();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {


	}

	/**
	 * Redraws the possession count from mItemNum, red when checkItemStrRed holds and white
	 * otherwise.
	 */
	private void updateItemCount()
    {
        ItemState is = mItemState;
        ItemBamboo ib = mItemBamboo;
        // Returns early when the views are already released, for example after onDestroyView.
        if(ib == null || is == null)
            return;

        int cnt = is.mItemNum;
        ib.setPossessionCount(cnt, (is.checkItemStrRed()) ? Color.rgb(255,
                    30,
                    30) : 0xffffffff);
        ib.invalidate();
    }

	/**
	 * Reuses this fragment's arguments Bundle, so it must have been created with arguments.
	 */
	private void callItemBamboo() {
		Bundle args = getArguments();
		args.putInt("item_select_mode", SelectItemFragment.Mode.ADMIN_ITEM_USE.getValue());
		args.putBoolean("is_twice_back", mbFirstMove);
		setScene(
				GAME_SCENE_ID_SELECT_ITEM_NO_ANIM,
				R.id.fragment_container,
				MyFragmentManager.AnimationType.ALPHA,
				args,
				null);

		// Hides the item strip 60 ms after the select scene is requested.
		Handler  handler = new Handler();
		handler.postDelayed( new Runnable(){
			@Override
			public void run(){
				mItemBamboo.setVisibility(View.INVISIBLE);
			}
		}, 60);

	}


	/**
	 * Submit is unmasked only when some entry can still take an item and at least one entry is
	 * flagged.
	 */
	private void setSelectBtnEnable() {
		if ( mbCanItemSet &&  mItemState.checkItemUse() ) {
			mButtons.setMask(false, R.id.submit_button);
		} else {
			mButtons.setMask(true, R.id.submit_button);
		}
	}

	/**
	 * Resets out marks and flags only on entries not yet used, keeping already-used ones as they
	 * are, then rebuilds the adapter while keeping the scroll position.
	 */
	private void initAdapter() {
		UserManager userMan = UserManager.getInstance();
		ArrayList<UserAdminInfo> list = userMan.getActiveAdminInfo();

		for (UserAdminInfo userAdminInfo : list) {
			if (!userAdminInfo.isItemUsed()) {
				userAdminInfo.setItemOut(false);
				userAdminInfo.setItemFlag(false);
			}
		}

		Context context = getActivity().getApplicationContext();
		setSort(mSortMode, list);
		AdminListItemAdapter<UserAdminInfo> adapter = new AdminListItemAdapter<UserAdminInfo>(context, list, this, mItemNameString);
		adapter.notifyDataSetChanged();
		saveListPosition();

		setListAdapter(adapter);
		setListPosition();
		updateItemCount();

	}

	public void resetAdminItemUse() {
		UserManager userMan = UserManager.getInstance();
		ArrayList<UserAdminInfo> infos = userMan.getActiveAdminInfo();
		for (UserAdminInfo info : infos) {
			info.setItemFlag(false);
		}

	}

	/**
	 * Returns a new list holding only the flagged entries; the shared list itself is left
	 * unchanged.
	 */
	private ArrayList<UserAdminInfo> getActiveEquipAdminInfo() {
		UserManager userMan = UserManager.getInstance();
		ArrayList<UserAdminInfo> active_infos = new ArrayList<UserAdminInfo>();
		ArrayList<UserAdminInfo> infos = userMan.getActiveAdminInfo();
		for (UserAdminInfo info : infos) {
			if (info.getItemFlag()) {
				active_infos.add(info);
			}
		}
		return active_infos;
	}

	/**
	 * False when the list is empty or every entry has already used an item.
	 */
	private boolean canItemSet() {
		UserManager userMan = UserManager.getInstance();
		ArrayList<UserAdminInfo> infos = userMan.getActiveAdminInfo();
		for (UserAdminInfo info : infos) {
			if (!info.isItemUsed()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Does nothing until an item has been chosen, since id 0 means none.
	 */
	private void initItem() {
		if (mItemId != 0) {
			UserManager userMan = UserManager.getInstance();
			mItemState.init();
			MasterManager masterMan = MasterManager.getInstance();
			MasterItem msItem = masterMan.getItem(mItemId);

			mItemState.mItemNum = userMan.getUserProperty().getItemCount(mItemId);
			mItemNameString = msItem.getName();
			mbCanItemSet = canItemSet();
			setSelectBtnEnable();
			updateItemCount();
		}
	}
}
