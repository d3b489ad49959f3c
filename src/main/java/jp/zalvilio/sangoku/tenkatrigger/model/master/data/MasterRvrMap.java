/*
 * One map row tying a hex id to its city group, a base-city flag and an influence id. All four are
 * plain ints with final accessors, so subclasses cannot change how they are read or written.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterRvrMap extends MasterObject
{
	private int hex_id;             // ヘックスID
	private int city_group_id;      // 所属城グループID
	private int base_city_flag;     // 本拠点フラグ
	private int influence;          // 勢力

	// アクセサ
	public final int getHex_id() {
		return hex_id;
	}
	public final void setHex_id(int hex_id) {
		this.hex_id = hex_id;
	}
	public final int getCity_group_id() {
		return city_group_id;
	}
	public final void setCity_group_id(int city_group_id) {
		this.city_group_id = city_group_id;
	}
	public final int getBase_city_flag() {
		return base_city_flag;
	}
	public final void setBase_city_flag(int base_city_flag) {
		this.base_city_flag = base_city_flag;
	}
	public final int getInfluence() {
		return influence;
	}
	public final void setInfluence(int influence) {
		this.influence = influence;
	}
}
