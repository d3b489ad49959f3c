/*
 * Base list screen that wires a support ListFragment into the app's scene, dialog, sound and
 * tutorial machinery. Lifecycle callbacks keep shared state in step. onAttach binds the host
 * activity's callbacks and gives mMyFm the fragment manager. onCreate builds the handler,
 * animations and safe-control manager. onResume applies the background, sets home/back button
 * visibility and restores the scroll position that onPause saved. onDestroyView and onDestroy
 * release what the earlier steps created. Scene changes go through mMyFm, dialogs through
 * MyDialogCreator, and tutorial steps through the TutorialManager singleton, whose context the
 * tutorial helpers set on first use.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutRule;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Animations;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoNavigationView;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * Subclasses inherit the lifecycle handling. Touch events go to mMyButton, and most tutorial
 * callbacks are passed on to the host activity when it implements them.
 */
public class MyListFragment extends ListFragment implements View.OnTouchListener, FragmentManager.OnBackStackChangedListener, MyDialogCallbacks, TutorialManager.Callbacks {
    private static final String TAG = MyListFragment.class.getSimpleName();
    private static final boolean IS_LOG = false;
    protected final ScreenManager pScreenManager = ScreenManager.getInstance();
	/**
	 * Read once when the fragment is constructed; every SetLayoutParam variant multiplies design
	 * sizes by this factor.
	 */
	protected final float DISPLAY_SCALE = ScreenManager.getInstance().getDisplayScale();
    /**
     * Set in onAttach and cleared in onDetach; onResume and setHomeButtonsState check it for null
     * before use.
     */
    protected MyFragment.Callback mCallback;
    /**
     * Exists only between onCreate and onDestroy, so openListView must be called inside that
     * window.
     */
    private MyListHandler mMyHandler;
    private final MyFragmentManager mMyFm = new MyFragmentManager();
    private final SafeControlManager mScManager = new SafeControlManager();
    protected Animations mAnimations;
    /**
     * Set through setViewId; onResume compares it to a fixed set of ids to decide whether to touch
     * the home/back buttons.
     */
    private int view_id;
    protected final Buttons mButtons = new Buttons();
	protected TutorialManager mTutoMan = TutorialManager.getInstance();
	/**
	 * Null when the activity does not implement TutorialManager.Callbacks; each forwarding method
	 * then does nothing.
	 */
	TutorialManager.Callbacks mTutoCallbacks;

	protected MyButtonEvent mMyButton = new MyButtonEvent();

    public static final int MSG_LIST_OPEN = 1;
    public static final int MSG_LIST_SELECTION_FROM_TOP = 2;
    /**
     * Filled in by onPause. It is restored only when is_showed is already true, so the first
     * resume never scrolls.
     */
    int m_first_position = 0;
    boolean is_showed = false;

    /**
     * Saved and restored by saveListPosition/setListPosition, separate from m_first_position;
     * m_list_y keeps the pixel offset of the first visible row.
     */
    protected int m_list_position = 0;
    protected int m_list_y = 0;

    /**
     * getListView throws IllegalStateException when the content view does not exist yet or is
     * gone, so this returns null instead and callers check for it.
     */
    private ListView getList() {
    	ListView lv = null;
    
		try {
			lv = getListView();
		} catch (Exception e ) {
		}

		return lv;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	ListView lv = getList();
    	if(lv != null) {
    		outState.putInt(EXTRA_CHOICEMODE, lv.getChoiceMode());
    	}
    }
    
    @Override
    public void onAttach(Activity act) {
    	super.onAttach(act);
        if(!(act instanceof MyFragment.Callback)) {
            throw new ClassCastException("activity が MyFragment.Callback を実装していません.");
        }
        mCallback = (MyFragment.Callback) act;
        if(act instanceof TutorialManager.Callbacks) {
        	mTutoCallbacks =  (TutorialManager.Callbacks) act;
        }
        mMyFm.setFragmentManager(getFragmentManager());
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mAnimations = new Animations();
        mMyHandler = new MyListHandler(this);
        mScManager.create();
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }
    
    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
        TutorialManager.getInstance().onViewCreated();
    }

    @Override
    public void onStart() {
        super.onStart();
        ListView lv = getList();
        if(lv!=null){
        	lv.setSelector(R.drawable.selector_listitem);
        	lv.setDrawingCacheEnabled(false);
        	lv.setCacheColorHint(0);
        	lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onResume() {
    	super.onResume();

        // Uses the fragment tag to choose the background of the layer under the status bar, then
        // resumes the safe-control manager.
        FrameLayout layout = (FrameLayout) getActivity().findViewById(R.id.container_layer_under_status);
        String tag = getFragmentTag();
        LayoutUtil.setLayoutBg(layout, tag);
        mScManager.resume(this);
        if(mCallback!=null) {
            // these view ids keep the current home/back button visibility
            switch(view_id) {
                case 144:
                case 1027:
                case 1028:
                case 1029:
                case 1536:
                    break;
                default:
                    boolean isShowHome = true;
                    boolean isShowBack = true;
                    Bundle args = getArguments();
                    if(args != null){
                        isShowHome = args.getBoolean("is_show_home_button", true);
                        isShowBack = args.getBoolean("is_show_back_button", true);
                    }
                    mCallback.setVisibility(isShowBack, isShowHome);
                    break;
            }
        }
        ListView lv = getList();

        MyFragmentManager myFm = new MyFragmentManager();

        myFm.getLastSceneId();
        // On the first resume is_showed is false and nothing is restored. After a pause that saw
        // first position 5, the next resume calls setSelectionFromTop(5), which scrolls with
        // offset 0 and makes the list visible.
        if(is_showed && lv != null) {
            setSelectionFromTop(m_first_position);
        }
        is_showed = true;
    }
    
    @Override
    public void onPause() {
        // Records the first visible row before pausing the safe-control manager, so onResume can
        // return to it.
        super.onPause();
        ListView lv = getList();
        if(lv != null){
            m_first_position = lv.getFirstVisiblePosition();
        }
        mScManager.pause();
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    }

    @Override
    public void onDestroyView() {
    	super.onDestroyView();
        mButtons.release();
        mButtons.clear();
        mAnimations.release();
        Utility.cleanupView(getView());
    }
    
    @Override
    public void onDestroy() {
    	// Drops the adapter and the handler; after this openListView cannot post.
    	super.onDestroy();
        setListAdapter(null);
        mMyHandler = null;
        mScManager.destroy();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
        mTutoCallbacks = null;
    }

    @Override
    public void onLowMemory() {
    	super.onLowMemory();
    }


    protected MyFragment.Callback getCommonButtonmCallback() {
    	return mCallback;
    }
    
    protected void myOnKeyDown(int keyCode) {
    }

    /**
     * The dialog is created with this class's TAG.
     */
    protected void showDialog(int id) {
    	MyDialogCreator mdc = MyDialogCreator.getInstance();
		mdc.showDialog(this, id, TAG);
    }

    protected void createDecorationDialog(Fragment target, String tag, int title, int message, boolean showNegative) {
        MyDialogCreator mdc = MyDialogCreator.getInstance();
        mdc.createDecorationDialog(target, tag, title, message, showNegative);
    }

    protected void createDecorationDialog(Fragment target, String tag, int title, String message, boolean showNegative) {
        MyDialogCreator mdc = MyDialogCreator.getInstance();
        mdc.createDecorationDialog(target, tag, title, message, showNegative);
    }

    /**
     * Passes -1 as title_color when none is given.
     */
    protected void createDecorationDialog(Fragment target, String tag, String title, String message, boolean showNegative) {
        createDecorationDialog(target, tag, title, message, showNegative, -1);
    }

    protected void createDecorationDialog(Fragment target, String tag, String title, String message, boolean showNegative, int title_color) {
        MyDialogCreator mdc = MyDialogCreator.getInstance();
        mdc.createDecorationDialog(target, tag, title, message, showNegative, title_color);
    }

    protected void createDecorationDialog(Fragment target, String tag, String title, String message, boolean showNegative, int title_color, int positive_id, int negative_id, boolean isBilling) {
        MyDialogCreator mdc = MyDialogCreator.getInstance();
        mdc.createDecorationDialog(target, tag, title, message, showNegative, title_color, positive_id, negative_id, isBilling);
    }

    protected boolean setSceneActivity(Activity activity, int scene_id) {
    	return mMyFm.setSceneActivity(activity, scene_id);
    }

    /**
     * Each setScene overload defaults to ALPHA animation and a new empty Bundle when none is
     * given. The layout_id variants always use Additional.REPLACE.
     */
    protected boolean setScene(int scene_id) {
    	return mMyFm.setScene(scene_id, MyFragmentManager.AnimationType.ALPHA, new Bundle());
    }

    protected boolean setScene(int scene_id, MyFragmentManager.Additional additional) {
    	return mMyFm.setScene(scene_id, MyFragmentManager.AnimationType.ALPHA, new Bundle(), null, additional);
    }

    protected boolean setScene(int scene_id, Bundle bundle) {
    	return mMyFm.setScene(scene_id, MyFragmentManager.AnimationType.ALPHA, bundle);
    }
    protected boolean setScene(int scene_id, Bundle bundle, MyFragmentManager.Additional additional) {
    	return mMyFm.setScene(scene_id, MyFragmentManager.AnimationType.ALPHA, bundle, null, additional);
    }
    protected boolean setScene(int scene_id, MyFragmentManager.AnimationType at) {
    	return mMyFm.setScene(scene_id, at);
    }
    protected boolean setScene(int scene_id, MyFragmentManager.AnimationType anim, Bundle bundle) {
    	return mMyFm.setScene(scene_id, anim, bundle);
    }
    protected boolean setScene(int scene_id, int layout_id, MyFragmentManager.AnimationType anim, Bundle bundle) {
    	return mMyFm.setScene(scene_id, layout_id, anim, bundle, null, MyFragmentManager.Additional.REPLACE);
    }


    protected boolean setScene(int scene_id, MyFragmentManager.AnimationType anim, Bundle bundle, String backStackName) {
    	return mMyFm.setScene(scene_id, anim, bundle, backStackName);
    }
    protected boolean setScene(int scene_id, int layout_id, MyFragmentManager.AnimationType anim, Bundle bundle, String backStackName) {
    	return mMyFm.setScene(scene_id, layout_id, anim, bundle, backStackName, MyFragmentManager.Additional.REPLACE);
    }

    protected MyFragmentManager getMyFragmentManager() {
    	return mMyFm;
    }

    protected void back() {
    	mMyFm.back();
    }


    protected void setViewId(int view_id) {
    	this.view_id = view_id;
    }

    public int getViewHierarchy() {
    	return mMyFm.getViewHierarchy();
    }
    
    public boolean isButtonsEnabled(int hierarchy) {
    	return mMyFm.isButtonsEnabled(hierarchy);
    }

	/**
	 * TAG is the simple name of this base class, so subclasses report it unless they override
	 * this. onResume passes the value to LayoutUtil.setLayoutBg.
	 */
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public void onDialogClicked(String tag, Bundle args, int which,
			boolean isChecked) {
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mMyButton.onTouch(v, event);
	}

	/**
	 * url_open 0 means the in-app browser dialog.
	 */
	protected boolean showWeb(String url) {
 		return showWeb(url, 0);
	}
	
	/**
	 * Returns false when url is null, when a fragment with TAG is already in the manager, or when
	 * url_open is neither 0 nor 1. Mode 0 shows a BrowserDialogFragment under TAG, so a second
	 * call while it is open does nothing. Mode 1 sends an ACTION_VIEW intent to another app.
	 */
	protected boolean showWeb (String url, int url_open) {
		boolean shown = false;
		if(url != null) {
			FragmentManager fm = getFragmentManager();
			if(fm.findFragmentByTag(TAG) == null) {
				switch(url_open) {
				case 0:
				{
		  	        MyDialogFragment df = BrowserDialogFragment.newInstance(this, url);
		  	        MyDialogCreator.showDialogFragment(getFragmentManager(),df,TAG);
					shown = true;
					break;
				}
				case 1:
				{
					Uri uri = Uri.parse(url);
					Intent i = new Intent(Intent.ACTION_VIEW,uri);
					startActivity(i);
					shown = true;
					break;
				}
				}
			}
		}
		return shown;
	}

	@Override
	public void onBackStackChanged() {
	}
	
	protected void SetLayoutParam(View v, int width, int height) {
		SetLayoutParam(v, width, height, 0 ,0);
	}
	/**
	 * Only positive sizes are scaled, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) keep their
	 * meaning. With scale 1.5, width 100 and height -2 become 150 and -2. Margins are always
	 * scaled and rounded.
	 */
	protected void SetLayoutParam(View v, int width, int height, int marginLeft, int marginTop) {
		int w = width;
		int h = height;

		if(w > 0) {
			w = Math.round(width * DISPLAY_SCALE);
		}
		if(h > 0) {
			h = Math.round(height * DISPLAY_SCALE);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
		
		int margin = Math.round(marginTop * DISPLAY_SCALE);
		lp.topMargin = margin;

		margin = Math.round(marginLeft * DISPLAY_SCALE);
		lp.leftMargin = margin;

		v.setLayoutParams(lp);
	}

	/**
	 * Same scaling as SetLayoutParam, but it adds ALIGN_PARENT_BOTTOM and measures the vertical
	 * margin from the bottom edge.
	 */
	protected void SetLayoutParamFromBottom(View v, int width, int height, int marginLeft, int marginBottom) {
		int w = width;
		int h = height;

		if(w > 0) {
			w = Math.round(width * DISPLAY_SCALE);
		}
		if(h > 0) {
			h = Math.round(height * DISPLAY_SCALE);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
		
		int margin = Math.round(marginBottom * DISPLAY_SCALE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.bottomMargin = margin;

		margin = Math.round(marginLeft * DISPLAY_SCALE);
		lp.leftMargin = margin;

		v.setLayoutParams(lp);
	}

	/**
	 * Keeps the view's existing width, height and rules and replaces only the two margins. The
	 * view must already hold RelativeLayout.LayoutParams, or the cast fails.
	 */
	protected void SetLayoutParamOnlyMargin(View v, int marginLeft, int marginTop) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
		
		int margin = Math.round(marginTop * DISPLAY_SCALE);
		lp.topMargin = margin;

		margin = Math.round(marginLeft * DISPLAY_SCALE);
		lp.leftMargin = margin;

		v.setLayoutParams(lp);
	}

	protected void setLayoutParams(View view, int width, int height) {
		setLayoutParams(view, width, height, null);
	}

	protected void setLayoutParams(View view, int width, int height, LayoutRule[] rules) {
		setLayoutParams(view, width, height, 0, 0, 0, 0, rules);
	}

	protected void setLayoutParams(View view, int width, int height, int left, int top, int right, int bottom) {
		setLayoutParams(view, width, height, left, top, right, bottom, null);
	}

	/**
	 * All the setLayoutParams overloads end here; missing margins default to 0 and missing rules
	 * to null.
	 */
	protected void setLayoutParams(View view, int width, int height, int left, int top, int right, int bottom, LayoutRule[] rules) {
		LayoutUtil.setLayoutParams(view, width, height, left, top, right, bottom, rules);		
	}

	
    /**
     * Holds the fragment through a WeakReference, so queued messages do not keep it alive. A
     * message that arrives after the fragment has been collected is dropped.
     */
    private static class MyListHandler extends Handler {
    	WeakReference<MyListFragment> mFragment;

    	MyListHandler(MyListFragment f) {
    		this.mFragment = new WeakReference<MyListFragment>(f);
    	}
 
    	@Override
    	public void handleMessage(Message msg) {
			MyListFragment f = mFragment.get();
			if(f != null) {
	    		switch(msg.what) {
	    		case MSG_LIST_OPEN:
	    			f.openList();
	    			break;
	    		case MSG_LIST_SELECTION_FROM_TOP:
	    			// The position comes from arg2; arg1 is not read.
	    			f.setSelectionFromTop(msg.arg2);
	    			break;
	    		default:
	    			break;
	    		}
			}
    	}
    }

    /**
     * Scrolls the row to the top edge with zero offset and shows the list, but only while the
     * fragment is added and not detached.
     */
    void setSelectionFromTop(int position) {
    	ListView lv = getList();
    	if((lv != null) && isAdded() && !isDetached()) {
    		lv.setSelectionFromTop(position, 0);
    		lv.setVisibility(ListView.VISIBLE);
    	}
    }

    protected void openListView() {
		// Posting through the handler runs openList on a later pass of the main looper instead of
		// inside the caller.
		mMyHandler.sendEmptyMessage(MSG_LIST_OPEN);
	}

	void openList() {
		// Skips the open animation while the fragment is being removed, or if the animation or
		// list is missing.
		if(isRemoving()) {
			return;
		}
    	Animation anim = mAnimations.getAnimation(R.anim.anim_list_open_baund);
    	ListView lv = getList();
    	if((anim != null) && (lv != null) && isAdded() && !isDetached()) {
			lv.setAnimation(anim);
			lv.setVisibility(ListView.VISIBLE);
		}
		return;
	}
	
	/**
	 * Like the other tutorial helpers, this gives the singleton the application context if it has
	 * none yet, so it needs an attached activity.
	 */
	protected void showIndivTutorial(int scene_id) {
		if(mTutoMan.getContext() == null){
			mTutoMan.setContext(getActivity().getApplicationContext());
		}
		mTutoMan.showIndivTutorial(this, scene_id);
	}

	@Override
	public void showDialog(TutoGunshiDialogFragment.DispInfo[] infos, TutoGunshiDialogFragment.ITutoDispInfo cb, int tutorial_id) {

		TutoGunshiDialogFragment dialog = TutoGunshiDialogFragment.newInstance(this, infos, cb, tutorial_id);

		if(dialog != null) {
			FragmentManager manager = getFragmentManager();
			dialog.setTargetFragment(this, 0);
			dialog.show(manager, "tutorial_dialog");
		}

	}

	@Override
	public void showNavigation(int target_id) {
		if(mTutoCallbacks != null) {
			mTutoCallbacks.showNavigation(target_id);
		}
	}

	@Override
	public void showNavigation(TutoNavigationView.Anchor anchor, TutoNavigationView.Mode mode, int base_x, int base_y, int mark_w, int mark_h ) {
		if(mTutoCallbacks != null) {
			mTutoCallbacks.showNavigation(anchor, mode, base_x, base_y, mark_w, mark_h);
		}
	}

	@Override
	public void showEffect(int effect_id, long delay_time) {
		if(mTutoCallbacks != null) {
			mTutoCallbacks.showEffect(effect_id, delay_time);
		}
	}

	@Override
	public void removeNavigation() {
		if(mTutoCallbacks != null) {
			mTutoCallbacks.removeNavigation();
		}
	}

	@Override
	public void preTutorial() {}

	@Override
	public void afterTutorial() {}

	@Override
	public void setViewClickable(int id) {
		mButtons.setMaskWithoutAssigned(id);
		if(mTutoCallbacks != null) {
			mTutoCallbacks.setViewClickable(id);
		}
	}

	@Override
	public void setHomeButtonsState(boolean back_visible, boolean back_enabled, boolean home_visible,
			boolean home_enabled) {
		if(mCallback != null) {
			mCallback.setVisibility(back_visible, home_visible);
			mCallback.setEnabled(back_enabled, home_enabled);
		}
		
	}

	@Override
	public void setCityClickable(boolean enable) {
		if(mTutoCallbacks != null) {
			mTutoCallbacks.setCityClickable(enable);
		}
	}

	/**
	 * 引数で指定されたチュートリアルが表示されるかを調べます
	 * @param tutorial_id チュートリアルID
	 * @return true=チュートリアルが表示される、false=表示されない
	 */
	protected boolean isTutorial(int tutorial_id) {
		if(mTutoMan.getContext() == null){
			mTutoMan.setContext(getActivity().getApplicationContext());
		}
		return mTutoMan.isTutorial(tutorial_id);
	}

	/**
	 * 単体チュートリアルのIDを取得します。
	 */
	protected int getIndividualTutorialId() {
		if(mTutoMan.getContext() == null){
			mTutoMan.setContext(getActivity().getApplicationContext());
		}
		return mTutoMan.getIndividualTutorialId();
	}
	
	/**
	 * チュートリアルの次のステップをコールします
	 */
	protected void showNextState() {
		// Scene id 0 is passed when the caller gives none.
		showNextState(0);
	}

	/**
	 * チュートリアルの次のステップをコールします
	 * @param scene_id 次を呼び出すScene
	 */
	protected void showNextState(int scene_id) {
		if(mTutoMan.getContext() == null){
			mTutoMan.setContext(getActivity().getApplicationContext());
		}
		mTutoMan.showNextState(this, scene_id);
	}
	
	protected void rewindState() {
		if(mTutoMan.getContext() == null){
			mTutoMan.setContext(getActivity().getApplicationContext());
		}
		mTutoMan.rewindState();
	}

	/**
	 * チュートリアルを完了状態にします
	 * @param tutorial_id チュートリアルID
	 */
	protected void setSuccessTutorial(int tutorial_id) {
		if(mTutoMan.getContext() == null){
			mTutoMan.setContext(getActivity().getApplicationContext());
		}
		mTutoMan.setSuccessTutorial(tutorial_id);
	}
	
	protected void saveListPosition() {

		try {
			ListView lv = getListView();
			if (lv != null) {
				m_list_position = lv.getFirstVisiblePosition();
				View v = lv.getChildAt(0);
				if(v != null)  {
					m_list_y = lv.getChildAt(0).getTop();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setListPosition() {
		// Shows the list, then puts back the row and pixel offset from saveListPosition; both are
		// 0 if nothing was saved.
		try {
			ListView lv = getListView();
			lv.setVisibility(ListView.VISIBLE);
			lv.setSelectionFromTop(m_list_position, m_list_y);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void playSe(SoundManager.Se se) {
		SoundManager.getInstance().playSe(se);
	}
	
	protected void safeBackToHome() {
		// Only queues message code 1 on mScManager. How it is handled rests with
		// SafeControlManager, which onResume resumes and onPause pauses.
		mScManager.sendMessage(1);
	}

	protected void safePopBack() {
		mScManager.sendMessage(2);
	}
	
	/**
	 * Bundle key that onSaveInstanceState uses for the list's choice mode.
	 */
	protected static final String EXTRA_CHOICEMODE = "extra_choicemode";
	protected static final String EXTRA_LISTDATA = "extra_listdata";


}
