/*
 * Event city row adding a reading, a scenario id, a city image name, map coordinates and a
 * validity value to the base master fields, each with a getter and setter.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * イベント都市データ
 */
public class MasterEventCity extends MasterObject {
	/** 読みがな */
	private String hiragana;
	/** 世界観ID */
	private int scenario_id;
	/** 都市画像ID */
	private String city_img;
	/** 位置(X) */
	private int pos_x;
	/** 位置(Y) */
	private int pos_y;
	/** 有効/カウント無効 */
	private int valid;

	public String getHiragana() { return hiragana; }
	public void setHiragana(String hiragana) { this.hiragana = hiragana; }
	public int getScenario_id() { return scenario_id; }
	public void setScenario_id(int scenario_id) { this.scenario_id = scenario_id; }
	public String getCity_img() { return city_img; }
	public void setCity_img(String city_img) { this.city_img = city_img; }
	public int getPos_x() { return pos_x; }
	public void setPos_x(int pos_x) { this.pos_x = pos_x; }
	public int getPos_y() { return pos_y; }
	public void setPos_y(int pos_y) { this.pos_y = pos_y; }
	public int getValid() { return valid; }
	public void setValid(int valid) { this.valid = valid; }

	@Override
	public void release() {
		// Only hiragana and city_img are references; scenario_id, pos_x, pos_y and valid are ints
		// and survive release, as do the base id and number.
		super.release();
		hiragana = null;
		city_img = null;
	}
}
