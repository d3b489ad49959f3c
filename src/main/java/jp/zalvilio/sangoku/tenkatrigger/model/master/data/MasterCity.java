/*
 * Holds one city master row and resolves related master data on demand. Field IDs are kept per
 * camp in a three-slot array indexed through influence2arrayId. The no-argument getField_id picks
 * the slot from the current user's camp. Neighbouring city groups and the intro text are looked up
 * lazily through MasterManager and cached on the instance until release() drops them.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import android.util.SparseArray;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserInformation;

public class MasterCity extends MasterObject {
	/** フィールドID 0スタート */
	private int[] field_id = new int[3];

	/** レベル */
	private int level;

	/** 耐力 */
	private int endurance;

	/** レベルアップにかかる現金 */
	private int lvup_cash;

	/** 農業最低値 */
	private int agri_min;

	/** 農業最大値 */
	private int agri_max;


	/** 商業最低値 */
	private int comm_min;

	/** 商業最大値 */
	private int comm_max;


	/** 工業最低値 */
	private int indu_min;

	/** 工業最大値 */
	private int indu_max;


	/** 生産力上限 */
	private int product_max;

	/** 都市グループID */
	private int city_group_id;

	/** 繋がる都市グループID */
	private ArrayList<Integer> link_city_groups;

	/** 紹介文のID */
	private int history_id;

	/** ヒストリー */
	private MasterHistory history;

	/** 次のレベルのID */
	private int next_level_id;

	//
	// 関数
	//

	/** クローン作成 */
	@Override
	public MasterCity clone() {
		// The copy gets its own field_id array below, so a setField_id on one object does not
		// change the other.
		MasterCity c = (MasterCity)super.clone();

		c.field_id = new int[3];
		System.arraycopy(field_id, 0, c.field_id, 0, 3);
		// The link cache is cleared so the copy rebuilds its neighbour list on its first
		// getLink_city_groups call.
		c.link_city_groups = null;

		return c;
	}

	//
	// アクセッサ
	//

	/** 陣営から配列のIDへの変換 */
	public static final int influence2arrayId(int influence) {
		int id;

		// Maps a camp to an array slot: GO gives 1, SHOKU gives 2, and any other value gives 0.
		// The index therefore always stays inside the three-slot field_id array, and unknown camps
		// share slot 0.
		switch (influence) {
		case Consts.INFLUENCE_ID_GO: id = 1; break;
		case Consts.INFLUENCE_ID_SHOKU: id = 2; break;
		default: id = 0;
		}

		return id;
	}

	/** フィールドIDの取得
	 *  influence - 陣営 */
	public int getField_id(int influence) {
		// For example, influence = Consts.INFLUENCE_ID_SHOKU reads field_id[2].
		return field_id[influence2arrayId(influence)];
	}


	/** フィールドIDの取得 */
	public int getField_id() {
		// 自分の陣営を取り出して、それに合ったのを返す
		int influence;

		// With no user information loaded yet, influence 0 is passed on and influence2arrayId
		// decides the slot.
		UserInformation ui = UserManager.getInstance().getUserInformation();

		if (ui == null) {
			influence = 0;
		} else {
			influence = ui.getInfluence();
		}

		return getField_id(influence);
	}

	/** フィールドID 設定 */
	public void setField_id(int influence, int field_id) {
		// This uses the same camp-to-slot mapping as getField_id, so a value set for one camp is
		// read back under that camp.
		this.field_id[influence2arrayId(influence)] = field_id;
	}

	/** レベル */
	public int getLevel() {
		return level;
	}

	/** レベル設定 */
	public void setLevel(int level) {
		this.level = level;
	}

	/** 耐力 */
	public int getEndurance() {
		return endurance;
	}

	/** 耐力設定 */
	public void setEndurance(int endurance) {
		this.endurance = endurance;
	}

	/** レベルアップにかかる現金 */
	public int getLvup_cash() {
		return lvup_cash;
	}

	/** レベルアップにかかる現金設定 */
	public void setLvup_cash(int lvup_cash) {
		this.lvup_cash = lvup_cash;
	}

	/** 農業最低値 */
	public int getAgri_min() {
		return agri_min;
	}

	/** 農業最低値設定 */
	public void setAgri_min(int agri_min) {
		this.agri_min = agri_min;
	}

	/** 農業最大値取得 */
	public int getAgri_max() {
		return agri_max;
	}

	/** 農業最大値設定 */
	public void setAgri_max(int agri_max) {
		this.agri_max = agri_max;
	}

	/** 商業最低値取得 */
	public int getComm_min() {
		return comm_min;
	}

	/** 商業最低値設定 */
	public void setComm_min(int comm_min) {
		this.comm_min = comm_min;
	}

	/** 商業最大値 */
	public int getComm_max() {
		return comm_max;
	}

	/** 商業最大値設定 */
	public void setComm_max(int comm_max) {
		this.comm_max = comm_max;
	}

	/** 工業最低値取得 */
	public int getIndu_min() {
		return indu_min;
	}

	/** 工業最低値設定 */
	public void setIndu_min(int indu_min) {
		this.indu_min = indu_min;
	}

	/** 工業最大値 */
	public int getIndu_max() {
		return indu_max;
	}

	/** 工業最大値設定 */
	public void setIndu_max(int indu_max) {
		this.indu_max = indu_max;
	}

	/** 生産力上限 */
	public int getProduct_max() {
		return product_max;
	}

	/** 生産力上限設定 */
	public void setProduct_max(int product_max) {
		this.product_max = product_max;
	}

	/** 都市グループID取得 */
	public int getCity_group_id() {
		return city_group_id;
	}

	/** 都市グループID設定 */
	public void setCity_group_id(int city_group_id) {
		this.city_group_id = city_group_id;
	}

	/** 隣接する都市グループのID取得 */
	public ArrayList<Integer> getLink_city_groups() {
		// Builds the neighbour list only once. The result, even an empty one, is cached, and later
		// calls return that same list object.
		if (link_city_groups == null) {
			ArrayList<Integer> links = new ArrayList<Integer>();
			// If the link master is not loaded, an empty list is cached. Later calls then keep
			// returning it until release() clears the cache.
			SparseArray<MasterLinkCity> linkcitys = MasterManager.getInstance().getLinkCity();
			if (linkcitys != null) {
				int gid = getCity_group_id();
				int size = linkcitys.size();
				for (int i = 0; i < size; i++) {
					MasterLinkCity link = linkcitys.valueAt(i);
					// Each link row whose source group equals this city's group adds its
					// destination group. Two rows with the same destination add that group twice.
					if (link.getSrc_city_group_id() == gid) {
						links.add(link.getDst_city_group_id());
					}
				}
			}
			// The cache reflects city_group_id as it was at this first call; calling
			// setCity_group_id afterwards does not rebuild it.
			link_city_groups = links;
		}
		return link_city_groups;
	}

	/** 隣接する都市取得 */
	public ArrayList<MasterCity> getLink_citys() {
		// A new list of cities is built on every call; only the group IDs are cached.
		ArrayList<Integer> groups = getLink_city_groups();
		ArrayList<MasterCity> cities;

		if (groups == null) {
			cities = null;
		} else {
			MasterManager mm = MasterManager.getInstance();
			cities = new ArrayList<MasterCity>(groups.size());
			for (int g : groups) {
				// Each neighbouring group is resolved through MasterManager.getCity(1, g).
				MasterCity c = mm.getCity(1, g);
				// A group with no matching city is logged and skipped, so the result can be
				// shorter than the group list.
				if (c == null) {
					MyLog.DebugLog("MasterCity", "対応するグループの都市取得に失敗");
				} else {
					cities.add(c);
				}
			}
		}
		return cities;
	}

	/** 紹介文IDの取得 */
	public int getHistory_id() {
		return history_id;
	}

	/** 紹介文IDの設定 */
	public void setHistory_id(int history_id) {
		this.history_id = history_id;
	}

	/** 紹介文の取得 */
	public String getHistory() {
		// The history lookup is cached only when it succeeds. A missing entry leaves history null,
		// so the next call looks it up again.
		if (history == null) {
			history = MasterManager.getInstance().getHistory(history_id);
		}
		// Callers get an empty string rather than null when no history entry exists.
		return history != null ? history.getHistoryText() : "";
	}

	/** 次のレベルのID */
	public int getNext_level_id() {
		return next_level_id;
	}

	/** 次のレベルのID */
	public void setNext_level_id(int next_level_id) {
		this.next_level_id = next_level_id;
	}

	/** リソース解放 */
	@Override
	public void release() {
		super.release();

		// The cached list is emptied before the reference is dropped. Any caller still holding it
		// from getLink_city_groups sees an empty list.
		if (link_city_groups != null) {
			link_city_groups.clear();
			link_city_groups = null;
		}

		// Dropping the cached history makes the next getHistory call look it up again by
		// history_id.
		history = null;
	}
}
