package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import android.app.Activity;

/**
 * プログレスインターフェース
 * 	モードセット
 *
 */
public interface IMyProgressCallback {
	/** progress mode 領地選択 or 戦闘 */
	int checkProgressId();

	/**
	 * Takes the activity to check as an argument rather than one held by the implementer.
	 */
	boolean isAliveParent(Activity activity);
}
