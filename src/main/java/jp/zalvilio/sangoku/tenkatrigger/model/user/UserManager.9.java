package jp.zalvilio.sangoku.tenkatrigger.model.user;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import java.util.ArrayList;
import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.AddCharaSpaceOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CharacterPointShopOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CheckAchievementOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CheckMissionOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CityLevelUpOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.DomesticAdminHarvestAllOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.DomesticAdminHarvestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.DomesticAdminProductAllOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.DomesticAdminRemoveCharacterMultiOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.DomesticAdminRemoveCharacterOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.DomesticAdminSetItemAllOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.DomesticAdminSetOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetBattleInfoOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetBattleLogOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetBattleLogRootOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetCityLogOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetMemoriesBoxInfoOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetSortieLogOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.JnCheckAccountConnectOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.JnCheckAccountOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.JnRegistAccountOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.OpenMemoriesBoxOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.PresentCharacterOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.ReceiveAchievementOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.ReceiveMissionOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RecoveryFoodOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RecoveryRProvOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.ReviewOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.SortieContinueOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.SortieRetreatOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.SortieShiftOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.TicketShopOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.UserTakeBattleRewardOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog1;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSpaceBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserField;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

/**
 * プレイヤー情報のマネージャクラス
 *
 */
public class UserManager implements IRestOperationCallback {
	private UserProperty mProperty;
	
	private long m_attach_s_char_friend_code;
	private long m_chr_uid;
	private int m_city_group_id;
	private int m_domestic_admin_pvp_flag;
	private ArrayList<EventLog0> m_event_log_0;
	private ArrayList<EventLog1> m_event_log_1;
	private int m_field_id;
	private int m_foods;
	private int m_item_id;
	private int m_speed_id;
	/**
	 * Fixed at 10 slots. The requests here read only indexes 0 to 4.
	 */
	private final long[] m_attach_chr_uid = new long[10];
	
	//出陣 撤退
	public void setRestSortieRetreat(Context context, RestManager restMan) {
		SortieRetreatOperation.Args args = SortieRetreatOperation.buildArgs(m_field_id);
		args.setItemId(m_item_id);
		RestOperation op = new SortieRetreatOperation(context, this,  args);
		op.setId(R.id.rest_id_sortie_retreat);
		restMan.setOperation(op);
	}
	
	//出陣リトライ 継続
	public RestOperation setRestSortieContinue(
				Context context, RestManager restMan, long log0_uid) {
		//出陣速度IDの変換
		int sortie_speed_id = getSuperSortieSpeedId(m_speed_id);
		
		//消費アイテムが兵法書の場合は、データを入れ替える
		int item_id = m_item_id;
		int strategy_ticket_id = 0;//兵法
		MasterManager masMan = MasterManager.getInstance();
		MasterItem mi = masMan.getItem(item_id);
		if (mi != null) {
			if (mi.getKind() == 11) {
				strategy_ticket_id = item_id;
				item_id = 0;
			}
		}
		
		// Only slots 0 to 4 of m_attach_chr_uid are sent, as the leader and C2 to C5. The array
		// holds 10.
		SortieContinueOperation.Args args = SortieContinueOperation.buildArgs(
					m_field_id, m_foods, sortie_speed_id, 
					m_attach_chr_uid[0], log0_uid);
		args
			.setItemId(item_id)
			.setC2_uid(m_attach_chr_uid[1])
			.setC3_uid(m_attach_chr_uid[2])
			.setC4_uid(m_attach_chr_uid[3])
			.setC5_uid(m_attach_chr_uid[4])
			.setStrategyTicketId(strategy_ticket_id);
		
		//後で使用
		m_log0_uid = log0_uid;
		
		RestOperation op = new SortieContinueOperation(context, this, args);
		op.setId(R.id.rest_id_sortie_continue);
		restMan.setOperation(op);
		
		return op;
	}
	
	//出陣リトライ 武将変更
	public RestOperation setRestSortieShift(
					Context context, RestManager restMan, 
					int field_id, int index, long friend_code) {
		SortieShiftOperation.Args args 
				= SortieShiftOperation.buildArgs(
							field_id, index, friend_code);
		RestOperation op = new SortieShiftOperation(context, this, args);
		op.setId(R.id.rest_id_sortie_shift);
		restMan.setOperation(op);
		//後で使用
		if (0 < index) {
			UserField uf = mProperty.getField(field_id);
			long[] CHR_UIDS = uf.getCharaUids();
			m_chr_uid = CHR_UIDS[index - 1];
		}
		
		return op;
	}
	
	//兵糧回復
	public void setRestRecoveryFood(
			Context context, RestManager restMan, boolean item_use) {
		RestOperation op = new RecoveryFoodOperation(context, this, item_use);
		op.setId(R.id.rest_id_recovery_food);
		//後で使用
		m_cost_item_id = (item_use) ? 5 : 0;
		restMan.setOperation(op);
	}
	
	//義理回復
	private int m_cost_item_id;
	public void setRestRecoveryRvrFlag(Context context,
			RestManager restMan) {
		setRestRecoveryRvrFlag(context, restMan, false);
	}
	
	public void setRestRecoveryRvrFlag(Context context,
			RestManager restMan, boolean item_use) {
		RestOperation op = new RecoveryRProvOperation(context, this, item_use);
		op.setId(R.id.rest_id_recovery_rovflag);
		
		restMan.setOperation(op);
	}
	
	//武将配置数追加
	private int m_add_chara_space_cnt;
	/**
	 * The operation is queued first. The clamped increase is then computed from the current user
	 * information, so getAddCharaSpaceCount is ready before any result comes back.
	 */
	public void setRestAddCharaSpace(Context context,
				RestManager restManager, int add_cnt) {
		RestOperation op = new AddCharaSpaceOperation(context, this, add_cnt);
		op.setId(R.id.rest_id_add_chara_space);
		restManager.setOperation(op);
		
		//追加される数をあらかじめ計算しておく
		UserInformation ui = getUserInformation();
		int cur_cnt = ui.getBilling_chara_count();
		int max_cnt = MasterManager.getInstance().getBillingCharaCountMax();
		int cnt;
		// Clamps the increase to the billing maximum. For example, with max 20, current 18 and add
		// 5, the stored count is 2. Within the limit, add_cnt is stored unchanged.
		if (max_cnt < (cur_cnt + add_cnt)) {
			cnt = max_cnt - cur_cnt;
		} else {
			cnt = add_cnt;
		}
		m_add_chara_space_cnt = cnt;
	}
	
	//武将配置数追加（リクエスト時の増加数を保存、ｉｎｔ）
	private int m_add_request_chara_space_cnt;
	/**
	 * Holds the count as requested, kept apart from the clamped value in m_add_chara_space_cnt.
	 */
	public void setRequestAddCharaSpaceCount(int add_cnt) {
		m_add_request_chara_space_cnt = add_cnt;
	}
	
	//武将配置数追加（リクエスト時の増加数）
	public int getRequestAddCharaSpaceCount() {
		return m_add_request_chara_space_cnt;
	}
	
	//武将配置数追加（Operationの計算結果）
	public int getAddCharaSpaceCount() {
		return m_add_chara_space_cnt;
	}
	
	//路銭の購入
	public void setRestTicketShop(Context context,
			RestManager restManager, int shop_item_id) {
		RestOperation op = new TicketShopOperation(context, this, shop_item_id);
		op.setId(R.id.rest_id_ticket_shop);
		restManager.setOperation(op);
	}
	
	//キャンペーン時の武将配置数（計算）
	public int getAddCharaSpaceCurrentTime() {
		// With no active bonus the default is 5. That matches isCampaignAddCharaSpaceCount, which
		// counts only values above 5 as a campaign.
		MasterSpaceBonus curBonus = getAddCharaSpaceBonusCurrentTime();
		
		return (curBonus != null) ? curBonus.getSpace_cnt() : 5;
	}
	
	//キャンペーン時の武将配置数マスターを取得
	public MasterSpaceBonus getAddCharaSpaceBonusCurrentTime() {
		long curTime = Utility.getCurrentTime();
		return MasterManager.getInstance().getActiveSpaceBonus(curTime);
	}
	
	//キャンペーン時の武将配置数の取得（基準となる値）
	public static boolean isCampaignAddCharaSpaceCount(int cnt) {
		return (5 < cnt);
	}
	
	//- - - - - - - - - - - - - - - - - - - - - - - - - -
	//内政 収穫
	public void setRestDomesticAdminHarvest(Context context, RestManager restMan) {
		RestOperation op = new DomesticAdminHarvestOperation(context, this, m_city_group_id);
		op.setId(302);
		restMan.setOperation(op);
	}
	
	//内政 全生産
	public RestOperation setRestDomesticAdminProductAllOperation(Context context, RestManager restMan) {
		RestOperation op = new DomesticAdminProductAllOperation(context, this);
		op.setId(305);
		// The data-mismatch status check is switched off for this request. Other read-style
		// requests below do the same.
		op.setIsDisableDataMismatchCheck(true);//MismatchStatusCodeの判定無効
		restMan.setOperation(op);
		
		return op;
	}
	
	//内政 全収穫
	public void setRestDomesticAdminHarvestAllOperation(Context context, RestManager restMan) {
		RestOperation op = new DomesticAdminHarvestAllOperation(context, this);
		op.setId(304);
		restMan.setOperation(op);
	}
	
	//内政 武将配置
	public RestOperation setRestDomesticAdminSet(Context context, RestManager restMan) {
		DomesticAdminSetOperation.Args args = DomesticAdminSetOperation.buildArgs(
					m_city_group_id, m_attach_chr_uid[0]);
		args
			.setItemId(m_item_id)
			.setC2_uid(m_attach_chr_uid[1])
			.setC3_uid(m_attach_chr_uid[2])
			.setC4_uid(m_attach_chr_uid[3])
			.setC5_uid(m_attach_chr_uid[4])
			.setFriend_code(m_attach_s_char_friend_code)
			.setPvp_flag(m_domestic_admin_pvp_flag);
		RestOperation op = new DomesticAdminSetOperation(context, this, args);
		op.setId(301);
		restMan.setOperation(op);
		
		return op;
	}
	
	//内政 アイテム一括使用
	public RestOperation setRestAdminSetItem(Context context, RestManager restMan) {
		ArrayList<Integer> group_ids = getArgsCityGroupIdList();
		int item_id = getArgsItemId();
		DomesticAdminSetItemAllOperation.Args args 
				= DomesticAdminSetItemAllOperation.buildArgs(item_id, group_ids);
		RestOperation op = new DomesticAdminSetItemAllOperation(context, this, args);
		op.setId(306);
		restMan.setOperation(op);
		
		return op;
	}
	
	//内政 武将解除
	public RestOperation setRestDomesticAdminRemove(Context context, RestManager restMan) {
		RestOperation op = new DomesticAdminRemoveCharacterOperation(context, this, m_city_group_id);
		op.setId(303);
		restMan.setOperation(op);
		
		return op;
	}
	
	//内政 武将一括解除
	public RestOperation setRestDomesticAdminRemoveMulti(Context context, RestManager restMan) {
		ArrayList<Integer> group_ids = getArgsCityGroupIdList();
		RestOperation op = new DomesticAdminRemoveCharacterMultiOperation(context, this, group_ids);
		op.setId(307);
		restMan.setOperation(op);
		
		return op;
	}
	
	public interface IRestToSortieResultCallback {
		void success(int restResultCode);
		void failed(int restResultCode);
	}
	
	/**
	 * Queues the battle-log fetch and then either the reward request or a reward reset, then locks
	 * the RestManager and starts it. The callback reports through cb, which may be null. States 7
	 * and 9 show a dialog and then end in failed(). Only other states reach success().
	 */
	public <T> void setRestToSortieResult(
						final Context context, EventLog0 log0, final T target, 
						final IRestToSortieResultCallback cb) {
		RestManager restMan = RestManager.getInstance();
		final long log0_id = log0.getId();
		final int field_id = log0.getField_id();
		
		// The battle log is queued before the reward request, so both run in one start() call.
		setRestGetBattleLog(context, restMan, field_id);
		// A sortie in state 2 takes no reward. The temporary reward data is reset instead, and
		// only the battle log is requested.
		if (log0.getState() == 2) {
			resetTmpUserBattleReward();//報酬は取得しない
		} else {
			setRestTakeBattleReward(context, restMan, log0_id);
		}
		
		restMan.setLock();
		restMan.start(new IRestManagerCallback() {
			@Override
			public void complete(final int resultCode) {
				MyDialogCreator mdc = MyDialogCreator.getInstance();
				final int code = getResultCode();
				
				// Success needs both a zero transport result and a reward result code that
				// UserTakeBattleRewardOperation accepts. Anything else falls to the error branch.
				if ((resultCode == 0) 
						&& UserTakeBattleRewardOperation.isSuccess(code)) {
					EventLog0 log = getTotalEventLog0(context, log0_id);
					int sortie_state = log.getState();
					switch (sortie_state) {
					case 7:
						mdc.showSortieResultDialog(
								target, R.id.dialog_sortie_status_fail, 
								log0_id);
						break;
					// State 9 shows the retreat dialog when at least one ticket was used, and the
					// escape dialog otherwise.
					case 9:
						if (0 < log.getUse_ticket_count()) {
							mdc.showSortieResultDialog(
									target, R.id.dialog_sortie_status_retreat, 
									log0_id);
						} else {
							mdc.showSortieResultDialog(
									target, R.id.dialog_sortie_status_escape, 
									log0_id);
						}
						break;
					// Captive resources need an Activity. A Fragment target gives its own. With
					// any other target, or a detached Fragment, success is reported at once and
					// nothing is loaded.
					default:
						//- - - - - - - - - - - - - - - - - - - - -
						//捕虜のリソース取得を開始
						Activity activitiy = null;
						if (target instanceof Activity) {
							activitiy = (Activity)target;
						} else if (target instanceof Fragment) {
							activitiy = ((Fragment)target).getActivity();
						}
						if (activitiy == null) {
							if (cb != null) {
								cb.success(resultCode);
							}
							return;
						}
						CharacterResourceManager crMan 
								= CharacterResourceManager.getInstance();
						// success() is reported only after the captive resources finish loading.
						// The early return keeps failed() from also running.
						crMan.loadCaptiveCharacterResouece(
								activitiy, log0, new CharacterResourceManager.ICallback() {
									@Override
									public void complete() {
										if (cb != null) {
											cb.success(resultCode);
										}
									}
						});
						//- - - - - - - - - - - - - - - - - - - - -
						return;
					}
				} else {
					switch (code) {
					// Result code 10 shows its own dialog and flags the user info to be fetched
					// again. Other codes only report failure.
					case 10:
						mdc.createDecorationDialog(
								target, "UserManager", 0, 
								R.string.dialog_takebattlereward_error_10_message, 
								false);
						UserManager.getInstance().setReqGetUserInfo(true);
						break;
					default:
						break;
					}
				}
				
				if (cb != null) {
					cb.failed(resultCode);
				}
			}
			
		});
	}
	
	//- - - - - - - - - - - - - - - - - - - - - - - - - -
	//城レベルアップ（グループIDから）
	public void setRestCityLevelUp(Context context, RestManager restMan) {
		// If no city matches m_city_group_id, the level-up is still sent, with city uid 0.
		UserCity c = mProperty.getGroupCity(m_city_group_id);
		long city_uid = 0L;
		if (c != null) {
			city_uid = c.getId();
		}
		setRestCityLevelUp(context, restMan, city_uid);
	}
	
	//城レベルアップ
	private long m_city_uid;
	public void setRestCityLevelUp(Context context, RestManager restMan, long city_uid) {
		m_city_uid = city_uid;
		RestOperation op = new CityLevelUpOperation(context, this, city_uid);
		op.setId(R.id.rest_id_city_levelup);
		restMan.setOperation(op);
	}
	
	//城ログ取得
	public void setRestGetCityLog(
			Context context, RestManager restMan, int city_group_id) {
		RestOperation op = new GetCityLogOperation(context, this, city_group_id);
		op.setId(R.id.rest_id_get_citylog);
		op.setIsDisableDataMismatchCheck(true);
		restMan.setOperation(op);
	}
	
	//- - - - - - - - - - - - - - - - - - - - - - -
	//出陣ログのルート取得
	public RestOperation setRestGetBattleLogRoot(Context context, RestManager restMan) {
		RestOperation op = new GetBattleLogRootOperation(context, this);
		op.setId(R.id.rest_id_get_battlelog_root);
		op.setIsDisableDataMismatchCheck(true);
		restMan.setOperation(op);
		
		return op;
	}
	
	//- - - - - - - - - - - - - - - - - - - - - - -
	//出陣ログの取得（出陣一覧）
	public RestOperation setRestGetSortieLog(
			Context context, RestManager restMan, int field_id) {
		RestOperation op = new GetSortieLogOperation(context, this, field_id);
		op.setId(R.id.rest_id_get_sortielog); 
		op.setIsDisableDataMismatchCheck(true);
		op.setIsAsyncResult(true);
		restMan.setOperation(op);
		
		return op;
	}
	
	//出陣ログの取得
	public void setRestGetBattleLog(
			Context context, RestManager restMan, int field_id) {
		RestOperation op = new GetBattleLogOperation(context, this, field_id);
		op.setId(R.id.rest_id_get_battlelog);
		op.setIsDisableDataMismatchCheck(true);
		op.setIsAsyncResult(true);
		restMan.setOperation(op);
	}
	
	//出陣情報の取得
	public void setRestGetBattleInfo(
			Context context, RestManager restMan, int field_id) {
		RestOperation op = new GetBattleInfoOperation(context, this, field_id);
		op.setId(R.id.rest_id_get_battleinfo);
		op.setIsDisableDataMismatchCheck(true);
		op.setIsAsyncResult(true);
		restMan.setOperation(op);
	}
	
	//出陣状況からの結果取得
	private long m_log0_uid;
	public RestOperation setRestTakeBattleReward(
			Context context, RestManager restMan, long log0_uid) {
		RestOperation op = new UserTakeBattleRewardOperation(
										context, this, log0_uid);
		op.setId(R.id.rest_id_take_battlereward);
		op.setIsAsyncResult(true);
		restMan.setOperation(op);
		// The log uid is kept for later use. setRestSortieContinue also writes it, so the most
		// recent request wins.
		m_log0_uid = log0_uid;
		
		return op;
	}
	
	//-----------------------------------------------------
	//アイテムの配布状況の確認
	private int m_achieve_id;
	public RestOperation setRestCheckAchievement(Context context, RestManager restMan) {
		RestOperation op = new CheckAchievementOperation(context, this);
		op.setId(R.id.rest_id_check_achievement);
		op.setIsShowErrorDialog(false);
		op.setIsDisableDataMismatchCheck(true);//MismatchStatusCodeの判定無効
		restMan.setOperation(op);
		
		return op;
	}
	
	//アイテムの配布
	public RestOperation setRestReceiveAchievement(Context context, RestManager restMan, int achieve_id) {
		RestOperation op = new ReceiveAchievementOperation(context, this, achieve_id);
		op.setId(R.id.rest_id_receive_achievement);
		restMan.setOperation(op);
		// m_achieve_id is shared with setRestReceiveMission. It holds the id of whichever receive
		// request was queued last.
		m_achieve_id = achieve_id;
		
		return op;
	}
	
	//-----------------------------------------------------
	//ミッションの状況の確認
	public RestOperation setRestCheckMission(Context context, RestManager restMan) {
		RestOperation op = new CheckMissionOperation(context, this);
		op.setId(R.id.rest_id_check_mission);
		op.setIsDisableDataMismatchCheck(true);//MismatchStatusCodeの判定無効
		restMan.setOperation(op);
		
		return op;
	}
	
	//ミッション報酬の受け取り
	public RestOperation setRestReceiveMission(Context context, RestManager restMan, int mission_id) {
		RestOperation op = new ReceiveMissionOperation(context, this, mission_id);
		op.setId(R.id.rest_id_receive_mission);
		restMan.setOperation(op);
		m_achieve_id = mission_id;
		
		return op;
	}
	
	//-----------------------------------------------------
	//キャラクターポイントの利用
	private int m_target_id;
	public RestOperation setRestCharacterPointShop(Context context, RestManager restMan, int target_id) {
		RestOperation op = new CharacterPointShopOperation(context, this, target_id);
		op.setId(R.id.rest_id_character_point_shop);
		restMan.setOperation(op);
		m_target_id = target_id;
		
		return op;
	}

	
	//-----------------------------------------------------
	//戦国メモリーボックスの情報取得
	public RestOperation setRestGetMemoriesBoxInfo(Context context, RestManager restMan) {
		GetMemoriesBoxInfoOperation op = new GetMemoriesBoxInfoOperation(context, this);
		op.setId(R.id.rest_id_get_memoriesbox_info);
		op.setIsDisableDataMismatchCheck(true);//MismatchStatusCodeの判定無効
		restMan.setOperation(op);
		
		return op;
	}
	
	//戦国メモリーボックスのオープン
	public RestOperation setRestOpenMemoriesBoxInfo(
						Context context, RestManager restMan, int shop_item_id) {
		OpenMemoriesBoxOperation op = new OpenMemoriesBoxOperation(context, this, shop_item_id);
		op.setId(R.id.rest_id_open_memoriesbox_info);
		op.setIsDisableDataMismatchCheck(true);//MismatchStatusCodeの判定無効
		restMan.setOperation(op);
		
		return op;
	}
	
	
	//- - - - - - - - - - - - - - - - - - - - - - - - -
	//領地情報の更新
	public void setRestUpdateTerritory(Context context, RestManager restMan) {
		// The battle-log root is queued ahead of the all-production request.
		setRestGetBattleLogRoot(context, restMan);
		setRestDomesticAdminProductAllOperation(context, restMan);
	}
	
	//- - - - - - - - - - - - - - - - - - - - - - - - -
	//武将のプレゼント
	public void setRestCharacterPresent(Context context, RestManager restMan, int character_id) {
		setRestCharacterPresent(context, restMan, character_id, this);
	}
	
	/**
	 * The result goes to callback, which need not be this manager. The single-id overload passes
	 * this.
	 */
	public void setRestCharacterPresent(Context context, RestManager restMan
						, int character_id, IRestOperationCallback callback) {
		PresentCharacterOperation op = new PresentCharacterOperation(context, callback, character_id);
		op.setId(R.id.rest_id_present_character);
		restMan.setOperation(op);
	}
	
	//- - - - - - - - - - - - - - - - - - - - - - - - -
	//レビューの結果送信
	public void setRestReview(Context context, RestManager restMan, int revew_status) {
		ReviewOperation op = new ReviewOperation(context, this, revew_status);
		op.setId(R.id.rest_id_set_review);
		restMan.setOperation(op);
	}
	
	//- - - - - - - - - - - - - - - - - - - - - - - - -
	//Jn アカウント連携の確認
	public void setRestJnCheckAccountConnect(Context context, RestManager restMan
				, IRestOperationCallback callback) {
		JnCheckAccountConnectOperation op = 
				new JnCheckAccountConnectOperation(context, callback);
		op.setId(R.id.rest_id_jn_check_account_connect);
		restMan.setOperation(op);
	}

	//Jn アカウント確認
	public void setRestJnCheckAccount(Context context, RestManager restMan
			, IRestOperationCallback callback
			, String jn_friend_code, String jn_password, int jn_os_type
			) {
		
		JnCheckAccountOperation op = 
				new JnCheckAccountOperation(context
						, callback, jn_friend_code, jn_password, jn_os_type);
		op.setId(R.id.rest_id_jn_check_account);
		restMan.setOperation(op);
	}
	
	//Jn アカウント登録
	public void setRestJnRegistAccount(Context context, RestManager restMan
			, IRestOperationCallback callback
			, String jn_friend_code, String jn_password, int jn_os_type
			) {
		
		JnRegistAccountOperation op = 
				new JnRegistAccountOperation(context
						, callback, jn_friend_code, jn_password, jn_os_type);
		op.setId(R.id.rest_id_jn_regist_account);
		restMan.setOperation(op);
	}
	
	//- - - - - - - - - - - - - - - - - - - - - - - - -
	//更新チェック
	//最終更新時刻（ms）から指定秒数が経過しているか
	private boolean isLastUpdateCommon(long lastup_ms, int after_sec) {
		long now_ms = getServerTime();
		if (((after_sec * 1000) + lastup_ms) <= now_ms) {
			return true;
		}
		return false;
	}
	
	/**
	 * With no sortie log for the field, it always refreshes. If the first cached EventLog1 belongs
	 * to a different EventLog0, it refreshes without regard to time. Otherwise it waits 15 seconds
	 * from that log's last update.
	 */
	public boolean isLastUpdateGetBattleLog(int field_id) {
		EventLog0 log0 = getEventLog0OfFieldId(field_id);
		if (log0 == null) {
			return true;
		} else {
			if (m_event_log_1 != null) {//m_event_log_1の最初のidをチェック
				if (!m_event_log_1.isEmpty()) {
					EventLog1 log1 = m_event_log_1.get(0);
					if (log1.getEvent_log_0_id() != log0.getId()) {
						return true;
					}
				}
			}
		}
		return isLastUpdateCommon(log0.getLastup_time(), 15);
    }
	
	//時間と、出陣イベントの状態をチェック
	private long m_lastup_get_battle_log_root;
	/**
	 * Waits 15 seconds from the last root fetch. Even then, a non-null list with no unfinished
	 * sortie gives false, and so does an empty list. A null list gives the time result alone.
	 */
	public boolean isLastUpdateGetBattleLogRoot() {
		boolean result = isLastUpdateCommon(
				m_lastup_get_battle_log_root, 15);
        
		ArrayList<EventLog0> log0_array = m_event_log_0;
		if (result && (log0_array != null)) {
			//接続する時間でも、終了していない出陣イベントが１つもなければ更新しない
			result = false;
			for (EventLog0 log0 : log0_array) {
				if (!log0.isSortieEnd()) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	
	
}
