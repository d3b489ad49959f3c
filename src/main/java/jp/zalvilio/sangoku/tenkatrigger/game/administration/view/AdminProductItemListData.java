/*
 * Plain row model for the production list. A row is either a heading, where only the display type
 * and type code are used, or an entry, which also carries kind, id and the scenario and city
 * levels that the list column turns into names and unlock terms. The character level, skill level
 * and luck fields are only stored and returned here.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration.view;

/**
 * The type constants match AdminProductItemListColumn's values and index its heading table.
 */
public class AdminProductItemListData {
	
	/** 生産可能アイテムタイトル種類 */
	public static final int TYPE_PRODUCT_OK = 0;
	/** まだ生産できないアイテムタイトル種類 */
	public static final int TYPE_PRODUCT_NG = 1;
	/** 生産可能になるアイテムタイトル種類 */
	public static final int TYPE_PRODUCT_POSSIBLE = 2;
	/** 生産可能な武将アイテムタイトル種類 */
	public static final int TYPE_PRODUCT_OK_CHARACTER = 3;
	/** 発見可能アイテムタイトル種類 */
	public static final int TYPE_DISCOVER = 4;
	/** 効果説明タイトル種類 */
	public static final int TYPE_EFFECT_DESCRIPTION = 5;
	/** 無し */
	public static final int TYPE_PRODUCT_NONE = 6;
	
	/**
	 * TITLE rows become section headings and ITEM rows become product entries.
	 */
	public enum DispType {
		TITLE, ITEM
	};
	
	/** タブカラムの種類 */
	protected DispType mDispType;
	
	/** リスト項目ID */
	protected int mType;
	/**
	 * Kind 1 marks an item and kind 2 a character in the list column's master lookup.
	 */
	protected int mKind;
	protected int mId;
	protected int mScenario_lv;
	protected int mCity_lv;
	
	/**
	 * Filled only by the nine-argument constructor; otherwise they stay 0.
	 */
	protected int mChara_lv;
	protected int mChara_skill_lv;
	protected int mChara_luck;
	
	public AdminProductItemListData() {
	}
	
	/**
	 * コンストラクタ
	 * @param disp_type
	 * @param type
	 */
	public AdminProductItemListData(DispType disp_type, int type, int kind, int id, int scenario_lv, int city_lv) {
		mDispType = disp_type;
		mType = type;
		mKind = kind;
		mId = id;
		mScenario_lv = scenario_lv;
		mCity_lv = city_lv;
	}
	
	/**
	 * コンストラクタ
	 * @param disp_type
	 * @param type
	 */
	public AdminProductItemListData(DispType disp_type, int type, int kind, int id, int scenario_lv, int city_lv, int chara_lv, int chara_skill_lv, int chara_luck) {
		mDispType = disp_type;
		mType = type;
		mKind = kind;
		mId = id;
		mScenario_lv = scenario_lv;
		mCity_lv = city_lv;
		mChara_lv = chara_lv;
		mChara_skill_lv = chara_skill_lv;
		mChara_luck = chara_luck;
	}
	
	/**
	 * タイトル設定
	 * @param disp_type
	 * @param type
	 */
	public void setTitle(DispType disp_type, int type) {
		// Only the display type and type code change, so any entry fields from earlier stay as
		// they were.
		mDispType = disp_type;
		mType = type;
	}
	
	public DispType getmDispType() {
		return mDispType;
	}
	public int getmType() {
		return mType;
	}
	public int getmKind() {
		return mKind;
	}
	public int getmId() {
		return mId;
	}
	public int getmScenario_lv() {
		return mScenario_lv;
	}
	public int getmCity_lv() {
		return mCity_lv;
	}
	public int getmChara_lv() {
		return mChara_lv;
	}
	public int getmChara_skill_lv() {
		return mChara_skill_lv;
	}
	public int getmChara_luck() {
		return mChara_luck;
	}

}
