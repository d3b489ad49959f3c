/*
 * Shows a blinking tap prompt once triggered. update waits in RN0_WAIT for the trigger; updateMove
 * then makes the prompt visible and sets mAlpha each frame from a repeating cycle, and draw
 * applies that alpha to the texture at mPos. Because init clears the trigger, start matters only
 * after the first update has left RN0_INIT.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.login_present;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;

/**
 * タップ文字表示.
 *
 */
public class GLModelLoginBonusTapText extends GLModelLoginBonusBase {
	
	private static final float	TIME_RATE		= 1.0f;
	
	private static final int	RN0_INIT		= 0;
	private static final int	RN0_WAIT		= 1;
	private static final int	RN0_MOVE		= 2;
	private static final int	RN0_END			= 99;
	
	private static final int	TAP_W			= 556;
	private static final int	TAP_H			= 64;
	
	private final int	MOVE_FADE_FREQ = GraphicsUtil.secToFrame(1.3f);
	private final int	MOVE_HIDE_TIME = GraphicsUtil.secToFrame(0.4f);
	
	private final Texture	mTexTap;
	
	private int mRn0;
	
	private int mRn1;
	private int mCnt;
	private float	mAlpha;

	
	/** コンストラクタ. */
	GLModelLoginBonusTapText(SceneManager sceMan) {
		super();
		
		setPrio(LoginPresentConst.PRIO_ID_TAP_TEXT);
		setDrawPrio(LoginPresentConst.PRIO_ID_TAP_TEXT);
		
		// テクスチャ生成.
		mTexTap = sceMan.createTex(R.drawable.font_login_tap);
		
		init();
	}
	
	@Override
	public void update() {
		switch ( mRn0 ) {
		case RN0_INIT:
			init();
			mRn0 = RN0_WAIT;
			break;

		case RN0_WAIT:
			if ( getTrigger() > 0 ) {
				mRn0 = RN0_MOVE;
				mRn1 = 0;
			}
			break;

		case RN0_MOVE:
			updateMove();
			break;
			
		default:
			break;
		}
		
	}
	
	private void updateMove() {
		switch ( mRn1 ) {
		case 0:
			setVisible(true);
			mCnt = 0;
			// Falls through so the first visible frame already gets an alpha.
			mRn1++;
			// fall through...
			
		case 1:
			mCnt++;
			// Position within the current blink cycle of MOVE_FADE_FREQ frames.
			int	cnt = mCnt % MOVE_FADE_FREQ;
			float	alpha = 0.0f;
			// The first MOVE_HIDE_TIME frames of each cycle stay fully transparent. The remaining
			// frames trace a sine half wave that reaches alpha 1 at the middle of the visible part
			// and falls back toward 0 at its end.
			if ( cnt >= MOVE_HIDE_TIME ) {
				// sin 0 => 1 => 0
				alpha = Math.abs(
						(float)Math.sin( Math.PI *
								( (float)( cnt - MOVE_HIDE_TIME ) / (float)( MOVE_FADE_FREQ - MOVE_HIDE_TIME ) )
							)
						);
			}
			mAlpha = alpha;
			break;

		default:
			break;
		}
	}
	
	@Override
	public void draw(final GL10 gl) {
		GLDrawer.pushBlendMode();
		GLDrawer.setBlendMode( gl, GLDrawer.BLEND_MODE_NORMAL );
		// Alpha and blend mode are saved here and restored after drawing, so mAlpha does not
		// affect later models.
		GLDrawer.pushAlpha();
		
		gl.glPushMatrix();
		gl.glTranslatef(mPos.x, -mPos.y, mPos.z);
		
		GLDrawer.setAlpha(mAlpha);
        GLDrawer.drawTex2D( gl, mTexTap, 0.0f, 0.0f, TAP_W, TAP_H, 0.5f, 0.5f );

		gl.glPopMatrix();
		
		GLDrawer.popAlpha();
		GLDrawer.popBlendMode(gl);
	}
	
	@Override
	public void init() {
		mRn0			= RN0_INIT;
		mRn1			= 0;
		
		mPos.x = 0.0f;
		// Fixed on-screen y of the prompt; draw negates it for GL.
		mPos.y = 298;
		mPos.z = 0.0f;
		
		mScale.x = mScale.y = 1.0f;
		
		setVisible(false);
		setTrigger(0);
	}
	
}
