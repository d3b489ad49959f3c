/*
 * Draws a release-item button: the item icon, a title, the required count and the owned count,
 * each with its unit, all positioned by the display scale. mKind indexes every string and limit
 * table and picks master item 3 for KIND_KEY or item 12 otherwise, so it must be 0 or 1. The
 * setters only store values and do not call invalidate, so new values appear on the next redraw.
 * After setCommonUse(true), the required row shows a red 使用不可 instead of the count.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;

public class PrisonerReleaseButton extends MyButton {

	/** 解放に使用するのは[ココロの鍵] */
	public static final int KIND_KEY = 0;
	/** 解放に使用するのは[三国札] */
	public static final int KIND_TICKET = 1;

	// ボタンタイトル
	private static final String[] STR_TITLE_TBL = {
		"ココロの鍵を使う",
		"三国札を使う",
	};
	// 解放アイテムごとの単位
	private static final String[] STR_UNIT_TBL = { "個",	"枚", };

	// 表示する数値の上限。これを超える場合は上限値を表示する
	private static final int[] COUNT_LIMIT_NUM_TBL =
			{
				9999999,
				9999,
			};

	/**
	 * These strings are shown when a count exceeds the limit at the same index of
	 * COUNT_LIMIT_NUM_TBL.
	 */
	private static final String[] STR_COUNT_LIMIT_NUM_TBL =
			{
				"9999999",
				"9999",
			};

	// テキスト表示位置(表示倍率を掛ける前の値)
	private static final int TXT_TITLE_Y = 38;

	private static final int TXT_NEED_Y = 190;
	private static final int TXT_HAS_Y = 256;
	private static final int TXT_NUM_TITLE_LX = 28;

	/** 数値の表示位置 */
	private static final int TXT_COUNT_RX = 206;
	private static final int TXT_COUNT_OY = 4;

	// 単位の表示位置
	private static final int TXT_UNIT_RX = 227;


	/** タイトルのフォントサイズ */
	private static final int TXT_TITLE_SIZE = 27;

	/** 数値の表示フォントサイズ */
	private static final int TXT_COUNT_SIZE = 29;
	/** [使用不可]の表示フォントサイズ */
	private static final int TXT_UNAVAILABLE_SIZE = 26;

	/** 「必要数」「所持数」の表示フォントサイズ */
	private static final int TXT_NUM_TITLE_SIZE = 20;

	// 解放に使用するアイテムの種類
	private int mKind = KIND_KEY;
	// 所持数と必要数
	private int mHasCnt = 0;
	private int mNeedCnt = 0;
	// 共通使用不可のとき[使用不可]を表示する

	private boolean mbNotCommonUse;

	public PrisonerReleaseButton(Context context) {
		super(context);
	}

	public PrisonerReleaseButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PrisonerReleaseButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		ImageCache ic = ImageCache.getInstance();
		final float cx = getWidth() * 0.5f;
		final float ds = getDisplayScale();
		// A selected button never shows the pressed look. When pressed, the icon alpha is halved
		// (128 of 255) and the title turns gray.
		boolean is_pressed = !isSelected() && isPressed();
		int alpha = is_pressed ? 128 : 255;
		// アイテムアイコンの表示
		final MyDraw md = getDrawer();

		// アイコン表示
		MasterManager masMan = MasterManager.getInstance();
		int itemId = (mKind == KIND_KEY) ? 3 : 12;
		MasterItem mi = masMan.getItem(itemId);
		if (mi != null) {
			// A selected button uses the OFF icon variant; otherwise the ON variant is used.
			Bitmap bmpIcon = ic.getItemIconBmp(mi, isSelected() ? ImageCache.ITEM_TYPE.OFF
					: ImageCache.ITEM_TYPE.ON);
			if (bmpIcon != null) {
				float y = 114f*ds;
				md.drawIcon(canvas, bmpIcon, 256, cx, y, 64f, 64f, alpha);
			}
		}

		// テキスト表示
		final String strUnit = STR_UNIT_TBL[mKind];
		final String strTitle = STR_TITLE_TBL[mKind];
		float cy;

		// タイトル
		{
			cy =  ds * TXT_TITLE_Y;
			float textSize = ds * TXT_TITLE_SIZE;
			drawText(canvas, strTitle, 0, cx, cy, textSize, (is_pressed) ? Color.GRAY : Color.WHITE );
		}

		// Font size for the unit strings, scaled by ds like the other sizes.
		final int DEFAULT_FONT_SIZE = 20;

		// [必要数]
		{
			float txtSize = ds * TXT_NUM_TITLE_SIZE;
			cy = ds * TXT_NEED_Y;
			float rx = ds * TXT_NUM_TITLE_LX;
			drawText(canvas, "必要数", 18,
					rx, cy, txtSize, Color.BLACK);
		}
		// [数値 単位]
		if(mbNotCommonUse){
			// 共通使用不可。【使用不可】の赤文字のみ
			{
				float txtSize = ds * TXT_UNAVAILABLE_SIZE;
				float rx = ds * TXT_UNIT_RX;
				String ss = "使用不可";
				drawText(canvas, ss, 34,
						rx, cy, txtSize, Color.RED);
			}
		}else{
			// 必要数と単位
			{
				// 単位の描写位置
				float txtSize = ds * DEFAULT_FONT_SIZE;
				float rx = ds * TXT_UNIT_RX;
				// The unit is drawn before cy moves, so it sits on the label row while the number
				// is shifted down by TXT_COUNT_OY. At ds 1 the unit is at 190 and the count at
				// 194.
				drawText(canvas, strUnit, 34,
						rx, cy, txtSize, Color.BLACK);

				// テキストサイズはデバイスの違いを吸収
				txtSize = ds * TXT_COUNT_SIZE;
				rx = ds * TXT_COUNT_RX;
				cy = ds * (TXT_NEED_Y + TXT_COUNT_OY);
				String strCount = countToStr(mNeedCnt);
				drawText(canvas, strCount, 34,
						rx, cy, txtSize, Color.BLACK);
			}
		}
		//-------------------------
		// [所持数]
		{
			float txtSize = ds * TXT_NUM_TITLE_SIZE;
			cy = ds * TXT_HAS_Y;
			float rx = ds * TXT_NUM_TITLE_LX;
			drawText(canvas, "所持数", 18,
					rx, cy, txtSize, Color.BLACK);
			// 単位の描写位置
			float txtSize2 = ds * DEFAULT_FONT_SIZE;
			float rx2 = ds * TXT_UNIT_RX;
			drawText(canvas, strUnit, 34,
					rx2, cy, txtSize2, Color.BLACK);
		}
		// [数値]
		{
			// テキストサイズはデバイスの違いを吸収
			float txtSize = ds * TXT_COUNT_SIZE;
			float rx = ds * TXT_COUNT_RX;
			cy = ds * (TXT_HAS_Y + TXT_COUNT_OY);
			// 必要数に足りない場合は赤で表示する
			int color = (mNeedCnt > mHasCnt) ? Color.RED : Color.BLACK;
			String strCount = countToStr(mHasCnt);
			drawText(canvas, strCount, 34,
					rx, cy, txtSize, color);
		}
	}

	private String countToStr(int count) {
		String strCnt;
		// Clamps to the per-kind limit. With KIND_KEY, 12345678 shows as 9999999; with
		// KIND_TICKET, 10000 shows as 9999, while 9999 itself passes through toString. Negative
		// counts are not clamped.
		if( count > COUNT_LIMIT_NUM_TBL[mKind] ){
			strCnt = STR_COUNT_LIMIT_NUM_TBL[mKind];
		}else{
			strCnt = Integer.toString(count);
		}
		return strCnt;
	}

	/**
	 * 解放に使用するのはココロの鍵か三国札かを指定する
	 * @param kind KIND_KEY または KIND_TICKET
	 */
	public void setKind(int kind) {
		// There is no range check: any value other than 0 or 1 makes the table lookups in onDraw
		// throw.
		mKind = kind;
	}

	/**
	 * ボタンに表示する必要数と所持数を設定する
	 * @param has_cnt 所持数
	 * @param need_cnt 必要数
	 */
	public void setCount(int has_cnt, int need_cnt) {
		mHasCnt = has_cnt;
		mNeedCnt = need_cnt;
	}

	/**
	 * ボタン対象アイテムが共通使用可能な物か否かを設定する
	 * @param commonUse 共通使用不可で有るならtrue
	 */
	public void setCommonUse(boolean commonUse){
		// true makes onDraw replace the required count and its unit with a red 使用不可.
		mbNotCommonUse = commonUse;
	}

}
