/*
 * Plays the rank-up coin effect: an animated coin jumps, morphs into a ring base, a gunshi image
 * pops up with a bounce, swells and shrinks away, then the base turns back into the coin, which
 * jumps and fades out. The constructor loads the textures and creates eight font models registered
 * with the model manager as models of their own; this class only drives them through init, start,
 * startAction and startVanish. While the trigger is nonzero, update counts frames and updateJump
 * advances a step machine, and draw reads the resulting state, mainly mRate, to cross-fade coin
 * and base.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.pvp_effect.ef_rankup;

import android.os.Bundle;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModelManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLRenderer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.pvp_effect.GLModelPvpEffect;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.pvp_effect.PvpEffectConst;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.pvp_effect.PvpEffectManager;

/**
 *
 * ランクアップ時のコイン演出(軍師)
 *
 */
public class GLModelRunkUpCoin extends GLModelPvpEffect {
	/** ログ用タグ */
	private static final String TAG = "GLModelRunkUpCoin";

	/** ログ出力を行うか？ */
	private static final boolean DEBUG_LOG = false;

	/** steps */
	private static final int RN1_INIT = 0; 			// 初期化
	private static final int RN1_COIN_JUMP = 1; 	// コインが飛ぶ
	private static final int RN1_CHANGE = 2; 		// コインから土台に変形
	private static final int RN1_POPUP = 3;			// 軍師ポップアップ
	private static final int RN1_POPUP_WAIT = 4;	// ポップアップウェイト
	private static final int RN1_GUN_DELAY_WAIT = 5;// 各軍師のアクションの時間差待ち
	private static final int RN1_GUN_VANISH_UP = 6; // 軍師消える準備、膨らむ
	private static final int RN1_GUN_VANISH_DOWN = 7;// 軍師消える準備、縮む
	private static final int RN1_REVERSE = 8;		// 軍師消える、逆変形
	private static final int RN1_JUMP_FADEOUT = 9;	// フェードアウト

	//各動作の時間
	private static final int JUMP_TIME 	= GraphicsUtil.secToFrame(0.35f);				// ジャンプ時間
	private static final int CHANGE_TIME= GraphicsUtil.secToFrame(0.25f);				// 変形時間
	private static final int POPUP_TIME	= GraphicsUtil.secToFrame(0.20f);				// ポップアップ時間
	private static final int POPUP_END_WAIT= GraphicsUtil.secToFrame(1.00f);			// ポップアップ終了待ち
	private static final int VANISH_START_WAIT = GraphicsUtil.secToFrame(0.10f);		// 消える開始待ち
	private static final int VANISH_UP_TIME = GraphicsUtil.secToFrame(0.20f);			// 消える時間
	private static final int VANISH_DOWN_TIME = GraphicsUtil.secToFrame(0.10f);			// 消える時間
	private static final int REVERSE_TIME = GraphicsUtil.secToFrame(0.15f);				// 逆変形時間

	//変数
	private int mPhase;	//描画フェーズ
	/**
	 * Holds one of the RN1_ step values while running, and 99 after the effect has ended.
	 */
	private int mStep;	//動作ステップ
	/**
	 * Shared by every step: it counts up in the timed steps and down in the two wait steps.
	 */
	private int mCnt;
	private float mRate;	//コイン→土台の変形レート(0.f:コイン → 1.f:土台)
	private float mCoinY;				//コインのジャンプ位置
	private float mCoinBaseY;			//コイン座標の土台Y座標
	private float mCoinScale;			//コイン拡縮
	private float mGunScale;			//軍師スケール
	private float mGunScaleAdd;			//各フレームの軍師スケール加算値
	private boolean mDispGun;			//軍師表示するかどうか
	private int mCoinIdx;				//コインのテクスチャインデックス
	private float mBaseAlpha;			//土台アルファ値
	/**
	 * Counts frames while triggered and only paces the coin image cycle.
	 */
	private int mFrameCnt;				//フレームカウンタ

	private float mBaseScale;	//土台の拡縮率
	/**
	 * The base briefly swells to 1.1 times its size during the morph.
	 */
	private static final float BASE_BOUND_SCALE = 0.10f;//土台のバウンド拡縮率
	private static final float COIN_BASE_START_SCALE= 1.f;	//コイン→土台の開始スケール
	private static final float COIN_BASE_START_OFS	= 0.f;	//コイン→土台の開始座標

	/**
	 * The gunshi's height overshoots by up to 30 percent at the start of its popup.
	 */
	private static final float POPUP_BOUND_SCALE = 0.30f; //軍師のバウンド拡縮率
	private static final float VANISH_UP_SCALE= 1.2f;	//軍師が消えるまでの膨らみ
	private static final float VANISH_DOWN_SCALE= 0.6f;	//軍師が消えるまでの縮小
	/**
	 * At mRate 0 the coin is fully opaque, at 0.25 coin and base are half each, and from 0.5 up
	 * only the base is drawn.
	 */
	private static final float COIN_DISP_RATE_BORDER = 0.5f;	//コインの表示レート(これより小さい場合はコインを表示)

	//コイン画像一覧
	private static final int[] R_COIN_TBL = { R.drawable.en_coin_01, R.drawable.en_coin_02, R.drawable.en_coin_03, R.drawable.en_coin_02 };
	/**
	 * A -1 entry draws that frame with negative width, so the third frame is en_coin_03 mirrored.
	 */
	private static final int[] R_COIN_SCALE_X_TBL = { 1, 1, -1, 1};
	private static final int R_COIN_IDX_MAX = R_COIN_TBL.length;
	private final Texture [] mTexCoin = new Texture[R_COIN_IDX_MAX];

	//軍師文字
	private static final int GUN_OFS_X = 170, GUN_OFS_Y= 60, GUN_W = 272 , GUN_H = 284;
	private static final int COIN_JUMP_H = 200;	// コインのジャンプ高さ
	private static final int BASE_W = 570, BASE_H = 278;
	private static final int COIN_W = 110, COIN_H = 110;
	private static final int FRONT_OFS_Y = 19, FRONT_W = 532 , FRONT_H = 102;
	/**
	 * With 3, the index advances on frames 3, 6, 9 and 12, giving 1, 2, 3 and then back to 0.
	 */
	private static final int COIN_INC_FRAME = 3;	//何フレーム1位置ずれるか
	/**
	 * Integer half of JUMP_TIME; the final jump uses only the rising quarter of the sine.
	 */
	private static final int END_JUMP_TIME = JUMP_TIME / 2;	//終了時のジャンプ時間

	private Texture mTexCoinBase;
	private Texture mTexCoinFront;
	private Texture mTexGunshi;
	/**
	 * Entries become null after release.
	 */
	private final GLModelRunkUpFont [] mMdlFonts = new GLModelRunkUpFont[8];


	/**
	 * コンストラクタ
	 * @param sceMan
	 */
	public GLModelRunkUpCoin(SceneManager sceMan, int ofsY ) {
		super(sceMan);
		setPrio(PvpEffectConst.PRIO_ID_RANKUP_COIN);		//優先度
		setDrawPrio(PvpEffectConst.PRIO_ID_RANKUP_COIN);

		//位置設定
		setPos(0, ofsY, 0);

		//画像読み込み
		mTexCoinBase = sceMan.createTex(R.drawable.en_ring_base);	//土台
		mTexCoinFront = sceMan.createTex(R.drawable.en_ring_front);	//前ふさぎ
		mTexGunshi = sceMan.createTex(R.drawable.en_gunsi);			//軍師
		int i = 0;
		for( int rid : R_COIN_TBL ){
			mTexCoin[i++] = sceMan.createTex(rid);	//コイン4種
		}
		//軍士文字
		final int [] FONTS = new int[8];
		// Slot 0 keeps kind 0 from the array default; slots 1 to 7 get the named kinds.
		FONTS[1] = GLModelRunkUpFont.KIND_FONT_A; FONTS[2] = GLModelRunkUpFont.KIND_FONT_N; FONTS[3] = GLModelRunkUpFont.KIND_FONT_K;
		FONTS[4] = GLModelRunkUpFont.KIND_FONT_U; FONTS[5] = GLModelRunkUpFont.KIND_FONT_P; FONTS[6] = GLModelRunkUpFont.KIND_FONT_EX1; FONTS[7] = GLModelRunkUpFont.KIND_FONT_EX2;
		final int [] OFS_X_TBL = {68, 147, 222,  285,  	113, 189, 261,   304 };
		final int [] OFS_Y_TBL = {187,207, 220,  223,	67 , 88,  96 ,   99, };
		final int [] DELAY_TBL = new int[8];
		// Entries left unset stay 0, so slots 0 and 4 get delay 0 and the pairs 1/5, 2/6 and 3/7
		// get 4, 8 and 12; each value is passed to its font model.
		DELAY_TBL[1] = 4; DELAY_TBL[2] = 8; DELAY_TBL[3] = 12;
		DELAY_TBL[5] = 4; DELAY_TBL[6] = 8; DELAY_TBL[7] = 12;

		final GLRenderer glr = sceMan.getGLRenderer();
		final GLModelManager glmMan = glr.getGLModelManager();

		//軍師文字
		for( int j = 0; j < mMdlFonts.length; ++j ){
			//位置算出(土台の中心基準)
			final float ox = OFS_X_TBL[j] - BASE_W / 2;
			// The X offsets are in base-image pixels and become relative to its center: slot 0
			// gives ox = 68 - 285 = -217 and oy = 187 + ofsY, matching the Y this model was placed
			// at.
			final float oy = OFS_Y_TBL[j] + ofsY;
			final int delay = DELAY_TBL[j];
			final GLModelRunkUpFont mdl = new GLModelRunkUpFont(sceMan, FONTS[j], delay );
			mdl.setPos(ox, oy, 0);
			mMdlFonts[j] = mdl;
			// Registered as separate models, so the fonts update and draw on their own.
			glmMan.addModel(mdl);
		}
	}

	@Override
	public void init(){
		// Leaves the effect hidden with the trigger at 0, so update does nothing until the trigger
		// is set again.
		setVisible(false);
		setTrigger(0);	//非表示
		mRate = 0.f;
		mCoinIdx = 0;
		mBaseAlpha = 1.f;
		// 軍師フォントの初期化
		if( mMdlFonts != null ){
			for( GLModelRunkUpFont mdl : mMdlFonts ){
				if( mdl != null ){
					mdl.init();
				}
			}
		}
		// Phase 0 is the only value update handles; step RN1_INIT makes the next update reset the
		// jump state.
		mPhase = 0;
		mStep = RN1_INIT;
	}

	@Override
	public void start(PvpEffectManager.ICallback cb, Bundle args) {
		super.start(cb, args);

		MyLog.DebugLog(TAG, "GLModelRunkUpCoin:start");

		// 軍師フォントの開始
		if( mMdlFonts != null ){
			for( GLModelRunkUpFont mdl : mMdlFonts ){
				if( mdl != null ){
					// Fonts are started here, but their popup and vanish are triggered later from
					// updateJump.
					mdl.start();
				}
			}
		}
	}

	/**
	 * リソース開放
	 */
	@Override
	public void release(){
		super.release();
		for(int i = 0; i < mMdlFonts.length; ++i ){
			GLModel mdl = mMdlFonts[i];
			if( mdl != null ){
				// Each font is deactivated and its slot cleared, which is why init, start and
				// updateJump skip null entries.
				mdl.setActive(false);
			}
			mMdlFonts[i] = null;
		}
	}

	@Override
	public void draw(GL10 gl) {
		gl.glPushMatrix();
		//位置にあわせてMODELVIEWを移動
		gl.glTranslatef(getPosX(), getPosY(), 0);
		// Alpha and blend mode are pushed here and popped at the end, so the changes below don't
		// carry over to other models.
		GLDrawer.pushAlpha();
		GLDrawer.pushBlendMode();

		GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);//通常ブレンドで描画

		float rate = mRate;
		// Example: mRate 0.25 gives alpha0 = 1 - 0.25/0.5 = 0.5 and alpha1 = 0.5; mRate 0.6 gives
		// alpha0 0 and alpha1 1.
		final float alpha0 = rate < COIN_DISP_RATE_BORDER ? 1.f - (rate / COIN_DISP_RATE_BORDER) : 0.f;
		final float alpha1 = 1.f - alpha0;
		final float TG0_SCALE = 0.39568347f;	// 土台に対するコインの大きさ比(COIN_H / BASE_H)
		final float TG1_SCALE = 2.5272727f;	// コインに対する土台の大きさ比(BASE_H / COIN_H)
		float cw;
		float ch;

		//コイン描画
		if( 0.f < alpha0 ){
			final Texture tex = mTexCoin[mCoinIdx];
			if (tex != null) {
				// The coin grows toward the base's size as it fades: at alpha0 0.5 the scale is
				// (0.5 + 0.5 × 2.527) × mCoinScale ≈ 1.76 × mCoinScale.
				final float scale = (1.f * alpha0 + alpha1 * TG1_SCALE) * mCoinScale; //大きさ
				final int dir = R_COIN_SCALE_X_TBL[mCoinIdx];
				cw =	COIN_W * scale * dir;
				ch =	COIN_H * scale;
				final float cy = mCoinBaseY + mCoinY;

				// mBaseAlpha multiplies both layers, so the final fade-out dims whichever one is
				// visible.
				GLDrawer.setAlpha(mBaseAlpha * alpha0); //不透明度を設定
				GLDrawer.drawTex2D(
							gl, tex,
							0, cy, //位置設定
							cw, ch, //大きさ
							0.5f, 1.f);	//原点オフセット
			}
		}

		//土台描画
		if( 0.f < alpha1 ){
			Texture tex = mTexCoinBase;
			if (tex != null) {
				// The base starts at coin size and reaches mBaseScale: at alpha1 0.5 the scale is
				// 0.5 × mBaseScale + 0.5 × 0.396.
				final float scale = mBaseScale * alpha1 + alpha0 * TG0_SCALE;
				cw =	BASE_W * scale;
				ch =	BASE_H * scale;

				GLDrawer.setAlpha(mBaseAlpha * alpha1); //不透明度を設定
				GLDrawer.drawTex2D(
							gl, tex,
							0, mCoinY, //位置設定
							cw, ch, //大きさ
							0.5f, 1.f);	//原点オフセット

				// 軍師描画
				if( mDispGun ){
					Texture texG = mTexGunshi;
					final float ox = GUN_OFS_X * scale;
					final float oy = mCoinY + GUN_OFS_Y * scale;
					cw = GUN_W * scale;
					ch = GUN_H * scale * mGunScale;
					GLDrawer.drawTex2D(
								gl, texG,
								ox, oy, //位置設定
								cw, ch,
								0.5f, 1.f);	//原点オフセット
				}

				// The front piece is drawn after the gunshi, so it is drawn over it.
				Texture tex1 = mTexCoinFront;
				final float oy = mCoinY + FRONT_OFS_Y * scale;
				cw = FRONT_W * scale;
				ch = FRONT_H * scale;
				GLDrawer.drawTex2D(
							gl, tex1,
							0, oy, //位置設定
							cw, ch, //大きさ
							0.5f, 1.f);	//原点オフセット
			}
		}
		GLDrawer.popAlpha();
		GLDrawer.popBlendMode(gl);

		gl.glPopMatrix();
	}

	@Override
	public void update() {
		// Nothing advances while the trigger is 0, the frame counter included.
		if (getTrigger() != 0) {

			++mFrameCnt;

			switch( mPhase ){
				case RN1_INIT:
					updateJump();
					break;
			}
		}
	}

	private void updateJump(){
		// コイン画像送り
		if( (mFrameCnt % COIN_INC_FRAME) == 0 ){
			++mCoinIdx;
			if( mCoinIdx >= R_COIN_IDX_MAX ){
				mCoinIdx = 0;
			}
		}

		// Once a step finishes, its case has no break, so the next step starts in the same frame;
		// a break only ends the frame inside an unfinished step.
		switch( mStep ){
			case RN1_INIT: // 初期化
				mCnt = 0;
				mCoinY = 0;
				mCoinBaseY = 0;
				mCoinScale = 1.f;
				mRate = 0.f;
				mDispGun = false;
				// 軍師フォントの初期化
				for( GLModelRunkUpFont mdl : mMdlFonts ){
					if( mdl != null ){
						mdl.init();
					}
				}
				++mStep;
			case RN1_COIN_JUMP: // コインが飛ぶ
				++mCnt;
				if( mCnt < JUMP_TIME ){
					// A sine arc from 0 up to 200 at the halfway frame and back toward 0.
					mCoinY = (float) (COIN_JUMP_H * Math.sin( (Math.PI * mCnt) / JUMP_TIME ));
					final float REV_RATE = 1.f - (float)mCnt / JUMP_TIME;
					// With COIN_BASE_START_OFS 0 and COIN_BASE_START_SCALE 1, these two stay at 0
					// and 1.
					mCoinBaseY = COIN_BASE_START_OFS * REV_RATE;
					mCoinScale = 1.f + (COIN_BASE_START_SCALE - 1.f) * REV_RATE;
					break;
				}
				mCoinY = 0;
				mCoinBaseY = 0;
				mCoinScale = 1.f;
				mBaseScale = 1.f;
				mCnt = 0;
				++mStep;
			case RN1_CHANGE:	// 変形
				++mCnt;
				if( mCnt < CHANGE_TIME ){
					// Eases from 0 toward 1 - cos(π/2) = 1; mRate crosses the 0.5 border, where
					// the coin disappears, when the cosine is 0.5, at two thirds of CHANGE_TIME.
					mRate = 1.f - (float)Math.cos((Math.PI * mCnt)/(CHANGE_TIME * 2));
					final int BOUND_CNT = CHANGE_TIME / 2;
					// In the second half the scale follows one half sine, peaking at 1.1 at three
					// quarters of CHANGE_TIME and returning to 1 at the end.
					float rate = mCnt > BOUND_CNT ? (float)Math.sin((Math.PI * (mCnt - BOUND_CNT)) / BOUND_CNT) : 0;
					mBaseScale = 1.f + BASE_BOUND_SCALE * rate;
					break;
				}
				mRate = 1.f;
				mBaseScale = 1.f;
				++mStep;
				mDispGun = true;
				// 軍師フォントのアクション開始
				for( GLModelRunkUpFont mdl : mMdlFonts ){
					if( mdl != null ){
						// The fonts start their popup in the same frame the gunshi appears.
						mdl.startAction();	//ポップアップ開始
					}
				}
				mGunScale = 0.f;
				mCnt = 0;
			case RN1_POPUP:	// 軍士ポップアップ
				++mCnt;
				if( mCnt < POPUP_TIME ){
					final float RATE = (1.f - (float)mCnt / POPUP_TIME);
					// Damped bounce: the sine starts at -π/2 and runs 1.25 cycles while its
					// amplitude falls from 0.3 to 0, so the height begins near 0.7 and settles at
					// 1.
					mGunScale = 1.f + (float)(RATE * POPUP_BOUND_SCALE * Math.sin( (-Math.PI*0.5) + (Math.PI * mCnt * 2.5) / POPUP_TIME ));
					break;
				}
				mCoinY = 0.f;
				mGunScale = 1.f;
				// Counts down from POPUP_END_WAIT; the decrement in the next case already runs in
				// this frame.
				mCnt = POPUP_END_WAIT;
				++mStep;
			case RN1_POPUP_WAIT:	// 軍士ポップアップ待ち
				if( --mCnt > 0 ){
					break;
				}

				// 軍師フォントの消える
				for( GLModelRunkUpFont mdl : mMdlFonts ){
					if( mdl != null ){
						// The fonts begin vanishing while the gunshi still waits out
						// VANISH_START_WAIT.
						mdl.startVanish();	//消える動作
					}
				}
				mCnt = VANISH_START_WAIT;
				++mStep;
			case RN1_GUN_DELAY_WAIT:	// 軍士消え始めるポップアップ待ち
				if( --mCnt > 0 ){
					break;
				}
				// The per-frame step runs from the current scale, 1 after the popup, toward 1.2.
				mGunScaleAdd = (VANISH_UP_SCALE - mGunScale) / VANISH_UP_TIME;
				mCnt = 0;
				++mStep;
			case RN1_GUN_VANISH_UP:	// 軍士次第に消え
				++mCnt;
				if( mCnt < VANISH_UP_TIME ){
					mGunScale += mGunScaleAdd;
					break;
				}
				// The step is recomputed from wherever the swell ended, toward 0.6.
				mGunScaleAdd = (VANISH_DOWN_SCALE - mGunScale) / VANISH_DOWN_TIME;
				mCnt = 0;
				++mStep;
			case RN1_GUN_VANISH_DOWN:
				++mCnt;
				if( mCnt < VANISH_DOWN_TIME ){
					mGunScale += mGunScaleAdd;
					break;
				}
				mDispGun = false;
				mCnt = 0;
				++mStep;
			case RN1_REVERSE:	// 逆回転
				++mCnt;
				if( mCnt < REVERSE_TIME ){
					// Runs linearly from 0.5 down to 0, straight into the coin range rather than
					// back along the eased morph; halfway, mRate 0.25 gives coin and base alpha
					// 0.5 each.
					mRate = COIN_DISP_RATE_BORDER - COIN_DISP_RATE_BORDER * mCnt / REVERSE_TIME;
					break;
				}
				mCoinY = 0.f;
				mRate = 0;
				mCnt = 0;
				++mStep;
			case RN1_JUMP_FADEOUT:
				++mCnt;
				if( mCnt < END_JUMP_TIME ){
					// Only the rising quarter of the sine is used, so the coin climbs toward 200
					// while mBaseAlpha falls from 1 to 0.
					mCoinY = (float) (COIN_JUMP_H * Math.sin( (Math.PI*0.5 * mCnt) / END_JUMP_TIME ));
					mBaseAlpha = (1.f - (float)mCnt / END_JUMP_TIME);
					break;
				}
				end();
				// 99 matches no case, so later updates only cycle the coin image.
				mStep = 99;
				break;
		}
	}
}
