/*
 * Fetches the character collection as a list of integers with a GET to getCharacterCollection,
 * with the uiid appended to the path. No form body is built. parseJson maps the reply to Result
 * with Vals, and getRestCode returns table entries for codes 1 and 2 and falls back to success
 * otherwise.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;

/**
 * 武将コンプリートコレクション
 */
public class GetCharacterCollectionOperation extends RestOperation {
	private static final String TAG = "LotItemOperation";
	private static final RestCode[] RESULT_CODE_TBL = {
		new RestCode(0, true, "成功"),
		new RestCode(1, false, "パラメータ異常"),
		new RestCode(2, false, "ユーザーID異常"),
	};

	/**
	 * コンストラクタ
	 * @param context
	 * @param cb
	 */
	public GetCharacterCollectionOperation(final Context context, final IRestOperationCallback cb) {
		super(context, cb);
		initializeMethod(METHOD_TYPE_GET);
		String uiid = getUiid();
		// The uiid becomes part of the URL path by plain concatenation, so a null uiid would
		// appear as the text "null".
		setUrl(getRestEntryPoint() + "getCharacterCollection/" + uiid);
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		
	}

	@Override
	public Object parseJson(Object json) {
		Type type = new TypeToken <Result>() {
        }.getType();
		return this.parseJson(json, type);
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
		 *	
		 */
		public class Result extends RestResultVals<Vals> {
		}
		
		public static class Vals {
			/**
			 * Holds Integer objects, so elements are boxed, and the list is null if the reply
			 * lacks a character key.
			 */
			public ArrayList<Integer> character;
		}
}
