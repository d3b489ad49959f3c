/*
 * Builds a POST request to characterItemRemoveEquipment that strips every equipped item from one
 * character, identified by chr_uid together with the user's uiid. The reply is parsed into a
 * Result whose Vals declares no fields, so the outcome is known only through the result code that
 * getRestCode maps.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// 全装備アイテムをはずす
public class CharacterItemRemoveEquipmentOperation extends RestOperation {
	private static final String TAG = "CharacterItemRemoveEquipmentOperation";

	/**
	 * Code 14 is exposed as a public constant but has no entry in the table below, so
	 * getRestCode(14) returns RESULT_CODE_SUCCESS.
	 */
	public static final int RESULT_CODE_ERROR_POSSESSION_OVER = 14;
	
	private static final RestCode[] RESULT_CODE_TBL = {
		new RestCode(0, true, "成功"),
		new RestCode(10, false, "uiid もしくは chr_uid もしくは item_id が無い"),
		new RestCode(11, false, "ユーザー情報が存在しない"),
		new RestCode(12, false, "武将存在性、武将とユーザーの所属関係エラー"),
		new RestCode(13, false, "キャラクター使用中エラー"),
		new RestCode(15, false, "解除アイテム不足エラー"),
		new RestCode(16, false, "装備解除エラー"),
		new RestCode(17, false, "トランザクション失敗"),
	};
	
	public static class Vals {
	}
	
	public class Result extends RestResultVals<Vals> {
	}
	
	public CharacterItemRemoveEquipmentOperation(Context con, IRestOperationCallback callback, long chr_uid) {
		super(con, callback);
		
		initializeMethod(METHOD_TYPE_POST);
		
		setUrl(getRestEntryPoint() + "characterItemRemoveEquipment/");
		
		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		
		String uiid = this.getUiid();
		
		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));
		postValue.add(new BasicNameValuePair("chr_uid", String.valueOf(chr_uid)));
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
	 * Returns the first entry whose code matches. No code appears twice in the table, so entry
	 * order does not change the result.
	 */
	@Override
	public RestCode getRestCode(int code) {
		for(RestCode rc : RESULT_CODE_TBL) {
			if(rc.getCode() == code) return rc;
		}
		return RESULT_CODE_SUCCESS;
	}

}
