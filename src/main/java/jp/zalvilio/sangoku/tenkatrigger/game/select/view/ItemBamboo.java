/*
 * Custom BambooView row that shows the support item chosen for a sortie. With no item (itemId 0)
 * it draws a placeholder icon and a title. With an item it draws the item's icon, name and wrapped
 * comment, then either a fuda charge or the possession count. Bitmaps come from ImageCache on
 * attach and are released on detach. updateItem loads the item whose id UserManager holds, and
 * updateFullCompInfo decides whether the icon gets an animated full-completion overlay.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.select.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDItemIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.EquipmentUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.select.SelectItemFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.view.BambooView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserItem;

/**
 * 支援アイテムを選択したときの竹 
 */
public class ItemBamboo extends BambooView {
	static final String TAG = ItemBamboo.class.getSimpleName();
	private static final String DEFAULT_TITLE = "支援アイテムを選択してください";

	private static final int ICON_NUM = 2;

	/**
	 * Icon centre as a fraction of the view size; a 600-pixel-wide view puts it at x 51.
	 */
	private static final float ICON_CENTER_X = 0.085f;
	private static final float ICON_CENTER_Y = 0.5f;

	private static final int IC_SIZE = 64;
	private static final int LIMIT_CNT = 999;
	private static final String UNIT_CNT = "個";
	/**
	 * Shown once the count passes LIMIT_CNT, for example 1000 becomes "999+個".
	 */
	private static final String STR_LIMIT_OVER_CNT = (LIMIT_CNT + "+" + UNIT_CNT);

	/**
	 * Redraw delay in milliseconds for the full-completion animation.
	 */
	private static final int COMP_INTERVAL = 40;

	private final CDItemIcon mCdii = new CDItemIcon();
	private final Bitmap icon[] = new Bitmap[ICON_NUM];

	private Bitmap bg;
	private Bitmap arrow;

	private SelectItemFragment.Mode mode;

	private String title = DEFAULT_TITLE;
	private int title_color = Color.YELLOW;

	private int itemId;
	private String name;
	private String comment;

	private String restItemCnt;
	private boolean isShowCount;
	private int restColor;

	private boolean isBilling;
	private int billCnt;
	private Bitmap fudaIcon;

	private static final int NAME_SIZE = 24;
	private static final int COMMENT_SIZE = 19;
	private static final int NAME_Y = 35;
	private static final int COMMENT_Y = 64;

	private static final int TEXT_X = 106;

	private boolean isFullComp;
	private int fullCompIndex;

	private MasterItem mMi;

	public ItemBamboo( Context context ) {
		super( context );
	}
	public ItemBamboo( Context context, AttributeSet attrs ) {
		super( context, attrs );
	}
	public ItemBamboo( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The mode is reset to COMMON on every attach, replacing any value given to setMode
		// beforehand.
		mode = SelectItemFragment.Mode.COMMON;
		setParams();
		loadBitmap();
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		for( int i=0;i<icon.length;i++ ) {
			icon[i] = null;
		}
		bg = null;
		arrow = null;
		name = null;
		comment = null;
		mode = null;
		title = null;
		setOnTouchListener( null );
	}
	private void setParams() {
		setClickable( true );
		setOnTouchListener( this );
	}
	private void loadBitmap() {
		ImageCache cache = ImageCache.getInstance();
		bg = cache.getBitmap( R.drawable.fr_shutujin_item01 );
		icon[0] = cache.getBitmap( R.drawable.ic_shutujin_item01_a );
		arrow = cache.getBitmap( R.drawable.ic_arrow02 );
		fudaIcon = cache.getBitmap( Consts.ItemType.FUDA.getOnId() );
	}
	public void setTitle( String title ) {
		setTitle( title, Color.YELLOW );
	}
	public void setTitle( String title, int color ) {
		if( title!=null ) {
			this.title = title;
			this.title_color = color;
		} else {
			this.title = DEFAULT_TITLE;
			this.title_color = Color.YELLOW;
		}
	}
	@Override
	public void onDraw( Canvas canvas ) {
		// The row is drawn masked when flagged or selected, and the same state is passed to the
		// icon's drawer.
		boolean is_mask = (isMask || isSelected());
		this.setMaskDrawMode( is_mask );
		super.onDraw( canvas );
		if( bg!=null ) {
			drawBackground( canvas, bg );
		}
		float dx = width * ICON_CENTER_X, dy = height * ICON_CENTER_Y;
		if( itemId > 0 ) {
			float ds = getDisplayScale();
			// アイコン描画
			MyDraw md = mCdii.getMyDraw();
			md.setMaskDrawMode( is_mask );
			mCdii.draw( canvas, dx, dy, IC_SIZE, IC_SIZE, itemId );
			if( isFullComp ) {
				mCdii.drawAlpha( canvas, dx, dy, IC_SIZE, IC_SIZE, mMi, fullCompIndex, true );
				// Each frame schedules the next one 40 ms later for as long as isFullComp stays
				// true, which keeps the overlay animating.
				postInvalidateDelayed( COMP_INTERVAL );
			}
			// Text positions are design units scaled by the display factor; with ds 1.5 the text
			// starts at x 159.
			dx = TEXT_X * ds;
			dy = NAME_Y * ds;
			float size = NAME_SIZE * ds;
			drawText( canvas, name, 16, dx, dy, size, Color.WHITE );
			dy = COMMENT_Y * ds;
			size = COMMENT_SIZE * ds;
			MyDraw md2 = this.getMyDraw();
			md2.drawWrappingText( canvas, comment, 16, dx, dy, 0, size, 20, 20, Color.WHITE );
			// A billing item shows the fuda charge instead of the possession count.
			if( isBilling ) {
				dx = 456 * ds;
				dy = 38 * ds;
				if( fudaIcon!=null ) {
					drawIcon( canvas, fudaIcon, 288, dx, dy, 38, 38 );
				}
				String str = "×" + billCnt;
				drawText( canvas, str, 272, dx, dy, 20, Color.WHITE );
			} else if( isShowCount && restItemCnt!=null ) {
				dx = 500 * ds;
				dy = 36 * ds;
				drawText( canvas, restItemCnt, 288, dx, dy, 22, restColor );
			}
		} else {
			drawIcon( canvas, icon[0], 256, dx, dy, IC_SIZE, IC_SIZE );
			drawSimpleMessage( canvas, title, title_color );
		}
		drawArrow( canvas, arrow );
	}
	public void setMode( SelectItemFragment.Mode mode ) {
		this.mode = mode;
	}
	public void updateItem() {
		UserManager userMan = UserManager.getInstance();
		final int item_id = userMan.getArgsItemId();
		UserItem ui = userMan.getUserProperty().getItem( item_id );
		setItem( ui );
		invalidate();
		updateFullCompInfo();
	}
	public void updateFullCompInfo() {
		if( EquipmentUtility.isIncreaseFullCompEquipmentNum() ) {
			ArrayList< Integer > full_comp_equipment_ids = EquipmentUtility.getFullCompEquipmentIds();
			int full_comp_equipment_size = (full_comp_equipment_ids!=null) ? full_comp_equipment_ids.size() : 0;
			// The flag is true whenever any full-comp equipment exists, whether or not this item's
			// completion id is in the list.
			isFullComp = (full_comp_equipment_size > 0);
			if( mMi!=null && isFullComp ) {
				for( int i=0;i<full_comp_equipment_size;i++ ) {
					int full_comp_equipment_id = full_comp_equipment_ids.get(i);
					int comp_equipment_id = mMi.getComplete_equip_item_id();
					if( comp_equipment_id == full_comp_equipment_id ) {
						// The index is this item's position in the full-comp list and is passed to
						// drawAlpha.
						fullCompIndex = i;
						break;
					}
				}
			}
		} else {
			isFullComp = false;
			fullCompIndex = 0;
		}
	}
	/**
	 * Unwraps a UserItem into its MasterItem; any other type is ignored and leaves the row
	 * unchanged.
	 */
	public void setItem( Object item ) {
		if( item==null ) {
			setItem( (MasterItem)null );
		} else if( item instanceof MasterItem ) {
			setItem( (MasterItem)item );
		} else if( item instanceof UserItem ) {
			MasterItem mi = ((UserItem)item).getItem();
			setItem( mi );
		}
	}
	private void setItem( final MasterItem mi ) {
		if( mi==null ) {
			this.itemId = 0;
			this.name = null;
			this.comment = null;
			this.isBilling = false;
			this.billCnt = 0;
		} else {
			this.itemId = mi.getId();
			this.name = mi.getName();
			this.comment = mi.getComment();
			this.isBilling = mi.isBilling();
			// Billing items always cost one fuda here; non-billing items cost zero.
			this.billCnt = (this.isBilling) ? 1 : 0;
			mMi = mi;
		}
	}
	public int getBillCnt() {
		return billCnt;
	}
	public String getSuperSupportStr() {
		return name;
	}
	public void setPossessionCount( int curCnt, int color ) {
		// Once set, the count stays visible for the life of the view, since nothing here resets
		// isShowCount.
		this.isShowCount = true;
		String strCnt;
		if( curCnt > LIMIT_CNT ) {
			strCnt = STR_LIMIT_OVER_CNT;
		} else {
			strCnt = curCnt + UNIT_CNT;
		}
		this.restItemCnt = strCnt;
		this.restColor = color;
	}
}
