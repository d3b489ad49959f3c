/*
 * Drives the character rebirth screen. It lays out a rebirth window, an item window, a submit
 * button and five material-slot buttons, and rebuilds their contents from the UserManager args on
 * every resume. Submit walks a chain of confirmation dialogs indexed by mConfirmDialogTagIndex,
 * and onDialogClicked advances the chain on each positive click until the final confirm. That
 * confirm loads character resources and then sends the REST request. complete() handles the
 * result, and on success startAnimation either launches AnimRebActivity, which returns through
 * onActivityResult, or calls doAfterRebAnimation directly, which opens the character detail scene.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.composition;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.view.RebItemWindow;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.view.RebWindow;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_rebirth.AnimRebActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.model.ICharacterIds;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * Receives clicks and long clicks from its own views, back-stack changes, REST completion and
 * dialog buttons; all these callbacks share the fields below and the UserManager singleton args.
 */
public class RebirthFragment extends MyFragment
		implements View.OnClickListener, FragmentManager.OnBackStackChangedListener,
		IRestManagerCallback,
		IGameSceneId,
		MyDialogCallbacks,
		View.OnLongClickListener  {

	public static final String TAG = RebirthFragment.class.getSimpleName();
	private static final int VIEW_ID = 39;
	private static final boolean IS_LOG = false;

	/**
	 * Size and margins of the rebirth window used in onCreateView; the item window below uses its
	 * own set and starts at top margin 362, just under this window's 118 + 242 = 360.
	 */
	public static final int WINDOW_WIDTH = 620;
	public static final int WINDOW_HEIGHT = 242;
	private static final int WINDOW_MARGIN_TOP = 118;
	private static final int WINDOW_MARGIN_SIDE = 12;

	public static final int ITEM_WINDOW_WIDTH = 640;
	public static final int ITEM_WINDOW_HEIGHT = 428;
	private static final int ITEM_WINDOW_MARGIN_TOP = 362;

	/**
	 * Number of material slots; it sizes mImgBtnList, and setupRebirth reads uids[0..4], so the
	 * attach uid array needs at least this many entries.
	 */
	private static final int REB_ITEM_SLOT_NUM = 5;

	/**
	 * One line of the item-use message: item name and current held count in white, then the count
	 * after use in red; each line begins with a break tag.
	 */
	private static final String PAOPEI_PATTERN = "<br><font color=\"white\">%1$s %2$d → </font><font color=\"red\">%3$d</font>";
	/**
	 * Item ids indexed in the same order as the five counts built in getPaopeiRebirthMessage.
	 */
	private static final int[] PAOPEI_ID_TBL = Tables.PAOPEI_ITEM_ID_TBL;

	/**
	 * Holds the character being reborn across the REST call and the animation; startAnimation
	 * clears the two master ids but keeps uid so doAfterRebAnimation can open that character's
	 * detail.
	 */
	private static final class Item {
		int after_cid;
		int before_cid;
		long uid;

		void reset() {
			after_cid = 0;
			before_cid = 0;
			uid = 0;
		}
	}

	private final Item item = new Item();
	private RebWindow mReb;
	private RebItemWindow mItemWindow;

	/**
	 * Blocks showDetail from opening a second detail scene; onBackStackChanged clears it once the
	 * buttons are enabled again.
	 */
	boolean isDetail = false;

	/**
	 * Set when the REST rebirth succeeds and consumed once in doAfterRebAnimation to clear the
	 * selection.
	 */
	private boolean mReqResetEvo;
	/**
	 * Master id the character becomes; used for resource loading, the REST request and
	 * detectNewCharacter.
	 */
	private int mAfterCharaId;

	/**
	 * Hierarchy depth taken on the first back-stack change and reused for every later
	 * isButtonsEnabled check; zero means it has not been taken yet.
	 */
	private int stackCnt;

	private ImageButton mImgBtnList[] = new ImageButton[REB_ITEM_SLOT_NUM];

	/**
	 * Position in CONFIRM_DIALOG_TAG_TBL of the check in progress; reset to 0 on submit and
	 * advanced past each check that is skipped or accepted.
	 */
	private int mConfirmDialogTagIndex;
	/**
	 * Order of the pre-checks before the final confirm; each tag is both the dialog tag and the
	 * key matched in checkAndConfirm and onDialogClicked, so a new entry needs a branch in both.
	 */
	public static final String[] CONFIRM_DIALOG_TAG_TBL = {
			"rebirth_paopei_conf",
			"rebirth_equip_conf",
			"rebirth_material_equip_conf",
			"rebirth_material_extend_cost_equip_conf"
	};
	private static final int CONFIRM_DIALOG_TAG_TBL_LENGTH = CONFIRM_DIALOG_TAG_TBL.length;

	/**
	 * Preview of the character after rebirth, built from the current one; null when no target is
	 * set, which makes isRebirth return false.
	 */
	private UserCharacter uc_reb;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// レイアウトを作成
		View v = inflater.inflate(R.layout.fragment_rebirth, container, false);
		// ID設定
		v.setId(VIEW_ID);
		// ウィンドウ情報を取得
		mReb = (RebWindow)v.findViewById(R.id.reb_window);
		setLayoutParams(mReb, WINDOW_WIDTH, WINDOW_HEIGHT, WINDOW_MARGIN_SIDE, WINDOW_MARGIN_TOP, 0, 0);
		mReb.setOnClickListener(this);
		mReb.setOnLongClickListener(this);

		mItemWindow = (RebItemWindow)v.findViewById(R.id.item_window);
		setLayoutParams(mItemWindow, ITEM_WINDOW_WIDTH, ITEM_WINDOW_HEIGHT, 0, ITEM_WINDOW_MARGIN_TOP, 0, 0);

		MyButton my_historyBtn = (MyButton)v.findViewById(R.id.submit_button);
		mButtons.add(my_historyBtn);
		// The submit button is fixed at 372x98 with a bottom margin of 20; because it is in
		// mButtons, it shares the listener set below and can be masked by its id.
		setLayoutParams(my_historyBtn, 372, 98, 0, 0, 0, 20);

		// ボタンを用意
		for(int i=0; i < REB_ITEM_SLOT_NUM; i++) {
			int parent_id = 0;
			// ID特定
			switch(i) {
			case 1:
				parent_id = R.id.image_button_2;
				break;
			case 2:
				parent_id = R.id.image_button_3;
				break;
			case 3:
				parent_id = R.id.image_button_4;
				break;
			case 4:
				parent_id = R.id.image_button_5;
				break;
			default:
				parent_id = R.id.image_button_1;
				break;
			}
			ImageButton btn = (ImageButton)v.findViewById(parent_id);
			mImgBtnList[i] = btn;
			btn.setBackgroundColor(Color.argb(0, 0, 0, 0));
			mButtons.add(btn);
			int margin_left = 0;
			if(i == 0) {
				margin_left += 10;
			}
			setLayoutParams(btn, 124, 244, margin_left, ITEM_WINDOW_MARGIN_TOP + 58, 0, 0);
		}

		// Set after the loop so the submit button and all five slot buttons share this listener;
		// mReb got its own listeners above.
		mButtons.setOnClickListener(this);
		
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 260 is the request code startAnimation uses for AnimRebActivity; result code and data
		// are ignored, so any return from that activity continues the flow.
		switch(requestCode) {
		case 260:
			doAfterRebAnimation();
			break;

		default:
			break;
		}
	}

	/**
	 * 転生アニメ終わった後の処理
	 */
	private void doAfterRebAnimation() {
		// このフラグメントを2つ戻す
		back();
		back();

		// シングルトンクラスを取得
		UserManager userMan = UserManager.getInstance();
		// 次画面のためにセット
		userMan.setArgsUserCharaUid(item.uid);

		// In the path without animation, startAnimation sets mAfterCharaId from cid_after just
		// before calling here.
		detectNewCharacter(getActivity(), mAfterCharaId);

		// ステータスへ飛ぶ
		Bundle args = getArguments();
		// This is the fragment's own arguments bundle, overwritten key by key, so keys put
		// earlier, for example by showDetail, stay unless replaced here.
		args.putLong("character_id", item.uid);
		args.putBoolean("is_collection_mode", false);
		args.putBoolean("is_show_favorite_button", true);

		args.putBoolean("is_exchnage_possible", true);

		UserProperty userPro = userMan.getUserProperty();
		// The possession count is added only when the character is still found with a nonzero
		// master id; otherwise the key keeps any earlier value.
		int chara_id = 0;
		UserCharacter uc = userPro.getCharacter(item.uid);
		if(uc != null) {
			chara_id = uc.getChara_id();
		}
		if(chara_id != 0) {
			int count = userPro.getCharacterCount(chara_id);
			args.putInt("character_possession_count", count);
		}

		setScene(GAME_SCENE_ID_CHARACTER_DETAIL, R.id.container_layer_over_status, MyFragmentManager.AnimationType.NONE, args, null);

		// 転生成功する度に転生用の進化素材を改めて設定させる
		if(mReqResetEvo) {
			// Cleared before resetRebirth so each success triggers one reset.
			mReqResetEvo = false;
			resetRebirth();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// お気に入り素材チェック
		materialFavoriteCheck();

		// Runs on every resume, including the return from the material catalog, so new choices
		// appear; materialFavoriteCheck runs first so dropped favorites get no icon.
		setupRebirth();
		hideHomeButton();

		// ホームボタン非表示の設定
		getArguments().putBoolean("is_show_home_button", false);

		mItemWindow.start();
		mReb.start();
		// Paired with the removal in onPause, so back-stack changes are handled only while this
		// screen is resumed.
		getFragmentManager().addOnBackStackChangedListener(this);
	}

	/**
	 * Clears the target uid, the material item id and the Item record, and stops both windows, so
	 * the next setupRebirth starts from a zero uid.
	 */
	private void resetRebirth() {
		UserManager userMan = UserManager.getInstance();
		userMan.setArgsUserCharaUid(0);
		item.reset();
		mItemWindow.stop();
		mReb.stop();
		userMan.setArgsItemId(0);
	}

	private void setupRebirth() {
		// シングルトンクラスを取得
		UserManager userMan = UserManager.getInstance();
		// ユーザー武将IDを取得
		long uid = userMan.getArgsUserCharaUid();
		int reb_chara_id = userMan.getArgsRebCharaId();

		UserCharacter uc = userMan.getUserProperty().getCharacter(uid);
		// The preview is derived from the current character; both must be non-null for the screen
		// to be filled.
		uc_reb = uc != null ? uc.getRebUserChara(reb_chara_id) : null;

		if(uc_reb == null || uc == null) {
			return;
		}
		// 再度、武将データを作ってからセットする
		uc_reb.setIs_extend_cost_equip(uc.getIs_extend_cost_equip());
		mReb.setCharacter(uc, uc_reb);

		// Reads the same preference as isRebirth, so the item window and the execution check agree
		// on whether items count.
		boolean is_use_paopei = isUsePaopei();
		mItemWindow.setCharacter(uc_reb, is_use_paopei);

		{
			long[] uids = userMan.getArgsAttachUserCharaUid();
			for(int i=0; i < REB_ITEM_SLOT_NUM; i++) {
				// A uid of 0 marks an empty slot, as the > 0 checks elsewhere treat it.
				mItemWindow.setIcon(uids[i], i);
			}
		}

		if(uc!=null) {
			item.uid = uc.getId();
			item.before_cid = uc.getChara_id();
			item.after_cid = reb_chara_id;

			mAfterCharaId = reb_chara_id;
		}

		// Only slots whose item is a material character get a visible button.
		RebItemWindow.RebItem[] reb_item_array = mItemWindow.getRebItemArray();
		setVisibleIcon(reb_item_array);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// バックスタック変更リスナー 登録解除
		getFragmentManager().removeOnBackStackChangedListener(this);
	}

	public void onDestroyView() {
		super.onDestroyView();
	}

	public void onDestroy()
	{
		super.onDestroy();
		int len = mImgBtnList.length;
		for(int i=0; i < len; i++) {
			mImgBtnList[i] = null;
		}
		mReb = null;
		mItemWindow = null;
		uc_reb = null;
	}

	public void onClick(View v)
	{
		switch(v.getId()) {
		// 転生ボタンを押下
		case R.id.submit_button:
			onSubmitButtonClicked();
			break;

		case R.id.reb_window:
			showDetailReb();
			break;
		case R.id.image_button_1:
		case R.id.image_button_2:
		case R.id.image_button_3:
		case R.id.image_button_4:
		case R.id.image_button_5:
			// 素材武将を選択
			onCharacterClick(v.getId());
			break;
		default:
			break;
		}
	}

	/**
	 * A long press on the rebirth window opens the same detail as a click; it returns true,
	 * consuming the event, only when mReb exists.
	 */
	public boolean onLongClick(View v) {
		boolean ret = false;
		switch(v.getId()) {
		case R.id.reb_window:
			ret = showDetailReb();
			break;
		default:
			break;
		}
		return ret;
	}

	private boolean showDetailReb() {
		boolean ret = false;

		if(mReb != null) {
			UserCharacter uc = mReb.getCharacter();
			// Passing false makes showDetail send the preview's stats instead of a user uid.
			showDetail(uc, false);
			ret = true;
		}

		return ret;
	}
	
	/**
	 * 確認ダイアログを順にチェックし、全て済んだら転生確認を出す
	 */
	private void checkAndConfirm() {
		// Each entry either shows its dialog and returns, waiting for onDialogClicked to advance
		// the index, or is skipped by the increment below. Example: no items needed, no equipment
		// reset, an equipped material: indexes 0 and 1 are skipped and index 2 shows its dialog;
		// after acceptance, if no material has extended cost, the index reaches 4 and the final
		// confirm shows.
		if(mConfirmDialogTagIndex >= CONFIRM_DIALOG_TAG_TBL_LENGTH) {
			dialogRebirthConf();
		} else {
			String tag = CONFIRM_DIALOG_TAG_TBL[mConfirmDialogTagIndex];
			// 転生アイテムの消費
			if(tag.equals("rebirth_paopei_conf")) {
				// 数量チェック
				int need_cnt_all = uc_reb.getUseRebPaopeiCountTotal();
				// A total of zero means nothing is consumed, so the item dialog is skipped.
				if(need_cnt_all != 0) {
					// 消費アイテム確認ダイアログ
					String msg = getPaopeiRebirthMessage();
					createDecorationDialog(this,
						"rebirth_paopei_conf",
						"転生アイテムを使います"
							+"\nよろしいですか？",
						msg,
						true
					);
					return;
				}
			} else if(tag.equals("rebirth_equip_conf")) {
				// 装備リセットなら
				boolean is_reset_equip = isResetEquipment();
				if(is_reset_equip) {
					// 装備外す警告
					dialogRebirthEquipConf();
					return;
				}
			} else if(tag.equals("rebirth_material_equip_conf")) {
				// 装備武将を素材にするなら
				boolean is_equip = isSelectMaterialEquipment();
				if(is_equip) {
					// 確認
					dialogRebirthMaterialEquipConf();
					return;
				}
			} else if(tag.equals("rebirth_material_extend_cost_equip_conf")) {
				// 素材武将が拡張コスト装備持ち
				if(isSelectMaterialExtendEquipCost()) {
					dialogRebirthMaterialExtendEquipCostConf();
					return;
				}
			}

			mConfirmDialogTagIndex++;
			checkAndConfirm();
		}
	}

	void onSubmitButtonClicked() {
		mConfirmDialogTagIndex = 0;
		checkAndConfirm();
	}

	private void showDetail(UserCharacter uc, boolean is_show_favorite) {
		// isDetail stops repeated taps until onBackStackChanged clears it.
		if(uc != null && !isDetail) {
			isDetail = true;

			// 効果音再生
			playSe(SoundManager.Se.CLICK_BUTTON);
			
			Bundle args = getArguments();

			args.putBoolean("is_collection_mode", false);
			args.putBoolean("is_show_favorite_button", is_show_favorite);
			if(is_show_favorite) {
				long uid = uc.getId();
				args.putLong("character_id", uid);
			} else {
				// Without a real uid, the detail scene gets the preview's master id, levels, luck
				// and equipment directly.
				int chara_id = uc.getChara_id();
				int chara_lv = uc.getLevel();
				int skill_lv = uc.getSkill_level();
				int luck = uc.getLuckBase();
				ArrayList<Integer> equip_ids = uc.getEquip_item_ids();
				int extend_cost_equip = uc.getIs_extend_cost_equip();
				// ダミーIDを入れる
				args.putLong("character_id", 0);
				args.putInt("master_character_id", chara_id);
				args.putInt("character_level", chara_lv);
				args.putInt("character_skill_level", skill_lv);
				args.putInt("character_luck", luck);
				args.putIntegerArrayList("character_equip_item_ids", equip_ids);
				args.putInt("character_is_extend_cost_equip", extend_cost_equip);
			}
			
			UserProperty userPro = UserManager.getInstance().getUserProperty();
			// The count is by master id, so it covers every owned copy of that character.
			int count = userPro.getCharacterCount(uc.getChara_id());
			args.putInt("character_possession_count", count);

			setScene(GAME_SCENE_ID_CHARACTER_DETAIL, R.id.container_layer_over_status, MyFragmentManager.AnimationType.ALPHA, args, null);
		}
	}

	/**
	 * 転生時メッセージを生成する
	 * @return 転生確認メッセージ
	 */
	private String getRebirthMessage() {
		// シングルトンクラスを取得
		UserManager userMan = UserManager.getInstance();
		// ユーザー武将IDを取得
		long uid = userMan.getArgsUserCharaUid();
		UserCharacter uc_loader = userMan.getUserProperty().getCharacter(uid);

		String msg = null;
		Resources res = getResources();
		if(uc_loader != null) {
			// msg stays null when the target uid is not found, and the confirm dialog then gets a
			// null message.
			msg = res.getString(R.string.dialog_rebirth_conf_message, uc_loader.getName());
		}

		return msg;
	}

	/**
	 * 転生アイテム消費のメッセージを生成
	 * @return 消費アイテムと所持数の変化
	 */
	private String getPaopeiRebirthMessage() {
		UserManager userMan = UserManager.getInstance();
		UserProperty userPro = userMan.getUserProperty();
		int[] paopei_cnt_tbl = {
			uc_reb.getUseRebPaopeiCount(31),
			uc_reb.getUseRebPaopeiCount(32),
			uc_reb.getUseRebPaopeiCount(33),
			uc_reb.getUseRebPaopeiCount(34),
			uc_reb.getUseRebPaopeiCount(35),
		};
		MasterManager masMan = MasterManager.getInstance();

		int len = paopei_cnt_tbl.length;
		StringBuilder sb = new StringBuilder();
		sb.setLength(0);
		// Each nonzero count adds one line, and items with no master entry are skipped. Example:
		// holding 7 and needing 2 gives "name 7 → 5".
		for(int i=0; i < len; i++) {
			int tmp_cnt = paopei_cnt_tbl[i];
			if(tmp_cnt == 0) {
				continue;
			}
			int item_id = PAOPEI_ID_TBL[i];
			MasterItem mi = masMan.getItem(item_id);
			if(mi != null) {
				int cur_cnt = userPro.getItemCount(item_id);
				int past_cnt = cur_cnt - tmp_cnt;
				sb.append(
						String.format(
								PAOPEI_PATTERN,
								mi.getName(),
								cur_cnt,
								past_cnt
						)
				);
			}
		}

		String msg = sb.toString();

		return msg;
	}

	public void onBackStackChanged() {
		if (stackCnt == 0) {
			stackCnt = getViewHierarchy();
		}

		// The detail guard is cleared only when isButtonsEnabled agrees for the cached depth.
		boolean enabled = isButtonsEnabled(stackCnt);
		if (enabled) {
			isDetail = false;
		}

		boolean defaultMask = false;
		boolean isRebirth = isRebirth();
		boolean isSelectMaterial = isSelectMaterial();

		// Submit stays unmasked only when rebirth is possible, the buttons are enabled and the
		// required material slots are filled; any failing condition masks it.
		if(isRebirth && enabled && isSelectMaterial) {
			enabled = true;
		} else {
			enabled = false;
		}
		mButtons.setMask(enabled ? defaultMask : true, R.id.submit_button);
	}

	public void complete(int requestCode)
	{
		// The result is read from the RestManager singleton, not from requestCode: 0 proceeds, 17
		// shows the possession dialog, and any other code shows the generic error. Both failing
		// paths re-enable the buttons that dialogRebirthConf disabled.
		final int api_code = RestManager.getInstance().getResultApiCode();
		if(api_code == 0) {
			doAfterCompleteRestRebirth();
		} else if(api_code == 17) {
			// 所持上限オーバー
			dialogPossessionOver();
			setClickable(true);
		} else {
			RestManager.getInstance().showErrorDialog(api_code);
			setClickable(true);
		}
	}

	/**
	 * アニメ再生に行く前に全部設定
	 */
	private void startAnimation() {
		// シングルトンクラスを取得
		UserManager userMan = UserManager.getInstance();
		// ユーザー武将IDを取得
		long uid = userMan.getArgsUserCharaUid();

		// 転生前の処理で選択状態にしてた武将をクリア　武将一覧で困る
		Selects selects = Selects.getInstance();
		selects.resetAll();

		// リセット
		userMan.resetArgs();

		// Both ids are read before item is cleared, and uid was read before resetArgs for the same
		// reason.
		int cid_before = item.before_cid;
		int cid_after = item.after_cid;

		// 値を戻す
		item.uid = uid;

		// 必要無いのでリセットかけとく
		item.before_cid = 0;
		item.after_cid  = 0;
		// This config flag picks the animated path, which returns through onActivityResult with
		// 260, or the direct path that finishes at once.
		if(userMan.isConfigEffectBusho()) {
			Context context = getActivity().getApplicationContext();
			Intent i = new Intent();
			i.putExtra("chr_id", cid_before);
			i.putExtra("next_chr_id", cid_after);
			i.putExtra("next_chr_uid", uid);
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            i.setClass(context, AnimRebActivity.class);
			startActivityForResult(i, 260);
			getActivity().overridePendingTransition(R.anim.transit_animation_fade_in_for_animation, R.anim.transit_animation_fade_out_for_animation);
		} else {
			// アニメーションを再生せず返す
			mAfterCharaId = cid_after;
			doAfterRebAnimation();
		}
	}
	
	/**
	 * 転生実行可能かどうかを判定
	 * @return 転生実行可能
	 */
	private boolean isRebirth() {
		boolean result = false;
		// Without a preview there is nothing to reborn, so the result stays false.
		if(uc_reb == null) {
		} else {
			boolean is_use_paopei = isUsePaopei();
			result = uc_reb.isRebirthExecutionPossible(is_use_paopei);
		}
		return result;
	}

	/**
	 * 素材武将が選択されているか
	 * @return 素材武将が選択されているか
	 */
	private boolean isSelectMaterial() {
		boolean ret = false;

		UserManager userMan = UserManager.getInstance();
		long[] uids = userMan.getArgsAttachUserCharaUid();
		int select_num = 0;

		for(int i=0; i < uids.length; i++) {
			if(uids[i] > 0) {
				select_num++;
			}
		}

		// Compares filled slots with the number of materials the item window requires. Example: 2
		// required and uids {5, 9, 0, 0, 0} gives select_num 2 and passes; one filled slot fails.
		int num = mItemWindow.getRebItemBusyoNum();
		if(num <= select_num) {
			ret = true;
		}

		return ret;
	}

	/**
	 * 今の転生がアイテムを使う仕様かどうか
	 * @return アイテムを使うか
	 */
	private boolean isUsePaopei() {
		// Defaults to true when the preference has never been set.
		boolean is_use_paopei = Utility.getPreferences(
				getActivity().getApplicationContext(),
				"pref_evo_use_paopei",
				true
		);
		return is_use_paopei;
	}

	/**
	 * ダイアログボタンが選択された時
	 */
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
		// キャンセルされた時
		if(which == DialogInterface.BUTTON_NEGATIVE) {
			setClickable(true);
		} else {
			MyDialogCreator mdc = MyDialogCreator.getInstance();
			// MyDialogCreator gets the first chance, and tags it handles stop here.
			if(!mdc.onDialogClicked(this, tag, args, which, isChecked)) {
				if(tag.equals("rebirth_paopei_conf") || tag.equals("rebirth_equip_conf")
				|| tag.equals("rebirth_material_equip_conf")
				|| tag.equals("rebirth_material_extend_cost_equip_conf")
				) {
					// Each accepted pre-check moves to the next entry, so checkAndConfirm resumes
					// where it paused.
					mConfirmDialogTagIndex++;
					// 次の確認へ
					checkAndConfirm();
					return;
				}

				if(tag.equals("rebirth_conf")) {
					// リソースを読み込んでからAPIを叩く
					CharacterResourceManager crm = CharacterResourceManager.getInstance();
					int chara_id = mAfterCharaId;
					// setRestRebirth runs only from this callback, after the resources for
					// mAfterCharaId have loaded.
					crm.loadCharacterResource(getActivity(), chara_id,
							new CharacterResourceManager.ICallback() {
								/**
								 * リソースのロードが完了した
								 */
								@Override
								public void complete() {
									setRestRebirth();
									return;
								}
							}
					);
				}
			}
		}

	}

	/**
	 * APIたたく
	 */
	private void setRestRebirth() {
		Context context = getActivity().getApplicationContext();

		RestManager restMan = RestManager.getInstance();
		UserManager userMan = UserManager.getInstance();

		int chara_id = mAfterCharaId;
		long[] uids = userMan.getArgsAttachUserCharaUid();

		// Sends the five slot uids in order, with empty slots as 0.
		RestOperation op
			= userMan.setRestRebirth(
					context,
					restMan,
					chara_id,
					uids[0],
					uids[1],
					uids[2],
					uids[3],
					uids[4]
			);
		// The operation shows no error itself, because complete() picks the dialog by api code.
		op.setIsShowErrorDialog(false);

		// RestManager is locked before start; the result arrives in complete() through this
		// fragment as the callback.
		restMan.setLock();
		restMan.start(this);
	}

	/**
	 * ボタンの押下を無効化する
	 * @param is_enable 有効か無効か
	 */
	private void setClickable(boolean is_enable) {
		MyLog.DebugLog(TAG, "setClickable(" + is_enable + ")");
		mReb.setEnabled(is_enable);
		mButtons.setEnabled(is_enable);
	}
	/**
	 * ダイアログキャンセル
	 */
	public void onDialogCancelled(String tag, Bundle args) {

	}

	/**
	 * 転生終わった処理
	 */
	private void doAfterCompleteRestRebirth() {
		// Submit is masked right after success so it cannot be pressed again during the animation.
		mButtons.setMask(true, R.id.submit_button);

		mReqResetEvo = true;
		startAnimation();
	}

	void setTutorial() {
		UserManager userMan = UserManager.getInstance();
		// The tutorial shows only when the character count is not over the limit and the
		// individual tutorial id is the rebirth step; any other id does nothing.
		if (userMan.isOverUserCharaCount() == false)
		{
			int indiv_tuto_id = getIndividualTutorialId();
			if (indiv_tuto_id > 0) {

				switch(indiv_tuto_id)
				{
				//転生
				case TutorialIds.TUTO_530_EVOLUTION:
					showIndivTutorial(20483);
					break;
				}

			}
		}
	}

	public void showEffect(int effect_txt_id, long delay_time) {
	}

	/**
	 * 素材になる武将を選択 
	 * @param id 押されたボタンのID
	 */
	private void onCharacterClick(int id) {
		int idx;
		// Inverse of the slot mapping in onCreateView; unknown ids fall back to slot 0.
		switch(id) {
		case R.id.image_button_2:
			idx = 1;
			break;
		case R.id.image_button_3:
			idx = 2;
			break;
		case R.id.image_button_4:
			idx = 3;
			break;
		case R.id.image_button_5:
			idx = 4;
			break;
		default:
			idx = 0;
			break;
		}

		ICharacterIds iCharaIds = Selects.getInstance();
		// Clears earlier catalog selections so the single-select catalog starts empty.
		iCharaIds.resetUids();

		Bundle args = getArguments();
		args.putInt("catalog_mode", Consts.Catalog.REBIRTH_MATERIAL.getValue());
		// シングルモード
		args.putInt("max_character_count", 1);

		UserManager userMan = UserManager.getInstance();
		RebItemWindow.RebItem[] reb_item_array = mItemWindow.getRebItemArray();
		// The slot index and its required item id go through the UserManager args; on the next
		// resume, setupRebirth reads the attach uid array to show the choice.
		userMan.setArgsRebMaterialCharaId(reb_item_array[idx].getItem_id());
		userMan.setArgsRebMaterialCharaIndex(idx);

		// キャラセレクト
		setScene(GAME_SCENE_ID_CATALOG, MyFragmentManager.AnimationType.ALPHA, args);
	}

	private void setVisibleIcon(RebItemWindow.RebItem[] reb_item_array) {
		// A null or empty array leaves every button as laid out.
		if(reb_item_array == null || reb_item_array.length <= 0) {
			return;
		}

		// Indexes mImgBtnList with the same i, so the array must not be longer than
		// REB_ITEM_SLOT_NUM.
		for(int i=0; i < reb_item_array.length; i++) {
			RebItemWindow.RebItem item = reb_item_array[i];
			int visibility;
			// 素材武将のみボタン表示
			if(item.getTarget_type() == 1) {
				visibility = View.VISIBLE;
			} else {
				visibility = View.INVISIBLE;
			}
			mImgBtnList[i].setVisibility(visibility);
		}
	}

	/**
	 * 素材武将に拡張コスト開放済みの武将が存在するかチェックする
	 * @return 素材武将に拡張コスト開放済みの武将が存在するか
	 */
	private boolean isSelectMaterialExtendEquipCost() {
		boolean ret = false;

		UserManager userMan = UserManager.getInstance();
		UserProperty userPro = userMan.getUserProperty();

		long[] uids = userMan.getArgsAttachUserCharaUid();

		// Returns on the first material with extended cost unlocked; empty slots (0) are skipped.
		for(int i=0; i < uids.length; i++) {
			long uid = uids[i];
			if(uid > 0) {
				UserCharacter uc = userPro.getCharacter(uid);
				if(uc.isExtend_cost_equip()) {
					// 拡張コスト開放済み→確認
					return true;
				}
			}
		}

		return ret;
	}

	/**
	 * 素材武将に装備が存在するかチェックする
	 * @return 素材武将に装備が存在するか
	 */
	private boolean isSelectMaterialEquipment() {
		boolean ret = false;

		UserManager userMan = UserManager.getInstance();
		UserProperty userPro = userMan.getUserProperty();

		long[] uids = userMan.getArgsAttachUserCharaUid();

		// Same scan as above, but stops on the first equipped material.
		for(int i=0; i < uids.length; i++) {
			long uid = uids[i];
			if(uid > 0) {
				UserCharacter uc = userPro.getCharacter(uid);
				if(uc.isEquipped()) {
					// 装備あり→確認
					return true;
				}
			}
		}

		return ret;
	}

	/**
	 * 装備をリセットするかどうか
	 * @return 装備をリセットするか
	 */
	private boolean isResetEquipment() {
		// シングルトンクラスを取得
		UserManager userMan = UserManager.getInstance();
		// ユーザー武将IDを取得
		long uid = userMan.getArgsUserCharaUid();
		UserCharacter uc = userMan.getUserProperty().getCharacter(uid);
		
		// Compares the current character with uc_reb, so setupRebirth must have set uc_reb first.
		return uc.isNeedDetachEquppedItem(uc_reb);
	}

	/**
	 * 選択された素材武将がお気に入りかどうか
	 */
	private void materialFavoriteCheck() {
		UserManager userMan = UserManager.getInstance();
		UserProperty userPro = userMan.getUserProperty();

		long[] uids = userMan.getArgsAttachUserCharaUid();

		// Writes 0 into each favorite's slot, then stores the array back so the change holds even
		// if the getter returned a copy.
		for(int i=0; i < uids.length; i++) {
			if(uids[i] > 0) {
				UserCharacter uc = userPro.getCharacter(uids[i]);
				// お気に入りだったら素材から弾く
				if(uc.isFavorite()) {
					uids[i] = 0;
				}
			}
		}

		userMan.setArgsAttachUserCharaUid(uids);
	}

	/* **********************************
	 * ダイアログ
	 * *********************************/

	/**
	 * 転生しますかの確認
	 */
	private void dialogRebirthConf() {
		// ほんまに転生するか
		createDecorationDialog(this, "rebirth_conf",
			getResources().getString(R.string.dialog_rebirth_title),
			getRebirthMessage(),
			true
		);
		// Buttons stay disabled while this dialog is up; a cancel, a REST failure or the
		// possession error re-enables them.
		setClickable(false);
	}
	/**
	 * 装備リセット？ダイアログ
	 */
	private void dialogRebirthEquipConf() {
    	// 装備をすべて外してしまう
		createDecorationDialog(
			this,
			"rebirth_equip_conf", 
			getResources().getString(R.string.dialog_detach_equipment),
			getResources().getString(R.string.dialog_rebirth_equip_reset_message),
			true,
			Color.WHITE
		);
	}

	/**
	 * 装備持ちの素材武将の確認
	 */
	private void dialogRebirthMaterialEquipConf() {
		// 装備持ちの武将を素材にする確認ダイアログ
		createDecorationDialog(
			this,
			"rebirth_material_equip_conf", 
			getResources().getString(R.string.dialog_caution_title),
			getResources().getString(R.string.dialog_rebirth_equip_character_message),
			true,
			Color.RED
		);
	}

	/**
	 * 拡張コスト開放済み→確認
	 */
	private void dialogRebirthMaterialExtendEquipCostConf() {
		// 拡張コスト開放済みの武将を素材にする確認ダイアログ
		createDecorationDialog(
				this,
				"rebirth_material_extend_cost_equip_conf", 
				getResources().getString(R.string.dialog_caution_title),
				getResources().getString(R.string.dialog_rebirth_extend_equip_cost_character_message),
				true,
			Color.RED
		);
	}

	/**
	 * 所持上限のエラー
	 */
	private void dialogPossessionOver() {
		String tag = RebirthFragment.TAG;
		String title = getResources().getString(R.string.dialog_error_possession_over_title);

		// EquipmentUtility supplies the name inserted into the possession-over message.
		String errName = EquipmentUtility.getErrorPossessionOverItemName();
		String message = getResources().getString(R.string.dialog_error_possession_over_message, errName);

		// Tagged with TAG, which no branch in onDialogClicked matches, so a positive click reaches
		// only MyDialogCreator.
		createDecorationDialog(this, tag, title, message, false, Color.WHITE);
	}
}
