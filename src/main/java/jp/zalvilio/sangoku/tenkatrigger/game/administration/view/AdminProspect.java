/*
 * Shows a 640×224 base-unit panel of projected city output in three rows (agriculture, commerce,
 * industry), each with the city value, the summed officer value and their product.
 * onAttachedToWindow points the blinker at this view, then paints the fixed frame, headings and
 * units once into an offscreen bitmap. onDraw copies that bitmap and draws the numbers and icons
 * over it. setStatus fills the strings, bonus flags, colours and blink flags from UserManager, and
 * no numbers are drawn until it runs. start and stop drive the blinker, whose alpha fades the
 * values that differ from the officers currently assigned.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectBlinker;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserTerritory;

public class AdminProspect extends MyView {
	public static final String TAG = AdminProspect.class.getSimpleName();

	// 画像サイズ
	public static final float BASE_W = 640;
	/**
	 * Base-unit size of the panel. Every coordinate here uses the same units and is multiplied by
	 * the display scale, so at scale 1.5 the cached bitmap is 960×336.
	 */
	public static final float BASE_H = 224;

	private static final String STR_PER = "％";
	private static final String STR_UNIT = "個";
	private static final String STR_ZENI = "銭";

	private static final String STR_CITY = "都市生産力";
	private static final String STR_CHARA = "武将内政力";
	private static final String STR_PRODUCT = "生産見込み";

	/**
	 * 最大パラメータ数
	 */
	private static final int PARAM_NUM = 3;

	private static final int NUM_SIZE = 26;
	private static final int A_NUM_SIZE = 31;
	/**
	 * Baselines of the three rows in base units. The A_ variants sit 2–3 units lower and are used
	 * for the total column, which has the larger A_NUM_SIZE font.
	 */
	private static final int TOP_BY = 92;
	private static final int MID_BY = 141;
	private static final int BTM_BY = 191;
	private static final int A_TOP_BY = TOP_BY + 2;
	private static final int A_MID_BY = MID_BY + 3;
	private static final int A_BTM_BY = BTM_BY + 3;

	/**
	 * Row indexes into the icon tables and m_is_bonus, so the table entries must stay in this
	 * order: agriculture, commerce, industry.
	 */
	private static final int AGRICULTURE = 0;
	private static final int COMMERCE = 1;
	private static final int INDUSTORY = 2;

	/**
	 * アイコンID
	 */
	private static final int[] ICON_ID_TBL = { R.drawable.ic_naisei_nougyo_l, R.drawable.ic_syougyo, R.drawable.ic_naisei_kougyo_l };

	/**
	 * Alternate icons shown in the city column, enlarged from 40 to 44, for rows whose territory
	 * has a bonus.
	 */
	private static final int[] ICON_BONUS_ID_TBL = { R.drawable.ic_bonus_nougyo, R.drawable.ic_bonus_syougyo, R.drawable.ic_bonus_kougyo };

	/**
	 * Passed to the blinker and also used to work out the spacing of the icon rows in onDraw.
	 */
	static final int INTERVAL = 20;

	/**
	 * Offscreen bitmap holding the static frame and labels. It is null before attach, after
	 * detach, or when the scaled size is not positive, and onDraw draws nothing while it is null.
	 */
	private Bitmap mBg;
	/**
	 * Colours of the officer and total numbers for each row, set by setStatus through getColor.
	 */
	private int color_agri = 0xf5f5f5;
	private int color_comm = 0xf5f5f5;;
	private int color_indu = 0xf5f5f5;;

	private String chr_agri_str;
	private String chr_comm_str;
	private String chr_indu_str;
	private String city_agri_str;
	private String city_comm_str;
	private String city_indu_str;
	private String total_agri_str;
	private String total_comm_str;
	private String total_indu_str;

	private final CacheBitmap[] icon_normal = new CacheBitmap[PARAM_NUM];
	private final CacheBitmap[] icon_bonus = new CacheBitmap[PARAM_NUM];
	/**
	 * Bonus flags for each row, taken from the territory. setStatus leaves them unchanged when the
	 * territory is not found.
	 */
	private final boolean[] m_is_bonus = new boolean[PARAM_NUM];

	/**
	 * True for a row whose officer sum differs from the current assignment. That row's numbers use
	 * the blinker's alpha instead of full opacity.
	 */
	private boolean isAgriBlink = false;
	private boolean isCommBlink = false;
	private boolean isInduBlink = false;

	private final EffectBlinker mEBlinker = new EffectBlinker(INTERVAL);

	public AdminProspect(Context context) {
		super(context);
	}

	public AdminProspect(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdminProspect(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setParams();
		loadImage();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clearing the target detaches the blinker from this view, and onAttachedToWindow sets it
		// again through setParams.
		mEBlinker.setTargetView(null);
		Utility.recycleBitmap(mBg);
		mBg = null;
		CacheBitmap.releaseCacheBitmap(icon_normal);
		CacheBitmap.releaseCacheBitmap(icon_bonus);

		// The strings are dropped too, so a re-attached view shows only the frame and icons until
		// setStatus is called again.
		city_agri_str = null;
		city_comm_str = null;
		city_indu_str = null;
		chr_agri_str = null;
		chr_comm_str = null;
		chr_indu_str = null;
		total_agri_str = null;
		total_comm_str = null;
		total_indu_str = null;
	}

	void setParams() {
		mEBlinker.setTargetView(this);
	}

	void loadImage() {
		float ds = ScreenManager.getInstance().getDisplayScale();
		int w = (int)Math.ceil(BASE_W * ds);
		int h = (int)Math.ceil(BASE_H * ds);
		// A zero or negative display scale creates neither the bitmap nor the icons.
		if (w > 0 && h > 0) {
			// RGB_565 has no alpha channel, so the cached frame is opaque.
			Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bmp);
			ImageCache cache = ImageCache.getInstance();
			// BG
			Bitmap bg = cache.getBitmap(R.drawable.fr_prospects01);
			drawIcon(canvas, bg, 273, 0, 0, BASE_W, BASE_H);

			// construction
			int color = 0xB4FAFA;
			float size = 20 * ds;
			float cx = 128 * ds;
			float cy = 29 * ds;
			drawText(canvas, STR_CITY, 1, cx, cy, size, color);
			cx = 340 * ds;
			drawText(canvas, STR_CHARA, 1, cx, cy, size, color);
			cx = 530 * ds;
			drawText(canvas, STR_PRODUCT, 1, cx, cy, size, color);

			color = 0xD7BE82;
			cx = 581 * ds;
			cy = 90 * ds;
			drawText(canvas, STR_UNIT, 18, cx, cy, size, color);
			cy = 139 * ds;
			drawText(canvas, STR_ZENI, 18, cx, cy, size, color);
			cx = 582 * ds;
			cy = 188 * ds;
			drawText(canvas, STR_PER, 18, cx, cy, size, color);

			// Icon handles are created only here. onDraw's icon loop runs only when mBg is
			// non-null, and mBg is set after this loop.
			for (int i = 0; i < PARAM_NUM; i++) {
				// 通常アイコン
				icon_normal[i] = new CacheBitmap(ICON_ID_TBL[i]);
				// 特技ボーナスアイコン
				icon_bonus[i] = new CacheBitmap(ICON_BONUS_ID_TBL[i]);
			}
			// Assigned last, after the icons exist, because onDraw treats a non-null mBg as
			// meaning everything is loaded.
			mBg = bmp;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (mBg != null) {
			drawIcon(canvas, mBg, 273, 0, 0, BASE_W, BASE_H);
			// Every changed number in a frame uses the same blink alpha, so they fade together.
			int alpha = getBlinkAlpha();
			int alp;
			float ds = ScreenManager.getInstance().getDisplayScale();
			float size = NUM_SIZE * ds;
			float cx = 383 * ds;
			float cy = TOP_BY * ds;
			// Rows that did not change are drawn fully opaque (0xff).
			alp = isAgriBlink ? alpha : 0xff;
			if (null != chr_agri_str) {
				drawText(canvas, chr_agri_str, 34, cx, cy, size, color_agri, alp);
			}
			cy = MID_BY * ds;
			alp = isCommBlink ? alpha : 0xff;
			if (null != chr_comm_str) {
				drawText(canvas, chr_comm_str, 34, cx, cy, size, color_comm, alp);
			}
			cy = BTM_BY * ds;
			alp = isInduBlink ? alpha : 0xff;
			if (null != chr_indu_str) {
				drawText(canvas, chr_indu_str, 34, cx, cy, size, color_indu, alp);
			}

			// City values do not depend on the choice of officers and are drawn in a fixed light
			// grey at full opacity.
			cx = 177 * ds;
			cy = TOP_BY * ds;
			if (null != city_agri_str) {
				drawText(canvas, city_agri_str, 34, cx, cy, size, 0xf5f5f5);
			}
			cy = MID_BY * ds;
			if (null != city_comm_str) {
				drawText(canvas, city_comm_str, 34, cx, cy, size, 0xf5f5f5);
			}
			cy = BTM_BY * ds;
			if (null != city_indu_str) {
				drawText(canvas, city_indu_str, 34, cx, cy, size, 0xf5f5f5);
			}

			// アイコン
			float city_icon_cx = 66 * ds;
			float chr_icon_cx = 274 * ds;
			// The integer part is computed first: 20 * 81 = 1620, and 1620 / 33 = 49. Rows are
			// therefore 49 base units apart, and the icons are centred at 78, 127 and 176 before
			// scaling.
			float dist_y = INTERVAL * 81 / 33 * ds;
			float start_cy = 78 * ds;
			int d;
			for (int i = 0; i < PARAM_NUM; i++) {
				cy = start_cy + (dist_y * i);
				boolean is_bonus = m_is_bonus[i];
				Bitmap icNormal = CacheBitmap.getBitmap(icon_normal[i]);
				// The character column always shows the normal icon. Only the city column switches
				// to the bonus icon and enlarges it from 40 to 44.
				Bitmap icon = is_bonus ? CacheBitmap.getBitmap(icon_bonus[i]) : icNormal;
				d = is_bonus ? 44 : 40;
				drawIcon(canvas, icon, 256, city_icon_cx, cy, d, d);
				drawIcon(canvas, icNormal, 256, chr_icon_cx, cy, 40, 40);
			}

			// The totals use the larger font and the A_ baselines.
			size = A_NUM_SIZE * ds;
			cx = 577 * ds;
			cy = A_TOP_BY * ds;
			alp = isAgriBlink ? alpha : 0xff;
			if (null != total_agri_str) {
				drawText(canvas, total_agri_str, 34, cx, cy, size, color_agri, alp);
			}
			cy = A_MID_BY * ds;
			alp = isCommBlink ? alpha : 0xff;
			if (null != total_comm_str) {
				drawText(canvas, total_comm_str, 34, cx, cy, size, color_comm, alp);
			}
			cy = A_BTM_BY * ds;
			alp = isInduBlink ? alpha : 0xff;
			if (null != total_indu_str) {
				drawText(canvas, total_indu_str, 34, cx, cy, size, color_indu, alp);
			}
		}
	}

	/**
	 * ステータスを設定。<br>
	 *
	 * @param city_group_id
	 */
	public void setStatus(int city_group_id) {
		// Fills every displayed value for the given city group from UserManager. It then compares
		// the officer sums with the characters already assigned there to choose colours and
		// blinking. It does not call invalidate itself.
		UserManager userMan = UserManager.getInstance();
		UserTerritory ut = userMan.getTerritory(city_group_id);
		if (null != ut) {
			m_is_bonus[INDUSTORY] = ut.isBonus_indu();
			m_is_bonus[AGRICULTURE] = ut.isBonus_agri();
			m_is_bonus[COMMERCE] = ut.isBonus_comm();
		}
		int chr_agri = 0;
		int chr_comm = 0;
		int chr_indu = 0;
		// Sums the admin stats of the characters held as attach arguments in UserManager, which
		// are the proposed officers. Uids with no character add nothing.
		long[] uids = userMan.getArgsAttachUserCharaUid();
		for (long uid : uids) {
			UserCharacter uc = userMan.getUserProperty().getCharacter(uid);
			if (null != uc) {
				chr_indu += uc.getAdminIndustry();
				chr_agri += uc.getAdminAgriculture();
				chr_comm += uc.getAdminCommerce();
			}
		}
		chr_agri_str = String.valueOf(chr_agri);
		chr_comm_str = String.valueOf(chr_comm);
		chr_indu_str = String.valueOf(chr_indu);

		UserCity uc = userMan.getUserProperty().getGroupCity(city_group_id);
		int city_agri = uc.getAgriculture();
		int city_comm = uc.getCommerce();
		int city_indu = uc.getIndustry();
		city_agri_str = String.valueOf(city_agri);
		city_comm_str = String.valueOf(city_comm);
		city_indu_str = String.valueOf(city_indu);

		// Each total is city value times officer value, so city agriculture 3 with officers 12
		// gives "36". Industry, the row whose unit is ％, is capped at 100: city 4 × officers 30 =
		// 120 is shown as "100".
		total_agri_str = String.valueOf(chr_agri * city_agri);
		total_comm_str = String.valueOf(chr_comm * city_comm);
		total_indu_str = String.valueOf(Math.min(100, city_indu * chr_indu));

		int pre_agri_p = 0;
		int pre_comm_p = 0;
		int pre_indu_p = 0;
		// Sums the stats of the characters already assigned to this city group, which form the
		// baseline for the comparison.
		ArrayList<UserCharacter> list = UserManager.getInstance().getUserProperty().getAdminCharacters(city_group_id);
		if (null != list) {
			for (UserCharacter uchr : list) {
				if (null != uchr) {
					pre_indu_p += uchr.getAdminIndustry();
					pre_agri_p += uchr.getAdminAgriculture();
					pre_comm_p += uchr.getAdminCommerce();
				}
			}
		}
		color_agri = getColor(pre_agri_p, chr_agri);
		color_comm = getColor(pre_comm_p, chr_comm);
		color_indu = getColor(pre_indu_p, chr_indu);

		// Only rows where the proposed sum differs from the baseline blink.
		isAgriBlink = chr_agri != pre_agri_p;
		isCommBlink = chr_comm != pre_comm_p;
		isInduBlink = chr_indu != pre_indu_p;
	}

	/**
	 * Returns opaque white when the value is unchanged, green when the proposed value is higher
	 * and red when it is lower. For example, pre 5 and curr 8 give 0xff00ff00.
	 */
	private int getColor(int pre, int curr) {
		return pre == curr ? 0xffffffff : pre < curr ? 0xff00ff00 : 0xffff0000;
	}

	/**
	 * Starts the blinker whose alpha fades the changed numbers; stop halts it.
	 */
	public void start() {
		mEBlinker.start();
	}

	public void stop() {
		mEBlinker.stop();
	}

	private int getBlinkAlpha() {
		return mEBlinker.getAlpha();
	}
}
