/*
 * Holds one row linking a field master ID to an enemy set master ID, with a placement count and an
 * appearance order, read back unchanged.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * [publicout]フィールド出現敵マスタデータ
 *
 */
public class DBMasterFieldAppearEnemy extends DBMasterObject
{
	/** フィールドマスタID */
	private int field_master_id;
	/** 敵セットマスタID */
	private int enemy_set_master_id;
	/** 配置数 */
	private int set_num;
	/** 出現順 */
	private int order_num;

	public int getField_master_id() { return field_master_id; }
	public int getEnemy_set_master_id() { return enemy_set_master_id; }
	public int getSet_num() { return set_num; }
	public int getOrder_num() { return order_num; }
}
