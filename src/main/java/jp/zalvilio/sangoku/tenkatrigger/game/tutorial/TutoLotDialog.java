/*
 * Builds the coin-lot dialog shown during the tutorial. newInstance forwards to newInstance_2,
 * which links a MyFragment target as both target fragment and callbacks, and stores the title,
 * cost and tag in the arguments bundle. onCreateDialog lets the parent build the dialog first,
 * then lays a navigation arrow over the single-draw button and masks the multi-draw button.
 * onClick passes only the single-draw button to the parent, so the player can make one draw here
 * and nothing else.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.lot.CoinLotDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoNavigationView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/**
 * コイン抽選チュートリアル用ダイアログフラグメント.
 */
public class TutoLotDialog extends CoinLotDialogFragment {
    
    public static final int NAVIGATION_ARROW_START_DELAY_TIME = 5000;
    /**
     * Navigation overlay created in onCreateDialog and added as a child of the dialog's
     * parent_layout.
     */
    TutoNavigationView mNaviView;

    /**
     * フラグメント作成
     */
    public static CoinLotDialogFragment newInstance(Object target, String tag, int costNum) {

        // Returns the TutoLotDialog typed as its parent class, so code that expects a
        // CoinLotDialogFragment can use it unchanged.
        return newInstance_2(target, tag, costNum);
    }
    
    /**
     * フラグメント作成
     */
    public static <T> TutoLotDialog newInstance_2(T target, String tag, int costNum) {

        TutoLotDialog df = new TutoLotDialog();

        // Only a MyFragment target is set as target fragment; for any other target,
        // getTargetFragment returns null and null is passed to setCallbacks.
        if (target instanceof MyFragment) {
            MyFragment myFragment = (MyFragment)target;
            df.setTargetFragment(myFragment, 0);
        }
        Fragment targetFragment = df.getTargetFragment();
        df.setCallbacks((MyDialogCallbacks) targetFragment);

        Bundle args = new Bundle();
        // The influence id picks the title prefix: 10, 20 and 30 give 魏, 呉 and 蜀, and any other id
        // leaves the prefix empty, so the title is just の銭くじ; for example, id 20 yields 呉の銭くじ.
        int infl_id = UserManager.getInstance().getUserInformation().getInfluence();
        
        // 所属勢力名をタイトルの先頭に付ける
        StringBuilder sb = new StringBuilder();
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
        // Stored under the keys title, cost_num and tag, so whatever reads these arguments must
        // use the same key strings.
        args.putString("title", sb.toString());
        args.putInt("cost_num", costNum);
        args.putString("tag", tag);
        df.setArguments(args);
        df.setCancelable(true);

        return df;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The parent builds the dialog first, so parent_layout, solo and bg already exist when
        // they are looked up below.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        
        RelativeLayout parent = (RelativeLayout)dialog.findViewById(R.id.parent_layout);

        // The overlay spans from the left edge to the right edge of solo, and from the top of
        // parent_layout down to the bottom of bg, which puts it over the single-draw column.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_LEFT, R.id.solo);
        params.addRule(RelativeLayout.ALIGN_TOP, R.id.parent_layout);
        params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.solo);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.bg);
        mNaviView = new TutoNavigationView(getActivity().getApplicationContext());
        parent.addView(mNaviView, params);

        // Parameters are set before start so the view begins with the bottom anchor and arrow
        // mode.
        mNaviView.setParams(TutoNavigationView.Anchor.BOTTOM, TutoNavigationView.Mode.ARROW, 0, 314, 0, 0);
        if(mNaviView != null) {
            mNaviView.start();
        }

        // マルチ抽選ボタンはマスクをかける
        mButtons.setMask(true, R.id.plural);
        return dialog;
    }
    
    @Override
    public void onClick(View v) {
        // Every id other than solo, the masked plural button included, falls to default and is
        // dropped, so only single draws reach the parent's handler.
        switch (v.getId()) {
            case R.id.solo:
                // 単発抽選のみ受け付ける
                super.onClick(v);
                break;

        default:
            break;
        }
    }
}
