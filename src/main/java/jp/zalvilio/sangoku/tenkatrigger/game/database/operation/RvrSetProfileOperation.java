/*
 * Sends the POST request for the rvrSetProfile endpoint, carrying the user's uiid and one
 * character id given to the constructor, and maps the reply codes. The constructor builds the
 * whole request, including the method, URL and body, so the object is ready once it is
 * constructed. parseJson decodes the reply as Result, whose payload type Vals declares no fields
 * of its own. getRestCode resolves codes against a table that lists only 0.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//===================================================================================================================
//*
//* <Procedure name="RvrSetProfile" post="uiid|chara_id">
//* <get name="uiid"/>
//* <get name="chara_id"/>
//*
//*</Procedure>
//*
//====================================================================================================================

public class RvrSetProfileOperation extends RestOperation {
    /** デバッグタグ */
    public final static String TAG = RvrSetProfileOperation.class.getSimpleName();
    // ログ
    private static final boolean IS_LOG = false;

    /**
     * 結果コード
     */
    // 通信成功
    public static final int RESULT_CODE_SUCCESS = 0;

    // 開催中ではない期間の指定
    public static final int RESULT_CODE_OUT_OF_PERIOD = 14;
    // 結果コード表
    private static final RestCode[] RESULT_CODE_TBL = new RestCode[] {
        new RestCode(RESULT_CODE_SUCCESS, true, "") // 成功
    };


    // ====================================================================================================================
    /**
     * コンストラクタ
     */
    // --------------------------------------------------------------------------------------------------------------------
    public RvrSetProfileOperation(Context context, IRestOperationCallback callback, int chara_id) {
        // Java runs the parent constructor first, so the inherited calls that follow act on an
        // already constructed RestOperation.
        super(context, callback);

        // メソッド種類をセット
        initializeMethod(METHOD_TYPE_POST);

        // 通信先URLをセット
        setUrl(getRestEntryPoint() + "rvrSetProfile/");

        // postによる渡すデータを生成
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        List<NameValuePair> postParams = null;
        // uiidの追加
        String uiid = getUiid();
        params.clear();
        params.add(new BasicNameValuePair("uiid", uiid));
        // The id is sent as its decimal string, with no range or sign check here; e.g.
        // chara_id=105 posts chara_id=105 after uiid.
        params.add(new BasicNameValuePair("chara_id", String.valueOf(chara_id)));
        postParams = params;

        // POST引数をセット
        setPostObject(postParams);
    }

    // ====================================================================================================================
    /**
     * C-APIアクセス時のonCancel
     */
    //--------------------------------------------------------------------------------------------------------------------
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    // ====================================================================================================================
    /**
     * jsonをパース
     * @param json
     * @return
     */
    //--------------------------------------------------------------------------------------------------------------------
    @Override
    public Object parseJson(Object json) {
        // The anonymous TypeToken subclass preserves the generic Result type at runtime for the
        // inherited two-argument parseJson.
        return parseJson(json, new TypeToken<Result>(){}.getType());
    }

    // ====================================================================================================================
    /**
     * C-API 汎用受信データクラス
     */
    //--------------------------------------------------------------------------------------------------------------------
    public class Result extends RestOperation.RestResultVals<Vals> {
    }

    // ====================================================================================================================
    /**
     * C-API通信結果クラス
     */
    public class Vals extends ResultVals {
    }

    /**
     * Linear lookup in RESULT_CODE_TBL by numeric code; code 14 (RESULT_CODE_OUT_OF_PERIOD) has no
     * entry, so it gets the default just like any other unlisted value.
     */
    @Override
    public RestCode getRestCode(int c) {
        // Qualified because the local int RESULT_CODE_SUCCESS would otherwise shadow the inherited
        // RestCode constant.
        RestCode result = RestOperation.RESULT_CODE_SUCCESS;
        for(RestCode code : RESULT_CODE_TBL) {
            if(code.getCode() == c) {
                result = code;
                break;
            }
        }
        return result;
    }
}
