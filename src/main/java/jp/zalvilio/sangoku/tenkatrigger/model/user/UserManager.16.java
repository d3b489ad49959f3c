package jp.zalvilio.sangoku.tenkatrigger.model.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Queue;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetUserInfoOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.SaveSessionOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.TutoGetBattleLogOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.TutoTakeBattleRewardOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.UserRenameOperation;
import jp.zalvilio.sangoku.tenkatrigger.model.ICharacterIds;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.common.EventInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ExpReward;
import jp.zalvilio.sangoku.tenkatrigger.model.common.Item;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ItemReward;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog1;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog2;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserData;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserStatus;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserUnit;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCompleteEquipItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserBattleReward;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCaptiveCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserField;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserStatusInfo;

import org.apache.commons.lang3.StringUtils;

public class UserManager implements IRestOperationCallback {
	private ArrayList<EventLog0> m_event_log_0;
	private ArrayList<EventLog1> m_event_log_1;
	private ArrayList<EventLog2> m_event_log_2;
	private UserBattleReward m_tmp_user_battle_reward;
	private ArrayList<Integer> achievements;
	private Context mContext;
	private UserProperty mProperty;
	private boolean m_isShowCatalogTeaminfo;

	// チュートリアル用
	/** ユーザステータス(仮) */
	private TmpUserStatus m_tmp_user_status;
	/** ユーザデータ(仮) */
	private TmpUserData m_tmp_user_data;
	/** 配置武将(仮) */
	private TmpUserUnit m_tmp_user_unit;

	private int m_item_id;
	private int m_field_id;
	/** 配置武将 */
	private final long[] m_attach_chr_uid = new long[10];
	private long m_log0_uid;
	private EventLog0 m_reward_event_log_0;
	/** 報酬受取時のチュートリアルID */
	private int take_battle_reward_tutorial_id = 0;

	/**
	 * Clears the in-use flag on every user character, not only those of the tutorial sortie.
	 */
	public void resetTutoSortieCharacter() {
		SparseArray<UserCharacter> uc_array = mProperty.getCharacters();
		for (int i = 0, size = uc_array.size(); i < size; i++) {
			UserCharacter uc = uc_array.valueAt(i);
			if (uc.getIn_use_flag() == 1) {
				uc.setIn_use_flag(0);
			}
		}
	}

	public void setRestTutoGetBattleLog(Context context, RestManager restMan, int tutorial_id) {
		int influence_id = getUserInformation().getInfluence();
		RestOperation op = new TutoGetBattleLogOperation(context, this, tutorial_id, influence_id);
		op.setId(981);
		restMan.setOperation(op);
	}

	public void setRestTutoTakeBattleReward(Context context, RestManager restMan, int tutorial_id, long log0_uid) {
		this.setRestTutoTakeBattleReward(context, restMan, this, tutorial_id, log0_uid);
	}

	/**
	 * チュートリアル戦闘結果受取リクエストを設定
	 * 
	 * @param context
	 * @param restMan
	 * @param callback
	 * @param tutorial_id
	 * @param log0_uid
	 */
	public void setRestTutoTakeBattleReward(Context context, RestManager restMan, IRestOperationCallback callback, int tutorial_id, long log0_uid) {
		// Kept for later reward handling. m_log0_uid is what the reward handler uses to find the
		// log.
		this.take_battle_reward_tutorial_id = tutorial_id;

		int influence_id = getUserInformation().getInfluence();
		RestOperation op = new TutoTakeBattleRewardOperation(context, callback, tutorial_id, influence_id);
		op.setId(982);
		op.setIsShowErrorDialog(false); // エラーダイアログ表示しない
		restMan.setOperation(op);
		m_log0_uid = log0_uid;
	}

	public void setRestTutoGetUserInfo(Context context, RestManager restMan) {
		RestOperation op = new GetUserInfoOperation(context, this);
		op.setId(101);
		op.setIsShowErrorDialog(false); // エラーダイアログ表示しない

		restMan.setOperation(op);
	}

	/**
	 * チュートリアル出城中か
	 * 
	 * @param tutorial_sortie_cnt
	 *            チュートリアル出城回数
	 * @return
	 */
	public boolean isTutoSortie(int tutorial_sortie_cnt) {
		boolean is_tuto_sortie = false;
		if (m_event_log_0 != null) {
			// Only the first log is checked. The result is true while its return time is still in
			// the future.
			EventLog0 log = m_event_log_0.get(0);
			if (log != null) {
				String return_time = log.getReturn_time();
				boolean isPast = Utility.isPast(return_time);
				if (isPast == false) {
					is_tuto_sortie = true;
				}
			}
		}
		return is_tuto_sortie;
	}

	/**
	 * チュートリアルの戦闘終了までの残り時間をミリ秒で返す
	 * 
	 * @param tutorial_sortie_cnt
	 *            チュートリアル出城回数
	 * @return 戦闘終了までの残り時間
	 */
	public long getTutoEndLeftTime(int tutorial_sortie_cnt) {
		long left_time = 0;

		if (m_event_log_0 == null) {
			left_time = 0;
		} else {
			EventLog0 log = m_event_log_0.get(0);
			if (log == null) {
				left_time = 0;
			} else {
				String return_time = log.getReturn_time();
				long end_time = Utility.getTime(return_time);
				// Remaining time is the return time minus server time, clamped at 0. For example,
				// a return at 10:05:00 with server time 10:04:30 gives 30000 ms.
				left_time = end_time - getServerTime();
				if (0 >= left_time) {
					left_time = 0;
				}
			}
		}
		return left_time;
	}

	/**
	 * チュートリアル用のアイテムを追加する
	 * 
	 * @return 追加に成功したか
	 */
	public boolean addTutoFoodBox() {
		return addUserItem(5, 1);
	}

	/**
	 * チュートリアルの進化用アイテムを追加する
	 * 
	 * @return すべての追加に成功したか
	 */
	public boolean addTutoEvoItem() {
		// Items are added in this order, stopping at the first failure. Items already added are
		// not removed.
		boolean is_success = addUserItem(3001, 1);
		if (is_success) {
			is_success = addUserItem(1, 3000);
		}
		if (is_success) {
			is_success = addUserItem(100029, 1);
		}
		if (is_success) {
			is_success = addUserItem(100030, 1);
		}
		if (is_success) {
			is_success = addUserItem(100088, 1);
		}
		return is_success;
	}

	/**
	 * チュートリアルの捕虜処理用アイテムを追加する
	 * 
	 * @return 追加に成功したか
	 */
	public boolean addTutoPrisonerItem() {
		return addUserItem(3, 30);
	}

	/**
	 * チュートリアルの実績を返す
	 * 
	 * @return
	 */
	public ArrayList<Integer> getTutoAchievements() {
		// Clears the list returned by getAchievements in place, leaving the single entry 4, and
		// returns that same list.
		ArrayList<Integer> achievements = getAchievements();
		achievements.clear();
		achievements.add(4);
		return achievements;
	}

	/**
	 * チュートリアルの実績受取フラグを返す
	 * 
	 * @return
	 */
	public Queue<Integer> getTutoNewAchievement() {
		// Clears the queue returned by getNewAchievement in place, leaving the single entry 4.
		Queue<Integer> queue = getNewAchievement();
		queue.clear();
		queue.offer(4);
		return queue;
	}

	/**
	 * チュートリアル戦闘結果情報受信
	 * 
	 * @param res
	 */
	private void restSuccessTutoGetBattleLog(RestOperation.RestResult res) {
		if (res.code == 0) {
			TutoGetBattleLogOperation.Vals vals = ((TutoGetBattleLogOperation.Result) res).getVals();
			m_event_log_1 = vals.event_log_1;
			m_event_log_2 = vals.event_log_2;

			if (vals.event_log_0 != null) {
				EventLog0 log0 = vals.event_log_0;
				updateEventLog0(log0);
				if (log0 != null) {

					if (m_event_log_1 != null) {
						short day = 0;
						int last_val = 0;
						EventLog1 last_log1 = null;
						for (EventLog1 log1 : m_event_log_1) {
							if (day < log1.getCampaign_days()) {
								day = log1.getCampaign_days();
							}
							int num = log1.getNumber();
							// Builds a sort key from the highest campaign day seen so far and the
							// log number, so the newest entry wins. For example, day 2 number 5
							// gives 2005 and beats day 1 number 999 (1999). The ordering holds
							// only while numbers stay below 1000.
							int val = (day * 1000) + num;

							if (last_val < val) {
								last_val = val;
								last_log1 = log1;
							}
						}
						// Holds the highest campaign day in the list, or 0 when the list is empty.
						log0.setDay_count(day);
						// Stays null when the list is empty or no key exceeds 0, and then the
						// province and army counts are left as they were.
						if (last_log1 != null) {
							log0.setProv_count(last_log1.getProv());
							log0.setArmy_count(last_log1.getArmy_count());
						}

					}
					ICharacterIds icids = Selects.getInstance();
					// All previously selected characters are released before the current ones are
					// marked. In the reverse order, a character in both sets would end up with its
					// flag cleared.
					for (long prev_uid : icids.getPrevUids()) {
						// ひとまずすべて配置を解除
						setChrInUse(prev_uid, 0);
					}
					this.setChrInUse(this.m_attach_chr_uid, 1);

					// Only the first five of the ten slots are copied into the log.
					log0.setUc1_uid(m_attach_chr_uid[0]);
					log0.setUc2_uid(m_attach_chr_uid[1]);
					log0.setUc3_uid(m_attach_chr_uid[2]);
					log0.setUc4_uid(m_attach_chr_uid[3]);
					log0.setUc5_uid(m_attach_chr_uid[4]);
					// The sortie info is backed up only when the first slot holds a non-zero uid.
					if (m_attach_chr_uid[0] != 0) {
						this.backupSortieInfo(1);
					}

					this.m_field_id = log0.getField_id();
					// The field entry is created when it is absent, so the setters below always
					// have a target.
					UserField uf = mProperty.getField(m_field_id);
					if (uf == null) {
						uf = new UserField();
						SparseArray<UserField> fields = mProperty.getFields();
						fields.put(m_field_id, uf);
					}
					uf.setField_id(m_field_id);
					uf.setAxiliary_item_id(m_item_id);
					uf.setMarch_speed_minute(1);
					uf.setFrame_chara_id(m_attach_chr_uid);
				}
			}
			if (vals.tmp_user_status != null) {
				this.m_tmp_user_status = vals.tmp_user_status;
			}
			if (vals.tmp_user_data != null) {
				this.m_tmp_user_data = vals.tmp_user_data;
			}
			if (vals.tmp_user_unit != null) {
				this.m_tmp_user_unit = vals.tmp_user_unit;
			}
		}

	}

	/**
	 * チュートリアル戦闘報酬を受け取る
	 * 
	 * @param res
	 */
	public void restSuccessTutoTakeBattleReward(RestOperation.RestResult res) {
		boolean is_success = false;
		// Codes 0 and 1 are both handled as success. Any other code leaves all state unchanged.
		if (res.code == 0 || res.code == 1) {
			is_success = true;
		}

		if (is_success) {
			TutoTakeBattleRewardOperation.Vals vals = ((TutoTakeBattleRewardOperation.Result) res).getVals();

			final TutoTakeBattleRewardOperation.Vals.TutoReward reward = vals.reward.vals;
			m_tmp_user_battle_reward = reward;

			// The rank flags need a holder even when the battle log response delivered no
			// temporary user data.
			if (m_tmp_user_data == null) {
				m_tmp_user_data = new TmpUserData();
			}

			m_tmp_user_data.setRank_achieve_flag1(reward.achievement_1);
			m_tmp_user_data.setRank_achieve_flag2(reward.achievement_2);
			m_tmp_user_data.setRank_achieve_flag3(reward.achievement_3);

			ArrayList<ItemReward> items = reward.getItem();
			if (items != null) {
				for (Item item : items) {
					addUserItem(item.id, item.count);
				}
			}

			// Each captive is reset before being appended to the user's captive list.
			// updateRewardCaptives receives the list even when it is null.
			ArrayList<UserCaptiveCharacter> captives = reward.getCaptive_character();
			if (captives != null) {
				ArrayList<UserCaptiveCharacter> uc_array = getUserCaptiveCharacter();
				for (UserCaptiveCharacter uc : captives) {
					uc.resetStatus();
					uc_array.add(uc);
				}
			}
			this.updateRewardCaptives(captives);

			int user_exp = 0;
			UserInformation uif = getUserInformation();
			if (uif != null) {
				int now_exp = uif.getNow_exp();
				// Experience is added before updateStatus so the status reflects the new total.
				// user_exp stays 0 when there is no user information.
				uif.setNow_exp(now_exp + reward.getExp());
				uif.updateStatus();

				user_exp = uif.getNow_exp();
			}
			// The uid stored by setRestTutoTakeBattleReward selects the log. If that log is gone,
			// only the items, captives and experience above are applied.
			EventLog0 log0 = this.getEventLog0(m_log0_uid);
			this.m_reward_event_log_0 = log0;
			if (log0 != null) {

				ArrayList<ExpReward> exp_rewards = reward.getReward_exp();
				if (exp_rewards != null) {
					UserProperty userPro = getUserProperty();
					for (ExpReward er : exp_rewards) {
						// Reward entries carry tutorial character ids, which are mapped to the
						// user's own character ids before the experience update. Entries with no
						// match keep their id.
						UserCharacter uc = userPro.getTutoCharacter((int) er.getUser_chara_id());
						if (uc != null) {
							er.setUser_chara_id(uc.getId());
						}
					}
				}
				this.tbrUpdateExpReward(exp_rewards, log0);

				long now = getServerTime();
				String time = Utility.changeFormatMillis2yyyyMMDDHHmmss(now);

				// Start and end are both stamped with the same server time.
				log0.setStart_time(time);
				log0.setEnd_time(time);

				final int fid = log0.getField_id();

				this.tbrUpdateClearRank(fid, reward.getClear_rank());

				resetTutoSortieCharacter();

				MasterManager masMan = MasterManager.getInstance();
				MasterEpisode me = masMan.getEpisodeOfFieldId(fid);
				if (me != null) {
					this.addClearEpisode(me.getId());
				}

				log0.setState(1);

				log0.setClear_rank(reward.getClear_rank());
				log0.setUser_exp(user_exp);

				// The log is saved before it is removed from the in-memory list.
				// m_reward_event_log_0 still holds it after removal.
				this.saveSortieLog(mContext, log0);

				this.removeEventLog0(m_log0_uid);

				this.tbrReqClearCityCharacterDialog(0, fid);

				int all_rank_s = reward.getAll_rank_s();
				if (all_rank_s > 0) {
					this.tbrSetCommonAllRankS(fid);
				}
			}
		}

	}

	/**
	 * Null or empty input is returned unchanged. Otherwise the date, app version and friend code
	 * are placed as a header before the log text.
	 */
	public String appendUserInformation(String error_log) {
		if (TextUtils.isEmpty(error_log) == false) {
			StringBuilder sb = new StringBuilder();

			String strDate = Utility.changeFormatMillis2date(getServerTime());
			sb.append("\nDate:[");
			sb.append(strDate);
			sb.append("]");

			if (mContext != null) {
				// A failed version lookup only omits the REV line.
				try {
					PackageManager packmgr = mContext.getPackageManager();
					String versionName = packmgr.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
					sb.append("\nREV:[");
					sb.append(versionName);
					sb.append("]");
				} catch (Exception e) {

				}
			}
			UserInformation ui = getUserInformation();
			if (ui != null) {
				sb.append("\nFC:[");
				// The friend code is read from preferences, with 0 when none is stored, and is
				// written only when user information exists.
				sb.append(Utility.getPreferences(mContext, "pref_friendcode", (long) 0));
				sb.append("]");
			}

			sb.append("\n");
			sb.append(error_log);
			error_log = sb.toString();
		}
		return error_log;
	}

	public final void openQuestionary(final Activity activity, RestManager restMan, final String url, IRestManagerCallback cb) {
		final Context context = activity.getApplicationContext();

		RestOperation op = new SaveSessionOperation(context, new IRestOperationCallback() {
			@Override
			public void restSuccess(RestOperation op, RestOperation.RestResult result) {
				if (result.code == 0) {
					SaveSessionOperation.Vals vals = ((SaveSessionOperation.Result) result).getVals();
					if (vals != null) {
						try {
							// The page opens only when a non-zero friend code is stored. The url
							// must already contain a query, since the parameters are appended with
							// "&".
							long pid = Utility.getPreferences(context, "pref_friendcode", (long) 0);
							if (pid != 0L) {
								StringBuilder sb = new StringBuilder(url);
								sb.append("&pid=").append(pid).append("&sid=").append(vals.getSid()).append("&token=").append(vals.getToken());
								Uri uri = Uri.parse(sb.toString());
								Intent i = new Intent(Intent.ACTION_VIEW, uri);
								activity.startActivity(i);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void restFailed() {
			}

			@Override
			public void restCancel() {
			}
		});

		restMan.setOperation(op);
		restMan.start(cb);

	}

	public String getAppVersionCode() {
		String ver = "";
		if (mContext != null) {
			ver = Integer.toString(GameUtility.getVersionCode(mContext));
		}
		return ver;
	}

	/**
	 * 完成装備アイテムの所有数を取得
	 * 
	 * @param equipEffectItemId
	 * @return
	 */
	public final int getCompItemOwnCount(int equipEffectItemId) {
		int count = 0;
		MasterManager masMan = MasterManager.getInstance();
		MasterCompleteEquipItem mcei = masMan.getCompleteEquipItem(equipEffectItemId);
		if (mcei != null) {
			ArrayList<Integer> completeEquipItemIds = mcei.getCompleteEquipItemIds();
			// Counts how many item ids of the set the user holds, not quantities. For example,
			// with a set of 3 ids and 2 of them held, the result is 2.
			for (int completeEquipItemId : completeEquipItemIds) {
				UserProperty userPro = UserManager.getInstance().getUserProperty();
				UserItem ui = userPro.getItem(completeEquipItemId);
				if (ui != null) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * 完成装備アイテムIDの第何段かを返す
	 * 
	 * @param equipEffectItemId
	 * @return
	 */
	public final int getCompItemStageNum(int equipEffectItemId, ArrayList<Integer> ids) {
		int count = 0;
		MasterManager masMan = MasterManager.getInstance();
		MasterCompleteEquipItem mcei = masMan.getCompleteEquipItem(equipEffectItemId);
		if (mcei != null) {
			ArrayList<Integer> completeEquipItemIds = mcei.getCompleteEquipItemIds();
			// Repeated ids are counted each time. For example, set {10,11,12} with ids [10,10,12]
			// gives 3.
			for (int completeEquipItemId : completeEquipItemIds) {
				for (int equipId : ids) {
					if (completeEquipItemId == equipId) {
						count++;
					}
				}
			}
		}
		return count;
	}

	/**
	 * 完成装備用のユニークなアイテムIDの配列
	 * 
	 * @param ids
	 * @return
	 */
	public final ArrayList<Integer> getCompSeriesArray(ArrayList<Integer> ids) {
		ArrayList<Integer> complete_equip_item_ids = new ArrayList<Integer>();
		MasterManager masMan = MasterManager.getInstance();
		for (int item_id : ids) {
			MasterItem mi = masMan.getItem(item_id);
			if (mi != null) {
				int complete_equip_item_id;
				// Items with no set id all collapse into one Integer.MAX_VALUE entry. Unknown
				// items are skipped, and first-seen order is kept.
				if (mi.getComplete_equip_item_id() > 0) {
					complete_equip_item_id = mi.getComplete_equip_item_id();
				} else {
					complete_equip_item_id = Integer.MAX_VALUE;
				}
				if (!complete_equip_item_ids.contains(complete_equip_item_id)) {
					complete_equip_item_ids.add(complete_equip_item_id);
				}
			}
		}

		return complete_equip_item_ids;
	}

	/**
	 * 端末名と日付からユーザ名を作り、変更リクエストを設定
	 * 
	 * @param context
	 * @param restMan
	 * @return
	 */
	public RestOperation setRestAutoUserRename(Context context, RestManager restMan) {
		// URLで扱いにくい文字を置き換える
		String[] URL_SAFE_BEFORE = { " ", "+", "=", "/" };
		String[] URL_SAFE_AFTER = { "_", "_", "-", "." };
		SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
		String name = StringUtils.replaceEach(Build.MODEL, URL_SAFE_BEFORE, URL_SAFE_AFTER);
		long msec = System.currentTimeMillis();
		// The name is the model with characters replaced, then "-", then MMdd, then the seconds
		// mod 100 without padding. For example, "Pixel 7" on 5 March at 1234567890123 ms gives
		// "Pixel_7-030590".
		name = name + "-" + sdf.format(new Date(msec)) + (msec / 1000 % 100);

		// No callback is passed. The caller receives the operation instead.
		RestOperation op = new UserRenameOperation(context, null, name);
		restMan.setOperation(op);
		return op;
	}

	public interface IRestToSortieResultCallback {
		/** OK */
		public void success(int restId);

		/** NG (エラー等の理由) */
		public void failed(int restId);
	}

	private static class LogRevComparator extends LogComparator {

		@Override
		public int compare(EventLog1 e1, EventLog1 e2) {
			// Reverses LogComparator, giving ascending day and then ascending number.
			return -super.compare(e1, e2);
		}
	}

	private static class LogComparator implements Comparator<EventLog1> {

		@Override
		public int compare(EventLog1 e1, EventLog1 e2) {
			// Orders the higher campaign day first, then the higher number first.
			return (e1.getCampaign_days() == e2.getCampaign_days()) ? -(e1.getNumber() - e2.getNumber()) : -(e1.getCampaign_days() - e2.getCampaign_days());
		}
	}

	private static class EpisodeArrayComparator implements Comparator<UserEpisode> {

		@Override
		public int compare(UserEpisode o1, UserEpisode o2) {
			int num_o1 = o1.getEpisode().getNumber();
			int num_o2 = o2.getEpisode().getNumber();

			// Orders by descending episode number.
			return num_o2 - num_o1;
		}
	}

	private static class CaeeReturnValue {
		long eventStartTime;
		long eventEndTime;
	}

	private static class InstanceHolder {
		/**
		 * Created on first access to the holder class, which the class-loading rules make happen
		 * only once.
		 */
		static final UserManager instance = new UserManager();
	}

	private static class EventInformationComparator implements Comparator<EventInformation> {

		@Override
		public int compare(EventInformation e1, EventInformation e2) {
			// Orders by ascending kind, with the difference narrowed to int.
			return (int) (e1.getKind() - e2.getKind());
		}

	}

	/**
	 * ユーザステータス情報比較クラス-終了日降順
	 */
	private static class UserStatusComparator implements Comparator<UserStatusInfo> {

		@Override
		public int compare(UserStatusInfo e1, UserStatusInfo e2) {
			// Orders by descending end time. Comparisons are used instead of subtracting the long
			// values.
			long key1 = e1.getEnd_time_value();
			long key2 = e2.getEnd_time_value();

			int result = 0;
			if (key1 == key2) {
				result = 0;
			} else if (key1 < key2) {
				result = 1;
			} else {
				result = -1;
			}
			return result;
		}
	}

	public boolean dbgGetIsShowCatalogTeaminfo() {
		return m_isShowCatalogTeaminfo;
	}

	public void dbgSetIsShowCatalogTeaminfo(boolean is_show) {
		m_isShowCatalogTeaminfo = is_show;
	}

	private void debugLogAll() {
	}

	private void debugLogCity() {
	}

	private void dbg_log_userinfo() {
	}

	private void dbg_log_userchara() {
	}

	private void dbg_log_useritem() {
	}

	private void dbg_log_captive() {
	}

	private void dbg_log_userfield() {
	}

	private void dbg_log_userachieve() {
	}

	private void dbg_log_usercity() {
	}

	private void dbg_log_usercity_product() {
	}

	private void dbg_log_clear_episode() {
	}

	private void dbg_log_property() {
	}
}
