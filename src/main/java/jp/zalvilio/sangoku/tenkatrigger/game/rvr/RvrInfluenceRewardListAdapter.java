/*
 * Adapts RvrInfluenceRewardListItem rows for the city reward dialog. No row is enabled. getView
 * inflates or reuses a RvrInfluenceRewardListColumn from the base class's mLayoutId, binds the
 * item, then sizes the row from the column's height for that item's type.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CmnRewardListAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrInfluenceRewardListColumn;

/**
 * チーム戦、都市報酬ダイアログリスト
 */
public class RvrInfluenceRewardListAdapter<T> extends CmnRewardListAdapter<T>{

	
	public RvrInfluenceRewardListAdapter(Context context,
			ArrayList<T> objects, int id) {
		
		super(context, objects, id);
		
	}
	
	@Override
	public boolean isEnabled(int position) {
		
	    // Disabled at every position, so ListView delivers no item clicks for these rows.
	    return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RvrInfluenceRewardListItem item = (RvrInfluenceRewardListItem)getItem(position);
		float ds = ScreenManager.getInstance().getDisplayScale();
		
		int w = Math.round(620 * ds);

		RvrInfluenceRewardListColumn column;
    	
		if (convertView == null) {

			LayoutInflater inflater = getLayoutInflater();
			
			column = (RvrInfluenceRewardListColumn)inflater.inflate(mLayoutId, null);
			column.setTag(column); // タグとして自分のレイアウトを保存
		} else {
			column = (RvrInfluenceRewardListColumn)convertView.getTag();
		}
		
		column.setItem(item);

		// Height is recomputed on every bind because a recycled row can switch between title and
		// reward types; the width is 620 units, scaled and rounded.
		int h = column.getColumnHeight(item.getmType());
		
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);
		column.setLayoutParams(params);
		
		return column;
	}
}
