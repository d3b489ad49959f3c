/*
 * Runs in-app purchases through an IabHelper held by a single shared manager. setupBilling starts
 * the helper; when setup succeeds, it queries owned purchases for the active shop items and sends
 * any it finds to the server before firing the startup callback. A purchase started by
 * requestBilling ends in onIabPurchaseFinished, which sends the signed receipt to the server
 * through a BillingBuyItemOperation queued on RestManager. Purchases the server accepts, or
 * rejects with codes 1, 2 or 20, are then consumed, and a successful consume refreshes the
 * activity and notifies the IabCallback. setupBilling must come before requestBilling, and
 * tearDownBilling resets the state and the shared instance.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home;

import android.app.Activity;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.BillingBuyItemOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterShopItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.util.IabHelper;
import jp.zalvilio.sangoku.tenkatrigger.util.IabResult;
import jp.zalvilio.sangoku.tenkatrigger.util.Inventory;
import jp.zalvilio.sangoku.tenkatrigger.util.Purchase;

public class InAppBillingManager implements IabHelper.OnIabSetupFinishedListener
, IabHelper.OnIabPurchaseFinishedListener
, IabHelper.OnConsumeFinishedListener
, IabHelper.OnConsumeMultiFinishedListener
, IabHelper.QueryInventoryFinishedListener {
	// 課金用 Public キー
	private static final String BILLING_PUBLIC_KEY
		= "YOUR_BILLING_PUBLIC_KEY";
	
	public static final String TAG = InAppBillingManager.class.getSimpleName();

	private static final boolean IS_LOG = false;
	
	/**
	 * Created lazily by getInstance and nulled by tearDownBilling, so the next getInstance after a
	 * teardown returns a fresh manager that has not been set up.
	 */
	private static InAppBillingManager instance = null;
	
    public IabHelper mIabHelper;
    public static final int RC_REQUEST = 0xFFFF;
    
    // Private ----------------------
    private HomeActivity mActivity;
    /**
     * Becomes true only when helper setup succeeds; requestBilling refuses to start a purchase
     * while it is false.
     */
    private boolean mSetUpFinished = false;
    private IabCallback mCallBack;
    /**
     * Fired at most once, through startUpCallBack, which nulls it after calling it.
     */
    private IabStartUpCallback mStartUpCallBack;
    // Private ----------------------
	
	public interface IabStartUpCallback {
		public void setupFinished();
	}
	
	public interface IabCallback {
		public void purchaseFinishedNotification();
		public void purchaseSucceedNotification();
		public void purchaseFailedNotification(String errorMessage);
		public void purchaseCanceledNotification();
	}
	
	private InAppBillingManager() {
		
	}
	
	public static InAppBillingManager getInstance() {
		if (instance == null)
			instance = new InAppBillingManager();
		return instance;
	}
	
	/**
	 * Setup finishes asynchronously in onIabSetupFinished; helper debug logging is on only while a
	 * debugger is attached.
	 */
	public void setupBilling(HomeActivity activity, IabStartUpCallback cbStart, IabCallback cb) {
		mActivity = activity;
		mStartUpCallBack = cbStart;
		mCallBack = cb;
		mIabHelper = new IabHelper(mActivity.getApplicationContext(), BILLING_PUBLIC_KEY);
		mIabHelper.enableDebugLogging(Debug.isDebuggerConnected());
		mIabHelper.startSetup(this);
	}
	
	public void tearDownBilling() {
		if (mIabHelper != null)
			mIabHelper.dispose();
		mIabHelper = null;
		mCallBack = null;
		mActivity = null;
		mSetUpFinished = false;
		instance = null;
	}

	/**
	 * Without finished setup, failure is reported to the given callback at once with a null
	 * message. Otherwise that callback replaces mCallBack, so every later notification from this
	 * purchase goes to it.
	 */
	public void requestBilling(Activity activity, String productId, IabCallback callback) {
		if (mSetUpFinished == false || mIabHelper == null) {
			if (callback != null)
				callback.purchaseFailedNotification(null);
			return;
		}
		
		mCallBack = callback;
		mIabHelper.launchPurchaseFlow(activity, productId, RC_REQUEST, this, "");
	}
	
	private void callBillingBuyItemApi(Purchase purchase) {
		List<Purchase> purchases = new ArrayList<Purchase>();
		purchases.add(purchase);
		
		runCallBillingBuyItemApi(purchases);
	}
	
	/**
	 * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
	 * one; the server call starts 500 ms later.
	 */
	private void runCallBillingBuyItemApi(final List<Purchase> purchases) {
		Handler hander = new Handler();
		hander.postDelayed(new Runnable() {
			@Override
			public void run() {
				callBillingBuyItemApi(purchases);
			}
		}, 500);
	}
	
	/**
	 * Queues one operation per purchase and then runs the queue once. consumePurchases is filled
	 * by the per-operation callbacks and read by the completion callback.
	 */
	private void callBillingBuyItemApi(final List<Purchase> purchases) {
		RestManager restMan = RestManager.getInstance();
		final List<Purchase> consumePurchases = new ArrayList<Purchase>();
		ArrayList<MasterShopItem> itemList = MasterManager.getInstance().getActiveShopItem();

		for (final Purchase purchase : purchases) {
			String signedData = purchase.getOriginalJson();
			String signature = purchase.getSignature();
			// Price stays 0 when the SKU matches no active shop item; the first matching item
			// wins.
			int price = 0;
			for (MasterShopItem item : itemList) {
				if (item.getProduct_id().equals(purchase.getSku())) {
					price = item.getPrice();
					break;
				}
			}
			BillingBuyItemOperation.Args args = BillingBuyItemOperation.buildArgs(
					signedData, signature, price);
	
			int from_id = UserManager.getInstance().getBillingBuyFrom();
			args.setFrom(from_id);
			
			RestOperation op = new BillingBuyItemOperation(mActivity.getApplicationContext(), new IRestOperationCallback() {
				@Override
				public void restSuccess(RestOperation op, RestOperation.RestResult res) {
					// Code 0 means the server accepted the receipt, so the purchase is marked for
					// consumption and the user state is updated from the returned vals.
					if (res.code == 0) {
						consumePurchases.add(purchase);

						BillingBuyItemOperation.Result result = (BillingBuyItemOperation.Result) res;
						BillingBuyItemOperation.Vals vals = result.getVals();
						if (vals != null) {
							UserManager userMan = UserManager.getInstance();
							int buy_first_ticket = vals.getBuy_first_ticket();
							// A nonzero first-ticket count is added to the user information, and
							// the forced hide set in onIabPurchaseFinished is reset to 0.
							if (buy_first_ticket != 0) {
								userMan.getUserInformation().appendBuy_first_ticket(buy_first_ticket);
								userMan.setShopForceHideFirstTicketConsumable(0);
							}
							userMan.updateUserItem(vals.getUser_item());
							userMan.setShopOptionChara(vals.getOption_chara());
							userMan.setShopOptionItem(vals.getOption_item());
						}
					} else {
						// 以下のエラーコードでは購入を消費する
						switch (res.code) {
						// Any other code leaves the purchase unconsumed, so it stays owned and can
						// be picked up again by onQueryInventoryFinished on a later setup.
						case 1:
						case 2:
							consumePurchases.add(purchase);
							break;
						case 20:
							consumePurchases.add(purchase);
							break;
						default:
							break;
						}
						// The server code is passed as a decimal string, for example "20". This
						// happens even when the purchase is consumed.
						if (mCallBack != null)
							mCallBack.purchaseFailedNotification(Integer.toString(res.code));
					}
				}
				@Override
				public void restFailed() {
				}
				@Override
				public void restCancel() {
				}
			}, args);

			// Errors are reported through the IabCallback or the retry dialog instead of the
			// operation's own dialog.
			op.setIsShowErrorDialog(false);
			restMan.setOperation(op);
		}

		// Runs after every queued operation finishes. Consuming is asynchronous and reports to
		// onConsumeMultiFinished. startUpCallBack does nothing if the startup callback has already
		// fired.
		restMan.start(new IRestManagerCallback() {
			@Override
			public void complete(int resultCode) {
				if (resultCode == 0) {
					if (mCallBack != null)
						mCallBack.purchaseFinishedNotification();
					
					if (consumePurchases.size() > 0
						&& mIabHelper != null)
						mIabHelper.consumeAsync(consumePurchases, InAppBillingManager.getInstance());

					startUpCallBack();
				} else {
					// A retry resends the whole batch at once, without the 500 ms delay, and
					// builds a new consumePurchases list.
					RestManager.showRetryDialog(mActivity, new MyDialogCallbacks() {
						@Override
						public void onDialogCancelled(String tag, Bundle args) {}
						@Override
						public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
							callBillingBuyItemApi(purchases);
						}
					});
				}
			}
		});
	}
	
	/**
	 * Acts only while an activity is attached. It flags present info for reloading and refreshes
	 * the user display after 250 ms.
	 */
	private void purchaseSucceedNotification() {
		if (mActivity != null) {
			UserManager.getInstance().setReqGetPresentInfo(true);

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshUserParam();
				}
			}, 250);			
		}
	}

	private void refreshUserParam() {
		if (mActivity != null)
			mActivity.refleshStatus();

		if (mCallBack != null)
			mCallBack.purchaseSucceedNotification();
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		// After a failed setup mSetUpFinished stays false, so purchases are refused, but the
		// startup callback still fires.
		if (result.isSuccess() == false) {
			startUpCallBack();
		} else {
			mSetUpFinished = true;
			if (mIabHelper != null)
				mIabHelper.queryInventoryAsync(this);
			else
				startUpCallBack();
		}
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		if (result.isFailure()) {
			if (result.getResponse() == -1005) { // ユーザーキャンセル
				if (mCallBack != null) mCallBack.purchaseCanceledNotification();
			} else {
				if (mCallBack != null) mCallBack.purchaseFailedNotification(null);
			}
		} else {
			UserManager useMan = UserManager.getInstance();
			// For a first-ticket purchase, the pending consumable count moves into the force-hide
			// value and the buying count drops to 0.
			if (useMan.isShopBuyingFirstTicket()) {
				int consumable = useMan.getShopBuyingFirstTicketConsumable();
				useMan.setShopBuyingFirstTicketConsumable(0);
				useMan.setShopForceHideFirstTicketConsumable(consumable);
			}
			callBillingBuyItemApi(purchase);
		}
	}

	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {
		if (result.isSuccess()) {
			purchaseSucceedNotification();
		} else { // 処理失敗
			if (mCallBack != null)
				mCallBack.purchaseFailedNotification(null);
		}
	}

	@Override
	public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
		// Example: results [success, failure] set isError and send a failure notification; all
		// successes send a success notification; an empty list sends neither.
		boolean isError = false;
		boolean isConsumed = false;
		for (IabResult result : results) {
			if (result.isSuccess()) {
				isConsumed = true;
			} else {
				isError = true;
			}
		}
		if (isError) { // その他の失敗
			if (mCallBack != null)
				mCallBack.purchaseFailedNotification(null);
		} else {
			if (isConsumed) {
				purchaseSucceedNotification();
			}
		}
	}


	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		// Only purchases whose SKU is an active shop item id are resent. The startup callback then
		// fires from the send's completion, or immediately if nothing was found.
		if (result.isFailure() == false) {
			List<Purchase> purchases = new ArrayList<Purchase>();
			ArrayList<MasterShopItem> itemList = MasterManager.getInstance().getActiveShopItem();

			for (MasterShopItem item : itemList) {
				Purchase p = inventory.getPurchase(item.getProduct_id());
				if (p != null)
					purchases.add(p);
			}

			if (purchases.size() > 0) {
				runCallBillingBuyItemApi(purchases);
			} else {
				startUpCallBack();
			}
		} else {
			startUpCallBack();
		}
	}

	private void startUpCallBack() {
		if (mStartUpCallBack != null) {
			mStartUpCallBack.setupFinished();
			mStartUpCallBack = null;
		}
	}
}
