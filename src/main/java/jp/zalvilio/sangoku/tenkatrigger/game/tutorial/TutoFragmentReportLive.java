/*
 * Tutorial version of the live battle report that turns off pull-to-refresh and scrolling. It
 * moves the tutorial forward on a timer, on a dialog close or on a button tap. A MyHandler that
 * holds the fragment weakly delivers a delayed show-next-state message. mMyHandler is created in
 * onCreateView and cleared in onDestroyView, so a message that arrives after the view is gone is
 * dropped. The battle detail button goes to the first report scene only while the tutorial is in
 * second-sortie result state F.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.ref.WeakReference;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.report.ReportLiveFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState11SecondSortieResultD;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState11SecondSortieResultF;

/**
 * チュートリアル用フラグメント（１回目戦闘後終了⇔２回目戦闘後突入時）.
 */
public class TutoFragmentReportLive
		extends ReportLiveFragment
{
	private static final String TAG = TutoFragmentReportLive.class.getSimpleName();
	MyHandler mMyHandler;

	/**
	 * Works as the handler's liveness flag: it is true between onCreateView and onDestroyView.
	 */
	boolean isAliveMyHandler()
	{
		return (mMyHandler != null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState)
	{
		View v = super.onCreateView(inflater , container , savedInstanceState);
		mScroll.setPullToRefreshEnabled(false);
		mMyHandler = new MyHandler(this);
		return v;
	}

	@Override
	public void onViewCreated(View view , Bundle savedInstanceState)
	{
		super.onViewCreated(view , savedInstanceState);

		TutorialManager tutoMan = TutorialManager.getInstance();
		if (tutoMan.isStateOf(TutoState11SecondSortieResultD.getInstance()) == true)
		{
			// Only in state D is the next step posted, 500 ms later instead of at once.
			mMyHandler.sendEmptyMessageDelayed(MyHandler.MSG_SHOW_NEXT_STATE , 500);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MyLog.DebugLog(TAG , "Fragment-onResume");

		mScroll.setEnabled(false);

		setInfo();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		mMyHandler = null;
	}

	@Override
	public void onClick(View v)
	{
		TutorialManager tutoMan = TutorialManager.getInstance();
		switch ( v.getId() )
		{
			case R.id.battle_detail_button:
				if (tutoMan.isStateOf(TutoState11SecondSortieResultF.getInstance()) == true)
				{
					removeNavigation();
					setScene(GAME_SCENE_ID_REPORT_FIRST);
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onDialogClose(int result_id)
	{
		MyLog.DebugLog(TAG , "Fragment onDialogClose:" + result_id);
		switch ( result_id )
		{
			// Only result id 111 moves the tutorial forward; other ids are ignored.
			case 111:
				showNextState();
				break;
		}

		return ;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
	{
		return ;
	}

	static class MyHandler extends Handler
	{
		static final int MSG_SHOW_NEXT_STATE = 1;
		WeakReference<TutoFragmentReportLive> mFragment;

		MyHandler(TutoFragmentReportLive f)
		{
			mFragment = new WeakReference<TutoFragmentReportLive>(f);
		}

		@Override
		public void handleMessage(Message msg)
		{
			// Both the weak reference and the liveness check must pass, so a collected fragment or
			// a destroyed view drops the message.
			TutoFragmentReportLive frag = mFragment.get();
			if (frag != null)
			{
				if (frag.isAliveMyHandler() == true)
				{
					switch ( msg.what )
					{
						case MSG_SHOW_NEXT_STATE:
							frag.showNextState();
							break;
					}
				}
			}
		}
	}

}
