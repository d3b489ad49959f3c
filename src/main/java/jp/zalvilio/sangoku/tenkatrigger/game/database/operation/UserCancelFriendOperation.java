/*
 * Sends a POST to userCancelFriend with the device uiid and a friend code, then decodes the reply.
 * The constructor sets the method, URL and form fields. parseJson converts the response into the
 * field-less Result type. getRestCode translates the reply's result code through a three-entry
 * table, and any code not in the table counts as success.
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

public class UserCancelFriendOperation extends RestOperation {
  private static final String TAG = "UserCancelFriend";

  /**
   * Declares no fields of its own, so only what RestResult defines is read from the reply.
   */
  public class Result extends RestResult {
  }

  /**
   * 戻り値コード
   */
  private static final RestCode[] RESULT_CODE_TBL = new RestCode[] {
      new RestCode(10, false, "パラメータ異常"),
      new RestCode(11, false, "ユーザID異常"),
      new RestCode(13, false, "データベース更新エラー")
  };

  public UserCancelFriendOperation(Context context, IRestOperationCallback callback, long friend_code) {
    super(context, callback);
    {
      initializeMethod(METHOD_TYPE_POST);
      setUrl(getRestEntryPoint() + "userCancelFriend/");
      ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
      String uiid = getUiid();
      postValue.clear();
      postValue.add(new BasicNameValuePair("uiid", uiid));               /* uiid 端末固有ID */
      // friend_code is a long, and String.valueOf gives its decimal form, so 1234567890 is sent as
      // "1234567890".
      postValue.add(new BasicNameValuePair("friend_code", String.valueOf(friend_code))); /* friend_code フレンドコード */

      setPostObject(postValue);
      setIsDisableMasterVersionCheck(true); // マスターデータバージョンチェック無効
    }
  }

  @Override
  public void onCancel(DialogInterface dialog) {
  }

  @Override
  public Object parseJson(Object result_json) {
    // Captures Result as a Type so the inherited parseJson knows what to build.
    @SuppressWarnings("serial")
    Type t = new TypeToken<Result>() {
    }.getType();
    return super.parseJson(result_json, t);
  }

  @Override
  public RestCode getRestCode(int code) {
    // 結果コード一覧から該当コードを探す
    for (RestCode rc : RESULT_CODE_TBL) {
      // Codes 10, 11 and 13 map to failure entries. The table has no entry for 12, so 12 falls
      // through to RESULT_CODE_SUCCESS, just like 0 or any other unlisted value.
      if (rc.getCode() == code)
        return rc;
    }
    return RESULT_CODE_SUCCESS;
  }
}
