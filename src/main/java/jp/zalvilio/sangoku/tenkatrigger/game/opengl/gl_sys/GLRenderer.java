/*
 * Implements the GLSurfaceView callbacks for the game. Surface callbacks set up the viewport,
 * camera, vertex buffers and scene resources; onTick advances models and the scene, and
 * onDrawFrame draws the models. One static mutex serializes these paths, so onTick never changes
 * model or scene state in the middle of a draw. The renderer owns one model manager, created and
 * initialized in the constructor and released in release.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.view.Window;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GLRenderer implements GLSurfaceView.Renderer {

	private final static String TAG = "GLRenderer";
	private static final boolean IS_LOG = false;
	private static final boolean IS_TASKBAR = false;
	private static final boolean Is2D = false;

	private WeakReference<GLActivity> mGLActivity;
	private WeakReference<Context> mContext;

	private SceneManager mSceneManager;

	/** ゲーム全体で使われるGLModelの管理クラス */
	private GLModelManager mGlModelMan;

	private static final Object sMutex = new Object();

	private GLSurfaceView mGlView;

	private float mCr;
	private float mCg;
	private float mCb;
	private float mCa;

	private int mCamW;
	private int mCamH;
	private int mScrTop;
	private int mScrBottom;
	private int mScrW;
	private int mScrH;
	private float mAspect;

	private float mGameFps;

	private int mOnDrawFrameCount;

	private volatile long mDbgTickNsTime;
	private volatile long mDbgDrawNsTime;

	/**
	 * Registers itself with the scene manager at construction; the aspect set here is replaced by
	 * setScreen.
	 */
	public GLRenderer(GLActivity activity, SceneManager scene_man) {

		mGLActivity = new WeakReference<GLActivity>(activity);
		mContext = new WeakReference<Context>(activity.getApplicationContext());
		mSceneManager = scene_man;
		mSceneManager.setGLRenderer(this);

		mCr = 1.0f;
		mCg = 1.0f;
		mCb = 1.0f;
		mCa = 1.0f;
		mAspect = (float) 920 / (float) 640;
		mGlModelMan = new GLModelManager();
		mGlModelMan.initialize();
	}

	/**
	 * Accessors that dereference the cleared fields, such as getContext, cannot be used after
	 * this.
	 */
	public void release() {

		mGlModelMan.release();
		mGlModelMan = null;
		mGlView = null;
		mGLActivity = null;
		mContext = null;
		mSceneManager = null;
	}

	public Context getContext() {
		return mContext.get();
	}

	public void setFPS(float fps) {
		mGameFps = fps;
	}

	public float getFPS() {
		return mGameFps;
	}

	public void setTargetView(GLSurfaceView v) {
		mGlView = v;
	}

	public GLSurfaceView getTargetView() {
		return mGlView;
	}

	public GLModelManager getGLModelManager() {
		return mGlModelMan;
	}

	public synchronized int getOnDrawFrameCount() {

		return mOnDrawFrameCount;
	}

	public void setClearColor(float r, float g, float b, float a) {
		mCr = r;
		mCg = g;
		mCb = b;
		mCa = a;
	}

	/**
	 *	バッファをクリアする。<br>
	 * 	ただしDepthはクリアしない。
	 */
	public void clearScreen(GL10 gl) {

		synchronized (sMutex) {
			gl.glClearColor(mCr, mCg, mCb, mCa);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		}
	}

	public void setScreen(GL10 gl, int w, int h) {

		mScrW = w;
		mScrH = h;

		// Height over width, so 1280x720 gives 0.5625, while initCamera works with width over
		// height.
		mAspect = (float) h / w;

		GLActivity glAct = mGLActivity.get();
		// If the activity is gone, the previous top and bottom values stay.
		if (glAct != null) {
			Window window = glAct.getWindow();

			Rect rc = new Rect();
			window.getDecorView().getWindowVisibleDisplayFrame(rc);
			mScrTop = rc.top;
			mScrBottom = rc.bottom;
		}

		synchronized (sMutex) {
			gl.glDisable(GL10.GL_STENCIL_TEST);
			gl.glDisable(GL10.GL_DEPTH_TEST);
			// Resets the texture matrix; initCamera then leaves GL_MODELVIEW as the current mode.
			gl.glMatrixMode(GL10.GL_TEXTURE);
			gl.glLoadIdentity();
			gl.glViewport(0, 0, w, h);

			initCamera(gl, is2D, w, h);
		}
	}

	public int getScreenW() {
		return mScrW;
	}

	public int getScreenH() {
		return mScrH;
	}

	public int getCameraW() {
		return mCamW;
	}

	public int getCameraH() {
		return mCamH;
	}

	public int getScreenTop() {
		return mScrTop;
	}

	public int getScreenBottom() {
		return mScrBottom;
	}

	public float getAspect() {
		return mAspect;
	}

	public void setCameraMode(boolean is2d) {
		is2D = is2d;
	}

	private boolean is2D = false;

	public void initCamera(GL10 gl, boolean is2d, int w, int h) {

		// The camera is always 640 units wide and its height follows the screen: at 1280x720 the
		// aspect is about 1.778 and the height 360.
		float aspect = (float) w / (float) h;

		gl.glMatrixMode(GL11.GL_PROJECTION);
		gl.glLoadIdentity();

		if (is2d) {

			// ortho projection
			float sh = 640.0f / aspect;
			float sh_half = sh * 0.5f;
			mCamW = 640;
			mCamH = (int) sh;

			gl.glOrthof(-320, 320, -sh_half, sh_half, 1000.0f, -1000.0f);
			gl.glMatrixMode(GL11.GL_MODELVIEW);
			gl.glLoadIdentity();
		}
		else {

			GLU.gluPerspective(gl, 45.0f, aspect, 0.01f, 10000.0f);

			float sh = 640.0f / aspect;
			mCamW = 640;
			mCamH = (int) sh;

			// 画面の高さshが縦画角45度に収まるカメラ距離
			float rad = (float) (Math.atan(1) / 45);
			// rad is the degrees-to-radians factor pi/180, so this is half the height over tan
			// 22.5 degrees. For a height of 360 the camera sits about 434.6 units from the origin,
			// and the z = 0 plane shows 640 by 360 units.
			float dist = (float) (0.5f * sh / Math.tan(22.5f * rad));

			gl.glMatrixMode(GL11.GL_MODELVIEW);
			gl.glLoadIdentity();
			GLU.gluLookAt(gl, 0.0f, 0.0f, dist, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {

		long t = System.nanoTime();

		synchronized (sMutex) {

			// Models are drawn in the order sorted by the last onTick.
			mGlModelMan.modelDraw(gl);
		}

		mDbgDrawNsTime = System.nanoTime() - t;
		++mOnDrawFrameCount;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		synchronized (sMutex) {

			setScreen(gl, width, height);
			// VBOs are rebuilt on every surface change, while the scene is created only by the
			// first change that finds it uncreated.
			GLDrawer.setupVBO((GL11) gl);

			SceneManager sceMan = mSceneManager;

			if (sceMan != null) {
				synchronized (sMutex) {
					if (!sceMan.isCreated()) {
						sceMan.create();
					}

					// サーフェイス変更時にカメラの再設定を行う
					sceMan.updateCamera();
				}
			}
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		SceneManager sceMan = mSceneManager;
		//サーフェイス作成時にテクスチャIDの再生成チェックを行う
		if (sceMan != null) {
			synchronized (sMutex) {
				// Texture ID entries are cleared before resources load and textures refresh, so
				// textures are rebuilt for the new surface.
				sceMan.clearTextureIdEntry();
				sceMan.loadResource(gl);
				sceMan.refreshTexAll();
			}
		}
	}

	public synchronized boolean onTick() {

		long t = System.nanoTime();
		boolean draw;

		synchronized (sMutex) {

			mGlModelMan.modelUpdate();

			if (mSceneManager != null) {
				mSceneManager.update();
			}

			// True when drawing is not paused or forced draws remain; the value is read after
			// updates and before modelDraw consumes a forced count.
			draw = !mGlModelMan.isDrawPause() || mGlModelMan.isForceDraw();
		}

		mDbgTickNsTime = System.nanoTime() - t;
		return draw;
	}

	private final void dbgDrawTaskBar(GL10 gl) {
	}
}
