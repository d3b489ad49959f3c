/*
 * Animates the evolution aura. start() puts it 800 units out along its rotated y axis, and each
 * update() runs a drop-and-bounce state machine toward mPosTg and adds mRotSpd to the main angle.
 * Once startFlash() sets the trigger, update() also fades in and spins an additive flash. draw()
 * renders the flash, the aura disc and two offset overlay images, all under the main rotation and
 * position.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_evolution;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;

//--------------------------------------------------------------------
/**
 * [進化演出]オーラ光
 */
//--------------------------------------------------------------------
public class GLModelEvoCircle extends GLModel {
	/* 定数群 */
	private static final int	RN0_SCREEN_IN		= 1;
	
	private static final int	CIRCLE_W			= 226;
	private static final int	CIRCLE_H			= 226;
	private static final int	HAKKEW_W			= 152;
	private static final int	HAKKEW_H			= 202;
	private static final float	HAKKEW_OFS_X		= -24.5f;
	private static final int	HAKKEB_W			= 154;
	private static final int	HAKKEB_H			= 202;
	private static final float	HAKKEB_OFS_X		= 27.5f;
	
	private static final int	FIRST_ANGLE_Z		= -45;
	private static final int	FIRST_MOVE_Y		= 800;
	private static final int	FIRST_MOVE_TIME		= GraphicsUtil.secToFrame(0.3f);
	
	private static final int	FLASH_W				= 420;
	private static final int	FLASH_H				= 420;
	private static final float	FLASH_ADD_ALPHA		= 1.0f / GraphicsUtil.secToFrame(1.0f);
	private static final float	FLASH_END_ALPHA		= 1.0f;
	
	/* 変数群 */
	private final Vector3D		mPos;
	/**
	 * Landing point; init() sets it to the origin and nothing shown changes it.
	 */
	private final Vector3D		mPosTg = new Vector3D();
	private final Vector3D		mSpd = new Vector3D();
	private int					mRn0;
	/**
	 * Sub-step of the screen-in sequence: 0 wait, 1 set up the drop, 2 drop, 3 bounce, 4 done.
	 */
	private int					mRn1;
	private int					mWaitCount;
	private int					mCount;
	/**
	 * True when the drop moves toward smaller y; it picks the side of the first bounce and flips
	 * after each arc.
	 */
	private boolean				mDirection;
	
	/**
	 * Bounce amplitude, the factor it shrinks by per arc, frames per arc, and arcs remaining.
	 */
	private float				mBoundSize;
	private float				mBoundRate;
	private int					mBoundTime;
	private int					mBoundCount;
	
	private float				mAngleMain;
	private float				mAngleFlash;
	private float				mRotSpd;
	private float				mRotSpdFlash;
	/**
	 * Flash alpha, ramped by updateFlash; neither init() nor startFlash() resets it.
	 */
	private float				mCa;
	
	/* リソース */
	private final Texture		mTexWhite;
	private final Texture		mTexBlack;
	private final Texture		mTexMain;
	private final Texture		mTexEfFlash;
	
	//----------------------------------------------------------------
	/**
	 * コンストラクタ
	 */
	//----------------------------------------------------------------
	protected GLModelEvoCircle() {
		mPos = getPos();
		
		setPrio(AnimEvoConst.PRIO_ID_CIRCLE);
		setDrawPrio(AnimEvoConst.PRIO_ID_CIRCLE);
		mTexWhite = new Texture(R.drawable.en_keisyo_hakke06, 0.01f, 0.01f, 0.99f, 0.99f);
		mTexBlack = new Texture(R.drawable.en_keisyo_hakke07, 0.01f, 0.01f, 0.99f, 0.99f);
		mTexMain = new Texture(R.drawable.en_sinnka_hakke11, 0.01f, 0.01f, 0.99f, 0.99f);
		mTexEfFlash = new Texture(R.drawable.flash_01, 0.01f, 0.01f, 0.99f, 0.99f);
		init();
	}
	
	//----------------------------------------------------------------
	/**
	 * 進化演出カード インターフェース:初期化
	 */
	//----------------------------------------------------------------
	@Override
	public void init() {
		setVisible(false);
		setTrigger(0);
		mPos.z = mPos.y = mPos.x = 0.0f;
		mPosTg.set(mPos);
		mRn0 = mRn1 = 0;
		// With zero here, the wait case advances on the first update.
		mWaitCount = 0;
	}
	
	//----------------------------------------------------------------
	/**
	 * 開始
	 */
	//----------------------------------------------------------------
	public void start() {
		setVisible(true);
		// The offset applies after the -45 degree rotation in draw, so the drop runs along the
		// tilted axis.
		mPos.y = FIRST_MOVE_Y;
		mAngleMain = FIRST_ANGLE_Z;
		mRotSpd = 0.0f;
		mRn0 = RN0_SCREEN_IN;
		mRn1 = 0;
	}
	
	//----------------------------------------------------------------
	/**
	 * 回転設定
	 */
	//----------------------------------------------------------------
	public void setRotate(final float spd) {
		mRotSpd = spd;
	}
	
	//----------------------------------------------------------------
	/**
	 * 進化演出カード インターフェース:フラッシュ開始
	 */
	//----------------------------------------------------------------
	public void startFlash() {
		setTrigger(1);
		// One full turn over the frames of 15 seconds.
		mRotSpdFlash = 360.0f / GraphicsUtil.secToFrame(15.0f);
		mAngleFlash = 0.0f;
	}
	
	//----------------------------------------------------------------
	/**
	 * [Model] 描画
	 */
	//----------------------------------------------------------------
	@Override
	public void draw(final GL10 gl) {
		/* マトリックス保存 */
		gl.glPushMatrix();
		
		/* 全体を適用 */
		gl.glRotatef(mAngleMain, 0.0f, 0.0f, 1.0f);
		// Rotation comes before translation, so mPos moves along the turned axes and every layer
		// below spins with mAngleMain.
		gl.glTranslatef(mPos.x, mPos.y, mPos.z);
		GLDrawer.setColor(1.0f, 1.0f, 1.0f);
		
		/* フラッシュを描画 */
		if (0.0f < mCa) {
			/* ブレンド係数を設定 */
			GLDrawer.pushBlendMode();
			GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_ADD);
			/* 描画 */
			GLDrawer.setAlpha(mCa);
			// The scale is uniform, so rotating after scaling does not distort; subtracting
			// mAngleMain cancels the main rotation, leaving only the flash's own spin.
			gl.glPushMatrix();
			{
				/* サイズ設定 */
				gl.glScalef(FLASH_W, FLASH_H, 0.0f);
				/* 回転設定 */
				gl.glRotatef(mAngleFlash - mAngleMain, 0.0f, 0.0f, 1.0f);
				/* 描画 */
				GLDrawer.drawTex(gl, mTexEfFlash);
			}
			gl.glPopMatrix();
			/* ブレンド係数を戻す */
			GLDrawer.popBlendMode(gl);
		}
		
		/* オーラを描画 */
		GLDrawer.setAlpha(1.0f);
		gl.glPushMatrix();
		{
			/* オーラ裏面 */
			gl.glScalef(CIRCLE_W, CIRCLE_H, 0.0f);
			GLDrawer.drawTex(gl, mTexMain);
		}
		gl.glPopMatrix();
		
		/* 白抜き(寄り) */
		gl.glPushMatrix();
		{
			// The two overlays sit at -24.5 and +27.5 along the rotated x axis.
			gl.glTranslatef(HAKKEW_OFS_X, 0.0f, 0.0f);
			gl.glScalef(HAKKEW_W, HAKKEW_H, 0.0f);
			GLDrawer.drawTex(gl, mTexWhite);
		}
		gl.glPopMatrix();
		
		/* 白抜き(開き) */
		gl.glPushMatrix();
		{
			gl.glTranslatef(HAKKEB_OFS_X, 0.0f, 0.0f);
			gl.glScalef(HAKKEB_W, HAKKEB_H, 0.0f);
			GLDrawer.drawTex(gl, mTexBlack);
		}
		gl.glPopMatrix();
		
		/* マトリックス再設定 */
		gl.glPopMatrix();
	}
	
	//----------------------------------------------------------------
	/**
	 * 更新
	 */
	//----------------------------------------------------------------
	@Override
	public void update() {
		switch (mRn0) {
			case 1: updateScreenIn(); break;
		}
		// Rotation runs in every state, also before start() and after the bounce.
		updateRotate();
		/* 有効ならばフラッシュ */
		if (0 < getTrigger()) {
			updateFlash();
		}
	}
	
	//----------------------------------------------------------------
	/**
	 * 画面かんにゅー
	 */
	//----------------------------------------------------------------
	private void updateScreenIn() {
		float moveY;
		switch (mRn1) {
			case 0:
				// Advances once the decremented count is zero or less.
				if (--mWaitCount <= 0) {
					mRn1++;
				}
				break;
			case 1:
				mSpd.x = 0.0f;
				// From 800 to the origin this is -800/FIRST_MOVE_TIME per frame.
				mSpd.y = (mPosTg.y - mPos.y) / FIRST_MOVE_TIME;
				mSpd.z = 0.0f;
				mDirection = 0.0f > mSpd.y;
				mCount = FIRST_MOVE_TIME;
				mRn1++;
			// Case 1 falls through, so the first step of the drop happens on the same frame.
			case 2:
				mPos.add(mSpd);
				if (--mCount <= 0) {
					// Amplitudes over the five arcs: 80, 32, 12.8, 5.12, 2.048.
					mBoundSize = 80.0f;
					mBoundRate = 0.4f;
					mBoundTime = 10;
					mBoundCount = 5;
					mCount = 0;
					mRn1++;
				} else {
					break;
				}
			// Falls through, so the bounce starts on the drop's last frame.
			case 3:
				mPos.set(mPosTg);
				// Half a sine over mBoundTime frames: count 0 gives 0, count 5 the full amplitude,
				// count 9 about 0.31 of it.
				moveY = mBoundSize * (float)Math.sin(mCount * Math.PI / mBoundTime);
				// With mDirection true, as after a downward drop, the first arc overshoots below
				// the target.
				mPos.y += mDirection ? -moveY : moveY;
				if (++mCount >= mBoundTime) {
					if (--mBoundCount > 0) {
						mCount = 0;
						mDirection = !mDirection;
						mBoundSize *= mBoundRate;
					} else {
						// mRn1 becomes 4, which no case handles, so the aura stays put.
						mRn1++;
					}
				}
				break;
		}
	}
	
	//----------------------------------------------------------------
	/**
	 * 回転更新
	 */
	//----------------------------------------------------------------
	private void updateRotate() {
		mAngleMain += mRotSpd;
	}
	
	//----------------------------------------------------------------
	/**
	 * フラッシュ更新
	 */
	//----------------------------------------------------------------
	private void updateFlash() {
		mAngleFlash += mRotSpdFlash;
		// Adds FLASH_ADD_ALPHA per update, reaching 1 after about one second's frames; it stops
		// once mCa reaches or passes 1.
		if (mCa < FLASH_END_ALPHA) {
			mCa += FLASH_ADD_ALPHA;
		}
	}
}
