/*
 * Runs the shop screen, which shows a header image, a fading-in banner, a trade button and a list
 * of purchasable items built from active master shop data. Tapping a row's buy button stores that
 * row as the pending item. Categories 98 and 99 open a dialog chosen by the user's bill count, and
 * every other item goes through an age-limit check whose completion starts an in-app billing
 * request. Billing results return through the IabCallback methods, and after the purchase-finish
 * dialog is confirmed, queued character and item option dialogs are shown one per positive click.
 * mIsWaitScreen blocks hardware back while a purchase runs, and mIsTouchLock blocks clicks until
 * the back stack returns to this fragment's level or a browser dialog closes.
 */
package jp.zalvilio.sangoku.tenkatrigger.shop;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.BrowserUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.UrlUtility;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyActivity;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyArrayAdapter;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageBanner;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.home.InAppBillingManager;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.joga.JogaSequenceManager;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ShopOption;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ShopOptionChara;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ShopOptionItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterShopItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.shop.view.ShopListColumn;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * ショップ画面
 *
 */
public class ShopFragment extends MyListFragment implements View.OnClickListener , InAppBillingManager.IabCallback , MyFragment.KeyEventCallback {

    private static final boolean IS_LOG = false;
    public static final String TAG = ShopFragment.class.getSimpleName();
    public static final int VIEW_ID = 0x90;

    public static final int LAYOUT_ID = R.layout.fragment_shop;
    /**
     * Design-pixel height of the header, multiplied by DISPLAY_SCALE; at scale 1.5 the header
     * image and the list's top spacer both become 375 px, so the first row starts below the
     * header.
     */
    public static final int HEADER_HEIGHT = 250;
    /**
     * Design-pixel height of the blank footer appended to the list; at scale 1.5 it is 180 px.
     */
    private static final int FOOTER_HEIGHT = 120;

    /**
     * Read once when the fragment instance is built; every design size in this class and in
     * ListAdapter is multiplied by it.
     */
    final float DISPLAY_SCALE = pScreenManager.getDisplayScale();
    private static final int CORNER_WIDTH = 58;
    private static final int BANNER_WIDTH = 600;
    private static final int BANNER_HEIGHT = 120;

    /**
     * Set in onCreateView and nulled in onDestroyView, which is why setWaitScreen checks it for
     * null.
     */
    private MyButton mTradeButton;
    /**
     * Rebuilt with each view in onCreateView, added to the list in onViewCreated and removed again
     * in onDestroyView.
     */
    private Space footer;

    /**
     * Stays 0 until the first onBackStackChanged, which records that level; later changes back to
     * the same level release the touch lock.
     */
    private int currentHierarchy;

    private MyFragment.Callback mCallback;
    /**
     * Set only through setWaitScreen; while true, hardware back and search keys are consumed
     * without leaving.
     */
    private boolean mIsWaitScreen; // 購入処理中
    /**
     * Set when a web view, browser dialog or back navigation starts; onClick and the back paths do
     * nothing while it is set.
     */
    private boolean mIsTouchLock; // 画面構成操作ロック
    /**
     * Kept across view recreation, so ageCheck runs only on the first onViewCreated of this
     * instance.
     */
    private boolean mIsInitialized;
    /**
     * Never cleared, so doBack pops the back stack at most once per instance.
     */
    private boolean mIsBacked;

    // 購入するアイテム
    private ShopListItem mItem;

    // オブションアイテム購入時のメッセージ
    private final Queue<ShopOption> mQueueOptions = new LinkedList<ShopOption>();

    // View 破棄後に保存する ListView の項目
    private ArrayList<ShopListItem> mSavedList;

    /**
     * 年齢制限チェック後の処理を行う.
     */
    private final JogaSequenceManager mJogaSequenceManager = new JogaSequenceManager() {
        // Does nothing unless an item is pending; otherwise it records the item's consumable
        // value, shows the wait overlay, then requests billing with the product id, and the
        // outcome arrives at the purchase* notification methods.
        @Override
        public void doCompleteLimitCheck() {
            if (mItem != null) {
                int consumable = mItem.getConsumable();
                UserManager.getInstance().setShopBuyingFirstTicketConsumable(consumable);
                setWaitScreen(true);
                InAppBillingManager.getInstance().requestBilling(ShopFragment.this.getActivity(), mItem.getProduct_id(), ShopFragment.this);
            }
        }

        // A declined age confirmation leaves the shop through safePopBack.
        @Override
        public void failedConfirm() {
            ShopFragment.this.safePopBack();
        }
    };

    /**
     * Fragment の状態取得.
     *
     * @param outState
     * @see Fragment#onSaveInstanceState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Once onDestroyView has set the adapter to null, the list kept by onDestroyView is saved
        // instead.
        try {
            /* ListView の項目を保存 */
            ListAdapter adapter = (ListAdapter) getListAdapter();
            ArrayList<ShopListItem> list = adapter != null ? adapter.getItemList() : mSavedList;
            // The same key is read back in onCreate into mSavedList and in onViewCreated to refill
            // the adapter.
            outState.putParcelableArrayList("extra_listdata", list);
        } catch (Exception ex) {
            // Any exception here is only printed, and the bundle then lacks the list.
            ex.printStackTrace();
        }
    }

    /**
     * Activity に関連づけられる時の処理.
     *
     * @param activity
     * @see Fragment#onAttach
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // mCallback drives the return button, so an activity without MyFragment.Callback is
        // rejected at attach time.
        if (!(activity instanceof MyFragment.Callback)) {
            throw new ClassCastException("activity が MyFragment.Callback を実装していません.");
        }
        mCallback = (MyFragment.Callback) activity;
        // Only a HomeActivity receives this fragment as its key-event callback, and onDetach
        // clears it again under the same test.
        if (activity instanceof HomeActivity) {
            ((MyActivity) activity).setKeyEventCallback(ShopFragment.this);
        }
    }

    /**
     * Fragment の生成処理
     *
     * @param savedInstanceState アプリを閉じても引き継がれる情報を保持
     * @see Fragment#onCreate
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unlocks touches for a newly created instance.
        mIsTouchLock = false;
        if (savedInstanceState != null) {
            // Kept only for onSaveInstanceState; onViewCreated reads the list from the bundle
            // again.
            mSavedList = savedInstanceState.<ShopListItem> getParcelableArrayList("extra_listdata");
        }
        Context context = getActivity().getApplicationContext();
        // mCallback is already set here because onAttach runs before onCreate, so the return
        // button initialisation below takes effect.
        UserManager.getInstance().updateShopItemIds(context);

        // もどるボタン初期化
        initReturnButton();
    }

    /**
     * Fragment の View 作成処理
     *
     * @param inflater
     * @param container アクティビティ内のビュー
     * @param savedInstanceState
     * @see Fragment#onCreateView
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(LAYOUT_ID, container, false);
        // The root view gets VIEW_ID as its id and TAG as its tag, and the same id is passed to
        // setViewId.
        view.setId(VIEW_ID);
        view.setTag(TAG);
        setViewId(VIEW_ID);

        // ヘッダ領域の高さ調整
        /** ヘッダ領域の高さ */
        int height = Math.round(HEADER_HEIGHT * DISPLAY_SCALE);
        ImageView header = (ImageView) view.findViewById(R.id.topBg);
        header.getLayoutParams().height = height;
        BitmapDrawable bd = ImageCache.getInstance().getBitmapDrawable(R.drawable.fr_shoptitle_bg);
        header.setBackgroundDrawable(bd);

        // The spacer takes the header's scaled height so the list content starts beneath the
        // header image.
        Space list_top_sp = (Space) view.findViewById(R.id.list_top_space);
        list_top_sp.getLayoutParams().height = height;

        // コーナー画像
        ImageView iv = (ImageView) view.findViewById(R.id.corner_left_bottom);
        // Both bottom corner images are square at CORNER_WIDTH design pixels.
        setLayoutParams(iv, CORNER_WIDTH, CORNER_WIDTH);
        iv = (ImageView) view.findViewById(R.id.corner_right_bottom);
        setLayoutParams(iv, CORNER_WIDTH, CORNER_WIDTH);

        // マスターバナー画像
        final ImageBanner banner = (ImageBanner) view.findViewById(R.id.bannerImg);
        // Banner taps reach onClick under R.id.bannerImg.
        banner.setOnClickListener(this);
        banner.setBannerType(1);
        banner.setImageSize(BANNER_WIDTH, BANNER_HEIGHT);
        // Places the banner 105 design pixels from the top, inside the header area.
        LayoutUtil.setLayoutParams(banner, // view
                BANNER_WIDTH, // width
                BANNER_HEIGHT, // height
                0, // leftMargin
                105, // topMargin
                0, // rightMargin
                0, // bottomMargin
                null);

        /* バナー画像のコールバック */
        banner.setCallback(new ImageBanner.ICallback() {
            // Fades the banner in over 200 ms; setFillAfter keeps it at full opacity after the
            // animation ends.
            @Override
            public void readySuccess() {
                /* アニメーションで表示 */
                AlphaAnimation anm = new AlphaAnimation(0.0f, 1.0f);
                anm.setDuration(200); // ミリ秒
                anm.setFillAfter(true);
                banner.startAnimation(anm);
                banner.setVisibility(View.VISIBLE);
            }
        });
        // Loading starts only after the callback is set, so a ready banner always gets its
        // fade-in.
        banner.startLoading();

        // 取引タブ
        MyButton btn = (MyButton) view.findViewById(R.id.trade_view_button);
        // Sizes the trade tab at 372 by 98 design pixels with a 20-pixel margin in the last
        // position.
        setLayoutParams(btn, 372, 98, 0, 0, 0, 20);
        btn.setOnClickListener(this);
        mTradeButton = btn;

        // フッター領域の高さ調整
        height = Math.round(FOOTER_HEIGHT * DISPLAY_SCALE);
        // The footer is a ListView child, so it needs AbsListView.LayoutParams; it is full
        // width-wrapping and FOOTER_HEIGHT scaled tall.
        AbsListView.LayoutParams params_sp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT , height);
        footer = new Space(getActivity().getApplicationContext());
        footer.setLayoutParams(params_sp);

        return view;
    }

    /**
     * Fragment の Activity生成完了処理
     *
     * @param savedInstanceState アプリを閉じても引き継がれる情報を保持
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Fragment の View生成完了処理
     *
     * @param view 生成した View(ほぼ onCreateView で生成したものが来る)
     * @param inState savedInstanceState
     */
    @Override
    public void onViewCreated(final View view, final Bundle inState) {
        super.onViewCreated(view, inState);

        Context context = getActivity().getApplicationContext();

        // With no saved state the rows are built from master data; otherwise they come from the
        // bundle saved by onSaveInstanceState.
        if (inState == null) {
            /* 新規作成 */
            ListView listView = getListView();
            // フッタの追加
            listView.addFooterView(footer, null, false);

            // マスターアイテムデータ取得
            ArrayList<MasterShopItem> list = MasterManager.getInstance().getActiveShopItem();
            ArrayList<ShopListItem> item_list = new ArrayList<ShopListItem>();
            // Copies each active master item into a parcelable ShopListItem so the list can later
            // be saved in a Bundle.
            for (MasterShopItem item : list) {
                ShopListItem shop_item = new ShopListItem(item.getName(), item.getComment(), item.getImage(),
                        item.getPrice(), item.getProduct_id(), item.getCategory(), item.getItem_group(), item.getConsumable());
                item_list.add(shop_item);
            }
            ListAdapter adapter = new ListAdapter(context);
            adapter.add(item_list);
            // The adapter is set after the footer is added, so the footer sits below the items.
            setListAdapter(adapter);
        } else {
            /* 復帰(生成済みのオブジェクトを引き継ぐ) */
            // フッタの追加
            ListView listView = getListView();
            listView.addFooterView(footer, null, false);
            // 選択状態、アイテムを復帰
            listView.setChoiceMode(inState.getInt("extra_choicemode"));
            ListAdapter adapter = new ListAdapter(context);
            adapter.addAll(inState.<ShopListItem> getParcelableArrayList("extra_listdata"));
            setListAdapter(adapter);
        }

        // The age-limit setting is fetched only on the first view creation; later recreations skip
        // it.
        if (!mIsInitialized) {
            // アクティビティ作成時には年齢制限設定取得のみ行う
            mIsInitialized = true;
            mJogaSequenceManager.ageCheck(this);
        }
    }

    /**
     * Activity からの戻り値回答
     *
     * @param requestCode 発行したコード
     * @param resultCode 戻り値
     * @param data 戻り値パラメータ
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only request code 65535 is handled: it goes to the billing helper, and super sees it
        // only when the helper is null or does not handle it. Other codes are ignored.
        if (requestCode == 65535) {
            if (InAppBillingManager.getInstance().mIabHelper == null
                    || !InAppBillingManager.getInstance().mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
            return;
        }
    }

    /**
     * Fragment の Start 処理
     *
     * @see Fragment#onStart
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Fragment の Resume 処理
     *
     * @see Fragment#onResume
     */
    @Override
    public void onResume() {
        super.onResume();
        // The back-stack listener is registered only while resumed, so onBackStackChanged runs
        // only between onResume and onPause.
        getFragmentManager().addOnBackStackChangedListener(this);
    }

    /**
     * Fragment の Pause 処理
     *
     * @see Fragment#onPause
     */
    @Override
    public void onPause() {
        super.onPause();
        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    /**
     * Fragment の Stop 処理
     *
     * @see Fragment#onStop
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Fragment の View 破棄処理
     *
     * @see Fragment#onDestroyView
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ListView listView = getListView();
        // Removes the footer so the next onViewCreated can add the newly built one.
        listView.removeFooterView(footer);
        listView.setOnItemClickListener(null);
        listView.clearAnimation();

        ListAdapter adapter = (ListAdapter) getListAdapter();
        // Releases the row layouts that getView registered through addWidget.
        adapter.removeAllWidgets();
        // The items are copied before the adapter is detached, so a later onSaveInstanceState
        // still has them.
        mSavedList = adapter.getItemList();
        setListAdapter(null);

        mTradeButton = null;
    }

    /**
     * Fragment の破棄処理
     *
     * @see Fragment#onDestroy
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Activity からの切り離し処理
    @Override
    public void onDetach() {
        super.onDetach();

        // Cleans up whatever getView returns at detach time before the callback references are
        // dropped.
        Utility.cleanupView(getView());

        mCallback = null;
        Activity act = getActivity();
        // Mirrors onAttach: only a HomeActivity had this fragment set as its key callback.
        if (act instanceof HomeActivity) {
            ((MyActivity) act).setKeyEventCallback(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Returns early when Buttons.canClick() reports false or the screen is locked, before any
        // sound is played.
        if (!Buttons.canClick()) {
            return;
        }

        if (mIsTouchLock) {
            return;
        }

        // The click sound plays for every accepted click, before the id is dispatched.
        SoundManager.getInstance().playSe(SoundManager.Se.CLICK_BUTTON);
        switch (v.getId()) {
            case R.id.bannerImg:
                ImageBanner tb = (ImageBanner) v;
                ImageBanner.BannerInfo bi = tb.getBannerCurrentInfo();
                if (bi != null) {
                    boolean isInBrowser = bi.isUrlOpenInBrowser();
                    // The lock is set only when showWeb returns true and the banner URL opens in a
                    // browser; for example, showWeb true with isInBrowser false leaves it false.
                    mIsTouchLock = true && showWeb(bi.getUrl(), bi.getUrl_open()) && isInBrowser;
                }
                break;
            case R.id.trade_view_button:
                // Locks exactly when showWeb reports that it opened something.
                mIsTouchLock = showWeb(UrlUtility.getUrl(80008), 0);
                break;
            case R.id.buy_button:
                // getView puts the row's ShopListItem in the button's tag on every bind, so the
                // tag identifies the tapped row.
                if (v.getTag() != null) {
                    mItem = (ShopListItem) v.getTag();

                    // 回復・パラメータUPアイテムはチケット所持数を確認してダイアログ表示
                    int ticketCnt = UserManager.getInstance().getUserProperty().getBill();
                    int category = mItem.getCategory();
                    switch (category) {
                        // Categories 98 and 99 skip the age check. With a bill count below 1 they
                        // open dialog 4; for example, 0 bills opens dialog 4, and 1 or more opens
                        // the category's own dialog.
                        case 98:
                            if (ticketCnt < 1) {
                                showDialog(4);
                            } else {
                                showDialog(20737);
                            }
                            break;
                        case 99:
                            if (ticketCnt < 1) {
                                showDialog(4);
                            } else {
                                showDialog(20738);
                            }
                            break;
                        default:
                            // 年齢制限チェック
                            mJogaSequenceManager.limitCheck(mItem.getPrice());
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
        // Closing a browser dialog by any button unlocks touches and shows the return button.
        if (BrowserUtil.isBrowserDialog(tag)) {
            // ブラウザダイアログ
            resetTouchLockSettings();
            return;
        }

        // Only positive clicks are processed below; other buttons on non-browser dialogs do
        // nothing.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (tag.equals("shop_option")) {
                // When no option is left to show, the purchase flow ends and the wait overlay is
                // removed.
                boolean bShowDialog = showNextOptionDialog();
                if (!bShowDialog) {
                    setWaitScreen(false);
                }
            }
            // After the purchase-finish dialog, character options and then item options are
            // appended to the queue, and the character ids are collected for resource loading.
            if (tag.equals("shop_purchase_finish")) {
                UserManager userMan = UserManager.getInstance();
                ArrayList<Integer> chara_ids = new ArrayList<Integer>();

                // 購入したアイテムのオプション説明ダイアログを表示しなければならなければ表示する
                // オプションキャラ
                ArrayList<ShopOptionChara> oc_list = userMan.getShopOptionChara();
                if (oc_list != null && !oc_list.isEmpty()) {
                    mQueueOptions.addAll(oc_list); // 連結
                    for (ShopOptionChara oc : oc_list) {
                        chara_ids.add(oc.getChara_id());
                    }
                }
                // オプションアイテム
                ArrayList<ShopOptionItem> oi_list = userMan.getShopOptionItem();
                if (oi_list != null && !oi_list.isEmpty()) {
                    mQueueOptions.addAll(oi_list); // 連結
                }
                // オプションの表示
                if (!mQueueOptions.isEmpty()) {
                    // Without character options the first option dialog shows at once; otherwise
                    // it waits until the character resources finish loading.
                    if (chara_ids.isEmpty()) {
                        showNextOptionDialog();
                    } else {
                        // キャラリソースを読み込んでから表示
                        CharacterResourceManager crm = CharacterResourceManager.getInstance();
                        crm.loadCharacterResource(getActivity(), chara_ids, new CharacterResourceManager.ICallback() {
                            @Override
                            public void complete() {
                                showNextOptionDialog();
                            }
                        });
                    }
                } else {
                    // With no options at all, the wait overlay is removed right away.
                    setWaitScreen(false);
                }
            }
            MyDialogCreator mdc = MyDialogCreator.getInstance();
            // Every positive click is also passed to MyDialogCreator for its shared handling.
            if (mdc.onDialogClicked(this, tag, args, which, isChecked)) {
                return;
            }
        }
    }

    @Override
    public void onDialogCancelled(String tag, Bundle args) {
        // Cancelling a browser dialog unlocks touches; other cancellations are ignored.
        if (BrowserUtil.isBrowserDialog(tag)) {
            // ブラウザダイアログ
            resetTouchLockSettings();
            return;
        }
    }

    /**
     * Option の次のダイアログを表示する
     *
     * @return true:表示した, false:次は存在しなかった
     */
    private boolean showNextOptionDialog() {
        // Returns false when the queue is empty or ShopUtil shows nothing for the polled entry,
        // and that entry is discarded either way. With the queue [A, B], the first call shows A,
        // the next shows B, and the third returns false.
        ShopOption so = mQueueOptions.poll(); // 先頭の要素を削除し，要素を返す
        if (so != null && ShopUtil.showOptionDialog(this, so) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * バックスタック変更時の処理
     */
    @Override
    public void onBackStackChanged() {
        // currentHierarchy records the level of the first change seen; whenever a later change
        // lands on that same level, the touch lock is released.
        super.onBackStackChanged();
        int hierarchy = getViewHierarchy();
        if (currentHierarchy == 0) {
            currentHierarchy = hierarchy;
        }

        // 同じ階層に戻ったら
        if (currentHierarchy == hierarchy) {
            resetTouchLockSettings();
        }
    }

    /**
     * Shows or hides the wait overlay, made clickable so it absorbs taps, and sets the return
     * button and trade tab to the opposite state; the trade tab is also marked selected while
     * waiting.
     */
    private final void setWaitScreen(boolean set) {
        mIsWaitScreen = set;

        View view = getView().findViewById(R.id.screen_wait);
        view.setVisibility(set ? View.VISIBLE : View.GONE);
        view.setClickable(set);

        boolean is_btn_enable = !set;
        setReturnButton(is_btn_enable);
        if (mTradeButton != null) {
            mTradeButton.setEnabled(is_btn_enable);
            mTradeButton.setSelected(!is_btn_enable);
        }
    }

    /**
     * ListView 再描画
     */
    private final void refreshListView() {
        // Rebuilds the rows from the current active master items, for example after a purchase
        // changes what is on sale.
        ListView listView = getListView();
        ListAdapter adapter = (ListAdapter) getListAdapter();
        adapter.clear();

        // マスターアイテムデータ取得
        ArrayList<MasterShopItem> list = MasterManager.getInstance().getActiveShopItem();
        ArrayList<ShopListItem> item_list = new ArrayList<ShopListItem>();
        for (MasterShopItem item : list) {
            ShopListItem shop_item = new ShopListItem(item.getName(), item.getComment(), item.getImage(),
                    item.getPrice(), item.getProduct_id(), item.getCategory(), item.getItem_group(), item.getConsumable());
            item_list.add(shop_item);
        }
        adapter.add(item_list);
        // フッタの追加済みの状態で Adapter セット
        setListAdapter(adapter);

        adapter.notifyDataSetChanged();

        // 描画してもらう．
        listView.invalidate();
    }

    @Override
    public void purchaseSucceedNotification() {
        // A successful purchase only opens dialog 20742 here; the option dialogs follow from the
        // purchase-finish positive click.
        showDialog(20742);
    }

    @Override
    public void purchaseFailedNotification(String errcode) {
        // The failure dialog has a message only when errcode is non-empty; otherwise null is
        // passed as the message.
        setWaitScreen(false);
        String s = TextUtils.isEmpty(errcode) ? null : this.getActivity().getApplicationContext()
                .getResources().getString(R.string.dialog_shop_purchase_failed_message, errcode);
        MyDialogCreator.getInstance().createDecorationDialog(this, "ticket_buy_failed",
                R.string.dialog_shop_purchase_failed_title, s, false);
    }

    @Override
    public void purchaseCanceledNotification() {
        // A cancelled purchase only removes the wait overlay.
        setWaitScreen(false);
    }

    /**
     * Redraws the list from the current master data through refreshListView.
     */
    @Override
    public void purchaseFinishedNotification() {
        // リスト再描画
        refreshListView();
    }

    /**
     * Always consumes the back click, but ignores it while locked; unlike dispatchKeyEvent it does
     * not check mIsWaitScreen.
     */
    @Override
    public boolean onBackClicked() {
        if (!mIsTouchLock) {
            mIsTouchLock = true;
            doBack();
        }
        return true;
    }

    @Override
    public boolean onHomeClicked(MyFragment.KeyEventEndCallback cb) {
        // Home clicks are never consumed here.
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back and search keys are consumed even while they are blocked; all other keys return
        // false.
        boolean bActiodDown = false;
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_BACK:
                bActiodDown = true;
                // 購入処理中以外なら戻る
                if (!mIsWaitScreen && !mIsTouchLock) {
                    mIsTouchLock = true;
                    doBack();
                }
                break;
        }
        return bActiodDown;
    }

    /**
     * 戻る処理
     */
    private void doBack() {
        if (!mIsBacked) {
            mIsBacked = true;
            getFragmentManager().popBackStack();
        }
    }

    /**
     * 「戻る」ボタンの表示可否を設定.
     *
     * @param is_enable true:表示, false:非表示
     */
    private void setReturnButton(boolean is_enable) {
        // The second argument passed to setVisibility is always false here.
        if (mCallback != null) {
            mCallback.setVisibility(is_enable, false);
        }
    }

    /**
     * ダイアログ閉じたタップフラグリセット
     */
    public void resetTouchLockSettings() {
        // Called whenever a dialog or pushed screen is finished; it clears the lock and shows the
        // return button.
        mIsTouchLock = false;
        setReturnButton(true);
    }

    /**
     * 「戻る」ボタンを初期化しタップ可に. ボタンの表示も行う.
     */
    public void initReturnButton() {
        // Does nothing before onAttach has set mCallback.
        if (mCallback != null) {
            mCallback.setVisibility(true, false);
            mCallback.setEnabled(true, true);
        }
    }

    /**
     * ListView アダプタークラス
     *
     * @note アダプタークラスの方で全ての初期化を行う
     */
    private class ListAdapter extends MyArrayAdapter<ShopListItem> {

        /**
         * Row sizes are design pixels: the outer frame is scaled directly in getView, and the
         * column is sized through setLayoutParams.
         */
        final String TAG = ListAdapter.class.getSimpleName();
        static final int COLUMN_LAYOUT_ID = R.layout.list_column_shop;
        final int COLUMN_WIDTH = 600;
        final int COLUMN_HEIGHT = 146;

        private final Matrix mIm = new Matrix();

        /**
         * コンストラクタ
         *
         * @param context コンテキスト
         */
        public ListAdapter(Context context) {
            super(context);

            // イメージマトリックス変更
            float ds = DISPLAY_SCALE;
            // Scales about the origin, then shifts by 13 and 32 design pixels; at ds 1.5 that is
            // scale 1.5 with offset (19.5, 48).
            mIm.setScale(ds, ds, 0, 0);
            mIm.postTranslate(13 * ds, 32 * ds);
        }

        /**
         * アイテム選択可能かを返させるメソッド.
         *
         * @param position 対象となる項目のインデックス
         *
         * @return true: 選択可能, false: それ以外
         */
        @Override
        public boolean isEnabled(int position) {
            // Rows cannot be selected, so only the buy button inside a row reacts to taps.
            return false;
        }

        /**
         * 個々の行の描画内容を作り直す
         *
         * @param position 当該行のパラメータ
         * @param convertView 当該行の元ビュー
         * @param parent ルートとなるViewGroup
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = getContext();
            ShopListItem item = (ShopListItem) getItem(position);

            RelativeLayout layout;
            ShopListColumn column;
            ImageButton btn;
            // A new row is inflated only when there is no recycled view; the layout stores itself
            // as its tag so a recycled row can find it again.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (RelativeLayout) inflater.inflate(ListAdapter.COLUMN_LAYOUT_ID, null);

                // レイアウトのパラメータを変更
                float ds = DISPLAY_SCALE;
                // At ds 2.0 the row frame is 1280 by 336 px.
                int frame_height = Math.round(168 * ds);
                int frame_width = Math.round(640 * ds);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(frame_width, frame_height);
                layout.setLayoutParams(params);
                layout.setTag(layout);

                column = (ShopListColumn) layout.findViewById(R.id.column);
                ShopFragment.this.setLayoutParams(column, COLUMN_WIDTH, COLUMN_HEIGHT);

                btn = (ImageButton) layout.findViewById(R.id.buy_button);
                // The buy button is 98 by 100 design pixels with a 36-pixel margin in the fifth
                // position, and this fragment's onClick handles its taps.
                ShopFragment.this.setLayoutParams(btn, 98, 100, 0, 0, 36, 0);
                btn.setOnClickListener(ShopFragment.this);
                btn.setSoundEffectsEnabled(false);

                // ボタン画像を画面倍率に合わせて拡大・位置調整
                Matrix m = btn.getImageMatrix();
                // The button's own matrix is overwritten with mIm's values when present; otherwise
                // mIm itself is used.
                if (m != null) {
                    m.set(mIm);
                } else {
                    m = mIm;
                }
                btn.setImageMatrix(m);

                // Registered so removeAllWidgets can release it in onDestroyView.
                addWidget(layout);
            } else {
                layout = (RelativeLayout) convertView.getTag();

                column = (ShopListColumn) layout.findViewById(R.id.column);
                btn = (ImageButton) layout.findViewById(R.id.buy_button);
            }

            // The tag is reset on every bind because recycled rows may have held another item.
            btn.setTag(item);
            // The button art follows the same category split as onClick: 98 and 99 get special
            // images, and all others get the buy image.
            switch (item.getCategory()) {
                case 98:
                    btn.setBackgroundResource(R.drawable.selector_bt_buy02);
                    btn.setImageResource(R.drawable.font_recovery01);
                    break;
                case 99:
                    btn.setBackgroundResource(R.drawable.selector_bt_buy02);
                    btn.setImageResource(R.drawable.font_exte01);
                    break;
                default:
                    btn.setBackgroundResource(R.drawable.selector_bt_buy01);
                    btn.setImageResource(R.drawable.font_buy01);
                    break;
            }

            column.setItem(item.getName(), item.getComment(), item.getImage(),
                    item.getPrice(), item.getCategory(), item.isSpecial());
            column.invalidate();

            return layout;
        }

        /**
         * Adds the items one at a time in list order.
         */
        public void add(ArrayList<ShopListItem> item_list) {
            for (ShopListItem item : item_list) {
                super.add(item);
            }
        }

        /**
         * Builds the ShopListItem itself from the raw fields and adds it.
         */
        public void add(String name, String comment, String image, int price, String product_id
                , int category, int item_group, int consumable) {
            ShopListItem item = new ShopListItem(name, comment, image, price, product_id, category, item_group, consumable);
            super.add(item);
        }
    }
}
