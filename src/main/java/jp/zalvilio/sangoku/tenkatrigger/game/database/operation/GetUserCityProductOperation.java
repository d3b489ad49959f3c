/*
 * Fetches the current user's city products for one city group with a GET to
 * getUserCityProduct/{uiid}/{city_group_id}. The reply is parsed into Result, whose Vals holds the
 * products as a list of UserCityProduct. getRestCode separates code 0 from code 1, the no-record
 * case, and sends any other code to the inherited fallback.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCityProduct;

public class GetUserCityProductOperation extends RestOperation {

	private final static String TAG = "GetUserCityProductOperation";

	/**
	 * ユーザー拠点商品情報.
	 */
	public static class Vals {
		public ArrayList<UserCityProduct> city_product;
	}

	public class Result extends RestResultVals<Vals> {
	}

	/**
	 * コンストラクタ.
	 * @param context コンテキスト
	 * @param _callback コールバック
	 * @param city_group_id 拠点グループID
	 */
	public GetUserCityProductOperation(Context context, IRestOperationCallback _callback, final int city_group_id) {
		super(context, _callback);
		initializeMethod(METHOD_TYPE_GET);

		final String uiid = super.getUiid();
		StringBuilder url = new StringBuilder();
		url.append(getRestEntryPoint() + "getUserCityProduct/");
		url.append(uiid + "/");
		// Appended last with no trailing slash; e.g. uiid "u" and group 5 give
		// getUserCityProduct/u/5.
		url.append(city_group_id);
		setUrl(url.toString());
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	/**
	 * Code 1 marks that no record was found and carries false.
	 */
	private static final RestCode[] RESULT_CODE_TBL = {
		new RestCode(0, true, "成功"),
		new RestCode(1, false, "レコードなし"),
	};

	@Override
	public Object parseJson(Object json) {
		Type type = new TypeToken<Result>(){}.getType();
		return parseJson(json, type);
	}

	@Override
	public RestCode getRestCode(int code) {
		// Code 1 returns its own entry, so an empty result can be told apart from code 0; other
		// unknown codes return RESULT_CODE_SUCCESS.
		for ( RestCode rc : RESULT_CODE_TBL ) {
			if ( rc.getCode() == code ) {
				return rc;
			}
		}
		return RESULT_CODE_SUCCESS;
	}
}
