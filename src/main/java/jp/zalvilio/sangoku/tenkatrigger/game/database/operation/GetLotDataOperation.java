/*
 * Fetches lot data for one lot number with a GET to getLotData/{lot_id}/, tagged with the lot-data
 * API ID. The reply is parsed into Result, whose Vals carries two lists of CSV-shaped rows and two
 * lists of integer groups. getLotLineup and getLotOmake turn the rows into MasterLotPayGroup
 * objects on each call, while the group getters return the parsed lists as they are. The lot
 * number goes only into the URL; mLotId is read and written only through setLotId and getLotId.
 * The class does not override getRestCode, so code lookup stays with RestOperation.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestConsts;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLotPayGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLotPayGroupCsv;

/**
 * ロットデータを取得するオペレーションクラス.
 */
public class GetLotDataOperation extends RestOperation {
    private final static String TAG = GetLotDataOperation.class.getSimpleName();
    /**
     * Stays 0, the int default, until setLotId is called; the constructor does not touch it.
     */
    private int mLotId;

    /**
     * ロットデータ.
     */
    public static class Vals {
        /**　ロットデータ　*/
        public ArrayList<MasterLotPayGroupCsv> lot_data;
        /**　ロットOMAKEデータ　*/
        public ArrayList<MasterLotPayGroupCsv> lot_omake_data;
        /** ロット厳選化－厳選枠. */
        public ArrayList<Integer> lot_decision_group;
        /** ロット厳選化－通常枠. */
        public ArrayList<Integer> lot_normal_group;

        /**
         * MasterLotPayGroupCsvをMasterLotPayGroupクラスに変換して配列返す.
         *
         * @param src_array 変換元配列
         * @return 変換済みデータ配列
         */
        private static final ArrayList<MasterLotPayGroup> convArray(
                ArrayList<MasterLotPayGroupCsv> src_array) {

            // Each call builds a new list of new objects, so changing the result leaves the parsed
            // CSV rows untouched.
            final ArrayList<MasterLotPayGroup> dst_array = new ArrayList<MasterLotPayGroup>();

            // A null src_array throws NullPointerException here, because the enhanced for loop
            // dereferences it; an empty one yields an empty list.
            for (MasterLotPayGroupCsv csv : src_array ) {
                // Copies twelve fields in order: id, kind, group, present ID, then the count,
                // level, skill level and luck min/max pairs; this order must match
                // MasterLotPayGroup.create.
                MasterLotPayGroup lpg = MasterLotPayGroup.create(
                        csv.getId(),
                        csv.getLot_kind(),
                        csv.getLot_group(),
                        csv.getLot_present_id(),
                        csv.getCount_min(),
                        csv.getCount_max(),
                        csv.getLot_lv_min(),
                        csv.getLot_lv_max(),
                        csv.getLot_skill_lv_min(),
                        csv.getLot_skill_lv_max(),
                        csv.getLot_luck_min(),
                        csv.getLot_luck_max()
                        );
                dst_array.add(lpg);
            }
            return dst_array;
        }

        public ArrayList<MasterLotPayGroup> getLotLineup() {
            // Converts lot_data anew on each call; two calls give two distinct lists with equal
            // contents.
            return convArray(lot_data);
        }

        public ArrayList<MasterLotPayGroup> getLotOmake() {
            return convArray(lot_omake_data);
        }

        public ArrayList<Integer> getLotDecisionGroup() {
            // Returns the parsed list itself, not a copy, so changes made through it alter this
            // Vals.
            return lot_decision_group;
        }

        public ArrayList<Integer> getLotNormalGroup() {
            return lot_normal_group;
        }
    }

    public class Result extends RestResultVals<Vals> {
    }

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     * @param callback コールバック
     * @param lot_id 厳選番号
     */
    public GetLotDataOperation(final Context context, final IRestOperationCallback callback, final int lot_id) {
        super(context, callback);
        // Tags the operation with RestConsts.API_ID_GET_LOT_DATA.
        setId(RestConsts.API_ID_GET_LOT_DATA);
        initializeMethod(METHOD_TYPE_GET);

        StringBuilder url = new StringBuilder();
        url.append(getRestEntryPoint() + "getLotData/");
        // lot_id is appended as decimal text, e.g. 12 gives getLotData/12/.
        url.append(lot_id + "/");
        setUrl(url.toString());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public Object parseJson(Object json) {
        Type type = new TypeToken<Result>(){}.getType();
        return parseJson(json, type);
    }

    /**
     * 厳選番号を設定する.
     * @param lot_id 厳選番号.
     */
    public void setLotId(int lot_id) {
        mLotId = lot_id;
    }

    /**
     * 厳選番号を返す.
     */
    public int getLotId() {
        return mLotId;
    }

}
