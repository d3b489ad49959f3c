/*
 * Stores the tip texts for one master row: three alternative comments for rank C and one each for
 * ranks B, A and S, read and written through plain getters and setters. release calls the parent's
 * release and then nulls all six strings, so every getter returns null afterwards until a setter
 * runs again.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterTips extends MasterObject {
	/**
	 * Rank C has three text slots where each other rank has one.
	 */
	private String rank_c_comment;
	private String rank_c_comment2;
	private String rank_c_comment3;
	
	private String rank_b_comment;
	
	private String rank_a_comment;
	
	private String rank_s_comment;
	
	public String getRank_c_comment() {
		return rank_c_comment;
	}
	public void setRank_c_comment(String rank_c_comment) {
		this.rank_c_comment = rank_c_comment;
	}
	public String getRank_c_comment2() {
		return rank_c_comment2;
	}
	public void setRank_c_comment2(String rank_c_comment2) {
		this.rank_c_comment2 = rank_c_comment2;
	}
	public String getRank_c_comment3() {
		return rank_c_comment3;
	}
	public void setRank_c_comment3(String rank_c_comment3) {
		this.rank_c_comment3 = rank_c_comment3;
	}
	public String getRank_b_comment() {
		return rank_b_comment;
	}
	public void setRank_b_comment(String rank_b_comment) {
		this.rank_b_comment = rank_b_comment;
	}
	public String getRank_a_comment() {
		return rank_a_comment;
	}
	public void setRank_a_comment(String rank_a_comment) {
		this.rank_a_comment = rank_a_comment;
	}
	public String getRank_s_comment() {
		return rank_s_comment;
	}
	public void setRank_s_comment(String rank_s_comment) {
		this.rank_s_comment = rank_s_comment;
	}
	
	@Override
	public void release() {
		super.release();
		rank_c_comment = null;
		rank_c_comment2 = null;
		rank_c_comment3 = null;
		rank_b_comment = null;
		rank_a_comment = null;
		rank_s_comment = null;
	}
	
}
