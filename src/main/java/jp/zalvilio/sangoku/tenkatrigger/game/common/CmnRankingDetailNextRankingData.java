package jp.zalvilio.sangoku.tenkatrigger.game.common;

/**
 * 次のランキングのデータ(終了値のみ)
 *
 */
public class CmnRankingDetailNextRankingData {
	
	/** 終了値 */
	private int end_num;

	/**
	 * @return end_num
	 */
	public int getEnd_num() {
		return end_num;
	}


	/**
	 * @param end_num
	 * セットする end_num
	 */
	public void setEnd_num(int end_num) {
		// Stored as given. Zero and negative values are accepted unchecked.
		this.end_num = end_num;
	}

}
