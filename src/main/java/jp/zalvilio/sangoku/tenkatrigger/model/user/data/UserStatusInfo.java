/*
 * Holds one status entry for a user: its kind (one of the KIND_* codes), target ids, sortie state,
 * clear rank, counts, title and time strings, up to five character ids, and backup and protect
 * flags. reset() puts every field back to zero, null or false so an instance can be reused. The
 * end time is kept as a string and is converted to a number only when it is first asked for; that
 * result is cached until the string is replaced. isLose reads the sortie state using the codes
 * defined in UserTerritory.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.user.data;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;

public class UserStatusInfo {

	/**
	 * 無効
	 */
	public static final int KIND_NONE = 0;
	/**
	 * フィールド
	 */
	public static final int KIND_FIELD = 1;
	/**
	 * フィールド(シナリオ用)
	 */
	public static final int KIND_SCENARIO_FIELD = 2;
	/**
	 * 都市
	 */
	public static final int KIND_CITY = 3;
	/**
	 * 都市陥落
	 */
	public static final int KIND_CITY_FALL = 4;
	/**
	 * バックアップ用
	 */
	public static final int KIND_TAG_BACKUP = -1;
	

	/**
	 * Holds one of the KIND_* codes; reset() sets it to KIND_NONE.
	 */
	private int         kind; // 有効なデータ種別
	private int         id;   // 都市ID、フィールドID、野戦ID
	private long        uid;  // フィールドの一意ID
	/**
	 * isLose compares this with UserTerritory.SORTIE_STATE_ESCAPE. reset() sets it to 0, which
	 * equals SORTIE_STATE_NOW, so a reset entry is not treated as lost.
	 */
	private int         sortie_state; // 出兵状態(UserTerritory.SORTIE_STATE_XXX)
	private int         clear_rank;

	private int         army_count;
	private int         prov_count;
	private String      title;
	private String      start_time;
	private String      end_time;
	/**
	 * 0 also means "not converted", so an end time that converts to 0 is converted again on every
	 * getEnd_time_value call.
	 */
	private long        end_time_ms; // end_time の変換結果(0 は未変換)
	
	private int         chr1_id;
	private int         chr2_id;
	private int         chr3_id;
	private int         chr4_id;
	private int         chr5_id;
	
	private boolean     is_backup;
	private boolean     is_protect;
	
	private int         day_rest;
	
	private int         changed_frame_number;
	private int         changed_friend_chara_id;
	
	
	/**
	 * Clears every field, including the cached end_time_ms, so nothing from the previous entry
	 * remains.
	 */
	public void reset() {
		this.kind = KIND_NONE;
		this.id = 0;
		this.uid = 0;
		this.sortie_state = 0;
		this.clear_rank = 0;
		this.title = null;
		this.start_time = null;
		this.end_time = null;
		this.end_time_ms = 0;
		this.chr5_id = 0;
		this.chr4_id = 0;
		this.chr3_id = 0;
		this.chr2_id = 0;
		this.chr1_id = 0;
		this.day_rest = 0;
		this.army_count = 0;
		this.prov_count = 0;
		this.changed_frame_number = 0;
		this.changed_friend_chara_id = 0;
		this.is_backup = false;
		this.is_protect = false;
	}

	public int getKind() {
		return kind;
	}
	
	public void setKind(int kind) {
		this.kind = kind;
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setUid(long uid) {
		this.uid = uid;
	}
	
	public long getUid() {
		return uid;
	}

	public String getTitle() {
		return title;
	}
	
	public void setTitle(String v) {
		title = v;
	}
	
	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String v) {
		start_time = v;
	}
	
	public String getEnd_time() {
		return end_time;
	}
	
	public void setEnd_time(String v) {
		end_time = v;
		// Clearing the cache makes the next getEnd_time_value convert the new string instead of
		// returning the value for the old one.
		end_time_ms = 0;
	}
	
	/**
	 * Converts lazily through Utility.getTime and caches the result; with a null end_time it
	 * returns 0 without calling Utility.
	 */
	public long getEnd_time_value() {
		if (end_time_ms == 0 && end_time != null) {
			end_time_ms = Utility.getTime(end_time);
		}
		return end_time_ms;
	}
	
	public int getArmy_count() {
		return army_count;
	}
	
	public void setArmy_count(int v) {
		army_count = v;
	}
	
	public int getProv_count() {
		return prov_count;
	}
	
	public void setProv_count(int v) {
		prov_count = v;
	}

	public void setChr1_id(int chr1_id) {
		this.chr1_id = chr1_id;
	}

	public void setChr2_id(int chr2_id) {
		this.chr2_id = chr2_id;
	}

	public void setChr3_id(int chr3_id) {
		this.chr3_id = chr3_id;
	}

	public void setChr4_id(int chr4_id) {
		this.chr4_id = chr4_id;
	}

	public void setChr5_id(int chr5_id) {
		this.chr5_id = chr5_id;
	}

	public int getChr1_id() {
		return chr1_id;
	}

	public int getChr2_id() {
		return chr2_id;
	}

	public int getChr3_id() {
		return chr3_id;
	}

	public int getChr4_id() {
		return chr4_id;
	}

	public int getChr5_id() {
		return chr5_id;
	}
	
	public int getSortie_state() {
		return sortie_state;
	}

	public void setSortie_state(int v) {
		sortie_state = v;
	}

	public int getClear_rank() {
		return clear_rank;
	}

	public void setClear_rank(int v) {
		clear_rank = v;
	}

	public boolean IsBackup() {
		return is_backup;
	}

	public void setIsBackup(boolean v) {
		is_backup = v;
	}

	public boolean IsProtect() {
		return is_protect;
	}

	public void setIsProtect(boolean v) {
		is_protect = v;
	}

	public int getDay_rest() {
		return day_rest;
	}

	public void setDay_rest(int v) {
		day_rest = v;
	}

	public int getChanged_frame_number() {
		return changed_frame_number;
	}

	public void setChanged_frame_number(int v) {
		changed_frame_number = v;
	}

	public int getChanged_friend_chara_id() {
		return changed_friend_chara_id;
	}

	public void setChanged_friend_chara_id(int v) {
		changed_friend_chara_id = v;
	}
	
	/**
	 * 敗走したか
	 */
	public boolean isLose() {
		// Only the escape state (2) counts as lost; clear (1), in progress (0) and no record (-1)
		// all give false.
		return sortie_state == UserTerritory.SORTIE_STATE_ESCAPE;
	}
	
}
