package jp.zalvilio.sangoku.tenkatrigger.game.sortie;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.VideoView;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyActivity;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameSoundUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * 出陣演出フラグメント
 * 
 * 
 */
public class SortieAnimationFragment extends MyFragment implements MyFragment.KeyEventCallback {

	private static final String TAG = SortieAnimationFragment.class.getSimpleName();
	private static final boolean IS_LOG = false;

	private static final int LAYOUT_ID = R.layout.fragment_sortie_video;
	private static final int VIEW_ID = 0x11;

	private Callback mCallback;

	private View mBgView;

	private VideoView mVideoView;

	private SoundManager.Se mSeSortie;

	private int mSeId;

	private long mPlayStartTime = 0;
	private static final long ENABLE_SKIP_TIME = 200;

	private boolean mIsPaused;

	private int mPausePosition;

	private boolean mIsExit;

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		// The host activity must implement Callback, or attaching fails here with
		// ClassCastException.
		if (!(act instanceof Callback)) {
			throw new ClassCastException("activity が OnLoginTabChangeListener を実装していません.");
		}
		mCallback = (Callback) act;
		// The key callback is registered only for HomeActivity. onDetach clears it under the same
		// check.
		if (act instanceof HomeActivity) {
			((MyActivity) act).setKeyEventCallback(this);
		}

		Bundle args = getArguments();
		int episodeId = args.getInt("episode_id", 0);
		int cityGroupId = args.getInt("city_group_id", 0);
		// The city sortie sound plays only when a city group id is set and there is no episode id.
		// Every other case plays the scenario sound, including both ids missing (0).
		if (cityGroupId != 0 && episodeId == 0) {
			mSeSortie = SoundManager.Se.SORTIE_CITY;
		}
		else {
			mSeSortie = SoundManager.Se.SORTIE_SCENARIO;
		}
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		mCallback.setVisibility(false, false);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Activity act = getActivity();
		if (act instanceof HomeActivity) {
			((MyActivity) act).setKeyEventCallback(null);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(LAYOUT_ID, container, false);
		view.setId(VIEW_ID);
		setViewId(VIEW_ID);
		view.setOnTouchListener(this);
		mBgView = view;

		String fileName = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.video_sortie_normal;
		VideoView videoView = (VideoView) view.findViewById(R.id.videoView);
		mVideoView = videoView;
		videoView.setVideoPath(fileName);
		videoView.requestFocus();
		// エディタ上では実行しない.
		if (!videoView.isInEditMode()) {
			// Both flags are set so the video surface draws above the rest of the window.
			videoView.setZOrderMediaOverlay(true);
			videoView.setZOrderOnTop(true);
		}

		// Playback, sound and the skip timer start only once the video is prepared. Until then
		// mPlayStartTime stays 0 and touches cannot skip.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (mPlayStartTime == 0) {
					playSortie();
				}
			}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				videoExit();
			}
		});

		int w = pScreenManager.getDisplayWidth();
		videoView.getLayoutParams().width = w;
		// Height keeps the 640x480 aspect ratio of the video. For example, a width of 1080 gives a
		// height of 810.
		videoView.getLayoutParams().height = (int) ((w * 480) / 640.0f);
		videoView.setVisibility(View.VISIBLE);

		return view;
	}

	private void playSortie() {
		SoundManager sndMan = SoundManager.getInstance();
		if (!sndMan.isBgmOff()) {
			sndMan.bgmFadeOut(0.5f);
		}
		mVideoView.start();
		// The sound id is kept so videoExitAfter can stop it. A value of 0 means there is nothing
		// to stop.
		mSeId = playSeSoundness(mSeSortie);

		mPlayStartTime = System.currentTimeMillis();
	}

	private void videoExit() {
		if (mVideoView != null) {
			// Resetting the start time blocks any further skip. mIsExit switches onPause and
			// onResume to the exit path.
			mPlayStartTime = 0;
			mIsExit = true;
			final AlphaAnimation f_out = new AlphaAnimation(1.0f, 0.0f);
			f_out.setDuration(500);
			f_out.setFillAfter(true);
			f_out.setFillEnabled(true);
			f_out.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					// The video is hidden and stopped as soon as the fade starts. Only the
					// background view fades.
					mVideoView.setVisibility(View.INVISIBLE);
					videoStop();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					f_out.setAnimationListener(null);
					videoExitAfter();
				}
			});

			mBgView.startAnimation(f_out);
			mBgView.setOnTouchListener(null);
		}
	}

	private void videoExitAfter() {
		try {
			// BGMを再開する
			SoundManager sndMan = SoundManager.getInstance();
			if (!sndMan.isBgmOff()) {
				Context context = getActivity().getApplicationContext();
				SoundManager.Bgm targetBgm = GameSoundUtility.selectGameBgm(context);

				// BATTLE is restarted only if it is the target and not already playing. Otherwise
				// the BGM faded out in playSortie is faded back in.
				if (targetBgm == SoundManager.Bgm.BATTLE && sndMan.getCurrentBgm() != SoundManager.Bgm.BATTLE) {
					sndMan.stop();
					sndMan.play(context, SoundManager.Bgm.BATTLE, true, 0.1f);
				}
				else {
					sndMan.bgmFadeIn(0.1f, null);
				}
			}
			if (mSeId != 0) {
				stopSe(mSeId);
			}

			final VideoView video = mVideoView;
			if (video != null) {
				videoStop();
				video.setOnCompletionListener(null);
				video.setOnPreparedListener(null);
				// With mVideoView null, the later exit, pause, resume and stop calls do nothing.
				mVideoView = null;
			}
			safeBackToHome();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void videoSkip() {
		videoExit();
	}

	private void videoPause() {
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
			mPausePosition = mVideoView.getCurrentPosition();
			mIsPaused = true;
		}
	}

	private void videoResume() {
		if (mVideoView != null && !mVideoView.isPlaying()) {
			// Playback resumes only if this fragment paused it.
			if (mIsPaused) {
				mIsPaused = false;
				mVideoView.seekTo(mPausePosition);
				mVideoView.start();
			}
		}
	}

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
		if (mIsExit) {
			videoExitAfter();
		}
		else {
			videoResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// If paused during the fade, the animation is cancelled without its listener. onResume
		// then finishes the exit through videoExitAfter.
		if (mIsExit) {
			Animation anm = mBgView.getAnimation();
			anm.setAnimationListener(null);
			anm.cancel();
		}
		else {
			videoPause();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The touch is consumed only when a skip actually happens.
		return doSkip() ? true : super.onTouch(v, event);
	}

	private boolean doSkip() {
		// 演出スキップ処理
		if (0 < mPlayStartTime) {
			long cur_time = System.currentTimeMillis();
			// Skipping is allowed only after 200 ms of playback, so a touch at 150 ms is ignored.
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
		mSeSortie = null;
		mPlayStartTime = 0;
	}

	@Override
	public boolean onBackClicked() {
		return false;
	}

	@Override
	public boolean onHomeClicked(KeyEventEndCallback cb) {
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;

		switch (event.getKeyCode()) {
			// Back and search are always consumed, even when it is too early to skip.
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_SEARCH:
				// スキップ
				doSkip();
				ret = true;
				break;
		}

		return ret;
	}
}
