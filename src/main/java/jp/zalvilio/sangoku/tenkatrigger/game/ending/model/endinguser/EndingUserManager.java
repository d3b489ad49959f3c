/*
 * Builds the ending staff roll as a flat list of StaffrollItem rows, mixing end-credits data
 * fetched over REST with the player's characters, fields, cities, scenarios and achievements held
 * by UserManager and MasterManager. The order is: setRestGetEndCreditsData queues the request,
 * restSuccess stores the EndCreditsData on a code-0 reply, then setStaffRollStrings walks every
 * EndingType, adds a title row plus content rows for each section that has data, and keeps the
 * finished list for getStaffrollItem lookups. Scenario sortie rows are built once and cached until
 * release clears them. All of this state lives in one shared singleton instance.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.ending.model.endinguser;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CollectionsInt;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetEndCreditsDataOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.ending.common.EndingConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.ending.model.endinguser.data.EndCreditsData;
import jp.zalvilio.sangoku.tenkatrigger.game.ending.model.endinguser.data.SortieInfoItem;
import jp.zalvilio.sangoku.tenkatrigger.game.ending.model.endinguser.data.StaffrollItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterAchievement;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterScenario;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserField;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserScenario;

/**
 * Process-wide singleton that doubles as the REST callback for the end-credits request, so the
 * response lands in the same instance that later builds the rows.
 */
public class EndingUserManager implements IRestOperationCallback {
    private static final String TAG = "EndingUserManager";

    private static final boolean IS_LOG = false;

    private static final boolean TIME_LOG = false;

    /**
     * Sections of the ending in display order; code gives the position used by getType, title
     * becomes the section heading row, and content_table holds the left-hand labels (or staff
     * lines for CREDIT) of sections whose row builders iterate over it.
     */
    public static enum EndingType{
        LOAD_TO_UNIFICATION(0, "中原制覇への道のり", EndingConsts.LOAD_TO_UNIFICATION_ITEM),
        SORTIE_COUNT_BY_BATTLEFIELD(1, "戦場別出陣回数", null),
        MEMORY_OF_UNIFICATION(2, "制覇の全記録", EndingConsts.MEMORY_OF_UNIFICATION_ITEM),
        BEST_COMMANDER(3, "出陣武将ベスト5", null),
        BEST_EVENT_BATTLEFIELD(4, "出陣イベント戦場ベスト10", null),
        DOMINATED_CITY_LIST(5, "獲得都市一覧", null),
        PVP(6, "対戦", EndingConsts.PVP_ITEM),
        RVR(7, "大対戦", EndingConsts.RVR_ITEM),
        MISSION_AND_ACIEVEMENT(8, "使命・実績", EndingConsts.MISSION_AND_ACIEVEMENT_ITEM),
        EVALUATION(9, "総合評価", null),
        CREDIT(10, "クレジット", EndingConsts.DEV_STAFF_NAME);

        public int code;
        public String title;
        /**
         * Left null for the sections whose content methods take no EndingType and therefore never
         * read a label table.
         */
        public String[] content_table;

        private EndingType(int code, String title, String[] content_table){
            this.code = code;
            this.title = title;
            this.content_table = content_table;
        }

        /**
         * Maps a position back to its section so setStaffRollStrings can walk sections by index;
         * codes 1 to 10 match the enum codes.
         */
        public static EndingType getType(int code){
            EndingType type;
            switch(code){
                case 1:
                    type = SORTIE_COUNT_BY_BATTLEFIELD;
                    break;
                case 2:
                    type = MEMORY_OF_UNIFICATION;
                    break;
                case 3:
                    type = BEST_COMMANDER;
                    break;
                case 4:
                    type = BEST_EVENT_BATTLEFIELD;
                    break;
                case 5:
                    type = DOMINATED_CITY_LIST;
                    break;
                case 6:
                    type = PVP;
                    break;
                case 7:
                    type = RVR;
                    break;
                case 8:
                    type = MISSION_AND_ACIEVEMENT;
                    break;
                case 9:
                    type = EVALUATION;
                    break;
                case 10:
                    type = CREDIT;
                    break;
                // Any code outside 1 to 10, including 0 and negatives, falls back to the first
                // section.
                default:
                    type = LOAD_TO_UNIFICATION;
            }
            return type;
        }
    }

    /**
     * コンストラクタ
     */
    private EndingUserManager() {
        initialize();
    }

    /**
     * インスタンス取得
     * @return インスタンス
     */
    public static EndingUserManager getInstance() {
        // InstanceHolder is only initialised on the first call here, so the instance is created
        // lazily, and the JVM's class-initialisation locking makes that creation happen once even
        // across threads.
        return InstanceHolder.instance;
    }

    /**
     * 初期化
     */
    public void initialize() {
    }

    /**
     * 解放
     */
    public void release(){
        // Only the context and the cached sortie rows are dropped; the credit data, result code
        // and staff roll list stay as they were.
        mContext = null;
        // Setting the cache back to null makes the next getSortieInfoItemArray rebuild it from
        // current user data.
        if(m_sortie_info_item_array != null){
            m_sortie_info_item_array.clear();
            m_sortie_info_item_array = null;
        }
    }

    /**
     * コンテキストの設定
     * @param c コンテキスト
     */
    public void setContext(Context c){
        mContext = c;
    }

    /**
     * コンテキストの取得
     * @return コンテキスト
     */
    public Context getContext(){
        return mContext;
    }

    /**
     * エンディングデータ取得
     * @param ctx Context
     * @param restMan RestManager
     * @return RestOperation
     */
    public RestOperation setRestGetEndCreditsData(Context ctx, RestManager restMan){
        // The operation is tagged with OPID_END_CREDITS_DATA so restSuccess can route the reply
        // back to restSuccessGetEndCreditsData; the RestManager is given the operation, and it is
        // returned to the caller.
        RestOperation op = null;
        op = new GetEndCreditsDataOperation(ctx, this);
        op.setId(OPID_END_CREDITS_DATA);
        restMan.setOperation(op);
        return op;
    }

    /**
     * REST通信成功
     * @param op RestOperation
     * @param res RestResult
     */
    @Override
    public void restSuccess(RestOperation op, RestOperation.RestResult res) {
        // A null result leaves both the result code and the credit data untouched.
        if(res != null){
            // The code is recorded for every non-null reply, whatever the operation id and even
            // when the data is then rejected, so getResultCode reflects the latest reply.
            m_result_code = res.code;
            // Only the end-credits operation id is handled; replies with any other id only update
            // the result code.
            switch(op.getId()){
                case OPID_END_CREDITS_DATA:
                    restSuccessGetEndCreditsData(res);
                    break;
            }
        }
    }

    /**
     * 結果コード取得
     * @return 結果コード
     */
    public int getResultCode(){
        return m_result_code;
    }

    /**
     * エンディングデータ取得レスポンス
     * @param res RestResult
     */
    void restSuccessGetEndCreditsData(RestOperation.RestResult res){
        // The cast assumes the reply came from GetEndCreditsDataOperation, which holds because
        // restSuccess only calls this for OPID_END_CREDITS_DATA.
        if(res != null){
            GetEndCreditsDataOperation.Result result = (GetEndCreditsDataOperation.Result) res;
            if(result.vals != null){
                // The stored data is replaced only on code 0 with non-null vals, so the field is
                // never set to null and the default empty EndCreditsData remains if the reply
                // fails.
                switch(res.code){
                    case 0:
                        m_end_credits_data = result.vals;
                        break;
                }
            }
        }
    }

    /**
     * REST通信失敗
     */
    @Override
    public void restFailed() {
    }

    /**
     * REST通信中断
     */
    @Override
    public void restCancel() {
    }

    /**
     * クレジットデータ取得
     * @return クレジットデータ
     */
    public EndCreditsData getEndCreditsData(){
        // Never null, because the field starts as an empty EndCreditsData and is only replaced by
        // non-null response values, which is why the row builders dereference it without checks.
        return m_end_credits_data;
    }

    /**
     * 全エンディング項目の表示要素を設定
     * @param array 表示要素のリスト
     */
    public void setStaffRollStrings(ArrayList<StaffrollItem> array){
        // values().length is 11, so indexes 0 to 10 visit every section exactly once, in code
        // order.
        int size = EndingType.values().length;
        for(int i=0; i<size; i++){
            // Going through getType means the display order follows the codes in the switch, not
            // the enum declaration order.
            EndingType type = EndingType.getType(i);
            setStrings(array, type);
        }
        // The caller's list, now holding every added row, becomes the stored staff roll list
        // itself, so later changes to it by the caller are seen through getStaffrollItem.
        setStaffrollItemList(array);
    }

    /**
     * 各アイテムの設定
     * @param array 表示要素のリスト
     * @param type エンディングの種類
     */
    public void setStrings(ArrayList<StaffrollItem> array, EndingType type){
        // Sections without data get neither a heading nor content rows; existData only ever
        // returns false for four sections.
        if(existData(type)){
            StringBuilder sb = new StringBuilder();
            sb.setLength(0);
            sb.append(type.title);

            // The heading row is centred, size 29, column type 1, margin 32 and scale 1.25, which
            // sets it apart from the plain label and value rows that follow.
            StaffrollItem title = new StaffrollItem();
            title.setCenterString(sb.toString());
            title.setTextSize(29);
            title.setColumnType(1);
            title.setMarginSize(32);
            title.setScale(1.25f);
            array.add(title);

            // Content rows are appended straight after their heading so each section stays
            // contiguous in the list.
            setContentStrings(array, type);
        }
    }

    /**
     * 各アイテムの詳細設定
     * @param array 表示要素のリスト
     * @param type エンディングの種類
     */
    public void setContentStrings(ArrayList<StaffrollItem> array, EndingType type){
        // Dispatches to one row builder per section; only the builders that read content_table
        // receive the type.
        switch(type){
            case LOAD_TO_UNIFICATION:
                setLoadToUnificationContentStrings(array, type);
                break;
            case SORTIE_COUNT_BY_BATTLEFIELD:
                setSortieCountByBattlefieldContentStrings(array);
                break;
            case MEMORY_OF_UNIFICATION:
                setMemoryOfUnificationContentStrings(array, type);
                break;
            case BEST_COMMANDER:
                setBestCommanderContentStrings(array);
                break;
            case BEST_EVENT_BATTLEFIELD:
                setBestEventBattlefieldContentStrings(array);
                break;
            case DOMINATED_CITY_LIST:
                setDominatedCityListContentStrings(array);
                break;
            case PVP:
                setPvpContentStrings(array, type);
                break;
            case RVR:
                setRvrContentStrings(array, type);
                break;
            case MISSION_AND_ACIEVEMENT:
                setMissionAndAcievementContentStrings(array, type);
                break;
            case EVALUATION:
                setEvaluationContentStrings(array);
                break;
            case CREDIT:
                setCreditContentStrings(array, type);
                break;
        }
    }

    /**
     * データの有無確認
     * @param type エンディングの種類
     * @return true:データあり / false:データなし
     */
    public boolean existData(EndingType type){
        // Starts as true, so every section not listed in the switch is always shown.
        boolean ret = true;
        EndCreditsData data = getEndCreditsData();
        switch(type){
            // The commander section is hidden when the sortie counts summed across all of the
            // player's characters are zero or below.
            case BEST_COMMANDER: {
                UserManager userMan = UserManager.getInstance();
                SparseArray<UserCharacter> uc_array = userMan.getUserProperty().getCharacters();
                int sortie_count = 0;
                int size = uc_array.size();
                for(int i=0; i<size; i++){
                    UserCharacter uc = uc_array.valueAt(i);
                    sortie_count += uc.getSortie_count();
                }
                if(sortie_count <= 0){
                    ret = false;
                }
                break;
            }
            // Event fields are summed the same way; with no event fields at all the sum stays 0
            // and the section is hidden.
            case BEST_EVENT_BATTLEFIELD: {
                ArrayList<UserField> field_array = getEventFields();
                int sortie_count = 0;
                for(UserField uf : field_array){
                    sortie_count += uf.getSortieCount();
                }
                if(sortie_count <= 0){
                    ret = false;
                }
                break;
            }
            // PVP is shown only when the total battle coin is positive, so a player with battles
            // but no coins still gets no PVP section.
            case PVP:
                if(data.getTotal_battle_coin() <= 0){
                    ret = false;
                }
                break;
            // RVR is shown only when fame is positive.
            case RVR:
                if(data.getFame() <= 0){
                    ret = false;
                }
                break;
        }
        return ret;
    }

    /**
     * 中原制覇への道のりを設定する
     * @param array 表示要素のリスト
     * @param type エンディングの種類
     */
    public void setLoadToUnificationContentStrings(ArrayList<StaffrollItem> array, EndingType type){
        // One row per label in the table; only the first two rows get a value, any further labels
        // get an empty right string.
        String[] str_item = type.content_table;
        int size = str_item.length;
        EndCreditsData data = getEndCreditsData();
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<size; i++){
            StaffrollItem content = new StaffrollItem();
            sb.setLength(0);
            // Row 0 shows the creation date and row 1 the clear date, each reformatted by Utility;
            // a null date leaves the value blank rather than failing.
            switch(i){
                case 0:
                    String start_time = data.getCreate_date();
                    if(start_time != null){
                        sb.append(Utility.changeFormat2yyyyMMdd(start_time));
                    }
                    break;
                case 1:
                    String clear_time = data.getClear_date();
                    if(clear_time != null){
                        sb.append(Utility.changeFormat2yyyyMMdd(clear_time));
                    }
                    break;
            }
            content.setLeftString(str_item[i]);
            content.setRightString(sb.toString());
            array.add(content);
        }
    }

    /**
     * 戦場別出陣回数を設定
     * @param array 表示要素のリスト
     */
    public void setSortieCountByBattlefieldContentStrings(ArrayList<StaffrollItem> array){
        // Tracks whether the first scenario heading has been written so only later headings get a
        // gap above them.
        boolean isFirst = true;
        ArrayList<SortieInfoItem> sii_array = getSortieInfoItemArray();
        for(SortieInfoItem sii : sii_array){
            StaffrollItem content = new StaffrollItem();
            boolean is_field = sii.isField();
            String name;
            // Items without the field flag are scenario headings from createSortieInfoItemArray;
            // they are centred at size 29 and scale 1.5.
            if(is_field == false){
                name = sii.getName();
                content.setCenterString(name);
                content.setTextSize(29);
                content.setScale(1.5f);
                // The first heading sits directly under the section title; each later one gets
                // margin 32 of type 1 to separate scenario groups.
                if(!isFirst){
                    content.setMarginSize(32);
                    content.setMarginType(1);
                }
                isFirst = false;
                array.add(content);
            }else{
                // Field items get their rank icon, name and count filled in by
                // getSortieResultString.
                getSortieResultString(sii, content);
                array.add(content);
            }
        }
    }

    /**
     * 制覇の全記録を設定する
     * @param array 表示要素のリスト
     * @param type エンディングの種類
     */
    public void setMemoryOfUnificationContentStrings(ArrayList<StaffrollItem> array, EndingType type){
        // Totals are summed over every cached item, headings included; heading items are never
        // given counts by setSortieResult.
        ArrayList<SortieInfoItem> sii_array = getSortieInfoItemArray();
        int win_count = 0;
        int lose_count = 0;
        int retire_count = 0;
        for(SortieInfoItem sii : sii_array){
            win_count += sii.getWin_count();
            lose_count += sii.getLose_count();
            retire_count += sii.getRetire_count();
        }
        // The total counts wins, losses and retirements, e.g. 5 wins, 2 losses and 1 retirement
        // give 8.
        int battle_count = win_count + lose_count + retire_count;
        EndCreditsData data = getEndCreditsData();
        // The friend support count comes from the server credit data, not from the local sortie
        // items.
        int support_count = data.getTotal_friend_support_count();
        StringBuilder sb = new StringBuilder();
        String[] str_item = type.content_table;
        int size = str_item.length;
        for(int i=0; i<size; i++){
            StaffrollItem content = new StaffrollItem();
            sb.setLength(0);
            // Row order is total, wins, retirements, losses, then support count; any extra label
            // row shows only the 回 suffix.
            switch(i){
                case 0:
                    sb.append(battle_count);
                    break;
                case 1:
                    sb.append(win_count);
                    break;
                case 2:
                    sb.append(retire_count);
                    break;
                case 3:
                    sb.append(lose_count);
                    break;
                case 4:
                    sb.append(support_count);
                    break;
                default:
                    sb.append("");
            }
            sb.append("回");
            content.setLeftString(str_item[i]);
            content.setRightString(sb.toString());
            array.add(content);
        }
    }

    /**
     * 出陣武将ベスト5を設定する
     * @param array 表示要素のリスト
     */
    public void setBestCommanderContentStrings(ArrayList<StaffrollItem> array){
        // Characters are copied out of the SparseArray into a list so they can be sorted.
        UserManager userMan = UserManager.getInstance();
        ArrayList<UserCharacter> uc_array = new ArrayList<UserCharacter>();
        SparseArray<UserCharacter> src_uc_array = userMan.getUserProperty().getCharacters();
        int size = src_uc_array.size();
        for(int i=0; i<size; i++){
            UserCharacter uc = src_uc_array.valueAt(i);
            // Characters that never sortied are left out, so the ranking only lists characters
            // that took part.
            if(uc.getSortie_count() > 0){
                uc_array.add(uc);
            }
        }
        // Sorted by sortie count descending, ties broken by ascending id.
        Collections.sort(uc_array, new UserCharacterArraySortieCountComparator());
        int array_size = uc_array.size();
        // At most five rows; fewer when fewer characters have sortied.
        if(array_size >= 5){
            size = 5;
        }else{
            size = array_size;
        }
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<size; i++){
            StaffrollItem content = new StaffrollItem();
            UserCharacter uc = uc_array.get(i);
            int sortie_count = uc.getSortie_count();
            if(sortie_count == 0){
                break;
            }
            int rank = i + 1;
            String name = uc.getName();
            String rarity = Tables.getCharacterRarityName(uc.getRarity());
            sb.setLength(0);
            sb.append(rank).append("位").append(" ").append(rarity).append(name);
            content.setLeftString(sb.toString());
            sb.setLength(0);
            sb.append(sortie_count).append("回");
            content.setRightString(sb.toString());
            array.add(content);
        }
    }

    /**
     * 出陣イベント戦場ベスト10を設定する
     * @param array 表示要素のリスト
     */
    public void setBestEventBattlefieldContentStrings(ArrayList<StaffrollItem> array){
        // Unlike the commander ranking, fields with zero sorties are kept here and handled after
        // sorting.
        ArrayList<UserField> field_array = getEventFields();
        Collections.sort(field_array, new UserFieldArraySortieCountComparator());
        int size;
        int array_size = field_array.size();
        // At most ten rows are considered.
        if(array_size < 10){
            size = array_size;
        }else{
            size = 10;
        }
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<size; i++){
            StaffrollItem content = new StaffrollItem();
            UserField uf = field_array.get(i);
            int sortie_count = uf.getSortieCount();
            // After the descending sort all zero-count fields sit at the end, so the first zero
            // ends the list; counts 7, 3, 0, 0 give two rows.
            if(sortie_count == 0){
                break;
            }
            int rank = i + 1;
            String name = uf.getField().getName();
            sb.setLength(0);
            // Rank and field name are joined by an ideographic space, e.g. 1位 followed by the
            // name.
            sb.append(rank).append("位").append("\u3000").append(name);
            content.setLeftString(sb.toString());
            sb.setLength(0);
            sb.append(sortie_count).append("回");
            content.setRightString(sb.toString());
            array.add(content);
        }
    }

    /**
     * 獲得都市一覧設定する
     * @param array 表示要素のリスト
     */
    public void setDominatedCityListContentStrings(ArrayList<StaffrollItem> array){
        StringBuilder sb = new StringBuilder();
        UserManager userMan = UserManager.getInstance();
        // Every city the player holds is listed in SparseArray key order.
        SparseArray<UserCity> cities = userMan.getUserProperty().getCities();
        int size = cities.size();
        for(int i=0; i<size; i++){
            UserCity uc = cities.valueAt(i);
            StaffrollItem content = new StaffrollItem();
            MasterCity mc = uc.getCity();
            String name = mc.getName();
            boolean isLvMax;
            // A next level id of 0 is read as the city being at its top level.
            if(mc.getNext_level_id() == 0){
                isLvMax = true;
            }else{
                isLvMax = false;
            }
            sb.setLength(0);
            sb.append(name);
            content.setLeftString(sb.toString());
            // Cities at their top level show the level-max image in place of the Lv. text.
            if(isLvMax){
                content.setCityLvMaxImg();
            }else{
                sb.setLength(0);
                sb.append("Lv.").append(String.valueOf(uc.getLevel()));
                content.setRightString(sb.toString());
            }
            array.add(content);
        }
    }

    /**
     * 対戦設定を設定する
     * @param array 表示要素のリスト
     * @param type エンディングの種類
     */
    public void setPvpContentStrings(ArrayList<StaffrollItem> array, EndingType type){
        // All five values come from the server credit data.
        EndCreditsData data = getEndCreditsData();
        int win_count = data.getWin_total_count();
        int lose_count = data.getLose_total_count();
        int coin_count = data.getTotal_battle_coin();
        int star_count = data.getScore();
        int battle_count = data.getTotal_count();
        StringBuilder sb = new StringBuilder();
        String[] str_item = type.content_table;
        int size = str_item.length;
        for(int i=0; i<size; i++){
            StaffrollItem content = new StaffrollItem();
            sb.setLength(0);
            // Row order is total battles, wins, losses (all 回), battle coins (枚) and score (個);
            // extra labels get an empty value.
            switch(i){
                case 0:
                    sb.append(battle_count).append("回");
                    break;
                case 1:
                    sb.append(win_count).append("回");
                    break;
                case 2:
                    sb.append(lose_count).append("回");
                    break;
                case 3:
                    sb.append(coin_count).append("枚");
                    break;
                case 4:
                    sb.append(star_count).append("個");
                    break;
                default:
                    sb.append("");
            }
            content.setLeftString(str_item[i]);
            content.setRightString(sb.toString());
            array.add(content);
        }
    }

    /**
     * 大対戦の設定をする
     * @param array 表示要素のリスト
     * @param type エンディングの種類
     */
    public void setRvrContentStrings(ArrayList<StaffrollItem> array, EndingType type){
        // Row 0 shows fame and row 1 the rank with a 位 suffix; any further labels get an empty
        // value.
        EndCreditsData data = getEndCreditsData();
        int fame_count = data.getFame();
        int rank = data.getRank();
        StringBuilder sb = new StringBuilder();
        String[] str_item = type.content_table;
        int size = str_item.length;
        for(int i=0; i<size; i++){
            StaffrollItem content = new StaffrollItem();
            sb.setLength(0);
            switch(i){
                case 0:
                    sb.append(fame_count);
                    break;
                case 1:
                    sb.append(rank).append("位");
                    break;
                default:
                    sb.append("");
            }
            content.setLeftString(str_item[i]);
            content.setRightString(sb.toString());
            array.add(content);
        }
    }

    /**
     * 使命・実績の設定をする
     * @param array 表示要素のリスト
     * @param type エンディングの種類
     */
    public void setMissionAndAcievementContentStrings(ArrayList<StaffrollItem> array, EndingType type){
        // Shows earned achievements against the total defined in master data, e.g. 12/40.
        UserManager userMan = UserManager.getInstance();
        ArrayList<Integer> achieves = userMan.getAchievements();
        int achieve_current;
        // A null achievement list counts as 0 earned.
        if(achieves != null){
            achieve_current = achieves.size();
        }else{
            achieve_current = 0;
        }
        MasterManager masMan = MasterManager.getInstance();
        SparseArray<MasterAchievement> master_achieves = masMan.getAchievement();
        int achieve_max;
        // Missing master data counts as 0 defined, giving a value such as 0/0 rather than an
        // error.
        if(master_achieves != null){
            achieve_max = master_achieves.size();
        }else{
            achieve_max = 0;
        }

        StringBuilder sb = new StringBuilder();
        String[] str_item = type.content_table;
        int size = str_item.length;
        for(int i=0; i<size; i++){
            StaffrollItem content = new StaffrollItem();
            sb.setLength(0);
            switch(i){
                case 0:
                    sb.append(achieve_current).append("/").append(achieve_max);
                    break;
                default:
                    sb.append("");
            }
            content.setLeftString(str_item[i]);
            content.setRightString(sb.toString());
            array.add(content);
        }
    }

    /**
     * 総合評価の設定をする
     * @param array 表示要素のリスト
     */
    public void setEvaluationContentStrings(ArrayList<StaffrollItem> array){
        // The section is a single row whose only content is the overall rank image.
        StaffrollItem content = new StaffrollItem();
        setEvaluationString(content);
        array.add(content);
    }

    /**
     * 開発スタッフ名の設定をする
     * @param array 表示要素のリスト
     * @param type エンディングの種類
     */
    public void setCreditContentStrings(ArrayList<StaffrollItem> array, EndingType type){
        // Each staff line becomes a centred row of size 26; markers in the string choose emphasis
        // and are removed before display.
        String[] staff_list = type.content_table;
        int size = staff_list.length;
        for(int i=0; i<size; i++){
            StaffrollItem content = new StaffrollItem();
            String s = staff_list[i];
            // A * marker enlarges the line to scale 1.5 with margin type 2 and size 6.
            if(s.indexOf("*") >= 0){
                s = s.replace("*", "");
                content.setScale(1.5f);
                content.setMarginType(2);
                content.setMarginSize(6);
            }
            // A + marker sets scale 1.25; checked after *, so a line with both markers ends up at
            // 1.25 but keeps the * margin.
            if(s.indexOf("+") >= 0){
                s = s.replace("+", "");
                content.setScale(1.25f);
            }
            content.setCenterString(s);
            content.setTextSize(26);
            array.add(content);
        }

        // The player's own name is added as the final row of the whole staff roll, after every
        // staff line, with no text size set.
        UserManager userMan = UserManager.getInstance();
        UserInformation userInfo = userMan.getUserInformation();
        String user_name = userInfo.getName();
        StaffrollItem userName = new StaffrollItem();
        userName.setCenterString(user_name);
        array.add(userName);
    }

    /**
     * 評価アイコンと戦場名と出陣回数を設定
     * @param sii SortieInfoItem
     * @param content StaffrollItem
     */
    public void getSortieResultString(SortieInfoItem sii, StaffrollItem content){
        // Fills a field row: its clear-rank icon, its name on the left and its sortie count with 回
        // on the right.
        content.setFieldRankImg(sii.getClear_rank());
        int sortieCount = sii.getSortieCount();
        String field_name = sii.getName();
        content.setLeftString(field_name);
        String str_count = Integer.toString(sortieCount) + "回";
        content.setRightString(str_count);
    }

    /**
     * 出陣結果と出陣回数と戦場名を取得
     * @param field SortieInfoItem
     * @param field_id 戦場ID
     */
    public void setSortieResult(SortieInfoItem field, int field_id){
        // Copies name, win, loss and retirement counts and clear rank from the player's record of
        // this field into the item.
        UserManager userMan = UserManager.getInstance();
        UserProperty userPro = userMan.getUserProperty();
        UserField userField = userPro.getField(field_id);
        // When the player has no record for the field the item keeps its defaults, so the row is
        // still added with no name.
        if(userField != null){
            field.setName(userField.getField().getName());
            field.setWin_count(userField.getWin_count());
            field.setLose_count(userField.getLose_count());
            field.setRetire_count(userField.getRetire_count());
            field.setClear_rank(userField.getClear_rank());
        }
    }

    /**
     * ユーザーのイベント戦場のリストを取得
     * @return UserField配列
     */
    public ArrayList<UserField> getEventFields(){
        // Filters the player's fields down to event fields, keeping SparseArray key order; the
        // result is a new list, so sorting it does not reorder the player's data.
        UserManager userMan = UserManager.getInstance();
        ArrayList<UserField> ret = new ArrayList<UserField>();
        SparseArray<UserField> field_array = userMan.getUserProperty().getFields();
        int size = field_array.size();
        for(int i = 0; i<size; i++){
            UserField uf = field_array.valueAt(i);
            if(uf.isEventField()){
                ret.add(uf);
            }
        }
        return ret;
    }

    /**
     * 総合評価と評価マークを設定する
     * @param content StaffrollItem
     */
    public void setEvaluationString(StaffrollItem content){
        int rank;
        // Rank is found from the share of the maximum possible points; e.g. 14 points over 10
        // fields at 3 points max gives 14*100/30 = 46 percent.
        int eval_point = getTotalEvaluationPoint();
        int max_eval_point = EndingConsts.EVALUATION_THRESHOLD.EVAL_S.point;
        UserManager userMan = UserManager.getInstance();
        int total_field_count = userMan.getTotalSenarioFieldCounts();
        // The maximum assumes every scenario field was cleared at the top threshold's point value.
        int total_point = total_field_count * max_eval_point;
        int eval_cur_parcentage;
        // With no fields the percentage is 0, avoiding a division by zero.
        if(total_point != 0){
            eval_cur_parcentage = (eval_point * 100) / total_point;
        }else{
            eval_cur_parcentage = 0;
        }
        // Used when the percentage meets no threshold in the table.
        rank = 2;
        EndingConsts.EVALUATION_INFO[] infos = EndingConsts.EVAL_INFO_TBLS;
        // The first entry in table order whose percentage the player reaches supplies the rank, so
        // the table's order decides which rank wins when several thresholds are met.
        for(EndingConsts.EVALUATION_INFO d : infos){
            if(eval_cur_parcentage >= d.percentage){
                rank = d.rank;
                break;
            }
        }
        content.setTotalRankImg(rank);
    }

    /**
     * 総合評価ポイントを取得する
     * @return 総合評価ポイント
     */
    public int getTotalEvaluationPoint(){
        // Sums points over every rank in the evaluation table.
        UserManager userMan = UserManager.getInstance();
        int eval_point = 0;
        for(EndingConsts.EVALUATION_INFO d : EndingConsts.EVAL_INFO_TBLS){
            int rank_clear_count = userMan.getClearRankCounts(d.rank);
            // Each rank adds its point value times the number of fields cleared at that rank; e.g.
            // ranks worth 3 and 1 cleared 4 and 2 times give 3*4 + 1*2 = 14.
            eval_point += (d.point * rank_clear_count);
        }
        return eval_point;
    }

    /**
     * エンディングの要素アイテムのリストを取得する
     * @return 要素アイテムのリスト
     */
    public ArrayList<StaffrollItem> getStaffrollItemList(){
        // Returns the stored list itself, so callers see and can alter the same rows.
        return textList;
    }

    /**
     * 指定したのindexの要素アイテムを取得する
     * @param index 位置
     * @return StaffrollItem
     */
    public StaffrollItem getStaffrollItem(int index){
        // Throws IndexOutOfBoundsException for indexes outside the stored list.
        return textList.get(index);
    }

    /**
     * エンディングの要素アイテムのリストを設定する
     * @param textList 要素アイテムのリスト
     */
    public void setStaffrollItemList(ArrayList<StaffrollItem> textList) {
        // Stores the reference, not a copy.
        this.textList = textList;
    }

    /**
     * 出陣情報アイテムの配列を取得（未作成なら作成）
     * @return SortieInfoItem配列
     */
    public ArrayList<SortieInfoItem> getSortieInfoItemArray(){
        // Built lazily on first use and reused by both the sortie-count and unification-record
        // sections until release or setSortieInfoItemArray replaces it.
        ArrayList<SortieInfoItem> array = m_sortie_info_item_array;
        if(array == null){
            array = createSortieInfoItemArray();
            m_sortie_info_item_array = array;
        }
        return array;
    }

    /**
     * 出陣情報アイテムの配列を設定
     * @param array 出陣情報アイテムの配列
     */
    public void setSortieInfoItemArray(ArrayList<SortieInfoItem> array){
        // Replaces the cache; passing null forces the next getSortieInfoItemArray to rebuild it.
        m_sortie_info_item_array = array;
    }

    /**
     * クリア済みの通常シナリオから出陣情報アイテムの配列を作成
     * @return 出陣情報アイテムの配列
     */
    public final ArrayList<SortieInfoItem> createSortieInfoItemArray(){
        // Walks scenarios in number order and, for each cleared non-event scenario that has
        // episodes, adds one heading item followed by field items; the section builders rely on
        // this heading-then-fields layout.
        UserManager userMan = UserManager.getInstance();
        EpisodeArrayComparator episodeArrayComparator = new EpisodeArrayComparator();
        ArrayList<SortieInfoItem> array = new ArrayList<SortieInfoItem>();
        ArrayList<UserScenario> userScenarioArray = getScenarios();

        for(UserScenario us : userScenarioArray){
            MasterScenario ms = us.getScenario();
            // Event scenarios are skipped entirely, so they never appear in the per-battlefield or
            // unification totals.
            if(!ms.isEventScenario()){
                boolean isClear = us.isCleard();
                if(isClear){
                    int scenario_id = ms.getId();
                    ArrayList<MasterEpisode> episodes = ms.getEpisodes();
                    // A scenario with no episodes adds nothing, not even its heading.
                    if(episodes.isEmpty() == false){
                        String ep_name = ms.getName();
                        SortieInfoItem episode = new SortieInfoItem();
                        episode.setName(ep_name);
                        array.add(episode);
                        // Sorts the list getEpisodes returns into ascending episode number so
                        // fields appear in play order.
                        Collections.sort(episodes, episodeArrayComparator);
                        for(MasterEpisode me : episodes){
                            SortieInfoItem field = new SortieInfoItem();
                            field.setIsField(true);
                            setSortieResult(field, me.getField_id());
                            array.add(field);
                        }
                        // After the episode fields, the field of the scenario's city, when
                        // UserManager finds one, is added as a last field under the same heading.
                        MasterCity mc = userMan.getUserScenarioCity(scenario_id);
                        if(mc != null){
                            int field_id = mc.getField_id();
                            SortieInfoItem field = new SortieInfoItem();
                            field.setIsField(true);
                            setSortieResult(field, field_id);
                            array.add(field);
                        }
                    }
                }
            }
        }
        return array;
    }

    /**
     * ユーザーのシナリオレベル以下のシナリオを番号順に取得
     * @return UserScenario配列
     */
    private ArrayList<UserScenario> getScenarios(){
        // Takes master scenarios up to the player's scenario level, sorts them by number and pairs
        // each with its cleared state.
        MasterManager masMan = MasterManager.getInstance();
        int scenario_lv = UserManager.getInstance().getUserInformation().getScenario_lv();
        ArrayList<MasterScenario> msce_array = masMan.getUnderLevelScenarios(scenario_lv);
        // Ascending scenario number sets the order of the headings in the staff roll.
        Collections.sort(msce_array, new ScenarioArrayComparator());
        return convToUserScenario(msce_array);
    }

    /**
     * マスターシナリオをクリア状態付きのユーザーシナリオに変換
     * @param msce_array MasterScenario配列
     * @return UserScenario配列
     */
    private ArrayList<UserScenario> convToUserScenario(ArrayList<MasterScenario> msce_array){
        UserManager userMan = UserManager.getInstance();
        ArrayList<UserScenario> usce_array = new ArrayList<UserScenario>();
        // Cleared scenario ids come from UserManager; scenarios not among them keep the
        // UserScenario's default cleared state.
        CollectionsInt cleareds = userMan.getClearedScenarios();
        for(MasterScenario msce : msce_array){
            UserScenario usce = new UserScenario();
            usce.setScenario(msce);
            int scenario_id = msce.getId();
            // Only membership of the id matters; the cleared flag is set to true and never
            // explicitly set false here.
            if(cleareds.contains(scenario_id)){
                usce.setIs_cleard(true);
            }
            usce_array.add(usce);
        }
        return usce_array;
    }

    /**
     * EpisodeArrayComparator
     */
    private static class EpisodeArrayComparator implements Comparator<MasterEpisode>{
        @Override
        public int compare(MasterEpisode arg0, MasterEpisode arg1) {
            // Orders episodes by ascending number, e.g. 2 before 5.
            int num_o1 = arg0.getNumber();
            int num_o2 = arg1.getNumber();
            return num_o1-num_o2;
        }
    }

    /**
     * ScenarioArrayComparator
     */
    public static class ScenarioArrayComparator implements Comparator<MasterScenario>{
        @Override
        public int compare(MasterScenario arg0, MasterScenario arg1) {
            // Orders scenarios by ascending number.
            return arg0.getNumber() - arg1.getNumber();
        }
    }

    /**
     * UserCharacterArraySortieCountComparator
     */
    public static class UserCharacterArraySortieCountComparator implements Comparator<UserCharacter>{
        @Override
        public int compare(UserCharacter arg0, UserCharacter arg1) {
            // Higher sortie counts sort first, e.g. 9 before 4.
            int result = arg1.getSortie_count() - arg0.getSortie_count();
            if(result == 0){
                // Ties go to the lower id first; the long difference is reduced to -1, 0 or 1.
                long uid = arg1.getId() - arg0.getId();
                result = (uid == 0) ? 0 : (uid>0) ? -1 : 1;
            }
            return result;
        }
    }

    /**
     * UserFieldArraySortieCountComparator
     */
    public static class UserFieldArraySortieCountComparator implements Comparator<UserField>{
        @Override
        public int compare(UserField arg0, UserField arg1) {
            int sortie_count_1 = arg0.getSortieCount();
            int sortie_count_2 = arg1.getSortieCount();
            // Higher sortie counts sort first.
            int result = sortie_count_2 - sortie_count_1;
            if(result == 0){
                // Ties put the higher field id first, the reverse of the character comparator's id
                // order.
                int field_id = arg1.getField_id() - arg0.getField_id();
                result = (field_id == 0) ? 0 : (field_id>0) ? 1 : -1;
            }
            return result;
        }
    }

    /**
     * エンディング用ユーザー情報取得レスポンス用定数
     */
    public static final int OPID_END_CREDITS_DATA = 1101;

    /** コンテキスト */
    private Context mContext;
    /** 結果コード */
    private int m_result_code;
    /** クレジットデータ */
    private EndCreditsData m_end_credits_data = new EndCreditsData();
    /** 表示する要素アイテムのリスト */
    private ArrayList<StaffrollItem> textList = new ArrayList<StaffrollItem>();
    /** 出陣情報アイテムのリスト */
    private ArrayList<SortieInfoItem> m_sortie_info_item_array = null;

    /**
     * インスタンスホルダー
     */
    private static class InstanceHolder {
        /**
         * Built when InstanceHolder is first touched, which only getInstance does; the constructor
         * runs initialize once then.
         */
        static final EndingUserManager instance = new EndingUserManager();
    }
}
