/*
 * Shows a menu of six bamboo buttons and two web buttons, and opens the matching detail screen or
 * browser dialog when one is tapped. onCreateView positions each bamboo from BAMBOO_DATA_TBL,
 * stores its BambooData as the view tag and registers every button in mButtons. A bamboo tap
 * records its id in showId, slides the bamboo up to MENU_MARGIN_TOP and adds the detail fragment
 * to the back stack, committing once the slide ends. When the back stack is back to one entry,
 * onBackStackChanged slides the recorded bamboo down to its resting top and re-enables the
 * buttons; closing a browser dialog runs that same path.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.etc;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.BrowserUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.BrowserDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameAnimationUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.etc.view.EtcBamboo;

//!	その他メニュー画面のFragment
public class EtcFragment extends MyFragment
			implements View.OnClickListener, Animation.AnimationListener, MyDialogCallbacks,
					FragmentManager.OnBackStackChangedListener {

	/**
	 * Tag under which browser dialogs are shown.
	 */
	private static final String TAG = "EtcFragment";

	private final static boolean IS_LOG = false;
	// 詳細Fragmentを追加するコンテナ
	private final static int FRAGMENT_CONTAINER_ID = R.id.container_layer_under_status;

	// 竹アニメーションデフォルトパラメータ
	private final static int BAMBOO_ANIMATION_TIME = 180;	// アニメーション時間
	// 竹アニメーションの移動先上位置
	private static final int MENU_MARGIN_TOP = 108;
	private static final int MENU_TOP = 24;
	private static final int MENU_ALIGN = 104;

	/////////////////////////////////
	//竹の位置
	// 竹の基本位置
	private final static int COLLECTION_MARGIN_TOP = 108;	// 圖鑑
	/**
	 * Resting tops step by 104 from COLLECTION_MARGIN_TOP, and that first value equals
	 * MENU_MARGIN_TOP, so the collection bamboo already sits where the others slide to.
	 */
	private final static int ALLIANCE_MARGIN_TOP = 212;		// 盟友
	private final static int PLAYER_INFO_MARGIN_TOP = 316;	// 玩家資訊
	private final static int HELP_MARGIN_TOP = 420;			// 說明
	private final static int FUNCTION_MARGIN_TOP = 524;		// 系統
	private final static int ETC_MARGIN_TOP = 628;			// 其他

	/**
	 * The web button row sits at 738, below the sixth bamboo at 628.
	 */
	private final static int NEWS_MARGIN_TOP = 738;			// ニュース

	/**
	 * Each entry pairs a bamboo view id with its resting top; onCreateView sets the entry as that
	 * view's tag so onClick and getBackAnimation can read the position back from the view.
	 */
	private final static BambooData[] BAMBOO_DATA_TBL = {
		new BambooData(R.id.collection	, COLLECTION_MARGIN_TOP),		// 図鑑
		new BambooData(R.id.alliance	, ALLIANCE_MARGIN_TOP),			// 同盟
		new BambooData(R.id.playerinfo	, PLAYER_INFO_MARGIN_TOP),		// プレイヤー情報
		new BambooData(R.id.help		, HELP_MARGIN_TOP),				// ヘルプ
		new BambooData(R.id.function	, FUNCTION_MARGIN_TOP),			// システム
		new BambooData(R.id.etc			, ETC_MARGIN_TOP),				// その他
	};

	/**
	 * Both web buttons share the news row top and the size arguments 302 and 100; onCreateView
	 * applies this table and then adds the same ids to mButtons.
	 */
	private final static LayoutUtil.LayoutParam[] LAYOUT_WEB_BUTTON_TBL = {
		// ニュース
		new LayoutUtil.LayoutParam(R.id.news_button,
				302, 100,
				14, NEWS_MARGIN_TOP,
				0, 0),
		new LayoutUtil.LayoutParam(R.id.unit_db_button,
				302, 100,
				0, NEWS_MARGIN_TOP,
				14, 0),
	};


	/**
	 * Immutable pair held as a bamboo view's tag.
	 */
	private static class BambooData {
		public int getR_id() {
			return r_id;
		}

		public int getMargin_top() {
			return margin_top;
		}

		private final int r_id;
		private final int margin_top;

		public BambooData(int r_id, int margin_top) {
			this.r_id = r_id;
			this.margin_top = margin_top;
		}
	}

	/**
	 * Read once at construction to fix DISPLAY_SCALE, which is passed to every bamboo slide.
	 */
	private final ScreenManager screenManager = ScreenManager.getInstance();
	//画面の表示領域に対するdp(device independent pixels)の割合
	private final float DISPLAY_SCALE = screenManager.getDisplayScale();

	protected boolean isTutorial;

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		// Clearing showId here and in onDestroy keeps a stale id from driving a back animation.
		showId = 0;
	}

	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		final View view = inflater.inflate(
				R.layout.fragment_etc, container, false);
		view.setId(65);

		Context context = getActivity().getApplicationContext();

		////////////////////
		// 竹ボタンをセット
		for( BambooData bd: BAMBOO_DATA_TBL) {
			int id = bd.getR_id();
			int margin_top = bd.getMargin_top() ;

			EtcBamboo bamboo = (EtcBamboo)view.findViewById(id);
			// Registering in mButtons lets listeners and enabled state be set on all buttons at
			// once, and lets resetMask and resetBambooArrow walk the bamboos.
			mButtons.add(bamboo);	// 保存
			bamboo.setTag(bd);	// BambooDataオブジェクトをセット

			// 初期設定
			setLayoutParams(bamboo, 612, 100,
					0, margin_top, 0, 0);
		}

		// Sets size and position of both web buttons; the loop below only collects them into
		// mButtons.
		LayoutUtil.setLayoutParams(view, LAYOUT_WEB_BUTTON_TBL);

		for(LayoutUtil.LayoutParam lp: LAYOUT_WEB_BUTTON_TBL ) {
			MyButton btn = (MyButton)view.findViewById(lp.getViewId());
			mButtons.add(btn);
		}

		////////////////////
		// アニメーションセット
		Animation open = AnimationUtils.loadAnimation(context, R.anim.anim_blink_arrow);
		// With this fragment as listener, onAnimationStart disables and onAnimationEnd re-enables
		// every button while these animations play.
		open.setAnimationListener(this);
		mAnimations.addAnimation(R.anim.anim_blink_arrow, open);

		Animation close = AnimationUtils.loadAnimation(context, R.anim.anim_rotate_close);
		close.setAnimationListener(this);
		mAnimations.addAnimation(R.anim.anim_rotate_close, close);

		// クリックリスナーセット
		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(this);

		return view;
	}

	public void onResume() {
		super.onResume();
		// Back-stack changes are only seen between onResume and onPause.
		getFragmentManager().addOnBackStackChangedListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		getFragmentManager().removeOnBackStackChangedListener(this);
	}

	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		showId = 0;
	}

	/**
	 * 表示中のメニューのViewのidを保持
	 */
	private int showId = 0;

	@Override
	public void onClick(View v) {
		// Recorded for every tap, web buttons included, so onBackStackChanged knows which view to
		// restore.
		showId = v.getId();
		Fragment f = null;

		int menu_id = 0;
		// 竹を上げるアニメーションを使うか
		boolean use_anim = true;

		switch (v.getId()) {
		case R.id.collection:
			f = new EtcCollectionFragment();
			menu_id = EtcBamboo.COLLECTION;
			// The collection bamboo rests at 108, equal to MENU_MARGIN_TOP, so there is no
			// distance to slide and the detail is committed at once.
			use_anim = false;
			break;
		case R.id.alliance:
			f = new EtcAllianceFragment();
			menu_id = EtcBamboo.ALLIANCE;
			break;
		case R.id.playerinfo:
			f = new EtcPlayerInfoFragment();
			menu_id = EtcBamboo.PLAYER_INFO;
			break;
		case R.id.help:
			f = new EtcHelpFragment();
			menu_id = EtcBamboo.HELP;
			break;
		case R.id.function:
			f = new EtcFunctionFragment();
			menu_id = EtcBamboo.FUNCTION;
		   break;
		case R.id.etc:
			menu_id = EtcBamboo.ETC;
			f = new EtcRuleFragment();
			break;

		   /////////////////////////////
		   // Webページ表示ボタン
		case R.id.news_button:
			// Web buttons leave f null, so the detail path below is skipped.
			showWebNews();
			break;
		case R.id.unit_db_button:
			showWebUnitDB();
			break;
		}

		if (f != null) {
			// Only bamboo cases set f, so these casts hold here.
			EtcBamboo bamboo = (EtcBamboo)v;
			BambooData bd = (BambooData)v.getTag();

			bamboo.start();	// アニメーション開始

			int margin_top = bd.getMargin_top();

			// For alliance, for example, the bamboo slides from 212 up to 108 over 180 ms before
			// the detail is committed.
			showDetail( f, bamboo, margin_top, use_anim, menu_id);
		}
	}

	private final void showWebNews() {
		showWebCmn(BrowserUtil.Mode.INFORMATION.code);
	}


	private final void showWebUnitDB() {
		showWebCmn(BrowserUtil.Mode.UNIT_PROFILE_DB.code);
	}

	private void showWebCmn(int code) {
		MyDialogFragment df = BrowserDialogFragment.newInstance(this, code);
		MyDialogCreator.showDialogFragment(getFragmentManager(), df, TAG);
		// Kept so onDetach can dismiss the dialog.
		mDialog = df;
	}

	private MyDialogFragment mDialog;

	@Override
	public void onDetach() {
		super.onDetach();

		if( mDialog != null ) {
			// Allowing state loss lets the dismissal go through even after the activity has saved
			// its state.
			mDialog.dismissAllowingStateLoss();
			mDialog = null;
		}
	}

	/**
	 * 戻り用アニメーションを生成する
	 * @param show_id	表示中のメニューのViewのid
	 * @return	表示中のViewが竹なら戻り竹アニメーション.
	 * それ以外はnull
	 */
	private WeakReference<Animation> getBackAnimation(int show_id) {
		WeakReference<Animation> reference = null;

		// Returns null when nothing is shown or the shown view is a web button; otherwise a slide
		// from MENU_MARGIN_TOP down to the bamboo's resting top, e.g. 108 to 420 for help.
		if( show_id != 0) {
			View v = getView().findViewById(show_id);

			if( v instanceof EtcBamboo ) {
				EtcBamboo bamboo = (EtcBamboo)v;

				BambooData bd = (BambooData)bamboo.getTag();

				// 戻り用アニメーション生成
				int end = bd.getMargin_top();
				reference = GameAnimationUtils.getBambooBackAnimation(
						MENU_MARGIN_TOP, end, DISPLAY_SCALE);
			}
		}
		return reference;
	}

	private void startBackAnimation( WeakReference<Animation> anim) {
		// 表示中VIEWを戻す
		View v = getView().findViewById(showId);
		if( v instanceof EtcBamboo ) {
			EtcBamboo bamboo = (EtcBamboo)v;
			bamboo.startAnimation(anim.get());
			bamboo.setIsOn(true);
			bamboo.start();
		}
		// Cleared so a later back-stack change with no new tap finds no bamboo to return.
		showId = 0;
	}

	/**
	 * 指定されたFragmentを表示する
	 * @param f	表示するFragment
	 */

	private boolean showDetail( Fragment f, View animLayout,
			int start, boolean use_anim, int menu_id) {

		boolean on = false;
		// Frameによる重複を回避
		FragmentManager fm = getFragmentManager();
		// With the class name as tag, tapping a menu whose detail is already present adds nothing
		// and returns false.
		String strTag = f.getClass().getName();
		Fragment fef = fm.findFragmentByTag(strTag );

		if( fef == null) {
			// 自身の引数を流用する
			Bundle args = getArguments();

			// メニューIDを保存
			args.putInt("etc_menu_id", menu_id);


			// args is this fragment's own arguments Bundle, so the detail receives that same
			// object carrying etc_menu_id.
			f.setArguments(args);

			FragmentTransaction ft = fm.beginTransaction();
			ft.setTransition(android.app.FragmentTransaction.TRANSIT_NONE);
			ft.add(FRAGMENT_CONTAINER_ID, f , strTag);

			// Popping this entry changes the back stack and so triggers onBackStackChanged.
			ft.addToBackStack(null); // popBackStack 用
			if(use_anim) {
				// 竹アニメーション終了後にコミットする
				setBambooUpAnimation(ft, animLayout, start, BAMBOO_ANIMATION_TIME);
			} else {
				ft.commit();
			}
			on = true;
		}

		return on;
	}

	private void setBambooUpAnimation( final FragmentTransaction ft,
			View tv, int start_pos, int duration ) {
		// Slide from the bamboo's resting top up to MENU_MARGIN_TOP.
		WeakReference<Animation> anim = GameAnimationUtils.getBambooAnimation(
				start_pos, MENU_MARGIN_TOP,
				DISPLAY_SCALE, duration);
		// If the weak reference is already cleared, get returns null, the NullPointerException is
		// caught and printed, and ft is not committed.
		try {
			Animation animation = anim.get();
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					//第一段のフェーズなのでにmButtons.setEnabled(false);しない
				}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Committing here makes the detail appear only once the bamboo has reached the
					// top.
					ft.commit();
				}
			});
			tv.startAnimation(animation);

		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * バックスタックが変わったら戻りアニメーション開始
	 */

	@Override
	public void onBackStackChanged() {
		boolean enabled = false;
		int stackCnt = getFragmentManager().getBackStackEntryCount();
		// Only a count of exactly one restores the menu; any other count, such as right after a
		// detail is pushed, falls through and disables every button.
		if( stackCnt == 1 ) {
			// Masks are cleared before the slide back so every bamboo shows normally again.
			resetMask();

			final WeakReference<Animation> wrAnim =
						getBackAnimation(showId);
			Animation anim = null;
			if (wrAnim != null) {
				anim = wrAnim.get();
			}
			if( anim != null ) {
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if( wrAnim != null ) {
							// Arrows are reset only after the bamboo has finished returning.
							wrAnim.clear();
						}
						resetBambooArrow();
					}
				});
				startBackAnimation(wrAnim);
			}
			enabled = true;

			// For a web button getBackAnimation returned null, so startBackAnimation did not run
			// and showId still holds that button's id for this match.
			for(LayoutUtil.LayoutParam lp: LAYOUT_WEB_BUTTON_TBL ) {
				if( showId == lp.getViewId()) {
					// ボタンを表示
					if( mCallback != null ) {
						mCallback.setVisibility(true, true);
					}

					break;
				}
			}
		}

		// Buttons stay usable only while the menu is on top.
		mButtons.setEnabled(enabled);
	}

	private void resetMask() {

		ArrayList<View> bamboos = mButtons.getButtons();
		for(View v: bamboos) {
			if( v instanceof EtcBamboo) {
				EtcBamboo bamboo = (EtcBamboo)v;
				bamboo.setMask(false);
			}
		}
	}

	private void resetBambooArrow() {

		ArrayList<View> bamboos = mButtons.getButtons();
		for(View v: bamboos) {
			if( v instanceof EtcBamboo) {
				EtcBamboo bamboo = (EtcBamboo)v;
				bamboo.resetArrowDegree();
			}
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		mButtons.setEnabled(true);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {

		// Disabling here blocks a second tap while one of the loaded animations is still playing.
		mButtons.setEnabled(false);
	}

	private final boolean dbgRvrMovieTest(int view_id) {
		return false;
	}

	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
		// getFragmentManager returns null once the fragment is detached, so the restore is skipped
		// then.
		if( BrowserUtil.isBrowserDialog(tag) ) {
			if(getFragmentManager() != null) {
				onBackStackChanged();
			}
		}
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
		// Cancelling a browser dialog restores the menu the same way as clicking in it.
		if( BrowserUtil.isBrowserDialog(tag) ) {
			if(getFragmentManager() != null) {
				onBackStackChanged();
			}
		}
	}

}
