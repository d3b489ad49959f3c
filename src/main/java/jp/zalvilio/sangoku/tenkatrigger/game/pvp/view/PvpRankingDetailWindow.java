/*
 * The PvP ranking detail window, built on the shared ranking detail window class. setPlayerInfo
 * turns one detail record into fields for rank, score, team, win and battle counts, a tally-time
 * caption and the ranking type icon. The overridden draw methods place these with PvP coordinates,
 * and drawRankUp is left empty. onDraw lays the tally caption and then the counts over the base
 * drawing. The counts and team icon code follow the same pattern as the list row, with their own
 * vertical positions.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterCommon;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CmnRankingDetailWindow;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpUnit;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpRankingDetail;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpRankingDetails;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

/**
 * 対人戦ランキング詳細ウィンドウ
 * 
 */
public class PvpRankingDetailWindow extends CmnRankingDetailWindow {

	@SuppressWarnings("unused")
	public static final String TAG = PvpRankingDetailWindow.class.getSimpleName();


	/** 背景サイズ */
	public static final int BASE_H = 240;

	/** 背景画像 */
	private static final int BACK_IMG_ID = R.drawable.fr_mu_rank_detail01;

	/** 順位表示:X軸 */
	protected static final float RANK_X = 525.0f;

	/** 種別タイトルフォントサイズ */
	private static final float RANKING_TYPE_TITLE_SIZE = 24.0f;

	/** 集計日時表示:X軸 */
	private static final float UPDATE_TIME_X = 320.0f;

	/** 集計日時表示:Y軸 */
	private static final float UPDATE_TIME_Y = 78.0f;

	/** 集計日時表示フォントサイズ */
	private static final float UPDATE_TIME_SIZE = 18.0f;

	/** 順位表示:X軸 */
	private static final float RANKING_TYPE_X = 120.0f;

	/** 順位表示:Y軸 */
	private static final float RANKING_TYPE_Y = 187.0f;

	/** 結果表示:X軸 */
	private static final float RESULT_X = 535.0f;

	/** 戦数：縦 */
	private static final float BATTLE_COUNT_Y   = 174.0f;

	/** 戦数文字サイズ */
	private static final float BATTLE_COUNT_SIZE = 24.0f;

	/** 勝ち数：縦 **/
	private static final float WIN_COUNT_Y = 140.0f;

	/** 勝ち数：横 */
	private static final float WIN_COUNT_X   = 535.0f;

	/** キャラアイコン表示:Y軸 **/
	private static final float CHARA_ICON_Y = 136.0f;

	/** 勝ち数文字サイズ */
	private static final float WIN_COUNT_SIZE = 30.0f;

	/** キャラアイコン表示:X軸マージン **/
	private static final float CHARA_ICON_MARGIN_X = 90.0f;

	/** 勝利文字 */
	private static final String STR_WIN   = "勝";

	/** 勝利文字のフォントサイズ */
	private static final float STR_WIN_SIZE = 18.0f;

	/** 戦闘文字 */
	private static final String STR_BATTLE   = "戦";

	/** 戦闘文字のフォントサイズ */
	private static final float STR_BATTLE_SIZE = 18.0f;

	/** 最終集計結果表示 */
	private static final String STR_FINAL_RANKING_RESULT = "最終集計結果表示";


	/** 勝ち数 */
	private int mWinCount;

	/** 戦数 */
	private int mBattleCount;

	/** 集計時間文字列 */
	private String mUpdateTimeStr;

	/** 集計終了確認情報 */
	private int mLast;

	/** 編成ユニット */
	private ArrayList<PvpUnit> mUnitArray;

	/** 編成表示アイコン */
	private CDCharacterIcon mCdChrIco = new CDCharacterIcon(CDCharacterIcon.BgColor.WHITE_PVP, getDisplayScale(), 70);



	/**
	 * コンストラクタ
	 *
	 * @param	context
	 */
	public PvpRankingDetailWindow(Context context) {
		super(context);
	}

	/**
	 * コンストラクタ
	 *
	 * @param	context
	 * @param	attrs
	 */
	public PvpRankingDetailWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * コンストラクタ
	 *
	 * @param	context
	 * @param	attrs
	 * @param	defStyle
	 */
	public PvpRankingDetailWindow(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void init() {
		// Besides the frame, an achievement icon is cached in the inherited field; both are
		// created here.
		mBg = new CacheBitmap(BACK_IMG_ID);
		mAhievementIco = new CacheBitmap(R.drawable.ic_achievement01_b);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}


	/**
	 * 背景描画
	 */
	@Override
	protected void drawBg(final Canvas canvas, final float ds) {
		// The background is 640 wide and BASE_H tall in base units; only x is scaled.
		drawBg(canvas, 320 * ds, 0, 640, BASE_H);
	}

	/**
	 * 順位描画
	 */
	@Override
	protected void drawRank(final Canvas canvas, final float ds,
			final int color_white, final int rank_up_color) {
		// Both the type header and the rank text depend on the type icon that setPlayerInfo
		// creates; before that call, nothing is drawn for the rank.
		if (mRankingTypeIco != null) {
			float title_font_size = RANKING_TYPE_TITLE_SIZE;
			drawRankType(canvas, ds, title_font_size, color_white);

			// RANK_X is passed here without multiplying by ds, unlike the positions in the other
			// draw methods.
			drawRankText(canvas, ds, RANK_X, rank_up_color);
		}
	}

	/**
	 * 順位表示描画
	 */
	@Override
	protected void drawResult(final Canvas canvas, final float ds) {
		final float y = ds * RANKING_TYPE_Y;
		final float x = ds * RANKING_TYPE_X;
		final float result_x = ds * RESULT_X;
		drawResult(canvas, ds, x, y, result_x);
	}

	/**
	 * ランクアップ描画：Pvpでは使用しない
	 */
	@Override
	protected void drawRankUp(final Canvas canvas, final float ds) {
		// Pvpでは使用しない
	}

	/**
	 * 集計日時表示描画
	 *
	 * @param ds
	 */
	protected void drawUpdate(final Canvas canvas, final float ds) {
		// mUpdateTimeStr is null only before setPlayerInfo; afterwards it is at least the empty
		// string, which is still passed to drawText.
		if (mUpdateTimeStr!=null) {
			float x   = ds * UPDATE_TIME_X;
			float y = ds * UPDATE_TIME_Y;
			drawText(canvas, mUpdateTimeStr, 256, x, y, UPDATE_TIME_SIZE, RANKING_TYPE_COLOR);
		}
	}

	/**
	 * 勝敗数・戦数表示
	 *
	 * @param ds
	 */
	protected void drawRecord(final Canvas canvas, final float ds) {
		String record;

		// 勝ち数
		float y   = WIN_COUNT_Y * ds;
		float x = WIN_COUNT_X * ds;
		int color = -1;
		drawText(canvas, STR_WIN, 290, x, y, STR_WIN_SIZE, color);

		// Same anchor shift as the list row; at scale 2 the win label sits at x 1070 and the count
		// at 1034.
		x -= (STR_WIN_SIZE * ds);
		record = TextConverter.convInt2CommaSeparatedValue(mWinCount);
		drawText(canvas, record, 290, x, y, WIN_COUNT_SIZE, color);

		// 戦数
		color = BATTLE_COUNT_COLOR;
		// x is reset to the column start so the battle row does not inherit the win-count shift.
		x   = WIN_COUNT_X * ds;
		y   = BATTLE_COUNT_Y * ds;
		drawText(canvas, STR_BATTLE, 290, x, y, STR_BATTLE_SIZE, color);

		x -= (STR_BATTLE_SIZE * ds);
		record = TextConverter.convInt2CommaSeparatedValue(mBattleCount);
		drawText(canvas, record, 290, x, y, BATTLE_COUNT_SIZE, color);

	}

	/**
	 * 描画
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// The drawing order is the base window, then the tally caption, then the counts, each
		// painted over the last.
		super.onDraw(canvas);

		// 表示倍率
		final float ds = getDisplayScale();

		// 集計日時
		drawUpdate(canvas, ds);

		// 勝敗数・戦数
		drawRecord(canvas, ds);
	}

	/**
	 * キャラアイコン表示
	 * @param canvas キャンバス
	 */
	@Override
	protected void drawCharacterIcon(Canvas canvas) {

		// 表示倍率
		final float ds = getDisplayScale();

		// Same three-slot layout as the list row (x 128, 218, 308 at scale 1), but lower, at y 136
		// base units.
		float cx = ds * 128.0f;
		float cy = ds * CHARA_ICON_Y;
		if (mUnitArray != null) {
			final int size = mUnitArray.size();
			for (int i = 0; i < 3; i++) {
				float dcx = cx + ((CHARA_ICON_MARGIN_X * i) * ds);
				if (size > i) {
					final PvpUnit pu = mUnitArray.get(i);
					final int chara_id = pu.getChara_id();
					final int chara_lv = pu.getLevel();
					final boolean is_chara_lv_max = UserCharacter.isMaxLevel(chara_id, chara_lv);
					final CDCharacterCommon.EquipIcon equip_icon = CDCharacterIcon.getEquipIcon(pu.getEquip_item_ids());
					mCdChrIco.drawIcon(canvas, dcx, cy, chara_id, chara_lv, is_chara_lv_max, equip_icon);

					// 先頭のキャラはボス表示
					int position_type = 0;
					if (i==0 && chara_id!=0) {
						position_type = 2;
					}
					mCdChrIco.drawPositionTypeIcon(canvas, dcx, cy, position_type);
				} else {
					// 空き枠
					mCdChrIco.drawIcon(canvas, dcx, cy,
							0, i,
							3);
				}
			}
		}
	}


	/**
	 * プレイヤー情報をセットします。
	 *
	 * @param　絢爛武闘ランキング詳細データ
	 */
	public void setPlayerInfo(final PvpRankingDetail prd) {
		final PvpUserManager pvpUserMan = PvpUserManager.getInstance();

		final int rank = prd.getRanking_num();
		final int rankingType = pvpUserMan.getRankingType();
		mUnitArray = PvpUtility.getPvpUnitArray(prd);
		mWinCount = prd.getWin_term_count();
		mBattleCount = prd.getBattle_term_count();

		// mLast is used in choosing the caption just below; a non-zero value shows the
		// final-result text even when an update time exists.
		mLast = prd.getLast();

		String update_time = prd.getUpdate_time();
		final StringBuilder sb = new StringBuilder();
		// Three cases: no ranking data gives an empty caption; a non-null update time with mLast 0
		// gives the formatted time; anything else, including a null time, gives the final-result
		// label.
		if (prd.existsRanking_data()==false) {
			sb.append("");
		} else if ((update_time!=null) && (mLast==0)) {
			sb.append(Utility.changeFormat2RankingUpdateTime(update_time));
		} else {
			sb.append(STR_FINAL_RANKING_RESULT);
		}
		mUpdateTimeStr = sb.toString();

		int results = 0;
		// Only ranking type 1 takes the record's score as its result; every other type stores 0.
		switch (rankingType) {
			// 星の数
			case 1:
				results = prd.getScore();
				break;
			default:
				results = 0;
				break;
		}

		mCharaRank = rank;
		// 設定可能な最大順位チェック
		if (mCharaRank > PvpConsts.PVP_RANKING_MAX_RANK) {
			mCharaRank = PvpConsts.PVP_RANKING_MAX_RANK;
		}

		mCharaResults = results;
		mRankingType = rankingType;
		// A new CacheBitmap is created on every call, and its presence is what lets drawRank draw
		// anything.
		mRankingTypeIco = new CacheBitmap(getRankingTypeIcoId(rankingType));
	}

	/**
	 * 種別アイコン取得
	 * @param ranking_type 種別
	 * @return アイコン
	 */
	protected int getRankingTypeIcoId(final int ranking_type) {
		int ret;
		// Every ranking type, including 1, maps to the same icon, because case 1 falls through to
		// default.
		switch (ranking_type) {
			// 星の数
			case 1:
			default:
				ret = R.drawable.ic_mu_rank_matchup01;
				break;
		}
		return ret;
	}


	/**
	 * 種別タイトル文字列取得
	 * @return 種別
	 */
	@Override
	protected String getStringRankingTypeTitle(final int ranking_type) {
		String ret = "";
		int res_id = PvpRankingDetails.getStringRankingTypeTitleResId(ranking_type);
		// A resource id of zero or below means no title, so an empty string is returned without a
		// resource lookup.
		if (res_id > 0) {
			ret = getResources().getString(res_id);
		}
		return ret;
	}

	/**
	 * 種別文字列取得
	 * @return 名称
	 */
	@Override
	protected String getStringRankingType(final int ranking_type) {
		String ret = "";
		// Only type 1 has a caption string; any other type gives the empty string.
		switch (ranking_type) {
			// 星の数
			case 1:
				ret = getResources().getString(R.string.pvp_ranking_detail_string_win_star_count);
				break;
		}
		return ret;
	}


	/**
	 * リソースの解放を行う。
	 */
	@Override
	public void release() {
		// Clears the icon renderer and the background, but not the ranking type icon or the unit
		// list.
		mCdChrIco = null;
		mBg = null;
	}

}
