/*
 * Fills this image view with a window frame that CDWindow draws in its SKELETON colour, laid out
 * for a given item count and items per line.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDWindow;

public class SkeletonWindowFrame extends MyImageView {

    /**
     * constructor
     */
    public SkeletonWindowFrame(Context context) {
        super(context);
    }

    /**
     * constructor
     */
    public SkeletonWindowFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * constructor
     */
    public SkeletonWindowFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void drawContent(int itemNum, int itemNumPerLine) {
        int width = getLayoutParams().width;
        int height = getLayoutParams().height;
        // Layout sizes such as MATCH_PARENT (-1) or WRAP_CONTENT (-2) fail this check and leave
        // the image unchanged. Every other call allocates a new ARGB_4444 bitmap and replaces the
        // current image.
        if (width > 0 && height > 0) {
            Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas c = new Canvas(b);
            CDWindow cdWnd = new CDWindow();
            cdWnd.drawWindow(c, itemNum, itemNumPerLine, CDWindow.Color.SKELETON);
            setImageBitmap(b);
        }
    }
}
