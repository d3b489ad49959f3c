/*
 * Holds one character master row: master ids for skill, strategy, rarity, army type, experience
 * table and passive group, display strings such as name, reading, image and two summon messages,
 * and values for evolution, absorbed experience, sale and points. The getters only read, and
 * release nulls all six string fields after the base release.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * 武将マスター
 *
 */
public class DBMasterCharacter extends DBMasterObject {
	private int skill_id;					//スキルタイプマスターID
	private int strategy_id;				//戦法マスターID
	private int rarity_id;					//レアリティマスターID
	private int army_type_id;				//兵種マスターID
	private String name;					//武将名
	private String hiragana;				//ひらがな表記
	private int influence;					//勢力
	private String img;						//画像
	private String comment;					//コメント
	private int sex;						//性別
	/**
	 * Stores the id of the character this one evolves into, as read from the row; nothing here
	 * checks it.
	 */
	private int next_chara_id;				//進化先のキャラクター
	private String message_1;	//召喚メッセージ
	private String message_2;	//召喚メッセージ2

	//アイテム関連
	private int evo_item_group;				//進化素材グループ
	private int exp;						//吸収経験値
	private int sell;						//売却価値

	private int exp_master_id;				//経験値マスターID
	/**
	 * Stores the id used to treat different cards as the same character; comparisons happen
	 * outside this class.
	 */
	private int chara_name_id;				//同じ武将か判定用
	private int attribute;					//属性
	private int passive_group_id;			//パッシブスキルグループマスターID
	private int point;						//武将ポイント
	
	@Override
	public void release() {
		// After release, all six string getters return null, while the integer fields keep their
		// values.
		super.release();
		name = null;
		hiragana = null;
		img = null;
		comment = null;
		message_1 = null;
		message_2 = null;
	}
	
	public int getSkill_id() {
		return skill_id;
	}
	public int getStrategy_id() {
		return strategy_id;
	}
	public int getRarity_id() {
		return rarity_id;
	}
	public int getArmy_type_id() {
		return army_type_id;
	}
	public String getName() {
		return name;
	}
	public String getHiragana() {
		return hiragana;
	}
	public int getInfluence() {
		return influence;
	}
	public String getImg() {
		return img;
	}
	public String getComment() {
		return comment;
	}
	public int getSex() {
		return sex;
	}
	public int getNext_chara_id() {
		return next_chara_id;
	}
	public String getMessage_1() {
		return message_1;
	}
	public String getMessage_2() {
		return message_2;
	}
	public int getEvo_item_group() {
		return evo_item_group;
	}
	public int getExp() {
		return exp;
	}
	public int getSell() {
		return sell;
	}
	public int getExp_master_id() {
		return exp_master_id;
	}
	public int getChara_name_id() {
		return chara_name_id;
	}
	public int getAttribute() {
		return attribute;
	}
	public int getPassive_group_id() {
		return passive_group_id;
	}
	public int getPoint() {
		return point;
	}
}
