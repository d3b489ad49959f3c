/*
 * Adapts EpisodeRewardListColumn to the field-reward list by supplying its own layout positions
 * through the getter overrides. It also adds a highlight background behind rows flagged as upper.
 * setItem copies a FieldRewardListItem into the inherited fields and reloads bitmaps, so the
 * highlight follows the current item. onDraw then draws a title row or a reward row depending on
 * mType, and draws nothing when mType is null.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.FieldRewardListItem;

public class FieldRewardListColumn extends EpisodeRewardListColumn {

	private static final String TAG = "FieldRewardListColumn";

	/**
	 * Base-unit X positions returned by the getter overrides below.
	 */
	protected static final int RANK_X = 112;
	protected static final int TITLE_LEFT_X = 90;
	protected static final int REWARD_COUNT_X = 530;
	protected static final int REWARD_ITEM_ICON_X = 130;
	protected static final int REWARD_NAME_X = 178;

	/** 背景 */
	protected static final int UPPER_BG_W = 472;
	protected static final int UPPER_BG_H = 88;

	/** 通常枠の枠線 */
	protected static final int FRAME_X = 72;
	protected static final int FRAME_W = 182;

	protected static final int TYPE_NONE = 0;
	protected static final int TYPE_ITEM = 1;
	protected static final int TYPE_CHARACTER = 2;

	private Bitmap		mBg;
	protected boolean	mIsUpper;

	public FieldRewardListColumn(Context context) {
		super(context);
	}

	public FieldRewardListColumn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FieldRewardListColumn(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cleared on detach; loadBitmap fetches it from the cache again.
		mBg = null;
	}

	@Override
	protected void loadBitmap(){
		super.loadBitmap();

		// Non-upper items get null, so a column that showed an upper item earlier stops drawing
		// the highlight.
		mBg = (mIsUpper?ImageCache.getInstance().getBitmap(R.drawable.fr_rewardlist_high02):null);
	}

	@Override
	protected float getFrameX(){ return FRAME_X; }

	@Override
	protected float getFrameWidth(){ return FRAME_W; }

	@Override
	protected float getRankX(){ return RANK_X; }

	@Override
	protected int getTitleLeftX(){ return TITLE_LEFT_X; }

	@Override
	protected int getRewardCountX(){ return REWARD_COUNT_X; }

	@Override
	protected int getRewardItemIconX(){ return REWARD_ITEM_ICON_X; }

	@Override
	protected int getRewardNameX(){ return REWARD_NAME_X; }

	@Override
	public void onDraw(Canvas canvas) {
		if(mType == null){
			return;
		}
		switch(mType){
		case TITLE:
			drawTitle(canvas);
			break;
		case REWARD:
			// The highlight is drawn before drawReward so the reward content sits on top.
			if( mBg != null ){
				int cx = getWidth()/2;
				int cy = getHeight()/2;
				drawIcon(canvas, mBg, 256,
						cx, cy, UPPER_BG_W, UPPER_BG_H);
			}
			drawReward(canvas);
			break;
		}
	}

	@Override
	public <T> void setItem(T item) {
		// Any other item type throws ClassCastException.
		FieldRewardListItem l_item = (FieldRewardListItem)item;

		mType = l_item.getmType();
		mbAchieved = l_item.ismIsAchieved();
		mRewardType = l_item.getmRewardType();
		mRewardId = l_item.getmRewardId();
		mRewardCnt = l_item.getmRewardCnt();
		// A count of 0 is stored as 1.
		if(mRewardCnt == 0){
			mRewardCnt = 1;
		}
		mTitleType = l_item.getTitleType();
		// mTitleType must be non-null here or this throws; loadBitmap must run after mIsUpper is
		// set, since it picks the highlight from that flag.
		mStrComment = mTitleType.getTitle();

		// 上位評価フラグ
		mIsUpper = l_item.isUpper();

		// リソース読み込みここでも行う
		loadBitmap();
	}
}
