/*
 * A home map button that shows an achievement count as a badge and, while that count is positive,
 * draws a pulsing additive light and a spinning ring behind its caption. setAchieveCount is the
 * entry point: it selects the lit texture and state, starts a rotate action when the count rises,
 * hides the button during the first tutorial when the count is zero or less, and sets the badge.
 * Each update advances a frame counter and, in the lit state with a positive count, recomputes the
 * alpha and ring angle that preDraw then uses. draw wraps the inherited drawing in a matrix push
 * and pop only while the rotate action is active.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;

/** 祝勝ボタン */
public class GLAchievementButton extends GLHomeButton
{
	private static final String TAG = "GLEventFieldButton";
	private static final boolean IS_ALWAYS_BRIGHT = true;
	private static final int ACHIEVE_NONE = -1;

	private static final int BTN_W = 108;
	private static final int BTN_H = 108;

	/** リングエフェクト回転加算 */
	private static final float ROTATE_Z_ADD = -6.0f;

	/** アルファ明滅周期 */
	private static final float FREQ_ALPHA = 240.0f;

	/** 通常 */
	public static final int RN0_OFF = 0;

	/** エフェクト表示中 */
	public static final int RN0_ON = 1;

	private Texture mTexEfLight;
	private Texture mTexEfRing;
	private Texture mTexFont;
	private int mRn0;

	private int mAchieveCnt;
	private int mFrameCnt;
	private float mRotZ;
	private float mAlpha;

	public GLAchievementButton( SceneManager sceMan, int resId, int btn_w, int btn_h )
	{
		super( sceMan, resId, btn_w, btn_h );

		setPrio( MapConst.PRIO_ID_ACHIEVEMENT_BUTTON );
		setDrawPrio( MapConst.PRIO_ID_ACHIEVEMENT_BUTTON );

		// 祝賀ボタン
		setTexture( R.drawable.bt_shukusei01_a, BTN_W, BTN_H );

		// エフェクト
		mTexEfLight = sceMan.createTex( R.drawable.ef_bt_shukusei01_b1 );
		mTexEfRing = sceMan.createTex( R.drawable.ef_bt_shukusei01_b2 );

		// ボタン文字
		mTexFont = sceMan.createTex( R.drawable.bt_shukusei01_font );

		setVisualRate(0);
	}

	@Override
	public void init()
	{
		setVisible(true);
		setVisualRate(0);
		mRn0 = RN0_OFF;
		// ACHIEVE_NONE is -1, so after init the effect is off and, during the first tutorial, the
		// button is hidden.
		setAchieveCount(ACHIEVE_NONE);
	}

	public int getRn()
	{
		return mRn0;
	}

	public void setAchieveCount( int count )
	{
		MyLog.DebugLog( TAG, "setAchieveCount(" + count + ")" );

		// チュートリアルの状況に応じて表示・非表示
		boolean is_show = true;
		if( isFirstTutorial() ){
			if(count<=0) is_show = false;
		}

		// The argument is the constant 1, so every call selects the lit texture and RN0_ON; the
		// count only decides whether the effect shows, through isShowEffect.
		changeAchieveMode(1);

		// 回転演出アクション
		if( mAchieveCnt<count && count>0 ) setRotateAction();

		// Compared before storing: going from 2 to 3 starts the rotate action, but 3 to 1 does
		// not, and neither does -1 to 0, since the new count must be above 0.
		mAchieveCnt = count;

		setVisible(is_show);

		setBadgeCount(count);
	}

	/** エフェクト表示フラグ */
	private boolean isShowEffect()
	{
		return mAchieveCnt>0;
	}

	private void changeAchieveMode( int count )
	{
		if(count>0){
			mRn0 = RN0_ON;
			setTexture( R.drawable.bt_shukusei01_b, BTN_W, BTN_H );
		} else {
			mRn0 = RN0_OFF;
			setTexture( R.drawable.bt_shukusei01_a, BTN_W, BTN_H );
		}
	}

	public void update()
	{
		super.update();

		// フレーム
		mFrameCnt++;

		updateNoraml();
	}

	private void updateNoraml()
	{
		switch(mRn0)
		{
		case RN0_ON:

			// 点灯中のアクション
			if( isShowEffect() ){
				// This second increment makes the frame counter advance by 2 per update while the
				// effect shows. The alpha is the absolute value of sin(n·π/240), so it reaches 1
				// at n=120 and falls back to 0 at n=240, which is 120 updates per pulse. The ring
				// turns -6 degrees per update.
				mFrameCnt++;
				mAlpha = (float)Math.abs( Math.sin( mFrameCnt * Math.PI / FREQ_ALPHA ) );
				mRotZ+=ROTATE_Z_ADD;
			}
			break;
		}
	}

	@Override
	public void draw( GL10 gl )
	{
		// Nothing is drawn, not even the base button, while the alpha is zero.
		if( isAlphaZero() ) return ;

		boolean is_action = isActiveRotateAction();
		// The push and pop are both conditioned on the same is_action value, so the matrix stack
		// stays balanced.
		if(is_action) gl.glPushMatrix();

		super.draw(gl);

		if(is_action) gl.glPopMatrix();
	}

	@Override
	public void preDraw( GL10 gl )
	{
		switch(mRn0)
		{
		case RN0_ON:
		{
			// ボタン座標基準のドロー座標
			float ox = mPos.x;
			float oy = mPos.y;

			// エフェクト描画
			if( isShowEffect() ) drawEffect(gl,ox,oy);

			// ボタンフォント描画
			drawFont(gl,ox,oy);
		}
		break;
		}
	}

	/** エフェクト描画 */
	private void drawEffect( GL10 gl, float ox, float oy )
	{
		// Alpha and blend mode are saved here and restored at the end, so the additive blend set
		// below does not leak into later drawing.
		GLDrawer.pushAlpha();
		GLDrawer.pushBlendMode();

		// Both layers are 108x108 scaled by the target scale and anchored at (0.5, 0.5), which
		// keeps them centred on the button as it scales.
		float ts = getTargetScale();
		float w = BTN_W * ts;
		float h = BTN_H * ts;

		// 光・リングエフェクト
		{
			float px = ox;
			float py = oy;
			py = -py;

			// The pulse alpha is multiplied by the button's own alpha, so the effect fades out
			// together with the button.
			GLDrawer.setAlpha( mAlpha * getAlpha() );
			GLDrawer.setBlendMode( gl, GLDrawer.BLEND_MODE_ADD );

			GLDrawer.drawTex2D( gl, mTexEfLight, px, py, w, h, 0.5f, 0.5f );
			GLDrawer.drawTex2D( gl, mTexEfRing, px, py, w, h, 0.5f, 0.5f, mRotZ );
		}

		GLDrawer.popAlpha();
		GLDrawer.popBlendMode( gl );
	}

	/** ボタンフォント描画 */
	private void drawFont( GL10 gl, float ox, float oy )
	{
		GLDrawer.pushAlpha();
		GLDrawer.pushColor();
		GLDrawer.pushBlendMode();

		GLDrawer.setBlendMode( gl, GLDrawer.BLEND_MODE_NORMAL );

		GLDrawer.setAlpha( getAlpha() );

		// The caption colour is multiplied by the touch brightness, so the text dims and brightens
		// with the button when it is pressed.
		float br = getTouchBright();
		GLDrawer.setColor( getColorR()*br, getColorG()*br, getColorB()*br );

		float ts = getTargetScale();
		float w = BTN_W * ts;
		float h = BTN_H * ts;

		GLDrawer.drawTex2D( gl, mTexFont
				, ox, -oy, w, h, 0.5f, 0.5f
				);

		GLDrawer.popAlpha();
		GLDrawer.popColor();
		GLDrawer.popBlendMode(gl);
	}
}
