/*
 * Draws one row of the support-effect list, with its look picked by the type passed to setType.
 * Title rows draw a banner, an icon and a heading, and the TITLE_OFF row also shows a required
 * cumulative support value taken from the second setType argument. Support rows treat that same
 * argument as a support id: they look it up in MasterManager and draw its effect icon, name and
 * wrapped comment. setTermType picks between the attack and defense icon tables. Images are
 * fetched from the ImageCache singleton on every draw.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrSupportEffectListItem;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrSupport;

/**
 * 支援効果一覧の項目.
 */
public class RvrSupportEffectListColumn extends MyView {

	private static final String TAG = RvrSupportEffectListColumn.class.getSimpleName();

	// 表示基準サイズ
	public static final int BASE_W = 524;

	// タイトル：タイトル名
	private static final String STR_TITLE_ON = "発動中支援効果";
	private static final String STR_TITLE_OFF = "発動可能になる支援";
	private static final String STR_NEED_POINT = "必要累計支援値";

	// タイトル：アイコン座標
	private static final int TITLE_IC_LCX = 22;
	private static final int TITLE_IC_LCY = 22;
	
	// タイトル：テキスト座標
	private static final int TITLE_LX = 70;
	private static final int TITLE_LY = 24;

	// 支援行：アイコン座標
	private static final int SUPPORT_IC_CX = 66;
	private static final int SUPPORT_IC_CY = 46;
	private static final int SUPPORT_IC_SIZE = 64;
	
	// 支援行：テキスト座標
	private static final int SUPPORT_TEXT_LX = 118;
	private static final int SUPPORT_NAME_Y = 37;
	private static final int SUPPORT_COMMENT_Y = 70;
	
	// 効果アイコン(攻撃側)
	private static final int ICON_EFFECT_ATTACK_TBL[] = new int[] {
		0,
		R.drawable.ic_sen2_soldierup01,
		R.drawable.ic_sen2_attackup01,
		R.drawable.ic_sen2_citydefup01,
		R.drawable.ic_sen2_specialskill,
		R.drawable.ic_sen2_up,
	};
	// 効果アイコン(防衛側)
	private static final int ICON_EFFECT_DEFENSE_TBL[] = new int[] {
		0,
		R.drawable.ic_sen2_soldierup01,
		R.drawable.ic_sen2_attackup01,
		R.drawable.ic_sen2_citydefup01,
		R.drawable.ic_sen2_specialskill_e,
		R.drawable.ic_sen2_up,
	};

	// 文字サイズ.
	private static final int STR_TITLE_SIZE = 24;
	private static final int STR_NEED_SIZE = 20;
	private static final int STR_NEED_PT_SIZE = 28;
	private static final int STR_NAME_SIZE = 28;
	private static final int STR_COMMENT_SIZE = 18;
	private static final int STR_COMMENT_DIST = 24;

	// 色
	private static final int COLOR_TITLE = Color.rgb(55, 5, 40);
	private static final int COLOR_NEED = Color.rgb(240, 220, 170);
	private static final int COLOR_NEED_PT = Color.rgb(245, 245, 245);
	private static final int COLOR_NAME = Color.rgb(0, 0, 0);
	private static final int COLOR_COMMENT = Color.rgb(80, 80, 80);
	private static final int COLOR_NAME_OFF = Color.rgb(80, 80, 80);
	private static final int COLOR_COMMENT_OFF = Color.rgb(130, 130, 130);

	// 表示フラグ
	private static final int FLAG_CCT = 256;
	private static final int FLAG_LCT = 272;
	private static final int FLAG_LBT = 274;
	private static final int FLAG_RCT = 288;
	private static final int FLAG_RBT = 290;
	
	/**
	 * Null until setType is called; onDraw draws nothing while it is null.
	 */
	private RvrSupportEffectListItem.Type mType;
	
	/**
	 * Its meaning depends on mType: the required support value for TITLE_OFF, the MasterRvrSupport
	 * id for support rows, and unused for TITLE_ON.
	 */
	private int mValue1;
	
	/**
	 * The value 2 selects the defense icon table; every other value, including the default 0,
	 * selects the attack table.
	 */
	private int mTermType;
	
	//--------------
	// Public Method
	//--------------
	
	/**
	 * constructor.
	 * @param context コンテキスト
	 */
	public RvrSupportEffectListColumn(Context context) {
		super(context);
	}
	
	/**
	 * constructor.
	 * @param context コンテキスト
	 * @param attrs Attributeセット
	 */

	public RvrSupportEffectListColumn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * constructor.
	 * @param context コンテキスト
	 * @param attrs Attributeセット
	 * @param defStyle デフォルトスタイル
	 */
	public RvrSupportEffectListColumn(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 種別を設定する.
	 * @param type 種別
	 */
	public void setType(RvrSupportEffectListItem.Type type, int value1) {
		// Neither setter calls invalidate, so the caller must trigger a redraw if the row is
		// already shown.
		mType = type;
		mValue1 = value1;
	}
	
	public void setTermType(int type) {
		mTermType = type;
	}
	
	//----------------------
	// イベントリスナーの実装
	//----------------------
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Drawメイン処理.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		if (mType != null) {
			switch (mType) {
			case TITLE_ON:
				drawTitleOn(canvas);
				break;
			case TITLE_OFF:
				drawTitleOff(canvas);
				break;
			// POSSIBLE_SUPPORT draws normally, while INPOSSIBLE_SUPPORT passes true to get the
			// dimmed colors and color matrix.
			case POSSIBLE_SUPPORT:
				drawSupport(canvas, false);
				break;
			case INPOSSIBLE_SUPPORT:
				drawSupport(canvas, true);
				break;
			default:
				break;
			}
		}
	}

	//-------------------
	// Private Method
	//-------------------
	
	/**
	 * 発動中支援効果タイトルを描画する.
	 */
	private final void drawTitleOn(Canvas canvas) {
		ImageCache cache = ImageCache.getInstance();
		float ds = getDisplayScale();
		
		// The banner is centered at x 262 in base units and at half of the view's actual height.
		float cx = 262f * ds;
		float cy = getHeight() * 0.5f;
		
		Bitmap base = cache.getBitmap(R.drawable.fr_gw_scr_title01);
		drawIcon(canvas, base, FLAG_CCT, cx, cy,  484f, 40f);
		
		Bitmap icon = cache.getBitmap(R.drawable.ic_gw_support_on01_b);
		float x = TITLE_IC_LCX * ds;
		float y = TITLE_IC_LCY * ds;
		drawIcon(canvas, icon, FLAG_LCT, x, y, 44f);
		
		x = TITLE_LX * ds;
		y = TITLE_LY * ds;
		drawText(canvas, STR_TITLE_ON, FLAG_LCT, x, y, 
				STR_TITLE_SIZE, COLOR_TITLE);
	}

	/**
	 * 発動可能要支援効果タイトルを描画する.
	 */
	private final void drawTitleOff(Canvas canvas) {
		ImageCache cache = ImageCache.getInstance();
		float ds = getDisplayScale();

		float cx = 262f * ds;
		float cy = getHeight() * 0.5f;
		
		Bitmap base = cache.getBitmap(R.drawable.fr_gw_scr_title02);
		drawIcon(canvas, base, FLAG_CCT, cx, cy,  484f, 72f);
		
		Bitmap icon = cache.getBitmap(R.drawable.ic_gw_support_on01_a);
		float x = TITLE_IC_LCX * ds;
		float y = TITLE_IC_LCY * ds;
		drawIcon(canvas, icon, FLAG_LCT, x, y, 44f);
		
		x = TITLE_LX * ds;
		y = TITLE_LY * ds;
		drawText(canvas, STR_TITLE_OFF, FLAG_LCT, x, y, 
				STR_TITLE_SIZE, COLOR_TITLE);
		
		// Second banner line: the label at x 162 and the value at x 484, both on the y 66 baseline
		// and scaled.
		y = 66 * ds;
		x = 162 * ds;
		drawText(canvas, STR_NEED_POINT, FLAG_LBT, x, y, 
				STR_NEED_SIZE, COLOR_NEED);
		x = 484 * ds;
		String strVal = TextConverter.convInt2CommaSeparatedValue(mValue1);
		drawText(canvas, strVal, FLAG_RBT, x, y, 
				STR_NEED_PT_SIZE, COLOR_NEED_PT);
	}
	
	/**
	 * 支援情報を描画する.
	 */
	private final void drawSupport(Canvas canvas, boolean isInpossible) {
		ImageCache cache = ImageCache.getInstance();
		float ds = getDisplayScale();
		
		float cx = 262f * ds;
		float cy = getHeight() * 0.5f;
		
		int baseResId;
		if (isInpossible) {
			baseResId = R.drawable.fr_gw_scr_lineup01_a;
		} else {
			baseResId = R.drawable.fr_gw_scr_lineup01_b;
		}
		Bitmap base = cache.getBitmap(baseResId);
		// The background is drawn before any color matrix is set, so it keeps its normal look even
		// for unavailable supports.
		drawIcon(canvas, base, FLAG_CCT, cx, cy,  484f, 136f);
		
		MasterManager masMan = MasterManager.getInstance();
		MasterRvrSupport mrs = masMan.getRvrSupport(mValue1);
		// An unknown support id leaves only the background drawn.
		if (mrs != null) {
			MyDraw md = getMyDraw();
			
			if (isInpossible) {
				// The color matrix stays on the MyDraw for the icon, name and comment and is reset
				// at the end. Skipping the reset would leave it applied to whatever draws through
				// that MyDraw next.
				md.setColorMatrix(5, 1f);
			}
			
			Bitmap icon = cache.getBitmap(getEffectIcon(mrs));
			float x = SUPPORT_IC_CX * ds;
			float y = SUPPORT_IC_CY * ds;
			drawIcon(canvas, icon, FLAG_CCT, x, y, SUPPORT_IC_SIZE);

			x = SUPPORT_TEXT_LX * ds;
			y = SUPPORT_NAME_Y * ds;
			// Unavailable supports also switch to lighter name and comment colors.
			int colName = isInpossible ? COLOR_NAME_OFF : COLOR_NAME;
			 md.drawText(canvas, mrs.getName(), FLAG_LCT, x, y,
					 STR_NAME_SIZE, colName);
			
			y = SUPPORT_COMMENT_Y * ds;
			String comment = mrs.getComment();
			// Line spacing for the wrapped comment, scaled like the coordinates.
			float dist = STR_COMMENT_DIST * ds;
			int colComment = isInpossible ? COLOR_COMMENT_OFF : COLOR_COMMENT;
			md.drawWrappingText(canvas, comment, FLAG_LCT, x, y, dist, 
					STR_COMMENT_SIZE, 20, 60, colComment);
			
			if (isInpossible) {
				md.resetColorMatrix();
			}
		}
	}
	
	private final int getEffectIcon(MasterRvrSupport mrs) {
		// Stays 0 when the effect id is at or past the table end.
		int resId = 0;
		int effectId = mrs.getEffect_id();
		
		int[] tbl;
		switch (mTermType) {
		case 2:
			tbl = ICON_EFFECT_DEFENSE_TBL;
			break;
		default:
			tbl = ICON_EFFECT_ATTACK_TBL;
			break;
		}
		// Example: effect id 4 gives the special-skill icon, or its _e variant for term type 2; an
		// id of 6 or more returns 0.
		if (effectId < tbl.length) {
			resId = tbl[effectId];
		}
		return resId;
	}
}
