/*
 * Groups four sub-models (octagon front and back, card and light circle) and moves them together.
 * The constructor creates each one, registers it with the GLModelManager and then calls init,
 * which builds the mModels array and initialises every sub-model. Each update bobs the shared
 * position on a sine wave and copies it to every sub-model with setPos. draw is empty, so the
 * sub-models do all the rendering.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_composition;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModelManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;

public class GLModelOctagon extends GLModel {
    private static final String TAG = "GLModelOctagon";

    private static final float SWING_H = 5f;
    private static final int BASE_Y = -40;

    private final Vector3D mPos;
    private final GLModelOctFront mMdOctF;
    private final GLModelOctBack mMdOctB;
    private final GLModelOctCard mMdCard;
    private final GLModelOctLightCircle mMdEfCircle;

    private GLModel[] mModels;
    private float mBaseY;
    private int mCount;

    GLModelOctagon(int icon_resId, GLModelManager glmMan) {
        mPos = getPos();

        setPrio(AnimCompositionConst.PRIO_ID_OCT);
        setDrawPrio(AnimCompositionConst.PRIO_ID_OCT);

        mMdOctF = new GLModelOctFront();
        glmMan.addModel(mMdOctF);

        mMdOctB = new GLModelOctBack();
        glmMan.addModel(mMdOctB);

        mMdCard = new GLModelOctCard(icon_resId);
        glmMan.addModel(mMdCard);

        mMdEfCircle = new GLModelOctLightCircle();
        glmMan.addModel(mMdEfCircle);

        init();
    }

    /**
     * Callers start the card's animations through this, e.g. setRise, after init has reset it.
     */
    public GLModelOctCard getModelCard() {
        return mMdCard;
    }
    public GLModelOctLightCircle getModelEfCircle() {
        return mMdEfCircle;
    }

    @Override
    public void setVisible(boolean flag) {
        // mModels is null until init builds it, so a call made before then affects only this
        // model.
        super.setVisible(flag);

        if (mModels != null) {
            for (GLModel m : mModels) {
                m.setVisible(flag);
            }
        }
    }

    @Override
    public void init() {

        // The array is rebuilt on every init; its order is the order in which sub-models are
        // initialised and positioned.
        mModels = new GLModel[] {
                mMdOctF, mMdOctB, mMdCard, mMdEfCircle
        };
        for (GLModel m : mModels) {
            m.init();
        }

        mPos.y = mPos.x = mPos.z = 0;
        mBaseY = BASE_Y;
        mCount = 0;

        // Called here so that the sub-models are placed at the start height before the first
        // update.
        updatePos();
    }

    @Override
    public void draw(GL10 gl) {

    }

    @Override
    public void update() {
        // One step per frame; the bob period is 120 steps.
        mCount++;

        updatePos();
    }

    /**
     * y = -40 + 5·sin(count·π/60): count 30 gives -35, count 90 gives -45, and x and z stay 0.
     * Every sub-model receives this same position, and the card adds its own offset on top.
     */
    private void updatePos() {
        // アニメ
        mPos.y = (float) (mBaseY
                + (SWING_H * Math.sin((mCount*Math.PI)/60f)));
        // 反映
        if (mModels != null) {
            for (GLModel m : mModels) {
                m.setPos(mPos.x, mPos.y, mPos.z);
            }
        }
    }
}
