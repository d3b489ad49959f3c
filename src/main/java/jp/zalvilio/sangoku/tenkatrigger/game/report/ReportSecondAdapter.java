/*
 * Turns a list of EventLog2 entries into rows of the second report list, each shown as a
 * ReportListBamboo. A new row stores itself as its own tag, so a recycled row is recovered from
 * its tag. Every call resets the row height from its entry: 248 for enemy-team entries and 86
 * otherwise, both scaled by the display scale. Rows can be clicked only in the debug battle-log
 * build, and only when the entry carries debug information.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.BuildConfig;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.ReportListBamboo;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog2;

public class ReportSecondAdapter extends ArrayAdapter<EventLog2> {
	@SuppressWarnings("unused")
	private static final String TAG = ReportSecondAdapter.class.getSimpleName();
	private static final int COLUMN_LAYOUT_ID = R.layout.list_column_report_second;
	
	public ReportSecondAdapter(Context context, ArrayList<EventLog2> objects) {
		super(context, COLUMN_LAYOUT_ID, objects);
	}
	
	@Override
    public boolean isEnabled(int position) {
		// Outside the debug battle-log build every row is disabled; in it, a failure reading the
		// entry is printed and the row is also disabled.
		if (BuildConfig.DEBUG_BATTLE_LOG_INFO) {
			try {
				EventLog2 log = getItem(position);
				return log.isFoundDbgInfo();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		EventLog2 log = getItem(position);
		
		final float ds = ScreenManager.getInstance().getDisplayScale();
		ReportListBamboo column = null;
		
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			column = (ReportListBamboo) inflater.inflate(COLUMN_LAYOUT_ID, null);
			// Height in pixels is the base height times the display scale, e.g. a scale of 1.5
			// gives round(129.0) = 129.
			int height = Math.round(86.0f*ds);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 
						height 
					);
			column.setLayoutParams(params);
			column.setTag(column);
		}
		else {
			column = (ReportListBamboo) convertView.getTag();
		}
		// A recycled row may have shown the other kind of entry, so its height is set again on
		// every call.
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) column.getLayoutParams();
		
		if (log.isEnemyTeamInfo()) {
			params.height = Math.round(248.0f * ds);
			column.setLogEnemyTeam(log);
		}
		else {
			params.height = Math.round(86.0f*ds);
			column.setLog(log);
		}
		column.setLayoutParams(params);
		// In the debug build the info display is reset for each row, and only normal-type rows get
		// debug parameters.
		if (BuildConfig.DEBUG_BATTLE_LOG_INFO) {
			column.dbgSetShowInfo(false);
			if (column.isLogTypeNoraml()) {
				ReportSecondFragment.dbgSetParam(column);
			}
		}
		return (column);
	}
}
