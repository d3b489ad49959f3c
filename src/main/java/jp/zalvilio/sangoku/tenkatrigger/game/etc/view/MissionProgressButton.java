/*
 * A button that draws a mission progress gauge. The count and maximum set by the caller decide
 * between an achieved badge and a frame with a partly filled gauge. The gauge is clipped
 * horizontally to the progress rate. The mask flag from IMaskable is applied as the draw mode for
 * these bitmaps, then switched off.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.etc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.common.IMaskable;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

public class MissionProgressButton extends MyButton implements IMaskable{
    private int position;
    /**
     * A parent view and position the caller stores on the button and reads back. They are not used
     * in drawing.
     */
    private View view_parent;

    private Bitmap bmProgressGauge = null; // 進捗ゲージ
    private Bitmap bmBaseProgress = null; // 進捗ゲージ背景
    private Bitmap bmBaseAchieved = null; // 進捗ゲージ背景(達成時)

    private int progressCnt;
    private int progressCntMax;

    private boolean mIsMask;

    public MissionProgressButton(Context context){
        super(context);
        loadImage();
    }

    public MissionProgressButton(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        loadImage();
    }

    public MissionProgressButton(Context context, AttributeSet attrs){
        super(context, attrs);
        loadImage();
    }

    private void loadImage(){
        ImageCache cache = ImageCache.getInstance();

        bmBaseProgress = cache.getBitmap(R.drawable.fr_simeigraph);
        bmBaseAchieved = cache.getBitmap(R.drawable.bt_attainment);
        bmProgressGauge = cache.getBitmap(R.drawable.ga_simeigraph);
    }

    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);

        //マスク状態変更
        setMaskDrawMode(mIsMask);

        int w = this.getWidth();
        int h = this.getHeight();
        float dx = w * 0.5f;
        float dy = h * 0.5f;

        drawIcon(canvas, (isAchieved()) ? bmBaseAchieved : bmBaseProgress, 256, dx, dy, 98, 64);

        if(!isAchieved()){
            float ds = getDisplayScale();
            // Saves the canvas so the clip set below is undone by restore once the gauge is drawn.
            canvas.save(Canvas.CLIP_SAVE_FLAG);

            float start_x = 7 * ds;
            float end_x = 91 * ds;

            // The gauge fills 84 scaled pixels at full rate. For example, 3 of 10 gives 84 × 0.3 =
            // 25.2 × ds, starting at x = 7 × ds.
            float width = (end_x - start_x) * getRate();

            canvas.clipRect(start_x, 0, start_x + width, h);

            // Moves the gauge up by one scaled pixel relative to the frame.
            dy += -1 * ds;

            drawIcon(canvas, bmProgressGauge, 256, dx, dy, 84, 46);

            canvas.restore();
        }

        //マスク解除
        setMaskDrawMode(false);
    }

    public int getPosition(){
        return position;
    }

    public void setPosition(int position){
        this.position = position;
    }

    public View getView_parent(){
        return view_parent;
    }

    public void setView_parent(View view_parent){
        this.view_parent = view_parent;
    }

    public void setProgressCnt(int cnt){
        this.progressCnt = cnt;
    }

    public void setProgressCntMax(int cnt){
        this.progressCntMax = cnt;
    }

    /**
     * A maximum of 0 counts as achieved for any non-negative count, so no gauge is drawn in that
     * case.
     */
    public boolean isAchieved(){
        return progressCnt >= progressCntMax;
    }

    private float getRate(){
        // The rate is the count over the maximum, falling back to 1 when the count has reached the
        // maximum or the maximum is 0, so the division never runs with a zero divisor.
        return (progressCnt < progressCntMax && progressCntMax != 0) ? (float)progressCnt / (float)progressCntMax : 1.0f;
    }

    @Override
    public void setIsMask(boolean is_mask){
        mIsMask = is_mask;
    }
}
