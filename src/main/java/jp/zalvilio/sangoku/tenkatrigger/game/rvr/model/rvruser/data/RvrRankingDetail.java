/*
 * Extends the common ranking detail with Rvr totals: battle coin, win count, support point and a
 * profile character id. It also holds data for the next ranking step and a list of ranking rows.
 * Each row is a RvrRankingDetailRankingData, which itself extends this class, so a row can carry
 * these same fields and its own nested list.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.common.CmnRankingDetail;

/**
 * リバーランキング詳細
 */
public class RvrRankingDetail extends CmnRankingDetail {
    private int get_battle_coin;
    private int win_count;
    private int support_point;
    private int profile_chara_id;
    private RvrRankingDetailNextRankingData next_ranking_data;
    private ArrayList<RvrRankingDetailRankingData> ranking_data;

    /**
     * Named without the get_ prefix of its field; getBattle_coin and setBattle_coin both use
     * get_battle_coin.
     */
    public int getBattle_coin() {
        return get_battle_coin;
    }

    public int getWin_count() {
        return win_count;
    }

    public int getSupport_point() {
        return support_point;
    }

    public int getProfile_chara_id() {
        return profile_chara_id;
    }

    public RvrRankingDetailNextRankingData getNext_ranking_data() {
        return next_ranking_data;
    }

    public ArrayList<RvrRankingDetailRankingData> getRanking_data() {
        return ranking_data;
    }

    /**
     * True only when the list is non-null and holds at least one row; null and empty lists both
     * give false.
     */
    public boolean existsRanking_data() {
        boolean result = false;
        if (getRanking_data() != null) {
            if (getRanking_data().size() > 0) {
                result = true;
            }
        }
        return result;
    }

    public void setBattle_coin(int get_battle_coin) {
        this.get_battle_coin = get_battle_coin;
    }

    public void setWin_count(int win_count) {
        this.win_count = win_count;
    }

    public void setSupport_point(int support_point) {
        this.support_point = support_point;
    }

    public void setProfile_chara_id(int profile_chara_id) {
        this.profile_chara_id = profile_chara_id;
    }

    public void setNext_ranking_data(RvrRankingDetailNextRankingData next_ranking_data) {
        this.next_ranking_data = next_ranking_data;
    }

    public void setRanking_data(ArrayList<RvrRankingDetailRankingData> ranking_data) {
        this.ranking_data = ranking_data;
    }
}
