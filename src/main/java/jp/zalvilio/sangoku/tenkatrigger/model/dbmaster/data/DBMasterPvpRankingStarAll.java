/*
 * Declares no members, so every field and getter comes from DBMasterCmnRankingObject.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterPvpRankingStarAll extends DBMasterCmnRankingObject {
}
