/*
 * Draws a large light texture with additive blending at the model position, turning it a little
 * each frame. Its alpha comes from mCa, which start() sets to zero. draw skips the texture until
 * mCa is above zero.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.ending;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;

public class GLModelEndingSunLight extends GLCmnEndingModel {

	private static final int LIGHT_WH = 1280;

	/**
	 * A negative step turns the texture one full turn every 10 seconds' worth of frames.
	 */
	private static final float ADD_ROTATE_Z = -360.0f / GraphicsUtil.secToFrame(10.0f);

	private final Texture mTexLight;
	private float mRotZ;

	/**
	 * Keeps the vector returned by getPos(), so init resets the position through it.
	 */
	private final Vector3D mPos = getPos();

	GLModelEndingSunLight(final SceneManager sceMan) {
		super();

		setPrio(EndingConst.PRIO_ID_SUNLIGHT);
		setDrawPrio(EndingConst.PRIO_ID_SUNLIGHT);

		mTexLight = sceMan.createTex(R.drawable.ef_light03);
	}

	public void start() {
		setVisible(true);
		setTrigger(2);

		mCa = 0f;
	}

	@Override
	public void init() {
		super.init();

		setVisible(false);
		setTrigger(0);

		mPos.x = mPos.y = mPos.z = 0.0f;

		mRotZ = 0.0f;
	}

	@Override
	public void draw(final GL10 gl) {
		float a = mCa;

		if (a > 0f) {
			GLDrawer.pushAlpha();
			GLDrawer.pushBlendMode();
			{
				GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_ADD);
				GLDrawer.setAlpha(a);

				// Drawn at 1280 by 1280 whatever the texture size, rotated by the accumulated
				// mRotZ.
				GLDrawer.drawTex2D(gl, mTexLight, mPos.x, mPos.y, LIGHT_WH, LIGHT_WH, 0.5f, 0.5f, mRotZ);
			}
			GLDrawer.popAlpha();
			GLDrawer.popBlendMode(gl);
		}
	}

	@Override
	public void update() {
		super.update();

		mRotZ += ADD_ROTATE_Z;
	}
}
