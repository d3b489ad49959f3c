package jp.zalvilio.sangoku.tenkatrigger.game.catalog;
import android.content.Context;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListenerAdapter;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogCell;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogGridAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogSelectInfoView;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogTagView;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CollectStateView;
import jp.zalvilio.sangoku.tenkatrigger.model.ICharacterIds;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.common.SortData;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

public class CatalogFragment extends MyFragment
	implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
				FragmentManager.OnBackStackChangedListener,
				MyDialogCallbacks, IGameSceneId, IRestOperationCallback, IRestManagerCallback, MyFragment.KeyEventCallback {
	private static int[] $SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog;
	public static final String TAG = CatalogFragment.class.getSimpleName();
	
	/**
	 * Returning true from isExclusion drops the character from the grid before any filtering.
	 */
	private interface ICharacterExtCheckCallback {
		public boolean isExclusion(UserCharacter uc);
	}
	
	private static final ICharacterExtCheckCallback sNullCharacterExtCheckCallback = new ICharacterExtCheckCallback() {
		@Override
		public boolean isExclusion(UserCharacter uc) {
			return false;
		}
	};
	private static final ICharacterExtCheckCallback sEvolutionPossibleOnlyCharacterExtCheckCallback
														= new ICharacterExtCheckCallback() {
		@Override
		public boolean isExclusion(UserCharacter uc) {
			return !uc.isEvolutionPossible();
		}
	};
	private static final ICharacterExtCheckCallback sRebirthPossibleOnlyCharacterExtCheckCallback
														= new ICharacterExtCheckCallback() {
		@Override
		public boolean isExclusion(UserCharacter uc) {
			return !uc.isRebirthPossible();
		}
	};
	/**
	 * Characters whose getAdminTotal(true) is 0 are left out.
	 */
	private static final ICharacterExtCheckCallback sDevelopPossibleOnlyCharacterExtCheckCallback
														= new ICharacterExtCheckCallback() {
		@Override
		public boolean isExclusion(UserCharacter uc) {
			return (uc.getAdminTotal(true) == 0);
		}
	};
	
	private final UserManager mUserManager = UserManager.getInstance();
	protected GridView mGridView;
	protected CatalogGridAdapter mAdapter;
	protected Consts.Catalog mCatalog;
	protected int maxCnt;
	protected ICharacterIds mICharacterIds = Selects.getInstance();
	
	private CatalogSelectInfoView mInfoView;
	private CatalogTagView mTagView;
	private final SortData mSortData = new SortData();
	protected CollectStateView mStateView;
	private boolean mIsDispName;
	private MyHandler mMyHandler;
	private final MyListenerAdapter myListenerAdapter = new MyListenerAdapter();
	private int gridCharaNum;
	private int mCharaId;
	private int mCharaRarity;
	private boolean mIsCharaLvMax;
	private boolean mIsCharaSkillLvMax;
	private boolean mIsCharaLuckMax;
	
	/**
	 * Runs when the back stack changes, so the info and tag views show the selection made on the
	 * screen just closed. Catalogs not listed need no refresh.
	 */
	private final void updateInfoValueOnBackStackChanged() {
		UserManager userMan = UserManager.getInstance();
		
		// case labels are the switch-table indices of Consts.Catalog
		switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[mCatalog.ordinal()]) {
		case 13:
			if (mInfoView != null)
				mInfoView.updateValue(userMan.getArgsUserCharaUid(), mICharacterIds.getUids());
			break;
		case 9:
		case 10:
		case 11:
			updateAdminTeamInfo();
			break;
		case 4: //売却
			if (mTagView != null)
				mTagView.updateValue(mICharacterIds.getMainUid(), mICharacterIds.getUids());
			break;
		case 12: //出撃武将編成
		case 15:
		case 19: //部隊作成(攻撃側)
			updateTeamInfo();
			break;
		case 21:
			updateRvrSupportTag();
			break;
		case 20:
			updateRvrSupportTagDevelop();
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the selection from the attached uids slot by slot. The index advances for every
	 * source uid, so a cleared slot keeps its position as 0 instead of shifting the rest. With
	 * isCheckPrevSortie, uids that were in the previous sortie are kept even if in use. An empty
	 * source array leaves every slot reset.
	 */
	private final void removeInUseCharacter(boolean isCheckPrevSortie) {
		UserManager userMan = UserManager.getInstance();
		mICharacterIds.resetUids();
		
		long[] src_uids = userMan.getArgsAttachUserCharaUid();
		int idx = 0;
		for (long uid : src_uids) {
			boolean isAppend = true;
			if (isCheckPrevSortie) {
				isAppend = (!mICharacterIds.isPrevSortie(uid));
			}
			if (isAppend) {
				MyLog.DebugLog(TAG, "使用中の武将は選択枠から解除:uid = " + uid);
				// A uid still in use elsewhere is stored as 0, which clears that slot.
				if (userMan.isChrUse(uid)) {
					uid = 0;
				}
			}
			mICharacterIds.setUid(uid, idx);
			idx++;
		}
	}
	

	private void setSubmitButtonMask(boolean is_mask) {
		mButtons.setMask(is_mask, R.id.submit_button);
	}
	private void updateSubmitButton() {
		updateSubmitButton(false);
	}
	/**
	 * With isNotEnough, only cases 21 and 22 change the button, and the method returns before the
	 * normal reset. Other catalogs keep their current look. Without it, the background is always
	 * reset, and text is set only for the listed cases.
	 */
	private void updateSubmitButton(boolean isNotEnough) {
		MyButton btn = mButtons.getMyButton(R.id.submit_button);
		if (btn != null) {
			Consts.Catalog catalog = mCatalog;
			if (isNotEnough) {
				//編成が足りない場合
				switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[catalog.ordinal()]) {
				case 21: //応援
				case 22: //巡察
					btn.setBackgroundResource(R.drawable.selector_bt_02_a);
					btn.setText(getString(R.string.button_rvr_sortie_not_enough_flag));
					break;
				default:
					break;
				}
				return;
			}
			
			int resId = 0;
			btn.setBackgroundResource(R.drawable.selector_bt_01_a);
			switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[catalog.ordinal()]) {
			case 4: //売却
				resId = R.string.button_sale_ready;
				break;
			case 21: //応援
				resId = R.string.button_support_submit;
				break;
			case 22: //巡察
				resId = R.string.button_develop_submit;
				break;
			case 5: //捕虜
				resId = R.string.button_prisoner_submit;
				break;
			default:
				break;
			}
			// other catalogs keep the current text
			if (resId != 0)
				btn.setText(getString(resId));
		}
	}
	private void updateSubmitButtonNotEnoughFlag() {
		MyButton btn = mButtons.getMyButton(R.id.submit_button);
		if (btn != null) {
			btn.setBackgroundResource(R.drawable.selector_bt_02_a);
			btn.setText(getString(R.string.button_rvr_sortie_not_enough_flag));
		}
	}
	private void updateCancelButtonMask() {
		int entryNum = mICharacterIds.getEntryUidsNum(); 
		// Cancel is masked while nothing is entered; a count of 0 or below counts as empty.
		boolean z = (entryNum <= 0);
		mButtons.setMask(z, R.id.cancel_button);
	}
	/**
	 * The adapter starts with an empty list sized by the character slot limit. The composition
	 * settings are copied in only here, so later changes to those fields do not reach this
	 * adapter.
	 */
	public void setConvertList() {
		Context context = getActivity().getApplicationContext();
		ArrayList<UserCharacter> convertList = new ArrayList<UserCharacter>();
		int maxGridCnt = mUserManager.getUserInformation().getMaxCharacterSlot();
		mAdapter = new CatalogGridAdapter(context, convertList, maxGridCnt, mICharacterIds, mCatalog);
		mAdapter.setCompositionCharaRarity(mCharaRarity);
		mAdapter.setCompositionChara(mCharaId, mIsCharaLvMax, mIsCharaSkillLvMax, mIsCharaLuckMax);

	}
	/**
	 * The maxCnt parameter shadows the field of the same name; the field is not updated here.
	 */
	public void updateCollectState(int charaCnt, int maxCnt) {
		CollectStateView.Mode mode = CollectStateView.Mode.DEFAULT;
		switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[mCatalog.ordinal()]) {
		case 1: //合成
			mode = CollectStateView.Mode.CATALOG_COMPOSITION;;
			break;
		case 2: //進化
			mode = CollectStateView.Mode.CATALOG_EVOLUTION;;
			 break;
		case 3:
			mode = CollectStateView.Mode.CATALOG_EQUIPTION;;
			break;
		case 4: //売却
			mode = CollectStateView.Mode.CATALOG_SALE;;
			break;
		case 5: //捕虜
			mode = CollectStateView.Mode.CATALOG_PRISONER;;
			break;
		case 6:
		case 24:
			mode = CollectStateView.Mode.CATALOG_DETAIL;;
			break;
		case 9:
			mode = CollectStateView.Mode.CATALOG_VICEROY;
			break;
		case 10:
			mode = CollectStateView.Mode.CATALOG_STAFF;
			break;
		case 11:
			mode = CollectStateView.Mode.CATALOG_ADMIN;
			break;
		case 12: //出撃武将編成
			mode = CollectStateView.Mode.CATALOG_SORTIE_BATCH;
			break;
		case 13:
			mode = CollectStateView.Mode.CATALOG_COMP_MATERIAL;
			break;
		case 19: //部隊作成(攻撃側)
			mode = CollectStateView.Mode.CATALOG_RVR_ATTACK;
			break;
		case 20: //部隊作成(防衛側)
			mode = CollectStateView.Mode.CATALOG_RVR_DEFENSE;
			break;
		case 21: //応援
			mode = CollectStateView.Mode.CATALOG_RVR_SUPPORT;
			break;
		case 22: //巡察
			mode = CollectStateView.Mode.CATALOG_RVR_DEVELOP;
			break;
		case 23:
			mode = CollectStateView.Mode.CATALOG_RVR_PROFILE;
			break;
		case 17: //転生
			mode = CollectStateView.Mode.CATALOG_REBIRTH;
			break;
		case 18: //転生（材料選択）
			mode = CollectStateView.Mode.CATALOG_REBIRTH_MATERIAL;
			break;
		case 14:
			mode = CollectStateView.Mode.COLLECTION_CHARACTER;
			break;
		default:
			mode = CollectStateView.Mode.DEFAULT;
			break;
		} 
	
		mStateView.drawContent(mode, charaCnt, maxCnt);
	}
	/**
	 * Pads the adapter's list with placeholder entries, five per line. For example, 1 line adds 5
	 * entries. It must run after setData, or the new data would replace the padding.
	 */
	private void appendTopEmptySpace(int line_num) {
		ArrayList<UserCharacter> uc_array	
			= mAdapter.getCharacterList();
		
		CatalogGridAdapter.NullTopUserCharacter nt = CatalogGridAdapter.NullTopUserCharacter.getInstance();
		int num = line_num * 5;
		for ( int i = 0; i < num; i++) {
			uc_array.add(nt);
		}
	}
	/**
	 * gridCharaNum is set only by the branches that assign it; the other branches leave its
	 * previous value.
	 */
	protected void updateGrid() {
		switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[mCatalog.ordinal()]) {	
		case 2: //進化
			gridCharaNum = updateCharacterConditionallyGrid(sEvolutionPossibleOnlyCharacterExtCheckCallback, false);
			break;
		case 17: //転生
			gridCharaNum = updateCharacterConditionallyGrid(sRebirthPossibleOnlyCharacterExtCheckCallback, false);
			break;
		case 22: //巡察
			gridCharaNum = updateCharacterConditionallyGrid(sDevelopPossibleOnlyCharacterExtCheckCallback, true);
			break;
		case 18: //転生（材料選択）
			gridCharaNum = updateCharacterRebMaterialGrid();
			break;
		// Lists captives only, without the player's own characters, and with no top padding.
		case 5:
			updateCharacterGrid(false, true, false); break;
		case 3:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 15:
		case 19:
		case 20:
		case 21:
			updateCharacterGrid(true, true, true); break;
		case 14:
		case 23:
			updateCollectionGrid(); break;
		case 24:
			gridCharaNum = updateDbgCharacterGrid(); break;
		default:
			updateCharacterGrid(true, true, false); break;
		}
	}
	private void updateCharacterGrid(boolean is_enable_chara, boolean is_enable_captive, boolean is_top_space) {
		ArrayList<UserCharacter> convertList = new ArrayList<UserCharacter>();
		
		if (is_enable_chara)
			addCharacter(convertList);
		if (is_enable_captive)
			addCaptives(convertList);
			
		mAdapter.setData(convertList);
		if (is_top_space)
			appendTopEmptySpace(1);
		
		updateSort(mSortData, false);
		
		int charaCnt = convertList.size();
		int maxCnt = mUserManager.getUserInformation().getMaxCharacterSlot();
		updateCollectState(charaCnt, maxCnt);
	}
	private final void addCharacter(ArrayList<UserCharacter> dst_charas, ICharacterExtCheckCallback cb) {
		UserProperty userPro = UserManager.getInstance().getUserProperty();
		addCharacter(dst_charas, userPro.getCharacters(), cb);
	}
	private final void addCharacter(ArrayList<UserCharacter> dst_charas) {
		addCharacter(dst_charas, sNullCharacterExtCheckCallback);
	}
	/**
	 * The exclusion callback drops a character from the list entirely, while the sort and equip
	 * filters only mark it and still add it. The mark is stored on the shared UserCharacter, so
	 * every pass sets it, false included, or a flag from an earlier pass would stay.
	 */
	private <T extends UserCharacter> void addCharacter(
			ArrayList<UserCharacter> dst_charas, SparseArray<T> append_charas, ICharacterExtCheckCallback cb)
	{
		int size = append_charas.size();
		SortData sd = mSortData;
		boolean isEnableFilter = sd.isEnableFilter();
		int equipFilterItemId = UserManager.getInstance().getArgsEquipFilterItemId();
		for (int i = 0; i < size; i++) {
			UserCharacter	uc = append_charas.valueAt(i);
			if (cb.isExclusion(uc)) {
				continue;
			}
			
			boolean isFiltered = false;
			if (isEnableFilter) {
				isFiltered = sd.isFiltered(uc);
			}
			if (!isFiltered) {
				// The equip filter runs only for ids above 0, and only on characters the sort
				// filter let through.
				if (equipFilterItemId > 0) {
					isFiltered = !uc.getEquip_item_ids().contains(equipFilterItemId);
				}
			}
			uc.setIsSortFiltered(isFiltered);
			dst_charas.add(uc);
		}	
	}

	private void addRebMaterialCharacter(ArrayList<UserCharacter> dst_charas, int chara_id) {
		UserManager userMan = UserManager.getInstance();
		UserProperty userPro = userMan.getUserProperty();
		addRebMaterialCharacter(dst_charas, userPro.getCharacters(), chara_id);
	}
	/**
	 * Only characters whose chara_id matches are listed. The sort filter is ignored here, so the
	 * flag is cleared to undo any earlier mark.
	 */
	private <T extends UserCharacter> void addRebMaterialCharacter(
			ArrayList<UserCharacter> dst_charas, SparseArray<T> append_charas, int chara_id)
	{
		int size = append_charas.size();
		
		for (int i = 0; i < size; i++) {
			UserCharacter	uc = append_charas.valueAt(i);
			if (uc.getChara_id() == chara_id) {
				uc.setIsSortFiltered(false);
				dst_charas.add(uc);
			}
		}
	}
	private void addCaptives(ArrayList<UserCharacter> dst_charas) {
		UserManager userMan = UserManager.getInstance();
		UserProperty userPro = userMan.getUserProperty();
		addCharacter(dst_charas, userPro.getCaptives(), sNullCharacterExtCheckCallback);
	}
	/**
	 * Reads back the sort data the sort menu left in UserManager, saves it, then re-sorts with a
	 * scroll reset.
	 */
	private void changeSort() {
		UserManager userMan = UserManager.getInstance();
		Context context = getActivity().getApplicationContext();

		userMan.getCatalogSortData(mSortData);
		saveSortData(context,mSortData);
		updateSort(mSortData, true);		

	}
	/**
	 * Any exception is printed and not rethrown. If sorting fails, notifyDataSetChanged is skipped
	 * and the grid keeps its old contents.
	 */
	private void updateSort(SortData data, boolean bWithScrollReset) {
		try {
			if (bWithScrollReset) {
				// asks the handler to reset the grid scroll position
				Message msg = new Message();
				msg.what = 16;
				mMyHandler.sendMessage(msg);
			}
			setSort(data, mAdapter.getCharacterList());
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private int updateCharacterConditionallyGrid(ICharacterExtCheckCallback cb, boolean is_top_space) {
		ArrayList<UserCharacter> convertList = new ArrayList<UserCharacter>();
		
		addCharacter(convertList, cb);
		
		mAdapter.setData(convertList);
		if (is_top_space)
			appendTopEmptySpace(1);
		
		updateSort(mSortData, false);
		
		int charaCnt = convertList.size();
		int maxCnt = mUserManager.getUserInformation().getMaxCharacterSlot();
		updateCollectState(charaCnt, maxCnt);
		return charaCnt;
	}
	private int updateCharacterRebMaterialGrid() {
		ArrayList<UserCharacter> convertList	= new ArrayList<UserCharacter>();
		UserManager userMan = UserManager.getInstance();
		
		int reb_material_chara_id = userMan.getArgsRebMaterialCharaId();
		addRebMaterialCharacter(convertList, reb_material_chara_id);
		mAdapter.setData(convertList);
		updateSort(mSortData, false);
		
		int charaNum = convertList.size();
		int maxCnt = mUserManager.getUserInformation().getMaxCharacterSlot();
		updateCollectState(charaNum, maxCnt);
		return charaNum;
	}
	
	/**
	 * Returns early when the fragment is detached. Here the maximum is the adapter's character
	 * count, not the slot limit used by the other grids.
	 */
	private void updateCollectionGrid() {
		if (getActivity() == null)
			return;
		int charaCnt = mAdapter.setDataCollection();
		int maxCnt = mAdapter.getCharaCount();
		updateCollectState(charaCnt,maxCnt);
		// setDispMode is called on the class, not on one cell, so it applies to every cell.
		CatalogCell.setDispMode((byte) 0);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onPause() {
		// Removes the back stack listener and detaches key events, so a paused fragment does not
		// react to either.
		super.onPause();
		getFragmentManager().removeOnBackStackChangedListener(this);
		detachKeyEvent();
	}
	@Override
	public void onStop() {
		super.onStop();
		
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		mMyHandler = null;
		
		// The scroll position is stored under mCatalog, so this must run before mCatalog is nulled
		// below.
		if (mGridView != null) {
			mUserManager.setCatalogScrollY(mCatalog, mGridView.getFirstVisiblePosition());
			mGridView = null;
		}
		mCatalog = null;
		if (mAdapter != null) {
			mAdapter.release();
			mAdapter.clear();
			mAdapter = null;
		}
		
		mStateView = null;
		mInfoView = null;
		mTagView = null;
		
		myListenerAdapter.release();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public String getFragmentTag() {
		return TAG;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {		
		case R.id.name_button:
			setDispNameMode(v, !mIsDispName) ;
			break;
		case R.id.submit_button:
			onSubmitButtonClick();
			break;
		case R.id.cancel_button:
			onCancelButtonClick();
			break;
		
		case R.id.menu_button:
			onMenuButtonClick();
			break;
		case R.id.button_log:
			onLogButtonClick();
			break;
		// The preference defaults to true when unset. The button's selected state is set to the
		// new, flipped value so both stay in step.
		case R.id.use_paopei_button: {
			Context context = getActivity().getApplicationContext();
			boolean is_use_paopei = Utility.getPreferences(context, "pref_evo_use_paopei", true);
			Utility.putPreferences(context, "pref_evo_use_paopei", !is_use_paopei);
			mButtons.setSelected(!is_use_paopei, R.id.use_paopei_button);
			}
			break;
		case R.id.search_bamboo:
			searchItem();
			break;
		default:
			break;
		}
	}
	private void onMenuButtonClick() {
		UserManager userMan = UserManager.getInstance();
		
		// Hands the current sort data to UserManager so the opened scene starts from it.
		// changeSort reads it back from there.
		userMan.setCatalogSortData(mSortData);
		
		setScene(20488,
				  R.id.container_layer_over_status_priority,
				  MyFragmentManager.AnimationType.ALPHA, getArguments(), null);
	}
}
