/*
 * Sends a PvP scouting (spy) action by POSTing the uiid, a matching id and a slot id to the pvpSpy
 * endpoint. The reply is decoded into Result, whose Vals holds the scouting character's level,
 * luck, skill and equipment, the spy effect and the player's items. getEquipItemIds merges the
 * list and single-id forms of the equipment. getRestCode maps the result code to a table row or to
 * the inherited fallback.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserItem;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * PvP(城攻め)の偵察API通信を行う
 */
public class PvpSpyOperation extends RestOperation
{

    public static final int SUCCESS_ID_NORMAL = 1;//通常成功
    public static final int SUCCESS_ID_SUCCESS_BIG = 2;//大成功
    public static final int SUCCESS_ID_SUCCESS_SUPER = 3;//超成功

    public static final int RESULT_CODE_TERMOVER = 7; //PVP期間外でした

    public static final String TAG = PvpSpyOperation.class.getSimpleName();

    /**
     * Declared static, so creating it needs no outer PvpSpyOperation instance. Its fields are
     * public and read directly.
     */
    public static class Vals
    {
        /**
         * 前回通信時間
         */
        public String last_prov_recovery_time;

        /**
         * キャラのレベル
         */
        public int chara_level;
        /**
         * スキルID
         */
        public int skill_id;
        /**
         * スキルレベル
         */
        public int skill_level;
        /**
         * キャラID
         */
        public int chara_id;
        /**
         * キャラの運
         */
        public int chara_luck;
        /**
         * 装備品のID
         */
        public int equip_item_id;
        /**
         * 装備品のID一覧
         */
        public ArrayList<Integer> equip_item_ids;
        /**
         * 偵察の効果
         */
        public int spy_effect;

        /**
         * ユーザーアイテム
         */
        public ArrayList<UserItem> user_item;

        /**
         * Merges both equipment forms into one list. With equip_item_ids [5, 7] and equip_item_id
         * 9 it returns [5, 7, 9], and with null and 0 it returns a new empty list. An id of 0
         * counts as "no item" and is skipped.
         */
        public ArrayList<Integer> getEquipItemIds()
        {
            // When the field's list is non-null, the extra id is added to that same list object
            // and not to a copy.
            ArrayList<Integer> ids = equip_item_ids;
            if(ids == null)
                ids = new ArrayList<Integer>();
            if(equip_item_id != 0)
                ids.add(equip_item_id);
            return ids;
        }

    }
    public class Result extends RestResultVals<Vals>
    {

    }

    public PvpSpyOperation(Context context,
                           IRestOperationCallback callback, long matching_id, int slot_id) {
        super(context, callback);

        // API共通設定
        this.initializeMethod(METHOD_TYPE_POST);
        this.setUrl(this.getRestEntryPoint() + "pvpSpy/");

        ArrayList<NameValuePair> post_arg = new ArrayList<NameValuePair>();
        final String uiid = this.getUiid();
        post_arg.clear();
        post_arg.add(new BasicNameValuePair("uiid", uiid));
        // matching_id is a long and is sent as decimal text, so ids beyond the int range pass
        // through intact.
        post_arg.add(new BasicNameValuePair("matching_id", String.valueOf(matching_id)));
        post_arg.add(new BasicNameValuePair("slot_id", String.valueOf(slot_id)));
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
     * Codes 7 (RESULT_CODE_TERMOVER) and 9 have no row, so getRestCode returns the inherited
     * RESULT_CODE_SUCCESS for them.
     */
    private final static RestCode[] RESULT_CODE_TBL
            = {
            new RestCode(0, true, ""),//成功
            new RestCode(1, false, ""),
            new RestCode(2, false, ""),
            new RestCode(3, false, ""),
            new RestCode(4, false, ""),
            new RestCode(5, false, ""),
            new RestCode(6, false, ""),
            new RestCode(8, false, ""),
            new RestCode(10, false, ""),
        new RestCode(11, false, "")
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
