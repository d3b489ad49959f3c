/*
 * Plays a level-up lettering effect: startAnimation picks the character or skill image and
 * position table by type, and creates one ActionFontObj per letter image, each starting 20 time
 * units later than the one before. A timer task started in the constructor runs mEfRun repeatedly:
 * it updates each object, requests a redraw, and onDraw paints the visible ones. The effect ends
 * when every object has finished fading out or when ANIM_TIMEOVER_LENGTH has passed, and then the
 * callback is called once. Detaching from the window stops the timer, drops the callback and
 * clears the objects.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.composition.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectTimerTask;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class AnimationLevelUpView extends MyView {
	public static final float BASE_W = 640.0f;
	public static final float BASE_H = 380.0f;
	private ICallback mCallback;

	private boolean isAnimEnd;
	private long mAnimTimeoverTime;
	/**
	 * Measured in the same units as Utility.getElapsedRealtime; mAnimTimeoverTime is this length
	 * after startAnimation.
	 */
	public static final int ANIM_TIMEOVER_LENGTH = 3000;
	/**
	 * mFinishCnt is the number of letter objects, and mMoveEndCnt counts those that have completed
	 * their fade-out; the two are equal when the effect is done.
	 */
	private int mFinishCnt;
	private int mMoveEndCnt;

	public static final int TYPE_CHARA_LVUP = 0;
	public static final int TYPE_SKILL_LVUP = 1;

	private static final int[] FONT_LVUP_TBL = {
		R.drawable.en_lvup01,
		R.drawable.en_lvup02,
		R.drawable.en_lvup03,
		R.drawable.en_lvup04,
		R.drawable.en_lvup05,
		R.drawable.en_lvup06,
	};

	/**
	 * Holds an x,y pair per image in design pixels, and image i uses entries 2i and 2i+1; for
	 * example image 2 sits at (284, 198) before scaling by the display scale.
	 */
	private static final int[] FONT_LVUP_POS_TBL = {
		70, 222,
		170, 212,
		284, 198,
		384, 190,
		482, 176,
		570, 160,
		};

	private static final int[] FONT_SKILL_LVUP_TBL = {
		R.drawable.en_skillup01,
		R.drawable.en_skillup02,
		R.drawable.en_skillup03,
		R.drawable.en_skillup04,
		R.drawable.en_skillup05,
		R.drawable.en_skillup06,
		R.drawable.en_skillup07,
		R.drawable.en_skillup08,
	};

	/**
	 * Must hold twice as many values as FONT_SKILL_LVUP_TBL has entries, here 16 values for 8
	 * images.
	 */
	private static final int[] FONT_SKILL_LVUP_POS_TBL = {
		252, 132,
		388, 112,
		70, 272,
		170, 262,
		284, 248,
		384, 240,
		482, 226,
		570, 210,
		};

	/**
	 * Has ten slots, so neither image table may grow beyond ten entries.
	 */
	private final Bitmap bmpFonsts[] = new Bitmap[10];
	private final ArrayList<ImageObj> imageObjects = new ArrayList<ImageObj>();
	private final EffectTimerTask mEtask = new EffectTimerTask(16);

	public interface ICallback {
		public void endAnimationLvup();
	}

	public AnimationLevelUpView(Context context) {
		super(context);
		loadImage();
	}

	public AnimationLevelUpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadImage();
	}

	public AnimationLevelUpView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		loadImage();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stop();
		clearObjects();
	}

	/**
	 * Starts the periodic update task straight away; the bitmaps themselves are fetched in
	 * startAnimation.
	 */
	private void loadImage() {
		mEtask.setTask(mEfRun);
		mEtask.start();
	}

	private void clearObjects() {
		for (ImageObj obj : imageObjects) {
			obj.release();
		}
		imageObjects.clear();

		int num = bmpFonsts.length;
		for (int i = 0; i < num; i++) {
			bmpFonsts[i] = null;
		}
	}

	/**
	 * Rebuilds all objects from scratch; any type other than TYPE_SKILL_LVUP falls through the
	 * default case to the character table.
	 */
	public void startAnimation(ICallback cb, int type) {
		clearObjects();

		ImageObj obj;
		int fontNum;

		float ds = getDisplayScale();

		int FONT_TBL[];
		int FONT_POS_TBL[];

		switch(type) {
		default:
		case TYPE_CHARA_LVUP:
			FONT_TBL = FONT_LVUP_TBL;
			FONT_POS_TBL = FONT_LVUP_POS_TBL;
			break;
		case TYPE_SKILL_LVUP:
			FONT_TBL = FONT_SKILL_LVUP_TBL;
			FONT_POS_TBL = FONT_SKILL_LVUP_POS_TBL;
			break;
		}

		// font
		ImageCache cache = ImageCache.getInstance();
		fontNum = FONT_TBL.length;
		for (int i = 0; i < fontNum; i++) {
			bmpFonsts[i] = cache.getBitmap(FONT_TBL[i]);
		}

		for (int i = 0; i < fontNum; i++) {
			obj = new ActionFontObj();
			obj.setImage(bmpFonsts[i], 136, 136);
			// 中央揃え＋拡縮
			obj.setDrawFlag(768);
			float px = FONT_POS_TBL[i*2+0] * ds;
			float py = FONT_POS_TBL[i*2+1] * ds;
			obj.setPos(px, py);
			// Staggers the letters; for example the sixth image (i = 5) waits 100 time units
			// before it appears.
			obj.setDelayTime(i * 20);
			imageObjects.add(obj);
		}

		// The counters and the deadline are reset before isAnimEnd is cleared, so mEfRun's end
		// check starts fresh for this run.
		mMoveEndCnt = 0;
		mFinishCnt = fontNum;
		for (ImageObj o : imageObjects) {
			o.initialize();
		}
		mAnimTimeoverTime = Utility.getElapsedRealtime() + ANIM_TIMEOVER_LENGTH;
		isAnimEnd = false;
		mCallback = cb;
	}

	/**
	 * Calls the callback but keeps it set; mEfRun calls this only once per run because it sets
	 * isAnimEnd first.
	 */
	public void cancel() {
		if (mCallback != null) {
			mCallback.endAnimationLvup();
		}
	}

	/**
	 * Clearing the callback means a late timer tick after stopping notifies nobody.
	 */
	public void stop() {
		mEtask.stop();
		mCallback = null;
	}

	/***************************************************************************
	* Override Method List
	***************************************************************************/

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (ImageObj obj : imageObjects) {
			if (obj.isVisible() == true) {
				obj.drawProc(canvas);
			}
		}
	}

	/***************************************************************************
	* Update Method
	***************************************************************************/

	private final Runnable mEfRun = new Runnable() {
		public void run() {
			for (ImageObj obj : imageObjects) {
				obj.updateProc();
			}
			// postInvalidate can be called from any thread, and it schedules onDraw to paint the
			// updated objects.
			postInvalidate();
			if (isAnimEnd == false) {
				long t = Utility.getElapsedRealtime();
				// Ends the effect once the deadline has passed or when all objects are finished,
				// for example when mMoveEndCnt reaches 6 of 6. Before any startAnimation the
				// deadline is 0, so the first tick only sets isAnimEnd, and the callback is null.
				boolean isCancel = (mAnimTimeoverTime >= t && mMoveEndCnt < mFinishCnt) ? false : true;
				if (isCancel == true) {
					isAnimEnd = true;
					cancel();
				}
			}
		};
	};

	/***************************************************************************
	* ImageObj class
	***************************************************************************/

	private class ImageObj {
		protected long delayTime;
		protected int drawFlag;
		protected boolean is_visible = true;
		protected float x, y;
		protected int w,h;
		private Bitmap img;
		protected float scale = 1.0f;
		protected float rotz;
		protected int alpha = 255;

		public void initialize() {
		}

		public void drawProc(Canvas c) {
			// Draws the image at its width and height multiplied by the current scale.
			drawIcon(c, img, drawFlag, x, y, w*scale, h*scale, rotz, alpha);
		}

		public void updateProc() {
		}

		public void setImage(Bitmap img, int w, int h) {
			this.img = img;
			this.w = w;
			this.h = h;
		}

		public Bitmap getImage() {
			return img;
		}

		public void setVisible(boolean is_visible) {
			this.is_visible = is_visible;
		}

		public boolean isVisible() {
			return is_visible;
		}

		public void setAlpha(int a) {
			this.alpha = a;
		}

		public int getAlpha() {
			return alpha;
		}

		public void setDelayTime(long ms) {
			this.delayTime = ms;
		}

		public long getDelayTime() {
			return delayTime;
		}

		public void setDrawFlag(int flag) {
			this.drawFlag = flag;
		}

		public int getDrawFlag() {
			return drawFlag;
		}

		public void setPos(float x, float y) {
			this.x = x;
			this.y = y;
		}

		public void setPosX(float x) {
			this.x = x;
		}

		public float getPosX() {
			return x;
		}

		public void setPosY(float y) {
			this.y = y;
		}

		public float getPosY() {
			return y;
		}

		public void setScale(float s) {
			this.scale = s;
		}

		public float getScale() {
			return scale;
		}

		public float getW() {
			return w;
		}

		public float getH() {
			return h;
		}

		public void setRotateZ(float rz) {
			this.rotz = rz;
		}

		public float getRotateZ() {
			return rotz;
		}

		public void release() {
			img = null;
		}
	}

	/* フォントアニメーション */

	private class ActionFontObj extends ImageObj {
		private static final int START_MOVE_TIME = 12;
		private static final int FADEOUT_TIME = 8;

		private static final int WAIT_TIME = 50;
		private static final int JUMP_H = -80;

		private int mCnt;
		private int mRn0;

		private long mStartTime;
		private float mStartX, mStartY;
		private float mTargetX, mTargetY;
		private float mDs;

		@Override
		public void initialize() {
			final float ds = getDisplayScale();
			mStartTime = Utility.getElapsedRealtime();
			
			mDs = ds;
			
			mTargetX = getPosX();
			mTargetY = getPosY();
			// Every letter starts at the horizontal centre of the view and 8 scaled pixels below
			// its target, hidden and fully transparent until its delay has elapsed.
			mStartX = AnimationLevelUpView.this.width * 0.5f;
			mStartY = mTargetY + 8.0f * ds;
			setAlpha(0);
			setVisible(false);
			mRn0 = 0;
		}

		@Override
		public void updateProc() {
			long time;
			float rate;
			float invRate;
			float x, y, jy;
			switch (mRn0) {
			case 0:
				time = Utility.getElapsedRealtime() - mStartTime;
				if (time - getDelayTime() >= 0L) {
					setVisible(true);
					mCnt = START_MOVE_TIME;
					mRn0++;
					break;
				}
				break;
			case 1:
				if (mCnt > 0) {
					mCnt--;
					// On the first tick mCnt becomes 11, so rate = 11/12, scale = 1/12 and alpha =
					// 255 − 2805/12 = 22. At mCnt 6 the sine is 1, so the jump reaches its peak of
					// −80 × scale, which moves the letter up.
					rate = (float)mCnt / START_MOVE_TIME;
					invRate = (1.0f - rate);
					x = mStartX * rate + mTargetX * invRate;
					y = mStartY * rate + mTargetY * invRate;
					jy = (float)(JUMP_H * mDs * Math.sin((mCnt * Math.PI) / START_MOVE_TIME));
					setPosX(x);
					setPosY(y + jy);
					setAlpha(255 - (mCnt * 255) / START_MOVE_TIME);
					setScale(invRate);
				} else {
					setScale(1.0f);
					setAlpha(255);
					mCnt = WAIT_TIME;
					mRn0++;
					break;
				}
				break;
			case 2:
				if (mCnt > 0) {
					mCnt--;
					break;
				}
				mCnt = FADEOUT_TIME;
				mRn0++;
				break;
			case 3:
				if (mCnt > 0) {
					mCnt--;
					// For example at mCnt 7, alpha = 255 × 7 / 8 = 223 and scale = 2.5 − 1.5 × 7/8
					// = 1.1875; at 0 the letter is at scale 2.5 and fully transparent.
					setAlpha((255 * mCnt) / FADEOUT_TIME);
					setScale(2.5f - 1.5f * mCnt / FADEOUT_TIME);
				} else {
					setAlpha(0);
					mRn0++;
					// Incremented exactly once per object, because mRn0 then moves to a state that
					// has no case.
					mMoveEndCnt++;
				}
				break;
			}
		}

	}
}
