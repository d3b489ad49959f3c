/*
 * Runs the preparation screen for one battlefield before a sortie. It lays out the team, food,
 * item, rule and advice panels, and recomputes speed, team cost and needed food from the
 * selections held in UserManager and the Selects singleton. It also decides what the submit button
 * shows after checking characters, condition, food and bills. Tapping a panel opens a selection
 * scene, and returning from it fires onBackStackChanged, which reapplies the selections.
 * Submitting walks a chain of dialogs whose tags route the next step in onDialogClicked, ending in
 * a RestManager request whose result complete() turns into either the sortie animation scene or an
 * error dialog.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDecorationDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.NoticeButton;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.home.RewardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.select.SelectItemFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.select.view.ItemBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.view.FieldAdviceInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.view.FieldDecorationFrame;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.view.FieldInfoSortieRuleOnSortiePrep;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.view.FoodBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.view.SortieTeamBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState570FoodA;
import jp.zalvilio.sangoku.tenkatrigger.model.IFoods;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserStatus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCondition;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

/**
 * Acts as click, back-stack, dialog and REST callback for itself, so dialog tags, operation ids
 * and back-stack counts decide which step runs next.
 */
public class SortiePrepFragment extends MyFragment implements
		View.OnClickListener,
		FragmentManager.OnBackStackChangedListener,
		MyDialogCallbacks,
		IRestManagerCallback,
		IRestOperationCallback,
		IGameSceneId {

	private static final boolean IS_LOG = false;

	private static final int LAYOUT_ID = R.layout.fragment_sortie_prep;
	public static final int VIEW_ID = 7;

	/**
	 * Message codes for MyHandler; showEffect posts them with a delay, and handleMessage maps them
	 * to startTutoRest and finishTutorial.
	 */
	public static final int TUTO_EFFECT570_FOOD_A = 22 * 1000 + 273; // 22273
	public static final int TUTO_EEFECT_FINISH = 22 * 1000 + 274; // 22274

	public static final String VIDEO = "android.resource://%1$s/2131034137";

	/**
	 * Vertical offsets passed to setLayoutParams for the food, item and team panels.
	 */
	public static final int FOOD_BAMBOO_MARGIN = 588;
	public static final int ITEM_BAMBOO_MARGIN = 694;
	private static final int ARMY_BAMBOO_MARGIN = 384;

	private static final int RULE_MARGIN = 89;
	private static final int RULE_WIDTH = 608;
	private static final int RULE_HEIGHT = 64;

	/**
	 * Sizes mInUseCharaNames; setPrevSortieTeam writes it by slot index up to the field head
	 * count, so a head count above this would overrun the array.
	 */
	private static final int MAX_ARMY = 5;

	/**
	 * Copied from the "is_continue" argument in onCreateView and read through isContinue() by
	 * every cost, bill and condition check.
	 */
	private boolean mIsContinue;
	/**
	 * Both this flag and mInUseCharaNames are cleared and rebuilt on every setPrevSortieTeam call,
	 * then read by onSubmitButtonClick.
	 */
	private boolean mIsInUse;

	/**
	 * Shared Selects state that holds base food, speed id, cost and length; FoodBamboo.setData is
	 * fed its speed and cost, so it must be updated before a redraw.
	 */
	private final IFoods mIFoodIds = Selects.getInstance();
	private final String[] mInUseCharaNames = new String[MAX_ARMY];
	/**
	 * Carries the advice panel kind across view recreation: onDestroyView saves it and
	 * onCreateView applies it to the new panel.
	 */
	private int mAdviceKind;
	protected Views views;

	private FoodBamboo mFoodBamboo;
	private ItemBamboo mItemBamboo;
	private FieldInfoSortieRuleOnSortiePrep mRule;
	private FieldAdviceInfo mAdvice;

	public static final String TAG = SortiePrepFragment.class
			.getSimpleName();
	public static final String DIALOG_TAG = TAG + "dialog";

	/**
	 * Created in onCreate and cleared in onDestroy; isAliveMyHandler lets delayed messages and
	 * showEffect detect the cleared state.
	 */
	private MyHandler mMyHandler;

	private boolean isAliveMyHandler() {
		return (mMyHandler != null);
	}

	/**
	 * Maps dialog ids to decoration dialogs; the tag given to each one is what onDialogClicked
	 * later matches to choose the next step, and ids not listed here go to the superclass.
	 */
	@Override
	public void showDialog(int id) {
		switch (id) {
		case GameConsts.DIALOG_SORTIE_UNLESS_PROV_ID:
			createDecorationDialog(this, DIALOG_TAG,
					R.string.dialog_sortie_confirm_title,
					R.string.dialog_sortie_unless_prov, false);
			break;
		case GameConsts.DIALOG_SORTIE_CHARACTER_NEVER_SEELCT_ID:
			createDecorationDialog(this, DIALOG_TAG,
					R.string.dialog_character_never_select_title,
					R.string.dialog_sortie_character_never_select_message, false);
			break;
		case GameConsts.DIALOG_SORTIE_CONFIRM_ID: {
			Resources res = getResources();
			// For the confirm dialog, any bill cost switches the text color to black and passes
			// true as the last argument, so the dialog reflects whether bills will be spent.
			boolean isContinue = isContinue();
			int totalCostBillCount = getTotalCostBillCount();
			boolean isNeedBill = (totalCostBillCount > 0);
			String title;
			if (isContinue) {
				title = res.getString(R.string.dialog_sortie_continue_title);
			} else {
				title = res.getString(R.string.dialog_sortie_confirm_title);
			}
			// getMessage builds text only for id 260 and returns null for any other id.
			String msg = getMessage(id, isContinue, totalCostBillCount);

			createDecorationDialog(
					this,
					"sortie_confirm_dialog",
					title,
					msg,
					true,
					isNeedBill ? Color.BLACK : Color.WHITE,
					R.string.dialog_sortie_confirm_positive,
					R.string.dialog_sortie_confirm_negative, isNeedBill);
		}
			break;
		case GameConsts.DIALOG_SORTIE_UNLESS_PROV_MAX_ID:
			createDecorationDialog(this, "unless_prov_max",
					R.string.dialog_food_select_title,
					R.string.dialog_sortie_unless_food_max_message, false);
			break;
		case GameConsts.DIALOG_SORTIE_NO_COST_DOWN_ID:
			createDecorationDialog(this, "notice_cost_down",
					R.string.dialog_food_select_title,
					R.string.dialog_sortie_no_food_cost_down_message, false);
			break;
		case GameConsts.DIALOG_SORTIE_ERROR_EVENT_OVER_ID:
			createDecorationDialog(this, DIALOG_TAG,
					R.string.dialog_sortie_confirm_title,
					R.string.dialog_sortie_error_event_over_message, false);
			break;
		case GameConsts.DIALOG_ITEM_INSUFFICIENCE_ID:
			createDecorationDialog(this, DIALOG_TAG,
					R.string.dialog_item_select_title,
					R.string.dialog_item_insufficience_message_sortie, false);
			break;
		case GameConsts.DIALOG_SORTIE_CONTINUE_TIME_UP_ID:
			createDecorationDialog(this, DIALOG_TAG,
					R.string.dialog_sortie_continue_title,
					R.string.dialog_sortie_continue_time_up_message, false);
			break;
		case GameConsts.DIALOG_SORTIE_CONTINUE_PROV_OVER_ID:
			createDecorationDialog(this, DIALOG_TAG, 0,
					R.string.dialog_sortie_continue_food_over_message, false);
			break;
		case GameConsts.DIALOG_SORTIE_MEMBER_LESS_THAN_MAX_ID: {
			// The member count is rebuilt from UserManager at show time rather than reusing the
			// count from onSubmitButtonClick.
			String msg = getLessMemberMessage();
			createDecorationDialog(this, "sortie_member_less_than_max",
					R.string.dialog_sortie_confirm_title, msg, true);
		}
			break;

		default:
			super.showDialog(id);
			break;
		}
	}

	/**
	 * Assembles the confirm text from the field name, speed title, food, any needed-item line and
	 * the arrival time, then appends the fixed notices, the bill-count line when bills are used,
	 * and a closing line.
	 */
	protected String getMessage(int id, boolean is_continue, int totalCostBillCount) {
		String s = null;
		Resources res = getResources();
		switch (id) {

		case 260: {
			MasterManager masMan = MasterManager.getInstance();
			UserManager userMan = UserManager.getInstance();
			MasterField field = getMasterField();

			String fname = field.getName();
			int speed_id = userMan.getArgsSortieSpeedId();
			Consts.SortieSpeed sortieSpeed = Consts.SortieSpeed.getSpeed(speed_id);
			String speed = sortieSpeed.getTitle();
			int food;
			// Speed ids above 3 report 0 food; for example speed 4 shows 0 while speed 2 shows the
			// stored food amount.
			if (3 < speed_id) {
				food = 0;
			} else {
				food = userMan.getArgsFoods();
			}

			int item_id = userMan.getArgsItemId();
			int length = getFieldLength(item_id);
			// Length is scaled as minutes to milliseconds and added to server time; a length of 90
			// gives 90 × 60 × 1000 = 5,400,000 ms after the server time.
			long arrival_time = length * 60 * 1000L;
			arrival_time += userMan.getServerTime();
			String time = Utility.changeFormatMillis2MMDDHHmm(arrival_time);

			int kind;
			String item = "";
			// Only condition kind 11 adds the needed-item line, and only on a new sortie; a
			// missing condition record falls to kind 0 and adds nothing.
			if (mIsConditionField) {
				MasterCondition mc = masMan.getCondition(mConditionId);
				if (mc != null) {
					kind = mc.getKind();
				} else {
					kind = 0;
				}
				switch (kind) {
				case 11:
					if (!is_continue) {
						item = SortieConditionUtility
								.getNeedItemText(mConditionId) + "\n";
					}
					break;
				default:
					break;
				}
			}

			String strMsg = res.getString(
					is_continue ? R.string.dialog_sortie_confirm_continue_message
							: R.string.dialog_sortie_confirm_message, fname,
					speed, food, item, time);

			StringBuilder sb = new StringBuilder();
			sb.append(strMsg);
			sb.append(getString(R.string.dialog_sortie_notice_7days_msg));
			if (totalCostBillCount > 0) {
				sb.append(getString(R.string.dialog_sortie_confirm_total_bill_count_msg, totalCostBillCount));
			}
			sb.append(getString(R.string.dialog_sortie_confirm_sortie_msg));
			s = sb.toString();

		}
			break;

		default:
			break;
		}
		return s;
	}

	/**
	 * Counts how many of the first head-count slots resolve to an owned character; with head count
	 * 5 and three resolved slots the message is built from 5 and 3.
	 */
	private String getLessMemberMessage() {
		UserManager userMan = UserManager.getInstance();
		UserProperty userPro = userMan.getUserProperty();
		MasterField field = getMasterField();
		int team_max = field.getHead_count();
		int chara_num = 0;
		for (int i = 0; i < team_max; i++) {
			long uid = userMan.getArgsAttachUserCharaUid(i);
			UserCharacter uc = userPro.getCharacter(uid);
			if (uc != null) {
				chara_num++;
			}
		}
		String msg = getResources().getString(
				R.string.dialog_sortie_less_than_max_member_message, team_max,
				chara_num);
		return msg;
	}

	/**
	 * Both fields are set in onCreateView from the field's condition id, where any id above 0
	 * marks a condition field.
	 */
	private boolean mIsConditionField;
	private int mConditionId;
	/**
	 * Reset at each submit and set when the billing notice is shown, so the second
	 * checkShowBillingDialog call in the same submit goes straight to the confirm dialog.
	 */
	private boolean m_is_checked_billing_ok;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The holder outlives the view: onDestroyView only drops its panel, and onDestroy drops
		// the holder itself.
		views = new Views();

		mMyHandler = new MyHandler(this);

		UserManager userMan = UserManager.getInstance();
		// Clears the selected item whenever the fragment is created, so an item from an earlier
		// visit is not carried in.
		userMan.setArgsItemId(0);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(LAYOUT_ID, container, false);
		view.setId(VIEW_ID);
		FieldDecorationFrame fr = (FieldDecorationFrame) view
				.findViewById(R.id.deco);
		SetLayoutParam(fr, 640, 56, 0, 328);

		// 飾り
		ImageView iv = (ImageView) view.findViewById(R.id.deco_l);
		setLayoutParams(iv, 8, 256, 0, 94, 0, 0);
		iv = (ImageView) view.findViewById(R.id.deco_r);
		setLayoutParams(iv, 8, 256, 0, 94, 0, 0);
		// ボタン
		MyButton btn = (MyButton) view.findViewById(R.id.submit_button);
		// mButtons collects every tappable panel so the listener, enabled and mask calls below can
		// act on all of them at once.
		mButtons.add(btn);
		setLayoutParams(btn, 372, 98, 0, 0, 0, 20);

		// 条件場の場合...
		MasterField mf = getMasterField();
		mConditionId = mf.getCondition_id();
		// The condition id decides whether the rule panel is drawn or removed from layout, and it
		// feeds every later condition check.
		mIsConditionField = (mConditionId > 0);

		mRule = (FieldInfoSortieRuleOnSortiePrep) view.findViewById(R.id.rule);
		if (mIsConditionField) {
			SetLayoutParam(mRule, RULE_WIDTH, RULE_HEIGHT, 0, RULE_MARGIN);
			mRule.drawContent(mConditionId,
					SortieConditionUtility.isConditionIgnoredAbilityUc(mConditionId));
		} else {
			mRule.setVisibility(View.GONE);
		}

		views.teamInfo = (SortieTeamBamboo) view.findViewById(R.id.team_info);
		mButtons.add(views.teamInfo);
		setLayoutParams(views.teamInfo, 640, 212, 0, ARMY_BAMBOO_MARGIN, 0, 0);

		mFoodBamboo = (FoodBamboo) view.findViewById(R.id.food_bamboo);
		mButtons.add(mFoodBamboo);
		setLayoutParams(mFoodBamboo, 612, 100, 0, FOOD_BAMBOO_MARGIN, 0, 0);

		mItemBamboo = (ItemBamboo) view.findViewById(R.id.item_bamboo);
		mButtons.add(mItemBamboo);
		setLayoutParams(mItemBamboo, 612, 100, 0, ITEM_BAMBOO_MARGIN, 0, 0);

		Context context = getActivity().getApplicationContext();
		mItemBamboo.setTitle(context.getResources().getString(
				R.string.sortie_select_item_title));

		// The arguments bundle must carry "is_continue" and "battlefield_id"; the same bundle is
		// passed on to the next scenes and receives their extra keys.
		Bundle args = getArguments();
		boolean isContinue = args.getBoolean("is_continue");
		mIsContinue = isContinue;

		// On a continuation the speed comes from the stored user status and is forced to 4 when
		// the linked event log is a super sortie; the food panel is drawn once with the item-free
		// length, then masked and taken out of mButtons so it never gets clicks.
		if (isContinue) {
			// 継続出撃では兵糧の変更はできない
			UserManager userMan = UserManager.getInstance();
			TmpUserStatus tus = userMan.getTmpUserStatus();
			int speed_id = tus.getMarch_speed();
			long log_0_uid = tus.getLog0_uid();
			EventLog0 log0 = userMan.getEventLog0(log_0_uid);
			if (log0 != null && log0.isSuperSortie()) {
				speed_id = 4;
			}

			int field_id = args.getInt("battlefield_id");

			userMan.setArgsSortieSpeedId(speed_id);
			int cost_rate = Consts.SortieSpeed.getSpeed(speed_id).getCostRatio();
			int day = getFieldLength(0);
			mFoodBamboo.setData(field_id, mIFoodIds.getSpeedId(),
					mIFoodIds.getCost(), day, cost_rate, isContinue());
			mButtons.setMask(true, R.id.food_bamboo);
			mButtons.remove(mFoodBamboo);
		}

		NoticeButton nbtn = (NoticeButton) view.findViewById(R.id.capture_button);
		mButtons.add(nbtn);
		setLayoutParams(nbtn, 106, 106, 0, 98, 8, 0);

		FieldAdviceInfo advice = (FieldAdviceInfo) view.findViewById(R.id.advice_info);
		setLayoutParams(advice, 612, 210, 0, 154, 0, 0);
		advice.setInfo(mf);
		advice.setKind(mAdviceKind);
		mAdvice = advice;

		// Starts with every collected button disabled except the capture button; the
		// negative-dialog branch and completeSortieSetEnables turn them back on.
		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(this);
		mButtons.setEnabled(false);
		mButtons.setEnabled(true, R.id.capture_button);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// Draws the team before the field id is stored in UserManager; everything it reads comes
		// from the arguments bundle, so the order is harmless.
		setPrevSortieTeam();

		int field_id = getArguments().getInt("battlefield_id");
		UserManager.getInstance().setArgsFieldId(field_id);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Records this screen in the shared bundle that the next scene receives.
		getArguments().putInt("prev_view_id", VIEW_ID);
		setPrevSortieTeam();
		// Paired with the detach in onPause, so back-stack changes are only handled while this
		// screen is resumed.
		attachBackStackChangedListener(this);
	}

	/**
	 * Recomputes the team from the attached slots by summing food cost, counting characters and
	 * noting in-use names, then picks the speed and needed food and pushes them to UserManager and
	 * Selects before redrawing the team and rule panels.
	 */
	private void setPrevSortieTeam() {

		MasterManager masMan = MasterManager.getInstance();
		UserManager userMan = UserManager.getInstance();
		MasterField field = getMasterField();
		int team_max = field.getHead_count();
		mIsInUse = false;
		// Cleared first so names from characters removed from the team do not linger.
		Arrays.fill(mInUseCharaNames, null);

		ArrayList<UserCharacter> list = new ArrayList<UserCharacter>();
		int chara_num = 0;
		int cost = 0;
		UserProperty userPro = userMan.getUserProperty();
		for (int i = 0; i < team_max; i++) {
			long uid = userMan.getArgsAttachUserCharaUid(i);
			UserCharacter uc = userPro.getCharacter(uid);
			if (uc != null) {
				cost += uc.getCostFood();
				chara_num++;
				if (uc.isUse()) {
					mIsInUse = true;
					mInUseCharaNames[i] = uc.getName();
				}
				list.add(uc);
			}
		}

		int item_id = userMan.getArgsItemId();
		MasterItem item = masMan.getItem(item_id);
		mItemBamboo.setItem(item);
		mItemBamboo.invalidate();

		int sid = userMan.getArgsSortieSpeedId();

		int base = 0;

		// Speed 0 with characters is promoted to 1 and stored; any speed with no characters drops
		// to 0 with cost 0. For example, speed 0 and two characters costing 3 and 4 give cost 7,
		// speed 1 and base food from getNeedFood(1, 7).
		if (0 == sid) {

			if (chara_num > 0) {
				sid = 1;
				base = getNeedFood(sid, cost);
				userMan.setArgsSortieSpeedId(sid);
			} else {
				sid = 0;
				cost = 0;
			}

		} else {
			if (chara_num == 0) {
				sid = 0;
				cost = 0;
			} else {
				base = getNeedFood(sid, cost);
			}
		}

		// With no characters base stays 0, which makes canSortie fail on its food check.
		userMan.setArgsFoods(base);

		mIFoodIds.setBaseAmount(base);
		mIFoodIds.setSpeedId(sid);
		mIFoodIds.setCost(cost);

		// getFieldLength reads the speed from UserManager, which was only updated in the first
		// branch above.
		int length = getFieldLength(item_id);
		mIFoodIds.setLength(length);

		views.teamInfo.drawContent(team_max, list, mIsContinue, mConditionId);
		mRule.drawContent(mConditionId,
				SortieConditionUtility.isConditionIgnoredAbilityUc(mConditionId));

	}

	/**
	 * Needed food depends on the field, speed, team cost and whether this is a continuation, all
	 * resolved by UserManager.
	 */
	private int getNeedFood(int speed_id, int cost) {
		int field_id = getArguments().getInt("battlefield_id");
		boolean isContinue = isContinue();
		UserManager userMan = UserManager.getInstance();
		return userMan.getSortieNeedFood(field_id, speed_id, cost, isContinue);
	}

	/**
	 * Passing item id 0 gives the length without an item, which applyReturnCurrent uses as its
	 * baseline.
	 */
	private int getFieldLength(int item_id) {
		UserManager userMan = UserManager.getInstance();
		int fid = getArguments().getInt("battlefield_id");
		int sid = userMan.getArgsSortieSpeedId();
		boolean isContinue = isContinue();
		return userMan.getSortieFieldLength(fid, sid, item_id, isContinue);
	}

	private boolean isBillBeEnough() {
		int useBillCnt = getTotalCostBillCount();
		return isBillBeEnough(useBillCnt);
	}

	/**
	 * Passes when the needed count does not exceed the user's bills, so a need of 0 always passes.
	 */
	private boolean isBillBeEnough(int need_cnt) {
		boolean is_ok;
		int billCnt = UserManager.getInstance().getUserProperty().getBill();
		is_ok = (need_cnt <= billCnt);
		return is_ok;
	}

	/**
	 * Evaluates every requirement, then returns one result kind by priority: in-use first, then no
	 * selection, then condition, then food, then bills. For example, an in-use character with
	 * short food reports IS_USE.
	 */
	private int checkSortieCondition(boolean is_can_sortie) {

		boolean is_bill_ok = isBillBeEnough();

		// Need Food
		boolean is_food_ok = checkFoodAmount();

		// Sortie condition check
		boolean is_condition_ok = false;
		if (mIsConditionField) {
			int condition_id = mConditionId;
			// On a continuation some conditions are skipped, as decided by
			// isContinueDisregardCondition.
			boolean isDisregard = isContinue() &&
					SortieConditionUtility.isContinueDisregardCondition(condition_id);
			if (isDisregard) {
				is_condition_ok = true;
			} else {
				is_condition_ok = SortieConditionUtility
						.isAchievedCondition(mConditionId);
			}
		} else {
			is_condition_ok = true;
		}

		boolean is_chara_use_ok;
		// The in-use check applies only to new sorties.
		if (isContinue() || !isCharacterUsed()) {
			is_chara_use_ok = true;
		} else {
			is_chara_use_ok = false;
		}

		boolean is_chara_select_ok = isCharacterSelected();

		// Check all
		boolean is_all_ok = (is_can_sortie && (is_condition_ok && is_food_ok
				&& is_bill_ok && is_chara_use_ok && is_chara_select_ok));

		int kind;
		if (is_all_ok) {
			kind = SORTIE_CONDITION_OK;
		} else if (!is_chara_use_ok) {
			kind = SORTIE_CONDITION_IS_USE;
		} else if (!is_chara_select_ok) {
			kind = SORTIE_CONDITION_UNDECIDED;
		} else if (!is_condition_ok) {
			if (mIsConditionField) {
				kind = SORTIE_CONDITION_NG;
			} else {
				kind = SORTIE_CONDITION_UNDECIDED;
			}
		} else if (!is_food_ok) {
			kind = SORTIE_CONDITION_NOT_ENOUGH_FOOD;
		} else if (!is_bill_ok) {
			kind = SORTIE_CONDITION_NOT_ENOUGH_BILL;
		} else {
			// Reached when every individual check passes but the caller reported that the sortie
			// is impossible.
			kind = SORTIE_CONDITION_UNDECIDED;
		}

		return kind;
	}

	private static final int SORTIE_CONDITION_UNDECIDED = 0;
	private static final int SORTIE_CONDITION_OK = 1;
	private static final int SORTIE_CONDITION_NOT_ENOUGH_FOOD = 2;
	private static final int SORTIE_CONDITION_NOT_ENOUGH_BILL = 3;
	private static final int SORTIE_CONDITION_NG = 4;
	private static final int SORTIE_CONDITION_IS_USE = 5;

	/**
	 * Redraws the submit button from checkSortieCondition: OK and UNDECIDED use one background and
	 * every failure kind uses the other, and the label names the failure.
	 */
	private void setBtnSubmit(boolean is_can_sortie) {
		MyButton btn = mButtons.getMyButton(R.id.submit_button);
		if (btn != null) {

			Resources res = getResources();

			int kind = checkSortieCondition(is_can_sortie);

			// Bg
			int rid;
			boolean is_condition_ok = (kind == SORTIE_CONDITION_OK);
			if (is_condition_ok || (kind == SORTIE_CONDITION_UNDECIDED)) {
				rid = R.drawable.selector_bt_01_a;
			} else {
				rid = R.drawable.selector_bt_02_a;
			}
			btn.setBackgroundResource(rid);

			// Text
			int sid;
			boolean is_mask = false;
			switch (kind) {
			// Covers UNDECIDED; the button is masked only when canSortie was false.
			default:
				sid = R.string.common_sortie_confirmation;
				is_mask = !is_can_sortie;
				break;
			case SORTIE_CONDITION_OK:
				sid = R.string.common_sortie_confirmation;
				break;
			// A condition failure masks the button only when no character is selected at all.
			case SORTIE_CONDITION_NG:
				sid = R.string.common_sortie_condition_ng;
				boolean is_chara_selected = isCharacterSelected();
				if (!is_chara_selected) {
					is_mask = true;
				}
				break;
			case SORTIE_CONDITION_NOT_ENOUGH_FOOD:
				sid = R.string.common_sortie_condition_not_enough_food;
				break;
			case SORTIE_CONDITION_NOT_ENOUGH_BILL:
				sid = R.string.common_sortie_condition_not_enough_bill;
				break;
			case SORTIE_CONDITION_IS_USE:
				sid = R.string.common_sortie_impossible;
				break;
			}

			mButtons.setMask(is_mask, R.id.submit_button);
			btn.setText(res.getString(sid));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		detachBackStackChangedListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Releases the view references but keeps mAdviceKind so the recreated advice panel shows the
	 * same kind.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		detachBackStackChangedListener(this);
		views.release();
		mButtons.setOnClickListener(null);
		mButtons.setOnTouchListener(null);
		mFoodBamboo = null;
		mItemBamboo = null;
		if (mAdvice != null) {
			mAdviceKind = mAdvice.getKind();
			mAdvice = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		views = null;
		mMyHandler = null;
		UserManager userMan = UserManager.getInstance();
		// Clears the catalog parameters kept in UserManager once the fragment is finally
		// destroyed.
		userMan.resetCatalogParam();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Return fragment tag
	 * 
	 * @return TAG
	 */
	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public void onClick(View v) {
		// The team panel is disabled first so a second tap cannot start another transition; the
		// branches that stay on this screen re-enable it themselves.
		views.setEnabled(false);
		int id = v.getId();
		switch (id) {
		case R.id.food_bamboo:
			moveToSelectFood();
			break;
		case R.id.item_bamboo:
			moveToSelectItem();
			break;
		case R.id.submit_button:
			onSubmitButtonClick();
			break;
		case R.id.team_info:
			moveToSelectArmy();
			break;

		case R.id.capture_button:
			moveToCaptureInfo();
			break;

		default:
			views.setEnabled(true);
			break;
		}
	}

	private void moveToCaptureInfo() {
		Bundle args = getArguments();
		// Reuses the shared arguments bundle with the info kind set to 2 before opening the field
		// info scene.
		args.putInt(FieldInfoFragment.KEY_KIND, 2);
		setScene(GAME_SCENE_ID_FIELD_INFO, R.id.fragment_container,
	               MyFragmentManager.AnimationType.ALPHA, args, null);
	}

	private void moveToSelectArmy() {

		Bundle args = getArguments();
		// The catalog opens in sortie batch mode, limited to this field's head count.
		args.putInt("catalog_mode", Consts.Catalog.SORTIE_BATCH.getValue());
		int max = getMasterField().getHead_count();
		args.putInt("max_character_count", max);
		setScene(GAME_SCENE_ID_CATALOG, args);
	}

	private void moveToSelectItem() {
		boolean isSelected = isCharacterSelected();
		if (!isSelected) {
			showDialog(GameConsts.DIALOG_SORTIE_CHARACTER_NEVER_SEELCT_ID);
			views.setEnabled(true);
		} else {
			Bundle args = getArguments();
			args.putInt("item_select_mode", SelectItemFragment.Mode.SORTIE.getValue());
			setScene(GAME_SCENE_ID_SELECT_ITEM, R.id.fragment_container,
					MyFragmentManager.AnimationType.ALPHA, args, null);

			// Both panels stay disabled until applyReturnCurrent re-enables them on return, and
			// the item panel is hidden 120 ms after the scene change.
			setItemClickable(false);
			setFoodClickable(false);

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mItemBamboo.setVisibility(View.INVISIBLE);
				}
			}, 120L);
		}
	}

	private void moveToSelectFood() {
		boolean isSelected = isCharacterSelected();
		if (!isSelected) {
			showDialog(GameConsts.DIALOG_SORTIE_CHARACTER_NEVER_SEELCT_ID);
			views.setEnabled(true);
			// Also refreshes the submit button, because this path stays on the screen.
			setBtnSubmit(canSortie());
		} else {
			Bundle args = getArguments();
			boolean is_ok = setScene(GAME_SCENE_ID_SELECT_FOOD, R.id.fragment_container,
					MyFragmentManager.AnimationType.ALPHA, args, null);
			// The panels are only disabled and hidden if the scene change succeeded; otherwise
			// they keep working.
			if (is_ok) {
				setItemClickable(false);
				setFoodClickable(false);

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mFoodBamboo.setVisibility(View.INVISIBLE);
					}
				}, 120L);
			}
		}
	}

	/**
	 * Runs the first step of the submit chain: in-use warning, then condition checks, food notice,
	 * member count, billing notice and confirm dialog, each later step triggered by
	 * onDialogClicked.
	 */
	private void onSubmitButtonClick() {
		m_is_checked_billing_ok = false;
		// A new sortie with characters already in use shows a red warning listing each name as a
		// bullet line, and goes no further.
		if (mIsInUse && !mIsContinue) {
			MyDialogCreator mdc = MyDialogCreator.getInstance();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < MAX_ARMY; i++) {
				String name = mInUseCharaNames[i];
				if (name != null) {
					sb.append("・").append(name).append("\n");
				}
			}
			String message = getString(
					R.string.dialog_notice_battle_use_army_selected_msg,
					sb.toString());
			String title = getString(R.string.common_sortie_condition_inuse_select_title);
			mdc.createDecorationDialog(this, DIALOG_TAG, title, message, false,
					Color.RED, false);
		} else {
			int kind;
			kind = checkSortieCondition(canSortie());
			switch (kind) {
			// IS_USE and UNDECIDED show no dialog here.
			case SORTIE_CONDITION_IS_USE:
				break;
			case SORTIE_CONDITION_UNDECIDED:
				break;
			case SORTIE_CONDITION_OK:
			// A food shortage goes through checkFoodAmountWithNotice, which shows the dialog that
			// fits the case and stops the chain.
			case SORTIE_CONDITION_NOT_ENOUGH_FOOD:
				boolean isSufficient = checkFoodAmountWithNotice();
				if (isSufficient) {

					UserManager userMan = UserManager.getInstance();
					UserProperty userPro = userMan.getUserProperty();
					MasterField field = getMasterField();
					int team_max = field.getHead_count();
					int chara_num = 0;
					for (int i = 0; i < team_max; i++) {
						long characterId = userMan.getArgsAttachUserCharaUid(i);
						UserCharacter character = userPro
								.getCharacter(characterId);
						if (character != null) {
							chara_num++;
						}
					}

					// A short team asks for confirmation first; its positive button resumes at the
					// billing check through the "sortie_member_less_than_max" tag.
					if (chara_num < team_max) {
						showDialog(GameConsts.DIALOG_SORTIE_MEMBER_LESS_THAN_MAX_ID);
						return;
					}

					// When the billing notice is shown, its own tag continues the chain; otherwise
					// the final confirm dialog opens now.
					boolean is_show_billing_dialog = checkShowBillingDialog();
					if (!is_show_billing_dialog) {
						showDialog(GameConsts.DIALOG_SORTIE_CONFIRM_ID);
					}
				}
				break;
			case SORTIE_CONDITION_NOT_ENOUGH_BILL:
				showDialog(36865);
				break;
			case SORTIE_CONDITION_NG:
				Resources res = getResources();
				String msg = res.getString(
						R.string.dialog_sortie_confirm_condition_ng_message,
						SortieConditionUtility.getConditionText(mConditionId));
				MyDialogCreator mdc = MyDialogCreator.getInstance();
				mdc.createDecorationDialog(this, DIALOG_TAG,
						R.string.dialog_sortie_confirm_condition_ng_title, msg,
						false, Color.RED);
				break;
			}
		}
	}

	/**
	 * The back-stack depth at which this screen is on top; set from the first change seen and
	 * lowered whenever the depth drops.
	 */
	private int stackCnt;

	/**
	 * Treats any change that brings the depth to or below stackCnt as a return to this screen and
	 * reapplies the selections. For example, with stackCnt 1, opening a selection scene gives
	 * depth 2 and nothing happens, and popping back to 1 triggers the reapply.
	 */
	@Override
	public void onBackStackChanged() {
		int currentEntryCnt = getFragmentManager().getBackStackEntryCount();

		if (stackCnt == 0) {
			stackCnt = currentEntryCnt;
		}

		boolean enabled = false;
		if (stackCnt >= currentEntryCnt) {
			stackCnt = currentEntryCnt;
			applyReturnCurrent();
			enabled = true;
			boolean isContinue = getArguments().getBoolean("is_continue");
			if (!isContinue && stackCnt != 0) {
				setTutorial();
			}
		}
		// While an individual tutorial is active the panels and submit button are left as the
		// tutorial set them.
		if (!TutorialManager.getInstance().isActiveIndivTuto()) {
			views.setEnabled(enabled);
			setBtnSubmit(canSortie());
		}
	}

	/**
	 * Pulls the returned selections back in: it shows the chosen item, warns about items that give
	 * no shorter length, recomputes the team and redraws the food panel, and restores both panels
	 * to visible and clickable.
	 */
	private void applyReturnCurrent() {

		MasterManager masMan = MasterManager.getInstance();
		UserManager userMan = UserManager.getInstance();
		int item_id = userMan.getArgsItemId();
		MasterItem mi = masMan.getItem(item_id);
		mItemBamboo.setItem(mi);
		int day = getFieldLength(item_id);
		int speed_id = userMan.getArgsSortieSpeedId();

		// Only right after the item selection scene, items 10001 and 10002 are checked; if the
		// length without an item is 6 and with the item is also 6, the no-cost-down dialog is
		// shown.
		if (GAME_SCENE_ID_SELECT_ITEM == getMyFragmentManager().getLastSceneId()) {
			switch (item_id) {
			case 10001:
			case 10002:

				int day_normal = getFieldLength(0);
				if (day_normal <= day) {
					showDialog(GameConsts.DIALOG_SORTIE_NO_COST_DOWN_ID);
				}
				break;
			}
		}

		setPrevSortieTeam();
		views.showBamboos();

		mItemBamboo.setVisibility(View.VISIBLE);
		setItemClickable(true);

		int field_id = getArguments().getInt("battlefield_id");
		int cost_rate = Consts.SortieSpeed.getSpeed(speed_id).getCostRatio();
		// mIFoodIds was just refreshed by setPrevSortieTeam, so the food panel gets the new speed
		// and cost.
		mFoodBamboo.setData(field_id, mIFoodIds.getSpeedId(),
				mIFoodIds.getCost(), day, cost_rate, isContinue());
		mFoodBamboo.setVisibility(View.VISIBLE);
		setFoodClickable(true);

		mItemBamboo.setSelected(false);
		views.teamInfo.setSelected(false);

	}

	private void setItemClickable(boolean is_enable) {
		mItemBamboo.setEnabled(is_enable);
		mItemBamboo.setClickable(is_enable);
	}

	private void setFoodClickable(boolean is_enable) {
		mFoodBamboo.setEnabled(is_enable);
		mFoodBamboo.setClickable(is_enable);
	}

	/**
	 * A lighter gate than checkSortieCondition: it needs a positive speed, a selected character, a
	 * met or skipped condition and positive food, but does not check bills or in-use characters.
	 */
	private boolean canSortie() {
		UserManager userMan = UserManager.getInstance();

		int speed = userMan.getArgsSortieSpeedId();
		if (speed <= 0) {
			return false;
		}

		boolean isExist = isCharacterSelected();
		if (!isExist) {
			return false;
		}

		if (mIsConditionField) {
			int condition_id = mConditionId;
			boolean isDisregard = isContinue()
					&& SortieConditionUtility.isContinueDisregardCondition(condition_id);
			if (!isDisregard) {
				boolean is_ok = SortieConditionUtility.isAchievedCondition(condition_id);
				if (!is_ok) {
					return false;
				}
			}
		}

		int food = userMan.getArgsFoods();
		if (food <= 0) {
			return false;
		}

		return true;
	}

	/**
	 * @return 0: not enough, 1: ok, 2: warning
	 */
	private int foodAmountConditionCheck() {

		UserManager userMan = UserManager.getInstance();
		int team_cost = mIFoodIds.getCost();
		int speed_id = userMan.getArgsSortieSpeedId();

		int need_food = getNeedFood(speed_id, team_cost);

		int result;
		if (isContinue()) {

			UserInformation userInfo = UserManager.getInstance()
					.getUserInformation();
			int user_max_food = userInfo.getUser().getFood_max();
			if (need_food > user_max_food) {
				result = SortieConditionUtility.CHECK_FOOD_NG;
			} else {
				result = SortieConditionUtility.CHECK_FOOD_OK;
			}

		} else {
			result = SortieConditionUtility.checkNeedFood(need_food);
		}

		return result;
	}

	private boolean checkFoodAmount() {
		int check_result = foodAmountConditionCheck();
		return (SortieConditionUtility.CHECK_FOOD_OK == check_result);
	}

	/**
	 * 
	 * @return true if sortie ok.
	 */
	private boolean checkFoodAmountWithNotice() {
		int check_result = foodAmountConditionCheck();

		if (isContinue()) {
			switch (check_result) {
			case SortieConditionUtility.CHECK_FOOD_NG:
				showDialog(GameConsts.DIALOG_SORTIE_CONTINUE_PROV_OVER_ID);
				return false;
			case SortieConditionUtility.CHECK_FOOD_NEED_RECOVER:
				break;
			case SortieConditionUtility.CHECK_FOOD_OK:
				break;
			}
		} else {
			switch (check_result) {
			case SortieConditionUtility.CHECK_FOOD_NG:
				showDialog(GameConsts.DIALOG_SORTIE_UNLESS_PROV_ID);
				return false;
			case SortieConditionUtility.CHECK_FOOD_NEED_RECOVER:
				showDialog(265);
				return false;
			case SortieConditionUtility.CHECK_FOOD_OK:
				break;
			}
		}
		return true;
	}

	/**
	 * Scans the whole attach array, not just the head count, and returns true on the first uid
	 * above 0; an empty array gives false.
	 */
	private boolean isCharacterSelected() {

		boolean result = false;

		UserManager userMan = UserManager.getInstance();
		long[] uids = userMan.getArgsAttachUserCharaUid();
		for (long uid : uids) {
			if (0 < uid) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * 使用中の武将がいるか
	 */
	private boolean isCharacterUsed() {

		boolean result = false;

		UserManager userMan = UserManager.getInstance();
		long[] uids = userMan.getArgsAttachUserCharaUid();
		for (long uid : uids) {
			if (userMan.isChrUse(uid)) {
				result = true;
				break;
			}
		}

		return result;
	}

	private boolean isContinue() {
		return mIsContinue;
	}

	/**
	 * True only on a condition field whose payment item is counted as a bill by
	 * UserProperty.isBill.
	 */
	private boolean isConditionPaymentBill() {
		boolean bill;
		if (mIsConditionField) {
			int item_id = SortieConditionUtility.getPaymentItemId(mConditionId);
			bill = UserProperty.isBill(item_id);
		} else {
			bill = false;
		}
		return bill;
	}

	/****************************************** sortie ********************************************/

	protected void sortie() {
		views.setEnabled(false);
		setRestSortie();
	}

	/**
	 * A continuation re-checks the bill count at confirm time and shows the bill dialog instead of
	 * sending the request when the count is short.
	 */
	private void continueSortie() {

		if (!isBillBeEnough()) {
			showDialog(36865);
		} else {
			setRestSortie();
		}

	}

	/**
	 * Copies field, episode and city group from the arguments into UserManager, queues either the
	 * continue or the new sortie operation, and starts RestManager under its lock with this
	 * fragment as the completion callback.
	 */
	private void setRestSortie() {

		UserManager userMan = UserManager.getInstance();
		Context context = getActivity().getApplicationContext();
		Bundle args = getArguments();

		int fieldId = args.getInt("battlefield_id");
		userMan.setArgsFieldId(fieldId);
		int episodeId = args.getInt("episode_id");
		userMan.setArgsEpisodeId(episodeId);
		int cityGroupId = args.getInt("city_group_id");
		userMan.setArgsCityGroupId(cityGroupId);

		RestManager restMan = RestManager.getInstance();

		RestOperation op;
		if (isContinue()) {
			long log0_uid = args.getLong("event_log_0");
			op = userMan.setRestSortieContinue(context, restMan, log0_uid);
		} else {
			int cgid = userMan.getLastSelectCityGroupId();
			// A new sortie records the last selected city group as the last sortie group and turns
			// off the data mismatch check for this request.
			userMan.setLastSortieCityGroupId(cgid);
			op = userMan.setRestSortie(context, restMan, 0);
			op.setIsDisableDataMismatchCheck(true);
		}
		// The operation's own error dialog is turned off because complete() chooses the dialog
		// from the API code.
		op.setIsShowErrorDialog(false);

		userMan.setCallback(this);

		restMan.setLock();
		restMan.start(this);
	}

	/**
	 * MyDialogCreator gets the first chance to handle the click; otherwise a negative button
	 * restores the screen and every other button is routed by the dialog tag.
	 */
	@Override
	public void onDialogClicked(final String tag, Bundle args, int which,
			boolean isChecked) {

		MyDialogCreator mdc = MyDialogCreator.getInstance();
		if (!mdc.onDialogClicked(this, tag, args, which, isChecked)) {

			if (which == DialogInterface.BUTTON_NEGATIVE) {
				// 「戻る」ボタン＝いいえ
				views.setEnabled(true);
				mButtons.setEnabled(true);
				setBtnSubmit(canSortie());

			} else {
				// This is a separate if, so a food-recovery tag also falls through to the final
				// else below, which re-enables the screen.
				if (tag.equals("recovery_food_success")) {
					refreshSortieStatus();
				}
				if (tag.equals("dialog_tuto_get_food_box")) {
					showNextState();
				} else if (tag.equals("dialog_tuto_item_already_got")) {
					RestManager restMan = RestManager.getInstance();
					UserManager userMan = UserManager.getInstance();
					userMan.setRestGetUserInfo(getActivity().getApplicationContext(),
							restMan);
					restMan.start(new IRestManagerCallback() {
						@Override
						public void complete(int resultCode) {
						}
					});
				} else if (!tag.equals(TAG)
						&& (tag.equals("sortie_notice_use_ticket")
								|| tag.equals("sortie_member_less_than_max"))) {
					boolean is_show_billing_dialog = checkShowBillingDialog();
					if (!is_show_billing_dialog) {
						showDialog(GameConsts.DIALOG_SORTIE_CONFIRM_ID);
					}
				} else if (tag.equals("sortie_confirm_dialog")) {
					mButtons.setEnabled(false);
					boolean is_sortie_ok = canSortie();
					if (!is_sortie_ok) {
						showDialog(10);
					} else {
						boolean isContinue = isContinue();
						if (isContinue) {
							continueSortie();
						} else {
							sortie();
						}
					}
				} else {
					views.setEnabled(true);
					setBtnSubmit(canSortie());
				}
			}
		}
	}

	/**
	 * A cancel always re-enables the screen, and the tutorial reward dialog also advances the
	 * tutorial.
	 */
	@Override
	public void onDialogCancelled(String tag, Bundle args) {
		if (tag.equals("dialog_tuto_get_food_box")) {
			showNextState();
		}
		views.setEnabled(true);
		setBtnSubmit(canSortie());
	}

	/**
	 * resultCode 0 means a reply arrived, and the API code then decides success; a success
	 * triggers the follow-up refresh, while a failure maps known codes to dialogs and re-enables
	 * the screen.
	 */
	@Override
	public void complete(int resultCode) {

		UserManager userMan = UserManager.getInstance();
		RestManager restMan = RestManager.getInstance();

		int apiCode = restMan.getResultApiCode();

		if (resultCode == 0) {

			boolean is_continue = isContinue();
			boolean isSuccess;
			if (is_continue) {
				isSuccess = UserManager.isRestSortieContinueSuccess(apiCode);
			} else {
				isSuccess = UserManager.isRestSortieSuccess(apiCode);
			}

			if (isSuccess) {
				afterSortieUpdateInfo();
				if (userMan.isReqNewsRequest()) {
					userMan.setReqInformation(true);
				}
			} else {

				if (is_continue) {
					switch (apiCode) {
					case 14:
						showDialog(GameConsts.DIALOG_SORTIE_CONTINUE_TIME_UP_ID);
						break;
					case 15:
						showDialog(GameConsts.DIALOG_SORTIE_INVALIDATION_ID);
						break;
					default:
						restMan.showErrorDialog(apiCode);
						break;
					}
				} else {
					switch (apiCode) {
					case 10:
						showDialog(265);
						break;
					case 21:
						showDialog(GameConsts.DIALOG_SORTIE_MULTI_LIMIT_OF_SCENARIO_ID);
						break;
					case 87:
					case 88:
						showDialog(GameConsts.DIALOG_SORTIE_ERROR_EVENT_OVER_ID);
						break;
					default:
						restMan.showErrorDialog(apiCode);
						break;
					}
				}

				completeSortieSetEnables();
			}
		} else {
			// With no API code, a retry dialog runs setRestSortie again, which rebuilds and
			// resends the whole operation.
			if (apiCode > 0) {
				restMan.showErrorDialog(apiCode);
				completeSortieSetEnables();
			} else {
				RestManager.showRetryDialog(this, new MyDialogCallbacks() {

					@Override
					public void onDialogClicked(String tag, Bundle args,
							int which, boolean isChecked) {
						setRestSortie();
					}

					@Override
					public void onDialogCancelled(String tag, Bundle args) {
					}
				});
			}
		}
	}

	/**
	 * Wrapped in a try because this can run after the view or fragment was released, when views is
	 * null.
	 */
	private void completeSortieSetEnables() {
		try {
			views.setEnabled(true);
			mButtons.setEnabled(true);
			setBtnSubmit(canSortie());
			if (mCallback != null) {
				mCallback.setEnabled(true, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After a successful sortie it refreshes the battle log root; on success it clears Selects and
	 * the UserManager arguments, then opens the sortie animation scene with the same bundle, and
	 * on failure it offers a retry that runs this method again.
	 */
	private void afterSortieUpdateInfo() {

		RestManager restMan = RestManager.getInstance();
		UserManager userMan = UserManager.getInstance();
		Context context = getActivity().getApplicationContext();

		userMan.setRestGetBattleLogRoot(context, restMan).setIsShowErrorDialog(false);
		restMan.start(new IRestManagerCallback() {
			@Override
			public void complete(int resultCode) {
				if (resultCode == 0) {
					if (mCallback != null) {
						mCallback.refleshStatus();
					}
					mButtons.setEnabled(false);
					Selects selects = Selects.getInstance();
					selects.resetAll();
					selects.resetPrevUids();
					UserManager userMan = UserManager.getInstance();
					userMan.resetArgs();
					setScene(GAME_SCENE_ID_SORTIE_ANIMATION, getArguments());
				} else {
					RestManager.showRetryDialog(SortiePrepFragment.this,
							new MyDialogCallbacks() {
								@Override
								public void onDialogClicked(String tag,
										Bundle args, int which, boolean isChecked) {
									afterSortieUpdateInfo();
								}

								@Override
								public void onDialogCancelled(String tag,
										Bundle args) {
								}
							});
				}
			}
		});
	}

	/**
	 * Called for each finished operation. Operations 201 and 202 cancel the rest of the queue when
	 * their API code fails. Operation 982 records the food tutorial: code 0 adds a food box and
	 * shows the reward dialog, and code 11 clears the tutorial state and shows the already-got
	 * dialog.
	 */
	@Override
	public void restSuccess(RestOperation op, RestOperation.RestResult result) {
		switch (op.getId()) {
		case 201:
			if (!UserManager.isRestSortieSuccess(result.code)) {
				RestManager.getInstance().cancel();
			}
			break;
		case 202:
			if (!UserManager.isRestSortieContinueSuccess(result.code)) {
				RestManager.getInstance().cancel();
			}
			break;

		case 982:
			TutorialManager tutoman = TutorialManager.getInstance();
			tutoman.setSuccessTutorial(TutorialIds.TUTO_570_FOOD);
			switch (result.code) {
			case 0: {
				UserManager userMan = UserManager.getInstance();
				userMan.addTutoFoodBox();
				String message = getResources().getString(R.string.tuto_hy_7);
				FragmentManager manager = getFragmentManager();
				RewardDialogFragment.Builder b = new RewardDialogFragment.Builder();
				b.setTargetFragment(this, 0);
				b.setMessage(message);
				b.setRewardType(RewardDialogFragment.RewardType.GET_ITEM);
				Bundle params = new Bundle();
				params.putInt("item_id", 5);
				b.setParams(params);
				// This tag is matched in onDialogClicked and onDialogCancelled to advance the
				// tutorial.
				b.create().show(manager, "dialog_tuto_get_food_box");
			}
				break;
			case 11:
				tutoman.setIndividualTutorialId(0);
				tutoman.removeState();
				showDialog(GameConsts.DIALOG_TUTO_ITEM_ALREADY_GOT_ID, "dialog_tuto_item_already_got");
				break;
			}
			break;
		}
	}

	@Override
	public void restFailed() {
	}

	@Override
	public void restCancel() {
	}

	/**
	 * Picks one tutorial by priority: the five-member tutorial on a field with head count 5, then
	 * the food tutorial, then the speed tutorial. The speed tutorial needs no open advisor dialog,
	 * enough food at MID speed, a selected character and a selectable MID speed.
	 */
	private void setTutorial() {
		int field_id = getArguments().getInt("battlefield_id");
		// 5名出撃を促すチュートリアルが出ているか？
		if (isTutorial(TutorialIds.TUTO_610_SORTIE_5_WORRIOR)) {
			MasterField mf = MasterManager.getInstance().getField(field_id);
			if (mf.getHead_count() == 5) {
				showTutorial(TutorialIds.TUTO_610_SORTIE_5_WORRIOR);
				return;
			}
		}

		if (isTutorial(TutorialIds.TUTO_570_FOOD)) {
			showTutorial(TutorialIds.TUTO_570_FOOD);
		} else {
			int mid_speed_id = Consts.SortieSpeed.MID.getId();
			int team_cost = mIFoodIds.getCost();
			boolean foodOk = (SortieConditionUtility.CHECK_FOOD_OK == SortieConditionUtility
					.checkFood(field_id, mid_speed_id, team_cost));
			boolean isSpeedUp = SortieConditionUtility.isSelectableSpeed(field_id,
					mid_speed_id, mIsContinue);
			boolean isExistMember = isCharacterSelected();
			if (!TutoGunshiDialogFragment.isDialogOpen() && foodOk && isExistMember
					&& isSpeedUp && isTutorial(TutorialIds.TUTO_720_SORTIE_SPEED)) {
				mButtons.setEnabled(false);
				TutorialManager.getInstance().setIndividualTutorialId(TutorialIds.TUTO_720_SORTIE_SPEED);
				showIndivTutorial(GAME_SCENE_ID_SORTIE_PREP);
			}
		}
	}

	/**
	 * The effect id becomes the message code; after onDestroy, when the handler is gone, the
	 * effect is dropped.
	 */
	@Override
	public void showEffect(int effect_id, long delay_time) {
		if (isAliveMyHandler()) {
			mMyHandler.sendEmptyMessageDelayed(effect_id, delay_time);
		}
	}

	/**
	 * Holds the fragment weakly so queued delayed messages do not keep it alive, and drops
	 * messages once the fragment has released its handler.
	 */
	static class MyHandler extends Handler {

		WeakReference<SortiePrepFragment> mFragment;

		MyHandler(SortiePrepFragment f) {
			this.mFragment = new WeakReference<SortiePrepFragment>(f);
		}

		@Override
		public void handleMessage(Message msg) {

			final SortiePrepFragment f = mFragment.get();

			if (f != null && f.isAliveMyHandler()) {
				switch (msg.what) {
					case TUTO_EFFECT570_FOOD_A:
						f.startTutoRest();
						break;
					case TUTO_EEFECT_FINISH:
						f.finishTutorial();
						break;
				}
			}
		}
	}

	/**
	 * Requests the tutorial battle reward with this fragment as the operation callback, so
	 * restSuccess handles the reply. On failure an error dialog resets the food tutorial state and
	 * advances it, and on success the food panel and submit button are refreshed.
	 */
	void startTutoRest() {
		RestManager restMan = RestManager.getInstance();
		UserManager userMan = UserManager.getInstance();
		userMan.setRestTutoTakeBattleReward(getActivity().getApplicationContext(),
				restMan, this, 3, 0L);
		restMan.start(new IRestManagerCallback() {
			@Override
			public void complete(int resultCode) {
				if (resultCode != 0) {
					MyDialogCreator mdc = MyDialogCreator.getInstance();
					MyDecorationDialogFragment df = mdc.showDialog(
							SortiePrepFragment.this, GameConsts.DIALOG_TUTO_REST_ERROR_ID,
							"dialog_tuto_rest_error");
					if (df != null) {
						df.setCallbacks(new MyDialogCallbacks() {
							@Override
							public void onDialogClicked(String tag, Bundle args,
									int which, boolean isChecked) {
								TutorialManager.getInstance().setState(
										TutoState570FoodA.getInstance());
								showNextState();
							}

							@Override
							public void onDialogCancelled(String tag, Bundle args) {
							}
						});
					}
				} else {
					refreshSortieStatus();
					setBtnSubmit(canSortie());
				}
			}
		});
	}

	/**
	 * Removes the mask from every collected button once the tutorial finishes.
	 */
	void finishTutorial() {
		mButtons.setMask(false);
	}

	/**
	 * Skipped after onDestroyView, when the food panel reference has been cleared.
	 */
	void refreshSortieStatus() {
		if (mFoodBamboo != null) {
			UserManager userMan = UserManager.getInstance();
			int item_id = userMan.getArgsItemId();
			int speed_id = userMan.getArgsSortieSpeedId();
			int day = getFieldLength(item_id);
			int cost_rate = Consts.SortieSpeed.getSpeed(speed_id).getCostRatio();
			int field_id = getArguments().getInt("battlefield_id");
			mFoodBamboo.setData(field_id, mIFoodIds.getSpeedId(),
					mIFoodIds.getCost(), day, cost_rate, isContinue());
		}
	}

	/**
	 * @return true if the billing notice dialog was shown
	 */
	boolean checkShowBillingDialog() {

		boolean result;

		MasterManager masMan = MasterManager.getInstance();
		UserManager userMan = UserManager.getInstance();

		int useBillCnt = 0;

		Resources res = getResources();
		StringBuilder sb = new StringBuilder();

		boolean is_super_sortie = (userMan.getArgsSortieSpeedId() == 4);
		if (is_super_sortie && !mIsContinue) {
			sb.append(res.getString(R.string.dialog_sortie_selected_supersortie_msg));
			useBillCnt++;
		}

		int item_id = userMan.getArgsItemId();
		MasterItem mi = masMan.getItem(item_id);
		boolean is_billing_item = false;
		if (mi != null) {
			if (mi.getKind() == 8) {
				is_billing_item = true;
			}
		}
		if (is_billing_item) {
			sb.append(res.getString(R.string.dialog_sortie_selected_supersupport_msg,
					mi.getName()));
			useBillCnt++;

		}

		if (useBillCnt > 0 && !m_is_checked_billing_ok) {
			m_is_checked_billing_ok = true;
			sb.append(res.getString(R.string.dialog_sortie_selected_notice_billing_msg, useBillCnt));
			MyDialogCreator mdc = MyDialogCreator.getInstance();
			mdc.createDecorationDialog(this, "sortie_notice_use_ticket",
					R.string.dialog_sortie_confirm_bill_use_title,
					sb.toString(), true);
			result = true;

		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Totals the bills a sortie will spend. A continuation starts at 1, while a new sortie adds 1
	 * for speed 4 plus the condition's payment count when that payment is a bill. Either kind adds
	 * 1 for a kind-8 item, so a new speed-4 sortie with a two-bill condition and a kind-8 item
	 * costs 4.
	 */
	private int getTotalCostBillCount() {

		MasterManager masMan = MasterManager.getInstance();
		UserManager userMan = UserManager.getInstance();

		int useBillCnt = 0;

		if (isContinue()) {
			useBillCnt++;
		} else {

			boolean is_super_sortie = (userMan.getArgsSortieSpeedId() == 4);
			if (is_super_sortie ) {
				useBillCnt++;
			}

			if (mIsConditionField) {
				int condition_id = mConditionId;
				int item_id = SortieConditionUtility.getPaymentItemId(condition_id);

				if (UserProperty.isBill(item_id)) {
					int cnt = SortieConditionUtility.getPaymentItemCount(condition_id);
					useBillCnt += cnt;
				}
			}

		}

		int item_id = userMan.getArgsItemId();
		MasterItem mi = masMan.getItem(item_id);
		boolean is_billing_item = false;
		if (mi != null) {
			if (mi.getKind() == 8) {
				is_billing_item = true;
			}
		}
		if (is_billing_item) {
			useBillCnt++;
		}

		return useBillCnt;
	}

	/**
	 * Any exception while reading the arguments or the master data gives an empty MasterField, so
	 * callers get default values instead of a crash.
	 */
	private MasterField getMasterField() {
		MasterField field;
		try {
			int fieldId = getArguments().getInt("battlefield_id");
			MasterManager masMan = MasterManager.getInstance();
			field = masMan.getField(fieldId);
		} catch (Exception e) {
			e.printStackTrace();
			field = new MasterField();
		}
		return field;
	}

    /**
     * Holds the team panel so onDestroyView can drop it while the holder lives on; setEnabled does
     * nothing once the panel is released.
     */
    private static class Views {
        /** 陣容 */
        public SortieTeamBamboo teamInfo;

        void showBamboos() {
        }

        void setEnabled(boolean enabled) {
            View v = teamInfo;
            if (v != null) {
                v.setEnabled(enabled);
            }
        }

        void release() {
            teamInfo = null;
        }
    }
}
