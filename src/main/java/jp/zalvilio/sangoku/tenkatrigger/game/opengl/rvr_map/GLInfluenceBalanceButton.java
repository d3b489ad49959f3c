/*
 * Draws a framed map button that shows either three faction rows (a name plus a fill gauge each)
 * or, once a faction holds enough territory, an occupation summary with its icon and the held and
 * required city counts. The constructor loads the textures, cutting name cells and digit glyphs
 * from a shared atlas. update refreshes the cached rates and occupation fields from RvrUserManager
 * and the master constants every 64th call. draw only reads those cached fields, so the display
 * can lag the data by up to that many frames. release frees the textures created here.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.rvr_map;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map.GLHomeButton;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.common.RvrUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrConst;

/**
 * 勢力バランス確認ボタン.
 */
public class GLInfluenceBalanceButton extends GLHomeButton {
    @SuppressWarnings("unused")
    private static final String TAG = "GLInfluenceBalanceButton";

    public static final int RN0_NONE = 0;

    /** テクスチャリソース */
    private final Texture[] mTexText = new Texture[RvrMapManager.TEX_TEXT_TBL.length];

    /** 勢力アイコン */
    private final Texture[] mTexInfl = new Texture[RvrMapConst.CITY_INFLUENCE_NUM];

    /** 文字 */
    private final Texture[] mTexChar = new Texture[RvrMapManager.TEX_CHAR_NUM];

    private Texture mTexBtn;

    private Texture mTexConquer;

    private Texture mTexDomination;

    private Texture mTexBarBg;


    private Texture mTexBarGi;
    private Texture mTexBarGo;
    private Texture mTexBarShoku;

    private int mCnt;

    /** フェーズ */
    private int mPhase;

    private static final int BTN_BASE_W = 224;
    private static final int BTN_BASE_H = 126;


    private static final int HIT_OFS_X = 0;
    private static final int HIT_OFS_Y = 0;
    private static final int HIT_W = 224;
    private static final int HIT_H = 126;

    /**
     * Must stay a power of two, because update tests the counter against UPDATE_INFO_FREQ − 1 as a
     * bit mask; 0x40 refreshes on calls 0, 64, 128 and so on.
     */
    private static final int UPDATE_INFO_FREQ = 0x40;

    /**
     * Scratch pair reused by drawNumber for the tens and ones glyphs; its entries point into
     * mTexChar, so they are not cleaned separately.
     */
    private final Texture[] mTexNums = new Texture[2];

    /** 魏の色 */
    private static final float COL_GI_R = 0.99607843f;
    private static final float COL_GI_G = 0.30588236f;
    private static final float COL_GI_B = 0.30588236f;

    /** 呉の色 */
    private static final float COL_GO_R = 1.0f;
    private static final float COL_GO_G = 0.96862745f;
    private static final float COL_GO_B = 0.0f;

    /** 蜀の色 */
    private static final float COL_SHOKU_R = 0.08235294f;
    private static final float COL_SHOKU_G = 0.85882354f;
    private static final float COL_SHOKU_B = 0.4745098f;

    /**
     * Unscaled size of one digit glyph; drawNumber multiplies both values by its scale.
     */
    private static final int NUM_W = 20;
    private static final int NUM_H = 28;

    /** 影響力比率 */
    private final float mInflenceRate[] = new float[4];

    /** 占領中の勢力 */
    private int mConquestInfluence;
    /** 占領に必要な都市数 */
    private int mConquestMin;
    /** 現在の占領数 */
    private int mConquestCur;

    public GLInfluenceBalanceButton(SceneManager sceMan,
            int resId,
            int btn_w, int btn_h) {
        super(sceMan, resId, btn_w, btn_h);

        this.setPrio(5);
        this.setDrawPrio(5);

        this.mTexBtn = sceMan.createTex(R.drawable.fr_gw_status01);

        this.mTexConquer = sceMan.createTex(R.drawable.ic_gw_conquer01);
        this.mTexDomination = sceMan.createTex(R.drawable.font_gw_near01);
        this.mTexBarBg = sceMan.createTex(R.drawable.gw_bar_bg01);
        this.mTexBarGi = sceMan.createTex(R.drawable.gw_bar_red02_10);
        this.mTexBarGo = sceMan.createTex(R.drawable.gw_bar_yellow02_20);
        this.mTexBarShoku = sceMan.createTex(R.drawable.gw_bar_green02_30);

        this.mTexInfl[RvrMapConst.CITY_INFLUENCE_GI] = sceMan.createTex(R.drawable.ic_gw_force02_10);
        this.mTexInfl[RvrMapConst.CITY_INFLUENCE_GO] = sceMan.createTex(R.drawable.ic_gw_force02_20);
        this.mTexInfl[RvrMapConst.CITY_INFLUENCE_SHOKU] = sceMan.createTex(R.drawable.ic_gw_force02_30);

        // テクスチャを個別設定
        {
            // Name cells sit in one atlas row. u advances by each TEX_TEXT_W_TBL entry divided by
            // 512, while every cell is cut with the same fixed width and height.
            float u = 0;
            for (int i = 0, len = this.mTexText.length; i < len; ++i) {
                this.mTexText[i]
                        = sceMan.createTex(RvrMapManager.TEX_RESID_CITY_NAME,
                                u, 0.6308594f,
                                0.078125f, 0.0625f);

                u += RvrMapManager.TEX_TEXT_W_TBL[i] / 512.0f;
            }

        }
        {
            float su = 0;
            for (int i = 0; i < RvrMapManager.TEX_CHAR_NUM; ++i) {
                // Glyph cells are 0.04296875 apart. Each starts 0.001 in and is 0.04196875 wide,
                // so it ends exactly where the next cell begins. drawNumber indexes this array by
                // digit value, so cells 0–9 must be the digits.
                this.mTexChar[i]
                        = sceMan.createTex(
                                RvrMapManager.TEX_RESID_CITY_NAME,
                                su + 0.001f, 0.56740624f,
                                0.04196875f, 0.0615f);

                su += 0.04296875f;
            }

        }


        // テクスチャを個別設定
        this.setTextureOffset(0, 0);
        this.setTexture(R.drawable.fr_gw_status01, BTN_BASE_W, BTN_BASE_H);
        this.setVisualRate(0.0f);
        this.setCircle(false, 0);
        this.setIsDrawTutoNavigationDivide(true);
    }

    @Override
    public void init() {
        this.mPhase = RN0_NONE;
        // Hidden during the first tutorial, visible otherwise.
        this.setVisible(!isFirstTutorial());
        this.setVisualRate(0.0f);
    }

    /******************************************************************
     * Getter
     ******************************************************************/
    public int getRn() { return this.mPhase; }

    @Override
    public void update() {
        super.update();

        // 勢力バランスの更新間隔
        boolean update_fame = false;
        // The post-increment means the first call already refreshes, and later refreshes come
        // every 64 calls.
        if ((mCnt++ & (UPDATE_INFO_FREQ - 1)) == 0) {
            update_fame = true;

        }
        if (update_fame) {
            this.updateInfluenceInfo();
        }
    }

    /**
     * 勢力バランス更新処理.
     */
    private final void updateInfluenceInfo() {
        RvrUserManager ruMan = RvrUserManager.getInstance();

        {
            final int len = this.mInflenceRate.length;
            /* 影響力バランス初期化 */
            for (int i = 0; i < len; ++i) {
                // Rates are cleared first so that with no RvrInfo, or with every faction at 0, all
                // gauges draw empty.
                this.mInflenceRate[i] = 0.0f;
            }

            /* 勢力戦功 */
            RvrInfo rvrInfo = ruMan.getRvrInfo();
            if (rvrInfo != null) {
                long fameCnt[] = new long[4];

                // Slot 0 is left at 0; only slots 1–3 are drawn by drawBalanceInfo.
                fameCnt[1] = rvrInfo.getBattleCoin(1);
                fameCnt[2] = rvrInfo.getBattleCoin(2);
                fameCnt[3] = rvrInfo.getBattleCoin(3);

                /* 最大値の算出 */
                long top = 0;
                for (int i = 0; i < len; ++i) {
                    long cnt = fameCnt[i];
                    if (top < cnt) {
                        top = cnt;
                    }
                }

                if (top > 0) {
                    /** 最大値に対する比率を計算 */
                    for (int i = 0; i < len; ++i) {
                        // Each faction's coins are rated against the largest count, so the leader
                        // sets the reference; drawGauge clamps whatever comes back to 0–1.
                        this.mInflenceRate[i] = RvrUtility.calcInfluenceFameRate(fameCnt[i], top);
                    }
                }
            }
        }

        // 支配確認
        {
            // ter_counts is read at indices 0–3 (the length of the rate array), not up to its own
            // length.
            int ter_counts[] = ruMan.getRvrTerritoryCount();

            int conquest_index = 0, cur_conquest = 0;
            MasterRvrConst mrc = MasterManager.getInstance().getRvrConst();
            if (mrc != null) {
                final int cold = mrc.getCold_city_cnt_border();
                for (int i = 0, len = this.mInflenceRate.length; i < len; ++i) {
                    int c = ter_counts[i];
                    // The first index in order whose territory count reaches the border wins. For
                    // example, border 10 and counts {0, 4, 11, 12} give influence 2 with current
                    // count 11; the 12 is ignored.
                    if (c >= cold) {
                        conquest_index = i;
                        cur_conquest = c;
                        break;
                    }
                }

                this.mConquestMin = cold;
                this.mConquestCur = cur_conquest;
            }

            // Assigned outside the null check: without master constants the occupation view is
            // turned off, while mConquestMin and mConquestCur keep their earlier values.
            this.mConquestInfluence = conquest_index;
        }
    }

    /**
     * 描画.
     */
    @Override
    public void draw(GL10 gl) {
        // 隠蔽なら処理しない
        if (this.isAlphaZero()) {
            return;
        }

        GLDrawer.pushBlendMode();
        GLDrawer.pushAlpha();
        GLDrawer.pushColor();
        GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);
        GLDrawer.setAlpha(this.getAlpha());
        final float br = this.getTouchBright();
        // Touch brightness tints the frame and, inside drawBalanceInfo, the name text; the gauges
        // are switched back to white.
        GLDrawer.setColor(br, br, br);

        final float x = mPos.x;
        final float y = mPos.y;
        // The layout helpers work with y growing downward and negate y only when calling
        // drawTex2D.
        this.drawButtonBase(gl, x, y);

        // Index 0 selects the balance rows. Any higher index selects the occupation view, whose
        // icon array has textures only at 1–3.
        if (mConquestInfluence > 0) {
            drawConquest(gl, x, y);
        } else {
            drawBalanceInfo(gl, x, y);
        }

        GLDrawer.popColor();
        GLDrawer.popAlpha();
        GLDrawer.popBlendMode(gl);
    }

    /**
     * 部品フレームの描画.
     * @param gl
     * @param cx
     * @param cy
     */
    private void drawButtonBase(GL10 gl, float cx, float cy) {

        float bx = cx;
        float by = cy;

        /** フレーム */
        GLDrawer.drawTex2D(gl, this.mTexBtn,
                bx, -by, BTN_BASE_W, BTN_BASE_H,
                0.5f, 0.5f,
                0, 0, 0);
    }

    /**
     * 勢力バランス表示処理.
     * @param gl
     */
    private void drawBalanceInfo(GL10 gl, float cx, float cy) {
        GLDrawer.pushColor();

        // Rows start 35 above cy and step 34 apart. Each name is centred 76 left of cx, and each
        // gauge spans cx − 57 to cx + 87, which is 144 wide.
        final float bx = cx - 76.0f;

        final float br = this.getTouchBright();

        final float glx = cx - 57.0f; // gauge_left_x;
        final float grx = cx + 87.0f; // gauge_right_x;
        float by = cy - 35.0f;

        // Each row pairs a name cell in mTexText (5, 6, 7) with a name colour, a rate slot (1, 2,
        // 3) and a bar texture; the table is built again on every draw.
        InfluenceDrawInfo[] DRAWINFO_TBL = {
            new InfluenceDrawInfo(
                    5,
                    COL_GI_R, COL_GI_G, COL_GI_B, 1,
                    this.mTexBarGi),
            new InfluenceDrawInfo(
                    6,
                    COL_GO_R, COL_GO_G, COL_GO_B, 2,
                    this.mTexBarGo),
            new InfluenceDrawInfo(
                    7,
                    COL_SHOKU_R, COL_SHOKU_G, COL_SHOKU_B, 3,
                    this.mTexBarShoku),
        };

        for (InfluenceDrawInfo info: DRAWINFO_TBL) {

            Texture tex = this.mTexText[info.getFont_tex_id()];
            /** 影 */ {
                // The shadow is the same name texture in black, shifted 2 right and 2 down. It is
                // drawn before the coloured copy so it sits underneath.
                GLDrawer.setColor(0, 0, 0);
                GLDrawer.drawTex2D(gl, tex,
                        bx + 2.0f, -(by + 2.0f),
                        46.0f, 36.8f,
                        0.5f, 0.5f,
                        0, 0, 0);
            }

            /** バランス勢力名 */ {
                GLDrawer.setColor(info.getFont_col_r() * br, info.getFont_col_g() * br, info.getFont_col_b() * br);
                GLDrawer.drawTex2D(gl, tex,
                        bx, -by,
                        46.0f, 36.8f,
                        0.5f, 0.5f,
                        0, 0, 0);
            }

            /** バランスゲージ */ {
                // Colour is reset to white so the bars keep their texture colours, unaffected by
                // the row colour or touch brightness.
                GLDrawer.setColor(1, 1, 1);
                float rate = this.mInflenceRate[info.getGauge_rate_id()];
                drawGauge(gl,
                        by,
                        glx, grx,
                        rate,
                        this.mTexBarBg,
                        info.getTexBar());
            }

            by += 34.0f;
        }

        GLDrawer.popColor();
    }

    /**
     * ゲージの描画.
     */
    private void drawGauge(GL10 gl, float cy, float lx, float rx, float rate,
            Texture texBarBg, Texture texBar) {

        // The track is 18 high across the full width and anchored at its left edge. The fill is
        // inset 2 on each side and 14 high, with its width scaled by the rate clamped to 0–1; on
        // the 144-wide track, rate 0.5 gives a 70-wide fill.
        final float tw = rx - lx;

        GLDrawer.drawTex2D(gl, texBarBg,
                lx, -cy, tw, 18.0f,
                0, 0.5f,
                0, 0, 0);

        float gtw = tw - 4.0f;
        float glx = lx + 2.0f;
        GLDrawer.drawTex2D(gl, texBar,
                glx, -cy, (gtw * (rate < 0 ? 0 : (rate > 1 ? 1 : rate))), 14.0f,
                0, 0.5f,
                0, 0, 0);
    }

    /**
     * 占領状態勢力バランス表示.
     */
    private void drawConquest(GL10 gl, float cx, float cy) {

        // 占領アイコン
        {
            float qx = cx - 103.0f + 24.0f;
            float qy = cy - 51.0f + 22.0f;

            GLDrawer.drawTex2D(gl, this.mTexConquer,
                    qx, -qy,
                    48.0f, 44.0f,
                    0.5f, 0.5f);
        }

        // 中立国にちかい
        {
            float dx = cx - 56.0f + 78.0f;
            float dy = cy - 46.0f + 20.0f;

            GLDrawer.drawTex2D(gl, this.mTexDomination,
                    dx, -dy,
                    142.0f + 14.0f, 40.0f,
                    0.5f, 0.5f);
        }


        // 勢力アイコン
        {
            // Reached only when mConquestInfluence is 1–3 (draw checks > 0), which are the slots
            // the constructor fills.
            final Texture tex = this.mTexInfl[this.mConquestInfluence];
            float ix = cx + (24.0f - 123.0f);
            float iy = cy + (71.0f - 73.0f);
            GLDrawer.drawTex2D(gl, tex,
                    ix, -iy,
                    69.0f, 51.0f,
                    0.0f, 0.0f);
        }

        // 占領に必要な都市数
        {
            float nx = cx + (137.0f - 99.0f);
            float ny = cy + (102.0f - 71.0f);

            // The required count is drawn white at scale 1, with the slash glyph 20 to its left;
            // the current count is drawn larger, in yellow (1, 1, 0) at scale 1.5.
            drawNumber(gl,
                    nx, -ny,
                    1.0f, // 拡大率
                    this.mConquestMin,
                    1.0f, 1.0f, 1.0f);
        }

        // 斜線
        {
            float sx = cx + (137.0f - 99.0f) - 20.0f;
            float sy = cy + (102.0f - 71.0f) - 2.0f;
            Texture texSla = this.mTexChar[RvrMapManager.TEX_CHAR_ID_SLASH];
            GLDrawer.drawTex2D(gl, texSla,
                    sx, -sy,
                    20.0f, 28.0f,
                    0.5f, 0.5f);
        }

        // 現在の占領数
        {
            float nnx = cx - 11.0f;
            float nny = cy + 27.0f;

            drawNumber(gl,
                    nnx, -nny,
                    1.5f, // 拡大率
                    this.mConquestCur,
                    1.0f, 1.0f, 0.0f);
        }

        // 城
        {
            float ctx = cx + 56.0f;
            float cty = cy + (103.0f - 71.0f);

            Texture texCity = this.mTexText[RvrMapManager.TEX_TEXT_ID_CITY];
            GLDrawer.drawTex2D(gl, texCity,
                    ctx, -cty,
                    40.0f, 32.0f,
                    0.0f, 0.5f);
        }
    }

    /** 数字 */
    private final void drawNumber(GL10 gl,
            float cx, float cy,
            float scale, int number,
            float cr, float cg, float cb) {
        GLDrawer.pushBlendMode();
        GLDrawer.pushColor();
        GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);
        GLDrawer.setColor(cr, cg, cb);
        {
            final int num = number;
            final int n10 = (num / 10);
            final int n01 = (num % 10);

            /** 値決定 */
            float sc = scale;
            int digit = 0;

            // Values are expected in 0–99. Two digits shrink the scale by 0.85 so they fit, one
            // digit keeps it; for example, 12 at scale 1.5 gives sc 1.275 and glyphs 25.5 by 35.7.
            if (n10 > 0) {
                this.mTexNums[0] = this.mTexChar[n10];
                this.mTexNums[1] = this.mTexChar[n01];
                digit = 2;
                sc *= 0.85f;
            } else {
                this.mTexNums[0] = this.mTexChar[n01];
                this.mTexNums[1] = null;
                digit = 1;
                sc *= 1.0f;
            }

            final float nw = NUM_W * sc;
            final float nh = NUM_H * sc;

            float bx = cx;
            float by = cy;

            // Two digits start half a glyph left of cx so the pair centres on it: for 12 at scale
            // 1.5, the 1 is drawn at cx − 12.75 and the 2 at cx + 12.75.
            bx += (2 <= digit ? -nw * 0.5f : 0.0f);


            for (Texture tex: this.mTexNums) {
                // The null second slot is skipped, which leaves a single digit centred at cx.
                if (tex != null) {
                    GLDrawer.drawTex2D(gl, tex,
                            bx, by,
                            nw, nh,
                            0.5f, 0.5f);

                    bx += nw;
                }
            }
        }
        GLDrawer.popColor();
        GLDrawer.popBlendMode(gl);
    }

    /**
     * リソースの解放.
     */
    @Override
    public void release() {
        super.release();

        Texture.clean(this.mTexBtn);
        this.mTexBtn = null;

        Texture.clean(this.mTexText);
        Texture.clean(this.mTexChar);

        Texture.clean(this.mTexConquer);
        this.mTexConquer = null;
        Texture.clean(this.mTexDomination);
        this.mTexDomination = null;
        Texture.clean(this.mTexBarBg);
        this.mTexBarBg = null;
        Texture.clean(this.mTexBarGi);
        this.mTexBarGi = null;
        Texture.clean(this.mTexBarGo);
        this.mTexBarGo = null;
        Texture.clean(this.mTexBarShoku);
        this.mTexBarShoku = null;

        // Starts at 1 because slot 0 of mTexInfl is never assigned; the single texture fields are
        // nulled after cleaning, but the array entries are not.
        for (int i = 1; i < this.mTexInfl.length; ++i) {
            Texture.clean(this.mTexInfl[i]);
        }
    }

    /**
     * 影響力詳細情報.
     */
    private static class InfluenceDrawInfo {
        /**
         * Fixed per-row settings for drawBalanceInfo: font_tex_id indexes mTexText, gauge_rate_id
         * indexes mInflenceRate, and texBar is the fill texture.
         */
        private final int font_tex_id;
        private final float font_col_r;
        private final float font_col_g;
        private final float font_col_b;
        private final int gauge_rate_id;
        private final Texture texBar;

        public InfluenceDrawInfo(int font_tex_id,
                float font_col_r, float font_col_g, float font_col_b,
                int gauge_rate_id, Texture texBar) {
            this.font_tex_id = font_tex_id;
            this.font_col_r = font_col_r;
            this.font_col_g = font_col_g;
            this.font_col_b = font_col_b;
            this.gauge_rate_id = gauge_rate_id;
            this.texBar = texBar;
        }

        /**
         * @return font_tex_id
         */
        public int getFont_tex_id() { return this.font_tex_id; }
        /**
         * @return font_col_r
         */
        public float getFont_col_r() { return this.font_col_r; }
        /**
         * @return font_col_g
         */
        public float getFont_col_g() { return this.font_col_g; }
        /**
         * @return font_col_b
         */
        public float getFont_col_b() { return this.font_col_b; }
        /**
         * @return gauge_rate_id
         */
        public int getGauge_rate_id() { return this.gauge_rate_id; }
        /**
         * @return texBar
         */
        public Texture getTexBar() { return this.texBar; }
    }
}
