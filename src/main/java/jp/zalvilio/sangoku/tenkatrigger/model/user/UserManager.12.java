package jp.zalvilio.sangoku.tenkatrigger.model.user;
import android.content.Context;
import android.util.SparseArray;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.CustomUrlSchemeManager;
import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LocalNotificationManager;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.DomesticAdminHarvestAllOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.DomesticAdminProductAllOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.DomesticAdminRemoveCharacterMultiOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.DomesticAdminRemoveCharacterOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.DomesticAdminSetItemAllOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.DomesticAdminSetOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetCityLogOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.UserTakeBattleRewardOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.common.CityProduct;
import jp.zalvilio.sangoku.tenkatrigger.model.common.FieldReward;
import jp.zalvilio.sangoku.tenkatrigger.model.common.Item;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ItemHarvest;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ItemReward;
import jp.zalvilio.sangoku.tenkatrigger.model.log.CityLog;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCollaboSend;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserAdminInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserBattleReward;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCaptiveCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserField;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserTerritory;

/**
 * Applies REST results to the cached user property. Request arguments such as the city group ID,
 * item ID, attach UIDs and log UID are kept in fields until the response arrives.
 */
public class UserManager implements IRestOperationCallback {
	private Context mContext;

	/**
	 * いろんなユーザー情報を格納しているプロパティ
	 */
	private UserProperty mProperty;

	/**
	 * 内政管理の対象とする城グループID
	 */
	private int m_city_group_id;

	/**
	 * 取得した城ログ
	 */
	private ArrayList<CityLog> m_city_log;

	/**
	 * 全城の収穫情報
	 */
	private ArrayList<CityProduct> m_city_product_all;

	/**
	 * 内政管理に設定するアイテムID
	 */
	private int m_item_id;

	/**
	 * 戦利品受取の対象とするイベントログ0のユニークID
	 */
	private long m_log0_uid;

	/**
	 * 内政管理に配置するキャラクタのユニークID
	 */
	private final long m_attach_chr_uid[] = new long[10];

	/**
	 * 戦利品受取時の出撃ステートを覚える。
	 */
	private int last_battle_sortie_state = -1;

	/*
	 * -----------------------------------------
	 * Rest処理コールバック
	 * -----------------------------------------
	 */

	/**
	 * 内政収穫成功時の共通処理 - 領ごと
	 * 結果を反映させる
	 * @param city_group_id
	 */
	private void successDomesticAdminHarvest(int city_group_id) {
		// 領の収穫情報をリセットし、事故もクリアする
		UserTerritory ut = getTerritory(city_group_id);
		if (ut != null) {
			ut.resetProduct();

			UserCity c = ut.getCity();
			if (c != null) {
				c.clearAccidents();
			}
		}

		// 収穫情報をリセット
		CityProduct cp = getCityProduct(city_group_id);
		if (cp != null) {
			cp.reset();
		}

		// タイムスタンプ
		int success_city_count = getProductSuccessCityCount();
		// The timestamp moves to now only when no city still has a successful product.
		if (success_city_count == 0) {
			// 収穫できる領がなくなったので、内政管理タイムスタンプを現在時刻にする
			mProperty.updateAdminHarvestTimeStampCurTime();
		}
	}

	/**
	 * 全城内政管理の成功処理 - 収量のみを置く。
	 * @param res
	 */
	private void restSuccessDomesticAdminProductAllOperation(RestOperation.RestResult res) {
		if (res.code == 0) {
			// 成功
			DomesticAdminProductAllOperation.Result result;
			result = (DomesticAdminProductAllOperation.Result)res;
			DomesticAdminProductAllOperation.Vals vals = result.getVals();
			// A null vals clears the list. A non-null vals with a null city keeps the previous
			// list, which is then redrawn.
			if (vals == null) {
				m_city_product_all = null;
			} else if (vals.city != null) {
				m_city_product_all = vals.city;
			}
			/*
			 * ユーザーテリトリー配列の表示上を置き換える
			 */
			subUpdateTerritoryProducts(m_city_product_all);
		}
	}

	/**
	 * 全城内政収穫の成功処理
	 * @param res
	 */
	private void restSuccessDomesticAdminHarvestAllOperation(RestOperation.RestResult res) {
		int resCode = res.code;

		// Any non-negative code updates the harvest timestamp and requests a mission check. Only
		// codes 0 and 13 go on to apply the harvest results.
		if (resCode >= 0) {
			// 成功
			DomesticAdminHarvestAllOperation.Result result;
			result = (DomesticAdminHarvestAllOperation.Result)res;
			DomesticAdminHarvestAllOperation.Vals vals = result.getVals();

			if (vals != null) {
				// 内政管理タイムスタンプを受け取る。
				// エラーコードでも受け取り保持
				mProperty.resettingAdminHarvestTimeStamp(vals.getTarget_time());
			} else {
				mProperty.updateAdminHarvestTimeStampCurTime();
			}

			// ミッションの確認を要求する
			setReqCheckMission(true);

			// エラーコードによる処理。
			switch (resCode) {
			case 0:
			case 13:
				if (vals != null) {
					// 収穫成功
					// 兵糧の回復開始時間を記録する。
					updateFoodsRecoverTimeStamp(vals.getLast_prov_recovery_time());
					setHarvestBonusId(vals.getBonus_master_id(), vals.getRegular_bonus_master_id());

					updateCmnSuccessDomesticAdminHarvest(vals.getCityProducts(), true);
					// ユーザーアイテムの置き換え
					updateUserItem(vals.getUser_item());
				} else {
					// With no vals, an empty list and pre_reset true clear every stored product.
					updateCmnSuccessDomesticAdminHarvest(new ArrayList<CityProduct>(), true);
					setHarvestBonusId(0, 0);
				}
				break;
			default:
				// エラー - 特に処理なし
				break;
			}

		}

	}

	/**
	 * 内政収穫の、共通アイテム処理を行う。
	 * @param cp_array 収穫結果
	 * @param pre_reset 全城収穫情報をcp_arrayでそのまま置き換えるかどうかのフラグ
	 */
	private void updateCmnSuccessDomesticAdminHarvest(ArrayList<CityProduct> cp_array, boolean pre_reset) {
		if (cp_array == null) {
			cp_array = new ArrayList<CityProduct>();
		}

		// With pre_reset false, results are merged by city group ID rather than replacing the
		// list. Old entries whose group is absent from cp_array are dropped, and result entries
		// with no matching old group are not added. For example, old groups {1,2,3} and results
		// {2,4} leave only the new entry for group 2.
		if (pre_reset || m_city_product_all == null) {
			m_city_product_all = cp_array;
		} else {
			// 全部の配列を入れ替えるのではなく、結果配列に応じた収穫結果のみを置き換える
			ArrayList<CityProduct> remove_list = new ArrayList<CityProduct>(m_city_product_all);
			for (CityProduct cp : cp_array) {
				int size = m_city_product_all.size();
				int group_id = cp.getGroup_id(); // 取り込むデータの城グループID
				for (int i = 0; i < size; i++) {
					// 城グループIDが一致するものをcpで置き換える
					CityProduct cp_dst = m_city_product_all.get(i);
					if (cp_dst.getGroup_id() == group_id) {
						m_city_product_all.set(i, cp);
						remove_list.remove(cp_dst);
						// m_city_product_allの捜索を打ち切らせるためにbreak
						break;
					}
				}
			}

			// 結果に含まれなかったものは取り除く
			for (CityProduct cp : remove_list) {
				m_city_product_all.remove(cp);
			}
		}

		// UserCityProductList配列に関する処理
		updateCityHarvests(m_city_product_all);

		// UserTerritory配列表示に反映させる
		subUpdateTerritoryProducts(m_city_product_all);

		// 特別な処理を行うものを個別に判別して、あとでまとめて行う。
		ArrayList<Item> items = new ArrayList<Item>();
		ArrayList<ItemHarvest> charas = new ArrayList<ItemHarvest>();

		for (CityProduct cp : cp_array) {
			if (cp.isItemExist()) {
				// 収穫アイテムがある場合は集める
				for (ItemHarvest it : cp.getItem()) {

					if (it.isItem()) {
						items.add(it);
					} else if (it.isCharacter()) {
						charas.add(it);
					}
				}
			}
		}

		if (!items.isEmpty()) {
			String strComment = mContext.getString(R.string.get_rare_item_comment_harvest);
			addEventGetRareItemDialog(items, strComment);
		}

		if (!charas.isEmpty()) {
			// Characters are not added here. Harvesting any character requests a refresh of
			// present info.
			setReqGetPresentInfo(true);

			// One dialog is raised per entry of the ordered array, and only for IDs found in the
			// character master.
			SparseArray<ItemHarvest> rareCharas = orderRewardItem(charas);
			MasterManager masMan = MasterManager.getInstance();
			for (int i = 0, len = rareCharas.size(); i < len; i++) {
				ItemHarvest it = rareCharas.valueAt(i);
				MasterCharacter mc = masMan.getCharacter(it.getId());
				if (mc != null) {
					int lv = it.getChara_level();
					int luck = it.getChara_luck();
					int skill_lv = it.getChara_skill_level();

					String strComment = mContext.getString(R.string.get_rare_character_comment_harvest,
							mc.getName(), it.getCount());
					addEventGetCharacterRareDialog(mc, lv, luck, skill_lv, strComment);
				}
			}

		}

		// 収穫で得た物を処理する
		for (CityProduct cp : cp_array) {
			subHarvestCityProduct(cp);
		}
	}

	public void setTutoDummyProductAll() {
		ArrayList<CityProduct> cp_array;
		cp_array = new ArrayList<CityProduct>();

		m_city_product_all = cp_array;

		int base_city_id = getBaseCityGroupId();
		ArrayList<UserTerritory> ter_array = getTerritory();
		if (ter_array != null) {
			for (UserTerritory ut : ter_array) {
				// 所有している基点の場合のみの処理
				if (ut.isCityMine() && base_city_id == ut.getCity_group_id()) {
					CityProduct cp = new CityProduct();
					cp.setGroup_id(ut.getCity_group_id());

					// 強制アイテムを受け取らせる
					ArrayList<ItemHarvest> items = new ArrayList<ItemHarvest>();
					items.add(new ItemHarvest(2, 100, 0));

					cp.setItem(items);

					cp_array.add(cp);
				}

			}

		}

		/*
		 * UserCityProductに変換する
		 */
		updateCityHarvests(cp_array);
		/*
		 * ユーザーテリトリー配列表示用にUserTerritoryに変換する
		 */
		subUpdateTerritoryProducts(cp_array);
	}

	/**
	 * Entries are reset in place, and the list itself stays stored.
	 */
	public void resetTutoDummyProductAll() {
		ArrayList<CityProduct> cp_array;
		cp_array = getCityProductAll();
		if (cp_array != null) {
			for (CityProduct cp : cp_array) {
				cp.reset();
			}
		} else {
			return;
		}

	}

	/**
	 * 普通の収穫成功処理
	 */
	private void successDomesticAdminHarvestAllOperation() {
		// Territory側の収量をリセットする
		{
			ArrayList<UserTerritory> territory_array = getTerritory();
			// Territory products and city products are both reset so that the display and the
			// stored harvest agree.
			subResetUserTerritoryProductAll(territory_array);
		}

		// 収量、アイテムをリセットする
		{
			ArrayList<CityProduct> cp_array = getCityProductAll();
			if (cp_array != null) {
				for (CityProduct cp : cp_array) {
					cp.reset();
				}
			}
		}

		// A successful harvest schedules the admin notification again.
		GameUtility.addAdminLocalNotification(mContext);
	}

	// CityProductを受け取って、収穫アイテムをユーザーに反映させる
	// アイテムが存在しなければfalseを返す
	private boolean subHarvestCityProduct(CityProduct cp) {
		// Returns true exactly when the product has harvest entries, even if none of them are
		// plain items.
		boolean is_item_exist = true;
		if (!cp.isItemExist()) {
			is_item_exist = false;
		} else {
			/*
			 * アイテム収穫の反映
			 */
			if (cp.isItemExist()) {
				ArrayList<ItemHarvest> item_array;
				item_array = cp.getItem();
				for (ItemHarvest it : item_array) {
					if (it.isItem()) {
						int item_id = it.getId();
						int count = it.getCount();

						// Item ID 1 goes to money, and every other ID goes to the item inventory.
						// Character entries are ignored here.
						if (item_id == 1) {
							// 軍資金だった場合のみ特別処理
							addUserMoney(count);
						} else {
							addUserItem(item_id, count);
						}

					}
				}
			}
		}

		return is_item_exist;
	}

	/**
	 * 内政管理の配置成功処理
	 * @param res
	 */
	private void restSuccessDomesticAdminSet(RestOperation.RestResult res) {
		if (res.code == 0) {
			// 結果を受け取る
			DomesticAdminSetOperation.Result result = (DomesticAdminSetOperation.Result) res;

			// とりあえずそのまま罷免
			UserCity city = mProperty.getGroupCity(m_city_group_id);
			if (city != null) {
				long[] admin_chara_tbl = {
						city.getUser_chara_id1(),
						city.getUser_chara_id2(),
						city.getUser_chara_id3(),
						city.getUser_chara_id4(),
						city.getUser_chara_id5(),
				};
				// 一斉にアンセット
				setChrInUse(admin_chara_tbl, 0);

				// A UID of 0 marks an empty admin slot and is skipped.
				for (long uid : admin_chara_tbl) {
					if (uid != 0) {
						mProperty.getCharacter(uid).setAdmin_city_group_id(0);
					}
				}
			}

			// 成功したので、管理キャラクタをアタッチする
			setChrInUse(m_attach_chr_uid, 2);
			// One item is consumed even when the city is not found.
			costUserItem(m_item_id, 1);

			if (city != null) {
				// All ten attach slots are written by index. Only the five IDs read above are
				// unset first.
				for (int i = 0, len = m_attach_chr_uid.length; i < len; i++) {
					city.setUser_chara_id(i, m_attach_chr_uid[i]);
				}

				// キャラクターとアイテムのアタッチ
				for (long uid : m_attach_chr_uid) {
					if (uid != 0) {
						UserCharacter uc = mProperty.getCharacter(uid);
						uc.setAdmin_city_group_id(m_city_group_id);
					}
				}

				// An item ID of 0 leaves the city's product item unchanged.
				if (m_item_id != 0) {
					city.setProduct_item_id(m_item_id);
					city.setProduct_item_turn(1);
				}
			}

			// 兵糧のタイムスタンプ処理
			getUserProperty().addFoods(0);

			updateFoodsRecoverTimeStamp(result.getLast_prov_recovery_time());

			updateAdminSetCityInfo();

			setReqCheckAchievement(true);
		}
	}

	/**
	 * Counts cities whose admin total is above zero. If any are active, the timestamp is set to
	 * now only when it was 0, so a running cycle keeps its start. If none are active, the
	 * timestamp goes to 0 and the notification is removed.
	 */
	private void updateAdminSetCityInfo() {
		ArrayList<UserAdminInfo> admin_infos;
		admin_infos = updateUserAdminInfoAll();

		// 内政管理中の領の数を数える
		int admin_started_count = 0;
		for (UserAdminInfo info : admin_infos) {
			int point = info.getAdminTotal();
			if (point > 0) {
				admin_started_count++;
			}
		}

		LocalNotificationManager notifMan;
		if (admin_started_count > 0) {
			long time = mProperty.getAdminHarvestTimeStamp();
			if (time == 0) {
				// 内政管理活動中状態に入ったので、
				// 今の時間を入れる
				mProperty.updateAdminHarvestTimeStampCurTime();
			}

			GameUtility.addAdminLocalNotification(mContext);
		} else {
			// 全く配置されていない時にnotificationを消す
			mProperty.updateAdminHarvestTimeStamp(0);

			notifMan = LocalNotificationManager.getInstance();
			notifMan.removeLocalNotification(mContext);
		}
	}

	private void restSuccessDomesticAdminRemoveCharacter(RestOperation.RestResult res) {
		if (res.code == 0) {
			DomesticAdminRemoveCharacterOperation.Result result;
			result = (DomesticAdminRemoveCharacterOperation.Result) res;

			// 管理場所から、キャラクタを外す
			removeAdminCharacter(m_city_group_id);

			// 兵糧のタイムスタンプ処理
			getUserProperty().addFoods(0);

			updateFoodsRecoverTimeStamp(result.getLast_prov_recovery_time());

			updateAdminSetCityInfo();

			setReqCheckAchievement(true);
		}
	}

	/**
	 * 領から管理キャラクタを外し、内政管理情報をリセットする
	 * @param city_group_id
	 */
	private void removeAdminCharacter(int city_group_id) {
		UserCity c = mProperty.getGroupCity(city_group_id);
		if (c != null) {
			ArrayList<UserCharacter> uc_list;
			uc_list = c.getCharacters();
			for (UserCharacter uc : uc_list) {
				if (uc != null) {
					setChrInUse(uc.getId(), 0);
					uc.setAdmin_city_group_id(0);
				}
			}

			// 管理キャラクタのみの処理
			// アイテムは外さない
			c.resetUser_chara_id();

		}

		// The admin info is reset even when the city is not found.
		UserAdminInfo info = getAdminInfo(city_group_id);
		info.resetAdminInfo();
	}

	private void restSuccessDomesticAdminRemoveCharacterMulti(RestOperation.RestResult res) {
		if (res.code == 0) {
			DomesticAdminRemoveCharacterMultiOperation.Result result;
			result = (DomesticAdminRemoveCharacterMultiOperation.Result) res;

			ArrayList<Integer> group_ids = getArgsCityGroupIdList();
			for (int group_id : group_ids) {
				// 管理場所から、キャラクタを外す
				removeAdminCharacter(group_id);
			}

			// 兵糧のタイムスタンプ処理
			getUserProperty().addFoods(0);

			updateFoodsRecoverTimeStamp(result.getLast_prov_recovery_time());

			updateAdminSetCityInfo();

			setReqCheckAchievement(true);
		}
	}

	/**
	 * 複数の領へのアイテム設定の成功処理
	 * @param res
	 */
	private void restSuccessDomesticAdminSetItem(RestOperation.RestResult res) {
		if (res.code == 0) {
			DomesticAdminSetItemAllOperation.Result result;
			result = (DomesticAdminSetItemAllOperation.Result) res;

			int item_id;
			item_id = getArgsItemId();

			ArrayList<Integer> group_ids = getArgsCityGroupIdList();
			for (int group_id : group_ids) {
				// 領に対しての処理
				UserCity c = mProperty.getGroupCity(group_id);
				c.setProduct_item_id(item_id);
				c.setProduct_item_turn(1);

				// 内政管理情報への反映
				UserAdminInfo info = getAdminInfo(group_id);
				info.setItem_id(item_id);
				info.setItem_turn(1);
			}

			// 設定した領の数だけアイテムを消費する
			int use_count = group_ids.size();
			if (use_count > 0) {
				costUserItem(item_id, use_count);
			}
		}

	}

	private void restSuccessGetCityLog(RestOperation.RestResult res) {
		if (res.code == 0) {
			// 成功
			GetCityLogOperation.Result result;
			result = (GetCityLogOperation.Result)res;

			GetCityLogOperation.Vals vals;
			vals = result.getVals();

			// Any failure code drops the previously fetched log.
			m_city_log = vals.getCity_log();
		} else {
			m_city_log = null;
		}
	}

	private UserBattleReward m_tmp_user_battle_reward;

	private EventLog0 m_reward_event_log_0;

	private void restSuccessUserTakeBattleReward(RestOperation.RestResult res) {
		// Codes 0, 1 and 2 all count as a received reward. Any other code ignores the whole
		// response.
		boolean is_cleard = false;

		switch (res.code) {
		case 0:
		case 1:
			is_cleard = true;
			break;
		case 2:
			is_cleard = true;
			break;
		default:
			break;
		}
		if (is_cleard) {
			UserTakeBattleRewardOperation.Result result;
			result = (UserTakeBattleRewardOperation.Result)res;

			UserTakeBattleRewardOperation.Vals vals;
			vals = result.getVals();

			m_tmp_user_battle_reward = vals;

			// ログのUIDによって処理する
			EventLog0 log0 = getEventLog0(m_log0_uid);
			m_reward_event_log_0 = log0;

			int user_exp = 0;

			int field_id = 0;
			if (log0 != null) {
				field_id = log0.getField_id();
			}

			if (vals != null) {
				// エンディングフラグを見る
				boolean ending_flag = vals.getEnding_flag();

				// The ending playback is requested only when the flag goes from false to true. The
				// stored flag is overwritten in every case.
				UserManager userMan = UserManager.getInstance();
				boolean user_info_ending_flag = userMan.isEndingFlag();

				if (!user_info_ending_flag) {
					if (ending_flag) {
						// エンディングフラグが今回初めてONになったので、エンディング再生を要求する
						setReqEndingPlayback(ending_flag);
					}
				}
				userMan.setEndingFlag(ending_flag);

				// アイテムの追加
				ArrayList<ItemReward> items = vals.getItem();
				if (items != null) {
					// Only the first entry with ID 101 is counted. If there is none, no recovery
					// dialog is shown.
					int recover = getFlagRecover(items);
					if (recover > 0) {
						// フィールド名とランクも表示する
						String fieldName = getFieldName(field_id);

						int rank = 0;
						UserBattleReward tmp_ubr = getTmpUserBattleReward();
						if (tmp_ubr != null) {
							rank = tmp_ubr.getClear_rank();
						}
						String strRank = getStrRank(rank);

						addEventGetRvrFlagRecoverDialog(fieldName, strRank, recover);
					}

					for (Item item : items) {
						addUserItem(item.id, item.count);
					}

					// イベント
					String strComment = getItemCommentOfField(field_id);
					addEventGetRareItemDialog(items, strComment);
				}

				// 捕獲武将の処理
				ArrayList<UserCaptiveCharacter> captives = vals.getCaptive_character();

				if (captives != null) {
					for (UserCaptiveCharacter ucc : captives) {
						addUserCaptive(ucc);
					}
				}
				// Called even when captives is null.
				updateRewardCaptives(captives);

				// 領主経験値の加算
				UserInformation uif;
				uif = getUserInformation();

				if (uif != null) {
					int old_exp = uif.getNow_exp();

					// Experience is added first. The new total is what gets stored on the log for
					// the reward screen.
					uif.addNow_exp(vals.getExp());

					// 下でつかう経験値はこれ
					user_exp = uif.getNow_exp();
				}

				// キャラクタ経験値の反映
				tbrUpdateExpReward(vals.getReward_exp(), log0);

				ArrayList<FieldReward> rewards = vals.getReward();
				if (rewards != null) {
					// 報酬獲得ダイアログ関係
					setReqRewardGetDialog(rewards, field_id);

					// 実際の追加
					for (FieldReward fr : rewards) {
						int id = fr.getReward();
						int type  = fr.getReward_type();

						// Only reward type 2 is added as an item here. Other types are only passed
						// to the reward dialog.
						switch (type) {
						case 2:
							// アイテム
							{
								int count = fr.getReward_count();
								addUserItem(id, count);
							}
							break;
						default:
							break;
						}
					}
				}
			}

			// 出撃ステートを覚えておく
			if (m_reward_event_log_0 != null) {
				last_battle_sortie_state = m_reward_event_log_0.getState();
			}

			if (log0 != null) {
				// クリアランクをログに書き込んでおく
				int clear_rank;
				if (vals != null) {
					clear_rank = vals.getClear_rank();
				} else {
					// Without vals the sortie is treated as rank 1. That path only counts a
					// tutorial loss when the log state is 2.
					clear_rank = 1;
				}

				{
					log0.setClear_rank(clear_rank);

					log0.setUser_exp(user_exp); // クリアリワード後の表示用にとっておく
				}

				// クリアランクの更新
				int old_clear_rank = tbrUpdateClearRank(field_id, clear_rank);

				// 出撃枠のキャラクタロックからの戻し
				{
					UserField uf = mProperty.getField(field_id);
					long [] CHR_UIDS = uf.getCharaUids();

					// The frame number is 1-based. For example, 3 clears index 2, so that frame's
					// character stays locked.
					int changed_frame_number = log0.getChanged_frame_number();
					if (changed_frame_number > 0) {
						// 入れ替えた出撃枠のキャラクタは戻さない
						CHR_UIDS[changed_frame_number - 1] = 0;
					}

					setChrInUse(CHR_UIDS, 0);
				}

				// 毎回ローカルに保存する
				long time = System.currentTimeMillis();
				saveSortieLog(mContext, log0);

				// 汎用ユーザー情報処理
				setReqGetUserInfoUpdate(false);

				// ミッション処理 - 出撃クリア
				setReqCheckMission(true);

				// Rank 0 does nothing and rank 1 is the loss path. Every other rank runs the clear
				// handling: presents, episodes, first-clear dialogs and all-S.
				switch (clear_rank) {
				case 0:
					break;
				case 1:
					{
						// 負けて終了した出撃ならチュートリアルの敗北回数を加算する
						int sortie_state = log0.getState();
						if (sortie_state == 2) {
							TutorialManager.incLoseCnt(mContext);
						}
					}
					break;
				default:
					{
						setReqGetPresentInfo(true);

						// エピソードがある場合は、エピソード用処理をする
						MasterManager masMan = MasterManager.getInstance();
						MasterEpisode me = masMan.getEpisodeOfFieldId(field_id);
						if (me != null) {
							// クリアしたら、クリアエピソードへ入れる
							if (!isClearEpisode(me.getId())) {
								addClearEpisode(me.getId());
							}

							// カスタムUrlSchemeを追加する
							{
								CustomUrlSchemeManager cusMan;
								cusMan = CustomUrlSchemeManager.getInstance();
								MasterCollaboSend mcs = masMan.getCollaboSend(me.getId());
								if (mcs != null) {
									// The collabo ID is stored as a decimal string.
									String str_ins_id = Long.toString(mcs.getId());
									cusMan.addScheme(str_ins_id, mContext, "pref_key_scheme_send");
								}
							}
						} else {
							// 都市クリア時のキャラクタダイアログ
							boolean is_first_clear = tbrReqClearCityCharacterDialog(old_clear_rank, field_id);
							if (is_first_clear) {
								setReqGetUserInfoUpdate(true);
							}
						}

						// 全Sランククリア処理
						{
							// All-S handling is skipped when vals is null.
							int all_s = vals != null ? vals.getAll_rank_s() : 0;
							if (all_s > 0) {
								tbrSetCommonAllRankS(field_id);
							}
						}
					}

					break;
				}

				if (vals != null) {
					// ユーザーアイテムの差し替え
					updateUserItem(vals.getUser_item());
				}

				// ログ削除は最後にする
				removeEventLog0(m_log0_uid);

				// ステータス更新
				updateStatusInfo(mContext, getEventLog0());

				// テリトリーのUI反映
				updateTerritory();
			}
		}
	}

	/**
	 * 3 maps to "A" and 4 to "S". Every other rank, including 0 and 1, maps to "B".
	 */
	private String getStrRank(int rank) {
		String s;
		switch (rank) {
		case 3:
			s = "A";
			break;
		case 4:
			s = "S";
			break;
		default:
			s = "B";
			break;

		}

		return s;
	}

	private String getFieldName(int fid) {
		MasterManager masterMan;

		masterMan = MasterManager.getInstance();
		MasterField mf = masterMan.getField(fid);
		String fieldName;

		fieldName = mf.getName();

		return fieldName;
	}

	// アイテムID 101 の個数を返す。なければ0
	private int getFlagRecover(ArrayList<ItemReward> items) {
		int k;
		for (ItemReward item : items) {
			if (item.getId() == 101) {
				k = item.getCount();
				return k;
			}
		}

		k = 0;
		return k;
	}

}
