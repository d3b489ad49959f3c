/*
 * Runs one REST request to the game server on an AsyncTask background thread and turns the JSON
 * reply into a result object for a callback. A subclass prepares the method, URL, id and POST
 * pairs before execution. doInBackground appends app and OS fields to a POST body, sends the
 * request through OkHttpClientUtility and hands the body reader to doParseJsonAction, which parses
 * either the reader itself or a buffered string depending on the id. Server and network failures
 * become resultCode values and {"code":N} replies. onPostExecute routes the result through
 * restResult to the callback, reports to RestManager, and then finish clears the request state, so
 * an instance serves a single run.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sangoku.tenkatrigger.common.util.OkHttpClientUtility;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.FileManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.MasterDatabaseManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.Uiid;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserItem;

import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.message.BasicNameValuePair;

/**
 * サーバーとのREST通信処理
 * 
 */
public abstract class RestOperation extends
        AsyncTask<Integer, Integer, Object> implements DialogInterface.OnCancelListener {

    /** is log **/
    private static final boolean IS_LOG = false;
    private static final boolean IS_DEBUG_SLEEP_A_FEW_SEC = false;

    private static final String TAG = RestOperation.class.getSimpleName();
    /**
     * Charset used to decode every response body in doPost and doGet.
     */
    private static final String ENCORDING = "UTF-8";
    /**
     * Serves both as the BufferedReader buffer size and as the mark read-ahead limit in
     * parseJsonAction. The reset there succeeds only while no more than this many characters have
     * been read past the mark; otherwise the IOException is caught and the ban date is not stored.
     */
    private static final int BUFFER_SIZE = 65536;
    /**
     * Stripped from buffered string replies before parsing, because vals is declared as an object
     * type and an empty array in its place would not map onto it.
     */
    private static final String JSON_NG_PAT = ",\"vals\":[]";

    /**
     * doInBackground takes the POST path only for METHOD_TYPE_POST and treats any other value as
     * GET, while initializeMethod gives every value except GET the POST defaults.
     */
    public static final int METHOD_TYPE_GET = 1;
    public static final int METHOD_TYPE_POST = 2;

    /**
     * Synthetic replies built once at class load, such as {"code":-11} for a connect timeout. They
     * are parsed like a server reply, so local failures travel the same path as server error
     * codes.
     */
    public static final String RESULT_CONNECT_TIMEOUT = getResultStrJson(-11);
    public static final String RESULT_SOCKET_TIMEOUT = getResultStrJson(-12);
    public static final String RESULT_CONNECT_ERROR = getResultStrJson(-21);
    public static final String RESULT_SOCKET_ERROR = getResultStrJson(-22);
    public static final String RESULT_SERVER_MAINTENANCE = getResultStrJson(-1); // サーバーメンテ中
    public static final String RESULT_SERVER_VERSIONUP = getResultStrJson(-10); // バージョン不一致エラー
    public static final String RESULT_SERVER_SOMETHING = getResultStrJson(-3); // ClientProtocolException
    public static final String RESULT_HOST_CONNECT_ERROR = getResultStrJson(-13); // HttpHostConnectException
    public static final String RESULT_HOST_UNKNOWN_ERROR = getResultStrJson(-14); // UnknownHostException
    public static final String RESULT_IO_ERROR = getResultStrJson(-20); // IOException
    public static final String RESULT_EOF_ERROR = getResultStrJson(-23); // EOFException

    public static final String RESULT_CANCELED = getResultStrJson(-99); // 強制キャンセル
    public static final String RESULT_JSON_PARSE_ERROR = getResultStrJson(-10000);

    /**
     * Builds the minimal reply JSON; for example, -12 gives {"code":-12}.
     */
    private static final String getResultStrJson(int ograde_code) {
        return "{" + "\"code\":" + ograde_code + "}";
    }

    /**
     * One parser shared by every instance; parseJson locks on it, so only one parse runs at a time
     * across all tasks.
     */
    private static final Gson sGson = new Gson();
    /**
     * Type used by doInBackground to turn the synthetic error replies into this class's Result.
     */
    private static final Type TYPE_RESULT = new TypeToken<Result>() {
    }.getType();

    /**
     * Returned by getRestCode for code 0, which is not in the table.
     */
    public static final RestCode RESULT_CODE_SUCCESS = new RestCode(0, true,
            "");
    public static final RestCode RESULT_CODE_ERROR = new RestCode(-3, false, "");
    /**
     * Known negative codes with their user-facing messages, searched in order by getRestCode.
     * Every entry has is_success false.
     */
    private static final RestCode[] RESULT_CODE_TBL = { //
    new RestCode(-1, false,
                    "\u30b5\u30fc\u30d0\u30fc\u30e1\u30f3\u30c6\u30ca\u30f3\u30b9\u4e2d\u3067\u3059\n\u8a73\u3057\u3044\u60c5\u5831\u306f\u6700\u65b0\u60c5\u5831\u3092\n\u3054\u78ba\u8a8d\u304f\u3060\u3055\u3044"), //
            new RestCode(-2, false,
                    "\u4f7f\u7528\u4e2d\u306e\u3082\u306e\u3088\u308a\u65b0\u3057\u3044\n\u30d0\u30fc\u30b8\u30e7\u30f3\u306e\u30a2\u30d7\u30ea\u304c\u5b58\u5728\u3057\u307e\u3059\n\u30a2\u30c3\u30d7\u30c7\u30fc\u30c8\u3092\u884c\u3044\u3001\u304a\u697d\u3057\u307f\u304f\u3060\u3055\u3044"), //
            new RestCode(-3, false,
                    "\u4f55\u304b\u3057\u3089\u306e\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\n\u7aef\u672b\u306e\u901a\u4fe1\u72b6\u6cc1\u3092\u3054\u78ba\u8a8d\u304f\u3060\u3055\u3044"), //
            new RestCode(-4, false,
                    "\u30b5\u30fc\u30d0\u30fc\u5074\u304b\u3089\u51e6\u7406\u304c\u30ad\u30e3\u30f3\u30bb\u30eb\u3055\u308c\u307e\u3057\u305f"), //
            new RestCode(-1000, false,
                    "\u6b66\u5c06\u304c\u6240\u6301\u3067\u304d\u308b\u67a0\u306e\u6570\u3092\u8d85\u3048\u3066\u3044\u307e\u3059\n\u6b66\u5c06\u3092\u6e1b\u3089\u3059\u304b\u3001\u6b66\u5c06\u67a0\u3092\u62e1\u5f35\u3057\u3066\u4e0b\u3055\u3044"), //
    };

    /**
     * Pairs a result code with a success flag and a message; the constructor is package-private,
     * so outside classes only read entries.
     */
    public static class RestCode {
        int code;
        boolean is_success;
        String msg;

        RestCode(int code, boolean is_success, String msg) {
            this.code = code;
            this.is_success = is_success;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return msg;
        }

        public boolean isSuccess() {
            return is_success;
        }

        public boolean isError() {
            return !is_success;
        }
    }

    /** Android Context **/
    private final Context context;

    /** 通信結果のコールバック先 **/
    private IRestOperationCallback operationCallback;

    /** WEBAPI Result結果コード **/
    private int resultCode = 0;

    private int mId;

    /** Method Type **/
    private int methodType = METHOD_TYPE_GET;

    /** URL **/
    private String url;

    /** ローカル変数 処理に使用する **/
    private String mMessage;

    /** ローカル変数 POST パラメータ **/
    private List<NameValuePair> postObj;

    /** ローカル変数 **/
    private final ArrayList<Pair<String, String>> mParams = new ArrayList<Pair<String, String>>();

    /** エラーダイアログを処理終了後に表示するか **/
    private boolean mIsShowErrorDialog = true;

    /** disable master version check **/
    private boolean mIsDisableVersionCheck = false;

    /** disable data mismatch check **/
    private boolean mIsDataMismatchCheck = false;

    /** 非同期で結果をコールバック **/
    private boolean mIsAsyncResult;

    /** 処理終了 **/
    private boolean mIsFinishOp;

    private volatile int mProgressCnt;
    private volatile int mProgressCntTotal;

    public RestOperation(final Context context,
            IRestOperationCallback operationCallback) {
        this.context = context;
        this.operationCallback = operationCallback;
    }

    /**
     * Looks up this class's table, so -2 gives its table entry, 0 gives RESULT_CODE_SUCCESS and 5
     * gives a fresh error entry with code 5.
     */
    public RestCode getRestCode(int code) {
        return getRestCode(RESULT_CODE_TBL, code);
    }

    /**
     * A listed code returns its entry. 0 returns RESULT_CODE_SUCCESS. Any other code returns
     * a copy of RESULT_CODE_ERROR with its code field set to the requested value.
     */
    protected static RestCode getRestCode(RestCode[] RESULT_CODE_TBL, int code) {
        RestCode rc;
        for (int i = 0, LEN = RESULT_CODE_TBL.length; i < LEN; i++) {
            rc = RESULT_CODE_TBL[i];
            if (rc.getCode() == code) {
                return rc;
            }
        }

        // fail
        rc = new RestCode(code, RESULT_CODE_ERROR.is_success, RESULT_CODE_ERROR.msg);

        // success
        if (code == 0) {
            // Code 0 is checked after the loop because it is not a table entry; the fallback
            // object built just before is then discarded.
            rc = RESULT_CODE_SUCCESS;
        }
        return rc;
    }

    /**
     * Only 0 counts as success; positive codes fail just as negative ones do.
     */
    public static boolean isResultSuccess(int result_code) {
        return result_code == 0;
    }

    /**
     * get method type
     * 
     * @return 1 or 2(GET or POST)
     */
    protected int getMethodType() {
        return methodType;
    }

    protected void setMethodType(int method_type) {
        this.methodType = method_type;
    }

    protected boolean isMethodTypePost() {
        return methodType == METHOD_TYPE_POST;
    }

    protected boolean isMethodTypeGet() {
        return methodType == METHOD_TYPE_GET;
    }

    public String getUrl() {
        return this.url;
    }

    protected void setUrl(String url) {
        this.url = url;
    }

    /**
     * @param id
     *            処理に割り当てるID
     */
    public void setId(int id) {
        this.mId = id;
    }

    public int getId() {
        return this.mId;
    }

    public void setMessage(String msg) {
        mMessage = msg;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * 処理完了後にエラーダイアログ表示するかを設定します<br>
     * 通常のリクエスト通信のエラーの場合
     * 
     * @param is_show
     *            デフォルトはtrue 表示する
     */
    public void setIsShowErrorDialog(boolean is_show) {
        mIsShowErrorDialog = is_show;
    }

    public boolean isShowErrorDialog() {
        return mIsShowErrorDialog;
    }

    public void setIsDisableMasterVersionCheck(boolean is_disable) {
        mIsDisableVersionCheck = is_disable;
    }

    public void setIsDisableDataMismatchCheck(boolean is_disable) {
        mIsDataMismatchCheck = is_disable;
    }

    public boolean isDisableDataMismatchCheck() {
        return mIsDataMismatchCheck;
    }

    /**
     * 成功時の結果コールバックを、onPostExecuteではなくdoInBackground内のJson解析直後に行う。
     * 
     * @param is_enable
     */
    public void setIsAsyncResult(boolean is_enable) {
        mIsAsyncResult = is_enable;
    }

    public boolean isAsyncResult() {
        return mIsAsyncResult;
    }

    public int getProgressCnt() {
        return this.mProgressCnt;
    }

    public void setProgressCnt(int cnt) {
        this.mProgressCnt = cnt;
    }

    public int getProgressCntTotal() {
        return this.mProgressCntTotal;
    }

    public void setProgressCntTotal(int cnt) {
        this.mProgressCntTotal = cnt;
    }

    protected void setResultCode(int result_code) {
        this.resultCode = result_code;
    }

    protected int getResultCode() {
        return this.resultCode;
    }

    /**
     * Releases the callback and the request data once the task has ended or been cancelled.
     * methodType 0 matches neither GET nor POST afterwards. Clearing mParams does not touch the
     * cached default list, because the defaults were copied into mParams with addAll.
     */
    private void finish() {
        operationCallback = null;

        methodType = 0;
        url = null;
        mMessage = null;
        dbgJson = null;
        if (postObj != null) {
            postObj.clear();
            postObj = null;
        }
        mParams.clear();
    }

    protected Context getContext() {
        return context;
    }

    protected Resources getResources() {
        return context != null ? context.getResources() : null;
    }

    /**
     * Must run before a subclass adds its own parameters, because both default setters clear
     * mParams and reload the defaults.
     */
    protected void initializeMethod(int method_type) {
        setMethodType(method_type);

        boolean is_get = (method_type == METHOD_TYPE_GET);
        if (is_get) {
            setDefaultGetParams();
        } else {
            setDefaultPostParams();
        }
    }

    /**
     * get request パラメータ用 基本パラメータ設定 サブクラスでのパラメータ書使はこの後に対して行う
     */
    private void setDefaultGetParams() {
        mParams.clear();
        mParams.addAll(getDefaultParam());
    }

    /**
     * post request パラメータ用 基本パラメータ設定 サブクラスでのパラメータ書使はこの後に対して行う
     */
    private void setDefaultPostParams() {
        mParams.clear();
        mParams.addAll(getDefaultParam());
    }

    /** 基本パラメータの設定 **/
    private static ArrayList<Pair<String, String>> sHttpDefaultParam;

    /**
     * Builds the default parameter list on first use with that caller's context and caches it in a
     * static field. Later calls return the cached list, and callers copy its elements rather than
     * editing it.
     */
    private synchronized ArrayList<Pair<String, String>> getDefaultParam() {
        ArrayList<Pair<String, String>> params = sHttpDefaultParam;
        if (params == null) {
            params = OkHttpClientUtility.createDefaultParam(getContext());
            sHttpDefaultParam = params;
        }
        return params;
    }

    public ArrayList<Pair<String, String>> getParamsMap() {
        return mParams;
    }

    /**
     * Replaces the contents of mParams with copies of the given pairs; the list passed in is not
     * kept.
     */
    public void setParamsMap(ArrayList<Pair<String, String>> params) {
        mParams.clear();
        mParams.addAll(params);
    }

    protected String getUiid() {
        Uiid ui = Uiid.getInstance(context);
        final String uiid = ui.getUiid();
        return uiid;
    }

    /**
     * Base address of the selected server target; subclasses append their endpoint path to it, as
     * in "review/".
     */
    public final String getRestEntryPoint() {
        return FileManager.getServerTarget(context).getRestEntryPoint();
    }

    public List<NameValuePair> getPostObject() {
        return postObj;
    }

    /**
     * Keeps the list reference itself. doInBackground later appends four fields to this same list,
     * so it has to be mutable.
     */
    public void setPostObject(List<NameValuePair> obj) {
        postObj = obj;
    }

    /** Debug Json Log Adjust **/
    private String dbgJson;

    public String dbgGetJson() {
        return dbgJson;
    }

    //
    // abstruct
    //

    /**
     * Return a Json Object from a response
     * 
     * @param json
     *            The String or Reader representation of the JSONObject.
     * @return A JSONObject of the JSONString
     */
    abstract Object parseJson(Object json);

    //
    // util
    //

    /**
     * GSON を使って、コールバック処理の中でJsonの解析をする
     * 
     * @param json
     *            解析対象のJson
     * @param type
     *            解析してselizeするクラス
     * @return object
     */
    public Object parseJson(Object json, Type type) {
        // Accepts only a Reader or a String; any other argument gives null. On a syntax error the
        // fallback {"code":-10000} is parsed into the requested type, so the caller gets a result
        // with that code instead of an exception. Other JsonParseException types are not caught
        // here and reach the handlers in doInBackground.
        Object result = null;

        synchronized (sGson) {
            if (json instanceof Reader) {
                Reader jr = (Reader) json;

                try {
                    result = sGson.fromJson(jr, type);
                } catch (JsonSyntaxException e) {
                    dbgTraceLog(e, "json parse error");

                    // Gsonのエラーのコード
                    result = sGson.fromJson(RESULT_JSON_PARSE_ERROR, type);
                }
            } else if (json instanceof String) {
                String js = (String) json;

                try {
                    result = sGson.fromJson(js, type);
                } catch (JsonSyntaxException e) {
                    dbgTraceLog(e, "json parse error");

                    // Gsonのエラーのコード
                    result = sGson.fromJson(RESULT_JSON_PARSE_ERROR, type);
                }
            }
        }

        return result;
    }

    @Override
    protected void onPreExecute() {
    }

    /** doInBackground タイムスタンプ **/
    private final long[] mDbgTimeStamp = new long[4];

    /** Debug用 タイムスタンプ測定 **/
    protected final void dbgTimeStamp(int index) {
    }

    /**
     * Each successful path returns straight from the try block, so the switch below runs only
     * after a catch has set resultCode. A null return means the server sent a negative code, which
     * parseJsonAction has stored in resultCode.
     */
    @Override
    protected Object doInBackground(Integer... params) {
        Object result = null;
        try {
            String url = getUrl();
            if (isMethodTypePost()) {
                List<NameValuePair> obj = getPostObject();
                if (obj != null) {
                    // apiバージョンと、masterのバージョンを保持します。
                    String versionName = UserManager.getInstance()
                            .getAppVersionCode();
                    obj.add(new BasicNameValuePair("app_ver", versionName));
                    MasterDatabaseManager mdbMan = MasterDatabaseManager
                            .getInstance();
                    // When the check is disabled, "-1" is sent as master_version in place of the
                    // local master version.
                    int hash = (mIsDisableVersionCheck == true) ? -1
                            : mdbMan.getMasterVersion(getContext());
                    obj.add(new BasicNameValuePair("master_version", String
                            .valueOf(hash)));

                    // The os_type field is always sent as "2".
                    obj.add(new BasicNameValuePair("os_type", Integer
                            .toString(2)));
                    obj.add(new BasicNameValuePair("os_ver",
                            Build.VERSION.RELEASE));
                }

                ArrayList<Pair<String, String>> postParams = getParamsMap();
                return doPost(url, obj, postParams);
            } else {
                ArrayList<Pair<String, String>> getParams = getParamsMap();
                return doGet(url, getParams);
            }
        } catch (JsonSyntaxException e) {
            dbgTraceLog(e, "json parse error");
            resultCode = -10000;
        } catch (JsonParseException e) {
            dbgTraceLog(e, "json parse error");
            resultCode = -10000;
        } catch (UnknownHostException e) {
            // The catch order is required: the more specific network exceptions sit before the
            // IOException and Exception catches that would otherwise take them.
            dbgTraceLog(e, "UnknownHostException");
            resultCode = -14;
        } catch (HttpHostConnectException e) {
            dbgTraceLog(e, "HttpHostConnectException");
            resultCode = -13;
        } catch (ConnectTimeoutException e) {
            dbgTraceLog(e, "ConnectTimeoutException");
            resultCode = -11;
        } catch (SocketTimeoutException e) {
            dbgTraceLog(e, "SocketTimeoutException");
            resultCode = -12;
        } catch (ConnectException e) {
            dbgTraceLog(e, "ConnectException");
            resultCode = -21;
        } catch (SocketException e) {
            dbgTraceLog(e, "SocketException");
            resultCode = -22;
        } catch (EOFException e) {
            dbgTraceLog(e, "EOFException");
            resultCode = -23;
        } catch (ClientProtocolException e) {
            dbgTraceLog(e, "doGet server something!!");
            // Returns the subclass parse of {"code":-3} directly, skipping the switch and leaving
            // resultCode unchanged.
            return parseJson(RESULT_SERVER_SOMETHING);
        } catch (IOException e) {
            dbgTraceLog(e, "IOException");
            resultCode = -20;
        } catch (Exception e) {
            dbgTraceLog(e, "何らかのException");
            // Any other exception is reported as -3, which the switch sends to its default branch.
            resultCode = -3;
        }

        // jsonエラーを復旧
        switch (resultCode) {
        // Maps the stored code to its synthetic reply parsed as Result. For example, -12 becomes
        // {"code":-12} and then a Result with code -12. -3 and any unlisted code fall to the -3
        // reply.
        case -11:
            result = parseJson(RESULT_CONNECT_TIMEOUT, TYPE_RESULT);
            break;
        case -12:
            result = parseJson(RESULT_SOCKET_TIMEOUT, TYPE_RESULT);
            break;
        case -21:
            result = parseJson(RESULT_CONNECT_ERROR, TYPE_RESULT);
            break;
        case -22:
            result = parseJson(RESULT_SOCKET_ERROR, TYPE_RESULT);
            break;
        case -13:
            result = parseJson(RESULT_HOST_CONNECT_ERROR, TYPE_RESULT);
            break;
        case -14:
            result = parseJson(RESULT_HOST_UNKNOWN_ERROR, TYPE_RESULT);
            break;
        case -20:
            result = parseJson(RESULT_IO_ERROR, TYPE_RESULT);
            break;
        case -23:
            result = parseJson(RESULT_EOF_ERROR, TYPE_RESULT);
            break;
        case -10000:
            result = parseJson(RESULT_JSON_PARSE_ERROR, TYPE_RESULT);
            break;
        default:
            // サーバーメンテ、サーバーエラーの場合 ->
            // その他サーバーコードエラーが入っている場合
            result = parseJson(RESULT_SERVER_SOMETHING, TYPE_RESULT);
            break;
        }

        // The returned Result carries the negative code that onPostExecute reads as apiCode.
        return result;
    }

    /**
     * json parseして、 通信をrest リスナーへコールバックするか、非同期コールバックの時にはこの戻り値をそのまま返す
     * 
     * @param json
     */
    private Object parseJsonAction(Object json) {
        // The mark lets the -105 branch rewind the reader and parse the same body a second time
        // with a different type.
        boolean isBufferedReader = (json instanceof BufferedReader);

        // 巻き戻し、　ログとgsonパーサーの二点で利用
        if (isBufferedReader) {
            BufferedReader br = (BufferedReader) json;
            try {
                br.mark(BUFFER_SIZE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //
        /** 解析 **/
        //

        if (json instanceof String) {
            String js = (String) json;

            // Only buffered string replies are stripped; a reader is parsed exactly as received.
            if (StringUtils.indexOf(js, JSON_NG_PAT) >= 0) {
                // 空の vals が配列で返ってくる場合
                // {"code":-105,"vals":[]}
                // この場合は、このフィールドを削除した JSONにしてあげる
                json = StringUtils.remove(js, JSON_NG_PAT);
            }
        }

        // The subclass parser must return a RestResult subtype or null, because the result is cast
        // to RestResult below.
        Object jsonObj = parseJson(json);

        //
        /** 解析結果 -> コード種別での振り分け **/
        //
        if (jsonObj == null) {
            // json 解析したオブジェクト形式が違う場合
            // やはり呼び出し側で、RESULT_JSON_PARSE_ERROR を解析する形とする
            resultCode = -10000;
        } else {

            RestResult rr = (RestResult) jsonObj;
            // A negative server code is kept in resultCode, and the object is dropped so that null
            // marks the failure.
            if (rr.code < 0) {

                //
                /** エラーコード定義以外の判定はここでします。 **/
                //

                // JSON エラー
                resultCode = rr.code;

                // バン期限の場合はsetting側でも保持できる用にする。
                if (rr.code == -105) {
                    // The reply is parsed again with this class's Result, because the subclass's
                    // own result type may not declare vals.
                    Result vals = null;

                    if (isBufferedReader) {
                        BufferedReader br = (BufferedReader) json;
                        try {
                            // 巻き戻し
                            br.reset();

                            TypeToken<Result> type = new TypeToken<Result>() {
                            };

                            vals = (Result) parseJson(br, type.getType());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (json instanceof String) {
                        String js = (String) json;
                        TypeToken<Result> type = new TypeToken<Result>() {
                        };
                        vals = (Result) parseJson(js, type.getType());
                    }

                    // The preference is written only when vals parsed to an object. For
                    // {"code":-105,"vals":[]} read as a string, the fragment was already stripped,
                    // so vals is null and nothing is stored.
                    if (vals != null && vals.getVals() != null) {
                        Vals v = vals.getVals();
                        Utility.putPreferences(getContext(),
                                "pref_ban_limit_date", v.getBan_limit_date());
                    }
                }

                jsonObj = null;
            } else {
                // 成功

                if (mIsAsyncResult) {
                    // In async mode the callback runs here on the background thread, and
                    // restResult also sets mIsFinishOp before onPostExecute reads it.
                    restResult(rr);
                }
            }
        }

        return jsonObj;
    }

    /**
     * A null result means the server sent a negative code. restResult(null) then does nothing, the
     * callback is not called, and RestManager gets errorOperation with that server code as both
     * arguments.
     */
    @Override
    protected void onPostExecute(Object rest_result) {
        try {
            int apiCode = resultCode;
            if (rest_result != null) {
                RestResult rr = (RestResult) rest_result;
                apiCode = rr.code;
            }

            // In non-async mode the callback runs on the UI thread.
            if (!mIsAsyncResult) {
                restResult(rest_result);
            } else if (rest_result != null && apiCode < 0 && operationCallback != null) {
                // A failed async request reaches the callback as restResult would report it,
                // while resultCode keeps the network code for the RestManager's dialogs.
                operationCallback.restCancel();
            }

            RestManager restMan = RestManager.getInstance();

            // リスナーへ結果を返してから、レス通信管理クラスの通信処理終了を知らせる
            if (mIsFinishOp) {
                // mIsFinishOp is true only after a successful reply or the -98 case in restResult;
                // every other outcome goes to errorOperation.
                restMan.finishOperation(resultCode, apiCode);
            } else {
                restMan.errorOperation(resultCode, apiCode);
            }
        } catch (NullPointerException e) {
        } finally {
            // Runs in finally, so the state is cleared even when a RestManager call throws.
            finish();
        }
    }

    /**
     * コールバック処理、 個別処理クラスのレス通信リスナーへエラーの場合はエラーダイアログ表示、成功は次の処理へ
     * 
     * @param rest_result
     * @return 通信処理を終了扱いにするか
     */
    private final boolean restResult(Object rest_result) {
        // Because isErrorCode is true for every nonzero code, any reply code other than 0 is an
        // error. Example: a connect timeout arrives as code -11, resultCode is rewritten to -99,
        // the callback gets restCancel, and onPostExecute calls errorOperation(-99, -11).
        boolean is_finish_op = false;
        if (rest_result != null) {
            RestResult rr = (RestResult) rest_result;

            boolean is_error = false;

            // 共通レスポンスのコードがエラー指定のものか判断
            final int jsonStatusCode = rr.code;
            is_error = (isErrorCode(jsonStatusCode) || jsonStatusCode < 0) ? true
                    : false;

            // ステータス異常に見せかけて、その実は成功ステータスの場合
            final boolean isRearLock = (jsonStatusCode == -98) ? true
                    : false;

            // コールバック先で、OPの終了ができない場合の制限
            is_finish_op = false;

            // 共通レスポンスとアプリ通信上のコードの判断
            if (resultCode != 0 || is_error) {

                if (is_error) {
                    // Every error reply becomes -99, so restFailed is reached only when resultCode
                    // is already nonzero while the reply code is 0.
                    resultCode = -99;
                }

                if (operationCallback != null) {
                    switch (resultCode) {
                    case -99:
                        operationCallback.restCancel();
                        break;
                    default:
                        operationCallback.restFailed();
                        break;
                    }
                }

                is_finish_op = (isRearLock) ? true : false;

                // ステータス書き換えで成功として振る舞った場合
                if (isRearLock) {
                    setResultCode(0);
                }
            } else {
                is_finish_op = true;
                if (operationCallback != null) {
                    operationCallback.restSuccess(this, rr);
                }
            }

            // Read by onPostExecute; AsyncTask makes writes made in doInBackground visible there,
            // so the async path can set it as well.
            this.mIsFinishOp = is_finish_op;
        }

        return is_finish_op;
    }

    /**
     * True for every code except 0: table entries are all errors, and unlisted codes get the error
     * fallback.
     */
    public boolean isErrorCode(int code) {
        RestCode rc = getRestCode(code);
        return rc.isError();
    }

    /**
     * cancel(true) interrupts the worker thread; the line-buffering branch of doParseJsonAction
     * also checks isCancelled between lines.
     */
    @Override
    public void onCancel(final DialogInterface dialog) {
        // cancel
        this.cancel(true);
    }

    /**
     * AsyncTask does not call onPostExecute after a cancel, so finish runs here, and RestManager
     * is not notified from this class.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();

        // call back クリア
        finish();
    }

    /**
     * Set the call back listener
     * 
     * @param operationCallback
     *            The class to make the call backs to
     */
    public void setCallback(IRestOperationCallback operationCallback) {
        this.operationCallback = operationCallback;
    }

    /**
     * POST通信を実行し、その結果が正常か判定し、各処理クラスでの解析順序に戻す
     * 
     * @param strUrl
     * @param postValue
     * @return 解析結果
     */
    private Object doPost(final String strUrl,
            List<NameValuePair> postValue,
            ArrayList<Pair<String, String>> params) throws Exception {
        // The reader and response are closed in finally once parsing returns, so doParseJsonAction
        // must consume the body, and an async callback runs while the stream is still open.
        BufferedReader br = null;
        Response response = null;

        try {
            /** リクエスト送信 **/
            response = OkHttpClientUtility.doPost(strUrl, params, postValue);

            InputStream is = OkHttpClientUtility.getInputStream(response);
            br = new BufferedReader(new InputStreamReader(is, ENCORDING),
                    BUFFER_SIZE);
            return doParseJsonAction(br);

        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * GET通信を実行し、その結果が正常か判定し、各処理クラスでの解析順序に戻す
     * 
     * @param strUri
     * @return 解析結果
     */
    private Object doGet(final String strUri,
            ArrayList<Pair<String, String>> params) throws Exception {
        // Same flow as doPost, sending the parameters as a GET request instead.
        BufferedReader br = null;
        Response response = null;

        try {
            /** リクエスト送信 **/
            response = OkHttpClientUtility.doGet(strUri, params);

            InputStream is = OkHttpClientUtility.getInputStream(response);
            br = new BufferedReader(new InputStreamReader(is, ENCORDING),
                    BUFFER_SIZE);
            return doParseJsonAction(br);

        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * doPostやdoGetからコールされる (通常はStringBufferに読み込んでから最後にParseするが<br>
     * 特定の処理IDの場合は、Readerのままレスポンスをパースする)
     * 
     * @param br
     * @return
     * @throws Exception
     */
    private final Object doParseJsonAction(BufferedReader br) throws Exception {
        // The listed ids parse straight from the reader with no cancel check. Every other id is
        // read line by line, with isCancelled checked before each line is kept, and a cancellation
        // returns the subclass parse of {"code":-99}.
        Object result;
        switch (getId()) {
        // Readerのまま解析する処理
        case 101:
        case 102:
        case 105:
        case 211:
        case 212:
        case 213:
        case 214:
        case 309:
        case 715:
        case 901:
            result = parseJsonAction(br);
            break;

        default:
            // スレッド停止の為、一旦ストック
            StringBuffer buff = new StringBuffer();

            do {
                String line;

                line = br.readLine();

                if (line == null) {
                    break;
                }
                if (isCancelled()) {
                    result = parseJson(RESULT_CANCELED);
                    return result;
                }
                // readLine drops line terminators, so lines are joined with no separator; line
                // breaks in JSON are only whitespace between tokens, so the parse is unchanged.
                buff.append(line);
            } while (true);

            // Only this string path lets parseJsonAction strip the empty vals fragment.
            result = parseJsonAction(buff.toString());
            break;
        }
        return result;
    }

    //
    // 以下 ログ
    //

    protected void dbgTraceLog(Exception e, String error_msg) {
    }

    /**
     * Json LogCat
     * 
     * @param msg
     */
    private final void dbgJsonLog(String msg) {
    }

    private final void dbgJsonLog(BufferedReader br) {
    }

    /**
     * Base of every parsed reply; restResult and onPostExecute read only code.
     */
    public abstract class RestResult {
        public int code;
    }

    /**
     * Adds a typed vals payload to the reply code; the -105 handling reads vals through getVals.
     */
    public abstract class RestResultVals<T> extends RestResult {
        public T vals;

        public final T getVals() {
            return vals;
        }
    }

    /**
     * This class's own reply shape, used for the synthetic error replies and for rereading vals;
     * subclasses can declare their own Result.
     */
    public class Result extends RestResultVals<Vals> {
    }

    /**
     * Payload fields that may come with a reply; ban_limit_date is the value saved as
     * pref_ban_limit_date on code -105.
     */
    public abstract class ResultVals {
        protected ArrayList<UserItem> user_item;
        protected String ban_limit_date;

        public ArrayList<UserItem> getUser_item() {
            return user_item;
        }

        /**
         * return str ban date.
         * 
         * @return str
         */
        public String getBan_limit_date() {
            return ban_limit_date;
        }
    }

    public class Vals extends ResultVals {
    }
}
