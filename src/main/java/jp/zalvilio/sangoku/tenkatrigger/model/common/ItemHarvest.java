package jp.zalvilio.sangoku.tenkatrigger.model.common;

/**
 * 収穫アイテム情報
 *
 */
public class ItemHarvest extends Item {
	/**
	 * These values also decide sort order in HarvestProductComparator, where KIND_CHARACTER gets
	 * the rarity bits.
	 */
	public static final int KIND_ITEM = 0;
	public static final int KIND_CHARACTER = 1;

	/**
	 * The kind is held here. getKind and setKind read and write this field, and so do isItem and
	 * isCharacter.
	 */
	private int product_kind;
	private int chara_level;
	private int chara_skill_level;
	private int chara_luck;

	/**
	 * コンストラクター
	 * @param id ID
	 * @param count 個数
	 * @param kind アイテム種別
	 */
	public ItemHarvest( int id, int count, int kind ) {
		this.id = id;
		this.count = count;
		this.product_kind = kind;
	}

	/**
	 * キャラクターの収穫アイテム情報を作成
	 * @param id ID
	 * @param count 個数
	 * @param level キャラクターレベル
	 * @param luck キャラクター幸運
	 * @param skill_lv キャラクタースキルレベル
	 * @return キャラクターの収穫アイテム情報
	 */
	public static ItemHarvest createCharacter( int id, int count, int level, int luck, int skill_lv ) {
		// count is passed through as given. Only the kind is fixed to KIND_CHARACTER.
		ItemHarvest ih = new ItemHarvest( id, count, KIND_CHARACTER );
		ih.setChara_level(level);
		ih.setChara_luck(luck);
		ih.setChara_skill_level(skill_lv);
		return( ih );
	}

	/*
	 * コンストラクタ。
	 */
	public ItemHarvest() {
	}

	@Override
	public int getKind() {
		return( product_kind );
	}

	@Override
	public void setKind( int value ) {
		product_kind = value;
	}

	/**
	 * 収穫アイテムを複製
	 * @return 複製後の収穫アイテム
	 */
	@Override
	public ItemHarvest clone() {
		// Builds a new instance field by field, so any field added to this class must also be
		// copied here.
		ItemHarvest it = new ItemHarvest();
		it.setId( getId() );
		it.setCount( getCount() );
		it.setKind( getKind() );
		it.setChara_level( getChara_level() );
		it.setChara_skill_level( getChara_skill_level() );
		it.setChara_luck( getChara_luck() );
		return( it );
	}

	/**
	 * アイテムかをチェック
	 * @return true:アイテム
	 * @return false:アイテム以外
	 */
	@Override
	public boolean isItem() {
		return( getKind() == KIND_ITEM );
	}

	/**
	 * キャラクターかをチェック
	 * @return true:キャラクター
	 * @return false:キャラクター以外
	 */
	@Override
	public boolean isCharacter() {
		return( getKind() == KIND_CHARACTER );
	}
	/**
	 * キャラクターレベル取得
	 * @return キャラクターレベル
	 */
	public int getChara_level() {
		return chara_level;
	}
	/**
	 * キャラクターレベル設定
	 * @param chara_level キャラクターレベル
	 */
	public void setChara_level(int chara_level) {
		this.chara_level = chara_level;
	}
	/**
	 * キャラクタースキルレベル取得
	 * @return キャラクタースキルレベル
	 */
	public int getChara_skill_level() {
		return chara_skill_level;
	}
	/**
	 * キャラクタースキルレベル設定
	 * @param chara_skill_level キャラクタースキルレベル
	 */
	public void setChara_skill_level(int chara_skill_level) {
		this.chara_skill_level = chara_skill_level;
	}
	/**
	 * データを取得 キャラクター幸運
	 * @return キャラクター幸運
	 */
	public int getChara_luck() {
		return chara_luck;
	}

	/**
	 * キャラクター幸運設定
	 * @param chara_luck キャラクター幸運
	 */
	public void setChara_luck(int chara_luck) {
		this.chara_luck = chara_luck;
	}

}
