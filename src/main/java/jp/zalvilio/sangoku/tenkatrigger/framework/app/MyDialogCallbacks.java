/*
 * Contract for reporting dialog button presses and cancellation. Several constants share a value:
 * OK, POSITIVE and RIGHT are -1, CANCEL, NEGATIVE and CENTER are -2, and LEFT and NUTRAL are -3.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import android.os.Bundle;

public interface MyDialogCallbacks {

	//ポジティブボタン（OK）押下
	public static final int POSITIVE = -1;
	public static final int OK = -1;
	public static final int CENTER = -2;
	public static final int RIGHT = -1;
	//ネガティブボタン(NO,Cancel)押下
	public static final int NEGATIVE = -2;
	public static final int CANCEL = -2;
	public static final int LEFT = -3;
	public static final int NUTRAL = -3;

	//ダイアログボタン押下
	public void onDialogClicked(String tag, Bundle params, int which, boolean is_checked);

	//ダイアログキャンセル
	public void onDialogCancelled(String tag, Bundle params);
}
