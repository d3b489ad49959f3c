/*
 * Shows the live state of a sortie in progress: a scrollable report of remaining time, army and
 * provisions, team status, rank bands, treasures and captives, built from UserManager and
 * MasterManager data and kept current by pull-to-refresh server calls. onCreate builds the Views
 * holder and the weak-reference handler. onCreateView finds and sizes the widgets and registers
 * the active buttons. onResume fills the data through setInfo and restarts the retreat countdown
 * while a retreat is running. The countdown runs on a Timer thread that hands strings to mHandler,
 * and mLock with isDestroy keeps those updates off views that onDestroyView has dropped. When the
 * sortie ends, the "sortie_finish_nortification" dialog leads through moveToResult to nextScene,
 * which is deferred through isSuccess if the fragment is paused.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.report;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CharacterCardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.PullToRefreshScrollViewImpl;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.alliance.AllianceCallDialog;
import jp.zalvilio.sangoku.tenkatrigger.game.alliance.AllianceListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameAnimationUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.LiveColumnLife;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.LiveColumnState;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.LiveColumnTime;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.LiveHeaderBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.ReportTeamInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.ResultColumnCaptive;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.ResultNotice;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.ResultRankDefinition;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.ResultTreasure;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpBeatEnemyLog;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserGetItem;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserUnit;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCaptiveCharacter;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * 出陣中の戦況を表示する画面。
 */
public class ReportLiveFragment extends MyFragment implements View.OnClickListener, IRestManagerCallback, IGameSceneId, PullToRefreshBase.OnRefreshListener<ScrollView>, MyDialogCallbacks, AllianceCallDialog.Callbacks {

	private static final boolean DBG_TREASURE = false;
	public static final String TAG = ReportLiveFragment.class.getSimpleName();
	/**
	 * Shared tag for the plain notice dialogs; onDialogClicked has no branch for it, so clicks on
	 * these dialogs go only to MyDialogCreator.onDialogClicked.
	 */
	private static final String TAG_NOTICE = TAG + "notice";

	/**
	 * Read once when the instance is built. Where this class scales sizes itself, it multiplies
	 * design units by this value; for example, COLUMN_HEIGHT 96 at scale 1.5 gives 144 px.
	 */
	private final float DISPLAY_SCALE = pScreenManager.getDisplayScale();
	private static final int LAYOUT_ID = R.layout.fragment_report_live;
	/**
	 * Set as the root view id and passed to the result screen as "prev_view_id".
	 */
	private static final int VIEW_ID = 112;
	/**
	 * Sizes from here down are design units handed to setLayoutParams or scaled by DISPLAY_SCALE.
	 */
	private static final int COLUMN_HEIGHT = 96;
	private static final int COLUMN_WIDTH = 600;
	private static final int SCROLL_BLOCK_WIDTH = 600;
	private static final int SCROLL_WIDTH = 606; /* scroll_container width */
	private static final int FOOTER_WIDTH = 600;
	private static final int FOOTER_HEIGHT = 42;
	private static final int FOOTER_BT_WIDTH = 484;
	private static final int FOOTER_BT_HEIGHT = 84;
	private static final int BAMBOO_TOP = 108;
	private static final int DETAIL_BT_TOP = 112;
	private static final int DETAIL_BT_RIGHT = 48;
	private static final int DETAIL_BT_WIDTH = 90;
	private static final int DETAIL_BT_HEIGHT = 90;

	protected PullToRefreshScrollViewImpl mScroll;

	private LiveHeaderBamboo mBamboo;
	/**
	 * Created in onResume or in complete() while a retreat counts down. onPause cancels it and
	 * sets it to null. CountDownTask reads it from the timer thread.
	 */
	private Timer mTimer;
	private TextView mCountDownText;
	private LiveColumnTime mTimeColumn;
	private LiveColumnLife mLifeColumn;
	private LiveColumnState mStateColumn;
	private ResultColumnCaptive mCaptive;
	private ResultTreasure mTreasure;
	private ResultNotice mNoticeColumn;
	/**
	 * Captives shown in the captive column, in display order. While this is non-null, onTouch
	 * opens character cards, and a selected captive id minus one indexes into it.
	 */
	private ArrayList<UserCaptiveCharacter> mGetCaptives;
	/**
	 * The open character card, kept so onDestroyView can dismiss it. It is cleared when the card
	 * is clicked or cancelled.
	 */
	private CharacterCardDialogFragment mCcDialog;
	private Views views;

	/**
	 * Set in onPause and cleared in onResume. moveToResult's success callback checks it to decide
	 * whether to change scene now or later.
	 */
	private boolean paused = false;
	/**
	 * This flag and the two ids below hold a result transition that arrived while paused; onResume
	 * performs it with these ids.
	 */
	private boolean isSuccess = false;
	private long mLog0_id = 0;
	private int mField_id = 0;
	/**
	 * Guards the timer thread's work against main-thread view updates.
	 */
	private final Object mLock = new Object();
	/**
	 * True between onDestroyView and the next onCreateView; mHandler and mOpenTextRunnable skip
	 * view access while it is set, because the view fields are null then.
	 */
	private boolean isDestroy;

	/**
	 * Runs on the Timer's own thread, so it never touches views. It packs the countdown string
	 * into a Message, and mHandler shows it on its looper thread.
	 */
	private final class CountDownTask extends TimerTask {
		/**
		 * Used as the schedule period with zero delay, so the first tick runs at once.
		 */
		private static final int REPEAT_TIME = 10; /* 約１００ｆｐｓ  */
		public static final String TIME_KEY = "count_down_time";

		@Override
		public void run() {
			synchronized (mLock) {
				// Uses the same "event_log_0" argument as getRootLog to identify the sortie for
				// RetreatManager.
				Bundle args = getArguments();
				long uid = args.getLong("event_log_0");
				RetreatManager retMan = RetreatManager.getInstance();
				String countDown = retMan.getCountDownString(uid);
				// The message keeps the default what of 0; mHandler recognises it by the TIME_KEY
				// entry in its data, not by what.
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString(TIME_KEY, countDown);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
				// Once the retreat has finished, it has mHandler show dialog 296
				// ("sortie_finish_nortification") on the main thread and stops the timer so the
				// dialog is raised once. If onPause has already nulled mTimer, nothing is
				// cancelled here.
				boolean isExpired = retMan.isRetreatFinished(uid);
				if (isExpired) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							showDialog(GameConsts.DIALOG_SORTIE_FINISH_NORTIFICATION_ID);
						}
					});
					// Copied to a local so the null check and the cancel act on the same
					// reference, even if onPause clears the field in between.
					Timer timer = mTimer;
					if (timer != null) {
						timer.cancel();
					}
				}
			}
		}
	}

	/**
	 * Maps dialog ids to decorated dialogs. The tag given to each dialog is what onDialogClicked
	 * and onDialogCancelled branch on. Ids not listed here, such as DIALOG_ALLIANCE_CALL_ID, go to
	 * the superclass.
	 */
	@Override
	public void showDialog(int id) {
		switch (id) {
		case GameConsts.DIALOG_SORTIE_SPOIL_ID:
			// First step of the super-retreat path; any click on it leads on to the
			// "conf_supre_retreat" confirmation.
			createDecorationDialog(this, "sortie_spoil", R.string.dialog_caution_title, R.string.dialog_sortie_billing_notice_msg, false, Color.RED, 0, 0, false);
			break;
		case GameConsts.DIALOG_SORTIE_FINISH_NORTIFICATION_ID:
			createDecorationDialog(this, "sortie_finish_nortification", R.string.dialog_sortie_finish_nortice_title, R.string.dialog_sortie_finish_nortice_message, false);
			break;
		case GameConsts.DIALOG_RETREAT_CONF_SUPER_DIALOG_ID:
			createDecorationDialog(this, "conf_supre_retreat", R.string.dialog_super_retreat_title, R.string.dialog_conf_super_retreat_message, true, Color.BLACK, R.string.button_do_super_retreat, R.string.button_no, true);
			break;
		case GameConsts.DIALOG_RETREAT_EXPEND_PROV_DIALOG_ID:
			createDecorationDialog(this, "conf_super_retreat_expend_prov", R.string.dialog_super_retreat_title, R.string.dialog_conf_super_retreat_expend_prov_message, true, Color.WHITE, R.string.button_do_super_retreat, R.string.button_no, false);
			break;
		case GameConsts.DIALOG_RETREAT_ASK_SUPER_DIALOG_ID:
			// Uses its own dialog fragment. In onDialogClicked, POSITIVE continues to the spoil
			// notice and NEUTRAL to the normal-retreat confirmation.
			SuperRetreatDialogFragment df = SuperRetreatDialogFragment.newInstance(this, "ask_super_retreat");
			MyDialogCreator.showDialogFragment(getFragmentManager(), df, "ask_super_retreat");
			break;
		case GameConsts.DIALOG_RETREAT_CONF_NORMAL_DIALOG_ID:
			createDecorationDialog(this, "conf_normal_retreat", R.string.dialog_retreat_title, R.string.dialog_conf_normal_retreat_message, true);
			break;
		case GameConsts.DIALOG_RETREAT_SUCCESS_ID:
			// The retreat result notices below share TAG_NOTICE, so closing them triggers nothing
			// further here.
			createDecorationDialog(this, TAG_NOTICE, R.string.dialog_retreat_title, R.string.dialog_retreat_success_message, false);
			break;
		case GameConsts.DIALOG_RETREAT_ITEM_NOT_POSSESS_ID:
			createDecorationDialog(this, TAG_NOTICE, R.string.dialog_retreat_title, R.string.dialog_retreat_item_not_possess_message, false);
			break;
		case GameConsts.DIALOG_RETREAT_ALREADY_FINISH_ID:
			createDecorationDialog(this, TAG_NOTICE, R.string.dialog_retreat_title, R.string.dialog_retreat_already_finish_message, false);
			break;
		case GameConsts.DIALOG_RETREAT_ALREADY_RETREAT_ID:
			createDecorationDialog(this, TAG_NOTICE, R.string.dialog_retreat_title, R.string.dialog_retreat_already_retreat_message, false);
			break;
		case GameConsts.DIALOG_REPORT_NO_FRIEND_ID:
			createDecorationDialog(this, TAG_NOTICE, R.string.dialog_report_friend_title, R.string.dialog_report_no_friend_message, false);
			break;
		case GameConsts.DIALOG_ALLIANCE_SHIFT_FAILED_SHIFTED:
			createDecorationDialog(this, TAG_NOTICE, R.string.dialog_report_friend_title, R.string.dialog_alliance_shift_err_3, false);
			break;
		case GameConsts.DIALOG_ALLIANCE_CANNOT_SHIFT:
			createDecorationDialog(this, TAG_NOTICE, 0, R.string.dialog_alliance_cannot_shift, false);
			break;
		default:
			super.showDialog(id);
			break;
		}
	}

	/**
	 * Static, and holds the fragment only weakly, so queued messages do not keep a finished
	 * fragment alive. Messages are dropped once onDestroy has set mMyHandler to null.
	 */
	private static class MyHandler extends Handler {
		WeakReference<MyFragment> mFragment;

		MyHandler(MyFragment f) {
			mFragment = new WeakReference<MyFragment>(f);
		}

		@Override
		public void handleMessage(Message msg) {
			ReportLiveFragment f = (ReportLiveFragment)mFragment.get();
			if (f != null && f.isAliveMyHandler()) {
				switch (msg.what) {
				// Sent once, by the first onResume, to run the list-open animation.
				case ReportLiveFragment.MSG_OPEN_SCROLL:
					f.openScrollView();
					break;
				// Takes the scroll offset from arg2.
				case ReportLiveFragment.MSG_SCROLL_TO:
					f.setRefreshableScrollY(msg.arg2);
					break;
				default:
					break;
				}
			}
		}
	}

	boolean isAliveMyHandler() {
		return mMyHandler != null;
	}

	/**
	 * Bound to the looper of the thread that builds the fragment. Besides countdown messages, it
	 * runs mOpenTextRunnable and the expiry runnable posted by CountDownTask.
	 */
	private final Handler mHandler = new Handler() {
		/*
		 * カウントダウン文字列を受け取って表示する
		 */
		@Override
		public void handleMessage(Message msg) {
			synchronized (mLock) {
				if (!isDestroy) {
					// Ignores messages without a countdown string; if that check were removed,
					// other messages on this handler would blank the text.
					if (msg.getData().containsKey(CountDownTask.TIME_KEY)) {
						String countDown = msg.getData().getString(CountDownTask.TIME_KEY);
						if (countDown != null) {
							mCountDownText.setText(countDown);
						}
					}
				}
			}
		}
	};

	/**
	 * The countdown text starts with height 0 in onCreateView. This gives it a scaled COLUMN_WIDTH
	 * by COLUMN_HEIGHT size below the rank definition, which reveals it; at scale 2 that is 1200
	 * by 192 px.
	 */
	private final Runnable mOpenTextRunnable = new Runnable() {
		@Override
		public void run() {
			/*
			 * カウントダウンテキストをランク定義の下に表示する
			 */
			synchronized (mLock) {
				if (!isDestroy) {
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							Math.round(COLUMN_WIDTH * DISPLAY_SCALE),
							Math.round(COLUMN_HEIGHT * DISPLAY_SCALE)
							);
					lp.addRule(RelativeLayout.BELOW, R.id.rank_definition);
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					mCountDownText.setLayoutParams(lp);
				}
			}
		}
	};

	/**
	 * Holds the team status and rank definition views. release() drops them in onDestroyView, and
	 * onDestroy drops the holder itself.
	 */
	private static class Views {
		/**
		 * Height of one row in design units. Team status and rank definition take three rows
		 * (288), and each button frame takes one.
		 */
		static final int METER_HEIGHT = 96;

		ReportTeamInfo teamStatus;
		ResultRankDefinition rankDefinition;

		/**
		 * Does nothing when the field master record is missing. Each view is filled only if it is
		 * present.
		 */
		private void setLog(EventLog0 log) {
			int fid = log.getField_id();
			MasterManager masterMan = MasterManager.getInstance();
			MasterField mf = masterMan.getField(fid);
			if (mf != null) {
				if (rankDefinition != null) {
					rankDefinition.setRankDefinition(mf.getRankDefinitionNames());
				}
				if (teamStatus != null) {
					int chrCntMax = mf.getHead_count();
					teamStatus.setTeamParam(log, chrCntMax);
					// Team status values come from the temporary unit data that UserManager keeps
					// for the current sortie.
					TmpUserUnit tuu = UserManager.getInstance().getTmpUserUnit();
					teamStatus.setTeamStatusParam(tuu);
				}
			}
		}

		public void release() {
			teamStatus = null;
			rankDefinition = null;
		}
	}

	private static final boolean IS_LOG = false;

	/**
	 * Views and MyHandler are created here rather than in onCreateView, so they outlive view
	 * recreation until onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		views = new Views();
		mMyHandler = new MyHandler(this);
	}

	/**
	 * Builds the layout only when a container is given; otherwise it returns null and no view
	 * fields are set.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container != null) {
			View view = inflater.inflate(LAYOUT_ID, container, false);
			view.setId(VIEW_ID);
			view.setTag(TAG);
			mBamboo = (LiveHeaderBamboo) view.findViewById(R.id.bamboo);
			setLayoutParams(mBamboo, 612, 100, 0, BAMBOO_TOP, 0, 0);
			Button fieldDetailBtn = (Button) view.findViewById(R.id.field_detail_button);
			// Only buttons added to mButtons get the click and touch listeners set further down; a
			// button left out never reaches onClick.
			mButtons.add(fieldDetailBtn);
			setLayoutParams(fieldDetailBtn, DETAIL_BT_WIDTH, DETAIL_BT_HEIGHT, 0, DETAIL_BT_TOP, DETAIL_BT_RIGHT, 0);
			// The "new" badge shows until the player opens the field details;
			// setAlreadyReadFieldInfo hides it again.
			mIsAlreadyRead = isAlreadyReadFieldInfo();
			if (!mIsAlreadyRead) {
				View ic_new = view.findViewById(R.id.info_ic_new);
				setLayoutParams(ic_new, 28, 52);
				ic_new.setVisibility(View.VISIBLE);
			}
			RelativeLayout scrollContainer = (RelativeLayout) view.findViewById(R.id.scroll_container);
			setLayoutParams(scrollContainer, SCROLL_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT, 0, -5, 0, 0);
			mScroll = (PullToRefreshScrollViewImpl) view.findViewById(R.id.scrollView);
			mScroll.setOnRefreshListener(this);
			mTimeColumn = (LiveColumnTime) view.findViewById(R.id.time_column);
			setLayoutParams(mTimeColumn, COLUMN_WIDTH, COLUMN_HEIGHT);
			mLifeColumn = (LiveColumnLife) view.findViewById(R.id.life_column);
			setLayoutParams(mLifeColumn, COLUMN_WIDTH, COLUMN_HEIGHT);
			mStateColumn = (LiveColumnState) view.findViewById(R.id.state_column);
			setLayoutParams(mStateColumn, COLUMN_WIDTH, COLUMN_HEIGHT);
			mNoticeColumn = (ResultNotice)view.findViewById(R.id.notice_column);
			mCaptive = (ResultColumnCaptive) view.findViewById(R.id.captive_column);
			mTreasure = (ResultTreasure) view.findViewById(R.id.treasure_column);
			views.teamStatus = (ReportTeamInfo) view.findViewById(R.id.teamStatus);
			setLayoutParams(views.teamStatus, COLUMN_WIDTH, Views.METER_HEIGHT * 3);
			ResultRankDefinition rrd = (ResultRankDefinition) view.findViewById(R.id.rank_definition);
			setLayoutParams(rrd, COLUMN_WIDTH, Views.METER_HEIGHT * 3);
			views.rankDefinition = rrd;
			final int[] BUTTON_FRAME_TBL = {
					R.id.button_layout_1,
					R.id.button_layout_2,
					R.id.button_layout_3,
			};
			for (int id : BUTTON_FRAME_TBL) {
				RelativeLayout rl = (RelativeLayout)view.findViewById(id);
				setLayoutParams(rl, COLUMN_WIDTH, Views.METER_HEIGHT);
			}
			final int[] BUTTON_TBL = {
				R.id.battle_detail_button,
				R.id.battle_status_button,
				R.id.retreat_button,
			};
			// When battle status is not enabled for the user, that button is only marked selected
			// and left out of mButtons, so it has no listener. Every button in the table gets the
			// footer size.
			for (int btn_id : BUTTON_TBL) {
				MyButton btn = (MyButton)view.findViewById(btn_id);
				if (btn_id == R.id.battle_status_button) {
					UserManager userManager = UserManager.getInstance();
					boolean isBattleStatusEnable = userManager.isBattleStatusEnable();
					if (!isBattleStatusEnable) {
						btn.setSelected(true);
					}
					else {
						mButtons.add(btn);
					}
				}
				else {
					mButtons.add(btn);
				}
				setLayoutParams(btn, FOOTER_BT_WIDTH, FOOTER_BT_HEIGHT);
			}
			// Hidden when the field does not allow reinforcements. If the field master record is
			// missing, the button stays visible but is not registered, so taps do nothing.
			MyButton btn = (MyButton) view.findViewById(R.id.reinforcement_button);
			setLayoutParams(btn, 372, 98, 0, 0, 0, 20);
			int field_id = getFieldId();
			MasterField mf = MasterManager.getInstance().getField(field_id);
			if (mf != null) {
				if (mf.isInvalidReinforcements()) {
					btn.setVisibility(View.GONE);
				}
				else {
					mButtons.add(btn);
				}
			}
			ImageView footer = (ImageView) view.findViewById(R.id.footer);
			setLayoutParams(footer, FOOTER_WIDTH, FOOTER_HEIGHT);
			Space bottom_sp = (Space) view.findViewById(R.id.bottom_space);
			setLayoutParams(bottom_sp, ViewGroup.LayoutParams.WRAP_CONTENT, 126);

			mCountDownText = (TextView) view.findViewById(R.id.retreat_countdown_text);
			// Height 0 keeps the countdown hidden until mOpenTextRunnable resizes it.
			setLayoutParams(mCountDownText, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
			mButtons.setOnClickListener(this);
			mButtons.setOnTouchListener(this);
			Context context = getActivity().getApplicationContext();
			// Stored under its resource id so openScrollView can look it up later.
			Animation anim = GameAnimationUtils.getListOpenAnimation(context);
			mAnimations.addAnimation(R.anim.anim_list_open_baund, anim);
			// Reset so that the handlers update the newly inflated views.
			isDestroy = false;
			return view;
		}
		return null;
	}

	/**
	 * Returns 0 when there are no arguments or no "battlefield_id" key.
	 */
	private final int getFieldId() {
		Bundle args = getArguments();
		if (args != null) {
			return args.getInt("battlefield_id", 0);
		}
		return 0;
	}

	/**
	 * A field id of 0 counts as not read, so the badge shows.
	 */
	private boolean isAlreadyReadFieldInfo() {
		UserManager userMan = UserManager.getInstance();
		int field_id = getFieldId();
		if (field_id != 0) {
			return userMan.isAlreadyReadFieldInfo(field_id);
		}
		return false;
	}

	/**
	 * Records the read state through UserManager and hides the badge if the view still exists.
	 */
	private void setAlreadyReadFieldInfo() {
		UserManager userMan = UserManager.getInstance();
		int field_id = getFieldId();
		userMan.setAlreadyReadFieldInfo(field_id);
		View v = getView();
		if (v != null) {
			v.findViewById(R.id.info_ic_new).setVisibility(View.GONE);
		}
	}


	/**
	 * Cached in onCreateView. moveToFieldDetail sets it so the read state is written only once per
	 * view.
	 */
	private boolean mIsAlreadyRead;

	private MyHandler mMyHandler;
	/**
	 * isShowed tells the first resume, which animates the list open, from later ones, which
	 * restore m_scrolled_y as saved by onPause.
	 */
	private boolean isShowed = false;
	private int m_scrolled_y = 0;

	private static final int MSG_OPEN_SCROLL = 1;
	private static final int MSG_SCROLL_TO = 2;
	/**
	 * When a result transition was deferred while paused, it happens here and nothing else is
	 * refreshed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (isSuccess) {
			nextScene(mLog0_id, mField_id);
		}
		else {
			EventLog0 log = getRootLog();
			if (log != null) {
				long log_id = log.getId();
				RetreatManager retMan = RetreatManager.getInstance();
				boolean isRetreat = retMan.isRetreat(log_id);
				if (isRetreat) {
					// A new Timer is made each time because onPause cancels the old one, and a
					// cancelled java.util.Timer cannot schedule again.
					TimerTask task = new CountDownTask();
					mTimer = new Timer();
					mHandler.post(mOpenTextRunnable);
					mTimer.schedule(task, 0, CountDownTask.REPEAT_TIME);
					// 撤退中は撤退・援軍ボタンを無効にする
					mButtons.setEnabled(false, R.id.retreat_button);
					mButtons.setEnabled(false, R.id.reinforcement_button);
				}
			}
			// Runs on every resume, whether or not a retreat is in progress.
			setInfo();
			if (!isShowed) {
				mMyHandler.sendEmptyMessage(MSG_OPEN_SCROLL);
			}
			else {
				mScroll.setRefreshableScrollY(m_scrolled_y);
			}
			isShowed = true;
			paused = false;
		}
	}

	/**
	 * The uid comes from the "event_log_0" argument; UserManager may return null for it.
	 */
	private EventLog0 getRootLog() {
		String key = "event_log_0";
		long uid = getArguments().getLong(key);
		UserManager userMan = UserManager.getInstance();
		return userMan.getEventLog0(uid);
	}



	/**
	 * Fills every column from the root log, the field master record and UserManager's latest
	 * results. When the field record is missing, it only builds a message string and changes no
	 * view.
	 */
	protected void setInfo() {
		UserManager userMan = UserManager.getInstance();
		EventLog0 log = getRootLog();
		int fid = log.getField_id();
		MasterManager mastaMan = MasterManager.getInstance();
		MasterField mf = mastaMan.getField(fid);
		if (mf == null) {
			String s = "setInfo():戦場[" + fid + "]が取得できない！！";
		}
		else {
			views.setLog(log);
			// Distance moved so far and the field length are passed to the state column together
			// with the other team values.
			int total_moved = userMan.getResultTotalMoved();
			int total_len = mf.getLength();

			if (mTimeColumn != null) {
				// The remaining days are measured against the server time.
				int restDay = log.getRestDay(userMan.getServerTime());
				mTimeColumn.setData(restDay, log.getReturn_time());
			}
			int hp = userMan.getResultArmy();/// 兵数
			int max_hp = userMan.getResultArmyMax();/// 兵数上限値
			int prov = userMan.getResultProv();/// 兵糧数
			int max_prov = userMan.getResultProvMax();/// 兵糧上限値

			mLifeColumn.setData(max_hp, hp, max_prov, prov);

			// During the tutorial the state column gets a fixed state of 0 instead of computed
			// data.
			if (TutorialManager.getInstance().isTutorial()) {
				mStateColumn.setState(0);
			}
			else {
				int team_cost = userMan.getResultTeamCost(fid);
				int rest_day = log.getRestDay();
				int team_max = mf.getHead_count();
				int team_num = log.getTeamMemberCount();
				mStateColumn.setData(team_num, team_max, hp, max_hp, prov, team_cost, rest_day, total_moved, total_len);
			}

			ArrayList<TmpUserGetItem> items = userMan.getTmpUserGetItem();
			ArrayList<TmpBeatEnemyLog> captives = userMan.getTmpBeatEnemyLog();
			// The treasure list is cleared and refilled only when items exist; an empty result
			// leaves the old entries on screen.
			if (items != null && items.size() > 0) {
				mTreasure.clearList();
				mTreasure.setTreasureLive(null, items);
			}
			// Only entries flagged as captive become UserCaptiveCharacter entries, carrying their
			// character id and level.
			if (captives != null && captives.size() > 0) {
				ArrayList<UserCaptiveCharacter> ucc_list = new ArrayList<UserCaptiveCharacter>();
				int cnt = captives.size();
				for (int i = 0; i < cnt; i++) {
					TmpBeatEnemyLog tbel = captives.get(i);
					if (tbel.isCaptive()) {
						UserCaptiveCharacter ucc = new UserCaptiveCharacter(tbel.getChara_id());
						ucc.setLevel(tbel.getLevel());
						ucc_list.add(ucc);
					}
				}
				int uccCnt = ucc_list.size();
				if (uccCnt > 0) {
					// For example, 2 captives give colCnt 3, and at scale 1.5 the column is 3 × 96
					// × 1.5 = 432 px tall.
					int colCnt = uccCnt + 1; // 1はタイトル用
					int h = Math.round(colCnt * COLUMN_HEIGHT * DISPLAY_SCALE);
					mGetCaptives = ucc_list;

					// Changes the existing layout params in place.
					mCaptive.getLayoutParams().height = h;
					mCaptive.setCaptive(ucc_list);
					mCaptive.setOnTouchListenerMe(this);
				}
			}
			if (mNoticeColumn != null) {
				mNoticeColumn.updateNotice();
			}
			mBamboo.setFieldInfo(mf);
			// Set only when the field record was found. onRefresh, checkIsSortieEnd and
			// moveToResult use this value.
			mFieldId = fid;
		}
	}

	/**
	 * Saves the scroll offset for the next resume and stops the countdown. Clearing mTimer lets
	 * CountDownTask skip its cancel and lets complete() create a fresh timer.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mScroll != null) {
			m_scrolled_y = mScroll.getRefreshableScrollY();
		}
		if (mTimer != null) {
			mTimer.purge();
			mTimer.cancel();
			mTimer = null;
		}
		paused = true;
	}

	/**
	 * isDestroy is set before the view fields are cleared, so the handlers stop using them. The
	 * card dialog is dismissed allowing state loss because this can run after state is saved.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isDestroy = true;
		if (mCcDialog != null) {
			mCcDialog.dismissAllowingStateLoss();
			mCcDialog = null;
		}
		if (mScroll != null) {
			// The cast selects the OnRefreshListener overload for the null argument.
			mScroll.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<ScrollView>)null);
			mScroll = null;
		}
		mCountDownText = null;

		mTimeColumn = null;
		mLifeColumn = null;
		mStateColumn = null;
		mTreasure = null;
		mCaptive = null;
		mBamboo = null;
		mNoticeColumn = null;
		// Clearing this list also makes onTouch ignore captive taps.
		if (mGetCaptives != null) {
			mGetCaptives.clear();
			mGetCaptives = null;
		}
		views.release();
	}

	/**
	 * Clearing mMyHandler makes isAliveMyHandler false, so any MSG_OPEN_SCROLL or MSG_SCROLL_TO
	 * still queued is ignored.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mMyHandler != null) {
			mMyHandler = null;
		}
		views = null;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * Dispatches by view id. Separately, any view tagged "tag_pop_back_stack" triggers back(),
	 * whatever its id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.battle_detail_button:
			moveToBattleDetail();
			break;
		case R.id.battle_status_button:
			onBattleStatusClick();
			break;
		case R.id.retreat_button:
			onRetreatClick();
			break;
		case R.id.field_detail_button:
			moveToFieldDetail();
			break;
		case R.id.reinforcement_button:
			moveToAllianceSelect();
			break;
		}
		if (v.getTag() != null) {
			if (v.getTag().equals("tag_pop_back_stack")) {
				back();
			}
		}
	}

	private void onBattleStatusClick() {
		ReportBattleDialogFragment df = ReportBattleDialogFragment.newInstance(this);
		MyDialogCreator.showDialogFragment(getFragmentManager(), df, TAG);
	}

	/**
	 * Log state 0 opens the expend-provision confirmation for a super sortie and the ask-super
	 * dialog otherwise. States 3 and 4 show the already-retreating notice. Other states do
	 * nothing.
	 */
	private void onRetreatClick() {
		EventLog0 log = getRootLog();
		if (log != null) {
			int state = log.getState();
			switch (state) {
			case 0:
				boolean is_super_sortie = log.isSuperSortie();
				if (is_super_sortie) {
					showDialog(GameConsts.DIALOG_RETREAT_EXPEND_PROV_DIALOG_ID);
				}
				else {
					showDialog(GameConsts.DIALOG_RETREAT_ASK_SUPER_DIALOG_ID);
				}
				break;
			case 3:
			case 4:
				showDialog(GameConsts.DIALOG_RETREAT_ALREADY_RETREAT_ID);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Opens field info with this fragment's own arguments and marks the info read on the first
	 * visit.
	 */
	private void moveToFieldDetail() {
		Bundle args = getArguments();
		setScene(
				GAME_SCENE_ID_FIELD_INFO,
				R.id.container_layer_over_status_priority,
				MyFragmentManager.AnimationType.ALPHA,
				args,
				null);
		if (!mIsAlreadyRead) {
			mIsAlreadyRead = true;
			setAlreadyReadFieldInfo();
		}
	}

	/**
	 * When isLastUpdateGetBattleLog reports that a fetch is due, it fetches the battle log first.
	 * On success, an invalidated sortie is cleaned up and any other log continues to battle
	 * detail. On failure nothing happens.
	 */
	private void moveToBattleDetail() {
		/*
		 * 戦闘ログが古い場合は取得し直し、無効となった出陣であれば後始末を行う
		 */
		final Bundle args = getArguments();
		final UserManager userMan = UserManager.getInstance();
		final RestManager restMan;
		final int fid = args.getInt("battlefield_id");
		if (userMan.isLastUpdateGetBattleLog(fid)) {
			Context context = getActivity().getApplicationContext();
			restMan = RestManager.getInstance();
			userMan.setRestGetBattleLog(context, restMan, fid);
			restMan.start(new IRestManagerCallback() {
				@Override
				public void complete(int resultCode) {
					if (resultCode == 0) {
						EventLog0 log0 = userMan.getEventLog0OfFieldId(fid);
						if (log0.isSortieInvalid()) {
							cleanupInvalidSortie();
						}
						else {
							subToBattleDetail(args);
						}
					}
				}
			});
		}
		else {
			subToBattleDetail(args);
		}
	}

	/**
	 * 無効となった出陣の報酬を受け取り、結果ダイアログを表示する。
	 */
	private void cleanupInvalidSortie() {
		// The reward request runs with its error dialog off. The dialog is chosen from the log
		// state read before the request. On failure the retry dialog reruns this whole method.
		// Without a log, it shows the timeover dialog with uid 0.
		Context context = getActivity().getApplicationContext();
		final RestManager restMan = RestManager.getInstance();
		final UserManager userMan = UserManager.getInstance();
		final int fid = getFieldId();
		final EventLog0 log0 = userMan.getEventLog0OfFieldId(fid);
		if (log0 == null) {
			MyDialogCreator.getInstance().showSortieResultDialog(this, GameConsts.DIALOG_SORTIE_TIMEOVER_ID, 0);
		}
		else {
			final long log0_uid = log0.getId();
			final int state = log0.getState();
			userMan.setRestTakeBattleReward(context, restMan, log0_uid).setIsShowErrorDialog(false);
			restMan.start(new IRestManagerCallback() {
				@Override
				public void complete(int resultCode) {
					MyDialogCreator mdc = MyDialogCreator.getInstance();
					if (resultCode == 0) {
						switch (state) {
						case Consts.SORTIE_STATE_TIMEOVER:
							mdc.showSortieResultDialog(ReportLiveFragment.this, GameConsts.DIALOG_SORTIE_TIMEOVER_ID, log0_uid);
							break;
						case Consts.SORTIE_STATE_INVALID:
							// Invalidated sorties that used tickets get the charges variant of the
							// dialog.
							if (log0.getUse_ticket_count() > 0) {
								mdc.showSortieResultDialog(ReportLiveFragment.this, GameConsts.DIALOG_SORTIE_INVALIDATION_CHARGES_ID, log0_uid);
							}
							else {
								mdc.showSortieResultDialog(ReportLiveFragment.this, GameConsts.DIALOG_SORTIE_INVALIDATION_ID, log0_uid);
							}
							break;
						}
					}
					else { // リトライダイアログ
						RestManager.showRetryDialog(ReportLiveFragment.this, new MyDialogCallbacks() {
							@Override
							public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
								cleanupInvalidSortie();
							}
							@Override
							public void onDialogCancelled(String tag, Bundle args) { }
						});
					}
				}
			});
		}
	}

	/**
	 * Writes the flag into this fragment's own argument bundle, so it stays set there after the
	 * scene change.
	 */
	private void subToBattleDetail(Bundle args) {
		args.putBoolean("is_report_live", true);
		setScene(GAME_SCENE_ID_REPORT_FIRST, args);
	}

	/**
	 * A sortie that already has support cannot call more. One with a rest day of 1 or less cannot
	 * shift; for example, restDay 1 shows DIALOG_ALLIANCE_CANNOT_SHIFT. Otherwise the alliance
	 * call dialog opens through the superclass.
	 */
	private void moveToAllianceSelect() {
		EventLog0 log = getRootLog();
		if (log.getSupport_count() > 0) {
			showDialog(GameConsts.DIALOG_ALLIANCE_SHIFT_FAILED_SHIFTED);
		}
		else {
			UserManager userMan = UserManager.getInstance();
			if (log.getRestDay(userMan.getServerTime()) <= 1) {
				showDialog(GameConsts.DIALOG_ALLIANCE_CANNOT_SHIFT);
			}
			else {
				showDialog(GameConsts.DIALOG_ALLIANCE_CALL_ID);
			}
		}
	}

	/**
	 * mode is sent as the item id: the normal and expend-provision confirmations pass 0, and the
	 * super-retreat confirmation passes 10. The field id falls back to 0 without a log. The reply
	 * arrives in complete().
	 */
	private void retreat(int mode) {
		Context context = getActivity().getApplicationContext();
		EventLog0 log = getRootLog();
		int fid = 0;
		if (log != null) {
			fid = log.getField_id();
		}
		UserManager userMan = UserManager.getInstance();
		userMan.setArgsFieldId(fid);
		userMan.setArgsItemId(mode);
		RestManager restMan = RestManager.getInstance();
		userMan.setRestSortieRetreat(context, restMan);
		restMan.start(this);

	}

	/**
	 * Handles the retreat request. A non-negative resultCode means UserManager's own result code
	 * describes the outcome. Code 0 starts the countdown, and codes 1 to 3 show notices. Other
	 * values do nothing.
	 */
	@Override
	public void complete(int resultCode) {
		if (resultCode >= 0) {
			UserManager userMan = UserManager.getInstance();
			switch (userMan.getResultCode()) {
			case 0: {// 撤退成功
				Bundle args = getArguments();
				long uid = args.getLong("event_log_0");
				RetreatManager retMan = RetreatManager.getInstance();
				// RetreatManager starts from the current server time; CountDownTask later asks it
				// for the text and for the finished state.
				retMan.start(uid, userMan.getServerTime());
				TimerTask task = new CountDownTask();
				// Reuses a running timer, so a second TimerTask can share it.
				if (mTimer == null) {
					mTimer = new Timer();
				}
				mHandler.post(mOpenTextRunnable);
				mTimer.schedule(task, 0, CountDownTask.REPEAT_TIME);
				// 撤退・援軍ボタンを無効にする
				mButtons.setEnabled(false, R.id.retreat_button);
				mButtons.setEnabled(false, R.id.reinforcement_button);
				EventLog0 log0 = getRootLog();
				if (log0 != null) {
					// The local return time is set one minute after server time; for server time
					// T, the log shows T + 60000 ms, formatted as yyyyMMddHHmmss.
					long return_time = userMan.getServerTime() + 60000L;
					String rt = Utility.changeFormatMillis2yyyyMMDDHHmmss(return_time);
					log0.setReturn_time(rt);
					userMan.updateTerritory();
				}
				break;
			}
			case 1:
				showDialog(GameConsts.DIALOG_RETREAT_ITEM_NOT_POSSESS_ID);
				break;
			case 2:
				showDialog(GameConsts.DIALOG_RETREAT_ALREADY_FINISH_ID);
				break;
			case 3:
				showDialog(GameConsts.DIALOG_RETREAT_ALREADY_RETREAT_ID);
				break;
			}
		}
	}

	private int mFieldId;

	/**
	 * Skipped while the fragment is being removed. When neither update check asks for new data,
	 * the spinner ends without a server call and only the end check runs. Otherwise the battle log
	 * is fetched; on success the views refresh and the end check runs. The spinner ends either
	 * way.
	 */
	@Override
	public void onRefresh(
			final PullToRefreshBase<ScrollView> refreshView) {
		if (!isRemoving()) {
			UserManager userMan = UserManager.getInstance();
			boolean is_update_ok;
			if (userMan.isLastUpdateGetBattleLogRoot() || userMan.isLastUpdateGetBattleInfo(mFieldId)) {
				is_update_ok = true;
			}
			else {
				is_update_ok = false;
			}
			if (!is_update_ok) {
				refreshView.onRefreshComplete(200);
				checkIsSortieEnd();
			}
			else {
				RestManager restMan = RestManager.getInstance();
				userMan.setRestGetBattleLog(getActivity().getApplicationContext(), restMan, mFieldId);
				restMan.start(new IRestManagerCallback() {
					@Override
					public void complete(int resultCode) {
						if (resultCode == 0) {
							setInfo();
							invalidateColumns();
							checkIsSortieEnd();
						}
						refreshView.onRefreshComplete();
						refreshView.invalidate();
					}
				});
			}
		}
	}

	/**
	 * 出陣が終了していれば終了通知ダイアログを表示する。
	 * @return 終了済みの場合true
	 */
	private boolean checkIsSortieEnd() {
		UserManager userMan = UserManager.getInstance();
		EventLog0 log0 = userMan.getEventLog0OfFieldId(mFieldId);
		if (log0 != null && log0.isSortieEnd()) {
			showDialog(GameConsts.DIALOG_SORTIE_FINISH_NORTIFICATION_ID);
			return true;
		}
		return false;
	}


	/**
	 * The id and field are captured before the async call. On success it changes scene at once, or
	 * stores them for onResume when paused. Failure does nothing here.
	 */
	private void moveToResult(EventLog0 log0) {
		final long log0_id = log0.getId();
		final int field_id = log0.getField_id();
		Context context = getActivity().getApplicationContext();
		final UserManager userMan = UserManager.getInstance();
		userMan.setRestToSortieResult(context, log0, this, new UserManager.IRestToSortieResultCallback() {

			@Override
			public void success(int resultCode) {
				if (!paused) {
					nextScene(log0_id, field_id);
				}
				else { // 無事もどってきてから次の画面へ
					isSuccess = true;
					mLog0_id = log0_id;
					mField_id = field_id;
				}
			}

			@Override
			public void failed(int resultCode) {
			}
		});
	}


	/**
	 * The finish notification moves to the result whichever button was pressed. Other tags go to
	 * MyDialogCreator first and reach the branches below only when it returns false.
	 */
	@Override
	public void onDialogClicked(String tag, Bundle args, int which,
			boolean isChecked) {
		if (tag.equals("sortie_finish_nortification")) {
			moveToResult();
		}
		else {
			MyDialogCreator mdc = MyDialogCreator.getInstance();
			if (!mdc.onDialogClicked(this, tag, args, which, isChecked)) {
				if (tag.equals("character_card")) {
					mCcDialog = null;
				}
				else if (tag.equals("sortie_invalidation")) {
					safeBackToHome();
				}
				else if (tag.equals("ask_super_retreat")) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						showDialog(GameConsts.DIALOG_SORTIE_SPOIL_ID);
					}
					else if (which == DialogInterface.BUTTON_NEUTRAL) {
						showDialog(GameConsts.DIALOG_RETREAT_CONF_NORMAL_DIALOG_ID);
					}
				}
				else if (tag.equals("conf_super_retreat_expend_prov")) {
					if (which == DialogInterface.BUTTON_POSITIVE) { /* 撤退実行  */
						retreat(0);
					}
				}
				else if (tag.equals("sortie_spoil")) {
					showDialog(GameConsts.DIALOG_RETREAT_CONF_SUPER_DIALOG_ID);
				}
				else if (tag.equals("conf_supre_retreat")) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						UserManager userMan = UserManager.getInstance();
						// The super retreat runs only with a positive bill balance; otherwise
						// dialog 36865 is shown through the superclass.
						if (userMan.getUserProperty().getBill() > 0) {
							retreat(10);
						}
						else {
							showDialog(36865);
						}
					}
				}
				else if (tag.equals("conf_normal_retreat")) {
					if (which == DialogInterface.BUTTON_POSITIVE) { /* 撤退実行  */
						retreat(0);
					}
				}
				else if (tag.equals("alliance_call")) {
					// Opens the alliance list in reinforcement mode for the same sortie, just as
					// onAllianceCallDialogClicked does.
					if (which == DialogInterface.BUTTON_POSITIVE) {
						Bundle bundle = new Bundle();
						bundle.putInt("alliance_list_type",
								AllianceListFragment.ALLIANCE_LIST_TYPE.Reinforcement.ordinal());
						bundle.putLong("event_log_0", getArguments().getLong("event_log_0"));
						setScene(GAME_SCENE_ID_ALLIANCE_LIST, bundle);
					}
				}
			}
		}
	}

	/**
	 * Cancelling the finish notification also leads to the result, so dismissing it cannot skip
	 * the transition.
	 */
	@Override
	public void onDialogCancelled(String tag, Bundle args) {
		if (tag.equals("sortie_finish_nortification")) {
			moveToResult();
		}
		if (tag.equals("character_card")) {
			mCcDialog = null;
		}
	}

	/**
	 * Does nothing without an activity. It reloads the full log; an ended sortie goes to the
	 * result. Otherwise it fetches the battle log again, refreshes the views, and moves on only if
	 * the log now reports the sortie as ended.
	 */
	private void moveToResult() {
		final Activity activity = getActivity();
		if (activity != null) {
			final UserManager userMan = UserManager.getInstance();
			final Context context = activity.getApplicationContext();
			Bundle args = getArguments();
			long uid = args.getLong("event_log_0");
			EventLog0 log = userMan.getTotalEventLog0(context, uid);
			if (log != null) {
				if (log.isSortieEnd()) { /* 終了してたらそのまま */
					moveToResult(log);
				}
				else { /* 終了済みと思ってたが再開したらやっぱ動いてました  */
					RestManager restMan = RestManager.getInstance();
					userMan.setRestGetBattleLog(context, restMan, mFieldId);
					restMan.start(new IRestManagerCallback() {
						@Override
						public void complete(int resultCode) {
							if (resultCode == 0) {
									setInfo(); /* 表示更新  */
									invalidateColumns();/// 表示コンテンツを更新
									EventLog0 log0 = userMan.getEventLog0OfFieldId(mFieldId);
									if (log0.isSortieEnd()) {
										moveToResult(log0);
									}

							}
						}
					});
				}
			}
		}
	}

	/**
	 * Redraws the columns. An exception, including one from a column cleared by onDestroyView, is
	 * caught and printed, so it does not escape into the REST callback.
	 */
	private void invalidateColumns() {
		try {
			/// 表示コンテンツを更新
			mTimeColumn.invalidate();
			mLifeColumn.invalidate();
			mStateColumn.invalidate();
			mTreasure.invalidate();
			mCaptive.invalidate();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces this screen with the result screen: pops the current back stack entry, then adds
	 * the new fragment to the back stack. When exactly one entry exists (count 1 gives entry_at
	 * 0), the ignore flag is set before the pop.
	 */
	private void nextScene(long log0_id, int field_id) {
		ReportResultFragment fragment = new ReportResultFragment();
		final String key = "event_log_0";
		Bundle args = new Bundle();
		args.putLong(key, log0_id);
		args.putInt("battlefield_id", field_id);
		args.putInt("prev_view_id", VIEW_ID); /// 遷移元の画面ID
		fragment.setArguments(args);
		FragmentManager fm = getFragmentManager();
		int entry_at = fm.getBackStackEntryCount() - 1;
		if (entry_at == 0) {
			MyFragmentManager.setIgnoreOnBackStackChanged(true);
		}
		fm.popBackStack();
		FragmentTransaction ft = fm.beginTransaction()
				.replace(R.id.container_layer_under_status, fragment)
				.addToBackStack(null);
		ft.commit();
	}

	/**
	 * Plays the cached list-open animation, if both the animation and the scroll view still exist.
	 */
	void openScrollView() {
		Animation anim = mAnimations.get(R.anim.anim_list_open_baund);
		if (anim != null) {
			if (mScroll != null) {
				mScroll.startAnimation(anim);
			}
		}
	}

	void setRefreshableScrollY(int scrolled_y) {
		if (mScroll != null) {
			mScroll.setRefreshableScrollY(scrolled_y);
		}
	}


	@Override
	public void onAllianceCallDialogClicked() {
		Bundle bundle = new Bundle();
		bundle.putInt("alliance_list_type",
				AllianceListFragment.ALLIANCE_LIST_TYPE.Reinforcement.ordinal());
		bundle.putLong("event_log_0", getArguments().getLong("event_log_0"));
		setScene(GAME_SCENE_ID_ALLIANCE_LIST, bundle);
	}


	/**
	 * Only ACTION_UP on the captive column, while captives are listed, is consumed. Every other
	 * touch, including those on registered buttons, returns false so normal handling goes on.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		boolean isHandled = false;
		switch (e.getAction()) {
		case MotionEvent.ACTION_UP:
			if (mGetCaptives != null) {
				if (v instanceof ResultColumnCaptive) {
					showCharacterCard(v);
					isHandled = true;
				}
			}
			break;
		}
		return isHandled;
	}

	/**
	 * The selected id counts from 1, and 0 means nothing is selected; selecting 2 opens index 1.
	 * The selection is reset and redrawn. No new card opens while a "character_card" fragment is
	 * already present, so repeated taps do not stack dialogs.
	 */
	private void showCharacterCard(View v) {
		ResultColumnCaptive rccv = (ResultColumnCaptive)v;
		int id = rccv.getSelectedCaptiveId();
		if (id > 0) {
			--id; /// 表示列時、idは1から始まっているので減算
			if (mGetCaptives.size() > id) {
				rccv.resetSelectedCaptiveId();
				rccv.invalidate();
				UserCaptiveCharacter ucc = mGetCaptives.get(id);
				if (ucc != null) {
					FragmentManager fm = getFragmentManager();
					if (fm != null) {
						if (fm.findFragmentByTag("character_card") == null) {
							playSe(SoundManager.Se.CLICK_BUTTON);
							int chara_id = ucc.getChara_id();
							int chara_lv = ucc.getLevel();
							int skill_lv = ucc.getSkill_level();
							int luck = ucc.getLuck();
							CharacterCardDialogFragment df = CharacterCardDialogFragment
									.newInstance(this, chara_id, chara_lv, skill_lv, null, luck);
							MyDialogCreator.showDialogFragment(fm, df, "character_card");
							mCcDialog = df;
						}
					}
				}
			}
		}
	}
}
