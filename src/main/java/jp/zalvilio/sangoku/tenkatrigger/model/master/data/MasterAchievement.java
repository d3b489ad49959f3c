/*
 * Master row for one achievement: its category, its place in that category's achievement order,
 * and a reward described by kind, id, level and count.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * 実績マスタ
 *
 */
public class MasterAchievement extends MasterObject {
	
	//アイテムの種類
	public static final int KIND_ITEM			= 1;	//アイテム
	public static final int KIND_CHARACTER		= 2;	//キャラクタ
	public static final int KIND_EXTENSION		= 3;	//拡張機能
	
	//カテゴリ
	private int category;
	
	//カテゴリごとの達成順番
	private int order_num;
	
	//報酬アイテム種類。
	private int item_kind;
	//報酬アイテムのID（item_kindに依る）
	private int item_id;
	//報酬アイテムのレベル
	private int item_lv;
	//個数
	private int item_count;

	public int getCategory(){return category;}
	public void setCategory(int _category){category = _category;}
	
	public int getOrder_num(){return order_num;}
	public void setOrder_num(int check_cnt){order_num = check_cnt;}
	
	public int getItem_kind(){return item_kind;}
	public void setItem_kind(int _item_kind){item_kind = _item_kind;}
	
	/**
	 * How item_id is read depends on item_kind, which takes one of the KIND_ values above: an
	 * item, a character or an extension.
	 */
	public int getItem_id(){return item_id;}
	public void setItem_id(int _item_id){item_id = _item_id;}
	
	public int getItem_lv(){return item_lv;}
	public void setItem_lv(int _item_lv){item_lv = _item_lv;}
	
	public int getItem_count(){return item_count;}
	public void setItem_count(int _item_count){item_count = _item_count;}
	
}
