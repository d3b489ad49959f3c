/*
 * Lists the policy and legal pages and opens the tapped one in the in-app browser. Most rows pass
 * a BrowserUtil mode code to showWeb; the trade-law row passes the result of UrlUtility.getUrl
 * instead.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.etc;

import android.view.View;
import android.widget.AdapterView;

import jp.zalvilio.sangoku.tenkatrigger.common.util.BrowserUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.UrlUtility;

/**
 *
 * 各種ポリシーWEB参照操作
 *
 */
public class EtcRuleFragment extends EtcCmnMenuFragment {
	/**
	 * Values equal the row positions in RULE_MENU_TBL, so their order must follow the table.
	 */
	private static final int ID_USER_POLICY = 0;
	private static final int ID_USER_PAYMENT = 1;
	private static final int ID_USER_TRADE = 2;
	private static final int ID_PRIVACYPOLICY = 3;
	private static final int ID_CREDIT = 4;
	private static final int ID_LICENSE = 5;

	private static final EtcMenu RULE_MENU_TBL[] = {
		new EtcMenu("利用規約", true),
		new EtcMenu("資金決済法に基づく表示", true),
		new EtcMenu("特定商取引法に基づく表示", true),
		new EtcMenu("プライバシーポリシー", true),
		new EtcMenu("クレジット", true),
		new EtcMenu("ライセンス", true),
	};

	public EtcRuleFragment(){
		super(RULE_MENU_TBL);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are locked before opening a page, so a double tap opens only one; this class never
		// unlocks them itself.
		boolean is_clickable = isClickable();
		if (is_clickable) {
			setIsClickable(false);
			switch (position) {
			case ID_USER_POLICY:
				showWebUserPolicy();
				break;
			case ID_USER_PAYMENT:
				showWebUserPayment();
				break;
			case ID_USER_TRADE:
				showWebUserTrade();
				break;
			case ID_PRIVACYPOLICY:
				showWebPrivacyPolicy();
				break;
			case ID_CREDIT:
				showWebCredit();
				break;
			case ID_LICENSE:
				showWebLicense();
				break;
			}
		}
	}



	/**
	 * ライセンス
	 */
	private void showWebLicense() {
		showWeb(BrowserUtil.Mode.LICENSE.code);
	}

	/**
	 * クレジット
	 */
	private void showWebCredit() {
		showWeb(BrowserUtil.Mode.CREDIT.code);
	}

	/**
	 * プライバシーポリシー
	 */
	private void showWebPrivacyPolicy() {
		showWeb(BrowserUtil.Mode.PRIVACYPOLICY.code);
	}

	/**
	 * 特定商取引法に基づく表示
	 */
	private void showWebUserTrade() {
		// Unlike the other rows, this passes a value from UrlUtility rather than a BrowserUtil
		// mode code.
		showWeb(UrlUtility.getUrl(80008));
	}

	/**
	 * 資金決済法に基づく表示
	 */
	private void showWebUserPayment() {
		showWeb(BrowserUtil.Mode.PAYMENT.code);

	}

	/**
	 * 利用規約
	 */
	private void showWebUserPolicy() {
		showWeb(BrowserUtil.Mode.POLICY.code);
	}



}
