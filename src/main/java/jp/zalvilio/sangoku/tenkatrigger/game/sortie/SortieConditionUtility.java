/*
 * Decides whether a sortie team meets a master-data bind condition, and builds that condition's
 * display text. A condition is looked up by id through MasterManager, and its type selects a
 * BindConditions constant. That constant counts or sums over the team's UserCharacter slots, or
 * reads item and clear counts from UserManager. Before that check runs, members with a matching
 * passive can pass the whole condition at once, or can be taken out of the team and counted back
 * in through compareConditionIgnoredNum. Other helpers read payment-item data, check food against
 * the user's maximum and decide which march speeds can be chosen.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ConditionUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.EquipmentUtility;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterBindConditions;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPassive;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterUser;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

/**
 * 出陣条件取扱いクラス
 */
public class SortieConditionUtility extends ConditionUtility {
	private static final boolean IS_LOG = false;
	@SuppressWarnings("unused")
	private static final String TAG = "SortieConditionUtility"; 

	/**
	 * Text shown instead of a count when isNotPossible holds; RARITY_COUNT, GENDER_COUNT and
	 * CHARACTER_COUNT use it.
	 */
	protected static final String STR_CANT_SORTIE = "出陣不可";
	/**
	 * Used in place of STR_CANT_SORTIE by ARMYTYPE_COUNT and INFLUENCE_COUNT.
	 */
	protected static final String STR_CANT_USE = "使用不可";

	/**
	 * One constant per condition type; getBindCondition maps the type number to a constant, and
	 * each constant both writes text into a shared StringBuilder and tests the team.
	 */
	public enum BindConditions {
		NONE {
			// Appends nothing, so an unknown type's text is the empty string.
			void setConditionText(StringBuilder sb, MasterBindConditions mc) {
			}
			boolean isAchievedCondition(MasterBindConditions mc, ArrayList<UserCharacter> uc_array, ArrayList<UserCharacter> cia_parsonal_uc_array) {
				// Unmapped types never pass.
				return false;
			}
		},
		// ###{{{ レアリティ数[type:1] ###
		RARITY_COUNT {
			void setConditionText(StringBuilder sb, MasterBindConditions mc) {
				String strRarity = Tables.getCharacterRarityName(mc.getArg1());
				sb.append("【");
				sb.append(strRarity);
				sb.append("】武将");
				int chara_num = mc.getArg2();
				int comp = mc.getEquality();
				// A required count of zero with equality code -2, -1 or 0 is shown as 出陣不可 instead
				// of a number.
				if (isNotPossible(chara_num, comp)) {
					sb.append(STR_CANT_SORTIE);
				}
				else {
					sb.append(chara_num);
					sb.append("名");
					sb.append(mc.getComparisonText());
				}
			}
			boolean isAchievedCondition(MasterBindConditions mc, ArrayList<UserCharacter> uc_array, ArrayList<UserCharacter> cia_parsonal_uc_array) {
				int rarity = mc.getArg1();
				int target_num = mc.getArg2();
				int num = 0;
				// Slots may be null; only filled slots with a matching rarity are counted.
				for(UserCharacter uc : uc_array) {
					if (uc != null && uc.getRarity() == rarity) {
						num++;
					}
				}
				// Members with a personal condition-ignore passive were removed from uc_array by
				// the caller and are added back here as a count that depends on the equality code.
				if (!cia_parsonal_uc_array.isEmpty()) {
					int adjust_num = cia_parsonal_uc_array.size();
					num = compareConditionIgnoredNum(adjust_num, mc, num);
				}
				// Passes the target first and the counted value second to the comparison the
				// master row defines.
				return mc.compare(target_num, num);
			}
		},
		// ###}}} ###
		// ###{{{ ステータス優位[type:2] ###
		STATUS {
			void setConditionText(StringBuilder sb, MasterBindConditions mc) {
				String strStatus = MasterBindConditions.getStatusText(mc.getArg1());
				int count = mc.getArg2();
				// The result of this call is discarded.
				mc.getArg1();
				String strTotal = "合計";
				sb.append("【");
				sb.append(strStatus);
				sb.append("】");
				sb.append(strTotal);
				sb.append(count);
				sb.append(mc.getComparisonText());
			}
			boolean isAchievedCondition(MasterBindConditions mc, ArrayList<UserCharacter> uc_array, ArrayList<UserCharacter> cia_parsonal_uc_array) {
				int status = mc.getArg1();
				int target_cnt = mc.getArg2();
				int cnt = 0;
				for(UserCharacter uc : uc_array) {
					if (uc != null) {
						// Status codes 0 to 7 pick HP, attack, food cost, attack of army types 1,
						// 2 or 3 only, defence or luck; any other code leaves the sum at 0.
						switch(status) {
						case 0:
							cnt += uc.getHp();
							break;
						case 1:
							cnt += uc.getAtk();
							break;
						case 2:
							cnt += uc.getCostFood();
							break;
						case 3:
							if (uc.getArmyType() == 1) {
								cnt += uc.getAtk();
							}
							break;
						case 4:
							if (uc.getArmyType() == 2) {
								cnt += uc.getAtk();
							}
							break;
						case 5:
							if (uc.getArmyType() == 3) {
								cnt += uc.getAtk();
							}
							break;
						case 6:
							cnt += uc.getDef();
							break;
						case 7:
							cnt += uc.getLuck();
							break;
						}
					}
				}
				// No adjustment for removed members here, so a personal-ignore member's stats are
				// left out of the sum.
				return mc.compare(target_cnt, cnt);
			}
		},
		// ###}}} ###
		// ###{{{ 性別数[type:3] ###
		GENDER_COUNT {
			void setConditionText(StringBuilder sb, MasterBindConditions mc) {
				int count = mc.getArg2();
				int comp = mc.getEquality();
				String strCount;
				if (isNotPossible(count, comp)) {
					strCount = STR_CANT_SORTIE;
				}
				else {
					strCount = count + "名" + mc.getComparisonText();
				}
				String strGender;
				// Gender code 0 and 1 give the male and female labels; other codes give an empty
				// prefix.
				switch(mc.getArg1()) {
				case 0:
					strGender = "男性武将";
					break;
				case 1:
					strGender = "女性武将";
					break;
				default:
					strGender = "";
					break;
				}
				sb.append(strGender);
				sb.append(strCount);
			}
			boolean isAchievedCondition(MasterBindConditions mc, ArrayList<UserCharacter> uc_array, ArrayList<UserCharacter> cia_parsonal_uc_array) {
				int gender = mc.getArg1();
				int target_cnt = mc.getArg2();
				int num = 0;
				for(UserCharacter uc : uc_array) {
					if (uc != null) {
						// Compared against getSex() with the same codes as the label switch above.
						if (uc.getSex() == gender) {
							num++;
						}
					}
				}
				if (!cia_parsonal_uc_array.isEmpty()) {
					int adjust_num = cia_parsonal_uc_array.size();
					num = compareConditionIgnoredNum(adjust_num, mc, num);
				}
				return mc.compare(target_cnt, num);
			}
		},
		// ###}}} ###
		// ###{{{ 兵種数[type:4] ###
		ARMYTYPE_COUNT {
			void setConditionText(StringBuilder sb, MasterBindConditions mc) {
				int count = mc.getArg2();
				int comp = mc.getEquality();
				String strCount;
				if (isNotPossible(count, comp)) {
					strCount = STR_CANT_USE;
				}
				else {
					strCount = count + "名" + mc.getComparisonText();
				}
				String strArmyType;
				// Army types 1 to 3 have labels; other codes leave the brackets empty.
				switch(mc.getArg1()) {
				case 1:
					strArmyType = "歩兵";
					break;
				case 2:
					strArmyType = "騎兵";
					break;
				case 3:
					strArmyType = "弓兵";
					break;
				default:
					strArmyType = "";
					break;
				}
				
				sb.append("【");
				sb.append(strArmyType);
				sb.append("】武将");
				sb.append(strCount);
			}
			boolean isAchievedCondition(MasterBindConditions mc, ArrayList<UserCharacter> uc_array, ArrayList<UserCharacter> cia_parsonal_uc_array) {
				int army_type = mc.getArg1();
				int target_cnt = mc.getArg2();
				int num = 0;
				for(UserCharacter uc : uc_array) {
					if (uc != null) {
						if (uc.getArmyType() == army_type) {
							num++;
						}
					}
				}
				if (!cia_parsonal_uc_array.isEmpty()) {
					int adjust_num = cia_parsonal_uc_array.size();
					num = compareConditionIgnoredNum(adjust_num, mc, num);
				}
				return mc.compare(target_cnt, num);
			}
		},
		// ###}}} ###
		// ###{{{ 勢力数[type:5] ###
		INFLUENCE_COUNT {
			void setConditionText(StringBuilder sb, MasterBindConditions mc) {
				int count = mc.getArg2();
				int comp = mc.getEquality();
				// Label comes from MasterBindConditions.getInfluenceText with arg1.
				String strInfluType = MasterBindConditions.getInfluenceText(mc.getArg1());
				String strCount;
				if (isNotPossible(count, comp)) {
					strCount = STR_CANT_USE;
				}
				else {
					strCount = count + "名" + mc.getComparisonText();
				}
				sb.append("勢力【");
				sb.append(strInfluType);
				sb.append("】武将");
				sb.append(strCount);
			}
			boolean isAchievedCondition(MasterBindConditions mc, ArrayList<UserCharacter> uc_array, ArrayList<UserCharacter> cia_parsonal_uc_array) {
				int influence = mc.getArg1();
				int target_cnt = mc.getArg2();
				int num = 0;
				for(UserCharacter uc : uc_array) {
					if (uc != null) {
						if (uc.getInfluence() == influence) {
							num++;
						}
					}
				}
				if (!cia_parsonal_uc_array.isEmpty()) {
					int adjust_num = cia_parsonal_uc_array.size();
					num = compareConditionIgnoredNum(adjust_num, mc, num);
				}
				return mc.compare(target_cnt, num);
			}
		},
		// ###}}} ###
		// ###{{{ 武将数[type:6] ###
		CHARACTER_COUNT {
			void setConditionText(StringBuilder sb, MasterBindConditions mc) {
				MasterManager mma = MasterManager.getInstance();
				MasterCharacter mchr = mma.getCharacter(mc.getArg1());
				int count = mc.getArg2();
				int comp = mc.getEquality();
				// A missing master character falls back to rarity 0 for the name lookup and to 不明
				// for the label.
				String strRarity = Tables.getCharacterRarityName((mchr == null ? 0 : mchr.getRarity()));
				String strChara = (mchr == null ? "不明" : strRarity + mchr.getName());
				String strCount;
				if (isNotPossible(count, comp)) {
					strCount = STR_CANT_SORTIE;
				}
				else {
					strCount = count + "名" + mc.getComparisonText();
				}
				sb.append("武将【");
				sb.append(strChara);
				sb.append("】");
				sb.append(strCount);
			}
			boolean isAchievedCondition(MasterBindConditions mc, ArrayList<UserCharacter> uc_array, ArrayList<UserCharacter> cia_parsonal_uc_array) {
				int chara_id = mc.getArg1();
				int target_cnt = mc.getArg2();
				int num = 0;
				for(UserCharacter uc : uc_array) {
					if (uc != null) {
						// Counts copies of one character id (arg1); arg2 is the required count.
						if (uc.getChara_id() == chara_id) {
							num++;
						}
					}
				}
				if (!cia_parsonal_uc_array.isEmpty()) {
					int adjust_num = cia_parsonal_uc_array.size();
					num = compareConditionIgnoredNum(adjust_num, mc, num);
				}
				return mc.compare(target_cnt, num);
			}
		},
		// ###}}} ###
		// ###{{{ 軍団武将レアリティの最小最大[type:7] ###
		TEAM_RARITY_MINMAX {
			void setConditionText(StringBuilder sb, MasterBindConditions mc) {
				int rarity_min = mc.getArg1();
				int rarity_max = mc.getArg2();
				// A bound of 0 means no bound on that side, and its phrase is left out of the
				// text.
				String strRarityMin = (rarity_min == 0 ? "" : "【" + MasterBindConditions.getRarityText(rarity_min) + "】以上");
				String strRarityMax = (rarity_max == 0 ? "" : "【" + MasterBindConditions.getRarityText(rarity_max) + "】以下");
				sb.append("軍団武将");
				sb.append(strRarityMin);
				sb.append(strRarityMax);
			}
			boolean isAchievedCondition(MasterBindConditions mc, ArrayList<UserCharacter> uc_array, ArrayList<UserCharacter> cia_parsonal_uc_array) {
				int rarity_min = mc.getArg1();
				int rarity_max = mc.getArg2();
				int num = 0;
				int ok_num = 0;
				// Every filled slot must lie within [min, max]; the first out-of-range member ends
				// the loop after num is counted but before ok_num is, so num != ok_num and the
				// check fails. Example: min 3, max 5, rarities 3 and 4 give num 2, ok_num 2, true;
				// rarities 3 and 6 give num 2, ok_num 1, false.
				for(UserCharacter uc : uc_array) {
					if (uc == null) continue;
					num++;
					int rarity = uc.getRarity();
					if (rarity_min != 0 && rarity_min > rarity) break;
					if (rarity_max != 0 && rarity_max < rarity) break;
					ok_num++;
				}
				// However many personal-ignore members were removed, together they add one passing
				// member.
				if (!cia_parsonal_uc_array.isEmpty()) {
					num++;
					ok_num++;
				}
				// A team with no counted member fails.
				return num > 0 && num == ok_num;
			}
		},
		// ###}}} ###
		// ###{{{ 男性・女性の人数（軍団）[type:8] ###
		MAN_AND_WOMAN {
			void setConditionText(StringBuilder sb, MasterBindConditions mc) {
				int man_count = mc.getArg1();
				int woman_count = mc.getArg2();
				String strComp = mc.getComparisonText();
				// The same comparison text is applied to both the male and the female count.
				String str = "男性武将" + man_count + "名" + strComp +
							"、女性武将" + woman_count + "名" + strComp;
				sb.append(str);
			}
			boolean isAchievedCondition(MasterBindConditions mc, ArrayList<UserCharacter> uc_array, ArrayList<UserCharacter> cia_parsonal_uc_array) {
				int target_man_cnt = mc.getArg1();
				int target_woman_cnt = mc.getArg2();
				int man_cnt = 0;
				int woman_cnt = 0;
				for(UserCharacter uc : uc_array) {
					if (uc != null) {
						// Sex codes other than 0 and 1 are counted in neither total.
						switch(uc.getSex()) {
						case 0:
							man_cnt++;
							break;
						case 1:
							woman_cnt++;
							break;
						}
					}
				}
				// Removed personal-ignore members form a pool; only those with sex 0 or 1 join it.
				if (!cia_parsonal_uc_array.isEmpty()) {
					int adjust_man_cnt = 0;
					int adjust_woman_cnt = 0;
					for(UserCharacter uc : cia_parsonal_uc_array) {
						switch(uc.getSex()) {
						case 0:
							adjust_man_cnt++;
							break;
						case 1:
							adjust_woman_cnt++;
							break;
						}
					}
					// A shortfall is filled only when the pool covers it completely, men first and
					// then women from what is left. Example: targets 2 men, 1 woman, counts 1 and
					// 0, pool 2: the male gap of 1 is filled (pool 1), then the female gap of 1
					// (pool 0).
					int diff_man_cnt = target_man_cnt - man_cnt;
					int adjust_cnt = adjust_man_cnt + adjust_woman_cnt;
					if (diff_man_cnt > 0 && adjust_cnt >= diff_man_cnt) {
						man_cnt += diff_man_cnt;
						adjust_cnt -= diff_man_cnt;
					}
					int diff_woman_cnt = target_woman_cnt - woman_cnt;
					if (diff_woman_cnt > 0 && adjust_cnt >= diff_woman_cnt) {
						woman_cnt += diff_woman_cnt;
						adjust_cnt -= diff_woman_cnt;
					}
					// Runs only when both gaps were exactly zero, that is, both targets were
					// already met; with pool left and equality code 1, each sex's removed members
					// are added to that sex's count.
					if (diff_man_cnt == 0 && diff_woman_cnt == 0) {
						if (adjust_cnt > 0) {
							int comparison = mc.getEquality();
							switch(comparison) {
							case 1:
								if (adjust_man_cnt > 0) {
									man_cnt += adjust_man_cnt - diff_man_cnt;
								}
								if (adjust_woman_cnt > 0) {
									woman_cnt += adjust_woman_cnt - diff_woman_cnt;
								}
								break;
							}
						}
					}
				}
				// Both counts must pass the same comparison.
				return mc.compare(target_man_cnt, man_cnt) && mc.compare(target_woman_cnt, woman_cnt);
			}
		},
		// ###}}} ###
		// ###{{{ 武将名[type:9] ###
		CHARACTER_NAME {
			void setConditionText(StringBuilder sb, MasterBindConditions mc) {
				int chara_name_id_1 = mc.getArg1();
				int chara_name_id_2 = mc.getArg2();
				String chara_name_1 = "【" + getCharaNameByCharaNameId(chara_name_id_1) + "】";
				// A second name id of 0 or less means only one name is required.
				String chara_name_2 = (chara_name_id_2 > 0 ? "【" + getCharaNameByCharaNameId(chara_name_id_2) + "】" : "");
				String str = "武将名" + chara_name_1 + chara_name_2 + "を使用" + mc.getComparisonText();
				sb.append(str);
			}
			boolean isAchievedCondition(MasterBindConditions mc, ArrayList<UserCharacter> uc_array, ArrayList<UserCharacter> cia_parsonal_uc_array) {
				int chara_name_id_1 = mc.getArg1();
				int chara_name_id_2 = mc.getArg2();
				int num = 0;
				// The labelled block stops at the first match, so each name adds at most 1 however
				// many members share it.
				find: {
					for(UserCharacter uc : uc_array) {
						if (uc != null && uc.getCharaNameId() == chara_name_id_1) {
							num++;
							break find;
						}
					}
				}
				find: {
					if (chara_name_id_2 > 0) {
						for(UserCharacter uc : uc_array) {
							if (uc != null && uc.getCharaNameId() == chara_name_id_2) {
								num++;
								break find;
							}
						}
					}
				}
				// Passes only when every requested name id was found: 1 match needed for one name,
				// 2 for two.
				int ok_num = (chara_name_id_2 > 0 ? 2 : 1);
				return (num > 0 && num == ok_num);
			}
		},
		// ###}}} ###
		// ###{{{ 支払い素材[type:11] ###
		PAYMENT_ITEM {
			void setConditionText(StringBuilder sb, MasterBindConditions mc) {
				int item_id = mc.getArg1();
				int item_cnt = mc.getArg2();
				MasterItem mi = MasterManager.getInstance().getItem(item_id);
				String strItem = (mi != null ? mi.getName() : "不明");
				String strUnit = (mi != null ? mi.getUnitText() : "不明");
				// Text reads as a payment of arg2 units of item arg1 at sortie.
				sb.append("出陣時、");
				sb.append(strItem);
				sb.append("を");
				sb.append(item_cnt);
				sb.append(strUnit);
				sb.append("支払う");
			}
			boolean isAchievedCondition(MasterBindConditions mc, ArrayList<UserCharacter> uc_array, ArrayList<UserCharacter> cia_parsonal_uc_array) {
				int item_id = mc.getArg1();
				int item_cnt = mc.getArg2();
				int has_cnt = UserManager.getInstance().getUserProperty().getItemCount(item_id);
				// Passes when the user holds at least arg2 of item arg1.
				return (item_cnt <= has_cnt);
			}
		},
		// ###}}} ###
		// ###{{{ 必須素材[type:12] ###
		HAS_ITEM {
			void setConditionText(StringBuilder sb, MasterBindConditions mc) {
				int item_id = mc.getArg1();
				int item_cnt = mc.getArg2();
				MasterItem mi = MasterManager.getInstance().getItem(item_id);
				String strItem = (mi != null ? mi.getName() : "不明");
				String strUnit = (mi != null ? mi.getUnitText() : "不明");
				// A count of 1 or less is left out of the text, leaving just the item and unit.
				String strCount = (1 < item_cnt ? String.valueOf(item_cnt) : "");
				sb.append("【");
				sb.append(strItem);
				sb.append("】を");
				sb.append(strCount);
				sb.append(strUnit);
				sb.append("所有していること");
			}
			boolean isAchievedCondition(MasterBindConditions mc, ArrayList<UserCharacter> uc_array, ArrayList<UserCharacter> cia_parsonal_uc_array) {
				int item_id = mc.getArg1();
				int item_cnt = mc.getArg2();
				int has_cnt = UserManager.getInstance().getUserProperty().getItemCount(item_id);
				boolean ret;
				// A positive arg2 is a minimum held count; zero or negative only needs at least
				// one held.
				if (item_cnt > 0) {
					ret = (item_cnt <= has_cnt);
				}
				else {
					ret = (has_cnt > 0);
				}
				return ret;
			}
		},
		// ###}}} ###
		// ###{{{ Ｓランククリア数[type:13] ###
		S_RANK_CLEAR_COUNT {
			void setConditionText(StringBuilder sb, MasterBindConditions mc) {
				int clear_count = mc.getArg1();
				String str = String.valueOf(clear_count);
				sb.append("シナリオ戦場 S制覇数");
				sb.append(str);
				sb.append("以上");
			}
			boolean isAchievedCondition(MasterBindConditions mc, ArrayList<UserCharacter> uc_array, ArrayList<UserCharacter> cia_parsonal_uc_array) {
				int clear_count = mc.getArg1();
				// Passes 4 to getClearRankCounts and compares the result with arg1 as a minimum.
				int s_rank_clear_count = UserManager.getInstance().getClearRankCounts(4);
				return (clear_count <= s_rank_clear_count);
			}
		},
		// ###}}} ###
		// ###{{{ 武将の装備数[type:20] ###
		EQUIP_ITEM_COUNT {
			void setConditionText(StringBuilder sb, MasterBindConditions mc) {
				sb.append("武将の装備数 ");
				sb.append(mc.getArg1());
				sb.append(" 個 ");
				sb.append(mc.getComparisonText());
			}
			boolean isAchievedCondition(MasterBindConditions mc, ArrayList<UserCharacter> uc_array, ArrayList<UserCharacter> cia_parsonal_uc_array) {
				// Unlike most types, the target here is arg1, and arg2 is not read.
				int target_num = mc.getArg1();
				int num = 0;
				for(UserCharacter uc : uc_array) {
					if (uc != null) {
						num += uc.getEquipItemNum();
					}
				}
				return mc.compare(target_num, num);
			}
		},
		// ###}}} ###
		// ###{{{ セット装備効果[type:21] ###
		SETEQUIP_EFFECT_COUNT {
			void setConditionText(StringBuilder sb, MasterBindConditions mc) {
				sb.append("セット装備効果 ");
				sb.append(mc.getArg1());
				sb.append(" 個 ");
				sb.append(mc.getComparisonText());
			}
			boolean isAchievedCondition(MasterBindConditions mc, ArrayList<UserCharacter> uc_array, ArrayList<UserCharacter> cia_parsonal_uc_array) {
				int target_num = mc.getArg1();
				int num = 0;
				for(UserCharacter uc : uc_array) {
					if (uc != null) {
						// Adds the size of the list that EquipmentUtility.getCompEquipItemIdArray
						// builds from each member's equip item ids.
						ArrayList<Integer> ids = EquipmentUtility.getCompEquipItemIdArray(uc.getEquip_item_ids());
						num += ids.size();
					}
				}
				return mc.compare(target_num, num);
			}
		},
		// ###}}} ###
		;
		/**
		 * Appends this type's text to sb; getConditionText creates and reads the builder.
		 */
		abstract void setConditionText(StringBuilder sb, MasterBindConditions mc);
		/**
		 * uc_array is the team with personal-ignore members removed and may hold null slots;
		 * cia_parsonal_uc_array is never null and is empty when ignoring is off.
		 */
		abstract boolean isAchievedCondition(MasterBindConditions mc, ArrayList<UserCharacter> uc_array, ArrayList<UserCharacter> cia_parsonal_uc_array);
	}
	/**
	 * Return codes of checkFood and checkNeedFood.
	 */
	public static final int CHECK_FOOD_NG = 0;
	public static final int CHECK_FOOD_OK = 1;
	public static final int CHECK_FOOD_NEED_RECOVER = 2;

	/**
	 * Types 10, 14 to 19 and any other unlisted number map to NONE, which writes no text and never
	 * passes.
	 */
	public static final BindConditions getBindCondition(int kind) {
		BindConditions ret;
		switch(kind) {
			case 1:
				ret = BindConditions.RARITY_COUNT;
				break;
			case 2:
				ret = BindConditions.STATUS;
				break;
			case 3:
				ret = BindConditions.GENDER_COUNT;
				break;
			case 4:
				ret = BindConditions.ARMYTYPE_COUNT;
				break;
			case 5:
				ret = BindConditions.INFLUENCE_COUNT;
				break;
			case 6:
				ret = BindConditions.CHARACTER_COUNT;
				break;
			case 7:
				ret = BindConditions.TEAM_RARITY_MINMAX;
				break;
			case 8:
				ret = BindConditions.MAN_AND_WOMAN;
				break;
			case 9:
				ret = BindConditions.CHARACTER_NAME;
				break;
			case 11:
				ret = BindConditions.PAYMENT_ITEM;
				break;
			case 12:
				ret = BindConditions.HAS_ITEM;
				break;
			case 13:
				ret = BindConditions.S_RANK_CLEAR_COUNT;
				break;
			case 20:
				ret = BindConditions.EQUIP_ITEM_COUNT;
				break;
			case 21:
				ret = BindConditions.SETEQUIP_EFFECT_COUNT;
				break;
			default:
				ret = BindConditions.NONE;
				break;
		}
		return ret;
	}

	/**
	 * Looks the condition up by id and delegates; an unknown id gives null.
	 */
	public static String getConditionText(int condition_id) {
		MasterManager mma = MasterManager.getInstance();
		MasterBindConditions mc = mma.getCondition(condition_id);
		return getConditionText(mc);
	}

	/**
	 * Returns null for a null condition and the empty string for an unmapped type.
	 */
	public static String getConditionText(MasterBindConditions mc) {
		String ret;
		if (mc == null) {
			ret = null;
		}
		else {
			StringBuilder sb = new StringBuilder();
			BindConditions b_cond = getBindCondition(mc.getType());
			b_cond.setConditionText(sb, mc);
			ret = sb.toString();
		}
		return ret;
	}

	/**
	 * True only when the count is 0 and the equality code is -2, -1 or 0; every other pair returns
	 * false.
	 */
	private static boolean isNotPossible(int cnt, int comp) {
		boolean ret = false;
		if (cnt == 0) {
			switch(comp) {
			case -2:
			case -1:
			case 0:
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * Checks the condition against the team whose character UIDs UserManager holds, with
	 * condition-ignoring passives enabled.
	 */
	public static boolean isAchievedCondition(int condition_id) {
		MasterManager mma = MasterManager.getInstance();
		MasterBindConditions mc = mma.getCondition(condition_id);
		return isAchievedCondition(mc);
	}

	private static boolean isAchievedCondition(MasterBindConditions mc) {
		boolean ret = false;
		if (mc != null) {
			UserManager umm = UserManager.getInstance();
			long[] TEAM_UIDS  = umm.getArgsAttachUserCharaUid();
			// With no attached UID array the result is false.
			if (TEAM_UIDS != null) {
				UserCharacter[] uc_array = getTeamCharacter(TEAM_UIDS);
				ret = isAchievedCondition(mc, uc_array, true);
			}
		}
		return ret;
	}

	/**
	 * Shared entry for the team and candidate checks; isEnableIgnoreCondition turns the
	 * passive-based ignoring on or off.
	 */
	protected static boolean isAchievedCondition(MasterBindConditions mc, UserCharacter[] uc_array_src, boolean isEnableIgnoreCondition) {
		boolean ret = false;
		int memberCnt = 0;
		for(UserCharacter uc : uc_array_src) {
			if (uc != null) memberCnt++;
		}

		// An all-null or empty team fails before any type-specific check.
		if (memberCnt == 0) {
			ret = false;
		}
		else {
			if (isEnableIgnoreCondition) {
				// a member ignoring the condition for the whole team satisfies it outright
				ArrayList<UserCharacter> cia_uc_array = getConditionIgnoredAbilityUcArray(mc, uc_array_src);
				for(UserCharacter cia_uc : cia_uc_array) {
					MasterCharacter masChara = cia_uc.getCharacter();
					// Only members whose master character is not of the personal kind can pass the
					// condition for the whole team; personal ones are handled below.
					if (masChara == null) continue;
					boolean isParsonal = isPassiveConditionsIgnoredParsonal(masChara);
					if (!isParsonal) {
						return true;
					}
				}
			}
			// Copies every slot, nulls included, so removing members never changes the caller's
			// array.
			ArrayList<UserCharacter> uc_array = new ArrayList<UserCharacter>();
			int array_length = uc_array_src.length;
			for(int ii = 0; ii < array_length; ii++) {
				UserCharacter uc = uc_array_src[ii];
				uc_array.add(uc);
			}

			ArrayList<UserCharacter> cia_parsonal_uc_array = new ArrayList<UserCharacter>();
			if (isEnableIgnoreCondition) {
				cia_parsonal_uc_array = getConditionIgnoredAbilityParsonalUcArray(mc, uc_array_src);
				for(UserCharacter uc : cia_parsonal_uc_array) {
					// ArrayList.remove(Object) drops the first equal element, so each
					// personal-ignore member leaves the count list once and is then counted only
					// through the adjustment list.
					uc_array.remove(uc);
				}
			}

			int kind = mc.getType();

			BindConditions cond = getBindCondition(mc.getType());
			ret = cond.isAchievedCondition(mc, uc_array, cia_parsonal_uc_array);
		}
		return ret;
	}

	/**
	 * Checks the condition as if the given character, built from id, level, skill level, equipment
	 * and luck, stood in slot_id of the listed team.
	 */
	public static boolean isAchievedCondition(int condition_id, long[] TEAM_UIDS, int slot_id, int chara_id, int lv, int sklv, ArrayList<Integer> equip_item_ids, int luck) {
		MasterManager mma = MasterManager.getInstance();
		MasterBindConditions mc = mma.getCondition(condition_id);
		return isAchievedCondition(mc, TEAM_UIDS, slot_id, chara_id, lv, sklv, equip_item_ids, luck);
	}

	private static boolean isAchievedCondition(MasterBindConditions mc, long[] TEAM_UIDS, int slot_id, int chara_id, int lv, int sklv, ArrayList<Integer> equip_item_ids, int luck) {
		boolean ret;
		if (mc == null) {
			ret = false;
		}
		else {
			UserCharacter[] uc_array = getTeamCharacter(TEAM_UIDS);
			// slot_id must be a valid index of the array getTeamCharacter returns, or the write
			// throws ArrayIndexOutOfBoundsException.
			uc_array[slot_id] = new UserCharacter(chara_id, lv, sklv, equip_item_ids, luck);
			// Ignoring passives are switched off for this candidate check.
			ret = isAchievedCondition(mc, uc_array, false);
		}
		return ret;
	}

	public static boolean isContinueDisregardCondition(int condition_id) {
		MasterManager mma = MasterManager.getInstance();
		MasterBindConditions mc = mma.getCondition(condition_id);
		return isContinueDisregardCondition(mc);
	}

	/**
	 * Returns true only for types 11 and 12; mc must not be null because getType is called at
	 * once.
	 */
	public static boolean isContinueDisregardCondition(MasterBindConditions mc) {
		boolean ret;
		switch(mc.getType()) {
		case 11:
		case 12:
			ret = true;
			break;
		default:
			ret = false;
			break;
		}
		return ret;
	}

	/**
	 * Collects members with at least one passive whose effect ignores this condition type for the
	 * whole team; the inner break adds each member at most once.
	 */
	public static final ArrayList<UserCharacter> getConditionIgnoredAbilityUcArray(MasterBindConditions mc, UserCharacter[] uc_array) {
		int kind = mc.getType();
		ArrayList<UserCharacter> cia_uc_array = new ArrayList<UserCharacter>();
		for(UserCharacter uc : uc_array) {
			if (uc == null) continue;
			MasterCharacter mc_master = uc.getCharacter();
			if (mc_master == null) continue;
			int passive_group_id = mc_master.getPassive_group_id();
			// Characters without a positive passive group id have no passives to check.
			if (passive_group_id <= 0) continue;
			ArrayList<MasterPassive> mp_list = mc_master.getPassiveGroup();
			for(MasterPassive mp : mp_list) {
				int effect_id = mp.getEffect_id();
				if (isConditionIgnoredCharacter(kind, effect_id)) {
					cia_uc_array.add(uc);
					break;
				}
			}
		}
		return cia_uc_array;
	}

	/**
	 * Effect 2001 covers types 1 to 8 and 13, 2002 only type 11, 2003 only type 12; any other
	 * effect id or type returns false.
	 */
	private static final boolean isConditionIgnoredCharacter(int field_condition_kind, int passive_effect_id) {
		boolean ret = false;
		switch (passive_effect_id) {
		case 2001:
			switch(field_condition_kind) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 13:
				ret = true;
				break;
			}
			break;
		case 2002:
			switch(field_condition_kind) {
			case 11:
				ret = true;
				break;
			}
			break;
		case 2003:
			switch(field_condition_kind) {
			case 12:
				ret = true;
				break;
			}
			break;
		}
		return ret;
	}

	/**
	 * Effect 2000 covers types 1 and 3 to 8; types 2 and 13 and every other effect id return
	 * false.
	 */
	private static final boolean isConditionIgnoredCharacterParsonal(int field_condition_kind, int passive_effect_id) {
		boolean ret = false;
		switch (passive_effect_id) {
		case 2000:
			switch(field_condition_kind) {
			case 1:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * Delegates to the master character only when it has a positive passive group id; otherwise
	 * false.
	 */
	private static final boolean isPassiveConditionsIgnoredParsonal(MasterCharacter mc) {
		boolean ret = false;
		int passive_group_id = mc.getPassive_group_id();
		if (passive_group_id > 0) {
			ret = mc.isPassiveIgnoredSortieConditionsParsonal();
		}
		return ret;
	}

	/**
	 * Same walk as getConditionIgnoredAbilityUcArray, but keyed to the personal effect table.
	 */
	private static ArrayList<UserCharacter> getConditionIgnoredAbilityParsonalUcArray(MasterBindConditions mc, UserCharacter[] uc_array) {
		int kind = mc.getType();
		ArrayList<UserCharacter> cia_uc_array = new ArrayList<UserCharacter>();
		for(UserCharacter uc : uc_array) {
			if (uc == null) continue;
			MasterCharacter mc_master = uc.getCharacter();
			if (mc_master == null) continue;
			int passive_group_id = mc_master.getPassive_group_id();
			if (passive_group_id <= 0) continue;
			ArrayList<MasterPassive> mp_list = mc_master.getPassiveGroup();
			for(MasterPassive mp : mp_list) {
				int effect_id = mp.getEffect_id();
				if (isConditionIgnoredCharacterParsonal(kind, effect_id)) {
					cia_uc_array.add(uc);
					break;
				}
			}
		}
		return cia_uc_array;
	}

	/**
	 * Returns the count after adding the removed members. Equality code 0 with a non-zero target
	 * adds them and caps at the target: target 3, count 2, size 2 gives 4, capped to 3. Codes 1
	 * and 2 add without a cap; any other code, or code 0 with target 0, leaves the count
	 * unchanged.
	 */
	private static final int compareConditionIgnoredNum(int cia_parsonal_uc_array_size, MasterBindConditions mc, int num) {
		int target_num = mc.getArg2();
		int comparison = mc.getEquality();
		switch(comparison) {
		case 0:
			if (target_num != 0) {
				num += cia_parsonal_uc_array_size;
				if (num > target_num) {
					num = target_num;
				}
			}
			break;
		case 1:
		case 2:
			num += cia_parsonal_uc_array_size;
			break;
		}
		return num;
	}

	/**
	 * True when any attached member not of the personal kind has a passive that ignores this
	 * condition; the first hit ends the loop.
	 */
	public static boolean isConditionIgnoredAbilityUc(int conditionId) {
		boolean ret = false;
		UserManager userMan = UserManager.getInstance();
		UserProperty userPro = userMan.getUserProperty();
		long[] attach_chr_uid = userMan.getArgsAttachUserCharaUid();
		for(long uid : attach_chr_uid) {
			UserCharacter uc = userPro.getCharacter(uid);
			// UIDs that resolve to no user character are skipped.
			if (uc == null) continue;
			MasterCharacter masChara = uc.getCharacter();
			// A member with no master character reaches the per-character check, which returns
			// false for it.
			if (masChara == null || !isPassiveConditionsIgnoredParsonal(masChara)) {
				if (isConditionIgnoredAbilityUc(uc, conditionId)) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * True when any passive of the character ignores the condition's type, by either the personal
	 * or the team-wide table; condition id 0, a null character or an unknown condition gives
	 * false.
	 */
	public static boolean isConditionIgnoredAbilityUc(UserCharacter uc, int conditionId) {
		boolean ret = false;
		if (uc != null && conditionId != 0) {
			MasterManager masMan = MasterManager.getInstance();
			MasterBindConditions mbc = masMan.getCondition(conditionId);
			if (mbc != null) {
				MasterCharacter masChara = uc.getCharacter();
				if (masChara != null) {
					int passive_group_id = masChara.getPassive_group_id();
					if (passive_group_id > 0) {
						int kind = mbc.getType();
						ArrayList<MasterPassive> mp_list = masChara.getPassiveGroup();
						for(MasterPassive mp : mp_list) {
							int effect_id = mp.getEffect_id();
							if (isConditionIgnoredCharacterParsonal(kind, effect_id)) {
								ret = true;
								break;
							}
							else if (isConditionIgnoredCharacter(kind, effect_id)) {
								ret = true;
								break;
							}
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * True as soon as any team member's passive reports isIgnoredSortiePaymentItem; the labelled
	 * break leaves both loops at once.
	 */
	public static final boolean isExistIgnoredPaymentCharacter(long[] TEAM_UIDS) {
		boolean ret = false;
		fin: {
			if (TEAM_UIDS != null) {
				UserCharacter[] uc_array = getTeamCharacter(TEAM_UIDS);
				for(UserCharacter uc : uc_array) {
					if (uc == null) continue;
					MasterCharacter mc = uc.getCharacter();
					if (mc != null && mc.isExistPassive()) {
						ArrayList<MasterPassive> mp_list = mc.getPassiveGroup();
						for(MasterPassive mp : mp_list) {
							if (mp.isIgnoredSortiePaymentItem()) {
								ret = true;
								break fin;
							}
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Builds the consumption text only for type 11 conditions with a known item; any other case
	 * gives the empty string.
	 */
	public static String getNeedItemText(int condition_id) {
		String ret = "";
		MasterManager masMan = MasterManager.getInstance();
		MasterBindConditions mc = masMan.getCondition(condition_id);
		if (mc != null) {
			switch(mc.getType()) {
			case 11:
				int item_id = mc.getArg1();
				int item_cnt = mc.getArg2();
				MasterItem mi = masMan.getItem(item_id);
				if (mi != null) {
					ret = mi.getName() + "の消費 " + item_cnt + mi.getUnitText();
				}
				break;
			}
		}
		return ret;
	}

	/**
	 * Item id of a type 11 condition, or 0 for other types and unknown ids.
	 */
	public static int getPaymentItemId(int condition_id) {
		int item_id = 0;
		MasterManager masMan = MasterManager.getInstance();
		MasterBindConditions mc = masMan.getCondition(condition_id);
		if (mc != null) {
			switch(mc.getType()) {
			case 11:
				item_id = mc.getArg1();
				break;
			}
		}
		return item_id;
	}

	/**
	 * Required count (arg2) of a type 11 condition, or 0 otherwise.
	 */
	public static int getPaymentItemCount(int condition_id) {
		int item_cnt = 0;
		MasterManager masMan = MasterManager.getInstance();
		MasterBindConditions mc = masMan.getCondition(condition_id);
		if (mc != null) {
			switch(mc.getType()) {
			case 11:
				item_cnt = mc.getArg2();
				break;
			}
		}
		return item_cnt;
	}

	/**
	 * 兵糧データの出陣足りているかチェック<br>
	 * 戦場および速度から兵糧の所持状態を調べる
	 * @return ステータス CHECK_FOOD_NG, CHECK_FOOD_OK, CHECK_FOOD_NEED_RECOVER
	 */
	public static int checkFood(int field_id, int speed_id, int team_cost) {
		// The selected speed works out the food needed from the field and team cost.
		Consts.SortieSpeed speed = Consts.SortieSpeed.getSpeed(speed_id);
		int need_food = speed.getNeedFood(field_id, team_cost);
		return checkNeedFood(need_food);
	}

	/**
	 * 兵糧データの出陣足りているかチェック<br>
	 * 必要な兵糧数を調べる
	 * @return ステータス CHECK_FOOD_NG, CHECK_FOOD_OK, CHECK_FOOD_NEED_RECOVER
	 */
	public static int checkNeedFood(int need_food) {
		// Holding less than the level's maximum lets the need reach current plus maximum, which is
		// reported as needing recovery. Example: current 30, max 100 gives limit 130; need 20 is
		// OK, 50 needs recovery, 150 is NG. At or above the maximum the limit is the current
		// amount.
		UserManager userMan = UserManager.getInstance();
		MasterManager masterMan = MasterManager.getInstance();
		int lv = userMan.getUserInformation().getLevel();
		MasterUser masterUser = masterMan.getUser(lv);
		int maxFoods = masterUser.getFood_max();
		int curFoods = userMan.getUserProperty().getFoods();
		int limitFoods = (curFoods < maxFoods ? (curFoods + maxFoods) : curFoods);
		return need_food <= curFoods ? CHECK_FOOD_OK : need_food <= limitFoods ? CHECK_FOOD_NEED_RECOVER : CHECK_FOOD_NG;
	}

	/**
	 * 指定した行軍速度の選択可否を判定
	 * @param field_id 戦場ID 
	 * @param speed_id 行軍速度ID
	 * @param is_continue 連戦かどうか?
	 */
	public static boolean isSelectableSpeed(int field_id, int speed_id, boolean is_continue) {
		boolean ret = true;
		// Speed ids of 1 or less are always selectable.
		if (speed_id > 1) {
			UserManager userMan = UserManager.getInstance();
			int len = userMan.getSortieFieldLength(field_id, speed_id, 0, is_continue);
			int len_prev = userMan.getSortieFieldLength(field_id, speed_id-1, 0, is_continue);
			// A faster speed is selectable only when its route length, from getSortieFieldLength,
			// is strictly shorter than that of the speed id one below it.
			ret = (len < len_prev);
		}
		return ret;
	}

	/**
	 * 武将名IDから武将名の取得
	 */
	private static String	getCharaNameByCharaNameId(int chara_name_id) {
		// Candidates come from getCharacterArrayList with the name id.
		MasterManager masterMan = MasterManager.getInstance();
		ArrayList<MasterCharacter> mc_array = masterMan.getCharacterArrayList(chara_name_id);
		String ret_str = "";
		for(MasterCharacter mc : mc_array) {
			// A character matches when its id divided by 10 equals the name id, e.g. id 1234 gives
			// 123; the last match wins and no match leaves the empty string.
			int temp_id = mc.getId() / 10;
			if (temp_id == chara_name_id) {
				ret_str = mc.getName();
			}
		}
		return ret_str;
	}
}
