/*
 * Registers or unregisters this device for push notifications by POSTing the uiid, a regist value
 * and the registration ID to pushNotificationForAndroid. An Args built by buildArgs or the chained
 * setters feeds the constructor. The constructor also assigns a fixed id and sets the master
 * version check flag for this request. getRestCode maps codes 10 to 12 to the failure entries of
 * the table and any unlisted code to the base success code.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * GCM登録
 *
 */
public class GCMOperation extends RestOperation {
	private static final String TAG = GCMOperation.class.getSimpleName();
	private static final RestCode[] RESULT_CODE_TBL = {
		new RestCode(0, true, "成功"),
		new RestCode(10, false, "指定uiidに紐付くuser_idが見つからない"),
		new RestCode(11, false, "taskの指定値異常"),
		new RestCode(12, false, "GCM通知用端末登録に失敗"),
	};

	/**
	 * Both fields can be filled either by buildArgs or by the setters; whichever call comes last
	 * wins.
	 */
	public static class Args {
		private int regist; // 登録 or 登録解除
		private String registrationId; // レジストレーションID

		private Args() {
		}

		public Args setRegist(int register) {
			this.regist = register;
			return this;
		}

		public Args setRegistrationId(String reg_id) {
			this.registrationId = reg_id;
			return this;
		}
	}
	/**
	 * コンストラクタ
	 * @param context context
	 * @param cb コールバック
	 * @param args 送信パラメータ
	 */
	public GCMOperation(final Context context, final IRestOperationCallback cb, Args args) {
		super(context, cb);
		initializeMethod(METHOD_TYPE_POST);
		// A fixed id for this operation, stored through setId; GCMUpdateDeviceTokenOperation uses
		// a different one.
		setId(991);
		setUrl(getRestEntryPoint() + "pushNotificationForAndroid/");
		final ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();

		String uiid = getUiid();
		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));
		// regist goes out as its decimal string, so 1 becomes "1"; registrationId is handed to
		// BasicNameValuePair as is, with no null check.
		postValue.add(new BasicNameValuePair("regist", String.valueOf(args.regist)));
		postValue.add(new BasicNameValuePair("regId", args.registrationId));
		setPostObject(postValue);
		// Set after the body so this request is sent with the master version check flag turned on
		// through setIsDisableMasterVersionCheck.
		setIsDisableMasterVersionCheck(true);
	}

	/**
	 * オペレーション生成用のヘルパーメソッド
	 * @param regist 登録 or 登録解除
	 * @param regId レジストレーションID
	 * @return Argsオブジェクト
	 */
	public static Args buildArgs(int regist, String regId) {
		Args args = new Args();
		args.regist = regist;
		args.registrationId = regId;
		return args;
	}


	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public Object parseJson(Object json) {
		Type type = new TypeToken <Result>() {
        }.getType();
		return parseJson(json, type);
	}

	// 定義されたコードならそのRestCodeを、未定義なら成功を返す
	@Override
	public RestCode getRestCode(int code) {
		for (RestCode rc: RESULT_CODE_TBL) {
			if (rc.getCode() == code){
				return rc;
			}
		}
		return RestOperation.RESULT_CODE_SUCCESS;
	}

	/**
	 * データクラス
	 * @see {@link RestResult}
	 *
	 */
	public class Result extends RestResult {
	}
}
