/*
 * Holds one row of saved sortie data: a long id and five long slots, chara_uid1 to chara_uid5,
 * each with a plain getter and setter. Nothing is set in the constructor, so a new instance reads
 * 0 in all six fields.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.backup.data;

public class BKSortieInfo {
	private long id;
	/**
	 * The five slots are separate fields rather than an array, so code that walks them has to call
	 * each accessor by name.
	 */
	private long chara_uid1;
	private long chara_uid2;
	private long chara_uid3;
	private long chara_uid4;
	private long chara_uid5;

	public BKSortieInfo() {
	}

	public long getId() { return( id ); }
	public void setId( long value ) { id = value; }

	public long getChara_uid1() { return( chara_uid1 ); }
	public void setChara_uid1( long value ) { chara_uid1 = value; }

	public long getChara_uid2() { return( chara_uid2 ); }
	public void setChara_uid2( long value ) { chara_uid2 = value; }

	public long getChara_uid3() { return( chara_uid3 ); }
	public void setChara_uid3( long value ) { chara_uid3 = value; }

	public long getChara_uid4() { return( chara_uid4 ); }
	public void setChara_uid4( long value ) { chara_uid4 = value; }

	public long getChara_uid5() { return( chara_uid5 ); }
	public void setChara_uid5( long value ) { chara_uid5 = value; }

}
