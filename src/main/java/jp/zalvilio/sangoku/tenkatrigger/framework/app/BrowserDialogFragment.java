/*
 * Shows a web page in a dialog that has a fixed width and fills the screen height, with a footer
 * holding back and close buttons. Callers build it through a newInstance factory, which puts
 * either a positive browser mode or a URL into the arguments. onCreateDialog builds the window and
 * picks the callback receiver, onCreateView wires the WebView and the buttons, and every onResume
 * hands the arguments to BrowserUtil.openWeb. Cancel and back share the callback field: whichever
 * runs first reports and then clears it, so each created dialog sends at most one of
 * onDialogCancelled or onDialogClicked.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.BrowserUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;

public final class BrowserDialogFragment extends MyDialogFragment implements View.OnClickListener{

	private static final boolean IS_LOG = false;

	static final String TAG = BrowserDialogFragment.class.getSimpleName();
	/**
	 * Set in onCreateDialog and nulled after the first cancel or back report, so no second report
	 * goes out.
	 */
	private MyDialogCallbacks mCallbacks;

	/**
	 * Fixed tag "dialog_web_view", passed as the first argument of every callback so the receiver
	 * can tell this dialog apart.
	 */
	private final String mTag;
	/**
	 * Taken from the inflated layout in onCreateView and nulled in onDestroyView; onResume and
	 * onClick use whatever is current.
	 */
	private WebView mWebView;

	/**
	 * These reuse DialogInterface's negative and positive button codes; back() reports OK.
	 */
	public static final int CANCEL = DialogInterface.BUTTON_NEGATIVE;
	public static final int OK = DialogInterface.BUTTON_POSITIVE;

	/**
	 * LayoutUtil.setLayoutParams applies these entries in onCreateView; the footer's 640 matches
	 * the 640 base width of the dialog window.
	 */
	private static final LayoutUtil.LayoutParam[] LAYOUT_TBL = {
			new LayoutUtil.LayoutParam(R.id.footer, 640,136,0,0,0,0),

			//ボタンサイズ、位置など。
			new LayoutUtil.LayoutParam(R.id.back_button, 136,76,16,0,0,30),
			new LayoutUtil.LayoutParam(R.id.close_button, 136,76,488,0,0,30),
		};

	/**
	 * リスナーセットするボタンのID一覧
	 */
	private final static int[] CLICK_LISTENER_TBL = new int[] {
		R.id.back_button, R.id.close_button,
	};

	public BrowserDialogFragment() {
		super();
		//タグ
		mTag = "dialog_web_view";
	}


	/**
	 * Holds the fragment only through a WeakReference, so a queued message does not keep a
	 * destroyed fragment alive; once the fragment is collected, its messages are dropped.
	 */
	static class MyHandler extends Handler {
		WeakReference<BrowserDialogFragment> mFragment;
		public MyHandler(BrowserDialogFragment f) {
			mFragment = new WeakReference<BrowserDialogFragment>(f);
		}
		/**
		 * Handler.
		 */
		@Override
		public void handleMessage(Message msg) {
			BrowserDialogFragment f = mFragment.get();
			if (f != null) {
				final int what = msg.what;
			}
		}
	}

	/**
	 * ブラウザ起動
	 */
	public static BrowserDialogFragment newInstance(Fragment target, int mode) {
		final Bundle args = new Bundle();

		//モードが正の場合のみ追加
		if(mode > 0) {
			args.putInt("browser_mode", mode);
		}
		// The arguments are only stored here; BrowserUtil.openWeb receives them on every resume.
		final BrowserDialogFragment df = initDialogFragment(target, args);
		return df;
	}

	public static BrowserDialogFragment newInstance(Fragment target, String url) {
		final Bundle args = new Bundle();
		// A null URL leaves the arguments without "browser_show_url" instead of storing null.
		if(url != null) {
			args.putString("browser_show_url", url);
		}
		final BrowserDialogFragment df = initDialogFragment(target, args);
		return df;
	}
	/**
	 * Both factories use this: it binds the target fragment with request code 0 and makes the
	 * fragment cancelable, so a back press reaches onCancel.
	 */
	public static BrowserDialogFragment initDialogFragment(Fragment target, Bundle args) {
		final BrowserDialogFragment df = new BrowserDialogFragment();
		df.setTargetFragment(target, 0);
		df.setArguments(args);
		df.setCancelable(true);
		return df;
	}


	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// レイアウト指定
		final View view = inflater.inflate(R.layout.fragment_browser, null);

		// Only a cleared field is replaced, so this is the WebView that onDestroyView later
		// releases.
		if(mWebView == null) {
			mWebView = (WebView)view.findViewById(R.id.webview);
		}

		FragmentManager fm = null;

		BrowserUtil.setWebViewSettings(mWebView, fm);

		//レイアウト調整
		LayoutUtil.setLayoutParams(view, LAYOUT_TBL);
		//クリックリスナーセット
		BrowserUtil.setWebViewClickListener(view, CLICK_LISTENER_TBL, this);
		return view;
	}
	

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The super result is discarded and a plain Dialog is built, so the window features can be
		// set here.
		super.onCreateDialog(savedInstanceState);

		Dialog dialog = new Dialog(getActivity());
		
		// タイトルを非表示
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The layout is set after requestFeature because Android rejects feature requests once
		// content has been added.
		dialog.setContentView(R.layout.fragment_browser);
		
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setCancelable(true);
        // A back press still cancels and reaches onCancel, but a tap outside the window does not.
        dialog.setCanceledOnTouchOutside(false);

		// For example, a display scale of 1.5 gives a window width of (int)(640 * 1.5) = 960
		// pixels.
		float ds = ScreenManager.getInstance().getDisplayScale();

		//ダイアログ幅640固定、高さは画面一杯
		int dialogWidth = (int)(640 * ds);
		int dialogHeight = ViewGroup.LayoutParams.MATCH_PARENT;

		WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
		wlp.width = dialogWidth;
		wlp.height = dialogHeight;
		dialog.getWindow().setAttributes(wlp);
		

		// The receiver is chosen in this order: target fragment, then hosting activity, then a
		// no-op. So mCallbacks is non-null after the dialog is created, until a report clears it.
		if(getTargetFragment() != null && getTargetFragment() instanceof MyDialogCallbacks) {
			mCallbacks = (MyDialogCallbacks)getTargetFragment();
		}else if(getActivity() instanceof MyDialogCallbacks) {
			mCallbacks = (MyDialogCallbacks)getActivity();
		}else {
			// 空のコールバックを生成
			mCallbacks = new MyDialogCallbacks() {
				@Override
				public void onDialogClicked(String tag, Bundle params, int which, boolean isChecked) {
				}
				@Override
				public void onDialogCancelled(String tag, Bundle params) {
				}
			};
		}
		
		return dialog;
	}
	

	@Override
	public void onResume() {
		super.onResume();

		final Bundle args = getArguments();
		// This runs on every resume, not only the first, so the stored request goes to openWeb
		// again each time the dialog returns.
		BrowserUtil.openWeb(args, mWebView);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Nulling the field makes a repeat call do nothing and lets the next onCreateView take the
		// new layout's WebView.
		if(mWebView != null) {
			BrowserUtil.destroyWebView(this, mWebView);
			mWebView = null;
			Utility.gc();
		}
	}
	

	@Override
	public void onCancel(DialogInterface dialog) {
		if (mCallbacks != null) {
			// The newInstance factories store no "params" bundle, so from them the receiver gets
			// null params.
			mCallbacks.onDialogCancelled(mTag, getArguments().getBundle("params"));
		}
		mCallbacks = null;
	}
	
	@Override
	public void onClick(View v) {
		// BrowserUtil.isBack decides from the view and the WebView whether to close; otherwise the
		// click does nothing here.
		if (BrowserUtil.isBack(v, mWebView)) {
			back();
		}
	}
	/**
	 * 戻る
	 */
	private void back() {
		// Reports OK with the whole arguments bundle, where onCancel passes only "params", then
		// dismisses. A dismiss does not trigger onCancel, so only this report is sent. Any
		// exception is printed and swallowed.
		try {
			if (mCallbacks != null) {
				Bundle args = getArguments();
				mCallbacks.onDialogClicked(mTag, args, OK, false);
			}
			mCallbacks = null;
			dismiss();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}


}
