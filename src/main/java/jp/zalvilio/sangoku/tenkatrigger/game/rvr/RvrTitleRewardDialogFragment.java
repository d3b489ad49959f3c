/*
 * Builds the rows of a rank reward dialog and works out where the player's own rank sits so the
 * list can open there. getRewardList first emits the loop reward block: a title for the maximum
 * rank followed by the loop reward rows. It then emits, for each rank in reversed master order, an
 * optional title row and that rank's reward rows. While doing so it counts rows into mScrollLength
 * and sets mbNotScroll. setInitialScrollPosition reads both, so the list must be built before the
 * scroll is applied. setHeader creates the header view, and attachForListView and
 * detachFromListView add and remove it.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.Collections;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CmnRewardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CmnRewardListAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardListItem;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardTitle;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvr;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrConst;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrRank;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrRankReward;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrReward;

public class RvrTitleRewardDialogFragment extends CmnRewardDialogFragment
		implements View.OnClickListener {

	public static CmnRewardDialogFragment newInstance(Object target) {
		return newInstanceWithTarget(target);
	}

	/** 上部タイトルの高さ */
	public static final int TOP_TITLE_HEIGHT = 95;
	/** ヘッダービュー */
	private CmnRewardTitle mHeader;
	/** 自分の順位の位置にスクロールさせる場合の参考値 */
	private int mScrollLength;
	/** １位のときにスクロールさせない */
	private boolean mbNotScroll;

	public static final <T> RvrTitleRewardDialogFragment newInstanceWithTarget(
			T target) {
		// The layout id is assigned from this static method, so it is shared by instances rather
		// than passed per dialog. A target is set only for MyFragment or MyListFragment, with
		// request code 0; any other object leaves the dialog without a target.
		mLayoutId = R.layout.list_column_rvr_title_reward;
		RvrTitleRewardDialogFragment df = new RvrTitleRewardDialogFragment();
		if (target instanceof MyFragment) {
			df.setTargetFragment((MyFragment) target, 0);
		}
		if (target instanceof MyListFragment) {
			df.setTargetFragment((MyListFragment) target, 0);
		}

		Bundle args = new Bundle();
		df.setArguments(args);
		df.setCancelable(true);
		return df;
	}

	@Override
	protected void setHeader(float ds) {
		// Sizes are scaled from a 620 by 95 design by the density ds; for example, ds 1.5 gives
		// 930 by 143, since 142.5 rounds up.
		int w = Math.round(620 * ds);
		int h = Math.round(TOP_TITLE_HEIGHT * ds);

		AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);
		mHeader = new CmnRewardTitle(getActivity().getApplicationContext());
		mHeader.setLayoutParams(params);
	}

	@Override
	protected void attachForListView() {
		// The header is added only while resumed; any failure is just printed, leaving the list
		// without a header.
		if (isResumed()) {
			try {
				mListView.addHeaderView(mHeader, null, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void detachFromListView() {
		// スクロールイベントを削除
		mListView.setOnScrollListener(null);
		try {
			// ヘッダーをはずす
			mListView.removeHeaderView(mHeader);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mListView.setAdapter(null);
		mListView.removeAllViewsInLayout();
	}

	@Override
	protected void setInitialScrollPosition() {
		// mScrollLength is a list position that counts the header as position 0. An offset equal
		// to the list height places that row at the bottom edge; for rank 1 or below, offset 0
		// puts it at the top.
		int i = mbNotScroll ? 0 : mListView.getHeight();
		mListView.setSelectionFromTop(mScrollLength, i);
		mbScrollSet = true;
	}

	@Override
	protected <T, A extends CmnRewardListAdapter<T>> A getRewardAdapter(
			Context context, ArrayList<T> list) {

		return (A) new RvrTitleRewardListAdapter<T>(context, list, mLayoutId);
	}

	@Override
	protected <T> ArrayList<T> getRewardList() {
		MasterManager masMan = MasterManager.getInstance();
		RvrUserManager rvrMan = RvrUserManager.getInstance();

		ArrayList<RvrTitleRewardListItem> myList = new ArrayList<RvrTitleRewardListItem>();
		MasterRvr mr = rvrMan.getCurrentRvr();
		RvrInfo ri = rvrMan.getRvrInfo();
		// With no current event or user info, an empty list is returned and the scroll fields keep
		// their previous values.
		if (ri == null || mr == null) {
			return (ArrayList<T>) myList;
		}

		int own_rank = ri.getR_rank();
		if (own_rank <= 1) {
			mbNotScroll = true;
		}

		int rank_reward_gruop_id = mr.getRank_reward_group_id();
		int rank_gruop_id = mr.getRank_group_id();
		ArrayList<MasterRvrRank> list = masMan.getRvrRankArrayList();
		ArrayList<MasterRvrReward> rewardList;
		Collections.reverse(list);
		// Starts at 1 because the header view occupies list position 0.
		mScrollLength = 1;

		// 最初に繰り返し報酬を表示する
		MasterRvrConst mrc = masMan.getRvrConst();
		MasterRvrRank mrr_max = rvrMan.getMaxRvrRank();

		int rank = mrr_max.getRank();
		int need_cnt = 0;
		// 繰り返し報酬に必要なコイン数
		need_cnt = mrc.getLoop_reward_battle_coin_cnt();
		myList.add(new RvrTitleRewardListItem(
				CmnRewardListItem.Type.TITLE, rank, own_rank, need_cnt));

		// A title row is counted when its rank is at or below own_rank, while reward rows below
		// are counted only when the rank is strictly greater. For example, with own_rank 3, a rank
		// 4 block with 2 rewards adds 3, a rank 3 block adds just 1 for its title, and rank 2 adds
		// nothing.
		if (rank >= own_rank) {
			// (ここは自分の順位がヘッダーが入って一つ前の要素になる
			mScrollLength++;
		}

		int group_id = mrc.getLoop_reward_group_id();
		rewardList = masMan.getRvrRewardArray(group_id);
		if (!rewardList.isEmpty()) {

			int rewardCnt = rewardList.size();
			for (int j = 0; j < rewardCnt; j++) {
				if (rank >= own_rank + 1) {
					mScrollLength++;
				}
				myList.add(new RvrTitleRewardListItem(
						CmnRewardListItem.Type.REWARD, rewardList.get(j),
						rank, own_rank));
			}
		}

		for (MasterRvrRank rank1 : list) {
			rank = rank1.getRank();

			need_cnt = getNeedCount(rank_gruop_id, rank);

			// getNeedCount returns 0 for rank 1 and for ranks whose previous rank is missing, so
			// those ranks get no title row.
			if (need_cnt > 0) {
				myList.add(new RvrTitleRewardListItem(
						CmnRewardListItem.Type.TITLE, rank, own_rank, need_cnt));
			}
			if (rank >= own_rank) {
				// (ここは自分の順位がヘッダーが入って一つ前の要素になる
				mScrollLength++;
			}

			MasterRvrRankReward mrrr = masMan.getRvrRankReward(
					rank_reward_gruop_id, rank);
			// A rank with no rank-reward record contributes at most its title row.
			if (mrrr == null) {
				continue;// not exist.
			}

			int group_id1 = mrrr.getReward_group_id();
			rewardList = masMan.getRvrRewardArray(group_id1);
			if (rewardList.isEmpty()) {
				continue;
			}

			int rewardCnt = rewardList.size();
			for (int j = 0; j < rewardCnt; j++) {
				if (rank >= own_rank + 1) {
					mScrollLength++;
				}
				myList.add(new RvrTitleRewardListItem(
						CmnRewardListItem.Type.REWARD, rewardList.get(j),
						rank, own_rank));
			}
		}

		return (ArrayList<T>) myList;
	}

	/**
	 * 到達に必要なカウントを返します.
	 * 
	 * @param rank_gruop_id
	 *            グループID
	 * @param rank
	 *            ランク
	 * @return 到達に必要な数
	 */
	private int getNeedCount(int rank_gruop_id, int rank) {
		MasterManager masMan = MasterManager.getInstance();
		MasterRvrRank mrr_next;
		// The cost shown for rank r is the next_rank_coin_num of rank r-1 in the same group; for
		// example, rank 3 reads rank 2's value.
		if (rank > 1) {
			mrr_next = masMan.getRvrRank(rank_gruop_id, rank - 1);
		} else {
			mrr_next = null;
		}
		int need_cnt = 0;
		if (mrr_next != null) {
			need_cnt = mrr_next.getNext_rank_coin_num();
		}
		return need_cnt;
	}

}
