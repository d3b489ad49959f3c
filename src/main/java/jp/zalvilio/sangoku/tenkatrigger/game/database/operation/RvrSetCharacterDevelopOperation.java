/*
 * Builds a POST request to the rvrSetCharacterDevelop/ endpoint that sends the uiid, a city group
 * id and a list of character uids. Callers first create an Args with buildArgs and then pass it to
 * the constructor, which reads both fields when it builds the post body. The reply is parsed into
 * a Result that wraps the empty Vals type. getRestCode matches code 0 and otherwise returns the
 * inherited success constant.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * キャラクター育成設定
 */
public class RvrSetCharacterDevelopOperation extends RestOperation{
    public static final String TAG = RvrSetCharacterDevelopOperation.class.getSimpleName();
    private static final boolean IS_LOG = false;

    /**
     * args must not be null: the constructor reads args.chara_uids right away, which would throw a
     * NullPointerException.
     */
    public RvrSetCharacterDevelopOperation(Context context, IRestOperationCallback callBack, Args args) {
        super(context, callBack);

        initializeMethod(METHOD_TYPE_POST);

        String url = getRestEntryPoint() + "rvrSetCharacterDevelop/";
        setUrl(url);

        ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();

        String uiid = getUiid();
        // The long array is turned into a single string by Utility.convLongArrayToString, so the
        // server receives one chara_uids field, not one field per uid.
        String chara_uids = Utility.convLongArrayToString(args.chara_uids);

        // POF値の設定
        postValue.clear();
        postValue.add(new BasicNameValuePair("uiid", uiid));
        // The int is sent as decimal text, for example 3 becomes "3".
        postValue.add(new BasicNameValuePair("city_group_id", String.valueOf(args.city_group_id)));
        postValue.add(new BasicNameValuePair("chara_uids", chara_uids));

        setPostObject(postValue);
    }

    @Override public void onCancel(DialogInterface dialog) {
    }

    /**
     * @param json
     * @return
     * ﾊﾟｰｽﾃﾞｰﾀ
     */
    @Override
    public Object parseJson(Object json){
        // The TypeToken captures Result with its Vals payload at runtime for the base parser.
        return this.parseJson(json, new TypeToken<Result>(){}.getType());
    }

    /**
     * Buildｵﾌﾞｼﾞｪｸﾄ生成
     */
    public static Args buildArgs(long[] chara_uids, int city_group_id){
        Args a = new Args();
        a.chara_uids = chara_uids;
        a.city_group_id = city_group_id;
        return a;
    }

    /**
     * 結果コードを取得する
     * 
     * @param code
     * @return
     */
    /**
     * 結果コードの一覧
     */
    public static final int RESULT_CODE_SUCCESS = 0;
    /**
     * Code 11 is declared but is not in RESULT_CODE_TBL, so getRestCode handles it through the
     * fallback.
     */
    public static final int RESULT_CODE_ERROR_WARRING = 11;//エラー警告

    private static final RestCode RESULT_CODE_TBL[] = {new RestCode(RESULT_CODE_SUCCESS, true, "")};
    /**
     * Code 0 returns the table entry; any other code, 11 included, reaches the fallback.
     */
    @Override public RestCode getRestCode(int code){
        for (RestCode rc : RESULT_CODE_TBL) {
            if(rc.getCode() == code) return rc;
        }
        // The class name is needed because the local int RESULT_CODE_SUCCESS hides the inherited
        // RestCode constant.
        return RestOperation.RESULT_CODE_SUCCESS;
    };

    /**
     * 復帰用データクラス
     */
    public class Result extends RestResultVals<Vals>{
    }
    
    /**
     * パラメータ生データクラス
     */
    @SuppressWarnings("unused")
	public class Vals extends ResultVals{
    }

    /**
     * パラメータ構造体
     */
    public static class Args{
        /**
         * The private fields are still readable by the constructor above, because Java allows
         * access to the private members of a nested class from its enclosing class.
         */
        private long[] chara_uids;
        private int city_group_id;

        private Args(){
        }
    }

}
