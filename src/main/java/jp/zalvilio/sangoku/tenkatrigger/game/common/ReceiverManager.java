/*
 * Holds three flags in an eagerly created singleton: whether the sleep and lock receivers are
 * registered, and whether the sleep state is on. Each flag is a plain field with a setter and a
 * getter. It starts false and changes only when its setter is called.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.common;

public class ReceiverManager {
	private static final String TAG = ReceiverManager.class.getSimpleName();

	private static final ReceiverManager instance = new ReceiverManager();

	private boolean isSleepRegistered;
	private boolean isLockRegistered;

	private boolean isSleep;

	private ReceiverManager() {
	}

	public static ReceiverManager getInstance() {
		return instance;
	}

	public void setSleepRegistered(boolean isSleepRegistered) {
		this.isSleepRegistered = isSleepRegistered;
	}

	public boolean isSleepRegistered() {
		return this.isSleepRegistered;
	}

	public void setLockRegistered(boolean isLockRegistered) {
		this.isLockRegistered = isLockRegistered;
	}

	public boolean isLockRegistered() {
		return this.isLockRegistered;
	}

	public void setSleep(boolean isSleep) {
		this.isSleep = isSleep;
	}

	public boolean isSleep() {
		return this.isSleep;
	}
}
