/*
 * Describes one row of an equipment-effect list: either a separator or a contents row, with its
 * position and, for contents rows, an effect id and a boolean flag; the fields are set only by the
 * constructors.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog.view;

public class CharacterEquipmentEffectItem {
	public enum Type {
		SEP,
		CONTENTS,
	};

	private Type mType;
	private int mIndex;
	private int mEquipEffectId;
	private boolean mIsCompEffect;

	/**
	 * Separator form: the effect id stays 0 and the flag false.
	 */
	public CharacterEquipmentEffectItem(Type type, int index) {
		mType = type;
		mIndex = index;
	}

	public CharacterEquipmentEffectItem(Type type, int index, int equipEffectId, boolean isCompEffect) {
		mType = type;
		mIndex = index;
		mEquipEffectId = equipEffectId;
		mIsCompEffect = isCompEffect;
	}

	public Type getmType() {
		return mType;
	}

	public int getmIndex() {
		return mIndex;
	}

	public int getmEquipEffectId() {
		return mEquipEffectId;
	}

	public boolean getmIsCompEffect() {
		return mIsCompEffect;
	}
}
