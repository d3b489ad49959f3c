/*
 * Animates one lottery stick, chosen by id, through two moves picked by the trigger. Trigger 1
 * turns it over, spinning it about Y from 360 to 180 degrees after a delay. Trigger 2 breaks it,
 * throwing it away from a center point with spin, damping and gravity. update drifts z while
 * visible, resets the sub-step mRn0 whenever the trigger changes, and dispatches to move_rotate or
 * move_fall. The angle reached by the turn-over is kept in mRotSave so setBreak can start from it,
 * and draw picks the texture to show from the Y angle.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_lot;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/** くじ割り箸のモデル管理 */
public class GLModelLotBamboo extends GLModel {

	/** 割り箸のUV順序 */
	private static final int[] FR_ORDER_TBL =
	{
		3,2,0,1,4
	};

	/** 割り箸サイズ（横・縦） */
	private static final int BAMBOO_W = 112;
	private static final int BAMBOO_H = 666;

	/** ひっくり返す時間系 */
	private static final int ROTATE_TIME = 20;
	private static final int ROTATE_ANGLE_START = 360;
	private static final int ROTATE_ANGLE_END   = 180;

	/** 落下スピード */
	private static final float SPEED_GRAVITY     = -2.5f;

	// 内部値
	private final Vector3D mPos;
	private final Vector3D mRot;
	private int mRotCount = 0;
	private float mRotSpeedY;		// 割った時のY軸回転（個別回転）
	private float mRotSpeedZ;		// 割った時のZ軸回転（個別回転）

	// 初期値
	private int mId; // 位置管理ID
	/**
	 * Restored by init and by setBreak, so each break starts from the stick's resting spot.
	 */
	private Vector3D mInitPos;			// 初期座標

	// 動き
	private Vector3D mRotSave;			// 裏返し保存
	private Vector3D mBreakSpeed;		// 割った方向

	/** 処理数値 */
	private short mRn0;			// 内処理番号
	/**
	 * Compared in update so that any trigger change restarts the new move at sub-step 0.
	 */
	private int mOldTrig;		// 直前のTRIGGER値
	private int mWaitCount;		// 動作遅延カウンタ

	/** テクスチャ */
	private Texture mTexBambooF;	// 前面の数字割り箸
	private Texture mTexBambooR;	// 背面の数字割り箸

	/** コンストラクタ */
	GLModelLotBamboo( int id, float x, float y, float z, int rarity ){
		mPos = getPos();
		mRot = getRotate();

		// Priority
		setPrio( AnimLotConst.PRIO_ID_BAMBOO );
		setDrawPrio( AnimLotConst.PRIO_ID_BAMBOO );

		mId = id;
		mInitPos     = new Vector3D( x, y, z );
		mBreakSpeed  = new Vector3D( 0.0f, 0.0f, 0.0f );

		// Both textures start with resource 0 and get real resources from changeTexture, which
		// reads mId, so mId must be set before this point.
		mTexBambooF  = new Texture( 0, 0, 0, 1, 1 );
		mTexBambooR  = new Texture( 0, 0, 0, 1, 1 );
		changeTexture( rarity );

		// 回転保存用
		mRotSave     = new Vector3D( mRot );
	}
	/**
	 * The wait uses a fixed 60 frames per second, so 0.25 s gives 15 frames; move_rotate counts
	 * these down before the spin.
	 */
	public void setTurnOver( float waitTimeSec ){
		setTrigger( 1 );
		mWaitCount = (int)( 60.0f * waitTimeSec ); 
	}
	public void setBreak( float center_z, Vector3D centerPos ){
		setTrigger( 2 );
		final Random rand = GraphicsUtil.getRandom();
		// 座標設定
		mPos.set( mInitPos );
		mPos.z = center_z;
		// 保存した回転に戻す
		mRot.set( mRotSave );

		// 移動値算出
		mBreakSpeed.x = ( mPos.x - centerPos.x ) * 0.15f;
		// Horizontal speed pushes away from the center (x 100 with center 0 gives 15 per frame),
		// vertical speed is a random 15 to 30 upward, and depth speed comes from center_z against
		// centerPos.z, because pos.z was just set to center_z.
		mBreakSpeed.y = rand.nextFloat() * 15.0f + 15.0f;
		mBreakSpeed.z = ( mPos.z - centerPos.z ) * 0.25f;

		// 処理状態リセット
		mRn0 = 0;
	}

	/**
	 * Skips the spin animation by placing the stick straight at its end angle and saving that
	 * angle for a later break.
	 */
	public void setTurnOverEnd(){
		mRot.y = ROTATE_ANGLE_END;
		mRotSave.set( mRot );
	}

	/** テクスチャチェンジ */
	public void changeTexture( int rarity ){
		// The front table is read through FR_ORDER_TBL (id 0 uses entry 3) and the back table
		// directly by id, so id must be 0 to 4.
		if( mTexBambooF != null && mTexBambooR != null ){
			final int id = mId;

			// 数字割り箸の表
			int res_id;
			SceneManager.LoadTextureData tex[] = AnimLotUtility.getTexDataBambooFrTable( rarity );
			res_id = tex[ FR_ORDER_TBL[id] ].getResId();
			mTexBambooF.setTexture( res_id );

			// 数字割り箸の裏
			tex = AnimLotUtility.getTexDataBambooBkTable( rarity );
			res_id = tex[ id ].getResId();
			mTexBambooR.setTexture( res_id );
		}
	}

	@Override
	public void init() {
		// 座標・回転変更
		mPos.x = mInitPos.x;
		mPos.y = mInitPos.y;
		mPos.z = mInitPos.z;
		mRot.z = mRot.y = mRot.x = 0.0f;

		this.setTrigger( 0 );
		this.setVisible( false );
		mOldTrig = 0;
		mRn0 = 0;
	}

	@Override
	public void draw( GL10 gl ) {
		gl.glPushMatrix();

		// 位置移動
		gl.glTranslatef( mPos.x, mPos.y, mPos.z );

		// テクスチャチェック
		if( mTexBambooF.isValid() && mTexBambooR.isValid() ){
			// 回転設定
			gl.glRotatef( mRot.z  , 0.0f, 0.0f, 1.0f );
			gl.glRotatef( mRot.x  , 1.0f, 0.0f, 0.0f );
			gl.glRotatef( mRot.y  , 0.0f, 1.0f, 0.0f );
			
			// 描画準備
			gl.glTranslatef( 0.0f, 0.0f, 0.0f );
			// The unit quad is stretched to 112 by 666 and flattened in Z before the texture is
			// chosen.
			gl.glScalef( BAMBOO_W, BAMBOO_H, 0.0f );

			// 裏表判断
			if( mRot.y > 90 && mRot.y < 270 ){
				// 裏面描画
				gl.glRotatef( 180, 0.0f, 1.0f, 0.0f );
				// Between 90 and 270 degrees, the extra half turn brings the quad back to face the
				// camera and mTexBambooF is drawn; at other angles, such as 0 before the
				// turn-over, mTexBambooR is drawn.
				GLDrawer.drawTex( gl, mTexBambooF );
			}else{
				// 表面描画
				GLDrawer.drawTex( gl, mTexBambooR );
			}
		}

		gl.glPopMatrix();
	}

	@Override
	public void update() {
		// 自動前進
		if( isVisible() ){
			mPos.z += 0.5f;
		}

		// トリガーチェック
		int trig = getTrigger();
		if( mOldTrig != trig ){
			mOldTrig  = trig;
			mRn0      = 0;
		}

		// 動き確認
		switch( trig ){
		case 1:
			move_rotate();
			break;

		case 2:
			move_fall();
			break;

		default:
			break;
		}
	}

	/** 回転表示 */
	private void move_rotate(){
		switch( mRn0 ){
		case 0:
			if( mWaitCount > 0 ){
				mWaitCount--;
			}else{
				// 割り箸めくれる音（これは2回に一回だけ）
				if( (mId & 1) == 0 ){
					// Only even ids play the sound, so of ids 0 to 4 three sticks make it.
					AnimationLotManager.playSe( SoundManager.Se.BAMBOO_MOVE );
				}
				mRotCount = 0;
				mRn0++;
			}
			break;

		case 1:
			{// 回転
				final int rot_start = ROTATE_ANGLE_START;
				final int rot_range = ROTATE_ANGLE_END - ROTATE_ANGLE_START;
				// Angle is 360 - 180 * sin(count * pi / 40): count 0 gives 360, count 10 about
				// 232.7, and count 20 gives 180. The check uses the count before incrementing, so
				// 21 frames pass before the angle is pinned to 180 and saved.
				mRot.y = rot_start + rot_range * (float)(Math.sin( (mRotCount*(float)Math.PI) / (ROTATE_TIME*2) ) );

				if( mRotCount++ >= ROTATE_TIME ){
					mRn0++;
					mRot.y = ROTATE_ANGLE_END;

					// 回転状態を保存
					mRotSave.set( mRot );
				}
			}
			break;

		default: break;
		}
	}

	/** 落下 */
	private void move_fall(){
		switch( mRn0 ){
		case 0:
			{
				final Random rand = GraphicsUtil.getRandom();
				// The random spins are chosen once per break: z between -0.5 and 0.5 and y between
				// -50 and 50 degrees per frame.
				mRotSpeedZ  = ( rand.nextFloat() - 0.5f );
				mRotSpeedY  = ( rand.nextFloat() * 100.0f - 50.0f );
				mRn0++;
			}
			break;
		
		case 1:
			// 個別回転
			mRot.x += 2.0f;
			mRot.z += mRotSpeedZ;
			mRot.y += mRotSpeedY;
			// Wrapping keeps the Y angle in 0 to 360 so the face test in draw stays correct.
			if( mRot.y < 0 ){ mRot.y += 360; }
			if( mRot.y > 360 ){ mRot.y -= 360; }
			mRotSpeedY *= 0.90f;

			// 剛体移動
			mPos.add( mBreakSpeed );
			// Upward speed drops by 2.5 each frame, so an initial 20 reaches 0 after 8 frames and
			// then becomes a fall; x and z speeds lose 8% per frame.
			mBreakSpeed.y += SPEED_GRAVITY;
			mBreakSpeed.x *= 0.92f;
			mBreakSpeed.z *= 0.92f;
			break;

		default: break;
		}
	}
}
