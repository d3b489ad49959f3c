/*
 * Immutable holder for three int values, type, count and height, set once in the constructor and
 * read only through getters.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration.model;

public class AdminProductTitleInfo {
    private final int type;
    private final int cnt;
    private final int height;

    public AdminProductTitleInfo(int type, int cnt, int height) {
        super();
        this.type   = type;
        this.cnt    = cnt;
        this.height = height;
    }

    public int getType() {
        return type;
    }

    public int getCnt() {
        return cnt;
    }

    public int getHeight() {
        return height;
    }
}
