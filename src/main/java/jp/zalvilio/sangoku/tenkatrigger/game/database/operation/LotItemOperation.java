/*
 * Draws a lottery item with a GET request to "lotItem/<uiid>/<lot_id>" and parses the response
 * into Result, whose Vals lists the user items received. getRestCode maps the listed codes to
 * their success or failure entries with messages, and any other code to the base success entry.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserItem;

public class LotItemOperation extends RestOperation
{
    /** ログタグ */
    private static final String TAG = "LotItemOperation";

    /** リザルトコードテーブル */
    private final static RestCode[] RESULT_CODE_TBL = {
        new RestCode(0, true, "成功"),
        new RestCode(2, false, "三国札が足りない"),
        new RestCode(3, false, "想定外です"),
        new RestCode(10, false, "くじファクトリクラス生成異常"),
        new RestCode(11, false, "くじグループ取得失敗"),
        new RestCode(99, false, "LotManager内想定外です"),
    };

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param cb コールバックインターフェース
     */
    public LotItemOperation(final Context context, final IRestOperationCallback cb,
            final int lot_id) {
        super(context, cb);

        initializeMethod(METHOD_TYPE_GET);
        final String uiid = getUiid();

        // Both values go in the path, not a body; uiid "abc" with lot_id 5 gives
        // ".../lotItem/abc/5".
        setUrl(getRestEntryPoint() + "lotItem/" + uiid + "/" + lot_id);
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
    }

    @Override
    public Object parseJson(final Object result) {
        return super.parseJson(result, new TypeToken<Result>(){}.getType());
    }

    @Override
    public RestCode getRestCode(final int code) {
        for (final RestCode rc : RESULT_CODE_TBL) {
            if (rc.getCode() == code) {
                return rc;
            }
        }
        // A code missing from the table, such as 4, resolves to success.
        return RESULT_CODE_SUCCESS;
    }

    public static class Vals {
        /**
         * ユーザーアイテム
         */
        public ArrayList<UserItem> user_item;
    }

    public class Result extends RestResultVals<Vals> {}
}
