/*
 * Extends ReportTeamInfo with a settable army type, setters for five parameter values and five
 * colors, and a mark drawn over character icons. The setters write indices 0 to 4 of the inherited
 * arrays, in the order atk1, atk2, atk3, def, luck. The mark's bitmap exists only while the view
 * is attached: it is created in onAttachedToWindow and released and nulled in
 * onDetachedFromWindow. After the parent draws a character icon, the mark is drawn when that
 * character's master data has a positive passive luck value.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.alliance.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.ReportTeamInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;

public class AllianceTeamInfo extends ReportTeamInfo {
	
	public AllianceTeamInfo(Context context)
	{
		super(context);
	}

	public AllianceTeamInfo(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AllianceTeamInfo(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected int getTeamArmyType() {
		// A set type overrides the parent's choice; 0 acts as "unset", so the parent's own result
		// is used instead.
		int armyType = mTeamType;
		// 未設定(0)なら親クラスの判定に任せる
		if (armyType == 0){
			armyType = super.getTeamArmyType();
		}
		return armyType;
	}
	public void setTeamType(int type){
		mTeamType = type;
	}
	/**
	 * Defaults to 0, so the parent decides the army type until setTeamType is called with a
	 * nonzero value.
	 */
	private int mTeamType;
	/** 画像：SP能力アイコン */
	private CacheBitmap mCbIcSpAbility;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mCbIcSpAbility = new CacheBitmap(R.drawable.fr_bb_condition_clear01);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		CacheBitmap.releaseCacheBitmap(mCbIcSpAbility);
		mCbIcSpAbility = null;
	}
	/**
	 * パラメータのセット(色なし)
	 */
    public void updateTeamParams(int atk1,int atk2, int atk3, int def,int luck)
    {
        // Writes fixed indices 0 to 4, so the inherited array must have at least five slots.
        mCdtiParams[0] = atk1;
        mCdtiParams[1] = atk2;
        mCdtiParams[2] = atk3;
        mCdtiParams[3] = def;
        mCdtiParams[4] = luck;
    }

    /**
     * パラメータのセット(色あり)
     */
    public void updateTeamParamColors(int atk1,int atk2, int atk3, int def,int luck)
    {
        mCdtiColors[0] = atk1;
        mCdtiColors[1] = atk2;
        mCdtiColors[2] = atk3;
        mCdtiColors[3] = def;
        mCdtiColors[4] = luck;
    }

	@Override
	protected void postDrawCharaIcon(Canvas c, CharacterParam cp, float dx, float dy, float ds) {
		super.postDrawCharaIcon(c, cp, dx, dy, ds);
		
		// Draw passive effect mark
		MasterCharacter mc = MasterManager.getInstance().getCharacter(cp.getChara_id());
		// A character id with no master entry gets no mark, and neither does a luck value of zero
		// or below.
		if (mc != null) {
			int ef_luck = mc.getPassiveRareRewardConfirmLuck();
			if (ef_luck > 0) {
				Bitmap icSpAbility = CacheBitmap.getBitmap(mCbIcSpAbility);
				drawIcon(c, icSpAbility, 
						256,
						dx,
						dy,
						96.f);
			}
		}
	}
}
