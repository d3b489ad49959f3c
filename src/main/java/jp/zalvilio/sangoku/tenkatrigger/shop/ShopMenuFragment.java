/*
 * Shop menu screen: onCreateView lays out a scaled header, corner images and an image banner, and
 * onResume builds the list of ticket shop items. Each resume builds a new adapter and footer
 * spacer and each pause saves the scroll position and tears them down, so they must come in pairs.
 * Buy-button clicks open a dialog by item type or fetch memories box data from the server. Clicks
 * on enabled rows change scene. mIsTouchLock blocks further clicks after the banner opens an
 * external browser. It is cleared when a browser dialog is answered or when the back stack returns
 * to the depth first recorded.
 */
package jp.zalvilio.sangoku.tenkatrigger.shop;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.BrowserUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameAnimationUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageBanner;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrActivity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterPointShopItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSangokuConst;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterTicketShopItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.shop.data.MemoriesBoxInfo;
import jp.zalvilio.sangoku.tenkatrigger.shop.data.MemoriesBoxInfoResponseData;

public class ShopMenuFragment extends MyListFragment
		implements View.OnClickListener,
			MyDialogCallbacks,
			FragmentManager.OnBackStackChangedListener{

	static final public int			LAYOUT_ID					= R.layout.fragment_shop_menu;
	static final public int			VIEW_ID						= 144;
	public static final String		TAG							= ShopMenuFragment.class.getSimpleName();

	/**
	 * Base sizes that onCreateView multiplies by DISPLAY_SCALE; at a scale of 1.5 the header
	 * becomes 375 and each corner 87.
	 */
	private static final int		HEADER_HEIGHT				= 250;
	private static final int		CORNER_WIDTH				= 58;
	private static final int		BANNER_WIDTH				= 600;
	private static final int		BANNER_HEIGHT				= 120;

	private Animation				open;
	/**
	 * The item whose buy button was pressed last, kept so it can be read after the dialog opens;
	 * null until the first press.
	 */
	private MasterTicketShopItem	m_mtsi;
	private boolean					isShown						= false;
	private Space					mBottomSpace;
	/**
	 * 0 means no depth recorded yet; the first back-stack change sets it.
	 */
	private int						currentHierarchy;		// スタック階層
	/**
	 * While true, onClick ignores every click.
	 */
	private boolean					mIsTouchLock;

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LAYOUT_ID, container, false);
		view.setId(VIEW_ID);
		view.setTag(TAG);
		this.setViewId(VIEW_ID);

		// header
		int height = Math.round(HEADER_HEIGHT * DISPLAY_SCALE);
		ImageView headerBg = (ImageView) view.findViewById(R.id.topBg);
		headerBg.getLayoutParams().height = height;
		BitmapDrawable bd = ImageCache.getInstance().getBitmapDrawable(R.drawable.fr_shoptitle_bg);
		headerBg.setBackgroundDrawable(bd);

		int width = Math.round(CORNER_WIDTH * DISPLAY_SCALE);
		ImageView cornerLeft = (ImageView) view.findViewById(R.id.corner_left_bottom);
		cornerLeft.getLayoutParams().width = width;
		cornerLeft.getLayoutParams().height = width;

		ImageView cornerRight = (ImageView) view.findViewById(R.id.corner_right_bottom);
		cornerRight.getLayoutParams().width = width;
		cornerRight.getLayoutParams().height = width;

		// banner 
		final ImageBanner banner = (ImageBanner) view.findViewById(R.id.bannerImg);
		this.mButtons.add(banner);
		banner.setBannerType(1);
		banner.setImageSize(BANNER_WIDTH, BANNER_HEIGHT);
		LayoutUtil.setLayoutParams(banner,
				BANNER_WIDTH, BANNER_HEIGHT,
				0, 105,
				0, 0, null);
		// Keeps the banner hidden until its image is ready, then fades it in over 200 ms;
		// fillAfter keeps it fully opaque when the animation ends.
		banner.setCallback(new ImageBanner.ICallback() {
			@Override
			public void readySuccess() {
				AlphaAnimation anm = new AlphaAnimation(0.0f, 1.0f);
				anm.setDuration(200L);
				anm.setFillAfter(true);
				banner.startAnimation(anm);
				banner.setVisibility(View.VISIBLE);				
			}
		});
		banner.startLoading();		
		
		//リストコンテナの位置を調整
		RelativeLayout listContainer = (RelativeLayout) view.findViewById(R.id.list_container);
		// The top offset uses the same 250 as HEADER_HEIGHT, so the list container starts below
		// the header.
		this.setLayoutParams(listContainer, 628, ViewGroup.LayoutParams.MATCH_PARENT, 0, 250, 0, 0);

		this.mButtons.setOnClickListener(this);
		this.mButtons.setOnTouchListener(null);

		Context context = this.getActivity().getApplicationContext();
		// スペースの追加(ListViewの一番下へ余白を作るため)
		this.mBottomSpace = new Space(context);
		// Spacer added as a non-selectable list footer to leave room below the last row; at a
		// scale of 1.5 it is 189 high.
		int bottom_space_height = Math.round(126 * DISPLAY_SCALE);
		AbsListView.LayoutParams params_sp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT,
				bottom_space_height);
		this.mBottomSpace.setLayoutParams(params_sp);

		//表示用アニメーションのロード
		this.open = GameAnimationUtils.getListOpenAnimation(context);

		return view;
	}

	/**
	 * Adds the footer only when the fragment reports itself resumed. Any exception from
	 * addFooterView is printed rather than thrown.
	 */
	private void attachForListView(ListView lv) {
		if (this.isResumed()) {
			lv.setClickable(false);
			try {
				lv.addFooterView(this.mBottomSpace, null, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Undoes setList: removes the scroll listener and footer, drops the adapter and clears child
	 * views, so the next onResume starts from an empty list.
	 */
	private void detachFromListView() {
		ListView lv = getListView();
		lv.setOnScrollListener(null);
		// フッタービューを外す
		try {
			lv.removeFooterView(this.mBottomSpace);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ShopMenuAdapter<MasterTicketShopItem> adapter = (ShopMenuAdapter<MasterTicketShopItem>) getListAdapter();
		setListAdapter(null);
		lv.removeAllViewsInLayout();
	}

	private void setList() {
		this.attachForListView(getListView());
		MasterManager masMan = MasterManager.getInstance();
		// The list returned here has items removed from it below before it is handed to the
		// adapter.
		ArrayList<MasterTicketShopItem> mtsi_list = masMan.getActiveTicketShopItem();
		
		Activity activity = this.getActivity();
		int num = mtsi_list.size();
		// Walks backwards so removing index i never shifts entries still to be visited. In
		// RvrActivity type 1 (food) items are dropped; elsewhere type 4 (RvR flag) items are
		// dropped. Type 5 items are dropped unless the character point shop is enabled in the
		// master constants. Each item matches at most one of these checks, so each index is
		// removed at most once.
		for(int i = num - 1;i >= 0;i--){
			MasterTicketShopItem mtsi = mtsi_list.get(i);
			int type = mtsi.getType();
			if (activity instanceof RvrActivity) {
				if ( type == 1){
					mtsi_list.remove(i);
				}
			} else {
				if ( type == 4){
					mtsi_list.remove(i);
				}
			}
			if(type == 5){
				// 武将魂点の場合はフラグによって表示の有無を決める
				MasterSangokuConst msc = masMan.getMasterSangokuConst();
				if(!msc.isChara_point_shop_valid()){
					mtsi_list.remove(i);
				}
			}
		}

		Context context = activity.getApplicationContext();
		ShopMenuAdapter<MasterTicketShopItem> adapter = new ShopMenuAdapter<MasterTicketShopItem>(
				context,
				mtsi_list,
				this);
		setListAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Only the banner can set the lock, and only when its URL opens in an external browser;
		// any other click leaves it false.
		if (!mIsTouchLock) {
			boolean isLock = false;
			switch (v.getId()) {
			case R.id.bannerImg:	// バナー
				{
					ImageBanner tb = (ImageBanner)v;
					ImageBanner.BannerInfo bi = tb.getBannerCurrentInfo();
					if (bi != null) {
						showWeb(bi.getUrl(), bi.getUrl_open());
						isLock = bi.isUrlOpenInBrowser();
					}
				}
				break;
			case R.id.buy_button:
				// The tag was set by the adapter to the row's item. Types 1 to 4 map to a dialog
				// each, type 6 starts a server fetch, and any other type does nothing.
				m_mtsi = (MasterTicketShopItem) v.getTag();
				int type = m_mtsi.getType();
				switch (type) {
				case 1:
					showDialog(GameConsts.DIALOG_SHOP_RESTORE_ID);
					break;
				case 2:
					showDialog(GameConsts.DIALOG_SHOP_EXPAND_ID);
					break;
				case 3:
					showDialog(GameConsts.DIALOG_SHOP_EXCHANGE_ID);
					break;
				case 4:
					showDialog(GameConsts.DIALOG_SHOP_FLAG_RESTORE_ID);
					break;
				case 6:
					this.loadMemoriesBoxInfo();
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			mIsTouchLock = isLock;
		}
	}

	
	/**
	 * A full character box shows the filling-character dialog instead of contacting the server.
	 * Otherwise the request is built with its automatic error dialog turned off, so this callback
	 * decides what to show. A transport success with API code 0 or 15 opens the info dialog, and
	 * any other API code shows the server error. A transport failure opens a retry dialog where
	 * both the button and cancel call this method again.
	 */
	private void loadMemoriesBoxInfo() {
		final UserManager userman = UserManager.getInstance();
		if (userman.isFullUserCharaCount()) {
			MyDialogCreator mdc = MyDialogCreator.getInstance();
			mdc.createFillingCharacterDialog(this);
		} else {
			// 思い出ガチャ情報取得
			Context context = this.getActivity().getApplication();
			final RestManager restman = RestManager.getInstance();
			userman.setRestGetMemoriesBoxInfo(context, restman)
					.setIsShowErrorDialog(false);
			restman.start(new IRestManagerCallback() {
				@Override
				public void complete(int result_code) {
					if(result_code == 0) {
						int api_code = restman.getResultApiCode();
						switch (api_code) {
						case 0:
						case 15:
							showDialogMemoriesBoxInfo();
							break;
						default:
							restman.showErrorDialog(api_code);
							break;
						}
					}else{
						RestManager.showRetryDialog(ShopMenuFragment.this, new MyDialogCallbacks() {
							@Override
							public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
								loadMemoriesBoxInfo();
							}
							@Override
							public void onDialogCancelled(String tag, Bundle args) {
								loadMemoriesBoxInfo();
							}
						});
					}
				}
			});
		}
	}
	
	/**
	 * Shows the lot dialog only when the stored response exists and has at least one entry; a
	 * missing response, a null list or an empty list all lead to the error dialog.
	 */
	private void showDialogMemoriesBoxInfo() {
		UserManager userman = UserManager.getInstance();
		MemoriesBoxInfoResponseData mbi = userman.getMemoriesBoxInfoData();
		if(mbi != null) {
			ArrayList<MemoriesBoxInfo> array = mbi.getMemoriesBoxInfoArray();
			if(array != null && !array.isEmpty()) {
				this.showDialog(GameConsts.DIALOG_SHOP_REMINISCENCE_OF_LOT_ID);
				return;
			}
		}
		this.showDialog(GameConsts.DIALOG_SHOP_REMINISCENCE_OF_LOT_ERROR_ID);
	}


	public MasterTicketShopItem getListItem() {
		return m_mtsi;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		MasterTicketShopItem mtsi = (MasterTicketShopItem) l.getItemAtPosition(position);
		int type = mtsi.getType();
		switch (type) {
		case 0:
			setScene(16384);
			break;
		case 5:
			soulExchangeLoadCharacterResource();
			break;
		default:
			break;
		}
	}

	/**
	 * Collects the target id of every character point shop item, so all their resources are loaded
	 * before transitionSoulExchange runs from the completion callback.
	 */
	private void soulExchangeLoadCharacterResource() {
		//リソースロード
		ArrayList<Integer> chara_ids = new ArrayList<Integer>();
		MasterManager masMan = MasterManager.getInstance();
		SparseArray<MasterCharacterPointShopItem> mcpsi_array = masMan.getCharacterPointShopItem();
		int size = mcpsi_array.size();
		for (int i = 0; i < size; i++) {
			MasterCharacterPointShopItem mrs = mcpsi_array.valueAt(i);
			chara_ids.add(mrs.getTarget_id());
		}

		CharacterResourceManager crMan = CharacterResourceManager.getInstance();
		crMan.loadCharacterResource(this.getActivity(), chara_ids, new CharacterResourceManager.ICallback() {

			@Override
			public void complete() {
				transitionSoulExchange();
			}
		});
	}

	private void transitionSoulExchange() {
		Bundle bundle = new Bundle();
		// The next scene is told to hide its home button.
		bundle.putBoolean("is_show_home_button", false);
		setScene(61442, bundle);
	}

	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
		// Answering a browser dialog ends the touch lock whichever button is pressed.
		if (BrowserUtil.isBrowserDialog(tag)) {
			resetTouchLockSettings();
		} else {
			// The filling-character dialog goes to MyDialogCreator first; if that does not handle
			// it, control falls through to the positive-button checks.
			if (tag.equals("filling_character")) {
				MyDialogCreator mdc = MyDialogCreator.getInstance();
				if (mdc.onDialogClicked(this, tag, args, which, isChecked)) {
					return;
				}
			}
			
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// After a successful exchange, recovery or lot draw, pausing then resuming
				// detaches the list and builds it again from current data, keeping the saved
				// scroll position.
				if (tag.equals("shop_exchange_success")
						|| tag.equals("recovery_food_success")
						|| tag.equals("recovery_rvr_flag_success")
						|| tag.equals("shop_reminiscence_of_lot_complete")) {
					this.onPause();
					this.onResume();
				} else {
					MyDialogCreator mdc = MyDialogCreator.getInstance();
					if (mdc.onDialogClicked(this, tag, args, which, isChecked)) {
						return;
					}
				}
			}
		}
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
		if (BrowserUtil.isBrowserDialog(tag)) {
			resetTouchLockSettings();
		}		
	}

	@Override
	public void onResume() {
		super.onResume();
		FragmentManager fm = getFragmentManager();
		// Removing before adding keeps the listener registered once even across repeated resumes.
		fm.removeOnBackStackChangedListener(this);
		fm.addOnBackStackChangedListener(this);
		setList();
		// The open animation plays only on the first resume; later resumes restore the position
		// saved in onPause.
		if (isShown) {
			setListPosition();
		} else {
			isShown = true;
			getListView().startAnimation(open);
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
		FragmentManager fm = getFragmentManager();
		// Stops back-stack callbacks while stopped; onResume registers again.
		fm.removeOnBackStackChangedListener(this);
	}

	@Override
	public void onBackStackChanged() {
		// The first call records the current depth as this screen's own. Any later change that
		// returns to it unlocks touch. For example, a first change at depth 1 sets the baseline
		// and unlocks; pushing to depth 2 does nothing; popping back to 1 unlocks again.
		int hierarchy = this.getViewHierarchy();
		if (currentHierarchy == 0) {currentHierarchy = hierarchy;}		//初期設定
		if (currentHierarchy == hierarchy) {
			resetTouchLockSettings();
		}
	}

	public void resetTouchLockSettings() {
		mIsTouchLock = false;
		if (mCallback != null) {
			Bundle args = getArguments();
			boolean isShowHomeButton = (args != null)? args.getBoolean("is_show_home_button", true): true;
			// The home button is shown only when the recorded depth is 1 and the
			// is_show_home_button argument is true; a missing argument or bundle counts as true.
			mCallback.setVisibility(true, (currentHierarchy == 1)? isShowHomeButton: false);
		}
	}
}
