/*
 * Base adapter over ArrayAdapter that subclasses extend to build their rows. It adds helpers to
 * copy the items out, remove an item by index, bulk-add a parcelable list, and mark a row's
 * position as first, last or both for corner shaping. It also keeps a list of extra views that
 * removeAllWidgets cleans up and forgets.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;

/**
 * ArrayAdapterの簡易ラッパークラス。
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class MyArrayAdapter<T> extends ArrayAdapter<T> {

	/**
	 * Bit flags returned by getColumnPosition; TOP_AND_BOTTOM is 3 and is used for a list with a
	 * single row.
	 */
	public static final int TOP = 1;
	public static final int BOTTOM = 1 << 1;
	public static final int TOP_AND_BOTTOM = TOP | BOTTOM;
	private final ArrayList<View> mWidgets = new ArrayList<View>();

	/**
	 * コンストラクタ。
	 * @param context {@link Context}
	 */
	public MyArrayAdapter(Context context) {
		super(context, 0);
	}

	/**
	 * コンストラクタ
	 * @param context {@link Context}
	 * @param resource リソースID
	 * @param objects オブジェクト
	 */
	public MyArrayAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns the recycled view unchanged, possibly null; subclasses override this to build
		// their rows.
		return convertView;
	}

	/**
	 * 保持しているアイテムをListで取得します。
	 * @return アイテムのリスト
	 */
	public ArrayList<T> getItemList() {
		final int size = getCount();
		// A new list is built on each call, so changing it does not affect the adapter.
		final ArrayList<T> itemlist = new ArrayList<T>(size);
		for (int index=0; index<size; index++) {
			itemlist.add(getItem(index));
		}
		return itemlist;
	}

	/**
	 * {@inheritDoc}
	 * API-Level 11未満の端末ではfor文を利用して実処理を代替する。
	 */
	@TargetApi(11)
	@SuppressWarnings("unchecked")
	public void addAll(ArrayList<Parcelable> parcelableArrayList) {
		// The cast is unchecked: elements are assumed to be T, and a mismatch fails only when an
		// element is later read as T.
		final ArrayList<T> items = (ArrayList<T>) parcelableArrayList;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			super.addAll(items);
		} else {
			for (T item : items) {
				add(item);
			}
		}
	}
	
	/**
	 * 指定位置の情報を削除する
	 * @param position 削除したい位置
	 */
	public void remove(int position) {
		// Out-of-range positions are ignored instead of throwing.
		if(position >= 0 && position < getCount()){
			remove(getItem(position));
		}
	}
	
	/**
	 * Viewに適用するインフレータを生成して返す。
	 * @return {@link LayoutInflater}
	 */
	public LayoutInflater getLayoutInflater() {
		final Context context = this.getContext ();
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		return inflater;
	}

	/**
	 * 指定した位置から特殊形状を指定する(四隅の角丸判定等に利用)
	 *
	 * @param position 現在のポジジョン
	 * @return 指定した位置でのドロワブル変換形状
	 */
	public int getColumnPosition (final int position) {
		final int last =  getCount() - 1;
		int result = 0;
		// Examples: with 5 items, position 0 gives TOP, 4 gives BOTTOM and 2 gives 0. With 1 item,
		// position 0 gives TOP_AND_BOTTOM. With no items, every position gives 0.
		if ( 0 <= last ) {
			if (position == 0) {
				//先頭
				result = last == 0 ? MyArrayAdapter.TOP_AND_BOTTOM : MyArrayAdapter.TOP;
			} else if (position == last) {
				//最後部
				result = MyArrayAdapter.BOTTOM;
			}
		}
		return result;
	}

	/**
	 * Viewのリストへの特殊処理用Widgetの追加
	 * @param widget 追加するView
	 */
    public void addWidget(final View widget) {
    	this.mWidgets.add(widget);
    }
	
	/**
	 * Adapterが保持しているViewをclean upする。
	 */
	public void removeAllWidgets() {
		for (final View v : this.mWidgets) {
			// Views are cleaned up, then the list is cleared.
			Utility.cleanupView(v);
		}
		this.mWidgets.clear();
	}
}
