/*
 * Holds one master record describing a link to another application: an episode master ID, a URL
 * scheme, per-platform store URLs, an image name, three display texts and a start/end window.
 * Values are only read through getters, and release() drops the string fields after the parent's
 * cleanup.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * [publicout]CollaboSendマスタデータ
 *
 */
public class DBMasterCollaboSend extends DBMasterObject
{
    /** イベントシナリオマスターID */
    private int episode_master;
    /** 連携するApplicationのURLスキーム */
    private String url_scheme;
    /** 連携するApplicationのiOS用URL */
    private String url_store_ios;
    /** 連携するApplicationのAndroid用URL */
    private String url_store_android;
    /** 連携画像ファイル名 */
    private String image;
    /** タイトルテキスト */
    private String title_message;
    /** 連携成功時のテキスト */
    private String success_message;
    /** 連携先のApplicationが見つからない時のテキスト */
    private String notfound_message;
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
        // Only the String fields are nulled; episode_master is an int and keeps its value after
        // release.
        super.release();
        url_scheme = null;
        url_store_ios = null;
        url_store_android = null;
        image = null;
        title_message = null;
        success_message = null;
        notfound_message = null;
        start_date = null;
        end_date = null;
        update_date = null;
        create_date = null;
    }

    public int getEpisode_master() { return episode_master; }
    public String getUrl_scheme() { return url_scheme; }
    /**
     * The two store URLs and the image name fall back to an empty string when null, so these three
     * getters never return null, even after release(); the scheme, message and date getters can.
     */
    public String getUrl_store_ios() { return (url_store_ios != null) ? url_store_ios : ""; }
    public String getUrl_store_android() { return (url_store_android != null) ? url_store_android : ""; }
    public String getImage() { return (image != null) ? image : ""; }
    public String getTitle_message() { return title_message; }
    public String getSuccess_message() { return success_message; }
    public String getNotfound_message() { return notfound_message; }
    public String getStart_date() { return start_date; }
    public String getEnd_date() { return end_date; }
    public String getUpdate_date() { return update_date; }
    public String getCreate_date() { return create_date; }
}
