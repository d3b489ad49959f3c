/*
 * Shows a cancelable, full-width dialog that lists the products of either a city group or a
 * character. newInstance stores the kind and id in the arguments, and onCreateDialog builds the
 * window, the frame images and the list, and creates either a city title header or a top spacer,
 * plus a footer spacer. onResume attaches those views, fills the list and restores the scroll
 * position; onPause saves the position and detaches everything, so each resume rebuilds the list.
 * A long press opens a card dialog for the entry. mKind, mbIsCity and mLayoutId are static, so
 * every instance shares them.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CharacterCardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminProductItemCityTitle;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminProductItemListData;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ProductItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSkill;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class AdminProductItemListDialogFragment extends MyDialogFragment implements
		View.OnClickListener,
		AdapterView.OnItemLongClickListener {
	
	/**
	 * The kind decides which argument key holds the id and which list builder setAdminProductList
	 * calls.
	 */
	public static final int KIND_CITY = 0;
	public static final int KIND_CHARACTER = 1;
	
	/**
	 * Given in unscaled units and scaled in setHeader; for example, at a scale of 1.5 the height
	 * is Math.round(142.5) = 143 pixels.
	 */
	public static final int TOP_TITLE_HEIGHT = 95;
	
	public static final int ITEM_HEIGHT_OK = 80;
	public static final int ITEM_HEIGHT_NG = 92;
	
	private static final int FRAME_TOP_MARGIN = 152;
	private static final int FRAME_CENTER_MARGIN = 212;
	private static final int FRAME_BOTTOM_MARGIN = 100;

	private static final int FRAME_TOP_HEIGHT = 60;
	private static final int FRAME_BOTTOM_HEIGHT = 60;
	public static final int FRAME_WIDTH = 600;
	
	private static final String KEY_KIND = "admin_product_kind";
	private static final String KEY_CITY_GROUP_ID = "admin_product_city";
	private static final String KEY_CHARACTER_ID = "admin_product_character";

	
	/**
	 * Static, so the most recent newInstance or onCreateDialog call decides the value for every
	 * instance of this dialog.
	 */
	protected static int mKind;
	protected static boolean mbIsCity;
	
	private final float DISPLAY_SCALE = 
			ScreenManager.getInstance().getDisplayScale();
	
	//生産品一覧表示のレイアウト
	protected static int mLayoutId;

	// スペースの固定高は固定値*レイアウトの表示倍率
	// DIs倍率が1の時の固定値を記載
	private static final int TOP_SPACE_HEIGHT = 8;
	private static final int FOOTER_SPACE_HEIGHT = 20;

	//スクロール状態
	protected int mRestartScrollLenth;
	protected int mRestartScrollHeight;
	protected boolean mbScrollSet;

	protected ListView mListView;
	protected AdminProductItemCityTitle mHeader;
	protected Space mTopSpace;
	protected Space mFooterSpace;
	
	/**
	 * Sizes and offsets for the three frame images and the back button, applied to the dialog's
	 * decor view in onCreateDialog.
	 */
	private static final LayoutUtil.LayoutParam[] LAYOUT_TBL = {
		new LayoutUtil.LayoutParam(R.id.frame_top_image,
			FRAME_WIDTH,
			FRAME_TOP_HEIGHT,
			0, FRAME_TOP_MARGIN,
			0, 0),
		new LayoutUtil.LayoutParam(R.id.frame_bottom_image,
			FRAME_WIDTH,
			FRAME_BOTTOM_HEIGHT,
			0, 0,
			0, FRAME_BOTTOM_MARGIN),
		new LayoutUtil.LayoutParam(R.id.frame_middle_image,
			FRAME_WIDTH,
			ViewGroup.LayoutParams.MATCH_PARENT,
			0, FRAME_CENTER_MARGIN,
			0, FRAME_BOTTOM_MARGIN),
		new LayoutUtil.LayoutParam(R.id.back_button,
			108,
			108,
			16, 0,
			0, 12),
	};

	/**
	 * Margins for the list in setListViewLayoutParams, which keep the scrolling area between the
	 * top and bottom frame images.
	 */
	private static final int SCROLL_MARGIN_TOP = 182;
	private static final int SCROLL_MARGIN_BOTTOM = 130;

	/**
	 * Only a MyFragment or a MyListFragment becomes the target fragment; any other target is
	 * ignored. An unknown kind stores only the kind and leaves mbIsCity as it was.
	 */
	public static final <T> AdminProductItemListDialogFragment newInstance(
			T target, int kind, int id) {
		
		mLayoutId = R.layout.list_column_admin_product_item;
		
		AdminProductItemListDialogFragment df =
				new AdminProductItemListDialogFragment();
		
		if (target instanceof MyFragment) {
			df.setTargetFragment((MyFragment)target, 0);
		}
		if (target instanceof MyListFragment) {
			df.setTargetFragment((MyListFragment)target, 0);
		}
		
		mKind = kind;
		
		Bundle args = new Bundle();
		
		args.putInt(KEY_KIND, kind);
		switch (kind) {
		case KIND_CITY:
			args.putInt(KEY_CITY_GROUP_ID, id);
			mbIsCity = true;
			break;
		case KIND_CHARACTER:
			args.putInt(KEY_CHARACTER_ID, id);
			mbIsCity = false;
			break;
		default:
			break;
		}
		df.setArguments(args);
		
		return df;
	}
	
	/**
	 * Gathers the distinct character ids among mc's product items, in first-seen order, and asks
	 * CharacterResourceManager to load their resources for the fragment's activity. Non-character
	 * products are skipped, and cb is handed through unchanged.
	 */
	public static final void loadAdminProductItem(
			Fragment fragment,
			MasterCharacter mc,
			CharacterResourceManager.ICallback cb){
		
		ArrayList<Integer> chara_ids
			= new ArrayList<Integer>();
		ArrayList<ProductItem> pi_list =
				mc.getCharacterProductItem();
		for (ProductItem pi : pi_list){
			
			if (!pi.isCharacter()){
				continue;
			}
			int chara_id = pi.getId();
			
			// The contains check drops repeats; for example, products with ids 5, 7 and 5 produce
			// the request list [5, 7].
			if (!chara_ids.contains(chara_id)){
				chara_ids.add(chara_id);
			}
			
		}//エンド・ループ：商品アイテム一覧
		
		CharacterResourceManager crMan =
				CharacterResourceManager.getInstance();
		crMan.loadCharacterResource(
				fragment.getActivity(),
				chara_ids,
				cb);
		
	}//関数end

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		Bundle args = getArguments();
		// The shared statics are reset from this instance's own arguments, so they match this
		// dialog even if another newInstance call changed them.
		mKind = args.getInt(KEY_KIND);
		mbIsCity = (mKind == KIND_CITY);
		// The static starts at 0 when newInstance has not run in this process, and in that case
		// the default row layout is used.
		if (mLayoutId == 0) {
			mLayoutId = R.layout.list_column_admin_product_item;
		}
		dialog.setContentView(R.layout.dialog_admin_product_item_list);
		
		dialog.setCancelable(true);
		
		Window window = dialog.getWindow();
		
		WindowManager.LayoutParams lp = window.getAttributes();
		// The window spans the full display width and fills the height; the frame images and the
		// list are then placed inside it by margins.
		lp.width = ScreenManager.getInstance().getDisplayWidth();
		
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			
		dialog.getWindow().setAttributes(lp);
		
		LayoutUtil.setLayoutParams(
			window.getDecorView(),
			LAYOUT_TBL);
		
		
		//リストのレイアウト設定
		mListView = (ListView) dialog.findViewById(R.id.listView);
		setListViewLayoutParams();
			
		
		//ヘッダ用のビューを設定
		if (mbIsCity){
			setHeader(DISPLAY_SCALE);
		}
		else {
			setTopSpace(DISPLAY_SCALE);
		}
		
		setFooterSpace(DISPLAY_SCALE);
			
		mListView.setOnItemLongClickListener(this);

		View btn = dialog.findViewById(R.id.back_button);
		mButtons.add(btn);
		
		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(null);
		
		return dialog;
	}
	
	/**
	 * The header is FRAME_WIDTH by TOP_TITLE_HEIGHT scaled by ds; at ds 2 that is 1200 by 190
	 * pixels. Its city group id comes from the arguments stored by newInstance.
	 */
	protected void setHeader(float ds) {

		int w = Math.round(FRAME_WIDTH * ds);
		int h = Math.round(TOP_TITLE_HEIGHT * ds);
		AbsListView.LayoutParams params =
			new AbsListView.LayoutParams(w, h);
		
		mHeader = new AdminProductItemCityTitle(getActivity().getApplicationContext());
		mHeader.setLayoutParams(params);

		Bundle args = getArguments();
		int city_group_id = args.getInt(KEY_CITY_GROUP_ID);
		mHeader.setCityGroupId(city_group_id);
	
	}// 関数end
	
	protected void setTopSpace(float ds) {
		
		// For example, at ds 2 the spacer is Math.round(16.0) = 16 pixels high.
		int height = Math.round(TOP_SPACE_HEIGHT * ds);
		AbsListView.LayoutParams params =
			new AbsListView.LayoutParams(0, height);
		
		mTopSpace = new Space(getActivity().getApplicationContext());
		mTopSpace.setLayoutParams(params);
	
	}// 関数end
	
	protected void setFooterSpace(float ds) {
		
		// For example, at ds 1.5 the footer is Math.round(30.0) = 30 pixels high.
		int height = Math.round(FOOTER_SPACE_HEIGHT * ds);
		AbsListView.LayoutParams params =
			new AbsListView.LayoutParams(0, height);
		
		mFooterSpace = new Space(getActivity().getApplicationContext());
		mFooterSpace.setLayoutParams(params);
	
	}// 関数end
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The header and footer are added before setupList sets the adapter; on older Android
		// versions, addHeaderView after setAdapter throws.
		attachForListView();
	
		setupList();
		
		UserManager userMan = UserManager.getInstance();
		userMan.resetCatalogParam();
		
	}// 関数end
	
	protected void attachForListView() {
		
		// The views are attached only while the fragment is resumed. Any failure here, such as a
		// view that still has a parent, is printed and the list is shown without it.
		if (isResumed()) {
			try {
				if (mbIsCity){
					mListView.addHeaderView(mHeader, null, false);
				}
				else {
					mListView.addHeaderView(mTopSpace, null, false);
				}
				
				mListView.addFooterView(mFooterSpace, null, false);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reverses attachForListView and drops the adapter and child views, so the next onResume can
	 * add the same header and footer again without duplicating them.
	 */
	protected void detachFromListView() {

		mListView.setOnScrollListener(null);
		
		try {
			if (mbIsCity){
				mListView.removeHeaderView(mHeader);
			}
			else {
				mListView.removeHeaderView(mTopSpace);
			}
			
			mListView.removeFooterView(mFooterSpace);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		mListView.setAdapter(null);
		
		// リストに含まれるViewをクリア
		mListView.removeAllViewsInLayout();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();

		//スクロール状態を保存
		saveScrollPosition();
		
		//リスト表示に残留しているViewを削除
		detachFromListView();
		
	}
	
	protected void saveScrollPosition() {
		
		int py = 0;
		int height = 0;
		
		try {
			ListView lv = mListView;
			py = lv.getFirstVisiblePosition();
			// With no visible child, getChildAt(0) is null and the exception is caught. py keeps
			// the first visible position and height stays 0, so the list is later restored to that
			// row with no offset.
			height = lv.getChildAt(0).getTop();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		mRestartScrollLenth = py;
		mRestartScrollHeight = height;
	
	}// 関数end

	/**
	 * A new adapter is built from a freshly assembled list on every resume, then the layout
	 * parameters are set again and the scroll position is restored.
	 */
	protected <T, A extends AdminProductItemListAdapter<T>
		> void setupList() {
		
		// リスト内容取得
		ArrayList<T> list = getRewardList(); 
		
		if (list != null) { 
			Context context = getActivity().getApplicationContext(); 

				// リスト設定
				A adapter = getRewardAdapter(
							context,
							list);
				
				mListView.setAdapter(adapter);
				setListViewLayoutParams();
				
				adapter.notifyDataSetChanged();
				
				// スクロール位置復元
				setScrollPosition();
				mListView.invalidate();
			
		} 
	}
	
	protected void setListViewLayoutParams() {
		
		LayoutUtil.setLayoutParams(
				mListView,
				FRAME_WIDTH,
				ViewGroup.LayoutParams.MATCH_PARENT,
				0, SCROLL_MARGIN_TOP,
				0, SCROLL_MARGIN_BOTTOM,
				null);
		
	}
	
	protected <T, A extends AdminProductItemListAdapter<T>
		> A getRewardAdapter(
				Context context,
				ArrayList<T> list) {
			
			A adapter = (A)
					new AdminProductItemListAdapter<T>(
							context,
							list,
							mLayoutId);
				
				return adapter;
	}

	protected void setScrollPosition() {
		
		// スクロール位置はmListView.post内で復元する
		mListView.post(new Runnable() {
			@Override
			public void run() {

				if (!mbScrollSet) {
					setInitialScrollPosition();
					
				} else {
					// The saved position comes from getFirstVisiblePosition, which counts the
					// header row, so it lines up with the same numbering used here.
					mListView.setSelectionFromTop(
							mRestartScrollLenth,
							mRestartScrollHeight);
				}
			}
		});

	}// 関数end

	protected void setInitialScrollPosition(){
		mbScrollSet = true;
	}
	
	protected <T> ArrayList<T> getRewardList() {
		
		ArrayList<AdminProductItemListData> myList =
			new ArrayList<AdminProductItemListData>();
		
		setAdminProductList(myList);
		
		return (ArrayList<T>)myList;
	}
	
	protected void setAdminProductList(ArrayList<AdminProductItemListData> myList){
		
		Bundle args = this.getArguments();
		
		// Reads the static mKind, which onCreateDialog has already reset from this instance's
		// arguments.
		switch (mKind){
		case KIND_CITY:
			int city_group_id = args.getInt(KEY_CITY_GROUP_ID);
			
			AdminProductUtils.setCityProductList(
					myList,
					city_group_id);
			break;
			
		case KIND_CHARACTER:
			MasterManager masMan = MasterManager.getInstance();
			
			int chara_id = args.getInt(KEY_CHARACTER_ID);
			MasterCharacter mc = masMan.getCharacter(chara_id);
			MasterSkill skill = mc.getSkill();
			// A character with neither a production skill nor a discover skill leaves myList
			// empty, and the dialog then shows only the header and footer.
			if (skill.isProductionSkill()){
				AdminProductUtils.setCharacterProductList(
						myList, mc.getCharacterProductItem());
			}
			else if (skill.isDiscoverSkill()){
				AdminProductUtils.setCharacterDiscoverList(
						myList, mc.getCharacterDiscoverItem());
			}
			
			break;
			
		default :
			break;
		}
		
		
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// A cancel is handed to the base class's onDialogCancelled instead of being handled here.
		onDialogCancelled();
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		// The view references are dropped when the fragment is destroyed; onCreateDialog creates
		// them again if the dialog is rebuilt.
		mTopSpace = null;
		mFooterSpace = null;
		
		mHeader = null;
		mListView = null;
		
	}// 関数end

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_button:

			try {
				// このダイアログを閉じる時は、dismissSafelyではなく、dismissを使う。
				dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> av, View v,
			int position, long id) {
		
		showDetail(position);

		// Returning true consumes the long press, so no click handling follows it.
		return true;
	}
	
	protected <T extends AdminProductItemListData>
	void showDetail(
			int position){
		
		if ( mListView == null ) { 
			return;
		} 
		// リストからアイテムを取得
		T item = (T)mListView.getItemAtPosition(position); 
 
		if ( item == null ) { 
			return; 
		}
		
		FragmentManager fm = this.getFragmentManager(); 
		if ( fm == null ) { 
			return; 
		} 
	
		CharacterCardDialogFragment df = 
				getCharacterCardDialogFragment(item);
		
		if ( df != null ) { 
			df.show(fm, "character_card"); 
		}
		
	}
	
	protected <T extends AdminProductItemListData>
		CharacterCardDialogFragment getCharacterCardDialogFragment(
				T item) {
		
		// Kind 1 is an item and kind 2 is a character; any other kind gives null, and showDetail
		// then opens nothing.
		int kind = item.getmKind(); 
		
		CharacterCardDialogFragment df = null;
		
		switch (kind){
		case 1:
			
			df = getItemDialogFragment(item);
			
			break;
			
		case 2:
			
			df = getCharaDialogFragment(item);
			
			break;
			
		default :
			break;
		}
		
		return df;
	}
	
	//仲間
	protected <T extends AdminProductItemListData>
	CharacterCardDialogFragment getCharaDialogFragment(
			T item) {
	
	CharacterCardDialogFragment chara_df = null;

	// The card is built from the entry's id, level, skill level and luck.
	int char_id = item.getmId();
	int lv = item.getmChara_lv();
	
	int skill_lv = item.getmChara_skill_lv();
	int luck = item.getmChara_luck();
	
	chara_df = 
			CharacterCardDialogFragment
				.newInstance(
						this, 
						char_id,
						lv, 
						skill_lv, 
						null, 
						luck, 
						false, 
						true);
	
	return chara_df;
	
	}
	
	//アイテム
	protected <T extends AdminProductItemListData>
		CharacterCardDialogFragment getItemDialogFragment(
			T item) {

		CharacterCardDialogFragment item_df = null;

		CharacterCardDialogFragment base_df;
		
		int item_id = item.getmId();
		
		// Items for which MasterItem.isHideRewardDetailItem is true get no dialog: null is
		// returned and showDetail does nothing.
		boolean bDTCamp = MasterItem.isHideRewardDetailItem(item_id);
		
		if ( !bDTCamp ) {
			base_df =
					CharacterCardDialogFragment.newInstance(
							this,
							item_id,
							0,
							false);
			
			item_df = base_df;
		}
		
		return item_df;
		
	}
	
}
