/*
 * Keeps one user's holdings in memory: fields, cities, characters, captives, items, assets, money
 * and food, plus a food recovery timer and an admin harvest timer. The collections are
 * SparseArrays keyed by integer IDs, and the list getters create them on demand through
 * getCommonArray, so after release they hand out new empty arrays. Food is a stored count plus a
 * recovery timestamp: getFoods adds 30 per whole elapsed interval up to the level cap, and
 * addFoods writes that derived count back and moves the timestamp past the intervals it counted.
 * Both timestamps follow the UserManager's server time and are saved in its preferences.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.user.data;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCityEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItemType;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/**
 * ユーザーの資産管理オブジェクト
 * ユーザーの資金や農耕地など、ユーザーの持つ資材、資金などを保持管理するクラス
 * @hide
 */
public class UserProperty extends UserObject {
	@SuppressWarnings("unused")
	private static final String TAG ="UserProperty"; 
	@SuppressWarnings("unused")
	private static final boolean IS_LOG = false;
	
	/**
	 * Bill item IDs, in the order costBill draws from them. isBill and isAsset also scan this
	 * table.
	 */
	private final static int[] BILL_ITEM_ID_TBL = {
		12,
		11,
		10,
		22,
		21,
		20,
	};
	
	/**
	 * Subset of BILL_ITEM_ID_TBL that getBillCount treats as the paid group. Every other bill ID
	 * counts as free.
	 */
	private final static int[] BILL_BUY_ITEM_ID_TBL = {
		10,
		20,
	};
	
	/**
	 * Non-bill IDs that isAsset also accepts.
	 */
	private final static int[] ASSET_ITEM_ID_TBL = {
		2,
		1,
	};
	
	/**
	 * Kept in step with admin_harvest_interval_ms by setAdminHarvestIntervalTimeSec. Both start
	 * from the same constant.
	 */
	private int admin_harvest_interval_sec = Consts.ADMIN_HARVEST_TIME_SEC; 
	
	private long admin_harvest_interval_ms = (Consts.ADMIN_HARVEST_TIME_SEC * 1000L);
	
	public UserProperty(UserManager userMan) {
		mUserMan = userMan;
	}
	/* (非 Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserObject#release()
	 */
	@Override
	public void release() {
		// Each collection is set to null after it is released, so a later getter such as getFields
		// builds a fresh empty array and never returns a released one.
		releaseArray(fields);
		fields = null;
		
		releaseArray(cities);
		cities = null;
		
		releaseArray(characters);
		characters = null;
		
		releaseArray(captives);
		captives = null;
		
		releaseArray(items);
		items = null;
		
		if (character_counts!=null) {
			character_counts.clear();
			character_counts = null;
		}
		
		item_money = null;
		item_foods = null;
	}
	
	/**
	 * Set once in the constructor. Server time, user level, influence and the saved timestamps all
	 * come through it, and most of those calls use it without a null check.
	 */
	private final UserManager mUserMan;
	
	/**
	 * 現在のユーザー側の時間を返す。
	 * @return 時間[ミリ秒]
	 */
	private long getCurrentTimeMS() {
		// Every timer in this class runs on this server-based clock, not on the device clock.
		return mUserMan.getServerTime();
	}
	
	/**
	 * データ配列を返す　未初期化時は初期化しその時初期化したオブジェクトを返す
	 * @param <T> オブジェクトクラスタイプ
	 * @param array チェックする配列
	 * @return データ配列
	 */
	public static final <T> SparseArray<T> getCommonArray(SparseArray<T> array) {
		// Never returns null. When the argument is null, the new array is not stored anywhere, so
		// each getter assigns the result back to its own field.
		return (array==null)?new SparseArray<T>():array; 
	}
	
	/**
	 * ユーザーの農耕地リスト
	 */
	private SparseArray<UserField> fields;
	
	/**
	 * 農耕地リストの参照を返す。
	 * @return 農耕地リストの参照
	 */
	public SparseArray<UserField> getFields() {
		fields = getCommonArray(fields);
		return fields;
	}
	/**
	 * 農耕地リストをセットする
	 * @param fields 農耕地リスト
	 */
	public void setFields(SparseArray<UserField> fields) {
		this.fields = fields;
	}
	/**
	 * 農耕地を追加する
	 * @param field_id 追加したい農耕地ID
	 * @param uf ユーザー農耕地オブジェクト
	 */
	public void addField(int field_id, UserField uf) {
		// Appends only after the list exists through getFields or setFields. While fields is null
		// the entry is dropped.
		if (fields!=null)
			fields.append(field_id, uf);
	}
	
	/**
	 * ユーザー所有の地域
	 */
	private SparseArray<UserCity> cities;
	
	/**
	 * 所有地域リストの参照を返す
	 * @return 所有地域リストの参照
	 */
	public SparseArray<UserCity> getCities() {
		cities = getCommonArray(cities);
		return cities;
	}
	/**
	 * 所有地域リストをセットする
	 * @param cities 所有地域リスト
	 */
	public void setCities(SparseArray<UserCity> cities) {
		this.cities = cities;
	}
	
	/**
	 * ユーザー所有のキャラクターリスト
	 */
	private SparseArray<UserCharacter> characters;
	
	/**
	 * 所有キャラクターリストの参照を返す。
	 * @return 所有キャラクターリストの参照
	 */
	public SparseArray<UserCharacter> getCharacters() {
		characters = getCommonArray(characters);
		return characters;
	}
	/**
	 * 所有キャラクターリストをセットする
	 * @param characters ユーザー所有キャラクターリスト
	 */
	public void setCharacters(SparseArray<UserCharacter> characters) {
		this.characters = characters;
	}
	/**
	 * 捕虜キャラクターリスト
	 */
	private SparseArray<UserCaptiveCharacter> captives;
	
	/**
	 * 捕虜リストの参照を返す 未初期化時は初期化しその時初期化したオブジェクトを返す
	 * @return 捕虜キャラクターリスト
	 */
	public SparseArray<UserCaptiveCharacter> getCaptives() {
		captives = getCommonArray(captives);
		return captives;
	}
	
	/**
	 * 捕虜キャラクターリストをセットする
	 * @param captives 捕虜キャラクターリスト
	 */
	public void setCaptives(SparseArray<UserCaptiveCharacter> captives) {
		this.captives = captives;
	}
	
	/**
	 * 亡命い捕虜キャラクター削除
	 * 亡命時間後て゜あった時削除。
	 * @return 削除个数
	 */
	public int removeFugitivedCaptives() {
		SparseArray<UserCaptiveCharacter> captive_array = getCaptives();
		long nowTime = getCurrentTimeMS();
		
		// IDs are gathered first and removed afterwards, because removing inside the index loop
		// would shift valueAt positions and skip entries.
		ArrayList<Long> removeList = new ArrayList<Long>();
		
		for (int i=0, size=captive_array.size(); i<size; i++) {
			UserCaptiveCharacter ucc = captive_array.valueAt(i); 
			// A captive is removed once its remove limit time is past the current server time.
			if (Utility.isPast(ucc.getRemove_limit_time_ms(), nowTime)) {
				removeList.add(ucc.getId());
			}
		}
		
		for (long id:removeList) {
			// The captive ID is narrowed to int because the array is keyed by int.
			captive_array.remove((int)id);
		}
		
		return removeList.size();
	}
	
	/**
	 * 武将の編成数
	 */
	private SparseArray<Short> character_counts;
	
	/**
	 * 現在の編成数リストの参照を返す
	 * @return 編成数リスト
	 */
	public SparseArray<Short> getCharacterCounts() {
		character_counts = getCommonArray(character_counts);
		return character_counts;
	}
	
	/**
	 * 武将カウントリストをクリアする
	 */
	public void resetAllCharacterCount() {
		SparseArray<Short> counts = getCharacterCounts();
		int num = counts.size();
		for (int i=0;i<num;i++) {
			// Keys are kept with a value of 0 instead of being removed, so getCharacterCount
			// returns 0 either way.
			counts.setValueAt(i, (short)0);
		}
	}
	
	/**
	 * 武将カウントを1加算する
	 */
	public void incCharacterCount(int chara_id) {
		SparseArray<Short> counts = getCharacterCounts();
		Short count = counts.get(chara_id);
		// A character with no entry yet starts from 0, so its first increment stores 1.
		if (count==null) {
			count = new Short((short) 0);
		}
		
		count = (short) (count + 1);
		counts.put(chara_id, count);
	}
	/**
	 * 武将カウントを1減算する
	 */
	public void decCharacterCount(int chara_id) {
		SparseArray<Short> counts = getCharacterCounts();
		Short count = counts.get(chara_id);
		if (count==null) {
			count = new Short((short) 0);
		}
		
		count = (short) (count - 1);
		counts.put(chara_id, count);
	}
	
	public int getCharacterCount(int chara_id) {
		SparseArray<Short> counts = getCharacterCounts();
		Short c = counts.get(chara_id);
		// Missing characters read as 0.
		return (c!=null)?c:0;
	}
	
	/**
	 * ユーザー所有の持ち物リスト
	 */
	private SparseArray<UserItem> items;
	
	/**
	 * 持ち物リストの参照を返す
	 * @return 持ち物リストの参照
	 */
	public SparseArray<UserItem> getItems() {
		items = getCommonArray(items);
		return items;
	}
	/**
	 * 持ち物リストをセットする
	 * @param items 持ち物リスト
	 */
	public void setItems(SparseArray<UserItem> items) {
		this.items = items;
	}
	
	/**
	 * ユーザー所有の資材リスト
	 */
	private SparseArray<UserItem> assets;
	
	/**
	 * 資材リストの参照を返す 未初期化時は初期化しその時初期化したオブジェクトを返す
	 * @return 資材リスト
	 */
	public SparseArray<UserItem> getAssets() {
		assets = getCommonArray(assets);
		return assets;
	}
	
	/**
	 * 資材リストをセットする
	 * @param assets 所持資材リスト
	 */
	public void setAssets(SparseArray<UserItem> assets) {
		this.assets = assets;
	}
	
	/**
	 * ユーザー所有の糧糧
	 */
	private UserItem item_foods;
	/**
	 * Cached food recovery timestamp in milliseconds. 0 means not loaded yet, and
	 * getFoodsRecoverTimeStamp then reads it from preferences.
	 */
	private long foods_update_time;
	
	/**
	 * ユーザー有の糧糧数を返す
	 * @return 糧糧保持数
	 */
	public int getFoods() {
		int count = 0;
		
		// Stays 0 until setFoods(UserItem) has supplied the food item.
		if (item_foods!=null) {
			count = item_foods.getItem_count();
			int maxFoods = getFoodsMax();
			// Recovery is added only while the stored count is below the cap. For example, with a
			// stored 100, a cap of 500 and 3 whole intervals elapsed, the result is 100 + 3*30 =
			// 190. At or above the cap, the stored count is returned unchanged, even when it is
			// over the cap.
			if (count<maxFoods) {
				int recover = getFoodsRecoverCount();
				count += (recover * getFoodsRecoverUnitPoint());
				if (count>maxFoods)
					count = maxFoods;
			}
		}
		
		return count;
	}
	
	/**
	 * 糧共の増減を行う
	 * @param count　増減される糧糧数 マイナスも指定可能
	 */
	public void addFoods(int count) {
		// The starting amount already includes recovery that has not been saved yet. It is written
		// back by setFoods below.
		int food_cur = getFoods();
		int food_max = getFoodsMax();
		int food = food_cur;
		
		if (count!=0) {
			// A gain applies only while below the cap and is clamped to it: 480 + 50 with a cap of
			// 500 gives 500. At or above the cap, a gain leaves the amount unchanged. A loss is
			// clamped at 0.
			if (food_cur<food_max&&count>0) {
				food += count;
				if (food>food_max)
					food = food_max;
			}
			else if (count<0) {
				food += count;
				if (food<0)
					food = 0;
			}
			
			setFoods(food);
		}
		else {
			setFoods(food);
		}
		
		// When food drops from full to below the cap, recovery restarts from now. Elapsed time is
		// not counted for the period spent at the cap. After that reset, the recovery count below
		// is 0.
		if (food_cur>=food_max&&food<food_max) {
			updateFoodsRecoverTimeStampCurTime();
		}
		
		int recover = getFoodsRecoverCount();		// 内部でシステム時間と調節する
		// The timestamp moves forward by the intervals just folded into the stored count, so they
		// are not added twice. The partial interval is kept.
		addFoodsRecoverTimeStamp((recover * Consts.FOODS_RECOVER_TIME_SEC * 1000L));
	}
	
	/**
	 * 糧共消費
	 * @param count 消費アイテム数
	 */
	public void costFoods(int count) {
		addFoods(-count);
	}
	
	/**
	 * 糧共Max数を返す
	 * @return 糧共Max
	 */
	public int getFoodsMax() {
		// 0 when the manager or the user information is missing. Otherwise the cap comes from the
		// master user row for the current level.
		int max = 0;
		if (mUserMan!=null) {
			UserInformation ui = mUserMan.getUserInformation();
			if (ui!=null) {
				int lv = ui.getLevel();
				
				MasterManager masMan = MasterManager.getInstance();
				max = masMan.getUser(lv).getFood_max();
			}
		}
		return max;
	}
	
	/**
	 * 糧糧を設定する。
	 * @param item 糧糧のアイテム
	 */
	public void setFoods(UserItem item) {
		item_foods = item;
	}
	
	/**
	 * 糧糧の数を設定する
	 * @param count 糧共数
	 */
	public void setFoods(int count) {
		if (item_foods!=null)
			item_foods.setItem_count(count);
	}
	
	/**
	 * 糧糧がMaxかのチェックを行う
	 * @return 糧共のMax判定
	 */
	public boolean isFoodMax() {
		return (getFoods()>=getFoodsMax());
	}
	
	/**
	 * ユーザー有の金を返す
	 * @return 保持フリ
	 */
	public int getMoney() {
		// 0 until setMoney(UserItem) has supplied the money item.
		return (item_money!=null)?item_money.getItem_count():0;
	}
	/**
	 * ユーザー有の金を設定する
	 * @param item 設定するお金オブジェクト
	 */
	public void setMoney(UserItem item) {
		item_money = item;
	}
	
	/**
	 * ユーザー有の金を設定する。
	 * @param count 設定する富利数
	 */
	public void setMoney(int count) {
		if (item_money!=null)
			item_money.setItem_count(count);
	}
	
	/**
	 * ユーザー有の金
	 */
	private UserItem item_money;
	
	/**
	 * 買い物可能な請求書枚数を返す
	 * @return 有請求書
	 */
	public int getBill() {
		int bill_num = 0;
		SparseArray<UserItem> items = getAssets();
		for (int i=0,num=items.size();i<num;i++) {
			UserItem c = items.valueAt(i);
			
			MasterItem mc = c.getItem();
			// Counts every asset whose master item kind is 2, regardless of the bill tables.
			// Assets with no master item are skipped.
			if (mc!=null&&mc.getKind()==2) {
				bill_num+=c.getItem_count();
			}
		}
		return bill_num; 
	}
	
	private int getBillCount(boolean is_buy) {
		int bill_num = 0;
		// Reads assets directly, without getAssets, so it relies on assets having been set.
		int num = assets.size();
		for (int i=0;i<num;i++) {
			UserItem c = assets.valueAt(i);
			
			int item_id = c.getItem_id(); 
			// An ID counts when it is a bill and its membership in BILL_BUY_ITEM_ID_TBL matches
			// is_buy. So false sums 12, 11, 22 and 21, and true sums 10 and 20.
			if (isBill(item_id)&&((is_buy==isBillBuy(c.getItem_id())))) {
				bill_num+=c.getItem_count();
			}
		}
		
		return bill_num; 
	}
	
	/**
	 * 买い物可能な请求书（无料）个数返す
	 * @return 无料請求書枚数
	 */
	public int getBillFreeCount() {
		return getBillCount(false);
	}
	
	/**
	 * 買い物可能な請求書（有料）枚数を返す
	 * @return 有料請求書枚数
	 */
	public int getBillPayCount() {
		return getBillCount(true);
	}
	
	/**
	 * 請求書枚数からの減計算
	 * 　無料から引く
	 * @param cost 減算されるけっか
	 * @return true (不使用）
	 */
	public boolean costBill(int cost) {
		boolean result = false;
		
		if (assets!=null) {
			UserItem c;
			int count;
			
			// Bills are drawn in table order, emptying each one before moving on. For a cost of 5
			// with 3 of item 12 and 4 of item 11: item 12 goes to 0 and the cost drops to 2, then
			// item 11 goes to 2 and the method returns true. It returns false only when assets is
			// null.
			for (int item_id:BILL_ITEM_ID_TBL) {
				c = assets.get(item_id);

				if (c!=null) {
					count = c.getItem_count();
					if (count>=cost) {
						count -= cost;
						c.setItem_count(count);
						return true;
					}
					
					cost -= count;
					c.setItem_count(0);
				}
			}
			
			result = true;
		}
		
		return result;
	}
	
	/**
	 * 買い物で買った請求書判定
	 * @return true:買い物請求書 false:ちがう
	 */
	public static boolean isBillBuy(int item_id) {
		boolean found = false;
		for (int id:BILL_BUY_ITEM_ID_TBL) {
			if (id==item_id) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	public static boolean isBill(int item_id) {
		boolean found = false;
		for (int id:BILL_ITEM_ID_TBL) {
			if (id==item_id) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * 金アイテムか判定する
	 * @param item_id アイテムID
	 * @return true：金アイテム
	 */
	public static boolean isMoney(int item_id) {
		return (item_id==Consts.ITEM_ID_MONEY);
	}
	
	/**
	 * 富利・糧共判定
	 * @param item_id　アイテムID
	 * @return true：富利・糧共
	 */
	public static boolean isAsset(int item_id) {
		// True for any bill ID or any ID in ASSET_ITEM_ID_TBL.
		for (int id:BILL_ITEM_ID_TBL) {
			if (id==item_id)
				return true;
		}

		for (int id:ASSET_ITEM_ID_TBL) {
			if (id==item_id)
				return true;
		}
		
		return false;
	}
	
	/**
	 * ユーザー農地有無チェック。
	 * Tutorialメイン部分ボタン点滅用
	 * @param field_id 農地ID
	 * @return 農地が無いか
	 */
	public final boolean isContainsUserField(int field_id) {
		// False both when the list was never set and when the ID is absent.
		return (fields!=null&&fields.indexOfKey(field_id)>=0);
	}
	/**
	 * 農地IDに対するユーザー農地データを返す
	 * @param field_id 農地ID
	 * @return ユーザー農地データ
	 */
	public final UserField getField(int field_id) {
		return (fields!=null)?fields.get(field_id):null;
	}
	
	/**
	 * ユーザー所有地域のオブジェク取得
	 * @param city_uid ユーザー所有地域ID
	 * @return ユーザー所有地域のオブジェクト
	 */
	public UserCity getCity(long city_uid) {
		if (cities!=null) {
			// This is a linear scan on each city's own ID, because the array keys are city group
			// IDs, as getGroupCity's lookup shows.
			for (int i=0,num=cities.size();i<num;i++) {
				UserCity c = cities.valueAt(i);
				if (c.getId()==city_uid)
					return c;
			}
		}
		
		return null;
	}
	
	/**
	 * 編成地域を地域親ＩＤから＃コンテナに入っているかを返す。
	 * 
	 * @param city_group_id 統嘷/国郡施設ID
	 * @return 編成地域リスト
	 */
	public UserCity getGroupCity(int city_group_id) {
		return (cities!=null)?cities.get(city_group_id):null;
	}
	
	/**
	 * 編成城を国力と言おシナリオによるワールドのフィルター取得して返す。
	 * 
	 * @param scenario_id シナリオ
	 * @return 編成城/国郡
	 */
	public UserCity getScenarioCity(int scenario_id) {
		MasterManager masMan = MasterManager.getInstance();
		// Requires user information to be loaded, because its result is used without a null check.
		int influence = mUserMan.getUserInformation().getInfluence();
		
		SparseArray<MasterCityEpisode> sp_mce_array  = masMan.getCityEpisode();
		// SparseArray iterates in ascending key order, so the first episode that matches both
		// influence and scenario wins. It is then resolved to the user's city through its group
		// ID.
		for (int i=0,num=sp_mce_array.size();i<num;i++) {
			MasterCityEpisode mce = sp_mce_array.valueAt(i);
			
			if (mce.getInfluence()==influence&&mce.getScenario_id()==scenario_id) {
				return getGroupCity(mce.getCity_group_id());
			}
		}
		return null;
	}
	
	/**
	 * 総観親を国治、編成地域ID（国郡、施設ID）から編成キャラクターのリプを取得して返す。
	 * Tutorial LVUPにより太守以外のキャラクターになっている場合あり。
	 * 
	 * @param city_group_id 統嘷/国郡施設ID
	 * @return 編成地域リスト
	 */
	public UserCharacter getAdminViceroy(int city_group_id) {
		UserCity uc = getGroupCity(city_group_id);
		// The viceroy is the character in the city's first slot. The result is null if the city or
		// that character is missing.
		return (uc==null)?null:getCharacter(uc.getUser_chara_id1());
	}
	/**
	 * 統嘷/国郡施設ID
	 * @param city_group_id 統嘷・国郡施設ID
	 * @return 編成キャラクターリスト
	 */
	public ArrayList<UserCharacter> getAdminCharacters(int city_group_id) {
		UserCity uc = getGroupCity(city_group_id);
		if (uc==null)
			return null;
		
		ArrayList<UserCharacter> list = new ArrayList<UserCharacter>(); 
		
		// Always five entries in slot order. An entry is null where the slot's ID is not among the
		// user's characters.
		list.add(getCharacter(uc.getUser_chara_id1()));
		list.add(getCharacter(uc.getUser_chara_id2()));
		list.add(getCharacter(uc.getUser_chara_id3()));
		list.add(getCharacter(uc.getUser_chara_id4()));
		list.add(getCharacter(uc.getUser_chara_id5()));
		
		return list;
	}
	
	/**
	 * ユーザー所有キャラクターーのオブジェクトを取得する
	 * @param id 所有キャラクターーID
	 * @return 所有キャラクターーオブジェクト
	 */
	public UserCharacter getCharacter(long id) {
		// The long ID is narrowed to the int key of the array.
		return (characters!=null)?characters.get((int) id):null;
	}
	
	/**
	 * 捕虜キャラクターのオブジェクトを取得する
	 * @param id 捕虜キャラクターID
	 * @return 捕虜キャラクターオブジェクト
	 */
	public UserCaptiveCharacter getCaptiveCharacter(long id) {
		return (captives!=null)?captives.get((int) id):null;
	}
	
	public UserCharacter getTutoCharacter(int chara_id) {
		if (characters!=null) {
			UserCharacter uc;
			for (int i=0,size=characters.size();i<size;i++) {
				uc = characters.valueAt(i);
				// This matches on the master character ID, not on the array key, and returns the
				// first match in key order.
				if (uc.getChara_id()==chara_id)
					return uc;
			}
		}
		return null;
	}
	
	/**
	 * ユーザー保持アイテムを取得する。富利・糧共ラインがある。
	 * @return 保持アイテム
	 */
	public UserItem getAsset(int item_id) {
		return (assets!=null)?assets.get(item_id):null;
	}
	
	/**
	 * ユーザー保持アイテムを取得する。富利・糧共ラインが無い。
	 * @return 保持アイテム
	 */
	public UserItem getItem(int item_id) {
		// Assets take precedence, so an ID present in both lists resolves to the asset entry.
		UserItem ui = getAsset(item_id);
		if (ui==null) {
			if (items!=null) {
				ui = items.get(item_id);
			}
		}
		return ui;
	}
	
	/**
	 * アイテムを保持してるかを判定する
	 * @param item_id アイテムID
	 * @return アイテム保持判定
	 */
	public boolean isItemExist(int item_id) {
		UserItem ui = getItem(item_id);
		return (ui!=null);
	}
	
	/**
	 * １アイテムの有料無料合計返す。
	 * １アイテム保持たない時は"0"が返る
	 * @param item_id アイテムID
	 * @return 有料無料合計
	 */
	public int getItemCount(int item_id) {
		int bill;
		if (UserProperty.isBill(item_id)) {
			// For any bill ID, the result is the total of all kind 2 assets from getBill, not the
			// count for that one ID.
			bill = getBill(); 
		}
		else {
			UserItem item = getItem(item_id);
			bill = (item!=null)?item.getItem_count():0; 
		}
		
		return bill;
	}
	
	/**
	 * 個数制限判定
	 * @param item_id アイテムID
	 * @param add_cnt 追加数
	 * @return true:Limit超え
	 * 
	 */
	public boolean isItemCountLimitOver(int item_id, int add_cnt) {
		int count = (add_cnt + getItemCount(item_id));
		// getItemLimitCount returns the same value for every ID, so item_id affects only the
		// current count used here.
		return (count>getItemLimitCount(item_id));
	}
	
	/**
	 * アイテム個数Limitを返す
	 * @param item_id アイテムID
	 * @return Limit個数
	 */
	public final static int getItemLimitCount(int item_id) {
		return 999999999;
	}
	
	/**
	 * アイテム個数表示Limトを返す
	 * @param item_id アイテムID
	 * @return Limit個数
	 */
	public static int getItemLimitDispCount(int item_id) {
		int limit = 999999999;
		
		switch (item_id) {
		case 1:
		case 3:
		case 5:
		case 10:
		case 11:
		case 12:
		case 20:
		case 21:
		case 22:
			break;
		default: 
			// Display limit: the listed IDs and every ID below 1000 keep 999999999, and IDs from
			// 1000 up are capped at 999.
			if (item_id>=1000) limit = 999;
			break;
		}
		return limit;
	}
	
	/**
	 * Limite値の表示文字（）
	 * @param item_id アイテムID
	 * @param cur_cnt 現在個数
	 * @return 表示文字列
	 */
	public static String getStringItemDispCount(int item_id, int cur_cnt) {
		String str;
		int max = getItemLimitDispCount(item_id);
		// A count above the display limit shows as the limit plus a sign. Item 1000 with a count
		// of 1200 shows "999+", while item 5 with 1200 shows "1200".
		if (cur_cnt>max)
			str = max + "+";
		else
			str = Integer.toString(cur_cnt);
		return str;
	}
	
	/**
	 * パオペイアイテムか調査する。
	 * @param item_id アイテムID
	 * @return true:パオペイアイテム
	 */
	public static boolean isItemPaopei(int item_id) {
		boolean found = false;
		for (int id:Tables.PAOPEI_ITEM_ID_TBL) {
			if (id==item_id) {
				found = true;
				break;
			}
		}
		
		return found;
	}
	/**
	 * アイテム個数制限無かの判定
	 * @param item_id アイテムID
	 * @return true:個数制限無い
	 */
	public static boolean isItemLimitless(int item_id) {
		// True for every ID whose display limit is 999999999, that is, every ID below 1000. IDs of
		// 1000 and up have a limit of 999 and give false.
		return 1000<=getItemLimitDispCount(item_id);
	}
	
	/**
	 * ユーザーのアイテムリストを返す
	 * @param item_type　アイテム種別
	 * @return アイテムリスト
	 */
	public ArrayList<UserItem> getItems(int item_type) {
		ArrayList<UserItem>array = new ArrayList<UserItem>();
		if (items!=null) {
			MasterManager masMan = MasterManager.getInstance();
			MasterItemType mit = masMan.getItemType(item_type);
			
			// An unknown type gives an empty list. A null items list also gives an empty list,
			// even for billing types.
			if (mit==null)
				return array;
			
			UserItem ui;
			// For billing types, the list holds new placeholder items, one per master item of that
			// kind, with a count of -1. Owned counts are not looked up, and nothing is added to
			// items.
			if (mit.getBilling_flag()>0) {		// 請求書系
				SparseArray<MasterItem> mitems = masMan.getItem();
				MasterItem mi;
				for (int i=0,size=mitems.size();i<size;i++) {
					mi = mitems.valueAt(i);
					if (mi.getKind()==item_type) {
						ui = new UserItem();
						ui.setId(mi.getId());
						ui.setItem_count(-1);
						ui.setItem_id(mi.getId());
						
						array.add(ui);
					}
				}
			}
			else {
				int size = items.size();
				
				for (int i=0;i<size;i++) {
					UserItem item = items.valueAt(i);
					
					// Items with a count of 0 or less, or with no master item, are left out.
					if (item.getItem_count()>0) {
						MasterItem mi = item.getItem();
						if (mi!=null&&mi.getKind()==item_type) {
							
							array.add(item);
						}
					}
				}
			}
			
		}
		// Both branches are ordered by the master order number through ItemArrayComparator.
		Collections.sort(array, new ItemArrayComparator());
		return array;
	}
	
	/**
	 * アイテム用Comparator
	 */
	public static class ItemArrayComparator implements Comparator<UserItem> {

		/* (非 Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		@Override
		public int compare(UserItem o1, UserItem o2) {
			int num_o1 = 0;
			if (o1.getItem()!=null) {
				num_o1 = o1.getItem().getOrder_num();
			}
			
			// An item with no master item sorts as order 0. The comparison is a plain subtraction
			// of the two order numbers.
			return num_o1 - ((o2.getItem()!=null)?o2.getItem().getOrder_num():0);
		}

	}
	
	/**
	 * 糧共管理用時間更新
	 * @param time ミリ秒時間
	 */
	public void updateFoodsRecoverTimeStamp(long time) {
		foods_update_time = time;
		// The value is also saved under a preference key, so the recovery clock survives a
		// restart.
		mUserMan.putPreferences("foods_recover_time_stamp", time);
	}
	
	/**
	 * 糧共回復時間を返す
	 * @return 前回更新時間
	 */
	public long getFoodsRecoverTimeStamp() {
		// A value of 0 triggers a load from preferences. A saved time later than the current
		// server time is replaced with now, so elapsed time never starts out negative.
		if (foods_update_time==0) {
			foods_update_time = mUserMan.getPreferences("foods_recover_time_stamp");
			if (foods_update_time>getCurrentTimeMS()) {
				updateFoodsRecoverTimeStampCurTime();
			}
		}
		return foods_update_time;
	}
	
	/**
	 * 糧共回復時間を足す
	 * @param time_ms ミリ秒時間が足される
	 */
	public void addFoodsRecoverTimeStamp(long time_ms) {
		long time = getFoodsRecoverTimeStamp();
		time += time_ms; 
		updateFoodsRecoverTimeStamp(time);
	}
	
	/**
	 * 現在時間を糧共回復時間として更新
	 */
	public void updateFoodsRecoverTimeStampCurTime() {
		long cur_time = getCurrentTimeMS();
		updateFoodsRecoverTimeStamp(cur_time);
	}
	
	/**
	 * 糧共回復時間を割り込み時間に合わせる。
	 * recover＝１差し引き、回復遅延分ゲーム内糧共へ繰り入れる。
	 */
	public void fixedFoodsRecoverTimeStampCurTime() {
		// The whole intervals are folded into the stored count before the timestamp moves past
		// them. The partial interval is kept.
		int recover = getFoodsRecoverCount();
		if (recover>0) {
			setFoods(getFoods());
			addFoodsRecoverTimeStamp((recover * Consts.FOODS_RECOVER_TIME_SEC * 1000L));
		}
	}
	
	/**
	 * 次に糧共が回復するに残されている秒を返す。
	 * @return 糧共回復残り秒
	 */
	public int getFoodsRecoverRestTimeSec() {
		int ret;
		
		{
			// The remaining time is rounded up to whole seconds. If FOODS_RECOVER_TIME_SEC were 60
			// and 125500 ms had elapsed: 125500 % 60000 = 5500, 60000 - 5500 = 54500, and (54500 +
			// 999) / 1000 = 55. Right after an interval boundary the result is a full 60.
			final long RECOVER_MS = (Consts.FOODS_RECOVER_TIME_SEC * 1000L);
			final long time = getFoodsTime();
			ret = (int) ((RECOVER_MS - (time % RECOVER_MS) + 999) / 1000L);
		}
		return ret;
	}
	
	/**
	 * 糧共回復タイムスタンプからの現在経過時間返す
	 * @return 経過時間[ミリ秒]
	 */
	public long getFoodsTime() {
		long time = getCurrentTimeMS() - getFoodsRecoverTimeStamp(); 
		return time;
	}

	/**
	 * 糧共回復タイムスタンプから秒間隔回復カウント
	 *  ミリ秒からの計算
	 * @return 回復回数
	 */
	public int getFoodsRecoverCount() {
		// Only whole intervals count, and a negative elapsed time counts as 0.
		int count = (int) (getFoodsTime()/(Consts.FOODS_RECOVER_TIME_SEC * 1000));
		if (count<=0) count = 0;
		
		return count;
	} 
	
	/**
	 * 糧共回復単位を返す
	 * @return 回復糧共ユニット
	 */
	public int getFoodsRecoverUnitPoint() {
		return 30;
	}
	
	/**
	 * 総観内政報酬タイムスタンプを更新する。
	 * @param time ミリ秒時間
	 */
	public void updateAdminHarvestTimeStamp(long time) {
		// Saved under its own preference key, separate from the food timestamp.
		admin_harvest_update_time = time;
		mUserMan.putPreferences("admin_harvest_time_stamp", time);
	}
	
	/**
	 * Cached admin harvest timestamp. 0 means not loaded, and it stays 0 if nothing is saved.
	 */
	private long admin_harvest_update_time;
	/**
	 * 総観内政報酬タイムスタンプを現代時間を現在時刻に更新する。
	 */
	public void updateAdminHarvestTimeStampCurTime() {
		long cur_time = getCurrentTimeMS();
		updateAdminHarvestTimeStamp(cur_time);
	}
	
	/**
	 * 総観内政報酬残り時間をリセット（target_time余して）リセットに使用する
	 * @param target_time 報酬取得可能になる時刻
	 */
	public void resettingAdminHarvestTimeStamp(String target_time) {
		if (target_time!=null) {
			long target = Utility.getTime(target_time);
			// A negative parse result is ignored. Otherwise the stamp is set one interval before
			// the target, so the rest time reaches 0 exactly at the target. With a 3600 s interval
			// and a target T, the stamp becomes T - 3600000.
			if (target>=0) {
				target -= getAdminHarvestIntervalTimeMs();
				updateAdminHarvestTimeStamp(target);
			}
		}
	}
	
	/**
	 * 総観内政報酬タイムスタンプを読み込んで返す
	 * @return 総観内政時間
	 */
	public long getAdminHarvestTimeStamp() {
		if (admin_harvest_update_time==0) {
			admin_harvest_update_time = mUserMan.getPreferences("admin_harvest_time_stamp");
		}
		return admin_harvest_update_time;
	}
	
	/**
	 * AdminHarvest時間の間隔を設定する。
	 * @param interval_sec 間隔秒
	 */
	public final void setAdminHarvestIntervalTimeSec(int interval_sec) {
		admin_harvest_interval_sec = interval_sec;
		// The multiplication is done in long, so large intervals in seconds do not overflow the
		// millisecond value.
		admin_harvest_interval_ms = (interval_sec * 1000L);
	}
	
	/**
	 * AdminHarvest時間の間隔を返す
	 * @return 間隔秒
	 */
	public final int getAdminHarvestIntervalTimeSec() {
		return admin_harvest_interval_sec;
	}
	
	/**
	 * AdminHarvest時間アクセサ。（ミリ秒）
	 * @return 間隔ミリ秒
	 */
	public final long getAdminHarvestIntervalTimeMs() {
		return admin_harvest_interval_ms;
	}
	
	/**
	 * 総観内政報酬残り秒を返す。
	 * @return 残り秒
	 */
	public int getAdminHarvestRestTimeSec() {
		int rest_sec;
		
		long time_stamp = getAdminHarvestTimeStamp();
		// -1 means no timestamp has ever been saved, which isAdminHarvestTime treats as not ready.
		if (time_stamp==0) {
			rest_sec = -1;
		}
		else {
			long cur_time = getCurrentTimeMS(); 
			long time = (cur_time - time_stamp);
			
			// A negative elapsed time resets the stamp to now and counts as zero elapsed, so a
			// full interval remains.
			if (time<0) {		// クライアント旧化対策
				updateAdminHarvestTimeStampCurTime();
				time = 0;
			}
			
			// The remaining time is rounded up to seconds and floored at 0. With a 3600 s interval
			// and 1000500 ms elapsed: (3600000 - 1000500 + 999) / 1000 = 2600.
			long rest_time = ((getAdminHarvestIntervalTimeMs() - time + 999) / 1000);
			if (rest_time<0)	rest_time = 0;
			
			rest_sec = (int) rest_time;
		}
		return rest_sec;
	}
	
	/**
	 * 総観内政報酬取得可能判定
	 * @return true 取得可能
	 *		  false 取得不可能
	 */
	public boolean isAdminHarvestTime() {
		// The tutorial flag overrides the timer completely.
		return is_dummy_harvest_time||(getAdminHarvestRestTimeSec()==0);
	}
	
	private boolean is_harvest_mode;
	public void setHarvestMode(boolean is_ok) {
		is_harvest_mode = is_ok;
	}
	public boolean isHarvestMode() {
		return is_harvest_mode;
	}
	
	/**
	 * チュートリアル用に総観内政報酬タイムスタンプを設定する
	 * @param time_ms ミリ秒時間
	 */
	public void setTutorialAdminHarvestTime(long time_ms) {
		updateAdminHarvestTimeStamp(time_ms);
	}
	
	public void setTutorialFoodsTimeStamp() {
		// Sets only the in-memory value and does not save it. Because the value is nonzero, the
		// saved timestamp is not read while it lasts.
		foods_update_time = getCurrentTimeMS();
	}
	
	private boolean is_dummy_harvest_time;
	
	public void setTutorialHarvest(boolean use) {
		is_dummy_harvest_time = use;
	}
}
