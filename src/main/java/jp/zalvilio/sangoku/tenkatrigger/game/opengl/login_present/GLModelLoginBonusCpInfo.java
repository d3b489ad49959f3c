/*
 * Shows the completion board: it waits for a trigger, drops in from above, bounces vertically,
 * then loops a diagonal gloss sweep. update runs the main state machine in mRn0, and updateMoveIn
 * steps its own sub-state in mRn1. draw places the board and the gloss at mPos and mScale. Because
 * the RN0_INIT case calls init, which clears the trigger, start takes effect only after the first
 * update has moved to RN0_WAIT.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.login_present;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;

/**
 * コンプリート情報表示.
 *
 */
public class GLModelLoginBonusCpInfo extends GLModelLoginBonusBase {
	
	private static final float	TIME_RATE		= 1.0f;
	
	public static final int	BASE_W			= 624;
	public static final int	BASE_H			= 176;
	
	private static final float	MOVE_IN_BOUND_SCALE_BASE	= 1.0f;
	private static final float	MOVE_IN_BOUND_SCALE_RANGE	= 0.3f;
	
	private static final int	MOVE_IN_START_Y		= -300;
	private static final int	MOVE_IN_END_Y		= -170;
	private static final int	MOVE_IN_TIME		= GraphicsUtil.secToFrame(0.1f);
	private static final int	MOVE_IN_BOUND_TIME	= GraphicsUtil.secToFrame(0.2f);
	
	private static final int	RN0_INIT		= 0;
	private static final int	RN0_WAIT		= 1;
	private static final int	RN0_MOVE_IN		= 2;
	private static final int	RN0_END			= 99;
	
	private static final int	GLOSS_W			= 610;
	private static final int	GLOSS_H			= 162;
	
	private static final int	GLOSS_Y_OFS		= 90;
	
	private static final float	GROSS_START		= 10.0f;
	private static final float	GROSS_END		= -50.0f;
	private static final int	GROSS_LOOP_TIME	= 240;
	
	/**
	 * (-50 - 10) / 240 = -0.25 per frame, so the gloss offset goes from 10 to -50 in one loop.
	 */
	private static final float	GROSS_SPEED		= ( GROSS_END - GROSS_START ) / GROSS_LOOP_TIME;
	
	
	private final Texture	mTexBase;
	private final Texture	mTexGloss;
	
	private int mRn0;
	
	private int mRn1;
	private float mAddY;
	private int mCnt;
	
	private float mGrossPos;
	private float mCount;

	
	/** コンストラクタ. */
	GLModelLoginBonusCpInfo(SceneManager sceMan, final int tex_id) {
		super();
		
		setPrio(LoginPresentConst.PRIO_ID_CPINFO_BOARD);
		setDrawPrio(LoginPresentConst.PRIO_ID_CPINFO_BOARD);
		
		// テクスチャ生成.
		mTexBase = sceMan.createTex(tex_id);
		mTexGloss = new Texture( R.drawable.light_1, 0.0f, 0.0f, 1.0f, 1.0f );
		
		init();
	}
	
	@Override
	public void update() {
		switch ( mRn0 ) {
		case RN0_INIT:
			// init sets mRn0 back to RN0_INIT, so the assignment after it must come second.
			init();
			mRn0 = RN0_WAIT;
			break;

		case RN0_WAIT:
			if ( getTrigger() > 0 ) {
				mRn0 = RN0_MOVE_IN;
				mRn1 = 0;
			}
			break;

		case RN0_MOVE_IN:
			updateMoveIn();
			break;

		case RN0_END:
			// キラリ流す.
			mGrossPos += GROSS_SPEED;
			++mCount;
			if ( mCount >= GROSS_LOOP_TIME ) {
				mGrossPos = GROSS_START;
				mCount = 0;
			}
			break;

		default:
			break;
		}
	}
	
	private void updateMoveIn() {
		switch ( mRn1 ) {
		case 0:
			setVisible(true);
			mPos.y = MOVE_IN_START_Y;
			// Per-frame step: 130 units of travel divided by the MOVE_IN_TIME frame count.
			mAddY = ( MOVE_IN_END_Y - MOVE_IN_START_Y ) / (float)MOVE_IN_TIME;
			mCnt = MOVE_IN_TIME;
			mRn1++;
			break;
			
		case 1:
			// The decrement comes first, so only MOVE_IN_TIME - 1 frames add mAddY. The final
			// frame snaps to MOVE_IN_END_Y, which drops any float drift.
			mCnt--;
			if ( mCnt > 0 ) {
				mPos.y += mAddY;
				break;
			}
			
			mPos.y = MOVE_IN_END_Y;
			mCnt = 0;
			mRn1++;
			break;
			
		case 2:
			++mCnt;
			// getBoundRate returns base + range·(1 - r)·sin(-π/2 + 1.5π·r), where r = cnt / total.
			// With range 0.3: r 0 gives 0.7, r 1/3 gives 1.0, r 2/3 gives 1.1 and r 1 gives 1.0, a
			// squash then an overshoot that settles.
			if ( mCnt < MOVE_IN_BOUND_TIME ) {
				mScale.y = getBoundRate( mCnt, MOVE_IN_BOUND_TIME, MOVE_IN_BOUND_SCALE_BASE, MOVE_IN_BOUND_SCALE_RANGE );
			}
			else {
				mRn0 = RN0_END;
				mRn1 = 0;
				// Forces exact unit scale, since the last bounce frame stops short of r = 1.
				mScale.y = 1.0f;
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void draw(final GL10 gl) {
		GLDrawer.pushBlendMode();
		GLDrawer.setBlendMode( gl, GLDrawer.BLEND_MODE_NORMAL );
		
		gl.glPushMatrix();
		// y is negated because mPos.y grows downward.
		gl.glTranslatef(mPos.x, -mPos.y, mPos.z);
		
		// The board is drawn before the gloss because drawGloss changes the modelview matrix
		// without its own push; the push and pop in draw undo that change.
		drawBoard( gl, mScale.x, mScale.y );
		drawGloss(gl);

		gl.glPopMatrix();
		GLDrawer.popBlendMode(gl);
	}
	
	private void drawBoard(
			final GL10 gl,
			final float scaleX,
			final float scaleY
			) {
		
		gl.glPushMatrix();
		gl.glScalef( scaleX, scaleY, 0.0f );
		GLDrawer.drawTex2D( gl, mTexBase, 0.0f, 0.0f, BASE_W, BASE_H, 0.5f, 1.0f );
		gl.glPopMatrix();
	}
	
	private void drawGloss(final GL10 gl) {
		// Rotating, halving and shifting the texture matrix slides the light texture diagonally
		// across the board as mGrossPos changes.
		gl.glMatrixMode(GL10.GL_TEXTURE);

		gl.glRotatef( -45, 0, 0, 1 );
		gl.glScalef( 0.5f, 0.5f, 0.5f );
		gl.glTranslatef( 0, mGrossPos, 0 );

		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glTranslatef( 0, GLOSS_Y_OFS, 0 );
		gl.glScalef( GLOSS_W, GLOSS_H, 0.0f );

		// Draws an additive highlight at half alpha, then puts blend mode and alpha back to normal
		// and 1.0.
		GLDrawer.setBlendMode( gl, GLDrawer.BLEND_MODE_ADD );
		GLDrawer.setAlpha(0.5f);
        GLDrawer.drawTex( gl, mTexGloss );
        GLDrawer.setAlpha( 1.0f );
        GLDrawer.setBlendMode( gl, GLDrawer.BLEND_MODE_NORMAL );
        
        gl.glMatrixMode(GL10.GL_TEXTURE);
        // Resets the texture matrix to identity so later textured draws are not rotated or
        // shifted.
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
	}
	
	@Override
	public void init() {
		mRn0			= RN0_INIT;
		mRn1			= 0;
		
		mPos.x = 0.0f;
		// The rest position is the end of the move-in, so the board sits there until the slide
		// starts.
		mPos.y = MOVE_IN_END_Y;
		mPos.z = 0.0f;
		
		mScale.x = mScale.y = 1.0f;
		
		mGrossPos = GROSS_START;
		mCount = 0;
		
		setVisible(false);
		setTrigger(0);
	}
	
}
