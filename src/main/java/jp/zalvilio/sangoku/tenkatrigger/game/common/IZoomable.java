package jp.zalvilio.sangoku.tenkatrigger.game.common;

/**
 * マップズームによりレイアウト/表示の切り替わりがあるViewに適用.<br>
 *
 */
public interface IZoomable {
}
