/*
 * Draws a fixed-size bamboo panel showing a flag-boost icon, a cost label, the total flag cost and
 * an arrow. Bitmaps come from ImageCache when the view is attached, and are dropped on detach or
 * release. setData computes the total cost from the boost entry and a base cost, colours it by the
 * user's flag count and requests a redraw. onDraw positions each part at a base-layout coordinate
 * multiplied by the display scale.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.common.RvrConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.view.BambooView;

public class RvrFlagBamboo extends BambooView
{
	public static final int BASE_W = 612;
	public static final int BASE_H = 100;

	private static final int SIZE_TITLE = 24;
	/**
	 * The value text is drawn one size step larger than the title.
	 */
	private static final int SIZE_VALUE	= SIZE_TITLE + 1;

	// テキストカラー
	private static final int COLOR_TITLE = Color.rgb(0xFE, 0xEF, 0xC8);

	private static final String STR_COST = "消費軍旗";

	/**
	 * One icon slot for each flag-boost entry.
	 */
	private static final int FLAG_NUM = RvrConsts.FlagBoost.getNum();
	
	// 描画位置の指定
	private static final int FLAG_CCT = 0x100;
	/**
	 * Alignment codes passed to the drawing helpers: drawTitle anchors at its x with FLAG_LCT, and
	 * drawValue anchors with FLAG_RCT.
	 */
	private static final int FLAG_LCT = 0x110;
	private static final int FLAG_RCT = 0x120;

	// 軍旗加速アイコンリソース
	private final Bitmap[] flagIcon	= new Bitmap[FLAG_NUM];
	private Bitmap bgNormal;
	private Bitmap arrow;	// 矢印アイコン

	private int mFlagId;
	private int mBaseCost;
	private int mColorTotalCost;
	private String mStrTotalCost;

	public RvrFlagBamboo(Context context)
	{
		super(context);
	}

	public RvrFlagBamboo(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public RvrFlagBamboo(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		setParams();
		loadBitmap();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();

		// リソース開放
		for (int i = 0; i < flagIcon.length; i++)
		{
			flagIcon[i] = null;
		}
		bgNormal = null;
		arrow = null;
		
		setOnTouchListener(null);
	}

	private void setParams()
	{
		// タッチを有効にする
		setClickable(true);
		// The view registers itself as its touch listener; the listener is removed again on
		// detach.
		setOnTouchListener(this);
	}
	
	private void loadBitmap()
	{
		ImageCache cache = ImageCache.getInstance();
		
		// 軍旗アイコンの読み込み
		for (int i = 0; i < flagIcon.length; i++)
		{
			int res_id = RvrConsts.FlagBoost.getFlag(i).getIcon_on();
			// A resource id of 0 means the entry has no icon, so that slot stays null.
			if (res_id != 0)
			{
				flagIcon[i] = cache.getBitmap(res_id);
			}
		}
		
		// 背景画像
		bgNormal = cache.getBitmap(R.drawable.fr_shutujin_item01);
		
		// 矢印
		arrow = cache.getBitmap(R.drawable.ic_arrow02);
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		// The panel draws masked when the inherited mask flag is set or the view is selected. The
		// mask mode is switched off at the end so it does not leak into other draws.
		setMaskDrawMode(isMask || isSelected());
		
		super.onDraw(canvas);
		
		float cx, cy;

		// 背景
		cx = width * 0.5f;
		cy = height* 0.5f;
		// The background is centred in the view at the 612 by 100 base size.
		drawIcon(canvas, bgNormal, FLAG_CCT, cx, cy, BASE_W, BASE_H);

		// 軍旗アイコン
		drawFlagIcon(canvas);
		
		// タイトルの描画
		drawTitle(canvas);

		// 値の描画
		drawValue(canvas);

		// 矢印
		drawArrow(canvas, arrow);

		setMaskDrawMode(false);
	}

	/**
	 * 軍旗アイコンの描画
	 */
	private void drawFlagIcon(Canvas c)
	{
		final float ds	= getDisplayScale();
		final int id	= mFlagId;
		// Ids not below the icon count fall back to slot 0, so a flag id equal to FLAG_NUM draws
		// the first icon.
		final int i		= id < flagIcon.length ? id : 0;
		float ix, iy;

		// With a display scale of 1.5 the icon centre lands at 78, 72.
		ix = 52 * ds;
		iy = 48 * ds;
		drawIcon(c, flagIcon[i], FLAG_CCT, ix, iy, 80.0f);
	}

	/**
	 * タイトル部分の描画
	 */
	private void drawTitle(Canvas c)
	{
		final float ds = getDisplayScale();
		float tx, ty;

		tx = 112 * ds;
		ty = 50 * ds;
		drawText(c, STR_COST, FLAG_LCT, tx, ty, SIZE_TITLE, COLOR_TITLE);
	}

	/**
	 * 値の描画
	 */
	private void drawValue(Canvas c)
	{
		final float ds = getDisplayScale();
		float tx, ty;
		
		tx = 490 *ds;
		ty = 50 * ds;
		drawText(c, mStrTotalCost, FLAG_RCT, tx, ty, SIZE_VALUE, mColorTotalCost);
	}
	
	public void setData(int flag_id, int base_cost)
	{
		mFlagId = flag_id;
		mBaseCost = base_cost;
		RvrConsts.FlagBoost boost = RvrConsts.FlagBoost.getFlag(flag_id);
		// The displayed total is the boost entry's cost for the given base cost, not the base cost
		// itself.
		int total_cost = boost.getCost_flag(base_cost);

		// 軍旗不足の表示をさせる
		int flags = RvrUserManager.getRvrFlag();
		// The total turns red when the user owns fewer flags than it costs; for example, 3 flags
		// against a cost of 5 shows red.
		mColorTotalCost = (flags < total_cost) ? Color.RED : Color.WHITE;

		mStrTotalCost = Integer.toString(total_cost);
		// Requests a redraw so onDraw picks up the new string and colour.
		invalidate();
	}

	@Override
	public void release()
	{
		// Drops the same bitmaps as detach but leaves the touch listener in place.
		bgNormal	= null;
		arrow		= null;
		for (int i = 0; i < FLAG_NUM; i++)
		{
			flagIcon[i] = null;
		}
	}
}
