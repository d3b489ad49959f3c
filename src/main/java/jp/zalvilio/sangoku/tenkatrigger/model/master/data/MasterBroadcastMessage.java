/*
 * Master row for one broadcast message: its text, display order, an optional URL with an open
 * flag, a display period given as begin and end strings, a display weekday and an enable flag.
 * Values are set through the constructor and can be changed later through the setters.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterBroadcastMessage 
		extends MasterObject
{
	/**
	 * This is the only constructor and it takes all eight values, so the class has no no-argument
	 * constructor. Arguments follow the field order; neighbouring strings and neighbouring ints
	 * share types, so a swapped pair still compiles.
	 */
	public MasterBroadcastMessage(String bc_text, int order_num, String url, int url_open, String begin_at, String end_at, int dw_day, int enable){
		this.bc_text = bc_text;
		this.order_num = order_num;
		this.url = url;
		this.url_open = url_open;
		this.begin_at = begin_at;
		this.end_at = end_at;
		this.dw_day = dw_day;
		this.enable = enable;
	}
	
	// 文字列
	private String bc_text;
	// 表示順番
	private int order_num;
	// URL
	private String url;
	// URL開くかどうかのフラグ
	private int url_open;
	// 表示時間スタート
	private String begin_at;
	// 表示時間終了
	private String end_at;
	// 表示曜日
	private int dw_day;
	// 表示するかどうか
	private int enable;
	//-------------------------------------------------------------------------------------------
	// getter / setter
	//-------------------------------------------------------------------------------------------
	public String getBc_text() {
		return bc_text;
	}
	public void setBc_text(String bc_text) {
		this.bc_text = bc_text;
	}
	public int getOrder_num() {
		return order_num;
	}
	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getUrl_open() {
		return url_open;
	}
	public void setUrl_open(int url_open) {
		this.url_open = url_open;
	}
	public String getBegin_at() {
		return begin_at;
	}
	public void setBegin_at(String begin_at) {
		this.begin_at = begin_at;
	}
	public String getEnd_at() {
		return end_at;
	}
	public void setEnd_at(String end_at) {
		this.end_at = end_at;
	}
	public int getDw_day() {
		return dw_day;
	}
	public void setDw_day(int dw_day) {
		this.dw_day = dw_day;
	}
	public int getEnable() {
		return enable;
	}
	public void setEnable(int enable) {
		this.enable = enable;
	}
	
	
}
