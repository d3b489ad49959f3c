/*
 * Shows one reward tile: a frame stretched to the view, an icon chosen by reward type, the reward
 * name centred at the top and a "×count" label at the lower right. setInfo takes a reward master
 * record, caps its count and looks up the display name through MasterManager, with type 1 as a
 * character and type 2 as an item. The character icon is built on attach with the display scale
 * and dropped on detach, while the item icon lives as long as the object, so a character reward
 * can be drawn only while attached.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDItemIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrReward;

public class RvrTitleInfoListWindowItem extends MyView {
	public static final String TAG = RvrTitleInfoListWindowItem.class.getSimpleName();

	/** フレーム */
	private static final int BACK_IMG_ID = R.drawable.fr_gw_reward_bg01;

	/** Window基準サイズ幅 */
	public static final int BASE_W = 168;
	/** Window基準サイズ高 */
	public static final int BASE_H = 116;
	/** 文字の横幅制限数 */
	public static final int MARGIN_STR = 8;
	/** Y */
	public static final int MARGIN_TOP = 134;
	/** margin_x */
	public static final int MARGIN_X = 8;

	/** 報酬アイコン２横幅(縦はもちろん正方形) */
	static final int CHR_ICON_W = 64;

	/** アイテム上限値 */
	private static final int ITEM_MAX_NUM = 99999999;

	/** アイコンのY */
	private static final float ICON_Y = 72;

	/** アイコンのX */
	private static final float ICON_X = 84;

	/** アイコンのSIZE */
	private static final float ICON_SIZE = CHR_ICON_W;

	/** 報酬名のY */
	private static final float ITEM_NAME_Y = 4;
	/** 報酬名の文字サイズ */
	private static final float ITEM_NAME_SIZE = 16.0f;

	/** 個数のX */
	private static final float ITEM_COUNT_X = 153;
	/** 個数のY */
	private static final float ITEM_COUNT_Y = 92;
	/** 個数の文字サイズ */
	private static final float ITEM_COUNT_SIZE = 20.0f;

	/**
	 * Drawn to the left of the count so the label reads as ×N.
	 */
	private static final String STR_MULTIPLICATION = "×";

	/** 背景画像 */
	private CacheBitmap mBg;

	/** キャラクターアイコン*/
	private CDCharacterIcon mCdChrIco;
	/** アイテムアイコン */
	private final CDItemIcon mCdItemIco = new CDItemIcon();

	/** マスタの報酬 */
	private MasterRvrReward mMrr;
	/** 報酬タイプ(キャラクタ・アイテム) */
	private int mReward_type;
	/** 報酬ID */
	private int mReward_id;
	/** 報酬の個数 */
	private int mReward_cnt;
	/** 報酬の名前 */
	private String mStrName;
	/** 報酬の個数文字 */
	private String mStrCount;


	public RvrTitleInfoListWindowItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public RvrTitleInfoListWindowItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RvrTitleInfoListWindowItem(Context context) {
		super(context);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		float ds = getDisplayScale();
		// Built on attach because it takes the display scale; onDetachedFromWindow sets it back to
		// null.
		mCdChrIco = new CDCharacterIcon(CDCharacterIcon.BgColor.GRAY, ds, CHR_ICON_W);
		mBg = new CacheBitmap(BACK_IMG_ID);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		mCdChrIco = null;
		release();
	}

	@Override
	public void onDraw(Canvas canvas) {
		float ds = getDisplayScale();
		float cx, cy;

		// フレーム
		if (mBg != null) {
			// Unlike the other elements, the frame follows the view's current width and height
			// instead of base coordinates.
			cx = (float)width * 0.5f;
			cy = (float)height * 0.5f;
			drawIcon(canvas, mBg.get(),
					1280,
					cx, cy, width, height
					);
		}

		// 報酬アイコン
		drawTargetIcon(canvas, ds);

		// 報酬名
		cx = (float)width * 0.5f;
		cy = ITEM_NAME_Y * ds;

		// Name and count are null on a fresh tile until setInfo finds the reward in the master
		// data, and a null value is not drawn.
		if (mStrName != null) {
			drawText(canvas, mStrName,
					257,
					cx, cy, ITEM_NAME_SIZE, Color.WHITE);
		}

		// 個数
		cx = ITEM_COUNT_X * ds;
		cy = ITEM_COUNT_Y * ds;

		if (mStrCount != null) {
			drawText(canvas, mStrCount,
					289,
					cx, cy, ITEM_COUNT_SIZE, Color.WHITE);
			// The × sign moves left by 12 base units per count character; for "150" that is 36
			// units, times ds, from ITEM_COUNT_X.
			cx -= (12 * mStrCount.length()) * ds;
			drawText(canvas, STR_MULTIPLICATION,
					289,
					cx, cy, ITEM_COUNT_SIZE, Color.WHITE);
		}
	}

	/**
	 * 報酬アイコン
	 *
	 * @param canvas
	 * @param ds
	 */
	private void drawTargetIcon(Canvas canvas, float ds){
		float cx, cy;
		cx = ICON_X * ds;
		cy = ICON_Y * ds;
		// Any type other than 1 or 2 draws no icon.
		switch (mReward_type) {
		case 1:	// キャラクタ
			mCdChrIco.drawIcon(canvas, cx, cy, mReward_id);
			break;

		case 2:	// アイテム
			mCdItemIco.draw(canvas, cx, cy, ICON_SIZE, ICON_SIZE, mReward_id);
			break;
		}
	}

	/**
	 * データのセット
	 * @param mrr
	 */
	public void setInfo(MasterRvrReward mrr) {
		mMrr = mrr;
		mReward_type = mrr.getReward_type();
		mReward_id = mrr.getReward_id();
		mReward_cnt = mrr.getReward_cnt();

		// Caps the count, so 120000000, for example, is stored, shown and returned by
		// getRewardCount as 99999999.
		if (mReward_cnt > ITEM_MAX_NUM) {
			mReward_cnt = ITEM_MAX_NUM;
		}

		// Runs after the cap so the shown count matches mReward_cnt.
		getTargetInfo(mReward_type, mReward_id, mReward_cnt);
	}

	/**
	 * 報酬種別から報酬名を取得
	 *
	 * @param type アイテムorキャラクタ
	 * @param target_id ターゲットID
	 * @param count 個数
	 */
	private void getTargetInfo(int type, int target_id, int count) {
		MasterManager masMan = MasterManager.getInstance();
		switch (type) {
		case 1:
			{	// 登録キャラクタとIDチェック
				MasterCharacter mc = masMan.getCharacter(target_id);
				// When the character or item is missing from the master data, mStrName and
				// mStrCount keep their previous values.
				if (mc != null) {
					mStrName = mc.getName();
					mStrCount = String.valueOf(count);
				}
			}
			break;

		case 2:
			{
				// 登録アイテムとIDチェック
				MasterItem mi = masMan.getItem(target_id);
				if (mi != null) {
					mStrName = mi.getName();
					mStrCount = String.valueOf(count);
				}
			}
			break;

		default:
			// Unknown types get a placeholder name and an empty count; since the count is not
			// null, onDraw still draws the × sign alone.
			mStrName = "なし";
			mStrCount = "";
			break;
		}
	}

	public MasterRvrReward getMasterRvrReward() {
		return mMrr;
	}

	/** 報酬タイプ(キャラクタ・アイテム) */
	public int getRewardType() {
		return mReward_type;
	}

	/** 報酬ID */
	public int getRewardId() {
		return mReward_id;
	}

	/** 報酬の個数 */
	public int getRewardCount() {
		return mReward_cnt;
	}

	@Override
	public void release() {

	}
}
