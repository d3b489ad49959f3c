/*
 * Draws one row of a collection list on a canvas, in one of two Mode layouts chosen per row. A
 * caller fills the row through setContent, which asks the Mode for the shown name, comment and
 * colours, looks the item up in MasterManager, and for owned items reads the held count from
 * UserManager. It then picks the background frame by type. onDraw reads only those stored fields:
 * COLLECTION_ITEM rows get the frame plus an owned, unowned or set-title layout, and any other
 * mode gets only the plain text-and-icon layout.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.etc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDItemIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCompleteEquipItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

/**
 * コレクション一覧の行ビュー
 */
public class EtcCollectionColumn extends MyView{
    /**
     * Per-mode colours and masking rules. The constructor takes the name and comment colours for
     * the achieved state, each followed by its not-achieved colour. The type values seen here are
     * END (0), CENTER (1), 3 and 4.
     */
    public enum Mode{
        COLLECTION_ITEM(0xFF000000, 0x646464, 0x505050, 0xA0A0A0){
            @Override
            public String getName(boolean is_achieve, String name, int type){
                // For an unachieved item, types 1, 3 and 4 keep their real name and every other
                // type is masked. For example, type 0 not achieved gives "????????".
                if(!is_achieve){
                    switch(type){
                    case 1:
                    case 3:
                    case 4:
                        break;
                    default:
                        name = "????????";
                        break;
                    }
                }
                return name;
            }

            @Override
            public String getComment(boolean is_achieve, String comment, int type){
                // Only type 4 keeps its comment while unachieved. So type 3 shows its name but a
                // masked comment, and type 0 masks both.
                if(!is_achieve){
                    switch(type){
                    case 4:
                        break;
                    default:
                        comment = "????????";
                        break;
                    }
                }
                return comment;
            }
        },
        COLLECTION_ACHIEVEMENT(0xAAAAAA, 0xF5F5F5, 0xAAAAAA, 0xF5F500);

        static final String NAME_DISABLED = "????????";
        static final String COMMENT_DISABLED = "????????????????";

        int achieve_color_name;
        int not_achieve_color_name;
        int achieve_color_comment;
        int not_achieve_color_comment;

        Mode(int color_name, int color_name_disabled, int color_comment, int color_comment_disabled){
            achieve_color_name = color_name;
            not_achieve_color_name = color_name_disabled;
            achieve_color_comment = color_comment;
            not_achieve_color_comment = color_comment_disabled;
        }

        /**
         * Type 4 always uses the achieved colour, matching the fact that its name and comment stay
         * visible in COLLECTION_ITEM.
         */
        public int getNameColor(boolean is_achieve, int type){
            return (is_achieve || type == 4) ? achieve_color_name : not_achieve_color_name;
        }

        public int getCommentColor(boolean is_achieve, int type){
            return (is_achieve || type == 4) ? achieve_color_comment : not_achieve_color_comment;
        }

        /**
         * The default passes the text through unchanged. COLLECTION_ACHIEVEMENT relies on this, so
         * it never masks anything.
         */
        public String getName(boolean is_achieve, String name, int type){
            return name;
        }

        public String getComment(boolean is_achieve, String comment, int type){
            return comment;
        }
    }

    /**
     * END and CENTER are type values for the row. Other code here also compares type against the
     * literals 3 and 4.
     */
    public static final int END = 0;
    public static final int CENTER = 1;

    private static final float TITLE_ICON_X = 34.0f;
    private static final int TITLE_TEXT_X = 52;

    private static final float ICON_X = 68.0f;
    /**
     * Right-hand anchor of the mini icon row in drawModeTitle. The last icon is drawn here and
     * earlier ones step leftward.
     */
    private static final float MINI_ICON_X = 592.0f;

    private static final int COUNT_X = 600;

    private static final int TEXT_X = 118;
    private static final float MINI_ICON_MARGIN = 5.0f;

    private static final float TITLE_ICON_Y = 52.0f;

    private static final float ICON_Y = 66.0f;
    private static final float MINI_ICON_Y = 46.0f;

    private static final float TITLE_ICON_SIZE = 32.0f;

    private static final float ICON_SIZE = 64.0f;
    private static final float MINI_ICON_SIZE = 40.0f;

    private static final int NAME_SIZE = 30;
    private static final int COMMENT_SIZE = 18;
    private static final int NAME_R_SIZE = 18;
    private static final int NAME_R_Y = 24;

    private static final int NAME_Y = 52;
    private static final int COMMENT_Y = 83;

    private static final int COMMENT_DIST_Y = 20;
    private static final int COUNT_SIZE = 26;

    /**
     * Shown instead of the count when the held count exceeds the display limit for the item.
     */
    private static final String DISP_LIMIT_NUM_MAX = "999+";

    private boolean is_achieve = false;

    private Bitmap ico;

    private String name;
    private String comment;
    private String r_name;
    private String mCount;

    private int type;
    private int name_color;
    private int comment_color;

    private Mode mode;

    /**
     * Background frame chosen by loadImage from type. It is drawn only in COLLECTION_ITEM mode.
     */
    private CacheBitmap mCbBg;

    private CDItemIcon mCdii;
    /**
     * One icon drawer per part of a type-4 set. It is built in setContent with exactly
     * getCompleteEquipItemCount entries, and drawModeTitle indexes it with that same count.
     */
    private ArrayList<CDItemIcon> mCdiiArray;

    private MasterItem mItem;
    /**
     * Set only by the unachieved type-4 branch of setContent. It is read only by drawModeTitle,
     * which runs in that same case.
     */
    private MasterCompleteEquipItem mMcei;

    private int mItemId;

    public EtcCollectionColumn(Context context){
        super(context);
    }

    public EtcCollectionColumn(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public EtcCollectionColumn(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        mode = null;
        name = null;
        comment = null;
        ico = null;
        r_name = null;
        mCdii = null;
        mItem = null;
        mMcei = null;

        if(mCdiiArray != null){
            mCdiiArray.clear();
            mCdiiArray = null;
        }
    }

    /**
     * Picks the frame from type: CENTER → 02, 3 → 03, 4 → complete 01, and anything else the item
     * frame. It reads type, so it must run after type is set.
     */
    private void loadImage(){
        switch(type){
        case CENTER:
            mCbBg = new CacheBitmap(R.drawable.fr_complete_collection02);
            break;
        case 3:
            mCbBg = new CacheBitmap(R.drawable.fr_complete_collection03);
            break;
        case 4:
            mCbBg = new CacheBitmap(R.drawable.fr_complete_collection01);
            break;
        case END:
        default:
            mCbBg = new CacheBitmap(R.drawable.fr_item_collection01);
            break;
        }
    }

    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);

        // Only COLLECTION_ITEM rows draw the frame. Every other mode draws text and icon with no
        // background.
        if(mode == Mode.COLLECTION_ITEM){
            drawModeItem(canvas);
        }else{
            drawModeCommon(canvas);
        }
    }

    /**
     * Plain layout with name, comment and icon at fixed scaled positions. The reading line is
     * drawn only for CENTER and type 3 rows.
     */
    private void drawModeCommon(Canvas canvas){
        float ds = getDisplayScale();

        float dx = TEXT_X * ds;
        float dy;
        float size;

        if(name != null){
            dy = NAME_Y * ds;
            size = NAME_SIZE * ds;

            drawText(canvas, name, 16, dx, dy, size, name_color);
        }
        if(comment != null){
            dy = COMMENT_Y * ds;
            size = COMMENT_SIZE * ds;

            drawText(canvas, comment, 16, dx, dy, size, comment_color);
        }
        if(ico != null){
            dx = ICON_X * ds;
            dy = ICON_Y * ds;

            drawIcon(canvas, ico, 256, dx, dy, ICON_SIZE);
        }

        switch(type){
        case CENTER:
        case 3:
            if(r_name != null){
                dx = TEXT_X * ds;
                dy = NAME_R_Y * ds;
                size = NAME_R_SIZE * ds;

                drawText(canvas, r_name, 16, dx, dy, size, Color.DKGRAY);
            }
            break;
        }
    }

    private void drawModeItem(Canvas canvas){
        float ds = getDisplayScale();

        // The frame is centred in the view, so dx and dy start at half the width and height.
        float dx = width * 0.5f;
        float dy = height * 0.5f;
        float size;

        if(mCbBg != null){
            drawIcon(canvas, mCbBg.get(), 256, dx, dy, 640.0f, 128.0f);
        }

        // Unowned type-4 rows use the set-title layout, and other unowned rows use the plain one.
        // Owned rows draw the item icon, reading, name, wrapped comment and count below.
        if(!is_achieve){ // 未所持アイテム
            if(type == 4){
                drawModeTitle(canvas);
            }else{
                drawModeCommon(canvas);
            }
        }else{ // 所持アイテム
            // アイコン描画
            if(mCdii != null){
                dx = ICON_X * ds;
                dy = ICON_Y * ds;
                // Draws the item through CDItemIcon with the MasterItem looked up in setContent.
                // mItem may be null when the id has no master entry.
                mCdii.draw(canvas, dx, dy, ICON_SIZE, ICON_SIZE, mItem);
            }

            // テキスト描画
            dx = TEXT_X * ds;
            if(r_name != null){
                dy = NAME_R_Y * ds;
                size = NAME_R_SIZE * ds;

                drawText(canvas, r_name, 16, dx, dy, size, Color.DKGRAY);
            }

            if(name != null){
                dy = NAME_Y * ds;
                size = NAME_SIZE * ds;

                drawText(canvas, name, 16, dx, dy, size, name_color);
            }

            if(comment != null){
                MyDraw md = getMyDraw();
                dy = COMMENT_Y * ds;
                size = COMMENT_SIZE * ds;
                float dist = COMMENT_DIST_Y * ds;
                // The comment wraps over lines spaced COMMENT_DIST_Y scaled pixels apart, unlike
                // the single-line comment in the other layouts.
                md.drawWrappingText(canvas, comment, 16, dx, dy, dist, size, 26, 52, comment_color);
            }

            if(mCount != null){
                // The held count sits at COUNT_X on the name's baseline, in the name colour.
                dx = COUNT_X * ds;
                dy = NAME_Y * ds;
                size = COUNT_SIZE * ds;
                drawText(canvas, mCount, 32, dx, dy, size, name_color);
            }
        }
    }

    /**
     * Set-title layout: text and a smaller icon shifted left, then one mini icon per set part
     * along the top right.
     */
    private void drawModeTitle(Canvas canvas){
        float ds = getDisplayScale();

        float dx = TITLE_TEXT_X * ds;
        float dy;
        float size;
        float base_x;

        if(name != null){
            dy = NAME_Y * ds;
            size = NAME_SIZE * ds;

            drawText(canvas, name, 16, dx, dy, size, name_color);
        }
        if(comment != null){
            dy = COMMENT_Y * ds;
            size = COMMENT_SIZE * ds;

            drawText(canvas, comment, 16, dx, dy, size, comment_color);
        }
        if(ico != null){
            dx = TITLE_ICON_X * ds;
            dy = TITLE_ICON_Y * ds;

            drawIcon(canvas, ico, 256, dx, dy, TITLE_ICON_SIZE);
        }

        if(r_name != null){
            dx = TITLE_TEXT_X * ds;
            dy = NAME_R_Y * ds;
            size = NAME_R_SIZE * ds;

            drawText(canvas, r_name, 16, dx, dy, size, Color.DKGRAY);
        }
        int icon_cnt = (mMcei == null) ? 0 : mMcei.getCompleteEquipItemCount();
        if(icon_cnt > 0){
            MasterManager masMan = MasterManager.getInstance();
            // Worked example with 3 parts: base_x = 592 − 2 × 45 = 502, giving icons at 502, 547
            // and 592 before scaling by ds. The row therefore always ends at MINI_ICON_X and grows
            // leftward.
            base_x = MINI_ICON_X - (icon_cnt - 1) * (MINI_ICON_SIZE + MINI_ICON_MARGIN);

            for(int i = 0; i < icon_cnt; i++){
                CDItemIcon cdii = mCdiiArray.get(i);
                int item_id = mMcei.getIndexToCompleteEquipItemId(i);

                MasterItem mi = masMan.getItem(item_id);

                // A part with no master item is skipped, but its slot is kept, leaving a gap in
                // the row.
                if(cdii != null && mi != null){
                    dx = (base_x + (MINI_ICON_SIZE + MINI_ICON_MARGIN) * i) * ds;
                    dy = MINI_ICON_Y * ds;

                    cdii.draw(canvas, dx, dy, MINI_ICON_SIZE, MINI_ICON_SIZE, mi);
                }
            }
        }
    }

    /**
     * 表示情報を読み込む
     * @param item_id アイテムID
     * @param ico 左側に表示するアイコン画像
     */
    public void setContent(Mode mode, Bitmap ico, int item_id, String name, String comment, boolean is_achieve, int type){
        // The name, comment and colours come from the Mode using the incoming is_achieve and type,
        // before those fields are stored.
        this.mode = mode;
        this.ico = ico;
        this.name = mode.getName(is_achieve, name, type);
        this.comment = mode.getComment(is_achieve, comment, type);
        this.name_color = mode.getNameColor(is_achieve, type);
        this.comment_color = mode.getCommentColor(is_achieve, type);

        this.is_achieve = is_achieve;
        this.type = type;
        // A fresh CDItemIcon is made on every call, even when the row is drawn in a layout that
        // does not use it.
        this.mCdii = new CDItemIcon();

        MasterManager masMan = MasterManager.getInstance();
        MasterItem mi = masMan.getItem(item_id);
        this.mItem = mi;
        this.mItemId = item_id;
        // The reading and count are cleared on each call, so a reused row shows neither unless the
        // branches below set them.
        r_name = null;
        mCount = null;

        if(is_achieve){
            if(mi!=null){
                r_name = mi.getR_name();

                UserProperty userPro = UserManager.getInstance().getUserProperty();
                int max = UserProperty.getItemLimitDispCount(item_id);
                int cnt = userPro.getItemCount(item_id);
                // The count is capped for display. For example, with a limit of 999, a count of
                // 1200 shows "999+" while 999 shows "999".
                mCount = (cnt > max) ? DISP_LIMIT_NUM_MAX : Integer.toString(cnt);
            }
        }else{
            switch(this.type){
            case 1:
            case 3:
                if(mi!=null){
                    r_name = mi.getR_name();
                }
                break;
            // Type-4 rows take their reading from the set's hiragana and get one icon drawer per
            // set part. If the set is missing, mMcei becomes null and no mini icons are drawn.
            case 4:
                MasterCompleteEquipItem mcei = masMan.getCompleteEquipItem(item_id);
                if(mcei != null){
                    r_name = mcei.getHiragana();

                    int size = mcei.getCompleteEquipItemCount();
                    mCdiiArray = new ArrayList<CDItemIcon>();

                    for(int cnt = 0; cnt < size; cnt++){
                        CDItemIcon cdii = new CDItemIcon();

                        mCdiiArray.add(cdii);
                    }
                }

                mMcei = mcei;
                break;
            }
        }

        // Runs last because the frame depends on the type stored above.
        loadImage();
    }

    public void setContent(Mode mode, Bitmap ico, String name, String comment, boolean is_achieve, boolean is_not_received){
        // Delegates with item id 0 and type END.
        setContent(mode, ico, 0, name, comment, is_achieve, END);
    }

    /**
     * 表示情報を読み込む
     * @param ico 左側に表示するアイコン画像
     * @param name 名前
     * @param comment 名前の下に表示するコメント
     * @param is_achieve 獲得状態
     * @param is_not_received 未受取の場合はコメントを緑色で表示
     */
    public void setContent(Mode mode, Bitmap ico, String name, String comment, boolean is_achieve, boolean is_not_received, int type){
        // The delegate sets comment_color first, so the green override for unreceived rows must
        // come after it.
        setContent(mode, ico, 0, name, comment, is_achieve, type);

        if(is_not_received){
            comment_color = Color.rgb(0, 245, 0);
        }
    }

    public int getItemId(){
        return mItemId;
    }

    public int getType(){
        return type;
    }
}
