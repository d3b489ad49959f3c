/*
 * Draws the login present scene with a GLRenderer whose clear colour is all zeros, alpha included,
 * and with camera mode on. Each frame calls clearScreen before the base class draws the scene.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.login_present;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLRenderer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;

public class LoginPresentRenderer extends GLRenderer {

	private static final String TAG = "AnimationLotRenderer";

	public LoginPresentRenderer(GLActivity a, SceneManager m) {
		super(a, m);
		setClearColor(0f, 0f, 0f, 0f);
		setCameraMode(true);
	}

	/* インタフェース実装 */

	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		clearScreen(gl);
		super.onDrawFrame(gl);
	}
}
