/*
 * Shared GL constants: the base frame rate and the base screen size.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys;

public class GLConst {

    // FPS
    public static final int BASE_FPS = 60;

    public static final int BASE_SCREEN_W = 640;
    public static final int BASE_SCREEN_H = 960;

}
