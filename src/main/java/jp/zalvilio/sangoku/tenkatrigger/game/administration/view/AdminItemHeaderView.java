/*
 * Shows a header strip for one item: a three-piece background, the item's icon, its English name,
 * its name, its description and a count such as "3個". The background bitmaps are created when the
 * view is attached to a window and released when it is detached. updateValue fills every text
 * field from the master item data and then redraws. setItemNum and setRedStr change only the count
 * text or its colour and wait for the next redraw.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDItemIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;

/**
 * アイテム情報のヘッダー表示
 */
public class AdminItemHeaderView extends MyView {

	public static final String TAG = AdminItemHeaderView.class.getSimpleName();
	
	/**
	 * Draw order of the background pieces: index 0 at x 0, index 1 at 100 scaled, index 2 placed
	 * from 640 scaled; mBgImg keeps the loaded bitmap for each entry at the same index.
	 */
	private static final int [] BG_ID = {
		R.drawable.fr_select_city_item01_1,		// 左端
		R.drawable.fr_select_city_item01_2,		// 中央
		R.drawable.fr_select_city_item01_3,		// 右端
	};
	
	public static final int BASE_W = 640;
	public static final int BASE_H = 100;
	
	/** アイテムID */
	private int mItemId;
	/** アイテム数 */
	private int mItemNum;
	/** アイテム名 */
	private String mItemString;
	/** アイテム名(英字) */
	private String mRItemString;
	/** アイテム説明 */
	private String mItemExplainString;
	/** アイテム数の文字列 */
	private String mItemNumString;
	/** 個数が有効でない（色を変える） */
	private boolean mbRedStr;
	

	/**　背景画像　*/
	private final CacheBitmap [] mBgImg = new CacheBitmap [BG_ID.length];
	/** アイテムアイコン */
	private final CDItemIcon mCdii = new CDItemIcon();
	
	public AdminItemHeaderView(final Context context) {
		super(context);
	}

	public AdminItemHeaderView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AdminItemHeaderView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The bitmaps are created on each attach, so the mBgImg entries stay null until the first
		// attach, and drawBg checks every one before drawing it.
		loadImage();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Releases all three background bitmaps; a later attach makes new ones through loadImage.
		CacheBitmap.releaseCacheBitmap(mBgImg);
	}

	private void loadImage() {
		for (int i = 0; i < BG_ID.length; i++) {
			mBgImg[i] = new CacheBitmap(BG_ID[i]);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		//背景
		drawBg(canvas);
		//アイテム名
		drawItem(canvas);
	}

	private void drawBg(Canvas canvas) {
		float dx, dy;
		int align;
		float w, h;
		float ds = getDisplayScale();
		
		dx = 0;
		dy = 0;
		align = 0x111;
		w = 100;
		h = 96;
		if (null != mBgImg[0]) {
			drawIcon(canvas, mBgImg[0].get(), align, dx, dy, w, h);
		}
		
		// The middle piece starts where the 100-wide left piece ends; with a display scale of 1.5
		// it starts at x 150.
		dx = 100 * ds;
		align = 0x111;
		w = 500;
		h = 96;
		if (null != mBgImg[1]) {
			drawIcon(canvas, mBgImg[1].get(), align, dx, dy, w, h);
		}
		
		dx = 640 * ds;
		// The right piece is positioned from the full base width 640 and uses its own align code.
		align = 0x121;
		w = 40;
		h = 96;
		if (null != mBgImg[2]) {
			drawIcon(canvas, mBgImg[2].get(), align, dx, dy, w, h);
		}
	}
	
	private void drawItem(Canvas canvas) {
		float dx, dy;
		int align;
		float s;

		float ds = getDisplayScale();

		// アイテムアイコン
		dx = 136 * ds;
		dy = 44 * ds;
		s = 64;
		mCdii.draw(canvas, dx, dy, s, s, mItemId);
		
		dx = 174 * ds;
		float sz = 18;
		// アイテム名（英字）
		dy = 16 * ds;
		align = 0x110;
		drawText(canvas, mRItemString, align, dx, dy, sz, Color.rgb(200,200,200));
		//アイテム名
		dy = 44 * ds;
		align = 0x110;
		sz = 28;
		drawText(canvas, mItemString, align, dx, dy, sz, Color.WHITE);
		
		//アイテム説明
		dy = 71 * ds;
		align = 0x110;
		sz = 18;
		drawText(canvas, mItemExplainString, align, dx, dy, sz, Color.rgb(200,200,200));
		
		//アイテム数
		dy = 44 * ds;
		dx = 614 * ds;
		align = 0x120;
		sz = 20;
		// The count is red only after setRedStr(true), and white otherwise.
		drawText(canvas, mItemNumString, align, dx, dy, sz, mbRedStr ? Color.RED : Color.WHITE);
	}
	
	/**
	 * アイテムID、数を設定
	 * @param itemId アイテムID
	 * @param itemNum アイテムの数
	 */
	public void updateValue(int itemId, int itemNum) {
		// An itemId of 0 changes nothing, so the previous item stays on screen; any other id is
		// looked up in the master data. For example, updateValue(5, 3) takes item 5's texts and
		// sets the count text to "3個".
		if(itemId != 0) {
			MasterManager masterMan = MasterManager.getInstance();
			MasterItem msItem = masterMan.getItem(itemId);
			
			mItemString = msItem.getName();
			mItemExplainString = msItem.getComment();
			mRItemString = msItem.getR_name();
	
			mItemNum = itemNum;
			mItemId = itemId;
			mItemNumString = new StringBuilder(String.valueOf(mItemNum)).append("個").toString();
			
			invalidate();
		}
	}
	
	/**
	 * 数を設定
	 * @param itemNum
	 */
	public void setItemNum(int itemNum) {
		// Unlike updateValue, this does not call invalidate, so the new count appears only when
		// the view is next redrawn.
		mItemNum = itemNum;
		mItemNumString = new StringBuilder(String.valueOf(mItemNum)).append("個").toString();
	}

	/**
	 * mItemNumString を赤色にするかどうか。
	 * @param bFlag
	 */
	public void setRedStr(boolean bFlag) {
		// Also does not invalidate; the colour is read in drawItem on the next draw.
		mbRedStr = bFlag;
	}
	
}
