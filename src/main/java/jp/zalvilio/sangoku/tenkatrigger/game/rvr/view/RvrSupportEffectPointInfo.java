/*
 * Renders one territory's cumulative support value into an offscreen bitmap of BASE_W by BASE_H.
 * drawContent picks the attack or defense support total from RvrUserManager, then draws the frame,
 * a title and the value onto that canvas. Drawing happens only when drawContent is called, and
 * detaching releases the image and cleans up the view.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.UserRvrTerritory;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;

/**
 * 累計支援値の表示.
 */
public class RvrSupportEffectPointInfo extends MyImageView {

	private static final String STR_TITLE = "累計支援値";

	// 表示基準サイズ
	public static final int BASE_W = 372;
	public static final int BASE_H = 72;

	// 文字サイズ.
	private static final int TITLE_SIZE = 22;
	private static final int VALUE_SIZE = 32;
	
	// 色
	private static final int COLOR_TITLE = Color.rgb(215, 190, 130);
	private static final int COLOR_VALUE = Color.WHITE;
	
	// 表示パラメータ
	private static final int CMN_FLAG = 1280;
	
	//--------------
	// Public Method
	//--------------
	
	/**
	 * constructor.
	 * @param context コンテキスト
	 */
	public RvrSupportEffectPointInfo(Context context) {
		super(context);
	}
	
	/**
	 * constructor.
	 * @param context コンテキスト
	 * @param attrs Attributeセット
	 */

	public RvrSupportEffectPointInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * constructor.
	 * @param context コンテキスト
	 * @param attrs Attributeセット
	 * @param defStyle デフォルトスタイル
	 */
	public RvrSupportEffectPointInfo(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	//----------------------
	// イベントリスナーの実装
	//----------------------
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// 明示的に解放
		Utility.recycleDrawableImageView(this);
		// These calls run after super.onDetachedFromWindow, so the view is already off the window
		// when its drawable is released.
		Utility.cleanupView(this);
	}

	/**
	 * 指定領地の累計支援値を描画する.
	 */
	public void drawContent(int cityGroupId) {
		
		// 事前にBitmap作成
		Canvas canvas = createCanvas(BASE_W, BASE_H, Bitmap.Config.ARGB_8888);
		
		// 結果表示
		if (canvas != null) {
			ImageCache cache = ImageCache.getInstance();
			
			// Stays 0 when the territory is unknown or its battle status is neither 1, which takes
			// the attack total, nor 2, which takes the defense total.
			int totalPt = 0;
			RvrUserManager rvrMan = RvrUserManager.getInstance();
			UserRvrTerritory urt = rvrMan.getRvrTerritory(cityGroupId);
			if (urt != null) {
				switch (urt.getCity_battle_status()) {
				case 1:
					totalPt = urt.getAttack_support_point();
					break;
				case 2:
					totalPt = urt.getDefense_support_point();
					break;
				default:
					break;
				}
			}
			Bitmap bg = cache.getBitmap(R.drawable.fr_gw_total01);
			// Coordinates here are in base units with no display scale, because the canvas itself
			// is BASE_W by BASE_H.
			drawIcon(canvas, bg, CMN_FLAG | 17, 0f, 0f, BASE_W, BASE_H);
			
			// Both texts share the vertical center 36. The title starts at x 38, and the value is
			// placed at x 364, 8 units in from the right edge.
			int cy = BASE_H / 2;
			int x = 38;
			drawText(canvas, STR_TITLE, CMN_FLAG | 16, x, cy, TITLE_SIZE, 
					COLOR_TITLE);
			
			x = BASE_W - 8;
			String strTotal = 
					TextConverter.convInt2CommaSeparatedValue(totalPt);
			drawText(canvas, strTotal, CMN_FLAG | 32, x, cy, VALUE_SIZE, 
					COLOR_VALUE);
		}
	}
}
