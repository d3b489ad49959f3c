package jp.zalvilio.sangoku.tenkatrigger.model.user;

import android.os.Bundle;
import android.util.SparseArray;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CollectionsInt;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.lot.LotUtility;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEventCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEventEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLot;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLotLayout;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterScenario;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserField;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserTerritory;

public class UserManager implements IRestOperationCallback {
	
	private UserProperty mProperty;
	private final ArrayList<MasterLot> mCacheSignTargetLot = new ArrayList<MasterLot>();
	private final ArrayList<MasterLot> mCacheActiveTargetLot = new ArrayList<MasterLot>();
	
    private static class EpisodeArrayComparator implements Comparator<UserEpisode> {

	    @Override
	    public int compare(UserEpisode o1, UserEpisode o2) {
	        int num_o1 = o1.getEpisode().getNumber();
	        int num_o2 = o2.getEpisode().getNumber();
	        return (num_o2 - num_o1);
	    }

	}
    
    /* ********************************
     * イベント関連外注処理
     * note:スレッド事情でsynchronizedつけてます
     * ********************************/

    
    /** イベント拠点更新(外注wrapper)
	 */
	private void subUpdateTerritoryEvent() {
		ArrayList<UserTerritory> et_array = getEventTerritory();
		if (et_array != null) {
			// The first exception stops the loop, so the remaining territories keep their previous
			// values.
			synchronized (et_array) {
				try {
					for ( UserTerritory ut : et_array ) {
						MasterEventCity mec = ut.getMasterEventCity();					
						if (mec != null) {
							subUpdateTerritorySP(ut, mec.getScenario_id());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/** 拠点更新(外注本処理)
	 *  @param ut : UserTerritory
	 *  @param scenario_id
	 */
	private void subUpdateTerritorySP(UserTerritory ut, int scenario_id) {
		if (ut != null) {
			synchronized (ut) {
				ArrayList<UserEpisode> episodes = getEpisodes( scenario_id );
				// Reset comes first so the values set afterwards are not cleared.
				ut.reset();
				ut.setScenario_id(scenario_id);
				// Default state is 2. An event city becomes 4 when any episode is both new and
				// open, and 0 when it has no episodes. A normal city keeps 2 with its group id
				// zeroed.
				int state = 2;
				
				/* まず状態の確認
				 */
				if (ut.isEventCity()) {
					/* イベント拠点はシナリオの開放状態から情報を確認
					 */
					if (!episodes.isEmpty()) {
						for (UserEpisode ue : episodes) {
							if ( ue.isNew() && ue.isOpen() ) {
								state = 4;
								break;
							}
						}
					} else {
						state = 0;
					}
				} else {
					/* 通常拠点
					 */
					ut.setCity_group_id(0);
				}
				ut.setState(state);

				/* シナリオの出撃情報確認
				 */
				if (!episodes.isEmpty()) {
					for (UserEpisode ue : episodes) {
						if (ue.isSortie()) {
							MasterEpisode me = ue.getEpisode();
							if (me != null) {
								int field_id = me.getField_id();
								setSortieState(ut, field_id);
							}
						}
					}					
				}
								
				/* 拠点の残り時間設定
				 */
				if (!episodes.isEmpty()){
					long curTime = getServerTime();
					long minTime=0;
					long minEndTime=0;
					for (UserEpisode ue : episodes) {
						if(ue.isOpen()){
							long endTime=ue.getEvent_time_end();
							endTime=endTime-curTime;
							boolean bEventField=false;
							MasterEventEpisode mee=ue.getEpisode().getEventEpisode();
							if(mee!=null){
								bEventField=mee.isPeriodEvent();
							}
							//6時間以下か100日以下か
							if(endTime>=0 && endTime<(bEventField?8640000000L:21600000L) && (minTime>endTime||minTime==0)){
								minTime=endTime;
								minEndTime=ue.getEvent_time_end();
							}
						}						
					}
					// The end time is only set when a candidate was found.
					if(0!=minEndTime){
						ut.setEvent_end_time(minEndTime);						
					}					
				}
			}
		}
	}
	
	/** 遠征結果更新 
	 */
	private boolean setSortieState(UserTerritory ut, int field_id) {
		boolean bRet = false;
		EventLog0 log0 = getEventLog0OfFieldId(field_id);
		
		if (log0 == null) {
			return false;
		}

		int sfs = log0.getState();
		// A log state of -1 leaves the territory untouched and returns false.
		if ( -1 != sfs) {
			long start_time = 0;
			long end_time = 0;
			
			String strTime = log0.getStart_time();
			if (strTime != null) {
				start_time = Utility.getTime(strTime);
			}
			
			strTime = log0.getReturn_time();
			if (strTime != null) {
				end_time = Utility.getTime(strTime);
			} else {
				/* データ異常時の対応
				 */
				UserField uf = ut.getField();
				if (uf != null) {
					int move_time = uf.getTotalDayCount();
					// The total day count is treated as minutes. For example, 90 gives start_time
					// + 5,400,000 ms.
					end_time = start_time + move_time * 60 * 1000L;
				}
			}
			
			// Unless the current sortie state is 1, an existing nonzero end time earlier than this
			// log's end is kept. Across several sortied episodes the earliest return time
			// therefore wins.
			if ( 1 != ut.getSortieState() ) {
				// 出撃結果がOK以外の場合は出撃時間をチェックする
				long time = ut.getSortie_end_time();
				if ( 0 != time && time < end_time ) {
					return false; 	// 既存の終了時刻が新しい終了時刻より前ならスルー
				}
			}
			ut.setSortie_start_time( start_time );
			ut.setSortie_end_time( end_time );
			
			int setState;
			// Log state 0 maps to 0, and 3 or 4 map to 2. Any other state except -1 maps to 1 and
			// also records the end field.
			switch (sfs) {
				case 0:
					setState = 0;
					break;
				case 3:
					// fall thru
				case 4:
					setState = 2;
					break;
				default:
					setState = 1;
					ut.setEnd_field_id(field_id);
					break;
			}
			ut.setSortieState(setState);
			ut.setSortie_field_id(field_id);
			
			bRet = true;
		}
		return bRet;
	}
	
	/** 進行中遠征チェック
	 */
	public boolean checkNowSortieField(int field_id){
		// True whenever a log entry exists for the field, whatever its state.
		EventLog0 log0 = getEventLog0OfFieldId(field_id);
		if(log0==null){
			return false;
		}
		return true;	
	}
	
	/** 進行中遠征state
	 */	
	public int getNowSortieFieldState(int field_id){
		EventLog0 log0 = getEventLog0OfFieldId(field_id);
		if(log0!=null){
			return log0.getState();
		}
		// -1 when the field has no log entry.
		return -1;	
	}	
	
	/** event_log0からの取得
	 */		
	public final EventLog0 getEventLog0OfFieldId(int field_id) {
		ArrayList<EventLog0> log0_array = getEventLog0();
		if (log0_array != null && !log0_array.isEmpty()) {
			for (EventLog0 item : log0_array) {
				if (field_id == item.getField_id()) {
					return item;
				}
			}
		}
		return null;
	}
	
	public final int getEpisodeIdOfFieldId(int field_id) {
		MasterManager masMan = MasterManager.getInstance();
		MasterEpisode me = masMan.getEpisodeOfFieldId(field_id);
		// 0 when no episode uses this field.
		return (me != null ? me.getId() : 0);
	}
	
	public int getCityGroupIdOfFieldId(int field_id) {
		UserInformation info = getUserInformation();
		if (info != null) {
			MasterManager masMan = MasterManager.getInstance();
			int influence = info.getInfluence();
			MasterCity mc = masMan.getCityOfField(influence, field_id);
			if (mc != null) {
				return mc.getCity_group_id();
			}
		}
		return 0;
	}
	
	public int getScenarioFromFieldId(int influence, int field_id){
		int sce_id = 0;
		MasterManager masMan = MasterManager.getInstance();
		MasterEpisode me = masMan.getEpisodeOfFieldId(field_id);
		if(me!=null){
			sce_id = me.getScenario_id();
		}else{//通常拠点から取得
			MasterCity mc = masMan.getCityOfField(influence, field_id);
			if(mc!=null){
				int city_group_id = mc.getCity_group_id();
				sce_id = getCityScenarioId(city_group_id);
			}			
		}
		return sce_id;
	}
	
	
	/**********************************
	 * Lot 関連
	 **********************************/
	/** 指定プレミアムプリセットのLot取得
	 *  (原則特定のPremiumプリセットが取得)
	 */
	public ArrayList<MasterLot> getActiveLot(int premium_id) {
		ArrayList<MasterLot> return_array = null;
		int influence = getUserInformation().getInfluence();
		switch (premium_id) {
			// Premium 10 yields at most one lot, the money-selected one.
			case 10:
				return_array = new ArrayList<MasterLot>();
				MasterLot lot = getActiveLotSelectMoney(influence, premium_id);
				if (lot != null) {
					return_array.add(lot);
				}
				break;
			default:
				return_array = getActiveLotSelect(influence, premium_id);
				break;
		}
		return return_array;
	}
	
	/** プレミア付きlotの取得(minilotbar表示用)
	 */
	public ArrayList<MasterLot> getActivePremiumLot(){
		// キャッシュが空なら作成
		ArrayList<MasterLot> cache_lot_array = mCacheActiveTargetLot;
		// The cache is built once and reused while non-empty. If no lot qualifies it stays empty
		// and is rebuilt on every call. Expired entries in it are filtered again by
		// getActiveLotList.
		if (cache_lot_array.isEmpty()) {
			ArrayList<MasterLot> src_lot_array = new ArrayList<MasterLot>();
			MasterManager masMan = MasterManager.getInstance();
			
			// プレミアム取得
			for (int lot_premium : MasterLot.getLotPremiumBillTbl()) {
				ArrayList<MasterLot> premium_array = masMan.getLotPremium(lot_premium);
				src_lot_array.addAll(premium_array);
			}
			
			// premiumがついているlotだけ抽出
			SparseArray<MasterLotLayout> dic = MasterManager.getInstance().getLotLayoutFromLotIdDictionary();
			long curTime = Utility.getCurrentTime();
			for (MasterLot lot : src_lot_array) {
				// This expiry filter uses Utility.getCurrentTime rather than server time.
				if (!Utility.isPast(lot.getEnd_date_ms(),curTime)) { //期限切れのは除外
					MasterLotLayout mll = dic.get(lot.getId());
					if ( mll != null ) {
						cache_lot_array.add( lot );
					}
				}
			}
		}
		
		
		int influence = getUserInformation().getInfluence();		
		return getActiveLotList( cache_lot_array, influence );
	}
	
	/** サインで使う通常Lot一覧の取得
	 *  @return ArrayList<MasterLot> : Lot list
	 */
	private final ArrayList<MasterLot> getActiveSignTargetLot(){
		ArrayList<MasterLot> cache_lot_array = mCacheSignTargetLot;
		// Built once like the premium cache, from both the bill and the sign premium tables.
		if (cache_lot_array.isEmpty()) {
			ArrayList<MasterLot> src_lot_array = new ArrayList<MasterLot>();
			MasterManager masMan = MasterManager.getInstance();
			
			// プレミアム取得
			for (int lot_premium : MasterLot.getLotPremiumBillTbl()) {
				ArrayList<MasterLot> premium_array = masMan.getLotPremium(lot_premium);
				src_lot_array.addAll(premium_array);
			}
			
			// サイン取得
			for (int lot_premium : MasterLot.getLotPremiumSignTbl()) {
				ArrayList<MasterLot> premium_array = masMan.getLotPremium(lot_premium);
				src_lot_array.addAll(premium_array);
			}
			
			// Sign_info付きlotだけ抽出
			SparseArray<MasterLotLayout> dic = MasterManager.getInstance().getLotLayoutFromLotIdDictionary();
			for (MasterLot lot : src_lot_array) {
				MasterLotLayout mll = dic.get(lot.getId());
				if ( MasterLotLayout.isValidSignInfo(mll) ) {
					cache_lot_array.add( lot );
				}
			}
		}
		
		
		int influence = getUserInformation().getInfluence();		
		return getActiveLotList( cache_lot_array, influence );
	}
	
	/** サイン表示するLotLayoutの取得
	 */
	public final MasterLotLayout getActiveSignLotLayout(){
		MasterLotLayout sign_mll = null;

		// Starting from MIN_VALUE lets the first layout with positive priority win.
		int sign_prio=Integer.MIN_VALUE;
		int sign_id=Integer.MIN_VALUE;
		SparseArray<MasterLotLayout> dic = MasterManager.getInstance().getLotLayoutFromLotIdDictionary();
		ArrayList<MasterLot> lot_array = getActiveSignTargetLot();//sign存在するLotのみ取得
		for (MasterLot lot : lot_array) {
			int lot_id = lot.getId();
			MasterLotLayout mll = dic.get(lot_id);
			if ( MasterLotLayout.isValidSignInfo(mll) ) {
				int setId=mll.getId();
				int prio=mll.getMenu_button_priority();

				if(prio<=0){//prio設定なしはノーサイン扱い
					continue;
				}
				//優先度が高いか、同じ優先度でIDが大きいなら入れ替え
				if(sign_prio<=prio){
					if(sign_prio<prio||sign_id<setId){
						sign_prio=prio;
						sign_id=setId;
						sign_mll=mll;
					}
				}
			}
		}
		
		return sign_mll;
	}
	
	/** 有効なプレミアムLotLayoutの取得
	 */
	public ArrayList<MasterLotLayout> getActivePremiumLotLayout(){
		MasterManager masMan = MasterManager.getInstance();
 		ArrayList<MasterLotLayout> return_array = new ArrayList<MasterLotLayout>();
		int influence = getUserInformation().getInfluence();
		long cur_time = getServerTime();
		SparseArray<MasterLotLayout> ll_array = masMan.getLotLayout();
		for (int i=0, size=ll_array.size(); i<size; i++) {
			MasterLotLayout item = ll_array.valueAt(i);
			MasterLot lot_1 = masMan.getLot(item.getSlot_1());
			if (lot_1 != null) {
				// Only slot 1 decides whether a layout is active.
				boolean isActiveSlot1 = LotUtility.checkActiveLot(lot_1, influence, cur_time);					
				if (isActiveSlot1) {
					return_array.add(item);
				}
			}
		}
		return return_array;
	}
	
	/** 終了済みプレミアムの取得
	 */
	public ArrayList<MasterLotLayout> getPastPremiumLotLayout(){
		MasterManager masMan = MasterManager.getInstance();
 		ArrayList<MasterLotLayout> return_array = new ArrayList<MasterLotLayout>();
 		SparseArray<MasterLotLayout> array = masMan.getLotLayout();
 		long cur_time = getServerTime();
		for (int i=0, size=array.size(); i<size; i++) {
			MasterLotLayout item = array.valueAt(i);
			int slot_1_id = item.getSlot_1();
			int slot_2_id = item.getSlot_2();
			MasterLot lot_1 = masMan.getLot(slot_1_id);
			MasterLot lot_2 = masMan.getLot(slot_2_id);
			String strEnd1 = (lot_1 != null ? lot_1.getEnd_date() : null);
			String strEnd2 = (lot_2 != null ? lot_2.getEnd_date() : null );
			// A missing lot or end date counts as ended, so such a layout is always listed.
			boolean is_past_1 = (strEnd1 != null ? Utility.isPast(strEnd1, cur_time) : true);
			boolean is_past_2 = (strEnd2 != null ? Utility.isPast(strEnd2, cur_time) : true);
			//どちらかが終了済みなら追加
			if (is_past_1 || is_past_2) {
				return_array.add(item);
			}
		}
		return return_array;
	}

	
	private MasterLot getActiveLotSelectMoney(int influence, int premium_id){
		MasterLot return_item = null;
		int scenario_lv = getUserInformation().getScenario_lv();
		int max_scenario_lv = 0;
		long cur_time = getServerTime();
		ArrayList<MasterLot> lot_array = MasterManager.getInstance().getLotPremium(premium_id);
		for (MasterLot item : lot_array) {
			boolean is_active = LotUtility.checkActiveLot(item, influence, cur_time);
			if (is_active) {
				// Only req 1 counts. Among active lots it picks the highest non-zero req_value_1
				// not above the user's scenario level, and the first lot wins ties.
				switch (item.getReq()) {
					case 1:
						int req_scenario_lv = item.getReq_value_1();
						if (req_scenario_lv != 0) {
							if (scenario_lv >= req_scenario_lv) {
								if (max_scenario_lv < req_scenario_lv) {
									max_scenario_lv = req_scenario_lv;
									return_item = item;
								}
							}
						}
					default:
						;
				}
			}
		}
		return return_item;
	}
	
	private ArrayList<MasterLot> getActiveLotSelect(int influence, int premium_id){
		ArrayList<MasterLot> lot_array = MasterManager.getInstance().getLotPremium(premium_id);
		return getActiveLotList( lot_array, influence );
	}
	
	private static final ArrayList<MasterLot> getActiveLotList( ArrayList<MasterLot> src_lot_array, int influence ) {
		ArrayList<MasterLot> return_array = new ArrayList<MasterLot>();
		if (src_lot_array != null) {
			boolean is_active;
			long cur_time = Utility.getCurrentTime();
			for (MasterLot item : src_lot_array) {
				is_active = LotUtility.checkActiveLot(item, influence, cur_time);
				if (is_active) {
					return_array.add(item);
				}
			}
		}
		return return_array;
	}
	
	/* ********************************
	 * シナリオ、クリア、敗北 系
	 * ********************************/
	public final ArrayList<UserEpisode> getEpisodes(int scenario_id) {
		MasterManager masMan = MasterManager.getInstance();
		MasterScenario msce = masMan.getScenario( scenario_id);
		return getEpisodes(msce);
	}
	
	public final ArrayList<UserEpisode> getEpisodes(MasterScenario msce) {
		ArrayList<UserEpisode> uep_array = new ArrayList<UserEpisode>();
		ArrayList<MasterEpisode> mep_array = ( msce != null ? msce.getEpisodes() : null);
		
		if (mep_array != null) {
			synchronized (mep_array) {
				UserEpisode uep;
				boolean is_open;
				long cur_time = getServerTime();
				Utility.DayTimeInfo dti = Utility.getDayTimeInfo(cur_time);
				
				CollectionsInt closed_epid_array = getClosedEpisodes(mep_array);		
	
				for (MasterEpisode me : mep_array) {
					// イベントシナリオなど、 field_idが 0 のものは除外する
					if ( 0 != me.getField_id() ) {
						if (me.isEventEpisode()) {
							CaeeReturnValue ret = checkActiveEventEpisode(me,dti);
							if(ret==null){
								continue;	//非表示エピソード
							}else{
								long eventStartTime = ret.eventStartTime;
								long eventEndTime = ret.eventEndTime;
								// A negative start time drops the episode.
								if( eventStartTime < 0 )
									continue;
								uep = new UserEpisode();
								uep.setEvent_time_start( eventStartTime );
								uep.setEvent_time_end( eventEndTime );
								// Open once the start is reached. An end of 0 means no end limit,
								// otherwise now must be before the end.
								is_open = (eventStartTime <= cur_time) ? true : false;
								if (0 < eventEndTime) {
									is_open = (is_open && (cur_time < eventEndTime)) ? true : false;
								}
	
								int episode_id = me.getId();
								boolean is_closed = closed_epid_array.contains(episode_id);
								uep.setIs_secret(is_closed);
									
								is_open = ( is_open && !is_closed );
							}
						}else {
							uep = new UserEpisode();
							//通常エピソードは未開放リストに含まれなければ開放
							int episode_id = me.getId();
							// A regular episode is open unless it is in the closed list, and it is
							// secret exactly when it is closed.
							is_open = closed_epid_array.contains(episode_id) ? false : true;
							uep.setIs_secret( !is_open );
						}
						uep.setEpisode(me);
						uep.setIs_open( is_open );
						uep_array.add( uep );
					}
				}
				
				// Sorted by episode number in descending order, so number 7 comes before 3.
				Collections.sort(uep_array, new EpisodeArrayComparator());
			}
		}
		
		// setupUserEpisode runs after the lock on the master list is released.
		for (UserEpisode uep : uep_array) {
			setupUserEpisode(uep);
		}
		
		return uep_array;
	}
	
	
	private static class CaeeReturnValue {
		long eventStartTime;
		long eventEndTime;
	}
	
	/**
	 * Shared single instance returned by every call to checkActiveEventEpisode, so a later call
	 * overwrites the earlier result. Callers must read eventStartTime and eventEndTime before
	 * calling again.
	 */
	private final CaeeReturnValue mRetValue = new CaeeReturnValue();
	/* 開始条件、開催期間、曜日チェック
	 * @return ret null=表示しないエピソードは除外
	 *         eventTimeStart=エピソードの表示開始時間
	 * 
	 */
	private CaeeReturnValue checkActiveEventEpisode(MasterEpisode me, Utility.DayTimeInfo dti) {
		
		MasterManager masMan = MasterManager.getInstance();
		UserInformation userInfo = getUserInformation();
		long cur_time = getServerTime();
		long startTimeTomorrow = dti.start_time_tomorrow;
		int dow_today = dti.day_of_today;
		int dow_tomorrow = dti.day_of_tomorrow;
		
		me.getEvent_episode_id();
		MasterEventEpisode mee = me.getEventEpisode();
		if(mee==null){
			return null;
		}

		if(!mee.isValid()){
			return null;
		}
		
		CaeeReturnValue ret;
		long eventStartTime=0;
		long eventEndTime=0;
		
		//出撃中ならイベント期限外でも表示させる
		boolean isNoSortie=!checkNowSortieField(me.getField_id());
		
		/* 指定時間表示チェック
		 * 指定超出は非表示
		 * 終了済みも非表示
		 */
		long noHideInterval=21600000L;//6h
			
		long startTime=mee.getStart_date_ms();
		// A start more than 6 hours ahead hides the episode. Within 6 hours it is shown with that
		// start time.
		if(Utility.isFuture(startTime, cur_time)){
			long befor=startTime-cur_time;
			if (befor > noHideInterval && isNoSortie) {
				return null; //まだ期間外
			}
			eventStartTime=startTime;	//通常開放 
		}
			
		//終了
		long endTime=mee.getEnd_date_ms();
		if(Utility.isPast(endTime, cur_time) && isNoSortie){
			return null; //終了済みは消す
		}else{
			eventEndTime=endTime;	
		}
			
		/* エピソード曜日指定
		 */
		int weekday_id = mee.getWeekday_id();
		if (weekday_id > 0) {
			// weekday_id is a bitmask over days. Today and tomorrow are tested through
			// Tables.DAY_OF_WEEK_BIT_TBL, and 0 or a negative value means every day.
			boolean bToday = ((weekday_id & Tables.DAY_OF_WEEK_BIT_TBL[dow_today]) != 0);
			boolean bTomorrow = ((weekday_id & Tables.DAY_OF_WEEK_BIT_TBL[dow_tomorrow]) != 0);
			// 今日も明日も無ければ消す
			// ただし出撃中は消せない
			if (!bToday && !bTomorrow && isNoSortie) {
				return null;
			}
			// 期限日時の書き換え
			if (!bToday && bTomorrow) {
				long after =startTimeTomorrow-cur_time;
				if (after > noHideInterval && isNoSortie) {
					return null; //明日を表示するインターバルすぎてない
				}
				if(eventStartTime<startTimeTomorrow) eventStartTime = startTimeTomorrow;
			}
			// For a today-only episode, the end is clipped to tomorrow's start.
			if (bToday && !bTomorrow) {	
				if(eventEndTime>startTimeTomorrow) eventEndTime = startTimeTomorrow;
			}
		}

		
		/* 開始条件
		 */
		int clear_scenario_id = mee.getClear_episode_id();
		if (clear_scenario_id > 0) {
			MasterScenario ms = masMan.getScenario(clear_scenario_id);
			// Hidden until the user's scenario_lv is greater than the required scenario's level.
			// An equal level still hides it.
			if (ms != null
			  && ms.getLevel() >= userInfo.getScenario_lv() ) {
				return null;
			}
		}
			
		int clear_city_id = mee.getClear_city_id();
		if (clear_city_id > 0) {
			// Requires the user to hold the city of that group.
			UserCity uc = mProperty.getGroupCity(clear_city_id);
			if (uc == null) {
				return null;
			}
		}
			
		int condition = mee.getStart_condition();
		if (condition > 0) {
			Bundle bundle = new Bundle();
			if (checkEventStartCondition(me,mee,bundle)) {
				switch( condition ) {
					// Condition 3 takes its start from "next_start_time", with 0 when absent.
					// Other passing conditions keep the computed start.
					case 3:				
						eventStartTime = bundle.getLong("next_start_time", 0L);
						break;
				}
			} else {
				return null;
			}
		}
		
		mRetValue.eventStartTime = eventStartTime;
		mRetValue.eventEndTime = eventEndTime;
		ret = mRetValue;
		return ret;
	}
	
	
	public boolean isActiveField(int field_id){
		MasterManager masMan = MasterManager.getInstance();
		MasterField mf = masMan.getField(field_id);
		if (mf != null) {
			boolean is_active = true;
			
			MasterEpisode me = masMan.getEpisodeOfFieldId(field_id);
			if (me != null) {
				if (me.isEventEpisode()) {
					long curTime=getServerTime();
					Utility.DayTimeInfo dti = Utility.getDayTimeInfo(curTime);
					CaeeReturnValue ret = checkActiveEventEpisode(me,dti);
					if(ret==null){
						// Equivalent to is_active = false.
						is_active&=false;
					}else{
						long eventTime=ret.eventStartTime;
						// Only the start time is checked here. A returned episode has already
						// passed the end checks.
						is_active&=curTime>=eventTime;// 開始時間で判定
					}
				}				
			}
			return is_active;
		}
		return false;
	}

}
