/*
 * Master record type that adds nothing to what it inherits from MasterObject.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterItemCategory extends MasterObject {
}
