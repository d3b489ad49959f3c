/*
 * Runs the game's step-by-step tutorials through one shared instance that holds the current
 * TutorialState. Each step's execute returns the step to hold next. Completion is kept as bits in
 * 66 ints, 31 bits per int, and every setFlag writes them to SharedPreferences as a hex string.
 * The isTuto... checks combine those bits with live user, item, PvP and RvR data to decide whether
 * an optional tutorial should start. Screens call showTutorial to start a tutorial, showNextState
 * to step it, and showIndivTutorial to pick the step that fits the current scene for a tutorial
 * started earlier. Lifecycle hooks mark the step for rewind, and the next showNextState applies
 * that rewind unless a view was created in between.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Random;

import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState02IntroductionA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState03StartGameA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState041RedeAdminA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState05HowToHarvestA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState06GetSortieCommanderA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState07FirstSortieA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState08FirstSortieResultA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState09LotA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState10SecondSortieA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState115ConquerA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState11SecondSortieResultA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState12AchievementB;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState13NameChangeA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState14PresentCharacterA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState510CompositionA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState510CompositionB;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState520HowToCompositionA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState530EvolutionA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState530EvolutionB;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState530EvolutionC;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState530EvolutionH;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState540PrisonerA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState540PrisonerB;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState540PrisonerC;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState560AccidentA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState570FoodA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState580ReviewA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState600EquiptionA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState600EquiptionB;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState600EquiptionC;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState601ExtendEquipCostA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState610Sortie5WorriorA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState620FreeLotA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState620FreeLotC;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState630PremiumLotA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState630PremiumLotC;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState640AdminFirstA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState650AdminSecondA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState660Lose1A;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState670Lose2A;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState670Lose2B;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState670Lose2D;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState670Lose2E;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState680Lose3A;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState690TacticsA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState700Lose4A;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState710CompositionSupportItemA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState710CompositionSupportItemB;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState720SortieSpeedA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState720SortieSpeedB;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState730LuckA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState740RebirthA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState800SoulExchangeA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoStateItem1600ExchangeA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoStatePvp1200FirstA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoStateRvr1510EntryA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoStateRvr1520BattleA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoStateRvr1520BattleB;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoStateRvr1530SupportA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoStateRvr1530SupportB;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoStateRvr1540DevlopPortalA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoStateRvr1550DevlopA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoStateRvr1550DevlopB;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoStateRvr1560SeasonA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoStateRvr1570TenshiA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoStateRvr1580ScheduleA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoStateRvr1590ColdA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoStateRvr1610OrderA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoStateRvr1620RankA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoStateRvr1630TopRankA;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutorialState;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoNavigationView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLotLayout;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrConst;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrRank;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrSeason;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserTerritory;

/**
 * Only one instance is used. getInstance creates it on first use, and the static setFlag and
 * getFlag go through it, so every caller shares the same flag and state fields.
 */
public class TutorialManager implements IGameSceneId {

	/*----------------------------------------------------------------------
	 * static定数
	 *----------------------------------------------------------------------*/
	public static final String TAG = "TutorialManager";
	
	/**
	 * Switch for dbgLog. While it is false, every dbgLog call returns without writing, but callers
	 * still build their message strings.
	 */
	private static final boolean TUTO_DBG_LOG = false;
	
	/**
	 * Upper bound on flag ids. setBit ignores ids at or above this value, getBit reports them as
	 * not completed, and test() draws its random ids below it.
	 */
	public static final int TUTORIAL_FLAG_NUM = 2048;
	/**
	 * Only the low 31 bits of each word are used, so bit 31 is never set and every word stays
	 * non-negative. This is what lets convStrToHex parse the eight hex digits of a word back with
	 * Integer.parseInt.
	 */
	private static final int INT_BITS = 31;//int型のビット数-1
	/**
	 * Number of int words in mFlag. Each word is saved as 8 hex digits, so the stored string is 66
	 * × 8 = 528 characters long.
	 */
	private static final int TUTORIAL_WORK_NUM = 66;

	public static final int TUTO_FIRST_SORTIE = 1; //第1回出陣
	public static final int TUTO_SECOND_SORTIE = 2; //第2回出陣

	/** RvR共通判定の種別：戦闘 */
	public static final int TUTO_RVR_BATTLE					= 1;
	/** RvR共通判定の種別：援軍 */
	public static final int TUTO_RVR_SUPPORT				= 2;
	public static final int TUTO_TAKE_REWARD_RECOVERY_FOOD		= 3;
	public static final int TUTO_TAKE_REWARD_GET_EVO_ITEM 		= 4;
	public static final int TUTO_TAKE_REWARD_GET_HEARTKEY 		= 5;
	
	//デバッグ用定数
	public static final boolean IS_DEBUG_COMPOSITION_TUTORIAL = false;
	public static final boolean IS_DEBUG_EVOLUTION_TUTORIAL = false;
	public static final boolean IS_DEBUG_PRISONER_TUTORIAL = false;
	public static final boolean IS_DEBUG_EQUIPTION_TUTORIAL = false;
	public static final boolean IS_DEBUG_LOSE1_TUTORIAL = false;
	public static final boolean IS_DEBUG_FREE_LOT_TUTORIAL = false;
	public static final boolean IS_DEBUG_PREMIUM_LOT_TUTORIAL = false;
	public static final boolean IS_DEBUG_ADMIN_TUTORIAL_FIRST = false;
	public static final boolean IS_DEBUG_ADMIN_TUTORIAL_SECOND = false;
	public static final boolean IS_DEBUG_LOSE2_TUTORIAL = false;
	public static final boolean IS_DEBUG_LOSE3_TUTORIAL = false;
	public static final boolean IS_DEBUG_LOSE4_TUTORIAL = false;
	public static final boolean IS_DEBUG_TACTICS_TUTORIAL = false;
	public static final boolean IS_DEBUG_COMPOSITION_SUPPORT_ITEM_TUTORIAL = false;
	public static final boolean IS_DEBUG_SORTIE_SPEED_TUTORIAL = false;
	public static final boolean IS_DEBUG_LUCK_TUTORIAL = false;
	public static final boolean IS_DEBUG_REBIRTH_TUTORIAL = false;
	public static final boolean IS_DEBUG_SORTIE_5_WORRIOR_TUTORIAL = false;
	public static final boolean IS_DEBUG_LOT_TUTORIAL_SKIP = false;
	public static final boolean IS_ENABLE_LOSE4_TUTORIAL = false;
	public static final boolean IS_DEBUG_EXTEND_EQUIP_COST_TUTORIAL = false;


	/*----------------------------------------------------------------------
	 * 内部クラス
	 *----------------------------------------------------------------------*/
	/** チュートリアルコールバック */
	public interface Callbacks {
		public static final long DEFAULT_DELAY_TIME = 50L;
		/** 事前準備 */
		public void preTutorial();
		/** チュートリアル終了後 */
		public void afterTutorial();
		/**
		 * Dialog表示
		 * @param param 表示パラメータ
		 * @param info GUI操作時の表示制御用パラメータ
		 */
		public void showDialog(final TutoGunshiDialogFragment.DispInfo[] param, final TutoGunshiDialogFragment.ITutoDispInfo info, int tutorial_id);

		/** ナビゲーション表示 */
		public void showNavigation(int id);
		
		/** ナビゲーション表示 */
		public void showNavigation(TutoNavigationView.Anchor anchor, TutoNavigationView.Mode mode, int hole_width, int hole_height, int offset_x, int offset_y);
		
		/** ナビゲーション削除 */
		public void removeNavigation();
		
		/** エフェクト表示 */
		public void showEffect(int id, long delay_millis);

		
		/** 
		 * 拠点ボタンの状態変更 
		 * @param harvest 収穫ボタンの有効状態
		 */
		public void setHomeButtonsState(boolean auto_set, boolean harvest, boolean battle, boolean territory);

		/**　拠点の押下状態設定 */
		public void setCityClickable(boolean enable);

		/** ViewIDの押下状態設定 */
		public void setViewClickable(int resource);
	}
	
	/** チュートリアル拠点（領地） */
	public enum TutoField {
		/**
		 * Each row gives a field id and a city group id for each influence column (gi, go, shoku).
		 * FIELD_ID_NONE is all zeros, so lookups for tutorials that have no field yield 0.
		 */
		FIELD_ID_NONE				(0, 0, 0, 0, 0, 0),
		FIELD_ID_TUTO04_REDE_ADMIN	(1, 1, 1, 4, 19, 15),
		FIELD_ID_TUTO05_HOW_TO_HARVEST	(0, 0, 0, 4, 19, 15),
		FIELD_ID_TUTO07_FIRST_SORTIE	(4, 4, 4, 7, 20, 5),
		FIELD_ID_TUTO08_FIRST_SORTIE_RESULT	(4, 4, 4, 7, 20, 5),
		/**
		 * The second-sortie rows differ from the first-sortie rows only in their field ids; the
		 * city group ids 7, 20 and 5 are the same.
		 */
		FIELD_ID_TUTO10_SECOND_SORTIE	(1001, 2001, 3001, 7, 20, 5),
		FIELD_ID_TUTO11_SECOND_SORTIE_RESULT	(1001, 2001, 3001, 7, 20, 5)
		;
		/**
		 * Field ids for each influence column, read by getTutoFieldId.
		 */
		int fid_gi;
		int fid_go;
		int fid_shoku;
		/**
		 * City group ids for each influence column, read by getTutoCityGroupId and through it by
		 * isCityActive.
		 */
		int cgid_gi;
		int cgid_go;
		int cgid_shoku;

		TutoField(int gi_fid, 
				int go_fid, 
				int shoku_fid, 
				int gi_cgid, 
				int go_cgid, 
				int shoku_cgid) {
			this.fid_gi = gi_fid;
			this.fid_go = go_fid;
			this.fid_shoku = shoku_fid;
			this.cgid_gi = gi_cgid;
			this.cgid_go = go_cgid;
			this.cgid_shoku = shoku_cgid;
		}
		/** gi と同じ扱いにする勢力ID */
		static final int DAMMY_INFLUENCE_ID = 999;

		/**
		 * Finds the tutorial's row first, then picks the column by influence id: 10 reads gi, 20
		 * reads go, 30 reads shoku, and DAMMY_INFLUENCE_ID also reads gi. Any other influence
		 * gives 0, and so does a tutorial id with no row. Example: tutorial 100 with influence 20
		 * selects FIELD_ID_TUTO10_SECOND_SORTIE and returns 2001.
		 */
		public static int getTutoFieldId(int tutorial_id, int influence_id) {
			TutoField tf = getTutoField(tutorial_id);
			int id = 0;
			switch (influence_id) {
			case 10:
				id = tf.fid_gi;
				break;
			case 20:
				id = tf.fid_go;
				break;
			case 30:
				id = tf.fid_shoku;
				break;
			case DAMMY_INFLUENCE_ID:
				id = tf.fid_gi;
				break;
			}
			return id;
		}
		
		/** チュートリアルIDと勢力IDからCityGroupIdを取得 */
		static int getTutoCityGroupId(int tutorial_id, int influence_id) {
			// Chooses the row and column the same way as getTutoFieldId but returns city group
			// ids. For example, tutorial 40 with influence 30 gives 15, and tutorial 60 gives 0
			// because it has no row.
			TutoField tf = getTutoField(tutorial_id);
			int cgid = 0;
			switch (influence_id) {
			case 10:
				cgid = tf.cgid_gi;
				break;
			case 20:
				cgid = tf.cgid_go;
				break;
			case 30:
				cgid = tf.cgid_shoku;
				break;
			case DAMMY_INFLUENCE_ID:
				cgid = tf.cgid_gi;
				break;
			}
			return cgid;
		}
		
		/**
		 * Only tutorial ids 40, 50, 70, 80, 100 and 110 have a row. Every other id, including 0
		 * when no tutorial is active, maps to FIELD_ID_NONE, so callers never receive null.
		 */
		static TutoField getTutoField(int tutorial_id) {
			switch (tutorial_id) {
			case 40: return FIELD_ID_TUTO04_REDE_ADMIN;
			case 50: return FIELD_ID_TUTO05_HOW_TO_HARVEST;
			case 70: return FIELD_ID_TUTO07_FIRST_SORTIE;
			case 80: return FIELD_ID_TUTO08_FIRST_SORTIE_RESULT;
			case 100: return FIELD_ID_TUTO10_SECOND_SORTIE;
			case 110: return FIELD_ID_TUTO11_SECOND_SORTIE_RESULT;
			default: return FIELD_ID_NONE;
			}
		}
	}
	
	/** チュートリアル中にステータス欄へ表示する兵糧・コイン */
	public enum TutoStatusAreaInfo {

		/**
		 * Values are strings so they can go straight into the status area. getInfo chooses the row
		 * from the first unset main-tutorial flag, and the influence picks the column.
		 */
		BEFORE_HARVEST				("0",	"0",	"0",	"0",	"0",	"0"),
		BEFORE_FIRST_SORTIE			("100",	"100",	"100",	"0",	"0",	"0"),
		BEFORE_FIRST_SORTIE_RESULT	("97",	"97",	"97",	"0",	"0",	"0"),
		BEFORE_LOT					("97",	"97",	"97",	"200",	"200",	"200"),
		BEFORE_SECOND_SORTIE		("97",	"97",	"97",	"0",	"0",	"0"),
		BEFORE_SECOND_SORTIE_RESULT	("92",	"92",	"93",	"0",	"0",	"0"),
		BEFORE_GET_ACHIEVEMENT		("92",	"92",	"93",	"45",	"45",	"45"),
		BEFORE_TUTO_END				("92",	"92",	"93",	"245",	"245",	"245"),
		;

		String gi_food;
		String go_food;
		String shoku_food;
		String gi_coin;
		String go_coin;
		String shoku_coin;
		TutoStatusAreaInfo(String gi_food, 
				String go_food, 
				String shoku_food, 
				String gi_coin, 
				String go_coin, 
				String shoku_coin) {
			this.gi_food = gi_food;
			this.go_food = go_food;
			this.shoku_food = shoku_food;
			this.gi_coin = gi_coin;
			this.go_coin = go_coin;
			this.shoku_coin = shoku_coin;
		}
		/**
		 * Returns null when getInfo has no row (flag 140 set) or the influence is not 10, 20 or
		 * 30. getTutoFoodStr treats null as a signal to show the real value.
		 */
		static String getFood(int influence) {
			String str = null;
			TutoStatusAreaInfo info = getInfo(influence);
			if (info != null) {
				switch (influence) {
				case 10:
					str = info.gi_food;
					break;
				case 20:
					str = info.go_food;
					break;
				case 30:
					str = info.shoku_food;
					break;
				}
			}
			return str;
		}
		/**
		 * Follows the same null rules as getFood but reads the coin columns. For example, with
		 * flags 50, 70 and 80 set and 90 unset, the row is BEFORE_LOT and influence 10 reads
		 * "200".
		 */
		static String getCoin(int influence) {
			String str = null;
			TutoStatusAreaInfo info = getInfo(influence);
			if (info != null) {
				switch (influence) {
				case 10:
					str = info.gi_coin;
					break;
				case 20:
					str = info.go_coin;
					break;
				case 30:
					str = info.shoku_coin;
					break;
				}
			}
			return str;
		}

		/**
		 * Checks the main-tutorial flags in order and returns the row for the first flag still
		 * unset. Example: with 50 and 70 set and 80 unset it returns BEFORE_FIRST_SORTIE_RESULT.
		 * Flag 130 is not checked, so the row stays BEFORE_TUTO_END from flag 120 until flag 140;
		 * after that the result is null.
		 */
		static TutoStatusAreaInfo getInfo(int influence) {
			if (!TutorialManager.getFlag(50)) {
				return BEFORE_HARVEST;
			} else if (!TutorialManager.getFlag(70)) {
				return BEFORE_FIRST_SORTIE;
			} else if (!TutorialManager.getFlag(80)) {
				return BEFORE_FIRST_SORTIE_RESULT;
			} else if (!TutorialManager.getFlag(90)) {
				return BEFORE_LOT;
			} else if (!TutorialManager.getFlag(100)) {
				return BEFORE_SECOND_SORTIE;
			} else if (!TutorialManager.getFlag(110)) {
				return BEFORE_SECOND_SORTIE_RESULT;
			} else if (!TutorialManager.getFlag(120)) {
				return BEFORE_GET_ACHIEVEMENT;
			} else if (!TutorialManager.getFlag(140)) {
				return BEFORE_TUTO_END;
			} else {
				return null;
			}
		}
	};
	
	/** チュートリアルで獲得する武将 */
	public enum TutoGetCharacter {
		/**
		 * One row per influence holding character ids used during the tutorial. NONE is all zeros
		 * and stands for influences without a row.
		 */
		NONE(0, 0, 0, 0),
		GI(1000081, 1000181, 1000051, 1000111),
		GO(2000671, 2000601, 2000651, 2000631),
		SHOKU(3001441, 3001121, 3001101, 3001081),
		;
		
		public int chr_admin;
		/** 初回武将 */
		public int chr_sortie_1;
		/** 2回目武将 */
		public int chr_sortie_2;
		/** 3回目武将 */
		public int chr_sortie_3;
		
		TutoGetCharacter(int chr_admin, int chr_sortie_1, int chr_sortie_2, int chr_sortie_3) {
			this.chr_admin = chr_admin;
			this.chr_sortie_1 = chr_sortie_1;
			this.chr_sortie_2 = chr_sortie_2;
			this.chr_sortie_3 = chr_sortie_3;
		}
		
		/**
		 * Maps influence 10, 20 and 30 to GI, GO and SHOKU, and anything else to NONE, so callers
		 * always get a row rather than null.
		 */
		public static TutoGetCharacter getEnum(int infl_id) {
			switch (infl_id) {
			case 10:
				return GI;
			case 20:
				return GO;
			case 30:
				return SHOKU;
			}
			return NONE;
		}
	}

	
	/*----------------------------------------------------------------------
	 * インスタンス変数
	 *----------------------------------------------------------------------*/
	private static TutorialManager sInstance;
	/**
	 * Id of the tutorial that showTutorial last started; 0 means none. isCityActive reads it to
	 * find the highlighted city, and reset and removeState clear it.
	 */
	private int active_id;
	/**
	 * Scene id passed to the most recent showNextState. It is 0 when the one-argument overload was
	 * used.
	 */
	private int current_scene_id;
	/**
	 * Current step. Each execute returns the step to hold next, and null means no tutorial is
	 * running, which is the condition showTutorial needs before it starts a new one.
	 */
	private TutorialState mState;
	/**
	 * Completion bits: flag_id / 31 selects the word and flag_id % 31 selects the bit within it
	 * (see setBit).
	 */
	private final int[] mFlag = new int[TUTORIAL_WORK_NUM];
	/** チュートリアル用の武将ID */
	private final long[] mTutoCharaIds = new long[5];
	/** Context */
	private Context mContext;
	/** 出陣時間 */
	private int mSortieTimer  = -1;
	/** Dialog表示中か？ */
	private boolean isDialogShown = false;
	/** アクティビティ復帰したか？ */
	private boolean isActivityResult = false;
	/** 中断されたか？ */
	private boolean isRewinded = false;
	/** 中断をキャンセルするか？ */
	private boolean cancelRewind = false;
	/** TUTO620ボタンの上端Y座標 */
	private int m_tuto620_button_top_y;
	/** TUTO630ボタンの上端Y座標 */
	private int m_tuto630_button_top_y;
	/** 収穫ボタンが矢印表示されているか？ */
	private boolean isHarvestOnArrow = false;
	/** タッチ操作ウエイト系 */
	private long lastTime = 0;
	/**
	 * Milliseconds that canClick waits after lastTime.
	 */
	private int waitTime = 0;
	/** 累計敗戦数(チュートリアル用) */
	private int m_total_lose_cnt = 0;
	
	/**
	 * Castle status stored for other screens. This class only sets it and returns it.
	 */
	private int m_city_status = 0;
	/** onResume/onPause の呼び出し回数の差 */
	private int resume_pause_flag = 0;
	/**
	 * Id held for other code between setFirstLog0Id and getFirstLog0Id; reset puts it back to 0.
	 */
	private long first_log0_id = 0;
	/** 個別チュートリアルID */
	private int individual_tutorial_id = 0;
	/**
	 * Set and read by other screens through setIsFFHarvestTimer and isFFHarvestTimer; reset clears
	 * it.
	 */
	private boolean isFFHarvestTimer = false;

	/** Context設定 */
	public void setContext(Context context) {
		// TutoDataTable.setup() runs on every call, before the context is stored. Loading and
		// saving flags depend on mContext and do nothing while it is null.
		TutoDataTable.setup();
		mContext = context;
	}
	/** 累計敗戦数初期化 */
	public void initTotalLoseCnt(Context context) {
		// Caches the stored total loss count. isTutoLose reads only this cache, so counts written
		// later by incLoseCnt or decLoseCnt take effect only after the next call here.
		m_total_lose_cnt = getTotalLoseCnt(context);
	}
	/** Context取得 */
	public Context getContext() {
		return mContext;
	}
	
	/**
	 * チュートリアルフラグチェック
	 * 引数tutorial_flagのビットが立っているチュートリアルで未完了のものを完了にする
	 */
	public void chechTutorialFlag(int tutorial_flag) {
		// Bit i of tutorial_flag stands for TUTORIAL_ID_TBL[i]: bit 0 is 80, bit 1 is 110, up to
		// bit 6, which is 90. Stored flags are loaded first, so incoming bits merge with the saved
		// state. Flags are only set here, never cleared. Example: tutorial_flag 33 (binary 100001)
		// marks 80 and 140 complete.
		dbgLog(TAG, "tutorial_flag[" + tutorial_flag + "] mContext[" + mContext + "]");
		//-- フラグロード.
		loadTutoFlags();
		//チュートリアル判定を行う場所を列挙
		final int[] TUTORIAL_ID_TBL = {
			80,
			110,
			570,
			530,
			540,
			140,
			90
		};
		final int TUTORIAL_FLAG_LENGTH = TUTORIAL_ID_TBL.length;
		for (int i = 0; i < TUTORIAL_FLAG_LENGTH; i++) {
			if (TUTORIAL_ID_TBL[i] == 540) {
				//ここでは何もしない
			}
			if (TUTORIAL_ID_TBL[i] == 530) {
				//ここでは何もしない
			}
			// The bit position equals the table index, so reordering or inserting entries in
			// TUTORIAL_ID_TBL changes which tutorial each incoming bit marks.
			final int bit = 1 << i; //iはビットフラグの立ち位置で引数tutorial_flagのビットと対応する
			dbgLog(TAG, "getFlag[" + TUTORIAL_ID_TBL[i] + "] : [" + getFlag(TUTORIAL_ID_TBL[i]) + "]");
			final int tutorial_id = TUTORIAL_ID_TBL[i];
			if ((tutorial_flag & bit) != 0) { //ビット単位でtutorial_flagをチェック
				// Each setFlag call saves on its own. The final saveTutoFlags writes once more
				// even when nothing changed.
				if (!getFlag(tutorial_id)) {
					//未完了ならフラグを更新する
					setFlag(tutorial_id, true);
				}
			}
		}
		//-- セーブ
		saveTutoFlags();
	}
	/*----------------------------------------------------------------------
	 * SingletonPattern
	 *----------------------------------------------------------------------*/
	public static TutorialManager getInstance() {
		//-- Singleton Pattern.
		if (sInstance == null) {
			// Created on first use and then reused for the life of the process. release empties
			// its fields but keeps this instance.
			sInstance = new TutorialManager();
		}

		return sInstance;
	}

	/*----------------------------------------------------------------------
	 * リセット
	 *----------------------------------------------------------------------*/
	public void reset() {
		// Clears only per-run state. Completion bits, mState, mContext, the cached loss count,
		// character ids, city status, button positions and isHarvestOnArrow keep their values.
		active_id = 0;
		current_scene_id = 0;
		mSortieTimer = -1;
		isDialogShown = false;
		isActivityResult = false;
		isRewinded = false;
		cancelRewind = false;
		first_log0_id = 0;

		lastTime = (long)0;
		waitTime = 0;
		resume_pause_flag = 0;
		individual_tutorial_id = 0;
		isFFHarvestTimer = false;
		
	}

	/*----------------------------------------------------------------------
	 * 解放
	 *----------------------------------------------------------------------*/
	public void release() {
		// After this call mContext is null, so putPreferences and getPreferences do nothing until
		// setContext is called again.
		reset();
		mContext = null;
		mState = null;
	}

	/**
	 * チュートリアル中か
	 */
	public boolean isTutorial() {
		// The main tutorial counts as running until flag 140 is set. Most of the
		// individual-tutorial checks below require that flag to be set.
		return !getFlag(140);
	}
	
	/*----------------------------------------------------------------------
	 * Viewが生成された時のコールバックを検知する
	 *----------------------------------------------------------------------*/
	public void onViewCreated() {
		// Makes the next showNextState skip any pending rewind, so a step is not rolled back just
		// because a view was created.
		cancelRewind = true;
	}
	/*----------------------------------------------------------------------
	 * onResumeの呼び出しを数える
	 *----------------------------------------------------------------------*/
	public void onResume() {
		// The counter goes up here and down in onPause, so it holds the difference between the two
		// call counts.
		++resume_pause_flag;
		dbgLog(TAG, "onResume resume_pause_flag[" + resume_pause_flag + "]");
	}
	/*----------------------------------------------------------------------
	 * onPauseの呼び出しを数える
	 *----------------------------------------------------------------------*/
	public void onPause() {
		--resume_pause_flag;
		dbgLog(TAG, "onPause resume_pause_flag[" + resume_pause_flag + "]");
	}
	public void onRestart() {
		dbgLog(TAG, "★★★ onRestart");
		// Only the first of onRestart, onUserLeaveHint and onScreenOff after a step has an effect.
		// isRewinded stays true until showNextState clears it.
		if (!isRewinded) {
			rewindState();
		}
	}
	public void onUserLeaveHint() {
		dbgLog(TAG, "★★★ onUserLeaveHint");
		if (!isRewinded) {
			rewindState();
		}
	}
	public void onScreenOff() {
		dbgLog(TAG, "★★★ onScreenOff");
		if (!isRewinded) {
			rewindState();
		}
	}
	public boolean isRewinded() {
		dbgLog(TAG, "isRewinded[" + isRewinded + "]");
		return isRewinded;
	}
	/**
	 * アクティブな領地か？
	 * false : アクティブな領地以外
	 * true : アクティブな領地
	 */
	public boolean isCityActive(int city_group_id) {
		// 0 is rejected first because FIELD_ID_NONE and unknown influences also give 0, which
		// would otherwise match.
		if (city_group_id == 0) {
			return false;
		}
        final UserManager userMan = UserManager.getInstance();
        final int infl_id = userMan.getUserInformation().getInfluence();
        final int active_id = getActiveId();
        //現在取得しようとしてるCityGroupIDはアクティブな領地？
        final int active_city_group_id = TutoField.getTutoCityGroupId(active_id, infl_id);
        return active_city_group_id == city_group_id;
	}
	/*----------------------------------------------------------------------
	 * アクティブなチュートリアルを設定・取得
	 *----------------------------------------------------------------------*/
	public void setActivelId(int id) {
		this.active_id = id;
	}
	public int getActiveId() {
		return active_id;
	}
	public final boolean isActive() {
		return active_id != 0;
	}
	public boolean isActiveTutorial() {
		return mState != null;
	}
	public void setIsActivityResult(boolean isActivityResult) {
		this.isActivityResult = isActivityResult;
	}
	public boolean isActivityResult() {
		// Read-and-clear: a true value is reported once, and later calls return false until
		// setIsActivityResult(true) is called again.
		final boolean tmp = isActivityResult;
		isActivityResult = false;
		return tmp;
	}
	public void setIsFFHarvestTimer(boolean is_ff) {
		this.isFFHarvestTimer = is_ff;
	}
	public boolean isFFHarvestTimer() {
		return isFFHarvestTimer;
	}
	/**
	 * ユーザーにとっての初期拠点か
	 * @param city_group_id
	 * @return true:初期拠点のcity_group_id, false:初期拠点ではないcity_group_id
	 */
	public boolean isBaseCity(int city_group_id) {
		// Base city group ids 4, 19 and 15 for influences 10, 20 and 30 match the city group ids
		// in FIELD_ID_TUTO04_REDE_ADMIN. Any other influence has no base city.
		final int infl_id = UserManager.getInstance().getUserInformation().getInfluence();
		final boolean isBaseCity;
		switch (infl_id) {
		case 10:
			isBaseCity = (4 == city_group_id);
			break;
		case 20:
			isBaseCity = (19 == city_group_id);
			break;
		case 30:
			isBaseCity = (15 == city_group_id);
			break;
		default:
			isBaseCity = false;
			break;
		}
		return isBaseCity;
	}
	/**
	 * 勢力ごとの2番目の領地の状態を0に戻す
	 */
	public void hideSecondCity() {
		// City group ids 7, 20 and 5 are the ones in the first- and second-sortie TutoField rows.
		// An unknown influence returns early, and a missing territory is skipped.
		final UserManager um = UserManager.getInstance();
		final int infl = um.getUserInformation().getInfluence();
		final int city_group_id;
		switch (infl) {
		case 10:
			city_group_id = 7;
			break;
		case 20:
			city_group_id = 20;
			break;
		case 30:
			city_group_id = 5;
			break;
		default:
			return;
		}
		final UserTerritory ut = UserManager.getInstance().getTerritory(city_group_id);
		if (ut != null) {
			// Only the in-memory UserTerritory state is changed; nothing is saved here.
			ut.setState(0);
		}

	}
	/*----------------------------------------------------------------------
	 * 城の状態を設定・取得
	 *----------------------------------------------------------------------*/
	public void setCityStatus(int city_status) {
		m_city_status = city_status;
	}
	public int getCityStatus() {
		return m_city_status;
	}
	/**
	 * Top positions of the buttons used by tutorials 620 and 630. They are stored here for other
	 * screens and not computed in this class.
	 */
	public void setTuto620ButtonY(int button_top_y) {
		m_tuto620_button_top_y = button_top_y;
	}
	
	public int getTuto620ButtonY() {
		return m_tuto620_button_top_y;
	}

	public void setTuto630ButtonY(int button_top_y) {
		m_tuto630_button_top_y = button_top_y;
	}
	
	public int getTuto630ButtonY() {
		return m_tuto630_button_top_y;
	}

	/*----------------------------------------------------------------------
	 * チュートリアル用の武将ID
	 *----------------------------------------------------------------------*/
	public void setTutoCharaIds(long[] ids) {
		// Copies at most five ids. Extra input is ignored, and a shorter array leaves the
		// remaining slots with their previous values.
		final int len = Math.min(ids.length, mTutoCharaIds.length);
		for (int i=0; i < len; i++) {
			mTutoCharaIds[i] = ids[i];
		}
	}
	public void setFirstLog0Id(long id) {
		this.first_log0_id = id;
	}
	public long getFirstLog0Id() {
		return first_log0_id;
	}
	/**
	 * チュートリアル中はステータス欄の兵糧を固定値にする
	 */
	public String getTutoFoodStr() {
		// Shows the fixed tutorial value while TutoStatusAreaInfo has a row and the user's real
		// food count otherwise, so the status area switches to real numbers once flag 140 is set.
		final UserManager userman = UserManager.getInstance();
		final int infl = userman.getUserInformation().getInfluence();
		String food = TutoStatusAreaInfo.getFood(infl);
		if (food == null) {
			food = Integer.toString(userman.getUserProperty().getFoods());
		}
		return food;
	}
	/**
	 * チュートリアル中はステータス欄のコインを固定値にする
	 */
	public String getTutoCoinStr() {
		// Works like getTutoFoodStr, falling back to the user's money.
		final UserManager userman = UserManager.getInstance();
		final int infl = userman.getUserInformation().getInfluence();
		String coin = TutoStatusAreaInfo.getCoin(infl);
		if (coin == null) {
			coin = Integer.toString(userman.getUserProperty().getMoney());
		}
		return coin;
	}
	public void setTutoSortieTimer(int time_ms) {
		// reset sets this back to -1.
		mSortieTimer = time_ms;
	}
	public int getTutoSortieTimer() {
		return mSortieTimer;
	}
	
	/*----------------------------------------------------------------------
	 * タッチ操作ウエイト系
	 *----------------------------------------------------------------------*/
	public void setTime() {
		// Default wait of 500 ms between accepted taps.
		setTime(500); //全体的に0.5sec
	}
	public void setTime(int w) {
		// Records when the wait starts; canClick compares the elapsed time against w.
		lastTime = System.currentTimeMillis();
		waitTime = w;
	}
	public boolean canClick() {
		// True once strictly more than waitTime ms have passed. Example: setTime() at 1000 ms
		// gives false at 1500 and true at 1501. After reset both values are 0, so any later call
		// passes.
		return waitTime < System.currentTimeMillis() - lastTime;
	}
	/*----------------------------------------------------------------------
	 * 何もしない
	 *----------------------------------------------------------------------*/
	public void pushTutorialState() {
	}

	/*----------------------------------------------------------------------
	 * 何もしない
	 *----------------------------------------------------------------------*/
	public void popTutorialState() {
	}

	/**
	 * ID_TBLの順で最初の未完了チュートリアルの直前のIDを返す
	 * 先頭が未完了なら-1、全て完了していれば0を返す
	 */
	public int getLastTutorialId() {
		// The first loop only logs; the result comes from the second. Example: with ID_TBL
		// starting 20, 30, 40 and flags 20 and 30 set, it reaches unset 40 and returns 30. -1
		// means the first entry is still open and 0 means every entry is done, so callers must
		// tell these apart from real ids.
		final int[] tuto_id_tbl = TutorialIds.ID_TBL;
		int prev_id = -1;
		for (final int id : tuto_id_tbl) {
			dbgLog(TAG, "last_tutorial_id:" + id + " :" + getFlag(id));
		}
		for (final int id : tuto_id_tbl) {
			if (!getFlag(id)) {
				dbgLog(TAG, "last_tutorial_id:" + prev_id);
				return prev_id;
			}
			prev_id = id;
		}
		prev_id = 0;
		return prev_id;
	}
	/** 個別チュートリアルID */
	public void setIndividualTutorialId(int id) {
		// showIndivTutorial dispatches on this id, and any value above 0 counts as active.
		individual_tutorial_id = id;
	}
	/** 個別チュートリアルID取得 */
	public int getIndividualTutorialId() {
		return individual_tutorial_id;
	}
	public boolean isActiveIndivTuto() {
		return individual_tutorial_id > 0;
	}
	/** 現在のscene_id */
	public int getCurrentSceneId() {
		return current_scene_id;
	}
	/*----------------------------------------------------------------------
	 * 次のチュートリアル状態へ進む
	 *----------------------------------------------------------------------*/
	public void showNextState(Callbacks callbacks) {
		showNextState(callbacks, 0);
	}
	/*----------------------------------------------------------------------
	 * 次のチュートリアル状態へ進む(scene_id指定)
	 *----------------------------------------------------------------------*/
	public void showNextState(Callbacks callbacks, int scene_id) {
		
		dbgLog("catalogTutorialManager", 
				"mState[" + mState + "] State.class[" + 
				(mState!=null ? mState.getClass().getSimpleName() : null) + "]");
		// While a dialog is open nothing happens, not even removing the navigation, so the step
		// does not advance until setDialogShown(false) is called.
		if (!isDialogShown) {
			// Navigation is removed before every step so the next state starts without the
			// previous step's highlight.
			callbacks.removeNavigation(); // 常にキャンセルする
			this.current_scene_id = scene_id;
			// A pending rewind replaces the state with its rewind() result before stepping, unless
			// onViewCreated set cancelRewind in the meantime. Both flags are then cleared, so one
			// rewind mark affects only one step.
			if (isRewinded) {
				if (!cancelRewind && mState != null) {
					mState = mState.rewind();
				}
			}
			isRewinded = false;
			cancelRewind = false;
			if (mState != null) {
				// Stores the returned state. A null return ends the run and lets showTutorial
				// start another tutorial.
				mState = mState.execute(callbacks);
			}
		}
	}


	/*--------------------------------------------------
	 * 中断フラグを立てる（次のshowNextStateで状態を巻き戻す）
	 *--------------------------------------------------*/
	public void rewindState() {
		// With no state the flag is left untouched. While a dialog is shown the call returns
		// early, so an open dialog is never rolled back.
		if (mState != null) {
			if (isDialogShown) {
				return;
			}
			isRewinded = true;
		}
		dbgLog(TAG, "#rewindState isRewinded[" + isRewinded + "]");
	}
	/*----------------------------------------------------------------------
	 * チュートリアル状態を削除
	 *----------------------------------------------------------------------*/
	public void removeState() {
		dbgLog(TAG, "removeState");
		// individual_tutorial_id is kept, so showIndivTutorial can still dispatch after this call.
		mState = null;
		active_id = 0;

	}

	/**
	 * チュートリアル状態を設定する
	 */

	public void setState(TutorialState state) {
		// Replaces the current step without executing it; the next showNextState runs it.
		mState = null;
		mState = state;
	}


	/**
	 * 比較対象とStateが同じか
	 * ※Singletonで保持していることに依存
	 */
	public boolean isStateOf(TutorialState state) {
		dbgLog(TAG, "mState[" + mState + "]\n state[" + state + "]");
		// Two nulls count as a match, and a null held state never matches a non-null argument.
		// Otherwise the held state's equals decides.
		return mState == null && state == null
				? true
				: (mState == null ? false : mState.equals(state));
	}


	public boolean isStateSet() {
		return mState != null;
	}

	/*----------------------------------------------------------------------
	 * Dialog表示状態設定
	 *----------------------------------------------------------------------*/
	public void setDialogShown(boolean isShown) {
		// While this is true, showNextState does nothing and rewindState ignores lifecycle
		// interruptions.
		dbgLog(TAG, "setDialogShown:" + isShown);
		this.isDialogShown = isShown;
	}
	public boolean isDialogShown() {
		return isDialogShown;
	}
	
	/*----------------------------------------------------------------------
	 * debugStatePrint
	 *----------------------------------------------------------------------*/
	public void debugPrintState() {
		dbgLog(TAG, "debugPrintState mState:" + mState);
	}

	/*----------------------------------------------------------------------
	 * チュートリアルを表示
	 *----------------------------------------------------------------------*/
	public void showTutorial(Activity act, int scene_id) {
		showTutorial(act, scene_id, 0);
	}
	public void showTutorial(Activity act, int scene_id, int tutorial_id) {
		dbgLog(TAG, "showTutorial Activity scene_id:" + scene_id + " tutorial_id:" + tutorial_id);
		// Activityから呼ばれた場合はこちら
		Callbacks callbacks = null;
		// An activity that does not implement Callbacks is passed on as null, and the chosen
		// state's execute receives that null.
		if (act instanceof Callbacks) {
			callbacks = (Callbacks)act;
		}
		showTutorial(callbacks, scene_id, tutorial_id);
	}
	public void showTutorial(Fragment fragment, int scene_id) {
		showTutorial(fragment, scene_id, 0);
	}
	public void showTutorial(Fragment fragment, int scene_id, int tutorial_id) {
		// Fragmentから呼ばれた場合はこちら
		Callbacks callbacks = null;
		// Same conversion as the Activity overload: a fragment that does not implement Callbacks
		// is passed on as null.
		if (fragment instanceof Callbacks) {
			callbacks = (Callbacks)fragment;
		}
		showTutorial(callbacks, scene_id, tutorial_id);
	}
	/**
	 * チュートリアルを表示
	 * @param callbacks TutorialCallback type
	 * @param scene_id FIELD_SCREEN_ID(IGameSceneId.java)
	 * @param tutorial_id 外部から強制的にチュートリアル表示させたい場合(0なら未完了の先頭)
	 */
	private void showTutorial(Callbacks callbacks, int scene_id, int tutorial_id) {
		final int tuto_id;
		// 0 means the first unfinished entry of TutorialIds.ID_TBL. getTutorial returns 0 when all
		// entries are done, and isShowTutorial then rejects it.
		if (tutorial_id == 0) {
			tuto_id = getTutorial();
		} else {
			tuto_id = tutorial_id;
		}
		dbgLog(TAG, "tuto_id:" + tuto_id + " isShowTutorial:" + isShowTutorial(tuto_id));
		// A running state blocks any new start; the requested id is dropped, not queued.
		if (isShowTutorial(tuto_id) && mState == null) {            //すでにチュートリアル表示状態であればスルー
			// active_id is set before the switch, so an id with no case still becomes active while
			// mState stays null.
			setActivelId(tuto_id);
			dbgLog(TAG, "tutorial_id:" + getActiveId());
			switch (tuto_id) {
			case 20:
				mState = TutoState02IntroductionA.getInstance();
				break;
			case 30:
				mState = TutoState03StartGameA.getInstance();
				break;
			case 40:
				mState = TutoState041RedeAdminA.getInstance();
				break;
			case 50:
				mState = TutoState05HowToHarvestA.getInstance();
				break;
			case 60:
				mState = TutoState06GetSortieCommanderA.getInstance();
				break;
			case 70:
				mState = TutoState07FirstSortieA.getInstance();
				break;
			case 80:
				mState = TutoState08FirstSortieResultA.getInstance();
				break;
			case 90:
				mState = TutoState09LotA.getInstance();
				break;
			case 100:
				mState = TutoState10SecondSortieA.getInstance();
				break;
			case 110:
				mState = TutoState11SecondSortieResultA.getInstance();
				break;
			case 115:
				mState = TutoState115ConquerA.getInstance();
				break;
			case 120:
				dbgLog(TAG, "TutorialIds.TUTO_12_ACHIEVEMENT");
				mState = TutoState12AchievementB.getInstance();
				break;
			case 130:
				mState = TutoState13NameChangeA.getInstance();
				break;
			case 140:
				mState = TutoState14PresentCharacterA.getInstance();
				break;
			case 510:
				// From here on each case also records individual_tutorial_id. showIndivTutorial
				// later uses it to choose the state for the scene the user moves to.
				individual_tutorial_id = 510;
				mState = TutoState510CompositionA.getInstance();
				break;
			case 520:
				individual_tutorial_id = 520;
				mState = TutoState520HowToCompositionA.getInstance();
				break;
			case 530:
				individual_tutorial_id = 530;
				mState = TutoState530EvolutionA.getInstance();
				break;
			case 540:
				individual_tutorial_id = 540;
				mState = TutoState540PrisonerA.getInstance();
				break;
			case 560:
				individual_tutorial_id = 560;
				mState = TutoState560AccidentA.getInstance();
				break;
			case 570:
				individual_tutorial_id = 570;
				mState = TutoState570FoodA.getInstance();
				break;
			case 580:
				{
					//-- 現在のシナリオLvを保存し、Reviewが連続表示されないようにする.
					final UserManager userMan = UserManager.getInstance();
					// The scenario level saved here is what isShowReview compares against, so the
					// review prompt waits for the next level. Unlike the cases around it, this
					// case sets no individual_tutorial_id.
					Utility.putPreferences(mContext, "pref_review_last_show_lv", userMan.getUserInformation().getScenario_lv());
					mState = TutoState580ReviewA.getInstance();
				}
				break;
			case 600:
				individual_tutorial_id = 600;
				mState = TutoState600EquiptionA.getInstance();
				break;
			case 610:
				individual_tutorial_id = 610;
				mState = TutoState610Sortie5WorriorA.getInstance();
				break;
			case 620:
				individual_tutorial_id = 620;
				mState = TutoState620FreeLotA.getInstance();
				break;
			case 630:
				individual_tutorial_id = 630;
				mState = TutoState630PremiumLotA.getInstance();
				break;
			case 640:
				individual_tutorial_id = 640;
				mState = TutoState640AdminFirstA.getInstance();
				dbgLog(TAG, "TUTO_640_ADMIN_FIRST mState[" + mState + "]");
				break;
			case 650:
				individual_tutorial_id = 650;
				mState = TutoState650AdminSecondA.getInstance();
				dbgLog(TAG, "TUTO_650_ADMIN_SECOND mState[" + mState + "]");
				break;
			case 660:
				individual_tutorial_id = 660;
				mState = TutoState660Lose1A.getInstance();
				break;
			case 670:
				individual_tutorial_id = 670;
				mState = TutoState670Lose2A.getInstance();
				break;
			case 680:
				individual_tutorial_id = 680;
				mState = TutoState680Lose3A.getInstance();
				break;
			case 690:
				individual_tutorial_id = 690;
				mState = TutoState690TacticsA.getInstance();
				break;
			case 700:
				individual_tutorial_id = 700;
				mState = TutoState700Lose4A.getInstance();
				break;
			case 710:
				individual_tutorial_id = 710;
				mState = TutoState710CompositionSupportItemA.getInstance();
				break;
			case 720:
				individual_tutorial_id = 720;
				mState = TutoState720SortieSpeedA.getInstance();
				break;
			case 730:
				individual_tutorial_id = 730;
				mState = TutoState730LuckA.getInstance();
				break;
			case 740:
				individual_tutorial_id = 740;
				mState = TutoState740RebirthA.getInstance();
				break;
			case 800:
				individual_tutorial_id = 800;
				mState = TutoState800SoulExchangeA.getInstance();
				break;
			
			case 1200:
				// === PvP ===
				individual_tutorial_id = 1200;
				mState = TutoStatePvp1200FirstA.getInstance();
				break;
				
			case 1510:
				// === Rvr ===
				individual_tutorial_id = 1510;
				mState = TutoStateRvr1510EntryA.getInstance();
				break;

			case 1520:
				individual_tutorial_id = 1520;
				mState = TutoStateRvr1520BattleA.getInstance();
				break;

			case 1530:
				individual_tutorial_id = 1530;
				mState = TutoStateRvr1530SupportA.getInstance();
				break;

			case 1540:
				individual_tutorial_id = 1540;
				mState = TutoStateRvr1540DevlopPortalA.getInstance();
				break;

			case 1550:
				individual_tutorial_id = 1550;
				mState = TutoStateRvr1550DevlopA.getInstance();
				break;

			case 1560:
				individual_tutorial_id = 1560;
				mState = TutoStateRvr1560SeasonA.getInstance();
				break;

			case 1570:
				individual_tutorial_id = 1570;
				mState = TutoStateRvr1570TenshiA.getInstance();
				break;

			case 1580:
				individual_tutorial_id = 1580;
				mState = TutoStateRvr1580ScheduleA.getInstance();
				break;

			case 1590:
				individual_tutorial_id = 1590;
				mState = TutoStateRvr1590ColdA.getInstance();
				break;

			case 1600:
				individual_tutorial_id = 1600;
				mState = TutoStateItem1600ExchangeA.getInstance();
				break;

			case 1610:
				individual_tutorial_id = 1610;
				mState = TutoStateRvr1610OrderA.getInstance();
				break;

			case 1620:
				individual_tutorial_id = 1620;
				mState = TutoStateRvr1620RankA.getInstance();
				break;

			case 1630:
				individual_tutorial_id = 1630;
				mState = TutoStateRvr1630TopRankA.getInstance();
				break;

			}
			// 先頭のTutorialStateがあれば実行
			if (mState != null) {
				// Runs the first step right away and keeps the state it returns.
				mState = mState.execute(callbacks);
			}
			dbgLog(TAG, "showTutorial callbacks:"+callbacks);
			dbgLog(TAG, "showTutorial mState:"+mState);
		}
	}

	/**
	 * 個別チュートリアル展開処理
	 */
	public void showIndivTutorial(Callbacks callbacks, int scene_id) {
		dbgLog(TAG, "individual_tutorial_id:" + individual_tutorial_id);
		// Ids with no case, such as 560, 610 or 1560, do nothing here, and so do 0 and negative
		// ids.
		if (individual_tutorial_id > 0) {
			switch (individual_tutorial_id) {
			case 510:
				showIndivTutorial510(callbacks, scene_id);
				break;
			case 520:
				showIndivTutorial520(callbacks, scene_id);
				break;
			case 530:
				showIndivTutorial530(callbacks, scene_id);
				break;
			case 540:
				showIndivTutorial540(callbacks, scene_id);
				break;
			case 600:
				showIndivTutorial600(callbacks, scene_id);
				break;
			case 601:
				showIndivTutorial601(callbacks, scene_id);
				break;
			case 620:
				showIndivTutorial620(callbacks, scene_id);
				break;
			case 630:
				showIndivTutorial630(callbacks, scene_id);
				break;
			case 670:
				showIndivTutorial670(callbacks, scene_id);
				break;
			case 710:
				showIndivTutorial710(callbacks, scene_id);
				break;
			case 720:
				showIndivTutorial720(callbacks, scene_id);
				break;
			case 730:
				showIndivTutorial730(callbacks, scene_id);
				break;
			case 740:
				showIndivTutorial740(callbacks, scene_id);
				break;
			case 800:
				showIndivTutorial800(callbacks, scene_id);
				break;
			
			case 1200:
				showIndivTutorial1200(callbacks, scene_id);
				break;
				
			case 1510:
				showIndivTutorial1510(callbacks, scene_id);
				break;
				
			case 1520:
				showIndivTutorial1520(callbacks, scene_id);
				break;
				
			case 1530:
				showIndivTutorial1530(callbacks, scene_id);
				break;
				
			case 1540:
				showIndivTutorial1540(callbacks, scene_id);
				break;
				
			case 1550:
				showIndivTutorial1550(callbacks, scene_id);
				break;

			case 1600:
				showIndivTutorial1600(callbacks, scene_id);
				break;

			}
		}
	}

	/**
	 *	有効なチュートリアルIDか（0以下は対象外）
	 */
	boolean isShowTutorial(int tutorial_id) {
		return tutorial_id > 0;
	}

	/**
	 * All the per-scene methods share one rule: a scene with no case leaves mState unchanged, and
	 * whatever state is held is then executed. So an already running step runs again rather than
	 * being cleared.
	 */
	private void showIndivTutorial510(Callbacks callbacks, int scene_id) {
		dbgLog(TAG, "showIndivTutorial510");
		switch (scene_id) {
		case GAME_SCENE_ID_CATALOG_MAIN:
			mState = TutoState510CompositionB.getInstance();
			break;
		case GAME_SCENE_ID_CATALOG:
			// Reaching the catalog or composition scene counts as finishing 510. The flow moves
			// straight into the first state of 520 without going through showTutorial, so
			// individual_tutorial_id stays 510.
			setSuccessTutorial(TutorialIds.TUTO_510_COMPOSITION);
			mState = TutoState520HowToCompositionA.getInstance();
			break;
		case GAME_SCENE_ID_COMPOSITION:
			setSuccessTutorial(TutorialIds.TUTO_510_COMPOSITION);
			mState = TutoState520HowToCompositionA.getInstance();
			break;
		}
		if (mState != null) {
			mState = mState.execute(callbacks);
		}
	}
	/**
	 * Both the catalog and the composition scenes restart 520 at its first state.
	 */
	private void showIndivTutorial520(Callbacks callbacks, int scene_id) {
		dbgLog(TAG, "showIndivTutorial520");
		switch (scene_id) {
		case GAME_SCENE_ID_CATALOG:
			mState = TutoState520HowToCompositionA.getInstance();
			break;
		case GAME_SCENE_ID_COMPOSITION:
			mState = TutoState520HowToCompositionA.getInstance();
			break;
		}
		if (mState != null) {
			mState = mState.execute(callbacks);
		}
	}
	/**
	 * The three scenes map to three different steps of the evolution tutorial; nothing is marked
	 * complete here.
	 */
	private void showIndivTutorial530(Callbacks callbacks, int scene_id) {
		dbgLog(TAG, "showIndivTutorial530");
		switch (scene_id) {
		case GAME_SCENE_ID_CATALOG_MAIN:
			mState = TutoState530EvolutionB.getInstance();
			break;
			
		case GAME_SCENE_ID_CATALOG:
			mState = TutoState530EvolutionC.getInstance();
			break;
			
		case GAME_SCENE_ID_EVOLUTION:
			mState = TutoState530EvolutionH.getInstance();
			break;
		}
		if (mState != null) {
			mState = mState.execute(callbacks);
		}
	}
	/**
	 * The catalog main scene gives step B and the catalog scene gives step C.
	 */
	private void showIndivTutorial540(Callbacks callbacks, int scene_id) {
		switch (scene_id) {
		case GAME_SCENE_ID_CATALOG_MAIN:
			mState = TutoState540PrisonerB.getInstance();
			break;
		case GAME_SCENE_ID_CATALOG:
			mState = TutoState540PrisonerC.getInstance();
			break;
		}
		if (mState != null) {
			mState = mState.execute(callbacks);
		}
	}
	/**
	 * The catalog main scene gives step B and the catalog scene gives step C.
	 */
	private void showIndivTutorial600(Callbacks callbacks, int scene_id) {
		switch (scene_id) {
		case GAME_SCENE_ID_CATALOG_MAIN:
			mState = TutoState600EquiptionB.getInstance();
			break;
		case GAME_SCENE_ID_CATALOG:
			mState = TutoState600EquiptionC.getInstance();
			break;
		
		}
		if (mState != null) {
			mState = mState.execute(callbacks);
		}
	}
	private void showIndivTutorial601(Callbacks callbacks, int scene_id) {
		switch (scene_id) {
		// Only the equipment scene starts this step. Its id has to come from
		// setIndividualTutorialId, because showTutorial has no case for 601.
		case GAME_SCENE_ID_EQUIPMENT:
			mState = TutoState601ExtendEquipCostA.getInstance();
			break;
		}
		if (mState != null) {
			mState = mState.execute(callbacks);
		}
	}
	
	private void showIndivTutorial620(Callbacks callbacks, int scene_id) {
		switch (scene_id) {
		case GAME_SCENE_ID_LOT_LIST:
			mState = TutoState620FreeLotC.getInstance();
			break;
		}
		if (mState != null) {
			mState = mState.execute(callbacks);
		}
	}
	private void showIndivTutorial630(Callbacks callbacks, int scene_id) {
		switch (scene_id) {
		case GAME_SCENE_ID_LOT:
			mState = TutoState630PremiumLotC.getInstance();
			break;
		}
		if (mState != null) {
			mState = mState.execute(callbacks);
		}
	}
	/**
	 * The situation, report result and report first scenes pick steps B, D and E.
	 */
	private void showIndivTutorial670(Callbacks callbacks, int scene_id) {
		switch (scene_id) {
		case GAME_SCENE_ID_SITUATION:
			mState = TutoState670Lose2B.getInstance();
			break;
		case GAME_SCENE_ID_REPORT_RESULT:
			mState = TutoState670Lose2D.getInstance();
			break;
		case GAME_SCENE_ID_REPORT_FIRST:
			mState = TutoState670Lose2E.getInstance();
			break;
		}
		if (mState != null) {
			mState = mState.execute(callbacks);
		}
		
	}
	/**
	 * The composition scene gives step A and the item selection scene gives step B.
	 */
	private void showIndivTutorial710(Callbacks callbacks, int scene_id) {
		switch (scene_id) {
		case GAME_SCENE_ID_COMPOSITION:
			mState = TutoState710CompositionSupportItemA.getInstance();
			break;
			
		case GAME_SCENE_ID_SELECT_ITEM:
			mState = TutoState710CompositionSupportItemB.getInstance();
			break;
		}
		if (mState != null) {
			mState = mState.execute(callbacks);
		}
	}
	/**
	 * The food selection scene gives step B and the sortie preparation scene gives step A.
	 */
	private void showIndivTutorial720(Callbacks callbacks, int scene_id) {
		switch (scene_id) {
		case GAME_SCENE_ID_SELECT_FOOD:
			mState = TutoState720SortieSpeedB.getInstance();
			break;
		case GAME_SCENE_ID_SORTIE_PREP:
			mState = TutoState720SortieSpeedA.getInstance();
			break;
		default:
		}
		if (mState != null) {
			mState = mState.execute(callbacks);
		}
	}
	private void showIndivTutorial730(Callbacks callbacks, int scene_id) {
		switch (scene_id) {
		case GAME_SCENE_ID_CATALOG:
			mState = TutoState730LuckA.getInstance();
			break;
		default:
		}
		if (mState != null) {
			mState = mState.execute(callbacks);
		}
	}
	private void showIndivTutorial740(Callbacks callbacks, int scene_id) {
		switch (scene_id) {
		case GAME_SCENE_ID_CATALOG:
			mState = TutoState740RebirthA.getInstance();
			break;
		default:
		}
		if (mState != null) {
			mState = mState.execute(callbacks);
		}
	}
	private void showIndivTutorial800(Callbacks callbacks, int scene_id) {
		switch (scene_id) {
		case GAME_SCENE_ID_CATALOG:
			mState = TutoState800SoulExchangeA.getInstance();
			break;
		default:
		}
		if (mState != null) {
			mState = mState.execute(callbacks);
		}
	}
	
	private void showIndivTutorial1200(Callbacks callbacks, int scene_id) {
		dbgLog(TAG, "showIndivTutorial1200");
		switch (scene_id) {
		case GAME_SCENE_ID_PVP_PORTAL:
			mState = TutoStatePvp1200FirstA.getInstance();
			break;
		default:
		}
		if (mState != null) {
			mState = mState.execute(callbacks);
		}
	}

	private void showIndivTutorial1510(Callbacks callbacks, int scene_id) {
		switch (scene_id) {
		case GAME_SCENE_ID_RVR_ACTIVITY:
			mState = TutoStateRvr1510EntryA.getInstance();
			break;
		default:
		}
		if (mState != null) {
			mState = mState.execute(callbacks);
		}
	}

	/**
	 * The action setting scene gives step B and the RvR city scene gives step A.
	 */
	private void showIndivTutorial1520(Callbacks callbacks, int scene_id) {
		switch (scene_id) {
		case GAME_SCENE_ID_RVR_ACTION_SETTING:
			mState = TutoStateRvr1520BattleB.getInstance();
			break;
		case GAME_SCENE_ID_RVR_CITY:
			mState = TutoStateRvr1520BattleA.getInstance();
			break;
		default:
		}
		if (mState != null) {
			mState = mState.execute(callbacks);
		}
	}

	/**
	 * The catalog scene gives step B and the RvR city scene gives step A.
	 */
	private void showIndivTutorial1530(Callbacks callbacks, int scene_id) {
		switch (scene_id) {
		case GAME_SCENE_ID_CATALOG:
			mState = TutoStateRvr1530SupportB.getInstance();
			break;
		case GAME_SCENE_ID_RVR_CITY:
			mState = TutoStateRvr1530SupportA.getInstance();
			break;
		default:
		}
		if (mState != null) {
			mState = mState.execute(callbacks);
		}
	}

	private void showIndivTutorial1540(Callbacks callbacks, int scene_id) {
		switch (scene_id) {
		case GAME_SCENE_ID_RVR_ACTIVITY:
			mState = TutoStateRvr1540DevlopPortalA.getInstance();
			break;
		default:
		}
		if (mState != null) {
			mState = mState.execute(callbacks);
		}
	}

	/**
	 * The catalog scene gives step B and the RvR city scene gives step A.
	 */
	private void showIndivTutorial1550(Callbacks callbacks, int scene_id) {
		switch (scene_id) {
		case GAME_SCENE_ID_CATALOG:
			mState = TutoStateRvr1550DevlopB.getInstance();
			break;
		case GAME_SCENE_ID_RVR_CITY:
			mState = TutoStateRvr1550DevlopA.getInstance();
			break;
		default:
		}
		if (mState != null) {
			mState = mState.execute(callbacks);
		}
	}

	private void showIndivTutorial1600(Callbacks callbacks, int scene_id) {
		switch (scene_id) {
		case GAME_SCENE_ID_ITEM_EXCHNAGE_LIST:
			mState = TutoStateItem1600ExchangeA.getInstance();
			break;
		default:
		}
		if (mState != null) {
			mState = mState.execute(callbacks);
		}
	}

	/*----------------------------------------------------------------------
	 * 全チュートリアルから未実行のチュートリアルIDを取得
	 *  ID_TBLの順で最初の未実行IDを返す（なければ0）
	 *----------------------------------------------------------------------*/
	public int getTutorial() {
		// Returns the first id in ID_TBL whose flag is unset, in table order, so earlier entries
		// always start first. Returns 0 when every flag is set.
		final int[] ids = TutorialIds.ID_TBL;
		if (ids != null) {
			for (int id : ids) {
				dbgLog(TAG, "id:" + id + " getFlag:" + getFlag(id));
				if (!getFlag(id)) {
					return id;
				}
			}
		}
		else
			dbgLog(TAG, "Tutorialが見当たりませんでした");
		return 0;
	}
	/*----------------------------------------------------------------------
	 * チュートリアルを完了状態にする
	 *----------------------------------------------------------------------*/
	public void setSuccessTutorial(int tuto_id) {
		// Saved immediately through setFlag.
		dbgLog(TAG, "#setSuccessTutorial(tuto_id=" + tuto_id + ")");
		setFlag(tuto_id, true);
	}

	/*----------------------------------------------------------------------
	 * チュートリアルを未完了状態に戻す
	 *----------------------------------------------------------------------*/
	public void resetSuccessTutorial(int tuto_id) {
		// Clears the bit and saves, so getTutorial can return this id again.
		setFlag(tuto_id, false);
	}

	/*----------------------------------------------------------------------
	 *
	 * チュートリアルのフラグ管理（int値の下位31ビットにつき１フラグ）
	 *
	 *----------------------------------------------------------------------*/
	//-------------------------------------------------------------------------------------------------
	public static void setFlag(int flag_id, boolean flag) {
		// Changes one bit and then writes the whole flag string. With no context set, the change
		// lives only in memory until a later save made with a context.
		final TutorialManager tutoMan = getInstance();
		if (tutoMan != null) {
			tutoMan.setBit(flag_id, flag);
			tutoMan.saveTutoFlags();
		}
	}
	//-------------------------------------------------------------------------------------------------
	public static boolean getFlag(int flag_id){
		final TutorialManager tutoMan = getInstance();
		// Reads memory only and does not reload preferences, so the result reflects the last
		// loadTutoFlags plus the changes made since.
		return tutoMan.getBit(flag_id);
	}
	//-------------------------------------------------------------------------------------------------
	/** 全領域FALSEリセット */
	public void resetTutoFlags() {
		// Clears memory only. The stored string keeps the old flags until the next save, and a
		// loadTutoFlags before then would bring them back.
		final int len = mFlag.length;
		for (int i=0; i < len; i++) {
			mFlag[i] = 0;
		}
	}
	//-------------------------------------------------------------------------------------------------
	/** フラグをPreferenceにセーブする（int->16進->String） */
	public void saveTutoFlags() {
		dbgLog(TAG, "★★★★Flag⇒文字列に変換★★★★");
		// All 66 words go into one string. For example, a word of 65536 (flag 140 alone, word 4
		// bit 16) becomes "00010000".
		final String str = convHexToStr(mFlag);
		dbgLog(TAG, "★★★★チュートリアルの進行度をプリファレンスに保存★★★★");
		dbgLog(TAG, "save[" + str + "]");
		putPreferences("pref_tutorial_flag", str);
	}
	//-------------------------------------------------------------------------------------------------
	/** フラグをPreferenceからロードする（String->16進->int） */
	public boolean loadTutoFlags() {
		// When nothing is stored, mFlag is left as it is rather than cleared, and false is
		// returned. true means a stored string was parsed.
		final String str = getPreferences("pref_tutorial_flag");
		dbgLog(TAG, "★★★★プリファレンスからロード★★★★");
		dbgLog(TAG, "load[" + str + "]");
		if (str == null) {
			dbgLog(TAG, "☆☆保存されていない☆☆");
		} else {
			dbgLog(TAG, "★★★★文字列⇒Flagに復元★★★★");
			convStrToHex(str, mFlag);
		}
		return str == null ? false : true;
	}
	//-------------------------------------------------------------------------------------------------
	public void test() {
		//-- Flag登録.
		final Random rand = new Random();
		dbgLog(TAG, "★★★★Flagの準備★★★★");
		// Sets 100 random flags below TUTORIAL_FLAG_NUM (each setFlag also saves), then saves,
		// reloads and logs every word before and after, so the round trip through the hex string
		// can be compared. These are real completion flags, and the log appears only when
		// TUTO_DBG_LOG is on.
		for (int i = 0; i < 100; i++) {
			setFlag(rand.nextInt(TUTORIAL_FLAG_NUM), true);
		}
		for (int i = 0; i < mFlag.length; i++) {
			dbgLog(TAG, "flag(" + i + ")[" + mFlag[i] + "] HEX[" + Integer.toHexString(mFlag[i]) + "]");
		}
		saveTutoFlags();
		loadTutoFlags();
		dbgLog(TAG, "★★★★復元されたFlag★★★★");
		for (int i = 0; i < mFlag.length; i++) {
			dbgLog(TAG, "flag(" + i + ")[" + mFlag[i] + "] HEX[" + Integer.toHexString(mFlag[i]) + "]");
		}
	}

	public void deletePreference() {
		if (mContext != null) {
			final SharedPreferences sp = Utility.getSharedPreferences(mContext);
			final SharedPreferences.Editor editor = sp.edit();
			// Writing null through SharedPreferences.Editor.putString removes the key. The next
			// loadTutoFlags then finds nothing and keeps the in-memory flags.
			editor.putString("pref_tutorial_flag", null);
			editor.commit();
		}
	}


	/**
	 * フラグを設定する
	 * @param flag_id TutoDataTable or TutorialIds のID
	 * @param flag true:達成, false :未達成
	 */
	private void setBit(int flag_id, boolean flag) {
		// Example: flag 140 goes to word 140 / 31 = 4, bit 140 % 31 = 16. Ids at or above
		// TUTORIAL_FLAG_NUM are ignored. Ids must not be negative, because a negative word index
		// throws.
		if (flag_id < TUTORIAL_FLAG_NUM) {
			int work_id = flag_id/INT_BITS;
			int work_bit = flag_id%INT_BITS;
			if (flag) { 
				//-- ON.
				mFlag[work_id] |=  1 << work_bit;
			} else { 
				//-- OFF.
				mFlag[work_id] &= ~(1 << work_bit);
			}
		}
	}
	//-------------------------------------------------------------------------------------------------
	/**
	 * フラグを取得する
	 * @param flag_id TutoDataTable or TutorialIds　のID
	 * @return true:達成, false:未達成
	 */
	private boolean getBit(int flag_id) {
		// Splits the id into word and bit the same way as setBit. Ids at or above
		// TUTORIAL_FLAG_NUM read as not completed.
		if (flag_id < TUTORIAL_FLAG_NUM) {
			int work_id = flag_id/INT_BITS;
			int work_bit = flag_id%INT_BITS;
			return (mFlag[work_id] & (1<<work_bit)) == 0 ? false : true;
		}
		return false;
	}

	//-------------------------------------------------------------------------------------------------
	/** 達成状態の配列→16進表示の文字列に変換して返す */
	private String convHexToStr(final int[] flag) {
		final StringBuilder sb = new StringBuilder();
		for (final int h : flag) {
			// Shifts of 28, 24 and so on down to 0 produce eight hex digits per word, most
			// significant first. The fixed width lets convStrToHex slice the string every 8
			// characters.
			int sf = 28;
			for ( ; sf >= 0; sf-=4) {
				sb.append(Integer.toHexString((h>>sf) & 0x0F));
			}
		}
		return sb.toString();
	}
	/** 16進表示の文字列→達成状態の配列に変換 */
	private void convStrToHex(final String str, final int[] flag) {
		dbgLog(TAG, "<<<<<convStrToHex>>>>>");
		final int num = flag.length;
		for (int i = 0; i < num; i++) {
			// Word i is characters i*8 to i*8+8, so the string must be at least 528 characters
			// long. Only NumberFormatException is caught below, so a shorter string throws from
			// substring.
			final String strHex = str.substring(i*8, i*8+8);
			// The leading "0" does not change the value. Because bit 31 is never set, the eight
			// digits always fit in a positive int.
			String remake = "0";
			remake += strHex;
			int hex = 0;
			try {
				// A chunk that is not valid hex leaves 0 in that word, which marks all of its
				// flags as incomplete.
				hex = Integer.parseInt(remake, 16);
			} catch (final NumberFormatException e) {}
			flag[i] = hex;
			dbgLog(TAG, "flag[" + i + "]=" + "hex[" + remake + "]");
		}

	}

	//-------------------------------------------------------------------------------------------------
	private void putPreferences(String key, String str) {
		// commit() writes synchronously. With no context, nothing is stored.
		if (mContext != null) {
			final SharedPreferences sp = Utility.getSharedPreferences(mContext);
			final SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, str);
			editor.commit();
		}
	}

	//-------------------------------------------------------------------------------------------------
	private String getPreferences(String key) {
		// Returns null both when the key is absent and when no context is set, and loadTutoFlags
		// treats the two cases the same way.
		String str = null;
		if (mContext != null) {
			final SharedPreferences sp = Utility.getSharedPreferences(mContext);
			str = sp.getString(key, null);
		}
		return str;
	}

	//-------------------------------------------------------------------------------------------------
	public boolean isTutorial(int tutorial_id) {
		// Answers whether the given individual tutorial should start now. 20 always answers true;
		// other main-tutorial ids and unknown ids answer false. Several checks read live user,
		// item, PvP or RvR data, and the 1200 check can also mark itself complete.
		final boolean is_tutorial;
		switch (tutorial_id) {
		case 20:
			is_tutorial = true;
			break;
		case 510:
			is_tutorial = isTuto510Composition();
			break;
		case 520:
			is_tutorial = isTuto520HowToComposition();
			break;
		case 530:
			is_tutorial = isTuto530Evolution();
			break;
		case 540:
			is_tutorial = isTuto540Prisoner();
			break;
		case 560:
			is_tutorial = isTuto560Accident();
			break;
		case 570:
			is_tutorial = isTuto570Food();
			break;
		case 580:
			is_tutorial = isShowReview();
			break;
		case 600:
			is_tutorial = isTuto600Equiption();
			break;
		case 601:
			is_tutorial = isTuto601ExtendEquipCost();
			break;
		case 610:
			is_tutorial = isTuto610Sortie5Worrior();
			break;
		case 620:
			is_tutorial = isTuto620FreeLot();
			break;
		case 630:
			is_tutorial = isTuto630PremiumLot();
			break;
		case 640:
			is_tutorial = isTuto640AdminFirst();
			break;
		case 650:
			is_tutorial = isTuto650AdminSecond();
			break;
		case 660:
			is_tutorial = isTuto660Lose1();
			break;
		case 670:
			is_tutorial = isTuto670Lose2();
			break;
		case 680:
			is_tutorial = isTuto680Lose3();
			break;
		case 690:
			is_tutorial = isTuto690Tactics();
			break;
		case 700:
			is_tutorial = isTuto700Lose4();
			break;
		case 710:
			is_tutorial = isTuto710CompositionSupportItem();
			break;
		case 720:
			is_tutorial = isTuto720SortieSpeed();
			break;
		case 730:
			is_tutorial = isTuto730Luck();
			break;
		case 740:
			is_tutorial = isTuto740Rebirth();
			break;
		case 800:
			is_tutorial = isTuto800SoulExchange();
			break;

		// === PVP ===
		case 1200:
			is_tutorial = isTutoPvp1200First();
			break;
			
		// === RVR ===
		case 1510:
			is_tutorial = isTutoRvr1510Entry();
			break;
		case 1520:
			is_tutorial = isTutoRvr1520Battle();
			break;
		case 1530:
			is_tutorial = isTutoRvr1530Support();
			break;
		case 1540:
			is_tutorial = isTutoRvr1540DevlopPortal();
			break;
		case 1550:
			is_tutorial = isTutoRvr1550Devlop();
			break;
		case 1560:
			is_tutorial = isTutoRvr1560Season();
			break;
		case 1570:
			is_tutorial = isTutoRvr1570Tenshi();
			break;
		case 1580:
			is_tutorial = isTutoRvr1580Schedule();
			break;
		case 1590:
			is_tutorial = isTutoRvr1590Cold();
			break;
		case 1600:
			is_tutorial = isTutoRvr1600Exchange();
			break;
		case 1610:
			is_tutorial = isTutoRvr1610Order();
			break;
		case 1620:
			is_tutorial = isTutoRvr1620Rank();
			break;
		case 1630:
			is_tutorial = isTutoRvr1630TopRank();
			break;

		// 1000 is the arrow guide flag; showTutorial has no case for it.
		case 1000: // 矢印による案内表示用
			is_tutorial = isTutoGuideArrow();
			break;

		default:
			is_tutorial = false;
			break;
		}
		return is_tutorial;
	}

	// 特定のチュートリアルが完了しているかチェックしたい場合に使用する
	public boolean isFinishTutorial(int tutorial_id) {
		dbgLog(TAG, "isFinishTutorial[" + tutorial_id + "] : [" + getFlag(tutorial_id) + "]");
		return getFlag(tutorial_id);
	}

	/**
	 * ゲーム開始時のチュートリアルが未実行か
	 * @return true 未実行
	 */
	private final boolean isTutoIntroduction() {
		return !getFlag(20);
	}

	/** 510組み合わせ発動判定
	 * 	チュートリアル完了済み＆510・520未実行＆武将が8人以上ならtrue
	 * @return
	 */
	private final boolean isTuto510Composition() {
		final boolean is_tutorial;
		dbgLog(TAG, "getFlag.TUTO_END["+ getFlag(140) +
								"] getFlag.TUTO_510["+ getFlag(510) +
								"] getFlagTUTO_520["+ getFlag(520) + "]");
		// Example: with 140 set, 510 and 520 unset and 8 characters, the result is true. With 7
		// characters, or once 520 is done, it is false.
		if (getFlag(140)) {
			final UserManager userMan = UserManager.getInstance();
			final int chrCnt = userMan.getUserCharaCount(false);
			is_tutorial = !getFlag(510) &&
						  !getFlag(520) //520が完了済みなら510の再実行は不要
						  && chrCnt >= 8;

		} else {
			is_tutorial = false;
		}
		return is_tutorial;
	}

	private final boolean isTuto520HowToComposition() {
		// チュートリアル完了済み＆520未実行＆武将が8人以上なら発動すべき
		final boolean is_tutorial;
		dbgLog(TAG, "getFlag.TUTO_END["+ getFlag(140) +
									"] getFlagTUTO_520["+ getFlag(520) + "]");
		if (getFlag(140)) {
			final UserManager userMan = UserManager.getInstance();
			final int chrCnt = userMan.getUserCharaCount(false);
			// Same as the 510 check without the 510 flag, so it can still fire after 510 is done.
			is_tutorial = !getFlag(520)  && chrCnt >= 8;

		} else {
			is_tutorial = false;
		}
		return is_tutorial;
	}

	private final boolean isTuto530Evolution() {
		// チュートリアルが完了＆且つ、進化のチュートリアルが実行されていないなら、発動すべき
		boolean is_tutorial = false;
		dbgLog(TAG, "end:" + getFlag(140)
				 					+ " tuto530:" + getFlag(530));
		if (getFlag(140)
				&& !getFlag(530)) {
			// 進化できるキャラクターがいるか調べる
			final UserManager userMan = UserManager.getInstance();
			final SparseArray<UserCharacter> array =
					userMan.getUserProperty().getCharacters();
			final int size = array.size();
			// Stops at the first evolvable character. With no characters the result stays false.
			for (int i = 0; i < size; i++) {
				final UserCharacter uc = array.valueAt(i);
				if (isEvolvable(uc)) {
					is_tutorial = true;
					break;
				}
			}
		}

		return is_tutorial;
	}

	/**
	 * 進化条件
	 * 1.最大レベル・レア度1・進化可能であること
	 * 2.未使用武将であること or 領主設定された武将であること
	 * 3.進化アイテムグループが0〜3であること
	 * @param uc
	 */
	public static final boolean isEvolvable(final UserCharacter uc) {
		boolean evo_possible = false;
		// Max level, rarity 1 and evolution allowed must all hold. The character must then be
		// either unused or used only as admin.
		if (uc.isMaxLevel() && uc.getRarity() == 1 && uc.isEvolutionPossible()) {
			if (!uc.isUse() || uc.isUseAdmin()) { // 未使用 or 領主設定
				final int evo_group = uc.getCharacter().getEvo_item_group();
				// (evo_group & ~3) == 0 accepts only groups 0 to 3. Group 2 passes; group 4 leaves
				// 4 and fails; a negative group also fails.
				if ((evo_group & ~3) == 0) { // 4種類までのチェック
					evo_possible = true;
				}
			}
		}
		return evo_possible;
	}

	private final boolean isTuto540Prisoner() {
		// チュートリアルが完了＆且つ、捕虜関連のチュートリアルが実行されていないなら、発動すべき
		boolean is_tutorial = false;
		if (getFlag(140)
				&& !getFlag(540)) {
			final UserManager userMan = UserManager.getInstance();
			final int prisCnt = userMan.getUserCaptiveCount();// 捕虜数による
			// A single captive is enough.
			if (prisCnt >= 1) {
				is_tutorial = true;
			}
		}
		return is_tutorial;
	}

	private final boolean isTuto560Accident() {
		// チュートリアルが完了＆且つ、Accidentが実行されていないなら、発動すべき
		boolean is_tutorial = false;
		if (getFlag(140)
				&& !getFlag(560)) {
			final ArrayList<UserTerritory> list =
					UserManager.getInstance().getTerritory();
			// Null entries in the territory list are skipped, and one territory with an admin
			// accident is enough.
			for (final UserTerritory ut : list) {
				if (ut == null)
					continue;
				// 領地にアクシデントが発生しているかで見る
				if (ut.isAdminAccident()) {
					is_tutorial = true;
					break;
				}
			}
		}
		return is_tutorial;
	}

	/**
	 * 出陣に必要な兵糧が所持兵糧を超えた場合
	 * @return true 発動すべき
	 */
	private final boolean isTuto570Food() {
		final boolean is_tutorial;
		if (getFlag(140)
				&& !getFlag(570)) {
			final UserManager user_man = UserManager.getInstance();
			final int user_food = user_man.getUserProperty().getFoods();
			final int field_id = user_man.getArgsFieldId();
			final int speed_id = user_man.getArgsSortieSpeedId();
			int team_cost = 0;
			final long[] uids = user_man.getArgsAttachUserCharaUid();
			// Food cost is summed over attached characters that still exist; uids with no matching
			// character add nothing.
			for (final long uid : uids) {
				final UserCharacter uc = user_man.getUserProperty().getCharacter(uid);
				if (uc != null) {
					team_cost += uc.getCostFood();
				}
			}
			final Consts.SortieSpeed sortie_speed = Consts.SortieSpeed.getSpeed(speed_id);
			dbgLog(TAG, "isTuto570Food user_food:" + user_food + 
											" field_id:" + field_id +
											" speed_id:" + speed_id +
											" team_cost:" + team_cost +
											" sortie_speed:" + sortie_speed);
			// Example: with 40 food owned, getNeedFood returning 45 gives true. A need of exactly
			// 40 gives false, because the need must exceed the stock.
			final int cost = sortie_speed.getNeedFood(field_id, team_cost);
			is_tutorial = cost > user_food ? true : false;
		} else {
			is_tutorial = false;
		}
		return is_tutorial;
	}

	private final boolean isTuto600Equiption() {
		boolean is_tutorial = false;
		// 装備アイテムを1つ以上所持しているなら、発動すべき
		dbgLog("Home TutorialManager", "TUTO_END[" + getFlag(140) + "]" +
														" TUTO_600_EQUIPTION["+ getFlag(600) +"]");
		// Items whose master data is missing are logged and skipped; one equipment item is enough.
		if (getFlag(140)
				&& !getFlag(600)) {
			final UserManager userMan = UserManager.getInstance();
			final SparseArray<UserItem> ui_array =
					userMan.getUserProperty().getItems();
			dbgLog("Home TutorialManager", "ui_array.size[" + 
					(ui_array != null ? ui_array.size() : 0) + "]");
			if (ui_array != null) {
				final int size = ui_array.size();
				for (int i = 0; i < size; i++) {
					final UserItem ui = ui_array.valueAt(i);
					final MasterItem mi = ui.getItem();
					if (mi == null) {
						dbgLog("Home TutorialManager", "ぬるぽアイテム[" + ui.getItem_id() + "]が混入");
					} else {
						int item_id = mi.getId();
						boolean is_equipment = mi.isEquipment();
						dbgLog("Home TutorialManager", "item_name[" +
								(mi != null ? mi.getName() : "なし") + "]" +
								" ui.getItem_id[" + ui.getItem_id() + "]" +
								" item_id[" + item_id + "]" +
								" id[" + ui.getId() + "]" +
								" is_equipment[" + is_equipment + "]");
						if (is_equipment) {
							is_tutorial = true;
							break;
						}
					}
				}
			}

		} else {
			is_tutorial = false;
		}
		return is_tutorial;
	}
	
	/**
	 * 装備コスト拡張
	 * 1.600完了済み＆601未実行であること
	 * 2.対象武将の装備コストが5でないこと
	 * @return
	 */
	private final boolean isTuto601ExtendEquipCost() {
		boolean is_tutorial = false;
		// Unlike most checks, this one does not require flag 140, only that 600 is done. The
		// character comes from UserManager's current argument uid and must exist.
		if (!getFlag(601)
				&& getFlag(600)) {
			final UserManager userMan = UserManager.getInstance();
			final UserProperty userPro = userMan.getUserProperty();
			final long uid = userMan.getArgsUserCharaUid();
			final UserCharacter uc = userPro.getCharacter(uid);
			if (uc != null && uc.getCost_equip() != 5) {
				is_tutorial = true;
			}
		}
		return is_tutorial;
	}

	private final boolean isTuto610Sortie5Worrior() {
		// チュートリアル完了後に610が未実行なら発動するべき
		boolean is_tutorial = false;
		// True from the end of the main tutorial until 610 is set, with no other condition.
		if (getFlag(140)
				&& !getFlag(610)) {
			is_tutorial = true;
		} else {
			is_tutorial = false;
		}
		return is_tutorial;
	}
	private final boolean isTuto620FreeLot() {
		boolean is_tutorial = false;
		if (getFlag(140)
				&& !getFlag(620)) {
			final int LOT_A = 2000;
			final UserManager userMan = UserManager.getInstance();
			// FREE LOT
			if (LOT_A <= userMan.getUserProperty().getItemCount(1)) {
				is_tutorial = true;
			}
		}
		return is_tutorial;
	}

	private final boolean isTuto630PremiumLot() {
		// チュートリアル完了後に630が未実行で、プレミアムガチャがあり、課金通貨が5以上なら発動するべき
		boolean is_tutorial = false;
		if (getFlag(140)
				&& !getFlag(630)) {
			final UserManager userMan = UserManager.getInstance();
			final ArrayList<MasterLotLayout> list =
					userMan.getActivePremiumLotLayout();
			int size = 0;
			if (list != null) {
				size = list.size();
			}
			// Needs at least one active premium lot layout and a bill balance of 5 or more. A null
			// list counts as no layouts.
			if (size > 0) {
				if (5 <= userMan.getUserProperty().getBill()) {
					is_tutorial = true;
				}
			}
		}
		return is_tutorial;
	}

	private final boolean isTuto640AdminFirst() {
		// チュートリアル完了後に640が未実行で、レベル3以上なら発動するべき
		boolean is_tutorial = false;
		if (getFlag(140)
				&& !getFlag(640)) {
			final int senario_lv = UserManager.getInstance().getUserInformation().getLevel();
			dbgLog(TAG, "senario_lv[" + senario_lv + "]");
			// Reads getLevel: level 3 fires and level 2 does not.
			if (3 <= senario_lv) {
				is_tutorial = true;
			}
		}
		return is_tutorial;
	}

	private final boolean isTuto650AdminSecond() {
		// エピソード8クリアで発動
		boolean is_tutorial = false;
		if (getFlag(140)
				&& !getFlag(650)) {
			final UserManager userMan = UserManager.getInstance();
			final int episode_id = 8;
			// Fires once episode 8 is cleared.
			if (userMan.isClearEpisode(episode_id)) {
				is_tutorial = true;
			}
		}
		return is_tutorial;
	}

	/**
	 * Compares the count cached by initTotalLoseCnt with lose_cnt. For example, isTutoLose(670, 2)
	 * with a cached count of 2 and flag 670 unset returns true.
	 */
	private boolean isTutoLose(int tuto_id, int lose_cnt) {
		final boolean is_tutorial;
		if (getFlag(140)
				&& !getFlag(tuto_id)) {
			is_tutorial = m_total_lose_cnt >= lose_cnt;
		} else {
			is_tutorial = false;
		}
		return is_tutorial;
	}
	
	private final boolean isTuto660Lose1() {
		return isTutoLose(660, 1);
	}

	private final boolean isTuto670Lose2() {
		// Each loss tutorial also needs the previous one finished, so they run in the order 660,
		// 670, 680 even when the count jumps past 3.
		return getFlag(660) && isTutoLose(670, 2);
	}

	private final boolean isTuto680Lose3() {
		return getFlag(670) && isTutoLose(680, 3);
	}

	private final boolean isTuto700Lose4() {
		// Always false, so 700 never starts through isTutorial.
		return false; // 無効
	}

	private final boolean isTuto690Tactics() {
		// チュートリアル完了後に690が未実行で、エピソード6クリア済みなら発動するべき
		boolean is_tutorial = false;
		if (getFlag(140)
				&& !getFlag(690)) {
			final UserManager userMan = UserManager.getInstance();
			final int episode_id = 6;
			// Fires once episode 6 is cleared.
			if (userMan.isClearEpisode(episode_id)) {
				is_tutorial = true;
			}
		}
		return is_tutorial;
	}

	private final boolean isTuto710CompositionSupportItem() {
		boolean is_tutorial = false;
		if (getFlag(140)
				&& !getFlag(710)) {

			// 種別12のアイテムが存在し、種別3のアイテムを所持しているかで判断する
			final MasterManager mastMan = MasterManager.getInstance();
			// Both conditions must hold: master items of kind 12 must exist, and the user must own
			// an item of kind 3. Items without master data are skipped.
			final ArrayList<MasterItem> billing_items = mastMan.getItems(12);
			if (billing_items != null && !billing_items.isEmpty()) {
				final UserManager userMan = UserManager.getInstance();
				final SparseArray<UserItem> ui_array =
						userMan.getUserProperty().getItems();
				final int size = ui_array.size();
				for (int i = 0; i < size; i++) {
					final UserItem ui = ui_array.valueAt(i);
					final MasterItem mi = ui.getItem();
					if (mi != null && mi.getKind() == 3) {
						is_tutorial = true;
						break;
					}
				}
			}
		}

		return is_tutorial;
	}

	private final boolean isTuto720SortieSpeed() {
		// チュートリアルが未実行なら、発動すべき
		boolean is_tutorial;
		if (getFlag(140)
				&& !getFlag(720)) {
			is_tutorial = true;
		} else {
			is_tutorial = false;
		}
		return is_tutorial;
	}

	private final boolean isTuto730Luck() {
		// 組み合わせや進化等のチュートリアルを終了しているか否かで判断
		boolean check = false;
		// Does not check flag 140. It needs 520, 530, 600, 640, 650 and 690 all done, 730 still
		// open, and scenario level 5 or more.
		if ((!getFlag(730)
				&& getFlag(520)
				&& getFlag(530)
				&& getFlag(600)
				&& getFlag(640)
				&& getFlag(650)
				&& getFlag(690))) {
			final UserManager userMan = UserManager.getInstance();
			if (userMan.getUserInformation().getScenario_lv() >= 5) {
				check = true;
			}
		}
		return check;
	}

	private final boolean isTuto740Rebirth() {
		// チュートリアルが未実行なら表示したい
		final boolean check;
		// Only its own flag matters, so this is true even during the main tutorial.
		if (!getFlag(740)) {
			check = true;
		} else {
			check = false;
		}
		return check;
	}

	private final boolean isTuto800SoulExchange() {
		// チュートリアルが未実行なら表示したい
		final boolean check;
		// Same as the 740 check, using flag 800.
		if (!getFlag(800)) {
			check = true;
		} else {
			check = false;
		}
		return check;
	}

	private final boolean isShowReview() {
		// レビュー表示判定(前提:TUTO_END後＆クライアントに保存なし＆レビュー報酬未獲得)
		boolean is_tutorial = false;
		if (getFlag(140)) {
			final UserManager userMan = UserManager.getInstance();
			final int review_reward = userMan.getUserInformation().getReview_reward();
			// All of these must hold: 140 done, no review reward recorded for the user (0 or
			// less), no pref_review value above 0, scenario level above 4, and level above the one
			// saved when the review last opened. Example: last shown at 5 means level 5 gives
			// false and level 6 gives true.
			if (review_reward <= 0) { // サーバーに保存のないとき
				final int pref_review_reward =
						Utility.getPreferences(mContext, "pref_review", 0);
				dbgLog(TAG, "scenario_lv[" + userMan.getUserInformation().getScenario_lv() + "]" +
						" review_reward[" + review_reward + "]" +
						" pref_review_reward[" + pref_review_reward + "]");
				if (pref_review_reward <= 0) { // クライアントに保存なしのとき
					// シナリオLv5以上で、前回表示時のLvより上がっていれば表示
					final int scenario_lv = userMan.getUserInformation().getScenario_lv();
					if (scenario_lv > 4) {
						final int last_show_scenario_lv = 
								Utility.getPreferences(mContext, "pref_review_last_show_lv", 0);
						if (scenario_lv > last_show_scenario_lv)
							is_tutorial = true;
					}
				}
			}
		}
		return is_tutorial;
	}

	/** 矢印による案内誘導の有無 */
	private final boolean isTutoGuideArrow() {
		// TUTO_END後に未完了なら発動するべき
		boolean is_tutorial;
		// Fires after 140 is set and keeps firing until 1000 is set.
		if (getFlag(140)
				&& !getFlag(1000)) {
			is_tutorial = true;
		} else {
			is_tutorial = false;
		}
		return is_tutorial;
	}

	// === 累計敗戦数 ===
	private int getTotalLoseCnt(final Context context) {
		// Returns 0 when nothing has been stored.
		return Utility.getPreferences(context, "pref_sortie_total_lose_count", 0);
	}
	private static void addLoseCnt(final Context context, final int add_cnt) {
		// Reads, adds and writes under pref_sortie_total_lose_count. The cached m_total_lose_cnt
		// is not updated here. Exceptions are printed and swallowed, so the caller never sees a
		// failure.
		try {
			int total_lose_cnt =
					Utility.getPreferences(context, "pref_sortie_total_lose_count", 0);
			total_lose_cnt += add_cnt;
			Utility.putPreferences(context, "pref_sortie_total_lose_count", total_lose_cnt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void incLoseCnt(final Context context) {
		addLoseCnt(context, 1);
	}
	public static void decLoseCnt(final Context context) {
		addLoseCnt(context, -1);
	}

	// === PVP ===
	private final boolean isTutoPvp1200First() {
		boolean is_tutorial = false;
		// If the user already has PvP wins or losses, this marks 1200 complete (which also saves)
		// and returns false, so calling isTutorial(1200) can change flags. Otherwise the result is
		// isPvpActive, including when the PvP info is null.
		if (!getFlag(1200)) {
			final PvpUserManager pvpMan = PvpUserManager.getInstance();
			final PvpInfo info = pvpMan.getPvpInfo();
			if (info != null) {
				final int battleCnt = info.getWin_term_count()+info.getLose_term_count();
				if (battleCnt > 0) {
					getInstance().setSuccessTutorial(TutorialIds.TUTO_1200_PVP_FIRST);
					return is_tutorial;
				}
			}
			is_tutorial = pvpMan.isPvpActive();
		}
		return is_tutorial;
	}

	// === RVR ===
	private final boolean isTutoRvr1510Entry() {
		boolean is_tutorial = false;
		if (!getFlag(1510)) {
			final RvrUserManager rvrMan = RvrUserManager.getInstance();
			final RvrInfo info = rvrMan.getRvrInfo();
			// Needs RvR info, a battle being possible, and the action period.
			if (info != null && rvrMan.isBattlePossible()
					&& info.isActionPossible() /* 行動期間 */
					  ) {
				is_tutorial = true;
			}
		}
		return is_tutorial;
	}

	private final boolean isTutoRvr1520Battle() {
		// Needs flag 1520 open and at least one action left before the shared flag-cost check
		// runs.
		return !getFlag(1520)
				&& RvrUserManager.getInstance().getActionRestCount()>0 /*残行動回数*/
				? isTutoRvrCommonBattleCondition(TUTO_RVR_BATTLE)
				: false;
	}

	private final boolean isTutoRvr1530Support() {
		// Same shape as the 1520 check, using the remaining support count and the support cost.
		return !getFlag(1530)
				&& RvrUserManager.getInstance().getSupportRestCount()>0 /*残援軍回数*/
				? isTutoRvrCommonBattleCondition(TUTO_RVR_SUPPORT)
				: false;
	}

	private final boolean isTutoRvr1540DevlopPortal() {
		boolean is_tutorial = false;
		if (!getFlag(1540)) {
			final RvrUserManager rvrMan = RvrUserManager.getInstance();
			final RvrInfo info = rvrMan.getRvrInfo();
			// Needs both 1520 and 1530 done, during the action period.
			if (info != null && info.isActionPossible() /*行動期間*/
					&& getFlag(1520) && getFlag(1530)  /*戦闘&援軍を完了*/
					  ) {
				is_tutorial = true;
			}
		}
		return is_tutorial;
	}

	private final boolean isTutoRvr1550Devlop() {
		boolean is_tutorial = false;
		if (!getFlag(1550)) {
			final RvrUserManager rvrMan = RvrUserManager.getInstance();
			final RvrInfo info = rvrMan.getRvrInfo();
			// Follows 1540 and also needs the action period.
			if (info != null && info.isActionPossible() /*行動期間*/
					&& getFlag(1540) /*開発ポータル完了*/
					  ) {
				is_tutorial = true;
			}
		}
		return is_tutorial;
	}

	private final boolean isTutoRvr1560Season() {
		boolean is_tutorial = false;
		if (!getFlag(1560)) {
			final RvrUserManager rvrMan = RvrUserManager.getInstance();
			final RvrInfo info = rvrMan.getRvrInfo();
			if (info != null && (info.isBattleTerm() || info.isActionPossible())
					  ) {
				final MasterRvrSeason mrs = rvrMan.getRvrCurrentSeason();
				final int season_id;
				if(mrs != null) {
					season_id = mrs.getSeason_id();
				} else {
					season_id = 0;
				}
				// シーズン表示判定
				final int last_season_id = rvrMan.getLastEntrySeasonId();
				// Example: current season 3 and last entry season 2 give true. A last entry of 3,
				// a current season of 1, or a reward grand period gives false. A missing season
				// reads as 0 and never fires.
				if (season_id > 1 /*シーズンが2以上なら*/
					&& last_season_id != 3
						&& last_season_id < season_id /*最終エントリシーズンが現在シーズンより前*/
							&& !RvrUserManager.isRewardGrandPeriodRvr()) {
					is_tutorial = true;
				}
			}
		}
		return is_tutorial;
	}

	private final boolean isTutoRvr1570Tenshi() {
		boolean is_tutorial = false;
		if (!getFlag(1570)) {
			final RvrUserManager rvrMan = RvrUserManager.getInstance();
			// Needs isExistTenshiOnMap, plus either the battle term or the action period.
			if (rvrMan.isExistTenshiOnMap()) {
				final RvrInfo info = rvrMan.getRvrInfo();
				if (info != null && (info.isBattleTerm() || info.isActionPossible())
						  ) {
					is_tutorial = true;
				}
			}
		}
		return is_tutorial;
	}

	private final boolean isTutoRvr1580Schedule() {
		boolean is_tutorial = false;
		if (!getFlag(1580)) {
			final RvrUserManager rvrMan = RvrUserManager.getInstance();
			// 次期の開始時刻がない場合/次期がメンテナンスの場合は対象外
			boolean is_non_next_entry_term = rvrMan.getRvrInfo() == null
					|| Utility.getTime(rvrMan.getRvrInfo().getNext_term_time()) == 0;
			boolean is_next_team_maintenance = rvrMan.isNextTeamMaintenance();
			if (is_non_next_entry_term == false && is_next_team_maintenance == false) {
				final RvrInfo info = rvrMan.getRvrInfo();
				if (info != null && info.isBattleTerm()) {
					is_tutorial = true;
				}
			}
		}
		return is_tutorial;
	}

	private final boolean isTutoRvr1590Cold() {
		boolean is_tutorial = false;
		if (!getFlag(1590)) {
			final RvrUserManager rvrMan = RvrUserManager.getInstance();
			// チュートリアルチェック
			if (rvrMan.reqColdTuto()) {
				final RvrInfo info = rvrMan.getRvrInfo();
				if (info != null && (info.isBattleTerm() || info.isActionPossible())
						  ) {
					is_tutorial = true;
				}
			}
		}
		return is_tutorial;
	}

	private final boolean isTutoRvr1600Exchange() {
		// Stays open until its flag is set; the scene check in showIndivTutorial1600 decides the
		// rest.
		return !getFlag(1600);
	}
	
	private final boolean isTutoRvr1610Order() {
		boolean is_tutorial = false;
		if (!getFlag(1610)) {
			// チュートリアルチェック
			final RvrUserManager rvrMan = RvrUserManager.getInstance();
			// Needs at least one influence order and the action period.
			int total_count = rvrMan.getInfluenceOrderTotalCount();
			if (total_count > 0) {
				final RvrInfo info = rvrMan.getRvrInfo();
				if (info != null && info.isActionPossible()) {
					is_tutorial = true;
				}
			}
		}
		return is_tutorial;
	}

	private final boolean isTutoRvr1620Rank() {
		boolean is_tutorial = false;
		if (!getFlag(1620)) {
			final RvrUserManager rvrMan = RvrUserManager.getInstance();
			final int curRank = rvrMan.getCurrentRvrRank().getRank();
			final int minRank = rvrMan.getMinRvrRank().getRank();
			// Fires once the current rank is above the minimum rank, during the action period.
			if (curRank > minRank) {
				final RvrInfo info = rvrMan.getRvrInfo();
				if (info != null && info.isActionPossible()) {
					is_tutorial = true;
				}
			}
		}
		return is_tutorial;
	}

	private final boolean isTutoRvr1630TopRank() {
		boolean is_tutorial = false;
		if (!getFlag(1630)) {
			final RvrUserManager rvrMan = RvrUserManager.getInstance();
			final MasterRvrRank curRank = rvrMan.getCurrentRvrRank();
			final MasterRvrRank maxRank = rvrMan.getMaxRvrRank();
			// Fires only at the maximum rank, during the battle term or the action period.
			if (curRank.getRank() == maxRank.getRank()) {
			final RvrInfo info = rvrMan.getRvrInfo();
				if (info != null && (info.isBattleTerm() || info.isActionPossible())) {
					is_tutorial = true;
				}
			}
		}
		return is_tutorial;
	}

	private final boolean isTutoRvrCommonBattleCondition(final int type) {
		boolean is_tutorial = false;
		final RvrUserManager rvrMan = RvrUserManager.getInstance();
		final RvrInfo info = rvrMan.getRvrInfo();
		if (info != null) {
			// 定数からチェックに必要な旗の数を取得
			final MasterManager mastMan = MasterManager.getInstance();
			final MasterRvrConst rvrConst = mastMan.getRvrConst();
			int cost = 0;
			if (rvrConst != null) {
				// The cost depends on type and term_info: term 1 uses the attack costs, term 2 the
				// defense costs, and any other term leaves the cost at 0. Example: support in term
				// 2 reads getR_prov_defense_support.
				final int term_info =  info.getTerm_info();
				switch (type) {
				case TUTO_RVR_BATTLE:
					switch (term_info) {
					case 1:
						cost = rvrConst.getR_prov_attack();
						break;
					case 2:
						cost = rvrConst.getR_prov_defense();
						break;
					}
					break;
				case TUTO_RVR_SUPPORT:
					switch (term_info) {
					case 1:
						cost = rvrConst.getR_prov_attack_support();
						break;
					case 2:
						cost = rvrConst.getR_prov_defense_support();
						break;
					}
					break;
				}
			}
			final int own_flag = RvrUserManager.getRvrFlag();
			// cost != 0 makes a missing constant table or an unhandled term_info answer false.
			// Otherwise the user's flag count must reach the cost while a battle is possible
			// during the action period.
			if (own_flag >= cost && cost != 0
					  && rvrMan.isBattlePossible() && info.isActionPossible() /*行動期間*/) {
				is_tutorial = true;
			}
		}
		return is_tutorial;

	}

	/*----------------------------------------------------------------------
	 *
	 * チュートリアル中の共通NG判定
	 *
	 *----------------------------------------------------------------------*/
	public static final boolean isCommonTutorialNgTiming() {
		// Blocks tutorials while any dialog is open or the return-to-title dialog is shown.
		final MyDialogCreator mdc = MyDialogCreator.getInstance();
		// タイトルへ戻るダイアログ表示中、またはダイアログ表示中はNG
		return mdc.isShowToTitleDialog() || MyDialogFragment.isDialogOpen();
	}
	/*----------------------------------------------------------------------
	 *
	 * チュートリアルがNGかチェック
	 *
	 *----------------------------------------------------------------------*/
	public static final boolean isTutorialNgTiming() {
		// A full character roster also blocks tutorials, and it is checked before the dialog
		// state.
		if (UserManager.getInstance().isFullUserCharaCount()) {
			return true;
		} else if (isCommonTutorialNgTiming()) {
			return true;
		}
		return false;
	}
	public void setHarvestOnArrow(boolean enable) {
		// Stored for other screens; reset does not clear it.
		this.isHarvestOnArrow = enable;
	}
	public boolean isHarvestOnArrow() {
		return isHarvestOnArrow;
	}
	
	private final void dbgLog(final String tag, final String msg) {
		// With TUTO_DBG_LOG false nothing is written. A null message is logged as the text null.
		if (TUTO_DBG_LOG) {
			if (msg != null)
				Log.d(tag, msg);
			else
				Log.d(tag, "null");
		}
	}

}
