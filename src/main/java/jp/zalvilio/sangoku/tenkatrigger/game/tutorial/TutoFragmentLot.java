/*
 * A tutorial version of the lot (draw) screen. The list is built once with only the coin lot, and
 * the plural-coin button is preselected and locked. The REST result in complete() either finishes
 * the lot tutorial, handles an already-granted reward by showing a dialog, or falls back to state
 * 09LotB. Clicking the already-granted dialog reloads user info, retrying until it succeeds, and
 * then goes back.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.lot.LotFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.lot.LotManager;
import jp.zalvilio.sangoku.tenkatrigger.game.lot.view.CoinLotDialogButton;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state.TutoState09LotB;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/**
 *  チュートリアル籤Fragment
 */
public class TutoFragmentLot extends LotFragment
{
	public static final String TAG = TutoFragmentLot.class.getSimpleName();

	/** 時間指定：イベント処理のタイミングを遅らせる */
	public static final int MSG_TUTO_INIT_SCROLL_POSITION = 2;


	private LotManager<TutoFragmentLot> mLotMan;

	/** クリック間隔（ミリ秒） */
	static final long MIN_CLICK_INTERVAL = 500;

	/** 最後にクリックされた時間 */
	long lastClickTime = 0;

	long MIN_INTERVAL = 1000;

	long last_click_time = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyLog.DebugLog(TAG, "Fragment-onCreate");


		mLotMan = new LotManager<TutoFragmentLot>(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		MyLog.DebugLog(TAG, "onViewCreated");
		showNextState();
	}


	/**
	 * 結果画面フラグメントの準備
	 */
	@Override
	public void readyResultFragment() {
		// The result fragment gets the same arguments, is hidden, and replaces the container.
		// Adding it to the back stack lets back return here. commitAllowingStateLoss lets the
		// commit go through even after the activity has saved its state.
		Fragment fragment = new TutoFragmentLotResult<>();
		fragment.setArguments(getArguments());
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.addToBackStack(null);
		ft.hide(fragment);
		ft.replace(R.id.container_layer_under_status, fragment, "tag_lot_list_result_fragment");
		ft.commitAllowingStateLoss();
	}
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		// After the parent handles a click, any click also removes the tutorial arrow.
		removeNavigation();
	}


	/**
	 * 初回のみリストを設定
	 */
	@Override
	public void subOnStart()
	{
		// The premium lot count resets on every start. The list is built only once per instance,
		// because mIsShowed stays true afterwards.
		mPremiumLotCnt = 0;
		if (!mIsShowed)
		{
			setList();
			mIsShowed = true;
		}
	}
	@Override
	public void setList()
	{
		// The spacers come first and last, so the coin lot sits between the top and bottom space.
		mInternalWrapper.addView(mTopSpace);

		setCoinLot();

		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(this);


		// The plural-coin button is selected and then disabled, so the tutorial draw is fixed to
		// that choice. The cast assumes this button type.
		CoinLotDialogButton btn = (CoinLotDialogButton) mButtons.getButton( R.id.coin_plural_button );
		btn.setSelected( true );
		btn.setEnabled( false );

		mInternalWrapper.addView(mBottomSpace);

		// showEffect is inherited here; the scroll-position message is requested only after all
		// list views are added.
		showEffect(MSG_TUTO_INIT_SCROLL_POSITION, 0);
	}

	/**
	 * rest完了イベント
	 * @param resultCode
	 */
	@Override
	public void complete(int resultCode)
	{
		// The API code from UserManager is separate from the transport resultCode, and both are
		// checked.
		int api_code = UserManager.getInstance().getResultCode();
		MyLog.DebugLog(TAG, "TutoFragmentLotList complete resultCode["+resultCode+"] api_code["+api_code+"]");

		// Transport 0 with API code 0 marks success and lets the parent finish. API code 13
		// (logged as already granted) marks success, removes the state, shows the dialog and skips
		// the parent. Anything else, including a transport error, falls through to state 09LotB.
		if (resultCode == 0) {
			switch (api_code) {
			case 0:
				MyLog.DebugLog(TAG, "くじチュートリアル終了" );
				setSuccessTutorial(TutorialIds.TUTO_09_LOT);
				super.complete(resultCode);
				return;
			case 13:
				MyLog.DebugLog(TAG, "既に付与済み" );
				setSuccessTutorial(TutorialIds.TUTO_09_LOT);
				TutorialManager tutoMan = TutorialManager.getInstance();
				tutoMan.removeState();
				MyDialogCreator.getInstance().showDialog(this, GameConsts.DIALOG_TUTO_ITEM_ALREADY_GOT_ID, null);
				return;
			}
		}

		// ステート設定
		TutorialManager.getInstance().setState(TutoState09LotB.getInstance());
		// The fallback state is shown before the parent's complete() handles the error.
		showNextState();

		// 異常事態のため親のcomplete()に伝える
		super.complete(resultCode);
	}


	/**
	 * Network Server からUserInfoを取得
	 */
	private void loadUserInfo() {
		Context context = getActivity().getApplication();
		RestManager restman = RestManager.getInstance();
		UserManager userman = UserManager.getInstance();
		// The built-in error dialog is turned off, because failures are handled by the retry
		// dialog below.
		userman.setRestGetUserInfo(context, restman).setIsShowErrorDialog(false);
		restman.start( new IRestManagerCallback() {
			@Override
			public void complete(int resultCode) {
				if (resultCode == 0) {
					// Leaving the screen happens only after user info has reloaded successfully.
					TutoFragmentLot.this.back();
				} else {
					// リトライダイアログを表示
					RestManager.showRetryDialog(TutoFragmentLot.this, new MyDialogCallbacks() {

						@Override
						public void onDialogClicked(String tag, Bundle args, int which,
								boolean isChecked) {
							// リトライ
							loadUserInfo();
						}

						@Override
						public void onDialogCancelled(String tag, Bundle args) {
							// リトライ
							loadUserInfo();
						}
					});
				}
			}});
	}


	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
		MyLog.DebugLog(TAG, "TutoFragmentLotList onDialogClicked");
		// The already-granted dialog is handled before the dialog creator. Other tags go to the
		// creator first and reach the parent only if it does not consume them.
		if (tag.equals("dialog_tuto_item_already_got")) {

			loadUserInfo();

		} else {
			MyDialogCreator mdc = MyDialogCreator.getInstance();
			if (!mdc.onDialogClicked(this, tag, args, which, isChecked)) {
				super.onDialogClicked(tag, args, which, isChecked);
			}
		}
	}
}
