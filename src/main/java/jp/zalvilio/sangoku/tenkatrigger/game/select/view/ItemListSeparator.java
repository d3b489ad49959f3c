/*
 * Draws a header row for a category in the item list: a background, a title plate with an icon, a
 * white title and a red note line, plus top and bottom separators on the paper background. setType
 * picks the background, icon and texts from an item kind, setTitle overrides only the title, and
 * setIsTop/setIsBottom control the separators. Positions of the plate, icon and texts are given on
 * a 600 × 96 design and scaled to the view's width and height in onDraw.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.select.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

/**
 * アイテム画面のリスト枠
 */
public class ItemListSeparator extends MyView {

	private static final float STANDARD_WIDTH = 600f;
	private static final float STANDARD_HEIGHT = 96f;
	
	private static final float CENTER_X_PER = 0.5f;
	private static final float TITLE_X = 100f;
	private static final float MESSAGE_X = 300f;
	private static final float MESSAGE_Y = 70f;
	private static final int FLAG_CCT = 256;
	private static final float TEXT_TITLE_SIZE = 23f;
	private static final float TEXT_SIZE = 18f;
	/**
	 * Title plate height is 96 − 62 = 34 design units, and its width is a third of 600, 200 units.
	 */
	private static final float TITLE_BACK_HEIGHT = STANDARD_HEIGHT - 62;
	private static final float TITLE_BACK_WIDTH = STANDARD_WIDTH / 3;
	private static final int ICON_X = 70;
	private static final int ICON_Y = 30;
	private static final int COLOR_MESSAGE = Color.rgb(255, 25, 25);
	
	private static final float SEP_H = 10f;
	private static final float SEP_W = 10f;
	private static final float SEP_CENTER_WIDTH = 548f;
	private static final float SEP_MARGIN_SIDE = 0.043333333f;
	
	public static final int END = 0;
	public static final int CENTER = 1;
	
	private static final int TYPE_BAMBOO = 0;
	private static final int TYPE_PAPER = 1;
	
	private static final String TITLE_SUPPORT = "支援アイテム";
	private static final String MESSAGE_SUPPORT = "※利用1回につき1個消費します";
	private static final String TITLE_SP = "超支援アイテム";
	private static final String MESSAGE_SP = "※利用１回につき三国札を消費します";

	/** 背景イメージ */
	private Bitmap bg;
	
	private Bitmap icon;
	
	private Drawable tbg;
	
	/** 区切り画像 */
	private final Bitmap[] separater = new Bitmap[2]; 
	
	/** 最上位or最下位か */
	protected boolean isTop = false;
	protected boolean isBottom = false;
	
	/** 紙/竹の背景 */
	private int bg_type = TYPE_BAMBOO;
	
	/**
	 * Start as the super-support title and message until setType or setTitle replaces them.
	 */
	private String mTitleStr = TITLE_SP;
	private String mMessageStr = MESSAGE_SP;
	
	/**
	 * コンストラクタ
	 * @param context
	 */
	public ItemListSeparator(Context context) {
		super(context);
	}

	/**
	 * コンストラクタ
	 * @param context
	 * @param aAttrSet
	 */
	public ItemListSeparator(Context context, AttributeSet aAttrSet) {
		super(context, aAttrSet);
	}

	/**
	 * コンストラクタ
	 * @param context
	 * @param aAttrSet
	 * @param aDefStyle
	 */
	public ItemListSeparator(Context context, AttributeSet aAttrSet, int aDefStyle){
		super(context, aAttrSet, aDefStyle);
	}

	/* (非 Javadoc)
	 * @see android.view.View#onAttachedToWindow()
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		loadImage();
	}
	
	/* (非 Javadoc)
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Clears the drawing resources. bg is set only by setType, so after reattaching the header
		// draws no background until setType is called again.
		for(int i = 0; i < separater.length; ++i) {
			separater[i] = null;
		}
		icon = null;
		bg = null;
		tbg = null;
	}
	
	/**
	 * 画像リソースを読みこむ
	 */
	private void loadImage() {
		final ImageCache cache = ImageCache.getInstance();
		// The icon is loaded only when none is set, so an icon chosen by setType before attach is
		// kept; after a detach it is null and this falls back to the fuda icon whatever the kind,
		// until setType runs again.
		if(icon == null) icon = cache.getBitmap(R.drawable.ic_huda01);
		tbg = getResources().getDrawable(R.drawable.shape_title_bg_brown);
		separater[END] = cache.getBitmap(R.drawable.fr_separate01_end);
		separater[CENTER] = cache.getBitmap(R.drawable.fr_separate01_center);
	}
	
	/* (非 Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(bg != null) {
			float dx = 0.5f * width;
			float dy = 0.5f * height;
			drawIcon(canvas, bg, FLAG_CCT, dx, dy, STANDARD_WIDTH, STANDARD_HEIGHT);
		}
		
		if(tbg != null) {
			// Design coordinates are divided by 600 or 96 and multiplied by the view size. On a
			// 1200 × 192 view the plate and icon are placed at (140, 60) and the plate measures
			// 400 × 68.
			float cx = ICON_X / STANDARD_WIDTH * width;
			float cy = ICON_Y / STANDARD_HEIGHT * height;
			float w = TITLE_BACK_WIDTH / STANDARD_WIDTH * width;
			float h = TITLE_BACK_HEIGHT / STANDARD_HEIGHT * height;
			drawShape(canvas, tbg, 16, cx, cy, w, h);
		}
		
		if(icon != null) {
			float ox = ICON_X / STANDARD_WIDTH * width;
			float oy = ICON_Y / STANDARD_HEIGHT * height;
			drawIcon(canvas, icon, FLAG_CCT, ox, oy, 44);
		}
		
		if(mTitleStr != null) {
			// The title shares the icon's vertical position and is placed at 100 design units
			// across.
			float dx = TITLE_X / STANDARD_WIDTH * width;
			float dy = ICON_Y / STANDARD_HEIGHT * height;
			
			drawText(canvas, mTitleStr, 272, 
					 dx, dy, TEXT_TITLE_SIZE, Color.WHITE);
		}
		
		if(mMessageStr != null) {
			float dx = CENTER_X_PER * width;
			float dy = MESSAGE_Y / STANDARD_HEIGHT * height;
			drawText(canvas, mMessageStr, FLAG_CCT, 
					 dx, dy, TEXT_SIZE, COLOR_MESSAGE);
		}
		
		// Separators are drawn only for paper backgrounds, kinds 6 and 9.
		if(bg_type == TYPE_PAPER) {
			drawSeparater(canvas);
		}
	}
	
	/**
	 * カテゴリの区切りを描画する
	 * @param canvas
	 */
	private void drawSeparater(Canvas canvas) {
		final Bitmap sepC = separater[CENTER];
		final Bitmap sepE = separater[END];
		float dx;
		float dy;
		
		// Same edge rule as in the item row: an edge is skipped when the header is flagged top or
		// bottom, and on a 600-wide view the caps sit 26 units in from each side.
		if(isTop == false) {
			dx = CENTER_X_PER * width;
			dy = 0;
			drawIcon(canvas, sepC, FLAG_CCT, dx, dy, SEP_CENTER_WIDTH, SEP_H);
			
			dx = SEP_MARGIN_SIDE * width;
			drawIcon(canvas, sepE, FLAG_CCT, dx, 0, SEP_W, SEP_H);
			
			dx = width - (SEP_MARGIN_SIDE * width);
			drawIcon(canvas, sepE, FLAG_CCT, dx, 0, SEP_W, SEP_H);
		}
		
		if(isBottom == false) {
			dx = CENTER_X_PER * width;
			dy = height;
			drawIcon(canvas, sepC, FLAG_CCT, dx, dy, SEP_CENTER_WIDTH, SEP_H);
			
			dx = SEP_MARGIN_SIDE * width;
			drawIcon(canvas, sepE, FLAG_CCT, dx, dy, SEP_W, SEP_H);
			
			dx = width - (SEP_MARGIN_SIDE * width);
			drawIcon(canvas, sepE, FLAG_CCT, dx, dy, SEP_W, SEP_H);
		}
	}
	
	/**
	 * 種別に応じた表示内容をセットする
	 * @param kind
	 */
	public void setType(int kind) {
		final ImageCache cache = ImageCache.getInstance();
		
		String title = TITLE_SP;
		String msg = MESSAGE_SP;
		int icon_res_id = R.drawable.ic_huda01;
		// Kind 11 switches to the support icon, title and consumption note. Every other kind keeps
		// the super-support texts and the fuda icon, and only 6 and 9 get the paper background.
		switch(kind) {
		case 6:
		case 9:
			bg = cache.getBitmap(R.drawable.table_menu01_m01);
			bg_type = TYPE_PAPER;
			break;
		case 11:
			bg = cache.getBitmap(R.drawable.senkyo_table_m01);
			bg_type = TYPE_BAMBOO;
			icon_res_id = R.drawable.ic_support01;
			title = TITLE_SUPPORT;
			msg = MESSAGE_SUPPORT;
			break;
		default:
			bg = cache.getBitmap(R.drawable.senkyo_table_m01);
			bg_type = TYPE_BAMBOO;
			break;
		}
		
		mTitleStr = title;
		mMessageStr = msg;
		
		icon = cache.getBitmap(icon_res_id);
	}
	
	/**
	 * 最上位項目かどうかをセットする
	 * @param isTop
	 */
	public void setIsTop(boolean isTop) {
		this.isTop = isTop;
	}
	
	/**
	 * 最上位項目かどうか判定する
	 * @return isTop
	 */
	public boolean isTop() {
		return isTop;
	}
	
	/**
	 * 最下位項目かどうかをセットする
	 * @param isBottom
	 */
	public void setIsBottom(boolean isBottom) {
		this.isBottom = isBottom; 
	}
	
	/**
	 * 最下位項目かどうか判定する
	 * @return isBottom
	 */
	public boolean isBottom() {
		return isBottom;
	}
	
	/**
	 * Overrides only the title; a later setType replaces it with that kind's title.
	 */
	public void setTitle(String title) {
		mTitleStr = title;
	}
}
