/*
 * Holds a two-part label for a result row: a text string and a parameter string, each with its own
 * color int. newInstance fills all four fields in one call. The top byte of each color_* constant
 * is zero.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

public class RvrResultLongLabelData {
	protected String STRINGS;
	protected String PARAMS;
	protected int STR_COLORS;
	protected int PARAM_COLORS;
	/**
	 * Public and static but not final, so any code can reassign these colors for every later user
	 * of the class.
	 */
	public static int color_white = 0xE8DBC3;
	public static int color_yellow = 0xFFEA00;
	public static int color_beige = 0xD7BE82;
	
	/**
	 * Returns a plain RvrResultLongLabelData, never a subclass, so it cannot build an
	 * RvrResultResourceData.
	 */
	public static final RvrResultLongLabelData newInstance(String string, int color_str,
			String str_param, int color_param) {
		RvrResultLongLabelData ld = new RvrResultLongLabelData();
		ld.setStr(string);
		ld.setStrColors(color_str);
		ld.setParams(str_param);
		ld.setParamColors(color_param);
		return ld;
	}

	public String getStr() {
		return STRINGS;
	}
	public String getParams() {
		return PARAMS;
	}
	public int getStrColors() {
		return STR_COLORS;
	}
	public int getParamColors() {
		return PARAM_COLORS;
	}
	
	public void setStr(String string) {
		this.STRINGS = string;
	}
	public void setParams(String params) {
		this.PARAMS = params;
	}
	public void setStrColors(int column_colors) {
		this.STR_COLORS = column_colors;
	}
	public void setParamColors(int column_colors) {
		this.PARAM_COLORS = column_colors;
	}
	
}
