/*
 * Draws one hanging bamboo plaque in the sortie list, filled either from an episode by setEpisode
 * or from a city field by setCity; both setters set the same flags and cached bitmaps that onDraw
 * later reads. onDraw paints ropes, the plaque, a vertical title, a difficulty star, a city icon,
 * the clear rank, state and condition icons, an event countdown balloon and a prebuilt bonus
 * panel, and tints the plaque dark when it is closed. Animated parts make onDraw post
 * mRunEffectUpdator, which updates a wobble angle and invalidates, so redraws repeat every 40 ms
 * while anything animates. While a countdown shows, mRunOpenStateUpdator rechecks the event window
 * against server time about once a second and opens or closes the plaque, swapping its click and
 * touch listeners. Detaching from the window calls release, which drops listeners and image
 * references.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Observable;
import java.util.Observer;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDEventTimeBalloon;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.home.view.AnimStateIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.SelectEpisodeFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.view.VerticalTextView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEventEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSortieBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserField;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserTerritory;

public class EpisodeListBamboo extends VerticalTextView implements
		Observer {
	private static final String TAG = "EpisodeListBamboo";

	private static final boolean IS_LOG = false;

	/**
	 * One balloon renderer shared by all instances; each drawEvent call passes its own position,
	 * remaining seconds and alpha.
	 */
	private static final CDEventTimeBalloon sCdBalloon = new CDEventTimeBalloon();
	private static final long TIME_SEC = 1000;
	private static final long TIME_MIN = TIME_SEC * 60;
	/**
	 * Six hours in milliseconds (60,000 × 60 × 6 = 21,600,000); drawEvent uses it as the time
	 * before an event's end during which the countdown is shown.
	 */
	private static final long NOTICE_REST_TIME_MIN = TIME_MIN * 60 * 6;
	private static final int BASE_H = 528;

	private static final int BAMBOO_BASE_W = 88;
	/**
	 * The plaque is drawn 88 × 468 base units, which is 60 units shorter than BASE_H.
	 */
	private static final int BAMBOO_BASE_H = 528 - 60;

	private static final String STR_STAR = "\u2605";

	private static final float TEXT_SIZE = 0.265f;
	private static final float DEFFICULTY_TEXT_SIZE = 0.25f;
	private static final float TITLE_VERTICAL_MARGIN = 100;
	private static final float CITY_ICON_VERTICAL_MARGIN = 58;
	private static final float BALLOON_VERTICAL_MARGIN = 230;
	private static final float BONUS_VERTICAL_MARGIN = 192;
	private static final float ROPE_VERTICAL_MARGIN = 180;
	private static final float DEFFICULTY_VERTICAL_MARGIN = -110;
	private static final float RANK_VERTICAL_MARGIN = 142;
	private static final int STATE_ICON_Y = 40;
	private static final int CONDITION_ICON_Y = STATE_ICON_Y;

	private static final int CITY_FIELD = 0;
	private static final int CITY_ADMIN = 1;
	/**
	 * Indexed by CITY_FIELD and CITY_ADMIN; onDraw picks the icon from isAdmin.
	 */
	private final Bitmap[] city_ico = new Bitmap[2];
	private Bitmap bg;
	private Bitmap rope;
	private Bitmap rankImg;
	private Bitmap newImg;
	private Bitmap condiImg;
	private Bitmap mBmpBonus;

	private static final int UPDATE_INTERVAL = 40;

	public static final int STANDARD_WIDTH = 96;

	public static final int STANDARD_HEIGHT = 544;

	/**
	 * Screen-x band, in base units times the display scale, over which calcFadeOutAlpha fades the
	 * overlays from opaque to transparent.
	 */
	private static final int CLIP_START_LX = 420;
	private static final int CLIP_END_RX = 480;

	private boolean isOpen = false;
	private boolean isNew = false;
	private boolean isEnd = false;
	private boolean isCity = false;
	private boolean isAdmin = false;
	private boolean isEvent = false;
	private boolean isCondition = false;

	private final int[] location = new int[2];
	private int clearRank;
	private int sortieState;
	private String difficulty;
	private String title;
	private int field_id;
	private int episode_id;
	private int city_group_id;
	private int event_episode_id;
	private long event_time_start;
	private long event_time_end;
	private boolean bEventField;
	private AnimStateIcon stateIcon;
	/**
	 * Rotation in degrees for the new badge, kept between -5 and 5 by mRunEffectUpdator.
	 */
	private float degRotZ;
	/**
	 * Held weakly; setOpen and the open-state updater skip the episode once it has been collected.
	 */
	private WeakReference<UserEpisode> mUserEpisode;
	/**
	 * Stored by setOnListener; setOpen attaches them on open and removes them on close, so a
	 * closed plaque ignores taps.
	 */
	private View.OnTouchListener mOnTouchListener;
	private View.OnClickListener mOnClickListener;

	/**
	 * Each constant's kind equals its position in BONUS_TBL, so getSortieBonus(kind) finds it;
	 * type is 0, 1 or 2, matching BONUS_TYPE_UP, BONUS_TYPE_DOWN and BONUS_TYPE_ADD, and picks the
	 * header icon and rate text in createBonusBmp.
	 */
	private enum SortieBonus {
		BONUS_NULL(0, 0, "", 0), BONUS_EXP(1, 0, "経験値", R.drawable.ic_trophy02), BONUS_COIN(
				2, 0, "獲得銭", R.drawable.ic_senkyo_zeni), BONUS_SEARCH(3, 0,
				"発見率", R.drawable.ic_senkyo_casket), BONUS_CAPTIVE(4, 0,
				"捕獲率", R.drawable.ic_senkyo_captive), BONUS_TRAP(5, 1, "妨害率",
				R.drawable.ic_trap01), BONUS_LUCK(6, 2, "福",
				R.drawable.ic_sen2_luck);;

		private static final SortieBonus[] BONUS_TBL = { BONUS_NULL, BONUS_EXP,
				BONUS_COIN, BONUS_SEARCH, BONUS_CAPTIVE, BONUS_TRAP, BONUS_LUCK };

		public String text;
		public int ic_res_id;
		public int kind;
		public int type;

		private SortieBonus(int kind, int type, String text, int ic_res_id) {
			this.kind = kind;
			this.type = type;
			this.ic_res_id = ic_res_id;
			this.text = text;
		}

		public int getKind() {
			return kind;
		}

		public int getIc_res_id() {
			return ic_res_id;
		}

		public int getType() {
			return type;
		}

		public String getText() {
			return text;
		}

		/**
		 * Called with a kind value; values at or past the table length, such as 7, fall back to
		 * BONUS_NULL.
		 */
		public static final SortieBonus getSortieBonus(int type) {
			return (type < BONUS_TBL.length) ? BONUS_TBL[type] : BONUS_NULL;
		}
	}

	private final Runnable mRunEffectUpdator = new Runnable() {

		@Override
		public void run() {
			// frameCnt steps every 16 ms through 0..59, so the sine completes a cycle about every
			// 960 ms; frameCnt 15 gives sin(π/2) = 1 and an angle of 5 degrees.
			int frameCnt = (int) ((System.currentTimeMillis() / 16) % 60);
			degRotZ = (float) (5 * Math.sin(frameCnt * Math.PI / 30));

			// The redraw posts this runnable again while any animated part remains, which keeps
			// the animation loop going.
			invalidate();
		}

	};

	private final Runnable mRunOpenStateUpdator = new Runnable() {

		@Override
		public void run() {

			if (mUserEpisode != null) {
				UserEpisode ue = mUserEpisode.get();
				if (ue != null) {
					UserManager userMan = UserManager.getInstance();
					long curTime = userMan.getServerTime();

					long start_time = event_time_start;
					long end_time = event_time_end;
					long rest_ms = start_time - curTime;

					// An end time of 0 or less means no end, so is_end stays false. With start
					// 10:00, end 12:00 and server time 11:00, rest_ms is negative and is_end
					// false, so is_open is true.
					boolean is_end = (0 < end_time)
							&& (0 > end_time - curTime);
					boolean is_open = (0 >= rest_ms) && !is_end;

					// A secret episode is not opened here even inside its window; outside the
					// window the plaque is closed, which also removes its listeners.
					if (((!ue.isSecret()) && is_open)) {
						setOpen(true);
					} else if ((isOpen() && is_end) || (is_open == false)) {
						setOpen(false);
					}

				}
			}

			// ループ再開
			invalidate();

		}

	};

	/**
	 * Each constructor loads only the rope and city icons; the plaque background and the other
	 * images wait for setEpisode or setCity.
	 */
	public EpisodeListBamboo(Context context) {
		super(context);
		loadImage();
	}

	public EpisodeListBamboo(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadImage();
	}

	public EpisodeListBamboo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadImage();
	}

	private void loadImage() {
		ImageCache cache = ImageCache.getInstance();

		rope = cache.getBitmap(R.drawable.fr_bamboo03_a);

		city_ico[0] = cache.getBitmap(R.drawable.ic_city01_s);
		city_ico[1] = cache.getBitmap(R.drawable.ic_city02_s);
	}

	private void loadBgImage() {
		ImageCache cache = ImageCache.getInstance();
		bg = cache.getBitmap(R.drawable.fr_bamboo02_a);
	}

	private void loadCityBgImage(boolean is_admin) {
		ImageCache cache = ImageCache.getInstance();
		bg = cache.getBitmap(is_admin ? R.drawable.fr_bamboo04_a
				: R.drawable.fr_bamboo05_a);
	}

	/**
	 * Loads at most once; clearRank must be set before the call, as setEpisode and setCity do.
	 */
	private void loadRankImage() {
		if (rankImg == null) {
			ImageCache cache = ImageCache.getInstance();
			rankImg = cache.getClearRankBitmap(clearRank);
		}
	}

	private void loadStateImage() {
		// No icon is created while sortieState is -1, and an existing icon is kept even if the
		// state changes later.
		if ((stateIcon == null) && (sortieState != -1)) {
			stateIcon = new AnimStateIcon(this, sortieState);
		}
	}

	private void loadEtcImage() {

		ImageCache cache = ImageCache.getInstance();
		newImg = cache.getBitmap(R.drawable.ic_sonota_new_a);
		condiImg = cache.getBitmap(R.drawable.ic_rule01);

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float ds = getDisplayScale();

		// Paired with restore at the end; the clip keeps the ropes drawn at x = 0 and x = width
		// from painting past the view's bounds.
		canvas.save(Canvas.CLIP_SAVE_FLAG);

		canvas.clipRect(0, 0, width, height);

		float center_x = width * 0.5f;
		// The vertical centre comes from the 528-unit base height, giving 264 times the display
		// scale, not from the view height.
		float center_y = BASE_H / 2 * ds;
		float rope_vertical_margin = ROPE_VERTICAL_MARGIN * ds;

		int req_update = 0;

		float dx, dy;

		float title_vertical_margin = TITLE_VERTICAL_MARGIN * ds;
		float defficulty_vertical_margin = DEFFICULTY_VERTICAL_MARGIN * ds;

		// The left-side ropes are skipped after setEnd(true); the right-side ropes are always
		// drawn.
		if (isEnd == false) {
			dx = 0;
			dy = center_y - rope_vertical_margin;
			drawIcon(canvas, rope, 258, dx, dy, 94F, 20F);

			dx = 0;
			dy = center_y + rope_vertical_margin;
			drawIcon(canvas, rope, 257, dx, dy, 94F, 20F);
		}

		dx = width;
		dy = center_y - rope_vertical_margin;
		drawIcon(canvas, rope, 258, dx, dy, 94F, 20F);

		dx = width;
		dy = center_y + rope_vertical_margin;
		drawIcon(canvas, rope, 257, dx, dy, 94F, 20F);

		dx = center_x;
		dy = center_y;
		drawIcon(canvas, bg, 256, dx, dy, BAMBOO_BASE_W,
				BAMBOO_BASE_H);

		if (title != null) {
			float textSize = width * TEXT_SIZE;
			dx = center_x;
			dy = center_y - title_vertical_margin;
			drawVerticalText(canvas, title, textSize, Color.BLACK, dy);
		}

		if (isCity) {
			float _dy = CITY_ICON_VERTICAL_MARGIN * ds;
			dy = center_y + _dy;

			drawIcon(canvas, isAdmin ? city_ico[CITY_ADMIN] : city_ico[CITY_FIELD],
					256, center_x, dy, 88f, 64f);
		}

		dx = width * 0.5f;
		if (difficulty != null) {
			float textSize = width * DEFFICULTY_TEXT_SIZE;
			dy = center_y + defficulty_vertical_margin;
			// The star starts half a text size left of centre and the number sits one text size to
			// its right.
			dx -= textSize / 2;

			drawText(canvas, STR_STAR, 0, dx, dy, textSize,
					Color.RED);
			dx += textSize;
			drawText(canvas, difficulty, 0, dx, dy, textSize,
					Color.BLACK);
			dx = center_x;
		}

		if (isOpen()) {

			float _dy = RANK_VERTICAL_MARGIN * ds;
			dy = center_y + _dy;
			drawClearRankIcon(canvas, dx, dy);

			// With a sortie state icon, that icon goes up at rope height instead of at the rank
			// position.
			if (stateIcon != null) {
				dy = center_y - rope_vertical_margin;
			}

			// req_update counts the parts that need further frames.
			req_update += drawStateIcon(canvas, dx, dy) ? 1 : 0;
			req_update += drawStateConditionIcon(canvas, dx, dy) ? 1 : 0;

			boolean is_now_sortie = stateIcon != null;
			// The balloon would use the same upper area as the state icon, so it is drawn only
			// when there is no state icon.
			if ((isEvent) && (!is_now_sortie)) {
				// イベントイメージ
				dy = center_y - (BALLOON_VERTICAL_MARGIN * ds);
				drawEvent(canvas, dx, dy);
			}

			req_update += drawBonus(canvas) ? 1 : 0;

		} else {
			// SRC_ATOP darkens only pixels already painted, so a closed plaque gets a half-black
			// tint on its own shape while transparent areas stay clear.
			canvas.drawColor(Color.argb(128, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);

			// Drawn after the tint, so the condition icon and event parts of a closed plaque are
			// not darkened.
			req_update += drawStateConditionIcon(canvas, dx, dy) ? 1 : 0;

			if (isEvent) {
				// イベントイメージ
				float _dy = RANK_VERTICAL_MARGIN * ds;
				dy = center_y + _dy;
				drawClearRankIcon(canvas, dx, dy);

				dy = center_y - (BALLOON_VERTICAL_MARGIN * ds);
				drawEvent(canvas, dx, dy);
			}
		}

		// Any animated part reschedules mRunEffectUpdator in 40 ms; with none, redraws stop until
		// something else invalidates the view.
		if (req_update > 0) {
			postDelayed(mRunEffectUpdator, UPDATE_INTERVAL);
		}

		canvas.restore();
	}

	/**
	 * Measures the plaque's left edge against the centre of the adjusted screen width; from 420 ×
	 * scale the alpha drops linearly to 0 at 480 × scale. With scale 1 and x = 450, rate = 30 ×
	 * 255 / 60 = 127 and alpha is 128; x = 500 gives a negative alpha that is clamped to 0.
	 */
	private int calcFadeOutAlpha() {
		float ds = getDisplayScale();
		ScreenManager scrMan = ScreenManager.getInstance();
		int adjustW = scrMan.getAdjustedWidth();
		int alpha = 255;

		float CLIP_LX = (CLIP_START_LX * ds);
		float CLIP_RX = (CLIP_END_RX * ds);

		getLocationOnScreen(location);

		int x = location[0] - (adjustW / 2);

		if (x >= CLIP_LX) {
			int rate = (int) ((int) (x - CLIP_LX) * 255 / (CLIP_RX - CLIP_LX));
			alpha -= rate;
			if (alpha < 0) {
				alpha = 0;
			}
		}

		return alpha;
	}

	/**
	 * Type codes match SortieBonus.type; the kind codes below match SortieBonus.kind and the table
	 * positions.
	 */
	private static final int BONUS_TYPE_UP = 0;
	private static final int BONUS_TYPE_DOWN = 1;
	private static final int BONUS_TYPE_ADD = 2;

	private static final int BONUS_KIND_EXP = 1;
	private static final int BONUS_KIND_COIN = 2;
	private static final int BONUS_KIND_SEARCH = 3;
	private static final int BONUS_KIND_CAPTIVE = 4;
	private static final int BONUS_KIND_TRAP = 5;
	private static final int BONUS_KIND_LUCK = 6;
	/**
	 * Bonus panel height in unscaled units, set together with mBmpBonus and passed as the draw
	 * height by drawBonus.
	 */
	private int m_total_bonus_height;

	private boolean drawBonus(Canvas canvas) {
		boolean is_update = false;
		// Returning true keeps the effect loop running, so the panel's alpha follows the plaque's
		// screen position.
		if (mBmpBonus != null) {
			is_update = true;

			float ds = getDisplayScale();

			int alpha = calcFadeOutAlpha();
			float center_x = width * 0.5f;
			float center_y = BASE_H / 2 * ds;
			float dx = center_x;
			float dy = center_y + (BONUS_VERTICAL_MARGIN * ds);

			drawIcon(canvas, mBmpBonus, 257, dx, dy,
					94f, m_total_bonus_height, alpha);
		}

		return is_update;
	}

	/**
	 * first is the bonus kind and second its rate; a rate of 0 means the bonus is inactive and
	 * createBonusBmp skips it.
	 */
	private class BonusData extends Pair<Integer, Integer> {

		public BonusData(Integer first, Integer second) {
			super(first, second);
		}

		public int getType() {
			return first.intValue();
		}

		public int getRate() {
			return second.intValue();
		}
	}

	private static class Bonus {
		private final SortieBonus bonus;
		private final int rate;

		Bonus(SortieBonus bonus, int rate) {
			this.bonus = bonus;
			this.rate = rate;
		}

		public SortieBonus getSortieBonus() {
			return bonus;
		}

		int getRate() {
			return rate;
		}
	}

	/**
	 * Orders by rate ascending, then by kind ascending on equal rates; rates 200 and 150 put the
	 * 150 entry first, and equal rates put EXP (kind 1) before COIN (kind 2).
	 */
	private static class BonusArrayComparator implements Comparator<Bonus> {

		@Override
		public int compare(Bonus o1, Bonus o2) {
			int result = o2.getRate() - o1.getRate();

			return (result != 0) ? ((result > 0) ? -1 : 1) :

			((o2.getSortieBonus().getKind() - o1.getSortieBonus().getKind()) < 0 ? 1
					: -1);
		}
	}

	/**
	 * One piece of the bonus panel: either an image with a width and height, or a text with a
	 * colour and size, at a scaled position; id sets the draw order and is 0 for icons and labels.
	 */
	private static class Sozai {
		int id;
		float dx;
		float dy;
		int pivot;
		String text;
		int color;
		int size;
		Bitmap image;
		int width;
		int height;

		int getId() {
			return id;
		}

		static Sozai newInstance(int id, float dx, float dy, int pivot,
				int w, int h, Bitmap img) {
			Sozai s = new Sozai();
			s.id = id;
			s.dx = dx;
			s.dy = dy;
			s.pivot = pivot;
			s.width = w;
			s.height = h;
			s.image = img;
			return s;
		}

		static Sozai newInstanceText(int id, float dx, float dy, int pivot,
				String text, int color, int size) {
			Sozai s = new Sozai();
			s.id = id;
			s.dx = dx;
			s.dy = dy;
			s.pivot = pivot;
			s.text = text;
			s.color = color;
			s.size = size;
			return s;
		}
	}

	/**
	 * Sorts by id in descending order, so frame pieces with later ids are drawn first, earlier
	 * pieces overlap them, and the id-0 icons and labels are drawn last, on top.
	 */
	private static class SozaiArrayComparator implements Comparator<Sozai> {

		@Override
		public int compare(Sozai o1, Sozai o2) {
			int result = o2.getId() - o1.getId();
			return (result > 0) ? 1 : -1;
		}
	}

	private boolean drawClearRankIcon(Canvas canvas, float dx, float dy) {
		boolean is_update = false;

		if (rankImg != null) {

			is_update = true;

			drawIcon(canvas, rankImg, 256, dx, dy, 60f);
		}

		return is_update;

	}

	/**
	 * A state icon is drawn centred and does not count as animated; without one, the new badge is
	 * drawn rotated by degRotZ and faded, and it keeps the effect loop running.
	 */
	private boolean drawStateIcon(Canvas canvas, float dx, float dy) {
		boolean is_update = false;

		if (stateIcon != null) {
			float center_x = width * 0.5f;

			stateIcon.drawIcon(canvas, center_x, dy, 1f, 1f);

		} else {
			int alpha = calcFadeOutAlpha();
			if (isNew && newImg != null) {
				is_update = true;

				drawIcon(canvas, newImg, 258,
						dx, dy, 76f, 38f, degRotZ, alpha);
			}

		}

		return is_update;

	}

	private boolean drawStateConditionIcon(Canvas canvas, float dx, float dy) {
		boolean is_update = false;
		if (stateIcon == null) {
			float ds = getDisplayScale();
			int alpha = calcFadeOutAlpha();
			// The dy argument is overridden, so the condition icon always sits 40 scaled units
			// from the top.
			dy = CONDITION_ICON_Y * ds;
			if (isCondition && condiImg != null) {
				is_update = true;

				drawIcon(canvas, condiImg, 257, dx, dy, 88f, 96f,
						alpha);
			}

		}

		return is_update;

	}

	private boolean drawEvent(Canvas canvas, float dx, float dy) {
		boolean is_update = false;

		UserManager userMan = UserManager.getInstance();

		long start_time = event_time_start;
		long end_time = event_time_end;
		long curTime = userMan.getServerTime();

		long start_ms = start_time - curTime;
		long end_ms = end_time - curTime;
		long rest_ms = 0;
		boolean is_start_rest = false;

		// Before the start, the balloon counts down to the start. After the start, it counts down
		// to the end only inside the notice window: 6 hours, or 2,400 hours (6 × 400) for period
		// events.
		if (0 < start_ms) {
			rest_ms = start_ms;
			is_start_rest = true;
		} else if ((0 < end_ms)
				&& (end_ms < (bEventField ? NOTICE_REST_TIME_MIN * 400
						: NOTICE_REST_TIME_MIN))) {
			rest_ms = end_ms;
		}

		if (0 < rest_ms) {
			is_update = true;
			int alpha = calcFadeOutAlpha();
			// Rounds up to whole seconds: 1,001 ms shows 2 and 1,000 ms shows 1.
			int rest_sec = (int) ((rest_ms + TIME_SEC - 1) / TIME_SEC);
			sCdBalloon.draw(canvas, dx, dy, 94, 94, rest_sec, is_start_rest,
					alpha);

			// Both runnables are posted again on every draw that shows the balloon: the open-state
			// check runs about once a second, and the effect loop redraws the countdown.
			postDelayed(mRunOpenStateUpdator, TIME_SEC);
			postDelayed(mRunEffectUpdator, UPDATE_INTERVAL);
		}

		return is_update;
	}

	private void setDifficulty(MasterField mf) {
		int difficulty = 0;
		if (mf != null) {
			difficulty = mf.getDifficulty();
		}

		// A missing field or a difficulty of 0 or less gives null, which hides the star and
		// number.
		this.difficulty = difficulty > 0 ? String.valueOf(difficulty) : null;
	}

	/**
	 * Writes the new state back to the episode as well, so the model and the listeners stay in
	 * step with isOpen.
	 */
	private void setOpen(boolean is_open) {
		if (mUserEpisode != null) {
			UserEpisode ue = mUserEpisode.get();
			if (ue != null) {
				ue.setIs_open(is_open);
			}
		}

		if (is_open) {
			setOnTouchListener(mOnTouchListener);
			setOnClickListener(mOnClickListener);
		} else {
			setOnTouchListener(null);
			setOnClickListener(null);
		}

		isOpen = is_open;
	}

	/**
	 * The fragment serves as both the click and the touch listener; it is attached now only if the
	 * plaque is open, and it is kept so that a later setOpen(true) attaches it.
	 */
	public void setOnListener(SelectEpisodeFragment sef) {
		if (isOpen()) {
			setOnClickListener(sef);
			setOnTouchListener(sef);
		}

		mOnTouchListener = sef;
		mOnClickListener = sef;

	}

	public void clearOnListener() {
		setOnClickListener(null);
		setOnTouchListener(null);

		mOnTouchListener = null;
		mOnClickListener = null;
	}

	/**
	 * isOpen, isNew, clearRank and sortieState are set before the load calls at the end, which
	 * read them.
	 */
	public void setEpisode(UserEpisode ue) {
		mUserEpisode = new WeakReference<UserEpisode>(ue);

		MasterEpisode me = ue.getEpisode();

		event_episode_id = me.getEvent_episode_id();
		event_time_start = ue.getEvent_time_start();
		event_time_end = ue.getEvent_time_end();

		isEvent = event_episode_id > 0;

		MasterEventEpisode mee = me.getEventEpisode();
		if (mee != null) {
			bEventField = mee.isPeriodEvent();
		}

		String str = me.getName();

		if (ue.isOpen() == false) {
			if (ue.isSecret()) {
				// A closed secret title keeps its half-width and full-width spaces and turns every
				// other character into a full-width question mark, so the name is hidden but its
				// length shows.
				str = str.replaceAll("[^ 　]", "？");
			}
		}

		title = str;

		field_id = me.getField_id();
		episode_id = me.getId();
		city_group_id = 0;

		isOpen = ue.isOpen();
		isNew = ue.isNew();

		clearRank = ue.getClear_rank();
		sortieState = ue.getSortie_state();

		MasterManager masterMan = MasterManager.getInstance();
		MasterField mf = masterMan.getField(field_id);

		// Without a field master entry, the condition flag, bonus panel and difficulty keep their
		// earlier values.
		if (mf != null) {
			isCondition = mf.getCondition_id() > 0;

			createBonusBmp(field_id);

			setDifficulty(mf);
		}

		loadEtcImage();
		loadStateImage();
		loadRankImage();
		loadBgImage();

	}

	/**
	 * Does nothing for a null city. Admin entries skip the condition flag, bonus panel, rank,
	 * sortie state and difficulty.
	 */
	public void setCity(MasterCity mc, boolean is_admin) {
		if (mc != null) {

			MasterManager masterMan = MasterManager.getInstance();
			UserManager userMan = UserManager.getInstance();

			int fid = mc.getField_id();
			MasterField mf = masterMan.getField(fid);
			if (!is_admin) {
				if (mf != null) {
					isCondition = mf.getCondition_id() > 0;

					createBonusBmp(fid);
				}
			}
			title = (mf != null) ? mf.getName() : "※不正ＩＤ※";
			field_id = fid;
			episode_id = 0;
			city_group_id = mc.getCity_group_id();
			isCity = true;

			UserTerritory ut = userMan.getTerritory(mc.getCity_group_id());
			// Territory states 2 and 3 open the plaque and, for admin, retitle it with the city
			// name plus a suffix; state 4 opens it as new only once the territory's episode is
			// cleared; other states leave it closed.
			switch (ut.getState()) {
			case 2:
			case 3:
				isOpen = true;

				isAdmin = is_admin;
				if (is_admin) {
					String cityName = "";
					// A failure anywhere in the lookup chain is printed and leaves the city name
					// empty.
					try {
						cityName = ut.getCity().getCity().getName();
					} catch (Exception e) {
						e.printStackTrace();
					}
					title = cityName + "内政";
				}
				break;
			case 4:
				if (ut.isEpisodeCleared()) {
					isOpen = true;
					isNew = true;
				}
				break;
			default:
			}

			UserField uf = userMan.getUserProperty().getField(fid);
			if (!is_admin && uf != null) {
				clearRank = uf.getClear_rank();

				// A field with a clear rank is never shown as new.
				if (clearRank > 0) {
					isNew = false;
				}

				int sfs = userMan.getNowSortieFieldState(fid);
				int state = 0;
				// Reduces the sortie field state to -1, 0 or 1; any other nonzero value, such as
				// 3, becomes 1.
				if (-1 == sfs) {
					state = -1;
				} else {
					state = (0 == sfs) ? 0 : 1;
				}
				sortieState = state;

				loadStateImage();
				loadRankImage();
			}

			if (!is_admin) {
				setDifficulty(mf);
			}

			loadEtcImage();
			loadCityBgImage(is_admin);

		}

	}

	/**
	 * Returns at once during the tutorial. Otherwise it lays out the bonus panel once into an
	 * offscreen bitmap, so drawBonus only has to draw that bitmap.
	 */
	private void createBonusBmp(int field_id) {
		TutorialManager tutoMan = TutorialManager.getInstance();
		if (tutoMan.isTutorial()) {
			return;
		}

		MasterSortieBonus msb = null;
		UserManager userMan = UserManager.getInstance();
		msb = userMan.getActiveBonusSortie(field_id);

		if (msb != null) {

			ArrayList<Bonus> list = new ArrayList<EpisodeListBamboo.Bonus>();
			BonusData[] UP_BONUS_TBL = null;
			BonusData[] OTHER_BONUS_TBL = null;

			{
				UP_BONUS_TBL = new BonusData[] {
						new BonusData(BONUS_KIND_EXP,
								msb.isBonusExp() ? msb.getBonus_exp() : 0),
						new BonusData(BONUS_KIND_COIN,
								msb.isBonusCoin() ? msb.getBonus_coin() : 0),
						new BonusData(BONUS_KIND_SEARCH,
								msb.isBonusSearch() ? msb.getBonus_search() : 0),
						new BonusData(BONUS_KIND_CAPTIVE,
								msb.isBonusCaptive() ? msb.getBonus_captive()
										: 0), };
				OTHER_BONUS_TBL = new BonusData[] {
						new BonusData(BONUS_KIND_LUCK,
								msb.isBonusLuck() ? msb.getBonus_luck() : 0),
						new BonusData(BONUS_KIND_TRAP,
								msb.isBonusTrap() ? msb.getBonus_trap() : 0), };
			}

			// Up-type bonuses with a nonzero rate are sorted; luck and then trap are added after
			// them in that fixed order, unsorted.
			for (BonusData bd : UP_BONUS_TBL) {
				int rate = bd.getRate();
				if (rate == 0) {
					continue;
				}
				list.add(new Bonus(SortieBonus.getSortieBonus(bd.getType()), rate));
			}

			Collections.sort(list, new BonusArrayComparator());

			for (BonusData bd : OTHER_BONUS_TBL) {
				int rate = bd.getRate();
				if (rate == 0) {
					continue;
				}
				list.add(new Bonus(SortieBonus.getSortieBonus(bd.getType()), rate));
			}

			if (!list.isEmpty()) {
				ImageCache cache = ImageCache.getInstance();
				Bitmap t1 = cache.getBitmap(R.drawable.fr_bonus001_t1);
				Bitmap t2 = cache.getBitmap(R.drawable.fr_bonus001_t2);
				Bitmap m = cache.getBitmap(R.drawable.fr_bonus001_m1);
				Bitmap b = cache.getBitmap(R.drawable.fr_bonus001_u1);
				Bitmap up = cache.getBitmap(R.drawable.ic_up01);
				Bitmap down = cache.getBitmap(R.drawable.ic_down01);

				float ds = getDisplayScale();

				float TITLE_TXT_CX = 55f * ds;
				float TITLE_ICO_CX = 14f * ds;

				float TXT_CX = 61f * ds;
				float ICO_CX = 20f * ds;
				float CENTER_X = 94f * ds * 0.5f;

				ArrayList<Sozai> sozai_list = new ArrayList<EpisodeListBamboo.Sozai>();

				int id = 1;
				int total_height = 0;
				int index = 0;
				int prev_rate = -1;
				int prev_type = -1;

				for (Bonus bonus : list) {
					SortieBonus sb = bonus.getSortieBonus();
					Sozai s = null;

					// A new header starts when the rate or the type differs from the previous
					// entry; consecutive entries with both equal share one header.
					if ((prev_rate != bonus.getRate())
							|| (prev_type != sb.getType())) {

						float tag_cy = 0;

						// The first header uses the 80-unit top piece with its tag at 48. Later
						// headers close the previous group with a 32-unit bottom piece, then add a
						// top piece that starts 20 units higher, and advance 36.
						if (prev_rate == -1) {
							tag_cy = (total_height + 48) * ds;

							s = Sozai.newInstance(id, CENTER_X, total_height
									* ds, 257, 94, 80, t1);
							id++;
							sozai_list.add(s);

							total_height += 80;

						} else {
							tag_cy = (total_height + 38) * ds;

							s = Sozai.newInstance(id, CENTER_X, total_height
									* ds, 257, 94, 32, b);
							id++;
							sozai_list.add(s);

							total_height += 32;

							float dy = total_height * ds + (-20) * ds;
							s = Sozai.newInstance(id, CENTER_X, dy,
									257, 94, 57, t2);
							id++;
							sozai_list.add(s);

							total_height += 36;
						}

						switch (sb.getType()) {
						case BONUS_TYPE_DOWN:
							s = Sozai.newInstance(0, TITLE_ICO_CX, tag_cy,
									256, 24, 24, down);
							break;
						case BONUS_TYPE_UP:
						default:
							s = Sozai.newInstance(0, TITLE_ICO_CX, tag_cy,
									256, 24, 24, up);
							break;
						}
						sozai_list.add(s);

						int rate = bonus.getRate();
						String text;
						switch (sb.getType()) {
						case BONUS_TYPE_DOWN:
							text = TextConverter.getReduceFraction(rate, 100);
							break;
						case BONUS_TYPE_ADD:
							text = "+" + rate;
							break;
						case BONUS_TYPE_UP:
						default:
							text = new StringBuilder(
									TextConverter.getMagnification(rate))
									.append('倍').toString();
							break;
						}

						s = Sozai.newInstanceText(0, TITLE_TXT_CX, tag_cy,
								256, text,
								Color.GREEN, 22);
						sozai_list.add(s);

					} else {
						// same rate and type as the previous bonus: extend the frame
						if (index != list.size()) {
							s = Sozai.newInstance(id, CENTER_X, total_height
									* ds, 257, 94, 35, m);
							id++;
							sozai_list.add(s);
						}

						// Each matching entry adds a 35-unit middle piece but advances only 34, so
						// neighbouring pieces overlap by one unit.
						total_height += 34;
					}

					Bitmap img = cache.getBitmap(bonus.getSortieBonus()
							.getIc_res_id());
					s = Sozai.newInstance(0, ICO_CX, total_height * ds,
							256, 32, 32, img);
					sozai_list.add(s);

					String text = bonus.getSortieBonus().getText();
					s = Sozai.newInstanceText(0, TXT_CX, total_height * ds,
							256, text, Color.BLACK, 16);
					sozai_list.add(s);

					prev_rate = bonus.getRate();
					prev_type = sb.getType();

					index++;
					// After the last entry, a 32-unit bottom piece closes the panel.
					if (index == list.size()) {
						s = Sozai.newInstance(id, CENTER_X, total_height * ds,
								257, 94, 32, b);
						sozai_list.add(s);

						id++;
						total_height += 32;
					}
				}

				// Example: two up bonuses at the same rate give header 80, middle 34 and footer
				// 32, so total_height is 146 and the bitmap at scale 1 is 94 × 146.
				int w = Math.round(94f * ds);
				int h = Math.round(total_height * ds);

				Bitmap bmp = null;

				if ((w > 0) && (h > 0)) {
					bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
				}

				Canvas canvas = new Canvas(bmp);

				SozaiArrayComparator sozai_comparator = new SozaiArrayComparator();
				Collections.sort(sozai_list, sozai_comparator);

				for (Sozai sozai : sozai_list) {
					float dx = sozai.dx;
					float dy = sozai.dy;
					int pivot = sozai.pivot;

					if (sozai.image != null) {
						int sw = sozai.width;
						int sh = sozai.height;
						drawIcon(canvas, sozai.image, pivot, dx, dy, sw, sh);
					}
					if (sozai.text != null) {
						int size = sozai.size;
						int color = sozai.color;
						drawText(canvas, sozai.text, pivot, dx, dy, size,
								color);
					}

				}

				// Stored unscaled because drawBonus passes it as a base-unit height.
				m_total_bonus_height = total_height;
				mBmpBonus = bmp;

				invalidate();
			}

		}

	}

	public int getFieldId() {
		return field_id;
	}

	public int getEpisodeId() {
		return episode_id;
	}

	public int getCityGroupId() {
		return city_group_id;
	}

	/**
	 * Its only effect is to hide the left-side ropes in onDraw.
	 */
	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public boolean isAdmin() {
		return isAdmin;
	}

	/**
	 * Drops the listeners, the image references and the episode reference, and releases the state
	 * icon.
	 */
	@Override
	public void release() {
		clearOnListener();

		int size = city_ico.length;
		for (int i = 0; i < size; i++) {
			city_ico[i] = null;
		}

		bg = null;
		rope = null;

		rankImg = null;
		newImg = null;

		if (stateIcon != null) {
			stateIcon.release();
			stateIcon = null;
		}

		if (mUserEpisode != null) {
			mUserEpisode.clear();
			mUserEpisode = null;
		}
	}

	/**
	 * data must be a Boolean; it is unboxed to enable or disable the view.
	 */
	@Override
	public void update(Observable observable, Object data) {
		boolean enabled = (Boolean) data;
		setEnabled(enabled);
	}

	/**
	 * Every detach runs release, so a view that is attached again starts without listeners or
	 * images.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		release();

	}
}
