/*
 * Holds one sortie record: win, lose and retire counts, a name, a clear rank and a field flag.
 * getSortieCount derives the total number of sorties from the three counters. clone makes a
 * field-by-field copy that shares no mutable state, since every field is a primitive or a String.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.ending.model.endinguser.data;

public class SortieInfoItem
implements Cloneable {

    private int win_count;
    private int lose_count;
    private int retire_count;
    private String name;
    private int clear_rank;
    /**
     * Read through isField and written through setIsField rather than the usual get/set pair.
     */
    private boolean is_field;

    public SortieInfoItem() {

    }

    @Override
    public SortieInfoItem clone() {
        SortieInfoItem result = null;
        try {
            result = (SortieInfoItem)super.clone();
        } catch(CloneNotSupportedException e) {}
        return result;
    }

    /**
     * Resets the three counters and sets name to an empty string instead of null; clear_rank and
     * is_field keep whatever values they had.
     */
    public void clear() {
        this.win_count = 0;
        this.lose_count = 0;
        this.retire_count = 0;
        this.name = "";
    }

    public int getWin_count() {
        return win_count;
    }

    public void setWin_count(int win_count) {
        this.win_count = win_count;
    }

    public int getLose_count() {
        return lose_count;
    }

    public void setLose_count(int lose_count) {
        this.lose_count = lose_count;
    }

    public int getRetire_count() {
        return retire_count;
    }

    public void setRetire_count(int retire_count) {
        this.retire_count = retire_count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getClear_rank() {
        return clear_rank;
    }

    public void setClear_rank(int clear_rank) {
        this.clear_rank = clear_rank;
    }

    public boolean isField() {
        return is_field;
    }

    public void setIsField(boolean is_field) {
        this.is_field = is_field;
    }

    /**
     * The total is the sum of the three outcomes, e.g. 5 wins, 3 losses and 2 retires give 10.
     */
    public int getSortieCount() {
        return getWin_count()+getLose_count()+getRetire_count();
    }
}
