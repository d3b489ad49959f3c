/*
 * Base list adapter for collection screens. Each row is an EtcCollectionColumn that is inflated
 * once, given a scaled fixed height and reused through its tag. getView asks subclass hooks for
 * the display mode, the icon and whether an entry is achieved, except for type 4 items, which
 * always get a fixed icon. Rows are shown but never selectable.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.etc;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyArrayAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.etc.view.EtcCollectionColumn;

abstract class CollectionListAdapter extends MyArrayAdapter<CollectionListItem> {
	private static final String TAG = CollectionListAdapter.class.getSimpleName();
	/**
	 * Row height before scaling; with a display scale of 1.5 a row is Math.round(128 * 1.5) = 192
	 * pixels.
	 */
	public static final int COLUMN_H = 128;
	static final int COLUMN_LAYOUT_ID = R.layout.list_column_etc_item_collection;

	/**
	 * レイアウトスケール
	 * */
	private float mDisplayScale;

	public CollectionListAdapter(Context context) {
		super(context);
		mDisplayScale = ScreenManager.getInstance().getDisplayScale();
	}

	/**
	 * Returning false for every position makes every row non-clickable.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		CollectionListItem item = getItem(position);
		EtcCollectionColumn column;

		if (convertView == null) {
			column = (EtcCollectionColumn)getLayoutInflater().inflate(COLUMN_LAYOUT_ID, null);

			int height = Math.round(COLUMN_H * mDisplayScale);
			AbsListView.LayoutParams ly_param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			column.setLayoutParams(ly_param);
			// The column stores itself as its tag, so a recycled convertView comes back as the
			// same column object and needs no new layout params.
			column.setTag(column);
		} else {
			column = (EtcCollectionColumn)convertView.getTag();
		}

		boolean is_achieve = false;
		/**type 4 の場合は未達成扱い*/
		if ( item.type != 4) {
			is_achieve = isAchieved(item.id);
		}

		Bitmap bitmap = null;
		ImageCache cache = ImageCache.getInstance();
		if ( item.type == 4) {
			bitmap = cache.getBitmap(R.drawable.ic_complete_mini01);
		} else {
			// For items other than type 4, the subclass chooses the bitmap from the image name and
			// the achieved state.
			bitmap = getIcon(item.image, is_achieve);
		}
		EtcCollectionColumn.Mode mode = getMode();
		column.setContent(mode, bitmap, item.id, item.name, item.comment, is_achieve, item.type);
		return column;
	}

	/**
	 * Wraps the four values in a new CollectionListItem before adding it; no check is made for
	 * duplicates.
	 */
	public void add(String name, String comment, String image, int id) {
		CollectionListItem item = new CollectionListItem(name, comment, image, id);
		super.add(item);
	}

	/**
	 * Reads the display scale from ScreenManager again instead of using the value cached in the
	 * constructor, so it matches the row height only while that scale stays the same.
	 */
	protected int getColumnHeight() {
		return Math.round(COLUMN_H * ScreenManager.getInstance().getDisplayScale());
	}

	abstract EtcCollectionColumn.Mode getMode();
	abstract Bitmap getIcon(String img, boolean is_achieve);
	/**
	 * isAchieved is called only for items whose type is not 4.
	 */
	abstract boolean isAchieved(int id);
}
