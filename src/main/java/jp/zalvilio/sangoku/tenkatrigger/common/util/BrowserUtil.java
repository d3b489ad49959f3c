/*
 * Sets up and tears down in-app WebViews. setWebViewSettings configures caching, layering and a
 * client that keeps links inside the view. openWeb then loads a URL taken from a Bundle: either a
 * Mode code mapped to its URL, or an explicit URL that takes priority. destroyWebView releases the
 * view when its Fragment is done. Button helpers attach one listener to several buttons and decide
 * whether a back or close tap should close the browser, using up WebView history first.
 */
package jp.zalvilio.sangoku.tenkatrigger.common.util;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyProgressDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;

/**
 * ブラウザ関連 Util
 *
 */
public class BrowserUtil {

	/** ログ出力タグ */
	public static final String TAG = BrowserUtil.class.getSimpleName();

	private static final boolean IS_LOG = false;

	public static final String DIALOG_TAG_BROWSER_PROGRESS = "dialog_tag_browser_progress";
	/** 識別：ブラウザモード(enum Browser.Mode タイプで定義) */
	public static final String BUNDLE_KEY_BROWSER_MODE = "browser_mode";
	/** 識別：Webを開くときのURL(BROWSER_MODEと両方渡った場合、こっち優先) */
	public static final String BUNDLE_KEY_URL = "browser_show_url";

	public static final boolean IS_SHOW_PROGRESS = false;

	/** ブラウザモード(コードと表示URL) */
	public static enum Mode {
		NONE(0, "http://mobile.game-publisher.example/"),
		RANKING_SORTIE(1, "http://mobile.game-publisher.example/reg/rules/index2.html"),
		RANKING_COMPOSITION(2, "http://mobile.game-publisher.example/reg/rules/index2.html"),
		RANKING_SORTIE_LENGTH(3, "http://mobile.game-publisher.example/reg/rules/index2.html"),
		RANKING_EVOLUTION(4, "http://mobile.game-publisher.example/reg/rules/index2.html"),
		/**
		 * URLs from UrlUtility are computed once, when the enum class is first initialised.
		 */
		SUPPORT(5, UrlUtility.getUrl(UrlUtility.MES_ID_SUPPORT_URL)),
		FAQ(6, UrlUtility.getUrl(UrlUtility.MES_ID_FAQ_URL)),
		POLICY(7, "http://mobile.game-publisher.example/reg/rules/index2.html"),
		CREDIT(8, UrlUtility.getUrl(UrlUtility.MES_ID_CREDITS_URL)),
		INFORMATION(9, UrlUtility.getUrl(UrlUtility.MES_ID_NEWS_URL)),
		PAYMENT(10, UrlUtility.getUrl(UrlUtility.MES_ID_PAYMENT_URL)),
		PRIVACYPOLICY(11, "http://mobile.game-publisher.example/reg/3k/privacy/index.html"),
		TUTO_LOSE_WEB(12, UrlUtility.getUrl(1)),

		UNIT_PROFILE_DB(102, UrlUtility.getUrl(UrlUtility.MES_ID_UNITDB_URL)),
		LICENSE(103, "file:///android_asset/licenses.html"),
		PVP_RANKING(104, UrlUtility.getUrl(UrlUtility.MES_ID_PVP_RANKING_URL)),

		;

		/**
		 * 指定されたモードを取得する
		 *
		 * @param type
		 * @return 該当するモード(該当なしはNONE)
		 */
		public static Mode getMode(int type) {
			// Every branch, default included, assigns a value, so the result is never null;
			// unknown codes such as 0 or 13 give NONE.
			Mode ret = null;

			switch (type) {
				case 1:
					ret = RANKING_SORTIE;
					break;
				case 2:
					ret = RANKING_COMPOSITION;
					break;
				case 3:
					ret = RANKING_SORTIE_LENGTH;
					break;
				case 4:
					ret = RANKING_EVOLUTION;
					break;
				case 5:
					ret = SUPPORT;
					break;
				case 6:
					ret = FAQ;
					break;
				case 7:
					ret = POLICY;
					break;
				case 8:
					ret = CREDIT;
					break;
				case 9:
					ret = INFORMATION;
					break;
				case 10:
					ret = PAYMENT;
					break;
				case 11:
					ret = PRIVACYPOLICY;
					break;
				case 12:
					ret = TUTO_LOSE_WEB;
					break;
				case 102:
					ret = UNIT_PROFILE_DB;
					break;
				case 103:
					ret = LICENSE;
					break;
				case 104:
					ret = PVP_RANKING;
					break;
				default:
					ret = NONE;
					break;
			}

			return ret;
		}

		public int code;
		public String url;

		Mode(int code, String url) {
			this.code = code;
			this.url = url;
		}
	}

	public static final int BUTTON_HEIGHT = 76;
	public static final int FOOTER_HEIGHT = 136;
	public static final int BUTTON_WIDTH = 136;

	public static final int FOOTER_WIDTH = 640;
	public static final int WEB_VIEWE_WIDTH = 640;
	public static final int BACK_BUTTON_LEFT = 16;
	public static final int CLOSE_BUTTON_LEFT = 488;
	public static final int BUTTON_BOTTOM = 30;
	public static final int LAYOUT_ID = R.layout.fragment_browser;
	public static final int VIEW_ID = 512;
	public static final int FRAGMENT_LAYOUT_ID = R.id.container_layer_over_status;

	/**
	 * WebViewの基本設定を行う
	 *
	 * @param wv
	 * @param fm
	 */
	public static void setWebViewSettings(WebView wv, final FragmentManager fm) {

		final WebSettings ws = wv.getSettings();

		// Javascriptを有効化する
		ws.setJavaScriptEnabled(true);

		// アプリケーションキャッシュAPIを利用可能にする
		ws.setAppCacheEnabled(true);

		// キャッシュのモード設定：キャッシュを優先的に使うようにします
		ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		// 背景描画用
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// KitKat and later draw in a hardware layer, and Honeycomb up to KitKat in a software
			// layer; older versions skip setLayerType, which arrived in Honeycomb.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			} else {
				wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}

		// キャッシュをクリアします
		wv.clearCache(true);

		// DrawingCache のクリア
		wv.destroyDrawingCache();

		Utility.gc();

		// スクロールバーをコンテンツに重ねて表示
		wv.setVerticalScrollbarOverlay(true);

		// 初期設定は無効
		wv.setEnabled(false);

		// Each call builds its own client, so the progress field belongs to one WebView; the
		// finish, error and SSL callbacks all end in dismissProgress.
		WebViewClient client = new WebViewClient() {

			private MyProgressDialogFragment progress;

			// ページ内の他のURLにジャンプする際、呼び出される
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// false で WebView 内で読み込む
				return false;
			}

			// ページの読み込み開始時に呼び出される
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// ページの読み込み終了時に呼び出される
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissProgress();
			}

			// ネットワーク関連のエラー時に呼び出される
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				dismissProgress();
			}

			// SSLエラー時に呼び出される
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

				// The default handler cancels the request, so a page with a certificate error is
				// not shown.
				super.onReceivedSslError(view, handler, error);

				dismissProgress();
			}

			/**
			 * プログレスを消す
			 */
			private void dismissProgress() {

				// Clearing the field turns repeat calls into no-ops; dismissAllowingStateLoss
				// avoids an exception once Fragment state is saved.
				if (progress != null) {
					progress.dismissAllowingStateLoss();
					progress = null;
				}
			}
		};

		// WebViewClient をセットする
		wv.setWebViewClient(client);
	}

	/**
	 * WebViewでURLを開く
	 *
	 * @param b
	 * @param wv
	 */
	public static void openWeb(Bundle b, WebView wv) {

		// URL文字列
		String url = null;

		// 各モードのURLを取得する
		if (b != null) {

			// An unmatched code still yields NONE's URL. A URL key overrides it, and if that key
			// holds null nothing loads; a null Bundle loads nothing.
			if (b.containsKey(BUNDLE_KEY_BROWSER_MODE)) {

				// ブラウザモード指定
				int type = b.getInt(BUNDLE_KEY_BROWSER_MODE);

				// モードを取得
				BrowserUtil.Mode mode = Mode.getMode(type);
				url = mode.url;
			}

			// URL指定があればそちらを優先
			if (b.containsKey(BUNDLE_KEY_URL)) {
				// url設定
				url = b.getString(BUNDLE_KEY_URL);
			}

			// urlを設定出来てる場合のみWebView表示を行う
			if (url != null) {
				wv.loadUrl(url);
			}
		}
	}

	/**
	 * 複数のボタンにまとめてクリックリスナーをセットする
	 * IDがMyButton以外のViewを指すとクラッシュする
	 * @param v
	 * @param ids リスナーをセットしたいViewのIDが羅列された配列
	 * @param clk
	 */
	public static void setWebViewClickListener(View v, int[] ids, View.OnClickListener clk){
		if(v != null){
			final int size = ids.length;
			for(int idx = 0; idx < size; idx++){
				// An id missing from v gives null and a NullPointerException on the next line; a
				// null ids array fails at length.
				MyButton button = (MyButton)v.findViewById(ids[idx]);
				button.setOnClickListener(clk);
			}
		}
	}

	/**
	 * 保有しているWebViewを破棄する。
	 *
	 * @param f
	 *            : WebViewを保持しているFragmentクラスを指定してください.
	 * @param wv
	 */
	public static void destroyWebView(Fragment f, WebView wv) {
		if (wv != null) {
			// Loading stops and both clients are detached before destroy, so no callback reaches a
			// dead view; clearCache(false) keeps disk files, and f must be non-null whenever wv
			// is.
			wv.stopLoading();
			wv.setWebChromeClient(null);
			wv.setWebViewClient(null);
			wv.clearCache(false);
			wv.destroyDrawingCache();
			f.unregisterForContextMenu(wv);
			wv.destroy();
		}
	}

	/**
	 * 戻る/閉じるボタンのクリック処理
	 * 戻れる履歴があればWebView内で戻る
	 * @param v
	 * @param wv
	 * @return true:ブラウザを閉じる
	 */
	public static boolean isBack(View v, WebView wv) {
		// Back with history navigates inside the view and returns false to keep the browser open.
		// Back with no history, or close, returns true; back with a null WebView, or any other id,
		// returns false.
		switch (v.getId()) {
			case R.id.back_button:
				if (wv != null) {
					if (wv.canGoBack()) {
						wv.goBack();
					} else {
						return true;
					}
				}
				break;
			case R.id.close_button:
				return true;
		}
		return false;
	}
	/**
	 * ブラウザとして生成された場合のみ戻る処理が必要になる為
	 * 処理を共通化。
	 * @param tag
	 * @return
	 */
	public static boolean isBrowserDialog(String tag) {
		// Only the exact tag "dialog_web_view" matches; null gives false.
		return tag != null && tag.equals("dialog_web_view");
	}

}
