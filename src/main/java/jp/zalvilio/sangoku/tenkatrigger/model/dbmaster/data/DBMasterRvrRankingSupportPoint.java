/*
 * Declares no members; it reuses every field and getter of DBMasterCmnRankingObject.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterRvrRankingSupportPoint extends DBMasterCmnRankingObject {
}
