/*
 * Shows the news button only outside the first tutorial and while the user state asks for a news
 * request. Each frame it also drives an automatic opening of the information. That happens after
 * the show conditions have held for 40 frames in a row, by calling reqOnClick.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map;

import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class GLNewsButton extends GLHomeButton {
	/** インフォメーション表示までに待つ時間 */
	private static final int WAIT_TIME = 40;

	public GLNewsButton(SceneManager sceMan, int resId, int btn_w, int btn_h) {
		super(sceMan, resId, btn_w, btn_h);
		setCircle(true, 80);
	}

	private int mCnt;
	private int mRn0;

	/** インフォメーションを自動表示していいかどうか */
	private boolean isNewsCheck() {
		UserManager userMan = UserManager.getInstance();
		// All conditions are read again every frame; any one failing resets the auto-open
		// sequence.
		if (userMan.isReqInformation()) {
			TutorialManager tutoMan = TutorialManager.getInstance();
			if (!tutoMan.isTutorial()
			 && !tutoMan.isActive()
			 && isPosInSide()
			 && !RestManager.getInstance().isLoading()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void update() {
		super.update();

		{
			// ボタンの表示/非表示
			setVisible(isVisibleCheck());
		}

		updateAutoInformation();
	}

	private boolean isVisibleCheck() {
		boolean result = false;
		if (!isFirstTutorial()) {
			UserManager userMan = UserManager.getInstance();
			if (userMan.isReqNewsRequest()) {
				result = true;
			}
		}

		return result;
	}

	private void updateAutoInformation() {
		if (isNewsCheck()) {
			// Step 0 clears the counter, step 1 counts to WAIT_TIME, and step 2 clicks. Step 3
			// then idles until the conditions fail.
			switch (mRn0) {
			case 0:
				mCnt = 0;
				mRn0++;
				break;
			case 1:
				if (++mCnt >= WAIT_TIME) {
					mRn0++;
				}
				break;
			case 2:
				// A failed click goes back to step 0, so the 40-frame wait starts over.
				final boolean is_ok = reqOnClick();
				if (!is_ok) {
					MyLog.DebugLog("GLNewsButton", "ニュースの表示ができない！！");
					mRn0 = 0;
				} else {
					mRn0++;
				}
				break;
			}
		} else {
			mRn0 = 0;
		}
	}

}
