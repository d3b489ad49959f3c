/*
 * Draws the player's own entry in the RvR ranking detail window, on top of what
 * CmnRankingDetailWindow draws. setPlayerInfo gathers the player's data and stores it in fields.
 * The user's name and level come from UserManager, influence and ranking type from RvrUserManager,
 * and rank, character id and score from the given RvrRankingDetail. onDraw then lays out the name,
 * level caption, level value and influence icon, with each position multiplied by the display
 * scale. The ranking type decides which counter (win count, support point or battle coin) fills
 * the result and the amount still needed for the next rank. Before setPlayerInfo runs, the name
 * and influence icon are skipped and the level draws as 0.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CmnRankingDetailWindow;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrRankingDetail;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrRankingDetailNextRankingData;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserInformation;

public class RvrRankingDetailWindow extends CmnRankingDetailWindow {
	public static final String TAG = RvrRankingDetailWindow.class.getSimpleName();

	private static final String STR_LEVEL = "LV.";

	private static final float PLAYER_TXT_Y = 82.0f;
	private static final float PLAYER_TXT_X = 200.0f;
	private static final float PLAYER_TXT_SIZE = 20.0f;

	private static final float LEVEL_CAPTION_Y = 80.0f;
	private static final float LEVEL_CAPTION_X = 444.0f;
	private static final float LEVEL_TXT_X = 532.0f;
	private static final float LEVEL_TXT_SIZE = 24.0f;

	private static final float INFLUENCE_X = 164.0f;
	private static final float INFLUENCE_Y = 76.0f;
	private static final float INFLUENCE_SIZE = 35.0f;

	/**
	 * Indexed by the influence value from RvrInfo. Slot 0 holds 0 and is the fallback for any
	 * influence of 4 or more.
	 */
	private static final int INFLUENCE_ID[] = {
		0,
		R.drawable.ic_force01_10,
		R.drawable.ic_force01_20,
		R.drawable.ic_force01_30
	};

	private String mPlayerNameStr;
	private int mCharaId = 0;
	private int mCharaLv = 0;

	private CacheBitmap mInfluenceIco;

	public RvrRankingDetailWindow(Context context) {
		super(context);
	}

	public RvrRankingDetailWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RvrRankingDetailWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final float ds = getDisplayScale();

		drawPlayerInfo(canvas, ds);
	}

	/**
	 * Positions are base-layout coordinates scaled by ds, so with ds 1.5 the name lands at x 300
	 * and y 123. Text sizes are passed unscaled.
	 */
	private void drawPlayerInfo(final Canvas canvas, final float ds) {
		float x, y;
		String results;

		if (mPlayerNameStr != null) {
			x = PLAYER_TXT_X * ds;
			y = PLAYER_TXT_Y * ds;
			drawText(canvas, mPlayerNameStr, 273, x, y, PLAYER_TXT_SIZE, Color.WHITE);
		}

		x = LEVEL_CAPTION_X * ds;
		y = LEVEL_CAPTION_Y * ds;
		// The level caption and the level value share the caption's y, so both sit on one
		// baseline; only x is changed for the value.
		drawText(canvas, STR_LEVEL, 273, x, y, LEVEL_TXT_SIZE, RANKING_TYPE_COLOR);

		x = LEVEL_TXT_X * ds;
		results = TextConverter.convInt2CommaSeparatedValue(mCharaLv);
		drawText(canvas, results, 289, x, y, LEVEL_TXT_SIZE, Color.WHITE);

		// Null until setPlayerInfo has run at least once, so no icon is drawn before the data
		// arrives.
		if (mInfluenceIco != null) {
			x = INFLUENCE_X * ds;
			y = INFLUENCE_Y * ds;
			drawIcon(canvas, mInfluenceIco.get(), 273, x, y, INFLUENCE_SIZE, INFLUENCE_SIZE);
		}
	}

	/**
	 * Uses the inherited mCdChrIco renderer at a fixed point scaled by ds. A character id of 0 or
	 * less has no portrait, so a special status icon is drawn in its place.
	 */
	protected void drawCharacterIcon(Canvas canvas) {
		float ds = getDisplayScale();
		float cx, cy;

		cx = 128.0f * ds;
		cy = 112.0f * ds;

		if (mCharaId > 0) {
			mCdChrIco.drawIcon(canvas, cx, cy, mCharaId);
		} else {
			mCdChrIco.drawSpecialStatusIcon(canvas, cx, cy, 1);
		}
	}

	/**
	 * Must be called before the window is drawn. It reads the current user from the singletons, so
	 * the name and level are always the local player's, whatever the row in rrd describes.
	 */
	public void setPlayerInfo(RvrRankingDetail rrd) {
		UserManager userMan = UserManager.getInstance();
		UserInformation userInfo = userMan.getUserInformation();
		RvrUserManager rvrUserMan = RvrUserManager.getInstance();
		RvrInfo info = rvrUserMan.getRvrInfo();
		String name;
		int charaId;
		int lv;
		int rank;
		int rankingType;
		int influence;
		int results;
		int target_rank;
		int rank_up_after;
		RvrRankingDetailNextRankingData next_ranking_data;

		lv = userInfo.getLevel();
		name = userInfo.getName();
		rank = rrd.getRanking_num();
		charaId = rrd.getProfile_chara_id();
		rankingType = rvrUserMan.getRankingType();
		influence = info.getR_influence();

		next_ranking_data = rrd.getNext_ranking_data();

		// Ranking types 6 to 8 report the win count and 9 to 11 the support point. Every other
		// type falls back to the battle coin, and the same grouping is reused below for the
		// next-rank requirement.
		switch (rankingType) {
		case 6:
		case 7:
		case 8:
			results = rrd.getWin_count();
			break;
		case 9:
		case 10:
		case 11:
			results = rrd.getSupport_point();
			break;
		default:
			results = rrd.getBattle_coin();
			break;
		}

		mPlayerNameStr = name;
		mCharaId = charaId;
		mCharaLv = lv;
		mCharaRank = rank;
		mCharaResults = results;
		// Out-of-range influence is clamped to slot 0. For example, influence 2 picks
		// ic_force01_20, while influence 5 fails the length check (4 > 5) and falls back to slot
		// 0.
		mInfluenceIco = new CacheBitmap(INFLUENCE_ID[(INFLUENCE_ID.length > influence) ? influence : 0]);
		mRankingType = rankingType;
		// mCharaRank, mCharaResults, mRankingType, mRankingTypeIco, mTargetRank and mRankUpAfter
		// are inherited from CmnRankingDetailWindow. They are filled here alongside this class's
		// own fields.
		mRankingTypeIco = new CacheBitmap(getRankingTypeIcoId(rankingType, influence));

		// Missing next-rank data, or an end number of 0 or less, means there is no next rank to
		// show. Both the target rank and the remaining amount are then zeroed.
		if (next_ranking_data == null || next_ranking_data.getEnd_num() <= 0) {
			target_rank = 0;
			rank_up_after = 0;
		} else {
			target_rank = next_ranking_data.getEnd_num();

			switch (rankingType) {
			case 6:
			case 7:
			case 8:
				rank_up_after = next_ranking_data.getNeed_win_count();
				break;
			case 9:
			case 10:
			case 11:
				rank_up_after = next_ranking_data.getNeed_support_point();
				break;
			default:
				rank_up_after = next_ranking_data.getNeed_battle_coin();
				break;
			}
		}
		mTargetRank = target_rank;
		mRankUpAfter = rank_up_after;
	}

	@Override
	public void release() {
		// Nothing to release here.
	}

}
