/*
 * Sets the RvR button state, texture and remaining time from the RvR status code. Code 1 means
 * open, with the time counting to the active RvR's end. Codes 2 and 8 mean no admittance and 7
 * means closed; both count to the next start. Unlike the PvP button, the remaining time uses
 * Utility.getCurrentTime. update() rebuilds the status when the elapsed server minute changes.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvr;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class GLRvrButton extends GLVsButton {
	private static final boolean IS_LOG = false;

	private static final int RES_ID_BTN_NO_ADMITTANCE = R.drawable.ic_gw_compe01;
	private static final int RES_ID_BTN_CLOSE = R.drawable.ic_gw_compe02;
	private static final int RES_ID_BTN_OPEN = R.drawable.ic_gw_compe03;

	public static final int BASE_W = 138;
	public static final int BASE_H = 144;

	private long mElapsedMinutes;

	public GLRvrButton(SceneManager sceMan, int resId, int btn_w, int btn_h) {
		super(sceMan, resId, btn_w, btn_h);
		setTexture(RES_ID_BTN_OPEN, BASE_W, BASE_H);
		setCircle(true, 72);
		setNoticePosOffset(22, 22);
		setLockPosOffset(1, 20);
		updateButtonStatus();
	}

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
		final RvrUserManager rvrMan = RvrUserManager.getInstance();
		// The master start and end times are turned into the same scale by Utility.getTime before
		// subtracting.
		final long curTime = Utility.getCurrentTime();

		int texId = 0;

		MasterRvr mr = rvrMan.getActiveRvr();

		// The active RvR is refreshed when none is cached; case 1 reads it again.
		if (mr == null) {
			rvrMan.updateActiveRvr();
		}

		final int rvr_status = RvrUserManager.getRvrStatus();
		switch (rvr_status) {
		// Every status other than 1 lands here. Codes not listed keep the previous state and leave
		// texId at 0, but still set a remaining time.
		default:
			switch (rvr_status) {
			case 2:
			case 8:
				setState(STATE_NO_ADMITTANCE);
				texId = RES_ID_BTN_NO_ADMITTANCE;
				break;
			case 7:
				setState(STATE_CLOSE);
				texId = RES_ID_BTN_CLOSE;
				break;
			}
			{
				final MasterRvr mr_next = rvrMan.getNextRvr();
				if (mr_next != null) {
					final long nextTime = Utility.getTime(mr_next.getStart_time());
					setRestTime(nextTime - curTime);
				} else {
					setRestTime(Long.MAX_VALUE);
				}
			}
			break;
		// If no active RvR exists, nothing changes except that texId stays 0.
		case 1:
			mr = rvrMan.getActiveRvr();
			if (mr != null) {
				setState(STATE_OPEN);
				final long endTime = Utility.getTime(mr.getEnd_time());
				setRestTime(endTime - curTime);
				texId = RES_ID_BTN_OPEN;
			}
			break;
		}
		setTexture(texId, BASE_W, BASE_H);
	}

	@Override
	public void update() {
		super.update();
		UserManager userMan = UserManager.getInstance();
		final long minutes = userMan.getServerTimeElapsedMinutes();
		// Rebuilt at most once per elapsed server minute; init and resetElapsedMinutes force a
		// rebuild on the next update.
		if (mElapsedMinutes != minutes) {
			mElapsedMinutes = minutes;
			updateButtonStatus();
		}
	}
}
