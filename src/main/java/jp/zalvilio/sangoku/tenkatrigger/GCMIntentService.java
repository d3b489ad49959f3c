/*
 * Turns push messages into notifications and tells the game server about registration changes. A
 * message made only of digits is read as an id and looked up in GCMManager.Message for its ticker,
 * title and body; any other text is shown as is under a fixed default title. Registration and
 * unregistration each build a GCMOperation with a code (REGIST or UNREGIST) and the registration
 * id, and run it through the shared RestManager. Each callback then switches the GCMManager flag
 * on or off, depending on how the server call ended.
 */
package jp.zalvilio.sangoku.tenkatrigger;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GCMOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.gcm.GCMManager;

public class GCMIntentService extends GCMBaseIntentService {

    private static final boolean IS_LOG = false;

    private static final String DEFAULT_TITLE = "三国テンカトリガー";

    static final String FORMAT_NON_NUMERIC_CHARACTER = "[^0-9]";

    static final int REGIST = 1;
    static final int UNREGIST = 2;

    public GCMIntentService() {
        // The sender id goes to the base class, which uses it for registration.
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onError(Context context, String errorId) {
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        // The payload comes only from the "message" extra; without it sendMessage shows nothing.
        String msg = intent.getStringExtra("message");
        sendMessage(msg);
    }

    private void sendMessage(String msg) {
        Context context = getApplicationContext();
        if (msg != null) {
            // The pattern matches any single character outside 0-9, so find() reports whether the
            // text holds a non-digit anywhere.
            Pattern p = Pattern.compile(FORMAT_NON_NUMERIC_CHARACTER);
            Matcher m = p.matcher(msg);
            //数値以外が含まれる場合はそのまま表示するようにしておく
            if (!m.find()) {
                // This branch runs only when no non-digit was found: "12" is parsed to 12, and
                // entry 12 supplies the ticker, title and body.
                GCMManager.Message message = GCMManager.Message.getMessageOfId(Integer.parseInt(msg));
                Utility.requestNotification(context, R.string.app_name, message.ticker, message.title, message.msg);
            } else {
                // Text such as "12a" lands here, so the raw message serves as both ticker and
                // body.
                Utility.requestNotification(context, R.string.app_name, msg, DEFAULT_TITLE, msg);
            }
        }
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        // After registration, success turns GCM on and failure or cancel turns it off, so the flag
        // follows whether the server accepted the id.
        IRestOperationCallback callback = new IRestOperationCallback() {

            @Override
            public void restSuccess(RestOperation op, RestOperation.RestResult res) {
                //GCMの有効化
                GCMManager.getInstance().onGcm();
            }

            @Override
            public void restFailed() {
                //GCMの無効化
                GCMManager.getInstance().offGcm();
            }

            @Override
            public void restCancel() {
                //GCMの無効化
                GCMManager.getInstance().offGcm();
            }

        };

        GCMOperation.Args args = GCMOperation.buildArgs(REGIST, registrationId);
        startOperation(context, callback, args);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        // This mirrors registration: success turns GCM off, while failure or cancel turns it back
        // on because the server call did not complete.
        IRestOperationCallback callback = new IRestOperationCallback() {

            @Override
            public void restSuccess(RestOperation op, RestOperation.RestResult res) {
                //GCMを無効化
                GCMManager.getInstance().offGcm();
            }

            @Override
            public void restFailed() {
                //GCMを有効化
                GCMManager.getInstance().onGcm();
            }

            @Override
            public void restCancel() {
                //GCMを有効化
                GCMManager.getInstance().onGcm();
            }

        };

        GCMOperation.Args args = GCMOperation.buildArgs(UNREGIST, registrationId);
        startOperation(context, callback, args);
    }

    /**
     * Both registration paths share this helper and differ only in their callback and args; the
     * operation is set on the singleton RestManager before start is called.
     */
    private void startOperation(Context context, IRestOperationCallback callback, GCMOperation.Args args) {
        GCMOperation op = new GCMOperation(context, callback, args);
        RestManager restMan = RestManager.getInstance();
        restMan.setOperation(op);
        restMan.start(null, false);
    }
}
