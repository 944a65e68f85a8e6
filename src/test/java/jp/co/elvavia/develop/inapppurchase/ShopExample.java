package jp.co.elvavia.develop.inapppurchase;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.android.vending.billing.UnpaidBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the app's activity with Play's billing answered by the unpaid stand-in, and calls
 * ConsumptionPurchase as a Unity script does, printing the log (Unity's messages under the tag "Unity").
 * Run it with: mvn -B test -Dtest=ShopExample
 */
@RunWith(RobolectricTestRunner.class)
public class ShopExample {
	@Test
	public void run() {
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(ExUnityPlayerActivity.class).setup();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
			new ComponentName("com.android.vending", "Billing"), new UnpaidBillingService());

		ConsumptionPurchase shop = ConsumptionPurchase.GetInstance();
		shop.Setup("Shop", true);
		ConsumptionPurchaseTest.settle();
		shop.ClearSkus();
		shop.AddSku("coffee");
		shop.AddSku("cake");
		shop.CheckInventory();
		ConsumptionPurchaseTest.settle();
		shop.Buy("coffee");
		ConsumptionPurchaseTest.settle();
		shop.Consum("coffee");
	}
}
