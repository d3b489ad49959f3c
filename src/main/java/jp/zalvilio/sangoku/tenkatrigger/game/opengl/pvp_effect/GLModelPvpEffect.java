/*
 * Base for a PvP effect model that shows itself while an effect runs and does texture work on the
 * GL thread. Callers start it, may report elapsed once, then end or skip it, and the manager
 * callback hears of each step. Other threads queue texture loads and deletes; draw performs them
 * through the scene manager, fires each load's callback and keeps loaded requests so
 * reloadReqLoadTexture can queue them again. end and release drop every pending and kept request.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.pvp_effect;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class GLModelPvpEffect extends GLModel {
    private static final String TAG = "GLModelPvpEffect";
    private static final boolean DEBUG_LOG = false;

    // //////////////////////////////////////////
    // テクスチャ読み込み
    // //////////////////////////////////////////
    public static interface ILoadTextureCallback {
        public void end(@SuppressWarnings("unused") RequestLoadTextureInfo rlti);
    }

    /**
     * One texture load request; reset drops the bitmap, option and texture but keeps the id and
     * callback.
     */
    public static class RequestLoadTextureInfo {
        private int resId;
        private Bitmap bmp;
        private GraphicsUtil.LoadTextureOption opt;
        private ILoadTextureCallback callback;
        private Texture tex;

        public RequestLoadTextureInfo(int resId, Bitmap bmp, GraphicsUtil.LoadTextureOption opt, ILoadTextureCallback cb) {
            this.resId = resId;
            this.bmp = bmp;
            this.opt = opt;
            this.callback = cb;
        }

        public int getResId() {
            return resId;
        }

        public Bitmap getBmp() {
            return bmp;
        }

        public GraphicsUtil.LoadTextureOption getOpt() {
            return opt;
        }

        public ILoadTextureCallback getCallback() {
            return callback;
        }

        public Texture getTex() {
            return tex;
        }

        public void setTex(Texture tex) {
            this.tex = tex;
        }

        public void reset() {
            bmp = null;
            opt = null;
            tex = null;
        }
    }

    /**
     * Pending loads, added under this list's lock from any thread and drained by draw.
     */
    private final ArrayList<RequestLoadTextureInfo> mReqLoadTexArray = new ArrayList<>();
    /**
     * Textures to delete on the next draw that has a scene manager.
     */
    private final ArrayList<Texture> mReqDeleteTexArray = new ArrayList<>();

    private PvpEffectManager.ICallback mCallback;
    /**
     * Whether cbElapsed was delivered in the current run; start resets it, so skip sends it at
     * most once per run.
     */
    private boolean mIsCallElapsed;
    private SceneManager mSceMan;

    /**
     * Requests that draw has already loaded, kept so they can be queued again.
     */
    private final ArrayList<RequestLoadTextureInfo> mProcessedLoadTexArray = new ArrayList<>();

    protected GLModelPvpEffect(SceneManager sceMan) {
        // Update and draw order share the same priority.
        setPrio(14);
        setDrawPrio(14);

        mSceMan = sceMan;
    }

    protected SceneManager getSceneManager() {
        return mSceMan;
    }

    @Override
    public void init() {
        setVisible(false);
        setTrigger(0);
    }

    public void start() {
        start(null, null);
    }

    /**
     * Replaces any earlier callback, and args is not read here; trigger 1 marks the run, while
     * init and end set it back to 0.
     */
    public void start(PvpEffectManager.ICallback cb, @SuppressWarnings("unused") Bundle args) {
        mCallback = cb;
        mIsCallElapsed = false;

        setVisible(true);
        setTrigger(1);
    }

    protected void skip() {
        // A hidden effect is already ended, so skipping it notifies nothing; otherwise elapsed
        // goes out first, then end.
        if (isVisible()) {
            if (!mIsCallElapsed) {
                callElapsed();
            }
            end();
        }
    }

    protected void callElapsed() {
        // With no callback the flag stays false, because nothing was delivered.
        if (mCallback != null) {
            mCallback.cbElapsed();
            mIsCallElapsed = true;
        }
    }

    protected boolean isCallElapsed() {
        return mIsCallElapsed;
    }

    protected void end() {
        if (mCallback != null) {
            mCallback.cbEnd();
            // Clearing the callback means a second end or skip sends no further cbEnd.
            mCallback = null;
        }

        // テクスチャ読み込みリクエスト開放
        releaseReqLoadInfo();

        setVisible(false);
        setTrigger(0);
    }

    protected void finish() {
        // Only deactivates; visibility, trigger and callbacks are left as they are.
        setActive(false);
    }

    @Override
    public void release() {
        // With no scene manager, later draws skip all queued texture work.
        mSceMan = null;

        // テクスチャ読み込みリクエスト開放
        releaseReqLoadInfo();
    }

    private void releaseReqLoadInfo() {
        // リクエスト開放
        for(RequestLoadTextureInfo rlt_info : mReqLoadTexArray) {
            rlt_info.reset();
        }
        for(RequestLoadTextureInfo rlt_info : mProcessedLoadTexArray) {
            rlt_info.reset();
        }
        mReqLoadTexArray.clear();
        mReqDeleteTexArray.clear();
        mProcessedLoadTexArray.clear();
    }

    @Override
    public void draw(GL10 gl) {
        super.draw(gl);

        // セマフォかけるので最小限で
        SceneManager sceMan = mSceMan;
        if(sceMan != null) {
            if(!mReqLoadTexArray.isEmpty()) {
                ArrayList<RequestLoadTextureInfo> rlti_array;
                synchronized(mReqLoadTexArray) {
                    // Snapshot and clear under the lock, so loading runs outside it; requests
                    // added during the loop wait for the next frame.
                    rlti_array = new ArrayList<RequestLoadTextureInfo>(mReqLoadTexArray);
                    mReqLoadTexArray.clear();
                }
                for(RequestLoadTextureInfo rlti : rlti_array) {
                    // エラーチェック
                    Bitmap b = rlti.getBmp();
                    // Such a request is dropped for good: it is not kept as processed, so a reload
                    // will not retry it.
                    if(b == null || b.isRecycled()) {
                        continue;
                    }

                    // ロード
                    sceMan.loadTexture(gl, b, rlti.getResId(), rlti.getOpt());

                    // コールバックがあれば呼ぶ
                    ILoadTextureCallback cb = rlti.getCallback();
                    if(cb != null) {
                        cb.end(rlti);
                    }

                    // ロード情報取っておく
                    mProcessedLoadTexArray.add(rlti);
                }
            }
            if(!mReqDeleteTexArray.isEmpty()) {
                for(Texture tex : mReqDeleteTexArray) {
                    sceMan.deleteTexture(gl, tex);
                }
                mReqDeleteTexArray.clear();
            }
        }
    }

    protected void addReqLoadTexture(RequestLoadTextureInfo req_info) {
        synchronized(mReqLoadTexArray) {
            mReqLoadTexArray.add(req_info);
        }
    }

    protected void addReqDeleteTexture(Texture tex) {
        synchronized(mReqDeleteTexArray) {
            mReqDeleteTexArray.add(tex);
        }
    }

    public void reloadReqLoadTexture() {
        // Each kept request loses its texture in the scene manager and is queued again, so the
        // next draw loads it once more and keeps it again.
        if(!mProcessedLoadTexArray.isEmpty()) {
            final SceneManager sceMan = getSceneManager();
            for(RequestLoadTextureInfo info : mProcessedLoadTexArray) {
                final Texture tex = info.getTex();
                if(tex != null) {
                    sceMan.removeTex(tex);
                    info.setTex(null);
                }
                addReqLoadTexture(info);
            }
            mProcessedLoadTexArray.clear();
        }
    }

    protected void playSe(SoundManager.Se se) {
        SoundManager.getInstance().playSe(se);
    }

}
