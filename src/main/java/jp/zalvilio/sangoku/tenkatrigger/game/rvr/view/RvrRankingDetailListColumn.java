/*
 * Draws one row of the RvR ranking detail list. setPlayerInfo copies a ranking entry into
 * inherited display fields and into this row's rank title, character id and influence icon. Which
 * result value is shown depends on the current ranking type held by RvrUserManager. onDraw lets
 * the base class draw first, then adds the rank title and influence icon, scaling positions by the
 * display scale. release drops the icon reference.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CmnRankingDetailListColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrRankingDetailRankingData;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrRank;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrTopRank;

/**
 * RvRランキング詳細画面の列Viewクラス
 * 
 */
public class RvrRankingDetailListColumn extends CmnRankingDetailListColumn {
	public static final String TAG = RvrRankingDetailListColumn.class.getSimpleName();

	/** 役職名X位置 */
	private static final float JOB_TITLE_X = 545;
	/** 勢力アイコン位置 */
	private static final float INFLUENCE_X = 164;
	private static final float INFLUENCE_Y = 34;

	/** 勢力アイコンサイズ */
	private static final float INFLUENCE_SIZE = 35;
	
	/** 勢力アイコンテーブル */
	private static final int [] INFLUENCE_ID = {
		R.drawable.ic_force01_10,R.drawable.ic_force01_20,R.drawable.ic_force01_30,
	};

	/** 武将ID */
	private int mCharaId;

	/** 役職名 */
	private String mPlayerRankNameStr;
	
	/** 勢力アイコン */
	private CacheBitmap mInfluenceIco;

	public RvrRankingDetailListColumn(final Context context, final AttributeSet attrs, final int defStyle) {
		super( context, attrs, defStyle );
	}

	public RvrRankingDetailListColumn(final Context context, final AttributeSet attrs) {
		super( context, attrs );
	}

	public RvrRankingDetailListColumn(final Context context) {
		super( context );
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	* 役職名描画
	* @param canvas
	* @param ds
	*/
	protected void drawRankName( final Canvas canvas, final float ds ){
		// mPlayerRankNameStr stays null until setPlayerInfo finds a master rank entry; while it is
		// null, no title is drawn.
		if( mPlayerRankNameStr != null ) {
			final float x = JOB_TITLE_X*ds;
			final float y = 22*ds;
			setTextShadow( true );
			drawText( canvas, mPlayerRankNameStr,
					288,
					x, y, 24, RANKING_COLOR );
			setTextShadow( false );
		}
	}

	/**
	 * 勢力アイコン描画
	 * @param canvas
	 * @param ds
	 */
	protected void drawInfluence( final Canvas canvas, final float ds ){
		// Skipped before setPlayerInfo has run and after release has cleared the icon.
		if( mInfluenceIco != null ){
			final float x = INFLUENCE_X * ds;
			final float y = INFLUENCE_Y * ds;
			drawIcon( canvas, mInfluenceIco.get(),
					273,
					x, y, INFLUENCE_SIZE, INFLUENCE_SIZE );
		}
	}


	@Override
	public void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		final float ds = getDisplayScale();

		drawRankName( canvas, ds); // 役職名
		drawInfluence( canvas, ds); // 勢力
	}

	/**
	 * 武将アイコン描画
	 * @param canvas
	 */
	@Override
	protected void drawCharacterIcon( final Canvas canvas ){
		float ds = getDisplayScale();
		final float cx = 128*ds;
		final float cy = 70*ds;

		// A profile character id of 0 or less draws special status icon 1 instead of a portrait.
		if( mCharaId > 0 ) {
			mCdChrIco.drawIcon( canvas, cx, cy, mCharaId );
		} else {
			mCdChrIco.drawSpecialStatusIcon(
					canvas, cx, cy, 1 );
		}
	}

	/**
	 * ランキングユーザ表示情報セット
	 * @param data
	 */
	public void setPlayerInfo( final RvrRankingDetailRankingData data ) {
		final RvrUserManager rvrUserMan = RvrUserManager.getInstance();
		final int rankingType = rvrUserMan.getRankingType();
		final String name;
		final int lv, ranking_num, rank, s_rank, charaId;
		final int results;
		final int influence;

		name = data.getName();
		lv = data.getLevel();
		ranking_num = data.getRanking_num();
		rank = data.getRank();
		s_rank = data.getS_rank();
		charaId = data.getProfile_chara_id();
		// The influence value is moved to a 0-based index and clamped at 0, so 1 maps to index 0
		// and 0 also maps to 0. The INFLUENCE_ID table has three entries, so the value must not
		// exceed 3.
		influence = ( data.getInfluence() - 1 ) < 0 ? 0 : data.getInfluence() -1;
		
		// Ranking types 6 to 8 show win count, 9 to 11 show support points, and every other type
		// shows battle coin.
		switch( rankingType ){
		case 6:
		case 7:
		case 8:
			// 勝利数
			results = data.getWin_count();
			break;
		case 9:
		case 10:
		case 11:
			// 支援ポイント
			results = data.getSupport_point();
			break;
		default:
			// 戦功
			results = data.getBattle_coin();
			break;		
		}
		
		// 称号名の設定
		MasterRvrTopRank mrtr = rvrUserMan.getCurrentRvrTopRank(s_rank);
		if (mrtr != null) {
			String s_rank_name = mrtr.getName();
			mPlayerRankNameStr = s_rank_name;
		} else {		
			MasterRvrRank mrr = rvrUserMan.getCurrentRvrRank(rank);
			if (mrr != null) {
				String rank_name = mrr.getName();
				mPlayerRankNameStr = rank_name;
			}
		}
		// 表示情報を登録
		mPlayerNameStr = name;
		mCharaId = charaId;
		mCharaLv = lv;
		mCharaRankingNum = ranking_num;
		mCharaResults = results;
		
		// A new CacheBitmap is created on every call, replacing the previous one.
		mInfluenceIco = new CacheBitmap(INFLUENCE_ID[influence]);
		
		mRankingType = rankingType;
	}

	@Override
	public void release() {
		// Clearing the icon makes drawInfluence skip drawing until setPlayerInfo runs again.
		super.release();
		mInfluenceIco = null;
	}
}
