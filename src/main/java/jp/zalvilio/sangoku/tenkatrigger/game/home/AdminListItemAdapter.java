/*
 * Builds the rows of a list of admin items, each row inflating a fixed column layout that holds an
 * item view and a production button. Each bind attaches one UserAdminInfo to both views and hands
 * button clicks to the listener given to the constructor. The adapter's items must be
 * UserAdminInfo objects, since getView casts each one. Rows themselves are not selectable, so the
 * button is the input, and the clicked view's tag carries the entry it currently shows.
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
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminLargeItemBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserAdminInfo;

/**
 * アイテム画面アダプタfragment部品Adapter
 * 
 */
public class AdminListItemAdapter <T> extends MyArrayAdapter<T> implements View.OnTouchListener {

	private static final boolean IS_LOG = false;
	private static final String	TAG = AdminListItemAdapter.class.getSimpleName();

	private final static int	COLUMN_LAYOUT_ID = R.layout.list_column_admin_item;
	private final static int	MARGIN_BOTTOM	= 8;
	final private View.OnClickListener	mListener;
	/**
	 * Collects the item view and button of every inflated row; recycled rows are not added again.
	 */
	final private Buttons			mButtons;
	final private String			mItemString;

	/**
	 * コンストラクタ
	 * 
	 * @param context コンテキスト
	 * @param items   リスト
	 */
	public AdminListItemAdapter(Context context,ArrayList<T> items,View.OnClickListener listener,String itemTypeString) {
		super(context,R.layout.list_column_admin_item,items);
		mListener	= listener;
		mButtons	= new Buttons();
		//アイテム欄文字列
		mItemString = itemTypeString;
	}

	/**
	 * シングルリストアイテム選択不可能にする。
	 */
	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position makes rows inert as list items, leaving input to the
		// views registered in mButtons.
		return false;
	}

	@Override
	public View getView(int position,View convertView, ViewGroup parent) {

		View rl = null;		//列
		AdminLargeItemBamboo llins = null;		//列項目
		MyButton		btn = null;				//生産ボタン

		final UserAdminInfo	autoInfo = (UserAdminInfo)getItem(position);

		if (convertView == null) {
		//新規作成
			LayoutInflater	inflater = this.getLayoutInflater();
			AbsListView.LayoutParams	llp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);

			rl = inflater.inflate(COLUMN_LAYOUT_ID, null);
			rl.setLayoutParams(llp);

			llins = rl.findViewById(R.id.column);
            // 大サイズ名称レイアウト
			LayoutUtil.setLayoutParams(llins,628,140,0,0,0,0,null);
			llins.setFocusable(false);
			llins.setClickable(false);
			mButtons.add(llins);

			btn = rl.findViewById(R.id.production_summary_button);

			btn.setVisibility(View.VISIBLE);
			LayoutUtil.setLayoutParams(btn,80,80,0,0,22,28,null);
			
			mButtons.add(btn);
			mButtons.setOnClickListener(mListener);
			mButtons.setOnTouchListener(this);		//選択状態の制御用

			// The row stores itself as its tag so the reuse branch can get it back from
			// convertView.
			rl.setTag(rl);
		} else {
            //convertViewを再利用
			rl = (RelativeLayout)convertView.getTag();

			llins = (AdminLargeItemBamboo)rl.findViewById(R.id.column);
			btn = rl.findViewById(R.id.production_summary_button);
		}

		llins.setVisibility(View.VISIBLE);

		// A used item gets a disabled, selected button, an unused one an enabled, unselected
		// button. Both flags are set on every bind so a recycled row never keeps the previous
		// entry's state.
		final boolean bMask = autoInfo.isItemUsed();
		
		btn.setEnabled(!bMask);
		btn.setSelected(bMask);
		
		rl.setPadding(0, 0, 0, MARGIN_BOTTOM);

		// Both views are retagged on each bind so the click listener reads the entry now shown,
		// not the one the row was first built for.
		btn.setTag(autoInfo);
		llins.setTag(autoInfo);

		llins.setUserAdminInfo(autoInfo, mItemString);
		llins.setIsTop(false);
		llins.setIsBottom(false);
		
		return rl;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Not consuming the event lets the buttons' normal press and click handling go on.
		return false;
	}
}
