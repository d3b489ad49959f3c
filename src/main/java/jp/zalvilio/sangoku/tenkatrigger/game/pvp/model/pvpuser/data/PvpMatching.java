/*
 * Holds one ranked-match record against a rival: the rival's identity, the target city, up to five
 * character slots (character, level, skill, skill level, luck, equipment), spy results, and battle
 * status. Slots are written with a 1-based slot number through setCharacter_status and read back
 * with 0-based indexes, either singly or as five-element arrays, and getPvpUnitArray turns the
 * occupied slots into battle units. City and first-slot character master data are looked up lazily
 * through MasterManager and cached, with a reload whenever the stored id no longer matches the
 * cached entry. The status field drives the battle-state checks, and receive_date together with
 * STATUS_IN_BATTLE decides when a result can be collected.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpUnit;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;

/**
 * 覇権マッチ
 */
public class PvpMatching extends PvpUserObject {

	/**
	 * Number of character slots that getPvpUnitArray scans; it matches the five numbered field
	 * groups and the 0..4 index range of the per-index getters.
	 */
	private static final int CHARA_NUM_MAX = 5;
	/**
	 * A single shared list returned for every slot whose equipment list is null or whose index is
	 * out of range, so callers never receive null. The same instance is returned every time.
	 */
	private static final ArrayList<Integer> EMPTY_IDS = new ArrayList<Integer>();

	/**
	 * Values of the status field: 0 no battle, 1 in battle, 2 revenge battle, 3 won, 4 lost.
	 * isInBattle checks only 1, so a revenge battle (2) is not counted as in battle. isBattleEnd
	 * checks 3 and 4.
	 */
	public static final int  STATUS_NO_BATTLE = 0;
	public static final int  STATUS_IN_BATTLE = 1;
	public static final int  STATUS_IN_REVENGE_BATTLE = 2;
	public static final int  STATUS_WON = 3;
	public static final int  STATUS_LOSE = 4;


	public static final String TAG = PvpMatching.class.getSimpleName();

	private long matching_id;
	private int user_id, rival_user_id;
	private String rival_user_name;
	private int rival_user_level;
	private int rival_user_pvp_rank;

	/**
	 * Read one character per slot by getSpyEffectValue, so the character at position i belongs to
	 * slot index i.
	 */
	private String spy_effect;  // スパイ 成功（小）1　成功（中）2　成功（大）3
	private int spy_count; // スパイ 回数
	private int city_id;
	private int city_group_id;
	/**
	 * Slot n of each numbered group (id, level, skill, skill level, luck, equipment) describes the
	 * same character. An id of 0 or below marks an empty slot that getPvpUnitArray skips.
	 */
	private int user_chara_id1, user_chara_id2, user_chara_id3, user_chara_id4, user_chara_id5;
	private int user_chara_level1, user_chara_level2, user_chara_level3, user_chara_level4, user_chara_level5;
	private int skill_id1, skill_id2, skill_id3, skill_id4, skill_id5;
	private int skill_level1, skill_level2, skill_level3, skill_level4, skill_level5;
	private ArrayList<Integer> equip_item_ids1;
	private ArrayList<Integer> equip_item_ids2;
	private ArrayList<Integer> equip_item_ids3;
	private ArrayList<Integer> equip_item_ids4;
	private ArrayList<Integer> equip_item_ids5;
	private int luck1, luck2, luck3, luck4, luck5; // 運
	private int strategy_id1;
	private int defense_count;
	private int endurance;
	private int get_coin;	// 獲得コイン
	private int status;		// 戦闘の状態 (0=戦闘なし 1=戦闘中 2=報復戦 3=勝ち 4=負け)
	private long battle_id;
	private int rare_flag;
	private boolean is_protect;
	private String receive_date;
	private boolean is_backup;



	// getter
	public int getLuck1() { return luck1; }
	// setter
	public void setLuck1(int luck1) { this.luck1 = luck1; }
	// getter
	public int getLuck2() { return luck2; }
	// setter
	public void setLuck2(int luck2) { this.luck2 = luck2; }
	// getter
	public int getLuck3() { return luck3; }
	// setter
	public void setLuck3(int luck3) { this.luck3 = luck3; }
	// getter
	public int getLuck4() { return luck4; }
	// setter
	public void setLuck4(int luck4) { this.luck4 = luck4; }
	// getter
	public int getLuck5() { return luck5; }
	// setter
	public void setLuck5(int luck5) { this.luck5 = luck5; }

	// getter
	public int getRare_flag() { return rare_flag; }
	// setter
	public void setRare_flag(int rare_flag) { this.rare_flag = rare_flag; }

	// getter
	public long getMatching_id() { return matching_id; }
	// setter
	public void setMatching_id(long matching_id) { this.matching_id = matching_id; }

	// getter
	public int getUser_id() { return user_id; }
	// setter
	public void setUser_id(int user_id) { this.user_id = user_id; }

	// getter
	public int getRival_user_id() { return rival_user_id; }
	// setter
	public void setRival_user_id(int rival_user_id) { this.rival_user_id = rival_user_id; }

	// getter
	public String getRival_user_name() { return rival_user_name; }
	// setter
	public void setRival_user_name(String rival_user_name) { this.rival_user_name = rival_user_name; }

	// getter
	public int getRival_user_level() { return rival_user_level; }
	// setter
	public void setRival_user_level(int rival_user_level) { this.rival_user_level = rival_user_level; }

	// getter
	public int getRival_user_pvp_rank() { return rival_user_pvp_rank; }
	// setter
	public void setRival_user_pvp_rank(int rival_user_pvp_rank) { this.rival_user_pvp_rank = rival_user_pvp_rank; }

	// getter
	public String getSpy_effect() { return spy_effect; }
	// setter
	public void setSpy_effect(String spy_effect) { this.spy_effect = spy_effect; }

	// getter
	public int getSpy_count() { return spy_count; }
	// setter
	public void setSpy_count(int spy_count) { this.spy_count = spy_count; }

	// getter
	public int getCity_id() { return city_id; }
	// setter
	public void setCity_id(int city_id) { this.city_id = city_id; }

	// getter
	public int getCity_group_id() { return city_group_id; }
	// setter
	public void setCity_group_id(int city_group_id) { this.city_group_id = city_group_id; }

	// getter
	public int getUser_chara_id1() { return user_chara_id1; }
	// setter
	public void setUser_chara_id1(int user_chara_id1) { this.user_chara_id1 = user_chara_id1; }

	// getter
	public int getUser_chara_id2() { return user_chara_id2; }
	// setter
	public void setUser_chara_id2(int user_chara_id2) { this.user_chara_id2 = user_chara_id2; }

	// getter
	public int getUser_chara_id3() { return user_chara_id3; }
	// setter
	public void setUser_chara_id3(int user_chara_id3) { this.user_chara_id3 = user_chara_id3; }

	// getter
	public int getUser_chara_id4() { return user_chara_id4; }
	// setter
	public void setUser_chara_id4(int user_chara_id4) { this.user_chara_id4 = user_chara_id4; }

	// getter
	public int getUser_chara_id5() { return user_chara_id5; }
	// setter
	public void setUser_chara_id5(int user_chara_id5) { this.user_chara_id5 = user_chara_id5; }

	// getter
	public int getUser_chara_level1() { return user_chara_level1; }
	// setter
	public void setUser_chara_level1(int user_chara_level1) { this.user_chara_level1 = user_chara_level1; }

	// getter
	public int getUser_chara_level2() { return user_chara_level2; }
	// setter
	public void setUser_chara_level2(int user_chara_level2) { this.user_chara_level2 = user_chara_level2; }

	// getter
	public int getUser_chara_level3() { return user_chara_level3; }
	// setter
	public void setUser_chara_level3(int user_chara_level3) { this.user_chara_level3 = user_chara_level3; }

	// getter
	public int getUser_chara_level4() { return user_chara_level4; }
	// setter
	public void setUser_chara_level4(int user_chara_level4) { this.user_chara_level4 = user_chara_level4; }

	// getter
	public int getUser_chara_level5() { return user_chara_level5; }
	// setter
	public void setUser_chara_level5(int user_chara_level5) { this.user_chara_level5 = user_chara_level5; }

	// getter
	public int getSkill_id1() { return skill_id1; }
	// setter
	public void setSkill_id1(int skill_id1) { this.skill_id1 = skill_id1; }

	// getter
	public int getSkill_id2() { return skill_id2; }
	// setter
	public void setSkill_id2(int skill_id2) { this.skill_id2 = skill_id2; }

	// getter
	public int getSkill_id3() { return skill_id3; }
	// setter
	public void setSkill_id3(int skill_id3) { this.skill_id3 = skill_id3; }

	// getter
	public int getSkill_id4() { return skill_id4; }
	// setter
	public void setSkill_id4(int skill_id4) { this.skill_id4 = skill_id4; }

	// getter
	public int getSkill_id5() { return skill_id5; }
	// setter
	public void setSkill_id5(int skill_id5) { this.skill_id5 = skill_id5; }

	// getter
	public int getSkill_level1() { return skill_level1; }
	// setter
	public void setSkill_level1(int skill_level1) { this.skill_level1 = skill_level1; }

	// getter
	public int getSkill_level2() { return skill_level2; }
	// setter
	public void setSkill_level2(int skill_level2) { this.skill_level2 = skill_level2; }

	// getter
	public int getSkill_level3() { return skill_level3; }
	// setter
	public void setSkill_level3(int skill_level3) { this.skill_level3 = skill_level3; }

	// getter
	public int getSkill_level4() { return skill_level4; }
	// setter
	public void setSkill_level4(int skill_level4) { this.skill_level4 = skill_level4; }

	// getter
	public int getSkill_level5() { return skill_level5; }
	// setter
	public void setSkill_level5(int skill_level5) { this.skill_level5 = skill_level5; }

	// getter
	private ArrayList<Integer> getEquip_item_ids1() {
		// Each of the five private equipment getters swaps a null list for EMPTY_IDS. This lets
		// isEquipped and the unit builder call isEmpty or pass the list on without null checks.
		return equip_item_ids1 != null
			? equip_item_ids1
			: EMPTY_IDS;
	}
	// setter
	public void setEquip_item_ids1(ArrayList<Integer> equip_item_ids1) {
		this.equip_item_ids1 = equip_item_ids1;
	}
	// getter
	private ArrayList<Integer> getEquip_item_ids2() {
		return equip_item_ids2 != null
			? equip_item_ids2
			: EMPTY_IDS;
	}
	// setter
	public void setEquip_item_ids2(ArrayList<Integer> equip_item_ids2) {
		this.equip_item_ids2 = equip_item_ids2;
	}
	// getter
	private ArrayList<Integer> getEquip_item_ids3() {
		return equip_item_ids3 != null
			? equip_item_ids3
			: EMPTY_IDS;
	}
	// setter
	public void setEquip_item_ids3(ArrayList<Integer> equip_item_ids3) {
		this.equip_item_ids3 = equip_item_ids3;
	}
	// getter
	private ArrayList<Integer> getEquip_item_ids4() {
		return equip_item_ids4 != null
			? equip_item_ids4
			: EMPTY_IDS;
	}
	// setter
	public void setEquip_item_ids4(ArrayList<Integer> equip_item_ids4) {
		this.equip_item_ids4 = equip_item_ids4;
	}
	// getter
	private ArrayList<Integer> getEquip_item_ids5() {
		return equip_item_ids5 != null
			? equip_item_ids5
			: EMPTY_IDS;
	}
	// setter
	public void setEquip_item_ids5(ArrayList<Integer> equip_item_ids5) {
		this.equip_item_ids5 = equip_item_ids5;
	}


	// getter
	public int getStrategy_id1() { return strategy_id1; }
	// setter
	public void setStrategy_id1(int strategy_id1) { this.strategy_id1 = strategy_id1; }

	// getter
	public int getDefense_count() { return defense_count; }
	// setter
	public void setDefense_count(int defense_count) { this.defense_count = defense_count; }

	// getter
	public int getEndurance() { return endurance; }
	// setter
	public void setEndurance(int endurance) { this.endurance = endurance; }

	// getter
	public int getGet_coin() { return get_coin; }
	// setter
	public void setGet_coin(int get_coin) { this.get_coin = get_coin; }

	// getter
	public int getStatus() { return status; }
	// setter
	public void setStatus(int status) { this.status = status; }

	// getter
	public long getBattle_id() { return battle_id; }
	// setter
	public void setBattle_id(long battle_id) { this.battle_id = battle_id; }

	// getter
	public boolean IsProtect() { return is_protect; }
	// setter
	public void setIsProtect(boolean is_protect) { this.is_protect = is_protect; }
	// getter
	public boolean IsBackup() { return is_backup; }
	// setter
	public void setIsBackup(boolean is_backup) { this.is_backup = is_backup; }

	// getter
	public String getReceive_date() { return receive_date; }
	// setter
	public void setReceive_date(String receive_date) { this.receive_date = receive_date; }

	/**
	 * 部隊のステータスを設定
	 * @param slot
	 * @param chr_id
	 * @param chr_lv
	 * @param skill_id
	 * @param skill_lv
	 * @param chara_luck
	 * @param equ_ids
	 */
	public void setCharacter_status(int slot
		, int chr_id
		, int chr_lv
		, int skill_id
		, int skill_lv
		, int chara_luck
		, ArrayList<Integer> equ_ids
	) {
		// Slot numbers here run from 1 to 5, unlike the 0-based index getters. Any other value
		// matches no case, so the call changes nothing. The equipment list is stored as the given
		// reference, and null is allowed because the getters replace it with EMPTY_IDS.
		switch (slot) {
		case 1:
			user_chara_id1 		= chr_id;
			user_chara_level1 	= chr_lv;
			skill_id1			= skill_id;
			skill_level1		= skill_lv;
			luck1 				= chara_luck;
			equip_item_ids1		= equ_ids;
			break;
		case 2:
			user_chara_id2 		= chr_id;
			user_chara_level2 	= chr_lv;
			skill_id2			= skill_id;
			skill_level2		= skill_lv;
			luck2 				= chara_luck;
			equip_item_ids2		= equ_ids;
			break;
		case 3:
			user_chara_id3 		= chr_id;
			user_chara_level3 	= chr_lv;
			skill_id3			= skill_id;
			skill_level3		= skill_lv;
			luck3 				= chara_luck;
			equip_item_ids3		= equ_ids;
			break;
		case 4:
			user_chara_id4 		= chr_id;
			user_chara_level4 	= chr_lv;
			skill_id4			= skill_id;
			skill_level4		= skill_lv;
			luck4 				= chara_luck;
			equip_item_ids4		= equ_ids;
			break;
		case 5:
			user_chara_id5 		= chr_id;
			user_chara_level5 	= chr_lv;
			skill_id5			= skill_id;
			skill_level5		= skill_lv;
			luck5 				= chara_luck;
			equip_item_ids5		= equ_ids;
			break;
		}
	}

	/**
	 * 指定番号の装備を取得
	 * @param index
	 * @return
	 */
	public ArrayList<Integer> getEquip_item_ids(int index) {
		ArrayList<Integer> equip_item_ids;
		// Index 0 maps to slot 1 and index 4 to slot 5. Any other index returns EMPTY_IDS, not
		// null and not an exception.
		switch(index) {
		case 0:
			equip_item_ids = getEquip_item_ids1();
			break;
		case 1:
			equip_item_ids = getEquip_item_ids2();
			break;
		case 2:
			equip_item_ids = getEquip_item_ids3();
			break;
		case 3:
			equip_item_ids = getEquip_item_ids4();
			break;
		case 4:
			equip_item_ids = getEquip_item_ids5();
			break;
		default:
			equip_item_ids = EMPTY_IDS;
			break;
		}
		return equip_item_ids;
	}

	/**
	 * 指定スロットの装備の有無
	 * @param index スロット番号(0～)
	 * @return 有無
	 */
	public boolean isEquipped(int index) {
		// True only when the slot's list has at least one entry. A null list or an out-of-range
		// index reaches EMPTY_IDS and gives false.
		return !getEquip_item_ids(index).isEmpty();
	}

	/**
	 * 指定番号の幸運を取得
	 * @param index
	 * @return
	 */
	public int getLuck(int index) {
		// The per-index getters for luck, level, character id, skill id and skill level share this
		// layout: index 0..4 maps to slots 1..5, and any other index returns 0. For example,
		// getLuck(2) returns luck3 and getLuck(5) returns 0.
		int value;
		switch(index) {
		case 0:
			value = luck1;
			break;
		case 1:
			value = luck2;
			break;
		case 2:
			value = luck3;
			break;
		case 3:
			value = luck4;
			break;
		case 4:
			value = luck5;
			break;
		default:
			value = 0;
			break;
		}
		return value;
	}

	/**
	 * 指定番号の武将のレベルを取得
	 * @param index
	 * @return
	 */
	public int getCharacter_level(int index) {
		int value;
		switch(index) {
		case 0:
			value = user_chara_level1;
			break;
		case 1:
			value = user_chara_level2;
			break;
		case 2:
			value = user_chara_level3;
			break;
		case 3:
			value = user_chara_level4;
			break;
		case 4:
			value = user_chara_level5;
			break;
		default:
			value = 0;
			break;
		}
		return value;
	}

	/**
	 * 指定番号の武将IDを取得
	 * @param index
	 * @return
	 */
	public int getCharacter_id(int index) {
		int value;
		switch(index) {
		case 0:
			value = user_chara_id1;
			break;
		case 1:
			value = user_chara_id2;
			break;
		case 2:
			value = user_chara_id3;
			break;
		case 3:
			value = user_chara_id4;
			break;
		case 4:
			value = user_chara_id5;
			break;
		default:
			value = 0;
			break;
		}
		return value;
	}

	/**
	 * 指定番号の武将の計略IDを取得
	 * @param index
	 * @return
	 */
	public int getCharacter_skill_id(int index) {
		int value;
		switch(index) {
		case 0:
			value = skill_id1;
			break;
		case 1:
			value = skill_id2;
			break;
		case 2:
			value = skill_id3;
			break;
		case 3:
			value = skill_id4;
			break;
		case 4:
			value = skill_id5;
			break;
		default:
			value = 0;
			break;
		}
		return value;
	}

	/**
	 * 指定番号の武将の計略レベルを取得
	 * @param index
	 * @return
	 */
	public int getCharacter_skill_level(int index) {
		int value;
		switch(index) {
		case 0:
			value = skill_level1;
			break;
		case 1:
			value = skill_level2;
			break;
		case 2:
			value = skill_level3;
			break;
		case 3:
			value = skill_level4;
			break;
		case 4:
			value = skill_level5;
			break;
		default:
			value = 0;
			break;
		}
		return value;
	}

	/**
	 * 指定番号の副将となる武将 ID を取得.
	 * 
	 * @param index 0, 1, 2, 3 
	 * @return 指定番号の武将 ID 
	 */
	public int getStaff_character_id(int index) {
		// This mapping is shifted by one against the other index getters. Index 0 returns slot 2's
		// id and index 3 returns slot 5's id, so slot 1 is never returned here. Any other index,
		// including 4, gives 0.
		int value;
		switch(index) {
		case 0:
			value = user_chara_id2;
			break;
		case 1:
			value = user_chara_id3;
			break;
		case 2:
			value = user_chara_id4;
			break;
		case 3:
			value = user_chara_id5;
			break;
		default:
			value = 0;
			break;
		}
		return value;
	}

	/**
	 * 武将IDの配列を取得
	 * @return
	 */
	public int[] getCharacter_id_array()	{
		// Each of the array getters builds a new five-element array in slot order 1..5 on every
		// call, so changing the result does not touch this object. Empty slots appear as 0.
		int[] arr = {user_chara_id1, user_chara_id2, user_chara_id3, user_chara_id4, user_chara_id5};
		return arr;
	}

	/**
	 * 武将のLV配列を取得
	 * @return
	 */
	public int[] getCharacter_lv_array()	{
		int[] arr = {user_chara_level1, user_chara_level2, user_chara_level3, user_chara_level4, user_chara_level5};
		return arr;
	}

	/**
	 * 計略IDの配列を取得
	 * @return
	 */
	public int[] getSkill_id_array()		{
		int[] arr = {skill_id1, skill_id2, skill_id3, skill_id4, skill_id5};
		return arr;
	}

	/**
	 * 計略Lvの配列を取得
	 * @return
	 */
	public int[] getSkill_level_array()	{
		int[] arr = {skill_level1, skill_level2, skill_level3, skill_level4, skill_level5};
		return arr;
	}

	/**
	 * 装備の配列を取得
	 * @return
	 */
	public ArrayList<ArrayList<Integer>> getEquip_item_ids_array() {
		// Always holds five entries, one per slot, with EMPTY_IDS in place of null. Unlike
		// getPvpUnitArray, empty character slots are not removed here.
		ArrayList<ArrayList<Integer>> arr = new ArrayList<ArrayList<Integer>>();

		arr.add(getEquip_item_ids(0));
		arr.add(getEquip_item_ids(1));
		arr.add(getEquip_item_ids(2));
		arr.add(getEquip_item_ids(3));
		arr.add(getEquip_item_ids(4));
		return arr;
	}

	/**
	 * 戦闘に対応するユニットの配列を取得
	 * @return
	 */
	public ArrayList<PvpUnit> getPvpUnitArray()	{
		// Builds the battle units in slot order and skips empty slots. For example, ids {10, 0,
		// 12, 0, 0} give two units, from slots 1 and 3.
		final ArrayList<PvpUnit> unit_array = new ArrayList<PvpUnit>();

		for (int i = 0; i < CHARA_NUM_MAX; i++) {
			int chr_id = getCharacter_id(i);

			// An id of 0 or below marks an empty slot, so the unit list can hold anywhere from
			// zero to five entries.
			if (chr_id > 0) {
				int lv = getCharacter_level(i);
				int skid = getCharacter_skill_id(i);
				int sklv = getCharacter_skill_level(i);
				int luck = getLuck(i);
				// The unit gets the stored list reference or EMPTY_IDS, not a copy.
				ArrayList<Integer> equ_ids = getEquip_item_ids(i);
				final PvpUnit unit = new PvpUnit(
					chr_id,
					lv,
					skid,
					sklv,
					luck,
					equ_ids
				);
				unit_array.add(unit);
			}
		}
		return unit_array;
	}

	// 攻撃対象の都市
	private MasterCity city;
	/**
	 * Returned when the master lookup finds no city, so callers of getCity can read level, name
	 * and endurance without a null check.
	 */
	static final MasterCity NULL_MASTER_CITY = new MasterCity();
	public MasterCity getCity() {
		// The cached city is reloaded when nothing is cached yet or when city_id has changed since
		// the last lookup. This keeps the cache matching the current setter value.
		if ((city == null) || (city.getId() != city_id)) {
			city = MasterManager.getInstance().getCity(city_id);
			// On a failed lookup the city field stays null and the default city is returned but
			// not cached, so the next call tries the lookup again.
			if (city == null) {
				return NULL_MASTER_CITY;
			}
		}
		return city;
	}

	public int getCityLv() {
		int level;
		// The city getters read master data only when both city_group_id and city_id are nonzero.
		// Otherwise getCityLv and getCityMaxEndurance return -1, and getCityName and getCityRname
		// return null.
		if ((city_group_id != 0) && (city_id != 0)) {
		    level = getCity().getLevel();
		} else {
			level = -1;
		}
		return level;
	}

	public String getCityName() {
		String name;
		if ((city_group_id != 0) && (city_id != 0)) {
			name = getCity().getName();
		} else {
			name = null;
		}
		return name;
	}

	public String getCityRname() {
		String r_name;
		if ((city_group_id != 0) && (city_id != 0)) {
			r_name = getCity().getR_name();
		} else {
			r_name = null;
		}
		return r_name;
	}

	public int getCityMaxEndurance() {
		int value;
		if ((city_group_id != 0) && (city_id != 0)) {
			value = getCity().getEndurance();
		} else {
			value = -1;
		}
		return value;
	}

	/**
	 * MAXの都市かどうか.
	 *
	 * @return MAXならtrue
	 */
	public boolean isMaxCityLv() {
		boolean isMax = false;
		// The same nonzero-id guard applies here. Because getCityLv returns -1 when no city is
		// set, a missing city always reports false.
		if ((city_group_id != 0) && (city_id != 0)) {
			// A level of 10 or more counts as maximum. Levels 0..9, or a default city whose level
			// is below 10, give false.
			int lv = getCityLv();
			// 都市レベルの上限は10
			if (10 <= lv) {
				isMax = true;
			}
		}
		return isMax;
	}

	/**
	 * Cached master data for the character in slot 1, which this class treats as the vice
	 * character. It is loaded lazily by getViceCharacter.
	 */
	private MasterCharacter vice_character;
	public MasterCharacter getViceCharacter() {
		// The cache is refreshed when empty or when user_chara_id1 no longer matches the cached
		// id, for example after setCharacter_status(1, ...) changes slot 1.
		if ((vice_character == null) || (vice_character.getId() != user_chara_id1)) {
			vice_character = MasterManager.getInstance().getCharacter(user_chara_id1);
			if (vice_character == null) {
				// A missed lookup is replaced with the shared null character, so
				// getViceFollowerCount and other callers always get a non-null object.
				vice_character = MasterCharacter.NULL_MASTER_CHARACTER;
			}
		}
		return vice_character;
	}

	/**
	 * 副将のLvを取得.
	 *
	 * @return 副将のLv
	 */
	public int getViceCharacterLv() {
		// Index 0 is slot 1, the same slot that getViceCharacter resolves, so the level and master
		// data describe the same character.
		return getCharacter_level(0);
	}

	/**
	 * 副将の装備のIDの配列を取得.
	 *
	 * @return 副将の装備のIDの配列
	 */
	public ArrayList<Integer> getViceEquipItemIds() {
		return getEquip_item_ids(0);
	}

	/**
	 * 副将が装備を付けているかどうか.
	 *
	 * @return 装備があればtrue, #getViceEquipItemIds の結果が空の時false.
	 */
	public boolean isViceEquipped() {
		return isEquipped(0);
	}

	/**
	 * 副将の将才から求められる守将数を取得.
	 *
	 * @return 副将の将才から求められる守将数
	 */
	public int getViceFollowerCount() {
		// The rarity comes from the slot 1 character's master data, or from the null character
		// when that lookup fails.
		final int rarity = getViceCharacter().getRarity();
		// Rarity is used directly as the table index, so the table must have an entry for every
		// rarity value that master data can hold, including the null character's value.
		return Tables.VICEROY_FOLLOWER_NUM_TBL[rarity];
	}

	/**
	 * 指定番号スパイ効果を取得
	 * @param index
	 * @return
	 */
	public int getSpyEffectValue(int index) {
		// Reads the digit at position index of spy_effect. For "1030", index 0 gives 1, index 1
		// gives 0, index 2 gives 3, and index 4 is beyond the string and gives 0.
		final String effect = getSpy_effect();
		int value = 0;
		// A null string, a negative index, or an index at or past the string length gives 0, which
		// equals SPY_EFFECT_EMPTY.
		if(
			effect != null
			&& index >= 0
			&& index < effect.length()
		) {
			// The single character is turned into a String and then parsed, so only a digit
			// character parses cleanly. Integer.parseInt throws NumberFormatException for anything
			// else.
			value = Integer.parseInt(String.valueOf(effect.charAt(index)));
		}
		return value;
	}
	/**
	 * These are the numeric values that getSpyEffectValue can return for a digit: 0 for none, 1 to
	 * 3 for levels of success, and 9 for the "exist" marker.
	 */
	static final public int SPY_EFFECT_EMPTY = 0;
	static final public int SPY_EFFECT_NORMAL_SUCCESS = 1;
	static final public int SPY_EFFECT_BIG_SUCCESS	 = 2;
	static final public int SPY_EFFECT_SUPER_SUCCESS	 = 3;
	static final public int SPY_EFFECT_EXIST		 = 9;

	/**
	 * Character forms of the same codes, for comparing raw characters of spy_effect. The int-typed
	 * constants here hold the character code of '0' or '9', not the number 0 or 9.
	 */
	static final public int SPY_EFFECT_EMPTY_CHAR	  = '0';
	static final public char SPY_EFFECT_NORMAL_SUCCESS_CHAR = '1';
	static final public char SPY_EFFECT_BIG_SUCCESS_CHAR	 = '2';
	static final public char SPY_EFFECT_SUPER_SUCCESS_CHAR	 = '3';
	static final public int SPY_EFFECT_EXIST_CHAR			 = '9';

	/**
	 * 指定番号の武将にスパイ効果があるか
	 * @param index
	 * @return
	 */
	public boolean isSpyCharacterExist(int index) {
		// Any nonzero digit counts as present, so 1, 2, 3 and the 9 marker all return true, and an
		// index past the string returns false.
		final int value = getSpyEffectValue(index);
		return (value != SPY_EFFECT_EMPTY);
	}

	/**
	 * 戦闘中か
	 * @return 戦闘中か
	 */
	public boolean isInBattle() {
		return (getStatus() == STATUS_IN_BATTLE);
	}


	/**
	 * 戦闘が処理済みか
	 * @return 処理済みか
	 */
	public boolean isBattleEnd() {
		// Only won (3) and lost (4) count as finished. No battle, in battle and revenge battle all
		// return false.
		final int status = getStatus();
		switch (status) {
		case STATUS_WON:
		case STATUS_LOSE:
			return true;
		default:
			return false;
		}
	}

	/***
	 * 戦闘の結果が受け取れるか
	 * @return 受け取れるか
	 */
	public boolean isBattleReceivable() {
		boolean receivable = false;
		// A result can be collected only while the status is STATUS_IN_BATTLE. Every other status,
		// including revenge battle, returns false before receive_date is checked.
		if (isInBattle()) {
			final String receive = getReceive_date();
			// A null receive_date means no collection time has been set, so the result stays not
			// receivable. Otherwise the outcome depends on Utility.isPast for the stored string.
			if (receive != null) {
				receivable = Utility.isPast(receive);
			}
		}
		return receivable;
	}

	/**
	 * 戦闘の結果 勝利か?。
	 * 
	 * @return 戦闘の結果 勝利か?。->勝ちはtrue
	 */
	public boolean isBattleWin() {
		boolean isWin;
		switch(getStatus()) {
		case STATUS_WON:
			isWin = true;
			break;
		default:
			isWin = false;
			break;
		}
		return isWin;
	}

	/**
	 * 希少兵かどうか.
	 *
	 * @return 希少兵ならtrue
	 */
	public boolean isRareArmy() {
		// Any nonzero rare_flag counts as rare, not only 1.
		return (rare_flag != 0);
	}

}
