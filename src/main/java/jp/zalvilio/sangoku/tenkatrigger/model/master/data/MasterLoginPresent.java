/*
 * Master record for a login present. It holds up to three bonuses, each stored as a type, id and
 * num, together with an order number, a day of week, start and end dates kept as raw strings, and
 * an optional message id. The numbered accessors each read one slot. getBonus_type, getBonus_id
 * and getBonus_num pick slot 1 to 3 by select_num and give 0 for any other number. A non-zero
 * message_id marks a campaign, and getMessage resolves that id through MasterManager.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;

public class MasterLoginPresent extends MasterObject {

	/**************************************************************************
	 * Field
	 **************************************************************************/
	private int order_num;
	private int day_of_week;
	private int bonus_1_type;
	private int bonus_1_id;
	private int bonus_1_num;
	private int bonus_2_type;
	private int bonus_2_id;
	private int bonus_2_num;
	private int bonus_3_type;
	private int bonus_3_id;
	private int bonus_3_num;
	private String start_date;
	private String end_date;
	private int message_id;
	private int vaild;

	/**
	 * Values for the bonus_N_type fields; isBonusItem tests against TYPE_ITEM (2).
	 */
	public static final int	TYPE_CHARACTER	= 1;
	public static final int	TYPE_ITEM		= 2;

	/**************************************************************************
	 * Fruction
	 **************************************************************************/
	public int getOrder_num() {
		return order_num;
	}

	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}

	public int getDay_of_week() {
		return day_of_week;
	}

	public void setDay_of_week(int day_of_week) {
		this.day_of_week = day_of_week;
	}

	public int getBonus_1_type() {
		return bonus_1_type;
	}

	public void setBonus_1_type(int bonus_1_type) {
		this.bonus_1_type = bonus_1_type;
	}

	public int getBonus_1_id() {
		return bonus_1_id;
	}

	public void setBonus_1_id(int bonus_1_id) {
		this.bonus_1_id = bonus_1_id;
	}

	public int getBonus_1_num() {
		return bonus_1_num;
	}

	public void setBonus_1_num(int bonus_1_num) {
		this.bonus_1_num = bonus_1_num;
	}

	public int getBonus_2_type() {
		return bonus_2_type;
	}

	public void setBonus_2_type(int bonus_2_type) {
		this.bonus_2_type = bonus_2_type;
	}

	public int getBonus_2_id() {
		return bonus_2_id;
	}

	public void setBonus_2_id(int bonus_2_id) {
		this.bonus_2_id = bonus_2_id;
	}

	public int getBonus_2_num() {
		return bonus_2_num;
	}

	public void setBonus_2_num(int bonus_2_num) {
		this.bonus_2_num = bonus_2_num;
	}

	public int getBonus_3_type() {
		return bonus_3_type;
	}

	public void setBonus_3_type(int bonus_3_type) {
		this.bonus_3_type = bonus_3_type;
	}

	public int getBonus_3_id() {
		return bonus_3_id;
	}

	public void setBonus_3_id(int bonus_3_id) {
		this.bonus_3_id = bonus_3_id;
	}

	public int getBonus_3_num() {
		return bonus_3_num;
	}

	public void setBonus_3_num(int bonus_3_num) {
		this.bonus_3_num = bonus_3_num;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public int getVaild() {
		return vaild;
	}

	public void setVaild(int vaild) {
		this.vaild = vaild;
	}

	public int getMessage_id() {
		return message_id;
	}
	public final boolean isCampaign() {
		// Tests only that message_id is non-zero, not that the message exists in master data.
		return getMessage_id() != 0;
	}
	public final String getMessage() {
		// Stays null when message_id is 0.
		String msg = null;

		final int mes_id = getMessage_id();
		if (mes_id != 0) {
			// Looks up the id through MasterManager. A missing message falls back to getErrorMsg,
			// so callers also receive null in that case.
			final MasterMessage mm = MasterManager.getInstance().getMessage(mes_id);
			if (mm != null) {
				msg = mm.getMessage();
			} else {
				msg = getErrorMsg(mes_id);
			}
		}

		return msg;
	}
	private static final String getErrorMsg(final int msg_id) {
		// Ignores msg_id and returns null.
		return null;
	}

	public int getBonus_type(int select_num) {
		int ret = 0;
		// select_num 1 to 3 picks a slot, so 2 returns bonus_2_type. 0, 4 or a negative value
		// leaves ret at 0, which matches neither TYPE_CHARACTER nor TYPE_ITEM.
		switch (select_num) {
			case 1:	ret = getBonus_1_type(); break;
			case 2:	ret = getBonus_2_type(); break;
			case 3:	ret = getBonus_3_type(); break;
		}
		return ret;
	}

	public boolean isBonusItem(int select_num) {
		// Gives false for a select_num outside 1 to 3, because getBonus_type returns 0 there.
		return getBonus_type(select_num) == TYPE_ITEM;
	}

	public int getBonus_id(int select_num) {
		int ret = 0;
		// Same slot mapping as getBonus_type; an out-of-range select_num returns 0.
		switch (select_num) {
			case 1:	ret = getBonus_1_id(); break;
			case 2:	ret = getBonus_2_id(); break;
			case 3:	ret = getBonus_3_id(); break;
		}
		return ret;
	}

	public int getBonus_num(int select_num) {
		int ret = 0;
		// Same slot mapping; an out-of-range select_num returns 0, which looks the same as a slot
		// whose count is zero.
		switch (select_num) {
			case 1:	ret = getBonus_1_num(); break;
			case 2:	ret = getBonus_2_num(); break;
			case 3:	ret = getBonus_3_num(); break;
		}
		return ret;
	}
}
