/*
 * Holds one item row as read-only values: ints, most explicitly set to zero, and four strings that
 * release clears. Getters return fields unchanged, except the hiragana getter, which gives an
 * empty string for null.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterItem extends DBMasterObject {
	private int item_type_master_id = 0;
	private int item_category_id = 0;
	private int item_cost = 0;
	private int equip_effect_id = 0;
	private String name;
	private String hiragana;
    private int item_count;
	private String comment;
	private String img;
	private int effect_id = 0;
	private int effect_value_1 = 0;
	private int effect_value_2 = 0;
	private int message_id = 0;
	private int rarity = 0;
	private int order_num = 0;
	private int pvp_flg = 0;
	private int complete_equip_item_id = 0;

	/**
	 * Calls the parent release first, then drops the four string references; the int fields keep
	 * their values, so their getters still work afterwards.
	 */
	public void release()
    {
        super.release();
        name = null;
        hiragana = null;
        comment = null;
        img = null;
    }

    public int getItem_type_master_id() {
		return item_type_master_id;
	}

	public int getItem_category_id() {
		return item_category_id;
	}

	public int getItem_cost() {
		return item_cost;
	}

	public int getEquip_effect_id() {
		return equip_effect_id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns an empty string when hiragana is unset or has been released, so callers need no null
	 * check here; getName, getComment and getImg give no such guarantee.
	 */
	public String getHiragana() {
		return hiragana != null? hiragana: "";
	}

    public int getItem_count() {
        return item_count;
    }

	public String getComment() {
		return comment;
	}

	public String getImg() {
		return img;
	}

	public int getEffect_id() {
		return effect_id;
	}

	public int getEffect_value_1() {
		return effect_value_1;
	}

	public int getEffect_value_2() {
		return effect_value_2;
	}

	public int getMessage_id() {
		return message_id;
	}

	public int getRarity() {
		return rarity;
	}

	public int getOrder_num() {
		return order_num;
	}

    public int getPvp_flg() {
        return pvp_flg;
    }

    public int getComplete_equip_item_id() {
        return complete_equip_item_id;
    }
}
