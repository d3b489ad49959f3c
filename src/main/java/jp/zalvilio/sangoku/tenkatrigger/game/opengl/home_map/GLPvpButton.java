/*
 * Picks the PvP button state, texture, remaining time and notice mark from the PvP user data and
 * the server time. The state is off when PvP cannot be played, open while a PvP is active, and
 * closed otherwise. In the open state the remaining time counts to the end; in the closed state it
 * counts to the next start. update() rebuilds this whenever the elapsed server minute changes. It
 * also rebuilds it when, while battles are in progress, the count of battles not yet received
 * changes; that count is checked once per elapsed second.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvp;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class GLPvpButton extends GLVsButton {
	private static final boolean IS_LOG = false;

	private static final int RES_ID_BTN_OFF = R.drawable.ic_compe01;
	private static final int RES_ID_BTN_CLOSE = R.drawable.ic_compe02;
	private static final int RES_ID_BTN_OPEN = R.drawable.ic_compe03;
	private static final int RES_ID_BTN_LOCK = R.drawable.ic_compe04;

	public static final int BASE_W = 138;
	public static final int BASE_H = 144;

	private long mElapsedMinutes;
	private long mElapsedSec;
	private int mProgressBattleCntOld;

	public GLPvpButton(SceneManager sceMan, int resId, int btn_w, int btn_h) {
		super(sceMan, resId, btn_w, btn_h);
		setTexture(RES_ID_BTN_OFF, BASE_W, BASE_H);
		setCircle(true, 72);
		setNoticePosOffset(22, 22);
		setLockPosOffset(1, 20);
		// The state is set up once at construction so the first frame shows the right texture.
		updateButtonStatus();
	}

	/**
	 * Setting 0 makes the next update() refresh, unless the elapsed minute is also 0.
	 */
	public void resetElapsedMinutes() {
		mElapsedMinutes = 0;
	}

	@Override
	public void init() {
		super.init();
		mElapsedMinutes = 0;
	}

	@Override
	protected synchronized void updateButtonStatus() {
		final PvpUserManager pvpMan = PvpUserManager.getInstance();

		UserManager userMan = UserManager.getInstance();
		final long curTime = userMan.getServerTime();

		int texId;

		// The active PvP is refreshed only when none is cached, then read again.
		boolean isPvpOk = PvpUserManager.isCanPlayPvp();

		if (isPvpOk) {
			// アクティブなPvPが無ければ更新しておく
			MasterPvp mp = pvpMan.getActivePvp();
			if (mp == null) {
				pvpMan.updateActivePvp();
			}

			mp = pvpMan.getActivePvp();

			final long restTime;
			if (mp == null) {
				setState(STATE_CLOSE);
				texId = RES_ID_BTN_CLOSE;
				MasterPvp mp_next = pvpMan.getNextPvp();
				if (mp_next != null) {
					final long nextTime = mp_next.getStart_date_ms();
					restTime = nextTime - curTime;
				} else {
					// No next PvP gives Long.MAX_VALUE as the remaining time.
					restTime = Long.MAX_VALUE;
				}
			} else {
				setState(STATE_OPEN);
				texId = RES_ID_BTN_OPEN;
				final long endTime = mp.getEnd_date_ms();
				restTime = endTime - curTime;
			}
			setRestTime(restTime);
		} else {
			texId = RES_ID_BTN_OFF;
			setState(STATE_OFF);
		}
		boolean isNotice = false;

		// Without PvP info the notice is off.
		final PvpInfo info = pvpMan.getPvpInfo();
		if (info != null) {
			if (info.getBattleNotReceivingCount() > 0) {
				isNotice = true;
			} else {
				isNotice = false;
			}
		}
		setTexture(texId, BASE_W, BASE_H);
		setIsNotice(isNotice);
	}

	@Override
	public void update() {
		super.update();

		boolean isReqUpdate = false;
		UserManager userMan = UserManager.getInstance();
		{
			// The progress check runs at most once per elapsed second. When no battle is in
			// progress, the stored count is reset to 0.
			final long sec = userMan.getServerTimeElapsedSec();
			if (mElapsedSec != sec) {
				mElapsedSec = sec;

				final PvpInfo info = PvpUserManager.getInstance().getPvpInfo();
				if (info != null) {
					int cnt = info.getBattleProgressCount();
					if (cnt > 0) {
						int cntEnd = info.getBattleNotReceivingCount();
						if (mProgressBattleCntOld != cntEnd) {
							isReqUpdate = true;
						} else {
							isReqUpdate = false;
						}
						mProgressBattleCntOld = cntEnd;
					} else {
						mProgressBattleCntOld = 0;
					}
				}
			}
		}

		{
			final long minutes = userMan.getServerTimeElapsedMinutes();
			// A change in the minute or the flagged count rebuilds the status. Calling
			// resetElapsedMinutes forces a rebuild as well.
			if (mElapsedMinutes != minutes || isReqUpdate) {
				mElapsedMinutes = minutes;
				updateButtonStatus();
			}
		}
	}
}
