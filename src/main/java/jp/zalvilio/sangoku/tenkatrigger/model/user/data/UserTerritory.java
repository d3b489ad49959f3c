/*
 * Keeps one user's state for a single territory, a city or a field: its open state, sortie
 * progress and times, production counts, bonuses, episode progress, event data and a flag for
 * admin accidents. Master records (city, event city, scenario) are looked up lazily through the
 * MasterManager and UserManager singletons and cached in fields. release() drops these cached
 * references, and they are looked up again on next use. The scenario id and the master scenario
 * resolve through each other: for event cities the scenario is found from the stored id, and for
 * other cities the id is taken from the scenario found through the city's episode.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.user.data;

import android.util.SparseArray;

import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEventCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterScenario;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/**
 * 都市・野戦
 */
public class UserTerritory extends UserObject {
	
	/** イベントなしの値 **/
	public static final int EVENT_NONE = 0;
	public static final int DISASTER_MATTA  = 1; // まった
	public static final int DISASTER_SNOW   = 2; // 吹雪
	public static final int DISASTER_FLOOD  = 3; // 洪水
	public static final int DISASTER_BANDIT = 4; // 賊
	public static final int DISASTER_HANRAN = 5; // 反乱
	public static final int DISASTER_DROUGHT = 6; // 日照り

	/** 状態(未開放) **/
	public static final int STATE_NONE         = 0;
	/** 状態(他勢力フィールド) **/
	public static final int STATE_OTHER_FIELD  = 1;
	/** 状態(自領フィールド) **/
	public static final int STATE_MY_FIELD     = 2;
	/** 状態(自領都市) **/
	public static final int STATE_MY_CITY      = 3;
	/** 状態(次の都市) **/
	public static final int STATE_NEXT_CITY    = 4;
	/** 状態(以降の都市) **/
	public static final int STATE_AFTER_CITY   = 5;
	/** state数 */
	public static final int STATE_NUM          = 6;
	/** シナリオ出兵後の出兵記録なし */
	public static final int SORTIE_STATE_NONE  = -1;
	/** シナリオ出兵後にクリア */
	public static final int SORTIE_STATE_END    = 1;
	/** シナリオ出兵後にクリアに失敗、または敗走 */
	public static final int SORTIE_STATE_ESCAPE = 2;
	/** シナリオ出兵時 */
	public static final int SORTIE_STATE_NOW    = 0;


	
	/**
	 * 0は開発用ダミーで、都市扱いされない
	 */
	public static final int UTID_DEV = 0;

	/**
	 * isCity treats only city group ids from 1 to 47 as cities; 0 (UTID_DEV) and 48 (UTID_EVENT)
	 * fall outside that range.
	 */
	public static final int UTID_CITY_START = 1;
	public static final int UTID_CITY_END = 47;
	
	public static final int EVENT_CITY_GROUP_ID_START = 10000;
	public static final int UTID_EVENT = 48; // イベント都市用

	
	private static final boolean IS_LOG = false;

	
	/**
	 * Stored as a byte; setState narrows its int argument, and the STATE_* values 0 to 5 fit.
	 */
	private byte     state; // 状態(各領域状態定数)
	/**
	 * Byte holding a SORTIE_STATE_* value from -1 to 2; setSortieState narrows to byte.
	 */
	private byte     sortie_state; // 出兵状態
	/**
	 * The three production counts are short, and getProduct_total_num also adds them as a short.
	 */
	private short    product_agri_num; // 農業の収穫数
	private short    product_indu_num; // 工業の生産数
	private short    product_comm_num; // 商業の運送数
	private int      city_group_id; // 地域ID
	private int      end_field_id;
	private int      sortie_field_id;
	private boolean  accident_flag; // 管理事故の有無
	private long     sortie_start_time; // 出兵開始時刻
	private long     sortie_end_time; // 出兵完了時刻
	
	/**
	 * Number of cleared episodes, compared with episode_num in isEpisodeCleared; both are narrowed
	 * to byte by their setters.
	 */
	private byte     episode_progress; // クリア済みのエピソード数
	private byte     episode_num;
	/**
	 * Filled in lazily by getScenario_id for cities that are not event cities.
	 */
	private int      scenario_id; // 現在設定されたシナリオID(0 は未取得)

	private long     event_end_time;
	private int      event_id;
	private int      event_city_id; // 特殊都市ID

	private boolean  bonus_agri; // 農業ボーナス有無
	private boolean  bonus_indu; // 工業ボーナス有無
	private boolean  bonus_comm; // 商業ボーナス有無
	private boolean  bonus_sortie; // 出兵ボーナス有無
	
	// 表示用(マスター・都市・フィールドの参照)
	private MasterCity        mCity;
	/**
	 * The master caches stay null until the first lookup; release() clears them, together with
	 * city and field.
	 */
	private MasterEventCity   mEventCity;
	private UserCity          city;
	private MasterScenario    mScenario;
	private UserField         field;

	
	@Override
	public void release() {
		super.release();
		city = null;
		field = null;
		mScenario = null;
		mCity = null;
		mEventCity = null;
	}

	/**
	 * Clears only the event id and end time, the state, the sortie data and the production counts;
	 * city group, episode, scenario, bonus, accident and event city fields keep their values.
	 */
	public void reset() {
		event_id = 0;
		state = STATE_NONE;
		resetSortie();
		resetProduct();
		event_end_time = 0;
	}
	
	/**
	 * 出兵情報をリセット
	 */
	public void resetSortie() {
		// SORTIE_STATE_NONE (-1) means there is no sortie record, as distinct from
		// SORTIE_STATE_NOW (0).
		sortie_state = SORTIE_STATE_NONE;
		end_field_id = 0;
		sortie_field_id = 0;
		sortie_end_time = 0;
		sortie_start_time = 0;
	}
	
	public void resetProduct() {
		product_agri_num = 0;
		product_indu_num = 0;
		product_comm_num = 0;
	}
	
	/**
	 * 都市か判定
	 */
	public boolean isCity() {
		int cgi = getCity_group_id();
		return UTID_CITY_START <= cgi && cgi <= UTID_CITY_END;
	}
	
	/**
	 * 自領都市か判定
	 */
	public boolean isCityMine() {
		// Without city data this returns false and does not dereference null.
		return city == null ? false : city.isMine();
	}
	
	/**
	 * 都市情報を持っているか判定
	 */
	public boolean hasCity() {
		return city != null;
	}
	
	/**
	 * 開放済みか判定
	 */
	public boolean isOpen() {
		boolean ret = false;
		
		// Only own field, own city and next city count as open; STATE_NONE, STATE_OTHER_FIELD and
		// STATE_AFTER_CITY do not.
		switch (state) {
		case STATE_MY_FIELD:
		case STATE_MY_CITY:
		case STATE_NEXT_CITY:
			ret = true;
			break;
		}
		
		return ret;
	}
	
	/**
	 * シナリオ出兵後のステータス値取得
	 * @return 未出兵-1/出兵中0/クリア1/失敗2
	 */
	public int getSortieState() {
		return sortie_state;
	}

	/**
	 * シナリオ出兵後のステータス値変更
	 * @param state 未出兵-1/出兵中0/クリア1/失敗2
	 */
	public void setSortieState(int state) {
		sortie_state = (byte) state;
	}
	
	
	// ############      Getter/Setter      ############


	public int getCity_group_id() {
		return city_group_id;
	}
	public void setCity_group_id(int city_group_id) {
		this.city_group_id = city_group_id;
	}

	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = (byte) state;
	}

	public UserCity getCity() {
		return city;
	}
	public void setCity(UserCity city) {
		this.city = city;
	}

	public UserField getField() {
		return field;
	}
	public void setField(UserField field) {
		this.field = field;
	}

	public int getEvent_id() {
		return event_id;
	}
	public void setEvent_id(int event_id) {
		this.event_id = event_id;
	}

	public int getEpisode_progress() {
		return episode_progress;
	}

	public void setEpisode_progress(int episode_progress) {
		this.episode_progress = (byte) episode_progress;
	}

	public int getEpisode_num() {
		return episode_num;
	}

	public void setEpisode_num(int episode_num) {
		this.episode_num = (byte) episode_num;
	}

	/**
	 * 現在のシナリオクリア済みか判定
	 */
	public boolean isEpisodeCleared() {
		// Cleared when progress reaches the episode count, e.g. 3 of 3 gives true and 2 of 3 gives
		// false; 0 of 0 also gives true.
		int epi_num = getEpisode_num();
		int clr_num = getEpisode_progress();
		return clr_num >= epi_num;
	}

	/**
	 * 基本シナリオID取得
	 * @return　都市のシナリオIDまたは特殊都市のシナリオID
	 */
	public int getScenario_id() {
		// Event cities return the stored value as it is. The event-city branch of
		// getMasterScenario calls this method, so resolving here only for other cities keeps the
		// two methods from calling each other forever. If no master scenario is found, the id
		// stays 0 and the lookup is tried again on the next call.
		int id = scenario_id;
		if(id == 0 && !isEventCity()){ 
			MasterScenario ms=getMasterScenario();
			if(ms!=null)id=ms.getId();
			scenario_id=id;
		}
		return id;
	}
	
	/**
	 * シナリオID設定
	 * @param newval 設定シナリオID
	 */
	public void setScenario_id(int newval) {
		scenario_id = newval; 
	}

	public short getProduct_agri_num() {
		return product_agri_num;
	}
	public void setProduct_agri_num(short product_agri_num) {
		this.product_agri_num = product_agri_num;
	}

	public short getProduct_indu_num() {
		return product_indu_num;
	}
	public void setProduct_indu_num(short product_indu_num) {
		this.product_indu_num = product_indu_num;
	}

	public short getProduct_comm_num() {
		return product_comm_num;
	}
	public void setProduct_comm_num(short product_comm_num) {
		this.product_comm_num = product_comm_num;
	}

	public short getProduct_total_num() {
		// Each += narrows back to short, so a sum above 32767 wraps to a negative value; for
		// example 20000 + 20000 gives -25536, and isAdminSuccess then returns false.
		short product_num = 0;
		product_num += getProduct_agri_num();
		product_num += getProduct_comm_num();
		product_num += getProduct_indu_num();
		return product_num;
	}

	public int getEnd_field_id() {
		return end_field_id;
	}
	public void setEnd_field_id(int end_field_id) {
		this.end_field_id = end_field_id;
	}

	public int getSortie_field_id() {
		return sortie_field_id;
	}
	public void setSortie_field_id(int sortie_field_id) {
		this.sortie_field_id = sortie_field_id;
	}

	/**
	 * 管理事故の有無を保持
	 * @param is_accident 有無
	 */
	public void setAdminAccident(boolean is_accident) {
		accident_flag = is_accident;
	}

	/**
	 * 管理事故が発生しているか
	 * @return 有無
	 */
	public boolean isAdminAccident() {
		return accident_flag;
	}

	/**
	 * 管理事故を消す
	 */
	public void clearAdminAccident() {
		setAdminAccident(false);
	}

	/**
	 * 管理を達成しているか
	 * @return true -> 達成
	 */
	public boolean isAdminSuccess() {
		// Success means at least one unit was produced in total; clearAdminSuccess zeroes the
		// three counts, so this becomes false again.
		return getProduct_total_num() > 0;
	}

	/**
	 * 管理達成状態を消す
	 */
	public void clearAdminSuccess() {
		resetProduct();
	}
	
	public long getSortie_start_time() {
		return sortie_start_time;
	}
	public void setSortie_start_time(long sortie_start_time) {
		this.sortie_start_time = sortie_start_time;
	}

	public long getSortie_end_time() {
		return sortie_end_time;
	}
	public void setSortie_end_time(long sortie_end_time) {
		this.sortie_end_time = sortie_end_time;
	}

	public long getEvent_end_time() {
		return event_end_time;
	}
	public void setEvent_end_time(long event_end_time) {
		this.event_end_time = event_end_time;
	}

	public int getEvent_city_id() {
		return event_city_id;
	}
	public void setEvent_city_id(int event_city_id) {
		this.event_city_id = event_city_id;
	}

	/**
	 * 特殊都市か判定
	 */
	public boolean isEventCity() {
		// Only a positive event city id marks a special city; 0 or a negative value does not.
		return event_city_id > 0;
	}

	public boolean isBonus_agri() {
		return bonus_agri;
	}
	public void setBonus_agri(boolean bonus_agri) {
		this.bonus_agri = bonus_agri;
	}

	public boolean isBonus_indu() {
		return bonus_indu;
	}
	public void setBonus_indu(boolean bonus_indu) {
		this.bonus_indu = bonus_indu;
	}

	public boolean isBonus_comm() {
		return bonus_comm;
	}
	public void setBonus_comm(boolean bonus_comm) {
		this.bonus_comm = bonus_comm;
	}

	public boolean isBonus_sortie() {
		return bonus_sortie;
	}
	public void setBonus_sortie(boolean bonus_sortie) {
		this.bonus_sortie = bonus_sortie;
	}

	/**
	 * Returns the cached scenario if there is one. Otherwise an event city looks it up by
	 * getScenario_id, and any other city goes from its city group to an episode id through
	 * UserManager, then to the episode and on to its scenario. A null result leaves the cache
	 * null, so the lookup runs again on the next call.
	 */
	public MasterScenario getMasterScenario(){
		MasterScenario ms = mScenario;
		if(ms==null){
			MasterManager masMan=MasterManager.getInstance();
			if(isEventCity()){
				ms=masMan.getScenario(getScenario_id());
				mScenario=ms;
			}else{
				int epi_id=UserManager.getInstance().getCityEpisodeId(city_group_id);
				MasterEpisode me = masMan.getEpisode(epi_id);
				if(me!=null){
					ms=masMan.getScenario(me.getScenario_id());
					this.mScenario=ms;
				}
			}
			
		}
		return ms;
	}
	
	public final MasterCity getMasterCity(){
		MasterCity mc=mCity;
		if(mc==null){
			int group_id=city_group_id;
			// A group id of 0 skips the lookup and returns null.
			if(group_id!=0){
				mc=MasterManager.getInstance().getCity(1, group_id);
				mCity=mc;
			}
		}
		return mc;
	}
	
	public final MasterEventCity getMasterEventCity(){
		MasterEventCity mec = mEventCity;
		if(mec==null){
			int ec_id = event_city_id;
			if(ec_id!=0){
				// The event city is taken from the master SparseArray by its id; SparseArray.get
				// returns null for a missing key, and the lookup is then repeated on the next
				// call.
				SparseArray<MasterEventCity> mec_array=MasterManager.getInstance().getEventCity();
				mec = mec_array.get(ec_id);
				mEventCity=mec;
			}
		}
		return mec;
	}
	
	
}
