/*
 * Keeps the registered models and drives them once per tick and once per frame. modelUpdate sorts
 * models into sixteen buckets and updates them in ascending priority. It then removes those left
 * inactive and rebuilds sixteen draw buckets in reversed draw priority, which modelDraw walks with
 * blending on. Update, draw and bulk deletion are serialized on a private mutex, while the model
 * list is locked on its own monitor, taken after the mutex wherever both are held. Pause and draw
 * pause can take effect at once or after a count of calls.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class GLModelManager {

	private final static String TAG = "GLModelManager";

	public static final int DEFAULT_MANAGE_MODEL_NUM = 128;

	public static final int PRIO_ID_NUM = 16;
	public static final int BLEND_MODE_NORMAL = 0;
	public static final int BLEND_MODE_ADD = 1;
	public static final int BLEND_MODE_MULT = 3;

	private volatile boolean mPauseFlag;
	private volatile boolean mPauseFlagDelaySet;
	private volatile int mPauseDelayCount;

	private volatile boolean mDrawPauseFlag;
	private volatile boolean mDrawPauseFlagDelaySet;
	private volatile int mDrawPauseDelayCount;

	private volatile int mForceDrawCount;

	private volatile boolean mIsInitialized;

	private final ArrayList<GLModel> mModelArray =
			new ArrayList<GLModel>(DEFAULT_MANAGE_MODEL_NUM);
	private final ArrayList<GLModel> mModelRemoveArray =
			new ArrayList<GLModel>(DEFAULT_MANAGE_MODEL_NUM);

	private final ArrayList<ArrayList<GLModel>> mModelPrioArray =
			new ArrayList<ArrayList<GLModel>>(PRIO_ID_NUM);
	private final ArrayList<ArrayList<GLModel>> mModelDrawPrioArray =
			new ArrayList<ArrayList<GLModel>>(PRIO_ID_NUM);

	private final Object mMutex = new Object();

	/**
	 * Appends sixteen empty buckets to each priority list, so it runs once before modelUpdate and
	 * again only after release has emptied them; a second call without release would leave 32
	 * buckets.
	 */
	public void initialize() {

		for (int i=0; i<PRIO_ID_NUM; ++i) {

			mModelPrioArray.add(new ArrayList<GLModel>(DEFAULT_MANAGE_MODEL_NUM));
			mModelDrawPrioArray.add(new ArrayList<GLModel>(DEFAULT_MANAGE_MODEL_NUM));
		}
		mIsInitialized = true;
	}

	public void release() {

		synchronized (mMutex) {

			deleteAll();

			mModelRemoveArray.clear();

			for (ArrayList<GLModel> mdl_array: mModelPrioArray) {
				mdl_array.clear();
			}
			mModelPrioArray.clear();

			for (ArrayList<GLModel> mdl_array: mModelDrawPrioArray) {
				mdl_array.clear();
			}
			mModelDrawPrioArray.clear();
			mIsInitialized = false;
		}
	}

	/**
	 *	登録されているすべてのモデルを削除する。
	 */
	public void deleteAll() {

		// Before initialize, or after release, no model is released or removed.
		if (!mIsInitialized) {
			return;
		}

		synchronized (mMutex) {
			synchronized (mModelArray) {
				for (GLModel mdl: mModelArray) {
					mdl.release();
				}
				mModelArray.clear();
			}
		}
	}

	/**
	 *	全体のポーズ状態を設定する。
	 */
	public void setPause(boolean flag) {
		setPause(flag, 0);
	}

	/**
	 * A zero delay applies the flag now and cancels any pending change. A positive delay stores
	 * the flag, and modelUpdate applies it when its countdown reaches zero; for example, delay 3
	 * applies it on the third following modelUpdate call.
	 */
	public void setPause(boolean flag, int delay_count) {

		if (delay_count == 0) {
			mPauseFlag = flag;
		}
		else {
			mPauseFlagDelaySet = flag;
		}
		mPauseDelayCount = delay_count;
	}

	public boolean isPause() {
		return mPauseFlag;
	}

	/**
	 *	全体の描画ポーズ状態を設定する。
	 */
	public void setDrawPause(boolean flag) {
		setDrawPause(flag, 0);
	}

	/**
	 * Same scheme as setPause, but the countdown runs in modelDraw, one step per draw call.
	 */
	public void setDrawPause(boolean flag, int delay_count) {

		if (delay_count == 0) {
			mDrawPauseFlag = flag;
		}
		else {
			mDrawPauseFlagDelaySet = flag;
		}
		mDrawPauseDelayCount = delay_count;
	}

	public boolean isDrawPause() {
		return mDrawPauseFlag;
	}

	/**
	 *	ポーズ中に強制的に描画する。
	 *	@param count 描画回数。
	 */
	public void setForceDrawCount(int count) {
		mForceDrawCount = count;
	}

	public boolean isForceDraw() {
		return (mForceDrawCount > 0);
	}

	/**
	 *	モデルを登録する。
	 */
	public void addModel(GLModel model) {

		// Registration also reactivates the model, and a model already in the list is not added
		// twice.
		model.setActive(true);

		synchronized (mModelArray) {
			if (!mModelArray.contains(model)) {
				mModelArray.add(model);
			}
		}
	}

	/**
	 *	モデルを削除する。
	 */
	public void removeModel(GLModel model) {

		synchronized (mModelArray) {
			mModelArray.remove(model);
			model.release();
		}
	}

	/**
	 *	モデルの状態を更新する。
	 */
	public void modelUpdate() {

		if (mModelArray == null) {
			return;
		}

		// The countdown runs before the pause check, so a delayed unpause still fires while
		// updates are paused.
		if (mPauseDelayCount > 0) {
			mPauseDelayCount--;
			if (mPauseDelayCount == 0) {
				mPauseFlag = mPauseFlagDelaySet;
			}
		}

		if (mPauseFlag || !mIsInitialized) {
			return;
		}

		synchronized (mMutex) {

			mModelRemoveArray.clear();

			for (ArrayList<GLModel> ma: mModelPrioArray) {
				ma.clear();
			}

			for (ArrayList<GLModel> ma: mModelDrawPrioArray) {
				ma.clear();
			}

			// モデルのpriorityがあるので、優先度順に並び替え
			synchronized (mModelArray) {
				for (GLModel model: mModelArray) {
					int prio = model.getPrio();
					// A priority outside 0 to 15 throws IndexOutOfBoundsException here.
					mModelPrioArray.get(prio).add(model);
				}
			}

			// 更新処理
			// (アップデート処理で削除されるものもあるので別で処理)
			for (ArrayList<GLModel> ma: mModelPrioArray) {

				if (!ma.isEmpty()) {
					// Walking the buckets rather than mModelArray lets update() add or remove
					// models without disturbing this loop; models added during the pass wait for
					// the next call.
					for (GLModel model: ma) {

						// ポーズ中のモデルはスキップ
						if (!model.isPause()) {
							model.update();
						}

						if (!model.isActive()) {
							mModelRemoveArray.add(model);
						}
					}
				}
			}

			// 削除可能なモデルがあれば削除
			if (!mModelRemoveArray.isEmpty()) {
				for (GLModel model: mModelRemoveArray) {
					removeModel(model);
				}
			}

			// モデルのdraw_priorityがあるので、優先度順に並び替え
			synchronized (mModelArray) {
				for (GLModel model: mModelArray) {
					// priorityと反対になるように反転
					int draw_prio = (PRIO_ID_NUM - model.getDrawPrio()) - 1;
					// Draw priority 15 lands in bucket 0 and is drawn first, while priority 0
					// lands in bucket 15 and is drawn last, over earlier draws.
					mModelDrawPrioArray.get(draw_prio).add(model);
				}
			}
		}
	}

	public boolean modelDraw(GL10 gl) {

		if (mModelArray == null) {
			return false;
		}

		if (gl == null) {
			return false;
		}

		if (mDrawPauseDelayCount > 0) {
			mDrawPauseDelayCount--;
			if (mDrawPauseDelayCount == 0) {
				mDrawPauseFlag = mDrawPauseFlagDelaySet;
			}
		}

		// While draw-paused, each remaining forced draw lets one frame through and uses up one
		// count, so a count of 2 yields two more frames.
		if (mDrawPauseFlag && (mForceDrawCount == 0)) {
			return false;
		}

		if (mForceDrawCount > 0) {
			mForceDrawCount--;
		}

		if (!mIsInitialized) {
			return false;
		}

		// Draw buckets are rebuilt only by modelUpdate, so while updates are paused the last
		// sorted order keeps being drawn.
		synchronized (mMutex) {

			setBlend(gl, true);
			GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_PREMULT);

			GLDrawer.setEnableDefaultState(gl);

			gl.glPushMatrix();

			for (ArrayList<GLModel> ma: mModelDrawPrioArray) {

				if (!ma.isEmpty()) {
					for (GLModel model: ma) {

						if (model.isVisible()) {
							model.draw(gl);
						}
					}
				}
			}
			gl.glPopMatrix();

			GLDrawer.setDisableDefaultState(gl);

			setBlend(gl, false);
		}
		return true;
	}

	public void setBlend(GL10 gl, boolean enable) {

		if (gl != null) {
			if (enable) {
				gl.glEnable(GL10.GL_BLEND);
			}
			else {
				gl.glDisable(GL10.GL_BLEND);
			}
		}
	}

	/**
	 * Returns the live list, which this class guards by locking on the list itself.
	 */
	public ArrayList<GLModel> getModels() {
		return mModelArray;
	}
}
