/*
 * Holds one action team as stored in the action_team_info table: the slot id, five character uids
 * and an active flag. RvrBackupManager fills and reads these fields column by column through the
 * plain getters and setters.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.backup.data;

public class BKRvrActionTeamInfo {
	private long id;
	private long chara_uid1;
	private long chara_uid2;
	private long chara_uid3;
	private long chara_uid4;
	private long chara_uid5;
	private int active_flag;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getChara_uid1() {
		return chara_uid1;
	}

	public void setChara_uid1(long chara_uid1) {
		this.chara_uid1 = chara_uid1;
	}

	public long getChara_uid2() {
		return chara_uid2;
	}

	public void setChara_uid2(long chara_uid2) {
		this.chara_uid2 = chara_uid2;
	}

	public long getChara_uid3() {
		return chara_uid3;
	}

	public void setChara_uid3(long chara_uid3) {
		this.chara_uid3 = chara_uid3;
	}

	public long getChara_uid4() {
		return chara_uid4;
	}

	public void setChara_uid4(long chara_uid4) {
		this.chara_uid4 = chara_uid4;
	}

	public long getChara_uid5() {
		return chara_uid5;
	}

	public void setChara_uid5(long chara_uid5) {
		this.chara_uid5 = chara_uid5;
	}

	/**
	 * Reads a member by zero-based position, so pos 0 gives chara_uid1 and pos 4 gives chara_uid5.
	 * Any other position, such as 5 or -1, returns 0, which is the same value an unset member
	 * holds.
	 */
	public long getChara_uid(int pos) {
		long uid;
		switch( pos ) {
		case 0:
			uid = getChara_uid1();
			break;
		case 1:
			uid = getChara_uid2();
			break;
		case 2:
			uid = getChara_uid3();
			break;
		case 3:
			uid = getChara_uid4();
			break;
		case 4:
			uid = getChara_uid5();
			break;
		default:
			uid = 0;
			break;
		}
		return uid;
	}
	
	public int getActive_flag() {
		return active_flag;
	}

	public void setActive_flag(int active_flag) {
		this.active_flag = active_flag;
	}
}
