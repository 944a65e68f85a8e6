/*
 * Drives ConsumptionPurchase inside a Robolectric-run ExUnityPlayerActivity and checks the
 * messages it sends to Unity, which UnityPlayer writes to the log under the tag Unity. Each test
 * binds a billing service object for Play's package and calls Setup. It then calls settle, so the
 * bind, the billing thread and the answers on the main thread all finish before unity() reads the
 * messages and clears them. PaidBillingService answers for a user whose owned SKUs change as
 * purchases and consumes happen; UnpaidBillingService answers for a user who owns nothing.
 */
package jp.co.elvavia.develop.inapppurchase;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.UnpaidBillingService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import jp.co.elvavia.develop.utility.ExActivityListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ConsumptionPurchaseTest {
	/**
	 * The action the billing helper binds to. Declaring it unbindable makes bindService fail.
	 */
	static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

	/** Play answering as for a user who owns ownedSkus: one purchase a page, and each bought SKU owned. */
	static class PaidBillingService extends IInAppBillingService.Stub {
		/**
		 * getBuyIntent appends to this list, consumePurchase removes from it, and getPurchases
		 * pages through it one SKU per page.
		 */
		final List<String> ownedSkus = new ArrayList<>();

		public int isBillingSupported(int apiVersion, String packageName, String type) { return 0; }

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			ownedSkus.add(sku);
			Bundle answer = answer(0);
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
				new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
			return answer;
		}

		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			// The continuation token is the page index as text. Example: with two SKUs, page 0
			// returns token "1" and page 1 returns none, which ends the helper's loop.
			int page = continuationToken == null ? 0 : Integer.parseInt(continuationToken);
			String sku = ownedSkus.get(page);
			Bundle answer = answer(0);
			answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(List.of(json(sku))));
			answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(List.of("sig-" + sku)));
			if (page + 1 < ownedSkus.size()) answer.putString("INAPP_CONTINUATION_TOKEN", String.valueOf(page + 1));
			return answer;
		}

		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			// json builds the token as "token-" plus the SKU, so stripping the prefix recovers the
			// SKU. When that SKU is no longer owned, the answer is the not-owned code 8, as in
			// UnpaidBillingService.
			return ownedSkus.remove(purchaseToken.substring("token-".length())) ? 0 : 8;
		}

		static Bundle answer(int responseCode) {
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", responseCode);
			return answer;
		}
	}

	ActivityController<ExUnityPlayerActivity> controller;
	ConsumptionPurchase shop;

	@Before
	public void startApp() {
		// Both fields are static, so they are reset before each test.
		ConsumptionPurchase.mSelf = null;
		ExUnityPlayerActivity.SetActivityListener(null);
		// setup() runs create, start and resume, so the activity is live before
		// ConsumptionPurchase is used.
		controller = Robolectric.buildActivity(ExUnityPlayerActivity.class).setup();
		shop = ConsumptionPurchase.GetInstance();
	}

	static String json(String sku) {
		return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + "\",\"developerPayload\":\"\"}";
	}

	void setup(IInAppBillingService.Stub billing) {
		// A bind for Play's package now gets this object, and its Stub makes asInterface return it
		// directly.
		shadowOf(RuntimeEnvironment.getApplication())
			.setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Billing"), billing);
		shop.Setup("Shop", true);
		settle();
	}

	/** Lets the bind, the billing thread and the answers on the main thread run. */
	static void settle() {
		// The main looper runs first and delivers the bind callback, which posts the support
		// check. Every other looper, the billing thread among them, then runs it and posts the
		// answer back. A last main idle delivers that answer.
		shadowOf(getMainLooper()).idle();
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper != getMainLooper()) shadowOf(looper).idle();
		}
		shadowOf(getMainLooper()).idle();
	}

	/** The messages sent to Unity since the last call. */
	static List<String> unity() {
		List<String> sent = ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
		ShadowLog.clear();
		return sent;
	}

	@Test
	public void setupAnswersSuccessWhenBillingIsSupported() {
		setup(new UnpaidBillingService());
		assertEquals(List.of("Shop.SetupResult: success"), unity());
	}

	@Test
	public void setupAndQueriesAnswerErrorWhenBillingCannotBeBound() {
		// With the bind refused, setup reports error. A later inventory check also answers error,
		// because no service ever connected.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(BIND_ACTION);
		setup(new UnpaidBillingService());
		shop.CheckInventory();
		settle();
		assertEquals(List.of("Shop.SetupResult: error", "Shop.CheckInventoryResult: error"), unity());
	}

	@Test
	public void checkInventorySendsEachOwnedListedSkuOverAllPages() {
		PaidBillingService billing = new PaidBillingService();
		billing.ownedSkus.addAll(List.of("cake", "coffee"));
		setup(billing);
		// cake is added and then cleared, and tea is not owned. Play returns cake and coffee over
		// two pages, yet only coffee, the one listed SKU that is also owned, is reported.
		shop.AddSku("cake");
		shop.ClearSkus();
		shop.AddSku("coffee");
		shop.AddSku("tea");
		// Drops the setup message, so only the inventory messages are compared.
		unity();
		shop.CheckInventory();
		settle();
		assertEquals(List.of("Shop.InterruptionItem: coffee;;;sig-coffee;;;" + json("coffee"),
			"Shop.CheckInventoryResult: success"), unity());
	}

	@Test
	public void consumAnswersSuccessOnlyForACachedPurchaseThatPlayStillOwns() {
		PaidBillingService billing = new PaidBillingService();
		billing.ownedSkus.add("coffee");
		setup(billing);
		unity();
		// This Consum comes before any inventory check and answers error. After the check, one
		// Consum succeeds and removes coffee from Play's list, and the next answers error.
		shop.Consum("coffee");
		shop.AddSku("coffee");
		shop.CheckInventory();
		settle();
		shop.Consum("coffee");
		settle();
		shop.Consum("coffee");
		settle();
		assertEquals(List.of("Shop.ConsumResult: error", "Shop.InterruptionItem: coffee;;;sig-coffee;;;" + json("coffee"),
			"Shop.CheckInventoryResult: success", "Shop.ConsumResult: success", "Shop.ConsumResult: error"), unity());
		// Play's list is empty, so exactly one consume reached it and succeeded.
		assertEquals(List.of(), billing.ownedSkus);
	}

	@Test
	public void buyIsAnsweredCancelByTheUnpaidStandIn() {
		setup(new UnpaidBillingService());
		unity();
		// getBuyIntent answers USER_CANCELED here, so no screen opens and Buy reports cancel.
		shop.Buy("coffee");
		settle();
		assertEquals(List.of("Shop.BuyResult: cancel"), unity());
	}

	@Test
	public void aPurchaseFromPlaysScreenIsSentToUnityAndCanBeConsumed() {
		setup(new PaidBillingService());
		shop.Buy("coffee");
		settle();
		// The screen that Buy started is fetched, so the result can be returned against that same
		// request.
		Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		unity();
		// The result passes through ExUnityPlayerActivity.onActivityResult to the helper, which
		// leads to the SignatureAndToken and BuyResult messages asserted below.
		shadowOf(controller.get()).receiveResult(screen, Activity.RESULT_OK, new Intent()
			.putExtra("RESPONSE_CODE", 0)
			.putExtra("INAPP_PURCHASE_DATA", json("coffee"))
			.putExtra("INAPP_DATA_SIGNATURE", "sig-coffee"));
		shop.Consum("coffee");
		settle();
		assertEquals(List.of("Shop.SignatureAndToken: coffee;;;sig-coffee;;;" + json("coffee"),
			"Shop.BuyResult: success", "Shop.ConsumResult: success"), unity());

		shop.Buy("tea");
		settle();
		// With no RESPONSE_CODE extra the response reads as OK. RESULT_CANCELED then turns it into
		// USER_CANCELED, which is reported as cancel.
		shadowOf(controller.get()).receiveResult(
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), Activity.RESULT_CANCELED, new Intent());
		assertEquals(List.of("Shop.BuyResult: cancel"), unity());
	}

	@Test
	public void anOperationStartedWhileAPurchaseIsOpenAnswersError() {
		PaidBillingService billing = new PaidBillingService();
		billing.ownedSkus.add("coffee");
		setup(billing);
		shop.AddSku("coffee");
		shop.CheckInventory();
		settle();
		// No result is delivered for tea, so the purchase stays open. Each call below then answers
		// error at once, with no settle needed.
		shop.Buy("tea");
		settle();
		unity();
		shop.CheckInventory();
		shop.Consum("coffee");
		shop.Buy("cake");
		assertEquals(List.of("Shop.CheckInventoryResult: error", "Shop.ConsumResult: error", "Shop.BuyResult: error"), unity());
	}

	@Test
	public void destroyingTheActivityUnbindsBillingOnceTheOperationInProgressEnds() {
		setup(new UnpaidBillingService());
		unity();
		shop.CheckInventory();
		// Destroy asks for disposal while the inventory check is still queued, so nothing is
		// unbound yet. settle lets the check finish, and the deferred dispose then unbinds.
		controller.pause().stop().destroy();
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
		settle();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
		assertEquals(List.of("Shop.CheckInventoryResult: error"), unity());
	}

	@Test
	public void aListenerHandedToTheActivityGetsItsLifecycleAndResults() {
		List<String> calls = new ArrayList<>();
		ExUnityPlayerActivity.SetActivityListener(new ExActivityListener() {
			public void onStart() { calls.add("start"); }
			public void onRestart() { calls.add("restart"); }
			public void onResume() { calls.add("resume"); }
			public void onPause() { calls.add("pause"); }
			public void onStop() { calls.add("stop"); }
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				calls.add("result " + requestCode + " " + resultCode + " " + data.getAction());
			}
		});
		// The listener was set after setup, so start and resume from creation are not recorded.
		// restart comes before start, in Android's order.
		controller.pause().stop().restart().resume();
		Intent request = new Intent("pick");
		// Request code 7, RESULT_OK (-1) and the result intent's action all arrive unchanged.
		controller.get().startActivityForResult(request, 7);
		shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, new Intent("picked"));
		assertEquals(List.of("pause", "stop", "restart", "start", "resume", "result 7 -1 picked"), calls);
	}
}
