/*
 * Shows the result of a finished sortie and, on its first non-backup showing, plays a timed
 * sequence: a result video, a rank stamp animation, then an automatic scroll that stops on each
 * result column in turn. onCreateView fills a ResultInfo from the event log and the temporary
 * reward and status data held by UserManager, and sizes every column. onViewCreated adds those
 * heights up and queues one scroll target per column. Handler messages then drive each step, with
 * video listeners, the scroll-end listener and the experience gauge callbacks posting the next
 * message. Touches and the back key are blocked until the sequence ends or a tap skips it;
 * afterwards the buttons lead to the log, a status dialog, retry, continue or the victory list,
 * and leaving may first call the server.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.report;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutRule;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CharacterCardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.NoticeButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.ObservableScrollView;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameAnimationUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameSoundUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.LiveColumnState;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.LiveColumnTime;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.ReportTeamInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.ResultColumnCaptive;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.ResultColumnContinueLimit;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.ResultExp;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.ResultGunshi;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.ResultHeaderBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.ResultNotice;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.ResultRankDefinition;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.ResultTreasure;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyTaskView;
import jp.zalvilio.sangoku.tenkatrigger.model.ICharacterIds;
import jp.zalvilio.sangoku.tenkatrigger.model.IFoods;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.common.FieldReward;
import jp.zalvilio.sangoku.tenkatrigger.model.common.Item;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ItemReward;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpBeatEnemyLog;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserGetItem;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserStatus;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserUnit;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterTips;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterUser;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserBattleReward;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCaptiveCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserField;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * Implements the listener interfaces itself, so the gauge, dialogs, key handling, level-up video
 * completion, scroll end and column animations all call back into this fragment, which feeds them
 * into the handler-driven sequence.
 */
public class ReportResultFragment extends MyFragment
								  implements
								  		 View.OnClickListener,
								  		 ResultExp.LevelUpCallback,
								  		 MyDialogCallbacks,
								  		 MyFragment.KeyEventCallback,
								  		 MediaPlayer.OnCompletionListener,
								  		 ObservableScrollView.ScrollViewListener,
								  		 MyTaskView.AnimationCallback
{
	private final static boolean 	IS_LOG								= false;
	private final static boolean 	DEBUG_ALWAYS_PLAY					= false;
	private final static boolean	DEBUG_LOSE_RETRY					= false;
	private final static boolean	DEBUG_CAPTIVE						= false;

	/**
	 * Set at the end of every onResume; once true, later resumes skip the sequence and show the
	 * finished state at once.
	 */
	protected boolean isShowed;
	private ImageView mResultStamp;
	/**
	 * Scroll offset in pixels: onViewCreated sets it to the total content height so the first
	 * showing starts at the bottom, and onPause refreshes it from the scroll view.
	 */
	private int m_scrolled_y;
	/**
	 * Keeps onStart from posting the initial scroll position more than once per fragment instance.
	 */
	private boolean isSetInitPosition;
	private ResultInfo resultInfo;
	private ResultGunshi mGunshi;

	private VideoView mVideoResult;
	static final String TAG = ReportResultFragment.class.getSimpleName();
	static final int LAYOUT_ID = R.layout.fragment_report_result;
	/**
	 * Applied to the inflated root view and registered through setViewId.
	 */
	static final int VIEW_ID = 115;

	private MyHandler mHandler;

	/**
	 * Holds the fragment weakly so pending delayed messages do not keep a destroyed fragment
	 * reachable. Each message code maps to one step of the result sequence; after
	 * MSG_CLEAR_REFERENCE the reference is empty, so every later message finds null and is
	 * dropped.
	 */
	private static class MyHandler extends Handler {
		WeakReference<MyFragment> mFragment;
		public MyHandler(MyFragment fragment) {
			mFragment = new WeakReference<MyFragment>(fragment);
		}
		@Override
		public void handleMessage(Message msg) {
			// A cleared reference yields null and the whole switch is skipped.
			ReportResultFragment f = (ReportResultFragment)mFragment.get();
			if (f != null) {
				switch (msg.what) {
				case MSG_ALL_SKIP:
					f.allSkip();
					break;
				case MSG_INDIV_SCROLL:
					f.indivScroll();
					break;
				case MSG_FINISHING_SCROLL:
					f.finishingScroll();
					break;
				case MSG_FINISHING_RESULT_VIDEO:
					f.finishingResultVideo();
					break;
				case MSG_STARTING_STAMP:
					f.startingStamp();
					break;
				case MSG_STARTING_RESULT_VIDEO:
					f.startingResultVideo();
					break;
				case MSG_INIT_SCROLL_POSITION:
					f.initScrollPosition(msg.arg1);
					break;
				// Empties the weak reference so messages still queued after onDestroyView reach
				// nothing.
				case MSG_CLEAR_REFERENCE:
					mFragment.clear();
					break;
				case MSG_SHOW_NEXT_STATE:
					f.showNextState();
					break;
				case MSG_STARTING_LEVELUP_VIDEO:
					f.startingLevelupVideo();
					break;
				case MSG_FINISHING_RESULT_STAMP_ANIMATION:
					f.finishingResultStampAnimation();
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Message codes for the handler; MSG_ALL_SKIP is also stored in current_id by allSkip so
	 * afterScroll can tell a skip scroll from a column stop.
	 */
	private static final int	MSG_ALL_SKIP						= 0x01;
	private static final int	MSG_INDIV_SCROLL					= 0x02;
	private static final int	MSG_FINISHING_SCROLL				= 0x03;
	private static final int	MSG_FINISHING_RESULT_VIDEO			= 0x04;
	private static final int	MSG_STARTING_STAMP					= 0x05;
	private static final int	MSG_STARTING_RESULT_VIDEO			= 0x06;
	private static final int	MSG_STARTING_LEVELUP_VIDEO			= 0x07;
	private static final int	MSG_FINISHING_RESULT_STAMP_ANIMATION= 0x08;
	private static final int	MSG_INIT_SCROLL_POSITION			= 99;
	private static final int	MSG_CLEAR_REFERENCE					= 999;
	/**
	 * Public so showEffect callers can schedule it by code.
	 */
	public static final int		MSG_SHOW_NEXT_STATE					= 1000;

	/**
	 * Loaded in onCreate and unloaded in onDestroy, so the gauge sounds are ready before the
	 * sequence reaches the experience column.
	 */
	private static final SoundManager.Se[] SE_LOAD_TBL = {
		SoundManager.Se.EXP_GAGE,
		SoundManager.Se.GET_EXP_LOAD,
	};

	/**
	 * Format string for the level-up video URI; onLevelUpStart substitutes the package name for
	 * the placeholder.
	 */
	private static final String	VIDEO_LVUP					= "android.resource://%1$s/2131034132";

	/**
	 * Starts invisible; its touch listener and scroll listener are removed and the field nulled in
	 * onDestroyView.
	 */
	private ObservableScrollView mScroll;
	/**
	 * Id of the column the auto-scroll is heading to or resting on, or MSG_ALL_SKIP after a skip;
	 * onLevelUp, onLevelUpStart and the dialog callbacks compare it with R.id.exp to know whether
	 * the gauge is still the active stop.
	 */
	private int current_id;
	/**
	 * Id of the last queued column; when the scroll to it ends, afterScroll posts
	 * MSG_FINISHING_SCROLL instead of another step.
	 */
	private int finish_id;
	/**
	 * Serialises scroll view access between initScrollPosition, finishingScroll and the level-up
	 * video setup.
	 */
	private final Object mLock = new Object();
	/**
	 * Scroll stops in visiting order, filled by onViewCreated, drained one entry per
	 * MSG_INDIV_SCROLL, and cleared on skip, on a later resume and in onDestroyView.
	 */
	private final Queue<ViewInfo> mQueue = new LinkedList<ViewInfo>();
	private Space mFooter;
	private EventLog0 mLog0;
	private ReportTeamInfo mTeamStatus;
	private ResultColumnCaptive mCaptiveColumn;
	private ResultTreasure mTreasure;
	private ResultRankDefinition mRankDefinition;
	private ResultExp mExp;
	private ResultNotice mNoticeColumn;
	private VideoView mLevelupVideo;
	/**
	 * Remembers a successful user info refresh so later retry or finish paths call their
	 * continuation without sending the request again.
	 */
	private boolean isUserInfoUpdateSuccess;
	/**
	 * Becomes true only when the result video starts playing; a tap on the content consumes it and
	 * runs doSkip once.
	 */
	private boolean isSkipEnable;
	/**
	 * False while the sequence runs: the scroll view's touch listener then eats touches, the back
	 * key is ignored and captive taps are not handled.
	 */
	private boolean isScrollable;
	private CharacterCardDialogFragment mCcDialog;
	/**
	 * Set by onHomeClicked; when present, doBackSuccess hands navigation to it instead of calling
	 * back().
	 */
	private MyFragment.KeyEventEndCallback mHomeBtnEndCallback;
	/**
	 * The captive list also given to the captive column, so a selected row index can be mapped
	 * back to a captive.
	 */
	private ArrayList<UserCaptiveCharacter> mGetCaptives;

	/**
	 * Column sizes in design units; onViewCreated multiplies them by DISPLAY_SCALE to get pixels,
	 * so they must match the sizes passed to setLayoutParams in onCreateView or the computed
	 * scroll stops drift.
	 */
	private static final int HEADER_MARGIN	 = 108;
	private static final int BUTTON_WIDTH	 = 484;
	private static final int BUTTON_HEIGHT	 = 84;
	private static final int COLUMN_H		 = 96;
	private static final int COLUMN_W		 = 600;
	private static final int GUNSHI_H		 = 288;

	private static final int CONTINUE_COLUMN_HEIGHT	 = 132;

	private static final int SCROLL_FOOTER_HEIGHT = 42;
	private static final int SCROLL_FOOTER_WIDTH = 600;
	/**
	 * Delay in milliseconds between one scroll step ending and the next one starting.
	 */
	static final int AUTO_SCROLL_INTERVAL = 650;

	/**
	 * The tags given here are the ones matched in onDialogClicked; the time-up dialog uses TAG,
	 * which none of the tag branches there matches, so it only informs.
	 */
	@Override
	public void showDialog(int diaId) {
		switch (diaId) {
		default:
			super.showDialog(diaId);
			break;
		case GameConsts.DIALOG_SORTIE_ASK_CONTINUE_ID:
			createDecorationDialog(
					this,
					"ask_continue",
					R.string.dialog_sortie_continue_title,
					R.string.dialog_sortie_ask_continue_message,
					true);
			break;
		case GameConsts.DIALOG_SORTIE_CONTINUE_TIME_UP_ID:
			createDecorationDialog(
					this,
					TAG,
					R.string.dialog_sortie_continue_title,
					R.string.dialog_sortie_continue_time_up_message,
					false);
			break;
		case GameConsts.DIALOG_REPORT_DISTRUCTION_LOG_ID:
			createDecorationDialog(
					this,
					"destruction_report_log",
					R.string.dialog_report_title,
					R.string.dialog_report_confirm_distruction_log_message,
					true);
			break;
		}
	}

	/**
	 * Only the level-up id is handled; the text is built from the prov and charas counts passed by
	 * the gauge callback.
	 */
	private void showDialog(int diaId, int prov, int charas) {
		switch (diaId) {
		default:
			break;
		case GameConsts.DIALOG_USER_LEVELUP_ID:
			String msg = getLevelUpMessage(prov, charas);
			createDecorationDialog(
					this,
					"user_level_up",
					0,
					msg,
					false);
			break;
		}
	}

	private String getLevelUpMessage(int prov, int charas) {
		Resources res = getResources();
		// Both counts positive picks the combined text, only prov positive picks the prov text,
		// and every other case falls to the chara text; for example prov 0 and charas 2 gives the
		// chara text.
		String msg = (prov > 0 && charas > 0)
			? res.getString(R.string.dialog_user_level_up_message, prov, charas)
			: prov > 0
				? res.getString(R.string.dialog_user_level_up_message_prov, prov)
				: res.getString(R.string.dialog_user_level_up_message_chara, prov, charas);
		return msg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HomeActivity homeActivity = (HomeActivity) this.getActivity();
		homeActivity.submitGoogleScore("YOUR_LEADERBOARD_ID", UserManager.getInstance().getUserInformation().getNow_exp());
		
		for (SoundManager.Se se : SE_LOAD_TBL) {
			loadSe(se);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		// With no container the method returns null and none of the setup below runs.
		if (container != null) {
			view = inflater.inflate(LAYOUT_ID, container, false);
			view.setId(VIEW_ID);
			view.setTag(TAG);

			setViewId(VIEW_ID);

			// Scrollの参照をクリア
			mQueue.clear();

			// A new handler per created view; onDestroyView retires it with MSG_CLEAR_REFERENCE.
			mHandler = new MyHandler(this);

			// 結果情報を毎回更新
			resultInfo = new ResultInfo();

			MasterManager masterMan = MasterManager.getInstance();
			UserManager userMan = UserManager.getInstance();
			// getEventLog0 caches the log in mLog0 after the first lookup, so the many later calls
			// reuse one object.
			EventLog0 log = getEventLog0();

			// フィールド
			resultInfo.setFieldId(log.getField_id());

			// バックアップ
			resultInfo.setBackup(log.IsBackup());

			// ステータス
			final int state = log.getState();
			final int exp;
			// State 2 takes the current experience from the user information; every other state
			// uses the experience recorded in the log.
			if (state == 2) {
				// ユーザ情報の現在の経験値を使用
				exp = userMan.getUserInformation().getNow_exp();
			} else {
				exp = log.getUser_exp();
			}
			resultInfo.setState(state);
			resultInfo.setUser_exp(exp);

			// スーパー出撃か
			final boolean isSuperSortie = log.isSuperSortie();
			resultInfo.setIsSuperSortie(isSuperSortie);

			// 報酬一時保存情報を取得する
			UserBattleReward tmp = userMan.getTmpUserBattleReward();
			// Without a temporary reward the rank and experience keep their defaults of 0, and
			// rank 0 with state 2 counts as a loss in isLose.
			if (tmp != null) {
				// ランク
				resultInfo.setClearRank(tmp.getClear_rank());
				// 経験値
				resultInfo.setGet_exp(tmp.getExp());
				// 基礎経験値
				resultInfo.setBase_exp(tmp.getBase_exp());
				// 運
				resultInfo.setLuckRewardCnt(tmp.getLuckRewardCnt());
			}

			TmpUserStatus tmp_us = userMan.getTmpUserStatus();
			if (tmp_us != null) {
				// スピード
				resultInfo.setSpeed(tmp_us.getMarch_speed());
				// 総日数
				resultInfo.setDay_count(tmp_us.getDay_count());
				// 残り兵糧
				resultInfo.setRest_food(tmp_us.getProv());
				// isLose already gives the right answer here because rank and state were set
				// above; bonuses are copied only for results that are not a loss.
				if (!resultInfo.isLose()) {
					// 特殊効果・補正値
					resultInfo.setBonuses(tmp_us);
				}
			}

			// 最大人数・フィールド距離
			MasterField mf = masterMan.getField(log.getField_id());
			// Defaults of 1 keep the later total_moved / totalFieldLength division from dividing
			// by zero when the field master is missing.
			int chrCntMax = 1;
			int totalFieldLength = 1;
			if (mf != null) {
				resultInfo.setFieldName(mf.getName());
				resultInfo.setDefinition(mf.getRankDefinitionNames());

				chrCntMax = mf.getHead_count();
				totalFieldLength = mf.getLength();
			}

			// 動いたフィールド距離は、TmpUserStatusより取得
			TmpUserStatus tStatus = userMan.getTmpUserStatus();
			if (tStatus != null) {
					// A super sortie reports the whole field length as covered; otherwise the
					// distance actually moved is shown.
					final int fieldLength = isSuperSortie
						? totalFieldLength
						: /* 動いた距離 */tStatus.getTotal_moved();
					resultInfo.setFieldLength(fieldLength);
			}

			// Kept invisible until initScrollPosition or allSkip makes it visible, so it is not
			// drawn at the wrong offset first.
			mScroll = (ObservableScrollView)view.findViewById(R.id.scrollView);
			mScroll.setVisibility(View.INVISIBLE);
			mScroll.setScrollViewListener(this);
			// Returning true consumes the event, which blocks manual scrolling until isScrollable
			// is set.
			mScroll.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return !isScrollable;
				}
			});
			isScrollable = false;
			// スクロール自体のレイアウト計算
			setLayoutParams(mScroll,
					-1,
					-1,
					0,
					/*TOP*/-5,
					0,
					0);

			// ヘッダ
			ResultHeaderBamboo header = (ResultHeaderBamboo)view.findViewById(R.id.bamboo);
			header.setResult(resultInfo.clear_rank, resultInfo.state, resultInfo.field_name);
			setLayoutParams(header,
					612, 100,
					0,
					HEADER_MARGIN,
					0,
					0);

			// ボタン(ログ)
			RelativeLayout btnLog = (RelativeLayout)view.findViewById(R.id.log_button_layout);
			// Both button rows are fixed at one column height each, matching the two COLUMN_H
			// terms added in onViewCreated.
			setLayoutParams(btnLog, COLUMN_W, COLUMN_H);

			// ボタン(ステータス)
			RelativeLayout btnStatus = (RelativeLayout)view.findViewById(R.id.status_button_layout);
			setLayoutParams(btnStatus, COLUMN_W, COLUMN_H);

			// On a loss the continue column (non-backup only) and the rest column are inflated
			// from view stubs; findViewById is tried first in case the stub was already inflated.
			if (resultInfo.isLose()) {
				if (!resultInfo.isBackup) {
					// 再出撃可能時間
					LinearLayout v = (LinearLayout)view.findViewById(R.id.result_continue);
					if (v == null) {
						ViewStub stub = (ViewStub)view.findViewById(R.id.result_continue_stub);
						v = (LinearLayout)stub.inflate();
					}
					// Holds the limit column plus the victory button row, hence
					// CONTINUE_COLUMN_HEIGHT + COLUMN_H; onViewCreated adds and subtracts the same
					// two heights.
					setLayoutParams(v, COLUMN_W, CONTINUE_COLUMN_HEIGHT + COLUMN_H);
					View clcw = v.findViewById(R.id.continue_limit_column_Wrapper);
					setLayoutParams(clcw, COLUMN_W, CONTINUE_COLUMN_HEIGHT);
					ResultColumnContinueLimit lim = (ResultColumnContinueLimit)v.findViewById(R.id.continue_limit_column);
					setLayoutParams(lim, COLUMN_W, CONTINUE_COLUMN_HEIGHT);
					// 再出撃可能時間
					lim.setLimitRestTime(log.getEnd_time());

					// 出撃再開ボタン
					MyButton continueButton = (MyButton)v.findViewById(R.id.continue_button);
					// Buttons added to mButtons get the shared click and touch listeners
					// registered further down.
					mButtons.add(continueButton);
					SetLayoutParamFromBottom(continueButton, BUTTON_WIDTH, BUTTON_HEIGHT, 0, 2);

					View vbl = v.findViewById(R.id.victoty_button_layout);
					setLayoutParams(vbl, 600, 96);

					// 戦勝為政の基へ ボタン
					final NoticeButton vb = (NoticeButton)v.findViewById(R.id.victoty_button);
					mButtons.add(vb);
					setLayoutParams(vb, BUTTON_WIDTH, BUTTON_HEIGHT);
				}

				LinearLayout v = (LinearLayout)view.findViewById(R.id.result_column_rest);
				if (v == null) {
					ViewStub stub = (ViewStub)view.findViewById(R.id.result_column_rest_stub);
					v = (LinearLayout)stub.inflate();
				}
				// Two rows tall for the time and state columns, matching the COLUMN_H * 2 used for
				// a loss in onViewCreated.
				setLayoutParams(v, COLUMN_W, COLUMN_H * 2);

				LiveColumnTime lct = (LiveColumnTime)v.findViewById(R.id.time_column);
				setLayoutParams(lct, COLUMN_W, COLUMN_H);
				final int total_moved = userMan.getResultTotalMoved();
				TmpUserUnit tmp_uu = userMan.getTmpUserUnit();
				final int speed_id = tmp_us != null ? tmp_us.getMarch_speed() : 0;
				final int item_id = tmp_uu != null ? tmp_uu.getItem_id() : 0;
				// Remaining days depend on the march speed and the unit's item; missing temporary
				// data falls back to id 0 for either.
				final int rest_day = userMan.getFieldRestDays(speed_id, item_id);
				resultInfo.setRest_day(rest_day);

				// 帰還時刻と終了時刻の差(分、切り上げ)
				long returnTime = Utility.getTime(log.getReturn_time());
				long endTime = Utility.getTime(log.getEnd_time());
				// Difference rounded up to whole minutes: 61 000 ms gives (61 000 + 59 999) / 60
				// 000 = 2.
				final int overMinutes = (int)((returnTime - endTime + 59999)/60000);
				// Float progress ratio, for example 30 moved of 120 gives 0.25.
				lct.setDataLose(rest_day, (float)total_moved / totalFieldLength);

				LiveColumnState lcs = (LiveColumnState)v.findViewById(R.id.state_column);
				setLayoutParams(lcs, COLUMN_W, COLUMN_H);
				lcs.setDataLose(total_moved, totalFieldLength);
			}

			// 軍師コメントカラム
			mGunshi = (ResultGunshi)view.findViewById(R.id.gunshi);
			// May be null when the field has no tips, or empty when the field is unknown.
			String msg = getTipsComment(resultInfo);
			mGunshi.setTips(msg);
			setLayoutParams(mGunshi,
					COLUMN_W,
					GUNSHI_H);

			// お知らせ表示カラム
			mNoticeColumn = (ResultNotice)view.findViewById(R.id.notice_column);

			// 経験値
			mExp = (ResultExp)view.findViewById(R.id.exp);
			mExp.setAnimationCallback(this);
			mExp.setLevelUpCallback(this);
			// 敗北時は非表示
			if (resultInfo.isLose()) {
				// A loss hides the gauge, and onViewCreated likewise leaves it out of both the
				// height sum and the queue.
				mExp.setVisibility(View.GONE);
			} else {
				mExp.setResultInfo(resultInfo, "獲得経験値");
			}

			// チーム結果
			ReportTeamInfo rti = (ReportTeamInfo)view.findViewById(R.id.teamStatus);

			// 最大人数を設定
			rti.setTeamParam(log, chrCntMax);

			// 兵力・兵糧の変化
			final int hp = userMan.getResultArmy();
			final int max_hp = userMan.getResultArmyMax();
			final int prov = userMan.getResultProv();
			final int max_prov = userMan.getResultProvMax();
			rti.setTeamLifeParam(max_hp, hp, max_prov, prov);
			TmpUserUnit tmp_uu = userMan.getTmpUserUnit();

			// 武将能力値変化
			if (tmp_uu != null) {
				rti.setTeamStatusParam(tmp_uu);
					// Kind is set only when there are team parameters to show: 3 when the
					// experience gain info applies to this log, otherwise 2.
					if (!rti.isEmptyTeamParam()) {
						if (rti.isShowTeamGetExpInfo(log)) {
							rti.setKind(3);
						} else {
							rti.setKind(2);
						}
					}
			}
			// Height grows with the team view's row count; getLayoutHeight later reads back
			// whatever height this call stores.
			setLayoutParams(rti,
					COLUMN_W,
					rti.getColumnCount() * COLUMN_H);
			mTeamStatus = rti;

			// ランク階級表
			ResultRankDefinition rrd = (ResultRankDefinition)view.findViewById(R.id.rank_definition);
			rrd.setRankDefinition(resultInfo.definition_list);
			setLayoutParams(rrd,
					COLUMN_W,
					GUNSHI_H);
			mRankDefinition = rrd;

			// オーバースクロールカバーの高さ
			ImageView scrollFooter = (ImageView)view.findViewById(R.id.scroll_footer);
			setLayoutParams(scrollFooter, SCROLL_FOOTER_WIDTH, SCROLL_FOOTER_HEIGHT);

			// タップで演出をスキップ
			LinearLayout scrollContainer = (LinearLayout)view.findViewById(R.id.internalWrapper);
			scrollContainer.setOnClickListener(this);

			// レベルアップ動画表示領域
			if (!resultInfo.isLose()) {
				// The level-up video area exists only for results that are not a loss.
				MasterManager masMan = MasterManager.getInstance();
				// 獲得前の経験値からユーザーレベルを取得
				final int now_exp = resultInfo.user_exp;
				final int get_exp = resultInfo.get_exp;
				// Level-up test uses the experience before this battle: with user_exp 1200 and
				// get_exp 300 the earlier value is 900, and if the level for 900 has exp_max 1000,
				// then 1200 >= 1000 means a level-up.
				final int cur_exp = now_exp - get_exp;
				final MasterUser mu = masMan.getUserFromExp(cur_exp);
				// Max level or a backup result never creates the video view, leaving mLevelupVideo
				// null.
				final boolean isLevelup = !masMan.isUserLevelMax(mu.getLevel()) &&
										  !resultInfo.isBackup &&
										  now_exp >= mu.getExp_max();
				if (isLevelup) {
					VideoView v = (VideoView)view.findViewById(R.id.result_levelup_video);
					if (v == null) {
						ViewStub stub = (ViewStub)view.findViewById(R.id.result_levelup_video_stub);
						v = (VideoView)stub.inflate();
					}
					// Zero height so it takes no space until startVideoLvup resizes it.
					setLayoutParams(v, -1, 0);
					if (!v.isInEditMode()) {
						v.setZOrderMediaOverlay(true);
					}
					// Playback is started through the handler once the media is prepared, so the
					// fanfare and start() run together as one handler step.
					v.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mHandler.sendEmptyMessage(MSG_STARTING_LEVELUP_VIDEO);
						}
					});
					// Completion goes to this fragment's onCompletion, which calls levelUpEnd.
					v.setOnCompletionListener(this);

					mLevelupVideo = v;
				}
			}

			// スクロールフッタ・可変長レイアウト
			mFooter = (Space)view.findViewById(R.id.spacer);
			// The spacer is the display height divided by the display scale, rounded up, so even
			// the topmost columns can be scrolled into place; finishingScroll later shrinks it to
			// one column.
			final int h = (int) Math.ceil(pScreenManager.getDisplayHeight()/pScreenManager.getDisplayScale());
			setLayoutParams(mFooter,
					-1,
					h);

			// 結果スタンプ
			mResultStamp = (ImageView) view.findViewById(R.id.stamp);
			// Full-size stamp for the drop animation; the final placements shrink it to 136 units.
			setLayoutParams(mResultStamp, 640, 640);

			// ランク別のスタンプ画像
			switch (resultInfo.clear_rank) {
			// Ranks 4, 3 and 2 pick the S, A and B stamp images; any other rank keeps whatever
			// image the layout declares.
			case 4:
				mResultStamp.setImageResource(R.drawable.ic_record_stamp_s_l);
				break;
			case 3:
				mResultStamp.setImageResource(R.drawable.ic_record_stamp_a_l);
				break;
			case 2:
				mResultStamp.setImageResource(R.drawable.ic_record_stamp_b_l);
				break;
			default:
				break;
			}

			// ログボタン
			MyButton logButton = (MyButton)view.findViewById(R.id.log_button);
			mButtons.add(logButton);
			SetLayoutParam(logButton, BUTTON_WIDTH, BUTTON_HEIGHT);

			// ステータスボタン
			MyButton statusButton = (MyButton)view.findViewById(R.id.status_button);
			final UserManager userManager = UserManager.getInstance();
			// When battle status is unavailable the button is shown selected and left out of
			// mButtons, so it gets no click handling.
			if (!userManager.isBattleStatusEnable()) {
				statusButton.setSelected(true);
			} else {
				mButtons.add(statusButton);
			}
			SetLayoutParam(statusButton, BUTTON_WIDTH, BUTTON_HEIGHT);

			// 再出撃ボタン
			final boolean isShow = !resultInfo.isBackup	&& (resultInfo.isLose()
							? false
							: true);
			// Retry is offered only for a result that is neither a backup nor a loss.
			if (isShow) {
				MyButton retryButton = (MyButton)view.findViewById(R.id.retry_button);
				setLayoutParams(retryButton,
						372, 98,
						0,
						0,
						0,
						/*BOTTOM*/20);
				mButtons.add(retryButton);
			}
			// Registers this fragment as click and touch listener for the buttons collected above.
			mButtons.setOnClickListener(this);
			mButtons.setOnTouchListener(this);

			// アニメーションのセット
			Context context = getActivity().getApplicationContext();
			// Stored under its resource id so onScrollEnded can replay the bounce on the scroll
			// view after every step.
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_list_open_baund);
			mAnimations.addAnimation(R.anim.anim_list_open_baund, anim);
			// Runs on every view creation, so the friend code may be recorded again when the view
			// is rebuilt.
			checkSupportedFriend(log);
		}
		return view;
	}

	/**
	 * Works out the pixel scroll offset of each stop. It first sums the heights of all content to
	 * get the bottom offset, then walks back subtracting each column's height and, when the
	 * sequence will play, queues the remaining offset for that column. Heights come from the
	 * LayoutParams set in onCreateView rather than from measurement, since nothing has been
	 * measured yet at this point.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ArrayList<UserCaptiveCharacter> get_captives = getCaptives();
		ArrayList<Item> get_items = getItems();
		ArrayList<Item> get_rewards = getRewardItems();
		mGetCaptives = get_captives;
		boolean isCanContinue = false;

		// スクロール内コンテンツの高さを合計
		int scroll_y = 0;
		// ログボタン
		scroll_y += Math.round(COLUMN_H * DISPLAY_SCALE);
		// ステータスボタン
		scroll_y += Math.round(COLUMN_H * DISPLAY_SCALE);
		// 軍師評価カラム
		scroll_y += Math.round(GUNSHI_H * DISPLAY_SCALE);
		// 経験値報酬
		scroll_y += getLayoutHeight(mExp);
		// チーム結果
		scroll_y += getLayoutHeight(mTeamStatus);
		// ランク階級表
		scroll_y += getLayoutHeight(mRankDefinition);
		// 再出撃可能時間
		if (resultInfo.isLose()) {
			if (!resultInfo.isBackup) {
				// The continue column and its victory button row; isCanContinue also makes the
				// captive column one row taller below.
				scroll_y += Math.round(CONTINUE_COLUMN_HEIGHT * DISPLAY_SCALE);
				scroll_y += Math.round(COLUMN_H * DISPLAY_SCALE);
				isCanContinue = true;
			}
			scroll_y += Math.round(COLUMN_H * 2 * DISPLAY_SCALE);
		}

		// 獲得報酬
		final int item_cnt = get_items.size() + get_rewards.size();
		// Items and field rewards share one treasure column, which is inflated from its stub only
		// when at least one exists.
		if (item_cnt > 0) {
			ResultTreasure v = (ResultTreasure)view.findViewById(R.id.result_treasure);
			mTreasure = v;
			if (v == null) {
				ViewStub stub = (ViewStub)view.findViewById(R.id.result_treasure_stub);
				mTreasure = v = (ResultTreasure)stub.inflate();
			}
			v.setTreasureReward(resultInfo, get_items, get_rewards);
			scroll_y += getLayoutHeight(v);
		}

		// 捕縛武将
		int cnt;
		int captive_cnt = get_captives.size();
		if (captive_cnt > 0) {
			cnt = captive_cnt;
			// Captive height is one extra row plus one per captive, with a second extra row when
			// continuing is possible: 3 captives with continue give 96 × 5 = 480 units before
			// scaling.
			final int h = Math.round(COLUMN_H * (isCanContinue ? cnt + 2 : cnt + 1) * DISPLAY_SCALE);
			scroll_y += h;
		}

		// お知らせカラム
		if (mNoticeColumn != null) {
				// updateNotice runs before counting so the height matches the notices about to be
				// shown.
				mNoticeColumn.updateNotice();
				cnt = mNoticeColumn.getColumnCnt();
				scroll_y += Math.round(cnt * COLUMN_H * DISPLAY_SCALE);
		}

		// 初期スクロール位置は一番下
		m_scrolled_y = scroll_y;

		// Read once here; isShowed is not yet set, so this reflects the first showing unless the
		// result is a backup.
		final boolean bShowPerformance = isPerformanceShow();
		// ログボタン・ステータスボタン
		scroll_y -= Math.round(COLUMN_H * 2 * DISPLAY_SCALE);
		// The first two button rows and the rank table come off before the rank table is queued,
		// so its stop is the offset left after its own height.
		scroll_y -= getLayoutHeight(mRankDefinition);

		// ランク階級表
		if (bShowPerformance) {
			ViewInfo info = new ViewInfo(R.id.rank_definition, scroll_y);
			mQueue.offer(info);
		}
		// Each later section subtracts its height first and then queues the remaining offset,
		// walking the stops in the order they will be visited.
		scroll_y -= getLayoutHeight(mTeamStatus);

		// チーム結果
		if (bShowPerformance) {
			ViewInfo info = new ViewInfo(R.id.teamStatus, scroll_y);
			mQueue.offer(info);
		}
		// 経験値(敗北時以外)
		if (mExp != null && !resultInfo.isLose()) {
			scroll_y -= getLayoutHeight(mExp);
			if (bShowPerformance) {
				ViewInfo info = new ViewInfo(R.id.exp, scroll_y);
				mQueue.offer(info);
			}
		}

		// アイテム報酬
		if (item_cnt > 0) {
			scroll_y -= getLayoutHeight(mTreasure);
			if (bShowPerformance) {
				ViewInfo info = new ViewInfo(R.id.result_treasure, scroll_y);
				mQueue.offer(info);
			}
		}

		// 捕縛武将表示
		if (get_captives.size() > 0) {
			ResultColumnCaptive v = (ResultColumnCaptive)view.findViewById(R.id.result_column_captive);
			if (v == null) {
				ViewStub stub = (ViewStub)view.findViewById(R.id.result_column_captive_stub);
				v = (ResultColumnCaptive)stub.inflate();
			}
			// 捕縛武将リストの高さを更新
			if (v != null) {
				// The height is written straight into the layout params, so the row count here has
				// to agree with the one used in the earlier sum or every stop above shifts.
				LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)v.getLayoutParams();
				if (v != null) {
					cnt = captive_cnt;
					final int h = Math.round(COLUMN_H * (isCanContinue ? cnt + 2 : cnt + 1) * DISPLAY_SCALE);
					p.height = h;
					scroll_y -= h;
				}
				// The same list is kept in mGetCaptives, which showCharacterCard indexes.
				v.setCaptive(get_captives);
				v.setIsCanContinue(isCanContinue);
				v.setOnTouchListenerMe(this);
			}
			mCaptiveColumn = v;
			if (bShowPerformance) {
				ViewInfo info = new ViewInfo(R.id.result_column_captive, scroll_y);
				mQueue.offer(info);
			}
		}

		// The rest column on a loss is not a stop, but its height still shifts the stops above it.
		if (resultInfo.isLose()) {
			scroll_y -= Math.round(COLUMN_H * 2 * DISPLAY_SCALE);
		}
		// お知らせカラム
		scroll_y -= getLayoutHeight(mNoticeColumn);

		// 軍師評価カラム
		scroll_y -= Math.round(GUNSHI_H * DISPLAY_SCALE);
		// When the sequence plays, the tips column is the last stop unless a continue column
		// follows.
		if (bShowPerformance) {
			ViewInfo info = new ViewInfo(R.id.gunshi, scroll_y);
			mQueue.offer(info);
			// 最後にスクロールする項目
			finish_id = R.id.gunshi;
		}

		// 再出撃可能時間
		if (isCanContinue) {
			scroll_y -= Math.round(CONTINUE_COLUMN_HEIGHT * DISPLAY_SCALE);
			scroll_y -= Math.round(COLUMN_H * DISPLAY_SCALE);
			if (bShowPerformance) {
				ViewInfo info = new ViewInfo(R.id.result_continue, scroll_y);
				mQueue.offer(info);
				// With continuing possible, the continue column replaces the tips column as the
				// final stop.
				finish_id = R.id.result_continue;
			}
		}
	}

	/**
	 * Returns the height stored in the view's LinearLayout params, or 0 when the view or its
	 * params are null; match-parent or wrap-content values would come back as their negative
	 * constants, so only explicitly sized views give usable numbers.
	 */
	private int getLayoutHeight(View v) {
		int h = 0;
		if (v != null) {
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)v.getLayoutParams();
			if (p != null) {
				h = p.height;
			}
		}
		return h;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Posts the bottom offset computed in onViewCreated once, so the first display starts at
		// the end of the content; it is posted rather than applied inline so it runs after this
		// callback returns.
		if (!isSetInitPosition) {
			isSetInitPosition = true;
			Message msg = new Message();
			msg.what = MSG_INIT_SCROLL_POSITION;
			msg.arg1 = m_scrolled_y;
			mHandler.sendMessage(msg);
		}
		// Runs on every start so the lose tutorial appears whenever it is active.
		setTutorial();
	}

	@Override
	public void onResume() {
		super.onResume();
		// On the first non-backup showing, header, footer and report buttons are hidden and the
		// result video starts; otherwise everything is put into its final state at once.
		if (isPerformanceShow()) {
			// エフェクト
			mCallback.setVisibility(/*header*/false, /*footer*/false);
			setReportButtons(false);
			// リザルトアニメーションを設定
			showResultAnimation(resultInfo.clear_rank, resultInfo.state);
		} else {
			// エフェクト
			mCallback.setVisibility(/*header*/true, /*footer*/true);
			setReportButtons(true);
			setVisibleRetryButton(true);
			// スタンプの配置
			LayoutRule[] STAMP_RULE_TBL = {
					new LayoutRule(RelativeLayout.ALIGN_PARENT_TOP),
					new LayoutRule(RelativeLayout.ALIGN_PARENT_RIGHT),
			};
			// Same final stamp placement as allSkip and finishingResultStampAnimation: 136 units
			// square, 90 from the top and 8 from the right.
			setLayoutParams(mResultStamp,
					136, 136,
					0,
					90,
					8,
					0,
					STAMP_RULE_TBL);
			mResultStamp.setVisibility(View.VISIBLE);
			// Fills the gauge immediately since its animation will not run.
			mExp.skip();
			if (mVideoResult != null) {
				mVideoResult.setVisibility(View.GONE);
			}
			mVideoResult = null;
			isScrollable = true;
			// A return to an already shown screen jumps to the top, drops the remaining stops and
			// shrinks the spacer to one column; a first showing from backup instead runs allSkip
			// through the handler.
			if (isShowed) {
				Message msg = new Message();
				msg.what = MSG_INIT_SCROLL_POSITION;
				msg.arg1 = 0;
				mHandler.sendMessage(msg);

				// Scrollの参照をクリア
				mQueue.clear();
				final int height = Math.round(COLUMN_H * DISPLAY_SCALE);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, height);
				mFooter.setLayoutParams(params);
			} else {
				mHandler.sendEmptyMessage(MSG_ALL_SKIP);
			}
		}
		// Set after the branch so isPerformanceShow above still sees the first showing.
		isShowed = true;
		attachKeyEvent(this);
	}

	private boolean isPerformanceShow() {
		/*表示済み、またはバックアップからの復帰の場合、演出は再生しない*/
		return !isShowed && !resultInfo.isBackup;
	}

	/**
	 * INVISIBLE rather than GONE keeps the button's place in the layout.
	 */
	private void setVisibleRetryButton(boolean is_visible) {
		View btn = mButtons.getButton(R.id.retry_button);
		if (btn != null) {
			int visibility = is_visible ? View.VISIBLE : View.INVISIBLE;
			btn.setVisibility(visibility);
		}
	}

	/**
	 * Masks the four report buttons while the sequence runs and unmasks them when it finishes or
	 * is skipped.
	 */
	protected void setReportButtons(boolean is_enable) {
		final int[] BUTTON_TBL = {
				R.id.log_button,
				R.id.status_button,
				R.id.continue_button,
				R.id.victoty_button,
		};
		for (int id : BUTTON_TBL) {
			mButtons.setMask(!is_enable, id);
		}
	}

	protected boolean isQueueEmpty() {
		return mQueue != null ? mQueue.isEmpty() : true;
	}

	/**
	 * Scrolls to the top and places the stamp; current_id is set to MSG_ALL_SKIP so that when this
	 * scroll ends afterScroll posts MSG_FINISHING_SCROLL and the screen becomes usable.
	 */
	private void allSkip() {
		current_id = MSG_ALL_SKIP;
		if (mScroll != null) {
			mScroll.setVisibility(View.VISIBLE);
			mScroll.smoothScrollToForAnimation(0);
		}

		if (mResultStamp != null) {
			LayoutRule[] STAMP_RULE_TBL = {
					new LayoutRule(RelativeLayout.ALIGN_PARENT_TOP),
					new LayoutRule(RelativeLayout.ALIGN_PARENT_RIGHT),
			};
			setLayoutParams(mResultStamp,
					136, 136,
					0,
					90,
					8,
					0,
					STAMP_RULE_TBL);
			mResultStamp.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Takes the next stop from the queue and starts a smooth scroll to it; onScrollEnded then
	 * decides what follows. An empty queue leaves current_id unchanged and starts nothing.
	 */
	private void indivScroll() {
		// スタンプの制御
		if (mResultStamp != null &&
				mResultStamp.isEnabled()) {
			// The stamp is enabled only by startingStamp; disabling it here marks its animation
			// phase as over.
			mResultStamp.setEnabled(false);
		}

		if (mQueue.peek() != null) {
			final ViewInfo info = mQueue.poll();
			current_id = info.id;
			if (mScroll != null) {
				mScroll.smoothScrollToForAnimation(info.height);
			}
		}
	}

	/**
	 * Ends the sequence: jumps to the top, shrinks the spacer, allows scrolling and the back key,
	 * and shows header, footer, retry and report buttons. The attach check matters because this
	 * message can arrive after the fragment has left its activity.
	 */
	private void finishingScroll() {
		synchronized (mLock) {
			// デタッチされていたら何もしない
			if (isAdded() && !isDetached()) {
				if (mScroll != null) {
					mScroll.scrollTo(0, 0);
				}
				final int height = Math.round(COLUMN_H * DISPLAY_SCALE);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, height);
				mFooter.setLayoutParams(params);

				// スクロール可能
				isScrollable = true;
				if (mCallback != null) {
					mCallback.setVisibility(true, true); // エフェクト
				}
				setVisibleRetryButton(true);
				setReportButtons(true);
			}
		}
	}

	/**
	 * Posted 1150 ms after the video completes, so the stamp animation is already under way when
	 * the video view disappears.
	 */
	private void finishingResultVideo() {
		if (mVideoResult != null) {
			mVideoResult.setVisibility(View.GONE);

			mVideoResult = null;
		}
	}

	/**
	 * Replaces the animated layout with the fixed small stamp position, converting design values
	 * with DISPLAY_SCALE; for example 136 at scale 2.0 gives 272 pixels.
	 */
	private void finishingResultStampAnimation() {
		if (mResultStamp != null) {
			mResultStamp.clearAnimation();

			int w = Math.round(136 * DISPLAY_SCALE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, w);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.topMargin = Math.round(90 * DISPLAY_SCALE);
			params.rightMargin = Math.round(8 * DISPLAY_SCALE);
			mResultStamp.setLayoutParams(params);
		}
	}

	/**
	 * Chains two animations: when the first ends the drum sound plays and the second starts; when
	 * the second ends, the first scroll step and the stamp's final placement are posted together.
	 */
	private void startingStamp() {
		if (mResultStamp != null) {
			Animation stampAnim = GameAnimationUtils.getResultAnimation(getActivity().getApplicationContext());
			final Animation stampEndAnim = GameAnimationUtils.getResultAnimation2(getActivity().getApplicationContext());
			stampAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					if (mResultStamp != null) {
						SoundManager.getInstance().playSe(SoundManager.Se.TAIKO);
						mResultStamp.startAnimation(stampEndAnim);
					}
				}
			});
			stampEndAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					mHandler.sendEmptyMessage(MSG_INDIV_SCROLL);
					mHandler.sendEmptyMessage(MSG_FINISHING_RESULT_STAMP_ANIMATION);
				}
			});
			mResultStamp.setEnabled(true);
			mResultStamp.setAnimation(stampAnim);
			mResultStamp.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called once the video is prepared; tap-to-skip becomes available only from here, so taps
	 * while the video loads do nothing.
	 */
	private void startingResultVideo() {
		VideoView video = mVideoResult;
		if (video != null) {
			// リザルト動画を再生
			video.start();

			// スキップ許可するのはココから
			isSkipEnable = true;
		}
	}

	/**
	 * Does nothing when no level-up video view was created.
	 */
	private void startingLevelupVideo() {
		if (mLevelupVideo != null) {
			// レベルアップファンファーレ
			playSeSoundness(SoundManager.Se.LEVEL_UP_LORD);
			mLevelupVideo.start();
		}
	}

	/**
	 * Makes the scroll view visible and jumps to the offset without animation.
	 */
	private void initScrollPosition(int position) {
		synchronized (mLock) {
			if (mScroll != null) {
				mScroll.setVisibility(View.VISIBLE);
				mScroll.scrollTo(0, position);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Key handling is detached while paused and attached again in onResume.
		detachKeyEvent();
		if (mScroll != null) {
			m_scrolled_y = mScroll.getScrollY();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Releases references in an order that stops pending work: the queue is cleared so no further
	 * stops are found, an open character card is dismissed, listeners are detached, and the
	 * handler is told to drop its fragment reference before the fields are nulled.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Scrollの参照をクリア
		mQueue.clear();

		// Dialogの参照をクリア
		if (mCcDialog != null) {
			mCcDialog.dismissAllowingStateLoss();
			mCcDialog = null;
		}

		if (mScroll != null) {
			mScroll.setOnTouchListener(null);
			mScroll.setScrollViewListener(null);
			mScroll = null;
		}
		if (mLevelupVideo != null) {
			Utility.cleanupView(mLevelupVideo);
			mLevelupVideo = null;
		}
		// VideoViewの参照をクリア
		mVideoResult = null;
		// The clear message is queued behind any pending messages, which still reach this fragment
		// and meet the null checks in each step; anything queued after it is dropped.
		if (mHandler != null) {
			mHandler.sendEmptyMessage(MSG_CLEAR_REFERENCE);
			mHandler = null;
		}

		// 経験値ゲージの削除
		if (mExp != null) {
			mExp.clearAnimation();
			mExp.setAnimationCallback(null);
			mExp.setLevelUpCallback(null);
			mExp = null;
		}
		if (mCaptiveColumn != null) {
			mCaptiveColumn.setOnTouchListener(null);
			mCaptiveColumn = null;
		}
		if (mResultStamp != null) {
			Utility.cleanupView(mResultStamp);
			mResultStamp = null;
		}

		// データの破棄
		if (resultInfo != null) {
			// Clears only the name and definition list before the object is released.
			resultInfo.reset();
			resultInfo = null;
		}

		mFooter = null;
		mGunshi = null;
		mRankDefinition = null;
		mTreasure = null;
		mTeamStatus = null;
		mNoticeColumn = null;
		if (mGetCaptives != null) {
			mGetCaptives.clear();
			mGetCaptives = null;
		}
		mLog0 = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mLog0 = null;
		// Unloads the same table that onCreate loaded.
		for (SoundManager.Se se : SE_LOAD_TBL) {
			unloadSe(se);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Switches the background music back only when the activity is not finishing.
		if (!getActivity().isFinishing()) {
			GameSoundUtility.switchingGameBgm(getActivity().getApplicationContext());
		}
	}

	/**
	 * クリック時のコールバック
	 */
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
        default:
        	break;
		case R.id.internalWrapper:
			// isSkipEnable is cleared before doSkip, so further taps on the content do nothing.
			if (isSkipEnable) {
				isSkipEnable = false;
				doSkip();
			}
			break;
        case R.id.log_button:
        	moveToBattleDetail();
        	break;
        case R.id.status_button:
        	onBattleStatusClick();
        	break;
        case R.id.retry_button:
        	doRetry();
        	break;
        case R.id.continue_button:
        	doContinue();
        	break;
        case R.id.victoty_button:
        	tapBattleVictoryBtn();
        	break;
        }
	}

	private void tapBattleVictoryBtn() {
		// Writes the field id into this fragment's own arguments bundle and hands that same bundle
		// to the next scene.
		final Bundle args = getArguments();
		args.putInt("battlefield_id", resultInfo.field_id);
		setScene(IGameSceneId.GAME_SCENE_ID_BATTLE_VICTORY_LIST, MyFragmentManager.AnimationType.ALPHA, args);
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		boolean handled = false;
		switch (e.getAction()) {
		case MotionEvent.ACTION_UP:
			// Only a finger lift on the captive column after the sequence has ended opens a
			// character card; everything else returns false so normal handling continues.
			if ((v instanceof ResultColumnCaptive) && mGetCaptives != null && isScrollable) {
				showCharacterCard(v);
				handled = true;
			}
			break;
		default:
			break;
		}
		return handled;
	}

	private void doSkip() {
		// 演出中のみスキップする
		Queue<ViewInfo> queue = mQueue;
		// Does nothing once the queue has been drained. Otherwise it fills the gauge, drops the
		// remaining stops, posts allSkip, cancels the result video, collapses a visible level-up
		// video and snaps the stamp to its corner; any exception is printed so a half torn-down
		// view cannot crash the tap.
		if (queue != null && queue.peek() != null) {
			try {
				mExp.skip();
				queue.clear();
				mHandler.sendEmptyMessage(MSG_ALL_SKIP);
				cancelResultVideo();
				if (mLevelupVideo != null && mLevelupVideo.getVisibility() == View.VISIBLE) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							-1,
							0);
					mLevelupVideo.setLayoutParams(params);
					mLevelupVideo.invalidate();
					// Stops and rewinds like levelUpEnd, but without showing the level-up dialog.
					mLevelupVideo.stopPlayback();
					mLevelupVideo.seekTo(0);
					// レベルアップファンファーレを停止
					unloadSe(SoundManager.Se.LEVEL_UP_LORD);
				}

				// スタンプを最終位置に配置
				if (mResultStamp != null) {
					mResultStamp.clearAnimation();
					int w = Math.round(136 * DISPLAY_SCALE);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, w);
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					params.topMargin = Math.round(90 * DISPLAY_SCALE);
					params.rightMargin = Math.round(8 * DISPLAY_SCALE);
					mResultStamp.setLayoutParams(params);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * キャラクターカードダイアログを表示
	 * @param v ResultColumnCaptiveオブジェクト
	 */
	private void showCharacterCard(View v) {
		// getSelectedCaptiveId is 1-based with 0 meaning no selection, so a value of 2 maps to
		// index 1 of mGetCaptives; the selection is reset and the row redrawn before the card
		// opens.
		ResultColumnCaptive rccv = (ResultColumnCaptive)v;
		int id = rccv.getSelectedCaptiveId();
		if (id > 0) {
			id--;
			if (mGetCaptives.size() > id) {
				rccv.resetSelectedCaptiveId();
				rccv.invalidate();
				UserCaptiveCharacter ucc = mGetCaptives.get(id);
				if (ucc != null) {
					FragmentManager fm = getFragmentManager();
					// The tag lookup keeps a second card from opening while one is already shown.
					if (fm != null && fm.findFragmentByTag("character_card") == null) {
						playSe(SoundManager.Se.CLICK_BUTTON);
						int chara_id = ucc.getChara_id();
						int chara_lv = ucc.getLevel();
						int skill_lv = ucc.getSkill_level();
						int luck = ucc.getLuck();
						CharacterCardDialogFragment cc_df = CharacterCardDialogFragment.newInstance(
								this,
								chara_id,
								chara_lv,
								skill_lv,
								null,
								luck);
						MyDialogCreator.showDialogFragment(fm, cc_df, "character_card");
						mCcDialog = cc_df;
					}
				}
			}
		}
	}

	private void setIsShowHomeButton(final Bundle args /*in*/) {
		// The log screen shows its home button only for backup results.
		boolean is_home_enable = resultInfo.isBackup;
		args.putBoolean("is_show_home_button", is_home_enable);
	}

	/**
	 * Passes this fragment's own arguments bundle on, with the home button flag added.
	 */
	private void moveToBattleDetail() {
		Bundle args = getArguments();
		setIsShowHomeButton(args);

		setScene(IGameSceneId.GAME_SCENE_ID_REPORT_FIRST, args);
	}

	private void onBattleStatusClick() {
		ReportBattleDialogFragment df = ReportBattleDialogFragment.newInstance(this);
		MyDialogCreator.showDialogFragment(
				getFragmentManager(),
				df,
				TAG);
	}

	/**
	 * 再出撃ボタンをクリック
	 */
	private void doRetry() {
		// Checks in order: too many characters shows the filling dialog, an inactive field shows
		// the event-over message, and otherwise sortie preparation opens for the same field, after
		// a user info refresh when one is requested and the log is not a backup.
		UserManager userMan = UserManager.getInstance();
		// 所持武将数が上限を超えている場合
		if (userMan.isOverUserCharaCount())
		{
			MyDialogCreator mdc = MyDialogCreator.getInstance();
			mdc.createFillingCharacterDialog(this);
		} else {
			EventLog0 log = getEventLog0();
			if (log != null) {
				// 戦場が出撃可能期間内かチェック
				int fid = log.getField_id();
				boolean isActive = userMan.isActiveField(fid);
				if (!isActive) {
					createDecorationDialog(
							this,
							TAG,
							0,
							R.string.dialog_sortie_error_event_over_message,
							false);
				} else {
					// ユーザ情報を更新
					boolean bMustUpdate = !log.IsBackup()
								   		&& userMan.isReqGetUserInfoUpdate();
					if (bMustUpdate) {
						setRestUserInfoUpdate(new IUserInfoUpdateCallback() {
							@Override
							public void success() {
								// The update request is cleared only once the refresh has
								// succeeded, then preparation continues.
								userMan.setReqGetUserInfoUpdate(false);
								moveToSortiePrep(getArguments(), fid);
							}
						});
					} else {
						moveToSortiePrep(getArguments(), fid);
					}
				}
			}
		}
	}

	private void doContinue() {
		// The choice between the time-up and the ask dialog follows canContinue.
		if (!canContinue()) {
			showDialog(GameConsts.DIALOG_SORTIE_CONTINUE_TIME_UP_ID);
		} else {
			showDialog(GameConsts.DIALOG_SORTIE_ASK_CONTINUE_ID);
		}
	}

	// 終了時刻から24時間以内か確認
	private boolean canContinue() {
		long cur_time = UserManager.getInstance().getServerTime();
		EventLog0 log = getEventLog0();
		String end = log.getEnd_time();
		// Compares server time, not device time, with the log's end time; the limit is inclusive,
		// and an end time still in the future gives a negative difference that also passes.
		boolean canContinue = 86400000L >= cur_time - Utility.getTime(end);

		return canContinue;
	}

	/**
	 * Chooses the win or lose sound by rank, inflates the video from its stub on first use, points
	 * it at the raw resource for this result and sizes it. Preparation plays the sound and posts
	 * the start message; completion posts the stamp and, 1150 ms later, hides the video.
	 */
	private void showResultAnimation(int rank, int state) {
		SoundManager.Se se;
		switch (rank) {
		default:
			se = SoundManager.Se.SORTIE_LOSE; // 敗北時
			break;
		case 2:
		case 3:
		case 4:
			se = SoundManager.Se.SORTIE_WIN;
			break;
		}
		loadSe(se);
		final SoundManager.Se useSe = se;
		VideoView video = (VideoView) getView().findViewById(R.id.result_animation);
		if (video == null) {
			ViewStub stub = (ViewStub) getView().findViewById(R.id.result_animation_stub);
			video = (VideoView)stub.inflate();
		}
		mVideoResult = video;
		final int videoResId = getResultAnimationResource(rank, state);
		// Builds an android.resource URI from the package name and the raw resource id.
		final String VIDEO = "android.resource://%1$s/"+videoResId;
		final String fileName = String.format(VIDEO, getActivity().getPackageName());
		video.setVideoPath(fileName);
		video.setEnabled(false);
		video.requestFocus();
		if (!video.isInEditMode()) {
			video.setZOrderMediaOverlay(true);
		}
		// 動画サイズ修正
		// 640 x 480 (横合わせ)
		//        ↓
		// 横 = 画面サイズ
		ScreenManager scrMan = ScreenManager.getInstance();
		int w = scrMan.getDisplayWidth();
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)video.getLayoutParams();
		if (p != null) {
			p.width = w;
			// Keeps the 640 by 480 aspect at full width: a display 1080 pixels wide gives 1080 ×
			// 480 / 640 = 810.
			p.height = (int) (w * 480 / 640.0f);
		}

		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				playSeSoundness(useSe);
				mHandler.sendEmptyMessage(MSG_STARTING_RESULT_VIDEO);
			}
		});

		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Only the lose SE is unloaded. The win SE is also in HomeActivity's SE_LOAD_TBL,
				// which keeps it loaded for the activity's lifetime.
				unloadSe(SoundManager.Se.SORTIE_LOSE);
				mHandler.sendEmptyMessage(MSG_STARTING_STAMP);
				// Both messages are posted together, so the stamp starts while the video is still
				// on screen.
				mHandler.sendEmptyMessageDelayed(MSG_FINISHING_RESULT_VIDEO, 1150);
			}
		});
	}

	/**
	 * Removing the listeners means a later prepare or completion cannot replay the sound or start
	 * the stamp after a skip.
	 */
	private void cancelResultVideo() {
		VideoView video = mVideoResult;
		if (video != null) {
			video.setVisibility(View.GONE);
			video.setOnPreparedListener(null);
			video.setOnCompletionListener(null);
		}
		mVideoResult = null;
	}

	private int getResultAnimationResource(int rank, int state) {
		int res;
		switch (rank) {
		default:
			// Ranks below 2 show the retreat video when the result is not a loss and state is 5 or
			// 6, and the lose video otherwise.
			if ((!resultInfo.isLose() &&
					(state == 5 ||
						state == 6))) {
				res = R.raw.movie_result_retreat;
			} else {
				res = R.raw.movie_result_lose;
			}
			break;
		case 4:
		case 3:
		case 2:
			res = R.raw.movie_result_win; // B,A,S
			break;
		}
		return res;
	}

	/**
	 * 報告を終了する
	 */
	private void doFinish() {
		// For a non-backup state 2 result the battle reward is first taken from the server; on
		// success with experience in the reward, the lose report scene replaces this one, and on
		// success without it the usual return path runs. A failed request or a negative result
		// code leads to no further step here.
		UserManager userMan = UserManager.getInstance();
		RestManager restMan = RestManager.getInstance();
		EventLog0 log0 = getEventLog0();
		long uid = log0.getId();

		// ユーザ情報の更新が必要か
		boolean bMustUpdate = !log0.IsBackup()
				   			&& userMan.isReqGetUserInfoUpdate();

		// 敗北時は報酬受け取りを通信
		if (log0.getState() == 2 &&
			!log0.IsBackup()) {
			final IRestManagerCallback cb = new IRestManagerCallback() {
				@Override
				public void complete(int resultCode) {
					int code = userMan.getResultCode();
					// The request's own code must be 0 and the manager's result code non-negative.
					if (resultCode == 0 &&
							code >= 0) {
						UserBattleReward tmp = userMan.getTmpUserBattleReward();
						if (tmp.getExp() > 0) {
							setScene(IGameSceneId.GAME_SCENE_ID_REPORT_LOSE,
									getArguments(),
									MyFragmentManager.Additional.REPLACE);
						} else {
							doBack(bMustUpdate);
						}
					}
				}
			};
			userMan.setRestTakeBattleReward(
					getActivity().getApplicationContext(),
					restMan,
					uid);
			restMan.start(cb);
		} else {
			doBack(bMustUpdate);
		}
	}

	/**
	 * もどる
	 */
	private void doBack(boolean is_update) {
		// A true flag refreshes user info first and then finishes through doBackSuccess.
		if (is_update) {
			doBackUpdate();
		} else {
			doBackSuccess();
		}
	}

	/**
	 * ユーザ情報更新→成功
	 */
	private void doBackUpdate() {
		// Finishes only after the refresh succeeds; the retry handling lives in
		// setRestUserInfoUpdate.
		setRestUserInfoUpdate(new IUserInfoUpdateCallback() {
			@Override
			public void success() {
				doBackSuccess();
			}
		});
	}

	/**
	 * 成功パターン
	 */
	private void doBackSuccess() {
		// Clears the reward log and the update request and refreshes territory before leaving; a
		// stored home-button callback takes over navigation and is used once.
		UserManager userMan = UserManager.getInstance();
		userMan.clearRewardEventLog0();
		userMan.setReqGetUserInfoUpdate(false);
		userMan.updateTerritory();
		if (mHomeBtnEndCallback != null) {
			mHomeBtnEndCallback.eventEnd();
			mHomeBtnEndCallback = null;
		} else {
			back();
		}
	}

	/**
	 * 支援フレンドかどうかチェック
	 * @param log0
	 */
	private void checkSupportedFriend(EventLog0 log0) {
		// Records the friend code as a string when the log is not a backup, the code is positive
		// and the friend state is neither 1 nor 3.
		final long friendCode = log0.getFriend_code();
		final int friend_state = log0.getFriend_state();
		final boolean isPossible = !log0.IsBackup() &&
					      	   	  0L < friendCode &&
					      	   	  friend_state != 1 &&
					      	   	  friend_state != 3;
		if (isPossible) {
			UserManager userMan = UserManager.getInstance();
			userMan.addTmp_supported_friend_code(Long.toString(friendCode));
		}
	}

	/**
	 * For state 2, captives come from beaten-enemy entries flagged as captive, each built from its
	 * character id with its status reset; any other state copies the reward captive list. A new
	 * list is returned either way, empty when the source is missing.
	 */
	private ArrayList<UserCaptiveCharacter> getCaptives()
	{
		UserManager userMan = UserManager.getInstance();
		ArrayList<UserCaptiveCharacter> captives = new ArrayList<UserCaptiveCharacter>();
		EventLog0 log = getEventLog0();
		switch (log.getState()) {
		default: {
			final ArrayList<UserCaptiveCharacter> reward_captives = userMan.getRewardCaptives();
			if (reward_captives != null) {
				captives.addAll(reward_captives);
			}
		}
			break;
		case 2:
			final ArrayList<TmpBeatEnemyLog> enemys = userMan.getTmpBeatEnemyLog();
			if (enemys != null) {
				for (TmpBeatEnemyLog e : enemys) {
					if (e.isCaptive()) {
						UserCaptiveCharacter ucc = new UserCaptiveCharacter(e.getChara_id());
						ucc.resetStatus();
						captives.add(ucc);
					}
				}
			}
			break;
		}
		return captives;
	}

	/**
	 * 獲得アイテムの一覧
	 * @return
	 */
	private ArrayList<Item> getItems()
	{
		// State 2 turns each temporary item into an Item with a negated count, so 3 becomes -3;
		// other states copy the reward item list. A new list is returned either way.
		UserManager userMan = UserManager.getInstance();
		ArrayList<Item> items = new ArrayList<Item>();
		EventLog0 log = getEventLog0();
		if (log.getState() == 2) {
			ArrayList<TmpUserGetItem> get_items = userMan.getTmpUserGetItem();
			if (get_items != null) {
				for (TmpUserGetItem it : get_items) {
					Item i = new Item();
					i.id = it.getItem_id();
					// 取得数はマイナスで表示
					i.count = -it.getItem_count();
					items.add(i);
				}
			}
		}
		else {
			UserBattleReward tmp = userMan.getTmpUserBattleReward();
			if (tmp != null) {
				ArrayList<ItemReward> tmp_items = tmp.getItem();
				if (tmp_items != null) {
					items.addAll(tmp_items);
				}
			}
		}
		return items;
	}

	/**
	 * Maps each field reward to an Item carrying its id, count and kind; the list is empty when no
	 * temporary reward is held.
	 */
	private ArrayList<Item> getRewardItems() {

		UserManager userMan = UserManager.getInstance();
		ArrayList<Item> items = new ArrayList<Item>();
		UserBattleReward tmp = userMan.getTmpUserBattleReward();
		if (tmp != null) {
			ArrayList<FieldReward> reward_items = tmp.getReward();
			if (reward_items != null)
			{
				for (FieldReward fr : reward_items)
				{
					Item it = new Item();
					it.setId(fr.getReward());
					it.setCount(fr.getReward_count());
					it.setKind(fr.getReward_type());
					items.add(it);
				}
			}
		}
		return items;
	}


	/**
	 * ランク別の軍師コメントを取得
	 */
	private String getTipsComment(ResultInfo info) {
		// Returns an empty string when the field is unknown and null when it has no tips;
		// otherwise rank 4, 3 and 2 give the S, A and B comments and any other rank the C comment.
		String s = null;
		if (info != null) {
			int field_id = info.field_id;
			int clear_rank = info.clear_rank;
			MasterManager masterMan = MasterManager.getInstance();
			MasterField mf = masterMan.getField(field_id);
			if (mf == null) {
				s = "";
			} else {
				MasterTips tips = mf.getTips();
				if (tips != null) {
					switch (clear_rank) {
					default:
						s = tips.getRank_c_comment();
						break;
					case 2:
						s = tips.getRank_b_comment();
						break;
					case 3:
						s = tips.getRank_a_comment();
						break;
					case 4:
						s = tips.getRank_s_comment();
						break;
					}
				}
			}
		}
		return s;
	}

	/**
	 * Snapshot of the result, filled in onCreateView and passed to the header, gauge and treasure
	 * views; onDestroyView resets and drops it.
	 */
	public static final class ResultInfo {

		public int day_count;
		public int rest_food;
		public int rest_day;
		public int clear_rank = 0;
		public int state = 0;
		public int speed_id;
		public int field_id;
		public String field_name;
		public int get_exp;
		public int base_exp;
		public int user_exp;
		public int bonus_exp;
		public int bonus_coin;
		public int bonus_search;
		public int bonus_captive;
		public int bonus_trap;
		public int bonus_luck;
		public int field_length;
		public boolean isBackup = false;
		public boolean isSuperSortie = false;

		public int luck_reward_cnt;

		ResultInfo()
		{
		}

		// Cランク以下かつ敗北
		boolean isLose() {
			// Both conditions are needed: state 2 with rank 2 or higher is not treated as a loss.
			return clear_rank <= 1 &&
					state == 2;
		}

		void setClearRank(int clear_rank) {
			this.clear_rank = clear_rank;
		}

		void setState(int state) {
			this.state = state;
		}

		void setFieldId(int field_id) {
			this.field_id = field_id;
		}

		void setSpeed(int speed_id) {
			this.speed_id = speed_id;
		}

		void setFieldName(String field_name) {
			this.field_name = field_name;
		}

		void setFieldLength(int length) {
			this.field_length = length;
		}

		void setBackup(boolean isBackup) {
			this.isBackup = isBackup;
		}

		ArrayList<String> definition_list = null;
		void setDefinition(ArrayList<String> definitions) {
			definition_list = definitions;
		}

		public void setGet_exp(int get_exp) {
			this.get_exp = get_exp;
		}

		public void setUser_exp(int user_exp) {
			this.user_exp = user_exp;
		}

		public void setBase_exp(int base_exp) {
			this.base_exp = base_exp;
		}

		public void setDay_count(int day_count) {
			this.day_count = day_count;
		}

		public void setRest_food(int rest_food) {
			this.rest_food = rest_food;
		}

		public void setRest_day(int rest_day) {
			this.rest_day = rest_day;
		}

		public void setIsSuperSortie(boolean is_super_sortie) {
			this.isSuperSortie = is_super_sortie;
		}

		/**
		 * TmpUserStatus内の効果値を取得
		 */
		public void setBonuses(TmpUserStatus tmp_status) {
			if (tmp_status != null)
			{
				bonus_exp     = tmp_status.getBonus_exp();
				bonus_coin    = tmp_status.getBonus_coin();
				bonus_search  = tmp_status.getBonus_search();
				bonus_captive = tmp_status.getBonus_captive();
				bonus_trap    = tmp_status.getBonus_trap();
				bonus_luck    = tmp_status.getBonus_luck();
			}
		}

		/**
		 * 運ボーナス分の報酬カウントをセット
		 */
		public void setLuckRewardCnt(int count) {
			this.luck_reward_cnt = count;
		}

		void reset() {
			field_name = null;
			if (definition_list != null) {
				definition_list.clear();
			}
		}
	}

	/**
	 * One auto-scroll stop: the column id that afterScroll checks, and the pixel offset to scroll
	 * to.
	 */
	private static class ViewInfo {
		int id;
		int height;
		public ViewInfo(int id, int height) {
			this.id = id;
			this.height = height;
		}
	}

	@Override
	public void onLevelUp(int prov, int charas) {
		// Shows the dialog only while the gauge is the current stop; after a skip current_id
		// differs and no dialog appears.
		if (R.id.exp == current_id) {
			// レベルアップダイアログ表示
			showDialog(GameConsts.DIALOG_USER_LEVELUP_ID, prov, charas);
		}
	}

	@Override
	public void onLevelUpStart() {
		// If the sequence has moved past the gauge the level-up ends at once; otherwise the video
		// is given the level-up resource, made visible and resized, and the fanfare loaded.
		// Playback itself starts from the prepared listener set in onCreateView.
		if (R.id.exp != current_id) {
			// 全スキップ
			levelUpEnd();
		} else {
			synchronized (mLock) {
				final String fileName = String.format(VIDEO_LVUP, getActivity().getPackageName());
				mLevelupVideo.setVideoPath(fileName);
				mLevelupVideo.setVisibility(View.VISIBLE);
				startVideoLvup();
			}
			// レベルアップファンファーレ
			loadSe(SoundManager.Se.LEVEL_UP_LORD);
		}
	}

	/**
	 * Full display width with half that as height, so 1080 pixels wide gives 540.
	 */
	private void startVideoLvup() {
		// 画面横にフィットさせる
		int w = pScreenManager.getDisplayWidth();
		int h = Math.round(w * 0.5f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
		mLevelupVideo.setLayoutParams(params);
	}

	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
	    MyDialogCreator mdc = MyDialogCreator.getInstance();
	    // The shared dialog creator gets the first chance; only tags it leaves unhandled reach the
	    // branches here.
	    if (!mdc.onDialogClicked(this, tag, args, which, isChecked)) {
	    	if (tag.equals("character_card")) {
	    		mCcDialog = null;
	    	} else
	    	if (tag.equals("ask_continue")) {
	    		switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					doSortieContine();
					break;
	    		}
	    	} else
	        if (tag.equals("destruction_report_log")) {
	            switch (which) {
	            case DialogInterface.BUTTON_POSITIVE:
	            	doFinish();
	                break;
	            }
	        } else
	        if (tag.equals("user_level_up")) {
	        	// Resumes the sequence only if the gauge is still the current stop: the gauge is
	        	// told the level-up ended and the next stop follows after the usual interval.
	        	if (current_id == R.id.exp) {
					// 経験値ゲージ制御
					mExp.setLevelUpEnd();
					// 再開
					mHandler.sendEmptyMessageDelayed(MSG_INDIV_SCROLL, AUTO_SCROLL_INTERVAL);
				}
	        }
	    }
	}

	/**
	 * Prepares a continuation at low speed: sums the food cost of the characters attached in the
	 * first head_count slots, converts it with the speed's food rule for this field and stores it
	 * as the base amount, then opens sortie preparation with continue flagged and the home button
	 * hidden.
	 */
	private void doSortieContine() {
		EventLog0 log = getEventLog0();
		int fid = log.getField_id();
		MasterManager masterMan = MasterManager.getInstance();
		UserManager userMan = UserManager.getInstance();

		int len = 0;
		{
			MasterField mf = masterMan.getField(fid);
			// An unknown field gives zero slots, so the loop adds nothing and the cost starts at
			// 0.
			len = mf != null ? mf.getHead_count()
							 : len;
		}

		// エントリー武将のコスト情報を集計
		int cost = 0;
		for (int i = 0 ; i < len ; i++) {
			long chr_uid = userMan.getArgsAttachUserCharaUid(i);
			UserCharacter uc = userMan.getUserProperty().getCharacter(chr_uid);
			if (uc != null) {
				cost += uc.getCostFood();
			}
		}

		// スピードを反映
		final Consts.SortieSpeed spd = Consts.SortieSpeed.LOW;
		// The speed id is stored before the cost is converted with the same speed.
		userMan.setArgsSortieSpeedId(spd.getId());
		cost = spd.getNeedFood(fid, cost);

		IFoods foods = Selects.getInstance();
		foods.setBaseAmount(cost);
		Bundle bundles = getArguments();
		bundles.putBoolean("is_show_home_button", false);
		bundles.putBoolean("is_continue", true);
		//出陣準備に移動
		moveToSortiePrep(bundles, fid);
	}

	private void moveToSortiePrep(Bundle bundle, int field_id) {
		UserManager userMan = UserManager.getInstance();
		ICharacterIds iids = Selects.getInstance();

		// Copies the field's five frame characters into both the attach slots and the previous-id
		// slots, then adds the field, episode and city group ids to the bundle before switching
		// scene.
		UserField uf = userMan.getUserProperty().getField(field_id);
		long[] frame_chara_tbl = {
				uf.getFrame1_chara_id(),
				uf.getFrame2_chara_id(),
				uf.getFrame3_chara_id(),
				uf.getFrame4_chara_id(),
				uf.getFrame5_chara_id(),
		};

		// 出撃武将を設定
		for (int i = 0 ; i < frame_chara_tbl.length ; i++) {
			userMan.setArgsAttachUserCharaUid(i, frame_chara_tbl[i]);
			iids.setPrevUids(i, frame_chara_tbl[i]);
		}

		int eid = userMan.getEpisodeIdOfFieldId(field_id);
		int cid = userMan.getCityGroupIdOfFieldId(field_id);
		bundle.putInt("battlefield_id", field_id);
		bundle.putInt("episode_id", eid);
		bundle.putInt("city_group_id", cid);
		setScene(IGameSceneId.GAME_SCENE_ID_SORTIE_PREP, bundle);
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
		// Cancelling the level-up dialog resumes the sequence exactly as clicking it does.
		if (tag.equals("user_level_up")) {
			if (current_id == R.id.exp) {
				// 経験値ゲージ制御
				mExp.setLevelUpEnd();
				mHandler.sendEmptyMessageDelayed(MSG_INDIV_SCROLL, AUTO_SCROLL_INTERVAL);
			}
		} else
    	if (tag.equals("character_card")) {
    		mCcDialog = null;
    	}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;

		// Consumes every back key while attached: during the sequence and during the lose tutorial
		// it is ignored; otherwise the finish check runs on key down, and the matching key up is
		// consumed too so it goes nowhere else.
		if (!isDetached() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (!isScrollable) {
				// 演出中は戻るキーを無視
				handled = true;
			} else {
				TutorialManager tutoman = TutorialManager.getInstance();
				final int indiv_tuto_id = tutoman.getIndividualTutorialId();
				switch (indiv_tuto_id) {
				case TutorialIds.TUTO_670_LOSE2:
					// チュートリアル中は戻るキーを無視
					handled = true;
					break;
				default:
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						confirmFinishChecking();
					}
					handled = true;
					break;
				}

			}
		}
		return handled;
	}

	@Override
	public boolean onBackClicked() {
		// Clears any stored home callback so the finish ends with back() rather than the home
		// path.
		mHomeBtnEndCallback = null;
		confirmFinishChecking();
		return true;
	}


	/**
	 * 必要なら終了確認ダイアログを出す
	 */
	private void confirmFinishChecking() {
		// The confirmation's positive button reaches doFinish through onDialogClicked.
		if (isConfirmDialogShow()) {
			showDialog(GameConsts.DIALOG_REPORT_DISTRUCTION_LOG_ID);
		} else {
			doFinish();
 		}
	}

	@Override
	public boolean onHomeClicked(MyFragment.KeyEventEndCallback cb) {
		mHomeBtnEndCallback = cb;
		confirmFinishChecking();
		return true;
	}

	/**
	 * 終了確認ダイアログを出すかの判定
	 */
	private boolean isConfirmDialogShow() {
		// Confirmation is asked only for non-backup state 2 results, the same case in which
		// doFinish calls the server.
		EventLog0 log = getEventLog0();
		return log.getState() == 2 &&
			  !resultInfo.isBackup;
	}

	/**
	 * Looks the log up by the event_log_0 argument on first use and caches it; onDestroyView and
	 * onDestroy drop the cache.
	 */
	private EventLog0 getEventLog0() {
		EventLog0 log0 = mLog0;
		if (log0 == null) {
			UserManager userMan = UserManager.getInstance();
			Context context = getActivity().getApplicationContext();
			long uid = getArguments().getLong("event_log_0");
			log0 = userMan.getTotalEventLog0(context, uid);
			mLog0 = log0;
		}
		return log0;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		levelUpEnd();
	}

	private void levelUpEnd() {
		// Collapses the level-up video to zero height, stops and rewinds it, asks the gauge to
		// show its level-up dialog and fill, then unloads the fanfare. A null view or gauge is
		// caught and printed, so the sound is still unloaded.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 0);
		try {
		mLevelupVideo.setLayoutParams(params);
		mLevelupVideo.invalidate();
		mLevelupVideo.stopPlayback();
		mLevelupVideo.seekTo(0);
		mExp.showLevelUpDialog();
		mExp.skip();
		mScroll.invalidate();
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
		// レベルアップファンファーレを停止
		unloadSe(SoundManager.Se.LEVEL_UP_LORD);
	}

	@Override
	public void onScrollEnded() {
		// Every finished scroll plays the bounce animation and the menu sound before handing the
		// current stop to afterScroll.
		Animation anim = mAnimations.getAnimation(R.anim.anim_list_open_baund);
		if (anim != null) {
			if (mScroll != null) {
				mScroll.startAnimation(anim);
			}
		}
		playSe(SoundManager.Se.OPEN_MENU);
		afterScroll(current_id);
	}

	/**
	 * スクロール完了後、次の演出へ進める
	 */
	public void afterScroll(int current_id) {
		// The parameter shadows the field of the same name. Plain columns either finish the
		// sequence when they are the last stop or schedule the next stop after
		// AUTO_SCROLL_INTERVAL; the gauge column starts its animation instead, and acEnd schedules
		// the next stop when it ends. A skip finishes at once.
		switch (current_id) {
		case R.id.result_continue:
		case R.id.rank_definition:
		case R.id.teamStatus:
		case R.id.result_treasure:
		case R.id.result_column_captive:
		case R.id.gunshi:
		case R.id.log_button_layout:
			if (finish_id == current_id) {
				mHandler.sendEmptyMessage(MSG_FINISHING_SCROLL);

			} else {
				mHandler.sendEmptyMessageDelayed(MSG_INDIV_SCROLL, AUTO_SCROLL_INTERVAL);
			}
			break;
		case R.id.exp:
			mExp.start();
			break;
		case MSG_ALL_SKIP:
			mHandler.sendEmptyMessage(MSG_FINISHING_SCROLL);
			break;
		default:
			break;
		}
	}

	@Override
	public void acStart() {
	}

	@Override
	public void acEnd() {
		// The null check covers an animation that ends after onDestroyView has released the
		// handler.
		if (mHandler != null) {
			mHandler.sendEmptyMessageDelayed(MSG_INDIV_SCROLL, AUTO_SCROLL_INTERVAL);
		}
	}

	private void setTutorial() {
		TutorialManager tutoman = TutorialManager.getInstance();
		final int indiv_tuto_id = tutoman.getIndividualTutorialId();
		// Shows the lose tutorial only when that exact tutorial is the current individual one and
		// is still active.
		if (indiv_tuto_id > 0 &&
		    TutorialIds.TUTO_670_LOSE2 == indiv_tuto_id &&
		    tutoman.isTutorial(TutorialIds.TUTO_670_LOSE2)) {
	    	showIndivTutorial(IGameSceneId.GAME_SCENE_ID_REPORT_RESULT);
		}
	}

	/**
	 * 指定のメッセージを遅延送信
	 */
	@Override
	public void showEffect(int effect_id, long delay_time) {
		// Any message code can be scheduled this way, including MSG_SHOW_NEXT_STATE; codes the
		// handler does not know fall to its default branch.
		mHandler.sendEmptyMessageDelayed(effect_id, delay_time);
	}

	/**
	 * Continuation run after a user info refresh succeeds.
	 */
	private static interface IUserInfoUpdateCallback {
		public void success();
	}
	private void setRestUserInfoUpdate(final IUserInfoUpdateCallback cb) {
		// After one success the continuation runs at once without a request. Otherwise the request
		// is sent with its own error dialog turned off and a busy indicator; on failure a retry
		// dialog appears whose click calls this method again with the same continuation, while
		// cancelling it ends the chain.
		if (isUserInfoUpdateSuccess) {
			cb.success();
		} else {
			UserManager userMan = UserManager.getInstance();
			RestManager restMan = RestManager.getInstance();
			Context context = getActivity().getApplicationContext();
			userMan.setRestGetUserInfoUpdate(context,
											 restMan)
											.setIsShowErrorDialog(false);
			IRestManagerCallback cb2 = new IRestManagerCallback() {
				@Override
				public void complete(int resultCode) {
					if (resultCode == 0) {
						isUserInfoUpdateSuccess = true;
						cb.success();
					} else {
						RestManager.showRetryDialog(
								ReportResultFragment.this,
								new MyDialogCallbacks() {
									@Override
									public void onDialogClicked(String tag,
											Bundle args, int which,
											boolean isChecked) {
										setRestUserInfoUpdate(cb);
									}
									@Override
									public void onDialogCancelled(String tag,
											Bundle args) {
									}
								});
					}
				}
			};
			restMan.start(cb2,
					      /*bShowBusy*/true);
		}
	}
}
