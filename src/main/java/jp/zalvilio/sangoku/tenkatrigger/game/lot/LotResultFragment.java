/*
 * Shows the outcome of a lot draw, either as one flippable prize card with side buttons or as a
 * list of clickable prize rows. When onActivityResult runs, it copies the drawn characters and
 * prizes from UserManager, sorts them and starts a chain of dialogs that runs one at a time: first
 * one dialog per newly collected character, then limited-lot bonus items and characters,
 * exchangeable characters and queued bonus characters. Each dialog's click or cancel callback
 * starts the next one. Input goes through mButtons and the card touch area, and mIsClickable gates
 * it: the flag is cleared before a dialog or screen opens and set again from the matching
 * callback. Back-stack changes re-read the prizes and rebuild the card or list when a prize has
 * become an exchange result, and onStart/onStop add and remove that back-stack listener as a pair.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.lot;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Queue;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutRule;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.UrlUtility;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CharacterCardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogExpansionCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.NewCharacterLoadableDialog;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyArrayAdapter;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.NoticeButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.PixelAssignedTextView;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.AdminProductItemListDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.AdminProductUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.CharacerFavoriteUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.CharacterDetailFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.CharacterHistoryDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CharacterCard;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.FavoriteButton;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.home.RewardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.lot.view.LotResultListColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.model.collection.CollectionManager;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LotGift;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LotPrize;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLot;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

/**
 * Registers itself as click, touch, scroll, back-stack, REST and dialog listener, so every
 * callback below reads and writes the same fields; the type parameter D appears only in the type
 * of the owned LotManager.
 */
public class LotResultFragment<D> extends MyFragment implements View.OnClickListener,
        View.OnTouchListener, IRestManagerCallback, MyDialogCallbacks, MyDialogExpansionCallbacks,
        AbsListView.OnScrollListener, FragmentManager.OnBackStackChangedListener {

    public static final String TAG = LotResultFragment.class.getSimpleName();
    static final int LAYOUT_ID = R.layout.fragment_lot_result;
    /**
     * Set as the id of the inflated root view in onCreateView.
     */
    static final int VIEW_ID = 0x31;
    /**
     * Kinds passed to showGetRewardDialog; KIND_NONE makes that method show nothing.
     */
    private static final int KIND_NONE = 0;
    private static final int KIND_ITEM = 1;
    private static final int KIND_CHARACTER = 2;
    /**
     * Equals 490 / 640, the same ratio FIXED_SIZE applies; onCreateView multiplies it by the
     * display scale for the favorite button.
     */
    private static final float FIXED_SCALE = 0.765625f;
    /**
     * Card size in layout units, before setLayoutParams scales it; the width is also the numerator
     * of FIXED_SIZE, so every FIXED_SIZE value scales with it.
     */
    private static final int CHARACTER_CARD_WIDTH = 490;
    private static final int CHARACTER_CARD_HEIGHT = 704;
    /**
     * Tag of the dialog that shows limited-lot bonus rewards; onDialogClicked matches it to go on
     * with the reward chain.
     */
    private static final String TAG_SHOW_CHARACTER = TAG + "show_character";
    private static final String TAG_GET_LIMIT_LOT_BONUS = TAG + "get_limit_lot_bonus";
    /**
     * Bonus items are split into chunks of at most this many per dialog, so 23 items give three
     * dialogs of 10, 10 and 3.
     */
    private static final int LIMIT_ITEM_NUMS = 10; // 報酬アイテムの最大個数
    private static final boolean IS_LOG = false;
    /**
     * FIXED_SIZE uses integer division, so 86 * 490 / 640 = 65.84 truncates to 65.
     */
    private static final int BUTTON_WIDTH = FIXED_SIZE(86);
    /**
     * 366 * 490 / 640 = 280.2, giving 280.
     */
    private static final int HISTORY_MARGIN_BOTTOM = FIXED_SIZE(366); // 下部からのマージン
    private static final int HISTORY_MARGIN_RIGHT = FIXED_SIZE(20); // 右からのマージン
    private static final int PRODUCT_BUTTON_MARGIN_BOTTOM = FIXED_SIZE(366); // 下部からのマージン
    private static final int PRODUCT_BUTTON_MARGIN_LEFT = FIXED_SIZE(20); // 左からのマージン
    /**
     * 158 * 490 / 640 = 120.97, giving 120.
     */
    private static final int FAVORITE_BUTTON_SIZE = FIXED_SIZE(158);
    /**
     * -2 * 490 / 640 = -1.53, and Java truncates toward zero, giving -1.
     */
    private static final int FAVORITE_MARGIN_RIGHT = FIXED_SIZE(-2);
    /**
     * 105 gives 80 and 250 gives 191 after scaling.
     */
    private static final int FAVORITE_MARGIN_TOP = FIXED_SIZE(105);
    private static final int UNITDB_MARGIN_RIGHT = FIXED_SIZE(20); // 右からのマージン
    private static final int UNITDB_MARGIN_TOP = FIXED_SIZE(250); // 上からのマージン
    /**
     * Milliseconds after onCreateView during which onClick ignores every click.
     */
    private static final int BUTTON_CLICK_WAITTIME = 500;
    /**
     * Set only when the single card shows a character; isNewCharacter reads it.
     */
    protected int mCharaId;
    private Views views;
    private boolean mIsItemCard;
    /**
     * Flipped by switchCardContent on each touch-down on the card area; onActivityResult resets it
     * to false before the card is drawn.
     */
    private boolean mIsHideStatus;
    private RelativeLayout mViewContainer;
    private ArrayList<UserCharacter> mCharacterList;
    private ArrayList<LotPrize> mLotPrizes;
    private long mStartTime;
    /**
     * Ids of newly collected characters still waiting for their dialog, filled by
     * setNewCharacterQueue and drained by showNewCharacterDialog; it stays null until
     * onActivityResult finds prizes.
     */
    private Queue<Integer> mNewCharacterIdQueue;
    /**
     * Created in onCreate rather than with the view, so it outlives view recreation; onDestroy
     * releases it.
     */
    private LotManager<LotResultFragment<D>> mLotMan;
    /**
     * The last dialog this fragment opened itself; onDestroyView dismisses it.
     */
    private DialogFragment mDialog;
    private ListView mListView;
    private Space mHeader;
    private Space mFooter;
    private boolean mIsActive = false;
    /**
     * View hierarchy depth taken in onCreateView; when onBackStackChanged sees this depth again,
     * this screen is the visible one.
     */
    private int mCurrentHierarchy;
    /**
     * Depth recorded when the character detail screen is opened, used to tell when it has closed;
     * 0 means not recorded.
     */
    private int mCharaDetailHierarchy;
    private UserCharacter mUserChara;
    /**
     * True while the character detail screen opened from a list row is showing; onClick ignores
     * clicks while it is set.
     */
    private boolean mIsShowDetail = false;
    /**
     * Uid of the prize whose detail screen was opened last; getExchangeLotPrize looks it up, and 0
     * means none.
     */
    private int mLotPrizeUid = 0;
    private boolean mIsClickable;
    /**
     * Grows by one for each exchange dialog, so each one gets a distinct tag and onDialogClicked
     * reacts only to the newest.
     */
    private int mExchangeCharaGetIdx = 0;
    /**
     * Keeps showLimitLotBonusDialog from reading the gift and filling the reward queues more than
     * once.
     */
    private boolean mIsShowReward;
    /**
     * Back-stack entry count taken at the first back-stack change that has a nonzero count;
     * matching it later means the screens pushed above have been popped.
     */
    private int stackCnt = 0;
    /**
     * Filled in setNewCharacterQueue and drained one dialog at a time by
     * showExchangeCharacterDialog.
     */
    private final Queue<Integer> mExchangeCharacterIdQueue = new LinkedList<Integer>(); // 交換可能キャラID
    /**
     * Each element is one chunk of at most LIMIT_ITEM_NUMS bonus items, shown in one dialog.
     */
    private final Queue<ArrayList<LotGift.Item>> mRewardItemDialogQueue = new LinkedList<ArrayList<LotGift.Item>>();
    private final Queue<LotGift.Character> mRewardCharacterDialogQueue = new LinkedList<LotGift.Character>();
    private boolean mIsSingle = false; // １枚排出の時

    /**
     * Turns a size on a 640-unit grid into card units of 490, using integer division, for example
     * 20 * 490 / 640 = 15.3 giving 15.
     */
    private static final int FIXED_SIZE(int val) {
        return val * CHARACTER_CARD_WIDTH / 640;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLotMan = new LotManager<LotResultFragment<D>>(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The prize layouts sit in view stubs inside this layout; readyCard or readyList inflates
        // one of them from onResume.
        final View view = inflater.inflate(LAYOUT_ID, container, false);
        view.setId(VIEW_ID);

        views = new Views();

        // Read by onClick so that clicks in the first BUTTON_CLICK_WAITTIME milliseconds of this
        // view are dropped.
        mStartTime = System.currentTimeMillis();

        // A new view means any buttons registered for the previous view are stale, so the set is
        // rebuilt from scratch.
        mButtons.clear();

        int h;
        AbsListView.LayoutParams params_h;
        AbsListView.LayoutParams params_f;
        float ds = ScreenManager.getInstance().getDisplayScale();
        // Header height is 20 units times the display scale; at scale 1.5 it is 30 px and the
        // footer below is 128 * 1.5 = 192 px.
        h = Math.round(20.0f * ds);
        params_h = new AbsListView.LayoutParams(0, h);

        Context context = getActivity().getApplicationContext();
        // The header and footer are zero-width spaces that pad the top and bottom of the prize
        // list; readyList attaches them as non-selectable views.
        mHeader = new Space(context);
        mHeader.setLayoutParams(params_h);

        h = Math.round(128.0f * ds);
        params_f = new AbsListView.LayoutParams(0, h);

        mFooter = new Space(context);
        mFooter.setLayoutParams(params_f);

        MyButton repeatBtn = (MyButton)view.findViewById(R.id.repeat_button);
        // The repeat button is shown and registered only when the lot id in the arguments resolves
        // to a lot that is not a limited lot.
        MasterLot targetLot = this.getRepeatTargetLot();
        if (targetLot != null && targetLot.isLimitLot() == false) {
            this.setLayoutParams(repeatBtn, 372, 98, 0, 0, 0, 20);
            mButtons.add(repeatBtn);
        } else {
            // ガチャ繰り返しボタン非表示
            repeatBtn.setVisibility(View.GONE);
        }

        // Listeners are set after all adds so the repeat button is included; readyCard and the
        // list adapter set them again after adding more buttons.
        mButtons.setOnClickListener(this);
        mButtons.setOnTouchListener(this);

        // Dialog callbacks check this flag and do nothing once onDestroyView clears it.
        mIsActive = true;

        mCurrentHierarchy = getViewHierarchy();

        return view;
    }

    /**
     * Switches every input path together: the flag read by isClickable, the card area, all
     * registered buttons and both enable flags of mCallback. Paths that open a dialog or screen
     * clear it, and the matching callback sets it again.
     */
    private void setClickable(boolean is_enable) {
        mIsClickable = is_enable;
        views.setEnabled(is_enable);
        mButtons.setEnabled(is_enable);
        mCallback.setEnabled(is_enable, is_enable);
    }

    private boolean isClickable() {
        // Returns false while the fragment is being removed or is detached, whatever the stored
        // flag says.
        return (isRemoving() == false) && (isDetached() == false) ? mIsClickable : false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 背景非表示
        this.setVisibilityBg(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so back-stack changes are handled only while the
        // fragment is started.
        this.getFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Steps run in this order: read prizes, sort characters by rarity, queue new characters,
        // sort again by decision flag, sort prizes, then start the dialog chain. With no prizes,
        // nothing but the background changes.
        this.setVisibilityBg(true);

        int size = updatePrizeList();
        if (size != 0) {
            mIsHideStatus = false;
            CharacterArrayComparator comparator = new CharacterArrayComparator();
            // Sorting by rarity and then id, both descending, puts copies of the same character
            // next to each other, which setNewCharacterQueue depends on.
            Collections.sort(mCharacterList, comparator);

            setNewCharacterQueue();

            // The second sort moves characters with a higher decision flag to the front and keeps
            // rarity order inside each flag value.
            comparator.setMode(CharacterArrayComparator.Mode.DECISION_FLAG);
            Collections.sort(mCharacterList, comparator);

            sortPrize();

            // The over-status mask stays on until endNewCharacterDialog clears it at the end of
            // the new-character dialogs.
            setLayoutOverStatusMask(true);

            showNewCharacterDialog();

            // Stays disabled while a new-character dialog is showing; endNewCharacterDialog
            // enables input once the queue is empty.
            setClickable((getFragmentManager().findFragmentByTag("get_new_character") == null)); // 新キャラ取得ダイアログの処理中は他のタッチ不可
        }
    }

    private void setVisibilityBg(boolean is_visible) {
        this.setVisibleLayoutBg(is_visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Packs each prize into one long key whose ascending order puts prizes with a nonzero decision
     * flag first, then lower kind, then higher rarity, then lower id. For example, flag set, kind
     * 2, rarity 5 and id 1001 gives ((0 << 2 + 2) << 6 + 59) << 24 + 1001 = 3137340393, while the
     * same prize without the flag gives 7432306688 + 1001. The fields only stay separate while
     * kind is below 4, rarity is from 1 to 64 and id fits in 24 bits.
     */
    private void sortPrize() {
        for (LotPrize lp : mLotPrizes) {
            long key = 0;
            key = (key + (lp.getDecision_flag() != 0 ? 0 : 1)) << 2;
            key = (key + lp.getKind()) << 6;
            key = (key + (64 - lp.getRarity())) << 24;
            key += lp.getId();
            lp.setSort_key(key);
        }

        Collections.sort(mLotPrizes, new PrizeArrayComparator());
    }

    /**
     * Orders prizes by the key sortPrize stored; with o2 minus o1, a larger o2 returns -1 and puts
     * o1 first, so keys come out ascending.
     */
    private static class PrizeArrayComparator implements Comparator<LotPrize> {
        // ソートキーの昇順
        @Override
        public int compare(LotPrize o1, LotPrize o2) {
            int ret;
            long result;
            result = o2.getSort_key() - o1.getSort_key();
            ret = (result == 0 ? 0 : 0 < result ? -1 : 1);
            return ret;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds the card or list from mLotPrizes each time the fragment resumes; before
        // onActivityResult has filled the prizes it does nothing.
        readyLayout();
    }

    /**
     * Refills mCharacterList in place from the drawn characters, replaces mLotPrizes with
     * UserManager's current prize list and returns the prize count.
     */
    private int updatePrizeList() {
        if (mCharacterList == null) {
            mCharacterList = new ArrayList<UserCharacter>();
        }
        mCharacterList.clear();
        ArrayList<UserCharacter> list = UserManager.getInstance().getLotCharacter();
        if (list != null) {
            mCharacterList.addAll(new ArrayList<UserCharacter>(list));
        }
        mLotPrizes = UserManager.getInstance().getLotPrize();

        return mLotPrizes.size();
    }

    private void readyLayout() {
        if (mLotPrizes != null) {

            final int size = mLotPrizes.size();
            MasterLot lot = this.getRepeatTargetLot();
            boolean isVsLot = (lot != null) ? lot.isVsLot() : false;
            // Only a single prize from a lot that is not a vs lot gets the card view; a vs lot
            // always uses the list, even with one prize.
            mIsSingle = isVsLot ? false : (size == 1 ? true : false);
            if (mIsSingle) {
                readyCard();

            } else {
                readyList();
            }
        }
    }

    /**
     * Lays out the single-prize card. For a character it builds a UserCharacter from the prize,
     * shows the possession count and wires the history, production, favorite and unit DB buttons;
     * for an item it draws the prize and hides the history button. onBackStackChanged can run it
     * again, so buttons are added through addButton.
     */
    private void readyCard() {
        RelativeLayout layout;
        RelativeLayout invisible_layout;
        ViewStub stub;

        View v = getView();
        layout = (RelativeLayout)v.findViewById(R.id.result_lot_solo);
        // On the first call the solo layout is still a view stub and is inflated here; later calls
        // expect to find the inflated layout by its id and skip this.
        if (layout == null) {
            stub = (ViewStub)v.findViewById(R.id.result_lot_solo_stub);
            layout = (RelativeLayout)stub.inflate();
        }

        // Hides the list layout, if it was inflated before, so only one result layout shows.
        invisible_layout = (RelativeLayout)v.findViewById(R.id.result_lot_plural);
        if (invisible_layout != null) {
            invisible_layout.setVisibility(View.GONE);
        }

        layout.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        setLayoutParams(layout, CHARACTER_CARD_WIDTH, CHARACTER_CARD_HEIGHT);
        layout.setVisibility(View.VISIBLE);
        mViewContainer = layout;

        views.cardLayout = (RelativeLayout)layout.findViewById(R.id.card_area_layout);
        // A touch-down here flips the card between status and hidden-status views through onTouch.
        views.cardLayout.setOnTouchListener(this);
        views.cardLayout.setVisibility(View.VISIBLE);

        views.cardFront = (CharacterCard)layout.findViewById(R.id.character_card);
        setLayoutParams(views.cardFront, CHARACTER_CARD_WIDTH, CHARACTER_CARD_HEIGHT);

        LotPrize lp = mLotPrizes.get(0);
        if (lp != null) {
            mUserChara = null;
            mIsItemCard = false;
            if (lp.isCharacter()) {
                // The UserCharacter is built from the drawn values and given the prize's character
                // uid, so owned-character lookups and the card drawing match that draw.
                UserCharacter uc = new UserCharacter(lp.getId(), lp.getChara_level(),
                        lp.getSkill_level(), null, lp.getChara_luck());
                uc.setId(lp.getChara_uid());
                MasterCharacter mc = uc.getCharacter();
                // Storing the master character as the card tag is what showProductItemList,
                // showExchnageCharaList and showCharacterHistory read back later.
                views.cardFront.setTag(mc);
                int chara_id = mc.getId();
                mCharaId = chara_id;
                mUserChara = uc;

                // 所有数取得
                UserProperty userPro = UserManager.getInstance().getUserProperty();
                int count = userPro.getCharacterCount(chara_id);
                views.cardFront.setPossessionCount(count);

                // 履歴ボタン
                NoticeButton btn = (NoticeButton)layout.findViewById(R.id.history_button_card);
                setLayoutParams(btn, BUTTON_WIDTH, BUTTON_WIDTH, 0, 0, HISTORY_MARGIN_RIGHT,
                        HISTORY_MARGIN_BOTTOM);
                btn.setVisibility(View.VISIBLE); // 履歴ボタン表示
                this.addButton(R.id.history_button_card, btn);

                // 生産ボタン
                NoticeButton btn1 = (NoticeButton)layout.findViewById(R.id.production_button_card);
                setLayoutParams(btn1, BUTTON_WIDTH, BUTTON_WIDTH, PRODUCT_BUTTON_MARGIN_LEFT, 0, 0,
                        PRODUCT_BUTTON_MARGIN_BOTTOM);
                this.addButton(R.id.production_button_card, btn1);
                final int visible;
                // The production button is shown only for characters with a special ability, and
                // its image depends on that character.
                if (uc.isExistSpecialAbility()) {
                    int res_id = AdminProductUtils.getCharacterSkillButtonResource(uc);
                    btn1.setBackgroundResource(res_id);
                    visible = View.VISIBLE;

                } else {
                    visible = View.GONE;
                }
                btn1.setVisibility(visible);

                final float fixed_ds =
                        FIXED_SCALE * ScreenManager.getInstance().getDisplayScale();

                // 所持キャラの場合のみお気に入りボタン
                UserCharacter chara = userPro.getCharacter(uc.getId());
                if (chara != null) {
                    FavoriteButton favoBtn = (FavoriteButton)layout.findViewById(R.id.favorite);
                    setLayoutParams(favoBtn, FAVORITE_BUTTON_SIZE, FAVORITE_BUTTON_SIZE, 0,
                            FAVORITE_MARGIN_TOP, FAVORITE_MARGIN_RIGHT, 0);
                    favoBtn.setVisibility(View.VISIBLE); // お気に入りボタン表示
                    favoBtn.setDisplayScale(fixed_ds);
                    this.addButton(R.id.favorite, favoBtn);
                    setFavoriteDegree(favoBtn, uc.getFavorite());
                }

                // ユニットDBボタン
                MyButton btn2 = (MyButton)layout.findViewById(R.id.unitdb_button);
                setLayoutParams(btn2, BUTTON_WIDTH, BUTTON_WIDTH, 0, UNITDB_MARGIN_TOP,
                        UNITDB_MARGIN_RIGHT, 0);
                btn2.setVisibility(View.VISIBLE);
                this.addButton(R.id.unitdb_button, btn2);

                // Draws the card with the current hide state, which also syncs the history and
                // production button visibility.
                updateCardContent(mIsHideStatus);

            } else if (lp.isItem()) {
                mIsItemCard = true;
                // For items the tag is the prize itself, not a master character.
                views.cardFront.drawContent(lp);
                views.cardFront.setTag(lp);

                NoticeButton btn = (NoticeButton)layout.findViewById(R.id.history_button_card);
                btn.setVisibility(View.GONE); // 履歴ボタン非表示
            }
        }

        // Set again so the buttons added above get this fragment as their listener.
        mButtons.setOnTouchListener(this);
        mButtons.setOnClickListener(this);
    }

    /**
     * Adds a button only when none with that id is registered, so running readyCard again adds no
     * duplicate.
     */
    private void addButton(int view_id, View add_v) {
        View v = mButtons.getButton(view_id);
        if (v == null) {
            mButtons.add(add_v);
        }
    }

    /**
     * Lays out the multi-prize list: inflates or reuses the list layout, hides the single card,
     * and binds a new LotListAdapter filled with the current prizes. onBackStackChanged can call
     * it again to rebind after a prize changes.
     */
    private void readyList() {
        RelativeLayout layout;
        RelativeLayout invisible_layout;
        Space sp;
        ImageView msg_left;
        PixelAssignedTextView msg_right;
        ListView lv;
        Context context;
        LotListAdapter adapter;
        ViewStub stub;

        View v = getView();
        layout = (RelativeLayout)v.findViewById(R.id.result_lot_plural);
        if (layout == null) {
            stub = (ViewStub)v.findViewById(R.id.result_lot_plural_stub);
            layout = (RelativeLayout)stub.inflate();
        }
        // Both the solo layout and its card area are hidden so touches on the card area cannot
        // flip a card that is not shown.
        invisible_layout = (RelativeLayout)v.findViewById(R.id.result_lot_solo);
        if (invisible_layout != null) {
            invisible_layout.setVisibility(View.GONE);
            RelativeLayout cardLayout = (RelativeLayout)invisible_layout
                    .findViewById(R.id.card_area_layout);
            cardLayout.setVisibility(View.GONE);
        }

        if (layout != null) {
            layout.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
            layout.setVisibility(View.VISIBLE);

            sp = (Space)layout.findViewById(R.id.space);
            setLayoutParams(sp, ViewGroup.LayoutParams.WRAP_CONTENT, 84);

            msg_left = (ImageView)layout.findViewById(R.id.msg_bar_left);
            setLayoutParams(msg_left, 35, 60);

            msg_right = (PixelAssignedTextView)layout.findViewById(R.id.msg_bar_text);
            setLayoutParams(msg_right, ViewGroup.LayoutParams.MATCH_PARENT, 60);

            context = getActivity().getApplicationContext();
            // The adapter gets the fragment so each new row cell can be added to mButtons and
            // reach onClick.
            adapter = new LotListAdapter(this, context);
            adapter.add(mLotPrizes);

            lv = (ListView)layout.findViewById(android.R.id.list);
            lv.setOnScrollListener(this);
            lv.setSelector(R.drawable.selector_listitem);
            lv.setDrawingCacheEnabled(false);
            lv.setCacheColorHint(0);
            lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
            lv.setClipChildren(false);

            try {
                // The header and footer are added only when the list from the previous call has
                // none, so rebinding the same list does not add them twice.
                int headerCnt = mListView != null ? mListView.getHeaderViewsCount() : 0;
                if (headerCnt == 0) {
                    lv.addHeaderView(mHeader, null, false);
                }

                int footerCnt = mListView != null ? mListView.getFooterViewsCount() : 0;
                if (footerCnt == 0) {
                    lv.addFooterView(mFooter, null, false);
                }

                lv.setAdapter(adapter);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Kept for the header and footer checks on the next call and for the cleanup in
            // onDestroyView.
            mListView = lv;
        }
    }

    /**
     * Marks each drawn character as new or not and queues each newly collected id once, adding it
     * to the collection. A repeat copy right after a new one is no longer new in the collection
     * but is still flagged new through prev_is_new. For example, ids 7, 7, 3 with 7 and 3
     * uncollected give a queue of 7, 3 and flag all three. Exchangeable characters are queued
     * every time they occur.
     */
    void setNewCharacterQueue() {

        if (mCharacterList != null) {
            mNewCharacterIdQueue = new LinkedList<Integer>();

            CollectionManager colMan = CollectionManager.getInstance();
            int prev_chr_id = 0;
            boolean prev_is_new = false;

            for (UserCharacter uc : mCharacterList) {
                if (uc != null) {
                    int chara_id = uc.getChara_id();
                    boolean is_new = colMan.isNew(CollectionManager.CollectionType.CHARACTER, chara_id);
                    uc.setIsNew(is_new);

                    if (is_new) {
                        colMan.add(CollectionManager.CollectionType.CHARACTER, chara_id);
                        mNewCharacterIdQueue.offer(chara_id);

                    } else if (prev_is_new && prev_chr_id == chara_id) {
                        uc.setIsNew(true);
                    }

                    prev_chr_id = chara_id;
                    prev_is_new = uc.isNew();

                    if (uc.isExistExchangeCharacter()) {
                        // 交換可能なキャラだった場合は排出時に自動表示を行う
                        mExchangeCharacterIdQueue.offer(chara_id);
                    }
                }
            }
        }
    }

    /**
     * Shows the next queued new-character dialog; each dialog's click or cancel calls this again,
     * and an empty or missing queue moves on to endNewCharacterDialog.
     */
    void showNewCharacterDialog() {
        if (mNewCharacterIdQueue == null) {
            endNewCharacterDialog();

        } else {
            Integer chara_id = mNewCharacterIdQueue.poll();
            if (chara_id == null) {
                endNewCharacterDialog();

            } else {
                int chr_id = chara_id.intValue();
                // ダイアログ表示
                DialogFragment df = NewCharacterLoadableDialog.newInstance(this,
                        new NewCharacterLoadableDialog.NewCharacter(chr_id,
                                UserCharacter.isRebirthCharacter(chr_id)));
                showDialogFragment(df, "get_new_character");
            }
        }
    }

    /**
     * Runs once the new-character dialogs are done: it enables input, lifts the over-status mask
     * and starts the reward dialogs.
     */
    private void endNewCharacterDialog() {
        setClickable(true);
        setLayoutOverStatusMask(false);

        showRewardDialogs();
    }

    /**
     * Tries the reward sources in a fixed order and stops at the first that shows a dialog; that
     * dialog's callback calls this again, so the sources drain one dialog at a time.
     */
    private final void showRewardDialogs() {
        // 報酬系ダイアログ
        do {
            // リミテッドガチャボーナス
            if (showLimitLotBonusDialog())
                break;

            // 交換可能キャラ
            if (showExchangeCharacterDialog())
                break;

            // ボーナスキャラ
            if (showRewardCharacterDialogQueue())
                break;

        } while (false);
    }

    /**
     * リミテッドガチャによる引き当てで獲得したアイテム、キャラクターを表示する<br>
     * (キャラクター、アイテム両方)
     */
    private boolean showLimitLotBonusDialog() {
        // Returns true while a bonus item or bonus character dialog was shown. On the first call
        // it reads the limited-lot gift once, sorts items and characters by id and fills both
        // reward queues; a missing gift on that call returns false.
        boolean ret = true;
        if (mIsShowReward == false) {
            mIsShowReward = true;

            LotGift gift = UserManager.getInstance().getLimitLotGift();
            if (gift != null) {
                // ダイアログを表示
                ArrayList<LotGift.Item> lgIt = gift.getItem();
                ArrayList<LotGift.Character> lgCh = gift.getCharacter();
                if (lgIt != null && lgIt.isEmpty() == false) {
                    Collections.sort(lgIt, LotGift.getGiftItemIdComparator());
                    int count = 0;
                    ArrayList<LotGift.Item> its = new ArrayList<LotGift.Item>();
                    for (LotGift.Item it : lgIt) {
                        its.add(it);
                        count++;
                        // Example with 23 items: chunks of 10 and 10 are queued as copies inside
                        // the loop, and the last 3 are queued after the loop.
                        if (count == LIMIT_ITEM_NUMS) {
                            mRewardItemDialogQueue.add(new ArrayList<LotGift.Item>(its)); // 10個毎にキューイング
                            its.clear();
                            count = 0;
                        }
                    }
                    if (!its.isEmpty()) {
                        mRewardItemDialogQueue.add(its);
                    }
                }
                if (lgCh != null && lgCh.isEmpty() == false) {
                    Collections.sort(lgCh, LotGift.getGiftCharacterIdComparator());
                    mRewardCharacterDialogQueue.addAll(lgCh);
                }
            } else {
                return false;
            }
        }
        // Item chunks come before characters; only when no item dialog was shown does it try the
        // next bonus character.
        if (!showRewardItemDialogQueue()) {
            ret = showRewardCharacterDialogQueue();
        }
        return ret;
    }

    /**
     * Shows the next chunk of bonus items and returns whether a dialog was opened; an empty or
     * null chunk shows nothing.
     */
    private boolean showRewardItemDialogQueue() {
        boolean shown = false;
        if (!mRewardItemDialogQueue.isEmpty()) {
            ArrayList<LotGift.Item> items = mRewardItemDialogQueue.poll();
            if (items != null && items.isEmpty() == false) {
                // A chunk of one item uses the single-item message with name and count; larger
                // chunks pass parallel id and count lists.
                if (items.size() != 1) {
                    ArrayList<Integer> item_ids = new ArrayList<Integer>();
                    ArrayList<Integer> item_counts = new ArrayList<Integer>();
                    for (LotGift.Item it : items) {
                        item_ids.add(Integer.valueOf(it.getItem_id()));
                        item_counts.add(Integer.valueOf(it.getCount()));
                    }
                    showGetRewardItemDialog(item_ids, item_counts); // 複数アイテム
                } else {
                    LotGift.Item it = items.get(0); // 単一アイテム
                    showGetRewardItemDialog(it.getItem_id(), it.getCount());
                }
                shown = true;
            }
        }
        return shown;
    }

    /**
     * Shows the next queued bonus character; onBackStackChanged also drains this queue when the
     * screen comes back into view.
     */
    private boolean showRewardCharacterDialogQueue() {
        boolean shown = true;
        if (mRewardCharacterDialogQueue.isEmpty()) {
            shown = false;
        } else {
            LotGift.Character ch = mRewardCharacterDialogQueue.poll();
            if (ch == null) {
                shown = false;
            } else {
                showGetRewardDialog(KIND_CHARACTER,
                        ch.getChara_id(), 1, ch.getLevel(), ch.getSkill_level(), ch.getLuck());
            }
        }
        return shown;
    }

    /**
     * Shows a congratulation dialog for the next exchangeable character drawn, naming its rarity
     * and name, and returns whether one was shown.
     */
    private boolean showExchangeCharacterDialog() {
        boolean shown = false;
        if (mExchangeCharacterIdQueue.isEmpty() == false) {
            // 交換可能キャラがある場合、ダイアログを自動表示
            Integer chara_id = mExchangeCharacterIdQueue.poll();
            if (chara_id != null) {
                // 排出された交換可能キャラIDをもとにダイアログを作成/表示
                mExchangeCharaGetIdx++;

                MasterManager masMan = MasterManager.getInstance();
                Resources res = getResources();

                MasterCharacter mc = masMan.getCharacter(chara_id.intValue());
                String chara_name = mc.getName();
                String chara_rarity = Tables.getCharacterRarityName(mc.getRarity());

                String title =
                        res.getString(jp.zalvilio.sangoku.tenkatrigger.R.string.dialog_congrats_title);
                String msg =
                        res.getString(
                                jp.zalvilio.sangoku.tenkatrigger.R.string.dialog_congrats_message,
                                chara_rarity, chara_name);

                MyDialogCreator.getInstance().createDecorationDialog(this,
                        "get_exchange_character" + mExchangeCharaGetIdx, title, msg, false);

                shown = true;
            }
        }
        return shown;
    }

    /**
     * Builds the message and bundle for one reward. Characters pass id, level, skill level and
     * luck; items pass only the id and put the count into the message. KIND_NONE or an unknown
     * kind shows nothing.
     */
    private void showGetRewardDialog(int r_kind, int r_id, int r_count, int r_lv, int r_sk_lv,
            int r_luck) {
        if (r_kind != KIND_NONE) {
            Resources res = getResources();
            MasterManager masMan = MasterManager.getInstance();
            RewardDialogFragment.RewardType type = null;

            Bundle params = new Bundle();
            StringBuilder sb = new StringBuilder();
            switch (r_kind) {
                case KIND_CHARACTER:
                    MasterCharacter mc = masMan.getCharacter(r_id);
                    final String msg = res.getString(
                            R.string.dialog_get_limit_lot_bonus_character_message, mc.getName());
                    sb.append(msg);
                    params.putInt("character", r_id);
                    params.putInt("character_level", r_lv);
                    params.putInt("character_skill_level", r_sk_lv);
                    params.putInt("character_luck", r_luck);
                    type = RewardDialogFragment.RewardType.GET_CHARACTER;
                    break;
                case KIND_ITEM:
                    MasterItem mi = masMan.getItem(r_id);
                    String str_item = mi.getName() + " × " + r_count;
                    String msg2 =
                            res.getString(
                                    R.string.dialog_get_limit_lot_bonus_item_message, str_item);
                    sb.append(msg2);
                    params.putInt("item_id", r_id);
                    type = RewardDialogFragment.RewardType.GET_ITEM;
                    break;
            }
            if (type != null) {
                createRewardDialog(sb.toString(), type, params);
            }
        }
    }

    private void showGetRewardItemDialog(int r_id, int r_count) {
        // 単一アイテム
        showGetRewardDialog(KIND_ITEM, r_id, r_count, 0, 0, 0);
    }

    private void showGetRewardItemDialog(ArrayList<Integer> item_ids,
            ArrayList<Integer> item_counts) {
        // 複数アイテム
        Resources res = getResources();
        // The multi-item dialog gets one fixed message and reads the items from the id and count
        // lists in its bundle.
        final String msg = res.getString(R.string.dialog_get_limit301_lot_bonus_item_message);
        Bundle args = new Bundle();
        args.putIntegerArrayList("item_ids", item_ids);
        args.putIntegerArrayList("item_counts", item_counts);

        createRewardDialog(msg, RewardDialogFragment.RewardType.GET_ITEM, args);
    }

    private final void createRewardDialog(String msg, RewardDialogFragment.RewardType type,
            Bundle params) {
        RewardDialogFragment.Builder b = new RewardDialogFragment.Builder();
        b.setMessage(msg);
        b.setRewardType(type);
        // With this fragment as target, the dialog can report back to onDialogClicked under
        // TAG_GET_LIMIT_LOT_BONUS, which goes on with the reward chain.
        b.setTargetFragment(this, 0);
        b.setParams(params);
        b.create().show(getFragmentManager(), TAG_GET_LIMIT_LOT_BONUS);
    }

    public boolean isNewCharacter() {
        return detectNewCharacter(mCharaId);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removed here because onStart adds it each time the fragment starts.
        this.getFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Views, mViewContainer and the header and footer belong to this view, so they are
        // released here, while prize data stays until onDestroy.
        views.release();

        Utility.cleanupView(mViewContainer);
        mViewContainer = null;

        if (mNewCharacterIdQueue != null) {
            mNewCharacterIdQueue.clear();
            mNewCharacterIdQueue = null;
        }

        // The dialog queues are cleared so a rebuilt view starts without leftover dialogs from
        // this one.
        mExchangeCharacterIdQueue.clear();

        mRewardCharacterDialogQueue.clear();
        mRewardItemDialogQueue.clear();

        setVisibilityBg(true);
        setLayoutOverStatusMask(false);

        ListView lv = mListView;
        if (lv != null) {
            if (lv.getHeaderViewsCount() > 0) {
                // The header and footer are taken off before the references are dropped, so
                // readyList finds no views on the next list.
                lv.removeHeaderView(mHeader);
            }
            if (lv.getFooterViewsCount() > 0) {
                lv.removeFooterView(mFooter);
            }

            lv.setOnScrollListener(null);
        }
        mHeader = null;
        mFooter = null;

        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        // After this, onDialogClicked and onDialogCancelled ignore late dialog events.
        mIsActive = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mCharacterList != null) {
            mCharacterList.clear();
            mCharacterList = null;
        }
        if (mLotMan != null) {
            // The lot manager was created in onCreate, so it is released here rather than with the
            // view.
            mLotMan.release();
            mLotMan = null;
        }
        if (mLotPrizes != null) {
            mLotPrizes.clear();
            mLotPrizes = null;
        }

        mListView = null;

        mUserChara = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    /**
     * Drops the click while input is disabled, within 500 ms of the view being created, while a
     * new-character dialog is shown or while a detail screen is open. Otherwise it disables input
     * and handles either a list row or a card button; each path either enables input again or
     * leaves that to a dialog or API callback.
     */
    @Override
    public void onClick(View v) {
        if (!isClickable())
            return;

        long curTime = System.currentTimeMillis();
        // Math.abs also covers a clock that moved backward since mStartTime.
        if (BUTTON_CLICK_WAITTIME > Math.abs(curTime - mStartTime)) { // 画面が開いてから0.5秒以内はキャンセル
            return;
        }

        Fragment f = this.getFragmentManager().findFragmentByTag("get_new_character");
        if (f != null) {
            return;
        }
        if (mIsShowDetail) {
            // 詳細画面表示中
            return;
        }
        setClickable(false);
        if (v instanceof LotResultListColumn) {
            final String CHECK_TAG = CharacterDetailFragment.TAG;
            FragmentManager fm = getFragmentManager();
            // Opening a second character detail while one is already in the fragment manager is
            // refused, and input is enabled again.
            final boolean is_overlapping = (fm.findFragmentByTag(CHECK_TAG) != null);

            if (is_overlapping) {
                setClickable(true);
                return;
            }
            LotResultListColumn item = (LotResultListColumn)v;
            LotPrize lp = item.getLotPrize();
            if (lp == null) {
                setClickable(true);
                return;
            }
            if (fm.findFragmentByTag(CharacterDetailFragment.TAG) != null) {
                // 2重起動チェック
                setClickable(true);
                return;
            }
            if (lp.isCharacter()) {
                // キャラクターの場合
                Bundle args = this.getArguments();
                long uid = lp.getChara_uid();
                int chara_id = lp.getId();
                UserCharacter uc =
                        UserManager.getInstance().getUserProperty().getCharacter(uid);
                boolean isEnableFavorite = false;
                // An owned character is passed by uid; for one not owned, a character id of 0 and
                // the drawn level, skill level and luck let the detail screen show that copy.
                if (uc != null) {
                    // 所持キャラの場合
                    isEnableFavorite = true;
                    args.putLong("character_id", uid);
                } else {
                    // 未所持の場合は排出時の情報を渡す
                    args.putLong("character_id", 0);
                    int lv = lp.getChara_level();
                    int skill_lv = lp.getSkill_level();
                    int luck = lp.getChara_luck();
                    args.putInt("master_character_id", chara_id);
                    args.putInt("character_level", lv);
                    args.putInt("character_skill_level", skill_lv);
                    args.putInt("character_luck", luck);
                    isEnableFavorite = false;
                }
                args.putBoolean("is_collection_mode", false);
                args.putBoolean("is_show_favorite_button", isEnableFavorite); // お気に入りボタンを表示
                // Exchange is offered only for owned characters, the same test that shows the
                // favorite button.
                args.putBoolean("is_exchnage_possible", (uc != null)); // 交換ボタン
                int count = 0;
                UserProperty userPro = UserManager.getInstance().getUserProperty();
                count = userPro.getCharacterCount(chara_id);
                args.putInt("character_possession_count", count);
                setScene(IGameSceneId.GAME_SCENE_ID_CHARACTER_DETAIL, R.id.container_layer_over_status,
                        MyFragmentManager.AnimationType.ALPHA, args, null);
                setClickable(true);
                // Recording the prize uid lets onBackStackChanged find which row may have become
                // an exchange result.
                mLotPrizeUid = lp.getUid();
                mIsShowDetail = true;
                // The depth taken here is compared in onBackStackChanged to tell when the detail
                // screen has closed.
                mCharaDetailHierarchy = getViewHierarchy();
            } else if (lp.isItem()) {
                // アイテムカードの場合
                int item_id = lp.getId();
                int get_cnt = lp.getCount();
                CharacterCardDialogFragment df =
                        CharacterCardDialogFragment.newInstance(this, item_id, get_cnt, false);
                // Item rows open a card dialog with the drawn count; input stays disabled until a
                // dialog callback enables it.
                if (df != null) {
                    df.show(fm, "character_card");
                    mDialog = df;
                }
            }
        } else {
            switch (v.getId()) {
                case R.id.production_button_card: {
                    // 交換対象でない場合は生産一覧リストを表示する
                    if (mUserChara.isExistExchangeCharacter()) {
                        this.showExchnageCharaList();

                    } else {
                        this.showProductItemList();
                    }

                    setClickable(true);
                    break;
                }
                case R.id.history_button_card: {
                    // 生産履歴一覧を表示
                    this.showCharacterHistory();
                    setClickable(true);
                    break;
                }
                case R.id.repeat_button: {
                    final UserManager userMan = UserManager.getInstance();
                    // A full character box opens its notice dialog and cancels the repeat;
                    // onDialogClicked handles that dialog under the tag filling_character.
                    if (userMan.isFullUserCharaCount()) {
                        MyDialogCreator mdc = MyDialogCreator.getInstance();
                        mdc.createFillingCharacterDialog(this);
                        setClickable(true);
                        return;
                    }
                    // Input stays disabled here; complete() or a dialog callback enables it when
                    // the repeat draw ends.
                    this.onStartLot(); // 引き直し
                    break;
                }
                case R.id.unitdb_button:
                    String url = UrlUtility.getUnitdbCharacterUrl(mUserChara.getChara_id());
                    showWeb(url);
                    setClickable(true);
                    break;
                case R.id.favorite:
                    // お気に入り登録
                    changeFavoriteCharacter(v);
                    setClickable(true);
                    break;
                default:
                    setClickable(true);
                    break;
            }
        }
    }

    /**
     * Redraws the single card in shown or hidden state. For characters it also hides or shows the
     * history button, and the production button when the character has a special ability.
     * Exceptions while drawing are caught and printed so the screen stays up.
     */
    private void updateCardContent(boolean bHideStatus) {
        CharacterCard card = views.cardFront;
        if (mIsItemCard) {
            try {
                LotPrize lp = mLotPrizes.get(0);
                final int item_id = lp.getId();
                card.drawContent(item_id, bHideStatus);
                card.invalidate();

            } catch (Exception e) {
                // table exceptions
                e.printStackTrace();
            }

        } else {
            // カード情報(カードの裏側)
            final UserCharacter uc = mUserChara;
            if (uc != null) {
                try {
                    card.drawContent(uc, bHideStatus);
                    card.invalidate();

                    if (uc.isExistSpecialAbility()) {
                        // 生産
                        View v = mButtons.getButton(R.id.production_button_card);
                        this.setViewVisibility(v, bHideStatus);
                    }

                    // 履歴
                    View v = mButtons.getButton(R.id.history_button_card);
                    this.setViewVisibility(v, bHideStatus);

                } catch (Exception e) {
                    // table exceptions
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Views already GONE stay GONE, so a button hidden for this prize is not shown by flipping the
     * card.
     */
    private void setViewVisibility(View v, boolean isHide) {
        if (v != null && v.getVisibility() != View.GONE) {
            v.setVisibility((isHide ? View.INVISIBLE : View.VISIBLE));
        }
    }

    private void switchCardContent() {
        mIsHideStatus = !mIsHideStatus;
        updateCardContent(mIsHideStatus);
    }

    /**
     * The lot to repeat comes from the lot_id argument; an id that MasterManager cannot resolve
     * gives null, which hides the repeat button and makes onStartLot do nothing.
     */
    private MasterLot getRepeatTargetLot() {
        int lotId = getArguments().getInt("lot_id");
        return MasterManager.getInstance().getLot(lotId);
    }

    private void onStartLot() {
        MasterLot lot = getRepeatTargetLot();
        if (lot != null) {
            int lot_premium = lot.getPremium();
            switch (lot_premium) {
                default:
                    mLotMan.onLotButtonClick(lot);
                    break;

                // Lots whose premium value is 10 use the coin repeat path; every other value goes
                // through the normal lot button handler.
                case 10: {
                    mLotMan.repeatCoinLot(lot);
                    break;
                }
            }
        }
    }

    /**
     * Touches are consumed while Buttons reports that clicks are blocked. Otherwise a touch-down
     * on the card area flips the card, and false is returned so normal click handling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed = false;
        final boolean canClick = Buttons.canClick();
        if (!canClick) {
            consumed = true;

        } else {
            switch (v.getId()) {
                case R.id.card_area_layout:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            this.switchCardContent();
                            break;
                    }
                    break;
            }
        }
        return consumed;
    }

    /**
     * 生産アイテムリストを表示する
     */
    private void showProductItemList() {
        // Loads the resources the product list needs first and shows the dialog only in the
        // completion callback; table exceptions are caught and printed.
        try {
            MasterCharacter mc = (MasterCharacter)views.cardFront.getTag();
            if (mc != null) {
                AdminProductItemListDialogFragment df =
                        AdminProductItemListDialogFragment.newInstance(this, 1,
                                mc.getId());
                AdminProductItemListDialogFragment.loadAdminProductItem(this, mc,
                        new CharacterResourceManager.ICallback() {
                            @Override
                            public void complete() {
                                MyDialogCreator.showDialogFragment(LotResultFragment.this.getFragmentManager(), df, TAG);
                            }
                        });
            }
        } catch (Exception e) {
            // table exceptions
            e.printStackTrace();
        }
    }

    /**
     * 交換可能キャラリストを表示する
     */
    private void showExchnageCharaList() {
        // Asks for confirmation first. On the positive button it loads the resources of the
        // exchange characters and then opens the exchange scene for this card's owned character.
        Resources res = getResources();
        String title = res.getString(R.string.dialog_exchange_confirm_title);
        String msg = res.getString(R.string.dialog_exchange_entry_confirm_message);

        MyDialogFragment df =
                MyDialogCreator.getInstance().createDecorationDialog(this, TAG,
                        title, msg, true);
        if (df != null) {
            mDialog = df;
            df.setCallbacks(new MyDialogCallbacks() {
                @Override
                public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        try {
                            MasterCharacter mc = (MasterCharacter)views.cardFront.getTag();
                            if (mc != null) {
                                final ArrayList<Integer> chara_ids = mc.getExchangeCharacterIds();
                                CharacterResourceManager crm = CharacterResourceManager.getInstance();
                                crm.loadCharacterResource(LotResultFragment.this.getActivity(), chara_ids, new CharacterResourceManager.ICallback() {
                                    @Override
                                    public void complete() {
                                        int chara_id = mc.getId();
                                        // Reuses this fragment's argument bundle, adding the owned
                                        // uid and the character id for the exchange scene.
                                        Bundle args = getArguments();
                                        args.putLong("character_id", mUserChara.getId());
                                        args.putInt("exchange_character_id", chara_id);
                                        args.putBoolean("is_exchnage_possible", true);
                                        setScene(IGameSceneId.GAME_SCENE_ID_EXCHANGE_CHARACTER, R.id.container_layer_over_status, MyFragmentManager.AnimationType.ALPHA, args, null);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // table exceptions
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onDialogCancelled(String tag, Bundle args) {
                }
            });
        }
    }

    /**
     * キャラ別生産一覧画面を表示する
     */
    private void showCharacterHistory() {
        // Shows the production history dialog for the card's master character, kept in mDialog so
        // onDestroyView can dismiss it.
        try {
            MasterCharacter mc = (MasterCharacter)views.cardFront.getTag();
            if (mc != null) {
                CharacterHistoryDialogFragment df =
                        CharacterHistoryDialogFragment.newInstance(this, mc.getId());
                MyDialogCreator.showDialogFragment(this.getFragmentManager(), df, TAG);
                mDialog = df;
            }

        } catch (Exception e) {
            // table exceptions
            e.printStackTrace();
        }
    }

    private void changeFavoriteCharacter(View v) {
        final Context context = getActivity().getApplicationContext();
        // The change is applied to the owned character object held by this card.
        CharacerFavoriteUtil.changeFavoriteCharacter(context, v, mUserChara);
    }

    private void setFavoriteDegree(final View v, final int degree) {
        CharacerFavoriteUtil.setFavoriteDegree(v, degree);
    }

    /**
     * On success with API result 0 input stays disabled, because the dialog that follows enables
     * it. Any other result enables input right away.
     */
    @Override
    public void complete(int resultCode) {
        if (resultCode == 0) {
            int api_code = UserManager.getInstance().getResultCode();
            switch (api_code) {
                case 0:
                    // ダイアログイベントにより後処理
                    return;
            }
        }
        setClickable(true);
    }

    /**
     * Reports finished when there is no lot manager left, otherwise whatever the manager reports.
     */
    @Override
    public boolean isDialogFinished() {
        return (mLotMan == null) || (mLotMan.isDialogFinished());
    }

    /**
     * Routes dialog clicks by tag while the fragment is active: new-character dialogs go on with
     * their queue, bonus and current exchange dialogs go on with the reward chain, and everything
     * else goes to MyDialogCreator. A full-box dialog closed with the neutral or negative button
     * leaves this screen and also passes on to MyDialogCreator.
     */
    @Override
    public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
        if (mIsActive) {
            if (tag != null) {
                if (tag.equals("get_new_character")) {
                    showNewCharacterDialog();
                    return;

                } else if (tag.equals("filling_character")) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEUTRAL:
                        case DialogInterface.BUTTON_NEGATIVE: {
                            // 破棄またはキャンセル
                            back(); // ガチャ結果画面から戻る
                            break;
                        }
                    }
                }

                // Only the exchange dialog with the newest index matches, so the reward chain is
                // not started twice.
                if (tag.equals(TAG_GET_LIMIT_LOT_BONUS)
                        || tag.equals("get_exchange_character" + mExchangeCharaGetIdx)) {
                    showRewardDialogs();
                    return;
                }
            }
            MyDialogCreator mdc = MyDialogCreator.getInstance();
            // When MyDialogCreator handled the click, input is enabled here only for the ticket
            // purchase prompt; unhandled clicks always enable it.
            if (mdc.onDialogClicked(this, tag, args, which, isChecked)) {
                if (tag.equals("ask_purchase_ticket")) {
                    setClickable(true);
                }
            } else {
                setClickable(true);
            }
        }
    }

    @Override
    public void onDialogCancelled(String tag, Bundle args) {
        if (mIsActive) {
            // Cancelling a new-character dialog also moves on to the next one, so the chain cannot
            // stall.
            if (tag != null && tag.equals("get_new_character")) {
                showNewCharacterDialog();

            } else {
                setClickable(true);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                // Starting a touch scroll cancels the press effects on all buttons, so a row
                // touched at the start of a drag does not stay pressed.
                mButtons.cancelAllEffects();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                break;
        }
    }

    /**
     * Runs whenever the back stack changes. When this screen is visible again it restores the
     * background and re-reads and re-sorts the prizes. At the recorded stack depth it re-enables
     * the home buttons, rebuilds the card or list if a prize became an exchange result, and shows
     * any waiting bonus character. It also clears the detail flag once the detail screen's depth
     * is seen again.
     */
    @Override
    public void onBackStackChanged() {
        final int hierarchy = this.getViewHierarchy();

        if (hierarchy == mCurrentHierarchy) {
            this.setVisibilityBg(true);

            // 交換できるようになっているカードの見た目を更新する
            this.updatePrizeList();
            this.sortPrize();
        }

        int cnt = this.getFragmentManager().getBackStackEntryCount();
        // The first change with a nonzero count sets the reference depth; while the count is 0
        // this stays 0 and the next change tries again.
        if (stackCnt == 0) {
            stackCnt = cnt;
        }
        if (stackCnt == cnt) {
            setHomeButtonsState(true, true, true, true);

            // A single character card is redrawn only when isExchangeLotPrize rewrote its prize.
            if (mIsSingle && mIsItemCard == false) {
                LotPrize lp = mLotPrizes.get(0);
                if (lp != null && this.isExchangeLotPrize(lp)) {
                    // 単発排出の場合
                    this.readyCard();
                }

            } else if (mIsSingle == false && mIsItemCard == false) {
                // For the list, only the prize whose detail was opened is checked; after a rewrite
                // the prizes are re-sorted and the list rebound.
                LotPrize lp = this.getExchangeLotPrize();
                if (lp != null && this.isExchangeLotPrize(lp)) {
                    // 複数排出の場合
                    this.sortPrize();
                    this.readyList();
                }
            }

            if (!mRewardCharacterDialogQueue.isEmpty()) {
                showRewardCharacterDialogQueue();
            }
        }

        if (mIsShowDetail) {
            // The first change after opening the detail records its depth if onClick got 0; the
            // next change back at that depth means the detail has closed.
            if (mCharaDetailHierarchy == 0) {
                mCharaDetailHierarchy = hierarchy;

            } else if (hierarchy == mCharaDetailHierarchy) {
                mIsShowDetail = false;
                mCharaDetailHierarchy = 0;
            }
        }
    }

    /**
     * Consumes UserManager's pending exchange uid. When it names an owned character, the prize is
     * rewritten with that character's uid, id, level, luck and rarity, the pending uid is reset to
     * 0 so the rewrite happens only once, and true is returned.
     */
    public boolean isExchangeLotPrize(LotPrize lp) {
        UserManager userMan = UserManager.getInstance();
        long next_exchange_uid = userMan.getNextExchangeCharaUid();
        if (next_exchange_uid > 0) {
            UserCharacter uc = userMan.getUserProperty().getCharacter(next_exchange_uid);
            if (uc != null) {
                lp.setChara_uid(next_exchange_uid);
                lp.setId(uc.getChara_id());
                lp.setChara_level(uc.getLevel());
                lp.setChara_luck(uc.getLuckBase());
                lp.setRarity(uc.getRarity());

                userMan.setNextExchangeCharaUid(0);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the prize whose uid matches the detail last opened, or null when none was recorded
     * or none matches.
     */
    public LotPrize getExchangeLotPrize() {
        if (mLotPrizeUid > 0) {
            for (LotPrize lp : mLotPrizes) {
                if (lp.getUid() == mLotPrizeUid) {
                    return lp;
                }
            }
        }
        return null;
    }

    /**
     * Adapter for the prize rows. Rows report disabled, so the list itself takes no taps; each new
     * cell is added to the fragment's mButtons and reaches onClick from there.
     */
    private static final class LotListAdapter extends MyArrayAdapter<LotPrize> {
        private static final LayoutRule[] DOYA_FACE_RULE_TBL = {
                new LayoutRule(RelativeLayout.CENTER_IN_PARENT)
        };
        private static final int COL_W = 640;
        private static final int COL_H = 130;
        private static final int COLUMN_LAYOUT_ID = R.layout.list_column_lot_result;

        private final int height;
        /**
         * Held weakly so the adapter does not keep a destroyed fragment alive; rows made after it
         * is gone are not registered.
         */
        WeakReference<LotResultFragment> mFragment;

        public LotListAdapter(LotResultFragment fragment, Context context) {
            super(context);
            float scale = ScreenManager.getInstance().getDisplayScale();
            // Row height in pixels, for example 130 at scale 2 gives 260.
            height = Math.round(COL_H * scale);
            mFragment = new WeakReference<LotResultFragment>(fragment);
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            super.getView(position, convertView, parent);
            LotResultListColumn cell;

            if (convertView == null) {
                convertView = this.getLayoutInflater().inflate(COLUMN_LAYOUT_ID, null);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, height);
                convertView.setLayoutParams(params);
                convertView.setTag(convertView);
                // Cells are registered with mButtons only when first inflated; recycled rows keep
                // their earlier registration and only get new layout params.
                cell = (LotResultListColumn)convertView.findViewById(R.id.column);

                LayoutUtil.setLayoutParams(cell, COL_W, COL_H, 0, 0, 0, 0, DOYA_FACE_RULE_TBL);
                LotResultFragment f = this.mFragment.get();
                if (f != null) {
                    f.mButtons.add(cell);
                    f.mButtons.setOnClickListener(f);
                    f.mButtons.setOnTouchListener(f);
                }
            } else {
                cell = (LotResultListColumn)convertView.findViewById(R.id.column);
                LayoutRule[] DOYA_FACE_RULE_TBL = {
                        new LayoutRule(RelativeLayout.CENTER_IN_PARENT)
                };
                LayoutUtil.setLayoutParams(cell, COL_W, COL_H, 0, 0, 0, 0, DOYA_FACE_RULE_TBL);
            }
            ((RelativeLayout)convertView).setClipChildren(false);

            final LotPrize lp = getItem(position);
            if (lp != null) {
                // A recycled cell is bound to the prize at this position, replacing what it showed
                // before.
                cell.setLotPrize(lp);
            }
            return convertView;
        }

        /**
         * Adds the prizes one by one and notifies the list once at the end.
         */
        public void add(ArrayList<LotPrize> list) {
            for (LotPrize lp : list) {
                this.add(lp);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Sorts characters in descending order. RARITY compares rarity and then character id;
     * DECISION_FLAG compares the decision flag first and falls through to the rarity rule on a
     * tie.
     */
    private static class CharacterArrayComparator implements Comparator<UserCharacter> {
        Mode mMode = Mode.RARITY;

        public void setMode(Mode mode) {
            mMode = mode;
        }

        enum Mode {
            DECISION_FLAG,
            RARITY,
        };

        // 降順ソート
        @Override
        public int compare(UserCharacter o1, UserCharacter o2) {
            int ret;
            int result;

            switch (mMode) {
                case DECISION_FLAG:
                    // With no break after this block, equal flags fall through to the rarity
                    // comparison.
                    result = o2.getDecision_flag() - o1.getDecision_flag();
                    if (result != 0) {
                        ret = (result > 0 ? 1 : -1);
                        break;
                    }
                default:
                case RARITY:
                    result = o2.getRarity() - o1.getRarity();
                    if (result != 0) {
                        ret = (result > 0 ? 1 : -1);
                    } else {
                        // For equal rarity a higher character id comes first, so copies of the
                        // same character end up next to each other.
                        result = o2.getChara_id() - o1.getChara_id();
                        ret = (result == 0 ? 0 : (result > 0 ? 1 : -1));
                    }
                    break;
            }
            return ret;
        }
    }

    /**
     * Holds the card views of the single-prize layout; both stay null in list mode, which
     * setEnabled allows for.
     */
    private static class Views {
        CharacterCard cardFront;
        RelativeLayout cardLayout;

        public void setEnabled(boolean enabled) {
            if (cardLayout != null) {
                cardLayout.setEnabled(enabled);
            }
        }

        public void release() {
            cardFront = null;
            cardLayout = null;
        }
    }
}
