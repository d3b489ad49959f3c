/*
 * Builds and shows the loot panel of a battle report. The public setters first fill getList with
 * GetLog lines, each holding a message, an icon kind and a flag for a full stock. setTreasure,
 * setTreasureLive, setTreasureReward and setReward then size the view and render the title, bonus
 * bars, table rows and those lines into one offscreen bitmap, mBg, before invalidating. onDraw
 * scales mBg into the view and draws the bonus rate texts on top, walking the bonuses in the same
 * order as the bitmap pass so each rate lands on its bar. The setters only append to getList and
 * clearList is its only reset; detaching drops the bitmap and the icon references.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.report.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDReportTitleColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.report.ReportResultFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyTaskView;
import jp.zalvilio.sangoku.tenkatrigger.model.common.Item;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpBeatEnemyLog;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserGetItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class ResultTreasure extends MyTaskView {
	public static final String TAG = ResultTreasure.class.getSimpleName();

	/**
	 * Layout units in bitmap pixels: the bitmap is always BASE_W wide, and each title, bonus or
	 * table row is 96 high and holds two 48-pixel lines.
	 */
	public static final float BASE_W = 600;
	public static final float COLUMN_H = 96;
	public static final float TITLE_H = 96;
	public static final float BONUS_H = 96;

	/**
	 * Multiplier per clear rank, indexed by info.clear_rank; only ranks 3 and 4 exceed 1.0, so
	 * only they count as a bonus in isValidBonus.
	 */
	private static final float[] BONUS_RATIO = new float[] {
			1.0f, 1.0f, 1.0f, 1.1f, 1.2f
	};

	/**
	 * Indexes into mBonuses, which is also the order in which bonus bars and rate texts are drawn.
	 */
	private static final int BONUS_RANK = 0;
	private static final int BONUS_COIN = 1;
	private static final int BONUS_SEARCH = 2;
	private static final int BONUS_FIELD_LUCK = 3;
	private static final int BONUS_LUCK = 4;
	private static final int BONUS_CNT = 5;

	/** ボーナスメッセージ文字色 */
	private static final int MSG_BONUS_COLOR = 0xffd7be82;
	/** ボーナス倍率表示色 */
	private static final int COLOR_BONUS_RATE = Color.rgb(0x00, 0xff, 0x1e);

	/**
	 * Icon kinds of a GetLog, used as indexes into ICON_RES_ID_TBL, TEXT_COLOR_TBL and mIconCache,
	 * all of length KIND_NUM.
	 */
	private static final int KIND_MONEY = 0;
	private static final int KIND_TREASURE = 1;
	private static final int KIND_KEY = 2;
	private static final int KIND_CAPTIVE = 3;
	private static final int KIND_PRESENT = 4;
	private static final int KIND_RVRFLAG = 5;
	private static final int KIND_NUM = 6;

	private static final int[] TEXT_COLOR_TBL = new int[] {
		0xff000000, 0xff000000, 0xff000000, 0xff000000, 0xff000000, 0xff000000,
	};

	private static final int[] ICON_RES_ID_TBL = new int[] {
		R.drawable.ic_senkyo_zeni,
		R.drawable.ic_senkyo_casket,
		R.drawable.ic_senkyo_key,
		R.drawable.ic_senkyo_captive,
		R.drawable.ic_senkyo_gift,
		R.drawable.ic_gw_gunki01,
	};

	/**
	 * Bar captions indexed by bonus kind; the loops stop at BONUS_CNT, so only the first five
	 * entries are read.
	 */
	private static final String[] MSG_BONUS_TBL = new String[] {
			"評価ボーナス（銭）",
			"銭獲得UPボーナス",
			"発見率UPボーナス",
			"戦場福ボーナス",
			"招福ボーナス",
			"",
	};

	private final CDReportTitleColumn mCdRtc = new CDReportTitleColumn();
	private Bitmap mBg;
	/**
	 * Per-kind icon lookups, filled lazily by getItemIcon and emptied on detach.
	 */
	private final Bitmap[] mIconCache = new Bitmap[ICON_RES_ID_TBL.length];
	/**
	 * Shared scratch buffer for onDraw and the log builders; each user resets its length first and
	 * takes the text with toString before the next use.
	 */
	private final StringBuilder mStringBuilder = new StringBuilder();
	private final ArrayList<GetLog> getList = new ArrayList<GetLog>();

	/**
	 * Table rows below the title and bonus area; together with mBonusColumnCnt it gives the panel
	 * height in onDraw.
	 */
	private int mColumnCnt;
	private int mBonusColumnCnt;
	private int mRank;
	private boolean mIsBonus;
	/**
	 * Values by bonus kind: multipliers such as 1.5 for rank, coin and search, and whole counts
	 * for the two luck kinds.
	 */
	private final float[] mBonuses = new float[BONUS_CNT];

	public ResultTreasure(Context context) {
		super(context);
	}

	public ResultTreasure(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResultTreasure(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void taskInit() {
	}

	@Override
	protected void taskUpdateProc() {
	}

	@Override
	protected void taskDrawProc() {
	}

	@Override
	public void run() {
	}

	@Override
	public void skip() {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Cached icons come from ImageCache and are only dereferenced here, while mBg, which this
		// view created, is recycled.
		for (int i = 0; i < mIconCache.length; ++i) {
			mIconCache[i] = null;
		}
		mStringBuilder.setLength(0);
		if (mBg != null) {
			Utility.recycleBitmap(mBg);
			mBg = null;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		MyLog.DebugLog(TAG, "Treasure onDraw");

		if (mBg != null) {
			// The extra COLUMN_H covers the title, which has the same 96 pixels as TITLE_H; for
			// example, 2 table rows and 1 bonus row give 4 × 96 = 384.
			final float target_h = (mColumnCnt + mBonusColumnCnt + 1) * COLUMN_H;
			float cx = this.width * 0.5f;
			drawIcon(canvas, mBg, 257,
					cx, 0, BASE_W, target_h);
		}

		if (mIsBonus) {
			// Rate texts are drawn in screen space, so bitmap coordinates are multiplied by the
			// display scale; cy repeats the bar formula of createExtentionPart, so the nth valid
			// bonus text lines up with the nth bar.
			final float ds = ScreenManager.getInstance().getDisplayScale();
			final float dx = (BASE_W - 80) * ds;
			int cnt = 0;
			final float size = 28 * ds;
			final StringBuilder sb = mStringBuilder;
			final int len = mBonuses.length;
			for (int kind=0; kind < len; ++kind) {
				if (!isValidBonus(kind)) {
					continue;
				}

				sb.setLength(0);
				final float ratio = mBonuses[kind];
				// Luck kinds show an integer count, so 3 becomes 福+3; the others show the float
				// multiplier, so 1.5 becomes 1.5倍.
				switch (kind) {
				case BONUS_FIELD_LUCK:
					sb.append("福+").append((int)ratio);
					break;
				case BONUS_LUCK:
					sb.append("報酬数+").append((int)ratio);
					break;
				default:
					sb.append(ratio).append("倍");
					break;
				}
				float cy = (TITLE_H + 24 + (48 * cnt)) * ds;
				drawText(canvas, sb.toString(),
						32, dx, cy, size, COLOR_BONUS_RATE);
				++cnt;
			}
		} // end if mIsBonus
	}

	/**
	 * Live-battle variant: entries are merged with kind 0 and are never flagged as a full stock. A
	 * null list leaves the view unchanged.
	 */
	public void setTreasureLive(ReportResultFragment.ResultInfo info,
			ArrayList<TmpUserGetItem> items) {
		if (items != null) {
			setGetLiveItems(items);
			setTreasureCmn(info);
		}
	}

	/**
	 * Merges the items, flags any that would overfill the user's stock, then renders with the
	 * bonuses from info.
	 */
	public void setTreasure(ReportResultFragment.ResultInfo info, ArrayList<Item> items) {
		// 結果情報設定
		if (items != null) {
			setRewardItems(items, true);
			setTreasureCmn(info);
		}
	}

	/**
	 * Only items get the full-stock check; rewards do not. Both append to the same getList. Empty
	 * lists are skipped, but the panel is still rendered unless both are null.
	 */
	public void setTreasureReward(ReportResultFragment.ResultInfo info,
			ArrayList<Item> items, ArrayList<Item> rewards) {
		// 結果情報設定
		if (items == null && rewards == null) {
			return;
		}

		if (items != null && !items.isEmpty()) {
			setRewardItems(items, true);
		}

		if (rewards != null && !rewards.isEmpty()) {
			setRewardItems(rewards, false);
		}

		setTreasureCmn(info);
	}

	/**
	 * Shared rendering for the three setTreasure variants, built from everything currently in
	 * getList; a null info leaves the bonus area out.
	 */
	private void setTreasureCmn(ReportResultFragment.ResultInfo info) {
		long t1 = System.currentTimeMillis();
		final int lineCnt = this.getListSize();
		{
			int overCnt = 0;
			for (GetLog log : getList) {
				if (log.is_over) {
					++overCnt;
				}
			}
			// A full-stock entry takes a second line, and two lines fit in one row: 3 entries with
			// 1 full give 4 lines and 2 rows.
			mColumnCnt = (int)Math.ceil((lineCnt + overCnt) * 0.5f);
			mIsBonus = false;
		}

		int bonus_cnt = 0;
		if (info != null) {
			mRank = info.clear_rank;
			// clear_rank must lie in 0..4 to index BONUS_RATIO. The other values are written only
			// when nonzero, so a zero keeps whatever an earlier call stored. Coin and search
			// arrive as percentages, so 150 becomes 1.5.
			mBonuses[BONUS_RANK] = BONUS_RATIO[info.clear_rank];
			if (info.bonus_coin != 0) {
				mBonuses[BONUS_COIN] = info.bonus_coin / 100.0f;
			}
			if (info.bonus_search != 0) {
				mBonuses[BONUS_SEARCH] = info.bonus_search / 100.0f;
			}
			if (info.bonus_luck != 0) {
				mBonuses[BONUS_FIELD_LUCK] = info.bonus_luck;
			}
			if (info.luck_reward_cnt != 0) {
				mBonuses[BONUS_LUCK] = info.luck_reward_cnt;
			}

			for (int kind=0; kind < BONUS_CNT; ++kind) {
				if (isValidBonus(kind)) {
					mIsBonus = true;
					++bonus_cnt;
				}
			}
		}

		final int h;
		float ref_y = TITLE_H;
		mBonusColumnCnt = 0;
		if (mIsBonus) {
			// ボーナス項目があるときはボーナス列を追加
			final int cnt = (int) Math.ceil(bonus_cnt * 0.5f);
			h = Math.round(TITLE_H + (BONUS_H * cnt) + (COLUMN_H * mColumnCnt));
			ref_y += BONUS_H * cnt;
			mBonusColumnCnt = cnt;
		} else {
			h = Math.round(TITLE_H + (COLUMN_H * mColumnCnt));
		}
		// キャンバスを準備
		LayoutUtil.setLayoutParams(this, (int) BASE_W, h, 0, 0, 0, 0, null);

		final Canvas canvas = createCanvas((int)BASE_W, h);
		if (canvas != null) {
			this.drawClear(canvas);
			// 描画
			{
				// タイトル描画
				drawTitle(canvas, CDReportTitleColumn.KIND.GET_STATUS);
				// 基本情報部分
				createBasicPart(canvas, BASE_W, ref_y, mColumnCnt);
				// 拡張情報部分
				if (mIsBonus) {
					createExtentionPart(canvas, BASE_W, info, mBonusColumnCnt);
				}
			}
			MyLog.DebugLog(TAG, "Treasure setResultInfo time["
					+ (System.currentTimeMillis() - t1) + "ms]");

			// 再描画指示
			invalidate();
		}
	}

	/**
	 * Luck kinds count when nonzero; multiplier kinds count only above 1.0, so a rank ratio of 1.0
	 * or a coin or search value of 100 shows no bar. Kinds past the array are invalid.
	 */
	private final boolean isValidBonus(int kind) {
		boolean isValid = false;
		if (kind < mBonuses.length) {
			final float rate = mBonuses[kind];
			switch (kind) {
			case BONUS_FIELD_LUCK:
			case BONUS_LUCK:
				isValid = ( rate != 0);
				break;
			default:
				isValid = ( rate > 1.0f);
				break;
			}
		}
		return isValid;
	}

	/**
	 * Reward-only panel with the CLEAR_REWARD title, no full-stock check and no bonus area; its
	 * row count ignores full-stock lines.
	 */
	public void setReward(ArrayList<Item> items) {
		// 結果情報設定
		if (items != null) {
			setRewardItems(items, false);

			final int lineCnt = this.getListSize();
			mColumnCnt = (int)Math.ceil(lineCnt * 0.5f);
			mIsBonus = false;
			mBonusColumnCnt = 0;

			// キャンバスを準備
			final int h = Math.round((TITLE_H + (COLUMN_H * mColumnCnt)));
			LayoutUtil.setLayoutParams(this, (int) BASE_W, h, 0, 0, 0, 0, null);

			final Canvas canvas = createCanvas((int)BASE_W, h);
			if (canvas != null) {
				this.drawClear(canvas);
				{
					// タイトル描画
					drawTitle(canvas, CDReportTitleColumn.KIND.CLEAR_REWARD);
					// 基本情報部分
					createBasicPart(canvas, BASE_W, TITLE_H, mColumnCnt);
				}

				// 再描画指示
				invalidate();
			}
		}
	}

	/**
	 * Replaces mBg with a new ARGB bitmap that the following drawing goes into; when either size
	 * is not positive it returns null and leaves mBg as it was.
	 */
	private Canvas createCanvas(int w, int h) {
		Canvas canvas = null;
		if (w > 0 && h > 0) {
			mBg = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(mBg);
		}
		return canvas;
	}

	private void drawTitle(Canvas canvas, CDReportTitleColumn.KIND kind) {
		mCdRtc.draw(canvas, BASE_W * 0.5f, 0, kind, false);
	}

	/**
	 * Tiles bonus background rows from TITLE_H, then draws one bar per valid bonus in kind order.
	 */
	private void createExtentionPart(Canvas canvas, float width, ReportResultFragment.ResultInfo info, int bonus_column_cnt) {
		final float cx = width * 0.5f;
		final ImageCache cache = ImageCache.getInstance();
		{
			Bitmap bg = cache.getBitmap(R.drawable.senkyo_table_m01);
			for (int i = 0; i < bonus_column_cnt; ++i) {
				final float dy = TITLE_H + (i * BONUS_H);
				drawIcon(canvas, bg, 1281,
						cx, dy, BASE_W, BONUS_H);
			}
		}

		final Bitmap left = cache.getBitmap(R.drawable.fr_13_1);
		final Bitmap center = cache.getBitmap(R.drawable.fr_13_2);
		final Bitmap right = cache.getBitmap(R.drawable.fr_13_3);
		int cnt = 0;
		{
			final int len = mBonuses.length;
			for (int kind = 0; kind < len; ++kind) {
				if (!isValidBonus(kind)) {
					continue;
				}

				final Bitmap icon = getBonusIcon(kind);
				final String msg = MSG_BONUS_TBL[kind];
				// Bars start 24 below the title in 48-pixel steps; cnt advances even when a
				// missing icon skips the bar, which keeps the slots aligned with onDraw's rate
				// texts.
				final int dy = Math.round(TITLE_H + 24 + (48 * cnt));
				if (icon != null && msg != null) {
					drawBonus(canvas, dy, msg, MSG_BONUS_COLOR, icon, left, center, right);
				}
				++cnt;
			}
		}
	}

	/**
	 * The bar is a 16-wide left cap at x 64, a middle piece from x 80 stretched over BASE_W - 156,
	 * and a 16-wide right cap at BASE_W - 80, with the icon and caption drawn on top, all in
	 * bitmap pixels.
	 */
	private void drawBonus(Canvas canvas, int cy, String title,
			int title_col, Bitmap icon, Bitmap barL, Bitmap barC, Bitmap barR) {

		float dx = 80;
		drawIcon(canvas, barC, 1296, dx, cy, BASE_W - 156, 34);
		dx = 64;
		drawIcon(canvas, barL, 1296, dx, cy, 16, 34);
		dx = BASE_W - 80;
		drawIcon(canvas, barR, 1296, dx, cy, 16, 34);
		if (icon != null) {
			dx = 70;
			drawIcon(canvas, icon, 1296, dx, cy, 44, 44);
		}
		dx = 122;
		drawText(canvas, title,
				16, dx, cy, 22, title_col);
	}

	private final Bitmap getBonusIcon(int type) {
		Bitmap icon = null;
		final ImageCache cache = ImageCache.getInstance();
		switch (type) {
		case BONUS_RANK:
			icon = getRankIcon(mRank);
			break;
		case BONUS_COIN:
			icon = cache.getBitmap(R.drawable.ic_bonus_zeni_up01);
			break;
		case BONUS_SEARCH:
			icon = cache.getBitmap(R.drawable.ic_bonus_discovery_up01);
			break;
		case BONUS_FIELD_LUCK:
		case BONUS_LUCK:
			icon = cache.getBitmap(R.drawable.ic_bonus_luck01);
			break;
		}
		return icon;
	}

	/**
	 * Only ranks 3 and 4 have an icon, matching the only BONUS_RATIO entries above 1.0; any other
	 * rank returns null, and the bar is skipped.
	 */
	private final Bitmap getRankIcon(int rank) {
		Bitmap icon = null;
		switch (rank) {
		case 3:
			icon = ImageCache.getInstance().getBitmap(R.drawable.ic_bonus_record_a);
			break;
		case 4:
			icon = ImageCache.getInstance().getBitmap(R.drawable.ic_bonus_record_s);
			break;
		}
		return icon;
	}

	/**
	 * Tiles columnCnt table rows from reference_y, then writes each entry starting 24 lower in
	 * 48-pixel steps; a full-stock entry adds a red line beneath it, which is why setTreasureCmn
	 * counts such entries twice.
	 */
	private void createBasicPart(Canvas canvas, float width, float reference_y, int columnCnt) {
		final float cx = width * 0.5f;

		final ImageCache cache = ImageCache.getInstance();
		Bitmap bg = null;
		bg = cache.getBitmap(R.drawable.senkyo_table_m01);
		for (int i = 0; i < columnCnt; ++i) {
			final float dy = reference_y + (COLUMN_H * i);
			drawIcon(canvas, bg, 1281,
					cx, dy, BASE_W, COLUMN_H);
		}

		final float start_y = reference_y + 24;
		float dy = start_y;
		for (GetLog log : getList) {
			final Bitmap bmp = getItemIcon(log.kind, mIconCache);
			drawIcon(canvas, bmp, 1280, 93, dy, 42);
			drawText(canvas, log.str,
					16, 122, dy, 24, TEXT_COLOR_TBL[log.kind], 0xff);
			dy += 48;

			if (log.is_over) {
				drawText(canvas, "(所持数最大)",
						16, 122, dy, 24, 0xffff0000);
				dy += 48;
			}
		}
	}

	/**
	 * kind must lie within 0..KIND_NUM-1; the first lookup for each kind asks ImageCache and
	 * stores the result in the given array.
	 */
	private Bitmap getItemIcon(int kind, Bitmap[] icon) {
		Bitmap bmp = icon[kind];
		if (bmp == null) {
			final ImageCache cache = ImageCache.getInstance();
			bmp = cache.getBitmap(ICON_RES_ID_TBL[kind]);
			icon[kind] = bmp;
		}
		return bmp;
	}

	/**
	 * Adds count to an entry with the same id and kind for which isItem() holds, otherwise appends
	 * a new Item; two entries with id 5, kind 0 and counts 30 and 20 become one entry of 50 when
	 * isItem() is true.
	 */
	private void addItems(ArrayList<Item> items, int id, int count, int kind) {
		for (Item i : items) {
			if (i.getId() == id && i.getKind() == kind && i.isItem()) {
				i.count += count;
				return;
			}
		}

		items.add(new Item(id, count, kind));
	}

	/**
	 * Builds a fresh list of new Item objects, so merging never touches the caller's list; a null
	 * source gives an empty list.
	 */
	private ArrayList<Item> convUserBattleRewardToItems(ArrayList<Item> src_items) {

		final ArrayList<Item> items = new ArrayList<Item>();
		if (src_items != null) {
			for (Item it : src_items) {
				addItems(items, it.getId(), it.getCount(), it.getKind());
			}
		}

		return items;
	}

	/**
	 * Same merging for live items, all tagged kind 0, so they take the plain-item text path in
	 * setGetItemLog.
	 */
	private ArrayList<Item> convTmpUserGetItemToItems(ArrayList<TmpUserGetItem> src_items) {

		final ArrayList<Item> items = new ArrayList<Item>();
		if (src_items != null) {
			for (TmpUserGetItem it : src_items) {
				addItems(items, it.getItem_id(), it.getItem_count(), 0);
			}
		}

		return items;
	}

	private void commonSetItems(ArrayList<Item> items, boolean isDispOver) {
		final UserManager userman = UserManager.getInstance();
		for (Item item : items) {
			GetLog log = new GetLog();
			this.setGetItemLog(log, item);

			// The full-stock check asks UserManager whether adding this count would pass the
			// user's limit, and only when isDispOver is set.
			log.setIsOver((isDispOver) ? userman.isOverUserItem(
					item.getId(), item.getCount()) : false);

			getList.add(log);
		}
	}

	private void setRewardItems(ArrayList<Item> src_items, boolean isDispOver) {
		final ArrayList<Item> items = convUserBattleRewardToItems(src_items);
		commonSetItems(items, isDispOver);
	}

	private void setGetLiveItems(ArrayList<TmpUserGetItem> src_items) {
		final ArrayList<Item> items = convTmpUserGetItemToItems(src_items);
		commonSetItems(items, false);
	}

	public int getListSize() {
		return getList.size();
	}

	public void clearList() {
		getList.clear();
	}

	/**
	 * Appends one captive line per defeat record; it is drawn only by a later render call.
	 */
	public void setGetCaptives(ArrayList<TmpBeatEnemyLog> caps) {
		if (caps != null) {
			for (TmpBeatEnemyLog cap : caps) {
				GetLog log = new GetLog();
				this.setGetCaptiveLog(log, cap.getChara_id());
				getList.add(log);
			}
		}
	}

	/**
	 * Builds the display text and icon kind for one item; missing master data gives an empty name.
	 */
	private void setGetItemLog(GetLog log, Item item) {
		final MasterManager masMan = MasterManager.getInstance();
		final StringBuilder sb = mStringBuilder;
		sb.setLength(0);

		final int item_id, item_count, item_type;
		item_id = item.getId();
		item_count = item.getCount();
		item_type = item.getKind();

		final int log_kind;
		// A kind above 0 always uses the gift icon: kind 1 names a character with its rarity, and
		// other kinds name a master item with a count and a unit chosen by item id.
		if (item_type > 0) {
			switch (item_type) {
			case 1:
				MasterCharacter mc = masMan.getCharacter(item_id);
				String chara_name = (mc != null) ? mc.getName() : "";

				sb.append("武将【");
				sb.append(Tables.getCharacterRarityName(((mc != null) ? mc.getRarity() : 0)));
				sb.append(chara_name);
				sb.append("】を獲得!!");

				log_kind = KIND_PRESENT;
				break;
			default:
				MasterItem mi = masMan.getItem(item_id);
				String item_name;
				item_name = (mi != null) ? mi.getName() : "";

				sb.append("【");
				sb.append(item_name);
				sb.append("】を");
				sb.append(item_count);
				String strGet;
				switch (item_id) {
				case 1:
				case 2:
					strGet = "獲得!!";
					break;
				case 11:
				case 12:
					strGet = "枚獲得!!";
					break;
				default:
					strGet = "個獲得!!";
					break;
				}
				sb.append(strGet);

				log_kind = KIND_PRESENT;
				break;
			}	// switch (item_type)
		} else {
			// Kind 0 or below reads the count as signed, so -50 prints 50 followed by 失った!. Item
			// ids 1, 101 and 3 pick the money, flag and key icons; any other id gets the chest
			// icon.
			MasterItem mi = masMan.getItem(item_id);

			final int count = Math.abs(item_count);
			final boolean is_lost = (item_count < 0);

			String item_name;
			item_name = (mi != null) ? mi.getName() : "";
			sb.append(item_name);

			switch (item_id) {
			case 1:
				sb.append(count);
				sb.append(is_lost ? "失った!" : "獲得!!");

				log_kind = KIND_MONEY;
				break;
			case 101:
				sb.append(count);
				sb.append(is_lost ? "失った!" : "獲得!!");
				log_kind = KIND_RVRFLAG;
				break;
			default:
				sb.append("を");
				sb.append(count);
				sb.append(is_lost ? "個失った!" : "個獲得!!");

				log_kind = (item_id == 3) ? KIND_KEY : KIND_TREASURE;
				break;
			}
		}
		log.setStr(sb.toString());
		log.setKind(log_kind);
	}

	/**
	 * Builds the captive line from the character's master name, or an empty name when none is
	 * found.
	 */
	private void setGetCaptiveLog(GetLog log, int chara_id) {
		mStringBuilder.setLength(0);

		MasterCharacter mc = MasterManager.getInstance().getCharacter(chara_id);
		String chara_name = (mc != null) ? mc.getName() : "";

		mStringBuilder.append("武将").append(chara_name);
		mStringBuilder.append("を捕虜として同行!");

		log.setStr(mStringBuilder.toString());
		log.setKind(KIND_CAPTIVE);
	}

	/**
	 * One display line holding the text, the icon kind and the full-stock flag; createBasicPart
	 * reads the fields directly.
	 */
	private static class GetLog {
		private String str;
		private int kind;
		private boolean is_over;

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

		public boolean isOver() {
			return is_over;
		}

		public void setIsOver(boolean is_over) {
			this.is_over = is_over;
		}
	}

	/**
	 * True when clear_rank is 3 or more; ranks 3 and 4 are the only BONUS_RATIO indexes above 1.0.
	 */
	public static boolean isBonus(ReportResultFragment.ResultInfo info) {
		return (info.clear_rank >= 3);
	}

	/**
	 * One bonus row when the rank qualifies, else 0; only the rank is considered, not the coin,
	 * search or luck values.
	 */
	public static int getBonusColumnCnt(ReportResultFragment.ResultInfo info) {
		return (ResultTreasure.isBonus(info)) ? 1 : 0;
	}
}
