/*
 * Shows the level-up panel for the city group whose id comes from the fragment arguments under
 * "city_group_id", and lists the product items that the next city level unlocks. The submit button
 * checks money against the level-up cost and opens a confirmation dialog. A positive answer there
 * queues the REST request, locks RestManager and starts it with this fragment as callback.
 * complete(int) then refreshes the status views, rebuilds the item list, plays the sound effects
 * and shows the result dialog. Current state is always read from the UserManager singleton, and
 * the view fields are usable only between onCreateView and onDestroyView.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDecorationDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminHarvestHeader;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminLevelupBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminLevelupStatus;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminPaperScrollView;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminProductItem;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminProductTitle;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ProductItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserAdminInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * 施策パネル - 都市レベルアップ
 */
public class AdminLevelupFragment extends MyFragment
	implements View.OnClickListener, IRestManagerCallback,
		MyDialogCallbacks {

	private static final String TAG = AdminLevelupFragment.class.getSimpleName();

	private static final int LAYOUT_ID = R.layout.fragment_admin_levelup;
	private static final int VIEW_ID = 84;

	/**
	 * Top margin of the "before" bamboo view, applied when onCreateView lays it out.
	 */
	private static final int BEFORE_MARGIN = 168;

	// 都市生産アイテムリストのアイテム
	private static final int ITEM_COLUMN_H = 96;

	private AdminPaperScrollView mScroll;
	private AdminLevelupBamboo mBefore;
	private AdminLevelupStatus mStatus;
	private LinearLayout mItemFrame;


	// イベントSE
	private static final SoundManager.Se SE_CITY_LVUP_TBL[] = {SoundManager.Se.ADMIN_GOOD, SoundManager.Se.BELLS};

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		// Sound effects loaded here stay loaded until onDetach unloads the same table, so they can
		// be played when a level-up completes.
		loadSe(SE_CITY_LVUP_TBL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LAYOUT_ID, container, false);
		view.setId(VIEW_ID);
		setViewId(VIEW_ID);

		// バー
		ImageView iv = (ImageView)view.findViewById(R.id.bar);
		setLayoutParams(iv, 640, 60, 0, 96, 0, 0);
		// キャプション
		TextView caption_tv = (TextView)view.findViewById(R.id.caption);
		setLayoutParams(caption_tv, 640, 60, 30, 0, 0, 6, null);
		// 決定ボタン
		MyButton submitBtn = (MyButton)view.findViewById(R.id.submit_button);
		// Buttons added to mButtons get the click and touch listeners set near the end of
		// onCreateView, and they can later be enabled or masked by their view id.
		mButtons.add(submitBtn);
		setLayoutParams(submitBtn, 372, 98, 0, 0, 0, 20);
		// 生産技術一覧ボタン
		MyButton psBtn = (MyButton)view.findViewById(R.id.production_summary_button);
		mButtons.add(psBtn);
		setLayoutParams(psBtn, 80, 80, 0, 30, 28, 0);
		
		// レベルアップ前
		mBefore = (AdminLevelupBamboo)view.findViewById(R.id.before);
		setLayoutParams(mBefore, 628, 140, 0, BEFORE_MARGIN, 0, 0);
		// スクロールフレーム
		RelativeLayout scrFrame = (RelativeLayout)view.findViewById(R.id.scrollFrame);
		// The scroll frame's layout animation plays the light menu-open sound when it starts; the
		// other two callbacks do nothing.
		LayoutUtil.setLayoutAnimationListener(scrFrame, new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				SoundManager sound = SoundManager.getInstance();
				sound.playSe(SoundManager.Se.OPEN_MENU_LITE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {}
		});
		// スクロールビュー
		ScrollView scroll = (ScrollView)view.findViewById(R.id.scrollView);
		setLayoutParams(scroll, 600, 440);
		// The layout must declare this view as an AdminPaperScrollView, or this cast throws;
		// updateItemList needs it to set the scroll height.
		mScroll = (AdminPaperScrollView)scroll;
		// 詳細表示
		mStatus = (AdminLevelupStatus)view.findViewById(R.id.levelup_status);
		setLayoutParams(mStatus, 600, 250);
		// 商品タイトル
		AdminProductTitle product_ok = (AdminProductTitle)view.findViewById(R.id.title_product_ok);
		setLayoutParams(product_ok, 600, 44);
		product_ok.setType(AdminProductTitle.TYPE_PRODUCT_POSSIBLE);

		// 商品フレーム
		LinearLayout itemFrame = (LinearLayout)view.findViewById(R.id.item_ok_frame);
		// Height starts at 0 and is replaced by setupCityProductItem with rows times the scaled
		// row height.
		setLayoutParams(itemFrame, 600, 0);
		mItemFrame = itemFrame;
		// Runs only after mScroll and mItemFrame are assigned, because updateItemList writes to
		// both.
		updateItemList();

		// フッター
		AdminHarvestHeader footer = (AdminHarvestHeader)view.findViewById(R.id.footer);
		setLayoutParams(footer, 600, 27);
		footer.drawContent(AdminHarvestHeader.KIND_FOOTER);

		// Set once every button has been added to mButtons, so both buttons get the listeners.
		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(this);

		// アニメーションのロード
		Context context = getActivity().getApplicationContext();
		Animation anim = AnimationUtils.loadAnimation(
				context, R.anim.anim_swing_motion_up_down);
		// Stored under its own resource id in the fragment's animation set.
		mAnimations.addAnimation(R.anim.anim_swing_motion_up_down, anim);
		return view;
	}

	// 都市生産アイテムを更新
	private void updateItemList() {
		// 末端のリストを空にする
		mItemFrame.removeAllViewsInLayout();

		// 生産アイテムリストを追加
		Bundle args = getArguments();
		int city_group_id = args.getInt("city_group_id");
		// Row width is 600 design pixels times DISPLAY_SCALE; for example, a scale of 1.5 gives
		// 900.
		final int width = Math.round(600.0f * DISPLAY_SCALE);
		int cnt = setupCityProductItem(mItemFrame, width, city_group_id);
		// Scroll height in design units: rows times 96 plus 294 for the fixed parts. With 2 items
		// this is 2*96+294 = 486; the empty placeholder row still counts as 1, giving 390.
		int height = cnt * ITEM_COLUMN_H + 294;
		mScroll.setScrollHeight(height);
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads money, level and admin info on every resume, so the panel shows the current
		// values after returning from another screen.
		updateWindow();
	}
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
		// Views are released with the view hierarchy; updateWindow and updateItemList must not run
		// after this point.
		mBefore = null;
		mStatus = null;
		mScroll = null;
		mItemFrame = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onDetach() {
		super.onDetach();
		unloadSe(SE_CITY_LVUP_TBL);
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	// ボタンクリック
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_button: {
			// 決定ボタン
			onSubmitButtonClick();
		} break;

		// Opens the city-kind product list dialog for the same city group, with this fragment
		// passed as its owner.
		case R.id.production_summary_button: {
			Bundle args = getArguments();
			int city_group_id = args.getInt("city_group_id");
			// タイトルを0としてリスト表示
			AdminProductItemListDialogFragment df = AdminProductItemListDialogFragment.newInstance(
					this, AdminProductItemListDialogFragment.KIND_CITY, city_group_id);
			MyDialogCreator.showDialogFragment(getFragmentManager(),
					df, TAG);
		} break;
		}
	}

	// 決定ボタンクリック
	private void onSubmitButtonClick() {
		MyLog.DebugLog(TAG, "onSubmitButtonClick");
		
		UserManager userMan = UserManager.getInstance();
		UserProperty userPro = userMan.getUserProperty();
		Bundle args = getArguments();
		int city_group_id = args.getInt("city_group_id");
		UserCity uc = userPro.getGroupCity(city_group_id);
		int money = userPro.getMoney();
		int cost = uc.getLvup_cash();
		// With no city or not enough money, the method only re-enables the submit button and shows
		// no dialog; for example, money 900 against a cost of 1000 stops here.
		if (uc.getCity() == null || money < cost) {
			mButtons.setEnabled(true, R.id.submit_button);
			return;
		}

		// The confirmation text is filled with the cost and then the city name.
		String msg = getResources().getString(
				R.string.dialog_admin_city_levelup_conf_message, cost, uc.getCity().getName());
		MyDecorationDialogFragment mdf =
				MyDecorationDialogFragment.newInstance(
						this, "admin_city_levelup_conf", null, msg, true, -1);
		mdf.setCallbacks(this);
		MyDialogCreator.showDialogFragment(
				getFragmentManager(), mdf, "admin_city_levelup_conf");
	}

	// オーバーライド
	@Override
	public void showDialog(int id) {
		switch (id) {
		// Called from complete() after the data refresh, so the level and endurance shown are the
		// new values.
		case GameConsts.DIALOG_ADMIN_CITY_LVUP_ID: {
			UserManager userMan = UserManager.getInstance();
			UserProperty userPro = userMan.getUserProperty();
			Bundle args = getArguments();
			int city_group_id = args.getInt("city_group_id");
			UserCity uc = userPro.getGroupCity(city_group_id);
			if (uc == null) return;

			MasterCity mc = uc.getCity();
			if (mc == null) return;

			String strLv = Integer.toString(uc.getLevel());
			String mes = getResources().getString(
					R.string.administration_city_level_up, mc.getName(), strLv, mc.getEndurance());
			createDecorationDialog(this, "admin_city_lvup",
					R.string.administration_city_level_up_title, mes, false);
		} break;

		default:
			super.showDialog(id);
			break;
		}
	}

	// ダイアログクリックリスナ
	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
		// Only a positive answer to the confirmation dialog starts the request; any other button
		// does nothing here.
		if (which == DialogInterface.BUTTON_POSITIVE && tag != null) {
			if (tag.equals("admin_city_levelup_conf")) {
				UserManager userMan = UserManager.getInstance();
				UserProperty userPro = userMan.getUserProperty();
				Bundle uargs = getArguments();
				int city_group_id = uargs.getInt("city_group_id");
				UserCity uc = userPro.getGroupCity(city_group_id);
				Context context = getActivity().getApplicationContext();
				// 都市のレベル上げ
				RestManager restMan = RestManager.getInstance();
				// The request is keyed by the UserCity id, not by the city group id used
				// everywhere else in this class.
				userMan.setRestCityLevelUp(context, restMan, uc.getId());
				// ロックを掛けてレスポンス終了まで待機
				restMan.setLock();
				// This fragment's complete(int) receives the outcome of the request.
				restMan.start(this);
			}
		}
	}
	// ダイアログキャンセルリスナ
	@Override
	public void onDialogCancelled(String tag, Bundle args) {
	}

	// 通信完了
	@Override
	public void complete(int resultCode) {
		// Success needs both a non-negative transport result and a non-negative result code stored
		// by UserManager; every other outcome only re-enables the submit button.
		if (resultCode >= 0) {
			UserManager userMan = UserManager.getInstance();
			int code = userMan.getResultCode();
			if (code >= 0) {
				// 結果の取得が完了
				if (mCallback != null) {
					// Lets the hosting screen refresh its own status display after the level
					// change.
					mCallback.refleshStatus();
				}
				// 成功

				// ステータス更新
				mButtons.setEnabled(true, R.id.submit_button);
				// Runs before updateItemList, and both read the new level. The list then shows the
				// items for the level after the new one.
				updateWindow();
				// アイテム表リスト更新
				updateItemList();

				// SE再生
				playSe(SoundManager.Se.ADMIN_GOOD);
				playSe(SoundManager.Se.BELLS);
				showDialog(GameConsts.DIALOG_ADMIN_CITY_LVUP_ID);

				return;
			}
		}
		// 失敗(ボタン復活)
		mButtons.setEnabled(true, R.id.submit_button);
	}

	// 画面更新
	private void updateWindow() {
		UserManager userMan = UserManager.getInstance();
		UserProperty userPro = userMan.getUserProperty();
		Bundle args = getArguments();
		int city_group_id = args.getInt("city_group_id");
		UserAdminInfo item = userMan.getAdminInfo(city_group_id);
		UserCity uc = userPro.getGroupCity(city_group_id);
		int money = userPro.getMoney();
		int cash = uc.getLvup_cash();
		// Submit is disabled and masked when there is no city, the money is below the cost, or the
		// level is already 10 or more; for example, a level-10 city can never submit.
		if (uc.getCity() == null || money < cash || 10 <= uc.getLevel()) {
			mButtons.setEnabled(false, R.id.submit_button);
			mButtons.setMask(true, R.id.submit_button);
		}

		// The before view also receives the level-up cost, read again from the same UserCity.
		mBefore.setUserAdminInfo(item, uc.getLvup_cash());
		mStatus.setUserAdminInfo(item);

		// 描画更新
		mBefore.invalidate();
	}

	// 都市の商品一覧をセットアップ
	private int setupCityProductItem(LinearLayout parent, int width, int city_group_id) {
		int cnt = 0;
		try {
			MasterManager masMan = MasterManager.getInstance();

			// 次の都市レベルを取得
			UserManager userMan = UserManager.getInstance();
			UserProperty userPro = userMan.getUserProperty();
			// Only items whose city level equals the current level plus one are listed; for
			// example, a level-3 city shows only items with city_lv 4.
			int nx_city_lv = userPro.getGroupCity(city_group_id).getLevel() + 1;

			// Row height is 96 design pixels times DISPLAY_SCALE; it is used for each row and for
			// the frame height.
			final int height = Math.round(ITEM_COLUMN_H * DISPLAY_SCALE);
			ArrayList<ProductItem> pi_list = masMan.getCityProductItem(city_group_id);
			for (ProductItem pi : pi_list) {
				final int id = pi.getId();
				final int clv = pi.getCity_lv();
				final boolean isObtained = (nx_city_lv == clv) ? true : false;

				// 入手できる物のみ表示
				if (!isObtained) continue;

				AdminProductItem api_view = addProductItem(parent, width, height);
				if (api_view != null) {
					final int slv = pi.getScenario_lv();
					final int kind = pi.getKind();
					// Each item shown is passed as TYPE_PRODUCT_NG together with its kind, id,
					// scenario level and city level.
					api_view.setProductItem(AdminProductItem.TYPE_PRODUCT_NG, kind, id, slv, clv);
					++cnt;
				}
			}

			// 項目がない場合、空の項目を追加
			if (cnt == 0) {
				AdminProductItem api_view = addProductItem(parent, width, height);
				if (api_view != null) {
					api_view.setProductItem(AdminProductItem.TYPE_PRODUCT_NONE, 0, 0, 0, 0);
					++cnt;
				}
			}
			// Sizes the frame to exactly the rows added; for example, 3 rows at a scaled height of
			// 144 give 432.
			parent.getLayoutParams().height = height * cnt;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cnt;
	}

	// 商品一覧アイテムを追加
	private AdminProductItem addProductItem(LinearLayout parent, int width, int height) {
		// Rows are built in code with fixed pixel LayoutParams and appended to the end of the
		// parent.
		Context context = getActivity().getApplicationContext();
		AdminProductItem apItem = new AdminProductItem(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		apItem.setLayoutParams(params);
		parent.addView(apItem);
		return apItem;
	}

}
