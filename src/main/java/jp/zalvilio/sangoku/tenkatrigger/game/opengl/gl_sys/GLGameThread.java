/*
 * Owns a GLSurfaceView and runs a fixed-rate loop on its own thread that ticks the renderer and
 * asks the view to draw. Each iteration calls onTick and requests a render only when the tick asks
 * for one and the renderer's draw count has changed. It then sleeps out the rest of the frame and
 * updates the measured FPS once per second. Because the view renders only when dirty, frames
 * appear only through those requests. GLFragment drives start, pause, resume, stop and release
 * from its lifecycle.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.util.concurrent.TimeUnit;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;

public class GLGameThread implements Runnable {

    private static final String TAG = "GLGameThread";

    private static final boolean IS_LOG = false;

    /**
     * Identity of the thread allowed to run the loop. A newly started thread claims it, so an
     * older loop thread sees the mismatch and exits, and stopGameLoop and release clear it to end
     * the loop.
     */
    private volatile Thread mRunning;
    private Thread mThreadGameLoop;
    private GLRenderer mGlRenderer;
    private GLSurfaceView mGlView;
    private float mMeasuredFps;
    /**
     * Read once when run starts, so a change affects only the next started loop.
     */
    private float mBaseFPS = 60f;
    private volatile boolean mIsRunning;
    private volatile boolean mIsPaused;

    private GLGameThread() {}

    public GLGameThread(Context context) {
        initialize(context);
    }

    private final GLSurfaceView initialize(Context context) {
        GLSurfaceView glv = mGlView;
        if (glv == null) {
            glv = new GLSurfaceView(context);
            glv.setEGLConfigChooser(false);// デプスバッファなし
            mGlView = glv;
        }
        return glv;
    }

    /**
     * Clearing mRunning ends a running loop at its next check, without waiting for it.
     */
    public void release() {
        mGlView = null;
        mRunning = null;
        if (mGlRenderer != null) {
            mGlRenderer.release();
            mGlRenderer = null;
        }
        Utility.gc();
    }

    public void setBaseFPS(float fps) {
        mBaseFPS = fps;
    }

    public float getFPS() {
        return mMeasuredFps;
    }

    public void startGameLoop() {
        Thread thread = new Thread(this);
        thread.start();
        mThreadGameLoop = thread;
    }

    /**
     * Clears the run flag, interrupts the thread so a pending sleep ends at once, and waits for it
     * to finish. An interruption of the calling thread while waiting is only printed.
     */
    public void stopGameLoop() {
        setGameRun(false);
        Thread thread = mThreadGameLoop;
        if (thread != null) {
            try {
                thread.interrupt();
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mThreadGameLoop = null;
        }
        mRunning = null;
    }

    /**
     * While paused the loop keeps waking every frame but skips onTick, and the view's own GL
     * thread is paused too.
     */
    public void pauseGameLoop() {
        GLSurfaceView glv = mGlView;
        if (glv != null) glv.onPause();
        mIsPaused = true;
    }

    public void resumeGameLoop() {
        GLSurfaceView glv = mGlView;
        if (glv != null) glv.onResume();
        mIsPaused = false;
    }

    /**
     * GLSurfaceView取得
     * @return
     */
    public GLSurfaceView getGlView() {
        return mGlView;
    }

    public void setRenderer(GLRenderer renderer) {
        setRenderer(renderer, false);
    }

    /**
     * GLSurfaceViewにレンダラーをセット
     * @param renderer
     * @param is_transparent 透過の場合指定するとGLSurfaceViewに影響を与える
     */
    public void setRenderer(GLRenderer renderer, boolean is_transparent) {
        // A transparent surface needs the on-top z-order, a translucent holder format and an 8-bit
        // RGBA config without depth or stencil, all set before setRenderer starts the GL thread.
        // When the view is null, as after release, the resulting NullPointerException is printed
        // and only the renderer field changes.
        try {
            GLSurfaceView glv = mGlView;
            if (renderer != null) {
                renderer.setTargetView(glv);
                if (is_transparent) {// 透過モード
                    glv.setZOrderOnTop(true);
                    SurfaceHolder holder = glv.getHolder();
                    holder.setFormat(PixelFormat.TRANSLUCENT);
                    glv.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
                }
                glv.setRenderer(renderer);// 動作開始
                // Frames are drawn only on requestRender, which the game loop issues.
                glv.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            } else {
                glv.setRenderer(null);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        mGlRenderer = renderer;
    }

    private final void setGameRun(boolean bRun) {
        mIsRunning = bRun;
    }

    @Override
    public void run() {

        Thread currentThread = Thread.currentThread();
        mRunning = currentThread;

        // Frame period in nanoseconds: at 60 FPS, 1,000,000,000 / 60 ≈ 16,666,667.
        final long FREQUENCY = (long) (TimeUnit.SECONDS.toNanos(1) / mBaseFPS);		// 1フレームの間隔(ns)
        long MAX_WAIT_TIME = FREQUENCY;

        long currTime = System.nanoTime();
        long lastTimeSec = currTime;
        long frame = 0;

        mIsRunning = true;
        // Draw count seen at the last render request; starting at -1 lets the first request
        // through.
        int onDrawCnt = -1;

        while (Thread.currentThread() == mRunning && mIsRunning) {
            currTime = System.nanoTime();
            frame++;

            GLRenderer render = mGlRenderer;
            if ((render != null && !mIsPaused)) {
                render.setFPS(mMeasuredFps);
                boolean req_draw = render.onTick();

                if (req_draw) {
                    int frameCnt = render.getOnDrawFrameCount();
                    // A new request is made only when the renderer's draw count differs from the
                    // one seen at the last request, so repeated ticks do not request again while
                    // the count stands still.
                    if (onDrawCnt != frameCnt) {
                        onDrawCnt = frameCnt;
                        if (mGlView != null) mGlView.requestRender();
                    }
                }
            }

            // 次フレームへのウェイト
            long tickTime = System.nanoTime() - currTime;					// tick処理に掛かった時間
            long targetTime = FREQUENCY;									// 目標間隔
            long intervalTimeNano = targetTime - tickTime;

            // When the tick took longer than a frame, no sleep happens and the next frame starts
            // at once. An interrupt, as sent by stopGameLoop, ends the loop.
            if (intervalTimeNano >= 0) {
                if (intervalTimeNano > MAX_WAIT_TIME) intervalTimeNano = MAX_WAIT_TIME;
                try {
                    TimeUnit.NANOSECONDS.sleep(intervalTimeNano);
                } catch (InterruptedException e) {
                    mIsRunning = false;
                }
            }

            // FPS算出
            long elapsedTimeNano = (currTime - lastTimeSec);
            // Once at least a second has passed, fps is frames × 1e9 divided by the elapsed
            // nanoseconds: 59 frames over 1,010,000,000 ns gives about 58.4.
            if (elapsedTimeNano >= TimeUnit.SECONDS.toNanos(1)) {
                final double fps = (double)TimeUnit.SECONDS.toNanos(frame) / elapsedTimeNano;
                mMeasuredFps = (float)fps;
                lastTimeSec = currTime;
                frame = 0;
            }
        }
    }

}
