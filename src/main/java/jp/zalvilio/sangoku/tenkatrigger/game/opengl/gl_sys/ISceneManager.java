/*
 * The contract a scene manager provides: create resources, load them with a GL context, report
 * readiness, and update scenes.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys;

import javax.microedition.khronos.opengles.GL10;

interface ISceneManager {

	/** OpenGLリソースの作成 GLViewで読み込み */
	void create();
	/** パラメータの作成 */
	void loadResource(GL10 gl);
	/** パラメータの作成完了チェック */
	boolean isCreated();
	/** シーン変更 */
	void update();

}
