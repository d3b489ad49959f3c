/*
 * Tutorial version of the episode selector that plays a touch sound for episode entries and routes
 * them by the active tutorial id. Id 40 leads to the admin scene, 110 to the live report, and any
 * other id to the simple field info scene. Each route goes ahead only when the tapped entry
 * matches the field or city group that TutorialManager.TutoField works out from the tutorial id
 * and the player's influence. Taps on any other entry do nothing.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial;

import android.os.Bundle;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.SelectEpisodeFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.view.EpisodeListBamboo;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * 戦闘発生時ミニチュートリアルの選択フラグメント.
 */
public class TutoFragmentSelectEpisode extends SelectEpisodeFragment implements View.OnClickListener
{
	private static final String TAG = TutoFragmentSelectEpisode.class.getSimpleName();

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState ) {
		super.onViewCreated( view, savedInstanceState );
		// The tutorial moves forward only when the previous scene was this episode select scene.
		int scene_id = getMyFragmentManager().getLastSceneId();
		if(GAME_SCENE_ID_EPISODE_SELECT == scene_id)
		{
			showNextState();
		}

		// 上部のタイトルをマーキング表示に変更
		View titleBamboo = view.findViewById(R.id.scenario_title);
		if(titleBamboo != null)
		{
			titleBamboo.setSelected(true);
		}
	}

	//************************************************************************************************************************************************************
	// EpisodeListBambooのクリックのみ処理する
	//************************************************************************************************************************************************************
	@Override
	public void onClick( View v )
	{
		// Clicks on views that are not EpisodeListBamboo are ignored.
		if(	v instanceof EpisodeListBamboo )
		{
			playSe( SoundManager.Se.TOUCH_MENU );

			switchTutorial( (EpisodeListBamboo)v );
		}
	}

	void switchTutorial( EpisodeListBamboo v )
	{
		int active_id = getTutoActiveId();
		MyLog.DebugLog(TAG , "switchTUtorial tutorial_id:" + active_id );
		switch ( active_id )
		{
			case 40:
				moveToAdmin(v);
				break;

			case 110:
				moveToReportLive( v , active_id );
				break;

			default:
				onStageSelected( v , active_id );
				break;
		}
	}


	/**
	 * 各ステージボタンのクリック処理.
	 * @param v
	 * @param tutorial_id
	 */
	protected void onStageSelected( EpisodeListBamboo v , int tutorial_id )
	{
		// Closed entries are ignored. Among open entries, only the one whose field id equals the
		// tutorial field goes ahead; for example, if field 12 is expected, tapping an entry for
		// field 13 does nothing.
		if(v.isOpen())
		{
			// チュートリアルidからフィールドid取得
			UserManager userMan = UserManager.getInstance();
			int infl_id = userMan.getUserInformation().getInfluence();
			int field_id = TutorialManager.TutoField.getTutoFieldId(tutorial_id, infl_id);

			int fId = v.getFieldId();
			MyLog.DebugLog( TAG , "field_id:" + field_id + " v.getFieldId:" + fId );
			if(field_id == fId)
			{
				// チュートリアル用のsceneIDを指定して遷移する
				int sId = getArguments().getInt("scenario_id");
				int eId = v.getEpisodeId();
				int gId = v.getCityGroupId();
				MyLog.DebugLog( TAG , "scenario_id:" + sId
							+ " episode_id:" + eId
							+ " group_id:" + gId
						);
				//チュートリアルでは一時保存しない
				Bundle bundle = new Bundle();
				bundle.putInt("scenario_id",    sId);
				bundle.putInt("battlefield_id", fId);
				bundle.putInt("episode_id",     eId);
				bundle.putInt("city_group_id",  gId);
				setScene(GAME_SCENE_ID_FIELD_INFO_SIMPLE, bundle);
			}
		}
	}

	//****************************************************************************************************************
	// チュートリアル用の遷移
	//****************************************************************************************************************
	private void moveToReportLive( EpisodeListBamboo v , int tutorial_id )
	{
		// チュートリアルidからフィールドid取得
		UserManager userMan = UserManager.getInstance();
		int infl_id = userMan.getUserInformation().getInfluence();
		int field_id = TutorialManager.TutoField.getTutoFieldId(tutorial_id, infl_id);

		int fid = v.getFieldId();
		if(field_id == fid)
		{
			//このフィールドIDのログを持ってくる。
			EventLog0 log0 = UserManager.getInstance().getEventLog0OfFieldId(fid);
			// A missing log sends event_log_0 as 0 instead of stopping the move.
			long uid = 0;
			if (log0 != null)
			{
				uid = log0.getId();
			}

			Bundle bundle = new Bundle();
			bundle.putLong("event_log_0", uid);
			bundle.putInt("battlefield_id", fid);
			bundle.putInt("prev_view_id", 4);
			setScene(GAME_SCENE_ID_REPORT_LIVE, bundle);
		}
	}

	private void moveToAdmin( EpisodeListBamboo v )
	{
		boolean is_admin = v.isAdmin();
		if(is_admin)
		{
			// 経路解決用の都市グループID
			int city_group_id = v.getCityGroupId();
			// A city group id of 0 never goes ahead. The entry must also be an admin entry whose
			// group matches the one worked out for the active id.
			if( city_group_id != 0 )
			{
				int infl_id = UserManager.getInstance().getUserInformation().getInfluence();
				int active_id = getTutoActiveId();
				int active_city_group_id = TutorialManager.TutoField.getTutoCityGroupId(active_id, infl_id);
				if(active_city_group_id == city_group_id)
				{
					// Unlike the other routes, this one changes the fragment's own arguments
					// bundle, adding city_group_id before passing it on.
					Bundle bundle = getArguments();
					bundle.putInt("city_group_id",city_group_id);
					setScene(GAME_SCENE_ID_ADMIN , bundle);
				}
			}
		}
	}

}
