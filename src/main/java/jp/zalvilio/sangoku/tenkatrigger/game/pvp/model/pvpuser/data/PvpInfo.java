/*
 * Holds a user's PvP state: five formation character ids and one support id, a rank, term
 * counters, a star count, user items and a list of BattleInfo entries. The count methods scan that
 * list and treat a null list as empty, and removeReceive_date drops one entry from it. Only
 * city_group_id has a setter here; every other field is read through getters only.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserItem;

/**
 * rank starts at 1 on a new instance, while every other int field starts at 0.
 */
public class PvpInfo {
	/** 通常 */
	public static final int STATUS_NORMAL = 0;
	
	/** バトル情報なし */
	public static final int STATUS_NO_BATTLE_INFO = 1;
	
	/** 防衛都市情報なし */
	public static final int STATUS_NO_DEFENSE_CITY_INFO = 2;
	
	/** バトルもなし防衛都市もなし */
	public static final int STATUS_NO_ANY_INFO = 3;
	
	/**	都市グループID */
	private int city_group_id;
	
	/** ユーザキャラID1 */
	private int user_chara_id1;
	
	/**
	 * ユーザキャラID2
	 */
	private int user_chara_id2;
	
	/**
	 * ユーザキャラID3
	 */
	private int user_chara_id3;
	
	/**
	 * ユーザキャラID4
	 */
	private int user_chara_id4;
	
	/**
	 * ユーザキャラID5
	 */
	private int user_chara_id5;
	
	/**
	 * 支援
	 */
	private int s_user_chara_id1;
	
	/** ランク */
	int rank = 1;
	
	/** 期間中バトルコイン獲得数 */
	private int get_term_battle_coin;
	
	/** 防衛バトル数 */
	private int defense_term_count;
	
	/** 期間内の陥落都市数 */
	private int defense_term_lose_count;
	
	/** バトル情報 */
	public static final class BattleInfo {
		/** バトルＩＤ */
		long battle_id;
		/** ステータス */
		int status;
		/** 報酬受取日付 */
		String receive_date;
	}
	
	/** 受取日時ありバトル情報 */
	private ArrayList<BattleInfo> receive_date;
	
	/** 連勝数 */
	private int win_term_count;
	
	/** 対人バトル防衛最終更新日時 */
	private String last_battle_defense_time;
	
	/** 連敗数 */
	private int lose_term_count;
	
	/** ユーザアイテム */
	private ArrayList<UserItem> user_item;
	
	/** 対人スター */
	private int pvp_star;
	
	/**
	 * 進行中バトル数
	 * @return
	 */
	public int getBattleProgressCount() {
		// Counts the entries whose status equals 1 and returns 0 for a null list; for statuses [1,
		// 2, 1] the result is 2.
		int cnt = 0;
		if (receive_date != null) {
			for (BattleInfo bi : receive_date) {
				if (bi.status == 1) {
					cnt ++;
				}
			}
			return cnt;
		}
		return cnt;
	}
	
	/**
	 * 報酬受取日時を過ぎた進行中バトル数
	 * @return
	 */
	public int getBattleNotReceivingCount() {
		// Needs all three tests to pass. The null check runs before Utility.isPast, so an entry
		// with no receive date is skipped and never passed to isPast.
		int cnt = 0;
		if(receive_date != null) {
			for(BattleInfo bi : receive_date) {
				if(bi.status == 1 && bi.receive_date != null && Utility.isPast(bi.receive_date)) {
					cnt ++;
				}
			}
			return cnt;
		}
		return cnt;
	}
	
	/**
	 * 防衛都市情報取得数
	 * @return
	 */
	public int getDefenseBattleCount() {
		int cnt = 0;
		return cnt;
	}
	
	/**
	 * ランク取得
	 * @return ランク
	 */
	public int getRank() {
		return rank;
	}
	
	/**
	 * 期間中バトルコイン獲得数取得
	 * @return
	 */
	public int getGet_term_battle_coin() {
		return get_term_battle_coin;
	}
	
	/**
	 * 連勝数取得
	 * @return
	 */
	public int getWin_term_count() {
		return win_term_count;
	}
	
	
	/**
	 * 連敗数取得
	 * @return
	 */
	public int getLose_term_count() {
		return lose_term_count;
	}
	
	/**
	 * 防衛回数取得
	 * @return
	 */
	public int getDefense_term_count() {
		return defense_term_count;
	}
	
	/**
	 * 期間内の陥落都市数取得
	 * @return
	 */
	public int getDefense_term_lose_count() {
		return defense_term_lose_count;
	}
	
	/**
	 * 都市グループID設定
	 */
	public void setCity_group_id(int city_group_id) {
		this.city_group_id = city_group_id;
	}
	
	/**
	 * 都市グループID取得
	 * @return
	 */
	public int getCity_group_id() {
		return city_group_id;
	}
	
	/**
	 * 編成キャラID1取得
	 * @return
	 */
	public int getUser_chara_uid1() {
		return user_chara_id1;
	}
	
	/**
	 * 編成キャラID2取得
	 * @return
	 */
	public int getUser_chara_uid2() {
		return user_chara_id2;
	}
	
	/**
	 * 編成キャラID3取得
	 * @return
	 */
	public int getUser_chara_uid3() {
		return user_chara_id3;
	}
	
	/**
	 * 編成キャラID4取得
	 * @return
	 */
	public int getUser_chara_uid4() {
		return user_chara_id4;
	}
	
	/**
	 * 編成キャラID5取得
	 * @return
	 */
	public int getUser_chara_uid5() {
		return user_chara_id5;
	}
	
	/**
	 * 編成キャラID 支援 取得
	 * @return
	 */
	public int getS_user_chara_id1() {
		return s_user_chara_id1;
	}
	
	/** 
	 * 報酬受取を行ったバトルの情報を レシーブデータ内から削除 
	 * */
	public void removeReceive_date(long battle_id) {
		// Does nothing when the list is null. Only the first entry with a matching id is removed:
		// for ids [10, 20, 20], removing 20 leaves [10, 20]. The index is recorded and removal
		// happens after the loop, because removing inside the for-each loop would make the
		// iterator throw ConcurrentModificationException.
		if (receive_date != null) {
			int i = 0;
			int index = -1;
			for (BattleInfo bi : receive_date) {
				if (bi.battle_id == battle_id) {
					index = i;
					break;
				}
				i++;
			}
			// 配列より要素を削除
			if (index >= 0) {
				// index is an int, so this calls the list's remove(int) overload, which removes by
				// position and not by equality.
				receive_date.remove(index);
			}
		}
	}
	
	/** 対人バトル防衛最終更新日時を取得する 
	 * @return 対人バトル防衛最終更新日時
	 * */
	public String getLast_battle_defense_time() {
		return last_battle_defense_time;
	}
	
	/**
	 * Returns the stored list itself, not a copy.
	 */
	public ArrayList<UserItem> getUser_item() {
		return user_item;
	}

	public final int getPvp_star() {
		return pvp_star;
	}

	/**
	 * ユーザキャラクターUIDを取得する。
	 * @param index 0-4
	 * @return ユーザキャラクターUID
	 */
	public int getUserCharacterUid(int index) {
	    // Maps index 0 to 4 onto user_chara_id1 to user_chara_id5. Any other index, such as -1 or
	    // 5, matches no case and returns 0.
	    int user_chara_uid = 0;
	    switch (index) {
	    case 0:
	        user_chara_uid = user_chara_id1;
	        break;
	    case 1:
	        user_chara_uid = user_chara_id2;
	        break;
	    case 2:
	        user_chara_uid = user_chara_id3;
	        break;
	    case 3:
	        user_chara_uid = user_chara_id4;
	        break;
	    case 4:
	        user_chara_uid = user_chara_id5;
	        break;
	    }
	    
	    return user_chara_uid;
	}
	
	/**
	 * Returns the same field as getS_user_chara_id1.
	 */
	public int getReinforcementId() {
	    return s_user_chara_id1;
	}
}
