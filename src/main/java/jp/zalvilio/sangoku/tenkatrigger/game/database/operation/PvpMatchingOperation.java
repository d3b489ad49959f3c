/*
 * Fetches the PvP matching list by POSTing the uiid and a numeric search type to the pvpMatching
 * endpoint. The caller picks a SearchType, and its int is sent as search_type. Gson parses the
 * reply into Result, whose Vals holds the matched opponents and a previous communication time.
 * getRestCode maps the server's result code onto the local table and otherwise returns the
 * inherited RESULT_CODE_SUCCESS.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpMatching;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * PvP(城攻め)のマッチング実行API通信を行う
 */
public class PvpMatchingOperation extends RestOperation
{

    /** PVP期間外 */
    public static final int RESULT_CODE_TERMOVER = 6;
    /**
     * 検索方法
     */
    public enum SearchType
    {
        /** すでにマッチング済みの既存のリストを取得する */
        MATCHED_LIST(0),
        /**
         * マッチング実行の上でPvPマッチングリストを取得する。
         */
        REFRESH_LIST(1),
        /**
         * PvPマッチングリストをリフレッシュする。
         */
        REFRESH_LIST_FINISH_ALL(2);
        /**
         * Wire value of the search type: 0 for MATCHED_LIST, 1 for REFRESH_LIST and 2 for
         * REFRESH_LIST_FINISH_ALL. It is posted as text, for example "1".
         */
        int type;
        SearchType(int type)
        {
            this.type = type;
        }
    };
    public static final String TAG = PvpMatchingOperation.class.getSimpleName();
    public class Vals extends ResultVals
    {
        /** 前回通信時間 */
        private String last_prov_recovery_time;
        /**
         * Gson fills this from the JSON field of the same name. It stays null if the reply omits
         * that field, and the getter returns it unchanged.
         */
        private ArrayList<PvpMatching> matching_info;

        public ArrayList<PvpMatching> getMatching_info() {
            return matching_info;
        }
        public final String getLast_prov_recovery_time() {
            return last_prov_recovery_time;
        }
    }
    public class Result extends RestResultVals<Vals>
    {

    }

    public PvpMatchingOperation(Context context,
                                IRestOperationCallback callback, SearchType search_type) {
        super(context, callback);

        // API共通設定
        this.initializeMethod(METHOD_TYPE_POST);
        this.setUrl(this.getRestEntryPoint() + "pvpMatching/");

        ArrayList<NameValuePair> post_arg = new ArrayList<NameValuePair>();
        final String uiid = this.getUiid();
        post_arg.clear();
        post_arg.add(new BasicNameValuePair("uiid", uiid));
        // search_type is dereferenced here, so passing null throws a NullPointerException while
        // the operation is being built.
        post_arg.add(new BasicNameValuePair("search_type", String.valueOf(search_type.type)));
        this.setPostObject(post_arg);



    }
    @Override
    public void onCancel(DialogInterface dialog) {

    }
    @Override
    public Object parseJson(Object obj) {
        return parseJson(obj, new TypeToken<Result>(){}.getType());
    }

    /**
     * RESULT_CODE_TERMOVER (6) and code 7 have no row here, so getRestCode returns the fallback
     * for them and not a row of their own.
     */
    private final static RestCode[] RESULT_CODE_TBL
            = {
            new RestCode(0, true, "成功"),//成功
            new RestCode(1, false, ""),
            new RestCode(2, false, ""),
            new RestCode(3, false, ""),
            new RestCode(4, false, ""),
            new RestCode(5, false, ""),
            new RestCode(8, false, ""),
            new RestCode(9, false, ""),
            new RestCode(10, false, ""),
            new RestCode(11, false, ""),
            new RestCode(12, false, ""),
            new RestCode(13, false, "")
            ,
    };
    @Override
    public RestCode getRestCode(int result_code) {
        for(RestCode tmp : RESULT_CODE_TBL)
        {
            if(tmp.getCode() == result_code)
            {
                return tmp;
            }
        }
        return RESULT_CODE_SUCCESS;
    }
}
