/*
 * Read-only rank definition row with a type id, a name and three float values. release() lets the
 * parent clean up first and then drops the name reference.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterRankDefinition extends DBMasterObject {
    private int type_id;
    public int getType_id() { return type_id; }

    private String name;
    public String getName() { return name; }

    private float value_1;
    public float getValue_1() { return value_1; }

    private float value_2;
    public float getValue_2() { return value_2; }

    private float value_3;
    public float getValue_3() { return value_3; }

    @Override
    public void release() {
        super.release();
        name = null;
    }
}
