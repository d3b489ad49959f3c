/*
 * Posts a character master id to "presentCharacter/" with the user's uiid, and switches off
 * master-version checking for this request. The reply parses into a Result whose Vals declares no
 * fields. getRestCode resolves the result code from a seven-entry table.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * プレゼントしたりもらったり
 */
public class PresentCharacterOperation extends RestOperation {

	/** 成功 */
	public static final int RESULT_CODE_SUCCESS = 0;

	/** 受け取り済み */
	public static final int RESULT_CODE_SUCCESS_RECIEVED = 3;

	/** 影響力が上限 */
	public static final int RESULT_CODE_ERROR_INFLUENCE = 4;

	/** 受け取れなかった */
	public static final int RESULT_CODE_ERROR_ADDCHARACTER = 5;

	/** キャラクターなし */
	public static final int RESULT_CODE_NOTHING_CHARACTER = 2;

	/**
	 * Codes 0, 2, 3, 4 and 5 are built with the flag true, and 1 and 99 with false. So "already
	 * received", "influence at limit", "could not add" and "no character" share the flag of plain
	 * success and differ only by code.
	 */
	private static final RestCode[] RESULT_CODE_TBL = new RestCode[] {
			new RestCode(RESULT_CODE_SUCCESS, true, ""),
			new RestCode(1, false, ""), new RestCode(RESULT_CODE_NOTHING_CHARACTER, true, ""),
			new RestCode(RESULT_CODE_SUCCESS_RECIEVED, true, ""),
			new RestCode(RESULT_CODE_ERROR_INFLUENCE, true, ""),
			new RestCode(RESULT_CODE_ERROR_ADDCHARACTER, true, ""),
			new RestCode(99, false, ""),
	};

	public PresentCharacterOperation(final Context context, IRestOperationCallback callback, int character_master_id) {
		super(context, callback);

		this.initializeMethod(METHOD_TYPE_POST);

		this.setUrl(this.getRestEntryPoint() + "presentCharacter/");

		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		final String uiid = this.getUiid();

		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));
		// Integer.toString gives the same decimal text as the String.valueOf used in the other
		// operations.
		postValue.add(new BasicNameValuePair("character_master_id", Integer.toString(character_master_id)));

		this.setPostObject(postValue);

		// Turns off the master version check for this operation instance alone.
		this.setIsDisableMasterVersionCheck(true);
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
		return RestOperation.RESULT_CODE_SUCCESS;
	}

	public class Result extends RestResultVals<Vals> {
	}

	/**
	 * Static and empty: Result still needs a concrete type argument even though the reply maps no
	 * payload fields.
	 */
	public static class Vals {
	}
}
