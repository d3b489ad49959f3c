/*
 * Holds one user's state for a city: its master city id, durability, three development values
 * stored as floats, five assigned character uids in separate fields, a product item, a billing
 * count, a stack flag and an accident flag. The master city is looked up through MasterManager on
 * demand and cached. The level and maximum getters read from that record and fall back to fixed
 * values when it is missing. update copies every field from another instance, and getCharacters
 * resolves the nonzero uids through UserManager's user property.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.user.data;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class UserCity extends UserObject {

	/**
	 * 担当キャラの最大数
	 */
	public static final int MAX_CHARA_NUM = 5;

	/** 自分の <code>stack_flag</code> 値: 1 */
	public static final int STACK_FLAG_MY_CITY = 1;

	/** なしの <code>stack_flag</code> 値: 0 */
	public static final int STACK_FLAG_NONE = 0;

	/**
	 * 逃げた都市の <code>stack_flag</code> 値: 99
	 */
	public static final int STACK_FLAG_FALLEN = 99;

	private int city_id;
	private int endurance;
	/**
	 * The three development values are kept as float but read back truncated toward zero; for
	 * example 12.9 gives 12.
	 */
	private float agriculture;
	private float industry;
	private float commerce;

	private long user_chara_id1;
	private long user_chara_id2;
	private long user_chara_id3;
	private long user_chara_id4;
	private long user_chara_id5;

	// 商品アイテムID
	private int product_item_id;

	// 商品アイテムターン
	private int product_item_turn;

	// 課金商品数
	private int billing_product_count;

	/**
	 * スタックフラグ (STACK_FLAG_*)
	 */
	private byte stack_flag;

	/**
	 * [@stack_info] 都市グループID
	 */
	private byte city_group_id;

	/** 災害種類 */
	private int accident_flag;

	/** マスターの都市データ */
	private MasterCity city;

	public UserCity() {
	}

	/**
	 * 全体データを更新.
	 */
	public void update(final UserCity uc) {

		// setCity_id also clears the cached master city, so the next getCity looks it up again for
		// the new id.
		this.setCity_id(uc.getCity_id());
		// The group id is narrowed to a byte, so a value outside -128 to 127 wraps; for example
		// 200 becomes -56.
		this.setCity_group_id((byte) uc.getCity_group_id());

		this.setEndurance(uc.getEndurance());
		this.setAgriculture(uc.getAgriculture());
		this.setIndustry(uc.getIndustry());
		this.setCommerce(uc.getCommerce());

		this.setUser_chara_id1(uc.getUser_chara_id1());
		this.setUser_chara_id2(uc.getUser_chara_id2());
		this.setUser_chara_id3(uc.getUser_chara_id3());
		this.setUser_chara_id4(uc.getUser_chara_id4());
		this.setUser_chara_id5(uc.getUser_chara_id5());

		// 商品アイテムID
		this.setProduct_item_id(uc.getProduct_item_id());

		// 商品アイテムターン
		this.setProduct_item_turn(uc.getProduct_item_turn());

		this.setBilling_product_count(uc.getBilling_product_count());

		this.setStack_flag(uc.getStack_flag());
		
		setAccident_flag(uc.getAccident_flag());
	}

	@Override
	public void release() {
		super.release();

		// After release, getCity fetches the master city again on its next call.
		city = null;
	}

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(final int city_id) {
		this.city_id = city_id;
		// 再取得
		city = null;
	}

	public int getEndurance() {
		return endurance;
	}

	public void setEndurance(final int endurance) {
		this.endurance = endurance;
	}

	public int getAgriculture() {
		return (int) this.agriculture;
	}

	public void setAgriculture(final float agriculture) {
		this.agriculture = agriculture;
	}

	public int getIndustry() {
		return (int) this.industry;
	}

	public void setIndustry(final float industry) {
		this.industry = industry;
	}

	public int getCommerce() {
		return (int) this.commerce;
	}

	public void setCommerce(final float commerce) {
		this.commerce = commerce;
	}

	public long getUser_chara_id1() {
		return user_chara_id1;
	}

	public void setUser_chara_id1(final long user_chara_id1) {
		this.user_chara_id1 = user_chara_id1;
	}

	public long getUser_chara_id2() {
		return user_chara_id2;
	}

	public void setUser_chara_id2(final long user_chara_id2) {
		this.user_chara_id2 = user_chara_id2;
	}

	public long getUser_chara_id3() {
		return user_chara_id3;
	}

	public void setUser_chara_id3(final long user_chara_id3) {
		this.user_chara_id3 = user_chara_id3;
	}

	public long getUser_chara_id4() {
		return user_chara_id4;
	}

	public void setUser_chara_id4(final long user_chara_id4) {
		this.user_chara_id4 = user_chara_id4;
	}

	public long getUser_chara_id5() {
		return user_chara_id5;
	}

	public void setUser_chara_id5(final long user_chara_id5) {
		this.user_chara_id5 = user_chara_id5;
	}

	public int getProduct_item_id() {
		return product_item_id;
	}

	public void setProduct_item_id(final int product_item_id) {
		this.product_item_id = product_item_id;
	}

	public int getProduct_item_turn() {
		return product_item_turn;
	}

	public void setProduct_item_turn(final int product_item_turn) {
		this.product_item_turn = product_item_turn;
	}

	public int getBilling_product_count() {
		return billing_product_count;
	}

	public void setBilling_product_count(final int billing_product_count) {
		this.billing_product_count = billing_product_count;
	}

	private int getStack_flag() {
		return stack_flag;
	}

	public void setStack_flag(final int stack_flag) {
		// Stored as a byte, so only values from -128 to 127 keep their meaning; the three
		// STACK_FLAG values all fit.
		this.stack_flag = (byte) stack_flag;
	}

	public void setCity_group_id(final byte city_group_id) {
		this.city_group_id = city_group_id;
	}

	public int getCity_group_id() {
		return city_group_id;
	}
	
	/**
	 * 自分の都市か？
	 * @return true:自分の都市、false:自分の都市ではない
	 */
	public boolean isMine()
	{
		// Only a flag of exactly 1 counts; STACK_FLAG_NONE and STACK_FLAG_FALLEN both give false
		// here.
		if( getStack_flag() == STACK_FLAG_MY_CITY )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * 逃げた都市か？
	 * @return true:逃げた都市、false:逃げた都市ではない
	 */
	public boolean isFallen()
	{
		if( getStack_flag() == STACK_FLAG_FALLEN )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/** 攻略都市データを返す */
	public MasterCity getCity() {
		// Fetches the record again when nothing is cached or the cached id differs from city_id.
		// If the lookup yields null, the next call tries again.
		if (city == null || city.getId() != city_id) {

			city = MasterManager.getInstance().getCity(city_id);
		}

		return city;
	}
	
	public MasterCity getCityNextLevel() {
		
		// Follows the current master's next level id to get the next level's record; when the
		// current master is null, null is returned.
		MasterCity c = getCity();
		
		if (c != null) {

			// レベルアップ後のマスターデータを取得
			int next_id = c.getNext_level_id(); 
			c = MasterManager.getInstance().getCity(next_id);
		}
		
		return c;
		
	}
	
	/**
	 * 災害種類をクリアする
	 */
	public void clearAccidents() {
		
		accident_flag = 0;
		
	}

	/**
	 * 災害種類を取得する
	 */
	public int getAccident_flag() {
		return accident_flag;
	}

	/**
	 * 災害種類を設定する
	 */
	public void setAccident_flag(final int accident_flag) {
		this.accident_flag = accident_flag;
	}
	
	/**
	 * キャラIDを控えている列をリセットする
	 */
	public void resetUser_chara_id()
	{
		setUser_chara_id1(0);
		setUser_chara_id2(0);
		setUser_chara_id3(0);
		setUser_chara_id4(0);
		setUser_chara_id5(0);
	}
	
	/**
	 * キャラIDを控えている列からユーザキャラIDを取得する
	 * @param index 何個目の列か(0～4)
	 * @return キャラID 0は未設定
	 */
	public long getUser_chara_id(final int index) {

		long user_chara_id = 0;
		
		// Indexes 0 to 4 map to the five uid fields in order; any other index returns 0, the same
		// as an unset slot.
		switch(index) {
		
			case 0:
				user_chara_id = getUser_chara_id1();
				break;
			case 1:
				user_chara_id = getUser_chara_id2();
				break;
			case 2:
				user_chara_id = getUser_chara_id3();
				break;
			case 3:
				user_chara_id = getUser_chara_id4();
				break;
			case 4:
				user_chara_id = getUser_chara_id5();
				break;
			default:
				break;
				
		}
		
		return user_chara_id;
	}
	
	/**
	 * キャラIDを控えている列にユーザキャラIDを設定する.
	 * @param index 何個目の列か(0~4)
	 * @param uid キャラID 0は未設定
	 */
	public void setUser_chara_id(final int index, final long uid) {

		// Indexes outside 0 to 4 are ignored and no field changes.
		switch(index) {
		
			case 0:
				setUser_chara_id1(uid);
				break;
			case 1:
				setUser_chara_id2(uid);
				break;
			case 2:
				setUser_chara_id3(uid);
				break;
			case 3:
				setUser_chara_id4(uid);
				break;
			case 4:
				setUser_chara_id5(uid);
				break;
			default:
				break;
				
		}
		
	}

	/**
	 * 担当キャラのユーザキャラIDを配列で返す
	 */
	public final long[] getCharacterUids() {
		// A new array is built on each call, so writing to it does not change this city.
		final long CHARA_IDS[] = { user_chara_id1, user_chara_id2,
				user_chara_id3, user_chara_id4, user_chara_id5 };
		return CHARA_IDS;
	}

	/**
	 * キャラを全て取得する.
	 * 
	 * @return キャラ情報配列
	 */
	public ArrayList<UserCharacter> getCharacters() {

		ArrayList<UserCharacter> uc_array = new ArrayList<UserCharacter>(
				MAX_CHARA_NUM);
		final UserManager userMan = UserManager.getInstance();
		final UserProperty userProp = userMan.getUserProperty();
		uc_array.clear();

		// 変更容易のためID配列化
		final long[] CHARA_IDS = getCharacterUids();

		// 担当設定キャラ一括処理
		UserCharacter chara;
		// Slots with uid 0 are skipped, and so are uids the user property does not resolve. The
		// list keeps slot order and can hold fewer than five. Each uid is cast to int for the
		// lookup.
		for (final long id : CHARA_IDS) {

			if (id != 0) {
				chara = userProp.getCharacter((int) id);
				if (chara != null) {
					uc_array.add(chara);
				}
			}
		}

		return uc_array;
	}

	/**
	 * 担当が付いているか.
	 */
	public boolean isActiveAdmin() {

		// Returns true as soon as one uid is nonzero. Unlike getCharacters, it does not check
		// whether that character exists.
		boolean enableAdmin = false;
		final long[] CHARA_IDS = getCharacterUids();
		for (final long id : CHARA_IDS) {

			if (id != 0) {
				enableAdmin = true;
				break;
			}
		}

		return enableAdmin;
	}

	/** 所属フィールドID. */
	public int getField_id() {
		final MasterCity c = getCity();
		// With no master record the field id falls back to 0, while level, maximum durability and
		// the three maximum values below fall back to 1.
		return c != null ? c.getField_id() : 0;
	}

	/** 現在のレベル. */
	public int getLevel() {
		final MasterCity c = getCity();
		return c != null ? c.getLevel() : 1;
	}

	/** 耐久値最大値. */
	public int getEndurance_max() {
		final MasterCity c = getCity();
		return c != null ? c.getEndurance() : 1;
	}

	/** 次のレベルに上がる為に必要なキャッシュ. */
	public int getLvup_cash() {
		final MasterCity c = getCityNextLevel();
		// The cost is read from the next level's master, not the current one; it is 0 when either
		// master is missing.
		return c != null ? c.getLvup_cash() : 0;
	}

	/** 農業値最大値. */
	public int getAgriculture_max() {
		final MasterCity c = getCity();
		return c != null ? c.getAgri_max() : 1;
	}

	/** 工業値最大値. */
	public int getIndustry_max() {
		final MasterCity c = getCity();
		return c != null ? c.getIndu_max() : 1;
	}

	/** 商業値最大値. */
	public int getCommerce_max() {
		final MasterCity c = getCity();
		return c != null ? c.getComm_max() : 1;
	}
}
