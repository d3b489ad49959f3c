/*
 * Shows the list of lots that can be drawn, with a fading-in banner, a ticket-purchase button and
 * a blank footer that acts as a back button. Tapping a list item passes tutorial, busy and
 * character-limit checks and then hands the lot to LotManager. When complete reports success, a
 * hidden result fragment is pushed onto the back stack. Request code 259 in onActivityResult then
 * shows that fragment and forwards the result to it. The flags isClickable, isActive and isResult
 * gate input across these steps, and back-stack changes on this screen's hierarchy re-enable
 * input.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.lot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogExpansionCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageBanner;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.view.SkeletonWindowFrame;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLot;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class LotListFragment extends MyListFragment implements
		View.OnClickListener, IRestManagerCallback, MyDialogCallbacks,
		MyDialogExpansionCallbacks, IGameSceneId {

	private static final String TAG = LotListFragment.class.getSimpleName();
	private static final boolean IS_LOG = false;

	/** 抽選タイプリスト表示領域の幅 */
	private static final int LIST_VIEW_WIDTH = 640;
	/** リストの下段マージンの高さ */
	private static final int FOOTER_HEIGHT = 118;

	/** 次状態表示 */
	public static final int MSG_SHOW_NEXT_STATE = 1;
	/** クリック可能にする */
	public static final int MSG_SET_CLICKABLE = 2;

	/** 子画面・結果画面タグ */
	protected static final String TAG_LOT_RESULT = "tag_lot_list_result_fragment";

	/**
	 * Read once per instance from the ScreenManager singleton and used to scale the footer height
	 * into pixels.
	 */
	final float DISPLAY_SCALE = ScreenManager.getInstance().getDisplayScale();

	/**
	 * MyHandler checks this so that delayed messages arriving after onDestroyView (which nulls the
	 * handler) are dropped.
	 */
	boolean isAliveMyHandler() {
		return mMyHandler != null;
	}

	private MyHandler mMyHandler;

	protected ArrayList<MasterLot> mLots; // view.Adapterに渡すデータ

	/**
	 * Created in onCreate and released in onDestroy; its isActive() takes part in the busy check
	 * for item clicks.
	 */
	private LotManager<LotListFragment> mLotMan;// 抽選状態の管理

	/**
	 * Set by onActivityResult and consumed once in the next onResume to re-enable input after
	 * returning.
	 */
	private boolean isResult = false; // 子画面・結果画面の表示
	/**
	 * Stays true from the start of a lot draw or browser jump until a back-stack change, a dialog
	 * click or the end of the tutorial dialog clears it.
	 */
	private boolean isActive = false; // アクション実行中
	private boolean isClickable = false; // クリック有効

	/**
	 * Zero means not yet recorded; the first back-stack change stores the hierarchy, and later
	 * changes compare against it.
	 */
	private int currentHierarchy; // 遷移元階層番号

	private ImageView footerSpace; // リストの下段マージン

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLotMan = new LotManager<LotListFragment>(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_lot_list, container, false);
		v.setId(49);

		final Context appContext = getActivity().getApplicationContext();

		// A new handler is created with each view and cleared in onDestroyView.
		mMyHandler = new MyHandler(this);

		// 枠
		SkeletonWindowFrame wndFrame = (SkeletonWindowFrame) v
				.findViewById(R.id.window_frame);
		setLayoutParams(wndFrame, 588, 218, 0, 124, 0, 0);
		wndFrame.drawContent(588, 218);

		// バナー
		final ImageBanner banner = (ImageBanner) v.findViewById(R.id.bannerImg);
		setLayoutParams(banner, 564, 192, 6, 6, 6, 6);
		mButtons.add(banner);
		banner.setBannerType(2);
		banner.setImageSize(564, 192);
		// On a successful load the banner fades from transparent to opaque over 200 ms, and
		// fillAfter keeps it opaque.
		banner.setCallback(new ImageBanner.ICallback() {

			@Override
			public void readySuccess() {
				AlphaAnimation anm = new AlphaAnimation(0f, 1f);
				anm.setDuration(200);
				anm.setFillAfter(true);
				banner.startAnimation(anm);
				banner.setVisibility(View.VISIBLE);
			}

		});
		banner.startLoading();

		// ボタン
		Button btn = (Button) v.findViewById(R.id.buy_ticket_button);
		setLayoutParams(btn, 372, 98, 0, 0, 0, 20);
		mButtons.add(btn);

		// リスト
		ListView list = (ListView) v.findViewById(android.R.id.list);
		setLayoutParams(list, LIST_VIEW_WIDTH, -1, 0, 340, 0, 0);
		// 「footerView下に隠れたView」にスクロールしなくても触れるように空白Viewを追加。
		int height = Math.round(DISPLAY_SCALE * FOOTER_HEIGHT);
		AbsListView.LayoutParams fp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, height);
		footerSpace = new ImageView(appContext);
		// onClick recognises this tag and calls back(), so the footer works like a back button.
		footerSpace.setTag("tag_pop_back_stack");
		footerSpace.setLayoutParams(fp);
		footerSpace.setOnClickListener(this); // 戻るボタン同等
		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(this);

		// mLots must exist before onResume calls updateList, which hands it to the adapter.
		createActiveLotList(); // リスト更新準備

		return v;
	}

	/** リスト更新準備 */
	public void createActiveLotList() {
		if (mLots == null) {
			mLots = new ArrayList<MasterLot>();
		} else {
			// Clearing lets the dialog_lot_expiration path rebuild the list without duplicate
			// entries.
			mLots.clear(); // 重複回避
		}
		UserManager userMan = UserManager.getInstance();
		// Normal lots come first and premium lots after them, which is the order the adapter
		// shows.
		mLots.addAll(userMan.getActiveLot(10));
		mLots.addAll(userMan.getActivePremiumLot());
	}

	/**
	 * クリック有効と入力無効設定
	 * 
	 * @param is_enable
	 *            クリック可否状態
	 */
	private void setClickable(boolean is_enable) {
		// isClickable gates onClick, the disabled ListView blocks item input, and the mask covers
		// the banner and button.
		isClickable = is_enable;
		ListView listView = getListView();
		if (listView != null) {
			listView.setClickable(is_enable);// リスト表示更新で再設定だが
			listView.setEnabled(is_enable);// とりあえず入力封印
		}
		if (mButtons != null) {
			mButtons.setMask(!is_enable);
		}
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

		// Registered here and removed in onPause, so back-stack changes are handled only while
		// this screen is resumed.
		getFragmentManager().addOnBackStackChangedListener(this);// 自画面チェック
		updateList(); // 表示

		if (isResult) {
			isResult = false;// 遷移復帰後
			setClickable(true);
		}

		setTutorial();
	}

	/** リスト更新 */
	private void updateList() {
		final Context appContext = getActivity().getApplicationContext();
		ListView listView = getListView();
		listView.removeAllViewsInLayout();// 残骸対策（重複・位置ズレ）
		listView.setClickable(true);
		// onPause removes the footer, so each resume adds it again; the count check stops a second
		// copy being added.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(footerSpace, null, false);
		}
		LotListAdapter<MasterLot> adapter = new LotListAdapter<MasterLot>(
				appContext, this, mLots);
		// A fresh adapter is built on every resume because onPause sets the adapter to null.
		setListAdapter(adapter);// 前回表示内容消去
		listView.invalidate();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Only request code 259 is handled; other request codes are ignored.
		case 259:
			isResult = true;// 連続ガチャ結果
			isActive = false;// アクティブクリア
			showResultFragment(requestCode, resultCode, data);
			break;
		}
	}

	/** 結果を受け取るfragmentを事前に用意 */
	public void readyResultFragment() {
		// 結果画面・子画面に表示させる
		Fragment fragment = new LotResultFragment<LotListFragment>();// 空fragment・子画面
		fragment.setArguments(getArguments());
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.addToBackStack(null);
		// The fragment is added hidden and on the back stack, so popping it returns here and fires
		// onBackStackChanged.
		ft.hide(fragment);// 隠す。showResultFragmentから表示
		ft.replace(R.id.container_layer_under_status, fragment,
				TAG_LOT_RESULT);
		ft.commitAllowingStateLoss();
	}

	/**
	 * 用意済みの結果画面を表示し、結果を渡す
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	private void showResultFragment(int requestCode, int resultCode, Intent data) {
		FragmentManager fm = getFragmentManager();
		Fragment fragment = fm.findFragmentByTag(TAG_LOT_RESULT);
		// If readyResultFragment was not called first, no fragment carries the tag and the result
		// is not delivered.
		if (fragment != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.show(fragment);
			ft.commitAllowingStateLoss();
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		getFragmentManager().removeOnBackStackChangedListener(this);// 自画面チェック
		setListAdapter(null);
		// Any exception thrown while getting the list or removing the footer is printed and
		// otherwise ignored.
		try {
			ListView listView = getListView();
			listView.removeFooterView(footerSpace);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		mMyHandler = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mLotMan != null) {
			mLotMan.release();
			mLotMan = null;
		}
		Utility.cleanupArray(mLots);
		mLots = null;
		footerSpace = null;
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
	public void onClick(View v) {
		// Ignores the tap while input is disabled or an action is running.
		if (!isClickable || isActive) {
			return;
		}

		// １度だけ反応
		setClickable(false);

		switch (v.getId()) {
		case R.id.bannerImg:
			ImageBanner tb = (ImageBanner) v;
			ImageBanner.BannerInfo bi = tb.getBannerCurrentInfo();
			if (bi != null) {
				boolean isShow = showWeb(bi.getUrl(), bi.getUrl_open());
				if (isShow) {// ブラウザ遷移可
					// isActive is set only when showWeb reports that the browser was opened.
					isActive = true;
				}
			}
			break;
		case R.id.buy_ticket_button:
			moveToShop();
			break;
		default:
			setClickable(true);
			break;
		}

		// The footer's id matches neither case, so input is already re-enabled before back() runs.
		if (v.getTag() != null && v.getTag().equals("tag_pop_back_stack")) {
			back();
		}
	}

	/** ショップへ遷移 */
	private void moveToShop() {
		setScene(16384,
				MyFragmentManager.AnimationType.ALPHA, getArguments());
	}

	/**
	 * LotListItemView クリック処理
	 * 
	 * @param masterLot
	 *            クリックしたLotボタンに対応するデータ
	 */
	public void onLotListItemClick(MasterLot masterLot) {
		// Ignores the tap while either LotManager or this screen is busy.
		if (mLotMan.isActive() || isActive) {
			return;// 処理中
		}

		// [tut] 個別チュートリアル処理中のクリック処理は行わない
		int indiv_tuto_id = TutorialManager.getInstance()
				.getIndividualTutorialId();
		// During the premium-lot tutorial no item tap is handled. During the free-lot tutorial
		// only lots whose premium equals LOT_PREMIUM_NORMAL go through. A null lot counts as
		// premium 0 here.
		if (indiv_tuto_id == TutorialIds.TUTO_630_PREMIUM_LOT) {
			return;
		}
		if (indiv_tuto_id == TutorialIds.TUTO_620_FREE_LOT) {
			int premium = 0;
			if (masterLot != null) {
				premium = masterLot.getPremium();
			}
			if (premium != Consts.LOT_PREMIUM_NORMAL) {
				return;
			}
		}

		SoundManager.getInstance().playSe(SoundManager.Se.CLICK_BUTTON);

		// １度だけ反応
		setClickable(false);

		final UserManager userMan = UserManager.getInstance();
		// When the character limit is reached, a dialog is shown instead; onDialogClicked or
		// onDialogCancelled restores input afterwards.
		if (userMan.isFullUserCharaCount()) {
			// 武将所持上限警告
			final MyDialogCreator mdc = MyDialogCreator.getInstance();
			mdc.createFillingCharacterDialog(this);
			return;
		}

		if (masterLot == null) {
			setClickable(true);
			return;
		}

		if (!mLotMan.isActive() && !isActive) { // 排他制御含む

			// ガチャ抽選開始準備
			isActive = true; // 遷移～終了までフラグ維持
			mLotMan.onLotButtonClick(masterLot);
		}
	}

	@Override
	public void complete(int resultCode) { // 武将ガチャ完了
		// Continues only when both the callback result and the API result code are 0; any other
		// value leaves flags and input as they are.
		if (resultCode != 0) {
			return;
		}
		int api_code = UserManager.getInstance().getResultCode();
		switch (api_code) {// API内RESULTコード
		case 0:
			// ユーザ情報更新
			if (mCallback != null) {
				mCallback.refleshStatus();
			}

			// Input stays disabled because the result screen takes over; returning through the
			// back stack re-enables it.
			readyResultFragment();
			// この後クリック不可(＝フラグ解除不要)
			setClickable(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackStackChanged() {
		super.onBackStackChanged();

		// [tut] 個別チュートリアル処理中は他の処理を行わない
		int indiv_tuto_id = TutorialManager.getInstance()
				.getIndividualTutorialId();
		// While an individual tutorial is running, back-stack changes are ignored, and input stays
		// as the tutorial left it.
		if (indiv_tuto_id > 0) {
			return;
		}

		int hierarchy = getViewHierarchy();
		if (currentHierarchy == 0) {
			currentHierarchy = hierarchy;// 遷移元保存
		}
		// Changes caused by other screens' hierarchies do not touch this screen's state.
		if (currentHierarchy != hierarchy) {
			return;// 自画面以外では処理なし
		}

		setClickable(true);// 再開
		isActive = false;// 子画面クローズ

		// この画面に戻ったときの表示状態を指示
		if (mCallback != null) {
			mCallback.setVisibility(true, true);
		}
	}

	@Override
	public boolean isDialogFinished() {
		// Reports finished when the manager has already been released.
		return mLotMan == null || mLotMan.isDialogFinished();
	}

	/**
	 * ダイアログよりクリックが返ってきたとき。
	 * 
	 * @param tag
	 *            ダイアログの種類の識別
	 * @param args
	 *            識別の補助
	 * @param which
	 *            クリックされたボタンの種類
	 * @param isChecked
	 *            チェックボックスの状態
	 */
	@Override
	public void onDialogClicked(String tag, Bundle args, int which,
			boolean isChecked) {
		final MyDialogCreator mdc = MyDialogCreator.getInstance();
		// Common dialogs handled by MyDialogCreator return early and do not reset input flags.
		if (mdc.onDialogClicked(this, tag, args, which, isChecked)) {
			return; // 共通ダイアログごとの処理に委譲
		}

		// ガチャ個別ダイアログからの呼び出し
		if (tag.equals("dialog_lot_expiration")) {
			createActiveLotList(); // 一覧更新
			updateList(); // 一覧再表示
		}

		setClickable(true);
		isActive = false;
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
		// Cancelling restores clickability but leaves isActive unchanged.
		setClickable(true);
	}

	/** チュートリアルダイアログ処理 */
	void setTutorial() {
		final UserManager userMan = UserManager.getInstance();
		if (userMan.isFullUserCharaCount()) {
			return;
		}
		// [tut] チュートリアル情報の読み込み
		final TutorialManager tutoMan = TutorialManager.getInstance();
		{
			// The tutorial manager receives the application context on first use.
			if (tutoMan.getContext() == null) {
				tutoMan.setContext(this.getActivity().getApplicationContext());
			}
			// [tut] 個別チュートリアル
			int indiv_tuto_id = tutoMan.getIndividualTutorialId();
			if (indiv_tuto_id > 0) {
				// [tut] チュートリアルダイアログ表示処理 ＠１度きり
				if (TutorialIds.TUTO_620_FREE_LOT == indiv_tuto_id
						&& tutoMan
								.isTutorial(TutorialIds.TUTO_620_FREE_LOT)) {
					showIndivTutorial(GAME_SCENE_ID_LOT_LIST);
					mButtons.setMask(true);
				}
				// [tut] チュートリアルダイアログ表示処理 ＠１度きり
				if (TutorialIds.TUTO_630_PREMIUM_LOT == indiv_tuto_id
						&& tutoMan.isTutorial(TutorialIds.TUTO_630_PREMIUM_LOT)) {
					showIndivTutorial(GAME_SCENE_ID_LOT_LIST);
					mButtons.setMask(true);
				}
			}
		}
	}

	/** 無料ガチャのチュートリアルダイアログ表示 */
	public void showFreeLotTutorialDialog() {

		// [tut] チュートリアルダイアログ表示処理 ＠１度きり
		removeNavigation();
		// When the tutorial dialog ends, its callback clears isActive and re-enables input. The
		// free-lot tutorial is marked successful at once and the individual id is reset to 0, so
		// the tutorial checks above stop blocking.
		TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable
				.getTable(621);
		TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
			@Override
			public void endDispInfo() {
				isActive = false;
				setClickable(true);
			}
		};
		showDialog(infos, cb, 621);
		setHomeButtonsState(true, true, true, true);

		// [tut] チュートリアル成功処理
		TutorialManager tutoman = TutorialManager.getInstance();
		tutoman.setSuccessTutorial(TutorialIds.TUTO_620_FREE_LOT);
		tutoman.setIndividualTutorialId(0);
		tutoman.removeState();
	}

	@Override
	public void showEffect(int effect_id, long delay_time) {
		// The effect id becomes the message's what value. MyHandler acts only on
		// MSG_SHOW_NEXT_STATE and MSG_SET_CLICKABLE and ignores every other value.
		mMyHandler.sendEmptyMessageDelayed(effect_id, delay_time);
	}

	/**
	 * ハンドラ。 WeakReference による解放忘れ対策。
	 */
	private static class MyHandler extends Handler {
		/**
		 * The weak reference lets the fragment be collected while delayed messages are still
		 * queued.
		 */
		WeakReference<MyListFragment> mFragment;

		public MyHandler(MyListFragment f) {
			mFragment = new WeakReference<MyListFragment>(f);
		}

		@Override
		public void handleMessage(Message msg) {
			MyListFragment f = mFragment.get();
			if (f != null) {
				// Messages are processed only if the fragment is still reachable, is a
				// LotListFragment and still holds its handler.
				if (f instanceof LotListFragment) {
					LotListFragment lotListfrag = (LotListFragment) f;
					if (lotListfrag.isAliveMyHandler()) {
						switch (msg.what) {
						case MSG_SHOW_NEXT_STATE:
							lotListfrag.showNextState();
							break;
						case MSG_SET_CLICKABLE:
							lotListfrag.setClickable(true);
							break;
						}
					}
				}
			}
		}
	}
}
