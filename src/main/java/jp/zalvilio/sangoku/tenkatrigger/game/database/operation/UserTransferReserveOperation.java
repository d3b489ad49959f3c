package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.user.CharacterFavoriteManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * ユーザー引き継ぎ予約
 *
 */
public class UserTransferReserveOperation extends RestOperation {
    /**
     * ログ出力用タグ
     */
    private static final String TAG = UserTransferReserveOperation.class.getSimpleName();

    /**
     * JSON で受け取る結果
     *
     */
    public class Result extends RestResult {
    }

    /**
     * RestCode テーブル
     */
    private static final RestCode[] RESULT_CODE_TBL = new RestCode[] { new RestCode(0, true, "成功"),
        new RestCode(10, false, "パラメータ異常"), new RestCode(11, false, "ユーザID異常"),
        new RestCode(12, false, "データ更新失敗。") };

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param callback コールバック
     * @param password パスワード
     */
    public UserTransferReserveOperation(Context context, IRestOperationCallback callback, String password) {
        super(context, callback);

        initializeMethod(METHOD_TYPE_POST);
        setUrl(getRestEntryPoint() + "userTransferReserve" + "/");

        ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();

        String uiid = getUiid();
        postValue.clear();
        postValue.add(new BasicNameValuePair("uiid", uiid));
        // A null password is sent as the text "null", because String.valueOf(Object) is the
        // overload chosen.
        postValue.add(new BasicNameValuePair("password", String.valueOf(password)));

        // 武将のお気に入り情報の差分を送る
        postValue.add(new BasicNameValuePair("chara_favorite_arr", CharacterFavoriteManager.getInstance().getDiffFavoriteJsonString()));


        setPostObject(postValue);

        // マスタバージョンのチェックを行わない
        setIsDisableMasterVersionCheck(true);
    }

    /*
     * (非 Javadoc)
     *
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android. content.DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public Object parseJson(Object json) {
        return parseJson(json, new TypeToken<Result>() {
        }.getType());
    }

    /*
     * (非 Javadoc)
     *
     * @see jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation#getRestCode(int )
     */
    @Override
    public RestCode getRestCode(int code) {

        // Listed codes 10, 11 and 12 return here, before the favorite backup update below runs.
        for (RestCode rc : RESULT_CODE_TBL) {
            if (rc.getCode() == code && code != 0) {
                return rc;
            }
        }

        /*
         * favoriteフラグバックアップを更新します
         */
        CharacterFavoriteManager cfMan = CharacterFavoriteManager.getInstance();
        // This is reached for code 0 and for codes absent from the table. The per-character flags are set
        // first and the backup map second, and that order is kept.
        cfMan.setFavoriteFlagForUserCharacter();
        cfMan.setCharacterFavoriteFlagBackupMap(getContext());

        // Code 0 gets its table entry and unlisted codes get the inherited RESULT_CODE_SUCCESS entry
        // after the favorite backup has been updated.
        return code == 0 ? RESULT_CODE_TBL[0] : RESULT_CODE_SUCCESS;
    }
}
