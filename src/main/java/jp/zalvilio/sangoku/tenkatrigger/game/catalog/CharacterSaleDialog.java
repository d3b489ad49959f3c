/*
 * Shows a confirmation dialog that lists the characters about to be sold, and reports a confirming
 * tap back through the base class. The dialog and its buttons are sized from fixed base sizes
 * multiplied by the display scale. The list is rebuilt from the character uids held by
 * UserManager. Both buttons share one click handler, which dismisses the dialog after every tap.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CharacterSaleDialogWindow;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

public class CharacterSaleDialog
    extends
        MyDialogFragment
    implements
        View.OnClickListener
{
    public static final String TAG = CharacterSaleDialog.class.getSimpleName();
    /**
     * These are base sizes before display scaling. The dialog uses truncating casts, while the
     * buttons and the spacer use Math.round, so at scale 1.5 the dialog becomes 885 x 873 and each
     * button 390 x 144.
     */
    private static final int DIALOG_W = 590;
    private static final int DIALOG_H = 582;
    private static final int BUTTON_W = 260;
    private static final int BUTTON_H = 96;
    private static final int BUTTON_SP_W = 16;
    private static final int BUTTON_SP_H = 52;

    /**
     * Sets the given fragment as target with request code 0 and stores a fixed tag argument. The
     * uids to list are not passed here; they are read from UserManager when the dialog is built.
     */
    public static CharacterSaleDialog newInstance(Fragment target){
        CharacterSaleDialog d = new CharacterSaleDialog();
        d.setTargetFragment(target, 0);
        Bundle data = new Bundle();
        data.putString("tag", "sell_character_icon");
        d.setArguments(data);
        return d;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        getArguments();

        dialog.setContentView(R.layout.dialog_character_sale);
        // Returning true consumes key codes 84 and 4, so those keys do nothing to the dialog and
        // only the buttons close it.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return 84==keyCode ? true : 4==keyCode ? true : false;
            }
        });

        ScreenManager sm = ScreenManager.getInstance();
        float scale = sm.getDisplayScale();
        int dialogWidth  = (int)(DIALOG_W * scale);
        int dialogHeight = (int)(DIALOG_H * scale);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = dialogWidth;
        params.height= dialogHeight;
        dialog.getWindow().setAttributes(params);

        CharacterSaleDialogWindow window = (CharacterSaleDialogWindow)dialog.findViewById(R.id.window);

        UserManager userMan = UserManager.getInstance();
        UserProperty userPro = userMan.getUserProperty();
        // Each uid is looked up first among owned characters and then among captives. A uid found
        // in neither is skipped, so the list can be shorter than the uid array, and an empty array
        // gives an empty list.
        long[] uids = userMan.getArgsAttachUserCharaUid();
        ArrayList<UserCharacter> list = new ArrayList<UserCharacter>();
        for (long uid : uids){
            UserCharacter character = userPro.getCharacter(uid);
            if (null == character){
                character = userPro.getCaptiveCharacter(uid);
            }
            if (null != character){
                list.add(character);
            }
        }

        window.setCharacterList(list);

        //
        //  ボタン系
        //
        int w, h;
        w = Math.round(BUTTON_SP_W * scale);
        h = Math.round(BUTTON_SP_H * scale);
        Space sp = (Space)dialog.findViewById(R.id.button_space);
        sp.getLayoutParams().width  = w;
        sp.getLayoutParams().height = h;

        w = Math.round(BUTTON_W * scale);
        h = Math.round(BUTTON_H * scale);
        MyButton cancel = (MyButton)dialog.findViewById(R.id.cancel);
        cancel.getLayoutParams().width  = w;
        cancel.getLayoutParams().height = h;
        mButtons.add(cancel);
        MyButton submit = (MyButton)dialog.findViewById(R.id.submit);
        submit.getLayoutParams().width  = w;
        submit.getLayoutParams().height = h;
        mButtons.add(submit);

        // The listener is set after both buttons are added so it reaches each of them; touch
        // listeners are cleared.
        mButtons.setOnClickListener(this);
        mButtons.setOnTouchListener(null);

        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Only submit reports BUTTON_POSITIVE; cancel, or any other view, falls straight through
        // to dismiss.
        switch (v.getId()){
        case R.id.submit:
            onDialogClicked(Dialog.BUTTON_POSITIVE, false);
            break;
        }
        dismiss();
    }
}
