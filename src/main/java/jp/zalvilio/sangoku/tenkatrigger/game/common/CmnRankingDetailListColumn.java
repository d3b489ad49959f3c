/*
 * Paints one row of the player-versus-player ranking list as a custom view. `onDraw` draws, in
 * order, the background, the rank number and its suffix, the player name and level, the
 * ranking-type label with its value, and a character-icon hook. Each positioned step has two
 * overloads: the short one multiplies fixed base coordinates by the display scale `ds`, then hands
 * them to the overload that takes explicit positions, so a subclass can move any part. The
 * background bitmap is built each time the view is attached to a window, and `release` drops it
 * and the icon on detach.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

/**
 * 対人戦ランキング名前とランキングNoを表示するクラス
 *
 */
public class CmnRankingDetailListColumn extends MyView {
	public static final String TAG = CmnRankingDetailListColumn.class.getSimpleName();

	/**
	 * 背景
	 */
	protected static final int BACK_IMG_ID = R.drawable.fr_gw_rank01;
	
	/**
	 * 勢力アイコン
	 */
	protected static final int[] INFLUENCE_ID = {R.drawable.ic_force01_10,R.drawable.ic_force01_20,R.drawable.ic_force01_30};
	
	/**
	 * キャラアイコンの大きさ
	 */
	public static final int CHR_ICON_W = 70;
	
	/**
	 * キャラアイコンの位置
	 */
	public static final float CHARA_ICON_X = 128.0f;
	protected static final float CHARA_ICON_Y = 70.0f;

	/**
	 * ランキングText位置x
	 */
	protected static final float RANK_X = 194.0f;
	
	/**
	 * ランキングText「位」位置x
	 */
	protected static final float RANK_TXT_X = 195.0f;
	
	/**
	 * ランキングText位置y
	 */
	protected static final float RANK_Y = 22.0f;
	
	/** ランキングText文字サイズ */
	protected static final float RANK_SIZE = 24.0f;
	
	/** ランキング「位」用Str */
	protected static final String STR_RANK = "\u4f4d";
	
	/** ランキングText色 */
	protected static final int RANKING_COLOR = Color.rgb(255, 232, 126);
	
	/** ランキングType色 */
	protected static final int RANKING_TYPE_COLOR =  Color.rgb(215, 190, 130);
	
	/** 戦闘回数text色 */
	protected static final int BATTLE_COUNT_COLOR = Color.rgb(220, 200, 166);
	
	/** ランキングTypeText文字位置x */
	protected static final float RANKING_TYPE_X = 188.0f;
	
	/** ランキングType文字位置y */
	protected static final float RANKING_TYPE_Y = 87.0f;
	
	/** ランキングType文字サイズ */
	protected static final float RANKING_TYPE_SIZE = 22.0f;
	
	/** 実数text位置x */
	protected static final float RESULT_X = 532.0f;
	
	/** 実数text文字サイズ */
	protected static final float RESULT_SIZE = 24.0f;
	
	/** キャラLvtext位置(右寄せ) */
	protected static final float LEVEL_TXT_X = 532.0f;
	
	/** キャラLv文字位置x */
	protected static final float LEVEL_CAPTION_X = 444.0f;
	
	/** キャラLv文字位置y */
	protected static final float LEVEL_CAPTION_Y = 52.0f;
	
	/** キャラLvTextサイズ */
	protected static final float LEVEL_TXT_SIZE = 24.0f;
	
	/** キャラLv「Lv」用Strリソース */
	protected static final String STR_LEVEL = "LV.";
	
	protected static final StringBuilder sStrBuilder = new StringBuilder();
	
	/************************************************
	 *                定義(終了)                    *
	 ***********************************************/
	
	protected int mRankingType;// ランキングタイプ
	
	/**
	 * Value drawn comma-separated at the right edge by `drawResult`, beside the label chosen from
	 * `mRankingType`.
	 */
	protected int mCharaResults;// キャラ実数
	/**
	 * Drawn by `drawPlayerInfo` after the "LV." caption, on the caption's baseline.
	 */
	protected int mCharaLv;// キャラLv(結果表示の場合)
	
	/** キャラ順位 */
	protected int mCharaRankingNum;
	
	/**
	 * Built in `init()` on attach and set to null in `release()`; `drawBg` skips drawing while it
	 * is null.
	 */
	protected CacheBitmap mBg;// 背景画像
	
	/** キャラIcon */
	protected CDCharacterIcon mCdChrIco;
	
	/************************************************
	 *                init(開始)                    *
	 ***********************************************/
	public CmnRankingDetailListColumn(Context context) {
		super(context);
		
		init3(context,null);
	}

	public CmnRankingDetailListColumn(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init3(context,attrs);
	}

	public CmnRankingDetailListColumn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init3(context,attrs);
	}
	
	private void init3(Context context,AttributeSet attrs){
		// The icon is created once per constructor call with a gray background, the display scale
		// and the 70-unit size; `release()` nulls it, and `init()` on a later attach recreates
		// only the background.
		mCdChrIco = new CDCharacterIcon(CDCharacterIcon.BgColor.GRAY, getDisplayScale(), CHR_ICON_W);
	}
	
	protected static final float PLAYER_TXT_X = 200.0f;
	protected static final float PLAYER_TXT_Y = 52.0f;
	protected static final float PLAYER_TXT_SIZE = 20.0f;
	/**
	 * When null, `drawPlayerInfo` skips the name, but the level caption and value are still drawn.
	 */
	protected String mPlayerNameStr;// プレイヤの名前
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The background bitmap is (re)created on every attach, pairing with `release()` on
		// detach.
		init();
	}
	
	protected void init(){
		mBg = new CacheBitmap(BACK_IMG_ID);
	}
	
	/*
	 * ウィンドウから外れたらリソースを開放
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Dropping the references here means a detached row holds no bitmap; `drawBg` then draws
		// nothing until the next attach.
		release();
	}
	
	/**
	 * Passed as width and height to `drawBg` without multiplying by `ds`, unlike the x offset.
	 */
	public static final int BASE_W = 534;
	public static final int BASE_H = 118;
	
	/**
	 * 背景を描画
	 * @param canvas キャンパス
	 */
	protected void drawBg(Canvas canvas,float ds){
		// Only x is scaled: at ds = 1.5 the background starts at x = 480 with y = 0.
		drawBg(canvas,320.0f * ds, 0, BASE_W, BASE_H);	
	}
	
	/**
	 * 背景を描画
	 * @param canvas キャンパス
	 * @param x  x座標
	 * @param y y座標
	 * @param w 横幅
	 * @param h　縦幅
	 */
	protected void drawBg(Canvas canvas,float x,float y,float w,float h){
		if (mBg != null){
			drawIcon(canvas, mBg.get(), 257, x, y, w,h);
		}
	}

	/**
	 * ランキング順位を描画
	 * @param canvas キャンパス
	 */
	protected void drawRank(Canvas canvas,float ds){
		// At ds = 2 the number is placed at x = 388 and the suffix at x = 390; both share y = 44.
		float rank_x = RANK_X * ds;
		float rank_txt_x = RANK_TXT_X * ds;
		final float rank_y = RANK_Y * ds;
		drawRank(canvas, ds,rank_x,rank_y,rank_txt_x);
	}
	
	protected void drawRank(Canvas canvas,float ds,float rank_x,float rank_y,float rank_txt_x){
		// ランキングテキスト(位)
		this.setTextShadow(true); // 影アリ
		String rank = TextConverter.convInt2CommaSeparatedValue(mCharaRankingNum);
		drawText(canvas, rank, 288, rank_x, rank_y, RANK_SIZE,RANKING_COLOR);
		drawText(canvas, STR_RANK, 272, rank_txt_x, rank_y, RANK_SIZE,RANKING_COLOR);
		this.setTextShadow(false); // 影原点
	}
	
	protected void drawPlayerInfo(Canvas canvas,float ds){
		float name_x = PLAYER_TXT_X * ds;
		float name_y = PLAYER_TXT_Y * ds;
		
		float lv_cp_x = LEVEL_CAPTION_X * ds;
		float lv_cp_y = LEVEL_CAPTION_Y * ds;
		final float lv_txt_x = LEVEL_TXT_X * ds;
		// The -1 colors are the int 0xFFFFFFFF, which Android reads as opaque white, for both the
		// name and the level value.
		drawPlayerInfo(canvas, ds, name_x, name_y, lv_cp_x, lv_cp_y, lv_txt_x,-1,-1);
	}
	
	protected void drawPlayerInfo(Canvas canvas,float ds,
			float name_x,
			float name_y,
			float lv_cp_x,
			float lv_cp_y,
			float lv_txt_x,
			int name_color,
			int lv_color){
		// プレイヤの名前
		if(mPlayerNameStr != null){
			drawText(canvas, mPlayerNameStr, 272, name_x, name_y, PLAYER_TXT_SIZE,name_color);
		}
		
		// The caption always uses the ranking-type color; only the name and the number take the
		// colors passed in.
		drawText(canvas, STR_LEVEL, 272, lv_cp_x, lv_cp_y, LEVEL_TXT_SIZE,RANKING_TYPE_COLOR);
		String results = TextConverter.convInt2CommaSeparatedValue(mCharaLv);
		drawText(canvas, results, 288, lv_txt_x, lv_cp_y, LEVEL_TXT_SIZE,lv_color);
	}
	
	
	/**
	 * キャラ実数を描画
	 * @param canvas キャンパス
	 */
	protected void drawResult(Canvas canvas,float ds){
		// At ds = 2 the label sits at (376, 174) and the value at x = 1064 on the same baseline.
		float x = RANKING_TYPE_X * ds;
		float y = RANKING_TYPE_Y * ds;
		final float result_x = RESULT_X * ds;
		drawResult(canvas, ds,x,y,result_x);
	}
	
	protected void drawResult(Canvas canvas,float ds,float x,float y,float result_x){
		drawText(canvas,getStringRankingType(mRankingType), 272, x, y, RANKING_TYPE_SIZE,RANKING_TYPE_COLOR);
		String results = TextConverter.convInt2CommaSeparatedValue(mCharaResults);
		// -1 is opaque white, so the value's color is fixed in this class while the label uses the
		// type color.
		drawText(canvas, results, 288, result_x, y, RESULT_SIZE,-1);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// The scale is read once per frame and shared by every step; later steps paint over
		// earlier ones, so the background must come first.
		float ds = getDisplayScale();
		drawBg(canvas,ds); // 背景
		drawRank(canvas,ds);// ランキング順位
		drawPlayerInfo(canvas,ds);
		drawResult(canvas,ds);// 実数
		drawCharacterIcon(canvas);
	}
	
	/**
	 * Draws nothing in this class; a subclass overrides it to paint the icon last, on top of the
	 * row.
	 */
	protected void drawCharacterIcon(Canvas canvas){
		
	}
	
	/**
	 * リソースを開放します。
	 * オーバーライドし、親クラスを必ず呼び出す事。
	 */
	@Override
	public void release(){
		// After this runs, drawing skips the background, and only the background is rebuilt on the
		// next attach.
		mCdChrIco = null;
		mBg = null;
	}

	/*************************************************
	 *                    free(終了)                  *
	 ************************************************/
	
	protected String getStringRankingType(int ranking_type){
		// Types 1–5 map to the fame string, 6–8 to victory and 9–11 to support; any other value,
		// such as 0 or 12, returns this empty string, so an empty label is drawn.
		String typeText = "";
		
		switch(ranking_type){
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			typeText = getResources().getString(R.string.rvr_ranking_detail_string_fame);
		break;
		case 6:
		case 7:
		case 8:
			typeText = getResources().getString(R.string.rvr_ranking_detail_string_victory);
		break;
		case 9:
		case 10:
		case 11:
			typeText = getResources().getString(R.string.rvr_ranking_detail_string_support);
		break;
		}
		
		return typeText;
	}
	
	
}
