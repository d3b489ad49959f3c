/*
 * Bursts twelve star sprites out from a shared centre. init puts each particle at the centre and
 * gives it a target point from STAR_INIT_TBL. After startSparke raises the trigger, each update
 * moves every particle toward its target for a short time, then lets it drift, spin and fade. draw
 * renders the particles with additive blending. update does nothing while the trigger is 0, so
 * calling init freezes the burst until the next startSparke.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_lot;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;

public class GLModelLotEffectSparkle extends GLModel {

  private final Texture		mTexStar;

  private static final int	STAR_W = 100;
  private static final int	STAR_H = 100;

  private static final int	PARTICLE_NUM = 12;
  private final ArrayList<Particle>	mParticles;

  /**
   * Read as PARTICLE_NUM (x, y) pairs: entries 2i and 2i+1 give particle i's target.
   */
  private static final short[]	STAR_INIT_TBL = new short[] {
    148, 389, -283, 271, -114, 275, 47,  164, 242, 187, 231, 116,
    -205, -63, 141, -155, -235, -180, -192, -305, -94, -304, 88, -365
  };


  /**
   * Holds the passed reference itself, so each init places the particles at whatever that vector
   * holds at the time.
   */
  private final Vector3D	mPosCenter;

  private static class Particle {
    private static final float ROTATE_SPD_Z = 2.0f;
    private static final float TARGET_MOVE_RATE = 0.4f;

    private static final int   FADEOUT_TIME = GraphicsUtil.secToFrame(2.0f);

    public float angle;
    public float alpha;
    public float scale;
    public Vector3D pos = new Vector3D();
    public Vector3D spd = new Vector3D();
    public Vector3D posTarget = new Vector3D();
    public int mTargetMoveCount;
    public int mCount;

    public void setTargetMove(float timeSec) {
      // Counts updates at 60 per second: 0.25 s gives (int)(60 × 0.25) = 15 updates of target
      // movement.
      mTargetMoveCount = (int)(60.0f * timeSec);
      alpha = 1.0f;
      mCount = 0;
    }

    void update() {
      if (mTargetMoveCount > 0) {
        mTargetMoveCount--;
        pos.moveToTarget(posTarget, TARGET_MOVE_RATE);
      } else {
        pos.add(spd);
        angle += ROTATE_SPD_Z;
        // mCount is compared before the increment and used after it, so alpha reaches exactly 0 on
        // the FADEOUT_TIME-th drift update and then stays there. The particle itself is never
        // hidden.
        if (mCount++ < FADEOUT_TIME) {
          alpha = 1.0f - ((float)mCount / FADEOUT_TIME);
        }
      }
    }
  };


  public GLModelLotEffectSparkle(Vector3D posCenter) {
    setPrio(AnimLotConst.PRIO_ID_EF_SPARKLE);
    setDrawPrio(AnimLotConst.PRIO_ID_EF_SPARKLE);

    // initialize image texture ------------------------
    mTexStar = new Texture(R.drawable.en_keisyo_ef_02, 0.0f, 0.0f, 1.0f, 1.0f);

    mParticles = new ArrayList<Particle>(PARTICLE_NUM);
    mPosCenter = posCenter;

    for (int i = 0; i < PARTICLE_NUM; i++) {
      mParticles.add(new Particle());
    }

    init();
  }

  public void startSparke() {
    setTrigger(1);
    setVisible(true);
  }


  // Model impl.
  public void init() {
    init(false);
  }

  public void init(boolean is_random_rotate) {
    setTrigger(0);
    setVisible(false);

    Random rand = GraphicsUtil.getRandom();

    float co = 0.0f;
    float si = 0.0f;
    // One random angle turns all targets together about the origin, keeping the pattern's shape.
    // With false, the table points are used as they are.
    if (is_random_rotate) {
      float theta = (float)((rand.nextFloat() * 360.0f) * Math.PI / 180.0f);
      si = (float)Math.sin(theta);
      co = (float)Math.cos(theta);
    }

    for (int i = 0; i < PARTICLE_NUM; i++) {
      float x = STAR_INIT_TBL[i * 2 + 0];
      float y = STAR_INIT_TBL[i * 2 + 1];
      if (is_random_rotate) {
        float tx = x;
        float ty = y;
        x =  co * tx + si * ty;
        y = -si * tx + co * ty;
      }

      Particle p = mParticles.get(i);
      p.pos.set(mPosCenter);
      p.posTarget.setX(x);
      p.posTarget.setY(y);
      p.posTarget.setZ(0.0f);
      p.spd = mPosCenter.normal(p.posTarget);
      // Scale lies in [0.5, 1.0), so stars are drawn 50 to 100 units wide.
      p.scale = 0.5f + rand.nextFloat() * 0.5f;
      p.angle = rand.nextFloat() * 360.0f;

      p.setTargetMove(0.25f);
    }
  }


  @Override
  public void draw(GL10 gl) {
    if (mTexStar.isValid() == false) {
      return;
    }

    GLDrawer.pushRGBA();
    GLDrawer.setRGBA(1.0f, 1.0f, 1.0f, 0.5f);
    GLDrawer.pushBlendMode();
    GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_ADD);

    for (Particle p : mParticles) {
      gl.glPushMatrix();
      gl.glTranslatef(p.pos.x, p.pos.y, p.pos.z);
      gl.glRotatef(p.angle,  0, 0, 1.0f);
      gl.glScalef(p.scale, p.scale, 0.0f);
      gl.glScalef(STAR_W, STAR_H, 0.0f);
      GLDrawer.setAlpha(p.alpha);
      GLDrawer.drawTex(gl, mTexStar);
      gl.glPopMatrix();
    }

    GLDrawer.popBlendMode(gl);
    GLDrawer.popRGBA();
  }

  
  @Override
  public void update() {
    if (this.getTrigger() <= 0) {
      return;
    }

    for (Particle p : mParticles) {
      p.update();
    }
  }

}
