/*
 * Draws the lineup header of a lot screen: a background frame, a title with a hint line, and up to
 * four badge icons (single draw, 99 or 10 consecutive draws, normal, confirm). setData chooses
 * which slot to inspect, checkData turns that lot's master data and the user's group lists into
 * display flags, and loadImage turns the flags into bitmaps that onDraw paints. init runs on
 * attach and resets every flag; release runs on detach and drops every bitmap. Nothing reloads the
 * badges after a detach until setData is called again.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.lot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLot;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class LotLineUpListWindow extends MyView {

	public static final String TAG = LotLineUpListWindow.class.getSimpleName();
	
	protected static final String STR_TITLE = "ラインナップ";
	protected static final int STR_SIZE = 24;
	protected static final String STR_DESCRIPTION = "アイコン長押しで詳細情報を表示";
	protected static final int STR_DESC_SIZE = 20;
	
	protected static final int BEIGE_COLOR = Color.rgb(0xd7, 0xbe, 0x82);
	
	protected static final int BACK_IMG_ID = R.drawable.fr_kuji_lineup_title;
	protected static final int COUNT_01_IMG_ID = R.drawable.ic_kuji_count_01;
	protected static final int COUNT_99_IMG_ID = R.drawable.ic_kuji_count_99;
	protected static final int COUNT_10_IMG_ID = R.drawable.ic_kuji_count_10;
	protected static final int NORMAL_IMG_ID = R.drawable.ic_kuji_type_normal;
	protected static final int CONFIRM_IMG_ID = R.drawable.ic_kuji_type_confirm;
	
	/** X座標 */
	public static final int TITLE_X = 120;
	/** Y座標 */
	public static final int TITLE_Y = 24;
	
	/** タイトル下部マージン */
	public static final int TITLE_BOTTOM_MARGIN = 30;
	
	/** 基準幅 */
	public static final int BASE_W = 640;
	/** 基準高さ */
	public static final int BASE_H = 128;
	
	public static final int MARGIN_TOP = 95;

	/** 説明テキスト表示位置 */
	public static final int DESC_X = 303;
	
	/** 1回 */
	public static final int SINGLE_X = 442;
	/**
	 * Badge X and Y are multiplied by the display scale in drawImage, while width and height are
	 * passed to drawIcon unscaled; the same holds for the other badge constants below.
	 */
	public static final int SINGLE_Y = 68;
	public static final int SINGLE_W = 52;
	public static final int SINGLE_H = 36;
	
	/** 99回 */
	public static final int CONSECUTIVE_X = 558;
	public static final int CONSECUTIVE_Y = 68;
	public static final int CONSECUTIVE_W = 84;
	public static final int CONSECUTIVE_H = 36;
	
	public static final int NORMAL_X = 520;
	public static final int NORMAL_Y = 95;
	public static final int NORMAL_W = 40;
	public static final int NORMAL_H = 24;
	
	public static final int CONFIRM_X = 596;
	public static final int CONFIRM_Y = 95;
	public static final int CONFIRM_W = 40;
	public static final int CONFIRM_H = 24;
	
	protected CacheBitmap mBg;
	
	protected CacheBitmap mConsecutive;
	protected CacheBitmap mSingle;
	/**
	 * Set by checkData, and forced to true by setData when both slot ids are positive.
	 */
	protected boolean mIsDispSingle;
	/**
	 * Selects the 99 badge; in loadImage it wins over mIsConsecutiveTenCount if both are set.
	 */
	protected boolean mIsConsecutive;
	/** 10連か */
	protected boolean mIsConsecutiveTenCount;
	
	/** Normalか */
	protected boolean mIsDispNormal;
	/** Confirmか */
	protected boolean mIsDispConfirm;
	protected CacheBitmap mNormal;
	protected CacheBitmap mConfirm;
	
	public LotLineUpListWindow(Context context) {
		super(context);
	}
	
	public LotLineUpListWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LotLineUpListWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Flags are cleared here, so flags set before attach are lost, although any bitmaps
		// loadImage already built remain.
		init();
	}

	/**
	 * データクリアとwindow背景画像設定
	 */
	protected void init() {
		mBg = new CacheBitmap(BACK_IMG_ID);
		mIsDispSingle = false;
		mIsConsecutive = false;
		mIsConsecutiveTenCount = false;
		mIsDispNormal = false;
		mIsDispConfirm = false;
	}
	
	
	/**
	 * 引数の情報でデータセットし画像読み込み
	 * 
	 * @param slot_id1 表示スロットId
	 * @param slot_id2 表示スロットId
	 */
    public void setData(int slot_id1, int slot_id2) {
    	// With two positive ids, the flags come from slot_id2's lot and the single badge is then
    	// forced on whatever that lot says; e.g. setData(5, 7) runs checkData(7) and sets
    	// mIsDispSingle.
    	if(slot_id1 > 0 && slot_id2 > 0) {
    		// 1回or99連
    		checkData(slot_id2);
    		mIsDispSingle = true;
    	} else if(slot_id1 > 0 || slot_id2 > 0){
    		// Exactly one id is positive, so that one is used; if neither is positive no lot is
    		// read and loadImage works from the current flags.
    		int slot_id = 0;
    		if(slot_id1 > 0) {
    			slot_id = slot_id1;
    		} else {
    			slot_id = slot_id2;
    		}
    		if(slot_id > 0) {
    			checkData(slot_id);
    		}
    	}
    	// Runs in every branch, so the bitmaps always match the flags as they stand after this
    	// call; no redraw is requested here (see updateDisp).
    	loadImage();
    }

    /**
     * If the master has no lot for slot_id, nothing changes and all flags keep their earlier
     * values.
     */
    public void checkData(int slot_id) {
    	MasterManager masMan = MasterManager.getInstance();
		MasterLot lot = masMan.getLot(slot_id);
		if(lot != null) {
			final int lot_premium = lot.getPremium();
			final int draw_count = lot.getDraw_count();
			
			// 1回表示の判定
			if((lot_premium == 20 && draw_count == 1)
					|| lot_premium == 110
					|| lot_premium == 120
					|| lot_premium == 200) {
				mIsDispSingle = true;
			} else {
				mIsDispSingle = false;
			}
			
			// 99連表示の判定
			if((lot_premium == 20 && (draw_count != 1 && draw_count != 10)) 
					|| lot_premium == 110
					|| lot_premium == 120
					|| lot_premium == 200) {
				mIsConsecutive = true;
			} else {
				mIsConsecutive = false;
			}
			
			// 10連表示の判定
			if(lot_premium == 21 
					|| lot_premium == 22
					|| (lot_premium == 20 && draw_count == 10)) {
				mIsConsecutiveTenCount = true;
			} else {
				mIsConsecutiveTenCount = false;
			}
			
			// 99連（含む10連）の場合のみチェック
			if(mIsConsecutive || mIsConsecutiveTenCount) {
				UserManager userMan = UserManager.getInstance();
				ArrayList<Integer> lot_normal_group_id_array = userMan.getLotNormalGroupIdList(slot_id);
				if(lot_normal_group_id_array != null && lot_normal_group_id_array.size() > 0) {
					mIsDispNormal = true;
				} else {
					mIsDispNormal = false;
				}
				
				ArrayList<Integer> lot_decision_group_id_array = userMan.getLotDecisionGroupIdList(slot_id);
				// Confirm needs both premium 22 and a non-empty decision group list; e.g. premium
				// 21 with a non-empty list still clears it.
				if(lot_premium == 22 && lot_decision_group_id_array != null && lot_decision_group_id_array.size() > 0) {
					mIsDispConfirm = true;
				} else {
					mIsDispConfirm = false;
				}
			
			}
		}
    }
    
    protected void loadImage() {
    	// Nested choice: the 99 image if mIsConsecutive, else the 10 image if
    	// mIsConsecutiveTenCount, else no consecutive badge.
    	mConsecutive = mIsConsecutive ? new CacheBitmap(COUNT_99_IMG_ID) : (mIsConsecutiveTenCount ? new CacheBitmap(COUNT_10_IMG_ID) : null);	
    	mSingle = mIsDispSingle ? new CacheBitmap(COUNT_01_IMG_ID) : null;
    	mNormal = mIsDispNormal ? new CacheBitmap(NORMAL_IMG_ID) : null;
    	mConfirm = mIsDispConfirm ? new CacheBitmap(CONFIRM_IMG_ID) : null;
    }
	
    @Override
    public void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	release();
    }

    /**
     * 背景の描画
     */
    protected void drawBg(Canvas canvas, float dscale) {
    	// Centers the frame horizontally in scaled coordinates at the top edge; e.g. dscale 1.5
    	// gives x = 640 * 0.5 * 1.5 = 480, with the base 640x128 size passed unscaled.
    	drawBg(canvas, BASE_W * 0.5f * dscale, 0, BASE_W, BASE_H);
    }
    
    protected void drawBg(Canvas canvas, float x, float y, float w, float h) {
		if (mBg != null) {
			drawIcon(canvas, mBg.get(), 257, x, y, w, h);
		}
    }
    
    /**
     * タイトルテキスト
     */
    protected void drawTitle(Canvas canvas, float dscale) {
    	// X座標
    	float x = TITLE_X * dscale;
    	// Y座標
    	float y = TITLE_Y * dscale;

    	// Shadow is enabled only for the title and switched off before the description so the hint
    	// text is drawn flat.
    	setTextShadow(true);
    	drawText(canvas, STR_TITLE, 272, x, y, STR_SIZE, Color.WHITE);
    	setTextShadow(false);
    	// The description reuses the title's Y and only moves to DESC_X.
    	x = DESC_X * dscale;
    	drawText(canvas, STR_DESCRIPTION, 272, x, y, STR_DESC_SIZE, BEIGE_COLOR);
    }
    
    protected void drawImage(Canvas canvas, float dscale) {
    	float x,y;
    	 // Each badge is drawn only if loadImage created its bitmap for the current flags.
    	 if (mSingle != null) {
    		// X座標
    		x = SINGLE_X * dscale;
    		// Y座標
    		y = SINGLE_Y * dscale;
    		drawIcon(canvas, mSingle.get(), 256, x, y, SINGLE_W, SINGLE_H);
    	 }
    	 if (mConsecutive != null) {
     		// X座標
     		x = CONSECUTIVE_X * dscale;
     		// Y座標
     		y = CONSECUTIVE_Y * dscale;
     		drawIcon(canvas, mConsecutive.get(), 256, x, y, CONSECUTIVE_W, CONSECUTIVE_H);
    	 }
    	 if (mNormal != null) {
  	    	// X座標
  	    	x = NORMAL_X * dscale;
  	    	// Y座標
  	    	y = NORMAL_Y * dscale;
 			drawIcon(canvas, mNormal.get(), 256, x, y, NORMAL_W, NORMAL_H);
    	 }
    	 if (mConfirm != null) {
  	    	// X座標
  	    	x = CONFIRM_X * dscale;
  	    	// Y座標
  	    	y = CONFIRM_Y * dscale;
 			drawIcon(canvas, mConfirm.get(), 256,x, y, CONFIRM_W, CONFIRM_H);
    	 }
    }
    
	@Override
	public void onDraw(Canvas canvas) {
		// Background first, then text, then badges, so later layers sit on top.
		float dscale = getDisplayScale();
		
		//background
		drawBg(canvas, dscale);
		//title
		drawTitle(canvas, dscale);
		//image
		drawImage(canvas, dscale);
	}

	/**
	 * setData does not invalidate, so callers use this to repaint after changing data.
	 */
	public void updateDisp() {
		invalidate();
	}
	
	@Override
	public void release()	{
		
		// Only bitmaps are dropped; the flags stay until init runs on the next attach.
		mBg = null;
		
		mSingle = null;
		mConsecutive = null;
		mNormal = null;
		mConfirm = null;
	}
}
