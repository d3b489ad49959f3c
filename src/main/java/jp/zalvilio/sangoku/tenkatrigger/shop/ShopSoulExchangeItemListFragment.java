/*
 * Shows the soul-exchange shop as a list of master-data entries, each row with an exchange button
 * that is enabled only when the user holds enough soul points. Pressing a button records
 * requestItemId, locks further presses with isDialogOpened and opens a confirmation dialog. OK on
 * that dialog sends a REST request for the recorded id, and the callback then shows either a
 * reward dialog or an error dialog. Every resume rebuilds the adapter and re-adds header and
 * footer spacers, and every pause saves the scroll position and tears them down again. A long
 * press near a row's top-left corner opens a card dialog for the character or item.
 */
package jp.zalvilio.sangoku.tenkatrigger.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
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
import jp.zalvilio.sangoku.tenkatrigger.game.home.RewardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CollectStateView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterPointShopItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSangokuConst;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.shop.view.ShopSoulExchangeButton;
import jp.zalvilio.sangoku.tenkatrigger.shop.view.ShopSoulExchangeItemListColumn;

/**
 * REST results are handled by the anonymous callback in setRestResourceShop, so the complete(int)
 * this class implements does nothing, and dialog results arrive through onDialogClicked.
 */
public class ShopSoulExchangeItemListFragment extends MyListFragment implements View.OnClickListener,
		AbsListView.OnScrollListener, FragmentManager.OnBackStackChangedListener, IRestManagerCallback,
		MyDialogCallbacks, IGameSceneId {

	public static final String TAG = ShopSoulExchangeItemListFragment.class.getSimpleName();

	private static final boolean IS_LOG = false; // ログ出力フラグ

	/**
	 * Applied to both the inflated root view and setViewId in onCreateView.
	 */
	private static final int VIEW_ID = 145;
	private static final int LAYOUT_ID = R.layout.fragment_shop_soul_exchange_item_list;

	/** 色：水色 */
	public static final int COLOR_CYAN = Color.rgb(0x1E, 0xFF, 0xFF);

	/** 集計状況レイアウトの幅 */
	private static final int COLUMN_WIDTH = 640;
	/** 一覧のマージン */
	private static final int LISTVIEW_MARGIN = 94 + 2;
	/** 集計状況レイアウトのマージン上 */
	private static final int HEADER_MARGIN = LISTVIEW_MARGIN - 2;
	/** 集計状況レイアウトの高さ */
	private static final int HEADER_HEIGHT = 120;

	/** 列単位の縦幅 */
	private static final int COLUMN_HEIGHT = 176;

	/** ソウル交換ボタン左端座標：640座標系 */
	private static final int EXCHANGE_IMG_X = 524;
	/** ソウル交換ボタンUP座標：640座標系 */
	private static final int EXCHANGE_IMG_Y = 60;
	/** ソウル交換ボタンの1辺のサイズ：640座標系 */
	private static final int EXCHANGE_IMG_SIZE = 100;

	/** リスト表示用アニメーション */
	private Animation anim_open;

	/** ボタン共通処理 */
	protected final Buttons mButtons;

	/**
	 * Read once when the instance is built, and used to convert the 640-wide layout values into
	 * pixels; at a scale of 1.5 the header spacer becomes round(216 × 1.5) = 324 px.
	 */
	private final float DISPLAY_SCALE = pScreenManager.getDisplayScale(); // ディスプレイの縮尺率

	/** 集計状況表示エリア用Viewの一時保存用 */
	private CollectStateView mStateView;

	private final int mItemIndex; // 選択したアイテムリストの番号

	/** 空Viewの挿入用 */
	private Space mHeaderSpace;
	/**
	 * Footer spacer that is created in onCreateView, added to the list in attachForListView,
	 * removed in detachFromListView and set to null in onDestroyView.
	 */
	private Space mBottomSpace;

	/**
	 * Holds the last card dialog opened by a long press, so onDestroyView can dismiss it with the
	 * view.
	 */
	private DialogFragment mDialog;

	/** 画面ロック用フラグ */
	private boolean isDialogOpened;

	/**
	 * Stops attachForListView from adding the header and footer a second time; detachFromListView
	 * clears it on every pause.
	 */
	private boolean isListAttached; // リストにスペーサー情報等を貼付け済かどうか

	/**
	 * Cleared in onAttach so that the first resume after attaching plays the open animation, while
	 * later resumes restore the saved scroll position instead.
	 */
	private boolean isOpened; // 初回起動判別用

	/**
	 * 0 means no exchange is pending. onButtonExchange sets it, the REST call and
	 * completeResourceShop read it, and it is reset on a negative dialog button and after
	 * completion.
	 */
	private int requestItemId = 0; // リクエスト時にアイテムIDを保持

	public ShopSoulExchangeItemListFragment() {
		mItemIndex = 0;
		mButtons = new Buttons();
	}

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		// Each new attach counts as a first opening for resumeSetList.
		isOpened = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Context c = getActivity().getApplicationContext();

		// リスト表示用アニメーションをロード
		anim_open = GameAnimationUtils.getListOpenAnimation(c);

		// userのsoulExchangeItemIdsを更新
		final UserManager userMan = UserManager.getInstance();
		// Refreshed before onResume builds the list, so the rows are drawn against the current
		// exchange data.
		userMan.updateSoulExchangeItemIds(c);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		final View view = inflater.inflate(LAYOUT_ID, container, false);
		view.setId(VIEW_ID);
		setViewId(VIEW_ID);

		mStateView = (CollectStateView) view.findViewById(R.id.collection_state);
		// Places the soul-count header at 640 × 120 with a top margin of HEADER_MARGIN (96 − 2 =
		// 94) in the 640-wide coordinate system.
		setLayoutParams(mStateView, COLUMN_WIDTH, HEADER_HEIGHT, 0, HEADER_MARGIN, 0, 0);

		final Context context = getActivity().getApplicationContext();

		mBottomSpace = new Space(context);
		// The footer spacer keeps the last row clear of the bottom of the screen; at a scale of
		// 1.5 it is round(189.0) = 189 px tall.
		final int height = Math.round(126 * DISPLAY_SCALE);
		final AbsListView.LayoutParams params_sp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
				height);
		mBottomSpace.setLayoutParams(params_sp);

		// The header spacer pushes the first row below the overlaid state view; it is 216 units
		// tall, scaled by the display.
		final int header_height = Math.round(216 * DISPLAY_SCALE);
		mHeaderSpace = new Space(getActivity().getApplicationContext());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
				header_height);
		mHeaderSpace.setLayoutParams(params);

		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(this);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		// The list is hidden as soon as the activity exists, before onResume gives it any adapter.
		final ListView lv = getListView();
		if (lv != null) {
			// リストを一度非表示にする
			lv.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the removal in onStop, so the listener is only registered while the fragment
		// is started.
		getFragmentManager().addOnBackStackChangedListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list has to be rebuilt here because onPause removes the adapter; the header count is
		// refreshed afterwards.
		resumeSetList();
		updateStateView();
	}

	/**
	 * Does nothing once the fragment is no longer added, because setList needs the activity
	 * context.
	 */
	private void resumeSetList() {
		if (isAdded()) {
			setList();
			final ListView lv = getListView();
			if (lv != null) {
				// Only the first resume after attaching animates the list; later resumes jump back
				// to the position stored by saveListPosition in onPause.
				if(!isOpened) {
					isOpened = true;
					lv.startAnimation(anim_open);
				} else {
					// 前回保持していたポジションにセット
					setListPosition();
				}
			}
		}
	}

	/**
	 * Shows the user's current soul count in the header; it is called on every resume and after a
	 * successful exchange, so points just spent are reflected.
	 */
	private void updateStateView() {
		final UserManager userMan = UserManager.getInstance();
		final int have_cnt = userMan.getSoulCount();
		mStateView.drawContent(CollectStateView.Mode.SHOP_SOUL_EXCHANGE_ITEM_LIST, 0, have_cnt);
	}

	/**
	 * Sends the exchange request for requestItemId and sends nothing when the fragment has no
	 * arguments. Any failure is routed to a dialog from this method.
	 */
	private final void setRestResourceShop() {
		final Bundle args = getArguments();
		if (args != null) {
			final Context context = getActivity().getApplicationContext();
			final RestManager restMan = RestManager.getInstance();
			final UserManager userMan = UserManager.getInstance();

			final RestOperation op = userMan.setRestCharacterPointShop(context, restMan, requestItemId);
			// Errors are not shown by the operation itself, because the callback below chooses the
			// dialog by API code.
			op.setIsDisableDataMismatchCheck(true);
			op.setIsShowErrorDialog(false);

			// The manager is locked before the request starts.
			restMan.setLock();
			restMan.start(new IRestManagerCallback() {

				@Override
				public void complete(int resultCode) {
					// A resultCode of 0 means the request came back; the API code then decides
					// between success, the period-outside case and a generic error.
					if (resultCode == 0) {
						final int apiCode = restMan.getResultApiCode();
						switch (apiCode) {
							// isDialogOpened stays true on success; it is cleared when the
							// completion dialog reports back under its tag through
							// resetDialogOpenedFlag.
							case 0:
								completeResourceShop();
								break;
							case 15: {
								// 交換期間外
								showErrorExchangePeriodOutsideDialog();
								break;
							}
							// Any other API code shows the manager's error dialog and unlocks the
							// exchange buttons at once.
							default:
								restMan.showErrorDialog(apiCode);
								isDialogOpened = false;
								break;
						}
					} else {
						// A failed request offers a retry with the same requestItemId. Cancelling
						// the retry unlocks the exchange buttons.
						RestManager.showRetryDialog(ShopSoulExchangeItemListFragment.this, new MyDialogCallbacks() {
							@Override
							public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
								// Retry re-enters this method, which sends the request again using
								// the current requestItemId.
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
		// The position must be saved before detaching, because detaching removes the adapter and
		// all row views.
		super.onPause();
		// 現在リストのポジションを記憶しておく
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
		// Resources tied to the destroyed view are released here; the spacers are rebuilt by the
		// next onCreateView.
		Utility.cleanupAnimation(anim_open);
		anim_open = null;
		mHeaderSpace = null;
		mBottomSpace = null;
		if (mDialog != null) {
			mDialog.dismissAllowingStateLoss();
			mDialog = null;
		}
		// ボタンの内容をクリア
		mButtons.clear();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		final View v = getView();
		// ビューに紐づくリソースを破棄
		Utility.cleanupView(v);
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
	public void onBackStackChanged() { }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// DO NOTHING
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// DO NOTHING
	}

	/**
	 * Runs only while resumed and only once per resume cycle. The header and footer are added
	 * before setList installs the adapter, and both are marked non-selectable.
	 */
	private void attachForListView(ListView lv) {
		if (isResumed() && !isListAttached) {
			isListAttached = true;
			// スクロールリスナーをセット
			lv.setOnScrollListener(this);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Stops touches from being split across several children, so two rows cannot be
				// pressed at the same time.
				lv.setMotionEventSplittingEnabled(false);
			}

			// Failures while adding the spacers are only printed, so the list still gets its
			// adapter.
			try {
				lv.addHeaderView(mHeaderSpace, null, false);
				lv.addFooterView(mBottomSpace, null, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Undoes attachForListView and drops the adapter and child views, so the next resume builds
	 * the list from scratch.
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
	 * When the master list is null or empty, nothing happens: no spacers, no adapter and no
	 * tutorial.
	 */
	private void setList() {
		// マスタとしてのアイコン類をセットする
		final MasterManager masMan = MasterManager.getInstance();
		final ArrayList<MasterCharacterPointShopItem> list = masMan.getSortedCharacterPointShopItemArrayList();
		if (list != null && !list.isEmpty()) {
			attachForListView(getListView());
			final Context context = getActivity().getApplicationContext();
			// A new adapter is made on every resume, because onPause set the previous one to null.
			final ListAdapter adapter = new ListAdapter(context, list);
			setListAdapter(adapter);
			adapter.notifyDataSetChanged();
			// チュートリアル起動
			setTutorial();
		}
	}

	/**
	 * Starts the soul-exchange tutorial only when that tutorial is pending, the individual
	 * tutorial id is 0 and no tutorial is already on screen. It also gives the tutorial manager a
	 * context if it has none yet.
	 */
	void setTutorial() {
		final TutorialManager tutoMan = TutorialManager.getInstance();
		if (tutoMan.getContext() == null) {
			tutoMan.setContext(getActivity().getApplicationContext());
		}
		boolean isTargetTuto = (tutoMan.isTutorial(TutorialIds.TUTO_800_SOUL_EXCHANGE)
				&& tutoMan.getIndividualTutorialId() == 0) ? true : false;
		if (isTargetTuto && !isTutorialActive()) {
			tutoMan.showTutorial(this, 61442, TutorialIds.TUTO_800_SOUL_EXCHANGE);
		}
	}

	/**
	 * チュートリアル表示中か判定
	 *
	 * @return true:チュートリアル表示中
	 */
	private boolean isTutorialActive() {
		final TutorialManager tutoMan = TutorialManager.getInstance();
		final boolean isTuto = tutoMan.isActive() || tutoMan.isActiveIndivTuto();
		return isTuto;
	}

	/**
	 * Reloads the master list into the existing adapter; it runs after the period-outside error
	 * dialog is confirmed. It does nothing if there is no adapter, and any exception is printed
	 * and ignored.
	 */
	private void updateList() {
		try {
			final MasterManager masMan = MasterManager.getInstance();
			final ListAdapter adapter = (ListAdapter) getListAdapter();
			final ArrayList<MasterCharacterPointShopItem> list = masMan.getSortedCharacterPointShopItemArrayList();
			if (list != null && adapter != null) {
				adapter.clear();
				for (int i = 0; i < list.size(); i++) {
					adapter.add(list.get(i));
				}
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called after a successful exchange. Rows are redrawn so each button's enabled state is
	 * checked again against the new point total, and the header count is updated. A character
	 * reward (type 1) always flags the present box; an item reward (type 2) flags it only when the
	 * item count would pass the user's limit. Then the reward dialog is shown.
	 */
	public void completeResourceShop() {
		final ListAdapter adapter = (ListAdapter) getListAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		updateStateView();

		final MasterManager masMan = MasterManager.getInstance();
		final UserManager userMan = UserManager.getInstance();

		final MasterCharacterPointShopItem mcpsi = masMan.getCharacterPointShopItem(requestItemId);
		if (mcpsi != null) {
			boolean isReqGetPresent = false;
			switch (mcpsi.getTarget_type()) {
				case 1:
					isReqGetPresent = true;
					break;
				case 2: {
					final boolean isLimitOver = userMan.getUserProperty().isItemCountLimitOver(mcpsi.getTarget_id(),
							mcpsi.getTarget_cnt());
					if (isLimitOver) {
						isReqGetPresent = true;
					}
					break;
				}
				default:
					break;
			}
			if (isReqGetPresent) {
				userMan.setReqGetPresentInfo(true);
			}
			showGetDialog(mcpsi);
		}
		// Cleared even when the master lookup fails, so a stale id cannot be sent again.
		requestItemId = 0;
	}

	/**
	 * Confirming this dialog reaches onDialogClicked, which unlocks the buttons and reloads the
	 * list.
	 */
	private void showErrorExchangePeriodOutsideDialog() {
		final Resources res = getResources();
		final String title = res.getString(R.string.dialog_soul_exchange_period_outside_error_title);
		final String msg = res.getString(R.string.dialog_soul_exchange_period_outside_error_message);
		final MyDialogCreator mdc = MyDialogCreator.getInstance();
		final String dialog_tag = "dialog_tag_soul_exchange_period_outside_error";
		mdc.createDecorationDialog(this, dialog_tag, title, msg, false);
	}

	/**
	 * Builds the completion message and reward parameters from the entry's target type. Type 0
	 * shows nothing, and any type other than 1 or 2 leaves type null, so no dialog appears. For an
	 * item the text contains a name followed by "× 3" for a count of 3.
	 */
	private void showGetDialog(MasterCharacterPointShopItem mcpsi) {
		final int r_kind = mcpsi.getTarget_type();
		if (r_kind != 0) {
			final int r_id = mcpsi.getTarget_id();
			final int r_count = mcpsi.getTarget_cnt();
			final Resources res = getResources();
			final MasterManager masMan = MasterManager.getInstance();
			RewardDialogFragment.RewardType type = null;
			final Bundle params = new Bundle();
			final StringBuilder sb = new StringBuilder();
			switch (r_kind) {
				case 1: {
					final String spend_item_name = UserManager.getInstance().getSoulPointName();
					final int r_character_level = mcpsi.getTarget_level();
					final int r_character_skill_level = mcpsi.getTarget_skill_level();
					final int r_character_luck = mcpsi.getTarget_luck();
					final MasterCharacter mc = masMan.getCharacter(r_id);
					final MasterSangokuConst msc = masMan.getMasterSangokuConst();
					final String msg = res.getString(R.string.dialog_soul_exchange_complete_message, spend_item_name,
							mc.getName(), msc.getPresent_limit_day());
					sb.append(msg);
					params.putInt("character", r_id);
					params.putInt("character_level", r_character_level);
					params.putInt("character_skill_level", r_character_skill_level);
					params.putInt("character_luck", r_character_luck);
					type = RewardDialogFragment.RewardType.GET_CHARACTER;
					break;
				}
				case 2: {
					final MasterItem mi = masMan.getItem(r_id);
					final String str_item = mi.getName() + " × " + r_count;
					final String msg = res.getString(R.string.dialog_soul_exchange_complete_item_message, str_item);
					sb.append(msg);
					params.putInt("item_id", r_id);
					type = RewardDialogFragment.RewardType.GET_ITEM;
					break;
				}
				default:
			}
			if (type != null) {
				final RewardDialogFragment.Builder b = new RewardDialogFragment.Builder();
				b.setMessage(sb.toString());
				b.setRewardType(type);
				// This fragment is the dialog's target, and the tag below is the one
				// resetDialogOpenedFlag checks to unlock the buttons.
				b.setTargetFragment(this, 0);
				b.setParams(params);
				b.create().show(getFragmentManager(), "dialog_tag_soul_exchange_complete");
			}
		}
	}

	/**
	 * 完了時
	 */
	@Override
	public void complete(int resultCode) {
	}

	/**
	 * The lock is reset before branching. A negative button drops the pending id; a positive one
	 * sends the request for the confirmation dialog or reloads the list for the period-outside
	 * dialog. Other tags have no further effect.
	 */
	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
		resetDialogOpenedFlag(tag, which);
		if (which == DialogInterface.BUTTON_NEGATIVE) {
			// キャンセル時
			requestItemId = 0;
		} else {
			// OK時
			if (tag.equals("dialog_tag_soul_exchange_confirm")) {
				setRestResourceShop();
			}
			if (tag.equals("dialog_tag_soul_exchange_period_outside_error")) {
				updateList();
			}
			// 選択が無ければそのまま・・・
		}
	}

	/**
	 * A positive answer on the confirmation dialog keeps the lock, because a request is then in
	 * flight. A negative button on any dialog, or any button on the period-outside or completion
	 * dialogs, releases it.
	 */
	public void resetDialogOpenedFlag(String tag, int which) {
		if (which == DialogInterface.BUTTON_NEGATIVE || tag.equals("dialog_tag_soul_exchange_period_outside_error")
				|| tag.equals("dialog_tag_soul_exchange_complete")) {
			isDialogOpened = false;
		}
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	/**
	 * Only views tagged "tag_pop_back_stack" navigate back, and nothing happens while a tutorial
	 * is showing.
	 */
	@Override
	public void onClick(View v) {
		// チュートリアル中処理なし
		if (!isTutorialActive()) {
			if (v.getTag() != null && v.getTag().equals("tag_pop_back_stack") ) {
				back();
			}
		}
	}

	/**
	 * ホームボタンの状態を変更する
	 *
	 * @param back_visible true:バックボタンを表示する
	 * @param back_enabled true:バックボタンを活性にする
	 * @param home_visible true:ホームボタンを表示する
	 * @param home_enabled true:ホームボタンを活性にする
	 */
	@Override
	public void setHomeButtonsState(boolean back_visible, boolean back_enabled, boolean home_visible,
			boolean home_enabled) {
		// mCallback can be null when no host callback is set, in which case the request is
		// ignored.
		if (mCallback != null) {
			mCallback.setVisibility(back_visible, home_visible);
			mCallback.setEnabled(back_enabled, home_enabled);
		}
	}

	/**
	 * アイテム行の長押し処理
	 */
	public void onColumnLongClick(MasterCharacterPointShopItem mcpsi) {
		// チュートリアル中処理なし
		if (!isTutorialActive()) {
			final FragmentManager fm = getFragmentManager();
			if (fm != null) {
				// The "character_card" tag check stops a second card dialog from being stacked on
				// top of one already shown.
				if(fm.findFragmentByTag("character_card") == null) {
					CharacterCardDialogFragment df = getCharacterCardDialogFragment(mcpsi);
					if (df != null) {
						df.show(fm, "character_card");
						mDialog = df;
					}
				}
			}
		}

	}

	/**
	 * カードダイアログフラグメントを取得、アイテムが対象外のものは生成しない
	 * @return 生成したダイアログ(対象外の場合null)
	 */
	private CharacterCardDialogFragment getCharacterCardDialogFragment(MasterCharacterPointShopItem mcpsi) {
		// Type 1 gives a character card with the reward's level, skill level and luck; type 2
		// gives an item card unless the item hides its reward details. Every other case returns
		// null, and the caller then shows nothing.
		CharacterCardDialogFragment chara_df = null;
		final int type = mcpsi.getTarget_type();
		switch (type) {
			case 1: {
				final int char_id = mcpsi.getTarget_id();
				final int lv = mcpsi.getTarget_level();
				final int skill_lv = mcpsi.getTarget_skill_level();
				final int luck = mcpsi.getTarget_luck();
				chara_df = CharacterCardDialogFragment.newInstance(this, char_id, lv, skill_lv, null, luck, false, true);
				break;
			}
			case 2: {
				final int item_id = mcpsi.getTarget_id();
				if (!MasterItem.isHideRewardDetailItem(item_id)) {
					CharacterCardDialogFragment item_df = CharacterCardDialogFragment.newInstance(this, item_id, 0, false);
					chara_df = item_df;
				}
				break;
			}
			default:
		}
		return chara_df;
	}

	/**
	 * ポイント交換ボタン押下
	 */
	public void onButtonExchange(MasterCharacterPointShopItem mcpsi) {
		// チュートリアル中処理なし
		if (!isTutorialActive()) {
			// ダイアログがすでに開いている場合は早期リターン
			if (isDialogOpened) {
				// A second tap while a confirmation or result is pending is ignored.
				return;
			} else {
				// ダイアログが開いていない場合は開ける状態にする
				isDialogOpened = true;
			}
			final Resources res = getResources();
			// Recorded before the dialog opens, so that OK on the confirmation sends this entry.
			requestItemId = mcpsi.getId();
			final String target_item_name = getTargetItemName(mcpsi);
			final int target_item_cnt = mcpsi.getTarget_cnt();
			final String spend_item_name = UserManager.getInstance().getSoulPointName();
			final int spend_item_cnt = mcpsi.getPoint();
			final String title = res.getString(R.string.dialog_soul_exchange_confirm_title, spend_item_name);
			final String msg = res.getString(R.string.dialog_soul_exchange_confirm_message, spend_item_name, spend_item_cnt, target_item_name,
					target_item_cnt);
			final MyDialogCreator mdc = MyDialogCreator.getInstance();
			final String dialog_tag = "dialog_tag_soul_exchange_confirm";
			// The confirmation's button choice comes back to onDialogClicked under dialog_tag.
			mdc.createDecorationDialog(this, dialog_tag, title, msg, true);
		}
	}

	/**
	 * 対象アイテムの名前を取得
	 * @return アイテム名
	 */
	public String getTargetItemName(MasterCharacterPointShopItem mcpsi) {
		// Returns an empty string for an unknown target type or a missing master record.
		final MasterManager masMan = MasterManager.getInstance();
		final int target_item_id = mcpsi.getTarget_id();
		final int target_item_type = mcpsi.getTarget_type();
		final StringBuilder sb = new StringBuilder();
		sb.setLength(0);
		switch (target_item_type) {
			case 1: {
				final MasterCharacter mc = masMan.getCharacter(target_item_id);
				if (mc != null) {
					sb.append(mc.getName());
				}
				break;
			}
			case 2: {
				final MasterItem mi = masMan.getItem(target_item_id);
				if (mi != null) {
					sb.append(mi.getName());
				}
				break;
			}
			default:
				break;
		}
		return sb.toString();
	}

	/**
	 * 先頭ポジションのビューを取得
	 */
	public View getFocusItemView() {
		// Returns null when row 0 has not been bound yet, since getPositionView is a plain map
		// lookup.
		return ((ListAdapter) getListAdapter()).getPositionView(0);
	}

	/**
	 * Every row reports itself disabled, so ListView item clicks never fire; interaction goes only
	 * through the per-row column and button listeners set in getView.
	 */
	private final class ListAdapter extends ArrayAdapter<MasterCharacterPointShopItem> implements View.OnClickListener,
			View.OnLongClickListener {

		private final String TAG = ListAdapter.class.getSimpleName();

		/**
		 * Row size in pixels; at a scale of 1.5 a row is round(176 × 1.5) = 264 px tall.
		 */
		private final int COLUMN_WIDTH_SCALE = Math.round(COLUMN_WIDTH * DISPLAY_SCALE);
		private final int COLUMN_HEIGHT_SCALE = Math.round(COLUMN_HEIGHT * DISPLAY_SCALE);

		private static final int COLUMN_LAYOUT_ID = R.layout.list_column_shop_soul_exchange_item;

		/**
		 * ボタン共通処理
		 */
		private final Buttons mButtons = new Buttons();


		/**
		 * The long-press zone at the top-left of a row, in 640-wide units, scaled to the row's
		 * real size in setIsItemClick.
		 */
		private static final int TARGET_ITEM_TOUCH_RANGE_X = 140;
		private static final int TARGET_ITEM_TOUCH_RANGE_Y = 150;
		/**
		 * Set on each ACTION_DOWN and read by the long-click listener; one flag is shared by all
		 * rows.
		 */
		private boolean mIsItemClick;

		/**
		 * Maps each bound position to its column view. Because rows are recycled, one view can be
		 * stored under several positions.
		 */
		Map<Integer,View> positionView = new HashMap<>();


		public ListAdapter(Context context, ArrayList<MasterCharacterPointShopItem> list) {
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

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Context context = getContext();
			final MasterCharacterPointShopItem item = getItem(position);

			// アイテム購入のための必要ポイントを持っているかチェック
			final boolean isSatisfySoulPoints = Utility.isSatisfySoulPoints(item);

			ViewHolder holder;
			final RelativeLayout layout;
			final ShopSoulExchangeItemListColumn column;

			// A new row gets a fixed scaled height. Its exchange button is placed at (524, 60)
			// with a side of 100 in 640-wide units and is wired to the adapter's touch handler.
			if (convertView == null) {
				holder = new ViewHolder();
				final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layout = (RelativeLayout) inflater.inflate(COLUMN_LAYOUT_ID, null);
				final AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, COLUMN_HEIGHT_SCALE);
				layout.setLayoutParams(params);

				column = (ShopSoulExchangeItemListColumn) layout.findViewById(R.id.column);
				column.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
				column.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
				setLayoutParams(column, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 0);

				final ShopSoulExchangeButton btn = (ShopSoulExchangeButton) layout.findViewById(R.id.exchange_button);
				holder.exchangeButton = btn;
				setLayoutParams(btn, EXCHANGE_IMG_SIZE, EXCHANGE_IMG_SIZE, EXCHANGE_IMG_X, EXCHANGE_IMG_Y, 0, 0);
				btn.setOnTouchListener(mButtons);

				layout.setTag(holder);
			} else {
				// A recycled row keeps its holder, but its column is looked up again because the
				// holder only stores the button.
				layout = (RelativeLayout) convertView;
				holder = (ViewHolder) convertView.getTag();
				layout.setTag(holder);
				column = (ShopSoulExchangeItemListColumn) layout.findViewById(R.id.column);
			}
			positionView.put(position, column);

			column.setInfo(item);
			column.invalidate();

			// Listeners are replaced on every bind, because each one captures the item for this
			// position.
			column.setOnTouchListener(null);
			column.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (v != null) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								switch(v.getId()) {
									case R.id.column:
										setIsItemClick(v, event);
										break;
									default:
										mIsItemClick = false;
								}
								break;
							default:
								break;
						}
					}
					// Returning false lets the view go on to detect the long click.
					return false;
				}
			});

			column.setOnLongClickListener(null);
			column.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// A card opens only if the press started inside the top-left touch zone.
					if (mIsItemClick) {
						onColumnLongClick(item);
					}
					// The long press is consumed even outside the zone, so it is never treated as
					// a click.
					return true;
				}
			});

			// ボタンの状態を更新
			final ShopSoulExchangeButton btn = holder.exchangeButton;
			// Rows the user cannot afford show a masked, disabled button.
			btn.setIsMaskButton(!isSatisfySoulPoints);
			btn.setEnabled(isSatisfySoulPoints);
			btn.invalidate();

			btn.setOnClickListener(null);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onButtonExchange(item);
				}
			});

			// 画面背面のリストがクリックされないようにする
			layout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Touches that reach the row background are consumed here.
					return true;
				}
			});
			return layout;
		}

		/**
		 * Scales the zone by the row's real size; a 960 × 264 row gives scale 1.5 on both axes, so
		 * range_x = 210 and range_y = 225. A press at (200, 100) counts, one at (220, 100) does
		 * not.
		 */
		public void setIsItemClick(View v, MotionEvent event) {
			final float scale_x = (float) v.getWidth() / COLUMN_WIDTH;
			final float scale_y = (float) v.getHeight() / COLUMN_HEIGHT;
			final float event_x = event.getX();
			final float event_y = event.getY();
			final float range_x = TARGET_ITEM_TOUCH_RANGE_X * scale_x;
			final float range_y = TARGET_ITEM_TOUCH_RANGE_Y * scale_y;

			mIsItemClick = (event_x >= 0 && event_x <= range_x && event_y >= 0 && event_y <= range_y);
		}

		public View getPositionView(int targetPosition) {
			final View targetView = positionView.get(targetPosition);
			return targetView;
		}

		@Override
		public void onClick(View arg0) {

		}

		@Override
		public boolean onLongClick(View v) {
			return false;
		}

		/**
		 * Only the exchange button is cached; the column is found again on every bind.
		 */
		private class ViewHolder {
			ShopSoulExchangeButton exchangeButton;
		}
	}

}
