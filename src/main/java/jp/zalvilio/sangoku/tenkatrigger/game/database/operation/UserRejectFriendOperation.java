/*
 * Sends a POST to userRejectFriend with the device uiid and a friend code, and interprets the
 * reply. All request settings are fixed in the constructor. parseJson maps the JSON onto a Result
 * with no fields of its own. getRestCode turns the reply's code into one of four failure entries
 * or, for anything else, RESULT_CODE_SUCCESS.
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

public class UserRejectFriendOperation extends RestOperation {
  private static final String TAG = "UserRejectFriend";

  /**
   * Empty on purpose of shape: only the base RestResult fields are read.
   */
  public class Result extends RestResult {}

  /**
   * 戻り値コード
   */
  private static final RestCode[] RESULT_CODE_TBL = new RestCode[] {
      new RestCode(10, false, "パラメータ異常"),
      new RestCode(11, false, "ユーザID異常"),
      new RestCode(12, false, "フレンドコード異常"),
      new RestCode(13, false, "DBアップデート失敗"),
  };

  public UserRejectFriendOperation(Context context, IRestOperationCallback callback, long friend_code) {
    super(context, callback);
    {
      initializeMethod(METHOD_TYPE_POST);
      // Builds the URL from the shared entry point plus the userRejectFriend/ path.
      setUrl(getRestEntryPoint()+"userRejectFriend/");
      ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
      String uiid = getUiid();
      postValue.clear();
      postValue.add(new BasicNameValuePair("uiid", uiid));               /* uiid 端末固有ID */
      // Sends the long as a decimal string, for example 77 becomes "77".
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
    // Captures Result as a runtime Type for the inherited JSON conversion.
    @SuppressWarnings("serial")
    Type t = new TypeToken<Result>(){}.getType();
    return super.parseJson(result_json, t);
  }

  @Override
  public RestCode getRestCode(int code) {
    // 結果コード一覧から該当コードを探す
    for (RestCode rc : RESULT_CODE_TBL) {
      // Only codes 10 to 12 and 13 are listed. A reply of 12 yields the friend-code entry, while 0
      // or 14 returns RESULT_CODE_SUCCESS.
      if(rc.getCode() == code ) return rc;
    }
    return RESULT_CODE_SUCCESS;
  }
}
