/*
 * Renderer for a map scene: it clears to opaque black, turns camera mode on when constructed, and
 * leaves each frame to GLRenderer's own drawing.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.rvr_map;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLRenderer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;

/**
 * レンダラを管理するクラスです。
 */
public class RvrMapRenderer extends GLRenderer {

	private static final String TAG = "MapRenderer";


	public RvrMapRenderer(GLActivity activity, SceneManager man){

		super( activity, man );

        setClearColor(0f, 0f, 0f, 1f);

        setCameraMode(true);

	}


	@Override
	public synchronized void onDrawFrame(GL10 gl) {

		super.onDrawFrame(gl);

	}



}
