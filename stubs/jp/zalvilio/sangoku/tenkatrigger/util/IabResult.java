// Stand-in for the in-app billing helper's IabResult: a billing response code, 0 meaning success.
package jp.zalvilio.sangoku.tenkatrigger.util;

public class IabResult {

	private final int mResponse;

	public IabResult(int response) {
		mResponse = response;
	}

	public int getResponse() {
		return mResponse;
	}

	public boolean isSuccess() {
		return mResponse == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
