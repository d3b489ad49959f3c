/*
 * Shows a web page, passed as a "url" argument, in a full-screen, title-less dialog with a
 * transparent background and a scaled close button. The nested Builder puts the URL and the
 * cancelable flag into the fragment's arguments. onCreateDialog reads those arguments, loads the
 * page, picks the callbacks and registers the fragment as key and dismiss listener.
 * onActivityCreated then stretches the window to the display size. The back key walks the WebView
 * history before the dialog may close, and dismissal tears the WebView down before the optional
 * external dismiss listener is told.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.login.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;

public class UserPolicyWebDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {

    /**
     * Layout sizes in base units. The button and spacer values are multiplied by ScreenManager's
     * display scale and rounded, so 108 at scale 1.5 becomes 162 pixels.
     */
    static final int WIDTH = 600;
    static final int HEIGHT = 875;
    static final int BUTTON_W = 108;
    static final int BUTTON_H = 108;
    static final int BUTTON_MARGIN_LEFT = 16;
    static final int BUTTON_MARGIN_BOTTOM = 42;

    /**
     * Result codes with the same values as DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
     */
    public static final int OK = -1;
    public static final int CANCEL = -2;

    private WebView mWebView;
    /**
     * Receiver of the cancel event. Every branch in onCreateDialog assigns it, so a setCallback
     * made before the dialog is created is overwritten there.
     */
    private MyDialogCallbacks mCallbacks;
    /**
     * Optional extra listener, called only after the WebView has been released.
     */
    private DialogInterface.OnDismissListener mDismissListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MyLog.DebugLog("WebDialogFragment", "onCreateDialog");

        Dialog dialog = new Dialog(getActivity());
        // requestFeature must run before setContentView, or the window throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_login_user_policy_web);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.WebBrowserDialogAnimation;

        Bundle args = getArguments();
        ScreenManager screenMan = ScreenManager.getInstance();
        float scale = screenMan.getDisplayScale();

        mWebView = (WebView) dialog.findViewById(R.id.webview);
        LayoutUtil.setLayoutParams(mWebView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 150, null);
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setEnabled(false);
        // Returning false keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        // Without a url argument, as when the Builder had no URL, the WebView stays empty.
        if (args.containsKey("url")) {
            mWebView.loadUrl(args.getString("url"));
        }

        Button close = (Button) dialog.findViewById(R.id.close);
        close.getLayoutParams().width = Math.round(BUTTON_W * scale);
        close.getLayoutParams().height = Math.round(BUTTON_H * scale);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Space sp = (Space) dialog.findViewById(R.id.button_space);
        sp.getLayoutParams().width = Math.round(BUTTON_MARGIN_LEFT * scale);
        sp.getLayoutParams().height = Math.round(BUTTON_MARGIN_BOTTOM * scale);

        // Callback lookup order is target fragment, then hosting activity, then a no-op, so
        // onCancel never meets a null mCallbacks.
        if (getTargetFragment() != null && getTargetFragment() instanceof MyDialogCallbacks) {
            mCallbacks = (MyDialogCallbacks) getTargetFragment();
        } else if (getActivity() instanceof MyDialogCallbacks) {
            mCallbacks = (MyDialogCallbacks) getActivity();
        } else {
            mCallbacks = new MyDialogCallbacks() {
                @Override
                public void onDialogClicked(String tag, Bundle args, int which, boolean taskCheck) {
                    // nop
                }
                @Override
                public void onDialogCancelled(String tag, Bundle args) {
                    // nop
                }
            };
        }

        // Back presses go to onKey and dismissals to this fragment's onDismiss.
        dialog.setOnKeyListener(this);
        dialog.setOnDismissListener(this);

        return dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent e) {
        // Back with history goes back one page and is consumed. On the first page, false lets the
        // dialog handle back normally, which cancels it if cancelable.
        if (KeyEvent.KEYCODE_BACK == keyCode && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after super so the dialog already exists, then sets the window to the display's
        // full pixel width and height, overriding the layout's size.
        Dialog dialog = getDialog();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        DisplayMetrics metric = this.getResources().getDisplayMetrics();
        lp.width = metric.widthPixels;
        lp.height = metric.heightPixels;
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Passes the bundle stored under "params" in the arguments, which Bundle.getBundle returns
        // as null when the key is absent.
        mCallbacks.onDialogCancelled(getTag(), getArguments().getBundle("params"));
    }

    public void setCallback(MyDialogCallbacks cb) {
        mCallbacks = cb;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        MyLog.DebugLog("", "◆◆◆閉じられました◆◆◆");
        // After super, the WebView is stopped, detached from the context menu and destroyed.
        // Nulling the field makes a repeated dismiss skip this block.
        super.onDismiss(dialog);

        if (mWebView != null) {
            mWebView.stopLoading();
            unregisterForContextMenu(mWebView);
            mWebView.destroy();
            mWebView = null;
        }

        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener lis) {
        mDismissListener = lis;
    }
    /**
     * WebBrowserをキックするダイアログのビルダー
     */
    public static class Builder {
        private String mUrl;
        /**
         * Defaults to cancelable; create() applies the value through setCancelable.
         */
        private boolean mCancelable = true;

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public UserPolicyWebDialogFragment create() {
            UserPolicyWebDialogFragment f = new UserPolicyWebDialogFragment();

            Bundle args = new Bundle();
            // A null URL leaves no "url" key, and onCreateDialog checks for that key before
            // loading.
            if (mUrl != null) {
                args.putString("url", mUrl);
            }

            f.setCancelable(mCancelable);
            f.setArguments(args);

            return f;
        }

    }

}
