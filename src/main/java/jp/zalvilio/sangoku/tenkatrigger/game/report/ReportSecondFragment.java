/*
 * Builds and fills the detail list of one battle report. onCreateView inflates the layout into a
 * new RelativeLayout, creates a footer decoration and a bottom spacer, and registers the open
 * animation. onStart attaches those two footers and loads the EventLog2 rows for the id in the
 * "event_log_1" argument. It appends extra rows for event-battle enemy team info and stage state
 * messages, sorts everything by number in descending order, and sets the adapter. onStop detaches
 * the adapter and footers again, so each start rebuilds the list once. The isOpen flag keeps the
 * open animation to one run per created view.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.report;

import android.content.Context;
import android.os.Bundle;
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
import jp.zalvilio.sangoku.tenkatrigger.common.BuildConfig;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameAnimationUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.ReportListBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.view.ListHeaderImageView;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog1;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog2;
import jp.zalvilio.sangoku.tenkatrigger.model.log.StageStateInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterStageState;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class ReportSecondFragment extends MyListFragment
	implements AdapterView.OnItemClickListener
{
	static final String TAG = ReportSecondFragment.class.getSimpleName();

	static final int VIEW_ID = 114;
	static final int LAYOUT_ID = R.layout.fragment_report_second_list;

	/**
	 * Passed as the top offset of the list container; setLayoutParams scales it with the other
	 * values.
	 */
	private static final int CONTAINER_TOP = 276;	// リストの上からの位置

	static final int HEADER_WIDTH = 600;
	static final int HEADER_HEIGHT = 46;

	private boolean isOpen = false;

	private ListHeaderImageView footer;				// 下端の装飾
	private Space mBottomSpace;						// 下端の隔たり

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		MyLog.DebugLog(TAG, "Fragment-onCreateView");

		View frameView = null;
		// With no parent container the fragment has no UI, so nothing is inflated and null is
		// returned.
		if(container == null){
			return frameView;
		}

		Context context = getActivity().getApplicationContext();

		frameView = new RelativeLayout(context);
		View view = inflater.inflate(LAYOUT_ID, (ViewGroup)frameView, true);
		view.setId(VIEW_ID);
		view.setTag(TAG);
		setViewId(VIEW_ID);

		// リストコンテナーのセットアップ
		RelativeLayout container_layout = (RelativeLayout) (view.findViewById(R.id.list_container));
		setLayoutParams(container_layout, HEADER_WIDTH, -1, 0, CONTAINER_TOP, 0, 0);

		{	// 下端の装飾
			// Sizes are in base units scaled by DISPLAY_SCALE; at scale 1.5 the footer is 900 by
			// 69.
			int width = Math.round(HEADER_WIDTH * DISPLAY_SCALE);
			int height = Math.round(HEADER_HEIGHT * DISPLAY_SCALE);

			AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height);
			footer = new ListHeaderImageView(context);
			footer.setScaleType(ImageView.ScaleType.FIT_CENTER);
			footer.setLayoutParams(params);
			footer.setType(ListHeaderImageView.Type.FOOTER);
		}

		{	// 下端の隔たり
			// Empty gap below the footer: 126 base units tall, so 189 at scale 1.5.
			int height = Math.round(126 * DISPLAY_SCALE);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT, height);

			mBottomSpace = new Space(context);
			mBottomSpace.setLayoutParams(params);
		}

		// Kept in mAnimations under the open-bounce animation id; it plays the light menu-open
		// sound effect.
		Animation mAnimation = GameAnimationUtils.getListOpenAnimation(
				context, SoundManager.Se.OPEN_MENU_LITE);
		mAnimations.addAnimation(R.anim.anim_list_open_baund, mAnimation);

		return frameView;
	}

	@Override
	public void onStart() {
		super.onStart();

		ListView listView = getListView();
		// Added here and removed in onStop, so only one copy of each is attached per start.
		// Passing false makes them unselectable. The spacer goes after the decoration, so it ends
		// up last.
		listView.addFooterView(footer, null, false);
		listView.addFooterView(mBottomSpace, null, false);

		if(BuildConfig.DEBUG_BATTLE_LOG_INFO == true){
			listView.setOnItemClickListener(this);
		}

		Context context = getActivity().getApplicationContext();
		Bundle args = getArguments();

		// Bundle.getLong returns 0 if the key is missing.
		long log1_id = args.getLong("event_log_1");

		UserManager userMan = UserManager.getInstance();
		ArrayList<EventLog2> show_list = userMan.getEventLog2(log1_id);

		EventLog1 log1 = userMan.getEventLog1(log1_id);
		if(log1 != null){

			// Extra rows are numbered down from Integer.MAX_VALUE, so the descending sort puts
			// them ahead of rows with smaller numbers. The enemy team row takes MAX_VALUE and the
			// first state message takes the next value.
			int logCount = Integer.MAX_VALUE;

			// イベント戦なら敵チーム情報を追加
			if(log1.isEventBattle() == true){
				EventLog2 log2_ti = new EventLog2();
				log2_ti.setIsEnemyTeamInfo(true);
				log2_ti.setNumber(logCount--);
				log2_ti.setEvent_log_1_id(log1.getId());
				show_list.add(log2_ti);
			}

			// 状態変更メッセージの追加
			{
				StageStateInfo ss_info = log1.getStage_state_info();

				if(ss_info != null){

					MasterManager masMan = MasterManager.getInstance();

					ArrayList<Integer> state_ids = ss_info.getStage_state_ids();
					ArrayList<ArrayList<Long>> val_multi_array = ss_info.getStage_state_msg();

					int len = state_ids.size();

					// Walking from the last index means later states get higher numbers and are
					// listed first. For ids [3, 0, 5] with no team row, 5 gets MAX_VALUE, 0 is
					// skipped, 3 gets MAX_VALUE-1, and the list shows 5 then 3.
					for(int i = len-1 ; i >= 0 ; i--){

						int state_id = state_ids.get(i);
						// An id of 0 adds no row and uses up no number.
						if(state_id == 0){
							continue;
						}
						MasterStageState mss = masMan.getStageState(state_id);
						EventLog2 log2_ss = new EventLog2();
						log2_ss.setNumber(logCount--);
						log2_ss.setEvent_log_1_id(log1.getId());
						log2_ss.setMessage_id(mss.getMessage_id());

						// Values are matched by the same index. A shorter values list gives null
						// for the states past its end, and a null list leaves setValues uncalled.
						if(val_multi_array != null){
							log2_ss.setValues((i < val_multi_array.size())? val_multi_array.get(i): null);
						}
						show_list.add(log2_ss);
					}
				}
			}
		}

		// 逆順なので並び替える
		Collections.sort(show_list, new LogComparator());

		// show_list is now in descending number order, which is the order the adapter shows.
		ReportSecondAdapter adapter = new ReportSecondAdapter(context, show_list);
		setListAdapter(adapter);
	}

	@Override
	public void onResume(){
		super.onResume();

		MyLog.DebugLog(TAG, "Fragment-onResume");

		// isOpen is cleared only in onDestroyView, so resuming after a pause or stop with the same
		// view does not replay the animation.
		if(isOpen == false){	// 連続で開閉されないようにする
			this.openListView();
		}

		isOpen = true;

		if(mCallback != null){
			mCallback.setEnabled(true, true);
		}

	}

	@Override
	public void onPause(){
		super.onPause();
		MyLog.DebugLog(TAG, "Fragment-onPause");
	}

	@Override
	public void onStop(){
		super.onStop();

		// Clearing the adapter here pairs with onStart building a new one, so the data is reloaded
		// on every start.
		setListAdapter(null);

		ListView listView = getListView();
		listView.removeFooterView(footer);
		listView.removeFooterView(mBottomSpace);

		if(BuildConfig.DEBUG_BATTLE_LOG_INFO == true){
			listView.setOnItemClickListener(null);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Reset so that the next created view plays the open animation again.
		isOpen = false;

		footer = null;
		mBottomSpace = null;
	}

	// ■OnItemClickListener メソッド
	// タッチして、デバッグ情報を切り替え
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rechecked because the listener is attached only when this flag is set.
		if(BuildConfig.DEBUG_BATTLE_LOG_INFO == true){

			MyLog.DebugLog(TAG, "onItemClick[" + position + "]  id[" + id + "]");

			// Depends on each row view's tag holding its ReportListBamboo.
			ReportListBamboo column = (ReportListBamboo) view.getTag();
			column.dbgSetShowInfo(!column.dbgIsShowInfo());
			dbgSetParam(column);
			column.invalidate();
		}
	}

	/**
	 * Sets the row height from the debug toggle: 240 base units when info is shown, otherwise 86,
	 * both scaled. At scale 2 that is 480 or 172. Width -1 fills the parent.
	 */
	public static void dbgSetParam(ReportListBamboo column){
		if(BuildConfig.DEBUG_BATTLE_LOG_INFO == false){
			return;
		}

		float ds = ScreenManager.getInstance().getDisplayScale();
		final int addOffset = (column.dbgIsShowInfo()) ?
				240: 86;
		int h = (int) (addOffset * ds);
		AbsListView.LayoutParams params =
				new AbsListView.LayoutParams(-1, h);
		column.setLayoutParams(params);
	}

	// リストの並び順を逆順にする
	private static class LogComparator implements Comparator<EventLog2>{
		@Override
		public int compare(EventLog2 e1, EventLog2 e2) {
			// The difference is negated, so higher numbers sort first; comparing 5 with 3 gives
			// -2, placing 5 before 3.
			int diff = e1.getNumber()
					- e2.getNumber();

			return -diff;
		}
	}

}
