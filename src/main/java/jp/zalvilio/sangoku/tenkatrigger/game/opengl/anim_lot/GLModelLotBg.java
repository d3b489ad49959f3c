/*
 * Draws the lottery background as two mirrored copies of one texture, each 320 by 1136 and tinted
 * by a brightness factor. After start(), it moves along z by 0.4 per frame for three seconds'
 * worth of frames. init must run first to set that frame budget and the starting depth of 50.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_lot;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;

/** アニメーションくじのバックグラウンド */
public class GLModelLotBg extends GLModel{
	// サイズ
	private static final int BG_W = (int)(640.0f / 2.0f);
	private static final int BG_H = (int)(2272.0f / 2.0f);
	private static final float MOVE_SEC = 3.0f;
	private static final float MOVE_Z   = 0.4f;

	private static final int BG_FITST_Z = 50;

	private final Vector3D mPos;
	private Texture mTexBg;
	private int mMoveCount;
	/**
	 * Multiplies the red, green and blue channels in draw; init resets it to 1.0.
	 */
	private float mBright;	// 輝度

	/** コンストラクタ */
	GLModelLotBg( int res_bg_id ){
		mPos = getPos();
		setPrio( AnimLotConst.PRIO_ID_BG );
		setDrawPrio( AnimLotConst.PRIO_ID_BG );
		mTexBg = new Texture( res_bg_id, 0.01f, 0.0f, 1.0f, 1.0f );
	}
	public void start(){
		setVisible(true);
		setTrigger( 1 );
	}
	public void setBright( float br ){
		mBright = br;
	}

	@Override
	public void init() {
		// The travel budget is set only here, so the background moves by 0.4 times this frame
		// count in total.
		mMoveCount = GraphicsUtil.secToFrame( MOVE_SEC );

		setVisible( false );
		setTrigger(  0 );
		mPos.x = mPos.y = 0.0f;
		mPos.z = BG_FITST_Z;

		mBright = 1.0f;
	}

	@Override
	public void draw( GL10 gl ) {
		gl.glPushMatrix();

		// 全体パーツを位置移動
		gl.glTranslatef( mPos.x, mPos.y, mPos.z );

		// テクスチャチェック
		if( mTexBg.isValid() ){
			final float br = mBright;
			GLDrawer.setRGBA( br, br, br, 1.0f );

			// 左は反転して左右2枚描く
			int w, x;
			for( int i=0;i<2;i++ ){
				// i = 0 gives s = -1, width -320 at x -160, which mirrors the left copy; i = 1
				// gives width 320 at x 160, so the two copies meet at x = 0.
				final int s = i * 2 - 1;
				w = BG_W * s;
				x = BG_W / 2 * s;

				gl.glPushMatrix();
				gl.glTranslatef( x, 0.0f, 0.0f );	// WIDTH / 2
				gl.glScalef( w, BG_H, 0.0f );
				GLDrawer.drawTex( gl, mTexBg );
				gl.glPopMatrix();
			}
		}
		gl.glPopMatrix();
	}

	@Override
	public void update() {
		// Stops once the frame budget is used up, even while the trigger stays set.
		if( getTrigger() > 0 && mMoveCount > 0 ){
			mMoveCount--;
			mPos.z += MOVE_Z;
		}
	}
}
