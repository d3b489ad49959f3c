/*
 * Sets up the world map renderer on top of GLRenderer. The constructor sets an opaque black clear
 * color and turns camera mode on, and frame drawing is left to the base class.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLRenderer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;

//-----------------------------------------------------------------------------
/**
 * 世界マップレンダラ.
 */
//-----------------------------------------------------------------------------
public class MapRenderer extends GLRenderer {
	// **************************************************************************
	// ** private 変数
	// **************************************************************************
	private static final String TAG = "MapRenderer";

	// ========================================================================
	/**
	 * コンストラクタ.
	 * 
	 * @param activity		: GLActivity.
	 * @param sceMan		: SceneManager.
	 */
	// ========================================================================
	public MapRenderer(GLActivity activity, SceneManager sceMan) {
		super(activity, sceMan);

		setClearColor(0.0f,0.0f,0.0f,1.0f);
		// Both settings are applied once, at construction, before any frame is drawn.
		setCameraMode(true);
	}

	// ========================================================================
	/**
	 * 描画(画面更新)処理.
	 * 
	 * @param gl	: GL10.
	 */
	// ========================================================================
	@Override
	synchronized public void onDrawFrame(GL10 gl) {
		// Synchronized on this renderer, so a frame draw never overlaps another synchronized
		// method on the same instance; the drawing itself is done by the base class.
		super.onDrawFrame(gl);
	}
}
