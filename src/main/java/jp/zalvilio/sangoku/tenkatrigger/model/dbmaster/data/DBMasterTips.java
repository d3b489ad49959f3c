/*
 * Holds the Japanese tip texts per rarity: three for C rank and one each for B, A and S. release()
 * clears all six strings after the superclass step.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * Tipsの説明の日本語部分だけ
 */
public class DBMasterTips extends DBMasterObject {

	@Override
	public void release() {
		super.release();
		
		c_rank_comment = null;
		c_rank_comment2 = null;
		c_rank_comment3 = null;
		b_rank_comment = null;
		a_rank_comment = null;
		s_rank_comment = null;
	}

	/**
	 * The C rank has three comment slots while the other ranks have one, so callers picking a C
	 * text choose among three getters.
	 */
	public String getC_rank_comment() {
		return c_rank_comment;
	}

	public String getC_rank_comment2() {
		return c_rank_comment2;
	}

	public String getC_rank_comment3() {
		return c_rank_comment3;
	}

	public String getB_rank_comment() {
		return b_rank_comment;
	}

	public String getA_rank_comment() {
		return a_rank_comment;
	}

	public String getS_rank_comment() {
		return s_rank_comment;
	}

	/** CRANKレアリティのコメント */
	private String c_rank_comment;
	
	/** CRANKレアリティのコメント2 */
	private String c_rank_comment2;
	
	/** CRANKレアリティのコメント3 */
	private String c_rank_comment3;
	
	/** BRANKレアリティのコメント */
	private String b_rank_comment;
	
	/** ARANKレアリティのコメント */
	private String a_rank_comment;
	
	/** SRANKレアリティのコメント */
	private String s_rank_comment;
}
