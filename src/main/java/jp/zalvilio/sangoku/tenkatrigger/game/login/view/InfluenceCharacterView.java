/*
 * Animates the three character images of one faction when the faction changes. setInfluence keeps
 * the old faction and restarts a timer that ticks every 17 ms. Each tick is posted to the
 * handler's thread, adds STEP to mDistance and redraws. While mDistance rises from -1 to 0, onDraw
 * fades the old faction out at its rest positions. The new faction then slides in from 0 to 1: the
 * left image from x 0, the right from the right edge and the centre rising from below, all fading
 * in. Once mDistance reaches 1, the phase moves on and the next tick cancels the task.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.login.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;

import java.util.Timer;
import java.util.TimerTask;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

/**
 * 勢力選択画面のキャラクタービュー
 */
public class InfluenceCharacterView extends MyView{
    
    /**
     * コールバック用インターフェース
     */
    public interface Callback {
        void OnInfluenceSelect(final int influence);
    }
    
    // 勢力
    public static final int GI = 0;    // 魏
    public static final int GO = 1;    // 呉
    public static final int SHOKU = 2; // 蜀

    /**
     * curr_influence is drawn once mDistance is 0 or more, and prev_influence while it is
     * negative; setInfluence shifts the current value into prev_influence.
     */
    private int curr_influence = GI;
    private int prev_influence = GI;
    
    // 横幅,縦幅に対するキャラクタの位置
    static final float BASE_W = 548;
    static final float BASE_H = 464;
    private static final int WIDTH = 0;
    private static final int HEIGHT = 1;
    private static final int CENTER_X = 2;

    public static final String TAG = InfluenceCharacterView.class.getSimpleName();

    // タスクの間隔 [millsecond]
    static final int INTERVAL = Math.round(1000F / (float)60);

    // 画像の幅,高さ,中心X座標
    public static final int[][] LEFT_CHARA = {
          {224, 160, 132},
          {224, 168, 142},
          {296, 144, 168}
    };
    /**
     * Rows are indexed by faction (GI, GO, SHOKU) and columns by WIDTH, HEIGHT and CENTER_X.
     * onDraw multiplies CENTER_X, and the centre image's HEIGHT for its rise, by the display
     * scale; WIDTH and HEIGHT go to drawIcon unscaled.
     */
    public static final int[][] RIGHT_CHARA = {
        {256, 168, 498},
        {200, 136, 510},
        {296, 160, 480}
    };
    public static final int[][] CENTER_CHARA = {
        {224, 192, 320},
        {288, 216, 314},
        {224, 192, 320}
    };

    /**
     * This reuses the LEFT/CENTER/RIGHT constants that also index the image columns. LEFT covers
     * the old faction's fade, CENTER the slide-in, and RIGHT the final tick.
     */
    int animPhase;
    final static int LEFT   = 0;
    final static int CENTER = 1;
    final static int RIGHT  = 2;

    private final Bitmap [][] character = new Bitmap[3][3];

    static final float STEP = 0.1F;
    /**
     * -1 to 0 is the old faction's fade-out and 0 to 1 the new faction's slide-in; onDraw clamps
     * values above 1.
     */
    private float mDistance = 1F; // ここには係数が入る
    /**
     * The handler is bound to the constructing thread's Looper, so ticks posted through it change
     * state and call invalidate there, not on the Timer thread.
     */
    private final Handler mHandler; // キャラ移動用
    private final Runnable mRun;
    private Task mTask;
    private Timer mTimer;

    /**
     * Starting at -1 with STEP 0.1, the LEFT case takes about ten ticks to reach 0, then snaps
     * mDistance to exactly 0. CENTER takes about ten more to reach 1, and the RIGHT tick cancels
     * the task. A change therefore lasts about 21 ticks, roughly 360 ms.
     */
    public InfluenceCharacterView(Context context){
        super(context);

        mHandler = new Handler();
        mRun = new Runnable(){
            @Override
            public void run(){
                // 時間の移動
                mDistance += STEP;
                
                // 移動
                switch(animPhase){
                case LEFT:
                    if(0 <= mDistance){
                        animPhase = CENTER;
                        mDistance = 0.0F;
                    }
                    break;
                case CENTER:
                    if(1.0F <= mDistance){
                        animPhase = RIGHT;
                    }
                    break;
                case RIGHT:
                    mTask.cancel();
                    break;
                }
                invalidate();
            }
        };
        
        setParams();
        loadImage();
    }

    /**
     * This uses the same tick logic as the first constructor, so any change to the runnable must
     * be copied to all three constructors.
     */
    public InfluenceCharacterView(Context context, AttributeSet attrs){
        super(context, attrs);

        mHandler = new Handler();
        mRun = new Runnable(){
            @Override
            public void run(){
                // 時間の移動
                mDistance += STEP;
                
                // 移動
                switch(animPhase){
                case LEFT:
                    if(0 <= mDistance){
                        animPhase = CENTER;
                        mDistance = 0.0F;
                    }
                    break;
                case CENTER:
                    if(1.0F <= mDistance){
                        animPhase = RIGHT;
                    }
                    break;
                case RIGHT:
                    mTask.cancel();
                    break;
                }
                invalidate();
            }
        };
        
        setParams();
        loadImage();
    }

    public InfluenceCharacterView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);

        mHandler = new Handler();
        mRun = new Runnable(){
            @Override
            public void run(){
                // 時間の移動
                mDistance += STEP;
                
                // 移動
                switch(animPhase){
                case LEFT:
                    if(0 <= mDistance){
                        animPhase = CENTER;
                        mDistance = 0.0F;
                    }
                    break;
                case CENTER:
                    if(1.0F <= mDistance){
                        animPhase = RIGHT;
                    }
                    break;
                case RIGHT:
                    mTask.cancel();
                    break;
                }
                invalidate();
            }
        };
        
        setParams();
        loadImage();
    }
    
    private void setParams(){
    }
    
    // 魏呉蜀の画像をロード
    private void loadImage(){
        ImageCache imgCache = ImageCache.getInstance();
        character[GI][LEFT] = imgCache.getBitmap(R.drawable.seselect_ch_gi_left);
        character[GI][CENTER] = imgCache.getBitmap(R.drawable.seselect_ch_gi_center);
        character[GI][RIGHT] = imgCache.getBitmap(R.drawable.seselect_ch_gi_right);
        character[GO][LEFT] = imgCache.getBitmap(R.drawable.seselect_ch_go_left);
        character[GO][CENTER] = imgCache.getBitmap(R.drawable.seselect_ch_go_center);
        character[GO][RIGHT] = imgCache.getBitmap(R.drawable.seselect_ch_go_right);
        character[SHOKU][LEFT] = imgCache.getBitmap(R.drawable.seselect_ch_syoku_left);
        character[SHOKU][CENTER] = imgCache.getBitmap(R.drawable.seselect_ch_syoku_center);
        character[SHOKU][RIGHT] = imgCache.getBitmap(R.drawable.seselect_ch_syoku_right);
    }
    
    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);
        
        // スケール係数
        final float scale = ScreenManager.getInstance().getDisplayScale();
        final float center_cx = (width * 0.5F);

        // 表示されている勢力を操作
        final int DISPLAY_INFLUENCE; // 何の勢力を表示させるか
        final float distance = mDistance;
        if( 0F <= distance ){
            DISPLAY_INFLUENCE = curr_influence;
        }else{
            DISPLAY_INFLUENCE = prev_influence;
        }

        final Bitmap left = character[DISPLAY_INFLUENCE][LEFT];
        final Bitmap center = character[DISPLAY_INFLUENCE][CENTER];
        final Bitmap right = character[DISPLAY_INFLUENCE][RIGHT];
        
        // 配置位置
        final int l_params[] = LEFT_CHARA[DISPLAY_INFLUENCE];
        final int c_params[] = CENTER_CHARA[DISPLAY_INFLUENCE];
        final int r_params[] = RIGHT_CHARA[DISPLAY_INFLUENCE];

        // 真ん中の画像が蜀の場合
        final boolean IS_SHOKU = ( SHOKU == DISPLAY_INFLUENCE ) ? true : false;

        final float center_y, left_cx, right_cx;
        int alpha;

        // 魏,呉,蜀を切り替える時にアルファ値を変えてみる
        /////////////////////
        // キャラクタ配置位置
        ////////////////////
        if( 0F <= distance ){

            // DISTANCEが最大値以上の場合
            float _distance = distance > 1 ? 1 : distance;

            // Example with scale 1, width 640, GI and distance 0.5: center_y = height + 0.5 × 192,
            // left_cx = 66, right_cx = 640 − (640 − 498) × 0.5 = 569, and alpha = round(127.5) =
            // 128. At 1 these settle at height, 132 and 498.
            center_y = height + (1F - _distance) * c_params[HEIGHT] * scale;
            left_cx  = _distance * l_params[CENTER_X] * scale;
            right_cx = width - ((width - r_params[CENTER_X] * scale) * _distance);
            alpha = Math.round( _distance * 255 );
            alpha = 255 < alpha ? 255 : alpha;

        } else {
            // The old faction stays at its final positions while alpha = |distance| × 255 falls
            // from 255 at -1 to 0; a distance of -0.3 gives 77.
            center_y = height;
            left_cx  = l_params[CENTER_X] * scale;
            right_cx = r_params[CENTER_X] * scale;
            alpha = Math.round(Math.abs(distance) * 255);
            alpha = 255 < alpha ? 255 : alpha;
        }

        // Shoku's centre image is drawn first so the side images cover it; for the other factions
        // it is drawn last, on top.
        if(IS_SHOKU){
            // 中央の画像が蜀の場合
            // 真ん中の画像を先に描画する
            drawIcon(canvas, center, 258, center_cx,
                    center_y, c_params[WIDTH], c_params[HEIGHT], alpha);
        }
        drawIcon(canvas, left,   258, left_cx,
                height, l_params[WIDTH], l_params[HEIGHT], alpha);
        drawIcon(canvas, right,  258, right_cx,
                height, r_params[WIDTH], r_params[HEIGHT], alpha);
        if(!IS_SHOKU){
            // 中央の画像が魏呉の場合
            drawIcon(canvas, center, 258, center_cx,
                    center_y, c_params[WIDTH], c_params[HEIGHT], alpha);
        }
    }
    
    /**
     * stop() cancels both the task and the timer, so each call gets a new Timer and restarts from
     * -1. Picking the same faction again still replays the fade and slide with the same images.
     */
    public void setInfluence(final int influence) {
        prev_influence = curr_influence;
        curr_influence = influence;
        stop();
        this.start();
    }
    
    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        MyLog.DebugLog(TAG, "勢力選択:onDetachedFromWindow");
        stop();
        // Drops a tick already posted to the handler but not yet run, before the images it would
        // draw are recycled.
        mHandler.removeCallbacks(mRun);
        
        // 画像を解放
        for( int i=0 ; i<character.length ; i++ ) {
        	for( int j=0 ; j<character[i].length ; j++ ) {
        		Bitmap b = character[i][j];
        		Utility.recycleBitmap(b);
        		character[i][j] = null;
        	}
        }
    }
    
    @Override
    public void release() {
    	super.release();
    }
    
    /**
     * A TimerTask cannot be scheduled again once it has been scheduled or cancelled, so a new Task
     * is made each time. A Timer is made only when stop() has cleared it. Timer(true) runs on a
     * daemon thread.
     */
    public void start() {
        if(mTask != null){
        	mTask.cancel();
        	mTask = null;
        }
        if(mTask == null){
            mTask = new Task();
        }
        if(mTimer == null){
            mTimer = new Timer(true);
        }
        // Phase LEFT with -1 begins the old faction's fade-out, and the first tick runs
        // immediately because the delay is 0.
        animPhase = 0;
        mDistance = -1F;
        mTimer.schedule(mTask, 0, INTERVAL);
    }
    
    public void stop() {
        if(mTask != null){
        	mTask.cancel();
        }
        if(mTimer != null){
            mTimer.cancel();
        }
        mTask = null;
        mTimer = null;
    }

    private class Task extends TimerTask{
        @Override
        public void run(){
            mHandler.post(mRun);
        }
    }
}
