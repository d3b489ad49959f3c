/*
 * Posts only the uiid to the domesticAdminHarvestAll entry and parses the reply into Result. Its
 * Vals holds bonus ids, recovery and reservation times, and a list of CityProduct entries. Codes
 * 13 and 14 are public so callers can tell these two replies apart from plain success.
 * getCityProducts merges each city's characters into that city's item list, so callers read one
 * ItemHarvest list per city.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.common.CityProduct;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ItemHarvest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DomesticAdminHarvestAllOperation extends RestOperation {
	
	private static final String TAG = DomesticAdminHarvestAllOperation.class.getSimpleName();
	
	public static final int RESULT_CODE_SUCCESS_NOTHING_PRODUCT = 13; //内政対象無し
	public static final int RESULT_CODE_SUCCESS_NOTHING_ACTIVE_CITY = 14; //予約済み内政無し
	
	/**
	 * Codes 0, 1, 2, 13 and 14 carry the flag true, and 10, 11 and 12 carry false. getRestCode
	 * scans the table in order and returns the first match.
	 */
	private static final RestCode[] RESULT_CODE_TBL = {
		new RestCode(0, true, ""),
		new RestCode(1, true, ""),
		new RestCode(2, true, ""),
		new RestCode(10, false, ""),
		new RestCode(11, false, ""),
		new RestCode(12, false, ""),
		new RestCode(RESULT_CODE_SUCCESS_NOTHING_PRODUCT, true, ""),
		new RestCode(RESULT_CODE_SUCCESS_NOTHING_ACTIVE_CITY, true, ""),
	};
	
	public DomesticAdminHarvestAllOperation(Context context, IRestOperationCallback callback) {
		super(context, callback);
		
		initializeMethod(METHOD_TYPE_POST);
		//URLの設定
		String requestUrl = getRestEntryPoint() + "domesticAdminHarvestAll/";
		setUrl(requestUrl);
		
		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		String uiid = this.getUiid();
		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));

		setPostObject(postValue);
	}
	@Override
	public void onCancel(DialogInterface dialog) {
	}

	public class Result extends RestResultVals<Vals> {
	}
	
	public class Vals extends ResultVals {
		
		private int bonus_master_id; //prov_recovery_bonus_master用
		private int regular_bonus_master_id; //prov_recovery_regular_bonus_master用
		
		private String last_prov_recovery_time;
		private String target_time; //予約時間
		
		private ArrayList<CityProduct> city;

		public final String getLast_prov_recovery_time() {
			return last_prov_recovery_time;
		}
		
		public final int getBonus_master_id() {
			return bonus_master_id;
		}
		
		public final int getRegular_bonus_master_id() {
			return regular_bonus_master_id;
		}
		
		public String getTarget_time() {
			return target_time;
		}
		
		/**
		 * Rewrites the stored list in place and returns it. Each CityProduct that has characters
		 * gets one ItemHarvest per character, built with count 1 and the character's id, level,
		 * luck and skill level, appended after its existing items. For example, a city with 2
		 * items and 3 characters ends up with 5 entries passed to setItem. A null or empty list
		 * comes back unchanged.
		 */
		public ArrayList<CityProduct> getCityProducts() {
			if (this.city==null || this.city.isEmpty()) {
				return this.city;
			}
			for (CityProduct cp: this.city) {
				// Cities without characters keep their item list untouched.
				if (! cp.isCharaExist()) {
					continue;
				}
				ArrayList<ItemHarvest> ih_array;
				if (cp.isItemExist()) {
					ih_array = cp.getItem();
				} else {
					// A city with characters but no items starts from a fresh list, so its
					// characters still have a list to go into.
					ih_array = new ArrayList<ItemHarvest>();
				}
				//キャラクタ情報をItemHarvest構造に変換
				for (CityProduct.CityProductChara cpc: cp.getChara()) {
					ItemHarvest ih = ItemHarvest.createCharacter(cpc.getId(), 1, cpc.getLevel(), cpc.getLuck(), cpc.getSkill_level());
					ih_array.add(ih);
				}
				cp.setItem(ih_array);
			}
			return this.city;
		}
	}

	@Override
	public Object parseJson(Object jsonResult) {
		Type type = new TypeToken<Result>(){}.getType();
		return parseJson(jsonResult, type);
	}
	@Override
	public RestCode getRestCode(int code) {
		for (RestCode rc: RESULT_CODE_TBL) {
			if (rc.getCode()==code) {
				return rc;
			}
		}
		return RESULT_CODE_SUCCESS;
	}
}
