/*
 * Read-only order row with a type id, a name and two int values. release() lets the parent clean
 * up first and then drops the name reference.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterRvrOrder extends DBMasterObject {
    private int type_id;
    public int getType_id() { return type_id; }

    private String name;
    public String getName() { return name; }

    private int value1;
    public int getValue1() { return value1; }

    private int value2;
    public int getValue2() { return value2; }

    @Override
    public void release() {
        super.release();
        name = null;
    }
}
