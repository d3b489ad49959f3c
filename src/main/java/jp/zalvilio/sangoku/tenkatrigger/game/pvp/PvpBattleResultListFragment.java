/*
 * Shows saved PvP match records, one PvpRecordListColumn per stored matching. On first setup the
 * adapter is filled from PvpUserManager's backup list; if that list is empty, a dialog is shown
 * and clicking it leaves the screen. Tapping a row writes the battle and opponent ids into this
 * fragment's arguments and switches to the battle-result scene with that bundle. The open
 * animation plays only on the first resume, and later resumes restore the list position.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyArrayAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameAnimationUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpMatching;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpRecordListColumn;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * 対戦記録リスト画面を表示するフラグメント
 */
public class PvpBattleResultListFragment extends PvpCmnResultListFragment
		implements MyDialogCallbacks {

	/** ログ表示フラグ */
	private static final boolean IS_LOG = false;
	/** ログ用タグ */
	public static final String TAG = PvpBattleResultListFragment.class
			.getSimpleName();

	private static final String STR_CAPTION = "対戦記録";
	/** データがない時のダイアログのタグ */
	private static final String TAG_LOG_NOTHING_DIALOG = TAG + "log_nothing_dialog";

	/** 表示済フラグ */
	private boolean isShowed;

	// プログラム的リストアニメ
	private Animation open;

	/**
	 * The animation lives from here until onDestroy, which releases it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Context context = getActivity().getApplicationContext();
		open = GameAnimationUtils.getListOpenAnimation(context);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The animation is cleaned up and then dropped so the released object is not reused.
		Utility.cleanupAnimation(open);
		open = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 基底ViewのContainerを取得
		View v = super.onCreateView(inflater, container, savedInstanceState);

		// キャプションテキストを設定
		setCaptionText(STR_CAPTION);

		// ボタン有効化
		setHomeButtonsState(true, true, true, true);

		// Caption and button state are set after super builds the view; all four home-button flags
		// are true.
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The adapter is kept between resumes, so the data is loaded only once. Only the first
		// resume animates the list; later resumes restore the position instead.
		setupList();
		if (isShowed) {
			setListPosition();
		} else {
			open.startNow();
			getListView().startAnimation(open);
			isShowed = true;
		}
	}

	@SuppressWarnings("unchecked")
	private void setupList() {
		ListAdapter<PvpMatching> adapter = (ListAdapter<PvpMatching>) getListAdapter();
		// The adapter is null only on the first setup; the backup list is read at that moment and
		// is not reloaded later.
		if (adapter == null) {
			Context context = getActivity().getApplicationContext();
			ArrayList<PvpMatching> list = PvpUserManager.getInstance()
					.getBackupPvpMatching();
			adapter = new ListAdapter<PvpMatching>(context, list);

			// リスト作成時、データがない場合はメッセージを表示
			if (list.isEmpty()) {
				MyDialogCreator mdc = MyDialogCreator.getInstance();
				mdc.createDecorationDialog(this, TAG_LOG_NOTHING_DIALOG, 0,
						R.string.dialog_pvp_notice_nothing_save_data_msg, false);
			}
		}
		setListAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Buttons.canClick() guards against repeated taps, and only record columns react.
		if (Buttons.canClick() && (view instanceof PvpRecordListColumn)) {
			SoundManager sm = SoundManager.getInstance();
			sm.playSe(SoundManager.Se.TOUCH_MENU);

			PvpRecordListColumn column = (PvpRecordListColumn) view;
			long battle_id;
			long matching_id;
			long uid_key;
			battle_id = column.getBattleId();
			matching_id = column.getMatchingId();
			uid_key = column.getUidKey();

			// This fragment's own arguments bundle is changed and then handed to the next scene.
			Bundle args = getArguments();
			// アニメーションしてね
			args.putBoolean("bundle_key_pvp_is_play_animation", true);
			// 敵UID番号と対戦IDを渡す
			args.putLong("bundle_key_pvp_matching_uid", uid_key);
			args.putLong("bundle_key_pvp_battle_id", battle_id);
			// The next scene is told to hide the home button.
			args.putBoolean("is_show_home_button", false);
			setScene(IGameSceneId.GAME_SCENE_ID_PVP_BATTLE_RESULT, args);
		}
	}

	private class ListAdapter<T> extends MyArrayAdapter<T> implements
			PvpRecordListColumn.Callback {

		private static final int COLUMN_LAYOUT_ID = R.layout.list_column_pvp_record_list;

		public ListAdapter(Context context, ArrayList<T> objects) {
			super(context, R.layout.list_column_pvp_record_list, objects);
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New columns are sized from a 628 by 214 base times the display scale, so a scale of
			// 1.5 gives 942 by 321.
			PvpMatching info = (PvpMatching) getItem(position);

			PvpRecordListColumn column;
			if (null == convertView) {
				float ds = ScreenManager.getInstance().getDisplayScale();
				int w = Math.round(628 * ds);
				int h = Math.round(214 * ds);

				LayoutInflater inflater = getLayoutInflater();
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						w, h);

				column = (PvpRecordListColumn) inflater.inflate(COLUMN_LAYOUT_ID,
						null);
				column.setLayoutParams(params);

				// コールバックを設定
				column.setCallback(this);
				// カラムを適用
				column.setTag(column);
			} else {
				column = (PvpRecordListColumn) convertView.getTag();
			}

			// Player info is bound on every call because a recycled column still shows its
			// previous matching.
			column.setPlayerInfo(info);

			return column;
		}

        /**
         * {@inheritDoc}
         * <br><br>
         * ハンドラ経由でダイアログを表示
         */
        @Override
        public void showDialog() {
            // Called from a column's callback. Showing the dialog is left to the handler.
            mMyHandler.sendEmptyMessage(MyHandler.MSG_SHOW_OVER_CNT_DIALOG);
        }
    }

	@Override
	public void onDialogClicked(String tag, Bundle args, int which,
			boolean isChecked) {
		// super handles the click first, and only the empty-log dialog leads to back().
		super.onDialogClicked(tag, args, which, isChecked);

		if (tag.equals(TAG_LOG_NOTHING_DIALOG)) {
			back();
		}
	}

	/**
	 * Cancelling only reaches super and does not call back(), unlike a click on the empty-log
	 * dialog.
	 */
	@Override
	public void onDialogCancelled(String tag, Bundle args) {
		super.onDialogCancelled(tag, args);
	}
}
