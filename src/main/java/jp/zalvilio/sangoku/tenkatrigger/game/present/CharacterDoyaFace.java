/*
 * Custom view that shows a prerendered character badge. setCharacter paints a background image and
 * a character banner into an offscreen bitmap sized from the layout params, and onDraw stretches
 * that cached bitmap over the view. The character id and present id that setCharacter records are
 * read back by the list fragment when the view is tapped. setIsMask switches the mask draw mode
 * used on the next draw.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.present;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterBanner;
import jp.zalvilio.sangoku.tenkatrigger.game.common.IMaskable;
import jp.zalvilio.sangoku.tenkatrigger.game.common.IZoomable;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class CharacterDoyaFace extends MyView implements IZoomable, IMaskable {
    static final String TAG = CharacterDoyaFace.class.getSimpleName();
    private static final int FLAG_CCTC = 1280;

    /**
     * Static, so every instance draws its banner through this one drawer.
     */
    private static final CDCharacterBanner characterBanner = new CDCharacterBanner();


    public CharacterDoyaFace(Context context) {
        super(context);
    }

    public CharacterDoyaFace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CharacterDoyaFace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    private int character_id;
    private int master_present_character_id;

    private boolean isMask;
    @Override public void setIsMask(boolean is_mask) {
        isMask = is_mask;
        invalidate();
    }


    /**
     * Composite built by setCharacter; it stays null until a call gets past both early returns,
     * and until then onDraw draws nothing.
     */
    private Bitmap mLicon;
    @Override
    public void onDraw(Canvas canvas) {

        setMaskDrawMode(isMask);

        Bitmap icon = mLicon;
        if (icon != null) {
            float w = getWidth();
            float h = getHeight();
            float cx = w * 0.5f;
            float cy = h * 0.5f;
            drawIcon(canvas, icon, FLAG_CCTC, cx, cy, w, h);
        }
    }

    public void setCharacter(int character_id, int master_present_character_id, int level) {
        // Skips the rebuild when the id is unchanged, so a repeat call also leaves
        // master_present_character_id as it was; because the field starts at 0, a call with id 0
        // returns here too.
        if (this.character_id == character_id) return;

        int w = getLayoutParams().width;
        int h = getLayoutParams().height;
        // Only fixed pixel sizes get through: MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
        // non-positive, so the call returns without drawing or recording either id.
        if (w <= 0 || h <= 0) return;

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        ImageCache cache = ImageCache.getInstance();
        Canvas canvas = new Canvas(bmp);
        float ds = getDisplayScale();
        Bitmap bg = cache.getBitmap(R.drawable.licon_bg01);
        if (bg != null) {
            float cx = w * 0.5f;
            float cy = h * 0.5f;
            drawIcon(canvas, bg, FLAG_CCTC, cx, cy, w, h);
        }
        final float bw = 536.0f * ds;
        final float bh = 100.0f * ds;
        // Centres the banner, then shifts it up and left by one scaled unit; e.g. w = 600 and ds =
        // 1 give bw = 536 and ox = (600 − 536) × 0.5 − 1 = 31.
        final float ox = ((float)w - bw)*0.5f - ds;
        final float oy = ((float)h - bh)*0.5f - ds;
        characterBanner.drawBanner(canvas, ox, oy, bw, bh, character_id, level);
        mLicon = bmp;
        this.character_id = character_id;
        this.master_present_character_id = master_present_character_id;
        invalidate();
    }

    public int getCharacterId() {
        return character_id;
    }

    public int getMasterPresentCharacterId() {
        return master_present_character_id;
    }

}
