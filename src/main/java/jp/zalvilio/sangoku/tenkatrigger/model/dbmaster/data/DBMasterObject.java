/*
 * Base master row holding only an int id; subclasses override release to drop their strings and
 * can call getString to turn null into an empty string.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * マスターDBのテーブル1行分の基底クラス(getMasterDataのJSONから生成)
 */
public class DBMasterObject {
	private int id;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	/** 文字列の参照を破棄する */
	public void release() {
	}

	/**
	 * nullを空文字にして返す
	 * @param str 文字列
	 * @return strがnullなら""
	 */
	protected final String getString(String str) {
		return (str != null) ? str : "";
	}
}
