/*
 * Draws a row of five stick faces for the rarity, side by side at the AnimLotConst.BAMBOO_X_TBL
 * offsets, and moves the row forward once trigger 1 is set. The move eases z from -800 to -100
 * over 26 frames. update also drifts z by 0.5 per frame while visible, but move_front overwrites z
 * every frame until it finishes, so the drift shows only afterwards.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_lot;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;

public class GLModelLotBambooWall extends GLModel {

	/** 割り箸のUV順序 */
	private static final int[] FR_ORDER_TBL =
	{
		3, 2, 0, 1, 4
	};

	/** 割り箸サイズ（横・縦） */
	private static final int BAMBOO_W = 112;
	private static final int BAMBOO_H = 666;

	/** 初期位置 */
	private static final int INIT_Z = -800;
	/**
	 * Equals INIT_Z + MOVE_ADD_Z, i.e. -800 + 700, so pinning to it at the end of the move causes
	 * no jump.
	 */
	private static final int FRONT_Z= -100;

	/** 前進時間 */
	private static final float MOVE_ADD_Z  = 700.0f;
	private static final int MOVE_FRONT_TIME = 26;

	/** 内部値 */
	private final Vector3D mPos; 
	private final Vector3D mRot;
	private Vector3D        mInitPos;	// 初期座標

	/** 割り箸テクスチャ */
	private final ArrayList< Texture > mTexBamboos = new ArrayList< Texture >( FR_ORDER_TBL.length );

	/** 処理数値 */
	private int mRn0;			// 内処理番号
	private int mOldTrig;		// 直前のTRIGGER値

	/** TIMER */
	private int mCnt;


	/** コンストラクタ */
	GLModelLotBambooWall( float x, float y, float z, int rarity ){
		mPos = getPos();
		mRot = getRotate();

		// Priority
		setPrio( AnimLotConst.PRIO_ID_BAMBOO_WALL );
		setDrawPrio( AnimLotConst.PRIO_ID_BAMBOO_WALL );

		// The start depth is INIT_Z rather than the given z, matching where move_front's easing
		// begins.
		mInitPos     = new Vector3D( x, y, INIT_Z );

		// One placeholder per FR_ORDER_TBL entry; changeTexture then loads slot i from front-table
		// entry FR_ORDER_TBL[i].
		mTexBamboos.clear();
		final int num = FR_ORDER_TBL.length;
		for( int i=0;i<num;i++ ){
			final Texture t = new Texture( 0, 0, 0, 1, 1 );
			mTexBamboos.add( t );
		}
		changeTexture( rarity );
	}

	/**
	 * Making the row visible here also starts the per-frame drift in update.
	 */
	public void setMoveStart(){
		setTrigger( 1 );
		setVisible(true);
	}

	/** テクスチャチェンジ */
	public void changeTexture( int rarity ){
		if( !mTexBamboos.isEmpty() ){
			// 数字割り箸の表
			int res_id;
			SceneManager.LoadTextureData tex[] = AnimLotUtility.getTexDataBambooFrTable( rarity );
			Texture tex2;
			final int num = FR_ORDER_TBL.length;
			for( int id=0;id<num;id++ ){
				tex2 = mTexBamboos.get( id );
				res_id = tex[ FR_ORDER_TBL[id] ].getResId();
				tex2.setTexture( res_id );
			}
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
		// Color and blend mode are saved and restored around the drawing so the white tint and
		// normal blending do not affect later models.
		GLDrawer.pushRGBA();
		GLDrawer.setRGBA( 1.0f, 1.0f, 1.0f, 1.0f );
		GLDrawer.pushBlendMode();
		GLDrawer.setBlendMode( gl, GLDrawer.BLEND_MODE_NORMAL );

		gl.glPushMatrix();

		// 全体パーツを位置移動
		gl.glTranslatef( mPos.x, mPos.y, mPos.z );

		// 横に同じもの描く
		int i = 0;
		for( Texture t : mTexBamboos ){
			// テクスチャチェック
			if( t.isValid() ){
				gl.glPushMatrix();

				final float ox = AnimLotConst.BAMBOO_X_TBL[i];
				GLDrawer.drawTex2D( gl, t, ox, 0, BAMBOO_W, BAMBOO_H, 0.5f, 0.5f );
				gl.glPopMatrix();
			}
			// i advances for invalid textures too, so each slot keeps its own x offset.
			i++;
		}
		gl.glPopMatrix();

		GLDrawer.popBlendMode( gl );
		GLDrawer.popRGBA();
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
		case 1:	move_front(); break;
		default: break;
		}
	}

	/** 前進 */
	private void move_front(){
		switch( mRn0 ){
		case 0:
			// Case 0 falls through, so the first movement frame runs in the same update.
			mCnt = 0;
			mRn0++;
		case 1:
			{// 移動
				// rate = sin(cnt * pi / 52): cnt 0 gives 0, cnt 13 about 0.707 (z about -305), and
				// cnt 25 about 0.998; at cnt 26, z is pinned to FRONT_Z.
				final float rate
					= (float)Math.sin( mCnt * Math.PI * 0.5 / MOVE_FRONT_TIME );

				mPos.z = INIT_Z + MOVE_ADD_Z * rate;
				if( ++mCnt >= MOVE_FRONT_TIME ){
					mPos.z = FRONT_Z;
					mRn0++;
				}
			}
			break;

		default: break;
		}
	}
}
