/*
 * Master record for a local push notification. It holds a title and text, a group of s_ schedule
 * fields, a group of c_ condition fields and a validity flag. Term dates and times are kept as raw
 * strings, and every field is stored as given. Only isOsAndroid and isValid interpret values: the
 * first reads c_os_type and the second reads valid. release clears every String field after the
 * superclass release and leaves the int fields as they were.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterLocalPushNotification extends MasterObject {

	/**************************************************************************
	 * Field
	 **************************************************************************/
	private String		title;
	private String		text;
	private String		s_term_start;
	private String		s_term_end;
	private int			s_day_of_week;
	private String		s_time;
	private String		c_login_term_start;
	private String		c_login_term_end;
	private int			c_not_login_cnt;
	private int			c_ulv_min;
	private int			c_ulv_max;
	private int			c_chara_cnt;
	private int			c_slv_min;
	private int			c_slv_max;
	private int			c_os_type;	// 0:ALL, 1:iOS, 2:Android
	/**
	 * Read only through isValid; there is no int getter for it.
	 */
	private int			valid;

	/**
	 * Values for c_os_type. isOsAndroid accepts OS_TYPE_ALL as well as OS_TYPE_ANDROID.
	 */
	public static final int	OS_TYPE_ALL		= 0;
	public static final int	OS_TYPE_IOS		= 1;
	public static final int	OS_TYPE_ANDROID	= 2;

	/**************************************************************************
	 * Fruction
	 **************************************************************************/
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getS_term_start() {
		return s_term_start;
	}

	public void setS_term_start(String s_term_start) {
		this.s_term_start = s_term_start;
	}

	public String getS_term_end() {
		return s_term_end;
	}

	public void setS_term_end(String s_term_end) {
		this.s_term_end = s_term_end;
	}

	public int getS_day_of_week() {
		return s_day_of_week;
	}

	public void setS_day_of_week(int s_day_of_week) {
		this.s_day_of_week = s_day_of_week;
	}

	public String getS_time() {
		return s_time;
	}

	public void setS_time(String s_time) {
		this.s_time = s_time;
	}

	public String getC_login_term_start() {
		return c_login_term_start;
	}

	public void setC_login_term_start(String c_login_term_start) {
		this.c_login_term_start = c_login_term_start;
	}

	public String getC_login_term_end() {
		return c_login_term_end;
	}

	public void setC_login_term_end(String c_login_term_end) {
		this.c_login_term_end = c_login_term_end;
	}

	public int getC_not_login_cnt() {
		return c_not_login_cnt;
	}

	public void setC_not_login_cnt(int c_not_login_cnt) {
		this.c_not_login_cnt = c_not_login_cnt;
	}

	public int getC_ulv_min() {
		return c_ulv_min;
	}

	public void setC_ulv_min(int c_ulv_min) {
		this.c_ulv_min = c_ulv_min;
	}

	public int getC_ulv_max() {
		return c_ulv_max;
	}

	public void setC_ulv_max(int c_ulv_max) {
		this.c_ulv_max = c_ulv_max;
	}

	public int getC_chara_cnt() {
		return c_chara_cnt;
	}

	public void setC_chara_cnt(int c_chara_cnt) {
		this.c_chara_cnt = c_chara_cnt;
	}

	public int getC_slv_min() {
		return c_slv_min;
	}

	public void setC_slv_min(int c_slv_min) {
		this.c_slv_min = c_slv_min;
	}

	public int getC_slv_max() {
		return c_slv_max;
	}

	public void setC_slv_max(int c_slv_max) {
		this.c_slv_max = c_slv_max;
	}

	public int getC_os_type() {
		return c_os_type;
	}

	public void setC_os_type(int c_os_type) {
		this.c_os_type = c_os_type;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	public boolean isOsAndroid() {
		// OS_TYPE_ALL (0) and OS_TYPE_ANDROID (2) give true; OS_TYPE_IOS (1) and any other value,
		// such as 3, give false.
		switch (c_os_type) {
		case OS_TYPE_ALL:
		case OS_TYPE_ANDROID:
			return	true;
		}
		return false;
	}

	public boolean isValid() {
		// Any non-zero value counts as valid, so 1 and -1 both give true; only 0 gives false.
		return valid != 0 ? true : false;
	}

	@Override
	public void release() {
		// super.release runs first. Afterwards the string getters return null, while the int
		// conditions such as c_ulv_min keep their values.
		super.release();
		title				= null;
		text				= null;
		s_term_start		= null;
		s_term_end			= null;
		s_time				= null;
		c_login_term_start	= null;
		c_login_term_end	= null;
	}
}
