/*
 * Holds one user's status snapshot for a log record: integer counters for march speed, elapsed
 * days, field, stage progress and prov values, plus a nested sortie-bonus record. The bonus rates
 * live in a Bonus object that SortieBonus creates on first access, so reading a rate before any
 * write returns its default instead of failing. The outer class forwards each of the six bonus
 * getters and setters to whichever SortieBonus it currently holds, so calling setSortie_bonus
 * changes what all of those accessors read and write.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.log;

/**
 * TMPユーザーステータスログ用データ
 */
public class TmpUserStatus {
    private int state;

    private int prov;

    /**
     * 行軍速度
     */
    private int march_speed;

    /**
     * 経過日数
     */
    private int day_count;

    /**
     * フィールドID
     */
    private int field_id;

    /**
     * このステージに到達するまでの経過距離
     */
    private int total_moved;

    /**
     * 現在ステージの経過距離
     */
    private int now_stage_moved;

    /**
     * 現在ステージID
     */
    private int now_stage;

    private int max_prov;

    /**
     * Starts as a fresh SortieBonus, so the delegating bonus accessors below work on a new
     * instance with no setup; it must stay non-null for them, since each one dereferences it
     * directly.
     */
    private SortieBonus sortie_bonus = new SortieBonus();

    /**
     * ログ0番目のuid
     */
    private long log0_uid;

    private long sortie_data_id;

    /**
     * 出陣で使用したチケット数
     */
    private int use_ticket_count;

    /**
     * Groups the sortie bonus record; its fields are package-private, and the rate values sit in a
     * separate Bonus that is reached only through getBonus.
     */
    public static final class SortieBonus {
        int episode_id;
        Bonus bonus;
        /**
         * Both dates are kept as raw strings with no parsing or format check, so whatever text is
         * set is returned unchanged.
         */
        String start_date; //date
        String end_date;//date
        int weekday_id;
        int valid; //bool
        int master_id;
        int regular_master_id;

        public void setEpisode_id(int episode_id) {
            this.episode_id = episode_id;
        }

        public int getEpisode_id() {
            return episode_id;
        }

        /**
         * Creates the Bonus on first use and keeps it, so every rate getter and setter shares one
         * object; a getter called before any setter returns the defaults, e.g. getBonus_exp()
         * gives 100 and getBonus_luck() gives 0.
         */
        private Bonus getBonus() {
            if (bonus == null) {
                bonus = new Bonus();
            }
            return bonus;
        }

        public void setBonus_exp(int bonus_exp) {
            getBonus().bonus_exp = bonus_exp;
        }


        public int getBonus_exp() {
            return getBonus().bonus_exp;
        }

        public void setBonus_coin(int bonus_coin) {
            getBonus().bonus_coin = bonus_coin;
        }


        public int getBonus_coin() {
            return getBonus().bonus_coin;
        }

        public void setBonus_search(int bonus_search) {
            getBonus().bonus_search = bonus_search;
        }


        public int getBonus_search() {
            return getBonus().bonus_search;
        }

        public void setBonus_captive(int bonus_captive) {
            getBonus().bonus_captive = bonus_captive;
        }


        public int getBonus_captive() {
            return getBonus().bonus_captive;
        }

        public void setBonus_trap(int bonus_trap) {
            getBonus().bonus_trap = bonus_trap;
        }


        public int getBonus_trap() {
            return getBonus().bonus_trap;
        }

        public void setBonus_luck(int bonus_luck) {
            getBonus().bonus_luck = bonus_luck;
        }


        public int getBonus_luck() {
            return getBonus().bonus_luck;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public String getStart_date() {
            return start_date;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public void setWeekday_id(int weekday_id) {
            this.weekday_id = weekday_id;
        }

        public int getWeekday_id() {
            return weekday_id;
        }

        public void setValid(int valid) {
            this.valid = valid;
        }

        /**
         * The flag is stored as an int, and any nonzero value, negatives included, counts as
         * valid; only 0 gives false.
         */
        public boolean isValid() {
            return valid != 0;
        }

        public int getMaster_id() {
            return master_id;
        }

        public void setMaster_id(int master_id) {
            this.master_id = master_id;
        }

        public int getRegular_master_id() {
            return regular_master_id;
        }

        public void setRegular_master_id(int regular_master_id) {
            this.regular_master_id = regular_master_id;
        }

    }

    /**
     * Five of the six rates start at 100 while luck starts at 0; because SortieBonus builds this
     * object lazily, these are the values callers see until a setter overwrites them.
     */
    public static final class Bonus {
        int bonus_exp = 100;
        int bonus_coin = 100;
        int bonus_search = 100;
        int bonus_captive = 100;
        int bonus_trap = 100;
        int bonus_luck = 0;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }


    public int getProv() {
        return prov;
    }

    public void setProv(int prov) {
        this.prov = prov;
    }

    public int getMarch_speed() {
        return march_speed;
    }

    public void setMarch_speed(int march_speed) {
        this.march_speed = march_speed;
    }

    public int getDay_count() {
        return day_count;
    }

    public void setDay_count(int day_count) {
        this.day_count = day_count;
    }

    public int getField_id() {
        return field_id;
    }

    public void setField_id(int field_id) {
        this.field_id = field_id;
    }

    public int getTotal_moved() {
        return total_moved;
    }

    public void setTotal_moved(int total_moved) {
        this.total_moved = total_moved;
    }

    public int getNow_stage_moved() {
        return now_stage_moved;
    }

    public void setNow_stage_moved(int now_stage_moved) {
        this.now_stage_moved = now_stage_moved;
    }

    public int getNow_stage() {
        return now_stage;
    }

    public void setNow_stage(int now_stage) {
        this.now_stage = now_stage;
    }

    /**
     * Writes max_prov only; the parameter shares its name with the prov field, but prov is left
     * unchanged.
     */
    public void setMax_prov(int prov) {
        this.max_prov = prov;
    }

    public int getMax_prov() {
        return max_prov;
    }

    public long getLog0_uid() {
        return log0_uid;
    }

    public void setLog0_uid(long log0_uid) {
        this.log0_uid = log0_uid;
    }

    public long getSortie_data_id() {
        return sortie_data_id;
    }

    public int getUse_ticket_count() {
        return use_ticket_count;
    }

    /**
     * Replaces the object that all six delegating bonus accessors use; values set earlier through
     * those accessors stay with the old object, and passing null makes each of them throw
     * NullPointerException.
     */
    public void setSortie_bonus(SortieBonus sortie_bonus) {
        this.sortie_bonus = sortie_bonus;
    }

    public SortieBonus getSortie_bonus() {
        return sortie_bonus;
    }

    /**
     * Forwards to the current SortieBonus, which creates its Bonus on demand, so this never fails
     * on a fresh instance.
     */
    public void setBonus_exp(int bonus_exp) {
        sortie_bonus.setBonus_exp(bonus_exp);
    }

    public int getBonus_exp() {
        return sortie_bonus.getBonus_exp();
    }

    public void setBonus_coin(int bonus_coin) {
        sortie_bonus.setBonus_coin(bonus_coin);
    }

    public int getBonus_coin() {
        return sortie_bonus.getBonus_coin();
    }

    public void setBonus_search(int bonus_search) {
        sortie_bonus.setBonus_search(bonus_search);
    }

    public int getBonus_search() {
        return sortie_bonus.getBonus_search();
    }

    public void setBonus_captive(int bonus_captive) {
        sortie_bonus.setBonus_captive(bonus_captive);
    }

    public int getBonus_captive() {
        return sortie_bonus.getBonus_captive();
    }

    public void setBonus_trap(int bonus_trap) {
        sortie_bonus.setBonus_trap(bonus_trap);
    }

    public int getBonus_trap() {
        return sortie_bonus.getBonus_trap();
    }

    public void setBonus_luck(int bonus_luck) {
        sortie_bonus.setBonus_luck(bonus_luck);
    }

    public int getBonus_luck() {
        return sortie_bonus.getBonus_luck();
    }
}
