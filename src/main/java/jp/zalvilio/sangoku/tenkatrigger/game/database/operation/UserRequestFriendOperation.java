/*
 * Posts the device uiid and a friend code to userRequestFriend and classifies the reply. The
 * constructor sets the POST method, URL and body. parseJson decodes into a Result with no added
 * fields. getRestCode looks the code up in a table that, unlike the neighbouring operations, lists
 * its success codes 0 and 1 explicitly alongside the failure codes 20 to 23.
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

public class UserRequestFriendOperation extends RestOperation {
  private static final String TAG = UserRequestFriendOperation.class.getSimpleName();

  /**
   * Adds nothing to RestResult, so only base fields come from the reply.
   */
  public class Result extends RestResult {}

  /**
   * 戻り値コード
   */
  private static final RestCode[] RESULT_CODE_TBL = new RestCode[] {
      new RestCode(0, true, "成功"),
      new RestCode(1, true, "相手からも申請があり、自動承諾"),
      new RestCode(20, false, "失敗。パラメータ異常"),
      new RestCode(21, false, "失敗。ユーザID異常"),
      new RestCode(22, false, "失敗。フレンドコード異常"),
      new RestCode(23, false, "失敗。アップデート失敗"),
  };

  public UserRequestFriendOperation(Context context, IRestOperationCallback callback, long friend_code) {
    super(context, callback);
    {
      initializeMethod(METHOD_TYPE_POST);
      setUrl(getRestEntryPoint()+"userRequestFriend/");
      ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
      String uiid = getUiid();
      postValue.clear();
      postValue.add(new BasicNameValuePair("uiid", uiid));/* uiid 端末固有ID */
      // friend_code is written as a decimal string, for example 900 becomes "900".
      postValue.add(new BasicNameValuePair("friend_code", String.valueOf(friend_code)));/* friend_code フレンドコード */
      setPostObject(postValue);
      setIsDisableMasterVersionCheck(true); // マスターデータバージョンチェック無効
    }
  }
  @Override
  public void onCancel(DialogInterface dialog) {
  }

  @Override
  public Object parseJson(Object result_json) {
    // Captures Result as a Type for the base-class parseJson.
    @SuppressWarnings("serial")
    Type t = new TypeToken<Result>(){}.getType();
    return super.parseJson(result_json, t);
  }

  @Override
  public RestCode getRestCode(int code) {
    // 結果コード一覧から該当コードを探す
    for (RestCode rc : RESULT_CODE_TBL) {
      // Code 1 returns the table's own entry, not RESULT_CODE_SUCCESS. An unlisted value such as 5
      // or 24 still falls through to RESULT_CODE_SUCCESS.
      if(rc.getCode() == code ) return rc;
    }
    return RESULT_CODE_SUCCESS;
  }
}
