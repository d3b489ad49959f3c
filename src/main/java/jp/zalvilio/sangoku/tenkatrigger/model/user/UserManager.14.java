package jp.zalvilio.sangoku.tenkatrigger.model.user;
import android.content.Context;
import android.util.SparseArray;
import java.util.ArrayList;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CollectionsInt;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CharacterPointShopOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetMemoriesBoxInfoOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.JnCheckAccountOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.OpenMemoriesBoxOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.ReceiveMissionOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.ICharacterIds;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.collection.CollectionManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterPointShopItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCityEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterMission;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterScenario;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCaptiveCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserField;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.shop.data.MemoriesBoxInfoResponseData;
import jp.zalvilio.sangoku.tenkatrigger.shop.data.OpenMemoriesBoxInfoResponseData;

//ユーザーマネージャー
public class UserManager implements IRestOperationCallback {
	private Context mContext;
	private UserProperty mProperty;//ユーザーの主要プロパティ
	private int m_speed_id;//行軍速度ID
	private int m_foods;//兵糧
	private int m_target_id;//ショップアイテムID
	private int m_field_id;//フィールドID
	private final long [] m_attach_chr_uid = new long[10];//出陣に向かわせるキャラクターUID
	private int m_result_code;//結果のステータス
	private IRestOperationCallback m_callback;//完了通知先
	private int m_item_id;//アイテムID
	private String m_jn_user_name;
	private String m_jn_friend_code;
	//前回の戦闘ログ取得時間
	private long m_lastup_get_battle_log_root = 0;
	//前回の戦闘情報取得時間
	private long m_lastup_get_battle_info = 0;
	private final SparseArray<MasterCity> mCacheUserScenarioCity = new SparseArray<MasterCity>();

	private int m_achieve_id;						//achieve ID.

	private void restSuccessReceiveMission(RestOperation op, RestOperation.RestResult res) {
		int code = res.code;
		if (code >= 0) {
			ReceiveMissionOperation raop = (ReceiveMissionOperation)op;
			RestOperation.RestCode rc = raop.getRestCode(code);
			if (rc.isSuccess()) {
				switch (code) {
				case 0:
					//成功.
					MasterManager manage = MasterManager.getInstance();
					MasterMission mm = manage.getMission(m_achieve_id);
					// Item rewards are added locally. Any other reward type only flags that
					// present info should be fetched.
					if (mm.isRewardTypeItem()) {
						addUserItem(mm.getReward_id(), mm.getReward_num());
					}else{
						setReqGetPresentInfo(true);
					}
					break;
				default:
					// Nonzero success codes also only flag the present info fetch.
					setReqGetPresentInfo(true);
					break;
				}
			}
		}
	}

	//レビュー招待に対する応答
	public void restSuccessReview(RestOperation.RestResult res) {
		if (res.code >= 0) {
			switch(res.code) {
			case 0:
				break;
			}
		}
	}

	void restSuccessJnCheckAccount(RestOperation.RestResult res){
		int code = res.code;
		if (code >= 0) {
			JnCheckAccountOperation.Vals vals = ((JnCheckAccountOperation.Result)res).getVals();
			m_jn_user_name = vals.name;
			m_jn_friend_code = vals.friend_code;
		}
	}

	void restSuccessJnRegistAccount(RestOperation.RestResult res){
	}

	void restSuccessCharacterPointShop(RestOperation.RestResult res) {
		if (res != null) {
			CharacterPointShopOperation.Result result = (CharacterPointShopOperation.Result)res;
			if (result.vals != null) {
				int apiCode = res.code;
				switch(apiCode) {
					case 0:
					{
						UserManager userMan = UserManager.getInstance();
						UserProperty userPro = userMan.getUserProperty();
						SparseArray<MasterCharacterPointShopItem> mcpsi_array = MasterManager.getInstance().getCharacterPointShopItem();
						int size = mcpsi_array.size();
						// Only the first matching shop entry whose reward stays within the limit
						// is added.
						for (int i = 0; i < size; i ++) {
							MasterCharacterPointShopItem mcpsi = mcpsi_array.valueAt(i);
							if (mcpsi.getId() == m_target_id) {
								boolean isLimitOver = userPro.isItemCountLimitOver(mcpsi.getTarget_id(), mcpsi.getTarget_cnt());
								if (!isLimitOver) {
									userMan.addUserItem(mcpsi.getTarget_id(), mcpsi.getTarget_cnt());
									break;
								}
							}
						}
						// The server's item list is applied after the local add, and its absolute
						// counts overwrite any item it lists.
						RestOperation.Vals vals = (RestOperation.Vals)result.vals;
						ArrayList<UserItem> ui_array = vals.getUser_item(); 
						updateUserItem(ui_array);
						break;
					}
				}
			}
		}
	}

	/*
	 * メモリーズボックス交換情報取得
	 */
	void restSuccessGetMemoriesBoxInfo(RestOperation.RestResult res) {
		if (res != null) {
			GetMemoriesBoxInfoOperation.Result result = (GetMemoriesBoxInfoOperation.Result)res;
			MemoriesBoxInfoResponseData ret = result.vals;
			if (ret != null) {
				int apiCode = res.code;
				switch(apiCode) {
				case 0:
					setMemoriesBoxInfoData(ret);
					break;
				}
			}
		}
	}
	/*
	 * メモリーズボックス交換
	 */
	void restSuccessOpenMemoriesBoxInfo(RestOperation.RestResult res) {
		if (res != null) {
			OpenMemoriesBoxOperation.Result result = (OpenMemoriesBoxOperation.Result)res;
			OpenMemoriesBoxInfoResponseData ret = result.vals;
			if (ret != null) {
				int apiCode = res.code;
				switch(apiCode) {
				case 0:
					// Box info is cleared after the characters, first-purchase items and item
					// counts have been applied.
					addUserCharacterFromOpenMemoriesBoxInfoData(ret);
					//初回購入で付与されるアイテムの増加
					int buy_first_item = ret.getBuy_first_item();
				    if(buy_first_item != 0){
				        getUserInformation().appendBuy_first_item(buy_first_item);
				    }
					//アイテムの増加
					ArrayList<UserItem> item_array = ret.getUser_item();
					updateUserItem(item_array);
					//必要ない情報を消す
					setMemoriesBoxInfoData(null);
					break;
				}
			}
		}
	}

	//出陣系のオペレーションが成功した時
	private void opSortieCommon(RestOperation.ResultVals vals) {
		//前回の出陣や戦闘に使ったキャラクターを未使用にし、今回のキャラクターを使用中にする
		ICharacterIds icids = Selects.getInstance();
		// Previous UIDs are released before the new ones are set, so a character in both lists
		// ends up in use.
		for (long uid : icids.getPrevUids())
			setChrInUse(uid, 0);
		// A nonzero flag also clears the NEW mark for these UIDs.
		setChrInUse(m_attach_chr_uid, 1);
		//指定されたアイテムを１つ消費する
		costUserItem(m_item_id, 1);
		//指定された兵糧を消費する
		costUserFood(m_foods);
		// Both timestamps are zeroed so they read as never fetched after a sortie.
		m_lastup_get_battle_log_root = 0;
		m_lastup_get_battle_info = 0;
		if (vals != null) {
			updateUserItem(vals.getUser_item());
		}
		// A missing field entry is created first, so the sortie settings below always have a
		// target.
		UserField uf = mProperty.getField(m_field_id);
		if (uf == null) {
			//攻め込んだフィールドのユーザーフィールドがないので追加する
			uf = new UserField();
			mProperty.addField(m_field_id, uf);
		}
		uf.setField_id(m_field_id);
		uf.setAxiliary_item_id(m_item_id);
		uf.setMarch_speed_minute(m_speed_id);
		uf.setFrame_chara_id(m_attach_chr_uid);
		//領地を更新する
		updateTerritory();
	}

	@Override
	public void restFailed() {
		m_result_code = -3;//ネットワーク
		// The callback is cleared after one notification, so it fires at most once per request.
		if (m_callback != null) {
			m_callback.restFailed();
			m_callback = null;
		}
	}

	@Override
	public void restCancel() {
		m_result_code = -99;//キャンセル
		if (m_callback != null) {
			m_callback.restCancel();
			m_callback = null;
		}
	}

	////////////////////////////////////////////////////////////////////////////////////
	//ユーザーの勢力で指定レベル以下の城エピソードを取得する
	private ArrayList<MasterCityEpisode> getUserCityEpisodes(int scenario_lv) {
		UserInformation userInfo = getUserInformation();
		MasterManager masMan = MasterManager.getInstance();
		ArrayList<MasterCityEpisode> mce_array = masMan.getCityEpisodesUnderLevel(userInfo.getInfluence(), scenario_lv);
		return mce_array;
	}

	//シナリオに対応するユーザーの城マスター情報を取得する(イベントシナリオはnull)
	public MasterCity getUserScenarioCity(int scenario_id) {
		// Only non-event scenarios are cached. A miss where no episode exists is not cached, so it
		// is looked up again next time.
		MasterCity cashMasterCity = null;
		if (MasterScenario.isEventScenario(scenario_id) == false) {
			cashMasterCity = mCacheUserScenarioCity.get(scenario_id);
			if (cashMasterCity == null) {
				MasterManager masMan = MasterManager.getInstance();
				int influence = getUserInformation().getInfluence();
				MasterCityEpisode mce = masMan.getCityEpisodeOfScenario(influence, scenario_id);
				if (mce != null) {
					cashMasterCity = masMan.getCity(1, mce.getCity_group_id());
					mCacheUserScenarioCity.put(scenario_id, cashMasterCity);
				}
			}
		}
		return cashMasterCity;
	}
	public int getClearRankCounts(int clear_rank)
	{
		int ret = 0;

		SparseArray<UserField> ufs = getUserProperty().getFields();
		if(ufs != null)
		{
			int len = ufs.size();
			for (int i = 0; i < len; i++)
			{
				int temp_clear_rank = ufs.valueAt(i).getClear_rank();
				int temp_field_id = ufs.valueAt(i).getField_id();
				if(clear_rank == temp_clear_rank)
				{
					// Only fields with an id below 10000 are counted, the same threshold as
					// getTotalSenarioFieldCounts.
					if(temp_field_id < 10000L)
					{
						ret++;
					}
				}
			}
		}

		return ret;
	}
	//シナリオ制覇数を取得する
	public int getTotalSenarioFieldCounts()
	{
		int ret = 0;

		SparseArray<UserField> ufs = getUserProperty().getFields();
		if(ufs != null)
		{
			int len =ufs.size();
			for (int i = 0; i < len; i++)
			{
				int temp_field_id = ufs.valueAt(i).getField_id();
				if(temp_field_id < 10000L)
				{
					ret++;
				}
			}
		}
		return ret;
	}

	/**** 出陣可能な城や拠点のグループIDを取得する *********/
	private int mCacheSortiePossibleCityScenarioLv = 0;
	private final CollectionsInt mCacheSortiePossibleCityGroupIds = new CollectionsInt();
	private CollectionsInt getSortiePossibleCityGroupIds() {
		// The same collection instance is returned and refilled whenever scenario_lv changes.
		// Callers holding it will see its contents replaced.
		CollectionsInt group_ids = mCacheSortiePossibleCityGroupIds;
		UserInformation userInfo = getUserInformation();
		if (userInfo != null) {
			int scenario_lv = userInfo.getScenario_lv();
			if (mCacheSortiePossibleCityScenarioLv != scenario_lv) {
				mCacheSortiePossibleCityScenarioLv = scenario_lv;
				group_ids.clear();
				ArrayList<MasterCityEpisode> mce_array = getUserCityEpisodes(scenario_lv);
				for (MasterCityEpisode mce : mce_array) {
					group_ids.add(mce.getCity_group_id());
				}
			}
		}
		return group_ids;
	}
	/**** 出陣可能な城や拠点のグループIDを取得する （ここまで）*********/

	//キャラクター所有ステータスの設定
	public void setChrInUse(long uid, int flag) {
		UserCharacter c = mProperty.getCharacter(uid);
		if (c != null)	c.setIn_use_flag(flag);
	}
	/**
	 * Zero UIDs are skipped and not counted. The return value counts nonzero UIDs even when no
	 * character matches.
	 */
	public int setChrInUse(long [] uid_list, int flag) {
		int chr_num = 0;
		for (long uid : uid_list) {
			if (uid != 0) {
				setChrInUse(uid, flag);
				chr_num ++;
			}
		}
		if (flag != 0) {
			updateRemoveNewestAttachCharacter(uid_list);
		}
		return chr_num;
	}
	public void setAttachChrInUse(int flag) {
		setChrInUse(m_attach_chr_uid, flag);
	}

	//キャラクター所有ステータスの取得
	public boolean isChrUse(long uid) {
		UserCharacter c = mProperty.getCharacter(uid);
		return (c != null) ? c.isUse() : false;
	}

	//NEW表記の削除
	private final void updateRemoveNewestAttachCharacter(long [] charas) {
		CharacterNewestManager cnMan = CharacterNewestManager.getInstance();
		int removeCnt = 0;
		for (long uid : charas) {
			if (uid != 0) {
				if (cnMan.removeNewestCharacter(uid)) {
					removeCnt ++;
				}
			}
		}
		// The NEW list is written only when at least one mark was actually removed.
		if (removeCnt > 0) {
			cnMan.saveNewestCharacter(mContext);
		}
	}

	private final void updateRemoveNewestCharacter(long uid) {
		CharacterNewestManager cnMan = CharacterNewestManager.getInstance();
		if (cnMan.removeNewestCharacter(uid)) {
			cnMan.saveNewestCharacter(mContext);
		}
	}

	//キャラクターの消費
	private void costAttachChr() {
		SparseArray<UserCharacter> charas = mProperty.getCharacters();
		for (long uid : m_attach_chr_uid) {
			// Counts are decremented before the entries are removed below, because the chara_id is
			// only reachable through the stored character.
			UserCharacter uc = charas.get((int)uid);
			if (uc != null) {
				mProperty.decCharacterCount(uc.getChara_id());
			}
		}
		//NEW表記の削除
		updateRemoveNewestAttachCharacter(m_attach_chr_uid);
		//キャラクターから削除
		removeAttachArray(charas, m_attach_chr_uid);
		//捕虜から削除
		final SparseArray<UserCaptiveCharacter> captives = mProperty.getCaptives();
		removeAttachArray(captives, m_attach_chr_uid);
	}

	private final static <T> void removeAttachArray(SparseArray<T> charas, long [] uids) {
		// A null array or null UID list is ignored, and zero UIDs are skipped.
		if (uids != null && charas != null) for (long uid : uids) {
			if (uid != 0 && charas.indexOfKey((int)uid) >= 0) {
				charas.remove((int)uid);
			}
		}
	}

	//保有可能キャラクターの追加
	private void addCharaSpace(int add_count) {
		if (add_count > 0) {
			UserInformation ui = getUserInformation();
			if (ui != null) {
				int prev = ui.getBilling_chara_count();
				ui.setBilling_chara_count(prev + add_count);
			}
		}
	}

	//アイテムを1つ追加すると上限を超えるか
	public boolean isMaxUserItem(int item_id) {
		return isOverUserItem(item_id, 1);
	}

	//アイテムを指定した数追加すると上限を超えるか
	public boolean isOverUserItem(int item_id, int num) {
		// Item 2 takes both its limit and count from the food values. Items 10-12 and 20-22 take
		// their count from the bill and their limit from getItemLimitCount. Any other item counts
		// 0 when absent. Example: limit 99 with 99 held gives 100 > 99, so isMaxUserItem returns
		// true.
		int max = UserProperty.getItemLimitCount(item_id);
		int cnt;
		switch(item_id) {
		case 2:
			final UserProperty userPro = getUserProperty();
			max = userPro.getFoodsMax();
			cnt = userPro.getFoods();
			break;
		case 10:
		case 11:
		case 12:
		case 20:
		case 21:
		case 22:
			final UserProperty userPro2 = getUserProperty();
			cnt = userPro2.getBill();
			break;
		default:
			UserItem ui = getUserItem(item_id);
			if (ui != null) {
				cnt = ui.getItem_count();
			} else {
				cnt = 0;
			}
			break;
		}
		cnt += num;
		//指定された個数を追加すると上限を超える
		return (max < cnt);
	}

	//ユーザーアイテム情報をアイテム種別IDで取得する
	public UserItem getUserItem(int item_id) {
		// Items are searched before assets, so an id present in both resolves to the item.
		UserItem c = mProperty.getItem(item_id);
		if (c == null) {
			c = mProperty.getAsset(item_id);
		}
		return c;
	}

	//ユーザーアイテム情報の一括設定
	public void updateUserItem(ArrayList<UserItem> items) {
		if (items != null) {
			int update_cnt = 0;
			for (final UserItem it : items) {
				//ユーザーアイテム追加
				final int id = it.getItem_id();
				// Server counts are absolute. An existing entry is overwritten, not added to,
				// while a new id goes through addUserItem, which caps it and registers the
				// collection entry.
				UserItem dst_it = getUserItem(id);
				if (dst_it != null) {
					//保有していて個数が更新された
					int new_cnt = it.getItem_count();
					if (dst_it.getItem_count() != new_cnt) {
						//個数が変化
						update_cnt ++;
					}
					dst_it.setItem_count(new_cnt);
				} else {
					//アイテムを新規入手
					addUserItem(it.getItem_id(), it.getItem_count());
					update_cnt ++;
				}
			}
			//アチーブメント更新
			if (update_cnt > 0) {
				setReqCheckAchievement(true);
			}
		}
	}

	//ユーザーアイテムを消費する
	public void costUserItem(int item_id, int cost) {
		if (item_id > 0) {
			if (UserProperty.isBill(item_id)) {
				costBill(cost);
			} else if (UserProperty.isMoney(item_id)) {
				costUserMoney(cost);
			} else {
				UserItem c = getUserItem(item_id);
				if (c != null) {
					int count = c.getItem_count();
					count -= cost;
					c.setItem_count(count);
				}
				//アチーブメント更新
				setReqCheckAchievement(true);
			}
		}
	}

	//課金通貨を消費
	private void costBill(int cost) {
		mProperty.getBill();
		mProperty.costBill(cost);
		//アチーブメント更新
		setReqCheckAchievement(true);
	}

	//ユーザーアイテムを追加する
	public boolean addUserItem(int item_id, int count) {
		boolean res = false;
		// The achievement check is requested even when nothing ends up added, such as the early
		// return for item 101.
		if (item_id > 0) {
			//アチーブメント更新
			setReqCheckAchievement(true);

			// Ids 20-22 are folded into 10-12 before storing, so each pair shares one entry.
			if (UserProperty.isBill(item_id)) {
				switch(item_id) {
				case 20:
					item_id = 10;
					break;
				case 21:
					item_id = 11;
					break;
				case 22:
					item_id = 12;
					break;
				}
			}
			switch(item_id) {
			case 2:
				mProperty.addFoods(count);
				res = true;
				break;
			default:
			{
				final int max_count;
				switch (item_id)
				{
				case 101:
					int flagMax = RvrUserManager.getInstance().getCurrentRvrFlagMax();
					// For item 101 the cap is the current flag maximum rather than the item limit
					// table.
					if(count >= flagMax)
					{
						//追加数が旗数上限以上の場合は旗数は追加されずにtrueを返す。
						return true;
					}
					max_count = flagMax;
					break;
				default:
					max_count = UserProperty.getItemLimitCount(item_id);
					break;
				}
				UserItem c = getUserItem(item_id);
				if (c != null) {
					// The held count plus the added count is capped at max_count and then floored
					// at 0. Example: 95 held + 10 with a cap of 99 gives 99. 3 held + (-5) gives
					// 0.
					count += c.getItem_count();
					if (count > max_count) count = max_count;
					c.setItem_count(count < 0 ? 0 : count);
					res = true;
				} else {
					final SparseArray<UserItem> items;
					if (UserProperty.isAsset(item_id)) {
						items = mProperty.getAssets();
					} else {
						items = mProperty.getItems();
					}
					if (items != null) {
						// A new entry is only capped at max_count here.
						if (count > max_count) {
							count = max_count;
						}
						final UserItem nui = new UserItem();
						nui.setItem_id(item_id);
						nui.setItem_count(count);
						// The collection is updated only when an entry is first created, not on
						// later increases.
						items.put(item_id, nui);
						final CollectionManager colMan = CollectionManager.getInstance();
						colMan.add(CollectionManager.CollectionType.ITEM, item_id);
						res = true;
					}
				}
			}
			break;
			}
		}
		return res;
	}

	private void addUserMoney(int count) {
		int money = mProperty.getMoney();
		money += count;
		// Money is kept within 0..999999999. Example: 999999990 + 20 gives 999999999.
		if (money > 999999999) money = 999999999;
		if (money < 0) money = 0;
		mProperty.setMoney(money);
		//アチーブメント更新
		setReqCheckAchievement(true);
	}

	private void costUserMoney(int count) {
		int money = mProperty.getMoney();
		money -= count;
		if (money > 999999999) money = 999999999;
		if (money < 0) money = 0;
		mProperty.setMoney(money);
		//アチーブメント更新
		setReqCheckAchievement(true);
	}

	//ユーザー兵糧を消費する
	public void costUserFood(int count) {
		mProperty.costFoods(count);
		//アチーブメント更新
		setReqCheckAchievement(true);
	}

	//ユーザー兵糧を最大値分回復させる
	private void setUserFoodRecovery() {
		int max = mProperty.getFoodsMax();
		int foods = max + mProperty.getFoods();
		mProperty.setFoods(foods);
	}

	//ユーザー捕虜を追加する
	private void addUserCaptive(UserCaptiveCharacter ucc) {
		SparseArray<UserCaptiveCharacter> ucc_array = mProperty.getCaptives();
		// The captive's status is reset before it is stored under its (int) id.
		ucc.resetStatus();
		ucc_array.put((int)ucc.getId(), ucc);
	}

	//ユーザーキャラクター情報を追加する
	public void addUserCharacter(UserCharacter uc) {
		SparseArray<UserCharacter> charas = mProperty.getCharacters();
		if (charas != null) {
			long uid = uc.getId();
			// Adding a character also counts it, marks it NEW and saves the NEW list at once.
			charas.put((int)uid, uc);
			mProperty.incCharacterCount(uc.getChara_id());
			CharacterNewestManager cnMan = CharacterNewestManager.getInstance();
			cnMan.addNewestCharacter(uid);
			cnMan.saveNewestCharacter(mContext);
		}
	}

	//ユーザーキャラクター情報を追加する
	public void addUserCharacter(int chara_id, int lv, int skill_lv, ArrayList<Integer> equip_item_ids, int luck) {
		final UserCharacter uc = new UserCharacter(chara_id, lv, skill_lv,
				equip_item_ids, luck);
		addUserCharacter(uc);
	}
	////////////////////////////////////////////////////////////////////////////////////
	//管理情報を更新する.
	private void updatePropertyInformation(UserInformation ui) {
		if (ui != null) {
			updateFoodsRecoverTimeStamp(ui.getLast_prov_recovery_time());
			//管理者設定を更新する
			int harvest_interval = ui.getHarvest_interval();
			// A harvest interval of 0 leaves the existing admin setting unchanged.
			if (harvest_interval != 0) {
				mProperty.setAdminHarvestIntervalTimeSec(harvest_interval);
			}
		}
	}
	//兵糧の回復を更新する
	public final void updateFoodsRecoverTimeStamp(String strTime) {
		if (strTime != null) {
			//タイムスタンプから兵糧を更新するだけ
			long time = Utility.getTime(strTime);
			mProperty.updateFoodsRecoverTimeStamp(time);
		}
	}

	//フィールドステータスを更新する.新規含
	private void updatePropertyField(ArrayList<UserField> user_field_status) {
		if (user_field_status != null) {
			SparseArray<UserField> fieldmap = mProperty.getFields();
			// A missing map is created and set back on the property after the loop.
			if (fieldmap == null) fieldmap = new SparseArray<UserField>();
			for (UserField c : user_field_status) {
				int field_id = c.getField_id();
				UserField uf = fieldmap.get(field_id);
				if (uf == null) {
					fieldmap.put(field_id, c);
				} else {
					// Existing entries are updated in place, so references already held elsewhere
					// see the new values.
					uf.update(c);
				}
			}
			mProperty.setFields(fieldmap);
		}
	}

	//城ステータスを更新する.新規含
	private void updatePropertyCity(ArrayList<UserCity> city_status) {
		if (city_status != null) {
			SparseArray<UserCity> citymap = mProperty.getCities();
			for (UserCity c : city_status) {
				int group_id = c.getCity_group_id();
				UserCity uc = citymap.get(group_id);
				if (uc == null) {
					citymap.put(group_id, c);
				} else {
					uc.update(c);
				}
			}
			updateAdminSetCityInfo();
		}
	}

	//キャラクターステータスを更新する.新規含
	private void updatePropertyCharacter(ArrayList<UserCharacter> user_character) {
		if (user_character != null) {
			UserProperty userPro = mProperty;
			final Context context = mContext;
			final CharacterNewestManager cnMan = CharacterNewestManager.getInstance();
			// Character counts are reset right after this and rebuilt only from the incoming list.
			// The list must therefore hold every character the user owns, not a partial update.
			SparseArray<UserCharacter> charamap = userPro.getCharacters();
			//キャラクター枚数を数え直すためにリセット
			userPro.resetAllCharacterCount();
			long lastNewestUid = cnMan.loadLastestId(context);//前回保存した最大のキャラクターUID
			long newestUid = 0;//今回取得した中で最大のUID
			boolean isUpdateNewestUid = false;

			// Without a saved UID, the baseline becomes Long.MAX_VALUE, so nothing is marked NEW
			// on this first load. The flag still forces the highest UID to be saved below as the
			// baseline for later loads.
			if (lastNewestUid == 0) {
				lastNewestUid = Long.MAX_VALUE;
				isUpdateNewestUid = true;
			}
			//配列から無効キャラクター削除
			removeInvalidCharacter(charamap, user_character);
			for (UserCharacter c : user_character) {
				long uid = c.getId();
				// Character maps are keyed by (int)uid. Every lookup, put and remove must use the
				// same cast or it will miss the entry.
				UserCharacter uc = charamap.get((int)uid);
				if (uc == null) {
					charamap.put((int)uid, c);
				} else {
					uc.update(c);
				}
				//キャラクター枚数カウント
				int chara_id = c.getChara_id();
				userPro.incCharacterCount(chara_id);
				if (lastNewestUid < uid) {
					//前回保存したUIDより大きいものはNEW扱い
					cnMan.addNewestCharacter(uid);
					isUpdateNewestUid = true;
				}
				//新しいUID
				if (newestUid < uid) {
					newestUid = uid;
				}
			}
			// The baseline is saved only when none existed or a higher UID arrived, so NEW marking
			// compares against the largest UID seen so far.
			if (isUpdateNewestUid || lastNewestUid < newestUid) {
				//大きいUIDが取得できた or 新規取得キャラクターが存在した
				cnMan.saveLastestId(context, newestUid);
			}
			//NEW表示のキャラクターUID保存
			cnMan.saveNewestCharacter(context);
		}
	}
}
