/*
 * Holds one city-episode master row: the camp, scenario level, city group, episode, first-clear
 * and all-clear reward IDs, the luck range and a field position. Several fields are stored as
 * short. getScenario_id derives the scenario through MasterManager from episode_id and caches it
 * on the instance.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;

public class MasterCityEpisode extends MasterObject {
	/** 陣営ID */
	private short influence;

	/** シナリオレベル */
	private short scenario_level;

	/** 都市グループID */
	private short city_group_id;

	/** エピソードID */
	private int episode_id;

	/** 初回ミッションクリア報酬 ID */
	private int get_first_chara_id;

	/** 全ミッションクリア報酬 ID */
	private int get_all_s_item_id;

	/** 全ミッションクリア報酬 数 */
	private int get_all_s_item_count;

	/** 運像幅min */
	private int luck_min;

	/** 運像幅max */
	private int luck_max;

	/** 位置 */
	private short city_field_id;

	/* 非保持データ */

	/** 依存:episode_idから引っ張ってくる */
	private int scenario_id;


	public short getInfluence() {
		return influence;
	}

	public void setInfluence(short influence) {
		this.influence = influence;
	}

	public short getScenario_level() {
		return scenario_level;
	}

	public void setScenario_level(short scenario_level) {
		this.scenario_level = scenario_level;
	}

	public short getCity_group_id() {
		return city_group_id;
	}

	public void setCity_group_id(short city_group_id) {
		this.city_group_id = city_group_id;
	}

	public int getEpisode_id() {
		return episode_id;
	}

	public void setEpisode_id(int episode_id) {
		this.episode_id = episode_id;
	}

	public int getGet_first_chara_id() {
		return get_first_chara_id;
	}

	public void setGet_first_chara_id(int get_first_chara_id) {
		this.get_first_chara_id = get_first_chara_id;
	}

	public int getGet_all_s_item_id() {
		return get_all_s_item_id;
	}

	public void setGet_all_s_item_id(int get_all_s_item_id) {
		this.get_all_s_item_id = get_all_s_item_id;
	}

	public int getGet_all_s_item_count() {
		return get_all_s_item_count;
	}

	public void setGet_all_s_item_count(int get_all_s_item_count) {
		this.get_all_s_item_count = get_all_s_item_count;
	}

	public int getLuck_min() {
		return luck_min;
	}

	public void setLuck_min(int luck_min) {
		this.luck_min = luck_min;
	}

	public int getLuck_max() {
		return luck_max;
	}

	public void setLuck_max(int luck_max) {
		this.luck_max = luck_max;
	}

	public final int getCity_field_id() {
		return city_field_id;
	}

	/**
	 * The int is narrowed to short, so values outside -32768..32767 wrap around. For example,
	 * 40000 is stored and returned as -25536.
	 */
	public final void setCity_field_id(int city_id) {
		this.city_field_id = (short)city_id;
	}

	/** EpisodeからシナリオIDを取ってくる */
	public int getScenario_id() {
		// Zero marks "not loaded yet". If the episode is missing, or its scenario ID is 0, the
		// lookup repeats on every call and returns 0.
		if (scenario_id == 0) {
			MasterManager masMan = MasterManager.getInstance();
			MasterEpisode me = masMan.getEpisode(episode_id);
			if (me != null) {
				// Once a non-zero ID is cached, setEpisode_id no longer changes what this method
				// returns.
				scenario_id = me.getScenario_id();
			}
		}
		return scenario_id;
	}
}
