/*
 * Sends the POST request for the rvrSetOrder endpoint, carrying the user's uiid, a city group id
 * and an order id, and maps the reply codes. Unlike the character operations there is no Args
 * holder: both ints go straight from the constructor parameters into the pair list. The reply is
 * decoded as Result through parseJson, and getRestCode looks numeric codes up in a table that
 * lists only 0.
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
//* <Procedure name="RvrSetOrder" post="uiid|city_group_id|order_id">
//* <get name="uiid"/>
//* <get name="city_group_id"/>
//* <get name="order_id"/>
//*
//*</Procedure>
//====================================================================================================================

public class RvrSetOrderOperation extends RestOperation {
    /** デバッグタグ */
    public final static String TAG = RvrSetOrderOperation.class.getSimpleName();
    // ログ
    private static final boolean IS_LOG = false;

    /**
     * 結果コード
     */
    // 通信成功
    public static final int RESULT_CODE_SUCCESS = 0;
    // 開催中ではない期間の指定
    public static final int RESULT_CODE_ERROR_TERMTYPE = 15;
    // 戦闘中
    public static final int RESULT_CODE_IN_WARRING = 11;
    // 結果コード表
    private static final RestCode[] RESULT_CODE_TBL = new RestCode[] {
            new RestCode(RESULT_CODE_SUCCESS, true, "") // 成功
    };

    // ====================================================================================================================
    /**
     * コンストラクタ
     */
    // --------------------------------------------------------------------------------------------------------------------
    public RvrSetOrderOperation(Context context, IRestOperationCallback callback, int city_group_id, int order_id) {
        // Java runs the parent constructor first, so the inherited setup calls below act on an
        // already constructed RestOperation.
        super(context, callback);

        // メソッド種類をセット
        initializeMethod(METHOD_TYPE_POST);

        // 通信先URLをセット
        setUrl(getRestEntryPoint() + "rvrSetOrder/");

        // postによる渡すデータを生成
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        List<NameValuePair> postParams = null;
        // uiidの追加
        String uiid = getUiid();
        params.clear();
        params.add(new BasicNameValuePair("uiid", uiid));
        // String.valueOf gives the plain decimal form, negatives included, and no range check is
        // made here; e.g. city_group_id=4 and order_id=-1 are posted as "4" and "-1".
        params.add(new BasicNameValuePair("city_group_id", String.valueOf(city_group_id)));
        params.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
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
        // The anonymous TypeToken subclass keeps the generic Result type at runtime for the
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
     * Returns the table entry whose code equals c, or else the inherited default; because only
     * code 0 is listed, 11 and 15 both resolve to that default.
     */
    @Override
    public RestCode getRestCode(int c) {
        // Qualified because the local int RESULT_CODE_SUCCESS hides the inherited RestCode
        // constant of the same name.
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
