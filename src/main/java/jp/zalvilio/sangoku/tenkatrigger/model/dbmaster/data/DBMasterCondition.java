/*
 * Holds one condition record as four ints, a type, an operator code and two comparison values,
 * each read back unchanged through a getter.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterCondition extends DBMasterObject
{
    /** 条件タイプ */
    private int type;
    /** 条件不等号 */
    private int equality;
    /** 比較値1 */
    private int arg1;
    /** 比較値2 */
    private int arg2;

    public int getType() { return type; }
    public int getEquality() { return equality; }
    public int getArg1() { return arg1; }
    public int getArg2() { return arg2; }
}
