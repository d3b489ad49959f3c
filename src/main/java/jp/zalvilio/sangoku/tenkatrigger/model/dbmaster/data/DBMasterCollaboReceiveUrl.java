/*
 * Holds one master record mapping a URL code to an item code, a message and a start/end window,
 * all kept as strings and read back unchanged through getters.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * [publicout]CollaboReceiveUrlマスタデータ
 *
 */
public class DBMasterCollaboReceiveUrl extends DBMasterObject
{
    /** URLコード */
    private String url_code;
    /** アイテムコード */
    private String item_code;
    /** メッセージ */
    private String message;
    /** 開始日時 */
    private String start_date;
    /** 終了日時 */
    private String end_date;
    /** 更新日時 */
    private String update_date;
    /** 生成日時 */
    private String create_date;

    public void release()
    {
        // Every field is a String, so after the parent's cleanup all seven are nulled and each
        // getter then returns null; nothing here substitutes a default.
        super.release();
        url_code = null;
        item_code = null;
        message = null;
        start_date = null;
        end_date = null;
        update_date = null;
        create_date = null;
    }

    public String getUrl_code() { return url_code; }
    public String getItem_code() { return item_code; }
    public String getMessage() { return message; }
    public String getStart_date() { return start_date; }
    public String getEnd_date() { return end_date; }
    public String getUpdate_date() { return update_date; }
    public String getCreate_date() { return create_date; }
}
