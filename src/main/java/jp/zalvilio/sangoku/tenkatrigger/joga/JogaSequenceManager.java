/*
 * Drives an age-gated purchase check: an age dialog first, then for minors a spending-limit check
 * against the purchase total fetched over REST. ageCheck remembers the target and its application
 * context and opens the JUDGMENT dialog. onDialogClicked stores the chosen age and, for the two
 * minor ages, opens a CONFIRM dialog. limitCheck records the price and either passes adults
 * straight through or starts GetTotalAmountOperation; restSuccess saves the fetched total, and
 * complete compares total plus price with the age limit, then shows the ERROR dialog or calls
 * doCompleteLimitCheck. Fields are shared across these calls, so ageCheck and the age choice come
 * before limitCheck.
 */
package jp.zalvilio.sangoku.tenkatrigger.joga;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyActivity;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetTotalAmountOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;

/**
 * One object serves as callback for the REST manager, the REST operation and every dialog it
 * shows.
 */
public class JogaSequenceManager implements IRestManagerCallback, IRestOperationCallback, MyDialogCallbacks {

	public static final String TAG = JogaSequenceManager.class.getSimpleName();
	/**
	 * One tag is used for all three dialog modes.
	 */
	public static final String DIALOG_TAG_JOGA = TAG + "joga_select";
	
	/**
	 * デバッグステートメント出力するかどうか
	 */
	private static final boolean IS_LOG = false;

	/**
	 * 16～19歳購入限度額
	 */
	public static final int AGE_16_19_PURCHASE_LIMIT = 20000;

	/**
	 * 0～16歳購入限度額
	 */
	public static final int AGE_0_16_PURCHASE_LIMIT = 5000;

	/**
	 * Dialogを表示するTarget (Activity または Fragment)
	 */
	private Object mTarget;

	/**
	 * 通信処理に使用するContext
	 */
	private Context mContext;
	
	/**
	 * ユーザーの年齢選択区分
	 */
	private int mUserAge;

	/**
	 * 現在のユーザーの購入総額
	 */
	private int mCurrPurchaseAmount;
	
	/**
	 * 現在購入しようとしているアイテムの金額
	 */
	private int mBuyItemPrice;
	
	/**
	 * 限度額チェックを通過した時に行いたい処理
	 * これをoverrideする。
	 */
	public void doCompleteLimitCheck(){
	}
	
	/**
	 * 購入失敗が確定した時に処理したいこと
	 */
	public void failedConfirm(){
	}

	/**
	 * 年齢判定ダイアログを表示するメソッド
	 * @param target
	 */
	public <T> void ageCheck(T target){

		// A target that is neither a Fragment nor an Activity leaves mContext null, and
		// showJogaDialog shows nothing for it.
		mTarget = target;
		
		// Context取得
		mContext = getContext(mTarget);

		// 年齢判定別ダイアログ表示
		showJogaDialog(JogaDialogFragment.Mode.JUDGMENT);
	}
	/**
	 * Returns the application context of the Fragment's activity or of the Activity, and null for
	 * any other type.
	 */
	private final static <T> Context getContext(T target){
		Context ret = null;
		if ( target instanceof Fragment )
		{
			Fragment fragment = (Fragment)target;
			ret = fragment.getActivity().getApplicationContext();
		}
		else if ( target instanceof Activity )
		{
			Activity activity = (Activity)target;
			ret = activity.getApplicationContext();
		}
		return ret;
	}
	
	/**
	 * 限度額を判定するメソッド
	 * @param targetAmount
	 */
	public void limitCheck(int targetAmount) {
		mBuyItemPrice = targetAmount;
		
		// Adults never query the server; the two minor ages go through the fetched total.
		if (mUserAge == JogaDialogFragment.AGE_HIGH) {
			doCompleteLimitCheck();
		}
		else {
			// 購入総額を取得して限度額を判定する
			checkPurchaseAmount(mContext, mBuyItemPrice);
		}
	}
	
	/**
	 * 指定モードのダイアログを表示する
	 */
	private void showJogaDialog(JogaDialogFragment.Mode mode)
	{
		JogaDialogFragment df = null;
		FragmentManager fm = null;
		
		// The amount shown is the fetched total plus the current price; both fields start at zero
		// until a limit check sets them.
		int amount = mCurrPurchaseAmount + mBuyItemPrice;

		if ( null != mTarget )
		{
			if ( mTarget instanceof Fragment )
			{
				Fragment fragment = (Fragment)mTarget;
				df = JogaDialogFragment.newInstance(fragment, mode, amount, mUserAge);
				fm = fragment.getFragmentManager();
			}
			else if (mTarget instanceof MyActivity) {
				// Only a MyActivity supplies a fragment manager here; a plain Activity leaves fm
				// null, so no dialog appears.
				MyActivity activity = (MyActivity)mTarget;
				df = JogaDialogFragment.newInstance(activity, mode, amount, mUserAge);
				fm = activity.getSupportFragmentManager();
			}
		}
		
		if ( null != fm && null != df )
		{
			// Callbacks point at this manager, so the dialog's result codes arrive in
			// onDialogClicked.
			df.setCallbacks(this);
			df.show(fm, DIALOG_TAG_JOGA);
		}
	}

	/**
	 * 購入額を取得する
	 * @param context
	 * @param targetAmount
	 */
	private void checkPurchaseAmount(Context context, int targetAmount){
		// This manager is passed both as the operation callback (restSuccess) and as the manager
		// callback (complete).
		RestOperation op = new GetTotalAmountOperation(context, this);
		RestManager man = RestManager.getInstance();
		man.setOperation(op);
		man.start(this);
	}

	/***
	 * RestManagerCallback 処理完了
	 */
	@Override
	public void complete(int errorCode)
	{
		// 正常終了の場合は限度額を判定する
		if ( errorCode == 0 ) 
		{
			// 購入済み総額と今回の購入額の合計
			int amount = mCurrPurchaseAmount + mBuyItemPrice;
			
			boolean isLimit = false;

			// limit値を超えたかの情報処理
			switch(mUserAge)
			{
			case JogaDialogFragment.AGE_LOW:
				// The comparison is strict: AGE_MID with 18000 spent and a 3000 item gives 21000 >
				// 20000 and the ERROR dialog, while exactly 20000 passes.
				if(AGE_0_16_PURCHASE_LIMIT <  amount )
				{
					isLimit = true;
				}
				break;
			case JogaDialogFragment.AGE_MID:
				if(AGE_16_19_PURCHASE_LIMIT <  amount )
				{
					isLimit = true;
				}
				break;
			case JogaDialogFragment.AGE_HIGH:
				break;
			}
			
			if ( isLimit )
			{
				showJogaDialog(JogaDialogFragment.Mode.ERROR);
			} 
			else
			{
				doCompleteLimitCheck();
			}
			
		} 
	}

	/***
	 * IRestOperationCallback 購入総額の取得完了
	 */
	@Override
	public void restSuccess(RestOperation op, RestOperation.RestResult result) {
		
		// The result is cast to GetTotalAmountOperation.Result; a null vals leaves the previous
		// total in place.
		GetTotalAmountOperation.Vals vals = ((GetTotalAmountOperation.Result)result).getVals();
		if ( null != vals )
		{
			mCurrPurchaseAmount = vals.total_amount;
		}

	}
	
	/**
	 * Failure and cancel change no state in this manager.
	 */
	@Override
	public void restFailed() {
		// 失敗通知が来ても何もしない
	}
	
	@Override
	public void restCancel() {
		// キャンセル通知が来ても何もしない
	}

	/**
	 * ユーザーの選択による処理
	 */
	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {

		// which carries the codes set by JogaDialogFragment.onClick; codes with no case here, such
		// as PURCHASE_OK, do nothing.
		switch(which)
		{
		case JogaDialogFragment.AGE_LOW:
			mUserAge = JogaDialogFragment.AGE_LOW;
			showJogaDialog(JogaDialogFragment.Mode.CONFIRM);
			break;
			
		case JogaDialogFragment.AGE_MID:
			mUserAge = JogaDialogFragment.AGE_MID;
			showJogaDialog(JogaDialogFragment.Mode.CONFIRM);
			break;

		case JogaDialogFragment.AGE_HIGH:
			// 成人以上
			mUserAge = JogaDialogFragment.AGE_HIGH;
			// Adults get no confirm dialog, and limitCheck later skips the server query for this
			// age.
			break;
		
		// Sent by both the cancel and the close buttons.
		case JogaDialogFragment.PURCHASE_CANCEL:
			failedConfirm();
			break;
		}
	}
	
	/**
	 * Dialog cancellation moves the sequence nowhere.
	 */
	@Override
	public void onDialogCancelled(String tag, Bundle args) 
	{
	}
}
