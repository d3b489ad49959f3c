/*
 * Adapts a list of CharacterEquipmentEffectItem objects into rows for a list view, inflating
 * CharacterEquipmentEffectColumn views from one layout and reusing them through their tag. Each
 * row is 600 base units wide times the display scale, and its height comes from the column for the
 * item's type. No row can be selected.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyArrayAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CharacterEquipmentEffectColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CharacterEquipmentEffectItem;

public class CharacterEquipmentEffectAdapter<T> extends MyArrayAdapter<T> {

	static final int COLUMN_LAYOUT_ID = R.layout.list_column_character_equipment_effect;

	public CharacterEquipmentEffectAdapter(Context context, ArrayList<T> objects) {
		super(context, COLUMN_LAYOUT_ID, objects);
	}

	/** 全ての項目を選択不可にする */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CharacterEquipmentEffectItem item = (CharacterEquipmentEffectItem) (getItem(position));

		float ds = ScreenManager.getInstance().getDisplayScale();
		// For example, ds 1.5 gives a width of 900.
		int w = Math.round(600 * ds);
		 
		CharacterEquipmentEffectColumn column;
		if (convertView == null) {
			column = (CharacterEquipmentEffectColumn) getLayoutInflater().inflate(COLUMN_LAYOUT_ID, null);
			// The view stores itself as its tag, so a recycled convertView yields the same column.
			column.setTag(column);
		} else {
			column = (CharacterEquipmentEffectColumn) convertView.getTag();
		}
		column.setItem(item);
		
		// Height is recomputed on every bind because a recycled column may now show an item of a
		// different type.
		int h = Math.round(column.getColumnHeight(item.getmType()) * ds);
		
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);

		column.setLayoutParams(params);

		return column;
	}

}
