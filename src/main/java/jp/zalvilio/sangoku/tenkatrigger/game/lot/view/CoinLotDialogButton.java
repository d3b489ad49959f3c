/*
 * Draws a coin lot choice button. It shows a title and caption chosen by mKind, the required
 * coins, the coins held (red when they are too few) and a line saying how many draws remain.
 * setKind and setCount only store values, and onDraw reads them on the next redraw. Neither setter
 * calls invalidate, so the caller has to trigger a redraw. Every position and size is multiplied
 * by getDisplayScale, so the constants below are in base units.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.lot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;

public class CoinLotDialogButton extends MyButton {
	/**
	 * 選択種別「単発」
	 */
	public static final int KIND_SOLO	= 0;
	
	/**
	 * 選択種別「連続」
	 */
	public static final int KIND_PLURAL	= 1;
	
	/**
	 * Constructor.
	 * @param context コンテキスト。
	 */
	public CoinLotDialogButton(Context context) {
		super(context);
	}

	/**
	 * Constructor.
	 * @param context コンテキスト。
	 * @param attrs XML属性。
	 */
	public CoinLotDialogButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor.
	 * @param context コンテキスト。
	 * @param attrs XML属性。
	 * @param defStyle スタイル。
	 */
	public CoinLotDialogButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx	= getWidth() * 0.5f;
		float ds	= getDisplayScale();
		// The pressed gray title appears only when the button is pressed and not selected.
		boolean is_pressed = !isSelected() && isPressed();
		// タイトル描画.
		String strTitle	= String.format(STR_TITLE_TBL[mKind], mPluralCnt);
		drawText(canvas, strTitle, 0, cx, TXT_TITLE_Y * ds, TXT_TITLE_SIZE * ds, is_pressed ? Color.GRAY : Color.WHITE);
		// サブタイトル描画.
		String strCaption = STR_CAPTION_TBL[mKind];
		drawText(canvas, strCaption, 0, cx, TXT_CAPTION_Y * ds, TXT_CAPTION_SIZE * ds, Color.BLACK);
		// 必要銭の見出し描画.
		float txt_size		= TXT_NUM_TITLE_SIZE * ds;
		float offsetX		= TXT_NUM_TITLE_LX * ds;
		float offsetY		= TXT_NEED_Y * ds;
		String strNeed		= STR_NEED;
		drawText(canvas, strNeed, FLAG_TXT_LEFT, offsetX, offsetY, txt_size, Color.BLACK);
		// 残り試行可能回数の描画.
		txt_size			= TXT_TRIAL_SIZE * ds;
		offsetY				= TXT_TRIAL_COUNT_Y * ds;
		// The remaining-trials line has the left text right-aligned, the number, then the right
		// text left-aligned. The anchor shifts right with each extra digit: 108, 117 or 126 units.
		int trial_digits	= countToDigits(mTrialableCnt);
		// This reserves about 0.9 of the text size per digit. For example, 42 trials at scale 1
		// gives 2 × 18 × 0.9 = 32.4, so the left text ends at 117 − 32.4 = 84.6.
		float digitsW		= (float)trial_digits * txt_size * 0.9f;
		float offsetY2		= TXT_TRIAL_OY * ds;
		switch(trial_digits) {
		case 1:
			offsetX			= TXT_TRIAL_LX1 * ds;
			break;
		case 2:
			offsetX			= TXT_TRIAL_LX2 * ds;
			break;
		case 3:
			offsetX			= TXT_TRIAL_LX3 * ds;
			break;
		default:
			break;
		}
		drawText(canvas, STR_TRIAL_RIGHT, FLAG_TXT_LEFT, offsetX, offsetY, txt_size, Color.BLACK);
		// The left text is anchored at the reserved gap's left edge, so the number fits between
		// the two texts.
		drawText(canvas, STR_TRIAL_LEFT, FLAG_TXT_RIGHT, offsetX - digitsW, offsetY, txt_size, Color.BLACK);
		txt_size			= TXT_TRIAL_COUNT_SIZE * ds;
		// The number is right-aligned one scaled unit left of where the right text begins, and
		// lowered by TXT_TRIAL_OY.
		offsetX				-= ds;
		offsetY				+= offsetY2;
		String strTrialable	= countToStr(mTrialableCnt, LIMIT_KIND_TRIALABLE);
		drawText(canvas, strTrialable, FLAG_TXT_RIGHT, offsetX, offsetY, txt_size, Color.BLACK);
		// 必要銭の描画.
		txt_size			= TXT_NEED_COUNT_SIZE * ds;
		offsetX				= TXT_COUNT_RX * ds;
		offsetY				= (TXT_NEED_Y + TXT_COUNT_OY) * ds;
		String strNeedCount	= String.valueOf(mNeedCnt);		
		drawText(canvas, strNeedCount, FLAG_TXT_RIGHT, offsetX, offsetY, txt_size, Color.BLACK);
		// 所持銭の見出し描画.
		txt_size			= TXT_NUM_TITLE_SIZE * ds;
		offsetY				= TXT_HAS_Y * ds;
		String strHas		= STR_HAS;
		offsetX				= TXT_NUM_TITLE_LX * ds;
		drawText(canvas, strHas, FLAG_TXT_LEFT, offsetX, offsetY, txt_size, Color.BLACK);		
		// 所持銭の描画. 不足時は赤字.
		txt_size			= TXT_HAS_COUNT_SIZE * ds;
		offsetX				= TXT_COUNT_RX * ds;
		offsetY				= (TXT_HAS_Y + TXT_COUNT_OY) * ds;
		// The held count turns red only when it is strictly below the required count; equal counts
		// stay black.
		int color			= mNeedCnt > mHasCnt ? Color.RED : Color.BLACK;
		String strHasCount	= countToStr(mHasCnt, LIMIT_KIND_HAS);
		drawText(canvas, strHasCount, FLAG_TXT_RIGHT, offsetX, offsetY, txt_size, color);
	}
	
	private static final int LIMIT_KIND_HAS 		= 0;
	private static final int LIMIT_KIND_TRIALABLE	= 1;	
	
	/**
	 * Counts above the cap for their kind show the fixed cap string: 99999999 for coins held and
	 * 999 for draws remaining. For example, 1234 draws remaining shows "999".
	 */
	private String countToStr(int count, int kind)
	{
		String strCnt;
		if(count > COUNT_LIMIT_NUM_TBL[kind]) {
			strCnt = STR_COUNT_LIMIT_NUM_TBL[kind];
		} else {
			strCnt = Integer.toString(count);
		}
		return strCnt;
	}
	
	private int countToDigits(int count)
	{
		// The result stays between 1 and 3, which matches the 999 display cap for draws remaining.
		// Zero and negative counts give 1.
		return count > 99 ? 3 : (count > 9 ? 2 : 1);  
	}

	/**
	 * 連続タイプを設定
	 * @param kind 連続タイプ
	 */
	public void setKind(int kind) {
		mKind		= kind;
	}

	/**
	 * カウントを設定。
	 * @param has_cnt 所持カウント数
	 * @param need_cnt 必要コイン
	 * @param plural_cnt 連数
	 * @param trialable_cnt 連続試行可能数
	 */
	public void setCount(int has_cnt, int need_cnt, int plural_cnt, int trialable_cnt) {
		mHasCnt		= has_cnt;
		mNeedCnt	= need_cnt;
		mPluralCnt	= plural_cnt;
		mTrialableCnt	= trialable_cnt;
	}

	/**
	 * @return 連数
	 */
	public int getTrialCount() {
		// This returns the plural count passed to setCount, not the number of draws remaining.
		return mPluralCnt;
	}

	/** 左寄せテキストの描画フラグ **/
	private static final int FLAG_TXT_LEFT			= 18;
	/** 右寄せテキストの描画フラグ **/
	private static final int FLAG_TXT_RIGHT			= 34;

	private static final int TXT_TITLE_SIZE			= 27;
	private static final int TXT_TITLE_Y			= 38;

	private static final int TXT_CAPTION_SIZE		= 18;
	private static final int TXT_CAPTION_Y			= 92;

	private static final int TXT_NUM_TITLE_SIZE		= 20;
	private static final int TXT_TRIAL_SIZE			= 18;
	private static final int TXT_COUNT_RX			= 226;	

	private static final int TXT_NUM_TITLE_LX		= 34;
	private static final int TXT_TRIAL_LX1			= 108;
	private static final int TXT_TRIAL_LX2			= 117;
	private static final int TXT_TRIAL_LX3			= 126;
	private static final int TXT_NEED_Y				= 190;
	private static final int TXT_NEED_COUNT_SIZE	= 32;

	private static final int TXT_HAS_Y			= 256;
	private static final int TXT_HAS_COUNT_SIZE	= 26;

	private static final int TXT_TRIAL_COUNT_SIZE	= 28;

	private static final int TXT_TRIAL_COUNT_Y		= 138;

	private static final String STR_TRIAL_LEFT		= "\u3042\u3068";
	private static final String STR_TRIAL_RIGHT		= "\u56de\u5f15\u3051\u307e\u3059";
	private static final String STR_NEED			= "\u5fc5\u8981\u92ad";
	private static final String STR_HAS			= "\u6240\u6301\u92ad";
	

	private static final String[] STR_TITLE_TBL ={"%d\u56de\u3060\u3051\u5f15\u304f", "%d\u9023\u7d9a\u3067\u5f15\u304f"};
	private static final String[] STR_CAPTION_TBL ={"\u5358\u767a\u3067\u5f15\u304f\u304f\u3058", "\u9023\u7d9a\u3057\u3066\u5f15\u304f\u304f\u3058"};
	private static final int TXT_COUNT_OY = 4;
	private static final int TXT_TRIAL_OY = 3;
		
	/**
	 * Each cap is indexed by LIMIT_KIND_HAS or LIMIT_KIND_TRIALABLE, and its display string is at
	 * the same index in STR_COUNT_LIMIT_NUM_TBL.
	 */
	private static final int[] COUNT_LIMIT_NUM_TBL = {99999999, 999};
	private static final String [] STR_COUNT_LIMIT_NUM_TBL ={"99999999", "999"};
	
	private int mKind							= KIND_SOLO;			///< 種別
	private int mHasCnt						= 0;					///< 所持点数
	private int mNeedCnt						= 0;					///< 必要点数
	private int mPluralCnt					= 0;					///< 連数
	private int mTrialableCnt				= 0;					///< 連続試行可能数
}
