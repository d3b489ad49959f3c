/*
 * Draws the front face of the octagon as one textured quad, 403 by 125 units, lowered 62 units
 * below the model position. init shows the model and zeroes its position. update does nothing, so
 * the position only changes when called from outside, as GLModelOctagon does each frame with
 * setPos.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_composition;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;

public class GLModelOctFront extends GLModel {
    private static final String TAG = "GLModelOctFront";

    private static final int OCT_W = 403;
    private static final int OCT_F_H = 125;

    private final Vector3D mPos;

    private final Texture mTexOctF;

    GLModelOctFront() {
        mPos = getPos();

        setPrio(AnimCompositionConst.PRIO_ID_OCT_F);
        setDrawPrio(AnimCompositionConst.PRIO_ID_OCT_F);

        mTexOctF = new Texture(R.drawable.shinki_01, 0f, 0.02f, 1f, 0.98f);

    }

    @Override
    public void init() {
        setVisible(true);
        setTrigger(0);

        mPos.y = mPos.x = mPos.z = 0;
    }

    @Override
    public void draw(GL10 gl) {
        gl.glPushMatrix();

        gl.glTranslatef(mPos.x, mPos.y, mPos.z);

        // 八角形
        if (mTexOctF.isValid()) {
            // Color and alpha are reset to opaque white first, since GLDrawer's color is set
            // through static calls that other models' draws also use.
            GLDrawer.setRGBA(1, 1, 1, 1);
            gl.glPushMatrix();
            gl.glTranslatef(0, -62, 0);
            gl.glScalef(OCT_W, OCT_F_H, 0);

            GLDrawer.drawTex(gl, mTexOctF);

            gl.glPopMatrix();
        }

        gl.glPopMatrix();
    }

    @Override
    public void update() {

    }
}
