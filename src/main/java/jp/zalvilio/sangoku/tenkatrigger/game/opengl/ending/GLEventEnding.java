/*
 * Camera event on the ending map: it draws nothing and only moves and scales GLModelEndingMapBg.
 * start() runs a zoom-out from the player's base city toward a fixed map point, then finish()
 * unloads the sound effects and fires the callback; startGoAround() pans along fixed lines until
 * stopGoAround() switches to a wait state. update() dispatches on mEventState, and each phase is a
 * step machine on mEventStep.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.ending;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class GLEventEnding extends GLCmnEndingModel {

	private static final String TAG = GLEventEnding.class.getSimpleName();

	private static final boolean ENABLE_LOG = false;

	/**
	 * Any value above 0 counts as running in isEventRunning, so RN0_WAIT keeps reporting true;
	 * only RN0_END returns to RN0_NONE.
	 */
	private static final int RN0_NONE		= 0;
	private static final int RN0_ZOOM_OUT	= 10;
	private static final int RN0_GO_AROUND	= 20;
	private static final int RN0_WAIT		= 30;
	private static final int RN0_END		= 100;

	/**
	 * Zoom and go-around steps share numbers: 0 and 1 mean init and init-wait in both, so
	 * resetting to RN1_GO_INIT also readies the zoom and wait phases.
	 */
	private static final int RN1_GO_INIT		= 0;
	private static final int RN1_ZOOM_INIT		= RN1_GO_INIT;
	private static final int RN1_GO_INIT_WAIT	= 1;
	private static final int RN1_ZOOM_WAIT		= RN1_GO_INIT_WAIT;
	private static final int RN1_ZOOM_OUT		= 2;
	private static final int RN1_ZOOM_END_WAIT	= 3;
	private static final int RN1_GO_END_WAIT	= 20;
	private static final int RN1_GO_START_INIT	= 10;
	private static final int RN1_GO_START_WAIT	= 11;
	private static final int RN1_GO_START_MOVE	= 12;

	/** ズームアウト処理：待ち時間 */
	private static final int ZOOM_WAIT_TIME = GraphicsUtil.secToFrame(0.5f);
	/** ズームアウト処理：ズーム時間 */
	private static final int ZOOM_OUT_TIME = GraphicsUtil.secToFrame(5.0f);
	/** ズームアウト処理：ズーム完了で終了するまでの待ち時間 */
	private static final int ZOOM_END_WAIT = GraphicsUtil.secToFrame(0.1f);

	/** ズームアウト処理：目標倍率 */
	private static final float ZOOM_OUT_TARGET_SCALE = 400 / 1024.0f;

	/** ズーム倍率の追従率 */
	private static final float ZOOM_ADD_RATE = 0.2f;


	private static class LineData {
		int startX;
		int startY;
		int endX;
		int endY;

		public LineData(int sx, int sy, int ex, int ey) {
			startX = sx;
			startY = sy;
			endX = ex;
			endY = ey;
		}

		public final int getX0() { return startX; }
		public final int getY0() { return startY; }
		public final int getX1() { return endX; }
		public final int getY1() { return endY; }
	}

	/**
	 * Pan routes as start and end map coordinates, taken in order and wrapping back to the first.
	 */
	private static final LineData[] GO_AROUND_ROOT_TBL = {
		new LineData(1528, 470, 1526,1738),
		new LineData(1501, 1017, 460, 660),
		new LineData(543, 1584, 1364,580),
		new LineData(1010, 1700, 477, 572),
		new LineData(1628, 1400, 396, 1709),
	};

	/** 巡回処理：開始前の待ち時間 */
	private static final int GO_INIT_WAIT = GraphicsUtil.secToFrame(0.5f);

	/** 巡回処理：移動前後の待ち時間 */
	private static final int GO_MOVE_WAIT = GraphicsUtil.secToFrame(0.5f);

	/** 巡回処理：移動時間 */
	private static final int GO_MOVE_TIME = GraphicsUtil.secToFrame(30.0f);

	/** 巡回処理：移動中の倍率変化量 */
	private static final float GO_MOVE_ZOOM_SCALE_ADD = -0.15f / GO_MOVE_TIME;



	private final SceneManager mSceMan;
	private final GLModelEndingMapBg mMap;
	/**
	 * The same list is loaded in start() and unloaded in finish(), keeping loads and unloads
	 * paired.
	 */
	private final List<SoundManager.Se> mSeArray = new ArrayList<SoundManager.Se>();

	private Callback mCallback;
	private int mEventState;
	private int mEventStep;
	private int mCnt;
	private float mMapX, mMapY;
	private float mMapTx, mMapTy;
	private float mMapTxAdd, mMapTyAdd;
	private float mMapScale, mMapScaleTarget, mMapScaleAdd;
	private float mMapScaleFix;
	private int mIndex;


	GLEventEnding(SceneManager scene, GLModelEndingMapBg map) {
		setPrio(EndingConst.PRIO_ID_EVENT_ENDING);
		setDrawPrio(EndingConst.PRIO_ID_EVENT_ENDING);

		mSceMan = scene;
		mMap = map;
	}


	/* (非 Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel#draw(javax.microedition.khronos.opengles.GL10)
	 */
	@Override
	public void draw(GL10 gl) {
	}

	public boolean isEventRunning() {
		return mEventState > 0;
	}

	/**
	 * Does not call the base init, so trigger and colours are left as they are.
	 */
	@Override
	public void init() {
		setVisible(true);
	}

	public void start(Callback cb) {
		mEventState = RN0_ZOOM_OUT;
		mEventStep = RN1_ZOOM_INIT;
		mCallback = cb;

		mMap.pushState();

		final SoundManager.Se[] SE_TBL = {
			SoundManager.Se.ADMIN_GOOD,
		};

		mSeArray.clear();
		for (SoundManager.Se se : SE_TBL) {
			mSeArray.add(se);
		}
		mSceMan.loadSe(mSeArray);
	}

	public void startGoAround() {
		mEventState = RN0_GO_AROUND;
		mEventStep = RN1_GO_INIT;
	}

	public void stopGoAround() {
		mEventState = RN0_WAIT;
		mEventStep = RN1_GO_INIT;
	}

	/**
	 * Sound effects are unloaded even without a callback, but the city selection and shade change
	 * run only when one is set, after eventEnd.
	 */
	private void finish() {
		mSceMan.unloadSe(mSeArray);

		if (mCallback != null) {
			mCallback.eventEnd();
			mMap.selectCity(0);
			mMap.setShadeBrighten();
		}
	}


	@Override
	public void update() {

		// Does not call super.update, so the base alpha fade never runs for this model.
		switch (mEventState) {
		case RN0_NONE:
			// Holding the step at 0 while idle means the next phase starts from its init step.
			mEventStep = RN1_GO_INIT;
			break;

		case RN0_ZOOM_OUT:
			updateZoomOut();
			break;
		case RN0_GO_AROUND:
			// With skip on, the loop runs updateGoAround six times per frame instead of once; only
			// this phase speeds up.
			final float SPEED = isSkip() ? EndingConst.SPEED_RATE_SKIP : EndingConst.SPEED_RATE_NORMAL;
			for (float step=0; step<SPEED; step++) {
				updateGoAround();
			}
			break;
		case RN0_WAIT:
			updateWait();
			break;

		case RN0_END:
			finish();
			mEventState = RN0_NONE;
			break;
		}
	}


	private static final float fixedScaleRate(int cnt, int cntMax) {
		// The factor depends only on cnt and ZOOM_OUT_TIME: 1 - 0.18 sin(pi cnt / ZOOM_OUT_TIME).
		// As cnt counts down from ZOOM_OUT_TIME it starts at 1, dips to 0.82 halfway and returns
		// toward 1.
		return (float) (1.0f - 0.18f * Math.sin(Math.PI * cnt / ZOOM_OUT_TIME));
	}

	private void updateZoomOut() {
		switch (mEventStep) {
		case RN1_ZOOM_INIT:
		{
			final int targetCityId = UserManager.getInstance().getBaseCityGroupId();
			mMapTx = mMap.getMapPosX(targetCityId);
			mMapTy = mMap.getMapPosY(targetCityId);

			mMap.setBgBright(0.5f);

			final int cnt = ZOOM_OUT_TIME;
			// Scale steps from 1.16 toward ZOOM_OUT_TARGET_SCALE (about 0.39) and the position
			// toward (964, 1208), each by an equal share per frame over ZOOM_OUT_TIME frames.
			mMapScale = 1.16f;
			mMapScaleTarget = mMapScale;
			mMapScaleAdd = (ZOOM_OUT_TARGET_SCALE - mMapScale) / cnt;

			mMapTxAdd = (964 - mMapTx) / cnt;
			mMapTyAdd = (1208 - mMapTy) / cnt;
			mMapScaleFix = 1.0f;

			mEventStep = RN1_ZOOM_WAIT;
			mCnt = ZOOM_WAIT_TIME;
		}

		//$FALL-THROUGH$
		case RN1_ZOOM_WAIT:
			if (--mCnt <= 0) {
				mCnt = ZOOM_OUT_TIME;
				mEventStep = RN1_ZOOM_OUT;
			}
			break;

		case RN1_ZOOM_OUT:
			mMapScaleTarget += mMapScaleAdd;
			// The target moves linearly while the shown scale closes 20% of its gap each frame (a
			// 0.1 gap becomes 0.08), so it lags; the end wait lets it catch up before snapping.
			mMapScale += (mMapScaleTarget - mMapScale) * ZOOM_ADD_RATE;
			mMapTx += mMapTxAdd;
			mMapTy += mMapTyAdd;

			// ズーム中の倍率補正
			mMapScaleFix = fixedScaleRate(mCnt, ZOOM_OUT_TIME);

			if (--mCnt <= 0) {
				mMapScaleFix = 1.0f;
				mCnt = ZOOM_END_WAIT;
				mEventStep = RN1_ZOOM_END_WAIT;
			}
			break;

		case RN1_ZOOM_END_WAIT:
			mMapScale += (mMapScaleTarget - mMapScale) * ZOOM_ADD_RATE;
			if (--mCnt <= 0) {
				mMapScale = mMapScaleTarget;
				mEventState = RN0_END;
				mEventStep = RN1_GO_INIT;
			}
			break;
		}

		mMap.setMapScale(mMapScale * mMapScaleFix, false, 0.0f, 0.0f);
		mMap.setMoveTo(mMapTx, mMapTy);
	}

	private void updateGoAround() {
		switch (mEventStep) {
		case RN1_GO_INIT:
			mMap.setBgBright(1.0f);
			mMap.setMapBright(0.0f);
			mMap.setShadeBright(0.0f);

			mMapScale = 1.16f;
			mMapScaleAdd = GO_MOVE_ZOOM_SCALE_ADD;
			mIndex = -1;

			mCnt = GO_INIT_WAIT;
			mEventStep = RN1_GO_INIT_WAIT;
			break;

		case RN1_GO_INIT_WAIT:
			if (--mCnt <= 0) {
				mEventStep = RN1_GO_START_INIT;
			}
			break;

		case RN1_GO_START_INIT:
		{
			if (++mIndex >= GO_AROUND_ROOT_TBL.length) {
				mIndex = 0;
			}
			final LineData data = GO_AROUND_ROOT_TBL[mIndex];
			// The eased position jumps straight to the route start, so each route begins without a
			// slide from the last one's end.
			mMapX = mMapTx = data.getX0();
			mMapY = mMapTy = data.getY0();
			mMapTxAdd = (data.getX1() - mMapTx) / GO_MOVE_TIME;
			mMapTyAdd = (data.getY1() - mMapTy) / GO_MOVE_TIME;
			mMapScale = 1.16f;

			mMap.setShadeBright(0.5f);
			mCnt = GO_MOVE_WAIT;
			mEventStep = RN1_GO_START_WAIT;
			break;
		}

		case RN1_GO_START_WAIT:
			if (--mCnt <= 0) {
				mEventStep = RN1_GO_START_MOVE;
				mCnt = GO_MOVE_TIME;
			}
			break;

		case RN1_GO_START_MOVE:
			mMapTx += mMapTxAdd;
			mMapTy += mMapTyAdd;
			// Over a full move the scale falls by 0.15 in total, from 1.16 to 1.01, since
			// GO_MOVE_ZOOM_SCALE_ADD spreads that over GO_MOVE_TIME frames.
			mMapScale += mMapScaleAdd;
			if (--mCnt <= 0) {
				mMap.setShadeBright(0.0f);
				mCnt = GO_MOVE_WAIT;
				mEventStep = RN1_GO_END_WAIT;
			}
			break;

		case RN1_GO_END_WAIT:
			if (--mCnt <= 0) {
				mEventStep = RN1_GO_START_INIT;
			}
			break;
		}

		mMap.setMapScale(mMapScale, false, 0.0f, 0.0f);
		// Position eases 1% of the gap per call, so a 100-unit gap shrinks to 99; under skip this
		// too runs six times per frame.
		mMapX += (mMapTx - mMapX) * 0.01f;
		mMapY += (mMapTy - mMapY) * 0.01f;
		mMap.setMoveTo(mMapX, mMapY);
	}

	private void updateWait() {
		switch (mEventStep) {
		// Only step 0 acts: brightness is set once and the step moves on, after which this state
		// idles until start or startGoAround.
		case 0:
			mMap.setBgBright(1.0f);
			mMap.setShadeBright(0.0f);
			mEventStep++;
			break;
		}
	}


//------------------------------------------------------------------------------
// inner class
//------------------------------------------------------------------------------
	public interface Callback {
		void eventEnd();
	}
}
