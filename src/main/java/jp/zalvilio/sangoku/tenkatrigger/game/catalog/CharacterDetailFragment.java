/*
 * Shows the detail screen for one character as a card with overlay buttons, and sends taps on
 * those buttons to dialogs or to a scene change. The arguments bundle decides which buttons appear
 * and where they sit, and it also feeds getUserCharacter, which builds the character once and
 * caches it in mUserChara. Drawing the card, laying out the buttons and every click handler all
 * read that one cached instance. mDialog holds the most recently shown dialog so onDestroyView can
 * dismiss it. mIsLock blocks clicks while the production list loads, and mIsResetFavorite drops
 * the click that Android delivers after a long press on the favorite button.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.UrlUtility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.BrowserDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.ImageDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.NoticeButton;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.AdminProductItemListDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.AdminProductUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CharacterCard;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.FavoriteButton;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.EquipmentUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

/**
 * The fragment is the click, touch and long-click listener for every button collected in mButtons,
 * and the touch listener for the card background.
 */
public class CharacterDetailFragment
		extends MyFragment
		implements
		View.OnClickListener,
		View.OnTouchListener,
		View.OnLongClickListener {
	/** debug */
	private static final boolean				IS_LOG						= false;

	public static final String					TAG							= CharacterDetailFragment.class
																					.getSimpleName();

	public static final String					DBG_BUNDLE_KEY_IS_DETAIL_TEST
																			= "dbg_detail_test";

	/** R.layout.xxxx */
	private static final int					LAYOUT_ID					= R.layout.fragment_character_detail;

	/** View ID */
	private static final int					VIEW_ID						= 34;

	/*
	 * ###################################################################
	 * ## declare view resources
	 * ###################################################################
	 */
	private static final class Views {
		/** */
		CharacterCard		card;

		/** */
		RelativeLayout		cardLayout;

		/** */
		RelativeLayout		viewContainer;

		/**
		 * リソース開放.
		 */
		public void release() {
			// Children are detached before the references are dropped, so the released layouts no
			// longer hold the card views.
			card = null;
			if (cardLayout != null) {
				cardLayout.removeAllViews();
				cardLayout = null;
			}
			if (viewContainer != null) {
				// アニメーションを止めて、子Viewを全てリリースします
				viewContainer.clearAnimation();
				viewContainer.removeAllViews();
				viewContainer = null;
			}
		}
	}

	/** view */
	private final Views				views						= new Views();

	/**
	 * These button ids are hidden and shown together when the status display is toggled. The
	 * trailing 0 entry is skipped by the table loop in setViewVisibility.
	 */
	private static final int[]					SHOW_SWITCH_BTN_ID_TBL		= { //
																					R.id.production_button_card,
																					R.id.history_button_card,
																					R.id.zoom_button,
																					R.id.first_get_button,
																					R.id.unitdb_button,
																					0,		};

	/*
	 * ###################################################################
	 * ## Variables
	 * ###################################################################
	 */
	/** ユーザ所持キャラクター情報 */
	private UserCharacter						mUserChara;

	/** キャラクターデータのカードを隠すか否か */
	private boolean								mIsHideStatus;

	/** ダイアログ */
	private MyDialogFragment					mDialog;

	/*
	 * ###################################################################
	 * ## Layout parameter(pixel, dp)
	 * ###################################################################
	 */
	/** キャラカード 幅 */
	private static final int					CHARACTER_CARD_WIDTH		= 640;

	/** キャラカード 高さ */
	private static final int					CHARACTER_CARD_HEIGHT		= 920;

	/** 拡大枠 幅 */
	private static final int					EXPANSION_AREA_W			= 640;

	/** 拡大枠 高さ */
	private static final int					EXPANSION_AREA_H			= 920;

	/** お気に入り枠 幅、高さ */
	private static final int					FAVORITE_BUTTON_SIZE		= 158;

	/** ボタン幅 */
	private static final int					BUTTON_WIDTH				= 86;

	/** 属性アイコンマージン */
	@SuppressWarnings("unused")
	private static final int					ATTRIBUTE_ICON_MARGIN		= 42;

	/** お気に入りボタン 右、上マージン */
	private static final int					FAVORITE_MARGIN_RIGHT		= -2;
	/**
	 * The margins are passed in the order left, top, right, bottom, matching the setLayoutParams
	 * calls below.
	 */
	private static final int					FAVORITE_MARGIN_TOP			= 105;

	/** 拡大ボタン 上マージン */
	private static final int					EXPANSION_MARGIN_TOP		= 100;
	private static final int					EXPANSION_BUTTON_MARGIN_TOP	= 150;

	/** 演義ボタン 左、下マージン */
	private static final int					PRODUCTION_MARGIN_LEFT		= 20;
	private static final int					PRODUCTION_MARGIN_BOTTOM	= 366;

	/** 履歴ボタン 右、下マージン */
	private static final int					HISTORY_MARGIN_RIGHT		= 20;
	private static final int					HISTORY_MARGIN_BOTTOM		= 366;

	/** 図鑑ボタン 上マージン */
	private static final int					UNITDB_BUTTON_MARGIN_TOP_2	= 222;
	/**
	 * A margin of 222 is used when the favorite button is present and 342 when only the tool
	 * buttons are present. Otherwise the unit-db button takes the zoom button's 150.
	 */
	private static final int					UNITDB_BUTTON_MARGIN_TOP	= 342;

	/** 初入手ボタン 上マージン */
	private static final int					FIRST_ENTRY_BUTTON_MARGIN_TOP
																			= 246;

	/** 再取得ボタン 上マージン */
	private static final int					REGET_BUTTON_MARGIN_TOP		= 792;

	/** デバッグボタン 上マージン */
	private static final int					DEBUG_BUTTON_MARGIN_TOP		= 222;

	/** 装備ボタン */
	private static final int					EQUIPMENT_AREA_W		= 104;
	/**
	 * The equipment tap area is a tall 104 by 312 strip placed 18 from the left and 124 from the
	 * top of the card, laid out only for equipped characters.
	 */
	private static final int					EQUIPMENT_AREA_H		= 312;
	private static final int					EQUIPMENT_MARGIN_LEFT	= 18;
	private static final int					EQUIPMENT_MARGIN_TOP	= 124;

	/** ダイアログ読込中はクリックを受け付けない */
	private boolean mIsLock;

	/** 長押しでお気に入りをリセットした直後のクリックを無視する */
	private boolean mIsResetFavorite;

	/*
	 * ###################################################################
	 * ## Public Method
	 * ###################################################################
	 */
	// Called immediately after onCreateView() has returned.
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	// Called to create the view hierarchy associated with the fragment.
	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		// 画面を作る
		final View view = inflater.inflate(
				LAYOUT_ID,
				container,
				false);
		// The root view gets a fixed id so its state is saved with the instance, as noted in
		// onSaveInstanceState.
		view.setId(VIEW_ID);
		setViewId(VIEW_ID);

		// A clickable root consumes taps, so they do not fall through to views beneath this
		// fragment.
		view.setClickable(true);
		view.setEnabled(true);
		Bundle args;
		UserCharacter uc;
		View v;
		{
			// 拡大ボタン(全画面)
			v = view.findViewById(R.id.expansion_button_card);
			// The expansion area covers the card below a 100 top margin. Tapping it toggles the
			// status overlay through switchCardContent.
			setLayoutParams(
					v,
					EXPANSION_AREA_W,
					EXPANSION_AREA_H,
					0,
					EXPANSION_MARGIN_TOP,
					0,
					0);
			mButtons.add(v);

			// 履歴ボタン
			NoticeButton btn = (NoticeButton) view
					.findViewById(R.id.history_button_card);
			LayoutUtil.setLayoutParams(
					btn,
					BUTTON_WIDTH,
					BUTTON_WIDTH,
					0,
					0,
					HISTORY_MARGIN_RIGHT,
					HISTORY_MARGIN_BOTTOM,
					null);
			mButtons.add(btn);

			// ユーザの所持武将データを取得して設定
			args = getArguments();
			// This is the first call, so it builds and caches the character. Sorting its equipment
			// ids here changes the cached instance that later handlers read.
			uc = getUserCharacter();
			EquipmentUtility.applySortedEquipItemIds(uc);
			FavoriteButton favoBtn = (FavoriteButton) view
					.findViewById(R.id.favorite);

			boolean is_collection = args.getBoolean("is_collection_mode");
			boolean is_show_favorite = args.getBoolean("is_show_favorite_button");
			boolean is_show_toolbtn = args.getBoolean("is_show_tool_buttons");
			long uid = args.getLong("character_id");
			// The favorite button needs the flag, a nonzero character id and non-collection mode.
			// For example, collection mode with id 5 still hides it, because that id is a master
			// id and not an owned character.
			boolean exist_favorite_button = is_show_favorite && (uid != 0) && !is_collection;

			// お気に入りボタン
			if (exist_favorite_button) {
				setLayoutParams(
						favoBtn,
						FAVORITE_BUTTON_SIZE,
						FAVORITE_BUTTON_SIZE,
						0,
						FAVORITE_MARGIN_TOP,
						FAVORITE_MARGIN_RIGHT,
						0);
				favoBtn.setVisibility(View.VISIBLE);
				mButtons.add(favoBtn);
				setFavoriteDegree(
						favoBtn,
						uc.getFavorite());
			} else {
				favoBtn.setVisibility(View.GONE);
			}

			// The zoom and first-get buttons appear in collection mode, or whenever tool buttons
			// are requested.
			boolean exist_toolbtn_button = is_collection || is_show_toolbtn;
			if (exist_toolbtn_button) {
				// 拡大表示ボタン
				MyButton btn1 = (MyButton) view
						.findViewById(R.id.zoom_button);
				setLayoutParams(
						btn1,
						BUTTON_WIDTH,
						BUTTON_WIDTH,
						0,
						EXPANSION_BUTTON_MARGIN_TOP,
						HISTORY_MARGIN_RIGHT,
						0);
				btn1.setVisibility(View.VISIBLE);
				mButtons.add(btn1);

				// 初入手ボタン
				MyButton btn2 = (MyButton) view
						.findViewById(R.id.first_get_button);
				setLayoutParams(
						btn2,
						BUTTON_WIDTH,
						BUTTON_WIDTH,
						0,
						FIRST_ENTRY_BUTTON_MARGIN_TOP,
						HISTORY_MARGIN_RIGHT,
						0);
				btn2.setVisibility(View.VISIBLE);
				mButtons.add(btn2);
			}

			// 演義ボタン or 昇格ボタン
			NoticeButton sklBtn = (NoticeButton) view
					.findViewById(R.id.production_button_card);
			// The production button is shown only for characters with a special ability. Its image
			// is chosen per character, otherwise it is GONE and stays so.
			if (uc.isExistSpecialAbility()) {
				setLayoutParams(
						sklBtn,
						BUTTON_WIDTH,
						BUTTON_WIDTH,
						PRODUCTION_MARGIN_LEFT,
						0,
						0,
						PRODUCTION_MARGIN_BOTTOM);
				sklBtn.setVisibility(View.VISIBLE);
				mButtons.add(sklBtn);
				// スキルボタン
				int res_id = AdminProductUtils.getCharacterSkillButtonResource(uc);
				sklBtn.setBackgroundResource(res_id);
			} else {
				sklBtn.setVisibility(View.GONE);
			}

			// The equipment area is registered in mButtons only when something is equipped.
			// Otherwise it gets no listeners from the registration below.
			if (uc.isEquipped()) { // 一つ以上装備している
				v = view.findViewById(R.id.equipment_button_card);
				setLayoutParams(
						v,
						EQUIPMENT_AREA_W,
						EQUIPMENT_AREA_H,
						EQUIPMENT_MARGIN_LEFT,
						EQUIPMENT_MARGIN_TOP,
						0,
						0);
				mButtons.add(v);
			}

			if (uc.getCharacter().isCollection()) {
				// Example: favorite shown gives 222. No favorite but tool buttons gives 342, below
				// zoom (150) and first-get (246). Neither gives 150, taking the empty zoom slot.
				final int unitdb_button_margin_top = exist_favorite_button
						? UNITDB_BUTTON_MARGIN_TOP_2
						: exist_toolbtn_button ? UNITDB_BUTTON_MARGIN_TOP : EXPANSION_BUTTON_MARGIN_TOP;
				// 図鑑ボタン
				MyButton btn1 = (MyButton) view
						.findViewById(R.id.unitdb_button);
				setLayoutParams(
						btn1,
						BUTTON_WIDTH,
						BUTTON_WIDTH,
						0,
						unitdb_button_margin_top,
						HISTORY_MARGIN_RIGHT,
						0);
				btn1.setVisibility(View.VISIBLE);
				mButtons.add(btn1);
			}
		}

		{
			// カード表示領域
			views.viewContainer = (RelativeLayout) view.findViewById(R.id.viewContainer);
			// The container and the card share the same 640 by 920 size, so the card fills its
			// display area.
			setLayoutParams(
					views.viewContainer,
					CHARACTER_CARD_WIDTH,
					CHARACTER_CARD_HEIGHT);

			// カード背景
			views.cardLayout = (RelativeLayout) view.findViewById(R.id.card_area_layout);
			// The background takes this touch listener so it swallows touches while
			// Buttons.canClick reports false.
			views.cardLayout.setOnTouchListener(this);

			// カードの作成
			views.card = (CharacterCard) view.findViewById(R.id.character_card);
			setLayoutParams(
					views.card,
					CHARACTER_CARD_WIDTH,
					CHARACTER_CARD_HEIGHT);

			// イベントの登録
			mButtons.setOnClickListener(this);
			mButtons.setOnTouchListener(this);
			mButtons.setOnLongClickListener(this);

			// 所持数
			if (args.containsKey("character_possession_count")) {
				final int count = args.getInt("character_possession_count");
				views.card.setPossessionCount(count);
			}

			// The first draw shows the status, which matches mIsHideStatus starting as false.
			updateCardContent(false);
		}

		return view;
	}

	/**
	 * データ本文の表示を更新します.
	 * 
	 * @param bHideStatus
	 *        true:ステータス情報を隠します.
	 */
	private void updateCardContent(boolean bHideStatus) {
		// Any exception while drawing is printed and swallowed, so the card keeps its previous
		// content and the buttons keep their visibility.
		try {
			UserCharacter uc = getUserCharacter();
			final CharacterCard card = views.card;

			card.drawContent(
					uc,
					bHideStatus);

			card.invalidate();
			// The switchable buttons hide in step with the status, so they do not sit over a card
			// whose data is hidden.
			setViewVisibility(
					SHOW_SWITCH_BTN_ID_TBL,
					bHideStatus);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * 表示可否を設定します.
	 * 
	 * @param TBL
	 *        button_id(R.id.***)
	 * @param isHide
	 *        true:隠します.
	 */
	private void setViewVisibility(int[] TBL, boolean isHide) {
		for (int id : TBL) {
			if (id == 0) {
				continue;
			}

			// An id that was never registered returns a view the overload checks for null, so
			// buttons absent from this layout are ignored.
			final View v = mButtons.getButton(id);
			setViewVisibility(
					v,
					isHide);
		}
		return;
	}

	private static final void setViewVisibility(View v, boolean isHide) {
		// GONE buttons are left alone, so toggling never reveals a button that onCreateView
		// removed. For example, a production button that was GONE for lack of a special ability
		// stays GONE after a toggle.
		if ((v != null) && (v.getVisibility() != View.GONE)) {
			v.setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);
		}
		return;
	}

	/**
	 * データ本文の表示をON/OFFします.
	 */
	private void switchCardContent() {
		// The flag is flipped before redrawing, so repeated taps alternate hidden, shown, hidden.
		mIsHideStatus = !mIsHideStatus;
		updateCardContent(mIsHideStatus);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState); // root view に setId()されているのでIDが保存される
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The home button is hidden here, and onDestroy brings it back with returnHomeButton.
		hideHomeButton();
	}

	/*
	 * ###################################################################
	 * ## Override Method
	 * ###################################################################
	 */
	@Override
	public String getFragmentTag() {
		return TAG;
	}

	/*
	 * ###################################################################
	 * ## Private Method
	 * ###################################################################
	 */
	private UserCharacter getUserCharacter() {
		// The character is built once from the arguments and reused until onDestroy clears the
		// cache. Later changes to arguments therefore have no effect on it.
		if (mUserChara == null) {
			UserManager userMan = UserManager.getInstance();
			Bundle args = getArguments();
			final long uid = args.getLong("character_id");
			UserCharacter uc;
			// In collection mode the id is a master id, and the character is shown at level 0 and
			// skill level 0.
			if (args.getBoolean("is_collection_mode")) {
				// 図鑑画面の時はID＝マスタID（未所持の武将には個体IDが無い）
				uc = new UserCharacter((int) uid);
				uc.setLevel(0);
				uc.setSkill_level(0);
			} else if (uid <= 0) {
				// 個体IDが無い仮データの場合.
				int chara_id = args.getInt("master_character_id");
				int chara_lv = args.getInt("character_level", 1);
				int skill_lv = args.getInt("character_skill_level", 0);
				int luck = args.getInt("character_luck", 0);
				int equip_extend_num = args.getInt("character_is_extend_cost_equip", 0);
				ArrayList<Integer> equip_ids = args.getIntegerArrayList("character_equip_item_ids");
				uc = new UserCharacter(
						chara_id,
						chara_lv,
						skill_lv,
						equip_ids,
						luck,
						equip_extend_num);
			} else {
				// 所持ユーザ情報: 未所持の場合はnullが返ります
				uc = userMan.getUserProperty().getCharacter(uid);
				if (uc == null) {
					// An unknown owned id falls back to an empty character, so callers always get
					// a non-null instance.
					uc = new UserCharacter();
				}
			}
			mUserChara = uc;
		}
		return mUserChara;
	}

	private MasterCharacter getMasterCharacter() {
		UserCharacter uc = getUserCharacter();
		// The null branch leaves mc null, and each click handler then skips its action.
		final MasterCharacter mc = uc != null ? uc.getCharacter() : null;
		return mc;
	}

	/*
	 * ###################################################################
	 * ## Override Method
	 * ###################################################################
	 */

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Only the last assigned dialog is dismissed. Allowing state loss avoids the
		// IllegalStateException that plain dismiss throws after state has been saved.
		if (mDialog != null) {
			mDialog.dismissAllowingStateLoss();
			mDialog = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Clearing the cache makes a recreated fragment rebuild the character from its arguments.
		views.release();
		mUserChara = null;

		returnHomeButton();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/*
	 * ###################################################################
	 * ## Override Method (callbacks)
	 * ###################################################################
	 */
	@Override
	public void onClick(View v) {
		// Clicks are dropped while mIsLock is set, and mIsResetFavorite is then not cleared
		// either.
		if (!mIsLock) { // ロック中でなければ動作する
			switch (v.getId()) {
				case R.id.zoom_button: // カードを表示
				{
					MasterCharacter mc = getMasterCharacter();
					if (mc != null) {
						showCharacter(mc.getId());
					}
				}
					break;

				case R.id.unitdb_button: // 図鑑データ
				{
					MasterCharacter mc = getMasterCharacter();
					if (mc != null) {
						// The browser dialog opens the unit-db page built from the master
						// character id.
						String url = UrlUtility.getUnitdbCharacterUrl(mc.getId());
						final MyDialogFragment df = BrowserDialogFragment.newInstance(
								this,
								url);
						MyDialogCreator.showDialogFragment(
								getFragmentManager(),
								df,
								TAG);
						mDialog = df;
					}
				}
					break;

				case R.id.favorite: // お気に入り
				{
					// A click that arrives right after a long-press reset is skipped, so the reset
					// is not immediately undone by a favorite change.
					if (!mIsResetFavorite) {
						changeFavoriteCharacter(v);
					}
				}
					break;

				case R.id.first_get_button: // 初入手
				{
					MasterCharacter mc = getMasterCharacter();
					if (mc != null) {
						showNewCharacterDialog(mc.getId());
					}
				}
					break;

				case R.id.production_button_card: // 顕現演義
				{
					MasterCharacter mc = getMasterCharacter();
					if (mc != null) {
						// The checks run in priority order: a passive list first, then the
						// exchange confirmation, then the production item list.
						if (mc.isExistPassive()) {
							// パッシブを持っていれば、パッシブ一覧を表示します
							final MyDialogFragment df = CharacterPassiveDialogFragment.newInstance(
									this,
									mc.getPassive_group_id());
							MyDialogCreator.showDialogFragment(
									getFragmentManager(),
									df,
									TAG);
							mDialog = df;
						} else if (mc.isExistExchangeCharacter()) {
							// The flag only picks which confirmation message is shown. The
							// positive button proceeds either way.
							Boolean is_exchange_possible = getArguments().getBoolean("is_exchnage_possible");
							final String title = getResources().getString(R.string.dialog_exchange_confirm_title);
							final String msg = getResources().getString(
									is_exchange_possible
											? R.string.dialog_exchange_entry_confirm_message
											: R.string.dialog_exchange_entry_pre_confirm_message);
							MyDialogFragment df = MyDialogCreator.getInstance().createDecorationDialog(
									this,
									TAG,
									title,
									msg,
									true); // OK/Cancel表示

							if (df != null) {
								mDialog = df;
								df.setCallbacks(new MyDialogCallbacks() {
									@Override
									public void onDialogClicked(
											String tag,
											Bundle args,
											int which,
											boolean isChecked) {
										// Only the positive button acts. Cancel and other buttons
										// leave the screen as it is.
										if (which == Dialog.BUTTON_POSITIVE) {
											// 顕現演義/交換処理へ移行
											try {
												ArrayList<Integer> chara_ids = mc.getExchangeCharacterIds();
												CharacterResourceManager crm = CharacterResourceManager.getInstance();
												// Resources for every exchange target are loaded
												// before the scene switch. An exception is printed
												// and leaves the screen unchanged.
												crm.loadCharacterResource(
														getActivity(),
														chara_ids,
														new CharacterResourceManager.ICallback() {
															@Override
															public void complete() {
																Bundle bundle = getArguments();
																// The flags are written into this fragment's own
																// arguments bundle, which is then passed to the
																// exchange scene.
																bundle.putBoolean("is_exchnage_transition", true);
																int chara_id = mc.getId();
																bundle.putInt("exchange_character_id", chara_id);
																setScene(
																		IGameSceneId.GAME_SCENE_ID_EXCHANGE_CHARACTER,
																		R.id.container_layer_over_status,
																		MyFragmentManager.AnimationType.ALPHA,
																		bundle,
																		null);
															}
														});
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}

									@Override
									public void onDialogCancelled(String tag, Bundle args) {
									}
								});
							}
						} else {
							// 顕現演義/昇格ダイアログ
							mIsLock = true;
							final AdminProductItemListDialogFragment df = AdminProductItemListDialogFragment.newInstance(
									this,
									1,
									mc.getId());
							// The dialog is stored before it is shown, so onDestroyView can still
							// dismiss it if the view goes away mid-load.
							mDialog = df; // ダイアログの管理
							AdminProductItemListDialogFragment.loadAdminProductItem(
									this,
									mc,
									new CharacterResourceManager.ICallback() {
										@Override
										public void complete() {
											MyDialogCreator.showDialogFragment(
													getFragmentManager(),
													df,
													TAG);
											mIsLock = false;
										}
									});
						}
					}
				}
					break;

				case R.id.expansion_button_card: // カード全画面切替
				{
					MasterCharacter mc = getMasterCharacter();
					if (mc != null) {
						// The toggle runs only when a master character is available, as with the
						// other card actions.
						switchCardContent();
					}
				}
					break;

				case R.id.equipment_button_card: // 装備確認
				{
					UserCharacter uc = getUserCharacter();
					if (uc != null) {
						// The equipment ids are the ones sorted in onCreateView, because the same
						// cached instance is read.
						ArrayList<Integer> ids = uc.getEquip_item_ids();
						final CharacterEquipmentDialogFragment df = CharacterEquipmentDialogFragment.newInstance(
								this,
								ids);
						MyDialogCreator.showDialogFragment(
								getFragmentManager(),
								df,
								TAG);
						mDialog = df;
					}
				}
					break;

				case R.id.history_button_card: // 履歴ボタン
				{
					MasterCharacter mc = getMasterCharacter();
					if (mc != null) {
						final CharacterHistoryDialogFragment df = CharacterHistoryDialogFragment.newInstance(
								this,
								mc.getId());
						MyDialogCreator.showDialogFragment(
								getFragmentManager(),
								df,
								TAG);
						mDialog = df;
					}
				}
					break;
				default:
					break;
			}
			// The flag is cleared after any unlocked click, so exactly one click following a
			// long-press reset is ignored.
			mIsResetFavorite = false;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes the touch while clicks are disallowed. Returning false lets the
		// normal click and long-click handling run.
		final boolean canClick = Buttons.canClick();
		return !canClick; // クリック不可の間はタッチイベントを消費する
	}

	/**
	 * お気に入りの設定を変更します.
	 */
	private void changeFavoriteCharacter(View v) {
		// The application context is passed, so the favorite helper does not hold the activity.
		final Context context = getActivity().getApplicationContext();
		final UserCharacter uc = getUserCharacter();
		CharacerFavoriteUtil.changeFavoriteCharacter(
				context,
				v,
				uc);
	}

	private void resetFavoriteCharacter(final View v) {
		final Context context = getActivity().getApplicationContext();
		final UserCharacter uc = getUserCharacter();
		CharacerFavoriteUtil.resetFavoriteCharacter(
				context,
				v,
				uc);
	}

	private void setFavoriteDegree(final View v, int degree) {
		CharacerFavoriteUtil.setFavoriteDegree(
				v,
				degree);
	}

	// CharacterDetailFragment からのみ実行されるメソッドです.
	// FragmentManager を使って他のフラグメントを操作しないこと.
	private void showCharacter(int chara_id) {
		// The full-size card image is shown in a dialog keyed by master id, and it is tracked in
		// mDialog for dismissal.
		ImageDialogFragment idf = ImageDialogFragment.newInstance(chara_id);
		MyDialogCreator.showDialogFragment(
				getFragmentManager(),
				idf,
				TAG);
		mDialog = idf;
	}

	@Override
	public boolean onLongClick(View view) {
		boolean used;

		// A long press on favorite resets it but returns false. Android then also delivers a click
		// on release, and mIsResetFavorite makes onClick skip that click.
		switch (view.getId()) {
			case R.id.favorite:
				resetFavoriteCharacter(view);
				mIsResetFavorite = true;
				used = false;
				break;
			default:
				used = false;
				break;
		}
		return used;
	}
}
