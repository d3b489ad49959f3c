/*
 * Gives PvP conditions a type of their own, with no members beyond those of MasterBindConditions.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterPvpCondition extends MasterBindConditions {
}
