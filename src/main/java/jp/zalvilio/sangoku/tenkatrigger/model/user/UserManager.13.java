package jp.zalvilio.sangoku.tenkatrigger.model.user;
import android.content.Context;
import android.util.SparseArray;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.BuildConfig;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CheckAchievementOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CheckMissionOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CityLevelUpOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetBattleInfoOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetBattleLogOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetBattleLogRootOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetCharacterCollectionOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetItemCollectionOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetSortieLogOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.PrisonerOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.ReceiveAchievementOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.collection.CollectionManager;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ExpReward;
import jp.zalvilio.sangoku.tenkatrigger.model.common.FieldReward;
import jp.zalvilio.sangoku.tenkatrigger.model.common.Item;
import jp.zalvilio.sangoku.tenkatrigger.model.common.MissionInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.log.DisabledEventCount;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog1;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog2;
import jp.zalvilio.sangoku.tenkatrigger.model.log.MitigatedEventCount;
import jp.zalvilio.sangoku.tenkatrigger.model.log.SortieLog;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpBeatEnemyLog;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserData;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserEventCount;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserGetItem;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserStatus;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserUnit;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterAchievement;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCityEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterScenario;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCaptiveCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserField;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.test.DebugUtil;

/**
 * Holds the user's state and applies REST results to it; handlers act only on success codes and
 * leave state untouched otherwise.
 */
public class UserManager implements IRestOperationCallback {

	private Context mContext;

	/**
	 * ユーザ所有情報<br>
	 */
	private UserProperty mProperty;

	/**
	 * 実績IDリスト<br>
	 */
	private ArrayList<Integer> achievements;

	/**
	 * ミッション管理情報リスト<br>
	 */
	private final ArrayList<MissionInfo> mission_infos = new ArrayList<MissionInfo>();

	/** ミッション情報の最終更新時刻 */
	private long m_lastup_check_mission;

	/** 出陣ログの最終更新時刻 */
	private long m_lastup_get_sortie_log;

	/** 戦闘情報の最終更新時刻 */
	private long m_lastup_get_battle_info;

	/** 戦闘ログの最終更新時刻 */
	private long m_lastup_get_battle_log_root;

	/**
	 * Uids of the prisoners in the pending recruitment, in request order; read back by position
	 * when the result arrives.
	 */
	private long[] m_chr_prisoner_uids = new long[10];
	private int m_resource_id;
	private long m_city_uid;
	private int m_achieve_id;// 実績ID

	/**
	 * 新規達成実績IDのキュー
	 */
	private final Queue<Integer> m_new_user_achievement_queue = new LinkedList<Integer>();

	/** 出陣ログリスト */
	private final ArrayList<SortieLog> m_sortie_logs = new ArrayList<SortieLog>();

	private DisabledEventCount m_disabled_event_count;
	private ArrayList<EventLog1> m_event_log_1;
	private ArrayList<EventLog2> m_event_log_2;
	private MitigatedEventCount m_mitigated_event_count;
	private ArrayList<TmpBeatEnemyLog> m_tmp_beat_enemy_log;
	private TmpUserData m_tmp_user_data;
	private TmpUserEventCount m_tmp_user_event_count;
	private ArrayList<TmpUserGetItem> m_tmp_user_get_item;
	private TmpUserStatus m_tmp_user_status;
	private TmpUserUnit m_tmp_user_unit;

	/*
	 * 初回クリア時の都市取得・武将取得・シナリオクリアのダイアログ要求
	 */
	private boolean tbrReqClearCityCharacterDialog(int old_clear_rank, int field_id) {
		boolean is_first_clear;
		// Only old ranks 0 and 1 count as a first clear; any other rank returns false and queues
		// no dialogs.
		switch (old_clear_rank) {
		case 0:
		case 1: {
			is_first_clear = true;
			MasterManager masMan = MasterManager.getInstance();
			int influence = getUserInformation().getInfluence();
			MasterCity mc = masMan.getCityOfField(influence, field_id);
			if (mc != null) {
				int cid = mc.getCity_group_id();
				addEventGetCityDialog(cid);
				MasterCityEpisode mce = masMan.getCityEpisodeOfCityGroupId(influence, cid);
				if (mce != null) {
					int chara_id = mce.getGet_first_chara_id();
					if (chara_id > 0) {
						addEventClearGetCharacterDialog(cid, chara_id);
					}
				}
				// Any exception in the scenario check is printed and swallowed; the city and
				// character dialogs already queued above stay queued.
				try {
					int scenario_lv = getUserInformation().getScenario_lv();
					ArrayList<MasterCityEpisode> mce_array = masMan.getCityEpisodes(influence, scenario_lv);
					boolean isScenarioCleared;
					// A scenario with exactly one city episode counts as cleared by this clear
					// alone. Otherwise, for example with 3 episodes, the city just cleared always
					// counts and each other city counts only if it is owned, so 2 owned cities
					// plus this one gives 3 >= 3 and the scenario is cleared.
					if (1 != mce_array.size()) {
						// 今回クリアした都市と自勢力の都市を数える
						int clear_cnt = 0;
						UserProperty userPro = getUserProperty();
						for (MasterCityEpisode ce : mce_array) {
							int id = ce.getCity_group_id();
							if (cid != id) {
								UserCity uc = userPro.getGroupCity(id);
								if (uc == null || !uc.isMine()) {
									continue;
								}
							}
							clear_cnt++;
						}
						if (clear_cnt >= mce_array.size()) {
							isScenarioCleared = true;
						} else {
							isScenarioCleared = false;
						}
					} else {
						isScenarioCleared = true;
					}
					if (isScenarioCleared) {
						addEventClearScenarioDialog(scenario_lv);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		default:
			is_first_clear = false;
			break;
		}
		return is_first_clear;
	}

	/*
	 * クリアランス更新、更新前のランスを返す
	 */
	private int tbrUpdateClearRank(int field_id, int clear_rank) {
		// Stays 0 when the field is unknown, so a missing field reports the same old rank as an
		// uncleared one.
		int old_clear_rank = 0;
		UserField uf = mProperty.getField(field_id);
		if (uf != null) {
			old_clear_rank = uf.getClear_rank();
			// The rank is only ever raised, never lowered.
			if (old_clear_rank < clear_rank) {
				uf.setClear_rank(clear_rank);
			}
		}
		return old_clear_rank;
	}

	/*
	 * 全Sランククリア報酬
	 */
	private void tbrSetCommonAllRankS(int field_id) {
		UserInformation uif = getUserInformation();
		int inf_id = uif.getInfluence();
		int sce_id = getScenarioFromFieldId(inf_id, field_id);
		// The all-S reward is given only when the field maps to a positive scenario id.
		if (sce_id > 0) {
			MasterManager masMan = MasterManager.getInstance();
			MasterCityEpisode mce = masMan.getCityEpisodeOfScenario(inf_id, sce_id);
			int item_id = mce.getGet_all_s_item_id();
			int item_count = mce.getGet_all_s_item_count();
			MasterScenario ms = masMan.getScenario(sce_id);
			String strComment = mContext.getString(R.string.get_all_s_clear_item_comment_field, ms.getScenarioTitle());
			// The dialog is queued before the items are added to the user.
			addEventGetItemDialog(item_id, item_count, strComment);
			addUserItem(item_id, item_count);
		}
	}

	/*
	 * 経験値報酬の反映とログ記録
	 */
	private void tbrUpdateExpReward(ArrayList<ExpReward> exp_rewards, EventLog0 log0) {
		if (exp_rewards != null) {
			UserProperty userPro = getUserProperty();
			for (ExpReward er : exp_rewards) {
				if (er != null) {
					long chara_uid = er.getUser_chara_id();
					UserCharacter uc = userPro.getCharacter(chara_uid);
					if (uc != null) {
						// The old level must be read before setLevel below, or the log would
						// record the new level twice.
						int lv_before = uc.getLevel();
						log0.setChara_get_exp_param(chara_uid, er.getAdditional_exp(), er.getExp(), lv_before,
								er.getLevel());
						// Every reward is logged, even one with no additional exp; the character
						// itself changes only when additional exp is positive.
						if (er.getAdditional_exp() > 0) {
							uc.setLevel(er.getLevel());
							uc.setExp(er.getExp());
							uc.updateStatus();
						}
					}
				}
			}
			return;
		}
	}

	/*
	 * 報酬取得ダイアログ要求 (1:武将, 2:アイテム)
	 */
	private void setReqRewardGetDialog(ArrayList<FieldReward> fr_array, int field_id) {
		if (fr_array != null) {
			for (FieldReward fr : fr_array) {
				int id = fr.getReward();
				boolean isFirstClearReward = fr.isFirstClearReward();
				String strComment;
				// Reward type 1 is a character and type 2 an item; first-clear rewards use the
				// normal dialog and others the rare dialog; any other type is skipped.
				switch (fr.getReward_type()) {
				case 1:
					strComment = getCharacterCommentOfField(field_id, id);
					if (isFirstClearReward) {
						addEventGetCharacterDialog(id, 1, fr.getLuckFix(), 1, strComment);
						continue;
					}
					addEventGetCharacterRareDialog(id, 1, fr.getLuckFix(), 1, strComment);
					continue;
				case 2: {
					int count = fr.getReward_count();
					strComment = getItemCommentOfField(field_id);
					if (isFirstClearReward) {
						addEventGetItemDialog(id, count, strComment);
						continue;
					}
					addEventGetItemRareDialog(id, count, strComment);
					continue;
				}
				default:
					continue;
				}
			}
		}
	}

	/*
	 * 同一IDのアイテムの個数をまとめる
	 */
	private <T extends Item> SparseArray<T> orderRewardItem(ArrayList<T> items) {
		SparseArray<T> rareItems = new SparseArray<T>();
		for (T item : items) {
			int id = item.id;
			// Rewards with the same id are merged into one entry. The first one is stored through
			// clone() and later counts are added to it; for example ids 5 x2, 5 x3, 7 x1 give {5:
			// 5, 7: 1}. SparseArray keeps keys sorted, so the result is ordered by id.
			if (rareItems.indexOfKey(id) >= 0) {
				Item it = rareItems.get(id);
				it.count += item.count;
				continue;
			}
			((SparseArray) rareItems).append(id, item.clone());
		}
		return rareItems;
	}

	private void restSuccessCityLevelUp(RestOperation.RestResult res) {
		// Only code 0 is treated as success; on any other code the city is left unchanged.
		if (res.code == 0) {
			UserCity c = mProperty.getCity(m_city_uid);
			if (c != null) {
				CityLevelUpOperation.Vals vals = ((CityLevelUpOperation.Result) res).getVals();
				if (vals != null) {
					int next_city_id = vals.city_id;
					c.setCity_id(next_city_id);
					updateUserAdminInfo(c);
					updateUserItem(vals.getUser_item());
				}
			}
		}
	}

	private void restSuccessGetBattleLogRoot(RestOperation.RestResult res) {
		if (res.code == 0) {
			// The timestamp is taken before the logs are applied.
			m_lastup_get_battle_log_root = getServerTime();
			GetBattleLogRootOperation.Vals vals = ((GetBattleLogRootOperation.Result) res).getVals();
			ArrayList<EventLog0> log0_list = vals.event_log_0;
			updateLog0root(mContext, log0_list);
		}
	}

	private void restSuccessGetBattleLog(RestOperation.RestResult res) {
		if (res.code == 0) {
			GetBattleLogOperation.Vals vals = ((GetBattleLogOperation.Result) res).getVals();
			// With no vals, all temporary battle state is reset to empty objects, and the battle
			// info timestamp is left unchanged.
			if (vals == null) {
				m_tmp_user_status = new TmpUserStatus();
				m_tmp_user_data = new TmpUserData();
				m_tmp_user_unit = new TmpUserUnit();
				m_tmp_user_get_item = new ArrayList<TmpUserGetItem>();
				m_tmp_beat_enemy_log = new ArrayList<TmpBeatEnemyLog>();
				m_tmp_user_event_count = new TmpUserEventCount();
				m_disabled_event_count = new DisabledEventCount();
				m_mitigated_event_count = new MitigatedEventCount();
				updateTmpUserStatus(m_tmp_user_status);
			} else {
				// A successful battle log with data also counts as a fresh battle info fetch.
				m_lastup_get_battle_info = getServerTime();
				m_tmp_user_status = vals.getTmpUserStatus();
				m_tmp_user_data = vals.getTmpUserData();
				m_tmp_user_unit = vals.getTmpUserUnit();
				m_tmp_user_get_item = vals.getTmpUserGetItem();
				m_tmp_beat_enemy_log = vals.getTmpBeatEnemyLog();
				m_tmp_user_event_count = vals.getTmpUserEventCount();
				m_disabled_event_count = vals.getDisabledEventCount();
				m_mitigated_event_count = vals.getMitigatedEventCount();
				updateTmpUserStatus(m_tmp_user_status);
				EventLog0 log0 = vals.event_log_0;
				if (log0 != null) {
					updateEventLog0(log0);
					addOrReplaceUserStatusInfo(getStatusInfo(), log0);
					TmpUserUnit tmp_uu = m_tmp_user_unit;
					if (tmp_uu != null) {
						updateLog0CharaState(log0.getId(), tmp_uu);
					}
				}
				m_event_log_1 = vals.event_log_1;
				m_event_log_2 = vals.event_log_2;
				if (m_event_log_1 != null) {
					// The log0 whose update time is refreshed is the one referenced by the first
					// entry of event_log_1.
					long log0_uid = m_event_log_1.get(0).getEvent_log_0_id();
					log0 = getEventLog0(log0_uid);
					if (log0 != null) {
						log0.setLastup_time(getServerTime());
					}
					if (BuildConfig.DEBUG_BATTLE_LOG_INFO) {
						DebugUtil.updateDbgLogDiff(m_event_log_1);
						DebugUtil.updateDbgLogDiff(m_event_log_2);
					}
				}
			}
		}
	}

	private void restSuccessGetSortieLog(RestOperation.RestResult res) {
		if (res.code == 0) {
			MyLog.DebugLog("UserManager", "restSuccess sortieLog");
			m_lastup_get_sortie_log = getServerTime();
			GetSortieLogOperation.Result result = (GetSortieLogOperation.Result) res;
			// The old list is cleared only on success; if the result has no logs, the list stays
			// empty.
			m_sortie_logs.clear();
			ArrayList<SortieLog> logs = result.getLogs();
			if (logs != null) {
				// 1から連番を振る
				int index = 0;
				for (SortieLog log : logs) {
					index++;
					log.setIndex(index);
				}
				m_sortie_logs.addAll(logs);
				return;
			}
		}
	}

	/**
	 * Linear search by assigned index; returns null when nothing matches, including index 0.
	 */
	public SortieLog getSortieLog(int index) {
		Iterator<SortieLog> iterator = m_sortie_logs.iterator();
		SortieLog log;
		while (iterator.hasNext()) {
			log = iterator.next();
			if (log != null && log.getIndex() == index) {
				return log;
			}
		}
		log = null;
		return log;
	}

	/*
	 * 一騎討ちで離脱した武将、大将不在の状態をログに反映
	 */
	private final void updateLog0CharaState(long log0_uid, TmpUserUnit tmp_uu) {
		EventLog0 log0 = getLog0(log0_uid);
		if (log0 != null && tmp_uu != null) {
			// Five unit slots. Slot 0 with uid 0 means the leader is absent. A slot's state
			// becomes 1 if the character left by duel or the leader is absent, otherwise 0.
			for (int i = 0; i < 5; i++) {
				boolean is_duelout = tmp_uu.isFoundRemove_character_uid(i);
				boolean is_leaderout;
				if (i == 0 && log0.getUc_uid(i) == 0L) {
					is_leaderout = true;
				} else {
					is_leaderout = false;
				}
				log0.setChara_state(i, !is_duelout && !is_leaderout ? 0 : 1);
				// A character that left by duel gets its uid in the log replaced by the removed
				// character's uid.
				if (is_duelout) {
					log0.setUc_uid(i, tmp_uu.getRemove_character_uid(i));
				}
			}
		}
	}

	private void restSuccessGetBattleInfo(RestOperation.RestResult res) {
		if (res.code == 0) {
			m_lastup_get_battle_info = getServerTime();
			GetBattleInfoOperation.Vals vals = ((GetBattleInfoOperation.Result) res).getVals();
			m_tmp_user_status = vals.tmp_user_status;
			m_tmp_user_data = vals.tmp_user_data;
			m_tmp_user_unit = vals.tmp_user_unit;
			m_tmp_user_get_item = vals.tmp_user_get_item;
			m_tmp_beat_enemy_log = vals.tmp_beat_enemy_log;
			m_tmp_user_event_count = vals.getTmpUserEventCount();
			m_disabled_event_count = vals.getDisabledEventCount();
			m_mitigated_event_count = vals.getMitigatedEventCount();
			EventLog0 log0 = vals.event_log_0;
			if (log0 != null) {
				updateEventLog0(log0);
				addOrReplaceUserStatusInfo(getStatusInfo(), log0);
				TmpUserUnit tmp_uu = m_tmp_user_unit;
				if (tmp_uu != null) {
					updateLog0CharaState(log0.getId(), tmp_uu);
				}
			}
			updateTmpUserStatus(m_tmp_user_status);
		}
	}

	private void updateTmpUserStatus(TmpUserStatus tus) {
		if (tus != null) {
			int fid = tus.getField_id();
			EventLog0 log0 = getEventLog0OfFieldId(fid);
			if (log0 != null) {
				// log0_uid is set only when a log0 exists for the status's field; otherwise it is
				// left as it was.
				tus.setLog0_uid(log0.getId());
			}
		}
	}

	/*
	 * 捕虜登用完了処理
	 */
	private void restSuccessPrisoner(RestOperation.RestResult res) {
		if (res.code == 0) {
			PrisonerOperation.Vals vals = ((PrisonerOperation.Result) res).getVals();
			ArrayList<UserCharacter> get_chrs = vals.user_character;
			// Returned characters are matched to m_chr_prisoner_uids by list position, so the i-th
			// character settles the i-th requested prisoner; that array has 10 slots, so at most
			// 10 characters may come back.
			for (int i = 0; i < get_chrs.size(); i++) {
				UserCharacter userCharacter = get_chrs.get(i);
				if (userCharacter != null) {
					int luck = userCharacter.getLuckBase();
					// A base luck of 0 is raised to 1 before the character is stored.
					if (luck == 0) {
						userCharacter.setLuck(1);
					}
					addUserCharacter(userCharacter);
					SparseArray<UserCaptiveCharacter> caps = mProperty.getCaptives();
					// Captives are keyed by the uid cast to int; the captive is removed only if
					// that key is present.
					if (caps.indexOfKey((int) m_chr_prisoner_uids[i]) >= 0) {
						caps.remove((int) m_chr_prisoner_uids[i]);
					}
					// A cost is charged per recruited character, indexed by its rarity: resource 1
					// takes item 3 using the kokoro table, resource 2 takes bill using the
					// sangokufuda table, and 0 or any other value charges nothing.
					if (m_resource_id > 0) {
						int cost;
						switch (m_resource_id) {
						case 1:
							cost = Tables.PRISONER_RESOURCE_KOKORO_NUM_TBL[userCharacter.getRarity()];
							costUserItem(3, cost);
							break;
						case 2:
							cost = Tables.PRISONER_RESOURCE_SANGOKUFUDA_NUM_TBL[userCharacter.getRarity()];
							costBill(cost);
							break;
						default:
							break;
						}
					}
					updateUserItem(vals.getUser_item());
				}
			}
			return;
		}
	}

	private void restSuccessGetCharacterCollection(RestOperation.RestResult res) {
		if (res.code == 0) {
			GetCharacterCollectionOperation.Vals vals = ((GetCharacterCollectionOperation.Result) res).getVals();
			if (vals != null) {
				updateCollection(CollectionManager.CollectionType.CHARACTER, vals.character);
			}
		}
	}

	private void updateCollection(CollectionManager.CollectionType type, ArrayList<Integer> list) {
		if (list != null) {
			CollectionManager collMan = CollectionManager.getInstance();
			collMan.updateCollection(type, list);
		}
	}

	private void restSuccessGetItemCollection(RestOperation.RestResult res) {
		if (res.code == 0) {
			GetItemCollectionOperation.Vals vals = ((GetItemCollectionOperation.Result) res).getVals();
			if (vals != null) {
				updateCollection(CollectionManager.CollectionType.ITEM, vals.item);
			}
		}
	}

	private void restSuccessCharacterPresent(RestOperation.RestResult res) {
		if (res.code == 0) {
			setReqGetPresentInfo(true);
			TutorialManager.getInstance().setSuccessTutorial(140);
			mProperty.updateAdminHarvestTimeStampCurTime();
			successHarvestEnd();
		}
	}

	private void restSuccessCheckAchievement(RestOperation.RestResult res) {
		if (res.code == 0) {
			CheckAchievementOperation.Vals vals = ((CheckAchievementOperation.Result) res).getVals();
			if (vals != null) {
				ArrayList<Integer> achieves = vals.new_achievement_id;
				if (achieves != null) {
					for (Integer new_id : achieves) {
						int achieve_id = new_id;
						// Ids already waiting in the queue are not added twice.
						if (!m_new_user_achievement_queue.contains(achieve_id)) {
							m_new_user_achievement_queue.offer(achieve_id);
						}
					}
					return;
				}
			}
		}
	}

	/*
	 * 実績報酬受取完了処理 (1:アイテム, 2:実績再チェック, 3:武将枠)
	 */
	private void restSuccessReceiveAchievement(RestOperation op, RestOperation.RestResult res) {
		int code = res.code;
		// Unlike the other handlers, a non-zero code can still succeed; the operation's RestCode
		// decides.
		if (code >= 0) {
			ReceiveAchievementOperation raop = (ReceiveAchievementOperation) op;
			RestOperation.RestCode rc = raop.getRestCode(code);
			if (rc.isSuccess()) {
				ArrayList<Integer> achievements = getAchievements();
				// The achievement id is recorded once even if this reply arrives again.
				if (!achievements.contains(m_achieve_id)) {
					achievements.add(Integer.valueOf(m_achieve_id));
				}
				MasterAchievement ma = MasterManager.getInstance().getAchievement(m_achieve_id);
				int kind = ma.getItem_kind();
				int item_id = ma.getItem_id();
				int item_count = ma.getItem_count();
				// Kind 1 grants items, kind 2 asks for a new achievement check, kind 3 adds
				// character space by item_count; other kinds grant nothing.
				switch (kind) {
				case 1: {
					addUserItem(item_id, item_count);
					break;
				}
				case 2:
					setReqCheckAchievement(true);
					break;
				case 3:
					addCharaSpace(item_count);
					break;
				default:
					break;
				}
				// The received achievement leaves the new-achievement queue so it is not offered
				// again.
				if (m_new_user_achievement_queue.contains(m_achieve_id)) {
					m_new_user_achievement_queue.remove(Integer.valueOf(m_achieve_id));
				}
			}
		}
	}

	private void restSuccessCheckMission(RestOperation.RestResult res) {
		if (res.code == 0) {
			m_lastup_check_mission = getServerTime();
			// The mission list is cleared on every success, so a reply without mission info leaves
			// it empty.
			mission_infos.clear();
			CheckMissionOperation.Vals vals = ((CheckMissionOperation.Result) res).getVals();
			if (vals != null) {
				ArrayList<MissionInfo> infos = vals.mission_info;
				if (infos != null) {
					mission_infos.addAll(infos);
				}
			}
		}
	}

}
