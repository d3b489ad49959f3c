/*
 * Reuses every PvpRankingDetail field for one row within ranking_data.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data;

public class PvpRankingDetailRankingData extends PvpRankingDetail {
}
