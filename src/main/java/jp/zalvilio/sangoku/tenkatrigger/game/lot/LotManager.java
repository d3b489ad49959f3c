/*
 * Draws a lot for a host screen. The entry methods copy a lot's id, premium type, cost and
 * resource item into fields, check the user's holdings, and show a confirmation or shortage dialog
 * through showDialog. Clicks come back to onDialogClicked, which rechecks the holdings and calls
 * startLot to send the request through RestManager. RestManager then calls complete, which either
 * loads the drawn characters and opens the animation screen, or maps the API code to a dialog. The
 * fields are shared state, so an entry method must run first, and the host T receives forwarded
 * clicks and completion.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.lot;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDecorationDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogExpansionCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.LotOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_lot.AnimLotActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoLotDialog;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LimitLotInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LotGift;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LotPrize;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLot;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * ガチャ管理
 *
 */
public class LotManager<T extends MyDialogExpansionCallbacks> implements
		MyDialogCallbacks,
		IRestManagerCallback,
		IRestOperationCallback,
		MyDialogExpansionCallbacks {

	private static final String TAG = "LotManager";
	private static final boolean IS_LOG = false;

	/**
	 * Host that owns the dialogs and receives forwarded callbacks. getContext, getArguments and
	 * getActivity cast it to Fragment, so any flow that reaches them needs a Fragment host. Set to
	 * null by release.
	 */
	private T mTarget;

	/**
	 * True from startLot until complete. Also cleared on cancel or coin shortage.
	 */
	private boolean mIsActive;
	private int mLotId;
	private int mLotPremiumId;
	/**
	 * For coin and credit lots this is the cost of one draw. For the multi-draw types set up in
	 * onLotButtonClick(MasterLot) it is the total cost: the per-draw cost times mLotTrialCnt.
	 */
	private int mLotResourceNum;
	/**
	 * Number of draws chosen for multi-draw types. onDialogClicked passes it to startLot for those
	 * types.
	 */
	private int mLotTrialCnt;
	private int mLotResourceId;

	/**
	 * Last REST outcome: the result code on success, -3 on failure and -99 on cancel. It is
	 * written only by the operation callbacks, which startLot registers during the tutorial.
	 */
	private int result_api_code = 0;

	/**
	 * コンストラクタ
	 */
	public LotManager(T target) {
		mTarget = target;
	}

	/**
	 * 後片付け
	 */
	public void release() {
		// Unloads the jingle that startLot preloaded for the current premium type.
		SoundManager.Se se = getSe(mLotPremiumId);
		if (se != null) {
			SoundManager.getInstance().unloadSe(se);
		}

		mTarget = null;
	}

	/**
	 * 動作中調べ
	 *
	 * @return 動作中ならtrue
	 */
	public boolean isActive() {
		return mIsActive;
	}

	/**
	 * 同じコインガチャをもう一度引く確認ダイアログを表示
	 *
	 * @param lot
	 *            対象のくじ
	 */
	public void repeatCoinLot(MasterLot lot) {
		// Records the lot in the shared fields, then opens the coin count dialog, whose click
		// returns to onDialogClicked.
		mLotId = lot.getId();
		mLotPremiumId = lot.getPremium();
		mLotResourceNum = lot.getResource_num();
		mLotResourceId = lot.getResource();

		showDialog(1540);
	}

	/**
	 * ガチャ開始ボタンクリック
	 */
	public void onCoinLotButtonClick(int trial_cnt) {
		// A zero count does nothing. In the tutorial the lot is chosen by the user's influence
		// value (20, 30 or anything else); in normal play it is the first active lot of premium
		// type 10.
		if (trial_cnt != 0) {
			UserManager userMan = UserManager.getInstance();
			MasterLot lot;
			if (isTutorial()) {
				UserInformation userInfo = userMan.getUserInformation();
				int lot_id;
				switch (userInfo.getInfluence()) {
				case 20:
					lot_id = 990020;
					break;
				case 30:
					lot_id = 990030;
					break;
				default:
					lot_id = 990010;
					break;
				}
				// チュートリアル中は勢力ごとのくじを使う
				lot = MasterManager.getInstance().getLot(lot_id);
			} else {
				// 常に一つのはず
				lot = userMan.getActiveLot(10).get(0);
			}
			onCoinLotButtonClick(lot, trial_cnt);
		}
	}

	/**
	 * ガチャ開始ボタンクリック
	 */
	private void onCoinLotButtonClick(MasterLot lot, int trial_cnt) {
		int lotId = lot.getId();
		int costNum = lot.getResource_num();
		int lotPremium = lot.getPremium();

		mLotId = lotId;
		mLotPremiumId = lotPremium;
		mLotResourceNum = costNum;
		mLotResourceId = lot.getResource();

		UserManager userMan = UserManager.getInstance();

		// Resets the stored trial count before the coin check. Example: cost 100 and trial_cnt 5
		// need 500 coins, so with 400 the shortage dialog shows and no request is sent.
		userMan.setLotTrialCount(0);
		int coinCnt = userMan.getUserProperty().getMoney();
		if (coinCnt >= costNum * trial_cnt) {
			startLot(mLotId, trial_cnt);
		} else {
			// コインが足りない
			showDialog(1539);
			mIsActive = false;
		}
	}

	/**
	 * ガチャ開始ボタンクリック
	 */
	public void onLotButtonClick(int lot_premium) {
		MyDialogCreator mdc = MyDialogCreator.getInstance();

		UserManager userMan = UserManager.getInstance();

		// When the character roster is full, only the full-roster dialog is shown.
		if (userMan.isFullUserCharaCount()) {
			// 武将数上限に達しているためガチャが回せない
			mdc.createFillingCharacterDialog(mTarget);
		} else {
			MasterLot lot = null;
			ArrayList<MasterLot> lot_list = userMan.getActiveLot(lot_premium);
			if (lot_list.size() != 0) {
				// The loop leaves lot holding the last active lot of this premium type.
				for (MasterLot l : lot_list) {
					lot = l;
				}
				if (lot != null) {
					onLotButtonClick(lot);
				}
			}
		}
	}

	/**
	 * ガチャ開始ボタンクリック
	 */
	public void onLotButtonClick(MasterLot lot) {
		int lotId = lot.getId();
		int costNum = lot.getResource_num();
		int lotPremium = lot.getPremium();

		mLotId = lotId;
		mLotPremiumId = lotPremium;
		mLotResourceNum = costNum;
		mLotTrialCnt = 0;
		mLotResourceId = lot.getResource();

		// A stopped lot shows only the stopped notice. Otherwise the premium type decides. Type 10
		// shows a confirmation only in the tutorial, or the shortage dialog. Types 20 to 22 always
		// ask. Multi-draw types clamp the count and store the total cost before asking.
		if (lot.isStoped()) {
			showDialog(1544);
		} else {

			UserManager userMan = UserManager.getInstance();
			int count;
			int zeniCnt;
			int resouece_id;
			int dialog_id;
			switch (lotPremium) {
			case 10:
				zeniCnt = userMan.getUserProperty().getMoney();
				if (zeniCnt >= costNum) {
					if (isTutorial()) {
						// チュートリアル時のみ確認
						showDialog(40963);
					}
				} else {
					showDialog(1539);
				}
				break;
			case 20:
			case 21:
			case 22:
				// 必ず問い合わせダイアログ
				showDialog(1537);
				break;
			case 110:
			case 111:
			case 112:
				// Types 110 to 112 count the holdings of item id 6.
				count = getCollectedTrialCount(costNum, 6);
				mLotResourceNum = costNum * count;
				mLotTrialCnt = count;
				showDialog(1542);
				break;
			case 120:
				// Resource 100 is counted as item 100 and uses dialog 1697. Every other resource
				// is counted as item 102 and uses dialog 1700.
				switch (lot.getResource()) {
				case 100:
					resouece_id = 100;
					dialog_id = 1697;
					break;
				default:
					resouece_id = 102;
					dialog_id = 1700;
					break;
				}
				count = getCollectedTrialCount(costNum, resouece_id);
				mLotResourceNum = costNum * count;
				mLotTrialCnt = count;
				showDialog(dialog_id);
				break;
			case 200:
				// 必ず問い合わせダイアログ
				count = getCollectedTrialCount(costNum, mLotResourceId);
				mLotResourceNum = costNum * count;
				mLotTrialCnt = count;
				showDialog(1702);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 設定された連数を所持数で引ける回数に抑える（最低1回）
	 *
	 */
	private int getCollectedTrialCount(int costNum, int res_item_id) {
		UserManager userMan = UserManager.getInstance();

		// Starts from the stored trial count and lowers it to what the holdings pay for, never
		// below 1. Example: cost 300 and count 10 need 3000, so holding 1000 gives 3, and holding
		// 200 gives 0, which is raised to 1. onDialogClicked rechecks the holdings against the
		// result.
		int count = userMan.getLotTrialCount();
		int res_num = costNum * count;
		int coinCnt = userMan.getUserProperty().getItemCount(res_item_id);
		if (coinCnt < res_num) {
			count = coinCnt / costNum;
			if (count < 1)
				count = 1;
		}

		return count;
	}

	/**
	 * ダイアログ表示
	 * 
	 * @param id
	 *            ダイアログID
	 */
	private void showDialog(int id) {
		MasterManager masMan = MasterManager.getInstance();
		// Looks the lot up by mLotId, so the fields must be set before any call.
		MasterLot lot = masMan.getLot(mLotId);
		int resNum = mLotResourceNum;
		String name = lot.getLotNameText();
		Resources res = getContext().getResources();

		String msg;
		FragmentManager fm = null;
		MyDecorationDialogFragment mddf = null;

		MyDialogCreator mdc = MyDialogCreator.getInstance();
		switch (id) {
		case 1540:

			// The dialog is added through the host's fragment manager. If the host is neither a
			// Fragment nor a FragmentActivity, the dialog is created but never added.
			CoinLotDialogFragment cldf = CoinLotDialogFragment.newInstance(mTarget,
					"ask_draw_normal_lot", mLotResourceNum);

			if (mTarget instanceof Fragment) {
				fm = ((Fragment) mTarget).getFragmentManager();
			} else if (mTarget instanceof FragmentActivity) {
				fm = ((FragmentActivity) mTarget).getSupportFragmentManager();
			}
			if (fm != null) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.add(cldf, "ask_draw_normal_lot");
				ft.commitAllowingStateLoss();
			}

			cldf.setCallbacks(this);
			return;
		case 1537:
			String notice = "";

			// For stepped-reward lots, appends how many more draws reach the next reward. A count
			// of 0 says no more rewards and 1 says the next draw earns one; 3, for example, gives
			// the あと3回 message.
			if (lot.isLimitMultipleRewardLot()) {
				UserManager userMan = UserManager.getInstance();
				LimitLotInfo lli = userMan.getLimitLotInfo(lot.getId());
				int totalCnt = lli.getDraw_count();

				int restCnt = lot.getLimitMultipleNextStepCount(totalCnt);

				StringBuilder sb = new StringBuilder();
				sb.append("\n\n");
				switch (restCnt) {
				case 0:
					sb.append("※これ以上特典を獲得できません");
					break;
				case 1:
					sb.append("※くじを引くと特典獲得！");
					break;
				default:
					sb.append("※あと").append(restCnt).append("回引くと特典獲得！");
					break;
				}

				notice = sb.toString();
			}

			msg = res.getString(R.string.dialog_premium_lot_message, name,
					resNum, notice);
			mddf = mdc.createDecorationDialog(mTarget,
					"ask_draw_premium_lot", name, msg, true,
					Color.BLACK, R.string.button_do_premium_lot,
					R.string.button_no, true);
			break;
		case 1697:
		case 1700:
		case 1542:
		case 1702:
			// Multi-draw titles get the count appended, so name X with count 5 becomes X5連. A
			// single draw keeps the plain name.
			if (1 < mLotTrialCnt) {
				// 複数連時は後ろに連数を付ける
				name = new StringBuilder(name).append(mLotTrialCnt).append("連").toString();
			}
			switch (id) {
			case 1697:
				msg = res.getString(R.string.dialog_premium_rvrfame_lot_message,
						name, resNum);
				break;
			case 1700:
				msg = res.getString(R.string.dialog_premium_rvrcoin_lot_message,
						name, resNum);
				break;
			case 1702:
				// A missing item gives an empty resource name in the message.
				MasterItem mi = masMan.getItem(mLotResourceId);
				String rName = mi != null ? mi.getName() : "";
				msg = res.getString(R.string.dialog_resource_lot_message,
						name, resNum, rName);
				break;
			default:
				msg = res.getString(R.string.dialog_premium_pvpcoin_lot_message,
						name, resNum);
				break;
			}
			mddf = mdc.createDecorationDialog(mTarget,
					"ask_draw_premium_lot", name, msg, true,
					Color.WHITE, R.string.button_do_premium_lot,
					R.string.button_no, false);
			break;
		case 1698:
			msg = res.getString(R.string.lot_rvr_not_end_message);
			mdc.createDecorationDialog(mTarget,
					"lot_rvr_not_end", name, msg, false);
			return;
		case 1699:
			msg = res.getString(R.string.lot_rvr_ng_conditions_message);
			mdc.createDecorationDialog(mTarget,
					"lot_rvr_ng_conditions", name, msg, false);
			return;
		case 1544:
			msg = res.getString(R.string.lot_stoped_message, name);
			mdc.createDecorationDialog(mTarget,
					"stoped_lot", name, msg, false);
			return;
		case 40963:

			TutoLotDialog tld = TutoLotDialog.newInstance_2(mTarget,
					"dialog_tuto_ask_lot", mLotResourceNum);

			if (mTarget instanceof Fragment) {
				fm = ((Fragment) mTarget).getFragmentManager();
			} else if (mTarget instanceof FragmentActivity) {
				fm = ((FragmentActivity) mTarget).getSupportFragmentManager();
			}
			if (fm != null) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.add(tld, "ask_draw_normal_lot");
				ft.commitAllowingStateLoss();
			}

			tld.setCallbacks(this);
			return;
		default:
			// Other ids, such as the shortage and error dialogs, are built by MyDialogCreator.
			mddf = mdc.showDialog(mTarget, id, TAG);
			break;
		}

		// Dialogs reaching here report their clicks to this manager. The early-return cases either
		// set their callbacks themselves or set none.
		if (mddf != null) {
			mddf.setCallbacks(this);
		}
	}

	private Context getContext() {
		return ((Fragment) mTarget).getActivity().getApplicationContext();
	}

	private Bundle getArguments() {
		return ((Fragment) mTarget).getArguments();
	}

	private Activity getActivity() {
		return ((Fragment) mTarget).getActivity();
	}

	/**
	 * チュートリアル調べ
	 *
	 * @return チュートリアル中ならtrue
	 */
	private boolean isTutorial() {
		TutorialManager tutoMan = TutorialManager.getInstance();
		// TutorialManager needs a context, so the host's application context is supplied once if
		// it has none.
		if (tutoMan.getContext() == null) {
			tutoMan.setContext(getContext());
		}

		return tutoMan.isTutorial();
	}

	/**
	 * 引くガチャの種類により効果音の種類を変える
	 *
	 * @param lot_premium_id
	 *            くじのプレミアムID
	 */
	public SoundManager.Se getSe(int lot_premium_id) {
		SoundManager.Se se;
		// Types 20 to 22 get the paid jingle; every other type gets the free one.
		switch (lot_premium_id) {
		case 20:
		case 21:
		case 22:
			se = SoundManager.Se.JINGLE_LOT_PAY;
			break;
		default:
			se = SoundManager.Se.JINGLE_LOT_FREE;
			break;
		}
		return se;
	}

	// コールバック実装----------------------------------------------------------

	// ダイアログ

	@Override
	public boolean isDialogFinished() {
		return MyDialogFragment.isFinishedCallbackTargetFragment(mTarget);
	}

	@Override
	public void onDialogClicked(String tag, Bundle args, int which,
			boolean isChecked) {
		// Nothing is handled once the host is finished. On a confirmation tag, any button except
		// negative validates the holdings and starts the draw. The negative button clears
		// mIsActive and then falls through to forwarding.
		if (!MyDialogFragment.isFinishedCallbackTargetFragment(mTarget)) {
			if (tag.equals("ask_draw_premium_lot")
					|| tag.equals("ask_draw_normal_lot")
					|| tag.equals("dialog_tuto_ask_lot")) {
				if (which == DialogInterface.BUTTON_NEGATIVE) {
					// キャンセル
					mIsActive = false;

				} else {
					int lot_num = 0;
					UserManager userMan = UserManager.getInstance();
					UserProperty userPro = userMan.getUserProperty();
					int needCoinNum;
					int haveCoinNum;
					int coinCnt;

					int premiumId = mLotPremiumId;
					switch (premiumId) {
					// For coin lots the button value is the draw count. Example: which 3 with a
					// per-draw cost of 100 needs 300 coins.
					case 10:
						// 実施回数の問い合わせダイアログからの情報
						lot_num = which;
						// チュートリアルの場合０も考えられるので強制的に１
						if (lot_num < 1)
							lot_num = 1;

						needCoinNum = lot_num * mLotResourceNum;// 予定数のガチャ代
						haveCoinNum = userPro.getMoney();// 手持ちのコイン

						if (haveCoinNum < needCoinNum) {
							// コインが足りない
							showDialog(1539);
							return;
						}
						break;
					case 20:
					case 21:
					case 22: // クレジット
						// Credit lots compare the bill balance with the single-draw cost.
						int ticket_cnt = userPro.getBill();
						if (ticket_cnt < mLotResourceNum) {
							// クレジットが足りない
							showDialog(36865);
							return;
						}
						break;
					default:
						// その他複数連可能なガチャ
						coinCnt = userPro.getItemCount(mLotResourceId);
						if (coinCnt >= mLotResourceNum) {
							lot_num = mLotTrialCnt;

						} else {
							// 渡されている連数が保持数に達しない
							switch (premiumId) {
							case 110:
							case 111:
							case 112:
								showDialog(1543);
								break;
							case 120:
								showRvrInsufficienceDialog();
								break;
							case 200:
								showResourceLotInsufficienceDialog();
								break;
							default:
								break;
							}
							return;
						}
					}

					// Credit lots reach here with lot_num still 0.
					startLot(mLotId, lot_num);
					return;
				}
			}

			MyDialogCreator mdc = MyDialogCreator.getInstance();
			// The host receives the click whether or not MyDialogCreator handled it.
			if (mdc.onDialogClicked(mTarget, tag, args, which, isChecked)) {

				if (mTarget instanceof MyDialogCallbacks) {
					((MyDialogCallbacks) mTarget).onDialogClicked(tag, args,
							which, isChecked);
				}
			} else {
				if (mTarget instanceof MyDialogCallbacks) {
					((MyDialogCallbacks) mTarget).onDialogClicked(tag, args,
							which, isChecked);
				}
			}
		}
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
	}

	// ガチャ

	protected void startLot(int lotId, int lotNum) {
		// Marks the manager busy and stores the lot id in the host's arguments before the request.
		mIsActive = true;

		getArguments().putInt("lot_id", lotId);

		Context context = getContext();
		RestManager restMan = RestManager.getInstance();
		UserManager userMan = UserManager.getInstance();

		RestOperation op = userMan.setRestLotCharacter(context, restMan, lotId,
				lotNum);

		// Only in the tutorial does the operation report to restSuccess, restFailed and
		// restCancel, and skip the master version check.
		if (isTutorial()) {
			op.setIsDisableMasterVersionCheck(true);// チュートリアル時はマスタ確認を行わない
			op.setCallback(this);
		}

		// The lock is taken before start; the result arrives in complete.
		restMan.setLock();
		restMan.start(this);

		// 時間のかかる処理なので事前処理
		{
			// ガチャ実行時の音をプリロード
			SoundManager.Se se = getSe(mLotPremiumId);
			if (se != null) {
				SoundManager.getInstance().loadSe(context, se);
			}
		}
	}

	// ガチャ結果
	@Override
	public void complete(int resultCode) {
		// A nonzero resultCode skips result handling and goes straight to the host. On API
		// success, the drawn characters' ids and any gift characters' ids are gathered and their
		// resources loaded. The animation screen opens from the loader callback, and the early
		// return leaves host notification to moveToAnimationLot.
		mIsActive = false;
		RestManager restMan = RestManager.getInstance();
		int code = restMan.getResultApiCode();
		if (resultCode == 0) {

			UserManager userMan = UserManager.getInstance();
			if (LotOperation.isResultSuccess(code)) {
				ArrayList<Integer> chara_ids = new ArrayList<Integer>();
				ArrayList<UserCharacter> charas = userMan.getLotCharacter();
				for (UserCharacter uc : charas) {
					chara_ids.add(uc.getChara_id());
				}

				LotGift gift = userMan.getLimitLotGift();
				if (gift != null) {
					ArrayList<LotGift.Character> chrs = gift.getCharacter();
					if (chrs != null) {
						for (LotGift.Character c : chrs) {
							chara_ids.add(c.getChara_id());
						}
					}
				}

				CharacterResourceManager crm = CharacterResourceManager.getInstance();
				crm.loadCharacterResource(getActivity(), chara_ids, new CharacterResourceManager.ICallback() {

					@Override
					public void complete() {
						moveToAnimationLot();
					}

				});
				return;
			} else {
				// Code 2 shows the shortage dialog for the lot type, 4 and 6 show 1541, and 5
				// shows the stopped notice. Code 16 picks 1699 or 1698 by tournament status 7, and
				// 20 shows 1545. Code 13 shows nothing; any other code uses RestManager's error
				// dialog.
				switch (code) {
				case 2:
					switch (mLotPremiumId) {
					case 120:
						showRvrInsufficienceDialog();
						break;
					default:
						showResourceLotInsufficienceDialog();
						break;
					}
					break;
				case 4:
				case 6:
					showDialog(1541);
					break;
				case 5:
					showDialog(1544);
					break;
				case 13:
					break;
				case 16:
					// 大会のステータスを確認
					int rvrStatus = RvrUserManager.getRvrStatus();
					if (rvrStatus == 7) {
						showDialog(1699);
					} else {
						showDialog(1698);
					}
					break;
				case 20:
					showDialog(1545);
					break;
				default:
					restMan.showErrorDialog(code);
					break;
				}
			}
		}

		if (mTarget instanceof IRestManagerCallback) {
			((IRestManagerCallback) mTarget).complete(resultCode);
		}
	}

	/**
	 * Only type 120 shows a message, chosen by whether mLotResourceId is 100. A lot missing from
	 * the master gives an empty title.
	 */
	private final void showRvrInsufficienceDialog() {
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		String title;
		String msg;

		Context context;
		Resources res;

		MasterManager masMan = MasterManager.getInstance();
		context = getContext();
		res = context.getResources();
		MasterLot lot = masMan.getLot(mLotId);
		if (lot != null) {
			title = lot.getLotNameText();
		} else {
			title = "";
		}

		int premiumId = mLotPremiumId;
		switch (premiumId) {
		case 120:
			switch (mLotResourceId) {
			case 100:
				msg = res.getString(R.string.dialog_lot_unless_rvrfame_message);
				mdc.createDecorationDialog(mTarget,
						"dialog_lot_insufficience_rvr", title, msg, false);
				break;
			default:
				msg = res.getString(R.string.dialog_lot_unless_rvrcoin_message);
				mdc.createDecorationDialog(mTarget,
						"dialog_lot_insufficience_rvr", title, msg, false);
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The message names the lot, the resource item and mLotResourceNum, which is the total cost
	 * for multi-draw types.
	 */
	private final void showResourceLotInsufficienceDialog() {
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		String title;
		String msg;

		Context context;
		Resources res;

		MasterManager masMan = MasterManager.getInstance();
		context = getContext();
		res = context.getResources();
		MasterLot lot = masMan.getLot(mLotId);
		if (lot != null) {
			title = lot.getLotNameText();
		} else {
			title = "";
		}
		MasterItem mi = masMan.getItem(mLotResourceId);
		String rName = mi != null ? mi.getName() : "";

		msg = res.getString(R.string.dialog_resource_lot_unless_message, title,
				rName, Integer.toString(mLotResourceNum));
		mdc.createDecorationDialog(mTarget,
				"dialog_lot_insufficience_resource", title, msg, false);
	}

	private void moveToAnimationLot() {
		// ガチャ演出画面へ移動

		UserManager userMan = UserManager.getInstance();
		ArrayList<LotPrize> prizes = userMan.getLotPrize();
		// A single prize's uid is stored in the host's arguments as lot_prize_id. With several
		// prizes nothing is stored.
		if (prizes.size() == 1) {
			Bundle args = getArguments();
			long prize_uid = prizes.get(0).getUid();
			args.putLong("lot_prize_id", prize_uid);
		}

		Context context = getActivity().getApplicationContext();
		Intent i = new Intent();
		// The animation activity gets the premium type and lot id, and reports back to the host
		// under request code 259.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("lot_premium", mLotPremiumId);
		i.putExtra("lot_id", mLotId);
		i.setClass(context, AnimLotActivity.class);
		((Fragment) mTarget).startActivityForResult(i, 259);

		getActivity().overridePendingTransition(
				R.anim.transit_animation_fade_in_for_animation,
				R.anim.transit_animation_fade_out_for_animation);

		// ガチャ実行時の音を再生
		SoundManager.Se se = getSe(mLotPremiumId);
		if (se != null) {
			SoundManager.getInstance().playSe(se);
		}

		// Completes the host with 0 here, because complete returned early on success.
		if (mTarget instanceof IRestManagerCallback) {
			((IRestManagerCallback) mTarget).complete(0);
		}
	}

	@Override
	public void restSuccess(RestOperation op, RestOperation.RestResult result) {
		// A null result is recorded as 0.
		result_api_code = result != null ? result.code : 0;
		UserManager.getInstance().restSuccess(op, result);
	}

	@Override
	public void restFailed() {
		result_api_code = -3;
	}

	@Override
	public void restCancel() {
		result_api_code = -99;
	}

	private int getRestApiCode() {
		return result_api_code;
	}

	/**
	 * 該当するくじがない時に表示するダイアログ
	 */
	private void showDevErrorDialog() {
		// Shows a fixed dialog under the LotManager tag without setting this manager as its
		// callback.
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		mdc.createDecorationDialog(mTarget, "LotManager",
				"開発者エラー",
				"該当するくじが無いです。\nlot_masterの確認をお願いします", false, Color.WHITE);
	}

}
