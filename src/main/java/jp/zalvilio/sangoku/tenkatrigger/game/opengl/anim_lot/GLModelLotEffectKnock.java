/*
 * Plays a one-shot ring burst at a chosen point. bornEffect places the ring, shows it and starts
 * it at scale zero; each update then grows and fades it until it hides itself and goes idle.
 * mPhase moves the sequence from setup (0) through growth (1) to done (2). init only hides the
 * model and resets colour and phase, so bornEffect is what starts each burst.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_lot;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;

public class GLModelLotEffectKnock extends GLModel {

  private final Vector3D	mPos = getPos();

  private static final int	RING_W = 312;
  private static final int	RING_H = 312;
  private static final float	RING_SCALEUP_SPD = 0.05f;
  private static final int	RING_FADEOUT_TIME = GraphicsUtil.secToFrame(0.25f);
  

  private float		mRed;
  private float		mGreen;
  private float		mBlue;
  private float		mAlpha;

  private float		mScale;
  private short		mCount;
  private short		mPhase;

  private final Texture	mTexRing;


  public GLModelLotEffectKnock() {
    setPrio(AnimLotConst.PRIO_ID_EF_KNOCK);
    setDrawPrio(AnimLotConst.PRIO_ID_EF_KNOCK);

    // initialize image texture ------------------------
    mTexRing = new Texture(R.drawable.map_ic_nok03, 0.0f, 0.0f, 1.0f, 1.0f);
    
    init();
  }


  public void bornEffect(float x, float y){
	  mAlpha = 1.0f;
	    mRed = 1.0f;
	    mGreen = 1.0f;
	    mBlue = 1.0f;
	    setTrigger(0);
	    setVisible(true);
	    mPhase = 0;
	    // Scale restarts at zero so each burst grows from a point; init leaves mScale as it was.
	    mScale = 0.0f;
	    mPos.x =x;
		mPos.y =y;
		mPos.z =0.0f;

  }
  
  public void init() {
    mAlpha = 1.0f;
    mRed = 1.0f;
    mGreen = 1.0f;
    mBlue = 1.0f;
    setTrigger(0);
    setVisible(false);
    mPhase = 0;
  }

  @Override
  public void draw(GL10 gl) {
    if (mTexRing.isValid() == false) {
      return;
    }

    gl.glPushMatrix();
    GLDrawer.setRGBA(mRed, mGreen, mBlue, mAlpha);
    GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_ADD);
    gl.glTranslatef(mPos.x, mPos.y, mPos.z);
    // One uniform factor scales the whole ring and grows by RING_SCALEUP_SPD per update, so after
    // 10 updates the ring is drawn at half its 312-unit size.
    gl.glScalef(mScale, mScale, mScale);


    // draw ring --------------------------
    gl.glPushMatrix();
    gl.glScalef(RING_W, RING_H, 0.0f);
    GLDrawer.drawTex(gl, mTexRing);
    gl.glPopMatrix();


    GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);

    gl.glPopMatrix();
  }
  
  @Override
  public void update() {
    switch(mPhase) {
    case 0:
      mPhase++;
      mAlpha = 1.0f;
      mCount = 0;
      break;
    case 1:
      mScale += RING_SCALEUP_SPD;

      mCount++;
      // Alpha falls linearly from 1 toward 0 over RING_FADEOUT_TIME updates. On the update where
      // mCount reaches that value, the ring hides, and phase 2 ignores further updates until
      // bornEffect resets mPhase.
      if (mCount < RING_FADEOUT_TIME) {
        mAlpha = 1.0f - (float)mCount / RING_FADEOUT_TIME;
      } else {
        setVisible(false);
        mPhase++;
      }
      break;
    case 2:
      break;
    }
  }

}
