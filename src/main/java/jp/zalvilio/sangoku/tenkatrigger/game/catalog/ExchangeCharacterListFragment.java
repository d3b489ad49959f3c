/*
 * Lists the characters that one character can be exchanged for, and opens the exchange detail
 * screen for the one tapped. getPresentList turns the master exchange rows for
 * "exchange_character_id" into lineup entries for the base list. A tap writes the target id into
 * the shared arguments bundle, loads that character's resources, then switches scenes after a
 * short delay, passing the same bundle. While shown it hides the layer under the status bar and
 * adjusts the home buttons; onDestroyView restores both.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CmnLineupListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.present.CharacterDoyaFace;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterExchange;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterPresent;

/*
 * @(#)ExchangeCharacterListFragment.java
 */
public class ExchangeCharacterListFragment extends CmnLineupListFragment
	implements View.OnClickListener
		{
	public static final String TAG = ExchangeCharacterListFragment.class.getSimpleName();
	private static final boolean	IS_LOG = false;

	/**
	 * Bound to the looper of the thread that constructs the fragment; used only for the delayed
	 * scene switch.
	 */
	private final Handler	mHandler = new Handler();

	/**
	 * Captured before this screen changes the home buttons, so onDestroyView can restore that
	 * state.
	 */
	private boolean	mIsShowHomeButton;

	/**
	 * タグを取得します。
	 * @return タグ
	 */
	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	protected String getTagTitle() {
		return getString(R.string.dialog_select_character_title);
	}

	@Override
	protected int getTagTitleIconId() {
		return R.drawable.ic_title_busho01;
	}

	@Override
	protected int getHeaderSpaceH() {
		return 108;
	}

	@Override
	protected int getFooterSpaceH() {
		return 126;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mIsShowHomeButton = mCallback.isShowHomeButton();
		// Hides the layer under the status bar before the base class builds the list view.
		setVisibleLayout(false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		setHomeButtonsState(true, true, false, false);
	}

	public void setVisibleLayout(boolean visible) {
		try {
			// Searches inside the activity's content view. A missing layer is skipped, and a
			// failure such as a detached activity is only printed.
			FrameLayout fl = (FrameLayout) getActivity().findViewById(android.R.id.content).findViewById(R.id.container_layer_under_status);
			if(fl!=null) {
				fl.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackStackChanged() {
		int cnt = getFragmentManager().getBackStackEntryCount();
		// The first call with stackCnt at 0 records the current depth as this screen's own. With
		// stackCnt 2, pushing the detail gives cnt 3, which disables the buttons and keeps
		// resume_time; popping back to 2 re-enables them and stamps resume_time.
		if(stackCnt==0) {
			stackCnt = cnt;
		}
		resume_time = stackCnt==cnt ? System.currentTimeMillis() : resume_time;
		mButtons.setEnabled(stackCnt==cnt);

		// 元の画面に戻ってきた
		if(stackCnt==cnt) {
			setHomeButtonsState(true, true, false, false);
			setVisibleLayout(false);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		setVisibleLayout(true);
		setHomeButtonsState(true, true, mIsShowHomeButton, true);
	}

	@Override
	protected ArrayList<MasterCharacterPresent> getPresentList() {
		Bundle args = getArguments();
		int chara_id = args.getInt("exchange_character_id");
		ArrayList<MasterCharacterPresent> mcp_list = new ArrayList<MasterCharacterPresent>();
		ArrayList<MasterCharacterExchange> mce_list = MasterManager.getInstance().getCharacterExchangeArrayList(chara_id);
		if (mce_list != null && mce_list.size() > 0) {
			for (MasterCharacterExchange mce : mce_list) {
				MasterCharacterPresent mcp = new MasterCharacterPresent();
				mcp.setCharacter_id(mce.getTarget_id());
				mcp.setLevel(mce.getTarget_level());
				mcp.setSkill_lv(mce.getTarget_skill_level());
				mcp.setLuck(mce.getTarget_luck());
				mcp_list.add(mcp);
			}
			return mcp_list;
		}
		return mcp_list;
	}
	@Override
	public void onClick(View v) {
		// Buttons are disabled for any click, even one that is not on a face; onBackStackChanged
		// enables them again when the stack returns to this screen's depth.
		mButtons.setEnabled(false);

		if (v instanceof CharacterDoyaFace) {
			CharacterDoyaFace face = (CharacterDoyaFace) v;
			final int	target_character_id = face.getCharacterId();

			Bundle args = getArguments();
			// Mutates the bundle shared with the detail fragment, which reads
			// exchange_target_character_id from it.
			args.putInt("exchange_target_character_id", target_character_id);

			CharacterResourceManager crm = CharacterResourceManager.getInstance();
			crm.loadCharacterResource(
						getActivity(),
						target_character_id,
						new CharacterResourceManager.ICallback() {
							@Override
							public void complete() {
								// The scene switch waits until the character resources have
								// loaded, then is posted with a 10 ms delay.
								mHandler.postDelayed(mRunnableSetScene, 10L);
							}
						}
					);

		}
	}

	private final Runnable mRunnableSetScene = new Runnable() {
		@Override
		public void run() {
			Bundle args = getArguments();
			// 交換武将の詳細画面へ遷移
			setScene(IGameSceneId.GAME_SCENE_ID_EXCHANGE_CHARACTER_DETAIL, R.id.detail, MyFragmentManager.AnimationType.SLOW_ALPHA, args, TAG);
		}
	};
}// ExchangeCharacterListFragment
