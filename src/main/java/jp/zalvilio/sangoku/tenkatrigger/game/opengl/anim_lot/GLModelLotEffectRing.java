/*
 * Draws an expanding, fading ring whose starting position, scale and rotation are taken at
 * construction and put back by every init. Nothing moves until a caller raises the trigger. At
 * TRIGGER_LV_LOW or above, update shows the ring, enlarges it each frame and fades it over
 * RING_FADEOUT_TIME updates before hiding it. At TRIGGER_LV_HI, draw also adds tilted copies. draw
 * saves and restores blend mode, colour and matrix around its work.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_lot;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;

/** リングが広がって、ちょっとフェードアウト */
public class GLModelLotEffectRing extends GLModel {

  public static final int	TRIGGER_LV_LOW = 1;
  public static final int	TRIGGER_LV_HI = 2;
  
  private final Vector3D	mPos = getPos();
  private final Vector3D	mScale = getScale();
  private final Vector3D	mRot = getRotate();

  private Vector3D	mInitPos;
  private Vector3D	mInitScale;
  private Vector3D	mInitRot;

  private static final int	RING_W = 312;
  private static final int	RING_H = 312;
  private static final float	RING_SCALEUP_SPD = 0.15f;
  private static final int	RING_FADEOUT_TIME = 120;
  

  private float		mRed;
  private float		mGreen;
  private float		mBlue;
  private float		mAlpha;

  private short		mCount;
  private short		mPhase;

  private Texture	mTexRing;


  public GLModelLotEffectRing(Vector3D pos, Vector3D scale, Vector3D rotate) {
    setPrio(AnimLotConst.PRIO_ID_EF_RING);
    setDrawPrio(AnimLotConst.PRIO_ID_EF_RING);

    // Kept in fields of their own and read back by init to reset the model's position, scale and
    // rotation before each run.
    mInitPos = new Vector3D(pos);
    mInitScale = new Vector3D(scale);
    mInitRot = new Vector3D(rotate);

    // initialize image texture ------------------------
    mTexRing = new Texture(R.drawable.en_kuji_ef_01, 0.0f, 0.0f, 1.0f, 1.0f);

    init();
  }

  
  public void init() {
    mPos.x = mInitPos.x;
    mPos.y = mInitPos.y;
    mPos.z = mInitPos.z;
    mScale.x = mInitScale.x;
    mScale.y = mInitScale.y;
    mScale.z = mInitScale.z;
    mRot.x = mInitRot.x;
    mRot.y = mInitRot.y;
    mRot.z = mInitRot.z;

    mGreen = 1.0f;
    mRed = 1.0f;
    // Blue at 0.7 with red and green at 1 gives the ring a yellow tint.
    mBlue = 0.7f;
    mAlpha = 1.0f;
    
    setTrigger(0);
    setVisible(false);
    mPhase = 0;
  }

  @Override
  public void draw(GL10 gl) {
    if (mTexRing.isValid() == false) {
      return;
    }

    GLDrawer.pushBlendMode();
    gl.glPushMatrix();
    GLDrawer.pushRGBA();
    GLDrawer.setRGBA(mRed, mGreen, mBlue, mAlpha);
    GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_ADD);
    gl.glTranslatef(mPos.x, mPos.y, mPos.z);
    gl.glScalef(mScale.x, mScale.y, mScale.z);


    // draw ring --------------------------
    gl.glPushMatrix();
    gl.glScalef(RING_W, RING_H, 0.0f);
    GLDrawer.drawTex(gl, mTexRing);
    gl.glPopMatrix();


    // draw ring (for TRIGGER_LV_HI) --------------------------
    if (getTrigger() >= TRIGGER_LV_HI) {

      // The extra rings are tilted about different axes, and each is drawn twice. The second pair
      // has no matrix push of its own; its rotations are undone by the outer glPopMatrix.
      gl.glPushMatrix();
      gl.glRotatef(-30.0f, 0, 0, 1.0f);
      gl.glRotatef(-70.0f, 1.0f, 0, 0);
      gl.glScalef(RING_W, RING_H, 0.0f);
      GLDrawer.drawTex(gl, mTexRing);
      GLDrawer.drawTex(gl, mTexRing);
      gl.glPopMatrix();

      gl.glRotatef(-40.0f, 0, 0, 1.0f);
      gl.glRotatef(-80.0f, 0, 1.0f, 0);
      gl.glScalef(RING_W, RING_H, 0.0f);
      GLDrawer.drawTex(gl, mTexRing);
      GLDrawer.drawTex(gl, mTexRing);

    }


    GLDrawer.popRGBA();
    GLDrawer.popBlendMode(gl);
    gl.glPopMatrix();
  }
  

  @Override
  public void update() {
    // A trigger of 0, as set by init, freezes the effect in its current phase.
    if (getTrigger() <= 0) {
      return;
    }

    switch(mPhase) {
    case 0:
      setVisible(true);
      mPhase++;
      mCount = 0;
      break;
    case 1:
      mScale.x += RING_SCALEUP_SPD;
      mScale.y += RING_SCALEUP_SPD;
      mScale.z += RING_SCALEUP_SPD;

      mCount++;
      // Linear fade: at mCount 60 alpha is 1 - 60/120 = 0.5. At count 120 the ring hides, having
      // grown by 120 × 0.15 = 18 on each axis.
      if (mCount < RING_FADEOUT_TIME) {
        mAlpha = 1.0f - ((float)mCount / RING_FADEOUT_TIME);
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
