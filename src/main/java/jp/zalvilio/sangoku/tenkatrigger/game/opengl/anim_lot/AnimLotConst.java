/*
 * Holds fixed settings for the lottery animation: draw priorities, the four lot kind IDs, star and
 * bamboo layout tables, the texture lists for each bamboo and font set, and the door resource
 * sets. STAR_SETUP_TBL reads as ten groups of three shorts, the third of each being 0 or 1.
 * BAMBOO_X_TBL has six x positions 112 apart, from -224 to 336. The rotate-delay table and each
 * bamboo texture table have five entries, and all five TEX_BAMBOO_C_TBL entries name the same
 * drawable. TEX_FONT_SP_TBL is the same array object as TEX_FONT_UR_TBL.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_lot;

import android.graphics.Bitmap;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;

/**
 * ガチャアニメ 設定
 */
public class AnimLotConst
{
	//表示優先度
	public final static int	 PRIO_ID_SUNLIGHT	 = 14;
	/**
	 * Shares 14 with PRIO_ID_SUNLIGHT, so these two priorities are equal.
	 */
	public final static int	 PRIO_ID_EF_RING	 = 14;
	/**
	 * The values in this group cover 1 to 10, 14 and 15, with 14 used twice.
	 */
	public final static int	 PRIO_ID_BG 		 = 15;
	public final static int	 PRIO_ID_BAMBOO 	 = 5;
	public final static int	 PRIO_ID_BAMBOO_B 	 = 6;
	public final static int	 PRIO_ID_BAMBOO_WALL = 9;
	public final static int	 PRIO_ID_GATE		 = 3;
	public final static int	 PRIO_ID_FADEMASK	 = 4;
	public final static int	 PRIO_ID_FONTS		 = 7;
	public final static int	 PRIO_ID_EF_KNOCK	 = 2;
	public final static int	 PRIO_ID_EF_SPARKLE	 = 8;

	public final static int	 PRIO_ID_CARD		 = 10;
	/**
	 * Distinct from PRIO_ID_FADEMASK, which is 4.
	 */
	public final static int	 PRIO_ID_TOP_FADEMASK= 1;

	//ガチャの種類
	public final static int KIND_ID_NORMAL = 0;//通常
	/**
	 * Kind IDs run 0 to 3 in the same order as the DOOR_SET_TBL entries, so a kind value can index
	 * that table. AnimLotActivity picks the kind from the intent extras.
	 */
	public final static int KIND_ID_BILL   = 1;//札
	/**
	 * AnimLotActivity chooses this for lot_premium 110 to 112, or for a master lot whose resource
	 * is 6.
	 */
	public final static int KIND_ID_COIN   = 2;//コイン
	/**
	 * Set only for lot_premium 120; its door set repeats the coin kind's three resources.
	 */
	public final static int KIND_ID_RVR    = 3;//動画特典レア確定ガチャ

	//星の配置情報
	public final static short[]	STAR_SETUP_TBL =
	{
		-217, 304, 1,
		-218, 254, 0,
		-195, 219, 1,
		 205,-244, 0,
		 145, 293, 0,
		 212,-274, 1,
		 178, 287, 1,
		-187,-309, 0,
		-137, 285, 0,
		-179, 305, 0,
	};

	//竹のx
	public final static int[] BAMBOO_X_TBL =
	{
		 -224,
		 -112,
		 0,
		 112,
		 224,
		 336,
	};

	//竹の回転開始の遅延
	public final static float[] BAMBOO_ROTATE_DELAY_TBL =
	{
		1.6f,
		1.7f,
		1.78f,
		1.86f,
		1.9f,
	};

	//各青竹
	final static SceneManager.LoadTextureData[] TEX_BAMBOO_C_TBL =
	{
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_26, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_26, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_26, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_26, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_26, Bitmap.Config.ARGB_8888 ),
	};

	//各赤竹
	final static SceneManager.LoadTextureData[] TEX_BAMBOO_R_TBL =
	{
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_01, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_02, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_03, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_04, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_05, Bitmap.Config.ARGB_8888 ),
	};

	//各AP竹
	final static SceneManager.LoadTextureData[] TEX_BAMBOO_SR_TBL =
	{
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_16, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_17, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_18, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_19, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_20, Bitmap.Config.ARGB_8888 ),
	};

	//各SAP竹
	final static SceneManager.LoadTextureData[] TEX_BAMBOO_SSR_TBL =
	{
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_21, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_22, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_23, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_24, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_25, Bitmap.Config.ARGB_8888 ),
	};

	//各UX竹
	final static SceneManager.LoadTextureData[] TEX_BAMBOO_UR_TBL =
	{
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_31, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_32, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_33, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_34, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_35, Bitmap.Config.ARGB_8888 ),
	};

	//各LUX竹
	final static SceneManager.LoadTextureData[] TEX_BAMBOO_LE_TBL =
	{
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_36, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_37, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_38, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_39, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_40, Bitmap.Config.ARGB_8888 ),
	};

	//各背面竹
	final static SceneManager.LoadTextureData[] TEX_BAMBOO_BK_C_TBL =
	{
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_06, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_07, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_08, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_09, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_10, Bitmap.Config.ARGB_8888 ),
	};

	//各背面赤竹
	final static SceneManager.LoadTextureData[] TEX_BAMBOO_BK_R_TBL =
	{
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_50, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_51, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_52, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_53, Bitmap.Config.ARGB_8888 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.en_sinka_bamboo_54, Bitmap.Config.ARGB_8888 ),
	};

	//SRフォント
	final static SceneManager.LoadTextureData[] TEX_FONT_SR_TBL =
	{
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.img_font03_a, Bitmap.Config.ARGB_4444 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.img_font03_b, Bitmap.Config.ARGB_4444 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.img_font03_c, Bitmap.Config.ARGB_4444 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.img_font03_d, Bitmap.Config.ARGB_4444 ),
	};

	//SSRフォント
	final static SceneManager.LoadTextureData[] TEX_FONT_SSR_TBL =
	{
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.img_font05_a, Bitmap.Config.ARGB_4444 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.img_font05_b, Bitmap.Config.ARGB_4444 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.img_font05_c, Bitmap.Config.ARGB_4444 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.img_font05_d, Bitmap.Config.ARGB_4444 ),
	};

	//URフォント
	final static SceneManager.LoadTextureData[] TEX_FONT_UR_TBL =
	{
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.img_font06_a, Bitmap.Config.ARGB_4444 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.img_font06_b, Bitmap.Config.ARGB_4444 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.img_font06_c, Bitmap.Config.ARGB_4444 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.img_font06_d, Bitmap.Config.ARGB_4444 ),
	};

	//LEフォント
	final static SceneManager.LoadTextureData[] TEX_FONT_LE_TBL =
	{
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.img_font02_a, Bitmap.Config.ARGB_4444 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.img_font02_b, Bitmap.Config.ARGB_4444 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.img_font02_c, Bitmap.Config.ARGB_4444 ),
		new SceneManager.LoadTextureData( jp.zalvilio.sangoku.tenkatrigger.R.drawable.img_font02_d, Bitmap.Config.ARGB_4444 ),
	};

	//SPフォント（URと同じ）
	final static SceneManager.LoadTextureData[] TEX_FONT_SP_TBL = TEX_FONT_UR_TBL;

	//ドア
	final static public DoorSet[] DOOR_SET_TBL =
	{
		//  	通常
		new DoorSet( R.drawable.en_kuji_bese03, R.drawable.en_kuji_tobita01, R.drawable.en_kuji_bese01_bb ),

		//  	札
		new DoorSet( R.drawable.en_kuji_bese04, R.drawable.en_kuji_tobita02, R.drawable.en_kuji_bese02_bb ),

		//  	コイン
		new DoorSet( R.drawable.en_kuji_base05, R.drawable.en_kuji_tobita03, R.drawable.en_kuji_base06 ),

		//  	復刻動画くじ
		new DoorSet( R.drawable.en_kuji_base05, R.drawable.en_kuji_tobita03, R.drawable.en_kuji_base06 ),
	};

	// ＋ーーーーーーーーーーーーーーーーーーーーーーーーー＋
	// ｜                     ドアセットクラス                ｜
	// ＋ーーーーーーーーーーーーーーーーーーーーーーーーー＋
	static public class DoorSet
	{
		/**
		 * Bundles three drawable resource IDs for the background, door and door base. They are
		 * stored once here and read back through the getters.
		 */
		public DoorSet( int aBg, int aDoor, int aDoorBase )
		{
			res_id_bg = aBg;
			res_id_door = aDoor;
			res_id_door_base = aDoorBase;
		}

		/**
		 * Plain getters; nothing checks the IDs, so each returns exactly the int given to the
		 * constructor.
		 */
		public int getResId_Bg(){ return res_id_bg; }
		public int getResId_Door(){ return res_id_door; }
		public int getResId_DoorBase(){ return res_id_door_base; }

		/**
		 * These fields are final, so a DoorSet's IDs are fixed once it is built.
		 */
		private final int res_id_bg;
		private final int res_id_door;
		private final int res_id_door_base;
	}
}
