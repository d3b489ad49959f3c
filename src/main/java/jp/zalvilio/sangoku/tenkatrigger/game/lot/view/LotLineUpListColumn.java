/*
 * Renders one lineup entry as a row: a background, an icon, a name, and check icons in three fixed
 * columns for the single, plural and decision flags. setLotLineup is the entry point. It stores
 * the entry, lets loadImage resolve bitmaps and strings from the master data, copies the three
 * flags, then requests a redraw. onDraw goes through drawData, which runs four protected steps
 * from back to front so subclasses can replace single steps. drawIcon calls mLotLineup.getKind(),
 * so setLotLineup must be called before the row is drawn.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.lot.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDItemIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LotLineUp;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLot;

public class LotLineUpListColumn extends MyView {
	static final String TAG = LotLineUpListColumn.class.getSimpleName();

	public static final int BASE_W = 640;
	public static final int BASE_H = 88;
	public static final int BASE_H_MARGIN = 8;

	protected static final int BG_W = 624;
	protected static final int BG_H = 88;

	/**
	 * The bitmaps are fetched from ImageCache by these resource ids in loadImage.
	 */
	private static final int R_ID_BASE = R.drawable.fr_kuji_lineup01;
	private static final int R_ID_CHECK = R.drawable.ic_hit_01_a;
	private static final int R_ID_CHECK_RARE = R.drawable.ic_hit_01_b;
	/**
	 * 特殊チェックアイコンを出すキャラのレアリティ tbl.
	 */
	private static final int[] CHECK_ICON_CHARA_RARITY_TBL = { 6, 7 };

	protected static final int TITLE_LEFT_X = 70;
	protected static final int ITEM_ICON_X = 64;
	protected static final int ITEM_ICON_SIZE = 60;
	protected static final int CHARA_ICON_SIZE = 64;
	protected static final int ITEM_NAME_X = 104;
	protected static final int ENABLE_SINGLE_X = 444;
	protected static final int ENABLE_PLURAL_X = 520;
	protected static final int ENABLE_DECISION_X = 596;

	protected static final int STR_SIZE = 24;

	protected Bitmap mBg;

	protected Bitmap mIco;

	protected Bitmap mCheckIco;

	protected String mStrName;

	protected String mStrCount;

	protected final CDItemIcon mCdii = new CDItemIcon();

	private LotLineUp mLotLineup;
	protected MasterItem mItem;

	protected boolean mIsSingle;
	protected boolean mIsPlural;
	protected boolean mIsDecision;

	public LotLineUpListColumn(Context context) {
		super(context);
	}

	public LotLineUpListColumn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LotLineUpListColumn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Releases cached bitmaps, strings and the entry. After detaching, setLotLineup must be called
	 * again before the row can be drawn.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mStrName = null;
		mStrCount = null;
		mLotLineup = null;
		mItem = null;

		mIco = null;
		mBg = null;
		mCheckIco = null;
	}

	@Override
	public void onDraw(Canvas canvas) {
		drawData(canvas);
	}

	/**
	 * The order matters because each step paints over the previous one: background, then icon,
	 * then name, then check marks.
	 */
	protected void drawData(Canvas canvas) {
		drawBg(canvas);
		drawIcon(canvas);
		drawName(canvas);
		drawEnable(canvas);
	}

	protected void drawBg(Canvas canvas) {
		if (mBg != null) {
			MyDraw md = mCdii.getMyDraw();
			// The background is centered in the row at a base size of BG_W by BG_H, scaled by
			// MyDraw.
			float dx = width * 0.5f;
			float dy = height * 0.5f;
			md.drawIcon(canvas, mBg, 256, dx, dy, BG_W, BG_H);
		}
	}

	protected void drawIcon(Canvas canvas) {
		MyDraw md = mCdii.getMyDraw();
		float ds = getDisplayScale();

		float dx = ITEM_ICON_X * ds;
		float dy = height * 0.5f;

		// Kind 2 is drawn through CDItemIcon from mItem. Every other kind, character entries
		// included, uses the preloaded mIco bitmap, and nothing is drawn if that bitmap is null.
		int kind = mLotLineup.getKind();
		switch (kind) {
		case 2:
			// アイテム.
			if (mItem != null) {
				mCdii.draw(canvas, dx, dy, ITEM_ICON_SIZE, ITEM_ICON_SIZE, ds, mItem, ImageCache.ITEM_TYPE.ON);
			}
			break;
		default:
			// キャラ.
			if (mIco != null) {
				md.drawIcon(canvas, mIco, 256, dx, dy, CHARA_ICON_SIZE);
			}
			break;
		}
	}

	protected void drawName(Canvas canvas) {
		float ds = getDisplayScale();

		float dx = ITEM_NAME_X * ds;
		float dy = height * 0.5f;
		// mStrName is "" when the master lookup failed. loadImage does not update it for kinds
		// other than 1 and 2.
		drawText(canvas, mStrName, 272, dx, dy, STR_SIZE, Color.BLACK);
	}

	protected void drawEnable(Canvas canvas) {
		float ds = getDisplayScale();
		float dy = height * 0.5f;
		MyDraw md = mCdii.getMyDraw();
		// The three flags are independent, so zero to three marks appear. Their base x positions
		// are 444, 520 and 596; with ds 1.5 these become 666, 780 and 894.
		if (mCheckIco != null) {
			if (mIsSingle) {
				float dx = ENABLE_SINGLE_X * ds;
				md.drawIcon(canvas, mCheckIco, 256, dx, dy, CHARA_ICON_SIZE);
			}
			if (mIsPlural) {
				float dx = ENABLE_PLURAL_X * ds;
				md.drawIcon(canvas, mCheckIco, 256, dx, dy, CHARA_ICON_SIZE);
			}
			if (mIsDecision) {
				float dx = ENABLE_DECISION_X * ds;
				md.drawIcon(canvas, mCheckIco, 256, dx, dy, CHARA_ICON_SIZE);
			}
		}
	}

	protected void loadImage(LotLineUp ll) {
		ImageCache cache = ImageCache.getInstance();
		MasterManager masMan = MasterManager.getInstance();
		int id = ll.getId();
		int kind = ll.getKind();
		int count = ll.getCount();
		int count_max = ll.getCountMax();
		// Kind 1 loads a character name and icon, and kind 2 loads a master item. Any other kind
		// gets only the background and the check icon below.
		switch (kind) {
		case 1:
			MasterCharacter mc = masMan.getCharacter(id);
			if (mc != null) {
				mStrName = mc.getName();
				mStrCount = "×" + count;
			} else {
				mStrName = "";
				mStrCount = "";
			}

			Context context = getContext();
			// The character icon is requested by id even when the master character is missing.
			mIco = cache.getCharaBmp(context, ImageCache.KIND_CHARA_ICON, id, true);
			break;
		case 2:
			MasterItem mi = masMan.getItem(id);
			if (mi != null) {
				mItem = mi;
				mStrName = mi.getName();
				// When count_max is positive, the count becomes a range. For example, count 3 with
				// count_max 5 gives "×3～5", while count_max 0 gives "×3".
				mStrCount = "×" + count;
				if (count_max > 0) {
					// 数が範囲のケースがある.
					mStrCount += "～" + count_max;
				}
			} else {
				mItem = null;
				mStrName = "";
				mStrCount = "";
			}
			break;
		default:
			break;
		}
		mBg = cache.getBitmap(R_ID_BASE);
		// Picks between the two check bitmaps using the rule in isRareCheckIcon.
		mCheckIco = isRareCheckIcon(ll) ? cache.getBitmap(R_ID_CHECK_RARE) : cache.getBitmap(R_ID_CHECK);
	}

	/**
	 * 特殊チェックアイコンを提示するか？.<br>
	 * 現在提示する条件.<br>
	 * 1) type1：キャラ.(type2はアイテムの為、対象外）<br>
	 * 2) プレミアムビルではない<br>
	 * 3) レアリティがCHECK_ICON_CHARA_RARITY_TBLに含まれる.
	 * @param ll
	 */
	private boolean isRareCheckIcon(LotLineUp ll) {
		boolean result = false;
		if (ll.getKind() == 1) {
			int lot_id = ll.getId();
			MasterManager masMan = MasterManager.getInstance();
			MasterLot lot = masMan.getLot(lot_id);

			// A missing lot is treated the same as a non-premium one, so the rarity alone decides.
			if (lot == null || !lot.isLotPremiumBill()) {
				int rarity = ll.getRarity();
				result = isFind(CHECK_ICON_CHARA_RARITY_TBL, rarity);
			}
		}

		return result;
	}

	/**
	 * A linear scan that returns on the first match. An empty table returns false. With the rarity
	 * table {6, 7}, a rarity of 7 returns true and 5 returns false.
	 */
	private boolean isFind(int[] tbl, int terget) {
		int temp_terget;
		int size = tbl.length;
		for (int i = 0; i < size; i++) {
			temp_terget = tbl[i];
			if (temp_terget == terget) {
				return true;
			}
		}
		return false;
	}

	/**
	 * loadImage runs before the flags are copied, and invalidate runs last, so the next draw sees
	 * the complete state.
	 */
	public void setLotLineup(LotLineUp ll) {
		this.mLotLineup = ll;
		loadImage(ll);
		mIsDecision = mLotLineup.isDecision();
		mIsSingle = mLotLineup.isSingle();
		mIsPlural = mLotLineup.isPlural();
		invalidate();
	}

	/**
	 * Returns the last entry set, or null before setLotLineup is called or after the view is
	 * detached.
	 */
	public LotLineUp getLotLineup() {
		return mLotLineup;
	}
}
