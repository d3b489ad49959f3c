/*
 * Asks the player how many times to draw a coin lot and reports the choice to the target
 * LotListFragment. newInstance builds the title from the user's influence and stores the cost per
 * draw. onCreateDialog sizes a full-screen window and fills a single-draw and a multi-draw button
 * with counts from the user's money and the master continuous-draw limit. It also blocks the back
 * and search keys. Buttons are collected in the inherited mButtons so onResume can switch their
 * click listener. During tutorial 620, clicks start disabled; a delayed handler message then hides
 * the navigation, starts the target's effect and enables clicks, and that message is dropped once
 * dismiss clears the handler.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.lot;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyActivity;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.PixelAssignedTextView;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.lot.view.CoinLotDialogButton;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoNavigationView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/**
 * コインによるくじ確認ダイアログ
 */
public class CoinLotDialogFragment extends MyDialogFragment implements View.OnClickListener {

    private static final boolean IS_LOG = false;
    public static final String TAG = CoinLotDialogFragment.class.getSimpleName();

    public static final String KEY_COST_NUM = "cost_num";
    public static final String KEY_TITLE = "title";

    /**
     * Base sizes, scaled by the display scale in onCreateDialog; a BUTTON_W of 260 at scale 1.5
     * becomes 390 pixels.
     */
    private static final int BUTTON_SP_W = 20;
    private static final int BUTTON_SP_H = 18;
    protected static final int BUTTON_W = 260;
    protected static final int BUTTON_H = 296;

    private static final int CANCEL_W = 108;
    private static final int CANCEL_H = 108;
    private static final int CANCEL_MARGIN_L = 16;
    private static final int CANCEL_MARGIN_B = 66;

    /**
     * Message id for the delayed tutorial step that onResume posts and MyHandler dispatches.
     */
    static final int MSG_SHOW_GUNSHI_DIALOG = 2;

    /**
     * Created in onCreateDialog and cleared by dismiss. Whether it is non-null tells handleMessage
     * whether to act.
     */
    private MyHandler mMyHandler;

    boolean isAliveMyHandler() {
        return mMyHandler != null;
    }

    /**
     * ダイアログの生成
     * @param <T>
     * @param target ターゲットとなるフラグメント(機能部品)
     * @param tag タグ(生成側の内部状態の特定用)
     * @param costNum (1回の)プレイ量
     */
    public static <T> CoinLotDialogFragment newInstance(
        T target, String tag, int costNum) {
        CoinLotDialogFragment df = new CoinLotDialogFragment();

        // Only a LotListFragment target is kept, and the callbacks are then read back from the
        // target fragment.
        if (target instanceof LotListFragment) {
            LotListFragment f = (LotListFragment) target;
            df.setTargetFragment(f, 0);
        }
        LotListFragment f = (LotListFragment) df.getTargetFragment();
        df.setCallbacks(f);

        Bundle args = new Bundle();
        // タイトル
        UserManager userMan = UserManager.getInstance();
        int infl_id = userMan.getUserInformation().getInfluence();

        StringBuilder sb = new StringBuilder();
        // Influence ids 10, 20 and 30 each pick a prefix. Any other id leaves only the common
        // suffix as the title.
        switch (infl_id) {
        case 10:
            sb.append("魏");
            break;
        case 20:
            sb.append("呉");
            break;
        case 30:
            sb.append("蜀");
            break;
        default:
            break;
        }
        sb.append("の銭くじ");
        args.putString(KEY_TITLE, sb.toString());

        // 1試行あたりの消費量
        args.putInt(KEY_COST_NUM, costNum);
        // The caller's tag is stored under "tag" next to the title and the cost.
        args.putString("tag", tag);
        // パラメタを設定
        df.setArguments(args);

        // バックキーによるキャンセルを有効化
        df.setCancelable(true);

        return df;
    }

    /**
     * ダイアログ生成時の処理
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Sets the enter and exit animation style for this dialog's window.
        dialog.getWindow().getAttributes().windowAnimations = R.style.CoinLotDialogAnimation;

        dialog.setContentView(R.layout.dialog_coin_lot);

        // 検索キー・バックキーによる閉じ対策
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming back and search means setCancelable(true) from newInstance does not
                // let the back key close this dialog; only the buttons do.
                if ((KeyEvent.KEYCODE_SEARCH == keyCode) // 検索キー対策
                || (KeyEvent.KEYCODE_BACK == keyCode)) { // バックキー対策
                    return true;
                } else {
                    return false;
                }
            }
        });

        mMyHandler = new MyHandler(this);

        ScreenManager scrMan = ScreenManager.getInstance();
        float scale = scrMan.getDisplayScale();
        int dialogWidth = scrMan.getDisplayWidth();
        int dialogHeight = scrMan.getDisplayHeight();

        // The window takes ScreenManager's display size rather than the layout's own size.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = dialogWidth;
        lp.height = dialogHeight;
        dialog.getWindow().setAttributes(lp);

        // Argumentからコスト量とタイトルを取得
        Bundle args = getArguments();


        // The background has a base size of 640 by 428, so at scale 1.5 it becomes 960 by 642
        // pixels.
        int w = Math.round(640 * scale);
        int h = Math.round(428 * scale);
        ImageView bg = (ImageView) dialog.findViewById(R.id.bg);
        bg.getLayoutParams().width = w;
        bg.getLayoutParams().height = h;

        // ボタン背景
        h = Math.round(342 * scale);
        ImageView btn_bg = (ImageView) dialog.findViewById(R.id.button_bg);
        btn_bg.getLayoutParams().height = h;

        w = Math.round(BUTTON_SP_W * scale);
        h = Math.round(BUTTON_SP_H * scale);
        Space sp = (Space) dialog.findViewById(R.id.button_space);
        sp.getLayoutParams().width = w;
        sp.getLayoutParams().height = h;

        w = Math.round(BUTTON_W * scale);
        h = Math.round(BUTTON_H * scale);

        // ダイアログ中に表示される文言は、使用可能なコイン枚数表示(所持数/1呼び出しあたり必要枚数=回数を表示)
        // 1呼び出しあたりの必要枚数をセット = 1試行あたり
        if (args.containsKey(KEY_COST_NUM)) {
            // needCnt must be non-zero, because both draw counts divide by it.
            int needCnt = args.getInt(KEY_COST_NUM);
            // コインの所持数を取得
            int hasCnt = UserManager.getInstance().getUserProperty().getMoney();

            // 1回くじ
            CoinLotDialogButton solo = (CoinLotDialogButton) dialog.findViewById(R.id.solo);
            solo.getLayoutParams().width = w;
            solo.getLayoutParams().height = h;
            // Whole draws affordable: 250 coins at 10 each gives 25.
            int trialable_cnt = hasCnt / needCnt;
            // 1回しか回せない判定にしてるが、結果同じなのでよしとする
            solo.setCount(hasCnt, needCnt, 1, trialable_cnt);
            solo.setKind(CoinLotDialogButton.KIND_SOLO);
            mButtons.add(solo);


            // In the same example, 25 draws capped at a master limit of 10 gives 10. The floor of
            // 1 keeps the multi button meaningful with only 5 coins, where 5 / 10 is 0.
            int trialCnt = hasCnt / needCnt; // トータルで何回引けるか
            // 複数回の上限値取得(通常くじ)
            int trialLimit = MasterManager.getInstance().getNormalLotContinuousCountMax();

            if (trialLimit < trialCnt)
            {
                trialCnt = trialLimit;
            }
            // 試行回数は最低1回におさえる
            if (trialCnt <= 0) {
                trialCnt = 1;
            }

            // needCnt becomes the cost of one multi draw: 10 x 10 = 100, so 250 coins allow 2 of
            // them. With 5 coins the cost stays 10 and 0 are allowed.
            needCnt *= trialCnt;
            trialable_cnt = hasCnt / needCnt;
            // 複数回くじ
            CoinLotDialogButton plural = (CoinLotDialogButton) dialog.findViewById(R.id.plural);
            plural.getLayoutParams().width = w;
            plural.getLayoutParams().height = h;
            plural.setCount(hasCnt, needCnt, trialCnt, trialable_cnt);
            plural.setKind(CoinLotDialogButton.KIND_PLURAL);
            mButtons.add(plural);
        }

        // Title height is 80 base units scaled, e.g. 120 pixels at scale 1.5.
        h = Math.round(80 * scale);
        // タイトルを設定
        if (args.containsKey(KEY_TITLE)) {
            String str = args.getString(KEY_TITLE);
            PixelAssignedTextView title = (PixelAssignedTextView) dialog.findViewById(R.id.title);
            title.getLayoutParams().height = h;
            title.setText(str);
        }

        w = Math.round(CANCEL_W * scale);
        h = Math.round(CANCEL_H * scale);
        MyButton cancel = (MyButton) dialog.findViewById(R.id.cancel);
        LayoutUtil.setLayoutParams(cancel, CANCEL_W, CANCEL_H, CANCEL_MARGIN_L, 0, 0, CANCEL_MARGIN_B, null);
        // Registered with the draw buttons so it shares the click listener switching in onResume
        // and showGunshiDialogTuto620.
        mButtons.add(cancel);

        // チュートリアル620(銭くじ)中ならナビゲーションを表示
        TutorialManager tutoman = TutorialManager.getInstance();
        int indiv_tuto_id = tutoman.getIndividualTutorialId();
        // Navigation shows only when tutorial 620 is the current individual tutorial and
        // isTutorial also reports it as active.
        if ((indiv_tuto_id == TutorialIds.TUTO_620_FREE_LOT)
            && tutoman.isTutorial(TutorialIds.TUTO_620_FREE_LOT)) {
            TutoNavigationView nv = (TutoNavigationView) dialog.findViewById(R.id.navigation);
            nv.setParams(TutoNavigationView.Anchor.TOP, TutoNavigationView.Mode.FRAME, 0, 6, 248, 284);
            nv.setVisibility(View.VISIBLE);
            nv.start();
        }

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        TutorialManager tutoman = TutorialManager.getInstance();
        // In tutorial 620, clicks are cleared and then re-enabled 1.5 seconds later by
        // showGunshiDialogTuto620 through the handler. Otherwise this fragment handles clicks at
        // once.
        if (tutoman.getIndividualTutorialId() == TutorialIds.TUTO_620_FREE_LOT) {
            // 1.5秒後に軍師表示
            mMyHandler.sendEmptyMessageDelayed(MSG_SHOW_GUNSHI_DIALOG, 1500L);
            mButtons.setOnClickListener(null);
        } else {
            // クリックリスナの設定
            mButtons.setOnClickListener(this);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // With the handler field null, isAliveMyHandler returns false, so a message still in the
        // queue is ignored.
        mMyHandler = null;
    }

    @Override
    public void onClick(View v) {
        int tuto_indiv_id = TutorialManager.getInstance().getIndividualTutorialId();
        // Any positive individual tutorial id blocks the choice: nothing is reported and the
        // dialog stays open.
        if (tuto_indiv_id > 0) { // (チュートリアルがまだクリアされていない場合)
            // 利用不可
            MyActivity act = (MyActivity) getActivity();
            if (act != null) {
                act.getSupportFragmentManager().findFragmentByTag("tutorial_dialog");
            }
        } else {
            switch (v.getId()) {
            case R.id.cancel:
                // キャンセル
                onDialogClicked(-2, false);
                break;
            case R.id.solo:
            {
                // The button's trial count is reported as the which value, so the receiver gets a
                // draw count rather than a button code.
                int trial_cnt = ((CoinLotDialogButton) v).getTrialCount();
                // 試行回数
                onDialogClicked(trial_cnt, false);
                break;
            }
            case R.id.plural:
            {
                int trial_cnt = ((CoinLotDialogButton) v).getTrialCount();
                // 試行回数
                onDialogClicked(trial_cnt, false);
                break;
            }
            default:
                break;
            }
            // Every click handled here, including unknown ids, closes the dialog.
            dismiss();
        }
    }

    void showGunshiDialogTuto620() {
        // ナビゲーション非表示
        Dialog d = getDialog();
        // The dialog may be gone when the message arrives, so the navigation is torn down only if
        // it exists: stop, hide, then release.
        if (d != null) {
            TutoNavigationView nv = (TutoNavigationView) d.findViewById(R.id.navigation);
            nv.stop();
            nv.setVisibility(View.GONE);
            nv.release();
        }

        LotListFragment f = (LotListFragment) getTargetFragment();
        // The effect starts only when the target is a LotListFragment.
        if (f instanceof LotListFragment) {
            // エフェクトの表示開始
            f.showEffect(LotListFragment.MSG_SHOW_NEXT_STATE, 0L);
        }
        // クリックリスナの設定
        mButtons.setOnClickListener(this);
    }

    /**
     * Holds the fragment weakly, so a pending delayed message does not keep a closed fragment
     * alive.
     */
    private static class MyHandler extends Handler {
        /**
         * Fragmentの参照
         */
        WeakReference<MyDialogFragment> mFragment;

        public MyHandler(MyDialogFragment f) {
            mFragment = new WeakReference<MyDialogFragment>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            MyDialogFragment f = mFragment.get();
            // Acts only if the fragment is still reachable and dismiss has not cleared its
            // handler.
            if (f != null && f instanceof CoinLotDialogFragment) {
                CoinLotDialogFragment df = (CoinLotDialogFragment) f;
                if (df.isAliveMyHandler()) {
                    switch (msg.what) {
                    case CoinLotDialogFragment.MSG_SHOW_GUNSHI_DIALOG:
                        df.showGunshiDialogTuto620();
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    }
}
