/*
 * Parses the purchase JSON once, when constructed, and keeps the raw text and signature beside the
 * fields read from it.
 */
package jp.co.elvavia.develop.inapppurchase.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 購入情報: Google Playの購入JSONとその署名 (署名は検証せずそのまま渡す)
 */
public class Purchase {
	final String mOriginalJson;
	final String mSignature;
	final String mSku;
	final String mToken;
	final String mDeveloperPayload;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		// productId is required: getString throws JSONException when it is absent. Token and
		// payload use optString, which gives a default instead of throwing.
		mSku = o.getString("productId");
		mToken = o.optString("purchaseToken");
		mDeveloperPayload = o.optString("developerPayload");
	}

	public String getSku() { return mSku; }
	public String getToken() { return mToken; }
	public String getDeveloperPayload() { return mDeveloperPayload; }
	public String getOriginalJson() { return mOriginalJson; }
	public String getSignature() { return mSignature; }

	@Override
	public String toString() { return "PurchaseInfo:" + mOriginalJson; }
}
