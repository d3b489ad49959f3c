package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.List;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterEquipEffect;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterEvent;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterEventEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterEventLabel;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterEventType;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterField;
import jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data.DBMasterScenario;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.EffectDefine;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEnemySet;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEquipEffect;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEvent;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEventEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEventLabel;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEventType;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterScenario;

/**
 * Each master table has a paired write (addX, via statementX) and read (getX); the read turns rows
 * into SparseArray maps keyed by _id. All access goes through db.
 */
public class MasterDatabaseManager implements IRestOperationCallback
{
	private SQLiteDatabase db;

	/**
	 * Reads enemy_set_master into a map keyed by _id. Each row holds five slots of four values
	 * each (id, level, skill level, prisoner flag), so slot n starts at cursor index 1 + 4 * (n -
	 * 1). For example, chara3 starts at index 9.
	 */
	public SparseArray<MasterEnemySet> getEnemySet(){
		Cursor c = null;
		SparseArray<MasterEnemySet> map = new SparseArray<MasterEnemySet>();
		try{
			// Columns are read by position, not by name, so the getter indexes must follow the
			// column order of the query built by getSelect. Reordering that query shifts every
			// field read here.
			c = db.rawQuery(getSelect("enemy_set_master"),null);

			// On an empty table moveToFirst finds no row and cnt is 0, so the loop is skipped and
			// an empty map is returned.
			c.moveToFirst();
			int cnt = c.getCount();
			
			for(int i = 0; i < cnt; i ++){
				MasterEnemySet item = new MasterEnemySet();
				item.setId(c.getInt(0));
				item.setChara1_id(c.getInt(1));
				item.setChara1_lv(c.getInt(2));
				item.setChara1_skill_lv(c.getInt(3));
				item.setChara1_prisoner_flg(c.getInt(4));
				item.setChara2_id(c.getInt(5));
				item.setChara2_lv(c.getInt(6));
				item.setChara2_skill_lv(c.getInt(7));
				item.setChara2_prisoner_flg(c.getInt(8));
				item.setChara3_id(c.getInt(9));
				item.setChara3_lv(c.getInt(10));
				item.setChara3_skill_lv(c.getInt(11));
				item.setChara3_prisoner_flg(c.getInt(12));
				item.setChara4_id(c.getInt(13));
				item.setChara4_lv(c.getInt(14));
				item.setChara4_skill_lv(c.getInt(15));
				item.setChara4_prisoner_flg(c.getInt(16));
				item.setChara5_id(c.getInt(17));
				item.setChara5_lv(c.getInt(18));
				item.setChara5_skill_lv(c.getInt(19));
				item.setChara5_prisoner_flg(c.getInt(20));

				// SparseArray.put replaces any earlier entry with the same key, so if two rows
				// share an _id, the later row wins.
				map.put(item.getId(),item);
			
				c.moveToNext();
			}
			return map;
		}finally{
			// The cursor is closed on both normal return and exception. It is still null if
			// rawQuery threw, hence the check.
			if(c != null) c.close();
		}
	}
	
	/**************** シナリオマスター ***************/
	private void statementScenario(String statement,List<DBMasterScenario> list){
		// A null list leaves the table untouched. An empty list still calls deleteStatement, and
		// then no rows are inserted.
		if(list != null){
			// deleteStatement runs before any insert. A failure partway through the loop therefore
			// leaves only the rows inserted so far, because nothing here wraps the steps in a
			// transaction.
			deleteStatement("scenario_master");
			// One compiled statement is reused for every row. Each bind overwrites the previous
			// row's value at the same index, so every placeholder must be bound on every pass.
			SQLiteStatement stmt = db.compileStatement(statement);
			try{
				for(DBMasterScenario item : list){
					stmt.bindLong(1,item.getId());
					// SQLiteStatement.bindString throws IllegalArgumentException on a null value,
					// so a null name aborts the remaining inserts.
					stmt.bindString(2,item.getName());
					stmt.bindLong(3,item.getLevel());
					stmt.bindLong(4,item.getNumber());
					stmt.executeInsert();
				}
			}finally{
				// Closed in finally so the compiled statement is released even when a bind or
				// insert throws.
				stmt.close();
			}
		}
	}
	/**
	 * REPLACE INTO deletes any existing row with a conflicting key before inserting. A repeated
	 * _id in the list therefore keeps only its last occurrence.
	 */
	public void addScenario(List<DBMasterScenario> list){
		statementScenario("REPLACE INTO scenario_master(_id,name,level,number) values (?, ?, ?, ?);",list);
	}
	public SparseArray<MasterScenario> getScenario(){
		Cursor c = null;
		SparseArray<MasterScenario> map = new SparseArray<MasterScenario>();
		try{
			c = db.rawQuery(getSelect("scenario_master"),null);
			
			c.moveToFirst();
			int cnt = c.getCount();
			
			for(int i = 0; i < cnt; i ++){
				MasterScenario item = new MasterScenario();
				item.setId(c.getInt(0));
				item.setName(c.getString(1));
				item.setLevel(c.getInt(2));
				item.setNumber(c.getInt(3));
				
				map.put(item.getId(),item);
			
				c.moveToNext();
			}
			return map;
		}finally{
			if(c != null) c.close();
		}
	}

	/**************** エピソードマスター ***************/
	private void statementEpisode(String statement,List<DBMasterEpisode> list){
		if(list != null){
			deleteStatement("episode_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try{
				for(DBMasterEpisode item : list){
					// Bind indexes 1 to 9 must match the order of the column list in addEpisode's
					// SQL. They do not follow the getter or field order of the item.
					stmt.bindLong(1,item.getId());
					stmt.bindLong(2,item.getScenario_id());
					stmt.bindLong(3,item.getEvent_episode_id());
					stmt.bindLong(4,item.getField_id());
					stmt.bindLong(5,item.getInfluence());
					stmt.bindString(6,item.getName());
					stmt.bindLong(7,item.getLevel());
					stmt.bindLong(8,item.getNumber());
					stmt.bindLong(9,item.getNext_number());
					stmt.executeInsert();
				}
			}finally{
				stmt.close();
			}
		}
	}
	/**
	 * Same delete-then-replace flow as addScenario. The read side, getEpisode, expects these nine
	 * columns in the same order.
	 */
	public void addEpisode(List<DBMasterEpisode> list){
		statementEpisode("REPLACE INTO episode_master(_id,scenario_id,event_episode_id,field_id,influence,name,level,number,next_number) values (?, ?, ?, ?, ?, ?, ?, ?, ?);",list);
	}
	public SparseArray<MasterEpisode> getEpisode(){
		Cursor c = null;
		SparseArray<MasterEpisode> map = new SparseArray<MasterEpisode>();
		try{
			c = db.rawQuery(getSelect("episode_master"),null);
			
			c.moveToFirst();
			int cnt = c.getCount();
			
			for(int i = 0; i < cnt; i ++){
				MasterEpisode item = new MasterEpisode();
				item.setId(c.getInt(0));
				item.setScenario_id(c.getInt(1));
				item.setEvent_episode_id(c.getInt(2));
				item.setField_id(c.getInt(3));
				item.setInfluence(c.getInt(4));
				item.setName(c.getString(5));
				item.setLevel(c.getInt(6));
				item.setNumber(c.getInt(7));
				item.setNext_number(c.getInt(8));
				
				map.put(item.getId(),item);
			
				c.moveToNext();
			}
			return map;
		}finally{
			if(c != null) c.close();
		}
	}

	/**************** イベントエピソードマスター ***************/
	private void statementEventEpisode(String statement,List<DBMasterEventEpisode> list){
		if(list != null){
			deleteStatement("event_episode_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try{
				for(DBMasterEventEpisode item : list){
					stmt.bindLong(1,item.getId());
					stmt.bindLong(2,item.getClear_episode_id());
					stmt.bindLong(3,item.getClear_city_id());
					stmt.bindString(4,item.getStart_date());
					stmt.bindString(5,item.getEnd_date());
					stmt.bindLong(6,item.getWeekday_id());
					stmt.bindLong(7,item.getStart_condition());
					stmt.bindLong(8,item.getCondition_param1());
					stmt.bindLong(9,item.getCondition_param2());
					stmt.bindLong(10,item.getValid());
					stmt.executeInsert();
				}
			}finally{
				stmt.close();
			}
		}
	}
	public void addEventEpisode(List<DBMasterEventEpisode> list){
		statementEventEpisode("REPLACE INTO event_episode_master(_id,clear_episode_id,clear_city_id,start_condition,condition_param1,condition_param2,start_date,end_date,weekday_id,valid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",list);
	}
	public SparseArray<MasterEventEpisode> getEventEpisode(){
		Cursor c = null;
		SparseArray<MasterEventEpisode> map = new SparseArray<MasterEventEpisode>();
		try{
			c = db.rawQuery(getSelect("event_episode_master"),null);
			
			c.moveToFirst();
			int cnt = c.getCount();
			
			for(int i = 0; i < cnt; i ++){
				MasterEventEpisode item = new MasterEventEpisode();
				item.setId(c.getInt(0));
				item.setClear_episode_id(c.getInt(1));
				item.setClear_city_id(c.getInt(2));
				item.setStart_date(c.getString(3));
				item.setEnd_date(c.getString(4));
				item.setWeekday_id(c.getInt(5));
				item.setStart_condition(c.getInt(6));
				item.setCondition_param1(c.getInt(7));
				item.setCondition_param2(c.getInt(8));
				// The valid column is narrowed to a byte. Values outside -128..127 wrap; for
				// example, 200 becomes -56.
				item.setValid((byte)c.getInt(9));
				
				map.put(item.getId(),item);
			
				c.moveToNext();
			}
			return map;
		}finally{
			if(c != null) c.close();
		}
	}

	/**************** イベントマスター ***************/
	private void statementEvent(String statement,List<DBMasterEvent> list){
		if(list != null){
			deleteStatement("event_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try{
				for(DBMasterEvent item : list){
					stmt.bindLong(1,item.getId());
					stmt.bindLong(2,item.getGroup_id());
					stmt.bindLong(3,item.getEvent_type_id());
					stmt.bindLong(4,item.getEvent_label_id());
					stmt.bindString(5,item.getName());
					stmt.bindString(6,item.getWord());
					stmt.bindString(7,item.getComment());
					stmt.bindLong(8,item.getAction_ratio());
					stmt.bindLong(9,item.getEffect_id());
					stmt.bindLong(10,item.getEffect_value_1());
					stmt.bindLong(11,item.getEffect_value_2());
					stmt.bindLong(12,item.getMessage_id());
					stmt.executeInsert();
				}
			}finally{
				stmt.close();
			}
		}
	}
	/**
	 * The twelve placeholders map one to one onto the bind indexes in statementEvent.
	 */
	public void addEvent(List<DBMasterEvent> list){
		statementEvent("REPLACE INTO event_master(_id,group_id,event_type_id,event_label_id,name,word,comment,action_ratio,effect_id,effect_value_1,effect_value_2,message_id) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",list);
	}
	public SparseArray<MasterEvent> getEvent(){
		Cursor c = null;
		SparseArray<MasterEvent> map = new SparseArray<MasterEvent>();
		try{
			c = db.rawQuery(getSelect("event_master"),null);

			c.moveToFirst();
			int cnt = c.getCount();
			
			for(int i = 0; i < cnt; i ++){
				MasterEvent item = new MasterEvent();
				item.setId(c.getInt(0));
				item.setGroup_id(c.getInt(1));
				item.setEvent_type_id(c.getInt(2));
				item.setEvent_label_id(c.getInt(3));
				item.setName(c.getString(4));
				item.setWord(c.getString(5));
				item.setComment(c.getString(6));
				// Index 8 is effect_id. Indexes 9 and 10 are read only when this value is
				// non-zero.
				int effect_id = c.getInt(8);
				// An effect_id of 0 means no effect. setEffect_def is not called in that case, so
				// the item keeps whatever effect_def it was constructed with.
				if(effect_id != 0) {
					EffectDefine ed=new EffectDefine();
					ed.setEffect_id(effect_id);
					ed.setArg1(c.getInt(9));
					ed.setArg2(c.getInt(10));
					item.setEffect_def(ed);
				}
				// Index 11 is message_id.
				item.setMessage_id(c.getInt(11));
				map.put(item.getId(),item);
			
				c.moveToNext();
			}
			return map;
		}finally{
			if(c != null) c.close();
		}
	}

	/**************** イベントラベルマスター ***************/
	private void statementEventLabel(String statement,List<DBMasterEventLabel> list){
		if(list != null){
			deleteStatement("event_label_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try{
				for(DBMasterEventLabel item : list){
					stmt.bindLong(1,item.getId());
					// Every image getter is bound with bindString, so any null image name throws
					// and stops the remaining inserts.
					stmt.bindString(2,item.getName());
					stmt.bindString(3,item.getBase_img());
					stmt.bindString(4,item.getLeft_img());
					stmt.bindString(5,item.getRight_img1());
					stmt.bindString(6,item.getRight_img2());
					stmt.bindString(7,item.getRight_img3());
					stmt.bindString(8,item.getImg1());
					stmt.bindString(9,item.getImg2());
					stmt.bindString(10,item.getImg3());
					stmt.bindString(11,item.getCenter_img1());
					stmt.bindString(12,item.getIcon_img());
					stmt.executeInsert();
				}
			}finally{
				stmt.close();
			}
		}
	}
	public void addEventLabel(List<DBMasterEventLabel> list){
		statementEventLabel("REPLACE INTO event_label_master(_id,name,base_img,left_img,right_img1,right_img2,right_img3,img1,img2,img3,center_img1,icon_img) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",list);
	}
	/**
	 * Same shape as the other readers, but every image column is passed through getImgName
	 * together with dl_img_names before it is stored. The set is handed over for each of the ten
	 * image fields of every row.
	 */
	public SparseArray<MasterEventLabel> getEventLabel(HashSet<String> dl_img_names){
		Cursor c = null;
		SparseArray<MasterEventLabel> map = new SparseArray<MasterEventLabel>();
		try{
			c = db.rawQuery(getSelect("event_label_master"),null);

			c.moveToFirst();
			int cnt = c.getCount();
			
			for(int i = 0; i < cnt; i ++){
				MasterEventLabel item = new MasterEventLabel();
				item.setId(c.getInt(0));
				item.setName(c.getString(1));
				item.setBase_img(getImgName(c.getString(2),dl_img_names));
				item.setLeft_img(getImgName(c.getString(3),dl_img_names));
				item.setRight_img1(getImgName(c.getString(4),dl_img_names));
				item.setRight_img2(getImgName(c.getString(5),dl_img_names));
				item.setRight_img3(getImgName(c.getString(6),dl_img_names));
				item.setImg1(getImgName(c.getString(7),dl_img_names));
				item.setImg2(getImgName(c.getString(8),dl_img_names));
				item.setImg3(getImgName(c.getString(9),dl_img_names));
				item.setCenter_img1(getImgName(c.getString(10),dl_img_names));
				item.setIcon_img(getImgName(c.getString(11),dl_img_names));
				
				map.put(item.getId(),item);
			
				c.moveToNext();
			}
			return map;
		}finally{
			if(c != null) c.close();
		}
	}

	/**************** イベント種別マスター ***************/
	private void statementEventType(String statement,List<DBMasterEventType> list){
		if(list != null){
			deleteStatement("event_type_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try{
				for(DBMasterEventType item : list){
					stmt.bindLong(1,item.getId());
					// Only two columns, so the bind indexes are 1 and 2 to match the placeholder
					// order in addEventType.
					stmt.bindString(2,item.getType_name());
					stmt.executeInsert();
				}
			}finally{
				stmt.close();
			}
		}
	}
	public void addEventType(List<DBMasterEventType> list){
		statementEventType("REPLACE INTO event_type_master(_id,type_name) values (?, ?);",list);
	}
	public SparseArray<MasterEventType> getEventType(){
		Cursor c = null;
		SparseArray<MasterEventType> map = new SparseArray<MasterEventType>();
		try{
			c = db.rawQuery(getSelect("event_type_master"),null);
			
			c.moveToFirst();
			int cnt = c.getCount();
			
			for(int i = 0; i < cnt; i ++){
				MasterEventType item = new MasterEventType();
				item.setId(c.getInt(0));
				item.setType_name(c.getString(1));
				
				map.put(item.getId(),item);
			
				c.moveToNext();
			}
			return map;
		}finally{
			if(c != null) c.close();
		}
	}

	/**************** 装備効果マスター ***************/
	private void statementEquipEffect(String statement,List<DBMasterEquipEffect> list){
		if(list != null){
			deleteStatement("equip_effect_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try{
				for(DBMasterEquipEffect item : list){
					// Eleven binds, in the order of the column list in addEquipEffect.
					// getEquipEffect reads the same eleven positions, 0 to 10.
					stmt.bindLong(1,item.getId());
					stmt.bindLong(2,item.getAttack());
					stmt.bindLong(3,item.getDefense());
					stmt.bindLong(4,item.getArmy_count());
					stmt.bindLong(5,item.getCost_prov());
					stmt.bindLong(6,item.getLuck());
					stmt.bindLong(7,item.getAgriculture_level());
					stmt.bindLong(8,item.getIndustry_level());
					stmt.bindLong(9,item.getCommerce_level());
					stmt.bindLong(10,item.getDefense_level());
					stmt.bindLong(11,item.getSkill_id());
					stmt.executeInsert();
				}
			}finally{
				stmt.close();
			}
		}
	}
	public void addEquipEffect(List<DBMasterEquipEffect> list){
		statementEquipEffect("REPLACE INTO equip_effect_master(_id,attack,defense,army_count,cost_prov,luck,agriculture_level,industry_level,commerce_level,defense_level,skill_id) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",list);
	}
	public SparseArray<MasterEquipEffect> getEquipEffect(){
		Cursor c = null;
		SparseArray<MasterEquipEffect> map = new SparseArray<MasterEquipEffect>();
		try{
			c = db.rawQuery(getSelect("equip_effect_master"),null);

			c.moveToFirst();
			int cnt = c.getCount();
			
			for(int i = 0; i < cnt; i ++){
				MasterEquipEffect item = new MasterEquipEffect();
				item.setId(c.getInt(0));
				item.setAttack(c.getInt(1));
				item.setDefense(c.getInt(2));
				item.setHp(c.getInt(3));
				item.setCost_food(c.getInt(4));
				item.setLuck(c.getInt(5));
				item.setAgriculture_level(c.getInt(6));
				item.setIndustry_level(c.getInt(7));
				item.setCommerce_level(c.getInt(8));
				item.setDefense_level(c.getInt(9));
				item.setSkill_id(c.getInt(10));
				
				map.put(item.getId(),item);
			
				c.moveToNext();
			}
			return map;
		}finally{
			if(c != null) c.close();
		}
	}

	/**************** フィールドマスター ***************/
	private void statementField(String statement,List<DBMasterField> list){
		if(list != null){
			deleteStatement("field_master");
			SQLiteStatement stmt = db.compileStatement(statement);
			try{
				for(DBMasterField item : list){
					// Thirty-seven binds must stay aligned with the thirty-seven placeholders in
					// addField. Adding a column means adding it at the same position in both the
					// SQL and this list, or every later value shifts by one.
					stmt.bindLong(1,item.getId());
					stmt.bindLong(2,item.getTips_id());
					stmt.bindLong(3,item.getEvent_id());
					stmt.bindLong(4,item.getCondition_id());
					stmt.bindLong(5,item.getBattle_type_id());
					stmt.bindLong(6,item.getHead_count());
					stmt.bindString(7,item.getName());
					stmt.bindString(8,item.getHiragana());
					stmt.bindLong(9,item.getHistory_id());
					stmt.bindString(10,item.getCapture_hint());
					// Stage length and enemy values alternate in pairs for stages 1 to 5. Stage n
					// uses bind indexes 9 + 2n and 10 + 2n; for example, stage 3 uses 15 and 16.
					stmt.bindLong(11,item.getStage_length_1());
					stmt.bindLong(12,item.getStage_enemy_1());
					stmt.bindLong(13,item.getStage_length_2());
					stmt.bindLong(14,item.getStage_enemy_2());
					stmt.bindLong(15,item.getStage_length_3());
					stmt.bindLong(16,item.getStage_enemy_3());
					stmt.bindLong(17,item.getStage_length_4());
					stmt.bindLong(18,item.getStage_enemy_4());
					stmt.bindLong(19,item.getStage_length_5());
					stmt.bindLong(20,item.getStage_enemy_5());
					stmt.bindLong(21,item.getRank_achieve_id1());
					stmt.bindLong(22,item.getRank_achieve_id2());
					stmt.bindLong(23,item.getRank_achieve_id3());
					stmt.bindLong(24,item.getScenario_flag());
					stmt.bindLong(25,item.getDifficulty());
					stmt.bindLong(26,item.getInvalid_action_flag());
					// Event group ids 1 to 5 occupy bind indexes 27 to 31. Stage state groups 1 to
					// 5 occupy 33 to 37.
					stmt.bindLong(27,item.getEvent_group_id_1());
					stmt.bindLong(28,item.getEvent_group_id_2());
					stmt.bindLong(29,item.getEvent_group_id_3());
					stmt.bindLong(30,item.getEvent_group_id_4());
					stmt.bindLong(31,item.getEvent_group_id_5());
					stmt.bindLong(32,item.getInvalid_action_msg());
					stmt.bindLong(33,item.getStage_state_group_1());
					stmt.bindLong(34,item.getStage_state_group_2());
					stmt.bindLong(35,item.getStage_state_group_3());
					stmt.bindLong(36,item.getStage_state_group_4());
					stmt.bindLong(37,item.getStage_state_group_5());
					stmt.executeInsert();
				}
			}finally{
				stmt.close();
			}
		}
	}
	/**
	 * Writes only. No reader for field_master appears in this class.
	 */
	public void addField(List<DBMasterField> list){
		statementField("REPLACE INTO field_master(_id,tips_id,event_id,condition_id,battle_type_id,head_count,name,hiragana,history_id,capture_hint,stage_length_1,stage_enemy_1,stage_length_2,stage_enemy_2,stage_length_3,stage_enemy_3,stage_length_4,stage_enemy_4,stage_length_5,stage_enemy_5,rank_achieve_id1,rank_achieve_id2,rank_achieve_id3,scenario_flag,difficulty,invalid_action_flag,event_group_id_1,event_group_id_2,event_group_id_3,event_group_id_4,event_group_id_5,invalid_action_msg,stage_state_group_1,stage_state_group_2,stage_state_group_3,stage_state_group_4,stage_state_group_5) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",list);
	}
}
