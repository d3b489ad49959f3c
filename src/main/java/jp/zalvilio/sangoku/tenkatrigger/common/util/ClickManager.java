/*
 * Throttles repeated taps through one shared instance that remembers the last accepted tap on the
 * elapsed-realtime clock; tutorial taps need a longer gap.
 */
package jp.zalvilio.sangoku.tenkatrigger.common.util;

/**
 * 連続タッチを防ぐため、
 * タッチ間隔を制限するクラス。
 */
public class ClickManager {

	private static final ClickManager instance = new ClickManager();

	// タッチ制限
	private static final int MIN_CLICK_INTERVAL = 200;
	private static final int MIN_TUTO_CLICK_INTERVAL = 500;

	// 直前のタッチ時刻
	private long previousTime = 0L;

	public static ClickManager getInstance(){
		return instance;
	}

	/**
	 * ソフトウェアクリックが可能か否か
	 *
	 * @return true:可能 false:不可能
	 */
	public boolean canClick() {
		return canClick(MIN_CLICK_INTERVAL);
	}

	/**
	 * ソフトウェアクリックが可能か否か
	 *
	 * @return true:可能 false:不可能
	 */
	public boolean canTutoClick() {
		return canClick(MIN_TUTO_CLICK_INTERVAL);
	}

	/**
	 * ソフトウェアクリックが可能か否か
	 *
	 * @return true:可能 false:不可能
	 */
	private boolean canClick(int interval) {
		boolean ret;
		long now = Utility.getElapsedRealtime();

		if (previousTime > now) {
			previousTime = now;
		}
		// The gap must exceed interval: with stamp 1000, now 1150 fails at 200 without restamping,
		// and 1250 passes and restamps.
		if (interval < now - previousTime) {
			previousTime = now;
			ret = true;
		} else {
			ret = false;
		}

		return ret;
	}

	public void setTime() {
		previousTime = Utility.getElapsedRealtime();
	}
}
