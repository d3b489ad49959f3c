/*
 * Posts the device uiid and a friend code to userConsentFriend and decodes the answer. The
 * constructor prepares the POST method, URL and two form fields. The inherited machinery then uses
 * parseJson to build a field-less Result and getRestCode to classify the returned code. Codes 10
 * to 13 are listed as failures, and everything else maps to success.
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

public class UserConsentFriendOperation extends RestOperation {
  private static final String TAG = "UserConsentFriend";

  /**
   * No fields are added, so parsing keeps only the RestResult members.
   */
  public class Result extends RestResult {}

  /**
   * 戻り値コード
   */
  private static final RestCode[] RESULT_CODE_TBL = new RestCode[] {
      new RestCode(10, false, "パラメータ異常"),
      new RestCode(11, false, "ユーザID異常"),
      new RestCode(12, false, "フレンドコード異常"),
      new RestCode(13, false, "データベース更新失敗。"),
  };

  public UserConsentFriendOperation(Context context, IRestOperationCallback callback, long friend_code) {
    super(context, callback);
    {
      initializeMethod(METHOD_TYPE_POST);
      // The endpoint name is joined directly to the entry point, so the final URL is the entry
      // point followed by userConsentFriend/.
      setUrl(getRestEntryPoint()+"userConsentFriend/");
      ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
      String uiid = getUiid();
      postValue.clear();
      postValue.add(new BasicNameValuePair("uiid", uiid));   /* uiid               端末固有ID */
      // friend_code goes out as its decimal string, for example 5001 becomes "5001".
      postValue.add(new BasicNameValuePair("friend_code", String.valueOf(friend_code)));   /* friend_code        フレンドコード */
      setPostObject(postValue);
      setIsDisableMasterVersionCheck(true); // マスターデータバージョンチェック無効
    }
  }
  
  @Override
  public void onCancel(DialogInterface dialog) {
  }

  @Override
  public Object parseJson(Object result_json) {
    // Records Result as a Type for the two-argument parseJson in the base class.
    @SuppressWarnings("serial")
    Type t = new TypeToken<Result>(){}.getType();
    return super.parseJson(result_json, t);
  }

  @Override
  public RestCode getRestCode(int code) {
    // 結果コード一覧から該当コードを探す
    for (RestCode rc : RESULT_CODE_TBL) {
      // Scans the table in order. For example, 13 returns the database-update entry, while 0 or 99
      // returns RESULT_CODE_SUCCESS.
      if(rc.getCode() == code ) return rc;
    }
    return RESULT_CODE_SUCCESS;
  }
}
