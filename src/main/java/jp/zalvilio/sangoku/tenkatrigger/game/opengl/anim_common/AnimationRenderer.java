/*
 * Renderer for animation scenes: on every frame it clears the screen to opaque black and then
 * hands drawing and updating to GLRenderer.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLRenderer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;

/**
 * アニメーションシーン用のレンダラー
 */
public class AnimationRenderer extends GLRenderer
{
	private static final String TAG = "AnimationRenderer";
	
	public AnimationRenderer(GLActivity glActivity, SceneManager sm) {
		super(glActivity, sm);
		setClearColor(0.0f, 0.0f, 0.0f, 1.0f);//CLEAR_COLOR
	}
	
	/**
	 * The clear runs before super.onDrawFrame so it does not wipe the scene drawn there. Being
	 * synchronized, this method never overlaps other synchronized methods on the same renderer.
	 */
	@Override
    public synchronized void onDrawFrame(GL10 gl) {
		//画面クリア
		clearScreen(gl);
		
		//OpenGLの更新処理
		super.onDrawFrame(gl);
	}

}
