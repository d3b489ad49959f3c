/*
 * Animates a cap sprite tied to a parent model through a frame-driven state machine. After its own
 * trigger turns positive, it follows the parent's position and scale and waits for the parent's
 * trigger to reach GLModelSeiroUnder.TRIGGER_ID_JUMP. It then plays a short hop with a wobble and
 * a gradual vertical squash. capOpen() switches it to an exit that plays a sound, slides it 800
 * units at an accelerating rate and hides it. draw() reads the position, offset, rotation and
 * squash that update() leaves.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.login_present;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MathUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * 征露志蓋
 */
public class GLModelSeiroCap extends GLModelLoginBonusBase {
    
    /**
     * RN0_END matches no case in update(), so the model would idle there; this class never assigns
     * it.
     */
    private static final int RN0_END = 99;
    private static final int RN0_INIT = 0;
    private static final int RN0_WAIT = RN0_INIT + 1;
    private static final int RN0_MOVE_IN = RN0_WAIT + 1;
    private static final int RN0_MOVE_OUT = RN0_MOVE_IN + 1;

    /**
     * Hop shape: a 40-unit arc, a -3 degree wobble and a squash from 1.0 to 0.85; the exit ends at
     * an offset of 800.
     */
    private static final float MOVE_IN_BOUND_ROTATE_RANGE = -3.0f;
    private static final float MOVE_IN_BOUND_JUMP_H = 40.0f;
    private static final float MOVE_IN_START_SCALE = 1.0f;
    private static final float MOVE_IN_END_SCALE = 0.85f;
    private static final float MOVE_OUT_POS_Y = 800.0f;
    
    //! 処理シーケンス
    private int mRn0;
    /**
     * Sub-step inside move-in and move-out; capOpen() and init() set it to 0.
     */
    private int mRn1;
    //! 待ちタイマ
    private int mCnt;
    //! Y位置
    private float mOfsY;
    //! 開閉スケール
    private float mScaleY;

    
    //! 移動補正値
    private static final float TIME_RATE = 1.0f; 
    //! 移動シーケンス
    private static final int MOVE_IN_BOUND_TIME = GraphicsUtil.secToFrame(0.3f) ;
    private static final int MOVE_IN_WAIT = GraphicsUtil.secToFrame(0.5f) ;
    private static final int MOVE_OUT_TIME = GraphicsUtil.secToFrame(0.2f) ;
    
    //! ベースポジション補正値
    private static final int CAP_W = 640;
    private static final int CAP_H = 564;
    /**
     * X and Y nudges applied after the scale; Y is negated when used, so -211 becomes a +211
     * translation.
     */
    private static final int BASE_OFS_X = 0 -1;
    private static final int BASE_OFS_Y = -212 +1;
    
    //! 親モデル
    private final GLModel mParentMdl;
    //! テクスチャ
    private final Texture mTexCap;

    
    /**
     * Uses a literal update priority of 13, while the draw priority comes from LoginPresentConst;
     * init() leaves the cap hidden with trigger 0.
     */
    GLModelSeiroCap(SceneManager sceMan,GLModel parentMdl){
        setPrio(13);
        setDrawPrio(LoginPresentConst.PRIO_ID_SEIRO_CAP);
        
        mParentMdl = parentMdl;
        mTexCap = sceMan.createTex(R.drawable.login_seiro_h);
        
        init();
    }
    
    /**
     * Called only in move-in steps 1 to 3; later steps and the exit skip it, so the cap keeps the
     * last copied position and scale.
     */
    private void syncParent(){
        mPos.set( mParentMdl.getPos() );
        mScale.set( mParentMdl.getScale() );
    }

    /* (非 Javadoc)
     * @see jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel#update()
     */
    @Override
    public void update() {
        switch( mRn0 ){
        case RN0_INIT:
            init();
            // init() has just set mRn0 to RN0_INIT, so the increment lands on RN0_WAIT.
            mRn0++;
            break;
        case RN0_WAIT:
            if(getTrigger() > 0){
                // mRn1 is not reset here; it relies on init() having set it to 0.
                mRn0 = RN0_MOVE_IN;
            }
            break;
        case RN0_MOVE_IN:
            updateMoveIn();
            break;
        case RN0_MOVE_OUT:
            updateMoveOut();
            break;
        default:
            break;
        }
    }

    private void updateMoveIn() {
        float rate;
        switch(mRn1){
        case 0:
            // Case 0 has no break and falls into case 1, so the cap starts following the parent in
            // the same frame.
            setVisible(true);
            mRn1++;
        case 1://待機
            syncParent();
            // The parent's trigger, not this model's, gates the hop.
            if( mParentMdl.getTrigger() >= GLModelSeiroUnder.TRIGGER_ID_JUMP){
                mRn1++;
                mCnt = 0;
            }
        break;
        case 2://動く
            syncParent();
            if(++mCnt < MOVE_IN_BOUND_TIME){
                // rate runs from 0 toward 1; sin(rate·π) lifts the offset and brings it back once,
                // while sin(rate·2π) swings the angle through a full cycle. At rate 0.25 the
                // offset is about 28.3 and the angle -3.0.
                rate = (float)mCnt / (float)MOVE_IN_BOUND_TIME;
                //y位置
                mOfsY = (float)(MOVE_IN_BOUND_JUMP_H * Math.sin( rate * Math.PI ));
                //角度
                mRotate.z = (float)(MOVE_IN_BOUND_ROTATE_RANGE * Math.sin( rate * (2.0f * Math.PI) ));
            } else {
                // A zero angle also sends drawSeiroCap() down its unrotated path.
                mRotate.z = 0.0f;
                mOfsY = 0.0f;
                mCnt = 0;
                mRn1++;
            }
            break;
        case 3://プルプル
            syncParent();
            if(++mCnt < MOVE_IN_WAIT){
                rate = (float)mCnt / (float)MOVE_IN_WAIT; 
                // Linear squash: at rate 0.5 it is 1.0 + (0.85 - 1.0) × 0.5 = 0.925. After this
                // step mRn1 is 4, which matches no case.
                mScaleY = MOVE_IN_START_SCALE + (MOVE_IN_END_SCALE - MOVE_IN_START_SCALE) * rate;
            } else {
                mScaleY = MOVE_IN_END_SCALE;
                mCnt = 0;
                mOfsY = 0.0f;
                mRn1++;
            }
            break;
        default:
            break;
        }
        
    }

    private void updateMoveOut(){
        float rate;
        switch(mRn1){
        case 0:
            mCnt = 0;
            mOfsY = 0.0f;
            mScaleY = 1.0f;
            // Step 0 runs only after mRn1 is reset, so the sound plays once per capOpen(); it
            // falls into step 1, so the slide starts in the same frame.
            SoundManager.getInstance().playSe(SoundManager.Se.LOGIN_OPEN);
            mRn1++;
        case 1:
            if(++mCnt < MOVE_OUT_TIME){
                // MathUtil.getRateAcceleration over MOVE_OUT_TIME frames scales the 800-unit
                // offset.
                rate = MathUtil.getRateAcceleration(mCnt, MOVE_OUT_TIME);
                mOfsY = rate * MOVE_OUT_POS_Y;
            } else {
                mOfsY = MOVE_OUT_POS_Y;
                mScaleY = 1.0f;
                setVisible(false);
                mRn1++;
            }
        default:
            break;
        }
    }

    
    /* (非 Javadoc)
     * @see jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel#draw(javax.microedition.khronos.opengles.GL10)
     */
    @Override
    public void draw(GL10 gl) {
        GLDrawer.pushBlendMode();
        // The premultiplied blend mode is pushed and popped so it does not carry over to other
        // models.
        GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_PREMULT);
        {
            gl.glPushMatrix();{
                drawSeiroCap(gl,mScale.y,mRotate.z);
            }gl.glPopMatrix();
        }
        GLDrawer.popBlendMode(gl);
    }



    /**
     * 征露志キャップ
     * @param gl
     * @param scaleY
     * @param rotZ
     */
    private void drawSeiroCap(GL10 gl,float scaleY,float rotZ) {
        // With a nonzero angle, the rotation comes first, about the current origin before the move
        // to mPos, and the sprite is shifted by half of CAP_H and drawn at full height. With a
        // zero angle, the height is CAP_H × mScaleY, so the squash shows only on this path. The
        // parent scale always enters through glScalef.
        if(0.0f != rotZ){
            gl.glRotatef(mRotate.z, 0.0f, 0.0f, 1.0f);
            // mOfsY is added after y is negated, so it moves opposite to increasing mPos.y.
            gl.glTranslatef(mPos.x, -mPos.y + mOfsY, mPos.z);
            gl.glScalef(1.0f, scaleY, 0.0f);
            gl.glTranslatef(BASE_OFS_X, -BASE_OFS_Y, 0.0f);
            gl.glTranslatef(0.0f, CAP_H*0.5f, 0.0f);
            GLDrawer.drawTex2D(gl, mTexCap,0.0f, 0.0f, CAP_W, CAP_H, 0.5f, 0.5f);
        } else {
            gl.glTranslatef(mPos.x, -mPos.y + mOfsY, mPos.z);
            gl.glScalef(1.0f, scaleY, 0.0f);
            gl.glTranslatef(BASE_OFS_X, -BASE_OFS_Y, 0.0f);
            GLDrawer.drawTex2D(gl, mTexCap,0.0f, 0.0f, CAP_W, CAP_H*mScaleY, 0.5f, 1.0f);
        }
    }

    /* (非 Javadoc)
     * @see jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel#init()
     */
    @Override
    public void init() {
        // mCnt and mScale are not reset here; the move-in steps and syncParent() set them.
        mRn1 = 0;
        mRn0 = RN0_INIT;
        mPos.x = 0.0f;
        mPos.y = 0.0f;
        mPos.z = 0.0f;
        mRotate.z = 0.0f;
        mOfsY = 0.0f;
        mScaleY = 1.0f;
        
        setVisible(false);
        setTrigger(0);
    }

    /**
     * Starts the exit from any state, including mid-hop, by jumping straight to step 0 of
     * RN0_MOVE_OUT.
     */
    public void capOpen(){
        mRn0 = RN0_MOVE_OUT;
        mRn1 = 0;
    }
}
