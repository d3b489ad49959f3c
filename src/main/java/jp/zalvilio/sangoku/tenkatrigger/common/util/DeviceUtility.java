/*
 * Reads size and scaled density from DisplayMetrics and derives a fixed-aspect container height
 * plus the leftover spacer.
 */
package jp.zalvilio.sangoku.tenkatrigger.common.util;

import android.util.DisplayMetrics;

/**
 * 画面サイズ関連のユーティリティ
 *
 */
public class DeviceUtility {

    private static final float ASPECT_RATIO = 1.4375f;

	public static int getDisplayWidth(DisplayMetrics dm) {
		return dm.widthPixels;
	}

    public static int getDisplayHeight(DisplayMetrics dm) {
		return dm.heightPixels;
	}

	public static int getContainerHeight(DisplayMetrics dm) {
		// A width of 640 gives round(640 × 1.4375) = 920; a 960-tall screen leaves a spacer of 40.
		return Math.round(dm.widthPixels * ASPECT_RATIO);
	}

	public static int getSpacerHeight(DisplayMetrics dm) {
		return dm.heightPixels - getContainerHeight(dm);
	}

    public static float getDensity(DisplayMetrics dm) {
		return dm.scaledDensity;
	}

}
