package jp.zalvilio.sangoku.tenkatrigger.game.report.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.common.SchedulingHandler;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

/**
 * Shows the battle situation as a marker sliding along a track, switching between two frames every
 * 500 ms. Attaching starts the SchedulingHandler timer and builds the scaled background. Detaching
 * stops the timer, recycles the background and clears the frames. setData chooses one of four
 * states from team size and HP, food and progress scores, and stores the marker position. setState
 * loads that state's two frame bitmaps from STATE_TBL, and onDraw places the current frame between
 * design x 120 and 480.
 */
public class LiveColumnState extends MyView {
	private static final float BASE_W = 600f;
	private static final float BASE_H = 96f;
	
	private static final int MAX_ANIM_STEP = 2;
	
	public static final int STATE_DOMINANCE = 0;
	public static final int STATE_STRUGGLE = 1;
	public static final int STATE_BACKFOOT = 2;
	public static final int STATE_LOSE = 3;
	
	/**
	 * Two frames per state at indexes state*2 and state*2+1; the lose state lists the same image
	 * twice, so its frames look alike.
	 */
	private static final int[] STATE_TBL = {
		R.drawable.ic_battle_status01_a, R.drawable.ic_battle_status01_b,
		R.drawable.ic_battle_status02_a, R.drawable.ic_battle_status02_b,
		R.drawable.ic_battle_status03_a, R.drawable.ic_battle_status03_b,
		R.drawable.ic_battle_status04_a, R.drawable.ic_battle_status04_a,
	};
	
	private static final float BAR_START_X = 120f;
	private static final float BAR_END_X = 480f;
	private static final float BAR_W = BAR_END_X - BAR_START_X;

	private Bitmap bg;

	/**
	 * Filled only by setState; onDraw picks the frame at mStep.
	 */
	private final Bitmap[] bmpState = new Bitmap[2];

	private float mMoveRate;
	
	private SchedulingHandler mSHandler;
	private int mStep;

	public LiveColumnState(Context context) {
		super(context);
	}
	
	public LiveColumnState(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LiveColumnState(Context context, AttributeSet attrs, int defStyle) {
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
		
		if (mSHandler != null) {
			mSHandler.stop();
			mSHandler = null;
		}
		if (bg != null) {
			Utility.recycleBitmap(bg);
			bg = null;
		}
		
		for (int i = 0; i < bmpState.length; i ++) {
			bmpState[i] = null;
		}
	}
	
	/**
	 * Resets the step and starts a 500 ms tick; each tick requests a redraw and advances mStep
	 * through 0, 1, 0, …
	 */
	void setParams() {
		mStep = 0;
		mSHandler = new SchedulingHandler();
		mSHandler.start(500L, new SchedulingHandler.ICallback() {
			@Override
			public void execFunc() {
				invalidate();
				mStep ++;
				if (mStep >= MAX_ANIM_STEP) {
					mStep = 0;
				}
			}
		});
	}
	
	private void loadImage() {
		ImageCache cache = ImageCache.getInstance();
		
		float scale = ScreenManager.getInstance().getDisplayScale();
		
		int w = Math.round(BASE_W * scale);
		int h = Math.round(BASE_H * scale);
		if (w > 0 && h > 0) {
			bg = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		Canvas c = new Canvas(bg);
		Bitmap b;
		float x;
		float y;
		
		b = cache.getBitmap(R.drawable.senkyo_table_m05);
		x = w * 0.5f;
		y = h * 0.5f;
		drawIcon(c, b, 256, x, y, BASE_W, BASE_H);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float x;
		float y;
		
		y = height * 0.5f;
		
		float scale = getDisplayScale();
		
		if (bg != null) {
			x = width * 0.5f;
			y = height * 0.5f;
			drawIcon(canvas, bg, 256, x, y, BASE_W, BASE_H);
		}
		
		if (bmpState != null) {
			Bitmap bmp = bmpState[mStep];
			// With mMoveRate 0.5 the marker sits at 120 + 360 × 0.5 = 300 design px, times the
			// display scale.
			x = (BAR_START_X + BAR_W * mMoveRate) * scale;
			drawIcon(canvas, bmp, 256, x, y, 192f, 96f);
		}
	}
	
    private void setMoveRate(int total_moved, int total_len) {
    	// A zero track length gives 0 instead of dividing by zero; the result is clamped to 0..1.
    	float rate = (total_len == 0) ? 0 : (float) total_moved / total_len;
    	if (rate < 0) {
    		rate = 0;
    	} else if (rate > 1) {
    		rate = 1;
    	}
    	mMoveRate = rate;
    }


	public void setData(int team_num, int team_max, int hp, int max_hp, int food, int team_cost, int rest_day, int total_moved, int total_len) {
		int state = STATE_DOMINANCE;
		// With fewer teams than team_max the state is always backfoot, whatever the scores.
		if (team_num < team_max) {
			state = STATE_BACKFOOT;
		} else {
			// HP, food and progress each give a score of about 0 to 10
			int army_score = (max_hp == 0) ? 0 : 10 * hp / max_hp;
			// Food is scored against the cost of the days left, so food_score can go above 10:
			// food 300 against a cost of 20 × 10 = 200 gives 15.
			int rest_cost = team_cost * rest_day;
			int food_score = (rest_cost == 0) ? 0 : 10 * food / rest_cost;
			int len_score = (total_len == 0) ? 0 : 10 * total_moved / total_len;

			int total = army_score + food_score + len_score;
			// For example, HP 800/1000 gives 8, food 15 and progress 50/100 gives 5, for a total
			// of 28, which is dominance; totals of 10 to 20 are struggle.
			if (total >= 21) {
				state = STATE_DOMINANCE;
			} else if (total < 10) {
				state = STATE_BACKFOOT;
			} else {
				state = STATE_STRUGGLE;
			}
		}
		
		setMoveRate(total_moved, total_len);
		setState(state);
	}

	public void setDataLose(int total_moved, int total_len) {
		setMoveRate(total_moved, total_len);
		setState(STATE_LOSE);
	}
	
	/**
	 * The state must be 0..3, otherwise the table index goes out of range.
	 */
	public void setState(int state) {
		ImageCache cache = ImageCache.getInstance();
		bmpState[0] = cache.getBitmap(STATE_TBL[state * 2 + 0]);
		bmpState[1] = cache.getBitmap(STATE_TBL[state * 2 + 1]);
	}
	
}
