package jp.zalvilio.sangoku.tenkatrigger.game.catalog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogSelectInfoView;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogTagView;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.PrisonerTag;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.RvrSupportTag;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState530EvolutionE;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState540PrisonerD;
import jp.zalvilio.sangoku.tenkatrigger.model.ICharacterIds;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.common.SortData;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.EffectDefine;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

public class CatalogFragment extends MyFragment implements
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
	private static int[] $SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog;

	private static final String DIALOG_TAG_EMPTY_CHARACTER = TAG + "dialog_tag_empty_character";

	private static final short[] SORT_KIND_SP_PRIO_TBL;
	private static final short[] SORT_KIND_SP_PRIO_SAME_TBL;

	private final UserManager mUserManager = UserManager.getInstance();
	protected ICharacterIds mICharacterIds = Selects.getInstance();
	private final SortData mSortData = new SortData();

	private CatalogTagView mTagView;
	private CatalogSelectInfoView mInfoView;

	protected Consts.Catalog mCatalog;

	private int mCharaId;

	private boolean isReqDelayBack;

	/**
	 * Packs the fields named in kind_tbl into one long sort key. Each kind shifts the key left by
	 * a fixed width and adds its value, so earlier entries in the table land in higher bits and
	 * decide the order first. Values are added without masking unless createKeyValue/Rev is used,
	 * so a value wider than its field carries into the field above it.
	 */
	private final long createCharaKey(UserCharacter uc, short[] kind_tbl, long init_key)
	{
		long key = init_key;
		for (short kind : kind_tbl) {
			switch (kind) {
			case 0:
				key <<= 7;
				key += uc.getLevel();
				break;
			case 1:
				key <<= 16;
				key += uc.getHp();
				break;
			case 2: {
				key <<= 7;
				key += uc.getCostFood();
				break;
			}
			case 3: {
				key <<= 3;
				key += createKeyValueRev(3, uc.getArmyType());
				break;
			}
			case 4: {
				key <<= 4;
				key += uc.getRarity();
				break;
			}
			case 5: {
				key <<= 7;
				key += createKeyValueRev(7, uc.getInfluence());
				break;
			}
			case 6: {
				// A 59-bit shift keeps only the low 5 bits of whatever the key held before, so
				// fields placed ahead of this one are mostly lost.
				key <<= 59;
				key += createKeyValue(59, uc.getId());
				break;
			}
			case 7: {
				key <<= 16;
				key += uc.getAtk();
				break;
			}
			case 8: {
				key <<= 24;
				key += uc.getExp();
				break;
			}
			case 9:
				key <<= 4;
				key += uc.getAdminAgriculture();
				break;
			case 10:
				key <<= 4;
				key += uc.getAdminCommerce();
				break;
			case 11:
				key <<= 4;
				key += uc.getAdminIndustry();
				break;
			case 12:
				key <<= 4;
				key += uc.getAdminDefense();
				break;
			// The four admin values are summed into one 4-bit field. A total above 15 carries into
			// the preceding field.
			case 13:
				key <<= 4;
				key += uc.getAdminAgriculture();
				key += uc.getAdminCommerce();
				key += uc.getAdminIndustry();
				key += uc.getAdminDefense();
				break;
			case 14:
				key <<= 3;
				key += uc.getFavoriteSortKey();
				break;
			case 15:
				key <<= 4;
				key += createKeyValueRev(4, uc.getRarity());
				break;
			case 16:
				key <<= 54;
				key += createKeyValueRev(54, uc.getNameKey());
				break;
			// Sorts first by how many anti-jamming bits are set, then by the raw 8-bit value. For
			// example, 0b0101 gives count 2 and value 5.
			case 17: {
				int value = uc.getSkillAbilityAntiJamming();
				int cnt = Integer.bitCount(value);
				key <<= 4;
				key += createKeyValue(4, cnt);
				key <<= 8;
				key += createKeyValue(8, value);
				break;
			}
			case 18: {
				int value = uc.getStrategy().getAntiJammingValue();
				int cnt = Integer.bitCount(value);
				key <<= 4;
				key += createKeyValue(4, cnt);
				key <<= 8;
				key += createKeyValue(8, value);
				break;
			}
			case 19: {
				key <<= 5;
				key += createKeyValue(5,
					(uc.isSkillNothing()) ? 0 : uc.getSkill_level());
				break;
			}
			case 20:
				key <<= 16;
				key += uc.getDef();
				break;
			case 21: {
				key <<= 10;
				key += uc.getLuck();
				break;
			}
			case 22:
				key <<= 24;
				key += uc.getCompositionExpWithBonus();
				break;
			case 23:
				key <<= 24;
				key += uc.getPrice();
				break;
			case 24:
				key <<= 4;
				key += uc.getCompEquipCost();
				break;
			case 25:
				key <<= 4;
				key += uc.getEquipCost();
				break;
			case 26:
				key <<= 4;
				key += uc.getCost_equip();
				break;
			case 27:
				key <<= 24;
				key += uc.getPoint();
				break;
			case 1001:
				key <<= 24;
				key += createKeyValueRev(24, uc.getChara_id());
				break;
			case 10001:
				key <<= 1;
				key += TutorialManager.isEvolvable(uc) ? 1 : 0;
				break;
			// 17 bits of effect id (mod 131072) above 15 bits of arg1 (mod 32768) fill exactly 32
			// bits. For example, effect_id 3 and arg1 5 give (3 << 15) + 5 = 98309.
			case 10011: {
				key <<= 32;
				EffectDefine ed = uc.getSkill().getEffect_def();
				long sk_key = (long) (ed.getEffect_id() % 131072) << 15;
				sk_key += ed.getArg1() % 32768;
				key += sk_key;
				break;
			}
			case 10012: {
				key <<= 32;
				EffectDefine ed = uc.getStrategy().getEffect_def();
				long sk_key = (long) (ed.getEffect_id() % 131072) << 15;
				sk_key += ed.getArg1() % 32768;
				key += sk_key;
				break;
			}
			// A filter of 0 means no filtering. If the filtered type is 0, nothing is shifted or
			// added, so this key is 24 bits shorter than keys for matching characters.
			case 10013: {
				int value = uc.getSkillAbilityAntiJamming();
				int type = uc.getAbility_type_skill();
				int filter = mSortData.getFilterAbilityTypeValue();
				if (filter != 0) {
					type &= filter;
				}
				if (type != 0) {
					key <<= 4;
					key += createKeyValue(4, Integer.bitCount(type)
						+ Integer.bitCount(value));
					key <<= 20;
					key += createKeyValue(20, type);
				}
				break;
			}
			case 10014: {
				int value = uc.getStrategy().getAntiJammingValue();
				int type = uc.getAbility_type_strategy();
				int filter = mSortData.getFilterAbilityTypeValue();
				if (filter != 0) {
					type &= filter;
				}
				if (type != 0) {
					key <<= 4;
					key += createKeyValue(4, Integer.bitCount(type)
						+ Integer.bitCount(value));
					key <<= 20;
					key += createKeyValue(20, type);
				}
				break;
			}
			}
		}

		return key;
	}

	/**
	 * Returns 0 for catalogs other than 4 and 13, so those get no special priority.
	 */
	private final long getSpecialPrioKey(UserCharacter uc)
	{
		long key = 0L;
		switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[mCatalog.ordinal()]) {
		case 4: {
			// Only characters with this attribute bit get a non-zero key, which ranks them ahead
			// of all others.
			final int base_flag = 0b0010;
			int attribute = uc.getCharacter().getAttribute();
			if ((attribute & base_flag) != 0) {
				key = createCharaKey(uc, SORT_KIND_SP_PRIO_TBL, key);
			}
			break;
		}
		case 13:
			long diff_shift_num;
			// The matching chara_id gets prefix 4, above the 3/2/1 given to attribute flags. It
			// then builds from the SAME table and shifts by the width difference so its key lines
			// up with keys built from SORT_KIND_SP_PRIO_TBL.
			if (uc.getChara_id() == mCharaId) {// 同一キャラを最優先
				key <<= 3;
				key += 4;
				key = createCharaKey(uc, SORT_KIND_SP_PRIO_SAME_TBL, key);
				diff_shift_num = getDiffKindTableShiftNum(SORT_KIND_SP_PRIO_TBL,
					SORT_KIND_SP_PRIO_SAME_TBL);
				key <<= diff_shift_num;
			} else {
				final int flag_magic = 0b1000;
				final int flag_strt = 0b0100;
				final int flag_force = 0b0001;
				int attribute = uc.getCharacter().getAttribute();
				// Flags are checked in the order magic, strt, force, so only the first match sets
				// the prefix. With no flag the key stays 0, which works the same as prefix 0
				// because shifting 0 changes nothing.
				if ((attribute & flag_magic) != 0) {
					key = key << 3;
					key += 3;
				} else if ((attribute & flag_strt) != 0) {
					key = key << 3;
					key += 2;
				} else if ((attribute & flag_force) != 0) {
					key = key << 3;
					key += 1;
				}
				key = createCharaKey(uc, SORT_KIND_SP_PRIO_TBL, key);
			}
			break;
		default:
			break;
		}
		return key;
	}

	/**
	 * Must give the same width per kind that createCharaKey shifts by, or the alignment in
	 * getSpecialPrioKey breaks.
	 */
	private static final long getKindTableShiftNum(short[] kind_tbl)
	{
		long num = 0L;
		for (short kind : kind_tbl) {
			switch (kind) {
			case 0:
				num += 7;
				break;
			case 1:
				num += 16;
				break;
			case 2:
				num += 7;
				break;
			case 3:
				num += 3;
				break;
			case 4:
				num += 4;
				break;
			case 5:
				num += 7;
				break;
			case 6:
				num += 59;
				break;
			case 7:
				num += 16;
				break;
			case 8:
				num += 24;
				break;
			case 9:
				num += 4;
				break;
			case 10:
				num += 4;
				break;
			case 11:
				num += 4;
				break;
			case 12:
				num += 4;
				break;
			case 13:
				num += 4;
				break;
			case 14:
				num += 3;
				break;
			case 15:
				num += 4;
				break;
			case 16:
				num += 54;
				break;
			case 17:
				num += 4 + 8;
				break;
			case 18:
				num += 4 + 8;
				break;
			case 19:
				num += 5;
				break;
			case 20:
				num += 16;
				break;
			case 21:
				num += 10;
				break;
			case 22:
				num += 24;
				break;
			case 23:
				num += 24;
				break;
			case 24:
				num += 4;
				break;
			case 25:
				num += 4;
				break;
			case 26:
				num += 4;
				break;
			case 27:
				num += 24;
				break;
			case 1001:
				num += 24;
				break;
			case 10001:
				num += 1;
				break;
			case 10013:
				num += 24;
				break;
			case 10014:
				num += 24;
				break;
			}
		}
		return num;
	}

	private static final long getDiffKindTableShiftNum(short[] base_kind_tbl, short[] kind_tbl)
	{
		return getKindTableShiftNum(base_kind_tbl) - getKindTableShiftNum(kind_tbl);
	}

	/**
	 * Keeps the low bits of value. For example, bits=4 and value=0x1F give 0xF.
	 */
	private static final long createKeyValue(long bits, long value)
	{
		return ((1L << bits) - 1) & value;
	}

	/**
	 * Inverts within the field so larger values sort lower. For example, bits=3 and value=2 give
	 * 7-2=5.
	 */
	private static final long createKeyValueRev(long bits, long value)
	{
		return ((1L << bits) - 1) - (((1L << bits) - 1) & value);
	}

	/**
	 * These strings are stored preference keys, and changing one drops the saved sort mode. Cases
	 * 2 and 17 share one key, and so do case 6 and the default, so each pair shares its saved
	 * setting.
	 */
	private String getSortModeSaveKey(Consts.Catalog catalog)
	{
		String key;
		switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[catalog.ordinal()]) {
		case 1:
			key = "pref_sortmode_composition";
			break;
		case 2:
			key = "pref_sortmode_evolution";
			break;
		case 3:
			key = "pref_sortmode_equipment";
			break;
		case 4:
			key = "pref_sortmode_sale";
			break;
		case 6:
			key = "pref_sortmode_character";
			break;
		case 11:
			key = "pref_sortmode_admin";
			break;
		case 12:
			key = "pref_sortmode_sortie";
			break;
		case 13:
			key = "pref_sortmode_composition_material";
			break;
		case 15:
			key = "pref_sortmode_pvp_offense";
			break;
		case 17:
			key = "pref_sortmode_evolution";
			break;
		case 18:
			key = "pref_sortmode_rebirth_material";
			break;
		case 19:
			key = "pref_sortmode_rvr_attack";
			break;
		case 20:
			key = "pref_sortmode_rvr_defense";
			break;
		case 21:
			key = "pref_sortmode_rvr_support";
			break;
		case 22:
			key = "pref_sortmode_rvr_devvelop";
			break;
		default:
			key = "pref_sortmode_character";
			break;
		}
		return key;
	}

	/**
	 * Used only when no sort mode has been saved under the catalog's key.
	 */
	private int getSortDefaultMode(Consts.Catalog catalog)
	{
		int mode;
		switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[catalog.ordinal()]) {
		case 11:
			mode = 9;
			break;
		case 21:
			mode = 18;
			break;
		case 22:
			mode = 9;
			break;
		default:
			mode = 5;
			break;
		}
		return mode;
	}

	/**
	 * Derived from the sort-mode key, so catalogs that share a mode key also share this setting.
	 */
	private final String getSortShowSortMenuSaveKey(Consts.Catalog catalog)
	{
		return Consts.PREF_SORTMODE_SHOW_SORTMENU(getSortModeSaveKey(catalog));
	}

	private final String getSortModeReverseOrderSaveKey(Consts.Catalog catalog)
	{
		return Consts.PREF_SORTMODE_REVERSE_ORDER(getSortModeSaveKey(catalog));
	}

	private final String getSortFilterSaveKey(Consts.Catalog catalog)
	{
		return Consts.PREF_SORTMODE_FILTER(getSortModeSaveKey(catalog));
	}

	/**
	 * The filter comes from UserManager rather than preferences. The sort menu is always shown on
	 * load, whatever was saved.
	 */
	private void loadSortData(Context context, SortData data)
	{
		UserManager userMan = UserManager.getInstance();
		Consts.Catalog catalog = mCatalog;
		String key = getSortModeSaveKey(catalog);
		int default_value = getSortDefaultMode(catalog);
		int mode = Utility.getPreferences(context, key, default_value);
		data.setSortMode(mode);
		long filter = userMan.getCatalogFilter(catalog);
		data.setFilterFlag(filter);
		data.setIsShowSortMenu(true);
		// 前回選択した降順/昇順モードを取得
		key = getSortModeReverseOrderSaveKey(catalog);
		boolean isReverseOrder = Utility.getPreferences(context, key, false);
		data.setIsReverseOrder(isReverseOrder);
	}

	private void saveSortData(Context context, SortData data)
	{
		Consts.Catalog catalog = mCatalog;
		String key = getSortModeSaveKey(catalog);
		Utility.putPreferences(context, key, data.getSortMode());
		// 属性フィルタ値を設定
		UserManager userMan = UserManager.getInstance();
		userMan.setCatalogFilter(catalog, data.getFilterFlag());
		// ソート表示状態を設定
		userMan = UserManager.getInstance();
		userMan.setCatalogShowSortMenu(catalog, data.isShowSortMenu());
		// 降順/昇順モードを設定
		key = getSortModeReverseOrderSaveKey(catalog);
		Utility.putPreferences(context, key, data.isReverseOrder());
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args)
	{
		// Tutorial rewards advance the tutorial on cancel only while the character count is not
		// over the limit.
		if (!UserManager.getInstance().isOverUserCharaCount()) {
			if (tag.equals("dialog_tuto_prisoner_reward")) {
				TutorialManager.getInstance().setState(TutoState540PrisonerD.getInstance());
				showNextState();
			} else if (tag.equals("dialog_tuto_evolution_reward")) {
				TutorialManager.getInstance().setState(TutoState530EvolutionE.getInstance());
				showNextState();
			}
		}
	}

	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked)
	{
		// Negative buttons are ignored for every dialog except the three-choice restore dialog,
		// which needs all three answers.
		if (which == DialogInterface.BUTTON_NEGATIVE && !tag.equals("shop_rvr_flag_restore_three_choices")) {
			return;// キャンセルボタンはスルー
		}
		if (tag.equals("dialog_tuto_prisoner_reward")) {
			// The tag view is refreshed before the tutorial moves on, so the prisoner display
			// reflects the reward.
			if (mTagView instanceof PrisonerTag) {
				PrisonerTag dst = (PrisonerTag) mTagView;
				if (dst != null) {
					dst.setParams();
					dst.invalidate();
				}
			}
			TutorialManager.getInstance().setState(TutoState540PrisonerD.getInstance());
			showNextState();
		} else if (tag.equals("dialog_tuto_evolution_reward")) {
			TutorialManager.getInstance().setState(TutoState530EvolutionE.getInstance());
			showNextState();
		} else if (tag.equals(DIALOG_TAG_EMPTY_CHARACTER)) {
			exitCatalog();
		} else if (tag.equals("fire_viceroy")) {
			onCancelButtonClick();
		} else if (tag.equals("admin_conf")) {
			setRestAdmin(1);
		} else if (tag.equals("admin_reset") || tag.equals("admin_stop")) {
			setRestAdmin(2);
		} else if (tag.equals("dialog_tag_rvr_support_confirm")) {
			setRestRvrSupport();
		} else if (tag.equals("dialog_tag_rvr_develop_confirm")) {
			setRestRvrDevelop();
		} else if (tag.equals("dialog_tag_rvr_notice_in_warring")) {
			safeBackToHome();
		} else if (tag.equals("recovery_rvr_flag_success")) {
			if (mInfoView instanceof RvrSupportTag) {
				RvrSupportTag supTag = (RvrSupportTag) mInfoView;
				if (supTag != null) {
					long main_uid = mICharacterIds.getMainUid();
					long[] uids = mICharacterIds.getUids();
					boolean isRateIncrease = isRateIncrease(main_uid, uids);
					supTag.updateValue(main_uid, uids, isRateIncrease);
					boolean isNotEnoughFlag = supTag.isNotEnoughFlag();
					updateSubmitButton(isNotEnoughFlag);
				}
			}
		} else {
			MyDialogCreator mdc = MyDialogCreator.getInstance();
			// Tags handled by MyDialogCreator are consumed here, and the tags below it are checked
			// only when it declines.
			if (mdc.onDialogClicked(this, tag, args, which, isChecked)) {
				;
			} else if (tag.equals("contain_rare_character") ||
				tag.equals("contain_equip_rare_character") ||
				tag.equals("contain_extend_cost_equip_rare_character")) {
				moveToCharacterSale();
			} else if (tag.equals("sell_character_icon")) {
				doSale();
			} else if (tag.equals("sale_character_result")) {
				// The absence selection is cleared and the submit mask recomputed before the
				// empty-selection dialog is checked, so that check sees the post-sale selection.
				cancelSelectAbsence();
				if (mTagView != null) {
					mTagView.setVisibility(View.VISIBLE);
					mTagView.updateValue(
						mUserManager.getArgsUserCharaUid(),
						mICharacterIds.getUids());
				}
				boolean isSelected = mICharacterIds.isUidsSelected();
				setSubmitButtonMask(!isSelected);
				dispDialogSelectEmpty();
			} else if (tag.equals("dialog_tag_rvr_can_not_set_profile")) {
				safePopBack();
			}
		}
	}

	private void exitCatalog()
	{
		safePopBack();
	}

	private void exitCatalogWithDelayBack()
	{
		// The pop can throw IllegalStateException. In that case the back navigation is recorded in
		// isReqDelayBack instead of being lost.
		try {
			safePopBack();
		} catch (IllegalStateException e) {
			isReqDelayBack = true;
		}
	}

	@Override
	public void afterTutorial()
	{
		// Only catalogs 4 and 17 rerun the back-stack handling once the tutorial ends.
		switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[mCatalog.ordinal()]) {
		case 4:
		case 17:
			onBackStackChanged();
			break;
		default:
			break;
		}
	}
}
