/*
 * Row model for the PVP ranking reward dialog. The first constructor makes a title row that
 * carries a rank range; the second makes a reward row that also carries a MasterPvpReward. All
 * state lives in CmnRankingRewardListItem.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp;

import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRankingRewardListItem;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardListItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpReward;

/**
 * PVP順位報酬リストアイテムクラス
 *
 */
public class PvpRankingRewardListItem extends CmnRankingRewardListItem {

    public PvpRankingRewardListItem(CmnRewardListItem.Type type,
            int start_rank, int end_rank) {
        super(type, start_rank, end_rank);
    }

    public PvpRankingRewardListItem(CmnRewardListItem.Type type,
            MasterPvpReward reward, int start_rank, int end_rank) {
        super(type, reward, start_rank, end_rank);
    }
}
