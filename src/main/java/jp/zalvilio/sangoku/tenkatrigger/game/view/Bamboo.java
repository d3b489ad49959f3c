package jp.zalvilio.sangoku.tenkatrigger.game.view;

/**
* @brief 竹
*/
public class Bamboo
{
	/// ON状態
	public static final int ON  = 1;

	/// OFF状態
	public static final int OFF = 0;



	/// 矢印ボタンの幅
	public static final int ARROW_BUTTON_W = 64;

	/// 矢印ボタンの高さ
	public static final int ARROW_BUTTON_H = 56;

	/// 右からの距離
	public static final int ARROW_BUTTON_RIGHT = 19;

	/// 基準の幅
	public static final float BASE_W = 612;

	/// 基準の高さ
	public static final float BASE_H = 100;



	/// アイコンの中心X座標
	public static final float ICON_CENTER_X = (52 / BASE_W);

	/// アイコンのサイズ
	public static final float ICON_TARGET_SIZE = 80;

	/// メッセージの左基準座標
	public static final float MESSAGE_LEFT_X = (112 / BASE_W);

	/// 簡略時のメッセージのサイズ
	public static final float SIMPLE_MESSAGE_SIZE = (26 / BASE_W);



	/**
	* @brief コンストラクタ
	*/
	private Bamboo()
	{
	}
}
