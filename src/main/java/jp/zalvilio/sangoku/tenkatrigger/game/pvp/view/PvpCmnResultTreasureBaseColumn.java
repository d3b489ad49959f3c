/*
 * Base for result-screen columns that draw a title strip, then optional bonus bars, then one line
 * per obtained item, each made of an icon and text. Subclasses fill the two lists from getLogList
 * and getBonusList, building Item entries with addItems and turning them into GetLog lines through
 * commonSetItems and setGetItemLog, then call setColumnInfo to set the title kind and size the
 * view. Bitmaps are created in onAttachedToWindow and released in onDetachedFromWindow, which also
 * empties both lists and clears the title kind, so data has to be set again after re-attaching.
 * onDraw places bonus lines first and item lines below them on one half-row grid.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDReportTitleColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;

public class PvpCmnResultTreasureBaseColumn extends MyView {

	private static final int BONUS_IC_W = 44;
	private static final int BONUS_IC_H = 44;

	/**
	 * One row of the column: the view is COLUMN_W wide and mColumnCnt rows of COLUMN_H tall before
	 * display scaling, and each bonus or item line takes half a row.
	 */
	public static final int COLUMN_W = 600;
	public static final int COLUMN_H = 96;
	private static final int INFO_START_CY = 96;
	private static final int INFO_ICO_CX = 93;
	private static final int INFO_TXT_X = 122;

	/**
	 * Indexes into KIND_ICON_TBL and TEXT_COLOR_TBL, so every kind below KIND_NUM needs an entry
	 * in both; setGetItemLog picks one per line.
	 */
	static final int KIND_MONEY = 0;
	static final int KIND_TREASURE = 1;
	static final int KIND_KEY = 2;
	static final int KIND_CAPTIVE = 3;
	static final int KIND_PVPCOIN = 4;
	static final int KIND_PVPSTAR = 5;
	static final int KIND_PVPSTAR_LOST = 6;
	static final int KIND_PVPSTAR_NONE = 7;
	static final int KIND_REPAYFUDA = 8;
	static final int KIND_NUM = 9;

	/**
	 * Loaded into mKindIco in this order on attach, so each position must match the KIND constant
	 * named in its trailing comment.
	 */
	private static final int KIND_ICON_TBL[] = {
			R.drawable.ic_senkyo_zeni,        // KIND_MONEY
			R.drawable.ic_senkyo_casket,      // KIND_TREASURE
			R.drawable.ic_senkyo_key,         // KIND_KEY
			R.drawable.ic_senkyo_captive,     // KIND_CAPTIVE
			R.drawable.ic_battlecoin02,       // KIND_PVPCOIN
			R.drawable.ic_vstar02,            // KIND_PVPSTAR
			R.drawable.ic_vstar02_lost,       // KIND_PVPSTAR_LOST
			R.drawable.ic_vstar02_lost,       // KIND_PVPSTAR_NONE
			R.drawable.ic_senkyo_huda,        // KIND_REPAYFUDA
	};

	/**
	 * Text colour for drawInformation, one entry for each of the KIND_NUM kinds.
	 */
	private static final int TEXT_COLOR_TBL[] = {
			Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK,
			Color.BLACK, Color.BLACK, Color.BLACK,
	};

	/**
	 * Row count set by setColumnInfo; it fixes both the view height and how many background rows
	 * onDraw paints.
	 */
	private int mColumnCnt;
	private CacheBitmap mBg;
	private CDReportTitleColumn.KIND mTitleKind;
	private final CacheBitmap[] mKindIco = new CacheBitmap[KIND_NUM];
	/**
	 * Left, centre and right pieces of the bonus bar, drawn centre first and then the two ends for
	 * each bonus line.
	 */
	private final CacheBitmap[] mBonusBar = new CacheBitmap[3];
	/**
	 * Item lines drawn after the bonus lines; subclasses fill it through getLogList.
	 */
	private final ArrayList<GetLog> mTreasureList = new ArrayList<GetLog>();
	private final ArrayList<Bonus> mBonusList = new ArrayList<Bonus>();

	/**
	 * The double string ends the money, coin, key and star gain texts, and the single string ends
	 * the default treasure text; setGetItemLogExclamation replaces both, so it has to run before
	 * the logs are built.
	 */
	private String mStrExclamationSingle = "!";
	private String mStrExclamationDouble = "!!";

	private final CDReportTitleColumn mCdRtc = new CDReportTitleColumn();

	/*************************************************************************
	 * constructor
	 *************************************************************************/
	public PvpCmnResultTreasureBaseColumn(Context context) {
		super(context);
	}

	public PvpCmnResultTreasureBaseColumn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PvpCmnResultTreasureBaseColumn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/*************************************************************************
	 * setColumnInfo()
	 *************************************************************************/
	protected void setColumnInfo(CDReportTitleColumn.KIND kind, int column_cnt) {
		// Writes the scaled width and height straight into the existing layout params, so the view
		// must already have them; e.g. 3 rows at scale 1.5 gives 900 × 432.
		mTitleKind = kind;
		mColumnCnt = column_cnt;

		float ds = getDisplayScale();

		getLayoutParams().width = (int) (COLUMN_W * ds);
		getLayoutParams().height = (int) (column_cnt * COLUMN_H * ds);

		invalidate();
	}

	/*************************************************************************
	 * getLogList()
	 * getBonusList()
	 *************************************************************************/
	protected ArrayList<GetLog> getLogList() {
		// Returns the live field, so callers edit the very list onDraw reads.
		return mTreasureList;
	}
	protected ArrayList<Bonus> getBonusList() {
		return mBonusList;
	}

	/*************************************************************************
	 * getListSize()
	 *************************************************************************/
	public int getListSize() {
		// Total number of drawn lines, bonus lines plus item lines.
		return mTreasureList.size() + mBonusList.size();
	}

	/*************************************************************************
	 * onAttachedToWindow()
	 * onDetachedFromWindow()
	 * onDraw()
	 *************************************************************************/
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Created on every attach and released on detach, so these bitmaps exist only while the
		// view is attached.
		mBg = new CacheBitmap(R.drawable.senkyo_table_m01);

		// Fills mKindIco one-to-one from KIND_ICON_TBL, so there is a bitmap holder for every kind
		// below KIND_NUM.
		int len = KIND_ICON_TBL.length;
		for (int i = 0; i < len; i++) {
			int res_id = KIND_ICON_TBL[i];
			mKindIco[i] = new CacheBitmap(res_id);
		}
		mBonusBar[0] = new CacheBitmap(R.drawable.fr_13_1);
		mBonusBar[1] = new CacheBitmap(R.drawable.fr_13_2);
		mBonusBar[2] = new CacheBitmap(R.drawable.fr_13_3);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		CacheBitmap.releaseCacheBitmap(mBg);
		mBg = null;
		CacheBitmap.releaseCacheBitmap(mKindIco);
		CacheBitmap.releaseCacheBitmap(mBonusBar);
		// Lines are dropped along with the bitmaps, so a re-attached view draws no lines until the
		// lists are filled again.
		mTreasureList.clear();
		mBonusList.clear();
		mTitleKind = null;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float ds = getDisplayScale();

		// 背景画像
		if (mBg != null) {
			final int column_cnt = mColumnCnt;
			final float addy = COLUMN_H * ds;
			float dy = addy;
			Bitmap bg = CacheBitmap.getBitmap(mBg);
			// Background rows start at index 1, one row apart, so row 0 under the title gets none;
			// with mColumnCnt 1 the loop paints nothing.
			for (int i = 1; i < column_cnt; i++) {
				drawIcon(canvas, bg, 273, 0, dy, COLUMN_W, COLUMN_H);
				dy += addy;
			}
		}

		// title
		drawTitle(canvas);

		// bonus
		int start = 0;
		// Bonus lines come first; start counts the lines already used so the item lines continue
		// below them.
		if (!mBonusList.isEmpty()) {
			drawBonus(canvas, start);
			start += mBonusList.size();
		}

		if (!mTreasureList.isEmpty()) {
			// 獲得情報
			drawInformation(canvas, start);
		}
	}

	/*************************************************************************
	 * drawTitle()
	 *************************************************************************/
	private void drawTitle(Canvas canvas) {
		// Centres the title horizontally at the top edge; after detach mTitleKind is null and is
		// passed on unchanged.
		float cx = width * 0.5f;
		mCdRtc.draw(canvas, cx, 0, mTitleKind);
	}

	/*************************************************************************
	 * drawBonus()
	 *************************************************************************/
	private void drawBonus(Canvas c, int start_index) {
		float ds = getDisplayScale();

		// The first line is centred 120 units down, and each earlier line moves it by half a row
		// in integer math: start_index 3 gives 3 × 96 / 2 + 120 = 264, times the display scale.
		float cy = (start_index * COLUMN_H / 2 + 120) * ds;
		// Half a row, the same step drawInformation uses, so both kinds of line share one grid.
		float dist_y = 48 * ds;
		float ic_x = 92 * ds;
		float blx = 64 * ds;
		float brx = 536 * ds;
		float bcx = 300 * ds;
		float com_lx = 120 * ds;
		float bon_rx = 524 * ds;

		Bitmap icBarL = CacheBitmap.getBitmap(mBonusBar[0]);
		Bitmap icBarC = CacheBitmap.getBitmap(mBonusBar[1]);
		Bitmap icBarR = CacheBitmap.getBitmap(mBonusBar[2]);
		for (Bonus bonus : mBonusList) {
			// BG
			drawIcon(c, icBarC, 256, bcx, cy, 442, 34);
			drawIcon(c, icBarL, 272, blx, cy, 16, 34);
			drawIcon(c, icBarR, 288, brx, cy, 16, 34);

			// ic
			Bitmap icon = CacheBitmap.getBitmap(bonus.icon);
			drawIcon(c, icon, 256, ic_x, cy, BONUS_IC_W, BONUS_IC_H);

			// comment
			drawText(c, bonus.comment, 272, com_lx, cy, 20, PvpConsts.COLOR_PORTAL_TXT_1);

			// bonus
			drawText(c, bonus.bonus, 288, bon_rx, cy, 28, Color.GREEN);

			cy += dist_y;
		}
	}

	/*************************************************************************
	 * drawInformation()
	 *************************************************************************/
	private void drawInformation(Canvas canvas, int start_index) {
		float ds = getDisplayScale();
		float ico_cx = INFO_ICO_CX * ds;
		float txt_x = INFO_TXT_X * ds;

		float dist_y = COLUMN_H * ds * 0.5f;
		// Same start formula as drawBonus, so after two bonus lines the first item line centres at
		// 2 × 48 + 120 = 216 units.
		float cy = (start_index * COLUMN_H / 2 + 120) * ds;

		for (GetLog log : mTreasureList) {
			int kind = log.getKind();
			String str = log.getStr();
			// kind must lie between 0 and KIND_NUM - 1 because it indexes both mKindIco and
			// TEXT_COLOR_TBL; when the bitmap comes back null, the line is drawn as text only.
			Bitmap ico = CacheBitmap.getBitmap(mKindIco[kind]);
			if (ico != null) {
				drawIcon(canvas, ico, 256, ico_cx, cy, 42, 42);
			}

			int color = TEXT_COLOR_TBL[kind];
			drawText(canvas, str, 272, txt_x, cy, 24, color);

			cy += dist_y;
		}
	}

	/*************************************************************************
	 * GetLog
	 * Item
	 * Bonus
	 *************************************************************************/
	protected static class GetLog {
		/**
		 * One drawn line: its finished text and the KIND constant that chooses its icon and
		 * colour.
		 */
		private String str;
		private int kind;

		public String getStr() {
			return str;
		}

		public void setStr(String str) {
			this.str = str;
		}

		public int getKind() {
			return kind;
		}

		public void setKind(int kind) {
			this.kind = kind;
		}
	}

	protected static class Item {
		/**
		 * An item id with its summed count, merged by addItems before formatting.
		 */
		int id;
		int count;

		Item(int id, int count) {
			this.id = id;
			this.count = count;
		}
	}

	protected static class Bonus {
		/**
		 * A bonus line: comment on the left, bonus value on the right, and an icon bitmap created
		 * from icon_id as soon as the Bonus is built.
		 */
		String comment;
		int icon_id;
		String bonus;
		CacheBitmap icon;

		public Bonus(int icon_id, String comment, String bonus) {
			this.icon_id = icon_id;
			this.comment = comment;
			this.bonus = bonus;

			icon = new CacheBitmap(icon_id);
		}
	}

	/**
	 * Linear search by id, so a repeated id adds to the existing entry: adding 5 and then -2 for
	 * one id leaves a single Item of 3, and list order follows first appearance.
	 */
	protected void addItems(ArrayList<Item> items, int id, int count) {
		for (Item i : items) {
			if (i.id == id) {
				i.count += count;
				return;
			}
		}

		Item new_item = new Item(id, count);
		items.add(new_item);
	}

	/**
	 * Appends instead of replacing, so callers clear the list first; it adds one GetLog per Item,
	 * in list order.
	 */
	protected void commonSetItems(ArrayList<GetLog> gets, ArrayList<Item> items) {
		for (Item item : items) {
			GetLog log = new GetLog();
			setGetItemLog(log, item.id, item.count);
			gets.add(log);
		}
	}

	protected void setGetItemLog(GetLog log, int item_id, int item_count) {
		// An id with no master entry still gets a line, using an empty name.
		MasterItem mi = MasterManager.getInstance().getItem(item_id);
		String item_name;
		if (mi != null) {
			item_name = mi.getName();
		} else {
			item_name = "";
		}

		int kind;
		StringBuilder sb = new StringBuilder();

		// Every branch sets both the text and the kind; for the star, the kind depends on the sign
		// of the count.
		switch (item_id) {
			case Consts.ITEM_ID_MONEY: // money
				sb.append(item_name);
				sb.append(item_count);
				sb.append("枚獲得" + mStrExclamationDouble);
				kind = KIND_MONEY;
				break;

			case Consts.ITEM_ID_PVP_COIN: // battle coin
				sb.append(item_name);
				sb.append(item_count);
				sb.append("枚獲得" + mStrExclamationDouble);
				kind = KIND_PVPCOIN;
				break;

			case 3:   // gold key
			case Consts.ITEM_ID_PVP_STAR: { // v star
				sb.append(item_name);
				// Only the key line gets the particle を; the star name is followed directly by the
				// count.
				if (item_id != Consts.ITEM_ID_PVP_STAR) {
					sb.append("を");
				}

				// Zero gives 獲得なし, and a negative count shows its absolute value with 個失った...,
				// e.g. -2 becomes 2個失った....
				if (item_count == 0) {
					sb.append("獲得なし");
				} else if (item_count < 0) {
					sb.append(-item_count);
					sb.append("個失った...");
				} else {
					sb.append(item_count);
					sb.append("個獲得" + mStrExclamationDouble);
				}

				switch (item_id) {
					case Consts.ITEM_ID_PVP_STAR:
						if (item_count > 0) {
							kind = KIND_PVPSTAR;
						} else if (item_count == 0) {
							kind = KIND_PVPSTAR_NONE;
						} else {
							kind = KIND_PVPSTAR_LOST;
						}
						break;
					default:
						kind = KIND_KEY;
						break;
				}
			}
			break;

			// The repayment fuda line wraps the name in 【】 and adds no exclamation, e.g. 【name】3枚.
			case 10: // repayment fuda
				sb.append("【");
				sb.append(item_name);
				sb.append("】");
				sb.append(item_count);
				sb.append("枚");
				kind = KIND_REPAYFUDA;
				break;

			// Any other id counts as a treasure; its literal ! stays even when the single
			// exclamation is set to empty.
			default:
				sb.append(item_name);
				sb.append("を");
				sb.append(item_count);
				sb.append("個獲得!" + mStrExclamationSingle);
				kind = KIND_TREASURE;
				break;
		}

		log.setStr(sb.toString());
		log.setKind(kind);
	}

	/**
	 * Affects only logs built after the call, since setGetItemLog bakes the text into each line.
	 */
	protected void setGetItemLogExclamation(String strSingle, String strDouble) {
		mStrExclamationSingle = strSingle;
		mStrExclamationDouble = strDouble;
	}
}
