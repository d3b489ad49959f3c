/*
 * Renders the player's PvP offense team panel into a bitmap with a 640x304 base size, multiplied
 * by the display scale. setCharacters stores up to three character icons with their in-use flags
 * and city names. setValue and setWarChest prepare the challenge cost and reward strings.
 * drawContent then paints the portraits, the team's luck, per-type attack figures, defense, HP,
 * cost and a page indicator. onDetachedFromWindow releases the portrait icon caches held in the
 * chara array.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogCell;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogGridAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CacheCharaIconBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpMatching;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnSortieTeamInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.common.SortieTeamData;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

public class PvpOffenseTeamInfo extends CmnSortieTeamInfo {
	public PvpOffenseTeamInfo(Context context) {
		super(context);
	}

	public PvpOffenseTeamInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PvpOffenseTeamInfo(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Utility.recycleDrawableImageView(this);
		Utility.cleanupView(this);
		setOnTouchListener(null);
		// Releases the portrait icon caches that setCharacters created.
		CacheBitmap.releaseCacheBitmap(chara);
	}

	private static final int WAR_ATTACK_FONT = 26;
	private static final int TAP_BUSHO_FONT  = 30;

	private static final String MSG_EMPTY1 = "タップして出陣武将";
	private static final String MSG_EMPTY2 = "を決定してください";

	/**
	 * One cached portrait per team slot, indexed like the list given to setCharacters; a slot
	 * whose bitmap comes back null is drawn with the empty-slot image.
	 */
	private final CacheCharaIconBitmap chara[] = new CacheCharaIconBitmap[3];

	private int mLuck;
	static final int TYPE_ICON_X_TBL[] = {
		0,
		66+121,
		66+121+151,
		66+121+151+150,
	};
	static final int TYPE_CNT_X_TBL[] = {
		0,
		66+121+106,
		66+121+151+106,
		66+121+151+150+106,
	};
	/**
	 * Index 0 is unused; 1 to 3 hold infantry, trooper and archer attack and 4 holds defense, all
	 * filled by drawContent from SortieTeamData.
	 */
	private final int m_type_cnt_arr[] = new int[5];

	/**
	 * Per-slot in-use flag and city name recorded by setCharacters; drawArmys reads them to draw
	 * the portrait in mask mode and to print the in-use caption.
	 */
	private final int mUseState[] = new int[3];
	private final String mCityName[] = new String[3];

	public static final int WIDTH = 640;
	public static final int HEIGHT = 304;

	private static final int ICON_FRAME_X[] = {66, 171, 276};
	private static final int ICON_FRAME_Y = 48;

	private static final int SORTIE_TEAM_BG_ID = R.drawable.bg_busyoselect;
	private static final int ARMY_FRAME = R.drawable.fr_shutujin_busyouwaku04;

	private static final int EMPTY_CHARA_ID = R.drawable.fr_busho_empty00;

	private static final int TYPE_ICON_Y[] = {
		0,
		0+133,
		0+133+38,
		0+133+38+38,
		0+133+38+38+38,
	};
	private static final int TYPE_TOP_Y = 133;
	private static final int TEAM_TYPE_X = 452;
	private static final int TEAM_TYPE_ICO_Y = 80;
	private static final int SOLDIER_X = 581;
	private static final int SOLDIER_ICON_OY = -1;
	private static final int SOLDIER_ICON_X = 408;
	private static final int SOLDIER_ICON_SIZE = 32;
	private static final int SOLDIER_FONT_SIZE = 34;

	private static final int FLAG_LCT = 272;
	private static final int FLAG_LTT = 273;
	private static final int FLAG_RCT = 288;

	private static final int TEAM_PAGE_COLOR = Color.rgb(167, 215, 130);
	private static final int TEAM_PAGE_SIZE = 18;
	private static final String TEAM_PAGE_TITLE = "軍団";
	private int mPageNum = 1;
	
	private boolean mbCharaSelected;
	private boolean mbArmyUse;
	private String mBattleCoinStr;
	private String mWarChestStr;
	private boolean mbEnoughChest;

	/**
	 * Builds a fresh canvas of round(640*ds) x round(304*ds) and draws everything in one pass,
	 * multiplying each base coordinate by ds, e.g. with ds 1.5 the luck value lands at 828,105.
	 * Stats come from a SortieTeamData built from charaList, while portraits come from the icons
	 * set earlier by setCharacters.
	 */
	public void drawContent(ArrayList<UserCharacter> charaList) {
		float ds = this.getDisplayScale();
		int w = Math.round(WIDTH * ds);
		int h = Math.round(HEIGHT * ds);
		Canvas canvas = createCanvas(w, h, Bitmap.Config.ARGB_8888);
		// When no canvas can be created nothing is drawn, and the stored luck and type values keep
		// their earlier contents.
		if (canvas == null) {
			return;
		}

		ImageCache cache = ImageCache.getInstance();
		final MyDraw md = getDrawer();

		md.drawClear(canvas);
		// Half-transparent black is laid over the cleared canvas before the background, so
		// transparent parts of the background show dimmed.
		canvas.drawColor(Color.argb(128, 0, 0, 0));

		Bitmap bg = cache.getBitmap(SORTIE_TEAM_BG_ID);
		drawIcon(canvas, bg, FLAG_LTT, 0, 0, WIDTH, HEIGHT);

		drawArmys(canvas, ds);

		SortieTeamData sctd = new SortieTeamData(charaList);
		this.mLuck = sctd.getLuck();
		this.m_type_cnt_arr[1] = sctd.getInfantry_atk();
		this.m_type_cnt_arr[2] = sctd.getTrooper_atk();
		this.m_type_cnt_arr[3] = sctd.getArcher_atk();
		this.m_type_cnt_arr[4] = sctd.getDef();

		{
			final float offset_x = 552;
			final float offset_y = 70;
			final float dx = offset_x * ds;
			final float dy = offset_y * ds;

			md.setTextShadow(true);
			drawText(canvas, String.valueOf(mLuck), 256, dx, dy, 28, Color.WHITE);
			md.setTextShadow(false);
		}

		{
			final Bitmap ICONS[] = new Bitmap[5];
			ICONS[1] = sctd.getTypeInfantryIcon();
			ICONS[2] = sctd.getTypeTrooperIcon();
			ICONS[3] = sctd.getTypeArcherIcon();

			final float ix = SOLDIER_ICON_X * ds;
			final float ioy = SOLDIER_ICON_OY * ds;
			final float dx = SOLDIER_X * ds;

			// Starts at 1 because slot 0 of both arrays is unused; row i sits at TYPE_ICON_Y[i]
			// (133, 171, 209, 247), and the defense row (i = 4) gets no icon since ICONS[4] stays
			// null.
			for (int i=1, len=m_type_cnt_arr.length; i<len; i++) {
				final float cy = TYPE_ICON_Y[i] * ds;
				final Bitmap ic = ICONS[i];
				if (ic != null) {
					final float iy = cy + ioy;
					drawIcon(canvas, ic, FLAG_LCT, ix, iy, SOLDIER_ICON_SIZE);
				}
				final String typeStr = TextConverter.convInt2CommaSeparatedValue(m_type_cnt_arr[i]);
				drawText(canvas, typeStr, FLAG_RCT, dx, cy, WAR_ATTACK_FONT, Color.WHITE);
			}
		}

		{
			final float dx = TEAM_TYPE_X * ds;
			final float cy = TEAM_TYPE_ICO_Y * ds;

			int icon_size = 48;

			Bitmap ico = sctd.getTeamTypeIcon();
			drawIcon(canvas, ico, 256, dx, cy, icon_size, icon_size);
		}

		{
			{
				float dx = 384 * ds;
				float dy = 187 * ds;

				String hp_cntStr = TextConverter.convInt2CommaSeparatedValue(sctd.getHp());
				drawText(canvas, hp_cntStr, FLAG_RCT, dx, dy, SOLDIER_FONT_SIZE, Color.WHITE);
			}
			{
				float dx = 384 * ds;
				float dy = 245 * ds;
				int color = Color.WHITE;
				// The cost turns red after setEnoughChest(false).
				if (!mbEnoughChest) {
					color = Color.RED;
				}
				drawText(canvas, mWarChestStr, FLAG_RCT, dx, dy, SOLDIER_FONT_SIZE, color);
			}
		}

		{
			float dx = 187 * ds;
			float dy = 23 * ds;

			drawText(canvas, TEAM_PAGE_TITLE, 256, dx, dy, TEAM_PAGE_SIZE, TEAM_PAGE_COLOR);

			dx = (187 + 62) * ds;
			dy = 23 * ds;

			// The page total is fixed at 10, so setPageNum(3) shows 3/10.
			final String text = mPageNum+"/"+10;
			drawText(canvas, text, 256, dx, dy, TEAM_PAGE_SIZE, TEAM_PAGE_COLOR);
		}
	}
	/**
	 * Draws three 98-unit frames, then each slot's portrait inset 4 units inside its frame: the
	 * second frame starts at 171, so its portrait starts at 175 and spans 90 units. With no
	 * character selected, the two prompt lines are drawn instead.
	 */
	private void drawArmys (Canvas canvas, float display_scale) {
		if (mbCharaSelected) {
			ImageCache cache = ImageCache.getInstance();

			int draw_y = ICON_FRAME_Y;

			{
				float dy = draw_y * display_scale;
				Bitmap frame = cache.getBitmap(ARMY_FRAME);
				if (frame != null) {
					for (int i = 0; i < 3; i++) {
						int draw_x = ICON_FRAME_X[i];
						float dx = draw_x * display_scale;
						drawIcon(canvas, frame, FLAG_LTT, dx, dy, 98, 98);
					}
				}
			}

			Bitmap empty = cache.getBitmap(EMPTY_CHARA_ID);
			Bitmap logo = cache.getBitmap(R.drawable.ic_taishou02);

			for (int i=0; i<3; i++) {
				{
					float dy = (draw_y + 4) * display_scale;
					int draw_x = ICON_FRAME_X[i] + 4;
					float dx = draw_x * display_scale;

					Bitmap bmp = CacheBitmap.getBitmap(chara[i]);
					if (bmp == null) {
						drawIcon(canvas, empty, FLAG_LTT, dx, dy, 90, 90);
					}
					else {
						final int in_use_flag = this.mUseState[i];
						final boolean isUse = UserCharacter.isUse(in_use_flag);

						if (isUse) {
							// Portraits of in-use characters are drawn in mask mode; it is reset
							// below before the caption, so the caption draws without it.
							setMaskDrawMode(true);
						}

						drawIcon(canvas, bmp, FLAG_LTT, dx, dy, 90, 90);

						// The logo overlay belongs to the first slot only and is drawn while mask
						// mode is still on for that slot.
						if (i == 0) {
							final int logoX = 126;
							final int logoY = 44;
							drawIcon(canvas, logo, FLAG_LTT, logoX * display_scale, logoY * display_scale, 40, 40);
						}

						// Reset on every pass, not just when it was set, so no later drawing
						// inherits mask mode.
						setMaskDrawMode(false);

						if (isUse) {
							{
								// draw_x + 45 is the middle of the 90-unit portrait, e.g. 70 + 45
								// = 115 for the first slot.
								float dx2 = (draw_x + 45) * display_scale;
								float dy2 = 97 * display_scale;

								CatalogCell.drawInUseText(canvas, getDrawer(), dx2, dy2, display_scale
										, 23, in_use_flag, mCityName[i]);
							}
						}
					}
				}
			}

		}else{
			float cx = 218 * display_scale;
			float cy = 90 * display_scale;

			drawText(canvas, MSG_EMPTY1, 258, cx, cy, TAP_BUSHO_FONT, Color.WHITE);
			drawText(canvas, MSG_EMPTY2, 257, cx, cy, TAP_BUSHO_FONT, Color.WHITE);
		}
	}

	/**
	 * Always refreshes the cost string; the reward coin string is replaced only when a matching
	 * record is given, otherwise the previous value stays.
	 */
	public void setValue(PvpMatching minfo){
		setWarChest();
		if (minfo != null) {
			mBattleCoinStr = PvpUtility.getRewardCoinNum(minfo);
		}
	}
	public void setWarChest(){
		int cost = PvpUtility.calcChallengeCost();
		mWarChestStr = TextConverter.convInt2CommaSeparatedValue(cost);
	}
	/**
	 * Slot i follows list position i, and null or non-positive-id entries leave that slot
	 * untouched; after the list, slots up to formationMax are cleared. Example: [A, null] with
	 * formationMax 3 sets slot 0 from A, leaves slot 1 as it was and clears slot 2. A null list
	 * changes nothing, not even the selected and in-use flags.
	 */
	public void setCharacters( ArrayList<UserCharacter> chara_arr , int formationMax ) {
		int i = 0;
		boolean bCharaSelected;
		boolean bArmyUse;
		if (chara_arr != null) {
			bCharaSelected = false;
			bArmyUse = false;
			for (UserCharacter bi : chara_arr) {
				if(bi != null){
					final int rid = bi.getChara_id();
					if (rid > 0) {
						chara[i] = new CacheCharaIconBitmap(rid);
						mCityName[i] = CatalogGridAdapter.getCityName(bi.getAdmin_city_group_id());

						bCharaSelected = true;

						final int inUse = bi.getIn_use_flag();
						mUseState[i] = inUse;

						// Any positive in-use flag marks the whole army as in use for getArmyUse.
						if (inUse > 0) {
							bArmyUse = true;
						}
					}
				}
				++i;
			}
			mbCharaSelected = bCharaSelected;
			mbArmyUse = bArmyUse;
			for(;i < formationMax;i++){
				this.chara[i] = null;
			}
		}
	}
	public boolean getArmyUse(){
		return this.mbArmyUse;
	}
	public void setArmyUse(boolean armyUse){
		this.mbArmyUse = armyUse;
	}
	public int getBattleCoin(){
		// Parses the string that setValue stores, so setValue must first receive a non-null
		// matching record; a null or non-numeric string makes Integer.valueOf throw
		// NumberFormatException.
		return Integer.valueOf(mBattleCoinStr);
	}
	public void setEnoughChest(boolean enoughChest){
		mbEnoughChest = enoughChest;
		// Only stores the flag and requests a redraw; the colour is applied when drawContent next
		// runs.
		invalidate();
	}
	public void setPageNum( int pageNum ){
		mPageNum = pageNum;
		invalidate();
	}
}
