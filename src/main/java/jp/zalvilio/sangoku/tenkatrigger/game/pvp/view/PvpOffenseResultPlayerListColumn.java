/*
 * Shows a player row in a list, with a protect icon at its right edge that can be toggled.
 * setPlayerInfo stores the row's id and protect flag, and onDraw picks the on or off icon from
 * that flag. A touch released to the right of x 530 asks PvpUserManager to change protection for
 * the stored id. If that request fails, the registered Callback shows a dialog; on success the
 * flag is read back from the matching and the row redraws. Icons and the touch listener are set up
 * on attach, and the icons and callback are released on detach.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpMatching;

public class PvpOffenseResultPlayerListColumn extends PvpCmnPlayerListColumn
    implements View.OnTouchListener {
    public interface Callback {
        public void showDialog();
    }

    public static final String TAG = PvpOffenseResultPlayerListColumn.class.getSimpleName();
    public static final int WIDTH = 628;
    public static final int HEIGHT = 164;

    // アイコンインデックス
    static final int PROTECT_OFF = 0;
    static final int PROTECT_ON = 1;
    static final int PROTECT_NUM = 2;

    private Callback mCallback;
    /**
     * Indexed by PROTECT_ON and PROTECT_OFF; filled in onAttachedToWindow, so both entries are
     * null until the view is attached.
     */
    private final CacheBitmap mProtectIco[] = new CacheBitmap[PROTECT_NUM];
    private long m_uid_key;
    private boolean m_is_protect;

    public PvpOffenseResultPlayerListColumn(Context context) {
        super(context);
    }

    public PvpOffenseResultPlayerListColumn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PvpOffenseResultPlayerListColumn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // アイコンリソース
        mProtectIco[PROTECT_ON] = new CacheBitmap(R.drawable.ic_favo01);
        mProtectIco[PROTECT_OFF] = new CacheBitmap(R.drawable.ic_favo01_a);

        // プロテクト切替用タッチ処理
        this.setOnTouchListener(this);

        // マスク描画フラグ
        this.pIsDrawMask = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        {
            CacheBitmap.releaseCacheBitmap(mProtectIco);
            // Dropping the callback on detach means a later failed toggle shows no dialog until
            // setCallback is called again.
            mCallback = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // プロテクト
        drawProtectIcon(canvas);
    }

    void drawProtectIcon(Canvas canvas) {
        // 座標計算
        float ds = this.getDisplayScale();
        float x = 598 * ds;
        // The icon is placed at x 598 in scaled units and centered on half the view's height.
        float y = this.height * 0.5f;

        // ドロー
        CacheBitmap ico = mProtectIco[m_is_protect ? PROTECT_ON : PROTECT_OFF];
        if (ico != null) {
            drawIcon(canvas, ico.get(), 256, x, y, 40);
        }
    }

    /**********************************************************************
    * 外部インターフェース
    **********************************************************************/
    @Override
    public void setPlayerInfo(PvpMatching minfo) {
        super.setPlayerInfo(minfo);
        // minfo must be non-null, since its id and flag are read directly; the id is the key used
        // to look the matching up again when the icon is touched.
        m_uid_key = minfo.getId();
        m_is_protect = minfo.IsProtect();
    }

    public long getUidKey() {
        return m_uid_key;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    /**********************************************************************
    * イベントハンドラ
    **********************************************************************/
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = true;

        float ds = this.getDisplayScale();
        // Touches right of 530 scaled units belong to the protect toggle; with ds 2 that boundary
        // is at x 1060.
        float right_x = 530 * ds;

        // Returning true for every event in this area, including ACTION_DOWN, is what lets the
        // ACTION_UP arrive; touches further left return false and go to other handling.
        if (right_x < event.getX()) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                PvpUserManager pvpMan = PvpUserManager.getInstance();
                long uid = getUidKey();
                // The matching is fetched again from the manager by id rather than kept from
                // setPlayerInfo.
                PvpMatching minfo = pvpMan.getBackupPvpMatching(uid, " _id ");
                if (minfo != null) {
                    // The current flag is passed along with the matching; on failure the stored
                    // flag and the icon stay unchanged.
                    boolean is_success = pvpMan.protectOffenseData(getContext(), minfo, m_is_protect);
MyLog.DebugLog(TAG, "is_success["+is_success+"]");
                    if (!is_success) {
                        if (mCallback != null) {
                            mCallback.showDialog();
                        }
                        break;
                    }

                    // The new flag is read back from the matching instead of being flipped here.
                    m_is_protect = minfo.IsProtect();
                    invalidate();
                }
                break;
            }
        }
        else {
            result = false;
        }

        return result;
    }
}
