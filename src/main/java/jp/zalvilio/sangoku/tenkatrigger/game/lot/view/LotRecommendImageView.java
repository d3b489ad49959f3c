/*
 * Shows an image for a lot. setImage fetches a bitmap by layout and file name on an AsyncTask and
 * sets it on the UI thread when it arrives; detaching cancels the pending task. setCharacterImage
 * instead draws a recommendation picture for chara_id onto a canvas sized from the base 544x380
 * times the display scale.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.lot.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDLotRecommendImage;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;

/**
 * ガチャキャラ推奨表示View
 */
public class LotRecommendImageView extends MyImageView {
		
		/** 基準幅 */
		private static final int IMAGE_W = 544;
		/** 基準高さ */
		private static final int IMAGE_H = 380;
		
		/**
		 * Holds the latest load so detach can cancel it; a new setImage call replaces it without
		 * cancelling an earlier task that is still running.
		 */
		private AsyncTask<Integer, Integer, Bitmap> mTask;
		
		private static final boolean ENABLE_ASYNC = true;
		
		public LotRecommendImageView(Context context) {
			super(context);
		}
		
		public LotRecommendImageView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		public LotRecommendImageView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}
		
		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			if (mTask != null) {
				// Cancels with interrupt so a load finishing after detach never reaches
				// onPostExecute.
				mTask.cancel(true);
				mTask = null;
			}
		}

		
		/**
		 * 画像設定
		 * 
		 * @param layout_name ガチャのレイアウト名
		 * @param file_name 表示ファイル(キャラクター)
		 */
		public void setImage(final String layout_name, final String file_name) {
			mTask = new AsyncTask<Integer, Integer, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Integer... params) {
					// Runs off the UI thread; only the finished bitmap is applied in
					// onPostExecute.
					return ImageCache.getInstance().getLotBitmap(
							getContext(), layout_name, file_name);
				}
				
				@Override
				protected void onPostExecute(Bitmap result) {
					super.onPostExecute(result);
					// A null result leaves whatever image is already shown.
					if (result != null) {
						setImageBitmap(result);
					}
				}
			}.execute(0);
		}
	    
	    public void setCharacterImage(final int chara_id, boolean isRecommended) {
	    	float ds = getDisplayScale();
	    	// Base size times display scale, truncated; e.g. ds 2.0 gives a 1088x760 canvas.
	    	int w = (int) (IMAGE_W * ds);
	    	int h = (int) (IMAGE_H * ds);
	    	Canvas c = createCanvas(w, h, Bitmap.Config.RGB_565);
	    	
	    	CDLotRecommendImage cdlr = new CDLotRecommendImage();
	    	cdlr.setDisplayScale(ds);
	    	cdlr.draw(c, w, h, chara_id, isRecommended);
	    }
	}
