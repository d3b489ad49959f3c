/*
 * Draws one or two option panels, each a panel bitmap with a single-digit remaining-count image on
 * top, placed in base coordinates multiplied by the display scale. setLot loads the panel and
 * digit bitmaps from ImageCache for an image key. setSingleButtonMode chooses between one centred
 * panel and two side-by-side panels. The setRestCount and visibility setters store per-panel state
 * that onDraw reads on each pass. Detaching drops every bitmap, and onDraw skips panels whose
 * bitmap is null, so setLot has to run again before anything shows.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.lot.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class LotChargeInfoViewFront extends MyView {
	
	public static final float BASE_W = 600f;
	public static final float BASE_H = 764f;
	
	private static final int OPTION_W = 272;
	private static final int OPTION_H = 64;
	
	private static final int LIMIT_NUMBER_W = 44;
	private static final int LIMIT_NUMBER_H = 56;
	
	private static final int NUMBER_CNT = 10;
	
	/**
	 * Any negative count hides the digit, because the setters mark it invalid; -2 also makes
	 * onDraw draw the panel in mask mode.
	 */
	public static final int INVALID_COUNT = -1;
	public static final int INVALID_WITH_MASK_COUNT = -2;
	
	private boolean isSingle;
	private boolean isValidCntSolo;
	private boolean isValidCntPlural;
	
	private Bitmap mBonusSolo;
	private Bitmap mBonusPlural;
	
	/**
	 * Holds one bitmap per digit 0..9, indexed by the clamped count in onDraw.
	 */
	private final Bitmap[] mBmCount = new Bitmap[NUMBER_CNT];
	
	private int mCntSolo;
	private int mCntPlural;
	
	/**
	 * Default to true, so a panel shows as soon as its bitmap and count are set.
	 */
	private boolean isVisibleCntSolo = true;
	private boolean isVisibleCntPlural = true;
	
	static final String TAG = LotChargeInfoViewFront.class.getSimpleName();

	public LotChargeInfoViewFront(Context context) {
		super(context);
	}
	
	public LotChargeInfoViewFront(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public LotChargeInfoViewFront(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	/**
	 * Clearing the references makes onDraw skip every panel until setLot reloads the bitmaps.
	 */
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		mBonusSolo = null;
		mBonusPlural = null;
		
		for (int i = 0; i < NUMBER_CNT; i++) {
			mBmCount[i] = null;
		}
	}
	
	public void onDraw(Canvas c) {
		float ds = this.getDisplayScale();
		
		OptionalInfo[] OPT_INFO_TBL;
		
		// The table is rebuilt from the current fields on every draw. In single mode the panel is
		// centred at x 300, half of BASE_W. In two-panel mode the panels sit at x 160 and x 440.
		if (this.isSingle) {
			OPT_INFO_TBL = new OptionalInfo[]{
					new OptionalInfo(300, 576, this.mBonusSolo, this.mCntSolo, this.isValidCntSolo, this.isVisibleCntSolo),
			};
		} else {
			OPT_INFO_TBL = new OptionalInfo[]{
					new OptionalInfo(160, 576, this.mBonusSolo, this.mCntSolo, this.isValidCntSolo, this.isVisibleCntSolo),
					new OptionalInfo(440, 576, this.mBonusPlural, this.mCntPlural, this.isValidCntPlural, this.isVisibleCntPlural),
			};
		}
		
		//-------------------------------------------------
		int tbl_len = OPT_INFO_TBL.length;
		for (int i = 0; i < tbl_len; i++) {
			OptionalInfo opt = OPT_INFO_TBL[i];
			
			if (opt.base_icon ==  null) continue;
			if (!opt.is_visible) continue;
			
			boolean is_mask = false;
			
			// A valid zero count is drawn masked together with its digit, so setRestCountSolo(0)
			// shows a masked "0". A count of -2 is invalid, so the panel is masked and no digit is
			// drawn.
			if (opt.is_valid_cnt && (opt.count == 0)) {
				is_mask = true;
			}
			
			if (opt.count == INVALID_WITH_MASK_COUNT) {
				is_mask = true;
			}
			
			// Mask mode is turned on only around this panel and turned off again at the end of the
			// iteration, so it never carries over to the next panel.
			if (is_mask) this.setMaskDrawMode(true);
			
			float dx = opt.base_ox * ds;
			float dy = opt.base_oy * ds;
			
			// 背景
			this.drawIcon(
					c,
					opt.base_icon,
					257,
					dx, dy,
					OPTION_W, OPTION_H);
			
			// 数字画像
			if (opt.is_valid_cnt) {
				// Clamping keeps the array index within 0..9; for example, a count of 12 draws the
				// "9" image.
				int cnt = limitCnt(opt.count);
				
				// The digit sits 12 base units right of the panel origin and 1 down, scaled the
				// same way as the panel.
				float nx = dx + 12f * ds;
				float ny = dy + 1f * ds;
				
				this.drawIcon(
						c,
						this.mBmCount[cnt],
						257,
						nx, ny,
						LIMIT_NUMBER_W, LIMIT_NUMBER_H);
			}
			
			if (is_mask) this.setMaskDrawMode(false);
		} // for i
		
	}
	
	/**
	 * Clamps to the range 0..NUMBER_CNT-1: negative values become 0 and values of 10 or more
	 * become 9.
	 */
	private static final int limitCnt(int cnt) {
		if (cnt < 0) {
			cnt = 0;
		} else if (cnt >= NUMBER_CNT) {
			cnt = NUMBER_CNT - 1;
		}
		
		return cnt;
	}
	
	public void setSingleButtonMode(boolean is_single) {
		this.isSingle = is_single;
	}
	
	/**
	 * Loads the two panel images and limit_no_0.png through limit_no_9.png under the key img_str;
	 * the StringBuilder is cleared and reused for each file name.
	 */
	public void setLot(String img_str) {
		ImageCache cache = ImageCache.getInstance();
		Context c = this.getContext();
		
		this.mBonusSolo = cache.getLotBitmap(c, img_str, "button_1_optional_info.png");
		this.mBonusPlural = cache.getLotBitmap(c, img_str, "button_2_optional_info.png");
		
		StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < NUMBER_CNT; i++) {
			sb.setLength(0);
			sb.append("limit_no_");
			sb.append(i);
			sb.append(".png");
			
			String fname = sb.toString();
			this.mBmCount[i] = cache.getLotBitmap(c, img_str, fname);
		}
	}
	
	/**
	 * ボタンが一個の場合の残り回数を設定
	 * @param cnt 数量（負の数の場合は非表示）
	 */
	public void setRestCountSolo(int cnt) {
		this.mCntSolo = cnt;
		// The validity flag decides in onDraw whether a digit is drawn and whether a zero count is
		// masked.
		this.isValidCntSolo = (cnt >= 0) ? true : false;
	}
	
	public void setRestCountSoloVisible(boolean is_visible) {
		this.isVisibleCntSolo = is_visible;
	}
	
	/**
	 * ボタンが二個の場合の残り回数を設定
	 * @param cnt 数量（負の数の場合は非表示）
	 */
	public void setRestCountPlural(int cnt) {
		this.mCntPlural = cnt;
		// Same rule as the single-panel count, applied to the second panel.
		this.isValidCntPlural = (cnt >= 0) ? true : false;
	}
	
	public void setRestCountPluralVisible(boolean is_visible) {
		this.isVisibleCntPlural = is_visible;
	}
	
	/**
	 * Holds one panel's position, bitmap, count and flags for a single onDraw pass.
	 */
	private static class OptionalInfo {
		public int base_ox;
		public int base_oy;
		
		public Bitmap base_icon;
		public int count;
		public boolean is_valid_cnt;
		public boolean is_visible;
		
		public OptionalInfo(
				int base_ox, int base_oy,
				Bitmap base_icon, int count,
				boolean is_valid_cnt, boolean is_visible)
		{
			this.base_ox = base_ox;
			this.base_oy = base_oy;
			
			this.base_icon = base_icon;
			this.count = count;
			this.is_valid_cnt = is_valid_cnt;
			this.is_visible = is_visible;
		}
	}

}
