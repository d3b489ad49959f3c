package jp.zalvilio.sangoku.tenkatrigger.game.database;

/**
 * REST通信終了後の処理インターフェース.
 * 
 */
public interface IRestManagerCallback {

	/**
	 * REST通信実行後の処理.
	 * 
	 * @param result
	 *            REST通信結果
	 */
	public abstract void complete(int result);
}
