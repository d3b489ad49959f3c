/*
 * Builds a POST request to the "lot/" endpoint for one lot id with an optional count, and maps the
 * numeric result code of the reply to a RestCode from a fixed table. The constructor sets the
 * method, then the URL from the inherited entry point, then the form body with the user's uiid, in
 * that order. parseJson later turns the reply into a Result whose Vals carries the returned
 * characters, items, gift and limited-lot info.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LimitLotInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LotGift;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LotItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LotOperation extends RestOperation {
	private static final String TAG = "LotOperation";


	/* 結果コード */
	public static final int RESULT_CODE_SUCCESS							= 0;	/* 成功 */
	public static final int RESULT_CODE_ERROR_NOT_ENOUGH_RESOURCE		= 2;	/* リソース不足エラー */
	public static final int RESULT_CODE_ERROR_EXPIRATION				= 4;	/* 抽選ID関連の期限切れエラー */
	public static final int RESULT_CODE_ERROR_LOT_DISABLED				= 5;	/* 当該抽選は有効ではない。または存在しない */
	public static final int RESULT_CODE_ERROR_CONDITIONS				= 6;	/* 抽選実行に必要な条件が合っていない */
	public static final int RESULT_CODE_ERROR_RVR_NG_CONDITIONS			= 16;	/* 迎賓館実行における利用可能条件に満たない */
	public static final int RESULT_CODE_ERROR_LOT_COIN_DRAW_LIMIT_OVER	= 20;	/* 抽選機1回当たりの引ける最大コイン数を超えてるエラー */

	public static final int RESULT_CODE_TUTO_RECEIVED					= 13;	/* チュートリアルデータ受け取り済みだった場合 */

	/**
	 * Lookup table for getRestCode. Only code 0 is built with the boolean flag true; every other
	 * listed code carries false.
	 */
	private static final RestCode[] RESULT_CODE_TBL = new RestCode[] {
		new RestCode(RESULT_CODE_SUCCESS, true, "成功"),
		new RestCode(1, false, ""),
		new RestCode(3, false, ""),
		new RestCode(10, false, ""),
		new RestCode(11, false, ""),
		new RestCode(12, false, ""),
		new RestCode(15, false, ""),
		new RestCode(99, false, "LotManager内想定外です")
	};

	public LotOperation(Context context, IRestOperationCallback callback, int lot_id, int lot_num) {
		super(context, callback);

		this.initializeMethod(METHOD_TYPE_POST);

		this.setUrl(this.getRestEntryPoint()+ "lot/");

		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		final String uiid = this.getUiid();

		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));
		postValue.add(new BasicNameValuePair("lot_id", String.valueOf(lot_id)));

		// Only a positive count is posted. For example, lot_num 10 adds lot_num=10, while 0 or a
		// negative value leaves the field out of the body and sends lot_id alone.
		if (lot_num > 0) {
			postValue.add(new BasicNameValuePair("lot_num", String.valueOf(lot_num)));
		}

		this.setPostObject(postValue);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public Object parseJson(Object json) {
		// The anonymous TypeToken subclass keeps the full generic type Result, a RestResultVals of
		// Vals, available at runtime so that the reply can be parsed into it.
		return this.parseJson(json, new TypeToken<Result>() {}.getType());
	}

	@Override
	public RestCode getRestCode(int code) {
		// Linear scan that returns the first entry whose code matches. A code absent from the
		// table yields RestOperation.RESULT_CODE_SUCCESS instead of null.
		for (RestCode rc : RESULT_CODE_TBL) {
			if (rc.getCode() == code) {
				return rc;
			}
		}
		return RestOperation.RESULT_CODE_SUCCESS;
	}

	public class Result extends RestResultVals<Vals> {
	}

	/**
	 * Payload of a lot reply. Each getter returns the stored list or object reference itself, so
	 * callers see, and may change, the same instance the parse produced.
	 */
	public class Vals extends ResultVals {
		private ArrayList<UserCharacter> user_character;
		private ArrayList<LotItem> item;
		private LotGift gift;
		private ArrayList<LimitLotInfo> limite_lot_info;

		public ArrayList<UserCharacter> getCharacter() {
			return user_character;
		}

		public LotGift getGift() {
			return gift;
		}

		public ArrayList<LotItem> getItem() {
			return item;
		}

		public ArrayList<LimitLotInfo> getLimitLotInfo() {
			return limite_lot_info;
		}
	}
}
