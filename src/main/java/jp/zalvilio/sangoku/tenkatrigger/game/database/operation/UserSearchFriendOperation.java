/*
 * Sends the device uiid and a friend code to userSearchFriend and returns the matching friend
 * data. The constructor sets the POST method, a fixed request id, the URL and the body. Unlike the
 * other operations here, it does not call setIsDisableMasterVersionCheck. parseJson decodes the
 * reply's values as a UserFriend, and getRestCode checks a two-entry table.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserFriend;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserSearchFriendOperation extends RestOperation {
  private static final String TAG = UserSearchFriendOperation.class.getSimpleName();

  /**
   * Binds the reply's values to UserFriend, so the parsed Result carries one friend record.
   */
  public class Result extends RestResultVals<UserFriend> {}
  /**
   * 戻り値コード
   */
  private static final RestCode[] RESULT_CODE_TBL = new RestCode[] {
          new RestCode(0, true, "成功"),
          new RestCode(1, false, "パラメータ異常"),
  };

  public UserSearchFriendOperation(Context context, IRestOperationCallback callback, long friend_code) {
    super(context, callback);
    {
      initializeMethod(METHOD_TYPE_POST);
      // Sets a fixed request id through the inherited setId.
      setId(807);
      setUrl(getRestEntryPoint()+"userSearchFriend/");
      ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
      String uiid = getUiid();
      postValue.clear();
      postValue.add(new BasicNameValuePair("uiid", uiid)); /* uiid              端末固有ID */
      // The long friend code is sent in decimal, for example 314 becomes "314".
      postValue.add(new BasicNameValuePair("friend_code", String.valueOf(friend_code))); /* friend_code       フレンドコード */
      setPostObject(postValue);
    }
  }
  @Override
  public void onCancel(DialogInterface dialog) {
  }

  @Override
  public Object parseJson(Object result_json) {
    // Captures Result, including its UserFriend type argument, as a runtime Type for parsing.
    @SuppressWarnings("serial")
    Type t = new TypeToken<Result>(){}.getType();
    return super.parseJson(result_json, t);
  }

  @Override
  public RestCode getRestCode(int code) {
    // 結果コード一覧から該当コードを探す
    for (RestCode rc : RESULT_CODE_TBL) {
      // 0 returns the table's success entry and 1 returns the failure entry. Any other value, such
      // as 7, returns RESULT_CODE_SUCCESS.
      if(rc.getCode() == code ) return rc;
    }
    return RESULT_CODE_SUCCESS;
  }
}
