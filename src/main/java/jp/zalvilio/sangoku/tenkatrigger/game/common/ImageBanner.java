/*
 * Shows a rotating banner image whose list and pictures are fetched from a server. startLoading
 * runs BannerTask, which builds the list URL from the server target plus a per-type path. The task
 * gets the list from ImageBannerManager or over HTTP, parses it with Gson, and keeps the entries
 * valid now. It then makes each entry's image available through the memory cache, a saved file or
 * a download, and falls back to a default entry. On the UI thread the result is grouped by order
 * and a SchedulingHandler repeatedly calls changeBanner, which sets the image key that onDraw
 * reads from ImageCache.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.AttributeSet;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;
import java.util.concurrent.RejectedExecutionException;

import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.OkHttpClientUtility;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.FlushedInputStream;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

//
// ダウンロードしたバナー画像を表示するビュー
//
public class ImageBanner extends MyView {
    //  バナー設定
    //
    public static final int TYPE_TITLE = 0; // タイトル
    /**
     * TYPE_* values index both PATH_TBL and DEFAULT_NAME_TBL, so a banner type must stay in the
     * range 0 to 2.
     */
    public static final int TYPE_SHOP  = 1; // ショップ
    public static final int TYPE_LOT   = 2; // くじ

    /**
     * Default target size for drawing, copied into imgWidth and imgHeight by setParams until
     * setImageSize replaces it.
     */
    private static final float BASE_W   = 640.0f;
    private static final float BASE_H   = 128.0f;

    private static final String TAG = "TitleBanner";
    private static final boolean IS_LOG = false;

    /**
     * Path suffixes appended to the server's banner URL; each one points to a JSON list of
     * BannerInfo entries for one banner type.
     */
    private static final String PATH_TBL[] = {
        "/banner_json/android_banner_json_title.txt",
        "/banner_json/android_banner_json_shop.txt",
        "/banner_json/android_banner_json_lot.txt",
    };
    /**
     * Image keys used by addDefaultBanner when no downloaded banner is usable; they are looked up
     * in ImageCache as given.
     */
    private static final String DEFAULT_NAME_TBL[] = {
        "title_banner_default",
        "shopbanner_default",
        "kuji_banner_default",
    };

    private static final boolean ENABLE_FILE_SAVE = true;

    /**
     * Shared by all instances for the weighted pick in selectRandomBanner.
     */
    private static final Random sRnd = new Random();

    /**
     * Passed to FileManager.getImage when decoding saved banner files; setParams marks it
     * purgeable.
     */
    private final BitmapFactory.Options mBmpOption = new BitmapFactory.Options();

    /**
     * Paired by position with FILENAME_SAFE_AFTER: each of these characters becomes an underscore
     * in url2filename.
     */
    private static final String FILENAME_SAFE_BEFORE[] = {
        " ", "+", "=", "/", ":", "-", ".",
    };
    private static final String FILENAME_SAFE_AFTER[] = {
        "_", "_", "_", "_", "_", "_", "_",
    };

    private String bannerUrl;   // バナーのURL
    private String bannerPath;  // バナー情報pathサフィックス
    private int bannerType;     // バナータイプ
    /**
     * Index of the order group now shown; it starts at -1 so the first changeBanner call moves it
     * to group 0.
     */
    private int imgId;          // 画像ID
    private int imgWidth;       // 画像ベース幅
    private int imgHeight;      // 画像ベース高さ
    /**
     * ImageCache key of the picture onDraw paints; while it is null nothing is drawn.
     */
    private String imgName;     // 処理中の画像ファイル
    private BannerTask  bnTask; // バナータスク
    private boolean is_use_cache;   // キャッシュ利用するか否か
    private ICallback bnCb;         // コールバック

    /**
     * One group of banners that share the same order value; changeBanner shows one member of each
     * group in turn.
     */
    private static class BannerInfoList
         extends ArrayList<BannerInfo> { }

    /**
     * Groups in descending order value, rebuilt by onPostExecute and emptied on detach.
     */
    private final ArrayList<BannerInfoList> mBanners = new ArrayList<BannerInfoList>();
    private SchedulingHandler mSHandler;
    /**
     * Entry picked by the last changeBanner call, for callers that need its link or open mode.
     */
    private BannerInfo mBiCurrent;

    // バナーモデル
    //
    public static class BannerInfo {
        /**
         * Gson fills these fields from the banner JSON by field name, so order_weight can only
         * come from the JSON, as the constructor never sets it.
         */
        private String img;         // IMGファイル
        private String url;         // リンク
        private long time;          // 表示時間
        private String beginAt;     // 開始時間
        private String endAt;       // 終了時間
        private int dwDay;          // 表示曜日
        private int url_open;       // URL開く場所
        /**
         * Banners with equal order form one group; higher values come first after sorting.
         */
        private int order;          // 取得時の順序を保持
        /**
         * Relative chance of this entry within its group; when every weight in a group is 0 the
         * pick is uniform.
         */
        private int order_weight;   // order毎の重複配置の為の重み
        public BannerInfo() { }
        public BannerInfo(
             String img
            ,String url
            ,long time
            ,String beginAt
            ,String endAt
            ,int dwDay
            ,int url_open
            ,int order
        ) {
            this.img = img;
            this.url = url;
            this.time = time;
            this.beginAt = beginAt;
            this.endAt = endAt;
            this.dwDay = dwDay;
            this.url_open = url_open;
            this.order = order;
        }

        public String getImg() { return img; }
        public String getUrl() { return url; }
        public long getTime() { return time; }
        public String getBeginAt() { return beginAt; }
        public String getEndAt() { return endAt; }
        public int getDwDay() { return dwDay; }
        public int getUrl_open() { return url_open; }
        public int getOrder() { return order; }
        public int getOrder_weight() { return order_weight; }
        /**
         * Drops the string references; time, dwDay, order and weights are kept.
         */
        public void release() {
            img = null;
            url = null;
            beginAt = null;
            endAt = null;
        }
        /**
         * A url_open of 0 means the link opens in the browser; any other value means it does not.
         */
        public boolean isUrlOpenInBrowser() {
            return (url_open == 0);
        }
    };

    /**
     * Called on the UI thread from onPostExecute once the groups are built and the scheduler has
     * started.
     */
    public interface ICallback {
        void readySuccess();
    };


    /**
     * All three constructors apply the same defaults through setParams.
     */
    public ImageBanner(Context context) {
        super(context);
        setParams();
    }
    public ImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setParams();
    }
    public ImageBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setParams();
    }

    @Override
     protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    @Override
     protected void onDetachedFromWindow() {
        // Stops the download task and the scheduler, then clears the groups and references; after
        // this, startLoading must run again to show banners.
        super.onDetachedFromWindow();
        stop();
        if(mSHandler != null) {
            mSHandler.stop();
            mSHandler = null;
        }

        for(BannerInfoList bi_list : mBanners) {
            if(bi_list == null) {
                continue;
            }
            if(bi_list.isEmpty()) {
                for(BannerInfo bi : bi_list) {
                    bi.release();
                }
            }
            bi_list.clear();
        }
        mBanners.clear();

        imgName = null;

        bnCb = null;
        bannerPath = null;
        bannerUrl = null;
        mBiCurrent = null;
    }


    private void setParams() {
        // The view starts with the title path, cache use on and nothing to draw until the first
        // changeBanner.
        imgId = -1;
        imgWidth = (int)BASE_W;
        imgHeight = (int)BASE_H;

        bannerPath = PATH_TBL[TYPE_TITLE];
        is_use_cache = true;

        mBmpOption.inPurgeable = true;
     }

    // バナーURL選択
    private String selectBannerUrl(Context context) {
        // Returns null when FileManager has no server target, and setupBanner then starts no task.
        Consts.ServerTarget st = FileManager.getServerTarget(context);
        return (st != null) ? st.getUrl_banner() : null;
    }

    // 公開Method

    // バナー処理開始
    public void startLoading() {
        if(IS_LOG) MyLog.DebugLog(TAG, "called[startLoading]");
        setupBanner();
    }

    // 停止
    public void stop() {
        // Cancels the running task if any and clears the reference, so isStarted reports false
        // afterwards.
        if(bnTask != null) {
            if(!bnTask.isCancelled()) {
                bnTask.cancel(true);
            }
            bnTask = null;
        }
    }

    // 開始済みか否か
    public boolean isStarted() {
        return (bnTask != null);
    }

    // cacheを利用するか否か
    public void setEnableCache(boolean is_enable) {
        is_use_cache = is_enable;
   }
    public boolean isEnableCache() {
         return is_use_cache;
    }

     // バナーサイズ
    public void setImageSize(int w, int h) {
        // Width and height handed to drawIcon, overriding the 640 by 128 default.
        imgWidth = w;
        imgHeight = h;
    }

    // バナータイプ
    public void setBannerType(int type) {
        // Sets both the path suffix and the default image key index; call it before startLoading,
        // because the task reads bannerPath when it runs.
        bannerType = type;
        bannerPath = PATH_TBL[type];
    }

    // コールバック
    public void setCallback(ICallback cb) {
        bnCb = cb;
    }



    // 描画
    @Override
    public void onDraw(Canvas canvas) {
        // Draws only if the bitmap for imgName is still in ImageCache, centred at half of the
        // width and height fields inherited from MyView.
        if(imgName != null) {
            ImageCache cache = ImageCache.getInstance();
            Bitmap bmp = cache.getBitmap(imgName);
            if(bmp != null) {
                final float cx = width * 0.5f;
                final float cy = height * 0.5f;

                if(IS_LOG) MyLog.DebugLog(TAG, String.format("bmp[%s] w %d h %d cx %.1f cy %.1f dst_w %d dst_h %d", imgName, bmp.getWidth(), bmp.getHeight(), cx, cy, imgWidth, imgHeight));
                drawIcon(canvas, bmp, 256, cx, cy, imgWidth, imgHeight);
            } else {
                MyLog.DebugLog(TAG, "バナーイメージ[" + imgName + "]を取得することが出来ませんでした");
            }
        }
    }

    // バナー初期化
    private void setupBanner() {
        // bnTask is set even when execute is rejected, so isStarted can report true with no task
        // running.
        bannerUrl = selectBannerUrl(getContext());
        if(bannerUrl != null) {
            BannerTask task = new BannerTask();
            try {
                task.execute(new int[][] {});
            } catch (RejectedExecutionException e) {
                e.printStackTrace();
            }
            bnTask = task;
        }
    }

    public BannerInfo getBannerCurrentInfo() {
        return mBiCurrent;
    }

    /**
     * A negative index yields null, and an index past the last group falls back to group 0; the
     * member is then chosen by selectRandomBanner.
     */
    private BannerInfo getBannerInfo(int index) {
        BannerInfo bi = null;

        if(index < 0) {
            bi = null;
        } else if(mBanners == null) {
            bi = null;
        } else {
            final int size = mBanners.size();
            if(size > 0) {
                bi = selectRandomBanner(mBanners.get(size <= index ? 0 : index));
            }
        }
        return bi;
    }

    private static final void dbgLog(String tag, String msg) {
        if(IS_LOG) {
            MyLog.DebugLog(tag, msg);
        }
    }

    /**
     * Weighted pick: with weights 2, 0 and 3 the total is 5 and rnd_w is 0 to 4; a value of 1 is
     * below the running sum 2, so index 0 is chosen. Values 2 to 4 pass the sums 2 and 2 and stop
     * at 5, so index 2 is chosen. A zero-weight entry is never picked while another weight is
     * positive.
     */
    private static final BannerInfo selectRandomBanner(BannerInfoList bi_list) {
        BannerInfo bi = null;
        if(bi_list == null) {
            bi = null;
        } else {
            final int num = bi_list.size();
            if(num == 0) {
                bi = bi_list.get(0);
            } else {
                // 重みの合計が0の場合は均等な乱数で選ぶ
                int total_order_weight = 0;
                // Weights are assumed non-negative; their sum bounds the random draw.
                for(BannerInfo bi_info : bi_list) {
                    total_order_weight += bi_info.getOrder_weight();
                }
                int select_id = 0;
                if(total_order_weight == 0) {
                    select_id = sRnd.nextInt(num);
                } else {
                    int rnd_w = sRnd.nextInt(total_order_weight);
                    int w = 0;
                    for(BannerInfo bi_info : bi_list) {
                        w += bi_info.getOrder_weight();
                        if(rnd_w < w) {
                            break;
                        } else {
                            select_id++;
                        }
                    }
                    // Keeps the index inside the list.
                    select_id = (select_id < num) ? select_id : num - 1;
                }

                bi = bi_list.get(select_id);
            }
        }
        return bi;
    }

     // バナーを切り換える
    private void changeBanner() {
        // Advances cyclically through the groups: with 3 groups imgId goes 0, 1, 2, 0 and so on.
        // Each step picks a member, maps its image URL to the cache key and repaints.
        if(mBanners == null) {
            return;
        }
        final int banner_num = mBanners.size();
        if(banner_num > 0) {
            if(++imgId >= banner_num) {
                imgId = 0;
            }
            BannerInfo bi = getBannerInfo(imgId);
            if(bi != null) {
                imgName = url2filename(bi.getImg());
                long waitTime = bi.getTime();
                // A positive display time from the picked entry becomes the scheduler's next
                // interval; otherwise the previous interval stays.
                if(0 < waitTime) {
                    if(mSHandler != null) {
                        mSHandler.setCycle(waitTime);
                    }
                }
            }
            mBiCurrent = bi;
            invalidate();
        }
    }

     // バリデーション
    private void selectValidBanner(ArrayList<BannerInfo> src_array, ArrayList<BannerInfo> dst_array) {
        // Appends to dst_array the entries Utility.isCurrentlyValid accepts for their begin time,
        // end time and weekday; a null source adds nothing.
        if(src_array != null) {
            UserManager userMan = UserManager.getInstance();
            // Uses the server clock once UserManager reports it as adjusted, otherwise the device
            // clock.
            long now = (userMan != null && userMan.isAdjustedServerTime())
                       ? userMan.getServerTime()
                       : System.currentTimeMillis();
            for(BannerInfo bi : src_array) {
                String begin = bi.getBeginAt();
                String end = bi.getEndAt();
                int weekday_id = bi.getDwDay();
                if(Utility.isCurrentlyValid(now, begin, end, weekday_id)) {
                    dst_array.add(bi);
                }
            }
        }
    }

     // バナーなし時デフォルト画像を追加
    private void addDefaultBanner(ArrayList<BannerInfo> dst_array) {
        // Builds a fallback entry from the type's default image key, with a range covering the
        // years 2000 to 2999 and weekday 0.
        BannerInfo bi = new BannerInfo();
        bi.beginAt = "2000-01-01 00:00:00";
        bi.endAt = "2999-01-01 00:00:00";
        bi.dwDay = 0;   // hardcoding
        bi.img = DEFAULT_NAME_TBL[bannerType];
        // 1000 * 60 * 60 = 3,600,000, passed to the scheduler as the display time.
        bi.time = 1000L * 60 * 60;  // hardcoding
        bi.url = "https://news.example/latestinfo/index.html";
        dst_array.add(bi);

        String fileName = bi.img;

        Context context = getContext();
        ImageCache cache = ImageCache.getInstance();
        synchronized(context) {
            Bitmap bmp = cache.getBitmap(fileName);
            cache.putCacheBitmap(fileName, bmp);
        }
    }

    /**
     * Maps an image URL to a flat file and cache key, for example "a/b-c.png" becomes "a_b_c_png".
     */
    private String url2filename(String url) {
        Context context = getContext();
        synchronized(context) {
            return StringUtils.replaceEach(url, FILENAME_SAFE_BEFORE, FILENAME_SAFE_AFTER);
        }
    }


    /**
     * Loads the banner list and images off the UI thread and publishes the grouped result in
     * onPostExecute; the int[] parameters are not read.
     */
    private class BannerTask extends AsyncTask<int[], Void, ArrayList<BannerInfo>> {
        private static final int BUFFER_SIZE = 1024 * 10;
        /**
         * With a count of 1, the list fetch makes one attempt and its retry wait is never reached.
         */
        private static final int RETRY_COUNT = 1;        //  試行回数
        private static final int RETRY_WAIT  = 1000 * 5; //  5秒ウェイト

        public BannerTask() {
        }

        @Override
        protected ArrayList<BannerInfo> doInBackground(int[]... params) {
            // Also the key under which ImageBannerManager caches the parsed list.
            String url_banner_txt = bannerUrl + bannerPath;
            ArrayList<BannerInfo> success_array = new ArrayList<BannerInfo>();
            ArrayList<BannerInfo> dst_array = new ArrayList<BannerInfo>();
            ArrayList<BannerInfo> src_array = null;

            ImageBannerManager banMan = ImageBannerManager.getInstance();

            // Runs once; the break at the end always leaves the loop.
            do {
                boolean is_exec = true; // 再試行するか否か
                int retry_cnt = 0;
                do {
                    try {
                        // A cached list skips the network, but is_exec stays true, which affects
                        // the image loop below.
                        if(isEnableCache()) {
                            src_array = banMan.getBanner(url_banner_txt);
                        }
                        if(src_array == null && isConnected()) {
                            String json = doGet(url_banner_txt);
                            if(IS_LOG) MyLog.DebugLog(TAG, String.format("url_sub[%s] json[%s]", url_banner_txt, json));
                            if(json != null) {
                                // doGet reports failures as these sentinel strings; each leaves
                                // src_array null and is_exec true, so the attempt counts as
                                // failed.
                                if(json.equals(RestOperation.RESULT_CONNECT_TIMEOUT)) {
                                } else if(json.equals(RestOperation.RESULT_SOCKET_TIMEOUT)) {
                                } else if(json.equals(RestOperation.RESULT_SERVER_SOMETHING)) {
                                } else {
                                    // parseJson returns null on malformed JSON, and that null is
                                    // what gets cached.
                                    src_array = parseJson(json);
                                    if(isEnableCache()) {
                                        banMan.putBanner(url_banner_txt, src_array);
                                    }
                                    is_exec = false;
                                    break;
                                }
                            }
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    // retry_cnt becomes 1 here, which ends the loop because RETRY_COUNT is 1.
                    if(is_exec) {
                        if(++retry_cnt < RETRY_COUNT) {
                            try {
                                Thread.sleep(RETRY_WAIT);
                            } catch(Exception e) {
                            }
                        }
                    }
                } while(is_exec && retry_cnt < RETRY_COUNT);

                if(src_array != null) {
                    selectValidBanner(src_array, dst_array);
                    for(BannerInfo bi : dst_array) {
                        if(IS_LOG) MyLog.DebugLog(TAG, String.format("bi.beginAt[%s] bi.endAt[%s] bi.dwDay[%d]", bi.beginAt, bi.endAt, bi.dwDay));
                        // Each image gets one attempt. After a fresh fetch is_exec is false; after
                        // a cached list a failed download waits RETRY_WAIT once before the next
                        // entry.
                        do {
                            try {
                                if( downloadResource(bi.img) != null ) {
                                    if(IS_LOG) MyLog.DebugLog(TAG, String.format("url[%s]", bi.img));
                                    success_array.add(bi);
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if(is_exec) {
                                if(IS_LOG) MyLog.DebugLog(TAG, String.format("downloadResource[%s] failed", bi.img));
                                retry_cnt++;
                                try {
                                    Thread.sleep(RETRY_WAIT);
                                } catch(Exception e2) {
                                }
                            }
                        } while(is_exec && retry_cnt < RETRY_COUNT);
                    }
                } else {
                    if(IS_LOG) MyLog.DebugLog(TAG, String.format("parse json(none):[%s]", url_banner_txt));
                }
                break;
            } while(true);
            // The default entry is used only when no image at all could be obtained.
            if(success_array.isEmpty()) {
                if(IS_LOG) MyLog.DebugLog(TAG, "入手出来なかったので設定済みのデフォルトを使用");
                addDefaultBanner(success_array);
            }
            return success_array;
        }

        /**
         * False when there is no active network.
         */
        private boolean isConnected() {
            ConnectivityManager cm = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            return (ni != null) ? ni.isConnected() : false;
        }

        @Override
        protected void onPostExecute(ArrayList<BannerInfo> result) {
            if(result != null) {
                if(IS_LOG) MyLog.DebugLog(TAG, String.format("status[OK] result[%d]", result.size()));
                if(IS_LOG) {
                    int dbg_cnt_1 = 0;
                    for(BannerInfo info : result) {
                        MyLog.DebugLog(TAG, String.format("img[%d] : [%s]", dbg_cnt_1++, info.img));
                    }
                }
                // Orders 1, 3, 3 and 2 sort to 3, 3, 2, 1, and the loop below builds the groups
                // [3,3], [2] and [1]; the default entry has order 0.
                Collections.sort(result, new BannerArrayComparator());

                ArrayList<BannerInfoList> banners = mBanners;
                banners.clear();

                int cur_order = -1;
                BannerInfoList bi_list = null;

                for(BannerInfo bi : result) {
                    int order = bi.getOrder();
                    if(cur_order != order) {
                        cur_order = order;
                        bi_list = new BannerInfoList();
                        banners.add(bi_list);
                    }
                    bi_list.add(bi);
                }

                // A start delay of 0 makes the first changeBanner run right away; later intervals
                // come from each entry's time.
                mSHandler = new SchedulingHandler();
                mSHandler.start(0L, new SchedulingHandler.ICallback(){
                    @Override
                    public void execFunc() {
                        changeBanner();
                    }
                });
                if(bnCb != null) {
                    bnCb.readySuccess();
                }
            } else {
                if(IS_LOG) MyLog.DebugLog(TAG, "status[NG] result[null]");
            }
        }

        /**
         * Subtraction gives descending order, so higher order values are shown first.
         */
        public class BannerArrayComparator implements Comparator<BannerInfo> {
            public int compare(BannerInfo o1, BannerInfo o2) {
                int order1 = o1.getOrder();
                int order2 = o2.getOrder();

                return order2 - order1;  // 降順ソート

            }
        }

        private ArrayList<BannerInfo> parseJson(String json) {
            if(json == null) {
                return null;
            }
            // Expects a JSON array of BannerInfo objects.
            Gson gson = new Gson();
            Type collectionType = new TypeToken<ArrayList<BannerInfo>>() {}.getType();
            ArrayList<BannerInfo> btlist = null;
            try {
                btlist = gson.fromJson(json, collectionType);
            } catch(JsonSyntaxException e) {
                e.printStackTrace();
            }

            if(IS_LOG) MyLog.DebugLog(TAG, String.format("○○ info size[%d]", (btlist != null) ? btlist.size() : -1));

            return btlist;
        }

        /**
         *  URLからデータを取得
         */
        private String doGet(String uri) throws Exception {
            Response response = null;
            InputStream stream = null;
            BufferedReader reader = null;

            // Returns the body with its lines joined without separators, or a RestOperation
            // sentinel on a timeout, another error or cancellation.
            String strResult = RestOperation.RESULT_SERVER_SOMETHING;

            try {
                response = OkHttpClientUtility.doGet(uri, OkHttpClientUtility.createDefaultParam(getContext()));
                stream = OkHttpClientUtility.getInputStream(response);
                reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"), BUFFER_SIZE);

                String str;
                StringBuilder sb = new StringBuilder();
                int totalSize = 0;
                // Checks for cancellation per line so stop() can end a long read early.
                while ((str = reader.readLine()) != null) {
                    if(isCancelled()) {
                        MyLog.DebugLog(TAG, "doPost cancelled!!");
                        strResult = RestOperation.RESULT_SERVER_SOMETHING;
                        return strResult;
                    }
                    sb.append(str);
                    totalSize += str.length();
                }
                strResult = sb.toString();
            } catch (ConnectTimeoutException e) {
                strResult = RestOperation.RESULT_CONNECT_TIMEOUT;
            } catch (SocketTimeoutException e) {
                strResult = RestOperation.RESULT_SOCKET_TIMEOUT;
            } catch (ClientProtocolException e) {
                strResult = RestOperation.RESULT_SERVER_SOMETHING;
            } catch (Exception e) {
                strResult = RestOperation.RESULT_SERVER_SOMETHING;
            } finally {
                if (reader != null) reader.close();
                if (stream != null) stream.close();
                if (response != null) response.close();
            }
            return strResult;
        }

        /**
         * Returns the bitmap from the memory cache, a saved file or a fresh download saved to
         * file, and caches it under the url2filename key; it returns null if every source fails.
         */
        private Bitmap downloadResource(String resourceUrl) throws Exception {
            Bitmap bmp = null;
            ImageCache cache = ImageCache.getInstance();
            // This lookup uses the raw URL as the key, while the puts below use the converted file
            // name.
            bmp = cache.getCacheBitmap(resourceUrl);
            if(bmp == null) {

                FlushedInputStream fis = null;

                Context context = getContext();
                String fileName;
                synchronized(context) {
                    fileName = url2filename(resourceUrl);
                    FileManager fileMan = FileManager.getInstance();
                    // A previously saved file is decoded and cached without touching the network.
                    if(fileMan.containsKey(fileName)) {
                        if(IS_LOG) MyLog.DebugLog(TAG, String.format("File Exists : name[%s] url[%s]", fileName, resourceUrl));
                        bmp = fileMan.getImage(context, fileName, mBmpOption);
                        if(IS_LOG) MyLog.DebugLog(TAG, String.format("  bmp[%d] [%s]", (bmp != null) ? bmp.getByteCount() : -1, resourceUrl));
                        cache.putCacheBitmap(fileName, bmp);
                        return bmp;
                    }
                }
                try {
                    URL imageUrl = new URL(resourceUrl);
                    fis = new FlushedInputStream(imageUrl.openStream());

                    // Always true, so the download is written to a file and decoded from it; the
                    // in-memory branch is not taken.
                    if(ENABLE_FILE_SAVE) {
                        context = getContext();
                        synchronized(context) {
                            // ファイル保存
                            FileManager fileMan = FileManager.getInstance();
                            fileMan.saveFileData(context, fis, fileName);
                            // ファイルから生成
                            bmp = fileMan.getImage(context, fileName, mBmpOption);
                        }
                    } else {
                        // メモリから生成
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPurgeable = true;
                        bmp = BitmapFactory.decodeStream(fis, null, options);
                    }
                    cache.putCacheBitmap(fileName, bmp);
                } catch(IOException e) {
                    e.printStackTrace();
                } finally {
                    if(fis != null) fis.close();
                }
            } else {
                if(IS_LOG) MyLog.DebugLog(TAG, String.format("cache hit! url[%s]", resourceUrl));
            }
            return bmp;
        }
    };
}
