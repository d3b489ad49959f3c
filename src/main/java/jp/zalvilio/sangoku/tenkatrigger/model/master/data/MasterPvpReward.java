/*
 * Names PvP reward rows; it adds no members to those of MasterCmnReward.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterPvpReward extends MasterCmnReward {
}
