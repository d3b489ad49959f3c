/*
 * Describes one staff-roll row: its column type, left, centre and right strings, text size, scale,
 * an optional credit image, and a margin that is split above and below the row by margin type. The
 * rank helpers set the rank, the rank image and the margin size together from one rank number.
 * Layout code can then ask for the top and bottom margins and the full row height. clone gives a
 * field-by-field copy, and clear resets the text and sizing fields for reuse.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.ending.model.endinguser.data;

import jp.zalvilio.sangoku.tenkatrigger.game.ending.common.EndingConsts;

public class StaffrollItem implements Cloneable {

	/**
	 * Values stored in column_type; clear falls back to COLUMN_TYPE_CONTENT.
	 */
	public static final int COLUMN_TYPE_CONTENT = 0;
	public static final int COLUMN_TYPE_TITLE = 1;

	/**
	 * Decide how getTopMargin and getBottomMargin share margin_size; any value other than TOP or
	 * BOTTOM behaves as MIDDLE.
	 */
	public static final int MARGIN_TYPE_MIDDLE = 0;
	public static final int MARGIN_TYPE_TOP = 1;
	public static final int MARGIN_TYPE_BOTTOM = 2;

	public static final int TEXT_SIZE = 28;
	public static final int TITLE_TEXT_SIZE = 29;
	public static final int STAFF_TEXT_SIZE = 26;
	public static final float ITEM_L_SCALE = 1.25f;
	public static final float ITEM_M_SCALE = 1.20f;
	public static final float ITEM_SCALE = 1.0f;
	public static final float  ITEM_XL_SCALE = 1.5f;


	public static final int STAFF_TITLE_MARGIN_SIZE = 6;
	public static final int TOTAL_RANK_MARGIN_SIZE = 110;
	public static final int FIELD_RANK_MARGIN_SIZE = 16;
	public static final int TITLE_MARGIN_SIZE = 32;

	private int column_type;
	private String l_string;
	private String c_string;
	private String r_string;
	/**
	 * Starts at TEXT_SIZE, and scale starts at ITEM_SCALE, the same values clear restores.
	 */
	private int text_size = TEXT_SIZE;
	private int margin_size;
	private int margin_type;
	private int clear_rank;
	private EndingConsts.CREDIT_IMG img;
	private float scale = ITEM_SCALE;

	public StaffrollItem() {

	}
	@Override
	public StaffrollItem clone() {
		StaffrollItem item = null;
		try {
			item = (StaffrollItem)super.clone();
		} catch(CloneNotSupportedException e) {
		}

		return item;
	}
	/**
	 * Only the column type, the three strings, text size, margin size and scale are reset;
	 * margin_type, clear_rank and img keep their values.
	 */
	public void clear() {
		this.column_type = COLUMN_TYPE_CONTENT;
		this.l_string = null;
		this.c_string = null;
		this.r_string = null;
		this.text_size = TEXT_SIZE;
		this.margin_size = 0;
		this.scale = 1.f;
	}
	public int getColumnType() {
		return this.column_type;
	}
	public void setColumnType(int columnType) {
		this.column_type = columnType;
	}
	public String getCenterString() {
		return this.c_string;
	}
	public void setCenterString(String c_string) {
		this.c_string = c_string;
	}
	public String getLeftString() {
		return this.l_string;
	}
	public void setLeftString(String l_string) {
		this.l_string = l_string;
	}
	public String getRightString() {
		return this.r_string;
	}
	public void setRightString(String r_string) {
		this.r_string = r_string;
	}
	public int getTextSize() {
		return this.text_size;
	}
	public void setTextSize(int text_size) {
		this.text_size = text_size;
	}
	public int getMarginSize() {
		return this.margin_size;
	}
	public void setMarginSize(int margin_size) {
		this.margin_size = margin_size;
	}
	public int getMarginType() {
		return this.margin_type;
	}
	public void setMarginType(int margin_type) {
		this.margin_type = margin_type;
	}
	public int getClearRank() {
		return this.clear_rank;
	}
	public void setClearRank(int rank) {
		this.clear_rank = rank;
	}
	public EndingConsts.CREDIT_IMG getImg() {
		return this.img;
	}
	public void setImg(EndingConsts.CREDIT_IMG img) {
		this.img = img;
	}
	public final float getScale() {
		return this.scale;
	}
	public final void setScale(float scale) {
		this.scale = scale;
	}
	/**
	 * Stores the rank and applies the field-rank margin of 16, then maps rank 2, 3 and 4 to
	 * FIELD_B, FIELD_A and FIELD_S. Any other rank, such as 0 or 1, gets NONE but still takes the
	 * margin.
	 */
	public void setFieldRankImg(int rank) {
		setClearRank(rank);
		setMarginSize(FIELD_RANK_MARGIN_SIZE);
		switch (rank) {
		case 2:
			setImg(EndingConsts.CREDIT_IMG.FIELD_B);
			break;
		case 3:
			setImg(EndingConsts.CREDIT_IMG.FIELD_A);
			break;
		case 4:
			setImg(EndingConsts.CREDIT_IMG.FIELD_S);
			break;
		default:
			setImg(EndingConsts.CREDIT_IMG.NONE);
			break;
		}
	}
	/**
	 * Same mapping as setFieldRankImg but with the TOTAL images and the larger margin of 110, e.g.
	 * rank 4 sets TOTAL_S and margin 110.
	 */
	public void setTotalRankImg(int rank) {
		setClearRank(rank);
		setMarginSize(TOTAL_RANK_MARGIN_SIZE);
		switch (rank) {
		case 2:
			setImg(EndingConsts.CREDIT_IMG.TOTAL_B);
			break;
		case 3:
			setImg(EndingConsts.CREDIT_IMG.TOTAL_A);
			break;
		case 4:
			setImg(EndingConsts.CREDIT_IMG.TOTAL_S);
			break;
		default:
			setImg(EndingConsts.CREDIT_IMG.NONE);
			break;
		}
	}
	public void setCityLvMaxImg() {
		setImg(EndingConsts.CREDIT_IMG.CITY_LV_MAX);
	}
	/**
	 * With MIDDLE the margin is halved by integer division, so margin_size 16 gives 8 above and 8
	 * below, while an odd size such as 5 gives 2 above and 2 below.
	 */
	public int getTopMargin() {
		int px = 0;
		switch (this.margin_type) {
		case MARGIN_TYPE_TOP:
			px = this.margin_size;
			break;
		case MARGIN_TYPE_BOTTOM:
			px = 0;
			break;
		case MARGIN_TYPE_MIDDLE:
		default:
			px = this.margin_size / 2;
			break;
		}
		return px;
	}
	/**
	 * Mirrors getTopMargin: TOP puts the whole margin above the row and returns 0 here, while
	 * BOTTOM returns all of it here.
	 */
	public int getBottomMargin() {
		int px = 0;
		switch (this.margin_type) {
		case MARGIN_TYPE_TOP:
			px = 0;
			break;
		case MARGIN_TYPE_BOTTOM:
			px = this.margin_size;
			break;
		case MARGIN_TYPE_MIDDLE:
		default:
			px = this.margin_size / 2;
			break;
		}
		return px;
	}
	/**
	 * Adds the whole margin_size to the line height whatever the margin type, e.g. lineH 40 with
	 * the field-rank margin of 16 gives 56.
	 */
	public int getItemTotalHeight(int lineH) {
		int height = lineH;
		height += getMarginSize();
		return height;
	}
}
