/*
 * Renders one row of the item selection list as an Android view: a background chosen from the
 * item's kind, the item icon, its names and comment, and either the owned count or a fixed billing
 * marker, plus a check mark when the row's id equals the selected id. setItem fills the row from a
 * MasterItem and the user's owned count, and setSelectedId and setIsTop/setIsBottom adjust it.
 * onDraw reads only these fields, so they must be set before the view is drawn. Separator and
 * check bitmaps are fetched from ImageCache on attach and dropped on detach, while the background
 * comes only from setItem.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.select.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDItemIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache.ITEM_TYPE;
import jp.zalvilio.sangoku.tenkatrigger.game.select.ItemListAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

/**
 * アイテム画面のリスト枠
 */
public class ItemListColumn extends MyView {

	public static final String TAG = ItemListColumn.class.getSimpleName();
	
	private static final float STANDARD_WIDTH = 600f;
		
	private static final float CENTER_X_PER = 0.5f;
	private static final float CANCELLATION_TEXT_SIZE = 40f;
	private static final int TEXT_X = 120;
	private static final int EQUIP_R_NAME_Y = 20;
	private static final int EQUIP_R_NAME_SIZE = 18;
	private static final int EQUIP_NAME_Y = 45;
	private static final int EQUIP_NAME_SIZE = 30;
	private static final int BAMBOO_2_TEXT_X = 107;
	private static final int BAMBOO_2_COMMENT_TEXT_X = 127;
	private static final int EQUIP_COMMENT_Y = 74;
	private static final int EQUIP_COMMENT_SIZE = 18;
	private static final int BAMBOO_2_COMMENT_SIZE = EQUIP_COMMENT_SIZE - 2;
	private static final int BAMBOO_2_COUNT_X = 572;
	private static final int BAMBOO_2_COUNT_Y = 45;
	private static final int EQUIP_COMMENT_DIST = 20;
	public static final float MESSAGE_WIDTH = 424f;
	
	private static final float COUNT_X = 554f;
	private static final float COUNT_SIZE = 0.0417f;
	private static final float BILLING_ICON_X = 470f;
	private static final float BILLING_SIZE = 0.0534f;
	private static final String BILLING_TEXT = "×１";
				
	private static final float SEP_H = 10f;
	private static final float SEP_W = 10f;
	private static final float SEP_CENTER_WIDTH = 548f;
	/**
	 * Side margin as a fraction of width. On the 600-wide design 0.0433 × 600 = 26, so the end
	 * caps sit at 26 and 574 and the 548-wide center bar fills the gap between them.
	 */
	private static final float SEP_MARGIN_SIDE = 0.043333333f;
	/**
	 * Design width of a row. onDraw scales it by the display scale to lay out the item content in
	 * a block centered in the view.
	 */
	private static final float BASE_W = 600f;
	
	public static final int SEP_END = 0;
	public static final int SEP_CENTER = 1;
	public static final int SEP_BAR = 2;
	
	private static final int TYPE_BAMBOO = 0;
	private static final int TYPE_PAPER = 1;
	private static final int TYPE_BAMBOO_2 = 2;
	
	private static final String STR_EMPTY = "";
	
	private static final String CANCELLATION_TITLE = "選択解除"; 
	
	private static final boolean IS_LOG = false;
	
	private final CDItemIcon mCdii = new CDItemIcon();
	
	/** 背景イメージ */
	private Bitmap bg;
	
	private Bitmap bmpCheck;
	
	/** 区切り画像 */
	private final Bitmap[] separater = new Bitmap[3]; 
			
	/**
	 * Text fields start empty but become null after reset or detach, and drawItem skips any that
	 * is null.
	 */
	private String name = STR_EMPTY;
	
	private String r_name = STR_EMPTY;
	
	private String comment = STR_EMPTY;
	
	/** 紙/竹の背景 */
	private int bg_type = TYPE_BAMBOO;
		
	/** 選択されたアイテムID */
	private int selectedId;
	
	/** アイテムID */
	private int itemId;
	
	/** アイテム数 */
	private int count;
	/**
	 * Limit passed with count to TextConverter.convCountText to build the count label; it comes
	 * from UserProperty.getItemLimitDispCount for the item id.
	 */
	private int count_max;
	
	/** 最上位or最下位か */
	protected boolean isTop = false;
	protected boolean isBottom = false;
	
	/** 選択モードか */
	protected boolean isCheckable = false;
	
	/**
	 * Set only when the item is not billed, the user owns none, and the row is not the
	 * cancellation entry; the row is then drawn at half brightness. setForceSelectable and reset
	 * clear it.
	 */
	private boolean isUnSelectable;
	
	/**
	 * When set, the row shows a fuda icon and the fixed "×１" text instead of the owned count.
	 */
	private boolean isBilling = false;
	
	/**
	 * Only stored and returned here; the drawing code of this class does not read it.
	 */
	private int need_bill_cnt;
		
	/**
	 * コンストラクタ
	 * @param context
	 */
	public ItemListColumn(Context context) {
		super(context);
	}

	/**
	 * コンストラクタ
	 * @param context
	 * @param aAttrSet
	 */
	public ItemListColumn(Context context, AttributeSet aAttrSet) {
		super(context, aAttrSet);
	}

	/**
	 * コンストラクタ
	 * @param context
	 * @param aAttrSet
	 * @param aDefStyle
	 */
	public ItemListColumn(Context context, AttributeSet aAttrSet, int aDefStyle){
		super(context, aAttrSet, aDefStyle);
	}

	/* (非 Javadoc)
	 * @see android.view.View#onAttachedToWindow()
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Separator and check bitmaps are fetched again on every attach because
		// onDetachedFromWindow clears them.
		loadImage();
	}
	
	/* (非 Javadoc)
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Clears bitmap and text references. bg is restored only by setItem, so a reattached row
		// draws no background until setItem runs again.
		for(int i = 0; i < separater.length; ++i) {
			separater[i] = null;
		}
		bg = null;
		bmpCheck = null;
		name = null;
		r_name = null;
		comment = null;
	}
	
	/**
	 * 画像リソースを読みこむ
	 */
	private void loadImage() {
		ImageCache cache = ImageCache.getInstance();
		
		separater[SEP_END] = cache.getBitmap(R.drawable.fr_separate01_end);
		separater[SEP_CENTER] = cache.getBitmap(R.drawable.fr_separate01_center);
		separater[SEP_BAR] = cache.getBitmap(R.drawable.fr_separate_itemselect01);
		bmpCheck = cache.getBitmap(R.drawable.ic_check01);
	}
	
	/* (非 Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		MyDraw md = getMyDraw();
		// Read once so that the same state decides both setting the mask here and resetting it at
		// the end of this draw.
		final boolean isMask = isUnSelectable;
		if(isMask) md.setHalfBrightColorMatrix();
		
		final float cx = 0.5f * width;
		final float cy = 0.5f * height;
		
		if(bg != null) {
			drawIcon(canvas, bg, 1297, 0f, 0f, width, height);
		}
		final int iId = itemId;
		final int sId = selectedId;
		ITEM_TYPE which = getWhich(iId, sId);
				
		// -2 は選択解除の項目
		if(iId == ItemListAdapter.ITEM_ID_CANCELLATION) {
			// The cancellation row shows only its centered title, with no icon, count or check
			// mark.
			float dx = cx;
			float dy = cy;
			drawText(canvas, CANCELLATION_TITLE, 256,
					 dx, dy, CANCELLATION_TEXT_SIZE, Color.BLACK);
		}else{
			final float ds = getDisplayScale();
			// tsx is the design row width in pixels over the view width, and lx is the left edge
			// of that block centered on cx. Example: width 1080 and scale 1.5 give tsx = 900 /
			// 1080 ≈ 0.833 and lx = 540 − 450 = 90, so the 900-pixel block spans 90 to 990.
			final float tsx = (BASE_W * ds) / width;
			final float lx = cx - (tsx * cx);
			
			drawItem(canvas, itemId, which, tsx, lx, cy);
			float dx;
			if(isBilling == false) {
				float dy;
				// Bamboo-2 rows place the count near the top at 45 × scale; other backgrounds
				// center it vertically at cy.
				switch(bg_type) {
				case TYPE_BAMBOO_2:
					dx = lx + (BAMBOO_2_COUNT_X * ds);
					dy = (BAMBOO_2_COUNT_Y * ds);
					break;
				default:
					dx = lx + (COUNT_X * ds);
					dy = cy;
					break;
				}
				// Count text size follows the view width, e.g. 1080 × 0.0417 ≈ 45 pixels.
				final float size = width * COUNT_SIZE;
				String cnt = TextConverter.convCountText(count, count_max);
				drawText(canvas, cnt, 32, dx, dy, size, Color.BLACK);
			}else{
				dx = lx + (BILLING_ICON_X * ds);
				// The fuda icon uses its on image when this row is the selected one, otherwise its
				// off image.
				int i = ITEM_TYPE.ON.equals(which) ?
						Consts.ItemType.FUDA.getOnId() : Consts.ItemType.FUDA.getOffId();
				Bitmap icFuda = ImageCache.getInstance().getBitmap(i);
				drawIcon(canvas, icFuda, 256, dx, cy, 38f, 38f);
				dx = lx + (COUNT_X * ds);
				final float size = width * BILLING_SIZE;
				drawText(canvas, BILLING_TEXT, 32, dx, cy, size, Color.BLACK);
			}
			
			// Only the selected row gets the check mark, placed 520 design units right of lx.
			if( which == ITEM_TYPE.ON ) {
				dx = lx + (520f * ds);
				float dy = cy;
				drawIcon(canvas, bmpCheck, 256, dx, dy, 70f, 70f);
			}
		}
		
		// Only paper rows (kinds 6 and 9) draw separators.
		if(bg_type == TYPE_PAPER) {
			drawSeparater(canvas);
		}
		
		// Clears the half-bright matrix set above so it does not stay on md after this row is
		// drawn.
		if(isMask) md.resetColorMatrix();
	}
	
	/**
	 * アイテム情報を描画する
	 * @param canvas
	 * @param item_id
	 * @param type
	 * @param tsx
	 */
	private void drawItem(Canvas canvas, int item_id, ITEM_TYPE type,
						  float tsx, float lx, float cy) {
		// Positions below are design units times the display scale, offset horizontally by lx;
		// text y values are measured from the top of the view, not from cy.
		final float ds = getDisplayScale();
		final float sx = ds;
		float sy = ds;
		int icon_ox;
		int text_x;
		int comment_x;
		int comment_size;
		int comment_line_len;
		int comment_limit_len;
		
		switch(bg_type) {
		// Bamboo-2 rows move the icon and text left, draw a thin bar under the name, use a smaller
		// comment font and let the comment run to two lines of 26, 52 in total.
		case TYPE_BAMBOO_2:
			icon_ox = 62;
			text_x = BAMBOO_2_TEXT_X;
			comment_x = BAMBOO_2_COMMENT_TEXT_X;
			comment_size = BAMBOO_2_COMMENT_SIZE;
			comment_line_len = 26;
			comment_limit_len = comment_line_len * 2;
			
			{
				final float dx = lx + (text_x * sx);
				final float dy = 61f * ds;
				drawIcon(canvas, separater[SEP_BAR], 272, dx, dy, 466f, 2f);
			}
			break;
		// Other rows limit the comment to a single line of 26.
		default:
			icon_ox = 84;
			text_x = TEXT_X;
			comment_x = text_x;
			comment_size = EQUIP_COMMENT_SIZE;
			comment_line_len = 26;
			comment_limit_len = comment_line_len;
			break;
		}
		
		final boolean isMask = isUnSelectable;
		// The icon is drawn through mCdii's own MyDraw, so the mask must be applied to it
		// separately from the row's MyDraw.
		MyDraw md = mCdii.getMyDraw();
		if(isMask) md.setHalfBrightColorMatrix();
		
		{
			final float dx = lx + (icon_ox * sx);
			final float dy = cy; 
			mCdii.draw(canvas, dx, dy, 64f, 64f, item_id, type);
		}
		
		if(isMask) md.resetColorMatrix();
		
		{
			float dx = lx + (text_x * sx);
			float dy;
			float size;
			
			if(r_name != null) {
				dy = EQUIP_R_NAME_Y * sy;
				size = EQUIP_R_NAME_SIZE * ds;
				drawText(canvas, r_name, 16,
						 dx, dy, size, Color.DKGRAY);
			}
			if(name != null) {
				dy = EQUIP_NAME_Y * sy;
				size = EQUIP_NAME_SIZE * ds;
				drawText(canvas, name, 16,
						 dx, dy, size, Color.BLACK);
			}
			if(comment != null) {
				dx = lx + (comment_x * sx);
				dy = EQUIP_COMMENT_Y * sy;
				// checked_msg only decides the font size through fixedSize against MESSAGE_WIDTH;
				// the wrapped text drawn is comment itself.
				String checked_msg = checkedMsg(comment, comment_line_len);
				size = fixedSize(comment_size * ds, checked_msg, MESSAGE_WIDTH);
				float dist = ds * EQUIP_COMMENT_DIST;
				getMyDraw().drawWrappingText(canvas, comment, 16,
						 					 dx, dy, dist, size,
						 					 comment_line_len, comment_limit_len, Color.DKGRAY);
			}
		}
	}
	
	/**
	 * カテゴリの区切りを描画する
	 * @param canvas
	 */
	private void drawSeparater(Canvas canvas) {
		final Bitmap sepC = separater[SEP_CENTER];
		final Bitmap sepE = separater[SEP_END];
		float dx;
		float dy;
		
		// A separator is drawn along the top edge unless isTop is set and along the bottom edge
		// unless isBottom is set, so flagged rows leave that edge bare.
		if(isTop == false) {
			dx = CENTER_X_PER * width;
			dy = 0;
			drawIcon(canvas, sepC, 256, dx, dy, SEP_CENTER_WIDTH, SEP_H);
			
			dx = SEP_MARGIN_SIDE * width;
			drawIcon(canvas, sepE, 256, dx, 0, SEP_W, SEP_H);
			
			dx = width - (SEP_MARGIN_SIDE * width);
			drawIcon(canvas, sepE, 256, dx, 0, SEP_W, SEP_H);
		}
		
		if(isBottom == false) {
			dx = CENTER_X_PER * width;
			dy = height;
			drawIcon(canvas, sepC, 256, dx, dy, SEP_CENTER_WIDTH, SEP_H);
			
			dx = SEP_MARGIN_SIDE * width;
			drawIcon(canvas, sepE, 256, dx, dy, SEP_W, SEP_H);
			
			dx = width - (SEP_MARGIN_SIDE * width);
			drawIcon(canvas, sepE, 256, dx, dy, SEP_W, SEP_H);
		}
	}
	
	/**
	 * アイテム情報をセットする
	 * @param item
	 */
	public void setItem(MasterItem item) {
		// A null item leaves the row unchanged. Kinds 6 and 9 get the paper background, 7
		// bamboo-2, and any other kind the plain bamboo background.
		if (item != null) {
			final ImageCache cache = ImageCache.getInstance();
			int kind = item.getKind();
			switch(kind) {
			case 6:
			case 9:
				bg = cache.getBitmap(R.drawable.table_menu01_m01);
				bg_type = TYPE_PAPER;
				break;
			case 7:
				bg = cache.getBitmap(R.drawable.table_itemselect_m01);
				bg_type = TYPE_BAMBOO_2;
				break;
			default:
				bg = cache.getBitmap(R.drawable.senkyo_table_m01);
				bg_type = TYPE_BAMBOO;
				break;
			}
			
			name = item.getName();
			r_name = item.getR_name();
			comment = item.getComment();
			itemId = item.getId();
			UserManager userMan = UserManager.getInstance();
			UserItem ui = userMan.getUserProperty().getItem(itemId);
			// A user with no record for the item counts as owning zero, which for a non-billed
			// item makes the row unselectable.
			int item_count = ui != null ? ui.getItem_count() : 0;
			boolean isBilling = item.isBilling();
			count = item_count;
			count_max = UserProperty.getItemLimitDispCount(itemId);
			this.isBilling = isBilling;
			
			boolean is_cancel = (itemId == ItemListAdapter.ITEM_ID_CANCELLATION);
			isUnSelectable = (isBilling == false && item_count == 0 && is_cancel == false);
		}
	}
	
	/**
	 * アイテムIDを返す
	 * @return itemId
	 */
	public int getItemId() {
		return itemId;
	}
	
	/**
	 * アイテムカウントを返す
	 * @return count
	 */
	public int getItemCount() {
		return count;
	}
	
	/**
	 * 選択されたアイテムIDをセットする
	 * @param selectedId
	 */
	public void setSelectedId(int selectedId) {
		this.selectedId = selectedId;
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
	
	public void setNeedBillCount(int cnt) {
		need_bill_cnt = cnt;
	}
	
	public int getNeedBillCount() {
		return need_bill_cnt;
	}
	
	/**
	 * where の情報を返す
	 * @param iId
	 * @param sId
	 * @return ITEM_TYPE
	 */
	private ITEM_TYPE getWhich(int iId, int sId) {
		return (iId == sId ? ITEM_TYPE.ON : ITEM_TYPE.OFF);
	}
	
	/**
	 * Clears the text fields and the mask flag but keeps ids, counts and background, so a reused
	 * row needs setItem before it shows new data.
	 */
	public void reset() {
		name = null;
		r_name = null;
		comment = null;
		isUnSelectable = false;
	}
	
	public void setForceSelectable() {
		isUnSelectable = false;
	}
	
	 /**
	  * Weighs each character 1 if Utility.isHalfCharacter holds, else 2, and allows line_len × 2
	  * units. Above that, everything from index line_len − 1 on is replaced by "…". With line_len
	  * 26, 30 full-width characters weigh 60 > 52 and become 25 characters plus "…", while 26
	  * full-width characters weigh exactly 52 and stay unchanged.
	  */
	 protected String checkedMsg(String msg, int line_len) {
		 int H_LEN = line_len * 2;
		 int total_cnt = 0;
		 final int len = msg.length();
		 for(int i = 0; i < len; ++i) {
			 char chr = msg.charAt(i);
			 total_cnt +=  Utility.isHalfCharacter(chr) ? 1 : 2;
		 }
		 
		 if(H_LEN < total_cnt) {
			 StringBuilder sb = new StringBuilder();
			 sb.setLength(0);
			 sb.append(msg);
			 sb.replace(line_len - 1, len, "…");
			 
			 msg = sb.toString();
		 }
		 return msg;
	 }
}
