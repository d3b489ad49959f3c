/*
 * Shows one row per UserAdminInfo item, each with a column view, a level-up button and a summary
 * button. A newly inflated row sizes these views and registers them in a shared Buttons
 * collection, which gets the click listener and this adapter as touch listener. A recycled row
 * only looks its views up again. Two flags change how rows are drawn: mIsShowAll keeps rows with
 * no character visible, and mIsButtonMask leaves the buttons unregistered and masked. Both setters
 * call notifyDataSetChanged, so the visible rows are rebuilt.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home;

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
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.NoticeButton;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminCityLevel;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminLargeBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserAdminInfo;

/**
 * AdminListAdapter class
 */
public class AdminListAdapter<T> extends MyArrayAdapter<T> implements View.OnTouchListener {
	//////////////////////////////////////////////////////////////////
	private static final boolean			IS_LOG = false;
	
	private static final String				TAG = AdminListAdapter.class.getSimpleName();
	
	//////////////////////////////////////////////////////////////////
	private static final int	COLUMN_LAYOUT_ID = R.layout.list_column_admin;
	/**
	 * Passed to every registered view, so one listener handles clicks from all rows.
	 */
	private final View.OnClickListener		mListener;
	/**
	 * Grows with each newly inflated row; recycled rows add nothing.
	 */
	private final Buttons					mButtons;
	/**
	 * When true, rows whose first character id is not positive stay visible.
	 */
	private boolean							mIsShowAll;
	/**
	 * When true, the two buttons are kept out of mButtons and drawn masked.
	 */
	private boolean							mIsButtonMask;
	
	//////////////////////////////////////////////////////////////////
	public AdminListAdapter(Context context
						, ArrayList<T> objects
						, View.OnClickListener listener) {
		super(context, COLUMN_LAYOUT_ID, objects);
		mListener = listener;
		mButtons = new Buttons();
	}

	/** (非 Javadoc)
	 * @see android.widget.ListAdapter#isEnabled(int)
	 */
	@Override
	public boolean				isEnabled(int position) {
		// No row is enabled, so the list gives no item clicks; interaction goes only through the
		// registered views.
		return false;
	}

	/** (非 Javadoc)
	 * @see android.widget.BaseAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View						getView(int position, View convertView, ViewGroup parent) {
		// Every item is cast to UserAdminInfo, so the list must hold only that type or this throws
		// ClassCastException.
		final UserAdminInfo item = (UserAdminInfo)getItem(position);
		
		AdminLargeBamboo column;
		AdminCityLevel btn_lvup;
		NoticeButton btn;
		View itemView;
		
		if (convertView == null) {
			final LayoutInflater inflater = getLayoutInflater();
			// Inflating with a null parent drops the layout's own layout_ attributes, so the row
			// is given MATCH_PARENT params here.
			final AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
			itemView = inflater.inflate(COLUMN_LAYOUT_ID, null);
			itemView.setLayoutParams(params);

			column = (AdminLargeBamboo)itemView.findViewById(R.id.column);
			LayoutUtil.setLayoutParams(column, 628, 248, 0, 0, 0, 0, null);
			// The column is always registered for clicks, whatever the mask flag is.
			mButtons.add(column);
			
			btn_lvup = (AdminCityLevel)itemView.findViewById(R.id.lvup_button);
			LayoutUtil.setLayoutParams(btn_lvup, 128, 128, 4, 0, 0, 0, null);
			
			btn = (NoticeButton)itemView.findViewById(R.id.production_summary_button);
			LayoutUtil.setLayoutParams(btn, 80, 80, 0, 136, 26, 0, null);

			// The mask flag is read only when a row is inflated, so a recycled row keeps the
			// registration it got then.
			if(!mIsButtonMask) {
				mButtons.add(btn_lvup);
				mButtons.add(btn);
			}
			
			mButtons.setOnClickListener(mListener);
			mButtons.setOnTouchListener(this);
			
			//////////////////
			itemView.setTag(itemView);
		} else {
			// The tag holds the row view itself, so this yields convertView; the row's root must
			// be a RelativeLayout for the cast to succeed.
			itemView = (RelativeLayout) convertView.getTag();
			column = (AdminLargeBamboo)itemView.findViewById(R.id.column);
			btn_lvup = (AdminCityLevel)itemView.findViewById(R.id.lvup_button);
			btn = (NoticeButton)itemView.findViewById(R.id.production_summary_button);
		}
		
		// rows without a character are hidden unless all rows are shown
		final int visible = mIsShowAll ? View.VISIBLE : ((item.getChr1_id() > 0) ? View.VISIBLE : View.GONE);
		// For example, with show-all off a row with chr1_id 0 is GONE and a row with chr1_id 5 is
		// VISIBLE.
		column.setVisibility(visible);
		// Each view carries its row's item as its tag, so a click handler given the view can get
		// that row's data.
		column.setTag(item);
		column.setUserAdminInfo(item);
		column.setIsTop(false);
		column.setIsBottom(false);
		
		btn.setVisibility(visible);
		btn.setTag(item);
		
		btn_lvup.setVisibility(visible);
		btn_lvup.setTag(item);
		btn_lvup.setUserAdminInfo(item);

		if(mIsButtonMask) {
			btn_lvup.setIsMask(true);
			btn.setIsMask(true);
		}

		return itemView;
	}

	/** (非 Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean				onTouch(View view, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so normal click handling and mListener
		// still fire.
		return false;
	}

	//////////////////////////////////////////////
	/**
	 * @param is_show_all the mIsShowAll to set
	 */
	public void						setIsShowAll(boolean is_show_all) {
		mIsShowAll = is_show_all;
		// Rebuilds the visible rows so the new visibility rule takes effect at once.
		notifyDataSetChanged();
	}

	public void						setIsButtonMask(boolean is_mask) {
		mIsButtonMask = is_mask;
		// Rows get their mask state from getView, so a refresh is needed for the change to show.
		notifyDataSetChanged();
	}
	
	//////////////////////////////////////////////
}
