/*
 * Holds one recommended-episode row for a city field: the field, group, influence and unlock-level
 * ids, the recommended route id, first-clear and all-S reward ids and counts, and a luck range.
 * The getters only read.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * 都市ごとのおススメエピソード選択肢データ
 * @see {MASTER}.CITY_EPISODE
 */
public class DBMasterCityEpisode extends DBMasterObject {
	/**
	 * Several ids are short, so each value must fit in the range of a short.
	 */
	private short city_field_id;	//都市フィールドID
	private int episode_id;		//おススメ道順ID
	private short city_group_id;	//グループID（ここでは意味無し）
	private short influence;	//影響
	private short scenario_level;	//開放エピソードレベル
	private int get_first_chara_id;	//初回配布カードID
	private int get_all_s_item_id;	//s以上達成配布アイテムID
	private int get_all_s_item_count;	//s以上達成配布アイテム数
	/**
	 * luck_min and luck_max are stored as given, and this class doesn't check their order.
	 */
	private int luck_min;	//運命値下限
	private int luck_max;	//運命値上限
	
	public short getInfluence() {
		return influence;
	}
	public short getScenario_level() {
		return scenario_level;
	}
	public short getCity_group_id() {
		return city_group_id;
	}
	public int getEpisode_id() {
		return episode_id;
	}
	public int getGet_first_chara_id() {
		return get_first_chara_id;
	}
	public int getGet_all_s_item_id() {
		return get_all_s_item_id;
	}
	public int getGet_all_s_item_count() {
		return get_all_s_item_count;
	}
	public int getLuck_min() {
		return luck_min;
	}
	public int getLuck_max() {
		return luck_max;
	}
	/** 都市フィールドID */
	public final int getCity_field_id() {
		return city_field_id;
	}
}
