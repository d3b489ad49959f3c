/*
 * Renders a character's equipment screen as a custom view and previews how equipping a selected
 * item would change its stats. update() loads the character chosen in UserManager, clones it into
 * a preview copy and an icon copy, and fills the base and effect arrays. setEquipParam() records
 * the current effect values, applies the item to the preview copy and refills the arrays. onDraw()
 * subtracts the recorded values from the new ones, turns every nonzero difference into a bit flag,
 * and blinks those stats with an alpha driven by the inner EffectFader. Both timers exist only
 * while the view is attached, so start() and stop() do nothing before attachment or after
 * release().
 */
package jp.zalvilio.sangoku.tenkatrigger.game.composition.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDEquipmentWindow;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CacheCharaIconBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectFlasher;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectTimerTask;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.EquipmentUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

public class EquipWindow extends MyView {
	private static final String TAG = EquipWindow.class.getSimpleName();
	private static final boolean IS_LOG = false;

	/**
	 * Text height as a fraction of the view width, used for both tutorial messages in onDraw.
	 */
	private static final float MESSAGE_SIZE = 0.05592105F;
	/**
	 * Both tutorial strings share one center point and size; the integer argument to drawText (2
	 * here, 1 for MESSAGE2) is all that separates them.
	 */
	private static final String MESSAGE1 = "\u3053\u3053\u3092\u30bf\u30c3\u30d7\u3057\u3066";
	private static final String MESSAGE2 = "\u88c5\u5099\u3055\u305b\u305f\u3044\u6b66\u5c06\u3092\u9078\u629e";

	private CacheCharaIconBitmap chara_ico;
	/**
	 * Clone of the character that setEquipParam replaces on every call and rewrites with the
	 * previewed equipment; getDispUc returns it.
	 */
	private UserCharacter dispUc;
	/**
	 * Second clone taken only in update(); setEquipParam never touches it, so the equipped-icon
	 * row keeps drawing the equipment as loaded.
	 */
	private UserCharacter dispItemUc;
	private CacheBitmap bg;
	private CacheBitmap bg_tuto;
	/**
	 * Zero means no character is loaded, which sends onDraw into the tutorial branch.
	 */
	private int chara_id;
	private String name;
	private String r_name;
	private int max_chr_lv;
	private int level;
	private final CDEquipmentWindow mCdew = new CDEquipmentWindow();
	private final StringBuilder mStringBuilder = new StringBuilder();
	private int army_type;

	// true while a selected item changes the effect values
	private boolean is_on_select;

	private static final float BASE_W = 608F;
	private static final float BASE_H = 384F;

	/**
	 * Indices into the five-slot stat arrays; each EFFECT_ flag below is 1 shifted by its index,
	 * e.g. EFFECT_DEF = 1 << 3 = 8.
	 */
	private static final int KIND_HP = 0;
	private static final int KIND_ATK = 1;
	private static final int KIND_LUCK = 2;
	private static final int KIND_DEF = 3;
	private static final int KIND_COST = 4;
	private static final int KIND_NUM = 5;

	/**
	 * Indices into the four-slot administration arrays, whose ADMIN_EFFECT_ flags are built the
	 * same way; the two flag sets share values, so they are kept in separate masks.
	 */
	private static final int ADMIN_KIND_AGRI = 0;
	private static final int ADMIN_KIND_COMM = 1;
	private static final int ADMIN_KIND_INDS = 2;
	private static final int ADMIN_KIND_DEFE = 3;
	private static final int ADMIN_KIND_NUM = 4;

	private static final int EFFECT_HP = 1 << KIND_HP;
	private static final int EFFECT_ATK = 1 << KIND_ATK;
	private static final int EFFECT_LUCK = 1 << KIND_LUCK;
	private static final int EFFECT_DEF = 1 << KIND_DEF;
	private static final int EFFECT_COST = 1 << KIND_COST;
	private static final int ADMIN_EFFECT_AGRI = 1 << ADMIN_KIND_AGRI;
	private static final int ADMIN_EFFECT_COMM = 1 << ADMIN_KIND_COMM;
	private static final int ADMIN_EFFECT_INDS = 1 << ADMIN_KIND_INDS;
	private static final int ADMIN_EFFECT_DEFE = 1 << ADMIN_KIND_DEFE;

	private static final int ADMIN_STATUS_Y = 220;

	/**
	 * Unscaled center of the level-max badge, multiplied by the display scale before drawing.
	 */
	private static final int EF_LVMAX_CX = 113;
	private static final int EF_LVMAX_CY = 149;

	private int mLuckMax;

	/**
	 * mParams and mAdminParams hold the displayed totals, mEf* the effect values of the character
	 * last passed to updateEfParams, and mTry* the effect values from before the previewed item,
	 * captured in setEquipParam.
	 */
	private final int[] mParams = new int[KIND_NUM];
	private final int[] mAdminParams = new int[ADMIN_KIND_NUM];
	private final int[] mEfParams = new int[KIND_NUM];
	private final int[] mEfAdminParams = new int[ADMIN_KIND_NUM];
	private final int[] mTryParams = new int[KIND_NUM];
	private final int[] mTryAdminParams = new int[ADMIN_KIND_NUM];

	private EffectFlasher mEFlasher;

	private static final int COMP_INTERVAL = 40;

	/**
	 * Tint code handed to drawCardEquipIcon: 0 by default, 1 when the preview only adds the item,
	 * 2 when it replaces items or the check result is 5.
	 */
	private int bg_color = 0;

	public EquipWindow(Context context) {
		super(context);
		setParams();
		loadImage();
	}

	public EquipWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setParams();
		loadImage();
	}

	public EquipWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setParams();
		loadImage();
	}

	/**
	 * Sets up the shared text paint for bold, antialiased, filled text before any drawText call.
	 */
	private void setParams() {
		Paint p = getTextPaint();
		p.setFakeBoldText(true);
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);
	}

	/**
	 * Applies item_id to uc's equipment list according to checkEquipmentBase and records the tint.
	 * Results 3 and 7 drop the same-category item and then append, 4 and 6 empty the list and then
	 * append, 5 keeps the list but still sets tint 2, and any other result, such as 0, leaves the
	 * list and tint 0. setEquipParam calls it on the dispUc clone.
	 */
	private void setPreEquipIds(UserCharacter uc, int item_id) {
		bg_color = 0;
		ArrayList<Integer> temp_equip_ids = uc.getEquip_item_ids();

		// to equip
		int check = EquipmentUtility.checkEquipmentBase(uc, item_id);

		switch (check) {
		case 1:
			temp_equip_ids.add(item_id);
			bg_color = 1;

			break;
		case 3:
			// replace the item of the same category
			temp_equip_ids = EquipmentUtility.removeSameCategoryId(temp_equip_ids, item_id);
			temp_equip_ids.add(item_id);
			bg_color = 2;
			break;

		case 4:
			// replace all equipped items
			temp_equip_ids.clear();
			temp_equip_ids.add(item_id);
			bg_color = 2;
			break;

		case 5:
			bg_color = 2;
			break;
		case 6:
			temp_equip_ids.clear();
			temp_equip_ids.add(item_id);
			bg_color = 2;
			break;
		case 7:
			temp_equip_ids = EquipmentUtility.removeSameCategoryId(temp_equip_ids, item_id);
			temp_equip_ids.add(item_id);
			bg_color = 2;
			break;
		}
		// Written back in every case, because removeSameCategoryId may return a different list
		// than the one read from uc.
		uc.setEquip_item_ids(temp_equip_ids);
	}

	/**
	 * Creates the two background handles only if the 608 by 384 base size rounds to a positive
	 * size at the current scale; otherwise both stay null and onDraw skips the backgrounds.
	 */
	private void loadImage() {
		float scale = getDisplayScale();
		int w = Math.round(BASE_W * scale);
		int h = Math.round(BASE_H * scale);
		if (w > 0 && h > 0) {
			bg = new CacheBitmap(R.drawable.fr_equipment01);
			bg_tuto = new CacheBitmap(R.drawable.fr_equipment00);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx;
		float cy;
		float size;

		if (chara_id > 0) {
			if (bg != null) {
				cx = width * 0.5F;
				cy = height * 0.5F;
				drawIcon(canvas, bg.get(), 256, cx, cy, BASE_W, BASE_H);
			}

			// Change to show: in preview mode the effect after the item minus the effect before
			// it, otherwise the raw effect values. Example: attack effect 30 before and 50 after
			// gives 20, so attack blinks.
			int[] TmpEfParams = new int[KIND_NUM];
			int i;

			if (is_on_select) {
				for (i = 0; i < KIND_NUM; i++) {
					TmpEfParams[i] = mEfParams[i] - mTryParams[i];
				}
			} else {
				for (i = 0; i < KIND_NUM; i++) {
					TmpEfParams[i] = mEfParams[i];
				}
			}

			// Any nonzero value, positive or negative, sets its kind's bit; attack and defense
			// changing gives 2 | 8 = 10.
			int ef_kind = 0x00;
			ef_kind |= TmpEfParams[KIND_ATK] != 0 ? EFFECT_ATK : 0;
			ef_kind |= TmpEfParams[KIND_HP] != 0 ? EFFECT_HP : 0;
			ef_kind |= TmpEfParams[KIND_COST] != 0 ? EFFECT_COST : 0;
			ef_kind |= TmpEfParams[KIND_DEF] != 0 ? EFFECT_DEF : 0;
			ef_kind |= TmpEfParams[KIND_LUCK] != 0 ? EFFECT_LUCK : 0;

			// character icon
			if (chara_ico != null) {
				mCdew.drawEquipStatus(canvas, COMP_INTERVAL, 36, chara_ico.get(), name, r_name, level, max_chr_lv, 0, army_type);
			}
			// character status
			mCdew.drawEquipCharaStatus(canvas, 352, 140, mParams, ef_kind, mLuckMax);

			int[] TmpEfAdminParams = new int[ADMIN_KIND_NUM];

			if (is_on_select) {
				for (i = 0; i < ADMIN_KIND_NUM; i++) {
					TmpEfAdminParams[i] = mEfAdminParams[i] - mTryAdminParams[i];
				}
			} else {
				for (i = 0; i < ADMIN_KIND_NUM; i++) {
					TmpEfAdminParams[i] = mEfAdminParams[i];
				}
			}

			int ef_admin_kind = 0x00;
			ef_admin_kind |= TmpEfAdminParams[ADMIN_KIND_AGRI] != 0 ? ADMIN_EFFECT_AGRI : 0;
			ef_admin_kind |= TmpEfAdminParams[ADMIN_KIND_COMM] != 0 ? ADMIN_EFFECT_COMM : 0;
			ef_admin_kind |= TmpEfAdminParams[ADMIN_KIND_INDS] != 0 ? ADMIN_EFFECT_INDS : 0;
			ef_admin_kind |= TmpEfAdminParams[ADMIN_KIND_DEFE] != 0 ? ADMIN_EFFECT_DEFE : 0;

			// administration status
			mCdew.drawEquipAdminStatus(canvas, 360, ADMIN_STATUS_Y, mAdminParams, ef_admin_kind);

			// equipped item icons
			mCdew.drawCardEquipIcon(canvas, width, height, dispItemUc, bg_color);

			if (EquipmentUtility.isFullCompEquipmentIds()) {
				mCdew.drawCardEquipIconEffect(canvas, width, height, dispItemUc, this, 1);
			}

			// Level-max badge: a 64 by 32 icon scaled by the flasher's current scale and drawn
			// with its alpha and transfer mode, which is removed right after so later icons draw
			// normally.
			if (level >= max_chr_lv) {
				float ds = getDisplayScale();
				Bitmap ico = ImageCache.getInstance().getBitmap(R.drawable.ic_lvmax01);

				cx = EF_LVMAX_CX * ds;
				cy = EF_LVMAX_CY * ds;

				int alpha = getFlashAlpha();
				float scale = getFlashScale();
				float ico_w = 64.0F * scale;
				float ico_h = 32.0F * scale;
				PorterDuffXfermode xfermode = EffectFlasher.getXfermode();
				setIconPaintXfermode(xfermode);
				drawIcon(canvas, ico, 256, cx, cy, ico_w, ico_h, alpha);
				removeIconPaintXfermode();
			}

			// blink the changed values
			if (ef_kind > 0 || ef_admin_kind > 0) {
				int alpha = getBlinkAlpha();

				mCdew.drawEquipCharaStatusEffect(canvas, 352, 140, mParams, mLuckMax, TmpEfParams, alpha);
				mCdew.drawEquipAdminStatusEffect(canvas, 366, ADMIN_STATUS_Y, mAdminParams, TmpEfAdminParams, alpha);
				// With a target set, each fader tick invalidates this view and keeps the blink
				// animated; with nothing changed the target is cleared and those redraws stop.
				mEfader.setTargetView(this);
			} else {
				mEfader.setTargetView(null);
			}

		} else {
			// no character selected yet
			if (bg_tuto != null) {
				cx = width * 0.5F;
				cy = height * 0.5F;
				drawIcon(canvas, bg_tuto.get(), 256, cx, cy, BASE_W, BASE_H);
			}

			// The messages are drawn even when bg_tuto is null, as after release().
			cx = width * 0.5F;
			cy = height * 0.5F;
			size = width * MESSAGE_SIZE;
			drawText(canvas, MESSAGE1, 2, cx, cy, size, 0xFFFFFFFF);
			drawText(canvas, MESSAGE2, 1, cx, cy, size, 0xFFFFFFFF);
		}
	}

	/**
	 * Reloads the character whose uid UserManager holds as the current argument. resetWindow runs
	 * first, so an unknown uid leaves chara_id at 0 and the tutorial screen. Effect values are
	 * read only when the character reports equipment, and base stats, luck max and the icon only
	 * when it has a master character.
	 */
	public void update() {
		resetWindow();

		UserManager userMan = UserManager.getInstance();
		long uid = userMan.getArgsUserCharaUid();
		UserCharacter uc = userMan.getUserProperty().getCharacter(uid);

		if (uc != null) {
			EquipmentUtility.applySortedEquipItemIds(uc.getEquip_item_ids());
			dispUc = (UserCharacter) uc.clone();
			dispItemUc = (UserCharacter) uc.clone();
			name = uc.getName();
			r_name = uc.getR_name();
			army_type = uc.getArmyType();

			boolean isEquipped = uc.isEquipped();
			if (isEquipped) {
				updateEfParams(uc);
			}

			MasterCharacter mc = uc.getCharacter();
			level = uc.getLevel();
			max_chr_lv = uc.getMaxLevel();

			if (mc != null) {
				updateParams(uc);
				mLuckMax = uc.getLuckMax();
				chara_id = mc.getId();
				if (chara_id > 0) {
					chara_ico = new CacheCharaIconBitmap(chara_id);
				}
			}

		}
	}

	/**
	 * Previews equipping item_id. The stored character is cloned again into dispUc, so each
	 * preview starts from its real equipment rather than from an earlier preview. Its current
	 * effect values go to mTry*, the item is applied to the clone, and mParams and mEf* are
	 * refilled from it; if the master data has no such item, the arrays are refilled from the
	 * unmodified character instead.
	 */
	public void setEquipParam(int item_id) {
		boolean is_equip = false;

		UserManager userMan = UserManager.getInstance();
		long uid = userMan.getArgsUserCharaUid();
		UserCharacter uc_reset = userMan.getUserProperty().getCharacter(uid);

		if (uc_reset != null) {
			EquipmentUtility.applySortedEquipItemIds(uc_reset.getEquip_item_ids());

			dispUc = null;
			dispUc = (UserCharacter) uc_reset.clone();

			int i;
			for (i = 0; i < KIND_NUM; i++) {
				mTryParams[i] = 0;
			}
			for (i = 0; i < ADMIN_KIND_NUM; i++) {
				mTryAdminParams[i] = 0;
			}

			MasterManager masMan = MasterManager.getInstance();
			MasterItem mi = masMan.getItem(item_id);
			if (mi != null) {
				mTryParams[KIND_ATK] = uc_reset.getEffectAtk();
				mTryParams[KIND_COST] = uc_reset.getEffectCostFood();
				mTryParams[KIND_HP] = uc_reset.getEffectHp();
				mTryParams[KIND_DEF] = uc_reset.getEffectDef();
				mTryParams[KIND_LUCK] = uc_reset.getEffectLuck();
				mTryAdminParams[ADMIN_KIND_AGRI] = uc_reset.getEffectAdminAgriculture();
				mTryAdminParams[ADMIN_KIND_COMM] = uc_reset.getEffectAdminCommerce();
				mTryAdminParams[ADMIN_KIND_INDS] = uc_reset.getEffectAdminIndustry();
				mTryAdminParams[ADMIN_KIND_DEFE] = uc_reset.getEffectAdminDefense();
				// Preview mode turns on only if some effect is already nonzero; when all are zero,
				// onDraw shows the preview's raw effect values, which then equal the change
				// anyway.
				is_on_select = false;
				for (i = 0; i < KIND_NUM; i++) {
					if (mTryParams[i] != 0) {
						is_on_select = true;
						break;
					}
				}
				for (i = 0; i < ADMIN_KIND_NUM; i++) {
					if (mTryAdminParams[i] != 0) {
						is_on_select = true;
						break;
					}
				}

				UserCharacter uc = dispUc;
				if (uc != null) {
					// preview with the selected item equipped
					setPreEquipIds(uc, item_id);
					updateParams(uc);
					updateEfParams(uc);
					is_equip = true;
				}
			}

			// Runs for every character found, whether or not the item is known.
			mCdew.setCompEquipData(uc_reset);
		}
		if (!is_equip) {
			if (uc_reset != null) {
				updateParams(uc_reset);
				updateEfParams(uc_reset);
			}
		}
	}

	/**
	 * Copies the displayed totals from uc; onDraw draws changes beside these base values.
	 */
	private final void updateParams(UserCharacter uc) {
		mParams[KIND_ATK] = uc.getAtk();
		mParams[KIND_COST] = uc.getCostFood();
		mParams[KIND_HP] = uc.getHp();
		mParams[KIND_DEF] = uc.getDef();
		mParams[KIND_LUCK] = uc.getLuck();
		mAdminParams[ADMIN_KIND_AGRI] = uc.getAdminAgriculture();
		mAdminParams[ADMIN_KIND_COMM] = uc.getAdminCommerce();
		mAdminParams[ADMIN_KIND_INDS] = uc.getAdminIndustry();
		mAdminParams[ADMIN_KIND_DEFE] = uc.getAdminDefense();
	}

	private final void updateEfParams(UserCharacter uc) {
		mEfParams[KIND_ATK] = uc.getEffectAtk();
		mEfParams[KIND_COST] = uc.getEffectCostFood();
		mEfParams[KIND_HP] = uc.getEffectHp();
		mEfParams[KIND_DEF] = uc.getEffectDef();
		mEfParams[KIND_LUCK] = uc.getEffectLuck();
		mEfAdminParams[ADMIN_KIND_AGRI] = uc.getEffectAdminAgriculture();
		mEfAdminParams[ADMIN_KIND_COMM] = uc.getEffectAdminCommerce();
		mEfAdminParams[ADMIN_KIND_INDS] = uc.getEffectAdminIndustry();
		mEfAdminParams[ADMIN_KIND_DEFE] = uc.getEffectAdminDefense();
	}

	public UserCharacter getDispUc() {
		return dispUc;
	}

	public void start() {
		if (mEfader != null) {
			mEfader.start();
		}
		if (mEFlasher != null) {
			mEFlasher.start();
		}
	}

	public void stop() {
		if (mEfader != null) {
			mEfader.stop();
		}
		if (mEFlasher != null) {
			mEFlasher.stop();
		}
	}

	private int getBlinkAlpha() {
		return mEfader != null ? mEfader.getAlpha() : 0;
	}

	/**
	 * Clears identity and base stats only; effect and try arrays keep their values until the next
	 * updateEfParams or setEquipParam.
	 */
	public void resetWindow() {
		name = null;
		r_name = null;
		chara_ico = null;
		chara_id = 0;
		army_type = 0;
		level = 0;
		max_chr_lv = 0;

		for (int i = 0; i < KIND_NUM; i++) {
			mParams[i] = 0;
		}
	}

	private EffectFader mEfader;

	/**
	 * A new fader and flasher are created on each attach, both aimed at this view.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mEfader = new EffectFader(INTERVAL);
		mEfader.setTargetView(this);
		mEFlasher = new EffectFlasher(INTERVAL);
		mEFlasher.setTargetView(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mEfader != null) {
			mEfader.setTargetView(null);
		}
		if (mEFlasher != null) {
			mEFlasher.setTargetView(null);
		}
		release();
	}

	@Override
	public void release() {
		mStringBuilder.setLength(0);
		if (mEfader != null) {
			mEfader.stop();
			mEfader = null;
		}
		if (mEFlasher != null) {
			mEFlasher.stop();
			mEFlasher = null;
		}
		dispUc = null;
		dispItemUc = null;
		CacheBitmap.getBitmap(bg);
		bg = null;
		CacheBitmap.getBitmap(bg_tuto);
		bg_tuto = null;
		CacheBitmap.getBitmap(chara_ico);
		chara_ico = null;
		resetWindow();
	}

	/**
	 * Once the flasher is gone these fall back to alpha 0 and scale 1.
	 */
	int getFlashAlpha() {
		return mEFlasher != null ? mEFlasher.getAlpha() : 0;
	}

	float getFlashScale() {
		return mEFlasher != null ? mEFlasher.getScale() : 1.0F;
	}

	/**
	 * Tick interval passed to both timers created on attach.
	 */
	static final int INTERVAL = 20;

	static final int ALPHA_STEP_INC = 15;
	static final int ALPHA_STEP_DEC = 5;

	/**
	 * Timer task that on each tick invalidates its target view, if one is set, and moves
	 * mValueAlpha one step through a swing between -255 and 255.
	 */
	static class EffectFader extends EffectTimerTask {
		public EffectFader(int interval) {
			super(interval);
			// mRun is already set here, because field initializers run after super() and before
			// the rest of the constructor body.
			setTask(mRun);

		}

		View mTargetView;
		/**
		 * Starts at 255 and falling.
		 */
		int mValueAlpha = 0x0FF;
		boolean isInc = false;

		public void setTargetView(View tv) {
			mTargetView = tv;
		}

		// swings the alpha between -255 and 255, faster on the positive side while rising
		private final Runnable mRun = new Runnable() {
			@Override
			public void run() {

				int alpha = mValueAlpha;
				if (mTargetView != null) {
					mTargetView.invalidate();
				}
				// The magnitude grows by 15 and shrinks by 5: falling from 255 takes 51 steps of 5
				// to reach 0, then one step of 5 to -5 and 17 steps of 15 reach -260, which is
				// clamped to -255.
				if (isInc) {
					if (alpha > 0) {
						alpha += 15;
					} else {
						alpha += 5;
					}
				} else {
					if (alpha < 0) {
						alpha -= 15;
					} else {
						alpha -= 5;
					}
				}
				// Clamping at each end flips the direction, so the value never leaves -255 to 255.
				if (0x0FF <= alpha) {
					alpha = 0x0FF;
					isInc = false;
				}
				if (alpha <= -0x0FF) {
					alpha = -0x0FF;
					isInc = true;
				}
				mValueAlpha = alpha;
			}
		};

		public int getAlpha() {
			return mValueAlpha;
		}
	}
}
