/*
 * Builds a condition panel image. A setter records which kind of condition applies and its
 * numbers; drawContent, called afterwards, creates a canvas from the layout size, draws the frame
 * and a fixed header label, then switches on mConditions to a routine for that kind. Setters
 * overwrite only the fields they use, so values from an earlier kind stay behind, but the other
 * routines do not read them. If no setter has run, mConditions is null and only the frame and
 * header appear. Positions are base-unit numbers multiplied by the display scale.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDItemIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;

public class FieldInfoAppearView extends MyImageView {
	public static final int WIDTH = 504;
	public static final int HEIGHT = 100;
	private static final int HOLD_USE_TEXT_SIZE = 26;
	/**
	 * Upper bound for the hold count in the hold/use layout; larger counts are clamped to it and
	 * flagged for a plus sign.
	 */
	private static final int OVER_CNT_NUM = 999;
	
	public static enum Conditions {
		NORMAL,
		ITEM_USE,
		ITEM_HOLD,
		ITEM_USE_HOLD,
		S_RANK_CLEAR,
	}
	private Bitmap mFrame;
	/**
	 * Selects the drawing routine in drawContent; it stays null until a setter runs.
	 */
	private Conditions mConditions; 
	private String mLeftString;
	private int mItemId;
	private int mUseCnt;
	private int mHoldCnt;
	private int mClearCnt;
	/**
	 * Preformatted count text for the use and hold kinds; setItemHoldUseParams leaves it
	 * unchanged.
	 */
	private String mRightString;
	private boolean mbOverCnt;

	public FieldInfoAppearView(Context context) {
		super(context);
		loadBitmap();
	}

	public FieldInfoAppearView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadBitmap();	
	}
	public FieldInfoAppearView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadBitmap();
	}

	public void setNormalParams(String leftStr) 
	{
		mLeftString = leftStr;
		mConditions = Conditions.NORMAL;
	}
	public void setItemUseParams(String leftStr, int itemId, int useCnt) 
	{
		mLeftString = leftStr;
		mItemId = itemId;
		mConditions = Conditions.ITEM_USE;
		mUseCnt = useCnt;
		
		// The count is formatted by TextConverter and followed by the item's unit text from
		// MasterItem.
		mRightString = TextConverter.convInt2CommaSeparatedValue(useCnt) + MasterItem.getUnitText(itemId);
	}
	public void setItemHoldParams(String leftStr, int itemId, int holdCnt) 
	{
		mLeftString = leftStr;
		mItemId = itemId;
		mConditions = Conditions.ITEM_HOLD;
		mHoldCnt = holdCnt;
		
		mRightString = TextConverter.convInt2CommaSeparatedValue(holdCnt) + MasterItem.getUnitText(itemId);
	}
	public void setItemHoldUseParams(String leftStr, int itemId, int holdCnt, int useCnt) 
	{
		mLeftString = leftStr;
		mItemId = itemId;
		mConditions = Conditions.ITEM_USE_HOLD;
		mHoldCnt = holdCnt;
		mUseCnt = useCnt;
		
		mbOverCnt = false;
		// For example, holdCnt 1500 is stored as 999 with mbOverCnt set, so the panel shows 999
		// and a "+". The flag is reset first so an earlier overflow does not carry over.
		if(mHoldCnt > OVER_CNT_NUM) {
			mbOverCnt = true;
			mHoldCnt = OVER_CNT_NUM;
		}
		
	}
	public void setSRankClearCountPrams(String leftStr, int s_rank_clear_count)
	{
		mLeftString = leftStr;
		mClearCnt = s_rank_clear_count;
		mConditions = Conditions.S_RANK_CLEAR;
		
		mRightString = ""+TextConverter.convInt2CommaSeparatedValue(s_rank_clear_count);
	}
	
	public void drawContent() {
		float width = getLayoutParams().width;
		float height = getLayoutParams().height;
		// Canvas size comes from the layout params, so they must be set before this is called.
		Canvas canvas = createCanvas((int)(width), (int)(height), Bitmap.Config.ARGB_8888);
		float ds = getDisplayScale();
		// mFrame is null when the cache returned nothing; the rest still draws without it.
		if(mFrame != null){
			float x = 0;
			float y = 0;
			drawIcon(canvas, mFrame, 273, x, y, WIDTH, HEIGHT);
		}
		
		float x = 62 * ds;
		float y = 27 * ds;
		drawText(canvas, "出陣条件", 272, x, y, 18, Color.rgb(241, 216, 163));
		
		if(mConditions != null)
		{
			switch(mConditions)
			{
			case NORMAL:
				drawNormalCondition(canvas, ds);
				break;
				
			case ITEM_USE:
				// The use and hold kinds share one layout and differ only in the caption passed
				// in.
				drawItemUseCondition(canvas, ds, "消費");
				break;
				
			case ITEM_HOLD:
				drawItemUseCondition(canvas, ds, "所持");
				break;
				
			case ITEM_USE_HOLD:
				drawItemUseHoldCondition(canvas, ds);
				break;
				
			case S_RANK_CLEAR:
				drawSRankClearCondition(canvas, ds);
				break;
				
			default:
				break;
			}
		}
	}
	
	private void drawNormalCondition(Canvas c, float ds)
	{
		if(mLeftString != null){
			float x = 28 * ds;
			float y = 63 * ds;
			drawText(c, mLeftString, 272, x, y, 24, Color.WHITE);
		}
	}
	
	private void drawItemUseCondition(Canvas c, float ds, String kindStr)
	{
		float x = 44 * ds;
		float y = 63 * ds;
		
		CDItemIcon cdii = new CDItemIcon();
		// An id of 0 skips the icon; a new CDItemIcon is created on every draw.
		if(mItemId != 0) {
			cdii.draw(c, x, y, 32, 32, mItemId);
		}
		
		x = 64 * ds;
		if(mLeftString != null) {
			drawText(c, mLeftString , 272, x, y, 24, Color.WHITE);
		}
		
		// The kind caption sits at 476 base units, right of the count text at 432, on the same
		// row.
		x = 476 * ds;
		drawText(c, kindStr, 288, x, y, 18, Color.WHITE);
		
		x = 432 * ds;
		drawText(c, mRightString, 288, x, y, 24, Color.WHITE);
	}
	
	private void drawItemUseHoldCondition(Canvas c, float ds)
	{
		float x = 44 * ds;
		float y = 63 * ds;
		
		CDItemIcon cdii = new CDItemIcon();
		if(mItemId != 0) {
			cdii.draw(c, x, y, 32, 32, mItemId);
		}
		
		x = 64 * ds;
		if(mLeftString != null) {
			drawText(c, mLeftString , 272, x, y, 24, Color.WHITE);
		}
		
		// Columns on the value row: "+" at 483 only when the count was clamped, then hold count at
		// 444, slash at 410 and use count at 373. The smaller brown captions on row 34 repeat the
		// same columns.
		if(mbOverCnt) {
			x = 483 * ds;
			drawText(c, "+" , 288, x, y, HOLD_USE_TEXT_SIZE, Color.WHITE);
		}
		x = 444 * ds;
		drawText(c, String.valueOf(mHoldCnt), 256, x, y, HOLD_USE_TEXT_SIZE, Color.WHITE);
		x = 410 * ds;
		drawText(c, "/", 256, x, y, HOLD_USE_TEXT_SIZE, Color.WHITE);
		
		x = 373 * ds;
		drawText(c, String.valueOf(mUseCnt), 256, x, y, HOLD_USE_TEXT_SIZE, Color.WHITE);
		
		x = 444 * ds;
		y = 34 * ds;
		drawText(c, "所持", 256, x, y, 16, Color.rgb(168, 124, 63));
		x = 410 * ds;
		drawText(c, "/", 256, x, y, 16, Color.rgb(168, 124, 63));
		x = 373 * ds;
		y = 34 * ds;
		drawText(c, "消費", 256, x, y, 16, Color.rgb(168, 124, 63));
	}
	
	private void drawSRankClearCondition(Canvas c, float ds)
	{
		float x = 44 * ds;
		float y = 63 * ds;
		
		if(mLeftString != null) {
			drawText(c, mLeftString , 272, x, y, 24, Color.WHITE);
		}
		
		// 現在制覇数
		x = 444 * ds;
		// Drawn as a plain String.valueOf number; the formatted mRightString set in
		// setSRankClearCountPrams is not read here.
		drawText(c, String.valueOf(mClearCnt), 256, x, y, HOLD_USE_TEXT_SIZE, Color.WHITE);
		
		// 現在制覇
		x = 444 * ds;
		y = 34 * ds;
		drawText(c, "現在制覇", 256, x, y, 16, Color.rgb(168, 124, 63));
	}
	
	private void loadBitmap(){
		ImageCache imageCache = ImageCache.getInstance();
		// The frame comes from the shared ImageCache instance.
		mFrame = imageCache.getBitmap(R.drawable.fr_bf_information04);
	}
}
