/*
 * Holds the formation screen's pending choices in a single process-wide instance obtained from
 * getInstance. It stores a main character id, ten slots of cids and uids, a parallel list of
 * previously sortied uids, a selected item with a staged temporary item, food parameters and a
 * flag id. Zero marks an empty slot or no choice throughout, and the uid setters toggle: passing
 * an id that is already placed removes it. Fields are plain and unsynchronised, and state lasts
 * until a reset runs. resetAll clears characters, the item, the speed and the amounts, but leaves
 * prevUids, tmpItemId, cost, length and the flag to resetPrevUids, commitTmpItem, reset and
 * resetFlag.
 */
package jp.zalvilio.sangoku.tenkatrigger.model;

import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/**
 * 編成画面での選択一時保管クラス.
 * エントリーキャラクター,フードのエントリーに関するモデル機能を持つ.
 *
 */
public class Selects implements ICharacterIds, IItemIds, IFoods, IRvrFlags {

	/** 編成できる武将の最大数 */
	private static final int MAX_CHARACTER_COUNT = 10;

	private int mainCid = 0;
	private final int[] cids = new int[MAX_CHARACTER_COUNT];

	private long mainUid = 0;

	/**
	 * This field is not final because setUids replaces this array with the caller's own.
	 */
	private long[] uids = new long[MAX_CHARACTER_COUNT];
	private final long[] prevUids = new long[MAX_CHARACTER_COUNT];

	private int itemId;
	private int tmpItemId;

	private static Selects instance = new Selects();

	private int speed;
	private int baseAmount;
	private int addAmount;
	private int cost;
	private int length;

	// フラグ種別の保持
	private int mFlagId;

	private Selects() {
	}

	public static Selects getInstance() {
		return instance;
	}

	public void resetAll() {
		mainCid = 0;
		mainUid = 0;
		for (int i = 0; i < MAX_CHARACTER_COUNT; ++i) {
			cids[i] = 0;
			uids[i] = 0;
		}
		itemId = 0;

		speed = 0;
		baseAmount = 0;
		addAmount = 0;
	}

	@Override
	public void resetCids() {
		mainCid = 0;
		for (int i = 0; i < MAX_CHARACTER_COUNT; ++i) {
			cids[i] = 0;
		}
	}

	@Override
	public void setMainCid(int cid) {
		mainCid = cid;
	}

	@Override
	public int getMainCid() {
		return mainCid;
	}

	@Override
	public void setCid(int cid, int index) {
		cids[index] = cid;
	}

	@Override
	public int getCid(int index) {
		return cids[index];
	}

	@Override
	public void setMainUid(long uid) {
		// Setting the current main id a second time clears it, so setMainUid(7) called twice
		// leaves no main character.
		if (uid == mainUid) {
			mainUid = 0;
		} else {
			mainUid = uid;
		}
	}

	@Override
	public long getMainUid() {
		return mainUid;
	}

	@Override
	public void setUid(long uid, int index) {

		// The main character can't also fill a slot, so its id is ignored here; with no main set
		// (0), setUid(0, i) is likewise a no-op.
		if (mainUid == uid) {
			return;
		}

		// 他の位置に配置済みの武将は指定の位置へ移動する
		for (int i = 0; i < MAX_CHARACTER_COUNT; ++i) {
			if (i == index) {
				continue;
			}

			if (uid == uids[i]) {
				uids[i] = 0;
				uids[index] = uid;
				return;
			}
		}
		// Otherwise the slot toggles: the same id clears it, and any other id replaces its
		// occupant.
		if (uid == uids[index]) {
			uids[index] = 0;
		} else {
			uids[index] = uid;
		}
	}

	@Override
	public long getUid(int index) {
		return uids[index];
	}

    @Override
    public void setUids(long[] uids) {
        // Keeps the caller's array itself, so later writes through either reference are seen by
        // both.
        this.uids = uids;
    }

	@Override
	public long[] getUids() {
		// Returns the live array, not a copy.
		return uids;
	}

	@Override
	public void setPrevUids(int index, long uid) {

		prevUids[index] = uid;
	}

	@Override
	public long[] getPrevUids() {
		return prevUids;
	}
	
    @Override
    public void resetPrevUids() {

		for (int i = 0, len = prevUids.length; i < len; i++) {
			prevUids[i] = 0;
		}
    }  

	@Override
	public boolean isPrevSortie(long uid) {

		boolean isPrev = false;
		
		// Scans all ten entries; a uid of 0 matches any unused entry, so it reports true unless
		// every entry is set.
		for (long prevuid : prevUids) {
			if (prevuid == uid) {
				isPrev = true;
				break;
			}
		}
		return isPrev;
	}

	@Override
	public void setUidsOnBatch(long uid, int maxCnt) {
		// Ids of 0 or below are ignored, so 0 can never be placed as a character.
		if (uid <= 0) {
			return;
		}

		final int len = uids.length;
		// First pass: an id that already sits in a slot is removed, and nothing else changes.
		for (int i = 0; i < len; ++i) {
			// タッチした武将が配置済みの場合は，その配置のクリア.
			if (uids[i] == uid) {
				uids[i] = 0;
				return;
			}
		}
		// The second pass places the id in the first empty slot, then clears every slot from
		// maxCnt onward: with maxCnt 3 and uids {1, 2, 0, …}, adding 7 gives {1, 2, 7, 0, …}. If
		// the first empty slot is at or past maxCnt, that loop clears the new id again. If no slot
		// is empty, nothing changes.
		for (int i = 0; i < len; ++i) {
			// 未設定の位置に配置する
			if (uids[i] == 0) {
				uids[i] = uid;

				for (int k = maxCnt; k < len; ++k) {
					uids[k] = 0;
				}
				break;
			}
		}
	}

	@Override
	public int getEntryUidsNum() {
		int num = 0;
		final int len = uids.length;
		for (int i = 0; i < len; ++i) {
			// Counts every non-zero id, negatives included, whereas isUidsSelected looks only for
			// positive ids.
			if (uids[i] != 0) {
				++num;
			}
		}
		return num;
	}

	@Override
	public void resetUids() {
		final int len = uids.length;
		for (int i = 0; i < len; ++i) {
			uids[i] = 0;

			MyLog.DebugLog("resetUids", "uids[]:" + uids[i]);
		}
		// Also clears the main character, unlike resetUid.
		mainUid = 0;
	}

	@Override
	public boolean isUidsSelected() {
		for (long id : uids) {
			if (0 < id) return true;
		}
		return false;
	}
	
	/**
	 * 任意の武将が総大将として選択されているか返す.
	 */
	@Override
	public boolean isMainUidSelected() {
		return 0 < mainUid;
	}

	@Override
	public int getSectionId(long charaId) {

		// The main character reports MAIN_SECTION_ID (99), slot ids are 1-based (uids[0] gives 1),
		// and an absent id gives 0. A charaId of 0 with no main set matches the main check first.
		if (charaId == mainUid) {
			return MAIN_SECTION_ID;
		} else {
			int index = 0;

            for (long id : uids) {
                ++index;

                if (charaId == id) {
                    return index;
                }
            }
			return 0;
		}
	}

	@Override
	public void setSelectedItemId(int itemId) {
		this.itemId = itemId;
	}

	@Override
	public int getSelectedItemId() {
		return itemId;
	}

	@Override
	public void setTmpItemId(int item_id) {
		tmpItemId = item_id;
	}

	@Override
	public int getTmpItemId() {
		return tmpItemId;
	}

	@Override
	public void commitTmpItem() {
		// Promotes the staged item and clears the stage, so a second commit sets itemId to 0.
		itemId = tmpItemId;
		tmpItemId = 0;
	}

	@Override
	public boolean isItemSelected() {
		return (itemId > 0);
	}

	@Override
	public void setSpeedId(int speed) {
		this.speed = speed;
	}

	@Override
	public int getSpeedId() {
		return speed;
	}

	@Override
	public void setBaseAmount(int amount) {
		baseAmount = amount;
	}

	@Override
	public int getBaseAmount() {
		return baseAmount;
	}

	@Override
	public void setAdditionalAmount(int amount) {
		addAmount = amount;
	}

	@Override
	public int getAdditionalAmount() {
		return addAmount;
	}

	@Override
	public int getAmount() {
		// The total is base plus additional, for example 100 + 20 gives 120; the int sum wraps on
		// overflow.
		return baseAmount + addAmount;
	}

	@Override
	public void setCost(int cost) {
		this.cost = cost;
	}

	@Override
	public int getCost() {
		return cost;
	}

	@Override
	public void setLength(int length) {
		this.length = length;
	}

	@Override
	public int getLength() {
		return length;
	}

	@Override
	public boolean isFoodSelected() {
		// A food counts as chosen only when its speed id is positive.
		return (speed > 0);
	}

	@Override
	public int getMaxFood() {

		// ユーザーの所持フードの取得
		UserManager userMan = UserManager.getInstance();
		// フード所持数上限の取得
		MasterManager masterMan = MasterManager.getInstance();
		// The cap is the smaller of the level's food maximum from master data and the number of
		// foods the user holds: a maximum of 50 with 12 held gives 12.
		int level = userMan.getUserInformation().getLevel();

		int user_max = masterMan.getUser(level).getFood_max();
		int user_possess = userMan.getUserProperty().getFoods();

		return Math.min(user_max, user_possess);
	}

	@Override
	public void reset() {
		// Clears only the food fields; characters, the item and the flag are untouched.
		speed = 0;
		baseAmount = 0;
		addAmount = 0;
		cost = 0;
		length = 0;
	}

	/**
	 * 武将を個別に編成解除するメソッド.
	 * @param index 編成解除する位置
	 */
	@Override
	public void resetUid(int index) {
		// Indexes of ten or more are ignored, but a negative index still throws
		// ArrayIndexOutOfBoundsException.
		if (index < MAX_CHARACTER_COUNT) {
			uids[index] = 0;
		}
	}

	/**
	 * フラグを設定するメソッド.
	 * @param id セクションのフラグID
	 */
	@Override
	public void setFlagId(int id) {
		mFlagId = id;
	}

	/**
	 * 設定されているフラグを取得するメソッド.
	 * @return フラグID
	 */
	@Override
	public int getFlagId() {
		return mFlagId;
	}

	/**
	 * フラグが立っているか否か.
	 * @return 常に true
	 */
	@Override
	public boolean isFlagSelected() {
		return true;
	}

	/**
	 * フラグを初期化する.
	 */
	@Override
	public void resetFlag() {
		mFlagId = 0;
	}
}
