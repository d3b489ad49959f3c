/*
 * Draws the sortie summary bar for one chosen speed: the cost per unit of time, the march time in
 * minutes and the total food needed. setData works out the three display strings and their colours
 * from the speed, cost, duration and the user's food stock, then calls invalidate. onDraw paints a
 * background chosen by speed, then the speed icon, titles and values, then an arrow. Bitmaps are
 * taken from ImageCache when the view is attached and dropped on detach or release; setData only
 * stores strings and colours, so it may run before attach.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts.SortieSpeed;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.BambooView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class FoodBamboo extends BambooView {
	/**
	 * Title labels drawn by drawTitle; STR_COSTBILL takes the place of STR_COST when the speed is
	 * BILL.
	 */
	private static final String STR_TIME = "時間";
	private static final String STR_COSTBILL = "消費枚数";
	private static final String STR_COST = "消費兵糧";
	private static final String STR_NEED = "必要兵糧";
	private static final int COLOR_TITLE = Color.rgb(233, 211, 161);
	// 描画位置フラグ
	private static final int FLAG_CCT = 256;
	private static final int FLAG_LCT = 272;
	private static final int FLAG_RCT = 288;
	private Bitmap mbg1;
	private Bitmap mbg2;
	private Bitmap marr;

	// 出陣速度アイコン
	private static final int SPEED_NUM = 3;
	/**
	 * Maps a speed id to an index in speedIcon: ids 0 and 1 give icon 0, id 2 gives icon 1, ids 3
	 * and 4 give icon 2, and ids 5 to 7 fall back to icon 0.
	 */
	private static final int[] SPEED_ID_TO_KIND_TBL = new int[]{0,0,1,2,2,0,0,0};
	private final Bitmap speedIcon[] = new Bitmap[SPEED_NUM];

	private String mStrFood;
	private String mStrTime;
	private String mStrTotalCost;

	private int mColorTime;
	private int mColorTotalCost;
	private int mSpeedId;

	public FoodBamboo(Context context) {
		super(context);
	}
	public FoodBamboo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public FoodBamboo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setParams();
		loadBitmap();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops the icon, background and arrow references and removes the touch listener that
		// setParams added on attach.
		for (int i=0; i< speedIcon.length; i++){
			speedIcon[i] = null;
		}
		mbg1 = null;
		mbg2 = null;
		marr = null;
		setOnTouchListener(null);
	}

	private void setParams() {
		setClickable(true);
		setOnTouchListener(this);
	}

	private void loadBitmap() {
		final ImageCache cache = ImageCache.getInstance();
		speedIcon[0] = cache.getBitmap(R.drawable.ic_speed01_b);
		speedIcon[1] = cache.getBitmap(R.drawable.ic_speed02_b);
		speedIcon[2] = cache.getBitmap(R.drawable.ic_speed03_b);
		mbg1 = cache.getBitmap(R.drawable.fr_shutujin_speed01_1);
		mbg2 = cache.getBitmap(R.drawable.fr_shutujin_speed02_1);
		marr = cache.getBitmap(R.drawable.ic_arrow02);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The mask is on while the base class mask flag is set or the view is selected, so the
		// whole bar, arrow included, is drawn in mask mode.
		setMaskDrawMode(isMask || isSelected());
		super.onDraw(canvas);

		// 出陣速度別描画
		SortieSpeed sp = SortieSpeed.getSpeed(mSpeedId);
		if(sp != null){
			float x = width*.5f;
			float y = height*.5f;
			Bitmap img = null;

			// 背景
			switch(sp){
			case BILL:
				img = mbg2;
				break;
			default:
				img = mbg1;
				break;
			}
			// The background is anchored at the view's midpoint with the flag FLAG_CCT, at a base
			// size of 612 by 100.
			drawIcon(canvas, img, FLAG_CCT, x, y, 612f, 100f);
			
			// アイコン
			drawSpeedIcon(canvas, sp);

			// タイトル
			drawTitle(canvas, sp);
			
			// 数値
			drawValue(canvas, sp);
		}
		
		// 矢印
		drawArrow(canvas, marr);
		// Switched back off here so that mask mode does not carry over to later drawing.
		setMaskDrawMode(false);
	}

	private void drawSpeedIcon(Canvas c, SortieSpeed sp) {
		final float ds = getDisplayScale();
		int id = sp.getId();
		// Ids past the end of the table are treated as id 0, so they show the first speed icon.
		if(id >= SPEED_ID_TO_KIND_TBL.length){
			id = 0;
		}
		int index = SPEED_ID_TO_KIND_TBL[id];
		final float x = 52f*ds;
		final float y = 48f*ds;
		drawIcon(c, speedIcon[index], FLAG_CCT, x, y, 80f);
	}

	private void drawTitle(Canvas c, SortieSpeed sp) {
		final float ds = getDisplayScale();
		// 兵糧消費
		String strCost;
		switch(sp){
		case BILL:
			strCost = STR_COSTBILL;
			break;
		default:
			strCost = STR_COST;
			break;
		}
		float y = 33f*ds;
		float x = 134f*ds;
		drawText(c, strCost, FLAG_LCT, x, y, 17f, COLOR_TITLE);

		// 進軍時間
		x = 272f*ds;
		drawText(c, STR_TIME, FLAG_LCT, x, y, 17f, COLOR_TITLE);

		// 必要兵糧
		y = 27f*ds;
		x = 418f*ds;
		drawText(c, STR_NEED, FLAG_LCT, x, y, 18f, COLOR_TITLE);
	}

	private void drawValue(Canvas c, SortieSpeed sp) {
		final float ds = getDisplayScale();
		float y = 58f*ds;
		float x = 202f*ds;

		// 兵糧消費値
		drawText(c, mStrFood, FLAG_RCT, x, y, 24f, Color.WHITE);

		// 進軍時間
		x = 340f*ds;
		drawText(c, mStrTime, FLAG_RCT, x, y, 24f, mColorTime);

		// 総兵糧消費
		x = 490f*ds;
		drawText(c, mStrTotalCost, FLAG_RCT, x, y, 24f, mColorTotalCost);
	}

	/**
	 * Fills the display fields for onDraw. For example, with cost 10, cost_rate 2 and time_cnt 5,
	 * the first value reads "20" and the total reads "100".
	 */
	public void setData(int field_id, int speed_id, int cost, int time_cnt, int cost_rate, boolean is_continue){
		// 値の割当て
		mSpeedId = speed_id;
		SortieSpeed sp = SortieSpeed.getSpeed(speed_id);
		switch(sp){
		case BILL:
			// For BILL the first value is always shown as 1, whatever cost is passed in.
			mStrFood = Integer.toString(1);
			break;
		default:
			mStrFood = TextConverter.convInt2CommaSeparatedValue(cost*cost_rate);
			break;
		}
		// The total is the shown unit cost multiplied by time_cnt.
		int total_cost = cost*time_cnt*cost_rate;

		// Speed ids above 3 are clamped to 3 before the field length is looked up, with item id 0.
		int tmp_id = 3 < speed_id ? 3 : speed_id;
		int tmp_days = UserManager.getInstance().getSortieFieldLength(field_id, tmp_id, 0, is_continue);
		mStrTime = tmp_days+"分";
		mStrTotalCost = TextConverter.convInt2CommaSeparatedValue(total_cost);
		// March time turns green for clamped ids 2 and 3 and stays white for 0 and 1.
		mColorTime = 1 < tmp_id ? Color.GREEN : Color.WHITE;

		UserManager userMan = UserManager.getInstance();
		// When continuing, the total is checked against the user's maximum food; otherwise it is
		// checked against the food the user holds now.
		int food = is_continue
				? userMan.getUserInformation().getUser().getFood_max()
				: userMan.getUserProperty().getFoods()
				;
		// Red when the total is more than that food. Otherwise green when cost is nonzero but the
		// total is 0 (for example time_cnt 0), and white in all other cases.
		mColorTotalCost = food < total_cost ? Color.RED : ( 0 != cost && 0 == total_cost ? Color.GREEN : Color.WHITE );
		
		invalidate();
	}

	/**
	 * Drops the same bitmap references as onDetachedFromWindow but leaves the touch listener in
	 * place.
	 */
	@Override
	public void release() {
		mbg1 = null;
		mbg2 = null;
		marr = null;
		for( int i=0 ; i<SPEED_NUM ; i++)
			speedIcon[i] = null;
	}
}
