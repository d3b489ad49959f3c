/*
 * Extends the PvP first-stage log entry with a sort number and a rival name, and adds index-based
 * setters that route a 0-based slot to the matching numbered character setter.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.log;

import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpLog1;

public class RvrLog1 extends PvpLog1 {

	private int sort_num;
	private String rival_user_name;

	public int getSort_num() {
		return sort_num;
	}
	public void setSort_num(int sort_num) {
		this.sort_num = sort_num;
	}
	public final String getRival_user_name() {
		return rival_user_name;
	}
	public final void setRival_user_name(String rival_user_name) {
		this.rival_user_name = rival_user_name;
	}
	/**
	 * Maps a 0-based slot to a numbered setter, so index 2 calls setChara_id3; indexes outside 0
	 * to 4 match no case and change nothing.
	 */
	public void setChara_id(int index, int chara_id) {
		switch (index) {
		case 0:
			setChara_id1(chara_id);
			break;
		case 1:
			setChara_id2(chara_id);
			break;
		case 2:
			setChara_id3(chara_id);
			break;
		case 3:
			setChara_id4(chara_id);
			break;
		case 4:
			setChara_id5(chara_id);
			break;
		}
	}

	/**
	 * Uses the same 0 to 4 mapping as setChara_id, and other indexes are silently ignored.
	 */
	public void setChara_level(int index, int chara_level) {
		switch (index) {
		case 0:
			setChara_level1(chara_level);
			break;
		case 1:
			setChara_level2(chara_level);
			break;
		case 2:
			setChara_level3(chara_level);
			break;
		case 3:
			setChara_level4(chara_level);
			break;
		case 4:
			setChara_level5(chara_level);
			break;
		}
	}
}
