/*
 * Draws one row of a flag-boost selection list: background, the boost's speed icon in an on or off
 * variant, its message, cost and gain ratio, plus a check mark on the currently chosen row.
 * setFlag fills the row from a FlagBoost entry, the chosen id and the user's flag counts, and
 * setSelectable sets whether the row can be chosen. onDraw derives from that state whether the row
 * is chosen, masked or short of flags. Icons are loaded from ImageCache on attach and cleared on
 * detach.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.common.RvrConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.view.BambooView;

public class RvrFlagColumn extends BambooView
{
	public static final int FLG_NORMAL  = 0;
	public static final int FLG_GAIN1   = 1;
	public static final int FLG_GAIN2   = 2;
	public static final int FLG_GAIN3   = 3;
	public static final int FLG_GAIN4   = 4;

	/**
	 * Number of icon pairs; getSpeedIcon wraps speed ids into this range with modulo.
	 */
	public static final int FLG_NUM     = 5;

	/** 基準の幅、高さ */
	static final float BASE_W = 600.0f;
	static final float BASE_H = 100.0f;

	/**
	 * Indexed by speed slot, then by OFF or ON.
	 */
	private final Bitmap[][] flagIcon   = new Bitmap[FLG_NUM][2];
    private Bitmap checkIcon;
	private Bitmap bg;

	private String message;
	private String strCost;
	private String strRatio;

	private int mColorRatio;
	private int mFlagId;			// 軍旗ID
	private int mCurFlagId;			// 現在選択中の軍旗スピードID
	private int mFlagCost;			// この軍旗のコスト
	private int mFlagCur;			// 現在の軍旗所持数
	private int mFlagLimits;		// 軍旗の所持数＋上限
	/**
	 * Set by setSelectable; false masks the row in onDraw.
	 */
	private boolean is_selectable;

	// 文字サイズ
	private static final int TEXT_SIZE      = 24;

	private static final int TITLE_SIZE     = 18;
	private static final int COMMENT_SIZE   = 18;
	private static final int RATIO_SIZE     = 26;

	/**
	 * Second index of flagIcon: OFF is the unselected icon, ON the selected one.
	 */
	private static final int OFF = 0;
	private static final int ON  = 1;

	// テキストカラー
	private static final int COLOR_COST     = Color.rgb(232, 210, 160);
	private static final int COLOR_RATIO	= Color.rgb(255, 235, 1);

	// 文字列
	private static final String STR_TITLE_COST	= "消費軍旗";
	private static final String STR_TITLE_RATIO	= "獲得倍率";

	public RvrFlagColumn(Context context)
	{
		super(context);
	}

	public RvrFlagColumn(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public RvrFlagColumn(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	// ---------------------------------------------------------------------------------------------------------------------------
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		loadImage();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		for(int i=0; i<FLG_NUM; i++)
		{
			for(int k=0; k<flagIcon[i].length; k++)
			{
				flagIcon[i][k] = null;
			}
		}
		checkIcon = null;
		bg = null;
		// message stays null until setFlag runs again; the cost and ratio strings are kept.
		message = null;
	}

	/**
	 *  画像データの読み込み
	 */
	private void loadImage()
	{
		ImageCache c = ImageCache.getInstance();
		bg = c.getBitmap(R.drawable.fr_gw_use_gunki01);

		flagIcon[FLG_NORMAL][OFF]    = c.getBitmap(R.drawable.ic_gw_use_gunki01_a);
		flagIcon[FLG_NORMAL][ON]     = c.getBitmap(R.drawable.ic_gw_use_gunki01_b);

		flagIcon[FLG_GAIN1][OFF]    = c.getBitmap(R.drawable.ic_gw_use_gunki02_a);
		flagIcon[FLG_GAIN1][ON]     = c.getBitmap(R.drawable.ic_gw_use_gunki02_b);

		flagIcon[FLG_GAIN2][OFF]    = c.getBitmap(R.drawable.ic_gw_use_gunki03_a);
		flagIcon[FLG_GAIN2][ON]     = c.getBitmap(R.drawable.ic_gw_use_gunki03_b);

		flagIcon[FLG_GAIN3][OFF]    = c.getBitmap(R.drawable.ic_gw_use_gunki04_a);
		flagIcon[FLG_GAIN3][ON]     = c.getBitmap(R.drawable.ic_gw_use_gunki04_b);

		flagIcon[FLG_GAIN4][OFF]    = c.getBitmap(R.drawable.ic_gw_use_gunki05_a);
		flagIcon[FLG_GAIN4][ON]     = c.getBitmap(R.drawable.ic_gw_use_gunki05_b);

        checkIcon = c.getBitmap(R.drawable.ic_check01);
	}

	// ---------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		final float ds  = getDisplayScale();
		float tx, ty;

		final int id            = mFlagId;								// 軍旗スピードidの取得
		final int cur_id        = mCurFlagId;
		// ON when this row's id equals the chosen id, which selects the highlighted icon variant.
		final int which         = which(cur_id, id);					// この軍旗が選択されているか
		final boolean isMask    = isMask();
		// True when the owned flags are fewer than this row's cost, which turns the cost text red.
		final boolean isNotEnoughFlags =  isNotEnoughFlags(id);

		// マスクだったらマスクをセットしておく
		if(isMask)
		{
			setMaskDrawMode(true);
		}

		// 背景描画
		final Bitmap bmp = bg;
		drawBackground(canvas, bmp);

		// スピードアイコンの描画(選択、非選択)
		final Bitmap icon = getSpeedIcon(id, which);
		tx = 75 * ds;
		ty = height * 0.5f;
		drawIcon(canvas, icon, 256, tx, ty, 64, 64);

		// テキストメッセージの描画
		tx	= 112*ds;
		ty	= 35 * ds;
		drawText(canvas, message, 274, tx, ty, COMMENT_SIZE, Color.BLACK);
		ty	= 65 * ds;
		tx	= 162*ds;
		drawText(canvas, STR_TITLE_COST, 272, tx, ty, COMMENT_SIZE, COLOR_COST);
		tx	= 307*ds;
		final int cost_color = isNotEnoughFlags ? Color.RED : Color.WHITE;
		drawText(canvas, strCost, 288, tx, ty, TEXT_SIZE, cost_color);
		tx = 396 * ds;
		drawText(canvas, STR_TITLE_RATIO, 272, tx, ty, COMMENT_SIZE, COLOR_RATIO);
		tx = 540 * ds;
		drawText(canvas, strRatio, 288, tx, ty, RATIO_SIZE, mColorRatio);

		// 現在選択中のアイコン表示
		if(which == ON)
		{
		    // Draws the check mark at the right edge of the chosen row only.
		    if(mFlagId == mCurFlagId)
		    {
		        // 選択中のチェックアイコン表示
		        tx = 550 * ds;
		        ty = height * 0.5f;
		        drawIcon(canvas, checkIcon, 256, tx, ty, 49, 49);
		    }
		}

		// The mask mode is reset only when it was set above, so unmasked rows never toggle it.
		if(isMask)
		{
			setMaskDrawMode(false);
		}
	}

	/**
	 *  マスク表示するかどうか
	 */
	public final boolean isMask() { return (isSelectable() == false) || mFlagLimits < mFlagCost; }

	/**
	 *  軍旗の消費数が多いかどうか
	 */
	private boolean isNotEnoughFlags(int flag_id)
	{
		return mFlagCur < mFlagCost;
	}

	/**
	 *  軍旗スピードリストボタンの選択状態
	 */
	private int which(int iId, int sId)
	{
		return (iId == sId) ? ON : OFF;
	}

	/**
	 *  軍旗スピードアイコン
	 */
	private Bitmap getSpeedIcon(int speedId, int which)
	{
		// Speed id 7 maps to slot 2.
		final int idx = speedId % FLG_NUM;
		return flagIcon[idx][which];
	}

	// =================================================================================================================================
	public void setFlag(RvrConsts.FlagBoost f, int cur_flag_id, int base_cost)
	{
		// Any exception is printed and swallowed. Fields assigned before the failure keep their
		// new values and the rest keep their old ones; for example, if getCost_flag throws, the
		// ids and message are already updated.
		try
		{
			mCurFlagId = cur_flag_id;
			mFlagId = f.getId();
			message = f.getMessage();
			int cost = f.getCost_flag(base_cost);
			strCost = Integer.toString(cost);
			mFlagCost = cost;
			float ratio = f.getRatioF();
			// The label is the converter's text for the raw ratio followed by the 倍 suffix. The
			// colour below uses the float ratio, green only above 1.0.
			strRatio = TextConverter.getMagnification(f.getRatio()) + "倍";
			mColorRatio = (1.0f < ratio) ? Color.GREEN : Color.WHITE;

			RvrUserManager rvrMan = RvrUserManager.getInstance();
			int flagsMax = rvrMan.getCurrentRvrFlagMax();
			int flags = RvrUserManager.getRvrFlag();
			// When owned flags do not exceed the maximum, the limit is flags plus the maximum: 4
			// flags with a maximum of 10 gives 14. Above the maximum the limit is the flag count
			// alone, so 12 gives 12.
			int limit = flags <= flagsMax ? flags + flagsMax : flags;
			mFlagCur = flags;
			mFlagLimits = limit;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 *  選択可能かどうか
	 *  true : 選択可能
	 *  false: 選択不可能
	 */
	public void setSelectable(boolean is_selectable)
	{
		// Neither this nor setFlag invalidates the view; the change shows on the next draw.
		this.is_selectable = is_selectable;
	}

	/**
	 *  選択可能かどうかのチェック
	 */
	public boolean isSelectable()
	{
		return is_selectable;
	}

	public int getFlagId() { return mFlagId; }
}
