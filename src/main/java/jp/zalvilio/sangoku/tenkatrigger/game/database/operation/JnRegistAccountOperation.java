/*
 * Links a JN account to this user by POST, using the same four form fields as the account check:
 * ttt_uiid, jn_friend_code, jn_password and jn_os_type. The constructor fixes the method, URL and
 * body. parseJson decodes into Result, and getRestCode maps the reply onto four codes: -1 and 10
 * to 12.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * JN連携実行 REST通信スレッド
 * 
 */
public class JnRegistAccountOperation extends RestOperation {

	/**
	 * Log TAG
	 */
	static final String TAG = JnRegistAccountOperation.class.getSimpleName();
	
	//
	// 戦国側APIのエラーコード
	//
	public static final int ERROR_MAINTENANCE = -1;
	/**
	 * 10 means the JN account is tied to another account and 11 that it is already registered. 12
	 * is the only code entered with false in the table.
	 */
	public static final int ERROR_REGISTERD_SOMEONE = 10;
	public static final int ERROR_REGISTERED = 11;
	public static final int ERROR_FAILED_REGIST = 12;
	
	//
	// 戦国のjn_os_type
	//
	static final int OS_TYPE_IOS     = 1;
	/**
	 * These constants are package-private here, unlike the public pair in the check classes. The
	 * constructor takes the raw int and never reads them.
	 */
	static final int OS_TYPE_ANDROID = 2;
	
	public class Result extends RestResultVals<Vals> {}

	/**
	 * クラス固有結果コードテーブル
	 */
	private final static RestCode[] RESULT_CODE_TBL = new RestCode[] {
			// 戦国側APIのエラーコード
			new RestCode(ERROR_MAINTENANCE, true, "戦国メンテナンス"),
			new RestCode(ERROR_REGISTERD_SOMEONE, true, "別のアカウントに紐づけられている"),
			new RestCode(ERROR_REGISTERED, true, "すでに登録済み"),
			new RestCode(ERROR_FAILED_REGIST, false, "登録エラー")
	};

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 * @param callback
	 * @param jn_friend_code
	 * @param jn_password
	 * @param jn_os_type OSタイプ
	 */
	public JnRegistAccountOperation(Context context, IRestOperationCallback callback, String jn_friend_code, String jn_password, int jn_os_type) {
		super(context, callback);

		// リクエストメソッド　POSTで固定
		initializeMethod(METHOD_TYPE_POST);
		// URL
		String url = getRestEntryPoint() + "jnRegistAccount/";
		setUrl(url);
		
		// postパラメータ
		String uiid = getUiid();
		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		postValue.clear();
		postValue.add(new BasicNameValuePair("ttt_uiid", uiid));
		postValue.add(new BasicNameValuePair("jn_friend_code", jn_friend_code));
		postValue.add(new BasicNameValuePair("jn_password", jn_password));
		// The OS type is sent as decimal text, so 1 becomes "1".
		postValue.add(new BasicNameValuePair("jn_os_type", String.valueOf(jn_os_type)));
		setPostObject(postValue);

	}

	/**
	 * 汎用JSONパーサー
	 */
	@Override
	public Object parseJson(Object json) {
		return super.parseJson(json, new TypeToken<Result>() {}.getType()); 
	}

	/**
	 * クラス固有結果コードテーブルからコード検索 (特にエラーコードを使用しない場合はスルー)
	 */
	@Override
	public RestCode getRestCode(int code) {
		// A reply of 0 matches no entry and returns RESULT_CODE_SUCCESS.
		for (RestCode rc : RESULT_CODE_TBL) {
			if ( rc.getCode() == code ) return rc;
		}
		return RESULT_CODE_SUCCESS; 
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

}
