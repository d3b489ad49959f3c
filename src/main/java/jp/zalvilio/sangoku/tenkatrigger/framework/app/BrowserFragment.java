/*
 * Shows a web page inside a fragment, with a footer holding back and close buttons. onCreateView
 * inflates the layout, configures the WebView through BrowserUtil, sizes the footer and buttons
 * from LAYOUT_TBL, wires the buttons' clicks to this fragment and opens the page named by the
 * fragment arguments. onDestroyView tears the WebView down. The mWebView field links these steps:
 * it is set during view creation, used by onClick, and cleared at teardown.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.BrowserUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;

/**
 * ブラウザ画面Fragment
 * 引数の "browser_mode" か "browser_show_url" のページを開き、戻る/閉じるボタンで閉じる。
 */
public class BrowserFragment extends MyFragment implements View.OnClickListener {

	public static final String TAG = BrowserFragment.class.getSimpleName();

	private WebView mWebView;

	/**
	 * Each entry pairs a view id with a width, a height and four further size and position values,
	 * which LayoutUtil.setLayoutParams applies to the inflated view. The footer gets zeros for all
	 * four. The two buttons share width, height and the last value, and differ only in the first
	 * of the four.
	 */
	private static final LayoutUtil.LayoutParam[] LAYOUT_TBL = {
			new LayoutUtil.LayoutParam(R.id.footer, BrowserUtil.FOOTER_WIDTH, BrowserUtil.FOOTER_HEIGHT, 0, 0, 0, 0),

			//ボタンサイズ、位置など。
			new LayoutUtil.LayoutParam(R.id.back_button, BrowserUtil.BUTTON_WIDTH, BrowserUtil.BUTTON_HEIGHT,
					BrowserUtil.BACK_BUTTON_LEFT, 0, 0, BrowserUtil.BUTTON_BOTTOM),
			new LayoutUtil.LayoutParam(R.id.close_button, BrowserUtil.BUTTON_WIDTH, BrowserUtil.BUTTON_HEIGHT,
					BrowserUtil.CLOSE_BUTTON_LEFT, 0, 0, BrowserUtil.BUTTON_BOTTOM),
		};

	/**
	 * リスナーセットするボタンのID一覧
	 */
	private final static int[] CLICK_LISTENER_TBL = new int[] {
		R.id.back_button, R.id.close_button,
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// 共通の戻る/ホームボタンは非表示
		setViewId(BrowserUtil.VIEW_ID);

		// レイアウト指定
		final View view = inflater.inflate(BrowserUtil.LAYOUT_ID, container, false);
		mWebView = (WebView) view.findViewById(R.id.webview);
		BrowserUtil.setWebViewSettings(mWebView, getFragmentManager());

		//レイアウト調整
		LayoutUtil.setLayoutParams(view, LAYOUT_TBL);
		//クリックリスナーセット
		BrowserUtil.setWebViewClickListener(view, CLICK_LISTENER_TBL, this);

		// ページを開く(ビュー生成時のみ)
		BrowserUtil.openWeb(getArguments(), mWebView);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The null check and the clearing of the field mean a second onDestroyView with no view
		// created in between does nothing, so the WebView is never destroyed twice.
		if (mWebView != null) {
			BrowserUtil.destroyWebView(this, mWebView);
			mWebView = null;
			Utility.gc();
		}
	}

	@Override
	public void onClick(View v) {
		// back() runs only when BrowserUtil.isBack returns true for the clicked view and the
		// current WebView; any other result leaves the click unhandled here.
		if (BrowserUtil.isBack(v, mWebView)) {
			// 戻る
			back();
		}
	}
}
