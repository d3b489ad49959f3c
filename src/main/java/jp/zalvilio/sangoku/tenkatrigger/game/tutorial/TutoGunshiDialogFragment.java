/*
 * Shows a tutorial sequence in a full-screen dialog with a transparent background: an array of
 * DispInfo steps is walked one index at a time, and each step picks a balloon message, image,
 * navigation frame or manga page and a pose for the advisor figure. Steps advance on a next-button
 * click, when a shadow fade animation ends, or when a delayed handler message for a navigation
 * frame arrives. Once the index passes the end, the advisor slides out if visible, the
 * ITutoDispInfo callback runs and the dialog is dismissed. onDismiss then releases views and
 * reports the tutorial id to the host Callback. setTutorialDispInfo must run before
 * onCreateDialog, which shows the first step.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoGunshiDialogView;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoNavigationView;

/**
 * The fragment is its own click, key and animation listener, so button taps, key presses and the
 * ends of the four loaded animations all lead back into the step sequence.
 */
public class TutoGunshiDialogFragment extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener, Animation.AnimationListener {
	public static final String TAG = TutoGunshiDialogFragment.class.getSimpleName();
	/**
	 * Host contract resolved in onCreateDialog, from the target fragment first and otherwise from
	 * the activity; it is called from onDismiss with the id given to setTutorialId.
	 */
	public interface Callback {
		void onDialogClose(int tutorial_id);
	}

	private static final boolean IS_LOG = false;

	//获取地图图片需要
	private Bitmap mMapBg;

	/**
	 * Called by finishInfo when the steps run out, before the dismiss; the reference is cleared
	 * after the call, so it fires at most once.
	 */
	public interface ITutoDispInfo {
		void endDispInfo();
	}
	/**
	 * One tutorial step: type selects the branch in updateInfo, emotion the advisor image, effect
	 * the shadow animation, and the geometry fields place the navigation frame or size the manga
	 * image.
	 */
	public static class DispInfo {
		public static final int TYPE_NONE             = 0;  // none
		public static final int TYPE_MESSAGE          = 1;  // message
		public static final int TYPE_IMAGE            = 2;  // image
		public static final int TYPE_GUNSHI_ONLY      = 3;  // gunshi only
		public static final int TYPE_NAVIGATION_FRAME = 4;  // navigation frame
		public static final int TYPE_MANGA            = 5;  // 漫画

		public static final int FX_TYPE_NONE     = 0;  // none
		public static final int FX_TYPE_FADE_IN  = 1;  // フェードイン
		/**
		 * onClick reads this from the button tag: the click plays the shadow fade-out, and the
		 * step advances only when that animation ends.
		 */
		public static final int FX_TYPE_FADE_OUT = 2;  // フェードイン後、２回目クリックで退場

		/**
		 * Anchor values are passed unchanged to TutoNavigationView.setParams; nothing in this
		 * class branches on them.
		 */
		public static final int ANCHOR_CENTER    = 0x02;
		public static final int ANCHOR_TOP       = 0x01;
		public static final int ANCHOR_BOTTOM    = 0x03;
		public static final int ANCHOR_VIEW      = 0x04;

		private short		type;
		private short		emotion; 
		/**
		 * For TYPE_MESSAGE with a positive stringId this is the format argument, otherwise it is
		 * the text itself; TYPE_NONE and TYPE_IMAGE pass it to setImage.
		 */
		private String		str;
		/**
		 * A string resource for TYPE_MESSAGE but a drawable resource for TYPE_MANGA; for any type,
		 * the value tuto_dialog_bg_map also switches the background to the map image.
		 */
		private int			stringId;
		private int 		effect;
		private int         anchor;
		/**
		 * A base_y of -1 or -2 is replaced in getBase_y with a button position from
		 * TutorialManager; other values are used as given.
		 */
		private int         base_x;
		private int         base_y;
		private int			frame_w;
		private int         frame_h;
		/**
		 * Zero or less makes updateInfo fall back to NAVIGATION_FRAME_TIME.
		 */
		private long        mShowTime;  // この時間後、次へ
		/**
		 * When true, a navigation-frame step does not slide the advisor in; it does not hide an
		 * advisor that is already visible.
		 */
		private boolean     mbGunshiDisapper;
		
		public DispInfo(int emotion, int type, String _str) {
			setDispInfo(emotion, type, _str, 0, 0);
		}
		public DispInfo(int emotion, int type, String _str, int fx_type) {
			setDispInfo(emotion, type, _str, 0, fx_type);
		}
		public DispInfo(int emotion, int type, int stringId) {
			setDispInfo(emotion, type, null, stringId, 0);
		}
		public DispInfo(int emotion, int type, int stringId, int fx_type) {
			setDispInfo(emotion, type, null, stringId, fx_type);
		}
		/**
		 * Leaves effect at FX_TYPE_NONE and str null; it suits TYPE_MANGA, where stringId holds
		 * the drawable and the frame size becomes the image size.
		 */
		public DispInfo(int emotion, int type, int _stringId, int _frame_w, int _frame_h) {
			this.emotion = (short)emotion;
			this.type = (short)type;
			this.stringId = _stringId;
			this.frame_w = _frame_w;
			this.frame_h = _frame_h;
		}
		public DispInfo(int emotion, int type,int anch, int _base_x, int _base_y, int _frame_w, int _frame_h) {
			this.anchor = anch;
			this.emotion = (short)emotion;
			this.type = (short)type;
			this.base_x = _base_x;
			this.base_y = _base_y;
			this.frame_w = _frame_w;
			this.frame_h = _frame_h;
		}
		/**
		 * The only constructor that sets show time and the advisor flag. The others leave them at
		 * 0 and false, so a navigation frame built with them waits NAVIGATION_FRAME_TIME and
		 * slides the advisor in.
		 */
		public DispInfo(int emotion, int type,int anch, long showtime, boolean gunshiDisapper, int _base_x, int _base_y, int _frame_w, int _frame_h) {
			this.anchor = anch;
			this.emotion = (short)emotion;
			this.type = (short)type;
			this.base_x = _base_x;
			this.base_y = _base_y;
			this.frame_w = _frame_w;
			this.frame_h = _frame_h;
			this.mShowTime = showtime;
			this.mbGunshiDisapper = gunshiDisapper;
		}
		
		/**
		 * Shared by the four text constructors; anchor, position and frame size keep their zero
		 * defaults.
		 */
		private void setDispInfo(int emotion, int type, String _str, int _stringId, int _fx_type) {
			this.emotion = (short)emotion;
			this.type = (short)type;
			this.str = _str;
			stringId = _stringId;
			effect = _fx_type;
		}
		public short getEmotion() {
			return emotion;
		}
		public void setShowTime(long _showtime) {
			mShowTime = _showtime;
		}
		public boolean getGunshiDisappear() {
			return mbGunshiDisapper;
		}
		public long getShowTime() {
			return mShowTime;
		}
		public void setEmotion(int emotion) {
			this.emotion = (short)emotion;
		}
		public short getType() {
			return type;
		}
		public void setType(int type) {
			this.type = (short)type;
		}
		public String getStr() {
			return str;
		}
		public void setStr(String str) {
			this.str = str;
		}
		public int getStringId() {
			return stringId;
		}
		public void setStringId(int stringId) {
			this.stringId = stringId;
		}
		public int getAnchor() {
			return anchor;
		}

		public int getBase_x() {
			return base_x;
		}

		public int getBase_y() {
			return base_y;
		}
		public void setBase_y(int y) {
			this.base_y = y;
		}
		public int getFrame_w() {
			return frame_w;
		}

		public int getFrame_h() {
			return frame_h;
		}
	}
	
	/**
	 * Default delay, in milliseconds, before a navigation-frame step advances on its own.
	 */
	private static final long NAVIGATION_FRAME_TIME = 1500;
	public static final long NAVIGATION_FUKU_FRAME_TIME = 1800;

	/**
	 * Advisor sizes in unscaled units that setGunshiImg multiplies by the display scale; the down
	 * pose uses the wider pair.
	 */
	private static final int GUNSHI_H = 170;
	private static final int GUNSHI_W = 140;
	private static final int GUNSHI_DOWN_H = 170;
	private static final int GUNSHI_DOWN_W = 256;
	
	/**
	 * Static, so shared by every instance: raised in onCreateDialog and lowered in onDestroyView,
	 * which lets isDialogOpen report whether any instance is open.
	 */
	static int sDialogOpenCnt = 0;
	
	static final int  RES_GUNSHI_OPEN_MOUTH  = R.drawable.img_3kgunshikun01;
	static final int  RES_GUNSHI_CLOSE_MOUTH = R.drawable.img_3kgunshikun02;
	static final int  RES_GUNSHI_SURPRISE    = R.drawable.img_3kgunshikun03;
	static final int  RES_GUNSHI_DOWN        = R.drawable.img_3kgunshikun04;
	
	/**
	 * Emotion codes matched in updateInfo; the value 1 has no branch there, so a step using it
	 * keeps the previous image.
	 */
	private static final int GUN_EMOTION_OPEN_MOUTH = 0;
	private static final int GUN_EMOTION_SURPRISE = 2;
	private static final int GUN_EMOTION_DOWN = 3;
	private static final int GUN_EMOTION_NONE = 100;  /// 表示しない
	
	private int mTutorialId;
	
	private DispInfo[]      mDispInfos;
	private ITutoDispInfo   mDispInfoCallback;
	
	private Buttons			mButtons;
	private boolean			isFinished;
	private Callback        mCallback;
	
	private Animation anim_gunshi_in;
	private Animation anim_gunshi_out;
	private Animation anim_fade_in;
	private Animation anim_fade_out;
	private TutoGunshiDialogView mTutoView;
	
	private ImageView mGunshiImg;
	private ImageView mShadowImg;
	private ImageView mBackground;
	private ImageView mBgShadow;
	private ImageView mManga;
	/**
	 * Index of the step on screen; it starts at -1 so the first setNextInfo shows index 0, and it
	 * reaches mDispInfos.length when the sequence is over.
	 */
	private int mInfoId;
	/**
	 * Applied to the balloon only in onCreateDialog, so setIsShowBalloon has effect only before
	 * the dialog is created; each later step sets the balloon by its own type.
	 */
	private boolean isShowBalloon = true;
	private TutoNavigationView mNaviView;
	private MyHandler mMyHandler;
	
	/**
	 * Accepts a Fragment or an Activity as parent; any other type, or an activity that is
	 * finishing, yields null instead of a fragment, so callers must check the result.
	 */
	public static final <T> TutoGunshiDialogFragment newInstance(T parent, DispInfo[] _dispInfos,
			ITutoDispInfo cb, int _tutorial_id) {
		Activity act = null;
		if( parent instanceof Fragment) {
			act = ((Fragment)parent).getActivity();
		} else if (parent instanceof Activity) {
			act = (Activity)parent;
		} else {
			return null;
		}
		if( act.isFinishing() ) {
			return null;
		}
		
		TutoGunshiDialogFragment df = new TutoGunshiDialogFragment();
		if (df != null ) {
			df.setTutorialDispInfo(_dispInfos, cb);
			df.setTutorialId(_tutorial_id);
		}
		return df;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		Window win = dialog.getWindow();
		// Window features must be requested before setContentView below, or the window rejects the
		// request.
		win.requestFeature(Window.FEATURE_NO_TITLE);
		// 全画面にし、背景を暗くするフラグを外す
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		win.getAttributes().windowAnimations = R.style.TutorialDialogAnimation;
		
		dialog.setContentView(R.layout.tuto_gunshi_dialog);
		dialog.setOnKeyListener(this);
		
		// With a transparent window background, the activity shows through wherever the layout
		// draws nothing.
		win.setBackgroundDrawable(new ColorDrawable(0));

		Context appCtx = getActivity().getApplicationContext();
		
		// All four animations report to this fragment, which disables the button while they run
		// and advances the sequence when a shadow fade ends.
		anim_gunshi_in = AnimationUtils.loadAnimation(appCtx, R.anim.anim_tuto_gunshi_in_from_right);
		anim_gunshi_in.setAnimationListener(this);
		anim_gunshi_out = AnimationUtils.loadAnimation(appCtx, R.anim.anim_tuto_gunshi_out_to_right);
		anim_gunshi_out.setAnimationListener(this);
		anim_fade_in = AnimationUtils.loadAnimation(appCtx, R.anim.anim_tuto_gunshi_fade_in_shadow);
		anim_fade_in.setAnimationListener(this);
		anim_fade_out = AnimationUtils.loadAnimation(appCtx, R.anim.anim_tuto_gunshi_fade_out_shadow);
		anim_fade_out.setAnimationListener(this);

		mButtons = new Buttons();
		// The target fragment wins; if neither it nor the activity implements Callback, no close
		// notification is sent.
		if( getTargetFragment() != null && getTargetFragment() instanceof Callback ) {
			mCallback = (Callback)getTargetFragment();
		}
		else if (getActivity() instanceof Callback) {
			mCallback = (Callback)getActivity();
		}
		
		ScreenManager scrMan = ScreenManager.getInstance();
		android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.width = scrMan.getDisplayWidth();
		
		float scale = scrMan.getDisplayScale();
		
		MyButton btn = (MyButton)dialog.findViewById(R.id.next_button);
		mButtons.add(btn);
		mButtons.setOnClickListener(this);
		
		mTutoView = (TutoGunshiDialogView)dialog.findViewById(R.id.balloon);
		mTutoView.setIsShowBalloon(isShowBalloon);
		//フキダシサイズセット
		int w = Math.round(620 * scale);
		int h = Math.round(490 * scale);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( w, h);
		int mrg = Math.round((scrMan.getDisplayHeight() - h)*0.5f);
		
		lp.topMargin = mrg;
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mTutoView.setLayoutParams(lp);
		
	    //軍師サイズセット
		w =  Math.round(GUNSHI_W * scale);
		h =  Math.round(GUNSHI_H * scale);
		mGunshiImg = (ImageView)dialog.findViewById(R.id.gunshi_img);
		//軍師位置セット
		lp = new RelativeLayout.LayoutParams( w, h);
		// The advisor's top sits 120 scaled units below the screen middle, with its right edge
		// aligned to the balloon; it stays invisible until the slide-in animation starts.
		mrg =  Math.round(scrMan.getDisplayHeight() * 0.5f) + Math.round(120 * scale);
		lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.balloon);
		lp.topMargin = mrg;
		mGunshiImg.setLayoutParams(lp);
		mGunshiImg.setVisibility(View.INVISIBLE);
		
		
		mShadowImg = (ImageView)dialog.findViewById(R.id.shadow_img);
		mBackground = (ImageView) dialog.findViewById(R.id.background);
		mBgShadow = (ImageView) dialog.findViewById(R.id.bg_shadow);
		mNaviView = (TutoNavigationView) dialog.findViewById(R.id.navigation_view);
		mNaviView.setVisibility(View.INVISIBLE);
		
		mManga = (ImageView)dialog.findViewById(R.id.manga_img);
		mManga.setVisibility(View.INVISIBLE);
		
		// Only a first step with FX_TYPE_FADE_IN starts with the shadow visible; every other
		// effect starts with it hidden.
		if(mDispInfos != null && mDispInfos[0] != null) {
			switch (
					mDispInfos[0].effect
			) {
			case DispInfo.FX_TYPE_FADE_IN:
				mShadowImg.setVisibility(View.VISIBLE);
				break;
			case DispInfo.FX_TYPE_FADE_OUT:
			case DispInfo.FX_TYPE_NONE:
			default:
				mShadowImg.setVisibility(View.INVISIBLE);
				break;
			}
			// Resetting to -1 makes the following setNextInfo show step 0.
			mInfoId = -1;
			setNextInfo();
		}
		
		// onDismiss clears the flag, and onDestroyView lowers the counter.
		TutorialManager.getInstance().setDialogShown(true);
		sDialogOpenCnt++;
		
		// This runs after the first step is shown. If that step is a navigation frame, updateInfo
		// has already made its own handler, and that handler still delivers its pending message.
		mMyHandler = new MyHandler(this);
		return dialog;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The top of the activity's visible display frame is taken as the status bar height and
		// handed to the navigation view.
		Activity act = getActivity();
		Window w = act.getWindow();
		Rect rect = new Rect();
		w.getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		mNaviView.setStatusBarHeight(statusBarHeight);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		sDialogOpenCnt--;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Releases views, animations and buttons, then clears the dialog-shown flag and notifies
		// the host. Because mButtons becomes null, a late handler message makes updateInfo return
		// early.
		super.onDismiss(dialog);
		Utility.cleanupView(mGunshiImg);
		mGunshiImg = null;
		Utility.cleanupView(mShadowImg);
		mShadowImg = null;
		Utility.cleanupView(mBackground);
		mBackground = null;
		Utility.cleanupView(mBgShadow);
		mBgShadow = null;
		
		mMyHandler = null;
		if (mMapBg != null) {
			if (mMapBg.isRecycled()) {
				mMapBg.recycle();
			}
			mMapBg = null;
		}
		
		Utility.cleanupAnimation(anim_gunshi_in);
		anim_gunshi_in = null;

		Utility.cleanupAnimation(anim_gunshi_out);
		anim_gunshi_out = null;
		Utility.cleanupAnimation(anim_fade_in);
		anim_fade_in = null;
		Utility.cleanupAnimation(anim_fade_out);
		anim_fade_out = null;
		
		if(mButtons != null) {
			mButtons.release();
			mButtons.clear();
			mButtons = null;
		}
		
		Utility.cleanupView(mTutoView);
		mTutoView = null;
		
		TutorialManager.getInstance().setDialogShown(false);
		
		// mCallback is cleared after the call, so a second dismiss does not report the id again.
		if( mCallback != null ) {
			mCallback.onDialogClose(mTutorialId);
			mCallback = null;
		}
		
		isFinished = true;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.next_button:
			// The tag is the current DispInfo, stored by updateInfo. On a fade-out step the click
			// only starts the shadow fade, and onAnimationEnd then moves on.
			if(v.getTag() != null){
				int fx_id = DispInfo.FX_TYPE_NONE;
				if( v.getTag() instanceof DispInfo ) {
					fx_id = ((DispInfo)v.getTag()).effect;
				}
				if (fx_id == DispInfo.FX_TYPE_FADE_OUT) {
					fadeOutShadow();
					return;
				}
			}
			// true means the index moved past the last step; the button is disabled so repeated
			// taps cannot start finishInfo twice.
			boolean bRes = setNextInfo();
			if (bRes) {
				v.setEnabled(false);
				finishInfo();
			}
			break;
		default:
			break;
		}	
	}
	
	/**
	 * Ends the sequence. If the advisor is hidden, or the animations were already released, the
	 * callback and dismiss happen at once; otherwise they wait for the advisor to slide out.
	 */
	private void finishInfo() {
		if (anim_gunshi_out != null) {
			if (mGunshiImg.getVisibility() == View.INVISIBLE) {
				if (mDispInfoCallback != null) {
					mDispInfoCallback.endDispInfo();
				}
				mDispInfoCallback = null;
				Dialog d = TutoGunshiDialogFragment.this.getDialog();
				if (d != null)
					d.dismiss();
			}
			else {
				// Replacing the listener means this slide-out no longer reaches the fragment's own
				// onAnimationStart and onAnimationEnd.
				anim_gunshi_out.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						if (mDispInfoCallback != null) {
							mDispInfoCallback.endDispInfo();
						}
						mDispInfoCallback = null;
						Dialog d = TutoGunshiDialogFragment.this.getDialog();
						if (d != null)
							d.dismiss();
					}
				});
				// Clearing first stops whatever animation the advisor is running before the
				// slide-out starts.
				mGunshiImg.clearAnimation();
				mGunshiImg.startAnimation(anim_gunshi_out);
			}
		}
		else {
			if (mDispInfoCallback != null) {
				mDispInfoCallback.endDispInfo();
			}
			mDispInfoCallback = null;
			Dialog d = TutoGunshiDialogFragment.this.getDialog();
			if (d != null)
				d.dismiss();
		}
	}

	private void updateInfo(DispInfo info) {
		// mButtons is null after onDismiss, so steps that arrive late are ignored.
		if( mButtons == null ) {
			return;
		}
		MyButton btn = mButtons.getMyButton(R.id.next_button);
		if (btn != null) {
			btn.setTag(info);  /// クリック時の脱出ハンドリングのため、タグに記憶する
		}
		switch( info.emotion ) {
		case GUN_EMOTION_OPEN_MOUTH:
			setGunshiImg(RES_GUNSHI_OPEN_MOUTH, GUNSHI_W, GUNSHI_H);
			break;
		case GUN_EMOTION_SURPRISE:
			setGunshiImg(RES_GUNSHI_SURPRISE, GUNSHI_W, GUNSHI_H);
			break;
		case GUN_EMOTION_DOWN:
			setGunshiImg(RES_GUNSHI_DOWN, GUNSHI_DOWN_W, GUNSHI_DOWN_H);
			break;
		case GUN_EMOTION_NONE:
			mGunshiImg.setImageBitmap(null);
			break;
		default:
			break;
		}
		
		//获取地图图片需要
		switch(info.stringId)
		{
			// A step of any type with this string id puts the map image in the background and
			// shows the bg_shadow view.
			case R.string.tuto_dialog_bg_map:		
				if(mMapBg == null)
				{
					ImageCache imageCache = ImageCache.getInstance();
					mMapBg = imageCache.getBitmap(R.drawable.bg);//获取地图图片
				}
				
				//设置地图和背景
				mBackground.setImageBitmap(mMapBg);
				mBgShadow.setVisibility(View.VISIBLE);
				break;
		}
		
		// The manga image is hidden for every step, and only the TYPE_MANGA branch shows it again.
		if (mManga != null) {
			mManga.setVisibility(View.INVISIBLE);
		}
		
		switch(info.getType()) {
		// TYPE_NONE and TYPE_IMAGE differ only in whether the balloon is drawn around the image
		// named by str.
		case DispInfo.TYPE_NONE:
			mBgShadow.setVisibility(View.VISIBLE);
			mNaviView.setVisibility(View.INVISIBLE);
			mNaviView.stop();
			mTutoView.setIsShowBalloon(false);
			mTutoView.setImage(info.getStr());
			mGunshiImg.setVisibility(View.INVISIBLE);
			break;
			
		case DispInfo.TYPE_IMAGE:
			mBgShadow.setVisibility(View.VISIBLE);
			mNaviView.setVisibility(View.INVISIBLE);
			mNaviView.stop();
			mTutoView.setIsShowBalloon(true);
			mTutoView.setImage(info.getStr());
			mGunshiImg.setVisibility(View.INVISIBLE);
			break;
		
		case DispInfo.TYPE_MESSAGE:
			mBgShadow.setVisibility(View.VISIBLE);
			mNaviView.setVisibility(View.INVISIBLE);
			mNaviView.stop();
			
			mTutoView.setIsShowBalloon(true);
			
			int stringId = info.getStringId();
			String str = null;
			// A positive id loads that string resource and uses str as its only format argument
			// when str is not empty; for example, a resource "Gold: %s" with str "50" gives "Gold:
			// 50", while an empty str calls getString with no argument. Zero or negative ids show
			// str as it is.
			if (stringId > 0) {
				str = info.getStr();
				if (str != null && str.equals("")) {
					str = null;
				}
				if (str != null) {
					str = getActivity().getResources().getString(stringId, str);
				} else {
					str = getActivity().getResources().getString(stringId);
				}
			} else {
				str = info.getStr();
			}
			mTutoView.setText(str, android.R.color.black);
			
			// The slide-in runs only while the advisor is not yet visible, so consecutive message
			// steps leave it in place; onAnimationStart makes it visible.
			if (mGunshiImg.getVisibility() != View.VISIBLE) {
				mGunshiImg.startAnimation(anim_gunshi_in);
			}
			break;
			
		case DispInfo.TYPE_GUNSHI_ONLY:
			mBgShadow.setVisibility(View.VISIBLE);
			mNaviView.setVisibility(View.INVISIBLE);
			mNaviView.stop();
			
			mTutoView.setText(null);
			mTutoView.setIsShowBalloon(false);
			if (mGunshiImg.getVisibility() != View.VISIBLE) {
				mGunshiImg.startAnimation(anim_gunshi_in);
			}
			break;
		
		case DispInfo.TYPE_NAVIGATION_FRAME:
			if (mGunshiImg.getVisibility() != View.VISIBLE && !info.mbGunshiDisapper) {
				mGunshiImg.startAnimation(anim_gunshi_in);
			}
			
			// The button stays disabled while the frame is shown; the delayed message then calls
			// showNext, which enables it again and advances.
			mButtons.setEnabled(false);
			mTutoView.setText(null);
			mTutoView.setIsShowBalloon(false);
			mBgShadow.setVisibility(View.INVISIBLE);
			if (mNaviView.getVisibility() != View.VISIBLE) {
				mNaviView.setVisibility(View.VISIBLE);
			}
			// Negative base_y values become live button positions.
			int base_y = getBase_y(info.getBase_y());
			mNaviView.setParams(info.getAnchor(), TutoNavigationView.Mode.FRAME, info.getBase_x(), base_y,info.getFrame_w(), info.getFrame_h());
			mNaviView.start();

			if (mMyHandler == null) {
				mMyHandler = new MyHandler(this);
			}
			// For example, a show time of 0 waits 1500 ms, and one of 3000 waits 3000 ms.
			long showtime = (info.getShowTime() > 0) ? info.getShowTime() : NAVIGATION_FRAME_TIME;
			mMyHandler.sendEmptyMessageDelayed(MyHandler.MSG_SHOW_NEXT, showtime);
			break;
		
		case DispInfo.TYPE_MANGA:
			if (mGunshiImg.getVisibility() == View.VISIBLE) {
				mGunshiImg.setVisibility(View.INVISIBLE);
			}
			mTutoView.setText(null);
			mTutoView.setIsShowBalloon(false);
			if (mManga != null) {
				int resId = info.stringId;  // stringId を drawable id として使う
				mManga.setImageResource(resId);
				// The step's frame size becomes the manga image's layout size.
				LayoutUtil.setLayoutParams(mManga, info.getFrame_w(), info.getFrame_h(),
						0, 0, 0, 0, null);
				
				mManga.setVisibility(View.VISIBLE);
			}
			break;
			
		default:
			break;
		}
		
		mTutoView.invalidate();
		
		// Only FX_TYPE_FADE_IN acts here, while FX_TYPE_FADE_OUT waits for a click in onClick;
		// when the fade-in ends, the next step follows without a click.
		if (info.effect > 0) {
			switch (info.effect) {
			case DispInfo.FX_TYPE_FADE_IN:
				fadeInShadow();
				break;
			default:
				break;
			}
		}
		
	}
	// 負の値はチュートリアルのボタン位置に置き換える
	int  getBase_y(int base_y){
		 // -2 maps to getTuto620ButtonY and -1 to getTuto630ButtonY; other negatives, such as -3,
		 // are returned unchanged.
		 switch(base_y){
			
		 case -2:
			 base_y = TutorialManager.getInstance().getTuto620ButtonY();
			 break;
		 case -1:
			 base_y = TutorialManager.getInstance().getTuto630ButtonY();
			 break;
		 }
		 return base_y;
	}
	/**
	 * Raises mInfoId and shows that step. It returns true only once the index has passed the last
	 * step: with 3 steps, that is the call that raises it to 3. A null array yields false, so the
	 * sequence cannot end through this path.
	 */
	private boolean setNextInfo() {
		if( mDispInfos != null ) {
			mInfoId++;
			if( mInfoId < mDispInfos.length ) {
				DispInfo info = mDispInfos[mInfoId];
				updateInfo(info);
			} else {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Scales the unscaled size by the display scale and writes it into the existing layout params;
	 * for example, the down pose of 256 by 170 at scale 2 becomes 512 by 340 px.
	 */
	void setGunshiImg(int resId, int w, int h) {
		if (mGunshiImg != null) {
			float scale = ScreenManager.getInstance().getDisplayScale();

			int scaled_w = Math.round(w * scale);
			int scaled_h = Math.round(h * scale);
			mGunshiImg.setImageResource(resId);
			mGunshiImg.getLayoutParams().width = scaled_w;
			mGunshiImg.getLayoutParams().height = scaled_h;
		}
	}
	
	/**
	 * Listeners are removed from both shadow animations before clearAnimation, so an end event
	 * fired while clearing one cannot reach onAnimationEnd and skip a step. Only the animation
	 * about to start gets this listener back.
	 */
	private void fadeInShadow() {
		if (mShadowImg != null) {
			anim_fade_in.setAnimationListener(null);
			anim_fade_out.setAnimationListener(null);

			mShadowImg.clearAnimation();
			anim_fade_in.setAnimationListener(this);
			mShadowImg.startAnimation(anim_fade_in);
		}
	}

	/**
	 * Listeners are removed as in fadeInShadow; when this fade-out ends, onAnimationEnd advances
	 * the step the click held back.
	 */
	private void fadeOutShadow() {
		if (mShadowImg != null) {
			anim_fade_in.setAnimationListener(null);
			anim_fade_out.setAnimationListener(null);
			
			mShadowImg.clearAnimation();
			anim_fade_out.setAnimationListener(this);
			mShadowImg.startAnimation(anim_fade_out);
		}
	}
	
	/**
	 * Holds the fragment weakly, so a delayed navigation message does not keep a closed fragment
	 * alive; if the fragment has been collected, the message is dropped.
	 */
	private static class MyHandler extends Handler {
		static final int MSG_SHOW_NEXT = 1;
		WeakReference<TutoGunshiDialogFragment> mDialog;
		MyHandler(TutoGunshiDialogFragment df) {
			mDialog = new WeakReference<TutoGunshiDialogFragment>(df);
		}
		@Override
		public void handleMessage(Message msg) {
			TutoGunshiDialogFragment df = mDialog.get();
			if (df != null) {
				switch (msg.what) {
				case MyHandler.MSG_SHOW_NEXT:
					df.showNext();
					return;
					
				default:
					return;
				}
			}
		}
	}
	
	/**
	 * Runs when a navigation frame's time is up: it enables the button that updateInfo disabled,
	 * then advances, finishing if no steps remain.
	 */
	void showNext() {
		if( mButtons != null ) {
			mButtons.setEnabled(true);
		}
		boolean bRes = setNextInfo();
		if (bRes) {
			finishInfo();
		}
	}
	
	/**
	 * Either shadow fade advances one step when it ends. If steps remain, or the animation was the
	 * advisor slide-in, the button is enabled again; a fade that finishes the sequence returns
	 * before that.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// animation finished
		if (animation.equals(anim_fade_out)) {
			boolean bRes = setNextInfo();
			if (bRes) {
				finishInfo();
				return;
			}
		}
		if (animation.equals(anim_fade_in)) {
			boolean bRes = setNextInfo();
			if (bRes) {
				finishInfo();
				return;
			}
		}
		if (mButtons != null) {
			mButtons.setEnabled(true);
		}
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		// Each animation reporting here disables the button until it ends. The advisor turns
		// visible as its slide-in begins, so updateInfo's visibility checks do not start it again.
		if (mButtons != null) {
			mButtons.setEnabled(false);
			if (animation.equals(anim_gunshi_in)) {
				MyLog.DebugLog(TAG, "onAnimationStart anim_gunshi_in");
				mGunshiImg.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Must be called before onCreateDialog, which reads the array to show the first step.
	 */
	public void setTutorialDispInfo(DispInfo[] _dispInfos, ITutoDispInfo cb) {
		mDispInfos = _dispInfos;
		mDispInfoCallback = cb;
	}
	
	public void setTutorialId(int _tuto_id) {
		mTutorialId = _tuto_id;
	}
	
	public void setIsShowBalloon(boolean _isShow) {
		isShowBalloon = _isShow;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back and search are consumed, so these keys cannot close the tutorial; other keys fall
		// through to default handling.
		if( KeyEvent.KEYCODE_BACK == keyCode
		 || KeyEvent.KEYCODE_SEARCH == keyCode) {
			return true;
		}
		return false;
	}
	
	/**
	 * True while any instance is between onCreateDialog and onDestroyView.
	 */
	public static boolean isDialogOpen() {
		return (sDialogOpenCnt != 0);
	}
}
