/*
 * Holds one entry of a menu list: a title, an enabled flag, a style chosen from four constants,
 * and the View bound to it. Every constructor goes through init, which sets style to STYLE_STRING.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.etc;

import android.view.View;

public class EtcMenu {
    public static final int STYLE_STRING = 0;
    public static final int STYLE_SWITCH = 1;
    public static final int STYLE_GOOGLE_LEADERBOARD = 2;
    public static final int STYLE_GOOGLE_ACHIEVEMENT = 3;

    private String strTitle;
    private boolean isEnable;
    private int style;
    private View view;

    /**
     * Style is assigned after init because init always resets it to STYLE_STRING.
     */
    public EtcMenu(String strTitle, boolean enable, int style) {
        init(strTitle, enable);
        this.style = style;
    }

    public EtcMenu(String strTitle, boolean enable) {
        init(strTitle, enable);
    }

    /**
     * Title-only entries are enabled and use STYLE_STRING.
     */
    public EtcMenu(String strTitle) {
        init(strTitle, true);
    }

    private void init(String title, boolean isEnable) {
        this.strTitle = title;
        this.isEnable = isEnable;
        this.style = STYLE_STRING;
    }

    public String getTitle() {
        return strTitle;
    }

    public void setTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
