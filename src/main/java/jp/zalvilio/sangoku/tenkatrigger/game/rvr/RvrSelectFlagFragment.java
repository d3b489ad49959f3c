/*
 * Shows a flag list under a bamboo banner, lets the player pick a flag, stores the pick in the
 * shared Selects instance, then animates itself away and pops the back stack. Opening and closing
 * are each a chain of two animations joined in onAnimationEnd: up moves the banner and then
 * open_list reveals the list, while close_list hides the list and then down moves the banner back.
 * The isOpen and inAnimate flags are shared by the animation callbacks, the click handlers and the
 * back-key handling, so input is ignored while a chain runs or after closing has begun. onStart
 * and onStop are a pair: the footer, the item listener and the key callback are attached in one
 * and detached in the other.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListenerAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameAnimationUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RecoveryFoodOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.common.RvrConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrFlagBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrFlagColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.IRvrFlags;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * 旗変更UIフラグメント
 */
public class RvrSelectFlagFragment extends
		MyListFragment implements View.OnClickListener, AdapterView.OnItemClickListener, Animation.AnimationListener, IRestManagerCallback, MyFragment.KeyEventCallback {
	/**
	 * Used as the view tag, as the fragment tag, and as the dialog tag for REST results that have
	 * no tag of their own.
	 */
	public final static String TAG = RvrSelectFlagFragment.class.getSimpleName();
	private static final int VIEW_ID = 9;
	private static final int LAYOUT_ID = R.layout.fragment_rvr_select_flag;
	/**
	 * Holds the list's item-click registration from onStart, and releases it in onStop.
	 */
	private final MyListenerAdapter myListenerAdapter = new MyListenerAdapter();
	private final IRvrFlags mIFlags = Selects.getInstance();
	/**
	 * Multiplies base sizes into pixels; for example, the 42-unit footer at scale 1.5 becomes 63
	 * px.
	 */
	private final float DISPLAY_SCALE = pScreenManager.getDisplayScale();
    private static final boolean IS_LOG = false;
	private ImageView footerImg;
	/**
	 * Set when the opening chain starts in onStart and cleared when onBack begins closing;
	 * onItemClick ignores taps while it is false, and onStart skips replaying the opening while it
	 * is true.
	 */
	private boolean isOpen;
	private Animation up;
	private Animation down;
	/**
	 * True from the start of up or close_list until open_list or down ends; dispatchKeyEvent
	 * ignores back presses while it is set.
	 */
	private boolean inAnimate;
	public static final int BAMBOO_MARGIN_TOP = 149;
	private RvrFlagBamboo mBamboo;
    /**
     * Team cost from the "rvr_team_cost" argument, passed to both the banner and the list adapter;
     * it stays 0 when there are no arguments.
     */
    private int mBaseCost;
    private Animation open_list;
    private Animation close_list;

    private static final boolean ENABLE_SELECT_AND_CLOSE = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	Context context = getActivity().getApplicationContext();
		open_list = AnimationUtils.loadAnimation(context, R.anim.anim_list_open);
		open_list.setAnimationListener(this);

		close_list = AnimationUtils.loadAnimation(context, R.anim.anim_list_close);
		close_list.setAnimationListener(this);
        
        Bundle args = getArguments();
        if (args != null) {
            mBaseCost = args.getInt("rvr_team_cost", 0);
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			// No containing frame: the view would never be displayed.
			return null;
		}

		//-----------------------------------------------------------
	    //レイアウトを取得
		final View view = inflater.inflate(LAYOUT_ID, container, false);
		view.setId(VIEW_ID);
		view.setTag(TAG);

	    ImageView bg = (ImageView)view.findViewById(R.id.bg);
	    // Returning true consumes every touch on the background, so taps outside the list never
	    // reach the views underneath.
	    bg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		RelativeLayout listContainer = (RelativeLayout)view.findViewById(R.id.list_container);
		setLayoutParams(listContainer, 600, -1, 0, -5, 0, 0);
		
		//-----------------------------------------------------------
		
		mBamboo = (RvrFlagBamboo)view.findViewById(R.id.bamboo);
		// Adding the banner to mButtons gives it the click and touch listeners set below, and lets
		// the bulk setEnabled calls cover it.
		mButtons.add(mBamboo);
		setLayoutParams(mBamboo, 612, 100, 0, BAMBOO_MARGIN_TOP, 0, 0);

		// The banner starts out showing whichever flag is currently stored.
		int flag_id = mIFlags.getFlagId();
		mBamboo.setData(flag_id, mBaseCost);
		
		//-----------------------------------------------------------
		//布(下部)

		Context context = getActivity().getApplicationContext();
		int height = Math.round(42.0f * DISPLAY_SCALE);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
			AbsListView.LayoutParams.MATCH_PARENT, height);
		footerImg = new ImageView(context);
		footerImg.setAdjustViewBounds(true);
		footerImg.setScaleType(ImageView.ScaleType.FIT_XY);
		footerImg.setImageResource(R.drawable.senkyo_bamboo_under);
		footerImg.setLayoutParams(params);
		
		//-----------------------------------------------------------

		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
    	Context context = getActivity().getApplicationContext();
		ListView listView = getListView();
		
		// The footer is added as not selectable, so it never counts as a pick. It is added before
		// setListAdapter because older ListView versions refuse footers added after an adapter is
		// set. onStop removes it, so each onStart adds it only once.
		listView.addFooterView(footerImg, null, false);
		// The list stays hidden until the up animation ends.
		listView.setVisibility(View.INVISIBLE);
		
		myListenerAdapter.setOnItemClickListener(listView, this);
		FlagListAdapter adapter = new FlagListAdapter(context, mIFlags, mBaseCost);

		setListAdapter(adapter);

		//親
		Activity act = getActivity();
		if (act instanceof RvrActivity) {
			RvrActivity activity = (RvrActivity)act;
			activity.setKeyEventCallback(this);
		}

		// isOpen survives onStop, so coming back to this fragment does not replay the opening
		// animation.
		if (!isOpen) {
			isOpen = true;
			up = GameAnimationUtils.getVerticalTransAnimation(Math.round(375.0f*DISPLAY_SCALE), 160);
			up.setAnimationListener(this);
			mBamboo.startAnimation(up);
			mButtons.setEnabled(true);
			setListView(true);
		}
	}

	/**
	 * Turns list taps on or off; onBack turns them off so that no second pick can happen while the
	 * fragment closes.
	 */
	private void setListView(boolean is_enable) {
		ListView lv = getListView();
		lv.setEnabled(is_enable);
		lv.setClickable(is_enable);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		ListView listView = getListView();
		listView.removeFooterView(footerImg);

		//親
		Activity act = getActivity();
		if (act instanceof RvrActivity) {
			RvrActivity activity = (RvrActivity)act;
			activity.removeKeyEventCallback();
		}

		// Drops the item listener registered in onStart.
		myListenerAdapter.release();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (footerImg != null) {
			Utility.cleanupView(footerImg);
			footerImg = null;
		}
		if (mBamboo != null) {
			mBamboo.release();
			mBamboo = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Utility.cleanupAnimation(up);
		up = null;
		Utility.cleanupAnimation(down);
		down = null;
		Utility.cleanupAnimation(open_list);
		open_list = null;
		Utility.cleanupAnimation(close_list);
		close_list = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

    @Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	// クリックリスナ
	@Override
	public void onClick(View v) {
		// Clicks are ignored during an individual tutorial. Buttons are disabled before dispatch,
		// so a rapid second tap cannot run onBack twice.
		if (!TutorialManager.getInstance().isActiveIndivTuto()) {
			mButtons.setEnabled(false);
			switch (v.getId()) {
			case R.id.bamboo:
				onBack();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 決定ボタンを押す 
	 */
	private void onSubmitButtonClick() {
		onBack();
	}

	private void onBack() {
		// down is only built here; it starts when close_list ends. Fill-after keeps the banner at
		// its end position until the back-stack pop removes the fragment.
		down = GameAnimationUtils.getVerticalTransBackAnimation(Math.round(375.0f*DISPLAY_SCALE), 160);
		down.setAnimationListener(this);
		down.setFillAfter(true);
		
		ListView listView = getListView();
		listView.startAnimation(close_list);

		isOpen = false;
		setListView(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!TutorialManager.getInstance().isActiveIndivTuto()) {
			// The footer is an ImageView rather than a RvrFlagColumn, so taps on it fall through
			// here.
			if (isOpen && view instanceof RvrFlagColumn) {
				FlagListAdapter adapter = (FlagListAdapter)getListAdapter();
				adapter.notifyDataSetChanged();
				RvrFlagColumn fc = (RvrFlagColumn)view;
				fc.getFlagId();
				//未所持
				if (position > 0 && fc.isMask() ) {
					//ダイアログ
					createDecorationDialog(this, "dialog_tag_rvr_non_selection", R.string.dialog_rvrflag_non_selection_title, R.string.dialog_rvrflag_non_selection_msg, false);
				} else {
					// The row position is mapped straight to a flag by FlagBoost.getFlag, so the
					// adapter's row order must match that mapping.
					RvrConsts.FlagBoost flag = RvrConsts.FlagBoost.getFlag(position);
					mIFlags.setFlagId(flag.getId());
					mBamboo.setData(flag.getId(), mBaseCost);

	            	// This constant is true, so a valid pick closes the fragment at once.
	            	if (ENABLE_SELECT_AND_CLOSE) {
	            		onSubmitButtonClick();
	            	}
				}
			}
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// アニメ終了
		if (animation.equals(up)) {
			mBamboo.start();
			ListView listView = getListView();
			listView.setVisibility(View.VISIBLE);
			listView.startAnimation(open_list);
		} else if (animation.equals(open_list)) {
			SoundManager.getInstance().playSe(SoundManager.Se.OPEN_MENU_LITE);
			inAnimate = false;
			mButtons.setEnabled(true);
		} else if (animation.equals(close_list)) {
			ListView listView = getListView();
			listView.setVisibility(View.INVISIBLE);
			mBamboo.startAnimation(down);
		} else if (animation.equals(down)) {
			mBamboo.setEnabled(true);
			inAnimate = false;
			getFragmentManager().popBackStack();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Input is locked when opening starts, and the banner is disabled when closing starts, so
		// neither chain can be interrupted by taps.
		if (animation.equals(up)) {
			inAnimate = true;
			mButtons.setEnabled(false);
		} else if (animation.equals(close_list)) {
			mBamboo.setEnabled(false);
			mBamboo.start();
			inAnimate = true;
		}
	}

	@Override
	public void showDialog(int id) {
		super.showDialog(id);
	}

	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
		// A positive answer on the ticket dialog leaves this screen, yet the click is still passed
		// to MyDialogCreator below.
		if (tag.equals("ask_purchase_ticket") && which == DialogInterface.BUTTON_POSITIVE) {
			getFragmentManager().popBackStack();
		}
		
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		// Status is refreshed only when MyDialogCreator handles the click and the answer was
		// positive.
		if (mdc.onDialogClicked(this, tag, args, which, isChecked)) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				mCallback.refleshStatus();
			}
		}
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
		// Cancelling "unless_prov" leaves the screen; cancelling any other dialog re-enables the
		// buttons that onClick disabled.
		if (tag.equals("unless_prov")) {
			getFragmentManager().popBackStack();
		} else {
			mButtons.setEnabled(true);
		}
	}

	// REST コールバック
	@Override
	public void complete(int resultCode) {
		// Any non-zero resultCode shows nothing.
		if (resultCode == 0) {
			int resultApiCode =
				RestManager.getInstance().getResultApiCode();
			mCallback.refleshStatus();
			RecoveryFoodOperation.ResultCode rc =
				RecoveryFoodOperation.ResultCode.getResultOfValue(resultApiCode);
			switch (rc) {
			case UNLESS_TICKET:
				createDecorationDialog(this, rc.tag, rc.title, rc.msg, true);
				break;
			default:
				// The success message is formatted with the user's maximum food count.
				if (rc == RecoveryFoodOperation.ResultCode.SUCCESS) {
					Resources res = getActivity().getApplicationContext().getResources();
					int foodsMax = UserManager.getInstance().getUserProperty().getFoodsMax();
					String msg = res.getString(rc.msg, foodsMax);
					createDecorationDialog(this, rc.tag, rc.title, msg, false);
				} else {
					// Other result codes reuse this fragment's TAG as the dialog tag.
					createDecorationDialog(this, TAG, rc.title, rc.msg, false);
				}
				break;
			}
		}
	}

	// KeyEventCallbackインタフェースの実装
	@Override
	public boolean onBackClicked() {
		// Unlike dispatchKeyEvent, this calls onBack without checking inAnimate, and it always
		// reports the key as handled.
		onBack();
		return true;
	}

	// KeyEventCallbackインタフェースの実装
	@Override
	public boolean onHomeClicked(MyFragment.KeyEventEndCallback cb) {
		// Home is not handled here.
		return false;
	}

	// KeyEventCallbackインタフェースの実装
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is consumed on both key-down and key-up while the fragment is attached.
		// Only key-down outside an animation calls onBack, so one press closes the fragment once.
		if (!isDetached() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && !inAnimate) {
				onBack();
			}
			return true;
		}
		return false;
	}
}
