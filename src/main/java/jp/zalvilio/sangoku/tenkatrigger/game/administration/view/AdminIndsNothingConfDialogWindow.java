/*
 * Draws a confirmation dialog for a city setting change over the window pieces and data its parent
 * class provides. Each constructor prepares paint and images at once, so drawing can start right
 * after creation. onDraw always shows the title. When the entry at INDS in admin_point is zero, it
 * also shows a three-line notice that production needs a general with that ability and asks for
 * confirmation. It then places the status icon for INDS in the blank gap of the second notice
 * line.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;

/**
 * 生産量0確認ダイアログ
 *
 */
public class AdminIndsNothingConfDialogWindow extends AdminConfDialogWindow {
    /** タイトル. */
	private static final String TITLE = "都市の設定を変更します";
    /** 確認. */
	private static final String CONFIRMATION = "よろしいですか？";
	/** ダイアログ高さ. */
	public static final float DLG_H = 420f;
	/** タイトル表示Y座標(基準). */
    private static final float TITLE_Y = 0.09322034f;
    /** 本文開始Y座標(基準). */
    private static final float NOTHING_START_Y = 0.20338982f;
    /** ステータスアイコンY座標(基準). */
    private static final float NOTHING_STATUS_ICON_Y = 0.26271185f;
    /** 文字. */
    private static final String NOTHING[] = {
    	"都市からアイテム生産をするには",
    	"アイテム生産能力        を持つ武将を",
    	"都市に配置する必要があります",
    };
    /** {@inheritDoc} */
    public AdminIndsNothingConfDialogWindow(Context context) {
        super(context);
        setParams();
        loadImage();
    }
    /** {@inheritDoc} */
    public AdminIndsNothingConfDialogWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setParams();
        loadImage();
    }
    /** {@inheritDoc} */
    public AdminIndsNothingConfDialogWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setParams();
        loadImage();
    }

    /**
     * {@inheritDoc}
     */
	@Override
	public void onDraw(Canvas canvas) {
         // ウィンドウの描画
        drawWindow(canvas);

        float dx, dy, size;
        // タイトル表示
        dx = width * 0.5f;
        dy = width * TITLE_Y;
        size = width * 0.06440678f;
        drawText(canvas, TITLE, 0, dx, dy, size, Color.WHITE);

		// A nonzero value at INDS leaves only the window and the title.
		if (admin_point[INDS] != 0) {
			return;
		}

        // メッセージ
        // 本文描画
        int length = admin_point.length;
        int cnt = 0;
        dx = width * 0.5f;
        float start_y = width * NOTHING_START_Y;
        // Lines are spaced 0.061 of the width apart, starting at 0.2034 of it.
        float dist_y = width * 0.06101695f;
        int len = NOTHING.length;
		size = width * 0.047457628f;
		for (int i = 0; i < len; i++) {
       		dy = start_y + i * dist_y;
   			drawText(canvas, NOTHING[i], 0, dx, dy, size, Color.WHITE);
   			cnt++;
        }
		// よろしいですか表示
        dy = start_y + cnt * dist_y + dist_y * 0.44f;
		size = width * 0.05762712f;
    	drawText(canvas, CONFIRMATION, 0, dx, dy, size, Color.WHITE);
		// NGアイコン
        dy = width * NOTHING_STATUS_ICON_Y;
        size = width * 0.047457628f;
        dx = width * 0.5508475f;
		drawIcon(canvas, CacheBitmap.getBitmap(s_icon[INDS]), 256, dx, dy, 40f);
	}

    /**
     * ウィンドウ描画
     * @param canvas 描画元
     */
    @Override
    protected void drawWindow(Canvas canvas) {
		// ダイアログウィンドウの中央部分表示
		if (window[MIDDLE] != null) {
	        float ds = ScreenManager.getInstance().getDisplayScale();
			// sh stretches the 64-unit middle piece to fill what the 64-unit top and bottom pieces
			// leave. At height 630 and scale 1.5, sh = (630 - 192) / 96 = 4.5625.
			float sh = (height - 128f * ds) / (64f * ds);
	        float cx = width * 0.5f;
	        float cy = height * 0.5f;
			drawIcon(canvas, CacheBitmap.getBitmap(window[MIDDLE]), 256, cx, cy, 590f, 64f * sh);
		}
		// The top and bottom pieces are drawn after the middle so they cover its ends; they are
		// anchored at y 0 and at the full height.
		if (window[TOP] != null) {
			// ダイアログウィンドウの上の部分表示
	        float cx = width * 0.5f;
	        Bitmap bitmap = CacheBitmap.getBitmap(window[TOP]);
	        float dy = 0;
	        drawIcon(canvas, bitmap, 257, cx, dy, 590f, 64f);
		}
		if (window[BOTTOM] != null) {
			// ダイアログウィンドウの下の部分表示
	        float cx = width * 0.5f;
	        float dy = height;
	        drawIcon(canvas, CacheBitmap.getBitmap(window[BOTTOM]), 258, cx, dy, 590f, 64f);
		}
	}
}
