/*
 * Draws a lottery header image and, when a nonzero item id was given, overlays the user's held
 * count of that item, an end-date label and, for layout kind 5, the item's icon and shortened
 * name. setLotResourceMode reads the user's item count and the master item once and caches display
 * strings. onDraw only reads those cached fields, so that call must come before drawing for any
 * info to appear. Detaching clears the cached strings and item but not mIsShowLotInfo; the draw
 * helpers skip null values.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.lot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDItemIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

public class LotHeaderView extends MyImageView {

	public static final int BASE_W = 600;
	public static final int BASE_H = 160;

	private static final int MAX_ITEM_NAME_LEN = 12;

	private static final int FLAG_CC = 256;
	private static final int FLAG_LC = 272;
	private static final int FLAG_RC = 288;

	private static final int COLOR_LIMIT = Color.rgb(245, 245, 245);
	private static final int COLOR_NUM = Color.rgb(255, 255, 230);
	private static final int COLOR_RES_NAME = COLOR_LIMIT;

	private static final int LIMIT_SIZE = 21;
	private static final int STR_SIZE = 24;

	private static final int LIMIT_LCX = 110;
	private static final int LIMIT_LCY = 137;

	// これを超える所持数は「+」付きで表示する.
	private static final int MAX_RESOURCE_NUM = 99999999;

	private static final int STR_ITEM_SIZE = 23;
	private static final int ITEM_IC_SIZE = 64;

	private final CDItemIcon mCdii = new CDItemIcon();
	private boolean mIsShowLotInfo;

	private int mLayoutKind;
	private String mLimitDate;
	private String mResourceNum;

	private MasterItem mItem;

	public LotHeaderView(Context context) {
		super(context);
	}

	public LotHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LotHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLotResourceMode(int layout_kind, int item_id, String startDate, String endDate) {
		mLayoutKind = layout_kind;
		boolean isShowInfo;
		UserProperty userPro = UserManager.getInstance().getUserProperty();
		// An item_id of 0 means no item: the earlier strings are left as they are, but nothing is
		// drawn because the show flag becomes false.
		if (item_id != 0) {
			isShowInfo = true;
			int count = userPro.getItemCount(item_id);
			// Counts above the cap are shown clamped with a plus sign. For example, 100000000
			// becomes "99999999+", while 500 stays "500".
			mResourceNum = (count > MAX_RESOURCE_NUM) ? (MAX_RESOURCE_NUM + "+") : Integer.toString(count);
			mLimitDate = Utility.isIndefinitePeriod(startDate, endDate, 50) ? "無期限" : Utility
					.changeFormatMillis2yyyyMMDDHHmm(Utility.getTime(endDate));
			mItem = MasterManager.getInstance().getItem(item_id);
		} else {
			// item_id指定なし.
			isShowInfo = false;
		}
		// The flag is set only after every field it guards has been filled.
		mIsShowLotInfo = isShowInfo;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mIsShowLotInfo) {
			drawLotInfo(canvas);
		}
	}

	private void drawLotInfo(Canvas c) {
		float ds = getDisplayScale();
		float icx, icy;
		// Layout kind 5 uses its own positions and also draws the item icon and name. Every other
		// kind draws only the count and the date on one shared baseline.
		switch (mLayoutKind) {
		case 5:
			// アイコン画像がある場合がある。
			drawResourceNum(c, mResourceNum, 566 * ds, 132 * ds);
			drawLimitDate(c, mLimitDate, 224 * ds, 93 * ds);
			MasterItem mi = mItem;
			if (mi != null) {
				icx = 60 * ds;
				icy = 80 * ds;
				mCdii.draw(c, icx, icy, ITEM_IC_SIZE, ITEM_IC_SIZE, ds, mi);
				String name = Utility.restrictString(mi.getName(), MAX_ITEM_NAME_LEN);
				drawText(c, name, FLAG_LC, 106 * ds, 132 * ds, STR_ITEM_SIZE, COLOR_RES_NAME);
			}
			break;
		default:
			// The base coordinates are multiplied by the display scale. For example, with ds 1.5
			// the baseline is 137 × 1.5 = 205.5.
			float y = LIMIT_LCY * ds;
			drawResourceNum(c, mResourceNum, 552 * ds, y);
			drawLimitDate(c, mLimitDate, LIMIT_LCX * ds, y);
			break;
		}
	}

	private final void drawResourceNum(Canvas c, String resnum, float x, float y) {
		if (resnum != null) {
			drawText(c, resnum, FLAG_RC, x, y, STR_SIZE, COLOR_NUM);
		}
	}

	private final void drawLimitDate(Canvas c, String limit, float x, float y) {
		if (limit != null) {
			drawText(c, limit, FLAG_LC, x, y, LIMIT_SIZE, COLOR_LIMIT);
		}
	}

	/**
	 * Drops the cached strings and item on detach, so a reattached view shows them again only
	 * after setLotResourceMode is called.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mLimitDate = null;
		mResourceNum = null;
		mItem = null;
	}

}
