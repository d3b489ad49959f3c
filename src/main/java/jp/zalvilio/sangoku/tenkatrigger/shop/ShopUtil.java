/*
 * Turns a shop purchase option into a reward dialog. The option kind picks the branch: kind 1
 * treats it as a character, and kind 2 as an item. That branch fills a message and a Bundle of
 * reward values, and sets the reward type. If a type was set, a RewardDialogFragment is built and
 * shown through the FragmentManager of the given Fragment or MyActivity, then returned. Any other
 * kind produces no dialog and null.
 */
package jp.zalvilio.sangoku.tenkatrigger.shop;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyActivity;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.game.home.RewardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ShopOption;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ShopOptionChara;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ShopOptionItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;

public class ShopUtil {
	
    public static final <T> RewardDialogFragment showOptionDialog (T target, ShopOption opt) {

		MasterManager masMan = MasterManager.getInstance();
		// The target is only recognised as a Fragment or a MyActivity. For anything else res stays
		// null, and the messages below fall back to empty text.
		Resources res = null;
		if( target instanceof Fragment ) {
			res = ((Fragment)target).getResources();
		} else if( target instanceof MyActivity ) {
			res = ((Activity)target).getResources();
		}

        // 取得
        Bundle params = new Bundle();
        StringBuilder sb = new StringBuilder();

		RewardDialogFragment.RewardType type = null;
		// Only kinds 1 and 2 set a type. Any other kind leaves type null, so no dialog is shown
		// and the method returns null.
		switch (opt.getKind()) {
		    case 1: { // キャラ
		        ShopOptionChara soc = ((ShopOptionChara)opt);
		        int chara_id = soc.getChara_id();
		        int lv = soc.getLevel();
		        int sklv = soc.getSkill_level();
		        int luck = soc.getLuck();
		        MasterCharacter mc = masMan.getCharacter(chara_id);
		        // The character's name comes from the master data for chara_id and is put into the
		        // message resource.
		        String msg = (res != null) ? res.getString(R.string.dialog_shop_get_option_chara_message, mc.getName()) : "";
		        sb.append(msg);
		        params.putInt("character", chara_id);
		        params.putInt("character_level", lv);
		        params.putInt("character_skill_level", sklv);
		        params.putInt("character_luck", luck);
		        type = RewardDialogFragment.RewardType.GET_CHARACTER;
		        } break;
		    case 2: { // アイテム
		        ShopOptionItem soi = ((ShopOptionItem)opt);
		        int item_id = soi.getItem_id();
		        int item_cnt = soi.getItem_count();
		        MasterItem mi = masMan.getItem(item_id);
		        // Joins the item name and count with "×", so three of an item named Potion become
		        // "Potion×3".
		        String strItem = new StringBuilder(mi.getName()).append("×").append(item_cnt).toString();
                sb.append((res != null) ? res.getString(R.string.dialog_shop_get_option_item_message, strItem) : "");
                params.putInt("item_id", item_id);
                type = RewardDialogFragment.RewardType.GET_ITEM;
		        } break;
		}

		RewardDialogFragment fragment = null;
		if(type != null){
		    RewardDialogFragment.Builder b = new RewardDialogFragment.Builder();
		    b.setMessage(sb.toString());
		    b.setRewardType(type);
		    if( target instanceof Fragment ) {
		        b.setTargetFragment((Fragment)target, 0);
		    }
		    b.setParams(params);
		    // fm stays null when the target is neither a Fragment nor a MyActivity, and it is
		    // passed to showDialogFragment as it stands.
		    FragmentManager fm = null;
		    if( target instanceof Fragment ) {
		        fm = ((Fragment)target).getFragmentManager();
		    } else if( target instanceof MyActivity) {
		        fm = ((MyActivity)target).getSupportFragmentManager();
		    }
		    fragment = b.create();
		    // The dialog is shown under the fixed tag "shop_option", and the same fragment is
		    // returned to the caller.
		    MyDialogCreator.showDialogFragment(fm, fragment, "shop_option");
		}
		return fragment;
	}
}
