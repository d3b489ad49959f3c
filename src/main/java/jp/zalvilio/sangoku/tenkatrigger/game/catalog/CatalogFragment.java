/*
 * Drives a character-selection grid whose behaviour depends on a Consts.Catalog mode read from the
 * fragment arguments. The modes cover composition, evolution, equipment, sale, prisoners, city
 * administration, sortie and PVP/RVR teams, rebirth, RVR support, develop and profile, and a
 * read-only collection. onCreateView builds the buttons and tags for the mode. onResume runs
 * setupCatalog once, which seeds the shared Selects selection from UserManager arguments and
 * builds the adapter; updateGrid then fills, keys and sorts the list. Taps change the shared
 * selection, and submit either copies it back into UserManager arguments and leaves, opens another
 * scene, or starts a RestManager request whose callback exits. onBackStackChanged re-syncs
 * everything whenever a child screen closes.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CharacterCardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDecorationDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListenerAdapter;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.AdminConfDialog;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.AdminIndsNothingConfDialog;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogCell;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogGridAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogSelectInfoView;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogTagView;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CorpsInfoAdminView;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CorpsInfoView;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.PriceTag;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.PrisonerTag;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.ProgressCompositionTag;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.PvpCorpsInfoView;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.RvrSupportTag;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.CompositionFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.CompositionUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CharacterSellOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.DomesticAdminSetOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.home.RewardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.common.RvrUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.UserRvrTerritory;
import jp.zalvilio.sangoku.tenkatrigger.game.select.SelectItemFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.select.view.ItemBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState530EvolutionE;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState530EvolutionG;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState540PrisonerD;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CollectStateView;
import jp.zalvilio.sangoku.tenkatrigger.model.ICharacterIds;
import jp.zalvilio.sangoku.tenkatrigger.model.IFoods;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.common.SortData;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.EffectDefine;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPassive;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrConst;
import jp.zalvilio.sangoku.tenkatrigger.model.user.CharacterNewestManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserAdminInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCaptiveCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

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
	 * Tag shared by every empty-list notice; onDialogClicked maps its confirmation to exitCatalog,
	 * so acknowledging any of these notices leaves the catalog.
	 */
	private static final String DIALOG_TAG_EMPTY_CHARACTER = new StringBuilder(TAG).append("dialog_tag_empty_character").toString();
	private static final int LAYOUT_ID = R.layout.fragment_catalog;
	/**
	 * Id given both to the inflated root view and to setViewId in onCreateView.
	 */
	private static final int VIEW_ID = 32;

	// 数値指定系
	private static final int HEADER_HEIGHT = 120;
	private static final int HEADER_MARGIN_TOP = 94;
	/**
	 * Margins for the name and menu buttons, in unscaled layout units that setLayoutParams
	 * receives in onCreateView.
	 */
	private static final int MENU_MARGIN_RIGHT = 30;
	private static final int MENU_MARGIN_TOP = 148;
	private static final int NAME_MARGIN_RIGHT = 184;
	private static final int NAME_MARGIN_TOP = 148;
	private static final int PRICE_TAG_MARGIN = 20;
	/**
	 * Selection caps handed to addSelectChara by the sale, prisoner and develop click handlers,
	 * whose limits do not come from the max_character_count argument. onBackStackChanged also
	 * walks exactly ten prisoner slots.
	 */
	public static final int MAX_SALE_CHARACTER_COUNT = 10;
	public static final int MAX_PRISONER_CHARACTER_COUNT = 10;
	public static final int MAX_RVR_DEVELOP_CHARACTER_COUNT = 10;
	public static final int INDIVIDUAL = -1;
	public static final long NOT_DEFINE = 0;
	/**
	 * Sort modes as stored in SortData and preferences. Each value is also the index into
	 * SORT_INFO_TBL, and setCharaSortKey maps it to one of the SORT_KIND tables.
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
	/**
	 * Internal mode used only by tutoGetEvoItem; it lies outside SORT_INFO_TBL and is never
	 * written to preferences.
	 */
	private static final int SORT_MODE_TUTO_EVO = 998;

	// ソート・キー・ビット配置
	private static final int KEY_USE_BITS_UID= 59;
	/**
	 * Bit widths that each key kind occupies in a packed sort key. createCharaKey and
	 * getKindTableShiftNum repeat these widths as literals, so a change here has to be mirrored in
	 * both.
	 */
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
	 * The priority band from getPrioKey is shifted to bit 60 and above, so it outranks any chara
	 * key kept in the lower 60 bits. For example, SORTPRIO_TOP (7) becomes 7 << 60, which is
	 * larger than any lower-band key combined with a lower band.
	 */
	private static final int SHIFT_SORTPRIO_KEY_BITS = 60;

	// ソート・キー・種別
	private static final int KEY_KIND_LEVEL= 0;
	/**
	 * Kinds listed in the SORT_KIND tables. createCharaKey switches on these same numbers as
	 * literals, and the first kind in a table ends up in the most significant bits.
	 */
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
	/**
	 * Kinds above 1000 sit outside the contiguous range but still fit in the short elements of the
	 * kind tables.
	 */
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
	 * Priority bands written by getPrioKey; higher bands sort first because the comparators order
	 * keys descending. Each prisoner band sits one step below its regular counterpart
	 * (LOWEST_PRISONER 1 below LOWEST 2, MIDDLE_PRISONER 4 below MIDDLE 5).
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
	 * Tags that getSpecialPrioKey writes into a 3-bit field at the top of composition-material
	 * special keys. Larger tags sort first, so same-character materials lead, followed by luck,
	 * skill and exp materials.
	 */
	private static final int SP_PRIO_EXP = 1;
	private static final int SP_PRIO_SKILL = 2;
	private static final int SP_PRIO_LUCK = 3;
	private static final int SP_PRIO_SAME_CHARA = 4;

	// ソート種別配列
	private static final short[] SORT_KIND_LEVEL_TBL = { KEY_KIND_LEVEL, KEY_KIND_RARITY, KEY_KIND_CHARA_ID, KEY_KIND_EXP };
	/**
	 * Each table lists key kinds from most to least significant, and its total width must stay
	 * below the 60-bit band. For example, the level table uses 7+4+24+24 = 59 bits and the army
	 * count table 16+4+24 = 44.
	 */
	private static final short[] SORT_KIND_ARMY_COUNT_TBL = { KEY_KIND_ARMY_COUNT, KEY_KIND_RARITY, KEY_KIND_CHARA_ID };
	private static final short[] SORT_KIND_ATK_TBL = { KEY_KIND_ATTACK, KEY_KIND_RARITY, KEY_KIND_CHARA_ID };
	private static final short[] SORT_KIND_COST_TBL = { KEY_KIND_COST, KEY_KIND_RARITY, KEY_KIND_CHARA_ID };
	private static final short[] SORT_KIND_ARMY_TYPE_TBL = { KEY_KIND_ARMY_TYPE, KEY_KIND_RARITY, KEY_KIND_CHARA_ID };
	private static final short[] SORT_KIND_RARITY_TBL = { KEY_KIND_RARITY, KEY_KIND_CHARA_ID, KEY_KIND_LEVEL };
	private static final short[] SORT_KIND_INFLUENCE_TBL = { KEY_KIND_INFLUENCE, KEY_KIND_RARITY, KEY_KIND_CHARA_ID };
	private static final short[] SORT_KIND_GET_TBL = { KEY_KIND_UID };
	private static final short[] SORT_KIND_AGRI_TBL = { KEY_KIND_AGRI, KEY_KIND_ADMIN, KEY_KIND_RARITY, KEY_KIND_CHARA_ID };
	private static final short[] SORT_KIND_COMM_TBL = { KEY_KIND_COMM, KEY_KIND_ADMIN, KEY_KIND_RARITY, KEY_KIND_CHARA_ID };
	private static final short[] SORT_KIND_INDU_TBL = { KEY_KIND_INDU, KEY_KIND_ADMIN, KEY_KIND_RARITY, KEY_KIND_CHARA_ID };
	private static final short[] SORT_KIND_DEF_TBL = { KEY_KIND_DEF, KEY_KIND_ADMIN, KEY_KIND_RARITY, KEY_KIND_CHARA_ID };
	private static final short[] SORT_KIND_NAME_TBL = { KEY_KIND_CHARA_ID, KEY_KIND_LEVEL };
	private static final short[] SORT_KIND_ANTI_JAMMING_SKILL_TBL = { KEY_KIND_ANTI_JAMMING_SKILL, KEY_KIND_RARITY, KEY_KIND_LEVEL };
	private static final short[] SORT_KIND_ANTI_JAMMING_STRATEGY_TBL = { KEY_KIND_ANTI_JAMMING_STRATEGY, KEY_KIND_RARITY, KEY_KIND_LEVEL };
	private static final short[] SORT_KIND_SKILL_LEVEL_TBL = { KEY_KIND_SKILL_LEVEL, KEY_KIND_RARITY, KEY_KIND_CHARA_ID };
	private static final short[] SORT_KIND_FAVORITE_TBL = { KEY_KIND_FAVORITE, KEY_KIND_RARITY, KEY_KIND_CHARA_ID };
	private static final short[] SORT_KIND_ARMY_DEFNSE_TBL = { KEY_KIND_ARMY_DEFENSE, KEY_KIND_RARITY, KEY_KIND_CHARA_ID };
	private static final short[] SORT_KIND_LUCK_TBL = { KEY_KIND_LUCK, KEY_KIND_RARITY, KEY_KIND_CHARA_ID };
	private static final short[] SORT_KIND_COMP_EXP_TBL = { KEY_KIND_COMP_EXP, KEY_KIND_RARITY, KEY_KIND_CHARA_ID };
	private static final short[] SORT_KIND_PRICE_TBL = { KEY_KIND_PRICE, KEY_KIND_RARITY, KEY_KIND_CHARA_ID };
	private static final short[] SORT_KIND_EQUIPMENT_TBL = { KEY_KIND_COMP_EQUIP_COST, KEY_KIND_EQUIP_COST, KEY_KIND_EQUIP_COST_MAX, KEY_KIND_RARITY, KEY_KIND_CHARA_ID };
	private static final short[] SORT_KIND_SOUL_POINT_TBL = { KEY_KIND_SOUL_POINT, KEY_KIND_RARITY, KEY_KIND_CHARA_ID };
	/**
	 * Tables used only inside getSpecialPrioKey. The regular special table spans 4+24 = 28 bits
	 * and the same-character table 7 bits; the 21-bit difference pads same-character keys to the
	 * same width.
	 */
	private static final short[] SORT_KIND_SP_PRIO_SAME_TBL = { KEY_KIND_LEVEL };
	private static final short[] SORT_KIND_SP_PRIO_TBL = { KEY_KIND_RARITY, KEY_KIND_CHARA_ID };
	private static final short[] SORT_KIND_SP_EVOLUTION_TBL = { KEY_KIND_RARITY, KEY_KIND_CHARA_ID };
	private static final short[] SORT_KIND_SKILL_TYPE_TBL = { KEY_KIND_SKILL_EF, KEY_KIND_RARITY };
	private static final short[] SORT_KIND_STRATEGY_TYPE_TBL = { KEY_KIND_STRATEGY_EF, KEY_KIND_RARITY };
	/**
	 * Evolvable flag first, then rarity reversed so lower rarities come first within each flag
	 * group, then level.
	 */
	private static final short[] SORT_KIND_TUTO_EVO_TBL = { KEY_KIND_TUTO_EVOLVABLE, KEY_KIND_REVERSE_RARITY, KEY_KIND_LEVEL };

	/**
	 * Message codes for MyHandler. showEffect posts its effect id directly as a message code, so
	 * effect ids and these constants share one number space.
	 */
	public static final int MSG_TUTO_GET_EVO_ITEM = 1;
	public static final int MSG_TUTO_SHOW_EVOLUTIONABLE_CHR = 2;
	public static final int MSG_TUTO_SHOW_SUBMIT_ARROW = 3;
	public static final int MSG_TUTO_SET_GRID_MASK = 4;
	public static final int MSG_TUTO_SET_ALL_BUTTON_DISABLE = 5;
	public static final int MSG_TUTO_LUCK_CALL_CARD = 6;
	public static final int MSG_TUTO_SHOW_NEXT_STATE = 0x99;
	public static final int MSG_RESET_SCROLL_POSITION = 0x10;

	/**
	 * Operation selector for setRestAdmin. It is kept in restId so the retry dialog repeats the
	 * same request.
	 */
	private static final int REST_ID_SET = 1;
	private static final int REST_ID_REMOVE = 2;

	private static final boolean IS_LOG = false;

	/** 装備品のメニューバーとの距離 */
	public static final int EQUIPMENT_BAMBOO_MARGIN_TOP = 124;

	/**
	 * Attribute mask tested in isSpecialPrioKey for composition-material cells; a character with
	 * any of its bits set is raised to SORTPRIO_TOP.
	 */
	private static final int OK_ATTRIBUTE = 13;
	private static final String DIALOG_TAG_RVR_FIRST_PROFILE_SETTING = new StringBuilder(
			TAG)
			.append("dialog_tag_rvr_first_profile_setting")
			.toString();

	// ===========================================================
	// Fields
	// ===========================================================
	protected static final CharacterArrayComparator sComparator = new CharacterArrayComparator();
	/**
	 * Both comparators are shared static instances, and setSort sets their reverse flag before
	 * each sort, so two sorts running at once would share that flag.
	 */
	protected static final CharacterArrayNameComparator sNameComparator = new CharacterArrayNameComparator();

	/**
	 * Comparator for the name sort mode. It keeps selected team members first and, among
	 * unselected real characters in the same priority band, orders by name key before falling back
	 * to the packed sort key.
	 */
	private static final class CharacterArrayNameComparator extends
			CharacterArrayComparator {

		/**
		 * compareNullTop returns Integer.MIN_VALUE, the same bits as RESULT_COMPARE_NONE, when
		 * neither entry is a top placeholder. When both entries are selected members, their order
		 * falls to the sort key, which setCharaSortKey derived from slot position. When exactly
		 * one is selected, it goes first. Otherwise names decide only when both bands match and
		 * both have a chara_id, so empty cells and band differences still follow the sort key.
		 */
		@Override
		public int compare(UserCharacter o1, UserCharacter o2) {
			// null返してからにしよう
			int result = compareNullTop(o1, o2);
			if (result != Integer.MIN_VALUE)
				return result;

			boolean isSelect1 = o1.isSelectedMember();
			boolean isSelect2 = o2.isSelectedMember();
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
	/**
	 * Selection holder from the Selects singleton. It outlives this fragment, so setupCatalog
	 * resets and reloads it from the UserManager arguments each time the catalog opens.
	 */
	protected ICharacterIds mICharacterIds = Selects.getInstance();
	/**
	 * Current sort mode, filter flags and direction. It is loaded from preferences for the active
	 * catalog and replaced from UserManager after the sort menu returns.
	 */
	private final SortData mSortData = new SortData();
	/**
	 * Back stack depth seen on the first onBackStackChanged call. Later calls compare against it
	 * to restore the home and back buttons after an exchange transition.
	 */
	private int stackCnt = 0;
	/**
	 * Character count from the last conditional grid build, read by the empty-list dialogs. Only
	 * the evolution, rebirth, develop, rebirth-material and debug builders set it.
	 */
	private int gridCharaNum;
	protected GridView mGridView;
	/**
	 * Selection cap for batch modes, from the max_character_count argument. The admin-batch click
	 * handler also recomputes it from the viceroy's rarity.
	 */
	protected int maxCnt;
	protected CatalogGridAdapter mAdapter;
	private  CatalogSelectInfoView mInfoView;
	private CatalogTagView mTagView;
	protected CollectStateView mStateView;
	/**
	 * Item filter and sort modes exchanged with SelectItemFragment through the arguments bundle
	 * for the equipment search.
	 */
	private final SelectItemFragment.SortParam mSortParam = SelectItemFragment
			.createParam();
	private final MyListenerAdapter myListenerAdapter = new MyListenerAdapter();
	/**
	 * Which admin request is running, read by the completion callback and by the retry handler.
	 */
	private int restId;

	protected Consts.Catalog mCatalog;
	/**
	 * Sale warning flags set by submitSale and consumed one at a time by moveToCharacterSale.
	 */
	private boolean isEquip;
	private boolean isRare;
	/**
	 * Set while a REST request is in flight; grid taps and long presses return early while it is
	 * true.
	 */
	private boolean isLockItemClick;
	protected boolean isTutoCatalogFragment;
	/**
	 * Value from getViewHierarchy, cached on the first back stack change and passed to
	 * isButtonsEnabled each time.
	 */
	private int viewHierarchy;
	/**
	 * Snapshot of the composition base (chara id and max flags) taken by updateCompositionChara.
	 * The adapter and the material checks in the sort code read it.
	 */
	private int mCharaId;
	private int mCharaRarity;
	/**
	 * Guards toDetail against opening the detail scene twice; it is cleared when buttons re-enable
	 * after a back stack change.
	 */
	private boolean isDetail;
	/**
	 * Expected fame text built by the support and develop tag updates, reused later in the
	 * confirmation messages.
	 */
	private String mFameMinMax;
	/**
	 * Set when a pop failed with IllegalStateException; onResume performs the pop instead.
	 */
	private boolean isReqDelayBack;
	/**
	 * Read once in onCreate. While it is true, setTutorial and the reward-dialog cancel handler do
	 * nothing.
	 */
	private boolean isOverUserCharaCount;
	/**
	 * City whose admin characters keep their normal band in getPrioKey even while in use.
	 */
	private int mCityGroupId;
	/**
	 * Home and back button visibility read from the arguments on the first back stack change.
	 */
	private boolean mIsShowHome;
	private boolean mIsShowBack;
	private boolean mIsDispName;
	/**
	 * Money and point balances taken just before a sale, so complete() can show the difference.
	 */
	private int mMoneyOld;
	private int mPointOld;
	/**
	 * Two-step counter driven by setMultiplePrisonerMoveCnt and onBackStackChanged to reopen the
	 * multi-prisoner screen once.
	 */
	private int mMultiplePrisonerMoveCnt;
	private ItemBamboo mSearchBamboo;
	/**
	 * Reset by onCreateView so the next onResume runs setupCatalog exactly once for the new view.
	 */
	private boolean isOpen = false;

	private boolean mIsCharaLvMax;
	private boolean mIsCharaSkillLvMax;
	private boolean mIsCharaLuckMax;
	private boolean mIsDbgDetail;

	/**
	 * Created in onCreateView and set to null in onDestroyView; isAliveMyHandler checks it, so
	 * messages delivered after the view is gone are dropped.
	 */
	private MyHandler mMyHandler;

	/**
	 * Flag cost from the last support or develop confirmation, sent with the REST request that
	 * follows it.
	 */
	private int mCostFlag;
	private boolean isExtendCostEquip;

	/**
	 * Holds the fragment weakly so queued delayed messages do not keep a destroyed fragment alive,
	 * and forwards each message code to one fragment method.
	 */
	private static final class MyHandler extends Handler {
		WeakReference<CatalogFragment> mFragment;

		public MyHandler(CatalogFragment f) {
			mFragment = new WeakReference<>(f);
		}

		@Override
		public void handleMessage(Message msg) {
			CatalogFragment f = mFragment.get();
			if (f != null && f.isAliveMyHandler()) {
				switch (msg.what) {
				case MSG_TUTO_GET_EVO_ITEM:
					f.tutoGetEvoItem();
					break;
				case MSG_TUTO_SHOW_EVOLUTIONABLE_CHR:
					f.tutoShowEvolutionableChr();
					break;
				// Both the submit-arrow and next-state codes just advance the tutorial.
				case MSG_TUTO_SHOW_SUBMIT_ARROW:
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
		// Accepts every character; used for the plain character lists and for captives.
		@Override
		public boolean isExclusion(UserCharacter uc) {
			return false;
		}
	};

	/**
	 * Keeps only characters for which isEvolutionPossible is true.
	 */
	private static final ICharacterExtCheckCallback sEvolutionPossibleOnlyCharacterExtCheckCallback = new ICharacterExtCheckCallback() {
		@Override
		public boolean isExclusion(UserCharacter uc) {
			return !uc.isEvolutionPossible();
		}
	};

	/**
	 * Keeps only characters for which isRebirthPossible is true.
	 */
	private static final ICharacterExtCheckCallback sRebirthPossibleOnlyCharacterExtCheckCallback = new ICharacterExtCheckCallback() {
		@Override
		public boolean isExclusion(UserCharacter uc) {
			return !uc.isRebirthPossible();
		}
	};

	/**
	 * Drops characters whose admin total from getAdminTotal(true) is zero.
	 */
	private static final ICharacterExtCheckCallback sDevelopPossibleOnlyCharacterExtCheckCallback = new ICharacterExtCheckCallback() {
		@Override
		public boolean isExclusion(UserCharacter uc) {
			return uc.getAdminTotal(true) == 0;
		}
	};

	// 経験値タグのタップで武将詳細へ
	private final View.OnClickListener mExpTagOnClickListener = new View.OnClickListener() {
		// Opens the detail of the character the progress tag reports, only when the tag is visible
		// and the uid still resolves to an owned character.
		@Override
		public void onClick(View v) {
			try {
				if (v.getVisibility() == View.VISIBLE && v instanceof ProgressCompositionTag) {
					long uid = ((ProgressCompositionTag) v).getCharaUid();
					UserCharacter uc = UserManager.getInstance().getUserProperty().getCharacter(uid);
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
		// Switches the PVP tag's tab when it is visible; other views are ignored.
		@Override
		public void onClick(View v) {
			try {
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
	 * Filter hook for addCharacter; returning true leaves the character out of the grid entirely.
	 */
	private interface ICharacterExtCheckCallback {
		public boolean isExclusion(UserCharacter uc);
	}

	boolean isAliveMyHandler() {
		return mMyHandler != null;
	}

	/**
	 * Effect ids arrive as MyHandler message codes, delayed by delay_time milliseconds.
	 */
	@Override
	public void showEffect(int effect_id, long delay_time) {
		mMyHandler.sendEmptyMessageDelayed(effect_id, delay_time);
	}

	/**
	 * Reattaching the adapter and selecting position 0 scrolls the grid to the top; the scroll
	 * positions kept in UserManager are reset too.
	 */
	private void resetScrollPosition() {
		if (mGridView != null) {
			mGridView.setAdapter(mAdapter);
			mGridView.setSelection(0);
		}
		UserManager.getInstance().resetScrollPosition();
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	// 初期化用メソッド.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Clears the equipment item filter left by an earlier catalog and writes a fresh
		// SortParam, with filter 0 and three sort modes of 0, into the arguments.
		super.onCreate(savedInstanceState);
		isOverUserCharaCount = UserManager.getInstance().isOverUserCharaCount();
		UserManager.getInstance().setArgsEquipFilterItemId(0);
		mSortParam.setFilter(0);
		int[] sort_modes = new int[3];
		for (int i = 0, size = sort_modes.length; i < size; ++i) {
			sort_modes[i] = 0;
		}
		mSortParam.setSortModes(sort_modes);
		SelectItemFragment.putArgs(getArguments(), mSortParam);
	}

	/**
	 * Handles the catalog-specific dialog ids and passes all others to MyFragment. The three RVR
	 * notices share one tag, so confirming any of them reaches safeBackToHome in onDialogClicked.
	 */
	@Override
	public void showDialog(int id) {
		switch (id) {
		case GameConsts.DIALOG_NOTICE_CHARACTER_SELL:
			{
				String msg = getResources().getString(R.string.dialog_sale_all_character_notice_message);
				createDecorationDialog(this, "notice_character_sell", null, msg, false);
				break;
			}
		case GameConsts.DIALOG_SALE_CHARACTER_ICON_ID:
			{
				CharacterSaleDialog csd = CharacterSaleDialog.newInstance(this);
				csd.show(getFragmentManager(), "sell_character_icon");
				if (csd != null) {
					csd.setCallbacks(this);
				}
			}
			break;
		case GameConsts.DIALOG_NOTICE_SORTIE_LEADER_EMPTY_ID:
			createDecorationDialog(this, "sortie_notice_leader_empty", R.string.dialog_select_character_title, 
								   R.string.dialog_select_sortie_leader_empty_message, false);
			break;
		case GameConsts.DIALOG_NOTICE_SORTIE_SUBLEADER_EMPTY_ID:
			createDecorationDialog(this, "sortie_notice_subleader_empty", R.string.dialog_select_character_title, 
								   R.string.dialog_select_sortie_subleader_empty_message, false);
			break;
		case GameConsts.DIALOG_ADMIN_FIRE_VICEROY_ID:
			createDecorationDialog(this, "fire_viceroy", R.string.dialog_select_character_title, 
								   R.string.dialog_admin_fire_viceroy_message, true);
			break;
		// Ids 65281, 65282 and 65284 are shown by the develop and support callbacks for API
		// results 11, 11 and 15 respectively.
		case 65281:
			createDecorationDialog(this, "dialog_tag_rvr_notice_in_warring", R.string.dialog_rvr_notice_in_warring_title, R.string.dialog_rvr_notice_develop_in_warring_message, false);
			break;
		case 65282:
			createDecorationDialog(this, "dialog_tag_rvr_notice_in_warring", R.string.dialog_rvr_notice_in_warring_title, R.string.dialog_rvr_notice_support_in_warring_message, false);
			break;
		case 65284:
			createDecorationDialog(this, "dialog_tag_rvr_notice_in_warring", R.string.dialog_rvr_notice_strategy_turn_title, R.string.dialog_rvr_notice_strategy_turn_message, false);
			break;
		default:
			super.showDialog(id);
			break;
		}
	}

	/**
	 * Shows the tutorial character card at most once; the tag lookup prevents a second copy. The
	 * card's character id depends on the player's influence value, and any influence other than
	 * the three listed leaves it 0. If the master lookup throws, luck stays 0.
	 */
	private void callCharacterCardFragment() {
		FragmentManager fm = getFragmentManager();
		if (fm != null) {
			// 既に表示済みでないかどうかを確認する.
			Fragment fr = fm.findFragmentByTag("character_card");
			if (fr == null) {
				int chr_id = 0;
				switch (UserManager.getInstance().getUserInformation().getInfluence()) {
				case 10:
					chr_id = 1000123;
					break;
				case 20:
					chr_id = 2000743;
					break;
				case 30:
					chr_id = 3001003;
					break;
				}
				int luck = 0;
				try {
					MasterCharacter mc = MasterManager.getInstance().getCharacter(chr_id);
					luck = mc.getLuck();
				} catch (Exception e) {
					e.printStackTrace();
				}
				CharacterCardDialogFragment df = CharacterCardDialogFragment.newInstance(null, chr_id, 1, 1, 
																						 null, luck);
				if (df != null) {
					df.hideBackButton();
					MyDialogCreator.showDialogFragment(fm, df, "character_card");
				}
			}
		}
	}

	/**
	 * Tutorial step that masks every cell through the static CatalogCell flag and disables the
	 * grid; notifyDataSetChanged redraws the cells with the mask applied.
	 */
	private void setGridMask() {
		CatalogCell.setMask(true);
		mGridView.setEnabled(false);
		mAdapter.notifyDataSetChanged();
	}

	private void setAllBtnDisable() {
		mButtons.setEnabled(false);
		mButtons.setMask(true);
	}

	/**
	 * Sorts the current list with the tutorial evolution key so evolvable characters lead, then
	 * requests the tutorial reward. Code 0 adds the item and shows a reward dialog tagged
	 * dialog_tuto_evolution_reward; clicking or cancelling it moves the tutorial to
	 * TutoState530EvolutionE. A transport failure offers a retry that repeats the whole method,
	 * sort included.
	 */
	private void tutoGetEvoItem() {
		ArrayList<UserCharacter> list = mAdapter.getCharacterList();
		setCharaSortKey(SORT_MODE_TUTO_EVO, false, list);
		Collections.sort(list, sComparator);

		final IRestOperationCallback callback = new IRestOperationCallback() {
			@Override
			public void restSuccess(RestOperation op, RestOperation.RestResult result) {
				TutorialManager tutoman = TutorialManager.getInstance();
				int resultCode = result.code;
				// The tutorial is marked done and its state removed before the result code is
				// checked, so both code 0 and code 11 end it.
				tutoman.setSuccessTutorial(TutorialIds.TUTO_530_EVOLUTION);
				tutoman.removeState();

				switch(resultCode) {
				case 0:
				{
					String message = null;
					int item_id = 0;

					UserManager.getInstance().addTutoEvoItem();

					// When the master item is missing, the message stays null and the dialog
					// receives item_id 0.
					MasterItem mi = MasterManager.getInstance().getItem(3001);
					if(mi != null) {
						message = getResources().getString(R.string.tuto_evolution_item, mi.getName());
						item_id = mi.getId();
					}

					FragmentManager manager = getFragmentManager();

					RewardDialogFragment.Builder b = new RewardDialogFragment.Builder();
					Bundle params = new Bundle();
					params.putInt("item_id", item_id);
					b.setTargetFragment(CatalogFragment.this, 0);
					b.setParams(params);
					b.setMessage(message);
					b.setRewardType(RewardDialogFragment.RewardType.GET_ITEM);
					b.create().show(manager, "dialog_tuto_evolution_reward");
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					break;
				}

				case 11:
					// エラーコード11:獲得済みエラー.
					TutorialManager.getInstance().setIndividualTutorialId(0);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					setHomeButtonsState(true, true, true, true);
					showDialog(GameConsts.DIALOG_TUTO_ITEM_ALREADY_GOT_ID, "dialog_tuto_item_already_got");
					break;
				}
			}

			@Override
			public void restFailed() {
				// EMPTY.
			}

			@Override
			public void restCancel() {
				// EMPTY.
			}
		};

		RestManager restMan = RestManager.getInstance();
		UserManager userMan = UserManager.getInstance();
		// Registers the request with restMan and the callback above; restMan.start then runs it,
		// and only a nonzero transport result shows the retry dialog.
		userMan.setRestTutoTakeBattleReward(getActivity().getApplicationContext(),
												restMan,
												callback,
												4,
												0);
		restMan.start(new IRestManagerCallback() {
			@Override
			public void complete(int resultCode){
				if (resultCode != 0) {
					RestManager.showRetryDialog(CatalogFragment.this, new MyDialogCallbacks() {
							@Override
							public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
								tutoGetEvoItem();
							}
							@Override
							public void onDialogCancelled(String tag, Bundle args) {
								// EMPTY.
							}
						});
				}
			}
		});
	}

	/**
	 * Waits 300 ms before advancing the tutorial.
	 */
	private void tutoShowEvolutionableChr() {
		mMyHandler.sendEmptyMessageDelayed(MSG_TUTO_SHOW_NEXT_STATE, 300);
	}

	private void showButtonSubmit(boolean isSelected) {
		if (isSelected) {
			mButtons.showButtons(R.id.submit_button);
		} else {
			mButtons.hideButtons(R.id.submit_button);
		}
	}

	/**
	 * A missing arguments bundle or key yields 0, which callers treat as no city.
	 */
	private int getArgumentsCityGroupId() {
		int result = 0;
		Bundle args = getArguments();
		if (args != null) {
			result = args.getInt("city_group_id", 0);
		}
		return result;
	}

    /**
     * Cached result of catalogSwitchTable(), built on first use and then shared.
     */
    private static int[] catalogSwitchTable;

	/**
	 * Switch map for Consts.Catalog: each constant's ordinal maps to its position in the
	 * declaration order (1 to 24), the numbers the switches on it use as case labels.
	 */
	static int[] catalogSwitchTable() {
		int[] table = catalogSwitchTable;
		if (table != null) {
			return table;
		}
		// Sized by the enum, so every ordinal indexes into it. Slots left at 0 fall to the default
		// branch of each switch, and each store is guarded so a constant missing from the enum at
		// run time only leaves its own slot at 0.
		table = new int[Consts.Catalog.values().length];
		try { table[Consts.Catalog.COMPOSITION.ordinal()] = 1; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.EVOLUTION.ordinal()] = 2; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.EQUIPMENT.ordinal()] = 3; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.SALE.ordinal()] = 4; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.PRISONER.ordinal()] = 5; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.CATALOG.ordinal()] = 6; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.SELECT_INDIVIDUAL.ordinal()] = 7; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.SELECT_BATCH.ordinal()] = 8; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.ADMIN_VICEROY.ordinal()] = 9; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.ADMIN_STAFF.ordinal()] = 10; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.ADMIN_BATCH.ordinal()] = 11; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.SORTIE_BATCH.ordinal()] = 12; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.COMPOSITION_MATERIAL.ordinal()] = 13; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.COLLECTION.ordinal()] = 14; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.PVP_OFFENSE.ordinal()] = 15; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.PVP_DEFENSE.ordinal()] = 16; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.REBIRTH.ordinal()] = 17; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.REBIRTH_MATERIAL.ordinal()] = 18; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.RVR_ATTACK.ordinal()] = 19; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.RVR_DEFENSE.ordinal()] = 20; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.RVR_SUPPORT.ordinal()] = 21; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.RVR_DEVELOP.ordinal()] = 22; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.RVR_PROFILE.ordinal()] = 23; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.DBG_ALL_CATALOG.ordinal()] = 24; } catch (NoSuchFieldError e) { }
		catalogSwitchTable = table;
		return table;
	}

    /**
     * Inflates the layout, reads catalog_mode and builds mode-specific controls: buttons
     * registered in mButtons, an upper info tag kept in mInfoView and a lower tag kept in
     * mTagView. The selection is not touched here; setupCatalog does that on resume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View retobj = inflater.inflate(R.layout.fragment_catalog, container, false);
        retobj.setId(VIEW_ID);
        setViewId(VIEW_ID);

        // The handler exists only between this call and onDestroyView.
        mMyHandler = new MyHandler(this);

        // 引数から受け取り
        Bundle args = getArguments();
        final int value = args.getInt("catalog_mode");
        mCatalog = Consts.Catalog.getCatalogOfValue(value);

        final Context context = getActivity().getApplicationContext();
        // loadSortData reads mCatalog, so it has to follow the assignment above.
        loadSortData(context, mSortData);
        mIsDispName = false;

        // The literal 120 and 94 are HEADER_HEIGHT and HEADER_MARGIN_TOP scaled to pixels; at
        // display scale 1.5 they become 180 and 141.
        final int view_h = Math.round(120.f * DISPLAY_SCALE);
        final int top_h = Math.round(94.f * DISPLAY_SCALE);
        // 上部スペース
        {
            Space sp = (Space) retobj.findViewById(R.id.top_space);
            sp.getLayoutParams().height = top_h;
        }

        {
            final int DISPLAY_WIDTH = ScreenManager.getInstance().getDisplayWidth();
            mStateView = (CollectStateView) retobj.findViewById(R.id.collection_state);
            mStateView.getLayoutParams().width = DISPLAY_WIDTH;
            mStateView.getLayoutParams().height = view_h;

            MyButton nameBtn = (MyButton) retobj.findViewById(R.id.name_button);
            setLayoutParams(nameBtn, 150, 58, 0, NAME_MARGIN_TOP, NAME_MARGIN_RIGHT, 0);
            mButtons.add(nameBtn);
            setDispNameMode(nameBtn, mIsDispName);
            MyButton menuBtn = (MyButton) retobj.findViewById(R.id.menu_button);
            // Collection and RVR profile (table values 14 and 23) hide the sort menu; every other
            // mode lays it out and registers it.
            switch (catalogSwitchTable()[mCatalog.ordinal()]) {
            case 14:
            case 23:
                menuBtn.setVisibility(View.GONE);
                break;
            default:
                setLayoutParams(menuBtn, 150, 58, 0, MENU_MARGIN_TOP, MENU_MARGIN_RIGHT, 0);
                mButtons.add(menuBtn);
                break;
            }
            MyButton logBtn = (MyButton) retobj.findViewById(R.id.button_log);
            // The switch has only a default branch, so the log button is hidden in every mode.
            switch (catalogSwitchTable()[mCatalog.ordinal()]) {
            default:
                logBtn.setVisibility(View.GONE);
                break;
            }
        }

        {
            MyButton btn = (MyButton) retobj.findViewById(R.id.submit_button);
            setLayoutParams(btn, 372, 98, 0, 0, 0, 20);
            mButtons.add(btn);
        }
        // グリッドビュー
        mGridView = (GridView) retobj.findViewById(R.id.gridView);
        mGridView.setSelector(R.drawable.selector_listitem);
        mGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Registered through myListenerAdapter, which onDestroyView releases.
        myListenerAdapter.setOnItemClickListener(mGridView, this);
        myListenerAdapter.setOnItemLongClickListener(mGridView, this);

        {
            // 情報タグ
            int tag_w = 0;
            int tag_h = 0;
            CatalogSelectInfoView tag_view = null;
            // Upper tag per mode: admin modes 9 to 11, sortie and RVR battle 12, 19 and 20,
            // composition material 13, PVP offense 15, RVR support 21 and develop 22. Every other
            // mode gets a plain CatalogSelectInfoView with no size.
            switch (catalogSwitchTable()[mCatalog.ordinal()]) {
            case 9:
            case 10:
            case 11:
                tag_view = new CorpsInfoAdminView(context);
                tag_view.setClickable(true);
                tag_view.setEnabled(true);
                tag_w = 640;
                tag_h = 112;
                break;
            case 12:
            case 19:
            case 20:
                tag_view = new CorpsInfoView(context);
                tag_view.setClickable(true);
                tag_view.setEnabled(true);
                tag_w = 640;
                tag_h = 112;
                break;
            case 13:
                tag_view = new ProgressCompositionTag(context);
                tag_view.setOnClickListener(mExpTagOnClickListener);
                tag_w = 640;
                tag_h = 116;
                break;
            case 15:
            {
                tag_view = new PvpCorpsInfoView(context);
                tag_view.setOnClickListener(mTeamTagOnClickListener);
                tag_view.setClickable(true);
                tag_view.setEnabled(true);
                tag_w = 640;
                tag_h = 160;
                // GridViewの上部余白
                {
                    // Extra top padding under the taller PVP tag: 48 - 6 = 42 units, which is 84
                    // px at display scale 2.
                    final int empty_h = 48 - 6;
                    if (empty_h > 0) {
                        final float ds = ScreenManager.getInstance().getDisplayScale();
                        mGridView.setPadding(0, (int)(empty_h * ds), 0, 0);
                    }
                }
            }
                break;
            case 22:
                tag_view = new RvrSupportTag(context);
                tag_w = 640;
                tag_h = 128;
                break;
            case 21:
                tag_view = new RvrSupportTag(context);
                tag_w = 640;
                tag_h = 128;
                break;
            default:
                tag_view = new CatalogSelectInfoView(context);
                break;
            }

            // Only tags that were given a size are attached to the layout. The default tag is
            // stored in mInfoView without being added, so later calls on mInfoView still have an
            // object to act on.
            if (tag_view != null && tag_w != 0 && tag_h != 0) {
                RelativeLayout layout = (RelativeLayout) retobj.findViewById(R.id.team_info_layout);
                setLayoutParams(layout, tag_w, tag_h);
                layout.setVisibility(View.VISIBLE);
                FrameLayout frame = (FrameLayout) retobj.findViewById(R.id.team_info_frame);
                frame.addView(tag_view);
            }

            mInfoView = tag_view;
        }

        // Height of the bottom strip that swallows touches: 140 by default, 170 where a cancel or
        // paopei button is added, and 0 for collection and profile.
        int button_h = 140;
        // A cancel button for multi-select modes, a hidden paopei toggle for evolution and
        // rebirth, and the item search bamboo for equipment.
        switch (catalogSwitchTable()[mCatalog.ordinal()]) {
        case 4:
        case 5:
        case 8:
        case 10:
        case 11:
        case 12:
        case 13:
        case 15:
        case 19:
        case 20:
        case 22:
        {
            MyButton btn = (MyButton) retobj.findViewById(R.id.cancel_button);
            setLayoutParams(btn, 170, 72, 0, 0, 22, 132);
            mButtons.add(btn);
            btn.setVisibility(View.VISIBLE);
            button_h = 170;
        }
            break;
        case 2:
        case 17:
        {
            MyButton btn = (MyButton) retobj.findViewById(R.id.use_paopei_button);
            setLayoutParams(btn, 170, 72, 0, 0, 22, 132);
            mButtons.add(btn);
            btn.setVisibility(View.GONE);
            button_h = 170;
        }
            break;
        case 3: {
            ItemBamboo search = (ItemBamboo) retobj.findViewById(R.id.search_bamboo);
            String title = getResources().getString(R.string.equip_search_item_title);
            search.setTitle(title);
            setLayoutParams(search, 612, 100, 0, EQUIPMENT_BAMBOO_MARGIN_TOP, 0, 0);
            search.setVisibility(View.VISIBLE);
            mButtons.add(search);
            mSearchBamboo = search;
        }
            break;
        case 14:
        case 23:
            retobj.findViewById(R.id.in_fadein).setVisibility(View.VISIBLE);
            button_h = 0;
            break;
        default:
            break;
        }

        final View tap_cancel = retobj.findViewById(R.id.tap_cancel_view);
        // Consumes every touch so taps on the strip behind the bottom buttons do not reach the
        // grid.
        tap_cancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        SetLayoutParamFromBottom(tap_cancel, 640, button_h, 0, 0);

        // 情報タグ
        {
            int tag_w = 0;
            int tag_h = 0;
            CatalogTagView tag_view = null;
            // Price tag for sale and prisoner tag for prisoner; other modes keep an unattached
            // CatalogTagView.
            switch (catalogSwitchTable()[mCatalog.ordinal()]) {
            case 4:
                tag_view = new PriceTag(context);
                tag_w = 348;
                tag_h = 144;
                break;
            case 5:
                tag_view = new PrisonerTag(context);
                tag_w = 440;
                tag_h = 110;
                break;
            default:
                tag_view = new CatalogTagView(context);
                break;
            }

            if (tag_view != null && tag_w != 0 && tag_h != 0) {
                RelativeLayout layout = (RelativeLayout) retobj.findViewById(R.id.tag_layout);
                setLayoutParams(layout, tag_w, tag_h);
                layout.setVisibility(View.VISIBLE);
                FrameLayout frame = (FrameLayout) retobj.findViewById(R.id.tag_frame);
                frame.addView(tag_view);
            }

            mTagView = tag_view;
        }

        {
            Space sp = (Space) retobj.findViewById(R.id.price_space);
            final int price_h = Math.round(20.f * DISPLAY_SCALE);
            sp.getLayoutParams().height = price_h;
        }
        mButtons.setOnClickListener(this);
        mButtons.setOnTouchListener(this);

        // Makes the next onResume run setupCatalog for this new view.
        isOpen = false;

        return retobj;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        isTutoCatalogFragment = false;
    }

    /**
     * A back deferred by exitCatalogWithDelayBack is carried out first, and nothing else runs.
     * Otherwise setupCatalog runs once per created view, and the back stack listener and key
     * handler are attached; onPause detaches both.
     */
    @Override
    public void onResume() {
        super.onResume();
		
        if (isReqDelayBack) {
            isReqDelayBack = false;
            exitCatalog();
            return;
        }
		
        if (!isOpen) {
            isOpen = true;
            setupCatalog();
        }
		
        final FragmentManager fm = getFragmentManager();
        fm.addOnBackStackChangedListener(this);
        attachKeyEvent(this);
        setTutorial();
    }

    // カタログが開かれたタイミングでコール
    private void setupCatalog() {
        // Seeds the shared selection from the UserManager arguments, loads sort settings, sets
        // button and tag state per mode, then builds the adapter and grid. The switches run in
        // sequence and later ones rely on earlier effects; for example, the admin setup needs the
        // adapter that setConvertList creates.
        final UserManager userMan = UserManager.getInstance();
        final UserProperty userPro = userMan.getUserProperty();

        // 引数から受け取り
        final Bundle args = getArguments();
        final int value = args.getInt("catalog_mode");
        Consts.Catalog catalog = Consts.Catalog.getCatalogOfValue(value);
        mCatalog = catalog;
        switch (catalogSwitchTable()[catalog.ordinal()]) {
        // The main uid is the attached slot named by getArgsRebMaterialCharaIndex; every other
        // positive attached uid keeps its slot. For example, attached {11, 12, 0} with index 1
        // gives main uid 12 and slot 0 = 11.
        case 18:
        {
            mICharacterIds.resetUids();
            long[] uids = userMan.getArgsAttachUserCharaUid();
            final int len = uids.length;
            final long uid = userMan.getArgsAttachUserCharaUid(userMan.getArgsRebMaterialCharaIndex());
            mICharacterIds.setMainUid(uid);
            for (int i = 0; i < len; ++i) {
                if (uids[i] > 0 && uid != uids[i]) {
                    mICharacterIds.setUid(uids[i], i);
                }
            }
        }
            break;
        default:
        {
            // Copies every attached slot as given, takes the main uid from getArgsUserCharaUid and
            // snapshots it as the composition base. The cap then drives the cell and cancel masks.
            mICharacterIds.resetUids();
            long[] uids = userMan.getArgsAttachUserCharaUid();
            final int len = uids.length;
            for (int i = 0; i < len; ++i) {
                mICharacterIds.setUid(uids[i], i);
            }
            {
                final long uid = userMan.getArgsUserCharaUid();
                mICharacterIds.setMainUid(uid);
                final UserCharacter uc = userPro.getCharacter(uid);
                updateCompositionChara(uc);
                maxCnt = args.getInt("max_character_count");
                setCellMask(maxCnt);
                updateCancelButtonMask();
            }
        }
            break;
        }
        mCharaRarity = args.getInt("character_rarity", 0);
        final Context context = getActivity().getApplicationContext();
        loadSortData(context, mSortData);
        // Collection and profile always start at sort mode 0 (level) with no filter, whatever was
        // saved.
        switch (catalogSwitchTable()[catalog.ordinal()]) {
        case 14:
        case 23:
            mSortData.setSortMode(0);
            mSortData.clearFilterFlag();
            break;
        default:
            break;
        }
        // Submit is shown for every mode except the plain catalog, collection and debug lists.
        switch (catalogSwitchTable()[catalog.ordinal()]) {
        case 6:
        case 14:
        case 24:
            break;
        default:
            showButtonSubmit(true);
            break;
        }
        switch (catalogSwitchTable()[catalog.ordinal()]) {
        case 3: {
            FragmentManager fm = getFragmentManager();
            final int backCnt = fm.getBackStackEntryCount();
            // With more than two back stack entries, the filter saved earlier by submitEquiption
            // through setCatalogSortParam is restored.
            if (backCnt > 2) {
                // 前のカタログの絞込をセットする
                SelectItemFragment.SortParam param = mUserManager.getCatalogSortParam();
                mSortParam.setFilter(param.getFilter());
                mSortParam.setSortModes(param.getSortModes());
            }
        }
            break;
        // Sale shows the price tag for the current selection and masks submit until at least one
        // character is chosen.
        case 4: {
            mTagView.setVisibility(View.VISIBLE);
            mTagView.updateValue(userMan.getArgsUserCharaUid(), mICharacterIds.getUids());
            updateSubmitButton();
            setSubmitButtonMask(!isSelectedChara());
        }
            break;
        case 5: // 捕虜選択
        {
            mTagView.setVisibility(View.VISIBLE);
            mTagView.updateValue(mICharacterIds.getUids());
            updateSubmitButton();
            setSubmitButtonMask(!isSelectedChara());
        }
            break;
        case 13: {
            mInfoView.setVisibility(View.VISIBLE);
            mInfoView.updateValue(userMan.getArgsUserCharaUid(), mICharacterIds.getUids());
            mInfoView.setClickable(true);
            mInfoView.setEnabled(true);
        }
            break;
        // Support gives the tag the city's flag cost and the bonus rate; a missing RvrInfo counts
        // as no bonus.
        case 21: {
            if (mInfoView instanceof RvrSupportTag) {
                RvrSupportTag supTag = (RvrSupportTag) mInfoView;
                if (null != supTag) {
                    RvrUserManager ruMan = RvrUserManager.getInstance();
                    MasterRvrConst rvrConst = MasterManager.getInstance().getRvrConst();
                    supTag.setMode(RvrSupportTag.Mode.RVR_SUPPORT);
                    supTag.setVisibility(View.VISIBLE);
                    int city_group_id = getArgumentsCityGroupId();
                    int cost = ruMan.getSupportCostFlag(city_group_id);
                    supTag.setCostFlag(cost);
                    RvrInfo info = ruMan.getRvrInfo();
                    supTag.setBonusValue(info != null ? info.isExistTenshiBonus() : false,
                            rvrConst.getTenshi_support_bonus_rate());
                    updateSubmitButton(supTag.isNotEnoughFlag());
                }
            }
        }
            break;
        case 22: {
            if (mInfoView instanceof RvrSupportTag) {
                RvrSupportTag supTag = (RvrSupportTag) mInfoView;
                if (null != supTag) {
                    supTag.setMode(RvrSupportTag.Mode.RVR_DEVELOP);
                    supTag.setVisibility(View.VISIBLE);
                    supTag.setCostFlag(RvrUtility.getDevelopCostFlag());
                    long[] uids = mICharacterIds.getUids();
                    float increase_rate = getRateIncreaseUids(uids);
                    // A zero total falls back to rate 1.0, and rates above 1.0 mark the tag as
                    // increased. For example, two selected characters with a passive value of 120
                    // give 1.2 + 1.2 = 2.4.
                    increase_rate = increase_rate > 0 ? getRateIncreaseUids(uids) : 1.0f;

                    boolean isIncrease = increase_rate > 1.0f;
                    supTag.updateValue(mICharacterIds.getMainUid(), uids, isIncrease);
                    updateSubmitButton(supTag.isNotEnoughFlag());
                    setSubmitButtonMask(!isSelectedChara());
                }
            }
        }
            break;
        case 23:
            setSubmitButtonMask(!isSelectedChara());
            break;
        default:
            break;
        }

        // Battle team modes rebuild the selection without characters in use elsewhere, replacing
        // the plain copy made above, then re-read the cap.
        switch (catalogSwitchTable()[catalog.ordinal()]) {
        case 12:
        case 15:
        case 19:
        case 20:
        {
            // Only SORTIE_BATCH asks removeInUseCharacter to keep previous sortie members.
            removeInUseCharacter(catalog == Consts.Catalog.SORTIE_BATCH);
            maxCnt = args.getInt("max_character_count");
            setCellMask(maxCnt);
            updateCancelButtonMask();
        }
            break;
        default:
            break;
        }
        // Creates the adapter that the admin setup and the grid attachment below use.
        setConvertList();
        switch (catalogSwitchTable()[catalog.ordinal()]) {
        case 9:
        case 10:
        case 11: {
            CatalogSelectInfoView ai = mInfoView;
            int city_group_id = getArgumentsCityGroupId();
            // City 0 skips the adapter admin ids and the city team init; updateAdminTeamInfo still
            // runs.
            if (city_group_id != 0) {
                mAdapter.setAdminIds(city_group_id);
                mCityGroupId = city_group_id;
                UserCity uc = userMan.getUserProperty().getGroupCity(city_group_id);
                ai.initTeamInfo(uc);
            }
            updateAdminTeamInfo();
        }
            break;
        case 12:
        case 15:
        case 19:
        case 20: {
            CatalogSelectInfoView ai = mInfoView;
            ai.initTeamInfo();
        }
            break;
        default:
            break;
        }
        mGridView.setAdapter(mAdapter);
        // Restores the scroll position that onDestroyView saved for this catalog.
        mGridView.setSelection(userMan.getCatalogScrollY(mCatalog));
        updateGrid();
    }
	
	/**
	 * Refreshes the mode's tag from the shared selection after a child screen closes; modes
	 * without a tag do nothing.
	 */
	private final void updateInfoValueOnBackStackChanged() {
		UserManager userMan = UserManager.getInstance();
		
		// case labels are the switch-table indices of Consts.Catalog
		switch (catalogSwitchTable()[mCatalog.ordinal()]) {
		case 13:
			if (mInfoView != null)
				mInfoView.updateValue(userMan.getArgsUserCharaUid(), mICharacterIds.getUids());
			break;
		case 9:
		case 10:
		case 11:
			updateAdminTeamInfo();
			break;
		case 4: //売却
			if (mTagView != null)
				mTagView.updateValue(mICharacterIds.getMainUid(), mICharacterIds.getUids());
			break;
		case 12: //出撃武将編成
		case 15:
		case 19: //部隊作成(攻撃側)
		case 20:
			updateTeamInfo();
			break;
		case 21:
			updateRvrSupportTag();
			break;
		case 22:
			updateRvrSupportTagDevelop();
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the selection from the attached uids slot by slot, turning characters that isChrUse
	 * reports as used into 0 so the other positions stay fixed. With isCheckPrevSortie true, a uid
	 * for which isPrevSortie answers true keeps its slot even if it is in use.
	 */
	private final void removeInUseCharacter(boolean isCheckPrevSortie) {
		UserManager userMan = UserManager.getInstance();
		mICharacterIds.resetUids();
		
		long[] src_uids = userMan.getArgsAttachUserCharaUid();
		int idx = 0;
		for (long uid : src_uids) {
			boolean isAppend = true;
			if (isCheckPrevSortie) {
				isAppend = (!mICharacterIds.isPrevSortie(uid));
			}
			if (isAppend) {
				MyLog.DebugLog(TAG, "使用中の武将は選択枠から解除:uid = " + uid);
				if (userMan.isChrUse(uid)) {
					uid = 0;
				}
			}
			mICharacterIds.setUid(uid, idx);
			idx++;
		}
	}
	

	private void setSubmitButtonMask(boolean is_mask) {
		mButtons.setMask(is_mask, R.id.submit_button);
	}
	private void updateSubmitButton() {
		updateSubmitButton(false);
	}
	/**
	 * With isNotEnough, support and develop switch to the alternate background and not-enough
	 * text, and every mode returns without restoring the normal look. Otherwise the normal
	 * background is set, and only sale, support, develop and prisoner replace the text.
	 */
	private void updateSubmitButton(boolean isNotEnough) {
		MyButton btn = mButtons.getMyButton(R.id.submit_button);
		if (btn != null) {
			Consts.Catalog catalog = mCatalog;
			if (isNotEnough) {
				//編成が足りない場合
				switch (catalogSwitchTable()[catalog.ordinal()]) {
				case 21: //応援
				case 22: //巡察
					btn.setBackgroundResource(R.drawable.selector_bt_02_a);
					btn.setText(getString(R.string.button_rvr_sortie_not_enough_flag));
					break;
				default:
					break;
				}
				return;
			}
			
			int resId = 0;
			btn.setBackgroundResource(R.drawable.selector_bt_01_a);
			switch (catalogSwitchTable()[catalog.ordinal()]) {
			case 4: //売却
				resId = R.string.button_sale_ready;
				break;
			case 21: //応援
				resId = R.string.button_support_submit;
				break;
			case 22: //巡察
				resId = R.string.button_develop_submit;
				break;
			case 5: //捕虜
				resId = R.string.button_prisoner_submit;
				break;
			default:
				break;
			}
			// other catalogs keep the current text
			if (resId != 0)
				btn.setText(getString(resId));
		}
	}
	private void updateSubmitButtonNotEnoughFlag() {
		MyButton btn = mButtons.getMyButton(R.id.submit_button);
		if (btn != null) {
			btn.setBackgroundResource(R.drawable.selector_bt_02_a);
			btn.setText(getString(R.string.button_rvr_sortie_not_enough_flag));
		}
	}
	/**
	 * Masked whenever no slot holds an entry, since there is nothing to cancel.
	 */
	private void updateCancelButtonMask() {
		int entryNum = mICharacterIds.getEntryUidsNum(); 
		mButtons.setMask(entryNum <= 0, R.id.cancel_button);
	}
	/**
	 * Creates a fresh adapter over an empty list sized by the player's maximum slots and passes it
	 * the composition-base snapshot; the grid builders fill it later.
	 */
	public void setConvertList() {
		Context context = getActivity().getApplicationContext();
		ArrayList<UserCharacter> convertList = new ArrayList<UserCharacter>();
		int maxGridCnt = mUserManager.getUserInformation().getMaxCharacterSlot();
		mAdapter = new CatalogGridAdapter(context, convertList, maxGridCnt, mICharacterIds, mCatalog);
		mAdapter.setCompositionCharaRarity(mCharaRarity);
		mAdapter.setCompositionChara(mCharaId, mIsCharaLvMax, mIsCharaSkillLvMax, mIsCharaLuckMax);

	}
	/**
	 * Picks the header mode for the catalog and draws the count pair exactly as given; unlisted
	 * modes use DEFAULT.
	 */
	public void updateCollectState(int charaCnt, int maxCnt) {
		CollectStateView.Mode mode = CollectStateView.Mode.DEFAULT;
		switch (catalogSwitchTable()[mCatalog.ordinal()]) {
		case 1: //合成
			mode = CollectStateView.Mode.CATALOG_COMPOSITION;;
			break;
		case 2: //進化
			mode = CollectStateView.Mode.CATALOG_EVOLUTION;;
			 break;
		case 3:
			mode = CollectStateView.Mode.CATALOG_EQUIPTION;;
			break;
		case 4: //売却
			mode = CollectStateView.Mode.CATALOG_SALE;;
			break;
		case 5: //捕虜
			mode = CollectStateView.Mode.CATALOG_PRISONER;;
			break;
		case 6:
		case 24:
			mode = CollectStateView.Mode.CATALOG_DETAIL;;
			break;
		case 9:
			mode = CollectStateView.Mode.CATALOG_VICEROY;
			break;
		case 10:
			mode = CollectStateView.Mode.CATALOG_STAFF;
			break;
		case 11:
			mode = CollectStateView.Mode.CATALOG_ADMIN;
			break;
		case 12: //出撃武将編成
			mode = CollectStateView.Mode.CATALOG_SORTIE_BATCH;
			break;
		case 13:
			mode = CollectStateView.Mode.CATALOG_COMP_MATERIAL;
			break;
		case 19: //部隊作成(攻撃側)
			mode = CollectStateView.Mode.CATALOG_RVR_ATTACK;
			break;
		case 20: //部隊作成(防衛側)
			mode = CollectStateView.Mode.CATALOG_RVR_DEFENSE;
			break;
		case 21: //応援
			mode = CollectStateView.Mode.CATALOG_RVR_SUPPORT;
			break;
		case 22: //巡察
			mode = CollectStateView.Mode.CATALOG_RVR_DEVELOP;
			break;
		case 23:
			mode = CollectStateView.Mode.CATALOG_RVR_PROFILE;
			break;
		case 17: //転生
			mode = CollectStateView.Mode.CATALOG_REBIRTH;
			break;
		case 18: //転生（材料選択）
			mode = CollectStateView.Mode.CATALOG_REBIRTH_MATERIAL;
			break;
		case 14:
			mode = CollectStateView.Mode.COLLECTION_CHARACTER;
			break;
		default:
			mode = CollectStateView.Mode.DEFAULT;
			break;
		} 
	
		mStateView.drawContent(mode, charaCnt, maxCnt);
	}
	/**
	 * Adds five shared placeholders per requested row to the adapter's list, so one row adds 5
	 * entries. The sort that follows decides where they end up.
	 */
	private void appendTopEmptySpace(int line_num) {
		ArrayList<UserCharacter> uc_array	
			= mAdapter.getCharacterList();
		
		CatalogGridAdapter.NullTopUserCharacter nt = CatalogGridAdapter.NullTopUserCharacter.getInstance();
		int num = line_num * 5;
		for ( int i = 0; i < num; i++) {
			uc_array.add(nt);
		}
	}
	/**
	 * Chooses the list builder per mode. Evolution, rebirth and develop use filtered builders;
	 * rebirth material lists same-character materials; prisoner lists captives only; team and
	 * admin style modes list characters and captives plus a placeholder row; collection and
	 * profile use master data; the rest list characters and captives.
	 */
	protected void updateGrid() {
		switch (catalogSwitchTable()[mCatalog.ordinal()]) {	
		case 2: //進化
			gridCharaNum = updateCharacterConditionallyGrid(sEvolutionPossibleOnlyCharacterExtCheckCallback, false);
			break;
		case 17: //転生
			gridCharaNum = updateCharacterConditionallyGrid(sRebirthPossibleOnlyCharacterExtCheckCallback, false);
			break;
		case 22: //巡察
			gridCharaNum = updateCharacterConditionallyGrid(sDevelopPossibleOnlyCharacterExtCheckCallback, true);
			break;
		case 18: //転生（材料選択）
			gridCharaNum = updateCharacterRebMaterialGrid();
			break;
		case 5:
			updateCharacterGrid(false, true, false); break;
		case 3:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 15:
		case 19:
		case 20:
		case 21:
			updateCharacterGrid(true, true, true); break;
		case 14:
		case 23:
			updateCollectionGrid(); break;
		case 24:
			gridCharaNum = updateDbgCharacterGrid(); break;
		default:
			updateCharacterGrid(true, true, false); break;
		}
	}
	/**
	 * Characters come before captives in the raw list; the counts come from convertList after
	 * sorting, and filtered characters are counted because addCharacter only flags them.
	 */
	private void updateCharacterGrid(boolean is_enable_chara, boolean is_enable_captive, boolean is_top_space) {
		ArrayList<UserCharacter> convertList = new ArrayList<UserCharacter>();
		
		if (is_enable_chara)
			addCharacter(convertList);
		if (is_enable_captive)
			addCaptives(convertList);
			
		mAdapter.setData(convertList);
		if (is_top_space)
			appendTopEmptySpace(1);
		
		updateSort(mSortData, false);
		
		int charaCnt = convertList.size();
		int maxCnt = mUserManager.getUserInformation().getMaxCharacterSlot();
		updateCollectState(charaCnt, maxCnt);
	}
	private final void addCharacter(ArrayList<UserCharacter> dst_charas, ICharacterExtCheckCallback cb) {
		UserProperty userPro = UserManager.getInstance().getUserProperty();
		addCharacter(dst_charas, userPro.getCharacters(), cb);
	}
	private final void addCharacter(ArrayList<UserCharacter> dst_charas) {
		addCharacter(dst_charas, sNullCharacterExtCheckCallback);
	}
	/**
	 * Walks the SparseArray in index order. Excluded characters are dropped. Filtered ones stay in
	 * the list with the flag set, and getPrioKey later moves them to a lower band. The equipment
	 * item filter is checked only when the sort filter has not already marked the character.
	 */
	private <T extends UserCharacter> void addCharacter(
			ArrayList<UserCharacter> dst_charas, SparseArray<T> append_charas, ICharacterExtCheckCallback cb)
	{
		int size = append_charas.size();
		SortData sd = mSortData;
		boolean isEnableFilter = sd.isEnableFilter();
		int equipFilterItemId = UserManager.getInstance().getArgsEquipFilterItemId();
		for (int i = 0; i < size; i++) {
			UserCharacter	uc = append_charas.valueAt(i);
			if (cb.isExclusion(uc)) {
				continue;
			}
			
			boolean isFiltered = false;
			if (isEnableFilter) {
				isFiltered = sd.isFiltered(uc);
			}
			if (!isFiltered) {
				if (equipFilterItemId > 0) {
					isFiltered = !uc.getEquip_item_ids().contains(equipFilterItemId);
				}
			}
			uc.setIsSortFiltered(isFiltered);
			dst_charas.add(uc);
		}	
	}

	private void addRebMaterialCharacter(ArrayList<UserCharacter> dst_charas, int chara_id) {
		UserManager userMan = UserManager.getInstance();
		UserProperty userPro = userMan.getUserProperty();
		addRebMaterialCharacter(dst_charas, userPro.getCharacters(), chara_id);
	}
	/**
	 * Lists only characters whose chara_id equals the given id, each with its filter flag cleared
	 * so no filter lowers it.
	 */
	private <T extends UserCharacter> void addRebMaterialCharacter(
			ArrayList<UserCharacter> dst_charas, SparseArray<T> append_charas, int chara_id)
	{
		int size = append_charas.size();
		
		for (int i = 0; i < size; i++) {
			UserCharacter	uc = append_charas.valueAt(i);
			if (uc.getChara_id() == chara_id) {
				uc.setIsSortFiltered(false);
				dst_charas.add(uc);
			}
		}
	}
	/**
	 * Captives share the same filter path but no exclusion callback.
	 */
	private void addCaptives(ArrayList<UserCharacter> dst_charas) {
		UserManager userMan = UserManager.getInstance();
		UserProperty userPro = userMan.getUserProperty();
		addCharacter(dst_charas, userPro.getCaptives(), sNullCharacterExtCheckCallback);
	}
	/**
	 * Takes the settings that the sort menu left in UserManager, persists them for this catalog
	 * and re-sorts with a scroll reset.
	 */
	private void changeSort() {
		UserManager userMan = UserManager.getInstance();
		Context context = getActivity().getApplicationContext();

		userMan.getCatalogSortData(mSortData);
		saveSortData(context,mSortData);
		updateSort(mSortData, true);		

	}
	/**
	 * The scroll reset is queued on the handler, so it runs after this call returns. An exception
	 * during sorting is printed, and the grid keeps whatever order the list then has.
	 */
	private void updateSort(SortData data, boolean bWithScrollReset) {
		try {
			if (bWithScrollReset) {
				// asks the handler to reset the grid scroll position
				Message msg = new Message();
				msg.what = MSG_RESET_SCROLL_POSITION;
				mMyHandler.sendMessage(msg);
			}
			setSort(data, mAdapter.getCharacterList());
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same as updateCharacterGrid but without captives and with an exclusion filter; the returned
	 * count feeds gridCharaNum and the empty-list dialogs.
	 */
	private int updateCharacterConditionallyGrid(ICharacterExtCheckCallback cb, boolean is_top_space) {
		ArrayList<UserCharacter> convertList = new ArrayList<UserCharacter>();
		
		addCharacter(convertList, cb);
		
		mAdapter.setData(convertList);
		if (is_top_space)
			appendTopEmptySpace(1);
		
		updateSort(mSortData, false);
		
		int charaCnt = convertList.size();
		int maxCnt = mUserManager.getUserInformation().getMaxCharacterSlot();
		updateCollectState(charaCnt, maxCnt);
		return charaCnt;
	}
	private int updateCharacterRebMaterialGrid() {
		ArrayList<UserCharacter> convertList	= new ArrayList<UserCharacter>();
		UserManager userMan = UserManager.getInstance();
		
		int reb_material_chara_id = userMan.getArgsRebMaterialCharaId();
		addRebMaterialCharacter(convertList, reb_material_chara_id);
		mAdapter.setData(convertList);
		updateSort(mSortData, false);
		
		int charaNum = convertList.size();
		int maxCnt = mUserManager.getUserInformation().getMaxCharacterSlot();
		updateCollectState(charaNum, maxCnt);
		return charaNum;
	}
	
	/**
	 * Returns early without an activity. The adapter fills itself from collection data and returns
	 * the owned count, while getCharaCount gives the total; display mode 0 is set here because no
	 * sort runs.
	 */
	private void updateCollectionGrid() {
		if (getActivity() == null)
			return;
		int charaCnt = mAdapter.setDataCollection();
		int maxCnt = mAdapter.getCharaCount();
		updateCollectState(charaCnt,maxCnt);
		CatalogCell.setDispMode((byte) 0);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		getFragmentManager().removeOnBackStackChangedListener(this);
		detachKeyEvent();
	}
	@Override
	public void onStop() {
		super.onStop();
		
	}
	/**
	 * Saves the first visible position for this catalog before dropping view references. Clearing
	 * mMyHandler turns queued messages into no-ops, and mCatalog is read again from the arguments
	 * by the next onCreateView.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		mMyHandler = null;
		
		if (mGridView != null) {
			mUserManager.setCatalogScrollY(mCatalog, mGridView.getFirstVisiblePosition());
			mGridView = null;
		}
		mCatalog = null;
		if (mAdapter != null) {
			mAdapter.release();
			mAdapter.clear();
			mAdapter = null;
		}
		
		mStateView = null;
		mInfoView = null;
		mTagView = null;
		
		myListenerAdapter.release();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public String getFragmentTag() {
		return TAG;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {		
		case R.id.name_button:
			setDispNameMode(v, !mIsDispName) ;
			break;
		case R.id.submit_button:
			onSubmitButtonClick();
			break;
		case R.id.cancel_button:
			onCancelButtonClick();
			break;
		
		case R.id.menu_button:
			onMenuButtonClick();
			break;
		case R.id.button_log:
			onLogButtonClick();
			break;
		case R.id.use_paopei_button: {
			Context context = getActivity().getApplicationContext();
			// The paopei preference defaults to true; each tap stores the opposite and mirrors it
			// in the button's selected state.
			boolean is_use_paopei = Utility.getPreferences(context, "pref_evo_use_paopei", true);
			Utility.putPreferences(context, "pref_evo_use_paopei", !is_use_paopei);
			mButtons.setSelected(!is_use_paopei, R.id.use_paopei_button);
			}
			break;
		case R.id.search_bamboo:
			searchItem();
			break;
		default:
			break;
		}
	}
	/**
	 * Hands the current sort data to UserManager for the sort and filter screen. On return,
	 * onBackStackChanged reads the request flag and calls changeSort.
	 */
	private void onMenuButtonClick() {
		UserManager userMan = UserManager.getInstance();
		
		userMan.setCatalogSortData(mSortData);
		
		setScene(GAME_SCENE_ID_CHARACTER_SORT_FILTER,
				  R.id.container_layer_over_status_priority,
				  MyFragmentManager.AnimationType.ALPHA, getArguments(), null);
	}

	/**
	 * The name flag is static on CatalogCell, so it applies to every cell at once; the button text
	 * changes only when a view is passed.
	 */
	private void setDispNameMode(View v, boolean is_show) {
		mIsDispName = is_show;

		if (v != null) {
			try {
				MyButton nameBtn = (MyButton)v;

				Context context = getActivity().getApplicationContext();
				Resources res = context.getResources();


				String str = is_show
							? res.getString(R.string.button_name_on)
							: res.getString(R.string.button_name_off);

				nameBtn.setText(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		CatalogCell.setDispNameMode(is_show);

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();

		}

	}

	/**
	 * Ignored while a request is running or a tutorial is active. Otherwise it opens the detail or
	 * prisoner screen for the pressed character and disables buttons and grid until the back stack
	 * changes again. RVR profile does nothing, and the debug mode calls the empty debug hook.
	 * Every path returns false.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
								   long id) {
		if (isLockItemClick()) {
			return false;
		}

		TutorialManager tutoMan = TutorialManager.getInstance();
		if (tutoMan.isActive() || tutoMan.isActiveIndivTuto()) {
			return false;
		}

		switch (catalogSwitchTable()[mCatalog.ordinal()]) {
			case 23:
				break;

			case 24:
				mButtons.setEnabled(false);
				mGridView.setEnabled(false);

			    UserCharacter uc = mAdapter.getItem(position);
			    toDetailDbg(uc);
				break;

			default:
				UserCharacter ucUid = null;
				long uid = 0;
				if (mAdapter != null) {
					ucUid = mAdapter.getItem(position);
					uid = ucUid.getId();
				}

				// Placeholders and empty cells have no positive uid and open nothing.
				if (uid > 0) {
					boolean isCaptive = ucUid.isCaptive();
					mButtons.setEnabled(false);
					mGridView.setEnabled(false);

					if (isCaptive) {
						//捕虜
						moveToPrisoner(uid);
					} else {
						// 詳細ボタン
						toDetail(uid);
					}
				}

		}

		return false;
	}

	private void setLockItemClick(boolean is_enable) {
		isLockItemClick = is_enable;
	}

	private final boolean isLockItemClick() {
		return isLockItemClick;
	}

	/**
	 * Acts on the tapped cell's uid; cells with uid 0 or less are ignored. Each mode updates the
	 * shared selection, masks, tags and submit mask, and the cancel mask is refreshed at the end
	 * for every mode.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isLockItemClick()) {
			return;
		}

		final CatalogCell cellView = (CatalogCell) view;
        final long uid = cellView.getCharaId();
        if (uid > 0) {
        	boolean isCaptive = cellView.isCaptive();
			boolean isSelectable = cellView.isSelectable();
			mGridView.setEnabled(false);

			getArguments().getInt("character_index");
			mGridView.setEnabled(true);
			UserManager userMan = UserManager.getInstance();

            switch (catalogSwitchTable()[mCatalog.ordinal()]) {

				// A character already attached as material cannot become the base. Otherwise it
				// becomes the main uid, and the composition snapshot is refreshed so the material
				// checks use it.
				case 1:{
					if (isSelectable && !isCaptive) {
						long[] uids = mICharacterIds.getUids();

						boolean isContain = false;
						for (long attach_chr_id: uids) {
							if (attach_chr_id == uid) {
								isContain = true;
							}
						}
						if (!isContain) {
							mICharacterIds.setMainUid(uid);
							mAdapter.notifyDataSetChanged();

							setSubmitButtonMask(!mICharacterIds.isMainUidSelected());

							long mainUid = mICharacterIds.getMainUid();
							UserCharacter uc = userMan.getUserProperty().getCharacter(mainUid);

							updateCompositionChara(uc);
							mAdapter.setCompositionChara(mCharaId, mIsCharaLvMax, mIsCharaSkillLvMax, mIsCharaLuckMax);

						}
					}

				}break;

				// During the evolution tutorial only the state G step reacts, and only to a
				// non-shadow cell that ends up selected; the normal selection path is skipped.
				case 2:{
					if (isSelectable && !isCaptive) {
						// 進化チュートリアル中は影以外の選択時のみ次へ進める
						if (TutorialIds.TUTO_530_EVOLUTION == getIndividualTutorialId()) {
							TutorialManager tmanager = TutorialManager.getInstance();

							if (tmanager.isStateOf(TutoState530EvolutionG.getInstance())) {
								boolean is_shadow = cellView.isShadow;
								if (!is_shadow && updateSetMainUid(uid)) {
									showNextState();
								}
							}
							break;
						}
						updateSetMainUid(uid);
					}
				}break;

				case 3:
				case 17:

					if (isSelectable && !isCaptive) {
						updateSetMainUid(uid);
					}
					break;

				// Sale toggles the character into the batch (at most 10), masks submit when
				// nothing remains, and refreshes the price tag.
				case 4:{
					if (isSelectable) {
						setSubmitButtonMask(!addSelectChara(uid, MAX_SALE_CHARACTER_COUNT));

						mTagView.updateValue(mICharacterIds.getMainUid(), mICharacterIds.getUids());
					}

				}break;

				case 5:{
					if (isSelectable) {
						setSubmitButtonMask(!addSelectChara(uid, MAX_PRISONER_CHARACTER_COUNT));

						mTagView.updateValue(mICharacterIds.getUids());
					}
				}break;

				case 6:{
					if (isCaptive) {
						//捕虜
						moveToPrisoner(uid);
					} else {
						// 詳細ボタン
						toDetail(uid);
					}
				}break;

				case 8:{
					if (isSelectable && !isCaptive) {
						addSelectChara(uid, maxCnt);
					}
				}break;

				// Accepted when the character already serves this city or is selectable and not a
				// captive; the empty then-branch lets the rest run.
				case 9:{
					if (isThisCity(uid)
							|| isSelectable && !isCaptive
							) {
					} else {
						break;
					}

					mICharacterIds.setMainUid(uid);
					mAdapter.notifyDataSetChanged();
					updateAdminTeamInfo();
				}break;

				// Tapping the current viceroy asks to fire instead of changing the selection.
				case 10: {

					if (mICharacterIds.getMainUid() == uid) {
						showDialog(GameConsts.DIALOG_ADMIN_FIRE_VICEROY_ID);
						break;
					}

					if (isThisCity(uid)
							|| isSelectable && !isCaptive
							) {
					} else {
						break;
					}

					addSelectChara(uid, maxCnt);
					updateAdminTeamInfo();

				}break;

				// Slot 0 holds the viceroy, and tapping it while others are selected asks to fire
				// instead. If the add leaves nothing selected, the cap drops to 1. When the first
				// pick is added, the cap becomes the follower count for that character's rarity
				// plus one; for example, a table entry of 3 allows 4 entries.
				case 11:{
					int entryNum = mICharacterIds.getEntryUidsNum();
					boolean isSelectVice = false;

					long vice_uid = mICharacterIds.getUid(0);
					if (vice_uid == uid) {
						isSelectVice = true;
					}

					if (1 < entryNum && isSelectVice) {
						showDialog(GameConsts.DIALOG_ADMIN_FIRE_VICEROY_ID);
						break;
					}

					if (isThisCity(uid)
							|| isSelectable && !isCaptive
							) {
					} else {
						break;
					}

					if (!addSelectChara(uid, maxCnt)) {
						maxCnt = 1;
						setCellMask(1);
					} else {
						if (entryNum == 0) {
							UserCharacter uvice = UserManager.getInstance().getUserProperty().getCharacter(uid);
							if (uvice != null) {
								int rare = uvice.getCharacter().getRarity();
								int fllwNum = Tables.VICEROY_FOLLOWER_NUM_TBL[rare];
								maxCnt = fllwNum + 1;
								setCellMask(maxCnt);
							}
						}
					}

					final boolean isChange = isChangedSelectChara();
					setSubmitButtonMask(!isChange);
					updateAdminTeamInfo();

				}break;

				case 12:
				case 15:
				case 19:
				case 20: {
					if (isSelectable && !isCaptive) {
						setSubmitButtonMask(!addSelectChara(uid, maxCnt));

						updateTeamInfo();
					}
				}break;

				// The composition base itself cannot be chosen as material.
				case 13: {
					if (isSelectable && !isCaptive) {
						if (userMan.getArgsUserCharaUid() != uid) {
							setSubmitButtonMask(!addSelectChara(uid, maxCnt));

							mInfoView.updateValue(userMan.getArgsUserCharaUid(), mICharacterIds.getUids());
						}
					}
				} break;

				case 14:
					// 詳細ボタン
					toDetail(uid);
					break;

				case 18: {
					if (isSelectable && userMan.getArgsUserCharaUid() != uid) {
						updateSetMainUid(uid);
					}
				}break;

				case 21:{
					if (isSelectable && !isCaptive) {
						updateSetMainUid(uid);
						updateRvrSupportTag();
					}
				}break;

				case 22:{
					if (isSelectable && !isCaptive) {
						setSubmitButtonMask(!addSelectChara(uid, MAX_RVR_DEVELOP_CHARACTER_COUNT));

						updateRvrSupportTagDevelop();
					}
				}break;

				case 23:
					updateSetMainUid(uid);
					break;

				case 24:
				    toDetailDbg(mAdapter.getItem(position));
					break;

				default:
					break;

			}

			updateCancelButtonMask();
		}
	}

	/**
	 * Clears every slot but keeps the main uid, then resets the masks and the mode's tag; sale
	 * passes main uid 0 to the price tag.
	 */
	protected void onCancelButtonClick() {
		long uid = mICharacterIds.getMainUid();

		mICharacterIds.resetUids();
		mICharacterIds.setMainUid(uid);
		mAdapter.notifyDataSetChanged();

		setCellMask(maxCnt);

		updateCancelButtonMask();

		switch (catalogSwitchTable()[mCatalog.ordinal()]) {
			case 4:{
				setSubmitButtonMask(true);

				if (mTagView != null) {
					mTagView.updateValue(0L, mICharacterIds.getUids());
				}
			}break;

			case 5:{
				setSubmitButtonMask(true);

				if (mTagView != null) {
					mTagView.updateValue(mICharacterIds.getUids());
				}
			}break;

			case 9:
			case 10:
			case 11:{
				final boolean isChange = isChangedSelectChara();
				setSubmitButtonMask(!isChange);
				updateAdminTeamInfo();
			}break;

			case 12:
			case 15:
			case 19:
			case 20:{
				setSubmitButtonMask(true);
			}break;

			case 13: {
				setSubmitButtonMask(true);

				if (mInfoView != null) {
					mInfoView.updateValue(mUserManager.getArgsUserCharaUid(), mICharacterIds.getUids());
				}
			}break;

			case 22:{
				setSubmitButtonMask(true);

				if (mInfoView instanceof RvrSupportTag) {
					RvrSupportTag supTag = (RvrSupportTag)mInfoView;
					if (supTag != null) {

						long main_uid = mICharacterIds.getMainUid();
						long[] uids = mICharacterIds.getUids();
						boolean isRateIncrease = isRateIncrease(main_uid, uids);

						supTag.updateValue(main_uid, uids, isRateIncrease);
					}
				}
			}break;

			default:
				break;

		}
	}

	protected void updateTeamInfo() {
		if (mInfoView != null) {
			mInfoView.updateTeamInfo();
		}
	}

	protected void updateAdminTeamInfo() {
		if (mInfoView != null) {
			mInfoView.updateTeamInfo();
		}
	}

	/**
	 * Scales the expected fame range by the main character's passive rate, read as a percentage,
	 * and by the party bonus from the total support count. For example, a passive of 150 gives
	 * rate 1.5, so a base range of 100 to 200 shows 150 to 300. A bonus above 1.0 also sets the
	 * fever flag.
	 */
	private void updateRvrSupportTag() {
		if (mInfoView instanceof RvrSupportTag) {
			RvrSupportTag supTag = (RvrSupportTag)mInfoView;
			if (supTag != null) {
				long charaUid = mICharacterIds.getMainUid();

				float increase_rate = 1.0f;//倍率表示
				if (0 < getRateIncrease(charaUid)) {
					increase_rate = getRateIncrease(charaUid) / 100.0f;
				}
				boolean isIncrease = increase_rate > 1.0f ? true : false;

				int support_nums = RvrUtility.getTotalSupportNums();
				float support_bonus = RvrUtility.getSupportPartyBonusRate(support_nums);

				int hopeMin = (int)(RvrUtility.getExpectedFameSupportMin(charaUid, support_bonus)*increase_rate);
				int hopeMax = (int)(RvrUtility.getExpectedFameSupportMax(charaUid, support_bonus)*increase_rate);
				mFameMinMax = RvrUtility.getStrExpectedFameMinMax(hopeMin, hopeMax);
				boolean isFeverFlag = 1.0f < support_bonus ? true : false;
				supTag.setExpectedFameValue(mFameMinMax, isFeverFlag);

				supTag.updateValue(charaUid, mICharacterIds.getUids(), isIncrease);
				updateSubmitButton(supTag.isNotEnoughFlag());
			}
		}
	}

	/**
	 * Here the rate is the sum of every selected passive divided by 100, or 1.0 when none has one.
	 * The expected fame is a single value shown as both minimum and maximum.
	 */
	private void updateRvrSupportTagDevelop() {
		if (mInfoView instanceof RvrSupportTag) {
			RvrSupportTag supTag = (RvrSupportTag)mInfoView;
			if (supTag != null) {
				long uids[] = mICharacterIds.getUids();

				float increase_rate = 1.0f;//倍率表示
				if (0 < getRateIncreaseUids(uids)) {
					increase_rate = getRateIncreaseUids(uids);
				}

				boolean isIncrease = increase_rate > 1.0f ? true : false;
				supTag.updateValue(mICharacterIds.getMainUid(), uids, isIncrease);

				int hope = (int)(RvrUtility.getExpectedFameCityDevelopment()*increase_rate);
				mFameMinMax = RvrUtility.getStrExpectedFameMinMax(hope, hope);
				supTag.setExpectedFameValue(mFameMinMax, false);

				updateSubmitButton(supTag.isNotEnoughFlag());

				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Passes the uid and cap to setUidsOnBatch, redraws, re-masks, and reports whether any slot is
	 * selected, not whether this particular uid was added.
	 */
	protected boolean addSelectChara(long uid, int maxCnt) {
		mICharacterIds.setUidsOnBatch(uid, maxCnt);
		mAdapter.notifyDataSetChanged();

		setCellMask(maxCnt);
		return mICharacterIds.isUidsSelected();
	}

	private boolean isSelectedChara() {
		return mICharacterIds.isUidsSelected();
	}

	/**
	 * Returns whether a main character is now selected; submit is masked when none is.
	 */
	private boolean updateSetMainUid(long uid) {
		mICharacterIds.setMainUid(uid);
		mAdapter.notifyDataSetChanged();

		boolean isSelected = mICharacterIds.isMainUidSelected();
		setSubmitButtonMask(!isSelected);

		return isSelected;
	}

	/**
	 *
	 * 市の男士として参加可能か否かを返します。
	 *
	 */
	private boolean isThisCity(long uid) {
		// Checks the city's admin list first (skipped when the city id is 0), then the first five
		// attached slots, so characters already in the team count even when the city list omits
		// them.
		UserManager userMan = UserManager.getInstance();
		final int city_group_id = getArgumentsCityGroupId();
		if (city_group_id != 0) {
			final ArrayList<UserCharacter> list = userMan.getUserProperty().getAdminCharacters(city_group_id);

			for (UserCharacter uc: list) {
				if (uc != null) {
					if (uc.getId() == uid) {
						return true;
					}
				}
			}
		}

		for (int i = 0; i < 5; i++) {
			if (uid == userMan.getArgsAttachUserCharaUid(i)) {
				return true;
			}
		}

		return false;

	}

	/**
	 * Compares the selection slot by slot against the attached uids, so a reorder counts as a
	 * change; for example, {5, 7} against {7, 5} gives 2 changes.
	 */
	private boolean isChangedSelectChara() {
		final UserManager userMan = UserManager.getInstance();
		final long old_uids[] = userMan.getArgsAttachUserCharaUid();
		final long new_uids[] = mICharacterIds.getUids();

		int change_cnt = 0;
		for (int i = 0, len = old_uids.length; i < len; i ++) {
			if (old_uids[i] != new_uids[i]) {
				change_cnt ++;
			}
		}

		return 0 < change_cnt;
	}

	/**
	 * 選択数が上限に達している場合にセルをマスクします。
	 */
	private void setCellMask(int maxCnt) {
		// Single-choice modes never mask. Others mask once the entry count reaches a positive cap:
		// cap 3 with 3 entries masks, and cap 0 never does. The flag is static on CatalogCell and
		// affects every cell.
		boolean isMask;
		switch (catalogSwitchTable()[mCatalog.ordinal()]) {
			case 1:
			case 2:
			case 9:
			case 17:
			case 18:
			case 21:
				isMask = false;
				break;

			default:
				isMask = maxCnt > 0 && maxCnt <= mICharacterIds.getEntryUidsNum();
				break;
		}
		CatalogCell.setMask(isMask);
	}

	/**
	 * A null character clears the snapshot to id 0 with all max flags false.
	 */
	private void updateCompositionChara(UserCharacter uc) {
		if(uc != null) {
			mCharaId = uc.getChara_id();
			mIsCharaLvMax = uc.isMaxLevel();
			mIsCharaSkillLvMax = uc.isSkillMaxLevel();
			mIsCharaLuckMax = uc.isMaxLuck();
		} else {
			mCharaId = 0;
			mIsCharaLvMax = false;
			mIsCharaSkillLvMax = false;
			mIsCharaLuckMax = false;
		}
	}

	/**
	 * Routes submit to the mode's handler; select-batch and composition-material share
	 * submitSelectBatch, and the four team modes share submitBatchSortie.
	 */
	private void onSubmitButtonClick() {
        switch (catalogSwitchTable()[mCatalog.ordinal()]) {
			case 1:
				submitComposition();
				break;

			case 2:
				submitEvolution();
				break;

        	case 3:
        		submitEquiption();
        		break;

           	case 4:
           		submitSale();
        		break;

           	case 5:
           		submitPrisoner();
        		break;

           	case 8:
           		submitSelectBatch();
        		break;

           	case 9:
           		submitViceroy();
        		break;

            case 10:
            	submitStaff();
                break;

			case 11:
				submitBatchAdmin();
                break;

           case 12:
           case 15:
           case 19:
           case 20:{
        	   submitBatchSortie();
           }break;

           	case 13:
           		submitSelectBatch();
        		break;

			case 17:
				submitRebirth();
				break;

			case 18:
				submitRebirthMaterial();
				break;

        	case 21:
        		submitRvrSupport();
        		break;

        	case 22:
        		submitRvrDevelop();
        		break;

           case 23:{
				submitRvrProfile();
           }break;

           default:
        	   break;

		}

	}

	public void onLogButtonClick() {
	}

	/**
	 * 現在選択中のメインキャラを引数キャラとして設定します。
	 */
	private void submitMainCharacter() {
		// Writes the main uid into UserManager so the next scene reads it as its argument
		// character.
		final long uid = mICharacterIds.getMainUid();

		UserManager userMan = UserManager.getInstance();
		userMan.setArgsUserCharaUid(uid);
	}

	/**
	 * Writes the chosen material into the attached slot that the rebirth screen asked for, leaving
	 * the other slots unchanged.
	 */
	private void rebMaterialMainCharacter(long uid) {
		final UserManager userMan = UserManager.getInstance();
		final int idx = userMan.getArgsRebMaterialCharaIndex();
		final long[] uids = userMan.getArgsAttachUserCharaUid();

		uids[idx] = uid;
		userMan.setArgsAttachUserCharaUid(uids);
	}

	/**
	 * Pops back when a CompositionFragment is registered under its tag, so composition resumes
	 * with the new base; otherwise it opens the scene.
	 */
	private void checkCompositionScene(int scene_id) {
		//現在のフラグメントが合成画面か判定
		final FragmentManager fm = getFragmentManager();
		final Fragment fragment = fm.findFragmentByTag(CompositionFragment.TAG);
		if (fragment instanceof CompositionFragment) {
			safePopBack();
		} else {
			setScene(scene_id, MyFragmentManager.AnimationType.ALPHA);
		}
	}
	/**
	 * バックスタックが2より多く積まれている場合は戻り、そうでなければ指定シーンへ遷移する
	 */
	private void checkScene(int sceneId) {
		FragmentManager fm = getFragmentManager();
		if (2 < fm.getBackStackEntryCount()) {
			safePopBack();
		} else {
			setScene(sceneId, MyFragmentManager.AnimationType.ALPHA);
		}
	}
	// 合成
	private void submitComposition() {
		submitMainCharacter();
		checkCompositionScene(GAME_SCENE_ID_COMPOSITION);
	}
	// 進化
	private void submitEvolution() {
		// Stores the base, then fetches resources for the evolved character id before switching to
		// the evolution scene; main uid 0 does nothing.
		long uid = mICharacterIds.getMainUid();
		if (0 < uid) {
			submitMainCharacter();
			UserCharacter uc = UserManager.getInstance().getUserProperty().getCharacter(uid);
			// 進化後キャラのリソースを取得して遷移
			setSceneWithChrResDL(uc.getNextCharaId(), GAME_SCENE_ID_EVOLUTION);
		}
	}
	// 転生
	private void submitRebirth() {
		// Collects the chara ids from getPowerTargetCharacter for the chosen character so their
		// resources are fetched before the rebirth select scene opens.
		long uid = mICharacterIds.getMainUid();
		if (0 < uid) {
			UserManager userMan = UserManager.getInstance();
			userMan.setArgsUserCharaUid(uid);
			UserCharacter uc = userMan.getUserProperty().getCharacter(uid);
			ArrayList<UserCharacter> list = userMan.getPowerTargetCharacter(uc.getChara_id());
			ArrayList<Integer> chara_ids = new ArrayList<Integer>();
			for (UserCharacter c : list) {
				chara_ids.add(c.getChara_id());
			}
			// 転生後キャラのリソースを取得して遷移
			setSceneWithChrResDL(chara_ids, GAME_SCENE_ID_REBIRTH_SELECT);
		}
	}
	// 転生素材
	private void submitRebirthMaterial() {
		// Stores the material in its requested slot, then returns to or opens the rebirth scene.
		long uid = mICharacterIds.getMainUid();
		if (0 < uid) {
			rebMaterialMainCharacter(uid);
			checkScene(GAME_SCENE_ID_REBIRTH);
		}
	}
	// 装備
	private void submitEquiption() {
		// Saves the item filter so a later equipment catalog can restore it in setupCatalog.
		mUserManager.setCatalogSortParam(mSortParam);
		submitMainCharacter();
		checkScene(GAME_SCENE_ID_EQUIPMENT);
	}
	// 軍事援助
	private void submitRvrSupport() {
		// Shows the flag restore dialog when flags are short, otherwise a confirmation whose
		// positive button leads to setRestRvrSupport. The support point is scaled by the bonus
		// rate read as a percentage: 200 points at rate 150 become 300, and a missing constant row
		// makes the rate 0.
		final MyDialogCreator mdc = MyDialogCreator.getInstance();
		final MasterManager masMan = MasterManager.getInstance();
		final RvrUserManager ruMan = RvrUserManager.getInstance();
		final UserProperty userPro = UserManager.getInstance().getUserProperty();
		long uid = mICharacterIds.getMainUid();
		if (0 < uid) {
			UserCharacter uc = userPro.getCharacter(uid);
			if (null != uc) {
				final int city_group_id = getArgumentsCityGroupId();
				final int cost = ruMan.getSupportCostFlag(city_group_id);
				mCostFlag = cost;
				Resources res = getResources();
				final String title = res.getString(R.string.dialog_rvr_support_confirm_title);
				if (isPossibleEnoughFlag(cost) == false) {	// 旗が不足している場合
					final String msg = res.getString(R.string.dialog_rvr_support_notice_insufficience_flag_msg, Integer.toString(cost));
					RvrUtility.createFlagRestoreDialog(this, title, msg);
				} else {	// 軍事援助を実施する為の、旗を所持しているケース
					RvrInfo rvrInfo = ruMan.getRvrInfo();
					final int restCnt = ruMan.getSupportRestCount();
					int support_point = RvrUtility.getAttachUserCharaSupportPoint(mICharacterIds.getMainUid());
					String strBonus;
					if (rvrInfo.isExistTenshiBonus()) {
						final MasterRvrConst rvrConst = masMan.getRvrConst();
						int tenshi_support_bonus_rate;
						if (null != rvrConst) {
							tenshi_support_bonus_rate = rvrConst.getTenshi_support_bonus_rate();
						} else {
							tenshi_support_bonus_rate = 0;
						}
						strBonus = res.getString(R.string.dialog_rvr_support_bonus_append_message, TextConverter.getMagnification(tenshi_support_bonus_rate));
						support_point = support_point * tenshi_support_bonus_rate / 100;
					} else {
						strBonus = "";
					}
					final String msg = res.getString(R.string.dialog_rvr_support_confirm_message, mFameMinMax, support_point, cost, strBonus, restCnt);
					mdc.createDecorationDialog(this, "dialog_tag_rvr_support_confirm", title, msg, true, -1, R.string.button_rvr_action_support, R.string.button_quit, false);
				}
			}
		}
	}
	/**
	 * 軍事援助を申請する
	 */
	private void setRestRvrSupport() {
		// Match type is 2 when the city battle status is 2 and 1 otherwise. Taps stay locked after
		// success because the follow-up info request ends by leaving the catalog; any API error
		// unlocks them, and a transport failure offers a retry.
		final Context context = getActivity().getApplicationContext();
		final RestManager restMan = RestManager.getInstance();
		final RvrUserManager ruMan = RvrUserManager.getInstance();
		int match_type;
		final int city_group_id = getArgumentsCityGroupId();
		final UserRvrTerritory urt = ruMan.getRvrTerritory(city_group_id);
		switch (urt.getCity_battle_status()) {
		case 2:
			match_type = 2;
			break;
		default:
			match_type = 1;
			break;
		}
		final long chara_uid = mICharacterIds.getMainUid();
		RestOperation op = ruMan.setRestRvrSetCharacterSupport(context, restMan, city_group_id, match_type, mCostFlag, chara_uid);
		op.setIsDisableDataMismatchCheck(true);
		op.setIsShowErrorDialog(false);
		setLockItemClick(true);
		restMan.setLock();
		restMan.start(new IRestManagerCallback() {
			@Override
			public void complete(int resultCode) {
				if (resultCode == 0) {
					final int apiCode = restMan.getResultApiCode();
					switch (apiCode) {
					case 0:
						// Marks the arguments so the screen below can tell support ran.
						getArguments().putBoolean("is_rvr_support_execution", true);
						setRestGetRvrInfo();	///< 軍事援助成功後に軍事情報を再取得
						break;
					case 11:
						showDialog(65282);
						break;
					case 15:
						showDialog(65284);
						break;
					default:
						restMan.showErrorDialog(apiCode);
						break;
					}
					if (apiCode != 0) {
						setLockItemClick(false);
					}
				} else {
					RestManager.showRetryDialog(CatalogFragment.this, new MyDialogCallbacks() {
						@Override
						public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
							setRestRvrSupport();
						}
						@Override
						public void onDialogCancelled(String tag, Bundle args) {
						}
					});
				}
			}
		});
	}
	/**
	 * 軍議情報(GetRvrInfo)を申請する
	 */
	private void setRestGetRvrInfo() {
		// Reloads RVR info after a successful support and leaves on success; an API error shows
		// the error dialog and unlocks taps.
		final Context context = getActivity().getApplicationContext();
		final RestManager restMan = RestManager.getInstance();
		final RvrUserManager ruMan = RvrUserManager.getInstance();
		RestOperation op = ruMan.setRestRvrGetRvrInfo(context, restMan);
		op.setIsDisableDataMismatchCheck(true);
		op.setIsShowErrorDialog(false);
		restMan.setLock();
		restMan.start(new IRestManagerCallback() {
			@Override
			public void complete(int resultCode) {
				if (resultCode == 0) {
					final int apiCode = restMan.getResultApiCode();
					switch (apiCode) {
					case 0:
						exitCatalogWithDelayBack();
						break;
					default:
						restMan.showErrorDialog(apiCode);
						setLockItemClick(false);
						break;
					}
				} else {
					RestManager.showRetryDialog(CatalogFragment.this, new MyDialogCallbacks() {
						@Override
						public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
							setRestGetRvrInfo();
						}
						@Override
						public void onDialogCancelled(String tag, Bundle args) {
						}
					});
				}
			}
		});
	}
	/**
	 * 国土開発の確認ダイアログを表示する
	 */
	private void submitRvrDevelop() {
		// Needs at least one selected character. The cost is the master develop cost, stored in
		// mCostFlag for setRestRvrDevelop.
		final MyDialogCreator mdc = MyDialogCreator.getInstance();
		final MasterManager masMan = MasterManager.getInstance();
		final RvrUserManager ruMan = RvrUserManager.getInstance();
		final int num = mICharacterIds.getEntryUidsNum();
		if (0 < num) {
			MasterRvrConst rvrConst = masMan.getRvrConst();
			final int cost = rvrConst.getR_prov_develop();
			final int dev_point = RvrUtility.getAttachUserCharaDevelopPoint(mICharacterIds.getUids());
			mCostFlag = cost;
			Resources res = getResources();
			final String title = res.getString(R.string.dialog_rvr_develop_confirm_title);
			if (isPossibleEnoughFlag(cost) == false) {	// 旗が不足している場合
				final String msg = res.getString(R.string.dialog_rvr_develop_notice_insufficience_flag_msg, Integer.toString(cost));
				RvrUtility.createFlagRestoreDialog(this, title, msg);
			} else {
				final int restCnt = ruMan.getDevelopRestCount();
				final String msg = res.getString(R.string.dialog_rvr_develop_confirm_message, mFameMinMax, dev_point, cost, restCnt);
				mdc.createDecorationDialog(this, "dialog_tag_rvr_develop_confirm", title, msg, true, -1, R.string.button_rvr_action_develop, R.string.button_quit, false);
			}
		}
	}
	/**
	 * 旗が足りるかの判定
	 * @param cost 消費旗数
	 * @return boolean true:旗が足りる場合, false:足りない場合
	 */
	private final boolean isPossibleEnoughFlag(int cost) {
		// Flags are enough when the cost does not exceed the balance; cost 3 with 3 flags passes.
		int flags = RvrUserManager.getRvrFlag();
		return (cost <= flags);
	}
	/**
	 * プロフィール設定の実行：キャラクタ登録とプロフィール設定の申請
	 */
	private void submitRvrProfile() {
		// The main uid is written to the arguments before the request is sent.
		submitMainCharacter();
		setRestRvrProfile();
	}
	private void setRestRvrProfile() {
		final Context context = getActivity().getApplicationContext();
		final RestManager restMan = RestManager.getInstance();
		final RvrUserManager ruMan = RvrUserManager.getInstance();
		// In this mode the selected value is treated as a character id, the same way toDetail
		// treats it for profile cells.
		final int chara_id = (int) mICharacterIds.getMainUid();
		if (0 < chara_id) {
			RestOperation op = ruMan.setRestRvrSetProfile(context, restMan, chara_id);
			op.setIsDisableDataMismatchCheck(true);
			op.setIsShowErrorDialog(false);
			restMan.setLock();
			restMan.start(new IRestManagerCallback() {
				@Override
				public void complete(int resultCode) {
					if (resultCode == 0) {
						int code = restMan.getResultApiCode();
						switch (code) {
						case 0:
							// Success remembers the chosen id in preferences and updates the entry
							// state before leaving.
							Utility.putPreferences(context, "pref_rvr_profile_chara_id", chara_id);
							ruMan.updateReqRvrFirstEntry();
							ruMan.updateEntrySeasonId();
							exitCatalogWithDelayBack();
							break;
						case 14:
							createDecorationDialog(CatalogFragment.this, "dialog_tag_rvr_can_not_set_profile", R.string.dialog_rvr_can_not_set_profile_title, R.string.dialog_rvr_can_not_set_profile_message, false);
							break;
						default:
							restMan.showErrorDialog(code);
							break;
						}
					} else {
						RestManager.showRetryDialog(CatalogFragment.this, new MyDialogCallbacks() {
							@Override
							public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
								setRestRvrProfile();
							}
							@Override
							public void onDialogCancelled(String tag, Bundle args) {
							}
						});
					}
				}
			});
		}
	}
	/**
	 * 国土開発を申請する
	 */
	private void setRestRvrDevelop() {
		// Sends the whole selection with the stored flag cost. Success marks the arguments and
		// leaves; API code 11 shows the in-war notice, and every API error unlocks taps.
		final Context context = getActivity().getApplicationContext();
		final RestManager restMan = RestManager.getInstance();
		final RvrUserManager ruMan = RvrUserManager.getInstance();
		final int city_group_id = getArgumentsCityGroupId();
		final long[] chara_uids = mICharacterIds.getUids();
		RestOperation op = ruMan.setRestRvrSetCharacterDevelop(context, restMan, city_group_id, mCostFlag, chara_uids);
		op.setIsDisableDataMismatchCheck(true);
		op.setIsShowErrorDialog(false);
		setLockItemClick(true);
		restMan.setLock();
		restMan.start(new IRestManagerCallback() {
			@Override
			public void complete(int resultCode) {
				if (resultCode == 0) {
					final int apiCode = restMan.getResultApiCode();
					switch (apiCode) {
					case 0:		// 成功
						getArguments().putBoolean("is_rvr_develop_execution", true);
						exitCatalogWithDelayBack();
						break;
					case 11:
						showDialog(65281);
						break;
					default:
						restMan.showErrorDialog(apiCode);
						break;
					}
					if (apiCode != 0) {
						setLockItemClick(false);
					}
				} else {
					RestManager.showRetryDialog(CatalogFragment.this, new MyDialogCallbacks() {
						@Override
						public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
							setRestRvrDevelop();
						}
						@Override
						public void onDialogCancelled(String tag, Bundle args) {
						}
					});
				}
			}
		});
	}
	// 捕虜画面への遷移
	private void submitPrisoner() {
		// uid 0 makes moveToPrisoner open the multi-prisoner scene for the selection.
		moveToPrisoner(0);
	}
	// 処分の判定
	private void submitSale() {
		// Copies each selected uid into the attached argument slots and counts existing
		// characters, noting any with rarity 3 or more, equipment, or extended-cost equipment.
		// Selling at least as many as the player owns shows a notice instead; for example, owning
		// 5 and selecting 5 shows it.
		final long[] uids = mICharacterIds.getUids();
		final int len = uids.length;
		int sale_cnt = 0;
		isRare = false;
		isEquip = false;
		isExtendCostEquip = false;
		for (int i = 0; i < len; i++) {
			mUserManager.setArgsAttachUserCharaUid(i, uids[i]);
			UserCharacter uc = mUserManager.getUserProperty().getCharacter(uids[i]);
			if (null != uc) {
				++sale_cnt;
				if (3 <= uc.getRarity()) {
					isRare = true;
				}
				if (uc.isEquipped()) {
					isEquip = true;
				}
				if (uc.isExtend_cost_equip()) {
					isExtendCostEquip = true;
				}
			}
		}
		int chara_cnt = mUserManager.getUserCharaCount(false);
		if (chara_cnt <= sale_cnt) {
			showDialog(GameConsts.DIALOG_NOTICE_CHARACTER_SELL);
		} else {
			moveToCharacterSale();
		}
	}
	/**
	 * Shows at most one warning per call and clears its flag, so confirming a warning calls back
	 * in and moves on to the next. Once every flag is clear, the sale dialog itself appears.
	 */
	private void moveToCharacterSale() {
		if (isRare == true) {
			isRare = false;
			showDialog(GameConsts.DIALOG_CONTAIN_RARE_CHARACTER_ID, "contain_rare_character");
		} else if (isEquip == true) {
			isEquip = false;
			showDialog(GameConsts.DIALOG_CONTAIN_RARE_EQUIP_CHARACTER_ID, "contain_equip_rare_character");
		} else if (isExtendCostEquip == true) {
			isExtendCostEquip = false;
			showDialog(GameConsts.DIALOG_CONTAIN_RARE_EXTEND_COST_EQUIP_CHARACTER_ID, "contain_extend_cost_equip_rare_character");
		} else {
			showDialog(GameConsts.DIALOG_SALE_CHARACTER_ICON_ID);
		}
	}
	// 一括選択の実行
	private void submitSelectBatch() {
		// Totals the food cost of the selected characters into the shared IFoods, copies the uids
		// into the attached slots, clears the selection and leaves.
		final IFoods iFoodIds = Selects.getInstance();
		int cost = 0;
		final long[] uids = mICharacterIds.getUids();
		final int len = uids.length;
		for (int i = 0; i < len; i++) {
			mUserManager.setArgsAttachUserCharaUid(i, uids[i]);
			UserCharacter uc = mUserManager.getUserProperty().getCharacter(uids[i]);
			if (null != uc) {
				cost += uc.getCostFood();
			}
		}
		iFoodIds.setCost(cost);
		mICharacterIds.resetUids();
		exitCatalog();
	}
	// 総督
	protected void submitViceroy() {
		// Only slot 0, the viceroy, is passed back.
		long uid = mICharacterIds.getUid(0);
		UserManager userMan = UserManager.getInstance();
		userMan.setArgsAttachUserCharaUid(0, uid);
		exitCatalog();
	}
	// 選択された武将の登録
	private void submitStaff() {
		// Copies every slot, empty ones included, into the attached arguments.
		final long[] uids = mICharacterIds.getUids();
		final int length = uids.length;
		for (int i = 0; i < length; i++) {
			mUserManager.setArgsAttachUserCharaUid(i, uids[i]);
		}
		exitCatalog();
	}
	/**
	 * An empty slot 0 means removal; the stop dialog appears only when the city currently has a
	 * chr1, and otherwise nothing happens.
	 */
	private void submitBatchAdmin() {
		UserManager userMan = UserManager.getInstance();
		if (mICharacterIds.getUids()[0] == 0) {
			int city_group_id = getArgumentsCityGroupId();
			UserAdminInfo info = userMan.getAdminInfo(city_group_id);
			if (info.getChr1_id() != 0) {
				showDialog(GameConsts.DIALOG_ADMIN_STOP_ID);
			}
		} else {
			showAdminConfDialog();
		}
	}
	/**
	 * Sums the three admin stats of the selected characters. For example, agri 3, comm 2 and inds
	 * 0 give total 5, which can route to the industry-nothing dialog.
	 */
	private void showAdminConfDialog() {
		UserManager userMan = UserManager.getInstance();
		long[] new_uids = mICharacterIds.getUids();
		int agri = 0;	// 選択された武将の担当分野の数値を計算
		int comm = 0;
		int inds = 0;
		for (long uid : new_uids) {
			UserCharacter uc = userMan.getUserProperty().getCharacter(uid);
			if (uc != null) {
				inds += uc.getAdminIndustry();
				agri += uc.getAdminAgriculture();
				comm += uc.getAdminCommerce();
			}
		}
		int total = agri + comm + inds;
		int city_group_id = getArgumentsCityGroupId();
		// The industry check goes first so it takes priority over the plain confirmation for a
		// nonzero total. With a total of 0 the generic dialog is shown instead.
		if (isAdminIndsNothingConfDialog(city_group_id, total, inds) == true) {
			AdminIndsNothingConfDialog df = AdminIndsNothingConfDialog.newInstance_2(this, agri, comm, inds, city_group_id);
			MyDialogCreator.showDialogFragment(getFragmentManager(), df, "admin_conf");
		} else if (total <= 0) {
			showDialog(GameConsts.DIALOG_ADMIN_CONF_ID, "admin_conf");
		} else {
			AdminConfDialog df = AdminConfDialog.newInstance(this, agri, comm, inds, city_group_id);
			MyDialogCreator.showDialogFragment(getFragmentManager(), df, "admin_conf");
		}
	}
	/**
	 * True only when the new team adds stats but no industry, and either the city has no chr1 or
	 * its current industry is nonzero. A null admin info gives false.
	 */
	private boolean isAdminIndsNothingConfDialog(int city_group_id, int total, int inds) {
		boolean ret = false;
		if (total > 0 && inds == 0) {
			UserManager userMan = UserManager.getInstance();
			UserAdminInfo userAdminInfo = userMan.getAdminInfo(city_group_id);
			if (userAdminInfo != null) {
				if (userAdminInfo.getChr1_id() != 0) {
					if (userAdminInfo.getAdmin_industry() != 0) {
						ret = true;
					}
				} else {
					ret = true;
				}
			}
		}
		return ret;
	}

    /**
     * Copies the selection into the attached slots and passes that array to
     * UserManager.packGapList before building the set or remove request. restId keeps the choice
     * for the callback and the retry dialog.
     */
    private void setRestAdmin(int rest_id) {
        final Context context = getActivity().getApplicationContext();
        @SuppressWarnings("hiding")
        final RestManager restMan = RestManager.getInstance();
        @SuppressWarnings("hiding")
        final UserManager userMan = UserManager.getInstance();
        long[] new_uids = mICharacterIds.getUids();
        for (int i = 0, len = new_uids.length; i < len; i++) {
            userMan.setArgsAttachUserCharaUid(i, new_uids[i]);
        }

        UserManager.packGapList(userMan.getArgsAttachUserCharaUid());

        RestOperation op = null;
        switch (rest_id) {
            case REST_ID_SET:
                op = userMan.setRestDomesticAdminSet(context, restMan);
                op.setIsDisableDataMismatchCheck(true);
                op.setIsShowErrorDialog(false);
                break;

            case REST_ID_REMOVE:
                op = userMan.setRestDomesticAdminRemove(context, restMan);
                op.setIsDisableDataMismatchCheck(true);
                op.setIsShowErrorDialog(false);
                break;
            default:
                break;
        }

        restId = rest_id;

        setLockItemClick(true);

        restMan.setLock();
        // 通信開始
        restMan.start(new IRestManagerCallback() {
            @Override
            public void complete(int resultCode) {
                if (resultCode == 0) {// 成功
                    int apiCode = restMan.getResultApiCode();
                    userMan.setArgsItemId(0);

                    // Only the set request checks the API code: 10 shows the over-limit dialog and
                    // any other failure the error dialog, and both unlock taps. The remove request
                    // has no code check.
                    switch (restId) {
                        case REST_ID_SET:// 使用キャラクタ追加
                            if (!DomesticAdminSetOperation.isSuccess(apiCode)) {
                                switch (apiCode) {
                                    case 10:
                                        showDialog(GameConsts.DIALOG_ADMIN_OVER_ID);
                                        break;

                                    default:
                                        long friend_code = userMan.getUserInformation()
                                                .getFriend_code();
                                        final RestManager restMan = RestManager.getInstance();
                                        restMan.showErrorDialog(getActivity(),
                                                301, apiCode,
                                                friend_code, null);
                                        break;
                                }

                                setLockItemClick(false);
                                return;
                            }
                            break;

                        case REST_ID_REMOVE:// 使用キャラクタ削除

                            break;
                        default:
                            break;
                    }

                    // Refreshes status, flags the arguments with is_admin_changed and leaves; the
                    // pop is deferred to onResume if it cannot run now.
                    if (mCallback != null) {
                        mCallback.refleshStatus();
                    }
                    getArguments().putBoolean("is_admin_changed", true);
                    // MEMO:一定時間取ってからBackする
                    exitCatalogWithDelayBack();
                } else {// エラー
                    RestManager.showRetryDialog(CatalogFragment.this, new MyDialogCallbacks() {
                        @Override
                        public void onDialogClicked(String tag, Bundle args, int which,
                                boolean isChecked) {
                            setRestAdmin(restId);
                        }

                        @Override
                        public void onDialogCancelled(String tag, Bundle args) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Warns when slot 0 is empty while another slot is filled; for example, {0, 21, 0} counts 1
     * and shows the leader warning, while {0, 0, 0} passes with cost 0.
     */
    protected void submitBatchSortie() {
        long[] uids = mICharacterIds.getUids();

        int team_cnt = 0;
        for (long uid : uids) {
            if (0 < uid) {
                team_cnt++;
            }
        }
        // 先頭が空いたまま他のキャラクタが選択されている場合は警告
        if (0 < team_cnt && uids[0] == 0) {
            showDialog(GameConsts.DIALOG_NOTICE_SORTIE_LEADER_EMPTY_ID);
            return;
        }

        UserManager userMan = UserManager.getInstance();
        UserProperty userPro = userMan.getUserProperty();

        // 部隊総コストを更新
        int cost = 0;
        for (int i = 0, n = uids.length; i < n; i++) {
            userMan.setArgsAttachUserCharaUid(i, uids[i]);
            UserCharacter uc = userPro.getCharacter(uids[i]);
            if (uc != null) {
                cost += uc.getCostFood();
            }
        }

        // 必要兵糧を再計算

        Bundle args = getArguments();
        // The food need comes from the sortie speed and the field's master row; a missing field
        // leaves the food values untouched.
        int fid = args.getInt("battlefield_id");
        MasterField mf = MasterManager.getInstance().getField(fid);
        if (mf != null) {
            int sid = userMan.getArgsSortieSpeedId();
            Consts.SortieSpeed ss = Consts.SortieSpeed.getSpeed(sid);
            int food = ss.getNeedFood(fid, cost);
            IFoods iFoodIds = Selects.getInstance();
            iFoodIds.setBaseAmount(food);
            userMan.setArgsFoods(food);
        }

        // 終了
        exitCatalog();
    }

    /**
     * uid 0 opens the multi-prisoner scene; any other uid is put in the arguments for the single
     * prisoner scene.
     */
    private void moveToPrisoner(long uid) {
        if (uid == 0) {
            setScene(GAME_SCENE_ID_MULTIPLE_PRISONER, R.id.container_layer_over_status_priority,
                    MyFragmentManager.AnimationType.ALPHA, getArguments(), null);
        } else {
            Bundle args = getArguments();
            args.putLong("character_id", uid);
            setScene(GAME_SCENE_ID_PRISONER, args);
        }
    }

    /**
     * 詳細画面へ遷移
     */
    private void toDetail(long uid) {
        // The isDetail flag blocks repeats until onBackStackChanged re-enables the buttons. The
        // arguments carry the id, the collection and favorite flags, the possession count and the
        // exchange state.
        if (!isDetail) {
            isDetail = true;
            Bundle args = getArguments();
            args.putLong("character_id", uid);
            args.putBoolean("is_collection_mode",
                    mCatalog == Consts.Catalog.COLLECTION || mCatalog == Consts.Catalog.RVR_PROFILE);
            args.putBoolean("is_show_favorite_button",
                    mCatalog != Consts.Catalog.COLLECTION && mCatalog != Consts.Catalog.RVR_PROFILE);

            CharacterNewestManager cnMan = CharacterNewestManager.getInstance();
            // Newest情報がある場合は削除しておく
            if (cnMan.removeNewestCharacter(uid)) {
                // セーブ
                Context context = getActivity().getApplicationContext();
                cnMan.saveNewestCharacter(context);
            }

            int chara_id = 0;
            UserCharacter uc = null;
            UserProperty userPro = UserManager.getInstance().getUserProperty();
            switch (catalogSwitchTable()[mCatalog.ordinal()]) {
                case 14:
                case 23:
                    chara_id = (int) uid; // UIDからの流用
                    break;

                default:
                    uc = userPro.getCharacter(uid);
                    if (uc != null) {
                        chara_id = uc.getChara_id();
                    }
                    break;
            }

            // MEMO:UserCharacterがNullでもIncrementCharaで登録しているケースあり
            if (chara_id != 0) {
                int count = userPro.getCharacterCount(chara_id);
                args.putInt("character_possession_count", count);
            }

            boolean is_exchnage_possible = false;
            int characterIsExtendCostEquip = 0;
            // Prisoner and collection modes never allow exchange; elsewhere it needs an existing
            // character whose in_use_flag is 0.
            switch (catalogSwitchTable()[mCatalog.ordinal()]) {
                case 5:
                case 14:
                    break;

                default:
                    if (uc == null) {
                        break;
                    }
                    is_exchnage_possible = (uc.getIn_use_flag() == 0);
                    characterIsExtendCostEquip = uc.getIs_extend_cost_equip();
                    break;
            }

            args.putBoolean("is_exchnage_possible", is_exchnage_possible);
            args.putInt("character_is_extend_cost_equip", characterIsExtendCostEquip);
            setScene(GAME_SCENE_ID_CHARACTER_DETAIL, R.id.container_layer_over_status,
                    MyFragmentManager.AnimationType.ALPHA, args, null);
        }
    }

    /**
     * Runs on every back stack change while resumed, and afterTutorial also calls it directly. It
     * re-enables controls when isButtonsEnabled allows, drops selections that became invalid, sets
     * the submit mask per mode, shows empty-list notices, applies a pending sort request or
     * rebuilds the grid, and restores the home and back buttons after an exchange transition.
     */
    @Override
    public void onBackStackChanged() {
        if (viewHierarchy == 0) {
            viewHierarchy = getViewHierarchy();
        }
        boolean isBtnEnabled = isButtonsEnabled(viewHierarchy);
        mButtons.setEnabled(isBtnEnabled);
        mGridView.setEnabled(isBtnEnabled);

        // Only when controls are back on: allow detail again, redo masks, and for equipment in
        // search mode show the bamboo with the chosen item, or empty when the filter id is 0.
        if (isBtnEnabled) {
            isDetail = false;
            setCellMask(maxCnt);
            switch (catalogSwitchTable()[mCatalog.ordinal()]) {
                case 3:
                    if (mSearchBamboo == null) {
                        break;
                    }
                    Bundle args = getArguments();
                    int mode = args.getInt("item_select_mode", 0);
                    if (mode == SelectItemFragment.Mode.EQUIPTION_SEARCH.getValue()) {
                        mSearchBamboo.setVisibility(View.VISIBLE);
                        SelectItemFragment.getArgs(getArguments(), mSortParam);
                        UserManager userMan = UserManager.getInstance();
                        int selectItemId = userMan.getArgsEquipFilterItemId();
                        mSearchBamboo.setItem(selectItemId != 0 ? MasterManager.getInstance().getItem(selectItemId) : null);
                    }
                    break;

                default:
                    break;
            }
        }

        switch (catalogSwitchTable()[mCatalog.ordinal()]) {

            case 1:
            case 2:
            case 3:
            case 17:
            case 21:
                // キャラクタが選択されていない場合は非表示
                boolean isSelected = true;
                if (!isBtnEnabled || !mICharacterIds.isMainUidSelected()) {
                    isSelected = false;
                }
                setSubmitButtonMask(!isSelected);
                break;

            // Sale and composition material first drop selections of characters that vanished or
            // became favorites.
            case 4:
            case 13:
                cancelSelectAbsence();
                // キャラクタが選択されていない場合は非表示
                isSelected = true;
                if (!isBtnEnabled || !mICharacterIds.isUidsSelected()) {
                    isSelected = false;
                }
                setSubmitButtonMask(!isSelected);
                break;

            case 5:
                UserManager userMan = UserManager.getInstance();
                UserProperty userPro = userMan.getUserProperty();
                // 捕虜でなくなったキャラクタの選択を解除する
                for (int i = 0; i < 10; i++) {
                    long uid = mICharacterIds.getUid(i);
                    if (uid != 0) {
                        UserCaptiveCharacter ucc = userPro.getCaptiveCharacter(uid);
                        if (ucc == null) {
                            mICharacterIds.resetUid(i);
                        }
                    }
                }

                // The first change after a prisoner move only advances the counter. The next one,
                // if captives are still selected, clears the attached arguments and reopens the
                // multi-prisoner scene, then resets the counter to 0.
                switch (mMultiplePrisonerMoveCnt) {
                    case MultiplePrisonerFragment.FIRST_MOVE: {
                        mMultiplePrisonerMoveCnt = MultiplePrisonerFragment.MOVE_MULTIPLE_PRISONER;
                    }
                        break;

                    case MultiplePrisonerFragment.MOVE_MULTIPLE_PRISONER: {
                        if (0 < mICharacterIds.getEntryUidsNum()) {
                            mUserManager.resetArgsAttachUserCharaUid();
                            setScene(GAME_SCENE_ID_MULTIPLE_PRISONER, R.id.container_layer_over_status_priority,
                                    MyFragmentManager.AnimationType.ALPHA, getArguments(), null);
                        }
                        mMultiplePrisonerMoveCnt = 0;
                    }
                        break;

                    default:
                        break;
                }

                mTagView.updateValue(mICharacterIds.getUids());

                isSelected = true;
                if (!isBtnEnabled || !mICharacterIds.isUidsSelected()) {
                    isSelected = false;
                }
                setSubmitButtonMask(!isSelected);

                // NOTE:登録した数が0の場合はMaskを外す
                if (mICharacterIds.getEntryUidsNum() == 0) {
                    CatalogCell.setMask(false);
                }
                break;

            case 11:
                boolean isChanged = isChangedSelectChara();
                setSubmitButtonMask(!isChanged);
                break;

            case 12:
            case 15:
            case 19:
            case 20:
            case 22:
                isSelected = true;
                if (!isBtnEnabled || !mICharacterIds.isUidsSelected()) {
                    isSelected = false;
                }
                setSubmitButtonMask(!isSelected);
                break;

            case 18:
                cancelSelectFavoriteForRebirth();
                isSelected = true;
                if (!isBtnEnabled || !mICharacterIds.isMainUidSelected()) {
                    isSelected = false;
                }
                setSubmitButtonMask(!isSelected);
                break;

            case 23:
                isSelected = true;
                if (!isBtnEnabled || !mICharacterIds.isMainUidSelected()) {
                    isSelected = false;
                }
                setSubmitButtonMask(!isSelected);
                break;

            default:
                break;
        }
        updateInfoValueOnBackStackChanged();
        updateCancelButtonMask();
        UserManager userMan = UserManager.getInstance();
        // Empty-list notices per mode; confirming any of them exits the catalog.
        switch (catalogSwitchTable()[mCatalog.ordinal()]) {
            case 1: {
                boolean enabled = isPossibleCompositionList();
                if (!enabled) {
                    int msgId = R.string.dialog_select_empty_composition_message;
                    createDecorationDialog(
                            this,
                            DIALOG_TAG_EMPTY_CHARACTER,
                            R.string.dialog_select_character_title, msgId, false);
                }
            }
                break;

            case 2: {
                if (gridCharaNum == 0) {
                    createDecorationDialog(
                            this,
                            DIALOG_TAG_EMPTY_CHARACTER,
                            R.string.dialog_select_character_title,
                            R.string.dialog_select_empty_evolution_message, false);
                }
            }
                break;

            case 5: {
                int capNum = userMan.getUserCaptiveCount();
                if (capNum == 0) {
                    int msgId = R.string.dialog_select_empty_captive_message;
                    createDecorationDialog(
                            this,
                            DIALOG_TAG_EMPTY_CHARACTER,
                            R.string.dialog_select_character_title, msgId, false);
                }
            }
                break;

            case 17: {
                int indiv_tuto_id = getIndividualTutorialId();

                if (TutorialIds.TUTO_740_REBIRTH != indiv_tuto_id) {
                    if (gridCharaNum == 0) {
                        int msgId = R.string.dialog_select_empty_rebirth_message;
                        createDecorationDialog(
                                this,
                                DIALOG_TAG_EMPTY_CHARACTER,
                                R.string.dialog_select_character_title, msgId, false);
                    }
                }

            }
                break;
            case 18:
                if (gridCharaNum == 0) {
                    int msgId = R.string.dialog_select_empty_reb_material_message;
                    createDecorationDialog(
                            this,
                            DIALOG_TAG_EMPTY_CHARACTER,
                            R.string.dialog_select_not_exist_character_title, msgId, false);
                }
                break;

            default:
                dispDialogSelectEmpty();
                break;
        }

        Bundle args = getArguments();

        // A sort request from the sort and filter screen is consumed once. Otherwise team modes
        // only redraw, so selected members keep their order, and all other modes rebuild the grid.
        boolean isSortUpdate = args.getBoolean(CharacterSortFilterFragment.BUNDLE_KEY_REQUEST_UPDATE_SORT, false);
        if (isSortUpdate) {
            args.putBoolean(CharacterSortFilterFragment.BUNDLE_KEY_REQUEST_UPDATE_SORT, false);
            changeSort();
            updateGrid();
        } else {
            if (!isSelectMembers()) {
                updateGrid();
            } else {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        args = getArguments();

        int cnt = getFragmentManager().getBackStackEntryCount();
        // The first call records the depth and the button visibility from the arguments; later
        // calls reuse them.
        if (stackCnt == 0) {
            stackCnt = cnt;
            mIsShowHome = args.getBoolean("is_show_home_button", true);
            mIsShowBack = args.getBoolean("is_show_back_button", true);
        }

        Boolean is_exchange_transition = args.getBoolean("is_exchnage_transition");
        // After an exchange transition, the home and back buttons are restored once the stack is
        // back at the recorded depth.
        if (is_exchange_transition && stackCnt == cnt) {
            setHomeButtonsState(mIsShowBack, mIsShowBack, mIsShowHome, mIsShowHome);
            args.putBoolean("is_exchnage_transition", false);
        }
    }

    /**
     * True when no listed entry is a real character that is not in use, so an empty list gives
     * true; a missing adapter or list gives false.
     */
    private boolean isImpossibleToSelect() {
        boolean isImpossibleToSelect = false;
        if (mAdapter == null) {
            return isImpossibleToSelect;
        }
        final ArrayList<UserCharacter> uc_list = mAdapter.getCharacterList();
        if (uc_list == null) {
            return isImpossibleToSelect;
        }
        isImpossibleToSelect = true;
        for (UserCharacter uc : uc_list) {
            // NOTE:使用中でないキャラクタが一人でもいれば選択可能
            if (0 < uc.getChara_id() && !uc.isUse()) {
                isImpossibleToSelect = false;
                break;
            }
        }
        return isImpossibleToSelect;
    }

    /**
     * For develop, an empty filtered grid gets its own notice (skipped in its tutorial) and ends
     * the check. Otherwise a notice appears for sale, sortie, PVP, RVR battle, support and develop
     * when no listed character can be selected.
     */
    private void dispDialogSelectEmpty() {
        int indiv_tuto_id = getIndividualTutorialId();
        if (gridCharaNum == 0) {
            switch (catalogSwitchTable()[mCatalog.ordinal()]) {
                case 22:
                    if (TutorialIds.TUTO_1550_RVR_DEVLOP != indiv_tuto_id) { // チュートリアル除外
                        int msgId = R.string.dialog_select_empty_rvr_develop_message;
                        createDecorationDialog(this, DIALOG_TAG_EMPTY_CHARACTER,
                                R.string.dialog_select_character_title, msgId, false);
                    }
                    return; // 戻る

                default:
                    break;
            }
        }
        boolean isImpossibleToSelect = isImpossibleToSelect();
        if (isImpossibleToSelect) {
            switch (catalogSwitchTable()[mCatalog.ordinal()]) {
                case 4:
                    int msgId = R.string.dialog_select_empty_sale_message;
                    createDecorationDialog(this, DIALOG_TAG_EMPTY_CHARACTER,
                            R.string.dialog_select_character_title, msgId, false);
                    break;

                case 12:
                    msgId = R.string.dialog_select_empty_sortie_message;
                    createDecorationDialog(this, DIALOG_TAG_EMPTY_CHARACTER,
                            R.string.dialog_select_character_title, msgId, false);
                    break;

                case 15:
                case 16:
                    msgId = R.string.dialog_select_empty_pvp_battle_message;
                    createDecorationDialog(this, DIALOG_TAG_EMPTY_CHARACTER,
                            R.string.dialog_select_character_title, msgId, false);
                    break;

                case 19:
                case 20:
                    msgId = R.string.dialog_select_empty_rvr_battle_message;
                    createDecorationDialog(this, DIALOG_TAG_EMPTY_CHARACTER,
                            R.string.dialog_select_character_title, msgId, false);
                    break;

                case 21:
                    if (TutorialIds.TUTO_1530_RVR_SUPPORT != indiv_tuto_id) {
                        msgId = R.string.dialog_select_empty_rvr_support_message;
                        createDecorationDialog(this, DIALOG_TAG_EMPTY_CHARACTER,
                                R.string.dialog_select_character_title, msgId, false);
                    }
                    break;

                case 22:
                    if (TutorialIds.TUTO_1550_RVR_DEVLOP != indiv_tuto_id) {
                        msgId = R.string.dialog_select_empty_rvr_develop_message;
                        createDecorationDialog(this, DIALOG_TAG_EMPTY_CHARACTER,
                                R.string.dialog_select_character_title, msgId, false);
                    }
                    break;

                default:
                    break;
            }
        }
    }

	/**
	 * These modes pin selected members to the top of the sort by slot order.
	 */
	private final boolean isSelectMembers() {
		// 出撃編成などのメンバー選択画面か
		switch (catalogSwitchTable()[mCatalog.ordinal()]) {
			case 11:
			case 12:
			case 15:
			case 19:
			case 20:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Runs every selected uid whose character is gone or marked favorite through addSelectChara
	 * again with the current cap.
	 */
	private void cancelSelectAbsence() {
		UserProperty userPro = UserManager.getInstance().getUserProperty();
		for (long uid : mICharacterIds.getUids()) {
			UserCharacter uc = userPro.getCharacter(uid);
			if (uc == null || uc.isFavorite()) {
				addSelectChara(uid, maxCnt);
			}
		}
	}

	/**
	 * A favorite main character is deselected and submit is masked; favorite material slots are
	 * zeroed in the attached array and set to -1 in the selection.
	 */
	private void cancelSelectFavoriteForRebirth() {
		UserManager userMan = UserManager.getInstance();
		UserProperty userPro = UserManager.getInstance().getUserProperty();

		// お気に入りのメイン武将は選択解除
		UserCharacter mai_uc = userPro
				.getCharacter(mICharacterIds.getMainUid());
		if (mai_uc != null) {
			if (mai_uc.isFavorite()) {
				mICharacterIds.setMainUid(0);
				mAdapter.notifyDataSetChanged();
				setSubmitButtonMask(true);
			}
		}
		// お気に入りの譲渡武将は選択解除
		long[] attach_uids = userMan.getArgsAttachUserCharaUid();
		long[] uids = mICharacterIds.getUids();
		for (int i = 0, len = uids.length; i < len; i++) {
			long uid = uids[i];
			UserCharacter uc = userPro.getCharacter(uid);
			if (uc != null) {
				if (uid == uc.getId() && uc.isFavorite()) {
					attach_uids[i] = 0;
					mICharacterIds.setUid(-1, i);
				}
			}
		}
	}

	/**
	 * Modes past the table fall back to 0. Keys are computed first, then the list is sorted with
	 * the name or default comparator carrying the direction, and the mode's SortInfo sets the cell
	 * display mode and the menu button label.
	 */
	private void setSort(SortData data, ArrayList<UserCharacter> uc_array) {
		int sort_mode = data.getSortMode();
		if (sort_mode >= SORT_INFO_TBL.length) {
			sort_mode = 0;
		}
		// ソート方式
		setCharaSortKey(sort_mode, data.isReverseOrder(), uc_array);
		CharacterArrayComparator comp;
		switch (sort_mode) {
			case 14:
				comp = sNameComparator;
				break;
			default:
				comp = sComparator;
				break;
		}
		comp.setReverseOrder(data.isReverseOrder());
		Collections.sort(uc_array, comp);
		// 表示方法
		SortInfo sinfo = SORT_INFO_TBL[sort_mode];
		CatalogCell.setDispMode((byte) sinfo.disp_mode);
		// ソートボタン
		MyButton btn = mButtons.getMyButton(R.id.menu_button);
		if (btn != null) {
			btn.setText(sinfo.name);
		}
	}

	/**
	 * キャラクターのソートキーを設定します
	 * 
	 * @param sort_mode
	 *            ソート種類
	 */
	public void setCharaSortKey(int sort_mode, boolean isReverseOrder, ArrayList<UserCharacter> charas) {
		// Gives every entry a band key (priority << 60) and a full sort key (band | chara key);
		// unknown modes use the level table. In team modes a selected member's key is then
		// replaced by band | (length - slot), so slot 0 ranks highest: with 5 slots, slot 0 gets 5
		// and slot 4 gets 1.
		final short[] key_kind_tbl;
		switch (sort_mode) {
		case SORT_MODE_ARMY_COUNT:
			key_kind_tbl = SORT_KIND_ARMY_COUNT_TBL;
			break;
		case SORT_MODE_ATTACK:
			key_kind_tbl = SORT_KIND_ATK_TBL;
			break;
		case SORT_MODE_COST:
			key_kind_tbl = SORT_KIND_COST_TBL;
			break;
		case SORT_MODE_ARMY_TYPE:
			key_kind_tbl = SORT_KIND_ARMY_TYPE_TBL;
			break;
		case SORT_MODE_RARITY:
			key_kind_tbl = SORT_KIND_RARITY_TBL;
			break;
		case SORT_MODE_INFLUENCE:
			key_kind_tbl = SORT_KIND_INFLUENCE_TBL;
			break;
		case SORT_MODE_GET:
			key_kind_tbl = SORT_KIND_GET_TBL;
			break;
		case SORT_MODE_DEF:
			key_kind_tbl = SORT_KIND_DEF_TBL;
			break;
		case SORT_MODE_AGRI:
			key_kind_tbl = SORT_KIND_AGRI_TBL;
			break;
		case SORT_MODE_COMM:
			key_kind_tbl = SORT_KIND_COMM_TBL;
			break;
		case SORT_MODE_INDU:
			key_kind_tbl = SORT_KIND_INDU_TBL;
			break;
		case SORT_MODE_JAMMING_STRATEGY:
			key_kind_tbl = SORT_KIND_ANTI_JAMMING_STRATEGY_TBL;
			break;
		case SORT_MODE_JAMMING_SKILL:
			key_kind_tbl = SORT_KIND_ANTI_JAMMING_SKILL_TBL;
			break;
		case SORT_MODE_NAME:
			key_kind_tbl = SORT_KIND_NAME_TBL;
			break;
		case SORT_MODE_SKILL_LEVEL:
			key_kind_tbl = SORT_KIND_SKILL_LEVEL_TBL;
			break;
		case SORT_MODE_FAVORITE:
			key_kind_tbl = SORT_KIND_FAVORITE_TBL;
			break;
		case SORT_MODE_ARMY_DEFENSE:
			key_kind_tbl = SORT_KIND_ARMY_DEFNSE_TBL;
			break;
		case SORT_MODE_LUCK:
			key_kind_tbl = SORT_KIND_LUCK_TBL;
			break;
		case SORT_MODE_COMP_EXP:
			key_kind_tbl = SORT_KIND_COMP_EXP_TBL;
			break;
		case SORT_MODE_PRICE:
			key_kind_tbl = SORT_KIND_PRICE_TBL;
			break;
		case SORT_MODE_SOUL_POINT:
			key_kind_tbl = SORT_KIND_SOUL_POINT_TBL;
			break;
		case SORT_MODE_EQUIPMENT:
			key_kind_tbl = SORT_KIND_EQUIPMENT_TBL;
			break;
		case SORT_MODE_SKILL_TYPE:
			key_kind_tbl = SORT_KIND_SKILL_TYPE_TBL;
			break;
		case SORT_MODE_STRATEGY_TYPE:
			key_kind_tbl = SORT_KIND_STRATEGY_TYPE_TBL;
			break;
		case SORT_MODE_TUTO_EVO:
			key_kind_tbl = SORT_KIND_TUTO_EVO_TBL;
			break;
		default:
			key_kind_tbl = SORT_KIND_LEVEL_TBL;
			break;
		}

		final boolean isReverse = isReverseOrder;
		int prio_key;
		long prio_id;
		for (UserCharacter uc : charas) {
			prio_key = getPrioKey(uc);
			prio_id = (long) prio_key;
			prio_id = prio_id << SHIFT_SORTPRIO_KEY_BITS;
			uc.setSort_prio_key(prio_id);
			long key = getCharaKey(uc, key_kind_tbl, isReverse);
			uc.setSort_key(key);
		}

		if (isSelectMembers()) {
			long[] sortie_chr_uids = mICharacterIds.getUids();

			final int len = sortie_chr_uids.length;
			long uid = 0;
			for (UserCharacter uc : charas) {
				uid = uc.getId();
				boolean isSelected = false;
				long key = 0;
				for (int i = 0; i < len; i++) {
					if (uid == sortie_chr_uids[i]) {
						key = len - i;
						key |= uc.getSort_prio_key();
						uc.setSort_key(key);
						isSelected = true;
						break;
					}
				}
				uc.setIsSelectedMember(isSelected);
			}
		}
	}

	/**
	 * Starts at MIDDLE, or LOW when filtered, and later checks override earlier ones: in use,
	 * captive, favorite, then the mode rules. For example, in sale a favorite captive ends at
	 * BOTTOM because the favorite check runs after the captive one, and in team modes a selected
	 * character ends at TOP.
	 */
	private final int getPrioKey(UserCharacter uc) {
		int key = SORTPRIO_MIDDLE;

		final boolean isSortFiltered = uc.isSortFiltered();
		if (isSortFiltered) {
			key = SORTPRIO_LOW;
		}
		// Characters in use sink to LOWEST except in browsing modes, in composition, evolution and
		// rebirth when the use is administration, and in admin modes for this city's own staff.
		if (uc.isUse()) {
			switch (catalogSwitchTable()[mCatalog.ordinal()]) {
				case 1:
				case 2:
				case 17:
					if (!uc.isUseAdmin()) {
						key = SORTPRIO_LOWEST;
					}
					break;
				case 6:
				case 14:
				case 23:
					break;
				case 9:
				case 10:
				case 11:
					if(uc.getAdmin_city_group_id() != mCityGroupId) {
						key = SORTPRIO_LOWEST;
					}
					break;
				default:
					key = SORTPRIO_LOWEST;
					break;
			}
		}
		// Captives sink to their lowest band in modes where they cannot be chosen, rank HIGH on
		// the prisoner screen unless filtered, and sit in MIDDLE_PRISONER elsewhere.
		if (uc.isCaptive()) {
			switch (catalogSwitchTable()[mCatalog.ordinal()]) {
				case 1:
				case 2:
				case 3:
				case 9:
				case 10:
				case 11:
				case 12:
				case 15:
				case 17:
				case 19:
				case 20:
				case 21:
					key = SORTPRIO_LOWEST_PRISONER;
					break;
				case 5:
					if (isSortFiltered) {
						key = SORTPRIO_LOWEST_PRISONER;
					} else {
						key = SORTPRIO_HIGH;
					}
					break;
				default:
					if (isSortFiltered) {
						key = SORTPRIO_LOWEST_PRISONER;
					} else {
						key = SORTPRIO_MIDDLE_PRISONER;
					}
					break;
			}
		}
		if (uc.isFavorite()) {
			switch (catalogSwitchTable()[mCatalog.ordinal()]) {
				case 4:
				case 13:
				case 18:
					key = SORTPRIO_BOTTOM;
					break;
			}
		}
		// Mode rules: composition sinks entries for which checkCompositionBase returns 2, team
		// modes lift selected members, composition material sinks rejected materials, and the
		// remaining modes lift special characters.
		switch (catalogSwitchTable()[mCatalog.ordinal()]) {
			case 1:
				int result = CompositionUtility.checkCompositionBase(uc);
				if (result == 2) {
					key = SORTPRIO_LOWEST;
				}
				break;
			case 2:
				if (isSpecialPrioKey(uc) && !isSortFiltered) {
					key = SORTPRIO_TOP;
				}
				break;
			case 3:
				if (isSpecialPrioKey(uc)) {
					key = SORTPRIO_TOP;
					if (isSortFiltered) {
						// 装備譲渡フィルタ
						key = SORTPRIO_HIGH;
					}
				}
				break;
			case 11:
			case 12:
			case 15:
			case 19:
			case 20:
				// 出撃編成
				long[] sortie_chr_uids = mICharacterIds.getUids();
				for (int i = 0; i < sortie_chr_uids.length; i++) {
					if (sortie_chr_uids[i] == uc.getId()) {
						key = SORTPRIO_TOP;
						break;
					}
				}
				break;
			case 13:
				result = CompositionUtility.checkCompositionMaterial(
						mCharaId, mCharaRarity, mIsCharaLvMax, mIsCharaSkillLvMax,
						mIsCharaLuckMax, uc);
				switch (result) {
					case 2:
						if (uc.isCaptive()) {
							key = SORTPRIO_LOWEST_PRISONER;
						} else {
							key = SORTPRIO_LOWEST;
						}
						break;
					default:
						if (isSpecialPrioKey(uc)) {
							key = SORTPRIO_TOP;
						}
						break;
				}
				break;
			default:
				if (isSpecialPrioKey(uc)) {
					key = SORTPRIO_TOP;
				}
				break;
		}

		return key;
	}

	/**
	 * Only free characters qualify, plus admin-used ones in evolution. Evolution needs max level
	 * outside the evolution tutorial; equipment needs the filtered item; sale needs the zeni
	 * attribute; composition material needs a material not rejected (result 2) that is either the
	 * base's character or has any OK_ATTRIBUTE bit.
	 */
	private final boolean isSpecialPrioKey(UserCharacter uc) {
		boolean result = false;
		// 未使用の武将、または進化時の管理中武将のみ対象
		if (!uc.isUse()
				|| (mCatalog == Consts.Catalog.EVOLUTION && uc.isUseAdmin())) {
			switch (catalogSwitchTable()[mCatalog.ordinal()]) {
				case 2:
					if (TutorialIds.TUTO_530_EVOLUTION != getIndividualTutorialId()
							&& uc.isMaxLevel()) {
						result = true;
					}
					break;
				case 3:
					int itemId = UserManager.getInstance()
							.getArgsEquipFilterItemId();
					if (itemId != 0) {
						result = uc.getEquip_item_ids().contains(itemId);
					}
					break;
				case 4:
					int attribute = uc.getCharacter().getAttribute();
					if ((attribute & Consts.ATTRIBUTE_BIT_ZENI) != 0) {
						result = true;
					}
					break;
				case 13:
					int r = CompositionUtility.checkCompositionMaterial(
							mCharaId, mCharaRarity, mIsCharaLvMax, mIsCharaSkillLvMax,
							mIsCharaLuckMax, uc);
					switch (r) {
						case 2:
							result = false;
							break;
						default:
							if(uc.getChara_id() == mCharaId) {
								result = true;
							} else {
								attribute = uc.getCharacter().getAttribute();
								if ((attribute & OK_ATTRIBUTE) != 0) {
									result = true;
								}
								break;
							}
						}
						break;
			}
		}
		return result;
	}

	/**
	 * Empty cells (chara_id 0) return -2 with no band, below every real key. Special characters
	 * use getSpecialPrioKey, and when that yields 0 the normal key is built. Only normal keys are
	 * reversed: keys 10 and 20 become 2^60 - 10 and 2^60 - 20, which swaps their order. The band
	 * is ORed in last.
	 */
	private final long getCharaKey(UserCharacter uc, final short[] kind_tbl,
			final boolean isReverseOrder) {
		long key = 0;
		if (kind_tbl == null) {
			return 0;
		}
		if (uc.getChara_id() == 0) {
			// 空きセル
			return EMPTY_CHARA_SORT_KEY;
		}
		final boolean isSpecialPrioKey = isSpecialPrioKey(uc);
		uc.setIsSpecialPrioKey(isSpecialPrioKey);
		if (isSpecialPrioKey) {
			key = getSpecialPrioKey(uc);
		}
		if (key == 0) {
			key = createCharaKey(uc, kind_tbl);
			if (isReverseOrder) {
				key = 1152921504606846976L - key;
			}
		}
		key |= uc.getSort_prio_key();
		return key;
	}

	private final long createCharaKey(UserCharacter uc, final short[] kind_tbl) {
		return createCharaKey(uc, kind_tbl, 0);
	}

	/**
	 * For each kind, shifts the key left by that kind's width and adds the value, so the first
	 * kind ends in the highest bits; each value has to fit its width. For example, level 50
	 * followed by rarity 3 gives (50 << 4) + 3 = 803.
	 */
	private final long createCharaKey(UserCharacter uc, short[] kind_tbl, long init_key)
	{
		long key = init_key;
		for (short kind : kind_tbl) {
			switch (kind) {
			case 0:
				key <<= 7;
				key += uc.getLevel();
				break;
			case 1:
				key <<= 16;
				key += uc.getHp();
				break;
			case 2: {
				key <<= 7;
				key += uc.getCostFood();
				break;
			}
			// Army type, influence, name and chara id go through createKeyValueRev, so smaller
			// values rank higher under the descending sort.
			case 3: {
				key <<= 3;
				key += createKeyValueRev(3, uc.getArmyType());
				break;
			}
			case 4: {
				key <<= 4;
				key += uc.getRarity();
				break;
			}
			case 5: {
				key <<= 7;
				key += createKeyValueRev(7, uc.getInfluence());
				break;
			}
			// The uid uses 59 bits, which fills the whole space below the priority band.
			case 6: {
				key <<= 59;
				key += createKeyValue(59, uc.getId());
				break;
			}
			case 7: {
				key <<= 16;
				key += uc.getAtk();
				break;
			}
			case 8: {
				key <<= 24;
				key += uc.getExp();
				break;
			}
			case 9:
				key <<= 4;
				key += uc.getAdminAgriculture();
				break;
			case 10:
				key <<= 4;
				key += uc.getAdminCommerce();
				break;
			case 11:
				key <<= 4;
				key += uc.getAdminIndustry();
				break;
			case 12:
				key <<= 4;
				key += uc.getAdminDefense();
				break;
			case 13:
				key <<= 4;
				key += uc.getAdminAgriculture();
				key += uc.getAdminCommerce();
				key += uc.getAdminIndustry();
				key += uc.getAdminDefense();
				break;
			case 14:
				key <<= 3;
				key += uc.getFavoriteSortKey();
				break;
			case 15:
				key <<= 4;
				key += createKeyValueRev(4, uc.getRarity());
				break;
			case 16:
				key <<= 54;
				key += createKeyValueRev(54, uc.getNameKey());
				break;
			// Count of set bits first, then the 8-bit mask, so covering more kinds ranks higher
			// before the mask value decides; for example, mask 0b101 gives count 2 and then value
			// 5.
			case 17: {
				int value = uc.getSkillAbilityAntiJamming();
				int cnt = Integer.bitCount(value);
				key <<= 4;
				key += createKeyValue(4, cnt);
				key <<= 8;
				key += createKeyValue(8, value);
				break;
			}
			case 18: {
				int value = uc.getStrategy().getAntiJammingValue();
				int cnt = Integer.bitCount(value);
				key <<= 4;
				key += createKeyValue(4, cnt);
				key <<= 8;
				key += createKeyValue(8, value);
				break;
			}
			case 19: {
				key <<= 5;
				key += createKeyValue(5,
					(uc.isSkillNothing()) ? 0 : uc.getSkill_level());
				break;
			}
			case 20:
				key <<= 16;
				key += uc.getDef();
				break;
			case 21: {
				key <<= 10;
				key += uc.getLuck();
				break;
			}
			case 22:
				key <<= 24;
				key += uc.getCompositionExpWithBonus();
				break;
			case 23:
				key <<= 24;
				key += uc.getPrice();
				break;
			case 24:
				key <<= 4;
				key += uc.getCompEquipCost();
				break;
			case 25:
				key <<= 4;
				key += uc.getEquipCost();
				break;
			case 26:
				key <<= 4;
				key += uc.getCost_equip();
				break;
			case 27:
				key <<= 24;
				key += uc.getPoint();
				break;
			case 1001:
				key <<= 24;
				key += createKeyValueRev(24, uc.getChara_id());
				break;
			case 10001:
				key <<= 1;
				key += TutorialManager.isEvolvable(uc) ? 1 : 0;
				break;
			// The effect id is kept to 17 bits and arg1 to 15 bits, 32 bits in total.
			case 10011: {
				key <<= 32;
				EffectDefine ed = uc.getSkill().getEffect_def();
				long sk_key = (long) (ed.getEffect_id() % 131072) << 15;
				sk_key += ed.getArg1() % 32768;
				key += sk_key;
				break;
			}
			case 10012: {
				key <<= 32;
				EffectDefine ed = uc.getStrategy().getEffect_def();
				long sk_key = (long) (ed.getEffect_id() % 131072) << 15;
				sk_key += ed.getArg1() % 32768;
				key += sk_key;
				break;
			}
			// The ability type bits, narrowed by the type filter when one is set, add a 4-bit
			// count (type bits plus anti-jamming bits) and the 20-bit type; when no type bit
			// remains, nothing is appended.
			case 10013: {
				int value = uc.getSkillAbilityAntiJamming();
				int type = uc.getAbility_type_skill();
				int filter = mSortData.getFilterAbilityTypeValue();
				if (filter != 0) {
					type &= filter;
				}
				if (type != 0) {
					key <<= 4;
					key += createKeyValue(4, Integer.bitCount(type)
						+ Integer.bitCount(value));
					key <<= 20;
					key += createKeyValue(20, type);
				}
				break;
			}
			case 10014: {
				int value = uc.getStrategy().getAntiJammingValue();
				int type = uc.getAbility_type_strategy();
				int filter = mSortData.getFilterAbilityTypeValue();
				if (filter != 0) {
					type &= filter;
				}
				if (type != 0) {
					key <<= 4;
					key += createKeyValue(4, Integer.bitCount(type)
						+ Integer.bitCount(value));
					key <<= 20;
					key += createKeyValue(20, type);
				}
				break;
			}
			}
		}

		return key;
	}

	/**
	 * Sale gives zeni characters a rarity and chara id key. Composition material gives
	 * same-character entries tag 4 and then level, shifted left 21 bits so they fill the same 31
	 * bits as the tagged rarity and chara id keys. Other entries get tag 3, 2 or 1 for the luck,
	 * skill or exp attribute (no tag if none). For example, the same character at level 60 gives
	 * ((4 << 7) + 60) << 21. Other modes return 0.
	 */
	private final long getSpecialPrioKey(UserCharacter uc)
	{
		long key = 0L;
		switch (catalogSwitchTable()[mCatalog.ordinal()]) {
		case 4: {
			final int base_flag = Consts.ATTRIBUTE_BIT_ZENI;
			int attribute = uc.getCharacter().getAttribute();
			if ((attribute & base_flag) != 0) {
				key = createCharaKey(uc, SORT_KIND_SP_PRIO_TBL, key);
			}
			break;
		}
		case 13:
			long diff_shift_num;
			if (uc.getChara_id() == mCharaId) {// 同一キャラを最優先
				key <<= KEY_USE_BITS_SP_PRIO;
				key += SP_PRIO_SAME_CHARA;
				key = createCharaKey(uc, SORT_KIND_SP_PRIO_SAME_TBL, key);
				diff_shift_num = getDiffKindTableShiftNum(SORT_KIND_SP_PRIO_TBL,
					SORT_KIND_SP_PRIO_SAME_TBL);
				key <<= diff_shift_num;
			} else {
				final int flag_magic = Consts.ATTRIBUTE_BIT_LUCK;
				final int flag_strt = Consts.ATTRIBUTE_BIT_SKILL;
				final int flag_force = Consts.ATTRIBUTE_BIT_EXP;
				int attribute = uc.getCharacter().getAttribute();
				if ((attribute & flag_magic) != 0) {
					key = key << KEY_USE_BITS_SP_PRIO;
					key += SP_PRIO_LUCK;
				} else if ((attribute & flag_strt) != 0) {
					key = key << KEY_USE_BITS_SP_PRIO;
					key += SP_PRIO_SKILL;
				} else if ((attribute & flag_force) != 0) {
					key = key << KEY_USE_BITS_SP_PRIO;
					key += SP_PRIO_EXP;
				}
				key = createCharaKey(uc, SORT_KIND_SP_PRIO_TBL, key);
			}
			break;
		default:
			break;
		}
		return key;
	}

	/**
	 * Total width of a kind table, mirroring createCharaKey; the skill and strategy effect kinds
	 * add nothing.
	 */
	private static final long getKindTableShiftNum(short[] kind_tbl)
	{
		long num = 0L;
		for (short kind : kind_tbl) {
			switch (kind) {
			case KEY_KIND_LEVEL:
				num += 7;
				break;
			case KEY_KIND_ARMY_COUNT:
				num += 16;
				break;
			case KEY_KIND_COST:
				num += 7;
				break;
			case KEY_KIND_ARMY_TYPE:
				num += 3;
				break;
			case KEY_KIND_RARITY:
				num += 4;
				break;
			case KEY_KIND_INFLUENCE:
				num += 7;
				break;
			case KEY_KIND_UID:
				num += 59;
				break;
			case KEY_KIND_ATTACK:
				num += 16;
				break;
			case KEY_KIND_EXP:
				num += 24;
				break;
			case KEY_KIND_AGRI:
				num += 4;
				break;
			case KEY_KIND_COMM:
				num += 4;
				break;
			case KEY_KIND_INDU:
				num += 4;
				break;
			case KEY_KIND_DEF:
				num += 4;
				break;
			case KEY_KIND_ADMIN:
				num += 4;
				break;
			case KEY_KIND_FAVORITE:
				num += 3;
				break;
			case KEY_KIND_REVERSE_RARITY:
				num += 4;
				break;
			case KEY_KIND_NAME:
				num += 54;
				break;
			case KEY_KIND_ANTI_JAMMING_SKILL:
				num += 4 + 8;
				break;
			case KEY_KIND_ANTI_JAMMING_STRATEGY:
				num += 4 + 8;
				break;
			case KEY_KIND_SKILL_LEVEL:
				num += 5;
				break;
			case KEY_KIND_ARMY_DEFENSE:
				num += 16;
				break;
			case KEY_KIND_LUCK:
				num += 10;
				break;
			case KEY_KIND_COMP_EXP:
				num += 24;
				break;
			case KEY_KIND_PRICE:
				num += 24;
				break;
			case KEY_KIND_COMP_EQUIP_COST:
				num += 4;
				break;
			case KEY_KIND_EQUIP_COST:
				num += 4;
				break;
			case KEY_KIND_EQUIP_COST_MAX:
				num += 4;
				break;
			case KEY_KIND_SOUL_POINT:
				num += 24;
				break;
			case KEY_KIND_CHARA_ID:
				num += 24;
				break;
			case KEY_KIND_TUTO_EVOLVABLE:
				num += 1;
				break;
			case KEY_KIND_SKILL_TYPE:
				num += 24;
				break;
			case KEY_KIND_STRATEGY_TYPE:
				num += 24;
				break;
			}
		}
		return num;
	}

	private static final long getDiffKindTableShiftNum(short[] base_kind_tbl, short[] kind_tbl)
	{
		return getKindTableShiftNum(base_kind_tbl) - getKindTableShiftNum(kind_tbl);
	}

	/**
	 * Keeps the low bits of value; bits 4 and value 18 give 2.
	 */
	private static final long createKeyValue(long bits, long value)
	{
		return ((1L << bits) - 1) & value;
	}

	/**
	 * Mirrors the masked value inside the field so smaller inputs give larger keys; bits 3 and
	 * value 2 give 7 - 2 = 5.
	 */
	private static final long createKeyValueRev(long bits, long value)
	{
		return ((1L << bits) - 1) - (((1L << bits) - 1) & value);
	}

	/**
	 * Preference key for the saved sort mode; evolution and rebirth share one key, as do the plain
	 * catalog and every unlisted mode.
	 */
	private String getSortModeSaveKey(Consts.Catalog catalog)
	{
		String key;
		switch (catalogSwitchTable()[catalog.ordinal()]) {
		case 1:
			key = "pref_sortmode_composition";
			break;
		case 2:
			key = "pref_sortmode_evolution";
			break;
		case 3:
			key = "pref_sortmode_equipment";
			break;
		case 4:
			key = "pref_sortmode_sale";
			break;
		case 6:
			key = "pref_sortmode_character";
			break;
		case 11:
			key = "pref_sortmode_admin";
			break;
		case 12:
			key = "pref_sortmode_sortie";
			break;
		case 13:
			key = "pref_sortmode_composition_material";
			break;
		case 15:
			key = "pref_sortmode_pvp_offense";
			break;
		case 17:
			key = "pref_sortmode_evolution";
			break;
		case 18:
			key = "pref_sortmode_rebirth_material";
			break;
		case 19:
			key = "pref_sortmode_rvr_attack";
			break;
		case 20:
			key = "pref_sortmode_rvr_defense";
			break;
		case 21:
			key = "pref_sortmode_rvr_support";
			break;
		case 22:
			key = "pref_sortmode_rvr_devvelop";
			break;
		default:
			key = "pref_sortmode_character";
			break;
		}
		return key;
	}

	/**
	 * Admin batch and develop start with SORT_MODE_AGRI (9), support with SORT_MODE_LUCK (18), and
	 * all others with SORT_MODE_RARITY (5).
	 */
	private int getSortDefaultMode(Consts.Catalog catalog)
	{
		int mode;
		switch (catalogSwitchTable()[catalog.ordinal()]) {
		case 11:
			mode = 9;
			break;
		case 21:
			mode = 18;
			break;
		case 22:
			mode = 9;
			break;
		default:
			mode = 5;
			break;
		}
		return mode;
	}

	private final String getSortShowSortMenuSaveKey(Consts.Catalog catalog)
	{
		return Consts.PREF_SORTMODE_SHOW_SORTMENU(getSortModeSaveKey(catalog));
	}

	private final String getSortModeReverseOrderSaveKey(Consts.Catalog catalog)
	{
		return Consts.PREF_SORTMODE_REVERSE_ORDER(getSortModeSaveKey(catalog));
	}

	private final String getSortFilterSaveKey(Consts.Catalog catalog)
	{
		return Consts.PREF_SORTMODE_FILTER(getSortModeSaveKey(catalog));
	}

	/**
	 * Mode and direction come from preferences keyed by catalog, the filter from UserManager; the
	 * sort menu is always marked as shown.
	 */
	private void loadSortData(Context context, SortData data)
	{
		UserManager userMan = UserManager.getInstance();
		Consts.Catalog catalog = mCatalog;
		String key = getSortModeSaveKey(catalog);
		int default_value = getSortDefaultMode(catalog);
		int mode = Utility.getPreferences(context, key, default_value);
		data.setSortMode(mode);
		long filter = userMan.getCatalogFilter(catalog);
		data.setFilterFlag(filter);
		data.setIsShowSortMenu(true);
		// 前回選択した降順/昇順モードを取得
		key = getSortModeReverseOrderSaveKey(catalog);
		boolean isReverseOrder = Utility.getPreferences(context, key, false);
		data.setIsReverseOrder(isReverseOrder);
	}

	/**
	 * Writes back the same three settings that loadSortData reads, plus the menu state, under the
	 * current catalog's keys.
	 */
	private void saveSortData(Context context, SortData data)
	{
		Consts.Catalog catalog = mCatalog;
		String key = getSortModeSaveKey(catalog);
		Utility.putPreferences(context, key, data.getSortMode());
		// 属性フィルタ値を設定
		UserManager userMan = UserManager.getInstance();
		userMan.setCatalogFilter(catalog, data.getFilterFlag());
		// ソート表示状態を設定
		userMan = UserManager.getInstance();
		userMan.setCatalogShowSortMenu(catalog, data.isShowSortMenu());
		// 降順/昇順モードを設定
		key = getSortModeReverseOrderSaveKey(catalog);
		Utility.putPreferences(context, key, data.isReverseOrder());
	}

	/**
	 * Dismissing a tutorial reward advances the tutorial the same way a click does, unless the
	 * player is over the character limit.
	 */
	@Override
	public void onDialogCancelled(String tag, Bundle args)
	{
		if (!UserManager.getInstance().isOverUserCharaCount()) {
			if (tag.equals("dialog_tuto_prisoner_reward")) {
				TutorialManager.getInstance().setState(TutoState540PrisonerD.getInstance());
				showNextState();
			} else if (tag.equals("dialog_tuto_evolution_reward")) {
				TutorialManager.getInstance().setState(TutoState530EvolutionE.getInstance());
				showNextState();
			}
		}
	}

	/**
	 * Negative buttons are ignored except on the three-choice flag restore dialog. Known tags are
	 * handled here; the rest go to MyDialogCreator first and then to the sale chain.
	 */
	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked)
	{
		if (which == DialogInterface.BUTTON_NEGATIVE && !tag.equals("shop_rvr_flag_restore_three_choices")) {
			return;// キャンセルボタンはスルー
		}
		if (tag.equals("dialog_tuto_prisoner_reward")) {
			if (mTagView instanceof PrisonerTag) {
				PrisonerTag dst = (PrisonerTag) mTagView;
				if (dst != null) {
					dst.setParams();
					dst.invalidate();
				}
			}
			TutorialManager.getInstance().setState(TutoState540PrisonerD.getInstance());
			showNextState();
		} else if (tag.equals("dialog_tuto_evolution_reward")) {
			TutorialManager.getInstance().setState(TutoState530EvolutionE.getInstance());
			showNextState();
		} else if (tag.equals(DIALOG_TAG_EMPTY_CHARACTER)) {
			exitCatalog();
		} else if (tag.equals("fire_viceroy")) {
			onCancelButtonClick();
		} else if (tag.equals("admin_conf")) {
			setRestAdmin(REST_ID_SET);
		} else if (tag.equals("admin_reset") || tag.equals("admin_stop")) {
			setRestAdmin(REST_ID_REMOVE);
		} else if (tag.equals("dialog_tag_rvr_support_confirm")) {
			setRestRvrSupport();
		} else if (tag.equals("dialog_tag_rvr_develop_confirm")) {
			setRestRvrDevelop();
		} else if (tag.equals("dialog_tag_rvr_notice_in_warring")) {
			safeBackToHome();
		} else if (tag.equals("recovery_rvr_flag_success")) {
			// After flags are restored, the tag and submit button are refreshed so that a
			// now-sufficient flag count brings back the normal submit.
			if (mInfoView instanceof RvrSupportTag) {
				RvrSupportTag supTag = (RvrSupportTag) mInfoView;
				if (supTag != null) {
					long main_uid = mICharacterIds.getMainUid();
					long[] uids = mICharacterIds.getUids();
					boolean isRateIncrease = isRateIncrease(main_uid, uids);
					supTag.updateValue(main_uid, uids, isRateIncrease);
					boolean isNotEnoughFlag = supTag.isNotEnoughFlag();
					updateSubmitButton(isNotEnoughFlag);
				}
			}
		} else {
			MyDialogCreator mdc = MyDialogCreator.getInstance();
			if (mdc.onDialogClicked(this, tag, args, which, isChecked)) {
				;
			} else if (tag.equals("contain_rare_character") ||
				tag.equals("contain_equip_rare_character") ||
				tag.equals("contain_extend_cost_equip_rare_character")) {
				moveToCharacterSale();
			} else if (tag.equals("sell_character_icon")) {
				doSale();
			} else if (tag.equals("sale_character_result")) {
				// After a sale, vanished or favorite selections are dropped, the price tag and
				// submit mask refreshed, and empty lists reported.
				cancelSelectAbsence();
				if (mTagView != null) {
					mTagView.setVisibility(View.VISIBLE);
					mTagView.updateValue(
						mUserManager.getArgsUserCharaUid(),
						mICharacterIds.getUids());
				}
				boolean isSelected = mICharacterIds.isUidsSelected();
				setSubmitButtonMask(!isSelected);
				dispDialogSelectEmpty();
			} else if (tag.equals("dialog_tag_rvr_can_not_set_profile")) {
				safePopBack();
			}
		}
	}

	private void exitCatalog()
	{
		safePopBack();
	}

	/**
	 * Popping after state has been saved throws IllegalStateException; the pop is then deferred to
	 * onResume.
	 */
	private void exitCatalogWithDelayBack()
	{
		try {
			safePopBack();
		} catch (IllegalStateException e) {
			isReqDelayBack = true;
		}
	}

	/**
	 * Sale and rebirth re-run the back stack checks once a tutorial finishes, so masks and empty
	 * notices reflect the real list.
	 */
	@Override
	public void afterTutorial()
	{
		switch (catalogSwitchTable()[mCatalog.ordinal()]) {
		case 4:
		case 17:
			onBackStackChanged();
			break;
		default:
			break;
		}
	}

    /**
     * 画面の種別に応じたチュートリアルを表示する.
     */
    private void setTutorial() {
        // チュートリアルダイアログが表示中か.
        final boolean is_dialog_shown =
                (getFragmentManager().findFragmentByTag("tutorial_dialog") != null);

        // Nothing runs while a tutorial dialog is showing or the player is over the character
        // limit. Otherwise the tutorial that matches this catalog and the active tutorial id is
        // shown, starting with composition, then equipment or luck, and finally the per-mode
        // individual tutorials.
        if (!is_dialog_shown && !isOverUserCharaCount) {
            final int indiv_tuto_id = getIndividualTutorialId();
            TutorialManager tutoMan = TutorialManager.getInstance();
            if (null == tutoMan.getContext()) {
                tutoMan.setContext(getActivity().getApplicationContext());
            }
            if (Consts.Catalog.COMPOSITION == mCatalog
                    && !tutoMan.isFinishTutorial(TutorialIds.TUTO_520_HOW_TO_COMPOSITION) && isHomeActivity()) {
                if (!tutoMan.isActive()) {
                    tutoMan.showTutorial(this, GAME_SCENE_ID_CATALOG, TutorialIds.TUTO_520_HOW_TO_COMPOSITION);
                } else {
                    showIndivTutorial(GAME_SCENE_ID_CATALOG);
                }
            }
            if (tutoMan.isStateSet() && TutorialIds.TUTO_600_EQUIPTION == indiv_tuto_id
                    && Consts.Catalog.EQUIPMENT == mCatalog) {
                showIndivTutorial(GAME_SCENE_ID_CATALOG);
            } else if (isTutorial(TutorialIds.TUTO_730_LUCK) && Consts.Catalog.COMPOSITION == mCatalog
                    && isHomeActivity()) {
                tutoMan.showTutorial(this, GAME_SCENE_ID_CATALOG, TutorialIds.TUTO_730_LUCK);
            } else {
                if (TutorialIds.TUTO_540_PRISONER == indiv_tuto_id && isTutorial(TutorialIds.TUTO_540_PRISONER)
                        && Consts.Catalog.PRISONER == mCatalog) {
                    showIndivTutorial(GAME_SCENE_ID_CATALOG);
                }
                if (TutorialIds.TUTO_530_EVOLUTION == indiv_tuto_id && isTutorial(TutorialIds.TUTO_530_EVOLUTION)
                        && Consts.Catalog.EVOLUTION == mCatalog) {
                    showIndivTutorial(GAME_SCENE_ID_CATALOG);
                }
                if (isTutorial(TutorialIds.TUTO_740_REBIRTH) && Consts.Catalog.REBIRTH == mCatalog) {
                    tutoMan.showTutorial(this, GAME_SCENE_ID_CATALOG, TutorialIds.TUTO_740_REBIRTH);
                }
                if (TutorialIds.TUTO_1530_RVR_SUPPORT == indiv_tuto_id && isTutorial(TutorialIds.TUTO_1530_RVR_SUPPORT)
                        && Consts.Catalog.RVR_SUPPORT == mCatalog) {
                    showIndivTutorial(GAME_SCENE_ID_CATALOG);
                }
                if (TutorialIds.TUTO_1550_RVR_DEVLOP == indiv_tuto_id && isTutorial(TutorialIds.TUTO_1550_RVR_DEVLOP)
                        && Consts.Catalog.RVR_DEVELOP == mCatalog) {
                    showIndivTutorial(GAME_SCENE_ID_CATALOG);
                }
            }
        }
    }

    /**
     * Closing tutorial 541 starts the prisoner reward request.
     */
    @Override
    public void onDialogClose(int tutorial_id) {
        switch (tutorial_id) {
            case 541:
                startTutoRest();
                break;
            default:
                break;
        }
    }

    /**
     * チュートリアル用の戦闘報酬受け取り通信を開始する.
     */
    void startTutoRest() {
        // This fragment receives the operation result in restSuccess. A transport failure shows an
        // error dialog whose click re-shows the individual tutorial rather than retrying.
        RestManager restMan = RestManager.getInstance();
        UserManager userMan = UserManager.getInstance();
        userMan.setRestTutoTakeBattleReward(getActivity().getApplicationContext(),
                restMan, this, 5, 0L);
        restMan.start(new IRestManagerCallback() {
            @Override
            public void complete(int resultCode) {
                if (resultCode != 0) {
                    MyDialogCreator mdc = MyDialogCreator.getInstance();
                    MyDecorationDialogFragment df = mdc.showDialog(CatalogFragment.this,
                            40962,
                            "dialog_tuto_rest_error");
                    if (null != df) {
                        df.setCallbacks(new MyDialogCallbacks() {
                            @Override
                            public void onDialogClicked(String tag, Bundle args,
                                                        int which, boolean isChecked) {
                                CatalogFragment.this.showIndivTutorial(GAME_SCENE_ID_CATALOG);
                            }

                            @Override
                            public void onDialogCancelled(String tag, Bundle args) {
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * The prisoner tutorial is marked done and cleared before the code is checked. Code 0 adds the
     * item and shows a reward dialog whose tag later advances the tutorial; code 11 shows the
     * already-received notice.
     */
    @Override
    public void restSuccess(RestOperation op, RestOperation.RestResult result) {
        // 捕虜の処理はここから...
        TutorialManager tutoman = TutorialManager.getInstance();
        final int resultCode = result.code;
        tutoman.setSuccessTutorial(TutorialIds.TUTO_540_PRISONER);
        tutoman.setIndividualTutorialId(0);
        tutoman.removeState();
        switch (resultCode) {
            case 0: {
                UserManager.getInstance().addTutoPrisonerItem();
                String message = getResources().getString(R.string.tuto_prisoner_key);
                FragmentManager manager = getFragmentManager();
                RewardDialogFragment.Builder b = new RewardDialogFragment.Builder();
                b.setTargetFragment(this, 0);
                b.setMessage(message);
                b.setRewardType(RewardDialogFragment.RewardType.GET_ITEM);
                Bundle params = new Bundle();
                params.putInt("item_id", 3);
                b.setParams(params);
                b.create().show(manager, "dialog_tuto_prisoner_reward");
            }
            break;
            case 11:
                showDialog(GameConsts.DIALOG_TUTO_ITEM_ALREADY_GOT_ID,
                        "dialog_tuto_item_already_got");
                break;
            default:
                break;
        }
    }

    @Override
    public void restFailed() {
    }

    @Override
    public void restCancel() {
    }

    /**
     * データベースコントローラを利用して、キャラクタを売却する.
     */
    private void doSale() {
        // Snapshots money and the count of item 40 before selling, so complete() can show the
        // gain; this fragment is the manager callback for the sale.
        Context context = getActivity().getApplicationContext();
        RestManager restManager = RestManager.getInstance();

        UserManager userManager = UserManager.getInstance();
        userManager.setRestCharacterSell(context, restManager);
        restManager.setLock();
        restManager.start(this);
        setLockItemClick(true);
        UserProperty userPro = userManager.getUserProperty();
        mMoneyOld = userPro.getMoney();
        mPointOld = userPro.getItemCount(40);
    }

    /**
     * キャラクタ売却通信からの結果通知. (IRestManagerCallback).
     *
     * @param resultCode 通信の結果コード
     */
    @Override
    public void complete(int resultCode) {
        // On success it shows the gain, clears the selection and arguments, unmasks cells and
        // rebuilds the grid. API code 8 shows the escaped-prisoner error. Buttons, grid and taps
        // are re-enabled in every case.
        int code = RestManager.getInstance().getResultApiCode();
        if (resultCode == 0) {
            if (CharacterSellOperation.isResultSuccess(code)) {
                UserManager userMan = UserManager.getInstance();
                UserProperty userPro = userMan.getUserProperty();
                final int price = userPro.getMoney() - mMoneyOld;
                final int point = userPro.getItemCount(40) - mPointOld;
                showGetResourceDialog(price, point);
                // 選択を解除する
                ICharacterIds mICharacterIds = Selects.getInstance();
                mICharacterIds.resetUids();
                userMan.resetArgs();
                // マスクをとる
                setCellMask(10);
                updateCancelButtonMask();
                if (null != mCallback) {
                    mCallback.refleshStatus();
                }
                // リスト更新して終了.
                updateGrid();
            } else {
                switch (code) {
                    case 8: {

                        createDecorationDialog(this, "sell_prisoner_escaped", 0,
                                R.string.prisoner_sell_error_message, false);
                    }
                    break;
                    default:
                        break;
                }
            }
        }
        mButtons.setEnabled(true);
        mGridView.setEnabled(true);
        setLockItemClick(false);
    }

    /**
     * 獲得した通貨表示ダイアログ.
     *
     * @param money 獲得通貨枚数
     * @param point 獲得ソウルポイント
     */
    private void showGetResourceDialog(final int money, final int point) {
        // Money always appears, points only when above 0, then the bonus lines after a blank line.
        // For example, money 500 and points 0 produce two lines of text.
        StringBuilder sb = new StringBuilder();
        sb.append("銭 ").append(money);
        if (point > 0) {
            sb.append("\n").append("魂魄 ").append(point);
        }
        sb.append("\nを獲得しました");

        // 売却ボーナス3種
        UserManager userMan = UserManager.getInstance();
        int chara_bonus = userMan.getCbChara_price_bonus();
        int chara_point_bonus = userMan.getCbChara_point_price_bonus();
        int prisoner_bonus = userMan.getCbPrisoner_chara_price_bonus();
        ArrayList<String> bonus_list = GameUtility.getCharacterPriceBonusText(chara_bonus,
                prisoner_bonus, chara_point_bonus);
        if (!bonus_list.isEmpty()) {
            sb.append("\n");
            for (String s : bonus_list) {
                sb.append("\n").append(s);
            }
        }
        MyDialogCreator mdc = MyDialogCreator.getInstance();
        mdc.createDecorationDialog(this,
                "sale_character_result", 0, sb.toString(), false);
        playSe(SoundManager.Se.OPEN_REGISTER);
    }


    // 戻る・ホーム処理いずれも選択時はキャンセル.
    @Override
    public boolean onBackClicked() {
        // Returning true while an individual tutorial runs cancels the back and home actions.
        return TutorialManager.getInstance().getIndividualTutorialId() > 0;
    }

    @Override
    public boolean onHomeClicked(MyFragment.KeyEventEndCallback cb) {
        return TutorialManager.getInstance().getIndividualTutorialId() > 0;
    }

    /**
     * KeyDownイベントを受け取る.
     * @param event KeyEvent
     * @return boolean
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Search and back are swallowed during any tutorial. Otherwise back runs back() and
        // detaches the handler so the key is handled once.
        final int keyCode = event.getKeyCode();
        if (KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_BACK == keyCode) {
            TutorialManager tutoMan = TutorialManager.getInstance();
            if (tutoMan.isActiveTutorial() || getIndividualTutorialId() > 0) {
                return true;
            } else if (KeyEvent.KEYCODE_BACK == keyCode) {
                back();
                detachKeyEvent();
                return true;
            }
        }
        return false;
    }

    /**
     * HomeActivityの画面か?
     *
     * @return true HomeActivity false その他Activity
     */
    private boolean isHomeActivity() {
        Activity activity = getActivity();
        return activity instanceof HomeActivity;
    }

    /**
     * 複数捕虜移動カウントの設定.
     * @param cnt カウント数
     */
    public void setMultiplePrisonerMoveCnt(int cnt) {
        mMultiplePrisonerMoveCnt = cnt;
    }

    /**
     * 合成リストにおいてベース素材にできる武将がリスト内にいるかチェックする.
     * @return true:いる false:いない
     */
    private boolean isPossibleCompositionList() {
        // True as soon as one real character gets result 1 from checkCompositionBase; empty cells
        // are skipped.
        ArrayList<UserCharacter> list = mAdapter.getCharacterList();
        for (UserCharacter uc : list) {
            if (uc.getChara_id() == 0) {
                continue;
            }
            int result = CompositionUtility.checkCompositionBase(uc);
            if (result == 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * 合成選択した武将にパッシブ効果の付与された武将が含まれているかチェック.
     *
     * @param selected_main_uid   選択したベースUID
     * @param selected_subject_id 選択した武将UID
     */
    private boolean isRateIncrease(final long selected_main_uid, final long[] selected_subject_id) {
        // ベースのパッシブ効果を確認.
        float result = 0.0f;
        // A base with a passive decides alone. Otherwise each selected passive is divided by 100
        // and summed; for example, no base passive and one material at 120 give 1.2, so the result
        // is true.
        if (!((result = getRateIncrease(selected_main_uid)) > 0.0f)) {
            for (long uid : selected_subject_id) {
                if (uid != 0) {
                    result += (getRateIncrease(uid) / 100);
                }
            }
            return (result > 0.0f);
        }

        return true;
    }

    /**
     * 対象のキャラクタ群のパッシブ効果値の合計を取得する.
     *
     * @param attach_chr_uids 付与専用キャラ
     */
    private float getRateIncreaseUids(final long[] attach_chr_uids) {
        // Sums value / 100 over the non-zero uids; two characters at 120 give 2.4.
        float result = 0.0f;
        for (long uid : attach_chr_uids) {
            if (uid != 0) {
                float value = getRateIncrease(uid) / 100;
                result += value;
            }
        }
        return result;
    }

    /**
     * 対象のキャラクタのパッシブ効果値を取得する.
     *
     * @param uid 対象ユーザキャラクターUID
     */
    private float getRateIncrease(long uid) {
        // Returns the first effect value of the character's RVR fame passive, or 0 when the uid,
        // character, master row or passive is missing.
        if (uid > 0) {
            UserManager userMan = UserManager.getInstance();
            UserProperty userPro = userMan.getUserProperty();
            UserCharacter uc = userPro.getCharacter(uid);
            if (uc != null) {
                int chara_id = uc.getChara_id();
                MasterManager masMan = MasterManager.getInstance();
                MasterCharacter mc = masMan.getCharacter(chara_id);
                if (mc != null && mc.isExistPassive()) {
                    MasterPassive mp = mc.getPassiveBoostRvrFame();
                    if (mp != null) {
                        return mp.getEffect_value_1();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * アイテムを検索する.
     */
    private void searchItem() {
        // Stores the current item filter in the arguments before opening the item list in search
        // mode.
        SelectItemFragment.putArgs(getArguments(), mSortParam);
        bambooOpen(mSearchBamboo, SelectItemFragment.Mode.EQUIPTION_SEARCH.getValue());
    }

    /**
     * タケダケ表示・ステータスフラグメント切替.
     *
     * @param view             対象View　mSearchBamboo
     * @param select_item_mode アイテムリスト表示モード @see SelectItemFragment.Mode
     */
    private void bambooOpen(final View view, final int select_item_mode) {
        // The bamboo is hidden 10 ms after the scene change is requested; onBackStackChanged shows
        // it again on return in search mode.
        Bundle args = getArguments();
        args.putInt("item_select_mode", select_item_mode);
        setScene(GAME_SCENE_ID_SELECT_ITEM,
                R.id.container_layer_over_status,
                MyFragmentManager.AnimationType.ALPHA,
                args,
                null);
        // 遅延してViewを非表示にする.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
            }
        }, 10);

    }

    /**
     * デバッグ用(処理なし).
     */
    private final void dbgDetailTest() {
    }

    /**
     * デバッグ用のキャラクタグリッド更新.
     */
    private final int updateDbgCharacterGrid() {

        // Builds and sorts an empty list, so the debug mode shows no characters and counts 0 of 0.
        ArrayList<UserCharacter> characters = new ArrayList<UserCharacter>();
        mAdapter.setData(characters);
        updateSort(mSortData, false);    // ソートする。
        int charaCnt = characters.size();
        int maxCnt = charaCnt;
        updateCollectState(charaCnt, maxCnt);
        return charaCnt;
    }

    /**
     * デバッグ用(処理なし).
     *
     * @param uc UserCharacter
     */
    private final void toDetailDbg(final UserCharacter uc) {
    }

    /**
     * Orders by descending packed sort key, then by name key, with entries whose id is -4 placed
     * first.
     */
    public static class CharacterArrayComparator implements Comparator<UserCharacter> {

        /**
         * The same bits as Integer.MIN_VALUE, which the name comparator tests for.
         */
        protected static final int RESULT_COMPARE_NONE = 0x80000000;

        protected boolean isReverseOrder;

        public void setReverseOrder(boolean isReverse) {
            this.isReverseOrder = isReverse;
        }

        protected final int compareSortKey(final UserCharacter o1, final UserCharacter o2) {
            // A positive o2 - o1 returns 1, which places o1 after o2, so larger keys come first.
            final long diff = o2.getSort_key() - o1.getSort_key();
            return (diff == 0) ? 0 : ((0 < diff) ? 1 : -1);
        }

        protected final int compareSortPrioKey(final UserCharacter o1, final UserCharacter o2) {
            final long diff = o2.getSort_prio_key() - o1.getSort_prio_key();
            return (diff == 0) ? 0 : ((0 < diff) ? 1 : -1);
        }

        /**
         * Ascending name key normally, descending when the reverse flag is set.
         */
        protected final int compareNameKey(final UserCharacter o1, final UserCharacter o2) {
            final long diff = o2.getNameKey() - o1.getNameKey();
            int result;
            if (diff == 0) {
                result = 0;
            } else {
                if (isReverseOrder) {
                    result = (0 < diff) ? 1 : -1;
                } else {
                    result = (0 < diff) ? -1 : 1;
                }
            }
            return result;
        }

        protected final int compareNullTop(final UserCharacter o1, final UserCharacter o2) {
            final long uid1 = o1.getId();
            final long uid2 = o2.getId();
            return (uid1 == uid2 && uid1 == -4) ? 0 :
                    (uid1 == -4) ? -1 :
                            (uid2 == -4) ? 1 :
                                    RESULT_COMPARE_NONE;
        }

        @Override
        public int compare(final UserCharacter o1, final UserCharacter o2) {
            int result = compareNullTop(o1, o2);
            if (result == RESULT_COMPARE_NONE) {
                result = compareSortKey(o1, o2);

                if (result == 0) {
                    result = compareNameKey(o1, o2);
                }
            }
            return result;
        }

    }

    /**
     * Label for the sort button and cell display mode for each sort mode; SORT_INFO_TBL lists
     * these in SORT_MODE order.
     */
    private enum SortInfo {
        LEVEL("レベル", 1),
        ARMY_COUNT("兵数", 2),
        ATTACK("攻撃力", 3),
        COST("消費兵糧", 4),
        ARMY_TYPE("兵種", 1),
        RARITY("レアリティ", 1),
        INFLUENCE("勢力", 1),
        GET("入手順", 1),
        DEFENSE("防衛", 13),
        AGRI("農業", 10),
        COMM("商業", 11),
        INDU("工業", 12),
        JAMMING_STRATEGY("妨害戦術", 15),
        JAMMING_SKILL("妨害特技", 16),
        NAME("名前", 1),
        SKILL_LEVEL("特技レベル", 6),
        FAVORITE("お気に入り", 1),
        ARMY_DEFENSE("防御力", 17),
        LUCK("福", 18),
        COMP_EXP("継承経験値", 19),
        PRICE("売却銭", 20),
        SOUL_POINT("売却魂魄", 22),
        EQUIPMENT("装備", 21),
        SKILL_TYPE("特技(仮)", 23),
        STRATEGY_TYPE("戦術(仮)", 24),;

        String name;
        int disp_mode;

        private SortInfo(final String str, final int disp_mode) {
            this.name = str;
            this.disp_mode = disp_mode;
        }
    }
}
