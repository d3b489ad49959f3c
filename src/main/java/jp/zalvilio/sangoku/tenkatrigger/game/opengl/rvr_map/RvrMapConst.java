/*
 * Gathers constants for the RvR map screen and builds the hex grid that cities sit on. A static
 * block lays out 110 hexes, 11 columns by 10 rows, with odd columns dropped by half a row, centred
 * on the 2048 by 2732 background. Each centre is stored by hex id, starting at 1. getHexPosX and
 * getHexPosY read that table, and getHexLinkTargetIds finds neighbours with the same column-parity
 * rule. Hex sizes pass through MAP_FIXED_VALUE, which scales design values to 70 percent with
 * integer division. The remaining constants map factions, city sizes and seasons to drawable
 * resource ids, image names and draw priorities.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.rvr_map;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map.MapConst;

/**
 * 同盟戦画面用定数値
 */
public class RvrMapConst {

    /** 最高拡大率 */
    public static final float ZOOM_SCALE_MAX = 1.16f;
    /** 最小拡大率 */
    public static final float ZOOM_SCALE_MIN = 0.41015625f;
    /** 初期拡大率 */
    public static final float ZOOM_SCALE_FULL = 1.4f;

    // HEXの数と拠点のオフセット
    public static final int HEX_X_NUM = 11;
    /**
     * 11 columns times 10 rows gives the 110 hexes used as a literal in the static block and in
     * getHexLinkTargetIds, so changing either count means changing those literals too.
     */
    public static final int HEX_Y_NUM = 10;
    public static final int CITY_OFS_X = 52;
    public static final int CITY_OFS_Y = 32;

    //マップ上のオブジェクト
    public static final MapConst.MapObjectData[] MO_SHIP = MapConst.MO_SHIP;
    public static final MapConst.MapObjectData[] MO_WAVE = MapConst.MO_WAVE;
    public static final MapConst.MapCloudData[] MO_CLOUD = MapConst.MO_CLOUD;

    //マップサイズ (m)
    public static final int CITY_AREA_W = 2048;
    public static final int CITY_AREA_H = 2048;
    /**
     * The hex area is centred within this background size in calcHexPointX and calcHexPointY.
     */
    public static final int BG_WIDTH    = 2048;
    public static final int BG_HEIGHT   = 2732;

    // ポインタ関係 (m)
    public static final int EVENT01_ICON_W = 160;
    public static final int EVENT01_ICON_H = 104;
    public static final int CITY_S_ICON_ORG_W = 130;
    public static final int CITY_S_ICON_ORG_H = 88;
    public static final int CITY_S_ICON_W = 104;
    public static final int CITY_S_ICON_H = 64;
    public static final float EVENT01_ICON_CX_RATE = 0.5f;
    public static final float EVENT01_ICON_CY_RATE = 66.0f/104.0f; // 下端からの値を使用
    public static final float CITY_S_ICON_CX_RATE = 0.5f;
    public static final float CITY_S_ICON_CY_RATE = 0.5f;
    public static final int CITY_TAP_RANGE = 80 * 2; // タッチタップの判定領域の大きさ (pixel)
    /**
     * 258 * 70 / 100 = 180, the horizontal step between column centres.
     */
    public static final int HEX_W_ADD = MAP_FIXED_VALUE(258);	// 横に進む時の中心座標の位置
    /**
     * 240 * 70 / 100 = 168 per row; odd columns shift down by half of this, 84.
     */
    public static final int HEX_H_ADD = MAP_FIXED_VALUE(240);	// 縦に進む時の中心座標の位置(1マスの縦幅 * 3/4)
    /**
     * 344 * 70 / 100 = 24080 / 100, truncated to 240; HEX_H becomes 320 * 70 / 100 = 224.
     */
    public static final int HEX_W = MAP_FIXED_VALUE(344);	// 横幅
    public static final int HEX_H = MAP_FIXED_VALUE(320);	// 縦幅

    /**
     * 180 * 11 - 180 * 1 = 1800, since HEX_X_NUM / HEX_X_NUM is 1; this spans the first to the
     * last column centre.
     */
    private final static int HEX_AREA_W = HEX_W_ADD * HEX_X_NUM + (-HEX_W_ADD) * (HEX_X_NUM / HEX_X_NUM);
    /**
     * 168 * 10 + 168 * 1 / 2 = 1680 + 84 = 1764, adding half a row for the lowered odd columns.
     */
    private final static int HEX_AREA_H = HEX_H_ADD * HEX_Y_NUM + HEX_H_ADD * (HEX_Y_NUM / HEX_Y_NUM) / 2;	// 縦に+1マスの幅を追加

    // マップ配置用
    public static final RvrHexPoint[] RVR_HEX_POINT;
    static {
        // hex_idは1から始まるため0番は空ける
        RVR_HEX_POINT = new RvrHexPoint[110 + 1];

        // Static initialisers run in textual order, so the hex step and area fields above must
        // stay before this block. Index 0 of the array is left null, and ids 1 to 110 fill the
        // rest.
        for (int hex_id = 0; hex_id < 110; hex_id++) {
            RVR_HEX_POINT[hex_id + 1] = new RvrHexPoint(calcHexPointX(hex_id + 1), calcHexPointY(hex_id + 1));
        }
    }

    // マス中心位置の座標計算
    private final static int calcHexPointX(int hex_id) {
        // Column is pos % 11; the left margin is (2048 - 1800) / 2 = 124, so hex 1 sits at x = 124
        // and hex 11 at 10 * 180 + 124 = 1924.
        int pos = hex_id - 1;
        return pos % HEX_X_NUM * HEX_W_ADD + ((BG_WIDTH - HEX_AREA_W) / 2);
    }
    private final static int calcHexPointY(int hex_id) {
        // Row is pos / 11; the top margin is (2732 - 1764) / 2 = 484, so hex 1 is at y = 484, hex
        // 2 (odd column) at 484 + 84 = 568, and hex 12 (next row) at 168 + 484 = 652.
        int pos = hex_id - 1;
        return pos / HEX_X_NUM * HEX_H_ADD + ((pos % HEX_X_NUM) % 2) * HEX_H_ADD / 2 + ((BG_HEIGHT - HEX_AREA_H) / 2);
    }

    /**
     * hex_id に隣接するマスのhex_idを取得する
     * @param hex_id
     * @return 隣接するhex_idのリスト
     */
    public final static ArrayList<Integer> getHexLinkTargetIds(int hex_id) {
        // Offsets are listed clockwise from the top. In an even column the next columns sit half a
        // row lower, so +1 and -1 are the lower-right and lower-left neighbours. In an odd column
        // they are the upper ones, and +12 and +10 give the lower ones.
        final int[] OFFSET_0_TBL = { -HEX_X_NUM, -HEX_X_NUM + 1,  1,  HEX_X_NUM,  -1,     -HEX_X_NUM - 1 };
        final int[] OFFSET_1_TBL = { -HEX_X_NUM,  1,              HEX_X_NUM + 1, HEX_X_NUM,  HEX_X_NUM - 1, -1 };
        // Same column parity as calcHexPointY: 0 for unshifted columns, 1 for columns dropped half
        // a row.
        final int tbl_idx = ((hex_id - 1) % HEX_X_NUM) % 2;
        final int pos = hex_id - 1;
        final ArrayList<Integer> target_idx = new ArrayList<Integer>();
        final int[] OFFSET_TBL = (tbl_idx == 0)? OFFSET_0_TBL : OFFSET_1_TBL;

        for (int ofs : OFFSET_TBL) {
            final int tid = hex_id + ofs;
            // Discards ids off the top or bottom of the 110-hex grid.
            if (tid >= 1 && tid <= 110) {
                final int cur_index = tid - 1;
                // Rejects ids that wrapped to the other side of the grid. For hex 11 (column 10,
                // even), +1 gives 12, which is in column 0, a difference of 10. The result for hex
                // 11 is [22, 10].
                if (Math.abs((pos % HEX_X_NUM) - (cur_index % HEX_X_NUM)) <= 1) {
                    target_idx.add(tid);
                }
            }
        }

        return target_idx;
    }

    /**
     * 拠点サイズを取得
     * @param city_group_id
     * @return
     */
    public final static int getCitySize(int city_group_id) {
        // Returns the third entry of the group's row in MapConst.CITY_POINT; group ids at or past
        // the table length give 0.
        return city_group_id < MapConst.CITY_POINT.length ? MapConst.CITY_POINT[city_group_id][2] : 0;
    }

    /**
     * hex_id から座標を取得
     * @param hex_id
     * @return
     */
    public final static int getHexPosX(int hex_id) {
        // Ids outside 1 to 110, including 0, give 0 instead of throwing; the same holds for
        // getHexPosY.
        return (hex_id > 0 && hex_id < RvrMapConst.RVR_HEX_POINT.length)? RvrMapConst.RVR_HEX_POINT[hex_id].getCx() : 0;
    }
    public final static int getHexPosY(int hex_id) {
        return (hex_id > 0 && hex_id < RvrMapConst.RVR_HEX_POINT.length)? RvrMapConst.RVR_HEX_POINT[hex_id].getCy() : 0;
    }

    /**
     * 季節IDからマップ画像データを取得
     * @param season_id
     * @return
     */
    public final static RvrMapImageData getMapImageTbl(int season_id) {
        // Season ids 1 to 3 return an image entry. Season 0 returns the null at index 0, and ids
        // of 4 or more also return null, so callers must handle null.
        int len = MAP_IMAGE_TBL.length;
        return season_id < len ? MAP_IMAGE_TBL[season_id] : null;
    }

    public static final int   R_BT_LOT  = R.drawable.bt_kuji01_a;
    public static final int   R_BT_SHOP  = R.drawable.bt_shop01_a;
    public static final int   R_BT_CHARA = R.drawable.bt_busho01_a;

    // リソースID
    public static final int R_MAP_RVR_BG_ID						= R.drawable.gw_bg;						// 背景
    public static final int R_MAP_RVR_BG_BORDER_BASE_ID         = R.drawable.map_gw00;					// 国境
    public static final int R_MAP_RVR_BG_BORDER_00_ID			= R.drawable.border_gw00;				// 国境(天下統一していない)
    public static final int R_MAP_RVR_BG_BORDER_10_ID     		= R.drawable.border_gw10;				// 国境(魏の勢力)
    public static final int R_MAP_RVR_BG_BORDER_20_ID     		= R.drawable.border_gw20;				// 国境(呉の勢力)
    public static final int R_MAP_RVR_BG_BORDER_30_ID     		= R.drawable.border_gw30;				// 国境(蜀の勢力)

	public static final int R_RVR_DOMINATION					= R.drawable.font_gw_near01;			// 天下統一まであと
	public static final int R_RVR_INFLUENCE_GI					= R.drawable.ic_gw_force02_10;			// 魏
	public static final int R_RVR_INFLUENCE_GO					= R.drawable.ic_gw_force02_20;			// 呉
	public static final int R_RVR_INFLUENCE_SHOKU				= R.drawable.ic_gw_force02_30;			// 蜀
	public static final int R_RVR_TENSHI_ARROW_ID     	        = R.drawable.ic_gw_emperor_arrow01;		// 天子將軍の矢印
	public static final int R_RVR_TENSHI_ID     	        	= R.drawable.ic_gw_emperor02;			// 天子将軍
	public static final int R_RVR_EF_CITY_BATTLE_1A				= R.drawable.map_gw_city_battle01_a;	// 拠点戦エフェクト01a
	public static final int R_RVR_EF_CITY_BATTLE_1B				= R.drawable.map_gw_city_battle01_b;	// 拠点戦エフェクト01b
	public static final int R_RVR_ORDER_BALLOON					= R.drawable.fr_gw_balloon01;  			// オーダーの吹き出し
	public static final int R_RVR_POINTER_GI_ID					= R.drawable.ic_gw_pointer10;			// 魏のポインター
	public static final int R_RVR_POINTER_GO_ID					= R.drawable.ic_gw_pointer20;			// 呉のポインター
	public static final int R_RVR_POINTER_SHOKU_ID				= R.drawable.ic_gw_pointer30;			// 蜀のポインター
	public static final int R_RVR_DEV_POINTER_GI_ID				= R.drawable.ic_gw_pointer02_10;		// 魏のポインター(開拓用)
	public static final int R_RVR_DEV_POINTER_GO_ID				= R.drawable.ic_gw_pointer02_20;		// 呉のポインター(開拓用)
	public static final int R_RVR_DEV_POINTER_SHOKU_ID			= R.drawable.ic_gw_pointer02_30;		// 蜀のポインター(開拓用)
	public static final int R_RVR_POINTER_SHADOW				= R.drawable.ic_gw_pointer01_sh;		// ポインターの影
	public static final int R_RVR_BAR_BG    					= R.drawable.gw_bar_bg01;				// 各種可変ゲージ
	public static final int R_RVR_CITY_BAR_ID                   = R.drawable.fr_gw_citybar01;			// 拠点ゲージ
	public static final int R_RVR_CITY_GAUGE_GI     			= R.drawable.gw_bar_red02_10;			// 拠点ゲージ(魏)
	public static final int R_RVR_CITY_GAUGE_GO   		        = R.drawable.gw_bar_yellow02_20;		// 拠点ゲージ(呉)
	public static final int R_RVR_CITY_GAUGE_SHOKU  		    = R.drawable.gw_bar_green02_30;			// 拠点ゲージ(蜀)
	public static final int R_RVR_CITY_INFO_ID                  = R.drawable.ic_gw_cityinfo02;       	// 拠点情報
	public static final int R_RVR_CITY_GI_L   					= R.drawable.ic_gw_city10_l;			// 魏の拠点(大)
	public static final int R_RVR_CITY_GI_M   					= R.drawable.ic_gw_city10_m;			// 魏の拠点(中)
	public static final int R_RVR_CITY_GI_S   					= R.drawable.ic_gw_city10_s;			// 魏の拠点(小)
	public static final int R_RVR_CITY_GO_L  					= R.drawable.ic_gw_city20_l;			// 呉の拠点(大)
	public static final int R_RVR_CITY_GO_M  					= R.drawable.ic_gw_city20_m;			// 呉の拠点(中)
	public static final int R_RVR_CITY_GO_S  					= R.drawable.ic_gw_city20_s;			// 呉の拠点(小)
	public static final int R_RVR_CITY_SHOKU_L					= R.drawable.ic_gw_city30_l;			// 蜀の拠点(大)
	public static final int R_RVR_CITY_SHOKU_M					= R.drawable.ic_gw_city30_m;			// 蜀の拠点(中)
	public static final int R_RVR_CITY_SHOKU_S					= R.drawable.ic_gw_city30_s;			// 蜀の拠点(小)
	public static final int R_RVR_IC_CITY_RES_FABRIC    		= R.drawable.ic_gw_fabric01;         	// 織物
	public static final int R_RVR_IC_CITY_RES_FANG      		= R.drawable.ic_gw_fang01;           	// 牙
	public static final int R_RVR_IC_CITY_RES_BONE     			= R.drawable.ic_gw_bone01;           	// 骨
	public static final int R_RVR_IC_CITY_RES_WOOD      		= R.drawable.ic_gw_wood01;           	// 木材
	public static final int R_RVR_IC_CITY_RES_STONE      		= R.drawable.ic_gw_stone01;          	// 石材
	public static final int R_RVR_IC_CITY_RES_CLAY      		= R.drawable.ic_gw_clay01;           	// 土
	public static final int R_RVR_IC_CITY_SUPPORTER    			= R.drawable.ic_gw_supporter01;      	// 支援
	public static final int R_RVR_IC_CITY_STATUS_ATTACK 		= R.drawable.ic_gw_atk01;            	// 進撃
	public static final int R_RVR_IC_CITY_STATUS_DEFENSE 		= R.drawable.ic_gw_def01;            	// 防衛

	// ボタンのBitmapリソース
	public static final int R_RVR_BTN_RANKING                   = R.drawable.bt_gw_ranking01_a; 		// ランキング
	public static final int R_RVR_BTN_BATTLELOG      	        = R.drawable.bt_gw_senkyo01_a; 			// 戦況
	public static final int R_RVR_BTN_TITLE_REWARD         	    = R.drawable.bt_gw_prize01_a;          	// 称号特典設定
	public static final int R_RVR_BTN_EXCHANGE              	= R.drawable.bt_gw_exchange01_a;        // 交換所
	public static final int R_RVR_BTN_MAP           	        = R.drawable.bt_home01_a;               // マップへ戻る

	public static final int R_RVR_BTN_BALANCE           	    = R.drawable.fr_gw_status01;           	// 勢力状況

	//マップ画像名のテーブル(季節IDで参照)
	private final static RvrMapImageData[] MAP_IMAGE_TBL = new RvrMapImageData[] {
		null,
		new RvrMapImageData("gw_bg_spring"),
		new RvrMapImageData("gw_bg_summer"),
		new RvrMapImageData("gw_bg_autumn"),
	};

    // 拠点の勢力
    public static final int CITY_INFLUENCE_NUM  = 4;
    /**
     * Factions run from 1 to 3, leaving 0 for no faction as RvrCityData.isValidCity expects. A
     * table sized CITY_INFLUENCE_NUM can be indexed directly by these values.
     */
    public static final int CITY_INFLUENCE_GI   = 1;
    public static final int CITY_INFLUENCE_GO   = 2;
    public static final int CITY_INFLUENCE_SHOKU= 3;

    // 拠点の種類
    public static final int CITY_SIZE_NUM   = 3;
    /**
     * Sizes run 0 to 2, so a table of CITY_SIZE_NUM entries can be indexed directly by size.
     */
    public static final int CITY_SIZE_S     = 0;
    public static final int CITY_SIZE_M     = 1;
    public static final int CITY_SIZE_L     = 2;

    public static final int EVENT_TYPE01   = 3;

    // Zオーダー
    public static final int PRIO_ID_BG                  = 14;
    /**
     * Several entries share a value (2 and 5), so those objects sit on the same priority level.
     */
    public static final int PRIO_ID_EVENT               = 1;
    public static final int PRIO_ID_EVENT_HARVEST       = 2;
    public static final int PRIO_ID_EVENT_NEWCITY       = 2;
    public static final int PRIO_ID_EVENT_BUTTON        = 5;
    public static final int PRIO_ID_HOME_BUTTON         = 5;
    public static final int PRIO_ID_HARVEST_BUTTON      = 5;
    public static final int PRIO_ID_ACHIEVEMENT_BUTTON  = 5;
    public static final int PRIO_ID_GUIDANCE_BUTTON     = 5;
    public static final int PRIO_ID_SCALE_BUTTON        = 5;

    /**
     * Centre of one hex in background coordinates, built once per hex id in the static block
     * above.
     */
    public static final class RvrHexPoint {
        int cx;
        int cy;

        public RvrHexPoint(int cx, int cy) {
            this.cx = cx;
            this.cy = cy;
        }
        public final int getCx() {
            return cx;
        }
        public final int getCy() {
            return cy;
        }
    }

    /**
     * 国境Bitmap用のデータ
     */
    public static class MapBorderData {
        /**
         * The constructor stores width, height and offsets already scaled, so getters return final
         * map values.
         */
        private final int res_id;
        private final int width;
        private final int height;
        private final int ofs_x;
        private final int ofs_y;

        /**
         * Border images are drawn at twice their given size, and their offsets are doubled to
         * match.
         */
        private static final int MAP_SCALE = 2;

        public MapBorderData(int id, int w, int h, int ofs_x, int ofs_y) {
            res_id  = id;
            width   = w * MAP_SCALE;
            height  = h * MAP_SCALE;
            // Turns a top-left offset into the image centre's offset from the background centre.
            // For example, w = 100 and ofs_x = 50 give width 200 and ofs_x = 100 + 100 - 1024 =
            // -824.
            this.ofs_x  = ofs_x * MAP_SCALE + width / 2 - BG_WIDTH / 2;
            // Same conversion against half of BG_HEIGHT: h = 100 and ofs_y = 0 give 0 + 100 - 1366
            // = -1266.
            this.ofs_y  = ofs_y * MAP_SCALE + height / 2 - BG_HEIGHT / 2;
        }

        public int getRes_id() {
            return res_id;
        }
        public int getWidth() {
            return width;
        }
        public int getHeight() {
            return height;
        }
        public int getOfs_x() {
            return ofs_x;
        }
        public int getOfs_y() {
            return ofs_y;
        }
    }

    /**
     * マップ画像のデータ
     */
    public static class RvrMapImageData {
        /**
         * Name of the season's background image, as listed in MAP_IMAGE_TBL.
         */
        private final String img_main;

        public RvrMapImageData(String imgMain) {
            img_main = imgMain;
        }

        public String getImg_main() {
            return img_main;
        }
    }

    /**
     * A constant expression, so it is set before any other static initialiser runs. That lets the
     * hex sizes near the top call MAP_FIXED_VALUE even though this field is declared last.
     */
    private final static int MAP_SCALE_RATE = 70;
    /**
     * Multiplies before dividing so small values keep precision, then truncates; e.g. 344 gives
     * 240, not 241.
     */
    private final static int MAP_FIXED_VALUE(int val) {
        return val * MAP_SCALE_RATE / 100;
    }
}
