/*
 * Adds nothing and reuses every field and getter of DBMasterRvrPartyBonus under its own type.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterRvrSupportPartyBonus extends DBMasterRvrPartyBonus {
}
