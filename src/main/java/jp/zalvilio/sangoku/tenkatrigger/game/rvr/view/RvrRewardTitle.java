/*
 * Ranking-reward title for RvR that plugs RvR data into the shared CmnRankingRewardTitle: the
 * ranking type comes from RvrUserManager, and its label comes from a string resource found through
 * RvrRankingDetails.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrRankingDetails;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRankingRewardTitle;

/**
 * RvRランキング報酬タイトル
 *
 */
public class RvrRewardTitle extends CmnRankingRewardTitle {
	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト
	 */
	public RvrRewardTitle(Context context) {
        super(context);
        // loadImage is the inherited loader; each constructor calls it after the superclass
        // constructor.
        loadImage();
	}

	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト
	 * @param attrs 属性
	 */
	public RvrRewardTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadImage();
	}

	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト
	 * @param attrs 属性
	 * @param defStyle スタイル
	 */
	public RvrRewardTitle(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    loadImage();
	}

	/**
	 * ランキングタイプを設定する。
	 */
	@Override
	protected void setRankingType() {
		// ユーザー情報の取得
		RvrUserManager rvrUserMan = RvrUserManager.getInstance();

		// The type is read whenever this hook runs, so it follows the manager's current value.
		mRankingType = rvrUserMan.getRankingType();
	}

	/**
	 * ランキングタイプから名称を取得する。
	 */
	@Override
	protected String getStringRankingTypeTitle(int ranking_type){
	    String label = "";

	    int res_id = RvrRankingDetails.getStringRankingTypeTitleResId(ranking_type);
	    // A resource id of zero or below means no title, and an empty label is returned.
	    if(res_id > 0) {
	        label = getResources().getString(res_id);
	    }

	    return label;
	}
}
