/*
 * Draws an animated loading indicator: a six-frame running figure and a four-frame loading
 * caption, plus a speech balloon with a "count/denominator" text when in resource-load mode. A
 * daemon Timer fires every 16 ms and posts each tick to the view's Handler, so updateProgress runs
 * on that handler's thread, advances the frame indices and the progress count, and calls
 * invalidate. onDraw then clears the canvas and draws the layout for the current mode. Attaching
 * to a window starts the animation; detaching clears the mode, drops pending posts and stops the
 * timer. Switching back to NORMAL first shows the full count and only changes mode after a 300 ms
 * delayed message.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

/**
 * ローディングビュー<br>
 */
public class ProgressView extends MyView {
    public static final String TAG = ProgressView.class.getSimpleName();
    /**
     * Integer division makes this 16 ms, about 60 ticks per second.
     */
    private static final boolean IS_LOG = false;
    /** インターバル(ms) */
    static final int INTERVAL = 1000 / 60;
    /** 狩人の画像データテーブル */
    private static final int RUNNING_CAT_ID_TBL[] = {
            R.drawable.gani_001,
            R.drawable.gani_002,
            R.drawable.gani_003,
            R.drawable.gani_004,
            R.drawable.gani_005,
            R.drawable.gani_006,
    };
    /** 「ローディング」の画像データテーブル */
    private static final int LOADING_TXT_ID_TBL[] = {
            R.drawable.img_loading01_a,
            R.drawable.img_loading01_b,
            R.drawable.img_loading01_c,
            R.drawable.img_loading01_d,
    };
    /** 吹き出しのリソースデータテーブル */
    private static final int LOADING_BALLOON_ID_TBL[] = {
            R.drawable.fr_loading01_1,
            R.drawable.fr_loading01_2,
            R.drawable.fr_loading01_3,
    };

    /**
     * 動作モード
     */
    public enum Mode {
        /** 通常モード. 狩人とローディングの画像のみを表示 */
        NORMAL,
        /** リソースロードモード. 狩人と吹き出し、進捗カウントを表示する. */
        LOAD_RESOURCE;
    }

    /** ベースとなるウィンドウサイズの横幅 */
    private final float BASE_W = 640.0f;
    /** 狩人画像の横幅 */
    private final int CAT_W = 160;
    /** 狩人画像の高さ */
    private final int CAT_H = 192;
    /** 「ローディング」文字の横幅 */
    private final int TXT_W = 200;
    /** 「ローディング」文字の高さ */
    private final int TXT_H = 40;
    /** 画像の表示位置率(X軸) */
    private final float IMG_CX = 0.8125f;
    /** 狩人の絵の基準位置率(ディスプレイの縦幅に対して) */
    private final float IMG_BASE_RATIO_BY_DISP_H = 0.75f;

    /** 通信中ICON(狩人) */
    private final Bitmap[] BMP_RUNNING_CAT_TBL = new Bitmap[RUNNING_CAT_ID_TBL.length];
    /** 通信中ICON(ローディング) */
    private final Bitmap[] BMP_LOADING_TXT_TBL = new Bitmap[LOADING_TXT_ID_TBL.length];
    /** 通信中ICON(吹き出し) */
    private final CacheBitmap[] CB_LOADING_BALLOON_TBL = new CacheBitmap[LOADING_BALLOON_ID_TBL.length];

    /** テキスト用バッファ */
    private volatile StringBuilder sStrBuilder = new StringBuilder();

    /** ロックオブジェクト */
    final static Object mLock = new Object();
    /** 動作モード */
    private Mode mMode;
    /** 更新カウントNo(分子). */
    private int mProgressCnt;
    /** 更新カウント(分母). */
    private int mDenominator;
    /** 更新カウントMin(アニメーション最小値). */
    private int mProgressCntMin;
    /** 更新カウントMax(アニメーション最大値). */
    private int mProgressCntMax;

    /** 狩人インデックス */
    private int idx_running_cat = 0;
    /** ローディングインデックス */
    private int idx_loading_txt = 0;

    /** タイマーへのエントリーポイント. */
    private Task mTask;
    /** タイマ. */
    private Timer mTimer;

    /** ハンドラ */
    private final Handler mHandler = new Handler();
    /** メッセージ用ハンドラ */
    private MyHandler mMyHandler;

    /** 更新フレームカウンタ */
    private int mRn = 0;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public ProgressView(Context context) {
        super(context);
        init();
    }

    /**
     * コンストラクタ
     *
     * @param context 　コンテキスト
     * @param attrs 　タグ中に記述された属性のコレクション
     */
    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * コンストラクタ
     *
     * @param context 　コンテキスト
     * @param attrs 　タグ中、スタイルファイル内のアトリビュートセットで、記述された属性のコレクション
     * @param defStyle 　スタイルファイル内のスタイルのリソースID
     */
    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 初期化.
     */
    private void init() {
        // The display scale from ScreenManager is handed to MyView before any drawing, and
        // drawLoadResource multiplies its offsets by it.
        float disp_scale = ScreenManager.getInstance().getDisplayScale();
        setDisplayScale(disp_scale);

        final ImageCache cache = ImageCache.getInstance();

        mMode = Mode.NORMAL;
        int len = RUNNING_CAT_ID_TBL.length;
        for (int i = 0; i < len; i++) {
            BMP_RUNNING_CAT_TBL[i] = cache.getBitmap(RUNNING_CAT_ID_TBL[i]);
        }
        len = LOADING_TXT_ID_TBL.length;
        for (int i = 0; i < len; i++) {
            BMP_LOADING_TXT_TBL[i] = cache.getBitmap(LOADING_TXT_ID_TBL[i]);
        }
        // Balloon pieces are kept as CacheBitmap wrappers and resolved to bitmaps on each draw
        // through CacheBitmap.getBitmap, unlike the figure and caption, which are fetched once
        // here.
        len = LOADING_BALLOON_ID_TBL.length;
        for (int i = 0; i < len; i++) {
            CB_LOADING_BALLOON_TBL[i] = new CacheBitmap(LOADING_BALLOON_ID_TBL[i]);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // onDetachedFromWindow sets the mode to null, so a view attached again falls back to
        // NORMAL here.
        if (mMode == null) {
            mMode = Mode.NORMAL;
        }

        // MyHandler holds the view only through a WeakReference, so a delayed message does not
        // keep the view alive.
        mMyHandler = new MyHandler(this);
        // Posting defers making the view visible and starting the timer until the attach call has
        // returned.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
                start();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        mMode = null;
        // Dropping all callbacks discards a start runnable that has not run yet and any queued
        // updateProgress posts from the timer.
        mHandler.removeCallbacksAndMessages(null);
        stop();
        mMyHandler = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        synchronized (mLock) {
            // The frame indices always stay within their tables because updateProgress wraps them
            // to zero past the last entry.
            Bitmap bmp_cat = BMP_RUNNING_CAT_TBL[idx_running_cat];
            Bitmap bmp_txt = BMP_LOADING_TXT_TBL[idx_loading_txt];

            MyDraw md = getMyDraw();
            md.drawClear(canvas);

            switch (mMode) {

            case NORMAL:
                drawNormal(canvas, bmp_cat, bmp_txt);
                break;
            case LOAD_RESOURCE:
                drawLoadResource(canvas, bmp_cat, bmp_txt);
                break;
            default:
                break;
            }
        }
    }

    /**
     * 描画処理<br>
     *
     * @param canvas
     * @param img_cat 狩人画像.
     * @param img_txt ローディング文字画像.
     */
    private void drawNormal(Canvas canvas, Bitmap img_cat, Bitmap img_txt) {

        // For example, with a width of 640 the images are centred at x = 520, and at three
        // quarters of the height.
        float cx = width * IMG_CX;
        float cy = height * IMG_BASE_RATIO_BY_DISP_H;
        // 狩人描画 (配置指定値は MyView 独自のもの)
        drawIcon(canvas, img_cat, 258, cx, cy, CAT_W, CAT_H);
        // ローディング描画
        drawIcon(canvas, img_txt, 257, cx, cy, TXT_W, TXT_H);
    }

    /**
     * 描画処理<br>
     *
     * @param canvas
     * @param img_cat 狩人画像.
     * @param img_txt ローディング文字画像.
     */
    private void drawLoadResource(Canvas canvas, Bitmap img_cat, Bitmap img_txt) {
        float ds = getDisplayScale();
        float offset;

        float cx = width * IMG_CX;
        // The figure is lifted 96 scaled pixels above the normal base line to leave room for the
        // balloon, which sits a further 25 scaled pixels below that.
        float cy = height * IMG_BASE_RATIO_BY_DISP_H - 96 * ds;
        offset = 25 * ds;

        // 狩人描画
        drawIcon(canvas, img_cat, 256, cx, cy, CAT_W, CAT_H);

        // 吹き出し描画
        cx = 80 * ds;
        // The balloon is built from three pieces laid end to end: 80 + 24 reaches 104, where the
        // 286-wide middle starts, and 104 + 286 reaches 390, where the 40-wide right end starts.
        drawIcon(canvas, CacheBitmap.getBitmap(CB_LOADING_BALLOON_TBL[0]),
                272, cx, cy + offset, 24, 84);
        cx = 104 * ds;
        drawIcon(canvas, CacheBitmap.getBitmap(CB_LOADING_BALLOON_TBL[1]),
                272, cx, cy + offset, 286, 84);
        cx = 390 * ds;
        drawIcon(canvas, CacheBitmap.getBitmap(CB_LOADING_BALLOON_TBL[2]),
                272, cx, cy + offset, 40, 84);

        // ローディング描画
        cx = 80 * ds;
        drawIcon(canvas, img_txt, 272, cx, cy + offset, 200, 40);

        // カウント表示
        sStrBuilder.setLength(0);
        sStrBuilder.append(mProgressCnt);
        sStrBuilder.append("/");
        sStrBuilder.append(mDenominator);
        cx = 390 * ds;
        drawText(canvas, sStrBuilder.toString(), 288, cx,
                cy + offset, 24, Color.BLACK);
    }

    /**
     * 動作モード設定<br>
     * NORMAL 指定時は進捗を100%にし、少し遅れて通常モードへ切り替える. <br>
     *
     * @param mode 動作モード
     */
    public void setMode(Mode mode) {
        // In NORMAL the mode does not change at once: the count is shown as 100/100 first, and
        // changeProgressModeNormal switches the mode after 300 ms.
        if (mode == Mode.NORMAL) {
            // 100%状態にする
            setProgressCount(100, 100, 100);

            // The handler is recreated when needed because detaching sets it to null.
            if (mMyHandler == null) {
                mMyHandler = new MyHandler(this);
            }
            mMyHandler.sendEmptyMessageDelayed(MyHandler.CHANGE_PROGRESS_MODE, 300L);
        } else {
            mMode = mode;
            invalidate();
        }
    }

    /**
     * 通信カウントNo設定<br>
     *
     * @param progress 進捗度(分子)
     * @param max_progress 進捗度Max.
     * @param denominator 進捗度(分母)
     */
    public void setProgressCount(int progress, int max_progress, int denominator) {
        mProgressCnt = progress;
        mDenominator = denominator;

        mProgressCntMin = progress;
        // The animation ceiling is the smaller of max_progress and denominator. For example, (10,
        // 50, 100) gives a minimum of 10 and a maximum of 50.
        mProgressCntMax = denominator > max_progress ? max_progress : denominator;

        invalidate();
    }

    /**
     * アニメーション開始処理<br>
     */
    public void start() {
        // Resetting the tick counter means the first tick advances both images at once, since 0 %
        // 8 is 0.
        mRn = 0;

        // タイマ開始
        if (mTask == null) {
            mTask = new Task();
        }
        if (mTimer == null) {
            mTimer = new Timer(true);
        }
        mTimer.schedule(mTask, 0, INTERVAL);
    }

    /**
     * アニメーション停止処理<br>
     */
    public void stop() {
        // タイマ停止
        if (mTask != null) {
            mTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Setting both to null lets the next start() build new instances instead of reusing
        // cancelled ones.
        mTask = null;
        mTimer = null;
    }

    /**
     * 通常プログレスモード変更処理<br>
     */
    void changeProgressModeNormal() {
        mMode = Mode.NORMAL;
        invalidate();
    }

    /**
     * 進捗状況を更新する. <br>
     */
    private void updateProgress() {
        // アニメーションの切り替え処理
        boolean bChangeIdx = (mRn % 8 == 0);
        if ((bChangeIdx)) {
            // 狩人の画像切り替え処理
            final int LAST_IDX_CAT = BMP_RUNNING_CAT_TBL.length - 1;
            if ((idx_running_cat < LAST_IDX_CAT)) {
                idx_running_cat++;
            } else {
                idx_running_cat = 0;
            }

            // ローディングの画像切り替え処理
            final int LAST_IDX_TXT = BMP_LOADING_TXT_TBL.length - 1;
            if ((idx_loading_txt < LAST_IDX_TXT)) {
                idx_loading_txt++;
            } else {
                idx_loading_txt = 0;
            }
        }

        // 進捗カウントセット
        try {
            RestManager restMan = RestManager.getInstance();
            if (restMan.isShowProgressCount()) {
                RestOperation op = restMan.getCurrentOperation();
                if (op != null) {
                    int total = op.getProgressCntTotal();
                    // A total of zero or less leaves the count unchanged, which also avoids
                    // dividing by zero.
                    if (total > 0) {
                        int cnt = op.getProgressCnt();
                        // The count is interpolated from the minimum up to one below the maximum.
                        // With min 10, max 50, cnt 3 and total 6: range = 49 - 10 = 39, and 10 +
                        // 39 * 3 / 6 = 10 + 19 = 29. Multiplying before dividing keeps the integer
                        // result from rounding to zero early.
                        int range = (mProgressCntMax - 1) - mProgressCntMin;
                        mProgressCnt = mProgressCntMin + (range * cnt / total);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mRn++;
        invalidate();
    }

    /**
     * タスククラス
     */
    class Task extends TimerTask {
        @Override
        public void run() {
            // The timer calls this on its own daemon thread, so the update is posted to the view's
            // Handler, where invalidate and the index changes run.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateProgress();
                }
            });
        }
    }

    /**
     * ハンドラ<br>
     */
    static class MyHandler extends Handler {
        static final int UPDATE_PROGRESS = 1;
        static final int CHANGE_PROGRESS_MODE = 2;

        WeakReference<ProgressView> mView;

        MyHandler(ProgressView v) {
            mView = new WeakReference<ProgressView>(v);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the view has been garbage collected are ignored.
            ProgressView v = mView.get();
            if (v != null) {
                switch (msg.what) {
                case UPDATE_PROGRESS:
                    v.updateProgress();
                    break;
                case CHANGE_PROGRESS_MODE:
                    v.changeProgressModeNormal();
                    break;

                default:
                    break;
                }
            }
        }
    }
}
