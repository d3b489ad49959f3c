/*
 * Adapter that turns a list of log entries into AdminLogColumn rows of a fixed scaled height. It
 * reuses recycled rows through their tag, flags the first row as top and the last row as bottom,
 * and makes every row unselectable.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminLogColumn;
import jp.zalvilio.sangoku.tenkatrigger.model.log.LogMessage;

// 施策ログアダプター
public class AdminLogAdapter<T> extends ArrayAdapter<T> {

	private static final int COLUMN_LAYOUT_ID = R.layout.list_column_admin_report;
	private final ArrayList<T> list;
	/**
	 * Index of the last row, taken once from the list size at construction; an empty list gives
	 * -1, so no row is flagged as bottom.
	 */
	private final int end;

	public AdminLogAdapter(Context context, ArrayList<T> objects) {
		super(context, COLUMN_LAYOUT_ID, objects);
		list = objects;
		end = list.size() - 1;
	}

	@Override
	public boolean isEnabled(int position) {return false;}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = this.getContext();
		// Each element is cast to LogMessage, so T must be LogMessage or a subtype.
		LogMessage item = (LogMessage)list.get(position);

		AdminLogColumn column;
		if (convertView == null) {
			// convertViewは使い回しされている可能性があるのでnullの時だけ新しく作る
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			column = (AdminLogColumn)inflater.inflate(COLUMN_LAYOUT_ID, null);
			final float DISPLAY_SCALE = ScreenManager.getInstance().getDisplayScale();
			// 96 design pixels times the display scale; for example, 1.5 gives 144.
			final int height = Math.round(96 * DISPLAY_SCALE);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
			column.setLayoutParams(params);
			// The view is its own tag, so a recycled convertView is reused by reading the tag
			// back.
			column.setTag(column);
		} else {
			column = (AdminLogColumn)convertView.getTag();
			column.setTop(false);
			column.setBottom(false);
		}
		column.setLog(item);

		if (position == 0) {
			column.setTop(true);
		} else {
			column.setTop(false);
		}

		if (position == end) {
			column.setBottom(true);
		} else {
			column.setBottom(false);
		}

		column.invalidate();
		return column;
	}

}
