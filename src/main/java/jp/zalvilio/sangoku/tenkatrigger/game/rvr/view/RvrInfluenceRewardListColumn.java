/*
 * Draws one row of a reward list: either a title row (background bar, icon and caption) or a
 * reward row (framed cell with item icon, name and count). setItem copies the row's data from a
 * RvrInfluenceRewardListItem, clamps the count and then calls loadBitmap. loadBitmap fetches every
 * bitmap from the shared ImageCache and, for reward rows, resolves the item through MasterManager
 * via loadRewardImage. onDraw then dispatches on mType to drawTitle or drawReward, which only read
 * the fields prepared by setItem, so setItem must run before the row is drawn. getColumnHeight
 * also depends on mDs, which is only set during that load.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDItemIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrInfluenceRewardListItem;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardListColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardListItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;

public class RvrInfluenceRewardListColumn extends CmnRewardListColumn {

	private static final String TAG = "RvrInfluenceRewardListColumn";

	protected static final int TYPE_ALL = 0;
	protected static final int TYPE_DAILY = 1;
	protected static final int TYPE_JACKPOT = 2;
	protected static final int TYPE_AREA = 3;
	protected static final int TYPE_CAPITAL_CITY = 4;
	/**
	 * Upper bound applied in setItem, so the count text never exceeds eight digits.
	 */
	protected static final int MAX_ITEM_COUNT = 99999999;
	/**
	 * Captions indexed by reward type. The table holds four entries, so types 0 to 3 get a caption
	 * and TYPE_CAPITAL_CITY (4) falls outside it; setItem guards against that case.
	 */
	protected static final String TITLE_TBL[] = {
		"\u52e2\u529b\u7372\u5f97\u4e00\u89a7",
		"\u65e5\u5225\u52e2\u529b\u5831\u916c",
		"\u6700\u7d42\u52e2\u529b\u5831\u916c",
		"\u5236\u8987\u5831\u916c",
	};

	protected static final int FRAME_WIDTH				= 484;
	protected static final int FRAME_HEIGHT				= 40;
	protected static final int TITLE_ICON_SIZE			= 44;
	protected static final int TITLE_ICON_X				= 92;
	protected static final int TITLE_TEXT_X				= 117;
	protected static final int TITLE_TEXT_SIZE			= 24;
	protected static final int ITEM_FRAME_CENTER_SIZE	= 456;
	protected static final int ITEM_FRAME_SIZE			= 8;
	protected static final int ITEM_ICON_SIZE			= 64;
	protected static final int ITEM_ICON_X				= 124;
	protected static final int ITEM_NAME_X				= 168;
	protected static final int ITEM_NAME_H				= 52;
	protected static final int ITEM_NAME_MAX_LEN		= 12;
	protected static final int ITEM_NAME_LINE_LEN		= 6;
	protected static final int ITEM_TEXT_SIZE			= 28;
	protected static final int ITEM_COUNT_X				= 524;

	/**
	 * Flag values passed to drawIcon when placing the nine frame pieces. In drawItemFrame the left
	 * pieces take the R flags and the right pieces the L flags, with T, C or B matching the row
	 * being drawn.
	 */
	protected static final int FLAG_CC = 1280;
	protected static final int FLAG_CT = 1281;
	protected static final int FLAG_CB = 1282;
	protected static final int FLAG_LC = 1296;
	protected static final int FLAG_LT = 1297;
	protected static final int FLAG_LB = 1298;
	protected static final int FLAG_RC = 1312;
	protected static final int FLAG_RT = 1313;
	protected static final int FLAG_RB = 1314;

	/**
	 * Shared by every instance of this class; loadRewardImage only resets its length.
	 */
	protected static final StringBuilder sStrBuilder = new StringBuilder();

	/**
	 * A single CDItemIcon reused for every draw of this row's item icon.
	 */
	protected final CDItemIcon mCdii = new CDItemIcon();

	/**
	 * Display scale captured in loadBitmap. It stays 0 until setItem has run, so every scaled
	 * coordinate and getColumnHeight depend on that call.
	 */
	protected float mDs;

	// タイトル
	protected Bitmap mBg;
	protected Bitmap mIco;
	protected String mStrComment;

	// 報酬
	protected Bitmap mFrameTopLeft;
	protected Bitmap mFrameTopCenter;
	protected Bitmap mFrameTopRight;
	protected Bitmap mFrameMiddleLeft;
	protected Bitmap mFrameMiddleCenter;
	protected Bitmap mFrameMiddleRight;
	protected Bitmap mFrameBottomLeft;
	protected Bitmap mFrameBottomCenter;
	protected Bitmap mFrameBottomRight;
	protected String mStrCount;
	protected String mStrName;
	protected MasterItem mItem;

	// 共通
	protected CmnRewardListItem.Type mType;
	protected int mRewardType;
	protected RvrInfluenceRewardListItem.Postion mPostion;
	protected int mRewardId;
	protected int mRewardCnt;

	public RvrInfluenceRewardListColumn(Context context) {
		super(context);
	}

	public RvrInfluenceRewardListColumn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RvrInfluenceRewardListColumn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * ビットマップロード
	 */
	private void loadBitmap() {
		mDs = getDisplayScale();
		// Clear the previous row's item first, so a reused column does not keep it when the new
		// row is a title or its lookup fails.
		mItem = null;

		// Nothing is loaded while mType is null; onDraw skips drawing in that case too.
		if (mType != null) {
			ImageCache cache = ImageCache.getInstance();
			// Default title background; TYPE_ALL below replaces it with a different bar.
			mBg = cache.getBitmap(R.drawable.fr_gw_scr_title01);
			switch (mType) {
				case TITLE:			// タイトル
					// An mRewardType outside 0 to 4 leaves mIco as it was.
					switch (mRewardType) {
						case TYPE_ALL:
							mIco = cache.getBitmap(R.drawable.ic_kakutoku01);
							mBg  = cache.getBitmap(R.drawable.fr_gw_scr_title03);
							break;

						case TYPE_DAILY:
							mIco = cache.getBitmap(R.drawable.ic_gw_daily01);
							break;

						case TYPE_JACKPOT:
							mIco = cache.getBitmap(R.drawable.ic_gw_final01);
							break;

						case TYPE_AREA:
						case TYPE_CAPITAL_CITY:
							mIco = cache.getBitmap(R.drawable.ic_gw_conquer02);
							break;
					}
					break;

				case REWARD:		// 個別報酬
					loadRewardImage(mRewardType, mRewardId, mRewardCnt);
					break;
			}

			// The frame pieces are loaded for title rows too, although only drawItemFrame, used by
			// reward rows, draws them.
			mFrameTopLeft			= cache.getBitmap(R.drawable.fr_gw_text_base02_1);
			mFrameTopCenter			= cache.getBitmap(R.drawable.fr_gw_text_base02_2);
			mFrameTopRight			= cache.getBitmap(R.drawable.fr_gw_text_base02_3);
			mFrameMiddleLeft		= cache.getBitmap(R.drawable.fr_gw_text_base02_4);
			mFrameMiddleCenter		= cache.getBitmap(R.drawable.fr_gw_text_base02_0);
			mFrameMiddleRight		= cache.getBitmap(R.drawable.fr_gw_text_base02_5);
			mFrameBottomLeft		= cache.getBitmap(R.drawable.fr_gw_text_base02_6);
			mFrameBottomCenter		= cache.getBitmap(R.drawable.fr_gw_text_base02_7);
			mFrameBottomRight		= cache.getBitmap(R.drawable.fr_gw_text_base02_8);
		}
	}

	/**
	 * 報酬イメージロード
	 * 
	 * @param type 報酬タイプ
	 * @param reward_id 報酬ID
	 * @param count 報酬個数
	 */
	private void loadRewardImage(int type, int reward_id, int count) {
		MasterManager masMan = MasterManager.getInstance();
		// Each of the five known types looks the reward up as a MasterItem. Any other type clears
		// the icon and sets a fixed placeholder name with no count.
		switch (type) {
			case TYPE_ALL:
			case TYPE_DAILY:
			case TYPE_JACKPOT:
			case TYPE_AREA:
			case TYPE_CAPITAL_CITY:

				MasterItem mi = masMan.getItem(reward_id);
				mItem = mi;
				// When the id has no master entry, name and count are both null, so drawName and
				// drawCount draw nothing. For a found item with count 5, the count text is a fixed
				// prefix character followed by 5.
				if (mi != null) {
					mStrName  = mi.getName();
					mStrCount = "\u00d7" + Integer.toString(count);
				} else {
					mStrName  = null;
					mStrCount = null;
				}
				break;

			default:
				mIco       = null;
				mStrName   = "\u306a\u3057";
				mStrCount  = null;
				break;
		}
		sStrBuilder.setLength(0);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onDraw(Canvas canvas) {
		MyLog.DebugLog(TAG, "RvrInfluenceRewardListColumn onDraw mType = " + mType);
		if (mType != null) {
			switch (mType) {
				case TITLE:
					drawTitle(canvas);
					break;
	
				case REWARD:
					drawReward(canvas);
					break;
			}
		}
	}

	@Override
	protected void drawTitle(Canvas canvas) {
		// Title row: the background bar is drawn first, then the icon and caption on top of it.
		drawFrame(canvas, FRAME_WIDTH, FRAME_HEIGHT);
		drawTitleIcon(canvas, TITLE_ICON_X);
		drawTitleName(canvas, TITLE_TEXT_SIZE);
	}

	@Override
	protected void drawReward(Canvas canvas) {
		// Reward row layers go back to front: frame, item icon, then name and count text in black.
		drawItemFrame(canvas);
		drawItemIcon(canvas, ITEM_ICON_X);
		drawName(canvas, ITEM_NAME_X, ITEM_TEXT_SIZE, Color.BLACK);
		drawCount(canvas, ITEM_COUNT_X, ITEM_TEXT_SIZE, Color.BLACK);
	}

	/**
	 * アイテムアイコン
	 * 
	 * @param canvas
	 */
	private void drawItemIcon(Canvas canvas, int lx) {
		// The icon is placed at lx scaled by mDs and centred vertically, always in the ImageCache
		// ON state. mItem can be null here when the master lookup found nothing.
		float ds = mDs;
		float dx = (lx * ds);
		float dy = (height * 0.5f);
		ImageCache.ITEM_TYPE type = ImageCache.ITEM_TYPE.ON;
		mCdii.draw(canvas, dx, dy, ITEM_ICON_SIZE, ITEM_ICON_SIZE, ds, mItem, type);
	}

	@Override
	protected void drawName(Canvas canvas, int lx, float txtSize, int color) {
		if (mStrName != null) {
			final float cx = (lx * mDs);
			float cy = (height * 0.5f);
			// calcWrappingTextLines breaks the name at ITEM_NAME_LINE_LEN (6). When it reports
			// more than one line, the start y moves up by half a line (26, unscaled), so a
			// two-line name stays centred on the row.
			final int calc = MyDraw.calcWrappingTextLines(mStrName, ITEM_NAME_LINE_LEN);
			if (1 < calc) {
				cy -= ITEM_NAME_H * 0.5f;
			}
			MyDraw md = getMyDraw();
			md.drawWrappingText(canvas, mStrName, 272,
					cx, cy, ITEM_NAME_H, txtSize, ITEM_NAME_LINE_LEN, color);
		}
	}

	@Override
	protected void drawCount(Canvas canvas, int rx, float txtSize, int color) {
		if (mStrCount != null) {
			// The count is drawn at x 524 scaled by mDs, on the row's vertical centre. It is
			// skipped when mStrCount is null, as for missing items and unknown types.
			final float cx = (rx * mDs);
			float cy = (height * 0.5f);
			drawText(canvas, mStrCount, 288,
					cx, cy, txtSize, color);
		}
	}

	/**
	 * アイテムフレーム
	 * 
	 * @param canvas
	 */
	private void drawItemFrame(Canvas canvas) {
		// The centre strip is 456 wide and the side pieces sit 228 to either side of the centre,
		// exactly its half-width, so they meet its edges. All sizes are scaled by mDs. Example:
		// width 720 and mDs 1.5 give ccx 360, clx 18 and crx 702.
		final float ccx = width * 0.5f;
		final float clx = ccx - (228f * mDs);
		final float crx = ccx + (228f * mDs);
		final float item_frame_center_size = (ITEM_FRAME_CENTER_SIZE * mDs);
		final float item_frame_size = (ITEM_FRAME_SIZE * mDs);
		float cy;
		// mPostion picks which caps are drawn: MIDDLE draws only the side and centre body, TOP
		// adds the top cap, BOTTOM adds the bottom cap, and ONLY adds both.
		switch (mPostion) {
			case MIDDLE:
				cy = (height * 0.5f);
				drawIcon(canvas, mFrameMiddleCenter, FLAG_CC, ccx, cy, item_frame_center_size, height);
				drawIcon(canvas, mFrameMiddleLeft,   FLAG_RC, clx, cy, item_frame_size,        height);
				drawIcon(canvas, mFrameMiddleRight,  FLAG_LC, crx, cy, item_frame_size,        height);
				break;

			case TOP:
				cy = 0f;
				drawIcon(canvas, mFrameTopCenter, FLAG_CT, ccx, cy, item_frame_center_size, item_frame_size);
				drawIcon(canvas, mFrameTopLeft,   FLAG_RT, clx, cy, item_frame_size,        item_frame_size);
				drawIcon(canvas, mFrameTopRight,  FLAG_LT, crx, cy, item_frame_size,        item_frame_size);
				// The body starts 8 scaled pixels down, the same as item_frame_size, so it begins
				// just below the top cap.
				cy = (8f * mDs);
				drawIcon(canvas, mFrameMiddleCenter, FLAG_CT, ccx, cy, item_frame_center_size, height);
				drawIcon(canvas, mFrameMiddleLeft,   FLAG_RT, clx, cy, item_frame_size,        height);
				drawIcon(canvas, mFrameMiddleRight,  FLAG_LT, crx, cy, item_frame_size,        height);
				break;

			case BOTTOM:
				cy = height;
				drawIcon(canvas, mFrameBottomCenter, FLAG_CB, ccx, cy, item_frame_center_size, item_frame_size);
				drawIcon(canvas, mFrameBottomLeft,   FLAG_RB, clx, cy, item_frame_size,        item_frame_size);
				drawIcon(canvas, mFrameBottomRight,  FLAG_LB, crx, cy, item_frame_size,        item_frame_size);
				// Mirror of TOP: the bottom cap is anchored at the row's bottom and the body ends
				// 8 scaled pixels above it.
				cy = height - (8f * mDs);
				drawIcon(canvas, mFrameMiddleCenter, FLAG_CB, ccx, cy, item_frame_center_size, height);
				drawIcon(canvas, mFrameMiddleLeft,   FLAG_RB, clx, cy, item_frame_size,        height);
				drawIcon(canvas, mFrameMiddleRight,  FLAG_LB, crx, cy, item_frame_size,        height);
				break;

			case ONLY:
				cy = 0f;
				drawIcon(canvas, mFrameTopCenter, FLAG_CT, ccx, cy, item_frame_center_size, item_frame_size);
				drawIcon(canvas, mFrameTopLeft,   FLAG_RT, clx, cy, item_frame_size,        item_frame_size);
				drawIcon(canvas, mFrameTopRight,  FLAG_LT, crx, cy, item_frame_size,        item_frame_size);
				cy = (8f * mDs);
				drawIcon(canvas, mFrameMiddleCenter, FLAG_CT, ccx, cy, item_frame_center_size, height);
				drawIcon(canvas, mFrameMiddleLeft,   FLAG_RT, clx, cy, item_frame_size,        height);
				drawIcon(canvas, mFrameMiddleRight,  FLAG_LT, crx, cy, item_frame_size,        height);
				// The bottom cap is drawn after the body, so it lies over the part of the body
				// that reaches the row's bottom edge.
				cy = height;
				drawIcon(canvas, mFrameBottomCenter, FLAG_CB, ccx, cy, item_frame_center_size, item_frame_size);
				drawIcon(canvas, mFrameBottomLeft,   FLAG_RB, clx, cy, item_frame_size,        item_frame_size);
				drawIcon(canvas, mFrameBottomRight,  FLAG_LB, crx, cy, item_frame_size,        item_frame_size);
				break;
		}
	}

	@Override
	public int getColumnHeight(CmnRewardListItem.Type type) {
		int ret;
		// Title rows are 64 and all other types 92, scaled by mDs and rounded; with mDs 1.5 that
		// gives 96 and 138.
		switch (type) {
			case TITLE:
				ret = Math.round(64f * mDs);
				break;

			default:
				ret = Math.round(92f * mDs);
				break;
		}
		return ret;
	}

	/**
	 * Centres mBg in the view at the w by h passed in; nothing is drawn when mBg is null.
	 */
	protected void drawFrame(Canvas canvas, int w, int h) {
		if (mBg != null) {
			float dx = width * 0.5f;
			float cy = height * 0.5f;
			drawIcon(canvas, mBg, 256, dx, cy, w, h);
		}
	}

	/**
	 * タイトルアイコン
	 * 
	 * @param canvas
	 */
	protected void drawTitleIcon(Canvas canvas, int lx) {
		// The icon centre is lx scaled by mDs, on the row's vertical middle. Nothing is drawn when
		// the title type set no icon.
		if (mIco != null) {
			float dx = lx * mDs;
			float dy = (0.5f * height);
			drawIcon(canvas, mIco, 256, dx, dy, TITLE_ICON_SIZE, TITLE_ICON_SIZE);
		}
	}

	/**
	 * タイトルテキスト
	 * 
	 * @param canvas
	 * @param txtSize テキストサイズ
	 */
	protected void drawTitleName(Canvas canvas, float txtSize) {
		float x = TITLE_TEXT_X * mDs;
		// The text sits one scaled pixel below centre. TYPE_ALL uses the other background bar and
		// gets white text; every other type gets black.
		float y = (height * 0.5f) + (1f * mDs);
		int color = mRewardType != TYPE_ALL ? Color.BLACK : Color.WHITE;
		drawText(canvas, mStrComment, 272, x, y, txtSize, color);
	}

	/**
	 * Copies the row data, picks the caption and clamps the count before calling loadBitmap, which
	 * reads all of these fields, so the assignments must stay ahead of that call. For
	 * TYPE_CAPITAL_CITY the caption table has no entry, so mStrComment keeps its previous value
	 * (null on a new column). Example: a count of 123456789 is stored as 99999999.
	 */
	public void setItem(RvrInfluenceRewardListItem item) {
		mType = item.getmType();
		mPostion = item.getmPostion();
		mRewardType = item.getmRewardType();
		if (mRewardType < TITLE_TBL.length) {
			mStrComment = TITLE_TBL[mRewardType];
		}
		mRewardId = item.getmRewardId();
		mRewardCnt = item.getmRewardCnt();
		if (mRewardCnt > MAX_ITEM_COUNT) mRewardCnt = MAX_ITEM_COUNT;
		loadBitmap();
	}

}
