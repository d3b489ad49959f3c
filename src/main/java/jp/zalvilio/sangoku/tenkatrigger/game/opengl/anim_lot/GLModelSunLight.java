/*
 * Shows a slowly turning burst of light rays. The constructor builds a 24-ray GLShapeSunLight, and
 * draw renders it at the model position, 700 units long, with additive blending and the default
 * texture state off. update turns it about z each frame. init hides it and resets position and
 * angle; start shows it again.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_lot;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;

public class GLModelSunLight extends GLModel {

  private GLShapeSunLight	mLight;
  
  private final Vector3D	mPos = getPos();

  private static final int	LIGHT_LEN = 700;

  private float mRotZ;

  /**
   * The angle steps down by 360 / secToFrame(10) degrees per update, so one full turn takes as
   * many updates as secToFrame returns for 10 seconds. update adds this step whether or not the
   * model is visible.
   */
  private static final float ADD_ROTATE_Z = -360.0f / GraphicsUtil.secToFrame(10.0f);


  GLModelSunLight() {
    setPrio(AnimLotConst.PRIO_ID_SUNLIGHT);
    setDrawPrio(AnimLotConst.PRIO_ID_SUNLIGHT);

    mLight = new GLShapeSunLight(24);
    mLight.create();
  }

  public void start() {
    setVisible(true);
    setTrigger(1);
  }



  // Override Model (for Drawer)
  @Override
  public void init() {
    setVisible(false);
    setTrigger(0);

    mPos.x = mPos.y = mPos.z = 0.0f;
    mRotZ = 0.0f;
  }

  @Override
  public void draw(GL10 gl) {
    gl.glPushMatrix();
    GLDrawer.setDisableDefaultTextureState(gl);

    GLDrawer.setRGBA(1.0f, 1.0f, 1.0f, 1.0f);
    GLDrawer.pushBlendMode();
    GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_ADD);

    gl.glRotatef(mRotZ, 0.0f, 0.0f, 1.0f);
    mLight.draw(gl, mPos.x, mPos.y, mPos.z, LIGHT_LEN);

    GLDrawer.popBlendMode(gl);
    GLDrawer.setEnableDefaultTextureState(gl);
    gl.glPopMatrix();
  }

  @Override
  public void update() {
    mRotZ += ADD_ROTATE_Z;
  }

}
