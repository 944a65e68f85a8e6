/*
 * Binds Google Play's billing service through the application context. Once connected, it checks
 * support and reports to the setup listener. Inventory, purchase and consume each claim the single
 * mAsyncOperation slot with flagStartAsync, then post their billing call through run, then release
 * the slot with flagEndAsync in the result handler. A purchase releases the slot only when
 * finishPurchase runs, from a failed launch or from handleActivityResult. Until startSetup has
 * connected, every call answers BILLING_UNAVAILABLE. disposeWhenFinished waits for the open
 * operation through mDisposeAfterAsync before it unbinds and stops the billing thread.
 */
package jp.co.elvavia.develop.inapppurchase.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * Google Playのアプリ内課金サービス (API 3) との通信。
 * 非同期処理は一度に一つだけ: 課金サービスの呼び出しはバックグラウンドのスレッドで行い、
 * リスナーはメインスレッドで呼ばれる。購入フローはその結果をhandleActivityResultで受け取るまで続く。
 */
public class IabHelper {
	/**
	 * Only the first code counts as success in IabResult. Every other value, user cancel included,
	 * reads as failure.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

	/**
	 * These are keys and arguments of Play's billing API version 3. A missing RESPONSE_CODE makes
	 * Bundle.getInt return 0, which reads as OK.
	 */
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	static final String TAG = "IabHelper";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) { super(message); }
	}

	/**
	 * Work done on the billing thread. run turns a thrown RemoteException or JSONException into an
	 * error result, so it does not escape.
	 */
	interface BillingCall {
		IabResult call() throws RemoteException, JSONException;
	}

	final Context mContext;
	/**
	 * Listeners are posted to this handler so they run on the main thread. Billing calls go to
	 * mBillingHandler, backed by mBillingThread, which starts in the constructor and quits only in
	 * disposeWhenFinished.
	 */
	final Handler mMainHandler = new Handler(Looper.getMainLooper());
	final HandlerThread mBillingThread = new HandlerThread(TAG);
	final Handler mBillingHandler;
	/**
	 * Set on connect and cleared on disconnect or dispose. run reads it on the billing thread, so
	 * a call made while it is null answers BILLING_UNAVAILABLE.
	 */
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	boolean mDebugLog = false;
	String mAsyncOperation = null;	// 実行中の非同期処理 (なければnull)
	/**
	 * Set when disposal is asked for during an open operation. flagEndAsync then disposes as soon
	 * as that operation ends.
	 */
	boolean mDisposeAfterAsync = false;
	/**
	 * Kept so that handleActivityResult can ignore results meant for other requests.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx) {
		// The application context lets the binding outlive any one activity, and unbinding uses
		// the same context.
		mContext = ctx.getApplicationContext();
		mBillingThread.start();
		mBillingHandler = new Handler(mBillingThread.getLooper());
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		mServiceConn = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				// The support check is a billing call, so it runs on the billing thread and the
				// listener is called on the main thread. It claims no async slot, so it blocks no
				// other operation.
				run(() -> {
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					return new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
						? "Setup successful." : "In-app billing v3 is not supported.");
				}, listener::onIabSetupFinished);
			}

			public void onServiceDisconnected(ComponentName name) {
				// Later calls answer BILLING_UNAVAILABLE. If Play reconnects, onServiceConnected
				// sets mService again, reruns the support check and calls the setup listener
				// again.
				mService = null;
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// When the bind fails, the listener is called at once on the caller's thread. mService
		// stays null, so later operations answer BILLING_UNAVAILABLE.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
				"Billing service unavailable on device."));
		}
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		// Filled on the billing thread and read by the listener on the main thread. After a
		// failure it still holds whatever pages arrived before the error.
		final Inventory inventory = new Inventory();
		// If another operation is open, this throws before anything is posted, and the listener is
		// never called.
		flagStartAsync("refresh inventory");
		run(() -> queryPurchases(inventory), result -> {
			// The slot is freed before the listener runs, so the listener may start another
			// operation.
			flagEndAsync();
			listener.onQueryInventoryFinished(result, inventory);
		});
	}

	public void launchPurchaseFlow(final Activity act, final String sku, final int requestCode,
			final OnIabPurchaseFinishedListener listener, final String extraData) throws IabAsyncInProgressException {
		// The one-element array lets the billing-thread lambda hand the PendingIntent over to the
		// main-thread lambda.
		final PendingIntent[] buyIntent = new PendingIntent[1];
		flagStartAsync("launchPurchaseFlow");
		// Stored before posting, so the later screen result can be matched to this purchase.
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		run(() -> {
			Bundle answer = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			buyIntent[0] = answer.getParcelable(RESPONSE_BUY_INTENT);
			// The message is written for the failure case. isSuccess looks only at the code.
			return new IabResult(answer.getInt(RESPONSE_CODE), "Unable to buy item " + sku);
		}, result -> {
			// On success the operation stays open, and only the screen's result ends it. Every
			// failure reaches the single finishPurchase call below.
			if (result.isSuccess()) {
				try {
					// 購入画面の結果はActivityのonActivityResultからhandleActivityResultに渡される
					act.startIntentSenderForResult(buyIntent[0].getIntentSender(), requestCode, new Intent(), 0, 0, 0);
					return;
				} catch (IntentSender.SendIntentException e) {
					result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to send intent: " + e);
				}
			}
			finishPurchase(result, null);
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false for results that belong to no open purchase, so callers can pass every
		// activity result here. A second result for the same request is also ignored, because
		// finishPurchase has already cleared the listener.
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;

		if (data == null) {
			finishPurchase(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Null data in IAB activity result."), null);
			return true;
		}
		int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		// Example: RESULT_CANCELED with response 0 is reported as USER_CANCELED (1). A nonzero
		// response is reported as it stands, whatever the resultCode.
		if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
			finishPurchase(new IabResult(response == BILLING_RESPONSE_RESULT_OK ? BILLING_RESPONSE_RESULT_USER_CANCELED : response,
				"Purchase failed or canceled (result code " + resultCode + ")."), null);
		} else if (purchaseData == null || signature == null) {
			finishPurchase(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "IAB returned null purchase data or signature."), null);
		} else {
			try {
				// Purchase throws JSONException when productId is absent, which lands in the catch
				// below.
				finishPurchase(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData, signature));
			} catch (JSONException e) {
				finishPurchase(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to parse purchase data: " + e), null);
			}
		}
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
		flagStartAsync("consume");
		run(() -> {
			// Play is given the purchase token. The SKU appears only in the message.
			int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
			return new IabResult(response, "Consume of sku " + purchase.getSku());
		}, result -> {
			flagEndAsync();
			listener.onConsumeFinished(purchase, result);
		});
	}

	/** 非同期処理が実行中ならその終了後に、でなければすぐに課金サービスから切断する */
	public void disposeWhenFinished() {
		// flagEndAsync calls back here after clearing mAsyncOperation, so the deferred call
		// reaches the unbinding below.
		if (mAsyncOperation != null) {
			logDebug("Will dispose after async operation finishes.");
			mDisposeAfterAsync = true;
			return;
		}
		logDebug("Disposing.");
		// A failed bind left mServiceConn null, so there is nothing to unbind.
		if (mServiceConn != null) mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
		// quitSafely lets messages already due on the billing thread run before the thread stops.
		mBillingThread.quitSafely();
	}

	/**
	 * Pages through owned purchases, passing each reply's continuation token back until a reply
	 * has none or an empty one. Example: replies with token "1", then no token, mean two
	 * getPurchases calls.
	 */
	IabResult queryPurchases(Inventory inventory) throws RemoteException, JSONException {
		String continueToken = null;
		do {
			Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
			int response = owned.getInt(RESPONSE_CODE);
			// An error on any page returns at once. Purchases from earlier pages stay in the
			// inventory.
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return new IabResult(response, "Error refreshing inventory (querying owned items).");
			}
			ArrayList<String> purchaseDataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			// Purchase data and signature lists are paired by index.
			for (int i = 0; i < purchaseDataList.size(); ++i) {
				inventory.addPurchase(new Purchase(purchaseDataList.get(i), signatureList.get(i)));
			}
			continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
		} while (!TextUtils.isEmpty(continueToken));
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
	}

	/** 課金サービスの呼び出しをバックグラウンドで行い、その結果をメインスレッドでonResultに渡す */
	void run(final BillingCall call, final Consumer<IabResult> onResult) {
		mBillingHandler.post(() -> {
			IabResult result;
			try {
				// mService is checked when the call actually runs on the billing thread. A
				// disconnect between posting and running therefore gives BILLING_UNAVAILABLE
				// instead of a call on null.
				result = mService == null
					? new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service is not connected.")
					: call.call();
			} catch (RemoteException | JSONException e) {
				result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Billing call failed: " + e);
			}
			final IabResult finished = result;
			// Copied to a final local so the main-thread lambda can capture it.
			mMainHandler.post(() -> onResult.accept(finished));
		});
	}

	void finishPurchase(IabResult result, Purchase purchase) {
		// The listener is taken and cleared, and the slot is freed, before the call. A listener
		// that starts a new purchase then keeps its new listener and is allowed to start.
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		flagEndAsync();
		listener.onIabPurchaseFinished(result, purchase);
	}

	void flagStartAsync(String operation) throws IabAsyncInProgressException {
		// Example: while "consume" is open, starting "refresh inventory" throws with both
		// operation names in the message.
		if (mAsyncOperation != null) {
			throw new IabAsyncInProgressException("Can't start async operation (" + operation
				+ ") because another async operation (" + mAsyncOperation + ") is in progress.");
		}
		mAsyncOperation = operation;
		logDebug("Starting async operation: " + operation);
	}

	void flagEndAsync() {
		logDebug("Ending async operation: " + mAsyncOperation);
		mAsyncOperation = null;
		if (mDisposeAfterAsync) disposeWhenFinished();
	}

	void logDebug(String msg) { if (mDebugLog) Log.d(TAG, msg); }
}
