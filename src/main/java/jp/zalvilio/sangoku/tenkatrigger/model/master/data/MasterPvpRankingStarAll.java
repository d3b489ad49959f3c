/*
 * Names the PvP ranking-star reward rows; it adds nothing to MasterCmnRankingRewardObject.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterPvpRankingStarAll extends MasterCmnRankingRewardObject {
}
