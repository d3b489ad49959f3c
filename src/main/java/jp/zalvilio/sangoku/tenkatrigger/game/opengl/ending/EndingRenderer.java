/*
 * Ending renderer: clears to transparent black with the camera mode off, then leaves frame drawing
 * to GLRenderer. When the GL surface is created again, it walks the model manager's list and asks
 * every GLModelEndingMemories to request its texture load anew, since a fresh context starts
 * without the textures loaded before.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.ending;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModelManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLRenderer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;

/**
 * エンディング用レンダラ
 */
public class EndingRenderer extends GLRenderer {

	private static final String TAG = EndingRenderer.class.getSimpleName();

	public EndingRenderer(GLActivity glActivity, SceneManager sceMan) {
		super(glActivity, sceMan);

		setClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		setCameraMode(false);
	}

	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		// Clearing first gives the base draw pass an empty frame each time.
		clearScreen(gl);
		super.onDrawFrame(gl);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);

		// サーフェス再生成時、記憶モデルのテクスチャ読込を再要求する
		GLModelManager glmMan = getGLModelManager();
		ArrayList<GLModel> models = glmMan.getModels();
		// No models yet means nothing to reload.
		if (models == null || models.isEmpty()) {
			return;
		}
		for (GLModel m : models) {
			if (m instanceof GLModelEndingMemories) {
				GLModelEndingMemories mem = (GLModelEndingMemories) m;
				mem.reloadReqLoadTexture();
			}

		}
	}

}
