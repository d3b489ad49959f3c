/*
 * One row of the PvP ranking detail list, built on the shared ranking row class with PvP layout
 * positions and extra content. setPlayerInfo copies one ranking entry into fields: name, level,
 * clamped rank, score, win and battle counts, and the team units. The overridden draw methods and
 * this class's own drawing read those fields later. onDraw lets the base class draw first and then
 * lays the win and battle counts over it. drawCharacterIcon renders three team slots from the
 * stored unit list, and release drops the icon renderer.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterCommon;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CmnRankingDetailListColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpUnit;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpRankingDetailRankingData;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

/**
 * 対人戦ランキング詳細ウィンドウ一覧画面：リストの１列表示
 * 
 */
public class PvpRankingDetailListColumn extends CmnRankingDetailListColumn {

	@SuppressWarnings("unused")
	public static final String TAG = PvpRankingDetailListColumn.class.getSimpleName();

	/** 背景サイズ */
	public static final int BASE_H = 172;




	/** 背景画像 */
	private static final int BACK_IMG_ID = R.drawable.fr_mu_rank01;

	/** ランキングポイント位置：横 */
	private static final float RANK_X  = 180.0f;

	/** ランキングポイント位置：縦 */
	private static final float RANK_Y  = 25.0f;

	/** ランキングポイントテキスト位置：横 */
	private static final float RANK_TXT_X   = 181.0f;

	/** プレイヤー情報位置：横 */
	private static final float PLAYER_TXT_X   = 230.0f;

	/** プレイヤー情報位置：縦 */
	private static final float PLAYER_TXT_Y   = 25.0f;

	/** 勝ち数：横 */
	private static final float WIN_COUNT_X   = 535.0f;

	/** 勝ち数：縦 */
	private static final float WIN_COUNT_Y   = 85.0f;

	/** 勝ち数文字サイズ */
	private static final float WIN_COUNT_SIZE = 30.0f;

	/** 戦数：縦 */
	private static final float BATTLE_COUNT_Y   = 119.0f;

	/** 戦数文字サイズ */
	private static final float BATTLE_COUNT_SIZE = 24.0f;

	/** プレイヤー情報位置：ステータス番号：位置：横 */
	private static final float LEVEL_TXT_X = 535.0f;

	/** ステータス表示：縦 */
	private static final float LEVEL_CAPTION_Y = 25.0f;

	/** 順位表示:Y軸 */
	private static final float RANKING_TYPE_Y = 144.0f;

	/** 順位表示:X軸 */
	private static final float RANKING_TYPE_X = 120.0f;

	/** 結果表示:X軸 */
	private static final float RESULT_X = 535.0f;

	/** キャラアイコン表示:Y軸 **/
	private static final float CHARA_ICON_Y = 82.0f;

	/** キャラアイコン表示:X軸マージン **/
	public static final float CHARA_ICON_MARGIN_X = 90.0f;

	/** 勝利文字 */
	private static final String STR_WIN   = "勝";

	/** 勝利文字のフォントサイズ */
	private static final float STR_WIN_SIZE = 18.0f;

	/** 戦闘文字 */
	private static final String STR_BATTLE   = "戦";

	/** 戦闘文字のフォントサイズ */
	private static final float STR_BATTLE_SIZE = 18.0f;



	/** 勝ち数 */
	private int mWinCount;

	/** 戦数 */
	private int mBattleCount;

	/** 編成ユニット */
	private ArrayList<PvpUnit> mUnitArray;

	/** 編成表示アイコン */
	private CDCharacterIcon mCdChrIco = new CDCharacterIcon(CDCharacterIcon.BgColor.WHITE_PVP, getDisplayScale(), 70);





	/**
	 * コンストラクタ
	 *
	 * @param	context
	 */
	public PvpRankingDetailListColumn(Context context) {
		super(context);
	}

	/**
	 * コンストラクタ
	 *
	 * @param	context
	 * @param	attrs
	 */
	public PvpRankingDetailListColumn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * コンストラクタ
	 *
	 * @param	context
	 * @param	attrs
	 * @param	defStyle
	 */
	public PvpRankingDetailListColumn(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void init() {
		// Replaces the background bitmap with this row's frame image; nothing else is loaded here.
		mBg = new CacheBitmap(BACK_IMG_ID);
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
		// Only the horizontal position is scaled here; 534 and BASE_H are passed in base units, so
		// changing BASE_H also changes the drawn background height.
		drawBg(canvas, 320.0f * ds, 0, 534.0f, (float)BASE_H);
	}

	/**
	 * 順位描画
	 */
	@Override
	protected void drawRank(final Canvas canvas, final float ds) {
		final float rank_x   = ds * RANK_X;
		final float rank_txt_x   = ds * RANK_TXT_X;
		final float rank_y = ds * RANK_Y;
		// The rank icon and rank text share RANK_Y but use different x positions, 180 and 181 base
		// units.
		drawRank(canvas, ds, rank_x, rank_y, rank_txt_x);
	}


	/**
	 * プレイヤー情報描画
	 */
	@Override
	protected void drawPlayerInfo(final Canvas canvas, final float ds) {
		// 影付きをオンに
		setTextShadow(true);

		// 上段（プレイヤー名）
		final float name_x = PLAYER_TXT_X * ds;
		final float name_y = PLAYER_TXT_Y * ds;
		// ステータスキャプション位置
		final float lv_cp_x = ds * 444.0f;
		final float lv_cp_y = ds * LEVEL_CAPTION_Y;
		final float lv_txt_x = ds * LEVEL_TXT_X;
		// Shadow is switched on just before this call and off just after it, so text drawn later
		// in the same pass is not affected by the setting.
		drawPlayerInfo(canvas, ds, name_x, name_y, lv_cp_x, lv_cp_y, lv_txt_x,
				-1, RANKING_TYPE_COLOR);

		// 影付きをオフに
		setTextShadow(false);
	}

	/**
	 * 順位表示描画
	 */
	@Override
	protected void drawResult(final Canvas canvas, final float ds) {
		final float x   = ds * RANKING_TYPE_X;
		final float y = ds * RANKING_TYPE_Y;
		final float result_x = ds * RESULT_X;
		// Scaled position of the ranking type caption; the result value uses RESULT_X at the same
		// y.
		drawResult(canvas, ds, x, y, result_x);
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
		float x   = WIN_COUNT_X * ds;
		int color = -1;
		// -1 is opaque white as an Android colour int; the win label is drawn at (535, 85) base
		// units scaled.
		drawText(canvas, STR_WIN, 290, x, y, STR_WIN_SIZE, color);

		// 勝ち数
		x -= (STR_WIN_SIZE * ds);
		// The count's anchor is moved left by the label's font size in scaled units; at scale 1
		// the label sits at x 535 and the number at 517.
		record = TextConverter.convInt2CommaSeparatedValue(mWinCount);
		drawText(canvas, record, 290, x, y, WIN_COUNT_SIZE, color);


		// 戦数
		color = BATTLE_COUNT_COLOR;
		// x is reset to the column start before the battle row; otherwise the battle label would
		// inherit the shift applied for the win count.
		x   = WIN_COUNT_X * ds;
		y   = BATTLE_COUNT_Y * ds;
		drawText(canvas, STR_BATTLE, 290, x, y, STR_BATTLE_SIZE, color);

		// 戦数
		x -= (STR_BATTLE_SIZE * ds);
		record = TextConverter.convInt2CommaSeparatedValue(mBattleCount);
		drawText(canvas, record, 290, x, y, BATTLE_COUNT_SIZE, color);

	}

	/**
	 * 描画
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// The base class draws first, so the win and battle counts are painted over whatever it
		// renders.
		super.onDraw(canvas);

		// 表示倍率
		final float ds = getDisplayScale();

		// 勝敗数・戦数
		drawRecord(canvas, ds);
	}


	/**
	 * キャラアイコン表示
	 *
	 * @param canvas キャンバス
	 *
	 */
	@Override
	protected void drawCharacterIcon(final Canvas canvas) {

		// 表示倍率
		final float ds = getDisplayScale();

		// Slots start at 128 base units and step by 90, so at scale 1 the three icons sit at x
		// 128, 218 and 308. With a null unit list nothing is drawn, and slots past the list's size
		// use the empty-frame form of drawIcon.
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
					// Only slot 0 with a non-zero character id gets position type 2; every other
					// filled slot is drawn with 0.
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
	 * @param　絢爛武闘ランキングデータ
	 */
	public void setPlayerInfo(final PvpRankingDetailRankingData data) {
		final PvpUserManager pvpUserMan = PvpUserManager.getInstance();

		final int rankingType = pvpUserMan.getRankingType();
		final String name = data.getName();
		final int lv = data.getLevel();
		final int ranking_num = data.getRanking_num();
		// The unit list and term counts are stored for drawCharacterIcon and drawRecord;
		// setPlayerInfo itself triggers no redraw.
		mUnitArray = PvpUtility.getPvpUnitArray(data);
		mWinCount = data.getWin_term_count();
		mBattleCount = data.getBattle_term_count();

		int results = 0;
		// Only ranking type 1 carries a result, the entry's score; any other type stores 0.
		switch (rankingType) {
			// 星の数
			case 1:
				results = data.getScore();
				break;
			default:
				results = 0;
				break;
		}

		mPlayerNameStr = name;
		mCharaLv = lv;

		mCharaRankingNum = ranking_num;
		// 設定可能な最大順位チェック
		if (mCharaRankingNum > PvpConsts.PVP_RANKING_MAX_RANK) {
			mCharaRankingNum = PvpConsts.PVP_RANKING_MAX_RANK;
		}

		mCharaResults = results;
		mRankingType = rankingType;
	}

	/**
	 * 種別文字列取得
	 * @return 名称
	 */
	@Override
	protected String getStringRankingType(final int ranking_type) {
		String ret = "";
		// Types other than 1 return the empty string, not null.
		switch (ranking_type) {
			// 星の数
			case 1:
				ret = getResources().getString(R.string.pvp_ranking_detail_string_win_star_count);
				break;
		}
		return ret;
	}


	/**
	 * リソース解放
	 */
	@Override
	public void release() {
		// Only the icon renderer is dropped; the background and unit list stay referenced.
		mCdChrIco = null;
	}

}
