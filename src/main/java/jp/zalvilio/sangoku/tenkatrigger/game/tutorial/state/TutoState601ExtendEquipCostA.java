/*
 * Shows tutorial dialog 601 after filling one of its entries with the name of master item 9, and
 * finishes the tutorial when the dialog ends. execute turns off view clicks, passes false for the
 * second and fourth home-button flags and hands the dialog a callback. That callback runs later on
 * close: it clears the individual tutorial id, removes state once before and once after an effect
 * and the home-button restore, then records TUTO_601_EXTEND_EQUIP_COST as succeeded.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;

public class TutoState601ExtendEquipCostA implements TutorialState {
    /**
     * Index of the 601 table entry whose text is replaced; the table must hold at least five
     * entries or the setStr call below throws.
     */
    static final int ITEM_EXTENDER_IDX = 4;
    static final TutorialState instance = new TutoState601ExtendEquipCostA();

    TutoState601ExtendEquipCostA(){

    }

    public static TutorialState getInstance(){
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {
        if (null != callbacks) {
            callbacks.removeNavigation();
            callbacks.setViewClickable(0);
            callbacks.setHomeButtonsState(true,false,true,false);
            // The table is used without a null check, so getTable must return an array for id 601.
            final TutoGunshiDialogFragment.DispInfo[] table = TutoDataTable.getTable(601);
            final TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    final TutorialManager tutoman = TutorialManager.getInstance();
                    tutoman.setIndividualTutorialId(0);
                    tutoman.removeState();
                    callbacks.showEffect(2, 500);
                    callbacks.setHomeButtonsState(true,true,true,true);
                    tutoman.removeState();
                    tutoman.setSuccessTutorial(TutorialIds.TUTO_601_EXTEND_EQUIP_COST);
                }
            };

            MasterManager master = MasterManager.getInstance();
            MasterItem mi = master.getItem(9);
            String s = "";
            // If master item 9 is not found, the empty string set above is written in place of a
            // name.
            if(null != mi){
                s = mi.getName();
            }
            table[ITEM_EXTENDER_IDX].setStr(s);
            callbacks.showDialog(table, cb, 601);
        }

        return null;
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
