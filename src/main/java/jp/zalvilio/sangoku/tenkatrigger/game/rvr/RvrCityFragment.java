/*
 * Builds and runs the detail screen for one city, whose group id comes from the fragment
 * arguments. onCreateView reads the city's territory and the current term info, then shows,
 * registers or masks the action, support, development, command and detail buttons, and sets their
 * bonus rates and stop markers. Clicks either check a remaining-count limit and switch scene with
 * the shared arguments, or open dialogs. Confirming the command dialog sends an order request and,
 * on success, a second request that refreshes the info and marks the command as issued. onResume
 * shows one-shot execution dialogs from argument flags and then picks a tutorial using the city
 * status saved during view creation.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil.LayoutParam;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.common.RvrUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.UserRvrTerritory;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.UserRvrTerritory.CityInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrCityActionButton;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrCityActionButton.Kind;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrCityInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrCityTacticalGauge;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrCityTacticalInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.ICharacterIds;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrConst;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrSeason;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrTopRank;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

/**
 * 奪都詳細画面.
 */
public class RvrCityFragment extends MyFragment implements View.OnClickListener, MyDialogCallbacks, IGameSceneId {
    /** Logger. */
    @SuppressWarnings("unused")
	private static final boolean IS_LOG = false;

	/** Class name. */
	public static final String TAG = RvrCityFragment.class.getSimpleName();

	/** View id. */
	public static final int VIEW_ID = 7;

	/** Dialog tag. */
	public static final String DIALOG_TAG = TAG + "dialog";

	/** Dialog tag. */
	private static final String DIALOG_TAG_SUPPORT_NG = "dialog_tag_support_ng";

	/** Dialog tag. */
	private static final String DIALOG_TAG_ACTION_NG = "dialog_tag_action_ng";

	/** Dialog tag. */
	private static final String DIALOG_TAG_DEVELOP_NG = "dialog_tag_develop_ng";

	/** Dialog tag. */
	private static final String DIALOG_TAG_COMMAND_COMFIRM = "dialog_tag_command_confirm";

	/** Dialog tag. */
	private static final String DIALOG_TAG_COMMAND_NG = "dialog_tag_command_ng";

	/** Dialog tag. */
	private static final String DIALOG_TAG_RVR_ACTION_EXECUTION = "dialog_tag_rvr_action_execution";

	/** Layout resource id. */
	private static final int LAYOUT_ID = R.layout.fragment_rvr_city;

	/**
	 * Fallback city name returned by getCurrentCityName when the group id is 0 or the master
	 * lookup finds no city.
	 */
	private static final String STR_UNKNOWN = "？？？";

	/** レイアウトパラメータ. */
	private static final LayoutParam[] LAYOUT_TBL = {
		new LayoutParam(R.id.city_info, 640, 552, 0, 104, 0, 0),
		new LayoutParam(R.id.development_button, 196, 108, 0, 0, 124, 12),
		new LayoutParam(R.id.tactical_info, 640, 356, 0, 392, 0, 0),
		new LayoutParam(R.id.tactical_gauge, 640, 164, 0, 250, 0, 0),
		new LayoutParam(R.id.atk_action_button, 480, 136, 80, 0, 0, 128),
		new LayoutParam(R.id.atk_support_button, 196, 108, 124, 0, 0, 12),
		new LayoutParam(R.id.def_action_button, 480, 136, 80, 0, 0, 128),
		new LayoutParam(R.id.def_support_button, 196, 108, 124, 0, 0, 12),
		new LayoutParam(R.id.check_support_l_button, 104, 42, 116, 554, 0, 0),
		new LayoutParam(R.id.command_button, 108, 108, 0, 0, 16, 12)
	};

	/** Views. */
	private Views views;

	/** My handler. */
	private MyHandler mMyHandler;

	/** Dialog. */
	private RvrSupportEffectDialogFragment mRseDialog;

	/** 発令した後か否か. */
	private boolean mIsIssuedAlreadyCommand;

	/** 自軍管轄内であるか否か. */
	private boolean mIsCityMine;

	/**
	 * ハンドラは生きているか？.
	 */
	private final boolean isAliveMyHandler() {
		// The handler exists from onCreate until onDestroy nulls it; showEffect and MyHandler both
		// use this as their liveness test.
		return (mMyHandler != null);
	}

	/**
	 * 発令済か否か.
	 */
	private final boolean isIssuedAlreadyCommand() {
		// The local flag is set by setRestCommandAfter after a successful refresh, so the command
		// counts as issued from then on regardless of the manager; until then the manager's answer
		// is used.
		return (mIsIssuedAlreadyCommand ? true : RvrUserManager.getInstance().isIssuedAlreadyCommand());
	}

	/**
	 * '戦略発令'ができる状態か否か.
	 */
	private final boolean isPossibleCommand() {
		// When this is false, onCommandButton lists the ranks allowed to issue orders instead of
		// offering the command.
		RvrUserManager rvrMan = RvrUserManager.getInstance();
		return rvrMan.isPossibleCommand();
	}

	/**
	 * フラグが十分にあるか否か.
	 */
	private final boolean isPossibleCommandEnoughFlag() {
		// Equal values are enough: a cost of 3 with 3 flags passes, while a cost of 3 with 2 flags
		// fails.
		int cost = RvrUserManager.getOrderCostFlag();
		int flags = RvrUserManager.getRvrFlag();
		return (cost <= flags);
	}

	/**
	 * 進軍は上限か否か.
	 */
	private final boolean isStopAction() {
		// A remaining count of zero or below counts as the limit being reached; the support and
		// develop checks below follow the same rule.
		int restCnt = RvrUserManager.getInstance().getActionRestCount();
		return (restCnt <= 0);
	}

	/**
	 * 支援は上限か否か.
	 */
	private final boolean isStopSupport() {
		int restCnt = RvrUserManager.getInstance().getSupportRestCount();
		return (restCnt <= 0);
	}

	/**
	 * 都市開拓は限界か否か.
	 */
	private final boolean isStopDevelop() {
		int restCnt = RvrUserManager.getInstance().getDevelopRestCount();
		return (restCnt <= 0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		views = new Views();
		// The handler holds the fragment weakly, so delayed messages left in its queue do not keep
		// the fragment reachable.
		mMyHandler = new MyHandler(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without attaching it to the container, then given VIEW_ID, which
		// onResume also records in the arguments as "prev_view_id".
		View view = inflater.inflate(LAYOUT_ID, container, false);
		view.setId(VIEW_ID);
		// Applies the fixed size and margin table to each listed child, so every button id used
		// below must appear in LAYOUT_TBL to be positioned.
		LayoutUtil.setLayoutParams(view, LAYOUT_TBL);

		// 都市情報を設定
		int city_group_id = getCurrentCityGroupId();
		// All three info views get the same group id, which is 0 when the fragment has no
		// arguments.
		RvrCityInfo city_info = (RvrCityInfo) view.findViewById(R.id.city_info);
		city_info.setCityInfo(city_group_id);

		// タクティカル情報を設定
		RvrCityTacticalInfo tac_info = (RvrCityTacticalInfo) view.findViewById(R.id.tactical_info);
		tac_info.setCityInfo(city_group_id);
		RvrCityTacticalGauge tac_gauge = (RvrCityTacticalGauge) view.findViewById(R.id.tactical_gauge);
		tac_gauge.setCityInfo(city_group_id);

		RvrUserManager rvrMan = RvrUserManager.getInstance();
		RvrInfo rvrInfo = rvrMan.getRvrInfo();
		UserRvrTerritory urt = rvrMan.getRvrTerritory(city_group_id);
		// The city battle status chooses which side's buttons appear, and the term info decides
		// whether those buttons are live or only masked.
		int status = urt.getCity_battle_status();
		int term_info = rvrInfo.getTerm_info();

		// ボタンを設定
		switch (term_info) {
		// Term info 1 or 2 is the only case that registers live action buttons; any other value
		// shows masked buttons only.
		case 1:
		case 2:
			{
				// タクティカルマスタからテンシ支援ボーナス率を取得
				MasterRvrConst rvrConst = MasterManager.getInstance().getRvrConst();
				// Stays 0 when the master constants are missing, so support buttons that get
				// parameters would show a zero bonus.
				int bonusTenshiRate = 0;
				if (rvrConst != null) {
					bonusTenshiRate = rvrConst.getTenshi_support_bonus_rate();
				}
				boolean isExistTenshiBonus = rvrInfo.isExistTenshiBonus();
				// cityInfo is only read in the status 3 branch, to decide whether the tactical
				// gauge stays visible.
				CityInfo cityInfo = urt.getCityInfo(rvrInfo);

				switch (status) {
				// Status 1 registers the attack action and attack support buttons together with
				// the command and detail buttons.
				case 1:
					appendButton(view, R.id.atk_action_button);
					appendButton(view, R.id.atk_support_button);
					appendButton(view, R.id.command_button);
					// Called once the command button is registered, so its background reflects
					// whether the command is currently allowed, not yet issued and affordable.
					updateCommandButton(view);
					appendButton(view, R.id.check_support_l_button);

					// ボタンにパラメータを設定
					{
						// The button is looked up through mButtons, so it is null when the view
						// was not found and registered just above.
						RvrCityActionButton btn = (RvrCityActionButton) mButtons.getButton(R.id.atk_action_button);
						if (btn != null) {
							MasterRvrSeason mrs = rvrMan.getRvrCurrentSeason();
							// Without a current season the attack button gets 100 as its rate, the
							// same default used for the other rates in this method.
							int bonusRate = (mrs != null) ? mrs.getBonus_attack_rate() : 100;
							btn.setParams(Kind.ATTACK, bonusRate);
						}
						btn = (RvrCityActionButton) mButtons.getButton(R.id.atk_support_button);
						// Support parameters are set only while a bonus exists; otherwise the
						// support button keeps whatever state it was inflated with.
						if (btn != null && isExistTenshiBonus) {
							btn.setParams(Kind.SUPPORT_ATK, bonusTenshiRate);
						}
					}
					break;
				// Status 2 mirrors status 1 with the defense ids and the season's defense bonus
				// rate.
				case 2:
					appendButton(view, R.id.def_action_button);
					appendButton(view, R.id.def_support_button);
					appendButton(view, R.id.command_button);
					updateCommandButton(view);
					appendButton(view, R.id.check_support_l_button);

					// ボタンにパラメータを設定
					{
						RvrCityActionButton btn = (RvrCityActionButton) mButtons.getButton(R.id.def_action_button);
						if (btn != null) {
							MasterRvrSeason mrs = rvrMan.getRvrCurrentSeason();
							int bonusRate = (mrs != null) ? mrs.getBonus_defense_rate() : 100;
							btn.setParams(Kind.DEFENSE, bonusRate);
						}
						btn = (RvrCityActionButton) mButtons.getButton(R.id.def_support_button);
						if (btn != null && isExistTenshiBonus) {
							btn.setParams(Kind.SUPPORT_DEF, bonusTenshiRate);
						}
					}
					break;
				// In status 3 the gauge stays visible only while the city reports a battle in
				// progress, and the side buttons are masked.
				case 3:
					if (!cityInfo.isInBattle()) {
						tac_gauge.setVisibility(View.GONE);
					}
					appendMaskedButtons(rvrInfo, view);
					break;
				// Any other status always hides the gauge and masks the buttons.
				default:
					tac_gauge.setVisibility(View.GONE);
					appendMaskedButtons(rvrInfo, view);
					break;
				}
			}
			break;
		default:
			// Outside the live terms the side buttons are masked first; status 1 or 2 then also
			// masks the detail button and switches the tactical info to kind 1.
			appendMaskedButtons(rvrInfo, view);
			switch (status) {
			case 1:
				appendMaskedButton(view, R.id.check_support_l_button);
				// 攻撃部隊配置期間
				tac_info.setKind(1);
				break;
			case 2:
				appendMaskedButton(view, R.id.check_support_l_button);
				// 防衛部隊配置期間
				tac_info.setKind(1);
				break;
			default:
				{
					// For other statuses the gauge is hidden unless the city is in battle,
					// matching the status 3 rule of the live-term branch.
					CityInfo cityInfo = urt.getCityInfo(rvrInfo);
					if (!cityInfo.isInBattle()) {
						tac_gauge.setVisibility(View.GONE);
					}
				}
				break;
			}
			break;
		}

		// 「詳細」
		{
			// The detail button is labelled here whether it was registered, masked or left as
			// inflated.
			MyButton btn = (MyButton) view.findViewById(R.id.check_support_l_button);
			if (btn != null) {
				btn.setText("詳 細", 20);
				btn.setTextColor(0xffffffff);
			}
		}

		// ボタンにパラメータを設定
		if (rvrInfo != null) {
			// Stays 100 unless the development button is registered, in which case the season's
			// resource rate replaces it.
			int bonusRate = 100;

			// 都市開拓ボタンは自分の勢力と開拓可能時期か否かで変化させる
			{
				RvrCityActionButton dev_btn = (RvrCityActionButton) view.findViewById(R.id.development_button);
				// 自軍管轄か否かの判定
				mIsCityMine = (urt.getOwner_influence() == rvrInfo.getR_influence());
				// 開拓可能か否かの判定
				boolean isDevPossible = rvrInfo.isDevelopmentPossible();
				// The development button is registered only when the city's owner influence equals
				// the player's influence and development is open; otherwise it is masked and gets
				// no season bonus.
				if (mIsCityMine && isDevPossible) {
					mButtons.add(dev_btn);

					// ボーナス
					MasterRvrSeason mrs = rvrMan.getRvrCurrentSeason();
					bonusRate = (mrs != null) ? mrs.getBonus_resource_rate() : 100;
				} else {
					Buttons.setMask(dev_btn, true);
				}
				// ストップ表示
				if (isStopDevelop()) {
					// The stop marker is set independently of the mask, and onClick checks the
					// same limit again before opening the develop catalog.
					dev_btn.setStop(true);
				}
				// For example, a masked development button is shown with rate 100, while a
				// registered one with season resource rate 120 is shown with 120.
				dev_btn.setParams(Kind.DEVELOP, bonusRate);
			}

			// Both attack and defense ids are marked through findViewById, so hidden buttons get
			// the stop marker too.
			if (isStopAction()) {
				final int[] ACTION_BTN_TBL = {
					R.id.atk_action_button,
					R.id.def_action_button,
				};
				for (int btn_id : ACTION_BTN_TBL) {
					RvrCityActionButton btn = (RvrCityActionButton) view.findViewById(btn_id);
					if (btn != null) {
						btn.setStop(true);
					}
				}
			}
			// Support buttons of both sides are stop-marked in the same way once no support count
			// remains.
			if (isStopSupport()) {
				final int[] SUPPORT_BTN_TBL = {
					R.id.atk_support_button,
					R.id.def_support_button,
				};
				for (int btn_id : SUPPORT_BTN_TBL) {
					RvrCityActionButton btn = (RvrCityActionButton) view.findViewById(btn_id);
					if (btn != null) {
						btn.setStop(true);
					}
				}
			}
		}

		// チュートリアル用に都市状態を保存
		TutorialManager tutoMan = TutorialManager.getInstance();
		// Stored in TutorialManager because setTutorial runs later in onResume and reads the
		// status back from there.
		tutoMan.setCityStatus(status);

		// Listeners are attached after all registration, so they cover every button added to
		// mButtons above.
		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(this);
		mButtons.setEnabled(true);

		// ユーザーキャラの引数をリセット
		UserManager.getInstance().resetArgsAttachUserCharaUid();

		return view;
	}

	/**
	 * マスクボタンの追加.
	 */
	private final void appendMaskedButtons(RvrInfo rvrInfo, View view) {
		// The term's side picks which pair of buttons is shown masked; the command button is
		// always shown masked.
		if (rvrInfo.isTermAttack()) {
			appendMaskedButton(view, R.id.atk_action_button);
			appendMaskedButton(view, R.id.atk_support_button);
		} else {
			appendMaskedButton(view, R.id.def_action_button);
			appendMaskedButton(view, R.id.def_support_button);
		}
		appendMaskedButton(view, R.id.command_button);
		// Even a masked command button gets the drawable matching the current command state.
		updateCommandButton(view);
	}

	/**
	 * ボタンを追加.
	 */
	private final void appendButton(View root_view, int view_id) {
		// A missing id is skipped silently; a found view is both registered in mButtons and made
		// visible.
		View btn = root_view.findViewById(view_id);
		if (btn != null) {
			mButtons.add(btn);
			btn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * マスクボタンを追加.
	 */
	private final void appendMaskedButton(View root_view, int view_id) {
		// Unlike appendButton, the view is only made visible and masked, and is not added to
		// mButtons.
		View btn = root_view.findViewById(view_id);
		if (btn != null) {
			btn.setVisibility(View.VISIBLE);
			Buttons.setMask(btn, true);
		}
	}

	/**
	 * 戦略発令ボタンの更新.
	 */
	private final void updateCommandButton(View root_view) {
		// Safe to call with a null root, which can come from getView in the dialog and request
		// callbacks.
		if (root_view != null) {
			View btn = root_view.findViewById(R.id.command_button);
			if (btn != null) {
				int res_id;
				// The inactive drawable is used when any of the three conditions fails, and the
				// active one only when the command is allowed, not issued and affordable.
				if (!isPossibleCommand() || isIssuedAlreadyCommand() || !isPossibleCommandEnoughFlag()) {
					res_id = R.drawable.bt_gw_command01_b;
				} else {
					res_id = R.drawable.bt_gw_command01_a;
				}
				btn.setBackgroundResource(res_id);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResume() {
		super.onResume();

		Bundle args = getArguments();
		// Records this screen as the previous view in the shared arguments, which later scenes
		// receive through setScene.
		args.putInt("prev_view_id", VIEW_ID);
		// Each check clears its own argument flag, so an execution dialog appears once per flag
		// set, before the tutorial is considered.
		checkExecutionSupport();
		checkExecutionDevelop();

		setTutorial();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the click and touch listeners and the activity callback before the views go
		// away.
		views.release();
		mButtons.setOnClickListener(null);
		mButtons.setOnTouchListener(null);
		mCallback = null;

		// 支援効果ダイアログを閉じる
		if (mRseDialog != null) {
			// Dismissed allowing state loss, since destroying the view can happen after the
			// instance state has been saved.
			mRseDialog.dismissAllowingStateLoss();
			mRseDialog = null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		views = null;
		mMyHandler = null;
		UserManager userMan = UserManager.getInstance();
		// Catalog parameters held in UserManager are reset when the fragment itself is destroyed,
		// not merely its view.
		userMan.resetCatalogParam();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFragmentTag() {
		return TAG;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View v) {
		// ボタンを無効化
		views.setEnabled(false);

		// Every handled id leaves the buttons disabled after the click; only unknown ids re-enable
		// them.
		final int view_id = v.getId();
		switch (view_id) {
		case R.id.atk_action_button:
		case R.id.def_action_button:
			// Passes 1 for attack and 2 for defense, which only chooses which master limit the
			// dialog message shows.
			if (checkActionLimit((view_id == R.id.atk_action_button) ? 1 : 2)) {
				// The fragment's own argument Bundle is handed on, so the city group id travels to
				// the next scene.
				setScene(GAME_SCENE_ID_RVR_ACTION_SETTING, getArguments());
			}
			break;
		case R.id.atk_support_button:
		case R.id.def_support_button:
			if (checkSupportLimit((view_id == R.id.atk_support_button) ? 1 : 2)) {
				Bundle args = getArguments();
				// catalog_mode is written into this fragment's own arguments, so the value stays
				// there after returning.
				args.putInt("catalog_mode", Consts.Catalog.RVR_SUPPORT.getValue());
				setScene(GAME_SCENE_ID_CATALOG, args);
			}
			break;
		case R.id.development_button:
			if (isStopDevelop()) {
				// 開拓上限を越えている
				showDevelopLimitDialog();
			} else {
				Bundle args = getArguments();
				args.putInt("catalog_mode", Consts.Catalog.RVR_DEVELOP.getValue());
				setScene(GAME_SCENE_ID_CATALOG, args);
			}
			break;
		case R.id.command_button:
			onCommandButton();
			break;
		case R.id.check_support_l_button:
			{
				int city_group_id = getCurrentCityGroupId();
				// The dialog is shown only for a positive group id and is kept so onDestroyView
				// can dismiss it.
				if (city_group_id > 0) {
					// 表示
					RvrSupportEffectDialogFragment df = RvrSupportEffectDialogFragment.newInstance(this, city_group_id);
					MyDialogCreator.showDialogFragment(getFragmentManager(), df, TAG);
					mRseDialog = df;
				}
			}
			break;
		default:
			// 対象のクリック無し
			views.setEnabled(true);
			break;
		}
	}

	/**
	 * 開拓上限を越えているダイアログを表示.
	 */
	private void showDevelopLimitDialog() {
		final MyDialogCreator mdc = MyDialogCreator.getInstance();
		final Resources res = getResources();
		MasterRvrConst rvrConst = MasterManager.getInstance().getRvrConst();
		// The message shows the master's maximum number of develop parties, or 0 when the
		// constants are missing.
		final String msg = res.getString(R.string.dialog_rvr_develop_limit_message, (rvrConst != null) ? rvrConst.getMax_develop_party_num() : 0);
		mdc.createDecorationDialog(this, DIALOG_TAG_DEVELOP_NG, R.string.dialog_rvr_develop_limit_title, msg, false);
	}

	/**
	 * 部隊数上限に達していなければtrueを戻す.
	 */
	private boolean checkSupportLimit(int city_battle_status) {
		boolean bRet = true;
		if (isStopSupport()) {
			showSupportLimitDialog(city_battle_status);
			bRet = false;
		}
		return bRet;
	}

	/**
	 * 部隊数上限を越えているダイアログを表示.
	 */
	private void showSupportLimitDialog(int city_battle_status) {
		final MyDialogCreator mdc = MyDialogCreator.getInstance();
		final Resources res = getResources();
		int limitCnt = 0;
		MasterRvrConst rvrConst = MasterManager.getInstance().getRvrConst();
		if (rvrConst != null) {
			// Status 2 uses the defense support maximum; any other value, including 1, uses the
			// attack support maximum.
			switch (city_battle_status) {
			case 2:
				limitCnt = rvrConst.getMax_defense_support_party_num();
				break;
			default:
				limitCnt = rvrConst.getMax_attack_support_party_num();
				break;
			}
		}
		final String msg = res.getString(R.string.dialog_rvr_support_limit_message, limitCnt);
		mdc.createDecorationDialog(this, DIALOG_TAG_SUPPORT_NG, R.string.dialog_rvr_support_limit_title, msg, false);
	}

	/**
	 * 部隊数上限に達していなければtrueを戻す.
	 */
	private boolean checkActionLimit(int city_battle_status) {
		boolean bRet = true;
		if (isStopAction()) {
			showActionLimitDialog(city_battle_status);
			bRet = false;
		}
		return bRet;
	}

	/**
	 * 部隊数上限を越えているダイアログを表示.
	 */
	private void showActionLimitDialog(int city_battle_status) {
		final MyDialogCreator mdc = MyDialogCreator.getInstance();
		final Resources res = getResources();
		int limitCnt = 0;
		MasterRvrConst rvrConst = MasterManager.getInstance().getRvrConst();
		if (rvrConst != null) {
			// Same selection as the support dialog, but with the action party maximums.
			switch (city_battle_status) {
			case 2:
				limitCnt = rvrConst.getMax_defense_party_num();
				break;
			default:
				limitCnt = rvrConst.getMax_attack_party_num();
				break;
			}
		}
		final String msg = res.getString(R.string.dialog_rvr_action_limit_message, limitCnt);
		mdc.createDecorationDialog(this, DIALOG_TAG_ACTION_NG, R.string.dialog_rvr_action_limit_title, msg, false);
	}

	/**
	 * '戦略発令'ボタンを押したときの処理.
	 *
	 * <br/>
	 * Logic:<br/>
	 * <ul>
	 * <li>まだ発令していなければ確認ダイアログ
	 * </ul>
	 */
	private void onCommandButton() {
		final MyDialogCreator mdc = MyDialogCreator.getInstance();
		final MasterManager masMan = MasterManager.getInstance();
		final Resources res = getResources();

		// Four outcomes: the rank list when not allowed, an already-issued notice, a flag restore
		// dialog when flags are short, or a confirmation showing cost and bonus.
		if (isPossibleCommand()) {
			if (isIssuedAlreadyCommand()) {
				// 戦略発令済。
				mdc.createDecorationDialog(this, DIALOG_TAG_COMMAND_NG, R.string.dialog_rvr_command_already_title, R.string.dialog_rvr_command_already_message, false);
			} else {
				final String strCost = Integer.toString(RvrUserManager.getOrderCostFlag());

				if (!isPossibleCommandEnoughFlag()) {
					// フラグ不足
					final String title = res.getString(R.string.dialog_rvr_command_confirm_title);
					final String msg = res.getString(R.string.dialog_rvr_command_notice_insufficience_flag_msg, strCost);
					RvrUtility.createFlagRestoreDialog(this, title, msg);
				} else {
					// 戦略発令ダイアログ
					RvrUserManager rvrMan = RvrUserManager.getInstance();

					final String strCityName = getCurrentCityName();
					// The bonus ratio for this city group is formatted as a magnification text for
					// the confirmation message.
					final int bonusRatio = rvrMan.getInfluenceOrderBonusAfterRatio(getCurrentCityGroupId(), 1);
					final String strBonus = TextConverter.getMagnification(bonusRatio);
					final String msg = res.getString(R.string.dialog_rvr_command_confirm_message,
														strCityName,
														strCost,
														strBonus);
					mdc.createDecorationDialog(
												this,
												DIALOG_TAG_COMMAND_COMFIRM,
												R.string.dialog_rvr_command_confirm_title,
												msg,
												true
											);
				}
			}
		} else {
			// 戦略発令できません。(発令条件外)
			// 発令文メッセージ収集
			StringBuilder sb = new StringBuilder();
			// Each rank with isEnableOrder adds a new line starting with "・"; with a null array or
			// no enabled rank the list text is empty.
			SparseArray<MasterRvrTopRank> mrtr_array = masMan.getRvrTopRank();
			if (mrtr_array != null) {
				final int size = mrtr_array.size();
				for (int i = 0; i < size; i++) {
					MasterRvrTopRank mrtr = mrtr_array.valueAt(i);
					if (mrtr.isEnableOrder()) {
						sb.append("\n・").append(mrtr.getName());
					}
				}
			}
			final String msg = res.getString(R.string.dialog_rvr_command_condition_ng_message, sb.toString());
			mdc.createDecorationDialog(this, DIALOG_TAG_COMMAND_NG, R.string.dialog_rvr_command_condition_ng_title, msg, false);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		// MyDialogCreator handles its own tags first; only tags it does not consume reach the
		// checks below.
		if (!mdc.onDialogClicked(this, tag, args, which, isChecked)) {
			// After a flag recovery only the command button is redrawn, since affordability may
			// have changed.
			if (tag.equals("recovery_rvr_flag_success")) {
				// フラグ回復成功時
				refreshByRecoveryFlag();
			} else {
				if (tag.equals(DIALOG_TAG_COMMAND_COMFIRM)) {
					// Only the positive button sends the order; any other button closes the dialog
					// without a request.
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						// 戦略発令を要求
						setRestCommand();
						break;
					}
				}
				// This tag is raised for both the in-siege and strategy-turn responses of the
				// order request, and either one sends the user home.
				if (tag.equals("dialog_tag_rvr_notice_in_warring")) {
					// ホーム画面へ戻す
					safeBackToHome();
				}
			}
		}
	}

	/**
	 * フラグ回復による再描画.
	 */
	private void refreshByRecoveryFlag() {
		updateCommandButton(getView());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDialogCancelled(String tag, Bundle args) {}

	/**
	 * 時差を付けてエフェクトを表示する.
	 *
	 * @param effect_id Effect id.
	 * @param delay_time Progress time.
	 */
	@Override
	public void showEffect(int effect_id, long delay_time) {
		// Messages are keyed by effect id and posted only while the handler is alive.
		if (isAliveMyHandler()) {
			mMyHandler.sendEmptyMessageDelayed(effect_id, delay_time);
		}
	}

	/**
	 * 攻撃/防衛支援実施判定.
	 */
	private void checkExecutionSupport() {
		Bundle args = getArguments();
		if (args != null && args.getBoolean("is_rvr_support_execution")) {
			// The flag is cleared before the dialog is built, so a later resume does not show it
			// again.
			args.putBoolean("is_rvr_support_execution", false);
			final RvrUserManager ruMan = RvrUserManager.getInstance();
			int city_group_id = getCurrentCityGroupId();
			final UserRvrTerritory urt = ruMan.getRvrTerritory(city_group_id);
			String strSupport;
			// Status 2 is labelled as defense support; every other status is labelled as attack
			// support.
			switch (urt.getCity_battle_status()) {
			case 2:
				strSupport = "防衛支援";
				break;
			default:
				strSupport = "攻撃支援";
				break;
			}
			String strCharaName = null;
			ICharacterIds charaIds = Selects.getInstance();
			UserProperty userPro = UserManager.getInstance().getUserProperty();
			// The main character's name plus "が" becomes the message prefix; when no character is
			// found the prefix is null and the message starts with the city text.
			UserCharacter uc = userPro.getCharacter(charaIds.getMainUid());
			if (uc != null) {
				strCharaName = uc.getName() + "が";
			}
			createExecutionDialog("支援開始", strSupport, strCharaName);
		}
	}

	/**
	 * 開拓実施判定.
	 */
	private void checkExecutionDevelop() {
		Bundle args = getArguments();
		if (args != null && args.getBoolean("is_rvr_develop_execution")) {
			args.putBoolean("is_rvr_develop_execution", false);
			// Development dialogs have no character prefix.
			createExecutionDialog("都市開拓開始", "都市開拓", null);
		}
	}

	/**
	 * ダイアログを表示.
	 */
	private void createExecutionDialog(String strTitle, String strAction, String strPreText) {
		final StringBuilder sb = new StringBuilder();
		if (strPreText != null) {
			sb.append(strPreText);
		}
		final String strCityName = getCurrentCityName();
		// The optional prefix is placed before the formatted city and action message; this dialog
		// is created through the inherited helper rather than MyDialogCreator.
		String msg = getResources().getString(R.string.dialog_rvr_action_execution_message, strCityName, strAction);
		sb.append(msg);
		createDecorationDialog(this, DIALOG_TAG_RVR_ACTION_EXECUTION, strTitle, sb.toString(), false);
	}

	/**
	 * 現在の都市グループIDを取得.
	 */
	private int getCurrentCityGroupId() {
		// Returns 0 when there are no arguments or the key is absent, since Bundle.getInt defaults
		// to 0.
		int city_group_id = 0;
		Bundle args = getArguments();
		if (args != null) {
			city_group_id = args.getInt("city_group_id");
		}
		return city_group_id;
	}

	/**
	 * 現在の都市名を取得.
	 */
	private String getCurrentCityName() {
		int city_group_id = getCurrentCityGroupId();
		String s = STR_UNKNOWN;
		// Group id 0 skips the master lookup and keeps the fallback name.
		if (city_group_id != 0) {
			MasterCity mcity = MasterManager.getInstance().getCity(1, city_group_id);
			if (mcity != null) {
				s = mcity.getName();
			}
		}
		return s;
	}

	/**
	 * 戦略発令要求.
	 */
	private final void setRestCommand() {
		int city_group_id = getCurrentCityGroupId();

		final Context context = getActivity().getApplicationContext();
		final RestManager restMan = RestManager.getInstance();
		final RvrUserManager rvrUserMan = RvrUserManager.getInstance();
		RestOperation op = rvrUserMan.setRestRvrSetOrder(
														context,
														restMan,
														city_group_id,
														1
														);
		// The operation's own error dialog and mismatch check are turned off, so the callback
		// below handles every API code; the lock is set before start.
		op.setIsDisableDataMismatchCheck(true);
		op.setIsShowErrorDialog(false);
		restMan.setLock();
		restMan.start(new IRestManagerCallback() {
			@Override
			public void complete(int resultCode) {
				// resultCode 0 means the request completed; the API code then decides between
				// success, the two notices and the generic error dialog.
				if (resultCode == 0) {
					final MyDialogCreator mdc = MyDialogCreator.getInstance();
					final int apiCode = restMan.getResultApiCode();
					switch (apiCode) {
					case 0:
						// 問題なし
						setRestCommandAfter();
						break;
					case 11:
						// 攻城戦中
						mdc.createDecorationDialog(RvrCityFragment.this, "dialog_tag_rvr_notice_in_warring", R.string.dialog_rvr_notice_in_warring_title, R.string.dialog_rvr_notice_order_in_warring_message, false);
						break;
					case 15:
						// 戦略ターン中
						mdc.createDecorationDialog(RvrCityFragment.this, "dialog_tag_rvr_notice_in_warring", R.string.dialog_rvr_notice_strategy_turn_title, R.string.dialog_rvr_notice_strategy_turn_message, false);
						break;
					default:
						restMan.showErrorDialog(apiCode);
						break;
					}
				} else {
					// Any click in the retry dialog sends the whole order request again, including
					// a new lock.
					RestManager.showRetryDialog(RvrCityFragment.this, new MyDialogCallbacks() {
						@Override
						public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
							setRestCommand();
						}
						@Override
						public void onDialogCancelled(String tag, Bundle args) {}
					});
				}
			}
		});
	}

	/**
	 * 戦略発令要求の後処理.
	 */
	private final void setRestCommandAfter() {
		final Context context = getActivity().getApplicationContext();
		final RestManager restMan = RestManager.getInstance();
		final RvrUserManager rvrMan = RvrUserManager.getInstance();
		{
			// The info refresh is queued on the same manager before the lock and start, as the
			// order request was.
			RestOperation op = rvrMan.setRestRvrGetRvrInfo(context, restMan);
			op.setIsDisableDataMismatchCheck(true);
			op.setIsShowErrorDialog(false);
		}
		restMan.setLock();
		restMan.start(new IRestManagerCallback() {
			@Override
			public void complete(int resultCode) {
				if (resultCode == 0) {
					final int apiCode = restMan.getResultApiCode();
					switch (apiCode) {
					case 0:
						// フラグ更新
						mIsIssuedAlreadyCommand = true;
						updateCommandButton(getView());
						break;
					default:
						restMan.showErrorDialog(apiCode);
						break;
					}
				} else {
					RestManager.showRetryDialog(RvrCityFragment.this, new MyDialogCallbacks() {
						@Override
						public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
							// Retrying repeats only the refresh, not the order itself.
							setRestCommandAfter();
						}
						@Override
						public void onDialogCancelled(String tag, Bundle args) {}
					});
				}
			}
		});
	}

	/**
	 * チュートリアル呼び出し処理.
	 */
	void setTutorial() {
		// Skipped while a tutorial dialog is already showing, so resuming does not stack
		// tutorials.
		boolean is_dialog_shown = (getFragmentManager().findFragmentByTag("tutorial_dialog") != null);

		if (!is_dialog_shown) {
			if (mCallback == null) {
				// The activity is assumed to implement MyFragment.Callback; onDestroyView clears
				// this field, so it is restored here.
				mCallback = (MyFragment.Callback) getActivity();
			}

			TutorialManager tutoMan = TutorialManager.getInstance();
			// コンテキスト未設定なら設定
			if (tutoMan.getContext() == null) {
				tutoMan.setContext(getActivity().getApplicationContext());
			}

			int status = tutoMan.getCityStatus();
			// Only statuses 1 and 2, saved by onCreateView, allow the battle and support
			// tutorials.
			boolean isCityStatusBattle = (status == 1 || status == 2);

			// 該当するチュートリアルIDを選ぶ
			int tuto_id = 0;
			// Order of priority is battle, then support, then develop; at most one tutorial is
			// chosen per resume.
			if (isCityStatusBattle && isTutorial(TutorialIds.TUTO_1520_RVR_BATTLE)) {
				tuto_id = TutorialIds.TUTO_1520_RVR_BATTLE;
			} else if (isCityStatusBattle && isTutorial(TutorialIds.TUTO_1530_RVR_SUPPORT)) {
				tuto_id = TutorialIds.TUTO_1530_RVR_SUPPORT;
			} else if ((mIsCityMine && !isStopDevelop()) && isTutorial(TutorialIds.TUTO_1550_RVR_DEVLOP)) {
				tuto_id = TutorialIds.TUTO_1550_RVR_DEVLOP;
			}

			// 該当チュートリアルがあれば表示
			if (tuto_id > 0) {
				// Home buttons and this screen's buttons are disabled before the tutorial opens.
				setHomeButtonsState(true, false, false, false);
				mButtons.setEnabled(false);
				tutoMan.showTutorial(RvrCityFragment.this, GAME_SCENE_ID_RVR_CITY, tuto_id);
			}
		}
	}

	/**
	 * My Handler.
	 * @see Handler
	 */
	private static class MyHandler extends Handler {
		/** フラグメントを保持(WeakReference). */
		WeakReference<RvrCityFragment> mFragment;
		/**
		 * コンストラクタ.
		 */
		MyHandler(RvrCityFragment f) {
			mFragment = new WeakReference<RvrCityFragment>(f);
		}

		/**
		 * メッセージを受け取る(処理なし).
		 *
		 * {@inheritDoc}
		 */
		@Override
		public void handleMessage(Message msg) {
			// Messages are ignored once the fragment has been collected or onDestroy has dropped
			// its handler.
			final RvrCityFragment f = mFragment.get();
			if (f != null) {
				if (f.isAliveMyHandler()) {
					switch (msg.what) {
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Views.
	 *
	 */
	private static class Views {
		void release() {
		}

		public void setEnabled(boolean enabled) {
			return;
		}
	}
}
