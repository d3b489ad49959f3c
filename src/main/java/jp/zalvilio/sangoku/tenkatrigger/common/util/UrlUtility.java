/*
 * Resolves web page URLs by message id. getUrl returns a fixed address for MES_ID_CONQUER_URL;
 * otherwise it returns the text of the master message with that id, or an empty string when
 * MasterManager has none. The unit-database helpers append a type letter, an id and .html to the
 * MES_ID_UNITDB_URL base.
 */
package jp.zalvilio.sangoku.tenkatrigger.common.util;

import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterMessage;

public final class UrlUtility {

    /*****************
     * 以下MasterMessage用
     *****************/
    public static final int MES_ID_CONQUER_URL = 1;
    /**
     * IDs from 80000 up reach getUrl's default branch and are read from the master message table.
     * Only MES_ID_CONQUER_URL has a constant behind it.
     */
    public static final int MES_ID_PVP_RANKING_URL = 80000;
    public static final int MES_ID_RVR_CALENDER_URL = 80001;
    public static final int MES_ID_NEWS_URL = 80002;
    public static final int MES_ID_UNITDB_URL = 80003;
    public static final int MES_ID_SUPPORT_URL = 80004;
    public static final int MES_ID_FAQ_URL = 80005;
    public static final int MES_ID_USERPOLICY_URL = 80006;
    public static final int MES_ID_PAYMENT_URL = 80007;
    public static final int MES_ID_TRADE_URL = 80008;
    public static final int MES_ID_PRIVACYPOLICY_URL = 80009;
    public static final int MES_ID_CREDITS_URL = 80010;
    public static final int MES_ID_SEN2SAN_URL = 80011;
    public static final int MES_ID_PURCHASE_NOTES_URL = 80012;

    /*******************
     * 以下固定アドレス
     *******************/
    public static final String CONQUER_URL = "https://game.example/member/guide/index.html";
    public static final String NEWS_URL = "https://game.example/latestinfo/index.html";
    public static final String PRIVACYPOLICY_URL = "http://mobile.example/reg/3k/privacy/index.html";
    public static final String USERPOLICY_URL = "http://mobile.example/reg/rules/index2.html";
    public static final String GOOGLE_PLAY_URL = "http://play.google.com/store/apps/details?id=com.example.game";
    public static final String LICENSE_URL = "file:///android_asset/licenses.html";

    private UrlUtility() {
    }

    /**
     * メッセージIDでURLを取得
     *
     * @param message_id メッセージID
     * @return URL、見つからない場合は空文字
     */
    public static String getUrl(int message_id) {
        String url = "";
        switch (message_id) {
            case MES_ID_CONQUER_URL:
                url = CONQUER_URL;
                break;
            default:
                // A null from getMessage leaves url as the empty string.
                MasterMessage mes = MasterManager.getInstance().getMessage(message_id);
                if (mes != null) {
                    url = mes.getMessage();
                }
                break;
        }
        return url;
    }

    private static String getUnitdbUrl(String key, int id) {
        // With base B, getUnitdbCharacterUrl(25) gives B + b25.html and getUnitdbItemUrl(7) gives
        // B + i7.html. If the base message is missing, the result is just b25.html.
        return getUrl(UrlUtility.MES_ID_UNITDB_URL) + key + id + ".html";
    }

    public static String getUnitdbCharacterUrl(int chara_id) {
        return getUnitdbUrl("b", chara_id);
    }

    public static String getUnitdbItemUrl(int item_id) {
        return getUnitdbUrl("i", item_id);
    }
}
