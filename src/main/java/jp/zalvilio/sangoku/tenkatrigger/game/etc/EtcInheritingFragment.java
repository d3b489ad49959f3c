/*
 * Shows the screen for registering a transfer password, choosing one of two layouts from whether
 * the "pref_inheriting_password" preference exists. If it exists, the friend code and stored
 * password are shown read-only. Otherwise an input box takes 1 to 10 letters or digits. Submit
 * keeps the text in strPassword and opens a confirmation dialog. Its positive button, through
 * onDialogClicked, sends a UserTransferReserveOperation via RestManager. Result code 0 saves the
 * preferences and rebuilds the view into the read-only layout, and code 13 opens an error dialog.
 * Positions and sizes are set by hand with the inherited SetLayoutParam helpers.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.etc;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDecorationDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyEditText;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.UserTransferReserveOperation;

/**
 * Acts as click listener for the submit button, as the RestManager completion callback (which only
 * logs), and as the receiver of dialog button clicks.
 */
public class EtcInheritingFragment extends MyFragment implements View.OnClickListener, IRestManagerCallback, MyDialogCallbacks {
    private static final String TAG = EtcInheritingFragment.class.getSimpleName();

    private static final int LAYOUT_ID = R.layout.fragment_etc_inheriting;
    /**
     * Used both as the root view's id and as the value passed to setViewId.
     */
    private static final int VIEW_ID = 72;

    /**
     * updateView picks the mode and setVisible applies it; MODE_DISP is used only when a password
     * preference is already stored.
     */
    private static final int MODE_INPUT = 1;
    private static final int MODE_DISP = 2;

    /**
     * Nine pieces in row-major order matching balloonsImageViews (top-left corner first,
     * bottom-right last). Each row sums to 620 before setBalloon overlaps neighbours by one, e.g.
     * 40+470+110 and 40+540+40.
     */
    private static final int[] BALLOONS_WIDTH = {
        40, 470, 110,
        40, 540, 40,
        40, 470, 110
    };
    private static final int[] BALLOONS_HEIGHT = {
        40, 40, 40,
        472, 472, 472,
        64, 64, 64
    };
    private static final int[] BALLOONS_INPUT_WIDTH = {
        40, 470, 110,
        40, 540, 40,
        40, 470, 110
    };
    /**
     * Same grid as the display-mode arrays, but the middle row is 392 tall instead of 472, giving
     * a shorter balloon for the input form.
     */
    private static final int[] BALLOONS_INPUT_HEIGHT = {
        40, 40, 40,
        392, 392, 392,
        64, 64, 64
    };

    private MyEditText inputBox;
    private boolean fromTitle;
    private Callback mCallback;
    /**
     * Upper bound enforced by watchHandler, which truncates the cleaned text to this many
     * characters.
     */
    final int maxInputLength  = 10;
    /**
     * Set by onSubmitClick before the confirmation dialog opens, then read by enterPassword and
     * its success callback, so it must be assigned before enterPassword runs.
     */
    private String strPassword;

    private final InputFilter[] passFilters = new InputFilter[] {
        new AlphanumericFilter()
    };
    /**
     * Accepts an inserted chunk only if every character in it is an ASCII letter or digit;
     * otherwise the whole chunk is dropped, so pasting "ab-1" inserts nothing. A deletion passes
     * an empty source, and returning "" leaves the deletion unchanged.
     */
    private static class AlphanumericFilter implements InputFilter {
        @Override
        public CharSequence filter(
            CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend)
        {
            return source.toString().matches("^[a-zA-Z0-9]+$") ? source : "";
        }
    }

    public EtcInheritingFragment() {
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        // The hosting activity must implement Callback; any other activity fails here with
        // ClassCastException.
        if (!(act instanceof Callback)) {
            throw new ClassCastException("activity が MyFragment.Callback を実装していません.");
        }
        mCallback = (Callback)act;
        mCallback.setVisibility(true, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        MyLog.DebugLog(TAG, "Fragment-onCreateView");

        View view = null;
        // Without a parent container the layout is not inflated and null is returned.
        if (container == null) {
            // 親 View がない場合は View を生成させない
            return view;
        }

        // レイアウトを指定
        view = inflater.inflate(LAYOUT_ID, container, false);
        view.setId(VIEW_ID);
        view.setTag(TAG);
        setViewId(VIEW_ID);

        Bundle args = getArguments();
        // A missing argument bundle or missing key counts as false, and only display mode uses
        // this flag, to show the close button.
        if (args != null && args.getBoolean("FROM_TITLE")) {
            fromTitle = true;
        } else {
            fromTitle = false;
        }

        updateView(view);

        return view;
    }

    private void updateView(View view) {
        if(view == null){
            //Viewがない場合は、更新しない。
            return;
        }
        // 引継ぎ登録済みか未登録か
        // モードを取得する
        int mode = MODE_INPUT;
        int layoutId;

        ImageView[] balloonsImageViews = {
            (ImageView)view.findViewById(R.id.balloon_topleft),
            (ImageView)view.findViewById(R.id.balloon_top),
            (ImageView)view.findViewById(R.id.balloon_topright),
            (ImageView)view.findViewById(R.id.balloon_left),
            (ImageView)view.findViewById(R.id.balloon_center),
            (ImageView)view.findViewById(R.id.balloon_right),
            (ImageView)view.findViewById(R.id.balloon_bottomleft),
            (ImageView)view.findViewById(R.id.balloon_bottom),
            (ImageView)view.findViewById(R.id.balloon_bottomright),
        };

        // Requires the fragment to be attached, since getActivity() is dereferenced directly.
        Context context = getActivity().getApplicationContext();
        // A null default means "not registered"; any stored value, even one from an earlier run,
        // switches to display mode.
        String strPass = Utility.getPreferences(context, "pref_inheriting_password", null);
        if (strPass != null) {
            // モード：表示のみ
            mode = MODE_DISP;

            // 吹き出しのサイズを設定する
            setBalloon(view, balloonsImageViews, BALLOONS_WIDTH, BALLOONS_HEIGHT, 10, 156);

            TextView txtView = (TextView)view.findViewById(R.id.title_inheriting);
            txtView.setText(R.string.inheriting_title);
            SetLayoutParamOnlyMargin(txtView, 0, 186);

            layoutId = R.id.frame_enter_info_scroll;
            SetLayoutParam(view.findViewById(layoutId), 620, 380, 10, 296);

            layoutId = R.id.title_mine;
            SetLayoutParamOnlyMargin(view.findViewById(layoutId), 0, 0);

            layoutId = R.id.mine_id_bg_left;
            SetLayoutParam(view.findViewById(layoutId), 20, 64, 144, 36);

            layoutId = R.id.mine_id_bg_center;
            SetLayoutParam(view.findViewById(layoutId), 292, 64, 164, 36);

            layoutId = R.id.mine_id_bg_right;
            SetLayoutParam(view.findViewById(layoutId), 20, 64, 456, 36);

            layoutId = R.id.mine_id;
            TextView mineIdView = (TextView)view.findViewById(layoutId);
            SetLayoutParam(mineIdView, 350, 70, 135, 36);
            // Defaults to 0 when no friend code is stored, and is formatted by TextConverter
            // before display.
            long gunmaId = Utility.getPreferences(getActivity().getApplicationContext(), "pref_friendcode", 0L);
            String strId = Long.toString(gunmaId);
            mineIdView.setText(TextConverter.formatFriendCodeString(strId));

            layoutId = R.id.title_pass;
            SetLayoutParamOnlyMargin(view.findViewById(layoutId), 0, 120);

            layoutId = R.id.pass_bg_left;
            SetLayoutParam(view.findViewById(layoutId), 20, 64, 144, 156);

            layoutId = R.id.pass_bg_center;
            SetLayoutParam(view.findViewById(layoutId), 292, 64, 164, 156);

            layoutId = R.id.pass_bg_right;
            SetLayoutParam(view.findViewById(layoutId), 20, 64, 456, 156);

            layoutId = R.id.mine_pass;
            TextView minePassView = (TextView)view.findViewById(layoutId);
            SetLayoutParam(minePassView, 420, 64, 100, 156);
            minePassView.setText(strPass);

            layoutId = R.id.warnning_message_title;
            SetLayoutParamOnlyMargin(view.findViewById(layoutId), 0, 246);

            layoutId = R.id.warnning_message;
            SetLayoutParam(view.findViewById(layoutId), 500, 640, 60, 286);

            if (fromTitle) {
                // タイトルからの場合は、「とじる」ボタンを表示する
                layoutId = R.id.back_button_from_title;
                Button backBtn = (Button)view.findViewById(layoutId);
                backBtn.setVisibility(View.VISIBLE);
                SetLayoutParamFromBottom(backBtn, 108, 108, 16, 12);
                backBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        back();
                    }
                });
            } else {
                // とじるボタンを非表示
                view.findViewById(R.id.back_button_from_title).setVisibility(View.GONE);
            }

            // マスクでタッチを吸収する
            view.findViewById(R.id.mask_from_title).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            // モード：入力
            mode = MODE_INPUT;

            // 吹き出しのサイズを設定する
            setBalloon(view, balloonsImageViews, BALLOONS_INPUT_WIDTH, BALLOONS_INPUT_HEIGHT, 10, 156);

            TextView txtView = (TextView)view.findViewById(R.id.title_inheriting);
            txtView.setText(R.string.inheriting_pass_title);
            SetLayoutParamOnlyMargin(txtView, 0, 202);

            layoutId = R.id.pass_input_bg_left;
            SetLayoutParam(view.findViewById(layoutId), 20, 64, 90, 292);

            layoutId = R.id.pass_input_bg_center;
            SetLayoutParam(view.findViewById(layoutId), 420, 64, 110, 292);

            layoutId = R.id.pass_input_bg_right;
            SetLayoutParam(view.findViewById(layoutId), 20, 64, 530, 292);

            layoutId = R.id.pass_edittext;
            inputBox = (MyEditText)view.findViewById(layoutId);
            SetLayoutParam(inputBox, 440, 64, 100, 292);
            // Two layers restrict input: the filter rejects non-alphanumeric chunks as they are
            // typed, and watchHandler re-cleans and truncates the whole text after each change.
            inputBox.setFilters(passFilters);
            inputBox.addTextChangedListener(watchHandler);
            // Lets the custom edit text ask this fragment to close the soft keyboard through the
            // inherited hideSoftInput.
            inputBox.setCallback(new MyEditText.ICallback() {
                @Override
                public void hideSoftwareKeyboard(View v) {
                    EtcInheritingFragment.this.hideSoftInput(v);
                }
            });
            // The box starts empty, so the smaller size (22) applies until text is entered.
            updateTextSize(inputBox, null);

            layoutId = R.id.pass_warnning_message;
            SetLayoutParamOnlyMargin(view.findViewById(layoutId), 0, 368);

            layoutId = R.id.submit_button;
            MyButton submitBtn = (MyButton)view.findViewById(layoutId);
            SetLayoutParam(submitBtn, 372, 98, 134, 496);
            submitBtn.setOnClickListener(this);
            submitBtn.setOnTouchListener(this);

            // マスクでタッチを吸収する
            view.findViewById(R.id.mask_from_title).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // とじるボタンを非表示
            view.findViewById(R.id.back_button_from_title).setVisibility(View.GONE);
        }

        layoutId = R.id.gunshikun;
        SetLayoutParam(view.findViewById(layoutId), 140, 170, 500, 630);

        // Must run after the mode branch, because it hides or shows whole frames on top of the
        // per-view layout set above.
        setVisible(view, mode);
    }

    /**
     * Input mode shows only the password frame; display mode also hides the submit button. Any
     * other value changes nothing.
     */
    private void setVisible(View view, int mode) {
        switch (mode) {
            case MODE_INPUT:
            {
                view.findViewById(R.id.frame_password).setVisibility(View.VISIBLE);
                view.findViewById(R.id.frame_enter_info).setVisibility(View.GONE);
                break;
            }
            case MODE_DISP:
            {
                MyButton submitBtn = (MyButton)view.findViewById(R.id.submit_button);
                submitBtn.setVisibility(View.GONE);
                view.findViewById(R.id.frame_password).setVisibility(View.GONE);
                view.findViewById(R.id.frame_enter_info).setVisibility(View.VISIBLE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Tiles the nine balloon pieces into a 3x3 grid. Each piece starts one unit before the
     * previous piece's right edge and one unit above the bottom of the piece above it in the same
     * column. Example with the display arrays, left 10 and top 156: row 0 sits at top 156 with
     * lefts 10, 49, 518. Row 1 is at 156+40-1=195 with lefts 10, 49, 588. Row 2 is at
     * 195+472-1=666. Both row ends land at 628.
     */
    private void setBalloon(View view, ImageView[] balloons, int[] widths, int[] heights, int left, int top) {
        int[] margin_tops = {top, top, top};
        int margin_left = left;
        int margin_top;

        for (int i = 0; i < balloons.length; i++) {
            // Reset the horizontal cursor at the start of each row; the vertical cursor is kept
            // separately per column.
            if ((i % 3) == 0) {
                margin_left = left;
            }
            margin_top = margin_tops[i % 3];
            SetLayoutParam(balloons[i], widths[i], heights[i], margin_left, margin_top);
            margin_tops[i % 3] = margin_top + heights[i] - 1;
            margin_left += widths[i] - 1;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MyLog.DebugLog(TAG, "Fragment-onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        MyLog.DebugLog(TAG, "Fragment-onPause");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        MyLog.DebugLog(TAG, "Fragment-onLowMemory");
    }

    /**
     * inputBox is cleared so watchHandler's null check skips work once the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        inputBox = null;
        mCallback = null;
    }

    /**
     * Only the submit button is routed here; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.submit_button:
                onSubmitClick();
                break;
        }
    }

    /**
     * Only the confirmation dialog is created with the tag "notice_input_pasword", which
     * onDialogClicked matches. The others use TAG, so their buttons trigger nothing here. Unknown
     * ids are passed to the superclass.
     */
    @Override
    public void showDialog(int id) {
        MyDialogCreator creator = MyDialogCreator.getInstance();
        switch (id) {
            case GameConsts.DIALOG_INHERITING_NOTICE_INPUT_PASSWORD_ID:
            {
                MyDecorationDialogFragment newFragment = creator.createDecorationDialog(
                    this, "notice_input_pasword", R.string.dialog_inheriting_notice_title, R.string.dialog_inheriting_notice_message, true);
                // The creator may return null, so the button label is only set on a created
                // dialog.
                if (newFragment != null) {
                    newFragment.setPositiveText("登録する");
                }
                break;
            }
            case GameConsts.DIALOG_INHERITING_NOTICE_ENTER_PASSWORD_ID:
                createDecorationDialog(
                    this, TAG, R.string.dialog_inheriting_notice_title, R.string.dialog_inheriting_enter_message, false);
                break;
            case GameConsts.DIALOG_INHERITING_NULL_PASSWORD_ID:
                createDecorationDialog(
                    this, TAG, 0, R.string.dialog_inheriting_null_password_id, false);
                break;
            case GameConsts.DIALOG_INHERITING_DURATION_ERROR:
                createDecorationDialog(
                    this, TAG, 0, R.string.dialog_inheriting_duration_error, false);
                break;
            case GameConsts.DIALOG_ETC_CHANGE_NAME_NOTICE_ID:
                createDecorationDialog(
                    this, TAG, 0, R.string.etc_change_name_notice, false);
                break;
            default:
                // 上記以外の場合
                super.showDialog(id);
                break;
        }
    }

    /**
     * Returns true for null, for an empty string, and for text that is empty after
     * Utility.trimSpace.
     */
    private boolean isEmptyString(String name) {
        boolean result = true;

        if (name != null) {
            String strDst = Utility.trimSpace(name);
            if (strDst.length() != 0) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Empty input opens an error dialog and leaves strPassword unchanged; otherwise strPassword is
     * set and the send waits for the user to confirm.
     */
    private void onSubmitClick() {
        // 入力情報を取得して確認
        String pass = inputBox.getText().toString();
        MyLog.DebugLog(TAG, "password entered");
        if (isEmptyString(pass)) {
            showDialog(GameConsts.DIALOG_INHERITING_NULL_PASSWORD_ID);
        } else {
            strPassword = pass;
            showDialog(GameConsts.DIALOG_INHERITING_NOTICE_INPUT_PASSWORD_ID);
        }
    }

    /**
     * Sends the password only on the positive button of the confirmation dialog; every other
     * dialog and button is ignored.
     */
    @Override
    public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
        if (tag.equals("notice_input_pasword")) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // パスワードの送信を行う
                enterPassword();
            }
        }
    }

    @Override
    public void onDialogCancelled(String tag, Bundle args) {
        // 処理なし
    }

    /**
     * Sends strPassword through the RestManager singleton. The operation's callback handles the
     * server result, while this fragment receives complete() from the manager.
     */
    private void enterPassword() {
        RestManager restMan = RestManager.getInstance();
        Context context = getActivity().getApplicationContext();
        IRestOperationCallback callback = new IRestOperationCallback() {

            @Override
            public void restSuccess(RestOperation op, RestOperation.RestResult result) {
                // Code 0 is success and code 13 shows the duration error. Other codes, failures
                // and cancellations show no dialog.
                if (result.code == 0) {
                    // 成功の場合は登録したパスワードを保存する
                    Context context = EtcInheritingFragment.this.getActivity().getApplicationContext();
                    Utility.putPreferences(context, "pref_inheriting_password", strPassword);
                    // 送信設定を有効にする
                    Utility.putPreferences(context, "pref_favorite_send", true);

                    showDialog(GameConsts.DIALOG_INHERITING_NOTICE_ENTER_PASSWORD_ID);
                    // Now that the preference is set, rebuilding switches the screen to display
                    // mode; updateView returns early if the view is already destroyed.
                    updateView(EtcInheritingFragment.this.getView());
                }else if (result.code == 13) {
                    showDialog(GameConsts.DIALOG_INHERITING_DURATION_ERROR);
                }
            }

            @Override
            public void restFailed() {
            }

            @Override
            public void restCancel() {
            }
        };
        UserTransferReserveOperation operation = new UserTransferReserveOperation(context, callback, strPassword);

        restMan.setOperation(operation);
        restMan.start(this);
    }

    /**
     * Only logs the manager's result code; all UI reactions happen in the operation callback.
     */
    @Override
    public void complete(int resultCode) {
        MyLog.DebugLog(TAG, "resultCode:" + resultCode);
    }

    /**
     * Uses 50 when there is text and 22 for empty or null, scaled by DISPLAY_SCALE and applied in
     * pixels. For example, a scale of 1.5 gives 75 px or 33 px.
     */
    private void updateTextSize(EditText editText, String value) {
        float size;
        if (value != null && value.length() > 0) {
            size = 50;
        } else {
            size = 22;
        }
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * DISPLAY_SCALE);
    }

    /**
     * Normalises the whole text after each edit. Characters outside 0-9a-zA-Z are removed, the
     * text is cut to maxInputLength (12 typed letters keep the first 10), the size is updated, and
     * the cursor is moved to the end.
     */
    private final TextWatcher watchHandler = new TextWatcher() {
        // setText による再入を無視するためのフラグ
        boolean skipOnTextChanged;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The setText below calls onTextChanged again; the flag consumes that one nested call
            // so the rewrite does not repeat.
            if (skipOnTextChanged) {
                skipOnTextChanged = false;
            } else {
                if (inputBox != null) {
                    String value = inputBox.getText().toString();
                    value = value.replaceAll("[^0-9a-zA-Z]", "");
                    if (value.length() > maxInputLength) {
                        // 長さチェック
                        value = value.substring(0, maxInputLength);
                    }
                    updateTextSize(inputBox, value);
                    // Set before setText, because setText triggers the listener synchronously.
                    skipOnTextChanged = true;
                    inputBox.setText(value);
                    inputBox.setSelection(value.length());
                }
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
