/*
 * Builds and shows the reward dialog on the home screen. The nested Builder packs a title, a
 * message, a reward type and an optional "params" bundle into fragment arguments, and
 * onCreateDialog reads them back to fill RewardDialogView, size the window and style the close
 * button. The window height grows with wrapped message lines and item rows, and shrinks for ticket
 * rewards. When params hold a character, tapping its panel opens a character card dialog kept in
 * mDf; the card reports back through onDialogClicked or onDialogCancelled, which clear mDf, and
 * onDestroyView dismisses a card that is still open. Any other click notifies the callbacks and
 * dismisses this dialog.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CharacterCardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.home.view.RewardDialogView;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.view.FieldInfoEnemy;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * ホーム画面 のダイアログ
 *    〜 報酬
 *
 */
public final class RewardDialogFragment extends MyDialogFragment implements View.OnClickListener
        , MyDialogCallbacks {

    private static final boolean IS_LOG = false;

    /**
     * Top-level argument keys; KEY_REWARD_TYPE holds RewardType.value as an int, not the enum
     * itself.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_REWARD_TYPE = "reward_type";

    /**
     * Keys read from the nested bundle stored under "params" (see Builder.setParams), not from the
     * top-level arguments.
     */
    public static final String KEY_PARAMS_CHARACTER = "character";
    public static final String KEY_PARAMS_CHARACTER_LV = "character_level";
    public static final String KEY_PARAMS_CHARACTER_SKILL_LV = "character_skill_level";
    public static final String KEY_PARAMS_CHARACTER_LUCK = "character_luck";
    public static final String KEY_PARAMS_ITEM_ID = "item_id";
    public static final String KEY_PARAMS_ITEM_IDS = "item_ids";
    public static final String KEY_PARAMS_ITEM_COUNTS = "item_counts";

    private static final String TAG_CARD = "RewardDialogFragment_card";

    /**
     * Raw RewardType.value taken from the arguments; it stays 0 when the key is absent, which
     * getTypeOfValue maps to CLEAR_SCENARIO.
     */
    private int mRewardType;
    /**
     * Character values copied from params in onCreateDialog so that onClick can open the card
     * later without re-reading the arguments.
     */
    private int mCharaId;
    private int mCharaLv;
    private int mSkillLv;
    private int mLuck;
    /**
     * Character card dialog that is currently open, or null; a non-null value blocks opening a
     * second card.
     */
    private DialogFragment mDf;

    /**
     * Design-unit sizes that get multiplied by the display scale: the width is 488 + 102 = 590. In
     * the height, 138 is subtracted to get the content height window_h (478) and added back when
     * the window is sized.
     */
    private static final int BASE_WIDTH = RewardType.PANEL_WIDTH + 102;
    private static final int BASE_HEIGHT = 478 + 138;

    /**
     * Reward kinds: value is the int stored in arguments, width/height give the close button's
     * design size, and text_color, positive_text and bg_res_id style it. Every constant currently
     * uses the same button settings.
     */
    public enum RewardType {
        CLEAR_SCENARIO(1, 260, 96, -1, "は　い", R.drawable.selector_bt_16_a),
        GET_CITY(2, 260, 96, -1, "は　い", R.drawable.selector_bt_16_a),
        GET_TICKET(3, 260, 96, -1, "は　い", R.drawable.selector_bt_16_a),
        GET_ITEM(4, 260, 96, -1, "は　い", R.drawable.selector_bt_16_a),
        GET_CHARACTER(5, 260, 96, -1, "は　い", R.drawable.selector_bt_16_a),
        GET_SELECTABLE_CHARACTER(6, 260, 96, -1, "は　い", R.drawable.selector_bt_16_a),
        GET_MISSION(7, 260, 96, -1, "は　い", R.drawable.selector_bt_16_a),
        GET_ACHIEVEMENT(8, 260, 96, -1, "は　い", R.drawable.selector_bt_16_a),
        GET_PVP_ALL_BATTLE_WIN(9, 260, 96, -1, "は　い", R.drawable.selector_bt_16_a);

        public static final int PANEL_WIDTH = 488;
        public static final int PANEL_HEIGHT = 140;


        public int value;
        public int width;
        public int height;
        public int text_color;
        public String positive_text;
        public int bg_res_id;

        RewardType(
                int value, int width, int height, int text_color, String positive_text, int bg_res_id) {
            this.value = value;
            this.width = width;
            this.height = height;
            this.text_color = text_color;
            this.positive_text = positive_text;
            this.bg_res_id = bg_res_id;
        }

        /**
         * Unknown values such as 0 or 10 leave the CLEAR_SCENARIO default in place, so a bad or
         * missing type never yields null.
         */
        static RewardType getTypeOfValue(int value) {
            RewardType type = CLEAR_SCENARIO;
            switch (value) {
                case 1: type = CLEAR_SCENARIO; break;
                case 2: type = GET_CITY; break;
                case 3: type = GET_TICKET; break;
                case 4: type = GET_ITEM; break;
                case 5: type = GET_CHARACTER; break;
                case 6: type = GET_SELECTABLE_CHARACTER; break;
                case 7: type = GET_MISSION; break;
                case 8: type = GET_ACHIEVEMENT; break;
                case 9: type = GET_PVP_ALL_BATTLE_WIN; break;
            }
            return type;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();

        if (args != null) {
            if (args.containsKey(KEY_REWARD_TYPE)) {
                mRewardType = args.getInt(KEY_REWARD_TYPE);
            }
        }
        // The base dialog is created only after mRewardType is taken from the arguments; the type
        // is read again below, where the view is available.
        android.app.Dialog dialog = super.onCreateDialog(savedInstanceState);

        // 画面レイアウト反映
        dialog.setContentView(R.layout.dialog_reward);

        // 検索キー・戻るキーを無効にする
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes search and back, so back cannot close the reward; every
                // other key returns false and keeps default handling.
                return ((KeyEvent.KEYCODE_SEARCH == keyCode) || (KeyEvent.KEYCODE_BACK == keyCode));
            }
        });

        ScreenManager sm = ScreenManager.getInstance();
        float scale = sm.getDisplayScale();

        // Starts from the base content height of 478; the branches below may enlarge or shrink it.
        int window_h = BASE_HEIGHT - 138;
        if (args != null) {
            final RewardDialogView view = (RewardDialogView) dialog.findViewById(R.id.balloon);

            if (args.containsKey(KEY_REWARD_TYPE)) {
                mRewardType = args.getInt(KEY_REWARD_TYPE);
                view.setType(mRewardType);
            }
            if (args.containsKey(KEY_TITLE)) {
                view.setTitle(args.getString(KEY_TITLE));
            }

            // Stays null when no message was passed; it is both shown and used for the line count
            // below.
            String strMsg = null;
            if (args.containsKey(KEY_MESSAGE)) {
                strMsg = args.getString(KEY_MESSAGE);
                view.setMessage(strMsg);
            }

            // 表示行数が4行を超える時は表示領域を拡げる。
            if (args.containsKey("params")) {
                final Bundle bundle = args.getBundle("params");
                if (bundle != null) {

                    if (bundle.containsKey(KEY_PARAMS_CHARACTER)) {

                        // 1 or n (増えた行数)
                        int str_lines = MyDraw.calcWrappingTextLines(strMsg, 20);
                        // Up to 4 wrapped lines (20 per line) fit; each extra line adds 40.
                        // Example: 6 lines gives ex_h = 80 and window_h = 558.
                        if (4 < str_lines) {
                            int ex_h = (str_lines - 4) * 40;
                            window_h = BASE_HEIGHT - 138 + ex_h;
                        }


                        int chara_id = bundle.getInt(KEY_PARAMS_CHARACTER);
                        int chara_lv =
                                bundle.getInt(KEY_PARAMS_CHARACTER_LV, 1);
                        int skill_lv =
                                bundle.getInt(KEY_PARAMS_CHARACTER_SKILL_LV
                                        , 1);
                        int luck = bundle.getInt(KEY_PARAMS_CHARACTER_LUCK, 1);

                        view.setChara(chara_id);

                        FieldInfoEnemy fie =
                                (FieldInfoEnemy) dialog.findViewById(R.id.character);
                        fie.setVisibility(View.VISIBLE);

                        // The panel is positioned in design units, 177 from the top.
                        LayoutUtil.setLayoutParams(fie, 408, 90, 0, 177, 0, 0, null);

                        mCharaId = chara_id;
                        mCharaLv = chara_lv;
                        mSkillLv = skill_lv;
                        mLuck = luck;
                        // Must be added before mButtons.setOnClickListener below so that taps on
                        // the panel reach onClick under R.id.character.
                        mButtons.add(fie);

                        fie.setDrawContent(mCharaId, mCharaLv);
                    }

                    if (bundle.containsKey(KEY_PARAMS_ITEM_ID)) {
                        view.setItem(bundle.getInt(KEY_PARAMS_ITEM_ID));

                    }
                    if (bundle.containsKey(KEY_PARAMS_ITEM_IDS)) {
                        ArrayList<Integer> item_ids = bundle.getIntegerArrayList(KEY_PARAMS_ITEM_IDS);
                        final ArrayList<Integer> list;
                        // Without explicit counts, a copy of the id list is passed in the counts
                        // position.
                        if (bundle.containsKey(KEY_PARAMS_ITEM_COUNTS)) {
                            list = bundle.getIntegerArrayList(KEY_PARAMS_ITEM_COUNTS);
                        } else {
                            list = new ArrayList<Integer>(item_ids);
                        }

                        // 1 or n (増えた行数)
                        int str_lines = MyDraw.calcWrappingTextLines(strMsg, 20);
                        // Message lines and item rows share the 4-row budget at 48 per extra row.
                        // Example: 2 lines + 3 items = 5, so ex_h = 48 and window_h = 526.
                        int num = str_lines + item_ids.size();
                        if (4 < num) {
                            int ex_h = (num - 4) * 48;
                            window_h = BASE_HEIGHT - 138 + ex_h;
                        }

                        view.setItems(item_ids, list);
                    }
                }
            }

            // Ticket rewards override any growth computed above and use a fixed 478 − 90 = 388.
            switch (RewardType.getTypeOfValue(mRewardType)) {
                case GET_TICKET:
                    window_h = BASE_HEIGHT - 138 - 90;
                    break;
                default:
                    break;
            }

            // The attributes object is edited in place. Example at scale 1.5 with window_h 478:
            // width = 885 and height = 924; the view receives the unscaled window_h.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = Math.round(BASE_WIDTH * scale);
            lp.height = Math.round((window_h + 138) * scale);
            view.setWindowH(window_h);
            view.invalidate();
        }

        // ボタン[はい]
        MyButton close = (MyButton) dialog.findViewById(R.id.close);
        // This runs even when there are no arguments, so the button then takes the CLEAR_SCENARIO
        // style.
        RewardType type = RewardType.getTypeOfValue(mRewardType);
        int width = Math.round(type.width * scale);
        int height = Math.round(type.height * scale);
        close.setText(type.positive_text);
        close.setBackgroundResource(type.bg_res_id);
        close.setTextColor(type.text_color);
        close.getLayoutParams().width = width;
        close.getLayoutParams().height = height;
        // The close button and the character panel (if any) share one click listener, and onClick
        // tells them apart by view id.
        mButtons.add(close);
        mButtons.setOnClickListener(this);
        mButtons.setOnTouchListener(null);

        Space space = (Space) dialog.findViewById(R.id.space);
        // Fixed 72-unit spacer, scaled like the rest.
        int space_h = Math.round(72 * scale);
        space.getLayoutParams().height = space_h;

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                // Two effects play when the dialog first appears. If the fragment is detached,
                // getActivity() is null and the resulting exception is caught and printed instead
                // of crashing.
                SoundManager sm = SoundManager.getInstance();
                try {
                    Context context = getActivity().getApplicationContext();
                    sm.playSe(SoundManager.Se.SORTIE_WIN);
                    sm.playSe(context, SoundManager.Se.GET_RARE_ITEM);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return dialog;
    }

    /**
     * Closes a card that is still open together with this dialog; state loss is allowed because
     * this can run after state is saved.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDf != null) {
            mDf.dismissAllowingStateLoss();
            mDf = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.character: {
                // A card is already open; ignore the repeated tap until a callback clears mDf.
                if (mDf != null) {
                    break;
                }
                FragmentManager fm = getFragmentManager();
                CharacterCardDialogFragment df =
                        CharacterCardDialogFragment.newInstance(
                                this, mCharaId, mCharaLv, mSkillLv, null, mLuck, false, true);
                df.setTag("character_card_on_reward");
                MyDialogCreator.showDialogFragment(
                        fm, df, "character_card_on_reward");
                mDf = df;
                break;
            }
            default: {
                // ミッション報酬の場合は実績ボタンを更新する
                if (mRewardType == RewardType.GET_MISSION.value) {
                    ((HomeActivity) getActivity()).updateAchieveButton();
                }

                // TODO ボタンをポジティブとネガティブに分ける！
                onDialogClicked(getTag(), -1, false);
                dismiss();
                break;
            }
        }
    }

    /**
     * Forwards the cancel to the base callback under this fragment's tag.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        onDialogCancelled(getTag());
    }

    @Override
    public void onDialogClicked(String tag, Bundle args, int which, boolean checked) {
        // Only the character card's result is handled here; a null tag would throw on equals.
        if (tag.equals("character_card_on_reward")) {
            mDf = null;
        }
    }

    @Override
    public void onDialogCancelled(String tag, Bundle args) {
        if (tag.equals("character_card_on_reward")) {
            mDf = null;
        }
    }

    //TODO Builder。リファクタ必須（mCancelableなど、共通のメンバあり…）
    public static class Builder {
        private String mTitle;
        private String mMessage;
        private String mPositiveText;
        private String mNegativeText;
        private boolean mCancelable = false;
        private Bundle mParams;
        private Fragment mTargetFragment;
        private int mRequestCode;
        private RewardType mType;

        public Builder() {}

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            mPositiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            mNegativeText = negativeText;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setParams(Bundle params) {
            // Stores a copy, so later changes to the caller's bundle do not reach the dialog's
            // arguments.
            mParams = new Bundle(params);
            return this;
        }

        public Builder setRewardType(RewardType type) {
            mType = type;
            return this;
        }

        public Builder setTargetFragment(Fragment targetFragment, int requestCode) {
            mTargetFragment = targetFragment;
            mRequestCode = requestCode;
            return this;
        }

        /**
         * Only values that were set are written, so onCreateDialog's containsKey checks fall back
         * to defaults for the rest.
         */
        public RewardDialogFragment create() {
            RewardDialogFragment f = new RewardDialogFragment();
            if (mTargetFragment != null) {
                f.setTargetFragment(mTargetFragment, mRequestCode);
            }
            Bundle args = new Bundle();
            if (mTitle != null) {
                args.putString(KEY_TITLE, mTitle);
            }
            if (mMessage != null) {
                args.putString(KEY_MESSAGE, mMessage);
            }
            // TextUtils.isEmpty skips both null and "", so an empty label is never stored.
            if (!TextUtils.isEmpty(mPositiveText)) {
                args.putString("positive_text", mPositiveText);
            }
            if (!TextUtils.isEmpty(mNegativeText)) {
                args.putString("negative_text", mNegativeText);
            }
            if (mParams != null) {
                args.putBundle("params", mParams);
            }
            if (mType != null) {
                args.putInt(KEY_REWARD_TYPE, mType.value);
            }
            // Cancelable defaults to false, which, combined with the key listener, makes the close
            // button the usual way out.
            f.setCancelable(mCancelable);
            f.setArguments(args);
            return f;
        }
    }
}
//EOF
