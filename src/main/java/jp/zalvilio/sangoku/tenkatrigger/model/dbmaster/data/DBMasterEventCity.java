/*
 * Holds one event city record: a name and reading, a scenario ID, an image name, an X/Y position
 * and a validity value stored as an int, all returned unchanged.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * [publicout]イベント都市データ
 *
 */
public class DBMasterEventCity extends DBMasterObject
{
	/** 都市名 */
	private String name;
	/** 読みがな */
	private String hiragana;
	/** 世界観ID */
	private int	scenario_id;
	/** 都市画像ID */
	private String city_img;
	/** 位置(X) */
	private int pos_x;
	/** 位置(Y) */
	private int pos_y;
	/** 有効/カウント無効 */
	private int valid;

    public void release()
    {
        super.release();
        // Clears the three strings; the scenario ID, position and validity keep their values.
        name = null;
        hiragana = null;
        city_img = null;
    }

	public String getName() { return name; }
	public String getHiragana() { return hiragana; }
	public int getScenario_id() { return scenario_id; }
	public String getCity_img() { return city_img; }
	public int getPos_x() { return pos_x; }
	public int getPos_y() { return pos_y; }
	public int getValid() { return valid; }
}
