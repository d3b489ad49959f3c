/*
 * Extends the common next-ranking data with three plain int thresholds, for battle coin, win count
 * and support point, each with its own getter and setter. Nothing here computes or compares them
 * against the user's current totals.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

import jp.zalvilio.sangoku.tenkatrigger.game.common.CmnRankingDetailNextRankingData;

/**
 * リバーランキング詳細の次ランキング情報
 */
public class RvrRankingDetailNextRankingData extends CmnRankingDetailNextRankingData {
    private int need_battle_coin;
    private int need_win_count;
    private int need_support_point;

    public int getNeed_battle_coin() {
        return need_battle_coin;
    }

    public int getNeed_win_count() {
        return need_win_count;
    }

    public int getNeed_support_point() {
        return need_support_point;
    }

    public void setNeed_battle_coin(int need_battle_coin) {
        this.need_battle_coin = need_battle_coin;
    }

    public void setNeed_win_count(int need_win_count) {
        this.need_win_count = need_win_count;
    }

    public void setNeed_support_point(int need_support_point) {
        this.need_support_point = need_support_point;
    }

}
