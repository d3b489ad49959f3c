/*
 * Adds no members to MasterCmnRankingRewardObject; it exists only as a separate row type.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterRvrRankingCoinEach extends MasterCmnRankingRewardObject
{
}
