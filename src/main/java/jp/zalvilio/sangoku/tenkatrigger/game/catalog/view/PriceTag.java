/*
 * Sale summary tag that shows the total sale price and points for a set of characters, plus the
 * player's held point total. On attach it pre-renders the background and three fixed titles into a
 * BASE_W x BASE_H bitmap. onDraw draws that bitmap centred, then the three value strings at
 * positions given as fractions of the view size. updateValue builds those strings from user data
 * and requests a redraw.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

public class PriceTag extends CatalogTagView {
	
	public static final int BASE_W = 348;
	public static final int BASE_H = 144;
	
	public static final String TAG = PriceTag.class.getSimpleName();
	
	// イメージ
	private Bitmap panel;
	
	// テキストサイズ
	private static final int TITLE_SIZE = 23;
	/**
	 * Value text size as a fraction of the view width; 0.06896552 x 348 is 24, so the text is 24
	 * at the base width.
	 */
	private static final float VALUE_SIZE = 0.06896552f;
	
	// タイトル座標
	private static final int TITLE_MONEY_BY = 54;
	private static final int TITLE_GET_BY = 92;
	private static final int TITLE_HAVE_BY = 124;
	
	// 値座標
	private static final float VALUE_RX = 0.8965517f;
	private static final float PRICE_RBY = 0.3750000f;
	private static final float POINT_RBY = 0.6388889f;
	private static final float PT_TOTAL_RBY = 0.8611111f;
	
	// STRING
	private static final String STR_TITLE_MONEY = "売却合計";
	private static final String STR_POINT_GET = "獲得数";
	private static final String STR_POINT_HAVE = "所持数";
	
	// COLOR
	private static final int COLOR_TITLE = Color.rgb(215, 190, 130);
	private static final int COLOR_MONEY_VAL = Color.rgb(245, 245, 245);
	private static final int COLOR_POINT_VAL = Color.rgb(30, 255, 255);
	
	// データ
	private String mMoney;
	private String mPoint;
	private String mPointTotal;
	
	/**
	 * Constructor
	 * @param context
	 */
	public PriceTag(Context context) {
		super(context);
	}
	
	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 */
	public PriceTag(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public PriceTag(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setParams();
		loadImage();
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Utility.recycleBitmap(panel);
		panel = null;
	}
	
	public void setParams() {
		// Makes the tag respond to taps.
		setClickable(true);
		setEnabled(true);
	}
	
	public void loadImage() {
		
		ImageCache cache = ImageCache.getInstance();
		
		// A new bitmap is created on each call; onDetachedFromWindow recycles it and clears the
		// field.
		panel = Bitmap.createBitmap(BASE_W, BASE_H, Bitmap.Config.ARGB_8888);
		if (panel != null) {
			Canvas canvas = new Canvas(panel);
			Bitmap bg = cache.getBitmap(R.drawable.fr_sale01);
			drawIcon(canvas, bg, 1297, 0.0f, 0.0f, BASE_W, BASE_H);
			
			float dx = 56;
			float dy = TITLE_MONEY_BY;
			drawText(canvas, STR_TITLE_MONEY, 18, dx, dy, TITLE_SIZE, COLOR_TITLE);
			dy = TITLE_GET_BY;
			drawText(canvas, STR_POINT_GET, 18, dx, dy, TITLE_SIZE, COLOR_TITLE);
			dy = TITLE_HAVE_BY;
			drawText(canvas, STR_POINT_HAVE, 18, dx, dy, TITLE_SIZE, COLOR_TITLE);
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (panel != null) {
			float cx = width * 0.5f;
			float cy = height * 0.5f;
			drawIcon(canvas, panel, 256, cx, cy, BASE_W, BASE_H);
		}
		
		float dx, dy, size;
		
		// The value positions and size follow the current width and height, while the panel is
		// always drawn at BASE_W x BASE_H.
		size = VALUE_SIZE * width;
		dx = VALUE_RX * width;
		dy = PRICE_RBY * height;
		drawText(canvas, mMoney, 34, dx, dy, size, COLOR_MONEY_VAL);
		
		dy = POINT_RBY * height;
		drawText(canvas, mPoint, 34, dx, dy, size, COLOR_POINT_VAL);
		
		dy = PT_TOTAL_RBY * height;
		drawText(canvas, mPointTotal, 34, dx, dy, size, COLOR_POINT_VAL);
	}
	
	/**
	 * 更新します。
	 * 
	 * @param main_uid メインキャラクターの UID
	 * @param attach_chr_uids アタッチキャラクターの UID の配列
	 */
	@Override
	public void updateValue(long main_uid, long[] attach_chr_uids) {
		final UserManager userMan = UserManager.getInstance();
		final UserProperty userPro = userMan.getUserProperty();
		
		int money = 0;
		int point = 0;
		// Each uid is looked up among owned characters first, then among captives; a uid found in
		// neither adds nothing, and an empty array leaves both totals at 0.
		for (long uid: attach_chr_uids) {
			UserCharacter uc = userPro.getCharacter(uid);
			if (uc == null) {
				// 捕虜の武将から検索
				uc = userPro.getCaptiveCharacter(uid);
			}
			
			if (uc != null) {
				money += uc.getPrice();
				point += uc.getPoint();
			}
		}
		
		mMoney = TextConverter.convInt2CommaSeparatedValue(money);
		mPoint = TextConverter.convInt2CommaSeparatedValue(point);
		
		// ポイント合計数
		final int pointTotal = userPro.getItemCount(40);
		mPointTotal = TextConverter.convInt2CommaSeparatedValue(pointTotal);
		
		// Schedules onDraw so the new strings appear.
		invalidate();
	}
}
