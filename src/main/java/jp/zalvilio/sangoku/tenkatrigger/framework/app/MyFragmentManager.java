/*
 * Turns integer scene ids into screens, either as fragments placed in a container through a
 * support FragmentManager transaction or as activities started by an Intent. Every setScene
 * overload funnels into the six-argument setScene. That method picks the fragment (a tutorial
 * variant when TutorialManager reports a tutorial), optionally refuses a duplicate by tag,
 * attaches the arguments and hands off to the full commitFragment. commitFragment applies the
 * animation set and the Additional replace/add strategy, pushes a back stack entry and commits
 * allowing state loss. setFragmentManager must run before most methods, since mFragMan is
 * dereferenced directly, while the last scene id and the ignore flag are static and shared by
 * every instance.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.AdminHarvestFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.AdminLevelupFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.AdminLogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.alliance.AllianceAgreeFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.alliance.AllianceConfirmFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.alliance.AllianceDetailFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.alliance.AllianceListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.alliance.AllianceRequestFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.alliance.AllianceSearchFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.CatalogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.CatalogMainFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.CharacterDetailFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.CharacterSortFilterFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.ExchangeCharacterDetailFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.ExchangeCharacterListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.MultiplePrisonerFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.PrisonerFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.CompositionFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.EquipmentFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.EquipmentOverwriteFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.EvolutionFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.RebirthFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.RebirthSelectFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.ending.EndingActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.etc.EtcChangeNameFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.etc.EtcCollectionAchieveFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.etc.EtcCollectionItemFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.etc.EtcFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.etc.EtcInheritingFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.etc.SengokuRewardFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.home.AdminItemListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.home.AdminListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.home.ItemExchangeListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.home.LoginPresentFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.home.PresentListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.home.SituationListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.login.LoginActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.login.SelectInfluenceActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.login.SplashActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.lot.LotFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.lot.LotLineUpListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.lot.LotListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.lot.LotResultFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.present.CharacterPresentDetailFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.present.CharacterPresentListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.PvpActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.PvpBattleResultListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.PvpCmnCharacterSelectFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.PvpCmnResultLogFirstListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.PvpCmnResultLogSecondListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.PvpHelpFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.PvpLotFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.PvpOffensePlayerListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.PvpOffensePlayerStatusFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.PvpOffenseProvideFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.PvpOffenseResultFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.PvpPortalFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.PvpRankingDetailListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.report.ReportBattleVictoryDetailFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.report.ReportFirstFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.report.ReportLiveFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.report.ReportLoseFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.report.ReportResultFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.report.ReportSecondFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrActionSettingFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrCityFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrCmnResultLogFirstListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrCmnResultLogSecondListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrHelpFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrRankingDetailListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrRankingTopFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrResultFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrSelectFlagFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrTitleInfoListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrVideoPlayFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.select.SelectItemFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.select.SelectNoAnimItemFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.BattleVictoryListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.FieldInfoFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.FieldInfoSimpleFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.SelectEpisodeFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.SelectEventFieldFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.SelectFoodFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.SortieAnimationFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.SortiePrepFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoFragmentAdminHarvest;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoFragmentAdminList;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoFragmentCatalog;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoFragmentEtcAchieve;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoFragmentFieldInfoSimple;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoFragmentLot;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoFragmentLotResult;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoFragmentNameChange;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoFragmentReportFirst;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoFragmentReportLive;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoFragmentReportResult;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoFragmentSelectEpisode;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoFragmentSortieAnimation;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoFragmentSortiePrep;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoHomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.shop.ShopFragment;
import jp.zalvilio.sangoku.tenkatrigger.shop.ShopMenuFragment;
import jp.zalvilio.sangoku.tenkatrigger.shop.ShopSoulExchangeItemListFragment;

public class MyFragmentManager implements IGameSceneId {
	/**
	 * Log tag passed to MyLog.DebugLog when setScene refuses a scene that already exists.
	 */
	private static final String TAG = "MyFragmentManager";
	private static final boolean IS_LOG = false;
	
	/**
	 * Null until setFragmentManager is called; commitFragment, commitWithAnimation, back, backHome
	 * and setScene dereference it without a null check, while getViewHierarchy and
	 * isButtonsEnabled guard against null.
	 */
	private FragmentManager mFragMan;
	/**
	 * Static, so every instance reads and writes the same value; it starts at 0 and is updated by
	 * setLastSceneId, by a successful setScene and by both setSceneActivity methods.
	 */
	private static int sLastSceneId;
	/**
	 * One-shot flag: setIgnoreOnBackStackChanged raises it and isIgnoreOnBackStackChanged clears
	 * it on every read.
	 */
	private static boolean sIgnoreOnBackStackChanged = false;
	
	/**
	 * Fragmentマネージャをセット 
	 */
	public void setFragmentManager(FragmentManager fm){
		// Must be called before any transaction is built, otherwise beginTransaction in
		// commitFragment throws a NullPointerException.
		mFragMan = fm;
	}
	
	/**
	 * 直前のシーンIDをセット
	 */
	public void setLastSceneId(final int scene_id){		
		// Because the field is static, a value set through one instance is what getLastSceneId
		// returns on any other instance.
		sLastSceneId = scene_id;
	}
	
	/**
	 * 直前のシーンIDを取得 
	 */
	public int getLastSceneId(){
		return sLastSceneId;
	}
	
	/**
	 * フラグメント実行(高速フェードアニメーション)
	 * @param fragment
	 * @param layoutId 
	 * Fragmentを置き換える領域を指定します。
	 */
	public void commitFragment(final Fragment fragment, final int layoutId){
		// A null back stack name still adds an unnamed entry, so back() undoes this replace; the
		// tag is null, so setScene's duplicate check cannot later find this fragment by tag.
		commitFragment(fragment, layoutId, null, AnimationType.ALPHA, null, Additional.REPLACE);
	}
	
	/**
	 * フラグメント実行(高速フェードアニメーション)
	 * @param fragment
	 * @param layoutId 
	 * Fragmentを置き換える領域を指定します。
	 * @param backStackName
	 * back stackの名前を任意で設定できます。
	 */
	public void commitFragment(final Fragment fragment, final int layoutId, final String backStackName){
		// A named entry lets callers pop back to this point by name; the animation is the fast
		// fade and the mode is REPLACE.
		commitFragment(fragment, layoutId, backStackName, AnimationType.ALPHA, null, Additional.REPLACE);		
	}
	
	/**
	 * フラグメント実行(アニメーション有り)
	 * @param fragment
	 * @param layoutId 
	 * Fragmentを置き換える領域を指定します。
	 * @param type
	 * アニメーションを指定します。
	 */
	public void commitFragment(final Fragment fragment, final int layoutId, final AnimationType type){
		// Same as the two-argument form, but with a caller-chosen animation set.
		commitFragment(fragment, layoutId, null, type, null, Additional.REPLACE);
	}
	
	/**
	 * フラグメント実行(アニメーション有り)
	 * @param fragment
	 * @param layoutId 
	 * Fragmentを置き換える領域を指定します。
	 * @param backStackName
	 * back stackの名前を任意で設定できます。
	 * @param type
	 * アニメーションを指定します。
	 * @param tag 
	 * Fragmentのタグ 
	 * @param additional 
	 * 置き換え(REPLACE)か追加(ADD)かを指定します。 
	 */
	public void commitFragment(
			final Fragment fragment, 
			final int layoutId, 
			final String backStackName, 
			final AnimationType type, 
			final String tag,
			final Additional additional){
		
		// A fresh transaction per call; nothing is applied until the commit at the end of this
		// method.
		FragmentTransaction ft = mFragMan.beginTransaction();
		//アニメーション設定
		switch(type){
		// ALPHA, SLOW_ALPHA and BROWSER each install four custom animations: enter, exit,
		// pop-enter and pop-exit, in that order.
		case ALPHA:
			setAlphaAnimation(ft);
			break;
		case SLOW_ALPHA:
			setSlowAlphaAnimation(ft);
			break;
		case BROWSER:
			setBrowserAnimation(ft);
			break;
		// NONE lands here and leaves the transaction without custom animations; a null type throws
		// a NullPointerException at the switch, because Java cannot switch on a null enum.
		default:
			break;
		}
		
		// The Additional constant decides between replace and add, and the tag is stored on the
		// fragment so that setScene's findFragmentByTag can detect it on a later call.
		additional.setAdditional(ft, layoutId, fragment, tag);
		// Every commit made through here pushes a back stack entry, even with a null name, which
		// is why back() and backHome() can reverse it.
		ft.addToBackStack(backStackName);
		// Allows the commit even after the host activity has saved its state; the trade-off is
		// that this transaction is not restored if the activity is recreated from that saved
		// state.
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * アニメーション設定(高速フェードイン/フェードアウトアニメーション)
	 * @param ft
	 */
	private void setAlphaAnimation(FragmentTransaction ft){		
		// Fast fades for both directions; the _back resources play when the entry is popped.
		ft.setCustomAnimations(
				R.anim.anim_rapid_fade_in, 
				R.anim.anim_rapid_fade_out,
				R.anim.anim_rapid_fade_in_back,
				R.anim.anim_rapid_fade_out_back);	
	}
	
	/**
	 * アニメーション設定(低速フェードイン/フェードアウトアニメーション)
	 * @param ft
	 */
	private void setSlowAlphaAnimation(FragmentTransaction ft){
		// Same four slots as the fast fade, using the slow fade resources.
		ft.setCustomAnimations(
				R.anim.anim_slow_fade_in,
				R.anim.anim_slow_fade_out,
				R.anim.anim_slow_fade_in_back,
				R.anim.anim_slow_fade_out_back);
	}
	
	/**
	 * アニメーション設定(スライドインアニメーション) 
	 * Browser用 
	 * @param ft
	 */
	private void setBrowserAnimation(FragmentTransaction ft){
		// Moving forward, the new fragment slides in from the bottom and the old one leaves toward
		// the top; popping reuses the slow fade-back resources rather than reversing the slide.
		ft.setCustomAnimations(
				R.anim.transit_animation_in_from_bottom, 
				R.anim.transit_animation_out_to_top,
				R.anim.anim_slow_fade_in_back, 
				R.anim.anim_slow_fade_out_back);
	}
	
    /**
     * フラグメント実行(アニメーション有り)
     * 指定レイアウトのアニメーション終了後にフラグメントをコミットする。
     * @param f 表示するフラグメント。
     * @param layoutId レイアウトID。
     * @param animLayout アニメーションを起動させる対象レイアウト。
     * @param anim アニメーション。
     */
	public void commitWithAnimation(
			Fragment f, 
			int layoutId, 
			final View animLayout, 
			Animation anim){

		// The transaction is fully built now, with the fast fade, REPLACE, no tag and an unnamed
		// back stack entry, but it is committed only once the animation finishes.
		final FragmentTransaction ft = mFragMan.beginTransaction();	    	
		setAlphaAnimation(ft);
		ft.replace(layoutId, f);
		ft.addToBackStack(null);

		// An Animation holds a single listener, so this replaces any listener the caller had
		// already set on anim.
		anim.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {}
		
			@Override
			public void onAnimationRepeat(Animation animation) {}
		
			@Override
			public void onAnimationEnd(Animation animation) {			    	
				// Committing here lets the outgoing layout's animation play to the end before the
				// fragment swap; state loss is allowed because the activity may have saved its
				// state while the animation ran.
				ft.commitAllowingStateLoss();
			}
        });
		// Starting the animation is what eventually triggers the deferred commit through
		// onAnimationEnd.
		animLayout.startAnimation(anim);
	}

	/**
	 * ひとつ前のViewに戻る.
	 */
	public void back(){
		// popBackStack is asynchronous: the pop runs later on the main thread, so getViewHierarchy
		// called right after may still count the popped entry. With an empty stack there is
		// nothing to pop.
		mFragMan.popBackStack();
	}

	/**
	 * 現在のBackStack数を取得.
	 * @return 現在のBackStack数
	 */
	public int getViewHierarchy(){
		// Stays 0 when the manager is null, because the NullPointerException is caught below.
		int backStackEntryCount = 0;

		try{
			backStackEntryCount = mFragMan.getBackStackEntryCount();
		}catch(NullPointerException e){
			e.printStackTrace();
		}

		return backStackEntryCount;
	}

	/**
	 * ボタン類の有効・無効を返す.
	 * @param hierarchy 
	 * @return trueの場合有効。falseの場合無効。
	 */
	public boolean isButtonsEnabled(final int hierarchy){
		boolean ret = false;

		if(mFragMan != null){
			// Buttons are enabled only when the back stack is no deeper than the given level; for
			// example, with hierarchy 1 a count of 0 or 1 gives true and a count of 2 gives false.
			// A null manager always gives false.
			if(mFragMan.getBackStackEntryCount() <= hierarchy){
				ret = true;
			}
		}

		return ret;
	}
	
	/**
	 * シーンを遷移(アクティビティ内のフラグメントのみ) 
	 * @param scene_id シーンID
	 */
	public boolean setScene(final int scene_id){
		// Defaults resolve to the fast fade, an empty Bundle, the container_layer_under_status
		// container, a back stack name chosen per scene, and REPLACE.
		return setScene(scene_id, AnimationType.ALPHA);
	}
	
	/**
	 * シーンを遷移(アクティビティ内のフラグメントのみ) 
	 * @param scene_id シーンID
	 * @param anim アニメーション
	 */
	public boolean setScene(final int scene_id, 
			final AnimationType anim){

		// A new empty Bundle is passed, so the target fragment always receives non-null arguments.
		return setScene(scene_id, anim, new Bundle());
	}
	
	/**
	 * シーンを遷移(アクティビティ内のフラグメントのみ) 
	 * @param scene_id シーンID
	 * @param anim アニメーション
	 * @param bundle
	 */
	public boolean setScene(final int scene_id, 
			final AnimationType anim,
			final Bundle bundle){

		// Null backStackName lets the scene switch in the main setScene supply its own tag as the
		// name for the scenes that define one.
		return setScene(
				scene_id, 
				R.id.container_layer_under_status,
				anim, 
				bundle, 
				null,
				Additional.REPLACE);
	}
	
	/**
	 * シーンを遷移
	 * @param scene_id シーンID
	 * @param anim アニメーション
	 * @param bundle
	 * @param backStackName back stackName
	 */
	public boolean setScene(final int scene_id, 
			final AnimationType anim,
			final Bundle bundle,
			final String backStackName){

		// A caller-supplied name takes precedence over the per-scene default name assigned in the
		// main setScene.
		return setScene(
				scene_id, 
				R.id.container_layer_under_status,
				anim, 
				bundle, 
				backStackName,
				Additional.REPLACE);
	}
	
	/**
	 * シーンを遷移(アクティビティ内のフラグメントのみ) 
	 * @param scene_id シーンID
	 * @param anim アニメーション
	 * @param bundle
	 * @param backStackName back stackName
	 */
	public boolean setScene(
			final int scene_id, 
			final AnimationType anim,
			final Bundle bundle,
			final String backStackName,
			final Additional additional){
		
		// Only the container is fixed here; the caller chooses whether the fragment replaces or is
		// added over the current content.
		return setScene(
				scene_id, 
				R.id.container_layer_under_status,
				anim, 
				bundle, 
				backStackName, 
				additional);
	}
	
	/**
	 * シーンを遷移(アクティビティ内のフラグメントのみ) 
	 * @param scene_id シーンID
	 * @param layout_id フラグメントを格納するコンテナー領域のID
	 * @param anim アニメーション
	 * @param bundle
	 * @param backStackName back stackName
	 * @return シーンをセットできた場合true
	 */
	public boolean setScene(
			final int scene_id, 
			final int layout_id,
			AnimationType anim,
			Bundle bundle,
			String backStackName,
			final Additional additional){
		
		// Guarantees setArguments below never receives null, even when a caller passes null
		// explicitly.
		if(bundle == null){
			bundle = new Bundle();
		}
		
		boolean is_set = false;
		Fragment f = null;
		String strTag = null;
		// The tutorial state is read once per call; the scenes that branch on it swap in Tuto*
		// fragment variants.
		final TutorialManager tutoMan = TutorialManager.getInstance();
		final boolean isTutorial = tutoMan.isTutorial();
		// Only the CATALOG scene sets this to true, which skips the duplicate-by-tag check for
		// that scene.
		boolean isOverlapOk = false;

		switch(scene_id){
		// Scenes that set strTag also default the back stack name to that tag, unless the caller
		// passed a name; the tag drives the duplicate check before the commit.
		case GAME_SCENE_ID_SHOP:
			f = new ShopFragment();
			strTag = ShopFragment.TAG;
			if(backStackName == null){
				backStackName = strTag;
			}
			break;
		case GAME_SCENE_ID_SHOP_MENU:
			f = new ShopMenuFragment();
			strTag = ShopMenuFragment.TAG;
			if(backStackName == null){
				backStackName = strTag;
			}
			break;
			
		// No tag is set here, so no duplicate check applies, and each call commits another
		// untagged instance.
		case GAME_SCENE_ID_SITUATION:	
			f = new SituationListFragment();
			break;
			
		case GAME_SCENE_ID_ADMIN:
			// The tutorial variant gets no tag, so the duplicate check and the named back stack
			// entry apply only to AdminListFragment.
			if(isTutorial){
				f = new TutoFragmentAdminList();	
			}else{
				f = new AdminListFragment();
				strTag = AdminListFragment.TAG;
				if(backStackName == null){
					backStackName = strTag;
				}
			}
			
			break;
		
		case GAME_SCENE_ID_ADMIN_HARVEST:
			if(isTutorial){
				f = new TutoFragmentAdminHarvest();
			}else{
				f = new AdminHarvestFragment();
			}
			
			break;
			
		case GAME_SCENE_ID_ADMIN_LOG:
			f = new AdminLogFragment();
			break;
		case GAME_SCENE_ID_ADMIN_LEVELUP:
			f = new AdminLevelupFragment();
			break;
		case GAME_SCENE_ID_ADMIN_SELECT_ITEM:
			f = new AdminItemListFragment();
			strTag = AdminItemListFragment.TAG;
			if(backStackName == null){
				backStackName = strTag;
			}
			break;
			
		case GAME_SCENE_ID_LOT:
			if(isTutorial){
				f = new TutoFragmentLot();
			}else{
				f = new LotFragment();
			}
			
			break;
		case GAME_SCENE_ID_LOT_RESULT:
			if(isTutorial){
				// The diamond lets each generic result fragment infer its type argument from the
				// assignment to Fragment.
				f = new TutoFragmentLotResult<>();
			}else{
				f = new LotResultFragment<>();
			}
		
			break;
		case GAME_SCENE_ID_LOT_LINEUP_LIST:
			f = new LotLineUpListFragment();
			break;
		case GAME_SCENE_ID_LOT_LIST:
			f = new LotListFragment();
			break;
			
		case GAME_SCENE_ID_TUTO_CATALOG:
			f = new TutoFragmentCatalog();
			break;
		case GAME_SCENE_ID_CATALOG_MAIN:									
			f = new CatalogMainFragment();
			strTag = CatalogMainFragment.TAG;
			if(backStackName == null){
				backStackName = strTag;
			}
			break;		
		case GAME_SCENE_ID_CATALOG:
			f = new CatalogFragment();
			// CATALOG is still tagged and named, but because overlap is allowed, repeated calls
			// each commit a new instance under the same tag.
			isOverlapOk = true;
			strTag = CatalogFragment.TAG;
			if(backStackName == null){
				backStackName = strTag;
			}
			break;
		case GAME_SCENE_ID_PRISONER:
			f = new PrisonerFragment();
			break;
		case GAME_SCENE_ID_MULTIPLE_PRISONER:
			f = new MultiplePrisonerFragment();
			break;
		case GAME_SCENE_ID_COMPOSITION:
			f = new CompositionFragment();
			strTag = CompositionFragment.TAG;
			if(backStackName == null){
				backStackName = strTag;
			}
			break;
		case GAME_SCENE_ID_EVOLUTION:
			f = new EvolutionFragment();
			break;
		case GAME_SCENE_ID_REBIRTH:
			f = new RebirthFragment();			
			break;
		case GAME_SCENE_ID_EQUIPMENT:
			f = new EquipmentFragment();
			break;
		case GAME_SCENE_ID_SELECT_ITEM:
			f = new SelectItemFragment();
			break;
		case GAME_SCENE_ID_SELECT_ITEM_NO_ANIM:
			f = new SelectNoAnimItemFragment();
			break;
		case GAME_SCENE_ID_SELECT_FOOD:
			f = new SelectFoodFragment();
			break;
		case GAME_SCENE_ID_REBIRTH_SELECT:
			f = new RebirthSelectFragment();
			break;
		case GAME_SCENE_ID_EQUIPMENT_OVERWRITE:
			f = new EquipmentOverwriteFragment();
			break;
		case GAME_SCENE_ID_CHARACTER_DETAIL:
			f = new CharacterDetailFragment();
			break;
		case GAME_SCENE_ID_CHARACTER_SORT_FILTER:
			f = new CharacterSortFilterFragment();
			break;
		case GAME_SCENE_ID_ETC:
			f = new EtcFragment();
			break;
		case GAME_SCENE_ID_ETC_ACHIEVE:
			if(isTutorial){
				f = new TutoFragmentEtcAchieve();
			}else{
				f = new EtcCollectionAchieveFragment();
			}
			
			break;
		case GAME_SCENE_ID_ETC_CHANGENAME:
			if(isTutorial){
				f = new TutoFragmentNameChange();
			}else{
				f = new EtcChangeNameFragment();
			}
			
			break;
		case GAME_SCENE_ID_ETC_ITEM_COLLECTION:
			f = new EtcCollectionItemFragment();
			break;
		case GAME_SCENE_ID_ETC_INHERITING:
			f = new EtcInheritingFragment();
			break;
		case GAME_SCENE_ID_SENGOKU_REWARD:
			f = new SengokuRewardFragment();
			break;
		case GAME_SCENE_ID_ALLIANCE_LIST:
			f = new AllianceListFragment();
			break;
		case GAME_SCENE_ID_ALLIANCE_SEARCH:
			f = new AllianceSearchFragment();
			break;
		case GAME_SCENE_ID_ALLIANCE_REQUEST:
			f = new AllianceRequestFragment();
			break;
		case GAME_SCENE_ID_ALLIANCE_AGREE:
			f = new AllianceAgreeFragment();
			break;
		case GAME_SCENE_ID_ALLIANCE_CONFIRM:
			f = new AllianceConfirmFragment();
			break;
		case GAME_SCENE_ID_ALLIANCE_DETAIL:
			f = new AllianceDetailFragment();
			break;
		case GAME_SCENE_ID_EPISODE_SELECT:				//ステージ選択画面
			if(isTutorial){
				f = new TutoFragmentSelectEpisode();
			}else{
				f = new SelectEpisodeFragment();
			}
			
			break;
		case GAME_SCENE_ID_EVENT_SELECT:			//イベントステージ選択画面
			f = new SelectEventFieldFragment();
			break;
		case GAME_SCENE_ID_FIELD_INFO:
			f = new FieldInfoFragment();
			break;
		case GAME_SCENE_ID_FIELD_INFO_SIMPLE:
			if(isTutorial){
				f = new TutoFragmentFieldInfoSimple();
			}else{
				f = new FieldInfoSimpleFragment();
			}
			
			break;
		case GAME_SCENE_ID_SORTIE_PREP:
			if(isTutorial){
				f = new TutoFragmentSortiePrep();
			}else{
				f = new SortiePrepFragment();
				// SORTIE_PREP gets a tag, and therefore the duplicate check, but unlike the other
				// tagged scenes its back stack name stays whatever the caller passed, possibly
				// null.
				strTag = SortiePrepFragment.TAG;
			}
			
			break;
		case GAME_SCENE_ID_SORTIE_ANIMATION:
			if(isTutorial){
				f = new TutoFragmentSortieAnimation();
			}else{
				f = new SortieAnimationFragment(); 
			}
			
			break;
		case GAME_SCENE_ID_REPORT_LIVE:
			//戦闘中
			if(isTutorial){
				f = new TutoFragmentReportLive();
			}else{
				f = new ReportLiveFragment();
			}
			
			// The tag is applied after the branch, so the tutorial live report is also stored
			// under ReportLiveFragment.TAG and blocked as a duplicate.
			strTag = ReportLiveFragment.TAG;
			if(backStackName == null){
				backStackName = strTag;
			}
			break;
			
		case GAME_SCENE_ID_REPORT_RESULT:
			//戦闘リザルト
			if(isTutorial){
				f = new TutoFragmentReportResult();
			}else{
				f = new ReportResultFragment();
			}
			
			break;
			
		case GAME_SCENE_ID_REPORT_FIRST:
			//戦闘リザルト
			if(isTutorial){
				f = new TutoFragmentReportFirst();
			}else{
				f = new ReportFirstFragment();
			}
			
			break;
			
		case GAME_SCENE_ID_REPORT_SECOND:
			//戦闘リザルト
			f = new ReportSecondFragment();
			break;
			
		case GAME_SCENE_ID_REPORT_LOSE:
			f = new ReportLoseFragment();
			break;
		
		case GAME_SCENE_ID_BATTLE_VICTORY_LIST:
			//戦果画面
			f = new BattleVictoryListFragment();
			break;
		
		case GAME_SCENE_ID_BATTLE_VICTORY_DETAIL:
			//戦果画面
			f = new ReportBattleVictoryDetailFragment();
			break;
			
		case GAME_SCENE_ID_LOGIN_PRESENT:
			f = new LoginPresentFragment();
			break;
			
		case GAME_SCENE_ID_PRESENT:
			f = new PresentListFragment();
			break;
			
		case GAME_SCENE_ID_ITEM_EXCHNAGE_LIST:
			f = new ItemExchangeListFragment();
			break;
			
		case GAME_SCENE_ID_BROWSER:
			//ブラウザ画面は既存のFragmentがあれば再利用し、スライドインアニメーションで表示する。
			strTag = BrowserFragment.TAG;
			// The browser is looked up by tag in the current manager before a new one is
			// constructed.
			f = mFragMan.findFragmentByTag(strTag);
			
			if(f == null){
				f = new BrowserFragment();
			}
			
			// This overrides whatever animation the caller requested, so the browser always uses
			// the slide-in set.
			anim = AnimationType.BROWSER;
			break;
			
		case GAME_SCENE_ID_PVP_PORTAL:
			f = new PvpPortalFragment();
			break;
			
		case GAME_SCENE_ID_PVP_CHARACTER_SELECT:
			f = new PvpCmnCharacterSelectFragment();
			break;
			
		case GAME_SCENE_ID_PVP_RESULT_LOG_FIRST:
			f = new PvpCmnResultLogFirstListFragment();
			break;
			
		case GAME_SCENE_ID_PVP_RESULT_LOG_SECOND:
			f = new PvpCmnResultLogSecondListFragment();
			break;
			
		case GAME_SCENE_ID_PVP_HELP:
			f = new PvpHelpFragment();
			break;
			
		case GAME_SCENE_ID_PVP_BATTLE_PLAYER_LIST:
			f = new PvpOffensePlayerListFragment();
			break;
			
		case GAME_SCENE_ID_PVP_BATTLE_PLAYER_INFO:
			f = new PvpOffensePlayerStatusFragment();
			break;
			
		case GAME_SCENE_ID_PVP_BATTLE_PROVIDE:
			f = new PvpOffenseProvideFragment();
			break;
			
		case GAME_SCENE_ID_PVP_BATTLE_RESULT:
			f = new PvpOffenseResultFragment();
			break;
			
		case GAME_SCENE_ID_PVP_BATTLE_RESULT_LIST:
			f = new PvpBattleResultListFragment();
			break;
			
		case GAME_SCENE_ID_PVP_LOT:
			f = new PvpLotFragment();
			break;
			
		case GAME_SCENE_ID_PVP_RANKING_DETAIL_LIST:
			f = new PvpRankingDetailListFragment();
			break;
			
		case GAME_SCENE_ID_RVR_CITY:
			f = new RvrCityFragment();
			break;
			
		case GAME_SCENE_ID_RVR_ACTION_SETTING:
			f = new RvrActionSettingFragment();
			break;
			
		case GAME_SCENE_ID_RVR_SELECT_FLAG: 
			f = new RvrSelectFlagFragment();
			break;
			
		case GAME_SCENE_ID_RVR_RESULT_LOG_FIRST:
			f = new RvrCmnResultLogFirstListFragment();
			break;
			
		case GAME_SCENE_ID_RVR_RESULT_LOG_SECOND:
			f = new RvrCmnResultLogSecondListFragment();
			break;
			
		case GAME_SCENE_ID_RVR_RESULT:
			f = new RvrResultFragment();
			break;
			
		case GAME_SCENE_ID_RVR_RANKING_TOP:
			f = new RvrRankingTopFragment();
			break;
			
		case GAME_SCENE_ID_RVR_RANKING_DETAIL_LIST:
			f = new RvrRankingDetailListFragment();
			break;
			
		case GAME_SCENE_ID_RVR_TITLE_INFO_LIST:
			f = new RvrTitleInfoListFragment();
			break;
			
		case GAME_SCENE_ID_RVR_HELP:
			f = new RvrHelpFragment();
			break;
			
		case GAME_SCENE_ID_RVR_VIDEO_PLAY: 
			f = new RvrVideoPlayFragment();
			break;
			
		case GAME_SCENE_ID_PRESENT_CHARACTER:
			f = new CharacterPresentListFragment();
			break;
			
		case GAME_SCENE_ID_PRESENT_CHARACTER_DETAIL:
			f = new CharacterPresentDetailFragment();
			break;
			
		case GAME_SCENE_ID_EXCHANGE_CHARACTER:
			f = new ExchangeCharacterListFragment();
			break;
			
		case GAME_SCENE_ID_EXCHANGE_CHARACTER_DETAIL:
			f = new ExchangeCharacterDetailFragment();
			break;
			
		case GAME_SCENE_ID_SHOP_SOUL_EXCHANGE:
			f = new ShopSoulExchangeItemListFragment();
			break;
			
		// An unknown scene id leaves f null, so nothing is committed, false is returned and
		// sLastSceneId keeps its old value.
		default:
			break;
		}

		if(f != null){
			boolean is_found = false;
			// A scene counts as already shown only when overlap is not allowed, a tag is set, and
			// the manager already returns a fragment for that tag.
			if(!isOverlapOk){
				if(strTag != null){
					if(mFragMan.findFragmentByTag(strTag) != null){
						is_found = true;
					}else{
						is_found = false;
					}
				}else{
					is_found = false;
				}
			}
			
			if(!is_found){
				// Arguments are attached before the commit so the fragment can read them in its
				// lifecycle callbacks.
				f.setArguments(bundle);
				commitFragment(f, layout_id, backStackName, anim, strTag, additional);
				is_set = true;
			}else{
				// A refused duplicate logs a message and returns false without touching the back
				// stack.
				MyLog.DebugLog(TAG, "シーンが既に存在するため、セットできませんでした。");
				is_set = false;
			}
		}
		
		// The last scene id is recorded only after a commit has actually been requested.
		if(is_set){
			sLastSceneId = scene_id;
		}
		
		return is_set;
	}
	
	/**
	 * 指定したアクティビティinstanceを元にIntent生成(フラグメントの場合アクティビティ側で動かす分) 
	 * @param activity
	 * @param scene_id
	 * @param flags
	 */
	private Intent createSceneIntent(Activity activity, final int scene_id, final int flags){
		// For an id not handled below, the Intent gets no target class and only the flags are set.
		Intent i = new Intent();
		
		switch(scene_id){
		case GAME_SCENE_ID_RVR_ACTIVITY:
			i.setClass(activity, RvrActivity.class);
			break;
			
		case GAME_SCENE_ID_PVP_ACTIVITY: 
			i.setClass(activity, PvpActivity.class);
			break;
			
		case GAME_SCENE_ID_SPLASH:
			i.setClass(activity, SplashActivity.class);
			break;
			
		case GAME_SCENE_ID_SELECTINFLUENCE: 
			i.setClass(activity, SelectInfluenceActivity.class);
			break;
			
		case GAME_SCENE_ID_HOME:
			i.setClass(activity, HomeActivity.class);
			break;
			
		case GAME_SCENE_ID_TUTO_HOME:
			i.setClass(activity, TutoHomeActivity.class);
			break;
			
		case GAME_SCENE_ID_ENDING_ACTIVITY:
			i.setClass(activity, EndingActivity.class);
			break;

		case GAME_SCENE_ID_LOGIN:
			i.setClass(activity, LoginActivity.class);
			break;

		default:
			break;
		}
		// setFlags overwrites any flags already present rather than adding to them.
		i.setFlags(flags);
		
		return i;
	}

	/**
	 * アクティビティをセット。シーンIDは引数から設定 
	 * @param activity
	 * @param scene_id
	 */
	public boolean setSceneActivity(
			Activity activity,
			final int scene_id){

		// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above the target when it is already
		// running in the task; FLAG_ACTIVITY_NEW_TASK starts it in a new task when none exists.
		Intent i = createSceneIntent(activity, scene_id, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		
		activity.startActivity(i);
		// Must follow startActivity immediately to replace the default transition with the title
		// fades.
		activity.overridePendingTransition(R.anim.title_fade_in, R.anim.title_fade_out);
		// The last scene id is always recorded and true is always returned, because this method
		// does not check whether the start succeeded.
		sLastSceneId = scene_id;
		
		return true;
	}
	
	/**
	 * アクティビティをセット。シーンはシーンIDを引数から引継ぎ 
	 * @param activity
	 * @param scene_id
	 */
	public boolean setSceneActivityForResult(
			Activity activity,
			final int scene_id){

		// No NEW_TASK flag, so the result can come back to the caller; the scene id doubles as the
		// request code, and a result is delivered only when the id is zero or greater.
		Intent i = createSceneIntent(activity, scene_id, Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		activity.startActivityForResult(i, scene_id);
		activity.overridePendingTransition(R.anim.title_fade_in, R.anim.title_fade_out);
		sLastSceneId = scene_id;
		
		return true;
	}
		
	/**
	 * アニメーション設定タイプの列挙型
	 */
	public static enum AnimationType{
		/**
		 * Each constant selects one animation set in commitFragment's switch; NONE falls to the
		 * default branch there.
		 */
		NONE(0),		  	//アニメーションなし(単純Fragment)
		ALPHA(1),  		//高速フェードイン/フェードアウトアニメーション
		SLOW_ALPHA(6),		//低速フェードイン/フェードアウトアニメーション
		BROWSER(7);		//スライドインアニメーション(Browser用)
		
		int value;
		
		private AnimationType(int value){
			this.value = value;
		}
	}
	
	public void backHome(){
		// With an empty stack nothing happens; otherwise the first entry's id is popped
		// inclusively, which removes every entry and returns to the base content.
		if(mFragMan.getBackStackEntryCount()>0){
			FragmentManager.BackStackEntry entry = mFragMan.getBackStackEntryAt(0);
			// Like back(), this pop is asynchronous, so the back stack count drops only after it
			// has run.
			mFragMan.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}
	
	/**
	 * OnBackStackChangedListenerの処理を無視するか否か 
	 * @param is_ignore
	 */
	public static void setIgnoreOnBackStackChanged(boolean is_ignore){
		// Set just before a back stack change that the listener should skip; the next read clears
		// it again.
		sIgnoreOnBackStackChanged = is_ignore;
	}
	
	/**
	 * OnBackStackChangedListenerの処理を無視するか否か 
	 * 取得後はfalseにセットし直す。  
	 * @return sIgnoreOnBackStackChanged
	 */
	public static boolean isIgnoreOnBackStackChanged(){		
		// Read-and-clear: after a single set(true), the first read returns true and every later
		// read returns false until the flag is set again.
		boolean tmp = sIgnoreOnBackStackChanged;				//値を一時格納
		sIgnoreOnBackStackChanged = false;	//Listener起動後は必ず処理スルーさせる。
		return tmp;
	}
	
	/**
	 * 追加表示か置き換えかを設定する
	 */
	public static enum Additional{
		/**
		 * replace removes the fragments currently in the container before adding the new one;
		 * popping the back stack entry restores them.
		 */
		REPLACE(0){
			@Override
			void setAdditional(FragmentTransaction ft, int layout_id, Fragment f, String tag){
				ft.replace(layout_id, f, tag);
			}
		},
		
		/**
		 * add layers the new fragment over the existing ones, which stay in the container.
		 */
		ADD(1){
			@Override
			void setAdditional(FragmentTransaction ft, int layout_id, Fragment f, String tag){
				ft.add(layout_id, f, tag);
			}
		};
		
		public int value;
		
		private Additional(int value){
			this.value = value;
		}
		
		/**
		 * The base body does nothing; both constants override it, so the mode alone decides the
		 * transaction operation.
		 */
		void setAdditional(FragmentTransaction ft, int layout_id, Fragment f, String tag){
			
		}
		
		/**
		 * Additionalの形式のValueから対応するAdditionalを取得する 
		 * @param value
		 * @return Additional
		 */
		public static Additional getAdditionalOfValue(int value){
			Additional additional;
			
			// Maps 0 to REPLACE and 1 to ADD; any other value, for example 5 or -1, also yields
			// REPLACE.
			switch(value){
			case 0:
				additional = REPLACE;
				break;
				
			case 1:
				additional = ADD;
				break;
				
			default:
				additional = REPLACE;
				break;
			}
			
			return additional;
		}
	}
}
