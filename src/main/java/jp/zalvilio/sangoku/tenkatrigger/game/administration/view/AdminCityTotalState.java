/*
 * Shows the expected food and money totals across all of the user's administered cities on a 640
 * by 68 strip. updateStatus walks every UserAdminInfo from the UserManager singleton. For each
 * entry it multiplies the city's agriculture and commerce stats by that entry's assigned
 * agriculture and commerce values. It clamps each total to 999999, then paints the background
 * image and two label/value pairs onto a fresh canvas. Each call rebuilds the canvas, so it must
 * be rerun to show changed data.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserAdminInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

public class AdminCityTotalState extends MyImageView {
    public static final int BASE_W = 640;
    public static final int BASE_H = 68;
    /**
     * Ceiling applied to both totals before they are formatted for display.
     */
    private static final int VALUE_MAX = 999999;
    private static final String STR_FOOD = "兵糧";
    private static final String STR_ZENI = "銭";
    private static final int FOOD_TITLE_LX = 136;
    private static final int ZENI_TITLE_LX = 408;
    private static final int FOOD_VALUE_RX = 336;
    private static final int ZENI_VALUE_RX = 608;
    private static final int STR_SIZE = 24;
    private static final int STR_SIZE_VAL = 32;
    private static final int STATUS_CY = 32;
    private static final int STR_COLOR = Color.rgb(215, 190, 130);
    private static final int STR_COLOR_VAL = Color.WHITE;
    private static final int R_ID_BASE = R.drawable.fr_harvest_forecast01;

    public AdminCityTotalState(Context context) {
        super(context);
    }

    public AdminCityTotalState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdminCityTotalState(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 状態を更新する
     */
    public void updateStatus() {
        // マネージャを取得する
        UserManager userMan = UserManager.getInstance();
        // 状態計算
        int totalZeni = 0;
        // Accumulators: money comes from commerce and food from agriculture.
        int totalFood = 0;

        // ユーザ情報を取得する
        final UserProperty userPro = userMan.getUserProperty();
        // 内政情報一覧を取得する
        final ArrayList<UserAdminInfo> ua_list = userMan.getAdminInfo();

        for (UserAdminInfo ua : ua_list) {
            // 都市を取得する
            UserCity uc = userPro.getCity(ua.getCity_uid());
            // Entries whose city is not found on the user property add nothing.
            if (uc != null) {
                // E.g. commerce 5 with 2 assigned adds 10 to the money total.
                totalZeni += (uc.getCommerce() * ua.getAdmin_commerce());
                totalFood += (uc.getAgriculture() * ua.getAdmin_agriculture());
            }
        }

        // Clamped only after every entry is summed; e.g. a food total of 1200000 becomes 999999
        // before formatting.
        if (totalZeni > VALUE_MAX) {
            totalZeni = VALUE_MAX;
        }
        if (totalFood > VALUE_MAX) {
            totalFood = VALUE_MAX;
        }

        // キャンバスを作成する
        Canvas c = createCanvas(BASE_W, BASE_H);
        // 画像を取得する
        ImageCache cache = ImageCache.getInstance();
        Bitmap bg = cache.getBitmap(R_ID_BASE);
        // アイコン描画
        drawIcon(c, bg, 1297, 0.0f, 0.0f,
                BASE_W, BASE_H);
        // 文字書き込み
        float cy = STATUS_CY;
        drawText(c, STR_FOOD, 1296, FOOD_TITLE_LX, cy,
                STR_SIZE, STR_COLOR);
        String strFood = TextConverter.convInt2CommaSeparatedValue(totalFood);
        drawText(c, strFood, 1312,
                FOOD_VALUE_RX, cy, STR_SIZE_VAL, STR_COLOR_VAL);
        drawText(c, STR_ZENI, 1296, ZENI_TITLE_LX, cy,
                STR_SIZE, STR_COLOR);
        String strZeni = TextConverter.convInt2CommaSeparatedValue(totalZeni);
        drawText(c, strZeni, 1312,
                ZENI_VALUE_RX, cy, STR_SIZE_VAL, STR_COLOR_VAL);
    }
}
