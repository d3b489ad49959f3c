/*
 * Draws one row of the soul-point exchange shop list: a background image, the reward's name and
 * count, the point cost, the exchange deadline and the reward's icon. setInfo must be called with
 * a MasterCharacterPointShopItem before the row is drawn. It looks the reward up in MasterManager
 * and caches display strings and flags in fields that onDraw only reads. onAttachedToWindow builds
 * the character icon helper and the background bitmap that onDraw uses, and onDetachedFromWindow
 * drops the icon helper. Reward type 1 is shown as a character and type 2 as an item; any other
 * type gets an empty name and no count.
 */
package jp.zalvilio.sangoku.tenkatrigger.shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDItemIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterPointShopItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.shop.ShopSoulExchangeItemListFragment;

/**
 * Screen positions are the constants below multiplied by getDisplayScale(), so the row keeps its
 * layout at any display scale.
 */
public class ShopSoulExchangeItemListColumn extends MyView{
	@SuppressWarnings("unused")
	private static final boolean IS_DEBUG = false;
	public static final String TAG = ShopSoulExchangeItemListColumn.class.getSimpleName();

	public static final int BASE_W = 640;
	public static final int BASE_H = 176;
	private static final float TARGET_ICON_X = 70;
	private static final float TARGET_ICON_Y = 70;
	private static final float TARGET_ICON_SIZE = 80;

	private static final float TARGET_ITEM_NAME_X = 144;
	private static final float TARGET_ITEM_NAME_Y = 24;
	private static final float TARGET_ITEM_COUNT_X = 592;
	private static final float TARGET_ITEM_COUNT_Y = 32;
	private static final float NEED_ITEM_COUNT_X = 512;
	private static final float STR_NEED_ITEM_COUNT_X = 196;
	private static final float STR_NEED_ITEM_COUNT_Y = 88;
	private static final float STR_EXCHANGE_LIMIT_X = 162;
	private static final float STR_EXCHANGE_LIMIT_Y = 130;
	private static final float TARGET_ITEM_NAME_SIZE = 28;
	private static final float TARGET_ITEM_COUNT_SIZE = 18;
	private static final float NEED_ITEM_COUNT_SIZE = 28;
	private static final float STR_NEED_ITEM_COUNT_SIZE = 20;
	private static final float STR_EXCHANGE_LIMIT_SIZE = 20;
	private static final int ITEM_COLOR = Color.rgb(255, 232, 126);		// オレンジ
	private static final int COLOR_RED = Color.rgb(255, 30, 30);
	private static final int COLOR_OCHER = Color.rgb(215, 190, 130);
	private static final int BACK_IMG_ID = R.drawable.fr_kom_exchange01;
	/** キャラクターアイコンのサイズ */
	static final int CHR_ICON_W = 80;
	/** 素材のサイズ */
	public static final float RESOURCE_ICON_SIZE = 52;
	/** 素材のX座標 */
	public static final float RESOURCE_ICON_X = 202;
	/** 素材アイコンの間隔 */
	public static final float RESOURCE_ICON_X_MARGIN = 112;
	/** 素材のY座標 */
	public static final float RESOURCE_ICON_Y = 194;
	/**
	 * setInfo clamps both the reward count and the point cost to this value before turning them
	 * into text.
	 */
	private static final int ITEM_MAX_NUM = 999999999;
	private static final String STR_MULTIPLICATION = "×";
	private static final String STR_NEED_COUNT = "必要数";
	private static final String STR_EXCHANGE_LIMIT = "交換期限：";
	private static final String STR_DATE_NO_LIMIT = "無期限";

	/**
	 * Created when the view is attached; while it is null, onDraw skips the background and still
	 * draws the text and icon.
	 */
	private CacheBitmap mBg;

	private final CDItemIcon mCdiiTarget = new CDItemIcon();
	private CDCharacterIcon mCdChrIco;

	/**
	 * Display state written by setInfo and read by onDraw; while mStrCount, mStrNeedCount or
	 * mStrLimit is null, onDraw skips the part of the row that shows it.
	 */
	private String mStrName;
	private String mStrCount;
	private int mTarget_type;
	private int mTarget_id;
	private String mStrNeedCount;
	private String mStrLimit;
	/**
	 * Chooses the color of the cost number in onDraw: the fragment's cyan when true, red
	 * otherwise.
	 */
	private boolean mIsSatisfySoulPoints;

	/**
	 * コンストラクタ
	 * @param context
	 */
	public ShopSoulExchangeItemListColumn(Context context) {
		super(context);
	}

	public ShopSoulExchangeItemListColumn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShopSoulExchangeItemListColumn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		float ds = getDisplayScale();
		// Built with the current display scale and an 80 pixel base width; drawTargetIcon uses it
		// for type 1 rewards, so drawing such a row needs the view to be attached.
		mCdChrIco = new CDCharacterIcon(CDCharacterIcon.BgColor.GRAY, ds, CHR_ICON_W);

		mBg = new CacheBitmap(BACK_IMG_ID);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Only the character icon helper is cleared here; mBg keeps its bitmap.
		mCdChrIco = null;

		release();
	}

	@Override
	public void onDraw(Canvas canvas) {
		float ds = getDisplayScale();
		float cx, cy, w, h, x, y;
		float size;
		int color;

		// 背景
		if (mBg != null) {
			cx = width * 0.5f;
			cy = height * 0.5f;

			w = width;
			h = height;

			// The background is centered on the view and stretched to the full width and height.
			drawIcon(canvas, mBg.get(), 1280, cx, cy, w, h);
		}

		// アイテム名
		x = TARGET_ITEM_NAME_X * ds;
		y = TARGET_ITEM_NAME_Y * ds;
		size = TARGET_ITEM_NAME_SIZE;
		drawText(canvas, mStrName, (17 << 4) | 1, x, y, size, ITEM_COLOR);//オレンジ

		if (mStrCount != null) {
			// アイテムの個数（アイテム名と同じ高さ・サイズ）
			x = TARGET_ITEM_COUNT_X * ds;
			drawText(canvas, mStrCount, (18<<4) | 1, x, y, size, ITEM_COLOR);//オレンジ

			// 乗算マーク「×」
			x = TARGET_ITEM_COUNT_X * ds - (mStrCount.length() * TARGET_ITEM_COUNT_SIZE * ds);
			y = TARGET_ITEM_COUNT_Y * ds;
			size = TARGET_ITEM_COUNT_SIZE;
			drawText(canvas, STR_MULTIPLICATION, (18<<4) | 1, x, y, size, ITEM_COLOR);//オレンジ
		}

		// 必要数
		x = STR_NEED_ITEM_COUNT_X * ds;
		y = STR_NEED_ITEM_COUNT_Y * ds;
		size = STR_NEED_ITEM_COUNT_SIZE;
		color = COLOR_OCHER;
		drawText(canvas, STR_NEED_COUNT, 17<<4, x, y, size, color);

		if (mStrNeedCount != null) {
			// 必要数の数字
			x = NEED_ITEM_COUNT_X * ds;
			size = NEED_ITEM_COUNT_SIZE;
			// Uses the flag set by Utility.isSatisfySoulPoints in setInfo.
			color = mIsSatisfySoulPoints ? ShopSoulExchangeItemListFragment.COLOR_CYAN : COLOR_RED;
			drawText(canvas, mStrNeedCount, 18<<4, x, y, size, color);
		}

		// 交換期限
		x = STR_EXCHANGE_LIMIT_X * ds;
		y = STR_EXCHANGE_LIMIT_Y * ds;
		size = STR_EXCHANGE_LIMIT_SIZE;
		color = COLOR_OCHER;
		drawText(canvas, STR_EXCHANGE_LIMIT, 17<<4, x, y, size, color);

		if (mStrLimit != null) {
			// 交換期限の日付
			Paint paint = getTextPaint();
			// The paint gets the same scaled size as the label, so the measured width is in the
			// same pixels as x and the date starts right after the label.
			paint.setTextSize(size * ds);
			x += paint.measureText(STR_EXCHANGE_LIMIT);
			color = Color.WHITE;
			drawText(canvas, mStrLimit, 17<<4, x, y, size, color);
		}

		// The icon is drawn last so that it lies on top of the background.
		drawTargetIcon(canvas, ds);
	}

	private void drawTargetIcon(Canvas canvas, float ds) {
		float cx = TARGET_ICON_X * ds;
		float cy = TARGET_ICON_Y * ds;

		// Type codes match those in getTargetInfo; for other types no icon is drawn.
		switch (mTarget_type) {
		case 1:		// 既存キャラ
			mCdChrIco.drawIcon(canvas, cx, cy, mTarget_id);
			break;
		case 2:		// アイテム
			mCdiiTarget.draw(canvas, cx, cy, TARGET_ICON_SIZE, TARGET_ICON_SIZE, mTarget_id);
			break;
		default:
			break;
		}
	}

	/**
	 * 内容設定
	 * @param mcpsi
	 */
	public void setInfo(MasterCharacterPointShopItem mcpsi) {
		int need_cnt;
		int target_cnt;
		mTarget_type = mcpsi.getTarget_type();
		mTarget_id = mcpsi.getTarget_id();

		// アイテム数は上限値で丸める
		if (mcpsi.getTarget_cnt() >= ITEM_MAX_NUM) {
			target_cnt = ITEM_MAX_NUM;
		} else {
			target_cnt = mcpsi.getTarget_cnt();
		}

		// アイテム名やアイテム数を取得
		getTargetInfo(mTarget_type, mTarget_id, target_cnt);

		// 必要数は上限値で丸める
		if (mcpsi.getPoint() >= ITEM_MAX_NUM) {
			need_cnt = ITEM_MAX_NUM;
		} else {
			need_cnt = mcpsi.getPoint();
		}
		// カンマつけて文字列にする
		mStrNeedCount = TextConverter.convInt2CommaSeparatedValue(need_cnt);
		mIsSatisfySoulPoints = Utility.isSatisfySoulPoints(mcpsi);
		String start_date = mcpsi.getShop_start_date();
		String end_date = mcpsi.getShop_end_date();
		// Shows the no-limit label when Utility.isIndefinitePeriod returns true for the start and
		// end dates; otherwise shows the end date reformatted by changeFormat2yyyyMMddHHmm.
		mStrLimit = Utility.isIndefinitePeriod(start_date, end_date,
				50)
				? STR_DATE_NO_LIMIT
				: Utility.changeFormat2yyyyMMddHHmm(end_date);

	}

	/**
	 * アイテム情報の取得
	 * @param type アイテム種別
	 * @param target_id アイテムID
	 * @param count アイテムの個数
	 */
	private void getTargetInfo(int type, int target_id, int count){
		MasterManager masMan = MasterManager.getInstance();

		switch (type) {
		case 1:		// 既存キャラ
			MasterCharacter mc = masMan.getCharacter(target_id);
			// When the master lookup returns null, the name and count fields keep whatever values
			// they held before.
			if (mc != null) {
				mStrName = mc.getName();
				mStrCount = String.valueOf(count);
			}
			break;
		case 2:	// アイテムの時
			MasterItem mi = masMan.getItem(target_id);
			if (mi != null) {
				mStrName = mi.getName();
				mStrCount = String.valueOf(count);
			}
			break;
		default:
			// With mStrCount null, onDraw draws neither the count nor the × mark.
			mStrName = "";
			mStrCount = null;
			break;
		}
	}

	/**
	 * Returns the target id from the latest setInfo call, or 0 if setInfo has not been called.
	 */
	public int getTargetId() {
		return mTarget_id;
	}

	/**
	 * Called from onDetachedFromWindow; its body is empty.
	 */
	@Override
	public void release() {
	}
}
