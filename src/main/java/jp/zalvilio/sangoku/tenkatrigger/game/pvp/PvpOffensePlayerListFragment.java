/*
 * Shows the player's PvP offense opponent list, fetches it from the server, and sends taps on each
 * row to the opponent info scene, the battle result scene, or a reward request followed by a
 * result effect. onResume re-adds the header and footer views. It then either requests a new list,
 * when the server's elapsed hour has changed, or reuses the current one. complete() handles the
 * reply, and setupList preloads character resources before updateList fills the adapter. onPause
 * removes the header, footer and adapter so the next resume can add them again. The mbTouchDisable
 * flag blocks repeated taps until init() or updateList clears it, and dialog results come back by
 * tag through onDialogClicked.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyArrayAdapter;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.PvpMatchingOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.home.RewardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.pvp_effect.PvpEffectManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpUnit;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.Reward;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpMatching;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpCmnPlayerListColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpListHeader;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class PvpOffensePlayerListFragment extends MyListFragment implements View.OnClickListener, AdapterView.OnItemClickListener, IRestManagerCallback, MyDialogCallbacks
{
	public static final String TAG = PvpOffensePlayerListFragment.class.getSimpleName();

	private static final boolean IS_LOG = false;

	static final int LAYOUT_ID = R.layout.fragment_pvp_offense_player_list;

	/**
	 * Sizes are in design units and get multiplied by the display scale; with a scale of 1.5 the
	 * list is Math.round(628*1.5)=942 px wide and the header row 63 px high.
	 */
	static final int LIST_W = 628;

	static final int HEADER_H = 42;

	/**
	 * Height of the blank row added below the footer; at a scale of 1.5 it is 180 px.
	 */
	static final int BOTTOM_SPACE_H = 120;

	private PvpListHeader mHeader;

	private PvpListHeader mFooter;

	private Space mBottomSpace;

	/**
	 * Server elapsed hour recorded at the last list request; onResume compares it with the current
	 * hour to decide whether to fetch again. It starts at 0 and init() does not reset it.
	 */
	private int mListOpenedCnt;

	/**
	 * Set on a refresh tap or a row tap so a second tap is ignored; cleared by init() and at the
	 * end of updateList.
	 */
	private boolean mbTouchDisable;
	
	// 激レア軍出現フラグ(true：激レア軍が出現中,false：激レア軍は出現していない
	private boolean mbRareAppear;
	
	public static final int STATE_NONE = 0;
	public static final int STATE_RARE = 1;

	public PvpOffensePlayerListFragment()
	{

	}

	private void init()
	{
		mbTouchDisable = false;
	}

	@Override
	public void onAttach(Activity act)
	{
		super.onAttach(act);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Clears the tap guard, because a new view starts with no request or dialog pending.
		init();

		View v = inflater.inflate(LAYOUT_ID, null);

		ListView lv = (ListView) v.findViewById(android.R.id.list);
		setLayoutParams(lv, LIST_W, ViewGroup.LayoutParams.MATCH_PARENT, 0, 156, 0, 0, null);

		MyButton bt = (MyButton) v.findViewById(R.id.button_refresh);
		setLayoutParams(bt, 302, 100, 0, 0, 0, 20, null);
		// Registers the refresh button so the setOnClickListener call below routes its taps to
		// onClick.
		mButtons.add(bt);

		ImageView iv = (ImageView) v.findViewById(R.id.bar);
		setLayoutParams(iv, 640, 60, 0, 96, 0, 0, null);

		TextView caption_tv = (TextView) v.findViewById(R.id.caption);
		setLayoutParams(caption_tv, 640, 60, 30, 0, 0, 6, null);

		Context context = getActivity().getApplicationContext();

		final float ds = ScreenManager.getInstance().getDisplayScale();
		// The header and footer share this one params object, so both get the same scaled size.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(Math.round(LIST_W * ds), Math.round(HEADER_H * ds));

		mHeader = new PvpListHeader(context);
		mHeader.setLayoutParams(params);
		mHeader.setType(PvpListHeader.Type.HEADER);

		mFooter = new PvpListHeader(context);
		mFooter.setLayoutParams(params);
		mFooter.setType(PvpListHeader.Type.FOOTER);

		// リスト下部のスペース作成
		AbsListView.LayoutParams params_sp = new AbsListView.LayoutParams(0, Math.round(BOTTOM_SPACE_H * ds));
		mBottomSpace = new Space(context);
		mBottomSpace.setLayoutParams(params_sp);

		// Also sets the home button state; both lines run once per view creation.
		mButtons.setOnClickListener(this);
		setHomeButtonsState(true, true, true, true);

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Runs at view creation because onResume skips fetching once every opponent is placed, so
		// the "all decided", reward or closed dialog must be shown from here.
		doFinishedDialogs();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// The views are rebuilt by the next onCreateView, so the old ones are not kept past the
		// view's life.
		mHeader = null;
		mFooter = null;
		mBottomSpace = null;
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		ListView lv = getListView();

		lv.setOnItemClickListener(this);

		// Must run on every resume, because onPause removes the header, footer and bottom space
		// and drops the adapter.
		attachForListView(lv);

		// 現在お休み中チェック
		boolean isOpen = checkOpen();

		if (!isOpen)
		{
			// Masks only the refresh button while PvP is inactive; rows stay tappable.
			mButtons.setMask(true, R.id.button_refresh);
		}

		// 全員配置済みなら、対戦相手リソース,リストの取得や更新処理を行わない
		PvpUserManager pvpMan = PvpUserManager.getInstance();

		boolean is_all_disposition = pvpMan.isAllDispositionOffenseList();

		if (is_all_disposition == false)
		{
			// 現在時刻経過時間でlistを開いていた時間をチェックする
			int curCnt = (int) UserManager.getInstance().getServerTimeElapsedHour();

			// Example: a list fetched at hour 12 and resumed at hour 12 reuses pvpMan's current
			// list; resumed at hour 13 it requests a new matched list.
			if (mListOpenedCnt != curCnt)
			{
				// 現在時刻経過時間と前回リスト取得時点の経過時間が異なるとき
				// リストを取得する
				mListOpenedCnt = curCnt;

				getMatchedList();
			}
			else
			{
				// 現在のリストを取得
				ArrayList<PvpMatching> list = pvpMan.getCurrentPvpMatchingList();

				// Still runs setupList, so character resources are loaded again before the adapter
				// is rebuilt.
				setupList(list);
			}
		}
	}

	private void showAllDecidedDialog()
	{
		// 「全員決定したので...」ダイアログを出す
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		// The tag "pvp_refresh_list_all_disposition" leads onDialogClicked to send a
		// REFRESH_LIST_FINISH_ALL request on the positive button.
		mdc.createDecorationDialog(this, "pvp_refresh_list_all_disposition", 0, R.string.dialog_pvp_announce_battle_all_disposition_msg, false);
	}

	private void showAllBattleWinDialog(Reward.BonusItem item)
	{
		// A null bonus item shows nothing, and no other dialog is shown in its place.
		if (item != null)
		{
			FragmentManager manager = getFragmentManager();

			RewardDialogFragment.Builder b = new RewardDialogFragment.Builder();
			Bundle args = new Bundle();

			MasterManager masMan = MasterManager.getInstance();
			String msg = null;

			b.setRewardType(RewardDialogFragment.RewardType.GET_PVP_ALL_BATTLE_WIN);

			MasterItem mi = masMan.getItem(item.getId());
			int reward_cnt = item.getCount();

			// When the master item is not found, msg stays null and the dialog is built without a
			// message.
			if (mi != null)
			{
				msg = getString(R.string.dialog_get_pvp_all_battle_win_message, reward_cnt);
			}

			args.putInt("item_id", 6);

			b.setMessage(msg);
			b.setParams(args);

			RewardDialogFragment df = b.create();

			// The tag "dialog_reward" brings the positive button back to onDialogClicked, which
			// then shows the "all decided" or closed dialog depending on checkOpen.
			df.setCallbacks(this);

			df.show(manager, "dialog_reward");
		}
	}

	private void showBattleClosedDialog()
	{
		// お休み中ダイアログを出す
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		// The tag "pvp_end_battle" makes onDialogClicked ask for PvP info to be fetched again and
		// return home.
		mdc.createDecorationDialog(this, "pvp_end_battle", 0, R.string.dialog_pvp_confirm_battle_end_msg, false);
	}

	@Override
	public void onPause()
	{
		super.onPause();

		detachFromListView();
	}

	private void attachForListView(ListView lv)
	{
		// Does nothing when the fragment is not resumed, so no views are added twice outside the
		// resume cycle.
		if (isResumed())
		{
			lv.setClickable(false);

			// ヘッダやフッタの付け直し
			try
			{
				mHeader.setType(PvpListHeader.Type.HEADER);
				mFooter.setType(PvpListHeader.Type.FOOTER);

				// The views are added as non-selectable, and the bottom space goes after the
				// footer so it sits under it; onItemClick only acts on PvpCmnPlayerListColumn
				// rows.
				lv.addHeaderView(mHeader, null, false);
				lv.addFooterView(mFooter, null, false);
				lv.addFooterView(mBottomSpace, null, false);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private void detachFromListView()
	{
		ListView lv = getListView();

		// リスナーのクリア
		lv.setOnScrollListener(null);

		// ヘッダやフッタの取り外し
		try
		{
			lv.removeHeaderView(mHeader);
			lv.removeFooterView(mFooter);
			lv.removeFooterView(mBottomSpace);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// アダプタのクリア
		@SuppressWarnings("unchecked") ListAdapter<PvpMatching> adapter = (ListAdapter<PvpMatching>) getListAdapter();

		// With no adapter set, the next updateList builds a new ListAdapter instead of refilling
		// an old one.
		setListAdapter(null);

		lv.removeAllViewsInLayout();
	}

	private void setRestMatchedList(PvpMatchingOperation.SearchType type)
	{
		try
		{
			RestManager restMan = RestManager.getInstance();
			PvpUserManager pvpMan = PvpUserManager.getInstance();
			Context context = getActivity().getApplicationContext();

			// Error dialogs from RestManager are turned off, so complete() alone chooses the
			// reaction to each API result code.
			pvpMan.setRestPvpMatching(context, restMan, type).setIsShowErrorDialog(false);

			// The reply comes back through this fragment's complete(int). An exception is only
			// printed, so no callback follows and mbTouchDisable may stay set.
			restMan.start(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void getMatchedList()
	{
		setRestMatchedList(PvpMatchingOperation.SearchType.MATCHED_LIST);
	}

	@Override
	public void complete(int resultCode)
	{
		// resultCode reports the request itself; the API outcome is read afterwards from
		// pvpMan.getResultCode().
		if (resultCode == 0)
		{
			PvpUserManager pvpMan = PvpUserManager.getInstance();
			ArrayList<PvpMatching> list;

			int apiCode = pvpMan.getResultCode();

			switch (apiCode)
			{
				case 0:
					// ソートされたoffenseListを取得
					pvpMan.sortCurrentList();

					// 激レア軍の出現チェック
					list = pvpMan.getCurrentPvpMatchingList();
					// Checks for a rare army only after a successful fetch; this is the only place
					// mbRareAppear can be set.
					checkRareAppear(list);

					break;

				case 6:
					// 全試合終了
					if (pvpMan.isGetAllWinReward())
					{
						// 全勝報酬ダイアログの表示
						Reward.BonusItem item = pvpMan.getBonusItem();
						showAllBattleWinDialog(item);
					}
					else
					{
						showBattleClosedDialog();
					}

					// リストを破棄しておく
					list = new ArrayList<PvpMatching>();
					break;

				default:
					RestManager.getInstance().showErrorDialog(apiCode);

					// リストを破棄しておく
					list = new ArrayList<PvpMatching>();
					break;
			}

			// Only case 0 can give null, when the manager has no current list; then the adapter is
			// left as it is.
			if (list != null)
			{
				// An empty list skips resource loading and fills the adapter at once; a non-empty
				// one goes through setupList, which loads resources first.
				if (list.isEmpty())
				{
					updateList(list);
				}
				else
				{
					setupList(list);
				}
			}
		}
		else
		{
			RestManager.showRetryDialog(this, new MyDialogCallbacks()
			{
				@Override
				public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked)
				{
					// Retrying always asks for MATCHED_LIST, even when the failed request was a
					// refresh.
					getMatchedList();
				}

				@Override
				public void onDialogCancelled(String tag, Bundle args)
				{
					// Cancelling the retry clears the tap guard so the screen can be used again.
					init();
				}
			});
		}
	}

	private void setupList(final ArrayList<PvpMatching> list)
	{
		if (list != null)
		{
			ArrayList<Integer> chara_ids = new ArrayList<Integer>();

			// Collects the distinct character ids of every matching; for example [3,5] and [5,8]
			// give [3,5,8].
			for (PvpMatching pm : list)
			{
				int[] cids = pm.getCharacter_id_array();
				int num = cids.length;

				for (int i = 0; i < num; i++)
				{
					int chara_id = cids[i];

					if (!chara_ids.contains(chara_id))
					{
						chara_ids.add(chara_id);
					}
				}
			}

			CharacterResourceManager crm = CharacterResourceManager.getInstance();

			crm.loadCharacterResource(getActivity(), chara_ids, new CharacterResourceManager.ICallback()
			{
				@Override
				public void complete()
				{
					// The list is shown only after the resources have loaded, and
					// doFinishedDialogs then runs on the updated state.
					updateList(list);

					// リスト更新後、ダイアログを出す
					doFinishedDialogs();
				}
			});
		}
	}

	private void updateList(ArrayList<PvpMatching> list)
	{
		Context context = getActivity().getApplicationContext();

		@SuppressWarnings("unchecked") ListAdapter<PvpMatching> adapter = (ListAdapter<PvpMatching>) getListAdapter();

		// The adapter is null on the first fill and after detachFromListView; otherwise its rows
		// are replaced in place.
		if (adapter == null)
		{
			adapter = new ListAdapter<PvpMatching>(context, list);
			setListAdapter(adapter);
		}
		else
		{
			adapter.clear();
			adapter.addAll(list);
		}

		adapter.notifyDataSetChanged();

		// A finished list update is what frees taps after a refresh request.
		mbTouchDisable = false;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.button_refresh:
				onRefreshButtonClick();
				break;

			default:
				break;
		}
	}

	private void onRefreshButtonClick()
	{
		// Taps are ignored while a request or dialog from an earlier tap is still pending.
		if (mbTouchDisable == false)
		{
			mbTouchDisable = true;

			MyDialogCreator mdc = MyDialogCreator.getInstance();

			// 対戦相手更新の制限をかける場合
			boolean is_refreshable = isRefreshable();

			if (is_refreshable)
			{
				// 激レア軍を倒したかの判定
				if (isFinishRareArmysBattle() == false)
				{
					// 激レア存在時には再抽選したくないことを伝える
					String msg = getString(R.string.dialog_pvp_notice_rare_army_appear_msg);
					mdc.createDecorationDialog(this, "dialog_tag_pvp_confirm_rare_army_replace", R.string.dialog_pvp_exchange_insufficience_food_title, msg, true);
				}
				else
				{
					// 対戦相手更新の実行可能時
					createReplaceDialog();
				}
			}
			else
			{
				// 実行不可能時
				mdc.createDecorationDialog(this, TAG, 0, R.string.dialog_pvp_notice_change_rival_list_not_yet_check_previous_battle_result_msg, false);
			}
		}
	}

	// 対戦相手更新
	private void refreshRivalList()
	{
		// Taps stay blocked until updateList runs after the REFRESH_LIST reply, or until a dialog
		// clears the guard.
		mbTouchDisable = true;

		setRestMatchedList(PvpMatchingOperation.SearchType.REFRESH_LIST);
	}

	private void onBattlePlayerSelect(long matching_id)
	{
		// Writes into the fragment's own arguments Bundle, which must be non-null, and passes it
		// to the next scene.
		Bundle args = getArguments();
		args.putLong("bundle_key_pvp_matching_id", matching_id);
		args.putBoolean("is_show_home_button", true);

		setScene(IGameSceneId.GAME_SCENE_ID_PVP_BATTLE_PLAYER_INFO, args);
	}

	private void checkResult(long battle_id)
	{
		// Looks in the manager's backup matchings; when one is found, the result scene opens with
		// the animation flag set to true.
		boolean isFound = PvpUserManager.getInstance().findBackupPvpMatching(battle_id, " battle_id ");

		if (isFound)
		{
			Bundle args = getArguments();
			args.putBoolean("bundle_key_pvp_is_play_animation", true);
			args.putLong("bundle_key_pvp_battle_id", battle_id);
			args.putBoolean("is_show_home_button", false);

			setScene(IGameSceneId.GAME_SCENE_ID_PVP_BATTLE_RESULT, args);
		}
		else
		{
			MyDialogCreator mdc = MyDialogCreator.getInstance();
			mdc.createDecorationDialog(this, TAG, 0, R.string.dialog_pvp_battle_result_nothing_msg, false);
		}
	}

	private void checkResultWithRest(final long battle_id)
	{
		Context context = getActivity().getApplicationContext();

		RestManager restMan = RestManager.getInstance();
		PvpUserManager pvpMan = PvpUserManager.getInstance();

		// Asks the server to grant the reward for this battle before the result is shown; the
		// reply goes to the anonymous callback below, not to this fragment's complete().
		pvpMan.setRestPvpTakePvpRewared(context, restMan, battle_id);

		restMan.start(new IRestManagerCallback()
		{
			@Override
			public void complete(int resultCode)
			{
				if (resultCode == 0)
				{
					PvpUserManager pvpMan = PvpUserManager.getInstance();

					int apiCode = pvpMan.getResultCode();
					MyDialogCreator mdc = MyDialogCreator.getInstance();

					switch (apiCode)
					{
						// API code 10 only re-enables taps, and no scene change or dialog follows.
						case 10:
							init();
							break;

						default:
						{
							final PvpMatching minfo = pvpMan.getBackupPvpMatching(battle_id, " battle_id ");

							if (minfo == null)
							{
								mdc.createDecorationDialog(PvpOffensePlayerListFragment.this, TAG, 0, R.string.dialog_pvp_battle_result_nothing_msg, false);
								break;
							}

							// アニメーション再生のため、キャラクタリソース事前ロード
							final ArrayList<Integer> chara_ids = new ArrayList<Integer>();

							// The enemy units from the reply give the distinct character ids that
							// are preloaded so the result effect can draw them.
							ArrayList<PvpUnit> pu_array = pvpMan.getPvpEnemyUnit();

							if (pu_array != null)
							{
								for (PvpUnit pu : pu_array)
								{
									int chara_id = pu.getChara_id();

									if (!chara_ids.contains(chara_id))
									{
										chara_ids.add(chara_id);
									}
								}
							}

							CharacterResourceManager crm = CharacterResourceManager.getInstance();

							crm.loadCharacterResource(getActivity(), chara_ids, new CharacterResourceManager.ICallback()
							{
								@Override
								public void complete()
								{
									moveToBattleResultWithAnimation(minfo, battle_id);
								}
							});

							break;
						}
					}
				}
				else
				{
					init();
				}
			}
		});
	}

	private void moveToBattleResultWithAnimation(final PvpMatching minfo, final long battle_id)
	{
		Bundle args = getArguments();
		final int status = minfo.getStatus();
		int result_kind;

		// Example: a losing matching gives result_kind 1, and any other status gives 0; the value
		// is passed to the effect as "key_attack_kind".
		switch (status)
		{
			case PvpMatching.STATUS_LOSE:
				result_kind = 1;
				break;

			default:
				result_kind = 0;
				break;
		}

		args.putInt("key_attack_kind", result_kind);

		final PvpActivity activity = (PvpActivity) getActivity();
		activity.requestEffect(PvpEffectManager.EF_KIND_BATTLE_RESULT, new PvpEffectManager.ICallback()
		{
			@Override
			public void cbEnd()
			{
				// For status 4, a refund message with the bet count is shown when the reward's bet
				// count is above zero.
				if (status == 4)
				{
					// 返還メッセージの表示
					PvpUserManager pvpMan = PvpUserManager.getInstance();
					Reward reward = pvpMan.getPvpReward();

					if (reward != null)
					{
						int bet_cnt = reward.getUse_bet_cnt();

						if (bet_cnt > 0)
						{
							MyDialogCreator mdc = MyDialogCreator.getInstance();
							String msg = getString(R.string.dialog_pvp_notice_refund_msg, bet_cnt);
							mdc.createDecorationDialog(activity, TAG, 0, msg, false);
						}
					}
				}
			}

			@Override
			public void cbElapsed()
			{
				// Opens the result scene with the animation flag false, while checkResult opens it
				// with the flag true.
				Bundle args = getArguments();
				args.putBoolean("bundle_key_pvp_is_play_animation", false);
				args.putLong("bundle_key_pvp_battle_id", battle_id);
				args.putBoolean("is_show_home_button", false);

				setScene(IGameSceneId.GAME_SCENE_ID_PVP_BATTLE_RESULT, args);
			}
		}, args);
	}

	private boolean isRefreshable()
	{
		boolean refreshable = false;

		List<PvpMatching> list = PvpUserManager.getInstance().getCurrentPvpMatchingList();

		// A null list is not refreshable, and an empty list is refreshable.
		if (list != null)
		{
			for (PvpMatching pm : list)
			{
				// 結果未確認の対戦があれば更新不可
				boolean is_result_unchecked = pm.getStatus() == PvpMatching.STATUS_IN_BATTLE;

				if (is_result_unchecked)
				{
					return false;
				}
			}

			refreshable = true;
		}

		return refreshable;
	}

	private int getRefreshCost()
	{
		List<PvpMatching> list = PvpUserManager.getInstance().getCurrentPvpMatchingList();
		// The cost comes from PvpUtility and depends on the current list; createReplaceDialog
		// shows it and onDialogClicked compares it with the player's food.
		return PvpUtility.calcMatchingRefreshCost(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (mbTouchDisable == false)
		{
			mbTouchDisable = true;

			// Only rows built by ListAdapter are PvpCmnPlayerListColumn. A tap on any other view
			// leaves mbTouchDisable set.
			if (view instanceof PvpCmnPlayerListColumn)
			{
				SoundManager.getInstance().playSe(SoundManager.Se.TOUCH_MENU);

				PvpCmnPlayerListColumn column = (PvpCmnPlayerListColumn) view;
				int next_scene_id = column.getNextSceneId();
				long matching_uid = column.getMatchingId();
				long battle_id = column.getBattleId();

				switch (next_scene_id)
				{
					case 1:
						// 対戦相手の選択
						onBattlePlayerSelect(matching_uid);
						break;

					case 2:
						// 戦闘結果の確認
						checkResult(battle_id);
						break;

					case 3:
						// 報酬受け取り後に戦闘結果の確認
						checkResultWithRest(battle_id);
						break;

					// An unknown next scene id just clears the tap guard.
					default:
						init();
						break;
				}
			}
		}
	}

	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked)
	{
		boolean is_enough = true;

		// Any tagged dialog click clears the tap guard, except a positive answer on the rare army
		// warning, which goes straight on to the replace dialog. A null tag leaves the guard as it
		// is.
		if (tag != null)
		{
			if (tag.equals("dialog_tag_pvp_confirm_rare_army_replace") && which == DialogInterface.BUTTON_POSITIVE)
			{
				// 再抽選確認へ進むのでタッチ無効を維持する
			}
			else
			{
				init();
			}
		}

		MyDialogCreator mdc = MyDialogCreator.getInstance();

		// MyDialogCreator handles the click first; the tags below are checked only when it returns
		// false, and only for the positive button.
		if (mdc.onDialogClicked(this, tag, args, which, isChecked) == false)
		{
			if (which == DialogInterface.BUTTON_POSITIVE && tag != null)
			{
				if (tag.equals("dialog_reward"))
				{
					// 現在お休み中チェック
					boolean isOpen = checkOpen();

					if (isOpen)
					{
						showAllDecidedDialog();
					}
					else
					{
						showBattleClosedDialog();
					}
				}
				else if (tag.equals("pvp_end_battle"))
				{
					// PvP情報の再取得を要求してホームへ戻る
					PvpUserManager.getInstance().setReqGetPvpInfo(true);
					safeBackToHome();
				}
				else if (tag.equals("dialog_tag_pvp_confirm_rare_army_replace"))
				{
					// 再抽選確認
					createReplaceDialog();
				}
				else if (tag.equals("dialog_tag_pvp_battle_refresh_rival_list"))
				{
					// 再抽選
					int refresh_cost = getRefreshCost();
					int have_foods = UserManager.getInstance().getUserProperty().getFoods();

					// The refresh needs at least as much food as it costs: a cost of 30 with 20
					// food shows the shortage dialog, while a cost of 20 with 20 food refreshes.
					if (refresh_cost > have_foods)
					{
						is_enough = false;
					}

					if (is_enough)
					{
						refreshRivalList();
					}
					else
					{
						showDialog(PvpConsts.DIALOG_PVP_EXCHANGE_INSUFFICIENCE_FOOD_ID);
					}
				}
				else if (tag.equals("pvp_refresh_list_all_disposition"))
				{
					// 「全員決定したので...」ダイアログ
					setRestMatchedList(PvpMatchingOperation.SearchType.REFRESH_LIST_FINISH_ALL);
				}
			}
		}
	}

	private void doFinishedDialogs()
	{
		// 全員配置済みチェック=>「全員決定したダイアログ」or「お休みダイアログ」の表示
		PvpUserManager pvpMan = PvpUserManager.getInstance();

		// Acts only when every opponent is already placed; otherwise no dialog is shown.
		boolean is_all_disposition = pvpMan.isAllDispositionOffenseList();

		if (is_all_disposition)
		{
			// The all-win reward comes before the open/closed check, so the "all decided" or
			// closed dialog follows only after the reward dialog's positive button.
			if (pvpMan.isGetAllWinReward())
			{
				// 全勝を達成していたら報酬を付与ウィンドウの表示
				Reward.BonusItem item = pvpMan.getBonusItem();
				showAllBattleWinDialog(item);
			}
			else
			{
				// 現在お休み中チェック
				boolean isOpen = checkOpen();

				if (isOpen)
				{
					// 全員配置済みで開催中のときのダイアログ
					showAllDecidedDialog();
				}
				else
				{
					// 全員配置済みでお休み中のときのダイアログ
					showBattleClosedDialog();
				}
			}
		}
	}

	// 現在お休み中チェック
	private boolean checkOpen()
	{
		PvpUserManager pvpMan = PvpUserManager.getInstance();

		return pvpMan.isPvpActive();
	}

	// 再抽選ダイアログ作成
	private void createReplaceDialog()
	{
		// 実行可能時、再抽選確認
		MyDialogCreator mdc = MyDialogCreator.getInstance();

		int refresh_cost = getRefreshCost();

		// The refresh cost is formatted into the message, and the dialog's tag brings the positive
		// button back to the food check in onDialogClicked.
		String msg = getString(R.string.dialog_pvp_confirm_change_rival_list_msg, refresh_cost);

		mdc.createDecorationDialog(this, "dialog_tag_pvp_battle_refresh_rival_list", 0, msg, true);
	}

	// リスト読み込み時点での激レア軍の出現を確認する
	private void checkRareAppear(ArrayList<PvpMatching> matchings)
	{
		if (matchings != null)
		{
			int size = matchings.size();
			PvpMatching pm;

			for (int i = 0; i < size; i++)
			{
				pm = matchings.get(i);

				// Stops at the first rare army; when none is found the flag keeps its earlier
				// value.
				if (pm.isRareArmy())
				{
					// 激レア軍出現フラグを立てる
					mbRareAppear = true;
					return;
				}
			}
		}
	}

	// 激レア軍戦闘終了チェック trueなら激レア軍の戦闘を終了している
	private boolean isFinishRareArmysBattle()
	{
		// Returns true when no rare army has been seen, when the list is null, or when every rare
		// army's battle has ended.
		if (mbRareAppear)
		{
			PvpUserManager pvpUserManager = PvpUserManager.getInstance();

			// 激レア軍が出現しているなら試合の終了チェック
			ArrayList<PvpMatching> list = pvpUserManager.getCurrentPvpMatchingList();

			if (list != null)
			{
				int size = list.size();
				PvpMatching pm;

				for (int i = 0; i < size; i++)
				{
					pm = list.get(i);

					if (pm.isRareArmy() && pm.isBattleEnd() == false)
					{
						return false;
					}
				}
			}
		}

		return true;
	}

	static class ListAdapter<T> extends MyArrayAdapter<T>
	{
		private static final int COLUMN_LAYOUT_ID = R.layout.list_column_pvp_battle_player;

		Object mLock = new Object();

		int[] cids = new int[5];
		boolean is_show_all = false;

		public ListAdapter(Context context, ArrayList<T> objects)
		{
			super(context, COLUMN_LAYOUT_ID, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			PvpMatching item = (PvpMatching) getItem(position);

			// ビューの設定
			PvpCmnPlayerListColumn column;

			if (convertView == null)
			{
				// 新規作成
				final float ds = ScreenManager.getInstance().getDisplayScale();
				final int w = Math.round(LIST_W * ds);
				final int h = Math.round(164 * ds);

				LayoutInflater inflater = getLayoutInflater();
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);

				column = (PvpCmnPlayerListColumn) inflater.inflate(COLUMN_LAYOUT_ID, null);

				column.setLayoutParams(params);
				// The row stores itself as its tag, so a reused convertView is cast back to the
				// same column.
				column.setTag(column);
			}
			else
			{
				// 再利用
				column = (PvpCmnPlayerListColumn) convertView.getTag();
			}

			// 表示準備
			column.setPlayerInfo(item);

			return column;
		}
	}
}
