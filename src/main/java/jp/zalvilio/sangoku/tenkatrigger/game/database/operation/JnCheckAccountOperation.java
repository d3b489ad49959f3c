/*
 * Checks a JN account against this user by POST. It sends the user's uiid together with a JN
 * friend code, password and OS type supplied by the caller. The constructor fixes the method and
 * URL and builds the four form fields. parseJson decodes into Result, whose Vals holds a name and
 * a friend code, and getRestCode maps the reply code onto the table.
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
 * JNアカウント確認 REST通信スレッド
 * 
 */
public class JnCheckAccountOperation extends RestOperation {

	/**
	 * Log TAG
	 */
	static final String TAG = JnCheckAccountOperation.class.getSimpleName();
	
	//
	// 戦国側APIのエラーコード
	//
	public static final int RESULT_JN_IS_IN_MAINTENANCE = -1;

	/**
	 * Codes -1 and 11 are declared but absent from the table, so getRestCode returns
	 * RESULT_CODE_SUCCESS for them instead of an entry specific to this class.
	 */
	public static final int ERROR_OTHER_REGISTERED = 11;
	// テンカトアカウントですでにJN登録済み
	public static final int RESULT_REGISTERED = 10;

	// エラーコード
	public static final int ERROR_MAINTENANCE = 101;
	public static final int ERROR_ACCOUNT_NOT_FOUND = 102;
	public static final int ERROR_STATUS_CHECK = 103;
	public static final int ERROR_API_SELECT = 104;
	public static final int ERROR_API_INSERT = 105;
	
	public static final int OS_TYPE_IOS = 1;
	public static final int OS_TYPE_ANDROID = 2;
	
	public static class Vals {
		public String name;
		public String friend_code;
	}

	public class Result extends RestResultVals<Vals> {};

	/**
	 * クラス固有結果コードテーブル
	 */
	private final static RestCode[] RESULT_CODE_TBL = new RestCode[] {
			// 戦国側APIのエラーコード
			new RestCode(RESULT_REGISTERED, true, "すでに登録済みのアカウントがある"),
			new RestCode(ERROR_MAINTENANCE, true, "戦国メンテナンス"),
			new RestCode(ERROR_ACCOUNT_NOT_FOUND, true, "指定アカウントが見つからない"),
			new RestCode(ERROR_STATUS_CHECK, false, "受け取りステータスチェック時のエラー"),
			new RestCode(ERROR_API_SELECT, false, "戦国側API内user_regist_sangokuのselectでエラー"),
			new RestCode(ERROR_API_INSERT, false, "戦国側API内user_regist_sangokuのinsertでエラー")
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
	public JnCheckAccountOperation(Context context, IRestOperationCallback callback, String jn_friend_code, String jn_password, int jn_os_type) {
		super(context, callback);

		// リクエストメソッド　POSTで固定
		initializeMethod(METHOD_TYPE_POST);
		// URL
		String url = getRestEntryPoint() + "jnCheckAccount/";
		setUrl(url);
		
		// postパラメータ
		String uiid = getUiid();
		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		postValue.clear();
		postValue.add(new BasicNameValuePair("ttt_uiid", uiid));
		// The fields go in the order ttt_uiid, jn_friend_code, jn_password, jn_os_type, and the
		// caller's strings are added unchanged.
		postValue.add(new BasicNameValuePair("jn_friend_code", jn_friend_code));
		postValue.add(new BasicNameValuePair("jn_password", jn_password));
		// The int is sent as decimal text, so OS_TYPE_ANDROID (2) becomes "2"; the constructor
		// does not check that the value is 1 or 2.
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
		// Six entries are searched, 10 and 101 to 105; a reply of 0 or 1 is not listed and yields
		// RESULT_CODE_SUCCESS.
		for (RestCode rc : RESULT_CODE_TBL) {
			if ( rc.getCode() == code ) return rc;
		}
		return RESULT_CODE_SUCCESS; 
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

}
