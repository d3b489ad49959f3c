/*
 * Draws one row of the Google Play Games menu: background, a black title, and a leaderboard or
 * achievements icon chosen by the style passed to setTitle. The constructors set the display scale
 * from ScreenManager before loading the bitmaps. A style matching neither EtcMenu constant draws
 * no icon.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.etc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.etc.EtcMenu;
import jp.zalvilio.sangoku.tenkatrigger.game.view.BambooView;

/**
 * Google Play ゲームのリーダーボード・実績リストの行ビュー
 */
public class EtcGooglePlusColumn extends BambooView{

    private static final float TITLE_X = 100.0f; // タイトル文字列座標
    private static final float TITLE_Y = 0.5f;
    /**
     * BAMBOO_X and BAMBOO_WIDTH_SCALE are not read within this class.
     */
    private static final float BAMBOO_X = 0.00658f;
    private static final float BAMBOO_WIDTH_SCALE = 1.0f;

    private static final float TEXT_SIZE = 30.0f;

    private Bitmap bg;
    private String strTitle;

    private boolean isDisable;

    private int style;

    private CacheBitmap cbLeaderBoard;
    private CacheBitmap cbAchievement;

    public EtcGooglePlusColumn(Context context){
        super(context);
        setParams();
        loadBitmap();
    }

    public EtcGooglePlusColumn(Context context, AttributeSet attrs){
        super(context, attrs);
        setParams();
        loadBitmap();
    }

    public EtcGooglePlusColumn(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        setParams();
        loadBitmap();
    }

    private void setParams(){
        float displayScale = ScreenManager.getInstance().getDisplayScale();
        // Sets the scale from ScreenManager at construction, so getDisplayScale in onDraw returns
        // it.
        super.setDisplayScale(displayScale);
    }

    private void loadBitmap(){
        ImageCache ic = ImageCache.getInstance();
        bg = ic.getBitmap(R.drawable.senkyo_table_m01);

        cbLeaderBoard = new CacheBitmap(R.drawable.google_games_leaderboards);
        cbAchievement = new CacheBitmap(R.drawable.google_games_achievements);
    }

    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);

        if(bg != null){
            drawBackground(canvas, bg);
        }

        float ds = getDisplayScale();
        String msg = strTitle;
        if(msg != null){
            float dx = 0;
            float dy = 0;
            float size = TEXT_SIZE;
            dx = TITLE_X * ds;
            // The title is vertically centred by taking half the view height, and horizontally
            // placed at a scaled fixed offset to the right of the icon.
            dy = height * TITLE_Y;
            size = TEXT_SIZE * ds;
            drawText(canvas, msg, 16, dx, dy, size, Color.BLACK);

            if(isDisable){
                // The dimming overlay is drawn before the icon below, so the icon itself is not
                // darkened.
                canvas.drawColor(Color.argb(128, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
            }
        }

        // The icon centre sits at 70 scaled pixels, left of the title at 100, and is drawn at 58 ×
        // 58.
        float dx = 70.0f * ds;
        float dy = height * TITLE_Y;

        if(style == EtcMenu.STYLE_GOOGLE_LEADERBOARD){
            drawIcon(canvas, cbLeaderBoard.get(), 256, dx, dy, 58, 58);
        }else if(style == EtcMenu.STYLE_GOOGLE_ACHIEVEMENT){
            drawIcon(canvas, cbAchievement.get(), 256, dx, dy, 58, 58);
        }
    }

    public void setDisable(boolean isDisable){
        this.isDisable = isDisable;
    }

    /**
     * The title and style are set together. The style decides which icon onDraw draws.
     */
    public void setTitle(String strTitle, int style){
        this.strTitle = strTitle;
        this.style = style;
    }
}
