/*
 * Keeps Animation objects keyed by an integer resource id in a SparseArray, so callers register
 * them with addAnimation, look them up with getAnimation or isEqual, and finally call release to
 * detach listeners, cancel every stored animation and empty the map.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.common;

import android.util.SparseArray;
import android.view.animation.Animation;

import jp.zalvilio.sangoku.tenkatrigger.R;

public class Animations extends SparseArray<Animation> {
	public static final String TAG = Animations.class.getSimpleName();
	private static final boolean IS_LOG = false;

	public static final int ANIM_ID_BOUND_LIST = R.anim.anim_list_open_baund;

	public static final int ANIM_ID_STAMP = R.anim.anim_stamp_a;

	/**
	 * アニメーションを追加します.
	 * @param rId 対応するR.idを指定します.
	 * @param anim 追加するアニメーションを指定します.
	 */
	public void addAnimation(int rId, Animation anim) {
		// append is fastest when ids arrive in ascending order; an id added a second time replaces
		// the earlier animation.
		this.append(rId, anim);
	}

	/**
	 * 登録されているアニメーションを取得します.
	 * @param rId 取得するアニメーションのR.idを指定します.
	 * @return アニメーションを返します. リソースが登録されていない場合null.
	 */
	public Animation getAnimation(int rId) {
		return this.get(rId);
	}

	/**
	 * 登録されているすべてのアニメーションの情報を開放します.
	 */
	public void release() {
		int size = this.size();
		Animation anim = null;
		for (int i = 0; i < size; i++) {
			anim = valueAt(i);
			if (anim != null) { 
				anim.setAnimationListener(null);
				anim.cancel();
			}
		}
		this.clear();
	}

	/**
	 * 指定されたIdと引数のアニメーションが等しいかを判断します.
	 * @param anim 比較するアニメーションを指定します.
	 * @param rId 比較されるアニメーションのIDを指定します.
	 * @return 等しい場合true,等しくない場合falseを返します.
	 */
	public boolean isEqual(Animation anim, int rId) {
		// アニメーションがnullの場合はIDが未指定(0)かどうかで判断します.
		if (anim == null) { return (0 == rId); }
		// An id with no entry yields null here, so the equals call below returns false for any
		// non-null anim.
		Animation anim2 = get(rId);
		return (anim.equals(anim2));
	}
}
