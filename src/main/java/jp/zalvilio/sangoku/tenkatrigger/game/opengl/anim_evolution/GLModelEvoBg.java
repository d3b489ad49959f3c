/*
 * Draws a full-screen background from one texture, tinted by a brightness factor and shown from
 * start until init hides it. draw repeats the texture four times around the model position,
 * mirrored so neighbouring copies face each other. update does nothing, so brightness changes come
 * only from setBright.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_evolution;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;

/**
 * 背景
 */
public class GLModelEvoBg extends GLModel {
    
    /** 位置 */
    private final Vector3D mPos;
    
    /** テクスチャ */
    protected Texture mTexBg;
    
    private static final int BG_W = 320;
    private static final int BG_H = 568;
    private static final int BG_FITST_Z = 0;
    
    private float mBright;;
    
    protected GLModelEvoBg() {
        // This holds the vector returned by getPos; init zeroes it and draw translates by it.
        mPos = getPos();
        setPrio(AnimEvoConst.PRIO_ID_BG);
        setDrawPrio(AnimEvoConst.PRIO_ID_BG);
        mTexBg = new Texture(R.drawable.en_sinka_bg_00_1, 0.01f, 0f, 1, 1);
    }

    /**
     * 輝度を設定
     * @param bright
     */
    public void setBright(float bright){
        // This is the red, green and blue multiplier in draw: 1 leaves the texture as it is and 0
        // draws it black. Until init or setBright runs, the field holds 0.
        mBright = bright;
    }

    /**
     * 表示開始
     */
    public void start() {
        setVisible(true);
        setTrigger(1);
    }

    /**
     * 初期化(強制的に背景を非表示にする)
     */
    @Override
    public void init(){
        setVisible(false);
        setTrigger(0);
        mPos.y = mPos.x = mPos.z = 0;
        // Brightness returns to full each time init runs.
        mBright = 1f;
    }

    /**
     * 描画
     */
    @Override
    public void draw(GL10 gl){
        gl.glPushMatrix();
        gl.glTranslatef(mPos.x, mPos.y, mPos.z);

        if (mTexBg.isValid()) {

            GLDrawer.setRGBA(mBright, mBright, mBright, 1);
            
            gl.glPushMatrix();
            gl.glScalef(BG_W, BG_H, 0);
            // In units of the BG_W by BG_H scale, each translate moves one texture size and each
            // negative scale mirrors one axis. The four draws therefore fill the quadrants around
            // the model position, each copy mirrored against its neighbours.
            gl.glTranslatef(0.5f, 0.5f, 0);
            GLDrawer.drawTex(gl, mTexBg);
            gl.glTranslatef(-1f, 0f, 0f);
            gl.glScalef(-1f, 1f, 0f);
            GLDrawer.drawTex(gl, mTexBg);
            gl.glTranslatef(0f, -1f, 0f);
            gl.glScalef(1f, -1f, 0f);
            GLDrawer.drawTex(gl, mTexBg);
            gl.glTranslatef(-1f, 0f, 0f);
            gl.glScalef(-1f, 1f, 0f);
            GLDrawer.drawTex(gl, mTexBg);
            
            gl.glPopMatrix();
        }

        gl.glPopMatrix();
    }

    /**
     * 更新
     */
    @Override
    public void update(){
    }
}
