/*
 * Base dialog fragment that builds a transparent, full-screen, untitled dialog and keeps a static
 * count of open dialogs. It picks where results go: a callback set through setCallbacks, else the
 * target fragment, else the activity, else a no-op. Subclasses report through onDialogClicked or
 * onDialogCancelled. Each delivers only while this fragment is live and the callback, if it is a
 * fragment, is still added, then clears the callback so at most one result goes out. The callback
 * tag comes from the "tag" argument or falls back to the class name.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;

public class MyDialogFragment extends DialogFragment {

	private static final boolean IS_LOG = false;
	public final static String TAG = MyDialogFragment.class.getSimpleName();

	/**
	 * Shared by all instances: raised in onCreateDialog and lowered in onDestroyView when
	 * mIsDialog is true, so isDialogOpen tells whether any counted dialog still has a view.
	 * mIsDialog has to keep the same value between those two calls for the count to balance.
	 */
	static int sDialogOpenCnt = 0;
	protected Object mLock = new Object();
	protected MyDialogCallbacks mCallbacks;

	protected Buttons mButtons;

	protected String mTag;

	/**
	 * Set false through setIsDialog before onCreateDialog to keep this fragment out of the
	 * open-dialog count.
	 */
	protected boolean mIsDialog = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mButtons = new Buttons();
		mButtons.setIsDialog(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);

		if(mCallbacks==null){
			if(getTargetFragment()!=null && getTargetFragment() instanceof MyDialogCallbacks) {
				mCallbacks=(MyDialogCallbacks)getTargetFragment();
			}else if(getActivity() instanceof MyDialogCallbacks) {
				mCallbacks=(MyDialogCallbacks)getActivity();
			}else{
				mCallbacks=new MyDialogCallbacks() {

					@Override
					public void onDialogClicked(String tag, Bundle params, int which, boolean is_checked) {

					}

					@Override
					public void onDialogCancelled(String tag, Bundle params) {

					}
				};

			}
		}

		// Arguments must be set. Without a "tag" key the tag is this class's simple name.
		Bundle params = getArguments();

		mTag = null;
		if(params.containsKey("tag")){
			mTag = params.getString("tag");
		}else{
			mTag = TAG;
		}

		if(mIsDialog){
			sDialogOpenCnt++;
		}

		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// After dismissal, later click or cancel calls deliver nothing, because both delivery
		// methods require a non-null callback.
		mCallbacks = null;
	}



	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(mIsDialog){
			sDialogOpenCnt--;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if(mButtons != null){
			// Releases the buttons, then clears and drops them, once; the null check skips this
			// when mButtons is already gone.
			mButtons.release();
			mButtons.clear();
			mButtons = null;
		}

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		onDialogCancelled();
	}

	public void setCallbacks(MyDialogCallbacks cb){
		mCallbacks = cb;
	}

	public MyDialogCallbacks getCallbacks(){
		return mCallbacks;
	}


	public static boolean isDialogOpen(){
		return sDialogOpenCnt!=0;
	}

	protected void onDialogClicked(int which, boolean isChecked){
		onDialogClicked(mTag, which, isChecked);
	}

	protected void onDialogClicked(String tag, int which, boolean is_checked){
		synchronized (mLock) {
			// Delivery is skipped when the host is finishing or the callback is a fragment that is
			// no longer added. After delivery the callback is cleared, so a repeat call sends
			// nothing.
			if (mCallbacks != null && isFinishFragment() == false && false == isFinishedCallbackTargetFragment(mCallbacks)) {

				mCallbacks.onDialogClicked(tag, getArguments().getBundle("params"), which, is_checked);
				mCallbacks = null;
			}
		}
	}

	protected void onDialogCancelled(){
		onDialogCancelled(mTag);
	}

	protected void onDialogCancelled(String tag){
		synchronized (mLock) {
			if (mCallbacks != null && isFinishFragment() == false && false == isFinishedCallbackTargetFragment(mCallbacks)) {
				// Passes mTag whatever the tag argument is, along with the caller's "params"
				// Bundle or null.
				mCallbacks.onDialogCancelled(mTag, getArguments().getBundle("params"));
				mCallbacks = null;
			}
		}
	}

	private boolean isFinishFragment(){
		boolean ret = true;
		Activity act = getActivity();
		if(act ==null || act.isFinishing() || isRemoving() || isDetached()){
			return ret;
		}
		return false;
	}

	// null は終了扱い、Fragment は状態で判定、それ以外は未終了扱い
	public static final boolean isFinishedCallbackTargetFragment(Object target) {
		boolean result = true;
		if(target != null){
			// A non-Fragment target, such as an activity or the no-op callback, counts as not
			// finished. If an exception is thrown while a fragment is checked, it is printed and
			// the result is false.
			try{
				if (target instanceof Fragment) {
					Fragment f = (Fragment) target;
					Activity act = f.getActivity();
					if (act != null && f.isAdded() && !f.isRemoving() && !f.isDetached()) {
						return false;
					}
					return result;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			result = false;
		}
		return result;
	}

	public boolean isFinishedCallbackTargetFragment() {
		return isFinishedCallbackTargetFragment(mCallbacks);
	}

	protected void setIsDialog(boolean is_dialog){
		mIsDialog = is_dialog;
	}


	@Override
	public void show(FragmentManager manager, String tag) {
		// Exceptions from beginning or committing the transaction are printed and not rethrown.
		try{
			FragmentTransaction ft = manager.beginTransaction();
			show(ft, tag);
		}catch(Exception e){
			e.printStackTrace();
		}


	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		return show(transaction, tag, true);
	}

	/**
	 * When is_stateloss is true it uses commitAllowingStateLoss, which may commit after the
	 * activity's state is saved; the returned int is whatever the commit returns.
	 */
	public int show (FragmentTransaction transaction, String tag, boolean is_stateloss){
		transaction.add(this, tag);
		return is_stateloss ? transaction.commitAllowingStateLoss() : transaction.commit();
	}




	// ブラウザを表示(WEBビュー）
	protected MyDialogFragment showWeb(String url, String tag){

		// Returns null when url is null or a fragment with this tag already exists, so repeated
		// calls with one tag open one browser.
		BrowserDialogFragment ret = null;
		if(url != null){

			FragmentManager fm = getFragmentManager();


			if(fm.findFragmentByTag(tag) == null){
				ret = BrowserDialogFragment.newInstance(this, url);
				MyDialogCreator.showDialogFragment(fm, ret, tag);
			}
		}

		return ret;
	}

}
