/*
 * Plays a one-shot entrance for a large card picture: the card drops from y 1000 to y -307, then
 * squashes and stretches in three shrinking bounces, while a window image laid over it with
 * additive blending fades from full to zero alpha. Call init first, because it clears the state,
 * then setBorn to arm the entrance. After that, call update once per frame and draw with the GL
 * context. update advances the sub-state mRn1 inside updateBorn, and draw reads the position,
 * scale and overlay alpha that updateBorn leaves behind.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_composition;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;

public class GLModelBigCard extends GLModel {
	
	private static final String TAG = GLModelBigCard.class.getSimpleName();
	
	private static final int RN_WAIT = 0;

	/** 状態 誕生開始 */
	private static final int RN_BORN = 1;
	
	/** フェード時間 */
	private static final int FADEIN_TIME = GraphicsUtil.secToFrame(0.5f); // フェードイン時間は一応決め打ち

	/** 画像サイズ：カード */
	private static final int CARD_W = 618;
	/** 画像サイズ：カード */
	private static final int CARD_H = 886;
	/** 画像サイズ：カードウィンドウ */
	private static final int CARDW_W = 960;
	/** 画像サイズ：カードウィンドウ */
	private static final int CARDW_H = 1220;
	/** 初期Y座標 */
	private static final int POS_Y_START = 1000;
	/** 終了Y座標 */
	private static final int POS_Y_END = -307;
	
	/** 基本スケール */
	private static final float BASE_SCALE = 0.85f;
	
	/** 縮小率 */
	private static final float BOUND_RATE = 0.5f;
	/** 初期縮小幅 */
	private static final float BOUND_SIZE = 0.1f;
	/** 縮小運動速度 */
	private static final int BOUND_TIME = 10;
	/** 縮小回数 */
	private static final int BOUND_COUNT = 2;
	
	private final Vector3D mPos;
	
	private final Vector3D mScale;
	
	private final Texture mTexCard;
	
	private final Texture mTexCardW;
	
	/**
	 * Alpha of the overlay window only; the card picture itself is drawn at alpha 1 in every
	 * state.
	 */
	private float mCa;
	
	private int mRn0;
	
	private int mRn1;

	private int mTimeCount;

	private int mCount;

	private float mPosAddY;
	
	private float mAlphaAdd;
	
	private float mBoundScale;

	private float mBoundRate;

	private int mBoundCount;
	
	public GLModelBigCard(final int texCardNo) {
		
		super();

		this.mPos = this.getPos();
		this.mScale = this.getScale();
		
		this.setPrio(AnimCompositionConst.PRIO_ID_BIGCARD);
		this.setDrawPrio(AnimCompositionConst.PRIO_ID_BIGCARD);
		
		this.mTexCard = new Texture(texCardNo, 0.0001f, 0.0001f, 0.9999f, 0.9999f);
		this.mTexCardW = new Texture(R.drawable.kuji_card, 0.01f, 0.01f, 0.99f, 0.99f);
	}
	
	/**
	 * 生成アニメーション
	 * @param timeSec アニメーション時間(秒)
	 */
	public void setBorn(final float timeSec) {
		
		// Frame count for the drop; updateBorn divides the travel distance by it, so it is
		// expected to be positive.
		this.mTimeCount = GraphicsUtil.secToFrame(timeSec);
		
		this.mRn0 = RN_BORN;
		this.mRn1 = 0;
	}

	@Override
	public void init() {

		this.mPos.x = this.mPos.y = this.mPos.z = 0f;

		this.mScale.x = this.mScale.y = this.mScale.z = BASE_SCALE;

		this.setVisible(false);
		
		this.mCa = 0.0f;
		this.mCount = 0;
		
		this.mRn1 = this.mRn0 = 0;
	}

	@Override
	public void draw(final GL10 gl) {

		gl.glPushMatrix();
		gl.glTranslatef(this.mPos.x, this.mPos.y, this.mPos.z);
		gl.glScalef(this.mScale.x, this.mScale.y, this.mScale.z);

		if (this.mTexCard.isValid()) {
			GLDrawer.setColor(1.0f, 1.0f, 1.0f);
			GLDrawer.setAlpha(1.0f);
			
			gl.glPushMatrix();
			gl.glScalef(CARD_W, CARD_H, 0);
			// This translation comes after the scale, so it is in card units: 0.5 lifts the card
			// by half its height, 443 units.
			gl.glTranslatef(0, 0.5f, 0);
			GLDrawer.drawTex(gl, this.mTexCard);
			gl.glPopMatrix();

		}
		if (this.mTexCardW.isValid()) {
			
			// 合成と言う名の加算
			GLDrawer.pushBlendMode();
			GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_ADD);
			
			GLDrawer.setColor(1.0f, 1.0f, 1.0f);
			GLDrawer.setAlpha(this.mCa);
			
			gl.glPushMatrix();
			gl.glScalef(CARDW_W, CARDW_H, 0);
			gl.glTranslatef(0.01f, 0.35f, 0);
			GLDrawer.drawTex(gl, this.mTexCardW);
			gl.glPopMatrix();
			
			GLDrawer.popBlendMode(gl);
		}

		gl.glPopMatrix();
	}

	@Override
	public void update() {

		switch (this.mRn0) {
		
		case RN_BORN:
		{
			this.updateBorn();
		}
			break;
			
		default:
		case RN_WAIT:
			break;
			
		}
	}
	
	private void updateBorn() {
		
		switch (this.mRn1) {
		
		case 0:
		{
			// 座標移動計画
			// 移動時間
			// 開始 +1000
			// 移動量 -1307
			this.setVisible(true);
			this.mScale.x = this.mScale.y = BASE_SCALE;
			
			this.mCount = this.mTimeCount;
			
			// Per-frame Y step is (-307 - 1000) / frames. For example, 30 frames gives about -43.6
			// per frame, which reaches -307 after the last step of state 1.
			this.mPosAddY = (POS_Y_END - POS_Y_START) / (float)this.mTimeCount;
			// 目安値での判断となる
			this.mPos.y = POS_Y_START;
			
			// 透明度
			// フェードフレーム数は決め打ち
			this.mCa = 1f;
			
			this.mRn1++;
		}
			break;
			
		case 1:
			this.mPos.y += this.mPosAddY;
			this.mCount--;
			if (this.mCount <= 0) {
				
				// バウンド計画 
				this.mAlphaAdd = (0.0f - this.mCa) / (float)FADEIN_TIME;
				
				// Each bounce lasts BOUND_TIME frames; its amplitude starts at BOUND_SIZE and is
				// multiplied by BOUND_RATE for each later bounce.
				this.mCount = BOUND_TIME;
				
				this.mBoundRate = BOUND_RATE;
				this.mBoundScale = BOUND_SIZE;
				this.mBoundCount = BOUND_COUNT;
				this.mRn1++;
			}
			break;
			
		case 2:
			// バウンド運動
			if (0f < this.mCa) {
				this.mCa += this.mAlphaAdd; } else {
				this.mCa = 0.0f;
			}
			
			
			{
				// mCount runs from 10 down to 1, so the angle runs from 2π down to π/5, one full
				// sine period per bounce. X and Y get opposite signs, so the card widens while it
				// shortens, and the reverse.
				float angle = (float)(mCount * Math.PI / 5.0);
				this.mScale.x = (float)(BASE_SCALE + this.mBoundScale * -Math.sin(angle));
				this.mScale.y = (float)(BASE_SCALE + this.mBoundScale * Math.sin(angle));
			}
			this.mCount--;
			if (this.mCount <= 0) {
				
				// Two refills after the first pass give three bounces with amplitudes 0.1, 0.05
				// and 0.025, 30 frames in all, before the scale snaps back to BASE_SCALE.
				if (this.mBoundCount > 0) {
					
					this.mCount = BOUND_TIME;
					this.mBoundScale *= this.mBoundRate;
					this.mBoundCount--;
				} else {
					
					this.mScale.x = this.mScale.y = BASE_SCALE;
					
					this.mRn1++;
				}
			}
			
			break;
			
		case 3:
			// フェードアウト
			if (0f < this.mCa) {
				this.mCa += this.mAlphaAdd; } else {
				this.mCa = 0.0f;
			}
			
			break;
			
		}
	}
}
