/*
 * Shows the player's city administration list, sorted by agriculture, commerce or industry, with
 * controls to filter it, cancel all running administration or move to related scenes. onResume
 * adds spacer header and footer views, builds a fresh AdminListAdapter from UserManager's admin
 * info, sorts it and reapplies the saved show mode. On the first resume it runs an opening
 * animation; on later ones it restores the list position. onPause saves the position and detaches
 * the spacers and adapter, so every resume rebuilds the list. The sort mode is stored in
 * preferences, while the all/active show mode lives in a static field shared by every instance.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.AdminProductItemListDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.AdminSortDialog;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminCityTotalState;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminLargeBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogCell;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameAnimationUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CollectStateView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserAdminInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCity;

public class AdminListFragment extends MyListFragment implements
		View.OnClickListener, MyDialogCallbacks, IGameSceneId,
		AdminSortDialog.Callbacks {
	/**
	 * Used as the fragment tag, as the prefix of the dialog tags below and as the tag of the
	 * empty-list dialog.
	 */
	public static final String TAG = AdminListFragment.class.getSimpleName();

	private static final boolean IS_LOG = false;

	private static final int LAYOUT_ID = R.layout.fragment_admin_list;
	/**
	 * Fixed id given both to the inflated root view and to the base class through setViewId.
	 */
	private static final int VIEW_ID = 80;
	private static final int HEADER_MARGIN = 94;

	/** リストの上のスペースの高さ. */
	private final static int TOP_SPACE_H = 68;

	/** リストビュー(=内政アイコン)のマージン. */
	private final static int LISTVIEW_MARGIN = 214;

	/** リストビューの下のスペースの高さ. */
	private final static int BOTTOM_SPACE_H = 206;

	/**
	 * Shift applied to the key before each criterion's value is added. Every table built in
	 * setCitySortKey holds one kind, so the key is just that value: agriculture 7 gives (0 << 4) +
	 * 7 = 7.
	 */
	private final static int KEY_USE_BITS_AGRI = 4;
	private final static int KEY_USE_BITS_COMM = 4;
	private final static int KEY_USE_BITS_INDU = 4;
	/**
	 * Kind codes matched by the switch in getCityKey.
	 */
	private final static int KEY_KIND_AGRI = 0;
	private final static int KEY_KIND_COMM = 1;
	private final static int KEY_KIND_INDU = 2;

	/**
	 * changeShowMode switches on the literals 0 and 1, so these two values must stay 0 and 1.
	 */
	private final static int SHOW_ALL = 0;
	private final static int SHOW_PROGRESS = 1;

	/**
	 * Lets onDialogClicked recognise the confirmation for cancelling every running administration.
	 */
	private final static String TAG_ADMIN_ALLCANCEL = TAG + "admin_allcancel";

	private static final String DIALOG_TAG_ADMIN_CHANGED = TAG
			+ "dialog_tag_admin_changed";

	private static final String STR_ALL = "全部";
	private static final String STR_ACTIVE = "実行中";

	/** ソート種類の数. */
	private static final int SORT_MODE_NUM = 3;

	/**
	 * Sort modes index SORT_INFO_TBL and match the cases in setCitySortKey, so they must stay in
	 * the range 0 to 2.
	 */
	public static final int SORT_MODE_AGRI = 0;
	public static final int SORT_MODE_COMM = 1;
	public static final int SORT_MODE_INDU = 2;


	/** 並び順の種類.<br>
	 * 0:農業/1:商業/2:工業. */
	private byte mSortMode = SORT_MODE_AGRI;

	/** 一度表示済みかどうか.<br>
	 * 初回はリストを開くアニメーションを行い、以降はリストの位置を復元する. */
	private boolean isShown = false;

	private CollectStateView mCollectState;
	private AdminCityTotalState mAdminState;
	private Animation open;

	private Space mTopSpace;
	private Space mBottomSpace;

	/**
	 * One comparator shared by setSort and onDialogClicked; it orders by the sort key that
	 * setCitySortKey writes into each UserAdminInfo.
	 */
	private final CityArrayComparator mComparator = new CityArrayComparator();

	/**
	 * Static, so the filter carries over to the next instance of this fragment; setList resets it
	 * to SHOW_ALL when it jumps to a requested city.
	 */
	private static int sShowMode = SHOW_ALL;

	/**
	 * Label shown on the sort button and the display mode handed to CatalogCell for one sort mode.
	 */
	private static class SortInfo {
		String	name;
		int		disp_mode;

		public SortInfo(String name, int disp_mode) {
			this.name = name;
			this.disp_mode = disp_mode;
		}
	};
	/**
	 * Indexed directly by the sort mode in setSort, so a mode outside 0 to 2 would throw there.
	 */
	private static final SortInfo SORT_INFO_TBL[] = {
		new SortInfo("農業", 10),
		new SortInfo("商業", 11),
		new SortInfo("工業", 12),
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(LAYOUT_ID, container, false);

		view.setId(VIEW_ID);
		setViewId(VIEW_ID);

		mCollectState = (CollectStateView) view.findViewById(R.id.collection_state);
		// The root view is inflated with attachToRoot false, so these layout params are set on
		// children before the container attaches the root.
		setLayoutParams(mCollectState, 640, 120, 0, HEADER_MARGIN, 0, 0 );

		mAdminState = (AdminCityTotalState) view.findViewById(R.id.admin_state);
		setLayoutParams(mAdminState, 640, 68, 0, 0, 0, 0 );
		// Totals are drawn once here, when the view is created, not on each resume.
		mAdminState.updateStatus();
		mAdminState.setClickable(true);
		mAdminState.setEnabled(true);

		RelativeLayout listContainer = (RelativeLayout) view.findViewById(R.id.list_container);
		setLayoutParams(listContainer, 628, ViewGroup.LayoutParams.MATCH_PARENT,
						0, LISTVIEW_MARGIN, 0, 0);

		// ボタン類を設定する.
		MyButton btn;

		btn = (MyButton) view.findViewById(R.id.sort_button);
		setLayoutParams(btn, 166, 64, 0, 0, 30, 4 );
		// Buttons added to mButtons share the touch and click listeners set below and can be
		// masked by id later.
		mButtons.add(btn);

		btn = (MyButton) view.findViewById(R.id.all_button);
		setLayoutParams(btn, 146, 64, 0, 0, 236, 4 );
		mButtons.add(btn);

		btn = (MyButton) view.findViewById(R.id.cancel_button);
		setLayoutParams(btn, 170, 72, 0, 0, 22, 132 );
		mButtons.add(btn);

		btn = (MyButton) view.findViewById(R.id.item_button);
		setLayoutParams(btn, 372, 98, 0, 0, 0, 20 );
		mButtons.add(btn);

		mButtons.setOnTouchListener(this);
		mButtons.setOnClickListener(this);


		// The spacer views and the animation are built with the application context, not the
		// activity.
		Context context = getActivity().getApplicationContext();

		// リストビューの上下のスペースを調整する.
		mTopSpace = new Space(context);
		// Spacer heights are scaled by DISPLAY_SCALE; at a scale of 1.5 the top spacer is round(68
		// × 1.5) = 102.
		int height = Math.round(TOP_SPACE_H * DISPLAY_SCALE);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT, height);
		mTopSpace.setLayoutParams(params);

		mBottomSpace = new Space(context);
		height = Math.round(BOTTOM_SPACE_H * DISPLAY_SCALE);
		final AbsListView.LayoutParams params_sp = new AbsListView.LayoutParams(
										ViewGroup.LayoutParams.WRAP_CONTENT, height);
		mBottomSpace.setLayoutParams(params_sp);

		// リストビューのアニメーションを設定する.
		open = GameAnimationUtils.getListOpenAnimation(context);

		// Reloaded on every view creation, so the sort order survives leaving the screen; an unset
		// preference gives 0, agriculture.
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
	}

	@Override
	public void onResume() {
		super.onResume();

		UserManager userMan = UserManager.getInstance();

		// Runs before setList; the flag in the arguments is cleared there, so the notice appears
		// only once per change.
		checkChangedAdmin();

		setList();

		// setList has just made a new adapter that shows everything, so the stored filter must be
		// applied again to this adapter.
		changeShowMode(sShowMode);

		if( isShown ){
			setListPosition();
		} else {
			isShown = true;
			getListView().startAnimation(open);
		}

		// 実行中の内政署長を数える.（全都市グループ）
		int active = 0;
		// A null list counts as zero running cities.
		ArrayList<UserAdminInfo> user_ai_active = userMan.getActiveAdminInfo();
		if (user_ai_active != null) {
			active = user_ai_active.size();
		}

		// 収集状態の表示を更新する.
		int max = userMan.getAdminSlotCount();

		// This replaces the total drawn inside setList with the number of running administrations
		// against the slot count.
		mCollectState.drawContent(CollectStateView.Mode.ADMIN_LIST, active, max);
		// With nothing running, the cancel-all and item buttons are masked.
		setMaskCancelAndItemButton(active > 0 ? false : true);
	}

	/** 一括解除ボタンとアイテムボタンをマスクします.
	 * @param isMask trueの場合はマスクいたします.
	 */
	private void setMaskCancelAndItemButton(boolean isMask) {

		mButtons.setMask(isMask, R.id.cancel_button);
		mButtons.setMask(isMask, R.id.item_button);
	}

	/**
	 * Shows a one-time notice naming the changed city when the arguments carry is_admin_changed;
	 * the flag is reset first so later resumes do not repeat it.
	 */
	private void checkChangedAdmin() {
		Bundle args = getArguments();
		if( args != null && args.getBoolean("is_admin_changed") ){
			args.putBoolean( "is_admin_changed", false );

			UserManager userMan = UserManager.getInstance();
			String strCityName;
			String msg;

			int city_group_id = args.getInt("city_group_id");
			UserCity uc = userMan.getUserProperty().getGroupCity(city_group_id);
			strCityName = uc.getCity().getName();
			msg = getResources().getString(R.string.dialog_admin_changed_message, strCityName);

			createDecorationDialog(this, DIALOG_TAG_ADMIN_CHANGED,
									0, msg, false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// The position must be saved before detachFromListView removes the adapter.
		saveListPosition();

		// リストビューからスペースとアダプタを分離する.
		detachFromListView();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Views and the animation are released here because onCreateView builds them again;
		// onResume must not run without a new view.
		Utility.cleanupAnimation(open);
		open = null;

		Utility.cleanupView(mTopSpace);
		mTopSpace = null;

		Utility.cleanupView(mBottomSpace);
		mBottomSpace = null;

		mCollectState = null;
		mAdminState = null;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		UserManager userMan = UserManager.getInstance();
		// Catalog parameters held by UserManager are reset only when the fragment itself is
		// destroyed, not on each pause.
		userMan.resetCatalogParam();

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * Does nothing unless resumed. setList calls this before setListAdapter; any exception from
	 * adding the spacers is printed and ignored.
	 */
	private void attachForListView(ListView lv) {
		if( isResumed() == false ){
			return;
		}

		lv.setClickable(false);

		// リストビューの上下にスペースを挿入する.
		try {
			lv.addHeaderView(mTopSpace, null, false);
			lv.addFooterView(mBottomSpace, null, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void detachFromListView(){
		ListView lv = getListView();

		// スクロールリスナーを解除する.
		lv.setOnScrollListener(null);

		// リストビューの上下のスペースを切り離す.
		try {
			lv.removeHeaderView(mTopSpace);
			lv.removeFooterView(mBottomSpace);
		} catch (Exception e) {
			e.printStackTrace();
		}

		AdminListAdapter<UserAdminInfo> adapter
					= (AdminListAdapter<UserAdminInfo>)getListAdapter();

		setListAdapter(null);
		// Drops the row views still held by the list, so the next setList starts from an empty
		// ListView.
		lv.removeAllViewsInLayout();
	}

	private void setList() {
		attachForListView(getListView());

		final UserManager userMan = UserManager.getInstance();

		// リスト情報を設定する.
		ArrayList<UserAdminInfo> list = userMan.getAdminInfo();

		// リストの並び順を設定する.
		setSort(mSortMode, list);

		Context context = getActivity().getApplicationContext();
		AdminListAdapter<UserAdminInfo> adapter
									= new AdminListAdapter<UserAdminInfo>(context, list, this);
		setListAdapter(adapter);
		// Starts with everything shown; onResume then applies the saved filter through
		// changeShowMode.
		adapter.setIsShowAll(true);

		// 都市グループが指定されている場合は、その都市の位置へ自動的にスクロールする.
		Bundle args = getArguments();
		int city_group_id = 0;
		if( args != null ){
			city_group_id = args.getInt("city_group_id", 0);
		}

		// Scrolls to the requested city group. The header spacer takes index 0, so item i sits at
		// i + 1; a city at item 2 gives position 3. If no item matches, position stays 0, the
		// header.
		if( 0 < city_group_id ){
			try {
				int size = adapter.getCount();
				if (0 < size) {
					int position = 0;
					for (int i = 0; i < size; i++) {
						UserAdminInfo info = adapter.getItem(i);
						if (city_group_id == info.getCity_group_id()) {
							// ヘッダーの分だけ位置をずらす.
							position = i + 1;
							break;
						}
					}

					// 上部スペースの高さだけ下げて表示する.
					ListView lv = getListView();
					int offset = Math.round(TOP_SPACE_H * DISPLAY_SCALE);
					lv.setSelectionFromTop(position, offset);
					// Forcing SHOW_ALL makes the onResume call to changeShowMode show the full
					// list, which must be visible for the jump to land on the city.
					sShowMode = SHOW_ALL;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 収集状態の表示を更新する.
		mCollectState.drawContent(CollectStateView.Mode.ADMIN_LIST, list.size(),
										userMan.getAdminSlotCount());

		// With no cities, an information dialog opens instead of the empty list.
		if( list.size() == 0 ){
			// ダイアログを開く.
			createDecorationDialog(this, TAG, 0, R.string.dialog_admin_nothing_message, false);
		}

	}

	/**
	 * With no free slot, a city that is not running cannot be opened and the over-limit dialog
	 * appears; a running city, or one with no admin info, goes on to the catalog.
	 */
	private void moveToCatalogAdmin(int city_group_id) {

		UserManager userMan = UserManager.getInstance();

		// 空きスロットが無ければ、未実行の都市には設定できない.
		int slot_num = userMan.getAdminSlotRestCount();
		if (slot_num <= 0) {
			UserAdminInfo uai = userMan.getAdminInfo(city_group_id);
			if (uai != null && uai.isActive() != true) {
				showDialog(GameConsts.DIALOG_ADMIN_OVER_ID);
				return;
			}
		}

		// 選択した都市のグループIdを格納する.
		userMan.setArgsCityGroupId( city_group_id );

		// The city's characters are copied into the attach slots in order, after the slots and the
		// chosen uid are reset.
		UserCity uc = userMan.getUserProperty().getGroupCity(city_group_id);
		if( uc != null ){
			userMan.resetArgsAttachUserCharaUid();
			userMan.setArgsUserCharaUid(0);

			long [] uids = uc.getCharacterUids();
			int len = uids.length;

			for( int i=0; i<len; i++ ){
				userMan.setArgsAttachUserCharaUid( i, uids[i] );
			}
		}

		// Only the character in slot 0 decides the limit: the follower count for its rarity plus
		// one for itself. If no character is found for that uid, the limit is 1.
		long uid = userMan.getArgsAttachUserCharaUid(0);
		UserCharacter uc_tmp = userMan.getUserProperty().getCharacter(uid);
		int max;
		if( uc_tmp != null ){
			int rarity = uc_tmp.getCharacter().getRarity();

			// レアリティに応じた配下の数に本人の分を加える.
			max = Tables.VICEROY_FOLLOWER_NUM_TBL[rarity];
			max += 1;
		} else {
			max = 1;
		}

		// Assumes the fragment was created with arguments; the same bundle is changed here and
		// passed to the catalog scene.
		Bundle args = getArguments();
		args.putInt("max_character_count", max);
		args.putInt("catalog_mode", Consts.Catalog.ADMIN_BATCH.getValue());
		args.putInt("city_group_id", city_group_id);

		setScene( GAME_SCENE_ID_CATALOG, args );

		// カタログのスクロール位置をリセットする.
		userMan.setCatalogScrollY(Consts.Catalog.ADMIN_BATCH, 0);
	}

	/**
	 * Writes the keys, sorts largest first and sets the shared CatalogCell display mode. It also
	 * relabels the sort button when that button exists.
	 */
	private void setSort(int sort_mode, ArrayList<UserAdminInfo> uc_array) {
		// ソートキーを作成する.
		setCitySortKey( sort_mode, uc_array );

		Collections.sort(uc_array, mComparator);

		SortInfo sinfo = SORT_INFO_TBL[sort_mode];
		CatalogCell.setDispMode((byte)sinfo.disp_mode);

		MyButton btn = mButtons.getMyButton(R.id.sort_button);
		if (btn != null) {
			// ボタンの表示名を変更する.
			btn.setText(sinfo.name);
		}

	}

	/**
	 * An unknown sort mode leaves the table null, so every key becomes 0; Collections.sort is
	 * stable, so the list then keeps its current order.
	 */
	public void setCitySortKey( int sort_mode, ArrayList<UserAdminInfo> cities)
	{
		short []key_kind_tbl = null;
		short[] SORT_KIND_AGRI_TBL = {KEY_KIND_AGRI};
		short[] SORT_KIND_COMM_TBL = {KEY_KIND_COMM};
		short[] SORT_KIND_INDU_TBL = {KEY_KIND_INDU};
		// ソートキーを作成する.
		long key = 0;

		switch( sort_mode ){
		case 0: // 農業.
			key_kind_tbl = SORT_KIND_AGRI_TBL;
			break;
		case 1: // 商業.
			key_kind_tbl = SORT_KIND_COMM_TBL;
			break;
		case 2: // 工業.
			key_kind_tbl = SORT_KIND_INDU_TBL;
			break;
		}

		UserManager userman = UserManager.getInstance();

		for (UserAdminInfo uai : cities) {
			long uid = uai.getCity_uid();
			UserCity uc = userman.getUserProperty().getCity(uid);
			key = getCityKey( uc, key_kind_tbl );
			uai.setSort_key(key);
		}
	}

	/**
	 * Folds each listed kind into one key, shifting 4 bits before each value. Agriculture 3 then
	 * commerce 5 would give (3 << 4) + 5 = 53; a value above 15 would run into the bits of the
	 * previous kind.
	 */
	private long getCityKey( UserCity uc, short[] kind_tbl )
	{
		if( kind_tbl == null ){
			return 0;
		}
		long key = 0;
		for( int i = 0, size = kind_tbl.length; i < size; i++ ){
			switch( kind_tbl[i] ){
			case KEY_KIND_AGRI: // 農業.
				key <<= KEY_USE_BITS_AGRI;	// A分4bit.
				key += uc.getAgriculture();
				break;
			case KEY_KIND_COMM: // 商業.
				key <<= KEY_USE_BITS_COMM;
				key += uc.getCommerce();
				break;
			case KEY_KIND_INDU: // 工業.
				key <<= KEY_USE_BITS_INDU;
				key += uc.getIndustry();
				break;
			}
		}
		return key;
	}

	private int loadSortMode() {
		return Utility.getPreferences(getActivity().getApplicationContext(),
						 "pref_sortmode_city",
						 0 );
	}

	private void saveSortMode(int sortmode) {
		Utility.putPreferences(getActivity().getApplicationContext(),
				"pref_sortmode_city", sortmode);
	}

	/**
	 * Called by AdminSortDialog. The mode is saved first, then the adapter's own item list is
	 * re-keyed and sorted; if there is no adapter, the exception is printed.
	 */
	@Override
	public void onDialogClicked(int sort_mode) {
		// 並び順を変更する.
		mSortMode = (byte) sort_mode;

		saveSortMode(sort_mode);

		try {
			AdminListAdapter<UserAdminInfo> adapter = (AdminListAdapter<UserAdminInfo>) getListAdapter();
			setSort(mSortMode, adapter.getItemList());
			adapter.sort(mComparator);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Ids come from both the screen buttons and the list rows; the row views carry their
		// UserAdminInfo in the view tag.
		switch (v.getId()) {
		case R.id.sort_button:
			FragmentManager manager = getFragmentManager();
			AdminSortDialog.Builder b = new AdminSortDialog.Builder();
			b.setMode(mSortMode);
			b.setTargetFragment(this, 0);
			b.create().show(manager, TAG);
			break;
		case R.id.all_button:
			// The button is selected while only running cities are shown, so a click switches to
			// the other mode.
			int showMode = v.isSelected() ?  SHOW_ALL : SHOW_PROGRESS;
			changeShowMode(showMode);
			break;
		case R.id.production_summary_button:
		{
			UserAdminInfo info = (UserAdminInfo) v.getTag();
			AdminProductItemListDialogFragment df;

			int style = 0;
			// ダイアログ形式を「内政アイコン」形式とする.
			df = AdminProductItemListDialogFragment.newInstance(this, style,
																info.getCity_group_id());
			MyDialogCreator.showDialogFragment(getFragmentManager(), df, TAG);
		}
			break;
		case R.id.cancel_button:
			showAllCancelDialog();
			break;
		case R.id.item_button:
			moveAdminListItem();
			break;
		case R.id.column:
		{
			AdminLargeBamboo item = (AdminLargeBamboo) v;
			int city_group_id = item.getCityGroupId();

			// Only a positive city group id opens the catalog.
			if( 0 < city_group_id ){
				moveToCatalogAdmin(city_group_id);
			}
		}
			break;
		case R.id.lvup_button:
		{
			UserAdminInfo info = (UserAdminInfo) v.getTag();
			Bundle args = getArguments();
			// The chosen city group travels to the level-up scene in the fragment's arguments
			// bundle.
			args.putInt("city_group_id", info.getCity_group_id());

			setScene(GAME_SCENE_ID_ADMIN_LEVELUP, args);
		}
			break;
		default:
			break;
		}
	}

	private void moveAdminListItem() {
		// 内政アイテム画面へ遷移する.

		setScene(GAME_SCENE_ID_ADMIN_SELECT_ITEM);
	}

	/**
	 * A selected button means only running cities are shown, so the adapter gets the inverse of
	 * the selection. An unknown mode leaves the button unchanged but still reapplies its state; a
	 * missing adapter is caught and printed.
	 */
	void changeShowMode(int showMode) {
		MyButton btn;
		btn = mButtons.getMyButton(R.id.all_button);

		switch (showMode) {
		case 0:	// 全部
			btn.setText(STR_ALL);
			btn.setSelected(false);
			sShowMode = SHOW_ALL;
			break;
		case 1:	// 実行中
			btn.setText(STR_ACTIVE);
			btn.setSelected(true);
			sShowMode = SHOW_PROGRESS;
			break;
		default:
			break;
		}

		try {
			AdminListAdapter adapter = (AdminListAdapter)(getListAdapter());
			adapter.setIsShowAll(btn.isSelected() ? false : true);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks for confirmation only when something is running; confirming leads to execAdminAllCancel
	 * through onDialogClicked.
	 */
	private void showAllCancelDialog() {
		UserManager userMan = UserManager.getInstance();
		MyDialogCreator mdc;

		// 実行中の都市数を数える.
		int cnt = userMan.getActiveAdminInfoCount();
		if (cnt == 0) {
			// 実行中が0個なので未処理.
			return;
		}

		mdc = MyDialogCreator.getInstance();
		mdc.createDecorationDialog(this, TAG_ADMIN_ALLCANCEL,
				R.string.dialog_admin_allstop_title,
				R.string.dialog_admin_allstop_message, true);
	}

	private void execAdminAllCancel() {
		UserManager userMan = UserManager.getInstance();

		// The shared list is cleared first so that only the cities running now are sent in the
		// removal request below.
		ArrayList<Integer> city_group_ids = userMan.getArgsCityGroupIdList();
		city_group_ids.clear();
		ArrayList<UserAdminInfo> user_ai_active = userMan.getActiveAdminInfo();
		for (UserAdminInfo ua : user_ai_active) {
			city_group_ids.add(ua.getCity_group_id());
		}

		setRestAdminCancel();

	}

	/**
	 * Registers a multi-city removal request with UserManager's own error dialog turned off, then
	 * starts it. Result code 0 refreshes the list and masks the buttons. Any other code opens a
	 * retry dialog: a click rebuilds and resends the whole request, and cancelling does nothing.
	 */
	private void setRestAdminCancel(){
		final UserManager userMan = UserManager.getInstance();

		RestManager restMan = RestManager.getInstance();
		final Context context = getActivity().getApplicationContext();

		userMan.setRestDomesticAdminRemoveMulti(context, restMan).setIsShowErrorDialog( false );
		restMan.start(new IRestManagerCallback() {

			@Override
			public void complete(int resultCode) {
				if( resultCode == 0 ){
					// リストを更新し、ボタンをマスクする.
					try {
						AdminListAdapter<UserAdminInfo> adapter = (AdminListAdapter<UserAdminInfo>) getListAdapter();
						adapter.notifyDataSetChanged();

						setMaskCancelAndItemButton(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {

					// リトライダイアログを開く.
					RestManager.showRetryDialog(AdminListFragment.this, new MyDialogCallbacks() {

						@Override
						public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
							setRestAdminCancel();
						}

						@Override
						public void onDialogCancelled(String tag, Bundle args) {

						}
					});
				}
			}
		}, true);
	}


	@Override
	public void onDialogClicked(String tag, Bundle args, int which,
			boolean isChecked) {
		super.onDialogClicked(tag, args, which, isChecked);

		// Only the positive button of the cancel-all confirmation triggers an action; every other
		// dialog is handled by the base class alone.
		if( which == DialogInterface.BUTTON_POSITIVE ){
			if( tag.equals(TAG_ADMIN_ALLCANCEL)){
			// 実行中の内政を一括解除するか.
				execAdminAllCancel();
			}
		}
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
		super.onDialogCancelled(tag, args);
	}

	private static class CityArrayComparator implements
			Comparator<UserAdminInfo> {
		@Override
		public int compare(UserAdminInfo o1, UserAdminInfo o2) {
			// Sorts by sort key, largest first: keys 5 and 3 give 3 - 5 = -2, so -1 and 5 comes
			// first. Equal keys give 0.
			long result = o2.getSort_key() - o1.getSort_key();
			return (0 > result) ? -1 : ((result == 0) ? 0 : 1);
		}
	}

}
