/*
 * Drives the character evolution screen: it shows the character selected in UserManager's args
 * beside its next form and lists the promotion items that step would consume. onCreateView lays
 * out the two EvoWindows, the arrow and the item window, and onResume fills them through
 * setupEvolution before starting them. Pressing submit walks a chain of confirmation dialogs
 * through confNextNotice, and each positive answer in onDialogClicked advances the chain. When no
 * dialogs remain, it loads the next form's resources and sends the REST request. On api code 0,
 * startAnimation either launches AnimEvoActivity or goes straight to doAfterEvoAnimation, which
 * opens the detail scene for the new uid and resets the screen.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.composition;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.view.EvoItemWindow;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.view.EvoWindow;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_evolution.AnimEvoActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * 進化機能用 Fragment
 */
public class EvolutionFragment extends MyFragment 
implements View.OnClickListener, FragmentManager.OnBackStackChangedListener, IRestManagerCallback, IGameSceneId, MyDialogCallbacks, View.OnLongClickListener {

	private static final String				TAG						= EvolutionFragment.class.getSimpleName();
	private static final boolean			IS_LOG					= false;
	/**
	 * HTML line added per consumed item: the item name and current count in white, an arrow, then
	 * the count left after evolving in red; for example a name, 5 and 3 render as "name 5 → 3".
	 */
	private static final String				PAOPEI_PATTERN			= 
		"<br><font color=\"white\">%1$s %2$d \u2192 </font><font color=\"red\">%3$d</font>";

	/**
	 * Read in parallel with paopei_cnt_tbl in getPaopeiEvolutionMessage, so entry i must be the
	 * item id whose count sits at index i, and the table needs at least five entries.
	 */
	private static final int[] 				PAOPEI_ID_TBL			= Tables.PAOPEI_ITEM_ID_TBL;

	private static final int				VIEW_ID					= 39;

	/**
	 * Size handed to setLayoutParams for both the before and after EvoWindow.
	 */
	public static final int					WINDOW_WIDTH			= 288;
	public static final int					WINDOW_HEIGHT			= 242;

	/**
	 * The before window takes the side margin on its left and the after window on its right, so
	 * the two sit mirrored.
	 */
	private static final int				WINDOW_MARGIN_TOP		= 118;
	private static final int				WINDOW_MARGIN_SIDE		= 12;


	/**
	 * Set by showDetail so repeated taps open only one detail scene; cleared again in
	 * onBackStackChanged once the buttons are enabled.
	 */
	boolean 								isDetail		= false;

	//ウィンドウ
	private EvoWindow						mBefore;
	private EvoWindow						mAfter;

	//アイテムリスト
	private EvoItemWindow					mItemWindow;

	//進化対象の情報
	private final Item						item					= new Item();

	/**
	 * Master id of the evolved form, used for resource loading and detectNewCharacter; kept apart
	 * from item because startAnimation zeroes item.after_cid before doAfterEvoAnimation runs.
	 */
	private int								mAfterCharaId;
	/**
	 * Set only after a successful request, so doAfterEvoAnimation resets the selection once,
	 * whether it is reached directly or through onActivityResult.
	 */
	private boolean							mReqResetEvo;

	/**
	 * Filled from getViewHierarchy on the first back-stack change and reused afterwards.
	 */
	private int		stackCnt;

	/**
	 * Step index for confNextNotice; it is post-incremented each time a step is examined and reset
	 * to 0 by the submit button.
	 */
	private int 							mNoticeRn0;

	/**
	 * Ids of the character being evolved: its owned uid and its master ids before and after; reset
	 * zeroes all three.
	 */
	private static class Item {
		int		after_cid;
		int		before_cid;
		long	uid;

		void reset() {
			after_cid	= 0;
			before_cid	= 0;
			uid			= 0L;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.fragment_evolution, container, false);
		view.setId(VIEW_ID);

		// Tap and long tap on either window both open that character's detail scene.
		mBefore	= (EvoWindow)view.findViewById(R.id.before_window);
		setLayoutParams(mBefore, WINDOW_WIDTH, WINDOW_HEIGHT,
				WINDOW_MARGIN_SIDE, WINDOW_MARGIN_TOP, 0, 0);
		mBefore.setOnClickListener(this);
		mBefore.setOnLongClickListener(this);

		mAfter	= (EvoWindow)view.findViewById(R.id.after_window);
		setLayoutParams(mAfter,	WINDOW_WIDTH, WINDOW_HEIGHT,
				0, WINDOW_MARGIN_TOP, WINDOW_MARGIN_SIDE, 0);
		mAfter.setOnClickListener(this);
		mAfter.setOnLongClickListener(this);

		ImageView arrow = (ImageView)view.findViewById(R.id.arrow);
		setLayoutParams(arrow, 34, 42);
		Bitmap bmp =  ImageCache.getInstance().getBitmap(R.drawable.ic_arrow04);
		// The arrow is a horizontally mirrored copy of the cached ic_arrow04 bitmap, kept moving
		// by setAnimationShake.
		final Bitmap mirrored = Utility.createBitmapReverseH(bmp);
		arrow.setImageBitmap(mirrored);
		setAnimationShake(arrow);

		mItemWindow = (EvoItemWindow)view.findViewById(R.id.item_window);
		setLayoutParams(mItemWindow, 640, 428,
				0, 362, 0, 0);
		final MyButton submitBtn = (MyButton)view.findViewById(R.id.submit_button);
		// Registered in mButtons so setMask can disable the submit button by its id.
		mButtons.add(submitBtn);
		setLayoutParams(submitBtn, 372, 98, 0, 0, 0, 20);
		mButtons.setOnClickListener(this);
		return view;
	}

	/**
	 * 横方向に往復し続けるアニメーションを設定する
	 * @param v 対象のView
	 */
	private void setAnimationShake(View v) {
		// The shift scales with the display; a scale of 2.0 gives a 40 px swing.
		final int TRANS_W		= (int)(20  * ScreenManager.getInstance().getDisplayScale());

		final TranslateAnimation trans = new TranslateAnimation(0, TRANS_W, 0, 0);
		trans.setDuration(750);
		// Moves from 0 to TRANS_W over 750 ms, then back again, with no end.
		trans.setRepeatCount(Animation.INFINITE);
		trans.setRepeatMode(Animation.REVERSE);
		trans.setInterpolator(new AccelerateDecelerateInterpolator());
		v.setAnimation(trans);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setTutorial();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Same request code as the one startActivityForResult uses in startAnimation; resultCode
		// is not checked, so any return from the animation finishes the evolution.
		case 258:
			doAfterEvoAnimation();
			break;

		default:
			break;
		}
	}

	private void doAfterEvoAnimation() {
		back();

		// 進化完了後キャラクターステータスへ遷移
		final UserManager userMan = UserManager.getInstance();
		// item.uid now holds the evolved character's uid, written by startAnimation.
		userMan.setArgsUserCharaUid(item.uid);
		// The detail flags go into this fragment's own argument Bundle, which setScene passes on
		// to the detail scene.
		final Bundle args = getArguments();
		args.putLong("character_id",						item.uid);
		args.putBoolean("is_collection_mode",				false);
		args.putBoolean("is_show_favorite_button",			true);
		args.putBoolean("is_exchnage_possible",				true);
		setScene(GAME_SCENE_ID_CHARACTER_DETAIL, R.id.container_layer_over_status,
				MyFragmentManager.AnimationType.NONE, args, null);

		detectNewCharacter(getActivity(), mAfterCharaId);

		// Runs only after a successful request, so a plain return to this screen keeps the
		// selection.
		if (mReqResetEvo) {
			mReqResetEvo = false;
			resetEvolution();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume, so a new selection made elsewhere shows up here.
		setupEvolution();

		mItemWindow.start();
		mBefore.start();

		// Paired with the removal in onPause, so the listener is held only while the fragment is
		// resumed.
		getFragmentManager().addOnBackStackChangedListener(this);
	}

	/**
	 * Clears the selected uid and item id in UserManager and stops both windows; after this,
	 * setupEvolution finds no character and leaves the windows as they are.
	 */
	private void resetEvolution() {
		final UserManager userMan = UserManager.getInstance();
		userMan.setArgsUserCharaUid(0L);

		item.reset();
		mItemWindow.stop();
		mBefore.stop();

		userMan.setArgsItemId(0);
	}

	/**
	 * 進化の情報セット
	 */
	private void setupEvolution() {
		final UserManager userMan = UserManager.getInstance();
		final long uid = userMan.getArgsUserCharaUid();
		final UserCharacter	uc		= userMan.getUserProperty().getCharacter(uid);
		// With no selected character or no next form, nothing is set and the submit mask is left
		// unchanged.
		final UserCharacter	uc_nx	= uc != null ?
				uc.getNextUserChara() : null;
				if (uc_nx != null && uc != null) {
					// Carries the extended-cost equipment flag over to the next-form object so its
					// display and the diff table match the current character.
					uc_nx.setIs_extend_cost_equip(uc.getIs_extend_cost_equip());

					// 進化前後のキャラクター
					mBefore.setCharacter(uc);
					mAfter.setCharacter(uc_nx);

					// 進化後のステータスの差分
					mAfter.setParamDiffTable(CompositionUtility.getParamDiffTable(uc, uc_nx));

					// 出世アイテム
					boolean is_use_paopei = isUsePaopei();
					mItemWindow.setCharacter(uc, is_use_paopei);
					if (uc != null) {
						// Records the ids used later by startAnimation and the detail scene.
						item.uid			= uc.getId();
						item.before_cid		= uc.getChara_id();
						item.after_cid		= uc.getNextCharaId();
						mAfterCharaId		= item.after_cid;

						// The submit button is masked whenever the character cannot evolve under
						// the current item preference.
						mButtons.setMask(!isEvolutionable(), R.id.submit_button);
					}
				}
	}

	@Override
	public void onPause() {
		super.onPause();
		getFragmentManager().removeOnBackStackChangedListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Once these are null, showDetailBefore and showDetailAfter return false.
		mBefore = null;
		mAfter	= null;
		mItemWindow = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_button:
			onSubmitButtonClicked();
			break;
		case R.id.before_window:
			showDetailBefore();
			break;
		case R.id.after_window:
			showDetailAfter();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		boolean result = false;
		switch (v.getId()) {
		case R.id.before_window:
			result = showDetailBefore();
			break;
		case R.id.after_window:
			result = showDetailAfter();
			break;

		default:
			break;
		}
		// Returns true when a detail scene was requested, which consumes the long press.
		return result;
	}

	/**
	 * 詳細ステータス表示
	 * @return true:表示OK false;表示NG.
	 */
	private boolean showDetailBefore() {
		// True whenever the window exists, even if showDetail then does nothing because the
		// character is null or a detail is already open.
		boolean result = true;
		if (mBefore != null) {
			showDetail(mBefore.getCharacter(), true);
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * 詳細ステータス表示
	 * @return true:表示OK false;表示NG.
	 */
	private boolean showDetailAfter() {
		boolean result = false;
		if (mAfter != null) {
			showDetail(mAfter.getCharacter(), false);
			result = true;
		}

		return result;
	}

	void onSubmitButtonClicked() {
		// Restarts the dialog chain from its first step.
		mNoticeRn0 = 0;
		confNextNotice();
	}

	/**
	 * 次の確認ダイアログを表示する
	 * @return true:ダイアログを表示した false:確認がすべて済んだ
	 */
	private final boolean confNextNotice() {
		final UserManager userMan = UserManager.getInstance();
		final UserProperty userPro = userMan.getUserProperty();
		final long uid = userMan.getArgsUserCharaUid();
		// Relies on the selected character being present, which isEvolutionable requires before
		// the submit button is unmasked.
		final UserCharacter	uc = userPro.getCharacter(uid);
		boolean result = false;
		boolean loop = true;
		while (loop) {
			switch (mNoticeRn0++) {
			case 0:
			{
				// Any promotion item at all adds a confirmation listing them.
				final int need_cnt_all = uc.getUsePaopeiCountTotal();
				if (need_cnt_all > 0) {
					final String msg = getPaopeiEvolutionMessage();
					createDecorationDialog(this, "evolution_paopei_conf",
							"出世アイテムを使います\nよろしいですか？", msg, true);
					result = true;
					loop = false;
					break;
				}
			}
			break;

			case 1:
			{
				final UserCharacter uc_next = uc.getNextUserChara();
				// Asks first when evolving would remove equipped items.
				if (uc.isNeedDetachEquppedItem(uc_next)) {
					createDecorationDialog(this, "evolution_equip_conf",
							getResources().getString(R.string.dialog_detach_equipment),
							getResources().getString(R.string.dialog_evolution_equip_reset_message),
							true, -1);
					result = true;
					loop = false;
					break;
				}
			}
			break;

			case 2:
				createDecorationDialog(this, "evolution_conf", null, getEvolutionMessage(), true);
				result = true;
				loop = false;
				break;

			default:
				loop = false;
				break;
			}
		}

		return result;
	}

	/**
	 * With the favorite button, the owned uid is passed; otherwise character_id is 0 and the
	 * master id, levels, luck and equipment are passed, so the detail scene can show the next form
	 * without an owned instance.
	 */
	private void showDetail(UserCharacter uc, boolean is_show_favorite) {
		if (uc != null && isDetail == false) {
			isDetail = true;

			playSe(SoundManager.Se.CLICK_BUTTON);
			final Bundle args = getArguments();
			args.putBoolean("is_collection_mode",		false);
			args.putBoolean("is_show_favorite_button",	is_show_favorite);

			if (is_show_favorite) {
				final long uid = uc.getId();
				args.putLong("character_id",				uid);
			} else {
				final int chara_id = uc.getChara_id();
				final int chara_lv = uc.getLevel();
				final int skill_lv = uc.getSkill_level();
				final int luck = uc.getLuckBase();
				final ArrayList<Integer> equip_ids = uc.getEquip_item_ids();
				final int extend_cost_equip = uc.getIs_extend_cost_equip();

				args.putLong("character_id",				0L);
				args.putInt("master_character_id",			chara_id);
				args.putInt("character_level",				chara_lv);
				args.putInt("character_skill_level",		skill_lv);
				args.putInt("character_luck",				luck);
				args.putIntegerArrayList("character_equip_item_ids", equip_ids);
				args.putInt("character_is_extend_cost_equip", extend_cost_equip);
			}
			final UserProperty userPro = UserManager.getInstance().getUserProperty();
			// The possession count is looked up by master id, so it counts every owned copy of
			// that character.
			final int count = userPro.getCharacterCount(uc.getChara_id());
			args.putInt("character_possession_count", 	count);
			setScene(GAME_SCENE_ID_CHARACTER_DETAIL, R.id.container_layer_over_status,
					MyFragmentManager.AnimationType.ALPHA, args, null);
		}
	}

	/**
	 * Returns null when the selected character no longer exists.
	 */
	private String getEvolutionMessage() {
		final UserManager userMan = UserManager.getInstance();
		final long uid = userMan.getArgsUserCharaUid();
		final UserCharacter	uc = userMan.getUserProperty().getCharacter(uid);

		String result = null;
		if (uc != null) {
			final Resources res = getResources();
			result = res.getString(R.string.dialog_evolution_conf_message, uc.getName());
		}

		return result;
	}

	private String getPaopeiEvolutionMessage() {
		//出世アイテム
		final UserManager userMan = UserManager.getInstance();
		final UserProperty userPro = userMan.getUserProperty();
		final long uid = userMan.getArgsUserCharaUid();
		final UserCharacter uc = userPro.getCharacter(uid);
		// Counts for five item ids, in the order that must line up with PAOPEI_ID_TBL.
		final int paopei_cnt_tbl[] = {
				uc.getUsePaopeiCount(31),
				uc.getUsePaopeiCount(32),
				uc.getUsePaopeiCount(33),
				uc.getUsePaopeiCount(34),
				uc.getUsePaopeiCount(35),
		};

		final MasterManager masMan = MasterManager.getInstance();
		final int len = paopei_cnt_tbl.length;
		final StringBuilder sb = new StringBuilder();
		sb.setLength(0);
		for (int i = 0; i < len; i++) {
			int tmp_cnt = paopei_cnt_tbl[i];
			// Items with a zero count, and ids missing from the master data, add no line.
			if (tmp_cnt != 0) {
				final int item_id = PAOPEI_ID_TBL[i];
				final MasterItem mi = masMan.getItem(item_id);

				if (mi != null) {
					int cur_cnt = userPro.getItemCount(item_id);
					// Count after evolving: owning 5 and using 2 gives 3.
					int past_cnt = cur_cnt - tmp_cnt;

					final String line = String.format(PAOPEI_PATTERN,
							mi.getName(), cur_cnt, past_cnt);
					sb.append(line);
				}
			}
		}

		final String paopeiMsg = sb.toString();
		return paopeiMsg;
	}

	@Override
	public void onBackStackChanged() {
		// The depth is read once and reused for later back-stack changes.
		if (stackCnt == 0) {
			stackCnt = getViewHierarchy();
		}
		// When isButtonsEnabled reports true for the cached depth, the detail lock is released and
		// submit follows isEvolutionable; otherwise submit stays masked.
		boolean is_buttons_enable = isButtonsEnabled(stackCnt);
		if (is_buttons_enable) {
			isDetail = false;
		}
		boolean is_evolutionable = isEvolutionable() && is_buttons_enable;
		mButtons.setMask(!is_evolutionable,		R.id.submit_button);
	}


	/**
	 * 進化リクエスト完了時，api_code により処理を分けている
	 * @param resultCode
	 */
	@Override
	public void complete(int resultCode) {
		// Branches on the API code held by RestManager, not on resultCode.
		final int api_code = RestManager.getInstance().getResultApiCode();
		switch (api_code) {
		case 0:
			doAfterCompleteRestEvolution();
			break;
		// Code 8 gets its own possession-over dialog; other non-zero codes use RestManager's
		// generic error dialog.
		case 8:
			dialogPossessionOver();
			break;

		default:
			RestManager.getInstance().showErrorDialog(api_code);
			break;
		}
	}

	private void dialogPossessionOver() {
		final Resources res = getResources();
		// The item name for the message comes from EquipmentUtility.
		final String str = EquipmentUtility.getErrorPossessionOverItemName();
		final String msg = res.getString(R.string.dialog_error_possession_over_message, str);
		createDecorationDialog(this, TAG,
				res.getString(R.string.dialog_error_possession_over_title),
				msg, false, -1);
	}

	private void startAnimation() {
		final UserManager userMan = UserManager.getInstance();
		// Selects and the UserManager args are reset here, so the before and after ids are first
		// copied into locals for the intent and item.uid switches to the evolved character's uid.
		final long uid = userMan.getNextCharaUid();
		final Selects selects = Selects.getInstance();
		selects.resetAll();
		userMan.resetArgs();
		final int cid_before = item.before_cid;
		final int cid_after = item.after_cid;
		item.uid			= uid;
		item.before_cid 	= 0;
		item.after_cid		= 0;
		// A user setting picks the animated or the direct path.
		if (userMan.isConfigEffectBusho()) {	//アニメーション有り
			final Context context = getActivity().getApplicationContext();
			final Intent i = new Intent();
			i.putExtra("chr_id",			cid_before);
			i.putExtra("next_chr_id",		cid_after);
			i.putExtra("next_chr_uid",		uid);
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			i.setClass(context, AnimEvoActivity.class);
			// The result returns to onActivityResult under request code 258.
			startActivityForResult(i, 258);
			getActivity().
			overridePendingTransition(R.anim.transit_animation_fade_in_for_animation,
					R.anim.transit_animation_fade_out_for_animation);

		} else {														//アニメーション無し
			// The direct path sets mAfterCharaId itself and finishes at once.
			mAfterCharaId = cid_after;
			doAfterEvoAnimation();

		}
	}


	/**
	 * 進化可能か
	 * @return true:進化可能
	 */
	private boolean isEvolutionable() {
		final UserManager userMan = UserManager.getInstance();
		final long uid = userMan.getArgsUserCharaUid();
		final UserCharacter	uc = userMan.getUserProperty().getCharacter(uid);
		boolean result;
		if (uc == null) {
			result = false;
		} else {
			boolean is_use_paopei = isUsePaopei();
			result = uc.isEvolutionExecutionPossible(is_use_paopei);
		}

		return result;
	}

	private boolean isUsePaopei() {
		final Context context = getActivity().getApplicationContext();
		// An unset preference counts as using promotion items.
		return Utility.getPreferences(context, "pref_evo_use_paopei", true);
	}

	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
		// Negative buttons end the chain without action; the next submit restarts it at step 0.
		if (which != DialogInterface.BUTTON_NEGATIVE) {
			do {
				final MyDialogCreator mdc = MyDialogCreator.getInstance();
				// Tags that MyDialogCreator handles are consumed there first.
				if (mdc.onDialogClicked(this, tag, args, which, isChecked)) {
					break;
				}

				if (tag.equals("evolution_conf")
						|| tag.equals("evolution_paopei_conf")
						|| tag.equals("evolution_equip_conf")
				) {
					// False means no confirmations remain, so the next form's resources are loaded
					// and the request is sent from their completion callback.
					boolean bResult = confNextNotice();
					if (bResult == false) {
						final CharacterResourceManager crm = CharacterResourceManager.getInstance();
						crm.loadCharacterResource(getActivity(), mAfterCharaId, new CharacterResourceManager.ICallback() {
							@Override
							public void complete() {
								setRestEvolution();
							}
						});
					}
				}
			} while (false);
		}
	}

	private void setRestEvolution() {
		final Context context = getActivity().getApplicationContext();
		final RestManager restMan = RestManager.getInstance();
		final boolean is_use_paopei = isUsePaopei();
		// The request's own error dialog is off because complete shows errors through
		// dialogPossessionOver or showErrorDialog.
		UserManager.getInstance().setRestEvolution(context, restMan, is_use_paopei).setIsShowErrorDialog(false);
		restMan.setLock();
		restMan.start(this);		
	}

	private void doAfterCompleteRestEvolution() {
		// Masks submit so no second request can start during the animation.
		mButtons.setMask(true, R.id.submit_button);
		mReqResetEvo = true;
		startAnimation();
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
	}

	/**
	 * チュートリアル開始
	 */
	void setTutorial() {
		final UserManager userMan = UserManager.getInstance();

		//キャラクター所持数超過時はスキップ
		do {
			// No tutorial while the owned character count is over its limit.
			if (userMan.isOverUserCharaCount()) {
				break;
			}

			//個別チュートリアルを表示
			final int indiv_tuto_id = getIndividualTutorialId();
			if (indiv_tuto_id > 0) {
				// Only the evolution tutorial id is handled; other ids show nothing.
				switch (indiv_tuto_id) {
				case TutorialIds.TUTO_530_EVOLUTION:
					showIndivTutorial(GAME_SCENE_ID_EVOLUTION);
					break;

				default:
					break;
				}
			}
		} while (false);
	}

	@Override
	public void showEffect(int effect_id, long delay_time) {						
	}
}
