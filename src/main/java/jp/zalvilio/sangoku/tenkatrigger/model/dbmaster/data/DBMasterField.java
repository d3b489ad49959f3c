/*
 * Holds one field master record: an event ID, an appearance condition ID, a battle type ID, texts
 * for the name, reading and surroundings, five stage slots, three rank condition values, several
 * flags and counts, and five event group IDs. Each stage n is described by three ints, its length,
 * its enemy set group ID and its state group ID, each read through its own getter. Values are
 * returned as stored, and release() clears only the three Strings.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * [publicout]フィールドマスタデータ
 *
 */
public class DBMasterField extends DBMasterObject
{
    /** イベントデータ */
    private int event_id;
    /** ステージ出現条件ID */
    private int condition_id;
    /** 戦闘支援＆傾向ID */
    private int battle_type_id;
    /** フィールド名 */
    private String name;
    /** 読みがな */
    private String hiragana;
    /** 歴史ID */
    private int history_id;
    /** 周辺地形説明文 */
    private String capture_hint;
    /** ステージ1の陣地数 */
    private int stage_length_1;
    /** ステージ1の敵セットグループマスタID */
    private int stage_enemy_1;
    /** ステージ1の状態マスタID */
    private int stage_state_group_1;
    /** ステージ2の陣地数 */
    private int stage_length_2;
    /** ステージ2の敵セットグループマスタID */
    private int stage_enemy_2;
    /** ステージ2の状態マスタID */
    private int stage_state_group_2;
    /** ステージ3の陣地数 */
    private int stage_length_3;
    /** ステージ3の敵セットグループマスタID */
    private int stage_enemy_3;
    /** ステージ3の状態マスタID */
    private int stage_state_group_3;
    /** ステージ4の陣地数 */
    private int stage_length_4;
    /** ステージ4の敵セットグループマスタID */
    private int stage_enemy_4;
    /** ステージ4の状態マスタID */
    private int stage_state_group_4;
    /** ステージ5の陣地数 */
    private int stage_length_5;
    /** ステージ5の敵セットグループマスタID */
    private int stage_enemy_5;
    /** ステージ5の状態マスタID */
    private int stage_state_group_5;
    /** *Sランク達成条件数値1 */
    private int rank_achieve_id1;
    /** *Sランク達成条件数値2 */
    private int rank_achieve_id2;
    /** *Sランク達成条件数値3 */
    private int rank_achieve_id3;
    /** *特殊演出フラグ */
    private int scenario_flag;
    /** *登場武将の数 */
    private int head_count;
    /** *難易度 */
    private int difficulty;
    /** *TipsID */
    private int tips_id;
    /** *行動失敗チェックフラグ */
    private int invalid_action_flag;
    /** *行動失敗メッセージ */
    private int invalid_action_msg;
    /** *事件グループID1 */
    private int event_group_id_1;
    /** *事件グループID2 */
    private int event_group_id_2;
    /** *事件グループID3 */
    private int event_group_id_3;
    /** *事件グループID4 */
    private int event_group_id_4;
    /** *事件グループID5 */
    private int event_group_id_5;

    public void release()
    {
        super.release();
        // name, hiragana and capture_hint are the only reference fields; every ID, count and flag
        // keeps its value after release().
        name = null;
        hiragana = null;
        capture_hint = null;
    }

    public int getTips_id() { return tips_id; }
    public int getEvent_id() { return event_id; }
    public int getCondition_id() { return condition_id; }
    public int getBattle_type_id() { return battle_type_id; }
    public String getName() { return name; }
    public String getHiragana() { return hiragana; }
    public int getHistory_id() { return history_id; }
    public String getCapture_hint() { return capture_hint; }
    /**
     * Stage getters come in pairs here, length then enemy group, for stages 1 to 5; the state
     * group getters for the same stages are the final methods at the end of the class.
     */
    public int getStage_length_1() { return stage_length_1; }
    public int getStage_enemy_1() { return stage_enemy_1; }
    public int getStage_length_2() { return stage_length_2; }
    public int getStage_enemy_2() { return stage_enemy_2; }
    public int getStage_length_3() { return stage_length_3; }
    public int getStage_enemy_3() { return stage_enemy_3; }
    public int getStage_length_4() { return stage_length_4; }
    public int getStage_enemy_4() { return stage_enemy_4; }
    public int getStage_length_5() { return stage_length_5; }
    public int getStage_enemy_5() { return stage_enemy_5; }
    /**
     * The three rank condition values are independent ints; nothing here ties them to a rank or
     * checks them.
     */
    public int getRank_achieve_id1() { return rank_achieve_id1; }
    public int getRank_achieve_id2() { return rank_achieve_id2; }
    public int getRank_achieve_id3() { return rank_achieve_id3; }
    public int getScenario_flag() { return scenario_flag; }
    public int getHead_count() { return head_count; }
    public int getDifficulty() { return difficulty; }
    /**
     * The flag and the message ID for invalid actions are separate fields; getInvalid_action_msg()
     * is the final getter below.
     */
    public int getInvalid_action_flag() { return invalid_action_flag; }
    /**
     * Event group IDs 1 to 5 are fixed slots, not a list, so callers iterating them must call each
     * getter by number.
     */
    public int getEvent_group_id_1() { return event_group_id_1; }
    public int getEvent_group_id_2() { return event_group_id_2; }
    public int getEvent_group_id_3() { return event_group_id_3; }
    public int getEvent_group_id_4() { return event_group_id_4; }
    public int getEvent_group_id_5() { return event_group_id_5; }
    /**
     * These six getters are final, so subclasses cannot override them, while the other getters in
     * this class can be overridden.
     */
    public final int getInvalid_action_msg() { return invalid_action_msg; }
    public final int getStage_state_group_1() { return stage_state_group_1; }
    public final int getStage_state_group_2() { return stage_state_group_2; }
    public final int getStage_state_group_3() { return stage_state_group_3; }
    public final int getStage_state_group_4() { return stage_state_group_4; }
    public final int getStage_state_group_5() { return stage_state_group_5; }
}
