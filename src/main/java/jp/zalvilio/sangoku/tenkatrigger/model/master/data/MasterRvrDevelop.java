/*
 * One row linking a develop group and a city group to a resource item id, plus a static helper
 * that turns any item id into a DEVELOP_ITEM_KIND_* value.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterRvrDevelop extends MasterObject
{
	/** 種別: 資源なし */
	public static final int DEVELOP_ITEM_KIND_NONE = 0;
	/** 種別: 石 */
	public static final int DEVELOP_ITEM_KIND_STONE = 1;
	/** 種別: 布 */
	public static final int DEVELOP_ITEM_KIND_FABRIC = 2;
	/** 種別: 牙 */
	public static final int DEVELOP_ITEM_KIND_FANG = 3;
	/** 種別: 骨 */
	public static final int DEVELOP_ITEM_KIND_BONE = 4;
	/** 種別: 木 */
	public static final int DEVELOP_ITEM_KIND_WOOD = 5;
	/** 種別: 粘土 */
	public static final int DEVELOP_ITEM_KIND_CLAY = 6;
	
	/** 種別数 */
	public static final int DEVELOP_ITEM_KIND_NUM = DEVELOP_ITEM_KIND_CLAY + 1;
	
	private int group_id;				// 開発グループ
	private int city_group_id;			// 城所属
	private int item_id;				// 開発資源ID
	
	public int getGroup_id() {
		return group_id;
	}
	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}
	public int getCity_group_id() {
		return city_group_id;
	}
	public void setCity_group_id(int city_group_id) {
		this.city_group_id = city_group_id;
	}
	public int getItem_id() {
		return item_id;
	}
	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}
	
	/**
	 * 資源IDから種別に変換します。
	 * @param item_id
	 * @return
	 */
	public static final int convItemIdToKind(int item_id){
		int kind = 0;
		// Id 0 stays at kind 0; without this check it would compute to kind 1.
		if(item_id != 0){
			// Takes the tens digit plus one: item 123 gives 12 % 10 = 2, so kind 3; item 5 gives 0
			// + 1, so kind 1.
			kind = ((item_id / 10) % 10) + 1;
		}
		// Tens digits 6 to 9 give kinds 7 to 10, which fall outside the defined kinds and become
		// 0.
		if(kind >= DEVELOP_ITEM_KIND_NUM){
			kind = 0;
		}
		return kind;
	}
	
}
