package jp.zalvilio.sangoku.tenkatrigger.game.common;

/**
 * スクリーンマスクに対応するインターフェース.<br>
 *
 */
public interface IMaskable {
	/**
	 * マスク状態を設定します.<br>
	 * @param isMask
	 */
	void setIsMask(boolean isMask);
}
