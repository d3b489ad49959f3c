/*
 * Crash handler that writes the stack trace of an uncaught throwable into shared preferences under
 * pref_crash_report, logs it, and then passes the throwable on to the handler that was the default
 * when this object was built.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.PrintWriter;
import java.io.StringWriter;

import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;

/** クラッシュレポート処理 */
public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler
	{
	private static final String TAG = "MyUncaughtExceptionHandler";
	private final Context mContext;
	// デフォルトのUncaughtExceptionHandlerの待避用
	private final Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;

	public MyUncaughtExceptionHandler(Context context)
		{
		mContext = context;
		// Captured at construction, so the object must be built before it is installed as the
		// default; otherwise it would capture whatever was installed at that moment instead.
		mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		}

	@Override
	public void uncaughtException(Thread thread, Throwable e)
		{
		// スタックトレース文字列作成(改行区切り)
		StringWriter stringWriter = new StringWriter();
		e.printStackTrace(new PrintWriter(stringWriter));
		String stackTrace = stringWriter.toString();
		// SharedPreferenceに保存(スタックトレース)
		SharedPreferences sp = Utility.getSharedPreferences(mContext);
		// commit writes synchronously, so the report is stored before the default handler ends the
		// process.
		sp.edit().putString("pref_crash_report", stackTrace).commit();
		// ログに出力
		MyLog.DebugLog(TAG, "※※クラッシュログを保存しました※※");
		MyLog.DebugLog(TAG, "保存内容【" + stackTrace + "】");
		// デフォルトのUncaughtExceptionHandler処理
		mDefaultUncaughtExceptionHandler.uncaughtException(thread, e);
		}
	}
