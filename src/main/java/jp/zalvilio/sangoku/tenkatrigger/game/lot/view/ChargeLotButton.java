/*
 * Paints a lot button's trial count and cost line onto a canvas that createCanvas makes at the
 * base size of 272×98. setParamVersus works out the count with getTrialCount. The first list item
 * always draws once. The second list item draws as many times as the held resource allows, clamped
 * to a per-kind maximum from MasterManager. It then draws the count, draws the cost line from the
 * DP_TBL entry for that kind, and stores the count for getTrialCount(). setParamLimitCount instead
 * draws a numbered image from ImageCache. Both setters print and swallow any exception.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.lot.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.NoticeButton;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLot;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

public class ChargeLotButton extends NoticeButton {
	/**
	 * 回数情報の種類「対戦コイン」
	 */
	public static final int KIND_PVPCOIN	= 1;

	/**
	 * 回数情報の種類「大対戦」
	 */
	public static final int KIND_RVR		= 2;

	/**
	 * 回数情報の種類「大対戦金貨」
	 */
	public static final int KIND_RVRCOIN	= 3;

	/**
	 * 回数情報の種類「素材」
	 */
	public static final int KIND_RESOURCE	= 4;

	/**
	 * Constructor.
	 * @param context コンテキスト。
	 */
	public ChargeLotButton(Context context) {
		super(context);
	}

	/**
	 * Constructor.
	 * @param context コンテキスト。
	 * @param attrs XML属性。
	 */
	public ChargeLotButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor.
	 * @param context コンテキスト。
	 * @param attrs XML属性。
	 * @param defStyle スタイル。
	 */
	public ChargeLotButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** リストの1番目を選択したことを表す **/
	public static final int INDEX_FIRST		= 1;		
	/** リストの2番目を選択したことを表す **/
	public static final int INDEX_SECOND	= 2;
	
	/**
	 * 回数情報を設定する
	 * 
	 * @param kind	回数情報の種類
	 * @param index	リストの何番目かのID
	 * @param lot	抽選データ
	 */
	public void setParamVersus(int kind, int index, MasterLot lot){
	
		try{
			Canvas	c			= createCanvas(BASE_W, BASE_H);
			// The count is computed before drawing because both the digits and the cost line
			// depend on it.
			int		count		= getTrialCount(index, kind, lot);
			
			// Only the X position of the digits depends on the list index: 100 for the second item
			// and 76 otherwise.
			switch(index){
			case INDEX_SECOND:
				drawLotCount(c, 100, TXT_COUNT_SIZE, count);				
				break;
			case INDEX_FIRST:
			default:				
				drawLotCount(c, 76, TXT_COUNT_SIZE, count);
			}

			// Kinds index DP_TBL directly, so a kind of 5 or more draws the count but no cost
			// line.
			if(kind < DP_TBL.length){
				// 消費コスト.
				int cost = lot.getResource_num() * count;
				drawLotCost(c, cost, DP_TBL[kind]);
			}
			// This is stored only after all drawing succeeds, so an exception leaves the previous
			// count in place.
			mLotTrialCount = count;
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	
	}


	/**
	 * 連続抽選可能回数の取得
	 * 
	 * @param index	リストの何番目かのID
	 * @param kind	回数情報の種類
	 * @param lot	抽選データ
	 * @return		連続抽選可能回数
	 */
	private final static int getTrialCount(final int index, final int kind, MasterLot lot) 
	{
		
		// Both the user's item count and the master data are read fresh on each call, so the
		// result reflects the current holdings.
		int count;
		
		int cost_num = lot.getResource_num();
		
		switch(index){
		case INDEX_SECOND:
			UserProperty userPro = UserManager.getInstance().getUserProperty();
			
			int item_cnt = userPro.getItemCount(lot.getResource());
			// Integer division floors the result. For example, holding 25 with a cost of 3 gives
			// 8, and holding 0 gives 0, which getRoundLimitCount raises to 1.
			count = getRoundLimitCount(kind, item_cnt / cost_num);					
			break;
			
		case INDEX_FIRST:					
		default:
			// The first item, and any unknown index, always means a single draw.
			count = 1;
		}
	
		return count;
	}
	
	/**
	 * 数字の画像を設定
	 * @param img_str 画像の読み込みパス
	 * @param cnt 回数
	 */
	public void setParamLimitCount(final String img_str, int cnt){

		try{
			ImageCache cache = ImageCache.getInstance();
			Canvas c = createCanvas(BASE_W, BASE_H);
			// The image file name is built from the count, so a count of 3 loads "limit_no_3.png"
			// under the path img_str.
			String fname = "limit_no_" + cnt + ".png";
			Bitmap icCnt = cache.getLotBitmap(getContext(), img_str, fname);
			drawIcon(c, icCnt, 1280, 204, 57, 36, 46);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * 種別に応じた最大回数取得
	 * @param kind	回数情報の種類
	 * @param count	回数
	 * @return 種別に応じた最大回数
	 */
	private static int getRoundLimitCount(int kind, int count){
	
		// This is the upper bound for the current kind. The two big-battle kinds share the same
		// master maximum.
		int LOT_LIMIT_COUNT;
		MasterManager masMan	= MasterManager.getInstance();
		
		switch(kind){
		
		case KIND_PVPCOIN:
			LOT_LIMIT_COUNT = masMan.getPvpLotContinuousCountMax();
			break;
			
		case KIND_RVR:
		case KIND_RVRCOIN:
			LOT_LIMIT_COUNT = masMan.getRvrLotContinuousCountMax();
			break;
			
		case KIND_RESOURCE:
			LOT_LIMIT_COUNT = masMan.getResourceLotContinuousCountMax();
			break;
			
		default:
			// 無いはずだけど念のため.
			LOT_LIMIT_COUNT = 10;
			break;
		}
		
		// The count is clamped into the range 1 to the limit. For example, with a maximum of 10,
		// an input of 25 becomes 10 and an input of 0 becomes 1.
		if(count > LOT_LIMIT_COUNT){		
			count = LOT_LIMIT_COUNT;
		}
		else if(count < 1){
			count = 1;
		}
		
		return (count);
	}
	
	/**
	 * @return 連続抽選可能回数
	 */
	public int getTrialCount(){

		// This returns the count from the last setParamVersus call that succeeded; it is 0 until
		// one succeeds.
		return mLotTrialCount;
	}

	/** 連続抽選可能回数 **/
	private int mLotTrialCount;
	
	/** 抽選テロップベース画像のベース幅 **/
	private final static int	BASE_W				= 272;
	/** 抽選テロップベース画像のベース高さ **/
	private final static int	BASE_H				= 98;

	private final static int	FLAG_LC	= 1296;
	private final static int	FLAG_RC	= 1312;

	/** 抽選回数画像の YPoint **/
	private final static int	LOT_COUNT_CY		= 35;

	/** 抽選回数テキストのフォントサイズ **/
	private final static int	TXT_COUNT_SIZE		= 35;

	/**
	 * This is the fill color for the trial-count digits.
	 */
	private final static int	COLOR_COUNT			= Color.rgb(255, 255, 30);

	/** 消費データのYポイント **/
	private final static int	LOT_COST_CY			= 68;

	/** 消費データのフォントサイズ **/
	private final static int	TXT_COST_SIZE		= 15;

	/**
	 * This suffix is shared by three of the DrawParam kinds; DP_RESOURCE uses an empty suffix
	 * instead.
	 */
	private final static String	STR_COST			= " \u6d88\u8cbb";

	/**
	 * 回数情報の種類ごとのテキスト情報構造体
	 */
	private static enum DrawParam {
		/**
		 * Each constant holds a label, a unit, a suffix and the color for the cost number. Only
		 * the number and unit are drawn in that color.
		 */
		DP_PVP("\u5bfe\u6226\u30b3\u30a4\u30f3 ", "\u679a", STR_COST, Color.rgb(255, 150, 0)),
		DP_RVR("\u540d\u58f0\u5024 ", "", STR_COST, Color.CYAN),
		DP_RVRCOIN("\u5927\u5bfe\u6226\u91d1\u8ca8 ", "\u679a", STR_COST, Color.rgb(30, 255, 255)),
		DP_RESOURCE("\u5fc5\u8981\u6570 ", "", "", Color.rgb(255, 150, 0));
		
		private DrawParam(String strResource, String strUnit, String strCostText, int colorCost)
		{
			this.strResource = strResource;
			this.strUnit = strUnit;
			this.strCostText = strCostText;
			this.colorCost = colorCost;
		}
		
		public final String getStrResource() {
			return strResource;
		}
		public final String getStrUnit() {
			return strUnit;
		}
		public final String getStrCostText() {
			return strCostText;
		}
		public final int getColorCost() {
			return colorCost;
		}
		
		private String strResource;			///< 必要素材
		private String strUnit;				///< 単位
		private String strCostText;		///< 消費タイプ
		private int colorCost;				///< 消費色
	}
	
	/**
	 * 回数情報の種類毎のテキスト情報配列
	 */
	private static final DrawParam[] DP_TBL = {
		null,
		DrawParam.DP_PVP,
		DrawParam.DP_RVR,
		DrawParam.DP_RVRCOIN,
		DrawParam.DP_RESOURCE
	};

	/**
	 * 回数情報のペイントを行う
	 * 
	 * @param c		キャンバス
	 * @param x		回数テキストの配置X座標
	 * @param y		回数テキストの配置Y座標
	 * @param count	回数情報
	 */
	private void drawLotCount(Canvas c, int x, int y, int count) {

		MyDraw md = getDrawer();
		// The drawer's text shadow is turned on only for this one text and off right after, so
		// later draws through the same drawer are unaffected.
		md.setTextShadow(true, false);
		md.drawText(c, Integer.toString(count), FLAG_RC, x, y, TXT_COUNT_SIZE, COLOR_COUNT);
		md.setTextShadow(false);
	}

	/**
	 * 抽選必要情報を表示する
	 * @param c		キャンバス
	 * @param cost	消費コスト
	 * @param dp	表示する回数情報のデータ
	 */
	private void drawLotCost(Canvas c, final int cost, final DrawParam dp) 
	{
		Paint tp		= getTextPaint();
		MyDraw md		= getDrawer();
		// The cost line is centered on the canvas: half the width, 136 at the base width, minus
		// half the width of the full string.
		float tx		= c.getWidth() * 0.5f;

		String strResource	= dp.getStrResource();
		String strUnit		= dp.getStrUnit();
		String strCostText	= dp.getStrCostText();
		int colorCost		= dp.getColorCost(); 

		StringBuilder sb	= new StringBuilder();
		// The joined string is used only for measuring, so that the three segments drawn below
		// together come out centered.
		String strTotal		= sb.append(strResource).append(cost).append(strUnit).append(strCostText).toString();

		// The size must be set before measuring, because measureText depends on the paint's
		// current text size.
		tp.setTextSize(TXT_COST_SIZE);
		// For example, if the full string measures 100, the line starts at 136 − 50 = 86.
		tx	-= tp.measureText(strTotal) * 0.5f;
		
		md.setTextShadow(true, false);

		// 必要素材名の描画
		md.drawText(c, strResource, FLAG_LC, tx, LOT_COST_CY, TXT_COST_SIZE, Color.WHITE);
		// Each segment is drawn left-aligned, and the next one starts where its measured width
		// ends.
		tx	+= tp.measureText(strResource);

		// コストと単位の描画
		sb.setLength(0);
		// The builder is cleared and reused to make the number-plus-unit segment, which is drawn
		// in the kind's color.
		String strCost	= sb.append(cost).append(strUnit).toString();

		md.drawText(c, strCost, FLAG_LC, tx, LOT_COST_CY, TXT_COST_SIZE, colorCost);
		tx	+= tp.measureText(strCost);

		// 「　消費」の描画		
		md.drawText(c, strCostText, FLAG_LC, tx, LOT_COST_CY, TXT_COST_SIZE, Color.WHITE);

		md.setTextShadow(false);
	}
}
