/*
 * A list row for episode rewards, drawn either as a title row or as a reward row. setItem copies
 * the item's fields, changes a reward count of 0 to 1, and then calls loadBitmap. loadBitmap loads
 * the check icon and, for title rows, the title type's icon and frame pieces. The overridden
 * getters give the base class this row's layout positions and rank color. onDraw picks the base
 * title or reward drawing by row type, and getColumnHeight scales a fixed height per type by mDs.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.EpisodeRewardListItem;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRankingRewardListColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardListItem;

public class EpisodeRewardListColumn extends CmnRankingRewardListColumn {

	private static final String TAG = EpisodeRewardListColumn.class.getSimpleName();

	protected static final String STR_NONE = "なし";

	protected static final int TYPE_NONE		= 0;
	protected static final int TYPE_ITEM		= 1;
	protected static final int TYPE_CHARACTER	= 2;

	/**
	 * Layout positions in design pixels. drawName multiplies its x by mDs, and getColumnHeight
	 * scales the heights the same way.
	 */
	protected static final int FRAME_X			= 76;
	protected static final int FRAME_W			= 226;
	protected static final int RANK_X			= 112;
	protected static final int TITLE_LEFT_X		= 90;
	protected static final int REWARD_ITEM_ICON_X= 134;
	protected static final int REWARD_NAME_X	= 178;
	protected static final int REWARD_COUNT_X	= 446;

	protected static final int TITLE_HEIGHT		= 44;
	protected static final int REWARD_HEIGHT	= 92;

	protected EpisodeRewardListItem.TitleType mTitleType;

	public EpisodeRewardListColumn(Context context) {
		super(context);
	}

	public EpisodeRewardListColumn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EpisodeRewardListColumn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/* ********************************************************
	 * ビットマップロード
	 * ******************************************************** */
	@Override
	protected void loadBitmap() {
		super.loadBitmap();

		// Nothing is loaded until setItem has set mType.
		if (mType != null) {
			ImageCache cache = ImageCache.getInstance();
			mIcoAchieved = cache.getBitmap(R.drawable.ic_check04);
			switch (mType) {
			case TITLE:
				// Title rows need mTitleType. setItem assigns it before it calls loadBitmap.
				mIco = cache.getBitmap(mTitleType.getIcon_res_id());
				mTotalFrameCenter	= cache.getBitmap(R.drawable.fr_03_1);
				mTotalFrameRight	= cache.getBitmap(R.drawable.fr_03_2);
				break;
			default:
				break;
			}
		}
	}

	/* ********************************************************
	 * データ設定
	 * ******************************************************** */
	@Override
	protected float getFrameX() {
		return FRAME_X;
	}

	@Override
	protected float getFrameWidth() {
		return FRAME_W;
	}

	@Override
	protected float getRankX() {
		return RANK_X;
	}

	@Override
	protected int getRankColor() {
		// The rank text takes its color from the title type, so mTitleType must be set before
		// drawing.
		return mTitleType.getTitle_color();
	}

	@Override
	protected int getTitleLeftX() {
		return TITLE_LEFT_X;
	}

	@Override
	protected int getRewardItemIconX() {
		return REWARD_ITEM_ICON_X;
	}

	@Override
	protected int getRewardNameX() {
		return REWARD_NAME_X;
	}


	/* ********************************************************
	 * 描画
	 * ******************************************************** */
	/**
	 * 描画メイン
	 */
	@Override
	public void onDraw(Canvas canvas) {

		// Draws nothing before an item is set, and nothing for types other than TITLE and REWARD.
		// The base onDraw is not called.
		if (null != mType) {
			switch (mType) {
			case TITLE:
				drawTitle(canvas);
				break;
			case REWARD:
				drawReward(canvas);
				break;
			}
		}
	}

	/**
	 * 報酬・タイトル名描画
	 * @param canvas	canvas
	 * @param lx		x座標ベース
	 * @param txtSize	テキストサイズ
	 * @param color		色
	 */
	@Override
	protected void drawName(Canvas canvas, int lx, float txtSize, int color) {
		if (null != mStrName) {
			// The x position is scaled from design pixels, and the text is vertically centered in
			// the row.
			float x = lx * mDs;
			float y = height * 0.5f;
			drawText(canvas, mStrName, 272, x, y, txtSize, color);
		}
	}

	/**
	 * 代替データ設定
	 * @param reward_id	報酬ID
	 */
	@Override
	protected void setSubstituteData(int reward_id) {
		// Reward id 0 means there is no reward. The row shows "なし" and is marked not achieved, but
		// only when no name is set yet. Other ids go to the base handling.
		if (reward_id == 0) {
			if (mStrName == null) {											// 名前が設定されていない
				mStrName = STR_NONE;										// "なし"
				mbAchieved = false;
			}
		} else {
			super.setSubstituteData(reward_id);
		}
	}

	/**
	 * アイテム設定
	 */
	@Override
	public <T> void setItem(T item) {
		EpisodeRewardListItem l_item = (EpisodeRewardListItem)item;
		mType = l_item.getmType();
		mbAchieved = l_item.ismIsAchieved();
		mRewardType = l_item.getmRewardType();
		mRewardId = l_item.getmRewardId();
		mRewardCnt = l_item.getmRewardCnt();
		// A reward with a count of 0 is shown as a count of 1.
		if (mRewardCnt == 0) {
			mRewardCnt = 1;
		}
		mTitleType = l_item.getTitleType();
		// getTitleType is called for every item type, so every item must carry a non-null title
		// type.
		mStrComment = mTitleType.getTitle();
		loadBitmap();
	}

	/**
	 * 項目の縦幅を返す
	 * @param type 項目タイプ
	 * @return 項目の縦幅
	 */
	@Override
	public <T extends CmnRewardListItem> int getColumnHeight(CmnRewardListItem.Type type) {
		// At mDs 1.5 a title row is 66 pixels high. Every other type, including REWARD, is 138.
		switch (type) {
		case TITLE:
			return Math.round(TITLE_HEIGHT * mDs);
		default:
			return Math.round(REWARD_HEIGHT * mDs);
		}
	}
}
