/*
 * A button that also carries the index of its row and a reference to the row's view, so a click
 * handler can tell which row was pressed. Both are plain fields set by the owner: position starts
 * at 0 and the view at null.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.etc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;

/**
 * アチーブメント開放ボタン。押された行の位置と行のビューを持つ。
 */
public class OpenButton extends MyButton {
    private int position;
    private View view_parent;

    public OpenButton(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public int getPosition(){
        return position;
    }

    public void setPosition(int position){
        this.position = position;
    }

    public View getView_parent(){
        return view_parent;
    }

    public void setView_parent(View view_parent){
        this.view_parent = view_parent;
    }
}
