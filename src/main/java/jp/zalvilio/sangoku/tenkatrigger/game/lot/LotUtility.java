/*
 * Static helpers that decide whether a lot is shown or usable, classify it by premium flag or id
 * range, expand its bonus steps for display, and collect character ids from its reward groups.
 * Master data comes from the MasterManager singleton and the player's state from the UserManager
 * singleton. getOmakeArrayList feeds the reward dialog's list. The two character-id methods read
 * pay groups and keep only entries of kind 2.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.lot;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLot;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLotOmake;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLotPayGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class LotUtility {
	private static final boolean IS_LOG = false;
	private static final String TAG = "LotUtility";
	
	
	/**
	 * Returns false at the first check that fails: the influence does not match when the lot
	 * requires one (a value of 0 or less allows any), the lot has ended or not yet started, or it
	 * needs a resource item the user has none of. Otherwise it returns true.
	 */
	public static final boolean checkActiveLot(MasterLot item, int influence, long cur_time) {
		boolean result = false;
		
		// ▼勢力が一致しない場合は表示しない▼
		int req_influence = item.getInfluence();
		if(req_influence>0 && influence!=req_influence)return false; 
		// ▲勢力が一致しない場合は表示しない▲
		
		long end_date = item.getEnd_date_ms();
		if(Utility.isPast(end_date, cur_time))return false;
		long start_date = item.getStart_date_ms();
		if(Utility.isFuture(start_date,cur_time))return false;
		if(item.isSpecifiedResourceLot()){
			int itemId = item.getResource();
			int itemCnt = UserManager.getInstance().getUserProperty().getItemCount(itemId);
			if( itemCnt<=0 )return false;
		}
		result = true;//表示
		return result;
	}

	public static boolean isFree(MasterLot item){
		return item.getPremium()==Consts.LOT_PREMIUM_NORMAL;
	}
	
	public static boolean isBill(MasterLot item){
		int id = item.getId();
		// isBill covers ids 10000 to 19999 and isEvent covers 20000 to 69999. For example, 15000
		// is a bill lot only.
		return 10000<=id && id<20000;
	}
	
	public static boolean isEvent(MasterLot item){
		int id = item.getId();
		return 20000<=id && id<70000;
	}

	
	public static boolean checkCondition(MasterLot item) {
		
		UserManager userMan = UserManager.getInstance();
		boolean result = true;
		// Only requirement type 1, a minimum scenario level, is checked, and every other type
		// passes. For example, a requirement of 5 with level 4 fails.
		switch(item.getReq()){
		case 1:
			// シナリオレベル条件
			int scenario_lv = userMan.getUserInformation().getScenario_lv();
			int req_scenario_lv = item.getReq_value_1();
			if(scenario_lv<req_scenario_lv)result = false;
			break;
		default:
			break;
		}
		
		return result;
	}
	
	/**
	 * Chooses one of three cases from the award count and the loop interval. A positive award
	 * count replaces each loop step (9999) with renumbered clones. When both are 0, loop steps are
	 * dropped. In every other case the list is copied as is. Non-loop entries are added as the
	 * same objects, not copies.
	 */
	public static ArrayList<MasterLotOmake> getOmakeArrayList(MasterLot ml, ArrayList<MasterLotOmake> src_list) {
		ArrayList<MasterLotOmake> dest_list = new ArrayList<MasterLotOmake>();

		// 複数回達成が設定されている場合とされていない場合がある
		// 複数回達成が設定されている場合は仮のステップとして処理する
		int lotAwardCount = ml.getMultipleRewardLotAwardCount();
		int lotLoopStep = ml.getMultipleRewardLotLoopStep();
		if(lotAwardCount>0) {
			
			// ループステップの仮ステップを割り出すためのlotGroupを取得
			int rewardLotgroupId = ml.getMultipleRewardLotGroupId();
			int lotLastStepCount = MasterLot.getLimitMultipleLastStepCount(rewardLotgroupId);
			int lotStepCount = MasterLot.getLimitMultipleRewardStepNormal(rewardLotgroupId).size();
			
			// The number of extra loop rounds beyond the normal steps, floored at 0. For example,
			// award count 5 with 3 normal steps gives 2 clones, and with last step 30 and interval
			// 10 they get step ids 40 and 50.
			int extendLoopCount =  lotAwardCount - lotStepCount;
			if(extendLoopCount<0)extendLoopCount = 0;
			
			
			for(MasterLotOmake mlo : src_list) {
				int stepId = mlo.getStep_id();
				boolean isLoop = (stepId==9999)?true:false;
				if(isLoop) {
					// ループステップは追加回数分の仮ステップを作成する
					for(int i=0;i<extendLoopCount;i++) {
						
						int tempStepId = lotLastStepCount + ((i + 1) * lotLoopStep);
						// 複製してステップIDを差し替える
						MasterLotOmake temp_mlo = (MasterLotOmake)mlo.clone();
						temp_mlo.setStep_id(tempStepId);
						dest_list.add(temp_mlo);
					}
				}
				else {
					dest_list.add(mlo);
				}
			}
			
			return dest_list;
		}
		else if (lotAwardCount == 0 && lotLoopStep == 0) {
			for(MasterLotOmake mlo : src_list) {
				int stepId = mlo.getStep_id();
				boolean isLoop = (stepId==9999)?true:false;
				
				// ループ対象以外のステップのみを登録
				if(!isLoop) {
					dest_list.add(mlo);
				}
			}
		}
		else {
			// 全件をそのまま登録
			dest_list.addAll(src_list);
		}
		return dest_list;
	}	
	
	/**
	 * 該当の抽選IDを引数にして全ての景品からキャラIDを取得する
	 * @param lot_id
	 * @return ArrayList<Integer>
	 */
	public static ArrayList<Integer> getRewardCharaIds(int lot_id) {
		ArrayList<Integer> chara_ids = new ArrayList<Integer>();
		MasterManager masMan = MasterManager.getInstance();
		MasterLot ml = masMan.getLot(lot_id);
		
		// Walks every entry, including loop steps, without de-duplication, so a character found in
		// several groups is listed once per occurrence.
		ArrayList<MasterLotOmake> list = ml.getMasterLotOmakeArray();
		
		for(MasterLotOmake mlo : list) {
			int group_id = mlo.getLot_group_id();
			ArrayList<MasterLotPayGroup> rewardList = 
					masMan.getLotPayGroup(group_id);
			for(MasterLotPayGroup mlpg : rewardList){
				if(mlpg.getLot_kind()==2){
					int chara_id = mlpg.getLot_present_id();
					chara_ids.add(chara_id);
				}
			}
		}
		
		return chara_ids;
	}
	
	/**
	 * 該当の抽選IDを引数にして全ての確定グループとガチャグループからキャラIDを取得する
	 * @param lot_id
	 * @return ArrayList<Integer>
	 */	
	public static ArrayList<Integer> getLotLineUpCharaIds(int lot_id) {
		UserManager userMan = UserManager.getInstance();
		// Decision groups are processed before normal ones, so their characters come first. An
		// unknown lot gives an empty list.
		ArrayList<Integer> l_lot_decision_group_id_list = userMan.getLotDecisionGroupIdList(lot_id);
		ArrayList<Integer> l_lot_normal_group_id_list = userMan.getLotNormalGroupIdList(lot_id);
		ArrayList<Integer> chara_ids = new ArrayList<Integer>();
		
		MasterManager masMan = MasterManager.getInstance();
		MasterLot lot =masMan.getLot(lot_id);
		
		if(lot!=null){
			boolean is_lot_premium_bill = lot.isLotPremiumBill();
			
			setCharaIds(chara_ids,l_lot_decision_group_id_list,is_lot_premium_bill);
			setCharaIds(chara_ids,l_lot_normal_group_id_list,is_lot_premium_bill);
		}
		
		return chara_ids;
	}
	

	protected static void setCharaIds(ArrayList<Integer> chara_ids, ArrayList<Integer> lot_group_id_list, boolean is_lot_premium_bill){
		// Appends to chara_ids in place and does nothing for a null or empty group list. Premium
		// bill lots read pay groups and other lots read lot groups. Kind 2 ids already present are
		// skipped, so ids stay unique across both calls.
		if(lot_group_id_list!=null && !lot_group_id_list.isEmpty()){
			MasterManager masMan = MasterManager.getInstance();
			ArrayList<MasterLotPayGroup> lotPayGroup;
			for(int group_id : lot_group_id_list){
				if(is_lot_premium_bill){
					lotPayGroup = masMan.getLotPayGroup(group_id);
				}else{
					lotPayGroup = masMan.getLotGroup(group_id);
				}
				if(!lotPayGroup.isEmpty()){
					for(MasterLotPayGroup mlpg : lotPayGroup){
						int kind = mlpg.getLot_kind();
						int id   = mlpg.getLot_present_id(); 
						// キャラのみ重複なしで登録
						if(kind == 2 && !chara_ids.contains(id)){
							chara_ids.add(id);
						}
					}
				}
			}
		}
	}
}
