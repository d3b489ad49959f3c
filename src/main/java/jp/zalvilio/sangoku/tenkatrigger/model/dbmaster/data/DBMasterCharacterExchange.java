/*
 * Holds one card-exchange master row, linking a character id to the card kind it can be exchanged
 * for, with level, skill level and luck values that apply when the target is a character. The row
 * is read-only.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * 整理カードデータ
 * @see {MASTER}.CHARACTER_EXCHANGE
 */
public class DBMasterCharacterExchange extends DBMasterObject {
	/** 対象武将ID */
	private int character_id;
	/** 交換対象カード種別ID */
	private int target_id;
	/** 対象カード種別が武将の場合の適正レベル */
	private int target_level;
	/** 対象カード種別が武将の場合の適正スキルレベル */
	private int target_skill_level;
	/** 対象カード種別が武将の場合の適正運命値 */
	private int target_luck;
	
	/** 対象武将ID */
	public int getCharacter_id() {
		return character_id;
	}
	/** 交換対象カード種別ID */
	public int getTarget_id() {
		return target_id;
	}
	/** 対象カード種別が武将の場合の適正レベル */
	public int getTarget_level() {
		return target_level;
	}
	/** 対象カード種別が武将の場合の適正スキルレベル */
	public int getTarget_skill_level() {
		return target_skill_level;
	}
	/** 対象カード種別が武将の場合の適正運命値 */
	public int getTarget_luck() {
		return target_luck;
	}
}
