/*
 * Shows the daily login bonus. An OpenGL scene run by LoginPresentManager lets the player pick a
 * present. The choice is then sent to the server, and the fragment switches to a plain view that
 * shows the next bonus and a close button. The sizes of the background frames depend on whether
 * the next present is a campaign. While attached to HomeActivity the fragment receives key events
 * and consumes back and search, so the close button is the way out.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyActivity;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDecorationDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ViewIds;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.home.view.LoginBonusView;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.login_present.LoginPresentManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.login_present.LoginPresentRenderer;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLoginPresent;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class LoginPresentFragment extends GLFragment implements View.OnClickListener, MyFragment.KeyEventCallback {
	static final String TAG = LoginPresentFragment.class.getSimpleName();
	/**
	 * Tag of the "already received" dialog.
	 */
	private static final String TAG_RECEIVED = TAG + "RECEIVED";
	
	private static final boolean IS_LOG = false;
	
	private static final int BASE_LEFT_X = 0;
	/**
	 * The campaign layout starts 70 px higher (112 instead of 182) to make room for a middle frame
	 * that is 168 px taller.
	 */
	private static final int BASE_TOP_Y = 182;
	private static final int BASE_CP_TOP_Y = 112;

	static final int TYPE_SELECT = 0;
	static final int TYPE_NEXT = 1;


	
	private SceneManager	mLoginPresentManager;
	/**
	 * Id of today's present; it stays 0 when UserManager has none.
	 */
	private int mMasterLoginPresentId;
	private int mSelectId;

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		
		// Key events are taken only inside HomeActivity; onDetach clears the registration again.
		if (act instanceof HomeActivity)
			((MyActivity) act).setKeyEventCallback(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		Context context = inflater.getContext();
		GLActivity activity = (GLActivity)getActivity();
		View view = inflater.inflate(R.layout.fragment_login_bonus, container, false);
		view.setId(ViewIds.FRAGMENT_LOGIN_BONUS);
		setViewId(ViewIds.FRAGMENT_LOGIN_BONUS);

		// フレーム寸法
		UserManager userMan = UserManager.getInstance();
		MasterLoginPresent mlp_today = userMan.getLoginPresentToday();
		if (mlp_today != null)
			mMasterLoginPresentId = mlp_today.getId();
		MasterLoginPresent mlp_next = userMan.getLoginPresentNext(); 
		boolean IS_CAMPAIGN_NEXT = mlp_next != null ? mlp_next.isCampaign() : false;
		// Worked numbers: with a campaign next, the middle is 668 high, the top is at 112 and the
		// bottom piece at 112+60+668=840; otherwise the middle is 500 high, the top at 182 and the
		// bottom at 742.
		final int middleHeight = IS_CAMPAIGN_NEXT ? 500 + 168 : 500;
		final int topY = IS_CAMPAIGN_NEXT ? BASE_CP_TOP_Y : BASE_TOP_Y;
		SetLayoutParam(view.findViewById(R.id.login_bonus_bg_top), 600, 60, BASE_LEFT_X, topY);
		SetLayoutParam(view.findViewById(R.id.login_bonus_bg_middle), 600, middleHeight, BASE_LEFT_X, topY + 60);
		SetLayoutParam(view.findViewById(R.id.login_bonus_bg_under), 600, 60, BASE_LEFT_X, topY + 60 + middleHeight);
		// 両フレーム共通
		SetLayoutParam(view.findViewById(R.id.next_layout), 600, 900);
		SetLayoutParam(view.findViewById(R.id.close_button), 260, 96);
		SetLayoutParam(view.findViewById(R.id.next_button_layout), 348, 184, 0, 0);
		SetLayoutParam(view.findViewById(R.id.bonus_view), 600, 788,
				0, -20);

		// Only the close button is added to mButtons, and this fragment handles its touches and
		// clicks.
		View v = view.findViewById(R.id.close_button);
		if (v != null) {
			mButtons.add(v);
		}
		
		mButtons.setOnTouchListener(this);
		mButtons.setOnClickListener(this);
		
		// Loaded once and cached under its resource id; setupGetView fetches it from the cache
		// under the same id.
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_loginbonus_next_open);
		mAnimations.addAnimation(R.anim.anim_loginbonus_next_open, anim);
		
		// presentEnd fires when the player finishes choosing in the GL scene; the chosen id is
		// kept and sent to the server.
		mLoginPresentManager = new LoginPresentManager(context, new LoginPresentManager.Callback() {
			@Override
			public void presentEnd(int selectId) {
				mSelectId = selectId;
				setRestSelectPresent();
			}
		});
		LoginPresentRenderer renderer = new LoginPresentRenderer(activity, mLoginPresentManager);
		setRenderer(renderer, true);
		
		GLSurfaceView glsv = getGlView();
		if (glsv != null) {
			// setZOrderOnTop draws the GL surface above the window, so the scene shows over the
			// bonus frames inside gl_frame.
			glsv.setZOrderOnTop(true);
			FrameLayout frame = (FrameLayout)view.findViewById(R.id.gl_frame);
			frame.addView(glsv);
		}

		return view;
	}
	
	private void setupGetView(View view) {
		View bv = view.findViewById(R.id.bonus_view);
		if (bv != null) {
			LoginBonusView lbv = (LoginBonusView) bv;
			lbv.setBonusNext(UserManager.getInstance().getLoginPresentNext());
			lbv.setDispKind(2);
			bv.setVisibility(View.VISIBLE);
		}
		
		view.findViewById(R.id.next_frame).setVisibility(View.VISIBLE);
		view.findViewById(R.id.next_layout).setVisibility(View.VISIBLE);

		view.findViewById(R.id.close_button).setVisibility(View.VISIBLE);

		Animation anim = mAnimations.getAnimation(R.anim.anim_loginbonus_next_open);
		View v = view.findViewById(R.id.next_layout);
		// The animation and the sound play only while the fragment is added and not detached.
		if (anim != null && v != null
				&& isAdded() && !isDetached()) {
			v.startAnimation(anim);
			v.setVisibility(View.VISIBLE);
			
			SoundManager.getInstance().playSe(SoundManager.Se.GET_RARE_ITEM);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// setGetView may already have released and nulled the manager.
		if (mLoginPresentManager != null) {
			mLoginPresentManager.release();
			mLoginPresentManager = null;
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();

		Activity act = getActivity();
		if (act instanceof HomeActivity)
			((MyActivity) act).setKeyEventCallback(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_button:
			back();
			break;
		}
	}

	/**
	 * The request is queued through UserManager and then run. resultCode is the transport result
	 * and getResultApiCode is the server's code. Code 0 shows the next-bonus view, 1 shows a
	 * dialog first, and other codes show an error dialog and then the view. A transport failure
	 * offers a retry that resends the same ids.
	 */
	private void setRestSelectPresent() {
		final Activity act = getActivity();
		Context context = act.getApplicationContext();
		UserManager userMan = UserManager.getInstance();
		final RestManager restMan = RestManager.getInstance();
		userMan.setRestLoginPresent(context, restMan, mMasterLoginPresentId, mSelectId);
		
		restMan.start(new IRestManagerCallback() {
			@Override
			public void complete(int resultCode) {
				int code = restMan.getResultApiCode();
				if (resultCode == 0) {
					switch (code) {
					case 0:				// 0(受け取りOK)
						setGetView();
						break;
					case 1:		// 1(受け取り済み)
						MyDialogCreator mCreator = MyDialogCreator.getInstance();
						MyDecorationDialogFragment df = mCreator.createDecorationDialog(LoginPresentFragment.this, TAG_RECEIVED, 0,
								"ログインボーナスを受け取り済みです", false);
						if (df != null) {
							df.setCallbacks(new MyDialogCallbacks() {
								@Override
								public void onDialogCancelled(String tag, Bundle args) {}

								@Override
								public void onDialogClicked(String tag, Bundle args, int which,
										boolean isChecked) {
									setGetView();
								}
							});
						}
						break;
					default:									// ? (その他エラー)
						RestManager.getInstance().showErrorDialog(code);
						setGetView();
						break;
					}
				} else {
					RestManager.showRetryDialog(act, new MyDialogCallbacks() {
						@Override
						public void onDialogCancelled(String tag, Bundle args) {}
						
						@Override
						public void onDialogClicked(String tag, Bundle args, int which,
								boolean isChecked) {
							setRestSelectPresent();
						}
					});
				}
			}
		});
	}
	
	/**
	 * Releases the GL scene, hides and empties gl_frame, then shows the next-bonus view; the view
	 * steps are skipped once the fragment's view is gone.
	 */
	private void setGetView() {
		if (mLoginPresentManager != null) {
			mLoginPresentManager.release();
			mLoginPresentManager = null;
		}
		
		View rv = getView();
		if (rv != null) {
			View glf = rv.findViewById(R.id.gl_frame);
			glf.setVisibility(View.GONE);
			((FrameLayout)glf).removeAllViewsInLayout();
			
			setupGetView(rv);
			
			rv.invalidate();
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Touches reach the GL scene only until setGetView releases it.
		if (mLoginPresentManager != null) 
			mLoginPresentManager.onTouchEvent(event);

		return super.onTouch(v, event);
	}
	
	@Override
	public boolean onBackClicked() {
		return false;
	}

	@Override
	public boolean onHomeClicked(MyFragment.KeyEventEndCallback cb) {
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		final int keyCode = event.getKeyCode();
		// Returns true for search and back and false for every other key.
		return KeyEvent.KEYCODE_SEARCH == keyCode
			|| KeyEvent.KEYCODE_BACK == keyCode;
	}
}
