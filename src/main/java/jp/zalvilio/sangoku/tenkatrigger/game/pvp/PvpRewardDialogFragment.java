/*
 * Dialog listing the PVP rank-up rewards of the manager's rank-up package: one title row per rank
 * group, each followed by its reward rows, scrolled on open toward the player's own rank.
 * getRewardList builds the rows from the master data and at the same time counts mScrollLength and
 * sets mbNotScroll. setInitialScrollPosition then reads both, so it depends on getRewardList
 * having run first. setHeader builds the title view, and the two list hooks attach and detach it
 * as in the ranking reward dialog.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.Collections;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CmnRewardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardListItem;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardTitle;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpRank;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpReward;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpRewardGroup;

/**
 * PVP報酬ダイアログクラス
 *
 */
public class PvpRewardDialogFragment extends CmnRewardDialogFragment
implements View.OnClickListener
{
    // タイトル
    private CmnRewardTitle mHeader;

    // タイトル高さ
    public static final int TOP_TITLE_HEIGHT = 95;

    // スクロールさせる際、自分の順位以降の順位報酬の先頭Viewまでのスクロール値
    private int mScrollLength;

    // スクロールさせない（自分の順位が1位の場合）
    private boolean mbNotScroll;

    /**
     * インスタンス生成
     */
    public static final <T> PvpRewardDialogFragment newInstance(T target, int city_group_id, int user_pvp_rank) {
        // The static mLayoutId is shared with PvpRankingRewardDialogFragment, so it is reassigned
        // here before construction.
        mLayoutId = R.layout.list_column_pvp_reward;

        PvpRewardDialogFragment df = new PvpRewardDialogFragment();
        // フラグメントのtargetをセットする(ダイアログからコンテナフラグメントのセットコンテナメソッドを呼ぶため)
        if(target instanceof MyFragment) {
            df.setTargetFragment((MyFragment) target, 0);
        }
        if(target instanceof MyListFragment) {
            df.setTargetFragment((MyListFragment) target, 0);
        }

        // 引数取得
        Bundle args = new Bundle();
        df.setArguments(args);

        // キャンセル可
        df.setCancelable(true);

        return df;
    }

    /**
     * リストヘッダー設定
     */
    @Override
    protected void setHeader(float ds) {
        // Listviewの設定--------------------
        // TitleViewの大きさ設定
        int w = Math.round(620*ds);
        // For example, at ds = 1.5 the height is 95 * 1.5 = 142.5, which rounds to 143.
        int h = Math.round(TOP_TITLE_HEIGHT*ds);
        // TitleViewにレイアウト設定
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);
        // Listviewの先頭に固定の「報酬タイトル」を追加
        mHeader = new CmnRewardTitle(getActivity().getApplicationContext());
        mHeader.setLayoutParams(params);
    }

    /**
     * リストヘッダー設定(抽象メソッド移植)
     */
    @Override
    protected void attachForListView() {
        // As in the ranking reward dialog, the header is added only after resume, and exceptions
        // are printed and swallowed.
        if(this.isResumed()) {
            try {
                mListView.addHeaderView(mHeader, null, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * リスト削除処理(抽象メソッド移植)
     */
    @Override
    protected void detachFromListView() {
        // Teardown happens in the reverse of setup: scroll listener, header, adapter, then the
        // child views.
        mListView.setOnScrollListener(null);
        try {
            mListView.removeHeaderView(mHeader);
        } catch(Exception e) {
            e.printStackTrace();
        }
        mListView.setAdapter(null);
        mListView.removeAllViewsInLayout();
    }

    /**
     * 初期スクロール位置設定
     */
    @Override
    protected void setInitialScrollPosition() {
        // 再スクロールさせない場合は top = 0 に設定
        // 再スクロールさせる場合は top = リストビューの高さ に設定
        int top = (mbNotScroll) ?   0 : mListView.getHeight();

        // mScrollLength is used as the list position, and the header counts as position 0. With
        // top equal to the list height, the row is placed at the bottom edge, so the rows above it
        // fill the view. With top 0 it sits at the top.
        mListView.setSelectionFromTop(mScrollLength, top);
        mbScrollSet = true;
    }

    /**
     * 報酬リスト取得
     */
    @Override
    protected <T> ArrayList<T> getRewardList() {
        // 取得した報酬情報をもとにアイテムリスト生成
        ArrayList<PvpRewardListItem> myList = new ArrayList<PvpRewardListItem>();

        getActivity().getApplicationContext();
        MasterManager masMan = MasterManager.getInstance();
        PvpUserManager pvpMan = PvpUserManager.getInstance();

        // Without PvpInfo no rows are built and null is returned, leaving mScrollLength and
        // mbNotScroll unchanged.
        PvpInfo pi = pvpMan.getPvpInfo();
        if(pi != null) {
            int own_rank = pi.getRank();
            // A rank of 1 or lower turns off the offset scroll, so setInitialScrollPosition uses
            // top 0.
            if(own_rank <= 1) mbNotScroll = true;

            int pkg_id = pvpMan.getRankupPackageId();
            // The list returned by the master manager is reversed in place, so the rows follow the
            // reversed order.
            ArrayList<MasterPvpRewardGroup> list = masMan.getPvpRewardGroup(pkg_id);

            // リストを逆順にする
            Collections.reverse(list);

            // 自分の順位以降のリストスクロール長計算開始
            mScrollLength = 1;
            // mScrollLength starts at 1 and then counts every title whose rank is at or after
            // own_rank, plus the reward rows of ranks strictly after own_rank. Example: groups in
            // order 5, 4, 3 with two rewards each and own_rank 3 give 1+1+2+1+2+1 = 8. That is the
            // first reward row of the rank 3 group, counting the header as position 0.
            for (MasterPvpRewardGroup mprg : list) {
                int rank = mprg.getRank();

                // PVPランク情報取得(存在しない場合がある)
                MasterPvpRank mpr = pvpMan.getPvpRank(rank);
                // Some ranks have no MasterPvpRank entry; their title then shows a needed coin
                // count of 0.
                int need_cnt = 0;
                if(mpr != null) {
                    // ランクアップに必要なコイン数
                    need_cnt = mpr.getNext_rank_coin_num();
                }

                // PVP順位報酬の称号部分をアイテムリストに追加
                myList.add(new PvpRewardListItem(CmnRewardListItem.Type.TITLE, rank, own_rank, need_cnt));

                // 自分の順位以降の順位報酬までのスクロール長計算
                if(rank >= own_rank) mScrollLength++;

                int group_id = mprg.getGroup_id();

                ArrayList<MasterPvpReward> rewardList = masMan.getPvpRewardArray(group_id);
                if (!rewardList.isEmpty()) {
                    int rewardCnt = rewardList.size();
                    // Every reward becomes a row, but only rewards of ranks below the player's own
                    // (rank >= own_rank + 1) add to the scroll length.
                    for (int j=0; j<rewardCnt; j++) {

                        // 自分の順位より下の順位の報酬であるか
                        if(rank >= own_rank+1) {
                            // 自分の順位以降の順位報酬までのスクロール長計算(自分の順位報酬より下の順位報酬のみを含む)
                            mScrollLength++;
                        }

                        // 各報酬アイテムをアイテムリストに追加
                        myList.add(new PvpRewardListItem(CmnRewardListItem.Type.REWARD, rewardList.get(j), rank, own_rank));
                    }
                }

            }
        } else {
            return null;
        }

        // This is an unchecked cast; the caller's element type must accept PvpRewardListItem.
        return (ArrayList<T>) myList;
    }
}
