// Stand-in for the in-app billing helper's Purchase: the bought product id with the purchase data
// and its signature as the billing service hands them on. The billing stand-in never makes one.
package jp.zalvilio.sangoku.tenkatrigger.util;

public class Purchase {

	private final String mSku;
	private final String mOriginalJson;
	private final String mSignature;

	public Purchase(String sku, String originalJson, String signature) {
		mSku = sku;
		mOriginalJson = originalJson;
		mSignature = signature;
	}

	public String getSku() {
		return mSku;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}
}
