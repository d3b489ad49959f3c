/*
 * Holds one offense record made of a matching id, its own id and five character uid slots. It has
 * plain accessors, plus an index lookup that maps positions 0 to 4 onto slots one to five.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.backup.data;

public class BKOffenseInfo {

	private long matching_id;
	private long id;
	private long chara_uid1;
	private long chara_uid2;
	private long chara_uid3;
	private long chara_uid4;
	private long chara_uid5;

	public long getMatching_id() {
		return matching_id;
	}

	public void setMatching_id(long matching_id) {
		this.matching_id = matching_id;
	}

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
	 * Maps a zero-based index onto the numbered slots, so index 2 returns chara_uid3. Any index
	 * outside 0 to 4 matches no case and returns 0, the same value an unset slot holds.
	 */
	public long getChara_uid(int index) {
		long uid = 0;

		switch (index) {
		case 0: uid = getChara_uid1(); break;
		case 1: uid = getChara_uid2(); break;
		case 2: uid = getChara_uid3(); break;
		case 3: uid = getChara_uid4(); break;
		case 4: uid = getChara_uid5(); break;
		}

		return uid;
	}

}
