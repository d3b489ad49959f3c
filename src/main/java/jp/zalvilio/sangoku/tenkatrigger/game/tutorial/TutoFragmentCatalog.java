/*
 * Tutorial version of the character catalog screen: it moves the tutorial forward only when the
 * player taps the grid cell expected for the current tutorial state and the player's influence,
 * and it gives the tutorial characters fixed sort keys so they appear in a known order.
 * onViewCreated and each accepted tap call showNextState. The submit button either opens the
 * placement confirmation dialog or submits a sortie, depending on the state. Confirming the dialog
 * queues two REST operations, and their result comes back through complete, which either finishes
 * the tutorial step or offers a retry.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Collections;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.CatalogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogCell;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState041RedeAdminF;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState041RedeAdminG;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState07FirstSortieG;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState07FirstSortieH;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState07FirstSortieI;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState07FirstSortieJ;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState10SecondSortieG;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState10SecondSortieH;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState10SecondSortieI;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState10SecondSortieL;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState10SecondSortieM;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

public class TutoFragmentCatalog extends CatalogFragment {

	public static final String TAG = TutoFragmentCatalog.class.getSimpleName();


	/**
	 * Set to true by onActivityResult, and nothing in this class sets it back to false.
	 */
	boolean isOpen = false;

	/**
	 * Shared tutorial singleton; the click and submit handlers ask it for the current state before
	 * acting.
	 */
	TutorialManager mTutoMan = TutorialManager.getInstance();

	/** 初合戦モード */
	public int MODE_FIRST_SORTIE = 1;

	/** 二度めの合戦モード */
	public int MODE_SECOND_SORTIE = 2;

	private static final int SOF = 5;

	/**
	 * After the base view setup, shows the submit button and advances the tutorial by one state.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 決定ボタン表示
		mButtons.showButtons(R.id.submit_button);

		// チュートリアルの進行処理
		showNextState();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		isOpen = true;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Inherited flag, set again on every start so the base catalog knows it is running in
		// tutorial mode.
		isTutoCatalogFragment = true;
	}

	@Override
	public void onResume() {
		super.onResume();

		ArrayList<UserCharacter> list = mAdapter.getCharacterList();

		int infl_id = UserManager.getInstance().getUserInformation().getInfluence();
		// Reordering happens only once flag 40 is set: the first-sortie order while flag 70 is
		// unset, the second-sortie order while flag 100 is unset, and no reordering after that.
		if(TutorialManager.getFlag(40)) {
			if(!TutorialManager.getFlag(70)) {
				setTutoSortMode(MODE_FIRST_SORTIE, infl_id, list);
			}else if(!TutorialManager.getFlag(100)) {
				setTutoSortMode(MODE_SECOND_SORTIE, infl_id, list);
			}
		}

	}

	/**
	 * 所属に合わせたソートの選択処理
	 * @param mode 初期合戦か二度めの合戦かのモード
	 * @param influence 所属 ID
	 * @param list　ソートするリスト
	 */
	public void setTutoSortMode(int mode, int influence, ArrayList<UserCharacter> list) {

		// Stays null for any influence other than 10, 20 or 30; then no sort keys change and the
		// list is only sorted. Any mode other than MODE_FIRST_SORTIE picks the SECOND variant. For
		// example, mode 2 with influence 20 selects SECOND_GO.
		CharacterPosition chr_pos = null;
		switch(influence) {
			case 10:
				if(mode == MODE_FIRST_SORTIE) {
					chr_pos = CharacterPosition.FIRST_GI;
				}else {
					chr_pos = CharacterPosition.SECOND_GI;
				}
				break;
			case 20:
				if(mode == MODE_FIRST_SORTIE) {
					chr_pos = CharacterPosition.FIRST_GO;
				}else {
					chr_pos = CharacterPosition.SECOND_GO;
				}
				break;
			case 30:
				if(mode == MODE_FIRST_SORTIE) {
					chr_pos = CharacterPosition.FIRST_SHOKU;
				}else {
					chr_pos = CharacterPosition.SECOND_SHOKU;
				}
				break;
		}
		if(chr_pos != null) {
			chr_pos.setCharPosition(list);
		}

		// ソート
		Collections.sort(list, sComparator);
	}

	/**
	 * Until flag 50 is set, the shown character count is forced to 1 whatever the real count is.
	 */
	@Override
	public void updateCollectState(int charaCnt, int maxCnt) {
		// 武将の数表示
		super.updateCollectState((!TutorialManager.getFlag(50)?1:charaCnt), maxCnt);
	}

	@Override
	public void setConvertList() {
		MyLog.DebugLog(TAG, "tuto setConvertList");
		// The adapter starts from an empty list sized by the user's maximum character slots;
		// updateGrid runs next, once the new adapter is in place.
		Context context = getActivity().getApplicationContext();
		ArrayList<UserCharacter> convertList = new ArrayList<UserCharacter>();
		int maxGridCnt = UserManager.getInstance().getUserInformation().getMaxCharacterSlot();

		mAdapter = new TutoCatalogGridAdapter(context, convertList, maxGridCnt, mICharacterIds, mCatalog);
		updateGrid();
	}

	@Override
	public void onClick(View v) {
		MyLog.DebugLog(TAG, "onClick");

		switch(v.getId()) {
			case R.id.submit_button:
				onSubmitClick();
				break;
			// チュートリアル武将放出処理
			case R.id.cancel_button:
				// The cancel button does something only in the SecondSortieG state, where it
				// releases a character and advances the tutorial; in other states the tap is
				// ignored.
				if(mTutoMan.isStateOf(TutoState10SecondSortieG.getInstance())) {
					onCancelButtonClick();
					showNextState();
				}

		}
	}

	/**
	 * 決定ボタンのタップ処理
	 */
	private void onSubmitClick() {

		 // In RedeAdminG the confirmation dialog opens and the state is removed only when some uid
		 // is selected; otherwise the tap does nothing.
		 if(mTutoMan.isStateOf(TutoState041RedeAdminG.getInstance())) {

			 if(mICharacterIds.isUidsSelected()) {
				 showConfirmDialogTutorial();
				 mTutoMan.removeState();
			 }

		}else if(mTutoMan.isStateOf(TutoState07FirstSortieJ.getInstance())) {
			 // Both final sortie states do the same three steps: reset the tutorial id, set the
			 // restart scene, then submit the batch sortie.
			 resetTutorialId();

			 // チュートリアルアプリを再起動した際に戻る位置を再設定
			 setCurrentSceneId(40976);

			submitBatchSortie();

		}else if(mTutoMan.isStateOf(TutoState10SecondSortieM.getInstance())) {

			resetTutorialId();

			// チュートリアルアプリを再起動した際に戻る位置を再設定
			setCurrentSceneId(40976);

			submitBatchSortie();
		}
	}


	/**
	 * Returns false, so a long press gets no handling here.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


		// Taps are dropped while the shared Buttons guard refuses clicks, on cells already in use,
		// and on cells without a character (uid 0 or less).
		if(Buttons.canClick()) {
			CatalogCell cell = (CatalogCell)view;
			if(cell.inUse()) {
				return;
			}

			long uid = cell.getCharaId();
			if(uid > 0) {

				// 二度押し対応
				mGridView.setEnabled(false);

				boolean isCaptive = cell.isCaptive();
				boolean inUse = cell.inUse();

				boolean isSelectable = cell.isSelectable();
				if(!isSelectable || inUse) {
					isSelectable = false;
				}
				else {
					isSelectable = true;
				}

				// Stays false in any state not checked below; the tap then neither selects nor
				// advances, but the team info is still refreshed. Example: in FirstSortieH with
				// influence 20, FIRST_H gives 6, so only grid position 6 passes.
				boolean is_clickable = false;

				// 所属に応じてチュートリアル進行のためクリックできる武将の制限
				if(mTutoMan.isStateOf(TutoState041RedeAdminF.getInstance())) {
					is_clickable = isClickable(ClickablePosition.ADMIN_41E,  position);
				}
				if(mTutoMan.isStateOf(TutoState07FirstSortieG.getInstance())) {
					is_clickable = isClickable(ClickablePosition.FIRST_G, position);
				}
				if(mTutoMan.isStateOf(TutoState07FirstSortieH.getInstance())) {
					is_clickable = isClickable(ClickablePosition.FIRST_H, position);
				}
				if(mTutoMan.isStateOf(TutoState07FirstSortieI.getInstance())) {
					is_clickable = isClickable(ClickablePosition.FIRST_I, position);
				}

				if(mTutoMan.isStateOf(TutoState10SecondSortieH.getInstance())) {
					is_clickable = isClickable(ClickablePosition.SECOND_H, position);
				}
				if(mTutoMan.isStateOf(TutoState10SecondSortieI.getInstance())) {
					is_clickable = isClickable(ClickablePosition.SECOND_I, position);
				}
				if(mTutoMan.isStateOf(TutoState10SecondSortieL.getInstance())) {
					is_clickable = isClickable(ClickablePosition.SECOND_L, position);
				}

				// クリック制限がOKの場合に次に進む
				if(is_clickable) {
					// 所属位置の参照箇所によっては登録しない場合の処理
					if(mTutoMan.isStateOf(TutoState041RedeAdminF.getInstance())) {
						// In RedeAdminF the uid is written straight into slot 0 instead of going
						// through the selection rules in setCharacter.
						mICharacterIds.setUid(uid, 0);
					}else {
						setCharacter(isSelectable, isCaptive, uid);
					}
					showNextState();
				}

				switch(mCatalog) {
					case ADMIN_BATCH:
						updateAdminTeamInfo();
						break;
					case SORTIE_BATCH:
						updateTeamInfo();
						break;
				}

				mAdapter.notifyDataSetChanged();

				mGridView.setEnabled(true);
			}
		}
	}

	/**
	 * Each constant holds the one grid position the player may tap in a tutorial state, stored per
	 * influence (10, 20, 30) in constructor order.
	 */
	enum ClickablePosition {
		ADMIN_41E(5, 5, 5), /* 41EのF */
		FIRST_G(5, 5, 5),
		FIRST_H(6, 6, 6),
		FIRST_I(7, 7, 7),
		SECOND_H(5, 5, 5),
		SECOND_I(6, 6, 6),
		SECOND_L(7, 7, 7),
		;

		int gi;
		int go;
		int shoku;

		private ClickablePosition(int gi, int go, int shoku) {
			this.gi = gi;
			this.go = go;
			this.shoku = shoku;
		}

		/**
		 * 所属に応じたクリック可能な位置を返す
		 * @param infl_id 所属 ID
		 * @return 所属に応じたクリック可能な位置
		 */
		int getClickablePosition(int infl_id) {
			// An influence other than 10, 20 or 30 returns 0, so only grid position 0 would pass
			// the check.
			int gi = 0;
			switch(infl_id) {
				case 10:
					gi = this.gi;
					break;
				case 20:
					gi = this.go;
					break;
				case 30:
					gi = this.shoku;
					break;
			}
			return gi;
		}

	}

	/**
	 * Reads the influence again on every call and compares it with the tapped grid position.
	 */
	private boolean isClickable(ClickablePosition clickable_position, int position) {
		int infl_id = UserManager.getInstance().getUserInformation().getInfluence();
		int pos = clickable_position.getClickablePosition(infl_id);
		boolean is_clickable = (pos == position)? true: false;
		return is_clickable;
	}

	/**
	 * Only selectable, non-captive characters are added, using the inherited maxCnt.
	 */
	private void setCharacter(boolean isSelectable, boolean isCaptive, long uid) {
		if(isSelectable && !isCaptive) {
			addSelectChara(uid, maxCnt);
		}
	}

	/**
	 * 武将配置の決定ボタンを選択した際のメッセージ表示
	 */
	private void showConfirmDialogTutorial() {
		// Stores the city group id from the fragment arguments and each selected uid by index in
		// UserManager. The REST operations built in setRestAdminCharacter use these values, so
		// this must run before the dialog is confirmed.
		UserManager userMan = UserManager.getInstance();
		int city_group_id = getArguments().getInt("city_group_id");
		userMan.setArgsCityGroupId(city_group_id);
		{
			long[] new_uids = mICharacterIds.getUids();
			int len = new_uids.length;
			for(int i = 0; i < len; ++i) {
				userMan.setArgsAttachUserCharaUid(i, new_uids[i]);
			}
		}
		removeNavigation();

		TutoDecorationDialog df = TutoDecorationDialog.newInstance_2(this, "admin_conf", R.string.dialog_admin_setting_conf_title, R.string.dialog_admin_setting_conf_message, true);
		df.show(getFragmentManager(), "admin_conf");
	}

	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
		// Any button on the admin_conf dialog starts the REST calls. Other tags go to
		// MyDialogCreator first, and to the base class only if MyDialogCreator does not handle
		// them.
		if(tag != null && tag.equals("admin_conf")) {

			setRestAdminCharacter();

		}else {
			MyDialogCreator mdc = MyDialogCreator.getInstance();
			if(!mdc.onDialogClicked(this, tag, args, which, isChecked)) {
				super.onDialogClicked(tag, args, which, isChecked);
			}
		}
	}

	/**
	 * 内政の武将配置と都市情報取得の REST API を実行する
	 */
	private final void setRestAdminCharacter() {
		// Queues the admin placement operation, then the city fetch, and starts them with this
		// fragment as the listener, so the result arrives in complete. Built-in error dialogs are
		// turned off because complete shows its own retry dialog.
		Context context = getActivity().getApplicationContext();
		RestManager restMan = RestManager.getInstance();
		UserManager userMan = UserManager.getInstance();
		RestOperation op = userMan.setRestDomesticAdminSet(context, restMan);
		op.setIsDisableMasterVersionCheck(true);
		op.setIsShowErrorDialog(false); // エラー発生時のダイアログは独自で設定
		op = userMan.setRestGetUserCity(context, restMan);
		op.setIsDisableMasterVersionCheck(true);
		op.setIsShowErrorDialog(false); // エラー発生時のダイアログは独自で設定
		restMan.start(this);
	}

	@Override
	public void onDialogClose(int tutorial_id) {
	}

	@Override
	public void complete(int resultCode) {
		TutorialManager tutoMan = TutorialManager.getInstance();

		// Result code 0 means success: the state is removed, the RedeAdmin tutorial is marked
		// done, and the screen returns home. Any other code shows a retry dialog.
		if(resultCode == 0) {
			tutoMan.removeState();
			tutoMan.setSuccessTutorial(TutorialIds.TUTO_04_REDE_ADMIN);

			safeBackToHome();
		}else {
			// エラー処理
			RestManager.showRetryDialog(this, new MyDialogCallbacks() {

				@Override
				public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
					// Any button on the retry dialog rebuilds and resends both operations;
					// cancelling does nothing.
					setRestAdminCharacter();
				}

				@Override
				public void onDialogCancelled(String tag, Bundle args) {
				}
			});
		}
	}

	@Override
	public void onBackStackChanged() {
	}



	/** 武将の位置を設定する */
	enum CharacterPosition {

		/** 初合戦の魏所属の武将の位置 */
		FIRST_GI {
			@Override
			void setCharPosition(ArrayList<UserCharacter> list) {
				// Gives each listed character id a fixed key from 1 to 4, and characters not
				// listed keep their current key. The SECOND variants list one more id with key 5,
				// so after sorting it appears after the four first-sortie characters.
				for(UserCharacter uc : list) {
					switch(uc.getChara_id()) {
						case 1000051:
							uc.setSort_key(3L);
							break;
						case 1000081:
							uc.setSort_key(1L);
							break;
						case 1000111:
							uc.setSort_key(2L);
							break;
						case 1000181:
							uc.setSort_key(4L);
							break;
					}
				}
			}
		},

		/** 二度目の魏所属の武将の位置 */
		SECOND_GI {
			// Same keys as FIRST_GI, plus 1000123 with key 5. For example, ids 1000181, 1000081
			// and 1000123 sort in the order 1000081, 1000181, 1000123.
			@Override
			void setCharPosition(ArrayList<UserCharacter> list) {
				for(UserCharacter uc : list) {
					switch(uc.getChara_id()) {
						case 1000051:
							uc.setSort_key(3L);
							break;
						case 1000081:
							uc.setSort_key(1L);
							break;
						case 1000111:
							uc.setSort_key(2L);
							break;
						case 1000123:
							uc.setSort_key(5L);
							break;
						case 1000181:
							uc.setSort_key(4L);
							break;
					}
				}
			}
		},

		/** 初合戦の呉所属の武将の位置 */
		FIRST_GO {
			// The influence 20 first-sortie keys: 2000671 first, 2000631 second, 2000651 third,
			// and 2000601 fourth.
			@Override
			void setCharPosition(ArrayList<UserCharacter> list) {
				for(UserCharacter uc : list) {
					switch(uc.getChara_id()) {
						case 2000601:
							uc.setSort_key(4L);
							break;
						case 2000631:
							uc.setSort_key(2L);
							break;
						case 2000651:
							uc.setSort_key(3L);
							break;
						case 2000671:
							uc.setSort_key(1L);
							break;
					}
				}
			}

		},

		/** 二度目の呉所属の武将の位置 */
		SECOND_GO {
			// Same keys as FIRST_GO, with 2000743 added as key 5.
			@Override
			void setCharPosition(ArrayList<UserCharacter> list) {
				for(UserCharacter uc : list) {
					switch(uc.getChara_id()) {
						case 2000601:
							uc.setSort_key(4L);
							break;
						case 2000631:
							uc.setSort_key(2L);
							break;
						case 2000651:
							uc.setSort_key(3L);
							break;
						case 2000671:
							uc.setSort_key(1L);
							break;
						case 2000743:
							uc.setSort_key(5L);
							break;
					}
				}
			}

		},

		/** 初合戦の蜀所属の武将の位置 */
		FIRST_SHOKU {
			@Override
			void setCharPosition(ArrayList<UserCharacter> list) {
				// The influence 30 first-sortie keys: 3001441 first, 3001081 second, 3001101
				// third, and 3001121 fourth.
				for(UserCharacter uc : list) {
					switch(uc.getChara_id()) {
						case 3001081:
							uc.setSort_key(2L);
							break;
						case 3001101:
							uc.setSort_key(3L);
							break;
						case 3001121:
							uc.setSort_key(4L);
							break;
						case 3001441:
							uc.setSort_key(1L);
							break;
					}
				}
			}
		},

		/** 二度目の蜀所属の武将の位置 */
		SECOND_SHOKU {
			@Override
			void setCharPosition(ArrayList<UserCharacter> list) {
				// Same keys as FIRST_SHOKU, with 3001103 added as key 5.
				for(UserCharacter uc : list) {
					switch(uc.getChara_id()) {
						case 3001081:
							uc.setSort_key(2L);
							break;
						case 3001101:
							uc.setSort_key(3L);
							break;
						case 3001103:
							uc.setSort_key(5L);
							break;
						case 3001121:
							uc.setSort_key(4L);
							break;
						case 3001441:
							uc.setSort_key(1L);
							break;
					}

				}
			}
		};

		/**
		 * 武将の位置を設定する
		 * @param list 設定する武将リスト
		 */
		void setCharPosition(ArrayList<UserCharacter> list) {

		}
	}

}
