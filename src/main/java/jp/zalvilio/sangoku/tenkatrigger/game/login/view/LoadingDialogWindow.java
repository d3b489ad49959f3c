/*
 * Draws a loading dialog with a fixed background, an operation counter, a title and a looping
 * six-frame animation. Each constructor builds the background bitmap once, from the center, top
 * and bottom frame pieces, two decorations and the welcome text, scaled by the display scale.
 * onDraw draws that bitmap, the "now/total" counter, and then either the PREPARATION title with
 * img_tired or the LOADING title with img_run, depending on whether cur equals max.
 * GunshiRunnerTask steps the frame index every 150 ms and requests a redraw. start and stop only
 * forward to that task. The setters only store values, which the next redraw picks up.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.login.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectTimerTask;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class LoadingDialogWindow extends MyView{
	public static final float BASE_W = 600;
	public static final float BASE_H = 480;
	private static final float TOP_H = 60;
	private static final float CENTER_H = 364;
	private static final float BOTTOM_H = TOP_H;
	static final int INTERVAL = 150;
	
	//キャッシュ位置
	private static final float DECO_SIDE = 166.0f/BASE_W;
	private static final float DECO_TOP = 84.0f/BASE_H;
	private static final float LOGO_X = 200.0f/BASE_W;
	private static final float LOGO_Y = 310.0f/BASE_H;
	private static final float WELCOME_X = 218.0f/BASE_W;
	private static final float WELCOME_Y = 230.0f/BASE_H;
	private static final float WELCOME_SIZE = 30.0f/BASE_W;
	private static final float PROGRESS_X = 543.0f/BASE_W;
	private static final float PROGRESS_Y = 156.0f/BASE_H;
	private static final float GANI_X = 444.0f/BASE_W;
	private static final float GANI_BASE = 0.8833333f;
	
	//各種定義
	private static final float TITLE_SIZE = 0.06f;
	private static final float PROGRESS_SIZE = 0.04f;
	private static final String WELCOME = "ようこそ！";
	private static final String PREPARATION = "支度中";
	private static final String LOADING = "準備中";

	//画像
	private Bitmap bg;
	private final Bitmap[] img_tired = new Bitmap[6];
	private final Bitmap[] img_run = new Bitmap[6];
	//座標
	private float center_x;
	private float center_y;
	private float title_y;
	private float gani_x;
	private float gani_y;
	private float progress_x;
	private float progress_y;
	private float title_size;
	private float progress_size;
	//各種
	private int cur;
	private int max;
	private int now;
	private int total;
	private final StringBuilder mStrBuilder = new StringBuilder();
	/**
	 * Created in each constructor before setParams, because setParams passes this view to it as
	 * the redraw target.
	 */
	private final GunshiRunnerTask mGunRun;
	
	public LoadingDialogWindow(Context context) {
		super(context);
		mGunRun = new GunshiRunnerTask(INTERVAL);
		setParams();
		loadImage();
	}
	public LoadingDialogWindow(Context context, AttributeSet attrs){
		super(context, attrs);
		mGunRun = new GunshiRunnerTask(INTERVAL);
		setParams();
		loadImage();
	}

	public LoadingDialogWindow(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		mGunRun = new GunshiRunnerTask(INTERVAL);
		setParams();
		loadImage();
	}
	void setParams(){
		setDisplayScale(ScreenManager.getInstance().getDisplayScale());
		mGunRun.setTargetView(this);
	}
	void loadImage(){
		//画像の生成
		final ImageCache cache = ImageCache.getInstance();
		final Bitmap top = cache.getBitmap(R.drawable.table_menu04_t01);
		final Bitmap center = cache.getBitmap(R.drawable.table_menu04_m01);
		final Bitmap bottom = cache.getBitmap(R.drawable.table_menu04_u01);
		float x,y;
		
		//つかれ孔明
		final Bitmap deco = cache.getBitmap(R.drawable.title_deco01);
		img_tired[0] = cache.getBitmap(R.drawable.gani_001);
		img_tired[1] = cache.getBitmap(R.drawable.gani_002);
		img_tired[2] = cache.getBitmap(R.drawable.gani_003);
		img_tired[3] = cache.getBitmap(R.drawable.gani_004);
		img_tired[4] = cache.getBitmap(R.drawable.gani_005);
		img_tired[5] = cache.getBitmap(R.drawable.gani_006);
		
		//走り軍師
		img_run[0] = cache.getBitmap(R.drawable.gani_001);
		img_run[1] = cache.getBitmap(R.drawable.gani_002);
		img_run[2] = cache.getBitmap(R.drawable.gani_003);
		img_run[3] = cache.getBitmap(R.drawable.gani_004);
		img_run[4] = cache.getBitmap(R.drawable.gani_005);
		img_run[5] = cache.getBitmap(R.drawable.gani_006);
		
		//背景
		final float dip = ScreenManager.getInstance().getDisplayScale();
		int width = Math.round(BASE_W * dip);
		int height = Math.round(BASE_H * dip);
		// bg is only created for a positive scaled size. The drawing below uses it whether or not
		// it was created.
		if(width > 0 && height > 0){
			bg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		}
		x = width*0.5f;
		y = height*0.5f;
		final Canvas canvas = new Canvas(bg);
		//中央→上→下の順で
		drawIcon(canvas, center, 256, x, y, BASE_W, CENTER_H);
		drawIcon(canvas, top, 257, x, 0, BASE_W, TOP_H);
		drawIcon(canvas, bottom, 258, x, height, BASE_W, BOTTOM_H);
		//デコレーション
		x = DECO_SIDE*width;
		y = DECO_TOP*height;
		//LT, RT
		drawIcon(canvas, deco, 256, x, y, 48.0f);
		drawIcon(canvas, deco, 256, width - x, y, 48.0f);
		//ようこそ
		x = WELCOME_X*width;
		y = WELCOME_Y*height;
		float size = WELCOME_SIZE*width;
		drawText(canvas, WELCOME, 0, x, y, size, Color.BLACK);
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each position is computed the first time onDraw sees it at zero and is kept afterwards.
		// A view that still has zero size is tried again on the next draw.
		if(center_x == 0){
			center_x = width*0.5f;
		}
		if(title_y == 0.0f){
			title_y = height * DECO_TOP;
		}
		if(center_y == 0){
			center_y = height*0.5f;
		}
		if(progress_x == 0.0f){
			progress_x = width*0.905f;
		}
		if(progress_y == 0.0f){
			progress_y = height*0.325f;
		}
		if(title_size == 0.0f){
			title_size = width*0.060f;
		}
		if(progress_size == 0.0f){
			progress_size = width*0.040f;
		}
		if(gani_x == 0.0f){
			gani_x = width*0.74f;
		}
		if(gani_y == 0.0f){
			gani_y = height*0.8833333f;
		}
		
		if(bg != null){
			drawIcon(canvas, bg, 256, center_x, center_y, BASE_W, BASE_H);
		}
		// The builder is reused on every draw. For example, now = 3 and total = 10 produce "3/10".
		mStrBuilder.setLength(0);
		mStrBuilder.append(now);
		mStrBuilder.append("/");
		mStrBuilder.append(total);
		drawText(canvas, mStrBuilder.toString(), 34, progress_x, progress_y, progress_size, Color.BLACK);
		final int anim_cnt = getAnimIndex();
		// Both cur and max start at 0, so the PREPARATION branch is drawn until the setters make
		// them differ.
		if(cur == max){
			//つかれ孔明
			drawText(canvas, PREPARATION, 0, center_x, title_y, title_size, Color.BLACK);
			drawIcon(canvas, img_tired[anim_cnt], 258, gani_x, gani_y, 200, 240);
		}else{
			//走り軍師
			drawText(canvas, LOADING, 0, center_x, title_y, title_size, Color.BLACK);
			drawIcon(canvas, img_run[anim_cnt], 258, gani_x, gani_y, 200, 240);
		}
	}
	
	/**
	 * These setters trigger no redraw; the values appear on the next onDraw, for example the next
	 * animation tick.
	 */
	public void setCurrent(int cur){
		this.cur = cur;
	}
	public void setMax(int max){
		this.max = max;
	}
	public void setProgress(int cur, int max){
		this.cur = cur;
		this.max = max;
	}
	public void setOperationCount(int now, int total){
		this.now = now;
		this.total =total;
	}
	
	public void start(){
		mGunRun.start();
	}
	public void stop(){
		mGunRun.stop();
	}
	public int getAnimIndex(){
		return mGunRun.getAnimIndex();
	}
	
	/**
	 * An EffectTimerTask that runs mRun every interval milliseconds and owns the frame index that
	 * onDraw reads through getAnimIndex.
	 */
	public static class GunshiRunnerTask extends EffectTimerTask{
		private static final int ANIM_LAST_INDEX = 5;
		View mTargetView;
		int anim_cnt;
		public GunshiRunnerTask(int interval){
			super(interval);
			setTask(mRun);
		}
		public void setTargetView(View tv){
			mTargetView = tv;
		}
		
		private final Runnable mRun = new Runnable() {
			@Override
			public void run() {
				//コマ送り（最後まで進んだら先頭に戻す）
				if(anim_cnt < ANIM_LAST_INDEX){
					anim_cnt++;
				}else{
					anim_cnt = 0;
				}
				if(mTargetView != null){
					// postInvalidate queues the redraw for the view's UI thread, so this works
					// even when the task runs on another thread.
					mTargetView.postInvalidate();
				}
			}
		};
		
		public int getAnimIndex(){
			return anim_cnt;
		}
	}
}
