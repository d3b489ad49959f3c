/*
 * Runs a timed animation loop on its own worker thread for views built on MyView. start records
 * the start time, fires the acStart callback and launches the thread. run calls taskInit once,
 * then calls taskUpdateProc and taskDrawProc about 60 times a second, sleeping out the rest of
 * each frame. Subclasses supply skip and the three task hooks. threadStop ends the loop by
 * clearing mIsRunning and joining the thread, and onDetachedFromWindow calls it before release and
 * the acEnd notification.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;

import java.util.concurrent.TimeUnit;

/**
 * 非同期演出 View クラス
 */
public abstract class MyTaskView extends MyView implements Runnable {
    final static boolean IS_DEBUG_LOG = false;
    // for Debug
    public static final String TAG = MyTaskView.class.getSimpleName();

    /**
     * 表示中のスキップのためのフラグ
     */
    public static boolean sIsPlaySkip = false;

    /**
     * 最小表示時間(ミリ秒)
     */
    public static final int MIN_DISPLAY_TIME = 500;

    /**
     * 1秒間で表示したいフレーム数
     * 基準になるFPS
     */
    public final int BASE_FPS = 60;
    /**
     * 演出開始時刻(ミリ秒)
     */
    protected long start_time;

    /*
     * 非同期処理用変数 Area Start
     */
    protected Thread mThread;
    /**
     * Set to the thread that last entered run; a loop whose own thread no longer matches this
     * exits, so only the newest worker keeps drawing.
     */
    protected Thread mRunning;

    protected Handler mHandler = new Handler();
    protected Runnable mRunUpdate;

    /**
     * Written by threadStart and threadStop on the caller's thread and read by the worker on each
     * pass of the loop.
     */
    protected boolean mIsRunning;

    protected AnimationCallback mAnimCallback;

    public interface AnimationCallback {
        public void acStart();

        public void acEnd();
    }

    /*
     * 非同期処理用変数 Area End
     */

    /**
     * MyTaskView コンストラクタ
     *
     * @param context
     */
    public MyTaskView(Context context) {
        super(context);
    }

    /**
     * MyTaskView コンストラクタ
     *
     * @param context
     * @param attrs
     */
    public MyTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * MyTaskView コンストラクタ
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public MyTaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * set animation callback
     *
     * @param callback
     */
    public void setAnimationCallback(AnimationCallback callback) {
        mAnimCallback = callback;
    }

    /**
     * update thread exists
     *
     * @return
     */
    public boolean isPlaying() {
        // True from threadStart until threadStop clears the reference, even if the loop has
        // already finished.
        return mThread != null;
    }

    /**
     * 演出（非同期処理）開始
     */
    public void start() {
        // The time and callback are set before the thread starts, so acStart runs on the calling
        // thread ahead of taskInit.
        start_time = System.currentTimeMillis();
        if (mAnimCallback != null)
            mAnimCallback.acStart();
        threadStart();
    }

    private void init() {
    }

    /**
     * 演出終了をコールバックへ通知
     */
    protected void end() {
        if (mAnimCallback != null) {
            mAnimCallback.acEnd();
        }
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * thread run
     */
    private void threadStart() {
        // Only one worker exists at a time: calling start while a thread exists resets start_time
        // and fires acStart again, but starts no new thread.
        if (mThread == null) {
            // サブスレで描画
            mThread = new Thread(this);
            mIsRunning = true;
            mThread.start();
        }
    }

    /**
     * thread stop
     */
    protected void threadStop() {
        Thread th = mThread;
        if (th != null) {
            mIsRunning = false;
            if (th != null) {
                try {
                    // interrupt wakes the worker from its frame sleep, so join need not wait up to
                    // a full frame; the worker then sees mIsRunning false and leaves the loop.
                    // join blocks the calling thread, usually the UI thread, until run returns.
                    th.interrupt();
                    th.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mThread = null;
        }
    }

    /**
     * view detach
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping first means the worker no longer calls the task hooks while release runs, and
        // acEnd fires last.
        threadStop();
        release();
        end();
    }

    /**
     * skip draw
     */
    public abstract void skip();

    /**
     * task constructor
     */
    protected abstract void taskInit();

    /**
     * task update
     */
    protected abstract void taskUpdateProc();

    /**
     * task draw
     */
    protected abstract void taskDrawProc();

    /*
     * task mainloop run
     */
    @Override
    public void run() {
        final Thread thisThread = Thread.currentThread();
        mRunning = thisThread;

        long lastTime = System.nanoTime();
        long currTime;
        long elapsedTime;
        // One frame in nanoseconds: 1,000,000,000 / 60 = 16,666,666.67, floored to 16,666,666.
        long frequency = (long) Math.floor(TimeUnit.SECONDS.toNanos(1) / (double) BASE_FPS);
        long intervalTimeNano;

        // Runs on the worker thread, before the first update.
        taskInit();

        while (thisThread == mRunning && mIsRunning) {

            // lock processing
            currTime = System.nanoTime();
            elapsedTime = currTime - lastTime;
            // A frame runs only once more than one interval has passed; otherwise the thread
            // sleeps for the remainder, e.g. 10,000,000 ns elapsed gives a 6,666,666 ns sleep,
            // then the check repeats.
            if (elapsedTime > frequency) {
                // lastTime takes the actual current time, so a late frame triggers no catch-up
                // frames and the next frame waits a full interval.
                lastTime = currTime;
                taskUpdateProc();
                taskDrawProc();
            } else {
                intervalTimeNano = frequency - elapsedTime;
                try {
                    TimeUnit.NANOSECONDS.sleep(intervalTimeNano);
                } catch (InterruptedException e) {
                    // The interrupt sent by threadStop lands here; the trace is printed and the
                    // loop condition then ends the thread.
                    e.printStackTrace();
                }
            }
        }
    }
}
