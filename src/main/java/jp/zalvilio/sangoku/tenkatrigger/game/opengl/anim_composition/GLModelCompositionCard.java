/*
 * Animates one small card through two scripted moves, chosen by mRn0. The birth shrinks it from
 * scale 2.5 to 1 while fading it in. The flight sends it to another model along a sideways arc,
 * spinning and rescaling, trailed by five fading afterimages. setBorn or setTargetMove arms a move
 * and resets the sub-state mRn1; update then advances it one frame per call, and each move first
 * counts down its own wait. During the flight, setBlurLog records poses in a ring that draw
 * replays behind the card. init zeroes everything, scale included, so it goes before either
 * setter.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_composition;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;

public class GLModelCompositionCard extends GLModel {
	
	private static final String TAG = "GLModelOctagon";
	
	private static final int RN_WAIT = 0;
	
	/** 状態 誕生開始 */
	private static final int RN_BORN = 1;
	
	/** 状態 任意座標移動 */
	private static final int RN_MOVE_TO_TARGET = 2;

	/** 画像サイズ：カード */
	private static final int CARD_W = 100;
	/** 画像サイズ：カード */
	private static final int CARD_H = 100;
	
	/** 出現時拡大率 */
	private static final float BORN_SCALE_START = 2.5f;
	/** 終了拡大率 */
	private static final float BORN_SCALE_END = 1f;
	/** 出現時点透明度 */
	private static final float BORN_TARGET_ALPHA = 1f;
	
	/** 移動回転値　X 軸 */
	private static final int MOVE_ROT_ADD_X = 7;
	/** 移動回転値　Y 軸 */
	private static final int MOVE_ROT_ADD_Y = 5;
	/** 移動回転値　Z 軸 */
	private static final int MOVE_ROT_ADD_Z = 3;
	
	/** 移動跳躍高度 */
	private static final int MOVE_JUMP_HEIGHT = 400;
	
	/** 残像数 */
	private static final int BLUR_LOG_NUM = 5;
	
	/** 残像アルファ　最高値 */
	private static final float BLUR_ALPHA_MAX = 0.6f;
	/** 残像アルファ　最低値 */
	private static final float BLUR_ALPHA_MIN = 0.2f;
	
	private final Vector3D mPos;
	
	private final Vector3D mRot;
	
	private final Vector3D mScale;
	
	private final Texture mTexCard;
	
	private float mCa;
	
	private int mRn0;
	
	private int mRn1;

	private int mTimeCount;
	
	private int mWaitTimeCount;

	private int mCount;
	
	private float mAlphaAdd;
	
	private float mScaleAdd;
	
	/**
	 * Model the flight aims at. It is read only on the first frame after the wait, so it must be
	 * set and non-null by then.
	 */
	private GLModel mTgModel;
	
	private boolean mEnableBlur;
	/**
	 * Ring buffers of BLUR_LOG_NUM poses, filled once by initBlur and then overwritten in place;
	 * mLogCurId is the next slot to write.
	 */
	private final ArrayList<Vector3D> mPosLog;
	private final ArrayList<Vector3D> mRotLog;
	/**
	 * Per-frame straight-line step of the flight.
	 */
	private final Vector3D mSpd;
	/**
	 * Position along the straight line, before the arc offset is added.
	 */
	private final Vector3D mBasePos;
	/**
	 * Arc offset at its peak; each frame it is scaled by a sine and added to mBasePos.
	 */
	private final Vector3D mJump;
	private int mLogCurId;
	
	public GLModelCompositionCard(final int texCardNo) {
		
		super();

		this.mPos = this.getPos();
		this.mRot = this.getRotate();
		this.mScale = this.getScale();
		
		this.mSpd = new Vector3D();
		this.mBasePos = new Vector3D();
		this.mJump = new Vector3D();
		
		this.mPosLog = new ArrayList<Vector3D>(BLUR_LOG_NUM);
		this.mRotLog = new ArrayList<Vector3D>(BLUR_LOG_NUM);
		
		this.setPrio(AnimCompositionConst.PRIO_ID_CARD);
		this.setDrawPrio(AnimCompositionConst.PRIO_ID_CARD);
		
		this.mTexCard = new Texture(texCardNo, 0.01f, 0.01f, 0.99f, 0.99f);
		
		this.initBlur(BLUR_LOG_NUM);
	}
	
	/**
	 * 生成アニメーション
	 * @param timeSec アニメーション時間(秒)
	 * @param waitSec ウエイト時間（秒）
	 */
	public void setBorn(final float timeSec, final float waitSec) {
		
		this.mTimeCount = GraphicsUtil.secToFrame(timeSec);
		this.mWaitTimeCount = GraphicsUtil.secToFrame(waitSec);
		
		this.mRn0 = RN_BORN;
		this.mRn1 = 0;
	}
	
	/**
	 * 任意座標移動
	 * @param target	対象モデル
	 * @param timeSec	移動時間（秒）	
	 */
	public void setTargetMove(final GLModel target, final float timeSec, final float waitSec) {
		
		this.mTgModel = target;
		
		// Both counts are in frames. The flight starts from the card's current position, rotation
		// and scale; nothing is reset here.
		this.mTimeCount = GraphicsUtil.secToFrame(timeSec);
		this.mWaitTimeCount = GraphicsUtil.secToFrame(waitSec);

		this.mRn0 = RN_MOVE_TO_TARGET;
		this.mRn1 = 0;
	}

	@Override
	public void init() {

		this.mPos.x = this.mPos.y = this.mPos.z = 0f;

		this.mRot.x = this.mRot.y = this.mRot.z = 0f;

		this.mScale.x = this.mScale.y = this.mScale.z = 0f;

		this.setVisible(false);
		
		this.mCa = 0.0f;
		this.mCount = 0;
		
		this.mRn1 = this.mRn0 = 0;
	}

	@Override
	public void draw(final GL10 gl) {

		gl.glPushMatrix();
		gl.glTranslatef(this.mPos.x, this.mPos.y, this.mPos.z);
		gl.glRotatef(this.mRot.z, 0.0f, 0.0f, 1.0f);
		gl.glRotatef(this.mRot.x, 1.0f, 0.0f, 0.0f);
		gl.glRotatef(this.mRot.y, 0.0f, 1.0f, 0.0f);
		gl.glScalef(this.mScale.x, this.mScale.y, this.mScale.z);

		if (this.mTexCard.isValid()) {
			
			GLDrawer.setColor(1.0f, 1.0f, 1.0f);
			GLDrawer.setAlpha(this.mCa);
			
			gl.glPushMatrix();
			gl.glScalef(CARD_W, CARD_H, 0);
			GLDrawer.drawTex(gl, this.mTexCard);
			gl.glPopMatrix();
		}

		gl.glPopMatrix();
		
		// The trail is drawn after the card and outside the card's matrix. Each ghost is placed by
		// its own logged position and rotation but uses the card's current scale.
		if (this.mEnableBlur) {
			
			GLDrawer.pushBlendMode();
			GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);
			
			final int num = this.mPosLog.size();
			
			float alpha = BLUR_ALPHA_MAX;
			// With five entries the step is (0.2 - 0.6) / 5 = -0.08. This gives alphas of 0.6,
			// 0.52, 0.44, 0.36 and 0.28 from newest to oldest.
			final float alphaAdd = (BLUR_ALPHA_MIN - alpha) / num;
			// mLogCurId is the slot setBlurLog writes next, which is the oldest entry. The slot
			// before it is the newest and gets 0.6, then the walk goes backward.
			int id = (this.mLogCurId + num - 1) % num;
			
			for (int i = 0; i < num; ++i) {
				
				GLDrawer.setAlpha(alpha);
				
				gl.glPushMatrix();
				
				final Vector3D pos = this.mPosLog.get(id);
				final Vector3D rot = this.mRotLog.get(id);
				gl.glTranslatef(pos.x, pos.y, pos.z);
				gl.glRotatef(rot.z, 0.0f, 0.0f, 1.0f);
				gl.glRotatef(rot.x, 1.0f, 0.0f, 0.0f);
				gl.glRotatef(rot.y, 0.0f, 1.0f, 0.0f);
				gl.glScalef(this.mScale.x, this.mScale.y, this.mScale.z);
				gl.glScalef(CARD_W, CARD_H, 0);
				GLDrawer.drawTex(gl, this.mTexCard);

				gl.glPopMatrix();
				
				alpha += alphaAdd;
				
				// Steps back to the next older slot, wrapping from 0 to num - 1.
				id--;
				if (id < 0) {
					id += num;
				}
			}
			
			GLDrawer.popBlendMode(gl);
			
		}
	}
	
	@Override
	public void update() {

		switch (this.mRn0) {
		
		case RN_BORN:
		{
			this.updateBorn();
		}
			break;
			
		case RN_MOVE_TO_TARGET:
		{
			this.updateMoveToTarget();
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
			// Each update spends one frame of wait; the animation starts on the first update that
			// finds the wait at 0.
			if (this.mWaitTimeCount > 0) {
				this.mWaitTimeCount--;
				break;
			}
			
			this.setVisible(true);
			this.mScale.x = this.mScale.y = BORN_SCALE_START;
			
			// Per-frame steps so that after mTimeCount frames the scale reaches 1 and the alpha
			// reaches 1. For example, 30 frames gives -0.05 scale and about 0.033 alpha per frame.
			this.mScaleAdd = (BORN_SCALE_END - BORN_SCALE_START) / (float)this.mTimeCount;
			this.mAlphaAdd = (BORN_TARGET_ALPHA) / (float)this.mTimeCount;
			this.mCount = this.mTimeCount;
			this.mCa = 0.0f;
			
			this.mRn1++;
		}
			break;
			
		case 1:
			this.mScale.x += this.mScaleAdd;
			this.mScale.y += this.mScaleAdd;
			
			this.mCa += this.mAlphaAdd;
			
			this.mCount--;
			if (this.mCount <= 0) {
				
				// Snaps to the exact end values, discarding float drift from repeated addition.
				// mRn1 then becomes 2, which no case handles, so the card holds still.
				this.mScale.x = this.mScale.y = BORN_SCALE_END;
				this.mCa = BORN_TARGET_ALPHA;
				
				this.mRn1++;
			}
			break;
			
		}
		
	}

	private void updateMoveToTarget() {
		
		switch (this.mRn1) {
		
		case 0:
		{
			if (this.mWaitTimeCount > 0) {
				this.mWaitTimeCount--;
				break;
			}
			
			this.setVisible(true);
			
			// Scale step toward the target's X scale, taken from the current scale, for example 1
			// after a finished birth or 0 straight after init.
			this.mScaleAdd = (this.mTgModel.getScaleX() - this.mScale.x) / (float)this.mTimeCount;
			
			this.mSpd.set(this.mTgModel.getPos());
			// The destination is 90 units above the target's position; the per-frame step is the
			// offset from the current position divided by the frame count.
			this.mSpd.y += 90;
			this.mSpd.sub(this.mPos);
			this.mSpd.div(this.mTimeCount);
			
			{
				// The peak arc offset depends on the starting X. At x 0 the angle is π, giving (0,
				// 400), an upward bulge. At x 480 it is π/2, giving (400, 0), a bulge to the
				// right. At x -480 it gives (-400, 0).
				final float rad = (float)(Math.PI - this.mPos.x * Math.PI / 960);
				this.mJump.x = (float)(MOVE_JUMP_HEIGHT * Math.sin(rad));
				this.mJump.y = -((float)(MOVE_JUMP_HEIGHT * Math.cos(rad)));
			}
			this.mBasePos.set(this.mPos);
			
			// Fills every log slot with the starting pose, so the trail begins stacked on the card
			// rather than at poses left over from before.
			this.setBlur(true);
			
			this.mCount = this.mTimeCount;
			
			this.mRn1++;
		}
			break;
			
		case 1:
		{
			this.mBasePos.add(this.mSpd);
			this.mPos.set(this.mBasePos);
			
			{
				// mCount falls from mTimeCount to 1, so the factor starts at sin π = 0, peaks at 1
				// halfway, and ends near 0. This bends the straight path into an arc that leaves
				// and rejoins it.
				final float rate = (float)Math.sin((this.mCount * Math.PI) / this.mTimeCount);
				this.mPos.x += this.mJump.x * rate;
				this.mPos.y += this.mJump.y * rate;
			}
			
			// Spin of 7, 5 and 3 degrees per frame around X, Y and Z.
			this.mRot.x += MOVE_ROT_ADD_X;
			this.mRot.y += MOVE_ROT_ADD_Y;
			this.mRot.z += MOVE_ROT_ADD_Z;
			
			this.mScale.x += this.mScaleAdd;
			this.mScale.y += this.mScaleAdd;
			
			this.setBlurLog();
			
			this.mCount--;
			if (this.mCount <= 0) {
				
				// Hides the card on arrival; mRn1 then becomes 2, which no case handles.
				this.setVisible(false);
				
				this.mRn1++;
			}
			
		}
			break;
			
		
		}
	}
	
	/**
	 * ブラー関係初期化
	 * @param logNum 残像保持数
	 */
	private void initBlur(final int logNum) {
		
		this.mEnableBlur = false;
		
		for (int i = 0; i < logNum; ++i) {
			this.mPosLog.add(new Vector3D());
			this.mRotLog.add(new Vector3D());
		}
	}
	
	/**
	 * ブラー設定
	 * @param enable ブラー有効無効
	 */
	private void setBlur(final boolean enable) {
		
		this.mEnableBlur = enable;
		// Restarts the ring at slot 0 whether the trail is being enabled or disabled.
		this.mLogCurId = 0;
		
		if (enable) {
			for (final Vector3D v : this.mPosLog) {
				v.set(this.mPos);
			}
			for (final Vector3D v : this.mRotLog) {
				v.set(this.mRot);
			}
		}
	}

	/**
	 * ブラーログセット処理
	 */
	private void setBlurLog() {
		
		// Overwrites the oldest slot with the current pose and advances the index, wrapping at the
		// list size, so after five frames the ring holds the last five poses.
		final Vector3D pos = this.mPosLog.get(this.mLogCurId);
		final Vector3D rot = this.mRotLog.get(this.mLogCurId);

		pos.set(this.mPos);
		rot.set(this.mRot);
		
		this.mLogCurId++;
		if (this.mLogCurId >= this.mPosLog.size()) {
			this.mLogCurId = 0;
		}
	}
}
