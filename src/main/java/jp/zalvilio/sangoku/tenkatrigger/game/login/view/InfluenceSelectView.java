/*
 * Shows a selection panel with three touchable regions and draws the chosen region's flag over it
 * with a pulsing alpha. When the view is attached, it sets itself as its own touch listener and
 * paints the frame pieces and the map into one display-scaled bitmap, mBg. onDraw then draws mBg
 * plus the flag bitmap for the current influence. A touch-down sets influence from the touch
 * position and reports the change to the Callback. start() runs a daemon Timer that posts mRun to
 * the Handler about 60 times a second to update mAlpha and redraw. Detaching stops the timer,
 * removes queued runs and recycles mBg.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.login.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class InfluenceSelectView extends MyView implements View.OnTouchListener{
	public static final int GI = 0;
	public static final int GO = 1;
	public static final int SHOKU = 2;
	/**
	 * Indexed directly by influence, so GI, GO and SHOKU must stay 0, 1 and 2 in this order.
	 */
	private static final int[] INFL_FLAG = {
		R.drawable.seselect_window_gi_01,
		R.drawable.seselect_window_go_01,
		R.drawable.seselect_window_syoku_01,
	};
	/**
	 * Unscaled size of the panel; loadImage multiplies it by the display scale, so a scale of 2
	 * gives a cached bitmap of 1096 by 928.
	 */
	static final float BASE_W = 548;
	static final float BASE_H = 464;
	
	private Callback callback;
	private Bitmap mBg;
	/**
	 * Range 0 to 255; written by mRun on the Handler's thread and read by onDraw.
	 */
	private int mAlpha = 0;
	private int influence = GI;

	public interface Callback{
		void OnInfluenceSelect(int influence);
	}
	
	public InfluenceSelectView(Context context) {
		super(context);
	}
	public InfluenceSelectView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	public InfluenceSelectView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setParams();
		loadImage();
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stop();
		// The timer is stopped first, then any mRun already queued is dropped, so no invalidate
		// reaches the detached view.
		mHandler.removeCallbacks(mRun);
		callback = null;
		setOnTouchListener(null);
		Utility.recycleBitmap(mBg);
		// Nulled after recycling so that a later onDraw skips the background.
		mBg = null;
		release();
	}
	
	private void setParams(){
		setOnTouchListener(this);
	}
	private void loadImage(){
		//画像の生成
		final ImageCache cache = ImageCache.getInstance();
		final Bitmap left = cache.getBitmap(R.drawable.seselect_window_1);
		final Bitmap center = cache.getBitmap(R.drawable.seselect_window_2);
		final Bitmap right = cache.getBitmap(R.drawable.seselect_window_3);
		final Bitmap map = cache.getBitmap(R.drawable.seselect_window_map);
		final float dip = ScreenManager.getInstance().getDisplayScale();
		float x,y;
		
		//描画用キャッシュ
		int w2 = Math.round(InfluenceSelectView.BASE_W * dip);
		int h2 = Math.round(InfluenceSelectView.BASE_H * dip);
		// If the scaled size rounds to zero, no bitmap is built, mBg stays null and onDraw draws
		// only the flag.
		if(w2 > 0 && h2 > 0){
			final Bitmap bg = Bitmap.createBitmap(w2, h2, Bitmap.Config.ARGB_4444);
			final Canvas canvas = new Canvas(bg);
			// The bottom row needs all three pieces. Each later piece is skipped on its own when
			// null, and later draws paint over earlier ones on the same canvas.
			if(left != null && center != null && right != null){
				x = w2*0.5f;
				y = h2;
				drawIcon(canvas, center, 258, x, y, 535.0f, 40.0f);
				drawIcon(canvas, right, 290, w2, y, 24.0f, 40.0f);
				drawIcon(canvas, left, 274, 0, y, 24.0f, 40.0f);
			}
			if(center != null){
				x = w2*0.5f;
				y = 0;
				drawIcon(canvas, center, 257, x, y, 496.0f, 464.0f);
			}
			if(left != null){
				x = 0;
				y = 0;
				drawIcon(canvas, left, 273, x, y, 50.0f, 464.0f);
			}
			if(right != null){
				x = w2;
				y = 0;
				drawIcon(canvas, right, 289, x, y, 50.0f, 464.0f);
			}
			
			//地図
			if(map != null){
				x = 34*dip;
				y = 36*dip;
				drawIcon(canvas, map, 273, x, y, 480, 390);
			}
			mBg = bg;
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float x = 0,y = 0;
		final float dip = ScreenManager.getInstance().getDisplayScale();
		if(mBg != null){
			drawIcon(canvas, mBg, 273, x, y, BASE_W, BASE_H);
		}
		final ImageCache cache = ImageCache.getInstance();
		final Bitmap bmp = cache.getBitmap(INFL_FLAG[influence]);
		int width = 0, height = 0;
		int gravity = 0;
		// The default case leaves the size and position at zero. checkCountry only ever assigns
		// the three constants.
		switch(influence){
			case GI:
				width = 480;
				height = 208;
				x = 34*dip;
				y = 36*dip;
				gravity = 17;
				break;

			case GO:
				width = 272;
				height = 358;
				x = this.width - 2.15f*dip;
				y = this.height;
				gravity = 34;
				break;
				
			case SHOKU:
				width = 274;
				height = 358;
				x = 0;
				y = this.height;
				gravity = 18;
				break;

			default:
				break;
		}
		if(bmp != null){
			drawIcon(canvas, bmp, gravity | 0x100, x, y, width, height, mAlpha);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		int action = event.getAction();
		switch(action){
			case MotionEvent.ACTION_DOWN:
				checkCountry(x,y);
				invalidate();
				break;
				
			case MotionEvent.ACTION_MOVE:
				break;
				
			case MotionEvent.ACTION_UP:
				break;
		}
		// Returns true for every action so that the whole gesture stays with this view; only
		// ACTION_DOWN changes anything.
		return true;
	}

	private void checkCountry(float x, float y){
		//タッチ位置から勢力を判定する
		int cid;
		// The top half selects GI, the bottom-left selects SHOKU and the bottom-right selects GO.
		// For example, with a size of 548 by 464, a touch at (100, 300) gives SHOKU.
		if(y < (height*0.5f)){
			cid = GI;
		}else if(x < (width*0.5f)){
			cid = SHOKU;
		}else{
			cid = GO;
		}
		// Touching the region that is already selected does nothing. When Buttons.canClick()
		// refuses, both influence and the callback are left untouched.
		if(influence != cid){
			//タッチできるとき
			if(Buttons.canClick()){
				influence = cid;
				if(callback != null){
					callback.OnInfluenceSelect(cid);
				}
			}
		}
	}
	
	public void setCallback(Callback listener){
		callback = listener;
	}

	
	//点滅アニメーション
	static final int INTERVAL = Math.round(1000.0f/60.0f);
	private Task mTask;
	private Timer mTimer;
	/**
	 * Created when the view is constructed and bound to that thread's Looper, so mRun runs there
	 * and not on the Timer's thread.
	 */
	private final Handler mHandler = new Handler();
	public void start(){
		// stop() clears both fields, so every start builds a new Task and Timer. A cancelled
		// TimerTask or Timer cannot be scheduled again.
		stop();
		if(mTask == null){
			mTask = new Task();
		}
		if(mTimer == null){
			mTimer = new Timer(true);
		}
		mTimer.schedule(mTask, 0, INTERVAL);
	}
	public void stop(){
		if(mTask != null){
			mTask.cancel();
		}
		if(mTimer != null){
			mTimer.cancel();
		}
		mTask = null;
		mTimer = null;
	}
	class Task extends TimerTask{
		@Override
		public void run() {
			mHandler.post(mRun);
		}
	}

	private final Runnable mRun = new Runnable() {
		@Override
		public void run() {
			// The sine completes one period every 180 counts of 16 ms (2880 ms), and abs turns
			// that into a pulse every 1440 ms. For example, cnt = 45 gives sin(π/2) = 1, so the
			// alpha is 255.
			final long cnt = System.currentTimeMillis()/16;
			final double y = 255.0 * Math.sin(cnt * Math.PI * 2.0/180.0);
			mAlpha = (int)Math.round(Math.abs(y));
			invalidate();
		}
	};
}
