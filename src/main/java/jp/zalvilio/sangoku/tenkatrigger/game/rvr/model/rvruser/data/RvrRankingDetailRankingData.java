/*
 * A single ranking row that adds user id, rank, s_rank and influence to every field of
 * RvrRankingDetail. Callers set rank through set_rank, while its getter is getRank.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

/**
 * リバーランキング詳細のランキング情報
 */
public class RvrRankingDetailRankingData extends RvrRankingDetail {
    private int user_id;
    private int rank;
    private int s_rank;
    private int influence;

    public int getUser_id() {
        return user_id;
    }

    public int getRank() {
        return rank;
    }

    public int getS_rank() {
        return s_rank;
    }

    public int getInfluence() {
        return influence;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void set_rank(int rank) {
        this.rank = rank;
    }

    public void setS_rank(int s_rank) {
        this.s_rank = s_rank;
    }

    public void setInfluence(int influence) {
        this.influence = influence;
    }
}
