/*
 * Static logging, timing and debug-message entry points for the app's utility code. Every method
 * body here is empty, so each call returns at once without writing output, reading the clock or
 * touching the Context.
 */
package jp.zalvilio.sangoku.tenkatrigger.common.util;

import android.content.Context;

@SuppressWarnings("unused")
public class MyLog {
    private static final boolean ENABLE_LOG = false;
    private static final boolean MEASURING_TIME = true;

    private static long time = 0;

    public static final void DebugLog(String tag, String text) {
    }

    public static final void DebugTimeLog(String tag, String text) {
    }

    public static final void showNativeHeap() {
    }

    public static final void initTime() {
    }

    public static final void MeasureTimeLog(String tag, String text1, String text2) {
    }

    public static final void initTimeNano() {
    }

    public static final void MeasureTimeNanoLog(String tag, String text) {
    }

    public static final void DebugMsg(Context context, String tag, String msg) {
    }
}
