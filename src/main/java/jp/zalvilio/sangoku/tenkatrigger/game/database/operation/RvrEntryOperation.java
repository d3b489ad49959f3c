/*
 * Builds a POST request to the rvrEntry/ endpoint whose body carries only the uiid from getUiid(),
 * and overrides the RestOperation hooks for parsing and result codes. The constructor sets the
 * method, then the URL, then the post body. parseJson turns the reply into a bare Result, and
 * getRestCode maps the server's numeric code to a RestCode.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * エントリーする
 */

public class RvrEntryOperation extends RestOperation{
    public static final String TAG = RvrEntryOperation.class.getSimpleName();

    public RvrEntryOperation(Context context, IRestOperationCallback callBack) {
        super(context, callBack);
        
        initializeMethod(METHOD_TYPE_POST);
        
        String url = getRestEntryPoint() + "rvrEntry/";
        setUrl(url);
        
        ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
        
        String uiid = getUiid();
        
        // POF値の設定
        postValue.clear();
        postValue.add(new BasicNameValuePair("uiid", uiid));
        
        setPostObject(postValue);
    }
	
    @Override public void onCancel(DialogInterface dialog) {
    }

    /**
     * @param json
     * @return
     * パースのみ行う
     */
    @Override
    public Object parseJson(Object json){
    	// The anonymous TypeToken subclass keeps the generic type Result at runtime, so the base
    	// two-argument parseJson can give Gson a concrete target type.
    	return this.parseJson(json, new TypeToken<Result>(){}.getType());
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
     * Codes 0 and 1 are both in the table with the flag true; 13 is declared here but is not in
     * the table.
     */
    public static final int RESULT_CODE_SUCCESS_ALREADY = 1;
    public static final int RESULT_CODE_OUT_OF_PERIOD = 13;			//期間外
    private static final RestCode RESULT_CODE_TBL[] = {
        new RestCode(RESULT_CODE_SUCCESS, true, ""), 
        new RestCode(RESULT_CODE_SUCCESS_ALREADY, true, ""), 
    };
    /**
     * Searches the table in order and returns the first entry whose code matches, so a code such
     * as 13 falls through to the fallback below.
     */
    @Override public RestCode getRestCode(int code){
        for (RestCode rc : RESULT_CODE_TBL) {
    		if(rc.getCode() == code) return rc;
    	}
        // The class name is needed here because the local int RESULT_CODE_SUCCESS hides the
        // inherited RestCode of the same name, and an int cannot be returned as a RestCode.
        return RestOperation.RESULT_CODE_SUCCESS;
    };

    /**
     * 復帰用データクラス
     */
    public class Result extends RestResult{
    }

}
