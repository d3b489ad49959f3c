/*
 * Runs a fixed-rate game loop on its own thread that ticks a GLRenderer and asks a GLSurfaceView
 * to draw only when the renderer reports new work. It also measures the real frame rate once a
 * second and passes it to the renderer. The expected order is initialize to create the view,
 * setRenderer, startGameLoop, pause and resume as needed, stopGameLoop, then release. The loop
 * keeps going only while mIsRunning is true and mRunning still points at the loop's own thread.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

import java.util.concurrent.TimeUnit;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;

/**
 * OpenGLのスレッド.
 *
 */
public class GLThread implements Runnable {
	private static final String TAG = "GLThread";
	private static final boolean IS_LOG = false;

	/** 基準FPS */
	private float mBaseFPS = GraphicsUtil.BASE_FPS;
	/** 実測FPS */
	private float mMeasuredFps;
	/** OpenGL Viewクラス */
	private GLSurfaceView mGlView;
	/** OpenGL Rendererクラス */
	private GLRenderer mGlRenderer;
	/** スレッド */
	private Thread mRunning;
	/** ゲームループスレッド */
	private Thread mThreadGameLoop;
	/** ゲーム実行中フラグ */
	private boolean mIsRunning;
	/** ゲーム停止中フラグ */
	private boolean mIsPaused;

	/**
	 * 初期化処理
	 */
	public void initialize(Context context) {
		if (mGlView == null) {
			final GLSurfaceView view = new GLSurfaceView(context);
			// Passing false asks for a config without a depth buffer.
			view.setEGLConfigChooser(false);
			mGlView = view;
		}
	}

	/**
	 * Setting mRunning to null also makes a still-running loop exit on its next check.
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

	public void setBaseFPS(float baseFps) {
		mBaseFPS = baseFps;
	}

	public float getFPS() {
		return mMeasuredFps;
	}

	/**
	 * ゲームループ開始.
	 */
	public void startGameLoop() {
		final Thread thread = new Thread(this);
		thread.start();
		mThreadGameLoop = thread;
	}

	/**
	 * ゲーム停止
	 */
	public void stopGameLoop() {
		// The flag is cleared first. interrupt then wakes the loop from its sleep, and join waits
		// until run has returned.
		setGameRun(false);
		final Thread thread = mThreadGameLoop;
		if (thread != null) {
			try{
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
	 * ゲームループ一時停止
	 */
	public void pauseGameLoop() {
		if (mGlView != null) {
			mGlView.onPause();
		}
		mIsPaused = true;
	}

	/**
	 * ゲームループ再開
	 */
	public void resumeGameLoop() {
		if (mGlView != null) {
			mGlView.onResume();
		}
		mIsPaused = false;
	}

	/**
	 * Viewに対するゲッター
	 * @return {@link #mGlView}
	 */
	public GLSurfaceView getGlView() {
		return mGlView;
	}

	/**
	 * OpenGL用の描画クラスViewに対するセッター.
	 * @param renderer nullを設定すれば処理が停止する
	 */
	public void setRenderer(GLRenderer renderer) {
		setRenderer(renderer, false);
	}

	/**
	 * 背景が透明になるようにブレンディングを設定するセッター
	 * @param renderer
	 * @param isTransparent true=2D用の透過用設定に変更する
	 */
	public void setRenderer(GLRenderer renderer, boolean isTransparent) {
		// If initialize was not called, view is null; the exception is printed and the renderer is
		// still stored, so the loop ticks it without a view.
		try {
			final GLSurfaceView view = mGlView;
			if (renderer != null) {
				renderer.setTargetView(view);
				if (isTransparent) {
					// These surface and EGL settings go before view.setRenderer, because
					// GLSurfaceView requires its config chooser to be set before a renderer is
					// attached.
					view.setZOrderOnTop(true);
					view.getHolder().setFormat(PixelFormat.TRANSLUCENT);
					view.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
				}
				view.setRenderer(renderer);
				// In this mode the view draws only when requestRender is called, so the game loop
				// decides when frames are drawn.
				view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			} else {
				view.setRenderer(null);
			}
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
		mGlRenderer = renderer;
	}

	/**
	 * ゲームスレッド実行中フラグを設定する.
	 * <p> これがfalseになると、スレッド中の while処理を抜けてループが終了する。
	 * @param bRun
	 */
	private void setGameRun(boolean bRun) {
		mIsRunning = bRun;
	}

	/**
	 * ゲームループ.
	 */
	public void run() {
		mRunning = Thread.currentThread();
		// The frame period in nanoseconds; at 60 FPS it is 1,000,000,000 / 60 = 16,666,666.
		final long FREQUENCY = (long)(TimeUnit.SECONDS.toNanos(1) / mBaseFPS);// 等倍速の場合周期[nanosec]
		final long MAX_WAIT_TIME = FREQUENCY;// 最大待ち時間[nanosec]
		long currTime = System.nanoTime();
		long tickTime = 0;
		long lastTimeSec = currTime;
		long frame = 0;
		long intervalTimeNano = 0;
		// Starts at -1 so the first frame count read from the renderer always differs and triggers
		// a render request.
		int onDrawCnt = -1;
		long elapsedTimeNano = 0;

		mIsRunning = true;

		while (Thread.currentThread() == mRunning && mIsRunning) {
			currTime = System.nanoTime();
			++frame;

			final GLRenderer render = mGlRenderer;
			if (render != null && !mIsPaused){
				render.setFPS(mMeasuredFps);
				boolean reqDraw = render.onTick();
				if (reqDraw) {
					final int frameCnt = render.getOnDrawFrameCount();
					// A render is requested only when getOnDrawFrameCount has changed since the
					// last request, so no further request is made while that count stays the same.
					if (onDrawCnt != frameCnt) {
						onDrawCnt = frameCnt;
						if (mGlView != null) mGlView.requestRender();
					}
				}
			}
			// 次フレームまでの待ち時間を求める
			tickTime = System.nanoTime() - currTime;
			// The sleep is the period minus the time this tick took. For example, 16,666,666 -
			// 6,000,000 gives about 10.7 ms; if the tick overran, the value is negative and the
			// loop does not sleep.
			intervalTimeNano = FREQUENCY - tickTime;
			if(intervalTimeNano >= 0){
				if(intervalTimeNano > MAX_WAIT_TIME){
					intervalTimeNano = MAX_WAIT_TIME;
				}
				try {
					TimeUnit.NANOSECONDS.sleep(intervalTimeNano);
				} catch (InterruptedException e) {
					// An interrupt, as sent by stopGameLoop, ends the loop.
					mIsRunning = false;
				}
			}

			// 実FPSの計算
			elapsedTimeNano = currTime - lastTimeSec;
			if (elapsedTimeNano >= TimeUnit.SECONDS.toNanos(1)) {
				// FPS equals frames × 10^9 / elapsed nanoseconds. For example, 58 frames over
				// 1,020,000,000 ns gives about 56.9.
				mMeasuredFps = (float)((double)TimeUnit.SECONDS.toNanos(frame) / elapsedTimeNano);
				lastTimeSec = currTime;
				frame = 0;
			}
		}
	}
}
