package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * <PRE>
 * 発動イベントマスタ情報.
 * </PRE>
 */
public class MasterEvent extends MasterObject {
	/** エフェクトID. */
	private EffectDefine effect_def = EffectDefine.getNullObject();
	/** イベントグループ. */
	private int group_id;
	/** イベント種別. */
	private int event_type_id;
	/** イベント名. */
	private String word;
	/** 種別ID. */
	private int event_label_id;
	/** メッセージID. */
	private int message_id;

	/**
	 * エフェクトIDを取得する.<br>
	 * @return effect_def エフェクト種別IDを返す.
	 */
	public EffectDefine getEffect_def() {
		// Starts as the EffectDefine null object, so this returns non-null until setEffect_def is
		// given null or release runs.
		return effect_def;
	}

	/**
	 * エフェクトIDを設定する.<br>
	 * @param effect_def イベントに紐づくエフェクト種別IDをセットする.
	 */
	public void setEffect_def(EffectDefine effect_def) {
		this.effect_def = effect_def;
	}

	/**
	 * イベントグループを取得する.<br>
	 * @return group_id イベントグループを返す.
	 */
	public int getGroup_id() {
		return group_id;
	}

	/**
	 * イベントグループを設定する.<br>
	 * @param group_id イベントグループをセットする.
	 */
	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}

	/**
	 * イベント種別を取得する.<br>
	 * @return event_type_id イベント種別を返す.
	 */
	public int getEvent_type_id() {
		return event_type_id;
	}

	/**
	 * イベント種別を設定する.<br>
	 * @param event_type_id イベント種別をセットする.
	 */
	public void setEvent_type_id(int event_type_id) {
		this.event_type_id = event_type_id;
	}

	/**
	 * イベント名を取得する.<br>
	 * @return word イベント名を返す.
	 */
	public String getWord() {
		return word;
	}

	/**
	 * イベント名を設定する.<br>
	 * @param word イベント名をセットする.
	 */
	public void setWord(String word) {
		this.word = word;
	}

	/**
	 * 種別IDを取得する.<br>
	 * @return event_label_id 種別IDを返す.
	 */
	public int getEvent_label_id() {
		return event_label_id;
	}

	/**
	 * 種別IDを設定する.<br>
	 * @param event_label_id イベント種別IDをセットする.
	 */
	public void setEvent_label_id(int event_label_id) {
		this.event_label_id = event_label_id;
	}

	/**
	 * メッセージIDを取得する.<br>
	 * @return メッセージIDを返す.
	 */
	public final int getMessage_id() {
		return message_id;
	}
	
	/**
	 * メッセージIDを設定する.<br>
	 * @param message_id メッセージIDをセットする.
	 */
	public final void setMessage_id(int message_id) {
		this.message_id = message_id;
	}
	
	@Override
	public void release() {
		super.release();
		word = null;
		// After release, getEffect_def returns null rather than the null object, so an instance
		// should not be used once released.
		effect_def = null;
	}

}
