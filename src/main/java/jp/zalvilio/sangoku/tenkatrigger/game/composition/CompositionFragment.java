/*
 * Runs the character composition screen, where the user picks a base character, up to five
 * material characters and an optional support item, sees the predicted cost and experience, and
 * confirms. The selection lives in UserManager's "Args" values: the catalog and item-select scenes
 * write them, and this fragment reads them back in onResume and onBackStackChanged. Confirming
 * walks a chain of warning dialogs, then sends the request through RestManager and gets the answer
 * in complete(). On success, either AnimCompositionActivity plays and its result starts the
 * experience animation, or that animation starts at once. CompWindow and AnimationLevelUpView
 * callbacks then post messages to MyHandler, which plays level-up and skill-level-up animations in
 * order until onAllComplete unlocks input again.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.composition;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDecorationDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.CatalogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.view.AnimationLevelUpView;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.view.CharacterBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.view.CompWindow;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.view.CostExpView;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.view.TagView;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CharacterCompositionOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_composition.AnimCompositionActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.select.SelectItemFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.select.view.ItemBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyTaskView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSkill;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * The fragment is its own listener for clicks, back-stack changes, the REST result, CompWindow
 * animation events, dialog buttons, the level-up view and key events, so all of these come back
 * into the shared fields below.
 */
public class CompositionFragment extends MyFragment implements
View.OnClickListener, FragmentManager.OnBackStackChangedListener,
IRestManagerCallback, IGameSceneId,
CompWindow.LevelUpCallback, MyTaskView.AnimationCallback,
MyDialogCallbacks,
AnimationLevelUpView.ICallback, MyFragment.KeyEventCallback {

	// Debug...
	private static final boolean IS_LOG = false;
	private static final boolean DEBUG_LVUP = false;

	public static final String TAG = CompositionFragment.class.getSimpleName();

	// Fragment情報
	private static final int LAYOUT_ID = R.layout.fragment_composition;
	/**
	 * Set as the id of the inflated root view in onCreateView.
	 */
	private static final int VIEW_ID = 37;

	// State
	private static final int MSG_START = 1;
	/**
	 * Message codes for MyHandler, numbered 1, 2 and 3.
	 */
	private static final int MSG_END = MSG_START + 1;
	private static final int MSG_START_LEVELUP = MSG_END + 1;
	/**
	 * Tutorial effect ids reach the same handler through showEffect as message codes, so they must
	 * stay distinct from the MSG_ values in its switch.
	 */
	public static final int TUTO_EFFECT_SHOW_NEXT_STATE = 0x5101;
	public static final int TUTO_EFFECT_SET_ENABLE_VIEW = TUTO_EFFECT_SHOW_NEXT_STATE + 1;

	// Lock
	private final Object mLock = new Object();

	// 合成時に利用
	private UserCharacter mUserChara;
	/**
	 * mSkillLv is the base character's skill level taken in onResume before composing;
	 * mSkillLvupCnt counts the skill level-up animations already played, checked against
	 * UserManager.getCompSkillLevelUp.
	 */
	private int mSkillLv;
	private int mSkillLvupCnt;

	// 表示定義
	private static final int WINDOW_TOP = 120;
	private static final int WINDOW_WIDTH = 608;
	private static final int WINDOW_HEIGHT = 310;

	private static final int LVUP_TOP = 270;

	private static final int CAPTION_TAG_TOP = 432;
	private static final int CAPTION_TAG_W = 308;
	private static final int CAPTION_TAG_H = 74;

	private static final int CHARA_BAMBOO_TOP = 532;
	private static final int CHARA_BAMBOO_W = 616;
	private static final int CHARA_BAMBOO_H = 136;

	/**
	 * Public, so other screens can line up with the item bamboo; ITEM_BAMBOO_TOP is the same value
	 * under the local naming.
	 */
	public static final int ITEM_BAMBOO_MARGIN_TOP = 681;
	private static final int ITEM_BAMBOO_TOP = ITEM_BAMBOO_MARGIN_TOP;

	private static final int COST_EXP_MARGIN_R = 18;
	private static final int COST_EXP_MARGIN_T = 442;

	// Window
	private CompWindow mWindow;
	// Submit
	private TagView mCaption;
	private CharacterBamboo mCharaBamboo;
	private ItemBamboo mItemBamboo;
	private CostExpView mCostExp;
	private AnimationLevelUpView mAnimLvupView;

	private ImageView mMightSkillUp;

	// handler
	private MyHandler mMyHandler;

	/**
	 * MyHandler checks this before dispatching, so messages still queued after onDestroyView
	 * clears mMyHandler are dropped instead of reaching released views.
	 */
	boolean isAliveMyHandler() {
		return mMyHandler != null;
	}

	// 状態・フラグ
	private boolean isReqEnd;
	/**
	 * isReqEnd records a window-end event that arrived during a level-up animation; isReqExpUp
	 * asks doStartExpAnimation to run the experience animation; isReqLvUp is true while a level-up
	 * animation is pending.
	 */
	private boolean isReqExpUp;
	private boolean isReqLvUp;

	/**
	 * isResult is set by doAfterAnimation and consumed once by doStartExpAnimation; mbBackEnabled
	 * gates both back-key paths; is_composition runs from startAnimation to onAllComplete and
	 * stops setTutorial in between.
	 */
	private boolean isResult = false;
	private boolean is_showed = false;
	private boolean mbBackEnabled = true;
	private boolean is_composition = false;

	/**
	 * setMask takes "masked", so passing true here unmasks the window and both bamboo views; the
	 * submit button has its own switch below.
	 */
	private void setClickable(boolean is_enable) {
		mButtons.setMask(!is_enable, R.id.window);
		mButtons.setMask(!is_enable, R.id.character_bamboo);
		mButtons.setMask(!is_enable, R.id.item_bamboo);
	}

	private void setClickableSubmit(boolean is_enable) {
		mButtons.setMask(!is_enable, R.id.submit_button);
	}

	/**
	 * Submit is enabled only when a base and at least one material are set. Passing false skips
	 * the money check, so an unaffordable selection still leaves the button usable, and onClick
	 * then shows the not-enough-money dialog.
	 */
	private void updateSubmitButton(boolean is_check_enoughMoney) {
		boolean canComp = canComposition();
		boolean enoughMoney = true;
		if (is_check_enoughMoney) {
			enoughMoney = enoughMoney();
		}

		setClickableSubmit(canComp && enoughMoney ? true : false);
	}

	// 合成情報のリセット
	private void resetComposition() {
		// Clears the material character ids, the support item and the cost/exp display, but leaves
		// the base character uid so the window can keep showing it. Any exception is printed and
		// ignored.
		try {
			mItem.resetCids();
			mItemBamboo.setItem(null);
			mCostExp.setData(0, 0, false, false);
			UserManager userMan = UserManager.getInstance();
			userMan.setArgsItemId(0);
			userMan.resetArgsAttachUserCharaUid();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * mbBackEnabled is updated only when mCallback is present, so with no callback the back-key
	 * state stays as it was.
	 */
	private void setCommonButtons(boolean is_enable) {
		if(mCallback != null) {
			mCallback.setEnabled(is_enable, is_enable);
			mbBackEnabled = is_enable;
		}
	}

	// Result
	private int mCompoSuccessId;

	// notice
	private int mNoticeSeqId;

	// Composition SE
	private static final SoundManager.Se[] SE_LOAD_TBL = {
		SoundManager.Se.EXP_GAGE,
		SoundManager.Se.LEVEL_UP_CHARACTER,
		SoundManager.Se.LEVEL_UP_SKILL	
	};

	/**
	 * 合成のコンテキス
	 */
	private final Item mItem = new Item();

	// 合成対象
	private static class Item {
		/**
		 * A snapshot of the selection taken in onSubmitButtonClick, read by startAnimation to fill
		 * the animation activity's extras; cids holds the master character id of each material
		 * slot by index.
		 */
		long main_uid;
		int main_cid;
		final int[] cids = new int[5];


		/**
		 * main_cid is replaced only when uid is positive and the character is found; otherwise it
		 * keeps its previous value.
		 */
		void setMainId(long uid) {
			main_uid = uid;
			if(0 < uid) {
				UserManager userMan = UserManager.getInstance();
				UserProperty userPro = userMan.getUserProperty();
				UserCharacter uc = userPro.getCharacter(uid);
				if(uc != null) {
					main_cid = uc.getChara_id();
				}
			}
		}

		void resetMainUid() {
			main_uid = 0;
			main_cid = 0;
		}

		/**
		 * Writes cids[i] for each positive uids[i] whose character is found; other slots keep
		 * whatever they held, so resetCids is what clears stale entries between compositions.
		 */
		void setCids(long[] uids) {
			UserManager userMan = UserManager.getInstance();
			final int len = uids.length;
			for(int i=0; i<len; i++) {
				if(0 < uids[i]) {
					UserCharacter uc = userMan.getUserProperty().getCharacter(uids[i]);
					if(uc != null) {
						cids[i] = uc.getChara_id();
					}
				}
			}
		}

		void resetCids() {
			final int len = cids.length;
			for(int i=0; i<len; i++) {
				cids[i] = 0;
			}
		}
	}

	// ###################################################################################
	// Interface
	// ###################################################################################
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Every sound in SE_LOAD_TBL is loaded here and unloaded in onDestroy, so the two loops
		// must stay paired.
		super.onCreate(savedInstanceState);

		// Compositionではすべてロードする
		for(SoundManager.Se se : SE_LOAD_TBL) {
			loadSe(se);
		}
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LAYOUT_ID, container, false);
		view.setId(VIEW_ID);
		// A new handler is made for each view and cleared in onDestroyView, which is what
		// isAliveMyHandler checks.
		mMyHandler = new MyHandler(this);

		mWindow = (CompWindow) view.findViewById(R.id.window);
		mWindow.setLevelUpCallback(this);
		mWindow.setAnimationCallback(this);
		// Every clickable view is registered in mButtons so setMask and setEnabled can block it by
		// id; the window also gets the list-menu click sound.
		mButtons.add(mWindow, Buttons.ClickSound.LISTMENU);
		setLayoutParams(mWindow,
				WINDOW_WIDTH, WINDOW_HEIGHT,
				Gravity.NO_GRAVITY, WINDOW_TOP,
				0, 0);

		MyButton submitBtn = (MyButton) view.findViewById(R.id.submit_button);
		setLayoutParams(submitBtn, 372, 98,
				Gravity.NO_GRAVITY, 0,
				0, 20);
		mButtons.add(submitBtn);

		mCharaBamboo = (CharacterBamboo) view.findViewById(R.id.character_bamboo);
		setLayoutParams(mCharaBamboo,
				CHARA_BAMBOO_W, CHARA_BAMBOO_H,
				Gravity.NO_GRAVITY, CHARA_BAMBOO_TOP,
				0, 0);
		mButtons.add(mCharaBamboo);

		mItemBamboo = (ItemBamboo) view.findViewById(R.id.item_bamboo);
		mItemBamboo.setTitle(getResources().getString(R.string.composition_select_item_title));
		setLayoutParams(mItemBamboo,
				612, 100,
				Gravity.NO_GRAVITY, ITEM_BAMBOO_TOP,
				0, 0);
		mButtons.add(mItemBamboo);

		mCaption = (TagView) view.findViewById(R.id.caption_tag);
		setLayoutParams(mCaption,
				CAPTION_TAG_W, CAPTION_TAG_H,
				Gravity.NO_GRAVITY, CAPTION_TAG_TOP,
				0, 0);
		mCaption.drawContent(TagView.Mode.COMPOSITION);

		mCostExp = (CostExpView) view.findViewById(R.id.cost_exp);
		setLayoutParams(mCostExp,
				310, 84,
				Gravity.NO_GRAVITY, COST_EXP_MARGIN_T,
				COST_EXP_MARGIN_R, 0);

		mAnimLvupView = (AnimationLevelUpView) view.findViewById(R.id.anim_lvup);
		setLayoutParams(mAnimLvupView,
				640, 380,
				Gravity.NO_GRAVITY, LVUP_TOP,
				0, 0);
		// Hidden until onStartLevelupAnimation or onCheckSkillLvUp shows it, and hidden again in
		// endAnimationLvup.
		mAnimLvupView.setVisibility(View.INVISIBLE);

		mMightSkillUp = (ImageView) view.findViewById(R.id.might_skill_up);
		setLayoutParams(mMightSkillUp,
				240, 56,
				Gravity.NO_GRAVITY, CHARA_BAMBOO_TOP - 148,
				12, 0);

		RelativeLayout skipBtn = (RelativeLayout) view.findViewById(R.id.skip_button);
		// The skip button's visibility also serves as the "animation running" flag: setSkip shows
		// it at animation start, and isEnableSkip reads it in onResume.
		skipBtn.setVisibility(View.GONE);
		mButtons.add(skipBtn);

		// One listener handles every registered view; onClick branches on the view id.
		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(this);

		return view;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();

		attachKeyEvent(this);

		UserManager userMan = UserManager.getInstance();

		// 合成後のみ、始めのキャラクターセット、表示を行う
		boolean bAnim = doStartExpAnimation();
		// スキップボタンが有効の場合は、アニメーション中とする
		if(!bAnim && !isEnableSkip()) {
			// Reached only when no fresh result is pending and no animation is running: the base
			// character is reloaded from the args uid, and mSkillLv is captured as the baseline
			// that skill-up animations count from.
			long uid = userMan.getArgsUserCharaUid();
			UserCharacter uc = userMan.getUserProperty().getCharacter(uid);
			// キャラクターがいるか
			if(uc != null) {
				mWindow.setCharacter(uc);
				mUserChara = uc;
				mSkillLv = uc.getSkill_level();
				mSkillLvupCnt = 0;
			}
			else {
				// どちらかのアニメーションが終了していない場合、経験値ウインドウリセット
				mWindow.resetWindow();
			}
		}

		// Cost, experience and prediction are recomputed on every resume, because the catalog or
		// item scene may have changed the args.
		updateCostExp();
		updateWindow();

		// Registered here and removed in onPause, so back-stack changes are seen only while
		// resumed.
		getFragmentManager().addOnBackStackChangedListener(this);

		// The tutorial runs only when the recorded depth is still unknown (0) or matches the
		// current back-stack depth, meaning this fragment is on top.
		int cnt = getFragmentManager().getBackStackEntryCount();
		if(stackCnt == 0 || stackCnt == cnt) {
			setTutorial();
		}
	}

	/**
	 * isGainCost marks a free composition that still yields experience. isGainExp marks an item
	 * bonus rate above 100, for example 150.
	 */
	private void updateCostExp() {
		if(mCostExp != null) {
			UserManager userMan = UserManager.getInstance();

			int cost = userMan.getArgsAttachUserCharaCompositionCost();
			int exp = userMan.getArgsAttachUserCharaExp();

			boolean isGainCost = (0 < exp)&&(cost == 0) ? true : false;

			boolean isGainExp = (100 < userMan.getArgsItemCompositionBonusRate());
			mCostExp.setData(cost, exp, isGainCost, isGainExp);
			mCostExp.invalidate();
		}
	}

	/**
	 * The predicted experience is the base's current experience plus the materials' experience;
	 * for example 1200 + 300 gives 1500, and luck is added the same way. With no base set, both
	 * predictions stay 0.
	 */
	private void updateWindow() {
		if(mWindow != null) {
			try {
				UserManager userMan = UserManager.getInstance();

				int pre_exp = 0;
				int pre_luck = 0;
				int exp = userMan.getArgsAttachUserCharaExp();
				int luck = userMan.getArgsAttachUserCharaLuck();
				UserCharacter uc = mUserChara;
				if(uc != null) {
					pre_exp = uc.getExp() + exp;
					pre_luck = uc.getLuck() + luck;
				}

				mWindow.setPredictedValue(exp, pre_exp, pre_luck);
				mWindow.invalidate();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void updateMightSkillUp() {
		// The skill-up hint icon follows isMightSkillUp every time the selection changes.
		boolean is_visible = isMightSkillUp();
		setMightSkillUpVisible(is_visible);
	}

	private void setMightSkillUpVisible(boolean is_visible) {
		View v = mMightSkillUp;
		if(v != null) {
			int vis = is_visible ? View.VISIBLE : View.INVISIBLE;
			try {
				v.setVisibility(vis);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * True only when the base has a skill that is not at max level and a nonzero material slot is
	 * either a skill-level-up resource or the same character id as the base. For example, a base
	 * with id 12 and a material with id 12 gives true.
	 */
	private boolean isMightSkillUp() {
		UserManager userMan = UserManager.getInstance();
		UserProperty userPro = userMan.getUserProperty();

		boolean is_might_skillup = false;

		UserCharacter uc_base = mUserChara;
		if(uc_base != null) {
			// 特技なし、または特技レベルMAXは除外
			if(!uc_base.isSkillMaxLevel() && !uc_base.isSkillNothing()) {

				// 合成は素材を含むため、素材のリストを取得
				long[] uids = userMan.getArgsAttachUserCharaUid();
				// 合成元の武将ID取得
				int chara_id = uc_base.getChara_id();
				for(long uid : uids) {
					if(uid != 0) {
						UserCharacter uc = userPro.getCharacter(uid);
						MasterCharacter mc = uc.getCharacter();
						if(mc.isSkillLvUpResource()) {
							// 素材に特技レベルアップ素材があれば強攻可能
							is_might_skillup = true;
							break;
						}
						else if(chara_id == mc.getId()) {
							// 同じ素材武将に特技を持つものがあれば強攻可能
							is_might_skillup = true;
							break;
						}
					}
				}
			}
		}

		return is_might_skillup;
	}

	/**
	 * 257 is the same value as the 0x101 request code that startAnimation passes when launching
	 * the composition animation activity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode) {
		case 257:
			doAfterAnimation();
			break;
		default:
		}
	}

	/**
	 * Sets the flags that doStartExpAnimation reads, either in the onResume after the animation
	 * activity returns or right away on the no-animation path, and locks selection until the
	 * animation ends.
	 */
	private void doAfterAnimation() {
		setClickable(false);
		isReqExpUp = true;
		isResult = true;
	}

	/**
	 * 合成結果がある場合は経験値アニメーションの準備を行い、trueを返す。
	 * @return 合成結果があったか
	 */
	private boolean doStartExpAnimation() {
		// Returns whether a result was pending, whether or not the experience animation could be
		// set up.
		boolean bRes = isResult;

		if(isResult) {
			isResult = false;

			if(isReqExpUp) {
				isReqExpUp = false;
				// When the bonus dialog is shown, the experience animation waits until that dialog
				// closes; onDialogSuccessClose then calls setupExpUp.
				if(!createSuccessMessage()) {
					setupExpUp();
				}
			}
			updateSubmitButton(true);
		}

		return bRes;
	}

	/**
	 * The window animates toward the base character's experience after composition, taken from the
	 * refreshed user property. start() leads to the acStart and acEnd callbacks.
	 */
	private void setupExpUp() {
		mCharaBamboo.reset();
		long uid = mWindow.getCharaUid();
		UserManager userMan = UserManager.getInstance();
		userMan.setArgsUserCharaUid(uid);
		UserCharacter uc = userMan.getUserProperty().getCharacter(uid);
		if(uc != null) {
			mWindow.setLevelUpData(uc.getExp());
			mWindow.start();
		}
	}

	private void updateSkill() {
		// Level 0 here lets the window use the character's stored skill level instead of an
		// animated level.
		updateSkill(0);
	}

	/**
	 * Rereads the character by the window's uid, so it shows the state after composition.
	 */
	private void updateSkill(int lv) {
		if(mWindow != null) {
			// 必ずあるはず・・
			long uid = mWindow.getCharaUid();
			UserManager userMan = UserManager.getInstance();
			UserCharacter uc = userMan.getUserProperty().getCharacter(uid);

			mWindow.updateCharacterSkill(uc, lv);
			mWindow.invalidate();
		}
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();

		getFragmentManager().removeOnBackStackChangedListener(this);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
		// Paired with attachKeyEvent in onResume and onBackStackChanged.
		detachKeyEvent();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroyView()
	 */
	@Override
	public void onDestroyView() {
		// Stops the level-up view and removes this fragment from CompWindow's callbacks, so no
		// animation event reaches a fragment whose views are gone; the shared common buttons are
		// re-enabled for the next screen.
		super.onDestroyView();

		if(mAnimLvupView != null) {
			mAnimLvupView.stop();
			mAnimLvupView = null;
		}

		if(mWindow != null) {
			mWindow.setAnimationCallback(null);
			mWindow.setLevelUpCallback(null);
			mWindow = null;
		}

		if(mCallback != null) {
			setCommonButtons(true);
		}

		mMyHandler = null;

		mCaption = null;
		mCharaBamboo = null;
		mItemBamboo = null;
		mCostExp = null;
		mMightSkillUp = null;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		UserManager userMan = UserManager.getInstance();
		// Clears the catalog parameters shared through UserManager when this screen is destroyed.
		userMan.resetCatalogParam();

		mUserChara = null;

		// Unload
		for(SoundManager.Se se : SE_LOAD_TBL) {
			unloadSe(se);
		}
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDetach()
	 */
	@Override
	public void onDetach() {
		super.onDetach();

		if(mCallback != null) {
			mCallback = null;
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		// チュートリアル中でもタッチを許可する場合のチェック
		boolean is_comp_support_item_tutorial = false;
		// During the support-item tutorial, only the item bamboo may be pressed.
		if(TutorialManager.getInstance().getIndividualTutorialId() == TutorialIds.TUTO_710_COMPOSITION_SUPPORT_ITEM) {
			if(v.getId() == R.id.item_bamboo) {
				is_comp_support_item_tutorial = true;
			}
		}

		// タッチ判定、チュートリアル中はさせない
		if(TutorialManager.getInstance().getIndividualTutorialId() > 0) {
			// Any active tutorial id blocks every other click, including the support-item tutorial
			// for any view except the item bamboo.
			if(!is_comp_support_item_tutorial) return;
		}

		switch(v.getId()) {
		case R.id.window:
			onWindowClick();
			break;
		case R.id.submit_button:
			// The money check comes first, then the level-max check; only if both pass does the
			// warning chain restart from step 0.
			if(isInsufficienceMoney()) {
				showDialog(GameConsts.DIALOG_UNLESS_MONEY_ID);
				break;
			}

			if(!checkCharacterStatusMax()) {
				mNoticeSeqId = 0;
				checkNoticeComposition();
			}
			break;
		case R.id.item_bamboo:
			onItemClick();
			break;
		case R.id.character_bamboo:
			onCharacterClick();
			break;
		case R.id.skip_button:
			onSkip();
			break;
		}
	}

	/**
	 * The order of these values is the order in which warnings are checked and shown.
	 */
	private static final int NOTICE_SEQ_BILLING = 0;
	private static final int NOTICE_SEQ_RARITY = NOTICE_SEQ_BILLING + 1;		// ☆3以上の重複合成
	private static final int NOTICE_SEQ_EQUIP = NOTICE_SEQ_RARITY + 1;		// 装備所持
	private static final int NOTICE_SEQ_EXTEND_COST_EQUIP = NOTICE_SEQ_EQUIP + 1;	// コスト拡張の可能性のある装備を所持
	private static final int NOTICE_SEQ_SKILLUP = NOTICE_SEQ_EXTEND_COST_EQUIP + 1;		// 強化合成素材所持
	private static final int NOTICE_SEQ_LUCKUP = NOTICE_SEQ_SKILLUP + 1;		// 運上昇CAP所持

	/**
	 * A resumable step machine: each call goes on from mNoticeSeqId, and the post-increment means
	 * a step that opened a dialog is not run again when a positive answer calls back in. For
	 * example, the rarity dialog leaves mNoticeSeqId at 2, so the next call starts at the
	 * equipment check. When every step passes, the default case shows the final confirmation.
	 */
	private void checkNoticeComposition() {
		UserManager userMan = UserManager.getInstance();
		UserProperty userPro = userMan.getUserProperty();

		// 合成
		long[] uids = userMan.getArgsAttachUserCharaUid();

		// step check
		for(;;) {
			switch(mNoticeSeqId++) {
			case NOTICE_SEQ_BILLING:
				{
					// Step 0 asks before using a billing item; a positive answer is checked
					// against the bill count in onDialogClicked.
					MasterManager masMan = MasterManager.getInstance();
					int item_id = userMan.getArgsItemId();
					MasterItem mi = masMan.getItem(item_id);
					if(mi != null) {
						if(mi.isBilling()) {
							Resources res = getResources();
							String title = res.getString(R.string.button_composition_ready);
							String msg = res.getString(R.string.dialog_use_billing_item_message, mi.getName());
							createDecorationDialog(this, "ask_to_use_billing_item", title, msg, true, Color.BLACK,
									R.string.button_use_billing_item, R.string.button_no, true);
							return;
						}
					}
					break;
				}
			case NOTICE_SEQ_RARITY:
				if(uids != null) {
					// ☆3以上が含まれているか
					for(long uid : uids) {
						if(uid != 0) {
							UserCharacter uc = userPro.getCharacter(uid);
							// Any material with rarity 3 or higher triggers the warning.
							if(3 <= uc.getRarity()) {
								// 素材の中にレアリティ3以上があれば警告
								showDialog(GameConsts.DIALOG_NOTICE_COMPOSITION_RARE_ID);
								return;
							}
						}
					}
				}
				break;
			case NOTICE_SEQ_EQUIP:
				if(uids != null) {
					int equipCnt = CompositionUtility.findEquipItemCompositionMaterial(uids);
					if(0 < equipCnt) {
						showDialog(GameConsts.DIALOG_NOTICE_COMPOSITION_EQUIP_ID);
						return;
					}
				}
				break;
			case NOTICE_SEQ_EXTEND_COST_EQUIP:
				if(uids != null) {
					int extendCostEquipCnt = CompositionUtility.findExtendCostEquipCompositionMaterial(uids);
					if(0 < extendCostEquipCnt) {
						showDialog(GameConsts.DIALOG_NOTICE_COMPOSITION_EXTEND_COST_EQUIP_ID);
						return;
					}
				}
				break;
			case NOTICE_SEQ_SKILLUP:
				if(uids != null) {
					// The message shows the clamped new level. For example, current 3 with 4
					// guaranteed ups and max 5 gives 3 ⇒ 5 (+2). Without a base it skips the step,
					// and a base with no skill or a maxed skill gets the max-level warning
					// instead.
					int lvupCnt = CompositionUtility.findSkillUpCompositionMaterial(uids);
					UserCharacter dst_uc = mUserChara;
					if(0 < lvupCnt && dst_uc != null) {
						if(dst_uc.isSkillNothing() || dst_uc.isSkillMaxLevel()) {
							showDialog(GameConsts.DIALOG_NOTICE_COMPOSITION_SKLVUP_MAX_ID);
							return;
						}
						else {
							MasterSkill ms = dst_uc.getSkill();
							if(ms != null) {
								int sklv_cur = dst_uc.getSkill_level();
								int sklv_max = ms.getMax_level();
								int sklv_dst = sklv_cur + lvupCnt;
								if(sklv_dst > sklv_max) {
									sklv_dst = sklv_max;
								}

								// The HTML message is built inline and uses the same tag as the
								// skill-max dialog, so both answers follow the same path in
								// onDialogClicked.
								String msg = "<font color=\"white\">特技レベルを<br>" +
										"確実に上昇させる武将が<br>" +
										"継承人材にセットされています<br>" +
										"<br>特技レベル<br>" + sklv_cur +
										" ⇒ </font><font color=\"lime\">" + sklv_dst +
										"</font><font color=\"white\">（＋" + (sklv_dst - sklv_cur) + "）" +
										"<br><br>よろしいですか？</font>";
								MyDialogCreator mdc = MyDialogCreator.getInstance();
								mdc.createDecorationDialog(this, "composition_notice_sklvup",
										R.string.dialog_caution_title, msg, true, Color.RED);
								return;
							}
						}
					}
				}
				break;
			case NOTICE_SEQ_LUCKUP:
				if(uids != null) {
					// Adds the luck gained from materials to the base luck and warns when the
					// total passes the cap. For example, base 40 + gain 30 = 70 against a max of
					// 60 shows the warning.
					int cnt = CompositionUtility.findLuckUpCompositionMaterial(uids);
					UserCharacter dst_uc = mUserChara;
					if(0 < cnt && dst_uc != null) {
						long main_uid = userMan.getArgsUserCharaUid();
						int upLuck = CompositionUtility.getAttachUserCharaLuck(main_uid, uids, false);
						upLuck += dst_uc.getLuckBase();
						int maxLuck = dst_uc.getLuckMax();
						if(upLuck > maxLuck) {
							showDialog(GameConsts.DIALOG_NOTICE_COMPOSITION_LUCK_MAX_ID);
							return;
						}
					}
				}
				break;
			// Reached once the index passes the luck step (6 and above); the final dialog's
			// positive answer calls onSubmitButtonClick.
			default:
				showDialog(GameConsts.DIALOG_NOTICE_COMPOSITION_ID);
				return;

			}
		}
	}

	/**
	 * Writes the mode into this fragment's own arguments Bundle and hands the same Bundle to the
	 * catalog scene.
	 */
	private void onWindowClick() {
		Bundle args = getArguments();
		args.putInt("catalog_mode", Consts.Catalog.COMPOSITION.getValue());
		setScene(GAME_SCENE_ID_CATALOG, MyFragmentManager.AnimationType.ALPHA, args);
	}

	private boolean checkCharacterStatusMax() {
		boolean is_COMPLVMAX = false;
		UserCharacter uc = mUserChara;
		if(uc != null) {
			// checkCompositionBase result 2 opens the level-max dialog and stops the submit.
			if(CompositionUtility.checkCompositionBase(uc) == 2) {
				is_COMPLVMAX = true;
				showDialog(GameConsts.DIALOG_CHARACTER_LVMAX_ID);
			}
		}
		return is_COMPLVMAX;
	}

	/**
	 * The inverse of enoughMoney, compared against the same composition cost.
	 */
	boolean isInsufficienceMoney() {
		UserManager userMan = UserManager.getInstance();

		int cost_money = userMan.getArgsAttachUserCharaCompositionCost();
		int money = userMan.getUserProperty().getMoney();

		return money < cost_money ? true : false;
	}

	private void onCharacterClick() {
		// 一度ボタン連打を抑制する
		setClickable(false);

		Bundle args = getArguments();
		args.putInt("catalog_mode", Consts.Catalog.COMPOSITION_MATERIAL.getValue());
		args.putInt("max_character_count", 5);
		// The base rarity is sent so the catalog can filter materials; without a base it sends 0.
		args.putInt("character_rarity", mUserChara != null ? mUserChara.getRarity() : 0);
		setScene(GAME_SCENE_ID_CATALOG, MyFragmentManager.AnimationType.ALPHA, args);
	}
	private void onItemClick() {
		Bundle args = getArguments();
		args.putInt("item_select_mode", SelectItemFragment.Mode.COMPOSITION.getValue());
		// The item-select scene is placed in R.id.fragment_container, unlike the catalog scenes.
		setScene(GAME_SCENE_ID_SELECT_ITEM, R.id.fragment_container, MyFragmentManager.AnimationType.ALPHA, args, null);

		// 一度ボタン連打を抑制する
		setClickable(false);
		setClickableSubmit(false);
		// 前画面が戻ってくる前にボタンを消す
		Handler handler = new Handler();
		// Hides the item bamboo 120 ms later, after the item-select scene starts coming in;
		// onBackStackChanged shows it again.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mItemBamboo.setVisibility(View.INVISIBLE);
			}
		}, 120);
	}
	/**
	 * The selection is copied into mItem before the request, because resetComposition clears the
	 * args once the request succeeds. Buttons stay locked until complete() runs.
	 */
	private void onSubmitButtonClick() {

		// Set Lock
		setCommonButtons(false);
		setClickable(false);

		UserManager userMan = UserManager.getInstance();
		mItem.setCids(userMan.getArgsAttachUserCharaUid());
		mItem.setMainId(userMan.getArgsUserCharaUid());

		Context context = getActivity().getApplicationContext();
		RestManager restMan = RestManager.getInstance();

		userMan.setRestCharacterComposition(context, restMan);
		restMan.setLock();
		restMan.start(this);
	}

	// バックボタン
	private int stackCnt;

	/**
	 * The first change records this fragment's stack depth; later, matching that depth means the
	 * user came back here, so key events are attached again and every view is rebuilt from the
	 * args.
	 */
	@Override
	public void onBackStackChanged() {
		// バックスタックが初回だけ取得
		if(stackCnt == 0) {
			stackCnt = getViewHierarchy();
		}

		int cnt = getFragmentManager().getBackStackEntryCount();
		if(cnt == stackCnt) {
			// アタッチ
			attachKeyEvent(this);
		}

		try {
			UserManager userMan = UserManager.getInstance();

			// 保持りリストをKEEPしない
			userMan.cancelFavoriteArgsAttachUserChara();

			// カタログ画面から戻ってくる場合
			// 合成リスト整理
			removeNonsenseCompositionCharacter();

			updateMightSkillUp();
			mCharaBamboo.setCharacters();
			canComposition();
			enoughMoney();

			// In the composition tutorial the selection stays masked even when buttons would
			// otherwise be enabled; the submit button is re-evaluated without the money check.
			boolean enabled = isButtonsEnabled(stackCnt);

			if(enabled) {
				mItemBamboo.setVisibility(View.VISIBLE);
				if(getIndividualTutorialId() != TutorialIds.TUTO_510_COMPOSITION) {
					setClickable(true);
					updateSubmitButton(false);
				}
			}

			MasterManager masMan = MasterManager.getInstance();
			int item_id = userMan.getArgsItemId();
			MasterItem item = masMan.getItem(item_id);
			// The item id in args may be 0 or unknown; the bamboo gets whatever getItem returns,
			// possibly null.
			mItemBamboo.setItem(item);
			mItemBamboo.invalidate();

			updateCostExp();
			updateWindow();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After a return from the catalog, materials that checkCompositionMaterial rejects with 2 for
	 * the current base are dropped by writing 0 into their slot of the returned uid array.
	 */
	private void removeNonsenseCompositionCharacter() {

		UserCharacter ucCur = mUserChara;
		if(ucCur != null) {
			UserManager userMan = UserManager.getInstance();
			UserProperty userPro = userMan.getUserProperty();

			// 合成元情報取得
			final int curRarity = ucCur.getRarity();
			final int curCharaId = ucCur.getChara_id();
			final boolean curIsLvMax = ucCur.isMaxLevel();
			final boolean curIsSkillMax = ucCur.isSkillMaxLevel();
			final boolean curIsLuckMax = ucCur.isMaxLuck();
			// 合成素材
			long[] uids = userMan.getArgsAttachUserCharaUid();

			final int len = uids.length;
			for(int i=0; i<len; i++) {
				UserCharacter uc = userPro.getCharacter(uids[i]);
				if(uc != null) {
					int result = CompositionUtility.checkCompositionMaterial(
							curCharaId, curRarity, curIsLvMax, curIsSkillMax, curIsLuckMax, uc);
					switch(result) {
					case 2:
						// 合成できない素材は外す
						uids[i] = 0;
						break;
					}
				}
			}
		}
	}

	// ###################################################################################
	// IRestManagerCallback
	// ###################################################################################
	@Override
	public void complete(int resultCode) {

		// Common buttons come back on whatever the result, so a failed request does not leave the
		// screen locked.
		setCommonButtons(true);

		// A negative code skips the lookup and is shown as a dialog id directly; otherwise the
		// real result is read from UserManager.
		if(resultCode >= 0) {
			UserManager userMan = UserManager.getInstance();
			resultCode = userMan.getResultCode();

			if(CharacterCompositionOperation.isResultSuccess(resultCode)) {
				// On the first success, while tutorial flag 520 is unset, both tutorial steps 510
				// and 520 are marked as done.
				if(!TutorialManager.getFlag(520)) {
					TutorialManager tutoMan = TutorialManager.getInstance();
					tutoMan.setSuccessTutorial(510);
					tutoMan.setSuccessTutorial(520);
				}

				// SUCCESS OK
				startAnimation();
				return;
			}
		}

		// not success
		showDialog(resultCode);

		// タッチ可能に
		setClickable(true);
	}

	private void startAnimation() {

		is_composition = true;

		UserManager userMan = UserManager.getInstance();

		// アニメーションから経験値管理の準備
		int successId = userMan.getCompExpBonus();
		// Kept so createSuccessMessage can tell a great success (1) from a normal one.
		mCompoSuccessId = successId;

		// 演出が有効な場合はアニメーション実行
		if(userMan.isConfigEffectBusho()) {
			Context context = getActivity().getApplicationContext();
			Intent i = new Intent();
			i.putExtra("user_chr_id", mItem.main_uid);
			i.putExtra("chr_id", mItem.main_cid);
			i.putExtra("chr1_id", mItem.cids[0]);
			i.putExtra("chr2_id", mItem.cids[1]);
			i.putExtra("chr3_id", mItem.cids[2]);
			i.putExtra("chr4_id", mItem.cids[3]);
			i.putExtra("chr5_id", mItem.cids[4]);

			// 合成演出パラメータ
			i.putExtra("success_id", successId);

			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			i.setClass(context, AnimCompositionActivity.class);

			// Must run after the extras are filled, because it clears mItem.cids.
			resetComposition();
			startActivityForResult(i, 0x101);
			getActivity().overridePendingTransition(R.anim.transit_animation_fade_in_for_animation,
					R.anim.transit_animation_fade_out_for_animation
					);
		}
		else {
			// NoneBusho コンポジション完了
			resetComposition();
			// With the effect turned off, the same two calls that the activity-result path makes
			// run directly, starting the experience animation now.
			doAfterAnimation();
			doStartExpAnimation();
		}
	}

	// お金が足りているかチェック
	private boolean enoughMoney() {
		UserManager userMan = UserManager.getInstance();

		int cost_money = userMan.getArgsAttachUserCharaCompositionCost();
		int money = userMan.getUserProperty().getMoney();

		return money >= cost_money ? true : false;
	}

	/**
	 * Needs a positive base uid and at least one positive material uid.
	 */
	private boolean canComposition() {
		UserManager userMan = UserManager.getInstance();
		// メインキャラが有効
		if(userMan.getArgsUserCharaUid() > 0) {
			// 素材キャラが１つでも有効
			long[] charas = userMan.getArgsAttachUserCharaUid();
			for(long l : charas) {
				if(0 < l) {
					return true;
				}
			}
		}
		return false;
	}

	// ##########################################################################
	// State Animat
	// ##########################################################################
	// MyHandler
	static class MyHandler extends Handler {
		/**
		 * The weak reference keeps queued messages from holding the fragment alive; a message that
		 * arrives after collection or after onDestroyView is ignored.
		 */
		WeakReference<MyFragment> mFragment;

		public MyHandler(MyFragment f) {
			mFragment = new WeakReference<MyFragment>(f);
		}

		@Override
		public void handleMessage(Message msg) {
			CompositionFragment f = (CompositionFragment) mFragment.get();
			if(f != null) {
				if(f.isAliveMyHandler()) {
					switch (msg.what) {
					case MSG_START:
						f.onStartAnimation();
						break;
					case MSG_END:
						f.onEndAnimation();
						break;
					case MSG_START_LEVELUP:
						f.onStartLevelupAnimation();
						break;
					case TUTO_EFFECT_SET_ENABLE_VIEW:
						f.setClickable(true);
						break;
					case TUTO_EFFECT_SHOW_NEXT_STATE:
						f.showNextState();
						break;
					}
				}//isAliveMyHandler
			}//f==null
		}
	}

	/**
	 * Called through MSG_START when the window animation begins; the skip button appears for the
	 * length of the animation.
	 */
	private void onStartAnimation()
	{
		setClickable(false);
		setCommonButtons(false);
		setSkip(true);
	}
	/**
	 * Back is allowed again once the window animation ends; skill-level animations follow.
	 */
	private void onEndAnimation()
	{
		// バック可能
		mbBackEnabled = true;

		onCheckSkillLvUp();
	}

	/**
	 * Plays one skill-level animation per level gained; each one's callback calls this method
	 * again. For example, getCompSkillLevelUp 2 shows level mSkillLv+1, then mSkillLv+2, then
	 * onAllComplete.
	 */
	private void onCheckSkillLvUp() {
		UserManager userMan = UserManager.getInstance();
		int sklvup_cnt = userMan.getCompSkillLevelUp();
		if(mSkillLvupCnt < sklvup_cnt) {
			mSkillLvupCnt++;
			mAnimLvupView.startAnimation(new AnimationLevelUpView.ICallback() {

				@Override
				public void endAnimationLvup() {
					// スキルをさらに上げる場合
					onCheckSkillLvUp();
				}
			}, 1);
			mAnimLvupView.setVisibility(View.VISIBLE);
			playSe(SoundManager.Se.LEVEL_UP_SKILL);

			// スキル表示
			updateSkill(mSkillLv + mSkillLvupCnt);
		}
		else {
			onAllComplete();
		}

	}
	/**
	 * Final step of the chain: shows the stored skill, hides the hint, unlocks input, refreshes
	 * views, rechecks the level cap and clears the animation flags.
	 */
	private void onAllComplete()
	{
		// スキル表示
		updateSkill();

		// 強攻可能アイコン非表示
		setMightSkillUpVisible(false);

		// タッチ可能に
		setClickable(true);
		setCommonButtons(true);

		try {
			mWindow.resetLuck();
			mWindow.invalidate();
			mItemBamboo.invalidate();
			mCostExp.invalidate();
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		// 上限チェック
		checkCharacterStatusMax();

		isReqLvUp = false;
		setSkip(false);

		is_composition = false;
	}
	private void onStartLevelupAnimation() {
		// levelup animation
		mAnimLvupView.startAnimation(this, 0);
		mAnimLvupView.setVisibility(View.VISIBLE);
		playSe(SoundManager.Se.LEVEL_UP_CHARACTER);
	}

	private void setSkip(boolean is_enable) {
		// Uses the registered skip view; its visibility is what isEnableSkip reports.
		View skip = mButtons.getButton(R.id.skip_button);
		skip.setVisibility(is_enable ? View.VISIBLE : View.GONE);
	}
	private boolean isEnableSkip() {
		View skip = mButtons.getButton(R.id.skip_button);
		return skip.getVisibility() == View.VISIBLE ? true : false;
	}

	/**
	 * acEnd runs first so that a pending level-up sets isReqEnd, which cancels the level-up view
	 * before the window itself skips. Exceptions from released views are printed and ignored.
	 */
	private void onSkip()
	{
		try {
			acEnd();

			// アニメーションキャンセル
			if(isReqEnd) {
				mAnimLvupView.cancel();
			}

			// Windowの終了
			mWindow.skip();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	// ##########################################################################
	// アニメーションコールバック
	// ##########################################################################
	// Event
	// 強化ウインドウアニメーション開始
	@Override
	public void acStart() {
		// CompWindow callbacks are passed to the handler rather than acted on directly, so the UI
		// work runs in the handler's message loop.
		mMyHandler.sendEmptyMessage(MSG_START);
	}

	// 強化ウインドウアニメーション終了
	@Override
	public void acEnd() {
		// If a level-up is still pending, the end is postponed via isReqEnd and endAnimationLvup
		// sends MSG_END later; otherwise it is sent now.
		synchronized (mLock) {
			if(isReqLvUp) {
				isReqEnd = true;
			}
			else {
				isReqEnd = false;
				mMyHandler.sendEmptyMessage(MSG_END);
			}
		}
	}

	// 強化ウインドウレベルアップアニメーション開始
	// CompWindowより
	@Override
	public void onLevelUpStart() {
		// Setting isReqLvUp means an acEnd that comes before the level-up view finishes is
		// deferred instead of ending the sequence early.
		mMyHandler.sendEmptyMessage(MSG_START_LEVELUP);
		isReqLvUp = true;
	}

	// AnimationLevelUpViewより
	@Override
	public void endAnimationLvup() {
		// Hides the view, moves the window's level to its end value, then sends any end that was
		// deferred while the level-up played.
		try {
			mAnimLvupView.setVisibility(View.INVISIBLE);

			// 内部のレベルを終端とし、画面表示等をレベルアップ落着より更新する
			mWindow.setLevelUpEnd();

			// 再アニメーション or 終了
			isReqLvUp = false;
			if(isReqEnd) {
				isReqEnd = false;
				mMyHandler.sendEmptyMessage(MSG_END);
			}
		}
		catch(NullPointerException e) {
			e.printStackTrace();
		}
	}

	// ###################################################################################
	// ダイアログ
	// ###################################################################################
	@Override
	public void showDialog(int id) {
		// Each case opens a dialog whose tag onDialogClicked matches to continue the flow; ids not
		// listed here go to the superclass.
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		switch(id) {
		case GameConsts.DIALOG_NOTICE_COMPOSITION_ID:
			mdc.createDecorationDialog(this, "composition_notice_final", R.string.dialog_caution_title,
					R.string.dialog_composition_notice_final_message, true, Color.RED);
			break;
		case GameConsts.DIALOG_NOTICE_COMPOSITION_RARE_ID:
			mdc.createDecorationDialog(this, "composition_notice_rare", R.string.dialog_caution_title,
					R.string.dialog_composition_notice_rare_message, true, Color.RED);
			break;
		case GameConsts.DIALOG_NOTICE_COMPOSITION_EQUIP_ID:
			mdc.createDecorationDialog(this, "composition_notice_equip", R.string.dialog_caution_title,
					R.string.dialog_composition_notice_equip_message, true, Color.RED);
			break;
		case GameConsts.DIALOG_NOTICE_COMPOSITION_EXTEND_COST_EQUIP_ID:
			mdc.createDecorationDialog(this, "composition_notice_extend_cost_equip", R.string.dialog_caution_title,
					R.string.dialog_composition_notice_extend_cost_equip_message, true, Color.RED);
			break;
		case GameConsts.DIALOG_NOTICE_COMPOSITION_SKLVUP_MAX_ID:
			mdc.createDecorationDialog(this, "composition_notice_sklvup", R.string.dialog_caution_title,
					R.string.dialog_composition_notice_sklvup_max_message, true, Color.RED);
			break;
		case GameConsts.DIALOG_NOTICE_COMPOSITION_LUCK_MAX_ID:
			mdc.createDecorationDialog(this, "composition_notice_luckup", R.string.dialog_caution_title,
					R.string.dialog_composition_notice_luckup_max_message, true, Color.RED);
			break;
		case GameConsts.DIALOG_UNLESS_MONEY_ID:
			MyDecorationDialogFragment.Builder b = new MyDecorationDialogFragment.Builder();
			b.setMessage(getResources().getString(R.string.dialog_common_unless_money_message));
			b.setPositiveText(getResources().getString(R.string.button_close));
			b.setCancelable(true);
			b.setIsShowNegative(false);
			b.setTargetFragment(this, 0);
			b.create().show(getFragmentManager(), "dialog_unless_money");
			break;
		case GameConsts.DIALOG_CHARACTER_LVMAX_ID:
			// The level-max dialog has no title (0) and its final argument is false, unlike the
			// warning dialogs.
			mdc.createDecorationDialog(this, "character_lvmax",
					0,
					R.string.dialog_composition_level_max_message,
					false);
			break;
		default:
			super.showDialog(id);
		}
	}

	// 合成結果のボーナスを表示する
	private boolean createSuccessMessage(){
		MasterManager masMan = MasterManager.getInstance();
		UserManager userMan = UserManager.getInstance();

		boolean is_good_success = (mCompoSuccessId != 0) ? true : false;

		int bonus_exp = userMan.getCbComp_exp_bonus();
		int bonus_base_price = userMan.getCbComp_base_price_bonus();
		boolean is_show_dialog = is_good_success || (100 < bonus_exp || 100 > bonus_base_price) ? true : false;

		if(is_show_dialog) {
			StringBuilder sb = new StringBuilder();
			if(100 < bonus_exp) {
				sb.append("\n獲得経験値");
				sb.append(TextConverter.getMagnification(bonus_exp));
				sb.append("倍！\n");
			}
			if(100 > bonus_base_price && bonus_base_price > 0){
				sb.append("\n継承費用");
				sb.append(TextConverter.getReduceFraction(bonus_base_price, 100));
				sb.append("！\n");
			}

			String mes = null;
			Resources res = getResources();
			// Only success id 1 adds the great-success rate line from master data.
			switch(mCompoSuccessId) {
			case 1:
				{
					float rate = masMan.getCompositionGreatSuccessRate();
					mes = res.getString(R.string.dialog_composition_success_sp_message, TextConverter.toStringMagnification(rate));
					sb.append("\n");
					sb.append(mes);
					sb.append("\n");
				}
				break;
			}

			MyDialogCreator mdc = MyDialogCreator.getInstance();
			mdc.createDecorationDialog(this, "character_success_sp",
					0,
					sb.toString(),
					false);
		}
		return is_show_dialog;
	}

	// ###################################################################################
	// MyDialogCallbacks
	// ###################################################################################
	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		// MyDialogCreator handles the tag first; only when it returns false does this fragment act
		// on it.
		if(!mdc.onDialogClicked(this, tag, args, which, isChecked)) {

			// tag対応の処理
			onDialogSuccessClose(tag);

			// notice composition
			if(tag.equals("composition_notice_rare")
					|| tag.equals("composition_notice_equip")
					|| tag.equals("composition_notice_extend_cost_equip")
					|| tag.equals("ask_to_use_billing_item")
					|| tag.equals("composition_notice_sklvup")
					|| tag.equals("composition_notice_luckup")
					) {
				// A positive answer to any warning resumes checkNoticeComposition at the next
				// step; the billing question first requires at least one bill.
				if(which == DialogInterface.BUTTON_POSITIVE) {
					if(tag.equals("ask_to_use_billing_item")) {
						if(!isBillBeEnough(1)) {
							showDialog(36865);
							return;
						}
					}

					checkNoticeComposition();
				}
			}

			// Only a positive answer to the final confirmation sends the request.
			if(tag.equals("composition_notice_final")) {
				if(which == DialogInterface.BUTTON_POSITIVE) {
					onSubmitButtonClick();
				}
			}
		}
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
		// tag対応の処理
		onDialogSuccessClose(tag);
	}

	private void onDialogSuccessClose(String tag) {
		// The bonus dialog starts the experience animation whether it is clicked or cancelled,
		// since both paths come here.
		if(tag.equals("character_success_sp")) {
			setupExpUp();
		}
	}

	private boolean isBillBeEnough(int need_cnt) {
		UserManager userMan = UserManager.getInstance();
		int billCnt = userMan.getUserProperty().getBill();
		return need_cnt <= billCnt;
	}

	// ###################################################################################
	// Tutorial
	// ###################################################################################
	private final void setTutorial() {

		// Skipped during a composition, while a tutorial dialog is shown, or when the user holds
		// too many characters.
		if(!is_composition) {
			// ダイアログが表示されていない
			boolean is_dialog_shown = getFragmentManager().findFragmentByTag("tutorial_dialog") != null;
			if(!is_dialog_shown) {
				// キャラクターオーバーの場合は出さない
				UserManager userMan = UserManager.getInstance();
				if(!userMan.isOverUserCharaCount()) {
					TutorialManager tutoMan = TutorialManager.getInstance();

					// tutorialManagerにcontextをセットする
					if(tutoMan.getContext() == null) {
						tutoMan.setContext(getActivity().getApplicationContext());
					}

					int indiv_tutorial_id = tutoMan.getIndividualTutorialId();

					// Tutorials 510 and 520 lock all selection and move the tutorial to its next
					// state; otherwise the support-item tutorial may start if no gunshi dialog is
					// open.
					if(tutoMan.isStateSet() && (TutorialIds.TUTO_510_COMPOSITION == indiv_tutorial_id
							|| TutorialIds.TUTO_520_HOW_TO_COMPOSITION == indiv_tutorial_id)) {
						// チュートリアルの場合は半透明にする
						setClickable(false);
						setClickableSubmit(false);
						showNextState();
					}
					else {
						boolean is_support_item_tutorial = tutoMan.isTutorial(TutorialIds.TUTO_710_COMPOSITION_SUPPORT_ITEM);
						if(!TutoGunshiDialogFragment.isDialogOpen()) {
							if(is_support_item_tutorial) {
								// 合成アイテム
								mButtons.setEnabled(false);
								// 合成補助アイテムチュートリアルへ移行
								tutoMan.setIndividualTutorialId(TutorialIds.TUTO_710_COMPOSITION_SUPPORT_ITEM);
								// showIndivTutorial
								showIndivTutorial(GAME_SCENE_ID_COMPOSITION);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void showEffect(int effect_id, long delay_time) {
		// The effect id becomes the handler's message code, so it must match one of MyHandler's
		// tutorial cases to do anything.
		mMyHandler.sendEmptyMessageDelayed(effect_id, delay_time);
	}

	// KeyEventCallback
	@Override
	public boolean onBackClicked() {
		// Always reports the back press as consumed; it pops only while resumed, attached and not
		// locked by an animation.
		if (isResumed() && !isDetached()) {
			if (mbBackEnabled) {
				twiceBack();

			}
		}
		return true;
	}

	@Override
	public boolean onHomeClicked(MyFragment.KeyEventEndCallback cb) {
		// Home is not consumed here.
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		if (isResumed() && !isDetached()) {
			if (mbBackEnabled) {
				MyLog.DebugLog(TAG, "galaxy keyCode:" + event.getKeyCode() + " normal back keyCode:" + KeyEvent.KEYCODE_BACK);
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
					int indiv_tuto_id = TutorialManager.getInstance().getIndividualTutorialId();
					MyLog.DebugLog(TAG, "dispatchKeyEvent is_tutorial[" + (indiv_tuto_id == TutorialIds.TUTO_710_COMPOSITION_SUPPORT_ITEM) + "]");
					if (indiv_tuto_id > 0) {
						// チュートリアルに入っている場合は機能しない

					}
					else {
						if(event.getAction() == KeyEvent.ACTION_DOWN) {
							twiceBack();
						}
						MyLog.DebugLog(TAG, "keyCode:back action:down");
					}
					handled = true;
				}
			}
		}
		return handled;
	}

	// CatalogFragmentまでbackstackを戻す処理
	private void twiceBack() {
		// POP_BACK_STACK_INCLUSIVE pops up to and including the entry named CatalogFragment.TAG,
		// leaving both the catalog and this screen.
		FragmentManager fm = getFragmentManager();
		fm.popBackStack(CatalogFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
}
