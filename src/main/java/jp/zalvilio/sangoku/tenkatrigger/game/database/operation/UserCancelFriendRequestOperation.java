/*
 * Posts the device uiid and a friend code to userCancelFriendRequest and interprets the reply. The
 * constructor sets the POST method, a fixed request id, the URL and the form fields before any
 * response exists. parseJson decodes into a Result with no extra fields. getRestCode looks up the
 * reply code in a six-entry table.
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

public class UserCancelFriendRequestOperation extends RestOperation {
  private static final String TAG = "UserCancelFriendRequest";

  /**
   * An empty subclass: the reply carries only what RestResult already models.
   */
  public class Result extends RestResult {
  }

  /**
   * 戻り値コード
   */
  private static final RestCode[] RESULT_CODE_TBL = new RestCode[] {
      new RestCode(1, false, "同盟が結ばれていない、など"),
      new RestCode(10, false, "パラメータ異常"),
      new RestCode(11, false, "ユーザID異常"),
      new RestCode(12, false, "フレンドコード異常"),
      new RestCode(13, false, "データベース更新エラー"),
      new RestCode(14, false, "フレンド情報異常"),
  };

  public UserCancelFriendRequestOperation(Context context, IRestOperationCallback callback, long friend_code) {
    super(context, callback);
    {
      initializeMethod(METHOD_TYPE_POST);
      // Assigns a fixed request id through the inherited setId before the URL and body are set.
      setId(815);
      setUrl(getRestEntryPoint() + "userCancelFriendRequest/");
      ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
      String uiid = getUiid();
      postValue.clear();
      postValue.add(new BasicNameValuePair("uiid", uiid)); /* uiid              端末固有ID */
      // The long code is written in decimal, for example 42 becomes "42".
      postValue.add(new BasicNameValuePair("friend_code", String.valueOf(friend_code))); /* friend_code       フレンドコード */
      setPostObject(postValue);
      setIsDisableMasterVersionCheck(true); // マスターデータバージョンチェック無効
    }
  }

  @Override
  public void onCancel(DialogInterface dialog) {
  }

  @Override
  public Object parseJson(Object result_json) {
    // Wraps Result in a TypeToken so its runtime Type can be passed to the shared parser.
    @SuppressWarnings("serial")
    Type t = new TypeToken<Result>() {
    }.getType();
    return super.parseJson(result_json, t);
  }

  @Override
  public RestCode getRestCode(int code) {
    // 結果コード一覧から該当コードを探す
    for (RestCode rc : RESULT_CODE_TBL) {
      // Matches codes 1 and 10 to 14, all built with false. Code 0, or any value outside the table
      // such as 2, returns RESULT_CODE_SUCCESS instead. For example, 12 returns the friend-code
      // entry.
      if (rc.getCode() == code)
        return rc;
    }
    return RESULT_CODE_SUCCESS;
  }
}
