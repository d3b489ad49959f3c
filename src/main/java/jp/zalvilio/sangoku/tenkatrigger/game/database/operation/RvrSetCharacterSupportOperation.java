/*
 * Builds the POST request for the rvrSetCharacterSupport endpoint, which sends a single character
 * uid with its city group and match type, and maps the reply codes. buildArgs creates an Args
 * holding the uid and the city group, and setMatchType can add the match type. The constructor
 * then turns these values into string pairs after the user's uiid. parseJson decodes the reply as
 * Result, and getRestCode resolves codes against a table that holds only the success code.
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
// *
// * <Procedure name="RvrSetCharacterSupport" post="uiid|city_group_id|match_type|chara_uid">
// * <get name="uiid"/>
// * <get name="city_group_id"/>
// * <get name="match_type"/>
// * <get name="chara_uid"/>
// *
// *</Procedure>
//====================================================================================================================

public class RvrSetCharacterSupportOperation extends RestOperation {
    /** デバッグタグ */
    public final static String TAG = RvrSetCharacterSupportOperation.class.getSimpleName();
    // ログ
    private static final boolean IS_LOG = false;

    /**
     * Candidate values for Args.match_type; they are not checked here, and the chosen int is
     * forwarded as its decimal string.
     */
    public static final int MATCH_TYPE_NONE = 0;
    public static final int MATCH_TYPE_ATTACK = 1;
    public static final int MATCH_TYPE_DEFENSE = 2;

    /**
     * 結果コード
     */
    // 通信成功
    public static final int RESULT_CODE_SUCCESS = 0;
    // 戦闘中
    public static final int RESULT_CODE_ERROR_WARRING = 11;
    // 開催中ではない期間の指定
    public static final int RESULT_CODE_ERROR_TERMTYPE = 15;
    // 結果コード表
    private static final RestCode[] RESULT_CODE_TBL = new RestCode[] {
            new RestCode(RESULT_CODE_SUCCESS, true, "") // 成功
    };

    // ====================================================================================================================
    /**
     * コンストラクタ
     */
    // --------------------------------------------------------------------------------------------------------------------
    public RvrSetCharacterSupportOperation(Context context, IRestOperationCallback callback, Args args) {
        // Java runs the parent constructor first, so the inherited setup calls that follow operate
        // on an already constructed RestOperation.
        super(context, callback);

        // メソッド種類をセット
        initializeMethod(METHOD_TYPE_POST);

        // 通信先URLをセット
        setUrl(getRestEntryPoint() + "rvrSetCharacterSupport/");

        // postによる渡すデータを生成
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        List<NameValuePair> postParams = null;
        // uiidの追加
        String uiid = getUiid();
        params.clear();
        params.add(new BasicNameValuePair("uiid", uiid));
        // Values go out as decimal strings; a match type never set through setMatchType is posted
        // as "0", e.g. buildArgs(7L, 2) alone gives chara_uid=7, city_group_id=2, match_type=0.
        params.add(new BasicNameValuePair("city_group_id", String.valueOf(args.city_group_id)));
        params.add(new BasicNameValuePair("match_type", String.valueOf(args.match_type)));
        params.add(new BasicNameValuePair("chara_uid", String.valueOf(args.chara_uid)));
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
        // The anonymous TypeToken subclass captures the generic Result type at runtime, and the
        // inherited two-argument parseJson decodes into it.
        return parseJson(json, new TypeToken<Result>(){}.getType());
    }

    // =========================================================================================================
    /**
     * インスタンス<br>
     * @param chara_uid
     * @param city_group_id
     * @return
     */
    //---------------------------------------------------------------------------------------------------------
    public static Args buildArgs(long chara_uid, int city_group_id) {
        // The only route for outside callers to get an Args, since its constructor is private; the
        // uid and city group are set once here, and only match_type can be changed afterwards.
        Args args = new Args();
        args.chara_uid = chara_uid;
        args.city_group_id = city_group_id;
        return args;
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
     * Unlike the five-slot Args of the team operation, this holder carries a single chara_uid, and
     * only match_type has a setter, so the uid and city group are fixed at creation.
     */
    public static class Args {

        private long chara_uid;
        private int match_type;
        private int city_group_id;

        public Args setMatchType(int match_type) {
            this.match_type = match_type;
            return this;
        }

        private Args() {
        }
    }

    @Override
    public RestCode getRestCode(int c) {
        // Qualified because the local int RESULT_CODE_SUCCESS shadows the inherited RestCode
        // constant of the same name.
        RestCode result = RestOperation.RESULT_CODE_SUCCESS;
        // Only code 0 is in the table, so c=11 or c=15 finds no entry and returns the inherited
        // success default.
        for(RestCode code : RESULT_CODE_TBL) {
            if(code.getCode() == c) {
                result = code;
                break;
            }
        }
        return result;
    }
}
