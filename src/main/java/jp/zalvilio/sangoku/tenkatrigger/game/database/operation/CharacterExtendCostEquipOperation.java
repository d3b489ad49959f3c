/*
 * Posts a single character's uid to characterExtendCostEquip together with the user's uiid. The
 * reply parses into Vals carrying a UserCharacter record. As with the sibling operations, the base
 * RestOperation executes the call, and this class supplies only the URL, the form values, the
 * parse type and the result code table.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CharacterExtendCostEquipOperation extends RestOperation {
    @SuppressWarnings("unused")
    private static final String TAG = CharacterExtendCostEquipOperation.class.getSimpleName();

    private static final RestCode[] RESULT_CODE_TBL = {
        new RestCode(0, true, ""),
    };

    public CharacterExtendCostEquipOperation(Context context,
            IRestOperationCallback callback, long chr_uid) {
        super(context, callback);

        initializeMethod(METHOD_TYPE_POST);
        setUrl(getRestEntryPoint() + "characterExtendCostEquip/");
        ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
        String uiid = getUiid();

        postValue.clear();
        postValue.add(new BasicNameValuePair("uiid", uiid));
        // The key here is chr_uid, unlike the chr_id key used by the composition, evolution and
        // exchange operations.
        postValue.add(new BasicNameValuePair("chr_uid", String.valueOf(chr_uid)));
        setPostObject(postValue);

    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public Object parseJson(Object json) {
        @SuppressWarnings("unchecked")
        Type type = new TypeToken<Result>(){}.getType();
        return super.parseJson(json, type);
    }

    @Override
    public RestCode getRestCode(int code) {
        for (RestCode rc : RESULT_CODE_TBL) {
            if (rc.getCode() == code) {
                return rc;
            }
        }

        return RESULT_CODE_SUCCESS;
    }

    public class Result extends RestResultVals<Vals> {
    }

    public class Vals extends ResultVals {
        /**
         * Null when the reply has no user_character, since nothing here sets it.
         */
        public UserCharacter user_character;
    }
}
