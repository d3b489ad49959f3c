/*
 * Shows a battle result screen with a header and an animated content area, whose entry animation
 * plays on the first resume after the caller asks for it. onCreateView inflates and sizes the
 * views and builds the layout animation once. onResume reads a boolean from the fragment arguments
 * and, when it is set, attaches the animation and clears the flag. onDestroyView drops the view
 * references so that onCreateView can rebuild them.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpCmnResultHeader;

/**
 * パターン共通のバトル結果フラグメント
 */
public class PvpCmnResultFragment extends MyFragment {
	static final int LAYOUT_ID = R.layout.fragment_pvp_cmn_result;
	
	public static final String TAG = PvpCmnResultFragment.class.getSimpleName();

	protected PvpCmnResultHeader mHeader;
	protected LinearLayout mInternalWrapper;	// <fragment>外包
	private LayoutAnimationController mLAController;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MyLog.DebugLog(TAG, "#onCreateView");

		View v = inflater.inflate(R.layout.fragment_pvp_cmn_result, null);
		
		mHeader = (PvpCmnResultHeader)v.findViewById(R.id.header);
		setLayoutParams(mHeader, 612, 100, 0, 110, 0, 0, null);
		
		RelativeLayout animLayout = (RelativeLayout)v.findViewById(R.id.animation_layout);
		setLayoutParams(animLayout, 600, -1);
		
		mInternalWrapper = (LinearLayout)v.findViewById(R.id.internalWrapper);

		// Motion event splitting only exists from API 11. Turning it off stops simultaneous
		// touches from being split across different children of the wrapper.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mInternalWrapper.setMotionEventSplittingEnabled(false);
		}

		Animation anim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.anim_list_open);
		mLAController = new LayoutAnimationController(anim);
		
		setHomeButtonsState(true, true, false, false);
		
		return v;
	}

	@Override
	public void onResume() {
	    super.onResume();

	    MyLog.DebugLog(TAG, "#onResume");

	    Bundle args = getArguments();
	    // Arguments must be set, because the bundle is used without a null check. A missing key
	    // counts as false.
	    boolean is_play_animation = args.getBoolean("bundle_key_pvp_is_play_animation", false);
	    MyLog.DebugLog(TAG, "is_play_animation[" + is_play_animation + "]");
	    
		if (is_play_animation) {
	    	RelativeLayout animLayout = (RelativeLayout)this.getView().findViewById(R.id.animation_layout);
	    	animLayout.setLayoutAnimation(mLAController);
	    	// The flag is cleared in the same arguments bundle, so later resumes, such as a return
	    	// from another screen, show the content without replaying the animation.
	    	args.putBoolean("bundle_key_pvp_is_play_animation", false);
	    }
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		MyLog.DebugLog(TAG, "#onDestroyView");
		
		// Clearing these lets the destroyed view hierarchy be collected while the fragment
		// instance lives on. All three are recreated in onCreateView.
		mLAController = null;
		mHeader = null;
		mInternalWrapper = null;
	}
}
