/*
 * Shows the policy log list for the city group given in the arguments under "city_group_id".
 * onCreateView builds a footer image and a bottom spacer. onActivityCreated adds them to the list
 * as unselectable footers and hides the list. Each onResume requests the city log over REST: a
 * non-empty result becomes an AdminLogAdapter and opens the list, and an empty or null result
 * shows a dialog. Both closing and cancelling that dialog pop the back stack, and onDestroyView
 * removes the footers again.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDecorationDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminLogBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameAnimationUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.model.log.LogMessage;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

// 施策ログフラグメント
public class AdminLogFragment extends MyListFragment
	implements Animation.AnimationListener, MyDialogCallbacks {

	private static final String TAG = AdminLogFragment.class.getSimpleName();

	private static final boolean IS_LOG = false;

	private static final int LAYOUT_ID = R.layout.fragment_admin_log;
	private static final int VIEW_ID = 83;
	public static final int BAMBOO_MARGIN_TOP = 126;

	private static final int FOOTER_WIDTH = 600;
	private static final int FOOTER_HEIGHT = 96;
	private static final int LIST_W = 600;

	// レイアウト
	private ImageView footer;
	private Space bottomSpace;
	/**
	 * Read once from the screen manager in the constructor and used for every scaled size in this
	 * fragment.
	 */
	private final float DISPLAY_SCALE;

	public AdminLogFragment() {
		DISPLAY_SCALE = pScreenManager.getDisplayScale();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		// With no container the fragment has no view, and nothing below runs.
		if (container == null) return view;

		Context context = getActivity().getApplicationContext();
		view = inflater.inflate(LAYOUT_ID, container, false);
		view.setId(VIEW_ID);
		setViewId(VIEW_ID);
		view.setClickable(true);
		view.setEnabled(true);

		// タケ
		AdminLogBamboo b = (AdminLogBamboo)view.findViewById(R.id.bamboo);
		setLayoutParams(b, 612, 100, 0, BAMBOO_MARGIN_TOP, 0, 0);

		// リストコンテナ
		RelativeLayout listContainer = (RelativeLayout)view.findViewById(R.id.list_container);
		// The negative top margin of -5 pulls the list container up against the view above it.
		setLayoutParams(listContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, -5, 0, 0);

		// フッター初期化
		int width = Math.round(FOOTER_WIDTH * DISPLAY_SCALE);
		int height = Math.round(FOOTER_HEIGHT * DISPLAY_SCALE);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height);
		footer = new ImageView(context);
		footer.setLayoutParams(params);
		footer.setImageResource(R.drawable.table_menu01_u03);
		// フッター下部の間隔
		height = Math.round(126 * DISPLAY_SCALE);
		AbsListView.LayoutParams params_sp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
		bottomSpace = new Space(context);
		bottomSpace.setLayoutParams(params_sp);

		Animation anim = GameAnimationUtils.getListOpenAnimation(context);
		// The list-open animation is stored under the anim_list_open_baund resource id.
		mAnimations.addAnimation(R.anim.anim_list_open_baund, anim);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);

		// リストを空にして表示
		ListView listView = this.getListView();
		int w = Math.round(LIST_W * DISPLAY_SCALE);
		listView.getLayoutParams().width = w;
		// Footers are attached here, before onResume sets an adapter; passing false makes them
		// unselectable.
		listView.addFooterView(footer, null, false);
		listView.addFooterView(bottomSpace, null, false);
		// The list stays invisible while the log loads; openListView is called only once an
		// adapter with entries has been set.
		listView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		final Context context = getActivity().getApplicationContext();
		Bundle args = getArguments();
		final int city_group_id = args.getInt("city_group_id");

		// ログ一覧を取りに行く
		final UserManager userMan = UserManager.getInstance();
		final RestManager restMan = RestManager.getInstance();
		// The request is queued and then started on every resume, so the log is fetched again each
		// time the screen returns.
		userMan.setRestGetCityLog(context, restMan, city_group_id);
		restMan.start(new IRestManagerCallback() {

			@Override
			public void complete(int resultCode) {
				// Only result code 0 counts as success; any other code leaves the list invisible
				// and shows no dialog.
				if (resultCode != 0) return;

				// リストアダプタにログを表示
				ArrayList<LogMessage> list = userMan.getCityLogMessage();
				// A null or empty log list shows the no-log dialog instead of an empty list.
				if (list == null || list.isEmpty()) {
					showNoLogDialog();
				} else {
					AdminLogAdapter<LogMessage> adapter = new AdminLogAdapter<LogMessage>(context, list);
					setListAdapter(adapter);
					openListView();
				}
			}
		});
	}

	private void showNoLogDialog() {
		// 報告ログが存在しない場合は、ダイヤログを出す
		MyDecorationDialogFragment df = MyDecorationDialogFragment.newInstance(
				this, "admin_no_log", R.string.dialog_admin_title,
				R.string.dialog_admin_no_log_message, false);
		MyDialogCreator.showDialogFragment(getFragmentManager(), df,
				"admin_no_log");
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ListView listView = this.getListView();
		if (listView != null) {
			// Removes the same footer instances that were added in onActivityCreated before the
			// fields are cleared.
			listView.removeFooterView(footer);
			listView.removeFooterView(bottomSpace);
		}
		footer = null;
		bottomSpace = null;
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	// オーバーライド
	// アニメーションリスナ
	@Override
	public void onAnimationEnd(Animation animation) {}
	@Override
	public void onAnimationRepeat(Animation animation) {}
	@Override
	public void onAnimationStart(Animation animation) {}

	// メッセージダイアログリスナ

	@Override
	public void onDialogClicked(String tag, Bundle args, int which,
			boolean isChecked) {
		// Any button on the no-log dialog pops the back stack and leaves this screen.
		if (tag.equals("admin_no_log")) {
			// フラグメントを破棄
			getFragmentManager().popBackStack();
		}
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
		// Cancelling the no-log dialog leaves the screen the same way as pressing a button.
		if (tag.equals("admin_no_log")){
			// フラグメントを破棄
			getFragmentManager().popBackStack();
		}
	}
}
