/*
 * Builds, shows and reacts to the game's modal dialogs from one shared singleton. Callers pass an
 * activity or fragment as target, plus a dialog id, to showDialog. It turns the id into a tag,
 * title and message and sends nearly every case through the createDecorationDialog overload chain,
 * which ends in a FragmentManager transaction. Button presses come back through onDialogClicked,
 * which dispatches on the dialog tag to follow-up dialogs, scene changes or RestManager requests
 * whose callbacks show result dialogs again. Two fields carry state between these steps: the
 * return-to-title flag set when a dialog is shown, and the ticket-shop item stored before an
 * exchange or reminiscence purchase is confirmed.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.AdminConfDialog;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.AdminSortDialog;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.CatalogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RecoveryFoodOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RecoveryRProvOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLSubGameActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.LoadProgressDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.LoadResourceDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDecorationDialog;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.model.ICharacterIds;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSpaceBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterTicketShopItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.shop.ShopFragment;
import jp.zalvilio.sangoku.tenkatrigger.shop.ShopMenuFragment;
import jp.zalvilio.sangoku.tenkatrigger.shop.ShopReminiscenceOfLotDialogFragment;

public class MyDialogCreator {
	private static final String TAG = "MyDialogCreator";
	private static final boolean IS_LOG = false;

	/**
	 * Eagerly created single instance; every caller shares the two mutable fields below, so state
	 * set while building one dialog is visible to the next request from any screen.
	 */
	private static final MyDialogCreator sInstance = new MyDialogCreator();

	/**
	 * True when the most recently created decoration dialog uses a tag from sToTitleTags. It is
	 * rewritten on each createDecorationDialog call that reaches the show step, and cleared by
	 * resetShowToTitleDialog or when such a dialog is clicked.
	 */
	private boolean mIsShowToTitleDialog;
	/**
	 * Ticket-shop item read from the ShopMenuFragment target when an exchange or reminiscence
	 * dialog is built. onDialogClicked, restOpenMemorieseBox and the exchange-finish dialog read
	 * it later, so those must follow a showDialog call that stored it.
	 */
	private MasterTicketShopItem mMtsi;

	private MyDialogCreator() {
	}

	public static MyDialogCreator getInstance() {
		return sInstance;
	}

	public boolean isShowToTitleDialog() {
		return mIsShowToTitleDialog;
	}

	/**
	 * Called from the sToTitleTags branch of onDialogClicked before leaving for the title screen.
	 */
	public void resetShowToTitleDialog() {
		mIsShowToTitleDialog = false;
	}

	///////////////////////////////////////////////////////////////////////////////

	public static void showDialogFragment(FragmentManager fm, DialogFragment df, String tag) {
		// A null fragment or manager is ignored silently, so callers that got null from a factory
		// need no check of their own.
		if (df == null || fm == null) return;

		try {
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(df, tag);
			// Allowing state loss lets the dialog be added even after the host has saved its
			// instance state, for example from a network callback that arrives while the screen is
			// in the background; such an add may not survive a later state restore. Any exception
			// from the transaction is printed and swallowed, so showing never throws to the
			// caller.
			ft.commitAllowingStateLoss();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	///////////////////////////////////////////////////////////////////////////////
	// get method

	private <T> Resources getResources(T target) {
		// All resource lookups in this class go through here; a null result makes most dialog
		// cases skip showing anything.
		return Utility.getResources(target);
	}

	/**
	 * An activity yields its support manager and a fragment yields the manager it is attached to.
	 * Any other target gives null, which makes every create method return null without showing
	 * anything.
	 */
	private <T> FragmentManager getFragmentManager(T target) {
		FragmentManager fm = null;
		if (target instanceof FragmentActivity) {
			fm = ((FragmentActivity)target).getSupportFragmentManager();
		} else if (target instanceof Fragment) {
			fm = ((Fragment)target).getFragmentManager();
		}
		return fm;
	}

	/**
	 * Only the project's own activity and fragment types expose a MyFragmentManager.
	 * onDialogClicked needs it for scene changes and returns false when this returns null.
	 */
	private <T> MyFragmentManager getMyFragmentManager(T target) {
		MyFragmentManager myfm = null;
		if (target instanceof MyActivity) {
			myfm = ((MyActivity)target).getMyFragmentManager();
		} else if (target instanceof MyFragment) {
			myfm = ((MyFragment)target).getMyFragmentManager();
		} else if (target instanceof MyListFragment) {
			myfm = ((MyListFragment)target).getMyFragmentManager();
		}
		return myfm;
	}

	/**
	 * Resolves the host activity used for preferences, REST request setup and the Resources in
	 * result callbacks.
	 */
	private <T> Activity getActivity(T target) {
		Activity act = null;
		if (target instanceof Activity) {
			act = (Activity)target;
		} else if (target instanceof Fragment) {
			act = ((Fragment)target).getActivity();
		} else if (target instanceof MyListFragment) {
			act = ((Fragment)target).getActivity();
		}
		return act;
	}

	/**
	 * Returns the fragment's argument bundle, or null for targets that are not fragments.
	 */
	private <T> Bundle getArguments(T target) {
		Bundle args = null;
		if (target instanceof Fragment) {
			args = ((Fragment)target).getArguments();
		} else if (target instanceof MyListFragment) {
			args = ((Fragment)target).getArguments();
		}
		return args;
	}

	/**
	 * Returns null when the target yields no Resources; otherwise returns the plain string for
	 * res_id.
	 */
	private <T> String getString(T target, int res_id) {
		String str = null;
		Resources res = getResources(target);
		if (res != null) {
			return res.getString(res_id);
		}
		return str;
	}

	/**
	 * Reads the stored friend code from preferences. Zero or a negative value, including the
	 * default 0 when nothing is stored, yields a row of dashes, so ban and stop messages still end
	 * with a code-shaped suffix.
	 */
	private <T> String getFriendCode(T target) {
		long friend_code = Utility.getPreferences(getActivity(target).getApplicationContext(), "pref_friendcode", 0L);
		if (friend_code <= 0) {
			return "---------";
		}
		return String.valueOf(friend_code);
	}

	/**
	 * Parses the date string stored under pref_ban_limit_date through Utility.getDate and puts it
	 * into a Calendar, which the limit-ban cases split into year, month and day.
	 */
	private <T> Calendar getBanLimitCalender(T target) {
		final String banLimitDateStr = Utility.getPreferences(getActivity(target).getApplicationContext(),
				"pref_ban_limit_date", null);
		// Utility.getCalender supplies the Calendar instance; its time is then overwritten with
		// the parsed limit date.
		final Calendar cal = Utility.getCalender();
		cal.setTime(Utility.getDate(banLimitDateStr));
		return cal;
	}

	///////////////////////////////////////////////////////////////////////////////
	// common dialog

	// 基本ダイアログの表示
	public <T> MyDecorationDialogFragment showDialog(T target, int id, String tag) {
		// Dispatches on id: each case picks the tag, title, message and extra styling, then calls
		// a creation helper. Only cases that assign df return the fragment, so callers can adjust
		// buttons on those. The other cases still show a dialog but return null. A null target
		// returns null at once, and unknown ids show nothing.
		MyDecorationDialogFragment df = null;
		if (target == null) return df;

		switch(id) {
		// Delegates to the filling-character three-choice dialog; that fragment is not returned
		// from here.
		case -1000:
			createFillingCharacterDialog(target);
			break;

		// Negative ids format the generic REST error text with the id itself and a reason string.
		// For id -11 the message receives -11 plus the connect-timeout reason; for -3 it receives
		// -3 plus the generic reason.
		case -11: {
			final Resources res = getResources(target);
			if (res != null) {
				createDecorationDialog(target, "MyDialogCreator", R.string.dialog_rest_error_title,
						res.getString(R.string.dialog_rest_error_message, id, res.getString(R.string.rest_error_reason_connect_timeout)), false);
			}
			break;
		}

		case -3: {
			final Resources res = getResources(target);
			if (res != null) {
				createDecorationDialog(target, "MyDialogCreator", R.string.dialog_rest_error_title,
						res.getString(R.string.dialog_rest_error_message, id, res.getString(R.string.rest_error_reason_something)), false);
			}
			break;
		}

		// Returned so the caller can attach its own handling; the negative button is shown, which
		// gives a yes/no choice.
		case GameConsts.DIALOG_FINISH_GAME_ID:
			df = createDecorationDialog(target, tag, R.string.dialog_finish_game_title, R.string.dialog_finish_game_message, true);
			break;

		case GameConsts.DIALOG_NOTICE_UNLESS_TICKET_ID:
			createDecorationDialog(target, "notice_unless_ticket", 0, R.string.dialog_unless_ticket_message, false);
			break;

		// This tag is in sToTitleTags, so showing it sets the return-to-title flag, and clicking
		// it sends the player back to the title screen.
		case GameConsts.DIALOG_NOTICE_MAINTENANCE_ID:
			df = createDecorationDialog(target, "notice_maintenance_dialog", R.string.rest_error_maintenance_title,
					R.string.rest_error_notice_maintenance, false);
			if (df != null) {
				df.setPositiveText("はい");
			}
			break;

		case GameConsts.DIALOG_MAINTENANCE_ID:
			createDecorationDialog(target, "maintenance_dialog", R.string.rest_error_maintenance_title, R.string.rest_error_reason_maintenance, false);
			break;

		case GameConsts.DIALOG_NOTICE_FOUND_NEW_DATA_ID:
			df = createDecorationDialog(target, "notice_found_new_data_dialog", 0, R.string.rest_error_reason_update_data, false);
			if (df != null) {
				df.setPositiveText("戻る");
			}
			break;

		case GameConsts.DIALOG_COMMUNICATION_ERROR_ID:
			df = createDecorationDialog(target, "communication_error_dialog", R.string.dialog_communication_error_title, R.string.rest_error_reason_communication, false);
			break;

		// Both ids share one tag and one message, and only the positive label differs: id 9 gets
		// 戻る and every other id reaching here gets 更新する.
		case GameConsts.DIALOG_NOTICE_VERSIONUP_ID:
		case GameConsts.DIALOG_VERSIONUP_ID:
			df = createDecorationDialog(target, "notice_found_version_up_dialog", 0, R.string.rest_error_reason_update_version, false);
			if (df != null) {
				df.setPositiveText(id == 9 ? "戻る" : "更新する");
			}
			break;

		case GameConsts.DIALOG_FRIENDCODE_COPIED_ID:
			createDecorationDialog(target, tag, 0, R.string.dialog_friendcode_copied_message, false);
			break;

		case GameConsts.DIALOG_NOTICE_DATA_MISMATCH:
			df = createDecorationDialog(target, "notice_data_mismatch_dialog", 0, R.string.rest_error_reason_data_mismatch, false);
			if (df != null) {
				df.setPositiveText("戻る");
			}
			break;

		// The plain and _return_title variants of each ban or stop notice build the same message
		// and differ only in tag. Only the _return_title tags are in sToTitleTags, so only those
		// variants move to the title screen when clicked.
		case GameConsts.DIALOG_NOTICE_USER_VALID_BAN: {
			final String message = getString(target, R.string.rest_error_user_valid_ban) + getFriendCode(target);
			createDecorationDialog(target, "user_valid_ban_dialog", 0, message, false);
			break;
		}

		case GameConsts.DIALOG_NOTICE_USER_VALID_BAN_RETURN_TITLE: {
			final String message = getString(target, R.string.rest_error_user_valid_ban) + getFriendCode(target);
			createDecorationDialog(target, "user_valid_ban_return_title_dialog", 0, message, false);
			break;
		}

		case GameConsts.DIALOG_NOTICE_USER_VALID_STOP: {
			final String message = getString(target, R.string.rest_error_user_valid_stop) + getFriendCode(target);
			createDecorationDialog(target, "user_valid_stop_dialog", 0, message, false);
			break;
		}

		case GameConsts.DIALOG_NOTICE_USER_VALID_STOP_RETURN_TITLE: {
			final String message = getString(target, R.string.rest_error_user_valid_stop) + getFriendCode(target);
			createDecorationDialog(target, "user_valid_stop_return_title_dialog", 0, message, false);
			break;
		}

		case GameConsts.DIALOG_NOTICE_USER_VALID_PRE_TAKEOVER:
			createDecorationDialog(target, "user_valid_pre_takeover_dialog", R.string.dialog_login_user_invalid_title,
					R.string.dialog_login_user_invalid_message, false);
			break;

		case GameConsts.DIALOG_NOTICE_USER_VALID_PRE_TAKEOVER_RETURN_TITLE:
			createDecorationDialog(target, "user_valid_pre_takeover_return_title_dialog", R.string.dialog_login_user_invalid_title,
					R.string.dialog_login_user_invalid_message, false);
			break;

		case GameConsts.DIALOG_NOTICE_USER_VALID_BAN_2: {
			final String message = getString(target, R.string.rest_error_user_valid_ban2) + getFriendCode(target);
			createDecorationDialog(target, "user_valid_ban_2_dialog", 0, message, false);
			break;
		}

		case GameConsts.DIALOG_NOTICE_USER_VALID_BAN_2_RETURN_TITLE: {
			final String message = getString(target, R.string.rest_error_user_valid_ban2) + getFriendCode(target);
			createDecorationDialog(target, "user_valid_ban_2_return_title_dialog", 0, message, false);
			break;
		}

		// Calendar.MONTH is zero-based, hence the +1: a limit in the third month gives MONTH 2,
		// and the message shows 3.
		case GameConsts.DIALOG_NOTICE_USER_VALID_LIMIT_BAN: {
			final Resources res = getResources(target);
			if (res != null) {
				final Calendar cal = getBanLimitCalender(target);
				final String message = res.getString(R.string.rest_error_user_valid_limit_ban, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE)) + getFriendCode(target);
				createDecorationDialog(target, "user_valid_limit_ban_dialog", 0, message, false);
			}
			break;
		}

		case GameConsts.DIALOG_NOTICE_USER_VALID_LIMIT_BAN_RETURN_TITLE: {
			final Resources res = getResources(target);
			if (res != null) {
				final Calendar cal = getBanLimitCalender(target);
				final String message = res.getString(R.string.rest_error_user_valid_limit_ban, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE)) + getFriendCode(target);
				createDecorationDialog(target, "user_valid_limit_ban_return_title_dialog", 0, message, false);
			}
			break;
		}

		case GameConsts.DIALOG_NOTICE_FOUND_NEW_DATA_PRESENT_ID:
			df = createDecorationDialog(target, "notice_found_new_data_present_dialog", 0, R.string.rest_error_reason_update_data_present, false);
			if (df != null) {
				df.setPositiveText("戻る");
			}
			break;

		// Insufficient-food prompts use a three-choice dialog. setLackFoodDialog masks one button
		// when no food boxes are held and then shows the dialog. NEUTRAL and NEGATIVE presses come
		// back through onDialogClicked and open the ticket restore and food-box restore dialogs.
		case GameConsts.DIALOG_SORTIE_INSUFFICIENCE_FOOD_ID: {
			final FragmentManager fm = getFragmentManager(target);
			final ThreeChoicesDialogFragment tcdf = ThreeChoicesDialogFragment.newInstance(
					target,
					"sortie_insufficience_food", R.string.dialog_sortie_title,
					R.string.dialog_sortie_insufficience_food_message, R.string.button_no,
					R.string.dialog_sortie_insufficience_foodbox, R.string.dialog_sortie_insufficience_ticket);
			setLackFoodDialog(fm, tcdf, "sortie_insufficience_food");
			break;
		}

		case GameConsts.DIALOG_SORTIE_MULTI_LIMIT_OF_SCENARIO_ID: // シナリオ出撃：マップ挑戦回数の上限到達
			createDecorationDialog(target, "MyDialogCreator", 0, R.string.dialog_sortie_limit_scenario_message, false);
			break;

		// The message embeds the user's total possible sortie count, and the title is drawn red.
		case GameConsts.DIALOG_SORTIE_COUNT_MAX_ID: {	// マップ出撃回数の上限到達
			final Resources res = getResources(target);
			if (res != null) {
				int totalCnt = UserManager.getInstance().getSortiePossibleCountTotal();
				final String msg = res.getString(R.string.dialog_sortie_count_max_message, totalCnt);
				createDecorationDialog(target, "sortie_count_over", R.string.dialog_sortie_count_max_title, msg, false, Color.RED);
			}
			break;
		}

		case GameConsts.DIALOG_LOT_INSUFFICIENCE_COIN_ID:
			createDecorationDialog(target, "dialog_lot_insufficience_coin",
					R.string.dialog_coin_lot_title, R.string.dialog_lot_unless_coin_message, false);
			break;

		case GameConsts.DIALOG_LOT_EXPIRATION_ID:
			createDecorationDialog(target, "dialog_lot_expiration", R.string.dialog_lot_title, R.string.dialog_lot_expiration_message, false);
			break;

		case GameConsts.DIALOG_LOT_INSUFFICIENCE_PVPCOIN_ID:
			createDecorationDialog(target, "dialog_lot_insufficience_coin",
					R.string.dialog_lot_pvpcoin_title, R.string.dialog_lot_unless_pvpcoin_message, false);
			break;

		case GameConsts.DIALOG_LOT_STOPED_ID:
			createDecorationDialog(target, "stoped_lot", R.string.dialog_lot_title, R.string.lot_stoped_message, false);
			break;

		case GameConsts.DIALOG_LOT_COIN_DRAW_LIMIT_OVER_ID:
			createDecorationDialog(target, "dialog_lot_coin_limit_over",
					R.string.dialog_coin_lot_limit_over_title, R.string.dialog_coin_lot_limit_over_message, false);
			break;

		case GameConsts.DIALOG_PRISONER_ALREADY_ESC: // 捕虜になったキャラ選択
			createDecorationDialog(target, tag, 0, R.string.dialog_prisoner_already_esc_message, false);
			break;

		// The rare-content sale warnings share a red caution title and a negative button, and all
		// return the fragment to the caller.
		case GameConsts.DIALOG_CONTAIN_RARE_CHARACTER_ID: // 売却(一括売却・即売却)
			df = createDecorationDialog(target, tag, R.string.dialog_caution_title, R.string.dialog_sale_character_message, true, Color.RED);
			break;

		case GameConsts.DIALOG_CONTAIN_RARE_EQUIP_CHARACTER_ID:
			df = createDecorationDialog(target, tag, R.string.dialog_caution_title, R.string.dialog_sale_equip_character_message, true, Color.RED);
			break;

		case GameConsts.DIALOG_CONTAIN_RARE_EXTEND_COST_EQUIP_CHARACTER_ID:
			df = createDecorationDialog(target, tag, R.string.dialog_caution_title, R.string.dialog_sale_extend_cost_equip_character_message, true, Color.RED);
			break;

		case GameConsts.DIALOG_ADMIN_STOP_ID:
			createDecorationDialog(target, "admin_stop", R.string.dialog_admin_stop_title, R.string.dialog_admin_stop_message, true);
			break;

		case GameConsts.DIALOG_ADMIN_OVER_ID:
			createDecorationDialog(target, "MyDialogCreator", 0, R.string.dialog_admin_over_message, false);
			break;

		case GameConsts.DIALOG_ADMIN_CONF_ID:
			createDecorationDialog(target, tag, R.string.dialog_admin_setting_conf_title, R.string.dialog_admin_setting_conf_message, true);
			break;

		// Confirmation for restoring food with tickets; the message shows the food maximum. The
		// positive press is handled under the shop_restore tag, which checks for at least one
		// ticket before doRestore runs.
		case GameConsts.DIALOG_SHOP_RESTORE_ID: { // 食糧回復
			final Resources res = getResources(target);
			if (res != null) {
				final UserProperty userPro = UserManager.getInstance().getUserProperty();
				final int foodsMax = userPro.getFoodsMax();
				final String title = res.getString(R.string.dialog_shop_restore_title);
				final String message = res.getString(R.string.dialog_shop_restore_message, foodsMax);
				// Passes explicit recover and no labels, and true as the billing flag, so the
				// dialog is created with dialog_kind 1.
				createDecorationDialog(target, "shop_restore", title, message, true, Color.BLACK, R.string.button_recover_food, R.string.button_no, true);
			}
			break;
		}

		case GameConsts.DIALOG_SHOP_EXPAND_ID: { // 武将枠拡張
			final Resources res = getResources(target);
			if (res != null) {
				final UserManager userMan = UserManager.getInstance();
				final UserInformation userInfo = userMan.getUserInformation();
				final int curMax = userInfo.getMaxCharacterSlot();
				final String title = res.getString(R.string.dialog_shop_expand_title);

				final String message;
				// Default expansion size when no space bonus is active. An active MasterSpaceBonus
				// replaces it, and the message is then built as inline HTML with the count in red.
				int add_space_cnt = 5;
				final MasterSpaceBonus msb = userMan.getAddCharaSpaceBonusCurrentTime();
				if (msb != null) {
					add_space_cnt = msb.getSpace_cnt();

					StringBuilder sb = new StringBuilder();
					sb.append("<font color=\"black\">");
					sb.append("三国札を1枚使用して<br>武将枠を</font>");
					sb.append("<font color=\"red\">");
					sb.append(add_space_cnt);
					sb.append("枠");
					sb.append("</font>");
					sb.append("<font color=\"black\">");
					sb.append("拡張します<br>よろしいですか？");
					sb.append("<br><br>現在の武将枠 ");
					sb.append(curMax);
					sb.append("</font>");

					message = sb.toString();
				} else {
					message = res.getString(R.string.dialog_shop_expand_message, curMax);
				}

				// Stored before any dialog appears, so that doExpand can send this count once the
				// player confirms.
				userMan.setRequestAddCharaSpaceCount(add_space_cnt);

				final int cur_cnt = userInfo.getBilling_chara_count();
				final int max_cnt = MasterManager.getInstance().getBillingCharaCountMax();
				// Example: max 100 and a current billed count of 97; adding 5 gives 102, which
				// exceeds 100, so the reaching-limit tag is used. onDialogClicked then recomputes
				// the count as 100 - 97 = 3 and asks again under shop_expand.
				final boolean isReachingLimit = (max_cnt < (cur_cnt + add_space_cnt)) ? true : false;

				// When the billed count has already reached the maximum, the error dialog replaces
				// the confirmation, and the stored request count goes unused.
				if (max_cnt <= cur_cnt) {
					showDialog(target, GameConsts.DIALOG_SHOP_EXPAND_ERROR_ID, "MyDialogCreator");
				} else {
					// Uses the same labels and billing kind as the restore prompt. The tag chosen
					// above decides whether a positive press sends the expansion directly or first
					// trims the count.
					createDecorationDialog(target, isReachingLimit ? "shop_expand_reaching_limit" : "shop_expand",
							title, message, true, Color.BLACK, R.string.button_add_chara_space,
							R.string.button_no, true);
				}
			}
			break;
		}

		case GameConsts.DIALOG_SHOP_RESTORE_FINISH_ID: // 食糧回復処理後
			createDecorationDialog(target, "MyDialogCreator", R.string.dialog_shop_restore_title, R.string.dialog_shop_restore_finish_message, false);
			break;

		// Reads the count through getAddCharaSpaceCount; this case runs from doExpand's success
		// branch.
		case GameConsts.DIALOG_SHOP_EXPAND_FINISH_ID: { // 武将枠拡張処理後
			final Resources res = getResources(target);
			if (res != null) {
				int add_space_cnt = UserManager.getInstance().getAddCharaSpaceCount();
				final String msg = res.getString(R.string.dialog_shop_expand_finish_message, add_space_cnt);
				createDecorationDialog(target, "shop_expand_success", R.string.dialog_shop_expand_title, msg, false);
			}
			break;
		}

		case GameConsts.DIALOG_SHOP_EXPAND_ERROR_ID: // 武将枠拡張での限界値到達
			createDecorationDialog(target, "MyDialogCreator", R.string.dialog_shop_expand_title, R.string.dialog_shop_expand_error_message, false);
			break;

		// Id 20742 is a literal rather than a named constant; its dialog is returned to the
		// caller.
		case 20742: // 購入処理後
			df = createDecorationDialog(target, "shop_purchase_finish", R.string.dialog_shop_title, R.string.dialog_shop_purchase_finish_message, false);
			break;

		case GameConsts.DIALOG_SHOP_UNLESS_TICKET_ID: // 三国札が足りない場合
			createDecorationDialog(target, "MyDialogCreator", R.string.dialog_shop_title, R.string.dialog_shop_unless_ticket_message, false);
			break;

		case GameConsts.DIALOG_SHOP_FOODBOX_RESTORE_ID: { // 食糧回復：フードボックスの数をセット(食糧足りないダイアログ)
			final Resources res = getResources(target);
			if (res != null) {
				UserProperty userPro = UserManager.getInstance().getUserProperty();
				// Reads the held count of item id 5 for the message; the same id drives the button
				// mask in setLackFoodDialog.
				final int foodboxCnt = userPro.getItemCount(5);
				final int foodsMax = userPro.getFoodsMax();
				final String title = null;
				final String message = res.getString(R.string.dialog_shop_foodbox_restore_message, foodsMax, foodboxCnt);
				df = createDecorationDialog(target, "shop_foodbox_restore", title, message,
						true, Color.BLACK, R.string.button_recover_food, R.string.button_no, false);
				if (df != null) {
					// Returned after setSwapButton(true). The positive press is handled by the
					// shop_foodbox_restore branch of onDialogClicked, which calls doRestore with
					// true and without a ticket check.
					df.setSwapButton(true);
				}
			}
			break;
		}

		case GameConsts.DIALOG_SHOP_FLAG_RESTORE_ID: { // 軍旗回復(三国札を使用して軍旗を回復して下さい)
			final Resources res = getResources(target);
			if (res != null) {
				final RvrUserManager rvrMan = RvrUserManager.getInstance();
				final RvrInfo rvrInfo = rvrMan.getRvrInfo();
				// When no RvrInfo is loaded, nothing is shown. Outside the action term, the
				// term-over notice replaces the restore prompt.
				if (rvrInfo != null) {
					if (rvrInfo.isTermAction()) {
						// The flag count comes from a static getter, while the maximum comes from
						// the manager instance.
						final int flagCnt = RvrUserManager.getRvrFlag();
						final int flagMax = rvrMan.getCurrentRvrFlagMax();
						final String title = res.getString(R.string.dialog_shop_flag_restore_title);
						final String message = res.getString(R.string.dialog_shop_flag_restore_message, flagMax, flagCnt);
						df = createDecorationDialog(target, "shop_rvr_flag_restore", title, message,
								true, Color.BLACK, R.string.button_recover_food, R.string.button_no, true);
						if (df != null) {
							df.setSwapButton(true);
						}
					} else {
						// 軍旗の期間終了
						createDecorationDialog(target, "shop_rvr_flag_restore_termover",
								R.string.dialog_shop_flag_restore_termover_title, R.string.dialog_shop_flag_restore_termover_message, false);
					}
				}
			}
			break;
		}

		case GameConsts.DIALOG_SHOP_FLAG_ALREADY_MAX_ID: { // 軍旗回復：最大値に到達した場合
			final Resources res = getResources(target);
			if (res != null) {
				final String title = res.getString(R.string.dialog_shop_flag_restore_finish_title);
				final String message = res.getString(R.string.dialog_recovery_flag_already_max_message);
				createDecorationDialog(target, "shop_rvr_flag_already_max", title, message, false);
			}
			break;
		}

		case GameConsts.DIALOG_SHOP_EXCHANGE_ID: { // 交換
			final Resources res = getResources(target);
			if (res != null) {
				final ShopMenuFragment smf = (ShopMenuFragment)target;
				// Stores the selected shop item in the shared field before building the message.
				// If its item id has no MasterItem, the dialog is skipped but the field stays set.
				mMtsi = smf.getListItem();
				final int price = mMtsi.getPrice();
				final int item_count = mMtsi.getItem_count();
				final int item_id = mMtsi.getItem_id();
				final MasterItem mi = MasterManager.getInstance().getItem(item_id);
				if (mi != null) {
					final String item_name = mi.getName();
					final String title = mMtsi.getName();
					// A positive consumable value selects the alternate message text; both texts
					// are formatted with price, item name and item count.
					final int consumable = mMtsi.getConsumable();
					final String message = res.getString(
							(consumable > 0) ? R.string.dialog_shop_exchange_first_message : R.string.dialog_shop_exchange_message,
							price, item_name, item_count);
					createDecorationDialog(target, "shop_exchange", title, message, true, Color.BLACK, R.string.button_yes, R.string.button_no, true);
				}
			}
			break;
		}

		// Reads the item stored by the DIALOG_SHOP_EXCHANGE_ID case; this case runs from
		// doExchange's success callback, so that order must hold.
		case GameConsts.DIALOG_SHOP_EXCHANGE_FINISH_ID: { // 交換を完了した時
			final Resources res = getResources(target);
			if (res != null) {
				final int item_count = mMtsi.getItem_count();
				final int item_id = mMtsi.getItem_id();
				final MasterItem mi = MasterManager.getInstance().getItem(item_id);
				String item_name = mi.getName();
				final String title = mMtsi.getName();
				final String msg = res.getString(R.string.dialog_shop_exchange_finish_message, item_name, item_count);
				createDecorationDialog(target, "shop_exchange_success", title, msg, false, Color.WHITE);
			}
			break;
		}

		// Same shape as the food-box case, but it uses item id 104 and the current flag maximum.
		// The positive press runs doRvrFlagRestore with true.
		case GameConsts.DIALOG_SHOP_FLAGBOX_RESTORE_ID: { // フラッグボックス回復
			final Resources res = getResources(target);
			if (res != null) {
				final UserProperty userPro = UserManager.getInstance().getUserProperty();
				final int flagboxCnt = userPro.getItemCount(104);
				final RvrUserManager rvrMan = RvrUserManager.getInstance();
				final int flagMax = rvrMan.getCurrentRvrFlagMax();
				final String title = res.getString(R.string.dialog_shop_flag_restore_title);
				final String message = res.getString(R.string.dialog_shop_flagbox_restore_message, flagMax, flagboxCnt);
				df = createDecorationDialog(target, "shop_rvr_flagbox_restore", title, message,
						true, Color.WHITE, R.string.button_recover_food, R.string.button_no, false);
				if (df != null) {
					df.setSwapButton(true);
				}
			}
			break;
		}

		// Uses a dedicated dialog class instead of the decoration chain, so no duplicate-tag check
		// or title flag applies. The casts require the target to be a ShopMenuFragment.
		case GameConsts.DIALOG_SHOP_REMINISCENCE_OF_LOT_ID: { // 過去のお宝販売
			final Resources res = getResources(target);
			if (res != null) {
				final ShopMenuFragment smf = (ShopMenuFragment)target;
				mMtsi = smf.getListItem();
				final int price = mMtsi.getPrice();
				final String title = mMtsi.getName();
				final String message = res.getString(R.string.dialog_shop_reminiscence_of_lot_message, price);
				final String positive = res.getString(R.string.dialog_shop_reminiscence_of_lot_positive_text);
				final String negative = res.getString(R.string.button_no);
				final ShopReminiscenceOfLotDialogFragment sroldf
					= ShopReminiscenceOfLotDialogFragment.newInstance_7(
							(Fragment)target, "shop_reminiscence_of_lot", title, message,
							true, Color.BLACK, positive, negative, 1);

				final FragmentManager fm = getFragmentManager(target);
				// Added to the manager under the caller's tag, while the dialog itself is created
				// with shop_reminiscence_of_lot, which is the tag onDialogClicked handles.
				showDialogFragment(fm, sroldf, tag);
			}
			break;
		}

		// This case and the next two refresh mMtsi from the fragment and use only its name for the
		// title and message.
		case GameConsts.DIALOG_SHOP_REMINISCENCE_OF_LOT_ERROR_ID: { // 過去のお宝のキャラ数が上限
			final Resources res = getResources(target);
			if (res != null) {
				final ShopMenuFragment smf = (ShopMenuFragment)target;
				mMtsi = smf.getListItem();
				final String title = mMtsi.getName();
				final String message = res.getString(R.string.dialog_shop_reminiscence_of_lot_error_message, title);
				createDecorationDialog(target, "MyDialogCreator", title, message, false);
			}
			break;
		}

		case GameConsts.DIALOG_SHOP_REMINISCENCE_OF_LOT_COMPLETE_ID: { // 過去のお宝開封後
			final Resources res = getResources(target);
			if (res != null) {
				final ShopMenuFragment smf = (ShopMenuFragment)target;
				mMtsi = smf.getListItem();
				final String title = mMtsi.getName();
				final String message = res.getString(R.string.dialog_shop_reminiscence_of_lot_complete_message, title);
				createDecorationDialog(target, "shop_reminiscence_of_lot_complete", title, message, false);
			}
			break;
		}

		case GameConsts.DIALOG_SHOP_REMINISCENCE_OF_LOT_UNLESS_TICKET_ID: { // 過去のお宝開封：三国札が足りない場合
			final Resources res = getResources(target);
			if (res != null) {
				final ShopMenuFragment smf = (ShopMenuFragment)target;
				mMtsi = smf.getListItem();
				final String title = mMtsi.getName();
				final String message = res.getString(R.string.dialog_shop_flag_unless_ticket_message, title);
				createDecorationDialog(target, "MyDialogCreator", title, message, false);
			}
			break;
		}

		// Shows a negative button; onDialogClicked has no branch for alliance_call.
		case GameConsts.DIALOG_ALLIANCE_CALL_ID: // アライアンス援助要請後
			createDecorationDialog(target, "alliance_call",
					R.string.alliance_call_title, R.string.alliance_call_message, true);
			break;

		case GameConsts.DIALOG_ALLIANCE_INSUFFICIENCE_FOOD: { // 食糧が足りない場合
			final FragmentManager fm = getFragmentManager(target);
			final ThreeChoicesDialogFragment tcdf = ThreeChoicesDialogFragment.newInstance(
					target, "alliance_insufficience_food",
					0, R.string.dialog_alliance_insufficience_food_message,
					R.string.button_no, R.string.dialog_sortie_insufficience_foodbox, R.string.dialog_sortie_insufficience_ticket);
			setLackFoodDialog(fm, tcdf, "alliance_insufficience_food");
			break;
		}

		// 36865 is the literal that checkShortageCostBill uses to offer a move to the purchase
		// shop. A positive press on ask_purchase_ticket switches to scene 16384.
		case 36865: { // 購入ショップへ遷移する場合の確認ダイアログ
			createDecorationDialog(target, "ask_purchase_ticket", R.string.dialog_ask_purchase_ticket_title, R.string.dialog_ask_purchase_ticket_message, true);
			break;
		}

		case GameConsts.DIALOG_TUTO_RESOURCE_DOWNLOAD_ID: { // チュートリアルリソースダウンロードダイアログ
			createDecorationDialog(target, "dialog_tuto_resource_download", R.string.tuto_resource_download_title, R.string.tuto_resource_download_message, false);
			break;
		}

		case GameConsts.DIALOG_TUTO_REST_ERROR_ID: { // チュートリアル時RestErrorダイアログ
			df = createDecorationDialog(target, "dialog_tuto_rest_error", R.string.tuto_rest_error_title, R.string.tuto_rest_error_message, false);
			break;
		}

		case GameConsts.DIALOG_TUTO_ITEM_ALREADY_GOT_ID: { // チュートリアル時の取得済みアイテムキャンセル
			df = createDecorationDialog(target, "dialog_tuto_item_already_got", R.string.dialog_tuto_item_already_got_title, R.string.dialog_tuto_item_already_got_message, false);
			break;
		}

		case GameConsts.DIALOG_TUTO_GET_FOOD_BOX_ID: { // フードボックス獲得
			df = createDecorationDialog(target, "dialog_tuto_get_food_box", 0, R.string.tuto_hy_7, false);
			break;
		}

		// The message is resolved through getString, so the String-message overload is used
		// together with a resource title.
		case GameConsts.DIALOG_CONNECT_ERROR_RETRY_ID:	// リログインエラー通信
			df = createDecorationDialog(target, "dialog_connect_retry", R.string.dialog_rest_error_title, getString(target, R.string.dialog_relogin_error_retry), false);
			break;

		// The PvP lack-food cases differ only in title and message. All are shown under
		// pvp_insufficience_food, so onDialogClicked treats their presses as lack-food presses.
		case PvpConsts.DIALOG_PVP_INSUFFICIENCE_FOOD_ID: {	// 対人戦：出撃したけど食糧が足りない
			final FragmentManager fm = getFragmentManager(target);
			final ThreeChoicesDialogFragment tcdf = ThreeChoicesDialogFragment.newInstance(
					target, "pvp_insufficience_food",
					0, R.string.dialog_pvp_notice_insufficience_food_msg,
					R.string.button_no, R.string.dialog_sortie_insufficience_foodbox, R.string.dialog_sortie_insufficience_ticket);
			setLackFoodDialog(fm, tcdf, "pvp_insufficience_food");
			break;
		}

		case PvpConsts.DIALOG_PVP_EXCHANGE_INSUFFICIENCE_FOOD_ID: {	// 対人戦：出撃したけど食糧が足りない
			final FragmentManager fm = getFragmentManager(target);
			final ThreeChoicesDialogFragment tcdf = ThreeChoicesDialogFragment.newInstance(
					target, "pvp_insufficience_food",
					R.string.dialog_pvp_exchange_insufficience_food_title, R.string.dialog_pvp_notice_exchange_insufficience_food_msg,
					R.string.button_no, R.string.dialog_sortie_insufficience_foodbox, R.string.dialog_sortie_insufficience_ticket);
			setLackFoodDialog(fm, tcdf, "pvp_insufficience_food");
			break;
		}

		case PvpConsts.DIALOG_PVP_SPY_INSUFFICIENCE_FOOD_ID: {	// 対人戦：出撃したけど食糧が足りない
			final FragmentManager fm = getFragmentManager(target);
			final ThreeChoicesDialogFragment tcdf = ThreeChoicesDialogFragment.newInstance(
					target, "pvp_insufficience_food",
					R.string.dialog_pvp_spy_insufficience_food_title, R.string.dialog_pvp_notice_spy_insufficience_food_msg,
					R.string.button_no, R.string.dialog_sortie_insufficience_foodbox, R.string.dialog_sortie_insufficience_ticket);
			setLackFoodDialog(fm, tcdf, "pvp_insufficience_food");
			break;
		}

		case PvpConsts.DIALOG_PVP_SORTIE_INSUFFICIENCE_FOOD_ID: {	// 対人戦：出撃したけど食糧が足りない
			final FragmentManager fm = getFragmentManager(target);
			final ThreeChoicesDialogFragment tcdf = ThreeChoicesDialogFragment.newInstance(
					target, "sortie_insufficience_food",
					R.string.dialog_pvp_sortie_confirm_title, R.string.dialog_sortie_insufficience_food_message,
					R.string.button_no, R.string.dialog_sortie_insufficience_foodbox, R.string.dialog_sortie_insufficience_ticket);
			setLackFoodDialog(fm, tcdf, "pvp_insufficience_food");
			break;
		}

		// Review prompts skip createDecorationDialog and are shown directly, so they have no
		// duplicate-tag check and leave the title flag alone; targets that are not fragments get
		// nothing.
		case GameConsts.DIALOG_ETC_AFTER_REVIEW_ID:	// レビュー依頼(表示後)
			if (target instanceof Fragment) {
				final Resources res = getResources(target);
				if (res != null) {
					final FragmentManager fm = getFragmentManager(target);
					df = MyDecorationDialogFragment.newInstance((Fragment)target, "dialog_tag_after_review", null, res.getString(R.string.dialog_after_review_message),
							true, Color.WHITE, res.getString(R.string.dialog_after_review_positive), res.getString(R.string.dialog_after_review_negative));
					showDialogFragment(fm, df, "dialog_tag_after_review");
				}
			}
			break;

		case GameConsts.DIALOG_ETC_REVIEW_ID:	// レビュー依頼(表示前)
			if (target instanceof Fragment) {
				final Resources res = getResources(target);
				if (res != null) {
					final FragmentManager fm = getFragmentManager(target);
					df = MyDecorationDialogFragment.newInstance((Fragment)target, "dialog_tag_etc_review", null, res.getString(R.string.dialog_review_message),
							true, Color.WHITE, res.getString(R.string.dialog_review_positive), res.getString(R.string.dialog_review_show_after));
					showDialogFragment(fm, df, "dialog_tag_etc_review");
				}
			}
			break;
		}

		return df;
	}

	// 戦闘結果ダイアログの表示
	public <T> MyDecorationDialogFragment showSortieResultDialog(T target, int id, long log0_uid) {
		// Same dispatch pattern as showDialog, for battle-result notices. A null target or missing
		// Resources returns null before the switch, and ids outside the three cases also return
		// null.
		MyDecorationDialogFragment df = null;
		if (target == null) return df;

		final Resources res = getResources(target);
		if (res == null) return df;

		switch(id) {

		case GameConsts.DIALOG_SORTIE_TIMEOVER_ID:	// 戦闘結果：タイムオーバー
			df = createDecorationDialog(target, "sortie_invalidation", 0, R.string.dialog_sortie_result_timeover_message, false);
			break;

		case GameConsts.DIALOG_SORTIE_INVALIDATION_ID:	// 戦闘結果：セーブデータの無効
			df = createDecorationDialog(target, "sortie_invalidation", 0, R.string.dialog_sortie_result_invalidation_message, false);
			break;

		case GameConsts.DIALOG_SORTIE_INVALIDATION_CHARGES_ID: {	// 戦闘結果：課金回復後セーブデータの無効
			final UserManager userMan = UserManager.getInstance();
			// The message shows the rejected log uid and the user's friend code.
			final long user_id = userMan.getUserInformation().getFriend_code();
			final String msg = res.getString(R.string.dialog_sortie_result_invalidation_charges_message, log0_uid, user_id);
			df = createDecorationDialog(target, "sortie_invalidation", 0, msg, false);
			break;
		}
		}

		return df;
	}

	/**
	 * Masks BUTTON_NEGATIVE when the held count of item 5 is zero or less, so that option can't be
	 * chosen when none are held. BUTTON_POSITIVE always gets the alternate drawable. The dialog is
	 * then shown under the given tag, which may differ from the tag it was created with.
	 */
	private void setLackFoodDialog(FragmentManager fm, ThreeChoicesDialogFragment tcdf, String tag) {
		if (tcdf == null) return;

		final UserProperty userPro = UserManager.getInstance().getUserProperty();
		int foodboxCnt = userPro.getItemCount(5);
		if (foodboxCnt <= 0) {
			tcdf.setButtonMask(DialogInterface.BUTTON_NEGATIVE, true);
		}
		// The drawable is set before the dialog is shown.
		tcdf.setButtonResource(DialogInterface.BUTTON_POSITIVE, R.drawable.selector_bt_27_a);

		showDialogFragment(fm, tcdf, tag);
	}

	public <T> MyDecorationDialogFragment createDecorationDialog(
			T target,
			String tag, int title, int message, boolean showNegative)
	{
		// The overloads below each fill in missing arguments and forward until the eleven-argument
		// version does the work. Defaults are: title colour white, labels button_yes and
		// button_no, dialog_kind 0 (1 when isBilling), chara_id 0 and chara_level 1.
		return createDecorationDialog(target, tag, title, message, showNegative, false);
	}

	public <T> MyDecorationDialogFragment createDecorationDialog(
			T target,
			String tag, int title, int message, boolean showNegative, boolean isBilling)
	{
		return createDecorationDialog(target, tag, title, message, showNegative, Color.WHITE, isBilling);
	}

	// int message
	public <T> MyDecorationDialogFragment createDecorationDialog(
			T target,
			String tag, int title, int message, boolean showNegative, int title_color)
	{
		return createDecorationDialog(target, tag, title, message, showNegative, title_color, false);
	}

	public <T> MyDecorationDialogFragment createDecorationDialog(
			T target,
			String tag, int title, int message, boolean showNegative, int title_color, boolean isBilling)
	{
		// A message id of 0 means no message body; any other id is resolved against the target's
		// resources.
		String msg = null;
		if (message != 0) {
			msg = getString(target, message);
		}
		return createDecorationDialog(target, tag, title, msg, showNegative, title_color, isBilling);
	}

	public <T> MyDecorationDialogFragment createDecorationDialog(
			T target,
			String tag, int title, int message, boolean showNegative, int title_color, int dialog_kind)
	{
		// Takes dialog_kind directly instead of a billing flag; a title id of 0 likewise means no
		// title.
		String msg = null;
		if (message != 0) {
			msg = getString(target, message);
		}
		String t = null;
		if (title != 0) {
			t = getString(target, title);
		}
		// Both ids are resolved here, and a 0 for either leaves that string null.
		return createDecorationDialog(target, tag, t, msg, showNegative, title_color, dialog_kind);
	}

	// String message
	public <T> MyDecorationDialogFragment createDecorationDialog(
			T target,
			String tag, int title, String message, boolean showNegative, int title_color)
	{
		return createDecorationDialog(target, tag, title, message, showNegative, title_color, false);
	}

	public <T> MyDecorationDialogFragment createDecorationDialog(
			T target,
			String tag, int title, String message, boolean showNegative, int title_color, boolean isBilling)
	{
		String t = null;
		if (title != 0) {
			t = getString(target, title);
		}
		// Keeps the message string as given and resolves only the title id.
		return createDecorationDialog(target, tag, t, message, showNegative, title_color, isBilling);
	}

	public <T> MyDecorationDialogFragment createDecorationDialog(
			T target,
			String tag, int title, String message, boolean showNegative)
	{
		return createDecorationDialog(target, tag, title, message, showNegative, false);
	}

	public <T> MyDecorationDialogFragment createDecorationDialog(
			T target,
			String tag, int title, String message, boolean showNegative, boolean isBilling)
	{
		String t = null;
		if (title != 0) {
			t = getString(target, title);
		}
		return createDecorationDialog(target, tag, t, message, showNegative, Color.WHITE, isBilling);
	}

	///////////////////////////////////////////////////////////////////////////////

	public <T> MyDecorationDialogFragment createDecorationDialog(
			T target,
		    String tag,
		    String title,
		    String message,
		    boolean showNegative)
	{
		return createDecorationDialog(target, tag, title, message, showNegative, false);
	}

	public <T> MyDecorationDialogFragment createDecorationDialog(
			T target,
		    String tag,
		    String title,
		    String message,
		    boolean showNegative,
		    boolean isBilling)
	{
		return createDecorationDialog(target, tag, title, message, showNegative, Color.WHITE, isBilling);
	}

	public <T> MyDecorationDialogFragment createDecorationDialog(
			T target,
			String tag, String title, String message, boolean showNegative, int title_color) {
		return createDecorationDialog(target, tag, title, message, showNegative, title_color, false);
	}

	public <T> MyDecorationDialogFragment createDecorationDialog(
			T target,
		    String tag,
		    String title,
		    String message,
		    boolean showNegative,
		    int title_color, boolean isBilling)
	{
		// Billing dialogs are marked by dialog_kind 1 and ordinary ones by 0.
		return createDecorationDialog(target, tag, title, message, showNegative, title_color, R.string.button_yes, R.string.button_no, isBilling ? 1 : 0);
	}

	public <T> MyDecorationDialogFragment createDecorationDialog(
			T target, String tag, String title, String message, boolean showNegative, int title_color, int dialog_kind) {
		return createDecorationDialog(target, tag, title, message, showNegative, title_color, R.string.button_yes, R.string.button_no, dialog_kind);
	}

	public <T> MyDecorationDialogFragment createDecorationDialog(
			T target,
		    String tag,
		    String title,
		    String message,
		    boolean showNegative,
		    int title_color,
			int positive_id,
			int negative_id,
			boolean isBilling)
	{
		return createDecorationDialog(target, tag, title, message, showNegative, title_color, positive_id, negative_id, isBilling ? 1 : 0);
	}

	public <T> MyDecorationDialogFragment createDecorationDialog(
			T target,
		    String tag,
		    String title,
		    String message,
		    boolean showNegative,
		    int title_color,
			int positive_id,
			int negative_id,
			int dialog_kind)
	{
		return createDecorationDialog(target, tag, title, message, showNegative, title_color, positive_id, negative_id, dialog_kind, 0);
	}

	public <T> MyDecorationDialogFragment createDecorationDialog(
			T target,
		    String tag,
		    String title,
		    String message,
		    boolean showNegative,
		    int title_color,
			int positive_id,
			int negative_id,
			int dialog_kind,
			int chara_id)
	{
		return createDecorationDialog(target, tag, title, message, showNegative, title_color, positive_id, negative_id, dialog_kind, chara_id, 1);
	}

	// 生成したMyDecorationDialogFragmentを返す
	public <T> MyDecorationDialogFragment createDecorationDialog(
			T target,
		    String tag,
		    String title,
		    String message,
		    boolean showNegative,
		    int title_color,
			int positive_id,
			int negative_id,
			int dialog_kind,
			int chara_id,
			int chara_level)
	{
		// Final step of every createDecorationDialog overload. It returns null without showing
		// anything when the target has no FragmentManager, when a fragment with the same tag is
		// already attached, or when Resources are missing.
		MyDecorationDialogFragment df = null;

		final FragmentManager fm = getFragmentManager(target);
		if (fm == null) return df;

		// Stops two dialogs with one tag from stacking, for example when the same error notice is
		// requested twice.
		if (checkOverlappingFragment(fm, tag)) return df;

		final Resources res = getResources(target);
		if (res == null) return df;

		// A label id of 0 yields a null label.
		final String positive = (positive_id != 0) ? res.getString(positive_id) : null;
		final String negative = (negative_id != 0) ? res.getString(negative_id) : null;

		// Fragment targets are handed to newInstance; activity targets pass null there instead.
		if (target instanceof Fragment) {
			df = MyDecorationDialogFragment.newInstance((Fragment)target,
					tag, title, message, showNegative, title_color, positive, negative, dialog_kind, chara_id, chara_level);
		} else {
			df = MyDecorationDialogFragment.newInstance(null, tag,
					title, message, showNegative, title_color, positive, negative, dialog_kind, chara_id, chara_level);
		}
		// If the transaction throws, showDialogFragment swallows the exception, and the title flag
		// below is still updated.
		showDialogFragment(fm, df, tag);

		// Set after showing, so the flag reflects the last dialog created here; dialogs shown by
		// other paths leave it unchanged.
		mIsShowToTitleDialog = sToTitleTags.contains(tag);
		return df;
	}

	public <T> TutoDecorationDialog createTutoDecorationDialog(T target,
		    String tag,
		    int title,
		    String message,
		    boolean showNegative)
	{
		// A title id of 0 means no title.
		return createTutoDecorationDialog(target, tag, title != 0 ? getString(target, title) : null, message, showNegative, Color.WHITE);
	}

	public <T> TutoDecorationDialog createTutoDecorationDialog(T target,
		    String tag,
		    String title,
		    String message,
		    boolean showNegative)
	{
		return createTutoDecorationDialog(target, tag, title, message, showNegative, Color.WHITE);
	}

	public <T> TutoDecorationDialog createTutoDecorationDialog(T target,
		    String tag,
		    String title,
		    String message,
		    boolean showNegative,
		    int title_color)
	{
		// Uses the same manager and duplicate checks as the decoration chain but has no Resources
		// check. The tutorial dialog is made non-cancelable before it is shown, so a back press or
		// an outside touch does not dismiss it.
		TutoDecorationDialog df = null;

		final FragmentManager fm = getFragmentManager(target);
		if (fm == null) return df;

		if (checkOverlappingFragment(fm, tag)) return df;

		if (target instanceof Fragment) {
			df = TutoDecorationDialog.newInstance((Fragment)target,
					tag, title, message, 0, 0, showNegative);
		} else {
			df = TutoDecorationDialog.newInstance(null, tag,
					title, message, 0, 0, showNegative);
		}
		df.setCancelable(false);

		showDialogFragment(fm, df, tag);

		return df;
	}

	/**
	 * Shown when character slots are over capacity. In onDialogClicked the filling_character tag
	 * sends the positive press to the slot expansion dialog, and the negative and neutral presses
	 * to the catalog in composition and sale mode.
	 */
	public <T> ThreeChoicesDialogFragment createFillingCharacterDialog(T target) {
		ThreeChoicesDialogFragment df = null;

		final FragmentManager fm = getFragmentManager(target);
		if (fm == null) return df;
		if (checkOverlappingFragment(fm, "filling_character")) return df;

		final UserManager userMan = UserManager.getInstance();
		// A count of zero or less selects the plain message; a positive count selects the message
		// with the number and colours its start red.
		final int overCnt = userMan.getOverUserCharaCount();

		final Resources res = getResources(target);
		final StringBuilder sb = new StringBuilder();
		final SpannableStringImplParcelable styledString;
		if (overCnt <= 0) {
			sb.append(res.getString(R.string.dialog_filling_character_message));
			appendThreeChoicesDialogBonusText(sb);
			styledString = new SpannableStringImplParcelable(sb.toString());
		} else {
			final String overCnt_str = String.valueOf(overCnt);
			// Colours characters from 0 up to the count's digit length plus one. For overCnt 12,
			// "12" has length 2, so characters 0 to 3 (end exclusive) turn red.
			final int end = overCnt_str.length() + 1;
			sb.append(res.getString(R.string.dialog_filling_character_with_count_message, overCnt));
			appendThreeChoicesDialogBonusText(sb);

			styledString = new SpannableStringImplParcelable(sb.toString());
			styledString.setSpan(new ForegroundColorSpan(Color.RED), 0, end, 0);
		}

		// Fetches Resources a second time for the title, from the same source as res above.
		final String title = getResources(target).getString(R.string.dialog_filling_character_title);
		df = ThreeChoicesDialogFragment.newInstance(
				target, "filling_character", title, styledString,
				R.string.button_filling_expansion, R.string.button_filling_composition,
				R.string.button_filling_sale);
		// Shown under the fixed filling_character tag tested above, so only one such dialog can be
		// attached at a time.
		showDialogFragment(fm, df, "filling_character");

		return df;
	}

	/**
	 * Appends bonus lines for the active character bonus (sale and composition) and the current
	 * space bonus. When all three lists are empty, nothing is appended, not even the blank line.
	 */
	private final void appendThreeChoicesDialogBonusText(StringBuilder sb) {
		final UserManager userMan = UserManager.getInstance();
		final MasterCharacterBonus mcb = userMan.getActiveBonusCharacter();
		final MasterSpaceBonus msb = userMan.getAddCharaSpaceBonusCurrentTime();

		final ArrayList<String> array_sale = GameUtility.getCharacterPriceBonusText(mcb);
		final ArrayList<String> array_comp = GameUtility.getCompositionBonusText(mcb);
		final ArrayList<String> array_space = GameUtility.getSpaceBonusText(msb);
		if (array_sale.isEmpty() && array_comp.isEmpty() && array_space.isEmpty()) {
			return;
		}

		sb.append("\n\n");
		appendBonusTextSub(sb, array_sale, null);
		appendBonusTextSub(sb, array_comp, null);
		appendBonusTextSub(sb, array_space, null);
	}

	/**
	 * Writes one ※-prefixed block. Entries are separated by two spaces, and a line break is added
	 * before every even-indexed entry after the first. For a, b, c the result is "※a  b  \nc" plus
	 * a final newline. A non-null addition follows every entry.
	 */
	private final void appendBonusTextSub(StringBuilder sb, ArrayList<String> strs, String addition) {
		if (strs.isEmpty()) return;

		int cnt = 0;
		sb.append("※");
		for(String s : strs) {
			if (cnt >= 1) {
				sb.append("  ");
				if (cnt % 2 == 0) {
					sb.append("\n");
				}
			}
			sb.append(s);
			if (addition != null) {
				sb.append(addition);
			}
			++cnt;
		}
		sb.append("\n");
	}

	///////////////////////////////////////////////////////////////////////////////

	private <T> boolean checkOverlappingFragment(FragmentManager fm, String tag) {
		// A null tag never counts as overlapping; otherwise the result is true when the manager
		// already holds a fragment with that tag.
		return (tag != null) && (fm.findFragmentByTag(tag) != null);
	}

	/// コールバック

	// 閉じるとタイトルへ戻るダイアログのタグ
	private static final HashSet<String> sToTitleTags;
	static {
		// Tags whose dialogs, when clicked, return to the title screen from HomeActivity or finish
		// a GLSubGameActivity; createDecorationDialog also sets mIsShowToTitleDialog from this
		// set.
		sToTitleTags = new HashSet<String>();
		sToTitleTags.add("notice_maintenance_dialog");
		sToTitleTags.add("notice_found_new_data_dialog");
		sToTitleTags.add("notice_found_new_data_present_dialog");
		sToTitleTags.add("notice_found_version_up_dialog");
		sToTitleTags.add("user_valid_ban_return_title_dialog");
		sToTitleTags.add("user_valid_stop_return_title_dialog");
		sToTitleTags.add("user_valid_pre_takeover_return_title_dialog");
		sToTitleTags.add("user_valid_ban_2_return_title_dialog");
		sToTitleTags.add("user_valid_limit_ban_return_title_dialog");
		sToTitleTags.add("notice_data_mismatch_dialog");
	}

	/**
	 * Central button handler. Each tag block is an independent if, so later blocks still run after
	 * an earlier one matched, and ret becomes true whenever a branch handled the press. A null
	 * tag, or a target without a MyFragmentManager or an Activity, returns false before any
	 * handling.
	 */
	public <T> boolean onDialogClicked(T target, String tag, Bundle args, int which, boolean isChecked) {
		boolean ret = false;
		if (tag == null) return ret;

		MyFragmentManager myFm = getMyFragmentManager(target);
		Activity act = getActivity(target);
		if (myFm == null || act == null) return ret;

		if (tag.equals("filling_character")) {
			switch(which) {
			case DialogInterface.BUTTON_NEUTRAL:
				ret = true;
				// Clears the shared character selection before the catalog opens, so it starts
				// from an empty selection.
				resetSelectCharacter();

				Bundle bundle = new Bundle();
				bundle.putInt("catalog_mode", Consts.Catalog.SALE.getValue());
				bundle.putBoolean("is_show_home_button", false);
				// Both catalog branches open the same scene and hide the home button; only
				// catalog_mode differs.
				myFm.setScene(IGameSceneId.GAME_SCENE_ID_CATALOG, MyFragmentManager.AnimationType.ALPHA, bundle, CatalogFragment.TAG);
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				ret = true;
				resetSelectCharacter();

				bundle = new Bundle();
				bundle.putInt("catalog_mode", Consts.Catalog.COMPOSITION.getValue());
				bundle.putBoolean("is_show_home_button", false);
				myFm.setScene(IGameSceneId.GAME_SCENE_ID_CATALOG, MyFragmentManager.AnimationType.ALPHA, bundle, CatalogFragment.TAG);
				break;

			case DialogInterface.BUTTON_POSITIVE:
				ret = true;
				showDialog(target, GameConsts.DIALOG_SHOP_EXPAND_ID, "MyDialogCreator");
				break;
			}
		}

		if (tag.equals("ask_purchase_ticket")
				&& which == DialogInterface.BUTTON_POSITIVE) {
			ret = true;
			// Scene 16384 receives the dialog's own args bundle.
			myFm.setScene(16384, MyFragmentManager.AnimationType.ALPHA, args);
		}

		if (tag.equals("shop_expand")) {
			switch(which) {
			case DialogInterface.BUTTON_POSITIVE:
				ret = true;
				// A cost of one ticket is checked first. On shortage, checkShortageCostBill has
				// already shown the notice, and the expansion request is not sent.
				if (checkShortageCostBill(target, 1)) break;

				doExpand(target);
				break;
			}
		} else if (tag.equals("shop_expand_reaching_limit")) {
			switch(which) {
			case DialogInterface.BUTTON_POSITIVE:
				ret = true;
				if (checkShortageCostBill(target, 1)) break;

				// Recomputes the request to exactly the remaining allowance and asks again under
				// shop_expand, so the next positive press sends that smaller count through
				// doExpand. Exceptions are printed, and the press still counts as handled.
				try {
					final UserInformation info = UserManager.getInstance().getUserInformation();
					final int cur_cnt = info.getBilling_chara_count();
					final int max_cnt = MasterManager.getInstance().getBillingCharaCountMax();
					final int add_cnt = max_cnt - cur_cnt;
					UserManager.getInstance().setRequestAddCharaSpaceCount(add_cnt);

					// Resources come from the activity here, since act was already checked to be
					// non-null.
					String msg = act.getResources().getString(R.string.dialog_shop_expand_reaching_limit_message, add_cnt);
					createDecorationDialog(target, "shop_expand",
							R.string.dialog_shop_expand_title,
							msg,
							true);
				} catch(Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

		// unless_prov shares this branch, so a dialog shown with that tag also restores food with
		// tickets after the one-ticket check.
		if (tag.equals("shop_restore") || tag.equals("unless_prov")) {
			switch(which) {
			case DialogInterface.BUTTON_POSITIVE:
				ret = true;
				if (checkShortageCostBill(target, 1)) break;

				doRestore(target, false);
				break;
			}
		}
		// The food-box and flag-box branches skip the ticket check and pass true to their restore
		// requests.
		if (tag.equals("shop_foodbox_restore")) {
			switch(which) {
			case DialogInterface.BUTTON_POSITIVE:
				ret = true;
				doRestore(target, true);
				break;
			}
		}
		if (tag.equals("shop_rvr_flagbox_restore")) {
			switch(which) {
			case DialogInterface.BUTTON_POSITIVE:
				ret = true;
				doRvrFlagRestore(target, true);
				break;
			}
		}

		// A positive press on the flag-shortage notice leads to the ticket flag restore prompt.
		if (tag.equals("dialog_tag_rvr_unless_flag")) {
			switch(which) {
			case DialogInterface.BUTTON_POSITIVE:
				ret = true;
				showDialog(target, GameConsts.DIALOG_SHOP_FLAG_RESTORE_ID, "MyDialogCreator");
				break;
			}
		}
		if (tag.equals("shop_rvr_flag_restore")) {
			switch(which) {
			case DialogInterface.BUTTON_POSITIVE:
				ret = true;
				if (checkShortageCostBill(target, 1)) break;

				doRvrFlagRestore(target);
				break;
			}
		}
		// Handles the dialog from createShortageFlagDialog: NEUTRAL opens the ticket flag restore
		// prompt, and NEGATIVE opens the flag-box restore prompt.
		if (tag.equals("shop_rvr_flag_restore_three_choices")) {
			switch(which) {
			case DialogInterface.BUTTON_NEUTRAL:
				ret = true;
				showDialog(target, GameConsts.DIALOG_SHOP_FLAG_RESTORE_ID, "MyDialogCreator");
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				ret = true;
				showDialog(target, GameConsts.DIALOG_SHOP_FLAGBOX_RESTORE_ID, "MyDialogCreator");
				break;
			}
		}

		// All lack-food tags route NEUTRAL to the ticket restore prompt and NEGATIVE to the
		// food-box prompt, which is the button setLackFoodDialog masks when none are held.
		if (tag.equals("sortie_insufficience_food")
				 || tag.equals("alliance_insufficience_food")
				 || tag.equals("pvp_insufficience_food")) {
			switch(which) {
			case DialogInterface.BUTTON_NEUTRAL:
				ret = true;
				showDialog(target, GameConsts.DIALOG_SHOP_RESTORE_ID, "MyDialogCreator");
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				ret = true;
				showDialog(target, GameConsts.DIALOG_SHOP_FOODBOX_RESTORE_ID, "MyDialogCreator");
				break;
			}
		}

		// Checks the price of the stored shop item before opening the box. ret is set for every
		// button, so even a negative press counts as handled.
		if (tag.equals("shop_reminiscence_of_lot")) {
			switch(which) {
			case DialogInterface.BUTTON_POSITIVE: {
				final int price = mMtsi.getPrice();
				if (checkShortageCostBill(target, price)) break;
				restOpenMemorieseBox(target);
				break;
			}
			}
			ret = true;
		}

		// Clears the flag, then returns to the title from HomeActivity or finishes a
		// GLSubGameActivity. With any other activity the flag is still cleared, but ret is left
		// unchanged.
		if (sToTitleTags.contains(tag)) {
			MyDialogCreator.getInstance().resetShowToTitleDialog();

			if (act instanceof HomeActivity) {
				ret = true;
				HomeActivity ha = (HomeActivity)act;
				ha.moveToTitle();
			} else if (act instanceof GLSubGameActivity) {
				ret = true;
				GLSubGameActivity glsga = (GLSubGameActivity)act;
				glsga.finishActivity();
			}
		}

		// Price and id come from mMtsi as stored by the exchange dialog case.
		if (tag.equals("shop_exchange")) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				ret = true;
				final int price = mMtsi.getPrice();
				if (checkShortageCostBill(target, price)) break;

				final int id = mMtsi.getId();
				doExchange(target, id);
				break;
			}
		}

		return ret;
	}

	/**
	 * Always returns false, so cancellations are left to the caller.
	 */
	public boolean onDialogCancelled(String tag, Bundle args) {
		boolean ret = false;

		return ret;
	}

	/**
	 * Compares the user's ticket count with cost_bill; for example, 0 tickets against a price of 1
	 * is a shortage. On shortage it shows the plain notice when a ShopMenuFragment is attached to
	 * the target's manager, and otherwise the offer to go to the purchase shop. Returns true on
	 * shortage so that callers stop.
	 */
	private final <T> boolean checkShortageCostBill(T target, int cost_bill) {
		boolean isShortage = false;

		final UserManager userMan = UserManager.getInstance();
		final UserProperty userPro = userMan.getUserProperty();
		int ticketCnt = userPro.getBill();
		if (ticketCnt < cost_bill) {
			isShortage = true;
		}

		if (isShortage) {
			FragmentManager fm = getFragmentManager(target);
			// The shop's presence is tested by its fragment tag in the target's manager.
			boolean is_shop = checkOverlappingFragment(fm, ShopMenuFragment.TAG);
			if (is_shop) {
				showDialog(target, GameConsts.DIALOG_NOTICE_UNLESS_TICKET_ID, "MyDialogCreator");
			} else {
				showDialog(target, 36865, "MyDialogCreator");
			}
		}
		return isShortage;
	}

	/**
	 * Clears the Selects uids and the user manager's attach and selected character arguments.
	 */
	private void resetSelectCharacter() {
		final ICharacterIds iCharaIds = Selects.getInstance();
		iCharaIds.resetUids();

		final UserManager userMan = UserManager.getInstance();
		userMan.resetArgsAttachUserCharaUid();
		userMan.setArgsUserCharaUid(0L);
	}

	/**
	 * Prepares the recovery request on UserManager, then starts RestManager. The callback maps the
	 * API result through RecoveryFoodOperation.ResultCode, whose entries carry a tag, title and
	 * message.
	 */
	private <T> void doRestore(T target, boolean is_item_use) {
		final Activity act = getActivity(target);

		final UserManager userMan = UserManager.getInstance();
		final RestManager restMan = RestManager.getInstance();
		userMan.setRestRecoveryFood(act, restMan, is_item_use);
		restMan.start(new IRestManagerCallback() {
			public void complete(int resultCode) {
				// Non-zero transport results return here without showing a dialog.
				if (resultCode != 0) return;

				final UserManager userMan = UserManager.getInstance();
				int code = userMan.getResultCode();

				final RecoveryFoodOperation.ResultCode rc
					= RecoveryFoodOperation.ResultCode.getResultOfValue(code);
				switch(rc) {

				// The success message is formatted with the food maximum read after the request.
				case SUCCESS: {
					Resources res = act.getApplicationContext().getResources();
					int foodsMax = UserManager.getInstance().getUserProperty().getFoodsMax();
					String msg = res.getString(rc.msg, foodsMax);
					createDecorationDialog(target, rc.tag, rc.title, msg, false);
					break;
				}

				// On the shop screen the shop's own notice is used; elsewhere the result's dialog
				// is shown with a negative button.
				case UNLESS_TICKET:
					if (target instanceof ShopFragment) {
			    		showDialog(target, GameConsts.DIALOG_SHOP_UNLESS_TICKET_ID, "MyDialogCreator");
			    	} else {
			    		createDecorationDialog(target, rc.tag, rc.title, rc.msg, true);
			    	}
					break;

				case ALREADY_MAX:
					createDecorationDialog(target, rc.tag, rc.title, rc.msg, false);
					break;

				default:
					break;
				}
			}
		});
	}

	private <T> void doRvrFlagRestore(T target) {
		doRvrFlagRestore(target, false);
	}

	/**
	 * Works like doRestore, but unmapped codes fall through to a term-over notice or to
	 * RestManager's error dialog.
	 */
	private <T> void doRvrFlagRestore(T target, boolean isUse) {
		final Activity act = getActivity(target);

		final UserManager userMan = UserManager.getInstance();
		final RestManager restMan = RestManager.getInstance();
		userMan.setRestRecoveryRvrFlag(act, restMan, isUse);
		restMan.start(new IRestManagerCallback() {
			public void complete(int resultCode) {
				if (resultCode != 0) return;

				// Reads the code from RestManager, unlike doRestore, which reads
				// UserManager.getResultCode.
				final int code = restMan.getResultApiCode();
				final RecoveryRProvOperation.ResultCode rc
					= RecoveryRProvOperation.ResultCode.getResultOfValue(code);
				switch(rc) {

				case SUCCESS: {
					final Resources res = act.getApplicationContext().getResources();
					final int flagMax = RvrUserManager.getInstance().getCurrentRvrFlagMax();
					final String msg = res.getString(rc.msg, flagMax);
					createDecorationDialog(target, rc.tag, rc.title, msg, false);
					break;
				}

				case UNLESS_TICKET:
					if (target instanceof ShopFragment) {
			    		showDialog(target, GameConsts.DIALOG_SHOP_UNLESS_TICKET_ID, "MyDialogCreator");
			    	} else {
			    		createDecorationDialog(target, rc.tag, rc.title, rc.msg, true);
			    	}
					break;

				case ALREADY_MAX:
					createDecorationDialog(target, rc.tag, rc.title, rc.msg, false);
					break;

				default: {
					switch(code) {
					case 5:	// 軍旗の期間終了
						createDecorationDialog(target, "shop_rvr_flag_restore_termover",
								R.string.dialog_shop_flag_restore_termover_title, R.string.dialog_shop_flag_restore_termover_message, false);
						break;

					default:
						// Targets that implement MyDialogCallbacks are passed to showErrorDialog
						// as its callbacks.
						if (target instanceof MyDialogCallbacks) {
							restMan.showErrorDialog(code, (MyDialogCallbacks)target);
						} else {
							restMan.showErrorDialog(code);
						}
						break;
					}
					break;
				}
				}
			}
		});
	}

	/**
	 * Sends the count stored by the expansion dialog path through setRequestAddCharaSpaceCount, so
	 * one of those dialogs must have run first; unknown API codes show nothing.
	 */
	private <T> void doExpand(T target) {
		final Activity act = getActivity(target);

		final UserManager userMan = UserManager.getInstance();
		final RestManager restMan = RestManager.getInstance();
		userMan.setRestAddCharaSpace(act, restMan, userMan.getRequestAddCharaSpaceCount());
		restMan.start(new IRestManagerCallback() {
			public void complete(int resultCode) {
				if (resultCode != 0) return;

				final UserManager userMan = UserManager.getInstance();
				final int apiCode = userMan.getResultCode();
				switch(apiCode) {
				case 0: // 処理成功
					showDialog(target, GameConsts.DIALOG_SHOP_EXPAND_FINISH_ID, "MyDialogCreator");
					break;

				case 1: // キャッシュ不足
					showDialog(target, GameConsts.DIALOG_SHOP_UNLESS_TICKET_ID, "MyDialogCreator");
					break;

				case 2: // スペース限界値到達
					showDialog(target, GameConsts.DIALOG_SHOP_EXPAND_ERROR_ID, "MyDialogCreator");
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * Sends the shop item id and, on success, shows the finish dialog, which reads mMtsi. Codes
	 * other than 0 and 7 go to RestManager's generic error dialog.
	 */
	private <T> void doExchange(T target, int shop_item_id) {
		final Activity act = getActivity(target);

		final UserManager userMan = UserManager.getInstance();
		final RestManager restMan = RestManager.getInstance();
		userMan.setRestTicketShop(act, restMan, shop_item_id);
		restMan.start(new IRestManagerCallback() {
			public void complete(int resultCode) {
				if (resultCode != 0) return;

				final int apiCode = restMan.getResultApiCode();
				switch(apiCode) {
				case 0: // 処理成功
					showDialog(target, GameConsts.DIALOG_SHOP_EXCHANGE_FINISH_ID, "MyDialogCreator");
					break;

				case 7: // チケットが足りない
					showDialog(target, GameConsts.DIALOG_NOTICE_UNLESS_TICKET_ID, "MyDialogCreator");
					break;

				default: // エラー
					restMan.showErrorDialog(apiCode);
					break;
				}
			}
		});
	}

	/**
	 * Opens the reminiscence box for mMtsi's id with RestManager's own error dialog turned off, so
	 * this callback decides what to show. Transport failures offer a retry dialog, and both a
	 * button press and a cancel call this method again with the same target.
	 */
	public <T> void restOpenMemorieseBox(T target) {
		final UserManager userMan = UserManager.getInstance();
		final int shop_item_id = mMtsi.getId();
		final Activity act = getActivity(target);

		final RestManager restman = RestManager.getInstance();
		userMan.setRestOpenMemoriesBoxInfo(act, restman, shop_item_id).setIsShowErrorDialog(false);
		restman.start(new IRestManagerCallback() {
			public void complete(int resultCode) {
				// Only a zero transport result reaches the API-code switch; any other result takes
				// the retry path.
				if (resultCode == 0) {
					final int apiCode = restman.getResultApiCode();
					switch(apiCode) {
					case 0: // 処理成功
						showDialog(target, GameConsts.DIALOG_SHOP_REMINISCENCE_OF_LOT_COMPLETE_ID, "MyDialogCreator");
						break;

					case 17: // 三国札が足りない
						showDialog(target, GameConsts.DIALOG_NOTICE_UNLESS_TICKET_ID, "MyDialogCreator");
						break;

					default: // エラー
						restman.showErrorDialog(apiCode);
						break;
					}
				} else {
					// 通信失敗時はリトライ
					RestManager.showRetryDialog(MyDialogCreator.this, new MyDialogCallbacks() {
						// The retry callbacks ignore which button was pressed.
						public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
							restOpenMemorieseBox(target);
						}

						public void onDialogCancelled(String tag, Bundle args) {
							restOpenMemorieseBox(target);
						}
					});
				}
			}
		});
	}

	/**
	 * Three-choice flag shortage dialog, skipped when one with its tag is already attached.
	 * Presses return through the shop_rvr_flag_restore_three_choices branch of onDialogClicked.
	 */
	public <T> ThreeChoicesDialogFragment createShortageFlagDialog(T target, String title, String msg) {
		ThreeChoicesDialogFragment df = null;

		final FragmentManager fm = getFragmentManager(target);
		if (fm == null) return df;
		if (checkOverlappingFragment(fm, "shop_rvr_flag_restore_three_choices")) return df;

		df = ThreeChoicesDialogFragment.newInstance(
				target, "shop_rvr_flag_restore_three_choices", title, msg,
				R.string.button_no, R.string.dialog_rvr_flag_box, R.string.dialog_sortie_insufficience_ticket);
		// Uses the same positive drawable as the lack-food dialogs, set before the dialog is
		// shown.
		df.setButtonResource(DialogInterface.BUTTON_POSITIVE, R.drawable.selector_bt_27_a);
		showDialogFragment(fm, df, "shop_rvr_flag_restore_three_choices");

		return df;
	}

	/**
	 * True when any of the listed dialog classes reports itself open through its static check.
	 */
	public static boolean isDialogOpen() {
		return MyDialogFragment.isDialogOpen()
				|| MyProgressDialogFragment.isDialogOpen()
				|| TutoGunshiDialogFragment.isDialogOpen()
				|| NewCharacterLoadableDialog.isDialogOpen()
				|| AdminSortDialog.isDialogOpenCnt()
				|| AdminConfDialog.isDialogOpen()
				|| LoadProgressDialogFragment.isDialogOpen()
				|| LoadResourceDialogFragment.isDialogOpen()
				|| CharacterCardDialogFragment.isDialogOpen();
	}
}
