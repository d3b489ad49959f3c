/*
 * Draws one row of the exchange shop list: a stretched background, the target's name and count, a
 * condition line, the target icon, four resource panels and an optional dark mask over the whole
 * row. setInfo copies one MasterRvrShop entry into fields and resolves the display strings through
 * getTargetInfo; onDraw then reads only those fields. onAttachedToWindow creates the character
 * icon drawer and background, and onDetachedFromWindow calls release to drop them again, so a row
 * must be attached before it draws a character target. The item icon and resource panel drawers
 * are static and shared by every row.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDItemIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDResourceInfoPanel;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.common.RvrUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrShop;

public class ItemExchangeListColumn extends MyView {
	public static final String TAG = ItemExchangeListColumn.class.getSimpleName();

	public static final int BASE_W = 640;
	public static final int BASE_H = 264;
	/**
	 * 264 - 184 = 80, the same as TARGET_ICON_SIZE, so character and item targets are drawn at one
	 * size.
	 */
	static final int CHR_ICON_W = BASE_H - 184;
	
	private static final int RES_ITEM_SLOT_SIZE = 4;
	private static final boolean DBG_PARAM = false;
	
	private static final String STR_CONDITIONAL = "条件：";
	private static final String STR_HAS = "所持";
	private static final String STR_MULTIPLICATION = "×";

	private static final int BACK_IMG_ID = R.drawable.fr_gw_exchange01;

	/* 背景と関連 */
	private 	String mStrName;
	private 	String mStrCount;
	private 	String mStrConditionalStatement;

	private 	CDCharacterIcon mCdChrIco;
	private 	CacheBitmap mBg;
	/**
	 * Filled by setInfo from the entry's four id/count pairs, in slot order 1 to 4, and drawn left
	 * to right by drawResourceIcon.
	 */
	private		final int[] mResource_ids = new int[RES_ITEM_SLOT_SIZE];
	private		final int[] mResource_nums = new int[RES_ITEM_SLOT_SIZE];
	/**
	 * mTarget_type picks the branch in both getTargetInfo and drawTargetIcon: 1 for a character, 2
	 * for an item.
	 */
	private 	int 		   mTarget_id, mTarget_cnt, mTarget_type;
	/**
	 * Set through setIsMask; when true, onDraw darkens the whole row after everything else is
	 * drawn.
	 */
	private		boolean isMask;
	
	private final static float TARGET_ITEM_NAME_SIZE = 28;
	private final static float TARGET_ITEM_NAME_Y =  24;

	private final static float TARGET_ICON_SIZE = 80;    // アイテム・武将アイコンの大きさ
	private final static float TARGET_ICON_X = 70;
	private final static float TARGET_ICON_Y = 70;

	private final static float TARGET_ITEM_COUNT_SIZE = 21;
	private final static float TARGET_ITEM_COUNT_Y = 32;

	private final static float TARGET_ITEM_CONDITIONAL_STATEMENT_SIZE = 18;
	private final static float TARGET_ITEM_CONDITIONAL_STATEMENT_Y = 66;
	
	private final static float TARGET_ITEM_NAME_X = 144;
	private final static float TARGET_ITEM_CONDITIONAL_STATEMENT_X = TARGET_ITEM_NAME_X + 6;   
	private final static float TARGET_ITEM_COUNT_X = 592; // TARGET_ITEM_COUNT_Xのさらに左まで文字列のサイズが延びる。右詰で表示したいため、このようになっている。

	
	public final static float ITEM_BASE_OFS_X = TARGET_ITEM_NAME_X + 1;
	public final static float RESOURCE_ICON_X_MARGIN =  112;

	public final static float ITEM_BASE_OFS_Y = 99;
	
	private static final int ITEM_COLOR	= Color.rgb(0xff, 0xe8, 0x7e);
	private static final int MASK_COLOR	= Color.argb(128, 0, 0, 0);

	/**
	 * Static, so every row instance draws through the same two helper objects.
	 */
	private static final CDItemIcon mCdii		 = new CDItemIcon();
	private static final CDResourceInfoPanel sCdri = new CDResourceInfoPanel();
	
	public ItemExchangeListColumn(Context context) {
		super(context);
	}

	public ItemExchangeListColumn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ItemExchangeListColumn(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		final float ds = getDisplayScale();
		
		// drawTargetIcon uses this without a null check for type 1 targets, and release nulls it,
		// so such rows draw only while attached.
		mCdChrIco = new CDCharacterIcon(CDCharacterIcon.BgColor.GRAY, ds, CHR_ICON_W);
		
		mBg 	 = new CacheBitmap(R.drawable.fr_gw_exchange01);
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		release();
	}

	@Override
	public void onDraw(Canvas canvas) {
		final float ds = getDisplayScale();
		float x, y;
		float size;

		if (mBg != null) {
			final float cx = width  * 0.5f;
			final float cy = height * 0.5f;
			// The background is centred and stretched to the full view width and height, whatever
			// the bitmap's own size.
			drawIcon(canvas, mBg.get(), 1280, cx, cy, width, height);
		}

		// Positions are base-layout units (640 by 264) multiplied by the display scale ds, while
		// text sizes are passed unscaled.
		x = TARGET_ITEM_NAME_X * ds;
		y = TARGET_ITEM_NAME_Y * ds;
		size = TARGET_ITEM_NAME_SIZE;
		drawText(canvas, mStrName, 273, x, y, size, ITEM_COLOR);

		x = TARGET_ITEM_COUNT_X * ds;
		drawText(canvas, mStrCount, 289, x, y, size, ITEM_COLOR);

		// Moves left one 21-unit character per count character: count "10" at ds 1 gives 592 - 42
		// = 550, so the sign sits just left of the number; a null count gives no shift.
		x -= TARGET_ITEM_COUNT_SIZE * (mStrCount != null ? mStrCount.length() : 0) * ds;
		y = TARGET_ITEM_COUNT_Y * ds;
		size = TARGET_ITEM_COUNT_SIZE;
		drawText(canvas, STR_MULTIPLICATION, 289, x, y, size, ITEM_COLOR);


		x = TARGET_ITEM_CONDITIONAL_STATEMENT_X * ds;
		y = TARGET_ITEM_CONDITIONAL_STATEMENT_Y * ds;
		size = TARGET_ITEM_CONDITIONAL_STATEMENT_SIZE;
		drawText(canvas, STR_CONDITIONAL, 273, x, y, size, ITEM_COLOR);
		// The label is three characters of size 18, so at ds 1 the condition text starts at 150 +
		// 54 = 204.
		x += STR_CONDITIONAL.length() * size * ds;
		drawText(canvas, mStrConditionalStatement, 273, x, y, size, Color.WHITE);
		
		drawTargetIcon(canvas, ds);
		drawResourceIcon(canvas, ds);

		// SRC_ATOP paints the half-transparent black only over pixels already drawn, leaving
		// transparent areas of the row clear.
		if (isMask) {
			canvas.drawColor(MASK_COLOR, PorterDuff.Mode.SRC_ATOP);
		}
	}
	
	/**
	 * Every slot is drawn, including ones whose id and count are 0; at ds 1 slot index 3 lands at
	 * x = 145 + 3 * 112 = 481, y = 99.
	 */
	public void drawResourceIcon(Canvas canvas, float ds) {
		final int num = mResource_ids.length;
		final float addx = RESOURCE_ICON_X_MARGIN * ds;

		float bx = ITEM_BASE_OFS_X * ds;
		final float by = ITEM_BASE_OFS_Y * ds;

		for (int i = 0; i < num; ++i) {
			final int   res_item_id = mResource_ids[i];
			final int   res_num     = mResource_nums[i];
			
			sCdri.draw(canvas, ds, bx, by, res_item_id, res_num);
			bx += addx;
		}
	}

	private void drawTargetIcon(Canvas canvas, float ds) {
		final float cx = TARGET_ICON_X * ds;
		final float cy = TARGET_ICON_Y * ds;
		
		// Any other type draws no icon.
		switch (mTarget_type){
		case 1: // 武将
			mCdChrIco.drawIcon(canvas, cx, cy, mTarget_id);
			break;

		case 2: // アイテム
			mCdii.draw(canvas, cx, cy, TARGET_ICON_SIZE, TARGET_ICON_SIZE, mTarget_id);
			break;
		}
	}
	
	/**
	 * Does not call invalidate, so the caller must trigger a redraw after changing the entry.
	 */
	public void setInfo(MasterRvrShop mrs) {
		mTarget_type = mrs.getTarget_type();
		mTarget_id = mrs.getTarget_id();
		mTarget_cnt = mrs.getTarget_cnt();
		
		mResource_ids[0] = mrs.getResource_id1();
		mResource_nums[0] = mrs.getResource_num1();
		
		mResource_ids[1] = mrs.getResource_id2();
		mResource_nums[1] = mrs.getResource_num2();
		
		mResource_ids[2] = mrs.getResource_id3();
		mResource_nums[2] = mrs.getResource_num3();
		
		mResource_ids[3] = mrs.getResource_id4();
		mResource_nums[3] = mrs.getResource_num4();

		getTargetInfo(mTarget_type, mTarget_id, mTarget_cnt);
		mStrConditionalStatement = RvrUtility.getConditionalStatement(mrs);
	}
	
	/**
	 * 景品種別 : 1=武将 / 2=アイテム　のアイテム、武将情報を取得する。
	 *
	 * @param type     景品種別 : 1=武将 / 2=アイテム
	 * @param target_id Master ID [ type=1:Master.character, type=2:Master.item] 
	 */
	private void getTargetInfo(int type, int target_id, int count) {
		final MasterManager masMan = MasterManager.getInstance();
		
		switch (type) {
		
		case 2:
			final MasterItem mi = masMan.getItem(target_id);
			if (mi != null) {
				mStrName 	= mi.getName();
				mStrCount    = String.valueOf(count);
			}
			break;
			
		case 1:
			final MasterCharacter mc = masMan.getCharacter(target_id);
			if (mc != null) {
				mStrName 	= mc.getName();
				mStrCount    = String.valueOf(count);
			}
			break;
			
		default:
			mStrName 	= "なし";
			mStrCount    = null;
			break;
		}
	}
	
	public int getTargetId() {
		return mTarget_id;
	}

	public void setIsMask(boolean isMask) {
		this.isMask = isMask;
	}
	
	@Override
	public void release() {
		mCdChrIco = null;
		CacheBitmap.releaseCacheBitmap(mBg);
		mBg = null;
		mStrName = null;
		mStrConditionalStatement = null;
		mStrCount = null;
	}
}
