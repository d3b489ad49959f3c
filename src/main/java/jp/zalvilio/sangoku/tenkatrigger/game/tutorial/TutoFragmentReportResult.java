/*
 * Tutorial version of the result screen that saves its own scene id so the flow can return to it,
 * and sets the tutorial state from the active tutorial id. Once the scroll reaches the guide icon,
 * it moves the tutorial forward and clears the stored event logs. Closing guide dialog 82 or 113
 * moves it forward again, and 113 also raises the scenario level to 3.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial;

import android.os.Bundle;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.report.ReportResultFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState08FirstSortieResultE;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState11SecondSortieResultG;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/**
 * チュートリアル用リザルトフラグメント.
 */
public class TutoFragmentReportResult extends ReportResultFragment
{
	static final String TAG = TutoFragmentReportResult.class.getSimpleName();

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        //シーンを保存（繰り返し戻ってくるので）
        setCurrentSceneId(36865);

        //ステートセット。
        TutorialManager tutoman =TutorialManager.getInstance();
        final int active_id = tutoman.getActiveId();
        // Active id 80 selects state E of the first sortie result, and 110 selects state G of the
        // second. Any other id leaves the state as it is.
        switch ( active_id )
        {
        	case 80:
        		tutoman.setState(TutoState08FirstSortieResultE.getInstance());
        		break;
        	case 110:
        		tutoman.setState(TutoState11SecondSortieResultG.getInstance());
        		break;
        }

    }

	@Override
	public void onResume()
	{
		MyLog.DebugLog(TAG, "Fragment-onResume");
		super.onResume();
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		return  ;
	}

	@Override
	public void afterScroll(int current_id)
	{
		MyLog.DebugLog(TAG, "afterScroll");
		super.afterScroll(current_id);
		switch ( current_id )
		{
			case R.id.gunshi:
				//軍師アイコンがセットされてから
				{
					showNextState();


					//サーバから帰ってきたログ保存領域はクリアしてかまわない
					long uid = getArguments().getLong("event_log_0");
					UserManager userMan = UserManager.getInstance();
					userMan.removeTutoEventLog0(uid);

					userMan.clearRewardEventLog0();
				}
				break;
		}
	}

	@Override
    public void onDialogClose(int tutorial_id)
    {
		MyLog.DebugLog(TAG, "onDialogClose tutorial_id:" + tutorial_id);

		switch ( tutorial_id )
		{
			case 82:
				showNextState();
				break;
			case 113:
				//ここにきたということはチュートリアル終了ということ
				//いくつかのコンテンツを開く。
				{
					UserManager userman = UserManager.getInstance();
					// The level is written only to the local user information, before the next
					// state runs.
					userman.getUserInformation().setScenario_lv(3);

					showNextState();
				}
				break;
		}
	}

	@Override
	protected void setReportButtons(boolean is_enable)
	{

		// Enabling is ignored, so the close buttons stay off. Disabling still goes through the
		// base class.
		if (is_enable == true)
		{
			;//nop
		}
		else
		{
			//閉じる系ボタンOFFのみ
			super.setReportButtons(false);
		}
	}

}
