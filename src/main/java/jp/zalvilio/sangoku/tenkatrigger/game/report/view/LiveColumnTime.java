/*
 * Shows days remaining as digit images, with a text label in front and a day suffix after, and a
 * message line below. setData stores the days and a return time formatted by Utility. setDataLose
 * stores at least one day and picks one of three master messages by progress, using a fixed string
 * when the message is missing. It also switches to the lose layout, which moves the digits right
 * to make room for the longer label. Digits are drawn from right to left, starting with the ones
 * digit.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.report.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterMessage;

public class LiveColumnTime extends MyView {
	private static final float DAYS_BY = 0.6666667f;
	private static final float DAYS_CY = 0.375f;

	private static final float RETURN_TIME_TOP = 0.6666667f;
	private static final float RETURN_SIZE = 0.043333333f;
	private static final float TEXT_SIZE = 0.05f;

	private static final float BASE_W = 600f;
	private static final float BASE_H = 96f;
	
	private static final float BASE_NUM_W = 80f*0.5f;
	private static final float BASE_NUM_H = 112f*0.5f;
	
	private static final String REST_TEXT = "あと";
	private static final String REST_LOSE_TEXT = "戦場制覇まであと";
	
	private static final String DAY_TEXT = "日";
	
	private static final String DUMMY_LOSE_MSG = "あとわずかでした…惜しい!!";

	private static final int[] IMG_NUM_TBL = {
		R.drawable.ic_number01_0, R.drawable.ic_number01_1, R.drawable.ic_number01_2, R.drawable.ic_number01_3,
		R.drawable.ic_number01_4, R.drawable.ic_number01_5, R.drawable.ic_number01_6, R.drawable.ic_number01_7,
		R.drawable.ic_number01_8, R.drawable.ic_number01_9,
	};
	
	/**
	 * Lose message ids, chosen by progress: below 50%, below 90%, and 90% or more.
	 */
	private static final int LOSE_MESSAGE_ID_1 = 897;
	private static final int LOSE_MESSAGE_ID_2 = 898;
	private static final int LOSE_MESSAGE_ID_3 = 899;
	
	private int rest_day;
	private int rest_digit;
	private String msg;
	private boolean isLose;
	
	private Bitmap bg;

	public LiveColumnTime(Context context) {
		super(context);
	}

	public LiveColumnTime(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LiveColumnTime(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		loadImage();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		bg = null;
		msg = null;
	}
	
	private void loadImage() {
		ImageCache cache = ImageCache.getInstance();
		bg = cache.getBitmap(R.drawable.senkyo_table_m01);
	}
	
	public void setData(int rest_day, String return_time) {
		this.rest_day = rest_day;
		// Digit count comes from the decimal string, so 12 gives 2 and 0 gives 1.
		this.rest_digit = String.valueOf(rest_day).length();
		
		msg = Utility.changeFormat2SortieReturn(return_time);
	}
	public void setDataLose(int rest_day, float rate) {
		// Clamped so the lose display never shows fewer than one day.
		if (rest_day < 1) {
			rest_day = 1;
		}
		this.rest_day = rest_day;
		this.rest_digit = String.valueOf(rest_day).length();
		
		// Truncated, so a rate of 0.95 gives 95 and message 899, and 0.6 gives 60 and message 898.
		int percentage = (int) (rate * 100);
		
		int mes_id = LOSE_MESSAGE_ID_1;
		
		if ( percentage < 50) {
			mes_id = LOSE_MESSAGE_ID_1;
		} else if (percentage < 90) {
			mes_id = LOSE_MESSAGE_ID_2;
		} else {
			mes_id = LOSE_MESSAGE_ID_3;
		}
		
		MasterMessage mes = MasterManager.getInstance().getMessage(mes_id);
		msg = (mes != null) ? mes.getMessage() : DUMMY_LOSE_MSG;
		
		// setData does not clear this flag, so once set the lose layout stays for the life of the
		// view.
		isLose = true;
	}
	
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float DAY_COUNT_X;
		float DAY_REST_RBX;
		float DAY_LBX;
		
		String STR_TEXT;
		
		float w;
		float h;
		float x;
		float y;
		
		if (bg != null) {
			w = BASE_W;
			h = BASE_H;
			x = width * 0.5f;
			y = height * 0.5f;
			drawIcon(canvas, bg, 256, x, y, w, h);
		}
		
		if(isLose) {
			DAY_COUNT_X = 0.76666665f;
			STR_TEXT = REST_LOSE_TEXT;
		} else {
			DAY_COUNT_X = 0.62f;
			STR_TEXT = REST_TEXT;
		}
		
		// The label's right edge is 0.21 of the width left of the digits, and the suffix starts
		// just right of them: at 600 px, 372, 246 and 380 px in the normal layout.
		DAY_REST_RBX = DAY_COUNT_X - 0.21f;
		DAY_LBX = DAY_COUNT_X + 0.013333334f;
		
		x = width * DAY_COUNT_X;
		y = height * DAYS_CY;
		drawRestDay(canvas, rest_day, rest_digit, x, y);

		x = width * DAY_REST_RBX;
		y = height * DAYS_BY;
		float size_days = width * TEXT_SIZE;
		drawText(canvas, STR_TEXT, 34, x, y, size_days, Color.DKGRAY);

		x = width * DAY_LBX;
		float size_time = width * TEXT_SIZE;
		drawText(canvas, DAY_TEXT, 18, x, y, size_time, Color.DKGRAY);
		
		if (msg != null) {
			float return_time_size = width * RETURN_SIZE;
			x = width * 0.5f;
			y = height * RETURN_TIME_TOP;
			drawText(canvas, msg, 1, x, y, return_time_size, Color.BLACK);
		}
	}

	/**
	 * x is the ones digit's position; each higher digit is drawn 40 scaled design px further left,
	 * so 125 puts 5 at x, 2 at x−40s and 1 at x−80s.
	 */
	private void drawRestDay(Canvas canvas, int rest, int digit, float x, float y) {
		float exists_x = x;
		Bitmap b;
		
		float w;
		float h;
		
		int day_val = rest;
		
		float scale = getDisplayScale();
		float dist = BASE_NUM_W*scale;
		w = BASE_NUM_W;
		
		for (int i = 0; i < digit; i++) {
			int val = day_val % 10;
			b = getNumBitmap(val);
			day_val /= 10;
			h = BASE_NUM_H;
			drawIcon(canvas, b, 288, exists_x, y, w, h);
			exists_x -= dist;
		}
	}
	
	/**
	 * Gives null for anything outside 0..9.
	 */
	private final Bitmap getNumBitmap(int num) {
		ImageCache cache = ImageCache.getInstance();
		return (num >= 0 && num < 10) ? cache.getBitmap(IMG_NUM_TBL[num]) : null; 
	}

}
