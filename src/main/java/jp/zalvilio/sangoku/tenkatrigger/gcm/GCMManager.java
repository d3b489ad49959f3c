/*
 * Process-wide singleton holding three in-memory flags for push messaging: whether the device is
 * registered, whether messages are enabled, and a lock set while a settings change is pending.
 * onLock and offLock set the lock directly, and onGcm and offGcm each clear it as they set the
 * enabled flag, so changing the setting ends any pending lock. The nested Message enum pairs a
 * numeric id with the ticker, title and body text of a notification. No flag is saved here, so
 * every flag starts false each time the class is loaded.
 */
package jp.zalvilio.sangoku.tenkatrigger.gcm;

import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;

/**
 * GCM管理設定
 */
public class GCMManager {

    /** ログ用タグ */
    public static final String TAG = GCMManager.class.getSimpleName();
    /** Sender ID */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /** シングルトン */
    private static final GCMManager INSTANCE = new GCMManager();
    /** C2DMデバイス登録済み */
    private boolean isRegisted = false;
    /** GCM有効設定 */
    private boolean isEnabled = false;
    /** GCM送信保留中ロック */
    private boolean isLock = false;

    /**
     * GCMメッセージ id, ticker, title, msg
     */
    public enum Message {
        /**
         * Each constant's id matches the number in its name, and getMessageOfId relies on that
         * pairing.
         */
        MSG0(0, "戦場から帰ってきました！", "三国テンカトリガー", "戦場から帰還しました。"),
        MSG1(1, "戦場から帰ってきました！", "三国テンカトリガー", "戦場から帰還しました。"),
        MSG2(2, "戦場から帰ってきました！", "三国テンカトリガー", "戦場から帰還しました。"),
        MSG3(3, "戦場から帰ってきました！", "三国テンカトリガー", "戦場から帰還しました。"),
        MSG4(4, "戦場から帰ってきました！", "三国テンカトリガー", "戦場から帰還しました。"),
        MSG5(5, "戦場から帰ってきました！", "三国テンカトリガー", "戦場から帰還しました。"),
        MSG6(6, "戦場から帰ってきました！", "三国テンカトリガー", "戦場から帰還しました。"),
        MSG7(7, "戦場から帰ってきました！", "三国テンカトリガー", "戦場から帰還しました。"),
        MSG8(8, "戦場から帰ってきました！", "三国テンカトリガー", "戦場から帰還しました。"),
        MSG9(9, "戦場から帰ってきました！", "三国テンカトリガー", "戦場から帰還しました。");

        int id;
        public String ticker;
        public String title;
        public String msg;

        Message(int id, String ticker, String title, String msg) {
            this.id = id;
            this.ticker = ticker;
            this.title = title;
            this.msg = msg;
        }

        /**
         * IDの値からMessageを取得します
         * @param id メッセージID(範囲外はMSG0)
         * @return Messageオブジェクト
         */
        public static Message getMessageOfId(final int id) {
            Message msg = null;
            // Ids 0 to 9 map to the constant with the same number. Any other id, such as -1 or 10,
            // returns MSG0, so the result is never null.
            switch (id) {
            case 0:
                msg = MSG0;
                break;
            case 1:
                msg = MSG1;
                break;
            case 2:
                msg = MSG2;
                break;
            case 3:
                msg = MSG3;
                break;
            case 4:
                msg = MSG4;
                break;
            case 5:
                msg = MSG5;
                break;
            case 6:
                msg = MSG6;
                break;
            case 7:
                msg = MSG7;
                break;
            case 8:
                msg = MSG8;
                break;
            case 9:
                msg = MSG9;
                break;
            default:
                msg = MSG0;
                break;
            }
            return msg;
        }
    }

    /**
     * Privateコンストラクタ
     */
    private GCMManager() {
    }

    /**
     * 当クラスのインスタンスを返却します
     * @return {@link GCMManager}
     */
    public static GCMManager getInstance() {
        // The single instance is created eagerly when the class loads, so every caller shares the
        // same three flags.
        return INSTANCE;
    }

    /**
     * GCM設定変更待ちロックをonにします
     */
    public void onLock() {
        MyLog.DebugLog(TAG, "onLock");
        isLock = true;
    }

    /**
     * GCM設定変更待ちロックをoffにします
     */
    public void offLock() {
        MyLog.DebugLog(TAG, "offLock");
        isLock = false;
    }

    /**
     * 設定変更待ちロック状態
     * @return true:ロック false:ロックなし
     */
    public boolean locked() {
        // The current lock value is logged on each query before it is returned.
        MyLog.DebugLog(TAG, "locked:" + isLock);
        return isLock;
    }

    /**
     * GCM有効無効
     * @return true:有効 false:無効
     */
    public boolean gcm() {
        MyLog.DebugLog(TAG, "gcm:" + isEnabled);
        return isEnabled;
    }

    /**
     * GCMを有効化
     */
    public void onGcm() {
        // Enabling ends a pending lock, so locked() returns false afterwards.
        if (isLock) {
            isLock = false;
        }
        MyLog.DebugLog(TAG, "onGcm");
        isEnabled = true;
    }

    /**
     * GCMを無効化
     */
    public void offGcm() {
        // Disabling also ends a pending lock, matching onGcm.
        if (isLock) {
            isLock = false;
        }
        MyLog.DebugLog(TAG, "offGcm");
        isEnabled = false;
    }

    /**
     * C2DMデバイス登録済みであれば true を返します
     * @return true:登録済み
     */
    public boolean isRegisted() {
        return isRegisted;
    }

    /**
     * C2DM有効時に呼ばれます
     */
    public void onC2dmDeviceRegist() {
        // Only this pair of methods changes the registration flag, and isRegisted() reports the
        // value they last set.
        isRegisted = true;
    }

    /**
     * C2DM無効時に呼ばれます
     */
    public void offC2dmDeviceRegist() {
        isRegisted = false;
    }
}
