package jp.zalvilio.sangoku.tenkatrigger.game.database;

/**
 * REST通信ダウンロード途中の表示切替/プログレス処理インターフェース.
 * 
 */
public interface IRestReceiveCallback {

	/**
	 * ダウンロードの最大値を取得して自身のプログレスバーに設定する.
	 * 
	 * @param maxProgress
	 *            ダウンロードの最大値
	 */
	public abstract void setMaxProgress(int maxProgress);

	/**
	 * プログレスバーの進行状況を処理する.
	 * 
	 * @param progress
	 *            ダウンロードアセット数
	 */
	public abstract void loadDataInProgress(int progress);

	/**
	 * プログレスバーの進行を完了し、表示切替を行う.
	 */
	public abstract void switchView();
}
