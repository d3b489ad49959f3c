package jp.zalvilio.sangoku.tenkatrigger.model.common;

/**
 * 報酬アイテム(戦闘報酬のitem)
 */
public class ItemReward extends Item {
}
