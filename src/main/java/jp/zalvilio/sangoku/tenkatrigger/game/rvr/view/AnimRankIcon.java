/*
 * Animates a rank icon by swapping between two cached bitmaps every 500 ms and draws the current
 * frame, plus an optional label image beneath it, onto a canvas supplied by a host view. The
 * constructor loads the bitmaps from ImageCache and starts a SchedulingHandler. Each tick of that
 * handler flips the current frame and invalidates the target view unless it is paused. The host
 * view calls drawIcon from its own drawing. release stops the handler before clearing every
 * reference, so the callback no longer touches a dropped view.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.common.SchedulingHandler;

//////////////////////////////////////////////////////
//
// ランクアイコンのアニメーション
//
public class AnimRankIcon {
	private static final String TAG = "AnimRankIcon";
	private static final int ANIM_FREQ_MS = 500;
	private final float mDisplayScale;
	private MyDraw mMd;
	private View mTargetView;
	/**
	 * Points at either stateIconA or stateIconB; the tick compares it by reference to decide which
	 * frame comes next.
	 */
	private Bitmap stateIcon;	// 表示中のアニメ
	private Bitmap stateIconA;
	private Bitmap stateIconB;
	private Bitmap stateFont;	// 下部のフォント
	private SchedulingHandler mSHandler;
	private boolean mIsPause;
	
	// コンストラクタ
	public AnimRankIcon(View view) {
		this.mTargetView = view;
		this.mDisplayScale = ScreenManager.getInstance().getDisplayScale();
		this.mMd = new MyDraw();
		this.loadStateImage();
	}
	
	/**
	 * Only ids above zero are loaded, so a missing resource leaves its field null and the matching
	 * part is not drawn.
	 */
	private void loadStateImage() {
		ImageCache ic = ImageCache.getInstance();
		int ic_state = R.drawable.ic_record_sortie_a;
		int ic_stateB = R.drawable.ic_record_sortie_b;
		this.stateFont = null;
		int fo_state = R.drawable.font_gw_now01;
		// The timer starts before the bitmaps are set, but the tick returns early until both A and
		// B exist, so the early start only skips ticks.
		this.playAnimation();
		if(ic_state > 0) this.stateIcon = ic.getBitmap(ic_state);
		if(ic_stateB > 0) {
			// A is set only when a second frame exists, so alternation needs both images, while a
			// single image is still drawn statically.
			this.stateIconA = this.stateIcon;
			this.stateIconB = ic.getBitmap(ic_stateB);
		}
		if(fo_state > 0) this.stateFont = ic.getBitmap(fo_state);
	}
	
	public void playAnimation() {
		// Only one handler may run at a time; a repeated call is logged and ignored until
		// stopAnimation clears the field.
		if(this.mSHandler != null) {
			MyLog.DebugLog(TAG, "playAnimation()が重複してリクエストされました");
			return;
		}
		this.mSHandler = new SchedulingHandler();
		this.mSHandler.start(ANIM_FREQ_MS, new SchedulingHandler.ICallback() {
			@Override
			public void execFunc() {
				if(stateIconA == null || stateIconB == null) return;
				// Starting from A, the first tick shows B, the second A again, so each frame stays
				// up for 500 ms.
				stateIcon = (stateIcon == stateIconA) ? stateIconB : stateIconA;
				// 表示領域の再描画
				if(mTargetView != null) {
					// While paused the frame keeps flipping but no redraw is requested, so the
					// next tick after resuming shows whichever frame is current.
					if(!mIsPause) mTargetView.invalidate();
				}
			}
		});
	}
	
	public void stopAnimation() {
		if(this.mSHandler != null) {
			MyLog.DebugLog(TAG, "AnimStateIconが停止されました");
			this.mSHandler.stop();
			// Clearing the handler lets playAnimation start a fresh one later.
			this.mSHandler = null;
		}
	}
	
	/**
	 * spx and spy scale a 100-unit icon, so spx 1.5 gives a width of 150; nothing is drawn once
	 * release has nulled stateIcon.
	 */
	public void drawIcon(Canvas c, float cx, float cy, float spx, float spy) {
		if(this.stateIcon != null) {
			final float ds = this.mDisplayScale;
			float w = 100.0f * spx;
			float h = 100.0f * spy;
			this.mMd.drawIcon(c , this.stateIcon, 768, cx, cy, w, h);
			// 下部フォント
			if(this.stateFont != null) {
				w = 66 * spx;
				h = 28 * spy;
				// The label sits 40 units below the icon center, scaled by display scale and spy;
				// ds 2 and spy 1 put it 80 px lower.
				this.mMd.drawIcon(c , this.stateFont, 768, cx, cy + 40.0f*ds*spy, w, h);
			}
		}
		
	}
	
	// ポーズ
	public void setPause(boolean is_pause) {
		this.mIsPause = is_pause;
	}
	
	// 解放
	public void release() {
		this.stopAnimation();
		this.mTargetView = null;
		this.mMd = null;
		this.stateIcon = null;
		this.stateIconA = null;
		this.stateIconB = null;
		this.stateFont = null;
	}
}
