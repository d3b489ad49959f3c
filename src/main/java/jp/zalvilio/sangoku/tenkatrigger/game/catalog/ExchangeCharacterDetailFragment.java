/*
 * Shows the detail card of one character that an owned character can be exchanged for, and runs
 * that exchange. getUserCharacter lazily reads the fragment arguments and the master exchange row
 * to build the displayed character, and sets the uid and target fields that the card update, the
 * clicks and the exchange all use. Submitting opens a yes/no dialog; a yes sends the exchange
 * request, and complete() checks the API code. On success the exchanged uid is removed from the
 * selections and a reward dialog follows. mIsLock blocks clicks while product items load, and
 * mDialog holds the last dialog opened so it can be dismissed with the view.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.common.util.UrlUtility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.BrowserDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDecorationDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.AdminProductItemListDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.AdminProductUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CmnCharacterDetailFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.home.RewardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterExchange;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

/*
 * @(#)ExchangeCharacterDetailFragment.java
 */
public class ExchangeCharacterDetailFragment extends CmnCharacterDetailFragment
		implements View.OnClickListener, View.OnTouchListener, MyDialogCallbacks, IRestManagerCallback, IRestOperationCallback ,
		FragmentManager.OnBackStackChangedListener {

	public static final String TAG = ExchangeCharacterDetailFragment.class.getSimpleName();

	private static final boolean IS_LOG = false;

	private MyDialogFragment mDialog;
	/**
	 * Set while the product item list loads asynchronously; onClick ignores every button until the
	 * load callback clears it.
	 */
	private boolean	mIsLock;
	/**
	 * Display-only character built from the exchange master row, not an owned instance; it is
	 * cached until onDestroy.
	 */
	private UserCharacter mUserChara;

	/**
	 * Uid of the owned character being given up, read from "character_id"; it is compared with the
	 * main uid and removed from uid lists after the exchange.
	 */
	private long	m_uid;
	private int		m_exchange_chara_id;
	/**
	 * These four name and rarity fields are set only in onSubmit and reused by showGetDialog for
	 * the result message.
	 */
	private String  m_exchange_chara_name;
	private String  m_exchange_chara_rarity;
	private String  m_target_chara_name;
	private String  m_target_chara_rarity;
	private int		m_target_lv;
	private int		m_target_sklv;
	private int		m_target_luck;
	private int 	m_target_id;
	/**
	 * Number of the target character already held, shown on the card.
	 */
	private int 	m_cnt;

	/**
	 * タグを取得します。
	 * @return タグ
	 */
	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	protected void updateCardContent(boolean bHideStatus) {
		try {
			// Must run first: on its first call it sets m_target_id and the other target fields
			// used below. Any exception is printed, and the rest of the update is skipped.
			UserCharacter uc = getUserCharacter();
			UserProperty userPro = UserManager.getInstance().getUserProperty();
			m_cnt = userPro.getCharacterCount(m_target_id);
			mCard.setPossessionCount(m_cnt);
			mCard.drawContent(uc, bHideStatus);
			mCard.invalidate();
			View v;
			v = mButtons.getButton(R.id.history_button);
			setViewVisibility(v, bHideStatus);
			v = mButtons.getButton(R.id.unitdb_button);
			setViewVisibility(v, bHideStatus);
			v = mButtons.getButton(R.id.production_button_card);
			// The production button appears only for characters with a special ability, and its
			// background follows that character's skill.
			if (uc.isExistSpecialAbility()) {
				setViewVisibility(v, bHideStatus);
				int res_id = AdminProductUtils.getCharacterSkillButtonResource(uc);
				v.setBackgroundResource(res_id);
			}
			else {
				v.setVisibility(View.GONE);
			}
			//交換ボタンの表示・非表示制御
			boolean is_exchange_possible = getArguments().getBoolean("is_exchnage_possible");
			if(!is_exchange_possible) {
				v = mButtons.getButton(R.id.submit);
				setViewVisibility(v, true);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Every button is ignored while a product item load is pending.
		if (!mIsLock) {
			switch (v.getId()) {
			case R.id.submit:
				onSubmit();
				break;
			case R.id.unitdb_button: {
				MasterCharacter mc = getMasterCharacter();
				if (mc != null) {
					String url = UrlUtility.getUnitdbCharacterUrl(mc.getId());
					MyDialogFragment df = BrowserDialogFragment.newInstance(this, url);
					MyDialogCreator.showDialogFragment(getFragmentManager(), df, TAG);
					mDialog = df;
				}
			}
			break;
			case R.id.production_button_card:
			{
				MasterCharacter mc = getMasterCharacter();
				if (mc != null) {
					// A passive takes precedence. A character with neither a passive nor exchange
					// characters gets the item list; otherwise the click does nothing.
					if (mc.isExistPassive()) {
						// 固有能力
						MyDialogFragment df = CharacterPassiveDialogFragment.newInstance(this, mc.getPassive_group_id());
						MyDialogCreator.showDialogFragment(getFragmentManager(), df, TAG);
						mDialog = df;
					}
					else if (!mc.isExistExchangeCharacter()) {
						// 奥義・兵法・見えざる力
						mIsLock = true;
						final AdminProductItemListDialogFragment df =
								AdminProductItemListDialogFragment.newInstance(this, 1, mc.getId());
						// Stored before the load so the completion callback can show it through
						// mDialog.
						mDialog = df;
						AdminProductItemListDialogFragment.loadAdminProductItem(this, mc,
								new CharacterResourceManager.ICallback() {
									@Override
									public void complete() {
										MyDialogCreator.showDialogFragment(getFragmentManager(), mDialog, TAG);
										mIsLock = false;
									}
								});
					}
				}
			}
			break;
			case R.id.history_button:
				// A history is opened only for a positive target id.
				if(m_target_id > 0) {
					CharacterHistoryDialogFragment df = CharacterHistoryDialogFragment.newInstance(this, m_target_id);
					MyDialogCreator.showDialogFragment(getFragmentManager(), df, TAG);
					mDialog = df;
				}
				break;
			default:
				break;
			}
		}
	}
	@Override
	protected void onSubmit() {
		// Resolves both the exchanged-away and the target master character. The confirmation names
		// the target first, then the exchanged character.
		MasterManager masMan = MasterManager.getInstance();
		MasterCharacter mc = masMan.getCharacter(m_exchange_chara_id);
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		String title = getString(R.string.dialog_exchange_confirm_title);

		m_exchange_chara_name   = mc.getName();
		m_exchange_chara_rarity = Tables.getCharacterRarityName(mc.getRarity());

		MasterCharacter target_mc = masMan.getCharacter(m_target_id);
		m_target_chara_name   = target_mc.getName();
		m_target_chara_rarity = Tables.getCharacterRarityName(target_mc.getRarity());

		String message = getString(R.string.dialog_exchange_confirm_message, m_target_chara_rarity, m_target_chara_name, m_exchange_chara_rarity, m_exchange_chara_name);
		MyDecorationDialogFragment df = mdc.createDecorationDialog(
				this,
				"dialog_select_cmn_character",
				title,
				message ,
				true,
				-1,
				R.string.button_yes,
				R.string.button_no ,
				0,
				m_target_id,
				m_target_lv);

		if(df != null) {
			mDialog = df;
			// Only the positive button starts the exchange; a cancel or negative answer does
			// nothing.
			df.setCallbacks(new MyDialogCallbacks() {
				@Override
				public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
					//OKボタン押下時実行される
					if(which==AlertDialog.BUTTON_POSITIVE) {
						doCharaExchange(m_target_id);
					}
				}
				@Override
				public void onDialogCancelled(String tag, Bundle args) {
				}
			});
		}
	}

	private void doCharaExchange(int target_chr_id) {
		Context context = getActivity().getApplicationContext();
		RestManager restManager = RestManager.getInstance();
		UserManager userManager = UserManager.getInstance();
		// Sends the owned uid and the chosen target id. RestManager is locked before start, and
		// the result comes back through complete().
		userManager.setRestCharacterExchange(context, restManager, m_uid, target_chr_id);
		restManager.setLock();
		restManager.start(this);
	}

	@Override
	public void complete(int resultCode) {
		int api_code = RestManager.getInstance().getResultApiCode();
		switch(api_code) {
			case 0:
				doAfterCompleteRestExchange();
				break;
			default:
				RestManager.getInstance().showErrorDialog(api_code);
				break;
		}
	}

	private void doAfterCompleteRestExchange() {
		Bundle args = getArguments();
		UserManager userMan = UserManager.getInstance();
		int count = userMan.getUserProperty().getCharacterCount(m_target_id);
		// Writes the new possession count back into the arguments bundle.
		args.putInt("character_possession_count", count);

		Selects selects = Selects.getInstance();
		long uid = selects.getMainUid();
		//メイン武将が交換された場合
		if(uid==m_uid) {
			selects.setMainUid(0L);
		}

		//リストに存在する場合
		removeUid(selects.getUids(), m_uid);
		long [] uid_array = userMan.getArgsAttachUserCharaUid();
		removeUid(uid_array, m_uid);
		UserManager.packGapList(uid_array);

		// When detectNewCharacter returns true, the reward dialog is shown later from the
		// get_new_character dialog callbacks instead.
		if(!detectNewCharacter(m_target_id)) {
			showGetDialog();
		}
	}

	/**
	 * Zeroes every matching entry, duplicates included, without changing the length; for example
	 * {5,7,5} with target 5 becomes {0,7,0}.
	 */
	private static final void removeUid(long [] uid_array, long target_uid) {
		for (int i = 0; i < uid_array.length; i++) {
			if (uid_array[i] == target_uid) {
				uid_array[i] = 0L;
			}
		}
	}

	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
		// Both clicking and cancelling the get_new_character dialog lead to the reward dialog.
		// Other tags go to MyDialogCreator, whose result is ignored.
		if (tag != null && tag.equals("get_new_character")) {
			showGetDialog();
		}
		else {
			MyDialogCreator mdc = MyDialogCreator.getInstance();
			if (mdc.onDialogClicked(this, tag, args, which, isChecked)) {
			}
		}
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
		if (tag != null && tag.equals("get_new_character")) {
			showGetDialog();
		}
	}

	/**
	 * Lists the exchanged character first and the target second. The exchange name and rarity are
	 * null unless onSubmit has run. Leaves this screen as the dialog opens, so it runs while the
	 * fragment is still attached.
	 */
	private void showGetDialog() {
		back();
		back();
		Resources res = getResources();
		Bundle params = new Bundle();
		String msg = res.getString(R.string.dialog_exchange_get_character_message
				, m_exchange_chara_rarity, m_exchange_chara_name, m_target_chara_rarity, m_target_chara_name);

		// Level, skill level and luck are the master exchange values loaded in getUserCharacter,
		// so the reward shows the character as granted.
		params.putInt("character", m_target_id);
		params.putInt("character_level", m_target_lv);
		params.putInt("character_skill_level", m_target_sklv);
		params.putInt("character_luck", m_target_luck);

		RewardDialogFragment.Builder b = new RewardDialogFragment.Builder();
		b.setMessage("" + msg);
		b.setRewardType(RewardDialogFragment.RewardType.GET_CHARACTER);
		b.setTargetFragment(this, 0);
		b.setParams(params);
		b.create().show(getFragmentManager(), TAG);
	}

	private UserCharacter getUserCharacter() {
		// Arguments are read only on the first call. A later change to
		// exchange_target_character_id in the bundle is not seen until onDestroy clears the cache.
		if (mUserChara == null) {
			Bundle args = getArguments();
			m_uid = args.getLong("character_id");
			m_exchange_chara_id = args.getInt("exchange_character_id");
			m_target_id = args.getInt("exchange_target_character_id");
			MasterCharacterExchange mce = MasterManager.getInstance().getTargetCharacter(m_exchange_chara_id, m_target_id);
			m_target_lv = mce.getTarget_level();
			m_target_sklv = mce.getTarget_skill_level();
			m_target_luck = mce.getTarget_luck();
			mUserChara = new UserCharacter(m_target_id, m_target_lv, m_target_sklv, null, m_target_luck);
		}

		return mUserChara;
	}

	private MasterCharacter getMasterCharacter() {
		UserCharacter uc = getUserCharacter();
		// Returns null when no master character is attached.
		return uc != null ? uc.getCharacter() : null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (mDialog != null) {
			// dismissAllowingStateLoss avoids the exception a normal dismiss throws after the
			// state has been saved.
			mDialog.dismissAllowingStateLoss();
			mDialog = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Forces a recreated instance to read its arguments again.
		mUserChara = null;
	}
}// ExchangeCharacterDetailFragment
