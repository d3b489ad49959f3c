package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common;

/**
 * OpenGLアニメーション定義
 */
public class AnimConst {
	/**基本となる画面サイズW */
	public static final int BASE_SCREEN_W = 640;
	/**基本となる画面サイズH */
	public static final int BASE_SCREEN_H = 920;
	/**基本となるフレームレート*/
	public static final int BASE_FPS = 60;
    
}
