/*
 * Shows one scenario's episode rewards in a cancelable list dialog on top of the common reward
 * dialog base. newInstance stores the scenario id and the row layout in static fields, and
 * getRewardList reads them later when the base fills the list. The base also calls setHeader,
 * attachForListView and detachFromListView to size, add and remove a header view. It calls
 * getCharaDialogFragment to decide whether a reward row opens a character card.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CharacterCardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CmnRewardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.view.FieldRewardTitle;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardListItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCityEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCmnReward;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class EpisodeRewardDialogFragment extends CmnRewardDialogFragment implements View.OnClickListener {
  static final int COLUMN_LAYOUT_ID = R.layout.dialog_episode_reward;

  // レイアウト情報
  protected static final int TOP_TITLE_HEIGHT = 95;

  protected FieldRewardTitle mHeader;
  protected static int mSid;

  /**
   * Both assigned fields are static and shared by every instance, so a later call replaces the
   * scenario id that an earlier dialog reads. A target fragment is set only when the target is a
   * MyFragment or a MyListFragment, with request code 0.
   */
  public static <T> EpisodeRewardDialogFragment newInstance(T target, int sid) {
    mLayoutId = R.layout.list_column_episode_reward;

    mSid = sid;
    EpisodeRewardDialogFragment df = new EpisodeRewardDialogFragment();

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
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return super.onCreateDialog(savedInstanceState);
  }

  /** スケーロウに合わせてリスト全体レイアウトを調整する
   */
  @Override
  protected void setHeader(float ds) {
    // Base size 620 by 95 is multiplied by the scale ds and rounded: for ds = 1.5 the header is
    // 930 by 143, since 142.5 rounds up.
    int w = Math.round(620.0F * ds);
    int h = Math.round(TOP_TITLE_HEIGHT * ds);
    AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);

    mHeader = new FieldRewardTitle(getActivity().getApplicationContext());
    mHeader.setLayoutParams(params);
  }

  @Override
  protected void setLayout(Dialog dialog) {
    dialog.setContentView(COLUMN_LAYOUT_ID);
    dialog.setCancelable(true);
  }

  @Override
  protected void attachForListView() {
    // The header is added only while the fragment is resumed, and it is not selectable. If
    // addHeaderView throws, the exception is printed and the list shows without the header.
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
    // Scroll listener, header, adapter and children are dropped in that order;
    // removeAllViewsInLayout clears the children without requesting a new layout.
    mListView.setOnScrollListener(null);
    try {
      mListView.removeHeaderView(mHeader);
    } catch (Exception e) {
      e.printStackTrace();
    }
    mListView.setAdapter(null);
    mListView.removeAllViewsInLayout();
  }

  /* (非 Javadoc)
   * @see CmnRewardDialogFragment#getRewardList()
   */
  @Override
  protected <T> ArrayList<T> getRewardList() {
    MasterManager masMan = MasterManager.getInstance();
    UserManager userMan = UserManager.getInstance();

    ArrayList<EpisodeRewardListItem> myList = new ArrayList<EpisodeRewardListItem>();

    // The episode is found from the user's influence and the static scenario id; with no match the
    // list is returned empty.
    int infl = userMan.getUserInformation().getInfluence();
    MasterCityEpisode mce = masMan.getCityEpisodeOfScenario(infl, mSid);
    if (mce != null) {

      boolean isClear = userMan.getClearedScenarios().contains(mSid); //クリア済
      boolean isAll_S = userMan.isClearAllRankS(mSid); //全戦場S制覇

      // 全戦場S制覇報酬
      EpisodeRewardListItem.TitleType l_title_type = EpisodeRewardListItem.TitleType.ALL_S_CLEAR;
      // Rows come in title-then-reward pairs. Each reward row carries its title type so that
      // EpisodeRewardListItem can choose which flag marks it achieved.
      myList.add(new EpisodeRewardListItem(CmnRewardListItem.Type.TITLE, l_title_type));
      MasterCmnReward all_s_clear_reward = new MasterCmnReward();
      // The all-S reward is type 2 with the episode's item id and count. The conquer reward below
      // is type 1: one character at level 1 and skill level 1, with the episode's minimum luck.
      all_s_clear_reward.setReward_type(2);
      all_s_clear_reward.setReward_id(mce.getGet_all_s_item_id());
      all_s_clear_reward.setReward_cnt(mce.getGet_all_s_item_count());
      myList.add(new EpisodeRewardListItem(
          CmnRewardListItem.Type.REWARD,
          l_title_type,
          all_s_clear_reward,
          isClear,
          isAll_S));

      // 章制覇報酬
      l_title_type = EpisodeRewardListItem.TitleType.CONQUER;
      myList.add(new EpisodeRewardListItem(CmnRewardListItem.Type.TITLE, l_title_type));
      MasterCmnReward conquer_reward = new MasterCmnReward();
      conquer_reward.setReward_type(1);
      conquer_reward.setReward_id(mce.getGet_first_chara_id());
      conquer_reward.setReward_cnt(1);
      conquer_reward.setChara_level(1);
      conquer_reward.setChara_skill_level(1);
      conquer_reward.setLuck_min(mce.getLuck_min());
      myList.add(new EpisodeRewardListItem(
          CmnRewardListItem.Type.REWARD,
          l_title_type,
          conquer_reward,
          isClear,
          isAll_S));
    }

    return (ArrayList<T>) myList;
  }

  /* (非 Javadoc)
   * @see jp.zalvilio.sangoku.tenkatrigger.game.common.CmnRewardDialogFragment#getCharaDialogFragment(jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardListItem)
   */
  @Override
  protected <T extends CmnRewardListItem> CharacterCardDialogFragment getCharaDialogFragment(T item) {
    int char_id = item.getmRewardId();
    // A reward id of 0 gives null, so no character card opens; any other id is handled by the base
    // class.
    return char_id == 0 ? null : super.getCharaDialogFragment(item);
  }
}
