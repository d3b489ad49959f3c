/*
 * Holds one effect record with minimum and maximum power and rate plus a comment; values come back
 * as stored, with no check that a minimum is at most its maximum.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * [publicout]効果エフェクトマスタ
 *
 */
public class DBMasterEffect extends DBMasterObject
{
	/** 最小効果値 */
	private int min_power;
	/** 最大効果値 */
	private int max_power;
	/** 最小効果確率 */
	private int min_rate;
	/** 最大効果確率 */
	private int max_rate;
	/** コメント */
	private String comment;

	public void release()
	{
		super.release();
		// Only comment is cleared; the four ints survive release.
		comment = null;
	}
	
	public String getComment() { return comment; }
	public int getMin_power() { return min_power; }
	public int getMax_power() { return max_power; }
	public int getMin_rate() { return min_rate; }
	public int getMax_rate() { return max_rate; }
}
