/*
 * Holds the RvrUnit for one character slot of the sortie list and exposes layout constants.
 * setInfo stores the unit and getRvrUnit returns it; this class does no drawing or other
 * processing.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrUnit;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class RvrCmnResultLogFirstListWindowChara extends MyView {
	public static final String TAG = RvrCmnResultLogFirstListWindowChara.class.getSimpleName();

	/**
	 * Public layout values for code that places these views: an 80 by 80 slot, 20 apart
	 * horizontally, offset 80 from the left and 82 from the top.
	 */
	public static final int MARGIN_TOP = 82;
	public static final int MARGIN_LEFT = 80;
	public static final int BASE_W = 80;
	public static final int BASE_H = 80;
	public static final int MARGIN_X = 20;
	private RvrUnit mRvr_unit;

	/**
	 * コンストラクタ.
	 * @param context コンテキスト
	 */
	public RvrCmnResultLogFirstListWindowChara(Context context) {
		super(context);
	}

	/**
	 * コンストラクタ.
	 * @param context コンテキスト
	 * @param attrs AttributeSet
	 */
	public RvrCmnResultLogFirstListWindowChara(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * コンストラクタ.
	 * @param context コンテキスト
	 * @param attrs AttributeSet
	 * @param defStyle デフォルトスタイル
	 */
	public RvrCmnResultLogFirstListWindowChara(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setInfo(RvrUnit ru) {
		// Stores the reference as given; null is accepted and is later returned by getRvrUnit.
		mRvr_unit = ru;
	}

	public RvrUnit getRvrUnit() {
		return mRvr_unit;
	}
}
