package jp.zalvilio.sangoku.tenkatrigger.game.catalog;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogCell;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogGridAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogSelectInfoView;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogTagView;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.RvrSupportTag;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.CompositionFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.common.RvrUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState530EvolutionG;
import jp.zalvilio.sangoku.tenkatrigger.model.ICharacterIds;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

public class CatalogFragment extends MyFragment
	implements
	View.OnClickListener,
	AdapterView.OnItemClickListener,
	AdapterView.OnItemLongClickListener,
	FragmentManager.OnBackStackChangedListener,
	MyDialogCallbacks,
	IGameSceneId,
	IRestOperationCallback,
	IRestManagerCallback,
	MyFragment.KeyEventCallback
{
	// Consts.Catalog の switch 用テーブル
	private static int[] $SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog;

	private final UserManager mUserManager = UserManager.getInstance();

	protected Consts.Catalog mCatalog;

	protected CatalogGridAdapter mAdapter;

	protected int maxCnt;

	private CatalogSelectInfoView mInfoView;
	private CatalogTagView mTagView;

	private String mFameMinMax;

	private boolean isLockItemClick;

	/**
	 * 合成で選択中のキャラの情報です。
	 */
	private int mCharaId;
	private boolean mIsCharaLvMax;
	private boolean mIsCharaSkillLvMax;
	private boolean mIsCharaLuckMax;

	protected ICharacterIds mICharacterIds = Selects.getInstance();

	protected GridView mGridView;

	private boolean mIsDispName;

	/**
	 * The name mode is a static flag on CatalogCell, shared by every cell. A failure while
	 * relabelling the button is only logged; the mode is still applied and the grid redrawn. A
	 * null view only skips the label.
	 */
	private void setDispNameMode(View v, boolean is_show) {
		mIsDispName = is_show;

		if (v != null) {
			try {
				MyButton nameBtn = (MyButton)v;

				Context context = getActivity().getApplicationContext();
				Resources res = context.getResources();


				String str = is_show
							? res.getString(R.string.button_name_on)
							: res.getString(R.string.button_name_off);

				nameBtn.setText(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		CatalogCell.setDispNameMode(is_show);

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();

		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
								   long id) {
		if (isLockItemClick()) {
			return false;
		}

		TutorialManager tutoMan = TutorialManager.getInstance();
		if (tutoMan.isActive() || tutoMan.isActiveIndivTuto()) {
			return false;
		}

		// Case labels are the values the switch table assigns to each Consts.Catalog ordinal, not
		// the ordinals themselves, so keep them in step with that table when adding catalog kinds.
		// Every path returns false, so the long press is never reported as consumed.
		switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[mCatalog.ordinal()]) {
			case 23:
				break;

			case 24:
				// Buttons and grid are disabled before leaving for the detail screen, and nothing
				// in this method enables them again.
				mButtons.setEnabled(false);
				mGridView.setEnabled(false);

			    UserCharacter uc = mAdapter.getItem(position);
			    toDetailDbg(uc);
				break;

			default:
				UserCharacter ucUid = null;
				long uid = 0;
				if (mAdapter != null) {
					ucUid = mAdapter.getItem(position);
					uid = ucUid.getId();
				}

				if (uid > 0) {
					boolean isCaptive = ucUid.isCaptive();
					mButtons.setEnabled(false);
					mGridView.setEnabled(false);

					if (isCaptive) {
						//捕虜
						moveToPrisoner(uid);
					} else {
						// 詳細ボタン
						toDetail(uid);
					}
				}

		}

		return false;
	}

	private void setLockItemClick(boolean is_enable) {
		isLockItemClick = is_enable;
	}

	private final boolean isLockItemClick() {
		return isLockItemClick;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isLockItemClick()) {
			return;
		}

		final CatalogCell cellView = (CatalogCell) view;
        final long uid = cellView.getCharaId();
        if (uid > 0) {
        	boolean isCaptive = cellView.isCaptive();
			boolean isSelectable = cellView.isSelectable();
			mGridView.setEnabled(false);

			getArguments().getInt("character_index");
			mGridView.setEnabled(true);
			UserManager userMan = UserManager.getInstance();

            switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[mCatalog.ordinal()]) {

				case 1:{
					if (isSelectable && !isCaptive) {
						long[] uids = mICharacterIds.getUids();

						boolean isContain = false;
						// A character already in the uid list cannot also become the main
						// character.
						for (long attach_chr_id: uids) {
							if (attach_chr_id == uid) {
								isContain = true;
							}
						}
						if (!isContain) {
							mICharacterIds.setMainUid(uid);
							mAdapter.notifyDataSetChanged();

							setSubmitButtonMask(!mICharacterIds.isMainUidSelected());

							long mainUid = mICharacterIds.getMainUid();
							UserCharacter uc = userMan.getUserProperty().getCharacter(mainUid);

							updateCompositionChara(uc);
							// The adapter gets the selected character's max flags so cells can be
							// drawn against it; with no main character they are reset to zero and
							// false.
							mAdapter.setCompositionChara(mCharaId, mIsCharaLvMax, mIsCharaSkillLvMax, mIsCharaLuckMax);

						}
					}

				}break;

				case 2:{
					if (isSelectable && !isCaptive) {
						// 進化チュートリアル中は影以外の選択時のみ次へ進める
						if (530 == getIndividualTutorialId()) {
							TutorialManager tmanager = TutorialManager.getInstance();

							if (tmanager.isStateOf(TutoState530EvolutionG.getInstance())) {
								boolean is_shadow = cellView.isShadow;
								if (!is_shadow && updateSetMainUid(uid)) {
									showNextState();
								}
							}
							break;
						}
						updateSetMainUid(uid);
					}
				}break;

				case 3:
				case 17:

					if (isSelectable && !isCaptive) {
						updateSetMainUid(uid);
					}
					break;

				case 4:{
					if (isSelectable) {
						// These modes cap the selection at 10 instead of maxCnt. The submit button
						// stays masked while nothing is selected.
						setSubmitButtonMask(!addSelectChara(uid, 10));

						mTagView.updateValue(mICharacterIds.getMainUid(), mICharacterIds.getUids());
					}

				}break;

				case 5:{
					if (isSelectable) {
						setSubmitButtonMask(!addSelectChara(uid, 10));

						mTagView.updateValue(mICharacterIds.getUids());
					}
				}break;

				case 6:{
					if (isCaptive) {
						//捕虜
						moveToPrisoner(uid);
					} else {
						// 詳細ボタン
						toDetail(uid);
					}
				}break;

				case 8:{
					if (isSelectable && !isCaptive) {
						addSelectChara(uid, maxCnt);
					}
				}break;

				case 9:{
					// Since && binds tighter than ||, a character of this city is accepted even
					// when it is not selectable or is captive.
					if (isThisCity(uid)
							|| isSelectable && !isCaptive
							) {
					} else {
						break;
					}

					mICharacterIds.setMainUid(uid);
					mAdapter.notifyDataSetChanged();
					updateAdminTeamInfo();
				}break;

				case 10: {

					// Tapping the current main character only shows dialog 12545 and leaves the
					// selection unchanged.
					if (mICharacterIds.getMainUid() == uid) {
						showDialog(12545);
						break;
					}

					if (isThisCity(uid)
							|| isSelectable && !isCaptive
							) {
					} else {
						break;
					}

					addSelectChara(uid, maxCnt);
					updateAdminTeamInfo();

				}break;

				case 11:{
					int entryNum = mICharacterIds.getEntryUidsNum();
					boolean isSelectVice = false;

					// Slot 0 holds the viceroy. While followers are entered it cannot be tapped
					// off, so the dialog is shown instead.
					long vice_uid = mICharacterIds.getUid(0);
					if (vice_uid == uid) {
						isSelectVice = true;
					}

					if (1 < entryNum && isSelectVice) {
						showDialog(12545);
						break;
					}

					if (isThisCity(uid)
							|| isSelectable && !isCaptive
							) {
					} else {
						break;
					}

					// An empty selection sets the limit back to 1 so that only a viceroy can be
					// picked. entryNum was read before this tap, so 0 means this tap chose the
					// viceroy. The limit becomes the follower count for its rarity plus one: a
					// table value of 3 gives maxCnt 4. The rarity indexes the table directly.
					if (!addSelectChara(uid, maxCnt)) {
						maxCnt = 1;
						setCellMask(1);
					} else {
						if (entryNum == 0) {
							UserCharacter uvice = UserManager.getInstance().getUserProperty().getCharacter(uid);
							if (uvice != null) {
								int rare = uvice.getCharacter().getRarity();
								int fllwNum = Tables.VICEROY_FOLLOWER_NUM_TBL[rare];
								maxCnt = fllwNum + 1;
								setCellMask(maxCnt);
							}
						}
					}

					final boolean isChange = isChangedSelectChara();
					setSubmitButtonMask(!isChange);
					updateAdminTeamInfo();

				}break;

				case 12:
				case 15:
				case 19:
				case 20: {
					if (isSelectable && !isCaptive) {
						setSubmitButtonMask(!addSelectChara(uid, maxCnt));

						updateTeamInfo();
					}
				}break;

				case 13: {
					if (isSelectable && !isCaptive) {
						// The character these arguments were opened for cannot pick itself as
						// material.
						if (userMan.getArgsUserCharaUid() != uid) {
							setSubmitButtonMask(!addSelectChara(uid, maxCnt));

							mInfoView.updateValue(userMan.getArgsUserCharaUid(), mICharacterIds.getUids());
						}
					}
				} break;

				case 14:
					// 詳細ボタン
					toDetail(uid);
					break;

				case 18: {
					if (isSelectable && userMan.getArgsUserCharaUid() != uid) {
						updateSetMainUid(uid);
					}
				}break;

				case 21:{
					if (isSelectable && !isCaptive) {
						updateSetMainUid(uid);
						updateRvrSupportTag();
					}
				}break;

				case 22:{
					if (isSelectable && !isCaptive) {
						setSubmitButtonMask(!addSelectChara(uid, 10));

						updateRvrSupportTagDevelop();
					}
				}break;

				case 23:
					updateSetMainUid(uid);
					break;

				case 24:
				    toDetailDbg(mAdapter.getItem(position));
					break;

				default:
					break;

			}

			// Runs after every tap on a cell whose uid is above zero, whatever the mode.
			updateCancelButtonMask();
		}
	}

	protected void onCancelButtonClick() {
		// resetUids is followed by setMainUid with the saved value, so cancel clears only the sub
		// selection and keeps the main character.
		long uid = mICharacterIds.getMainUid();

		mICharacterIds.resetUids();
		mICharacterIds.setMainUid(uid);
		mAdapter.notifyDataSetChanged();

		setCellMask(maxCnt);

		updateCancelButtonMask();

		switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[mCatalog.ordinal()]) {
			case 4:{
				setSubmitButtonMask(true);

				if (mTagView != null) {
					mTagView.updateValue(0L, mICharacterIds.getUids());
				}
			}break;

			case 5:{
				setSubmitButtonMask(true);

				if (mTagView != null) {
					mTagView.updateValue(mICharacterIds.getUids());
				}
			}break;

			case 9:
			case 10:
			case 11:{
				final boolean isChange = isChangedSelectChara();
				setSubmitButtonMask(!isChange);
				updateAdminTeamInfo();
			}break;

			case 12:
			case 15:
			case 19:
			case 20:{
				setSubmitButtonMask(true);
			}break;

			case 13: {
				setSubmitButtonMask(true);

				if (mInfoView != null) {
					mInfoView.updateValue(mUserManager.getArgsUserCharaUid(), mICharacterIds.getUids());
				}
			}break;

			case 22:{
				setSubmitButtonMask(true);

				if (mInfoView instanceof RvrSupportTag) {
					RvrSupportTag supTag = (RvrSupportTag)mInfoView;
					if (supTag != null) {

						long main_uid = mICharacterIds.getMainUid();
						long[] uids = mICharacterIds.getUids();
						boolean isRateIncrease = isRateIncrease(main_uid, uids);

						supTag.updateValue(main_uid, uids, isRateIncrease);
					}
				}
			}break;

			default:
				break;

		}
	}

	protected void updateTeamInfo() {
		if (mInfoView != null) {
			mInfoView.updateTeamInfo();
		}
	}

	protected void updateAdminTeamInfo() {
		if (mInfoView != null) {
			mInfoView.updateTeamInfo();
		}
	}

	private void updateRvrSupportTag() {
		if (mInfoView instanceof RvrSupportTag) {
			RvrSupportTag supTag = (RvrSupportTag)mInfoView;
			if (supTag != null) {
				long charaUid = mICharacterIds.getMainUid();

				float increase_rate = 1.0f;//倍率表示
				// getRateIncrease is a percentage, so 150 gives a 1.5 multiplier; zero or below
				// leaves 1.0. Casting to int truncates: 201 times 1.5 gives 301.
				if (0 < getRateIncrease(charaUid)) {
					increase_rate = getRateIncrease(charaUid) / 100.0f;
				}
				boolean isIncrease = increase_rate > 1.0f ? true : false;

				int support_nums = RvrUtility.getTotalSupportNums();
				float support_bonus = RvrUtility.getSupportPartyBonusRate(support_nums);

				int hopeMin = (int)(RvrUtility.getExpectedFameSupportMin(charaUid, support_bonus)*increase_rate);
				int hopeMax = (int)(RvrUtility.getExpectedFameSupportMax(charaUid, support_bonus)*increase_rate);
				mFameMinMax = RvrUtility.getStrExpectedFameMinMax(hopeMin, hopeMax);
				// A party bonus above 1.0 is shown as fever.
				boolean isFeverFlag = 1.0f < support_bonus ? true : false;
				supTag.setExpectedFameValue(mFameMinMax, isFeverFlag);

				supTag.updateValue(charaUid, mICharacterIds.getUids(), isIncrease);
				updateSubmitButton(supTag.isNotEnoughFlag());
			}
		}
	}

	private void updateRvrSupportTagDevelop() {
		if (mInfoView instanceof RvrSupportTag) {
			RvrSupportTag supTag = (RvrSupportTag)mInfoView;
			if (supTag != null) {
				long uids[] = mICharacterIds.getUids();

				float increase_rate = 1.0f;//倍率表示
				// This rate is used as the multiplier as it is, with no division by 100.
				if (0 < getRateIncreaseUids(uids)) {
					increase_rate = getRateIncreaseUids(uids);
				}

				boolean isIncrease = increase_rate > 1.0f ? true : false;
				supTag.updateValue(mICharacterIds.getMainUid(), uids, isIncrease);

				int hope = (int)(RvrUtility.getExpectedFameCityDevelopment()*increase_rate);
				mFameMinMax = RvrUtility.getStrExpectedFameMinMax(hope, hope);
				supTag.setExpectedFameValue(mFameMinMax, false);

				updateSubmitButton(supTag.isNotEnoughFlag());

				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * The result tells whether any uid is selected at all, not whether this uid was added; callers
	 * negate it for the submit mask.
	 */
	protected boolean addSelectChara(long uid, int maxCnt) {
		mICharacterIds.setUidsOnBatch(uid, maxCnt);
		mAdapter.notifyDataSetChanged();

		setCellMask(maxCnt);
		return mICharacterIds.isUidsSelected();
	}

	private boolean isSelectedChara() {
		return mICharacterIds.isUidsSelected();
	}

	private boolean updateSetMainUid(long uid) {
		mICharacterIds.setMainUid(uid);
		mAdapter.notifyDataSetChanged();

		boolean isSelected = mICharacterIds.isMainUidSelected();
		setSubmitButtonMask(!isSelected);

		return isSelected;
	}

	/**
	 *
	 * 市の男士として参加可能か否かを返します。
	 *
	 */
	private boolean isThisCity(long uid) {
		UserManager userMan = UserManager.getInstance();
		final int city_group_id = getArgumentsCityGroupId();
		// A group id of 0 skips the city's admin list, so only the five attach slots from the
		// arguments are checked.
		if (city_group_id != 0) {
			final ArrayList<UserCharacter> list = userMan.getUserProperty().getAdminCharacters(city_group_id);

			for (UserCharacter uc: list) {
				if (uc != null) {
					if (uc.getId() == uid) {
						return true;
					}
				}
			}
		}

		for (int i = 0; i < 5; i++) {
			if (uid == userMan.getArgsAttachUserCharaUid(i)) {
				return true;
			}
		}

		return false;

	}

	/**
	 * Slots are compared one by one over the old array's length, so the new array must be at least
	 * as long; the same characters in a different order count as a change.
	 */
	private boolean isChangedSelectChara() {
		final UserManager userMan = UserManager.getInstance();
		final long old_uids[] = userMan.getArgsAttachUserCharaUid();
		final long new_uids[] = mICharacterIds.getUids();

		int change_cnt = 0;
		for (int i = 0, len = old_uids.length; i < len; i ++) {
			if (old_uids[i] != new_uids[i]) {
				change_cnt ++;
			}
		}

		return 0 < change_cnt;
	}

	/**
	 * 選択数が上限に達している場合にセルをマスクします。
	 */
	private void setCellMask(int maxCnt) {
		boolean isMask;
		switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[mCatalog.ordinal()]) {
			case 1:
			case 2:
			case 9:
			case 17:
			case 18:
			case 21:
				isMask = false;
				break;

			default:
				isMask = maxCnt > 0 && maxCnt <= mICharacterIds.getEntryUidsNum();
				break;
		}
		CatalogCell.setMask(isMask);
	}

	private void updateCompositionChara(UserCharacter uc) {
		if(uc != null) {
			mCharaId = uc.getChara_id();
			mIsCharaLvMax = uc.isMaxLevel();
			mIsCharaSkillLvMax = uc.isSkillMaxLevel();
			mIsCharaLuckMax = uc.isMaxLuck();
		} else {
			mCharaId = 0;
			mIsCharaLvMax = false;
			mIsCharaSkillLvMax = false;
			mIsCharaLuckMax = false;
		}
	}

	private void onSubmitButtonClick() {
        switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[mCatalog.ordinal()]) {
			case 1:
				submitComposition();
				break;

			case 2:
				submitEvolution();
				break;

        	case 3:
        		submitEquiption();
        		break;

           	case 4:
           		submitSale();
        		break;

           	case 5:
           		submitPrisoner();
        		break;

           	case 8:
           		submitSelectBatch();
        		break;

           	case 9:
           		submitViceroy();
        		break;

            case 10:
            	submitStaff();
                break;

			case 11:
				submitBatchAdmin();
                break;

           case 12:
           case 15:
           case 19:
           case 20:{
        	   submitBatchSortie();
           }break;

           	case 13:
           		submitSelectBatch();
        		break;

			case 17:
				submitRebirth();
				break;

			case 18:
				submitRebirthMaterial();
				break;

        	case 21:
        		submitRvrSupport();
        		break;

        	case 22:
        		submitRvrDevelop();
        		break;

           case 23:{
				submitRvrProfile();
           }break;

           default:
        	   break;

		}

	}

	public void onLogButtonClick() {
	}

	/**
	 * 現在選択中のメインキャラを引数キャラとして設定します。
	 */
	private void submitMainCharacter() {
		final long uid = mICharacterIds.getMainUid();

		UserManager userMan = UserManager.getInstance();
		userMan.setArgsUserCharaUid(uid);
	}

	private void rebMaterialMainCharacter(long uid) {
		final UserManager userMan = UserManager.getInstance();
		final int idx = userMan.getArgsRebMaterialCharaIndex();
		final long[] uids = userMan.getArgsAttachUserCharaUid();

		// Writes into the arguments slot chosen earlier, so idx must lie within the array.
		uids[idx] = uid;
		userMan.setArgsAttachUserCharaUid(uids);
	}

	private void checkCompositionScene(int scene_id) {
		//現在のフラグメントが合成画面か判定
		final FragmentManager fm = getFragmentManager();
		// Any fragment with this tag in the manager counts here, and then the back stack is popped
		// instead of opening the scene.
		final Fragment fragment = fm.findFragmentByTag(CompositionFragment.TAG);
		if (fragment instanceof CompositionFragment) {
			safePopBack();
		} else {
			setScene(scene_id, MyFragmentManager.AnimationType.ALPHA);
		}
	}

}
