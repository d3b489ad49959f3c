/*
 * Builds a full-width dialog that shows a battle report as a vertical list of title rows, value
 * rows and "none" rows. onCreateDialog sizes the window, applies the layout table and wires the
 * back button, then calls init and addBattle. init scales the row sizes and resets the row
 * counters. addBattle reads counts from UserManager and appends rows section by section through
 * helpers that all end in addBattleListView. That method adds each row to mListFrame and regrows
 * the frame from the shared counters, so init must run before any row is added. One StringBuilder
 * is shared by all rows and emptied after each row's text is taken.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.report;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil.LayoutParam;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.ReportBattleListView;
import jp.zalvilio.sangoku.tenkatrigger.model.log.DisabledEventCount;
import jp.zalvilio.sangoku.tenkatrigger.model.log.MitigatedEventCount;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserData;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserEventCount;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class ReportBattleDialogFragment extends MyDialogFragment implements OnClickListener {

    public static final String TAG = ReportBattleDialogFragment.class.getSimpleName();

    /**
     * Read once when the instance is built; every size in design units is multiplied by it, e.g.
     * FRAME_WIDTH 620 at scale 1.5 becomes 930 pixels.
     */
    private final float DISPLAY_SCALE = ScreenManager.getInstance().getDisplayScale();

    private RelativeLayout mInternalWrapper;
    private LinearLayout mListFrame;

    /**
     * Scaled pixel sizes of one title row, one value row and the row width, set in init and used
     * by addBattleListView for every row it creates.
     */
    private int mTitleHeight;
    private int mListHeight;
    private int mListWidth;
    /**
     * Count title rows and other rows added so far; addBattleListView sums them to set the list
     * frame height.
     */
    private int mTitleNum;
    private int mListNum;

    private static final int FRAME_WIDTH = 620;
    private static final int FRAME_TOP_HEIGHT = 68;
    private static final int FRAME_TOP_MARGIN = 118;
    private static final int FRAME_BOTTOM_HEIGHT = 68;
    private static final int FRAME_BOTTOM_MARGIN = 100;
    private static final int SCROLL_WIDTH = 620;
    private static final int SCROLL_MARGIN_TOP = 159;
    private static final int SCROLL_MARGIN_BOTTOM = 150;

    /**
     * Design heights of a title row and of a value or "none" row, scaled in init.
     */
    private static final int TITLE_HEIGHT = 60;
    private static final int LIST_HEIGHT = 66;

    // Layout設定テーブル
    private static final LayoutParam LAYOUT_TBL[] = {
    // ビューのID --------------------幅-----高さ---左---上---右---下-------
        new LayoutParam(R.id.frame_top_image, FRAME_WIDTH, FRAME_TOP_HEIGHT, 0, FRAME_TOP_MARGIN, 0, 0),
        new LayoutParam(R.id.frame_bottom_image, FRAME_WIDTH, FRAME_BOTTOM_HEIGHT, 0, 0, 0, FRAME_BOTTOM_MARGIN),
        new LayoutParam(R.id.frame_middle_image, FRAME_WIDTH, LayoutParams.MATCH_PARENT, 0, SCROLL_MARGIN_TOP, 0,
                        SCROLL_MARGIN_BOTTOM),
        new LayoutParam(R.id.scrollView, FRAME_WIDTH, LayoutParams.MATCH_PARENT, 0, SCROLL_MARGIN_TOP, 0,
                        SCROLL_MARGIN_BOTTOM),
        new LayoutParam(R.id.back_button, 108, 108, 16, 0, 0, 12), new LayoutParam(R.id.title_header, 620, 90, 0, 0, 0, 0)
    };

    // テキスト
    private static final String JAM_TITLE = "発生した妨害と対策";
    private static final String SKILL_TITLE = "戦術・特技の使用回数";
    private static final String BATTLE_TITLE = "戦闘勝利回数と戦闘回数";
    private static final String MAX_DAMAGE_TITLE = "最大ダメージ";
    private static final String DUEL_TITLE = "一騎打ちの回数";
    private static final String SUPPORT_TITLE = "援軍の有無";
    private static final String DISCOVER_TITLE = "発見・天啓・酒宴の回数";
    private static final String MONEY_TITLE = "行軍中に発見した銭";

    private static final String NONE_TITLE = "なし";

    /**
     * Indexed by position in the array from getCrimpArray; getCrimpEvokes reads CRIMP_NAME[i] for
     * each index with a positive count, so such indexes must stay below the seven names here.
     */
    private static final String[] CRIMP_NAME = {
        "奇襲",
        "攻城兵器",
        "悪天候",
        "罠",
        "計略",
        "反逆",
        "妖術"
    };

    /**
     * インスタンスの作成.
     */
    public static final <T> ReportBattleDialogFragment newInstance(T target) {
        // A target fragment is set only when the target is a MyFragment or MyListFragment; any
        // other type leaves the dialog without one.
        ReportBattleDialogFragment df = new ReportBattleDialogFragment();
        if(target instanceof MyFragment) {
            df.setTargetFragment(((MyFragment)target), 0);
        }
        if(target instanceof MyListFragment) {
            df.setTargetFragment(((MyListFragment)target), 0);
        }
        df.setArguments(new Bundle());

        df.setCancelable(true);
        return df;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The content view must be set before the layout table is applied and the views are looked
        // up below.
        dialog.setContentView(R.layout.dialog_report_battle);

        dialog.setCancelable(true);

        // ダイアログサイズ
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width follows the display and height fills the parent, so the dialog covers the screen
        // width.
        lp.width = ScreenManager.getInstance().getDisplayWidth();
        lp.height = LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        LayoutUtil.setLayoutParams(dialog.getWindow().getDecorView(), LAYOUT_TBL);

        // 戻るボタン
        View btn = dialog.findViewById(R.id.back_button);
        // Registers the back button with the inherited button set so its clicks reach onClick,
        // which dismisses the dialog.
        mButtons.add(btn);
        mButtons.setOnClickListener(this);
        mButtons.setOnTouchListener(null);

        View view = dialog.getWindow().getDecorView();

        // 内部ラッパ
        mInternalWrapper = (RelativeLayout) view.findViewById(R.id.internalWrapper);
        mInternalWrapper.setMinimumHeight(LayoutParams.MATCH_PARENT);

        // Scaled frame width shared by the list frame and every row; at scale 2 it is 1240 pixels.
        int width = Math.round(FRAME_WIDTH * DISPLAY_SCALE);

        // init must come first because addBattle's rows need mListFrame, the scaled heights and
        // the zeroed counters.
        init(view, width);

        // 戦闘記録
        addBattle(view, width);

        return dialog;
    }

    // 報告画面制作の初期化
    private void init(View view, int w) {
        mListFrame = (LinearLayout) view.findViewById(R.id.list_frame);
        // Rows are created with the same width, so the frame and its rows line up.
        mListFrame.getLayoutParams().width = w;

        // Rounded after scaling; at scale 1.5 a title row is 90 pixels and a value row is 99.
        mTitleHeight = Math.round((TITLE_HEIGHT) * DISPLAY_SCALE);
        mListHeight = Math.round((LIST_HEIGHT) * DISPLAY_SCALE);
        mListWidth = w;

        // Counters start at zero so the frame height is rebuilt from only this dialog's rows.
        mTitleNum = 0;
        mListNum = 0;
    }

    // 戦闘結果の追加
    private void addBattle(View parent, int width) {
        // 妨害
        ReportBattleListView view;

        UserManager userManager = UserManager.getInstance();

        // The event count may be null; getCrimpEvokes and the discovery section handle that case,
        // while the disabled and mitigated counts are checked only in getCrimpEvokes.
        TmpUserEventCount tmpUserEventCount = userManager.getTmpUserEventCount();
        DisabledEventCount disabledEventCount = userManager.getDisableCount();
        MitigatedEventCount mitigatedEventCount = userManager.getMitigatedEventCount();

        StringBuilder builder = new StringBuilder();

        int num = 0;

        // タイトル
        view = addBattleListView(parent, 0);
        view.setParam(R.drawable.ic_index01, 0, JAM_TITLE, "");

        // Each disruption type with a positive count adds three entries in a row: its count, then
        // its disabled count, then its mitigated count, and only the last two carry the icon flag.
        ArrayList<CrimpEvoke> crimp_list = getCrimpEvokes(tmpUserEventCount, disabledEventCount, mitigatedEventCount, builder);

        // なし
        if (crimp_list.isEmpty()) {
            addListNone(view, parent, NONE_TITLE);
        } else {
            int i = 0;
            String name;
            boolean bIcon;

            // i counts from 1 across all entries. In each triple the second entry (i = 2, 5, 8…)
            // is flagged with i % 3 != 0 and gets setSeparateX. The third entry (i = 3, 6…) gets
            // only setCrimp, and the first gets neither.
            for (CrimpEvoke ce : crimp_list) {
                ++i;
                name = ce.getCrimpName();
                bIcon = ce.getbIcon();

                ReportBattleListView report_view = addBattleListView(parent, 1);
                if (report_view != null) {
                    report_view.setParam(R.drawable.ic_bougai01, 1, name, ce.getExplainString());
                    if (bIcon) {
                        report_view.setCrimp(bIcon);
                        if (i % 3 != 0) {
                            report_view.setSeparateX();
                        }
                    }
                    // Only the final entry of the whole list is marked as the end of the group.
                    if (i == crimp_list.size()) {
                        report_view.setEnd(true);
                    }
                }
            }
        }

        TmpUserData tmpUserData = userManager.getTmpUserData();

        // nullチェック
        if (null == tmpUserData) {
            // A default instance stands in when no data is stored, so the getters below can be
            // called without null checks.
            tmpUserData = new TmpUserData();
        }

        // 戦術
        addTitle(view, parent, SKILL_TITLE);

        // 戦術・特技
        int strategyNum = getMaxDigit(tmpUserData.getStrategy_exec_count(), 3);
        int skillNum = getMaxDigit(tmpUserData.getSkill_exec_count(), 3);

        if (strategyNum <= 0 && skillNum <= 0) {
            addListNone(view, parent, NONE_TITLE);
        } else {
            boolean bEnd;

            // 戦術
            if (strategyNum > 0) {
                // The strategy row ends the group only when no skill row follows, because
                // getFooterDisable is true for a zero count.
                bEnd = getFooterDisable(skillNum);
                num = strategyNum;
                addListNumTimes(view, parent, builder, "戦術の使用", num, R.drawable.ic_sen2_strategy01, 64, bEnd);
            }
            // 特技
            if (skillNum > 0) {
                bEnd = true;
                num = skillNum;
                addListNumTimes(view, parent, builder, "特技の使用", num, R.drawable.ic_sen2_specialskill, 64, bEnd);
            }
        }

        // 戦闘回数
        addTitle(view, parent, BATTLE_TITLE);

        int infantryTotal = getMaxDigit(tmpUserData.getPwn_battle_count(), 3);
        int infantryNum = getMaxDigit(tmpUserData.getPwn_win_count(), 3);
        int horseTotal = getMaxDigit(tmpUserData.getCavalry_battle_count(), 3);
        int horseNum = getMaxDigit(tmpUserData.getCavalry_win_count(), 3);
        int bowTotal = getMaxDigit(tmpUserData.getArcher_battle_count(), 3);
        int bowNum = getMaxDigit(tmpUserData.getArcher_win_count(), 3);

        // The total is capped again after summing capped values; 500 + 400 + 300 = 1200 shows as
        // 999.
        int battleTotal = getMaxDigit(bowTotal + horseTotal + infantryTotal, 3);
        int battleNum = getMaxDigit(bowNum + horseNum + infantryNum, 3);

        if (battleTotal > 0) {
            // 戦闘の勝利と総数
            boolean bEnd = false;
            addListPersent(view, parent, builder, "戦闘", battleTotal, battleNum, R.drawable.ic_sen2_battlestart01, 64,
                            bEnd);
            // 歩兵戦
            if (infantryTotal > 0) {
                // Rows go infantry, cavalry, archer; infantry is last only when both later totals
                // are zero, and cavalry only when the archer total is zero.
                bEnd = getFooterDisable(bowTotal) && getFooterDisable(horseTotal);
                addListPersent(view, parent, builder, "歩兵戦", infantryTotal, infantryNum, ImageCache
                                .getArmyTypeIconResourceId(1), 52, bEnd);
            }
            // 騎兵戦
            if (horseTotal > 0) {
                bEnd = getFooterDisable(bowTotal);
                addListPersent(view, parent, builder, "騎兵戦", horseTotal, horseNum, ImageCache
                                .getArmyTypeIconResourceId(2), 52, bEnd);
            }
            // 弓兵戦
            if (bowTotal > 0) {
                bEnd = true;
                addListPersent(view, parent, builder, "弓兵戦", bowTotal, bowNum, ImageCache.getArmyTypeIconResourceId(3),
                                52, bEnd);
            }
        } else {
            addListNone(view, parent, NONE_TITLE);
        }

        // 最大ダメージ
        addTitle(view, parent, MAX_DAMAGE_TITLE);
        // Damage allows six digits, so anything above 1000000 shows as 999999.
        int maxDamge = getMaxDigit(tmpUserData.getMax_attack_damage(), 6);
        if (maxDamge > 0) {
            num = maxDamge;
            addListNum(view, parent, builder, "最大ダメージ", num, R.drawable.ic_sen2_enemy_defense03, 64, true);
        } else {
            addListNone(view, parent, NONE_TITLE);
        }

        // 一騎打ち
        addTitle(view, parent, DUEL_TITLE);
        int duelTotal = getMaxDigit(tmpUserData.getDuel_count(), 3);
        // Shown as wins over total duels by addListPersent.
        int duelNum = getMaxDigit(tmpUserData.getOne_fight_battle_win_count(), 3);
        if (duelTotal > 0) {
            addListPersent(view, parent, builder, "一騎打ち", duelTotal, duelNum, R.drawable.ic_sen2_battle01, 64,
                            true);
        } else {
            addListNone(view, parent, NONE_TITLE);
        }

        // 援軍
        addTitle(view, parent, SUPPORT_TITLE);

        boolean bSupport;
        // Only a flag value of exactly 1 counts as reinforcement used; any other value shows the
        // "none" row.
        if (1 == tmpUserData.getChange_friend_flag()) {
            bSupport = true;
        } else {
            bSupport = false;
        }

        String name;
        name = "援軍";
        if (bSupport) {

            // Reassigns the local view, so later sections pass this row to the helpers; they
            // overwrite their parameter, so this has no effect on their rows.
            view = addBattleListView(parent, 1);

            if (view != null) {
                view.setEnd(true);
                view.setParam(R.drawable.ic_sen2_engun, 1, name, "使用", 64);
            }
        } else {
            addListNone(view, parent, NONE_TITLE);
        }

        // イベント発見=天啓=酒宴
        addTitle(view, parent, DISCOVER_TITLE);

        // Without event counts the whole section shows a single "none" row.
        if (tmpUserEventCount != null) {
            // イベント発見
            int discoverNum = getMaxDigit(tmpUserEventCount.getEvent_type_20(), 3);
            // 天啓
            int RevelationNum = getMaxDigit(tmpUserEventCount.getEvent_type_10(), 3);
            // 酒宴
            int banquetNum = getMaxDigit(tmpUserEventCount.getEvent_type_11(), 3);

            if (discoverNum <= 0 && RevelationNum <= 0 && banquetNum <= 0) {
                addListNone(view, parent, NONE_TITLE);
            } else {
                boolean bEnd;
                // 発見
                if (discoverNum > 0) {
                    // Order is discovery, revelation, banquet; each row ends the group only when
                    // every row after it has a zero count.
                    bEnd = getFooterDisable(banquetNum) && getFooterDisable(RevelationNum);
                    num = discoverNum;
                    addListNumTimes(view, parent, builder, "発見", num, R.drawable.ic_sen2_discovery, 64, bEnd);
                }
                // 天啓
                if (RevelationNum > 0) {
                    bEnd = getFooterDisable(banquetNum);
                    num = RevelationNum;
                    addListNumTimes(view, parent, builder, "天啓", num, R.drawable.ic_sen2_good02, 64, bEnd);
                }
                // 酒宴
                if (banquetNum > 0) {
                    bEnd = true;
                    num = banquetNum;
                    addListNumTimes(view, parent, builder, "酒宴", num, R.drawable.ic_sen2_good01, 64, bEnd);
                }

            }
        } else {
            addListNone(view, parent, NONE_TITLE);
        }

        // 銭
        addTitle(view, parent, MONEY_TITLE);
        // Coins allow eight digits before being capped.
        int moneyNum = getMaxDigit(tmpUserData.getGet_coin(), 8);
        if (moneyNum > 0) {

            addListNum(view, parent, builder, "銭", moneyNum, R.drawable.ic_sen2_zeni, 64, true);
        } else {
            addListNone(view, parent, NONE_TITLE);
        }
    }

    private void addTitle(ReportBattleListView view, View parent, String title) {
        view = addBattleListView(parent, 0);
        view.setParam(R.drawable.ic_index01, 0, title, "");
    }

    /**
     * Adds one mode 1 value row with the left label, right text, icon and end flag.
     */
    private void addList(ReportBattleListView view, View parent, String leftStr, String rightStr, int iconId,
                    int iconSize, boolean bEnd) {
        view = addBattleListView(parent, 1);
        if (view != null) {
            view.setParam(iconId, 1, leftStr, rightStr, iconSize);
            view.setEnd(bEnd);
        }
    }

    private void addListPersent(ReportBattleListView view, View parent, StringBuilder builder, String name,
                    int total, int num, int iconId, int iconSize, boolean bEnd) {
        // With num 7 and total 12 the text is "7/12回"; the builder is emptied afterwards because
        // the next row appends to the same instance.
        builder.append(num).append("/").append(total).append("回");
        addList(view, parent, name, builder.toString(), iconId, iconSize, bEnd);
        builder.setLength(0);
    }

    private void addListNum(ReportBattleListView view, View parent, StringBuilder builder, String name, int num,
                    int iconId, int iconSize, boolean bEnd) {
        // Plain number with no unit, e.g. 123456 for damage; cleared after use like the other
        // helpers.
        builder.append(num);
        addList(view, parent, name, builder.toString(), iconId, iconSize, bEnd);
        builder.setLength(0);
    }

    private void addListNumTimes(ReportBattleListView view, View parent, StringBuilder builder, String name, int num,
                    int iconId, int iconSize, boolean bEnd) {
        // Appends the count and a unit suffix, e.g. 5 becomes "5回"; cleared after use.
        builder.append(num).append("回");
        addList(view, parent, name, builder.toString(), iconId, iconSize, bEnd);
        builder.setLength(0);
    }

    private boolean getFooterDisable(int nextNum) {
        // True when the next row's count is zero, meaning that row will not be shown and the
        // current row closes the group.
        return (nextNum == 0);
    }

    private void addListNone(ReportBattleListView view, View parent, String mes) {
        // Mode 2 rows count toward mListNum and use the value row height; -1 is passed as the icon
        // id.
        view = addBattleListView(parent, 2);
        if (view != null) {
            view.setParam(-1, 2, mes, "");
        }
    }

    public int getMaxDigit(int num, int digit) {
        // Caps at 10^digit - 1 only when num is strictly greater than 10^digit. With digit 3, 1001
        // becomes 999, 1000 passes through as 1000, and negative values pass through unchanged.
        return (int) (Math.pow(10, digit) < num ? Math.pow(10, digit) - 1 : num);
    }

    /**
     * One disruption list entry: its label, its count text, and whether it is drawn with the
     * disruption icon and separator.
     */
    private static class CrimpEvoke {
        String mCrimpName;
        String mExplainString;
        boolean mbIcon;

        CrimpEvoke(String crimpName, String explainStr, boolean bIcon) {
            this.mCrimpName = crimpName;
            this.mExplainString = explainStr;
            this.mbIcon = bIcon;
        }

        public String getCrimpName() {
            return mCrimpName;
        }

        public String getExplainString() {
            return mExplainString;
        }

        public boolean getbIcon() {
            return mbIcon;
        }

    }

    /**
     * Builds the entries for the disruption section from the parallel count lists, formatting each
     * count through the shared builder and emptying it after each entry.
     */
    private ArrayList<CrimpEvoke> getCrimpEvokes(TmpUserEventCount tmpUserEventCount, DisabledEventCount disabledEventCount, MitigatedEventCount mitigatedEventCount, StringBuilder builder) {
        ArrayList<CrimpEvoke> list = new ArrayList<CrimpEvoke>();

        if (tmpUserEventCount != null) {

            ArrayList<Integer> disabledList = new ArrayList<Integer>();
            ArrayList<Integer> mitigatedList = new ArrayList<Integer>();
            // Evoke counts drive the loop; the disabled and mitigated lists are read at the same
            // index, so when non-empty they must be at least as long.
            ArrayList<Integer> evokeList = tmpUserEventCount.getCrimpArray();

            // Missing disabled or mitigated data leaves an empty list, which makes the matching
            // count show as 0.
            if (disabledEventCount != null) {
                disabledList = disabledEventCount.getDisabledList();
            }
            if (mitigatedEventCount != null) {
                mitigatedList = mitigatedEventCount.getMitigaedList();
            }

            String name;

            int evokeNum = 0;

            int length = evokeList.size();
            int mitigatedLength = mitigatedList.size();
            int disabledLength = disabledList.size();

            for (int i = 0; i < length; ++i) {
                evokeNum = evokeList.get(i);
                if (evokeNum > 0) {
                    name = CRIMP_NAME[i];
                    builder.append(evokeNum).append("回");
                    list.add(new CrimpEvoke(name, builder.toString(), false));
                    builder.setLength(0);

                    name = "無効";
                    evokeNum = 0;
                    // An empty list means no data, so the count stays 0 rather than being read by
                    // index.
                    if (disabledLength > 0) {
                        evokeNum = disabledList.get(i);
                    }
                    builder.append(evokeNum).append("回");
                    list.add(new CrimpEvoke(name, builder.toString(), true));
                    builder.setLength(0);

                    name = "軽減";
                    evokeNum = 0;
                    if (mitigatedLength > 0) {
                        evokeNum = mitigatedList.get(i);
                    }
                    builder.append(evokeNum).append("回");
                    list.add(new CrimpEvoke(name, builder.toString(),true));
                    builder.setLength(0);
                }
            }
        }

        return list;
    }

    private ReportBattleListView addBattleListView(View parent, int mode) {
        // Each row is built with the application context and sized with the scaled width from
        // init.
        ReportBattleListView reportView = new ReportBattleListView(getActivity().getApplicationContext());

        int height;
        // Mode 0 (title) uses the title height; modes 1 and 2 use the value row height.
        if (mode == 0) {
            height = mTitleHeight;
        } else {
            height = mListHeight;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mListWidth, height);

        reportView.setLayoutParams(params);

        // Modes 1 and 2 both count as list rows, matching the height chosen above.
        if (mode == 0) {
            mTitleNum++;
        } else if (mode == 1) {
            mListNum++;
        } else {
            mListNum++;
        }

        mListFrame.addView(reportView);
        // Recomputed after every add; with 3 titles and 5 rows at scale 1 the frame is 5 × 66 + 3
        // × 60 = 510 pixels tall.
        mListFrame.getLayoutParams().height = (mListHeight * mListNum) + (mTitleHeight * mTitleNum);

        return reportView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling by back press or outside touch is passed to the inherited onDialogCancelled.
        this.onDialogCancelled();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // mListFrame is null if onCreateDialog never ran, so the cleanup is skipped in that case;
        // its child views are cleaned up and removed before the reference is dropped.
        if (mListFrame != null) {
            Utility.cleanupView(mListFrame);
            mListFrame.removeAllViews();

            mListFrame = null;
        }
        mInternalWrapper = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_button:
            // Only the back button is handled; an exception from dismiss is printed and not
            // rethrown.
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        default:
            break;
        }
    }
}
