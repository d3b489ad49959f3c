/*
 * Draws the captives column of a result report and lets the player pick one entry by touch.
 * setCaptive builds a Captive record and a pre-rendered banner bitmap for each non-null entry,
 * putting them into two parallel lists. onDraw walks both lists by the same index and stacks the
 * banners one row apart, under a title panel and an optional escape notice. onTouch turns a
 * touch-down into a 1-based row id, which onDraw reads to enlarge that banner and
 * getSelectedCaptiveId returns. Images are fetched on attach; on detach their references are
 * dropped and the banners are recycled.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.report.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterBanner;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDReportTitleColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCaptiveCharacter;

/**
 * 捕虜カラムの描画クラス.
 */
public class ResultColumnCaptive extends MyView implements View.OnTouchListener {
    /**
     * Per-entry data for onDraw; is_rare decides whether the moving gloss is drawn over the
     * banner.
     */
    private static class Captive {
        int chara_id;
        int lv;
        boolean is_rare;
        public Captive(int id, int lv) {
            this.chara_id = id;
            this.lv = lv;
            // Rare when the last decimal digit of the id is 3 or more: id 1234 gives 4 and is
            // rare, while id 1232 gives 2 and is not. A negative id yields a non-positive
            // remainder and is never rare.
            this.is_rare = ((chara_id % 10) >= 3);
        }
    }
    
    /**
     * Gloss timing: the sweep repeats every GLOSS_FREQ ms and moves GLOSS_W units per cycle,
     * starting START_OX display-scaled units left of centre; see onDraw.
     */
    private static final long    GLOSS_FREQ = 2000;
    private static final long    GLOSS_W = 8000;
    private static final long    START_OX = -2000;
    private static final int    GLOSS_SIZE = 512;
    /**
     * Delay before onDraw schedules its next frame, which keeps the gloss moving for as long as
     * frames are drawn.
     */
    private static final long    GLOSS_UPDATE_MS = 20;
    
    static final float    BASE_W = 600;
    private static final float    BASE_IC_W = 408;    // キャラバナーサイズW.
    private static final float    BASE_IC_H = 90;        // キャラバナーサイズH.
    private static final float COLUMN_HEIGHT = 96;
    private static final float    INFO_START_Y = 144;    // バナーY座標開始位置.
    private static final float    TITLE_E_TEXT_Y = 128;    // ボタンTitleText(黒)描画Y位置.
    private static final float    TITLE_C_TEXT_Y = 164;    // ボタンTitleText(赤)描画Y位置.
    private static final float    TEXT_SIZE = 30;        // ボタンTitleTextサイズ.
    private static final float    TEXT_C_SIZE = 20;    // ボタンTitleTextサイズ.
    /**
     * Rows are one column height apart, the same step onTouch divides by to find a row.
     */
    private static final float    INFO_DIST_Y = COLUMN_HEIGHT;        // バナー間隔.
    
    private static final int        CHR_BANNER_W = (int) BASE_IC_W;
    private static final int        CHR_BANNER_H = (int) BASE_IC_H;
    private static final int        CHR_INSIDE_W = CHR_BANNER_W - 18;
    private static final int        CHR_INSIDE_H = CHR_BANNER_H -16;
    
    private static final boolean    IS_ENABLE_ZOOM_ICON = true;
    
    // バナー背景.
    private Bitmap icon_bg;
    
    // 列背景.
    private Bitmap    bg;
    
    private static final String    ESC_MSG_TOP = "逃亡した！";
    private static final String    ESC_MSG_BTM = "続きから出陣すると再び捕獲のチャンス！";
    
    /**
     * Holds one banner for each entry of captive_list at the same index; both lists are filled
     * together in setCaptive and cleared together on detach.
     */
    private final ArrayList<android.graphics.Bitmap> chara_banners = new ArrayList<android.graphics.Bitmap>();
    
    // 選択列ID.
    private int        touchColumnId;
    
    // 続きから出陣可能か.
    private boolean    isCanContinue;
    
    private final CDReportTitleColumn mCdt = new CDReportTitleColumn();
    
    /**
     * Touch bounds in pixels, recomputed on every touch-down inside onTouch.
     */
    private float    left = 0;
    private float    right = 0;
    
    private View.OnTouchListener        mOnTouch;
    
    private Bitmap gloss;
    
    private final ArrayList<Captive> captive_list = new ArrayList<Captive>();
    
    public ResultColumnCaptive(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ResultColumnCaptive(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResultColumnCaptive(Context context) {
        super(context);
    }
    
    /**
     * Called on each attach; the view registers itself as its own touch listener.
     */
    private void setParams() {
        setClickable(true);
        setOnTouchListener(this);
    }
    
    /**
     * icon_bg is set only here, on attach, and setCaptive passes it to every banner it creates, so
     * setCaptive should run after attach.
     */
    private void loadImage() {
        ImageCache cache = ImageCache.getInstance();
        icon_bg = cache.getBitmap(R.drawable.licon_bg01);
        bg = cache.getBitmap(R.drawable.senkyo_table_m01);
        gloss = cache.getBitmap(R.drawable.light_1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setParams();
        loadImage();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        
        // Cache bitmaps are only dereferenced here, while the banners this view created are
        // recycled.
        gloss = null;
        bg = null;
        icon_bg = null;
        
        for (android.graphics.Bitmap b: chara_banners) {
            Utility.recycleBitmap(b);
        }
        
        chara_banners.clear();
        
        mOnTouch = null;
        
        captive_list.clear();
    }
    
    /**
     * 描画.
     * X座標：画面中心
     * Y座標：画面上辺から描画.
     * 
     * @param canvas    Canvasオブジェクト.
     */
    @Override
    public void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        
        float ds = getDisplayScale();
        float offset_x = (width * 0.5f) - ((BASE_W * 0.5f) * ds);
        
        // 背景.
        if (bg != null) {
            // Tiles the background downward in steps of the floored, scaled column height until
            // the view height is covered; with ds 1.5 the step is 144 px.
            float dx = width * 0.5f;
            float bgH = height;
            float addy = (float)Math.floor(COLUMN_HEIGHT * ds);
            for (float dy = 0; dy < bgH; dy += addy) {
                drawIcon(canvas, bg, 257, dx, dy, BASE_W, COLUMN_HEIGHT);
            }
        }

        // 表題(パネル).
        float cx = width * 0.5f;
        // Layers are painted in order (background, title panel, escape notice, then banners), so
        // later layers cover earlier ones.
        mCdt.draw(canvas, cx, 0, CDReportTitleColumn.KIND.CAPTIVE);
        
        // 逃亡メッセージ.
        float title_y;
        float size;
        
        // The notice takes one row; the banner list and the touch mapping both shift down by
        // INFO_DIST_Y to match.
        if (isCanContinue) {
            title_y = TITLE_E_TEXT_Y * ds;
            size = TEXT_SIZE * ds;
            drawText(canvas, ESC_MSG_TOP, 0, cx, title_y, size, Color.BLACK);
            
            // The shadow is switched on only around the red line, so other text is drawn without
            // it.
            setTextShadow(true);
            title_y = TITLE_C_TEXT_Y * ds;
            size = TEXT_C_SIZE * ds;
            drawText(canvas, ESC_MSG_BTM, 0, cx, title_y, size, Color.RED);
            setTextShadow(false);
        }

        // リスト情報.
        float icon_x = (width * 0.5f);
        final float dist_y = INFO_DIST_Y * ds;
        float dw = CHR_INSIDE_W * ds;
        float dh = CHR_INSIDE_H * ds;
        float bg_ofs = 1 * ds;
        
        long current_time_ms = System.currentTimeMillis();
        // ox runs from 0 to 7996 as the clock moves through each 2000 ms cycle (gloss_time times
        // 4); at gloss_time 500 with ds 1, ox is 2000 and gloss_x lands on icon_x, the banner
        // centre.
        long gloss_time = (current_time_ms % GLOSS_FREQ);
        float ox = (gloss_time * GLOSS_W) / GLOSS_FREQ;
        float gloss_x = icon_x + START_OX * ds + ox;
        
        // MyDraw.
        MyDraw md = getMyDraw();
        
        // The first banner is drawn at base y 144 and each next one 96 lower.
        float dy = INFO_START_Y * ds;
        if (isCanContinue) {
            dy += dist_y;
        }
        
        int index = 0;
        // Row ids start at 1 so that 0 can mean nothing is selected.
        int capt_id = 1;
        for (Captive capt: captive_list) {
            
            // The touched row is drawn 5 percent larger, with 0.5 instead of 1.0 as the second
            // colour matrix value.
            boolean is_scale_up = (touchColumnId == capt_id);
            float scl = 1.0f;
            
            if (IS_ENABLE_ZOOM_ICON) {
                scl = is_scale_up? 1.05f: 1;
            }
            
            md.setColorMatrix(1, is_scale_up? 0.5f: 1.0f);
            
            // Relies on chara_banners holding an entry for every captive index, which setCaptive
            // keeps.
            Bitmap banner = chara_banners.get(index);
            
            float iw = CHR_BANNER_W * scl;
            float ih = CHR_BANNER_H * scl;
            
            drawIcon(canvas, banner, 256, icon_x + bg_ofs, dy + bg_ofs, iw, ih);
            
            // Reset so the matrix does not carry over into the gloss or later rows.
            md.resetColorMatrix();
            
            if (capt.is_rare) {
                // 光沢表現.
                float gw = (dw * scl * 0.5f);
                float gh = (dh * scl * 0.5f);
                // Clips to the banner's inner area (CHR_INSIDE_W/H, smaller than the banner) so
                // the gloss shows only over the banner; restore drops the clip before the next
                // row.
                canvas.save(android.graphics.Canvas.CLIP_SAVE_FLAG);
                canvas.clipRect(icon_x - gw,
                                dy - gh,
                                icon_x + gw,
                                dy + gh);
                drawIcon(canvas, gloss, 256, gloss_x, dy, GLOSS_SIZE, GLOSS_SIZE, 45, 128);    // グリッターを描画.
                canvas.restore();
            }
            
            dy += dist_y;
            
            capt_id++;
            index++;
        }
        
        // 画面更新.
        postInvalidateDelayed(GLOSS_UPDATE_MS);
    }
    
    /**
     * 各カラムの情報設定.
     * 
     * @param captives  情報リスト.
     */
    public void setCaptive(ArrayList<UserCaptiveCharacter> captives) {
        // A null list leaves the previous entries in place; a list holding only null items leaves
        // the column empty.
        if (captives == null) {
            return;
        }
        
        CDCharacterBanner cde = new CDCharacterBanner();

        // Both lists are cleared and refilled in the same loop, so index i in one always matches
        // index i in the other.
        chara_banners.clear();
        captive_list.clear();
        
        for (UserCaptiveCharacter ucc: captives) {
            if (ucc == null) {
                continue;
            }
            
            int chara_id = ucc.getChara_id();
            int chara_lv = ucc.getLevel();
            Captive ca = new Captive(chara_id, chara_lv);
            captive_list.add(ca);

            // Each banner is rendered once here at full base size rather than on every frame.
            android.graphics.Bitmap bn = cde.createBanner(CHR_BANNER_W, CHR_BANNER_H,
                                                          chara_id, chara_lv,
                                                          icon_bg);
            chara_banners.add(bn);
        }
        
        invalidate();
    }
    
    /**
     * 選択された列を返す.
     * 
     * @return    列ID 1-.
     */
    public int getSelectedCaptiveId() {
        // 0 means nothing is selected; otherwise this is the 1-based row last touched, which can
        // exceed the entry count when the touch lands below the last banner.
        return touchColumnId;
    }
    
    /**
     * 選択状態を解除する.
     */
    public void resetSelectedCaptiveId() {
        // Does not redraw; the change shows on the next onDraw.
        touchColumnId = 0;
    }
    
    /**
     * [setter] 続きから出陣可能か.
     * 
     * @param flg    真 or 偽.
     */
    public void setIsCanContinue(boolean flg) {
        // Read by both onDraw and onTouch, which keeps the drawn row positions and the touch rows
        // in step.
        isCanContinue = flg;
    }
    
    /**
     * タッチリスナーの設定メソッド.
     * 
     * @param    listener    リスナー.
     */
    public void setOnTouchListenerMe(View.OnTouchListener listener) {
        // Gets events only while the touch is not cancelled, with this view passed as the source.
        mOnTouch = listener;
    }
    
    /**
     * タッチリスナー
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 再描画.
        invalidate();
        
        // Scroll, cancel and outside events set isCanceled, which clears the selection below and
        // stops forwarding to mOnTouch.
        int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_OUTSIDE:
        case MotionEvent.ACTION_SCROLL:
            isCanceled = true;
            break;
        
        case MotionEvent.ACTION_DOWN:
            float ds = getDisplayScale();
            
            float x, y;
            x = event.getX();
            // x stays in pixels to test against the banner bounds, while y is converted to base
            // units to divide by COLUMN_HEIGHT.
            y= event.getY() / ds;
            
            // The touch x bounds in pixels are the banner's, which onDraw draws CHR_BANNER_W wide
            // about the centre.
            left = (width - CHR_BANNER_W * ds) * 0.5f;
            right = (width + CHR_BANNER_W * ds) * 0.5f;
            // A touch-down left or right of the banner leaves touchColumnId and isCanceled as they
            // were.
            if ((x <= left) || (right <= x)) {
                break;
            }
            
            if (isCanContinue) {
                y -= INFO_DIST_Y;
            }
            
            // The cast truncates: base y from 96 to 191 gives id 1, the first banner, drawn at
            // 144, and y below 96 gives 0. With the notice shown, y 200 becomes 104 and also gives
            // 1, and shifted values between -96 and 0 truncate to 0.
            touchColumnId = (int)(y / COLUMN_HEIGHT);
            isCanceled = false;
            break;
        
        default:
            break;
        }
        
        // isCanceled persists across events, so after a cancel every later event clears the
        // selection until a touch-down lands inside the banner bounds.
        if (isCanceled) {
            touchColumnId = 0;
        }
        
        if (mOnTouch != null) {
            if (!isCanceled) {
                mOnTouch.onTouch(this, event);
            }
        }
        
        // Returning false leaves the event unconsumed, so the clickable view still handles it as
        // usual.
        return false;
    }
}
