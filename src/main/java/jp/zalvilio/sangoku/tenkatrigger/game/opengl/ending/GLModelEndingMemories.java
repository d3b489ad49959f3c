/*
 * Shows the player's characters one at a time as a faint image over the ending, each one fading
 * in, holding, fading out, growing slightly and drifting through the centre. The constructor
 * gathers and shuffles the character ids. update runs a frame-counted state machine and starts a
 * background task for each image. That task draws the next character into mImg, picks a start
 * offset and raises a reload request. draw, on the GL thread, uploads mImg into mTex when it sees
 * the request, and update waits for that upload before fading in.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.ending;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLRenderer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

public class GLModelEndingMemories extends GLCmnEndingModel {

	private static final String TAG = GLModelEndingMemories.class.getSimpleName();
	private static final boolean IS_LOG = false;

	private static final int IMG_W = 320;
	private static final int IMG_H = 480;
	private static final int IMG_SCALE_DIV = 2;

	/**
	 * Timings are frame counts, so each counter below drops by one per update call.
	 */
	private static final int FIRST_WAIT_TIME = GraphicsUtil.secToFrame(5.0f);
	private static final int DISP_TIME = GraphicsUtil.secToFrame(2.0f);
	private static final int FADE_TIME = GraphicsUtil.secToFrame(0.5f);

	private static final float DISP_ALPHA = 0.3f;
	/**
	 * If FADE_TIME is 30 frames, alpha steps by 0.01 per frame and reaches 0.3 when a fade ends.
	 */
	private static final float DISP_ALPHA_ADD = DISP_ALPHA / FADE_TIME;

	private static final int DISP_TOTAL_TIME = DISP_TIME + FADE_TIME * 2;
	private static final float DISP_SCALE_START = 0.8f;
	private static final float DISP_SCALE_END = 1.2f;
	/**
	 * Spread over fade-in, display and fade-out together, so the scale goes from 0.8 to 1.2 across
	 * one image's life.
	 */
	private static final float DISP_SCALE_ADD = (DISP_SCALE_END - DISP_SCALE_START) / DISP_TOTAL_TIME;

	private static final int RN0_INIT = 0;
	private static final int RN0_FIRST_WAIT = 1;
	private static final int RN0_REQ_RELOAD = 2;
	private static final int RN0_WAIT_RELOAD = 3;
	private static final int RN0_LOADING = 9;

	private static final int RN0_FADE_IN = 10;
	private static final int RN0_DISP = 11;
	private static final int RN0_FADE_OUT = 12;
	private static final int RN0_END = 99;

	/**
	 * Volatile because the background task writes the state while update reads it.
	 */
	private volatile int mRn0;

	private float mDispAlpha;
	private float mScale;

	private final MyDraw mMyDraw = new MyDraw();
	private final GraphicsUtil.LoadTextureOption mOpt = new GraphicsUtil.LoadTextureOption();
	private final Bitmap mImg;
	private final Texture mTex;

	private int mCnt;

	private final int CAM_W;
	private final int CAM_H;

	private float mAddX;
	private float mAddY;

	private int mCurrentImgId;

	private int mReqReloadImgId;
	/**
	 * The task sets this flag and draw clears it after the upload, so WAIT_RELOAD holds fade-in
	 * back until mTex has the new picture.
	 */
	private volatile boolean mIsReqReloadImg;

	private final ArrayList<Integer> mCharaIds;
	private int mShowIndex;

	public GLModelEndingMemories(
			final SceneManager sceMan, final int texResId) {
		super();

		{
			GraphicsUtil.LoadTextureOption opt = mOpt;
			// Uses the same bitmap config that mImg is created with, and turns off repeat wrapping
			// both ways.
			opt.setBmpConfig(Bitmap.Config.ARGB_4444);
			opt.setWarpRepeatH(false);
			opt.setWarpRepeatV(false);
		}
		mCharaIds = new ArrayList<Integer>();

		setPrio(EndingConst.PRIO_ID_MEMORIES);
		setDrawPrio(EndingConst.PRIO_ID_MEMORIES);

		final GLRenderer glr = sceMan.getGLRenderer();
		CAM_W = glr.getCameraW();
		CAM_H = glr.getCameraH();

		mMyDraw.setColorMatrix(4, 1f);

		mImg = Bitmap.createBitmap(IMG_W, IMG_H, Bitmap.Config.ARGB_4444);
		mTex = new Texture(texResId, IMG_W, IMG_H);

		{
			final UserProperty userPro = UserManager.getInstance().getUserProperty();
			final SparseArray<UserCharacter> chara_array = userPro.getCharacters();
			// With no character array the list stays empty, and the first load task ends the
			// sequence at RN0_END.
			if (chara_array != null) {
				final ArrayList<Integer> ids = mCharaIds;
				final int len = chara_array.size();
				for (int i = 0; i < len; i++) {
					final UserCharacter uc = chara_array.valueAt(i);
					final int chara_id = uc.getChara_id();
					// Skipping ids already listed keeps each character to one showing per pass.
					if (!ids.contains(chara_id)) {
						ids.add(chara_id);
					}
				}
				Collections.shuffle(ids);
			}
		}

		setPos(0, 0, 0);
		setScale(1f, 1f, 1f);
		init();
	}

	@Override
	public void init() {
		super.init();

		mRn0 = RN0_INIT;
		mCa = 0f;
		mDispAlpha = 0f;
	}

	@Override
	public void update() {
		super.update();

		switch (mRn0) {
		case RN0_INIT:
			if (!isTriggerStart()) {
				break;
			}
			// Falls through, so the first countdown step happens in the same frame as the trigger.
			mCnt = FIRST_WAIT_TIME;
			mRn0 = RN0_FIRST_WAIT;
			// fall through

		case RN0_FIRST_WAIT:
			if (--mCnt <= 0) {
				setVisible(true);

				mRn0 = RN0_REQ_RELOAD;
			}
			break;

		case RN0_REQ_RELOAD:
			// RN0_LOADING only returns. The state stays there until the background task sets
			// RN0_WAIT_RELOAD, or RN0_END when there are no ids.
			mRn0 = RN0_LOADING;

			mTask = new LoadCharaIamgeTask().execute();
			return;

		case RN0_WAIT_RELOAD:
			if (mIsReqReloadImg) {
				break;
			}
			// Alpha, scale and counter are reset together so every image starts its cycle from the
			// same values.
			mDispAlpha = 0f;
			mScale = DISP_SCALE_START;
			mCnt = FADE_TIME;
			mRn0 = RN0_FADE_IN;
			// fall through

		case RN0_FADE_IN:
			mDispAlpha += DISP_ALPHA_ADD;
			if (--mCnt <= 0) {
				mDispAlpha = DISP_ALPHA;
				mRn0 = RN0_DISP;
				mCnt = DISP_TIME;
			}
			break;

		case RN0_DISP:
			if (--mCnt > 0) {
				break;
			}
			mRn0 = RN0_FADE_OUT;
			mCnt = FADE_TIME;
			// fall through

		case RN0_FADE_OUT:
			mDispAlpha += -DISP_ALPHA_ADD;
			if (--mCnt <= 0) {
				mDispAlpha = 0f;

				mRn0 = RN0_REQ_RELOAD;
			}
			break;

		case RN0_LOADING:
		case RN0_END:
			return;
		}

		// Scale and drift apply after every case that breaks, waiting states included; only
		// REQ_RELOAD, LOADING and END skip them.
		mScale += DISP_SCALE_ADD;

		mPos.x += mAddX;
		mPos.y += mAddY;
	}

	@Override
	public void draw(final GL10 gl) {
		// The upload needs the GL context, so it is done here, before this frame draws.
		if (mIsReqReloadImg) {
			mIsReqReloadImg = false;
			reloadImg(gl);
		}

		final float a = mDispAlpha;
		if (a > 0f) {
			final Texture tex = mTex;

			if ((tex != null) && tex.isValid()) {
				GLDrawer.pushBlendMode();
				gl.glPushMatrix();
				{
					// The final alpha is mCa times mDispAlpha, so both must be above zero for the
					// image to show.
					GLDrawer.setRGBA(mCr, mCg, mCb, mCa * a);
					GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);

					gl.glTranslatef(mPos.x, mPos.y, mPos.z);
					gl.glScalef(mScale, mScale, mScale);

					GLDrawer.drawTex2D(gl, tex, 0, 0, tex.iw, tex.ih, 0.5f, 0.5f);
				}
				gl.glPopMatrix();
				GLDrawer.popBlendMode(gl);
			}
		}
	}

	private void setReqReloadImg(final int chara_id) {
		mReqReloadImgId = chara_id;
		mIsReqReloadImg = true;
	}

	private final void reloadImg(final GL10 gl) {
		final int imgId = mReqReloadImgId;
		// An id equal to the current one skips the upload, so mTex keeps the picture it already
		// has.
		if (imgId != mCurrentImgId) {
			mCurrentImgId = imgId;

			final Texture tex = mTex;
			final Bitmap bmp = mImg;
			if ((tex != null) && tex.isValid()) {
				if (bmp != null) {
					GraphicsUtil.updateTexture(gl, bmp, tex.getTextureId(), mOpt);
				}
			}
		}
	}

	private void updateBitmap(final int chara_id) {
		final Bitmap bmp = ImageCache.getInstance().getLargeCharaBmp(chara_id);
		if (bmp != null) {
			final Canvas canvas = new Canvas(mImg);
			// Fits the source width to IMG_W; for example, a 640-wide bitmap is drawn at 0.5 and
			// its height follows.
			final float scale = (float)IMG_W / bmp.getWidth();
			final MyDraw md = mMyDraw;

			md.drawClear(canvas);
			md.drawIcon(canvas, bmp, 1041, 0, 0, scale, scale);
		}
	}

	/**
	 * Clears the current id so the next draw uploads mImg again even for the same id; does nothing
	 * before any image has loaded.
	 */
	public void reloadReqLoadTexture() {
		final int imgId = mCurrentImgId;
		if (imgId != 0) {
			mCurrentImgId = 0;

			setReqReloadImg(imgId);
		}
	}

	@Override
	public void release() {
		mCharaIds.clear();
		mTask = null;
	}

	private AsyncTask<Void, Void, Integer> mTask;

	private class LoadCharaIamgeTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(final Void... arg0) {
			Integer ret = null;

			final ArrayList<Integer> ids = mCharaIds;
			if (!ids.isEmpty()) {
				try {
					// Round-robin over the shuffled list: with three ids the order is 0, 1, 2, 0,
					// and so on.
					ret = ids.get(mShowIndex++);
					if (mShowIndex >= ids.size()) {
						mShowIndex = 0;
					}
					// Runs off the GL thread. A failure is printed and the cycle goes on with
					// whatever mImg already holds.
					updateBitmap(ret);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Start offset lies within a quarter of the camera width around the origin; for
				// example, CAM_W 640 gives a range of 160 and x from -80 to 79.
				final int RANDAM_RANGE = CAM_W / 4;

				final Random rand = GraphicsUtil.getRandom();
				mPos.x = rand.nextInt(RANDAM_RANGE) - RANDAM_RANGE / 2;
				mPos.y = rand.nextInt(RANDAM_RANGE) - RANDAM_RANGE / 2;

				// The per-frame drift reaches the origin after half the total span and carries on
				// to the mirrored side; for example, x 60 with div 90 moves by -0.667 per frame.
				final int div = DISP_TOTAL_TIME / 2;
				mAddX = -mPos.x / div;
				mAddY = -mPos.y / div;

				// The request is raised before the state changes, so update never sees WAIT_RELOAD
				// with the flag still down.
				setReqReloadImg(ret);
				mRn0 = RN0_WAIT_RELOAD;
			} else {
				mRn0 = RN0_END;
			}

			return ret;
		}
	}
}
