package jp.zalvilio.sangoku.tenkatrigger.game.catalog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import java.util.ArrayList;
import java.util.Collections;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CharacterCardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogCell;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogGridAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.home.RewardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.select.SelectItemFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

public class CatalogFragment extends MyFragment implements
	View.OnClickListener,
	AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
	FragmentManager.OnBackStackChangedListener,
	MyDialogCallbacks,
	IGameSceneId,
	IRestOperationCallback,
	IRestManagerCallback,
	MyFragment.KeyEventCallback {

	protected GridView mGridView;
	protected CatalogGridAdapter mAdapter;
	private MyHandler mMyHandler;

	/** 所持キャラ数制限フラグ */
	private boolean isOverUserCharaCount;

	private static final short[] SORT_KIND_LEVEL_TBL = { 0, 4, 1001, 8 };
	private static final short[] SORT_KIND_ARMY_COUNT_TBL = { 1, 4, 1001 };
	private static final short[] SORT_KIND_ATK_TBL = { 7, 4, 1001 };
	private static final short[] SORT_KIND_COST_TBL = { 2, 4, 1001 };
	private static final short[] SORT_KIND_ARMY_TYPE_TBL = { 3, 4, 1001 };
	private static final short[] SORT_KIND_RARITY_TBL = { 4, 1001, 0 };
	private static final short[] SORT_KIND_INFLUENCE_TBL = { 5, 4, 1001 };
	private static final short[] SORT_KIND_GET_TBL = { 6 };
	private static final short[] SORT_KIND_AGRI_TBL = { 9, 13, 4, 1001 };
	private static final short[] SORT_KIND_COMM_TBL = { 10, 13, 4, 1001 };
	private static final short[] SORT_KIND_INDU_TBL = { 11, 13, 4, 1001 };
	private static final short[] SORT_KIND_DEF_TBL = { 12, 13, 4, 1001 };
	private static final short[] SORT_KIND_NAME_TBL = { 1001, 0 };
	private static final short[] SORT_KIND_ANTI_JAMMING_SKILL_TBL = { 17, 4, 0 };
	private static final short[] SORT_KIND_ANTI_JAMMING_STRATEGY_TBL = { 18, 4, 0 };
	private static final short[] SORT_KIND_SKILL_LEVEL_TBL = { 19, 4, 1001 };
	private static final short[] SORT_KIND_FAVORITE_TBL = { 14, 4, 1001 };
	private static final short[] SORT_KIND_ARMY_DEFNSE_TBL = { 20, 4, 1001 };
	private static final short[] SORT_KIND_LUCK_TBL = { 21, 4, 1001 };
	private static final short[] SORT_KIND_COMP_EXP_TBL = { 22, 4, 1001 };
	private static final short[] SORT_KIND_PRICE_TBL = { 23, 4, 1001 };
	private static final short[] SORT_KIND_EQUIPMENT_TBL = { 24, 25, 26, 4, 1001 };
	private static final short[] SORT_KIND_SOUL_POINT_TBL = { 27, 4, 1001 };
	private static final short[] SORT_KIND_SP_PRIO_SAME_TBL = { 0 };
	private static final short[] SORT_KIND_SP_PRIO_TBL = { 4, 1001 };
	private static final short[] SORT_KIND_SP_EVOLUTION_TBL = { 4, 1001 };
	private static final short[] SORT_KIND_SKILL_TYPE_TBL = { 10011, 4 };
	private static final short[] SORT_KIND_STRATEGY_TYPE_TBL = { 10012, 4 };
	private static final short[] SORT_KIND_TUTO_EVO_TBL = { 10001, 15, 0 };

	/** ソート条件 (第1～第3) . */
	private final SelectItemFragment.SortParam mSortParam = SelectItemFragment.createParam();

	/**
	 * Comparator.
	 */
	protected static final CharacterArrayComparator sComparator = new CharacterArrayComparator();

	boolean isAliveMyHandler() {
		return mMyHandler != null;
	}

	@Override
	public void showEffect(int effect_id, long delay_time) {
		// mMyHandler must be non-null here; callers can check with isAliveMyHandler().
		mMyHandler.sendEmptyMessageDelayed(effect_id, delay_time);
	}

	private void resetScrollPosition() {
		if (mGridView != null) {
			// Setting the adapter again rebuilds the grid, and setSelection(0) then puts it back
			// at the top. The stored scroll position is cleared as well, so it is not restored
			// later.
			mGridView.setAdapter(mAdapter);
			mGridView.setSelection(0);
		}
		UserManager.getInstance().resetScrollPosition();
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	// 初期化用メソッド.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once at creation; later changes to the character count are not seen by this flag.
		isOverUserCharaCount = UserManager.getInstance().isOverUserCharaCount();
		UserManager.getInstance().setArgsEquipFilterItemId(0);
		mSortParam.setFilter(0);
		// One sort mode per sort condition (first to third), all starting at 0.
		int[] sort_modes = new int[3];
		for (int i = 0, size = sort_modes.length; i < size; ++i) {
			sort_modes[i] = 0;
		}
		mSortParam.setSortModes(sort_modes);
		// Writes filter 0 and the three modes into the argument bundle, so later reads start from
		// the default sort.
		SelectItemFragment.putArgs(getArguments(), mSortParam);
	}

	@Override
	public void showDialog(int id) {
		switch (id) {
		case 2307:
			{
				String msg = getResources().getString(R.string.dialog_sale_all_character_notice_message);
				createDecorationDialog(this, "notice_character_sell", null, msg, false);
				break;
			}
		case 2312:
			{
				CharacterSaleDialog csd = CharacterSaleDialog.newInstance(this);
				csd.show(getFragmentManager(), "sell_character_icon");
				if (csd != null) {
					csd.setCallbacks(this);
				}
			}
			break;
		case 2309:
			createDecorationDialog(this, "sortie_notice_leader_empty", R.string.dialog_select_character_title, 
								   R.string.dialog_select_sortie_leader_empty_message, false);
			break;
		case 2310:
			createDecorationDialog(this, "sortie_notice_subleader_empty", R.string.dialog_select_character_title, 
								   R.string.dialog_select_sortie_subleader_empty_message, false);
			break;
		case 12545:
			createDecorationDialog(this, "fire_viceroy", R.string.dialog_select_character_title, 
								   R.string.dialog_admin_fire_viceroy_message, true);
			break;
		case 65281:
			createDecorationDialog(this, "dialog_tag_rvr_notice_in_warring", R.string.dialog_rvr_notice_in_warring_title, R.string.dialog_rvr_notice_develop_in_warring_message, false);
			break;
		case 65282:
			createDecorationDialog(this, "dialog_tag_rvr_notice_in_warring", R.string.dialog_rvr_notice_in_warring_title, R.string.dialog_rvr_notice_support_in_warring_message, false);
			break;
		case 65284:
			createDecorationDialog(this, "dialog_tag_rvr_notice_in_warring", R.string.dialog_rvr_notice_strategy_turn_title, R.string.dialog_rvr_notice_strategy_turn_message, false);
			break;
		default:
			super.showDialog(id);
			break;
		}
	}

	private void callCharacterCardFragment() {
		FragmentManager fm = getFragmentManager();
		if (fm != null) {
			// 既に表示済みでないかどうかを確認する.
			Fragment fr = fm.findFragmentByTag("character_card");
			if (fr == null) {
				// Influence values other than 10, 20 or 30 leave chr_id at 0.
				int chr_id = 0;
				switch (UserManager.getInstance().getUserInformation().getInfluence()) {
				case 10:
					chr_id = 1000123;
					break;
				case 20:
					chr_id = 2000743;
					break;
				case 30:
					chr_id = 3001003;
					break;
				}
				int luck = 0;
				// Any exception here, including a missing master entry, leaves luck at 0. The card
				// is still shown.
				try {
					MasterCharacter mc = MasterManager.getInstance().getCharacter(chr_id);
					luck = mc.getLuck();
				} catch (Exception e) {
					e.printStackTrace();
				}
				CharacterCardDialogFragment df = CharacterCardDialogFragment.newInstance(null, chr_id, 1, 1, 
																						 null, luck);
				if (df != null) {
					df.hideBackButton();
					MyDialogCreator.showDialogFragment(fm, df, "character_card");
				}
			}
		}
	}

	private void setGridMask() {
		// The mask is set through a static call, so it applies to every CatalogCell. The adapter
		// notification makes visible cells redraw masked.
		CatalogCell.setMask(true);
		// Disabling the grid stops item clicks while the mask is shown.
		mGridView.setEnabled(false);
		mAdapter.notifyDataSetChanged();
	}

	private void setAllBtnDisable() {
		mButtons.setEnabled(false);
		mButtons.setMask(true);
	}

	private void tutoGetEvoItem() {
		ArrayList<UserCharacter> list = mAdapter.getCharacterList();
		// Sorts the adapter's own list in place with key 998. The grid shows the new order once
		// the adapter is next notified.
		setCharaSortKey(998, false, list);
		Collections.sort(list, sComparator);

		final IRestOperationCallback callback = new IRestOperationCallback() {
			@Override
			public void restSuccess(RestOperation op, RestOperation.RestResult result) {
				TutorialManager tutoman = TutorialManager.getInstance();
				int resultCode = result.code;
				// Every result code that reaches restSuccess marks tutorial step 530 done and
				// clears the tutorial state, before the code is even looked at. Codes other than 0
				// and 11 do nothing further.
				tutoman.setSuccessTutorial(530);
				tutoman.removeState();

				switch(resultCode) {
				case 0:
				{
					String message = null;
					// If master item 3001 is not found, the reward dialog is still shown, with
					// item_id 0 and a null message.
					int item_id = 0;

					UserManager.getInstance().addTutoEvoItem();

					MasterItem mi = MasterManager.getInstance().getItem(3001);
					if(mi != null) {
						message = getResources().getString(R.string.tuto_evolution_item, mi.getName());
						item_id = mi.getId();
					}

					FragmentManager manager = getFragmentManager();

					RewardDialogFragment.Builder b = new RewardDialogFragment.Builder();
					Bundle params = new Bundle();
					params.putInt("item_id", item_id);
					// Request code 0 with this fragment as target, so the reward dialog reports
					// back here.
					b.setTargetFragment(CatalogFragment.this, 0);
					b.setParams(params);
					b.setMessage(message);
					b.setRewardType(RewardDialogFragment.RewardType.GET_ITEM);
					b.create().show(manager, "dialog_tuto_evolution_reward");
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					break;
				}

				case 11:
					// エラーコード11:獲得済みエラー.
					TutorialManager.getInstance().setIndividualTutorialId(0);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					setHomeButtonsState(true, true, true, true);
					showDialog(40964, "dialog_tuto_item_already_got");
					break;
				}
			}

			@Override
			public void restFailed() {
				// EMPTY.
			}

			@Override
			public void restCancel() {
				// EMPTY.
			}
		};

		RestManager restMan = RestManager.getInstance();
		UserManager userMan = UserManager.getInstance();
		// The request has to be registered on the RestManager before start() is called. Its
		// outcome arrives through the callback above.
		userMan.setRestTutoTakeBattleReward(getActivity().getApplicationContext(),
												restMan,
												callback,
												4,
												0);
		restMan.start(new IRestManagerCallback() {
			@Override
			public void complete(int resultCode){
				if (resultCode != 0) {
					// A nonzero completion code offers a retry that reruns this whole method: the
					// list is sorted again and the request is registered again. Cancelling the
					// retry dialog leaves the tutorial where it is.
					RestManager.showRetryDialog(CatalogFragment.this, new MyDialogCallbacks() {
							@Override
							public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
								tutoGetEvoItem();
							}
							@Override
							public void onDialogCancelled(String tag, Bundle args) {
								// EMPTY.
							}
						});
				}
			}
		});
	}

	private void tutoShowEvolutionableChr() {
		// Requires mMyHandler; message 153 is delivered after 300 ms.
		mMyHandler.sendEmptyMessageDelayed(153, 300);
	}

	private void showButtonSubmit(boolean isSelected) {
		if (isSelected) {
			mButtons.showButtons(R.id.submit_button);
		} else {
			mButtons.hideButtons(R.id.submit_button);
		}
	}

	private int getArgumentsCityGroupId() {
		int result = 0;
		Bundle args = getArguments();
		if (args != null) {
			// With no arguments or no "city_group_id" key, the result is 0.
			result = args.getInt("city_group_id", 0);
		}
		return result;
	}
}
