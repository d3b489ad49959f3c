/*
 * Holds one title's master settings as mutable fields, each with a getter and setter: group id,
 * name, description, a rank range given by a minimum and maximum, a maximum rate, a required
 * number, a rank type and a fame value. The class only stores values and checks none of them. It
 * does not enforce that rank_min stays at or below rank_max, or that rank_type is one of the rank
 * type constants declared at the top. Every int field reads 0 until its setter runs, and each
 * String field reads null.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

// 称号設定マスタのデータ
public class RvrTitleInfoListData {
    //==========================================================
    // public static final
    //==========================================================
    public static final int RANK_TYPE_NOMAL = 0;
    /**
     * Together with RANK_TYPE_NOMAL, this gives the two rank type values; 0, the normal type, is
     * also what rank_type holds before setRank_type is called.
     */
    public static final int RANK_TYPE_S_RANK = 1;
    /**
     * A default count of zero, declared alongside the rank type constants.
     */
    public static final int DEFAULT_PERSON_NUM = 0;

    //==========================================================
    // public
    //==========================================================
    public int getGroup_id() {
        return group_id;
    }
    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getComment() {
        return comment;
    }
    public void setComment(String comment) {
        this.comment = comment;
    }
    public int getRank_min() {
        return rank_min;
    }
    public void setRank_min(int rank_min) {
        this.rank_min = rank_min;
    }
    public int getRank_max() {
        return rank_max;
    }
    public void setRank_max(int rank_max) {
        this.rank_max = rank_max;
    }
    public int getMax_r_prov() {
        return max_r_prov;
    }
    public void setMax_r_prov(int max_r_prov) {
        this.max_r_prov = max_r_prov;
    }
    public int getRank_num() {
        return rank_num;
    }
    public void setRank_num(int rank_num) {
        this.rank_num = rank_num;
    }
    public int getRank_type() {
        return rank_type;
    }
    public void setRank_type(int rank_type) {
        this.rank_type = rank_type;
    }
    public int getFame() {
        return fame;
    }
    public void setFame(int fame) {
        this.fame = fame;
    }

    //==========================================================
    // private
    //==========================================================
    /** グループID */
    private int group_id;
    /** 名前 */
    private String name;
    /** 説明 */
    private String comment;
    /** ランク範囲 */
    private int rank_min;
    /**
     * Upper end of the rank range whose lower end is rank_min; the Javadoc above rank_min names
     * the pair.
     */
    private int rank_max;
    /** 最大仕官率 */
    private int max_r_prov;
    /** 成立人数 */
    private int rank_num;
    /** タイプ */
    private int rank_type;
    /** 名声値 */
    private int fame;
}
