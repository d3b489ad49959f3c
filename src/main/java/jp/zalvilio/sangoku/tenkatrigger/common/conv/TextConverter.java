/*
 * Formats numbers, levels, counts, friend codes, elapsed times, fractions and ratios into display
 * strings. The level, cost and count formatters share one static StringBuilder, and each clears it
 * before appending and returns a new String, so no output carries over between calls. The
 * elapsed-time helper combines Android string resources with the server clock from UserManager,
 * and the fraction helper relies on the private gcd routine.
 */
package jp.zalvilio.sangoku.tenkatrigger.common.conv;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/**
 * テキストコンバータ
 * 
 */
public class TextConverter {

	private static final boolean IS_LOG = false;
	/** ログ出力タグ */
	private static final String TAG = TextConverter.class.getSimpleName();

	/** 10進数のカンマ区切りフォーマット */
	private static final String FORMAT_COMMA_SPREADED_VALUE = "%1$,3d";

	private static final String FORMAT_LEADING_ZERO = "0*([0-9]+";
	/**
	 * Matches any single character outside 0-9; used by isContainNonNumericCharacter.
	 */
	private static final String FORMAT_NON_NUMERIC_CHARACTER = "[^0-9]";

	/**
	 * Shared by the level, cost and count formatters, each resetting its length to zero before
	 * use.
	 */
	private static final StringBuilder sb = new StringBuilder();

	/**
	 * 10進数(Int)のカンマ区切りフォーマット整形
	 * 
	 * @param value
	 *            変換元の値
	 * @return カンマ区切り文字列
	 */
	public static String convInt2CommaSeparatedValue(int value) {
		String ret;
		if (value < 1000) {
			ret = Integer.toString(value);
		} else {
			// Groups digits with commas, so 1234567 becomes "1,234,567"; values below 1000,
			// negatives included, take the plain path above.
			ret = String.format(FORMAT_COMMA_SPREADED_VALUE, value);
		}

		return ret;
	}

	/**
	 * 10進数(Long)のカンマ区切りフォーマット整形
	 * 
	 * @param value
	 *            変換元の値
	 * @return カンマ区切り文字列
	 */
	public static String convLong2CommaSeparatedValue(long value) {
		String ret;
		if (value < 1000) {
			ret = Long.toString(value);
		} else {
			ret = String.format(FORMAT_COMMA_SPREADED_VALUE, value);
		}

		return ret;
	}

	/**
	 * Returns true when any character falls outside 0-9, such as "12a" or "-5"; an empty string
	 * has nothing to find and gives false.
	 */
	public static boolean isContainNonNumericCharacter(String str) {
		Pattern p = Pattern.compile(FORMAT_NON_NUMERIC_CHARACTER);
		Matcher m = p.matcher(str);

		return m.find();
	}

	/**
	 * レベルをテキスト形式に変換する
	 * 
	 * @param level
	 *            レベル
	 * @return フォーマットテキスト("Lv.99")
	 */
	public static String convLevelToText(int level) {
		sb.setLength(0);
		sb.append("Lv.");
		// Zero or negative levels show as "Lv.-".
		sb.append(level > 0 ? level : "-");
		return sb.toString();
	}

	/**
	 * レベルをテキスト形式に変換する
	 * 
	 * @param curLevel
	 *            現レベル
	 * @param maxLevel
	 *            上限レベル
	 * @return フォーマットテキスト("Lv.1/99")
	 */
	public static String convLevelCurMaxToText(int curLevel, int maxLevel) {
		sb.setLength(0);
		sb.append("Lv.");
		sb.append(curLevel > 0 ? curLevel : "-");
		sb.append("/");
		// Only the current level gets the dash; maxLevel is printed as given, so (0, 99) gives
		// "Lv.-/99".
		sb.append(maxLevel);
		return sb.toString();
	}

	/**
	 * 特技レベルをテキスト形式に変換する
	 * 
	 * @param level
	 *            レベル
	 * @return フォーマットテキスト("特Lv.99")
	 */
	public static String convSkillLevelToText(int level) {
		sb.setLength(0);
		sb.append("特Lv.");
		sb.append(level > 0 ? level : "-");
		return sb.toString();
	}

	/**
	 * 必要日数テキスト生成
	 */
	public static String convCostToText(int cost) {
		sb.setLength(0);
		sb.append("必要日数:");
		sb.append(cost);
		return sb.toString();
	}

	/**
	 * アイテム保有個数テキスト生成
	 */
	public static String convCountText(int count, int max) {
		sb.setLength(0);
		// Count 120 with max 99 gives "99+個"; a count equal to max prints the count itself.
		if (count > max) {
			sb.append(max);
			sb.append("+");
		} else {
			sb.append(count);
		}
		sb.append("個");

		return sb.toString();
	}

	/**
	 * フレンドコード表示用Strings データをカンマ区切りのデータにする
	 * 
	 * @param friendCodeStr
	 *            対象データ文字列
	 * @return 先頭から３桁区切り文字列
	 */
	public static String formatFriendCodeString(String friendCodeStr) {

		// ９桁以外は無視する
		if (9 == friendCodeStr.length()) {

			// ３桁区切りにする
			String _1 = friendCodeStr.substring(0, 3);
			String _2 = friendCodeStr.substring(3, 6);
			String _3 = friendCodeStr.substring(6, 9);

			// "123456789" becomes "123,456,789"; strings of any other length come back unchanged,
			// and a null argument fails at length().
			friendCodeStr = _1 + "," + _2 + "," + _3;
		}

		return friendCodeStr;
	}

	/**
	 * 最終ログイン時間文字列の作成
	 * 
	 * @param dateTimeString
	 *            「2013-03-04 16:43:49」の形でくる
	 * @return ユーザーの最終ログイン時間を算出して「Xxx前」で返す 各常数はリーソースへ
	 */
	@SuppressLint("SimpleDateFormat")
	public static String calculateLastTimeString(Resources r, String dateTimeString) {

		String ret = null;

		// 無かった場合
		if (TextUtils.isEmpty(dateTimeString)) {

			ret = r.getString(R.string.lasttime_unknown);

		} else {
			// The gap to the server clock is split in milliseconds into whole days, hours, minutes
			// and seconds, and only the largest nonzero unit is shown; 90,061,000 ms is 1 each and
			// prints the prefix, "1" and the day suffix.
			final UserManager um = UserManager.getInstance();

			{
				// 比較対象の過去時間を取得する
				long datetimeOld = Utility.getTime(dateTimeString);

				// 現在時刻との差分をDDHHMMSS表示にして返す
				long tmp = um.getServerTime() - datetimeOld;

				// 日
				int dd = (int) (tmp / 86400000L);

				// 時
				int hh = (int) ((tmp - (dd * 86400000L)) / 3600000L);

				// 分
				int mm = (int) ((tmp - (dd * 86400000L + hh * 3600000L)) / 60000L);

				// 秒
				int ss = (int) ((tmp - (dd * 86400000L + hh
						* 3600000L + mm
						* 60000L)) / 1000L);

				// This local builder shadows the shared static one and leaves it untouched.
				String lastTimeStr = r.getString(R.string.lasttime_lasttime);
				StringBuilder sb = new StringBuilder(lastTimeStr);

				// 計算して秒より大きいか,小さいかで返すものが変化する

				// 日
				if (1 <= dd) {

					// NDD日前です
					sb.append(dd).append(
							r.getString(R.string.lasttime_day_ago));
					ret = sb.toString();
				}
				// 時
				else if (1 <= hh) {

					// NHH時間前です
					sb.append(hh).append(
							r.getString(R.string.lasttime_hour_ago));
					ret = sb.toString();
				}
				// 分
				else if (1 <= mm) {

					// NMM分前です
					sb.append(mm).append(r.getString(R.string.lasttime_min_ago));
					ret = sb.toString();
				} else if (1 <= ss) {

					// NSS秒前です
					sb.append(ss).append(r.getString(R.string.lasttime_sec_ago));
					ret = sb.toString();
				} else {

					// たった今です
					sb.append(r.getString(R.string.lasttime_now));
					// Also reached for negative gaps, because truncating division leaves every
					// unit at zero or below.
					ret = sb.toString();
				}
			}
		}

		return ret;
	}

	/**
	 * ユークリッドの互除法で最大公約数を求める
	 * @param x 数値
	 * @param y 数値
	 * @return x と y の絶対値の最大公約数
	 */
	private static int gcd(int x, int y) {
		// Signs are dropped and the larger value goes into x, then (x, y) becomes (y, x mod y)
		// until y is 0; (12, 18) runs (18, 12), (12, 6), (6, 0) and returns 6.
		x = Math.abs(x);
		y = Math.abs(y);
		
		if(x < y){
			int tmp = x;
			x = y;
			y = tmp;
		}
		
		while(y != 0){
			int tmp = y;
			y = x%y;
			x = tmp;
		}
		
		return x;
	}
	
	/**
	 * 最大公約数を用いて与えられた分数を約分分数に変換する。
	 * @param y 変換したい分子(数)
	 * @param x 変換したい分母(数)
	 * @return 「分子/分母」形式の約分された文字列。
	 */
	public static String getReduceFraction(int y, int x){
		// The numerator comes first: (6, 8) gives "3/4" and (-6, 8) gives "-3/4"; (0, 0) makes gcd
		// 0 and the division throws ArithmeticException.
		int gcdVal = gcd(x, y);
		
		//gcdValはxとyとの公約数
		return (y/gcdVal) + "/" + (x/gcdVal);
	}
	
	/**
	 * 100倍で扱う倍率の数値を文字列に変換する。<br>
	 * 100で割り切れる場合は小数点なしの整数、それ以外は小数の文字列にする。
	 * @param ratio 100倍された倍率
	 * @return 倍率の文字列
	 */
	public static final String getMagnification(int ratio){
		// 150 gives "1.5" and 200 gives "2"; only exact hundreds drop the decimal point.
		return ratio % 100 != 0 ? Float.toString(ratio/100f) : Integer.toString(ratio/100);
	}
	
	/**
	 * 倍率を文字列に変換する。整数値なら小数点なしの文字列にする。
	 * @param v 変換したい数値
	 * @return 倍率の文字列
	 */
	public static final String toStringMagnification(float v) {
		// 2.0f gives "2" and 1.5f gives "1.5", since the int cast only equals the value when it
		// has no fraction.
		return v == (int)v ? (int)v+"" : Float.toString(v);
	}
}
