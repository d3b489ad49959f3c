package jp.zalvilio.sangoku.tenkatrigger.game.database;

import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;

/**
 * REST通信後の処理インターフェース.
 * 
 */
public interface IRestOperationCallback {

	/**
	 * REST通信成功時の処理.
	 * 
	 * @param op
	 *            REST通信向けオペレーションのインスタンス
	 * @param result
	 *            REST通信で取得して処理した後の結果格納用インスタンス
	 */
	void restSuccess(RestOperation op, RestOperation.RestResult result);

	/**
	 * REST通信失敗時の処理.
	 */
	void restFailed();

	/**
	 * REST通信キャンセル時の処理.
	 */
	void restCancel();
}
