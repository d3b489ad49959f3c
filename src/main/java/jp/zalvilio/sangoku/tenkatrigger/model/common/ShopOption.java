/*
 * Wraps a single int kind code with a plain getter and setter.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.common;

/**
 * ショップ購入のおまけ(1:キャラ 2:アイテム)
 */
public class ShopOption {
    private int kind;

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }
}
