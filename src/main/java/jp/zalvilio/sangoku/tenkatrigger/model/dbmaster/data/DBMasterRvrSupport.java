/*
 * Read-only support row with a rank, a support_point, a name and comment, a target, an action
 * timing, an effect id with three effect values, and a start-up flag. release() clears name and
 * comment after the parent's cleanup.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterRvrSupport extends DBMasterObject {
    private int rank;
    public int getRank() { return rank; }

    private int support_point;
    public int getSupport_point() { return support_point; }

    private String name;
    public String getName() { return name; }

    private String comment;
    public String getComment() { return comment; }

    private int target;
    public int getTarget() { return target; }

    private int action_timing;
    public int getAction_timing() { return action_timing; }

    private int effect_id;
    public int getEffect_id() { return effect_id; }

    /**
     * The three effect values carry no meaning in this class beyond their slot number.
     */
    private int effect_value_1;
    public int getEffect_value_1() { return effect_value_1; }

    private int effect_value_2;
    public int getEffect_value_2() { return effect_value_2; }

    private int effect_value_3;
    public int getEffect_value_3() { return effect_value_3; }

    private int start_up_flg;
    public int getStart_up_flg() { return start_up_flg; }


    @Override
    public void release() {
        super.release();
        name = null;
        comment = null;
    }
}
