/*
 * Renders the top strip of a field information panel onto a canvas sized from the layout. It draws
 * the frame, then a calendar icon and label with mNeedDays followed by 日, then a second icon and
 * label with mSoldierNum followed by 人. Everything sits on one row at 35 base units times the
 * display scale. setParams must run before drawContent for the numbers to be current; until then
 * both are 0.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

/**
 * フィールド情報のトップフレームViewクラス
 */
public class FieldInfoTopFrameView extends MyImageView {
	public static final int WIDTH = 504;
	public static final int HEIGHT = 64;
	
	private Bitmap mFrame;
	private Bitmap mCalenderIcon;
	private Bitmap mSoldierIcon;
	
	private int mNeedDays;
	private int	mSoldierNum;


	public FieldInfoTopFrameView(Context context) {
		super(context);
		loadBitmap();
	}

	public FieldInfoTopFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadBitmap();
	}
	public FieldInfoTopFrameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadBitmap();
	}

	private void loadBitmap(){
		ImageCache imageCache = ImageCache.getInstance();
		mFrame = imageCache.getBitmap(R.drawable.fr_bf_information03);
		mCalenderIcon = imageCache.getBitmap(R.drawable.ic_need_days01);
		// Any of the three bitmaps may be null; each is checked before drawing.
		mSoldierIcon = imageCache.getBitmap(R.drawable.ic_shutujin_busho01_b);
	}

	/**
	 * The soldier count comes first and the days second, the reverse of the order they are drawn.
	 */
	public void setParams(int soldierNum, int needDays) {
		
		mNeedDays = needDays;
		mSoldierNum = soldierNum;
	}
	
	public void drawContent() {
		float width = getLayoutParams().width;
		float height = getLayoutParams().height;
		Canvas canvas = createCanvas((int)(width), (int)(height), Bitmap.Config.ARGB_8888);
		float ds = getDisplayScale();
		StringBuffer stringBuffer = new StringBuffer();
		if(mFrame != null){
			MyLog.DebugLog(TAG, "mFrame != null");
			float x = 0;
			float y = 0;
			drawIcon(canvas, mFrame, 273, x, y, WIDTH, HEIGHT);
		}
		
		// カレンダーアイコン
		float y = 35 * ds;
		float x = 22 * ds;
		if(mCalenderIcon != null){
			drawIcon(canvas, mCalenderIcon, 272, x, y, 48, 48);
		}
		
		x = 72 * ds;
		// 必要日数
		drawText(canvas,"必要日数",272,x,y,18, Color.rgb(241, 216, 163));
		
		// 必要日数の数値
		x = 240 * ds;
		stringBuffer.append(mNeedDays).append("日");
		drawText(canvas,stringBuffer.toString(),288,x,y,22,Color.WHITE);
		// The shared buffer must be cleared before the next value; otherwise needDays 5 and
		// soldierNum 3 would draw "5日3人" as the second text.
		stringBuffer.setLength(0);

		// 武将アイコン
		x = 262 * ds;
		if(mSoldierIcon != null){
			drawIcon(canvas, mSoldierIcon, 272, x, y, 48, 48);
		}
		
		// 出陣人数
		x = 314 * ds;
		drawText(canvas,"出陣人数",272,x,y,18, Color.rgb(241, 216, 163));
		
		// 出陣人数の数値
		x = 478 * ds;
		stringBuffer.append(mSoldierNum).append("人");
		drawText(canvas,stringBuffer.toString(),288,x,y,22,Color.WHITE);
		stringBuffer.setLength(0);
	}
}
