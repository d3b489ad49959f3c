/*
 * Supplies the rows of an item selection list built from MasterItem entries. getView binds either
 * a separator row (id ITEM_ID_SEPARATOR) or an ItemListColumn carrying the item, its top and
 * bottom flags, the selected id from IItemIds and a required count. isEnabled decides which rows
 * can be tapped, using ownership from UserManager, the item kind, and the separator position that
 * getView records. The Mode set through setMode changes row height, and in search mode it forces
 * columns to be selectable.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.select;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.game.select.view.ItemListColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.select.view.ItemListSeparator;
import jp.zalvilio.sangoku.tenkatrigger.model.IItemIds;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserItem;

public class ItemListAdapter extends ArrayAdapter<MasterItem> {

	private static final String TAG = ItemListAdapter.class.getSimpleName();

	/**
	 * Sentinel ids placed in the item list for rows that are not real items; both switches compare
	 * each row's id against them.
	 */
	public static final int ITEM_ID_SEPARATOR = -1;
	public static final int ITEM_ID_CANCELLATION = -2;

	public enum Mode {
		DEFAULT,
		EQUIPMENT,
		EQUIPMENT_SEARCH
	}

	/**
	 * Fixed at construction as size minus one (10 items give 9), so isBottom keeps following the
	 * list size the adapter was built with.
	 */
	private final int position_bottom;

	/**
	 * Stays -1 until getView draws a separator row, so isEnabled can only disable that row after
	 * it has been drawn; with several separators it holds the most recently drawn one.
	 */
	private int separater_position = -1;
	private int need_bill_cnt;

	private final IItemIds mIItemIds;

	private Mode mMode = Mode.DEFAULT;

	public ItemListAdapter(Context context, ArrayList<MasterItem> objects, IItemIds iItemIds) {
		super(context, 0, objects);
		mIItemIds = iItemIds;
		position_bottom = objects.size() - 1;
		// Every column shows this count unless an item of kind 12 supplies its own positive count
		// or setNeedBillCount changes it.
		need_bill_cnt = 1;
	}


	@Override
	public boolean isEnabled(int position) {
		boolean modeable = true;
		MasterItem item = getItem(position);
		final int item_id = item.getId();
		switch (item_id) {
		// The cancellation row skips both the ownership and separator checks, so it is always
		// enabled.
		case ITEM_ID_CANCELLATION:
			// 何もしない(キャンセル行)
			break;
		default:
			// 持っているアイテムか?
			final UserItem u_item = UserManager.getInstance().getUserProperty().getItem(item_id);
			// Only unowned items of kinds 3, 5, 6 and 7 are disabled here; unowned items of any
			// other kind stay enabled.
			if (u_item == null) {
				final int kind = item.getKind();
				switch (kind) {
				case 3:
				case 5:
				case 6:
				case 7:
				{
					// 未所持のこれらの種別は選択不可
					modeable = false;
					break;
				}
				default:
					break;
				}
			}

			// Separator rows also reach this branch, because only the cancellation id has its own
			// case.
			if (separater_position >= 0) {
				if (position == separater_position) {
					modeable = false;
				}
			}
			break;
		}

		return modeable;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MasterItem item = getItem(position);

		final int id = item.getId();

		boolean isTop = (position == 0);
		boolean isBottom = (position == position_bottom);
		View column = null;
		switch (id) {
		case ITEM_ID_SEPARATOR:
			separater_position = position;
			column = getSeparator(convertView, item.getKind(), isTop, isBottom);
			break;
		default:
			// getColumn returns an ItemListColumn on both of its paths, so this cast holds.
			final ItemListColumn column2 = (ItemListColumn)getColumn(convertView);
			column = column2;
			// The selected id is read again on every bind, so a change in IItemIds shows the next
			// time a row is redrawn.
			column2.setSelectedId(mIItemIds.getSelectedItemId());
			column2.setIsTop(isTop);
			column2.setIsBottom(isBottom);
			column2.setItem(item);
			int needCnt = need_bill_cnt;
			switch (item.getKind()) {
			// Kind 12 takes its count from the effect's arg2 when positive; arg2 of 3 gives 3,
			// while arg2 of 0 falls back to need_bill_cnt.
			case 12:
				int cnt = item.getEffect_def().getArg2();
				if (cnt > 0) {
					needCnt = cnt;
				}
				break;
			default:
				break;
			}
			column2.setNeedBillCount(needCnt);

			if (mMode == Mode.EQUIPMENT_SEARCH) {
				// 装備品の探索モード
				column2.setForceSelectable();
			}
		}

		return column;
	}

	private int getColumnHeight() {
		int height = 96;

		switch (mMode) {
		case EQUIPMENT:
		case EQUIPMENT_SEARCH:
			height = 112;
			break;
		default:
			break;
		}

		// Base height in display units times the screen scale; at scale 1.5 a default row is 144
		// px and an equipment row is 168 px.
		return Math.round(height * ScreenManager.getInstance().getDisplayScale());
	}

	private View getColumn(View convertView) {
		ItemListColumn column = null;

		// convertView may belong to the other row type, so a recycled separator is never reused as
		// a column. The tag holds the view itself, letting the recycled path read it back, and
		// reset clears the previous row's state before refilling.
		if (convertView == null || !(convertView instanceof ItemListColumn)) {
			final Context context = getContext();
			column = new ItemListColumn(context);

			final int height = getColumnHeight();
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
			column.setLayoutParams(params);
			column.setTag(column);
		} else {
			column = (ItemListColumn) convertView.getTag();
			column.reset();
		}

		return column;
	}
	private View getSeparator(View convertView, int kind, boolean isTop, boolean isBottom) {
		ItemListSeparator sep = null;

		final Context context = getContext();
		if (convertView == null || !(convertView instanceof ItemListSeparator)) {
			sep = new ItemListSeparator(context);

			final int height = getColumnHeight();
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
			sep.setLayoutParams(params);
			sep.setTag(sep);
		} else {
			// Separators are not reset because every value they show is set again below.
			sep = (ItemListSeparator) convertView.getTag();
		}

		sep.setIsTop(isTop);
		sep.setIsBottom(isBottom);
		sep.setType(kind);

		return sep;
	}

	/**
	 * Takes effect only for rows bound after the call, since no change notification is sent.
	 */
	public void setNeedBillCount(int cnt) {
		need_bill_cnt = cnt;
	}

	/**
	 * Height is read only when a view is first created, so recycled views keep the height they
	 * were created with.
	 */
	public void setMode(Mode mode) {
		mMode = mode;
	}
}
