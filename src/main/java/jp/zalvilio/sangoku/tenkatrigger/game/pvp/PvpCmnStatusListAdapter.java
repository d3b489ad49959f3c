/*
 * Builds status list rows of PvpCmnStatusListColumn from PvpCmnStatusListItem objects, reusing
 * recycled views through their tag. Each row is 600 units wide times the display scale, rounded,
 * and its height comes from the column for the item's type once the item is set.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyArrayAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpCmnStatusListColumn;

public class PvpCmnStatusListAdapter<T> extends MyArrayAdapter<T>
{
	static final int COLUMN_LAYOUT_ID = R.layout.list_column_pvp_cmn_city_skill;

	public PvpCmnStatusListAdapter(Context context, ArrayList<T> objects)
	{
		super(context, COLUMN_LAYOUT_ID, objects);
	}

	@Override
	public boolean isEnabled(int position)
	{
		// Rows are display-only and can never be selected.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The cast means each element must be a PvpCmnStatusListItem at runtime even though the
		// class is generic.
		final PvpCmnStatusListItem item = (PvpCmnStatusListItem)getItem(position);
		final float ds = ScreenManager.getInstance().getDisplayScale();
		final int w = Math.round(600 * ds);
		PvpCmnStatusListColumn column;
		if (convertView == null) {
			column = (PvpCmnStatusListColumn)getLayoutInflater()
					.inflate(COLUMN_LAYOUT_ID, null);
			column.setTag(column);
		} else {
			column = (PvpCmnStatusListColumn)convertView.getTag();
		}
		column.setItem(item);
		// コラムのパラメーター(幅・高さ)セット
		final int h = column.getColumnHeight(item.getType());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);
		column.setLayoutParams(params);
		return column;
	}
}
