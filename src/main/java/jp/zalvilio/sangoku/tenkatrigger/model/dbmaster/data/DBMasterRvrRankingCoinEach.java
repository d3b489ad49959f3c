/*
 * Empty subclass, so each field and getter comes from DBMasterCmnRankingObject.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterRvrRankingCoinEach extends DBMasterCmnRankingObject {
}
