/*
 * Renders the PvP effect surface over a fully transparent background. Each frame it clears the
 * screen before the base renderer draws. When the GL surface is created, every effect model
 * already held by the model manager is asked to reload its textures.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.pvp_effect;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModelManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLRenderer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;

/**
 *
 * SurfaceViewのRenderer
 *
 */
public class PvpEffectRenderer extends GLRenderer {
	/** ログ用タグ */
	private static final String TAG = "MapRenderer";

	/**
	 * @param act	GLActivity
	 * @param sceMan	SceneManager
	 */
	public PvpEffectRenderer(final GLActivity act, final SceneManager sceMan) {
		super(act, sceMan);

		//背景を透明に
		setClearColor(0.f, 0.f, 0.f, 0.f);
		setCameraMode(true);
	}

	@Override
	synchronized public void onDrawFrame(GL10 gl) {
		//画面クリア
		clearScreen(gl);

		// The clear runs before the base draw so the previous frame's models don't stay behind the
		// new ones.
		super.onDrawFrame(gl);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);

		//テクスチャ再読み込み
		final GLModelManager glmMan = getGLModelManager();
		final ArrayList<GLModel> models = glmMan.getModels();
		if(!models.isEmpty()) {
			for(GLModel m : models) {
				// Only effect models get the reload request; any other model in the manager is
				// left as it is.
				if(m instanceof GLModelPvpEffect) {
					GLModelPvpEffect mpe = (GLModelPvpEffect)m;
					mpe.reloadReqLoadTexture();
				}
			}
		}
	}
}
