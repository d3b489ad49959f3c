package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;

/**
 * <PRE>
 * エピソード
 * </PRE>
 */
public class MasterEpisode extends MasterObject {
	/** シナリオID. */
	private int scenario_id;
	/** フィールドID. */
	private int field_id;
	/** 難易度. */
	private int level;
	/** イベントエピソードID. */
	private int event_episode_id;
	/** 影響度. */
	private int influence;
	/** 次エピソード. */
	private int next_number;
	/** ボーナス情報. */
	private MasterSortieBonus master_sortie_bonus;
	/** 次エピソードのマスタ情報. */
	private MasterEpisode next_episode;
	/** イベントエピソードのマスタ情報. */
	private MasterEventEpisode event_episode;

	/**
	 * シナリオIDを取得する.<br>
	 * @return　シナリオIDを返す.
	 */
	public int getScenario_id() {
		return scenario_id;
	}
	
	/**
	 * シナリオIDを設定する.<br>
	 * @param scenario_id シナリオIDをセットする.
	 */
	public void setScenario_id(int scenario_id) {
		this.scenario_id = scenario_id;
	}

	/**
	 * フィールドIDを取得する.<br>
	 * @return フィールドIDを返す.
	 */
	public int getField_id() {
		return field_id;
	}
	
	/**
	 * フィールドIDを設定する.<br>
	 * @param field_id フィールドIDをセットする.
	 */
	public void setField_id(int field_id) {
		this.field_id = field_id;
	}

	/**
	 * 難易度を取得する.<br>
	 * @return 難易度を返す.
	 */
	public int getLevel() {
		return level;
	}
	
	/**
	 * 難易度を設定する.<br>
	 * @param level 難易度をセットする.
	 */
	public void setLevel(int level) {
		this.level = level;
	}
	
	/**
	 * イベントエピソードIDを取得する.<br>
	 * @return　イベントエピソードIDを返す.
	 */
	public int getEvent_episode_id() {
		return event_episode_id;
	}
	
	/**
	 * イベントエピソードIDを設定する.<br>
	 * @param event_episode_id イベントエピソードIDをセットする.
	 */
	public void setEvent_episode_id(int event_episode_id) {
		this.event_episode_id = event_episode_id;
	}

	/**
	 * 影響度を取得する.<br>
	 * @return 影響度を返す.
	 */
	public int getInfluence() {
		return influence;
	}
	
	/**
	 * 影響度を設定する.<br>
	 * @param influence 影響度をセットする.
	 */
	public void setInfluence(int influence) {
		this.influence = influence;
	}
	
	/**
	 * 次エピソードを取得する.<br>
	 * @return 次エピソードを返す.
	 */
	public int getNext_number() {
		return next_number;
	}
	
	/**
	 * 次エピソードを設定する.<br>
	 * @param next_number 次エピソードをセットする.
	 */
	public void setNext_number(int next_number) {
		this.next_number = next_number;
	}
	
	/**
     * ボーナス情報を取得する.<br>
     * @return ボーナス情報を返す.
     */
    public MasterSortieBonus getMasterSortieBonus() {
        // Loaded on first use and then cached. A null lookup result is not cached, so the lookup
        // runs again on each call until it finds an entry.
        if (master_sortie_bonus == null) {
        	master_sortie_bonus = MasterManager.getInstance().getSortieBonus(id);
        }
        return master_sortie_bonus;
    }
	
	/**
	 * 次エピソードのマスタ情報を取得する.<br>
	 * @return エピソードのマスタ情報を返す.
	 */
	public final MasterEpisode getNext_episode() {
		MasterEpisode next = next_episode;
		int next_id = next_number;
		// next_number 0 means there is no next episode, and null is returned without a lookup. A
		// null lookup result is tried again on the next call.
		if( next_id != 0 && next == null ) {
			next = MasterManager.getInstance().getEpisode(next_id);
			next_episode = next;
		}
		return next;
	}

	/**
	 * イベントエピソードマスタ取得.<br>
	 * @return イベントエピソードマスタを返す.
	 */
	public final MasterEventEpisode getEventEpisode() {
		MasterEventEpisode mee = event_episode;
		int event_id = event_episode_id;
		// Same caching rule as getNext_episode, keyed on event_episode_id.
		if(event_id != 0 && mee == null) {
			mee = MasterManager.getInstance().getEventEpisode(event_id);
			event_episode = mee;
		}
		return mee;
	}
	
	/** イベントエピソードか. */
	public boolean isEventEpisode() {
		// Only positive ids count here, while getEventEpisode looks up any nonzero id.
		return (event_episode_id > 0);
	}
	
	@Override
	public void release() {
		super.release();
		// Dropping the cached references makes the getters load them again from MasterManager on
		// their next call.
		master_sortie_bonus = null;
		next_episode = null;
		event_episode = null;
	}

}
