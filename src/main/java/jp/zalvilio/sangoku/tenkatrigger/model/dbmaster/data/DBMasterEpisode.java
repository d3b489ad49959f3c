/*
 * Holds one episode record: a map ID, a name, a level, its own number and a next number, a
 * scenario ID, an event episode ID and an influence value. next_number is a plain int; nothing
 * here looks up or checks the record it refers to.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * [publicout]エピソードデータ
 *
 */
public class DBMasterEpisode extends DBMasterObject
{
	/** マップID */
	private int field_id;
	/** エピソード名 */
	private String name;
	/** 世界観レベル */
	private int level;
	/** エピソード番号 */
	private int number;
	/** 次のエピソード番号 */
	private int next_number;
    /** 世界観ID */
    private int scenario_id;
    /** イベントエピソードID */
    private int event_episode_id;
	/** 世界観の影響度 */
	private int influence;

    public void release()
    {
        super.release();
        // name is the only String, so it is the only field reset.
        name = null;
    }
    
    public int getScenario_id() { return scenario_id; }
    public int getEvent_episode_id() { return event_episode_id; }
	public int getField_id() { return field_id; }
	public int getInfluence() { return influence; }
	public String getName() { return name; }
	public int getLevel() { return level; }
	public int getNumber() { return number; }
	public int getNext_number() { return next_number; }
}
