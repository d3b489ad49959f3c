/*
 * Sends the user's review status to the server's "review/" endpoint as a POST carrying the uiid
 * and the given status. The constructor prepares the whole request, including turning off the
 * master version check, and parseJson maps every reply onto this class's Result, which carries
 * only the code. Its onCancel override is empty, so cancelling a dialog does not stop the task.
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
 * レビュー状態の送信
 * 
 */
public class ReviewOperation extends RestOperation {
    private static final String TAG = ReviewOperation.class.getSimpleName();
    
    /**
     * Positive server codes; the base class treats every nonzero reply code as an error, so
     * replies with these codes reach the callback as restCancel.
     */
    public static final int OP_ERROR_INVALID_USERID = 10;
    public static final int OP_ERROR_ALREADY_WRITE = 11;
    public static final int OP_ERROR_INVALID_REVIEW_STATUS = 12;
    public static final int OP_ERROR_TRANSACTION   = 99; 
    
    /**
     * Values passed as review_status.
     */
    public static final int REVIEW_STATUS_WRITE = 1;
    public static final int REVIEW_STATUS_NEVER = 99;
    
    /**
     * @param context
     * @param callback
     * @param review_status
     */
    public ReviewOperation(final Context context, IRestOperationCallback callback, int review_status) {
        super(context, callback);
        
        // Has to come before the request is built, because it resets the parameter list to the
        // defaults.
        initializeMethod(METHOD_TYPE_POST);
        
        // URL作成
        setUrl(getRestEntryPoint() + "review/");
        
        // POSTオブジェクトの設定
        ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
        String uiid = getUiid();
        postValue.clear();
        postValue.add(new BasicNameValuePair("uiid", uiid));
        postValue.add(new BasicNameValuePair("review_status", Integer.toString(review_status)));
        
        // An ArrayList is needed because doInBackground appends the app and OS fields to this same
        // list.
        setPostObject(postValue);
        
        // マスタバージョン判定をしない
        setIsDisableMasterVersionCheck(true);
    }

    // 何か独自処理を行う場合は、このメソッドをOverride
    @Override
    public Object parseJson(Object json) {
        // Jsonオブジェクトでコンバート
        return parseJson(json, new TypeToken<Result>() {
        }.getType());
    }

    /**
     * Declares no vals, which is why the base class parses a second time with its own Result for
     * code -105.
     */
    public class Result extends RestOperation.RestResult {
        public Result() {
        }
    }

    /**
     * Left empty, so a dialog cancel neither calls cancel(true) nor triggers the cleanup in
     * onCancelled.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }
    
}
