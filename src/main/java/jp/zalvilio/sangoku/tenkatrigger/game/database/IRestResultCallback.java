package jp.zalvilio.sangoku.tenkatrigger.game.database;

/**
 * オペレーション終了時の処理インターフェース.
 * 
 */
public interface IRestResultCallback {
	/**
	 * オペレーション終了時の処理.
	 * 
	 * @param result
	 *            結果コード
	 */
	public abstract void finishOperation(int result);
}
