/*
 * Holds one event record: group and type IDs, three texts, an effect ID with two parameters, a
 * label ID and a message ID. Getters return the stored values, and release() clears the three
 * texts after the parent's cleanup.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * [publicout]イベントデータ
 *
 */
public class DBMasterEvent extends DBMasterObject
{
	/** グループID */
	private int group_id;
	/** イベントタイプID */
	private int event_type_id;
	/** イベント説明文 */
	private String name;
	/** ワード */
	private String word;
	/** 説明テキスト */
	private String comment;
	/** エフェクトID */
	private int effect_id;
	/** エフェクトパラメータ1 */
	private int effect_value_1;
	/** エフェクトパラメータ2 */
	private int effect_value_2;
	/** イベントラベルID */
	private int event_label_id;
    /** イベント発生時に表示する世界観テキスト */
    private int message_id;

    public void release()
    {
        super.release();
        name = null;
        word = null;
        comment = null;
    }

	public int getGroup_id() { return group_id; }
	public int getEvent_type_id() { return event_type_id; }
	public String getName() { return name; }
	public String getWord() { return word; }
	public String getComment() { return comment; }
	/**
	 * There is no backing field: this always returns 0, whatever the record holds.
	 */
	public int getAction_ratio() { return 0; }
	public int getEffect_id() { return effect_id; }
	public int getEffect_value_1() { return effect_value_1; }
	public int getEffect_value_2() { return effect_value_2; }
	public int getEvent_label_id() { return event_label_id; }
	/**
	 * Declared final, so subclasses cannot override it.
	 */
	public final int getMessage_id() { return message_id; }
}
