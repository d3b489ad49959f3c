/*
 * Plays the defense-result banner as a per-frame state machine: update() walks mRn0 through a
 * black screen-mask fade-in, an in phase, a fixed wait, an out phase and a fade-out, then calls
 * end(). The in phase stretches a line across and thickens it, grows the background with a bounce,
 * slides castle, soldier and strategist images in one after another, and slides and squash-bounces
 * two text images. The out phase slides everything away and shrinks the background. Each phase
 * only writes animation fields, which draw() reads to decide what to render and where. start() and
 * end() zero those fields through initParam().
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.pvp_effect;

import android.os.Bundle;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MathUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * PvP 演出 防衛戦結果
 *
 */
public class GLModelPvpEffectDefenseResult extends GLModelPvpEffect {

	private static final String TAG = "GLModelPvpEffectDefenseResult";

	// デバグ ログ出力 on/off
	private static final boolean DEBUG_LOG = false;

	public static final String KEY_KIND = "key_attack_kind";

	private static final float TIME_RATE = 1.f;

	// 画像調整オフセット
	private static final float OBJ_OFFSET_X = -400.f;
	/**
	 * Text enters from -640 and leaves toward +640 (TXT_OUT_OFFSET_X), so it crosses the screen
	 * left to right.
	 */
	private static final float TXT_OFFSET_X = -640.f;
	private static final float TXT_OUT_OFFSET_X = 640.f;

	// 背景の表示スケール変化用
	private static final float BG_Y_IN_SCALE_START = 0.6f;
	/**
	 * Amplitude of a sine bump added to the 0.6→1.0 blend; halfway through, the scale is 0.8 +
	 * 0.35 = 1.15, then it settles back to 1.0.
	 */
	private static final float BG_Y_IN_SCALE_BOUND = 0.35f;
	private static final float BG_Y_IN_SCALE_END = 1.0f;

	/**
	 * Out phase blends 1.0→0.5 plus a 0.5 sine bump, peaking at 0.75 + 0.5 = 1.25 halfway through.
	 */
	private static final float BG_Y_OUT_SCALE_START = 1.0f;
	private static final float BG_Y_OUT_SCALE_BOUND = 0.5f;
	private static final float BG_Y_OUT_SCALE_END = 0.5f;

	// 表示スケール変化用
	private static final float LINE_X_SCALE_START = 0.f;
	/**
	 * The line first widens from 0 to 1 on X, then thickens from 1 to 2 on Y.
	 */
	private static final float LINE_X_SCALE_END = 1.f;
	private static final float LINE_Y_SCALE_START = 1.f;
	private static final float LINE_Y_SCALE_END = 2.f;

	// 背景マスク アルファ
	private static final float BG_MASK_ALPHA = 0.85f;

	/**
	 * Text X scale is 1 + (-0.2) × (1 - eased rate) while the bounce runs, so it sits below 1
	 * during the bounce and is exactly 1 outside it.
	 */
	private static final float TXT_IN_BOUND_SCALE = -0.2f;

	// 内部状態
	private static final int RN0_INIT = 0;
	private static final int RN0_FADEIN = 1;
	private static final int RN0_IN = 2;
	private static final int RN0_WAIT = 3;
	private static final int RN0_OUT = 4;
	private static final int RN0_FADEOUT = 5;
	private static final int RN0_END = 99;

	// 時間：フェードイン(フレーム)
	private static final int FADEIN_TIME = GraphicsUtil.secToFrame(0.3f);
	// 時間：フェードアウト(フレーム)
	private static final int FADEOUT_TIME = FADEIN_TIME;
	// 時間：インライン表示(フレーム)
	private static final int LINE_X_IN_TIME = GraphicsUtil.secToFrame(0.1f);
	private static final int LINE_Y_OPEN_TIME = GraphicsUtil.secToFrame(0.1f);
	// 時間：IN 動作終了まで
	private static final int IN_TIME = GraphicsUtil.secToFrame(0.7f);
	// 時間：背景イン
	private static final int BG_Y_IN_TIME = GraphicsUtil.secToFrame(0.2f);
	// 時間：背景ライン イン
	private static final float IN_LINE_FADEIN_TIME = GraphicsUtil.secToFrame(0.15f);

	// 時間:画像IN
	private static final int OBJ_IN_START_TIME = GraphicsUtil.secToFrame(0.2f);
	private static final int OBJ_IN_MOVE_TIME = GraphicsUtil.secToFrame(0.15f);
	private static final int OBJ_IN_DELAY_TIME = GraphicsUtil.secToFrame(0.05f);

	// 時間:文字IN
	private static final int TXT_IN_START_TIME = GraphicsUtil.secToFrame(0.25f);
	private static final int TXT_IN_MOVE_TIME = GraphicsUtil.secToFrame(0.15f);
	private static final int TXT_IN_BOUND_TIME = GraphicsUtil.secToFrame(0.10f);
	private static final int TXT_IN_DELAY_TIME = GraphicsUtil.secToFrame(0.07f);

	// 時間：待ち
	private static final int WAIT_TIME = GraphicsUtil.secToFrame(1.5f);
	// 時間：OUT
	private static final int OUT_TIME = GraphicsUtil.secToFrame(0.3f);
	// 時間：背景アウト
	private static final int BG_Y_OUT_TIME = GraphicsUtil.secToFrame(0.2f);
	private static final int BG_Y_OUT_FADESTART_TIME = GraphicsUtil.secToFrame(0.15f);

	// 時間:画像OUT
	private static final int OBJ_OUT_START_TIME = GraphicsUtil.secToFrame(0.0f);
	private static final int OBJ_OUT_MOVE_TIME = GraphicsUtil.secToFrame(0.15f);
	private static final int OBJ_OUT_DELAY_TIME = GraphicsUtil.secToFrame(0.04f);

	// 時間:文字OUT
	private static final int TXT_OUT_START_TIME = GraphicsUtil.secToFrame(0.0f);
	private static final int TXT_OUT_MOVE_TIME = GraphicsUtil.secToFrame(0.15f);
	private static final int TXT_OUT_DELAY_TIME = GraphicsUtil.secToFrame(0.0f);

	// 内部
	private int mRn0, mRn1;
	private int mCnt;

	// 背景ライン
	private float mBgLineAlpha;
	/**
	 * Counts frames during the in and wait phases. draw() picks mTexBgLine[(cnt>>1)%3], so the
	 * texture changes every 2 frames: counts 0–1 use texture 0, 2–3 texture 1, 4–5 texture 2, and
	 * 6 wraps back to 0.
	 */
	private int mBgLineCnt;

	// ライン
	private float mLineScaleX, mLineScaleY;

	// テキスト
	private float mTxtBoueiScaleX, mTxtBoueiOfsX;
	private float mTxtKekkaScaleX, mTxtKekkaOfsX;

	// オブジェクト用
	private boolean mVisibleObj;
	private float mCastleOfsX, mHeiOfsX, mGunOfsX;
	private float mBgMaskAlpha;

	// 背景
	private float mBgScaleY;
	private float mBgAlpha;

	// テクスチャ
	private Texture mTexLine;
	private Texture mTexBg;
	private final Texture[] mTexBgLine = new Texture[3];
	private Texture mTexGunshi;
	private Texture mTexHeishi;
	private Texture mTexCastle;
	private Texture mTexTxtBouei;
	private Texture mTexTxtKekka;

	/**
	 * コンストラクタ。シーンマネージャーを受け取る。
	 * @param sceMan
	 */
	GLModelPvpEffectDefenseResult(SceneManager sceMan) {
		super(sceMan);

		setPrio(0);
		setDrawPrio(0);

		// テクスチャ生成
		mTexLine = sceMan.createTex(R.drawable.en_line);
		mTexBg = sceMan.createTex(R.drawable.en_bg_01);
		mTexBgLine[0] = sceMan.createTex(R.drawable.en_bgline_01);
		mTexBgLine[1] = sceMan.createTex(R.drawable.en_bgline_02);
		mTexBgLine[2] = sceMan.createTex(R.drawable.en_bgline_03);
		mTexGunshi = sceMan.createTex(R.drawable.en_gunsi_01);
		mTexHeishi = sceMan.createTex(R.drawable.en_heisi_01);
		mTexCastle = sceMan.createTex(R.drawable.en_osiro_01);
		mTexTxtBouei = sceMan.createTex(R.drawable.en_txt_boueisen);
		mTexTxtKekka = sceMan.createTex(R.drawable.en_txt_kekka);
	}

	/**
	 * Zeroing every scale, alpha and offset makes draw() render nothing until update() sets them
	 * again. Textures and mCnt are left alone.
	 */
	private void initParam() {
		mRn0 = RN0_INIT;
		mRn1 = 0;

		mBgScaleY = 0.f;
		mBgAlpha = 0.f;

		mBgLineCnt = 0;
		mBgLineAlpha = 0.f;

		mLineScaleX = 0.f;
		mLineScaleY = 0.f;

		mTxtBoueiScaleX = 0.f;
		mTxtBoueiOfsX = 0.f;

		mTxtKekkaScaleX = 0.f;
		mTxtKekkaOfsX = 0.f;

		mVisibleObj = false;

		mCastleOfsX = 0.f;
		mGunOfsX = 0.f;
		mHeiOfsX = 0.f;

		mBgMaskAlpha =0.f;
	}

	/**
	 * 初期化。
	 */
	@Override
	public void init() {
		// With the trigger at 0, update() returns at once, so the model idles until it is
		// triggered.
		setVisible(false);
		setTrigger(0);
		initParam();
	}

	/**
	 * 開始。
	 */
	@Override
	public void start(PvpEffectManager.ICallback cb, Bundle args) {
		super.start(cb, args);
		// Resets after super.start() so every replay begins at RN0_INIT with nothing visible.
		initParam();
	}

	/**
	 * 解放。
	 */
	@Override
	public void release() {
		super.release();

		// テクスチャ 解除
		mTexBg = null;
		for(int i=0; i<mTexBgLine.length; i++) {
			mTexBgLine[i] = null;
		}
		mTexGunshi = null;
		mTexHeishi = null;
		mTexCastle = null;
		mTexTxtBouei = null;
		mTexTxtKekka = null;
	}

	/**
	 * 内部状態 設定。
	 */
	private void setRn(int rn0) {
		// Clearing mRn1 makes the next phase run its setup step (case 0) on its first frame.
		mRn0 = rn0;
		mRn1 = 0;
	}

	/**
	 * 描画。
	 */
	@Override
	public void draw(GL10 gl) {
		// Every coordinate below is relative to getPosX/getPosY, and the matching glPopMatrix at
		// the end undoes the translation.
		gl.glPushMatrix();
		final float baseX = getPosX();
		final float baseY = getPosY();
		gl.glTranslatef(baseX, baseY, 0.f);

		// アルファ・ブレンド モード保存
		GLDrawer.pushAlpha();
		// The saved alpha and blend mode are restored at the end, so this effect's settings do not
		// leak into later drawing.
		GLDrawer.pushBlendMode();

		// The full-screen mask is drawn only while its alpha is above 0, which is during the fade
		// phases and everything between them.
		if(0.f < mBgMaskAlpha){
			GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);
			GLDrawer.drawScreenMask(gl, 0.f, 0.f, 0.f, mBgMaskAlpha);
		}


		// 背景
		if(0.f < mBgScaleY) {
			// アルファ
			GLDrawer.pushAlpha();
			GLDrawer.setAlpha(mBgAlpha);
			// ブレンド モード
			GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);
			// 表示
			float w = 640.f, h = 476.f * mBgScaleY;
			float x = -320.f, y = -114.f;
			float u = 0.f, v = 0.73109245f;
			GLDrawer.drawTex2D(gl, mTexBg, x, y, w, h, u, v);

			// 背景ライン
			if(0.f < mBgLineAlpha) {
				GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_ADD);
				w = 640.f;h = 392.f * mBgScaleY;
				// Multiplying by mBgAlpha makes the additive lines fade out together with the
				// background during the out phase.
				GLDrawer.setAlpha(mBgLineAlpha * mBgAlpha);
				final Texture texin = mTexBgLine[(mBgLineCnt>>1) % 3];
				GLDrawer.drawTex2D(gl, texin, x, y, w, h, 0.f, 0.75510204f);
			}
			// アルファ
			GLDrawer.popAlpha();
		}

		// ライン
		GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_PREMULT);
		// updateIn() sets both line scales back to 0 once the line has opened, which hides the
		// line through this check.
		if( (0.f < mLineScaleX) && (0.f < mLineScaleY)) {
			float w = 860.f * mLineScaleX, h = 30.f * mLineScaleY;
			float x = -425.f, y = -128.f;
			float u = 0.f, v = .5f;
			GLDrawer.drawTex2D(gl, mTexLine, x, y, w, h, u, v, 9.5f);
		}

		// オブジェクト系
		if(mVisibleObj){
			// 城
			{
				float u = 1.f, v = 1.f;
				float rbx = 56.f + mCastleOfsX, rby = -208.f;
				float w = 376.f, h = 300.f;
				GLDrawer.drawTex2D(gl, mTexCastle, rbx, rby, w, h, u, v);
			}

			// 兵士
			{
				float u = 1.f, v = 1.f;
				float rbx = -49.f + mHeiOfsX, rby = -202.f;
				float w = 210.f, h = 226.f;
				GLDrawer.drawTex2D(gl, mTexHeishi, rbx, rby, w, h, u, v);
			}

			// 軍師
			{
				float u = 1.f, v = 1.f;
				float rbx = -205.f + mGunOfsX, rby = -207.f;
				float w = 118.f, h = 160.f;
				GLDrawer.drawTex2D(gl, mTexGunshi, rbx, rby, w, h, u, v);
			}

			// テキスト 防衛戦
			{
				// Only the width uses the scale factor, so the bounce squashes the text
				// horizontally around a fixed height.
				float w = 210.f * mTxtBoueiScaleX;
				final float u = 1.f, v = 0.f;
				float rx = 105.f + mTxtBoueiOfsX;
				float ry = 84.f;
				float h = 112.f;
				GLDrawer.drawTex2D(gl, mTexTxtBouei, rx, ry, w, h, u, v);
			}

			// テキスト 結果
			{
				float w = 302.f * mTxtKekkaScaleX;
				final float u = 1.f, v = 0.f;
				float rx = 275.f + mTxtKekkaOfsX;
				float ry = 38.f;
				float h = 210.f;
				GLDrawer.drawTex2D(gl, mTexTxtKekka, rx, ry, w, h, u, v);
			}
		}

		// アルファ・ブレンド モード復帰
		GLDrawer.popAlpha();
		GLDrawer.popBlendMode(gl);

		gl.glPopMatrix();
	}

	/**
	 * 更新。
	 */
	@Override
	public void update() {
		// Nothing advances while the trigger is 0, so counters and fields freeze.
		if(getTrigger() == 0) { return; }

		switch(mRn0) {
		case RN0_INIT:
			// 初期化
			mRn0++;
			break;
		case RN0_FADEIN:
			updateFadeIn();
			break;
		case RN0_IN:
			updateIn();
			break;
		case RN0_WAIT:
			updateWait();
			break;
		case RN0_OUT:
			updateOut();
			break;
		case RN0_FADEOUT:
			updateFadeOut();
			break;
		case RN0_END:
			end();
			break;
		}
	}

	/**
	 * フェードイン 更新。
	 */
	private void updateFadeIn() {
		switch(mRn1) {
		case 0:
			// Case 0 falls through into case 1, so the first ramp frame runs on the same frame as
			// setup.
			mBgMaskAlpha = 0.f;
			mCnt = 0;
			mRn1++;
		case 1:
			// Mask alpha ramps linearly: with a hypothetical FADEIN_TIME of 18, frame 9 gives 0.85
			// × 0.5 = 0.425. The frame that reaches FADEIN_TIME snaps to full and enters RN0_IN.
			if(++mCnt < FADEIN_TIME){
				float rate = (float)mCnt / FADEIN_TIME;
				mBgMaskAlpha = BG_MASK_ALPHA * rate;
			} else{
				mBgMaskAlpha = BG_MASK_ALPHA;
				setRn(RN0_IN);
			}
			break;
		}
	}

	/**
	 * In 更新。
	 */
	private void updateIn() {
		switch(mRn1) {
		case 0:
			// ライン 初期化
			mLineScaleX = LINE_X_SCALE_START;
			mLineScaleY = LINE_Y_SCALE_START;

			mBgLineCnt = 0;
			mBgLineAlpha = 0.f;

			mCnt = 0;
			mRn1++;
		case 1:
			// With LINE_X_SCALE_START at 0, the blend reduces to rate. The break keeps this step
			// going until the count runs out.
			if(++mCnt < LINE_X_IN_TIME) {
				float rate = (float)mCnt / LINE_X_IN_TIME;
				float inv_rate = 1.f - rate;
				mLineScaleX = LINE_X_SCALE_START * inv_rate + LINE_X_SCALE_END * rate;
				break;
			}
			// Snap to the end value and play the effect sound once, then fall into case 2 on the
			// same frame with mCnt restarted.
			mLineScaleX = LINE_X_SCALE_END;
			mCnt = 0;
			playSe(SoundManager.Se.PVP_DEFENSE_RESULT);
			mRn1++;
			// 同じフレームで次の段階へ
		case 2:
			if(++mCnt < LINE_Y_OPEN_TIME){
				float rate = (float)mCnt / LINE_Y_OPEN_TIME;
				float inv_rate = 1.f - rate;
				mLineScaleY = LINE_Y_SCALE_START * inv_rate + LINE_Y_SCALE_END * rate;
				break;
			}
			// With the line fully open, zero scales hide it. The background becomes opaque, and
			// the objects and text are made visible at their off-screen start offsets, ready for
			// case 3 on this same frame.
			mLineScaleX = 0.f;
			mLineScaleY = 0.f;

			mBgAlpha = 1.f;
			mVisibleObj = true;

			mCastleOfsX = OBJ_OFFSET_X;
			mGunOfsX = OBJ_OFFSET_X;
			mHeiOfsX = OBJ_OFFSET_X;

			mTxtBoueiScaleX = 1.f;
			mTxtKekkaScaleX = 1.f;

			mTxtBoueiOfsX = TXT_OFFSET_X;
			mTxtKekkaOfsX = TXT_OFFSET_X;

			mCnt = 0;
			mRn1++;
			// 同じフレームで次の段階へ
		case 3:
			if(++mCnt < IN_TIME){
				// 背景 拡大
				if(mCnt <= BG_Y_IN_TIME) {
					float rate = (float)mCnt / BG_Y_IN_TIME;
					float inv_rate = 1.f - rate;
					float bg_scale = BG_Y_IN_SCALE_START * inv_rate
							+ BG_Y_IN_SCALE_END * rate;
					// 反発
					float bound_y = (float)(BG_Y_IN_SCALE_BOUND * Math.sin(rate * Math.PI));
					mBgScaleY = bg_scale + bound_y;
				}

				// Obj
				{
					// The castle starts moving at OBJ_IN_START_TIME, the soldier one
					// OBJ_IN_DELAY_TIME later, and the strategist two delays later. Negative
					// counts keep an image at its full -400 offset.
					final int obj_cnt = mCnt - OBJ_IN_START_TIME;
					if(obj_cnt >= 0) {
						mCastleOfsX = calcInObjOffsetX(obj_cnt, OBJ_IN_MOVE_TIME, OBJ_OFFSET_X);

						final int cnt_move = obj_cnt - OBJ_IN_DELAY_TIME;
						mHeiOfsX = calcInObjOffsetX(cnt_move, OBJ_IN_MOVE_TIME, OBJ_OFFSET_X);

						final int cnt_move2 = cnt_move - OBJ_IN_DELAY_TIME;
						mGunOfsX = calcInObjOffsetX(cnt_move2, OBJ_IN_MOVE_TIME, OBJ_OFFSET_X);
					}
				}

				// テキスト
				{
					final int txt_cnt = mCnt - TXT_IN_START_TIME;
					if(txt_cnt >= 0) {
						// 防衛戦 : 移動
						mTxtBoueiOfsX = calcInTxtOffsetX(txt_cnt, TXT_IN_MOVE_TIME, TXT_OFFSET_X);

						// 防衛戦 : スケール
						mTxtBoueiScaleX = calcInTxtScaleX(txt_cnt - TXT_IN_MOVE_TIME, TXT_IN_BOUND_TIME, TXT_IN_BOUND_SCALE);

						final int txt_cnt2 = txt_cnt - TXT_IN_DELAY_TIME;
						final int txt_kekka_scale_cnt = txt_cnt2 - TXT_IN_MOVE_TIME;
						mTxtKekkaOfsX = calcInTxtOffsetX(txt_cnt2, TXT_IN_MOVE_TIME, TXT_OFFSET_X);
						mTxtKekkaScaleX = calcInTxtScaleX(txt_kekka_scale_cnt, TXT_IN_BOUND_TIME, TXT_IN_BOUND_SCALE);

						// テキスト効果 SE
						if (txt_kekka_scale_cnt == 0) {
							playSe(SoundManager.Se.TAIKO);
						}

					}
				}

				// 背景用ライン
				{
					if(mCnt <= IN_LINE_FADEIN_TIME) {
						mBgLineAlpha = mCnt / IN_LINE_FADEIN_TIME;
					}
				}
				break;
			}
			// IN 時間経過で終了
		case 99:
			// end
			setRn(RN0_WAIT);
			break;
		}
		// Advances every in frame to cycle the background-line textures.
		mBgLineCnt++;
	}

	/**
	 * インモーション X位置計算。
	 * @param cnt
	 * @param cnt_max
	 * @param ofsX
	 * @return
	 */
	private float calcInObjOffsetX(int cnt, int cnt_max, float ofsX) {
		// Returns ofsX scaled by the remaining fraction: the full offset before the move, ofsX ×
		// (1 - eased rate) during it, and 0 after. For example, cnt -3 gives -400 and any cnt past
		// cnt_max gives 0.
		float inv_rate;
		if(cnt < 0) {
			inv_rate = 1.f;
		} else if(cnt <= cnt_max){
			inv_rate = 1.f - MathUtil.getRateDeceleration(cnt, cnt_max);
		} else {
			inv_rate = 0.f;
		}

		return (ofsX * inv_rate);
	}

	/**
	 * インモーション X位置計算。
	 * @param cnt
	 * @param cnt_max
	 * @param ofsX
	 * @return
	 */
	private float calcInTxtOffsetX(int cnt, int cnt_max, float ofsX) {
		// Same shape as the object version but linear: with cnt_max 10, cnt 5 and ofsX -640, the
		// result is -640 × 0.5 = -320.
		float inv_rate;
		if(cnt < 0) {
			inv_rate = 1.f;
		} else if(cnt <= cnt_max){
			inv_rate = 1.f- ((float)cnt / cnt_max);
		} else {
			inv_rate = 0.f;
		}

		return (ofsX * inv_rate);
	}

	/**
	 * インモーション X スケール計算。
	 * @param cnt
	 * @param cnt_max
	 * @param boundScale
	 * @return
	 */
	private float calcInTxtScaleX(int cnt, int cnt_max, float boundScale) {
		// Returns 1 unless 0 ≤ cnt < cnt_max. The upper bound is strict here, unlike the offset
		// helpers.
		float ret = 1.f;
		if(cnt < 0) {
		}else if(cnt < cnt_max){
			float rate = 1.f - MathUtil.getRateDeceleration(cnt, cnt_max);
			ret += (boundScale * rate);
		}
		return ret;
	}

	/**
	 * 待ち 更新。
	 */
	private void updateWait() {
		switch(mRn1) {
		case 0:
			// Case 0 falls through, so the countdown starts on the setup frame and RN0_OUT begins
			// after WAIT_TIME frames.
			mCnt = WAIT_TIME;
			mRn1++;
		case 1:
			if(--mCnt <= 0){
				setRn(RN0_OUT);
			}
			break;
		}
		mBgLineCnt++;
	}

	/**
	 * テキスト用アウトモーション X位置計算。
	 * @param cnt
	 * @param cnt_max
	 * @param ofsX
	 * @return
	 */
	private float calcOutTxtOffsetX(int cnt, int cnt_max, float ofsX) {
		// Reverses the in motion by feeding cnt_max - cnt. With 640, the result is 640 × cnt /
		// cnt_max: cnt 5 of 10 gives 320, negative (delayed) counts give 0, and counts past
		// cnt_max give 640.
		return calcInTxtOffsetX(cnt_max - cnt, cnt_max, ofsX);
	}

	/**
	 * アウトモーション X位置計算。
	 */
	private float calcOutObjOffsetX(int cnt, int cnt_max, float ofsX) {
		// Eased reverse: a delayed (negative) cnt leaves the image in place at 0, and a cnt past
		// cnt_max leaves it at the full ofsX, -400 here.
		return calcInObjOffsetX(cnt_max - cnt, cnt_max, ofsX);
	}


	/**
	 * アウト 更新。
	 */
	private void updateOut() {
		switch(mRn1) {
		case 0:
			// Unlike the other phases, setup breaks here, so the out motion starts one frame
			// later.
			mCnt = 0;
			mRn1++;
			break;
		case 1:
			if(++mCnt <= OUT_TIME){
				if(mCnt <= BG_Y_OUT_TIME) {
					float rate = (float)mCnt / BG_Y_OUT_TIME;
					float inv_rate = 1.f - rate;
					float bg_scale = BG_Y_OUT_SCALE_START * inv_rate
							+ BG_Y_OUT_SCALE_END * rate;
					// 反発
					float bound_y = (float)(BG_Y_OUT_SCALE_BOUND* Math.sin(rate * Math.PI));
					mBgScaleY = bg_scale + bound_y;

					// 背景用ライン
					mBgLineAlpha = inv_rate;

					// 背景 フェードアウト
					int cnt = mCnt - BG_Y_OUT_FADESTART_TIME;
					if (cnt >= 0) {
						mBgAlpha = 1.0f - (float) cnt / (BG_Y_OUT_TIME - BG_Y_OUT_FADESTART_TIME);
					}
				} else {
					// Past the background time, the background and its lines are hidden outright.
					mBgScaleY = 0.f;
					mBgLineAlpha = 0.f;
				}

				// Obj
				{
					// The reverse of the in order: the strategist leaves first, then the soldier,
					// then the castle, each one OBJ_OUT_DELAY_TIME apart.
					int obj_cnt = mCnt - OBJ_OUT_START_TIME;
					if(obj_cnt >= 0) {
						mGunOfsX = calcOutObjOffsetX(obj_cnt, OBJ_OUT_MOVE_TIME, OBJ_OFFSET_X);

						final int cnt_move = obj_cnt - OBJ_OUT_DELAY_TIME;
						mHeiOfsX = calcOutObjOffsetX(cnt_move, OBJ_OUT_MOVE_TIME, OBJ_OFFSET_X);

						final int cnt_move2 = cnt_move - OBJ_OUT_DELAY_TIME;
						mCastleOfsX = calcOutObjOffsetX(cnt_move2, OBJ_OUT_MOVE_TIME, OBJ_OFFSET_X);
					}
				}

				// テキスト
				{
					int txt_cnt = mCnt - TXT_OUT_START_TIME;

					if(txt_cnt >= 0) {
						// 防衛戦
						mTxtBoueiOfsX = calcOutTxtOffsetX(txt_cnt, TXT_OUT_MOVE_TIME, TXT_OUT_OFFSET_X);

						txt_cnt -= TXT_OUT_DELAY_TIME;

						// 結果
						mTxtKekkaOfsX = calcOutTxtOffsetX(txt_cnt, TXT_OUT_MOVE_TIME, TXT_OUT_OFFSET_X);
					}
				}
			} else {
				// mVisibleObj stays true. The images now sit at their off-screen offsets until
				// end() clears them.
				setRn(RN0_FADEOUT);
			}
			break;
		}
	}

	/**
	 * フェードアウト 更新。
	 */
	private void updateFadeOut() {
		switch(mRn1) {
		case 0:
			// The mask ramps down linearly from 0.85 to 0 over FADEOUT_TIME frames, and then the
			// phase moves to RN0_END.
			mBgMaskAlpha = BG_MASK_ALPHA;
			mCnt = FADEOUT_TIME;
			mRn1++;
			break;
		case 1:
			if(--mCnt > 0){
				float rate = (float)mCnt / FADEOUT_TIME;
				mBgMaskAlpha = BG_MASK_ALPHA * rate;
			} else {
				mBgMaskAlpha = 0.f;
				setRn(RN0_END);
			}
			break;
		}
	}

	/**
	 * 終了。
	 */
	@Override
	protected void end() {
		getSceneManager();
		// Clears every animation field, and mRn0 back to RN0_INIT, before the base end() runs.
		initParam();

		super.end();
	}
}
