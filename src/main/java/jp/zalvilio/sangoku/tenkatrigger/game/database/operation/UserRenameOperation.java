/*
 * Posts the device uiid and a new name to userRename, then reads the reply. The constructor sets
 * the POST method, a fixed request id, the URL and the form fields. parseJson decodes into a
 * field-less Result. getRestCode uses its own small table, in which codes 1 to 3 mean failure.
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

public class UserRenameOperation extends RestOperation {
  private static final String TAG = UserRenameOperation.class.getSimpleName();
  /**
   * No fields beyond RestResult are read from the reply.
   */
  public class Result extends RestResult {
  }

  /**
   * 戻り値コード
   */
  private static final RestCode[] RESULT_CODE_TBL = new RestCode[] {
      new RestCode(1, false, "パラメータ異常"),
      new RestCode(2, false, "ユーザID異常"),
      new RestCode(3, false, "DBアップデート失敗"),
  };
  /**
   * コンストラクタ
   */
  public UserRenameOperation(Context context, IRestOperationCallback callback, String name) {
    // The base class receives the context and callback before any request settings are applied.
    super(context, callback);
    {
      /* POSTメソッド */
      initializeMethod(METHOD_TYPE_POST);
      /* リクエストIDを指定 */
      setId(802);
      // リクエストアドレスを指定
      setUrl(getRestEntryPoint()+"userRename/");
      // POSTリクエスト値を設定
      ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
      String uiid = getUiid();
      postValue.clear();
      postValue.add(new BasicNameValuePair("uiid", uiid));/* uiid 端末固有ID */
      // String.valueOf on a String goes to the Object overload, so a null name is sent as the text
      // "null", while "Ryu" is sent unchanged.
      postValue.add(new BasicNameValuePair("name", String.valueOf(name)));
      setPostObject(postValue);
      // Placed last, after the body, alongside the other request settings.
      setIsDisableMasterVersionCheck(true); // マスターデータバージョンチェック無効
    }
  }
  
  @Override
  /**
   * キャンセルボタンを押下された時に呼び出されます。
   */
  public void onCancel(DialogInterface dialog) {

  }

  @Override
  /**
   * レスポンスJSONを解析します。
   */
  public Object parseJson(Object result_json) {
    // Turns Result into a runtime Type for the inherited parser.
    @SuppressWarnings("serial")
    Type t = new TypeToken<Result>(){}.getType();
    return super.parseJson(result_json, t);
  }
  
  @Override
  /**
   * レスポンスターミナルコードを解析し、REST結果コードに変換して返す 。
   */
  public RestCode getRestCode(int code) {
    // 結果コード一覧から該当コードを探す
    for (RestCode rc : RESULT_CODE_TBL) {
      // This endpoint uses codes 1, 2 and 3, not the 10-based codes of the friend operations. Code
      // 2, for example, returns the user-id entry, and 0 falls through to RESULT_CODE_SUCCESS.
      if(rc.getCode() == code ) return rc;
    }
    return RESULT_CODE_SUCCESS;
  }

}
