/*
 * Title header for the PvP ranking rewards: each constructor loads its image after the base
 * constructor runs. The two overrides supply the ranking type from PvpUserManager and the title
 * string resolved from that type.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpRankingDetails;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRankingRewardTitle;

/**
 * 対人戦ランキング報酬タイトル
 * 
 */
public class PvpRankingRewardTitle extends CmnRankingRewardTitle {

	/**
	 * コンストラクタ
	 * 
	 * @param context コンテキスト
	 */
	public PvpRankingRewardTitle(final Context context) {
		super(context);
		loadImage();
	}
	
	/**
	 * コンストラクタ
	 * 
	 * @param context コンテキスト
	 * @param attrs 属性セット
	 */
	public PvpRankingRewardTitle(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		loadImage();
	}

	/**
	 * コンストラクタ
	 * 
	 * @param context コンテキスト
	 * @param attrs 属性セット
	 * @param defStyle スタイル
	 */
	public PvpRankingRewardTitle(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		loadImage();

	}
	
	@Override
	protected void setRankingType() {
		// 対人戦のランキングタイプ
		final PvpUserManager pvpUserMan = PvpUserManager.getInstance();
		// The type is read from the shared manager, so the title follows whatever type is current
		// when this runs.
		mRankingType = pvpUserMan.getRankingType();
	}
	
	@Override
	protected String getStringRankingTypeTitle(final int ranking_type) {
		String ret = "";
		int res_id = PvpRankingDetails.getStringRankingTypeTitleResId(ranking_type);
		// Ids of zero or below give an empty title instead of a resource lookup.
		if (res_id > 0) {
			ret = getResources().getString(res_id);
		}
		return ret;
	}
}
