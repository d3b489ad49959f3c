/*
 * Renders one ticket shop menu entry from a MasterTicketShopItem. setItem clears every drawable
 * field, fills in the background, icon, title, comment or limit date, price, and the notice or
 * soul-count labels according to the item's type, and then calls invalidate. onDraw paints only
 * the fields that ended up non-null, around the view center, at offsets scaled by the display
 * scale. The item is kept so that getItem can return it.
 */
package jp.zalvilio.sangoku.tenkatrigger.shop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSpaceBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterTicketShopItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class ShopMenuItemColumn extends MyView {
	public static final int CATEGORY_RESTORE_FLAG = 97;
	public static final int CATEGORY_RESTORE_FOOD = 98;
	public static final int CATEGORY_EXPAND = 99;

	public static final int BG_W = 600;
	public static final int BG_H = 146;
	public static final int BASE_W = 640;
	public static final int BASE_H = 178;
	private static final int NOTICE_H = 62;
	private static final int NOTICE_W = 34;

	private static final int TITLE_SIZE = 27;
	private static final float COMMENT_SIZE = 20.0f;
	private static final int SOUL_COUNT_SIZE = 22;
	private static final int DATE_SIZE = 22;
	private static final int PRICE_SIZE = 26;
	private static final int TITLE_MAX_LEN = 12;
	private static final int COMMENT_MAX_LEN = 17;

	private static final int ICON_CX = 65 + 17;
	private static final int ICON_SIZE = 64;

	private String m_title;
	private String m_comment;
	private String m_limit_date;
	private String m_soul_count;
	private String m_price;

	private int m_comment_color;
	private int m_price_color;
	private static final int	COLOR_WHITE_GRAY	= Color.rgb(220, 220, 220);
	private Bitmap m_bg;			// 背景
	private Bitmap m_ico;			// アイコン
	private Bitmap m_notice_ico; // アイコン
	private Bitmap m_price_base;	// 金額ベース（三国札を使うときに利用）
	private Bitmap m_ic_now;	// NOWアイコン
	private MasterTicketShopItem m_mtsi;

	public ShopMenuItemColumn(Context context) {
		super(context);

		setParams();
		loadImage();
	}

	public ShopMenuItemColumn(Context context, AttributeSet attrs) {
		super(context, attrs);

		setParams();
		loadImage();
	}

	public ShopMenuItemColumn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setParams();
		loadImage();
	}

	void setParams() {
		ScreenManager screenMan = ScreenManager.getInstance();
		float dscale = screenMan.getDisplayScale();
		setDisplayScale(dscale);
	}

	void loadImage() {
	}

	@Override
	public void onDraw(Canvas canvas) {

		float ds = getDisplayScale();

		float cx = 0.5f * width;
		float cy = 0.5f * height;

		// frame
		if (m_bg != null) {
			float dx = cx;
			float dy = cy;
			drawIcon(canvas, m_bg, 256, dx, dy, BG_W, BG_H);
		}

		// icon
		if (m_ico != null) {
			float dx = ICON_CX * ds;
			float dy = cy;
			drawIcon(canvas, m_ico, 256, dx, dy, ICON_SIZE);
		}

		// price base
		if (m_price_base != null) {
			// Offsets are scaled before being subtracted, as in cx - (198 * ds), while the plate
			// size 234 × 32 is passed unscaled.
			float dx = cx-198 * ds;
			float dy = cy+(16+16) * ds;
			drawIcon(canvas, m_price_base, 272, dx, dy, (float)(117+117), (float)(16+16));
		}

		// title
		if (m_title != null) {
			float dx = cx-190 * ds;
			float dy = cy-(18+18) * ds;
			drawWrappingText(canvas, m_title, 272, dx, dy, 0, TITLE_SIZE, TITLE_MAX_LEN, Color.WHITE);
		}

		// limit date
		if (m_limit_date != null) {
			// A limit date is set only by the campaign path. When present, it takes the comment's
			// slot, so the comment is then not drawn.
			float dx = cx-190 * ds;
			float dy = cy-(5) * ds;
			drawText(canvas, m_limit_date, 272, dx, dy, DATE_SIZE, Color.GREEN);
		} else if (m_comment != null) {
			// comment
			float dx = cx-190 * ds;
			float dy = cy-(5) * ds;
			drawWrappingText(canvas, m_comment, 272, dx, dy, 0, COMMENT_SIZE, COMMENT_MAX_LEN, m_comment_color);
		}

		// price
		if (m_price != null) {
			float dx = cx-182 * ds;
			float dy = cy+(16+16) * ds;
			drawText(canvas, m_price, 272, dx, dy, PRICE_SIZE, m_price_color);
		}

		// ic_now
		if (m_ic_now != null) {
			drawIcon(canvas, m_ic_now, 273, 0, 0, 114, 94);
		}

		// notice
		if (m_notice_ico != null) {
			float dx = 570 * ds;
			drawIcon(canvas, m_notice_ico, 273, dx, 0, NOTICE_W, NOTICE_H);
		}

		// 所持しているソウルの数
		if (m_soul_count != null) {
			float dx = cx;
			float dy = cy+15*2 * ds;
			drawText(canvas, m_soul_count, 256, dx, dy, SOUL_COUNT_SIZE, Color.WHITE);
		}
	}

	/**
	 * Resets every bitmap and string so nothing from the previous item is drawn. The colors are
	 * not reset here: setItem reassigns the comment color every time, but the price color only
	 * where it sets a price.
	 */
	public void initData() {
		m_bg = null;
		m_ico = null;
		m_price_base = null;
		m_title = null;
		m_limit_date = null;
		m_comment = null;
		m_price = null;
		m_ic_now = null;
		m_notice_ico = null;
		m_soul_count = null;
	}
	public void setItem(MasterTicketShopItem mtsi) {
		initData();

		m_mtsi = mtsi;

		ImageCache cache = ImageCache.getInstance();
		StringBuilder sb = new StringBuilder();

		// The master background is loaded first for every type. Later branches may replace it, and
		// the fallbacks below apply only when this lookup yields null.
		String bg_name = mtsi.getImage_background();
		m_bg = cache.getBitmap(bg_name);

		m_comment_color = COLOR_WHITE_GRAY;

		UserManager userMan = UserManager.getInstance();

		int type = mtsi.getType();
		// Cases 2, 3 and 6 have no break. Type 2 runs its campaign block, then the consumable
		// check, then the default block, while types 3 and 6 start at the consumable check. Types
		// 0 and 5 run only their own cases.
		switch (type) {
		case 2:
			boolean isCampaign = false;

			// When UserManager reports a campaign for the current count, the title is built here.
			// For example, a count of 10 gives 武将枠×10を拡張させる, which the default block keeps because
			// m_title is then non-null.
			int cnt = userMan.getAddCharaSpaceCurrentTime();
			isCampaign = UserManager.isCampaignAddCharaSpaceCount(cnt);
			if (isCampaign) {
				m_price_base = cache.getBitmap(R.drawable.fr_expand01);

				m_ic_now = cache.getBitmap(R.drawable.ic_now01);

				sb.setLength(0);
				MasterSpaceBonus msb = userMan.getAddCharaSpaceBonusCurrentTime();
				// Without a current bonus record, the label reads 期限切れ instead of an end date.
				if (msb != null) {
					m_limit_date = sb.append(Utility.changeFormat2yyyyMMddHHmm(msb.getEnd_date())).append("まで").toString();
				} else {
					m_limit_date = "期限切れ";
				}

				m_bg = cache.getBitmap(R.drawable.fr_goods_bg03);

				sb.setLength(0);
				m_title = sb.append("武将枠×").append(cnt).append("を拡張させる").toString();
			}
		case 3:
		case 6:
			// A positive consumable value adds the ticket price plate and turns the comment green.
			if (mtsi.getConsumable() > 0) {
				m_price_base = cache.getBitmap(R.drawable.fr_expand01);
				m_comment_color = Color.GREEN;
			}
		default:
			if (m_title == null) {
				m_title = mtsi.getName();
			}

			if (m_bg == null ) {
				m_bg = cache.getBitmap(R.drawable.fr_goods_bg02);
			}

			// Every type reaching this block is priced in tickets and drawn in red; for example, a
			// price of 30 gives 三国札×30消費.
			int price = mtsi.getPrice();
			sb.setLength(0);
			m_price = sb.append("三国札×").append(price).append("消費").toString();
			m_price_color = Color.RED;

			m_ico = getIconBmp(type, mtsi);

			m_comment = mtsi.getComment();

			break;
		// Type 0 sets only a background and, when new shop items exist, the notice badge; it sets
		// no title, icon or price.
		case 0:
			if (m_bg == null) {
				m_bg = cache.getBitmap(R.drawable.bt_huda_buy01_a);
			}

			int new_shop_item_cnt = UserManager.getInstance().checkNewShopItemCount();
			if (new_shop_item_cnt > 0) {
				m_notice_ico = cache.getBitmap(R.drawable.ic_new01);
			}
			break;
		case 5:
			// Type 5 always overrides the master background and shows the comma-formatted soul
			// count.
			m_bg = cache.getBitmap(R.drawable.bt_kompaku_exchange01_a);

			int new_exchange_soul_lineup_cnt = UserManager.getInstance().checkNewSoulExchangeItemCount();
			if (new_exchange_soul_lineup_cnt > 0) {
				m_notice_ico = cache.getBitmap(R.drawable.ic_new01);
			}

			int soul_cnt = userMan.getSoulCount();
			sb.setLength(0);
			m_soul_count = sb.append("所持数：").append(TextConverter.convInt2CommaSeparatedValue(soul_cnt)).toString();
			break;
		}

		invalidate();
	}

	/**
	 * Type 3 prefers the master item's icon and falls back to the item's icon name. Every other
	 * type tries the icon name first, then a drawable from getItemResId.
	 */
	public Bitmap getIconBmp(int type, MasterTicketShopItem mtsi){
		ImageCache cache = ImageCache.getInstance();
		Bitmap bmp = null;
		switch (type) {
		case 3:
			MasterManager masterMan = MasterManager.getInstance();
			MasterItem msItem = masterMan.getItem(mtsi.getItem_id());
			if (msItem != null) {
				bmp = cache.getItemIconBmp(msItem, ImageCache.ITEM_TYPE.ON);
			}

			if (bmp == null) {
				bmp = cache.getBitmap(mtsi.getImage_icon());
			}
			break;
		default:
			bmp = cache.getBitmap(mtsi.getImage_icon());
			if (bmp == null) {
				bmp = cache.getBitmap(getItemResId(type));
			}
			break;
		}

		return bmp;
	}

	public int getItemResId(int type) {
		// Types with no mapping return 0.
		int id = 0;
		switch (type) {
		case 2:		id = R.drawable.ic_item_exte_b;	  break;
		case 1:		id = R.drawable.ic_item_recover01_b;	  break;
		case 4:		id = R.drawable.ic_gw_flag01;	  break;
		case 6:		id = R.drawable.ic_item_huda02_b;	  break;
		}
		return id;
	}

	public MasterTicketShopItem getItem() {
		return m_mtsi;
	}
}
