/*
 * Base view for a large report plate in two layouts. The full layout draws the background, an icon
 * list, an optional wide character banner and subclass text. The mini layout draws the background
 * and one left image. Subclasses fill baseImg, leftImg, mIcons and the wide character fields, and
 * set mIsMini to choose the layout. Helpers map a score change to a colour and allocate or release
 * the icon list. getIconNum sets the size of the icon array when the view is built.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterBanner;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterCommon;

public class CmnReportLargeBamboo extends LargeBambooView 
{
    protected static final int DEF_FLAG = 785;
    protected static final int DEF_FLAG_MINI = 784;

    /**
     * When an icon's flag has this top bit set, drawIcons draws that icon as a full background
     * instead of at its offset.
     */
    protected static final int FLAG_BG = 0x80000000;

    public static final float BASE_W = 606.0f;
    public static final float BASE_H = 168.0f;
    public static final float BASE_MINI_H = 84.0f;

	public static final int LABEL_ID_BATTLE  = 110;
    public static final int LABEL_ID_DUEL    = 2;
    public static final int LABEL_ID_BOSS    = 270;
    public static final int LABEL_ID_DEFENSE = 410;
	
    private static final int COLOR_DIFF_UP;
    private static final int COLOR_DIFF_DOWN;
    static {
        COLOR_DIFF_UP   = Color.argb(255,  32, 255,  32);
        COLOR_DIFF_DOWN = Color.argb(255, 255,  48,  48);
    }

    // 決闘の拡張セル用アイコン表示X座標
    protected static final int[] DUEL_ICON_X_TBL = new int[] {273, 451, 0, 0, 0};
    // 決闘の拡張セル用アイコン表示Y座標
    protected static final int[] DUEL_ICON_Y_TBL = new int[] {46, 46, 0, 0, 0};
    // 決闘の拡張セル用アイコン表示拡大率
    protected static final float[] DUEL_ICON_SCALE_TBL = new float[] {1.0f, 1.0f, 0.1f, 0.1f, 0.1f};

    /**
     * A single static banner drawer is shared by all instances.
     */
    protected static final CDCharacterBanner sCde = new CDCharacterBanner();
    
    protected Bitmap baseImg;
    protected Bitmap leftImg;
    protected boolean mIsMini;
    protected IconDrawInfo[] mIcons;

    protected long uid;	// ユーザーID
    protected long log0Id;	// ログID

    private int wideCharaId;
    private int wideCharaLv;
    private boolean bWideCharaCapNg;
    private CDCharacterCommon.EquipIcon wideEquipItem;
    
    /**
     * This runs inside the constructor, before subclass fields are initialized, so overrides must
     * return a constant. The base class returns 0, which gives an empty icon array.
     */
    protected int getIconNum() {
        return 0;
    };
    
    /**
     * コンストラクタ
     * @param[in]		context		コンテキスト
     */
    public CmnReportLargeBamboo(Context context) {
        super(context);
        mIcons = createIconDrawInfo(getIconNum());
    }

    public CmnReportLargeBamboo(Context context, AttributeSet attrs) {
        // 親クラスを呼び出す
        super(context, attrs);
        mIcons = createIconDrawInfo(getIconNum());
    }

    public CmnReportLargeBamboo(Context context, AttributeSet attrs, int defStyle)
    {
        // 親クラスを呼び出す
        super(context, attrs, defStyle);
        mIcons = createIconDrawInfo(getIconNum());
    }

    /**
     * @fn		 void onDraw(Canvas canvas)
     * @brief	 描画
     * @param[in] canvas キャンバス
     */
    @Override
    public void onDraw(Canvas canvas) {
        // 親クラス描画
        super.onDraw(canvas);
        // 表示タイプ別描画
        if (mIsMini) {
            this.drawBackground(canvas, baseImg);
            this.drawPlateMini(canvas);
        } else {
            this.drawBackground(canvas, baseImg);
            this.drawPlate(canvas);
            this.drawString(canvas);
        }
    }

    protected void drawPlate(Canvas canvas)
    {
        // Without a base image the full layout draws no icons and no banner, though drawBackground
        // has already run.
        if (baseImg == null) {
            return;
        }
        // 基本情報取得
        float scale = getDisplayScale();
        // アイコン描画
        this.drawIcons(canvas, mIcons, scale);
        // A character id of 0 or less means no wide character, so the banner is skipped.
        if (wideCharaId <= 0) return;
        // ワイドキャラ
        float dx = 160.0f * scale;
        float dy = 60.0f * scale;
        float w = 390.0f * scale;
        float h = 74.0f * scale;
        sCde.drawBanner(canvas, dx, dy, w, h, wideCharaId, wideCharaLv, bWideCharaCapNg, wideEquipItem);
    }

    final protected void setWideChara(int id, int lv, boolean isDrawCapNg)
    {
        // This overload draws the banner with no equipment icon.
        this.setWideChara(id, lv, isDrawCapNg, CDCharacterCommon.EquipIcon.NONE);
    }
    
    final protected void setWideChara(int id, int lv, boolean isDrawCapNg, CDCharacterCommon.EquipIcon equipItem)
    {
        wideCharaId = id;
        wideCharaLv = lv;
        bWideCharaCapNg = isDrawCapNg;
        wideEquipItem = equipItem;
    }
    
    final protected void resetWideChara()
    {
        // Clearing only the id is enough, because drawPlate checks nothing but wideCharaId before
        // drawing the banner.
        wideCharaId = 0;
    }

    protected void drawPlateMini(Canvas canvas)
    {
        // 基本情報取得
        float scale = getDisplayScale();
        // 画像取得
        if (leftImg != null) {
            float ox = 48.0f * scale;
            float oy = height * 0.5f;
            // The left image is drawn 48 scaled units from the left at the vertical centre, with
            // height BASE_MINI_H / 1.5 = 56 units.
            this.drawIcon(canvas, leftImg, DEF_FLAG_MINI, ox, oy, 144.0f, BASE_MINI_H / 1.5f);
        }
    }

	protected void drawString(Canvas canvas) {
        
    }

    protected static final IconDrawInfo[] createIconDrawInfo(int num) {
        IconDrawInfo[] icons = new IconDrawInfo[num];
        for (int i = 0; i < num; i++) {
            icons[i] = new IconDrawInfo();
        }
        return icons;
    }

    /**
     * A current value of 0 is always shown in the falling colour, whatever the diff. For example,
     * cur 0 with diff 3 is red. Otherwise the sign of diff decides.
     */
    protected final int getDiffColor(int cur, byte diff) {
        int color;
        if (cur == 0) {
            color = CmnReportLargeBamboo.COLOR_DIFF_DOWN;
        } else {
            color = getDiffColor(diff);
        }
        return color;
    }

    protected final int getDiffColor(byte diff) {
        int color;
        // A diff of 0 gives white, a positive diff gives green and a negative diff gives red.
        if (diff == 0) {
            color = Color.WHITE;
        } else
        if (diff > 0) {
            color = CmnReportLargeBamboo.COLOR_DIFF_UP;
        } else {
            color = CmnReportLargeBamboo.COLOR_DIFF_DOWN;
        }
        return color;
    }

    protected final void drawIcons(Canvas c, IconDrawInfo[] icons, float scale) {
        // Each element must be non-null; createIconDrawInfo fills every slot, so this holds for
        // arrays it builds. Entries with no bitmap are skipped.
        for (IconDrawInfo ic : icons) {
            if (ic.img != null) {
                int flag = ic.flag;
                if ((flag & FLAG_BG) != 0) {
                    this.drawBackground(c, ic.img);
                } else {
                    // Only the offsets are multiplied by scale. The scale factors sclx and scly
                    // are passed on unchanged.
                    float ox = (float)ic.ox * scale;
                    float oy = (float)ic.oy * scale;
                    this.drawIcon(c, ic.img, ic.flag, ox, oy, ic.sclx, ic.scly);
                }
            }
        }
    }

    protected final void releaseIcons(IconDrawInfo[] icons) {
        // A null array or null entries are tolerated. Releasing only drops each bitmap reference,
        // so drawIcons skips those entries until set is called again.
        if (icons != null) {
            for (int i = 0; i < icons.length; i++) {
                IconDrawInfo idi = icons[i];
                if (idi == null) continue;
                idi.release();
            }
        }
    }

	public long getUid() {
		return uid;
	}

	public long getLog0Id() {
	    return log0Id;
	}

    // 内部クラス ---------------------------
    public static class IconDrawInfo {
        Bitmap img;
        int ox;
        int oy;
        float sclx;
        float scly;
        int flag;

        public void release() {
            img = null;
        }
        public void set(Bitmap img, int ox, int oy, float sclx, float scly, int flag) {
            this.img = img;
            this.ox = ox;
            this.oy = oy;
            this.sclx = sclx;
            this.scly = scly;
            this.flag = flag;
        }
    }
}
