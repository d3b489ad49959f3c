/*
 * Refreshes RVR info when RvrUserManager carries a refetch request, and claims RVR rewards when
 * the fetched info shows a phase change. taskExec clears the request flag before fetching, so each
 * request yields a single fetch. getRvrInfo and takeRvrReward each start a request on the
 * RestManager singleton and continue in its callback. A communication failure offers a retry
 * dialog that re-runs the same method, while most other outcomes call exit, which ends the task
 * and drops the activity.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.event;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.home.event.EventTask;
import jp.zalvilio.sangoku.tenkatrigger.game.home.event.IEventTaskCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class EventTaskRvrGetRvrInfo extends EventTask implements MyDialogCallbacks {

    private static final String TAG = "EventTaskRvrGetRvrInfo";

    /**
     * Returns the activity given to taskExec, or null once exit has run.
     */
    protected FragmentActivity getActivity() {
        return mAct;
    }

    private FragmentActivity mAct;

    public EventTaskRvrGetRvrInfo() {
        super();
    }

    @Override
    public void taskExec(FragmentActivity act, IEventTaskCallback cb) {
        super.taskExec(act, cb);
        mAct = act;

        // チェック(リセット要求があるか)
        RvrUserManager rvrMan = RvrUserManager.getInstance();
        if (rvrMan.isReqGetRvrInfo()) {
            // The flag is reset before the fetch starts, so a later run of this task does not
            // fetch again unless the flag is set anew.
            rvrMan.setReqGetRvrInfo(false);
            getRvrInfo();
        } else {
            exit();
        }
    }

    /**
     * RVR情報取得
     */
    private void getRvrInfo() {
        final RvrUserManager rvrMan = RvrUserManager.getInstance();
        final RestManager restMan = RestManager.getInstance();
        final Context context = mAct.getApplicationContext();

        // The automatic error dialog is turned off because the callback below picks its own
        // handling for each code.
        rvrMan.setRestRvrGetRvrInfo(context, restMan)
                .setIsShowErrorDialog(false);
        restMan.start(new IRestManagerCallback() {
            @Override public void complete(int resultCode) {
                // The API code is read before resultCode is checked, since both the success and
                // failure branches use it.
                final int code = restMan.getResultApiCode();
                // 成功
                if (resultCode == 0) {
                    switch (code) {
                    case 0:
                        RvrInfo rvrInfo = rvrMan.getRvrInfo();
                        // Rewards are claimed only when info exists, RVR is held, the user has an
                        // entry and isRvrInfoPhaseChange reports a change for this context;
                        // otherwise case 0 falls through to default and the task ends.
                        if (rvrInfo != null
                                && !rvrInfo.isRvrNotHeld()
                                && !rvrInfo.isNoRvrEntry()
                                && rvrMan.isRvrInfoPhaseChange(context)) {
                            // RVR情報のフェーズに変更があった
                            rvrMan.allResetTeamUse();
                            // 報酬取得
                            takeRvrReward();
                            // Returning here skips the fall-through to exit, because takeRvrReward
                            // ends the task from its own callback.
                            return;
                        }
                        // そのまま終了
                    default:
                        exit();
                        break;
                    }
                }
                // 失敗
                else {
                    // For code -10000 the error dialog is shown and the task ends with no retry
                    // offered.
                    if (code == -10000) {
                        restMan.showErrorDialog(code);
                        exit();
                    } else {
                        // Clicking the retry dialog runs getRvrInfo again; its cancel callback is
                        // empty.
                        RestManager.showRetryDialog(mAct, new MyDialogCallbacks() {
                            @Override public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
                                getRvrInfo();
                            }

                            @Override public void onDialogCancelled(String tag, Bundle args) {}
                        });
                    }
                }
            }
        });
    }

    /**
     * RVR情報報酬取得
     */
    private void takeRvrReward() {
        RvrUserManager rvrMan = RvrUserManager.getInstance();
        final RestManager restMan = RestManager.getInstance();
        final Context context = mAct.getApplicationContext();

        // Error dialogs and the data mismatch check are both turned off for this request, so the
        // switch below decides what the user sees.
        final RestOperation op = rvrMan.setRestRvrTakeRvrReward(context, restMan);
        op.setIsShowErrorDialog(false);
        op.setIsDisableDataMismatchCheck(true);

        restMan.start(new IRestManagerCallback() {
            @Override public void complete(int resultCode) {
                final int code = restMan.getResultApiCode();

                if (resultCode == 0) {
                    // Codes 0, 1 and 10 request a present-info refresh and then fall through to
                    // the 31 and 99 cases, which end the task silently; code 10 sets the flag and
                    // ends, while code 31 ends without it.
                    switch (code) {
                    case 0:
                    case 1:
                    case 10:
                        // プレゼント更新
                        UserManager.getInstance().setReqGetPresentInfo(true);
                    case 31:
                    case 99:
                        // エラーダイアログは表示しない
                        exit();
                        break;
                    // Any other API code shows an error dialog with the operation id, code and
                    // friend code, and both clicking and cancelling end the task.
                    default:
                        long friend_code = UserManager.getInstance().getUserInformation().getFriend_code();
                        restMan.showErrorDialog(mAct, op.getId(), code, friend_code, new MyDialogCallbacks() {
                            @Override public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
                                exit();
                            }

                            @Override public void onDialogCancelled(String tag, Bundle args) {
                                exit();
                            }
                        });
                        break;
                    }
                }
                // 通信エラー
                else {
                    // Code -4 ends the task at once instead of offering a retry.
                    if (code == -4)  {
                        exit();
                        return;
                    }

                    // Clicking the retry dialog runs takeRvrReward again; its cancel callback is
                    // empty.
                    RestManager.showRetryDialog(mAct, new MyDialogCallbacks() {
                        @Override public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
                            takeRvrReward();
                        }

                        @Override public void onDialogCancelled(String tag, Bundle args) {}
                    });
                }
            }
        });
    }

    /**
     * taskEnd runs while mAct is still set, and the reference is cleared afterwards.
     */
    private void exit() {
        taskEnd();
        mAct = null;
    }

    /**
     * Dialog callbacks on the task itself: a click ends the task, and a cancel does nothing.
     */
    @Override
    public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
        // EventTask 終了
        exit();
    }

    @Override
    public void onDialogCancelled(String tag, Bundle args) {
        // NOP
    }

}
