package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * マスター:RVR支援パーティボーナス.
 *
 */
public class MasterRvrSupportPartyBonus extends MasterRvrPartyBonus {

}
