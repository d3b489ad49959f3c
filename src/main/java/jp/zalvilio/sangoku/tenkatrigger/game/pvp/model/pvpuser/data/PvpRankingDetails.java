/*
 * Maps a ranking type to its PvpRankingDetail. Only type 1, the cumulative win-star ranking, is
 * handled; other types give null, an empty row list or resource id 0. getRankingDetailData returns
 * a new list each time, which the caller may change.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;

public class PvpRankingDetails {

	public static final int PVP_RANKING_TYPE_WIN_STAR_COUNT = 1;		// ランキングタイプ： 累計勝利数

	/**
	 * Shared empty instance with star_all null; getNullPvpRankingDetails returns this same object
	 * on every call.
	 */
	private static final PvpRankingDetails sNullPvpRankingDetails = new PvpRankingDetails();

	private PvpRankingDetail star_all;

	public PvpRankingDetail getStar_all() {
		return star_all;
	}

	public void setStar_all(final PvpRankingDetail star_all) {
		this.star_all = star_all;
	}

	public final PvpRankingDetail getRankingDetail(final int ranking_type) {
		switch (ranking_type) {
		case PVP_RANKING_TYPE_WIN_STAR_COUNT:
			return getStar_all();
		default:
			break;
		}
		return null;
	}
	public final ArrayList<PvpRankingDetailRankingData> getRankingDetailData(final int ranking_type) {
		return getRankingDetail(getRankingDetail(ranking_type));
	}

	private final ArrayList<PvpRankingDetailRankingData> getRankingDetail(final PvpRankingDetail rrd) {
		final ArrayList<PvpRankingDetailRankingData> rrd_list = new ArrayList<PvpRankingDetailRankingData>();
		if (rrd != null) {
			final ArrayList<PvpRankingDetailRankingData> rd_list = rrd.getRanking_data();
			if (rd_list != null) {
				// Copies the rows into a fresh list, so changes made by the caller do not reach
				// the detail's own ranking_data.
				rrd_list.addAll(rd_list);
			}
		}
		return rrd_list;
	}

	// 空の PvpRankingDetails を取得する.

	public static PvpRankingDetails getNullPvpRankingDetails() {
		return sNullPvpRankingDetails;
	}

	// 指定されたランキングタイプに対応するタイトルの文字列リソースIDを取得する.

	public static int getStringRankingTypeTitleResId(final int ranking_type) {
		switch (ranking_type) {
		case PVP_RANKING_TYPE_WIN_STAR_COUNT:
			return R.string.button_pvp_win_star_ranking;	// 累計勝利数ランキングボタン名
		default:
			break;
		}
		return 0;
	}
}
