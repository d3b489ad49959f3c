package jp.zalvilio.sangoku.tenkatrigger.game.home;

import java.util.ArrayList;
import java.util.Iterator;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetPresentInfoOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.user.InformationAlreadyReadManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserPresent;

class HomeActivity$EventTaskCheckPresent$1 implements IRestOperationCallback {
	public void restSuccess(RestOperation aOperation, RestOperation.RestResult aCode) {
		// A null or nonzero result changes nothing: the present count and the server request flag
		// keep their old values.
		if (aCode == null || aCode.code != 0) {
			return ;
		}
		
		do {
			UserManager userMan = UserManager.getInstance();
			//Server通信の必要性を削除
			userMan.setReqGetPresentInfo(false);
			// The result must be a GetPresentInfoOperation.Result, or this cast throws.
			GetPresentInfoOperation.Vals vals = ((GetPresentInfoOperation.Result)aCode).getVals();
			ArrayList<UserPresent> presentList = userMan.getPresent_list();
			if( vals != null ) {
				// The shared list is rebuilt in place, with server presents first and then active
				// notices. When vals is null, the old list stays and only the count is refreshed.
				presentList.clear();
		    	
		    	if( vals.present != null ) {
					if( vals.present.size() > 0 ) {
						presentList.addAll(vals.present);
						//受取済みのプレゼントを除外
						Iterator<UserPresent> it = presentList.iterator();
						while (it.hasNext()) {
							UserPresent usp = it.next();
							if(usp.getGet_flag() == 1) {
								it.remove();
							}
						}
					}
				}
				ArrayList<MasterInformation> mi_list = userMan.getNoticeInformations();
				if (mi_list != null) {
					long cur = Utility.getCurrentTime();
					String begin_at,end_at;
					for(MasterInformation info : mi_list) {
						begin_at = info.getBegin_at();
						end_at = info.getEnd_at();
						// A notice is added only while the current time falls between its begin
						// and end dates.
						if(Utility.isActiveDate(cur, begin_at, end_at, 0)) {
							UserPresent present = new UserPresent(info.getId(), info.getMessage(), info.getBegin_at(), info.getEnd_at());
							presentList.add(present);
						}
					}
				}

		    	InformationAlreadyReadManager infoM = InformationAlreadyReadManager.getInstance();
				// Read state is kept apart for notices and presents, so each message is looked up
				// by its matching uid.
				for (UserPresent present : presentList) {
					boolean status = false;
					if (present.isMessageOnly()) {
						if (present.isNoticeInformation()) {
							long information_uid = present.getNoticeInformation_uid();
							status = infoM.isAlreadyReadInformation(information_uid);
						}
						else {
							long present_uid = present.getPresent_uid();
							status = infoM.isAlreadyReadPresent(present_uid);
						}
						if (status == true) {
							// 既読メッセージ
							present.setGet_flag(10);
						}
					}
				}

		    	// 情報を保存
		    	userMan.updateUserItem(vals.getUser_item());
			}
			
			// 未開封プレゼント数
			task.present_cnt = userMan.getPresentUnopenedCount();
		} while( false );
	}

	@Override
	public void restFailed() {
		// On failure the count falls to zero instead of keeping a stale value.
		task.present_cnt = 0;
	}

	@Override
	public void restCancel() {
		// Cancel also resets the count to zero.
		task.present_cnt = 0;
	}
	
	HomeActivity$EventTaskCheckPresent$1(HomeActivity.EventTaskCheckPresent paramHomeActivity$EventTaskCheckPresent) {
		this.task = paramHomeActivity$EventTaskCheckPresent;
	}
	
	final HomeActivity.EventTaskCheckPresent task;
}
