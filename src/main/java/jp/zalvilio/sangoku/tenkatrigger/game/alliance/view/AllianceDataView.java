/*
 * Draws one row of an alliance list. The row shows a background, the friend's character icon and
 * name, the player's name, last sortie time, level and cost, an alliance status label and an
 * optional selection frame. setUserFriend copies the shown values out of a UserFriend, master
 * character data and the user's properties into fields, and onDraw only reads those fields.
 * Positions are fractions of a 600 by 146 base row multiplied by the real view size, while image
 * sizes use the view size divided by the display scale. getAllianceType maps a friend status to
 * the value to pass as alliance_type.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.alliance.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterCommon;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.EquipmentUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserFriend;

public class AllianceDataView extends MyView {

	public static final String TAG = AllianceDataView.class.getSimpleName();

	/**
	 * The background spans the whole row; drawIcon gets the row size divided by the display scale,
	 * so a 900 by 219 row at scale 1.5 gives 600 by 146.
	 */
	private static final float BG_W = 1.0f;
	private static final float BG_H = 1.0f;

	public static final int BASE_W = 600;
	public static final int BASE_H = 146;
	private static final float BW = BASE_W;
	private static final float BH = BASE_H;

	// 武将アイコン表示仕様
	private static final int ICON_SIZE = 100;
	/**
	 * Top-left offset, in base pixels, of the 100-pixel character icon, stored as fractions of the
	 * row.
	 */
	private static final float CHR_ICO_X = 58f / BW;
	private static final float CHR_ICO_Y = 18f / BH;

	// 武将名表示仕様
	private static final float CHR_NAME_SIZE = 24;
	/**
	 * Width in base pixels the character name may take before its text size is reduced.
	 */
	private static final int TXT_RANGE_W = 168;
	private static final float CHR_NAME_X = 176f / BW;
	private static final float CHR_NAME_Y = 105f / BH;

	// プレイヤーデータ表示仕様(レベル)
	private static final float PLAYER_LV_X = 534f / BW;
	private static final float PLAYER_LV_Y = 36f / BH;
	private static final float PLAYER_LV_SIZE = 0.04f;

	// プレイヤーデータ表示仕様(名前)
	private static final float PLAYER_NAME_X = CHR_NAME_X;
	private static final float PLAYER_NAME_Y = PLAYER_LV_Y;
	private static final float PLAYER_NAME_SIZE = 0.043333333f;

	// プレイヤーデータ表示仕様(最終ログイン時間)
	private static final float PLAYER_LOGIN_X = CHR_NAME_X;
	private static final float PLAYER_LOGIN_Y = 64f / BH;
	private static final float PLAYER_LOGIN_SIZE = 0.03f;

	// プレイヤーデータ表示仕様(同盟状態)
	private static final float PLAYER_TYPE_X = 510f / BW;
	private static final float PLAYER_TYPE_Y = CHR_NAME_Y;
	private static final float PLAYER_TYPE_SIZE = 0.046666667f;

	// プレイヤーデータ表示仕様(コスト)
	private static final float COST_X = 394f / BW;
	private static final float COST_Y = CHR_NAME_Y;
	private static final float COST_SIZE = 0.04f;

	private static final float COST_W = 32f / BW;
	private static final float COST_H = 32f / BH;

	// 選択枠の表示仕様
	private static final float FRAME_W = 0.2f;
	private static final float FRAME_H = 0.82191783f;
	private static final float FRAME_X = 0.08f;
	private static final float FRAME_Y = 0.05479452f;

	// 同盟待機状態
	public static final int APPLYING = 1;

	// 同盟状態
	public static final int ALLIANCE = 2;

	// 探索状態
	public static final int ADVENTURES = 3;

	// BAN状態
	public static final int BAN = 4;

	// 同盟状態数
	public static final int ALLIANCE_TYPE_CNT = 4;
	/**
	 * Indexed by alliance type 0 to 4, and the colour uses the same index; index 0 is an empty
	 * label, so a row set without a type shows no status text.
	 */
	private static final String[] ALLIANCE_TYPE = { "", "申請中", "同盟", "群雄", "不明" };
	private static final int[] ALLIANCE_TYPE_COLOR = { 0xffffff, 0xffff1e, 0x00ff00, 0xff0000, 0xffff00 };

	private CacheBitmap mBg;
	private CacheBitmap mCostIco;
	private CacheBitmap mFrameImg;				// 選択枠の画像

	private int mChrId;
	private int mChrLv;
	private int mChrEquipState;
	private String mChrNameStr;

	private String mPlayerCostStr;
	private boolean mIsOverMax;
	private String mPlayerLvStr;
	private String mPlayerNameStr;
	private String mPlayerLoginStr;
	private int mAllianceType;
	// true の時は選択状態を描画する
	private boolean mIsShowFrame;
	private boolean mIsChrLvMax;

	private final CDCharacterIcon mCdCi = new CDCharacterIcon(CDCharacterIcon.BgColor.NORMAL, 1.0f, ICON_SIZE);

	public AllianceDataView(Context context) {
		super(context);
		// Each constructor loads the background, cost and frame images, so onDraw finds them set.
		loadImage();
	}

	public AllianceDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadImage();
	}

	public AllianceDataView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadImage();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onDraw(Canvas canvas) {

		final float scale = getDisplayScale();
		final float scale_w = width/scale;
		// Row size divided by display scale, passed to drawIcon as image sizes.
		final float scale_h = height/scale;

		setTextShadow(true);

		// 背景
		if(mBg != null) {
			float w = BG_W * scale_w;
			float h = BG_H * scale_h;
			drawIcon(canvas, mBg.get(), 273, 0, 0, w, h);
		}

		// Row width relative to the 600-pixel base, so 1.5 for a 900-pixel row.
		final float sw = width/600f;

		// 武将アイコン
		float icon_offset = ICON_SIZE * sw * 0.5f;
		// Adding half the scaled icon size turns the top-left offset into the icon's centre point;
		// at a 600 by 146 row the centre lands at 108, 68.
		float chr_ico_x = CHR_ICO_X * width + icon_offset;
		float chr_ico_y = CHR_ICO_Y * height + icon_offset;
		CDCharacterCommon.EquipIcon icon = CDCharacterIcon.getEquipIcon(mChrEquipState);
		mCdCi.setCorrectionScale(scale);
		mCdCi.drawIcon(canvas, chr_ico_x, chr_ico_y, mChrId, mChrLv, mIsChrLvMax, icon);

		// 武将名
		if(mChrNameStr != null) {
			float chr_name_x = CHR_NAME_X * width;
			float chr_name_y = CHR_NAME_Y * height;
			final Paint tp = getTextPaint();
			tp.setTextSize(CHR_NAME_SIZE);
			// The name is measured at the unscaled size 24, so the result compares directly with
			// the 168 base-pixel limit. A name measuring 210 gets 24 times 168 over 210, which is
			// 19.2, then multiplied by sw.
			float w = tp.measureText(mChrNameStr);
			// 表示幅を超える場合は文字サイズを縮める
			float size = TXT_RANGE_W < w ? CHR_NAME_SIZE * sw * TXT_RANGE_W / w : CHR_NAME_SIZE * sw;
			drawText(canvas, mChrNameStr, 1296, chr_name_x, chr_name_y, size, 0xffffffff);
		}

		// プレイヤー名
		if(mPlayerNameStr != null) {
			float player_name_x = PLAYER_NAME_X * width;
			float player_name_y = PLAYER_NAME_Y * height;
			float player_name_size = PLAYER_NAME_SIZE * scale_w;
			drawText(canvas, mPlayerNameStr, 272, player_name_x, player_name_y, player_name_size, 0xffffffff);
		}

		// プレイヤー最終ログイン時間
		if (mPlayerLoginStr != null) {
			float player_login_x = PLAYER_LOGIN_X * width;
			float player_login_y = PLAYER_LOGIN_Y * height;
			float player_login_size = PLAYER_LOGIN_SIZE * scale_w;
			drawText(canvas, mPlayerLoginStr, 272, player_login_x, player_login_y, player_login_size, 0xffffffff);
		}

		// プレイヤーレベル
		if(mPlayerLvStr != null) {
			float player_lv_x = PLAYER_LV_X * width;
			float player_lv_y = PLAYER_LV_Y * height;
			float player_lv_size = PLAYER_LV_SIZE * scale_w;
			drawText(canvas, mPlayerLvStr, 288, player_lv_x, player_lv_y, player_lv_size, 0xffffffff);
		}

		// コストアイコン
		float cost_ico_x = COST_X * width;
		float cost_ico_y = COST_Y * height;
		if(mCostIco != null) {
			float cost_w = COST_W * scale_w;
			float cost_h = COST_H * scale_h;
			drawIcon(canvas, mCostIco.get(), 288, cost_ico_x, cost_ico_y, cost_w, cost_h);
		}

		// プレイヤーコスト
		if(mPlayerCostStr != null) {
			float player_status_size = COST_SIZE * scale_w;
			// Red marks a friend whose cost exceeds the user's foods maximum, as set in
			// setUserFriend.
			final int color = mIsOverMax ? Color.RED : Color.WHITE;
			drawText(canvas, mPlayerCostStr, 272, cost_ico_x, cost_ico_y, player_status_size, color);
		}

		// 同盟状態
		if (mAllianceType < ALLIANCE_TYPE.length) {
			// Reached only when the type is below the array length; setUserFriend maps types above
			// 4 to 0.
			float player_status_x = PLAYER_TYPE_X * width;
			float player_status_y = PLAYER_TYPE_Y * height;
			float player_status_size = PLAYER_TYPE_SIZE * scale_w;
			String player_status_str = ALLIANCE_TYPE[mAllianceType];
			final int color = ALLIANCE_TYPE_COLOR[mAllianceType];
			drawText(canvas, player_status_str, 256, player_status_x, player_status_y, player_status_size, color);
		}

		// 選択枠
		if (mFrameImg != null && mIsShowFrame) {
			// Drawn last so the frame lies over the icon and the text.
			float frame_x = FRAME_X * width;
			float frame_y = FRAME_Y * height;
			float frame_w = FRAME_W * scale_w;
			float frame_h = FRAME_H * scale_h;
			drawIcon(canvas, mFrameImg.get(), 273, frame_x, frame_y, frame_w, frame_h);
		}

		// Switches off the shadow turned on at the start of onDraw, so it covers only this view's
		// text.
		setTextShadow(false);
	}

	/**
	 * ユーザー友達からデータをセットする
	 * @param uf
	 */
	public void setUserFriend(final UserFriend uf) {
		// Type 0 gives the empty status label.
		setUserFriend(uf, 0);
	}

	/**
	 * ユーザー友達からデータをセットする
	 * @param uf
	 * @param alliance_type
	 */
	public void setUserFriend(final UserFriend uf, int alliance_type) {
		// On a null friend, or a character id with no master data, the previous values stay, so a
		// reused row keeps showing earlier data.
		if (uf == null)
			return;
		final int chr_id = uf.getChara_id();
		MasterManager mm = MasterManager.getInstance();
		MasterCharacter mc = mm.getCharacter(chr_id);
		if (mc != null) {
			mChrNameStr = mc.getName();
			final int chr_lv = uf.getChara_lv();
			mChrId = chr_id;
			mChrLv = chr_lv;
			mIsChrLvMax = UserCharacter.isMaxLevel(mc, chr_lv);
			mChrEquipState = EquipmentUtility.getEquipState(uf.getChara_equip_item_ids());
			mPlayerLvStr = TextConverter.convLevelToText(uf.getPlayer_lv());
			mPlayerNameStr = uf.getPlayer_name();
			mPlayerLoginStr = TextConverter.calculateLastTimeString(getResources(), uf.getLast_sortie_time());
			mPlayerCostStr = String.valueOf(uf.getPlayer_cost());
			final int cost = uf.getPlayer_cost();
			final int max = UserManager.getInstance().getUserProperty().getFoodsMax();
			// For example, a cost of 120 against a maximum of 100 sets the flag and turns the cost
			// text red.
			mIsOverMax = max < cost;
			// Types above ALLIANCE_TYPE_CNT fall back to 0, the blank label.
			mAllianceType = alliance_type > ALLIANCE_TYPE_CNT ? 0 : alliance_type;
		}
	}

	public void setIsShowFrame(boolean is_show_frame) {
		mIsShowFrame = is_show_frame;
	}

	/**
	 * アイコンデータのロード
	 */
	void loadImage() {

		// 背景
		mBg = new CacheBitmap(R.drawable.fr_engun01);

		// コストアイコン
		mCostIco = new CacheBitmap(R.drawable.ic_status_cost01);

		// 選択枠
		mFrameImg = new CacheBitmap(R.drawable.fr_select01);
	}

	/**
	 * 同盟ステータス判定
	 */
	public static final int getAllianceType(UserFriend uf) {

		// Only friend status 3 counts as allied; every other status is shown with the ADVENTURES
		// label, so this never returns APPLYING or BAN.
		switch (uf.getFriend_status()) {
		case 3:
			return AllianceDataView.ALLIANCE;
		}
		return AllianceDataView.ADVENTURES;
	}
}
