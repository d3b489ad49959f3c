/*
 * List row for lot reward milestones. setItem copies a LotRewardListItem into the parent's fields,
 * mapping its reward type code to a display type and building a caption, then loads the icons;
 * onDraw draws either a title row or a reward row through the parent's routines.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.lot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.lot.LotRewardListItem;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRankingRewardListColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardListItem;

public class LotRewardListColumn extends CmnRankingRewardListColumn {
	
	private static final String TAG = "LotRewardListColumn";
	
	protected static final int TYPE_NONE = 0;
	protected static final int TYPE_ITEM = 1;
	protected static final int TYPE_CHARACTER = 2;
	
	private int mRowCount;

	public LotRewardListColumn(Context context) {
		super(context);
	}
	
	public LotRewardListColumn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LotRewardListColumn(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onAttachedToWindow() 
	{
        super.onAttachedToWindow();
	}

	@Override
	protected void loadBitmap() {
		super.loadBitmap();
		
		if (mType != null) {
			final ImageCache cache = ImageCache.getInstance();
			// The achieved check icon is loaded for every row type; only TITLE rows also get an
			// icon of their own here.
			mIcoAchieved = cache.getBitmap(R.drawable.ic_check04);
			//アイコン画像取得
			switch (mType) {
			case TITLE:
				mIco = cache.getBitmap(R.drawable.ic_kakutoku01);
				break;
			default:
				break;
			}
		}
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
	public <T> void setItem(T item) {
		mType = ((LotRewardListItem)item).getmType();
		mRowCount = ((LotRewardListItem)item).getmCount();
		mbAchieved = ((LotRewardListItem)item).ismIsAchieved();
		
		// 報酬種別を表示用の種別に変換
		mRewardType = ((LotRewardListItem)item).getmRewardType();
		// Maps the item's type code to display types: 2 becomes TYPE_ITEM (1), 1 becomes
		// TYPE_CHARACTER (2), and any other code becomes TYPE_NONE.
		switch (mRewardType) {
		case 2:
			mRewardType = TYPE_ITEM;
			break;
		case 1:
			mRewardType = TYPE_CHARACTER;
			break;
		default:
			mRewardType = TYPE_NONE;
			break;
		}
		
		mRewardId = ((LotRewardListItem)item).getmRewardId();
				
		boolean isLoop;
		mRewardCnt = ((LotRewardListItem)item).getmRewardCnt();
		// A reward count of 0 is shown as 1.
		if (mRewardCnt == 0) {
			mRewardCnt = 1;
		}
		
		// A shared static builder, emptied before use and again afterwards so no text is left in
		// it.
		final StringBuilder sb = sStrBuilder;
		sb.setLength(0);
		isLoop = ((LotRewardListItem)item).getmIsLoop();
		// Looping rewards read "以降" + n + "回おき"; one-time rewards read n + "回目獲得特典". For example,
		// n = 10 without looping gives "10回目獲得特典".
		mStrComment = ((isLoop) ? sb.append("以降").append(mRowCount).append("回おき"): sb.append(mRowCount).append("回目獲得特典"))
				.toString();
		sb.setLength(0);

		// Called last so the icons are chosen from the mType set above.
		loadBitmap();
	}
}
