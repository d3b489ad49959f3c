/*
 * Turns a list of characters into rebirth selection rows, each a RebSelectWindow showing the
 * candidate, whether rebirth is possible, and its parameter difference from the character selected
 * in UserManager's args. Rows are inflated once and reused; every new column joins one Buttons set
 * that forwards clicks to the constructor's listener. Columns stay hidden until setIsShowAll(true)
 * is called.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.composition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyArrayAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.view.RebSelectWindow;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

public class RebirthListAdapter<T> extends MyArrayAdapter<T> implements View.OnTouchListener {
	private static final boolean IS_LOG = false;
	private static final String  TAG	= RebirthListAdapter.class.getSimpleName();

	//カラムのレイアウト
	private static final int COLUMN_LAYOUT_ID = R.layout.list_column_rebirth;

	//カラムのボタン管理
	private final Buttons mButtons;

	/**
	 * False by default, which renders every column GONE.
	 */
	private boolean mIsShowAll;

	private final View.OnClickListener mListener;

	public RebirthListAdapter(
			Context context, ArrayList<T> objects, View.OnClickListener listener) {
		super(context, COLUMN_LAYOUT_ID, objects);
		mListener 	= listener;
		mButtons	= new Buttons();
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows are not selectable by the list itself; clicks arrive through each column's own
		// listener.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UserCharacter item = (UserCharacter)getItem(position);

		View rowView;
		RebSelectWindow column;
		if (convertView == null) {
			final LayoutInflater inflater = getLayoutInflater();
			final AbsListView.LayoutParams params =
					new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);

			rowView = inflater.inflate(COLUMN_LAYOUT_ID, null);
			rowView.setLayoutParams(params);

			column = (RebSelectWindow)rowView.findViewById(R.id.column);
			LayoutUtil.setLayoutParams(column, 624, 216, 0, 0, 0, 0, null);

			// Each newly inflated column joins mButtons, and the click and touch listeners are
			// applied across the set again.
			mButtons.add(column);
			mButtons.setOnClickListener(mListener);
			mButtons.setOnTouchListener(this);

			// The row stores itself as its tag, which the reuse branch reads back.
			rowView.setTag(rowView);
		} else {
			rowView = (RelativeLayout)convertView.getTag();
			column = (RebSelectWindow)rowView.findViewById(R.id.column);
		}

		int visible;
		if (mIsShowAll) {
			visible = View.VISIBLE;
		} else {
			visible = View.GONE;
		}
		column.setVisibility(visible);
		// The column's tag carries its character, so the click listener can tell which one was
		// chosen.
		column.setTag(item);

		// The third argument is true when this character cannot be rebirthed with items allowed.
		column.setCharacter(item, position, !item.isRebirthExecutionPossible(true));

		final UserManager userMan = UserManager.getInstance();
		final long uid = userMan.getArgsUserCharaUid();
		final UserCharacter	uc = userMan.getUserProperty().getCharacter(uid);
		// The diff is measured against the character currently selected in UserManager's args.
		column.setParamDiffTable(CompositionUtility.getParamDiffTable(uc, item));
		return rowView;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}

	public void setIsShowAll(boolean is_show_all) {
		mIsShowAll = is_show_all;
		notifyDataSetChanged();
	}
}
