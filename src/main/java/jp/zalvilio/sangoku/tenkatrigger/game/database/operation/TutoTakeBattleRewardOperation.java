/*
 * Builds a POST request to the tutorialTakeBattleReward endpoint and reads the server's reply. The
 * request carries the device uiid, a tutorial number and an influence id. The constructor sets the
 * method, URL and form fields once. parseJson later turns the response into a Result whose Vals
 * holds a reward block and a character-addition block. getRestCode maps the reply's numeric result
 * code onto the RESULT_CODE_TBL entries.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserBattleReward;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TutoTakeBattleRewardOperation extends RestOperation {
  private static final String TAG = "UserTakeBattleRewardOperation";
  
  // 結果
  public static class Vals {
    /**
     * Adds three achievement fields to the shared battle reward model; they are filled from the
     * reply by field name.
     */
    public class TutoReward extends UserBattleReward {
      public short achievement_1;
      public short achievement_2;
      public short achievement_3;
    }

    /**
     * Mirrors the JSON nesting: the reward arrives as an object whose vals member holds the reward
     * data.
     */
    public static class Reward {
      public TutoReward vals;
    }
    public static class AddCharacter {
      public int id;      //予めtemplatesテーブルに登録してあるid
      public int level;   //加算レベル
      public int exp;     //加算EXP
      public int count;   //加算人数
      public int skill_id;//加算スキルカードの邪技id
    }
    
    public Reward reward;
    public AddCharacter add_character; 
  }
  /**
   * Gives parseJson a concrete generic type, so the nested Vals shape is known when the reply is
   * converted.
   */
  public class Result extends RestResultVals<Vals> {
  }
  
  
  /**
   * Codes 10 to 19 are the failures this endpoint lists. Only code 11 is built with true as its
   * second argument.
   */
  private static final RestCode[] RESULT_CODE_TBL = new RestCode[] {
      new RestCode(10, false,
          "該当ユーザーが見つからない"),
      new RestCode(11, true,
          "既に完了済みのチュートリアル、もしくは進行データが見つからない"),
      new RestCode(12, false,
          "該当ナンバーのチュートリアルデータが設定されていない"),
      new RestCode(13, false,
          "該当のuser_field_statusレコードが無い"),
      new RestCode(14, false,
          "該当勢力データ(user_informationレコード)が無い"),
      new RestCode(15, false,
          "該当レコードがcity_masterに無い"),
      new RestCode(16, false,
          "該当レコードがcity_episode_masterに無い"),
      new RestCode(17, false,
          "try-catch内何れかのDBアクセス時エラー(エラー詳細はエラーログ参照)"),
      new RestCode(18, false, 
          "該当チュートリアルナンバーの付与アイテムが設定されていない"),
      new RestCode(19, false,
          "無効なチュートリアル番号"),
  };
  public TutoTakeBattleRewardOperation(Context context, IRestOperationCallback callback, int tutorial_id, int influence_id) {
    super(context, callback);
    {
      initializeMethod(METHOD_TYPE_POST);
      // Appends the endpoint path to the base address returned by the inherited getRestEntryPoint.
      setUrl(getRestEntryPoint()+"tutorialTakeBattleReward/");
      ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
      String uiid = getUiid();
      postValue.clear();
      postValue.add(new BasicNameValuePair("uiid", uiid));                /* uiid                   ユーザー固有ID */
      // Both ids are sent as decimal strings, so a tutorial_id of 3 becomes "3".
      postValue.add(new BasicNameValuePair("number", String.valueOf(tutorial_id)));       /* number                 チュートリアル番号 */
      postValue.add(new BasicNameValuePair("influence", String.valueOf(influence_id)));       /* influence                 勢力 */
      setPostObject(postValue);
      setIsDisableMasterVersionCheck(true); // マスターデータバージョンチェック無効
    }
  }
  
  @Override
  public void onCancel(DialogInterface dialog) {
  }

  @Override
  public Object parseJson(Object result_json) {
    // The anonymous TypeToken subclass captures Result as a java.lang.reflect.Type for the
    // inherited two-argument parseJson.
    @SuppressWarnings("serial")
    Type t = new TypeToken<Result>(){}.getType();
    return super.parseJson(result_json, t);
  }

  @Override
  public RestCode getRestCode(int code) {
    // 結果コード一覧から該当コードを探す
    for (RestCode rc : RESULT_CODE_TBL) {
      // Does a linear scan, and the first matching entry wins. For example, code 15 returns the
      // city_master entry, while 0 or any other unlisted code falls through to
      // RESULT_CODE_SUCCESS.
      if(rc.getCode() == code ) return rc;
    }
    return RESULT_CODE_SUCCESS;
  }


}
