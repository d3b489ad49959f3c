/*
 * A transparent SurfaceView kept above other layers that runs its own loop thread, calling the
 * callback's onUpdate and onDraw about 60 times per second. surfaceCreated makes the thread,
 * surfaceChanged records the size and start time and starts the thread only while it is new, and
 * surfaceDestroyed clears the thread field, which ends the loop, then joins it. When a frame
 * overruns, the loop runs up to nine extra onUpdate calls to catch up, with no extra draws.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.TimeUnit;

public class MySurfaceView extends SurfaceView
	implements SurfaceHolder.Callback, Runnable
	{
	/**
	 * Volatile because the UI thread writes these fields while the loop thread reads them.
	 */
	private volatile SurfaceHolder		mHolder;
	private volatile Thread				mLoopThread = null;
	private volatile ICallback			mCallback;

	private int 	mWidth;
	private int 	mHeight;
	private long	mTimeNt;
	/**
	 * Set false when the frame sleep is interrupted, which ends the loop.
	 */
	private boolean	mIsRunning;

	public interface ICallback
		{
		void onDraw(Canvas c);
		void onUpdate();
		}

	public MySurfaceView(Context context)
		{
		super(context);
		initialize();
		}
	public MySurfaceView(Context context, AttributeSet attrs, int defStyle)
		{
		super(context, attrs, defStyle);
		initialize();
		}
	public MySurfaceView(Context context, AttributeSet attrs)
		{
		super(context, attrs);
		initialize();
		}

	private void initialize()
		{
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		getHolder().addCallback(this);
		setFocusable(true);

		setZOrderMediaOverlay(true);
		setZOrderOnTop(true);
		}

	public void setCallback(ICallback cb)
		{
		mCallback = cb;
		}

	private void doUpdate()
		{
		if(mCallback != null) {
			mCallback.onUpdate();
			}
		}
	private void doDraw()
		{
		if(mCallback != null) {
			SurfaceHolder holder = mHolder;
			// A null canvas (surface not ready) skips drawing for this frame.
			Canvas c = holder.lockCanvas();
			if(c != null) {
				mCallback.onDraw(c);
				holder.unlockCanvasAndPost(c);
				}
			}
		}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
		{
		mHolder = holder;
		// Only created here; starting waits for surfaceChanged so the size and start time are set
		// first.
		mLoopThread = new Thread(this);
		}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
		Thread loop = mLoopThread;
		if(loop != null) {
			mWidth = width;
			mHeight = height;
			mTimeNt = System.nanoTime();
			// 未起動のスレッドのみ開始する
			if(loop.getState() == Thread.State.NEW) {
				loop.start();
				}
			}
		}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
		{
		// Clearing the field is the stop signal, which the loop checks each frame. This method
		// waits for the loop to end before returning.
		Thread loop = mLoopThread;
		mLoopThread = null;
		if(loop != null) {
			boolean interrupted = false;
			while(loop.isAlive()) {
				try
					{
					loop.join();
					}
				catch(InterruptedException e)
					{
					interrupted = true;
					}
				}
			if(interrupted) {
				Thread.currentThread().interrupt();
				}
			}
		}

	@Override
	public void run()
		{
		// About 16,666,666 ns per frame.
		final long FRAME_FREQ_NT  = TimeUnit.SECONDS.toNanos(1) / 60;
		mIsRunning = true;

		while(true) {
			// The loop ends as soon as the field stops pointing at this thread.
			if(mLoopThread != Thread.currentThread() || mIsRunning == false) {
				break;
				}

			// 書き込み
			doUpdate();
			doDraw();

			// 時間チェック
			long cur_time = System.nanoTime();
			long delta = (cur_time - mTimeNt);
			if(delta < FRAME_FREQ_NT && delta > 0) {
				try
					{
					TimeUnit.NANOSECONDS.sleep(FRAME_FREQ_NT - delta);
					}
				catch(InterruptedException e)
					{
					mIsRunning = false;
					}
				}
			else {
				// 時間が合わないので飛ばす
				// 10回以上離れていたら等間隔に切り替える
				int skip = 0;
				// Counts whole frames behind. Example: a 3.5-frame delay gives skip 3, which means
				// 2 extra updates here plus the normal one. mTimeNt is then reset to cur_time
				// regardless.
				while((mTimeNt += FRAME_FREQ_NT) < cur_time) {
					if(++skip >= 10) {
						break;
						}
					}
				// 更新
				for(int i = 1; i < skip; ++i) {
					doUpdate();
					}
				}
			mTimeNt = cur_time;
			}
		}
	}
