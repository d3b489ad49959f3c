/*
 * Builds the POST request for the rvrSetCharacter endpoint, which sends up to five character uids,
 * a city group, a match type and a bet flag, and maps the server's reply codes. A caller first
 * gets an Args from buildArgs with the first uid and the city group. It then chains the optional
 * setters for the other slots, the match type and the bet, and passes the Args to the constructor,
 * which turns every field into a name/value string pair after the user's uiid. parseJson hands the
 * reply to the inherited parser with the Result type, and getRestCode resolves a numeric code
 * against the local table.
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
// * <Procedure name="RvrSetCharacter" post="uiid|city_group_id|match_type|c1_uid|c2_uid|c3_uid|c4_uid|c5_uid|use_bet">
// * <get name="uiid"/>
// * <get name="city_group_id"/>
// * <get name="match_type"/>
// * <get name="c1_uid"/>
// * <get name="c2_uid"/>
// * <get name="c3_uid"/>
// * <get name="c4_uid"/>
// * <get name="c5_uid"/>
// * <get name="use_bet"/>
// *
// *</Procedure>
//====================================================================================================================

public class RvrSetCharacterOperation extends RestOperation {
    /** デバッグタグ */
    public final static String TAG = RvrSetCharacterOperation.class.getSimpleName();
    // ログ
    private static final boolean IS_LOG = false;

    /**
     * Candidate values for Args.match_type; this class only forwards the chosen int as its decimal
     * string and never checks it against these constants.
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
    public static final int RESULT_CODE_IN_WARRING = 11;
    // 開催中ではない期間の指定
    public static final int RESULT_CODE_TERMOVER = 10;
    /**
     * Code 16 is not listed in RESULT_CODE_TBL, so getRestCode(16) returns the inherited default
     * rather than an entry of its own.
     */
    public static final int RESULT_CODE_ERROR_TERMTYPE = 16;
    // 結果コード表
    private static final RestCode[] RESULT_CODE_TBL = new RestCode[] {
            new RestCode(RESULT_CODE_SUCCESS, true, "") // 成功
    };

    // ====================================================================================================================
    /**
     * コンストラクタ
     */
    // --------------------------------------------------------------------------------------------------------------------
    public RvrSetCharacterOperation(Context context, IRestOperationCallback callback, Args args) {
        // Java runs the parent constructor first, so the inherited calls below (initializeMethod,
        // setUrl, getUiid, setPostObject) act on an already constructed RestOperation.
        super(context, callback);

        // メソッド種類をセット
        initializeMethod(METHOD_TYPE_POST);

        // 通信先URLをセット
        setUrl(getRestEntryPoint() + "rvrSetCharacter/");

        // postによる渡すデータを生成
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        List<NameValuePair> postParams = null;
        // uiidの追加
        String uiid = getUiid();
        params.clear();
        params.add(new BasicNameValuePair("uiid", uiid));
        // Each field reaches the list as its decimal string, and any slot left unset on Args still
        // sends "0"; e.g. buildArgs(42L, 3).setMatchType(1) yields c1_uid=42, city_group_id=3,
        // match_type=1, and c2_uid through c5_uid and use_bet all "0".
        params.add(new BasicNameValuePair("city_group_id", String.valueOf(args.city_group_id)));
        params.add(new BasicNameValuePair("match_type", String.valueOf(args.match_type)));
        params.add(new BasicNameValuePair("c1_uid", String.valueOf(args.c1_uid)));
        params.add(new BasicNameValuePair("c2_uid", String.valueOf(args.c2_uid)));
        params.add(new BasicNameValuePair("c3_uid", String.valueOf(args.c3_uid)));
        params.add(new BasicNameValuePair("c4_uid", String.valueOf(args.c4_uid)));
        params.add(new BasicNameValuePair("c5_uid", String.valueOf(args.c5_uid)));
        params.add(new BasicNameValuePair("use_bet", String.valueOf(args.use_bet)));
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
        // The anonymous TypeToken subclass keeps the generic Result type available at runtime
        // despite erasure; the two-argument parseJson inherited from RestOperation does the
        // decoding with it.
        return parseJson(json, new TypeToken<Result>(){}.getType());
    }

    // =========================================================================================================
    /**
     * インスタンス<br>
     * @param c1_uid
     * @param city_group_id
     * @return
     */
    //---------------------------------------------------------------------------------------------------------
    public static Args buildArgs(long c1_uid, int city_group_id) {
        // Args has a private constructor, so callers outside this class cannot write new Args()
        // and come through this factory; c1_uid and city_group_id are fixed here, while every
        // other field stays 0 until a chained setter changes it.
        Args args = new Args();
        args.c1_uid = c1_uid;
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
     * Mutable request holder whose setters each return this so calls can be chained; the outer
     * constructor reads the private fields directly, which Java allows between a nested class and
     * its enclosing class.
     */
    public static class Args {

        private long c1_uid;
        private long c2_uid;
        private long c3_uid;
        private long c4_uid;
        private long c5_uid;
        private int match_type;
        private int city_group_id;
        private int use_bet;

        public Args setMatchType(int match_type) {
            this.match_type = match_type;
            return this;
        }

        public Args setC2_uid(long c2_uid) {
            this.c2_uid = c2_uid;
            return this;
        }

        public Args setC3_uid(long c3_uid) {
            this.c3_uid = c3_uid;
            return this;
        }

        public Args setC4_uid(long c4_uid) {
            this.c4_uid = c4_uid;
            return this;
        }

        public Args setC5_uid(long c5_uid) {
            this.c5_uid = c5_uid;
            return this;
        }

        public Args setUse_bet(int bet) {
            use_bet = bet;
            return this;
        }

        private Args() {
        }
    }

    @Override
    public RestCode getRestCode(int c) {
        // The qualified name picks the inherited RestCode default, because the local int constant
        // RESULT_CODE_SUCCESS would otherwise hide it and fail to type as RestCode.
        RestCode result = RestOperation.RESULT_CODE_SUCCESS;
        // Linear scan of a one-entry table: c=0 returns that entry, while any other value, such as
        // 11 or 16, finds no match and leaves the default in place.
        for(RestCode code : RESULT_CODE_TBL) {
            if(code.getCode() == c) {
                result = code;
                break;
            }
        }
        return result;
    }
}
