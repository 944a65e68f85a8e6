/*
 * Connects Unity scripts to an in-app billing helper. Unity calls Setup, then AddSku for each
 * candidate item, then CheckInventory, Buy and Consum, and each result comes back later as a
 * UnitySendMessage to the named game object. mHelper is shared by every method: Setup creates it,
 * onDestroy sets it to null, and each listener checks it before doing anything. mPurchaseList
 * holds purchases found by inventory queries and by successful buys, so Consum can find one by
 * SKU. A call made while another helper operation is running raises IabAsyncInProgressException,
 * which is reported as "error".
 */
package jp.co.elvavia.develop.inapppurchase;

import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import jp.co.elvavia.develop.inapppurchase.util.IabBroadcastReceiver;
import jp.co.elvavia.develop.inapppurchase.util.IabHelper;
import jp.co.elvavia.develop.inapppurchase.util.IabResult;
import jp.co.elvavia.develop.inapppurchase.util.Inventory;
import jp.co.elvavia.develop.inapppurchase.util.Purchase;

public class ConsumptionPurchase {

	/**
	 * Created on the first GetInstance call and reused after that.
	 */
	static ConsumptionPurchase mSelf = null;

    static final String TAG = "ConsumptionPurchase";
	IabHelper mHelper;
	IabBroadcastReceiver mBroadcastReceiver;
	/**
	 * Receives every UnitySendMessage from this class; it stays null until Setup runs.
	 */
	String mGameObjectName;
	/**
	 * LOGD and LOGE print only when this is true, so nothing is logged before Setup.
	 */
	boolean mIsDebugLog;
    /**
     * Duplicates are kept, so a SKU added twice is checked and reported twice by CheckInventory.
     */
    List<String> mSkuList = new ArrayList<String>();
    /**
     * Consum takes the first entry whose SKU matches; entries stay in the list after they are
     * consumed.
     */
    List<Purchase> mPurchaseList = new ArrayList<Purchase>();

    /**
     * 未消費の対象アイテムの可能性がある商品を全てAddSkuで商品リストに設定してから、
     * CheckInventoryを呼びます。結果はUnitySendMessageで設定されたgameObjectに対して
     * "InterruptionItem"のメッセージで未消費の対象アイテムのSKUが届きます。
     *
     * 通常処理に合わせて呼び出す：  いわゆるコンシューマーを想定
     * 1. Setup
     * 2. AddSku 対象商品全てを設定
     * 3. CheckInventory  対象の商品チェック
     * 4. Consum(sku)   skuチェックが通った場合、そのまま通常処理を行う。
     *
     */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				LOGD("Query inventory finished.");

				// mHelper is null after onDestroy, so a callback that arrives late reports an
				// error and does not use a disposed helper.
				if (mHelper == null) {
					UnityPlayer.UnitySendMessage(mGameObjectName, "CheckInventoryResult", "error");
					return;
				}

				if (result.isFailure()) {
					LOGE("Failed to query inventory: " + result);
					UnityPlayer.UnitySendMessage(mGameObjectName, "CheckInventoryResult", "error");
					return;
				}

				// Clearing before the rebuild drops every cached entry, including purchases cached
				// by an earlier Buy.
				mPurchaseList.clear();
				for (String sku : mSkuList) {
					// チェック対象SKUのPurchaseを取得
				    Purchase purchase = inventory.getPurchase(sku);
                    // Only SKUs from mSkuList that the inventory owns are reported, each as
                    // sku;;;signature;;;json, e.g. "gem100;;;abc;;;{...}".
                    if (purchase != null && verifyDeveloperPayload(purchase)) {
						// チェック対象に存在するなら未処理のSKU
						LOGD("InterruptionItem sku" + sku);
						mPurchaseList.add(purchase);
						UnityPlayer.UnitySendMessage(mGameObjectName, "InterruptionItem",
							sku+";;;"+purchase.getSignature()+";;;"+purchase.getOriginalJson());
                    }
                }

				// Sent after every InterruptionItem message, so the receiver can treat it as the
				// end of the list.
				UnityPlayer.UnitySendMessage(mGameObjectName, "CheckInventoryResult", "success");
	        }
	    };

    // 購入成功時に、結果とともに署名と購入情報も出力する
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				LOGD("Purchase finished: " + result + ", purchase: " + purchase);

				if (mHelper == null) {
					UnityPlayer.UnitySendMessage(mGameObjectName, "BuyResult", "error");
					return;
				}

				// Every failure, not only a user cancel, is reported as "cancel".
				if (result.isFailure()) {
					UnityPlayer.UnitySendMessage(mGameObjectName, "BuyResult", "cancel");
					return;
				}

				// On success the purchase is dereferenced, so it must not be null.
				LOGD("Purchase successful." + purchase.getSku());

				// 消費処理用にキャッシュ
				mPurchaseList.add(purchase);

				// 署名と購入情報を送信
				UnityPlayer.UnitySendMessage(mGameObjectName, "SignatureAndToken",
					purchase.getSku()+";;;"+purchase.getSignature()+";;;"+purchase.getOriginalJson());

				// 購入成功
				UnityPlayer.UnitySendMessage(mGameObjectName, "BuyResult", "success");
			}
	};

	// Called when consumption is complete
	// NOTE: 消費処理。必要な処理はここに実装
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
		new IabHelper.OnConsumeFinishedListener() {
			public void onConsumeFinished(Purchase purchase, IabResult result) {
				LOGD("Consumption finished. Purchase: " + purchase + ", result: " + result);

				if (mHelper == null) {
					UnityPlayer.UnitySendMessage(mGameObjectName, "ConsumResult", "error");
					return;
				}

				if (result.isSuccess()) {
					LOGD("Consumption successful. Provisioning.");
					UnityPlayer.UnitySendMessage(mGameObjectName, "ConsumResult", "success");
				}
				else {
					LOGE("Error while consuming: " + result);
					UnityPlayer.UnitySendMessage(mGameObjectName, "ConsumResult", "error");
				}

				LOGD("End consumption flow.");
			}
		};

	// NOTE: シングルトンとして利用
	static ConsumptionPurchase GetInstance() {
		if(mSelf == null)	{ mSelf = new ConsumptionPurchase(); }
		return	mSelf;
	}

	/**
	 * Each call replaces mHelper with a new helper, and the outcome arrives later through
	 * SetupResult.
	 */
	public void Setup(String gameObjectName, boolean isDebugLog) {
		mGameObjectName = gameObjectName;
		mIsDebugLog = isDebugLog;

		LOGD("Setup gameObjectName:" + gameObjectName + " isDebugLog:" + isDebugLog);

		// NOTE: 有効化のLOG出力処理
		mHelper = new IabHelper(UnityPlayer.currentActivity);
		mHelper.enableDebugLogging(isDebugLog);

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					LOGD("Setup finished.");

					// A failed setup sends "error" before the disposal check is made.
					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						LOGE("Problem setting up in-app billing: " + result);
						UnityPlayer.UnitySendMessage(mGameObjectName, "SetupResult", "error");
						return;
					}

					// Have we been disposed of in the meantime? If so, quit.
					if (mHelper == null) {
						UnityPlayer.UnitySendMessage(mGameObjectName, "SetupResult", "error");
						return;
					}

					// IAB is fully set up.
					LOGD("Setup successful. Querying inventory.");
					// Buy, CheckInventory and Consum use mHelper without a null check, so they
					// need Setup to have run first.
					UnityPlayer.UnitySendMessage(mGameObjectName, "SetupResult", "success");
				}
			});
	}

    // 登録した商品全てから未対応のインタラプトアイテムがあった場合、
    //(インタラプトには対応している商品という前提の元)、各未対応の商品IDが
    // "InterruptionItem"に対して各種情報が伝わって来ます。
	public void CheckInventory() {
		try {
			// The same listener is used for every query, and it rebuilds mPurchaseList each time.
			mHelper.queryInventoryAsync(mGotInventoryListener);
	    } catch (IabHelper.IabAsyncInProgressException e) {
            UnityPlayer.UnitySendMessage(mGameObjectName, "CheckInventoryResult", "error");
			LOGE("Error querying inventory. Another async operation in progress.");
	    }
	}

	// 商品リストをクリア
	public void ClearSkus() {
		mSkuList.clear();
	}

    // 商品リストに商品情報を追加
	public void AddSku(String sku) {
		LOGD("AddSku sku" + sku);
		mSkuList.add(sku);
	}

	// 購入処理
	public void Buy(String sku) {
		LOGD("Buy. sku " + sku);

		String payload = "";
		try {
			// The result comes later through mPurchaseFinishedListener; RC_REQUEST matches the
			// activity result to this flow.
			mHelper.launchPurchaseFlow(UnityPlayer.currentActivity, sku, RC_REQUEST, mPurchaseFinishedListener, payload);
		} catch (IabHelper.IabAsyncInProgressException e) {
			LOGE("Error launching purchase flow. Another async operation in progress.");
			// Complain to the user that another async operation is in progress
			UnityPlayer.UnitySendMessage(mGameObjectName, "BuyResult", "error");
			return;
		}
	}

    // キャッシュ済みの購入情報からskuに合致するものを探して
    // 無いなら失敗(error)、あれば消費を行う。
	public void Consum(String sku) {
		LOGD("Starting consumption. sku " + sku);
		Purchase purchase = null;
		// A linear scan that stops at the first purchase with an equal SKU; a null sku throws
		// here.
		for (Purchase p : mPurchaseList)	{
			if(sku.equals(p.getSku()))	{
				purchase = p;
				break;
			}
		}

		// Buy or CheckInventory must have cached a matching purchase first, or the result is
		// "error".
		if (purchase == null) {
			LOGD("purchase == null");
            UnityPlayer.UnitySendMessage(mGameObjectName, "ConsumResult", "error");
			return;
		}

		try {
			mHelper.consumeAsync(purchase, mConsumeFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
        	LOGE("Error consuming gas. Another async operation in progress.");
            UnityPlayer.UnitySendMessage(mGameObjectName, "ConsumResult", "error");
        }
	}

	/** Verifies the developer payload of a purchase. */
	boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();

		/*
		* NOTE:
		* Here you can perform any additional checks you want on the payload
		* Make sure the payload is correct for the purchase you're verifying.
		*/

		return true;
	}

    // returning from activity
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LOGD("onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// Results that arrive before Setup or after onDestroy are ignored.
		if (mHelper == null) return;
		// Pass on the activity result to the helper for handling
		if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
			LOGD("onActivityResult handled by IABUtil.");
		}
	}

	static final int RC_REQUEST = 10001; // arbitrary request code for the purchase flow

	void LOGD(String msg) {	if(mIsDebugLog) Log.d(TAG, msg);	}
	void LOGE(String msg) { if(mIsDebugLog) Log.e(TAG, msg); }

	public void onDestroy() {
		LOGD("Destroying helper.");
		if (mHelper != null) {
			// Setting mHelper to null makes any pending listener report "error".
			mHelper.disposeWhenFinished();
			mHelper = null;
		}
	}
}
