/*
 * Holds a PvP condition as a type, an equality value and two arguments, arg1 and arg2, each read
 * through a final getter with no setter.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterPvpCondition extends DBMasterObject {
	private int type;
	private int equality;
	private int arg1;
	private int arg2;
	
	public final int getType()
	{
		return type;
	}
	
	public final int getEquality() {
		return equality;
	}
	
	public final int getArg1() {
		return arg1;
	}
	
	public final int getArg2() {
		return arg2;
	}
}
