/*
 * Holds one event episode display record: the episode and city it points to, a start and end date
 * kept as strings, a weekday ID, a start condition ID with two parameters and a validity byte.
 * Nothing here parses the dates or compares them with the current time; callers get the raw
 * strings.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * [publicout]イベントエピソードデータ
 *
 */
public class DBMasterEventEpisode extends DBMasterObject
{
	/** 表示イベントエピソードID */
	private int clear_episode_id;
	/** 表示イベント地点都市ID */
	private int clear_city_id;
	/** 表示開始日 */
	private String start_date;
	/** 表示終了日 */
	private String end_date;
	/** 表示曜日ID */
	private int weekday_id;
	/** 出現開始条件ID */
	private int start_condition;
	/** 出現開始条件パラメータ1 */
	private int condition_param1;
	/** 出現開始条件パラメータ2 */
	private int condition_param2;
	/** 有効/カウント無効 */
	private byte valid;

    public void release()
    {
        super.release();
        // Only the two date strings are cleared; the IDs, parameters and validity byte stay set.
        start_date = null;
        end_date = null;
    }

	public int getClear_episode_id() { return clear_episode_id; }
	public int getClear_city_id() { return clear_city_id; }
	public String getStart_date() { return start_date; }
	public String getEnd_date() { return end_date; }
	public int getWeekday_id() { return weekday_id; }
	public int getStart_condition() { return start_condition; }
	public int getCondition_param1() { return condition_param1; }
	public int getCondition_param2() { return condition_param2; }
	public byte getValid() { return valid; }
}
