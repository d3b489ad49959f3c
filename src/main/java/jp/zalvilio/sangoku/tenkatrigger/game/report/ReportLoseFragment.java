/*
 * Shows the defeat report screen and plays its experience and level-up sequence. onCreateView
 * sizes the layout and fills the team panel from the event log named in the arguments. The first
 * onResume builds a result info from the user's temporary battle reward and status, prepares a
 * level-up video view, and posts a delayed message that starts the ResultExp animation. ResultExp
 * calls onLevelUpStart to load the video; its prepared listener posts a message that plays the
 * sound and the video. On completion the video is hidden, the level-up dialog is shown and the
 * animation is skipped to its end, and closing the dialog tells ResultExp the level-up is over.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.report;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.VideoView;

import java.lang.ref.WeakReference;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyActivity;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.ReportTeamInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.ResultExp;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserStatus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterUser;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserBattleReward;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class ReportLoseFragment extends MyFragment
		implements MediaPlayer.OnCompletionListener, ResultExp.LevelUpCallback, MyDialogCallbacks, MyFragment.KeyEventCallback {

	public static final String TAG = ReportLoseFragment.class.getSimpleName();
	public static final int VIEW_ID = 116;
	public static final int LAYOUT_ID = R.layout.fragment_report_lose;
	public static final boolean IS_ENABLE_GET_EXP_IN_LOSE = true;

	private static final int COLUMN_W = 600;
	private static final int COLUMN_H = 96;

	/**
	 * Message codes handled by MyHandler; the first two are posted from onResume and from the
	 * video's prepared listener.
	 */
	private static final int MSG_CLEAR_REFERENCE = 3;
	static final int MSG_STARTING_EXP_ANIMATION = 1;
	static final int MSG_STARTING_LEVELUP_VIDEO = 2;
	/**
	 * Format string whose placeholder receives the package name in onLevelUpStart, giving the
	 * resource URI passed to setVideoPath.
	 */
	static final String VIDEO_LVUP = "android.resource://%1$s/2131034132";
	
	/**
	 * Only the video setup in onLevelUpStart synchronizes on this lock.
	 */
	private final Object mLock = new Object();
	private ResultExp mExp;
	private VideoView mLevelupVideo;
	private MyHandler mMyHandler;
	/**
	 * Set at the end of every onResume, so the video setup and the delayed animation start run
	 * only on the first resume of this instance.
	 */
	private boolean isShown = false;

	/**
	 * Handlerが存在しているか
	 */
	boolean isAliveMyHandler() {
		// MyHandler checks this before acting, so once onDestroyView has nulled the handler,
		// queued messages do nothing.
		return mMyHandler != null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		MyLog.DebugLog(TAG, "Fragment-onCreateView");
		View v;
		// Without a container no view is built and none of the setup below runs, so mExp stays
		// null.
		if (container == null) {
			return (null);
		}
		v = inflater.inflate(LAYOUT_ID, container, false);
		v.setTag(TAG);
		v.setId(VIEW_ID);
		
		// このFragmentのViewID
		setViewId(VIEW_ID);
		
		{
			// Created before any message can be posted; onResume and the video callbacks rely on
			// it being non-null.
			mMyHandler = new MyHandler(this);
			
			ScrollView sv = (ScrollView) v.findViewById(R.id.scrollView);
			setLayoutParams(sv, 
					608, 
					ViewGroup.LayoutParams.MATCH_PARENT);
			
			Bitmap bmp = ImageCache.getInstance().getBitmap(R.drawable.senkyo_bamboo_under);
			// The header shows a vertically flipped copy of the cached bamboo bitmap, while the
			// footer keeps the image set in the layout.
			Bitmap d = Utility.createBitmapReverseV(bmp);
			
			ImageView iv = (ImageView)v.findViewById(R.id.header);
			iv.setImageBitmap(d);
			setLayoutParams(iv, 
					COLUMN_W, 
					42, 
					0, 
					164, 
					0, 
					0);
			
			iv = (ImageView)v.findViewById(R.id.footer);
			setLayoutParams(iv, 
					COLUMN_W, 
					42);
			
			mExp = (ResultExp)v.findViewById(R.id.exp);
			setLayoutParams(mExp,
					608,
			288);
			mExp.setLevelUpCallback(this);
			
			View footerSpacer = v.findViewById(R.id.footer_spacer);
			setLayoutParams(footerSpacer,
					COLUMN_W,
					90
			);
			
			EventLog0 log0 = getEventLog0();
			if (log0 != null) {
				ReportTeamInfo rti = (ReportTeamInfo) v.findViewById(R.id.teamStatus);
				MasterManager masMan = MasterManager.getInstance();
				MasterField mf = masMan.getField(log0.getField_id());
				// The field's head count is passed to the team panel as the character maximum; it
				// falls back to 1 when the field is not in master data.
				final int chrCntMax;
				if (mf != null) {
					chrCntMax = mf.getHead_count();
				}
				else {
					chrCntMax = 1;
				}
				rti.setTeamParam(log0, chrCntMax);
				if (rti.isShowTeamGetExpInfo(log0)) {
					rti.setKind(4);
					// Panel height grows with its column count, e.g. 3 columns give 96 * 3 = 288.
					setLayoutParams(rti, 
							COLUMN_W, 
							(COLUMN_H * rti.getColumnCount())
						);
				}
				else {
					// Hidden when the log has no team experience to show.
					rti.setVisibility(View.GONE);
				}
			}
		}
		return (v);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		UserManager userMan = UserManager.getInstance();
		ReportResultFragment.ResultInfo info = new ReportResultFragment.ResultInfo();
		
		UserBattleReward tmp = userMan.getTmpUserBattleReward();
		if (tmp != null) {
			info.setClearRank(tmp.getClear_rank());
		    info.setGet_exp(tmp.getExp());
		    info.setBase_exp(tmp.getBase_exp());
		    MyLog.DebugLog(TAG, "rank["+info.clear_rank+"] get_exp["+info.get_exp+"]");
		}
		TmpUserStatus tmp_us = userMan.getTmpUserStatus();
		if (tmp_us != null) {
			info.setSpeed(tmp_us.getMarch_speed());
			info.setDay_count(tmp_us.getDay_count());
			info.setState(tmp_us.getState());
		}
		EventLog0 log0 = getEventLog0();
		if (log0 != null) {
			info.setIsSuperSortie(log0.isSuperSortie());
		}
		
		MasterManager masMan = MasterManager.getInstance();

		//経験値関連の処理をするためユーザーの現在経験値を取得
		final int now_exp = userMan.getUserInformation().getNow_exp();

		info.user_exp = now_exp;

		final int get_exp = info.get_exp;

		//獲得前の経験値の算出
		final int cur_exp = now_exp - get_exp;

		//レベルUPの可否判定
		boolean is_lvup = false;
		if (!isShown) {
			MasterUser mu = masMan.getUserFromExp(cur_exp);
			// True only when that level is not the maximum, the result is not a backup, and
			// current experience reaches the level's cap, e.g. 1200 >= an exp_max of 1100.
			is_lvup = 
				(!masMan.isUserLevelMax(mu.getLevel())) && 
				(!info.isBackup) && 
				(now_exp >= mu.getExp_max());

			MyLog.DebugLog(TAG, "now_exp[" + now_exp + "] get_exp[" + get_exp + "] cur_exp[" + cur_exp + "] is_lvup["+is_lvup+"]");
			
			View v = getView();
			// Once the stub has been inflated it is replaced by the VideoView, so the view is
			// looked up first and the stub is inflated only if that fails.
			VideoView vp = (VideoView) v.findViewById(R.id.result_levelup_video);
			if (vp == null) {
				ViewStub vs = (ViewStub) v.findViewById(R.id.result_levelup_video_stub);
				vp = (VideoView) vs.inflate();
			}
			// The video starts with zero height so it takes no space until startVideoLvup resizes
			// it.
			setLayoutParams(vp, -1, 0);
			if (!vp.isInEditMode()) {
				vp.setZOrderMediaOverlay(true);
			}
			// Playback is not started inside the callback; a message is posted and
			// startingLevelupVideo runs when the handler processes it.
			vp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					try {
						mMyHandler.sendEmptyMessage(MSG_STARTING_LEVELUP_VIDEO);
					} 
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			vp.setOnCompletionListener(this);
			mLevelupVideo = vp;
			mExp.setResultInfo(info, "敗北経験値");
			// The experience animation starts half a second after the first resume.
			mMyHandler.sendEmptyMessageDelayed(MSG_STARTING_EXP_ANIMATION, 500L);
		}
		
		MyActivity act = (MyActivity) getActivity();
		MyLog.DebugLog(TAG, "act["+act+"]");
		if (act != null) {
			// Back-key callbacks are registered only when the host is a HomeActivity, and onPause
			// removes them again.
			if (act instanceof HomeActivity) {
				act = (HomeActivity)act;
				((HomeActivity)act).setKeyEventCallback(this);
			}
		}

		isShown = true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		MyActivity act = (MyActivity) getActivity();
		if (act != null) {
			if (act instanceof HomeActivity) {
				((HomeActivity)act).removeKeyEventCallback();
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Detaching the listeners stops ResultExp and the video from calling into this fragment
		// after its view is gone.
		if (mExp != null) {
			mExp.clearAnimation();
			mExp.setLevelUpCallback(null);
			mExp = null;
		}
		if (mLevelupVideo != null) {
			mLevelupVideo.setOnCompletionListener(null);
			mLevelupVideo.setOnPreparedListener(null);
			mLevelupVideo = null;
		}
		if (mMyHandler != null) {
			mMyHandler.sendEmptyMessage(MSG_CLEAR_REFERENCE);
			mMyHandler = null;
		}
	}
	
	void startingExpAnimation() {
		mExp.start();
	}
	
	void startingLevelupVideo() {
		if (mLevelupVideo != null) {
			playSeSoundness(SoundManager.Se.LEVEL_UP_LORD);
			mLevelupVideo.start();
		}
	}
	
	private void showDialog(int id, int prov, int charas) {
    	switch (id) {
    	case GameConsts.DIALOG_USER_LEVELUP_ID:
    		String msg = getLevelUpMessage(prov, charas);
    		// The tag "user_level_up" is what onDialogClicked and onDialogCancelled match to end
    		// the level-up.
    		createDecorationDialog(this,"user_level_up",0,msg,false);
    		break;
    	}
    }

	/**
	 * Both counts above zero use the two-value message. Only a positive prov uses the prov
	 * message. Everything else uses the chara message.
	 */
	private String getLevelUpMessage(int prov, int charas){
		Resources res = getResources();
		String msg;
		if ((prov > 0) && (charas > 0)) {
			msg = res.getString(R.string.dialog_user_level_up_message, prov, charas);
		}
		else if (prov > 0) {
			msg = res.getString(R.string.dialog_user_level_up_message_prov, prov);
		}
		else {
			msg = res.getString(R.string.dialog_user_level_up_message_chara, prov, charas);
		}
		return msg;
	}

	@Override
	public void onLevelUp(int prov, int charas) {
		MyLog.DebugLog(TAG, "#onLevelUp prov:"+ prov + " charas:" + charas);
		showDialog(GameConsts.DIALOG_USER_LEVELUP_ID, prov, charas);
	}

	@Override
	public void onLevelUpStart() {
		MyLog.DebugLog(TAG, "#onLevelUpStart");
		synchronized (mLock) {
			// ビデオ再生
			String fileName = String.format(VIDEO_LVUP, getActivity().getPackageName());
			mLevelupVideo.setVideoPath(fileName);
			mLevelupVideo.setVisibility(View.VISIBLE);
			startVideoLvup();
		}
		// The level-up sound is loaded here, played in startingLevelupVideo after the video is
		// prepared, and unloaded in levelUpEnd.
		loadSe(SoundManager.Se.LEVEL_UP_LORD);
	}
	
	private void startVideoLvup() {
		MyLog.DebugLog(TAG, "#startVideoLvup");
		int w = pScreenManager.getDisplayWidth();
		// The video is shown at full display width with half that height, e.g. a width of 720
		// gives 360.
		int h = Math.round(w*0.5f);
		
		if (mLevelupVideo != null) {
			// ビデオセット
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mLevelupVideo.getLayoutParams();
			if (p != null) {
				p.width = w;
				p.height = h;
			}
			mLevelupVideo.getLayoutParams().width = w;
			mLevelupVideo.getLayoutParams().height = h;
		}
	}
	
	private void levelUpEnd() {
		MyLog.DebugLog(TAG, "#levelUpEnd");
		
		// Zero-size params collapse the view so it takes no space after playback.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,0);
		mLevelupVideo.setLayoutParams(params);
		
		// Stopping, rewinding and hiding leave the view ready to play again from the start.
		mLevelupVideo.stopPlayback();
		mLevelupVideo.seekTo(0);
		mLevelupVideo.setVisibility(View.GONE);
		
		mLevelupVideo.invalidate();
		
		unloadSe(SoundManager.Se.LEVEL_UP_LORD);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		MyLog.DebugLog(TAG, "#onCompletion");
		// The video is torn down first, then the dialog is shown and the animation jumps to its
		// final state.
		levelUpEnd();
		mExp.showLevelUpDialog();
		mExp.skip();	// アニメーションを最後までスキップする
	}

	@Override
	public void onDialogClicked(String tag, Bundle args, int which,
			boolean isChecked) {
		MyLog.DebugLog(TAG, "#onDialogClicked["+tag+"]");
		if (tag.equals("user_level_up")) {
			mExp.setLevelUpEnd();
		}				
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
		MyLog.DebugLog(TAG, "#onDialogCancelled["+tag+"]");
		if (tag.equals("user_level_up")) {
			mExp.setLevelUpEnd();
		}
	}

	@Override
	public boolean onBackClicked() {
		MyLog.DebugLog(TAG, "#onBackClicked");
		FragmentManager fm = getFragmentManager();
		int stackCnt = fm.getBackStackEntryCount();
		// Targets the entry just below the top; popping it inclusively removes it and everything
		// above it, e.g. 5 entries give index 3, leaving 3 entries.
		int back_point = stackCnt-2;
		FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(back_point);
		MyLog.DebugLog(TAG, "stackCnt["+stackCnt+"] back_point["+back_point+"] entry.getId["+entry.getId()+"]");
		fm.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// Returning true marks the back key as handled.
		return true;
	}

	@Override
	public boolean onHomeClicked(MyFragment.KeyEventEndCallback cb) {
		// Returning false leaves the home key unhandled here.
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}

	private static class MyHandler extends Handler {
		 
		/**
		 * A weak reference, so queued messages do not keep the fragment alive.
		 */
		WeakReference<MyFragment> mFragment;
		
		public MyHandler(MyFragment fragment) {
			mFragment = new WeakReference<MyFragment>(fragment);
		}
		
		@Override
		public void handleMessage(final Message msg) {
			ReportLoseFragment f = (ReportLoseFragment) mFragment.get();
			if (f != null) {
				if (f.isAliveMyHandler()) {
					switch (msg.what) {
					case MSG_STARTING_EXP_ANIMATION:
						f.startingExpAnimation();
						break;
					case MSG_STARTING_LEVELUP_VIDEO:
						f.startingLevelupVideo();
						break;
					case MSG_CLEAR_REFERENCE:
						mFragment.clear();
						break;
					}
				}
			}
		}
	};
	
	private EventLog0 getEventLog0() {
		UserManager userMan = UserManager.getInstance();
		Context context = getActivity().getApplicationContext();
		// The log id comes from the "event_log_0" argument; getActivity() must be non-null when
		// this is called.
		long uid = getArguments().getLong("event_log_0");
		EventLog0 log0 = userMan.getTotalEventLog0(context, uid);
		return log0;
	}
}
