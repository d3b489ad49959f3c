/*
 * Keeps one player's state on a single field: master ids, a five-slot character formation, result
 * counters and a status, plus lookups into master and user data that are resolved lazily and
 * cached. getField, getAxiliary_item and getCityMaster each keep the resolved master object and
 * fetch it again from MasterManager when its id no longer matches the stored id, so changing
 * field_id or axiliary_item_id through a setter or update is enough to invalidate them.
 * getCharacters turns the nonzero frame ids into UserCharacter objects from the UserProperty held
 * by UserManager, and rebuilds that list only when it no longer matches the ids. release drops the
 * cached references.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.user.data;

import android.util.SparseArray;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class UserField extends UserObject {
	private static final boolean IS_LOG = false;
	
	/**
	 * Nulls the cached master objects and the date so that later getters resolve them again from
	 * MasterManager; the character list is passed to Utility.cleanupArray before its reference is
	 * dropped.
	 */
	@Override
	public void release() {
		super.release();
		
		update_date = null;
		field = null;
		master_city = null;
		axiliary_item = null;
		
		Utility.cleanupArray(characters);
		this.characters = null;
	}
	
	/**
	 * Master field id; it keys the field cache, the city scan and isEventField.
	 */
	private int field_id;
	
	private int axiliary_item_id; 
	
	/**
	 * Passed as the speed argument to MasterField.getLength in getTotalDayCount.
	 */
	private int march_speed_minute; 
	
	/**
	 * The five frame ids are user character ids in slot order; 0 marks an empty slot, which
	 * getCharacters skips.
	 */
	private long frame1_chara_id;
	
	private long frame2_chara_id; 
	
	private long frame3_chara_id; 
	
	private long frame4_chara_id;  
	
	private long frame5_chara_id;
	
	private int field_status;
	
	private int win_count;
	
	private int lose_count;
	
	private int retire_count;
	
	private int clear_rank;
	
	private String update_date;
		
	private MasterField field;
	
	private MasterCity master_city;
	
	private MasterItem axiliary_item;

	/**
	 * Resolved characters for the nonzero frames, in slot order; built lazily by getCharacters.
	 */
	private ArrayList<UserCharacter> characters;
	
	public UserField() {
	}
	
	public int getField_id() {
		return field_id;
	}

	public void setField_id(int field_id) {
		this.field_id = field_id;
	}

	public int getAxiliary_item_id() {
		return axiliary_item_id;
	}

	public void setAxiliary_item_id(int axiliary_item_id) {
		this.axiliary_item_id = axiliary_item_id;
	}

	public int getMarch_speed_minute() {
		return march_speed_minute;
	}

	public void setMarch_speed_minute(int march_speed_minute) {
		this.march_speed_minute = march_speed_minute;
	}

	public long getFrame1_chara_id() {
		return frame1_chara_id;
	}

	public void setFrame1_chara_id(long frame1_chara_id) {
		this.frame1_chara_id = frame1_chara_id;
	}

	public long getFrame2_chara_id() {
		return frame2_chara_id;
	}

	public void setFrame2_chara_id(long frame2_chara_id) {
		this.frame2_chara_id = frame2_chara_id;
	}

	public long getFrame3_chara_id() {
		return frame3_chara_id;
	}

	public void setFrame3_chara_id(long frame3_chara_id) {
		this.frame3_chara_id = frame3_chara_id;
	}

	public long getFrame4_chara_id() {
		return frame4_chara_id;
	}

	public void setFrame4_chara_id(long frame4_chara_id) {
		this.frame4_chara_id = frame4_chara_id;
	}

	public long getFrame5_chara_id() {
		return frame5_chara_id;
	}

	public void setFrame5_chara_id(long frame5_chara_id) {
		this.frame5_chara_id = frame5_chara_id;
	}
	
	public int getField_status() {
		return field_status;
	}

	public void setField_status(int field_status) {
		this.field_status = field_status;
	}
	
	public int getWin_count() {
		return win_count;
	}

	public void setWin_count(int win_count) {
		this.win_count = win_count;
	}

	public int getLose_count() {
		return lose_count;
	}

	public void setLose_count(int lose_count) {
		this.lose_count = lose_count;
	}

	public int getRetire_count() {
		return retire_count;
	}

	public void setRetire_count(int retire_count) {
		this.retire_count = retire_count;
	}

	public int getClear_rank() {
		return clear_rank;
	}

	public void setClear_rank(int clear_rank) {
		this.clear_rank = clear_rank;
	}
	
	/**
	 * Requires an array of at least five entries: entry 0 goes to frame 1 and so on, and any
	 * entries past the fifth are ignored.
	 */
	public void setFrame_chara_id(long[] p_list) {
		setFrame1_chara_id(p_list[0]);
		setFrame2_chara_id(p_list[1]);
		setFrame3_chara_id(p_list[2]);
		setFrame4_chara_id(p_list[3]);
		setFrame5_chara_id(p_list[4]);
	}
	
	public String getUpdate_date() {
		return update_date;
	}

	public void setUpdate_date(String update_date) {
		
		this.update_date = update_date;
	}

	/**
	 * Copies every stored value from uf but leaves the cached master objects and the character
	 * list in place; the id checks in the lazy getters discard them on the next access if the ids
	 * changed.
	 */
	public void update(UserField uf) {
		setField_id(uf.getField_id());
		setAxiliary_item_id(uf.getAxiliary_item_id());
		setMarch_speed_minute(uf.getMarch_speed_minute());
		setFrame1_chara_id(uf.getFrame1_chara_id());
		setFrame2_chara_id(uf.getFrame2_chara_id());
		setFrame3_chara_id(uf.getFrame3_chara_id());
		setFrame4_chara_id(uf.getFrame4_chara_id());
		setFrame5_chara_id(uf.getFrame5_chara_id());
		setField_status(uf.getField_status());
		setWin_count(uf.getWin_count());
		setLose_count(uf.getLose_count());
		setRetire_count(uf.getRetire_count());
		setClear_rank(uf.getClear_rank());
		setUpdate_date(uf.getUpdate_date());
	}
	
	/**
	 * Asks the master field for its length, given the march speed and the auxiliary item; returns
	 * 0 when field_id has no master entry.
	 */
	public int getTotalDayCount()
	{
		int mday = 0;
		
		MasterField mf = getField();
		
		if( mf != null)
		{
			int speed_id = getMarch_speed_minute();
			int itemid = getAxiliary_item_id();
			
			mday = mf.getLength(speed_id, itemid);
		}
		
		return mday;
	}
	
	/**
	 * Fetched once and reused until field_id differs from the cached object's id; the result is
	 * still null when the master has no such field.
	 */
	public MasterField getField() {
		if (field == null || field.getId() != field_id)
		{
			field = MasterManager.getInstance().getField(field_id);
		}
		
		return field;
	}
	
	public MasterItem getAxiliary_item() {
		
		if (axiliary_item == null || axiliary_item.getId() != axiliary_item_id)
		{
			axiliary_item = MasterManager.getInstance().getItem(axiliary_item_id);
		}
		
		return axiliary_item;
	}
	
    /**
     * Scans the master city list in order and keeps the first city whose field id equals field_id.
     * The cache is cleared before the scan, so a missing city yields null rather than an old
     * entry.
     */
    public MasterCity getCityMaster() {
        if (master_city == null || master_city.getField_id() != field_id) {
            master_city = null;
            SparseArray<MasterCity> citylist = MasterManager.getInstance().getCity();
            if (citylist != null) {
                final int num = citylist.size();
                for (int i = 0; i < num; i++) {
                    final MasterCity mc = citylist.valueAt(i);
                    if (mc != null && mc.getField_id() == field_id) {
                        master_city = mc;
						break;
                    }
                }
            }
        }
        return master_city;
    }
    
    /**
     * Builds a new array in slot order on every call, so a caller can change it without affecting
     * this object.
     */
    public long[] getCharaUids()
	{
    	long[] chara_ids = { frame1_chara_id, frame2_chara_id, frame3_chara_id, frame4_chara_id, frame5_chara_id };

		return chara_ids;
	}
    
    /**
     * The cache check walks the nonzero ids against the list position by position. With frames
     * {5,0,7,0,0} and a cached list [5,7], both ids match at index 0 and 1, index ends at 2, which
     * equals the size, and the list is kept. Any id mismatch, or a size other than the number of
     * nonzero ids, triggers a rebuild.
     */
    public ArrayList<UserCharacter> getCharacters() {
		boolean isUpdate = false;
    	
		if (characters == null) {
			isUpdate = true;
		}
		
    	final long[] chara_ids = getCharaUids(); 

		// Rebuild the cached list when it no longer matches the frame ids
		if (!isUpdate) {
			int max_num = characters.size();
			int index = 0;
			for (long id: chara_ids) {
				if (0 != id) {
					UserCharacter chara = (index < max_num) ? characters.get(index) : null;
					if (chara == null || chara.getId() != id) {
						isUpdate = true;
						break;
					}
					index++;
				}
			}
			// Catches a cached list that is longer than the nonzero ids. Because the rebuild skips
			// ids it cannot find, a frame whose character is missing from UserProperty leaves the
			// list short and forces a rebuild on every call.
			if (index != max_num) {
				isUpdate = true;
			}
		}

		if (isUpdate) {
			final UserManager userMan = UserManager.getInstance();
			final UserProperty userProp = userMan.getUserProperty();

			characters = new ArrayList<UserCharacter>();
			for (long id : chara_ids) {
				if (id != 0) {
					// The long frame id is narrowed to int for the UserProperty lookup.
					UserCharacter chara = userProp.getCharacter((int) id);
					if (chara != null) {
						characters.add(chara);
					}
				}
			}
		}
    	
    	return characters;
    }
    /**
     * Ids of 10000 and above count as event fields.
     */
    public boolean isEventField(){
    	return (field_id >= 10000L);
    }
    
    /**
     * Sum of the three result counters, e.g. 3 wins, 1 loss and 2 retires give 6.
     */
    public int getSortieCount() {
    	return (getWin_count() + getLose_count() + getRetire_count());
    }
}
