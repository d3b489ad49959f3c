/*
 * Shows achievement and leaderboard rows as custom column views and forwards taps on them to
 * HomeActivity. After the base view exists, setupGooglePlusColumn attaches one column per row and
 * keeps references so onDestroyView can clean them up. onItemClick maps other positions to browser
 * mode codes and opens the browser scene when a code is set.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.etc;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.BrowserUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.game.etc.view.EtcGooglePlusColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;

/**
 *
 * ランキング一覧画面操作
 *
 */
public class EtcRankingFragment extends EtcCmnMenuFragment {
	private static final boolean ENABLE_RANKING = false;
	private static final int RANKING_COMPOSITION = -3;

	private static final int RANKING_SORTIE = -2;
	/**
	 * Rows 0 and 1 must stay in this order to match GOOGLE_ACHIEVEMENT and GOOGLE_LEADERBOARD.
	 */
	private static final EtcMenu RANKING_MENU_TBL[];
	static{
		EtcMenu MENU_TBL[] = {
			new EtcMenu("Google+ 実績を見る", true, EtcMenu.STYLE_GOOGLE_ACHIEVEMENT),
			new EtcMenu("Google+ リーダーボードを見る", true, EtcMenu.STYLE_GOOGLE_LEADERBOARD),
		};
		RANKING_MENU_TBL = MENU_TBL;
	}


	public EtcRankingFragment(){
		super(RANKING_MENU_TBL);
	}

	 /**
	  * These values double as list positions, used both for getItemAtPosition in setup and for the
	  * switch in onItemClick.
	  */
	 private static final int GOOGLE_LEADERBOARD = 1;
	 private static final int GOOGLE_ACHIEVEMENT = 0;
	 private EtcGooglePlusColumn gpLeaderboard;
	 private EtcGooglePlusColumn gpAchievement;
	 private static final int RANKING_SORTIE_LENGTH = -4;
	 private static final int RANKING_EVOLUTION = -5;


	 @Override
	 public void onViewCreated (View view, Bundle savedInstanceState) {
	 	super.onViewCreated(view, savedInstanceState);
	 	// Must follow super.onViewCreated, because setup reads items through getListView().
	 	setupGooglePlusColumn();
	 }

	 @Override
	 public void onDestroyView() {
	 	super.onDestroyView();
	 	Utility.cleanupView(gpLeaderboard);
 		Utility.cleanupView(gpAchievement);
	 	gpLeaderboard = null;
	 	gpAchievement = null;
	 }


	 /**
	  * Builds a fixed-height column for each Google row, attaches it to that row's EtcMenu, and
	  * stores it in the matching field for cleanup.
	  */
	 private void setupGooglePlusColumn() {
	 	int[] ID_TBL = new int[] {GOOGLE_ACHIEVEMENT, GOOGLE_LEADERBOARD };
	 	Context context = getActivity().getApplicationContext();

	 	ListView lv = getListView();
	 	int height
	 		= Math.round(96 * ScreenManager.getInstance().getDisplayScale());
	 	for (int id : ID_TBL) {
		 	EtcGooglePlusColumn clm = new EtcGooglePlusColumn(context);
	 		if (null != clm) {
			 	// The row at this position supplies the title that the column displays.
			 	EtcMenu m = (EtcMenu)lv.getItemAtPosition(id);
			 	AbsListView.LayoutParams params
			 		= new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
			 										height);

			 	clm.setLayoutParams(params);

			 	m.setView(clm);

			 	switch(id) {
			 	case GOOGLE_LEADERBOARD:
			 		clm.setTitle(m.getTitle(), EtcMenu.STYLE_GOOGLE_LEADERBOARD);
			 		gpLeaderboard = clm;
			 		break;
			 	case GOOGLE_ACHIEVEMENT:
			 		clm.setTitle(m.getTitle(), EtcMenu.STYLE_GOOGLE_ACHIEVEMENT);
			 		gpAchievement = clm;
			 		break;
			 	default:break;
			 	}
	 		}
	 	}
	 }


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A code of 0 means no browser mode was chosen, and then nothing opens.
		int code = 0;
		switch (position) {
		case RANKING_SORTIE:
			code = BrowserUtil.Mode.RANKING_SORTIE.code;
			break;
		case RANKING_SORTIE_LENGTH:
			code = BrowserUtil.Mode.RANKING_SORTIE_LENGTH.code;
			break;
		case RANKING_COMPOSITION:
			code = BrowserUtil.Mode.RANKING_COMPOSITION.code;
			break;
		case RANKING_EVOLUTION:
			code = BrowserUtil.Mode.RANKING_EVOLUTION.code;
			break;
		// The Google rows open their screens directly and return, skipping the browser path.
		case GOOGLE_ACHIEVEMENT:
			ShowGoogleAchievement();
			return;
		case GOOGLE_LEADERBOARD:
			ShowGoogleLeaderBoard();
			return;

		}
		// Opens the browser scene on the over-status container, passing the chosen mode under the
		// key browser_mode.
		if (0 != code) {
			Bundle args = new Bundle();
			args.putInt("browser_mode", code);
			setScene(GAME_SCENE_ID_BROWSER
					, R.id.container_layer_over_status
					, MyFragmentManager.AnimationType.BROWSER
					, args
					, "");
		}
	}

	/**
	 * The host activity must be a HomeActivity, or the cast fails.
	 */
	private void ShowGoogleAchievement() {
		HomeActivity homeActivity = (HomeActivity) getActivity();
		homeActivity.showGoogleAchievement();
	}

	/**
	 * リーダーボード表示
	 */
	private void ShowGoogleLeaderBoard() {
		HomeActivity homeActivity = (HomeActivity) getActivity();
		homeActivity.showGoogleLeaderBoard();
	}

}
