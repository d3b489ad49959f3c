/*
 * Describes how a gacha is laid out on screen: two slot lot IDs, images, order and button data,
 * plus a pickup list parsed from a JSON array. Its kind is classified from the premium and
 * resource of the lot in slot 1, looked up through MasterManager on first request and then cached
 * in mLotKind, so the lot master must be loaded before getLotKind is first called. Static helpers
 * pick whichever of two lots carries list rewards, preferring slot 2.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;

/**
 * ガチャレイアウトのマスタデータ.
 */
public class MasterLotLayout extends MasterObject {
	// 抽選
	private String	url;				/** URL */
	private String	image;				/** ラインナップ画像 */
	private int		slot_1;				/** スロット 1 */
	private int		slot_2;				/** スロット 2 */
	private int		order_num;			/** 並び順 */
	private int		menu_button_priority;		/** ボタン優先度 */
	private String	menu_button_image;			/** ボタン画像 */
	private int		lot_message_id;				/** お知らせメッセージID */
	private ArrayList<Pickup> pickup;				/** ピックアップ武将 */

	public static final int KIND_NONE = 0;
	public static final int KIND_PVP_LOT = 1;
	public static final int KIND_INVALID_LOT = -1;
	public static final int KIND_OTHER_LOT = 2;
	public static final int KIND_RVR_LOT = 3;
	public static final int KIND_RVR_COIN_LOT = 4;
	public static final int KIND_RESOURCE_LOT = 5;
	public static final int KIND_BILL_LOT = 6;
	public static final int KIND_MULTI_REWARD_LOT = 7;
	/**
	 * Cached kind; KIND_NONE means not yet classified, and checkLotKind never returns it, so
	 * classification runs once.
	 */
	private int mLotKind;

	/**
	 * リンク先URL.
	 */
	public String getUrl() {return url;}
	public void setUrl(String url) {this.url = url;}

	/**
	 * ラインナップ画像.
	 */
	public String getImage() {return image;}
	public void setImage(String image) {this.image = image;}

	/**
	 * スロット 1.
	 */
	public int getSlot_1() {return slot_1;}
	public void setSlot_1(int slot_1) {this.slot_1 = slot_1;}

	/**
	 * スロット 2.
	 */
	public int getSlot_2() {return slot_2;}
	public void setSlot_2(int slot_2) {this.slot_2 = slot_2;}

	/**
	 * 並び順.
	 */
	public int getOrder_num() {return order_num;}
	public void setOrder_num(int order_num) {this.order_num = order_num;}

	/**
	 * ボタン優先度.
	 */
	public final int getMenu_button_priority() {return menu_button_priority;}
	public final void setMenu_button_priority(int menu_button_priority) {this.menu_button_priority = menu_button_priority;}

	/**
	 * ボタン画像.
	 */
	public final String getMenu_button_image() {return menu_button_image;}
	public final void setMenu_button_image(String menu_button_image) {this.menu_button_image = menu_button_image;}

	/**
	 * お知らせメッセージID.
	 */
	public int getLot_message_id() {return lot_message_id;}
	public void setLot_message_id(int lot_message_id) {this.lot_message_id = lot_message_id;}

	/**
	 * ピックアップ武将ID.
	 */
	public final ArrayList<Pickup> getPickup() {return pickup;}
	/**
	 * Builds a fresh list on every call and never leaves pickup null. Example: [[1001,1],[1002,0]]
	 * yields two entries, the first recommended; inner lists with fewer than two numbers are
	 * skipped and extra numbers ignored.
	 */
	public final void setPickup(String json) {
		// JSON 分解
		ArrayList<Pickup> pickups = new ArrayList<Pickup>();
		if (!TextUtils.isEmpty(json)) {
			Gson gson = new Gson();
			Type type = new TypeToken<PickupCharas>(){}.getType();
			try {
				// 配列のみの JSON をオブジェクトで包んで解析する
				StringBuilder sb = new StringBuilder();
				// Gson maps the wrapper onto PickupCharas, whose field must keep the name pickup
				// to match this key.
				sb.append("{\"pickup\":").append(json).append("}");
				PickupCharas pc = gson.fromJson(sb.toString(), type);
				for (ArrayList<Integer> d : pc.getPickup()) {
					if ((d != null) && (d.size() >= 2)) {
						Pickup p = new Pickup(d.get(0), d.get(1));
						pickups.add(p);
					}
				}
			} catch (Exception e) {
				// A parse or conversion error is only printed; entries added before it stay in the
				// list.
				e.printStackTrace();
			}
		}
		this.pickup = pickups;
	}
	
	private int checkLotKind() {

		int[] LOT_ID_TBL = {getSlot_1(), getSlot_2()};
		MasterManager masMan = MasterManager.getInstance();
		
		// The table always has two entries, so this branch is always taken and only slot 1's lot
		// decides the kind; a lot missing from the master yields KIND_INVALID_LOT, which is then
		// cached.
		if (LOT_ID_TBL.length != 0) {
			int lot_id = LOT_ID_TBL[0];
			MasterLot ml = masMan.getLot(lot_id);
			if (ml != null) {
				int premium = ml.getPremium();
				switch (premium) {
				case 110:				// LOT徴兵(聖杯)
				case 111:				// LOT討伐(聖杯)
				case 112:				// LOT戦陣(聖杯)
					return KIND_PVP_LOT;
				
				case 20:				// 課金
				case 21:				// 課金
				case 22:				// 課金
					return KIND_BILL_LOT;
					
				case 120:				// RvRコイン
					switch (ml.getResource()) {
					case 100:
						return KIND_RVR_LOT;
					default:
						return KIND_RVR_COIN_LOT;
					}
				case 200:		// 指定リソース
					return KIND_RESOURCE_LOT;
					
				default:
					return KIND_OTHER_LOT;
				}
			}
		}

		return KIND_INVALID_LOT;
	}

	/**
	 * ガチャの種類を取得する.
	 * @return 分類
	 */
	public int getLotKind() {
		if (mLotKind == KIND_NONE) {
			mLotKind = checkLotKind();
		}
		return mLotKind;
	}

	/**
	 * 招待状の抽選の種類に対応するアイテムIDを取得する
	 * @param lot 指定リソース抽選のLOT
	 */
	public final int getResourceItemId(MasterLot lot) {
		// The lot argument is read only for KIND_RESOURCE_LOT, where it must not be null; bill,
		// other and invalid kinds return 0.
		switch (getLotKind()) {
		case MasterLotLayout.KIND_PVP_LOT:
			return 6;
		case MasterLotLayout.KIND_RVR_LOT:
			return 100;
		case MasterLotLayout.KIND_RVR_COIN_LOT:
			return 102;
			
		case MasterLotLayout.KIND_RESOURCE_LOT:
			return lot.getResource();
		}
		
		return 0;
	}
	
	/**
	 * リスト報酬を持つLOTを取得する
	 * @param lot_01 スロット１のLOT
	 * @param lot_02 スロット２のLOT
	 * @return リスト報酬のあるLOT　なければ null を返す
	 */
	public static final MasterLot getLimitMultipleRewardLot(MasterLot lot_01, MasterLot lot_02) {
		// Slot 2 is checked first, so it wins when both lots carry list rewards; null lots are
		// skipped.
		if (lot_02 != null && lot_02.isLimitMultipleRewardLot()) {
			return lot_02;
		}
		if (lot_01 != null && lot_01.isLimitMultipleRewardLot()) {
			return lot_01;
		}

		return null;
	}

	/**
	 * リスト報酬を持つLOTIDを取得する.
	 * @param lot_01 スロット１のLOT
	 * @param lot_02 スロット２のLOT
	 * @return リスト報酬を持つLOT ID（無い場合は０）
	 */
	public static final int getLimitMultipleRewardLotId(MasterLot lot_01, MasterLot lot_02) {
		MasterLot lot = getLimitMultipleRewardLot(lot_01, lot_02);
		return (lot != null) ? lot.getId() : 0;
	}

	/**
	 * ガチャ招待状情報として必要な情報が詰まっているか
	 * @return ボタン優先度が設定されていれば true
	 */
	public static final boolean isValidSignInfo(MasterLotLayout mll) {
		// A null layout counts as invalid.
		return (mll != null) && (mll.getMenu_button_priority() != 0);
	}

	/**
	 * 領域を開放する.
	 */
	@Override
	public void release() {
		super.release();
		url = null;
		image = null;
		menu_button_image = null;
		// Clears the list before dropping it, so any holder of the list returned by getPickup sees
		// it emptied.
		if (pickup != null) {
			pickup.clear();
			pickup = null;
		}
	}

	/**
	 * ピックアップ情報.
	 */
	public static class Pickup {
		public Pickup(int chara_id, int recommended) {
			this.chara_id = chara_id;
			this.recommended = recommended;
		}
		int chara_id;
		int recommended;
		public final int getChara_id() {return chara_id;}
		/**
		 * Any nonzero second JSON number counts as recommended.
		 */
		public final boolean isRecommended() {return (recommended != 0);}
	}

	/**
	 * Gson target for the wrapped JSON; each inner list is one [chara ID, recommended] pair.
	 */
	private static final class PickupCharas {
		ArrayList<ArrayList<Integer>> pickup;
		public ArrayList<ArrayList<Integer>> getPickup() {return pickup;}
	}
}
