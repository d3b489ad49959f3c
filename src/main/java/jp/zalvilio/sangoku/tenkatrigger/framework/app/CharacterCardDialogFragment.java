/*
 * Shows a full-screen dialog with one enlarged card. The card is either a character, built from
 * the level, skill level, luck and equipment ids that the newInstance factories put in the
 * arguments bundle, or an item. onCreateDialog sizes the card and lays out the history, zoom and
 * back buttons. onActivityCreated draws the card and adds the production, equipment and unit
 * database buttons the data calls for. onClick routes each button to a child dialog, a web page or
 * a scene change, and ignores taps while a child is open or resources load. Tapping the card
 * toggles a status-hidden view, except during two individual tutorial steps, which a delayed
 * handler message advances.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.UrlUtility;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.NoticeButton;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.AdminProductItemListDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.AdminProductUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.CharacterEquipmentDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.CharacterEquipmentEffectDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.CharacterHistoryDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.CharacterPassiveDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CharacterCard;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.EquipmentUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterObject;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

/*
 *  キャラクターカード表示ダイアログ
 *
 */
public final class CharacterCardDialogFragment extends MyDialogFragment
        implements View.OnClickListener, View.OnTouchListener {
    /**
     * Tag used when child dialogs are shown from here; TAG_EXCHANGE is the tag given to the
     * exchange confirmation dialog.
     */
    static final String TAG = CharacterCardDialogFragment.class.getSimpleName();
    static final String TAG_EXCHANGE = TAG + "_EXCHANGE";

    //Log
    private static final boolean IS_LOG = false;

    /**
     * Message code for MyHandler; onResume posts it 250 ms after resuming during an individual
     * tutorial, and onDestroyView drops it if it is still queued.
     */
    static final int MSG_SHOW_GUNSHI_DIALOG = 1;

    /**
     * These mirror the platform dialog button codes; back and background clicks report OK to the
     * callbacks, and the exchange dialog's answer is tested against the same value.
     */
    public static final int OK = Dialog.BUTTON_POSITIVE;
    public static final int CANCEL = Dialog.BUTTON_NEGATIVE;

    // カードのサイズ
    public static final int CARD_W = FIXED_SIZE(640);
    /**
     * Base card size in layout units; onCreateDialog multiplies both by the display scale and
     * rounds, so a scale of 1.5 gives 960 by 1380 pixels.
     */
    public static final int CARD_H = FIXED_SIZE(920);
    /**
     * The sizes and margins below go to LayoutUtil.setLayoutParams in the order width, height,
     * left, top, right, bottom.
     */
    private static final int BUTTON_WIDTH = FIXED_SIZE(86);
    private static final int HISTORY_MARGIN_BOTTOM = FIXED_SIZE(366);
    private static final int HISTORY_MARGIN_RIGHT = FIXED_SIZE(20);
    private static final int PRODUCT_BUTTON_MARGIN_BOTTOM = FIXED_SIZE(366);
    private static final int PRODUCT_BUTTON_MARGIN_LEFT = FIXED_SIZE(20);

    private static final int COMP_EQUIP_BUTTON_MARGIN_BOTTOM = FIXED_SIZE(338);
    private static final int COMP_EQUIP_BUTTON_MARGIN_LEFT = FIXED_SIZE(12);
    private static final int COMP_EQUIP_BUTTON_WIDTH = FIXED_SIZE(128);

    private static final int EQUIPMENT_AREA_W = FIXED_SIZE(104);
    private static final int EQUIPMENT_AREA_H = FIXED_SIZE(312);
    private static final int EQUIPMENT_MARGIN_LEFT = FIXED_SIZE(18);
    private static final int EQUIPMENT_MARGIN_TOP = FIXED_SIZE(124);

    /**
     * Extra offset that moves buttons below the attribute icon.
     */
    private static final int ATTRIBUTE_ICON_MARGIN = FIXED_SIZE(42);
    private static final int EXPANSION_BUTTON_MARGIN_TOP = FIXED_SIZE(108);
    private static final int FIRST_ENTRY_BUTTON_MARGIN_TOP = FIXED_SIZE(204) + ATTRIBUTE_ICON_MARGIN;
    private static final int UNITDB_BUTTON_MARGIN_TOP_I = FIXED_SIZE(204);
    /**
     * Top margin of the unit database button: 108 plus 42, i.e. 150, on a character card; on an
     * item card it is 204 when the zoom button holds the 108 slot, otherwise 108.
     */
    private static final int UNITDB_BUTTON_MARGIN_TOP_C = FIXED_SIZE(108) + ATTRIBUTE_ICON_MARGIN;

    /**
     * Argument keys written by the newInstance factories and read back in onCreateDialog,
     * onActivityCreated, onClick and the lookup helpers.
     */
    public static final String CHARACTER_ID = "character_id";
    public static final String CHARACTER_LV = "character_level";
    public static final String CHARACTER_LUCK = "character_luck";
    public static final String SKILL_LEVEL = "skill_level";
    public static final String ITEM_ID = "item_id";
    public static final String ITEM_COUNT = "item_count";
    public static final String POSSESSION = "possession"; // 所持数を表示する
    public static final String EQUIP_ITEM_IDS = "equip_item_ids";

    /**
     * Buttons hidden together with the card status when the card is tapped; an id with no matching
     * view in the button group is passed over by the null check.
     */
    private static final int[] SHOW_SWITCH_BTN_ID_TBL = {
        R.id.production_button_card,
        R.id.history_button_card,
        R.id.zoom_button,
        R.id.first_get_button,  // 初入手報酬
        R.id.unitdb_button,
    };
    /**
     * Read as back-button visibility, not as a hide flag: an absent key means visible, and
     * hideBackButton stores false to hide the button.
     */
    public static final String HIDE_RETURN = "hide_return";
    public static final String EXTENDABLE = "extendable";
    public static final String IS_ITEMCARD = "is_itemcard";

    /**
     * Returns its argument unchanged.
     */
    private static final int FIXED_SIZE(int val) {
        return val;
    }

    /**
     * Character card shorthand: not extendable, and the possession count is shown.
     */
    public static CharacterCardDialogFragment newInstance(Fragment target, int chr_id, int level, int skill_level, ArrayList<Integer> equip_item_ids, int luck) {
        return newInstance(target, chr_id, level, skill_level, equip_item_ids, luck, false, true);
    }

    /**
     * Builds a character card; a null equipment list is replaced by an empty one, so the list
     * stored in the arguments is never null.
     */
    public static CharacterCardDialogFragment newInstance(Fragment target, int chr_id, int level, int skill_level, ArrayList<Integer> equip_item_ids, int luck, boolean extendable, boolean possession) {
        CharacterCardDialogFragment df = new CharacterCardDialogFragment();
        df.setTargetFragment(target, 0);

        Bundle args = new Bundle();
        args.putInt(CHARACTER_ID, chr_id);
        args.putInt(CHARACTER_LV, level);
        args.putInt(SKILL_LEVEL, skill_level);
        if (equip_item_ids == null) {
            equip_item_ids = new ArrayList<Integer>();
        }
        args.putIntegerArrayList(EQUIP_ITEM_IDS, equip_item_ids);
        args.putInt(CHARACTER_LUCK, luck);
        args.putBoolean(EXTENDABLE, extendable);
        args.putBoolean(POSSESSION, possession);
        // The item path is chosen by whether IS_ITEMCARD is present, not by its value, so the key
        // must be absent for a character card.
        args.remove(IS_ITEMCARD);
        df.setArguments(args);
        df.setCancelable(true);
        return df;
    }

    /**
     * Builds an item card; IS_ITEMCARD is stored as true, so both the presence checks and the
     * value checks later take the item path.
     */
    public static CharacterCardDialogFragment newInstance(Fragment target, int item_id, int get_count, boolean extendable) {
        CharacterCardDialogFragment df = new CharacterCardDialogFragment();
        df.setTargetFragment(target, 0);

        Bundle args = new Bundle();
        args.putInt(ITEM_ID, item_id);
        args.putInt(ITEM_COUNT, get_count);
        args.putBoolean(EXTENDABLE, extendable);
        args.putBoolean(IS_ITEMCARD, true);

        df.setArguments(args);
        df.setCancelable(true);
        return df;
    }
    /**
     * Tag handed to the callbacks on click and cancel; setTag replaces it.
     */
    private String mTag = "character_card";

    /** タグを設定する
     *
     * @param tag  タグ
     */
    public void setTag(String tag) {
        mTag = tag;
    }

    /**
     * Stores false under HIDE_RETURN, which onCreateDialog reads as an invisible back button, so
     * this must run before the dialog is created. A missing arguments bundle is caught and
     * printed.
     */
    public void hideBackButton() {
        try {
            getArguments().putBoolean(HIDE_RETURN, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Individual tutorial steps run this fragment with setIsDialog(false), set before the base
        // onCreate runs.
        if (isIndivTutorial()) {
            setIsDialog(false);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Created in onCreateDialog and cleared in onDestroyView.
     */
    private MyHandler mMyHandler;

    private final Views views = new Views();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog built by the base class is discarded; a title-less, full-screen Dialog with a
        // transparent background is used instead.
        super.onCreateDialog(savedInstanceState);
        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_character_card);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.setCancelable(true);
        // Outside touches do not cancel the dialog; the root view's click listener dismisses it
        // instead, and onResume can detach that listener during the tutorial.
        dialog.setCanceledOnTouchOutside(false);

        mMyHandler = new MyHandler(this);

        // コールバックを設定
        Fragment target = getTargetFragment();
        // Callbacks come from the target fragment first, then from the activity, and otherwise
        // from an empty implementation, so click and cancel reports always have a receiver.
        if (target != null && target instanceof MyDialogCallbacks) {
            mCallbacks = (MyDialogCallbacks) target;
        } else if (getActivity() instanceof MyDialogCallbacks) {
            mCallbacks = (MyDialogCallbacks) getActivity();
        } else {
            mCallbacks = new MyDialogCallbacks() {
                @Override
                public void onDialogClicked(String tag, Bundle params, int which,
                        boolean isChecked) {
                }

                @Override
                public void onDialogCancelled(String tag, Bundle params) {
                }
            };
        }

        float displayScale = ScreenManager.getInstance().getDisplayScale();
        int width = Math.round(CARD_W * displayScale);
        int height = Math.round(CARD_H * displayScale);

        // 背景のクリックリスナーを設定
        RelativeLayout rl = (RelativeLayout) dialog.findViewById(R.id.root);
        // A click on the background is handled in onClick the same way as the back button.
        rl.setOnClickListener(this);

        views.viewContainer = (RelativeLayout) dialog.findViewById(R.id.viewContainer);
        views.viewContainer.getLayoutParams().width = width;
        views.viewContainer.getLayoutParams().height = height;

        // 画面スケールを考慮したサイズ設定
        views.cardLayout = (RelativeLayout) dialog.findViewById(R.id.card_area_layout);
        // Touches on the card area toggle the status view through onTouch.
        views.cardLayout.setOnTouchListener(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

        views.card = (CharacterCard) dialog.findViewById(R.id.character_card);
        views.card.setLayoutParams(params);

        Bundle args = getArguments();
        boolean isItemCard = false;
        // Item mode is read here from the flag's value, defaulting to false; mIsItemCard keeps it
        // for onClick and for the unit database button layout.
        if (args.containsKey(IS_ITEMCARD)) {
            isItemCard = args.getBoolean(IS_ITEMCARD);
        }
        mIsItemCard = isItemCard;

        boolean isExtend = args.getBoolean(EXTENDABLE, false);
        mIsExtend = isExtend;

        // 履歴ボタン
        NoticeButton btn = (NoticeButton) dialog.findViewById(R.id.history_button_card);
        // Item cards have no history button; on a character card it sits 20 from the right and 366
        // from the bottom.
        if (isItemCard) {
            btn.setVisibility(View.GONE);
        } else {
            LayoutUtil.setLayoutParams(btn, BUTTON_WIDTH, BUTTON_WIDTH, 0, 0, HISTORY_MARGIN_RIGHT, HISTORY_MARGIN_BOTTOM, null);
            btn.setVisibility(View.VISIBLE);
            mButtons.add(btn);
        }

        // The zoom button exists only on extendable item cards.
        if (isItemCard && isExtend) {
            // 拡大ボタン
            NoticeButton btn1 = (NoticeButton) dialog.findViewById(R.id.zoom_button);
            LayoutUtil.setLayoutParams(btn1, BUTTON_WIDTH, BUTTON_WIDTH, 0, EXPANSION_BUTTON_MARGIN_TOP, 20, 0, null);
            btn1.setVisibility(View.VISIBLE);
            mButtons.add(btn1);
        }

        // 戻るボタン
        boolean isVisibleBackButton = true;
        // An absent key or true shows the back button; only a stored false hides it.
        if (args.containsKey(HIDE_RETURN)) {
            isVisibleBackButton = args.getBoolean(HIDE_RETURN, true);
        }

        View backBtn = dialog.findViewById(R.id.back_button);
        if (isVisibleBackButton) {
            // The back button is 108 square, 16 from the left and 12 from the bottom.
            LayoutUtil.setLayoutParams(backBtn, 108, 108, 16, 0, 0, 12, null);
            mButtons.add(backBtn);
        } else {
            backBtn.setVisibility(View.GONE);
        }

        // These are taken out of the group before onActivityCreated installs the group's click
        // listener, so they do not get it during the tutorial.
        if (isIndivTutorial()) {
            // 履歴ボタンと拡大ボタンを削除
            mButtons.removeButton(R.id.history_button_card);
            mButtons.removeButton(R.id.zoom_button);
        }

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog d = getDialog();
        // LayoutParamsを設定
        WindowManager.LayoutParams lp = d.getWindow().getAttributes();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        lp.width = metrics.widthPixels;
        lp.height = metrics.heightPixels;
        d.getWindow().setAttributes(lp);
        boolean isShowUnitDbButton = false;

        CharacterCard card = views.card;
        if (card != null) {
            Bundle args = getArguments();
            // The item path is chosen by key presence, and item cards always get the unit database
            // button.
            if (args.containsKey(IS_ITEMCARD)) {

                isShowUnitDbButton = true;
                int item_id = args.getInt(ITEM_ID);
                // アイテムカードを表示
                card.drawContent(item_id, false);

                MasterManager masMan = MasterManager.getInstance();
                MasterItem mi = masMan.getItem(item_id);
                if (mi != null) {
                    // A positive complete-equipment id adds a 128-square production button that
                    // opens that item's effect dialog; with zero or a missing master item, no such
                    // button is added.
                    mCompEquipItemId = mi.getComplete_equip_item_id();

                    if (mCompEquipItemId > 0) {
                        NoticeButton sklBtn = (NoticeButton) views.cardLayout.findViewById(R.id.production_button_card);
                        LayoutUtil.setLayoutParams(sklBtn, COMP_EQUIP_BUTTON_WIDTH, COMP_EQUIP_BUTTON_WIDTH, COMP_EQUIP_BUTTON_MARGIN_LEFT, 0, 0, COMP_EQUIP_BUTTON_MARGIN_BOTTOM, null);
                        sklBtn.setVisibility(View.VISIBLE);
                        mButtons.add(sklBtn);
                        sklBtn.setBackgroundResource(R.drawable.bt_complete01);
                    }
                }
            } else {
                int chr_id = args.getInt(CHARACTER_ID);

                int level = args.getInt(CHARACTER_LV);
                int skill_level = args.getInt(SKILL_LEVEL);
                int luck = args.getInt(CHARACTER_LUCK);
                final ArrayList<Integer> equip_item_ids = args.getIntegerArrayList(EQUIP_ITEM_IDS);

                EquipmentUtility.applySortedEquipItemIds(equip_item_ids);

                 // 所持キャラ数を表示
                if (args.containsKey(POSSESSION)) {
                    // The count of this character id held by the user is shown only when
                    // requested; the short character factory requests it.
                    final boolean show_possession = args.getBoolean(POSSESSION);
                    if (show_possession) {
                        final UserProperty userPro = UserManager.getInstance().getUserProperty();
                        int count = userPro.getCharacterCount(chr_id);
                        card.setPossessionCount(count);
                    }
                }

                // Kept in mUserChara for redraws on tap and for the equipment dialog.
                final UserCharacter uc = new UserCharacter(chr_id, level, skill_level, equip_item_ids, luck);
                mUserChara = uc;

                // キャラクターカードを表示
                card.drawContent(uc, false);

                // The card starts with its status shown; each card tap flips it.
                mIsHideStatus = false;

                // 特技_製造
                if (uc.isExistSpecialAbility()) {
                    // In onClick this button opens passive details, an exchange confirmation or
                    // the product list, depending on the master character; its image comes from
                    // AdminProductUtils.
                    NoticeButton sklBtn = (NoticeButton) views.cardLayout.findViewById(R.id.production_button_card);
                    LayoutUtil.setLayoutParams(sklBtn, BUTTON_WIDTH, BUTTON_WIDTH, PRODUCT_BUTTON_MARGIN_LEFT, 0, 0, PRODUCT_BUTTON_MARGIN_BOTTOM, null);
                    sklBtn.setVisibility(View.VISIBLE);
                    mButtons.add(sklBtn);

                    // ボタン画像の設定
                    int res_id = AdminProductUtils.getCharacterSkillButtonResource(uc);
                    sklBtn.setBackgroundResource(res_id);

                }

                // 装備ボタン
                if (uc.isEquipped()) {
                    // The equipment area, 104 by 312 at 18 from the left and 124 from the top,
                    // opens the equipment dialog.
                    View v = views.cardLayout.findViewById(R.id.equipment_button_card);
                    LayoutUtil.setLayoutParams(v, EQUIPMENT_AREA_W, EQUIPMENT_AREA_H, EQUIPMENT_MARGIN_LEFT, EQUIPMENT_MARGIN_TOP, 0, 0, null);
                    mButtons.add(v);
                }

                // Character cards get the unit database button only for collection characters.
                isShowUnitDbButton = uc.getCharacter().isCollection();
            }

            if (isShowUnitDbButton) {
                NoticeButton btn = (NoticeButton) d.findViewById(R.id.unitdb_button);

                if (mIsItemCard) {
                    int topMargin = (mIsExtend ? UNITDB_BUTTON_MARGIN_TOP_I : EXPANSION_BUTTON_MARGIN_TOP);
                    LayoutUtil.setLayoutParams(btn, BUTTON_WIDTH, BUTTON_WIDTH, 0, topMargin, 20, 0, null);
                } else {
                    LayoutUtil.setLayoutParams(btn, BUTTON_WIDTH, BUTTON_WIDTH, 0, UNITDB_BUTTON_MARGIN_TOP_C, 20, 0, null);
                }

                btn.setVisibility(View.VISIBLE);
                mButtons.add(btn);
            }
        }
        // Every button gathered above shares this click listener, and their touch listeners are
        // cleared.
        mButtons.setOnClickListener(this);
        mButtons.setOnTouchListener(null);
    }

    /**
     * True only for the tactics and luck individual tutorial steps; onCreate, onCreateDialog,
     * onResume and onTouch all branch on it.
     */
    private final boolean isIndivTutorial() {
        TutorialManager tutoman = TutorialManager.getInstance();
        int indiv_tuto_id = tutoman.getIndividualTutorialId();

        return (indiv_tuto_id == TutorialIds.TUTO_690_TACTICS)
                || (indiv_tuto_id == TutorialIds.TUTO_730_LUCK);
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog d = getDialog();

        RelativeLayout rl = (RelativeLayout) d.findViewById(R.id.root);

        if (isIndivTutorial()) {
            // The next tutorial step is posted 250 ms later; until then the dialog cannot be
            // cancelled and the background has no click listener, which showNextTutorial restores.
            mMyHandler.sendEmptyMessageDelayed(MSG_SHOW_GUNSHI_DIALOG, 250);

            d.setCancelable(false);
            views.cardLayout.setOnTouchListener(this);
            rl.setOnClickListener(null); //背景のクリックリスナーを外す
            mButtons.setIsDialog(false);
        } else {
            // Listeners are set again on every resume, so a tutorial pass that removed the
            // background listener does not carry over.
            views.cardLayout.setOnTouchListener(this);
            rl.setOnClickListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A queued tutorial message is dropped here, since the dialog view is gone.
        if (mMyHandler != null) {
            mMyHandler.removeMessages(MSG_SHOW_GUNSHI_DIALOG);
        }
        mMyHandler = null;

        // A child dialog opened from here is closed along with the view; dismissAllowingStateLoss
        // lets this run after the state is saved.
        if (mDfOpened != null) {
            mDfOpened.dismissAllowingStateLoss();
            mDfOpened = null;
        }
    }

    private MyDialogCallbacks mCallbacks;
    @Override
    public void onCancel(DialogInterface dialog) {
        if (mCallbacks != null) {
            mCallbacks.onDialogCancelled(mTag, getArguments().getBundle("params"));
        }
        mCallbacks = null;
    }

    private UserCharacter mUserChara;
    private boolean mIsHideStatus;
    private boolean mIsItemCard;
    private boolean mIsExtend;
    private int mCompEquipItemId;
    private boolean mIsLock;

    private MyDialogFragment mDfOpened;
    /**
     * A child counts as open while its button group is non-null, and onClick ignores every button
     * until then.
     */
    private boolean isDialogFragmentOpened() {
        return (mDfOpened != null && mDfOpened.mButtons != null);
    }

    @Override
    public void onClick(View v) {
        // mIsLock is held while product-list resources load, so repeated taps cannot open a second
        // list.
        if ((!mIsLock) && (!isDialogFragmentOpened())) {
            switch (v.getId()) {
            case R.id.root:
            case R.id.back_button:
                try {
                    if (mCallbacks != null) {
                        Bundle params = getArguments();
                        // Back and background clicks report OK with the whole arguments bundle;
                        // the callbacks are cleared before dismissing, so nothing is reported
                        // twice.
                        mCallbacks.onDialogClicked(mTag, params, OK, false);
                    }
                    mCallbacks = null;

                    dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.zoom_button:
                showCharacter();
                break;
            case R.id.unitdb_button:
                // The unit database URL is built from the master item or character id and shown in
                // a web dialog, which is then tracked as the open child.
                MasterObject mo;
                boolean isItem = mIsItemCard;
                if (isItem) {
                    mo = getMasterItem();
                } else {
                    mo = getMasterCharacter();
                }
                if (mo != null) {
                    String url = (isItem ? UrlUtility.getUnitdbItemUrl(mo.getId()) : UrlUtility.getUnitdbCharacterUrl(mo.getId()));
                    mDfOpened = showWeb(url, TAG);
                }
                break;
            case R.id.production_button_card: {
                final Bundle args = getArguments();
                // アイテムカードの場合
                if (args.containsKey(IS_ITEMCARD)) {
                    // On an item card this button joins the click group only when the
                    // complete-equipment id is positive, so that id is valid here.
                    final CharacterEquipmentEffectDialogFragment df = CharacterEquipmentEffectDialogFragment.newInstance(this, mCompEquipItemId);
                    MyDialogCreator.showDialogFragment(getFragmentManager(),df, TAG);
                    mDfOpened = df;
                } else {
                    final MasterCharacter mc = getMasterCharacter();
                    if (mc != null) {
                        // 特技
                        if (mc.isExistPassive()) {
                            // 特技の詳細を表示させる
                            final MyDialogFragment df = CharacterPassiveDialogFragment.newInstance(this, mc.getPassive_group_id());
                            // Passive details take priority over exchange and production.
                            MyDialogCreator.showDialogFragment(getFragmentManager(), df, TAG);
                            mDfOpened = df;
                        } else if (mc.isExistExchangeCharacter()) {
                            // 交換確認ダイアログ
                            final boolean is_exchange_possible = args.getBoolean("is_exchnage_possible");
                           String title = getResources().getString(R.string.dialog_exchange_confirm_title);
                           String msg = getResources().getString(is_exchange_possible ?
                                    R.string.dialog_exchange_entry_confirm_message :
                                        R.string.dialog_exchange_entry_pre_confirm_message);
                           final MyDialogFragment df = MyDialogCreator.getInstance().createDecorationDialog(this, TAG_EXCHANGE, title, msg, true);
                           if (df != null) {
                               df.setCallbacks(new MyDialogCallbacks() {
                                @Override
                                public void onDialogClicked(String tag, Bundle params, int which, boolean isChecked) {
                                    // OKが押された場合
                                    if (which == OK) {
                                        // On OK, the resources for every exchange character are
                                        // loaded first, and the scene switch waits for complete().
                                        final ArrayList<Integer> chara_ids = mc.getExchangeCharacterIds();
                                        final CharacterResourceManager crm = CharacterResourceManager.getInstance();
                                        crm.loadCharacterResource(getActivity(), chara_ids, new CharacterResourceManager.ICallback() {
                                            @Override
                                            public void complete() {
                                                int chara_id = mc.getId();

                                                // The card's own character id reaches the exchange
                                                // scene through the shared arguments bundle.
                                                getArguments().putInt("exchange_character_id", chara_id);

                                                final MyActivity act = (MyActivity)getActivity();
                                                if (act != null) {
                                                    // The callbacks are cleared and every open
                                                    // MyDialogFragment gets onDismiss through
                                                    // resetDialogFragments before the scene changes.
                                                    mCallbacks = null;
                                                    resetDialogFragments();
                                                    act.setScene(IGameSceneId.GAME_SCENE_ID_EXCHANGE_CHARACTER, R.id.container_layer_over_status, MyFragmentManager.AnimationType.ALPHA, getArguments(), null);
                                                }

                                            }
                                        });
                                    }
                                }
                                @Override
                                public void onDialogCancelled(String tag, Bundle params) {
                                }
                            });
                           }
                        } else {
                            // Input stays locked until the product items and their resources are
                            // loaded; the list dialog is recorded as the open child at once but
                            // only shown in complete().
                            mIsLock = true;
                            final AdminProductItemListDialogFragment df = AdminProductItemListDialogFragment.newInstance(this, 1, mc.getId());
                            mDfOpened = df;

                            // 製造するアイテムを取得とリソースのロード
                            AdminProductItemListDialogFragment.loadAdminProductItem(CharacterCardDialogFragment.this, mc, new CharacterResourceManager.ICallback() {
                                        @Override
                                        public void complete() {
                                            // ダイアログ表示
                                            MyDialogCreator.showDialogFragment(getFragmentManager(), df, TAG);

                                            mIsLock = false;
                                        }
                                    });
                        }
                    }
                }
                break;
            }
            case R.id.equipment_button_card: {
                // Shows the equipment dialog with the current character's item ids; item cards
                // have no mUserChara, so nothing opens for them.
                final UserCharacter uc = mUserChara;
                if (uc != null) {
                    ArrayList<Integer> ids = uc.getEquip_item_ids();
                    CharacterEquipmentDialogFragment df = CharacterEquipmentDialogFragment.newInstance(this, ids);
                    MyDialogCreator.showDialogFragment(getFragmentManager(),df, TAG);
                    mDfOpened = df;
                }
                break;
            }
            case R.id.history_button_card: {
                // The character id from the arguments selects the history shown.
                final MasterCharacter mc = getMasterCharacter();
                if (mc != null) {
                    final CharacterHistoryDialogFragment df = CharacterHistoryDialogFragment.newInstance(this, mc.getId());
                    MyDialogCreator.showDialogFragment(getFragmentManager(), df, TAG);
                    mDfOpened = df;
                }
                break;
            }
            }
        }
    }

    // 表示中のMyDialogFragmentのonDismissを呼ぶ
    private void resetDialogFragments() {
        // Every MyDialogFragment held by this fragment's manager, this one included, receives
        // onDismiss with its own dialog; null entries in the list are passed over.
        FragmentManager fm = getFragmentManager();
        List<Fragment> list = fm.getFragments();
        for (Fragment fragment : list) {
            if (fragment != null && fragment instanceof MyDialogFragment) {
                ((MyDialogFragment) fragment).onDismiss(((DialogFragment) fragment).getDialog());
            }
        }
    }

    /**
     * Redraws the card with or without its status and hides or shows the switchable buttons to
     * match; drawing errors are printed, not thrown.
     */
    private void updateCardContent(boolean hideStatus) {
        CharacterCard card = views.card;
        if (mIsItemCard) {
            try {
                int item_id = getArguments().getInt(ITEM_ID);
                card.drawContent(item_id, hideStatus);
                card.invalidate();
                setViewVisibility(SHOW_SWITCH_BTN_ID_TBL, hideStatus);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            UserCharacter uc = mUserChara;
            // Nothing is drawn until onActivityCreated has built mUserChara.
            if (uc != null) {
                try {
                    card.drawContent(uc, hideStatus);
                    card.invalidate();
                    setViewVisibility(SHOW_SWITCH_BTN_ID_TBL, hideStatus);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void setViewVisibility(int[] ids, boolean isHide) {
        for (int id : ids) {
            // Zero ids are passed over; each remaining id is looked up in the button group.
            if (id != 0){
                View v = mButtons.getButton(id);
                setViewVisibility(v, isHide);
            }
        }
    }

    private void setViewVisibility(View v, boolean isHide) {
        // GONE views stay gone, so a button never shown for this card is not revealed by toggling;
        // other buttons switch between INVISIBLE and VISIBLE.
        if (v != null && v.getVisibility() != View.GONE) {
            v.setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void switchCardContent() {
        // The first tap hides the status and buttons, and the next tap shows them again.
        mIsHideStatus = !mIsHideStatus;
        updateCardContent(mIsHideStatus);
    }

    private MasterCharacter getMasterCharacter() {
        MasterCharacter character = null;
        Bundle args = getArguments();
        if (args != null) {
            // マスタデータ抽出
            int characterId = 0;
            if (args.containsKey(CHARACTER_ID)) {
                characterId = args.getInt(CHARACTER_ID);
            }
            character = MasterManager.getInstance().getCharacter(characterId);
        }
        return character;
    }

    private MasterItem getMasterItem() {
        MasterItem item = null;
        Bundle args = getArguments();
        if (args != null) {
            // マスタデータ抽出
            int itemId = 0;
            if (args.containsKey(IS_ITEMCARD)) {
                itemId = args.getInt(ITEM_ID);
            }
            item = MasterManager.getInstance().getItem(itemId);
        }
        return item;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = true;
        // Returning true consumes the touch, so the card cannot be toggled during the tutorial.
        if (isIndivTutorial()) {
            // 個別チュートリアル中はタッチ無効にする
            return ret;
        }
        // Only ACTION_DOWN acts, and only when Buttons.canClick allows it. Other actions, and down
        // events that canClick blocks, still return true. An unlisted view id on ACTION_DOWN
        // returns false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (Buttons.canClick()) {
                switch (v.getId()) {
                case R.id.root:
                    dismiss();
                    break;
                case R.id.card_area_layout:
                    switchCardContent();
                    break;
                default:
                    ret = false;
                    break;
                }
            }
        }
        return ret;
    }

    /** 武将表示 */
    private void showCharacter() {
        // Opens the large image only when its bitmap is already in the cache; otherwise the zoom
        // tap does nothing.
        ImageCache cache = ImageCache.getInstance();
        Context context = getActivity().getApplicationContext();
        Bundle args = getArguments();
        ImageDialogFragment idf = null;
        // アイテムカードであるか
        if (args.getBoolean(IS_ITEMCARD, false)) {
            int item_id = args.getInt(ITEM_ID);
            Bitmap bmp = cache.getItemBmp(ImageCache.KIND_ITEM_LARGE, item_id);
            if (bmp != null) {
                idf = ImageDialogFragment.newInstanceItem(item_id);
            }

        } else {
            int chr_id = args.getInt(CHARACTER_ID);
            Bitmap bmp = cache.getLargeCharaBmp(context, chr_id);
            if (bmp != null) {
                idf = ImageDialogFragment.newInstance(chr_id);
            }
        }

        if (idf != null) {
            // Shown with an empty tag and tracked as the open child, so the other buttons stay
            // blocked.
            MyDialogCreator.showDialogFragment(getFragmentManager(), idf, "");
            mDfOpened = idf;
        }
    }

    /**
     * Runs from MyHandler after the delay: asks HomeActivity to show the next tutorial state after
     * 50 ms and gives the background its click listener back.
     */
    void showNextTutorial() {
        Dialog d = getDialog();
        HomeActivity act = (HomeActivity) getActivity();
        if (act != null) {
            act.showEffect(HomeActivity.TUTO_EFFECT_SHOW_NEXT_STATE, 50L);
        }

        // 背景のクリックリスナーを戻す
        RelativeLayout rl = (RelativeLayout) d.findViewById(R.id.root);
        rl.setOnClickListener(this);
    }

    /**
     * Holds the fragment weakly, so a pending delayed message does not keep it alive; a message
     * that arrives after the fragment is collected is ignored.
     */
    static class MyHandler extends Handler {
        WeakReference<CharacterCardDialogFragment> mFragment;
        public MyHandler(CharacterCardDialogFragment f) {
            mFragment = new WeakReference<CharacterCardDialogFragment>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            CharacterCardDialogFragment f = mFragment.get();
            if (f != null) {
                switch (msg.what) {
                case MSG_SHOW_GUNSHI_DIALOG:
                    f.showNextTutorial();
                    break;
                default:
                    break;
                }
            }
        }
    }
    /**
     * Views found in onCreateDialog and reused by later lifecycle steps and redraws.
     */
    private static class Views {
        RelativeLayout viewContainer;
        RelativeLayout cardLayout;
        CharacterCard card;
    }
}
