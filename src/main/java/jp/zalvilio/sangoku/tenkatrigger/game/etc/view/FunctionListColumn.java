/*
 * Draws one fixed row of the function list. setPosition picks one of four titles from TITLE, and
 * the version row also shows the app's versionName read from PackageManager at construction. All
 * positions and the text size are fractions of the view width and height, not scaled pixels.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.etc.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.BambooView;

/**
 * 機能一覧リストの行ビュー
 */
public class FunctionListColumn extends BambooView{
    /**
     * These four values index TITLE, so setPosition must be given one of them.
     */
    public static final int VERSION = 0;
    public static final int PROFILE = 1;
    public static final int DATA = 2;
    public static final int CONFIG = 3;

    private static final float TITLE_X = 0.1167f; // タイトル文字列座標
    /**
     * 1 − 0.1417 = 0.8583, the x fraction used for the version text in onDraw.
     */
    private static final float VERSION_RIGHT_X = 0.1417f; // バージョン表示の右端からの距離

    /**
     * Fraction of the view width. For example, a width of 600 gives text about 34 pixels high.
     */
    private static final float TEXT_SIZE = 0.0567f;

    static final String[] TITLE = {
        "アプリバージョン",
        "君主プロフィール",
        "データ引き継ぎ画面",
        "コンフィグ"
    };

    private Bitmap bg;
    private int position;

    private String version;

    public FunctionListColumn(Context context){
        super(context);
        setParams(context);
        loadBitmap();
    }

    public FunctionListColumn(Context context, AttributeSet attrs){
        super(context, attrs);
        setParams(context);
        loadBitmap();
    }

    public FunctionListColumn(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        setParams(context);
        loadBitmap();
    }

    private void setParams(Context context){
        PackageManager pm = context.getPackageManager();

        try{
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            version = pi.versionName;

        } catch (PackageManager.NameNotFoundException e){
            // If the package lookup fails, version stays null and the version text is simply not
            // drawn.
            e.printStackTrace();
        }

        ScreenManager sm = ScreenManager.getInstance();
        float displayScale = sm.getDisplayScale();

        super.setDisplayScale(displayScale);
    }

    private void loadBitmap(){
        ImageCache ic = ImageCache.getInstance();

        bg = ic.getBitmap(R.drawable.senkyo_table_m01);
    }

    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);
        drawBackground(canvas, bg);

        // position indexes TITLE directly. A value outside 0–3 throws an
        // ArrayIndexOutOfBoundsException.
        String msg = TITLE[position];
        float size = width * TEXT_SIZE;
        if(msg != null){
            float dx = width * TITLE_X;
            float dy = height * 0.5f;
            drawText(canvas, msg, 16, dx, dy, size, Color.BLACK);
        }

        // The version text is drawn only on the VERSION row, at the x worked out from
        // VERSION_RIGHT_X.
        if(version != null && position == VERSION){ // アプリバージョン
            float dx = width * 0.8583f;
            float dy = height * 0.5f;
            drawText(canvas, version, 32, dx, dy, size, Color.BLACK);
        }
    }

    public void setPosition(int pos){
        this.position = pos;
    }
}
