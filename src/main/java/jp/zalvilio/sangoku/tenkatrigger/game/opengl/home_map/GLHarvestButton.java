/*
 * Shows a home-map button as a balloon that counts down the remaining production time and then
 * flips into a bouncing harvest balloon. On each call, update() sets visibility from tutorial
 * flags and takes one of two paths: the tutorial path (updateTuto), which keeps its own countdown,
 * or the normal path, which reads the remaining seconds from the user property. Both paths drive a
 * two-level state, with mRn0 as the major state and mRn1 as its sub-step, through in-product,
 * to-harvest, change-button and harvest-ok. In the normal path, the to-harvest step asks the
 * activity for a user-status refresh, and mUserStatusUpdateCb then starts the flip. draw() picks
 * the drawing by mRn0, using mRate for the flip angle and mAnmTime for the bounce.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameSoundUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState560AccidentC;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class GLHarvestButton extends GLHomeButton {

	private static final boolean IS_DEBUG_TUTO = false;
	private static final boolean IS_DEBUG_HARVEST_RUSH = false;
	private static final boolean IS_NOT_FOUND_PRODUCT_SKIP = false;

	private static final String TAG = "GLHarvestButton";

	/**
	 * Major states held in mRn0, normally taken in this order; HARVEST_OK goes back to IN_PRODUCT
	 * when the remaining time turns positive again, and to NONE when it turns negative.
	 */
	public static final int RN0_NONE = 0;
	public static final int RN0_IN_PRODUCT = 1;
	public static final int RN0_TO_HARVEST = 2;
	public static final int RN0_HARVEST_CHANGE_BUTTON = 3;
	public static final int RN0_HARVEST_OK = 4;

	/**
	 * endCount is called at most once, when the tutorial countdown reaches zero, because the
	 * reference is cleared right after the call.
	 */
	public interface TutoCallback {
		void endCount();
	}

	private static final int HARVEST_BALLOON_W = 132;
	private static final int HARVEST_BALLOON_H = 108;
	private static final int HARVEST_CHAR_W = 88;
	private static final int HARVEST_CHAR_H = 40;
	private static final float HARVEST_BALLOON_PIVOT_X = 0.59090906f;
	private static final float HARVEST_CHAR_PIVOT_X = 0.6363636f;

	private final int HARVEST_BTN_OX = -16;
	private final int HARVEST_BTN_OY = 0;

	/**
	 * The bounce repeats every 2 * TOTAL_ANIM_TIME ms: 1000 ms of motion, then 1000 ms still; the
	 * five segments add up to 940 ms, so the last 60 ms of each active second have no offset.
	 */
	private static final long TOTAL_ANIM_TIME = 1000;
	private static final long ANIM_JUMP_READY_TIME = 100;
	private static final long ANIM_JUMP_TIME = 340;
	private static final long ANIM_JUMP_END_TIME = 60;
	/**
	 * Added to the current time when the flip begins, so the harvest balloon waits a second before
	 * it starts to bounce.
	 */
	private static final long HARVEST_BALLOON_ANIM_START_DELAY = 1000;
	
	private static final float WAITING_ROT_SPD = 1f;

	private final SceneManager mSceMan;
	private Texture mTexBalloon;
	private Texture mTexBalloonH;
	private Texture mTexCharMaking;
	private Texture mTexCharHarvest;
	
    /**
     * mRn1 is reset to 0 on every change of mRn0; mCount is shared by the polling, flip and
     * harvest-ok steps, and mRate runs from 0 to 1 during the flip.
     */
    private int mRn0;
    private int mRn1;
    private int mCount;
    private float mRate;
    private boolean mIsTutoActive;
    private boolean mIsTutoRunning;

	/* ↓は時間更新用のテンポラリバッファなので、時間取得以外に使用しない */
	private long mAnmTime;
	private long mAnmTimeStart;
	
	/**
	 * Remaining seconds: negative means no production (state NONE), zero or less triggers the
	 * harvest; on the tutorial path it is a simulated counter.
	 */
	private int mRestTime;
	/**
	 * Loaded only by initTutoParams, which has to run before the tutorial path uses it.
	 */
	private int mIntervalTime;
	private int mTutoCnt0;

	public GLHarvestButton(SceneManager sceMan, int resId, int btn_w, int btn_h) {
		super(sceMan, resId, btn_w, btn_h);
		
		setPrio(MapConst.PRIO_ID_HARVEST_BUTTON);
		setDrawPrio(MapConst.PRIO_ID_HARVEST_BUTTON);

        mSceMan = sceMan;
		mTexBalloon = sceMan.createTex(R.drawable.fr_balloons05_1);
		mTexBalloonH = sceMan.createTex(R.drawable.fr_balloons_harvest01);
		mTexCharMaking = sceMan.createTex(R.drawable.ic_making01);
		mTexCharHarvest = sceMan.createTex(R.drawable.ic_city_look01);
		
		// No base texture is set until setMakingButton or setHarvestButton picks one.
		setTexture(0, 0, 0);
		setVisualRate(0f);
		setCircle(false, 0);
		setIsDrawTutoNavigationDivide(true);
	}

    /**
     * When the fast-forward flag changes, mTutoRn0 is reset to 0, so the tutorial countdown
     * restarts from the full interval.
     */
    private int mTutoRn0;
    private boolean mIsAdminTuto;

	private TutoCallback mTutoCallback;

    public void setCallback(TutoCallback callback) {
    	mTutoCallback = callback;
    }

	public int getRn() {
		return mRn0;
	}

	/**
	 * Writes to the shared user property, so other readers can see whether the harvest balloon is
	 * up.
	 */
	private void setHarvestMode(boolean is_on) {
		UserManager userMan = UserManager.getInstance();
		UserProperty userPro = userMan.getUserProperty();
		userPro.setHarvestMode(is_on);
	}
	
	private void setMakingButton() {

		// The height constant is used for both sides, which matches the square drawing in
		// drawInProduction.
		setTexture(R.drawable.fr_balloons05_1, HARVEST_BALLOON_H, HARVEST_BALLOON_H);
		setTextureOffset(0, 0);
		setHitCheckHarvestButton(false);
		setBaseBright(1f);

	}

	private void setHarvestButton() {

		setTexture(R.drawable.fr_balloons_harvest01, HARVEST_BALLOON_W, HARVEST_BALLOON_H);
		setTextureOffset(HARVEST_BTN_OX, HARVEST_BTN_OY);
		setHitCheckHarvestButton(true);

	}

	private void setHitCheckHarvestButton(boolean is_hit) {
		// The flag is passed inverted, so the harvest state calls setCircle(false, 0).
		setCircle(!is_hit, 0);
	}

	@Override
	public void update() {

		super.update();

		boolean is_ff = false;

		boolean is_tuto_end = TutorialManager.getFlag(140);
		boolean is_admin_tuto_end = TutorialManager.getFlag(50);
		// The button is hidden only while flag 50 is set and flag 140 is not.
		setVisible(is_tuto_end || !is_admin_tuto_end);

    	TutorialManager tutoMan = TutorialManager.getInstance();
        boolean isTutorial = tutoMan.isTutorial();
        boolean isTutoActive = tutoMan.isActive();

        if (isTutorial) {
        	is_ff = tutoMan.isFFHarvestTimer();
        	if (mIsAdminTuto != is_ff) {
        		mIsAdminTuto = is_ff;
        		mTutoRn0 = 0;
        	}
		}
        mIsTutoActive = isTutoActive;

        //---- チュートリアル実行状態の変化をチェック ----
        boolean isTutoRun = (is_ff || isTutoActive);
        // When the tutorial stops running, the state restarts from NONE unless the harvest balloon
        // is already up, so a pending harvest is kept.
        if (mIsTutoRunning != isTutoRun) {
        	if (!isTutoRun) {
        		switch(mRn0) {
        		case RN0_HARVEST_OK:
        			//なにもしない
        			break;
        		default:
	        		mRn0 = RN0_NONE;
	        		mRn1 = 0;
	        		break;
        		}
        	}
        	mIsTutoRunning = isTutoRun;
        }

		// Taken once per update, so every drawHarvest call in the frame bounces from the same
		// time.
		mAnmTime = System.currentTimeMillis();

		if (is_ff) {
			updateTuto();
		}
		else {
			UserManager userMan = UserManager.getInstance();
			UserProperty userPro = userMan.getUserProperty();
			mRestTime = userPro.getAdminHarvestRestTimeSec();
			updateNoraml();
		}
		return;
	}

	private void updateNoraml() {

		// A negative remaining time forces NONE from any state on every call.
		if (mRestTime < 0) {
			mRn0 = RN0_NONE;
			mRn1 = 0;
		}

		switch(mRn0) {
		case RN0_NONE:
			setHarvestMode(false);
			setHitCheckHarvestButton(false);
			if (mRestTime >= 0) {
				mRn0 = RN0_IN_PRODUCT;
			}
			break;
		case RN0_IN_PRODUCT:
			updateInProduct();
			break;
		case RN0_TO_HARVEST:
			updateToHarvestOK();
			break;
		case RN0_HARVEST_CHANGE_BUTTON:
			updateHarvestChangeButton();
			break;
		case RN0_HARVEST_OK:
			updateHarvestOk();
			break;
		}

	}

	private void updateInProduct() {

		// The cases fall through, so steps 0 to 2 can all run in one call; with a rest time of 0
		// and isPosInSide() true, one call reaches TO_HARVEST.
		switch(mRn1) {
		case 0:
			setMakingButton();
			++mRn1;
		case 1:
			if (!isPosInSide()) {
				break;
			}
			setHarvestMode(false);
			++mRn1;
		case 2:
			if (mRestTime <= 0) {
				mRn0 = RN0_TO_HARVEST;
				mRn1 = 0;
			}
			break;
		}

	}

	public void initTutoParams() {
		mRn0 = RN0_NONE;
		mRn1 = 0;
		mTutoRn0 = 0;
		mIsAdminTuto = false;
		UserManager userMan = UserManager.getInstance();
		UserProperty userPro = userMan.getUserProperty();
		mIntervalTime = userPro.getAdminHarvestIntervalTimeSec();
		mRestTime = mIntervalTime;
	}

	private void updateTuto() {

		updateTutoSub();

		switch(mTutoRn0) {
		case 0:
			mRestTime = mIntervalTime;
			mRn0 = RN0_IN_PRODUCT;
			++mTutoRn0;
			break;
		case 1:
			setMakingButton();
			++mTutoRn0;
			// The step is the interval / 2 / 60; for example, 600 s gives 5 per call, so 120 calls
			// reach zero.
			mTutoCnt0 = mRestTime / 2 / 60;
			break;
		case 2:
			// The subtraction can overshoot (7 minus 5 twice gives -3), so the time is clamped to
			// 0 below; a negative value would send the change-button step back to NONE.
			if (mRestTime > 0) {
				mRestTime -= mTutoCnt0;
				break;
			}
    		setCircleMarkBlinkCnt(0);					//点滅できないようにしとく
			setHarvestButton();
			mRestTime = 0;
			UserManager userMan = UserManager.getInstance();
			userMan.setTutoDummyProductAll();
			UserProperty userPro = userMan.getUserProperty();
			userPro.setTutorialHarvest(true);
			if (mTutoCallback != null) {
				mTutoCallback.endCount();
			}
			mTutoCallback = null;
			mRn1 = 0;
			++mTutoRn0;
			mTutoCnt0 = 180;
			break;
		}

	}

	/**
	 * Same as updateNoraml, except that NONE does not clear harvest mode and to-harvest uses the
	 * tutorial variant instead of a server refresh.
	 */
	private void updateTutoSub() {

		switch(mRn0) {
		case RN0_NONE:
			if (mRestTime >= 0) {
				mRn0 = RN0_IN_PRODUCT;
			}
			break;
		case RN0_IN_PRODUCT:
			updateInProduct();
			break;
		case RN0_TO_HARVEST:
			updateTutoToHarvestOK();
			break;
		case RN0_HARVEST_CHANGE_BUTTON:
			updateHarvestChangeButton();
			break;
		case RN0_HARVEST_OK:
			updateHarvestOk();
			break;
		}

	}

	private void updateTutoToHarvestOK() {

		switch(mRn1) {
		case 0:
			// Starts the flip as soon as isPosInSide() is true and asks UserManager to update
			// territory products, without waiting for a callback.
			if (isPosInSide()) {
				++mRn1;
				setToHarvestChangeButton();
				UserManager userMan = UserManager.getInstance();
				userMan.updateTerritoryProducts();
			}
			break;
		}

	}

	/*
	 * 画面内にある間、ユーザーステータス更新を定期的に要求する。
	 */
	private void updateToHarvestOK() {

		switch(mRn1) {
		case 0:
			mCount = 0;
			++mRn1;
		case 1:
			if (isPosInSide() && !mIsTutoActive) {
				// With mCount starting at 0, a request goes out on the first qualifying call and
				// on every 30th after it; if the request is accepted, mRn1 becomes 3, which has no
				// case, so the state waits for mUserStatusUpdateCb.
				if ((mCount++ % 30) <= 0) {
					boolean bResult = HomeActivity.setEventRestUserStatusUpdate(mUserStatusUpdateCb);
					if (bResult) {
						mRn1 = 3;
					}
				}
			}
			break;
		}
		
	}

	private void setToHarvestChangeButton() {
		
		mRn0 = RN0_HARVEST_CHANGE_BUTTON;
		mRn1 = 0;
		mCount = 0;
		mRate = 0f;
		
	}

	private boolean isProductFound() {
		
		UserManager userMan = UserManager.getInstance();
		int success_cnt = userMan.getProductSuccessCityCount();
		return success_cnt > 0;
		
	}

	private void updateHarvestChangeButton() {

		switch(mRn1) {
		case 0:
			// Bails out to NONE if production stopped between the refresh and the flip.
			if (mRestTime < 0) {
				mRn0 = RN0_NONE;
				mRn1 = 0;
				break;
			}
			setHarvestMode(true);
			GameSoundUtility.switchingGameBgm(mSceMan.getContext());
			SceneManager.playSe(SoundManager.Se.OPEN_REGISTER);
			mAnmTimeStart = System.currentTimeMillis() + HARVEST_BALLOON_ANIM_START_DELAY;
			++mRn1;
		case 1:
			final int ANIM_TIME = 30;
			if (++mCount < ANIM_TIME) {
				// A quarter sine that eases out; for example, count 15 gives sin(π/4) ≈ 0.707, and
				// count 30 sets 1 and moves on to HARVEST_OK.
				mRate = (float)Math.sin(mCount * Math.PI / (ANIM_TIME*2));
				break;
			}
			mRate = 1.0f;				//一応きっちり設定
			mRn0 = RN0_HARVEST_OK;
			mRn1 = 0;
			break;
		}

	}

	private void updateHarvestOk() {

		switch(mRn1) {
		case 0:
			mCount = 0;
			++mRn1;
			setHarvestButton();
		case 1:
			++mCount;
			// The state stays here while the time is exactly 0.
			if (mRestTime > 0) {
				mRn0 = RN0_IN_PRODUCT;
				mRn1 = 0;
			}
			else if (mRestTime < 0) {
				mRn0 = RN0_NONE;
				mRn1 = 0;
			}
			break;
		}

	}

	private final IRestManagerCallback mUserStatusUpdateCb = new IRestManagerCallback() {

		@Override
		public void complete(int resultCode) {

			// The result code is not checked, so any completion starts the flip.
			MyLog.DebugLog(TAG, "★" + "setEventRestUserStatusUpdateに成功！！" + "★");
			
			setToHarvestChangeButton();
		
		}

	};

	@Override
	public void draw(GL10 gl) {

		// Every push below is matched by a pop, so blend mode and alpha return to their earlier
		// values; NONE draws nothing.
		if (isAlphaZero()) {
			return;
		}

        GLDrawer.pushBlendMode();
        GLDrawer.pushAlpha();

        GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);
        GLDrawer.setAlpha(getAlpha());

		float x = mPos.x;
		float y = mPos.y;
		
		switch(mRn0) {
		case RN0_IN_PRODUCT:
		case RN0_TO_HARVEST:
			drawInProduction(gl, x, y, 0f);
			super.drawCircleMark(gl);
			break;
		case RN0_HARVEST_CHANGE_BUTTON:
			{
				// roty = 180 * mRate degrees: the production balloon turns from 0 to 90, then the
				// harvest balloon is drawn at 180 - roty, going from 90 to 0; for example, mRate
				// 0.707 gives 127, drawn as 53.
				float roty = 1.8f * 100f * mRate;
				if (mRate < 0.5f) {
					drawInProduction(gl, x, y, roty);
				}
				else {
					drawHarvest(gl, x, y, 180 - roty);
				}
			}
			break;
		case RN0_HARVEST_OK:
			drawHarvest(gl, x, y, 0f);
			
			// && binds tighter than ||, so navigation is drawn during any tutorial, or when the
			// harvest arrow is on and the state is TutoState560AccidentC.
			if (TutorialManager.getInstance().isTutorial()
					|| TutorialManager.getInstance().isHarvestOnArrow()
							&& TutorialManager.getInstance().isStateOf(TutoState560AccidentC.getInstance())) {
				super.drawTutoNavigation(gl);
			}
			break;
		}

        GLDrawer.popAlpha();
        GLDrawer.popBlendMode(gl);

	}

	private void drawHarvest(GL10 gl, float x, float y, float roty) {

		float tsh = getTargetScale();
		float tsw = tsh;

		/* 動き */
		{
			long timeCnt = (mAnmTime - mAnmTimeStart);
			// A negative timeCnt (still inside the start delay) means no motion; <= makes exactly
			// 1000 active, and the modulo then maps it to 0.
			boolean isActionAnim = (timeCnt < 0) ? false : (timeCnt % (TOTAL_ANIM_TIME * 2)) <= TOTAL_ANIM_TIME;
			if (isActionAnim) {
				timeCnt %= TOTAL_ANIM_TIME;

				float ofs = 1f;

				long[] ANIM_SEQ_TBL = {
						ANIM_JUMP_READY_TIME,
						ANIM_JUMP_TIME,
						ANIM_JUMP_READY_TIME,
						ANIM_JUMP_TIME,
						ANIM_JUMP_END_TIME,
				};
				int seqSize = ANIM_SEQ_TBL.length;
				// Finds the segment that holds timeCnt; for example, 250 minus 100 leaves 150,
				// which is within 340, so segment 1 lifts y by -20·sin(150π/340) ≈ -19.7.
				for(int seq = 0; seq < seqSize; ++seq) {
					long seqTime = ANIM_SEQ_TBL[seq];

					if (timeCnt > seqTime) {
						timeCnt -= seqTime;
						continue;
					}

					switch(seq) {
					case 0:
					case 2:
						// At the segment midpoint ofs is -0.10, so the width grows to 1.1×, the
						// height shrinks to 0.9×, and y moves by 108 · 0.10 · 0.5 = 5.4.
						ofs = -0.10f * (float)Math.sin(timeCnt * Math.PI / ANIM_JUMP_READY_TIME);
						tsw *= (1.0f - ofs);
						tsh *= (1.0f + ofs);
						y += -HARVEST_BALLOON_H * ofs * 0.5f;
						break;
					case 1:
					case 3:
						ofs = -20f * (float)Math.sin(timeCnt * Math.PI / ANIM_JUMP_TIME);
						y += ofs;
						break;
					case 4:
						ofs = -0.05f * (float)Math.sin(timeCnt * Math.PI / ANIM_JUMP_END_TIME);
						break;
					}
					break;
				}

			}
		}

		/* 収穫バルーンを描く */
		{
			float tw = HARVEST_BALLOON_W * tsw;
			float th = HARVEST_BALLOON_H * tsh;
			float cx = HARVEST_BALLOON_PIVOT_X;
			float cy = 0.5f;
			float bx = x;
			float by = y;

			GLDrawer.drawTex2D(gl, mTexBalloonH, bx, -by, tw, th, cx, cy, 0f, roty, 0f);
		}
		
		/* 収穫キャラを描く */
		{
			float tw = HARVEST_CHAR_W * tsw;
			float th = HARVEST_CHAR_H * tsh;
			float cx = HARVEST_CHAR_PIVOT_X;
			float cy = 0.5f;
			float bx = x;
			// The character is drawn with y reduced by 7 relative to the balloon, and it uses the
			// same rotation and pivot style.
			float by = (0f + y) - 7f;

			GLDrawer.drawTex2D(gl, mTexCharHarvest, bx, -by, tw, th, cx, cy, 0f, roty, 0f);
		}
	}

	private void drawInProduction(GL10 gl, float x, float y, float roty) {

		float ts = getTargetScale();
		// A 2000 ms sine of amplitude 8 with the negative half clamped to 0: the balloon bobs for
		// 1000 ms (8 at 500 ms) and rests for 1000 ms.
		float fluc = (float)(8 * Math.sin((int)(System.currentTimeMillis() % 2000) * Math.PI / 1000));
		if (!(fluc > 0f)) {
			fluc = 0f;
		}
		y += fluc;

		float tx = x;
		float ty = y;
		float tw = HARVEST_BALLOON_H * ts;
		float th = HARVEST_BALLOON_H * ts;
		float ox = 0f;
		float oy = 0f;
		GLDrawer.drawTex2D(gl, mTexBalloon, tx + ox, -(ty + oy), tw, th, 0.5f, 0.5f, 0f, roty, 0f);

		tw = HARVEST_CHAR_W * ts;
		th = HARVEST_CHAR_H * ts;
		ox = 0f;
		oy = -37f;
		GLDrawer.drawTex2D(gl, mTexCharMaking, tx + ox, -(ty + oy), tw, th, 0.5f, 0.5f, 0f, roty, 0f);

		drawTimeCount(gl, x, y, roty);

	}

	private void drawTimeCount(GL10 gl, float x, float y, float roty) {

		// Shown as MM:SS; negative values show 00:00, and minutes keep only two digits, so 754 s
		// is shown as 1,2,:,3,4.
		int rest_sec = mRestTime;
		if (rest_sec < 0) {
			rest_sec = 0;
		}
		int rest_min = rest_sec / 60;

		int time_min_h = rest_min / 10 % 10;
		int time_min_l = rest_min % 10;
		int time_sec_h = (rest_sec % 60) / 10 % 10;
		int time_sec_l = (rest_sec % 60) % 10;

		Texture[] texChar = getTexCharTable();

		// 11 はコロンの文字テクスチャ
		Texture NUM_TEX_TBL[] = {
				texChar[time_min_h],
				texChar[time_min_l],
				texChar[11],
				texChar[time_sec_h],
				texChar[time_sec_l],
				};

		// cos(roty) narrows the digits as the balloon turns; starting two glyph widths left of x
		// places the five centred glyphs at x-2w … x+2w, centred on x.
		float sclx = (float)Math.cos(roty * Math.PI / 180);
		float ts  = getTargetScale();
		float nx = x;
		float ny = y;
		float nw = 16 * ts * sclx;
		float nh = 27 * ts;
		float ox = -2 * 16 * ts * sclx;
		float oy = 0*27 * ts;

		GLDrawer.pushBlendMode();
		GLDrawer.pushColor();

		GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);
		// The digits are drawn in black; the pushed color and blend mode are restored afterwards.
		GLDrawer.setColor(0f, 0f, 0f);

		nx += ox;
		ny += oy;
		for(Texture tex : NUM_TEX_TBL) {
			GLDrawer.drawTex2D(gl, tex, nx, -ny, nw, nh, 0.5f, 0.5f);
			nx += nw;
		}

		GLDrawer.popBlendMode(gl);
		GLDrawer.popColor();
		
	}

	public boolean canTutoHarvest() {
		
		// Becomes true once the remaining time is zero or less, which on the tutorial path happens
		// when the countdown clamps it to 0.
		boolean can = mRestTime <= 0 ? true : false;
		return can;
		
	}

}
