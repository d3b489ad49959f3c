/*
 * Debug snapshot of one party: up to five character ids, plus player and enemy status lists and
 * their differences from the previous snapshot. The static isDiff scans a diff list for any
 * non-zero value, and isDiffPlayer and isDiffEnemy apply it to their own side. The instance isDiff
 * only returns the stored is_diff flag, which is set from outside. swapStatus exchanges the player
 * and enemy sides.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.log;

import java.util.ArrayList;

public class DbgPartyInfo {

	private int chara_id1; //! 1番目武将
	private int chara_id2; //! 2番目武将　0の場合、武将なし
	private int chara_id3; //! 3番目武将　0の場合、武将なし
	private int chara_id4; //! 4番目武将　0の場合、武将なし
	private int chara_id5; //! 5番目武将　0の場合、武将なし
	//! ステータス配列
	private ArrayList<Long> player_status; //! プレイヤー側のステータス
	private ArrayList<Long> enemy_status; //! 敵側のステータス
	private ArrayList<Long> player_status_diff; //! 前との差分（プレイヤー側）
	private ArrayList<Long> enemy_status_diff; //! 前との差分（敵側）
	//! 差分フラグ
	private boolean is_diff;

	/**
	 * Index constants 0 through 7, with TEAM_INFO_SIZE equal to how many there are.
	 */
	public final static int TEAM_INFO_HP = 0;
	public final static int TEAM_INFO_MAXHP = 1;
	public final static int TEAM_INFO_ATK_INFANTRY = 2;
	public final static int TEAM_INFO_ATK_KNIGHT = 3;
	public final static int TEAM_INFO_ATK_BOWMAN = 4;
	public final static int TEAM_INFO_DEFENCE = 5;
	public final static int TEAM_INFO_LUCK = 6;
	public final static int TEAM_INFO_FOOD = 7;
	public final static int TEAM_INFO_SIZE = 8;

	/** chara_id1 */
	public final int getChara_id1() {
		return chara_id1;
	}
	/** chara_id2 */
	public final int getChara_id2() {
		return chara_id2;
	}
	/** chara_id3 */
	public final int getChara_id3() {
		return chara_id3;
	}
	/** chara_id4 */
	public final int getChara_id4() {
		return chara_id4;
	}
	/** chara_id5 */
	public final int getChara_id5() {
		return chara_id5;
	}
	/** player_status */
	public final ArrayList<Long> getPlayer_status() {
		return player_status;
	}
	/** player_statusを設定 */
	public final void setPlayer_status(ArrayList<Long> player_status) {
		this.player_status = player_status;
	}
	/** enemy_status */
	public final ArrayList<Long> getEnemy_status() {
		return enemy_status;
	}
	/** enemy_statusを設定 */
	public final void setEnemy_status(ArrayList<Long> enemy_status) {
		this.enemy_status = enemy_status;
	}

	/** player_status_diff */
	public final ArrayList<Long> getPlayer_status_diff() {
		return player_status_diff;
	}
	/** player_status_diffを設定 */
	public final void setPlayer_status_diff(ArrayList<Long> player_status_diff) {
		this.player_status_diff = player_status_diff;
	}
	/** enemy_status_diff */
	public final ArrayList<Long> getEnemy_status_diff() {
		return enemy_status_diff;
	}
	/** enemy_status_diffを設定 */
	public final void setEnemy_status_diff(ArrayList<Long> enemy_status_diff) {
		this.enemy_status_diff = enemy_status_diff;
	}
	/** is_diff */
	public final boolean isDiff() {
		return is_diff;
	}
	/** is_diffを設定 */
	public final void setIs_diff(boolean is_diff) {
		this.is_diff = is_diff;
	}

	//! 0以外の値が一つでもあればtrue
	public static final boolean isDiff(ArrayList<Long> status_list) {
		if(status_list != null) {
			for(Long diff: status_list) {
				if(diff != 0) return true;
			}
		}
		return false;
	}

	public final boolean isDiffPlayer() {
		return isDiff(this.player_status_diff);
	}

	public final boolean isDiffEnemy() {
		return isDiff(this.enemy_status_diff);
	}


	/**
	 * Swaps references, not contents, for both the status lists and the diff lists. is_diff and
	 * the character ids stay as they are, and a second call restores the original sides.
	 */
	public void swapStatus() {
		ArrayList<Long> tmp_array;
		tmp_array = this.player_status; this.player_status = this.enemy_status; this.enemy_status = tmp_array;
		tmp_array = this.player_status_diff; this.player_status_diff = this.enemy_status_diff; this.enemy_status_diff = tmp_array;
	}
}
