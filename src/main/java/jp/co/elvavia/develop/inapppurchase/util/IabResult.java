/*
 * Pairs a Play response code with a message. Only the code decides success, so any nonzero code,
 * user cancel included, is a failure.
 */
package jp.co.elvavia.develop.inapppurchase.util;

/**
 * 課金処理の結果: Google Playのレスポンスコードとメッセージ
 */
public class IabResult {
	final int mResponse;
	final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
	public boolean isFailure() { return !isSuccess(); }

	@Override
	public String toString() { return "IabResult: " + mMessage + " (response: " + mResponse + ")"; }
}
