package jp.zalvilio.sangoku.tenkatrigger.game.catalog;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import java.util.ArrayList;
import java.util.Collections;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogCell;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogGridAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.CompositionUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.ICharacterIds;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.common.SortData;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

/**
 * 図鑑Fragmentクラス
 */
public class CatalogFragment extends MyFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		FragmentManager.OnBackStackChangedListener, MyDialogCallbacks, IGameSceneId,
		IRestOperationCallback, IRestManagerCallback, MyFragment.KeyEventCallback {

	private static int[] $SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog;

	protected static final CharacterArrayComparator sComparator = new CharacterArrayComparator();
	protected static final CharacterArrayNameComparator sNameComparator = new CharacterArrayNameComparator();

	private static final short[] SORT_KIND_LEVEL_TBL;
	private static final short[] SORT_KIND_ARMY_COUNT_TBL;
	private static final short[] SORT_KIND_ATK_TBL;
	private static final short[] SORT_KIND_COST_TBL;
	private static final short[] SORT_KIND_ARMY_TYPE_TBL;
	private static final short[] SORT_KIND_RARITY_TBL;
	private static final short[] SORT_KIND_INFLUENCE_TBL;
	private static final short[] SORT_KIND_GET_TBL;
	private static final short[] SORT_KIND_AGRI_TBL;
	private static final short[] SORT_KIND_COMM_TBL;
	private static final short[] SORT_KIND_INDU_TBL;
	private static final short[] SORT_KIND_DEF_TBL;
	private static final short[] SORT_KIND_NAME_TBL;
	private static final short[] SORT_KIND_ANTI_JAMMING_SKILL_TBL;
	private static final short[] SORT_KIND_ANTI_JAMMING_STRATEGY_TBL;
	private static final short[] SORT_KIND_SKILL_LEVEL_TBL;
	private static final short[] SORT_KIND_FAVORITE_TBL;
	private static final short[] SORT_KIND_ARMY_DEFNSE_TBL;
	private static final short[] SORT_KIND_LUCK_TBL;
	private static final short[] SORT_KIND_COMP_EXP_TBL;
	private static final short[] SORT_KIND_PRICE_TBL;
	private static final short[] SORT_KIND_EQUIPMENT_TBL;
	private static final short[] SORT_KIND_SOUL_POINT_TBL;
	private static final short[] SORT_KIND_SKILL_TYPE_TBL;
	private static final short[] SORT_KIND_STRATEGY_TYPE_TBL;
	private static final short[] SORT_KIND_TUTO_EVO_TBL;

	private int mCharaId;
	private int mCharaRarity;
	private boolean mIsCharaLvMax;
	private boolean mIsCharaSkillLvMax;
	private boolean mIsCharaLuckMax;

	protected Consts.Catalog mCatalog;
	protected ICharacterIds mICharacterIds = Selects.getInstance();

	protected int maxCnt;

	protected CatalogGridAdapter mAdapter;

	private int mCityGroupId;

	/**
	 * These screen cases match the sortie block in getPrioKey and decide whether selected members
	 * get slot-based sort keys.
	 */
	private final boolean isSelectMembers() {
		// 出撃編成などのメンバー選択画面か
		switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[mCatalog.ordinal()]) {
			case 11:
			case 12:
			case 15:
			case 19:
			case 20:
				return true;
			default:
				return false;
		}
	}

	private void cancelSelectAbsence() {
		UserProperty userPro = UserManager.getInstance().getUserProperty();
		// Each uid with no matching character, or with a favorite one, is passed to addSelectChara
		// with maxCnt.
		for (long uid : mICharacterIds.getUids()) {
			UserCharacter uc = userPro.getCharacter(uid);
			if (uc == null || uc.isFavorite()) {
				addSelectChara(uid, maxCnt);
			}
		}
	}

	private void cancelSelectFavoriteForRebirth() {
		UserManager userMan = UserManager.getInstance();
		UserProperty userPro = UserManager.getInstance().getUserProperty();

		// お気に入りのメイン武将は選択解除
		UserCharacter mai_uc = userPro
				.getCharacter(mICharacterIds.getMainUid());
		if (mai_uc != null) {
			if (mai_uc.isFavorite()) {
				// Clearing the main character also masks the submit button, so the screen cannot
				// be submitted without a main character.
				mICharacterIds.setMainUid(0);
				mAdapter.notifyDataSetChanged();
				setSubmitButtonMask(true);
			}
		}
		// お気に入りの譲渡武将は選択解除
		long[] attach_uids = userMan.getArgsAttachUserCharaUid();
		long[] uids = mICharacterIds.getUids();
		for (int i = 0, len = uids.length; i < len; i++) {
			long uid = uids[i];
			UserCharacter uc = userPro.getCharacter(uid);
			if (uc != null) {
				if (uid == uc.getId() && uc.isFavorite()) {
					// attach_uids is indexed in step with uids and must be at least as long.
					attach_uids[i] = 0;
					// The slot is set to -1 here while the matching attach entry is set to 0.
					mICharacterIds.setUid(-1, i);
				}
			}
		}
	}

	private void setSort(SortData data, ArrayList<UserCharacter> uc_array) {
		int sort_mode = data.getSortMode();
		// Modes beyond the info table fall back to mode 0 so the SORT_INFO_TBL lookup below stays
		// in range.
		if (sort_mode >= SORT_INFO_TBL.length) {
			sort_mode = 0;
		}
		// ソート方式
		setCharaSortKey(sort_mode, data.isReverseOrder(), uc_array);
		CharacterArrayComparator comp;
		// Mode 14 is the name sort and needs the name comparator; every other mode compares the
		// numeric sort keys.
		switch (sort_mode) {
			case 14:
				comp = sNameComparator;
				break;
			default:
				comp = sComparator;
				break;
		}
		comp.setReverseOrder(data.isReverseOrder());
		// Sort keys must be set before sorting, since the comparators read the keys stored on each
		// character.
		Collections.sort(uc_array, comp);
		// 表示方法
		SortInfo sinfo = SORT_INFO_TBL[sort_mode];
		CatalogCell.setDispMode((byte) sinfo.disp_mode);
		// ソートボタン
		MyButton btn = mButtons.getMyButton(R.id.menu_button);
		if (btn != null) {
			btn.setText(sinfo.name);
		}
	}

	/**
	 * キャラクターのソートキーを設定します
	 * 
	 * @param sort_mode
	 *            ソート種類
	 */
	public void setCharaSortKey(int sort_mode, boolean isReverseOrder, ArrayList<UserCharacter> charas) {
		final short[] key_kind_tbl;
		switch (sort_mode) {
		case 1:
			key_kind_tbl = SORT_KIND_ARMY_COUNT_TBL;
			break;
		case 2:
			key_kind_tbl = SORT_KIND_ATK_TBL;
			break;
		case 3:
			key_kind_tbl = SORT_KIND_COST_TBL;
			break;
		case 4:
			key_kind_tbl = SORT_KIND_ARMY_TYPE_TBL;
			break;
		case 5:
			key_kind_tbl = SORT_KIND_RARITY_TBL;
			break;
		case 6:
			key_kind_tbl = SORT_KIND_INFLUENCE_TBL;
			break;
		case 7:
			key_kind_tbl = SORT_KIND_GET_TBL;
			break;
		case 8:
			key_kind_tbl = SORT_KIND_DEF_TBL;
			break;
		case 9:
			key_kind_tbl = SORT_KIND_AGRI_TBL;
			break;
		case 10:
			key_kind_tbl = SORT_KIND_COMM_TBL;
			break;
		case 11:
			key_kind_tbl = SORT_KIND_INDU_TBL;
			break;
		case 12:
			key_kind_tbl = SORT_KIND_ANTI_JAMMING_STRATEGY_TBL;
			break;
		case 13:
			key_kind_tbl = SORT_KIND_ANTI_JAMMING_SKILL_TBL;
			break;
		case 14:
			key_kind_tbl = SORT_KIND_NAME_TBL;
			break;
		case 15:
			key_kind_tbl = SORT_KIND_SKILL_LEVEL_TBL;
			break;
		case 16:
			key_kind_tbl = SORT_KIND_FAVORITE_TBL;
			break;
		case 17:
			key_kind_tbl = SORT_KIND_ARMY_DEFNSE_TBL;
			break;
		case 18:
			key_kind_tbl = SORT_KIND_LUCK_TBL;
			break;
		case 19:
			key_kind_tbl = SORT_KIND_COMP_EXP_TBL;
			break;
		case 20:
			key_kind_tbl = SORT_KIND_PRICE_TBL;
			break;
		case 21:
			key_kind_tbl = SORT_KIND_SOUL_POINT_TBL;
			break;
		case 22:
			key_kind_tbl = SORT_KIND_EQUIPMENT_TBL;
			break;
		case 23:
			key_kind_tbl = SORT_KIND_SKILL_TYPE_TBL;
			break;
		case 24:
			key_kind_tbl = SORT_KIND_STRATEGY_TYPE_TBL;
			break;
		case 998:
			key_kind_tbl = SORT_KIND_TUTO_EVO_TBL;
			break;
		default:
			key_kind_tbl = SORT_KIND_LEVEL_TBL;
			break;
		}

		final boolean isReverse = isReverseOrder;
		int prio_key;
		long prio_id;
		for (UserCharacter uc : charas) {
			prio_key = getPrioKey(uc);
			prio_id = (long) prio_key;
			// The priority key goes into bits 60 and up; values 0 to 7 fit below the sign bit,
			// e.g. 7 << 60 = 0x7000000000000000, so priority always outranks the per-stat key.
			prio_id = prio_id << 60;
			uc.setSort_prio_key(prio_id);
			long key = getCharaKey(uc, key_kind_tbl, isReverse);
			uc.setSort_key(key);
		}

		// This pass runs after the loop above and overwrites the stat key of every selected
		// member.
		if (isSelectMembers()) {
			long[] sortie_chr_uids = mICharacterIds.getUids();

			final int len = sortie_chr_uids.length;
			long uid = 0;
			for (UserCharacter uc : charas) {
				uid = uc.getId();
				boolean isSelected = false;
				long key = 0;
				for (int i = 0; i < len; i++) {
					if (uid == sortie_chr_uids[i]) {
						// Selected members are keyed by slot position instead of stat: with 5
						// slots, slot 0 gets 5 and slot 4 gets 1, under the same priority bits.
						key = len - i;
						key |= uc.getSort_prio_key();
						uc.setSort_key(key);
						isSelected = true;
						break;
					}
				}
				uc.setIsSelectedMember(isSelected);
			}
		}
	}

	/**
	 * Later checks override earlier ones: base 5, filtered 3, in use 2, captive 1, 4 or 6,
	 * favorite 0, then the screen-specific block last, which can set 7.
	 */
	private final int getPrioKey(UserCharacter uc) {
		int key = 5;

		final boolean isSortFiltered = uc.isSortFiltered();
		if (isSortFiltered) {
			key = 3;
		}
		if (uc.isUse()) {
			switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[mCatalog.ordinal()]) {
				case 1:
				case 2:
				case 17:
					if (!uc.isUseAdmin()) {
						key = 2;
					}
					break;
				case 6:
				case 14:
				case 23:
					break;
				case 9:
				case 10:
				case 11:
					if(uc.getAdmin_city_group_id() != mCityGroupId) {
						key = 2;
					}
					break;
				default:
					key = 2;
					break;
			}
		}
		if (uc.isCaptive()) {
			switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[mCatalog.ordinal()]) {
				case 1:
				case 2:
				case 3:
				case 9:
				case 10:
				case 11:
				case 12:
				case 15:
				case 17:
				case 19:
				case 20:
				case 21:
					key = 1;
					break;
				case 5:
					if (isSortFiltered) {
						key = 1;
					} else {
						key = 6;
					}
					break;
				default:
					if (isSortFiltered) {
						key = 1;
					} else {
						key = 4;
					}
					break;
			}
		}
		if (uc.isFavorite()) {
			switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[mCatalog.ordinal()]) {
				case 4:
				case 13:
				case 18:
					key = 0;
					break;
			}
		}
		// This block runs last, so its values win over the in-use, captive and favorite results
		// above.
		switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[mCatalog.ordinal()]) {
			case 1:
				int result = CompositionUtility.checkCompositionBase(uc);
				if (result == 2) {
					key = 2;
				}
				break;
			case 2:
				if (isSpecialPrioKey(uc) && !isSortFiltered) {
					key = 7;
				}
				break;
			case 3:
				if (isSpecialPrioKey(uc)) {
					key = 7;
					if (isSortFiltered) {
						// 装備譲渡フィルタ
						key = 6;
					}
				}
				break;
			case 11:
			case 12:
			case 15:
			case 19:
			case 20:
				// 出撃編成
				long[] sortie_chr_uids = mICharacterIds.getUids();
				for (int i = 0; i < sortie_chr_uids.length; i++) {
					if (sortie_chr_uids[i] == uc.getId()) {
						key = 7;
						break;
					}
				}
				break;
			case 13:
				result = CompositionUtility.checkCompositionMaterial(
						mCharaId, mCharaRarity, mIsCharaLvMax, mIsCharaSkillLvMax,
						mIsCharaLuckMax, uc);
				switch (result) {
					case 2:
						// A result of 2 still keeps captives below other members (1 rather than
						// 2).
						if (uc.isCaptive()) {
							key = 1;
						} else {
							key = 2;
						}
						break;
					default:
						if (isSpecialPrioKey(uc)) {
							key = 7;
						}
						break;
				}
				break;
			default:
				if (isSpecialPrioKey(uc)) {
					key = 7;
				}
				break;
		}

		return key;
	}

	/**
	 * Only unused characters qualify, or characters under administration on the evolution screen.
	 */
	private final boolean isSpecialPrioKey(UserCharacter uc) {
		boolean result = false;
		// 未使用の武将、または進化時の管理中武将のみ対象
		if (!uc.isUse()
				|| (mCatalog == Consts.Catalog.EVOLUTION && uc.isUseAdmin())) {
			switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[mCatalog.ordinal()]) {
				case 2:
					if (530 != getIndividualTutorialId()
							&& uc.isMaxLevel()) {
						result = true;
					}
					break;
				case 3:
					int itemId = UserManager.getInstance()
							.getArgsEquipFilterItemId();
					// An item id of 0 means no equipment filter, so no character is marked.
					if (itemId != 0) {
						result = uc.getEquip_item_ids().contains(itemId);
					}
					break;
				case 4:
					int attribute = uc.getCharacter().getAttribute();
					if ((attribute & 0x2) != 0) {
						result = true;
					}
					break;
				case 13:
					int r = CompositionUtility.checkCompositionMaterial(
							mCharaId, mCharaRarity, mIsCharaLvMax, mIsCharaSkillLvMax,
							mIsCharaLuckMax, uc);
					switch (r) {
						case 2:
							result = false;
							break;
						default:
							if(uc.getChara_id() == mCharaId) {
								result = true;
							} else {
								attribute = uc.getCharacter().getAttribute();
								if ((attribute & 0xd) != 0) {
									result = true;
								}
								break;
							}
						}
						break;
			}
		}
		return result;
	}

	/**
	 * A null key table gives key 0 for every character, so the characters are not ordered by any
	 * stat.
	 */
	private final long getCharaKey(UserCharacter uc, final short[] kind_tbl,
			final boolean isReverseOrder) {
		long key = 0;
		if (kind_tbl == null) {
			return 0;
		}
		// Empty cells return -2 before the priority bits are OR-ed in, so they never take part in
		// the priority grouping.
		if (uc.getChara_id() == 0) {
			// 空きセル
			return -2;
		}
		// The flag is stored on the character even when the special key later turns out to be 0.
		final boolean isSpecialPrioKey = isSpecialPrioKey(uc);
		uc.setIsSpecialPrioKey(isSpecialPrioKey);
		if (isSpecialPrioKey) {
			key = getSpecialPrioKey(uc);
		}
		// A special key of 0 falls back to the normal stat key, so 0 cannot serve as a real
		// special key.
		if (key == 0) {
			key = createCharaKey(uc, kind_tbl);
			if (isReverseOrder) {
				// Reversal subtracts from 1L << 60, which keeps the stat key inside the low 60
				// bits (key 5 becomes 2^60 - 5) so the OR below cannot disturb the priority bits.
				key = 1152921504606846976L - key;
			}
		}
		// The OR only works while the low part stays below 2^60; a larger stat or special key
		// would bleed into the priority bits.
		key |= uc.getSort_prio_key();
		return key;
	}

	private final long createCharaKey(UserCharacter uc, final short[] kind_tbl) {
		return createCharaKey(uc, kind_tbl, 0);
	}
}
