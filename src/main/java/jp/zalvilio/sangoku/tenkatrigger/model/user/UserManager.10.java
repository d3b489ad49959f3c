package jp.zalvilio.sangoku.tenkatrigger.model.user;

import android.content.Context;
import java.util.ArrayList;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetLotDataOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetUserCityStatusOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetUserInfoOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetUserInfoUpdateOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.LoginOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.LoginPresentOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.SortieOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.SortieConditionUtility;
import jp.zalvilio.sangoku.tenkatrigger.model.backup.BackupManager;
import jp.zalvilio.sangoku.tenkatrigger.model.collection.CollectionManager;
import jp.zalvilio.sangoku.tenkatrigger.model.common.SengokuReward;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserStatus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLoginPresent;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCityProduct;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserItem;

public class UserManager implements IRestOperationCallback {
	private Context						mContext;

	/** RESTオペレーションのコールバック */
	private IRestOperationCallback		m_callback;

	private String						m_login_present_last_receive_date;				// ログインボーナスの情報を取得した日付(yyyy-mm-dd)
	private MasterLoginPresent			m_login_present_before;							// 報酬がもらえた日付の前日のログインボーナス
	private MasterLoginPresent			m_login_present_today;							// 本日のログインボーナス
	private MasterLoginPresent			m_login_present_next;							// 次回のログインボーナス
	private ArrayList<UserCityProduct>	city_product									= null;

	// ユーザー情報一時退避データとか
	private ArrayList<Integer>			achievements									= null;
	private TmpUserStatus				m_tmp_user_status;

	private long						m_lastup_get_user_city;
	private int							m_sengoku_link;
	private int							m_result_code;
	private boolean						m_presence_result_vals;

	/** 最後にユーザーが選択した城グループID */
	private int							m_last_select_city_id;
	private int							m_field_id;

	private long						m_lastup_check_mission;
	private long						m_lastup_get_battle_info;

	public boolean isLastUpdateGetBattleInfo(int field_id) {
		// The default is to refetch. The 15 threshold applies only when the held status belongs to
		// this field's log.
		boolean isUpdate = true;
		final TmpUserStatus tmpUserStatus = m_tmp_user_status;
		if (tmpUserStatus != null) {
			EventLog0 eventLog0 = getEventLog0OfFieldId(field_id);
			if (eventLog0 != null && tmpUserStatus.getLog0_uid() == eventLog0.getId()) {
				// 一時退避した軍勢情報が指定フィールドのものと一致する場合のみ、前回取得時刻で再取得を判定する
				isUpdate = isLastUpdateCommon(m_lastup_get_battle_info, 15);
			}
		}
		return isUpdate;
	}

	/**
	 * ユーザーの都市情報を最後に取得してからの時間が規定通りか
	 * @return true=規定通り
	 */
	public boolean isLastUpdateGetUserCity() {
		return isLastUpdateCommon(m_lastup_get_user_city, 60 * 5);
	}

	public boolean isReqGetPresentInfo() {
		return m_isReqGetPresentInfo;
	}

	public void setReqGetPresentInfo(boolean is_req) {
		m_isReqGetPresentInfo =is_req;
	}

	public boolean isReqLogin() {
		return m_isReqLogin;
	}

	public void setReqLogin(boolean is_req) {
		m_isReqLogin =is_req;
	}

	public boolean isReqReLogin() {
		return m_isReqReLogin;
	}

	public void setReqReLogin(boolean is_req) {
		m_isReqReLogin =is_req;
	}

	public boolean isReqInformation() {
		return m_isReqInformation;
	}

	public void setReqInformation(boolean is_req) {
		m_isReqInformation =is_req;
	}

	public boolean isReqNewsRequest() {
		// News, event field, special mission and friend request flags are kept in preferences, so
		// they survive a restart. The other request flags live only in this instance.
		return getPreferences("pref_req_news_request", false);
	}

	public void setReqNewsRequest(boolean is_req) {
		putPreferences("pref_req_news_request", is_req);
	}

	public boolean isReqNoticeEventField() {
		return getPreferences("pref_req_notice_event_field", false);
	}

	public void setReqNoticeEventField(boolean is_req) {
		putPreferences("pref_req_notice_event_field", is_req);
	}

	public boolean isReqNoticeSpecialMission() {
		return getPreferences("pref_req_notice_special_mission", false);
	}

	public void setReqNoticeSpecialMission(boolean is_req) {
		putPreferences("pref_req_notice_special_mission", is_req);
	}

	public boolean isReqNoticeInformation() {
		return m_isReqNoticeInformation;
	}

	public void setReqNoticeInformation(boolean is_req) {
		m_isReqNoticeInformation =is_req;
	}

	public boolean isReqFriendRequest() {
		return getPreferences("pref_req_friend_request", false);
	}

	public void setReqFriendRequest(boolean is_req) {
		putPreferences("pref_req_friend_request", is_req);
	}

	/**
	 * ログインボーナス取得
	 */
	public boolean isReqLoginBonus() { return m_isReqLoginBonus; }
	public void setReqLoginBonus(boolean is_req) { m_isReqLoginBonus =is_req; }

	/**
	 * 実績チェック
	 */
	public boolean isReqCheckAchievement() { return m_isReqCheckAchievement; }
	public void setReqCheckAchievement(boolean is_req) {
		m_isReqCheckAchievement =is_req;
		// Requesting an achievement check also requests a mission check. Clearing it leaves the
		// mission request as it is.
		if (is_req) {
			setReqCheckMission(true);
		}
	}

	/**
	 * ミッションチェック
	 */
	public boolean isReqCheckMission() { return m_isReqCheckMission; }
	public void setReqCheckMission(boolean is_req) { m_isReqCheckMission =is_req; }

	public long getLastCheckMission(){
		return m_lastup_check_mission;
	}

	public boolean isDayBorderCheckMission() {
		// The elapsed seconds run from the last mission check to the current server time.
		final int progressSec = (int)((getServerTime()-m_lastup_check_mission)/1000L);
		return Utility.checkDayBorderTime(m_lastup_check_mission, progressSec, 0);
	}

	/**
	 * 家紋、旗印、登用テーブルの更新フラグ
	 */
	public boolean isReqGetUserInfo() { return m_isReqGetUserInfo; }
	public void setReqGetUserInfo(boolean is_req) { m_isReqGetUserInfo =is_req; }

	/**
	 * 都市情報取得
	 */
	public boolean isReqGetUserInfoUpdate() { return m_isReqGetUserInfoUpdate; }
	public void setReqGetUserInfoUpdate(boolean is_req) { m_isReqGetUserInfoUpdate =is_req; }

	/**
	 * デバイストークンを更新
	 */
	public boolean isReqUpdateDeviceToken() { return m_isReqUpdateDeviceToken; }
	public void setReqUpdateDeviceToken(boolean is_req) { m_isReqUpdateDeviceToken =is_req; }
	private boolean				m_isReqGetPresentInfo;																// ログインボーナス情報要求
	private boolean				m_isReqLogin;																		// ログイン要求
	private boolean				m_isReqReLogin;																		// 日ごとのログイン要求
	private boolean				m_isReqInformation;																	// お知らせ情報要求
	private boolean				m_isReqNoticeInformation;															// インフォメーション情報要求
	private boolean				m_isReqLoginBonus;																	// ログインボーナス取得要求
	private boolean				m_isReqCheckAchievement;															// 実績チェック要求
	private boolean				m_isReqCheckMission;																// ミッションチェック要求
	private boolean				m_isReqGetUserInfo;																	// 家紋、旗印、登用テーブル要求
	private boolean				m_isReqGetUserInfoUpdate;															// 都市情報要求
	private boolean				m_isReqUpdateDeviceToken;															// デバイストークン更新要求

	/**
	 * 画面演出
	 */
	public boolean isConfigScreenRepresentation() { return getPreferences("pref_etc_screen_representation", true); }
	public void setConfigScreenRepresentation(boolean is_enable) { putPreferences("pref_etc_screen_representation", is_enable); }

	/**
	 * 武将取得演出
	 */
	public boolean isConfigEffectBusho() { return getPreferences("pref_etc_effect_busho", true); }
	public void setConfigEffectBusho(boolean is_enable) { putPreferences("pref_etc_effect_busho", is_enable); }

	/**
	 * 実績達成演出
	 */
	public boolean isConfigEffectAchievement() { return getPreferences("pref_etc_effect_achievement", true); }
	public void setConfigEffectAchievement(boolean is_enable) { putPreferences("pref_etc_effect_achievement", is_enable); }

	/**
	 * 収穫時演出
	 */
	public boolean isConfigEffectHarvest() { return getPreferences("pref_etc_effect_harvest", true); }
	public void setConfigEffectHarvest(boolean is_enable) { putPreferences("pref_etc_effect_harvest", is_enable); }

	/**
	 * 最後に出撃した城グループID
	 */
	public int getLastSortieCityGroupId() { return (int)getPreferences("last_sortie_city_id", 0L); }
	public void setLastSortieCityGroupId(long city_id) { putPreferences("last_sortie_city_id", city_id); }

	/**
	 * 最後にユーザーが選択した城グループID
	 */
	public int getLastSelectCityGroupId() { return m_last_select_city_id ; }
	public void setLastSelectCityGroupId(int city_id) { m_last_select_city_id =city_id; }

	/**
	 * 戦報保存処理
	 * @return 1=保存した, 0=既に保存済み, -1=引数不正, -2=これ以上保存出来ない, -3=保存できない戦報
	 */
	public int saveSortieLog(Context context, EventLog0 log0) {
		int check;
		if (context != null && log0 != null) {
			// Logs that cannot be saved are rejected before the duplicate check, so they return -3
			// even if already stored.
			if(log0.isSortieInvalid()) {
				return -3;
			}
			// 過去戦報の数を取得して、既に保存されているか、もう保存できない、などをチェック
			final BackupManager bkMan = BackupManager.getInstance();
			boolean is_saved = bkMan.dbFindEventLog0(context, log0.getId());
			if (!is_saved) {
				// これ以上保存できないかチェック
				int data_num = 0;
				final int max_save_num = 10;
				// Each pass reloads the logs and the count, and deletes one deletable old log
				// until fewer than 10 remain. For example, with 11 stored logs, pass 1 deletes to
				// 10 and pass 2 deletes to 9. Pass 3 then stops.
				for (int n=0; n<max_save_num; ++n) {
					ArrayList<EventLog0> log0_array = null;
					log0_array = bkMan.dbGetEventLog0(mContext);
					data_num = bkMan.getSortieDataCount(mContext);
					if (data_num < max_save_num) {
						break;
					}

					long old_id = bkMan.findDeleteSortieData(log0_array);
					// An id of 0 means nothing can be deleted. The count then stays at the limit
					// and the method returns -2.
					if (old_id != 0L) {
						bkMan.dbDeleteSortieData(mContext, old_id);
					}
					else {
						break;
					}
				}

				// データベースにログ（EventLog0)を保存する
				if (data_num < max_save_num) {
					// The count is 10 at most after the trimming loop, so one more log fits.
					bkMan.dbAddSortieData(mContext, log0.getField_id());
					bkMan.getSortieDataCount(mContext);
					check = 1;
				}
				else {
					check = -2;
				}
			}
			else {
				check = 0;
			}
		}
		else {
			check = -1;
		}

		return check;
	}

	public boolean protectSortieData(Context context, EventLog0 log0, boolean is_protect) {
		boolean result = false;
		if (context != null && log0 != null) {
			// The in-memory flag changes even when the database update returns false.
			log0.setIsProtect(is_protect);
			final BackupManager bkMan = BackupManager.getInstance();
			result = bkMan.dbProtectSortieData(context, log0.getId(), is_protect);
		}
		return result;
	}

	/**
	 * 終戦フラグ
	 */
	public boolean isReqEndingPlayback() { return m_isReqEndingPlayback; }
	public void setReqEndingPlayback(boolean is_req) { m_isReqEndingPlayback = is_req; }
	private boolean				m_isReqEndingPlayback;

	@Override
	public void restSuccess(RestOperation op, RestOperation.RestResult res) {
		if (res != null) {
			m_result_code = res.code;
			// This is reset on every success. Only a login response that carries a time sets it
			// back to true.
			m_presence_result_vals = false;
			switch (op.getId()) {
			case 1:
				restSuccessLogin(op, res);
				break;
			case 3:
				restSuccessLoginPresent(res);
				break;
			case 101:
				restSuccessGetUserInfo(res);
				break;
			case 103:
				restSuccessGetUserCityStatus(res);
				break;
			case 105:
				restSuccessGetUserInfoUpdate(res);
				break;
			case 107:
				// Id 107 must only come from a GetLotDataOperation, or this cast throws.
				restSuccessGetLotData(res, ((GetLotDataOperation)op).getLotId());
				break;

			case 201:
				restSuccessSortie(res);
				break;
			case 202:
				restSuccessSortieContinue(res);
				break;
			case 203:
				restSuccessSortieShift(res);
				break;
			case 204:
				restSuccessSortieRetreat(res);
				break;
			case 211:
				restSuccessGetBattleLogRoot(res);
				break;
			case 212:
				restSuccessGetBattleLog(res);
				break;
			case 213:
				restSuccessUserTakeBattleReward(res);
				break;
			case 214:
				restSuccessGetBattleInfo(res);
				break;

			case 221:
				restSuccessCityLevelUp(res);
				break;
			case 222:
				restSuccessGetCityLog(res);
				break;

			case 301:
				restSuccessDomesticAdminSet(res);
				break;
			case 302:
				restSuccessDomesticAdminHarvest(res);
				break;
			case 303:
				restSuccessDomesticAdminRemoveCharacter(res);
				break;
			case 304:
				restSuccessDomesticAdminHarvestAllOperation(res);
				break;
			case 305:
				restSuccessDomesticAdminProductAllOperation(res);
				break;
			case 306:
				restSuccessDomesticAdminSetItem(res);
				break;
			case 307:
				restSuccessDomesticAdminRemoveCharacterMulti(res);
				break;

			case 309:			// 出撃ログ
				restSuccessGetSortieLog(res);
				break;
			case 310:			// 捕虜処遇
				restSuccessPrisoner(res);
				break;

			case 401:
				restSuccessCharacterItemEquipment(res);
				break;
			case 402:
				restSuccessCharacterComposition(res);
				break;
			case 403:
				restSuccessCharacterEvolution(res);
				break;
			case 405:
				restSuccessCharacterSell(op,res);
				break;
			case 406:
				restSuccessCharacterExchange(res);
				break;
			case 414:
				restSuccessCharacterRebirth(res);
				break;
			case 415:
				restSuccessCharacterItemRemoveEquipment(res);
				break;
			case 417:
				restSuccessCharacterExtendCostEquip(res);
				break;
			case 418:
				restSuccessCharacterPointShop(res);
				break;

			case 501:
				restSuccessLotCharacter(res);
				break;

			case 711:
				restSuccessRecoveryRvrFlag(res);
				break;

			case 952:
				restSuccessRecoveryFood(res);
				break;
			case 954:
				restSuccessAddCharaSpace(res);
				break;

			case 956:
				restSuccessTicketShop(res);
				break;

			/**
			 *  実績一覧取得
			 */
			case 960:
				restSuccessCheckAchievement(res);
				break;

			/**
			 *  武将コレクション
			 */
			case 961:
				restSuccessGetCharacterCollection(res);
				break;

			/**
			 *  家紋コレクション
			 */
			case 962:
				restSuccessGetItemCollection(res);
				break;

			/**
			 *  実績報酬受取
			 */
			case 963:
				restSuccessReceiveAchievement(op, res);
				break;

			/**
			 * ミッション一覧取得
			 */
			case 964:
				restSuccessCheckMission(res);
				break;

			/**
			 *  ミッション報酬受取
			 */
			case 965:
				restSuccessReceiveMission(op, res);
				break;


			case 981:
				restSuccessTutoGetBattleLog(res);
				break;

			case 982:
				restSuccessTutoTakeBattleReward(res);
				break;

			case 983:
				restSuccessCharacterPresent(res);
				break;

			case 985:
				restSuccessJnCheckAccount(res);
				break;

			case 986:
				restSuccessJnRegistAccount(res);
				break;

			case 999:
				restSuccessReview(res);
				break;

			case 1150:
				restSuccessGetMemoriesBoxInfo(res);
				break;

			case 1151:
				restSuccessOpenMemoriesBoxInfo(res);
				break;

			}

			// The callback is one-shot. It gets the result only after this manager has applied it,
			// and is then cleared, so each operation must register its callback again. A null
			// result skips both the handling and the callback.
			if (m_callback != null) {
				m_callback.restSuccess(op, res);
				m_callback = null;
			}
		}
	}

	private void restSuccessLogin(RestOperation op, RestOperation.RestResult res) {
		// This is reset first, so a login response without vals leaves 0 instead of the previous
		// value. In that case the server time is not updated either.
		m_sengoku_link = 0;
		LoginOperation.Vals vals = ((LoginOperation.Result)res).getVals();
		if (vals != null) {
			String strLoginTime = vals.getTime();
			if (strLoginTime != null) {
				long time_ms = Utility.getTime(strLoginTime);
				setServerTime(time_ms);
				m_presence_result_vals = true;
			}
			m_sengoku_link = vals.getSengokuLink();
			setBroadcastMessage(vals.getBroadcastMessage());
			setNoticeInformations(vals.getInformation());
			updateBonusInfoList();
			ArrayList<SengokuReward> sr_array = vals.getSengoku_reward();
			if (sr_array != null) {
				for (SengokuReward sr : sr_array) {
					// Every reward is queued for a dialog. Item rewards are also added to the
					// user's holdings here.
					addEventGetSengokuDialog(sr);
					// 家紋をユーザに保存しておく
					if (sr.isItem()) {
						addUserItem(sr.getItem_id(), sr.getNum());
					}
				}
			}
			setLimitLotInfo(vals.getLimite_lot_info());

			// ログインボーナス
			m_login_present_last_receive_date = vals.getPresentReceiveDate();
			m_login_present_before = vals.getPresentBefore();
			m_login_present_today = vals.getPresentToday();
			m_login_present_next = vals.getPresentNext();

			// PVP開催期間
			PvpUserManager pvpMan = PvpUserManager.getInstance();
			int pvp_prev_id =vals.getPrevious_pvp_id();
			int pvp_cur_id =vals.getCurrent_pvp_id();
			int pvp_nex_id =vals.getNext_pvp_id();
			pvpMan.updateActivePvp(pvp_prev_id, pvp_cur_id, pvp_nex_id);
			pvpMan.setPvpMaintenanceFlag(vals.isMaintenance_flag());

			// RVR
			RvrUserManager rvrMan = RvrUserManager.getInstance();
			int rvr_prev_id = vals.getRvrPrevId();
			int rvr_next_id = vals.getRvrNextId();
			int rvr_cur_id = vals.getRvrCurrentId();
			rvrMan.updateActiveRvr(rvr_prev_id, rvr_cur_id, rvr_next_id);
			rvrMan.setRvrMaintenanceFlag(vals.isRvrMaintenance());
			rvrMan.setLoginRvrPhaseId(vals.getRvrPhaseId());

			if (Utility.getPreferences(mContext, "pref_favorite_send", false)) {
				setFavorite();
			}
		}

		// パラメータリクエストフラグが更新されていないか確認
		final long curTime = getServerTime();
		final long oldTime = getLastLoginTime();
		final long progressSec = (curTime - oldTime)/1000L;

		int		progressHour	= (int)(progressSec/(60*60));
		boolean is_reset_time	= Utility.checkDayBorderTime(curTime, (int)progressSec);
		boolean is_over_day		= Utility.checkDayBorderTime(curTime, (int)progressSec, 0);

		// The daily requests are raised when the server day border has been crossed, or when at
		// least 86400 seconds (60*60*24) have passed. For example, a login 25 hours after the last
		// one always qualifies, even if the border check says otherwise.
		if (is_over_day || progressSec>=(60*60*24)) {
			setReqGetPresentInfo(true);
			setReqReLogin(true);
			setReqLoginBonus(true);
			setReqNewsRequest(true);
			setReqNoticeEventField(true);
			setReqNoticeSpecialMission(true);
			setReqFriendRequest(true);
			setReqUpdateDeviceToken(true);
		}

		PvpUserManager pvpMan = PvpUserManager.getInstance();
		// PvP info is requested on every successful login, not only after a day border.
		pvpMan.setReqGetPvpInfo(true);

		// この時点でログイン時間を上書きする
		setLastLoginTime(getServerTime());
	}

	/**
	 * ログインボーナス受取結果を反映する
	 */
	private void restSuccessLoginPresent(RestOperation.RestResult res) {
		switch (res.code) {
		// Only code 0 applies the bonus. setLoginPresentVals is still called when vals is null.
		case 0:
			// 正常
			LoginPresentOperation.Vals vals = ((LoginPresentOperation.Result)res).getVals();
			if (vals != null) {
				UserItem item = vals.getAdd_present();
				if (item!=null) {
					addUserItem(item.getItem_id(), item.getItem_count());
				}
			}
			setLoginPresentVals(vals);
			break;
		}
	}

	private void restSuccessGetUserInfo(RestOperation.RestResult res) {
		GetUserInfoOperation.Vals vals = ((GetUserInfoOperation.Result)res).getVals();
		if (vals != null) {
			if (vals.user_information != null) {
				UserInformation ui = getUserInformation();
				// Only the first entry is used. A present list must hold at least one element.
				ui.update(vals.user_information.get(0));
				updatePropertyInformation(ui);
			}

			// A missing achievement list keeps the previous one. city_product, by contrast, is
			// replaced even with null.
			if (vals.achievement_id !=null) {
				achievements = vals.achievement_id;
			}

			city_product = vals.city_product;
			setClearEpisode(vals.clear_episode);

			// 所持武将
			updatePropertyCharacter(vals.user_character);
			// 捕虜
			updatePropertyCaptive(vals.captive_character);
			// アイテム
			updatePropertyItem(vals.user_item);
			// フィールド
			updatePropertyField(vals.user_field_status);
			// 都市
			updatePropertyCity(vals.city_status);
			//内政武将
			updatePropertyAdminCharacter();
			// バトルログ
			updateLog0root(mContext, vals.event_log_0);

			// 武将コレクション
			updateCollection(CollectionManager.CollectionType.CHARACTER, vals.character);
			// 家紋、旗印コレクション
			updateCollection(CollectionManager.CollectionType.ITEM, vals.item);

			updateTerritory();

			setEndingFlag(vals.ending_flag);
		}
	}

	private void restSuccessGetUserInfoUpdate(RestOperation.RestResult res) {
		GetUserInfoUpdateOperation.Vals vals = ((GetUserInfoUpdateOperation.Result)res).getVals();
		if (vals != null) {
			if (vals.user_information != null) {
				UserInformation ui = getUserInformation();
				ui.update(vals.user_information.get(0));
				updatePropertyInformation(ui);
			}
			// フィールド
			updatePropertyField(vals.user_field_status);
			// 都市
			updatePropertyCity(vals.city_status);
			//内政武将
			updatePropertyAdminCharacter();

			updateTerritory();
		}
	}

	private void restSuccessGetUserCityStatus(RestOperation.RestResult res) {
		GetUserCityStatusOperation.Vals vals = ((GetUserCityStatusOperation.Result)res).getVals();
		if (vals != null) {
			// The device clock is recorded here, not the server time, and only when the response
			// has vals.
			m_lastup_get_user_city = System.currentTimeMillis();
			updatePropertyCity(vals.city_status);
			updatePropertyAdminCharacter();
		}
	}

	/**
	 * 抽選データGetAPI
	 */
	private void restSuccessGetLotData(RestOperation.RestResult res, int lot_id) {
		final GetLotDataOperation.Vals vals =((GetLotDataOperation.Result)res).getVals();
		if (vals!=null) {
			MasterManager masMan = MasterManager.getInstance();
			masMan.appendLotPayGroup(vals.getLotLineup(), lot_id);
			masMan.appendLotPayGroup(vals.getLotOmake(), lot_id);
			setLotDecisionGroupIdList(vals.getLotDecisionGroup(), lot_id);
			setLotNormalGroupIdList(vals.getLotNormalGroup(), lot_id);
		}
	}

	private void restSuccessSortie(RestOperation.RestResult res) {
		m_result_code = res.code;

		// Billing is charged 1 only for the billing variant of a successful sortie.
		if (isRestSortieSuccess(res.code)) {
			if (isRestSortieSuccessBilling(res.code)) {
				costBill(1);
			}
			// 消費アイテムの減算
			MasterManager masMan = MasterManager.getInstance();
			// m_field_id must already name the sortie field when the response arrives. An unknown
			// field skips the item cost.
			final MasterField mf = masMan.getField(m_field_id);
			if (mf != null) {
				final int condition_id = mf.getCondition_id();
				int item_id = SortieConditionUtility.getPaymentItemId(condition_id);
				// An item id of 0 or less means the field needs no payment item.
				if (item_id > 0) {
					boolean isExistIgnoredPayment =
							SortieConditionUtility.isExistIgnoredPaymentCharacter(getArgsAttachUserCharaUid());
					// The payment item is not charged when an attached character is exempt from
					// payment.
					if( isExistIgnoredPayment == false ){
						int item_cnt = SortieConditionUtility.getPaymentItemCount(condition_id);
						costUserItem(item_id, item_cnt);
					}
				}
			}

			SortieOperation.Vals vals = ((SortieOperation.Result)res).getVals();
			// 出撃時の共通処理.
			opSortieCommon(vals);
			if (vals != null) {
				updateFoodsRecoverTimeStamp(vals.getLast_prov_recovery_time());
			}

			backupSortieInfo(1);

			// 報酬の削除
			clearRewardEventLog0();
		}
	}

}
