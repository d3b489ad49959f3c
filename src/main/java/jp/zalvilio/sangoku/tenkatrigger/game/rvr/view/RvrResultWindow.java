/*
 * Draws the RvR result panel on a canvas and fills its texts, flags and bonus rates from the
 * current RvR result. setData reads the result from RvrUserManager and the season rates from
 * MasterManager, then stores the title, situation text, bonus array, display flag, finish state
 * and win state in fields. onDraw renders from those fields and the cached bitmaps. While the RvR
 * is still running it shows the situation text and the season bonus rows chosen by drawBonus; once
 * finished it shows the final-result label, a win or lose image, the winner's influence icon and
 * the victory text. The influence icons are built in the constructors, and the other bitmaps are
 * built when the view is attached, so drawing relies on attach having run first.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResult;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvr;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrSeason;

/** RvR結果ウィンドウを表示するクラス。 */
public class RvrResultWindow extends MyView {
    /**
     * Simple class name, usable as a log tag.
     */
    public static final String TAG = RvrResultWindow.class.getSimpleName();

    /**
     * コンストラクタ。
     *
     * @param context アプリケーションコンテキスト
     */
    public RvrResultWindow(Context context) {
        super(context);
        // Four slots so that a winner influence of 1 to 3 indexes its icon directly; slot 0 stays
        // null, and the range check in onDraw skips it.
        mInflImg = new CacheBitmap[4];
        mInflImg[1] = new CacheBitmap(R.drawable.ic_gw_force03_10);
        mInflImg[2] = new CacheBitmap(R.drawable.ic_gw_force03_20);
        mInflImg[3] = new CacheBitmap(R.drawable.ic_gw_force03_30);
    }

    /**
     * コンストラクタ。（引数二つ）
     *
     * @param context アプリケーションコンテキスト
     * @param attrs 属性
     */
    public RvrResultWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same influence icon table as the one-argument constructor, built here for views inflated
        // from layout XML.
        mInflImg = new CacheBitmap[4];
        mInflImg[1] = new CacheBitmap(R.drawable.ic_gw_force03_10);
        mInflImg[2] = new CacheBitmap(R.drawable.ic_gw_force03_20);
        mInflImg[3] = new CacheBitmap(R.drawable.ic_gw_force03_30);
    }

    /**
     * コンストラクタ。（引数三つ）
     *
     * @param context アプリケーションコンテキスト
     * @param attrs 属性
     * @param defStyle タイプ
     */
    public RvrResultWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInflImg = new CacheBitmap[4];
        mInflImg[1] = new CacheBitmap(R.drawable.ic_gw_force03_10);
        mInflImg[2] = new CacheBitmap(R.drawable.ic_gw_force03_20);
        mInflImg[3] = new CacheBitmap(R.drawable.ic_gw_force03_30);
    }

    /** VIEW API：描画前処理。 */
    @Override
    public void onAttachedToWindow() {
        // Every bitmap except the influence icons is created here rather than in the constructors,
        // so each attach after a detach gets new CacheBitmap objects.
        super.onAttachedToWindow();

        // 背景
        mBg = new CacheBitmap(BACK_IMG_ID);

        // アイコン
        mTopIcon = new CacheBitmap(TOP_IMG_ID);

        // セパレート横
        mSeparateH = new CacheBitmap(SEP_H_IMG_ID);
        // セパレート縦
        mSeparateV = new CacheBitmap(SEP_V_IMG_ID);

        // 勝利
        mWinImg = new CacheBitmap(WIN_IMG_ID);

        // 敗北
        mLoseImg = new CacheBitmap(LOSE_IMG_ID);
    }

    /** VIEW API：描画後処理。 */
    @Override
    public void onDetachedFromWindow() {
        // release() is inherited from MyView; the next onAttachedToWindow creates the images
        // again.
        super.onDetachedFromWindow();

        // イメージの開放
        this.release();
    }

    /**
     * VIEW API：描画処理を行う。
     *
     * @param canvas Canvasオブジェクト
     */
    @Override
    public void onDraw(Canvas canvas) {
        // 表示スケール取得
        final float SCALE = this.getDisplayScale();
        float x, y;

        // 背景描画
        if(mBg != null) {
            // The background is placed with x at half the base width, 612 × 0.5 = 306 scaled
            // units, and y at 0; mBg is null until the first attach, hence the check.
            this.drawIcon(canvas, mBg.get(), 257,
                                            BASE_W * 0.5f * SCALE, 0,
                                            BASE_W, BASE_H);
        }

        // アイコン描画
        if(mTopIcon != null) {
            // トップアイコン
            x = TOP_ICON_X * SCALE;
            y = 0;
            this.drawIcon(canvas, mTopIcon.get(), 273,
                                        x, y,
                                        TOP_ICON_W, TOP_ICON_H);
        }

        // タイトル名描画
        x = TITLE_TXT_X * SCALE;
        y = TITLE_TXT_Y * SCALE;
        // setData takes the title name from the master RvR entry; it stays null until such an
        // entry has been found.
        this.drawText(canvas, mTitleNameStr, 274,
                                        x, y,
                                        TITLE_TXT_SIZE,
                                        Color.WHITE);

        // setData copies mIsFinish from the result's last flag: true selects the final-result
        // layout, false the in-progress layout with season bonuses.
        if(mIsFinish) {
            // 状況文字
            x = SITUATION_LAST_TXT_X * SCALE;y = TITLE_TXT_Y * SCALE;
            // In the finished layout the label sits 10 units further left than the in-progress
            // situation text, at x 570 instead of 580.
            this.drawText(canvas, STR_RESULT, 290,
                            x, y,
                            SITUATION_TXT_SIZE,
                            COLOR_BEIGE);

            // 勝敗画像描画
            if(mIsWin) {    // 勝利
                // The win and lose images share one position and size; mWinImg and mLoseImg are
                // used without a null check, so this branch needs onAttachedToWindow to have run.
                x = RESULT_IMG_X * SCALE;y = RESULT_IMG_Y * SCALE;
                this.drawIcon(canvas, mWinImg.get(), 273,
                                x, y,
                                RESULT_IMG_W, RESULT_IMG_H);
            } else {        // 敗北
                x = RESULT_IMG_X * SCALE;y = RESULT_IMG_Y * SCALE;
                this.drawIcon(canvas, mLoseImg.get(), 273,
                                x, y,
                                RESULT_IMG_W, RESULT_IMG_H);
            }

            // 影響度があれば描画
            if(mWin_infl > 0 && mWin_infl < mInflImg.length) {
                // Only influence values 1 to 3 have an icon; 0, negative values and values of 4 or
                // more draw nothing here.
                x = INFL_ICON_X * SCALE;y = INFL_ICON_Y * SCALE;
                this.drawIcon(canvas, mInflImg[mWin_infl].get(), 273,
                                x, y,
                                INFL_ICON_SIZE, INFL_ICON_SIZE);
            }

            // 勢力の勝利！！
            x = STR_VICTORY_X * SCALE;
            y = STR_VICTORY_Y * SCALE;
            // The victory text is drawn whether the own side won or lost.
            this.drawText(canvas, STR_VICTORY, 272,
                            x, y,
                            STR_VICTORY_SIZE,
                            COLOR_WHITE);
        } else {

            // 状況文字
            x = SITUATION_TXT_X * SCALE;y = TITLE_TXT_Y * SCALE;
            // setData builds mSituationStr from the season name and match type; it stays null if
            // no season master entry was found.
            this.drawText(canvas, mSituationStr, 290,
                                        x, y,
                                        SITUATION_TXT_SIZE,
                                        COLOR_BEIGE);

            // 季節ボーナス文字
            x = SEASON_BONUS_X * SCALE;y = SEASON_BONUS_Y * SCALE;
            this.drawText(canvas, STR_BONUS, 273,
                                        x, y,
                                        SEASON_BONUS_SIZE,
                                        COLOR_WHITE);

            // セパレート横線
            x = SEP_H_IMG_X * SCALE;y = SEP_H_IMG_Y * SCALE;
            // The horizontal separator sits at y 88, between the season bonus heading at y 60 and
            // the bonus rows at y 120 and 135.
            this.drawIcon(canvas, mSeparateH.get(), 273,
                                x, y,
                                SEP_H_IMG_W, SEP_H_IMG_H);

            // ボーナス倍率描画
            drawBonus(canvas);
        }
    }

    /**
     * ボーナス倍率をキャンバスに描画する。
     *
     * @param canvas Canvasオブジェクト
     */
    public void drawBonus(Canvas canvas) {
        // mDispFlag is a bit set of ATK_BONUS_DISP (1), DEF_BONUS_DISP (2) and RES_BONUS_DISP (4).
        // Zero shows the gray なし label through the empty-value path of drawCenterBonus, and
        // negative values draw nothing.
        if(mDispFlag == 0) {
            // なし
            this.drawCenterBonus(canvas, STR_DISP_TYPE[0], "");
        } else if(mDispFlag >= 0) {
            final float SCALE = this.getDisplayScale();

            // Values above RES_BONUS_DISP, that is 5, 6 or 7, combine the resource bit with an
            // attack or defense bit and split the row into left and right halves; 1 to 4 show one
            // centered row.
            if(mDispFlag > RES_BONUS_DISP) {
                // 獲得資源と組み合わせて左右に表示
                String str_type_left = "";
                float rate_left = 0;
                switch(mDispFlag) {
                case RES_BONUS_DISP | ATK_BONUS_DISP:
                    str_type_left = STR_DISP_TYPE[1];
                    rate_left = mBonus[ATK_BONUS_TYPE];
                    break;
                case RES_BONUS_DISP | DEF_BONUS_DISP:
                    str_type_left = STR_DISP_TYPE[2];
                    rate_left = mBonus[DEF_BONUS_TYPE];
                    break;
                // When both the attack and defense bits are set, the combined label shows the
                // attack rate only.
                case RES_BONUS_DISP | DEF_BONUS_DISP | ATK_BONUS_DISP:
                    str_type_left = STR_DISP_TYPE[3];
                    rate_left = mBonus[ATK_BONUS_TYPE];
                    break;
                // Any other value leaves an empty label and a rate of 0.
                default:
                    break;
                }
                // The float rate is truncated to int before formatting; for example, 150.0f is
                // passed to TextConverter.getMagnification as 150.
                String str_val_left = "" + TextConverter.getMagnification((int)rate_left);
                this.drawLeftBonus(canvas, str_type_left, str_val_left);

                // 獲得資源
                String str_type_right = STR_DISP_TYPE[4];
                // The right half shows the resource label and rate for each of the split cases.
                String str_val_right = "" + TextConverter.getMagnification((int)mBonus[RES_BONUS_TYPE]);
                this.drawRightBonus(canvas, str_type_right, str_val_right);

                // セパレート縦線
                float x = SEP_V_IMG_X * SCALE;
                float y = SEP_V_IMG_Y * SCALE;
                // A vertical separator at x 314, near the middle of the 612-wide base, divides the
                // two halves.
                this.drawIcon(canvas, mSeparateV.get(), 273,
                                x, y,
                                SEP_V_IMG_W, SEP_V_IMG_H);
            } else {
                // 中央に表示
                float rate = 0;
                String str_type_center = "";
                switch(mDispFlag) {
                case ATK_BONUS_DISP:
                    str_type_center = STR_DISP_TYPE[1];
                    // As in the split case, a lone bit picks its own label and rate, and the
                    // attack plus defense case falls back to the attack rate.
                    rate = mBonus[ATK_BONUS_TYPE];
                    break;
                case DEF_BONUS_DISP:
                    str_type_center = STR_DISP_TYPE[2];
                    rate = mBonus[DEF_BONUS_TYPE];
                    break;
                case DEF_BONUS_DISP | ATK_BONUS_DISP:
                    str_type_center = STR_DISP_TYPE[3];
                    rate = mBonus[ATK_BONUS_TYPE];
                    break;
                case RES_BONUS_DISP:
                    str_type_center = STR_DISP_TYPE[4];
                    rate = mBonus[RES_BONUS_TYPE];
                    break;
                default:
                    break;
                }
                String str_val_center = "" + TextConverter.getMagnification((int)rate);
                this.drawCenterBonus(canvas, str_type_center, str_val_center);
            }
        }
    }

    /**
     * ボーナスをキャンバスに描画する（中央タイプ）。
     * @param canvas Canvasオブジェクト
     * @param type データ種類
     * @param value データ値
     */
    public void drawCenterBonus(Canvas canvas, String type, String value) {
        float x, y;

        // A null or empty value selects a single gray label at the rate position, which is the
        // path for the なし case; otherwise the label, the rate value and 倍 are drawn as one row.
        if(value != null && value.length() > 0) {
            x = TITLE_TXT_X * this.getDisplayScale();
            y = (LEFT_BONUS_TXT_Y) * this.getDisplayScale();
            // The label starts at the title's x of 114 on the label row, y 120.
            this.drawText(canvas, type, 272,
                            x, y,
                            BONUS_TXT_SIZE,
                            COLOR_WHITE);

            x = CENTER_BONUS_RATE_X * this.getDisplayScale();
            this.drawText(canvas, STR_RATE, 288,
                            x, y,
                            BONUS_TXT_SIZE,
                            COLOR_GREEN);

            // The value is placed one label-size character to the left of 倍: 583 − 20 × 1 = 563
            // scaled units, on the larger rate row at y 135.
            x = (CENTER_BONUS_RATE_X - (BONUS_TXT_SIZE * STR_RATE.length())) * this.getDisplayScale();
            y = (LEFT_BONUS_RATE_Y) * this.getDisplayScale();
            this.drawText(canvas, value, 290,
                            x, y,
                            BONUS_RATE_SIZE,
                            COLOR_GREEN);
        } else {
            x = CENTER_BONUS_RATE_X * this.getDisplayScale();
            y = LEFT_BONUS_RATE_Y * this.getDisplayScale();
            this.drawText(canvas, type, 290,
                            x, y,
                            BONUS_RATE_SIZE,
                            COLOR_GRAY);
        }

    }

    /**
     * ボーナスをキャンバスに描画する（左側）。
     * @param canvas Canvasオブジェクト
     * @param type データ種類
     * @param value データ値
     */
    public void drawLeftBonus(Canvas canvas, String type, String value) {
        float x, y;

        x = LEFT_BONUS_TXT_X * this.getDisplayScale();
        y = (LEFT_BONUS_TXT_Y) * this.getDisplayScale();
        this.drawText(canvas, type, 272,
                        x, y,
                        BONUS_TXT_SIZE,
                        COLOR_WHITE);

        // 倍 is shifted right by 15 units for each character of the value, counted from the rate
        // start; a 3-character value puts it at 229 + 45 = 274 scaled units, still on the label
        // row at y 120.
        x = LEFT_BONUS_RATE_X * this.getDisplayScale() + 15.0f * value.length() * this.getDisplayScale();

        this.drawText(canvas, STR_RATE, 272,
                        x, y,
                        BONUS_TXT_SIZE,
                        COLOR_GREEN);

        // The value itself starts at the rate start x of 229, but on the rate row at y 135.
        x = LEFT_BONUS_RATE_X * this.getDisplayScale();
        y = LEFT_BONUS_RATE_Y * this.getDisplayScale();
        this.drawText(canvas, value, 274,
                        x, y,
                        BONUS_RATE_SIZE,
                        COLOR_GREEN);

    }

    /**
     * ボーナスをキャンバスに描画する（右側）。
     * @param canvas Canvasオブジェクト
     * @param type データ種類
     * @param value データ値
     */
    public void drawRightBonus(Canvas canvas, String type, String value) {
        float x, y;

        // The right half mirrors drawLeftBonus, with the label at 347 and the rate start at 512.
        x = RIGHT_BONUS_TXT_X * this.getDisplayScale();
        y = LEFT_BONUS_TXT_Y * this.getDisplayScale();
        this.drawText(canvas, type, 272,
                        x, y,
                        BONUS_TXT_SIZE,
                        COLOR_WHITE);


        // Same 15-units-per-character offset as the left half: a 3-character value puts 倍 at 512 +
        // 45 = 557 scaled units.
        x = RIGHT_BONUS_RATE_X * this.getDisplayScale() + 15.0f * value.length() * this.getDisplayScale();
        this.drawText(canvas, STR_RATE, 272,
                        x, y,
                        BONUS_TXT_SIZE,
                        COLOR_GREEN);

        x = RIGHT_BONUS_RATE_X * this.getDisplayScale();
        y = LEFT_BONUS_RATE_Y * this.getDisplayScale();
        this.drawText(canvas, value, 274,
                        x, y,
                        BONUS_RATE_SIZE,
                        COLOR_GREEN);

    }

    /** 表示データをセットする。 */
    public void setData() {
        boolean isFinish = false;

        // RvRユーザーマネージャ取得
        RvrUserManager rvrUserMan =
            RvrUserManager.getInstance();

        // RvRリザルト取得
        RvrResult rvrResult = rvrUserMan.getRvrResult();

        // Only an is_last_flag of 1 marks the RvR as finished; any other value keeps the
        // in-progress layout.
        int is_last_flag = rvrResult.getIs_last_flag();
        if(is_last_flag == 1) {
            isFinish = true;
        } else {
            isFinish = false;
        }
        // The winning influence is compared with the own influence below, and onDraw uses it as
        // the influence icon index.
        int win_infl = rvrResult.getWin_influence();            // 勝利Index
        int season_id = rvrResult.getSeason_id();   // 季節ID
        int match_type = rvrResult.getMatch_type(); // マッチタイプ

        MasterManager masMan = MasterManager.getInstance();

        RvrInfo rvrInfo = rvrUserMan.getRvrInfo();
        // Without RvrInfo, the title, situation, bonuses and mIsWin keep the values from an
        // earlier setData call, or their initial values.
        if(rvrInfo != null) {
            MasterRvr mas_rvr = masMan.getRvr(rvrInfo.getRvr_id());
            if(mas_rvr != null) {

                // The season lookup uses the RvR's season group together with the result's season
                // id; when it finds nothing, mBonus and mSituationStr are left unchanged.
                MasterRvrSeason mrs = masMan.getRvrSeason(mas_rvr.getSeason_group_id(), season_id);
                if(mrs != null) {
                    int bonus_attack_rate = mrs.getBonus_attack_rate();
                    int bonus_defense_rate = mrs.getBonus_defense_rate();
                    int bonus_resource_rate = mrs.getBonus_resource_rate();

                    mBonus[ATK_BONUS_TYPE] = bonus_attack_rate;
                    mBonus[DEF_BONUS_TYPE] = bonus_defense_rate;
                    mBonus[RES_BONUS_TYPE] = bonus_resource_rate;

                    String season_name = RvrResult.getSeasonNameText(season_id);
                    String match_type_txt = RvrResult.getMatchTypeText(match_type);

                    // The season name and the match type are joined with a full-width space.
                    mSituationStr = season_name + "　" + match_type_txt;
                }

                // The title is set whenever the master RvR entry exists, even when the season
                // lookup fails.
                mTitleNameStr = mas_rvr.getName();
            }

            int r_infl = rvrInfo.getR_influence();
            // A win means the own influence equals the result's winning influence.
            mIsWin = (r_infl == win_infl);
        }

        // ボーナス表示フラグ作成
        mDispFlag = 0;
        // The flag is rebuilt from zero on each call. A bit 1 << i is added only for a rate above
        // 100 whose index is neither ATK_BONUS_TYPE nor DEF_BONUS_TYPE, so only the resource rate
        // can set a bit. A resource rate of 120 gives 1 << 2 = 4; otherwise the flag stays 0.
        for(int i=0, size=mBonus.length; i < size; i++) {
            if(mBonus[i] > 100.0f && i != ATK_BONUS_TYPE && i != DEF_BONUS_TYPE) {
                mDispFlag += 1 << i;
            }
        }

        // The finish state and winner influence are stored last; setData itself makes no redraw
        // request.
        mIsFinish = isFinish;
        mWin_infl = win_infl;
    }

    /** 背景 */
    private CacheBitmap mBg;
    /** 一番上アイコン */
    private CacheBitmap mTopIcon;
    /** セパレート線（横） */
    private CacheBitmap mSeparateH;
    /** セパレート線（縦） */
    private CacheBitmap mSeparateV;
    /** 勝利画像 */
    private CacheBitmap mWinImg;
    /** 敗北画像 */
    private CacheBitmap mLoseImg;
    /** 影響度アイコン */
    private CacheBitmap mInflImg[];
    /** タイトル名 */
    private String mTitleNameStr;
    /** 状況文字 */
    private String mSituationStr;
    /** ボーナス値 */
    private float mBonus[] = {0f, 0f, 0f};
    /** ボーナス表示フラグ */
    private int mDispFlag = 0;
    /** 終了しているか */
    private boolean mIsFinish;
    /** 勝利したかどうか */
    private boolean mIsWin;
    /** 勝者影響度 */
    private int mWin_infl = 0;

    /** 基準サイズ（W） */
    public static final int BASE_W = 612;
    /** 基準サイズ（H） */
    public static final int BASE_H = 168;
    /** 上マージン */
    public static final int MARGIN_TOP = 96;
    /** 背景画像ID */
    private static final int BACK_IMG_ID = R.drawable.fr_gw_resultbg01;
    /** 一番上アイコン画像ID */
    private static final int TOP_IMG_ID = R.drawable.ic_gw_compe04;
    /** セパレート画像ID（横） */
    private static final int SEP_H_IMG_ID = R.drawable.fr_gw_separate01;
    /** セパレート画像ID（縦） */
    private static final int SEP_V_IMG_ID = R.drawable.fr_gw_separate02;
    /** 勝利画像ID */
    private static final int WIN_IMG_ID = R.drawable.ic_gw_win01;
    /** 敗北画像ID */
    private static final int LOSE_IMG_ID = R.drawable.ic_gw_lose01;

    /** 一番上アイコン位置X,W,H */
    private static final float TOP_ICON_X = 14.0f, TOP_ICON_W = 96.0f, TOP_ICON_H = 78.0f;
    /** タイトル名位置X: */
    private static final float TITLE_TXT_X = 114.0f;
    /** タイトル名位置Y: */
    private static final float TITLE_TXT_Y = 45.0f;
    /** タイトル名サイズ: */
    private static final float TITLE_TXT_SIZE = 24.0f;
    /** 状況位置X: */
    private static final float SITUATION_TXT_X = 580.0f;
    /** 状況最終位置X: */
    private static final float SITUATION_LAST_TXT_X = 570.0f;
    /** 状況サイズ: */
    private static final float SITUATION_TXT_SIZE = 16.0f;
    /** 季節文字位置X: */
    private static final float SEASON_BONUS_X = 114.0f;
    /** 季節文字位置Y: */
    private static final float SEASON_BONUS_Y = 60.0f;
    /** 季節文字サイズ: */
    private static final float SEASON_BONUS_SIZE = 24.0f;
    /** セパレート（横）位置X,Y,W,H: */
    private static final float SEP_H_IMG_X = 59.0f, SEP_H_IMG_Y = 88.0f, SEP_H_IMG_W = 524.0f, SEP_H_IMG_H = 12.0f;
    /** ボーナス文字位置X: */
    private static final float LEFT_BONUS_TXT_X = 54.0f;
    /** ボーナス文字位置X: */
    private static final float RIGHT_BONUS_TXT_X = 347.0f;
    /** ボーナス文字位置Y: */
    private static final float LEFT_BONUS_TXT_Y = 120.0f;
    /** ボーナス文字サイズ: */
    private static final float BONUS_TXT_SIZE = 20.0f;
    /** ボーナス倍率スタート位置X: */
    private static final float LEFT_BONUS_RATE_X = 229.0f;
    /**
     * Rate start x for the right half, paired with RIGHT_BONUS_TXT_X.
     */
    private static final float RIGHT_BONUS_RATE_X = 512.0f;
    /** ボーナス倍率スタート位置Y: */
    private static final float LEFT_BONUS_RATE_Y = 135.0f;
    /** ボーナス倍率サイズ: */
    private static final float BONUS_RATE_SIZE = 30.0f;
    /** セパレート（縦）画像位置X,Y,W,H: */
    private static final float SEP_V_IMG_X = 314.0f, SEP_V_IMG_Y = 100.0f, SEP_V_IMG_W = 10.0f, SEP_V_IMG_H = 40.0f;
    /** 勝利画像位置X,Y,W,H: */
    private static final float RESULT_IMG_X = 42.0f, RESULT_IMG_Y = 62.0f, RESULT_IMG_W = 206.0f, RESULT_IMG_H = 76.0f;
    /** 影響度アイコン位置X,Y,サイズ: */
    private static final float INFL_ICON_X = 249.0f, INFL_ICON_Y = 60.0f, INFL_ICON_SIZE = 78.0f;
    /** 勢力の勝利！！位置X,Y: */
    private static final float STR_VICTORY_X = 332.0f;
    private static final float STR_VICTORY_Y = 100.0f;
    /** 勢力の勝利！！サイズ */
    private static final float STR_VICTORY_SIZE = 30.0f;
    /** ボーナス倍率中央表示時位置X: */
    private static final float CENTER_BONUS_RATE_X = 583.0f;

    /** 最終結果文字 */
    private static final String STR_RESULT = "最終結果";
    /** 季節ボーナス文字 */
    private static final String STR_BONUS = "季節ボーナス";
    /** 勝利文字 */
    private static final String STR_VICTORY = "勢力の勝利！！";
    /** 「倍」文字 */
    private static final String STR_RATE = "倍";

    /** 表示データ名 */
    private static final String STR_DISP_TYPE[] = {
            "なし",
            "攻撃獲得名声値",
            "防衛獲得名声値",
            "獲得名声値",
            "獲得資源"
    };
    /** 表示データ種類 */
    private static final int ATK_BONUS_TYPE = 0;    // 攻撃獲得名声値
    /**
     * Indexes into mBonus; each index is also the shift that gives that type's display bit in
     * setData.
     */
    private static final int DEF_BONUS_TYPE = 1;    // 防衛獲得名声値
    private static final int RES_BONUS_TYPE = 2;    // 獲得資源
    /** データ表示種類 */
    private static final int ATK_BONUS_DISP = 1<<0; // 攻撃獲得名声値
    /**
     * Each display bit equals 1 shifted by the matching mBonus index, so setData can build the
     * flag with 1 << i.
     */
    private static final int DEF_BONUS_DISP = 1<<1; // 防衛獲得名声値
    private static final int RES_BONUS_DISP = 1<<2; // 獲得資源

    /** 薄茶色指定 */
    private static final int COLOR_BEIGE = Color.rgb(215, 190, 130);
    /** 白指定 */
    private static final int COLOR_WHITE = Color.rgb(232, 219, 195);
    /** 緑指定 */
    private static final int COLOR_GREEN = Color.rgb(12, 255, 0);
    /** 灰指定 */
    private static final int COLOR_GRAY = Color.rgb(127, 127, 127);
}
