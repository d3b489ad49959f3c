/*
 * Builds the attack-battle result screen for one stored match and lets the player open the details
 * of a single unit. onCreateView finds the backed-up match for the battle id in the arguments.
 * readyResult then stacks the enemy team, a vs banner, the player team, an optional repayment row,
 * rewards, a log button, a footer and a spacer, and fills them from the stored reward and unit
 * lists. Touch and long press work as a pair: onTouch on ACTION_DOWN picks the unit list of the
 * touched column and records which unit slot was hit, and onLongClick then opens the detail for
 * the first recorded slot. The log button passes the match id on to the battle log scene.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.enm.PvpResultMode;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpUnit;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.Reward;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpMatching;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpCmnResultRepaymentColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpCmnResultTreasureColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpCmnResultVsColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpOffenseResultTeamStatusColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class PvpOffenseResultFragment extends PvpCmnResultFragment implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    /**
     * Size of the per-slot hit flag array; a touch can mark at most this many units.
     */
    private static final int MAX_SORTIE_NUM = 3;

    /** ボタンテキスト */
    private static final String BUTTON_STR = "\u5bfe\u6226\u8a73\u7d30";

    /**
     * Touch-area geometry passed unchanged to PvpUtility.setIsTargetItemClick to locate unit slots
     * inside a team column.
     */
    private static final int TARGET_ITEM_TOUCH_RANGE_SIZE = 75;
    public static final int TARGET_ITEM_TOUCH_RANGE_MARGIN_SIZE = 92;
    public static final int TARGET_ITEM_TOUCH_RANGE_X = 291;
    public static final int TARGET_ITEM_TOUCH_RANGE_Y = 11;

    public static final String TAG = PvpOffenseResultFragment.class.getSimpleName();

    private PvpOffenseResultTeamStatusColumn mResultTeamStatus;
    private PvpOffenseResultTeamStatusColumn mResultEnemyTeamStatus;
    private PvpCmnResultTreasureColumn mResultTreasure;
    private PvpMatching mPvpMatching;
    /**
     * One flag per unit slot. onTouch sets these flags, and they persist until onLongClick reads
     * and clears them.
     */
    private final boolean [] isTargetItemClick = new boolean [MAX_SORTIE_NUM];
    /**
     * Number of slots onLongClick scans, as returned for the last ACTION_DOWN.
     */
    private int mSortieNum;
    private boolean mbRareArmy;
    /**
     * Unit list of the column touched last; getUnit indexes into it, so a long press resolves
     * against that team.
     */
    private ArrayList<PvpUnit> mUnits;

//------------------------ Override Method ---------------------------//
    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        PvpUserManager pvpMan = PvpUserManager.getInstance();
        // Battle id that the result list puts into the arguments when a row is tapped.
        long battle_id = getArguments().getLong("bundle_key_pvp_battle_id");

        // 対戦結果の取得
        PvpMatching pm = pvpMan.getBackupPvpMatching(battle_id, " battle_id ");

        // レアアーミーか否かの取得
        if (pm != null) {
            // Set only when a match was found, otherwise it keeps its default false; it is handed
            // to the enemy column before that column's setInfo call.
            mbRareArmy = pm.isRareArmy();
        }
        mPvpMatching = pm;
        // Builds every child view here, using mHeader and mInternalWrapper, which the superclass
        // call above sets up first.
        readyResult();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void readyResult() {
    	mHeader.setResultMode(PvpResultMode.BATTLE);

        Context context =  getActivity().getApplicationContext();
        float ds = ScreenManager.getInstance().getDisplayScale();

        PvpMatching pm = mPvpMatching;

        // The match id keys every backup lookup below: the reward, the player units and the enemy
        // units.
        long uid_key = pm.getId();

        PvpUserManager pvpMan = PvpUserManager.getInstance();
        Reward reward = pvpMan.getBackupPvpReward(uid_key);

        // 対戦チーム詳細(相手用)
        mResultEnemyTeamStatus = new PvpOffenseResultTeamStatusColumn(context);
        // Each column is 600 units wide, scaled by the display scale; e.g. at ds 1.5 this gives
        // 900 px wide, and the team column is 288 px tall.
        int w = Math.round(600.0F * ds);
        int h = Math.round(192 * ds);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w , h);
        // Views are appended in order, so the insertion order is the top-to-bottom order on
        // screen, with the enemy first and the player below the vs banner.
        mInternalWrapper.addView(mResultEnemyTeamStatus,params);

        // vs表
        MyView mv_vs = new PvpCmnResultVsColumn(context);
        w = Math.round(600.0F * ds);
        h = Math.round(96 * ds);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(w , h);
        mInternalWrapper.addView(mv_vs,params1);

        // 対戦チーム詳細(プレイヤー用)
        mResultTeamStatus = new PvpOffenseResultTeamStatusColumn(context);
        w = Math.round(600.0F * ds);
        h = Math.round(192 * ds);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(w , h);
        mInternalWrapper.addView(mResultTeamStatus,params2);

        // 返還表示
        if (reward.getResult() == Reward.RESULT_LOSE) {
            int ticketNum = reward.getUse_bet_cnt();
            if (ticketNum > 0) {
                PvpCmnResultRepaymentColumn column_rr = new PvpCmnResultRepaymentColumn(context);
                column_rr.setRepaymentCount(ticketNum);

                w = Math.round(600.0F * ds);
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(w,LinearLayout.LayoutParams.WRAP_CONTENT);
                mInternalWrapper.addView(column_rr,params3);
            }
        }

        // 報酬表示
        mResultTreasure = new PvpCmnResultTreasureColumn(context);
        w = Math.round(600.0F * ds);
        params = new LinearLayout.LayoutParams(w,LinearLayout.LayoutParams.WRAP_CONTENT);
        mInternalWrapper.addView(mResultTreasure,params);

        // 情報確認ボタンのラッパー
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Activity.LAYOUT_INFLATER_SERVICE);
        RelativeLayout btnLayout = (RelativeLayout) inflater.inflate(
                R.layout.list_column_pvp_cmn_result_check_log, null);

        // 情報確認ボタン
        final MyButton logBtn = (MyButton)btnLayout.findViewById(R.id.button_check_log);
        logBtn.setText(BUTTON_STR);
        setLayoutParams(logBtn, 484, 84);

        w = Math.round(600.0F * ds);
        h = Math.round(96 * ds);
        params = new LinearLayout.LayoutParams(w, h);
        mInternalWrapper.addView(btnLayout, params);
        // Registering the button in mButtons lets the shared listener calls below reach the log
        // button too.
        mButtons.add(logBtn);

        // 竹まき画像
        ImageView footer = new ImageView(context);
        footer.setBackgroundResource(R.drawable.senkyo_bamboo_under);
        w = Math.round(600.0F * ds);
        h = Math.round(42 * ds);
        params = new LinearLayout.LayoutParams(w, h);
        mInternalWrapper.addView(footer, params);

        // 下部スペース
        Space bottom_sp  = new Space(context);
        h = Math.round(126 * ds);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, h);
        mInternalWrapper.addView(bottom_sp, params);

        // クリックリスナ
        mButtons.setOnClickListener(this);
        mButtons.setOnTouchListener(this);
        // Both team columns get touch and long-click listeners: the touch records the slot and the
        // long press consumes it.
        mResultTeamStatus.setOnTouchListener(this);
        mResultTeamStatus.setOnLongClickListener(this);
        mResultEnemyTeamStatus.setOnTouchListener(this);
        mResultEnemyTeamStatus.setOnLongClickListener(this);

        // ユーザーステータス
        int user_rank = reward.getUser_rank();
        ArrayList<PvpUnit> user_array = pvpMan.getBackupPlayerUnit(uid_key);
        // Kind 0 marks the player column and 1 the enemy column; getUnitArrayList maps these kinds
        // back to the player and enemy unit lists on touch.
        mResultTeamStatus.setInfo(0, user_array, user_rank, reward.getSelf_army_cnt());

        // 相手ステータス
        int rival_rank = pm.getRival_user_pvp_rank();
        ArrayList<PvpUnit> enemy_array = pvpMan.getBackupEnemyUnit(uid_key);
        mResultEnemyTeamStatus.setbRareArmy(mbRareArmy);
        mResultEnemyTeamStatus.setInfo(1, enemy_array, rival_rank, reward.getEnemy_army_cnt());

        // 残り兵数ボーナス取得
        int army_cnt = reward.getSelf_army_cnt();
        // The bonus compares the player's remaining army count with a team total from PvpUtility;
        // its rank feeds both the header and the treasure column, so the two agree.
        int army_max = PvpUtility.getTeamHpArray(user_array);
        PvpUtility.RestArmyBonus rab = PvpUtility.getRestArmyBonus(army_cnt, army_max);

        // ヘッダ部分に対戦結果を表示
        mHeader.setResult(PvpResultMode.BATTLE, pm, reward, rab.getRank());
        mResultTreasure.setTreasure(reward, rab);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView () {
        super.onDestroyView();
        // References are dropped once the view is gone; the next onCreateView rebuilds them
        // through readyResult.
        mResultTeamStatus = null;
        mResultEnemyTeamStatus = null;
        mResultTreasure = null;
        mPvpMatching = null;
        if (mUnits != null) {
        	mUnits.clear();
            mUnits = null;
        }
    }

    /**
     * クリック時の処理　...OnClickListenerの処理
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_check_log:
            onCheckLogButtonClick();
            break;
        default :
            break;
        }
    }

    /** 情報確認ボタン ...OnClickListenerの処理*/
    private void onCheckLogButtonClick() {
        // 遷移先にマッチングIDを渡す
        Bundle args = getArguments();
        // Reuses and changes the fragment's own arguments bundle; the log scene receives the match
        // id, the battle result mode and a flag that hides the home button.
        long matching_uid = mPvpMatching.getId();
        args.putLong("bundle_key_pvp_matching_uid", matching_uid);
        args.putInt("bundle_key_pvp_result_mode", PvpConsts.PVP_RESULT_MODE_BATTLE);
        args.putBoolean("is_show_home_button", false);

        // 遷移
        setScene(IGameSceneId.GAME_SCENE_ID_PVP_RESULT_LOG_FIRST, args);
    }

    /**
     * タッチ時の処理　...OnTouchListenerの処理
     * @param v
     * @param event
     */
    @Override public boolean onTouch(View v,MotionEvent event){
        // Only ACTION_DOWN is handled, so the hit slots are stored before any long press can fire.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        {
            PvpOffenseResultTeamStatusColumn column = (PvpOffenseResultTeamStatusColumn)v;
            int kind = column.getKind();
            // Also replaces mUnits, so getUnit later reads from the team just touched.
            ArrayList <PvpUnit> units = getUnitArrayList(kind);
            mSortieNum = PvpUtility.setIsTargetItemClick(
                    event,
                    units,
                    TARGET_ITEM_TOUCH_RANGE_X,
                    TARGET_ITEM_TOUCH_RANGE_Y,
                    TARGET_ITEM_TOUCH_RANGE_SIZE,
                    TARGET_ITEM_TOUCH_RANGE_MARGIN_SIZE,
                    isTargetItemClick);
            break;
        }
        }
        // Returning false leaves the event unconsumed, so the view's own long-press detection
        // still runs and onLongClick can fire.
        return false;
    }

    /**
     * ユニット配列の取得
     * @param kind
     * @return
     */
    public ArrayList <PvpUnit> getUnitArrayList(int kind) {
        PvpUserManager pvpMan = PvpUserManager.getInstance();
        PvpMatching pm = mPvpMatching;
        long uid_key = pm.getId();
        // Kind 1 means enemy; any other value, including 0, falls through to the player units.
        switch (kind) {
        case 1:
            mUnits = pvpMan.getBackupEnemyUnit(uid_key);
            break;
        default :
            mUnits = pvpMan.getBackupPlayerUnit(uid_key);
            break;
        }
        return mUnits;
    }

    /**
     * ユニット配列の取得
     * @return mUnits
     */
    protected ArrayList <PvpUnit> getUnitArrayList() {
    	return mUnits;
    }

    /**
     * ユニットの取得
     * @param index
     * @return ユニット
     */
    protected PvpUnit getUnit(int index) {
    	return getUnitArrayList().get(index);
    }

    @Override
    public boolean  onLongClick(View v) {
        int index = 0;
        boolean isClick = false;
        // index stops at the first set flag; e.g. flags false, true, false with mSortieNum 3 give
        // index 1. With no flag set, nothing opens.
        for(int i = 0; i < mSortieNum; i++){
            if (isTargetItemClick[i]) {
                isClick = true;
                break;
            }
            index++;
        }
        if (isClick) {
            PvpUnit pvpUnit = getUnit(index);
            FragmentManager fm = getFragmentManager();
            PvpUtility.moveToDetail(this, fm, pvpUnit);
            // Clearing every flag keeps a later long press without a fresh touch from reopening
            // the same unit.
            Arrays.fill(isTargetItemClick, false);
        }
        // Returns false, leaving the long click unconsumed.
        return false;
    }
}
