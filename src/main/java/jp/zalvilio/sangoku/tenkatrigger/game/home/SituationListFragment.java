/*
 * Shows the player's sortie status list in a pull-to-refresh list and moves to a battle report or
 * result scene when a row is tapped. On resume, UserManager decides whether the battle log must be
 * fetched again through RestManager. Either way, setList then builds a SituationListAdapter over
 * UserManager.getStatusInfo(). attachForListView adds the headline, column header, footer and
 * spacer views, and detachFromListView removes them on pause. The isListAttached flag keeps each
 * attach paired with one detach, and isOpened picks between the opening animation and restoring
 * the scroll position. Row taps disable the list until a scene change happens or a failure path
 * enables it again.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameAnimationUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.home.view.SituationLargeBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.view.Headline;
import jp.zalvilio.sangoku.tenkatrigger.game.view.ListHeaderImageView;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserStatusInfo;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * 	出陣状況一覧画面
 *
 */
public class SituationListFragment extends MyListFragment
	implements
		View.OnClickListener,
		AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener,
		FragmentManager.OnBackStackChangedListener,
		IRestManagerCallback,
		MyDialogCallbacks,
		PullToRefreshBase.OnRefreshListener<ListView>,
		IGameSceneId, TutoGunshiDialogFragment.Callback,
		TutorialManager.Callbacks {

	/** デバッグログ **/
	private static final boolean IS_LOG = false;
	/** タグ **/
	private static final String TAG = SituationListFragment.class.getSimpleName();

	/** 自ViewのID */
	private static final int VIEW_ID = 0x60;
	/** 自Layout */
	private static final int LAYOUT_ID = R.layout.fragment_situation_list;

	/** 見出し + HEADERとの隙間 */
	private static final int LISTVIEW_MARGIN = 95;
	/** 見出し用 幅	 */
	private static final int HEADLINE_WIDTH = 320;
	/** 見出し用 高さ */
	private static final int HEADLINE_HEIGHT = 74;
	/** ヘッダー, フッター用 幅 */
	private static final int HEADER_WIDTH = 628;
	/** ヘッダー, フッター用 高さ */
	private static final int HEADER_HEIGHT = 42;

	/**
	 * Title text set on the headline view that sits above the column header row.
	 */
	public static final String CURRENT_HEADLINE = "現在の出陣";
	public static final String PAST_HEADLINE = "過去の出陣";

	/** 画面スケール */
	private final float DISPLAY_SCALE = pScreenManager.getDisplayScale();
	/** リストアイテムが開く際のアニメーション */
	private Animation anim_open;
	/** オープンアニメーション済みフラグ */
	private boolean isOpened;
	/** 一覧見出し */
	private Headline currHeadline;
	/** 一覧フッター部分 */
	private RelativeLayout footerLayout;
	/** ヘッダー行 */
	private RelativeLayout headerLayout;
	/** フッタースペース */
	private LinearLayout mFooterSpace;
	/** 下スペース */
	private Space mBottomSpace;
	/** リスナー登録フラグ */
	private boolean isListAttached;
	/** Pull-To-Refresh 用 */
	private PullToRefreshListView mPtrListView;

	/**
	 * Resetting isOpened here means the first resume after attaching plays the open animation
	 * instead of restoring a saved scroll position.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.isOpened = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The animation is loaded once per fragment instance and is released and nulled in
		// onDestroyView.
		Context context = getActivity().getApplicationContext();
		anim_open = GameAnimationUtils.getListOpenAnimation(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false lets the fragment framework attach the view to its container.
		View view = inflater.inflate(R.layout.fragment_situation_list, container, false);
		// The same ID is set on the root view and registered with the base class through
		// setViewId.
		view.setId(VIEW_ID); setViewId(VIEW_ID);

		Context context = getActivity().getApplicationContext();
		int width;
		int height;

		// 見出し 現在の出陣
		{
			// Sizes are design pixels multiplied by the display scale and rounded, so a scale of
			// 1.5 gives a 480 by 111 headline.
			width = Math.round(HEADLINE_WIDTH * this.DISPLAY_SCALE);
			height = Math.round(HEADLINE_HEIGHT * this.DISPLAY_SCALE);
			AbsListView.LayoutParams hparams = new AbsListView.LayoutParams(width, height);

			currHeadline = new Headline(context);
			currHeadline.setLayoutParams(hparams);
			currHeadline.setTitle(CURRENT_HEADLINE);
		}

		{
			// The row itself spans the list width, and the scaled 628 width applies only to the
			// header image, for example 942 by 63 at scale 1.5.
			width = Math.round(HEADER_WIDTH * this.DISPLAY_SCALE);
			height = Math.round(HEADER_HEIGHT * this.DISPLAY_SCALE);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					height
			);

			// The header and footer rows are inflated from the same layout and share one
			// LayoutParams object, and only the image type set below tells them apart.
			headerLayout = (RelativeLayout) inflater.inflate(R.layout.list_column_header, null);
			headerLayout.setLayoutParams(params);

			// HEADERの画像サイズ・種類を設定
			ListHeaderImageView header = (ListHeaderImageView) headerLayout.findViewById(R.id.header);
			header.getLayoutParams().width = width;
			header.getLayoutParams().height = height;
			header.setType(ListHeaderImageView.Type.HEADER_ADMIN);

			footerLayout = (RelativeLayout) inflater.inflate(R.layout.list_column_header, null);
			footerLayout.setLayoutParams(params);

			// FOOTERの画像サイズ・種類を設定
			ListHeaderImageView footer = (ListHeaderImageView) footerLayout.findViewById(R.id.header);
			footer.getLayoutParams().width = width;
			footer.getLayoutParams().height = height;
			footer.setType(ListHeaderImageView.Type.FOOTER_ADMIN);
		}

		{
			// The tag lets onClick treat a tap on this filler area as a back action.
			mFooterSpace = new LinearLayout(context);
			mFooterSpace.setTag("tag_pop_back_stack");
			mFooterSpace.setOnClickListener(this);
		}

		{
			mBottomSpace = new Space(context);

			// The bottom spacer is 126 design pixels high, for example 189 at scale 1.5.
			height = Math.round(126 * this.DISPLAY_SCALE);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT,
					height
			);
			mBottomSpace.setLayoutParams(params);
		}

		// PullToRefresh
		PullToRefreshListView lv = (PullToRefreshListView) view.findViewById(R.id.listView);
		// Pull gestures on this list are handled by onRefresh.
		lv.setOnRefreshListener(this);
		mPtrListView = lv;

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The list is hidden as soon as the activity exists, before any data is loaded in
		// onResume.
		ListView lv = getListView();
		// リスト非表示
		if(lv != null) {
			lv.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// The back stack listener is added in onStart and removed in onStop, so it is registered
		// only while the fragment is started.
		FragmentManager fm = getFragmentManager();
		fm.addOnBackStackChangedListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		UserManager userMan = UserManager.getInstance();
		// When this returns false, no request is made and the cached status info is listed
		// directly.
		boolean is_update_ok = userMan.isLastUpdateGetBattleLogRoot();

		if (is_update_ok) {
			Context context = this.getActivity().getApplicationContext();
			RestManager restMan = RestManager.getInstance();

			// The request's own error dialog is switched off because the callback below shows one
			// itself, with code 103 and the user's friend code.
			userMan.setRestGetBattleLogRoot(context, restMan).setIsShowErrorDialog(false);

			restMan.start(new IRestManagerCallback() {
				@Override
				public void complete(int resultCode) {
					// Result code 0 means success; any other code shows the error dialog, where a
					// click goes back and a cancel leaves the screen without a list.
					if (0 == resultCode) {
						resumeSetList();
					} else {
						long friend_code = userMan.getUserInformation().getFriend_code();
						restMan.showErrorDialog(
								SituationListFragment.this.getActivity(),
								103,
								resultCode,
								friend_code,
								new MyDialogCallbacks() {
									@Override
									public void onDialogClicked(String tag, Bundle args, int which,
											boolean isChecked) {
										// 戻る
										back();
									}
									@Override
									public void onDialogCancelled(String tag, Bundle args) {
										// 何もしない
									}
								}
						);
					}
				}
			});
		} else {
			// No fetch is due, so the list is built straight away from the cached data.
			resumeSetList();
		}

		// The tutorial check runs at once and does not wait for the fetch above to finish.
		setTutorial();
	}

	private void resumeSetList() {
		// This guard matters because the REST callback can arrive after the fragment has been
		// detached.
		if(isAdded())
		{
			setList();
			{
				ListView lv = getListView();
				if(lv != null) {
					// The first build after attaching plays the open animation, and later resumes
					// restore the position that onPause saved.
					if (!this.isOpened) {
						this.isOpened = true;
						lv.startAnimation(anim_open);
					} else {
						// 位置もどし
						setListPosition();
					}
				}
			}
		}
	}

	@Override
	public void onPause() {
		// The position must be saved before detaching, because detaching clears the adapter and
		// removes the header and footer views.
		super.onPause();

		// 出陣状況一覧の位置もどし保持
		saveListPosition();
		// Detaching clears isListAttached, so the next resume adds the header and footer views
		// again exactly once.
		detachFromListView();
	}


	@Override
	public void onStop() {
		super.onStop();

		FragmentManager fm = getFragmentManager();
		fm.removeOnBackStackChangedListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The animation is released together with the view hierarchy, and the cached header and
		// footer views are dropped below.
		Utility.cleanupAnimation(anim_open);
		anim_open = null;

		if(mPtrListView != null) {
			// The refresh listener is cleared so the list no longer calls back into this fragment
			// once the view is gone.
			mPtrListView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<ListView>)null);
			mPtrListView = null;
		}

		headerLayout = null;
		footerLayout = null;
		currHeadline = null;
		mFooterSpace = null;
		mBottomSpace = null;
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

	/** スクロール
	 * 	@param	view
	 * 	@param	firstVisibleItem
	 * 	@param	visibleItemCount
	 * 	@param	totalItemCount */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	/** スクロールステート変更
	 * 	@param	view
	 * 	@param	scrollState */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/** アイテムクリック
	 * 	@param	parent
	 * 	@param	view
	 * 	@param	position
	 * 	@param	rowId
	 * */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// Each row view carries its inner layout as its tag, and taps on rows without one are
		// ignored.
		final RelativeLayout layout = (RelativeLayout)view.getTag();
		if(null == layout)
			return;

		// レイアウトから出陣状況を取得
		final View column = layout.findViewById(R.id.column);
		if(null == column)
			return;

		// The column view in every sortie row is a SituationLargeBamboo, which supplies the kind,
		// the battlefield id and the event log uid.
		SituationLargeBamboo item = (SituationLargeBamboo)column;
		int kind = item.getKind();
		final int id = item.getId();
		final long uid = item.getUid();

		// ListViewを無効化
		final ListView listView = getListView();
		// The list is disabled to block repeated taps, and every branch that does not change scene
		// enables it again.
		listView.setEnabled(false);

		switch(kind)
		{
		// Only kinds 1 and 2 lead anywhere, and every other kind just enables the list again.
		case 1:
		case 2:
			UserManager userMan = UserManager.getInstance();
			EventLog0 log = userMan.getTotalEventLog0(getActivity().getApplicationContext(), uid);
			// If no event log exists for this uid, the tap is dropped.
			if (null == log) {
				listView.setEnabled(true);
				break;
			}

			// チュートリアル中は条件を満たさない出陣では何もせず戻る
			TutorialManager tutoMan = TutorialManager.getInstance();
			// During tutorial TUTO_670_LOSE2, only a log with clear rank 1 and state 2 can be
			// opened, and any other tap is ignored.
			final boolean isTutorial = (tutoMan.getIndividualTutorialId() == TutorialIds.TUTO_670_LOSE2);
			if(isTutorial)
			{
				int rank = log.getClear_rank();
				int state = log.getState();

				if((rank != 1) ||
				   (state != 2)) {
					listView.setEnabled(true);
					break;
				}
			}

			// タッチSEを再生
			SoundManager.getInstance().playSe(SoundManager.Se.TOUCH_MENU);

			// 通信処理
			if (log.IsBackup())
			{
				// A backed-up sortie goes to the result scene from local data, an ended sortie
				// fetches its result first, and any other sortie opens the live report.
				moveToResultBackup(log);
			} else if (true == log.isSortieEnd()) {
				moveToGetExp(log);
			} else {
				moveToReportLive(uid, id);
			}
			break;
		default:
			listView.setEnabled(true);
			break;
		}
	}

	/** リストにリスナーを設定・ヘッダーを追加
	 * 	@param	lv */
	private void attachForListView(ListView lv) {
		// Attaching only happens while resumed, so a setList triggered by a late callback after
		// onPause adds no views.
		if(!isResumed()) {
			return;
		}

		// The flag stops headers and footers from being added twice when setList runs more than
		// once, such as after a pull-to-refresh.
		if(isListAttached) {
			return;
		}
		else {
			isListAttached = true;
		}

		// ListViewに各種リスナー設定
		{
			// リストビュー上部のヘッダーの高さ分を加算
			final int margin = Math.round(LISTVIEW_MARGIN * this.DISPLAY_SCALE);
			// The top padding leaves room for the overlaid headline, for example round(95 × 1.5) =
			// 143 pixels at scale 1.5.
			lv.setPadding(0, margin, 0, 0);
			lv.setOnScrollListener(this);
			lv.setOnItemClickListener(this);

			// ヘッダーを作る & ユーザーの状態により、高さを計算して追加
			try
			{
				// フッタメッセージ表示
				ListHeaderImageView footer = (ListHeaderImageView) footerLayout.findViewById(R.id.header);
				footer.setType(ListHeaderImageView.Type.FOOTER_ADMIN);
				// Footers end up in this order: column footer, the optional filler, then the
				// bottom spacer.
				lv.addFooterView(footerLayout, null, /*is_selectable=*/false);

				int height;

				// フッタースペース
				{
					// 画面の高さから、ヘッダー3つ分と出陣状況Item分の高さを引く
					// 156が1つあたりの高さ
					height = pScreenManager.getDisplayHeight()
								- margin
								- (Math.round(HEADER_HEIGHT * this.DISPLAY_SCALE) * 3)
								- (Math.round(pScreenManager.getDisplayScale()
											  * 156
											  * UserManager.getInstance().getStatusInfo().size()
											 ));
					if (height > 0)
					{
						AbsListView.LayoutParams params = new AbsListView.LayoutParams(
								AbsListView.LayoutParams.MATCH_PARENT,
								height
						);
						mFooterSpace.setLayoutParams(params);
						lv.addFooterView(mFooterSpace);
					}
				}

				// 見出し、一覧表示用ヘッダー
				lv.addHeaderView(currHeadline, null, /*is_selectable=*/false);
				lv.addHeaderView(headerLayout, null, /*is_selectable=*/false);

				{
					lv.addFooterView(mBottomSpace, null, /*is_selectable*/false);
				}
			}
			catch(Exception e)
			{
				// An exception here is only printed, and any views after the failing call in this
				// block are not added.
				e.printStackTrace();
			}
		}
	}

	/** リストを解除・kill */
	private void detachFromListView() {
		// Clearing the flag first lets the next attachForListView rebuild the decorations.
		isListAttached = false;

		ListView lv = getListView();
		{
			lv.setOnScrollListener(null);
			lv.setOnItemClickListener(null);

			try {
				// Removal is tried for all five views, including the filler even when it was never
				// added.
				lv.removeHeaderView(currHeadline);
				lv.removeHeaderView(headerLayout);
				lv.removeFooterView(footerLayout);
				lv.removeFooterView(mFooterSpace);
				lv.removeFooterView(mBottomSpace);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}

		// Clearing the adapter, unsetting it and removing the child views leaves an empty list for
		// the next setList to rebuild.
		SituationListAdapter<UserStatusInfo> adapter = (SituationListAdapter<UserStatusInfo>) getListAdapter();
		if(null != adapter)
			adapter.clear();

		{
			setListAdapter(null);
			lv.removeAllViewsInLayout();
		}
	}


	/** リスト表示 */
	private void setList() {
		UserManager manager = UserManager.getInstance();
		ArrayList<UserStatusInfo> list = manager.getStatusInfo();

		// An empty list shows a dialog tagged with TAG, and clicking or cancelling it goes back
		// through the tag check in the dialog callbacks.
		if(list.isEmpty()) {
			createDecorationDialog(this, TAG,
					R.string.dialog_situation_title,
					R.string.dialog_situation_nothing_message,
					false
			);
		} else {

			ListView lv = getListView();
			// Headers and footers are attached before the adapter is set, which older ListView
			// versions require for addHeaderView.
			attachForListView(lv);

			// アダプター作成・設定
			Context context = getActivity().getApplicationContext();
			SituationListAdapter<UserStatusInfo> adapter = new SituationListAdapter<UserStatusInfo>(context, list);
			if(null != adapter) {
				setListAdapter(adapter);
			}
		}
	}

	// 戦闘レポートに遷移
	private void moveToReportLive(final long uid, final int fid) {
		UserManager userMan = UserManager.getInstance();
		// Battle info for this battlefield is fetched only when UserManager says it is due, and on
		// a failed fetch the list is enabled again without changing scene.
		boolean is_update = userMan.isLastUpdateGetBattleInfo(fid);
		if (is_update) {
			Context context = this.getActivity().getApplicationContext();
			RestManager manager = RestManager.getInstance();
			userMan.setRestGetBattleInfo(context, manager, fid);
			manager.start(new IRestManagerCallback() {
				@Override
				public void complete(int resultCode) {
					if (0 == resultCode) {
						setReportLive(uid, fid);
					} else {
						getListView().setEnabled(true);
					}
				}
			});
		} else {
			setReportLive(uid, fid);
		}
	}

	private final void setReportLive(long uid, int fid) {
		// The sortie uid and battlefield id are written into the common argument bundle that the
		// report scene receives.
		Bundle args = commonGetArguments();
		args.putLong("event_log_0", uid);
		args.putInt("battlefield_id", fid);
		setScene(GAME_SCENE_ID_REPORT_LIVE, args);
	}

	// 出陣結果遷移
	private void moveToGetExp(EventLog0 log0) {
		final long uid = log0.getId();
		final int fid = log0.getField_id();

		Context context = getActivity().getApplicationContext();
		UserManager userMan = UserManager.getInstance();
		// On success the result scene opens, and on failure the list is rebuilt and enabled again
		// for another tap.
		userMan.setRestToSortieResult(context, log0, this, new UserManager.IRestToSortieResultCallback() {
			@Override
			public void success(int resultCode) {
				Bundle args = commonGetArguments();
				args.putLong("event_log_0", uid);
				args.putInt("battlefield_id", fid);

				setScene(GAME_SCENE_ID_REPORT_RESULT, args);
			}

			@Override
			public void failed(int resultCode) {
				// リストを再表示
				setList();

				ListView listView = getListView();
				listView.setEnabled(true);
				listView.invalidate();
			}
		});
	}

	//戦闘結果遷移 (落ちたとき用)
	private void moveToResultBackup(EventLog0 log0) {
		Context context = getActivity().getApplicationContext();
		UserManager userMan = UserManager.getInstance();
		// The sortie data is restored from the backup before the scene change, and no network
		// request is made.
		userMan.setupSortieDataFromBackup(context, log0);
		Bundle args = commonGetArguments();
		args.putLong("event_log_0", log0.getId());
		args.putInt("battlefield_id", log0.getField_id());

		setScene(GAME_SCENE_ID_REPORT_RESULT, args);
	}

	/** 共通の引数を返す。
	 * @return Bundle */
	private Bundle commonGetArguments() {
		// When the fragment has arguments, that same bundle is returned, so keys that callers put
		// into it are added to the fragment's own arguments.
		Bundle args = getArguments();
		if(args == null) {
			args = new Bundle();
		}
		return args;
	}


	// IRestManagerCallback.complete
	@Override
	public void complete(int result) {
	}

	/**	ダイアログがクリックされた際に呼ばれる。
	 * 	@param	tag
	 * 	@param	args
	 * 	@param	which
	 * 	@param	isChecked */
	@Override
	public void onDialogClicked(String tag, Bundle args, int which,
			boolean isChecked) {
		// A tag ending in TAG comes from the empty-list dialog and goes back; other tags go first
		// to MyDialogCreator, and only unhandled ones reach the list re-enable below, which also
		// runs after back().
		if(tag.endsWith(TAG)) {
			// 戻る
			back();
		} else {
			MyDialogCreator mdc = MyDialogCreator.getInstance();
			if(mdc.onDialogClicked(this, tag, args, which, isChecked)) {
				return;
			}
		}

		// リストビューをタッチ復帰
		{
			ListView listView = getListView();
			if(listView != null) {
				listView.setEnabled(true);
			}
		}
	}

	/**	ダイアログがキャンセルされた際に呼ばれる。
	 * 	@param	tag
	 * 	@param	args */
	@Override
	public void onDialogCancelled(String tag, Bundle args) {
		// Cancelling the empty-list dialog also goes back, and any other dialog just enables list
		// touches again.
		if(tag.endsWith(TAG)) {
			// 自画面のダイアログ
			back();
		} else {
			// リストビューをタッチ復帰
			getListView().setEnabled(true);
		}
	}

	/**
	 * This listener is registered in onStart but does nothing.
	 */
	@Override
	public void onBackStackChanged() {
	}

	/**
	 * In this class only mFooterSpace carries this tag, so a tap on the filler below the rows goes
	 * back.
	 */
	@Override
	public void onClick(View v) {
		// 戻る
		if(null != v.getTag()
				&& v.getTag().equals("tag_pop_back_stack")
		) {
			back();
		}
	}

	/** Pull-To-Refresh に対応 */
	@Override
	public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
		// A refresh that starts while the fragment is being removed is ignored.
		if(isRemoving()) {
			return;
		}

		UserManager userMan = UserManager.getInstance();
		Activity activity = getActivity();
		boolean is_update_ok = userMan.isLastUpdateGetBattleLogRoot();

		// When no fetch is due or the activity is gone, the refresh spinner stops after a 200 ms
		// delay.
		if (is_update_ok && activity != null) {
			{
				Context context = activity.getApplicationContext();
				RestManager restMan = RestManager.getInstance();

				// Unlike in onResume, the request's own error dialog is left switched on here.
				userMan.setRestGetBattleLogRoot(context, restMan);

				restMan.start(new IRestManagerCallback() {
					@Override
					public void complete(int resultCode) {
						// The list is rebuilt only on success while the view still exists, but the
						// spinner is completed in every case.
						if (0 == resultCode && getView() != null) {
							setList();
						}
						refreshView.onRefreshComplete();
						refreshView.invalidate();
					}
				});
			}
		} else {
			refreshView.onRefreshComplete(200);
		}
	}

	/**
	 * チュートリアル設定を行う。
	 */
	private void setTutorial() {
		// チュートリアルでダイアログ表示済みの場合は表示しない。
		final boolean is_dialog_shown = getFragmentManager().findFragmentByTag("tutorial_dialog") != null;
		if (is_dialog_shown == false) {
			// チュートリアルガイド表示
			final TutorialManager tutoman = TutorialManager.getInstance();
			final int indiv_tuto_id = tutoman.getIndividualTutorialId();
			// A guide is shown only when the individual tutorial is TUTO_670_LOSE2 and
			// TutorialManager reports that tutorial as active.
			if (indiv_tuto_id > 0) {
				if (TutorialIds.TUTO_670_LOSE2 == indiv_tuto_id) {
					if (tutoman.isTutorial(TutorialIds.TUTO_670_LOSE2)) {
						showIndivTutorial(GAME_SCENE_ID_SITUATION);
					}
				}
			}
		}
	}

	/**
	 * チュートリアル用ダイアログ表示。
	 * @param infos
	 * @param cb
	 * @param tutorial_id
	 */
	@Override
	public void showDialog(TutoGunshiDialogFragment.DispInfo[] infos, TutoGunshiDialogFragment.ITutoDispInfo cb,
			int tutorial_id) {
		// The dialog gets this fragment as its target and is shown under the tag that setTutorial
		// checks.
		final TutoGunshiDialogFragment dialog = TutoGunshiDialogFragment.newInstance(this,
				infos, cb, tutorial_id);
		if(dialog != null) {
			final FragmentManager manager = getFragmentManager();
			dialog.setTargetFragment(this, 0);
			dialog.show(manager, "tutorial_dialog");
		}
	}

	/**
	 * No effects are shown on this screen.
	 */
	@Override
	public void showEffect(int effect_id, long delay_time) {}

	/**
	 * ユーザー操作を許可する。
	 * @param id
	 */
	@Override
	public void setViewClickable(int id) {}

	/**
	 * 戻るボタン表示状態を変更する。
	 * @param back_visible
	 * @param back_enabled
	 * @param home_visible
	 * @param home_enabled
	 */
	@Override
	public void setHomeButtonsState(boolean back_visible, boolean back_enabled, boolean home_visible, boolean home_enabled)
	{
		// Button state changes are dropped while no host callback is set.
		if(mCallback != null) {
			mCallback.setVisibility(back_visible, home_visible);
			mCallback.setEnabled(back_enabled, home_enabled);
		}
	}

	/**
	 * Closing the tutorial dialog needs no action on this screen.
	 */
	@Override
	public void onDialogClose(int tutorial_id) {}

}
