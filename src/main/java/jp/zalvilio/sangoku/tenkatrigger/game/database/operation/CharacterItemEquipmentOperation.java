/*
 * Builds a POST request to the characterItemEquipment endpoint that sets equipment items on one
 * character owned by the current user, then maps the numeric code the server returns onto a
 * RestCode entry. Either constructor fills in the method, URL and form body, so the object is
 * ready to send once it is built. parseJson decodes the reply into a Result, and getRestCode
 * interprets its code against the table below.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// 装備アイテムをセットする
public class CharacterItemEquipmentOperation extends RestOperation {
	private static final String TAG = "CharacterItemEquipmentOperation";
	
	/**
	 * Codes this endpoint may return. 0 is the only entry marked as success. Codes 10 through 20
	 * each describe a separate failure, such as a duplicate item (17) or a request equal to the
	 * current equipment state (20).
	 */
	private static final RestCode[] RESULT_CODE_TBL = {
		new RestCode(0, true, "成功"),
		new RestCode(10, false, "uiid もしくは chr_uid もしくは item_id が無い"),
		new RestCode(11, false, "ユーザー情報が存在しない"),
		new RestCode(12, false, "武将存在性、武将とユーザーの所属関係エラー"),
		new RestCode(13, false, "キャラクター使用中エラー"),
		new RestCode(14, false, "アイテムチェックエラー"),
		new RestCode(15, false, "装備エラー"),
		new RestCode(16, false, "トランザクション失敗"),
		new RestCode(17, false, "装備アイテム重複エラー"),
		new RestCode(18, false, "装備アイテムカテゴリーエラー"),
		new RestCode(19, false, "装備アイテムコストエラー"),
		new RestCode(20, false, "リクエストと現在の装備状態が同じ"),
	};
	
	public static class Vals {
	}
	
	public class Result extends RestResultVals<Vals> {
	}
	
	/**
	 * Five-slot form: each item id is sent under its own numbered key, item_id1 to item_id5,
	 * alongside uiid and chr_uid.
	 */
	public CharacterItemEquipmentOperation(Context con, IRestOperationCallback callback, long chr_uid, int item_id1, int item_id2, int item_id3, int item_id4, int item_id5) {
		super(con, callback);
		
		initializeMethod(METHOD_TYPE_POST);
		
		setUrl(getRestEntryPoint() + "characterItemEquipment/");
		
		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		
		String uiid = this.getUiid();
		
		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));
		postValue.add(new BasicNameValuePair("chr_uid", String.valueOf(chr_uid)));
		postValue.add(new BasicNameValuePair("item_id1", String.valueOf(item_id1)));
		postValue.add(new BasicNameValuePair("item_id2", String.valueOf(item_id2)));
		postValue.add(new BasicNameValuePair("item_id3", String.valueOf(item_id3)));
		postValue.add(new BasicNameValuePair("item_id4", String.valueOf(item_id4)));
		postValue.add(new BasicNameValuePair("item_id5", String.valueOf(item_id5)));
		setPostObject(postValue);
	}
	
	/**
	 * Single-item form: sends one id under the plain item_id key instead of the numbered keys.
	 */
	public CharacterItemEquipmentOperation(Context con, IRestOperationCallback callback, long chr_uid, int item_id) {
		super(con, callback);
		
		initializeMethod(METHOD_TYPE_POST);
		
		setUrl(getRestEntryPoint() + "characterItemEquipment/");
		
		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		
		String uiid = this.getUiid();
		
		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));
		postValue.add(new BasicNameValuePair("chr_uid", String.valueOf(chr_uid)));
		postValue.add(new BasicNameValuePair("item_id", String.valueOf(item_id)));
		setPostObject(postValue);
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public Object parseJson(Object json_text) {
		return parseJson(json_text, new TypeToken<Result>(){}.getType());
	}
	

	/**
	 * Linear scan of the table. A code that is not listed, for example 21, falls through the loop
	 * and yields RESULT_CODE_SUCCESS.
	 */
	@Override
	public RestCode getRestCode(int code) {
		for(RestCode rc : RESULT_CODE_TBL) {
			if(rc.getCode() == code) return rc;
		}
		return RESULT_CODE_SUCCESS;
	}

}
