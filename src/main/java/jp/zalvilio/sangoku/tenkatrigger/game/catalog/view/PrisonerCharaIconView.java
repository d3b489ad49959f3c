/*
 * Draws a prisoner panel: three dialog-window bitmaps stacked at the top and a grid of up to ten
 * character icons, each with a chain bitmap drawn over it. Nothing beyond what MyView draws
 * appears until setParams runs. setParams builds one CacheCharaIconBitmap per nonzero id and then
 * loads the window and chain bitmaps from the shared ImageCache; onDraw reads only those fields.
 * Positions are multiplied by the display scale, which is read once when the view is created.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CacheCharaIconBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class PrisonerCharaIconView extends MyView{

	private static final String TAG = PrisonerCharaIconView.class.getSimpleName();

	private static final int MARGIN = 20;
	private static final int ICON_WIDTH = 69;
	private static final int ICON_HEIGHT = 71;

	private Bitmap mDialogWindow1;
	private Bitmap mDialogWindow2;
	private Bitmap mDialogWindow3;
	private Bitmap mPrisonerChain;
	/**
	 * One slot per grid cell, index 0–9. A slot stays null when no nonzero id has been set for it,
	 * and a null slot ends icon drawing in onDraw.
	 */
	private final CacheCharaIconBitmap[] mCharaIcon = new CacheCharaIconBitmap[10];
	/**
	 * Read once at construction, so this view does not pick up a later change of the display
	 * scale.
	 */
	private float mDs = ScreenManager.getInstance().getDisplayScale();

	/** 表示するキャラID */
	private int[] mCharaIds = new int[10];
	public PrisonerCharaIconView(Context context) {
		super(context);
	}
	public PrisonerCharaIconView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public PrisonerCharaIconView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * 指定されたSpecでビューを測定する。
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		MyLog.DebugLog(TAG, "onMeasure");
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);


		{
			float cmtMessageX = 0;
			float cmtMessageY = 0;
			if (mDialogWindow1 != null){
				drawIcon(canvas, mDialogWindow1, 273, cmtMessageX,cmtMessageY, 590f,64f);
			}
			if (mDialogWindow2 != null){
				// The windows sit edge to edge: the second starts at 64, the height of the first,
				// and the third at 188, which is 64 + 124.
				cmtMessageY = 64*mDs;
				drawIcon(canvas, mDialogWindow2, 273, cmtMessageX,cmtMessageY, 590f,124f);
			}
			if (mDialogWindow3 != null){
				cmtMessageY = 188*mDs;
				drawIcon(canvas, mDialogWindow3, 273, cmtMessageX,cmtMessageY, 590f, 64f);
			}
		}


		// The column comes from num % 5 in 89-unit steps starting at 80, and the row from num >=
		// 5. For example, num 7 gives x = (2*89+80)*mDs = 258*mDs and y = 136*mDs.
		for (int num = 0; num < 10; num++) {
			float x =  (num % 5 * 89 + 80)*mDs;
			float y =  0;
			if (num >= 5){
				y = (136)*mDs;
			} else {
				y = (45)*mDs;
			}
			if (mCharaIcon[num] == null) {
				// This returns rather than continues, so icons after the first empty slot are not
				// drawn. Filled ids therefore have to be packed at the front of the array.
				return;
			}
			drawIcon(canvas,  mCharaIcon[num].get(), 273, x,y,
					ICON_WIDTH, ICON_HEIGHT);
			if (mPrisonerChain != null){
				drawIcon(canvas, mPrisonerChain, 273, x,y, ICON_WIDTH, ICON_HEIGHT);
			}
		}
	}
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		release();
	}
	@Override
	public void release() {

		super.release();
	}
	/**
	 * 画面表示に必要なデータを設定する.
	 * @param charaIds 表示するキャラID配列
	 */
	public void setParams(int[] charaIds) {
		mCharaIds = charaIds;

		for (int i = 0; i < mCharaIds.length; i++) {
			MyLog.DebugLog(TAG, "icon" + mCharaIds[i]);
		}
		// Reads indices 0–9 of charaIds whatever its length, so the array must hold at least ten
		// entries. An id of 0 leaves that slot as it was.
		for (int i = 0; i < 10; i++) {
			if (mCharaIds[i] == 0){
				continue;
			}
			mCharaIcon[i] = new CacheCharaIconBitmap(mCharaIds[i]);
		}

		// Bitmaps are fetched only here, so a view that never gets params draws no windows or
		// chains.
		loadBitmap();
	}

	private void loadBitmap(){
		ImageCache imageCache = ImageCache.getInstance();
		mDialogWindow1 = imageCache.getBitmap(R.drawable.dialogwindow01);
		mDialogWindow2 = imageCache.getBitmap(R.drawable.dialogwindow02);
		mDialogWindow3 = imageCache.getBitmap(R.drawable.dialogwindow03);
		mPrisonerChain = imageCache.getBitmap(R.drawable.mask_pow01);
	}
}
