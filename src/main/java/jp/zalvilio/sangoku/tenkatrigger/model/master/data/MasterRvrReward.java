package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * 戦争報酬基本マスタ
 */
public class MasterRvrReward extends MasterCmnReward {
}
