/*
 * Requests the full user state over GET, with the user id carried in the URL path rather than in a
 * body. The constructor tags the request with an API id, fixes the method and builds the URL.
 * parseJson decodes the reply into Result, whose Vals holds one list per kind of user data plus an
 * ending flag. getRestCode maps the server code onto the table above.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestConsts;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserAchievement;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCaptiveCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCityProduct;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserClearEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserField;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserItem;

/**
 * ユーザー情報取得 REST通信スレッド
 * 
 */
public class GetUserInfoOperation extends RestOperation {

	/**
	 * Log TAG
	 */
	private static final String TAG = "GetUserInfoOperation";
	
	/**
	 * クラス固有結果コードテーブル
	 */
	private final static RestCode[] RESULT_CODE_TBL = new RestCode[] {
			// REST処理 結果コード
			new RestCode(0, true, "成功"),
			// REST処理 エラーコード
			new RestCode(1, false, "uiidを持つユーザーが存在しない"),
	};

	
	public class Result extends RestResultVals<Vals> {}

	/**
	 * character, item and achievement_id hold plain integers, while the other lists hold model
	 * records; ending_flag is a primitive, so it can never be null and reads false until it is
	 * set.
	 */
	public static class Vals {
			public ArrayList<UserCharacter> user_character;
			public ArrayList<UserInformation> user_information;
			public ArrayList<UserClearEpisode> clear_episode;
			public ArrayList<UserCity> city_status;
			public ArrayList<UserField> user_field_status;
			public ArrayList<UserCityProduct> city_product;
			public ArrayList<UserCaptiveCharacter> captive_character;
			public ArrayList<Integer> character;
			public ArrayList<Integer> item;
			public ArrayList<UserItem> user_item;
			public ArrayList<UserAchievement> user_achievements;
			public ArrayList<Integer> achievement_id;
			public ArrayList<EventLog0> event_log_0;
			public boolean ending_flag;
	}
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param context
	 * @param callback
	 */
	public GetUserInfoOperation(Context context, IRestOperationCallback callback) {
		super(context, callback);
		// The id is set right after the super call, before the method and URL.
		setId(RestConsts.API_ID_GET_USER_INFO);
		
		// リクエストメソッド　GETで固定
		initializeMethod(METHOD_TYPE_GET);

		// URL
		String uiid = getUiid();
		// The uiid becomes a path segment between two slashes: uiid abc gives the entry point
		// followed by getUserInfo/abc/. A null uiid would be joined as the text null.
		String url = getRestEntryPoint() + "getUserInfo/" + uiid + "/";
		setUrl(url);

	}

	/**
	 * 汎用JSONパーサー
	 */
	@Override
	public Object parseJson(Object json) {
		return super.parseJson(json, new TypeToken<Result>() {}.getType()); 
	}

	/**
	 * クラス固有結果コードテーブルからコード検索
	 */
	@Override
	public RestCode getRestCode(int code) {
		// Only code 1, no user for the uiid, matches an error entry. Code 0 returns the table's
		// own success entry, and any unknown value returns RESULT_CODE_SUCCESS.
		for (RestCode rc : RESULT_CODE_TBL) {
			if ( rc.getCode() == code ) return rc;
		}
		return RESULT_CODE_SUCCESS; 
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

}
