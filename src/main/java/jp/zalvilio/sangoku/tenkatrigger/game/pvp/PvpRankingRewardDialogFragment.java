/*
 * Dialog that lists PVP ranking rewards, built on CmnRewardDialogFragment. The factory sets the
 * shared column layout and the target fragment. setHeader builds a fixed title view,
 * attachForListView adds it to the list once the dialog is resumed, and detachFromListView removes
 * it again. getRewardList turns the manager's ranking-reward entries into a flat list of title and
 * reward rows for the base class to show.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp;

import android.app.Dialog;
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
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpRankingRewardTitle;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardListItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCmnRankingRewardObject;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpReward;

/**
 * PVP報酬ダイアログクラス
 *
 */
public class PvpRankingRewardDialogFragment extends CmnRewardDialogFragment
implements View.OnClickListener
{

    // タイトル
    private PvpRankingRewardTitle mHeader;

    /**
     * インスタンス生成
     */
    public static CmnRewardDialogFragment newInstance(Object target) {
        // This factory only delegates to newInstance_2 and returns the result as the base type.
        return PvpRankingRewardDialogFragment.newInstance_2(target);
    }
    /**
     * インスタンス生成
     */
    public static final <T> PvpRankingRewardDialogFragment newInstance_2(T target) {
        // mLayoutId is static, and PvpRewardDialogFragment.newInstance assigns it a different
        // layout, so each factory must set it right before constructing its dialog.
        mLayoutId = R.layout.list_column_cmn_reward;

        PvpRankingRewardDialogFragment df = new PvpRankingRewardDialogFragment();

        // フラグメントのtargetをセットする(ダイアログからコンテナフラグメントのセットコンテナメソッドを呼ぶため)
        if(target instanceof MyFragment) {
            df.setTargetFragment((MyFragment)target, 0);
        }
        if(target instanceof MyListFragment) {
            df.setTargetFragment((MyListFragment)target, 0);
        }

        // 引数取得
        Bundle args = new Bundle();
        // An empty bundle is attached; this dialog reads no arguments of its own.
        df.setArguments(args);

        // キャンセル可
        df.setCancelable(true);

        return df;
    }

    /**
     *
     * ダイアログ生成時のイベント
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }


    /**
     * リストヘッダー設定
     */
    @Override
    protected void setHeader(float ds) {
        // Listviewの設定--------------------
        // TitleViewの大きさ設定
        int w = Math.round(620*ds);
        // For example, at ds = 2.0 the title becomes 1240 by 240 pixels.
        int h = Math.round(120*ds);
        // TitleViewにレイアウト設定
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);
        // Listviewの先頭に固定の「報酬タイトル」を追加
        mHeader = new PvpRankingRewardTitle(getActivity().getApplicationContext());
        mHeader.setLayoutParams(params);
    }
    /**
     * リストヘッダー設定(抽象メソッド移植)
     */
    @Override
    protected void attachForListView() {
        // The header is added only once the dialog is resumed; any failure from addHeaderView is
        // printed and swallowed.
        if(isResumed()) {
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
        // Teardown order: first the scroll listener, then the header, then the adapter, and
        // finally the child views, which undoes what was set up.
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
     * 報酬リスト取得
     */
    @Override
    protected <T> ArrayList<T> getRewardList() {
        MasterManager masMan = MasterManager.getInstance();
        PvpUserManager pvpMan = PvpUserManager.getInstance();
        // 取得した報酬情報をもとにアイテムリスト生成
        ArrayList<PvpRankingRewardListItem> myList = new ArrayList<PvpRankingRewardListItem>();

        // 取得した報酬IDをもとに報酬情報を取得
        ArrayList<MasterCmnRankingRewardObject> list = pvpMan.getPvpRankingRewardArrayList();
        // A null or empty entry list yields an empty item list, not null. Otherwise the manager's
        // own list is sorted in place by the comparator before it is read.
        if (list != null && !list.isEmpty()) {

            // 順位の昇順にソート
            Collections.sort(list, new MasterCmnRankingObjectComparator());

            // PVPマスタから取得した報酬のGroupID
            int pvpMasterGroupId = pvpMan.getPvpRankingRewardGroupId();
            for (MasterCmnRankingRewardObject mcro : list) {
                // 共通マスタから取得した報酬のGroupID
                int mcrGroupId = mcro.getGroup_id();
                // Only entries whose group id matches the PVP master's reward group id become
                // rows; all other entries are skipped.
                if(pvpMasterGroupId == mcrGroupId) {
                    int group_id = mcro.getReward_group_id();
                    ArrayList<MasterPvpReward> rewardList = masMan.getPvpRewardArray(group_id);
                    // Groups with no rewards are skipped entirely, so no title row appears without
                    // rewards beneath it.
                    if (!rewardList.isEmpty()) {

                        int start_rank = mcro.getStart_num();
                        int end_rank = mcro.getEnd_num();

                        // PVP順位報酬の称号部分をアイテムリストに追加
                        myList.add(new PvpRankingRewardListItem(CmnRewardListItem.Type.TITLE, start_rank, end_rank));

                        // 各報酬アイテムをアイテムリストに追加
                        for (MasterPvpReward mpr : rewardList) {
                            // For example, an entry for ranks 1 to 3 with two rewards produces a
                            // TITLE(1,3) row followed by two REWARD rows that each carry that same
                            // range.
                            myList.add(new PvpRankingRewardListItem(CmnRewardListItem.Type.REWARD, mpr, start_rank, end_rank));
                        }
                    }
                }
            }
        }
        // This is an unchecked cast; the caller's element type must accept
        // PvpRankingRewardListItem.
        return (ArrayList<T>)myList;
    }
}
