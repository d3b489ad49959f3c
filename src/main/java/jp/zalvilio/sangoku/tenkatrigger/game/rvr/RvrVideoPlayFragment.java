/*
 * Full-screen fragment that plays one movie chosen by the "rvr_video_kind_id" argument, with its
 * paired sound effect. When the movie ends or is skipped, it fades out and then pops one back step
 * or returns home, depending on "rvr_video_after_popback_onestep". onCreateView sets the path and
 * listeners, and onPrepared posts playVideo, which starts the movie, fades BGM, plays the SE and
 * stamps the start time. Completion, or a touch or key press after 200 ms, leads to videoExit,
 * then the fade, then videoExitAfter and finally exit. mIsExit and mIsPaused let onPause and
 * onResume either resume playback at the saved position or finish an interrupted fade.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.VideoView;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.ResourcesUtility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyActivity;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class RvrVideoPlayFragment extends MyFragment implements
		MyFragment.KeyEventCallback {

	private MyFragment.Callback mCallback;
	/** スキップ有効化までの時間 */
	private static final long ENABLE_SKIP_TIME = 200;

	private VideoView mVideoView;
	/** 再生開始時間 */
	private long mPlayStartTime = 0L;
	/** 一時中止フラグ */
	private boolean mIsPaused;
	/** 一時中止位置 */
	private int mPausePosition;
	/** 終了フラグ */
	private boolean mIsExit;
	/** 背景オブジェクト */
	private View mBgView;
	/** SE */
	private SoundManager.Se mSe;
	/** 再生中SEのID */
	private int mSeId;

	/**
	 * These kinds index RVR_VIDEO_TBL directly, so the table order must match them, and the
	 * argument must lie between 0 and 7 or the lookup in onCreateView throws.
	 */
	public static final int VIDEO_KIND_ENTRY_NONE = 0;
	public static final int VIDEO_KIND_ENTRY_GI = 1;
	public static final int VIDEO_KIND_ENTRY_GO = 2;
	public static final int VIDEO_KIND_ENTRY_SHOKU = 3;

	public static final int VIDEO_KIND_ATTACK = 4;
	public static final int VIDEO_KIND_DEFENSE = 5;
	public static final int VIDEO_KIND_BATTLE_WIN = 6;
	public static final int VIDEO_KIND_BATTLE_LOSE = 7;

	/** 動画情報 */
	public static final RvrVideoInfo[] RVR_VIDEO_TBL = {
			new RvrVideoInfo("movie_rvr_entry_gi", SoundManager.Se.SORTIE_CITY),
			new RvrVideoInfo("movie_rvr_entry_gi", SoundManager.Se.RVR_WAR_DECISION_REGION),
			new RvrVideoInfo("movie_rvr_entry_go", SoundManager.Se.RVR_WAR_DECISION_REGION),
			new RvrVideoInfo("movie_rvr_entry_shoku",
					SoundManager.Se.RVR_WAR_DECISION_REGION),
			new RvrVideoInfo("movie_rvr_attack", SoundManager.Se.RVR_WAR_ATTACK),
			new RvrVideoInfo("movie_rvr_defense", SoundManager.Se.RVR_WAR_DEFENSE),
			new RvrVideoInfo("movie_rvr_win", SoundManager.Se.RVR_WAR_WIN),
			new RvrVideoInfo("movie_rvr_lose", SoundManager.Se.RVR_WAR_LOSE), };

	private static final String TAG = RvrVideoPlayFragment.class
			.getSimpleName();
	private static final boolean IS_LOG = false;
	private static final int LAYOUT_ID = R.layout.fragment_rvr_video;
	private static final int VIEW_ID = 1279;

	public static class RvrVideoInfo {
		private final String video_name;
		private final SoundManager.Se se;

		public RvrVideoInfo(String name, SoundManager.Se se) {
			video_name = name;
			this.se = se;
		}

		public final String getVideo_name() {
			return video_name;
		}

		public SoundManager.Se getSe() {
			return se;
		}
	}

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		// The host activity must implement Callback, or attaching throws. The key callback is
		// registered only for RvrActivity and is cleared again in onDetach.
		if (act instanceof MyFragment.Callback) {
			mCallback = (MyFragment.Callback) act;
		} else {
			throw new ClassCastException("activity が OnLoginTabChangeListener を実装していません.");
		}
		if (act instanceof RvrActivity) {
			((MyActivity) act).setKeyEventCallback(this);
		}
	}

	// 　引数からの動画種別id(VIDEO_KIND_*)を返す.
	private int getReqVideoKind() {
		int idKind = VIDEO_KIND_ENTRY_NONE;
		Bundle args = getArguments();
		if (args != null) {
			idKind = args.getInt("rvr_video_kind_id", VIDEO_KIND_ENTRY_NONE);
		}
		return idKind;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mCallback.setVisibility(false, false);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Activity act = getActivity();
		if (act instanceof RvrActivity) {
			((MyActivity) act).setKeyEventCallback(null);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(LAYOUT_ID, container, false);
		if (VIEW_ID != View.NO_ID) {

			view.setId(VIEW_ID);
			setViewId(VIEW_ID);
		}

		view.setOnTouchListener(this);

		mBgView = view;
		View vf = view.findViewById(R.id.videoFrame);
		int w = pScreenManager.getDisplayWidth();
		vf.getLayoutParams().width = w;
		// The frame is kept at 4:3 from the display width; a width of 1080 gives a height of 810.
		vf.getLayoutParams().height = w * 480 / 640;
		VideoView videoView = (VideoView) view.findViewById(R.id.videoView);
		mVideoView = videoView;
		videoView.setVisibility(View.VISIBLE);

		// 動画ファイルを設定
		final int videoKind = this.getReqVideoKind();
		RvrVideoInfo videoInfo = RVR_VIDEO_TBL[videoKind];
		Context context = getActivity().getApplicationContext();
		final String videoName = videoInfo.getVideo_name();
		String fileName = ResourcesUtility.getVideoFilePath(context, videoName);
		ResourcesUtility.setFileReadablePermission(fileName);
		videoView.setVideoPath(fileName);

		// SEをセット
		mSe = videoInfo.getSe();

		videoView.requestFocus();
		if (!videoView.isInEditMode()) {
			// Puts the video surface above the window, except when rendered in a layout editor.
			videoView.setZOrderMediaOverlay(true);
			videoView.setZOrderOnTop(true);
		}
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The zero check stops a later prepare callback from restarting playback once
				// playVideo has stamped the start time.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						if (mPlayStartTime == 0L) {
							playVideo();
						}
					}
				});
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				videoExit();
			}
		});
		return view;
	}

	/**
	 * 動画を再生します.
	 */
	private void playVideo() {
		if (mVideoView != null) {
			mVideoView.start();
		}
		final SoundManager sMan = SoundManager.getInstance();
		sMan.bgmFadeOut(0.5f);

		// The returned id is kept so videoExitAfter can stop the SE; an id of 0 is treated as
		// none.
		mSeId = playSeSoundness(mSe);

		mPlayStartTime = System.currentTimeMillis();
		return;
	}

	/**
	 * ビデオの終了処理を行います.
	 */
	private void videoExit() {
		if (mVideoView != null) {
			// Resetting the start time disables doSkip, so the exit cannot be triggered twice.
			// mIsExit tells onPause and onResume that the fade is under way.
			mPlayStartTime = 0L;
			mIsExit = true;
			AlphaAnimation f_out = new AlphaAnimation(1.0f, 0.0f);
			f_out.setDuration(500);
			// Fill-after keeps the background transparent once the 500 ms fade ends.
			f_out.setFillAfter(true);
			f_out.setFillEnabled(true);
			f_out.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					mVideoView.setVisibility(View.INVISIBLE);
					videoStop();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The listener is removed before leaving so the animation cannot call back
					// into a finished fragment.
					f_out.setAnimationListener(null);
					videoExitAfter();
				}
			});
			mBgView.startAnimation(f_out);
			// Removing the touch listener stops further taps during the fade.
			mBgView.setOnTouchListener(null);
		}
	}

	/**
	 * 動画を終了します.
	 */
	private void videoExitAfter() {
		try {
			SoundManager sMan = SoundManager.getInstance();
			sMan.bgmFadeIn(0.1f, null);
			if (mSeId != 0) {
				stopSe(mSeId);
			}

			VideoView video = mVideoView;
			if (video != null) {
				videoStop();
				video.setOnCompletionListener(null);
				video.setOnPreparedListener(null);
				// With mVideoView null, the other video helpers become no-ops; errors here are
				// only printed.
				mVideoView = null;
			}
			exit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 動画をスキップします.
	 */
	private void videoSkip() {
		videoExit();
	}

	/**
	 * 動画を一時停止します.
	 */
	private void videoPause() {
		if (mVideoView != null) {
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				// The saved position is what videoResume seeks back to.
				mPausePosition = mVideoView.getCurrentPosition();
				mIsPaused = true;
			}
		}
	}

	/**
	 * 動画を再開します.
	 */
	private void videoResume() {
		if (mVideoView != null && !mVideoView.isPlaying() && mIsPaused) {
			mIsPaused = false;
			mVideoView.seekTo(mPausePosition);
			mVideoView.start();
		}
	}

	/**
	 * 動画を停止します.
	 */
	private void videoStop() {
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// If the fragment was paused mid-fade, onPause cancelled the animation with its listener
		// removed, so the exit is completed here instead.
		if (mIsExit) {
			videoExitAfter();
		} else {
			videoResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mIsExit) {
			Animation anm = mBgView.getAnimation();
			anm.setAnimationListener(null);
			anm.cancel();
		} else {
			videoPause();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (doSkip()) {
			return true;
		} else {
			return super.onTouch(view, event);
		}
	}

	/**
	 * 再生開始時刻からENABLE_SKIP_TIME経過後ならスキップする.
	 * 
	 * @return true:スキップする false:なにもしない
	 */
	private boolean doSkip() {
		if (0 < mPlayStartTime) {
			long cur_time = System.currentTimeMillis();
			// Skips only after more than 200 ms have passed since the start time. A start at 1000
			// and a touch at 1150 gives 150, so the touch falls through to super.onTouch.
			if (Math.abs(cur_time - mPlayStartTime) > ENABLE_SKIP_TIME) {
				videoSkip();
				return true;
			}
		}
		return false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mBgView = null;
		mCallback = null;
		mVideoView = null;
		mSe = null;
		mPlayStartTime = 0L;
	}

	@Override
	public boolean onBackClicked() {
		return false;
	}

	@Override
	public boolean onHomeClicked(KeyEventEndCallback callback) {
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		// Back and Search are always consumed, even when doSkip does nothing, so they never leave
		// the screen during the first 200 ms or during the fade.
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_SEARCH:
			doSkip();
			return true;
		default:
			return false;
		}
	}

	/**
	 * 終了します.
	 */
	private void exit() {
		boolean isPopBackOneStep = false;
		Bundle args = getArguments();
		if (args != null) {
			isPopBackOneStep = args.getBoolean(
					"rvr_video_after_popback_onestep", false);
		}
		// The flag comes from the arguments and defaults to false, which returns home.
		if (isPopBackOneStep) {
			// 履歴を一つ戻す
			this.safePopBack();
		} else {
			safeBackToHome();
		}
	}
}
