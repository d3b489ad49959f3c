/*
 * Shows a list of battle results under a caption bar, with a header row, a footer row and bottom
 * padding around the list. The decoration views are built in onCreateView, added to the ListView
 * on resume and removed again on pause along with the adapter, so each resume starts from a bare
 * list. A Handler holds the fragment weakly, so a posted message opens the save-limit dialog only
 * while the fragment still exists.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyArrayAdapter;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpListHeader;

/**
 * パターン共通のバトル結果一覧フラグメント
 */
public class PvpCmnResultListFragment extends MyListFragment implements AdapterView.OnItemClickListener {
	static final int LAYOUT_ID = R.layout.fragment_pvp_cmn_result_list;

    static final int LIST_W			= 628;
    static final int BOTTOM_SPACE_H = 120;
    static final int HEADER_H = 42;
    
	public static final String TAG = PvpCmnResultListFragment.class.getSimpleName();

	protected MyHandler mMyHandler;
	
	private PvpListHeader mHeader;
	private PvpListHeader mFooter;
	private Space mBottomSpace;
	private TextView mCaptionText;
	
	/**
	 * Holding the fragment through a WeakReference keeps a queued message from keeping a destroyed
	 * fragment alive. Once the fragment has been collected, its messages are ignored.
	 */
	static final class MyHandler extends Handler {
		public static final int MSG_SHOW_OVER_CNT_DIALOG = 1;
		WeakReference<PvpCmnResultListFragment> mFragment;

		public MyHandler(PvpCmnResultListFragment f) {
			mFragment = new WeakReference<PvpCmnResultListFragment>(f);
		}

		@Override
	    public void handleMessage(Message msg) {
	    	PvpCmnResultListFragment f = mFragment.get();
	    	if (f != null) {
	        	switch (msg.what) {
	        	case MSG_SHOW_OVER_CNT_DIALOG :
	        		f.showOverCntDialog();
	        		break;
				default:
					break;
	        	}
	    	}
	    }
	}

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(LAYOUT_ID, null);
		
		mMyHandler = new MyHandler(this);
		
		ListView lv = (ListView)v.findViewById(android.R.id.list);
		// The list starts 156 units down, and the caption bar below is placed relative to this
		// value.
		int list_t = (42 + 12 + 102);
		setLayoutParams(lv, LIST_W, -1, 0, list_t, 0, 0, null);

		Context context = this.getActivity().getApplicationContext();
        float ds = ScreenManager.getInstance().getDisplayScale();
		
		// Header and footer share one params object scaled by the display factor. With a scale of
		// 1.5 each becomes 942 by 63 pixels.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(Math.round(LIST_W*ds), Math.round(HEADER_H*ds));
		mHeader = new PvpListHeader(context);
		mHeader.setLayoutParams(params);
		mHeader.setType(PvpListHeader.Type.HEADER);
		
		mFooter = new PvpListHeader(context);
		mFooter.setLayoutParams(params);
		mFooter.setType(PvpListHeader.Type.FOOTER);
		
        // Zero width and a height of 120 scaled units give empty scroll room below the footer.
        AbsListView.LayoutParams params_sp = new AbsListView.LayoutParams(0, Math.round(BOTTOM_SPACE_H*ds));
        mBottomSpace = new Space(context);
        mBottomSpace.setLayoutParams(params_sp);

        ImageView iv = (ImageView)v.findViewById(R.id.bar);
		// 156 - 1 - 60 + 1 = 96, so the 60-high bar spans 96 to 156 and ends where the list
		// begins.
		int caption_bar_t = (list_t - 1 - 60 + 1);
		setLayoutParams(iv, 640, 60, 0, caption_bar_t, 0, 0, null);

		TextView tv = (TextView)v.findViewById(R.id.caption);
		setLayoutParams(tv, 640, 60, 30, 0, 0, 6, null);
		
		mCaptionText = tv;
		
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		this.attachForListView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The position is saved before detaching, because detaching clears the list's views and
		// adapter.
		saveListPosition();
		this.detachFromListView();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		mMyHandler = null;
		mHeader = null;
		mFooter = null;
		mBottomSpace = null;
		mCaptionText = null;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
		
	// リスナのアタッチ処理
	public void attachForListView() {
		// Does nothing unless the fragment reports itself resumed. The rows are added as
		// non-selectable, so clicks on them are not reported as item clicks.
		if (this.isResumed()) {
			ListView lv = this.getListView();
			if (lv != null) {
				lv.setOnItemClickListener(this);
				lv.setClickable(false);
				
				// Any exception from adding the rows is printed and swallowed, which leaves the
				// list without the rows that failed.
				try {
					mHeader.setType(PvpListHeader.Type.HEADER);
					mFooter.setType(PvpListHeader.Type.FOOTER);
					
					lv.addHeaderView(mHeader, null, false);
					lv.addFooterView(mFooter, null, false);
					lv.addFooterView(mBottomSpace, null, false);
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	// リスナのデタッチ処理
	public void detachFromListView() {
		ListView lv = this.getListView();
		if (lv != null) {
			// リスナからデタッチ
			lv.setOnScrollListener(null);
			lv.setOnItemClickListener(null);
			
			try {
				// Removing the rows here keeps the next attach from adding a second copy of each.
				lv.removeHeaderView(mHeader);
				lv.removeFooterView(mFooter);
				lv.removeFooterView(mBottomSpace);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			
			lv.removeAllViewsInLayout();
    	}

		MyArrayAdapter adapter = (MyArrayAdapter)this.getListAdapter();
		// After a pause the list has no adapter, so one must be set again before results show.
		this.setListAdapter(null);
	}

	public void showOverCntDialog() {
		MyLog.DebugLog(TAG, "#showOverCntDialog");

		MyDialogCreator mdc = MyDialogCreator.getInstance();
		// Opens a decoration dialog tagged with this fragment's TAG, using the save-data limit
		// message resource.
		mdc.createDecorationDialog(this, TAG, 0, R.string.dialog_pvp_notice_max_save_data_msg, false);
	}

	protected void setCaptionText(String text) {
		// Does nothing before onCreateView or after onDestroyView, when the caption view is null.
		if (mCaptionText != null) {
			mCaptionText.setText(text);
		}
	}
}
