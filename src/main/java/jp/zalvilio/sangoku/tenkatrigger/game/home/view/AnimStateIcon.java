/*
 * Shows a sortie status as a pair of alternating icon bitmaps plus a caption bitmap, all taken
 * from ImageCache. The constructor picks the three images from the state code and starts a
 * SchedulingHandler that every 500 ms swaps the current icon between frame A and frame B and
 * invalidates the target view unless paused. The owning view calls drawIcon from its own drawing
 * to paint the current frame and caption. release or stopAnimation ends the repeating callback,
 * and playAnimation can start it again afterwards.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.common.SchedulingHandler;

/**
 * 出陣状態を表示するアイコンのアニメーション
 * 状態アイコンA, B を ANIM_FREQ_MS間隔で切り替える
 * 
 * ※　画像は ImageCache から取得する
 */
public class AnimStateIcon {
	
	private static final String TAG = "AnimStateIcon";
	
	private static final int ANIM_FREQ_MS = 500;	// 500ミリ秒間隔
	
	// アニメーション画像
	private Bitmap stateIcon;
	/**
	 * Caption image drawn below the icon; stateIcon is the frame drawn now and points at
	 * stateIconA or stateIconB once both are loaded.
	 */
	private Bitmap stateFont;
	private Bitmap stateIconA;	// 出撃,撤退,移動用画像A
	private Bitmap stateIconB;	// 出撃,撤退,移動用画像B
	
	// 再描画対象ビュー
	private View mTargetView;
	/**
	 * When true the frames still swap each tick, but the view is not asked to redraw.
	 */
	private boolean mIsPause;
	
	// 後処理用
	private SchedulingHandler mSHandler;
	
	// 描画情報
	private final float mDisplayScale;
	
	private MyDraw mMd;
	
	/**
	 * コンストラクタ
	 */
	public AnimStateIcon(View v, int sortie_state) {
		mTargetView = v;
		
		mDisplayScale = ScreenManager.getInstance().getDisplayScale();
		mMd = new MyDraw();
		
		// Loading also starts the animation, so a new instance begins ticking immediately.
		loadStateImage(sortie_state);
	}
	
	/**
	 * 出払い状況のステータス画像をロード
	 * @param sortie_state 出払い状況のステータス
	 */
	private void loadStateImage(final int sortie_state) {
		// 各状況別に描画コンテンツ
		//   ・背景A
		//   ・背景B (アニメーション用)
		//   ・オプション文字列
		ImageCache cache = ImageCache.getInstance();
		
		// アニメーション制御
		int ic_state = 0;	// ResourceId 可変知数
		int ic_stateB = 0;	// ResourceId 可変知数
		int fo_state = 0;	// ResourceId 可変知数
		stateFont = null;
		
		// State 0 selects the sortie images, 3 and 4 the retreat images, and any other value the
		// return images; every branch starts the animation.
		switch (sortie_state) {
		case 0:
			ic_state = R.drawable.ic_record_sortie_a;
			ic_stateB = R.drawable.ic_record_sortie_b;
			fo_state = R.drawable.font_shutujintyu01;
			playAnimation();
			break;
			
		case 3:
		case 4:
			ic_state = R.drawable.ic_record_retreat_a;
			ic_stateB = R.drawable.ic_record_retreat_b;
			fo_state = R.drawable.font_escape01;
			playAnimation();
			break;
			
		default:
			ic_state = R.drawable.ic_record_return_a;
			ic_stateB = R.drawable.ic_record_return_b;
			fo_state = R.drawable.font_return01;
			playAnimation();
			break;
		}
		
		if (ic_state > 0) {
			stateIcon = cache.getBitmap(ic_state);
		}
		if (ic_stateB > 0) {
			// Frame A is the same bitmap as the first frame shown, so the first tick switches to
			// B.
			stateIconA = stateIcon;
			stateIconB = cache.getBitmap(ic_stateB);
		}
		if (fo_state > 0) {
			stateFont = cache.getBitmap(fo_state);
		}
	}
	
	/**
	 * アニメーションの更新を開始
	 * ※アニメーションをさせたいタイミングで呼び出すこと。リストビュー等でスクロールが止まった時
	 */
	public void playAnimation() {
		// A live handler means the animation is already running; a second timer would swap the
		// frames twice per period.
		if (mSHandler != null) {
			// 多重にリクエストされたらログ表示する
			MyLog.DebugLog(TAG, "playAnimation()が重複してリクエストされました");
			return;
		}

		// ※リフレッシュ周期は約500ミリ秒にします
		mSHandler = new SchedulingHandler();
		mSHandler.start(ANIM_FREQ_MS, new SchedulingHandler.ICallback() {
			@Override
			public void execFunc() {
				// Swapping needs both frames; if either is missing, the tick does nothing.
				if (	(stateIconA != null)
					&&	(stateIconB != null) ) {
					// A→B、B→Aと切り替える
					stateIcon = (stateIcon == stateIconA) ? stateIconB: stateIconA;
				
					if (	(mTargetView != null)
						&&	(mIsPause == false) ) {
						// ポーズ中でなければ再描画を要求する
						mTargetView.invalidate();
					}
				}
			}
		});
	}
	
	/**
	 * アニメーションの更新を停止
	 */
	public void stopAnimation() {
		if (mSHandler != null) {
			MyLog.DebugLog(TAG, "AnimStateIconが停止されました");
			
			mSHandler.stop();
			// Clearing the handler lets a later playAnimation start a new timer.
			mSHandler = null;
		}
	}
	
	/**
	 * 出払いアイコンを表示する
	 * @param canvas 描画先のCanvas
	 * @param cur_x 現在座標X
	 * @param cur_y 現在座標Y
	 * @param sx 座標X方向のスケーリング
	 * @param sy 座標Y方向のスケーリング
	 */
	public void drawIcon(Canvas canvas,
						final float cur_x, final float cur_y, final float sx, final float sy) {
		if (stateIcon != null) {
			final float ds = mDisplayScale;

			final float dx = cur_x;
			final float dy = cur_y;
			// The icon is 100 units square scaled by sx and sy, e.g. sx = sy = 0.5 gives 50 × 50;
			// the caption sits at the same x, 40 units lower (also multiplied by the display
			// scale), sized 66 × 28 scaled.
			final float dw = 100 * sx;
			final float dh = 100 * sy;
			
			mMd.drawIcon(canvas, stateIcon, 768, dx, dy, dw, dh);

			if (stateFont != null) {
				final float dx2 = dx;
				final float dy2 = dy + (40 * ds * sy);
				final float dw2 = 66 * sx;
				final float dh2 = 28 * sy;
			
				mMd.drawIcon(canvas, stateFont, 768, dx2, dy2, dw2, dh2);
			}
		}
	}
	
	/**
	 * ポーズ状態の設定
	 */
	public void setPause(boolean is_pause) {
		mIsPause = is_pause;
	}
	
	/**
	 * リソース破棄処理
	 */
	public void release() {
		// Stopping first ends the timer before the view and bitmaps are dropped.
		stopAnimation();
		
		mTargetView = null;
		mMd = null;
		
		stateIcon = null;
		stateIconA = null;
		stateIconB = null;
		stateFont = null;
	}
}
