/*
 * Tutorial version of the first report screen that blocks list refresh, item taps and button
 * clicks, and runs the second-sortie result flow. When the tutorial guide dialog closes,
 * onDialogClose finds the event log for the tutorial field and posts the battle result to the
 * server, then refreshes user info. Each request opens a retry dialog on failure, and both its
 * click and its cancel resend the request. After the refresh a notice dialog that cannot be
 * cancelled is shown. Clicking it comes back through onDialogClicked, which replaces this screen
 * with the tutorial result fragment carrying mLog0Id, the id that onResume fills in.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDecorationDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.report.ReportFirstFragment;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/**
 * チュートリアル用フラグメント（１回目戦闘後終了⇔２回目戦闘後突入時）.
 */
public class TutoFragmentReportFirst
		extends ReportFirstFragment
		implements
		TutorialManager.Callbacks,
		TutoGunshiDialogFragment.Callback
{
	private static final String TAG = TutoFragmentReportFirst.class.getSimpleName();
	private static final String DIALOG_TAG_TUTO_SECOND_TAKE_BATTLE_REWARD = "dialog_tag_tuto_second_take_battle_reward";
	/**
	 * Id of the event log for the current tutorial field. It stays 0 when onResume finds no log,
	 * and it is passed to the result fragment under "event_log_0".
	 */
	long mLog0Id = 0;

	@Override
	public void onViewCreated(View view , Bundle savedInstanceState)
	{
		super.onViewCreated(view , savedInstanceState);
		// Moves the tutorial state forward as soon as the view exists, before onResume sets the
		// title and the log id.
		showNextState();
	}


	@Override
	public void onResume()
	{
		super.onResume();
		MyLog.DebugLog(TAG , "onResume isStateSet[" + mTutoMan.isStateSet() + "]");
		// Pull-to-refresh is turned off so the tutorial list cannot start a reload.
		PullToRefreshListView list = (PullToRefreshListView) getView().findViewById(R.id.listView);
		list.setPullToRefreshEnabled(false);


		int active_id = mTutoMan.getActiveId();
		UserManager userMan = UserManager.getInstance();
		final int infl_id = userMan.getUserInformation().getInfluence();
		// The tutorial field is worked out from both the active tutorial id and the player's
		// influence, so the same step can map to a different field for each influence.
		final int field_id = TutorialManager.TutoField.getTutoFieldId(active_id , infl_id);


		EventLog0 log = userMan.getEventLog0OfFieldId(field_id);
		// With no log for that field, mLog0Id and the heading keep their previous values.
		if (log != null)
		{
			mLog0Id = log.getId();

			//見出しの更新
			int fid = log.getField_id();
			MasterManager masterMan = MasterManager.getInstance();
			MasterField mf = masterMan.getField(fid);
			if (mf != null)
			{
				// The heading takes the master field's name. A missing master entry leaves the
				// heading unchanged.
				bfTitle.setParam(mf.getName() , true);
			}
		}

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Item taps and view clicks are ignored during the tutorial, because these overrides
		// replace the base handlers with empty ones.
		return ;
	}


	@Override
	public void onClick(View v)
	{
		return ;
	}


	@Override
	public void onDialogClicked(String tag , Bundle args , int which , boolean isChecked)
	{
		MyLog.DebugLog(TAG , "onDialogClicked tag{" + tag + "]");
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		// Dialogs that the shared creator handles end here.
		if (mdc.onDialogClicked(this , tag , args , which , isChecked) == true)
		{
			return ;
		}

		//tagでさばく
		if (tag != null && tag.equals(DIALOG_TAG_TUTO_SECOND_TAKE_BATTLE_REWARD) == false)
		{
			mTutoMan.showNextState(this);
		}
		else
		{
			Bundle bundle = new Bundle();
			bundle.putLong("event_log_0" , mLog0Id);
			TutoFragmentReportResult fragment = new TutoFragmentReportResult();
			fragment.setArguments(bundle);

			FragmentManager fm = getFragmentManager();
			// Pops back to the back stack entry at index 1, including that entry, so only entry 0
			// stays under the new result fragment. This assumes at least two entries are on the
			// stack.
			FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(1);
			fm.popBackStack(entry.getId() , FragmentManager.POP_BACK_STACK_INCLUSIVE);
			fm.beginTransaction()
					.replace(R.id.container_layer_under_status , fragment)
					.addToBackStack(null)
					.commit();
		}
	}


	@Override
	public void onDialogCancelled(String tag , Bundle args)
	{
		return ;
	}

	//TutorialManager.Callbacks
	//--------------------------------
	@Override
	public void onDialogClose(int tutorial_id)
	{
			// Works out the same field id as onResume instead of reusing mLog0Id, then sends the
			// result for that log.
			int active_id = mTutoMan.getActiveId();
			UserManager userMan = UserManager.getInstance();
			final int infl_id = userMan.getUserInformation().getInfluence();
			final int field_id = TutorialManager.TutoField.getTutoFieldId(active_id , infl_id);

			EventLog0 log = userMan.getEventLog0OfFieldId(field_id);

			//チュートリアルにおけるリザルトサーバ送信
			//必ずnot nullで来る。
			restSecondSortieResult(log.getId());
		return;
	}


	//サーバにリザルト情報を送信し、その後UserInfoをとってくる。
	private void restSecondSortieResult(long log_id)
	{
        Context context = getActivity().getApplicationContext();
        RestManager restMan = RestManager.getInstance();
        restMan.setLock();
        UserManager userMan = UserManager.getInstance();
        IRestOperationCallback callback = new IRestOperationCallback() {
            @Override
            public void restSuccess(RestOperation op , RestOperation.RestResult result)
            {
				// Result code 11 skips applying the response to UserManager, but the tutorial step
				// is still marked successful in both cases.
				switch ( result.code )
				{
					//リザルトサーバ無視。
					case 11:
						break;
					default:
			            UserManager.getInstance().restSuccessTutoTakeBattleReward(result);
						break;
				}

            	mTutoMan.setSuccessTutorial(TutorialIds.TUTO_11_SECOND_SORTIE_RESULT);
            }

            @Override
            public void restFailed()
            {
            }

            @Override
            public void restCancel()
            {
            }
        };

        // Queues the reward request for log_id on restMan before start runs the manager.
        userMan.setRestTutoTakeBattleReward(context, restMan, callback, 2, log_id);
        restMan.start(new IRestManagerCallback() {
            @Override
            public void complete(int resultCode)
            {
            	MyLog.DebugLog(TAG , "==== complete resultCode[" + resultCode + "]");

            	// Any non-zero result opens a retry dialog, and both its click and its cancel
            	// resend the same log_id. The flow therefore reaches getUserInfo only after a zero
            	// result.
            	if (resultCode != 0)
            	{
                	RestManager.showRetryDialog(
                			TutoFragmentReportFirst.this ,
                			new MyDialogCallbacks()
                			{
    							@Override
    							public void onDialogClicked(String tag, Bundle args,
    									int which, boolean isChecked)
    							{
    		                    	restSecondSortieResult(log_id);
    							}

    							@Override
    							public void onDialogCancelled(String tag, Bundle args)
    							{
    		                    	restSecondSortieResult(log_id);
    							}
                			});
            	}
            	else
            	{
            		//USER INFOを取りに行く。
            		getUserInfo();
            	}
            }
        });
    }

	private void getUserInfo()
	{
        Context context = getActivity().getApplicationContext();
        RestManager restMan = RestManager.getInstance();
        // The manager's own error dialog is turned off, because a non-zero result is handled by
        // the retry dialog below.
        UserManager.getInstance().setRestGetUserInfoUpdate(context , restMan).setIsShowErrorDialog(false);
        restMan.start(new IRestManagerCallback() {
            @Override
            public void complete(int resultCode)
            {
            	if (resultCode != 0)
            	{
                	RestManager.showRetryDialog(TutoFragmentReportFirst.this ,
                			new MyDialogCallbacks()
                			{
    							@Override
    							public void onDialogClicked(String tag, Bundle args,
    									int which, boolean isChecked)
    							{
    		        				getUserInfo();
    							}

    							@Override
    							public void onDialogCancelled(String tag, Bundle args)
    							{
    		        				getUserInfo();
    							}
                			});
            	}
            	else
            	{
            		// On success the notice is shown with the tag that onDialogClicked sends to
            		// the result-fragment swap. Because it cannot be cancelled, the player can
            		// leave it only by clicking.
            		MyDecorationDialogFragment df =
            				MyDecorationDialogFragment.newInstance(
            						TutoFragmentReportFirst.this,
            						DIALOG_TAG_TUTO_SECOND_TAKE_BATTLE_REWARD, R.string.dialog_sortie_finish_nortice_title,
                    				R.string.dialog_sortie_finish_nortice_message, false);

            		df.setCancelable(false);
                	df.show(getFragmentManager(), null);
            	}
            }
        });
	}

	//軍師ダイアログ出現。
	@Override
	public void showDialog(
			TutoGunshiDialogFragment.DispInfo[] infos ,
			TutoGunshiDialogFragment.ITutoDispInfo cb ,
			int tutorial_id)
	{
		MyLog.DebugLog(TAG , "Fragment showDialog TutoGunshi");
		TutoGunshiDialogFragment dialog = TutoGunshiDialogFragment.newInstance(this , infos , cb , tutorial_id);
		// A null dialog is skipped without showing anything. Otherwise the dialog gets this
		// fragment as its target and is shown under the tag "tutorial_dialog".
		if (dialog != null)
		{
			FragmentManager manager = getFragmentManager();
			dialog.setTargetFragment(this , 0);

			dialog.show(manager , "tutorial_dialog");
			return ;
		}
	}

	/**
	 * TutorialManager requests for effects, navigation removal, view clickability and home buttons
	 * are all ignored on this screen.
	 */
	@Override
	public void showEffect(int effect_id , long delay_time)
	{
		//演出ナシ
	}

	@Override
	public void removeNavigation()
	{
		//なにもしない。
		return ;
	}


	@Override
	public void setViewClickable(int id)
	{
		//なにもしない。
		return ;
	}


	@Override
	public void setHomeButtonsState(
			boolean back_visible ,
			boolean back_enabled ,
			boolean home_visible ,
			boolean home_enabled)
	{
		//nop
		return ;
	}

	@Override
	public void onBackStackChanged()
	{
		MyLog.DebugLog(TAG, "onBackStackChanged");
	}
}
