package jp.zalvilio.sangoku.tenkatrigger.model.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;
import android.util.SparseIntArray;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.EquipmentUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.LoginPresentOperation;
import jp.zalvilio.sangoku.tenkatrigger.model.backup.BackupManager;
import jp.zalvilio.sangoku.tenkatrigger.model.backup.data.BKSortieInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLoginPresent;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserAdminInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCaptiveCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserPresent;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserStatusInfo;

/**
 * Holds the user's local state: properties, event logs, derived status and admin lists, presents
 * and preferences. Apart from the clear helpers, the collections here are used without locking.
 */
public class UserManager implements IRestOperationCallback {

	private Context mContext;
	private UserProperty mProperty;
	private int m_sortie_count;
	private int m_end_sortie_count;
	private ArrayList<EventLog0> m_event_log_0;
	private String m_jn_user_name;
	private MasterLoginPresent m_login_present_before;
	private String m_login_present_last_receive_date;
	private MasterLoginPresent m_login_present_next;
	private MasterLoginPresent m_login_present_today;
	
	private ArrayList<UserStatusInfo> m_user_status_info;
	
	/**
	 * Ten slots of attached character uids. backupSortieInfo reads indices 0 to 4.
	 */
	private final long[] m_attach_chr_uid = new long[10];
	/**
	 * The field is final; the list's contents change in place.
	 */
	private final ArrayList<String> m_tmp_supported_friend_code = new ArrayList<String>();
	private LoginPresentOperation.Vals m_login_present_vals = null;
	private final ArrayList<UserPresent> m_present_list = new ArrayList<UserPresent>();
	
	
	private static class UserStatusComparator implements Comparator<UserStatusInfo>
	{
		@Override
		public int compare(UserStatusInfo e1, UserStatusInfo e2) {
			long key1 = e1.getEnd_time_value();
			long key2 = e2.getEnd_time_value();

			// Descending by end time, so the latest end time comes first. Comparing instead of
			// subtracting avoids long overflow; equal times compare as 0, so Collections.sort
			// keeps their order.
			return (key1 == key2) ? 0 : ((key2 > key1) ? 1 : -1);
		}
	}

    /******************************************************************************/
    /**
     * charactersに含まれないデータをmapから除去する。
     * 
     * @param <T> the generic type
     * @param map the map
     * @param characters the characters
     */
    /******************************************************************************/
    private static final<T extends UserCharacter>
    void removeInvalidCharacter(final SparseArray<T> map, final ArrayList<T> characters)
    {
    	// An empty map has nothing to prune.
    	if (map.size() == 0) { return;}
    	
    	ArrayList<Long> remove_ids = new ArrayList<Long>();
    	
    	int len = map.size();
    	for (int i = 0; i < len; i++)
    	{
    		UserCharacter uc = (UserCharacter)map.valueAt(i);
    		// Membership uses the element type's equals, so an entry the server list no longer
    		// holds is dropped from the map.
    		if (characters.contains(uc) == false)
    		{
    			remove_ids.add(uc.getId());
    		}
    	}
		for (long id : remove_ids)
		{
			// Keys are the character id cast to int. Removal waits until the scan is done because
			// removing during the valueAt loop would shift the indices.
			map.remove((int)id);
		}
    }
    
    /******************************************************************************/
    /**
     * 捕虜武将情報をUserPropertyに設定する。
     *
     * @param captive_character the captive_character
     */
    /******************************************************************************/
    private void updatePropertyCaptive(final ArrayList<UserCaptiveCharacter> captive_character)
    {
        if (captive_character != null)
        {
            SparseArray<UserCaptiveCharacter> capmap
            						= mProperty.getCaptives();
            
            // 捕虜情報保存マップがない場合は新規作成する
    		if (capmap == null) { capmap = new SparseArray<UserCaptiveCharacter>();}
    		
    		// 不正データを除去
    		removeInvalidCharacter(capmap, captive_character);
    		
    		// 最新の捕虜情報で上書きする
            for (UserCaptiveCharacter c : captive_character)
            {
            	// Each incoming entry is reset before it is either stored as new or merged into
            	// the stored one.
            	c.resetStatus();
            	
            	UserCaptiveCharacter ucc = capmap.get((int)c.getId());
            	if (ucc == null)
            	{
            		// 未取得の捕虜データをマップに追加する
            		capmap.put((int)c.getId(), c); 
            	}
            	else
            	{
            		// 取得済みの捕虜データはデータを更新する
            		ucc.update(c);
            	}
            }
            // Stored back because capmap may be the map just created above.
            mProperty.setCaptives(capmap);
        }
    }
    
    /******************************************************************************/
    /**
     * ユーザーアイテム情報をUserPropertyに設定
     * 
     * @param user_item
     */
    /******************************************************************************/
    private void updatePropertyItem(final ArrayList<UserItem> user_item)
    {
        if (user_item != null)
        {
        	SparseArray<UserItem> itemmap = mProperty.getItems();
        	SparseArray<UserItem> assetmap = mProperty.getAssets();
        	// Both maps are emptied first, so items absent from the new list disappear. Ids 1 and
        	// 2 also set money and foods. Other items go to the asset map when their master kind
        	// is 2, otherwise to the item map, including when the master item is null.
        	itemmap.clear();
        	assetmap.clear();
        	
            for (UserItem c : user_item)
            {
            	int item_id = c.getItem_id();
                switch (item_id)
                {
                case 1:
                	mProperty.setMoney(c);
                	assetmap.put(item_id, c);
                	break;
                case 2:
                	mProperty.setFoods(c);
                	assetmap.put(item_id, c);
                	break;
                default:
                	MasterItem mc = c.getItem();
                	if (mc != null && mc.getKind() == 2)
                	{
                		assetmap.put(item_id, c);
                	}
                	else
                	{
                		itemmap.put(item_id, c);
                	}
                	break;
                }
            }
            
            mProperty.setItems(itemmap);
            mProperty.setAssets(assetmap);
            // アイテムを取得した時、達成条件を満たす事があるので
            // 達成状況の確認を要求するフラグを立てる
            setReqCheckAchievement(true);
        }
    }
    
    /******************************************************************************/
    /**
     * 管轄都市情報をUserPropertyに設定する。
     */
    /******************************************************************************/
    private void updatePropertyAdminCharacter()
    {
    	SparseArray<UserCity>  city_map = mProperty.getCities();
    	SparseArray<UserCharacter> chr_map = mProperty.getCharacters();
    	
    	// Nothing is changed unless both maps exist.
    	if (city_map == null || chr_map == null) { return; }
    	
    	int chr_num = chr_map.size();
    	for (int i = 0; i < chr_num; i++)
    	{
    		// Every character is reset to 0 first, so one no longer placed in any city loses its
    		// old group id. If a character is listed in two cities, it keeps the group id of the
    		// later city in key order.
    		UserCharacter ucc = chr_map.valueAt(i);
    		// 管轄都市のID(=都市のgroup_id)を一旦０にする
    		ucc.setAdmin_city_group_id(0);
    	}
    	
    	int num = city_map.size();
    	for (int i = 0; i < num; i++)
    	{
    		UserCity uci = city_map.valueAt(i);
    		// 都市に配置された各キャラクターへ管轄都市グループIDを設定する
            int group_id = uci.getCity_group_id();
            ArrayList<UserCharacter> uc_array = uci.getCharacters();
            
            for (UserCharacter uc : uc_array)
            {
                uc.setAdmin_city_group_id(group_id);
            }
    	}
    }
    
    /******************************************************************************/
    /**
     * イベントログデータ（Local）を更新する。
     *
     * @param context the context
     * @param log0_array the log0_array
     */
    /******************************************************************************/
    private void updateLog0root(Context context, ArrayList<EventLog0> log0_array)
    {
        // A null list leaves everything unchanged, while an empty list removes every entry.
        if (log0_array == null) { return; } 
        
        // Merge in place: entries whose id no longer appears are dropped, matching entries are
        // updated in the same object, and new ones are appended. Objects already held elsewhere
        // therefore stay current.
        if (m_event_log_0 != null)
        {
	        // 今持っているイベントログデータから
	        // 新しいイベントログに同じものが無いものを除去リストとする
	        ArrayList<EventLog0> removes = new ArrayList<EventLog0>();
            for (EventLog0 log0 : m_event_log_0)
		    {
		        EventLog0 l0dst = findEventLog0(log0, log0_array);
		        if (l0dst == null)
		        {
		            removes.add(log0);
		        }
		    }
		    // Removal is a second pass because removing while iterating m_event_log_0 would throw
		    // ConcurrentModificationException.
		    for (EventLog0 log0 : removes)
		    {
		        m_event_log_0.remove(log0);
		    }
	        
	        // 更新・追加を行う
	        for (EventLog0 log0 : log0_array)
		    {
		        // The search runs against the list after removals. If log0_array holds the same id
		        // twice, the second one updates the object added for the first.
		        EventLog0 l0dst = findEventLog0(log0, m_event_log_0);
		        if (l0dst != null)
		        {
		            l0dst.update(log0);
		        }
		        else
		        {
                    m_event_log_0.add(log0);
		        }
		    }
        }
        else 
        {
	        // そもそもなかったら、そのまま代入
        	m_event_log_0 = log0_array;
        }
        
        // イベントログからその他派生情報の更新
        updateSortieInfo(m_event_log_0);
        // Sortie counts and status info are rebuilt from the merged list, so both must run after
        // the merge. Status info also re-reads the backup log from the database on every call.
        updateStatusInfo(context, m_event_log_0);
    }
    
    /******************************************************************************/
    /**
     * 指定のイベントログデータをlog0_arrayから探す。
     * 
     * 有効なイベントログデータがある場合、そのデータを、
     * 何も無ければ、nullを返却する
     *
     * @param log0 the log0
     * @param log0_array the log0_array
     * @return the event log0
     */
    /******************************************************************************/
    private EventLog0 findEventLog0(EventLog0 log0, ArrayList<EventLog0> log0_array)
    {
		// 渡されたイベントログIDの一致データを探す
		EventLog0 l0 = null;
        for (EventLog0 el : log0_array)
        {
        	// 同じIDのものが見つかった場合
        	if (el.getId() == log0.getId()) { l0 = el; break; }
        }
        
        return l0;
    }

    /******************************************************************************/
    /**
     * 状態情報UserStatusInfoを更新（イベントログから）
     *
     * @param context the context
     * @param log0_array the log0_array
     */
    /******************************************************************************/
    private void updateStatusInfo(Context context, ArrayList<EventLog0> log0_array)
    {
    	// The list is created on first use and kept, so later calls merge into it.
    	ArrayList<UserStatusInfo> infos = m_user_status_info;
    	if (infos == null)
    	{
    		infos = new ArrayList<UserStatusInfo>();
    		m_user_status_info = infos;
    	}
    	
    	updateStatusInfo(context, infos, log0_array);
    }
    
    /******************************************************************************/
    /**
     * 状態リストに対し、イベントログデータがあれば、
     * 内容を更新、もしくは、追加。
     * 一致しないものは、除去する
     *
     * @param context the context
     * @param infos the infos
     * @param log0_array the log0_array
     */
    /******************************************************************************/
    private void updateStatusInfo(Context context, ArrayList<UserStatusInfo> infos, ArrayList<EventLog0> log0_array)
    {
		BackupManager bkMan = BackupManager.getInstance();
		ArrayList<EventLog0> dbLog0 = bkMan.dbGetEventLog0(context);
		
    	updateUserStatusInfo(infos, log0_array, dbLog0);
    }
    
    /******************************************************************************/
    /**
     * イベントログデータから状態リストを作成する
     *
     * @param context the context
     * @param log0_array the log0_array
     * @return the ArrayList<UserStatusInfo>
     */
    /******************************************************************************/
    private ArrayList<UserStatusInfo> createStatusInfo(Context context, ArrayList<EventLog0> log0_array)
    {
    	ArrayList<UserStatusInfo> infos = new ArrayList<UserStatusInfo>();
    	updateStatusInfo(context, infos, log0_array);
    	return infos;
    }
    
    /******************************************************************************/
    /**
     * 出陣派生情報（出陣数、帰還済み数）を更新する
     *
     * @param log0_array the log0_array
     */
    /******************************************************************************/
    private void updateSortieInfo(ArrayList<EventLog0> log0_array)
    {
        // イベント数
    	m_sortie_count = log0_array.size();
        // 部隊帰還済みのイベント数
        int end_sortie_cnt = 0;
        for (EventLog0 log0 : log0_array)
        {
            if (log0.isSortieEnd())
            {
                ++end_sortie_cnt;
            }
        }
        m_end_sortie_count = end_sortie_cnt;

        updateTerritorySortieState();
    }
    
    /******************************************************************************/
    /**
     * 状態リストを更新する
     *
     * @param infos the infos
     * @param log0_array the log0_array
     * @param db_log0_array the db_log0_array
     */
    /******************************************************************************/
    private void updateUserStatusInfo(ArrayList<UserStatusInfo> infos, ArrayList<EventLog0> log0_array, ArrayList<EventLog0> db_log0_array)
    {
    	if (infos == null) { return; }
    	
    	if (log0_array != null)
    	{
	        log0_array.size();
	        
	        // 今あるインフォの中から存在しないものを削除
	        removeNotFoundUserStatusInfo(infos, log0_array);
	        
	        // 追加・更新
	    	addOrReplaceUserStatusInfo(infos, log0_array);
	    	
	    	// ソートを掛ける（降順）
	    	Collections.sort(infos, new UserStatusComparator());
    	}
    	
        // バックアップ領域の処理
        if (db_log0_array == null || db_log0_array.size() <= 0)
        {
        	// 引数が無ければ、リターンしてしまう
        	return;
        }
    	
        // バックアップリスト分を更新（削除）するため、一度調べる
    	int num = infos.size();
    	// Walk backwards so that removing by index does not shift entries that are still to be
    	// checked. This drops the backup entries and the kind -1 separator left by an earlier
    	// call, so they are not duplicated when rebuilt below.
    	for (int i = (num-1); i >= 0; i--)
    	{
    		UserStatusInfo usi = infos.get(i);
    		boolean is_remove = (usi.IsBackup() || usi.getKind() == -1)? true : false;
    		if (is_remove) { infos.remove(i); }
    	}

    	// バックアップ部隊との区切りを示す情報を生成
    	UserStatusInfo info = new UserStatusInfo();
    	// リスト区切りであることを示すものなので、-1
    	info.setKind(-1);
    	// 区切り用を追加
    	infos.add(info);

    	// バックアップリストを生成
    	ArrayList<UserStatusInfo> db_infos = new ArrayList<UserStatusInfo>();
    	// イベントログを使用して状態モデルを作成
    	addOrReplaceUserStatusInfo(db_infos, db_log0_array);
		
    	// ステータスデータをソート
    	Collections.sort(db_infos, new UserStatusComparator());
    	// ステータスリストを追加
    	infos.addAll(db_infos);
    }

    /******************************************************************************/
    /**
     * リスト中にあり、イベントログがない状態モデルを除去する
     *
     * @param infos the infos
     * @param log0_array the log0_array
     */
    /******************************************************************************/
    private void removeNotFoundUserStatusInfo(ArrayList<UserStatusInfo> infos, ArrayList<EventLog0> log0_array)
    {
        // もう無い情報を削除する
        for (int i = infos.size()-1; i >= 0; i--)
        {
            boolean is_not_found = true;
            UserStatusInfo usi = infos.get(i);
            
            for (EventLog0 log : log0_array)
            {
            	if (log.getId() == usi.getUid())
            	{
            		is_not_found = false;
            		break;
            	}
            }

            // 対応するイベントログが存在しなければ、状態情報も除去する
           	if (is_not_found)
           	{
                infos.size();
           		infos.remove(i);
                infos.size();
           	}
        }
    }

    /******************************************************************************/
    /**
     * イベントログデータから状態リストを作成する
     *
     * @param infos the infos
     * @param log0_array the log0_array
     */
    /******************************************************************************/
    private void addOrReplaceUserStatusInfo(ArrayList<UserStatusInfo> infos, ArrayList<EventLog0> log0_array)
    {
        for (EventLog0 log : log0_array)
        {
            addOrReplaceUserStatusInfo(infos, log);
        }
    }

    /******************************************************************************/
    /**
     * イベントログデータから状態リストを作成する
     *
     * @param infos the infos
     * @param log the log
     */
    /******************************************************************************/
    private void addOrReplaceUserStatusInfo(ArrayList<UserStatusInfo> infos, EventLog0 log)
    {
    	// Server time is read once per log entry and is used for the remaining days.
    	long current_time = getServerTime();
    	
        // 処理対象
        UserStatusInfo info = null;
        // 出陣ログ
        long log0_uid = log.getId();
        // 一致を調べる
        for (UserStatusInfo usi : infos)
        {
        	if (usi.getUid() == log0_uid) { info = usi; break; }
        }
        // 無ければ生成して追加
        if (info == null)
        {
        	info = new UserStatusInfo();
        	infos.add(info);
        }
        // 一度リセットして初期化する
        info.reset();

        int field_id = log.getField_id();
        
        info.setId(field_id);
        info.setUid(log0_uid);
        
        // 種別を設定（シナリオ:2、それ以外:1）
        int kind = 1;
        // Field ids below 1000 count as scenario (kind 2) and the rest as kind 1. For example 999
        // gives 2 and 1000 gives 1.
        if (isScenarioField(field_id)) { kind = 2; }
        info.setKind(kind);
        
        // 出陣開始時間の設定（無ければ帰還時間）
        String st;
        // Start time falls back to the return time when the log has none.
        if (log.getStart_time() != null)
        {
            st = log.getStart_time();
        }
        else
        {
            st = log.getReturn_time();
        }
        info.setStart_time(st);

        // 終了時間の設定（無ければ帰還時間）
        String end_time = null;
        // The end time is taken only when the state is above 0. When the state is 0 or less, or
        // the end time is null, the return time is used instead.
        if (log.getState() > 0)
        {
            end_time = log.getEnd_time();
        }
        if (end_time == null) { end_time = log.getReturn_time(); }
        info.setEnd_time(end_time);

        // 残り時間の設定
        long time = log.getRestDay(current_time);
        info.setDay_rest(time);
        
        // 部隊に参加している武将の情報を設定する
        info.setChr1_id(log.getChara1_id());
        info.setChr2_id(log.getChara2_id());
        info.setChr3_id(log.getChara3_id());
        info.setChr4_id(log.getChara4_id());
        info.setChr5_id(log.getChara5_id());

        // 兵士数の設定
        info.setArmy_count(log.getArmy_count());
        info.setProv_count(log.getProv_count());
        
        // ログステートの設定
        info.setSortie_state(log.getState());
        
        // クリアランクの設定
        info.setClear_rank(log.getClear_rank());

        int chg_id = log.getChanged_frame_number();
        if (chg_id > 0)
        {
	        // 交代した副将の情報を設定
	        info.setChanged_frame_number(chg_id);
	        info.setChanged_friend_chara_id((int)log.getChanged_friend_chara_id());
        }
        
        // バックアップ部隊か否かを設定
        info.setIsBackup(log.IsBackup());
        // 出陣制限部隊か否か
        info.setIsProtect(log.IsProtect());

        // 名前を指定する
        MasterManager mMan = MasterManager.getInstance();
        MasterField mf = mMan.getField(field_id);
        // With no master field the title keeps its reset value.
        if (mf != null) { info.setTitle(mf.getName()); }
    }
    
    /******************************************************************************/
    /**
     * 管轄都市情報を更新する
     * 
     * ユーザ情報の中の都市情報から所有都市の管轄情報を
     * 更新、もしくは、新規生成して追加する
     *
     * @return the admin infos
     */
    /******************************************************************************/
    private ArrayList<UserAdminInfo> updateUserAdminInfoAll()
    {
    	ArrayList<UserAdminInfo> admin_infos = getAdminInfo();
    	SparseArray<UserCity> cities = mProperty.getCities();
    	updateUserAdminInfoAll(admin_infos, cities);
    	return admin_infos;
    }

    /******************************************************************************/
    /**
     * 管轄情報UserAdminInfoを更新する
     *
     * @param infos the infos
     * @param city_array the city_array
     */
    /******************************************************************************/
    private void updateUserAdminInfoAll(ArrayList<UserAdminInfo> infos,
    									SparseArray<UserCity> city_array)
    {
        int num = city_array.size();
        for (int i = 0; i < num; i++)
        {
            UserCity uc = city_array.valueAt(i);
            
            MasterCity mc = uc.getCity();
            // 適切でないものはスキップ
            if (mc == null || !uc.isMine()) { continue; }
            
            // 新規生成もしくは同じIDのものを取り出し、内容を更新する
            UserAdminInfo info = getUserAdminInfo(infos, uc.getId());
            updateUserAdminInfo(info, uc);
            // 新規生成の場合は、リストに追加する
            if (!infos.contains(info)) { infos.add(info); }
        }
    }
    
    /******************************************************************************/
    /**
     * UserAdminInfoを取得する（無ければ生成）
     *
     * @param infos the infos
     * @param city_uid the city_uid
     * @return admin info
     */
    /******************************************************************************/
    private static final UserAdminInfo getUserAdminInfo(ArrayList<UserAdminInfo> infos, long city_uid)
    {
        // データ取り出し
        UserAdminInfo info = null;
        
        for (UserAdminInfo uai : infos)
        {
        	// The first entry with a matching city uid wins.
        	if (uai.getCity_uid() == city_uid) { info = uai; break; }
        }
        
        // データが無い場合は、生成
        if (info == null) { info = new UserAdminInfo(); }
        
        return info;
    }
    
    /******************************************************************************/
    /**
     * UserAdminInfoを更新する
     *
     * @param uc the uc
     */
    /******************************************************************************/
    private void updateUserAdminInfo(UserCity uc)
    {
        if (uc == null) { return; }
        
        // This overload looks the info up by city group id, while updateUserAdminInfoAll uses the
        // city uid.
        UserAdminInfo info = getAdminInfo(uc.getCity_group_id());
        updateUserAdminInfo(info, uc);
    }

    /******************************************************************************/
    /**
     * 都市情報からUserAdminInfoの内容を更新する
     *
     * @param info the info
     * @param uc the uc
     */
    /******************************************************************************/
    private void updateUserAdminInfo(UserAdminInfo info, UserCity uc)
    {
        // 都市ユーザーIDを設定する。
        info.setCity_uid(uc.getId());
        
        // マスター都市情報を設定する。
        MasterCity mc = uc.getCity();
        // uc.getCity() must be non-null here. updateUserAdminInfoAll skips cities without one
        // before calling.
        info.setMaster_city(mc);
        info.setCity_group_id(mc.getCity_group_id());
        
        // 都市のレベルを設定する
        info.setLv(mc.getLevel());

        // 種別を設定
        info.setKind(3);
        
        // HP、HPMAXを設定する。
        info.setHp(uc.getEndurance());
        info.setHp_max(uc.getEndurance_max());
        
        // 生産物、生産ターンを設定する。
        info.setItem_id(uc.getProduct_item_id());
        info.setItem_turn(uc.getProduct_item_turn());
        
        int admin_agri, admin_indu, admin_comm, admin_def;
        admin_agri = admin_indu = admin_comm = admin_def = 0;
		// 武将情報、総振り分けステータスを設定する。
        int wid = 0;
        ArrayList<UserCharacter> charas = uc.getCharacters();
        
        // データ初期化
        info.resetCharacter();
        
        // 都市の武将情報を設定し、管轄ステータスを合計する
        for (UserCharacter chr : charas)
        {
        	// Slot index wid counts from 0 in the city's character order. The admin totals are
        	// plain sums; for example, agriculture values of 30 and 45 give 75.
        	info.setChr_id(wid, chr.getChara_id());
        	info.setChr_lv(wid, chr.getLevel());
        	int equip_state = EquipmentUtility.getEquipState(chr.getEquip_item_ids());
        	info.setChr_equip_state(wid, equip_state);
        	
        	admin_agri += chr.getAdminAgriculture();
        	admin_indu += chr.getAdminIndustry();
        	admin_comm += chr.getAdminCommerce();
        	admin_def += chr.getAdminDefense();
        	wid++;
        }
        
        info.setAdmin_agriculture(admin_agri);
        info.setAdmin_industry(admin_indu);
        info.setAdmin_commerce(admin_comm);
        info.setAdmin_defense(admin_def);
    }
    
    /******************************************************************************/
    /**
     * 出陣部隊に編成された武将のIDをバックアップする。
     *
     * @param slot_id the slot_id
     */
    /******************************************************************************/
    public void backupSortieInfo(int slot_id )
    {
    	// Only the first five of the ten attach slots are written to the backup.
    	BKSortieInfo bk_info = new BKSortieInfo();
		bk_info.setChara_uid1(m_attach_chr_uid[0]);
		bk_info.setChara_uid2(m_attach_chr_uid[1]);
		bk_info.setChara_uid3(m_attach_chr_uid[2]);
		bk_info.setChara_uid4(m_attach_chr_uid[3]);
		bk_info.setChara_uid5(m_attach_chr_uid[4]);

		BackupManager bkMan = BackupManager.getInstance();
		bkMan.dbBackupSortieTeamInfo(mContext, slot_id, bk_info);
    }
    
    /******************************************************************************/
    /**
     * SparseArrayからArrayListを取得
     * 
     * @param srcArray SparseArray
     * @return ArrayList
     */
    /******************************************************************************/
    private static final<T> ArrayList<T> convertToArray(SparseArray<T> srcArray)
    {
    	return Utility.toArrayList(srcArray);
    }
    
    /******************************************************************************/
    /**
     * ArrayListを取得する。
     * nullの場合は新規に生成して返却する。
     * 
     * @param <T> the generic type
     * @param array the array
     * @return the array list
     */
    /******************************************************************************/
    private static final<T> ArrayList<T> getArrayList(final ArrayList<T> array)
    {
    	return array == null ? new ArrayList<T>() : array;
    }
    
    /******************************************************************************/
    /**
     * ArrayListのクリアを行う。
     * 
     * @param <T> the generic type
     * @param array the array
     */
    /******************************************************************************/
    private static final<T> void clearArrayList(ArrayList<T> array)
    {
    	if (array != null) 
    	{ 
    		// Locks on the list itself. This excludes only code that synchronizes on the same
    		// object.
    		synchronized(array) { array.clear(); }
    	}
    }
    
    /******************************************************************************/
    /**
     * SparseArrayのクリアを行う。
     * 
     * @param array the array
     */
    /******************************************************************************/
    private static final<T> void clearArray(SparseArray<T> array)
    {
    	if (array != null) 
    	{ 
    		synchronized(array)
    		{
    			array.clear();
    		}
    	}
    }

    /******************************************************************************/
    /**
     * SparseIntArrayのクリアを行う。
     * 
     * @param array the array
     */
    /******************************************************************************/
    private static final void clearArray(SparseIntArray array)
    {
    	if (array != null) 
    	{ 
    		synchronized(array)
    		{
    			array.clear();
    		}
    	}
    }
    
    /******************************************************************************/
    /**
     * 引数のフィールドIDがシナリオのものか否かを判定する
     * 
     * @param field_id
     * @return
     */
    /******************************************************************************/
    private static final boolean isScenarioField(int field_id)
    {
    	return (field_id < 1000);
    }
    
	// 設定値の保存・読み出し（プレファレンス共通）
    /******************************************************************************/
    /**
     * long値をプレファレンスに保存する。
     * 
     * @param key
     * @param value
     */
    /******************************************************************************/
    public void putPreferences(String key, long value)
    {
    	Context context = getContext();
    	// Without a context the write is dropped silently, and the getters below return the
    	// default value.
    	if (context != null) { Utility.putPreferences(context, key, value); }
    }
    
    /******************************************************************************/
    /**
     * boolean値をプレファレンスに保存する。
     * 
     * @param key
     * @param value
     */
    /******************************************************************************/
    public void putPreferences(String key, boolean value)
    {
    	Context context = getContext();
    	if (context != null) { Utility.putPreferences(context, key, value); }
    }
    
    /******************************************************************************/
    /**
     * long値をプレファレンスから読み出す。
     * 
     * @param key
     * @param default_value
     * @return
     */
    /******************************************************************************/
    public long getPreferences(String key, long default_value)
    {
    	Context context = getContext();
    	return (context != null) ? Utility.getPreferences(context, key, default_value) : default_value;
    }
    
    /******************************************************************************/
    /**
     * long値をプレファレンスから読み出す（既定値0）。
     * 
     * @param key
     * @return
     */
    /******************************************************************************/
    public long getPreferences(String key)
    {
    	return getPreferences(key, 0L);
    }
    
    /******************************************************************************/
    /**
     * boolean値をプレファレンスから読み出す。
     * 
     * @param key
     * @param default_value
     * @return
     */
    /******************************************************************************/
    public boolean getPreferences(String key, boolean default_value)
    {
    	Context context = getContext();
		return (context != null) ? Utility.getPreferences(context, key, default_value) : default_value;
    }
    
    /******************************************************************************/
    /**
     * プレファレンスの整理を行う。
     * 
     * @param context the context
     */
    /******************************************************************************/
    public static void initPreferences(Context context)
    {
    	// 削除対象プレファレンス
    	final String[] REMOVE_PREF_TBL = 
    	{
    			"pref_bgm_volume", "pref_se_volume", 
    			"google_unlocked_achievements",
    			"foods_recover_time_stamp", "admin_harvest_time_stamp",
    			"home_map_position_x", "home_map_position_y", "home_map_zoom",
    			"last_login_time", "pref_etc_reload_resource_timestamp",
    			"pref_inheriting_password",
    			"pref_tutorial_flag" 
    	};

    	// Removing a key that is not stored has no effect. commit() writes synchronously, and its
    	// result is ignored.
    	SharedPreferences.Editor spe = Utility.getSharedPreferencesEditer(context);
    	// 設定値を削除する
    	for (String key : REMOVE_PREF_TBL)
    	{
    		spe.remove(key);
    	}
    	// プレファレンスの保存
    	spe.commit();
    }
    
    /******************************************************************************/
    /**
     * 本拠地指定グループIDか否かを取得。
     *
     * @param city_group_id the city_group_id
     * @return true, if is base city
     */
    /******************************************************************************/
    public boolean isBaseCity(int city_group_id)
    {
    	return (city_group_id == getBaseCityGroupId());
    }

    /******************************************************************************/
    /**
     * 勢力に応じた本拠地のグループIDを取得。
     *
     * @return the base city group id
     */
    /******************************************************************************/
    public int getBaseCityGroupId()
    {
    	// Returns 0 when there is no user information or the influence is not 10, 20 or 30. In
    	// that case isBaseCity(0) is true.
    	int group_id = 0;
    	
    	UserInformation ui = getUserInformation();
    	if (ui != null)
    	{
    		int influence = ui.getInfluence();
    		
    		switch(influence)
    		{
    		case 10:
    			group_id = 4;
    			break;
    		case 20:
    			group_id = 19;
    			break;
    		case 30:
    			group_id = 15;
    			break;
    		}
    	}
    	
    	return group_id;
    }
    
    /******************************************************************************/
    /**
     * 臨時：サポートフレンドコードリストを返す。
     * 
     * @return ArrayList<String>
     */
    /******************************************************************************/
    public ArrayList<String> getTmp_supported_friend_code(){
        // Returns the live list, not a copy.
        return m_tmp_supported_friend_code;
    }

    /******************************************************************************/
    /**
     * 臨時：サポートフレンドコードを追加する。
     * @param friendCode
     */
    /******************************************************************************/
    public void addTmp_supported_friend_code(String friendCode){

        ArrayList<String> list = m_tmp_supported_friend_code;
        
        // Duplicates are never added, so remove() below clears the only occurrence.
        if(!list.contains(friendCode)){
            list.add(friendCode);
        }
    }

    /******************************************************************************/
    /**
     * 臨時：サポートフレンドコードを削除する。
     * @param friendCode
     */
    /******************************************************************************/
    public void removeTmp_supported_friend_code(String friendCode){
        m_tmp_supported_friend_code.remove(friendCode);
    }
    
    /***********************************************************************/
    /**
     * ログインプレゼントの取得結果を返す。
     * @return LoginPresentOperation.Vals
     */
    /***********************************************************************/
    public LoginPresentOperation.Vals getLoginPresentVals() {
        return m_login_present_vals;
    }
    
    /***********************************************************************/
    /**
     * ログインプレゼントの取得結果を設定する。
     * @param vals LoginPresentOperation.Vals
     */
    /***********************************************************************/
    public void setLoginPresentVals(LoginPresentOperation.Vals vals) {
        m_login_present_vals = vals;
    }
    
    /***********************************************************************/
    /**
     * 前回ログインプレゼントを受け取った日付を返す。
     * @return String
     */
    /***********************************************************************/
    public String getLoginPresentLastReceiveDate() {
        return m_login_present_last_receive_date;
    }
    
    /***********************************************************************/
    /**
     * 前回のログインプレゼント情報を返す。
     * @return MasterLoginPresent
     */
    /***********************************************************************/
    public MasterLoginPresent getLoginPresentBefore() {
        return m_login_present_before;
    }
    
    /***********************************************************************/
    /**
     * 当日のログインプレゼント情報を返す。
     * @return MasterLoginPresent
     */
    /***********************************************************************/
    public MasterLoginPresent getLoginPresentToday() {
        return m_login_present_today;
    }
    
    /***********************************************************************/
    /**
     * 次回のログインプレゼント情報を返す。
     * @return MasterLoginPresent
     */
    /***********************************************************************/
    public MasterLoginPresent getLoginPresentNext() {
        return m_login_present_next;
    }
    
    /***********************************************************************/
    /**
     * ログインプレゼントを今日受け取った場合真
     * @return boolean
     */
    /***********************************************************************/
    public boolean isLoginPresentReceivedToday() {
    	String last_date = getLoginPresentLastReceiveDate();
    	return Utility.isToday(last_date);
    }

    /***********************************************************************/
    /**
     * プレゼントのリストを取得する。
     * @return ArrayList<UserPresent>
     */
    /***********************************************************************/
    public final ArrayList<UserPresent> getPresent_list() {
        // Returns the live list itself, so callers' changes affect the manager's state.
        return m_present_list;
    }
    
    /***********************************************************************/
    /**
     * プレゼントの個数を返す。
     * @return int
     */
    /***********************************************************************/
    public int getPresent_count() {
        ArrayList<UserPresent> list = getPresent_list();
        return (list!=null) ? list.size():0;
    }
    
    /***********************************************************************/
    /**
     * 未読のプレゼントの数を返す。
     * @return int
     */
    /***********************************************************************/
    public int getPresentUnopenedCount() {
        ArrayList<UserPresent> list = getPresent_list();
        int cnt = 0;
        if(list!=null){
            for(UserPresent up : list){
                if(!up.isAlreadyReadInforamtion()){
                    cnt++;
                }
            }
            return cnt;
        } else{
            return cnt;
        }
    }
    
    /***********************************************************************/
    /**
     * 消失までの残り時間が指定された時間内の期限切れ間近なプレゼントが存在する
     * か否かを示す。
     * @param near_time_val long
     * @return boolean
     */
    /***********************************************************************/
    public boolean isPresentIncludingNearDeadline(long near_time_val) {

        ArrayList<UserPresent> list = getPresent_list();

        if (list != null) {
        
            long cur_time = getServerTime();
            
            for (UserPresent up : list) {
                long rest = up.getLimitDateTime() - cur_time;
                // Only presents not yet expired count: rest must be at least 0 and below
                // near_time_val. For example, limit 1000, now 900 and near 200 give rest 100, so
                // the result is true.
                if (0 <= rest && rest < near_time_val) return true;
            }
        }
        return false;
    }
    
    /***********************************************************************/
    /**
     * プレゼントの配列を設定する。
     * @param present_list ArrayList<UserPresent>
     */
    /***********************************************************************/
    public void setPresent_list(ArrayList<UserPresent> present_list) {
        // 自身のリストを初期化して、全てコピーする。
        ArrayList<UserPresent> list = m_present_list;
        // Elements are copied into the manager's own list, so later changes to the argument's list
        // do not affect it. A null argument just empties the list.
        if(list!=null) {
            list.clear();
            if(present_list!=null) {
                list.addAll(present_list);
            }
        }
    }
    
    /***********************************************************************/
    /**
     * プレゼントを削除する。
     * @param userPresent UserPresent
     */
    /***********************************************************************/
    public void removePresent_list(UserPresent userPresent) {
        ArrayList<UserPresent> list = m_present_list;
        if(list!=null) {
            // Removes the first element equal to the argument, if any.
            list.remove(userPresent);
        }
    }
    
    /***********************************************************************/
    /**
     * プレゼントを全削除する。
     */
    /***********************************************************************/
    public void removeAllPresent_list() {
        ArrayList<UserPresent> list = m_present_list;
        if(list!=null) {
            list.clear();
        }
    }

	/******************************************************************************/
	/**
	 * JNユーザー名を取得する
	 * @return m_jn_user_name
	 */
	/******************************************************************************/
	public String getJnUserName() {
		return m_jn_user_name;
	}
    
	public void removeTutoEventLog0(long uid) {
		removeEventLog0(uid);
	}
	
	private int last_battle_sortie_state = -1;
	public boolean isLastBattleLose() {
		// Starts at -1, so this is false until the state becomes 2.
		return 2 == last_battle_sortie_state;
	}

	/***********************************************************************/
	/**
	 * 城を自勢力のものとする。	 
	 * @param group_id
	 */
	/***********************************************************************/
	public void setCityConqest(int group_id){
		SparseArray<UserCity> citymap = mProperty.getCities();
		int index = citymap.indexOfKey(group_id);
		if( 0 <= index){
			citymap.get(group_id).setStack_flag(1);
		} else {
			// A new city is built from master data when the group id is not yet in the map. The
			// map is keyed by group id here.
			int city_id = 
				MasterManager.getInstance().getCity(1, group_id).getId();
			UserCity c = new UserCity();
			c.setCity_id(city_id);
			// The byte cast keeps only the low 8 bits; for example, 200 becomes -56.
			c.setCity_group_id((byte)group_id);
			c.setStack_flag(1);
			citymap.put(group_id, c);
		}
		
	}
}
