/*
 * Holds one city's territory-battle state for a user: owner, battle status, party counts and
 * support points per side, linked cities and marching-order marks. getCityInfo combines these with
 * a term object and the manager's support maximum into an immutable CityInfo. It places this
 * user's side on the left, and may scale support points to a 1–100 level. CityInfo derives the
 * right side's share of parties, snaps it through a fixed table, and classifies it as left, right
 * or even.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserObject;

public class UserRvrTerritory extends UserObject {

    /**
     * Values of city_battle_status, 0 to 3; getCurrentSupportTotalPoint and getCityInfo switch on
     * them.
     */
    public static final int CITY_BATTLE_STATUS_NOTHING = 0;
    public static final int CITY_BATTLE_STATUS_ATTACK = 1;
    public static final int CITY_BATTLE_STATUS_DEFENSE = 2;
    public static final int CITY_BATTLE_STATUS_OTHER = 3;

    public static final int EVENT_NONE = 0;

    public static final int UTID_DEV = 0;
    public static final int UTID_CITY_START = 1;
    public static final int UTID_CITY_END = 47;

    /**
     * Bounds that calcSupportLv clamps a positive support level into; isSupportLvMax compares
     * against the upper one.
     */
    private static final int SUPPORT_LV_MAX = 100;
    private static final int SUPPORT_LV_MIN = 1;

    /**
     * Clears only the enemy-relation mark and the marching-order flag and index; owner, status,
     * counts, points and links keep their values.
     */
    public void reset() {
        setIsRelatedEnemy(false);
        setIs_exist_order(false);
        setOrder_index(0);
    }

    public int getCity_group_id() {
        return city_group_id;
    }

    public void setCity_group_id(int city_group_id) {
        this.city_group_id = city_group_id;
    }

    public int getOwner_influence() {
        return owner_influence;
    }

    public void setOwner_influence(int owner_influence) {
        this.owner_influence = owner_influence;
    }

    public int getOwner_cnt() {
        return owner_cnt;
    }

    public void setOwner_cnt(int owner_cnt) {
        this.owner_cnt = owner_cnt;
    }

    public int getTenshi_flag() {
        return tenshi_flag;
    }

    public void setTenshi_flag(int tenshi_flag) {
        this.tenshi_flag = tenshi_flag;
    }
    /**
     * Any non-zero tenshi_flag counts as present, not just 1.
     */
    public boolean isExistTenshi() {
        return getTenshi_flag() != 0;
    }
    public int getBase_city_flag() {
        return base_city_flag;
    }

    public void setBase_city_flag(int base_city_flag) {
        this.base_city_flag = base_city_flag;
    }

    public int getAttack_party_num() {
        return attack_party_num;
    }

    public void setAttack_party_num(int attack_party_num) {
        this.attack_party_num = attack_party_num;
    }

    public int getAttack_support_point() {
        return attack_support_point;
    }

    public void setAttack_support_point(int attack_support_point) {
        this.attack_support_point = attack_support_point;
    }
    public void setDefense_support_point(int defense_support_point) {
        this.defense_support_point = defense_support_point;
    }
    public int getDefense_support_point() {
        return defense_support_point;
    }

    public int getDevelop_party_num() {
        return develop_party_num;
    }

    public void setDevelop_party_num(int develop_party_num) {
        this.develop_party_num = develop_party_num;
    }

    public int getDefense_party_num() {
        return defense_party_num;
    }

    public void setDefense_party_num(int defense_party_num) {
        this.defense_party_num = defense_party_num;
    }

    public int getCity_battle_status() {
        return city_battle_status;
    }

    public void setCity_battle_status(int city_battle_status) {
        this.city_battle_status = city_battle_status;
    }

    /**
     * Returns the stored list itself, so changes made through the result are seen by this object;
     * the setter likewise keeps the caller's list rather than a copy.
     */
    public ArrayList<Integer> getLink_cities() {
        return link_cities;
    }

    public void setLink_cities(ArrayList<Integer> link_cities) {
        this.link_cities = link_cities;
    }

    public boolean isExist_order() {
        return is_exist_order;
    }

    public void setIs_exist_order(boolean is_exist_order) {
        this.is_exist_order = is_exist_order;
    }

    public int getOrder_index() {
        return order_index;
    }

    public void setOrder_index(int order_index) {
        this.order_index = order_index;
    }

    public boolean isRelatedEnemy() {
        return is_related_enemy;
    }

    public void setIsRelatedEnemy(boolean is_related_enemy) {
        this.is_related_enemy = is_related_enemy;
    }

    /**
     * Picks the support points of this user's side: attack points for ATTACK, defense points for
     * DEFENSE, and 0 for NOTHING, OTHER or any unknown status, since no case matches them.
     */
    public int getCurrentSupportTotalPoint() {
        int total_point = 0;
        switch (getCity_battle_status()) {
        case CITY_BATTLE_STATUS_ATTACK:
            total_point = getAttack_support_point();
            break;
        case CITY_BATTLE_STATUS_DEFENSE:
            total_point = getDefense_support_point();
            break;
        }
        return total_point;
    }

    /**
     * Builds a CityInfo whose left side is this user's side and whose right side is the opponent.
     * With a null term, every value stays 0 and isLeftAttack stays false. With status NOTHING, the
     * switch matches nothing, so both sides stay 0, but the three per-user counts are still read
     * from the term.
     */
    public CityInfo getCityInfo(RvrInfo term) {
        int influence_l = 0;
        int influence_r = 0;
        int support_l = 0;
        int support_r = 0;
        int action_l = 0;
        int action_r = 0;
        int user_action_num = 0;
        int user_develop_num = 0;
        int user_support_num = 0;
        boolean isLeftAttack = false;
        if (term != null) {
            switch (getCity_battle_status()) {
            // Here the attacker is on the left, with its influence taken from the term; the
            // owner's influence, defense parties and defense points go on the right.
            case CITY_BATTLE_STATUS_ATTACK: // 攻城戦：攻める
                influence_l = term.getTerm_info_attack();
                action_l = getAttack_party_num();
                support_l = getAttack_support_point();
                influence_r = getOwner_influence();
                action_r = getDefense_party_num();
                support_r = getDefense_support_point();
                isLeftAttack = true;
                break;
            case CITY_BATTLE_STATUS_DEFENSE: // 攻城戦：守る
                influence_l = getOwner_influence();
                action_l = getDefense_party_num();
                support_l = getDefense_support_point();
                influence_r = term.getTerm_info_attack();
                action_r = getAttack_party_num();
                support_r = getAttack_support_point();
                isLeftAttack = false;
                break;
            // OTHER lays out values exactly as ATTACK does, including isLeftAttack true.
            case CITY_BATTLE_STATUS_OTHER: // 攻城戦：どちらでもない
                influence_l = term.getTerm_info_attack();
                action_l = getAttack_party_num();
                support_l = getAttack_support_point();
                influence_r = getOwner_influence();
                action_r = getDefense_party_num();
                support_r = getDefense_support_point();
                isLeftAttack = true;
                break;
            }
            // Points become levels only when the manager reports a non-zero maximum, which also
            // keeps calcSupportLv from dividing by zero; otherwise raw points pass through to
            // CityInfo.
            int max = RvrUserManager.getInstance().getSupportPointMax();
            if (max != 0) {
                support_l = calcSupportLv(support_l, max);
                support_r = calcSupportLv(support_r, max);
            }
            // The three per-user counts come from the term, keyed by this city's group id,
            // whatever the battle status.
            int city_group_id = getCity_group_id();
            user_action_num = term.getSetActionNums(city_group_id);
            user_develop_num = term.getCityDevelopNums(city_group_id);
            user_support_num = term.getCitySupportNums(city_group_id);
        }
        return new CityInfo(influence_l, influence_r, support_l, support_r,
                action_l, action_r, user_action_num, user_develop_num,
                user_support_num, isLeftAttack);
    }

    /**
     * Converts points to a percentage of max with integer division, then clamps any positive
     * result into 1..100. Example with max 300: 0 points gives 0; 2 points gives 200/300 = 0,
     * which is raised to 1; 150 gives 50; 450 gives 150, which is lowered to 100. Non-positive
     * points give 0, so a level of 0 means no support and any support shows at least 1.
     */
    private static final int calcSupportLv(int support_point, int max) {
        int support_point_lv;
        if (support_point <= 0) {
            support_point_lv = 0;
        } else {
            support_point_lv = (support_point * 100) / max;
            if (support_point_lv < SUPPORT_LV_MIN) {
                support_point_lv = SUPPORT_LV_MIN;
            } else if (support_point_lv > SUPPORT_LV_MAX) {
                support_point_lv = SUPPORT_LV_MAX;
            }
        }
        return support_point_lv;
    }

    /**
     * True at 100 or above; since calcSupportLv never returns more than 100, a level from it
     * matches only at exactly 100.
     */
    public static final boolean isSupportLvMax(int support_lv) {
        return SUPPORT_LV_MAX <= support_lv;
    }

    //==========================================================
    // City情報
    //==========================================================
    public static final class CityInfo {
        /**
         *  CityInfoの状態
         */
        public static final int STATE_EVEN = 0;
        /**
         * STATE_RIGHT and STATE_LEFT are what calcActionRateState returns when the right share is
         * above or below one half.
         */
        public static final int STATE_RIGHT = 1;
        public static final int STATE_LEFT = 2;
        /**
         * Counts the three states above.
         */
        public static final int STATE_NUM = 3;

        /**
         * 戦況（進行状況）の固定テーブル
         */
        private static class RateFixedData {

            /**
             * Open interval bounds and the replacement value for one table row.
             */
            private final float rate_low;
            private final float rate_high;
            private final float rate_fix;

            public RateFixedData(float rate_low, float rate_high, float rate_fix) {
                this.rate_low = rate_low;
                this.rate_high = rate_high;
                this.rate_fix = rate_fix;
            }
            // getter(prefix)
            public final float getRate_low() {
                return rate_low;
            }
            public final float getRate_high() {
                return rate_high;
            }
            public final float getRate_fix() {
                return rate_fix;
            }
            /**
             * Returns the replacement of the first row whose open interval strictly contains rate.
             * A value on a boundary, such as exactly 0.1 or 0.5, or one outside every row passes
             * through unchanged.
             */
            public static final float fixed(RateFixedData[] TBL, float rate) {
                for (RateFixedData rfd : TBL) {
                    if (rfd.getRate_low() < rate && rate < rfd.getRate_high()) {
                        return rfd.getRate_fix();
                    }
                }
                return rate;
            }
        }
        /**
         * Snaps shares near the ends and near the middle: just above 0 shows as 0.1, just below 1
         * as 0.9, and values in (0.4, 0.5) or (0.5, 0.6) move to 0.4 or 0.6, so a share close to
         * 0.5 lands clearly on one side.
         */
        private static final RateFixedData[] RATE_FIXED_DATA = {
            new RateFixedData(0.0f,0.1f,0.1f), // 0.0〜0.1の間の値の場合は0.1
            new RateFixedData(0.4f,0.5f,0.4f), // 0.4〜0.5の間の値の場合は0.4
            new RateFixedData(0.5f,0.6f,0.6f), // 0.5〜0.6の間の値の場合は0.6
            new RateFixedData(0.9f,1.0f,0.9f), // 0.9〜1.0の間の値の場合は0.9
        };


        /**
         * Stores every value as given; all fields are final, so a CityInfo never changes after
         * construction.
         */
        public CityInfo(int influence_l, int influence_r,
                int support_l, int support_r, int action_l,
                int action_r, int user_action_num,
                int user_develop_num, int user_support_num,
                boolean isLeftAttack) {
            this.influence_l = influence_l;
            this.influence_r = influence_r;
            this.support_l = support_l;
            this.support_r = support_r;
            this.action_l = action_l;
            this.action_r = action_r;
            this.user_action_num = user_action_num;
            this.user_develop_num = user_develop_num;
            this.user_support_num = user_support_num;
            this.isLeftAttack = isLeftAttack;
        }
        // getters
        public int getInfluence_l() {
            return influence_l;
        }
        public int getInfluence_r() {
            return influence_r;
        }
        public int getSupport_l() {
            return support_l;
        }
        public int getSupport_r() {
            return support_r;
        }
        public int getAction_l() {
            return action_l;
        }
        public int getAction_r() {
            return action_r;
        }
        public boolean isLeftAttack() {
            return isLeftAttack;
        }
        /**
         * True when the two party counts do not sum to zero; for example, 0 and 0 gives false.
         */
        public boolean isInBattle() {
            return action_l + action_r != 0;
        }
        public int getUser_action_num() {
            return user_action_num;
        }
        public int getUser_develop_num() {
            return user_develop_num;
        }
        public final int getUser_support_num() {
            return user_support_num;
        }
        /**
         * Support values are levels when the manager gave a maximum, so 0 means no support in
         * either case.
         */
        public boolean isLeftSupported() {
            return getSupport_l() != 0;
        }
        public boolean isRightSupported() {
            return getSupport_r() != 0;
        }

        /**
         * Returns the right side's share of all parties. With action_l 3 and action_r 1, the share
         * is 1/4 = 0.25, which no row changes. With 19 and 1, 0.05 is snapped to 0.1. With 9 and
         * 11, 0.55 becomes 0.6. With 0 and 5, 1.0 stays, since the bounds are exclusive. Equal
         * counts skip the table: 0 and 0 give 0.0, and any other equal pair gives 0.5.
         */
        public final float calcActionRateRight() {
            float rate_r = 0.0f;
            int places = action_l + action_r;
            // Guarding on action_r also avoids dividing 0 by 0 when both counts are 0, leaving the
            // share at 0.
            if (action_r != 0) {
                rate_r = ((float) action_r) / places;
            }
            // 0.0〜1.0の範囲とする
            if (rate_r < 0.0f) {
                // Non-negative counts always give a share within 0..1, so this clamp only takes
                // effect with negative counts.
                rate_r = 0.0f;
            } else if (rate_r > 1.0f) {
                rate_r = 1.0f;
            }
            // 左右が同数の場合は固定テーブルを参照しない
            if (action_l != action_r) {
                rate_r = RateFixedData.fixed(RATE_FIXED_DATA, rate_r);
            }
            return rate_r;
        }

        /**
         * A share below 0.5 means the left side leads, above 0.5 the right leads, and exactly 0.5
         * is even. Fed from calcActionRateRight, 0 and 0 parties give 0.0 and therefore
         * STATE_LEFT, not STATE_EVEN.
         */
        public static final int calcActionRateState(float rate_r) {
            int action_rate_state = STATE_EVEN;
            if (rate_r < 0.5f) {
                action_rate_state = STATE_LEFT;
            } else if (rate_r > 0.5f) {
                action_rate_state = STATE_RIGHT;
            }
            return action_rate_state;
        }

        //==========================================================
        // private for CityInfo
        //==========================================================
        private final int influence_l;
        private final int influence_r;
        private final int support_l;
        private final int support_r;
        private final int action_l;
        private final int action_r;
        private final int user_action_num;
        private final int user_develop_num;
        private final int user_support_num;
        private final boolean isLeftAttack;
    }

    //==========================================================
    // private
    //==========================================================
    /** 都市グループID*/
    private int city_group_id;
    /**　攻城戦の状態(0:非攻城戦、1:攻城戦攻め、2:攻城戦守り、3:その他) */
    private int city_battle_status;
    /** 所有勢力 */
    private int owner_influence;
    /**  所属武将数 */
    private int owner_cnt;
    /** 天使のフラグ */
    private int tenshi_flag;
    /** 拠点のフラグ */
    private int base_city_flag;
    /**
     * 対象都市を攻め側にしたプレイヤーの武将数.
     */
    private int attack_party_num;
    /**
     * 対象都市を攻め側にしたプレイヤーの支援ポイント.
     */
    private int attack_support_point;
    /**
     * 対象都市を勢力ゲージの守り側にしたプレイヤーの武将数.
     */
    private int defense_party_num;
    /**
     * 対象都市を勢力ゲージの守り側にしたプレイヤーの支援ポイント.
     */
    private int defense_support_point;
    /**
     * 対象都市を開発に設定したプレイヤーの武将数
     */
    private int develop_party_num;
    /**　隣接する都市グループIDリスト*/
    private ArrayList<Integer> link_cities;
    /** 連続行軍設定に対象都市が設定されているか */
    private boolean is_exist_order;
    /** 連続行軍設定の順番(0：連続行軍未設定、1以上：n番目を指示) */
    private int order_index;
    /** 敵勢力に関連しているか */
    private boolean is_related_enemy;

}
