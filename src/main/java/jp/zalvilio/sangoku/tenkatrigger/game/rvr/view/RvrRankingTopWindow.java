/*
 * Draws the profile header of the RvR ranking top screen on a fixed background. The header shows a
 * caption, the player's name, level, influence icon, a labelled item count capped for display, and
 * a character portrait. onAttachedToWindow creates the portrait renderer and the background
 * bitmap, and onDetachedFromWindow drops the renderer and frees the cached bitmaps through
 * release. setPlayerInfo copies the player data from UserManager and RvrUserManager into fields,
 * and updateDisp asks for a redraw so onDraw shows the new values. Drawing needs the view to be
 * attached, because drawCharacterIcon calls the renderer created there.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserInformation;

public class RvrRankingTopWindow extends MyView {
	public static final String TAG = RvrRankingTopWindow.class.getSimpleName();

	private static final String STR_PROFILE = "\u30d7\u30ed\u30d5\u30a3\u30fc\u30eb";
	private static final String STR_LEVEL = "Lv.";
	private static final String STR_WIN_GOLD = "\u5927\u5bfe\u6226\u91d1\u8ca8\uff1a";

	/**
	 * Upper bound for the displayed item count. Larger values are shown as this number followed by
	 * a plus sign.
	 */
	private static final int MAX_WIN_GOLD = 99999999;

	private static final float PROFILE_X = 176.0f;
	private static final float PROFILE_Y = 38.0f;
	private static final float PROFILE_SIZE = 16.0f;

	private static final float PLAYER_TXT_Y = 83.0f;
	private static final float PLAYER_TXT_X = 213.0f;
	private static final float PLAYER_TXT_SIZE = 24.0f;

	private static final float LEVEL_CAPTION_Y = 83.0f;
	private static final float LEVEL_CAPTION_X = 455.0f;
	private static final float LEVEL_TXT_X = 532.0f;
	private static final float LEVEL_TXT_SIZE = 24.0f;

	private static final float INFLUENCE_X = 172.0f;
	private static final float INFLUENCE_Y = 78.0f;
	private static final float INFLUENCE_SIZE = 35.0f;

	private static final float RESULT_X = 532.0f;
	private static final float RESULT_Y = 123.0f;
	private static final float RESULT_SIZE = 24.0f;
	private static final float CHARA_ICON_X = 102.0f;
	private static final float CHARA_ICON_Y = 90.0f;

	private static final float WIN_GOLD_X = 208.0f;
	private static final float WIN_GOLD_Y = 124.0f;
	private static final float WIN_GOLD_SIZE = 22.0f;

	public final static int BASE_W = 640;
	public final static int BASE_H = 196;

	public final static int MARGIN_TOP = 86;

	static final int CHR_ICON_W = 70;

	private static final int BEIGE_COLOR = Color.rgb(215, 190, 130);

	/**
	 * Indexed by the influence value from RvrInfo. Slot 0 holds 0 and is the fallback for any
	 * influence of 4 or more.
	 */
	private static final int INFLUENCE_ID[] = {
		0,
		R.drawable.ic_force01_10,
		R.drawable.ic_force01_20,
		R.drawable.ic_force01_30
	};

	private static final int BACK_IMG_ID = R.drawable.fr_gw_profile01;

	private String mPlayerNameStr;
	private int mCharaId = 0;
	private int mCharaLv = 0;
	private int mGoldCount = 0;

	/**
	 * Exists only while the view is attached. It is created in onAttachedToWindow and nulled in
	 * onDetachedFromWindow.
	 */
	private CDCharacterIcon mCdChrIco;

	private CacheBitmap mBg;
	private CacheBitmap mInfluenceIco;

	static final StringBuilder sStrBuilder = new StringBuilder();

	public RvrRankingTopWindow(Context context) {
		super(context);
	}

	public RvrRankingTopWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RvrRankingTopWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The renderer is built with the display scale at attach time, so a scale change needs a
		// detach and re-attach to take effect.
		float ds = getDisplayScale();
		mCdChrIco	= new CDCharacterIcon(CDCharacterIcon.BgColor.GRAY, ds, CHR_ICON_W);
		mBg = new CacheBitmap(BACK_IMG_ID);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mCdChrIco = null;
		// Clears the renderer before release frees the bitmaps, so nothing drawn after detach
		// reuses them.
		release();
	}

	@Override
	public void onDraw(Canvas canvas) {
		Bitmap buff;
		float x, y;
		String results;
		final float ds = getDisplayScale();

		// The static getBitmap is used rather than mBg.get(), so a null mBg or influence icon
		// simply yields no bitmap and the draw is skipped.
		buff = CacheBitmap.getBitmap(mBg);
		if (buff != null) {
			// The background's x is half of the 640 base width scaled by ds, while the width and
			// height are passed as base sizes.
			drawIcon(canvas, buff, 257, 320.0f * ds, 0.0f, 640.0f, 196.0f);
		}

		y = PROFILE_Y * ds;
		x = PROFILE_X * ds;
		drawText(canvas, STR_PROFILE, 273, x, y, PROFILE_SIZE, BEIGE_COLOR);

		if (mPlayerNameStr != null) {
			x = PLAYER_TXT_X * ds;
			y = PLAYER_TXT_Y * ds;
			drawText(canvas, mPlayerNameStr, 273, x, y, PLAYER_TXT_SIZE, Color.WHITE);
		}

		// The level caption and value share one y, like the name, so all three line up on one
		// baseline.
		x = LEVEL_CAPTION_X * ds;
		y = LEVEL_CAPTION_Y * ds;
		drawText(canvas, STR_LEVEL, 273, x, y, LEVEL_TXT_SIZE, BEIGE_COLOR);

		x = LEVEL_TXT_X * ds;
		results = TextConverter.convInt2CommaSeparatedValue(mCharaLv);
		drawText(canvas, results, 289, x, y, LEVEL_TXT_SIZE, Color.WHITE);

		buff = CacheBitmap.getBitmap(mInfluenceIco);
		if (buff != null) {
			x = INFLUENCE_X * ds;
			y = INFLUENCE_Y * ds;
			drawIcon(canvas, buff, 273, x, y, INFLUENCE_SIZE, INFLUENCE_SIZE);
		}

		x = WIN_GOLD_X * ds;
		y = WIN_GOLD_Y * ds;
		drawText(canvas, STR_WIN_GOLD, 273, x, y, WIN_GOLD_SIZE, BEIGE_COLOR);

		x = RESULT_X * ds;
		y = RESULT_Y * ds;
		// The item count goes through the cap, so with mGoldCount 123456789 the text is the
		// formatted 99999999 plus "+".
		results = convStatusIntToStr(mGoldCount, MAX_WIN_GOLD);
		drawText(canvas, results, 289, x, y, RESULT_SIZE, Color.WHITE);

		drawCharacterIcon(canvas);
	}

	/**
	 * A character id of 0 or less draws a special status icon instead of a portrait. This must
	 * only run while attached, because mCdChrIco is null otherwise.
	 */
	public void drawCharacterIcon(Canvas canvas) {
		float ds = getDisplayScale();
		float cx, cy;

		cx = CHARA_ICON_X * ds;
		cy = CHARA_ICON_Y * ds;

		if (mCharaId > 0) {
			mCdChrIco.drawIcon(canvas, cx, cy, mCharaId);
		} else {
			mCdChrIco.drawSpecialStatusIcon(canvas, cx, cy, 1);
		}
	}

	public void updateDisp() {
		invalidate();
	}

	/**
	 * The chara_id comes from the caller, while name, level, influence and the count of item 102
	 * are read from the current user's managers. No redraw is triggered here, so call updateDisp
	 * afterwards.
	 */
	public void setPlayerInfo(int chara_id) {
		UserManager userMan = UserManager.getInstance();
		UserInformation userInfo = userMan.getUserInformation();
		RvrUserManager rvrUserMan = RvrUserManager.getInstance();
		RvrInfo info = rvrUserMan.getRvrInfo();
		String name;
		int lv;
		int influence;
		int count;

		name = userInfo.getName();
		lv = userInfo.getLevel();
		influence = info.getR_influence();
		count = userMan.getUserProperty().getItemCount(102);

		mPlayerNameStr = name;
		mCharaId = chara_id;
		mCharaLv = lv;
		mGoldCount = count;
		// Out-of-range influence falls back to slot 0. For example, influence 3 picks
		// ic_force01_30 and influence 4 picks slot 0.
		mInfluenceIco = new CacheBitmap(INFLUENCE_ID[(INFLUENCE_ID.length > influence) ? influence : 0]);
	}

	/**
	 * A value above max is replaced by the formatted max with a plus appended. Values at or below
	 * max, including negatives, are formatted as they are.
	 */
	private String convStatusIntToStr(int val, int max) {
		String results;

		if (val > max) {
			results = new StringBuilder(String.valueOf(TextConverter
					.convInt2CommaSeparatedValue(max))).append("+")
					.toString();
		} else {
			results = TextConverter.convInt2CommaSeparatedValue(val);
		}

		return results;
	}

	/**
	 * Frees the background and influence bitmaps. The background is rebuilt on the next attach,
	 * but the influence icon only by another setPlayerInfo.
	 */
	@Override
	public void release() {
		CacheBitmap.releaseCacheBitmap(mBg);
		CacheBitmap.releaseCacheBitmap(mInfluenceIco);
	}
}
