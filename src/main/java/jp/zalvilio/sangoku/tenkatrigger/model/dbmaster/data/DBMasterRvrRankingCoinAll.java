/*
 * Adds nothing of its own; all state and getters come from DBMasterCmnRankingObject.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterRvrRankingCoinAll extends DBMasterCmnRankingObject {
}
