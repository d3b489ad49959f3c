/*
 * Defines the rows of the episode reward list. The TitleType enum bundles each heading's text,
 * text colour and icon resource. One constructor builds a heading row, and the other builds a
 * reward row whose achieved flag depends on its heading type.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie;

import android.graphics.Color;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRankingRewardListItem;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardListItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCmnReward;

public class EpisodeRewardListItem extends CmnRankingRewardListItem {
  /**
   * RANK_UPPER is the only constant with a yellow title, and ALL_S_CLEAR and RANK_S share the same
   * icon.
   */
  public static enum TitleType {
    ALL_S_CLEAR("全戦場Ｓ制覇報酬",
        Color.WHITE,
        R.drawable.ic_reward01_s),
    CONQUER("章制覇報酬　　　",
        Color.WHITE,
        R.drawable.ic_kakutoku01),
    RANK_S_FIRST("初制覇報酬　",
        Color.WHITE,
        R.drawable.ic_reward01_1st),
    RANK_S("初Ｓ制覇報酬",
        Color.WHITE,
        R.drawable.ic_reward01_s),
    RANK_A("初Ａ制覇報酬",
        Color.WHITE,
        R.drawable.ic_reward01_a),
    RANK_NORMAL("通常報酬　　",
        Color.WHITE,
        R.drawable.ic_reward01_usu),
    RANK_UPPER("上位報酬　　",
        Color.YELLOW,
        R.drawable.ic_reward01_high),
    ;
    private String title;
    private int title_color;
    private int icon_res_id;

    private TitleType(String title, int title_color, int icon_res_id) {
      this.title = title;
      this.title_color = title_color;
      this.icon_res_id = icon_res_id;
    }

    /**
     * @return title
     */
    public final String getTitle() {
      return title;
    }

    /**
     * @return title_color
     */
    public final int getTitle_color() {
      return title_color;
    }

    /**
     * @return icon_res_id
     */
    public final int getIcon_res_id() {
      return icon_res_id;
    }
  }

  // 以下、タイトルコンストラクタ用コンテンツ
  protected TitleType mTitleType;

  // タイトル用コンストラクタ
  public EpisodeRewardListItem(CmnRewardListItem.Type type, TitleType title_type) {
    // Heading rows pass 0, 0 to the parent and carry no reward; mType is assigned again after the
    // super call.
    super(type, 0, 0);
    mType = type;
    mTitleType = title_type;
  }

  // 報酬用コンストラクタ
  public EpisodeRewardListItem(CmnRewardListItem.Type type, TitleType title_type, MasterCmnReward reward, boolean isClear, boolean isAll_S) {
    super(type, reward, 0, 0);
    mTitleType = title_type;

    // ALL_S_CLEAR takes isAll_S and CONQUER takes isClear. Every other title type is marked not
    // achieved, whatever the two flags are.
    switch (title_type) {
    case ALL_S_CLEAR:
      mIsAchieved = isAll_S;
      break;
    case CONQUER:
      mIsAchieved = isClear;
      break;
    default:
      this.mIsAchieved = false;
      break;
    }
  }

  /**
   * @return mTitleType
   */
  public TitleType getTitleType() {
    return mTitleType;
  }
}
