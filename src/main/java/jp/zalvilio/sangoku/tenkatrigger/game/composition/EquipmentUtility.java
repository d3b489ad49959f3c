/*
 * Decides whether a character can equip an item within its equip cost budget and item-category
 * limits, builds the equip id list that would result, and applies or removes equipment on the
 * character through UserManager's item stock. The status code from checkEquipmentBase drives
 * getSelectedEquipItemIds, and the full-set queries feed that result into
 * getFullCompEquipItemIdArray to compare the complete sets before and after a change. Several
 * helpers read the current character and item from UserManager's argument fields
 * (getArgsUserCharaUid, getArgsItemId), so those must be set before they are called. Item data
 * comes from MasterManager lookups, and names are returned as lines of the form 「name」. The
 * comparators order items by complete-equip set id, then by index within the set, then by category
 * or by order number.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.composition;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCompleteEquipItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

public class EquipmentUtility {

	/**
	 * Five view ids, for cards 1 to 5 in order; EQUIP_CHECK_ID_TBL below follows the same order.
	 */
	public static final int[] EQUIP_BUTTON_ID_TBL = {
		R.id.equipment_button_card1,
		R.id.equipment_button_card2,
		R.id.equipment_button_card3,
		R.id.equipment_button_card4,
		R.id.equipment_button_card5
	};
	
	public static final int EQUIP_CHECK_ID_TBL[] = {
		R.id.equipment_check_card1,
		R.id.equipment_check_card2,
		R.id.equipment_check_card3,
		R.id.equipment_check_card4,
		R.id.equipment_check_card5
	};
	
	/**
	 * Status codes returned by checkEquipmentBase and checkOverwriteEquipmentBase; EQUIPMENT_ERROR
	 * is their result when the character is null.
	 */
	public static final int EQUIPMENT_NONE = 0;
	public static final int EQUIPMENT_OK = 1;
	public static final int EQUIPMENT_NG_COST_OVER = 2;
	public static final int EQUIPMENT_NG_SAME_CATEGORY = 3;
	public static final int EQUIPMENT_NG_OVERWRITE = 4;
	public static final int EQUIPMENT_NG_OVERWRITE_SELECT = 5;
	public static final int EQUIPMENT_NG_OVERWRITE_AND_SAME_CATEGORY = 6;
	public static final int EQUIPMENT_NG_OVERWRITE_EQUALITY_CATEGORY = 7;
	public static final int EQUIPMENT_ERROR = -1;
	
	private static final int ERROR_VALUE = Integer.MAX_VALUE;
	public static final int EQUIPMENT_NO_CHANGE_INDEX = -1;
	
	/**
	 * Levels returned by getEquipState.
	 */
	public static final int EQUIP_STATE_NONE = 0;
	public static final int EQUIP_STATE_NORMAL = 1;
	public static final int EQUIP_STATE_COMPLETE = 2;
	
	/**
	 * 装備可能か不可能かの判定
	 * 
	 * @param uc
	 * @param item_id
	 * @return ステータスコード
	 * <ul>
	 * <li>EQUIPMENT_NONE : 何もしていない
	 * <li>EQUIPMENT_OK : 装備可能
	 * <li>EQUIPMENT_NG_COST_OVER : コスト超過しているので装備不可能
	 * <li>EQUIPMENT_NG_SAME_CATEGORY : 同じカテゴリーが存在しているので装備不可能
	 * <li>EQUIPMENT_NG_OVERWRITE : 装備内容を上書きするかを確認すること
	 * <li>EQUIPMENT_NG_OVERWRITE_SELECT : どれに上書きするかを決めて装備すること(複数装備枠のみ)
	 * <li>EQUIPMENT_NG_OVERWRITE_AND_SAME_CATEGORY : すでに同じカテゴリーのものが存在しているので上書きする(複数装備枠のみ)
	 * <li>EQUIPMENT_NG_OVERWRITE_EQUALITY_CATEGORY : 同カテゴリーの装備を削除しないと装備できない(複数装備枠のみ)
	 * <li>EQUIPMENT_ERROR : エラー
	 * </ul>
	 */
	public static final int checkEquipmentBase(UserCharacter uc, final int item_id) {
		int ret_num = EQUIPMENT_ERROR;
		if(uc != null) {
			// Entries of 0 mark empty slots and are skipped when summing.
			final ArrayList<Integer> equip_ids = uc.getEquip_item_ids();
			int chara_equip_cost = uc.getCost_equip();
			MasterManager masMan = MasterManager.getInstance();
			MasterItem equip_mi = masMan.getItem(item_id);
			final int size = equip_ids.size();
			int cost = 0;
			boolean isOverlap = false;
			int costOverlap = 0;
			// Sums the cost of every occupied slot and records whether any equipped item shares
			// the new item's category; if several match, costOverlap keeps the cost of the last
			// one.
			for(int i = 0; i < size; i++) {
				int equip_id = equip_ids.get(i);
				if(equip_id != 0) {
					MasterItem mi = masMan.getItem(equip_id);
					cost += mi.getItem_cost();
					if(mi.getItem_category_id() == equip_mi.getItem_category_id()) {
						isOverlap = true;
						costOverlap = mi.getItem_cost();
					}
				}
			}
			
			int equip_cost = equip_mi.getItem_cost();
			int empty_cost = chara_equip_cost - cost;

			// Checks run in this order: over the whole budget, then not enough free cost, then a
			// category clash. Example: budget 3, equipped costs 1 and 1, new item cost 2 gives
			// empty_cost 1, so the not-enough-free-cost branch is taken.
			if(equip_cost > chara_equip_cost) { // 武将に装備できるコストを越えている
				ret_num = EQUIPMENT_NG_COST_OVER;
			}
			else if(equip_cost > empty_cost) { // 空き枠が足りない
				// The size counts list entries, including any 0 entries, not the number of real
				// items.
				boolean isMultipleEquipment = size > 1; // 複数装備している状態
				
				MyLog.DebugLog("", "isMultipleEquipment[" + isMultipleEquipment + "] "
						+ " 装備コスト[" + equip_cost + "]" 
						+ " 武将装備枠[" + chara_equip_cost + "]"
						+ " 上書き対象アイテムのコスト[" + costOverlap + "]"
						+ " 空き枠[" + empty_cost + "]"
						+ " カテゴリ上書きOK?[" + (isOverlap && equip_cost <= (empty_cost + costOverlap)) + "]");
				
				// An item costing the whole budget cannot keep any other item, so it goes to the
				// plain or same-category overwrite codes. Continuing the example (2 is not 3): if
				// a cost-1 item shares the category, 2 <= 1 + 1 gives EQUALITY_CATEGORY; otherwise
				// SELECT.
				if(isMultipleEquipment && equip_cost != chara_equip_cost) {
					if(isOverlap && equip_cost <= (empty_cost + costOverlap)) {
						ret_num = EQUIPMENT_NG_OVERWRITE_EQUALITY_CATEGORY;
					}
					else {
						ret_num = EQUIPMENT_NG_OVERWRITE_SELECT;
					}
				}
				else if(isOverlap && isMultipleEquipment) {
					ret_num = EQUIPMENT_NG_OVERWRITE_AND_SAME_CATEGORY;
				}
				else {
					ret_num = EQUIPMENT_NG_OVERWRITE;
				}
			}
			else if(isOverlap) { // 同カテゴリーは装備できないので装備外す
				ret_num = EQUIPMENT_NG_SAME_CATEGORY;
			}
			else { // コストが余っているので装備可能
				ret_num = EQUIPMENT_OK;
			}
		}
		return ret_num;
	}
	
	/**
	 * Checks only for a category clash and ignores cost. It returns OK for an empty list or no
	 * clash, SAME_CATEGORY at the first clashing item, and ERROR when the character is null, the
	 * item is unknown, or an equipped id has no master entry.
	 */
	public static final int checkOverwriteEquipmentBase(UserCharacter uc, final int item_id) {
		int ret_num = EQUIPMENT_ERROR;
		if(uc != null) {
			final ArrayList<Integer> equip_ids = uc.getEquip_item_ids();
			MasterManager masMan = MasterManager.getInstance();
			MasterItem equip_mi = masMan.getItem(item_id);
			final int size = equip_ids.size();
			if(equip_mi != null) {
				ret_num = EQUIPMENT_OK;
				for(int i = 0; i < size; i++) {
					int equip_id = equip_ids.get(i);
					// Skipping the item's own id keeps an already equipped item from clashing with
					// itself.
					if(equip_id != 0 && equip_id != item_id) {
						MasterItem mi = masMan.getItem(equip_id);
						if(mi == null) {
							ret_num = EQUIPMENT_ERROR;
							break;
						}
						if(mi.getItem_category_id() == equip_mi.getItem_category_id() && equip_id != item_id) {
							ret_num = EQUIPMENT_NG_SAME_CATEGORY;
							break;
						}
						else {
							ret_num = EQUIPMENT_OK;
						}
					}
				}
			}			
		}
		return ret_num;
	}
	
	/**
	 * 装備時に必要なアイテムIDリストを取得する
	 * 
	 * @param uc
	 * @return 装備時に必要なアイテムIDリスト
	 */
	public static final int[] getEquipmentRequestArgIds(UserCharacter uc) {
		final ArrayList<Integer> equip_ids = uc.getEquip_item_ids();
		// The array has a fixed length of five; unused positions stay 0, so two equipped items a
		// and b give {a, b, 0, 0, 0}. More than five ids would overrun the array.
		int[] temp_ids = new int[5];
		final int size = equip_ids.size();
		for(int i = 0; i < size; i++) {
			temp_ids[i] = equip_ids.get(i);
		}
		return temp_ids;
	}
	
	/**
	 * Ids with no master entry, including 0, add nothing; an empty list gives 0.
	 */
	public static int getTotalCost(UserCharacter uc) {
		MasterManager masMan = MasterManager.getInstance();
		ArrayList<Integer> item_ids = uc.getEquip_item_ids();
		final int equipNum = item_ids.size();
		int total_cost = 0;
		for(int i = 0; i < equipNum; i++) {
			MasterItem mi_cur = masMan.getItem(item_ids.get(i));
			if(mi_cur != null) {
				int cost_cnt = mi_cur.getItem_cost();
				total_cost += cost_cnt;
			}
		}
		
		return total_cost;
	}
	
	/**
	 * Computes the same cost sum as getTotalCost, but for the character selected by
	 * getArgsUserCharaUid, and subtracts it from the budget. For example, budget 5 with items of
	 * cost 2 and 1 gives 2; the result is negative when the equipment exceeds the budget.
	 */
	public static int getEmptyCost() {
		UserManager userMan = UserManager.getInstance();
		long uid = userMan.getArgsUserCharaUid();
		UserCharacter uc = userMan.getUserProperty().getCharacter(uid);
		
		MasterManager masMan = MasterManager.getInstance();
		ArrayList<Integer> item_ids = uc.getEquip_item_ids();
		final int equipNum = item_ids.size();
		int total_cost = 0;
		for(int i = 0; i < equipNum; i++) {
			MasterItem mi_cur = masMan.getItem(item_ids.get(i));
			if(mi_cur != null) {
				int cost_cnt = mi_cur.getItem_cost();
				total_cost += cost_cnt;
			}
		}
		
		int emptyNum = uc.getCost_equip() - total_cost;
		return emptyNum;
	}
	
	/**
	 * Treats a slot index as a unit of cost. With a total cost of 3, indices 0 to 2 count as
	 * equipped and 3 or more do not.
	 */
	public static boolean isEquipedIndex(int idx, UserCharacter uc) {
		boolean isEquiped = false;
		int total_cost = getTotalCost(uc);
		if(total_cost > idx) {
			isEquiped = true;
		}
		return isEquiped;
	}
	
	/**
	 * Maps a cost-unit slot index to the item covering it, and returns 0 when no character uid is
	 * set or the index is past the total cost.
	 */
	public static int getItemId(int index) {
		UserManager userMan = UserManager.getInstance();
		long uid = userMan.getArgsUserCharaUid();
		if(uid != 0) {
			UserCharacter uc = userMan.getUserProperty().getCharacter(uid);
			ArrayList<Integer> ids = uc.getEquip_item_ids();
			// Sorts the list taken from the character in place, so slot positions follow the
			// comparator order.
			applySortedEquipItemIds(ids);
			final int size = ids.size();
			int temp_item_id = 0;
			int total_cost = 0;
			for(int i = 0; i < size; i++) {
				temp_item_id = ids.get(i);
				MasterItem mi = MasterManager.getInstance().getItem(temp_item_id);
				// Example: sorted costs 2 then 1. For index 2, the first item has cost - 1 = 1,
				// and 2 <= 0 + 1 fails, so total becomes 2; the second item has cost - 1 = 0, and
				// 2 <= 2 holds, so the second id is returned.
				final int cost = mi.getItem_cost() - 1;
				if(index <= total_cost + cost) {
					return temp_item_id;
				}
				total_cost += cost + 1;
			}
			return 0;
		}
		else {
			return 0;
		}
	}
	
	/**
	 * Lists, one per line, the equipped items that share item_id's category, i.e. the ones an
	 * overwrite would replace.
	 */
	public static String getOverwriteItemName(UserCharacter uc, int item_id) {
		MasterItem mi = MasterManager.getInstance().getItem(item_id);
		StringBuilder mStringBuilder = new StringBuilder();
		ArrayList<Integer> ids = uc.getEquip_item_ids();
		final int size = ids.size();
		for(int i = 0; i < size; i++) {
			int temp_item_id = ids.get(i);
			MasterItem temp_mi = MasterManager.getInstance().getItem(temp_item_id);
			if(temp_mi.getItem_category_id() == mi.getItem_category_id()) {
				mStringBuilder.append("「");
				mStringBuilder.append(temp_mi.getName());
				mStringBuilder.append("」");
				mStringBuilder.append(System.getProperty("line.separator"));
			}
		}
		return mStringBuilder.toString();
	}
	
	/**
	 * Lists every equipped item, with no category filter.
	 */
	public static String getOverwriteItemName(UserCharacter uc) {
		ArrayList<Integer> ids = uc.getEquip_item_ids();
		return getOverwriteItemName(ids);
	}
	
	public static String getOverwriteItemName(ArrayList<Integer> ids) {
		StringBuilder mStringBuilder = new StringBuilder();
		final int size = ids.size();
		for(int i = 0; i < size; i++) {
			int item_id = ids.get(i);
			MasterItem mi = MasterManager.getInstance().getItem(item_id);
			mStringBuilder.append("「");
			mStringBuilder.append(mi.getName());
			mStringBuilder.append("」");
			mStringBuilder.append(System.getProperty("line.separator"));
		}
		return mStringBuilder.toString();
	}
	
	/**
	 * すでに装備済している同カテゴリーIDを解除する
	 * 
	 * @param temp_equip_ids 一時保存装備リスト
	 * @param item_id 装備を上書きするかを決定したアイテムID
	 * @return
	 */
	public static ArrayList<Integer> removeSameCategoryId(ArrayList<Integer> temp_equip_ids, int item_id) {
		// Removes only the first same-category entry, in place, and returns the same list.
		// Breaking right after remove avoids reading indices that have shifted; 0 entries are
		// skipped.
		final int size = temp_equip_ids.size();
		MasterManager masMan = MasterManager.getInstance();
		MasterItem equip_mi = masMan.getItem(item_id);
		for(int i = 0; i < size; i++) {
			if(temp_equip_ids.get(i) != 0) {
				MasterItem mi = masMan.getItem(temp_equip_ids.get(i));
				if(mi.getItem_category_id() == equip_mi.getItem_category_id()) {
					temp_equip_ids.remove(i);
					break;
				}
			}
		}
		return temp_equip_ids;
	}
	
	/**
	 * アイテムを武将に装備させる
	 * 
	 * @param temp_equip_ids 武将に実際に装備させる装備IDリスト
	 * @param uc
	 */
	public static void attachItem(int[] temp_equip_ids, UserCharacter uc) {
		// Replaces the character's list with the nonzero entries of the array, then takes one of
		// the item in getArgsItemId out of the user's stock. That argument must be set before the
		// call. Ability type is refreshed last, after the new list is set.
		ArrayList<Integer> equip_ids = uc.getEquip_item_ids();
		equip_ids.clear();
		for(int i = 0; i < temp_equip_ids.length; i++) {
			if(temp_equip_ids[i] != 0) {
				equip_ids.add(temp_equip_ids[i]);
			}
		}
		uc.setEquip_item_ids(equip_ids);
		
		UserManager userMan = UserManager.getInstance();
		int item_id = userMan.getArgsItemId();
		userMan.costUserItem(item_id, 1);
		uc.refreshAbility_type();
	}

	/**
	 * 装備内容を全て外す
	 * 
	 * @param uc
	 */
	public static void dettachItem(UserCharacter uc) {
		// Returns one of each equipped id to the user's stock before clearing, then refreshes
		// ability type against the empty list.
		UserManager userMan = UserManager.getInstance();
		ArrayList<Integer> equip_ids = uc.getEquip_item_ids();
		for(int i = 0; i < equip_ids.size(); i++) {
			userMan.addUserItem(equip_ids.get(i), 1);
		}
		equip_ids.clear();
		uc.setEquip_item_ids(equip_ids);
		uc.refreshAbility_type();
	}
	
	/**
	 * Resolves the character from getArgsUserCharaUid and delegates to the overload below.
	 */
	public static String getErrorPossessionOverItemName() {
		UserManager userMan = UserManager.getInstance();
		long uid = userMan.getArgsUserCharaUid();
		UserCharacter uc = userMan.getUserProperty().getCharacter(uid);
		return getErrorPossessionOverItemName(uc);
	}
	
	/**
	 * Returns the name of only the first equipped item for which isOverUserItem(id, 1) holds, or
	 * an empty string if none does.
	 */
	public static String getErrorPossessionOverItemName(UserCharacter uc) {
		StringBuilder mStringBuilder = new StringBuilder();
		UserManager userMan = UserManager.getInstance();
		ArrayList<Integer> ids = uc.getEquip_item_ids();
		final int size = ids.size();
		int temp_item_id = 0;
		for(int i = 0; i < size; i++) {
			temp_item_id = ids.get(i);
			if(userMan.isOverUserItem(temp_item_id, 1)) {
				MasterItem temp_mi = MasterManager.getInstance().getItem(temp_item_id);
				mStringBuilder.append("「");
				mStringBuilder.append(temp_mi.getName());
				mStringBuilder.append("」");
				mStringBuilder.append(System.getProperty("line.separator"));
				break;
			}
		}
		return mStringBuilder.toString();
	}
	
	/**
	 * 合成装備アイテムに必要な構成アイテムの名前取得する
	 * 
	 * @param mcei 合成装備アイテムセット
	 * @return アイテムリスト
	 */
	public static String getCompItemName(MasterCompleteEquipItem mcei) {
		// Names every component of the set, in the set's order; ids without a master entry are
		// skipped.
		MasterManager masMan = MasterManager.getInstance();
		ArrayList<Integer> item_ids = mcei.getCompleteEquipItemIds();
		StringBuilder mStringBuilder = new StringBuilder();
		for(final int id : item_ids) {
			MasterItem mi = masMan.getItem(id);
			if(mi != null) {
				mStringBuilder.append("「");
				mStringBuilder.append(mi.getName());
				mStringBuilder.append("」");
				mStringBuilder.append(System.getProperty("line.separator"));
			}
		}
		return mStringBuilder.toString();
	}

	/**
	 * 合成装備アイテムに必要な構成アイテムの名前取得する
	 * 
	 * @param mcei 合成装備アイテムセット
	 * @param equip_ids 武将の装備リスト
	 * @return アイテムリスト
	 */
	public static String getCompItemName(MasterCompleteEquipItem mcei, ArrayList<Integer> equip_ids) {
		// Names only the components present in equip_ids; the inner break keeps each component to
		// one line even if it is listed twice.
		MasterManager masMan = MasterManager.getInstance();
		ArrayList<Integer> item_ids = mcei.getCompleteEquipItemIds();
		StringBuilder mStringBuilder = new StringBuilder();
		for(final int id : item_ids) {
			MasterItem mi = masMan.getItem(id);
			if(mi != null) {
				for(final int equip_id : equip_ids) {
					if(id == equip_id) {
						mStringBuilder.append("「");
						mStringBuilder.append(mi.getName());
						mStringBuilder.append("」");
						mStringBuilder.append(System.getProperty("line.separator"));
						break;
					}
				}
			}
		}
		return mStringBuilder.toString();
	}
	
	public static final boolean applySortedEquipItemIds(UserCharacter uc) {
		return uc == null ? false : applySortedEquipItemIds(uc.getEquip_item_ids());
	}
	
	/**
	 * Returns false only for a null list. Lists of zero or one entry are left untouched.
	 */
	public static final boolean applySortedEquipItemIds(ArrayList<Integer> equip_ids) {
		boolean applied = true;
		
		if(equip_ids == null) {
			applied = false;
		}
		else {
			if(equip_ids.size() > 1) {
				MasterManager masMan = MasterManager.getInstance();
				
				ArrayList<MasterItem> mi_array = new ArrayList<MasterItem>();
				// The list is rebuilt from master items, so ids with no master entry (for example
				// 0) are dropped from the sorted list.
				for(final Integer id : equip_ids) {
					MasterItem mi = masMan.getItem(id);
					if(mi != null) {
						mi_array.add(mi);
					}
				}
				
				Collections.sort(mi_array, sEquipItemIdsComparator);
				// Clears and refills the same list object so that holders of it see the new order.
				equip_ids.clear();
				for(final MasterItem mi : mi_array) {
					equip_ids.add(mi.getId());
				}
			}
		}
		
		return applied;
	}

	/**
	 * Shared comparator instances; applySortedEquipItemIds uses sEquipItemIdsComparator.
	 */
	public static final EquipItemIdsComparator sEquipItemIdsComparator = new EquipItemIdsComparator();
	public static final EquipItemIdsOrderNumComparator sEquipItemIdsOrderNumComparator = new EquipItemIdsOrderNumComparator();
	/**
	 * Orders items by set and index within the set, then breaks ties by ascending category id.
	 */
	private static class EquipItemIdsComparator implements Comparator<MasterItem> {

		@Override
		public int compare(MasterItem lhs, MasterItem rhs) {
			int ret = getCompEquipItemCompare(lhs, rhs);
			if(ret == 0) {
				int category1 = lhs.getItem_category_id();
				int category2 = rhs.getItem_category_id();
				ret = category1 == category2 ? 0 : category1 < category2 ? -1 : 1;
			}
			
			return ret;
		}
		
	}
	
	/**
	 * Same primary order, with ties broken by ascending order number and then ascending id; equal
	 * ids compare as 0.
	 */
	public static class EquipItemIdsOrderNumComparator implements Comparator<MasterItem> {
		private EquipItemIdsOrderNumComparator() {
		}
		
		@Override
		public int compare(MasterItem lhs, MasterItem rhs) {
			int result = -1;
			int ret = getCompEquipItemCompare(lhs, rhs);
			if(ret == 0) {
				int order_num1 = lhs.getOrder_num();
				int order_num2 = rhs.getOrder_num();
				int id1 = lhs.getId();
				int id2 = rhs.getId();
				// Example: with equal set keys, order_num 4 against 2 gives 1; equal order_num
				// with ids 10 against 12 gives -1.
				result = order_num1 == order_num2 ? (id1 == id2 ? 0 : (id1 >= id2 ? 1 : result)) : (order_num1 >= order_num2 ? 1 : result);
			}
			else {
				result =  ret;
			}
			
			return result;
		}
	}
	
	/**
	 * Items not in a set (id <= 0) map to MAX_VALUE and sort after set members, and sets sort by
	 * ascending id. Within a set, a lower index comes first, and -1 counts as last. Example: set 7
	 * items, then set 12 index 0, then set 12 index 2, then loose items.
	 */
	private static final int getCompEquipItemCompare(MasterItem lhs, MasterItem rhs) {
		int result = -1;
		final int compEquipItemId1 = lhs.getComplete_equip_item_id() > 0 ? lhs.getComplete_equip_item_id() : Integer.MAX_VALUE;
		final int compEquipItemId2 = rhs.getComplete_equip_item_id() > 0 ? rhs.getComplete_equip_item_id() : Integer.MAX_VALUE;
		if(compEquipItemId1 == compEquipItemId2) {
			int index1 = lhs.getCompleteEquipItemIndex();
			int index2 = rhs.getCompleteEquipItemIndex();
			index1 = index1 != -1 ? index1 : Integer.MAX_VALUE;
			index2 = index2 != -1 ? index2 : Integer.MAX_VALUE;
			result = (index1 == index2 ? 0 : (index1 < index2 ? -1 : 1));
		}
		else {
			result = compEquipItemId1 >= compEquipItemId2 ? 1 : -1;
		}
		
		return result;
	}
	
	/**
	 * 装備状態のレベル取得
	 * 
	 * @param equip_item_ids 装備アイテムID
	 * 
	 * @return 装備状態レベル
	 */
	public static final int getEquipState(ArrayList<Integer> equip_item_ids) {
		// Stops at the first item that belongs to a complete set. Otherwise any known item gives
		// NORMAL, and an empty or all-unknown list stays NONE.
		int state = EQUIP_STATE_NONE;
		
		MasterManager masMan = MasterManager.getInstance();
		for(final int item_id : equip_item_ids) {
			MasterItem mi = masMan.getItem(item_id);
			if(mi == null) {
				continue;
			}
			
			if(mi.isCompleteEquipItemId()) {
				state = EQUIP_STATE_COMPLETE;
				break;
			}
			else {
				state = EQUIP_STATE_NORMAL;
			}
		}
		
		return state;
	}
	
	/**
	 * 装備実行可能な装備状態にする
	 * 
	 * @param uc 武将Object
	 * @param item_ids 現在の装備アイテムID
	 * @param item_id 選択アイテムID
	 * 
	 * @return 現在の装備アイテムID + 編集した装備アイテムID
	 */
	public static final ArrayList<Integer> getSelectedEquipItemIds(UserCharacter uc, ArrayList<Integer> item_ids, int item_id) {
		return getSelectedEquipItemIds(uc, item_ids, item_id, null);
	}
	
	/**
	 * 装備実行可能な装備状態にする
	 * 
	 * @param uc 武将Object
	 * @param item_ids 現在の装備アイテムID
	 * @param item_id 選択アイテムID
	 * @param remove_item_ids 選択アイテムIDにより削除すべきアイテムID
	 * 
	 * @return 現在の装備アイテムID + 編集した装備アイテムID
	 */
	public static final ArrayList<Integer> getSelectedEquipItemIds(UserCharacter uc, ArrayList<Integer> item_ids, int item_id, ArrayList<Integer> remove_item_ids) {
		// Starts from a copy of item_ids; when item_id <= 0 or is already in the list, the copy is
		// returned unchanged.
		ArrayList<Integer> selectedEquipItemIds = new ArrayList<Integer>();
		boolean isSameItem = false;
		for(final int id : item_ids) {
			if(id == item_id) {
				isSameItem = true;
			}
			selectedEquipItemIds.add(id);
		}
		
		if(item_id > 0 && !isSameItem) {
			// Codes without a case here (COST_OVER, ERROR) also leave the copy unchanged.
			int check = EquipmentUtility.checkEquipmentBase(uc, item_id);
			switch(check) {
			case EquipmentUtility.EQUIPMENT_NG_OVERWRITE:
				// The whole current equipment is replaced by the selected item.
				selectedEquipItemIds.clear();
				selectedEquipItemIds.add(item_id);
				break;
			case EquipmentUtility.EQUIPMENT_NG_SAME_CATEGORY:
			case EquipmentUtility.EQUIPMENT_NG_OVERWRITE_AND_SAME_CATEGORY:
			case EquipmentUtility.EQUIPMENT_NG_OVERWRITE_EQUALITY_CATEGORY:
				// Rebuilds the list with the selected item in the position of each same-category
				// item, keeping the others in order; ids with no master entry are dropped.
				selectedEquipItemIds.clear();
				MasterManager masMan = MasterManager.getInstance();
				MasterItem selected_mi = masMan.getItem(item_id);
				if(selected_mi != null) {
					for(final int id : item_ids) {
						MasterItem mi = masMan.getItem(id);
						if(mi != null) {
							if(mi.getItem_category_id() == selected_mi.getItem_category_id()) {
								selectedEquipItemIds.add(item_id);
							}
							else {
								selectedEquipItemIds.add(id);
							}
						}
					}
				}
				break;
			// Needs remove_item_ids: every listed id is dropped and the new item is appended at
			// the end. Without that list, the copy is returned unchanged.
			case EquipmentUtility.EQUIPMENT_NG_OVERWRITE_SELECT:
				if(remove_item_ids != null && remove_item_ids.size() > 0) {
					selectedEquipItemIds.clear();
					boolean isFind = false;
					for(final int id : item_ids) {
						isFind = false;
						for(final int remove_item_id : remove_item_ids) {
							if(id == remove_item_id) {
								isFind = true;
								break;
							}
						}
						
						if(!isFind) {
							selectedEquipItemIds.add(id);
						}
					}
					
					selectedEquipItemIds.add(item_id);
				}
				break;
			case EquipmentUtility.EQUIPMENT_OK:
				selectedEquipItemIds.add(item_id);
				break;
			}
		}
		
		return selectedEquipItemIds;
	}
	
	/**
	 * True when the equipment that selecting the argument item would produce completes at least
	 * one full set.
	 */
	public static final boolean isFullCompEquipmentIds(UserCharacter uc) {
		final ArrayList<Integer> full_comp_equip_item_ids = getFullCompEquipmentIds(uc);
		return (full_comp_equip_item_ids != null ? full_comp_equip_item_ids.size() : 0) > 0;
	}
	
	public static final boolean isFullCompEquipmentIds() {
		final ArrayList<Integer> full_comp_equip_item_ids = getFullCompEquipmentIds();
		return (full_comp_equip_item_ids != null ? full_comp_equip_item_ids.size() : 0) > 0;
	}
	
	/**
	 * Returns null when no character matches getArgsUserCharaUid.
	 */
	public static final ArrayList<Integer> getFullCompEquipmentIds() {
		UserManager userMan = UserManager.getInstance();
		long uid = userMan.getArgsUserCharaUid();
		UserCharacter uc = userMan.getUserProperty().getCharacter(uid);
		return  uc == null ? null : getFullCompEquipmentIds(uc);
	}
	
	/**
	 * Builds the equipment as it would be after selecting getArgsItemId, and returns the full sets
	 * that equipment completes.
	 */
	public static final ArrayList<Integer> getFullCompEquipmentIds(UserCharacter uc) {
		ArrayList<Integer> full_comp_equip_item_ids = null;
		
		UserManager userMan = UserManager.getInstance();
		if(uc != null) {
			ArrayList<Integer> item_ids = uc.getEquip_item_ids();
			int selected_item_id = userMan.getArgsItemId();
			ArrayList<Integer> selected_item_ids = EquipmentUtility.getSelectedEquipItemIds(uc, item_ids, selected_item_id);
			full_comp_equip_item_ids = EquipmentUtility.getFullCompEquipItemIdArray(selected_item_ids);
		}
		
		return full_comp_equip_item_ids;
	}
	
	/**
	 * Compares how many full sets exist now and after the selection; only a larger count returns
	 * true. Now {5} and after {5, 9} gives true; swapping one set for another gives false.
	 */
	public static final boolean isIncreaseFullCompEquipmentNum() {
		boolean increased = false;
		
		UserManager userMan = UserManager.getInstance();
		long uid = userMan.getArgsUserCharaUid();
		UserCharacter uc = userMan.getUserProperty().getCharacter(uid);
		
		if(uc != null) {
			ArrayList<Integer> item_ids = uc.getEquip_item_ids();
			int selected_item_id = userMan.getArgsItemId();
			ArrayList<Integer> selected_item_ids = EquipmentUtility.getSelectedEquipItemIds(uc, item_ids, selected_item_id);
			final ArrayList<Integer> now_full_comp_equip_item_ids = EquipmentUtility.getFullCompEquipItemIdArray(item_ids);
			final ArrayList<Integer> future_full_comp_equip_item_ids = EquipmentUtility.getFullCompEquipItemIdArray(selected_item_ids);
			if(now_full_comp_equip_item_ids.size() < future_full_comp_equip_item_ids.size()) {
				increased = true;
			}
		}
		
		return increased;
	}
	
	/**
	 * Collects the ids of sets for which isCompleteEquipItem holds on the whole list.
	 * temp_comp_equip_id suppresses only repeats in consecutive order, so each set appears once
	 * when set members are adjacent, as applySortedEquipItemIds arranges.
	 */
	public static final ArrayList<Integer> getCompEquipItemIdArray(ArrayList<Integer> item_ids) {
		MasterManager masMan = MasterManager.getInstance();
		ArrayList<Integer> compEquipItemIdArray = new ArrayList<Integer>();
		int temp_comp_equip_id = 0;
		for(final int id : item_ids) {
			MasterItem mi = masMan.getItem(id);
			if(mi != null) {
				int comp_equip_id = mi.getComplete_equip_item_id();
				if(comp_equip_id > 0) {
					MasterCompleteEquipItem mce = masMan.getCompleteEquipItem(comp_equip_id);
					if(mce == null) {
						continue;
					}
					if(mce.isCompleteEquipItem(item_ids) && temp_comp_equip_id != comp_equip_id) {
						compEquipItemIdArray.add(comp_equip_id);
						temp_comp_equip_id = comp_equip_id;
					}
				}
			}
		}
		
		return compEquipItemIdArray;
	}

	/**
	 * Same as getCompEquipItemIdArray, but uses the isFullCompleteEquipItem test.
	 */
	public static final ArrayList<Integer> getFullCompEquipItemIdArray(ArrayList<Integer> item_ids) {
		MasterManager masMan = MasterManager.getInstance();
		ArrayList<Integer> compEquipItemIdArray = new ArrayList<Integer>();
		int temp_comp_equip_id = 0;
		for(final int id : item_ids) {
			MasterItem mi = masMan.getItem(id);
			if(mi != null) {
				int comp_equip_id = mi.getComplete_equip_item_id();
				if(comp_equip_id > 0) {
					MasterCompleteEquipItem mce = masMan.getCompleteEquipItem(comp_equip_id);
					if(mce == null) {
						continue;
					}
					if(mce.isFullCompleteEquipItem(item_ids) && temp_comp_equip_id != comp_equip_id) {
						compEquipItemIdArray.add(comp_equip_id);
						temp_comp_equip_id = comp_equip_id;
					}
				}
			}
		}
		
		return compEquipItemIdArray;
	}
	
	/**
	 * Pairs each completed set id with the effect id the set reports for this list. The repeat
	 * check runs first, so an adjacent member of a set already added skips the completeness test.
	 */
	public static final ArrayList<Pair<Integer, Integer>> getCompEquipItemAndEffectIdArray(ArrayList<Integer> item_ids) {
		MasterManager masMan = MasterManager.getInstance();
		ArrayList<Pair<Integer, Integer>> compEquipItemAndEffectIdArray = new ArrayList<Pair<Integer, Integer>>();
		int temp_comp_equip_id = 0;
		for(final int id : item_ids) {
			MasterItem mi = masMan.getItem(id);
			if(mi != null) {
				int comp_equip_id = mi.getComplete_equip_item_id();
				if(comp_equip_id > 0) {
					MasterCompleteEquipItem mce = masMan.getCompleteEquipItem(comp_equip_id);
					if(mce == null) {
						continue;
					}
					if(temp_comp_equip_id != comp_equip_id) {
						if(mce.isCompleteEquipItem(item_ids)) {
							int effect_id = mce.getCompEquipEffectIdInEqupiIds(item_ids);
							compEquipItemAndEffectIdArray.add(new Pair<Integer, Integer>(Integer.valueOf(comp_equip_id), Integer.valueOf(effect_id)));
							temp_comp_equip_id = comp_equip_id;
						}
					}
				}
			}
		}
		
		return compEquipItemAndEffectIdArray;
	}
	
	/**
	 * Returns the old ids missing from the new list, ignoring ids <= 0. Old {3, 5} and new {5, 8}
	 * give {3}.
	 */
	public static final ArrayList<Integer> getLostFullCompEquipItemIdArray(final ArrayList<Integer> old_comp_equip_item_ids, final ArrayList<Integer> new_comp_equip_item_ids) {
		boolean isFind = false;
		ArrayList<Integer> lostCompEquipItemIds = new ArrayList<Integer>();
		for(final int comp_equip_id : old_comp_equip_item_ids) {
			if(comp_equip_id > 0) {
				isFind = false;
				for(final int neW_comp_equip_id : new_comp_equip_item_ids) {
					if(comp_equip_id == neW_comp_equip_id) {
						isFind = true;
						break;
					}
				}
				
				if(!isFind) {
					lostCompEquipItemIds.add(comp_equip_id);
				}
			}
		}
		
		return lostCompEquipItemIds;
	}
	
	/**
	 * The reverse of getLostFullCompEquipItemIdArray: the new ids not in the old list. The same
	 * example gives {8}.
	 */
	public static final ArrayList<Integer> getDiffFullCompEquipItemIdArray(final ArrayList<Integer> old_comp_equip_item_ids, final ArrayList<Integer> new_comp_equip_item_ids) {
		boolean isFind = false;
		ArrayList<Integer> diffCompEquipItemIds = new ArrayList<Integer>();
		for(final int new_comp_equip_id : new_comp_equip_item_ids) {
			if(new_comp_equip_id > 0) {
				isFind = false;
				for(final int old_comp_equip_id : old_comp_equip_item_ids) {
					if(new_comp_equip_id == old_comp_equip_id) {
						isFind = true;
						break;
					}
				}
				
				if(!isFind) {
					diffCompEquipItemIds.add(new_comp_equip_id);
				}
			}
		}
		
		return diffCompEquipItemIds;
	}
}
