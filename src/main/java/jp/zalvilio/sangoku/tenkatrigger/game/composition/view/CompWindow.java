/*
 * Shows one character's status panel with an experience gauge and plays an animated level-up
 * sequence on that panel. setCharacter fills the display fields from a UserCharacter,
 * setPredictedValue adds a preview of gained experience, and setLevelUpData rewinds the gauge to
 * the stored "before" values and sets the target. The task loop then calls updateLevelup and
 * updateLevelupValueEffect on each tick and posts an invalidate through mHandler, and onDraw
 * renders whatever those fields hold at that moment. The gauge fills one level segment at a time,
 * and at each level boundary it waits until setLevelUpEnd clears mIsLevelUp. Two timer effects
 * drive the blinking of equipment bonuses and the flashing of the max-level mark.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.composition.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterWindow;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDItemIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDWindow;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CacheCharaIconBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectFlasher;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectTimerTask;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.EquipmentUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyTaskView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSkill;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class CompWindow extends MyTaskView {
	private static final String TAG = CompWindow.class.getSimpleName();
	private static final boolean DEBUG_LOG = false;
	
	private static final float BASE_W = 608.0f;
	private static final float BASE_H = 310.0f;
	
	private static final String REQ_TITLE = "獲得/残り";
	private static final int COLOR_TITLE = Color.rgb(200, 184, 150);
	private static final String MESSAGE1 = "ここをタップして";
	private static final String MESSAGE2 = "継承させたい武将を選択";
	
	/**
	 * Bit flags OR-ed into effect_kind, one per stat that has a non-zero equipment bonus, so any
	 * non-zero effect_kind means at least one bonus exists.
	 */
	private static final int EFFECT_HP		= 0x0001;
	private static final int EFFECT_ATK		= 0x0002;
	private static final int EFFECT_COST	= 0x0004;
	private static final int EFFECT_DEF		= 0x0008;
	private static final int EFFECT_LUCK	= 0x0010;
	
	static final int INTERVAL = 20;
	static final int ALPHA_STEP_INC = 15;
	static final int ALPHA_STEP_DEC = 5;
	
	/**
	 * Number of ticks over which one gauge segment fills, so each tick adds one 45th of the
	 * segment.
	 */
	private static final int GAUGE_UP_COUNT	= 45;
	private static final int GAGE_UP_SE		= 45;
	
	/**
	 * The float layout values that are multiplied by width or height are fractions of the view
	 * size, and the ones multiplied by scale are positions on the 608x310 base window.
	 */
	private static final float BAR_BG_LEFT	= 0.20065789f;
	private static final float BAR_BG_W		= 0.70394737f;
	private static final float BAR_BG_H		= 0.07096774f;
	private static final float BAR_CY		= 0.81935483f;
	
	private static final float MESSAGE_SIZE	= 0.05592105f;
	
	private static final float BAR_LEFT	= 0.20559211f;
	private static final float BAR_W		= 0.6940789f;
	private static final float BAR_H		= 0.051612902f;
	
	private static final float REQ_SIZE		= 0.03782895f;
	private static final float REQ_TITLE_X	= 240.0f;
	private static final float REQ_EXP_CY	= 0.7290323f;
	
	private static final float EXP_IC_X	= 0.098684214f;
	private static final int EQUIP_IC_SIZE = 75;
	
	private int effect_kind;
	/**
	 * Equipment bonus per stat, indexed by the KIND_ constants, kept parallel to mParams.
	 */
	private final int[] mEfParams = new int[5];
	private EffectFader mEfader;
	private EffectFlasher mEFlasher;
	
	private static final long LVUP_VALUE_TIME = 2000L;
	private static final long LVUP_VALUE_FADE_TIME = 1000L;
	private static final int LVUP_VALUE_OFS_Y = -30;
	/**
	 * State of the floating "+N" text shown after a level-up: 0 means hidden, 1 means about to
	 * start, 2 means animating.
	 */
	private int mValRn0;
	private String mValHp;
	private String mValAtk;
	private int mValOfsY;
	private long mValStartTime;
	private int mValAlpha;
	
	private static final String NULL_EXP = "-/-";
	private static final String PLUS = "+";
	private static final String HYPHEN = "-";
	private static final int EF_LVMAX_CX	= 129;
	private static final int EF_LVMAX_CY	= 149;
	
	
	private Bitmap bg;
	private Bitmap exp_ico;
	private Bitmap item_ico;
	private Drawable bar_bg;
	private Drawable bar;
	private Drawable bar_pre;
	
	public CompWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setParams();
		loadImage();
	}
	
	public CompWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setParams();
		loadImage();
	}

	public CompWindow(Context context) {
		super(context);
		
		setParams();
		loadImage();
	}
	
	private void setParams() {
	}
	
	/**
	 * The window background is drawn once into an offscreen ARGB_4444 bitmap at display scale and
	 * reused by every onDraw call, and it is skipped when rounding gives a zero size.
	 */
	private void loadImage() {
		ImageCache ic = ImageCache.getInstance();
		exp_ico = ic.getBitmap(R.drawable.ic_exp01);
		
		Resources r = getResources();
		bar_bg = r.getDrawable(R.drawable.shape_bar_bg_brown);
		bar = r.getDrawable(R.drawable.shape_bar_yellow);
		bar_pre = r.getDrawable(R.drawable.shape_bar_green);
		
		final float scale = ScreenManager.getInstance().getDisplayScale();
		final int w = Math.round(BASE_W * scale);
		final int h = Math.round(BASE_H * scale);
		if(w > 0 && h > 0) {
			bg = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
			
			Canvas c = new Canvas(bg);
			CDWindow cw = new CDWindow();
			cw.drawWindow(c, BASE_W, BASE_H);
		}
	}
	
	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);

		// bg stays null when loadImage could not size it, or after the view is detached.
		if(bg != null) {
			float px = width * 0.5f;
			float py = height * 0.5f;
			drawIcon(c, bg, 256, px, py, BASE_W, BASE_H);
		}
		
		float scale = getDisplayScale();
		if(chara_id > 0) {
			// ステータス表示
			if(chara_ico != null) {
				mCdcw.drawBaseStatus(c, 56, 28, chara_ico.get(),
						name, r_name, level, max_level, before_level, max_luck, 
						army_type, item_ico, EQUIP_IC_SIZE);
			}
			mCdcw.drawCharaStatus(c, 172, 100, mParams, effect_kind, before_luck);
			mCdcw.drawSkillStatus(c, 52, 176, skill_name, skill_lv, skill_lvmax, skill_rate);
			// The fader only invalidates this view while bonuses are shown, so blinking redraws
			// stop as soon as the character has none.
			if(effect_kind > 0) {
				int alpha = getBlinkAlpha();;
				mCdcw.drawCharaStatusEffect(c, 172, 100, mParams, mEfParams, alpha);
				mEfader.setTargetView(this);
			}
			else {
				mEfader.setTargetView(null);
			}
			
			// 経験値ゲージ
			float px = REQ_TITLE_X * scale;
			float py = REQ_EXP_CY * height;
			float font_size = REQ_SIZE * width;
			drawText(c, REQ_TITLE, 16, px, py, font_size, COLOR_TITLE);
			
			Paint pt = getTextPaint();
			pt.setTextSize(font_size);
			
			// 数値表示
			boolean infinite;
			// This test reads exp_req as left by setCharacter or by the previous frame, because
			// the next step overwrites it for this frame, and a negative value or a character
			// already at max level shows "-/-".
			if(exp_req < 0 || mCurrentLv >= max_level) {
				infinite = true;
			}
			else {
				infinite = false;
			}
			
			px = 554.0f * scale;
			// This reduces to maxExp - currentExp, so with maxExp 1000 and currentExp 750 the
			// label reads "/250".
			exp_req = Math.round(maxExp - minExp - (currentExp - minExp));
			String strNum;
			if(infinite) {
				strNum = NULL_EXP;
			}
			else {
				strNum = "/" + TextConverter.convInt2CommaSeparatedValue(exp_req);
			}
			drawText(c, strNum, 32, px, py, font_size, Color.WHITE);
			int pre_exp;
			if(!infinite) {
				// Moves left by the width of the "/remaining" string so the gained amount sits
				// directly before it, and turns green only when the gain is positive.
				px -= pt.measureText(strNum);
				pre_exp = getExp;
				strNum = TextConverter.convInt2CommaSeparatedValue(pre_exp);
				drawText(c, strNum, 32, px, py, font_size, pre_exp > 0 ? Color.GREEN : Color.WHITE);
			}
			
			px = BAR_BG_LEFT * width;
			py = BAR_CY * height;
			float w = BAR_BG_W * width;
			float h = BAR_BG_H * height;
			drawShape(c, bar_bg, 16, px, py, w, h);
			
			px = EXP_IC_X * width;
			drawIcon(c, exp_ico, 272, px, py, 54, 26);
			
			// At max level the bar is drawn full; otherwise the green preview bar goes underneath
			// and the yellow current bar is drawn over it.
			if(mCurrentLv >= max_level) {
				drawExpGauge(c, bar, 1.0f, 1.0f);
			}
			else {
				if(0.0f < preExp) {
					drawExpGauge(c, bar_pre, preExp - minExp, maxExp - minExp);
				}
				drawExpGauge(c, bar, currentExp - minExp, maxExp - minExp);
			}
			
			// レベルアップ時の上昇値表示
			if(mValRn0 > 0) {
				pt = getTextPaint();
				// The text paint is shared, so its fake-bold flag is saved and restored to keep
				// other text unaffected.
				boolean is_bold_old = pt.isFakeBoldText();
				pt.setFakeBoldText(true);
				// mValOfsY drifts from 0 toward -30, which lifts the "+N" values up over the
				// animation.
				float dy = (116 + mValOfsY) * scale;
				float size = 25.0f * scale;
				int ALPHA = mValAlpha;
				if(mValHp != null) {
					float dx = 314.0f * scale;
					drawText(c, mValHp, 32, dx, dy, size, Color.GREEN, ALPHA);
				}
				if(mValAtk != null) {
					float dx = 548.0f * scale;
					drawText(c, mValAtk, 32, dx, dy, size, Color.GREEN, ALPHA);
				}
				pt.setFakeBoldText(is_bold_old);
			}
			
			if(level >= max_level) {
				Bitmap ico = ImageCache.getInstance().getBitmap(R.drawable.ic_lvmax01);
				float dx = (float)EF_LVMAX_CX * scale;
				float dy = (float)EF_LVMAX_CY * scale;
				int alpha = getFlashAlpha();
				float icon_scale = getFlashScale();
				float ico_w = 64.0f * icon_scale;
				float ico_h = 32.0f * icon_scale;
				
				// The flasher's transfer mode is set only around this one icon and removed right
				// after, so later icon draws are not blended with it.
				PorterDuffXfermode xf = EffectFlasher.getXfermode();
				setIconPaintXfermode(xf);
				drawIcon(c, ico, 256, dx, dy, ico_w, ico_h, alpha);
				removeIconPaintXfermode();
			}
		}
		else {
			// タップして継承させたい武将を選択
			float px = 0.5f * width;
			float py = 0.5f * height;
			float font_size = MESSAGE_SIZE * width;
			drawText(c, MESSAGE1, 2, px, py, font_size, Color.WHITE);
			drawText(c, MESSAGE2, 1, px, py, font_size, Color.WHITE);
		}
	}

	/**
	 * Returns exp_cur / exp_max clamped to the range 0 to 1, so 50 of 200 gives 0.25, and a
	 * positive value over a zero maximum gives infinity, which is clamped to 1.
	 */
	private final float calcRate(float exp_cur, float exp_max) {
		float rate = exp_cur / exp_max;
		if(rate < 0.0f || rate > 1.0f) {
			if(rate < 0.0f) {
				rate = 0.0f;
			}
			else {
				rate = 1.0f;
			}
		}
		return rate;
	}
	
	/**
	 * Draws a bar of the fill ratio's share of BAR_W at the gauge centre line; the height is
	 * capped at the width so a nearly empty bar is never taller than it is wide, and a ratio of 0
	 * draws at zero size.
	 */
	private void drawExpGauge(Canvas c, Drawable d, float exp_cur, float exp_max) {
		float top = BAR_CY;
		float rate = calcRate(exp_cur, exp_max);
		
		float px = BAR_LEFT * width;
		float py = top * height;
		float w = BAR_W * rate * width;
		float h = BAR_H * height;
		if(w < h) {
			h = w;
		}
		drawShape(c, d, 16, px, py, w, h);
	}
	
	/**
	 * Clears everything first so that no field from a previous character survives, then copies
	 * base stats, equipment bonuses, level and experience, and the "before" snapshot that the
	 * level-up animation later starts from.
	 */
	public void setCharacter(UserCharacter uc) {
		resetWindow();
		
		if(uc != null) {
			chara_id = uc.getChara_id();
			if(chara_id > 0) {
				chara_ico = new CacheCharaIconBitmap(chara_id);
			}
			name = uc.getName();
			r_name = uc.getR_name();
			army_type = uc.getArmyType();
			int item_id = 0;
			// Equipment ids are sorted before the first one is taken for the icon; with nothing
			// equipped, item id 0 is passed to the icon builder.
			if(uc.isEquipped()) {
				EquipmentUtility.applySortedEquipItemIds(uc);
				item_id = uc.getEquip_item_ids().get(0);
				{
					int ef_atk = uc.getEffectAtk();
					int ef_cost = uc.getEffectCostFood();
					int ef_hp = uc.getEffectHp();
					int ef_def = uc.getEffectDef();
					int ef_luck = uc.getEffectLuck();
					int ef_kind = 0;
					ef_kind |= ef_atk != 0 ? EFFECT_ATK : 0;
					ef_kind |= ef_cost != 0 ? EFFECT_COST : 0;
					ef_kind |= ef_hp != 0 ? EFFECT_HP : 0;
					ef_kind |= ef_def != 0 ? EFFECT_DEF : 0;
					ef_kind |= ef_luck != 0 ? EFFECT_LUCK : 0;
					effect_kind = ef_kind;
					// mEfParams
					mEfParams[KIND_ATK] = ef_atk;	// 攻撃力
					mEfParams[KIND_COST] = ef_cost;	// 軍糧
					mEfParams[KIND_HP] = ef_hp;		// 兵力
					mEfParams[KIND_DEF] = ef_def;	// 防御力
					mEfParams[KIND_LUCK] = ef_luck;	// 運
				}
			}
			item_ico = new CDItemIcon().createEquipIcon(EQUIP_IC_SIZE, EQUIP_IC_SIZE, item_id);
			// mParams
			mParams[KIND_HP] = uc.getHp();		// 兵力
			mParams[KIND_ATK] = uc.getAtk();	// 戦力
			mParams[KIND_COST] = uc.getCostFood();	// 軍糧
			mParams[KIND_DEF] = uc.getDef();	// 防御力
			mParams[KIND_LUCK] = uc.getLuck();	// 運
			level = uc.getLevel();
			max_level = uc.getMaxLevel();
			// A provisional remaining-experience value; onDraw replaces it each frame from maxExp
			// and currentExp.
			exp_req = uc.getExpMax() - uc.getExp();
			uid = uc.getId();
			max_luck = uc.getLuckMax();
			// before
			mCurrentLv = level;
			// Sets the gauge range for the current level: level 1 starts at 0, and higher levels
			// start at that level's minimum.
			setExpMinMax(uid, level);
			int get_exp = uc.getExp();
			currentExp = get_exp;
			before_exp = get_exp;
			before_level = uc.getLevel();
			before_luck = uc.getLuck();
			
			// The skill is dereferenced without a null check, so the character must carry a skill.
			MasterSkill msk = uc.getSkill();
			skill_name = msk.getName();
			skill_lv = uc.getSkill_level();
			skill_lvmax = uc.getSkill().getMax_level();
			skill_rate = uc.getSkillRate();
		}
	}
	
	// スキル情報のみを更新する
	public void updateCharacterSkill(UserCharacter uc, int skill_lv) {
		if(uc != null) {
			MasterSkill msk = uc.getSkill();
			final int shown_skill_lv;
			if(skill_lv > 0) {
				shown_skill_lv = skill_lv;
			}
			else {
				shown_skill_lv = uc.getSkill_level();
			}
			skill_name = msk.getName();
			this.skill_lv = shown_skill_lv;
			skill_rate = uc.getSkillRate();
		}
	}
	
	public long getCharaUid() {
		return uid;
	}
	
	/**
	 * Rewinds the gauge to the snapshot taken in setCharacter and sets the animation target, so
	 * with before_exp 300 and new_chara_exp 1300, mGetExp is 1000 and the gauge animates from 300
	 * to mEndExp 1300.
	 */
	public void setLevelUpData(int new_chara_exp) {
		mCount = 0;
		mRn0 = 0;
		mRn1 = 0;
		
		UserManager um = UserManager.getInstance();
		UserCharacter uc = um.getUserProperty().getCharacter(uid);
		// Nothing is prepared when the character is no longer in the user data, which leaves
		// mEndExp at its previous value.
		if(uc != null) {
			mGetExp = new_chara_exp - before_exp;
			currentExp = before_exp;
			
			mCurrentLv = before_level;
			setExpMinMax(uid, mCurrentLv);
			mEndExp = (int)currentExp + mGetExp;
		}
	}
	
	/**
	 * Releases the wait in state 1 of updateLevelup so the gauge moves on to the next level.
	 */
	public void setLevelUpEnd() {
		mIsLevelUp = false;
	}
	
	/**
	 * Does not clear max_level, max_luck or the skill fields; setCharacter overwrites those.
	 */
	public void resetWindow() {
		name = null;
		r_name = null;
		chara_ico = null;
		uid = 0;
		chara_id = 0;
		army_type = 0;
		// Relies on mParams and mEfParams both holding five entries.
		for(int i=0; i<mParams.length; i++) {
			mParams[i] = 0;
			mEfParams[i] = 0;
		}
		effect_kind = 0;
		level = 0;
		exp_req = 0;
		before_level = 0;
		before_exp = 0;
		getExp = 0;
		preExp = 0;
		mValHp = null;
		mValAtk = null;
		resetLuck();
	}
	
	public void resetLuck() {
		before_luck = -1;
	}
	
	/**
	 * Shows a preview before any animation: the green bar extends to pre_exp, the level shown is
	 * computed from pre_exp between 1 and max_level, and luck is replaced by the predicted value.
	 */
	public void setPredictedValue(int get_exp, int pre_exp, int pre_luck) {
		getExp = get_exp;
		preExp = pre_exp;
		
		UserManager um = UserManager.getInstance();
		UserCharacter uc = um.getUserProperty().getCharacter(uid);
		if(uc != null) {
			level = uc.calcLevel(pre_exp, 1, max_level);
			mParams[KIND_LUCK] = pre_luck;
		}
	}
	
	/**
     * スキップ処理.
     */
    @Override
    public void skip() {
    	// Jumps straight to the end state: the gauge is set to the target, the floating values are
    	// hidden, and the panel is reloaded from the user data so the final level and stats appear
    	// before the task is cancelled.
    	mAnimCallback = null;
		currentExp = mEndExp;
		mValRn0 = 0;
		UserManager um = UserManager.getInstance();
		UserCharacter uc = um.getUserProperty().getCharacter(uid);
		if(uc != null) {
			setCharacter(uc);
			mCurrentLv = level;
		}
		cancel();
	}
    
    public void cancel() {
    	// Zeroing getExp makes the gained amount read as a white 0.
    	getExp = 0;
    	threadStop();
    	release();
    	end();
    }
	
	// タスクスレッド側
	private Runnable mRunLevelup;
	private Runnable mRunUpdate;

	private static final int KIND_HP = 0;	// 兵力
	private static final int KIND_ATK = 1;	// 戦力
	private static final int KIND_COST = 2;	// 軍糧
	private static final int KIND_DEF = 3;	// 防御力
	private static final int KIND_LUCK = 4;	// 運
	private static final int KIND_NUM = 5;
	
 	/**
 	 * Renders the stat, skill and base-status blocks at fixed base-window positions.
 	 */
 	private final CDCharacterWindow mCdcw = new CDCharacterWindow();
 	/**
 	 * Displayed stats indexed by the KIND_ constants, which follow a different order from the
 	 * EFFECT_ bit values.
 	 */
 	private final int[] mParams = new int[KIND_NUM];
	
	private LevelUpCallback mCallback;
	
	private long uid;
	private int chara_id;
	private CacheCharaIconBitmap chara_ico;
	private int level;
	private int before_level;
	private int before_exp;
	private int exp_req;
	private String name;
	private String r_name;
	private int army_type;
	private int mCount;

	private int mRn0;
	private int mRn1;
	private float maxExp	= 0;
	private float minExp 	= 0;
	private float currentExp = 0;
	private float mExpAdd;
	private float mExpUpEnd;
	
	private int getExp;
	private float preExp;
	private int skill_lv;
	private int skill_lvmax;
	private String skill_name;
	private int skill_rate;
	private int mCurrentLv = 0;
	private int mEndExp = 0;
	private int mGetExp = 0;
	private int mStreamId;
	
	private boolean mIsLevelUp;
	
	private int before_luck;
	private int max_luck;
	private int max_level;
	
	/**
	 * Guards the task thread's writes to currentExp.
	 */
	private final Object mLock = new Object();
	
	// レベルアップ実演時のコールバック
	public interface LevelUpCallback {
		public void onLevelUpStart();
	}
	
	/**
	 * 点滅用のアルファ値更新
	 */
	public static class EffectFader extends EffectTimerTask {
		/**
		 * Alpha runs from 255 down to -255 and back; it changes by 5 per tick on the non-negative
		 * side while falling and on the non-positive side while rising, and by 15 per tick on the
		 * other side.
		 */
		View mTargetView;
		int mValueAlpha = 255;
		boolean isInc = false;
		
		public EffectFader(int interval) {
			super(interval);
			
			setTask(mRun);
		}
		
		public void setTargetView(View tv) {
			mTargetView = tv;
		}
		
		public int getAlpha() {
			return mValueAlpha;
		}
		
		private final Runnable mRun = new Runnable() {
			@Override
			public void run() {
				int cur = mValueAlpha;
				if(mTargetView != null) {
					// Each tick also invalidates the target view, if there is one, so the blink is
					// redrawn without the task loop.
					mTargetView.invalidate();
				}
				if(isInc) {
					if(cur > 0) {
						cur += ALPHA_STEP_INC;
					}
					else {
						cur += ALPHA_STEP_DEC;
					}
				}
				else {
					if(cur < 0) {
						cur -= ALPHA_STEP_INC;
					}
					else {
						cur -= ALPHA_STEP_DEC;
					}
				}
				
				// Clamping at either end reverses the direction, for example 255 then 250, 245 and
				// onward by 5 until the value goes below 0, then falling by 15 until it reaches
				// -255.
				if(255 <= cur) {
					cur = 255;
					isInc = false;
				}
				if(-255 >= cur) {
					cur = -255;
					isInc = true;
				}
				mValueAlpha = cur;
			}
		};
	};
	
	private void levelUpInit() {
		mRunLevelup = new Runnable() {
			@Override
			public void run() {
				if(mCallback != null) {
					mCallback.onLevelUpStart();
				}
			}
		};
	}
	
	/**
	 * Sets stats for the next level from master data and feeds the gain over the previous level
	 * into the floating "+N" text, then adds the equipment bonuses, refreshes the snapshot from
	 * the user data, and posts the level-up callback to the handler.
	 */
	private void levelUp() {
		MasterManager mm = MasterManager.getInstance();
		MasterCharacter mc = mm.getCharacter(chara_id);
		if(mc != null) {
			final int lv = mCurrentLv + 1;
			final int hp = mc.getHp(lv);
			final int atk = mc.getAtk(lv);
			mParams[KIND_HP] = hp;
			mParams[KIND_ATK] = atk;
			level = lv;
			
			final int upHp = hp - mc.getHp(lv - 1);
			final int upAtk = atk - mc.getAtk(lv - 1);
			setLvupValue(upHp, upAtk);
		}
		
		UserManager um = UserManager.getInstance();
		UserCharacter uc = um.getUserProperty().getCharacter(uid);
		if(uc != null) {
			before_exp = uc.getExp();
			before_level = uc.getLevel();
			mParams[KIND_HP] += uc.getEffectHp();
			mParams[KIND_ATK] += uc.getEffectAtk();
		}
		
		// ここでキューイング
		mHandler.post(mRunLevelup);
    }
	
	private void updateProc() {
		updateLevelup();
		updateLevelupValueEffect();
	}
	
	/**
	 * mRn0 states: 0 fills a gauge segment, 1 waits for setLevelUpEnd after a level-up, 10 waits
	 * for the minimum display time and the floating values, and 11 idles after cancel has been
	 * posted.
	 */
	private void updateLevelup() {
		switch(mRn0) {
		case 0:
			if(updateExp()) {
				if(mIsLevelUp) {
					// A segment that ended at a level boundary triggers the level-up; one that
					// ended at the target goes straight to the finishing state.
					levelUp();
		    		mRn0++;
		    	}
		    	else {
		    		mRn0 = 10;
		    	}
				mRn1 = 0;
			}
			break;
		case 1:
			// While waiting, the gauge sound effect is stopped on every tick, and one level below
			// max the sequence ends here because no further segment can follow.
			if(mIsLevelUp) {
				SoundManager sm = SoundManager.getInstance();
				sm.stopSe(mStreamId);
				if(mCurrentLv == max_level - 1) {
					mRn0 = 10;
				}
				break;
			}
			// After the wait the next level's range is loaded and a new segment starts from the
			// current experience.
			mCurrentLv++;
			setExpMinMax(uid, mCurrentLv);
			mRn1 = 0;
			mRn0 = 0;
			break;
		case 10:
			if(!isWaitMinDisplayTime()) {
				// Cancelling is delayed until the floating level-up values have finished, and it
				// is posted to the handler so it runs on that handler's thread.
				if(mValRn0 <= 0) {
					mHandler.post(new Runnable() {
				    	@Override
				    	public void run() {
				    		cancel();
				    	}
				    });
				    mRn0++;
				}
			}
		    break;
		case 11:
			if(isWaitMinDisplayTime()) {
			}
			break;
		}
	}
	
	/**
	 * True while less than 500 of elapsed real time have passed since start_time; the absolute
	 * value keeps a backward clock jump from ending the wait.
	 */
	private boolean isWaitMinDisplayTime() {
		// 最小表示時間を待ってから終了
		return (Math.abs(Utility.getElapsedRealtime() - start_time) < 500);
	}
	
	private void updateLevelupValueEffect() {
		switch(mValRn0) {
		case 0:
			break;
		case 1:
			mValStartTime = Utility.getElapsedRealtime();
			mValRn0++;
			break;
		case 2:
			long curTime = Utility.getElapsedRealtime();
			if(mValStartTime > curTime) {
				// 時刻が巻き戻った場合は開始時刻を補正
				mValStartTime = curTime;
			}
			long _time = curTime - mValStartTime;
			// At 1500 into the animation the offset is -30*1500/2000 = -22 and alpha is 255 -
			// 500*255/1000 = 128, so the text holds full alpha for 1000 and fades to 0 at 2000.
			mValOfsY = (int)(LVUP_VALUE_OFS_Y * _time / LVUP_VALUE_TIME);
			int a = (int)(_time > LVUP_VALUE_FADE_TIME ? 
					255 - (_time - LVUP_VALUE_FADE_TIME) * 255 / LVUP_VALUE_FADE_TIME : 255);
			if(a < 0) {
				a = 0;
			}
			else if(a > 255) {
				a = 255;
			}
			mValAlpha = a;
			
			if(_time >= LVUP_VALUE_TIME) {
				mValRn0 = 0;
			}
			break;
		}
	}
	/**
	 * Only positive gains are shown, and setting mValRn0 to 1 restarts the timing on the next
	 * tick.
	 */
	private void setLvupValue(int upHp, int upAtk) {
		mValHp = upHp > 0 ? PLUS + upHp : null;
		mValAtk = upAtk > 0 ? PLUS + upAtk : null;
		mValRn0 = 1;
		mValOfsY = 0;
	}
	
	private void updateViewInit() {
		final CompWindow window = this;
		mRunUpdate = new Runnable() {
	        public void run() {
	        	window.invalidate();
	        }
	    };
	}
	
	private void updateView() {
		// ここで描画用スレッドのキューに積む
		mHandler.post(mRunUpdate);
	}
	
	/**
	 * Returns true when the current segment is finished or nothing can be filled, and false while
	 * the fill is in progress, which keeps updateLevelup in state 0.
	 */
	private boolean updateExp() {
		boolean _continue = true;
		switch(mRn1) {
		case 0:
			if(mCurrentLv < max_level) {
				SoundManager sm = SoundManager.getInstance();
				mStreamId = sm.playSe(SoundManager.Se.EXP_GAGE);
				UserManager um = UserManager.getInstance();
				UserCharacter uc = um.getUserProperty().getCharacter(uid);
				if(uc != null) {
					final float successUpValue;
					// With currentExp 300, a level maximum of 1000 and mEndExp 1300, the segment
					// is 700 and ends at the boundary with mIsLevelUp set, adding about 15.56 per
					// tick.
					if(mEndExp >= uc.getExpMax(mCurrentLv)) {
						successUpValue = uc.getExpMax(mCurrentLv) - currentExp;
						mIsLevelUp = true;
					}
					else {
						successUpValue = mEndExp - currentExp;
						mIsLevelUp = false;
					}
					// A segment under 1 counts as already done; the sound effect has been started
					// by this point anyway.
					if(successUpValue < 1.0f) {
						return _continue;
					}
					mExpAdd = successUpValue / GAUGE_UP_COUNT;
					mExpUpEnd = currentExp + successUpValue;
					mCount = GAUGE_UP_COUNT;
					mRn1++;
					break;
				}
			}
			return _continue;
		case 1:
			synchronized(mLock) {
				currentExp += mExpAdd;
			}

			// After the last tick currentExp is snapped to the exact end, because repeated float
			// additions can miss it slightly.
			if(--mCount <= 0) {
				synchronized(mLock) {
					currentExp = mExpUpEnd;
				}
				return _continue;
			}
			break;
		}
		return false;
	}
	/**
	 * 経験値の最大値・最小値を設定します.
	 * 
	 * @param uid キャラクターID
	 * @param cur_lv 現在のレベル
	 */
	private void setExpMinMax(long uid, int cur_lv) {
		// A missing character shows up here as a NullPointerException, which is caught, so the
		// previous min and max stay in place.
		try {
			UserManager um = UserManager.getInstance();
			UserCharacter uc = um.getUserProperty().getCharacter(uid);
			maxExp = uc.getExpMax(cur_lv);
			if(1 < cur_lv) {
				minExp = uc.getExpMin(cur_lv);
			}
			else {
				minExp = 0;
			}
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void taskInit() {
		updateViewInit();
		levelUpInit();
	}
	
	@Override
	protected void taskUpdateProc() {
		updateProc();
	}
	
	@Override
	protected void taskDrawProc() {
		updateView();
	}
	
	public void setLevelUpCallback(LevelUpCallback callback) {
		mCallback = callback;
	}
	
	/**
	 * The fader is created on demand, while the flasher must already exist; onAttachedToWindow
	 * creates it before calling this.
	 */
	public void ef_start() {
		if(mEfader == null) {
			mEfader = new EffectFader(INTERVAL);
		}
		mEfader.start();
		mEFlasher.start();
	}
	public void ef_stop() {
		if(mEfader != null) {
			mEfader.stop();
			mEfader = null;
		}
		mEFlasher.stop();
		mEFlasher.setTargetView(null);
		mEFlasher = null;
	}
	
	private int getBlinkAlpha() {
		return mEfader.getAlpha();
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mEFlasher = new EffectFlasher(INTERVAL);
		mEFlasher.setTargetView(this);
		ef_start();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Effects and the task are stopped first, then every bitmap and drawable reference is
		// dropped, and the cached character icon is released.
		ef_stop();
		cancel();
		
		mCallback = null;
		
		bg = null;
		exp_ico = null;
		item_ico = null;
		bar_bg = null;
		bar = null;
		bar_pre = null;
		
		CacheBitmap.releaseCacheBitmap(chara_ico);
		chara_ico = null;
		name = null;
		r_name = null;
	}
	
	/**
	 * レベルMaxマーク点滅対応
	 */
	int getFlashAlpha() {
		// Returns 0 alpha and scale 1 when there is no flasher, so the max-level mark is drawn
		// invisible.
		return mEFlasher != null ? mEFlasher.getAlpha() : 0;
	}
	float getFlashScale() {
		return mEFlasher != null ? mEFlasher.getScale() : 1f;
	}
}
