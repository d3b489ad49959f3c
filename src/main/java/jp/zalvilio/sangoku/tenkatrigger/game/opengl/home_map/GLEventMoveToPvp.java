/*
 * Runs a white-out transition driven one frame at a time by update(). start() loads the event's
 * sounds and enters the warp state. Each update then raises mMaskRate from 0 to 1 over WARP_WAIT
 * frames, and the next update unloads the sounds, calls the callback and returns to idle. draw()
 * lays a full-screen white mask with additive blending while mMaskRate is above zero, and the mask
 * stays at full strength until clearMask() is called.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * PvPへの移動イベント
 */
public class GLEventMoveToPvp extends GLModel {
	//--------------------------------------------------
	// 定数
	//--------------------------------------------------
	private static final String TAG = "GLEventMoveToPvp";

	/** 制御：終了 */
	private static final int RN0_END = 100;
	/**
	 * Idle; isEventRunning reports true for both the warp and end states, since both are above it.
	 */
	private static final int RN0_NONE = 0;

	/** 制御：ホワイトアウト */
	private static final int RN0_WARP = 1;

	/** ホワイトアウト開始ウェイト[frame] */
	private static final int WARP_START_WAIT = 10;

	/** ホワイトアウトウェイト[frame] */
	private static final int WARP_WAIT = 30;

	/** このイベントのSE */
	private static final SoundManager.Se SE_TBL[] = {
		SoundManager.Se.FLASH,
	};

	//--------------------------------------------------
	// 変数
	//--------------------------------------------------
	private int mRn0;
	/**
	 * mRn1 is the step inside the current mRn0 state; mCnt counts frames down within a step.
	 */
	private int mRn1;
	private int mCnt;
	private float mMaskRate;

	private SceneManager mSceMan;

	/** このイベントで使用するサウンドをメンバ変数としてキャッシュ */
	private final List<SoundManager.Se> mSeArray = new ArrayList<SoundManager.Se>();


	//--------------------------------------------------
	// 初期化
	//--------------------------------------------------
	GLEventMoveToPvp(SceneManager scene, GLModelMapBg parent) {
		super();
		setPrio(MapConst.PRIO_ID_EVENT);
		setDrawPrio(MapConst.PRIO_ID_EVENT);
		mSceMan = scene;
	}

	@Override
	public void draw(GL10 gl ) {
		// Nothing is drawn at zero; the blend mode is restored so additive blending does not leak
		// into later draws.
		if (0.f < mMaskRate) {
			GLDrawer.pushBlendMode();
			GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_ADD);
			GLDrawer.drawScreenMask(gl, 1.f, 1.f, 1.f, mMaskRate);
			GLDrawer.popBlendMode(gl);
		}
	}

	public interface Callback {
		void eventEnd();
	}

	public boolean isEventRunning() {
		return mRn0 > 0;
	}

	/**
	 * May be null, in which case finish() skips the call.
	 */
	private Callback mCallback;

	@Override
	public void init() {
	}

	public void start(Callback cb) {
		setVisible(true);
		mRn0 = RN0_WARP;
		mRn1 = 0;
		mCallback = cb;
		mMaskRate = 0.f;

		// Cleared first so repeated starts add no duplicate entries; the same list is unloaded in
		// finish().
		mSeArray.clear();
		for (SoundManager.Se se : SE_TBL) {
			mSeArray.add(se);
		}
		mSceMan.loadSe(mSeArray);
	}

	private void finish() {
		mSceMan.unloadSe(mSeArray);

		if (mCallback != null) {
			mCallback.eventEnd();
		}
	}

	/**
	 * マスクの明滅効果を解除
	 */
	public void clearMask() {
		// finish() leaves the mask at 1, so this is what removes the white screen.
		mMaskRate = 0.f;
		setVisible(false);
	}

	@Override
	public void update() {
		switch( mRn0 ) {
		case RN0_NONE:
			mRn1 = 0;
			break;
		case RN0_WARP:
			updateWhiteOut();
			break;
		case RN0_END:
			// finish() runs once each time the end state is reached, then the event goes idle.
			finish();
			mRn0 = RN0_NONE;
			break;
		default:
			break;
		}
	}

	private void updateWhiteOut() {
		switch( mRn1 ) {
		// Case 0 has no break: the first frame plays the sound, sets mCnt to 30 and runs case 1 in
		// the same call.
		case 0:
			SceneManager.playSeSoundness(SoundManager.Se.PVP_VERSUS_IN);
			mRn1++;
			mCnt = WARP_WAIT;
		case 1:
			// The mask is 0 on the first frame and 29/30 on the thirtieth, where mCnt reaches 0;
			// the mask is then forced to 1 and the end state is handled on the next update.
			mMaskRate = 1.f - mCnt / (float)WARP_WAIT;
			if( --mCnt <= 0 ) {
				mMaskRate = 1.f;
				mRn0 = RN0_END;
				mRn1 = 0;
			}
			break;
		default:
			break;
		}
	}
}
