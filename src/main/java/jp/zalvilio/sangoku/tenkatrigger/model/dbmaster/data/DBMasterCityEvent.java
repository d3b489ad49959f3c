/*
 * Holds one city-event row: a name, details text, an effect type id, two effect values and a
 * message id. release clears both strings.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * 都市イベント
 *
 */
public class DBMasterCityEvent extends DBMasterObject {
	private String name;					//イベント名	→ここ変数型に注意
	private String details;					//イベント詳細	→ここ変数型に注意
	private int effect_id;					//効果IDタイプ
	private int effect_value_1;				//効果值1 （増える数値）
	private int effect_value_2;				//効果値2　（表示用）
	private int message_id;					//救済メッセージID
	public String getName() {
		return name;
	}
	public String getDetails() {
		return details;
	}
	public int getEffect_id() {
		return effect_id;
	}
	public int getEffect_value_1() {
		return effect_value_1;
	}
	public int getEffect_value_2() {
		return effect_value_2;
	}
	public int getMessage_id() {
		return message_id;
	}
	
	@Override
	public void release() {
		super.release();
		// After release, getName and getDetails return null, while the integer fields keep their
		// values.
		name = null;
		details = null;
	}
}
