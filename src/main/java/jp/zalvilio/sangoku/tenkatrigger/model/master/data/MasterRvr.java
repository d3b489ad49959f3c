/*
 * Holds one row of war-period master data: ids of related group tables, each of three influences'
 * position in the term rotation, start and end time strings and a valid flag. getNextTermInfluence
 * and getFirstTermInfluence both rebuild an array indexed by influence id 1 to 3 from term_num_gi,
 * term_num_go and term_num_shoku. They then scan that array in id order for a wanted term number.
 * getRanking_group_id picks one of the four ranking group ids by a numeric ranking id, and release
 * clears the time strings after the parent's release.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterRvr extends MasterObject
{					
	private int    rank_group_id;									// ランクグループID
	private int    top_rank_group_id;                               // 歴代最高ランクグループID
	private int    season_group_id;									// 季節グループID
	private int    term_group_id;									// 期間グループID
	private int    ranking_coin_all_group_id;						// 全体通貨獲得ランキンググループID
	private int    ranking_coin_each_group_id;						// 地方通貨獲得ランキンググループID
	private int    ranking_battle_win_group_id;						// 戦闘勝利数ランキンググループID
	private int    ranking_support_point_group_id;					// 支援ポイントランキンググループID
	private int    develop_group_id;								// 開発グループID
	private int    rank_reward_group_id;							// ランク報酬グループID
	/**
	 * Term position of influence 1; term_num_go and term_num_shoku are influences 2 and 3 in the
	 * arrays built below, and the rotation expects values from TERM_NUM_MIN to TERM_NUM_MAX.
	 */
	private int    term_num_gi;										// 魏の期間順
	private int    term_num_go;										// 呉の期間順
	private int    term_num_shoku;									// 蜀の期間順
	private String start_time;										// 開始時間
	private String end_time;										// 終了時間
	private int    valid;                                           // 有効フラグ
	
	/* 勢力ID */
	private static final int INFLUENCE_ID_MIN = 1;
	/**
	 * Also sizes the lookup arrays as INFLUENCE_ID_MAX + 1 so influence ids index them directly,
	 * leaving slot 0 holding 0.
	 */
	private static final int INFLUENCE_ID_MAX = 3;
	
	/* 期間順 */
	private static final int TERM_NUM_MIN = 1;			// 戦争期間数の最小
	private static final int TERM_NUM_MAX = 3;			// 戦争期間数の最大
	
	//------------------------------------------------------------
	// Get/Set
	//------------------------------------------------------------
	public int getRank_group_id() {
		return rank_group_id;
	}
	public void setRank_group_id(int rank_group_id) {
		this.rank_group_id = rank_group_id;
	}
	public int getTop_rank_group_id() {
		return top_rank_group_id;
	}
	public void setTop_rank_group_id(int top_rank_group_id) {
		this.top_rank_group_id = top_rank_group_id;
	}
	public int getSeason_group_id() {
		return season_group_id;
	}
	public void setSeason_group_id(int season_group_id) {
		this.season_group_id = season_group_id;
	}
	public int getTerm_group_id() {
		return term_group_id;
	}
	public void setTerm_group_id(int term_group_id) {
		this.term_group_id = term_group_id;
	}
	public int getRanking_coin_all_group_id() {
		return ranking_coin_all_group_id;
	}
	public void setRanking_coin_all_group_id(int ranking_coin_all_group_id) {
		this.ranking_coin_all_group_id = ranking_coin_all_group_id;
	}
	public int getRanking_coin_each_group_id() {
		return ranking_coin_each_group_id;
	}
	public void setRanking_coin_each_group_id(int ranking_coin_each_group_id) {
		this.ranking_coin_each_group_id = ranking_coin_each_group_id;
	}
	public int getRanking_battle_win_group_id() {
		return ranking_battle_win_group_id;
	}
	public void setRanking_battle_win_group_id(int ranking_battle_win_group_id) {
		this.ranking_battle_win_group_id = ranking_battle_win_group_id;
	}
	public int getRanking_support_point_group_id() {
		return ranking_support_point_group_id;
	}
	public void setRanking_support_point_group_id(int ranking_support_point_group_id) {
		this.ranking_support_point_group_id = ranking_support_point_group_id;
	}
	public int getDevelop_group_id() {
		return develop_group_id;
	}
	public void setDevelop_group_id(int develop_group_id) {
		this.develop_group_id = develop_group_id;
	}
	public int getRank_reward_group_id() {
		return rank_reward_group_id;
	}
	public void setRank_reward_group_id(int rank_reward_group_id) {
		this.rank_reward_group_id = rank_reward_group_id;
	}
	public int getTerm_num_gi() {
		return term_num_gi;
	}
	public void setTerm_num_gi(int term_num_gi) {
		this.term_num_gi = term_num_gi;
	}
	public int getTerm_num_go() {
		return term_num_go;
	}
	public void setTerm_num_go(int term_num_go) {
		this.term_num_go = term_num_go;
	}
	public int getTerm_num_shoku() {
		return term_num_shoku;
	}
	public void setTerm_num_shoku(int term_num_shoku) {
		this.term_num_shoku = term_num_shoku;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public int getValid() {
		return valid;
	}
	public void setValid(int valid) {
		this.valid = valid;
	}
	
	/**
	 * 次の期間の勢力取得
	 * @param currentTermInfluence
	 * @return
	 */
	public int getNextTermInfluence( int currentTermInfluence )
	{
		int nextTermInfluence = 0;
		
		int arrTermNum[] = new int[ INFLUENCE_ID_MAX + 1 ];
		arrTermNum[ 1 ] = term_num_gi;
		arrTermNum[ 2 ] = term_num_go;
		arrTermNum[ 3 ] = term_num_shoku;
		
		// Ids 0 to 3 pass this check; id 0 reads the unused slot 0, so its next term is 1 and the
		// result is whichever influence opens the rotation.
		if( currentTermInfluence < arrTermNum.length ){
			int currentTermNum     = arrTermNum[ currentTermInfluence ];
			int nextTermNum     = currentTermNum + 1;
			// Wraps past the last term: with gi=2, go=3, shoku=1 and current influence 2, term 3
			// becomes 4, resets to 1, and the scan returns 3.
			if( nextTermNum > TERM_NUM_MAX ){
				nextTermNum = TERM_NUM_MIN;
			}
			
			// The first id whose term matches wins, so duplicate term numbers resolve to the
			// lowest id; no match leaves the result 0.
			for( int influence = INFLUENCE_ID_MIN ; influence <= INFLUENCE_ID_MAX ; influence++ ){
				if( arrTermNum[ influence ] == nextTermNum ){
					nextTermInfluence = influence;
					break;
				}
			}
		}
		
		return nextTermInfluence;
	}

	/**
	 * 開戦国取得
	 * @return
	 */
	public int getFirstTermInfluence()
	{
		int firstTermInfluence = 0;

		int arrTermNum[] = new int[ INFLUENCE_ID_MAX + 1 ];
		arrTermNum[ 1 ] = term_num_gi;
		arrTermNum[ 2 ] = term_num_go;
		arrTermNum[ 3 ] = term_num_shoku;
		
		for( int influence = INFLUENCE_ID_MIN ; influence <= INFLUENCE_ID_MAX ; influence++ ){
			// Returns the lowest id holding term TERM_NUM_MIN, or 0 when no influence has it.
			if( arrTermNum[ influence ] == TERM_NUM_MIN ){
				firstTermInfluence = influence;
				break;
			}
		}

		return firstTermInfluence;
	}
	
	/**
	 * ランキンググループID取得
	 * @param ranking_id
	 * @return
	 */
	public int getRanking_group_id( int ranking_id ){
		int ret = 0;
		
		// Ids 10 to 13 map to coin_each, battle_win, support_point and coin_all in that order; any
		// other id returns 0.
		switch( ranking_id ){
		case 10:
			ret = this.ranking_coin_each_group_id;
			break;
		case 11:
			ret = this.ranking_battle_win_group_id;
			break;
		case 12:
			ret = this.ranking_support_point_group_id;
			break;
		case 13:
			ret = this.ranking_coin_all_group_id;
			break;
		}
		return ret;
	}
	
	@Override
	public void release()
	{
		// Parent release runs first, then the two time strings are dropped; the int fields keep
		// their values.
		super.release();
		
		start_time = null;
		end_time   = null;
	}
}
