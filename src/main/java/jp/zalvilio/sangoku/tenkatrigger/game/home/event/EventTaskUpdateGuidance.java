/*
 * Decides which beginner guidance message, if any, the home screen shows. taskExec reads the
 * guidance preference (default on), applies it to the screen's visibility, runs the selection when
 * it is enabled and ends the task in every case. updateGuidance orders the master guide entries by
 * number and walks them. It tests each entry's condition, chosen by the entry's id, against user,
 * PVP and screen state. The first entry whose condition holds is passed to the screen; ids without
 * a dedicated case are shown at random, using the entry's value as a percentage chance.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home.event;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Random;

import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterBeginnerGuide;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserAdminInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCaptiveCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserTerritory;

public class EventTaskUpdateGuidance extends EventTask {
	
	private static final String TAG = "EventTaskUpdateGuidance";
	private static final boolean IS_LOG = false;
	
	// 亀と竜のキャラ名ID
	private static final int CHARA_NAME_ID_TURTLE = 710000;
	private static final int CHARA_NAME_ID_DRAGON = 710100;

	
	@Override
	public void taskExec(FragmentActivity act, IEventTaskCallback cb) {
				
		super.taskExec(act, cb);

		
	      Context ctx = act.getApplicationContext();	
			boolean isGuidanceEnable = Utility.getPreferences( ctx, "pref_etc_guidance", true);
			

			// The activity must be a HomeActivity; any other type makes this cast throw.
			HomeActivity homeAct = (HomeActivity)act;
			
			// Visibility follows the preference on every run, whether or not a new message is then
			// selected.
			homeAct.setGuidanceVisible(isGuidanceEnable);
		    
	      

			if(isGuidanceEnable){
		      
		      //ガイダンスのId.
		      updateGuidance(homeAct);
				
			}
		      

		
		// Runs whether or not guidance is enabled, so the task always finishes before taskExec
		// returns.
		exit();
		
	}
	
	
	
	//ガイダンスの切り替え.
	private void updateGuidance(HomeActivity act){
		
		
		MasterManager masMan = MasterManager.getInstance();
		UserManager userMan = UserManager.getInstance();
		UserProperty userPro = userMan.getUserProperty();
		Random rnd = new Random();
		
		
		SparseArray<MasterBeginnerGuide> mbg_array = masMan.getBeginnerGuide();
		// Without master data the current guidance is left as it is.
		if(mbg_array == null)return;
		
		// Copied into a list because the SparseArray is ordered by key, not by the guide number
		// used for priority.
		ArrayList<MasterBeginnerGuide> mbg_list = new ArrayList<MasterBeginnerGuide>();
		
		final int size = mbg_array.size();
		for(int i= 0; i< size; i++){
			MasterBeginnerGuide mbg = mbg_array.valueAt(i);
			mbg_list.add(mbg);
		}
		//ソート.
		Comparator<MasterBeginnerGuide> comp = new
				Comparator<MasterBeginnerGuide>() {
					@Override
					public int compare(MasterBeginnerGuide lhs, MasterBeginnerGuide rhs) {
						// Ascending number order: a lower number means a higher priority. With
						// numbers 2, 5 and 9, entry 2 is tested first and wins if its condition
						// holds.
						return lhs.getNumber() - rhs.getNumber();
					}
				};
		Collections.sort(mbg_list,comp);


		//使用するばんごう.
		int select_id = 0;

		
		
	    //ガイダンスのId.
	    int guide_id ;
	    for(MasterBeginnerGuide mbg : mbg_list){//番号順.

	      //マスターデータのid.
	    	guide_id = mbg.getId();
	    	
	    	switch (guide_id) {
	    	case 1:{//出撃を終えた領地がある
	    		UserTerritory ut = act.getEndSortieTerritory();
	    		if(ut != null)select_id = guide_id;	    		
	    		break;
	    	}
	    	case 2:{//管理に就けられる武将がいる
	    		// Needs three things: a free admin slot, an unused character with a positive admin
	    		// production total, and an admin entry whose first character id is 0.
	    		if(userMan.getAdminSlotRestCount() > 0){ // 管理枠に空きがある
	    			boolean isCharaOk = false;
		    		SparseArray<UserCharacter> uc_array =  userPro.getCharacters();
		    		if(uc_array != null && uc_array.size() > 0 ){
		    			final int uc_num = uc_array.size();
		    			for(int i = 0; i<uc_num; i++){
		    				UserCharacter uc = uc_array.valueAt(i);
		    				if(!uc.isUse()){
			    				final int admin = uc.getAdminProductTotal();
			    				if(admin > 0){
			    					isCharaOk = true;
			    					// This break leaves only the character loop; the switch break
			    					// below ends the case.
			    					break;			    					
			    				}
		    				}
		    			}
		    		}
		    		
		    		if(isCharaOk){		    		
			    		    /*武将が就いていない管理があるか*/
			    			ArrayList <UserAdminInfo> uai_array = userMan.getAdminInfo();
			    			for(UserAdminInfo uai:uai_array){	    				
			    				if( 0 == uai.getChr1_id()){
			    					select_id = guide_id;
			    					break;			    					
			    				}
			    			}
	    			
		    		}
	    			
	    		}

	    		
	    		break;
	    	}
	    		
	    	case 3:{//出撃可能で食料が余っていて、未出撃の新領地がある
			if(userMan.isSortiePossible()){
		    	
			      //食料状態
			      int foods_cur = userPro.getFoods();
			      int foods_max = userPro.getFoodsMax();
			      if(foods_max != 0){
			    	  // Food as a whole-number percentage, compared with the entry's value as a
			    	  // minimum: 30 of 120 gives 3000/120 = 25.
			    	  int prob = (foods_cur*100)/foods_max;
			            
			    	  if(prob >= mbg.getValue()){
							UserTerritory ut = act.getGuidanceNewTerritory();
							if(ut != null){
								// -1 is the sortie state that the case comment describes as not
								// yet sortied.
								if( ut.getSortieState() == -1 ){
								    select_id = guide_id;									
								}
							}
			    	  }
			      }	
			}   		
	    		break;
	    	}
	    	case 4:{//プレゼントが未受け取り
	    		int count = userMan.getPresent_count();
	    		if(count >0 ){
	    			select_id = guide_id;	    			
	    		}
	    		break;	    		
	    	}
	    	case 5:{//亀のキャラをもっている
				SparseArray<UserCharacter> charas = userPro.getCharacters();			
				int chara_num = charas.size();
				
				for(int j=0;j<chara_num;j++){
					UserCharacter uc = charas.valueAt(j);
					if(uc != null){
						if( uc.getCharaNameId() == CHARA_NAME_ID_TURTLE){
							select_id = guide_id;
							break;
						}
					}
				}
	    		break;
	    		
	    	}
	    	case 6:{//武将数が上限を超えている.
	    		if(userMan.isOverUserCharaCount()){
    				select_id = guide_id;	    			
	    		}
	    		break;
	    	}
	    	case 7:{//竜のキャラをもっている
				SparseArray<UserCharacter> charas = userPro.getCharacters();			
				int chara_num = charas.size();
				
				for(int j=0;j<chara_num;j++){
					UserCharacter uc = charas.valueAt(j);
					if(uc != null){
						if( uc.getCharaNameId() == CHARA_NAME_ID_DRAGON){
							select_id = guide_id;
							break;
						}
					}
				}	    	
	    		break;
	    	}
	    	case 8:{//必要数のアイテムで捕虜を扱える
	    	      int key_cnt = userPro.getItemCount( 3 );
	    	      // Fugitive captives are removed from user data before the check, so this case
	    	      // also changes the captive list.
	    	      userPro.removeFugitivedCaptives();
	    	      SparseArray<UserCaptiveCharacter> caps = userPro.getCaptives();
	    	      
	              final int caps_num = caps.size();
	              for(int j=0;j<caps_num;j++){
	                UserCaptiveCharacter ucc = caps.valueAt(j);
	                if(ucc != null){
	                	// レア度
		    	         int rarity = ucc.getRarity();
		    	         // Rarity above 3 is skipped, which also keeps the index within the table
		    	         // lookup below.
		    	         if(rarity <= 3){
				              // The count needed for this rarity is compared with how many of item
				              // 3 the player holds; one affordable captive is enough.
				              int need_cnt = Tables.PRISONER_RESOURCE_KOKORO_NUM_TBL[rarity];
				              if(need_cnt <= key_cnt){
		    					select_id = guide_id;
		    					break;
				              }
		    	         }

	                }
	              }
	              break;
	              
	    	}
	    	case 9:{//進化ができる。
				SparseArray<UserCharacter> charas = userPro.getCharacters();			
				int chara_num = charas.size();
				
				for(int j=0;j<chara_num;j++){
					UserCharacter uc = charas.valueAt(j);
					if(uc != null){
						if( uc.isEvolutionExecutionPossible(false) ) {
							select_id = guide_id;
							break;
	                	}
	                }
				}   	    		
	    		break;
	    		
	    	}
	    	case 10:{//実績が達成されている
	    		int count = act.getAchieveCount();
	    		if(count > 0 ){
	    			select_id = guide_id;	    			
	    		}
	    			    		
	    		break;
	    	}
	    	case 11:{//PVPで食料が余っていて、対戦が進んでいない
	    		if(PvpUserManager.isCanPlayPvp()) {
					PvpUserManager pvpMan = PvpUserManager.getInstance();
					//PVP有効かどうか.
					boolean isPvpActive = pvpMan.isPvpActive();
					if(isPvpActive){
						//食料の割合
						int now_food = userPro.getFoods();
						int max_food = userPro.getFoodsMax();
						// Same percentage rule as case 3, with the value as a minimum; the entry
						// is selected only when no battle progress has been made.
						int rate = (now_food*100)/max_food;
						if(rate >= mbg.getValue()){
							PvpInfo info = pvpMan.getPvpInfo();
							if(info != null){
								boolean isNotice = true;
								if(info.getBattleProgressCount() != 0){
									isNotice = false;
								}
								if(isNotice){
									select_id = guide_id;
								}
							}
						}
					}
				}	    		
	    		break;
	    	}
	    	case 12:{//PVPの未受け取りがある.
	    		if(PvpUserManager.isCanPlayPvp()) {
					PvpUserManager pvpMan = PvpUserManager.getInstance();
					//PVP有効かどうか.
					boolean isPvpActive = pvpMan.isPvpActive();
					if(isPvpActive){
						PvpInfo info = pvpMan.getPvpInfo();
						if(info != null){
							boolean isNotice = false;
							// Selected when at least one PVP battle result has not been received.
							isNotice = info.getBattleNotReceivingCount() > 0? true: false;
							if(isNotice){
								select_id = guide_id;
							}
						}
					}
				}	
	    		break;
	    	}
	    	case 15:{//収穫モードで食料が少ない.
	    		boolean isHarvestOk = false;
		        isHarvestOk = userPro.isHarvestMode();
				if(isHarvestOk){								
			          int foods = userPro.getFoods();
			          int foodsMax = userPro.getFoodsMax();
			    	  // Here the value is an upper bound: harvest mode with 20 of 100 food gives
			    	  // 20, which selects the entry only if the value is above 20.
			    	  int rate = (foods*100)/foodsMax;
			    	  int value = mbg.getValue();
			    	  if(rate < value){
			    		  select_id = guide_id;
			    	  }
	    		}	    		
	    		
	    		break;
	    	}
	    		
	    	// Also handles ids 13 and 14 and any id not listed above.
	    	default://その他は確率で表示.
	    		
			      String url = mbg.getUrl();
			      if(!TextUtils.isEmpty(url)){//URLが存在する.
			            // nextInt(100) yields 0 to 99, so a value of 30 selects the entry about 30
			            // percent of the time; a value of 0 never selects it, and 100 or more
			            // always does.
			            int prob = rnd.nextInt(100);
			            if(prob < mbg.getValue()){
			            	select_id = guide_id;
			            }
			      }
	    		
	    		break;
	    	}
	    	
	    	// The first match in number order wins; later entries are not tested, so their random
	    	// draws never happen.
	    	if(select_id != 0)break;
	    }
	    //内容をセットする.
	    if(select_id != 0){
	    	// Without a match the screen's current guidance is left unchanged.
	    	setGuidance(act, select_id);
	    }
	    
		
	}
	
	
	private void setGuidance(HomeActivity act , int id){
	      
	      try{
		        // A NullPointerException from the screen is caught and printed so the task still
		        // reaches exit.
		        act.setGuidance(id);		     
	      }catch(NullPointerException npe){
	    	  npe.printStackTrace();
	      }
	}

	
	
	private void exit() {
		//処理が終了したことを通知.
		taskEnd();		
	}
	

}
