/*
 * Draws the face of one retreat-choice button: a title, two caption lines, a "required" row and a
 * "held" row, laid out from base coordinates multiplied by the display scale. mKind (0 for super
 * retreat, 1 for normal retreat) indexes every string table and picks the branch of the
 * required-count row. setKind and setCount only store values that the next onDraw reads. The
 * pressed look applies only while the button is not selected: a gray title and a half-transparent
 * icon.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.report.view;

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

/**
 * 超退却ダイアログ内の「処理」ボタン
 *
 */
public class SuperRetreatDialogButton extends MyButton
{
	/*!< 退却種別：通常退却 */
	public static final int KIND_NORMAL_RETREAT = 1;
	/*!< 退却種別：超退却 */
	public static final int KIND_SUPER_RETREAT = 0;

	// 数字の上限を超えた場合に表示する文字列
	private static final String STR_COUNT_LIMIT = "999";
	// 数字の上限
	private static final int COUNT_LIMIT_NUM = 999;

	// 文字列描画位置
	// タイトル
	private static final int TXT_TITLE_Y = 38;
	/**
	 * Base sizes and positions like this one are in unscaled units and are multiplied by
	 * getDisplayScale() in onDraw.
	 */
	private static final int TXT_TITLE_SIZE = 27;
	// 説明文字
	private static final int TXT_CAPTION1_Y = 88;
	private static final int TXT_CAPTION2_Y = 128;
	private static final int TXT_CAPTION_SIZE = 18;
	// 必要枚数
	private static final String STR_NEED = "必要枚数";
	/**
	 * The required row sits at base y 190 and the held row at 256, so the two rows are 66 base
	 * units apart.
	 */
	private static final int TXT_NEED_Y = 190;
	private static final int TXT_NUM_TITLE_LX = 34;
	private static final int TXT_NUM_TITLE_SIZE = 20;
	private static final int TXT_TRIAL_SIZE = 18;
	private static final int TXT_TRIAL_COUNT_Y = 138;
	private static final int TXT_TRIAL_COUNT_SIZE = 28;

	// 必要枚数：数字
	private static final int TXT_COUNT_RX = 226;
	/**
	 * Moves the large count digits 4 base units below the row baseline so they line up with the
	 * smaller row labels.
	 */
	private static final int TXT_COUNT_OY = 4;
	private static final int TXT_NEED_COUNT_SIZE = 32;
	// 「不要」表示の文字サイズ
	private static final int TXT_UNAVAILABLE_SIZE = 26;

	// 所持枚数
	private static final String STR_HAS = "所持枚数";
	private static final String STR_UNIT = "枚";
	private static final int TXT_HAS_Y = 256;
	private static final int TXT_HAS_COUNT_SIZE = 26;

	// 文字列テーブル
	// 大タイトル
	private static final String[] STR_TITLE_TBL = {
		"超退却",
		"退却",
	};

	// 小タイトル
	// 1行目
	private static final String[] STR_CAPTION1_TBL = {
		"・捕虜すべて保持",
		"・捕虜確率で逃亡",
	};
	// 2行目
	private static final String[] STR_CAPTION2_TBL = {
		"・財宝すべて獲得",
		"・財宝確率で損失",
	};

	/**
	 * Used directly as an index into STR_TITLE_TBL and the caption tables, so only 0 and 1 are
	 * valid; any other value throws ArrayIndexOutOfBoundsException at the title lookup.
	 */
	private int mKind = KIND_SUPER_RETREAT;
	/**
	 * The held count is capped at 999 for display by countToStr; the required count is not.
	 */
	private int mHasCnt = 0;
	private int mNeedCnt = 0;

	/**
	 * コンストラクタ
	 */
	public SuperRetreatDialogButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * コンストラクタ
	 */
	public SuperRetreatDialogButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * コンストラクタ
	 */
	public SuperRetreatDialogButton(Context context)
	{
		super(context);
	}

	/**
	 * 描画
	 * @param canvas キャンバス
	 */
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		ImageCache cache = ImageCache.getInstance();
		float cx = getWidth() * 0.5f;
		MasterManager masMan = MasterManager.getInstance();
		// Every base value is multiplied by ds. For example, with ds = 2 the title is drawn at y
		// 76 with size 54.
		float ds = getDisplayScale();

		// A selected button never shows the pressed look, even while touched; alpha 128 dims only
		// the icon.
		final boolean is_pressed = !isSelected() && isPressed();
		final int alpha = is_pressed ? 128 : 255;
		MyDraw md = getDrawer();
		// タイトル
		String strTitle = STR_TITLE_TBL[mKind];
		drawText(canvas, strTitle, 0, cx, TXT_TITLE_Y * ds, TXT_TITLE_SIZE * ds,
				is_pressed ? Color.GRAY : Color.WHITE);

		// 説明文字
		String strCaption = STR_CAPTION1_TBL[mKind];
		drawText(canvas, strCaption, 0, cx, TXT_CAPTION1_Y * ds, TXT_CAPTION_SIZE * ds,
				Color.BLACK);
		strCaption = STR_CAPTION2_TBL[mKind];
		drawText(canvas, strCaption, 0, cx, TXT_CAPTION2_Y * ds, TXT_CAPTION_SIZE * ds,
				Color.BLACK);

		// 必要枚数
		drawText(canvas, STR_NEED, 18, TXT_NUM_TITLE_LX * ds, TXT_NEED_Y * ds,
				TXT_NUM_TITLE_SIZE * ds, Color.BLACK);
		// 個数
		switch (mKind) {
		// Super retreat shows the item icon, the unit and the required count; normal retreat shows
		// only the word 不要 in the count position.
		case KIND_SUPER_RETREAT:
			MasterItem mi = masMan.getItem(12);
			ImageCache.ITEM_TYPE type;
			// A selected button uses the OFF icon variant and an unselected one uses ON.
			if (isSelected()) {
				type = ImageCache.ITEM_TYPE.OFF;
			} else {
				type = ImageCache.ITEM_TYPE.ON;
			}
			Bitmap bmpIcon = cache.getItemIconBmp(mi, type);
			// When no icon bitmap is available the icon is skipped and the counts are still drawn.
			if (bmpIcon != null) {
				// The icon is centred horizontally, and its 38 by 38 size is passed unscaled,
				// unlike the text sizes.
				md.drawIcon(canvas, bmpIcon, 274, cx,
						TXT_NEED_Y * ds + TXT_COUNT_OY * ds, 38f, 38f, alpha);
			}
			drawText(canvas, STR_UNIT, 34, TXT_COUNT_RX * ds, TXT_NEED_Y * ds,
					TXT_NUM_TITLE_SIZE * ds, Color.BLACK);
			// mNeedCnt is printed in full, without the 999 cap that countToStr applies to the held
			// count.
			String strCnt = String.valueOf(mNeedCnt);
			// The number is placed one label-size left of the unit. At ds = 1 the unit 枚 is at x
			// 226 and the digits at x 206, 4 units lower.
			drawText(canvas, strCnt, 34, (TXT_COUNT_RX * ds) - (TXT_NUM_TITLE_SIZE * ds),
					TXT_NEED_Y * ds + TXT_COUNT_OY * ds, TXT_NEED_COUNT_SIZE * ds, Color.BLACK);
			break;
		case KIND_NORMAL_RETREAT:
			// 不要
			strCaption = "不要";
			drawText(canvas, strCaption, 34, TXT_COUNT_RX * ds, TXT_NEED_Y * ds,
					TXT_UNAVAILABLE_SIZE * ds, Color.rgb(0x64, 0x64, 0x64));
			break;
		default:
			break;
		}

		// 所持枚数
		drawText(canvas, STR_HAS, 18, TXT_NUM_TITLE_LX * ds, TXT_HAS_Y * ds,
				TXT_NUM_TITLE_SIZE * ds, Color.BLACK);
		// 個数
		drawText(canvas, STR_UNIT, 34, TXT_COUNT_RX * ds, TXT_HAS_Y * ds,
				TXT_NUM_TITLE_SIZE * ds, Color.BLACK);
		// Goes through countToStr so that large held counts display as 999.
		String strCnt = countToStr(mHasCnt);
		drawText(canvas, strCnt, 34, (TXT_COUNT_RX * ds) - (TXT_NUM_TITLE_SIZE * ds),
				TXT_HAS_Y * ds + TXT_COUNT_OY * ds, TXT_NEED_COUNT_SIZE * ds, Color.BLACK);
	}

	/**
	 * 文字列変換（カンストも含む）
	 * @param count 数値
	 * @return 文字列
	 */
	private String countToStr(int count)
	{
		String strCnt;
		// The cap is strict-greater: 999 and 1000 both display "999", and a negative count such as
		// -5 prints as "-5".
		if (count > COUNT_LIMIT_NUM) {
			strCnt = STR_COUNT_LIMIT;
		} else {
			strCnt = Integer.toString(count);
		}
		return strCnt;
	}

	/**
	 * 種別設定
	 * @param kind 種別
	 */
	public void setKind(int kind)
	{
		// The value is not range-checked here, and an out-of-range kind fails only when onDraw
		// runs.
		mKind = kind;
	}

	/**
	 * 個数設定
	 * @param hasCnt 所持数
	 * @param needCnt 必要数
	 */
	public void setCount(int hasCnt, int needCnt)
	{
		// Both counts are only stored; the view shows them on its next draw.
		mHasCnt = hasCnt;
		mNeedCnt = needCnt;
	}

}
