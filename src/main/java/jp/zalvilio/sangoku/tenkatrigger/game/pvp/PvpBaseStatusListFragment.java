/*
 * Builds the rows of an opponent status list for a PvP screen. Parallel arrays of skill ids,
 * levels, spy results and character ids, plus equipment ids read from the matching named in the
 * fragment's arguments, are sorted into crimp, skill and equipment entries. These entries are then
 * laid out in four sections, each headed by a title row: crimp, skill, strategy and equipment.
 * While it builds, it counts title rows, normal rows and tall rows in instance fields, so the
 * count getters only describe the most recent getItemList call. Whether a section shows "unknown"
 * placeholder rows or "none" rows depends on isSearchOver.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.EquipmentUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpMatching;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpPlayerSkill;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpCmnStatusListColumn;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCompleteEquipEffect;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCompleteEquipItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSkill;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterStrategy;

/**
 * リスト基本クラス
 */
public class PvpBaseStatusListFragment extends MyListFragment {

	private static final boolean IS_LOG = false;
	public static final String TAG = PvpBaseStatusListFragment.class.getSimpleName();
	/**
	 * Labels for the rows shown when scouting is complete and a section has nothing in it;
	 * MES_NONE is the message paired with each of them.
	 */
	public static final String CRIMP_STR = "妨害なし";
	public static final String SKILL_STR = "特技なし";
	public static final String EQUIP_STR = "特殊装備なし";
	public static final String STRATEGY_STR = "戦術なし";
	public static final String STRATEGY_UNABLE_STR = "無効な戦術";
	public static final String STRATEGY_UNABLE_MES_STR = "対戦で発動する戦術ではありません";
	public static final String MES_NONE = "-";
	/**
	 * Used as the two text arguments of the placeholder rows added while scouting is incomplete,
	 * with the short one first.
	 */
	public static final String UNKNOWN_STR_40 = "？？？";
	public static final String UNKNOWN_STR_8 = "？";

	// リストのタイトルアイテムの高さ
	protected static final int TITLE_HEIGHT = 30;
	// リストのアイテムの高さ
	protected static final int COLUMN_HEIGHT = 120;
	// リストのアイテムの3行目の高さ
	protected static final int COLUMN3_HEIGHT = 150;
	// 偵察成功
	protected static final int SPY_SUCCESS = 1;
	// 偵察大成功
	protected static final int SPY_BIG_SUCCESS = 2;
	// 偵察クリティカル
	protected static final int SPY_SUPER_SUCCESS = 3;

    /**
     * Reset at the start of each full getItemList call: title_cnt counts TITLE rows, column3_cnt
     * counts crimp rows whose checkColumn3() is true, and column_cnt counts every other non-title
     * row.
     */
    private int title_cnt;
	private int column_cnt;
	private int column3_cnt;

	/**
	 * Passes null effect and character arrays, so the gathering block is skipped. Passing 0 for
	 * both numbers makes isSearchOver(0, 0) true (0 <= 1). The result is therefore the four
	 * titles, the "no crimp", "no skill" and "no equipment" rows, and the one strategy row.
	 */
	protected ArrayList<PvpCmnStatusListItem> getItemList(int[] skill_id_arr,
                                                          int[] skill_lv_arr, int strategy_id) {
		return getItemList(skill_id_arr, skill_lv_arr, strategy_id, null,
				null, 0, 0);
	}

	/**
	 * All arrays are indexed by the same i, so skill_lv_arr, chara_id_arr and effect_id_arr (when
	 * non-null) must be at least as long as skill_id_arr. Effect ids are spy results: 1 to 3 set a
	 * seal state, and 0 drops the index.
	 */
	protected ArrayList<PvpCmnStatusListItem> getItemList(int[] skill_id_arr,
                                                          int[] skill_lv_arr, int strategy_id,
                                                          int[] effect_id_arr, int[] chara_id_arr, int maxEnemyNum,
                                                          int searchNum) {
		title_cnt = 0;
		column_cnt = 0;
		column3_cnt = 0;

		List<PvpCmnStatusListItem> skill_list = new ArrayList<PvpCmnStatusListItem>();
		ArrayList<Integer> equip_id_list = new ArrayList<Integer>();
		List<PvpCmnStatusListItem> equip_list = new ArrayList<PvpCmnStatusListItem>();
		// Insertion order is kept, so crimp rows appear in collection order. Keys are a running
		// counter, so duplicate crimps are all kept.
		Map<String, PvpPlayerSkill.Crimp> crimp_map = new LinkedHashMap<String, PvpPlayerSkill.Crimp>();

		ArrayList<Integer> comp_equip_item_no_list = null;
		MasterManager masMan = MasterManager.getInstance();
		ArrayList<PvpPlayerSkill> equip_pps_list = new ArrayList<PvpPlayerSkill>();
		List<PvpPlayerSkill> crimp_pps_list = new ArrayList<PvpPlayerSkill>();

		// Nothing is gathered unless all three of these arrays are present. In that case the
		// sections hold only titles, placeholders or "none" rows.
		if ((skill_id_arr != null) && (skill_lv_arr != null)
				&& chara_id_arr != null) {
			int skill_id;
			int skill_lv;
			int len = skill_id_arr.length;
			PvpPlayerSkill ppchr;
			MasterSkill mskill;
			int effect_id;
			for (int i = 0; i < len; i++) {
				skill_id = skill_id_arr[i];
				mskill = masMan.getSkill(skill_id);
				if (mskill.checkPvpValidSkill()) {
					skill_lv = skill_lv_arr[i];
					if (skill_lv > 0) {
						ppchr = new PvpPlayerSkill();
						if (effect_id_arr != null) {
							effect_id = effect_id_arr[i];
							// With a spy result of 0 the continue skips the rest of this index,
							// including its equipment.
							if (effect_id == 0) {
								continue;
							}
							ppchr.setSealState(getSeal(effect_id));
						}
						ppchr.setSkill_id(skill_id);
						ppchr.setSkill_level(skill_lv);
						ppchr.setCharaId(chara_id_arr[i]);

						// A skill that carries crimp goes only to the crimp list; it does not also
						// become a SKILL row.
						if (ppchr.isExistCrimp()) {
							crimp_pps_list.add(ppchr);
						} else {
							PvpCmnStatusListItem item;
							item = new PvpCmnStatusListItem(
									PvpCmnStatusListItem.Type.SKILL,
									ppchr.getSkill_id(), ppchr.getSkill_level());
							item.setSealState(ppchr.getSealState());
							skill_list.add(item);
						}
					}
				}

				// The arguments must hold the matching id key. The matching is looked up again for
				// each index to read that character's equipment ids.
				Bundle args = getArguments();

				long matching_id = args.getLong("bundle_key_pvp_matching_id");

				PvpMatching info = PvpUserManager.getInstance()
						.getPvpMatching(matching_id);
				ArrayList<Integer> temp_ids = info.getEquip_item_ids(i);
				PvpCmnStatusListItem e_item;
				if (effect_id_arr != null) {
					effect_id = effect_id_arr[i];
					if (effect_id > 0) {
						// Complete-equipment sets found in this character's equipment only yield a
						// row when there is a master item, an effect id above 0 and a PvP-valid
						// skill behind that effect.
						comp_equip_item_no_list = EquipmentUtility
								.getCompEquipItemIdArray(
										temp_ids);
						for (int comp_equip_item_id : comp_equip_item_no_list) {
							if (comp_equip_item_id > 0) {
								MasterCompleteEquipItem mce = masMan
										.getCompleteEquipItem(comp_equip_item_id);
								if (null != mce) {
									int comp_equip_effect_id = mce
											.getCompEquipEffectIdInEqupiIds(temp_ids);
									if (comp_equip_effect_id > 0) {
										MasterCompleteEquipEffect mcee = masMan
												.getCompleteEquipEffect(comp_equip_effect_id);
										int skill_id1 = 0;
										if (null != mcee) {
											skill_id1 = mcee.getSkill_id();
										}
										if (skill_id1 != 0
												&& masMan
														.getSkill(skill_id1)
														.checkPvpValidSkill()) {
											PvpPlayerSkill ppchr1 = new PvpPlayerSkill();
											ppchr1.setSealState(getSeal(effect_id));
											ppchr1.setSkill_id(skill_id1);
											// Skills that come from equipment always use level 1.
											ppchr1.setSkill_level(1);
											ppchr1.setCharaId(chara_id_arr[i]);
											ppchr1.setIsCrimpTypeEquipment(true);
											ppchr1.setIsCompEffectEquipment(true);
											if (ppchr1.isExistCrimp()) {
												crimp_pps_list.add(ppchr1);
											}

											// The EQUIP row is added whether or not crimp was
											// found, so crimping equipment shows up both as a
											// crimp row and as an equipment row.
											e_item = new PvpCmnStatusListItem(
													PvpCmnStatusListItem.Type.EQUIP,
													skill_id1, 0);
											e_item.setSealState(ppchr1
													.getSealState());
											e_item.setItemId(comp_equip_effect_id);
											e_item.setCharaId(chara_id_arr[i]);
											e_item.setIsCompEffectEquipment(true);
											e_item.setEvokeRatio(
													PvpUtility.getCompEquipEffectIdToEquipmentRate(
															comp_equip_effect_id));
											equip_list.add(e_item);
										}
									}
								}
							}
						}
					}
					// Each single equipment item is mapped to a skill id, and 0 means the item has
					// no skill. A spy result of 0 skips the current item.
					for (int item_id : temp_ids) {
						int item_skill_id = PvpUtility.getItemIdToSkillId(item_id);
						if (item_skill_id != 0) {
							ppchr = new PvpPlayerSkill();
							if (i < effect_id_arr.length) {
								effect_id = effect_id_arr[i];
								if (effect_id == 0) {
									continue;
								}
								ppchr.setSealState(getSeal(effect_id));
							}
							ppchr.setSkill_id(item_skill_id);
							ppchr.setSkill_level(1);
							ppchr.setCharaId(chara_id_arr[i]);
							ppchr.setIsCrimpTypeEquipment(true);

							if (ppchr.isExistCrimp()) {
								crimp_pps_list.add(ppchr);
							}

							e_item = new PvpCmnStatusListItem(
									PvpCmnStatusListItem.Type.EQUIP,
									item_skill_id, 0);
							e_item.setSealState(ppchr.getSealState());
							e_item.setItemId(item_id);
							e_item.setCharaId(chara_id_arr[i]);
							// Here the evoke ratio comes from the item id, whereas complete-set
							// rows take it from the effect id.
							e_item.setEvokeRatio(
									PvpUtility.getItemIdToEquipmentRate(item_id));
							equip_list.add(e_item);
						}
					}
				}

			}
		}

		// Flattens every crimp from the collected skills and stamps each one with its source
		// flags. For example, two skills holding 2 and 1 crimps give the keys "0", "1" and "2".
		int key_val = 0;
		for (PvpPlayerSkill pps : crimp_pps_list) {
			List<PvpPlayerSkill.Crimp> crimp_list = pps.getCrimp();
			if (crimp_list == null) {
				continue;
			}

			for (PvpPlayerSkill.Crimp crimp : crimp_list) {

				boolean is_crimp_type_equipment;
				is_crimp_type_equipment = pps
						.isCrimpTypeEquipment();
				crimp.setIsCrimpTypeEquip(is_crimp_type_equipment);
				boolean is_comp_effect_equipment = pps
						.isCompEffectEquipment();
				crimp.setIsCompEffectEquip(is_comp_effect_equipment);

				String key = String.valueOf(key_val);
				crimp_map.put(key, crimp);
				key_val++;

			}
		}

		ArrayList<PvpCmnStatusListItem> list = new ArrayList<PvpCmnStatusListItem>();

		// 妨害
		{
			// タイトル
			list.add(new PvpCmnStatusListItem(
					PvpCmnStatusListItem.Type.TITLE, 3));
			title_cnt++;

			// 偵察できる状況のみ
			if (!isSearchOver(maxEnemyNum, searchNum)) {
				list.add(new PvpCmnStatusListItem(
						PvpCmnStatusListItem.Type.COMMENT,
						PvpCmnStatusListItem.Type.CRIMP, UNKNOWN_STR_8,
						UNKNOWN_STR_40));
				column_cnt++;
			}
			for (PvpPlayerSkill.Crimp crimp : crimp_map.values()) {
				list.add(new PvpCmnStatusListItem(crimp));
				if (crimp.checkColumn3()) {
					column3_cnt++;
				} else {
					column_cnt++;
				}
			}
			// A "none" row is added only when no crimp was found and scouting is complete;
			// otherwise the placeholder stands alone.
			if (crimp_map.size() <= 0) {
				if (isSearchOver(maxEnemyNum, searchNum)) {
					list.add(new PvpCmnStatusListItem(
							PvpCmnStatusListItem.Type.COMMENT,
							PvpCmnStatusListItem.Type.CRIMP, CRIMP_STR,
							MES_NONE));
					column_cnt++;
				}
			}
		}
		// 特技
		{
			// タイトル
			list.add(new PvpCmnStatusListItem(
					PvpCmnStatusListItem.Type.TITLE, 1));
			title_cnt++;

			if (!isSearchOver(maxEnemyNum, searchNum)) {
				list.add(new PvpCmnStatusListItem(
						PvpCmnStatusListItem.Type.COMMENT,
						PvpCmnStatusListItem.Type.SKILL, UNKNOWN_STR_8,
						UNKNOWN_STR_40));
				column_cnt++;
			}
			if (skill_list.size() > 0) {
				list.addAll(skill_list);
				column_cnt += skill_list.size();
			} else {
				if (isSearchOver(maxEnemyNum, searchNum)) {
					list.add(new PvpCmnStatusListItem(
							PvpCmnStatusListItem.Type.COMMENT,
							PvpCmnStatusListItem.Type.SKILL, SKILL_STR,
							MES_NONE));
					column_cnt++;
				}
			}
		}
		// 戦術
		{
			// タイトル
			list.add(new PvpCmnStatusListItem(
					PvpCmnStatusListItem.Type.TITLE, 2));
			title_cnt++;

			// This section always gets exactly one row, counted once below, and it never gets a
			// placeholder. A missing strategy shows the "no strategy" row, one that fails the PvP
			// check shows the invalid-strategy row, and any other strategy shows a STRATEGY row.
			// masterStrategy is checked before bExistStrategy, so getStrategy has to return an
			// object for every id passed in.
			boolean bExistStrategy = masMan.isValidStrategy(strategy_id);
			MasterStrategy masterStrategy = masMan.getStrategy(
					strategy_id);
			boolean bValidStrategy = masterStrategy.checkPvpValidStrategy();
			if (bExistStrategy) {
				if (bValidStrategy) {
					list.add(new PvpCmnStatusListItem(
							PvpCmnStatusListItem.Type.STRATEGY,
							strategy_id, 0));
				} else {
					list.add(new PvpCmnStatusListItem(
							PvpCmnStatusListItem.Type.COMMENT,
							PvpCmnStatusListItem.Type.STRATEGY,
							STRATEGY_UNABLE_STR,
							STRATEGY_UNABLE_MES_STR));
				}
			} else {
				list.add(new PvpCmnStatusListItem(
						PvpCmnStatusListItem.Type.COMMENT,
						PvpCmnStatusListItem.Type.STRATEGY,
						STRATEGY_STR, MES_NONE));
			}
			column_cnt++;
		}
		// 装備
		{
			// タイトル
			list.add(new PvpCmnStatusListItem(
					PvpCmnStatusListItem.Type.TITLE, 4));
			title_cnt++;

			if (!isSearchOver(maxEnemyNum, searchNum)) {
				list.add(new PvpCmnStatusListItem(
						PvpCmnStatusListItem.Type.COMMENT,
						PvpCmnStatusListItem.Type.EQUIP, UNKNOWN_STR_8,
						UNKNOWN_STR_40));
				column_cnt++;
			}
			if (equip_list.size() > 0) {
				list.addAll(equip_list);
				column_cnt += equip_list.size();
			} else {
				if (isSearchOver(maxEnemyNum, searchNum)) {
					list.add(new PvpCmnStatusListItem(
							PvpCmnStatusListItem.Type.COMMENT,
							PvpCmnStatusListItem.Type.EQUIP, EQUIP_STR,
							MES_NONE));
					column_cnt++;
				}
			}
		}
		return list;
	}

	/**
	 * Maps a spy result to a seal: 3 gives SEAL, 2 gives HALF_SEAL, and 1 or any other value (for
	 * example 5) gives NONE.
	 */
	private static PvpCmnStatusListColumn.Seal getSeal(int success_id) {
		PvpCmnStatusListColumn.Seal seal = PvpCmnStatusListColumn.Seal.NONE;
		switch (success_id) {
		case SPY_SUPER_SUCCESS:
			seal = PvpCmnStatusListColumn.Seal.SEAL;
			break;
		case SPY_BIG_SUCCESS:
			seal = PvpCmnStatusListColumn.Seal.HALF_SEAL;
			break;
		case SPY_SUCCESS:
			seal = PvpCmnStatusListColumn.Seal.NONE;
			break;
		default:
			break;
		}
		return seal;
	}

	/**
	 * These return counts from the last full getItemList call and are 0 before any call.
	 */
	protected int getColumnCount() {
		return column_cnt;
	}

	protected int getTitleCount() {
		return title_cnt;
	}

	protected int getColumn3Count() {
		return column3_cnt;
	}

	/**
	 * 偵察時に入力した値と敵数を比較し、
	 * 偵察終了しているかをチェック
	 *
	 * @param maxNum 敵数
	 * @param searchNum 入力値
	 * @return　true:偵察完了している
	 */
	private boolean isSearchOver(int maxNum, int searchNum) {
		// With 3 enemies and searchNum 2, 3 <= 3 gives true; with searchNum 1, 3 <= 2 gives false,
		// so placeholder rows are shown.
		return (maxNum <= (searchNum + 1));
	}
}
