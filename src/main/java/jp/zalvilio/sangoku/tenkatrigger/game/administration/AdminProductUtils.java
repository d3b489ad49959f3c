/*
 * Builds the administration screen's lists of producible items in two forms: views added directly
 * to one shared LinearLayout frame, or AdminProductItemListData entries added to a caller's list.
 * initProductItems must run first, because it binds the frame and the row sizes that are kept in
 * static fields. addTitle and addProductItem then append children and keep the frame's height
 * equal to the running total, and release empties the frame. The setup and list methods walk
 * ProductItem lists from MasterManager and insert a title each time the group changes. The class
 * also picks a skill button drawable for a character and merges harvest items by id.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.model.AdminProductTitleInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminProductItem;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminProductItemCityTitle;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminProductItemListData;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminProductTitle;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ItemHarvest;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ProductItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSkill;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCity;

public class AdminProductUtils {

	/**
	 * Title kinds are indexes into CITY_TITLE_INFO_TBL, so each value must stay within 0..4 and
	 * follow the table's order.
	 */
	public static final int TITLE_KIND_CITY_OK = 0;
	public static final int TITLE_KIND_CITY_NG = 1;
	public static final int TITLE_KIND_CHARA_OK = 2;
	public static final int TITLE_KIND_CHARA_OK_APPOINTMENT = 3;
	public static final int TITLE_KIND_DISCOVER_OK = 4;
	
	/**
	 * All methods share one static frame, so only one product list can be built at a time.
	 */
	private static LinearLayout	sItemFrame;

	/**
	 * Frame width, set once by initProductItems and used for every item row.
	 */
	private static int	sItemWidth;
	/**
	 * Running sum of the pixel heights of every title and row added since initProductItems.
	 */
	private static int	sItemHeight;
	/**
	 * Row heights in pixels for available rows (OK) and locked rows (NG), scaled from base values.
	 */
	private static int	sItemHeightOK;
	private static int	sItemHeightNG;
	
	// タイトル情報のリスト
	private static final AdminProductTitleInfo[] CITY_TITLE_INFO_TBL = {
		new AdminProductTitleInfo(0, 0, 52),	// 揃っている拠点アイテム
		new AdminProductTitleInfo(1, 0, 70),	// 開放されていない拠点アイテム
		new AdminProductTitleInfo(0, 0, 60),	// 武将の生産アイテム
		new AdminProductTitleInfo(3, 0, 52),	// 揃っている専用アイテム
		new AdminProductTitleInfo(4, 0, 52)	// 発見アイテム
	};
	
	/**
	 * Clears the running height to zero so a new build starts from an empty total. With a display
	 * scale of 1.5, OK rows are 120 px and NG rows are 138 px.
	 */
	public static void initProductItems(View view, int w) {
		float ds = ScreenManager.getInstance().getDisplayScale();
		
		sItemFrame = (LinearLayout) view.findViewById(R.id.item_frame);
		sItemFrame.getLayoutParams().width = w;
		
		sItemWidth = w;
		sItemHeight = 0;
		sItemHeightOK = Math.round(80.0f * ds);
		sItemHeightNG = Math.round(92.0f * ds);
	}
	
	/**
	 * After this call sItemFrame is null, so initProductItems must run again before anything else
	 * is added.
	 */
	public static void release() {
		releaseLayout(sItemFrame);
		sItemFrame = null;
	}
	
	private static final void releaseLayout(LinearLayout layout) {
		if (layout != null) {
			Utility.cleanupView(layout);
			layout.removeAllViews();
		}
	}
	
	/**
	 * The table's base height is scaled here. For example, TITLE_KIND_CITY_NG (70) at scale 2
	 * gives 140 px. A kind outside 0..4 throws ArrayIndexOutOfBoundsException.
	 */
	public static void addTitle(Context context, int width, int kind) {
		AdminProductTitle apTitle = new AdminProductTitle(context);
		float ds = ScreenManager.getInstance().getDisplayScale();
		AdminProductTitleInfo info = CITY_TITLE_INFO_TBL[kind];
		
		int h = Math.round((float)info.getHeight() * ds);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width, h);
		apTitle.setLayoutParams(params);
		apTitle.setType(info.getType());
		
		sItemHeight += h;
		sItemFrame.addView(apTitle);
		
		// Each add writes the new total back so the frame is as tall as all its children stacked.
		sItemFrame.getLayoutParams().height = sItemHeight;
	}
	
	/**
	 * Returns the unscaled base height from the table, unlike addTitle, which multiplies it by the
	 * display scale.
	 */
	public static int getTitleHeight(int kind) {
		AdminProductTitleInfo info = CITY_TITLE_INFO_TBL[kind];
		
		return info.getHeight();
	}
	
	/**
	 * Uses the width stored by initProductItems, and the height depends only on is_ok.
	 */
	public static AdminProductItem addProductItem(Context context, boolean is_ok) {
		AdminProductItem apItem = new AdminProductItem(context);
		int h = is_ok ? sItemHeightOK : sItemHeightNG;
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sItemWidth, h);
		apItem.setLayoutParams(params);

		sItemHeight += h;
		sItemFrame.addView(apItem);
		
		sItemFrame.getLayoutParams().height = sItemHeight;
		
		return apItem;
	}
	
	/**
	 * Lays out the city header at 95 base units tall, then adds one row for each master product
	 * item of the city group.
	 */
	public static void setupCityProductItem(View parent, int width, int city_group_id) {
		float ds = ScreenManager.getInstance().getDisplayScale();
		int height = Math.round(95.0f * ds);
		
		AdminProductItemCityTitle apicTitle = (AdminProductItemCityTitle) parent.findViewById(R.id.title_header);
		apicTitle.getLayoutParams().width = width;
		apicTitle.getLayoutParams().height = height;
		apicTitle.setCityGroupId(city_group_id);

		MasterManager masMan = MasterManager.getInstance();
		UserManager userMan = UserManager.getInstance();
		Context context = parent.getContext();
		int current_scenario_lv = userMan.getUserInformation().getScenario_lv();
		UserCity city = userMan.getUserProperty().getGroupCity(city_group_id);
		int city_lv = city.getLevel();
		int typeOld = -1;
		
		ArrayList<ProductItem> pi_list = masMan.getCityProductItem(city_group_id);
		// A title is added whenever the ok/locked status differs from the previous item's. A list
		// ordered all-ok then all-locked gets two titles, but alternating statuses get one title
		// per change.
		for (ProductItem pi : pi_list) {
			int id = pi.getId();
			int slv = pi.getScenario_lv();
			int clv = pi.getCity_lv();
			
			// An item is available only when both levels are met. For example, city level 3 and
			// scenario level 5 against an item needing city 4 and scenario 2 gives false, because
			// 3 < 4.
			boolean is_ok = city_lv >= clv && current_scenario_lv >= slv;
			int type = is_ok ? AdminProductItem.TYPE_PRODUCT_OK : AdminProductItem.TYPE_PRODUCT_NG;
			
			if (typeOld != type) {
				typeOld = type;
				addTitle(context, width, is_ok ? TITLE_KIND_CITY_OK : TITLE_KIND_CITY_NG);
			}
			AdminProductItem api_view = AdminProductUtils.addProductItem(context, is_ok);
			
			if (api_view != null) {
				// Requirements that are already met are set to 0, so the row receives only the
				// unmet levels. In the example above, slv becomes 0 and clv stays 4.
				if (slv <= current_scenario_lv) {
					slv = 0;
				}
				if (clv <= city_lv) {
					clv = 0;
				}
				api_view.setProductItem(type, pi.getKind(), id, slv, clv);
				api_view.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * The production skill is checked before the discover skill. A character whose skill is
	 * neither adds no views.
	 */
	public static void setupCharacterAcquisitionItem(View parent, int width, int chara_id) {
		MasterCharacter mc = MasterManager.getInstance().getCharacter(chara_id);
		
		MasterSkill skill = mc.getSkill();
		if (skill.isProductionSkill()) {
			setupCharacterProductItem(parent, width, mc.getCharacterProductItem());
		} else if (skill.isDiscoverSkill()) {
			setupCharacterDiscoverItem(parent, width, mc.getCharacterDiscoverItem());
		}
	}
	
	/**
	 * Every row is shown as available with zero requirements. A new title starts on each change of
	 * kind: kind 2 gets the appointment title and any other kind gets the character title.
	 */
	private static void setupCharacterProductItem(View parent, int width, ArrayList<ProductItem> pi_list) {
		Context context = parent.getContext();
		int kindOld = -1;
		
		for (ProductItem pi : pi_list) {
			int id = pi.getId();
			int kind = pi.getKind();
			
			if (kindOld != kind) {
				kindOld = kind;
				int titleKind;
				switch (kind) {
				case 2:
					titleKind = TITLE_KIND_CHARA_OK_APPOINTMENT;
					break;

				default:
					titleKind = TITLE_KIND_CHARA_OK;
					break;
				}
				addTitle(context, width, titleKind);
			}
			
			
			AdminProductItem api_view = AdminProductUtils.addProductItem(context, true);
			if (api_view != null) {
				api_view.setProductItem(AdminProductItem.TYPE_PRODUCT_OK, kind, id, 0, 0);
				api_view.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Adds one discover title before the rows, so an empty list still shows the title.
	 */
	private static void setupCharacterDiscoverItem(View parent, int width, ArrayList<ProductItem> pi_list) {
		Context context = parent.getContext();
		addTitle(context, width, TITLE_KIND_DISCOVER_OK);

		for (ProductItem pi : pi_list) {
			AdminProductItem api_view = AdminProductUtils.addProductItem(context, true);
			if (api_view != null) {
				int id = pi.getId();
				int kind = pi.getKind();
				api_view.setProductItem(AdminProductItem.TYPE_PRODUCT_OK, kind, id, 0, 0);
				api_view.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Priority order is production skill, then discover skill, then passive, then exchange
	 * character. The result is 0 when uc is null or nothing matches. A skill that is neither
	 * production nor discover falls through to the character checks.
	 */
	public static final int getCharacterSkillButtonResource(UserCharacter uc) {
		int ret_rid = 0;
		
		if (uc != null) {
			MasterSkill skill = uc.getSkill();
			if (skill != null) {
				if (skill.isProductionSkill()) {
					return R.drawable.bt_production_summary02;
				}
				if (skill.isDiscoverSkill()) {
					return R.drawable.bt_discovery01;
				}
			}

			MasterCharacter chara = uc.getCharacter();
			if (chara != null) {
				if (chara.isExistPassive()) {
					ret_rid = R.drawable.bt_special01;
				} else if (chara.isExistExchangeCharacter()) {
					ret_rid = R.drawable.bt_transform01;
				}
			}
		}
		
		return ret_rid;
	}
	
	/**
	 * Linear scan by id. On a match, the existing entry's count grows in place; otherwise a new
	 * ItemHarvest is appended. For example, a target holding id 7 with count 3 plus an incoming id
	 * 7 with count 2 leaves one entry with count 5.
	 */
	private static final void addHarvestItems(ArrayList<ItemHarvest> items, ItemHarvest item) {
		int id = item.getId();
		int count = item.getCount();
		ItemHarvest i;
		
		for (Iterator<ItemHarvest> it = items.iterator();it.hasNext();) {
			i = it.next();
			if (i.id == id) {
				i.count += count;
				return;
			}
		}
		
		ItemHarvest new_item = new ItemHarvest(id, count, item.getKind());
		items.add(new_item);
	}
	
	public static final void convCityHarvestToCollectItems(
			ArrayList<ItemHarvest> target_items, ArrayList<ItemHarvest> src_items) {
		// A null source is ignored, but target_items must not be null. Duplicate ids within the
		// source are merged as well.
		if (src_items != null) {
			for (ItemHarvest it : src_items) {
				addHarvestItems(target_items, it);
			}
		}
	}


	
	//以下、アイテムリスト用
	//拠点アイテムのリスト化
	protected static final void setCityProductList(ArrayList<AdminProductItemListData> myList, int city_group_id) {
		// Uses the same availability and zeroing rules as setupCityProductItem but builds list
		// data instead of views. Type 0 (ok) or 1 (locked) serves as both the title value and the
		// row type, matching TITLE_KIND_CITY_OK and TITLE_KIND_CITY_NG.
		MasterManager masMan = MasterManager.getInstance();
		UserManager userMan = UserManager.getInstance();
		int current_scenario_lv = userMan.getUserInformation().getScenario_lv();
		UserCity city = userMan.getUserProperty().getGroupCity(city_group_id);
		int city_lv = city.getLevel();
		int typeOld = -1;
		
		ArrayList<ProductItem> pi_list = masMan.getCityProductItem(city_group_id);
		for (ProductItem pi : pi_list) {
			int id = pi.getId();
			int slv = pi.getScenario_lv();
			int clv = pi.getCity_lv();
			
			boolean is_ok = city_lv >= clv && current_scenario_lv >= slv;
			int type = is_ok ? 0 : 1;
			
			if (typeOld != type) {
				typeOld = type;
				AdminProductItemListData title = new AdminProductItemListData();
				title.setTitle(AdminProductItemListData.DispType.TITLE, type);
				myList.add(title);

			}
			if (slv <= current_scenario_lv) {
				slv = 0;
			}
			if (clv <= city_lv) {
				clv = 0;
			}
			AdminProductItemListData item = new AdminProductItemListData(AdminProductItemListData.DispType.ITEM, type, 1, id, slv, clv);
			myList.add(item);
		}
	}
	
	protected static final void setCharacterProductList(ArrayList<AdminProductItemListData> myList, ArrayList<ProductItem> pi_list) {
		// Groups by kind as setupCharacterProductItem does, but kinds other than 2 get
		// TITLE_KIND_CITY_OK here. Each row carries the item's target level, skill level and luck.
		int kindOld = -1;
		
		for (ProductItem pi : pi_list) {
			int id = pi.getId();
			int kind = pi.getKind();
			
			if (kindOld != kind) {
				kindOld = kind;
				int titleKind;
				switch (kind) {
				case 2:
					titleKind = TITLE_KIND_CHARA_OK_APPOINTMENT;
					break;

				default:
					titleKind = TITLE_KIND_CITY_OK;
					break;
				}
				
				AdminProductItemListData title = new AdminProductItemListData();
				title.setTitle(AdminProductItemListData.DispType.TITLE, titleKind);
				myList.add(title);
			}
			

			AdminProductItemListData item = new AdminProductItemListData(AdminProductItemListData.DispType.ITEM, 0, kind, id, 0, 0, pi.getTarget_level(), pi.getTarget_skill_level(), pi.getTarget_luck());
			myList.add(item);
		}
	}
	
	protected static final void setCharacterDiscoverList(ArrayList<AdminProductItemListData> myList, ArrayList<ProductItem> pi_list) {
		// One discover title comes first, so an empty pi_list yields a list holding only the
		// title.
		AdminProductItemListData title = new AdminProductItemListData();
		title.setTitle(AdminProductItemListData.DispType.TITLE, TITLE_KIND_DISCOVER_OK);
		myList.add(title);


		for (ProductItem pi : pi_list) {
			int id = pi.getId();
			int kind = pi.getKind();
			AdminProductItemListData item = new AdminProductItemListData(AdminProductItemListData.DispType.ITEM, 0, kind, id, 0, 0, pi.getTarget_level(), pi.getTarget_skill_level(), pi.getTarget_luck());
			myList.add(item);
		}
	}
}
