package jp.zalvilio.sangoku.tenkatrigger.game.catalog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.AdminConfDialog;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.AdminIndsNothingConfDialog;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.common.RvrUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.UserRvrTerritory;
import jp.zalvilio.sangoku.tenkatrigger.game.select.SelectItemFragment;
import jp.zalvilio.sangoku.tenkatrigger.model.ICharacterIds;
import jp.zalvilio.sangoku.tenkatrigger.model.IFoods;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrConst;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserAdminInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

public class CatalogFragment extends MyFragment implements 
View.OnClickListener
, AdapterView.OnItemClickListener
, AdapterView.OnItemLongClickListener
, FragmentManager.OnBackStackChangedListener
, MyDialogCallbacks 
, IGameSceneId 
, IRestOperationCallback 
, IRestManagerCallback 
, MyFragment.KeyEventCallback
{
	private final UserManager mUserManager = UserManager.getInstance();
	protected ICharacterIds mICharacterIds = Selects.getInstance();
	/**
	 * The sort parameter is created once per fragment and handed to the user manager when
	 * submitting equipment.
	 */
	private final SelectItemFragment.SortParam mSortParam = SelectItemFragment.createParam();
	/**
	 * バックスタックが2より多く積まれている場合は戻り、そうでなければ指定シーンへ遷移する
	 */
	private void checkScene(int sceneId) {
		FragmentManager fm = getFragmentManager();
		// More than two back-stack entries means this catalog was pushed on top of an earlier
		// screen, so popping returns there. With two or fewer, the target scene is set directly
		// with a fade.
		if (2 < fm.getBackStackEntryCount()) {
			safePopBack();
		} else {
			setScene(sceneId, MyFragmentManager.AnimationType.ALPHA);
		}
	}
	// 合成
	private void submitComposition() {
		submitMainCharacter();
		checkCompositionScene(20482);
	}
	// 進化
	private void submitEvolution() {
		long uid = mICharacterIds.getMainUid();
		if (0 < uid) {
			submitMainCharacter();
			UserCharacter uc = UserManager.getInstance().getUserProperty().getCharacter(uid);
			// 進化後キャラのリソースを取得して遷移
			setSceneWithChrResDL(uc.getNextCharaId(), 20483);
		}
	}
	// 転生
	private void submitRebirth() {
		long uid = mICharacterIds.getMainUid();
		if (0 < uid) {
			UserManager userMan = UserManager.getInstance();
			userMan.setArgsUserCharaUid(uid);
			UserCharacter uc = userMan.getUserProperty().getCharacter(uid);
			// Every power-target character's id is collected so their resources are downloaded
			// before the scene changes.
			ArrayList<UserCharacter> list = userMan.getPowerTargetCharacter(uc.getChara_id());
			ArrayList<Integer> chara_ids = new ArrayList<Integer>();
			for (UserCharacter c : list) {
				chara_ids.add(c.getChara_id());
			}
			// 転生後キャラのリソースを取得して遷移
			setSceneWithChrResDL(chara_ids, 20499);
		}
	}
	// 転生素材
	private void submitRebirthMaterial() {
		long uid = mICharacterIds.getMainUid();
		if (0 < uid) {
			rebMaterialMainCharacter(uid);
			checkScene(20489);
		}
	}
	// 装備
	private void submitEquiption() {
		mUserManager.setCatalogSortParam(mSortParam);
		submitMainCharacter();
		checkScene(20484);
	}
	// 軍事援助
	private void submitRvrSupport() {
		final MyDialogCreator mdc = MyDialogCreator.getInstance();
		final MasterManager masMan = MasterManager.getInstance();
		final RvrUserManager ruMan = RvrUserManager.getInstance();
		final UserProperty userPro = UserManager.getInstance().getUserProperty();
		long uid = mICharacterIds.getMainUid();
		if (0 < uid) {
			UserCharacter uc = userPro.getCharacter(uid);
			if (null != uc) {
				final int city_group_id = getArgumentsCityGroupId();
				final int cost = ruMan.getSupportCostFlag(city_group_id);
				// The cost is kept so the later support request sends the same flag count the
				// dialog showed.
				mCostFlag = cost;
				Resources res = getResources();
				final String title = res.getString(R.string.dialog_rvr_support_confirm_title);
				if (isPossibleEnoughFlag(cost) == false) {	// 旗が不足している場合
					final String msg = res.getString(R.string.dialog_rvr_support_notice_insufficience_flag_msg, Integer.toString(cost));
					RvrUtility.createFlagRestoreDialog(this, title, msg);
				} else {	// 軍事援助を実施する為の、旗を所持しているケース
					RvrInfo rvrInfo = ruMan.getRvrInfo();
					final int restCnt = ruMan.getSupportRestCount();
					int support_point = RvrUtility.getAttachUserCharaSupportPoint(mICharacterIds.getMainUid());
					String strBonus;
					if (rvrInfo.isExistTenshiBonus()) {
						final MasterRvrConst rvrConst = masMan.getRvrConst();
						int tenshi_support_bonus_rate;
						if (null != rvrConst) {
							tenshi_support_bonus_rate = rvrConst.getTenshi_support_bonus_rate();
						} else {
							tenshi_support_bonus_rate = 0;
						}
						strBonus = res.getString(R.string.dialog_rvr_support_bonus_append_message, TextConverter.getMagnification(tenshi_support_bonus_rate));
						// The master rate is a percentage applied after the multiply, so integer
						// division truncates last. For example, 50 points at rate 150 gives 75.
						// When the master constant is missing the rate is 0, so the point shown is
						// 0.
						support_point = support_point * tenshi_support_bonus_rate / 100;
					} else {
						strBonus = "";
					}
					final String msg = res.getString(R.string.dialog_rvr_support_confirm_message, mFameMinMax, support_point, cost, strBonus, restCnt);
					mdc.createDecorationDialog(this, "dialog_tag_rvr_support_confirm", title, msg, true, -1, R.string.button_rvr_action_support, R.string.button_quit, false);
				}
			}
		}
	}
	/**
	 * 軍事援助を申請する
	 */
	private void setRestRvrSupport() {
		final Context context = getActivity().getApplicationContext();
		final RestManager restMan = RestManager.getInstance();
		final RvrUserManager ruMan = RvrUserManager.getInstance();
		int match_type;
		final int city_group_id = getArgumentsCityGroupId();
		final UserRvrTerritory urt = ruMan.getRvrTerritory(city_group_id);
		// Only city battle status 2 maps to match type 2. Every other status, including unknown
		// ones, is sent as type 1.
		switch (urt.getCity_battle_status()) {
		case 2:
			match_type = 2;
			break;
		default:
			match_type = 1;
			break;
		}
		final long chara_uid = mICharacterIds.getMainUid();
		RestOperation op = ruMan.setRestRvrSetCharacterSupport(context, restMan, city_group_id, match_type, mCostFlag, chara_uid);
		// Mismatch checking and the built-in error dialog are turned off so this callback decides
		// how each API code is shown.
		op.setIsDisableDataMismatchCheck(true);
		op.setIsShowErrorDialog(false);
		// Item taps stay locked from the request until a nonzero API code comes back. On code 0
		// they stay locked while the info is refetched and the catalog exits.
		setLockItemClick(true);
		restMan.setLock();
		restMan.start(new IRestManagerCallback() {
			@Override
			public void complete(int resultCode) {
				if (resultCode == 0) {
					final int apiCode = restMan.getResultApiCode();
					switch (apiCode) {
					case 0:
						// The execution flag goes into the arguments before the refetch, so it is
						// already set when the catalog later exits.
						getArguments().putBoolean("is_rvr_support_execution", true);
						setRestGetRvrInfo();	///< 軍事援助成功後に軍事情報を再取得
						break;
					// API codes 11 and 15 get their own dialogs. Any other nonzero code goes to
					// the generic error dialog.
					case 11:
						showDialog(65282);
						break;
					case 15:
						showDialog(65284);
						break;
					default:
						restMan.showErrorDialog(apiCode);
						break;
					}
					if (apiCode != 0) {
						setLockItemClick(false);
					}
				} else {
					// A transport failure offers a retry that reruns the whole request. Cancelling
					// does nothing further.
					RestManager.showRetryDialog(CatalogFragment.this, new MyDialogCallbacks() {
						@Override
						public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
							setRestRvrSupport();
						}
						@Override
						public void onDialogCancelled(String tag, Bundle args) {
						}
					});
				}
			}
		});
	}
	/**
	 * 軍議情報(GetRvrInfo)を申請する
	 */
	private void setRestGetRvrInfo() {
		final Context context = getActivity().getApplicationContext();
		final RestManager restMan = RestManager.getInstance();
		final RvrUserManager ruMan = RvrUserManager.getInstance();
		RestOperation op = ruMan.setRestRvrGetRvrInfo(context, restMan);
		op.setIsDisableDataMismatchCheck(true);
		op.setIsShowErrorDialog(false);
		restMan.setLock();
		restMan.start(new IRestManagerCallback() {
			@Override
			public void complete(int resultCode) {
				if (resultCode == 0) {
					final int apiCode = restMan.getResultApiCode();
					switch (apiCode) {
					case 0:
						// The catalog exits only after the refreshed info arrives. A nonzero code
						// shows the error and unlocks taps instead.
						exitCatalogWithDelayBack();
						break;
					default:
						restMan.showErrorDialog(apiCode);
						setLockItemClick(false);
						break;
					}
				} else {
					RestManager.showRetryDialog(CatalogFragment.this, new MyDialogCallbacks() {
						@Override
						public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
							setRestGetRvrInfo();
						}
						@Override
						public void onDialogCancelled(String tag, Bundle args) {
						}
					});
				}
			}
		});
	}
	/**
	 * 国土開発の確認ダイアログを表示する
	 */
	private void submitRvrDevelop() {
		final MyDialogCreator mdc = MyDialogCreator.getInstance();
		final MasterManager masMan = MasterManager.getInstance();
		final RvrUserManager ruMan = RvrUserManager.getInstance();
		// At least one entry is required. The develop point is summed over every selected uid, not
		// only the main one.
		final int num = mICharacterIds.getEntryUidsNum();
		if (0 < num) {
			MasterRvrConst rvrConst = masMan.getRvrConst();
			final int cost = rvrConst.getR_prov_develop();
			final int dev_point = RvrUtility.getAttachUserCharaDevelopPoint(mICharacterIds.getUids());
			mCostFlag = cost;
			Resources res = getResources();
			final String title = res.getString(R.string.dialog_rvr_develop_confirm_title);
			if (isPossibleEnoughFlag(cost) == false) {	// 旗が不足している場合
				final String msg = res.getString(R.string.dialog_rvr_develop_notice_insufficience_flag_msg, Integer.toString(cost));
				RvrUtility.createFlagRestoreDialog(this, title, msg);
			} else {
				final int restCnt = ruMan.getDevelopRestCount();
				final String msg = res.getString(R.string.dialog_rvr_develop_confirm_message, mFameMinMax, dev_point, cost, restCnt);
				mdc.createDecorationDialog(this, "dialog_tag_rvr_develop_confirm", title, msg, true, -1, R.string.button_rvr_action_develop, R.string.button_quit, false);
			}
		}
	}
	/**
	 * 旗が足りるかの判定
	 * @param cost 消費旗数
	 * @return boolean true:旗が足りる場合, false:足りない場合
	 */
	private final boolean isPossibleEnoughFlag(int cost) {
		// Equal counts are enough. A cost of 3 with 3 flags passes, with 2 it fails.
		int flags = RvrUserManager.getRvrFlag();
		return (cost <= flags);
	}
	/**
	 * プロフィール設定の実行：キャラクタ登録とプロフィール設定の申請
	 */
	private void submitRvrProfile() {
		submitMainCharacter();
		setRestRvrProfile();
	}
	private void setRestRvrProfile() {
		final Context context = getActivity().getApplicationContext();
		final RestManager restMan = RestManager.getInstance();
		final RvrUserManager ruMan = RvrUserManager.getInstance();
		final int chara_id = (int) mICharacterIds.getMainUid();
		// Nothing is sent unless the id taken from the main uid is positive.
		if (0 < chara_id) {
			RestOperation op = ruMan.setRestRvrSetProfile(context, restMan, chara_id);
			op.setIsDisableDataMismatchCheck(true);
			op.setIsShowErrorDialog(false);
			restMan.setLock();
			restMan.start(new IRestManagerCallback() {
				@Override
				public void complete(int resultCode) {
					if (resultCode == 0) {
						int code = restMan.getResultApiCode();
						switch (code) {
						case 0:
							// The chosen character is saved to preferences and the entry state
							// updated only on code 0, before leaving.
							Utility.putPreferences(context, "pref_rvr_profile_chara_id", chara_id);
							ruMan.updateReqRvrFirstEntry();
							ruMan.updateEntrySeasonId();
							exitCatalogWithDelayBack();
							break;
						case 14:
							createDecorationDialog(CatalogFragment.this, "dialog_tag_rvr_can_not_set_profile", R.string.dialog_rvr_can_not_set_profile_title, R.string.dialog_rvr_can_not_set_profile_message, false);
							break;
						default:
							restMan.showErrorDialog(code);
							break;
						}
					} else {
						RestManager.showRetryDialog(CatalogFragment.this, new MyDialogCallbacks() {
							@Override
							public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
								setRestRvrProfile();
							}
							@Override
							public void onDialogCancelled(String tag, Bundle args) {
							}
						});
					}
				}
			});
		}
	}
	/**
	 * 国土開発を申請する
	 */
	private void setRestRvrDevelop() {
		final Context context = getActivity().getApplicationContext();
		final RestManager restMan = RestManager.getInstance();
		final RvrUserManager ruMan = RvrUserManager.getInstance();
		final int city_group_id = getArgumentsCityGroupId();
		final long[] chara_uids = mICharacterIds.getUids();
		RestOperation op = ruMan.setRestRvrSetCharacterDevelop(context, restMan, city_group_id, mCostFlag, chara_uids);
		op.setIsDisableDataMismatchCheck(true);
		op.setIsShowErrorDialog(false);
		setLockItemClick(true);
		restMan.setLock();
		restMan.start(new IRestManagerCallback() {
			@Override
			public void complete(int resultCode) {
				if (resultCode == 0) {
					final int apiCode = restMan.getResultApiCode();
					switch (apiCode) {
					case 0:		// 成功
						// Success is recorded in the arguments before exiting. Code 11 gets its
						// own dialog and every nonzero code unlocks taps.
						getArguments().putBoolean("is_rvr_develop_execution", true);
						exitCatalogWithDelayBack();
						break;
					case 11:
						showDialog(65281);
						break;
					default:
						restMan.showErrorDialog(apiCode);
						break;
					}
					if (apiCode != 0) {
						setLockItemClick(false);
					}
				} else {
					RestManager.showRetryDialog(CatalogFragment.this, new MyDialogCallbacks() {
						@Override
						public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
							setRestRvrDevelop();
						}
						@Override
						public void onDialogCancelled(String tag, Bundle args) {
						}
					});
				}
			}
		});
	}
	// 捕虜画面への遷移
	private void submitPrisoner() {
		moveToPrisoner(0);
	}
	// 処分の判定
	private void submitSale() {
		final long[] uids = mICharacterIds.getUids();
		final int len = uids.length;
		int sale_cnt = 0;
		// These flags are fields, so they are cleared on every check to avoid carrying over a
		// previous selection.
		isRare = false;
		isEquip = false;
		isExtendCostEquip = false;
		for (int i = 0; i < len; i++) {
			// The argument slot is set for every index, even when no character is found for that
			// uid.
			mUserManager.setArgsAttachUserCharaUid(i, uids[i]);
			UserCharacter uc = mUserManager.getUserProperty().getCharacter(uids[i]);
			if (null != uc) {
				++sale_cnt;
				// Rarity 3 and above counts as rare.
				if (3 <= uc.getRarity()) {
					isRare = true;
				}
				if (uc.isEquipped()) {
					isEquip = true;
				}
				if (uc.isExtend_cost_equip()) {
					isExtendCostEquip = true;
				}
			}
		}
		int chara_cnt = mUserManager.getUserCharaCount(false);
		// Only characters that exist are counted. If the sale would cover every owned character, a
		// different dialog is shown and the sale path is not taken.
		if (chara_cnt <= sale_cnt) {
			showDialog(2307);
		} else {
			moveToCharacterSale();
		}
	}
	private void moveToCharacterSale() {
		// Only one warning is shown per call, in the order rare, equipped, then extended-cost
		// equip. Each flag is cleared as its dialog opens, so a later call moves on to the next
		// check. The plain confirmation appears only once none remain.
		if (isRare == true) {
			isRare = false;
			showDialog(2337, "contain_rare_character");
		} else if (isEquip == true) {
			isEquip = false;
			showDialog(2338, "contain_equip_rare_character");
		} else if (isExtendCostEquip == true) {
			isExtendCostEquip = false;
			showDialog(2339, "contain_extend_cost_equip_rare_character");
		} else {
			showDialog(2312);
		}
	}
	// 一括選択の実行
	private void submitSelectBatch() {
		final IFoods iFoodIds = Selects.getInstance();
		int cost = 0;
		final long[] uids = mICharacterIds.getUids();
		final int len = uids.length;
		for (int i = 0; i < len; i++) {
			mUserManager.setArgsAttachUserCharaUid(i, uids[i]);
			UserCharacter uc = mUserManager.getUserProperty().getCharacter(uids[i]);
			if (null != uc) {
				// Food cost is summed only over uids that resolve to a character.
				cost += uc.getCostFood();
			}
		}
		iFoodIds.setCost(cost);
		// The selection is cleared after the cost is stored, so the next catalog opens empty.
		mICharacterIds.resetUids();
		exitCatalog();
	}
	// 総督
	protected void submitViceroy() {
		// Only the first selected uid is used.
		long uid = mICharacterIds.getUid(0);
		UserManager userMan = UserManager.getInstance();
		userMan.setArgsAttachUserCharaUid(0, uid);
		exitCatalog();
	}
	// 選択された武将の登録
	private void submitStaff() {
		final long[] uids = mICharacterIds.getUids();
		final int length = uids.length;
		for (int i = 0; i < length; i++) {
			mUserManager.setArgsAttachUserCharaUid(i, uids[i]);
		}
		exitCatalog();
	}
	private void submitBatchAdmin() {
		UserManager userMan = UserManager.getInstance();
		// A zero first uid means nothing is selected. A dialog appears only when the city already
		// has a character assigned. Otherwise nothing happens.
		if (mICharacterIds.getUids()[0] == 0) {
			int city_group_id = getArgumentsCityGroupId();
			UserAdminInfo info = userMan.getAdminInfo(city_group_id);
			if (info.getChr1_id() != 0) {
				showDialog(12549);
			}
		} else {
			showAdminConfDialog();
		}
	}
	private void showAdminConfDialog() {
		UserManager userMan = UserManager.getInstance();
		long[] new_uids = mICharacterIds.getUids();
		int agri = 0;	// 選択された武将の担当分野の数値を計算
		int comm = 0;
		int inds = 0;
		// Uids with no character add nothing to the three totals.
		for (long uid : new_uids) {
			UserCharacter uc = userMan.getUserProperty().getCharacter(uid);
			if (uc != null) {
				inds += uc.getAdminIndustry();
				agri += uc.getAdminAgriculture();
				comm += uc.getAdminCommerce();
			}
		}
		int total = agri + comm + inds;
		int city_group_id = getArgumentsCityGroupId();
		// The industry check goes first so it takes priority over the plain confirmation for a
		// nonzero total. With a total of 0 the regular confirmation dialog is shown with all-zero
		// values.
		if (isAdminIndsNothingConfDialog(city_group_id, total, inds) == true) {
			AdminIndsNothingConfDialog df = AdminIndsNothingConfDialog.newInstance_2(this, agri, comm, inds, city_group_id);
			MyDialogCreator.showDialogFragment(getFragmentManager(), df, "admin_conf");
		} else if (0 < total) {
			showDialog(12551, "admin_conf");
		} else {
			AdminConfDialog df = AdminConfDialog.newInstance(this, agri, comm, inds, city_group_id);
			MyDialogCreator.showDialogFragment(getFragmentManager(), df, "admin_conf");
		}
	}
	private boolean isAdminIndsNothingConfDialog(int city_group_id, int total, int inds) {
		boolean ret = false;
		// The result is true only when the selection gives some admin value but no industry. In
		// that case the city must either have no assigned character or currently have nonzero
		// industry. Missing admin info gives false.
		if (total > 0 && inds == 0) {
			UserManager userMan = UserManager.getInstance();
			UserAdminInfo userAdminInfo = userMan.getAdminInfo(city_group_id);
			if (userAdminInfo != null) {
				if (userAdminInfo.getChr1_id() != 0) {
					if (userAdminInfo.getAdmin_industry() != 0) {
						ret = true;
					}
				} else {
					ret = true;
				}
			}
		}
		return ret;
	}
	private String mFameMinMax;
	private int mCostFlag;
	private boolean isEquip;
	private boolean isRare;
	private boolean isExtendCostEquip;
}
