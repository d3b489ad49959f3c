/*
 * Opens the game-start step. It takes the dialog lines of table 30, writes the player's home city
 * name into the first line, and posts the dialog to a Handler to run 2500 ms later. execute
 * returns TutoState03StartGameB straight away, before the dialog appears. When the lines end, the
 * callback clears the manager's dialog-shown flag and then requests effect 65281.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import android.os.Handler;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/**
 * ゲームスタート.
 */
public class TutoState03StartGameA implements TutorialState {
    
    /**
     * Lazily created singleton; getInstance builds it on the first call.
     */
    static TutorialState instance;
    
    TutoState03StartGameA() {}
    
    /**
     * インスタンスを取得.
     * @return インスタンス
     */
    public static TutorialState getInstance() {
        if (instance == null) {
            instance = new TutoState03StartGameA();
        }
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {
        
        if (callbacks != null) {
            
            callbacks.removeNavigation();

            // ゲームスタートの台詞を準備
            final TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(30);
            
            // 台詞表示完了通知を設定
            final TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    // ダイアログ表示中フラグを解除
                    TutorialManager.getInstance().setDialogShown(false);
                    
                    callbacks.showEffect(65281, 50L);
                }
            };
            
            // Influence 10, 20 and 30 select master cities 4, 19 and 15, each with first argument
            // 1. Any other influence leaves city_name null, and that null is then passed to
            // setStr.
            int infl_id = UserManager.getInstance().getUserInformation().getInfluence();
            
            MasterManager masMan = MasterManager.getInstance();
            String city_name = null;
            
            // 所属勢力ごとの拠点名
            switch(infl_id) {
            case 10:
                city_name = masMan.getCity(1, 4).getName();
                break;
            case 20:
                city_name = masMan.getCity(1, 19).getName();
                break;
            case 30:
                city_name = masMan.getCity(1, 15).getName();
                break;
            default:
                break;
            }
            
            // 拠点名を台詞に設定
            infos[0].setStr(city_name);
            
            // 表示を遅らせる
            final Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callbacks.showDialog(infos, cb, TutorialIds.TUTO_03_START_GAME);
                }
            }, 2500L);
        }
        // Returned at once, so the next state is already set during the 2500 ms wait and before
        // the dialog shows.
        return TutoState03StartGameB.getInstance();
    }

    @Override
    public TutorialState rewind() {
        // Null means there is no earlier state.
        return null;
    }
}
