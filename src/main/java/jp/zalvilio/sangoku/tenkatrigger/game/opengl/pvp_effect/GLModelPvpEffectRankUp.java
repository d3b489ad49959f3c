/*
 * Plays the rank-up effect by handing all the work to a coin model, which the constructor creates
 * and registers with the renderer's model manager. This object's draw() and update() do nothing.
 * start() passes its callback and arguments to the coin model rather than to super, then plays the
 * jingle. release() finishes the coin model and drops it, after which the null checks make init()
 * and start() skip the coin.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.pvp_effect;

import android.os.Bundle;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModelManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLRenderer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.pvp_effect.ef_rankup.GLModelRunkUpCoin;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * PvP 演出 ランクアップ
 */
public class GLModelPvpEffectRankUp extends GLModelPvpEffect {

	private static final String TAG = "GLModelPvpEffectRankUp";

	private static final boolean DEBUG_LOG = false;	// デバグログ

	private static final int OFS_Y_COIN = -55;	// コイン場所オフセット

	private GLModelRunkUpCoin mMdlCoin;

	/**
	 * コンストラクタ。シーンマネージャーを受け取る。
	 * @param sceMan
	 */
	GLModelPvpEffectRankUp(SceneManager sceMan) {
		super(sceMan);

		setPrio(0);
		setDrawPrio(0);

		GLRenderer glr = sceMan.getGLRenderer();
		// コイン・エフェクト 生成
		GLModelManager glmMan = glr.getGLModelManager();
		// Registering the model with the model manager lets that manager, not this object, run the
		// coin model's drawing and updates.
		mMdlCoin = new GLModelRunkUpCoin(sceMan, OFS_Y_COIN);
		glmMan.addModel(mMdlCoin);
	}

	/**
	 * 初期化。
	 */
	@Override
	public void init() {
		setVisible(false);
		setTrigger(0);
		if(mMdlCoin != null) { mMdlCoin.init(); }
	}

	/**
	 * 開始。
	 */
	@Override
	public void start(PvpEffectManager.ICallback cb, Bundle args) {
		// Null is passed to super, so only the coin model receives the caller's callback and
		// arguments.
		super.start(null, null);
		MyLog.DebugLog(TAG,"GLModelPvpEffectRankUp:start");
		if(mMdlCoin != null) {
			mMdlCoin.init();

			mMdlCoin.start(cb, args);

			playSe(SoundManager.Se.JINGLE_PVP_VERSUS_RANKUP);
		}
	}

	/**
	 * 解放。
	 */
	@Override
	public void release() {
		super.release();

		if(mMdlCoin != null){
			mMdlCoin.finish();
			mMdlCoin = null;
		}
	}

	/**
	 * 描画。
	 */
	@Override
	public void draw(GL10 gl) {
	}

	/**
	 * 更新。
	 */
	@Override
	public void update() {
	}

	/**
	 * デバグログ出力。
	 * @param tag
	 * @param msg
	 */
	private final void dbgLog(String tag, String msg) {
		// DEBUG_LOG is false, so this method returns without logging.
		if(!DEBUG_LOG) {return;}
		MyLog.DebugLog(tag, msg);
	}

}
