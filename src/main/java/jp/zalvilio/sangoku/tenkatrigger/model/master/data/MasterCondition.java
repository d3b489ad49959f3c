package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * <PRE>
 * 条件情報。
 * </PRE>
 */
public class MasterCondition extends MasterBindConditions {

	/**
	 * 種別枝番を取得する.<br>
	 * @return 種別枝番を返す.
	 */
	public int getKind() {
		// Kind is kept in the inherited type field, so getKind and getType always return the same
		// value.
		return getType();
	}

	/**
	 * 種別枝番を設定する.<br>
	 * @param kind 種別枝番をセットする.
	 */
	public void setKind(int kind) {
		setType(kind);
	}

}
