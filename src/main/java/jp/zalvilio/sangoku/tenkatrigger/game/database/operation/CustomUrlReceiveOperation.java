/*
 * Posts the uiid and a receive code to the customUrlReceive entry and parses the reply into
 * Result. Its Vals carries one ItemCodeInfo describing what was received: an id, a type and a
 * count. The request is fully set up in the constructor, and getRestCode treats every reply code
 * as success.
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

public class CustomUrlReceiveOperation extends RestOperation {
	
	private static final String TAG = CustomUrlReceiveOperation.class.getSimpleName();
	
	public CustomUrlReceiveOperation(Context context, IRestOperationCallback callback, String receive_code) {
		super(context, callback);

		initializeMethod(METHOD_TYPE_POST);
		//URLの設定
		String requestUrl = getRestEntryPoint() + "customUrlReceive/";
		setUrl(requestUrl);

		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		String uiid = this.getUiid();
		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));
		postValue.add(new BasicNameValuePair("receive_code", receive_code));

		setPostObject(postValue);
		// Among the operations shown here, only this one sets the disable-master-version-check
		// flag to true.
		setIsDisableMasterVersionCheck(true);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public Object parseJson(Object jsonResult) {
		Type type = new TypeToken<Result>(){}.getType();
		return parseJson(jsonResult, type);
	}

	@Override
	public RestCode getRestCode(int code) {
		// No code table is kept, so every code, including unknown ones, maps to
		// RESULT_CODE_SUCCESS.
		return RESULT_CODE_SUCCESS;
	}


	public class Result extends RestResultVals<Vals> {
	}

	public static class Vals {
		public ItemCodeInfo item_code_info;
	}

	/**
	 * Gson fills the private fields directly, so the setters matter only for code that builds one
	 * by hand. getType is meant to be compared with TYPE_ITEM (1) or TYPE_CHARACTER (2), and other
	 * values get no handling in this class.
	 */
	public static class ItemCodeInfo {
		/** アイテム */
		public static final int TYPE_ITEM = 1;
		/** キャラ */
		public static final int TYPE_CHARACTER = 2;
		/** ID */
		private int item_id;
		/** タイプ */
		private int type;
		/** 個数 */
		private int num;

		public void setItem_id(int item_id) {
			this.item_id = item_id;
		}

		public int getItem_id() {
			return item_id;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public int getNum() {
			return num;
		}
	}
}
