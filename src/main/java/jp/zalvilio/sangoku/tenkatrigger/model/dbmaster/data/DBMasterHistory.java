/*
 * Holds one history record with a single text; release() clears it after the parent's cleanup.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * [publicout]歴史マスタデータ
 *
 */
public class DBMasterHistory extends DBMasterObject
{
	/** 歴史*/
	private String history_text;
	
	public void release()
	{
		super.release();
		history_text = null;
	}
	
	public String getHistory_text() { return history_text; }
}
