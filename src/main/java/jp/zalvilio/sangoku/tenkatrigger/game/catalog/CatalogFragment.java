package jp.zalvilio.sangoku.tenkatrigger.game.catalog;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.lang.ref.WeakReference;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListenerAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogGridAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogSelectInfoView;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogTagView;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.ProgressCompositionTag;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.PvpCorpsInfoView;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.select.SelectItemFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.select.view.ItemBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CollectStateView;
import jp.zalvilio.sangoku.tenkatrigger.model.ICharacterIds;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.common.SortData;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * Catalog grid screen that serves as its own click, item, back-stack, dialog, REST and key-event
 * listener.
 */
public class CatalogFragment extends MyFragment
		implements View.OnClickListener,
			AdapterView.OnItemClickListener,
			AdapterView.OnItemLongClickListener,
			FragmentManager.OnBackStackChangedListener, MyDialogCallbacks,
			IGameSceneId, IRestOperationCallback,
			IRestManagerCallback, MyFragment.KeyEventCallback {

	// ===========================================================
	// Constants
	// ===========================================================
	public static final String TAG = CatalogFragment.class.getSimpleName();
	/**
	 * The tag is the class simple name with the suffix appended, giving
	 * "CatalogFragmentdialog_tag_empty_character".
	 */
	private static final String DIALOG_TAG_EMPTY_CHARACTER = new StringBuilder(TAG).append("dialog_tag_empty_character").toString();
	private static final int LAYOUT_ID = R.layout.fragment_catalog;
	private static final int VIEW_ID = 32;

	// 数値指定系
	private static final int HEADER_HEIGHT = 120;
	private static final int HEADER_MARGIN_TOP = 94;
	private static final int MENU_MARGIN_RIGHT = 30;
	private static final int MENU_MARGIN_TOP = 148;
	private static final int NAME_MARGIN_RIGHT = 184;
	private static final int NAME_MARGIN_TOP = 148;
	private static final int PRICE_TAG_MARGIN = 20;
	public static final int MAX_SALE_CHARACTER_COUNT = 10;
	public static final int MAX_PRISONER_CHARACTER_COUNT = 10;
	public static final int MAX_RVR_DEVELOP_CHARACTER_COUNT = 10;
	public static final int INDIVIDUAL = -1;
	public static final long NOT_DEFINE = 0;
	/**
	 * Each value equals the position of its entry in SORT_INFO_TBL, so that table must keep the
	 * same order. 23 and 24 fall on null entries, and SORT_MODE_TUTO_EVO (998) is past the end of
	 * the table.
	 */
	public static final int SORT_MODE_LEVEL = 0;
	public static final int SORT_MODE_ARMY_COUNT = 1;
	public static final int SORT_MODE_ATTACK = 2;
	public static final int SORT_MODE_COST = 3;
	public static final int SORT_MODE_ARMY_TYPE = 4;
	public static final int SORT_MODE_RARITY = 5;
	public static final int SORT_MODE_INFLUENCE = 6;
	public static final int SORT_MODE_GET = 7;
	public static final int SORT_MODE_DEF = 8;
	public static final int SORT_MODE_AGRI = 9;
	public static final int SORT_MODE_COMM = 10;
	public static final int SORT_MODE_INDU = 11;
	public static final int SORT_MODE_JAMMING_STRATEGY = 12;
	public static final int SORT_MODE_JAMMING_SKILL = 13;
	public static final int SORT_MODE_NAME = 14;
	public static final int SORT_MODE_SKILL_LEVEL = 15;
	public static final int SORT_MODE_FAVORITE = 16;
	public static final int SORT_MODE_ARMY_DEFENSE = 17;
	public static final int SORT_MODE_LUCK = 18;
	public static final int SORT_MODE_COMP_EXP = 19;
	public static final int SORT_MODE_PRICE = 20;
	public static final int SORT_MODE_SOUL_POINT = 21;
	public static final int SORT_MODE_EQUIPMENT = 22;
	public static final int SORT_MODE_SKILL_TYPE = 23;
	public static final int SORT_MODE_STRATEGY_TYPE = 24;
	private static final int SORT_MODE_TUTO_EVO = 998;

	// ソート・キー・ビット配置
	private static final int KEY_USE_BITS_UID= 59;
	private static final int KEY_USE_BITS_TUTO_EVO= 1;
	private static final int KEY_USE_BITS_CHARA_ID= 24;
	private static final int KEY_USE_BITS_LEVEL= 7;
	private static final int KEY_USE_BITS_COST= 7;
	private static final int KEY_USE_BITS_ARMY_COUNT= 16;
	private static final int KEY_USE_BITS_ATTACK= 16;
	private static final int KEY_USE_BITS_ARMY_TYPE= 3;
	private static final int KEY_USE_BITS_RARITY= 4;
	private static final int KEY_USE_BITS_INFLUENCE= 7;
	private static final int KEY_USE_BITS_DEF= 4;
	private static final int KEY_USE_BITS_AGRI= 4;
	private static final int KEY_USE_BITS_COMM= 4;
	private static final int KEY_USE_BITS_INDU= 4;
	private static final int KEY_USE_BITS_ADMIN= 4;
	private static final int KEY_USE_BITS_EXP= 24;
	private static final int KEY_USE_BITS_COMP_EXP= 24;
	private static final int KEY_USE_BITS_PRICE= 24;
	private static final int KEY_USE_BITS_STRATEGY_TYPE= 20;
	private static final int KEY_USE_BITS_STRATEGY_TYPE_COUNT= 4;
	private static final int KEY_USE_BITS_STRATEGY_EF= 32;
	private static final int KEY_USE_BITS_SKILL_TYPE= 20;
	private static final int KEY_USE_BITS_SKILL_TYPE_COUNT= 4;
	private static final int KEY_USE_BITS_SKILL_LEVEL= 5;
	private static final int KEY_USE_BITS_SKILL_EF= 32;
	private static final int KEY_USE_BITS_ANTI_COUNT= 4;
	private static final int KEY_USE_BITS_ANTI_VALUE= 8;
	private static final int KEY_USE_BITS_FAVORITE= 3;
	private static final int KEY_USE_BITS_ARMY_DEFENSE= 16;
	private static final int KEY_USE_BITS_LUCK= 10;
	private static final int KEY_USE_BITS_NAME= 54;
	private static final int KEY_USE_BITS_SP_PRIO= 3;
	private static final int KEY_USE_BITS_SOUL_POINT= 24;
	private static final int KEY_USE_BITS_EQUIPMENT= 4;

	/**
	 * SORTPRIO values run 0 to 7, which is 3 bits, the same width as KEY_USE_BITS_SP_PRIO. At a
	 * shift of 60 the largest, 7 << 60 = 0x7000000000000000, still leaves bit 63 clear, so the
	 * long stays positive.
	 */
	private static final int SHIFT_SORTPRIO_KEY_BITS = 60;

	// ソート・キー・種別
	private static final int KEY_KIND_LEVEL= 0;
	private static final int KEY_KIND_ARMY_COUNT= 1;
	private static final int KEY_KIND_COST= 2;
	private static final int KEY_KIND_ARMY_TYPE= 3;
	private static final int KEY_KIND_RARITY= 4;
	private static final int KEY_KIND_INFLUENCE= 5;
	private static final int KEY_KIND_UID= 6;
	private static final int KEY_KIND_ATTACK= 7;
	private static final int KEY_KIND_EXP= 8;
	private static final int KEY_KIND_AGRI= 9;
	private static final int KEY_KIND_COMM= 10;
	private static final int KEY_KIND_INDU= 11;
	private static final int KEY_KIND_DEF= 12;
	private static final int KEY_KIND_ADMIN= 13;
	private static final int KEY_KIND_FAVORITE= 14;
	private static final int KEY_KIND_REVERSE_RARITY= 15;
	private static final int KEY_KIND_NAME= 16;
	private static final int KEY_KIND_ARMY_DEFENSE= 20;
	private static final int KEY_KIND_LUCK= 21;
	private static final int KEY_KIND_COMP_EXP= 22;
	private static final int KEY_KIND_PRICE= 23;
	private static final int KEY_KIND_COMP_EQUIP_COST= 24;
	private static final int KEY_KIND_EQUIP_COST= 25;
	private static final int KEY_KIND_EQUIP_COST_MAX= 26;
	private static final int KEY_KIND_SOUL_POINT= 27;
	private static final int KEY_KIND_ANTI_JAMMING_STRATEGY= 18;
	private static final int KEY_KIND_ANTI_JAMMING_SKILL= 17;
	private static final int KEY_KIND_SKILL_LEVEL= 19;
	private static final int KEY_KIND_CHARA_ID = 1001;
	private static final int KEY_KIND_STRATEGY_EF= 10012;
	private static final int KEY_KIND_SKILL_EF= 10011;
	private static final int KEY_KIND_SKILL_TYPE= 10013;
	private static final int KEY_KIND_STRATEGY_TYPE= 10014;
	private static final int KEY_KIND_TUTO_EVOLVABLE= 10001;

	// 高速ソート種別配列
	private static final SortInfo[] SORT_INFO_TBL = {
		SortInfo.LEVEL,
		SortInfo.ARMY_COUNT,
		SortInfo.ATTACK,
		SortInfo.COST,
		SortInfo.ARMY_TYPE,
		SortInfo.RARITY,
		SortInfo.INFLUENCE,
		SortInfo.GET,
		SortInfo.DEFENSE,
		SortInfo.AGRI,
		SortInfo.COMM,
		SortInfo.INDU,
		SortInfo.JAMMING_STRATEGY,
		SortInfo.JAMMING_SKILL,
		SortInfo.NAME,
		SortInfo.SKILL_LEVEL,
		SortInfo.FAVORITE,
		SortInfo.ARMY_DEFENSE,
		SortInfo.LUCK,
		SortInfo.COMP_EXP,
		SortInfo.PRICE,
		SortInfo.SOUL_POINT,
		SortInfo.EQUIPMENT,
		null,
		null
	};


	// ソート結果優先順位
	private static final int EMPTY_CHARA_SORT_KEY = -2;
	/**
	 * Higher values sort higher. Each prisoner level sits one step below its ordinary counterpart.
	 */
	private static final int SORTPRIO_BOTTOM= 0;
	private static final int SORTPRIO_LOWEST_PRISONER= 1;
	private static final int SORTPRIO_LOWEST= 2;
	private static final int SORTPRIO_LOW= 3;
	private static final int SORTPRIO_MIDDLE_PRISONER= 4;
	private static final int SORTPRIO_MIDDLE= 5;
	private static final int SORTPRIO_HIGH= 6;
	private static final int SORTPRIO_TOP= 7;

	/**
	 * SP_PRIO values are 1 to 4 and fit in the 3 bits of KEY_USE_BITS_SP_PRIO.
	 */
	private static final int SP_PRIO_EXP = 1;
	private static final int SP_PRIO_SKILL = 2;
	private static final int SP_PRIO_LUCK = 3;
	private static final int SP_PRIO_SAME_CHARA = 4;

	// ソート種別配列
	private static final short[] SORT_KIND_LEVEL_TBL;
	private static final short[] SORT_KIND_ARMY_COUNT_TBL;
	private static final short[] SORT_KIND_ATK_TBL;
	private static final short[] SORT_KIND_COST_TBL;
	private static final short[] SORT_KIND_ARMY_TYPE_TBL;
	private static final short[] SORT_KIND_RARITY_TBL;
	private static final short[] SORT_KIND_INFLUENCE_TBL;
	private static final short[] SORT_KIND_GET_TBL;
	private static final short[] SORT_KIND_AGRI_TBL;
	private static final short[] SORT_KIND_COMM_TBL;
	private static final short[] SORT_KIND_INDU_TBL;
	private static final short[] SORT_KIND_DEF_TBL;
	private static final short[] SORT_KIND_NAME_TBL;
	private static final short[] SORT_KIND_ANTI_JAMMING_SKILL_TBL;
	private static final short[] SORT_KIND_ANTI_JAMMING_STRATEGY_TBL;
	private static final short[] SORT_KIND_SKILL_LEVEL_TBL;
	private static final short[] SORT_KIND_FAVORITE_TBL;
	private static final short[] SORT_KIND_ARMY_DEFNSE_TBL;
	private static final short[] SORT_KIND_LUCK_TBL;
	private static final short[] SORT_KIND_COMP_EXP_TBL;
	private static final short[] SORT_KIND_PRICE_TBL;
	private static final short[] SORT_KIND_EQUIPMENT_TBL;
	private static final short[] SORT_KIND_SOUL_POINT_TBL;
	private static final short[] SORT_KIND_SP_PRIO_SAME_TBL;
	private static final short[] SORT_KIND_SP_PRIO_TBL;
	private static final short[] SORT_KIND_SP_EVOLUTION_TBL;
	private static final short[] SORT_KIND_SKILL_TYPE_TBL;
	private static final short[] SORT_KIND_STRATEGY_TYPE_TBL;
	private static final short[] SORT_KIND_TUTO_EVO_TBL;

	/**
	 * Codes handled by MyHandler. 0x10 and 0x99 do not clash with 1 to 6.
	 */
	public static final int MSG_TUTO_GET_EVO_ITEM = 1;
	public static final int MSG_TUTO_SHOW_EVOLUTIONABLE_CHR = 2;
	public static final int MSG_TUTO_SHOW_SUBMIT_ARROW = 3;
	public static final int MSG_TUTO_SET_GRID_MASK = 4;
	public static final int MSG_TUTO_SET_ALL_BUTTON_DISABLE = 5;
	public static final int MSG_TUTO_LUCK_CALL_CARD = 6;
	public static final int MSG_TUTO_SHOW_NEXT_STATE = 0x99;
	public static final int MSG_RESET_SCROLL_POSITION = 0x10;

	private static final int REST_ID_SET = 1;
	private static final int REST_ID_REMOVE = 2;

	/**
	 * Logging is turned off.
	 */
	private static final boolean IS_LOG = false;

	/** 装備品のメニューバーとの距離 */
	public static final int EQUIPMENT_BAMBOO_MARGIN_TOP = 124;

	private static final int OK_ATTRIBUTE = 13;
	/**
	 * Built the same way, giving "CatalogFragmentdialog_tag_rvr_first_profile_setting".
	 */
	private static final String DIALOG_TAG_RVR_FIRST_PROFILE_SETTING = new StringBuilder(
			TAG)
			.append("dialog_tag_rvr_first_profile_setting")
			.toString();

	// ===========================================================
	// Fields
	// ===========================================================
	protected static final CharacterArrayComparator sComparator = new CharacterArrayComparator();
	protected static final CharacterArrayNameComparator sNameComparator = new CharacterArrayNameComparator();

	/**
	 * Same as the base comparator, except that name order is placed before the sort key for
	 * unselected characters.
	 */
	private static final class CharacterArrayNameComparator extends
			CharacterArrayComparator {

		/**
		 * Nulls are ordered first. compareNullTop returns Integer.MIN_VALUE only when it cannot
		 * decide, so any other value is final. After that, selected members come before unselected
		 * ones.
		 */
		@Override
		public int compare(UserCharacter o1, UserCharacter o2) {
			// null返してからにしよう
			int result = compareNullTop(o1, o2);
			if (result != Integer.MIN_VALUE)
				return result;

			boolean isSelect1 = o1.isSelectedMember();
			boolean isSelect2 = o2.isSelectedMember();
			// When both characters are selected, the name step is skipped and only compareSortKey
			// orders them.
			if (isSelect1 && isSelect2) {
			} else if (isSelect1 || isSelect2) {
				result = isSelect1 ? -1 : 1;
				return result;
			} else if ((compareSortPrioKey(o1, o2) == 0) && (
					o1.getChara_id() > 0
					&& o2.getChara_id() > 0)) {
				result = compareNameKey(o1, o2);
				if (result != 0) return result;
			}
			result = compareSortKey(o1, o2);
			return result;
		}

	}

	// フィールド
	private final UserManager mUserManager = UserManager.getInstance();
	protected ICharacterIds mICharacterIds = Selects.getInstance();
	private final SortData mSortData = new SortData();
	private int stackCnt = 0;
	private int gridCharaNum;
	protected GridView mGridView;
	protected int maxCnt;
	protected CatalogGridAdapter mAdapter;
	private  CatalogSelectInfoView mInfoView;
	private CatalogTagView mTagView;
	protected CollectStateView mStateView;
	private final SelectItemFragment.SortParam mSortParam = SelectItemFragment
			.createParam();
	private final MyListenerAdapter myListenerAdapter = new MyListenerAdapter();
	private int restId;

	protected Consts.Catalog mCatalog;
	private boolean isEquip;
	private boolean isRare;
	private boolean isLockItemClick;
	protected boolean isTutoCatalogFragment;
	private int viewHierarchy;
	private int mCharaId;
	private int mCharaRarity;
	private boolean isDetail;
	private String mFameMinMax;
	private boolean isReqDelayBack;
	private boolean isOverUserCharaCount;
	private int mCityGroupId;
	private boolean mIsShowHome;
	private boolean mIsShowBack;
	private boolean mIsDispName;
	private int mMoneyOld;
	private int mPointOld;
	private int mMultiplePrisonerMoveCnt;
	private ItemBamboo mSearchBamboo;
	private boolean isOpen = false;

	private boolean mIsCharaLvMax;
	private boolean mIsCharaSkillLvMax;
	private boolean mIsCharaLuckMax;
	private boolean mIsDbgDetail;

	private MyHandler mMyHandler;

	private int mCostFlag;
	private boolean isExtendCostEquip;

	/**
	 * The handler is static and holds the fragment weakly, so queued messages do not keep it
	 * alive.
	 */
	private static final class MyHandler extends Handler {
		WeakReference<CatalogFragment> mFragment;

		public MyHandler(CatalogFragment f) {
			mFragment = new WeakReference<>(f);
		}

		@Override
		public void handleMessage(Message msg) {
			CatalogFragment f = mFragment.get();
			// Messages are dropped once the fragment is collected or isAliveMyHandler() returns
			// false.
			if (f != null && f.isAliveMyHandler()) {
				switch (msg.what) {
				case MSG_TUTO_GET_EVO_ITEM:
					f.tutoGetEvoItem();
					break;
				case MSG_TUTO_SHOW_EVOLUTIONABLE_CHR:
					f.tutoShowEvolutionableChr();
					break;
				case MSG_TUTO_SHOW_SUBMIT_ARROW:
					// This message and MSG_TUTO_SHOW_NEXT_STATE trigger the same showNextState
					// call.
					f.showNextState();
					break;
				case MSG_TUTO_SET_GRID_MASK:
					f.setGridMask();
					break;
				case MSG_TUTO_SET_ALL_BUTTON_DISABLE:
					f.setAllBtnDisable();
					break;
				case MSG_TUTO_LUCK_CALL_CARD:
					f.callCharacterCardFragment();
					break;
				case MSG_RESET_SCROLL_POSITION:
					f.resetScrollPosition();
					break;
				case MSG_TUTO_SHOW_NEXT_STATE:
					f.showNextState();
					break;
				// Unknown message codes are ignored.
				default:
					break;
				}
			}
		}
	}


	// ===========================================================
	// Anonymous Classes
	// ===========================================================
	private static final ICharacterExtCheckCallback sNullCharacterExtCheckCallback = new ICharacterExtCheckCallback() {
		// Excludes nothing, for lists that need no filtering.
		@Override
		public boolean isExclusion(UserCharacter uc) {
			return false;
		}
	};

	private static final ICharacterExtCheckCallback sEvolutionPossibleOnlyCharacterExtCheckCallback = new ICharacterExtCheckCallback() {
		// Keeps only characters for which isEvolutionPossible() is true.
		@Override
		public boolean isExclusion(UserCharacter uc) {
			return !uc.isEvolutionPossible();
		}
	};

	private static final ICharacterExtCheckCallback sRebirthPossibleOnlyCharacterExtCheckCallback = new ICharacterExtCheckCallback() {
		// Keeps only characters for which isRebirthPossible() is true.
		@Override
		public boolean isExclusion(UserCharacter uc) {
			return !uc.isRebirthPossible();
		}
	};

	private static final ICharacterExtCheckCallback sDevelopPossibleOnlyCharacterExtCheckCallback = new ICharacterExtCheckCallback() {
		// Leaves out characters whose getAdminTotal(true) is 0.
		@Override
		public boolean isExclusion(UserCharacter uc) {
			return uc.getAdminTotal(true) == 0;
		}
	};

	// 経験値タグのタップで武将詳細へ
	private final View.OnClickListener mExpTagOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Only a visible ProgressCompositionTag reacts. Other views pass through silently.
				if (v.getVisibility() == View.VISIBLE && v instanceof ProgressCompositionTag) {
					long uid = ((ProgressCompositionTag) v).getCharaUid();
					UserCharacter uc = UserManager.getInstance().getUserProperty().getCharacter(uid);
					// If the uid no longer resolves to a character, no sound plays and no
					// navigation happens.
					if (uc != null) {
						playSe(SoundManager.Se.CLICK_LIST_MENU);
						toDetail(uid);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 部隊タグのタップでタブ切り替え
	private final View.OnClickListener mTeamTagOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Only a visible PvpCorpsInfoView switches tab, and the sound plays after the
				// switch.
				if (v.getVisibility() == View.VISIBLE && v instanceof PvpCorpsInfoView) {
					((PvpCorpsInfoView) v).switchTab();
					playSe(SoundManager.Se.CLICK_LIST_MENU);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Filter for character lists: returning true leaves the character out.
	 */
	private interface ICharacterExtCheckCallback {
		public boolean isExclusion(UserCharacter uc);
	}

}
