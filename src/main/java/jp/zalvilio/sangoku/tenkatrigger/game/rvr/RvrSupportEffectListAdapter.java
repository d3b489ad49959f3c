/*
 * Feeds a list of non-selectable rows, turning each RvrSupportEffectListItem into a
 * RvrSupportEffectListColumn that is reused when recycled and sized to a fixed width and a
 * type-dependent height, both scaled by the display scale.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyArrayAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrSupportEffectListColumn;

/**
 * 支援効果一覧アダプター
 */
public class RvrSupportEffectListAdapter<T> extends MyArrayAdapter<T> {

	private static final int COLUMN_LAYOUT_ID = R.layout.list_column_rvr_support_effect;
	
	/**
	 * Passed to every column in getView; it stays 0 until setTermType is called, and rows already
	 * built keep the old value until they are drawn again.
	 */
	private int mTermType;
	
	/**
	 * R.layout.list_column_rvr_support_effect を使うアダプター
	 * @param context
	 * @param values 表示する項目
	 */
	public RvrSupportEffectListAdapter(Context context, ArrayList<T> values) {
		super(context, COLUMN_LAYOUT_ID, values);
	}
	
	/**
	 * 項目は選択不可
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	/**
	 * 横幅は固定、縦幅は項目のタイプごと
	 */
	@Override
	public View getView(int itemIdx, View view, ViewGroup parent) {
		// Items must be RvrSupportEffectListItem whatever T is, or this cast fails.
		final RvrSupportEffectListItem dispObj = (RvrSupportEffectListItem)this.getItem(itemIdx);
		
		float scale = ScreenManager.getInstance().getDisplayScale();
		// The base width of 640 is scaled, for example scale 1.5 gives 960 pixels.
		int column_full_w = Math.round(640 * scale);
		
		final RvrSupportEffectListColumn column;
		if (view == null) {
			column = (RvrSupportEffectListColumn)getLayoutInflater().inflate(COLUMN_LAYOUT_ID, null);
			// The column is its own tag, so a recycled view is read back through getTag below.
			column.setTag(column);
		}
		else {
			column = (RvrSupportEffectListColumn)view.getTag();
		}
		RvrSupportEffectListItem.Type type = dispObj.getType();
		column.setType(type, dispObj.getValue1());
		column.setTermType(mTermType);
		
		// The height comes from the item type, for example POSSIBLE_SUPPORT's 140 at scale 1.5
		// gives 210.
		int column_h = Math.round(type.getColumn_h() * scale);
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(column_full_w, column_h);
		column.setLayoutParams(param);
		
		return column;
	}

	public void setTermType(int termType) {
		mTermType = termType;
	}
}
