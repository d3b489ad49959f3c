/*
 * Draws a horizontal bar laid out in a 612 by 100 reference space, with every coordinate
 * multiplied by the display scale before drawing. Subclasses get helpers that place an icon on the
 * left, one or two lines of text, and an arrow on the right, all placed relative to getCenterY().
 * The arrow's rotation is animated by a daemon Timer that posts each step to the view's Handler
 * and stops once the angle reaches 0 or 180 degrees, so setIsOn or resetArrowDegree should set the
 * starting angle before start() runs. Touches toggle isMask for subclasses to read while drawing.
 * When BuildConfig.DEBUG_BATTLE_LOG_INFO is set, further methods draw an overlay below the bar
 * from the DbgPartyInfo and DbgSkillInfo handed in through dbgSetDbgInfo.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.BuildConfig;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.model.log.DbgPartyInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.log.DbgSkillInfo;

public class BambooView extends MyView implements View.OnTouchListener {
	public static final String TAG = BambooView.class.getSimpleName();
	private static final boolean IS_LOG = false;
	/**
	 * Reference size in unscaled units; the layout constants below are in the same units and are
	 * multiplied by getDisplayScale() when drawn.
	 */
	public static final int STANDARD_WIDTH = 612;
	public static final int STANDARD_HEIGHT = 100;

	static final float BASE_W = STANDARD_WIDTH;

	public static final int STANDARD_ICON_WIDTH = 80;

	public static final int STANDARD_ICON_HEIGHT = 80;


	/**
	 * Horizontal center of the left icon in reference units; drawIcon(Canvas, Bitmap) and
	 * onMeasure both scale it.
	 */
	public static final int ICON_CENTER_X = 52;
	/**
	 * Pixel center of the left icon, recomputed on every measure pass so it follows the current
	 * display scale.
	 */
	protected float standard_icon_cx;
	protected float standard_icon_cy;

	protected static final int ON = 1;
	protected static final int OFF = 0;
	/**
	 * True while a finger is down on the view; onTouch sets it, and subclasses may also set it
	 * through setMask.
	 */
	protected boolean isMask = false;

	/**
	 * Degrees the arrow turns per tick; 180 / 18 gives ten ticks for a half turn.
	 */
	static final float STEP = 18f;
	/**
	 * Tick period in milliseconds: 1000 / 60 = 16.67, rounded to 17, so a ten-tick half turn takes
	 * about 170 ms.
	 */
	static final int INTERVAL = Math.round(1000f / 60);
	private Task mTask;
	private Timer mTimer;
	private int mAnimPhase;

	/**
	 * Created during construction, so it is bound to that thread's Looper; the timer callbacks
	 * post their work here instead of touching the view from the Timer thread.
	 */
	private final Handler mHandler = new Handler();

	/**
	 * Current arrow rotation in degrees, passed to drawArrow; the animation moves it between 0 and
	 * 180.
	 */
	private float mDegree = 0;

	private static final int COLOR_ON = 255;
	private static final int COLOR_OFF = 100;
	/**
	 * Direction of the animation: while true the angle decreases toward 0, otherwise it increases
	 * toward 180.
	 */
	private boolean isOn = false;

	public BambooView(Context context) {
		super(context);
		setParams();
	}

	public BambooView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setParams();
	}

	public BambooView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setParams();
	}

	/**
	 * Shared by all three constructors so that every inflation path configures the text paint and
	 * tags the view with its click sound.
	 */
	private void setParams() {
		Paint tp = getTextPaint();
		tp.setFakeBoldText(true);
		tp.setAntiAlias(true);
		tp.setStyle(Paint.Style.FILL);
		setTag(Buttons.ClickSound.BAMBOO);
	}

	/**
	 * Recomputes the scaled icon center after the size is measured; getCenterY() is overridable,
	 * so subclasses that move the center also move this point.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		float ds = getDisplayScale();
		standard_icon_cx = ICON_CENTER_X * ds;
		standard_icon_cy = getCenterY() * ds;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	protected void drawBackground(Canvas canvas, Bitmap bg) {
		if (bg != null) {
			drawIcon(canvas, bg, 1297, 0, 0, width, height);
		}
	}

	/**
	 * Vertical center in reference units, half of STANDARD_HEIGHT; the icon, text and arrow
	 * helpers all position from it, so overriding it shifts them together.
	 */
	protected int getCenterY() {
		return 50;
	}


	/**
	 * Places the icon at the standard left center, scaling ICON_CENTER_X here; the other overloads
	 * expect dx already in pixels.
	 */
	protected void drawIcon(Canvas canvas, Bitmap icon) {
		float dx;
		dx = ICON_CENTER_X * getDisplayScale();
		drawIcon(canvas, icon, dx, STANDARD_ICON_HEIGHT);
	}

	protected void drawIcon(Canvas canvas, Bitmap icon, float dx) {
		drawIcon(canvas, icon, dx, STANDARD_ICON_HEIGHT);
	}

	/**
	 * Only the vertical position is derived here, from getCenterY() times the display scale; dx is
	 * used as given.
	 */
	protected void drawIcon(Canvas canvas, Bitmap icon, float dx, float scale) {
		float dy;
		dy = getCenterY() * getDisplayScale();
		drawIcon(canvas, icon, 768, dx, dy, scale);
	}

	private static final int ICON_TARGET_SIZE = 80;

	protected void drawSimpleMessage(Canvas canvas, String message) {
		drawSimpleMessage(canvas, message, Color.WHITE);
	}

	protected void drawSimpleMessage(Canvas canvas, String message, int color) {
		float dx = 112 * getDisplayScale();
		drawSimpleMessage(canvas, message, color, dx);

	}

	protected void drawSimpleMessage(Canvas canvas, String message, float dx) {
		drawSimpleMessage(canvas, message, Color.WHITE, dx);
	}

	/**
	 * Draws nothing for a null message.
	 */
	protected void drawSimpleMessage(Canvas canvas, String message,
			int color, float dx) {
		if (message != null) {
			float ds = getDisplayScale();
			final float ori_w = 424;
			final float ori_h = SIMPLE_MESSAGE_LENGTH;
			// For a scale of 1.5 this gives 424 / 20 * 1.5 = 31.8 before fixedSize adjusts it for
			// the message against MESSAGE_WIDTH.
			float max_size = (ori_w / ori_h * ds);
			float y = (getCenterY() * ds);
			max_size = fixedSize(max_size, message, MESSAGE_WIDTH);
			drawText(canvas, message, 16, dx, y, max_size, color);
		}
	}

	public static final float MESSAGE_WIDTH = 424f;
	public static final float SIMPLE_MESSAGE_LENGTH = 20f;
	private static final float SIMPLE_MESSAGE_X = 112f;
	public static final float TWIN_MESSAGE_UPSIDE_LENGTH = 20f;
	public static final float TWIN_MESSAGE_DOWN_LENGTH = 24f;

	protected void drawTwinMessage(Canvas canvas, String upside, String down) {
		drawTwinMessage(canvas, upside, down, Color.WHITE, Color.WHITE);
	}

	protected void drawTwinMessage(Canvas canvas, String upside,
			String down, int color_up, int color_down) {
		float dx = SIMPLE_MESSAGE_X * getDisplayScale();
		drawTwinMessage(canvas, upside, down, color_up, color_down, dx);
	}

	protected void drawTwinMessage(Canvas canvas, String upside, String down,
			float dx) {
		drawTwinMessage(canvas, upside, down, Color.WHITE, Color.WHITE, dx);
	}

	/**
	 * Each line is skipped on its own when null, so one line can be drawn without the other.
	 */
	protected void drawTwinMessage(Canvas canvas, String upside, String down,
			int color_up, int color_down, float dx) {
		float ds = getDisplayScale();

		if (upside != null) {
			final float ori_w = MESSAGE_WIDTH;
			final float ori_h = TWIN_MESSAGE_UPSIDE_LENGTH;
			// For the upper line, 424 / 20 = 21.2 units per scale step, versus 424 / 24 ≈ 17.67
			// for the lower line.
			float dw = (ori_w * ds / ori_h);
			// With the default center of 50 the upper line sits at (50 - 15) = 35 units and the
			// lower line at (50 + 16) = 66 units, times the scale.
			float y = ((TWIN_MESSAGE_UPSIDE_CENTER_Y + getCenterY()) * ds);
			dw = fixedSize(dw, upside, MESSAGE_WIDTH);
			drawText(canvas, upside, 16, dx, y, dw, color_up);
		}
		if (down != null) {
			final float ori_w = MESSAGE_WIDTH;
			final float ori_h = TWIN_MESSAGE_DOWN_LENGTH;
			float dw = (ori_w * ds / ori_h);
			float y = ((TWIN_MESSAGE_DOWN_CENTER_Y + getCenterY()) * ds);
			dw = fixedSize(dw, down, MESSAGE_WIDTH);
			drawText(canvas, down, 16, dx, y, dw, color_down);
		}
	}


	public static final float TWIN_MESSAGE_UPSIDE_CENTER_Y = -15f;
	public static final float TWIN_MESSAGE_DOWN_CENTER_Y = 16f;


	static final float ARROW_X = 560f;

	public static final int ARROW_BUTTON_MARGIN_LEFT = 529;
	public static final int ARROW_BUTTON_WIDTH = 64;
	public static final int ARROW_BUTTON_HEIGHT = 56;
	/**
	 * Draws with the current mDegree, so a redraw during the animation shows the arrow partway
	 * through its turn; a null bitmap draws nothing.
	 */
	protected void drawArrow(Canvas canvas, Bitmap arrow) {
		if (arrow != null) {
			float ds = getDisplayScale();
			float cx = ARROW_X * ds;
			float cy = getCenterY() * ds;
			drawIcon(canvas, arrow, 256,
					cx, cy,
					ARROW_BUTTON_WIDTH, ARROW_BUTTON_HEIGHT,
					mDegree, COLOR_ON);
		}
	}

	/**
	 * Sets the angle to 180 whatever the new state. With is_on true, start() then turns it down to
	 * 0 in ten ticks; with is_on false the first tick already passes 180 and the animation stops
	 * there.
	 */
	public void setIsOn(boolean is_on) {
		isOn = is_on;
		mDegree = 180f;
	}

	/**
	 * With isOn false, a following start() turns the arrow from 0 up to 180.
	 */
	public void resetArrowDegree() {
		mDegree = 0f;
	}

	/**
	 * A cancelled TimerTask cannot be scheduled again, so any previous task is cancelled and
	 * replaced by a new one each time.
	 */
	public void start() {
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
		if (mTask == null) {
			mTask = new Task();
		}
		if (mTimer == null) {
			// A daemon timer, so its thread does not keep the process alive; it is reused across
			// start() calls until stop() discards it.
			mTimer = new Timer(true);
		}
		mAnimPhase = 0;
		// Runs the first tick right away and then every INTERVAL milliseconds until the task
		// cancels itself or stop() is called.
		mTimer.schedule(mTask, 0L, INTERVAL);
	}

	/**
	 * Nulls both fields because a cancelled Timer cannot take new tasks; the next start() builds a
	 * fresh one.
	 */
	public void stop() {
		if (mTask != null) {
			mTask.cancel();
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTask = null;
		mTimer = null;
	}

	public void setMask(boolean bMask) {
		isMask = bMask;
	}

	/**
	 * Each tick is posted to mHandler so the angle update and invalidate() run on the Handler's
	 * thread.
	 */
	private class Task extends TimerTask {
		@Override
		public void run() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The step is applied before the phase check, so on the tick that crosses the
					// limit the angle overshoots, for example 18 → 0 or 162 → 180, and is clamped
					// below.
					mDegree = (isOn) ? (mDegree - STEP) : (mDegree + STEP);
					switch (mAnimPhase) {
					default:
						break;
					case 0:
						if (isOn && mDegree <= 0f) {
							mDegree = 0f;
							mAnimPhase = 1;
						} else if (!isOn && 180f <= mDegree) {
							mDegree = 180f;
							mAnimPhase = 1;
						}
						break;
					// Reached only by a runnable posted before cancel() took effect; it flips
					// isOn, snaps the angle to the matching end, and returns without redrawing.
					case 1:
						isOn = !isOn;
						mDegree = (isOn) ? 180f : 0f;
						return;
					}

					// Redraws every tick, including the clamped final one, then cancels the
					// enclosing TimerTask once the end is reached.
					invalidate();
					if (mAnimPhase > 0) {
						cancel();
					}
				}
			});
		}
	}

	/**
	 * Returns false so the event is not consumed and the view's other handlers, such as clicks,
	 * still receive it; the redraw shows the mask change at once.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isMask = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isMask = false;
			break;
		}
		invalidate();
		return false;
	}

	private static final int IC_SK_W = 28;
	private static final int IC_SK_H = 16;
	private static final int IC_EQ_WH = 14;

	private DbgSkillInfo mDbgSkillInfo;
	private DbgPartyInfo mDbgPartyInfo;

	protected void dbgSetDbgInfo(DbgPartyInfo party_info,
			DbgSkillInfo skill_info) {
		mDbgPartyInfo = party_info;
		mDbgSkillInfo = skill_info;
	}

	/**
	 * Draws a small arrow on the bar when either debug record reports a difference; otherwise
	 * nothing is drawn.
	 */
	protected void drawDbgLogDiffMark(Canvas canvas) {
		if (BuildConfig.DEBUG_BATTLE_LOG_INFO) {
			DbgPartyInfo info = mDbgPartyInfo;
			DbgSkillInfo skinfo = mDbgSkillInfo;

			boolean is_show = ((info != null && info.isDiff()) || (skinfo != null && skinfo
					.isDiff()));
			if (is_show) {
				float ds = getDisplayScale();
				ImageCache cache = ImageCache.getInstance();
				Bitmap icArw = cache.getBitmap(R.drawable.ic_arrow02);
				float ax = 534;
				ax *= ds;
				// height is already in pixels, so it is not multiplied by the scale, unlike ax.
				float ay = height;
				drawIcon(canvas, icArw, 274, ax, ay, 27, 24);
			}

		}
	}

	/**
	 * Draws two rows under the bar, enemy first and player second, each with stats, then skill
	 * icons, then a difference arrow at the top-left corner.
	 */
	protected void drawDbgLog(Canvas canvas) {
		if (BuildConfig.DEBUG_BATTLE_LOG_INFO) {
			float ds = getDisplayScale();
			DbgPartyInfo info = mDbgPartyInfo;

			if (info != null) {
				ImageCache cache = ImageCache.getInstance();

				// Rows start just below the bar's 100 reference units; with a scale of 2, baseY =
				// 200 and baseH = 200 - 60 = 140, so the rows start at 200 and 340.
				float baseY = 100 * ds;
				float baseH = baseY - 30 * ds;
				float lx = 0;
				lx *= ds;

				drawRect(canvas, 273, 0, baseY
						+ 0 * baseH, width, baseH, Color.argb(224, 100, 0, 0));
				drawRect(canvas, 273, 0, baseY
						+ 1 * baseH, width, baseH, Color.argb(224, 0, 0, 100));
				boolean isShowEn = drawDbgTeamInfo(canvas, lx, baseY + 0 * baseH,
						R.drawable.ic_tekigun, info.getEnemy_status(),
						info.getEnemy_status_diff());
				boolean isShowPl = drawDbgTeamInfo(canvas, lx, baseY + 1 * baseH,
						R.drawable.ic_jigun, info.getPlayer_status(),
						info.getPlayer_status_diff());

				DbgSkillInfo skinfo = mDbgSkillInfo;
				if (skinfo != null) {
					// Skill icons are drawn only for rows whose stats were drawn, which needs at
					// least eight status entries.
					if (isShowEn) {
						drawDbgSkillInfo(canvas, 414, baseY + 0 * baseH, skinfo,
								DbgSkillInfo.Kind.ENEMY);
					}
					if (isShowPl) {
						drawDbgSkillInfo(canvas, 414, baseY + 1 * baseH, skinfo,
								DbgSkillInfo.Kind.MINE);
					}
				}
				boolean is_diff = (info.isDiff() || (skinfo != null && skinfo
						.isDiff()));
				if (is_diff) {
					Bitmap icArw = cache.getBitmap(R.drawable.ic_arrow02);

					float ay = baseY;
					drawIcon(canvas, icArw, 274, 0, ay, 34, 30);
				}
			}
		}
	}


	/**
	 * lx is in reference units and is scaled here, unlike the pixel lx given to drawDbgTeamInfo;
	 * ly is already in pixels.
	 */
	private final void drawDbgSkillInfo(Canvas canvas, float lx, float ly, DbgSkillInfo skinfo,
			DbgSkillInfo.Kind kind) {
		ImageCache cache = ImageCache.getInstance();
		Bitmap icSk = cache.getBitmap(R.drawable.ic_skill02);
		Bitmap icSt = cache.getBitmap(R.drawable.ic_tactics02);
		Bitmap icEqSk = cache.getBitmap(R.drawable.ic_item_cost);
		Bitmap icEqSkSet = cache.getBitmap(R.drawable.ic_item_comp00_b);

		float ds = getDisplayScale();
		float skx = lx * ds;
		float addx = 30 * ds;
		float addex = IC_EQ_WH * ds;
		float oy = 18 * ds;

		// Five skill slots, with a strategy icon placed before slot 0, so six icons sit 30 units
		// apart.
		for (int i = 0; i < 5; i++) {
			if (i == 0) {
				int alpha = skinfo.isStrategyAvailable(kind, i) ? 255 : 100;
				drawIcon(canvas, icSt, 273,
						skx, ly + oy,
						IC_SK_W, IC_SK_H,
						0f, alpha);
				skx += addx;
			}
			int alpha = skinfo.isSkillAvailable(kind, i) ? 255 : 100;
			drawIcon(canvas, icSk, 273,
					skx, ly + oy,
					IC_SK_W, IC_SK_H,
					0f, alpha);
			int equip_skill_cnt = skinfo.getEquipSkillNum(kind, i);
			if (equip_skill_cnt > 0) {
				// equipment skill icons are centered under the skill icon
				float skex = skx + IC_EQ_WH * ds - ((equip_skill_cnt - 1) * addex * 0.5F);
				for (int ei = 0; ei < equip_skill_cnt; ++ei) {
					DbgSkillInfo.Info equip_info = skinfo.getEquipSkillInfo(kind, i, ei);
					// A null entry is skipped without advancing skex, so the icons after it close
					// the gap.
					if (equip_info != null) {
						Bitmap ic = equip_info.isComp() ? icEqSkSet : icEqSk;
						alpha = equip_info.isAvailable() ? 255 : 100;
						drawIcon(canvas, ic, 258, skex, ly + oy,
								IC_EQ_WH, IC_EQ_WH,
								0f, alpha);
						skex += addex;
					}
				}
			}
			skx += addx;
		}

	}

	public static final int DBG_BASE_H = 240;

	/**
	 * ログを表示する
	 * @return ログが表示された場合にはtrue
	 */
	protected boolean drawDbgTeamInfo(Canvas canvas, float lx, float ly,
			int ic_res_id, ArrayList<Long> status, ArrayList<Long> diff_status) {
		if (BuildConfig.DEBUG_BATTLE_LOG_INFO) {
			// Fewer than eight entries means there is no row to show, and the caller then also
			// skips that row's skill icons.
			if (status == null || status.size() < 8) {
				return false;
			}
			ImageCache cache = ImageCache.getInstance();

			float ds = getDisplayScale();

			StringBuilder sb = new StringBuilder();
			// Differences are drawn only when the diff list covers every status index; otherwise
			// only the plain values appear.
			final boolean is_diff = ((diff_status != null) && (diff_status
					.size() >= status.size()));

			//兵士
			//君主の画像
			Bitmap icTeam = cache.getBitmap(ic_res_id);
			float tx = lx + 4 * ds;
			float ty = ly + 19 * ds;
			drawIcon(canvas, icTeam, 272, tx, ty, 64, 30);
			//ハートの画像
			Bitmap icHp = cache.getBitmap(R.drawable.ic_heiryoku01_b);
			float hx = lx + 104 * ds;
			float hy = ly + 19 * ds;
			drawIcon(canvas, icHp, 288, hx, hy, 33, 30);
			//兵力の数字
			float thx = hx + 8 * ds;
			if (is_diff) {
				long val = diff_status.get(0);
				hy = drawDiffStatus(canvas, thx, hy, ds, val);
			}
			sb.setLength(0);
			// Entries 0 and 1 are each padded to six characters and joined by a slash, for example
			// "   120/  1500".
			sb.append(getDbgNumText(status.get(0), 6)).append("/")
					.append(getDbgNumText(status.get(1), 6));
			drawText(canvas, sb.toString(), 272, thx, hy, 20, Color.WHITE);

			//食料係アイコン
			Bitmap icFood = cache.getBitmap(R.drawable.ic_hyourou01_b);
			float fx = lx + 340 * ds;
			float fy = ly + 19 * ds;
			drawIcon(canvas, icFood, 288, fx, fy, 33, 30);
			float fhx = fx + 8 * ds;
			if (is_diff) {
				long val = diff_status.get(7);
				fy = drawDiffStatus(canvas, fhx, fy, ds, val);
			}
			sb.setLength(0);
			sb.append(status.get(7));
			drawText(canvas, sb.toString(), 272, fhx, fy, 20, Color.WHITE);

			//攻守系
			float atklx = lx + 18 * ds;
			float atkcy = ly + 52 * ds;


			float x, y;
			//歩兵攻撃力
			y = atkcy;
			Bitmap icAtkInf = cache.getArmyTypeIcon(1);
			x = atklx + (0 * ds);
			drawIcon(canvas, icAtkInf, 256, x, y, 26);
			x = atklx + 14 * ds;
			if (is_diff) {
				long val = diff_status.get(2);
				y = drawDiffStatus(canvas, x, y, ds, val);
			}
			String atk_i = Long.toString(status.get(2));
			drawText(canvas, atk_i, 272, x, y, 20, Color.WHITE);

			//騎兵攻撃力
			y = atkcy;
			Bitmap icAtkKni = cache.getArmyTypeIcon(2);
			x = atklx + 142 * ds;
			drawIcon(canvas, icAtkKni, 256, x, y, 26);
			x = atklx + 156 * ds;
			if (is_diff) {
				long val = diff_status.get(3);
				y = drawDiffStatus(canvas, x, y, ds, val);
			}
			String atk_k = Long.toString(status.get(3));
			drawText(canvas, atk_k, 272, x, y, 20, Color.WHITE);

			//弓兵攻撃力
			y = atkcy;
			Bitmap icAtkArw = cache.getArmyTypeIcon(3);
			x = atklx + 284 * ds;
			drawIcon(canvas, icAtkArw, 256, x, y, 26);
			x = atklx + 298 * ds;
			if (is_diff) {
				long val = diff_status.get(4);
				y = drawDiffStatus(canvas, x, y, ds, val);
			}
			String atk_b = Long.toString(status.get(4));
			drawText(canvas, atk_b, 272, x, y, 20, Color.WHITE);


			float prmlx = atklx + 426 * ds;


			//防御力
			y = atkcy;
			Bitmap icDef = cache.getBitmap(R.drawable.ic_status_def02);
			x = prmlx + 0 * ds;
			drawIcon(canvas, icDef, 256, x, y, 28, 26);
			x = prmlx + 14 * ds;
			if (is_diff) {
				long val = diff_status.get(5);
				y = drawDiffStatus(canvas, x, y, ds, val);
			}
			String def = Long.toString(status.get(5));
			drawText(canvas, def, 272, x, y, 20, Color.WHITE);

			//運

			y = atkcy;
			Bitmap icLuck = cache.getBitmap(R.drawable.ic_attribute_luck01);
			x = prmlx + 90 * ds;
			drawIcon(canvas, icLuck, 256, x, y, 26);
			x = prmlx + 104 * ds;
			if (is_diff) {
				long val = diff_status.get(6);
				y = drawDiffStatus(canvas, x, y, ds, val);
			}
			String luck = Long.toString(status.get(6));
			drawText(canvas, luck, 272, x, y, 20, Color.WHITE);
		}
		return true;
	}


	/**
	 * For a nonzero val it draws the signed change half a line above y and returns y moved half a
	 * line below; for zero it returns y unchanged so the value stays centered. With a scale of 1,
	 * y = 50 and val = -3, "-3" is drawn in red at 42 and 58 is returned.
	 */
	private final float drawDiffStatus(Canvas c, float x, float y, float ds, long val) {
		if (BuildConfig.DEBUG_BATTLE_LOG_INFO && val != 0) {
			final float ofs = 16 * ds;
			y -= ofs * 0.5F;

			// Negative values already carry a minus sign from Long.toString, so only positive ones
			// get a prefix.
			final String sign = (val > 0) ? "+" : "";
			final String diff_i = sign + Long.toString(val);

			final int color = (val > 0) ? Color.GREEN : Color.RED;
			drawText(c, diff_i, 272, x, y, 16, color);
			y += ofs;
		}
		return y;
	}

	/**
	 * Left-pads with spaces to the given width; a longer number is returned whole because len is
	 * then negative and the loop does not run. For example 1234 with width 6 gives "  1234".
	 */
	private static final String getDbgNumText(long value, int digit) {
		StringBuilder sb = new StringBuilder();
		String strNum = Long.toString(value);
		int len = digit - strNum.length();

		for (int i = 0; i < len; ++i) {
			sb.append(" ");
		}
		sb.append(strNum);
		return sb.toString();
	}

	private boolean dbgIsShowInfo;

	/**
	 * The flag is only stored when the debug build option is on.
	 */
	public void dbgSetShowInfo(boolean is_dbglog) {
		if (BuildConfig.DEBUG_BATTLE_LOG_INFO) {
			dbgIsShowInfo = is_dbglog;
		}
	}

	/**
	 * Always false when the debug build option is off, whatever was passed before.
	 */
	public boolean dbgIsShowInfo() {
		return BuildConfig.DEBUG_BATTLE_LOG_INFO ? dbgIsShowInfo : false;
	}

}
