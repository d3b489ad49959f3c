package jp.zalvilio.sangoku.tenkatrigger.model.user;

import android.content.Context;
import android.util.SparseArray;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.CompositionUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CharacterCompositionOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CharacterEvolutionOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CharacterExchangeOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CharacterExtendCostEquipOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CharacterItemEquipmentOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CharacterItemRemoveEquipmentOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CharacterRebirthOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CharacterSellOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetCharacterCollectionOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetItemCollectionOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetLotDataOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetUserCityStatusOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetUserInfoOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetUserInfoUpdateOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.LoginOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.LoginPresentOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.LotOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.PrisonerOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.SendCrashLogOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.SortieContinueOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.SortieOperation;
import jp.zalvilio.sangoku.tenkatrigger.model.common.EventInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.common.Item;
import jp.zalvilio.sangoku.tenkatrigger.model.common.SengokuReward;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

/**
 * Holds the user's property and the current selection (main character, attachments, item, field,
 * speed and so on) that the request builders read, along with the event queues for result dialogs.
 * It is the callback for every operation it creates.
 */
public class UserManager implements IRestOperationCallback
{
	private static class EventInformationComparator implements Comparator<EventInformation>
	{
		@Override
		public int compare(EventInformation e1, EventInformation e2)
		{
			long key1 = e1.getKind();
			long key2 = e2.getKind();
			// Sorts by ascending kind. Collections.sort is stable, so entries of the same kind
			// keep the order they were added in.
			return (int)(key1 - key2);
		}
	}

	// レアアイテム入手ダイアログ追加
	private <T extends Item> void addEventGetRareItemDialog( ArrayList<T> items, String strComment )
	{
		// Adds one dialog for each rare item, in the ascending key order of the sparse array. If
		// there are no rare items, no dialog is added.
		SparseArray<T> rareItems = orderRewardItem(items);
		if (rareItems.size() > 0)
		{
			// レアアイテムが0個より多い時に動く
			int cnt = rareItems.size();
			for (int i = 0; i < cnt; i ++ )
			{
				T item = rareItems.valueAt(i);
				addEventGetItemRareDialog(item.id, item.count, strComment);
			}
		}
	}

	private Context mContext;
	private UserProperty mProperty;
	
	// フィールド名を使ったアイテム入手コメント生成
	private String getItemCommentOfField(int field_id, int str_id)
	{
		String string;
		MasterField mf = MasterManager.getInstance().getField(field_id);
		// Returns null when the field is not in the master data, so callers must handle a null
		// comment.
		if (mf != null)
		{
			String s = (mf != null) ? mf.getName() : "";
			string = mContext.getString(str_id, s);
		}
		else
		{
			string = null;
		}
		return string;
	}
	
	private String getItemCommentOfField(int field_id)
	{
		return getItemCommentOfField(field_id, R.string.get_rare_item_comment_field);
	}

	// フィールド名を使ったキャラクター入手コメント生成
	private String getCharacterCommentOfField(int field_id, int chara_id)
	{
		String string;
		MasterManager masMan = MasterManager.getInstance();
		MasterField mf = masMan.getField(field_id);
		MasterCharacter mc = masMan.getCharacter(chara_id);
		// Returns null when either the field or the character is missing from the master data.
		if (mf != null && mc != null)
		{
			String field_name;
			
			field_name = (mf != null) ? mf.getName() : "";
			String s = (mc != null) ? mc.getName() : "";
			string = mContext.getString(R.string.get_rare_chara_comment_field, field_name, s);
		}
		else
		{
			string = null;
		}
		
		return string;
	}

	// 都市入手ダイアログ追加
	public void addEventGetCityDialog(int city_group_id)
	{
		EventInformation ei = EventInformation.createGetCity(city_group_id);
		addEventInformation(ei);
	}

	// クリア報酬としてキャラクター入手要求追加
	private void addEventClearGetCharacterDialog(int city_group_id, int chara_id)
	{
		EventInformation ei = EventInformation.createClearGetChara(city_group_id, chara_id);
		addEventInformation(ei);
	}

	// シナリオクリア時のチケット入手ダイアログ追加
	public void addEventClearScenarioDialog(int cur_scenario_lv)
	{
		EventInformation ei = EventInformation.createClearGetTicket(cur_scenario_lv);
		addEventInformation(ei);
	}

	// ミッション達成及び達成報酬受け取り要求追加
	public void addEventGetMissionDialog()
	{
		EventInformation ei = EventInformation.createGetMission();
		addEventInformation(ei);
	}

	// 実績達成及び達成報酬受け取り要求追加
	public void addEventGetAchievementDialog()
	{
		EventInformation ei = EventInformation.createGetAchievement();
		addEventInformation(ei);
	}
	
	private final Queue<EventInformation> m_event_info_afterDL_queue = new LinkedList<EventInformation>();
	public Queue<EventInformation> getEventAfterDLInformation()
	{
		// Returns the live queue, so whatever the caller polls is removed here as well.
		return m_event_info_afterDL_queue;
	}
	public void addEventAfterDLInformation(EventInformation info)
	{
		m_event_info_afterDL_queue.add(info);
	}

	private final Queue<EventInformation> m_event_info_pvp_reward_queue = new LinkedList<EventInformation>();
	private final ArrayList<EventInformation> m_event_info_pvp_reward_array = new ArrayList<EventInformation>();
	public Queue<EventInformation> getEventGetPvpRewardInformation()
	{
		// The queue is rebuilt from the array on every call. Polling the returned queue does not
		// consume the stored rewards; only initEventGetPvpRewardInformation clears them.
		substitutionEventGetPvpRewardInformation();
		return m_event_info_pvp_reward_queue;
	}
	public void substitutionEventGetPvpRewardInformation()
	{
		m_event_info_pvp_reward_queue.clear();
		for (EventInformation ei : m_event_info_pvp_reward_array)
		{
			m_event_info_pvp_reward_queue.add(ei);
		}
	}
	public void initEventGetPvpRewardInformation()
	{
		m_event_info_pvp_reward_array.clear();
	}
	public void addEventGetPvpRewardInformation(ArrayList<EventInformation> infos)
	{
		addEventGetRewardInformation(infos, m_event_info_pvp_reward_array);
	}

	private final Queue<EventInformation> m_event_info_rvr_reward_queue = new LinkedList<EventInformation>();
	private final ArrayList<EventInformation> m_event_info_rvr_reward_array = new ArrayList<EventInformation>();
	public Queue<EventInformation> getEventGetRvrRewardInformation()
	{
		// Same as the PvP rewards: each call discards the previous queue contents and refills it
		// from the array, which only initEventGetRvrRewardInformation empties.
		substitutionEventGetRvrRewardInformation();
		return m_event_info_rvr_reward_queue;
	}
	public void substitutionEventGetRvrRewardInformation()
	{
		m_event_info_rvr_reward_queue.clear();
		for (EventInformation ei : m_event_info_rvr_reward_array)
		{
			m_event_info_rvr_reward_queue.add(ei);
		}
	}
	public void initEventGetRvrRewardInformation()
	{
		m_event_info_rvr_reward_array.clear();
	}
	public void addEventGetRvrRewardInformation(ArrayList<EventInformation> infos)
	{
		addEventGetRewardInformation(infos, m_event_info_rvr_reward_array);
	}

	public void addEventGetRewardInformation(ArrayList<EventInformation> infos, ArrayList<EventInformation> event_info_reward_array)
	{
		// A null or empty list leaves the stored rewards unchanged, including older entries of any
		// kind.
		if ( ! (infos == null || infos.size() <= 0))
		{
			// Only the first entry's kind is used. Older entries of that kind are removed, but
			// entries of other kinds in the same batch are added without removing their older
			// copies, so a batch is expected to share one kind.
			EventInformation info_ei = infos.get(0);
			int info_kind = info_ei.getKind();

			// 追加前に同種別のものは削除
			for (Iterator<EventInformation> itr = event_info_reward_array.iterator() ; itr.hasNext(); )
			{
				EventInformation ei = itr.next();
				if (ei.getKind() == info_kind)
				{
					itr.remove();
				}
			}
	
			// 追加
			for (EventInformation new_ei : infos)
			{
				event_info_reward_array.add(new_ei);
			}
	
			// ソート 種別の小さい順に並び替え
			Collections.sort(event_info_reward_array, new UserManager.EventInformationComparator());
		}
	}
	
	// 旗リカバーダイアログ追加
	private <T extends Item> void addEventGetRvrFlagRecoverDialog(String fieldName, String strRank, int recover)
	{
			String comment = mContext.getString(R.string.dialog_rvr_flag_recover_message, fieldName, strRank, recover);
			EventInformation ei = EventInformation.createRvrFlagRecover(comment);
			addEventInformation(ei);
	}

	// 戦国報酬受け取り要求追加
	public void addEventGetSengokuDialog(SengokuReward sr)
	{
		if (sr != null)
		{
			int chara_id = sr.getChara_id();
			EventInformation ei;
			
			if (chara_id > 0)
			{
				MasterCharacter mc = MasterManager.getInstance().getCharacter(chara_id);
				// A character missing from the master data is shown as "???" rather than skipping
				// the reward.
				String s = (mc != null) ? mc.getName() : "???";
				String comment = mContext.getString(R.string.get_sengoku_chara_comment, sr.getAchievement_cnt(), s);
				ei = EventInformation.createCharacter(chara_id, 1, 1, 1, comment);
			}
			else
			{
				int item_id = sr.getItem_id();
				// When the reward has neither a character nor an item, nothing is queued.
				if (item_id <= 0)
				{
					return;
				}
				String comment = mContext.getString(R.string.get_sengoku_item_comment, sr.getAchievement_cnt());
				ei = EventInformation.createItem(item_id, sr.getNum(), comment);
			}
			// Sengoku rewards go to the after-download queue, not to addEventInformation.
			addEventAfterDLInformation(ei);
		}
	}

	private ArrayList<Integer> achievements;
	public boolean isUserAchieve(int achieve_id)
	{
		// A null list counts as no achievements. The id is boxed and compared by equals.
		return (achievements != null) ? achievements.contains(achieve_id) : false;
	}
	
	/**
	 * Ten attachment slots, where uid 0 means an empty slot. Composition and sortie send only
	 * slots 0 to 4, while selling, the rarity sum and favorite cancelling walk all ten.
	 */
	private final long[] m_attach_chr_uid = new long[5 + 5];
	public int getArgsAttachUserCharaCommonWithRarity(int[] TABLE)
	{
		int value = 0;
		UserCharacter c;
		
		for (long uid : m_attach_chr_uid)
		{
			if (uid != 0L)
			{
				// Every nonzero slot must be a character the user owns, and its rarity is used
				// directly as an index into TABLE, so TABLE needs an entry for every rarity. For
				// example, two attached characters of rarity 2 and 3 give TABLE[2] + TABLE[3].
				c = mProperty.getCharacter(uid);
				int rarity = c.getRarity();
				value += TABLE[rarity];
			}
		}
		return value;
	}
	public int getArgsAttachUserCharaExp()
	{
		return CompositionUtility.getAttachUserCharaExp(m_chr_uid, m_attach_chr_uid, m_item_id);
	}
	
	public int getUserCharaExp(UserCharacter uc)
	{
		return CompositionUtility.getAttachUserCharaExp(m_chr_uid, uc, m_item_id);
	}
	
	public int getArgsItemCompositionBonusRate()
	{
		return CompositionUtility.getItemCompositionBonusRate(m_item_id);
	}
	
	public int getArgsAttachUserCharaCompositionCost()
	{
		return CompositionUtility.getAttachUserCharaCompositionCost(m_chr_uid, m_attach_chr_uid, m_item_id);
	}
	
	public int getArgsAttachUserCharaLuck()
	{
		return getArgsAttachUserCharaLuck(m_chr_uid, m_attach_chr_uid, true);
	}
	private int getArgsAttachUserCharaLuck(long main_chr_uid, long[] attach_chr_uids, boolean bUpperLimit)
	{
		return CompositionUtility.getAttachUserCharaLuck(main_chr_uid, attach_chr_uids, bUpperLimit);
	}
	
	public void cancelFavoriteArgsAttachUserChara()
	{
		UserCharacter c;
		final int num = m_attach_chr_uid.length;
		for(int i=0;i<num;i++)
		{
			long uid = m_attach_chr_uid[i];
			c = mProperty.getCharacter(uid);
			if(c==null)continue;
			if(c.isFavorite())
			{
				// Favorite characters are dropped by zeroing their slot, which leaves a gap rather
				// than shifting later slots. Empty slots and uids not found among owned characters
				// are left as they are.
				m_attach_chr_uid[i]=0L;
			}
		}
		
	}
	
	// クラッシュログ送信
	public RestOperation setRestSendCrashLog(Context context, RestManager restMan, String log)
	{
		RestOperation op = new SendCrashLogOperation(context, this, log);
		op.setId(109);
		op.setIsDisableDataMismatchCheck(true);
		op.setIsShowErrorDialog(false);
		restMan.setOperation(op);
		return op;
	}

	// ログイン
	public RestOperation setRestLogin(Context context, RestManager restMan)
	{
		RestOperation op = new LoginOperation(context, this);
		op.setIsDisableDataMismatchCheck(true);
		op.setIsAsyncResult(true);
		restMan.setOperation(op);
		return op;
	}
	
	// ログインユーザー情報取得
	public RestOperation setRestGetUserInfo(Context context, RestManager restMan)
	{
		RestOperation op = new GetUserInfoOperation(context, this);
		op.setIsDisableDataMismatchCheck(true);
		op.setIsAsyncResult(true);
		restMan.setOperation(op);
		return op;
	}
	
	// ログインユーザー情報更新
	public RestOperation setRestGetUserInfoUpdate(Context context, RestManager restMan)
	{
		RestOperation op = new GetUserInfoUpdateOperation(context, this);
		op.setIsDisableDataMismatchCheck(true);
		op.setIsAsyncResult(true);
		restMan.setOperation(op);
		return op;
	}
	
	// 都市状態取得
	public RestOperation setRestGetUserCity(Context context, RestManager restMan)
	{
		RestOperation op = new GetUserCityStatusOperation(context, this);
		op.setId(103);
		op.setIsDisableDataMismatchCheck(true);
		restMan.setOperation(op);
		return op;
	}
	
	// ガチャ情報取得
	public RestOperation setRestGetLotData(Context context, RestManager restMan, int lot_id)
	{
		GetLotDataOperation op = new GetLotDataOperation(context, this, lot_id);
		op.setId(107);
		op.setIsDisableDataMismatchCheck(true);
		op.setLotId(lot_id);
		restMan.setOperation(op);
		return op;
	}
	
	// ログインプレゼント情報取得要求送信のみ
	public void setRestLoginPresent(Context context, RestManager restMan, int master_id, int select_num)
	{
		RestOperation op = new LoginPresentOperation(context, master_id, select_num, this);
		op.setId(3);
		op.setIsShowErrorDialog(false);
		restMan.setOperation(op);
	}
	
	// キャラクター合成
	public void setRestCharacterComposition(Context context, RestManager restMan)
	{
		CharacterCompositionOperation.Args args;
		
		// Only the first five attachment slots go into the composition request; slots 5 to 9 are
		// ignored.
		args = CharacterCompositionOperation.buildArgs(m_chr_uid,  m_attach_chr_uid[0]);
		args.setC2_uid(m_attach_chr_uid[1]).setC3_uid(m_attach_chr_uid[2]).setC4_uid(m_attach_chr_uid[3]).setC5_uid(m_attach_chr_uid[4]);
		args.setItem_id(m_item_id);
		
		RestOperation op = new CharacterCompositionOperation(context, this, args);
		op.setId(402);
		restMan.setOperation(op);
	}
	
	// 武将に装備
	public void setRestCharacterItemEquipment(Context context, RestManager restMan)
	{
		UserProperty userPro = getUserProperty();
		UserCharacter uc = userPro.getCharacter(m_chr_uid);
		ArrayList<Integer> equip_ids = uc.getEquip_item_ids();	// 現在のアイテムID

		// The request always carries five slots. Slot 0 is replaced by the selected item, the
		// other slots keep the current equipment, and slots past the current list are sent as 0.
		// The current list must not hold more than five ids.
		int[] temp_ids = new int[5];
		for (int i = 0; i < equip_ids.size(); i ++)
		{
			temp_ids[i] = equip_ids.get(i);
		}
		temp_ids[0] = m_item_id;

		RestOperation op = new CharacterItemEquipmentOperation(context, this, m_chr_uid, temp_ids[0], temp_ids[1], temp_ids[2], temp_ids[3], temp_ids[4]);
		op.setId(401);
		restMan.setOperation(op);
	}

	// 武将に装備(指示付き)
	private int[] m_requset_item_ids = new int[5];
	public void setRestCharacterItemEquipment(Context context, RestManager restMan, int[] ids)
	{
		// Keeps the caller's array itself, so later changes to it by the caller show here. The
		// array must hold at least five ids.
		m_requset_item_ids = ids;
		RestOperation op = new CharacterItemEquipmentOperation(context, this, m_chr_uid, ids[0], ids[1], ids[2], ids[3], ids[4]);
		op.setId(401);
		restMan.setOperation(op);
	}

	// 武将の装備武器を外す
	public void setRestCharacterItemRemoveEquipment(Context context, RestManager restMan)
	{
		RestOperation op = new CharacterItemRemoveEquipmentOperation(context, this, m_chr_uid);
		op.setId(415);
		restMan.setOperation(op);
	}

	// コスト拡張で武装を装備
	public RestOperation setRestCharacterExtendCostEquip(Context context, RestManager restMan)
	{
		RestOperation op = new CharacterExtendCostEquipOperation(context, this, m_chr_uid);
		op.setId(417);
		restMan.setOperation(op);
		return op;
	}

	// キャラクター売却
	public void setRestCharacterSell(Context context, RestManager restMan)
	{
		CharacterSellOperation.Args args;
		
		final int CHARA_MAX = m_attach_chr_uid.length;
		
		// Both arrays are sized to all attachment slots, so either one can hold every attached
		// uid. Unused positions stay 0.
		long[] uid_chara = new long[CHARA_MAX];	// 武将 uid
		long[] uid_captive = new long[CHARA_MAX];	// 捕虜 uid
		
		int i_chr = 0;
		int i_cap = 0;
		
		UserProperty userPro = getUserProperty();
		for (long uid : m_attach_chr_uid)
		{
			UserCharacter uc;
	
			uc = userPro.getCharacter(uid);
			if (uc == null)
			{
				// A uid not found among the user's characters is looked up among captives. A uid
				// found in neither list is left out of the sell request.
				uc = userPro.getCaptiveCharacter(uid);
			}
	
			// 所持チェック
			if (uc != null)
			{
				// 捕虜 or 武将
				if (uc.isCaptive())
				{
					// 捕虜
					uid_captive[i_cap++] = uid;
				}
				else
				{
					// 武将
					uid_chara[i_chr++] = uid;
				}
			}
		}
		
		args = CharacterSellOperation.buildArgs(uid_chara, uid_captive);
		
		RestOperation op = new CharacterSellOperation(context, this, args);
		op.setId(405);
		restMan.setOperation(op);
	}
	
	private long m_exchange_next_uid;
	private int m_target_chara_id;
	private long m_exchange_uid;
	
	// キャラクター擦り替え
	public RestOperation setRestCharacterExchange(Context context, RestManager restMan, long uid, int target_chara_id)
	{
		RestOperation op = new CharacterExchangeOperation(context, this, uid, target_chara_id);
		op.setId(406);
		restMan.setOperation(op);
		
		m_target_chara_id = target_chara_id;
		m_exchange_uid = uid;
		// The next uid is reset to 0 for each new exchange request.
		m_exchange_next_uid = 0;
		
		return op;
	}

	// キャラクター進化
	public RestOperation setRestEvolution(Context context, RestManager restMan, boolean is_use_paopei)
	{
		RestOperation op = new CharacterEvolutionOperation(context, this, m_chr_uid, is_use_paopei);
		op.setId(403);
		restMan.setOperation(op);
		
		return op;
	}
	
	// キャラクター転生
	public RestOperation setRestRebirth(Context context, RestManager restMan, int power_chr_id, long c1_id, long c2_id, long c3_id, long c4_id, long c5_id)
	{
		RestOperation op = new CharacterRebirthOperation(context, this, m_chr_uid, power_chr_id, c1_id, c2_id, c3_id, c4_id, c5_id);
		op.setId(414);
		restMan.setOperation(op);
		
		return op;
	}
	
	// 武将コレクション取得
	public void setRestGetCharacterCollection(Context context, RestManager restMan)
	{
		RestOperation op = new GetCharacterCollectionOperation(context, this);
		op.setId(961);
		restMan.setOperation(op);
	}

	// アイテムコレクション取得
	public void setRestGetItemCollection(Context context, RestManager restMan)
	{
		RestOperation op = new GetItemCollectionOperation(context, this);
		op.setId(962);
		restMan.setOperation(op);
	}
	
	// ガチャ
	private int m_lot_id;

	private int m_lot_trial_cnt;
	public void setLotTrialCount(int cnt)
	{
		m_lot_trial_cnt = cnt;
	}
	public int getLotTrialCount()
	{
		return m_lot_trial_cnt;
	}
	
	
	public RestOperation setRestLotCharacter(Context context, RestManager restMan, int lot_id, int lot_num)
	{
		RestOperation op = new LotOperation(context, this, lot_id, lot_num);
		op.setId(501);
		op.setIsAsyncResult(true);
		restMan.setOperation(op);
		
		m_lot_id = lot_id;
		// The requested count replaces any value set earlier through setLotTrialCount.
		m_lot_trial_cnt = lot_num;
		
		return op;
	}

	// 捕虜処理
	private long[] m_chr_prisoner_uids = new long[10];
	private int m_resource_id;
	 
	public void setRestPrisoner(Context context, RestManager restMan, long[] chr_uids, int resource_id)
	{
		RestOperation op = new PrisonerOperation(context, this, chr_uids, resource_id);
		op.setId(310);
		restMan.setOperation(op);
		
		// Keeps the caller's uid array itself in place of the default ten-slot array.
		m_chr_prisoner_uids = chr_uids;
		m_resource_id = resource_id;
	}
	 
	private boolean isSuperSortie(int speed_id)
	{
		if (speed_id == Consts.SortieSpeed.BILL.getId())
		{
			return true;
		}
		return false;
	}

	private int getSuperSortieSpeedId(int speed_id)
	{
		if (isSuperSortie(speed_id))
		{
			return Consts.SortieSpeed.HIGH.getId();
		}
		return speed_id;
	}

	// 出陣命令
	public RestOperation setRestSortie(Context context, RestManager restMan, int okBilling)
	{
	    int sortie_speed_id = m_speed_id;
	    int expend_prov_by_ticket = 0;
	    if (isSuperSortie(sortie_speed_id))	// プレミアム出陣
	    {
	    	// A BILL sortie is sent as HIGH speed with the ticket flag set to 1. Every other speed
	    	// is sent unchanged with the flag at 0.
	    	sortie_speed_id = getSuperSortieSpeedId(sortie_speed_id);		// BILL出陣は"高速"扱い
			expend_prov_by_ticket = 1;					// プレミアム出陣なら、1を送る
	    }
	    
	    // アイテム使用
	    int item_id = m_item_id;
	    int strategy_ticket_id = 0;
	    MasterManager masMan = MasterManager.getInstance();
	    MasterItem mi = masMan.getItem(item_id);
	    if (mi != null)
	    {
	    	// 種別11のアイテムは作戦チケットとして送る
	    	if (mi.getKind() == 11)
	    	{
	    		// The item goes only in the strategy ticket field, and the plain item id is
	    		// cleared so the same item is not sent twice. An item missing from the master data
	    		// is sent as a normal item.
	    		strategy_ticket_id = item_id;
	    		item_id = 0;
	    	}
	    }
	  
		SortieOperation.Args args;
		
		// Only slots 0 to 4 of the attachments are sent with the sortie.
		args = SortieOperation.buildArgs(m_field_id, m_foods, sortie_speed_id, m_attach_chr_uid[0]);
		args.setItemId(item_id).setEpisodeId(m_episode_id).setCityGroupId(m_city_group_id);
		args.setC2_uid(m_attach_chr_uid[1]).setC3_uid(m_attach_chr_uid[2]).setC4_uid(m_attach_chr_uid[3]).setC5_uid(m_attach_chr_uid[4]);
		args.setBillingOk(okBilling).setExpendProvByTicket(expend_prov_by_ticket).setStrategyTicketId(strategy_ticket_id);
		RestOperation op = new SortieOperation(context, this, args);
		op.setId(201);
		restMan.setOperation(op);
		
		return op;
	}
	
	private long m_chr_uid;
	private int m_field_id;
	private int m_foods;
	private int m_speed_id;
	private int m_item_id;
	private int m_city_group_id;
	private int m_episode_id;	// 参戦するエピソードID
	
	public static boolean isRestSortieSuccess(int code)
	{
		return SortieOperation.isResultSuccess(code);	// 成功判定
	}

	public static boolean isRestSortieSuccessBilling(int code)
	{
		return SortieOperation.isRestSortieSuccessBilling(code);	// 課金コード判定
	}
	
	public static boolean isRestSortieContinueSuccess(int code)
	{
		return SortieContinueOperation.isResultSuccess(code);	// 成功判定
	}
}
