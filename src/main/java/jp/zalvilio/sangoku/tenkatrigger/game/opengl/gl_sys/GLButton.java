/*
 * Textured on-screen button model with its own hit test, press feedback and click callback. The
 * caller sends touch events with coordinates in the same space as mPos. onTouchEvent hit-tests
 * them against a rectangle or circle centred at the position plus the texture offset, tracks the
 * pressed state, sets a slightly larger scale while pressed, and calls the Callback on release
 * inside the button. draw uses those values: it dims the button when pressed or disabled, prefers
 * the pressed texture when one is valid, and scales the drawn size by the target scale.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys;

import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

public class GLButton extends GLModel {
    
    private static final boolean IS_ENABLE_LOG = false;
    
    private Texture mTex;
    private Texture mTexOff;
    private Callback mCallback;
    private SceneManager mSceMan;
    private boolean mIsCircleBtn;
    private int mCircleRadius;
    
    private static final int TOUCH_MARGIN = 10;
    private int mTexW;
    private int mTexH;
    private int mTexOx;
    private int mTexOy;
    private int mId;
    /**
     * Extra width and height added to the rectangular hit area, split evenly between opposite
     * sides.
     */
    private int mTouchMargin = TOUCH_MARGIN;
    private float mColR;
    private float mColG;
    private float mColB;
    private float mColA;
    private float mTargetScale = 1.0f;
    private boolean mIsTouch;
    private float mBaseBright = 1.0f;
    private boolean mIsEnable = true;

    public GLButton(SceneManager sceMan) {
        mSceMan = sceMan;
        mColR = mColG = mColB = mColA = 1.0f;
    }
    
    @Override
    public void release() {
        super.release();
        Texture.clean(mTex);
        mTex = null;
        Texture.clean(mTexOff);
        mTexOff = null;
        mCallback = null;
        mSceMan = null;
    }
    
    protected SceneManager getSceneManager() {
        return mSceMan;
    }
    
    public void setCallback(Callback cb) {
        mCallback = cb;
    }
    
    public void setId(int id) {
        mId = id;
    }
    
    public int getId() {
        return mId;
    }
    
    /**
     * Fires the click programmatically, with no touch check. It returns false when no callback is
     * set.
     */
    public boolean reqOnClick() {
        return mCallback != null ? mCallback.onClick(this, mId) : false;
    }
    
    /**
     * The first call creates the texture through the scene manager. Later calls reuse the same
     * Texture and only change its image. w and h set the drawn size and the hit area, not the
     * image size.
     */
    public void setTexture(int res_id, int w, int h) {
        if(mTex == null) {
            mTex = mSceMan.createTex(res_id);
        } else {
            mTex.setTexture(res_id);
        }
        mTexW = w;
        mTexH = h;
    }
    
    // テクスチャの表示中心からのオフセットを設定
    public void setTextureOffset(int ox, int oy) {
        mTexOx = ox;
        mTexOy = oy;
    }
    
    // X方向のオフセット取得
    public int getTextureOffsetX() {
        return mTexOx;
    }
    
    // Y方向のオフセット取得
    public int getTextureOffsetY() {
        return mTexOy;
    }
    
    public void setBaseBright(float br) {
        mBaseBright = br;
    }
    
    public float getBaseBright() {
        return mBaseBright;
    }
    
    /**
     * Halves the base brightness while pressed or disabled; for example, a base of 0.8 becomes
     * 0.4.
     */
    public float getTouchBright() {
        float a = mIsTouch || !mIsEnable ? 0.5f : 1.0f;
        return mBaseBright * a;
    }
    
    public void setColor(float r, float g, float b) {
        mColR = r;
        mColG = g;
        mColB = b;
    }
    
    public float getColorR() {
        return mColR;
    }
    
    public float getColorG() {
        return mColG;
    }
    
    public float getColorB() {
        return mColB;
    }
    
    public void setAlpha(float a) {
        mColA = a;
    }
    
    public float getAlpha() {
        return mColA;
    }
    
    protected boolean isAlphaZero() {
        return mColA == 0.0f;
    }

    public void setTouchMargin(int margin) {
        mTouchMargin = margin;
    }

    public boolean isTouch() {
        return mIsTouch;
    }

    public void resetTouch() {
        mIsTouch = false;
    }

    public void setEnable(boolean enable) {
        mIsEnable = enable;
    }

    public boolean isEnable() {
        return mIsEnable;
    }

    // タッチ判定を円形にするかと、その半径を設定
    public void setCircle(boolean enable, int radius) {
        mIsCircleBtn = enable;
        mCircleRadius = radius;
    }

    // 入力地点はまるい形か？
    public boolean isCircle() {
        return mIsCircleBtn;
    }

    // タッチする対象がなく、タッチ不可能か？
    public boolean isNoTouchable() {
        // A circle button with radius 0 can never be hit, because checkTouch rejects it.
        return isCircle() && (mCircleRadius == 0);
    }

    public float getTargetScale() {
        return mTargetScale;
    }

    /**
     * Circle mode hits when the distance from the centre is at most the radius, so a point exactly
     * on the edge counts. Rectangle mode checks each axis against half of the size plus margin.
     * For example, with mTexW = 100 and margin 10, x hits within 55 of the centre.
     */
    private boolean checkTouch(float tx, float ty) {
        if(mIsCircleBtn) {
            if(mCircleRadius == 0) {
                return false;
            }
            float lx = mPos.x + mTexOx;
            float ly = mPos.y + mTexOy;
            float dx = lx - tx;
            float dy = ly - ty;
            float dis = (float)Math.sqrt(dx * dx + dy * dy);
            if(dis > mCircleRadius) {
                return false;
            }
        } else {
            float lx = mPos.x + mTexOx;
            float dx = lx - tx;
            float margin = (mTexW + mTouchMargin) * 0.5f;
            if(Math.abs(dx) > margin) {
                return false;
            }
            float ly = mPos.y + mTexOy;
            float dy = ly - ty;
            margin = (mTexH + mTouchMargin) * 0.5f;
            if(Math.abs(dy) > margin) {
                return false;
            }
        }
        return true;
    }

    public boolean onTouchEvent(MotionEvent event, float tx, float ty) {
        boolean is_touch;

        // Disabled or hidden buttons reject the event without changing mIsTouch or the scale.
        if(!mIsEnable) {
            return false;
        }
        
        if(!isVisible()) {
            return false;
        }

        is_touch = checkTouch(tx, ty);
        // Updated on every action, including moves, so sliding off the button removes the pressed
        // look.
        mIsTouch = is_touch;

        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if(is_touch) {
                // The press grows the drawn size by 5%; up and cancel reset it to 1.
                mTargetScale = 1.05f;
            }
            break;
        case MotionEvent.ACTION_UP:
            mTargetScale = 1.0f;
            if(mCallback != null && is_touch) {
                mCallback.onClick(this, mId);
                // Cleared only when a callback ran. A release over a button with no callback
                // leaves mIsTouch true.
                mIsTouch = false;
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            mTargetScale = 1.0f;
            mIsTouch = false;
            break;
        }

        return is_touch;
    }
    
    public static interface Callback {
        /**
         * @return 処理したか
         */
        boolean onClick(Object sender, int id);
    }
    
    @Override
    public void draw(GL10 gl) {
        // Only an alpha of exactly zero skips drawing. The color, alpha and blend state are pushed
        // and then popped so that later models are unaffected.
        if(isAlphaZero()) {
            return;
        }

        Texture tex = getTex();
        if(tex != null) {
            GLDrawer.pushBlendMode();
            GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);
            GLDrawer.pushColor();
            GLDrawer.pushAlpha();

            float br = getTouchBright();
            GLDrawer.setColor(mColR * br, mColG * br, mColB * br);
            GLDrawer.setAlpha(mColA);

            drawBody(gl);

            GLDrawer.popColor();
            GLDrawer.popAlpha();
            GLDrawer.popBlendMode(gl);
           
        }
    }

    /**
     * While pressed, the pressed texture is used if it exists and is valid. Otherwise the normal
     * texture is used, and null means nothing is drawn.
     */
    private Texture getTex() {
        Texture ret = null;
        if(mIsTouch) {
            if(mTexOff != null && mTexOff.isValid()) {
                ret = mTexOff;
            }
        }
        if(ret == null) {
            if(mTex != null && mTex.isValid()) {
                ret = mTex;
            }
        }
        return ret;
    }

    public void drawBody(GL10 gl) {
        Texture tex = getTex();
        if(tex != null) {
            drawBody(gl, tex);
        }
    }

    /**
     * The size is scaled about the centre (anchor 0.5, 0.5); for example, 100x40 at a scale of
     * 1.05 draws as 105x42. Y is negated to convert from downward model Y to GL Y.
     */
    public void drawBody(GL10 gl, Texture tex) {
        float tw = mTexW * mTargetScale;
        float th = mTexH * mTargetScale;
        float x = mPos.x + mTexOx;
        float y = mPos.y + mTexOy;
        GLDrawer.drawTex2D(gl, tex, x, -y, tw, th, 0.5f, 0.5f);
    }

}
