/*
 * Read-only RvR record holding a name, a set of *_group_id ints, three term counts, start and end
 * times, and a valid flag. The *_group_id names match the group_id fields of other RvR row
 * classes, such as the rank, season and develop rows.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterRvr extends DBMasterObject {

    private String name;
    public String getName() { return name; }

    /**
     * Each *_group_id here is a plain int. No lookup happens in this class, so a value with no
     * matching row is not detected here.
     */
    private int rank_group_id;
    public int getRank_group_id() { return rank_group_id; }

    private int top_rank_group_id;
    public int getTop_rank_group_id() { return top_rank_group_id; }

    private int season_group_id;
    public int getSeason_group_id() { return season_group_id; }

    private int term_group_id;
    public int getTerm_group_id() { return term_group_id; }

    private int ranking_coin_all_group_id;
    public int getRanking_coin_all_group_id() { return ranking_coin_all_group_id; }

    private int ranking_coin_each_group_id;
    public int getRanking_coin_each_group_id() { return ranking_coin_each_group_id; }

    private int ranking_battle_win_group_id;
    public int getRanking_battle_win_group_id() { return ranking_battle_win_group_id; }

    private int ranking_support_point_group_id;
    public int getRanking_support_point_group_id() { return ranking_support_point_group_id; }

    private int develop_group_id;
    public int getDevelop_group_id() { return develop_group_id; }

    private int rank_reward_group_id;
    public int getRank_reward_group_id() { return rank_reward_group_id; }

    private int term_num_gi;
    public int getTerm_num_gi() { return term_num_gi; }

    private int term_num_go;
    public int getTerm_num_go() { return term_num_go; }

    private int term_num_shoku;
    public int getTerm_num_shoku() { return term_num_shoku; }

    /**
     * Times are kept as raw strings with no parsing, so any format check or time comparison is
     * left to the caller.
     */
    private String start_time;
    public String getStart_time() { return start_time; }

    private String end_time;
    public String getEnd_time() { return end_time; }

    private int valid;
    public int getValid() { return valid; }

    /**
     * The int fields are primitives and keep their values after release.
     */
    @Override
    public void release() {
        super.release();
        start_time = null;
        end_time = null;
    }
}
