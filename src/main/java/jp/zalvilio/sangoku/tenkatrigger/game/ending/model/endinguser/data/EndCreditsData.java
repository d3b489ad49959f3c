/*
 * Holds the end-credit summary for one player: two date strings kept exactly as set, plus eight
 * int counters and ratings, all read and written through plain getters and setters. clone gives an
 * independent copy because every field is an int or an immutable String. clear puts the object
 * back to its freshly constructed state, so one instance can be refilled and reused.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.ending.model.endinguser.data;

public class EndCreditsData
implements Cloneable {

    /**
     * Both dates stay as raw strings with no parsing or format check, and they are null until set
     * or after clear.
     */
    private String create_date;
    private String clear_date;

    private int total_friend_support_count;
    private int total_count;
    private int win_total_count;
    private int lose_total_count;
    /**
     * Read and written through getTotal_battle_coin and setTotal_battle_coin, whose names drop the
     * get_ prefix this field has.
     */
    private int get_total_battle_coin;
    private int score;
    private int fame;
    private int rank;

    public EndCreditsData() {

    }

    /**
     * Uses Object.clone's field-by-field copy; because the class implements Cloneable the catch is
     * not reached, and null would be returned only if it were.
     */
    @Override
    public EndCreditsData clone() {
        EndCreditsData result = null;
        try {
            result = (EndCreditsData)super.clone();
        } catch(CloneNotSupportedException e) {}

        return result;
    }

    /**
     * Restores exactly the constructor defaults, null dates and zero counters, so a cleared object
     * matches a new one.
     */
    public void clear() {
        this.create_date = null;
        this.clear_date = null;
        this.total_friend_support_count = 0;
        this.total_count = 0;
        this.win_total_count = 0;
        this.lose_total_count = 0;
        this.get_total_battle_coin = 0;
        this.score = 0;
        this.fame = 0;
        this.rank = 0;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getClear_date() {
        return clear_date;
    }

    public void setClear_date(String clear_date) {
        this.clear_date = clear_date;
    }

    public int getTotal_friend_support_count() {
        return total_friend_support_count;
    }

    public void setTotal_friend_support_count(int total_friend_support_count) {
        this.total_friend_support_count = total_friend_support_count;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public int getWin_total_count() {
        return win_total_count;
    }

    public void setWin_total_count(int win_total_count) {
        this.win_total_count = win_total_count;
    }

    public int getLose_total_count() {
        return lose_total_count;
    }

    public void setLose_total_count(int lose_total_count) {
        this.lose_total_count = lose_total_count;
    }

    public int getTotal_battle_coin() {
        return get_total_battle_coin;
    }

    public void setTotal_battle_coin(int get_total_battle_coin) {
        this.get_total_battle_coin = get_total_battle_coin;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getFame() {
        return fame;
    }

    public void setFame(int fame) {
        this.fame = fame;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
