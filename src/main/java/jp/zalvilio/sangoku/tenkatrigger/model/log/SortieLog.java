/*
 * Data holder for one sortie record: quest data, field, ordering, acting user, creation date,
 * cost, up to five party slots, and temporary user status and unit objects. The five slots are
 * separate fields that can also be reached by position, and getPartyUnitInfo and
 * getPartyUnit_infos both map slot 1 to index 0 through slot 5 to index 4. Nested QuestData reads
 * the clear rank out of a private Vals holder. PartyUnitInfo derives its equipment list lazily
 * from a single equip_item_id when no list has been set.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.log;

import java.util.ArrayList;

/**
 * 出撃ログを表すクラス.
 */
public class SortieLog {
	private int index;

	// クエストのデータ
	private QuestData quest_data;
	private int field_id;
	//配列順
	private int sortorder;
	//実行者のユーザーID
	private int user_id;
	//実行者のユーザーネーム
	private String user_name;

	//作成日時
	private String create_date;

	private int cost;

	//パーティ
	private PartyUnitInfo party_unit_info1;
	/**
	 * Every party slot starts null and nothing in this class fills one in, so any slot may be
	 * absent.
	 */
	private PartyUnitInfo party_unit_info2;
	private PartyUnitInfo party_unit_info3;
	private PartyUnitInfo party_unit_info4;
	private PartyUnitInfo party_unit_info5;

	private TmpUserStatus user_status;
	private TmpUserUnit user_unit;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public QuestData getQuest_data() {
		return quest_data;
	}

	public void setQuest_data(QuestData quest_data) {
		this.quest_data = quest_data;
	}

	public int getField_id() {
		return field_id;
	}

	public void setField_id(int field_id) {
		this.field_id = field_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public PartyUnitInfo getParty_unit_info1() {
		return party_unit_info1;
	}

	public void setParty_unit_info1(PartyUnitInfo party_unit_info1) {
		this.party_unit_info1 = party_unit_info1;
	}

	public PartyUnitInfo getParty_unit_info2() {
		return party_unit_info2;
	}

	public void setParty_unit_info2(PartyUnitInfo party_unit_info2) {
		this.party_unit_info2 = party_unit_info2;
	}

	public PartyUnitInfo getParty_unit_info3() {
		return party_unit_info3;
	}

	public void setParty_unit_info3(PartyUnitInfo party_unit_info3) {
		this.party_unit_info3 = party_unit_info3;
	}

	public PartyUnitInfo getParty_unit_info4() {
		return party_unit_info4;
	}

	public void setParty_unit_info4(PartyUnitInfo party_unit_info4) {
		this.party_unit_info4 = party_unit_info4;
	}

	public PartyUnitInfo getParty_unit_info5() {
		return party_unit_info5;
	}

	public void setParty_unit_info5(PartyUnitInfo party_unit_info5) {
		this.party_unit_info5 = party_unit_info5;
	}

	public TmpUserStatus getUser_status() {
		return user_status;
	}

	public void setUser_status(TmpUserStatus user_status) {
		this.user_status = user_status;
	}

	public TmpUserUnit getUser_unit() {
		return user_unit;
	}

	public void setUser_unit(TmpUserUnit user_unit) {
		this.user_unit = user_unit;
	}

	public int getSortorder() {
		return sortorder;
	}

	public void setSortorder(int sortorder) {
		this.sortorder = sortorder;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	/**
	 * Returns a new five-element list on every call, with null entries for unset slots. Its size
	 * is therefore always 5, whatever the party size.
	 */
	public ArrayList<PartyUnitInfo> getPartyUnit_infos() {
		ArrayList<PartyUnitInfo> party_unit_infos = new ArrayList<>();
		party_unit_infos.add(party_unit_info1);
		party_unit_infos.add(party_unit_info2);
		party_unit_infos.add(party_unit_info3);
		party_unit_infos.add(party_unit_info4);
		party_unit_infos.add(party_unit_info5);
		return party_unit_infos;
	}

	/**
	 * Indexes outside 0 to 4 match no case and return null, the same result as an unset slot, so a
	 * null does not tell the caller which of the two happened.
	 */
	public PartyUnitInfo getPartyUnitInfo(int index) {
		PartyUnitInfo test = null;
		switch(index){
			case 0:
				test = party_unit_info1;
				break;
			case 1:
				test = party_unit_info2;
				break;
			case 2:
				test = party_unit_info3;
				break;
			case 3:
				test = party_unit_info4;
				break;
			case 4:
				test = party_unit_info5;
				break;
		}
		return test;
	}

	public static final class QuestData{
		private Vals vals;

		QuestData(){

		}

		public Vals getVals() {
			return vals;
		}

		public void setVals(Vals vals) {
			this.vals = vals;
		}

		/**
		 * Reads through the private Vals type so callers need not name it. A missing vals yields
		 * 0, which looks the same as a stored rank of 0.
		 */
		public int getClear_rank(){
			return vals != null ? vals.getClear_rank() : 0;
		}
	}

	private static final class Vals{
		private int clear_rank;
		Vals(){}

		public int getClear_rank() {
			return clear_rank;
		}

		public void setClear_rank(int clear_rank) {
			this.clear_rank = clear_rank;
		}
	}

	public static class PartyUnitInfo {
		private int chara_id;
		private int level;
		private int skill_id;
		private int skill_level;
		private int luck;
		private int equip_item_id;
		/**
		 * Stays null until getEquip_item_ids or setEquip_item_ids fills it. While it is null,
		 * equip_item_id is the fallback source.
		 */
		private ArrayList<Integer> equip_item_ids;

		public PartyUnitInfo(){}

		public int getChara_id() {
			return chara_id;
		}

		public void setChara_id(int chara_id) {
			this.chara_id = chara_id;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public int getSkill_id() {
			return skill_id;
		}

		public void setSkill_id(int skill_id) {
			this.skill_id = skill_id;
		}

		public int getSkill_level() {
			return skill_level;
		}

		public void setSkill_level(int skill_level) {
			this.skill_level = skill_level;
		}

		public int getLuck() {
			return luck;
		}

		public void setLuck(int luck) {
			this.luck = luck;
		}

		/**
		 * On the first call with no list set, builds and caches a list from equip_item_id: 57
		 * gives [57], and 0 gives an empty list. Once cached, later changes to equip_item_id are
		 * ignored unless setEquip_item_ids(null) clears the list. The stored list itself is
		 * returned, so a caller's edits change this object.
		 */
		public ArrayList<Integer> getEquip_item_ids() {
			if (equip_item_ids == null) {
				equip_item_ids = new ArrayList<>();
				if (equip_item_id != 0) {
					equip_item_ids.add(equip_item_id);
				}
			}
			return equip_item_ids;
		}

		public void setEquip_item_ids(ArrayList<Integer> equip_item_ids) {
			this.equip_item_ids = equip_item_ids;
		}

		/**
		 * Goes through getEquip_item_ids, so calling it can create and cache the list. With no
		 * list and equip_item_id 0 it returns false.
		 */
		public boolean isEquipped() {
			return !getEquip_item_ids().isEmpty();
		}
	}
}
