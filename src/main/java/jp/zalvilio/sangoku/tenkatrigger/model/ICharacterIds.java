/*
 * Declares the contract for a formation's character choices: a main character and indexed slots,
 * each tracked by both cid and uid, plus a set of previously sortied uids. getSectionId maps a
 * character to its entry, with MAIN_SECTION_ID marking the main character. setUidsOnBatch and
 * getEntryUidsNum serve an entry screen that fills free slots up to a limit.
 */
package jp.zalvilio.sangoku.tenkatrigger.model;

public interface ICharacterIds {

	public static final int MAIN_SECTION_ID = 99;	// 編成画面:主将エントリーのセクションId

	public boolean isMainUidSelected();		// 主将のエントリーがされているか否かを返す.
	public boolean isUidsSelected();		// 武将のエントリーがされているか否かを返す.

	public void setMainCid(int cid);
	public int getMainCid();

	public void setCid(int cid, int index);
	public int getCid(int index);

	public void setMainUid(long uid);
	public long getMainUid();
	public int getSectionId(long charaId);

	public void setUid(long uid, int index);
	public long getUid(int index);

	public void setUids(long[] uid);
	public long[] getUids();

	/**
	 * 武将のエントリー画面で選択がされている武将を空いているセクションに配置する.
	 * 配置済みの武将であれば配置を解除する.
	 * @param uid :エントリーする武将のId.
	 * @param maxCnt :編成できる武将の最大数.
	 */
	public void setUidsOnBatch(long uid, int maxCnt);

	/**
	 * 武将Idの編成数を調べる.
	 * @return 編成済みの武将数.
	 */
	public int getEntryUidsNum();

	public void resetUids();
	public void resetUid(int index);

	public void resetCids();
	
	/** 出撃済み武将を設定する処理 */
	public void setPrevUids(int index, long uid);	
	/** 出撃済み武将を取得する処理 */
	public long[] getPrevUids();

	/** 出撃済み武将を初期化する処理  */
	public void resetPrevUids();
	
	/** 出撃済み武将か調べる処理  */
	public boolean isPrevSortie(long uid);
}
