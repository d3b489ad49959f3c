/*
 * Subclass of PvpUnit that declares only constructors: an empty one, and a six-argument one that
 * passes character, level, skill, skill level, luck and equipment ids unchanged to the parent.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpUnit;

public class RvrUnit extends PvpUnit {

    public RvrUnit() {
    }

    public RvrUnit(int chara_id, int level, int skill_id, int skill_level,
            int luck, ArrayList<Integer> equip_item_ids) {
        super(chara_id, level, skill_id, skill_level, luck, equip_item_ids);
    }
}
