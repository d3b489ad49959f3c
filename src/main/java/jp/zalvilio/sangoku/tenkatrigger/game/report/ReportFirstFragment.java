/*
 * Shows the list of battle-report entries (EventLog1) for one event log, chosen by the
 * "event_log_0" argument, under a battlefield title and decorative header and footer rows. Tapping
 * a row that has EventLog2 detail entries records its uid in the arguments and posts MSG_SHOW to
 * the handler. The large bamboo header then slides from the tapped row's position, and when that
 * animation ends MSG_SET_SCENE opens the second report scene with the same arguments. When the
 * back stack falls back to its recorded count, MSG_HIDE reverses the animation and the list
 * becomes tappable again. Pull-to-refresh fetches new battle logs through RestManager and rebuilds
 * the list. For live reports, a finished sortie brings up a notice dialog, and closing it moves to
 * the result screen.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.report;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListenerAdapter;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameAnimationUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.BattlefieldTitle;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.ReportLargeBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.view.ListHeaderImageView;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog1;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog2;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class ReportFirstFragment
	extends MyListFragment
	implements View.OnClickListener, AdapterView.OnItemClickListener,
		FragmentManager.OnBackStackChangedListener,
		PullToRefreshBase.OnRefreshListener<ListView>, IGameSceneId
{

	private static final String TAG = ReportFirstFragment.class.getSimpleName();
	
	/**
	 * Message codes for MyHandler. Each is handled only while the fragment is not being removed
	 * and the handler is still alive.
	 */
	private static final int MSG_SHOW = 1;
	private static final int MSG_HIDE = 2;
	private static final int MSG_SET_SCENE = 3;
	
	private static final int LAYOUT_ID = R.layout.fragment_report_first;
	/**
	 * Set as the root view's id and registered with setViewId in onCreateView.
	 */
	private static final int VIEW_ID = 113;
	
	/**
	 * Title and header sizes are multiplied by DISPLAY_SCALE and rounded before use, so 608 at
	 * scale 1.5 becomes 912 pixels. The list, container and large-bamboo values go to the base
	 * class's setLayoutParams as they are.
	 */
	private static final int TITLE_WIDTH = 608;
	private static final int TITLE_HEIGHT = 128;
	private static final int HEADER_WIDTH = 608;
	private static final int HEADER_HEIGHT = 42;
	private static final int LIST_WIDTH = 608;
	private static final int CONTAINER_TOP = 276;
	private static final int LOG2_HEADER_WIDTH = 606;
	private static final int LOG2_HEADER_HEIGHT = 168;
	
	/**
	 * Back stack count recorded on the first onBackStackChanged call, while it is still 0. Later
	 * counts are compared with it to decide whether the list is enabled and the overlay hidden.
	 */
	private int backStackCnt;
	
	protected BattlefieldTitle bfTitle;
	private ListHeaderImageView mHeader;
	private ListHeaderImageView mFooter;
	private Space mBottomSpace;
	private Log2Views log2Views;
	private PullToRefreshListView mPtrListView;
	
	private final UserManager mUserManager = UserManager.getInstance();
	/**
	 * Cached event log, reloaded by updateEventLog0 while its state is 0.
	 */
	private EventLog0 mLog0;
	/**
	 * Field id taken from the event log in onCreateView and used for refresh and sortie-end
	 * checks.
	 */
	private int mFieldId;
	/**
	 * Set on the first onResume and never cleared here, so later resumes of the same instance skip
	 * the list-open animation.
	 */
	private boolean mIsOpen = false;
	/**
	 * Guards row taps and title clicks. It is cleared when a row is tapped, so a second tap cannot
	 * start another transition, and set again on resume or when the back stack returns to
	 * backStackCnt.
	 */
	private boolean mIsClickable = false;
	/**
	 * True only when the arguments carry "is_report_live" as true. Only then does checkIsSortieEnd
	 * show the finish dialog.
	 */
	private boolean mIsLive;
	
	private final MyListenerAdapter myListenerAdapter = new MyListenerAdapter();
	
	/**
	 * Holds the overlay that appears over the list for a tapped entry: a dimming shade and a large
	 * bamboo header, each with fade and slide animations.
	 */
	private class Log2Views {

		static final int ANIM_DURATION = 100;
		final Animation animFadeIn = GameAnimationUtils.getAlphaAnimation(ANIM_DURATION,
				0.0f, 1.0f);
		final Animation animFadeOut = GameAnimationUtils.getAlphaAnimation(ANIM_DURATION,
				1.0f, 0.0f);
		ReportLargeBamboo header;
		ImageView shade;
		Animation anim;
		/**
		 * Start offset and duration saved by show, so hide can play the matching reverse slide
		 * back to the same row.
		 */
		int prev_start_y = 0;
		int duration = 0;
		
		/**
		 * Resets any running slide, fades the shade in and attaches a new slide from starty to the
		 * header. The slide is attached with setAnimation rather than started, so it runs once the
		 * now-visible header is drawn. When it ends, MSG_SET_SCENE moves on to the second scene.
		 */
		private void show(int starty, EventLog1 log) {
			MyLog.DebugLog(TAG, "show anim[" + anim + "]");
			
			prev_start_y = starty;
			header.setLog(log);
			
			duration = ANIM_DURATION;
			
			if (null != anim) {
				anim.reset();
			}
			shade.startAnimation(animFadeIn);
			anim = GameAnimationUtils.getVerticalTransAlphaAnimation(starty, duration, false);
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					if (!isRemoving()) {
						MyLog.DebugLog(TAG, "onAnimationStart");
						shade.setVisibility(View.VISIBLE);
					}
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					if (!isRemoving()) {
						MyLog.DebugLog(TAG, "onAnimationEnd");
						mMyHandler.sendEmptyMessage(MSG_SET_SCENE);
					}
				}
			});
			header.setAnimation(anim);
			header.setVisibility(View.VISIBLE);
		}
		
		/**
		 * Does nothing unless the shade is visible, so repeated MSG_HIDE messages while the
		 * overlay is closed are harmless.
		 */
		private void hide() {
			
			if (shade.getVisibility() != View.VISIBLE) {
				return;
			}
			
			shade.startAnimation(animFadeOut);
			
			if (null != anim) {
				anim.reset();
			}
			
			anim = GameAnimationUtils.getVerticalTransBackAlphaAnimation(prev_start_y,
					duration, false);
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				// Only once the reverse slide finishes are the shade and header set to GONE, so
				// both stay on screen while it plays.
				@Override
				public void onAnimationEnd(Animation animation) {
					if (!isRemoving()) {
						shade.setVisibility(View.GONE);
						shade.setAnimation(null);
						header.setVisibility(View.GONE);
					}
				}
			});
			header.startAnimation(anim);
		}
		
		/**
		 * Cancels every animation and drops the view references. It runs from onDestroyView so
		 * that no listener touches a destroyed view.
		 */
		private void release() {
			animFadeIn.cancel();
			animFadeIn.reset();
			animFadeOut.cancel();
			animFadeOut.reset();
			if (anim != null) {
				anim.cancel();
				anim.reset();
				anim = null;
			}
			if (shade != null) {
				shade.setOnClickListener(null);
				shade.setAnimation(null);
				shade = null;
			}
			if (header != null) {
				header.setAnimation(null);
				header = null;
			}
		}
		
	}
	
	/**
	 * Holds the fragment only weakly, so queued messages do not keep a destroyed fragment in
	 * memory. Messages that arrive after the fragment is collected, removed or past onDestroy are
	 * dropped.
	 */
	private static class MyHandler extends Handler {
		
		WeakReference<MyListFragment> mFragment;
		
		MyHandler(MyListFragment f) {
			mFragment = new WeakReference<MyListFragment>(f);
		}
		
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			ReportFirstFragment f = (ReportFirstFragment) mFragment.get();
			
			MyLog.DebugLog(TAG, "msg[" + msg + "]\nf[" + f + "]");
			
			if (f != null && !f.isRemoving() && f.isAliveMyHandler()) {
				switch (msg.what) {
					case MSG_SHOW:
						f.toShow(msg.arg1, msg.obj);
						break;
					case MSG_HIDE:
						f.toHide();
						break;
					case MSG_SET_SCENE:
						f.setScene();
						break;
				}
			}
		}
		
	};
	
	private MyHandler mMyHandler;
	
	/**
	 * False once onDestroy has cleared mMyHandler, which is how late messages are ignored.
	 */
	boolean isAliveMyHandler(){
		return mMyHandler!=null;
	}
	
	@Override
	public void showDialog(int id) {
		switch (id) {
		case GameConsts.DIALOG_SORTIE_FINISH_NORTIFICATION_ID:
			createDecorationDialog(this, "sortie_finish_nortification", R.string.dialog_sortie_finish_nortice_title,
					R.string.dialog_sortie_finish_nortice_message, false);
			break;

		default:
			super.showDialog(id);
		}
	}
	
	public ReportFirstFragment() {
	};
	
	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		MyLog.DebugLog(TAG, "Fragment-onAttach");
		
		// mIsLive is reset on every attach and stays false unless the argument is present.
		mIsLive = false;
		final Bundle args = getArguments();
		if (args != null) {
			if (args.containsKey("is_report_live")) {
				mIsLive = args.getBoolean("is_report_live");
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The handler is created here and cleared in onDestroy, which bounds the span in which
		// messages are processed.
		mMyHandler = new MyHandler(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MyLog.DebugLog(TAG, "Fragment-onCreateView");
		// With no container there is nothing to attach to, so no view is built.
		if (container == null) {
			return null;
		}
		final Context context = getActivity().getApplicationContext();
		View v = inflater.inflate(LAYOUT_ID, container, false);
		v.setId(VIEW_ID);
		v.setTag(TAG);
		setViewId(VIEW_ID);
		
		{// createViews
			log2Views = new Log2Views();
			{
				RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.list_container);
				super.setLayoutParams(rl, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 96, 0, 0);
			}
			
			{
				final int width = Math.round(TITLE_WIDTH * DISPLAY_SCALE);
				final int height = Math.round(TITLE_HEIGHT * DISPLAY_SCALE);
				
				final AbsListView.LayoutParams params = new AbsListView.LayoutParams(width,
						height);
				bfTitle = new BattlefieldTitle(context);
				// This tag is what onClick checks for, so clicking the title calls back().
				bfTitle.setTag("tag_pop_back_stack");
				bfTitle.setLayoutParams(params);
				bfTitle.setOnClickListener(this);
				
				// Loads the event log before its field id and backup flag are read. The title's
				// second parameter is the inverse of the backup flag.
				EventLog0 log0 = updateEventLog0();
				final int fid = log0.getField_id();
				MasterField myfield = MasterManager.getInstance().getField(fid);
				if (null != myfield) {
					bfTitle.setParam(myfield.getName(), !log0.IsBackup());
				}
				mFieldId = fid;
			}
			{
				final int width = Math.round(HEADER_WIDTH * DISPLAY_SCALE);
				final int height = Math.round(HEADER_HEIGHT * DISPLAY_SCALE);
				final AbsListView.LayoutParams params = new AbsListView.LayoutParams(width,
						height);
				mHeader = new ListHeaderImageView(context);
				mHeader.setScaleType(ImageView.ScaleType.FIT_CENTER);
				mHeader.setLayoutParams(params);
				mHeader.setType(ListHeaderImageView.Type.HEADER);
				
				mFooter = new ListHeaderImageView(context);
				mFooter.setScaleType(ImageView.ScaleType.FIT_CENTER);
				mFooter.setLayoutParams(params);
				mFooter.setType(ListHeaderImageView.Type.FOOTER);
				
				// Height of the blank row added as the last footer, scaled like the other rows.
				final int height_sp = Math.round(126 * DISPLAY_SCALE);
				final AbsListView.LayoutParams params_sp = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, height_sp);
				mBottomSpace = new Space(context);
				mBottomSpace.setLayoutParams(params_sp);
			}
			{
				RelativeLayout rl = (RelativeLayout) v
						.findViewById(R.id.fragment_container);
				super.setLayoutParams(rl, LIST_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT, 0, CONTAINER_TOP, 0, 0);
			}
			{
				log2Views.header = (ReportLargeBamboo) v.findViewById(R.id.log2_header);
				super.setLayoutParams(log2Views.header, LOG2_HEADER_WIDTH, LOG2_HEADER_HEIGHT, 0, 108, 0, 0);
			}
			{
				log2Views.shade = (ImageView) v.findViewById(R.id.shade);
				// The shade takes clicks, but onClick acts only on views tagged
				// "tag_pop_back_stack".
				log2Views.shade.setOnClickListener(this);
			}
			{
				PullToRefreshListView listView = (PullToRefreshListView) v
						.findViewById(R.id.listView);
				listView.setOnRefreshListener(this);
				mPtrListView = listView;
			}
			
			Animation anim = GameAnimationUtils.getListOpenAnimation(context);
			mAnimations.addAnimation(R.anim.anim_list_open_baund, anim);
			
		}
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MyLog.DebugLog(TAG, "Fragment-onActivityCreated");
		ListView lv = getListView();
		setLayoutParams(lv, LIST_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT);
		myListenerAdapter.setOnItemClickListener(lv, this, MyListenerAdapter.ClickSound.BAMBOO);
		// Headers and footers are added as non-selectable rows before setList installs the
		// adapter, which ListView on older platform versions requires. Their order gives the
		// decorative header, then the title, then the entries, then the footer and the blank
		// space.
		lv.addHeaderView(mHeader, null, false);
		lv.addHeaderView(bfTitle, null, false);
		lv.addFooterView(mFooter, null, false);
		lv.addFooterView(mBottomSpace, null, false);
		setList();
		MyLog.DebugLog(TAG, "#onActivityCreated listView.childCnt["
				+ lv.getChildCount() + "]");
	};
	
	@Override
	public void onStart() {
		super.onStart();
		MyLog.DebugLog(TAG, "Fragment-onStart");
	};
	
	/**
	 * Reloads the total event log from the "event_log_0" uid when none is cached or the cached one
	 * still has state 0. Once its state is non-zero the cached copy is returned unchanged. If the
	 * activity is gone it returns whatever is cached, possibly null.
	 */
	private EventLog0 updateEventLog0() {
		boolean is_update = false;
		
		if (mLog0 == null) {
			is_update = true;
		} else if (mLog0.getState() == 0) {
			is_update = true;
		}
		
		if (is_update) {
			long uid = getArguments().getLong("event_log_0");
			Activity act = getActivity();
			if (act != null) {
				mLog0 = mUserManager.getTotalEventLog0(act.getApplicationContext(), uid);
			}
		}
		return mLog0;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MyLog.DebugLog(TAG, "Fragment-onResume");
		if (mLog0 != null) {
			// Pull-to-refresh is turned off for backup logs, matching the flag given to the title.
			boolean isPullEnabled = !mLog0.IsBackup();
			final PullToRefreshListView listView = (PullToRefreshListView) getView()
					.findViewById(R.id.listView);
			listView.setPullToRefreshEnabled(isPullEnabled);
		}
		
		boolean isAnim = false;
		final int cnt = getFragmentManager().getBackStackEntryCount();
		// The open animation plays only on the first resume, when backStackCnt is still 0 or equal
		// to the current count. For example, with backStackCnt 3 and a current count of 3 it
		// plays, but with a count of 4 it does not.
		if ((backStackCnt == 0 || backStackCnt == cnt) && !mIsOpen) {
			isAnim = true;
		}
		
		MyLog.DebugLog(TAG, "#onResume isAnim[" + isAnim + "] cnt[" + cnt + "]");
		
		if (isAnim) {
			openListView();
		}
		mIsOpen = true;
		
		// Registered here and removed in onPause, so back stack changes are seen only while
		// resumed.
		getFragmentManager().addOnBackStackChangedListener(this);
		
		setClickable(true);
		
		setTutorial();
	}
	
	/**
	 * Builds a new adapter from the user manager's current EventLog1 list each time it is called.
	 * A refresh therefore replaces the whole adapter rather than updating it.
	 */
	void setList() {
		final Context context = getActivity().getApplication();
		final ArrayList<EventLog1> list = mUserManager.getEventLog1();
		
		final ReportFirstAdapter<EventLog1> adapter = new ReportFirstAdapter<EventLog1>(
				context, list);
		super.setListAdapter(adapter);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MyLog.DebugLog(TAG, "Fragment-onPause");
		MyLog.DebugLog(TAG, "getListAdapter[" + getListAdapter() + "]");

		// Stops back stack notifications while paused. In tutorial mode the callback is re-enabled
		// so tutorial controls stay usable.
		getFragmentManager().removeOnBackStackChangedListener(this);

		if (TutorialManager.getInstance().isTutorial()) {
			if ( mCallback != null) {
				mCallback.setEnabled(true, true);
			}
		}

	}
	
	@Override
	public void onStop() {
		super.onStop();
		MyLog.DebugLog(TAG, "Fragment-onStop");
	};
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MyLog.DebugLog(TAG, "Fragment-onDestroyView");
		
		myListenerAdapter.release();
		
		// The cleanup steps share one try block, so an exception is printed and the steps after it
		// are skipped.
		try {
			ListView lv = getListView();
			if (lv != null) {
				lv.removeHeaderView(mHeader);
				lv.removeHeaderView(bfTitle);
				lv.removeFooterView(mFooter);
				lv.removeFooterView(mBottomSpace);
			}
			
			super.setListAdapter(null);
			mBottomSpace = null;
			mHeader = null;
			mFooter = null;
			mLog0 = null;
			
			if (bfTitle != null) {
				bfTitle.release();
				bfTitle.setOnClickListener(null);
				bfTitle = null;
			}
			
			if (mPtrListView != null) {
				mPtrListView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<ListView>) null);
				mPtrListView = null;
			}
			
			if (log2Views != null) {
				log2Views.release();
				log2Views = null;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		MyLog.DebugLog(TAG, "Fragment-onDestroy");
		mMyHandler = null;
	}
	
	@Override
	public void onBackStackChanged() {
		FragmentManager fm = getFragmentManager();
		int cnt = fm.getBackStackEntryCount();
		
		boolean isInitialized = false;
		if (backStackCnt == 0) {
			backStackCnt = cnt;
			isInitialized = true;
		}
		if (backStackCnt == cnt) {
			setClickable(true);
		}
		MyLog.DebugLog(TAG, "backStackCnt:" + backStackCnt + " cnt:" + cnt);
		
		boolean enabled = true;
		if (backStackCnt >= cnt) {
			enabled = true;
		} else {
			enabled = false;
		}
		
		ListView lv = getListView();
		if (lv != null) {
			lv.setEnabled(enabled);
		}
		
		if (enabled && !isInitialized) {
			mMyHandler.sendEmptyMessage(MSG_HIDE);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's tag is expected to hold its ReportLargeBamboo, which supplies the uid. Rows
		// whose uid has no EventLog2 entries ignore the tap.
		ReportLargeBamboo v = (ReportLargeBamboo) view.getTag();
		if (null != v) {
			final long uid = v.getUid();
			MyLog.DebugLog(TAG, "onItemClick:Log2[" + uid
					+ "]を取得");
			
			ArrayList<EventLog2> list = mUserManager.getEventLog2(uid);
			if (list != null && list.size() != 0) {
				MyLog.DebugLog("isc"+TAG, "mIsClickable["+mIsClickable+"]");
				
				if( mIsClickable ){
					setClickable(false);
					
					Bundle args = getArguments();
					// Stores the uid in the fragment's own arguments, which setScene later hands
					// to the second scene.
					args.putLong("event_log_1", uid);
					
					EventLog1 log1 = mUserManager.getEventLog1(uid);
					
					int[] location = new int[2];
					
					// Get the x, y location and store it in the location[] array
					// location[0] = x, location[1] = y.
					view.getLocationInWindow(location);
					// Start offset for the slide: the row's window y, minus its height, plus 24
					// scaled. With y 500, height 100 and scale 1.5 this is 500 - 100 + 36 = 436.
					int starty = location[1] - view.getHeight() + (int) (24*DISPLAY_SCALE);
					Message msg = new Message();
					msg.what = MSG_SHOW;
					msg.arg1 = starty;
					msg.obj = log1;
					mMyHandler.sendMessage(msg);
				}
			}
		}
	}
	
	void toShow(int start_y, Object obj) {
		MyLog.DebugLog(TAG, "toShow start_y[" + start_y + "] obj[" + obj + "]");
		EventLog1 log = (EventLog1) obj;
		log2Views.show(start_y, log);
		// Pauses the title while the overlay is shown. toHide resumes it.
		bfTitle.setPause(true);
	}
	
	void toHide() {
		MyLog.DebugLog(TAG, "toHide");
		log2Views.hide();
		bfTitle.setPause(false);
	}
	
	/**
	 * Reached from the end of the show animation through MSG_SET_SCENE. It adds the second report
	 * scene rather than replacing this one, so this list stays underneath.
	 */
	void setScene() {
		final Bundle args = getArguments();
		if (!isRemoving()) {
			setScene(GAME_SCENE_ID_REPORT_SECOND, args, MyFragmentManager.Additional.ADD);
		}
	}
	
	@Override
	public void onClick(View v) {
		if( mIsClickable ) {
			final int id = v.getId();
			final Object obj = v.getTag();
			
			if (obj != null) {
				if (obj.equals("tag_pop_back_stack")) {

					back();
				}
			}
		}
	}
	
	@Override
	public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
		if (isRemoving()) {
			MyLog.DebugLog(TAG, "onRefresh:isRemoving()による更新拒否");
			return;
		}
		boolean is_update_ok = false;
		EventLog0 log0 = updateEventLog0();
		if (log0 != null) {
			if (mUserManager.isLastUpdateGetBattleLog(mFieldId)
					&& log0.getState() == 0) {
				is_update_ok = true;
			}
		}
		if (!is_update_ok) {
			refreshView.onRefreshComplete(200);
			checkIsSortieEnd();
			return;
		}

		UserManager userMan = UserManager.getInstance();
		RestManager restMan = RestManager.getInstance();

		Activity act = getActivity();
		if (act != null) {
			Context context = act.getApplicationContext();

			userMan.setRestGetBattleLog(context, restMan, mFieldId);
			restMan.start(new IRestManagerCallback() {

				@Override
				public void complete(int resultCode) {
					MyLog.DebugLog(TAG, "complite resultCode:" + resultCode);
					if (resultCode == 0 && getActivity() != null) {
						setList();
						checkIsSortieEnd();
					}
					refreshView.onRefreshComplete();
					refreshView.invalidate();
					MyLog.DebugLog(
							TAG,
							"complite state:"
									+ mUserManager.getEventLog0OfFieldId(
											mFieldId).getState());
				}
			});
		}
	}
	
	@Override
	public void onDialogClicked(String tag, Bundle extra, int button, boolean isChecked) {
		// Only the "sortie_invalidation" tag goes home. Every other tag, including the
		// sortie-finish notice, leads to the result screen.
		if (tag.equals("sortie_invalidation")) {
			safeBackToHome();
		} else {
			moveToResult();
		}

	}

	@Override
	public void onDialogCancelled(String tag, Bundle extra) {
		moveToResult();
	}
	
	/**
	 * Reloads the event log freshly rather than through the cache, and moves on only when its
	 * state is above 0.
	 */
	private void moveToResult() {
		long uid = getArguments().getLong("event_log_0");
		Activity act = getActivity();
		if (act != null) {
			EventLog0 log = mUserManager.getTotalEventLog0(
					act.getApplicationContext(), uid);
			if (log != null) {
				if (log.getState() > 0) {
					moveToResult(log);
				}
			}
		}
	}
	
	private void moveToResult(EventLog0 log0) {
		final long log0_id = log0.getId();
		final int field_id = log0.getField_id();
		
		Activity act = getActivity();
		if (act != null) {
			Context context = act.getApplicationContext();
			mUserManager.setRestToSortieResult(context, log0, this,
					new UserManager.IRestToSortieResultCallback() {

						@Override
						public void success(int resultCode) {
							ReportResultFragment fragment = new ReportResultFragment();
							Bundle args = new Bundle();
							args.putLong("event_log_0", log0_id);
							args.putInt("battlefield_id", field_id);
							fragment.setArguments(args);
							FragmentManager fm = getFragmentManager();

							// pop back to the entry two below the top, then show the result screen
							int entry_at = fm.getBackStackEntryCount() - 2;
							
							// When entry_at is 0 the whole stack is popped, and the flag stops
							// onBackStackChanged from reacting to that pop.
							if( 0 == entry_at ) {
								// popBackStackでonBackStackChangedが発生させない
								MyFragmentManager.setIgnoreOnBackStackChanged(true);
							}

							FragmentManager.BackStackEntry entry = fm
									.getBackStackEntryAt(entry_at);

							MyLog.DebugLog(TAG, "#moveToResult entry_at["
									+ entry_at + "] entry[" + entry + "]");

							fm.popBackStack(entry.getId(),
									FragmentManager.POP_BACK_STACK_INCLUSIVE);

							FragmentTransaction ft = fm.beginTransaction();
							ft.replace(R.id.container_layer_under_status,
									fragment);
							ft.addToBackStack(null);
							ft.commit();
							MyLog.DebugLog(
									TAG,
									"#moveToResult backstackEntryCnt["
											+ fm.getBackStackEntryCount() + "]");

						}

						@Override
						public void failed(int resultCode) {
							MyLog.DebugLog(TAG, "×××出陣結果画面に遷移できませんでした×××");

						}
					});
		}
	}
	
	/**
	 * True only for a live report whose log says the sortie has ended. In that case the list is
	 * disabled and the finish dialog is shown, which leads on to the result screen.
	 */
	private boolean checkIsSortieEnd() {
		boolean isSortieEnd = false;
		EventLog0 log0 = mUserManager.getEventLog0OfFieldId(mFieldId);
		if (log0 != null) {
			MyLog.DebugLog(TAG, "complite state:" + log0.getState());
			if (log0.isSortieEnd() && isLive()) {
				try {
					getListView().setEnabled(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				showDialog(GameConsts.DIALOG_SORTIE_FINISH_NORTIFICATION_ID);
				isSortieEnd = true;
			}
		}
		return isSortieEnd;
	}
	
	private boolean isLive() {
		return mIsLive;
	}
	
	/**
	 * Also passes the same value, for both arguments, to the host callback when one is set.
	 */
	private void setClickable( boolean clickable ) {
		mIsClickable = clickable;
		if( mCallback != null ) {
			mCallback.setEnabled( clickable, clickable );
		}
	}
	
	/**
	 * Only the TUTO_670_LOSE2 individual tutorial is handled. It is shown for the first report
	 * scene when the tutorial manager reports it as active, and any other id does nothing here.
	 */
	void setTutorial() {
		// チュートリアル発動！
		TutorialManager tutoman = TutorialManager.getInstance();
		
		int indiv_tuto_id = tutoman.getIndividualTutorialId();
		
		if (0 < indiv_tuto_id) {
			switch (indiv_tuto_id) {
				case TutorialIds.TUTO_670_LOSE2:
					if (tutoman.isTutorial(TutorialIds.TUTO_670_LOSE2)) {
						showIndivTutorial(GAME_SCENE_ID_REPORT_FIRST);
					}
					break;
			}
		}
		
	};
}
