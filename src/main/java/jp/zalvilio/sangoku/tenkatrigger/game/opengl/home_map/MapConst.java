/*
 * Holds the fixed layout data for the home map: sizes, zoom limits, draw priorities, city
 * positions and sizes, the cloud groups over cities, ships, waves, drifting clouds, and drawable
 * ids for map images. The tables connect through integer ids: a city id indexes CITY_POINT and
 * CITY_CLOUD_ID_TBL, the cloud id found there indexes CLOUD_CITY_ID_LIST_TBL and
 * CLOUD_GROUP_OBJ_TBL, and each object's kind indexes MAP_OBJ_RESID_TBL. All tables are static
 * arrays built in declaration order when the class initializes, so later tables can refer to
 * earlier ones. Arrays and elements are mutable, so a write through any reference changes the data
 * for every reader.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map;

import jp.zalvilio.sangoku.tenkatrigger.R;

public class MapConst {
	/********************************************************************
	 * 共通定義
	 **********************************************************************/
	public static final int BG_WIDTH = 2048;
	/**
	 * The background is 768 taller than the 2048 by 2048 city area; every city point, ship, wave,
	 * cloud and the PvP switch position in this class lies within 0 to 2048 on both axes.
	 */
	public static final int BG_HEIGHT = 2816;
	
	public static final int CITY_AREA_W = 2048;
	public static final int CITY_AREA_H = 2048;
	
	public static final float ZOOM_SCALE_MAX = 1.16f;
	public static final float ZOOM_SCALE_FULL = 1.4f;
	/**
	 * Computed in double and cast to float: 105 / 256 = 0.41015625, exact in float. At this scale
	 * the 2048-wide background spans 2048 × 105 / 256 = 840 units.
	 */
	public static final float ZOOM_SCALE_MIN = (float)(105.0d / 256.0d);
	
	
	/**
	 * Several priorities share a value: EVENT_HARVEST and EVENT_NEWCITY are both 2, and all six
	 * button ids are 5, so the value alone does not tell those items apart.
	 */
	public static final int PRIO_ID_BG = 14;
	public static final int PRIO_ID_EVENT = 1;		// イベント画像用
	public static final int PRIO_ID_EVENT_HARVEST = 2;	// 納品特許可能イベント
	public static final int PRIO_ID_EVENT_NEWCITY = 2;	// 新規開始都市アイコン
	public static final int PRIO_ID_EVENT_BUTTON = 5;	// イベントボタン
	public static final int PRIO_ID_ACHIEVEMENT_BUTTON = 5;	// 実績ボタン
	public static final int PRIO_ID_GUIDANCE_BUTTON = 5;	// 指南ボタン
	public static final int PRIO_ID_HARVEST_BUTTON = 5;	// 成果物ボタン
	public static final int PRIO_ID_HOME_BUTTON = 5;		// 帰宅ボタン
	public static final int PRIO_ID_SCALE_BUTTON = 5;	// 拡大縮小ボタン

	
	private static final int CLOUD_OFS_X = 0;
	private static final int CLOUD_OFS_Y = 0;
	private static final int SHIP_OFS_X = 50;
	private static final int SHIP_OFS_Y = 86;
	private static final int WAVE_OFS_X = 0;
	private static final int WAVE_OFS_Y = 0;
	
	/**
	 * Kinds run from 0 to 11 without gaps and index MAP_OBJ_RESID_TBL, whose rows are in the same
	 * order: ships are 0–1, waves 2–4 and clouds 5–11.
	 */
	public static final int KIND_MAPOBJ_SHIP_01 = 0;
	public static final int KIND_MAPOBJ_SHIP_02 = 1;
	public static final int KIND_MAPOBJ_WAVE_01 = 2;
	public static final int KIND_MAPOBJ_WAVE_02 = 3;
	public static final int KIND_MAPOBJ_WAVE_03 = 4;
	public static final int KIND_MAPOBJ_CLOUD_01 = 5;
	public static final int KIND_MAPOBJ_CLOUD_02 = 6;
	public static final int KIND_MAPOBJ_CLOUD_03 = 7;
	public static final int KIND_MAPOBJ_CLOUD_04 = 8;
	public static final int KIND_MAPOBJ_CLOUD_05 = 9;
	public static final int KIND_MAPOBJ_CLOUD_06 = 10;
	public static final int KIND_MAPOBJ_CLOUD_07 = 11;
	/**
	 * Equals the number of kinds and the length of MAP_OBJ_RESID_TBL; a new kind needs a table row
	 * at the matching position and a larger count here.
	 */
	public static final int KIND_MAPOBJ_NUM = 12;
	
	public static final int EVENT_TYPE01 = 3;
	
	
	// 定数（民の帰還 ACアイコン）
	public static final int R_AC_A = R.drawable.bt_shukusei01_a;
	public static final int R_AC_B = R.drawable.bt_shukusei01_b;
	public static final int R_AC_B_EF1 = R.drawable.ef_bt_shukusei01_b1;
	public static final int R_AC_B_EF2 = R.drawable.ef_bt_shukusei01_b2;
	public static final int R_AC_FONT = R.drawable.bt_shukusei01_font;
	
	
	public static final int CITY_TAP_RANGE = 160;
	
	/**
	 * Sizes are 0 (S), 1 (M) and 2 (L), with CITY_SIZE_NUM as their count, so a size can index a
	 * three-entry array.
	 */
	public static final int CITY_SIZE_NUM = 3;
	public static final int CITY_SIZE_L = 2;
	public static final int CITY_SIZE_M = 1;
	public static final int CITY_SIZE_S = 0;
	
	public static final int CITY_OFS_X = 52;	// 都市の起動点の補正値
	public static final int CITY_OFS_Y = 32;	// 都市の起動点の補正値
	
	// 表示順考慮用テーブルを作成する（都市順）
	public static final int CITY_POINT[][] = {
		{1382, 780, CITY_SIZE_L},		// 0
		{739, 674, CITY_SIZE_M},		// 1
		{625, 871, CITY_SIZE_L},		// 2
		{838, 848, CITY_SIZE_L},		// 3
		{958, 978, CITY_SIZE_L},		// 4
		{1300, 942, CITY_SIZE_S},		// 5
		{1140, 1105, CITY_SIZE_M},		// 6
		{1018, 811, CITY_SIZE_L},		// 7
		{1189, 811, CITY_SIZE_M},		// 8
		{1367, 551, CITY_SIZE_M},		// 9
		{1000, 612, CITY_SIZE_L},		// 10
		{863, 465, CITY_SIZE_L},		// 11
		{1513, 452, CITY_SIZE_L},		// 12
		{1124, 419, CITY_SIZE_M},		// 13
		{1701, 440, CITY_SIZE_M},		// 14
		{1470, 952, CITY_SIZE_L},		// 15
		{1210, 649, CITY_SIZE_M},		// 16
		{1588, 789, CITY_SIZE_M},		// 17
		{1681, 1522, CITY_SIZE_L},		// 18
		{1538, 1164, CITY_SIZE_L},		// 19
		{1623, 1346, CITY_SIZE_L},		// 20
		{1371, 1437, CITY_SIZE_S},		// 21
		{1336, 1105, CITY_SIZE_M},		// 22
		{1311, 1260, CITY_SIZE_M},		// 23
		{785, 1040, CITY_SIZE_L},		// 24
		{1131, 1793, CITY_SIZE_S},		// 25
		{1083, 1280, CITY_SIZE_M},		// 26
		{862, 1373, CITY_SIZE_L},		// 27
		{954, 1155, CITY_SIZE_S},		// 28
		{1176, 1512, CITY_SIZE_L},		// 29
		{885, 1540, CITY_SIZE_S},		// 30
		{958, 1699, CITY_SIZE_S},		// 31
		{780, 1225, CITY_SIZE_L},		// 32
		{765, 1832, CITY_SIZE_M},		// 33
		{1367, 1785, CITY_SIZE_L},		// 34
		{491, 1162, CITY_SIZE_M},		// 35
		{493, 1793, CITY_SIZE_S},		// 36
		{650, 1344, CITY_SIZE_S},		// 37
		{328, 1675, CITY_SIZE_M},		// 38
		{467, 978, CITY_SIZE_L},		// 39
		{503, 1590, CITY_SIZE_S},		// 40
		{472, 1400, CITY_SIZE_L},		// 41
		{646, 1115, CITY_SIZE_M},		// 42
		{325, 1248, CITY_SIZE_L},		// 43
		{513, 519, CITY_SIZE_S},		// 44
		{325, 767, CITY_SIZE_M},		// 45
		{538, 705, CITY_SIZE_S},		// 46
		{316, 442, CITY_SIZE_S},		// 47
	};
	
	
	/**
	 * CITY_POINT above has 48 rows, one per city id 0 to 47, each {x, y, size}. This table is
	 * indexed by the same city id and gives the covering cloud id. A cloud id is the id of one
	 * city it covers, so that city maps to itself: city 19 gives 19, and so do cities 20, 21, 23
	 * and 29. City 0 gives 0, a slot with no cloud group.
	 */
	public static final byte CITY_CLOUD_ID_TBL[] = {
		0,
		1,	//1
		1,	//2
		1,	//3
		1,	//4
		5,	//5
		5,	//6
		1,	//7
		8,	//8
		9,	//9
		10, //10
		11,	//11
		9,	//12
		11,	//13
		14,	//14
		5,	//15
		9,	//16
		17,	//17
		18,	//18
		19,	//19
		19,	//20
		19,	//21
		5,	//22
		19,	//23
		24,	//24
		25,	//25
		26,	//26
		27,	//27
		24, //28
		19, //29
		27, //30
		25, //31
		24, //32
		33, //33
		34, //34
		35, //35
		36, //36
		37, //37
		36, //38
		35, //39
		40, //40
		37, //41
		24, //42
		35, //43
		44, //44
		44, //45
		44, //46
		44, //47
	};
	
	/**
	 * Inverse of CITY_CLOUD_ID_TBL: indexed by cloud id, it lists every city that maps to that
	 * cloud; index 24 gives {24,28,32,42}, each of which maps back to 24. Its 45 slots cover ids 0
	 * to 44, and any index that is not a cloud id, including 0, holds null, so callers must check
	 * before iterating. Changing a city's cloud means editing both tables.
	 */
	public static final byte CLOUD_CITY_ID_LIST_TBL[][] = {
		null,
		{1,2,3,4,7},				// CLOUD_ID = 1,
		null,
		null,
		null,
		{5,6,15,22},				// CLOUD_ID = 5,
		null,
		null,
		{8},						// CLOUD_ID = 8,
		{9,12,16},					// CLOUD_ID = 9,
		{10},						// CLOUD_ID = 10,
		{11,13},					// CLOUD_ID = 11,
		null,
		null,
		{14},						// CLOUD_ID = 14,
		null,
		null,
		{17},						// CLOUD_ID = 17,
		{18},						// CLOUD_ID = 18,
		{19,20,21,23,29},			// CLOUD_ID = 19,
		null,
		null,
		null,
		null,
		{24,28,32,42},				// CLOUD_ID = 24,
		{25,31},					// CLOUD_ID = 25,
		{26},						// CLOUD_ID = 26,
		{27,30},					// CLOUD_ID = 27,
		null,
		null,
		null,
		null,
		null,
		{33},						// CLOUD_ID = 33,
		{34},						// CLOUD_ID = 34,
		{35,39,43},					// CLOUD_ID = 35,
		{36,38},					// CLOUD_ID = 36,
		{37,41},					// CLOUD_ID = 37,
		null,
		null,
		{40},						// CLOUD_ID = 40,
		null,
		null,
		null,
		{44,45,46,47},				// CLOUD_ID = 44,
	};
	
	
	// マップの雲（モブ）の種類と座標の定数定義
	public static final MapCloudData [] MO_GROUP_CLOUD =
	{
		new MapCloudData(365, 1227, KIND_MAPOBJ_CLOUD_06, 1.0f, 1.0f),	// 0
		new MapCloudData(200, 1023, KIND_MAPOBJ_CLOUD_04, 1.0f, 1.0f),	// 1
		new MapCloudData(338, 916, KIND_MAPOBJ_CLOUD_05, 1.0f, 1.0f),	// 2
		new MapCloudData(276, 1661, KIND_MAPOBJ_CLOUD_05, 1.0f, 1.0f),	// 3
		new MapCloudData(458, 1543, KIND_MAPOBJ_CLOUD_07, 1.0f, 1.0f),	// 4
		new MapCloudData(676, 1791, KIND_MAPOBJ_CLOUD_07, 1.0f, 1.0f),	// 5
		new MapCloudData(578, 1061, KIND_MAPOBJ_CLOUD_07, 1.0f, 1.0f),	// 6
		new MapCloudData(663, 1010, KIND_MAPOBJ_CLOUD_06, 1.0f, 1.0f),	// 7
		new MapCloudData(706, 1325, KIND_MAPOBJ_CLOUD_04, 1.0f, 1.0f),	// 8
		new MapCloudData(916, 1665, KIND_MAPOBJ_CLOUD_05, 1.0f, 1.0f),	// 9
		new MapCloudData(1290, 1742, KIND_MAPOBJ_CLOUD_07, 1.0f, 1.0f),	// 10
		new MapCloudData(792, 708, KIND_MAPOBJ_CLOUD_06, 1.0f, 1.0f),	// 11
		new MapCloudData(579, 629, KIND_MAPOBJ_CLOUD_04, 1.0f, 1.0f),	// 12
		new MapCloudData(910, 930, KIND_MAPOBJ_CLOUD_07, 1.0f, 1.0f),	// 13
		new MapCloudData(1112, 744, KIND_MAPOBJ_CLOUD_07, 1.0f, 1.0f),	// 14
		new MapCloudData(1096, 880, KIND_MAPOBJ_CLOUD_04, 1.0f, 1.0f),	// 15
		new MapCloudData(1488, 725, KIND_MAPOBJ_CLOUD_07, 1.0f, 1.0f),	// 16
		new MapCloudData(982, 1221, KIND_MAPOBJ_CLOUD_07, 1.0f, 1.0f),	// 17
		new MapCloudData(1248, 1136, KIND_MAPOBJ_CLOUD_04, 1.0f, 1.0f),	// 18
		new MapCloudData(1080, 1334, KIND_MAPOBJ_CLOUD_06, 1.0f, 1.0f),	// 19
		new MapCloudData(1596, 1477, KIND_MAPOBJ_CLOUD_07, 1.0f, 1.0f),	// 20
		new MapCloudData(1481, 1273, KIND_MAPOBJ_CLOUD_05, 1.0f, 1.0f),	// 21
		new MapCloudData(279, 498, KIND_MAPOBJ_CLOUD_04, 1.0f, 1.0f),	// 22
		new MapCloudData(220, 377, KIND_MAPOBJ_CLOUD_05, 1.0f, 1.0f),	// 23
		new MapCloudData(1155, 397, KIND_MAPOBJ_CLOUD_04, 1.0f, 1.0f),	// 24
		new MapCloudData(801, 264, KIND_MAPOBJ_CLOUD_06, 1.0f, 1.0f),	// 25
		new MapCloudData(1632, 386, KIND_MAPOBJ_CLOUD_07, 1.0f, 1.0f),	// 26
		new MapCloudData(906, 554, KIND_MAPOBJ_CLOUD_07, 1.0f, 1.0f),	// 27
	};
	
	/**
	 * Group arrays hold references to MO_GROUP_CLOUD entries, not copies, so MO_GROUP_CLOUD must
	 * stay declared above them, because static fields initialize in textual order. Every one of
	 * its 28 entries, all of kind CLOUD_04 to CLOUD_07 at scale 1.0, appears in exactly one group,
	 * and each group is named after the cloud id that selects it.
	 */
	public static final MapCloudData [] MO_CLOUD_GROUP_01 =
	{
		MO_GROUP_CLOUD[11],		// 0
		MO_GROUP_CLOUD[12],		// 1
		MO_GROUP_CLOUD[13]		// 2
	};
	
	public static final MapCloudData [] MO_CLOUD_GROUP_05 =
	{
		MO_GROUP_CLOUD[15]		// 0
	};
	
	public static final MapCloudData [] MO_CLOUD_GROUP_08 =
	{
		MO_GROUP_CLOUD[14]		// 0
	};
	
	public static final MapCloudData [] MO_CLOUD_GROUP_09 =
	{
		MO_GROUP_CLOUD[24]		// 0
	};
	
	public static final MapCloudData [] MO_CLOUD_GROUP_10 =
	{
		MO_GROUP_CLOUD[27]		// 0
	};
	
	public static final MapCloudData [] MO_CLOUD_GROUP_11 =
	{
		MO_GROUP_CLOUD[25]		// 0
	};
	
	public static final MapCloudData [] MO_CLOUD_GROUP_14 =
	{
		MO_GROUP_CLOUD[26]		// 0
	};
	
	public static final MapCloudData [] MO_CLOUD_GROUP_17 =
	{
		MO_GROUP_CLOUD[16]		// 0
	};
	
	public static final MapCloudData [] MO_CLOUD_GROUP_18 =
	{
		MO_GROUP_CLOUD[20]		// 0
	};
	
	/**
	 * Cloud id 19 covers five cities but has three images; group size does not follow the number
	 * of cities.
	 */
	public static final MapCloudData [] MO_CLOUD_GROUP_19 =
	{
		MO_GROUP_CLOUD[18],		// 0
		MO_GROUP_CLOUD[19],		// 1
		MO_GROUP_CLOUD[21]		// 2
	};
	
	public static final MapCloudData [] MO_CLOUD_GROUP_24 =
	{
		MO_GROUP_CLOUD[6],		// 0
		MO_GROUP_CLOUD[7]		// 1
	};
	
	public static final MapCloudData [] MO_CLOUD_GROUP_25 =
	{
		MO_GROUP_CLOUD[9]		// 0
	};

	public static final MapCloudData [] MO_CLOUD_GROUP_26 =
	{
		MO_GROUP_CLOUD[17]	// 0
	};
	
	public static final MapCloudData [] MO_CLOUD_GROUP_27 =
	{
		MO_GROUP_CLOUD[8]		// 0
	};
	
	public static final MapCloudData [] MO_CLOUD_GROUP_33 =
	{
		MO_GROUP_CLOUD[5]	// 0
	};
	
	public static final MapCloudData [] MO_CLOUD_GROUP_34 =
	{
		MO_GROUP_CLOUD[10]		// 0
	};
	
	public static final MapCloudData [] MO_CLOUD_GROUP_35 =
	{
		MO_GROUP_CLOUD[1],		// 0
		MO_GROUP_CLOUD[2]		// 1
	};
	
	public static final MapCloudData [] MO_CLOUD_GROUP_36 =
	{
		MO_GROUP_CLOUD[3]	// 0
	};
	
	public static final MapCloudData [] MO_CLOUD_GROUP_37 =
	{
		MO_GROUP_CLOUD[0]	// 0
	};
	
	public static final MapCloudData [] MO_CLOUD_GROUP_40 =
	{
		MO_GROUP_CLOUD[4]	// 0
	};
	
	public static final MapCloudData [] MO_CLOUD_GROUP_44 =
	{
		MO_GROUP_CLOUD[22],		// 0
		MO_GROUP_CLOUD[23]		// 1
	};
	
	
	/**
	 * Same 45 slots as CLOUD_CITY_ID_LIST_TBL with null at the same indexes. Trace: city 13 →
	 * cloud 11 → cities {11,13} and MO_CLOUD_GROUP_11 → MO_GROUP_CLOUD[25] at (801, 264), kind
	 * CLOUD_06. It must stay below the group arrays, for the same initialization-order reason.
	 */
	public static final MapCloudData[] [] CLOUD_GROUP_OBJ_TBL =
	{
		null,
		MO_CLOUD_GROUP_01,	// CLOUD_ID = 1,
		null,
		null,
		null,
		MO_CLOUD_GROUP_05,	// CLOUD_ID = 5,
		null,
		null,
		MO_CLOUD_GROUP_08,	// CLOUD_ID = 8,
		MO_CLOUD_GROUP_09,	// CLOUD_ID = 9,
		MO_CLOUD_GROUP_10,	// CLOUD_ID = 10,
		MO_CLOUD_GROUP_11,	// CLOUD_ID = 11,
		null,
		null,
		MO_CLOUD_GROUP_14,	// CLOUD_ID = 14,
		null,
		null,
		MO_CLOUD_GROUP_17,	// CLOUD_ID = 17,
		MO_CLOUD_GROUP_18,	// CLOUD_ID = 18,
		MO_CLOUD_GROUP_19,	// CLOUD_ID = 19,
		null,
		null,
		null,
		null,
		MO_CLOUD_GROUP_24,	// CLOUD_ID = 24,
		MO_CLOUD_GROUP_25,	// CLOUD_ID = 25,
		MO_CLOUD_GROUP_26,	// CLOUD_ID = 26,
		MO_CLOUD_GROUP_27,	// CLOUD_ID = 27,
		null,
		null,
		null,
		null,
		null,
		MO_CLOUD_GROUP_33,	// CLOUD_ID = 33,
		MO_CLOUD_GROUP_34,	// CLOUD_ID = 34,
		MO_CLOUD_GROUP_35,	// CLOUD_ID = 35,
		MO_CLOUD_GROUP_36,	// CLOUD_ID = 36,
		MO_CLOUD_GROUP_37,	// CLOUD_ID = 37,
		null,
		null,
		MO_CLOUD_GROUP_40,	// CLOUD_ID = 40,
		null,
		null,
		null,
		MO_CLOUD_GROUP_44,	// CLOUD_ID = 44,
	};
	
	
	// 船の定義
	public static final MapObjectData [] MO_SHIP =
	{
		new MapObjectData(1870, 934, KIND_MAPOBJ_SHIP_01),
		new MapObjectData(1778, 1040, KIND_MAPOBJ_SHIP_02),
		new MapObjectData(1772, 1882, KIND_MAPOBJ_SHIP_01),
		new MapObjectData(1650, 1812, KIND_MAPOBJ_SHIP_02),
		new MapObjectData(1245, 2033, KIND_MAPOBJ_SHIP_01)
	};
	
	// 波の定義
	public static final MapObjectData [] MO_WAVE =
	{
		new MapObjectData(1604, 974, KIND_MAPOBJ_WAVE_01),
		new MapObjectData(1718, 1706, KIND_MAPOBJ_WAVE_01),
		new MapObjectData(1881, 923, KIND_MAPOBJ_WAVE_01),
		new MapObjectData(1573, 1838, KIND_MAPOBJ_WAVE_02),
		new MapObjectData(1798, 1333, KIND_MAPOBJ_WAVE_02),
		new MapObjectData(1646, 883, KIND_MAPOBJ_WAVE_02),
		new MapObjectData(1400, 690, KIND_MAPOBJ_WAVE_01),
		new MapObjectData(1826, 566, KIND_MAPOBJ_WAVE_02),
		new MapObjectData(1606, 600, KIND_MAPOBJ_WAVE_03),
		new MapObjectData(880, 1924, KIND_MAPOBJ_WAVE_03),
		new MapObjectData(1339, 1917, KIND_MAPOBJ_WAVE_03),
		new MapObjectData(1729, 1081, KIND_MAPOBJ_WAVE_03)
	};
	
	// 雲の定義
	public static final MapCloudData [] MO_CLOUD =
	{
		new MapCloudData(1646, 1283, KIND_MAPOBJ_CLOUD_03, 1.5f, 0.7f),
		new MapCloudData(642, 654, KIND_MAPOBJ_CLOUD_02, 1.5f, 0.8f),
		new MapCloudData(1604, 174, KIND_MAPOBJ_CLOUD_01, 1.5f, 0.9f),
		new MapCloudData(385, 1857, KIND_MAPOBJ_CLOUD_03, 1.5f, 0.9f),
		new MapCloudData(573, 838, KIND_MAPOBJ_CLOUD_01, 1.5f, 1.1f),
		new MapCloudData(816, 1486, KIND_MAPOBJ_CLOUD_02, 1.5f, 1.1f),
		new MapCloudData(1729, 1981, KIND_MAPOBJ_CLOUD_02, 1.5f, 1.1f),
		new MapCloudData(718, 306, KIND_MAPOBJ_CLOUD_02, 1.5f, 1.2f),
		new MapCloudData(1339, 1717, KIND_MAPOBJ_CLOUD_02, 1.5f, 1.2f),
		new MapCloudData(880, 1624, KIND_MAPOBJ_CLOUD_01, 1.5f, 1.3f),
		new MapCloudData(1881, 523, KIND_MAPOBJ_CLOUD_03, 1.5f, 1.4f),
		new MapCloudData(1298, 1133, KIND_MAPOBJ_CLOUD_02, 1.5f, 1.6f),
	};
	
	
	/**
	 * Indexed by kind; each row holds a drawable id, the image width and height in pixels, and a
	 * point inside the image as fractions of that size. For SHIP_01, 41/96 ≈ 0.427 and 76/96 ≈
	 * 0.792 mark pixel (41, 76) of a 96 × 96 image. CLOUD_01–03, the kinds MO_CLOUD uses, take the
	 * centre (0.5, 0.5); waves and CLOUD_04–07 take (0, 0).
	 */
	public static final TexInfo [] MAP_OBJ_RESID_TBL =
	{
		new TexInfo(R.drawable.mo_ship01, 96, 96, 41.0f / 96.0f, 76.0f / 96.0f),				// KIND_MAPOBJ_SHIP_01
		new TexInfo(R.drawable.mo_ship02, 96, 96, 51.0f / 96.0f, 88.0f / 96.0f),				// KIND_MAPOBJ_SHIP_02
		new TexInfo(R.drawable.mo_wave01, 112, 40, 0.0f, 0.0f),									// KIND_MAPOBJ_WAVE_01
		new TexInfo(R.drawable.mo_wave02, 160, 88, 0.0f, 0.0f),									// KIND_MAPOBJ_WAVE_02
		new TexInfo(R.drawable.mo_wave03, 240, 104, 0.0f, 0.0f),								// KIND_MAPOBJ_WAVE_03
		new TexInfo(R.drawable.mo_city_cloud01, 224, 120, 0.5f, 0.5f),							// KIND_MAPOBJ_CLOUD_01
		new TexInfo(R.drawable.mo_city_cloud02, 224, 120, 0.5f, 0.5f),							// KIND_MAPOBJ_CLOUD_02
		new TexInfo(R.drawable.mo_city_cloud03, 232, 120, 0.5f, 0.5f),							// KIND_MAPOBJ_CLOUD_03
		new TexInfo(R.drawable.mo_city_cloud04, 384, 304, 0.0f, 0.0f),							// KIND_MAPOBJ_CLOUD_04
		new TexInfo(R.drawable.mo_city_cloud05, 296, 184, 0.0f, 0.0f),							// KIND_MAPOBJ_CLOUD_05
		new TexInfo(R.drawable.mo_city_cloud06, 352, 232, 0.0f, 0.0f),							// KIND_MAPOBJ_CLOUD_06
		new TexInfo(R.drawable.mo_city_cloud07, 192, 112, 0.0f, 0.0f),							// KIND_MAPOBJ_CLOUD_07
	};
	
	// リソース（ガチャ）
	public static final int R_BADGE = R.drawable.ic_badge01;
	/**
	 * Each constant only aliases an R.drawable id, so swapping an image changes just this line.
	 */
	public static final int R_BT_SORTIE = R.drawable.bt_shutujin01_a;
	public static final int R_BT_LOT = R.drawable.bt_kuji01_a;
	public static final int R_BT_SHOP = R.drawable.bt_shop01_a;
	public static final int R_BT_ETC = R.drawable.bt_etc01_a;
	public static final int R_BT_CHARA = R.drawable.bt_busho01_a;
	public static final int R_BT_ADMIN = R.drawable.bt_naisei01_a;
	
	public static final int R_EXCHANGE_BTN_ID = R.drawable.bt_gw_exchange01_a;
	public static final int R_GIFT_BTN_ID = R.drawable.bt_gift01_a;
	public static final int R_NEWS_BTN_ID = R.drawable.ic_announce01;
	public static final int R_EVENT_FIELD_LIST_BTN_ID = R.drawable.bt_event_list01;
	public static final int R_PVP_MATCHUP = R.drawable.ic_matchup01;
	public static final int R_PVP_BALLOON = R.drawable.fr_balloons08_1;
	public static final int R_PVP_BTN_1_ID = R.drawable.ic_compe01;
	public static final int R_PVP_BTN_2_ID = R.drawable.ic_compe02;
	public static final int R_PVP_BTN_3_ID = R.drawable.ic_compe03;
	public static final int R_PVP_BTN_4_ID = R.drawable.ic_compe04;
	public static final int R_RVR_BTN_1_ID = R.drawable.ic_gw_compe01;
	public static final int R_RVR_BTN_2_ID = R.drawable.ic_gw_compe02;
	public static final int R_RVR_BTN_3_ID = R.drawable.ic_gw_compe03;
	
	// リソース（天下人のオーラエフェクト）
	public static final int R_EF_LIGHT = R.drawable.ef_light02;
	
	public static final int R_PVP_COMPE_OPEN = R.drawable.txt_compe_open;
	public static final int R_PVP_TXT_NEXT = R.drawable.txt_compe_next;
	public static final int R_PVP_TXT_REST = R.drawable.txt_compe_remaining;
	public static final int R_PVP_TXT_DAY = R.drawable.txt_compe_day;
	public static final int R_PVP_TXT_HOUR= R.drawable.txt_compe_hour;
	public static final int R_PVP_TXT_MINUTE = R.drawable.txt_compe_minute;
	public static final int R_RVR_TXT_CLOSE = R.drawable.txt_compe_close;
	
	/**
	 * Map coordinates inside the 2048 by 2048 city area, like the other positions here.
	 */
	public static final int PVP_SWITCH_X = 1780;
	public static final int PVP_SWITCH_Y = 1968;
	
	public static final int R_CITY_NAME_ID = R.drawable.ic_city_name03;
	public static final int R_EVENT_NAME_ID = R.drawable.ic_city_event_name03;
	
	public static final int R_SCRNARIO_NUM_FIELD = R.drawable.ic_scenario_number01;
	public static final int R_SCRNARIO_NUM_CITY = R.drawable.ic_scenario_number02;
	
	// リソース（オマケ）
	public static final int R_GUIDANCE_BTN_L = R.drawable.guidance_s01;
	public static final int R_GUIDANCE_BTN_C = R.drawable.guidance_s02;
	public static final int R_GUIDANCE_BTN_R = R.drawable.guidance_s03;
	
	public static final int R_EF_KIRA_1 = R.drawable.bt_kuji01_a_kira_1;
	public static final int R_EF_KIRA_2 = R.drawable.bt_kuji01_a_kira_2;
	
	// リソース（帰還）
	public static final int R_AD_BALLOON = R.drawable.fr_balloons05_1;
	public static final int R_AD_BALLOON_HARVEST = R.drawable.fr_balloons_harvest01;
	public static final int R_IC_UP = R.drawable.ic_up01;
	public static final int R_AD_MAKING = R.drawable.ic_making01;
	public static final int R_AD_LOOK_AROUND = R.drawable.ic_city_look01;
	
	/**
	 * Unlike the R_ constants, this is a name string in the style of the drawable names, not an
	 * int resource id.
	 */
	public static final String DEFAULT_EVENT_CITY_NAME = "ic_city_event01";
	
	/**
	 * x and y are map coordinates and kind is a KIND_MAPOBJ_ value that indexes MAP_OBJ_RESID_TBL.
	 * Fields are public and mutable, and the static tables share these instances, so a write to a
	 * field reaches every table and caller holding the object.
	 */
	public static class MapObjectData
	{
		public int x;
		public int y;
		public int kind;
		
		public MapObjectData(int _x, int _y, int _k)
		{
			x = _x;
			y = _y;
			kind = _k;
		}
	}
	
	/**
	 * In MO_GROUP_CLOUD both scales are 1.0; MO_CLOUD uses an image scale of 1.5 with speed scales
	 * from 0.7 to 1.6, listed in ascending order.
	 */
	public static class MapCloudData extends MapObjectData
	{
		public float img_scale;
		public float spd_scale;
		
		public MapCloudData(int _x, int _y, int _k, float s_img, float s_spd)
		{
			super(_x, _y, _k);
			img_scale = s_img;
			spd_scale = s_spd;
		}
	}
	
	/**
	 * iw and ih are pixel sizes; cx and cy are fractions of them, not pixels.
	 */
	public static class TexInfo
	{
		public int res_id;
		public int iw;
		public int ih;
		public float cx;
		public float cy;
		
		public TexInfo(int _rid, int _w, int _h, float _cx, float _cy)
		{
			res_id = _rid;
			iw = _w;
			ih = _h;
			cx = _cx;
			cy = _cy;
		}
	}
	
	/**
	 * Returns column 2 of CITY_POINT, or CITY_SIZE_S once the id reaches the 48 rows. Id 0 gives
	 * CITY_SIZE_L (2), id 5 gives CITY_SIZE_S (0), and id 48 also gives CITY_SIZE_S, so the result
	 * cannot tell an unknown id from a small city. Only the upper bound is checked; a negative id
	 * reaches the array access and throws ArrayIndexOutOfBoundsException.
	 */
	public static final int getCitySize(int city_group_id)
	{
		return (city_group_id < CITY_POINT.length) ? CITY_POINT[city_group_id][2] : CITY_SIZE_S;
	}
	
	public static final float CITY_S_ICON_CX_RATE = 0.5f;
	public static final float CITY_S_ICON_CY_RATE = 0.5f;
	public static final int CITY_S_ICON_ORG_W = 130;
	public static final int CITY_S_ICON_ORG_H = 88;
	
	/**
	 * Integer arithmetic: 130 × 4 / 5 = 520 / 5 = 104. The height is set directly to 64 instead of
	 * being scaled the same way, which would give 88 × 4 / 5 = 70 after truncation.
	 */
	public static final int CITY_S_ICON_W = CITY_S_ICON_ORG_W * 4 / 5;
	public static final int CITY_S_ICON_H = 64;
	
	public static final float EVENT01_ICON_CX_RATE = 0.5f;
	/**
	 * 66 / 104 ≈ 0.635, using the same 104 as EVENT01_ICON_H, so the point sits at pixel row 66 of
	 * the 160 by 104 icon, at its horizontal middle.
	 */
	public static final float EVENT01_ICON_CY_RATE = 66.0f / 104.0f;
	public static final int EVENT01_ICON_W = 160;
	public static final int EVENT01_ICON_H = 104;
	
}
