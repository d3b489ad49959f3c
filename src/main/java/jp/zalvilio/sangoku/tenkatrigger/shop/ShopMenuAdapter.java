/*
 * Renders ticket shop items as fixed-size list rows. isEnabled splits the rows by item type. Types
 * 0 and 5 are selectable rows with the buy button and text image hidden. Every other type keeps
 * the row unselectable and shows a buy button, whose clicks go to the listener passed in. That
 * button's artwork, enabled state and label image come from each item's type and consumable count,
 * user state in UserManager and RvrUserManager, and the shared ImageCache.
 */
package jp.zalvilio.sangoku.tenkatrigger.shop;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyArrayAdapter;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.NoticeButton;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterTicketShopItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.shop.view.ShopMenuItemColumn;

public class ShopMenuAdapter<T> extends MyArrayAdapter<T> implements View.OnTouchListener {

	private static final boolean	IS_LOG					= false;
	private static final String		TAG						= ShopMenuAdapter.class.getSimpleName();
	private static final int		COLUMN_LAYOUT_ID		= R.layout.list_column_shop_menu;

	private static final int		BUTTON_WIDTH			= 98;
	private static final int		BUTTON_HEIGHT			= 100;
	private static final int		BUTTON_MARGIN_TOP		= 39;
	private static final int		BUTTON_MARGIN_RIGHT		= 53;

	private static final int		IMAGE_WIDTH				= 72;
	private static final int		IMAGE_HEIGHT			= 36;
	private static final int		IMAGE_MARGIN_LEFT		= 13;

	/**
	 * Gets every buy-button click; the button's tag holds that row's item, so the listener can
	 * tell which item was pressed.
	 */
	private final View.OnClickListener	mListener;
	private final Buttons			mButtons;
	private final Context mContext;

	public ShopMenuAdapter(Context context, ArrayList<T> objects, View.OnClickListener listener) {
		super(context, COLUMN_LAYOUT_ID, objects);
		this.mListener = listener;
		this.mButtons = new Buttons();
		this.mContext = context;
	}

	@Override
	public boolean isEnabled(int position) {
		// Casts unconditionally, so the adapter only works when T is MasterTicketShopItem.
		MasterTicketShopItem item = (MasterTicketShopItem) getItem(position);
		int type = item.getType();
		switch (type) {
		case 0:
		case 5:
			return true;
		default:
			break;
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MasterTicketShopItem item = (MasterTicketShopItem) getItem(position);
		View view = null;
		ShopMenuItemColumn column;
		NoticeButton btn;
		ImageView img;
		boolean enabled = this.isEnabled(position);

		// A fresh row is inflated for every enabled position and for any position with no recycled
		// view; only rows with a buy button reuse convertView.
		if (convertView == null || enabled) {
			LayoutInflater inflater = getLayoutInflater();
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
			view = inflater.inflate(COLUMN_LAYOUT_ID, null);
			view.setLayoutParams(params);
			column = (ShopMenuItemColumn) view.findViewById(R.id.column);
			// Row size 640x178 and the button and image sizes are layout units handed to
			// LayoutUtil along with the margins.
			LayoutUtil.setLayoutParams(column,
					640,
					178,
					0, 0, 0, 0, null);
			btn = (NoticeButton) view.findViewById(R.id.buy_button);
			LayoutUtil.setLayoutParams(btn,
					BUTTON_WIDTH, BUTTON_HEIGHT,
					0,
					BUTTON_MARGIN_TOP,
					BUTTON_MARGIN_RIGHT,
					0, null);

			img = (ImageView) view.findViewById(R.id.txt_img);
			LayoutUtil.setLayoutParams(img,
					IMAGE_WIDTH,
					IMAGE_HEIGHT,
					IMAGE_MARGIN_LEFT,
					0, 0, 0, null);
			// The root tags itself so the reuse branch can fetch it back with getTag().
			view.setTag(view);
		} else {
			view = (RelativeLayout) convertView.getTag();
			column = (ShopMenuItemColumn) view.findViewById(R.id.column);
			btn = (NoticeButton) view.findViewById(R.id.buy_button);
			img = (ImageView) view.findViewById(R.id.txt_img);
		}
		column.setVisibility(View.VISIBLE);
		column.setTag(item);
		column.setItem(item);

		if (!enabled) {
			// Registers the button with the shared Buttons group and reapplies both listeners to
			// the group on each bind.
			this.mButtons.add(btn);
			this.mButtons.setOnClickListener(this.mListener);
			this.mButtons.setOnTouchListener(this);
			btn.setVisibility(View.VISIBLE);
			btn.setTag(item);
			//ボタン画像の指定
			boolean isCampaign = UserManager.isCampaignAddCharaSpaceCount(
					UserManager.getInstance().getAddCharaSpaceCurrentTime());
			// During the add-character-space campaign an expand item (type 2) takes the buy01
			// artwork even when its consumable count is 0.
			boolean ct_enable = (isCampaign && item.getType()
					== 2);
			Resources res = this.mContext.getResources();
			if (ct_enable || item.getConsumable() > 0) {
				Utility.setBackground(btn, res.getDrawable(R.drawable.selector_bt_buy01));
			} else {
				Utility.setBackground(btn, res.getDrawable(R.drawable.selector_bt_buy02));
			}
			// The button stays visible but is disabled while isButtonMask reports the relevant
			// maximum reached.
			btn.setEnabled(!this.isButtonMask(item));
			img.setVisibility(View.VISIBLE);
			Bitmap bmp = this.getTextImage(item);
			img.setImageBitmap(bmp);
		} else {
			btn.setVisibility(View.INVISIBLE);
			img.setVisibility(View.INVISIBLE);
		}

		return view;
	}
	
	/**
	 * Looks the item's own button image name up in ImageCache first; only on a miss does it fall
	 * back by type: 1 and 4 get the recovery label, 2 the expand label, and any other type returns
	 * null.
	 */
	public Bitmap getTextImage(MasterTicketShopItem item){
		ImageCache cache = ImageCache.getInstance();
		String img_name = item.getImage_button();
		Bitmap bmp = cache.getBitmap(img_name);
		if(bmp == null){
			int type = item.getType();
			switch (type) {
			case 1:
			case 4:
				bmp = cache.getBitmap(R.drawable.font_recovery01);
				break;
			case 2:
				bmp = cache.getBitmap(R.drawable.font_exte01);
				break;
			default:
				break;
			}
		}
		return bmp;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the button still handles its own press
		// and click.
		return false;
	}

	/**
	 * The initial true is always overwritten: type 1 is masked when food is at maximum, type 4
	 * when the RvR flag count is over maximum, and every other type is never masked.
	 */
	public boolean isButtonMask(MasterTicketShopItem item) {
		boolean mask = true;
		int type = item.getType();
		switch (type) {
		case 1:
			mask = UserManager.getInstance().getUserProperty().isFoodMax();
			break;
		case 4:
			mask = RvrUserManager.getInstance().isRvrFlagMaxOver();
			break;
		default:
			mask = false;
			break;
		}
		return mask;
	}
}
