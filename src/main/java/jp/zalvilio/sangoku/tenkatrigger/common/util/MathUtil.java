package jp.zalvilio.sangoku.tenkatrigger.common.util;

/**
 * Mathユーティリティクラス
 *
 */
public class MathUtil {
	/**
	 * Returns the shared array itself, so writes by callers change it for everyone.
	 */
	public static final float[] getSin256Table() { return sSin256Tbl; }
	private static final double PI_HALF = Math.PI / 2.0;
	private static final float[] sSin256Tbl = new float[256];
	static {
		for (int i = 0; i < sSin256Tbl.length; i++) {
			// 256 entries cover one full turn, index i being angle i*2π/256. For example, 64 gives
			// sin(π/2) = 1 and 128 gives 0.
			sSin256Tbl[i] = (float) Math.sin(i * Math.PI / (sSin256Tbl.length / 2.0));
		}
	}

	/**
	 * radian->degreesに変換する
	 * @param radian
	 * @return degrees
	 */
	public static float convRadian2Degrees(float radian) {
		return (float) (radian * 180.0f / Math.PI);
	}

	/**
	 * 角度計算
	 * @param x0
	 * @param y0
	 * @param x1
	 * @param y1
	 * @return radian
	 */
	public static float calcAngleRadian(float x0, float y0, float x1, float y1) {
		float x = x1 - x0;
		float y = y1 - y0;
		return (float) Math.atan2(y, x);
	}

	/**
	 * 距離計算
	 * @param x0
	 * @param y0
	 * @param x1
	 * @param y1
	 * @return
	 */
	public static float Distance(float x0, float y0, float x1, float y1) {
		float x = x1 - x0;
		float y = y1 - y0;
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 加速率を求める
	 * @param cnt 現在カウント
	 * @param max_cnt 最終カウント
	 * @return 加速率
	 */
	public static float getRateAcceleration(int cnt, int max_cnt) {
		return getRateAcceleration(cnt, max_cnt, 1);
	}

	/**
	 * 加速率を求める
	 * @param cnt 現在カウント
	 * @param max_cnt 最終カウント
	 * @param distortion 歪み度
	 * @return 加速率
	 */
	public static float getRateAcceleration(int cnt, int max_cnt, int distortion) {
		// max_cnt 0 yields infinity or NaN, not an exception.
		double rate = (double)cnt / (double)max_cnt;
		for (int i = 0; i < distortion; i ++) {
			// 1 - sin(r·π/2 + π/2) equals 1 - cos(r·π/2), an ease-in; cnt 1 of 2 gives about
			// 0.293. Each pass reapplies the curve, and distortion 0 returns the linear rate.
			rate = 1.0 - Math.sin(rate * PI_HALF + PI_HALF);
		}
		return (float)rate;
	}

	/**
	 * 減速率を求める
	 * @param cnt 現在カウント
	 * @param max_cnt 最終カウント
	 * @return 減速率
	 */
	public static float getRateDeceleration(int cnt, int max_cnt) {
		return getRateDeceleration(cnt, max_cnt, 1);
	}

	/**
	 * 減速率を求める
	 * @param cnt 現在カウント
	 * @param max_cnt 最終カウント
	 * @param distortion 歪み度
	 * @return 減速率
	 */
	public static float getRateDeceleration(int cnt, int max_cnt, int distortion) {
		double rate = (double)cnt / (double)max_cnt;
		for (int i = 0; i < distortion; i ++) {
			// sin(r·π/2) is an ease-out; cnt 1 of 2 gives about 0.707.
			rate = Math.sin(rate * PI_HALF);
		}
		return (float)rate;
	}
}
