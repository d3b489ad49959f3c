package jp.zalvilio.sangoku.tenkatrigger.model.user;
import android.util.SparseArray;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CollectionsInt;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.common.CityProduct;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ItemHarvest;
import jp.zalvilio.sangoku.tenkatrigger.model.common.MissionInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEventCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterHarvestBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterScenario;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSortieBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCityProduct;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserClearEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserField;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserTerritory;

public class UserManager implements IRestOperationCallback {

	// イベントエピソードの開催期間
	private static class CaeeReturnValue {
		long eventEndTime;
		long eventStartTime;
	}

	private UserProperty mProperty;

	public int getUserCharaCount(boolean with_captive) {
		int charaCnt = mProperty.getCharacters().size();
		if (with_captive) {
			charaCnt += getUserCaptiveCount();
		}
		return charaCnt;
	}

	/**
	 * @param addNum 追加で武将人数を加算して計算したい場合に利用出来ます。
	 * @return 最大武将枠数をオーバー-しているか？
	 */
	public boolean isOverUserCharaCount(int addNum) {
		int charaCnt = getUserCharaCount(true);
		int maxCnt = getUserInformation().getMaxCharacterSlot();
		// Captives count toward the limit. With 100 slots and 100 characters, isFullUserCharaCount
		// is true and isOverUserCharaCount() is false.
		return (charaCnt+addNum) > maxCnt;
	}

	/**
	 * @return 最大武将枠数をオーバー-しているか？
	 */
	public boolean isOverUserCharaCount() {
		return isOverUserCharaCount(0);
	}

	/**
	 * @return 武将枠数が満杯か？
	 */
	public boolean isFullUserCharaCount() {
		return isOverUserCharaCount(1);
	}

	/**
	 * @return 最大武将枠数を何人数オーバーしているか？
	 */
	public int getOverUserCharaCount() {
		int chrCnt = getUserCharaCount(true);
		int maxCnt = getUserInformation().getMaxCharacterSlot();
		// Negative while under the limit, e.g. 90 characters in 100 slots gives -10.
		return chrCnt - maxCnt;
	}

	private UserInformation user_information;
	public UserInformation getUserInformation() {
		if (null == user_information) {
			user_information = new UserInformation();
		}
		return user_information;
	}

	private ArrayList<Integer> achievements;
	public ArrayList<Integer> getAchievements() {
		achievements = getArrayList(achievements);
		return achievements;
	}

	private final ArrayList<MissionInfo> mission_infos = new ArrayList<>();
	public ArrayList<MissionInfo> getMissionInfos() {
		return mission_infos;
	}

	private final Queue<Integer> m_new_user_achievement_queue
			= new LinkedList<>();
	public Queue<Integer> getNewAchievement() { return m_new_user_achievement_queue; }

	/**
	 * Reads the queue size without taking anything off it, so repeated calls return the same
	 * count.
	 */
	public int getReceivableAchieveCount() {
		int new_count = 0;
		Queue<Integer> achieves = getNewAchievement();
		if (achieves != null) {
			new_count = achieves.size();
		}
		int mission_count = 0;
		ArrayList<MissionInfo> missions = getMissionInfos();
		if (missions != null) {
			for (MissionInfo minfo : missions) {
				if (minfo.isAchieved()) {
					++mission_count;
				}
			}
		}
		return new_count + mission_count;
	}

	private ArrayList<UserCityProduct> city_product;
	public ArrayList<UserCityProduct> getCityProduct() {
		city_product = getArrayList(city_product);
		return city_product;
	}

	private SparseArray<UserClearEpisode> clear_episode;
	public final SparseArray<UserClearEpisode> getClearEpisode() {
		if (null == clear_episode) {
			clear_episode = new SparseArray<>();
		}
		return clear_episode;
	}
	public final void setClearEpisode(ArrayList<UserClearEpisode> src_list) {
		// A null list leaves the current map untouched. A non-null list replaces it, and the last
		// entry wins on duplicate ids.
		if (null != src_list) {
			SparseArray<UserClearEpisode> array = getClearEpisode();
			array.clear();
			for (UserClearEpisode uce : src_list) {
				array.append(uce.getEpisode_id(), uce);
			}
		}
	}
	public final void addClearEpisode(int episode_id) {
		SparseArray<UserClearEpisode> array = getClearEpisode();
		UserClearEpisode uce = new UserClearEpisode();
		uce.setEpisode_id(episode_id);
		// Replaces any existing entry for the id with a fresh object.
		array.put(episode_id, uce);
	}
	public final boolean isClearEpisode(int episode_id) {
		SparseArray<UserClearEpisode> clear_episodes = getClearEpisode();
		int idx = clear_episodes.indexOfKey(episode_id);
		if (idx>=0) {
			return true;
		}
		return false;
	}

	public boolean isClearAllRankS(int scenario_id) {
		// シナリオ内のエピソードをクリアしていて、Sランク(4)
		ArrayList<UserEpisode> ep_array = getEpisodes(scenario_id);
		// A null list fails, but an empty one passes this check, so the result then rests on the
		// field rank alone.
		if (null != ep_array) {
			for (UserEpisode ep : ep_array) {
				int clear_rank = ep.getClear_rank();
				if (clear_rank != 4) {
					return false;
				}
			}
		}
		else {
			return false;
		}
		// シナリオ都市の領地の占領ランクがSランク(4)
		UserProperty userPro = getUserProperty();
		MasterCity mc = getUserScenarioCity(scenario_id);
		if (null != userPro && null != mc) {
			UserField uf = userPro.getField(mc.getField_id());
			if (null != uf) {
				if (uf.getClear_rank() == 4) {
					return true;
				}
			}
		}
		return false;
	}

	private ArrayList<UserTerritory> mTerritory;
	private ArrayList<UserTerritory> mEventTerritory;
	private final AtomicInteger mLastUpdateTerritoryCnt = new AtomicInteger();

	public ArrayList<UserTerritory> getTerritory() {
		// Built once; event cities made valid in the master data after the first call never get a
		// slot.
		if (null == mTerritory) {
			// 通常都市の枠(0～48)を用意する
			mTerritory = new ArrayList<>(49);
			// Slots are indexed by city_group_id, so list index equals the id only for normal
			// cities (0–48). Event cities are appended from index 49 but carry ids from 10000, so
			// they must be looked up through getEventTerritory(int), not getTerritory(int).
			for (int n = 0; n < 49; ++n) {
				mTerritory.add(new UserTerritory());
			}
			// 有効なイベント都市を 10000番以降として追加する
			SparseArray<MasterEventCity> mec_array = MasterManager.getInstance().getEventCity();
			if (null != mec_array) {
				int id = 0;
				int num = mec_array.size();
				for (int i = 0; i < num; ++i) {
					MasterEventCity mec = mec_array.valueAt(i);
					if (mec.getValid() > 0) {
						UserTerritory ut = new UserTerritory();
						// The id counts only valid event cities, so ids run 10000, 10001, ... in
						// SparseArray key order with no gaps.
						ut.setCity_group_id(id + 10000);
						ut.setScenario_id(mec.getScenario_id());
						ut.setEvent_city_id(mec.getId());
						mTerritory.add(ut);
						++id;
					}
				}
			}
		}
		return mTerritory;
	}

	public ArrayList<UserTerritory> getEventTerritory() {
		// Holds the same objects as mTerritory, so updates made through either list show in both.
		if (null == mEventTerritory) {
			ArrayList<UserTerritory> ut_array = getTerritory();
			mEventTerritory = new ArrayList<>();
			for (UserTerritory ut : ut_array) {
				if (ut.isEventCity()) {
					mEventTerritory.add(ut);
				}
			}
		}
		return mEventTerritory;
	}

	public UserTerritory getTerritory(int city_group_id) {
		ArrayList<UserTerritory> ter_array = getTerritory();
		// Locks the shared list, the same lock the update methods hold.
		synchronized (ter_array) {
			return ter_array.get(city_group_id);
		}
	}

	public UserTerritory getEventTerritory(int city_group_id) {
		ArrayList<UserTerritory> ut_array = getEventTerritory();
		synchronized (ut_array) {
			// Linear scan; null when no event territory has the id.
			for (UserTerritory ut : ut_array) {
				if (ut.getCity_group_id() == city_group_id) {
					return ut;
				}
			}
			return null;
		}
	}

	// 出陣終了時刻が最も早い領地を通常・イベント都市から探す
	public UserTerritory getEndSortieTerritoryAll() {
		// Long.MAX_VALUE marks "none found", so the result is null when no territory has a nonzero
		// end field id.
		long end_time = Long.MAX_VALUE;
		UserTerritory end_ut = null;
		ArrayList<UserTerritory> ter_array = getTerritory();
		synchronized (ter_array) {
			for (UserTerritory ut : ter_array) {
				int fid = ut.getEnd_field_id();
				if (0 != fid) {
					long cur_time = ut.getSortie_end_time();
					if (end_time > cur_time) {
						end_time = cur_time;
						end_ut = ut;
					}
				}
			}
		}
		// Event territories are also in the main list, so they are seen twice; the strict
		// comparison keeps the first one found on equal times.
		ArrayList<UserTerritory> ev_ter_array = getEventTerritory();
		synchronized (ev_ter_array) {
			for (UserTerritory ut : ev_ter_array) {
				int fid = ut.getEnd_field_id();
				if (0 != fid) {
					long cur_time = ut.getSortie_end_time();
					if (end_time > cur_time) {
						end_time = cur_time;
						end_ut = ut;
					}
				}
			}
		}
		return end_ut;
	}

	private ArrayList<MasterHarvestBonus> bonus_harvest_list;

	private ArrayList<MasterSortieBonus> bonus_sortie_list;

	// 本日・明日に有効な収穫ボーナスと出陣ボーナスを集める
	private void updateBonusInfoList() {
		long curTime = getServerTime();
		Utility.DayTimeInfo dti = Utility.getDayTimeInfo(curTime);
		MasterManager masMan = MasterManager.getInstance();

		if (null == bonus_harvest_list) {
			bonus_harvest_list = new ArrayList<>();
		}
		SparseArray<MasterHarvestBonus> bonus_harvests = masMan.getHarvestBonus();
		if (null != bonus_harvests) {
			bonus_harvest_list.clear();
			int num = bonus_harvests.size();
			for (int i = 0; i < num; ++i) {
				MasterHarvestBonus mhb = bonus_harvests.valueAt(i);
				if (mhb.isValid()) {
					String date_st = mhb.getStart_date();
					String date_en = mhb.getEnd_date();
					int weekday_id = mhb.getWeekday_id();
					if (date2DaysValidCheck(curTime, date_st, date_en, dti, weekday_id)) {
						bonus_harvest_list.add(mhb);
					}
				}
			}
		}

		if (null == bonus_sortie_list) {
			bonus_sortie_list = new ArrayList<>();
		}
		SparseArray<MasterSortieBonus> bonus_sorties = masMan.getSortieBonus();
		if (null != bonus_sorties) {
			bonus_sortie_list.clear();
			int num = bonus_sorties.size();
			for (int i = 0; i < num; ++i) {
				MasterSortieBonus msb = bonus_sorties.valueAt(i);
				if (msb.isValid()) {
					String date_st = msb.getStart_date();
					String date_en = msb.getEnd_date();
					int weekday_id = msb.getWeekday_id();
					if (date2DaysValidCheck(curTime, date_st, date_en, dti, weekday_id)) {
						bonus_sortie_list.add(msb);
					}
				}
			}
		}
	}

	/**
	 * Passes if the start is reached now or within the next 24 hours (86400000 ms), the end has
	 * not passed, and, when weekday_id is nonzero, today's or tomorrow's bit is set in it.
	 */
	private boolean date2DaysValidCheck(
			long cur_time,
			String date_start,
			String date_end,
			Utility.DayTimeInfo dti,
			int weekday_id) {
		// 表示期間チェック
		if (!Utility.isFuture(date_start, cur_time) ||
				!Utility.isFuture(date_start, cur_time+86400000L)) {
			if (Utility.isPast(date_end, cur_time)) {
				return false;
			}
			if (weekday_id>0) {
				// 表示曜日
				boolean bToday = (Tables.DAY_OF_WEEK_BIT_TBL[dti.day_of_today] & weekday_id) != 0;
				boolean bTomorrow = (Tables.DAY_OF_WEEK_BIT_TBL[dti.day_of_tomorrow] & weekday_id) != 0;
				if (!bToday && !bTomorrow) {
					return false;
				}
			}
		}
		else {
			return false;
		}
		return true;
	}

	/**
	 * Inclusive bounds on both ends, and only today's weekday bit counts, unlike the two-day check
	 * above.
	 */
	private boolean dateNowValidCheck(
			long cur_time,
			long time_start,
			long time_end,
			Utility.DayTimeInfo dti,
			int weekday_id) {
		// 表示期間チェック
		if (time_start > cur_time || time_end < cur_time) {
			return false;
		}
		if (weekday_id>0) {
			// 表示曜日
			boolean bToday = (Tables.DAY_OF_WEEK_BIT_TBL[dti.day_of_today] & weekday_id) != 0;
			if (!bToday) {
				return false;
			}
		}
		return true;
	}

	public void updateTerritoryBonus() {
		long curTime = getServerTime();
		Utility.DayTimeInfo dti = Utility.getDayTimeInfo(curTime);

		// 現在有効な通常外ボーナスのうちIDが最大のもの
		MasterHarvestBonus mhb_now = MasterHarvestBonus.getDefaultMasterHarvestBonus();
		// Only non-regular bonuses whose id exceeds the default's id can replace it. An exception
		// stops the scan and keeps the best found so far.
		ArrayList<MasterHarvestBonus> bonus_harvest_array = getBonusHarvest();
		try {
			for (MasterHarvestBonus mhb : bonus_harvest_array) {
				if (!mhb.isRegular_bonus() && mhb_now.getId() < mhb.getId()
						&& dateNowValidCheck(curTime, mhb.getStart_date_time(), mhb.getEnd_date_time(),
						dti, mhb.getWeekday_id())) {
					mhb_now = mhb;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean isBonusAgri = mhb_now.isBonusAgriculture();
		boolean isBonusIndu = mhb_now.isBonusIndustry();
		boolean isBonusComm = mhb_now.isBonusCommerce();

		// 現在時刻に有効な定期ボーナスのうちIDが最大のもの
		int now_minutes = dti.hour * 60 + dti.minute;
		// Minutes since midnight, e.g. 13:30 gives 810.
		MasterHarvestBonus mhb_reg = null;
		try {
			for (MasterHarvestBonus mhb : bonus_harvest_array) {
				if (mhb.isRegular_bonus()) {
					int reg_id = null != mhb_reg ? mhb_reg.getId() : 0;
					if (mhb.getId() > reg_id
							&& dateNowValidCheck(curTime, mhb.getStart_date_time(), mhb.getEnd_date_time(),
							dti, mhb.getWeekday_id())
							&& mhb.checkInTime(now_minutes)) {
						mhb_reg = mhb;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null != mhb_reg) {
			// Flags are ORed, so a regular bonus can only add bonuses, never clear one already
			// set.
			isBonusAgri = isBonusAgri || mhb_reg.isBonusAgriculture();
			isBonusIndu = isBonusIndu || mhb_reg.isBonusIndustry();
			isBonusComm = isBonusComm || mhb_reg.isBonusCommerce();
		}

		ArrayList<UserTerritory> ut_array = getTerritory();
		synchronized (ut_array) {
			MasterManager masMan = MasterManager.getInstance();
			for (UserTerritory ut : ut_array) {
				ut.setBonus_agri(isBonusAgri);
				ut.setBonus_indu(isBonusIndu);
				ut.setBonus_comm(isBonusComm);

				// シナリオ内のエピソードに出陣ボーナスがあるか
				boolean is_bonus = false;
				if (ut.isOpen()) {
					MasterScenario msce = masMan.getScenario(ut.getScenario_id());
					if (null != msce) {
						ArrayList<MasterEpisode> me_array = msce.getEpisodes();
						for (MasterEpisode me : me_array) {
							MasterSortieBonus msb = getActiveBonusSortie(me.getField_id());
							if (null != msb && msb.isBonus()) {
								if (me.getEvent_episode_id() > 0) {
									// 開催前のイベントエピソードは対象外
									CaeeReturnValue ret = checkActiveEventEpisode(me, dti);
									// Event episodes without a period, or not yet started, are
									// skipped, and the scan moves on to the next episode.
									if (null == ret || curTime < ret.eventStartTime) {
										continue;
									}
								}
								is_bonus = true;
								break;
							}
						}
					}
				}
				UserField uf = ut.getField();
				if (null != uf) {
					int field_id = uf.getField_id();
					MasterSortieBonus msb = getActiveBonusSortie(field_id);
					// Only ever sets the flag, so a bonus found from either the scenario or the
					// current field marks the territory.
					if (null != msb && msb.isBonus()) {
						is_bonus = true;
					}
				}
				ut.setBonus_sortie(is_bonus);
			}
		}
	}

	public void updateTerritoryEvent() {
		subUpdateTerritoryEvent();
		// Bumped after every territory update so screens can detect a change by comparing counts.
		mLastUpdateTerritoryCnt.incrementAndGet();
	}

	public void updateTerritoryProducts() {
		subUpdateTerritoryProducts(getCityProductAll());
		mLastUpdateTerritoryCnt.incrementAndGet();
	}

	/**
	 * Order matters: base state sets 2 and 3, which the next-city pass reads and must not
	 * overwrite. The event pass runs outside the list lock but inside this method's lock.
	 */
	public synchronized void updateTerritory() {
		ArrayList<UserTerritory> ut_array = getTerritory();
		synchronized (ut_array) {
			subUpdateTerritoryBaseState(ut_array);
			subUpdateTerritoryScenarioSortieState(ut_array);
			subUpdateTerritoryNextCity(ut_array);
			subUpdateTerritoryProducts(getCityProductAll());
		}
		subUpdateTerritoryEvent();
		mLastUpdateTerritoryCnt.incrementAndGet();
	}

	/**
	 * 領地情報の更新時に必ずカウント加算を行います。
	 *
	 * @return 領地画面更新アップデートカウンター
	 */
	public int getLastUpdateTerritoryCnt() {
		return mLastUpdateTerritoryCnt.intValue();
	}

	private void updateTerritorySortieState() {
		ArrayList<UserTerritory> ut_array = getTerritory();
		synchronized (ut_array) {
			subUpdateTerritoryScenarioSortieState(ut_array);
		}
		subUpdateTerritoryEvent();
		mLastUpdateTerritoryCnt.incrementAndGet();
	}

	private void subUpdateTerritoryBaseState(ArrayList<UserTerritory> ut_array) {
		// ベース有効値を作る
		// 領地にベースをあてはめる
		for (int id = 1; id<=47; ++id) {
			UserTerritory ut = ut_array.get(id);
			synchronized (ut) {
				ut.reset();
				ut.setCity_group_id(id);
				UserCity c = ut.getCity();
				if (null == c) {
					c = mProperty.getGroupCity(id);
					ut.setCity(c);
				}
				UserField f = ut.getField();
				if (null == f) {
					MasterCity mcity = ut.getMasterCity();
					if (null != mcity) {
						f = mProperty.getField(mcity.getField_id());
						ut.setField(f);
					}
				}
				// 0:なし 2:根拠地 3:自領地
				int state = 0;
				if (ut.isCityMine()) {
					state = 3;
				}
				else if (ut.hasCity() && isBaseCity(id)) {
					state = 2;
				}
				ut.setState(state);
			}
		}

		// 出陣可能領地を取得
		CollectionsInt cgi_array = getSortiePossibleCityGroupIds();

		// Second pass: only territories still at 0 can become 2, and only when they are
		// sortie-possible. Cities held (3) or bases (2) are kept.
		for (int id = 1; id<=47; ++id) {
			UserTerritory ut = ut_array.get(id);
			synchronized (ut) {
				int state = ut.getState();
				// 出陣可能な領地を根拠地にする
				switch (state) {
					case 2:
					case 3:
						// NOP
						break;
					default:
						if (cgi_array.contains(id)) {
							state = 2;
						}
						ut.setState(state);
						break;
				}
			}
		}
	}

	private void subUpdateTerritoryScenarioSortieState(ArrayList<UserTerritory> ut_array) {
		// 出陣状態を更新
		for (UserTerritory ut : ut_array) {
			if (!ut.isEventCity()) {
				int id = ut.getCity_group_id();
				ut.resetSortie();
				UserField uf = ut.getField();
				if (null != uf) {
					int field_id = uf.getField_id();
					// Once the field's sortie state is set, the scenario's episodes are not
					// scanned.
					boolean result = setSortieState(ut, field_id);
					if (result) {
						continue;
					}
				}
				MasterScenario ms = ut.getMasterScenario();
				if (null != ms) {
					ArrayList<MasterEpisode> me_array = ms.getEpisodes();
					for (MasterEpisode e : me_array) {
						int field_id = e.getField_id();
						setSortieState(ut, field_id);
					}
				}
			}
		}
	}

	private void subUpdateTerritoryNextCity(ArrayList<UserTerritory> ut_array) {
		SparseArray<UserClearEpisode> uce_map = getClearEpisode();

		// ヒントを与える
		ArrayList<Integer> next_cities = getNextCities();
		ArrayList<Integer> after_cities = getNextCities(1);

		for (int id=1; id<=47; ++id) {
			int city_group_id = id;
			UserTerritory ut = ut_array.get(city_group_id);

			// エピソード数
			int epi_total = ut.getEpisode_num();
			// The count is cached on the territory. When it is zero it is looked up again on every
			// update, and such cities get neither progress nor a hint state.
			if (0==epi_total) {
				epi_total = getCityEpisodeTotalCount(city_group_id);
				ut.setEpisode_num(epi_total);
			}
			// エピソード数が0であれば、設定しない
			if (0==epi_total) {
				continue;
			}

			// クリア回数
			int clear_count = 0;
			MasterScenario ms = ut.getMasterScenario();
			if (null != ms) {
				ArrayList<MasterEpisode> me_array = ms.getEpisodes();
				for (MasterEpisode e : me_array) {
					if (uce_map.indexOfKey(e.getId())>=0) {
						++clear_count;
					}
				}
			}
			ut.setEpisode_progress(clear_count);

			int state = ut.getState();
			if (state == 3) {
				// すでに、自領地にしているので、次の都市はNOP
				continue;
			}
			// Precedence: own territory (3) is never changed, then next target (4), then the one
			// after (5). A base (2) whose episodes are not all cleared is raised to 4.
			if (next_cities.contains(city_group_id)) {
				// 次にターゲットとなり得るエリア
				state = 4;
			}
			else if (after_cities.contains(city_group_id)) {
				// その次にターゲットとなり得るエリア
				state = 5;
			}
			else {
				switch (state) {
					case 2:
						// 根拠地のエピソードが未クリアの場合次のヒントを与える
						if (!ut.isEpisodeCleared()) {
							state = 4;
						}
						break;
				}
			}
			ut.setState(state);
		}
	}

	private void subResetUserTerritoryProductAll(ArrayList<UserTerritory> ter_array) {
		if (null != ter_array) {
			for (UserTerritory ut : ter_array) {
				ut.resetProduct();
			}
		}
	}

	private void subUpdateTerritoryProducts(ArrayList<CityProduct> cp_array) {
		ArrayList<UserTerritory> ter_array = getTerritory();
		if (null != ter_array) {
			synchronized (ter_array) {

				// 一旦リセット
				subResetUserTerritoryProductAll(ter_array);

				if (null != cp_array) {
					for (CityProduct cp : cp_array) {
						// 更新する
						UserTerritory ut = ter_array.get(cp.getGroup_id());
						ut.setAdminAccident(cp.isAccident());

						// A city with no items keeps the zeroed counts from the reset above.
						if (cp.isItemExist()) {
							ArrayList<ItemHarvest> items = cp.getItem();

							// Item 1 counts as commerce, 2 as agriculture, any other item as
							// industry. The sums are shorts, so a total past 32767 wraps negative.
							short product_agri = 0;
							short product_indu = 0;
							short product_comm = 0;
							for (ItemHarvest it : items) {
								if (it.isItem()) {
									int item_id = it.getId();
									switch (item_id) {
										case 1:
											product_comm += it.getCount();
											break;

										case 2:
											product_agri += it.getCount();
											break;

										default:
											product_indu += it.getCount();
											break;
									}
								}
							}

							ut.setProduct_agri_num(product_agri);
							ut.setProduct_indu_num(product_indu);
							ut.setProduct_comm_num(product_comm);
						}
					}
				}
			}
		}
	}
}
