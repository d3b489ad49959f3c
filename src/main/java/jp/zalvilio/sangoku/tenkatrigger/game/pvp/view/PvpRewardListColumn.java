/*
 * Draws one row of the PvP reward list, either a title row or a reward row. setItem copies a
 * PvpRewardListItem into fields and builds the "N枚以上" comment and "ランクN" text with the shared
 * sStrBuilder. It then loads the bitmaps for the row type from ImageCache. onDraw dispatches to
 * the inherited drawTitle or drawReward, and drawRankIcon shows a rank badge with the number only
 * on the player's own rank row.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.PvpRewardListItem;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardListColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardListItem;

public class PvpRewardListColumn extends CmnRewardListColumn {

	private static final String TAG = "PvpRewardListColumn";

	private int mNeedCnt;

	/**
	 * mOwnRank and mRowRank are compared in drawRankIcon to choose which icon is drawn.
	 */
	private int mOwnRank;

	private int mRowRank;

	private CmnRewardListItem.Type mType;

	public PvpRewardListColumn(Context context) {
		super(context);
	}

	public PvpRewardListColumn(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public PvpRewardListColumn(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

	private void loadBitmap() {
		// mDs is set here because getColumnHeight and drawRankIcon scale by it.
		mDs = getDisplayScale();
		mItem = null;
		if (mType != null) {
			ImageCache cache = ImageCache.getInstance();
			mIcoAchieved = cache.getBitmap(R.drawable.ic_check04);
			switch (mType) {
			case TITLE:
				mIco = cache.getBitmap(R.drawable.ic_bf_torofi);
				mRank = cache.getBitmap(R.drawable.ic_matchup_rank01);
				mFrameC = cache.getBitmap(R.drawable.fr_03_1);
				mFrameR = cache.getBitmap(R.drawable.fr_03_2);
				mCoin = cache.getBitmap(R.drawable.ic_battlecoin01);
				mTotalFrameCenter = cache.getBitmap(R.drawable.fr_26_1);
				mTotalFrameRight = cache.getBitmap(R.drawable.fr_26_2);
				break;
			case REWARD:
				// Relies on the reward fields that setItem assigns before calling this method.
				loadRewardImage(mRewardType, mRewardId, mRewardCnt, mbAchieved);
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

	}

	@Override
	public void onDraw(Canvas canvas) {

		if (mType != null) {
			switch (mType) {
			case TITLE:
				drawTitle(canvas);
				break;
			case REWARD:
				drawReward(canvas);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public int getColumnHeight(CmnRewardListItem.Type type) {
		int ret = 0;

		switch (type) {
		case TITLE:
			ret = Math.round(64 * mDs);
			break;
		default:
			ret = Math.round(92 * mDs);
			break;
		}
		return ret;
	}

	@Override
	protected void drawRankIcon(Canvas canvas, int lx, int txtSize) {
		float dy = 0.5f * height;
		if (mOwnRank == mRowRank) {
			if (mRank != null) {
				float dx = lx * mDs;
				drawIcon(canvas, mRank, 256, dx, dy, 64.0f, 64.0f);
				// The rank number is drawn one scaled unit below the badge's center.
				dy = height * 0.5f + 1.0f * mDs;
				drawText(canvas, Integer.toString(mOwnRank), 256, dx, dy, txtSize, Color.WHITE);
			}
		} else {
			if (mIco != null) {
				float dx = lx * mDs;
				drawIcon(canvas, mIco, 256, dx, dy, 44.0f, 44.0f);
			}
		}
	}

	@Override
	public <T> void setItem(T item) {
		// Throws ClassCastException for any item that is not a PvpRewardListItem.
		PvpRewardListItem l_item = (PvpRewardListItem) item;
		StringBuilder sb = sStrBuilder;
		// The builder is shared, so it is emptied before each string is built.
		sb.setLength(0);
		mNeedCnt = l_item.getmNeedCnt();
		mType = l_item.getmType();
		// A needed count of 500 gives "500枚以上".
		mStrComment = sb.append(mNeedCnt).append("枚以上").toString();

		mOwnRank = l_item.getmOwnRank();
		mRowRank = l_item.getmRank();

		mbAchieved = l_item.ismIsAchieved();

		mRewardType = l_item.getmRewardType();
		mRewardId = l_item.getmRewardId();
		mRewardCnt = l_item.getmRewardCnt();

		sb.setLength(0);
		// A row rank of 3 gives "ランク3".
		mTxt = sb.append("ランク").append(mRowRank).toString();
		sb.setLength(0);

		// Runs last because it reads mType and the reward fields set above.
		loadBitmap();
	}

}
