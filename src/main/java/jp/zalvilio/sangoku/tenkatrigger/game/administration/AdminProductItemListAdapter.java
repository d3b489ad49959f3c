/*
 * Supplies the rows for a ListView of product entries. Each row is inflated from the layout id
 * given to the constructor and is reused through its tag. It is then filled with the entry at its
 * position and sized from the display scale and a height the row works out from the entry. Only
 * entries whose display type is ITEM are enabled, so no other row can be selected or clicked.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyArrayAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminProductItemListColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminProductItemListData;

public class AdminProductItemListAdapter<T> extends MyArrayAdapter<T> {
	
	protected int mLayoutId;

	public AdminProductItemListAdapter(Context context,
			ArrayList<T> objects,
			int layout_id) {
		super(context,
				layout_id,
				objects);
		
		mLayoutId = layout_id;
		
	}
	
	@Override
	public boolean isEnabled(int position){
		return isTypeReward(position);
	}
	
	/**
	 * The unchecked cast is erased to AdminProductItemListData, so a list holding any other type
	 * fails here with a ClassCastException.
	 */
	public <T extends AdminProductItemListData> boolean isTypeReward(int position){
		T item = (T)getItem(position);
		
		return item.getmDispType() == AdminProductItemListData.DispType.ITEM;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getColumn(position, convertView, parent);
	}

	public <C extends AdminProductItemListColumn, I extends AdminProductItemListData> View getColumn(int position,
			View convertView, ViewGroup parent) {
			
		I item = (I)getItem(position);
		
		float ds = ScreenManager.getInstance().getDisplayScale();
		// The width is the 600-unit frame width scaled to the screen; for example, a display scale
		// of 1.5 gives a 900-pixel row.
		int w = Math.round(600 * ds);
		
		//convertViewを再利用
		C column = null;
		
		if (convertView == null) {
				
			LayoutInflater inflater = getLayoutInflater();
			column = (C)inflater.inflate(
					mLayoutId,
					null);
			column.setTag(column);
		}
		else {
			column = (C)convertView.getTag();
		}
		
		column.setItem(item);
		
		// The height is asked of the column for each entry, so rows of different entry types can
		// have different heights within one list.
		int h = column.getColumnHeight(item);
		AbsListView.LayoutParams params = 
				new AbsListView.LayoutParams(w, h);
				
		column.setLayoutParams(params);
			
		return column;
	}

}
