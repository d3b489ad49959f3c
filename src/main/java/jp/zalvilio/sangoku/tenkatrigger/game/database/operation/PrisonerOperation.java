/*
 * Posts to "prisonerAll/" a comma-joined list of character uids plus a resource id, and maps the
 * reply code through a table of prisoner-specific errors. A single StringBuilder first builds the
 * URL and is then reset and reused to build the uid list. The reply parses into Vals holding the
 * returned UserCharacter list.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 捕虜開放オペレーション
 */
public class PrisonerOperation extends RestOperation {
	private static final String TAG = "PrisonerOperation";

	public static final int SUCCESS = 0;
	public static final int TIME_OVER = 1;
	public static final int INSUFFICIENCE_KEY = 2;
	public static final int INSUFFICIENCE_TICKET = 3;
	public static final int FAILED = 4;

	/**
	 * Code 0 alone is flagged true. Codes 4 to 10 each carry a message, and 8, 9 and 10 share the
	 * same text.
	 */
	private static final RestCode[] RESULT_CODE_TBL = new RestCode[] {
		new RestCode(0, true, "成功"),
		new RestCode(4, false, "指定の条件で獲得することができない"),
		new RestCode(5, false, "パラメータエラー"),
		new RestCode(6, false, "ユーザ情報エラー"),
		new RestCode(7, false, "トランザクションエラー"),
		new RestCode(8, false, "捕虜データエラー"),
		new RestCode(9, false, "捕虜データエラー"),
		new RestCode(10, false, "捕虜データエラー")
	};

	public PrisonerOperation(Context context, IRestOperationCallback callback,
			long[] chr_uids, int resource_id) {
		super(context, callback);

		this.initializeMethod(METHOD_TYPE_POST);

		StringBuilder uri = new StringBuilder();
		uri.append(this.getRestEntryPoint());
		uri.append("prisonerAll/");
		this.setUrl(uri.toString());

		// The builder must be cleared before reuse. Without this, the uid list would be appended
		// to the URL text and posted as chr_uid.
		uri.setLength(0);
		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		final String uiid = this.getUiid();

		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));

		// 0 以外の UID をカンマ区切りで連結する
		for (int i = 0; i < chr_uids.length; i++) {
			if (chr_uids[i] != 0) {
				uri.append(chr_uids[i]);
				if ((i + 1) < chr_uids.length && chr_uids[i + 1] != 0) {
					uri.append(",");
				}
			}
		}
		postValue.add(new BasicNameValuePair("chr_uid", uri.toString()));
		// resource_id is added after chr_uid and posted as given, in decimal.
		postValue.add(new BasicNameValuePair("resource_id", String.valueOf(resource_id)));

		this.setPostObject(postValue);
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public Object parseJson(Object json) {
		return this.parseJson(json, new TypeToken<Result>() {}.getType());
	}

	@Override
	public RestCode getRestCode(int code) {
		for (RestCode rc : RESULT_CODE_TBL) {
			if (rc.getCode() == code) {
				return rc;
			}
		}
		return RESULT_CODE_SUCCESS;
	}

	public class Result extends RestResultVals<Vals> {
	}
	
	public class Vals extends ResultVals {
		/**
		 * Public field read directly, since Vals has no getter.
		 */
		public ArrayList<UserCharacter> user_character;
	}
}
