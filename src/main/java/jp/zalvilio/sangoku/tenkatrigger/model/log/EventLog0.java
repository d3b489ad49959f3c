/*
 * Holds one expedition log entry: five team slots, each with a user-character uid, character id,
 * level, experience, equipment and state, plus friend-support data, counters, times and flags.
 * Several getters fill in data lazily: unless the entry is a backup, character ids, zero levels
 * and unset equipment lists are looked up in the current user's characters through UserManager,
 * and levels and equipment are cached back into the fields. Calling resetCharacterParams clears
 * those caches so that the next reads look them up again. The index-based accessors map slots 0 to
 * 4 onto the numbered fields, and update copies a subset of fields from another log.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.log;

import java.io.Serializable;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

public class EventLog0 extends EventLogObject implements Serializable
{
	/** ログバージョン違いかチェック用のバージョン */
	public static final int VERSION_SHOW_GETEXP_INFO = 240;//get_exp表示に対応したバージョン
	/**
	 * New objects start at this version, one above the version at which gained-experience data is
	 * present, so getVersion can tell older stored logs apart.
	 */
	public static final int VERSION_CURRENT = VERSION_SHOW_GETEXP_INFO+1;

	/**
	 * The values kept in chara_state1 to chara_state5. isCharaDuelLose compares against
	 * CHARA_STATE_DUEL_LOSE.
	 */
	public static final int CHARA_STATE_NONE = 0;
	public static final int CHARA_STATE_DUEL_LOSE = 1;
	/**
	 * Slot count used by resetCharacterParams. The index accessors handle exactly indices 0 to 4.
	 */
	public static final int MAX_CHARACTER_NUM = 5;

	/**
	 * A shared empty list returned when no equipment is known. It is one instance for all logs, so
	 * callers must not add to it, and getFriend_equip_item_ids checks for it by identity before
	 * adding.
	 */
	private static final ArrayList<Integer> EMPTY_IDS = new ArrayList<Integer>();

	/**
	 * Objects built by the constructor start at VERSION_CURRENT. setVersion overwrites it, for
	 * example with a stored value.
	 */
	private int version = VERSION_CURRENT;

	/** フィールドID */
	private int field_id;
	/** 遠征開始時間 */
	private String start_time;
	/** 遠征終了時間 */
	private String return_time;
	/** ステイト */
	private int state;
	/** 武将1のID */
	private int chara_id1;
	/** 武将1のユーザーID */
	private long uc1_uid;
	/** 武将1のレベル */
	private int chara_lv1;
	/** 武将2のID */
	private int chara_id2;
	/** 武将2のユーザーID */
	private long uc2_uid;
	/** 武将2のレベル */
	private int chara_lv2;
	/** 武将3のID */
	private int chara_id3;
	/** 武将3のユーザーID */
	private long uc3_uid;
	/** 武将3のレベル */
	private int chara_lv3;
	/** 武将4のID */
	private int chara_id4;
	/** 武将4のユーザーID */
	private long uc4_uid;
	/** 武将4のレベル */
	private int chara_lv4;
	/** 武将5のID */
	private int chara_id5;
	/** 武将5のユーザーID */
	private long uc5_uid;
	/** 武将5のレベル */
	private int chara_lv5;
	/** 遠征が終了した時点でのユーザー経験値 */
	private int user_exp;
	/** 遠征が終了した時点でのユーザーの武将経験値 */
	private int chara_exp1;
	private int chara_exp2;
	private int chara_exp3;
	private int chara_exp4;
	private int chara_exp5;
	/** 遠征が終了した時点での増えた武将経験値 */
	private int chara_get_exp1;
	private int chara_get_exp2;
	private int chara_get_exp3;
	private int chara_get_exp4;
	private int chara_get_exp5;
	/** 遠征が終了した時点での武将レベルアップ後のレベル */
	private int chara_lv_after1;
	private int chara_lv_after2;
	private int chara_lv_after3;
	private int chara_lv_after4;
	private int chara_lv_after5;
	/** 武将の状態（CHARA_STATE_NONE / CHARA_STATE_DUEL_LOSE） */
	private int chara_state1;
	private int chara_state2;
	private int chara_state3;
	private int chara_state4;
	private int chara_state5;
	/** コンティニュー回数 */
	private int continue_count;
	/** サポート回数 */
	private int support_count;
	/** チケット使用回数 */
	private int use_ticket_count;
	/** 日数 */
	private int day_count;
	/** 部隊数 */
	private int army_count;
	/** 国数 */
	private int prov_count;
	/** 終了時間 */
	private String end_time;
	/** 最終更新時刻 */
	private long lastup_time;
	/** クリアランク */
	private int clear_rank;
	/** バックアップであることを示すフラグ */
	private boolean is_backup;
	/** 保護フラグ */
	private boolean is_protect;
	/** 超遠征フラグ */
	private int is_super_sortie;
	/** 入れ替えた枠番号（1始まり、0は入れ替え無し） */
	private int changed_frame_number;
	/** 入れ替え前のキャラID */
	private long changed_user_chara_id;
	/** 入れ替え後のキャラID */
	private long changed_friend_chara_id;
	/** 入れ替え後のキャラレベル */
	private int changed_friend_chara_lv;
	/** フレンドコード */
	private long friend_code;
	/** フレンドステイト */
	private int friend_state;
	/** サポートキャラのスキル */
	private int friend_skill_id;
	/** サポートキャラのスキルレベル */
	private int friend_skill_level;
	/** サポートキャラが装備しているアイテム(IDが一つの場合はこちらに入る) */
	private int friend_equip_item_id;
	/** サポートキャラが装備しているアイテム(複数IDの場合はこちらに入る) */
	private ArrayList<Integer> friend_equip_item_ids;
	/** サポートキャラの運 */
	private int friend_luck;
	/** 武将1が装備しているアイテム */
	private int chara_equip_id1;
	private ArrayList<Integer> chara_equip_ids1;
	/** 武将2が装備しているアイテム */
	private int chara_equip_id2;
	private ArrayList<Integer> chara_equip_ids2;
	/** 武将3が装備しているアイテム */
	private int chara_equip_id3;
	private ArrayList<Integer> chara_equip_ids3;
	/** 武将4が装備しているアイテム */
	private int chara_equip_id4;
	private ArrayList<Integer> chara_equip_ids4;
	/** 武将5が装備しているアイテム */
	private int chara_equip_id5;
	private ArrayList<Integer> chara_equip_ids5;


	public int getVersion()
	{
		return version;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	/**
	 * Returns null without touching UserManager when uid is 0, which marks an empty slot. It also
	 * returns null when there is no user property or the property has no such character.
	 */
	private static final UserCharacter getUserCharacter(long uid)
	{
		UserCharacter c = null;
		if(uid!=0){
			UserProperty upro = UserManager.getInstance().getUserProperty();
			if(upro!=null){
				c = upro.getCharacter(uid);
			}
		}
		return c;
	}

	/**
	 * A backup log returns the stored chara_id. Otherwise the stored value is ignored and the id
	 * comes from the live character, or 0 when that character cannot be found.
	 */
	private int getCharaId(long uid, int chara_id)
	{
		int cid = 0;
		if( is_backup ){
			cid = chara_id;
		}else{
			UserCharacter c = getUserCharacter(uid);
			if(c!=null) cid = c.getChara_id();
		}
		return cid;
	}

	/**
	 * A nonzero level is returned unchanged. A zero level is replaced by the live character's
	 * level, or by 1 when no character is found. The result is therefore never 0, which lets the
	 * getChara*_lv getters cache it.
	 */
	private int getLevel(long uid, int level)
	{
		if(level==0){
			UserCharacter c = getUserCharacter(uid);
			if(c!=null) level = c.getLevel();
			else level = 1;
		}
		return level;
	}

	/**
	 * Resolution order is backup first, then the legacy single id, then live data. In a backup log
	 * the given list is returned as is. A nonzero old_equip_item_id such as 7 becomes a new list
	 * [7]. Otherwise the live character's list is returned, or EMPTY_IDS.
	 */
	public ArrayList<Integer> getEquipItemIds(long uid,ArrayList<Integer> equip_item_ids,int old_equip_item_id)
	{
		ArrayList<Integer> list;
		if( is_backup ){
			list = equip_item_ids;
		}else if(old_equip_item_id!=0){
			//旧形式の単一IDが入っている場合はそれを使う
			list = new ArrayList<Integer>();
			list.add(old_equip_item_id);
		}else{
			UserCharacter c = getUserCharacter(uid);
			if(c!=null) list = c.getEquip_item_ids();
			else list = EMPTY_IDS;
		}
		return list;
	}

	public int getField_id()
	{
		return field_id;
	}

	public void setField_id(int field_id)
	{
		this.field_id = field_id;
	}

	public String getStart_time()
	{
		// When no start time is stored, the current device time is formatted and returned instead
		// of null, and nothing is saved to the field.
		return start_time != null? start_time : Utility.changeFormatMillis2date(System.currentTimeMillis());
	}

	public void setStart_time(String start_time)
	{
		this.start_time = start_time;
	}

	public String getReturn_time()
	{
		return return_time != null? return_time : Utility.changeFormatMillis2date(System.currentTimeMillis());
	}

	public void setReturn_time(String return_time)
	{
		this.return_time = return_time;
	}

	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public long getChanged_user_chara_id()
	{
		return changed_user_chara_id;
	}

	public void setChanged_user_chara_id(long changed_user_chara_id)
	{
		this.changed_user_chara_id = changed_user_chara_id;
	}

	public long getChanged_friend_chara_id()
	{
		return changed_friend_chara_id;
	}

	public void setChanged_friend_chara_id(long changed_friend_chara_id)
	{
		this.changed_friend_chara_id = changed_friend_chara_id;
	}
	public long getFriend_code() {
		return friend_code;
	}

	public void setFriend_code(long friend_code) {
		this.friend_code = friend_code;
	}

	public int getFriend_state() {
		return friend_state;
	}

	public void setFriend_state(int friend_state) {
		this.friend_state = friend_state;
	}
	public int getContinue_count()
	{
		return continue_count;
	}

	public void setContinue_count(int continue_count)
	{
		this.continue_count = continue_count;
	}

	public long getUc1_uid()
	{
		return uc1_uid;
	}

	public void setUc1_uid(long uc1_uid)
	{
		this.uc1_uid = uc1_uid;
	}

	public long getUc2_uid()
	{
		return uc2_uid;
	}

	public void setUc2_uid(long uc2_uid)
	{
		this.uc2_uid = uc2_uid;
	}

	public long getUc3_uid()
	{
		return uc3_uid;
	}

	public void setUc3_uid(long uc3_uid)
	{
		this.uc3_uid = uc3_uid;
	}

	public long getUc4_uid()
	{
		return uc4_uid;
	}

	public void setUc4_uid(long uc4_uid)
	{
		this.uc4_uid = uc4_uid;
	}

	public long getUc5_uid()
	{
		return uc5_uid;
	}

	public void setUc5_uid(long uc5_uid)
	{
		this.uc5_uid = uc5_uid;
	}

	/**
	 * Maps slot index 0 to 4 onto uc1_uid to uc5_uid. Any other index returns 0, the same value an
	 * empty slot holds.
	 */
	public long getUc_uid(int index)
	{
		long id = 0;
		switch(index){
			case 0: id = uc1_uid; break;
			case 1: id = uc2_uid; break;
			case 2: id = uc3_uid; break;
			case 3: id = uc4_uid; break;
			case 4: id = uc5_uid; break;
		}
		return id;
	}

	public void setUc_uid(int index, long uid)
	{
		// Indices outside 0 to 4 are ignored without error.
		switch(index){
			case 0: uc1_uid = uid; break;
			case 1: uc2_uid = uid; break;
			case 2: uc3_uid = uid; break;
			case 3: uc4_uid = uid; break;
			case 4: uc5_uid = uid; break;
		}
	}

	public int getDay_count()
	{
		return day_count;
	}

	public void setDay_count(int day_count)
	{
		this.day_count = day_count;
	}

	public int getArmy_count()
	{
		return army_count;
	}

	public void setArmy_count(int army_count)
	{
		this.army_count = army_count;
	}

	public int getProv_count()
	{
		return prov_count;
	}

	public void setProv_count(int prov_count)
	{
		this.prov_count = prov_count;
	}

	public String getEnd_time()
	{
		return end_time;
	}

	public void setEnd_time(String end_time)
	{
		this.end_time = end_time;
	}
	public boolean IsBackup(){
		return is_backup;
	}

	public void setIsBackup(boolean is_backup)
	{
		this.is_backup = is_backup;
	}
	public boolean IsProtect(){
		return is_protect;
	}
	public void setIsProtect(boolean is_protect)
	{
		this.is_protect = is_protect;
	}
	public int getChara1_id()
	{
		// The value stored by setChara1_id is only returned for backup logs. Other logs resolve
		// the id through uc1_uid on every call.
		return getCharaId(uc1_uid, chara_id1);
	}

	public void setChara1_id(int chara1_id)
	{
		this.chara_id1 = chara1_id;
	}

	public int getChara2_id()
	{
		return getCharaId(uc2_uid, chara_id2);
	}

	public void setChara2_id(int chara2_id)
	{
		this.chara_id2 = chara2_id;
	}

	public int getChara3_id()
	{
		return getCharaId(uc3_uid, chara_id3);
	}

	public void setChara3_id(int chara3_id)
	{
		this.chara_id3 = chara3_id;
	}

	public int getChara4_id()
	{
		return getCharaId(uc4_uid, chara_id4);
	}

	public void setChara4_id(int chara4_id)
	{
		this.chara_id4 = chara4_id;
	}

	public int getChara5_id()
	{
		return getCharaId(uc5_uid, chara_id5);
	}

	public void setChara5_id(int chara5_id)
	{
		this.chara_id5 = chara5_id;
	}

	public int getChara1_lv()
	{
		// Lazy cache: a stored level of 0 is resolved once through getLevel and written back.
		// Example: with chara_lv1 0 and uc1_uid 0, no character is found, so the field becomes 1
		// and later calls skip the lookup.
		int lv = chara_lv1;
		if(lv==0) lv = chara_lv1 = getLevel(uc1_uid, chara_lv1);
		return lv;
	}

	public void setChara1_lv(int chara1_lv)
	{
		this.chara_lv1 = chara1_lv;
	}

	public int getChara2_lv()
	{
		int lv = chara_lv2;
		if(lv==0) lv = chara_lv2 = getLevel(uc2_uid, chara_lv2);
		return lv;
	}

	public void setChara2_lv(int chara2_lv)
	{
		this.chara_lv2 = chara2_lv;
	}

	public int getChara3_lv()
	{
		int lv = chara_lv3;
		if(lv==0) lv = chara_lv3 = getLevel(uc3_uid, chara_lv3);
		return lv;
	}

	public void setChara3_lv(int chara3_lv)
	{
		this.chara_lv3 = chara3_lv;
	}

	public int getChara4_lv()
	{
		int lv = chara_lv4;
		if(lv==0) lv = chara_lv4 = getLevel(uc4_uid, chara_lv4);
		return lv;
	}

	public void setChara4_lv(int chara4_lv)
	{
		this.chara_lv4 = chara4_lv;
	}

	public int getChara5_lv()
	{
		int lv = chara_lv5;
		if(lv==0) lv = chara_lv5 = getLevel(uc5_uid, chara_lv5);
		return lv;
	}

	public void setChara5_lv(int chara5_lv)
	{
		this.chara_lv5 = chara5_lv;
	}

	/**
	 * Index-based level setter, used by resetCharacterParams and setChara_get_exp_param. Writing 0
	 * re-arms the lazy lookup in the getChara*_lv getters.
	 */
	private void setChara_lv(int index, int lv)
	{
		switch(index){
			case 0: setChara1_lv(lv); break;
			case 1: setChara2_lv(lv); break;
			case 2: setChara3_lv(lv); break;
			case 3: setChara4_lv(lv); break;
			case 4: setChara5_lv(lv); break;
		}
	}
	public void resetCharacterParams()
	{
		// Clearing each level to 0 and each equipment list to null makes the next getter call
		// resolve them again from the current user data.
		for(int i=0; i<MAX_CHARACTER_NUM; i++){
			setChara_lv(i, 0);
			setChara_equip_ids(i, null);
		}
	}
	public int getUser_exp()
	{
		return user_exp;
	}

	public void setUser_exp(int user_exp)
	{
		this.user_exp = user_exp;
	}
	public int getChanged_friend_chara_lv()
	{
		return changed_friend_chara_lv;
	}

	public void setChanged_friend_chara_lv(int changed_friend_chara_lv)
	{
		this.changed_friend_chara_lv = changed_friend_chara_lv;
	}
	/**
	 * @return friend_skill_id
	 */
	public int getFriend_skill_id() {
		return friend_skill_id;
	}

	/**
	 * @param friendSkillId セットする friend_skill_id
	 */
	public void setFriend_skill_id(int friendSkillId) {
		friend_skill_id = friendSkillId;
	}

	/**
	 * @return friend_skill_level
	 */
	public int getFriend_skill_level() {
		return friend_skill_level;
	}

	/**
	 * @param friendSkillLevel セットする friend_skill_level
	 */
	public void setFriend_skill_level(int friendSkillLevel) {
		friend_skill_level = friendSkillLevel;
	}

	/**
	 * @return friend_equip_item_ids
	 */
	public ArrayList<Integer> getFriend_equip_item_ids() {
		// Migrates the legacy single id into the list on read. Example: with friend_equip_item_id
		// 12 and a null list, the field becomes a new list [12] and the single id is cleared to 0.
		// The cleared id keeps a second call from adding 12 again.
		ArrayList<Integer> ids = friend_equip_item_ids;
		if(friend_equip_item_id!=0){
			// A new list replaces EMPTY_IDS so that the add does not change the shared empty list
			// used by every log.
			if(ids==null || ids==EMPTY_IDS) ids = friend_equip_item_ids = new ArrayList<Integer>();
			ids.add(friend_equip_item_id);
			friend_equip_item_id=0;
		}
		// When nothing is stored, the shared EMPTY_IDS is returned but not saved, so the field
		// stays null.
		if (ids == null) ids = EMPTY_IDS;
		return ids;
	}
	public boolean isFriendEquipped()
	{
		// Goes through the getter, so calling this also performs the legacy-id migration.
		return !getFriend_equip_item_ids().isEmpty();
	}

	/**
	 * @param friendEquipItemIds セットする friend_equip_item_ids
	 */
	public void setFriend_equip_item_ids(ArrayList<Integer> friendEquipItemIds) {
		friend_equip_item_ids = friendEquipItemIds;
	}
	public int getFriend_luck()
	{
		return friend_luck;
	}

	public void setFriend_luck(int friend_luck)
	{
		this.friend_luck = friend_luck;
	}
	public int getChanged_frame_number()
	{
		return changed_frame_number;
	}

	public void setChanged_frame_number(int changed_frame_number)
	{
		this.changed_frame_number = changed_frame_number;
	}
	public ArrayList<Integer> getChara_equip_ids1()
	{
		ArrayList<Integer> equip_ids = chara_equip_ids1;
		// The result is cached in the field only while it is null. A list set through
		// setChara_equip_ids1, or an earlier lookup result including EMPTY_IDS, is returned
		// without another lookup.
		if (equip_ids == null) equip_ids = chara_equip_ids1 = getEquipItemIds(uc1_uid, equip_ids, chara_equip_id1);
		return equip_ids;
	}

	public void setChara_equip_ids1(ArrayList<Integer> chara_equip_ids1)
	{
		this.chara_equip_ids1 = chara_equip_ids1;
	}

	public ArrayList<Integer> getChara_equip_ids2()
	{
		ArrayList<Integer> equip_ids = chara_equip_ids2;
		if (equip_ids == null) equip_ids = chara_equip_ids2 = getEquipItemIds(uc2_uid, equip_ids, chara_equip_id2);
		return equip_ids;
	}

	public void setChara_equip_ids2(ArrayList<Integer> chara_equip_ids2)
	{
		this.chara_equip_ids2 = chara_equip_ids2;
	}

	public ArrayList<Integer> getChara_equip_ids3()
	{
		ArrayList<Integer> equip_ids = chara_equip_ids3;
		if (equip_ids == null) equip_ids = chara_equip_ids3 = getEquipItemIds(uc3_uid, equip_ids, chara_equip_id3);
		return equip_ids;
	}

	public void setChara_equip_ids3(ArrayList<Integer> chara_equip_ids3)
	{
		this.chara_equip_ids3 = chara_equip_ids3;
	}

	public ArrayList<Integer> getChara_equip_ids4()
	{
		ArrayList<Integer> equip_ids = chara_equip_ids4;
		if (equip_ids == null) equip_ids = chara_equip_ids4 = getEquipItemIds(uc4_uid, equip_ids, chara_equip_id4);
		return equip_ids;
	}

	public void setChara_equip_ids4(ArrayList<Integer> chara_equip_ids4)
	{
		this.chara_equip_ids4 = chara_equip_ids4;
	}

	public ArrayList<Integer> getChara_equip_ids5()
	{
		ArrayList<Integer> equip_ids = chara_equip_ids5;
		if (equip_ids == null) equip_ids = chara_equip_ids5 = getEquipItemIds(uc5_uid, equip_ids, chara_equip_id5);
		return equip_ids;
	}

	public void setChara_equip_ids5(ArrayList<Integer> chara_equip_ids5)
	{
		this.chara_equip_ids5 = chara_equip_ids5;
	}
	/**
	 * Dispatches slot 0 to 4 to the lazy per-slot getters, so each call may trigger the lookup and
	 * caching. Any other index gets EMPTY_IDS.
	 */
	public ArrayList<Integer> getChara_equip_ids(int index)
	{
		ArrayList<Integer> chara_equip_ids;
		switch(index)
		{
			case 0:chara_equip_ids = getChara_equip_ids1();break;
			case 1:chara_equip_ids = getChara_equip_ids2();break;
			case 2:chara_equip_ids = getChara_equip_ids3();break;
			case 3:chara_equip_ids = getChara_equip_ids4();break;
			case 4:chara_equip_ids = getChara_equip_ids5();break;
			default:
				chara_equip_ids = EMPTY_IDS;
		}
		return chara_equip_ids;
	}

	public void setChara_equip_ids(int index,ArrayList<Integer> chara_equip_ids)
	{
		switch(index)
		{
			case 0:setChara_equip_ids1(chara_equip_ids);break;
			case 1:setChara_equip_ids2(chara_equip_ids);break;
			case 2:setChara_equip_ids3(chara_equip_ids);break;
			case 3:setChara_equip_ids4(chara_equip_ids);break;
			case 4:setChara_equip_ids5(chara_equip_ids);break;
		}
	}
	public boolean isCharaEquipped(int index)
	{
		// Depends on getChara_equip_ids returning a list. Out-of-range indices report false
		// because they get EMPTY_IDS.
		return !getChara_equip_ids(index).isEmpty();
	}
	public int getChara_exp1()
	{
		return chara_exp1;
	}

	public void setChara_exp1(int chara_exp1)
	{
		this.chara_exp1 = chara_exp1;
	}

	public int getChara_exp2()
	{
		return chara_exp2;
	}

	public void setChara_exp2(int chara_exp2)
	{
		this.chara_exp2 = chara_exp2;
	}

	public int getChara_exp3()
	{
		return chara_exp3;
	}

	public void setChara_exp3(int chara_exp3)
	{
		this.chara_exp3 = chara_exp3;
	}

	public int getChara_exp4()
	{
		return chara_exp4;
	}

	public void setChara_exp4(int chara_exp4)
	{
		this.chara_exp4 = chara_exp4;
	}

	public int getChara_exp5()
	{
		return chara_exp5;
	}

	public void setChara_exp5(int chara_exp5)
	{
		this.chara_exp5 = chara_exp5;
	}

	private void setChara_exp(int index, int exp)
	{
		switch(index){
			case 0: setChara_exp1(exp); break;
			case 1: setChara_exp2(exp); break;
			case 2: setChara_exp3(exp); break;
			case 3: setChara_exp4(exp); break;
			case 4: setChara_exp5(exp); break;
		}
	}
	public int getChara_get_exp1()
	{
		return chara_get_exp1;
	}

	public void setChara_get_exp1(int chara_get_exp1)
	{
		this.chara_get_exp1 = chara_get_exp1;
	}

	public int getChara_get_exp2()
	{
		return chara_get_exp2;
	}

	public void setChara_get_exp2(int chara_get_exp2)
	{
		this.chara_get_exp2 = chara_get_exp2;
	}

	public int getChara_get_exp3()
	{
		return chara_get_exp3;
	}

	public void setChara_get_exp3(int chara_get_exp3)
	{
		this.chara_get_exp3 = chara_get_exp3;
	}

	public int getChara_get_exp4()
	{
		return chara_get_exp4;
	}

	public void setChara_get_exp4(int chara_get_exp4)
	{
		this.chara_get_exp4 = chara_get_exp4;
	}

	public int getChara_get_exp5()
	{
		return chara_get_exp5;
	}

	public void setChara_get_exp5(int chara_get_exp5)
	{
		this.chara_get_exp5 = chara_get_exp5;
	}

	private void setChara_get_exp(int index, int get_exp)
	{
		switch(index){
			case 0: setChara_get_exp1(get_exp); break;
			case 1: setChara_get_exp2(get_exp); break;
			case 2: setChara_get_exp3(get_exp); break;
			case 3: setChara_get_exp4(get_exp); break;
			case 4: setChara_get_exp5(get_exp); break;
		}
	}
	public int getChara_lv_after1()
	{
		return chara_lv_after1;
	}

	public void setChara_lv_after1(int chara_lv_after1)
	{
		this.chara_lv_after1 = chara_lv_after1;
	}

	public int getChara_lv_after2()
	{
		return chara_lv_after2;
	}

	public void setChara_lv_after2(int chara_lv_after2)
	{
		this.chara_lv_after2 = chara_lv_after2;
	}

	public int getChara_lv_after3()
	{
		return chara_lv_after3;
	}

	public void setChara_lv_after3(int chara_lv_after3)
	{
		this.chara_lv_after3 = chara_lv_after3;
	}

	public int getChara_lv_after4()
	{
		return chara_lv_after4;
	}

	public void setChara_lv_after4(int chara_lv_after4)
	{
		this.chara_lv_after4 = chara_lv_after4;
	}

	public int getChara_lv_after5()
	{
		return chara_lv_after5;
	}

	public void setChara_lv_after5(int chara_lv_after5)
	{
		this.chara_lv_after5 = chara_lv_after5;
	}

	private void setChara_lv_after(int index, int lv_after)
	{
		switch(index){
			case 0: setChara_lv_after1(lv_after); break;
			case 1: setChara_lv_after2(lv_after); break;
			case 2: setChara_lv_after3(lv_after); break;
			case 3: setChara_lv_after4(lv_after); break;
			case 4: setChara_lv_after5(lv_after); break;
		}
	}
	/**
	 * Records experience results for the team member whose user-character uid equals chara_uid.
	 * The slot is found by scanning uc1_uid to uc5_uid in order. The first match wins, so a
	 * chara_uid of 0 would match the first empty slot.
	 */
	public void setChara_get_exp_param(long chara_uid, int get_exp, int exp_after, int lv_before, int lv_after)
	{
		// Snapshot of the five slot uids in slot order. The loop index is the slot index that the
		// private setters expect.
		final long [] TEAM_MEMBER_TBL = new long [] {
				uc1_uid,
				uc2_uid,
				uc3_uid,
				uc4_uid,
				uc5_uid
		};

		int update_index = -1;
		for(int i=0, size=TEAM_MEMBER_TBL.length; i<size; i++) {
			long uid = TEAM_MEMBER_TBL[i];
			if( uid==chara_uid ) {
				update_index = i;
				break;
			}
		}
		// When no slot matches, nothing is written and the call has no effect.
		if(update_index>=0){
			setChara_get_exp(update_index, get_exp);
			setChara_exp(update_index, exp_after);
			// Stores lv_before as the slot's level. A nonzero value stops the lazy level lookup,
			// while 0 makes the getter look the level up again.
			setChara_lv(update_index, lv_before);
			setChara_lv_after(update_index, lv_after);
		}
	}
	/**
	 * @return chara_state1
	 */
	public int getChara_state1() {
		return chara_state1;
	}

	/**
	 * @param charaState1 セットする chara_state1
	 */
	public void setChara_state1(int charaState1) {
		chara_state1 = charaState1;
	}

	/**
	 * @return chara_state2
	 */
	public int getChara_state2() {
		return chara_state2;
	}

	/**
	 * @param charaState2 セットする chara_state2
	 */
	public void setChara_state2(int charaState2) {
		chara_state2 = charaState2;
	}

	/**
	 * @return chara_state3
	 */
	public int getChara_state3() {
		return chara_state3;
	}

	/**
	 * @param charaState3 セットする chara_state3
	 */
	public void setChara_state3(int charaState3) {
		chara_state3 = charaState3;
	}

	/**
	 * @return chara_state4
	 */
	public int getChara_state4() {
		return chara_state4;
	}

	/**
	 * @param charaState4 セットする chara_state4
	 */
	public void setChara_state4(int charaState4) {
		chara_state4 = charaState4;
	}

	/**
	 * @return chara_state5
	 */
	public int getChara_state5() {
		return chara_state5;
	}

	/**
	 * @param charaState5 セットする chara_state5
	 */
	public void setChara_state5(int charaState5) {
		chara_state5 = charaState5;
	}
	public void setChara_state(int index, int state)
	{
		// Indices outside 0 to 4 are ignored, matching setUc_uid.
		switch (index) {
			case 0:
				setChara_state1(state);
				break;
			case 1:
				setChara_state2(state);
				break;
			case 2:
				setChara_state3(state);
				break;
			case 3:
				setChara_state4(state);
				break;
			case 4:
				setChara_state5(state);
				break;
		}
	}
	public int getChara_state(int index)
	{
		int chara_state;
		// Out-of-range indices return 0, which equals CHARA_STATE_NONE.
		switch (index) {
			case 0:
				chara_state = getChara_state1();
				break;
			case 1:
				chara_state = getChara_state2();
				break;
			case 2:
				chara_state = getChara_state3();
				break;
			case 3:
				chara_state = getChara_state4();
				break;
			case 4:
				chara_state = getChara_state5();
				break;
			default:
				chara_state = 0;
		}
		return chara_state;
	}
	public boolean isCharaDuelLose(int index)
	{
		// Two ways to count as a duel loss: the slot's stored state, or the first slot having no
		// uid in a non-backup log. Example: index 0, uc1_uid 0, not a backup gives true even while
		// chara_state1 is CHARA_STATE_NONE.
		return	getChara_state(index)==CHARA_STATE_DUEL_LOSE ||
					//先頭武将のuidが無い場合も敗北扱い（バックアップは除く）
					(index==0 && getUc1_uid()==0 && !IsBackup());
	}
	/**
	 * 遠征が終了した状態かどうか
	 */
	public boolean isSortieEnd()
	{
		boolean result;
		// Only these six state codes count as ended. Any other value, including the default 0,
		// counts as still running.
		switch(state)
		{
			case 1:
			case 2:
			case 5:
			case 6:
			case 7:
			case 9:
				result = true;
				break;
			default:
				result = false;
		}
		return result;
	}
	/**
	 * 遠征が無効な状態で終了したかどうか
	 */
	public boolean isSortieInvalid()
	{
		boolean result;
		// The codes 7 and 9 are a subset of those in isSortieEnd, so an invalid expedition also
		// reports as ended.
		switch(state)
		{
			case 7:
			case 9:
				result = true;
				break;
			default:
				result = false;
		}
		return result;
	}
	public int getClear_rank()
	{
		return clear_rank;
	}

	public void setClear_rank(int clear_rank)
	{
		this.clear_rank = clear_rank;
	}

	public long getLastup_time()
	{
		return lastup_time;
	}

	public void setLastup_time(long lastup_time)
	{
		this.lastup_time = lastup_time;
	}

	public int getIs_super_sortie()
	{
		return this.is_super_sortie;
	}

	public boolean isSuperSortie()
	{
		// Only the exact value 1 counts as a super expedition. Any other stored integer is false.
		return this.is_super_sortie == 1;
	}

	public void setIsSuperSortie(int is_super_sortie)
	{
		this.is_super_sortie = is_super_sortie;
	}

	public int getUse_ticket_count()
	{
		return use_ticket_count;
	}

	/**
	 * Private, so within this class only update sets the ticket count.
	 */
	private void setUse_ticket_count(int use_ticket_count)
	{
		this.use_ticket_count = use_ticket_count;
	}

	/**
	 * 遠征が終了するまでの残り時間を取得する。
	 * @return 残り時間（分）
	 */
	public int getRestDay(){
		// Uses the server time from UserManager, not the device clock, as the current time.
		return getRestDay( UserManager.getInstance().getServerTime() );
	}

	/**
	 * 遠征が終了するまでの残り時間を取得する。
	 * @return 残り時間（分）
	 */
	public int getRestDay(long current_time)
	{
		int rest_min = 0;
		// Once an end time is recorded the remaining time is 0, whatever the start and return
		// times say.
		if (getEnd_time() != null) {
			rest_min = 0;
		} else {
			// These getters substitute the current device time when a value is unset, so both
			// strings are non-null here.
			String str_start = getStart_time();
			String str_return = getReturn_time();
			if (str_start != null && str_return != null) {
				long tm_start = Utility.getTime(str_start);
				// Counting starts at the later of now and the start time. Example: a start of
				// 10:00, a return of 12:00 and a current time of 09:00 give 120 minutes, not 180.
				long tm_from = current_time < tm_start ? tm_start : current_time;
				long tm_return = Utility.getTime(str_return);
				long rest = tm_return - tm_from;
				// Rounds partial minutes up, treating the times as milliseconds. Example: 59
				// minutes 30 seconds left (3,570,000 ms) gives 60. After the return time the
				// negative result is clamped to 0.
				rest_min = (int)Math.ceil((double)rest / 60000);
				if (rest_min < 0) rest_min = 0;
			}
		}
		return rest_min;
	}
	public int getTeamMemberCount(){
		int count = 0;
		// A local copy, so the friend substitution below never changes the stored uids.
		final long [] TEAM_MEMBER_TBL = new long [] {
			uc1_uid,
			uc2_uid,
			uc3_uid,
			uc4_uid,
			uc5_uid
		};
		// A changed_frame_number of 1 to 5 names the swapped slot. The friend's character id takes
		// that slot's place. Example: uids {11, 12, 0, 0, 0}, frame 3 and friend id 99 give {11,
		// 12, 99, 0, 0}, a count of 3. Values above 5 fall outside the table.
		if (changed_frame_number>0){
			int id = changed_frame_number-1;
			TEAM_MEMBER_TBL[id]=changed_friend_chara_id;
		}
		for (long uid: TEAM_MEMBER_TBL) {
			// Only positive ids count, so empty slots (0) are skipped.
			if (0<uid)
				count++;
		}  // for
		return count;
	}
	public int getSupport_count() {
		return support_count;
	}

	public void setSupport_count(int support_count) {
		this.support_count = support_count;
	}
	/**
	 * Copies identity, times, state, swap and friend data, counters, slot uids and flags from log.
	 * Per-slot levels, ids, experience, equipment and states, user_exp, clear_rank, lastup_time
	 * and version are left as they were. The levels and equipment keep whatever they cached.
	 */
	public void update(EventLog0 log){
		this.setId(log.getId());
		this.setField_id(log.getField_id());
		// Copies through the getters, so a source with no start or return time gives this log the
		// current device time as a concrete value, not null.
		this.setStart_time(log.getStart_time());
		this.setReturn_time(log.getReturn_time());
		this.setEnd_time(log.getEnd_time());
		this.setState(log.getState());
		this.setChanged_frame_number(log.getChanged_frame_number());
		this.setChanged_user_chara_id(log.getChanged_user_chara_id());
		this.setChanged_friend_chara_id(log.getChanged_friend_chara_id());
		this.setChanged_friend_chara_lv(log.getChanged_friend_chara_lv());
		this.setFriend_skill_id(log.getFriend_skill_id());
		this.setFriend_skill_level(log.getFriend_skill_level());
		// The getter may first migrate the source's single friend item id. The list object,
		// possibly the shared EMPTY_IDS, is then stored here as the same reference, so both logs
		// hold one list.
		this.setFriend_equip_item_ids(log.getFriend_equip_item_ids());
		this.setFriend_luck(log.getFriend_luck());
		this.setFriend_code(log.getFriend_code());
		this.setFriend_state(log.getFriend_state());
		this.setContinue_count(log.getContinue_count());
		this.setSupport_count(log.getSupport_count());
		this.setUse_ticket_count(log.getUse_ticket_count());
		this.setUc1_uid(log.getUc1_uid());
		this.setUc2_uid(log.getUc2_uid());
		this.setUc3_uid(log.getUc3_uid());
		this.setUc4_uid(log.getUc4_uid());
		this.setUc5_uid(log.getUc5_uid());
		this.setDay_count(log.getDay_count());
		this.setArmy_count(log.getArmy_count());
		this.setProv_count(log.getProv_count());
		this.setIsBackup(log.IsBackup());
		this.setIsProtect(log.IsProtect());
		this.setIsSuperSortie(log.getIs_super_sortie());
	}
	//dbg
	public String dbgString(){
		// Returns an empty string regardless of the log's contents.
		String result="";
		return result;
	}
}
