/*
 * Holds a local notification row: title and text, the s_-prefixed fields, the c_-prefixed fields,
 * and valid. Every string getter passes its field through the inherited getString, while the int
 * getters return their fields directly. Release nulls all seven string fields after the parent
 * release.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterLocalPushNotification extends DBMasterObject {
	private String title;
	private String text;
	private String s_term_start;
	private String s_term_end;
	private int s_day_of_week;
	private String s_time;
	private String c_login_term_start;
	private String c_login_term_end;
	private int c_not_login_cnt;
	/**
	 * c_ulv_min and c_ulv_max, like the c_slv pair below, are stored as two separate ints; nothing
	 * in this class checks that the min does not exceed the max.
	 */
	private int c_ulv_min;
	private int c_ulv_max;
	private int c_chara_cnt;
	private int c_slv_min;
 	private int c_slv_max;
 	private int c_os_type;
	private int valid;

	/**
	 * Runs the parent release before clearing the strings; since the string getters go through
	 * getString, what they return after release depends on how getString treats null.
	 */
	public void release()
    {
        super.release();
        title = null;
        text = null;
        s_term_start = null;
        s_term_end = null;
        s_time = null;
        c_login_term_start = null;
        c_login_term_end = null;
    }

    public String getTitle() {
		return getString(title);
	}
	public String getText() {
		return getString(text);
	}
	public String getS_term_start() {
		return getString(s_term_start);
	}
	public String getS_term_end() {
		return getString(s_term_end);
	}
	public int getS_day_of_week() {
		return s_day_of_week;
	}
	public String getS_time() {
		return getString(s_time);
	}
	public String getC_login_term_start() {
		return getString(c_login_term_start);
	}
	public String getC_login_term_end() {
		return getString(c_login_term_end);
	}
	public int getC_not_login_cnt() {
		return c_not_login_cnt;
	}
	public int getC_ulv_min() {
		return c_ulv_min;
	}
	public int getC_ulv_max() {
		return c_ulv_max;
	}
	public int getC_chara_cnt() {
		return c_chara_cnt;
	}
	public int getC_slv_min() {
		return c_slv_min;
	}
	public int getC_slv_max() {
		return c_slv_max;
	}
	public int getC_os_type() {
		return c_os_type;
	}
	public int getValid() {
		return valid;
	}
}
