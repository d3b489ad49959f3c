/*
 * Draws a confirmation panel previewing a city's next harvest. setCityParams converts the city's
 * agriculture, commerce and industry officer values into expected yields through AdminUtils and
 * stores them in admin_point. onDraw paints a three-piece window, then one row per nonzero yield
 * and a confirmation line. When every yield is zero it paints a fixed notice saying no producing
 * officers are placed. Most sizes and positions are fractions of the 590-wide base design
 * multiplied by the view width, so the layout scales with the view.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.AdminUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class AdminConfDialogWindow extends MyView {

    protected static final String TAG = AdminConfDialogWindow.class.getSimpleName();

    /**
     * Sizes all three image arrays and admin_point; TOP/MIDDLE/BOTTOM index window, and
     * AGRI/COMM/INDS index icon, s_icon and admin_point.
     */
    protected static final int WINDOW_PIECES = 3;

    protected final CacheBitmap[] window   = new CacheBitmap[WINDOW_PIECES];
    protected final CacheBitmap[] icon     = new CacheBitmap[WINDOW_PIECES];
    protected final CacheBitmap[] s_icon   = new CacheBitmap[WINDOW_PIECES];
    /**
     * Expected yield per category; zeros until setCityParams is called, so by default the panel
     * shows the no-officer notice.
     */
    protected final int[]       admin_point    = new int[WINDOW_PIECES];
    /**
     * Positional format giving e.g. "× 12" for a yield of 12.
     */
    protected static final String FORMAT = "× %1$d";

    protected static final int TOP    = 0;
    protected static final int MIDDLE = 1;
    protected static final int BOTTOM = 2;

    protected static final int AGRI = 0;
    protected static final int COMM = 1;
    protected static final int INDS = 2;

    // 基準データ。
    public static final float BASE_W = 590;
    public static final float BASE_H = 64;

    /**
     * These and the x/590 values below are fractions of the base width, multiplied by width in
     * onDraw to get pixels.
     */
    protected static final float TITLE_SIZE = 0.06440678f ;
    protected static final float TITLE_Y    = 0.11525424f ;

    protected static final float MAX_MESSAGE_LENGTH_AT_LINE = 15f;

    protected static final float ICON_X     = 0.2440678f ;
    protected static final float ICON_W     = 70;
    protected static final float CAPT_X     = 0.3220339f ;
    protected static final float CAPT_SIZE  = 0.054237287f ;
    protected static final float STATUS_SIZE = 0.06779661f ;

    protected static final float TEXT_X     = 0.8067797f ;

    private static final String NOTHING[] = {
            "生産能力を持つ武将が",
            "配置されていません",
            "", "都市で生産を行うには",
            "", "各生産能力を持つ武将を",
            "配置する必要があります"
    };
    /**
     * Evaluates to (7 × 36 + 36) / 590 = 288/590 for the seven notice lines.
     */
    protected static final float NOTHING_CONF_Y = ((NOTHING.length * 36) + 36) / 590f;
    protected static final float NOTHING_MSG_SIZE   = 28f/590f;
    protected static final float NOTHING_DIST_Y     = 36f/590f;
    protected static final float NOTHING_START_Y    = 62f/590f;

    private static final String CONFIRMATION = "よろしいですか？";
    protected static final float CONF_SIZE = 34f/590f;

    private static final String[] capt = {"兵糧", "銭", "アイテム"};

    private static final String EXPECTATION = "次回収穫見込";
    protected static final float NOTHING_STATUS_ICON_W  = 40f;
    protected static final float NOTHING_STATUS_ICON_Y  = 206f/590f;
    protected static final float SIMPLE_MESSAGE_TEXT_WIDTH = 0.7627f;

    /**
     * Row layout: at width 590 the first row sits at y 194 and each further row 75 lower.
     */
    protected static final float STATUS_START_Y     = 194f/590f;
    protected static final float STATUS_DIST_Y      = 75f/590f;
    protected static final float STATUS_CAPT_X      = 124f/590f;
    protected static final float STATUS_CAPT_Y      = 134f/590f;
    protected static final float STATUS_CAPT_SIZE   = 26f/590f;

    public static final float COL_H = 75;
    public static final float MIN_H = 358f;

    public AdminConfDialogWindow(Context context) {
        super(context);
        // Every constructor runs setParams then loadImage, so the display scale and images are
        // ready before the first onDraw.
        setParams();
        loadImage();
    }

    public AdminConfDialogWindow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setParams();
        loadImage();
    }

    public AdminConfDialogWindow(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setParams();
        loadImage();
    }

    protected void setParams() {
        float ds = ScreenManager.getInstance().getDisplayScale();
        setDisplayScale(ds);
    }

    protected void loadImage() {
        // ウィンドウ画像
        window[TOP]    = new CacheBitmap(R.drawable.dialogwindow01);
        window[MIDDLE] = new CacheBitmap(R.drawable.dialogwindow02);
        window[BOTTOM] = new CacheBitmap(R.drawable.dialogwindow03);
        // アイコン
        icon[AGRI]     = new CacheBitmap(R.drawable.ic_naisei_nougyo_l);
        icon[COMM]     = new CacheBitmap(R.drawable.ic_naisei_syougyo_l);
        icon[INDS]     = new CacheBitmap(R.drawable.ic_naisei_kougyo_l);
        // 小アイコン
        s_icon[AGRI]   = new CacheBitmap(R.drawable.ic_nougyo);
        s_icon[COMM]   = new CacheBitmap(R.drawable.ic_syougyo);
        s_icon[INDS]   = new CacheBitmap(R.drawable.ic_kougyo);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // ウィンドウ描画
        drawWindow(canvas);

        int cnt = 0;
        final int len = admin_point.length;
        // Horizontal positions and row spacing are scaled by width; the vertical positions also
        // use width, not height.
        final float icon_x  = width * ICON_X   ;
        final float capt_x  = width * CAPT_X   ;
        final float text_x  = width * TEXT_X   ;
        float start_y = width * STATUS_START_Y;
        float dist_y  = width * STATUS_DIST_Y ;

        float size;
        // 生産ポイントがある項目を描画
        for(int i=0;i<len;i++) {
            MyLog.DebugLog(TAG, "admin_point["+i+"]:"+admin_point[i]);
            // Rows stack by cnt, not by i, so a zero category leaves no gap; e.g. with only
            // commerce and industry nonzero at width 590, commerce sits at 194 and industry at
            // 269.
            if(admin_point[i] != 0) {
                // アイコン
                float dy = start_y + (cnt * dist_y);
                // ICON_W is passed as a raw value, not multiplied by width like the positions.
                drawIcon(canvas, CacheBitmap.getBitmap(icon[i]), 256,
                        icon_x, dy, ICON_W  );
                // タイトル
                size = width * CAPT_SIZE;
                drawText(canvas, capt[i], 16,
                        capt_x, dy, size, -1);
                // タイトル(ステータス)
                String status;
                // The industry (item) row shows "× ?" instead of a number.
                if(i != INDS) {
                    status = String.format(FORMAT, admin_point[i]);
                } else {
                    status = "× ?";
                }
                size = width * STATUS_SIZE ;
                drawText(canvas, status, 32,
                        text_x, dy, size, -1);
                // カウンタ
                cnt++;
            }
        }

        // 生産ポイントが無ければメッセージを変える
        if(cnt == 0) {
            // メインテキスト
            final float dx = width * 0.5f;
            // Reached only when all three yields are zero.
            start_y = width * NOTHING_START_Y ;
            dist_y  = width * NOTHING_DIST_Y  ;
            final int len2 = NOTHING.length;
            size = width * NOTHING_MSG_SIZE  ;
            for (int i = 0; i < len2; i++) {
                float dy = start_y + (i * dist_y);
                drawText(canvas, NOTHING[i], 0, dx, dy, size, -1);
                // After this loop cnt equals the seven notice lines, which puts the confirmation
                // below them.
                cnt++;
            }
            // よろしいですか？
            float dy = start_y + (cnt * dist_y) + (0.44f * dist_y);
            size = width * CONF_SIZE    ;
            drawText(canvas, CONFIRMATION, 0, dx, dy, size, -1);

            // 期待する結果のアイコン
            dy = width * NOTHING_STATUS_ICON_Y ;
            size = width * NOTHING_MSG_SIZE ;
            final float ic_dst = width * (20f /590f) ;
            float dstx = width * (141f/590f) ;
            // 兵糧
            drawIcon(canvas, CacheBitmap.getBitmap(s_icon[AGRI]),
                    256, dstx, dy, NOTHING_STATUS_ICON_W  ) ;
            drawText(canvas, capt[AGRI], 16,
                    dstx + ic_dst, dy, size, -1                                ) ;
            // 銭
            dstx = width * (248f/590f) ;
            drawIcon(canvas, CacheBitmap.getBitmap(s_icon[COMM]),
                    256, dstx, dy, NOTHING_STATUS_ICON_W) ;
            drawText(canvas, capt[COMM], 16,
                    dstx + ic_dst, dy, size, -1                                ) ;
            // アイテム
            dstx = width * (326f/590f) ;
            drawIcon(canvas, CacheBitmap.getBitmap(s_icon[INDS]),
                    256, dstx, dy, NOTHING_STATUS_ICON_W  ) ;
            drawText(canvas, capt[INDS], 16,
                    dstx + ic_dst, dy, size, -1                      ) ;

        }
        // 生産ポイントがあれば
        else {
            // 「次回収穫見込」
            float dx = width * 0.5f;
            float dy = width * STATUS_CAPT_Y    ;
            size = width * STATUS_CAPT_SIZE     ;
            drawText(canvas, EXPECTATION, 2, dx, dy, size, -1);
            // One row slot below the last drawn row, e.g. at width 590 with two rows: 194 + 2 × 75
            // = 344.
            dy = start_y + (cnt * dist_y);
            size = width * CONF_SIZE    ;
            drawText(canvas, CONFIRMATION, 0, dx, dy, size, -1);
        }


    }

    protected void drawWindow(Canvas canvas) {
        float ds;
        float sh;
        float cx;
        float cy;
        float dy;
        // 中ウインドウ
        if(window[MIDDLE] != null) {
            // sh is the height left after the top and bottom pieces, measured in piece heights;
            // e.g. height 358 at scale 1 gives (358 − 128) / 64 = 3.59375, a middle height
            // argument of 230.
            ds = ScreenManager.getInstance().getDisplayScale();
            sh = (height - (BASE_H * 2 * ds)) / (BASE_H * ds);
            cx = width * 0.5f;
            cy = height * 0.5f;
            drawIcon(canvas, CacheBitmap.getBitmap(window[MIDDLE]), 256,
                    cx, cy, BASE_W, BASE_H * sh);
        }
        // 上ウインドウ
        if(window[TOP] != null) {
            cx = width * 0.5f;
            dy = 0f;
            drawIcon(canvas, CacheBitmap.getBitmap(window[TOP]), 257,
                    cx, dy, BASE_W, BASE_H);
        }
        // 下ウインドウ
        if(window[BOTTOM] != null) {
            cx = width * 0.5f;
            dy = height;
            drawIcon(canvas, CacheBitmap.getBitmap(window[BOTTOM]), 258,
                    cx, dy, BASE_W, BASE_H);
        }
    }

    /**
     * Parameters come in the order inds, agri, comm, unlike the AGRI, COMM, INDS indices. Each
     * value is multiplied by the matching city stat. A city that cannot be found yields 0 for all
     * three, which makes onDraw show the notice.
     */
    public void setCityParams(int inds, int agri, int comm,
                              int city_group_id) {
        MyLog.DebugLog(TAG, "agri:"+agri+" comm:"+comm+" inds:"+inds);
        admin_point[INDS] = AdminUtils.getCityInds(city_group_id, inds);
        admin_point[AGRI] = AdminUtils.getCityAgri(city_group_id, agri);
        admin_point[COMM] = AdminUtils.getCityComm(city_group_id, comm);
    }
}
