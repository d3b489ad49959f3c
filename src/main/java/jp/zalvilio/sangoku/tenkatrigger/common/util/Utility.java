/*
 * Static helpers used across the app, grouped by the section banners. Preference access goes
 * through getSharedPreferences, which picks one file per connection target; the encrypted variants
 * add AES-GCM on top of the plain String getters and setters, using a key kept in that same file.
 * The time helpers parse server strings as Japan time and compare them with getServerNow, which
 * uses the user manager's adjusted server clock when it is available; DayTimeInfo holds the day
 * boundaries derived from one instant. The rest covers notifications, view and bitmap cleanup,
 * string measuring and trimming, comma-separated list encodings and small collection and game-data
 * adapters.
 */
package jp.zalvilio.sangoku.tenkatrigger.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.VideoView;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.game.common.FileManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpUnit;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterPointShopItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/**
 * 汎用ユーティリティクラス
 * <BR>
 * プレファレンス、日時(サーバー時間)、通知、ビットマップ、文字列・数値変換の共通処理
 */
public class Utility {

	/** サーバーの日時書式 (例:「2013-03-04 16:43:49」) */
	private static final String DATE_FORMAT_SERVER = "yyyy-MM-dd HH:mm:ss";
	/**
	 * サーバーの日時は日本時間。文字列とミリ秒の変換、日の境界、曜日はすべてこのタイムゾーンで扱うので、
	 * 端末のタイムゾーンによらずサーバー時間との比較が合う。
	 */
	private static final TimeZone TIME_ZONE = TimeZone.getTimeZone("Asia/Tokyo");
	/**
	 * One day in milliseconds; used to move a border back by a day and to split a remaining time
	 * into days.
	 */
	private static final long DAY_MILLIS = 86400000L;

	/** 暗号化プレファレンスの鍵 (端末で生成し、アプリ専用のプレファレンスに保存する) */
	private static final String PREF_KEY_CRY = "pref_cry_key";
	/**
	 * GCM authenticates the data, so ciphertext that was changed or read with the wrong key fails
	 * in doFinal rather than decrypting to wrong text.
	 */
	private static final String CRY_TRANSFORMATION = "AES/GCM/NoPadding";
	/**
	 * A 12-byte IV is stored in front of each ciphertext; the read and write paths must use the
	 * same length.
	 */
	private static final int CRY_IV_LEN = 12;

	/** 通知チャンネル: 振動の設定ごとに分ける (API 26 以降はチャンネル作成後に振動を変えられない) */
	private static final String CHANNEL_ID_VIBRATE = "notice_vibrate";
	private static final String CHANNEL_ID_SILENT = "notice_silent";

	/** NGワードのアセットファイル名 */
	private static final String NG_WORD_FILE_NAME = "ngword.txt";

	/**
	 * 日時情報 (日本時間、日の境界は 0:00)
	 */
	public static class DayTimeInfo {
		/** 本日 0:00 の時刻(msec) */
		public long start_time_today;
		/** 明日 0:00 の時刻(msec) */
		public long start_time_tomorrow;
		/** 今週の最終日(土曜日) 0:00 の時刻(msec) */
		public long start_time_lastday_of_week;
		/** 今月の最終日 0:00 の時刻(msec) */
		public long start_time_lastday_of_month;
		/** 本日の曜日ID (Consts.DAY_ID_SUN～DAY_ID_SAT) */
		public int day_of_today;
		/** 明日の曜日ID */
		public int day_of_tomorrow;
		/** 時 (0～23) */
		public int hour;
		/** 分 */
		public int minute;
	}

	//==========================================
	// プレファレンス
	//==========================================

	/**
	 * 接続先ごとのプレファレンスを取得する
	 */
	public static SharedPreferences getSharedPreferences(Context context) {
		// The id is cast to int and used as a table index in getPreferenceName, so values written
		// under one connection target are not visible under another.
		final int target_id = (int) FileManager.getConnectTargetId(context);
		return context.getSharedPreferences(getPreferenceName(target_id), Context.MODE_PRIVATE);
	}

	/**
	 * Each call creates a new editor on the current target's file; the put helpers commit it at
	 * once.
	 */
	public static SharedPreferences.Editor getSharedPreferencesEditer(Context context) {
		return getSharedPreferences(context).edit();
	}

	/**
	 * デバッグ設定用プレファレンス (接続先に依らない)
	 */
	public static SharedPreferences getDbgSharedPreferences(Context context) {
		// Uses a fixed file name, so debug settings stay in place when the connection target
		// changes.
		return context.getSharedPreferences(Consts.DBG_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/** 接続先IDのプレファレンスファイルのパス */
	public static String getSharedPreferencesPath(Context context, int target_id) {
		// Only builds the path from the app's data directory; the file may not exist yet.
		return getPreferencesFile(context, getPreferenceName(target_id));
	}

	/** 旧形式(デフォルト名)のプレファレンスファイルのパス */
	public static String getDefaultSharedPreferencesPath(Context context) {
		return getPreferencesFile(context, Consts.PREFERENCE_NAME);
	}

	private static String getPreferenceName(int target_id) {
		// The name is PREFERENCE_NAME followed by the TARGET_NAME_TBL entry for the id; an id
		// outside the table throws ArrayIndexOutOfBoundsException.
		return Consts.PREFERENCE_NAME + Consts.TARGET_NAME_TBL[target_id];
	}

	private static String getPreferencesFile(Context context, String name) {
		// Matches the place where Android keeps a preferences file:
		// dataDir/shared_prefs/<name>.xml.
		return new File(context.getApplicationInfo().dataDir, "shared_prefs/" + name + ".xml").getPath();
	}

	/**
	 * Every getter reads the current target's file; a key stored with a different type makes
	 * SharedPreferences throw ClassCastException.
	 */
	public static int getPreferences(Context context, String key, int default_value) {
		return getSharedPreferences(context).getInt(key, default_value);
	}

	public static long getPreferences(Context context, String key, long default_value) {
		return getSharedPreferences(context).getLong(key, default_value);
	}

	public static boolean getPreferences(Context context, String key, boolean default_value) {
		return getSharedPreferences(context).getBoolean(key, default_value);
	}

	public static String getPreferences(Context context, String key, String default_value) {
		return getSharedPreferences(context).getString(key, default_value);
	}

	/**
	 * 文字列リストを取得する (JSON配列の文字列で保存)
	 */
	public static ArrayList<String> getPreferencesArray(Context context, String key, ArrayList<String> default_value) {
		// The (String) cast selects the String overload; a missing key returns null, and the
		// method then returns default_value.
		final String str = getPreferences(context, key, (String) null);
		if (str == null) {
			return default_value;
		}
		// Example: a stored ["a","b"] returns a new list holding a and b; a malformed string is
		// logged and default_value is returned.
		final ArrayList<String> list = new ArrayList<String>();
		try {
			final JSONArray ja = new JSONArray(str);
			for (int i = 0; i < ja.length(); i++) {
				list.add(ja.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return default_value;
		}
		return list;
	}

	public static void putPreferences(Context context, String key, int value) {
		// commit writes synchronously, so the value is on disk when the call returns, but it
		// blocks the calling thread until then.
		getSharedPreferencesEditer(context).putInt(key, value).commit();
	}

	public static void putPreferences(Context context, String key, long value) {
		getSharedPreferencesEditer(context).putLong(key, value).commit();
	}

	public static void putPreferences(Context context, String key, boolean value) {
		getSharedPreferencesEditer(context).putBoolean(key, value).commit();
	}

	/** null は削除になる */
	public static void putPreferences(Context context, String key, String value) {
		getSharedPreferencesEditer(context).putString(key, value).commit();
	}

	public static void putPreferences(Context context, String key, ArrayList<String> value) {
		// The list is stored as JSON array text such as ["a","b"], which getPreferencesArray
		// parses back; a null list removes the key.
		putPreferences(context, key, (value != null) ? new JSONArray(value).toString() : (String) null);
	}

	public static void removePreferences(Context context, String key) {
		getSharedPreferencesEditer(context).remove(key).commit();
	}

	/**
	 * 暗号化して保存した文字列を取得する。未保存・復号できない場合は default_value
	 */
	public static String getPreferencesCRY(Context context, String key, String default_value) {
		// A missing key returns default_value before any key lookup or key generation happens.
		final String str = getPreferences(context, key, (String) null);
		if (str == null) {
			return default_value;
		}
		try {
			// The stored layout is the 12-byte IV followed by the ciphertext with its 128-bit tag;
			// invalid Base64 throws IllegalArgumentException, which is caught below.
			final byte[] data = Base64.decode(str, Base64.NO_WRAP);
			final Cipher cipher = Cipher.getInstance(CRY_TRANSFORMATION);
			// The IV is read from the first CRY_IV_LEN bytes of data, and the tag length must
			// match the 128 bits used when writing.
			cipher.init(Cipher.DECRYPT_MODE, getCryKey(context), new GCMParameterSpec(128, data, 0, CRY_IV_LEN));
			// Only the bytes after the IV are decrypted; a wrong key or changed data fails tag
			// verification with a GeneralSecurityException, and default_value is returned.
			return new String(cipher.doFinal(data, CRY_IV_LEN, data.length - CRY_IV_LEN), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			e.printStackTrace();
			return default_value;
		}
	}

	/**
	 * AES-GCM で暗号化して保存する (保存形式: Base64(IV + 暗号文))。null は削除になる
	 */
	public static void putPreferencesCRY(Context context, String key, String value) {
		String str = null;
		if (value != null) {
			try {
				final byte[] iv = new byte[CRY_IV_LEN];
				// A new random IV is made for every write, so saving the same value twice stores
				// different text; GCM must not reuse an IV with the same key.
				new SecureRandom().nextBytes(iv);
				final Cipher cipher = Cipher.getInstance(CRY_TRANSFORMATION);
				cipher.init(Cipher.ENCRYPT_MODE, getCryKey(context), new GCMParameterSpec(128, iv));
				final byte[] body = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
				// copyOf puts the IV in the first 12 bytes and grows the array, and the ciphertext
				// is copied in right after it. Example: a 5-byte UTF-8 value gives 12 + 5 + 16 tag
				// bytes, which is 33 bytes before Base64.
				final byte[] data = Arrays.copyOf(iv, CRY_IV_LEN + body.length);
				System.arraycopy(body, 0, data, CRY_IV_LEN, body.length);
				str = Base64.encodeToString(data, Base64.NO_WRAP);
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
				// On failure nothing is written, so any value stored earlier stays as it was.
				return;
			}
		}
		// A null value arrives here with str still null, which removes the key.
		putPreferences(context, key, str);
	}

	/** 暗号鍵を取得する。初回は端末で生成して保存する */
	private static synchronized SecretKey getCryKey(Context context) throws GeneralSecurityException {
		// The key sits in the same per-target preferences file as the values it protects, stored
		// as Base64 without line breaks.
		final String str = getPreferences(context, PREF_KEY_CRY, (String) null);
		if (str != null) {
			return new SecretKeySpec(Base64.decode(str, Base64.NO_WRAP), "AES");
		}
		// On first use a 256-bit AES key is generated and saved before it is returned, so later
		// reads decrypt with the same key; the method runs under the class lock, so two threads on
		// first use cannot each create and store a different key.
		final KeyGenerator kg = KeyGenerator.getInstance("AES");
		kg.init(256, new SecureRandom());
		final SecretKey key = kg.generateKey();
		putPreferences(context, PREF_KEY_CRY, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP));
		return key;
	}

	/**
	 * ファイルをコピーする。失敗はログのみ
	 */
	public static void copyFile(String src_path, String dst_path) {
		// The streams are opened inside the try, so a missing source is logged like any other
		// IOException; nothing is reported back to the caller.
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new FileInputStream(src_path);
			os = new FileOutputStream(dst_path);
			final byte[] buf = new byte[8192];
			int len;
			while ((len = is.read(buf)) > 0) {
				os.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) is.close();
				if (os != null) os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	//==========================================
	// 時間
	//==========================================

	/** 端末の現在時刻(msec) */
	public static long getCurrentTime() {
		// Wall-clock time, which changes when the device clock is set.
		return System.currentTimeMillis();
	}

	/** 起動からの経過時間(msec) */
	public static long getElapsedRealtime() {
		// Counts from boot and does not move with clock changes, so it fits intervals rather than
		// dates.
		return SystemClock.elapsedRealtime();
	}

	/** サーバー時間 (未取得の間は端末の時刻) */
	private static long getServerNow() {
		final UserManager userMan = UserManager.getInstance();
		// Falls back to device time until UserManager exists and reports the server time as
		// adjusted.
		return (userMan != null && userMan.isAdjustedServerTime()) ? userMan.getServerTime() : System.currentTimeMillis();
	}

	private static Calendar getCalendar(long time) {
		// Every calendar made here uses Japan time, so day and weekday fields match the server
		// whatever the device's zone is.
		final Calendar cal = Calendar.getInstance(TIME_ZONE, Locale.JAPAN);
		cal.setTimeInMillis(time);
		return cal;
	}

	/**
	 * サーバーの日時文字列を解析する。日付のみ・秒なしも受け付ける。解析できなければ null
	 */
	private static Date parseDate(String str, TimeZone tz) {
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		String s = str.trim();
		// Short forms are padded to the full pattern: "2013-03-04" becomes "2013-03-04 00:00:00",
		// and "2013-03-04 16:43" gets ":00" added.
		if (s.length() == 10) {
			s += " 00:00:00";
		} else if (s.length() == 16) {
			s += ":00";
		}
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe.
		final SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_SERVER, Locale.JAPAN);
		sdf.setTimeZone(tz);
		try {
			return sdf.parse(s);
		} catch (ParseException e) {
			// Unparsable text becomes null, so callers treat it like a missing date.
			return null;
		}
	}

	/**
	 * 日時文字列をミリ秒に変換する。null・解析不可は 0
	 */
	public static long getTime(String str) {
		final Date d = parseDate(str, TIME_ZONE);
		// 0 stands for missing or unparsable input and cannot be told apart from the epoch itself.
		return (d != null) ? d.getTime() : 0;
	}

	/**
	 * 日付部分(年月日)だけを 0:00 のミリ秒に変換する
	 */
	public static long getTimeYYYYMMDD(String str) {
		// Example: "2013-03-04 16:43:49" keeps "2013-03-04" and returns that day's 0:00 in Japan
		// time; input shorter than 10 characters returns 0.
		return (str != null && str.trim().length() >= 10) ? getTime(str.trim().substring(0, 10)) : 0;
	}

	/**
	 * 時刻部分(HH:mm:ss、または HHmmss)を 0:00 からのミリ秒に変換する。日付が付いていれば無視する
	 */
	public static long getTimeHHMMSS(String str) {
		long time = 0;
		if (!TextUtils.isEmpty(str)) {
			String s = str.trim();
			// Keeps only the text after the last space, so a full date-time string is cut down to
			// its time; when there is no space, lastIndexOf returns -1 and the whole string is
			// kept.
			s = s.substring(s.lastIndexOf(' ') + 1);
			String[] hms = s.split(":");
			if (hms.length == 1 && s.length() >= 4) {
				// Compact form: "1643" becomes 16, 43, 0, and "164349" becomes 16, 43, 49.
				hms = new String[] { s.substring(0, 2), s.substring(2, 4), (s.length() >= 6) ? s.substring(4, 6) : "0" };
			}
			final long[] UNIT = { 3600000L, 60000L, 1000L };
			// Hours, minutes and seconds are weighted in that order; any further fields are
			// ignored, and non-digits throw NumberFormatException. Example: "16:43:49" gives
			// 16*3600000 + 43*60000 + 49*1000 = 60229000.
			for (int i = 0; i < hms.length && i < UNIT.length; i++) {
				time += Long.parseLong(hms[i].trim()) * UNIT[i];
			}
		}
		return time;
	}

	/**
	 * 日時文字列を端末のタイムゾーンで Date にする (getHours() や getCalender() で書かれた値のまま読める)。
	 * null・解析不可は 1970-01-01
	 */
	public static Date getDate(String str) {
		// This uses the device zone, unlike getTime: the instant can differ from server time, but
		// local field reads return the digits as they were written.
		final Date d = parseDate(str, TimeZone.getDefault());
		return (d != null) ? d : new Date(0);
	}

	/** getDate() と組で使うカレンダー */
	public static Calendar getCalender() {
		// Uses the device zone and locale to match getDate; getCalendar is the Japan-time one.
		return Calendar.getInstance();
	}

	/**
	 * 日時情報を取得する
	 */
	public static DayTimeInfo getDayTimeInfo(long time) {
		final DayTimeInfo dti = new DayTimeInfo();
		final Calendar cal = getCalendar(time);
		// Hour, minute and weekday are read before the time fields are set to zero below.
		dti.hour = cal.get(Calendar.HOUR_OF_DAY);
		dti.minute = cal.get(Calendar.MINUTE);
		dti.day_of_today = cal.get(Calendar.DAY_OF_WEEK);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		dti.start_time_today = cal.getTimeInMillis();
		// Adding a calendar day, rather than DAY_MILLIS, keeps the step correct across month and
		// year ends.
		cal.add(Calendar.DATE, 1);
		dti.start_time_tomorrow = cal.getTimeInMillis();
		dti.day_of_tomorrow = cal.get(Calendar.DAY_OF_WEEK);
		cal.setTimeInMillis(dti.start_time_today);
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so this adds the days up to Saturday:
		// Wednesday (4) adds 3, and Saturday adds 0.
		cal.add(Calendar.DATE, Calendar.SATURDAY - dti.day_of_today);
		dti.start_time_lastday_of_week = cal.getTimeInMillis();
		cal.setTimeInMillis(dti.start_time_today);
		// Example: any day in February 2024 gives February 29 at 0:00.
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		dti.start_time_lastday_of_month = cal.getTimeInMillis();
		return dti;
	}

	/**
	 * cur_time までの progress_sec 秒の間に border_hour 時(日本時間)を跨いだか
	 */
	public static boolean checkDayBorderTime(long cur_time, int progress_sec, int border_hour) {
		// The border is taken on the day of cur_time; if it is still ahead, the border from the
		// day before is the one most recently passed.
		long border = getDayTimeInfo(cur_time).start_time_today + border_hour * 3600000L;
		if (border > cur_time) {
			border -= DAY_MILLIS;
		}
		// True when the window start falls before the border. Example with border_hour 4: at 05:00
		// with progress_sec 7200 the start is 03:00, before 04:00, so the result is true; at 03:00
		// the border is the previous day's 04:00, and a start of 01:00 gives false.
		return cur_time - progress_sec * 1000L < border;
	}

	/**
	 * 1日の境界時刻(Consts.DAY_BORDER_HOURS)を跨いだか
	 */
	public static boolean checkDayBorderTime(long cur_time, int progress_sec) {
		return checkDayBorderTime(cur_time, progress_sec, Consts.DAY_BORDER_HOURS);
	}

	/** time が cur_time 以前(到達済み)か。期間の終了は cur_time と同時刻で終了扱い */
	public static boolean isPast(long time, long cur_time) {
		return time <= cur_time;
	}

	/** time が cur_time より後か。期間の開始は cur_time と同時刻で開始扱い */
	public static boolean isFuture(long time, long cur_time) {
		return time > cur_time;
	}

	/** 日時文字列が過ぎたか。日時が無い(null・空)場合は false */
	public static boolean isPast(String str, long cur_time) {
		final Date d = parseDate(str, TIME_ZONE);
		// A missing or unparsable string gives false here, and inTerm relies on this to leave that
		// side open.
		return d != null && isPast(d.getTime(), cur_time);
	}

	/** 日時文字列がまだ先か。日時が無い(null・空)場合は false */
	public static boolean isFuture(String str, long cur_time) {
		final Date d = parseDate(str, TIME_ZONE);
		return d != null && isFuture(d.getTime(), cur_time);
	}

	/** サーバー時間で判定 */
	public static boolean isPast(String str) {
		return isPast(str, getServerNow());
	}

	/** サーバー時間で判定 */
	public static boolean isFuture(String str) {
		return isFuture(str, getServerNow());
	}

	/** 日時文字列がサーバー時間で今日か */
	public static boolean isToday(String str) {
		final Date d = parseDate(str, TIME_ZONE);
		// Compares the 0:00 of both instants in Japan time, so 23:59 and the next day's 00:00
		// count as different days.
		return d != null && getDayTimeInfo(d.getTime()).start_time_today == getDayTimeInfo(getServerNow()).start_time_today;
	}

	/**
	 * 期間内か (開始を含み、終了を含まない)。開始・終了が無い(null・空)場合はその側を無制限とする
	 */
	public static boolean inTerm(String start, String end, long cur_time) {
		// Example: with start null and end "2013-03-05", a cur_time of 2013-03-04 12:00 gives
		// true; at exactly 2013-03-05 00:00 the end counts as past, so the result is false.
		return !isFuture(start, cur_time) && !isPast(end, cur_time);
	}

	/** サーバー時間で判定 */
	public static boolean inTerm(String start, String end) {
		return inTerm(start, end, getServerNow());
	}

	/**
	 * 期間内(開始を含み、終了を含まない)かつ曜日が有効か
	 * @param weekday_id 曜日ビットフラグ (0以下は毎日)
	 */
	public static boolean isActiveDate(long cur_time, long start_time, long end_time, int weekday_id) {
		// Same boundaries as inTerm, but with millisecond inputs: the start is included and the
		// end is not.
		return !isFuture(start_time, cur_time) && !isPast(end_time, cur_time) && isWeekdayEnable(cur_time, weekday_id);
	}

	/**
	 * 期間内(inTerm)かつ曜日が有効か
	 */
	public static boolean isActiveDate(long cur_time, String start, String end, int weekday_id) {
		return inTerm(start, end, cur_time) && isWeekdayEnable(cur_time, weekday_id);
	}

	/** isActiveDate と同じ判定 (バナー) */
	public static boolean isCurrentlyValid(long cur_time, String begin, String end, int weekday_id) {
		return isActiveDate(cur_time, begin, end, weekday_id);
	}

	private static boolean isWeekdayEnable(long time, int weekday_id) {
		// A weekday_id of 0 or below allows every day; otherwise the bit that
		// Tables.DAY_OF_WEEK_BIT_TBL gives for today's DAY_OF_WEEK must be set in weekday_id.
		return weekday_id <= 0
				|| (weekday_id & Tables.DAY_OF_WEEK_BIT_TBL[getCalendar(time).get(Calendar.DAY_OF_WEEK)]) != 0;
	}

	/** 曜日ビットフラグで今日(サーバー時間)が有効か */
	public static boolean isTodayEnable(int weekday_id) {
		return isWeekdayEnable(getServerNow(), weekday_id);
	}

	/**
	 * 期間限定イベントか (曜日指定が無く、終了が無期限(Consts.NO_LIMIT_YEARS年以上先)でない)
	 */
	public static boolean isPeriodEvent(int weekday_id, long end_time) {
		final Calendar cal = getCalendar(getServerNow());
		// The threshold is NO_LIMIT_YEARS calendar years after the current server time; an end at
		// or beyond it counts as having no limit.
		cal.add(Calendar.YEAR, Consts.NO_LIMIT_YEARS);
		return weekday_id <= 0 && end_time < cal.getTimeInMillis();
	}

	/**
	 * 無期限の期間か (終了が無い、または開始から years 年以上先)
	 */
	public static boolean isIndefinitePeriod(String start, String end, int years) {
		final Date d_end = parseDate(end, TIME_ZONE);
		if (d_end == null) {
			return true;
		}
		final Date d_start = parseDate(start, TIME_ZONE);
		// Without a start, the years are counted from the current server time.
		final Calendar cal = getCalendar((d_start != null) ? d_start.getTime() : getServerNow());
		cal.add(Calendar.YEAR, years);
		return d_end.getTime() >= cal.getTimeInMillis();
	}

	/** 逃亡期限を過ぎたか */
	public static boolean isEscaped(long limit_time, long cur_time) {
		return isPast(limit_time, cur_time);
	}

	/**
	 * 逃亡までの残り時間の表示文字列 (1日以上は日、未満は時間と分)
	 */
	public static String getReleaseTime(long limit_time, long cur_time) {
		// Clamped so that an expired limit shows zero. Example: 5400000 ms gives 逃亡まで残り1時間30分, and
		// 90061000 ms gives 1日 with the hours dropped.
		final long rest = Math.max(0, limit_time - cur_time);
		final StringBuilder sb = new StringBuilder("逃亡まで残り");
		if (rest >= DAY_MILLIS) {
			sb.append(rest / DAY_MILLIS).append("日");
		} else {
			sb.append(rest / 3600000L).append("時間").append(rest / 60000L % 60).append("分");
		}
		return sb.toString();
	}

	/** 曜日ビットフラグ → 曜日ID (Consts.DAY_ID_*)。該当なしは 0 */
	public static int getWeekdayId2DayId(int weekday_id) {
		// Scans from Sunday, so when several bits are set the earliest weekday wins.
		for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
			if ((weekday_id & Tables.DAY_OF_WEEK_BIT_TBL[day]) != 0) {
				return day;
			}
		}
		return 0;
	}

	/** 曜日ID from_day_id から次の to_day_id までの日数 (0～6) */
	public static int calcDayCount(int from_day_id, int to_day_id) {
		// Adding 7 keeps the difference non-negative before the modulo. Example: from 6 to 2 gives
		// 3, and equal ids give 0.
		return (to_day_id - from_day_id + 7) % 7;
	}

	public static int convSecToHour(int sec) {
		// Truncates: 7199 seconds gives 1 hour.
		return sec / 3600;
	}

	public static int convSecToMinute(int sec) {
		return sec / 60;
	}

	//==========================================
	// 日時の表示文字列
	//==========================================

	/** ミリ秒を書式 format (日本時間) で文字列にする */
	public static String changeFormatMillis2(long time, String format) {
		// A new formatter is made on each call, fixed to Japan time, so the output matches server
		// strings on any device.
		final SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.JAPAN);
		sdf.setTimeZone(TIME_ZONE);
		return sdf.format(new Date(time));
	}

	/** サーバーの日時文字列を書式 format に変える。解析できなければ空文字 */
	private static String changeFormat(String str, String format) {
		final Date d = parseDate(str, TIME_ZONE);
		// Returns an empty string, not null, for missing or unparsable input.
		return (d != null) ? changeFormatMillis2(d.getTime(), format) : "";
	}

	/** サーバー書式 yyyy-MM-dd HH:mm:ss (getTime で戻せる) */
	public static String changeFormatMillis2date(long time) {
		return changeFormatMillis2(time, DATE_FORMAT_SERVER);
	}

	/** サーバー書式 yyyy-MM-dd HH:mm:ss (getTime で戻せる) */
	public static String changeFormatMillis2yyyyMMDDHHmmss(long time) {
		return changeFormatMillis2(time, DATE_FORMAT_SERVER);
	}

	public static String changeFormatMillis2yyyyMMDDHHmm(long time) {
		return changeFormatMillis2(time, "yyyy/MM/dd HH:mm");
	}

	public static String changeFormatMillis2YYYYMMDD(long time) {
		return changeFormatMillis2(time, "yyyy/MM/dd");
	}

	public static String changeFormatMillis2MMDDHHmm(long time) {
		return changeFormatMillis2(time, "MM/dd HH:mm");
	}

	public static String changeFormatMillis2JOGA(long time) {
		return changeFormatMillis2(time, "yyyy年M月d日");
	}

	public static String changeFormat2yyyyMMddHHmm(String str) {
		return changeFormat(str, "yyyy/MM/dd HH:mm");
	}

	public static String changeFormat2yyyyMMdd(String str) {
		return changeFormat(str, "yyyy/MM/dd");
	}

	public static String changeFormat2HHmm(String str) {
		return changeFormat(str, "HH:mm");
	}

	/** 帰還予定日時 */
	public static String changeFormat2SortieReturn(String str) {
		// The pattern holds literal Japanese text; SimpleDateFormat treats only ASCII letters as
		// fields and copies the other characters as they are.
		return changeFormat(str, "帰還予定 MM/dd HH:mm");
	}

	/** ランキング更新日時 */
	public static String changeFormat2RankingUpdateTime(String str) {
		return changeFormat(str, "MM/dd HH:mm 更新");
	}

	//==========================================
	// 通知
	//==========================================

	/**
	 * 通知を表示する。振動は設定(pref_notification_vibrate_id、初期値 ON)に従う。タップでアプリを起動する
	 * @param id 通知ID (同じIDは置き換え)
	 */
	@SuppressLint("NewApi")
	public static void requestNotification(Context context, int id, String ticker, String title, String text) {
		// Without the notification service, nothing is shown.
		final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm == null) {
			return;
		}
		// The setting is read on every call, so a change applies to the next notification.
		final boolean is_vibrate = getPreferences(context, "pref_notification_vibrate_id", true);
		final Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			final String channel_id = is_vibrate ? CHANNEL_ID_VIBRATE : CHANNEL_ID_SILENT;
			// A channel's settings are fixed once it is created, so each vibration choice has its
			// own id, and a channel is created only when it is missing.
			if (nm.getNotificationChannel(channel_id) == null) {
				final NotificationChannel channel = new NotificationChannel(channel_id,
						is_vibrate ? "お知らせ" : "お知らせ(振動なし)", NotificationManager.IMPORTANCE_DEFAULT);
				channel.enableVibration(is_vibrate);
				nm.createNotificationChannel(channel);
			}
			builder = new Notification.Builder(context, channel_id);
		} else {
			builder = new Notification.Builder(context);
			// Before API 26, vibration is set per notification through the defaults; DEFAULT_ALL
			// includes vibration, while the silent branch keeps only sound and lights.
			builder.setDefaults(is_vibrate ? Notification.DEFAULT_ALL : (Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS));
		}
		// Auto-cancel removes the notification when it is tapped.
		builder.setSmallIcon(R.drawable.ic_stat_notify)
			.setTicker(ticker)
			.setContentTitle(title)
			.setContentText(text)
			.setWhen(System.currentTimeMillis())
			.setAutoCancel(true);
		// Uses the package's launcher intent; if there is none, the notification has no tap
		// action.
		final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			// id is also used as the request code, so each notification id keeps its own
			// PendingIntent; FLAG_UPDATE_CURRENT updates an existing one with this intent.
			builder.setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		// A notification already shown with the same id is replaced.
		nm.notify(id, builder.build());
	}

	/**
	 * 表示中の通知をすべて消す
	 */
	public static void resetNotification(Context context) {
		final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			nm.cancelAll();
		}
	}

	//==========================================
	// View・ビットマップ
	//==========================================

	/**
	 * Viewの画像とDrawableの参照を外す (ViewGroupは子も。AdapterViewの子はアダプタが管理するので除く)
	 */
	public static void cleanupView(View view) {
		if (view == null) {
			return;
		}
		// Drops the image reference; for a VideoView, playback is stopped so that its player is
		// released.
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		} else if (view instanceof VideoView) {
			((VideoView) view).stopPlayback();
		}
		final Drawable bg = view.getBackground();
		if (bg != null) {
			// Clearing the callback stops the background drawable from keeping a reference to the
			// view.
			bg.setCallback(null);
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			final ViewGroup vg = (ViewGroup) view;
			for (int i = 0; i < vg.getChildCount(); i++) {
				// Recurses depth-first through every child.
				cleanupView(vg.getChildAt(i));
			}
		}
	}

	/**
	 * ImageViewに設定されているビットマップを外してリサイクルする
	 */
	public static void recycleDrawableImageView(ImageView view) {
		if (view != null) {
			final Drawable d = view.getDrawable();
			// The image is detached before recycling so the view never draws a recycled bitmap;
			// only BitmapDrawable images are recycled.
			view.setImageDrawable(null);
			if (d instanceof BitmapDrawable) {
				recycleBitmap(((BitmapDrawable) d).getBitmap());
			}
		}
	}

	public static void cleanupAnimation(Animation anim) {
		if (anim != null) {
			// The listener is removed first so that no callback runs during cancel.
			anim.setAnimationListener(null);
			anim.cancel();
		}
	}

	/** null・リサイクル済みは何もしない */
	public static void recycleBitmap(Bitmap bmp) {
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
	}

	/** 左右反転したビットマップを作る */
	public static Bitmap createBitmapReverseH(Bitmap src) {
		return createBitmapScaled(src, -1f, 1f);
	}

	/** 上下反転したビットマップを作る */
	public static Bitmap createBitmapReverseV(Bitmap src) {
		return createBitmapScaled(src, 1f, -1f);
	}

	private static Bitmap createBitmapScaled(Bitmap src, float sx, float sy) {
		if (src == null) {
			return null;
		}
		final Matrix matrix = new Matrix();
		// A scale of -1 on one axis mirrors the image along it; createBitmap applies the matrix to
		// the full image and returns a new bitmap, leaving src as it is.
		matrix.preScale(sx, sy);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
	}

	/** GradientDrawable(shape) の枠線を設定する */
	public static void setDrawableShapeStroke(Drawable d, int width, int color) {
		// Drawables of other types are left unchanged.
		if (d instanceof GradientDrawable) {
			((GradientDrawable) d).setStroke(width, color);
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static void setBackground(View view, Drawable d) {
		// setBackground exists only from API 16.
		if (Build.VERSION.SDK_INT < 16) {
			view.setBackgroundDrawable(d);
		} else {
			view.setBackground(d);
		}
	}

	public static void setTextDefaultTypeface(Paint paint) {
		paint.setTypeface(Typeface.DEFAULT);
	}

	/** ステータスバーの高さ(px) */
	public static int getStatusBarHeight(FragmentActivity act) {
		final Rect rect = new Rect();
		// Takes the top of the window's visible display frame, which is where content begins below
		// the status bar.
		act.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect.top;
	}

	/** Activity・Fragment・Context・View のリソース。取得できなければ null */
	public static <T> Resources getResources(T target) {
		// Fragment is the support-library class; a fragment with no activity returns null.
		if (target instanceof Context) {
			return ((Context) target).getResources();
		} else if (target instanceof Fragment) {
			final Activity act = ((Fragment) target).getActivity();
			return (act != null) ? act.getResources() : null;
		} else if (target instanceof View) {
			return ((View) target).getResources();
		}
		return null;
	}

	public static void gc() {
		// Only asks the VM to collect; the VM decides whether collection actually runs.
		System.gc();
	}

	//==========================================
	// 文字列
	//==========================================

	/** 半角文字か (ASCII と半角カナ) */
	public static boolean isHalfCharacter(char c) {
		// Example: 'A' and '~' count as half width, while 'あ' does not.
		return c <= '\u007e' || ('\uff61' <= c && c <= '\uff9f');
	}

	/**
	 * 1行 line_len 文字(全角換算、半角は0.5文字)で改行が入るか
	 */
	public static boolean isLineBreak(String str, int line_len) {
		if (str != null) {
			int cnt = 0;
			for (int i = 0; i < str.length(); i++) {
				final char c = str.charAt(i);
				// Counts in half-width units: a half-width character adds 1, any other adds 2, and
				// the total is compared with line_len * 2.
				cnt += isHalfCharacter(c) ? 1 : 2;
				// Example with line_len 3: あいう totals 6 and fits, while あいうa reaches 7 and breaks;
				// a newline breaks at once.
				if (c == '\n' || cnt > line_len * 2) {
					return true;
				}
			}
		}
		return false;
	}

	/** max_len 文字を超える場合は切り詰めて末尾を「…」にする */
	public static String restrictString(String str, int max_len) {
		if (str != null && str.length() > max_len && max_len > 0) {
			// Leaves room for the ellipsis: max_len 5 turns abcdefg into abcd…, five characters in
			// all; a max_len of 0 or below returns the string unchanged.
			return str.substring(0, max_len - 1) + "…";
		}
		return str;
	}

	/** 前後の空白(全角空白を含む)を除く */
	public static String trimSpace(String str) {
		// str must not be null; the string is scanned from both ends, so only leading and trailing
		// spaces are removed and inner ones stay.
		int st = 0;
		int en = str.length();
		while (st < en && (Character.isWhitespace(str.charAt(st)) || str.charAt(st) == '\u3000')) {
			st++;
		}
		while (en > st && (Character.isWhitespace(str.charAt(en - 1)) || str.charAt(en - 1) == '\u3000')) {
			en--;
		}
		return str.substring(st, en);
	}

	/** NGワード(アセット ngword.txt)を伏字にした文字列 */
	public static String checkNgWord(Context context, String str) {
		// The word list is loaded from assets again on every call.
		final NGWord ng = new NGWord(context);
		ng.loadTxt(NG_WORD_FILE_NAME);
		return ng.filterNGWord(str);
	}

	//==========================================
	// 配列・文字列変換 (リストは「,」区切り)
	//==========================================

	/** 10進の「,」区切り */
	public static String convIntegerArrayToString(ArrayList<Integer> array) {
		// Example: [1, 2, 3] gives 1,2,3, and null gives an empty string.
		return (array != null) ? TextUtils.join(",", array) : "";
	}

	/** 10進の「,」区切り */
	public static String convLongArrayToString(long[] array) {
		final StringBuilder sb = new StringBuilder();
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				sb.append(i > 0 ? "," : "").append(array[i]);
			}
		}
		return sb.toString();
	}

	/** 10進の「,」区切り文字列を解析する。null・空は空リスト */
	public static ArrayList<Integer> convStringToIntegerArray(String str) {
		final ArrayList<Integer> list = new ArrayList<Integer>();
		for (String s : splitList(str)) {
			list.add(Integer.parseInt(s));
		}
		return list;
	}

	private static String[] splitList(String str) {
		// Whitespace around the commas is dropped, so " 1 , 2 " gives 1 and 2; items that are not
		// numbers make the callers throw NumberFormatException.
		return TextUtils.isEmpty(str) ? new String[0] : str.trim().split("\\s*,\\s*");
	}

	public static String convIntegerArrayToHexString(ArrayList<Integer> array) {
		final StringBuilder sb = new StringBuilder();
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				// Example: [10, 255] gives a,ff; negative values keep their minus sign, so -1
				// gives -1.
				sb.append(i > 0 ? "," : "").append(Integer.toString(array.get(i), 16));
			}
		}
		return sb.toString();
	}

	public static ArrayList<Integer> convHexStringToIntegerArray(String str) {
		final ArrayList<Integer> list = new ArrayList<Integer>();
		for (String s : splitList(str)) {
			list.add(Integer.parseInt(s, 16));
		}
		return list;
	}

	public static String convLongArrayToHexString(ArrayList<Long> array) {
		final StringBuilder sb = new StringBuilder();
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				sb.append(i > 0 ? "," : "").append(Long.toString(array.get(i), 16));
			}
		}
		return sb.toString();
	}

	public static ArrayList<Long> convHexStringToLongArray(String str) {
		final ArrayList<Long> list = new ArrayList<Long>();
		for (String s : splitList(str)) {
			list.add(Long.parseLong(s, 16));
		}
		return list;
	}

	/** リストを「/」で区切る (例: "1,a/2") */
	public static String convMultiLongArrayToHexString(ArrayList<ArrayList<Long>> array) {
		final StringBuilder sb = new StringBuilder();
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				sb.append(i > 0 ? "/" : "").append(convLongArrayToHexString(array.get(i)));
			}
		}
		return sb.toString();
	}

	public static ArrayList<ArrayList<Long>> convHexStringToMultiLongArray(String str) {
		final ArrayList<ArrayList<Long>> list = new ArrayList<ArrayList<Long>>();
		if (!TextUtils.isEmpty(str)) {
			// A limit of -1 keeps empty parts, so "1,a/" gives [[1, 10], []], and an empty inner
			// list written by convMultiLongArrayToHexString survives the round trip.
			for (String s : str.split("/", -1)) {
				list.add(convHexStringToLongArray(s));
			}
		}
		return list;
	}

	/** 「キー:値」を「,」で区切る (どちらも16進) */
	public static String convLongMapToHexString(LongSparseArray<Integer> map) {
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; map != null && i < map.size(); i++) {
			// Example: key 10 with value 255 gives a:ff.
			sb.append(i > 0 ? "," : "").append(Long.toString(map.keyAt(i), 16))
				.append(':').append(Integer.toString(map.valueAt(i), 16));
		}
		return sb.toString();
	}

	public static LongSparseArray<Integer> convHexStringToLongMap(String str) {
		final LongSparseArray<Integer> map = new LongSparseArray<Integer>();
		for (String s : splitList(str)) {
			final String[] kv = s.split(":");
			// Each item must have the form key:value, with both sides in hex.
			map.put(Long.parseLong(kv[0], 16), Integer.parseInt(kv[1], 16));
		}
		return map;
	}

	/** 「キー:1/0」を「,」で区切る (キーは16進) */
	public static String convLongBooleanMapToHexString(LongSparseArray<Boolean> map) {
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; map != null && i < map.size(); i++) {
			sb.append(i > 0 ? "," : "").append(Long.toString(map.keyAt(i), 16))
				.append(map.valueAt(i) ? ":1" : ":0");
		}
		return sb.toString();
	}

	public static LongSparseArray<Boolean> convHexStringToLongBooleanMap(String str) {
		final LongSparseArray<Boolean> map = new LongSparseArray<Boolean>();
		for (String s : splitList(str)) {
			final String[] kv = s.split(":");
			// Only an explicit 0 is false; a missing value or any other value is true, so "a" and
			// "a:1" both mean key 10 is true.
			map.put(Long.parseLong(kv[0], 16), kv.length < 2 || !"0".equals(kv[1]));
		}
		return map;
	}

	//==========================================
	// コレクション
	//==========================================

	/** 値を新しいリストにする。null は空リスト */
	public static <T> ArrayList<T> toArrayList(SparseArray<T> array) {
		final ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; array != null && i < array.size(); i++) {
			// Values are taken in key order, and the keys are dropped.
			list.add(array.valueAt(i));
		}
		return list;
	}

	public static <T> T getArrayElement(int key, SparseArray<T> array) {
		// A null array behaves like a missing key.
		return (array != null) ? array.get(key) : null;
	}

	public static int getArraySize(SparseArray<?> array) {
		return (array != null) ? array.size() : 0;
	}

	/** 要素数 num ずつのリストに分ける */
	public static <T> List<ArrayList<T>> devide(ArrayList<T> array, int num) {
		final List<ArrayList<T>> list = new ArrayList<ArrayList<T>>();
		if (array != null && num > 0) {
			for (int i = 0; i < array.size(); i += num) {
				// Example: 5 elements with num 2 give chunks of 2, 2 and 1. Each chunk is copied,
				// so later changes to array do not affect it.
				list.add(new ArrayList<T>(array.subList(i, Math.min(i + num, array.size()))));
			}
		}
		return list;
	}

	/** リストを空にする (要素はマスター等と共有しうるので解放しない) */
	public static void cleanupArray(ArrayList<?> array) {
		if (array != null) {
			array.clear();
		}
	}

	/** 配列の参照を外す */
	public static void cleanupArray(Object[] array) {
		if (array != null) {
			Arrays.fill(array, null);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T automaticCast(Object obj) {
		// The cast is unchecked: a wrong type fails with ClassCastException where the caller uses
		// the result, not here.
		return (T) obj;
	}

	//==========================================
	// ゲームデータ
	//==========================================

	/**
	 * キャラデータ(キャラID, レベル, スキルID, スキルレベル, 運)と装備IDをユニットに設定する
	 */
	public static void getUnit(PvpUnit unit, ArrayList<Integer> chara_data, ArrayList<Integer> equip_item_ids) {
		// Missing entries in chara_data become 0 through getIntAt.
		unit.setChara_id(getIntAt(chara_data, 0));
		unit.setLevel(getIntAt(chara_data, 1));
		unit.setSkill_id(getIntAt(chara_data, 2));
		unit.setSkill_level(getIntAt(chara_data, 3));
		unit.setChara_luck(getIntAt(chara_data, 4));
		unit.setEquip_item_ids(equip_item_ids);
	}

	private static int getIntAt(ArrayList<Integer> array, int index) {
		// A null list, or an index past its end, gives 0 instead of throwing.
		return (array != null && index < array.size()) ? array.get(index) : 0;
	}

	/** ソウルポイントが交換に足りているか */
	public static boolean isSatisfySoulPoints(MasterCharacterPointShopItem item) {
		// A null item counts as not enough; the point count comes from the UserManager singleton.
		return item != null && UserManager.getInstance().getSoulCount() >= item.getPoint();
	}
}
