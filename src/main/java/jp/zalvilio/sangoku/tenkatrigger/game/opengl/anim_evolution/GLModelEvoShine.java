/*
 * Draws a glow effect in two stages. First a circle grows from nothing to twice its base size over
 * one second's worth of frames. Then a flash sound plays and two cross-shaped flares grow quickly
 * and keep turning. The model is hidden and idle until start() is called. After that, each
 * update() advances the step counter in updateMoveCircleCross, which writes the scale and angle
 * fields that draw() reads; draw() skips each picture while its scale is still zero.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_evolution;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class GLModelEvoShine extends GLModel
{ //光る

	//実数値
	private static final int CIRCLE_W = 168;
	private static final int CIRCLE_H = 168;
	/**
	 * Base size shared by both crosses; with mScaleCross ending at 4.0, the small cross reaches
	 * 128 * 0.8 * 4.0 = 409.6 units.
	 */
	private static final int CROSS_W = 128;
	private static final int CROSS_H = 128;

	//設定値
	private static final float CROSS_S_ROT_START = 0.0f;
	private static final float CIRCLE_SCALE_START = 0.0f;
	/**
	 * The large cross starts 45 degrees ahead of the small one, so the two line sets first appear
	 * diagonal to each other.
	 */
	private static final float CROSS_L_ROT_START = 45.0f;
	private static final float CIRCLE_SCALE_END = 2.0f;
	private static final float CROSS_S_SCALE_W = 0.8f;
	private static final float CROSS_S_SCALE_H = 0.8f;
	/**
	 * Uneven factors stretch the large cross to 192 by 320 base units before mScaleCross.
	 */
	private static final float CROSS_L_SCALE_W = 1.5f;
	private static final float CROSS_L_SCALE_H = 2.5f;
	private static final float SHINE_ALPHA = 0.6f;

	//計算値
	private static final int CIRCLE_SCALE_UP_TIME = GraphicsUtil.secToFrame( 1.0f );
	private static final float CIRCLE_SCALE_ADD = (CIRCLE_SCALE_END-CIRCLE_SCALE_START)/CIRCLE_SCALE_UP_TIME;
	/**
	 * Negative degrees per frame: the small cross makes one full turn per ten seconds of frames,
	 * the large one per fifteen.
	 */
	private static final float CROSS_S_ROT_SPD	= -360.0f/GraphicsUtil.secToFrame( 10.0f );
	private static final float CROSS_L_ROT_SPD	= -360.0f/GraphicsUtil.secToFrame( 15.0f );
	private static final int CROSS_SCALEUP_TIME = GraphicsUtil.secToFrame( 0.25f );
	/**
	 * Adding this on each of the CROSS_SCALEUP_TIME frames takes the crosses from 0 to 4.0 in a
	 * quarter second.
	 */
	private static final float CROSS_SCALE_ADD  = 4.0f/CROSS_SCALEUP_TIME;
	/**
	 * Extra turn applied only while the crosses grow; summed over CROSS_SCALEUP_TIME frames it
	 * adds -90 degrees on top of the normal spin.
	 */
	private static final float CROSS_ROT_HI_SPD = -90.0f/CROSS_SCALEUP_TIME;

	//----------テクスチャ-------------------------
	private final Texture mTexEfCross;
	private final Texture mTexEfCircle;

	// ----------モデルパラメータ-------------
	private final Vector3D mPos;	//位置
	private float mAngleCrossS;
	private float mAngleCrossL;
	/**
	 * Read by draw(); a value of 0 or less makes draw() skip that picture.
	 */
	private float mScaleCircle;
	private float mScaleCross;

	// ----------作業領域-------------
	private int mCnt1;
	/**
	 * Outer state read by update(): RN0_WAIT does nothing and RN0_SCREEN_IN runs the animation.
	 */
	private int mRn0;
	/**
	 * Step index in updateMoveCircleCross, from 0 to 3; it only moves forward.
	 */
	private int mRn1;

	//----------定数-------------------------------
	private static final int RN0_WAIT = 0;
	private static final int RN0_SCREEN_IN = 1;


	protected GLModelEvoShine()
	{
		mPos = getPos();

		setPrio( AnimEvoConst.PRIO_ID_SHINE );
		setDrawPrio( AnimEvoConst.PRIO_ID_SHINE );
		mTexEfCross = new Texture( R.drawable.en_keisyo_ef_02, 0.01f,0.01f,0.99f,0.99f );
		mTexEfCircle = new Texture( R.drawable.en_shinki_01, 0.01f,0.01f,0.99f,0.99f );
		init();
	}

	/**
	 * このモデルの使い方はいろいろだけど
	 * セットアップ時に初期化
	 */
	@Override
	public void init()
	{
		// 呼ばれることのある値を初期化
		setVisible( false );
		setTrigger( RN0_WAIT );	//実質的には停止

		//普通は使わないが、暫定的・保険的にセット
		mPos.x = mPos.y = mPos.z = 0;
	}

	/**
	 * パターンによっては焦りのvisible切り替えも発生するので
	 * ちょっと違うかも
	 */
	public void start()
	{ // 実際に使うときだけ呼ばれる

		setVisible( true );

		// Both scales go back to 0, so nothing is drawn until updateMoveCircleCross grows them.
		// The new mRn0 makes the next update() start running that method.
		mScaleCross = 0; //縮尺単位で扱う
		mScaleCircle = 0;
		mRn0 = RN0_SCREEN_IN;
	}

	/**
	 * Draws the crosses first and the circle second, both relative to mPos. Every glPushMatrix has
	 * a matching glPopMatrix, and the blend push is undone at the end, so the caller's matrix and
	 * blend mode are restored.
	 */
	@Override
	public void draw( final GL10 aGl )
	{
		//********************************************************************
		aGl.glPushMatrix();
		// 原点を移動
		aGl.glTranslatef( mPos.x, mPos.y, mPos.z );

		GLDrawer.pushBlendMode();
		// The current mode is saved first so that popBlendMode at the end can put it back.
		GLDrawer.setBlendMode( aGl, 1 );

		//実は変化させなくても固定値で良い
		GLDrawer.setAlpha( SHINE_ALPHA );
		GLDrawer.setColor( 1.0f, 1.0f, 1.0f );

		// This scale is popped before the circle block, so the circle is not multiplied by
		// mScaleCross. The z scale of 0 flattens the crosses onto the plane.
		if( 0.0f < mScaleCross )
		{ //キラッ

			aGl.glPushMatrix();
			//拡大率を設定
			aGl.glScalef( mScaleCross, mScaleCross, 0 );

			//十字蛍光線
			aGl.glPushMatrix();
			{
				//回転
				aGl.glRotatef( mAngleCrossS, 0, 0, 1 );

				//実数値と縮小率
				aGl.glScalef( CROSS_S_SCALE_W, CROSS_S_SCALE_H, 0 );
				// Both scales come after the rotation and are uniform, so the small cross spins as
				// a rigid 102.4-unit square times mScaleCross.
				aGl.glScalef( CROSS_W, CROSS_H, 0 );

				//テクスチャを描画
				GLDrawer.drawTex( aGl, mTexEfCross );
			}
			aGl.glPopMatrix();

			//単色蛍光線
			aGl.glPushMatrix();
			{
				// Here the scale is issued before the rotation, the reverse of the small cross.
				// The picture is turned first and then stretched 192 by 320 along the screen axes,
				// so it changes shape as the angle moves instead of spinning rigidly.
				aGl.glScalef( CROSS_W*CROSS_L_SCALE_W, CROSS_H*CROSS_L_SCALE_H, 0 );
				aGl.glRotatef( mAngleCrossL, 0, 0, 1 );
				GLDrawer.drawTex( aGl, mTexEfCross );
			}
			aGl.glPopMatrix();
			aGl.glPopMatrix();
		}

		// The circle's scales go straight onto the matrix pushed at the top, and the final
		// glPopMatrix removes them.
		if( 0.0f < mScaleCircle )
		{ //蛍光球体

			//拡大率を設定
			aGl.glScalef( mScaleCircle, mScaleCircle, 0 );

			//実数値
			aGl.glScalef( CIRCLE_W, CIRCLE_H, 0 );

			//テクスチャを描画
			GLDrawer.drawTex( aGl, mTexEfCircle );
		}

		// This must pair with pushBlendMode above and run before the final pop.
		GLDrawer.popBlendMode( aGl );
		aGl.glPopMatrix();
		//********************************************************************
	}

	/**
	 * Dispatches on mRn0; in RN0_WAIT no field changes, so a model that has only had init() stays
	 * frozen.
	 */
	@Override
	public void update()
	{	// 各メンバは仮で作ったものなので、他の表示パターンを作るときは
		// ここを自由に改定すればいい

		// 実際の描画ルーチンもパターンごとに作るか、画像をしめすだけのものでもいい
		switch( mRn0 )
		{
		case RN0_WAIT:
			break;

		case RN0_SCREEN_IN:
			updateMoveCircleCross();
			break;
		}
	}

	/**
	 * 円の拡大、続いて十字の拡大と回転を進める
	 */
	private void updateMoveCircleCross()
	{
		// One step runs per update() call. Step 0 sets up the circle in a single call, 1 grows it,
		// 2 grows and spins the crosses, and 3 spins them with no end. Because no step goes back,
		// mScaleCircle stays at 2.0 and mScaleCross at 4.0 once reached.
		switch( mRn1 )
		{
		case 0:
			mScaleCircle = CIRCLE_SCALE_START;
			mCnt1 = CIRCLE_SCALE_UP_TIME;
			++mRn1;
			break;

		case 1:

			//円を拡大
			mScaleCircle += CIRCLE_SCALE_ADD;
			// Pre-decrement: with CIRCLE_SCALE_UP_TIME = N, the circle grows on N calls, and this
			// test passes on the Nth, when mCnt1 reaches 0.
			if( --mCnt1 <= 0 )
			{ //カウンターが切れたらネクスト

				//SE要求
				SceneManager.playSe( SoundManager.Se.FLASH );
				//変数を初期化して、次のラウンドへ
				mAngleCrossS = CROSS_S_ROT_START;
				mAngleCrossL = CROSS_L_ROT_START;
				mScaleCross = 0; //縮尺単位で指定
				// The cross step then lasts CROSS_SCALEUP_TIME calls, after which mScaleCross is
				// about 4.0.
				mCnt1 = CROSS_SCALEUP_TIME;
				++mRn1;
			}
			break;

		case 2:

			//回転
			mAngleCrossS += CROSS_S_ROT_SPD;
			// In this step each angle changes by its normal speed plus CROSS_ROT_HI_SPD. Over the
			// step, each cross turns -90 degrees plus a quarter second of its normal spin.
			mAngleCrossL += CROSS_L_ROT_SPD;

			//一瞬スピードが上がる（ちょっと分かりづらい）
			mAngleCrossS += CROSS_ROT_HI_SPD;
			mAngleCrossL += CROSS_ROT_HI_SPD;

			//拡大率を設定
			mScaleCross += CROSS_SCALE_ADD; // 縮尺単位で扱う

			if( --mCnt1 <= 0 )
			{
				++mRn1;
			}
			break;

		// There is no exit: the crosses keep turning at the base speeds while both scales stay
		// fixed.
		case 3:
			//回転のみしばらく続ける
			mAngleCrossS += CROSS_S_ROT_SPD;
			mAngleCrossL += CROSS_L_ROT_SPD;
			break;
		}
	}
}
