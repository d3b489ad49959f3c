/*
 * Holds one city event master row: a details string, an effect definition and a message ID.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterCityEvent extends MasterObject {
	/** イベント内容 */
	private String details;

	/** 効果定義 */
	private EffectDefine effect_def = EffectDefine.getNullObject();

	/** メッセージID */
	private int message_id;

	/** 内容 */
	public String getDetails() {
		return details;
	}

	/** 内容設定 */
	public void setDetails(String details) {
		this.details = details;
	}

	/** 効果定義 */
	public EffectDefine getEffect_def() {
		return effect_def;
	}

	/** 効果定義設定 */
	public void setEffect_def(EffectDefine effect_def) {
		this.effect_def = effect_def;
	}

	/** メッセージID */
	public int getMessage_id() {
		return message_id;
	}

	/** メッセージID設定 */
	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}

	//
	// 処理
	/** リソースを解放する */
	@Override
	public void release() {
		super.release();
		details = null;
		// effect_def starts as EffectDefine's null object, but after release getEffect_def returns
		// null.
		effect_def = null;
	}
}
