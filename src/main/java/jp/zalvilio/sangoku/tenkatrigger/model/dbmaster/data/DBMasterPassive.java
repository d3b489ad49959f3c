/*
 * Holds a passive row: group_id, name, comment, effect_id and three effect values. Release clears
 * name and comment after the parent release, and every getter is final, so subclasses cannot
 * change what they return.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterPassive extends DBMasterObject {
	private int group_id;
	private String name;
	private String comment;
	private int effect_id;
	private int effect_value_1;
	private int effect_value_2;
	private int effect_value_3;

	@Override
	public void release() {
		super.release();
		name = null;
		comment = null;
	}

	public final int getGroup_id() {
		return group_id;
	}

	public final String getName() {
		return name;
	}

	public final String getComment() {
		return comment;
	}

	public final int getEffect_id() {
		return effect_id;
	}

	public final int getEffect_value_1() {
		return effect_value_1;
	}

	public final int getEffect_value_2() {
		return effect_value_2;
	}

	public final int getEffect_value_3() {
		return effect_value_3;
	}
}
