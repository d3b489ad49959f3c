/*
 * Static factories for the game screens' view animations: stamp and judgment effects, list
 * openings tied to sound effects, slides with optional fades, and translations given in layout
 * units multiplied by a display scale. Methods returning a WeakReference keep no other reference
 * to the new Animation. Callers should therefore call get() at once and keep the result, or get()
 * may return null after a collection. Translations that end at offset zero slide a view in to its
 * layout position; those that end at an offset need fill-after to stay there.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.common;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.lang.ref.WeakReference;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class GameAnimationUtils {
	private static final String TAG = GameAnimationUtils.class.getSimpleName();

	static final float BAMBOO_BACK = 0.5f;
	static final float BAMBOO_GO  = 0.8f;

	/**
	 * anim_a and anim_b run together in a set that keeps each one's own interpolator. The listener
	 * on anim_a loads the TAIKO sound effect as it starts and plays it as it ends, and fill-after
	 * holds the final stamped state.
	 */
	public static Animation getStampAnimation(final Context context) {
		Animation anim_a = AnimationUtils.loadAnimation(context,
				R.anim.anim_stamp_a);
		anim_a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				SoundManager.getInstance().loadSe(context,
						SoundManager.Se.TAIKO);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// SE
				SoundManager.getInstance().playSe(SoundManager.Se.TAIKO);
			}
		});
		Animation anim_b = AnimationUtils.loadAnimation(context,
				R.anim.anim_stamp_b);

		AnimationSet set = new AnimationSet(false);
		set.addAnimation(anim_a);
		set.addAnimation(anim_b);
		set.setFillAfter(true);

		return set;
	}

	/**
	 * 判定結果
	 */
	public static Animation getResultAnimation(final Context context) {
		float x1 = 2.0f;
		float x2 = 0.8f;
		float fromXScale = x1;
		float toXScale = x2;
		float fromYScale = x1;
		float toYScale =x2;
		int pivotType1 = Animation.RELATIVE_TO_SELF;
		float pivotXValue1 = 0.5f;
		int pivotType2 = Animation.RELATIVE_TO_SELF;
		float pivotYValue1 = 0.5f;

		// Scales from 2.0x down to 0.8x about the view's centre in 200 ms, using the overshoot
		// interpolator resource. The view stays at 0.8x afterwards, which is the start scale of
		// getResultAnimation2.
		ScaleAnimation scaleAnim1 = new ScaleAnimation(fromXScale, toXScale, fromYScale, toYScale, pivotType1,
												pivotXValue1, pivotType2, pivotYValue1);
		scaleAnim1.setDuration(200);
		scaleAnim1.setInterpolator(context, R.anim.anim_stamp_overshoot);

		AnimationSet set = new AnimationSet(false);

		set.addAnimation(scaleAnim1);
		set.setFillAfter(true);
		set.setInterpolator(context, R.anim.anim_stamp_accelerate);

		return set;
	}

	public static Animation getResultAnimation2(final Context context) {
		ScreenManager scrMan = ScreenManager.getInstance();

		// Moves the view from the display centre to a fixed target of (564, 183) layout units
		// times the display scale. For example, a 1080 by 1920 display at scale 1.5 gives x = 846
		// - 540 = 306 and y = round(274.5 - 960) = -685.
		final float scale = scrMan.getDisplayScale();
		float disp_w = scrMan.getDisplayWidth();
		float disp_h = scrMan.getDisplayHeight();
		float start_x = disp_w * 0.5f;
		float end_x = 282 * 2 * scale;
		int x = Math.round(end_x - start_x);
		float start_y = disp_h * 0.5f;
		float end_y = 183 * scale;
		int y = Math.round(end_y - start_y);

		MyLog.DebugLog(TAG, "x[" + x + "] start_x[" + start_x + "] end_x[" + end_x + "] y[" + y + "] start_y[" + start_y + "] end_y[" + end_y + "]");

		TranslateAnimation transAnim2 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.ABSOLUTE, x,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.ABSOLUTE, y);
		// Both parts wait 1000 ms and then run together for 100 ms, shrinking from 0.8x to 0.2125x
		// while translating. Fill-before keeps the 0.8x start showing during the wait.
		transAnim2.setStartOffset(1000);
		transAnim2.setDuration(100);
		ScaleAnimation scaleAnim2 = new ScaleAnimation(0.8f, 0.2125f, 0.8f, 0.2125f, Animation.RELATIVE_TO_SELF, 0.5f,
														Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim2.setStartOffset(1000);
		scaleAnim2.setDuration(100);

		AnimationSet set = new AnimationSet(false);
		set.setInterpolator(context, R.anim.anim_stamp_accelerate);
		set.setFillBefore(true);
		set.addAnimation(scaleAnim2);
		set.addAnimation(transAnim2);
		set.setFillAfter(true);

		return set;
	}

	public static Animation getListOpenAnimation(
			final Context context) {
		return getListOpenAnimation(context, SoundManager.Se.OPEN_MENU);
	}

	/**
	 * The given sound effect is loaded when the open animation starts and played through
	 * playSeSoundness when it ends. The overload without a sound argument passes OPEN_MENU.
	 */
	public static Animation getListOpenAnimation(
			final Context context, final SoundManager.Se se) {
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.anim_list_open);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				SoundManager.getInstance().loadSe(context, se);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				SoundManager sm = SoundManager.getInstance();
				sm.playSeSoundness(se);
			}
		});

		return anim;
	}

	/**
	 * Behaves the same as getListOpenAnimation with OPEN_MENU_LITE.
	 */
	public static Animation getLiteListOpenAnimation(
			final Context context) {
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.anim_list_open);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// SE
				SoundManager.getInstance().loadSe(context,
						SoundManager.Se.OPEN_MENU_LITE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				SoundManager sm = SoundManager.getInstance();
				sm.playSeSoundness(SoundManager.Se.OPEN_MENU_LITE);
			}
		});

		return anim;
	}

	public static Animation getResultListAnimation(
			final int sy, final int duration, final boolean fillAfter) {
		AnimationSet set = new AnimationSet(true);

		// A fromYType of 0 equals Animation.ABSOLUTE, so the view starts sy pixels off its
		// position and decelerates back over 200 ms.
		TranslateAnimation anim1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,     //X軸始点、終点
				0, sy, Animation.RELATIVE_TO_SELF, 0.0f); // Y軸始点、終点
		anim1.setDuration(200);
		anim1.setInterpolator(new DecelerateInterpolator());
		anim1.setFillEnabled(fillAfter);
		anim1.setFillAfter(fillAfter);

		set.addAnimation(anim1);

		// anim2 and anim3 start at 200 ms and 300 ms and each run for 100 ms between a 20-pixel
		// offset and rest. Their translations add to anim1's within the set.
		TranslateAnimation anim2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,     //X軸始点、終点
				0, -20.0f, Animation.RELATIVE_TO_SELF, 0.0f); // Y軸始点、終点
		anim2.setDuration(100);
		anim2.setStartOffset(200);
		anim2.setFillEnabled(true);
		anim2.setFillAfter(true);

		set.addAnimation(anim2);

		TranslateAnimation anim3 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,     //X軸始点、終点
				0, 20.0f, Animation.RELATIVE_TO_SELF, 0.0f); // Y軸始点、終点
		anim3.setDuration(100);
		anim3.setStartOffset(300);
		anim3.setFillEnabled(true);
		anim3.setFillAfter(true);

		set.addAnimation(anim3);

		return set;
	}

	public static Animation getVerticalTransAnimation(final int sy, final int duration) {
		return getVerticalTransAnimation(sy, duration, false);
	}

	public static Animation getVerticalTransAnimation(
			final int sy, final int duration, boolean fillAfter) {
		// Starts sy pixels off the layout position vertically and decelerates back to it.
		// fillAfter sets both fill flags, and the short overload passes false.
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,     //X軸始点、終点
				0, sy, Animation.RELATIVE_TO_SELF, 0.0f); // Y軸始点、終点
		anim.setDuration(duration);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setFillEnabled(fillAfter);
		anim.setFillAfter(fillAfter);

		return anim;
	}

	/**
	 * Same slide, plus a fade from 25% to full opacity over the same duration. The set shares its
	 * decelerate interpolator with both parts.
	 */
	public static Animation getVerticalTransAlphaAnimation(
			final int sy, final int duration, boolean fillAfter) {
		AnimationSet set = new AnimationSet(true);

		set.setInterpolator(new DecelerateInterpolator());

		TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,     //X軸始点、終点
				0, sy, Animation.RELATIVE_TO_SELF, 0.0f); // Y軸始点、終点
		ta.setDuration(duration);
		ta.setFillEnabled(fillAfter);
		ta.setFillAfter(fillAfter);

		set.addAnimation(ta);

		AlphaAnimation aa = new AlphaAnimation(0.25f, 1.0f);
		aa.setStartOffset(0);
		aa.setDuration(duration);
		aa.setFillEnabled(fillAfter);
		aa.setFillAfter(fillAfter);

		set.addAnimation(aa);

		return set;
	}

	public static Animation getVerticalTransBackAnimation(final int ey, final int duration) {
		return getVerticalTransBackAnimation(ey, duration, false);
	}

	/**
	 * Reverse of getVerticalTransAnimation: moves from the layout position to ey pixels off it.
	 * Without fillAfter, the view returns to its layout position when the animation ends.
	 */
	public static Animation getVerticalTransBackAnimation(
			final int ey, final int duration, boolean fillAfter) {
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,     //X軸始点、終点
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, ey); // Y軸始点、終点
		anim.setDuration(duration);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setFillEnabled(fillAfter);
		anim.setFillAfter(fillAfter);

		return anim;
	}

	/**
	 * Slides out to ey pixels while fading from full to 25% opacity, under the set's shared
	 * decelerate interpolator.
	 */
	public static Animation getVerticalTransBackAlphaAnimation(
			final int ey, final int duration, boolean fillAfter) {
		AnimationSet set = new AnimationSet(true);

		set.setInterpolator(new DecelerateInterpolator());

		TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,     //X軸始点、終点
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, ey); // Y軸始点、終点

		ta.setDuration(duration);
		ta.setFillEnabled(fillAfter);
		ta.setFillAfter(fillAfter);

		set.addAnimation(ta);

		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.25f);
		aa.setStartOffset(0);
		aa.setDuration(duration);
		aa.setFillEnabled(fillAfter);
		aa.setFillAfter(fillAfter);

		set.addAnimation(aa);

		return set;
	}

	public static WeakReference<Animation> getBambooAnimation(
			final int startY,
			final int endY,
			final float displayScale,
			final long duration) {
		// The distance is in layout units scaled to pixels. For example, startY 100, endY 300 and
		// scale 1.5 move the view down 300 pixels over duration, and fill-after holds it there.
		int dy = Math.round(
				(endY - startY)
				* displayScale
				);
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,     //X軸始点、終点
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.ABSOLUTE, dy); // Y軸始点、終点
		anim.setDuration(duration);
		anim.setFillAfter(true);
		anim.setFillEnabled(true);
		return new WeakReference<Animation>(anim);
	}

	public static WeakReference<Animation> getBambooBackAnimation(
			final int startY,
			final int endY,
			final float displayScale) {
		// Starts at the opposite offset, (startY - endY) times the scale, and returns to the
		// layout position in 120 ms. With 100, 300 and 1.5, the view starts 300 pixels up.
		int dy = Math.round(
				(startY - endY)
				* displayScale
				);
		int dyb = Math.round(dy * (0.5f));
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,     //X軸始点、終点
				Animation.ABSOLUTE, dy,
				Animation.RELATIVE_TO_SELF, 0.0f); // Y軸始点、終点
		anim.setDuration(120);
		MyLog.DebugLog(TAG, "getBambooBackAnimation dy:" + dy);
		anim.setFillAfter(true);
		anim.setFillEnabled(true);
		return new WeakReference<Animation>(anim);
	}

	public static WeakReference<Animation> getDrawCharacterAnimation(
			final boolean isOpen,
			final int open,
			final int close,
			final float displayScale) {

		int from, to;
		// isOpen chooses the direction: opening moves along X from the scaled close offset to the
		// scaled open offset, and closing does the reverse. For example, open 200, close 0 and
		// scale 2 open from 0 to 400 pixels in 150 ms.
		if (isOpen) {
			from = Math.round(close * displayScale);
			to  = Math.round(open * displayScale);
		} else {
			from = Math.round(open * displayScale);
			to  = Math.round(close * displayScale);
		}

		Animation anim = new TranslateAnimation(
				Animation.ABSOLUTE, from,
				Animation.ABSOLUTE, to,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(150);
		anim.setFillAfter(true);
		anim.setFillEnabled(true);
		return new WeakReference<Animation>(anim);
	}

	public static WeakReference<Animation> getStatusOutAnimation(
			final int startY,
			final int endY,
			final float displayScale) {
		// Moves from the layout position to (startY - endY) times the scale in 80 ms and holds
		// there. getStatusInAnimation with the same arguments plays the exact reverse.
		int dy = Math.round(
				(startY - endY)
				* displayScale
				);
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,     //X軸始点、終点
				Animation.RELATIVE_TO_SELF, 0.0f, // Y軸始点、終点
				Animation.ABSOLUTE, dy
				);
		anim.setDuration(80);
		anim.setFillAfter(true);
		anim.setFillEnabled(true);
		return new WeakReference<Animation>(anim);
	}

	public static WeakReference<Animation> getStatusInAnimation(
			final int startY,
			final int endY,
			final float displayScale) {
		int dy = Math.round(
				(startY - endY)
				* displayScale
				);
		// Starts at the scaled offset where getStatusOutAnimation ends and returns to the layout
		// position in 80 ms.
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,     //X軸始点、終点
				Animation.ABSOLUTE, dy,
				Animation.RELATIVE_TO_SELF, 0.0f // Y軸始点、終点
				);
		anim.setDuration(80);
		MyLog.DebugLog(TAG, "getBambooBackAnimation dy:" + dy);
		anim.setFillAfter(true);
		anim.setFillEnabled(true);
		return new WeakReference<Animation>(anim);
	}

	public static WeakReference<Animation> getVerticalAnimation(
			final int from,
			final int to,
			final float displayScale) {

		// from and to are used as pixel offsets without applying displayScale. After a 20 ms
		// delay, the move takes 200 ms with deceleration and holds at to.
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,     //X軸始点、終点
				Animation.ABSOLUTE, from,
				Animation.ABSOLUTE, to); // Y軸始点、終点
		anim.setStartOffset(20);
		anim.setDuration(200);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setFillAfter(true);
		anim.setFillEnabled(true);
		return new WeakReference<Animation>(anim);
	}

	public static WeakReference<Animation> getHorizontalAnimation(
			final int from,
			final int to,
			final float displayScale) {
		// Horizontal counterpart of getVerticalAnimation, with the same unscaled offsets, delay,
		// duration and hold.
		Animation anim = new TranslateAnimation(Animation.ABSOLUTE, from,
				Animation.ABSOLUTE, to,     //X軸始点、終点
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f
				); // Y軸始点、終点
		anim.setStartOffset(20);
		anim.setDuration(200);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setFillAfter(true);
		anim.setFillEnabled(true);
		return new WeakReference<Animation>(anim);
	}

	public static Animation getAlphaAnimation(final long duration,
			final float fromAlpha, final float toAlpha) {
		// Both fills are enabled, so the view shows fromAlpha before the animation begins and
		// keeps toAlpha after it ends instead of returning to its own alpha.
		AlphaAnimation aa = new AlphaAnimation(fromAlpha, toAlpha);
		aa.setStartOffset(0);
		aa.setDuration(duration);
		aa.setInterpolator(new DecelerateInterpolator());
		aa.setFillEnabled(true);
		aa.setFillBefore(true);
		aa.setFillAfter(true);
		return aa;
	}
}
