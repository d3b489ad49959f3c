/*
 * Implements an event task that, when run, stores the activity and at once ends through exit. Its
 * helper chain picks a random RVR territory whose city battle status is 1 or 2 and attaches up to
 * the allowed number of unused user characters through UserManager. It then sends a set-character
 * request via the shared RestManager singleton. On API code 0 it flags RVR info for refetch and
 * repeats selection on the same target list; code 20 starts a flag-recovery request whose success
 * calls execAuto, and any other code ends the task. The chain reads the application context from
 * mAct, so mAct must be set while requests run.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.event;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Random;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RecoveryRProvOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.home.event.EventTask;
import jp.zalvilio.sangoku.tenkatrigger.game.home.event.IEventTaskCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.UserRvrTerritory;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

public class EventTaskRvrAuto extends EventTask {

    private static final String TAG = "EventTaskRvrAuto";
    private static final boolean IS_LOG = false;

    /**
     * Activity handed to taskExec, used by the set-character and recovery steps and cleared in
     * exit so the task keeps no reference after it ends.
     */
    private FragmentActivity mAct;

    public EventTaskRvrAuto() {
        super();
    }

    @Override
    public void taskExec(FragmentActivity act, IEventTaskCallback cb) {
        super.taskExec(act, cb);
        // 初期化
        mAct = act;

        // イベント終了
        exit();
    }

    /**
     * イベント終了処理
     */
    private void exit() {
        // Cleared before taskEnd, so no step that reads mAct may run after exit.
        mAct = null;
        taskEnd();
    }

    private void execAuto() {
    }

    private void execSetCharacter() {
        RvrUserManager ruMan = RvrUserManager.getInstance();

        // 侵攻状態が 1 または 2 の都市を対象とする
        ArrayList<UserRvrTerritory> urt_target_list = new ArrayList<UserRvrTerritory>();
        ArrayList<UserRvrTerritory> urt_list = ruMan.getRvrTerritory();
        for (UserRvrTerritory urt : urt_list) {
            int status = urt.getCity_battle_status();
            // Statuses other than 1 and 2 match no case and are skipped; for example statuses 0,
            // 1, 3, 2 keep only the second and fourth territories.
            switch (status) {
                case 1:
                case 2:
                    urt_target_list.add(urt);
                    break;
            }
        }

        // An empty list ends the task here, because nextInt(0) in the overload below would throw
        // IllegalArgumentException.
        if (urt_target_list.isEmpty()) {
            exit();
        } else {
            execSetCharacter(urt_target_list);
        }
    }

    /**
     * 武将設定(自動)
     *
     * @param urt_target_list 自動侵攻の対象リスト
     */
    private void execSetCharacter(final ArrayList<UserRvrTerritory> urt_target_list) {
        int size = urt_target_list.size();
        Random rnd = new Random();
        // nextInt(size) returns 0 to size-1, so with three targets each of index 0, 1 or 2 is
        // equally likely; the same list is reused on later passes, so a territory can be chosen
        // again.
        final UserRvrTerritory urt = urt_target_list.get(rnd.nextInt(size));

        // 侵攻種別
        int status = urt.getCity_battle_status();
        final int match_type;
        // Since only statuses 1 and 2 reach here, match_type simply mirrors the status: 2 gives 2,
        // and 1 gives 1.
        if (status == 2) {
            match_type = 2;
        } else {
            match_type = 1;
        }

        // ApplicationContext取得
        final Context context = mAct.getApplicationContext();

        // HTTP通信オブジェクト取得
        final RestManager restMan = RestManager.getInstance();

        // ユーザマネージャ取得
        final RvrUserManager rvrMan = RvrUserManager.getInstance();
        final UserManager userMan = UserManager.getInstance();

        // ユーザー武将取得
        final SparseArray<UserCharacter> uc_array = userMan.getUserProperty().getCharacters();
        // Stops without a request when the character array is null or holds at most one entry.
        if (uc_array == null || uc_array.size() <= 1) {
            return;
        }

        final int cityGroupId = urt.getCity_group_id();
        // The city group id and the character slots are set in UserManager before the request
        // below is built.
        userMan.setArgsCityGroupId(cityGroupId);
        final int maxNum = rvrMan.getCurrentActionMemberNumMax();
        int setNum = 0;
        // Slots are cleared first so that uids from an earlier pass do not stay attached.
        userMan.resetArgsAttachUserCharaUid();
        int uc_size = uc_array.size();
        // Walks the array in index order and fills slots 0, 1 and so on with characters whose
        // isUse is false; with maxNum 2 and unused characters at indices 0, 3 and 4, slots 0 and 1
        // get indices 0 and 3, and the loop breaks at index 4.
        for (int i = 0; i < uc_size; i++) {
            UserCharacter uc = uc_array.valueAt(i);
            if (!uc.isUse()) {
                if (setNum >= maxNum) {
                    break;
                }
                userMan.setArgsAttachUserCharaUid(setNum, uc.getId());
                setNum++;
            }
        }
        // With no free character, or a maxNum of 0, no request is sent and the task ends.
        if (setNum <= 0) {
            exit();
            return;
        }

        // 武将入れ替え
        RestOperation op = rvrMan.setRestRvrSetCharacter(context, restMan, cityGroupId, 0, match_type);
        op.setIsDisableDataMismatchCheck(true);
        op.setIsShowErrorDialog(false);
        restMan.setLock();
        restMan.start(new IRestManagerCallback() {
            @Override
            public void complete(int resultCode) {
                // Only a zero resultCode is examined; the API code then chooses between repeating,
                // recovering and ending.
                if (resultCode == 0) {
                    int apiCode = restMan.getResultApiCode();
                    switch (apiCode) {
                        case 0:
                            // RVR情報の再取得を要求
                            rvrMan.setReqGetRvrInfo(true);
                            // 再度侵攻
                            execSetCharacter(urt_target_list);
                            break;
                        case 20:
                            doRvrFlagRestore();
                            break;
                        default:
                            exit();
                            break;
                    }
                }
            }
        });
    }

    /**
     * RVRフラグ回復
     */
    private void doRvrFlagRestore() {
        // The current activity is captured as an Activity for the recovery request builder.
        final Activity act = mAct;
        final UserManager userMan = UserManager.getInstance();
        final RestManager restMan = RestManager.getInstance();

        // 回復APIを実行
        userMan.setRestRecoveryRvrFlag(act, restMan);
        restMan.start(new IRestManagerCallback() {
            @Override
            public void complete(int resultCode) {
                if (resultCode == 0) {
                    int code = restMan.getResultApiCode();
                    // The numeric API code is mapped onto the recovery result enum; only SUCCESS
                    // continues to execAuto, and every other value ends the task.
                    RecoveryRProvOperation.ResultCode rc = RecoveryRProvOperation.ResultCode.getResultOfValue(code);
                    switch (rc) {
                        case SUCCESS:
                            execAuto();
                            break;
                        default:
                            exit();
                            break;
                    }
                }
            }
        });
    }

}
