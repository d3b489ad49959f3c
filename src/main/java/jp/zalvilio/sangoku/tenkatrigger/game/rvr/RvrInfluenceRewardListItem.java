/*
 * A reward list row that copies the reward type, item id and count from an RvrRewardData into the
 * inherited reward fields and adds a display position that cannot change after construction. The
 * two constructors differ only in whether the position is passed in or set to NONE.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr;

import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrRewardData;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardListItem;

public class RvrInfluenceRewardListItem extends CmnRewardListItem {
	public static enum Postion {
		NONE,
		TOP,		//	上表示
		MIDDLE,		//	中表示
		BOTTOM,		//	下表示
		ONLY,
	}
	
	private final Postion mPostion;
	
	public RvrInfluenceRewardListItem(Type type, RvrRewardData reward) {
		super();
		mType = type;
		mPostion = Postion.NONE;
		// A null reward leaves the inherited reward fields as the superclass constructor set them.
		if(reward != null) {
			mRewardType = reward.get_type();
			mRewardId = reward.getItem_id();
			mRewardCnt = reward.getItem_count();
		}
	}
	
	public RvrInfluenceRewardListItem(Type type, Postion pos, RvrRewardData reward) {
		super();
		mType = type;
		mPostion = pos;
		if(reward != null) {
			mRewardType = reward.get_type();
			mRewardId = reward.getItem_id();
			mRewardCnt = reward.getItem_count();
		}
	}
	
	public Postion getmPostion() {
		return mPostion;
	}
}
