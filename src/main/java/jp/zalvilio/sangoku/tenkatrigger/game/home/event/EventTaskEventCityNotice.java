/*
 * Shows a dialog listing event cities whose time-limited event episodes are still running, at most
 * once per request. taskExec consumes the request flag in UserManager. showEventNotice then
 * rebuilds mInfos through updateActiveEventInfo, sorts the entries, caps them and builds one line
 * per city name plus its start and end strings. The task ends through endEventNotice, which clears
 * mInfos and mAct before calling taskEnd. That happens at once when nothing qualifies or no dialog
 * was created, and otherwise when the dialog is clicked.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home.event;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDecorationDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEventCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEventEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserTerritory;

/**
 * 開催中イベント通知イベントタスク.
 *
 */
public class EventTaskEventCityNotice extends EventTask implements MyDialogCallbacks {
	private static final boolean IS_LOG = false;
	private static final String TAG = "EventTaskEventCityNotice";

	private static final String TITLE = "イベント戦場 出現中！";
	/**
	 * Maximum number of cities listed in the dialog; entries after this position in sort order are
	 * dropped.
	 */
	private static final int NOTICE_LIMIT_NUM = 8;

	/**
	 * Held only between taskExec and endEventNotice, for creating the dialog.
	 */
	private FragmentActivity mAct;

	/**
	 * One entry per scenario id, rebuilt on each update; each entry holds the qualifying episode
	 * of that scenario with the largest rest_time.
	 */
	private final SparseArray<ActiveScenarioInfo> mInfos = new SparseArray<ActiveScenarioInfo>();

	@Override
	public void taskExec(FragmentActivity act,
			IEventTaskCallback cb) {
		super.taskExec(act, cb);

		mAct = act;
		final UserManager userMan = UserManager.getInstance();
		// The flag is cleared before the dialog is built, so the notice is not repeated for the
		// same request even if no dialog appears.
		if(userMan.isReqNoticeEventField()) {
			userMan.setReqNoticeEventField(false);

			showEventNotice();
		} else {
			endEventNotice();
		}
	}

	/**
	 * 終了処理.
	 *
	 */
	private void endEventNotice() {
		// State is cleared before taskEnd because the manager starts the next task inside that
		// call.
		mInfos.clear();
		mAct = null;
		taskEnd();
	}

	/**
	 * イベント情報更新.
	 *
	 */
	private void updateActiveEventInfo() {
		final UserManager userMan = UserManager.getInstance();
		final long curTime = userMan.getServerTime();

		// テリトリーからイベント情報を取得
		mInfos.clear();

		final ArrayList<UserTerritory> ut_array = userMan.getEventTerritory();
		// An episode contributes only if it is open, has master episode data with a nonzero event
		// episode id and event-episode data, has not ended, and is enabled for today's weekday id;
		// a rest_time of exactly zero still counts.
		for(UserTerritory ut : ut_array) {
			int scenario_id = ut.getScenario_id();
			ArrayList<UserEpisode> ue_array = userMan.getEpisodes(scenario_id);
			if(ue_array.size() <= 0) {
				// 奪取できるイベントテリトリーがない
				continue;
			}

			for(UserEpisode ue : ue_array) {
				if(ue.isOpen() == false) {
					// プレイできるエピソードがない
					continue;
				}

				final MasterEpisode me = ue.getEpisode();
				if(me == null) {
					continue;
				}

				final int eeid = me.getEvent_episode_id();
				if(eeid == 0) {
					continue;
				}

				final MasterEventEpisode mee = me.getEventEpisode();
				if(mee == null) {
					continue;
				}

				// Milliseconds until the event episode ends, e.g. an end of 10,000 and a server
				// time of 4,000 give 6,000.
				final long rest_time = mee.getEnd_date_ms() - curTime;
				if(rest_time < 0) {
					continue;
				}

				{
					final int weekday_id = mee.getWeekday_id();
					if(Utility.isTodayEnable(weekday_id) == false) {
						continue;
					}
				}

				final int event_city_id = ut.getEvent_city_id();
				final int weekday_id = mee.getWeekday_id();
				// Only episodes that Utility.isPeriodEvent accepts are recorded; an episode that
				// passes every earlier filter but fails this adds nothing.
				final boolean isPeriodEvent =
						Utility.isPeriodEvent(weekday_id, mee.getEnd_date_ms());

				if(isPeriodEvent) {
					final String startString = Utility.changeFormatMillis2MMDDHHmm(mee.getStart_date_ms());
					final String endString = Utility.changeFormatMillis2MMDDHHmm(mee.getEnd_date_ms());

					// The largest rest_time per scenario wins. With episodes at 3,000 then 5,000,
					// the entry is created at 3,000 and overwritten at 5,000; in the reverse order
					// 3,000 is skipped. An equal value overwrites with the later episode.
					ActiveScenarioInfo info = mInfos.get(scenario_id);
					if(info == null) {
						info = new ActiveScenarioInfo(scenario_id, rest_time, event_city_id, weekday_id, startString, endString);
						mInfos.append(scenario_id, info);
					} else {
						final long rest = info.getRest_time();
						if(rest_time < rest) {
							continue;
						}
					}
					// For a new entry this repeats the constructor's values; in both cases it is
					// followed by storing the period flag, which the constructor leaves false.
					info.update(scenario_id, rest_time, event_city_id, weekday_id, startString, endString);
					info.setPeriodEvent(isPeriodEvent);
				}
			}
		}
	}

	/**
	 * イベント通知ダイアログ表示.
	 *
	 */
	private void showEventNotice() {
		updateActiveEventInfo();

		// メッセージ内容作成
		if(mInfos.size() == 0) {
			// With no qualifying entry, the task ends without showing any dialog.
			endEventNotice();
			return;
		}

		final ArrayList<ActiveScenarioInfo> info_array = new ArrayList<ActiveScenarioInfo>();
		int num = mInfos.size();
		// The cap is applied after sorting, so the 8 highest-priority entries are kept.
		for (int i=0;i<num;i++) {
			final ActiveScenarioInfo info = mInfos.valueAt(i);
			info_array.add(info);
		}
		// Sorting before the cap decides which entries survive it.
		final Comparator<ActiveScenarioInfo> comp = new ActiveScenarioArrayComparator();
		Collections.sort(info_array, comp);
		if(num > NOTICE_LIMIT_NUM) {
			info_array.subList(NOTICE_LIMIT_NUM, num).clear();
		}

		final MasterManager masMan = MasterManager.getInstance();

		final StringBuilder sb = new StringBuilder();
		int cnt = 0;
		for(ActiveScenarioInfo info : info_array) {
			final int id = info.getEvent_city_id();
			// Cities missing from master data are skipped without advancing cnt, so they leave no
			// blank line or leading newline.
			final MasterEventCity mec = masMan.getEventCity(id);
			if(mec != null) {
				// cnt++ > 0 puts a newline before every appended city except the first.
				if(cnt++ > 0) {
					sb.append("\n");
				}
				sb.append(mec.getName());
				if(info.isPeriodEvent()) {
					sb.append("\n");
					sb.append("(")
						.append(info.getStartDayString())
						.append("\u301c")
						.append(info.getEndDayString())
						.append(")");
				}
			}
		}
		final MyDialogCreator mdc = MyDialogCreator.getInstance();
		final MyDecorationDialogFragment df = mdc.createDecorationDialog(mAct, "dialog_reward", TITLE, sb.toString(), false);
		// When creation returns null the task ends at once, so the chain does not wait on a dialog
		// that never appears.
		if(df != null) {
			df.setCallbacks(this);
		} else {
			endEventNotice();
		}
	}

	/* (非 Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks#onDialogClicked(java.lang.String, android.os.Bundle, int, boolean)
	 */
	@Override
	public void onDialogClicked(String tag, Bundle args, int which,
			boolean isChecked) {
		// Any button ends the task.
		endEventNotice();
	}

	/* (非 Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks#onDialogCancelled(java.lang.String, android.os.Bundle)
	 */
	@Override
	public void onDialogCancelled(String tag, Bundle args) {
	}

	/**
	 * イベント情報配列ソート.
	 *
	 * <pre>
	 * 配列はrest_time昇順.
	 * </pre>
	 */
	private static class ActiveScenarioArrayComparator implements Comparator<ActiveScenarioInfo> {

		/**
		 * Orders entries with a positive weekday id first, then by ascending rest_time, then by
		 * ascending event city id. For A(weekday 0, rest 100) and B(weekday 2, rest 900), wk1 is
		 * false and wk2 is true, ret stays 1, and B sorts ahead of A.
		 */
		@Override
		public int compare(ActiveScenarioInfo o1, ActiveScenarioInfo o2) {
			int ret = 1;

			final boolean wk1 = o1.getWeekday_id() > 0;
			final boolean wk2 = o2.getWeekday_id() > 0;
			if(wk1 == wk2) {
				final long rest1 = o1.getRest_time();
				final long rest2 = o2.getRest_time();
				if(rest1 == rest2) {
					final int id1 = o1.getEvent_city_id();
					final int id2 = o2.getEvent_city_id();
					ret = compAscending(id1, id2);
				} else {
					// 残り時間が短い順
					ret = compAscending(rest1, rest2);
				}

			} else if(wk1) {
				// 曜日ありイベントを優先
				ret = -1;
			}

			return ret;
		}

		/**
		 * 値の短い(小さい)順に並べる.
		 *
		 * @param v1
		 * @param v2
		 * @return
		 */
		private int compAscending(long v1, long v2) {
			// Compares instead of subtracting, so long differences beyond int range still give the
			// right sign.
			int ret = 1;
			if(v1 == v2) {
				ret = 0;
			} else if(v1 < v2) {
				ret = -1;
			}
			return ret;
		}

		/**
		 * 値の長い(大きい)順に並べる.
		 *
		 * @param v1
		 * @param v2
		 * @return
		 */
		@SuppressWarnings("unused")
		private int compDescending(long v1, long v2) {
			// Mirror of compAscending: it returns -1 when v1 is larger, so larger values sort
			// first.
			int ret = 1;
			if(v1 == v2) {
				ret = 0;
			} else if(v1 < v2) {
				ret = 1;
			} else {
				ret = -1;

			}
			return ret;
		}
	}

	/**
	 * イベント情報Info
	 *
	 */
	private static final class ActiveScenarioInfo {
		// 必要情報のみ
		private int scenario_id;
		private long rest_time;
		private int event_city_id;
		private int weekday_id;
		private String startDayString;
		private String endDayString;
		private boolean isPeriodEvent;

		/**
		 * isPeriodEvent is not part of update and must be set separately through setPeriodEvent.
		 */
		public ActiveScenarioInfo(int scenario_id, long rest_time, int event_city_id, int weekday_id,
				String startString, String endString) {
			update(scenario_id, rest_time, event_city_id, weekday_id, startString, endString);
		}

		public void setRestTime(long time) {
			rest_time = time;
		}

		/**
		 * @return the scenario_id
		 */
		public int getScenario_id() {
			return scenario_id;
		}
		/**
		 * @return the rest_time
		 */
		public long getRest_time() {
			return rest_time;
		}
		/**
		 * @return the event_city_id
		 */
		public int getEvent_city_id() {
			return event_city_id;
		}
		/**
		 * @return the weekday_id
		 */
		public int getWeekday_id() {
			return weekday_id;
		}
		/**
		 * @return the startDayString
		 */
		public String getStartDayString() {
			return startDayString;
		}
		/**
		 * @return the endDayString
		 */
		public String getEndDayString() {
			return endDayString;
		}

		public void update(int scenario_id, long rest_time, int event_city_id, int weekday_id,
				String startStr, String endStr) {
			this.scenario_id = scenario_id;
			this.rest_time = rest_time;
			this.event_city_id = event_city_id;
			this.weekday_id = weekday_id;
			this.startDayString = startStr;
			this.endDayString = endStr;
		}

        /**
         * @return the isPeriodEvent
         */
        public boolean isPeriodEvent() {
            return isPeriodEvent;
        }
        /**
         * @param isPeriodEvent the isPeriodEvent to set
         */
        public void setPeriodEvent(boolean isPeriodEvent) {
            this.isPeriodEvent = isPeriodEvent;
        }
	}
}
