/*
 * Holds one master row of support data as plain int fields, and supplies a shared comparator that
 * orders such rows by ascending rank; getRankComparator hands out that same instance, so every
 * caller that sorts these rows through it gets one ordering.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import java.util.Comparator;

public class MasterRvrSupport extends MasterObject {

    /**
     * Effect kinds that effect_id is meant to hold; nothing in this class checks effect_id against
     * them, so any int can be stored.
     */
    public static final int EFFECT_ID_HP = 1;
    public static final int EFFECT_ID_ATTACK = 2;
    public static final int EFFECT_ID_DEFENSE = 3;
    public static final int EFFECT_ID_JAMMING = 4;
    public static final int EFFECT_ID_PREEMPTIVE_ATTACK = 5;

    /**
     * Orders by rank only, ascending: ranks 1 and 3 give -1, 3 and 1 give 1, and equal ranks give
     * 0, so rows with the same rank keep their relative order under a stable sort such as
     * Collections.sort.
     */
    public static Comparator<MasterRvrSupport> sSupportRankComparator = new Comparator<MasterRvrSupport>() {
        @Override
        public int compare(MasterRvrSupport lhs, MasterRvrSupport rhs) {
            int l_rank = lhs.getRank();
            int r_rank = rhs.getRank();
            // Compares explicitly instead of returning l_rank - r_rank, which could overflow for
            // ranks of opposite sign far apart and flip the result.
            return (l_rank == r_rank) ? 0 : (l_rank < r_rank) ? -1 : 1;
        }
    };

    private int rank;
    private int support_point;
    private int target;
    private int action_timing;
    private int effect_id;
    private int effect_value_1;
    private int effect_value_2;
    private int effect_value_3;
    private int start_up_flg;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getSupport_point() {
        return support_point;
    }

    public void setSupport_point(int support_point) {
        this.support_point = support_point;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getAction_timing() {
        return action_timing;
    }

    public void setAction_timing(int action_timing) {
        this.action_timing = action_timing;
    }

    public int getEffect_id() {
        return effect_id;
    }

    public void setEffect_id(int effect_id) {
        this.effect_id = effect_id;
    }

    public int getEffect_value_1() {
        return effect_value_1;
    }

    public void setEffect_value_1(int effect_value_1) {
        this.effect_value_1 = effect_value_1;
    }

    public int getEffect_value_2() {
        return effect_value_2;
    }

    public void setEffect_value_2(int effect_value_2) {
        this.effect_value_2 = effect_value_2;
    }

    public int getEffect_value_3() {
        return effect_value_3;
    }

    public void setEffect_value_3(int effect_value_3) {
        this.effect_value_3 = effect_value_3;
    }

    public int getStart_up_flg() {
        return start_up_flg;
    }

    public void setStart_up_flg(int start_up_flg) {
        this.start_up_flg = start_up_flg;
    }

    public static Comparator<MasterRvrSupport> getRankComparator() {
        return sSupportRankComparator;
    }
}
