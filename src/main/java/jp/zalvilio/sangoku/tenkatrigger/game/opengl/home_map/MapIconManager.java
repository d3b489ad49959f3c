/*
 * Maps an icon type and a running world time to the drawable resource for the current animation
 * frame. getImageIndex masks the time into a 64-tick cycle, turns it into a frame number from 0 to
 * 15 and passes that to a per-type helper. Each helper returns a fixed drawable, returns 0, or
 * reads a static table by frame. Two-entry tables alternate every eight frames, and sixteen-entry
 * tables are read frame by frame. The class is a singleton, but all lookups are static and keep no
 * state beyond the tables.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map;

import jp.zalvilio.sangoku.tenkatrigger.R;

//-----------------------------------------------------------------------------
/**
 * マップアイコン管理クラス.
 * 
 */
//-----------------------------------------------------------------------------
public class MapIconManager {
	
	// 定数値
	
	private static final MapIconManager instance = new MapIconManager();

	// =========================================================== ICON TYPES =
	
	private MapIconManager(){}

	/**
	 * Returns the eagerly created instance; the private constructor keeps it the only one.
	 */
	public static MapIconManager getInstance(){
		return instance;
	}
	
	/** 負けアイコン */
	public static final int ANIM_LOSE = 0;
	
	/** 山賊アイコン */ 
	public static final int ANIM_BANDIT = 1;
	
	/** 勝利アイコン */
	public static final int ANIM_WIN = 2;
	
	/** 噂: 城壁アイコン */
	public static final int ANIM_BRICK = 3;
	
	/** 噂: 旱魃アイコン */
	public static final int ANIM_DROUGHT = 4;
	
	/** 噂: 氾濫アイコン */
	public static final int ANIM_FLOOD = 5;
	
	/** 噂: 恩赦アイコン */
	public static final int ANIM_GRACE = 6;
	
	/** 噂: 反乱アイコン */
	public static final int ANIM_HANRAN = 7;
	
	/** 噂: 軍馬アイコン */
	public static final int ANIM_HORSE = 8;
	
	/** 噂: 蝗害アイコン */
	public static final int ANIM_GRASSHOPPER = 9;
	
	/** 噂: 豊穣アイコン */
	public static final int ANIM_RICEEAR = 10;
	
	/** 噂: 二期作アイコン */
	public static final int ANIM_RICEPLANT = 11;
	
	/** 遠征準備中 */
	public static final int ANIM_SORTIE_NOW = 12;
	
	/** 遠征へ行ける状態 */
	public static final int ANIM_SORTIE_OK = 13;
	
	/** 噂: 雪害アイコン */
	public static final int ANIM_SNOW = 14;
	
	/** 噂: 刀アイコン */
	public static final int ANIM_SWORD = 15;
	
	/** 噂: 強弓アイコン */
	public static final int ANIM_THROWING = 16;
	
	/** 噂: 資金アイコン */
	public static final int ANIM_ZENI = 17;
	
	/** 噂: 資金庫アイコン */
	public static final int ANIM_ZENITABA = 18;
	
	/** char：次の都市 */
	public static final int ANIM_CHAR_NEXT_CITY = 19;
	
	/** char：遠征準備中 */
	public static final int ANIM_CHAR_SORTIE_NOW = 20;
	
	/** char：遠征へ行ける状態 */
	public static final int ANIM_CHAR_SORTIE_OK = 21;
	
	/** 敵キャラ */
	public static final int ANIM_ENEMY = 22;

	/** アイコン種別の数. */
	public static final int ANIM_TYPE_NUM = 23;
	
	/** 市アイコンの幅 */
	public static final int CITY_S_ICON_WIDTH = 98;
	
	/** 市アイコンの高さ */
	public static final int CITY_S_ICON_HEIGHT = 66;
 	
	/** 市アイコンの拡大率 */
	public static final float CITY_S_ICON_SCALE = 0.7385f;
	
	
	/**
	 * Two-entry tables are read at index (frame >> 3) & 1: frames 0–7 use entry 0 and frames 8–15
	 * use entry 1.
	 */
	static final int[] BANDIT_ID_TBL = new int[2];
	
	static final int[] DROUGHT_ID_TBL = new int[2];

	/**
	 * Sixteen-entry tables are indexed directly by frame 0–15, with one entry per four world
	 * ticks.
	 */
	static final int[] FLOOD_ID_TBL = new int[16];

	static final int[] HANRAN_ID_TBL = new int[2];

	static final int[] GRASSHOPPER_ID_TBL = new int[16];

	static final int[] SORTIE_NOW_ID_TBL = new int[16];
	
	static final int[] SORTIE_OK_ID_TBL = new int[16];

	static final int[] CHAR_NEXT_CITY_ID_TBL = new int[16];
	
	/**
	 * Every entry holds the same drawable, so this animation shows one image across all 16 frames.
	 * Each // animN line groups two consecutive frames.
	 */
	static final int[] CHAR_SORTIE_NOW_ID_TBL = new int[] 
            {
		R.drawable.ic_shutujin01_anim1a, R.drawable.ic_shutujin01_anim1a, // anim1
		R.drawable.ic_shutujin01_anim1a, R.drawable.ic_shutujin01_anim1a, // anim2
		R.drawable.ic_shutujin01_anim1a, R.drawable.ic_shutujin01_anim1a, // anim3
		R.drawable.ic_shutujin01_anim1a, R.drawable.ic_shutujin01_anim1a, // anim4
		R.drawable.ic_shutujin01_anim1a, R.drawable.ic_shutujin01_anim1a, // anim5
		R.drawable.ic_shutujin01_anim1a, R.drawable.ic_shutujin01_anim1a, // anim6
		R.drawable.ic_shutujin01_anim1a, R.drawable.ic_shutujin01_anim1a, // anim7
		R.drawable.ic_shutujin01_anim1a, R.drawable.ic_shutujin01_anim1a, // anim8
			};
	
	/**
	 * As with CHAR_SORTIE_NOW_ID_TBL, all 16 entries are one drawable, so every frame shows the
	 * same image.
	 */
	static final int[] CHAR_SORTIE_OK_ID_TBL = new int[] 
            {
		R.drawable.ic_kikan01_anim1a, R.drawable.ic_kikan01_anim1a, // anim1
		R.drawable.ic_kikan01_anim1a, R.drawable.ic_kikan01_anim1a, // anim2
		R.drawable.ic_kikan01_anim1a, R.drawable.ic_kikan01_anim1a, // anim3
		R.drawable.ic_kikan01_anim1a, R.drawable.ic_kikan01_anim1a, // anim4
		R.drawable.ic_kikan01_anim1a, R.drawable.ic_kikan01_anim1a, // anim5
		R.drawable.ic_kikan01_anim1a, R.drawable.ic_kikan01_anim1a, // anim6
		R.drawable.ic_kikan01_anim1a, R.drawable.ic_kikan01_anim1a, // anim7
		R.drawable.ic_kikan01_anim1a, R.drawable.ic_kikan01_anim1a, // anim8
			};

	static final int[] SNOW_ID_TBL = new int[16];

	static final int[] ENEMY_ID_TBL = new int[2];

	/**
	 * Returns -1 for a type outside the ANIM_* values; any other result is a drawable id or 0,
	 * despite the method's name.
	 */
	static public int getImageIndex(int type, int worldTime) {
		
		switch(type) {
		  case ANIM_LOSE:
			  // worldTime & 0x3f stays within 0–63 even for negative input, and dividing by 4
			  // gives frame 0–15. For example, worldTime 100 gives 36 and then frame 9, which
			  // reads entry 9 of a sixteen-entry table or entry 1 of a two-entry table.
			  return getLoseImageIndex((worldTime & 0x3f) / 4);
		  case ANIM_BANDIT:
			  return getBanditImageIndex((worldTime & 0x3f) / 4);
		  case ANIM_WIN:
			  return getWinImageIndex((worldTime & 0x3f) / 4);
		  case ANIM_BRICK:
			  return getBrickImageIndex((worldTime & 0x3f) / 4);
		  case ANIM_DROUGHT:
			  return getDroughtImageIndex((worldTime & 0x3f) / 4);
		  case ANIM_FLOOD:
			  return getFloodImageIndex((worldTime & 0x3f) / 4);
		  case ANIM_GRACE:
			  return getGraceImageIndex((worldTime & 0x3f) / 4);
		  case ANIM_HANRAN:
			  return getHanranImageIndex((worldTime & 0x3f) / 4);
		  case ANIM_HORSE:
			  return getHorseImageIndex((worldTime & 0x3f) / 4);
		  case ANIM_GRASSHOPPER:
			  return getGrasshopperImageIndex((worldTime & 0x3f) / 4);
		  case ANIM_RICEEAR:
			  return getRiceearImageIndex((worldTime & 0x3f) / 4);
		  case ANIM_RICEPLANT:
			  return getRiceplantImageIndex((worldTime & 0x3f) / 4);
		  case ANIM_SORTIE_NOW:
			  return getSortieNowImageIndex((worldTime & 0x3f) / 4);
		  case ANIM_SORTIE_OK:
			  return getSortieOkImageIndex((worldTime & 0x3f) / 4);
		  case ANIM_SNOW:
			  return getSnowImageIndex((worldTime & 0x3f) / 4);
		  case ANIM_SWORD:
			  return getSwordImageIndex((worldTime & 0x3f) / 4);
		  case ANIM_THROWING:
			  return getThrowingImageIndex((worldTime & 0x3f) / 4);
		  case ANIM_ZENI:
			  return getZeniImageIndex((worldTime & 0x3f) / 4);
		  case ANIM_ZENITABA:
			  return getZenitabaImageIndex((worldTime & 0x3f) / 4);
		  case ANIM_CHAR_NEXT_CITY:
			  return getCharNextCityImageIndex((worldTime & 0x3f) / 4);
		  case ANIM_CHAR_SORTIE_NOW:
			  return getCharSortieNowImageIndex((worldTime & 0x3f) / 4);
		  case ANIM_CHAR_SORTIE_OK:
			  return getCharSortieOkImageIndex((worldTime & 0x3f) / 4);
		  case ANIM_ENEMY:
			  return getEnemyImageIndex((worldTime & 0x3f) / 4);
		}
		
		// Reached only when type matches no case, because each case returns.
		return -1;
	}

	private static int getLoseImageIndex(int i) {
		
		return 0;
	}

	private static int getBanditImageIndex(int i) {
		
		// (9 >> 3) & 1 = 1 and (5 >> 3) & 1 = 0, so the two images swap every 32 world ticks.
		return BANDIT_ID_TBL[(i >> 3) & 1];
	}

	private static int getWinImageIndex(int i) {
		
		// This icon ignores the frame and always returns the same drawable.
		return R.drawable.map_ic_bawin_b;
	}

	private static int getBrickImageIndex(int i) {
		
		return 0;
	}

	private static int getDroughtImageIndex(int i) {
		
		return DROUGHT_ID_TBL[(i >> 3) & 1];
	}

	private static int getFloodImageIndex(int i) {
		
		// Safe for any frame from getImageIndex, since 0–15 fits the sixteen entries; a direct
		// caller passing 16 or more would go out of bounds.
		return FLOOD_ID_TBL[i];
	}

	private static int getGraceImageIndex(int i) {
		
		i = (i / 4) % 3;
		
		return 0;
	}

	private static int getHanranImageIndex(int i) {
		
		return HANRAN_ID_TBL[(i >> 3) & 1];
	}

	private static int getHorseImageIndex(int i) {
		
		return 0;
	}

	private static int getGrasshopperImageIndex(int i) {
		
		return GRASSHOPPER_ID_TBL[i];
	}

	private static int getRiceearImageIndex(int i) {
	
		return R.drawable.map_ic_riceear_b;
	}

	private static int getRiceplantImageIndex(int i) {
		
		return R.drawable.map_ic_riceplant_b;
	}

	private static int getSortieNowImageIndex(int i) {
		
		return SORTIE_NOW_ID_TBL[i];
	}

	private static int getSortieOkImageIndex(int i) {
		
		return SORTIE_OK_ID_TBL[i];
	}
	private static int getCharNextCityImageIndex(int i) {
		
		return CHAR_NEXT_CITY_ID_TBL[i];
	}
	private static int getCharSortieNowImageIndex(int i) {
		
		return CHAR_SORTIE_NOW_ID_TBL[i];
	}
	private static int getCharSortieOkImageIndex(int i) {
		
		return CHAR_SORTIE_OK_ID_TBL[i];
	}

	private static int getSnowImageIndex(int i) {
		
		return SNOW_ID_TBL[i];
	}

	private static int getSwordImageIndex(int i) {

		return 0;
	}

	private static int getThrowingImageIndex(int i) {
	
		return 0;
	}

	private static int getZeniImageIndex(int i) {
	
		return R.drawable.map_ic_zeni_b;
	}

	private static int getZenitabaImageIndex(int i) {
		
		return R.drawable.map_ic_zenitaba_b;
	}

	private static int getEnemyImageIndex(int i) {
		
		return ENEMY_ID_TBL[(i >> 3) & 1];
	}
}
