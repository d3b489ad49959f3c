/*
 * An activity base that paints a cached background image on the window and runs two shared
 * buttons, back and home, which slide in and out with animations. setupCmnButton must run after
 * the layout holding both buttons is in place and before setVisibility or setCmnButtonAndMask,
 * because those methods read the button list and the four animations it fills. Each in-animation
 * shows its button at start and enables it at the end. Each out-animation disables its button at
 * start and hides it at the end. Turning the mask on dims the background with a shared colour
 * filter, and onDestroy releases the drawable, animations and buttons.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

public class GLSubGameActivity extends GLActivity {
	private static final String TAG = "GLSubGameActivity";
	private static final boolean IS_LOG = false;

	protected final Buttons mButtons = new Buttons();
	private Animation mInLeftAnim;
	private Animation mOutLeftAnim;
	private Animation mInRightAnim;
	private Animation mOutRightAnim;

	private BitmapDrawable mBgDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The background is only loaded when the activity is not already finishing; otherwise
		// mBgDrawable stays null.
		if (!isFinishing()) {
			final BitmapDrawable drawable = ImageCache.getInstance().getBitmapDrawable(R.drawable.bg_defense01);
			getWindow().setBackgroundDrawable(drawable);
			// Kept so setCmnButtonAndMask can later add or clear the dimming filter on the same
			// drawable the window shows.
			mBgDrawable = drawable;
		}
	}

	/**
	 * 共通ボタンの設定
	 */
	protected final void setupCmnButton() {
		final Button btnBack = (Button)findViewById(R.id.button_back);
		final Button btnHome = (Button)findViewById(R.id.button_home);
		setLayoutParams(btnBack, 100, 100, 20, 0, 0, 20, null);
		setLayoutParams(btnHome, 100, 100,  0, 0, 20, 20, null);

		// Both buttons start GONE, so the first request to show one sees it as not visible and
		// plays its in-animation.
		btnBack.setVisibility(View.GONE);
		btnHome.setVisibility(View.GONE);
		// Clearing first means the list holds only these two buttons, even if this method runs
		// more than once.
		mButtons.clear();
		mButtons.add(btnBack);
		mButtons.add(btnHome);

		final Context context = getApplicationContext();
		mInLeftAnim = AnimationUtils.loadAnimation(context, R.anim.anim_bt_in_from_left_fillafter);
		// The listeners look up their button in mButtons when they are created, so the buttons
		// must be added above before this point.
		mInLeftAnim.setAnimationListener(createInButtonAnimationListener(R.id.button_back));
		mOutLeftAnim = AnimationUtils.loadAnimation(context, R.anim.anim_bt_out_to_left_fillafter);
		mOutLeftAnim.setAnimationListener(createOutButtonAnimationListener(R.id.button_back));

		mInRightAnim = AnimationUtils.loadAnimation(context, R.anim.anim_bt_in_from_right_fillafter);
		mInRightAnim.setAnimationListener(createInButtonAnimationListener(R.id.button_home));
		mOutRightAnim = AnimationUtils.loadAnimation(context, R.anim.anim_bt_out_to_right_fillafter);
		mOutRightAnim.setAnimationListener(createOutButtonAnimationListener(R.id.button_home));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mBgDrawable = null;
		Utility.cleanupAnimation(mInLeftAnim);
		mInLeftAnim = null;
		Utility.cleanupAnimation(mOutLeftAnim);
		mOutLeftAnim = null;
		Utility.cleanupAnimation(mInRightAnim);
		mInRightAnim = null;
		Utility.cleanupAnimation(mOutRightAnim);
		mOutRightAnim = null;
		mButtons.clear();
	}

	/**
	 * Returns a listener bound to the button found at creation time; if the id is not in mButtons,
	 * the listener does nothing.
	 */
	private final Animation.AnimationListener createInButtonAnimationListener(int btn_id) {
		final Button btn = (Button)mButtons.getButton(btn_id);
		return new Animation.AnimationListener() {
	        public void onAnimationStart(Animation anim) {
	        	if (btn != null) {
	        		btn.setVisibility(View.VISIBLE);
	        	}
	        }

	        @Override
	        public void onAnimationRepeat(Animation animation) {
	        }

	        @Override
	        public void onAnimationEnd(Animation animation) {
	        	if (btn != null) {
	        		btn.setEnabled(true);
	        	}
	        }
	    };
	}

	private final Animation.AnimationListener createOutButtonAnimationListener(int btn_id) {
		final Button btn = (Button)mButtons.getButton(btn_id);
		return new Animation.AnimationListener() {
	        public void onAnimationStart(Animation anim) {
	        	if (btn != null) {
	        		btn.setEnabled(false);
	        	}
	        }

	        @Override
	        public void onAnimationRepeat(Animation animation) {
	        }

	        // Once the button is hidden, clearAnimation detaches the finished animation from the
	        // view.
	        @Override
	        public void onAnimationEnd(Animation animation) {
	        	if (btn != null) {
	        		btn.setVisibility(View.GONE);
	        		btn.clearAnimation();
	        	}
	        }
	    };
	}

	/**
	 * 戻る/ホームボタン表示設定
	 * @param btnBack 戻るボタンを表示する場合、true
	 * @param btnHome ホームボタンを表示する場合、true
	 */
	public void setVisibility(boolean btnBack, boolean btnHome) {
		// The mask is on whenever at least one button is shown. For example, (true, false) dims
		// the background, slides back in and slides home out if it is visible.
		setCmnButtonAndMask(btnBack || btnHome, btnBack, btnHome);
	}

	/**
	 * 共通ボタン及びマスクの設定
	 * @param isMask    マスク設定(true=有効化)
	 */
	public void setCmnButtonAndMask(boolean isMask) {
		setCmnButtonAndMask(isMask, isMask, isMask);
	}

	/**
	 * The matrix scales red, green and blue by 0.6 and keeps alpha, so a pixel (200, 100, 50)
	 * becomes (120, 60, 30).
	 */
	private static final ColorMatrixColorFilter sCmBright;
	static {
		ColorMatrix cm = new ColorMatrix();
		cm.reset();
		float[] matrix = new float[] {
			0.6f,0,0,0,0,
			0,0.6f,0,0,0,
			0,0,0.6f,0,0,
			0,0,0,1,0};
		cm.set(matrix);
		sCmBright = new ColorMatrixColorFilter(cm);
	}

	/**
	 * 共通ボタン及びマスクの設定
	 * @param maskBt true=マスク設定
	 * @param enableBack 戻るボタン
	 * @param enableHome ホームボタン
	 */
	public void setCmnButtonAndMask(boolean maskBt, boolean enableBack, boolean enableHome) {
		// Any exception, including one from mBgDrawable being null when onCreate skipped loading
		// it, is printed and ends the update at that point.
		try{
			if (maskBt) {
				mBgDrawable.setColorFilter(sCmBright);
			} else {
				mBgDrawable.clearColorFilter();
			}
	
			final Button btBack = (Button)mButtons.getButton(R.id.button_back);
			if(btBack != null){
				// Clearing any running animation first means the choice below rests only on the
				// view's current visibility.
				btBack.clearAnimation();
				setCmnButtonVisibility(btBack, enableBack, mInLeftAnim, mOutLeftAnim);
			}
	
			final Button btHome = (Button)mButtons.getButton(R.id.button_home);
			if(btHome != null) {
				btHome.clearAnimation();
				setCmnButtonVisibility(btHome, enableHome, mInRightAnim, mOutRightAnim);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	

	}

	/**
	 * An in-animation starts only if the view is not visible and an out-animation only if it is,
	 * so repeating the same request does not restart an animation.
	 */
	private final void setCmnButtonVisibility(View v, boolean isEnable, Animation animIn, Animation animOut) {
		final int visibility = v.getVisibility();
		if (isEnable) {
			if (visibility != View.VISIBLE) {
				v.startAnimation(animIn);
			}
		} else {
			if (visibility == View.VISIBLE) {
				v.startAnimation(animOut);
			}
		}
	}

	public void finishActivity() {}

	/**
	 * 戻る/ホームボタン の有効/無効 設定
	 * @param backEnable... boolean
	 * @param homeEnable... boolean
	 */
	public void setEnabled(boolean backEnable, boolean homeEnable) {
		mButtons.setEnabled(backEnable, R.id.button_back);
		mButtons.setMask(!backEnable, R.id.button_back);
		mButtons.setEnabled(homeEnable, R.id.button_home);
		mButtons.setMask(!homeEnable, R.id.button_home);
	}
}
