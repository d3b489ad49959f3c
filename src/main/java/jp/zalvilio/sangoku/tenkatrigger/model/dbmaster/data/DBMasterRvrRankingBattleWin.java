/*
 * Declares no members; every field and getter is inherited from DBMasterCmnRankingObject.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterRvrRankingBattleWin extends DBMasterCmnRankingObject {
}
