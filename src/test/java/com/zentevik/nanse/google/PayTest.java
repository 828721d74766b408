/*
 * Tests purchases made through MainActivity.payPlugin, GetPayInfo and overPay for two stores:
 * Google Play through IabHelper, and ONE store through PurchaseClient. setUp only builds the host
 * and each test launches the app itself, because some tests must add owned purchases or set paid
 * before launch. The static ownedPurchases and purchaseFlowPaid fields decide how the store
 * answers. Outcomes are read from pay listener events, Unity messages, toasts, dialogs and the
 * intents the host captured.
 */
package com.zentevik.nanse.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.gardetor.android.ui.sdk.PgpLink;
import com.gardetor.android.ui.sdk.pay.PayGooglePlayActivity;
import com.gardetor.android.ui.sdk.pay.utils.google.IabHelper;
import com.gardetor.android.ui.sdk.pay.utils.google.Purchase;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import fororojar.util.SimpleJSONUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In-app purchases through Google Play and ONE store; test code alone sets the stores to paid. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private AppHost host;
	private MainActivity main;
	/**
	 * Each pay callback as "<kind> <detail>", for example "fail fail" or "unconsumed GPA.3".
	 */
	private final List<String> payEvents = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private void recordPayEvents() {
		PgpLink.setPayListener(new PgpLink.Pgmp2PgpPayListener() {
			public void PurchaseSuccessListener(JSONObject info) { payEvents.add("success " + info.get("orderId")); }
			public void PurchaseFailListener(String msg) { payEvents.add("fail " + msg); }
			public void CompleteConsumeListener(String msg) { payEvents.add("consume " + msg); }
			public void NotCompleteConsumeListener(JSONObject info) { payEvents.add("unconsumed " + info.get("orderId")); }
		});
	}

	/**
	 * Uses fixed character, server and price values with id 7, so SetDefID messages from buy()
	 * begin with "7:".
	 */
	private void buy(String product, String token) {
		main.payPlugin(product, "Hero", "s1", "1100", 1, 1, 7, token);
		host.idle();
	}

	/**
	 * Init is run again with the ONE store key after launch, which switches PayPlugin to the
	 * "onestore" store type.
	 */
	private void launchOneStore() {
		main = host.launch();
		PgpLink.init(main, main.OneStoreZhengShi, "1");
		host.idle();
	}

	@SuppressWarnings("unchecked")
	private void setCallConsumePurchaseGuid(long value) {
		// Sets the game data on host.server. 0 hides the neutral "강제복구" (force restore) button,
		// and 1 lets that button consume the owned purchase.
		host.server.getGame().put("call_consume_purchase_guid", value);
	}

	@Test
	public void paidGooglePurchaseReachesUnityAndOverPayConsumes() {
		// Set before launch, so the first purchase flow is answered paid.
		IabHelper.purchaseFlowPaid = true;
		main = host.launch();
		main.payPlugin("gem_500", "Arwen", "s9", "5500", 2, 3, 11, "tok-Z9");
		host.idle();
		List<String> unity = AppHost.unityMessages();
		// The first Unity message pairs the id 11 passed above with the order id the store
		// created.
		assertEquals("SetDefID(11:" + IabHelper.ownedPurchases.get("gem_500").getOrderId() + ")", unity.get(0));
		// Strips "PayBack(" and the closing ")" so the JSON inside can be parsed.
		JSONObject authData = SimpleJSONUtils.parsingJSON(unity.get(1).substring("PayBack(".length(), unity.get(1).length() - 1));
		assertEquals("gem_500", ((JSONObject) authData.get("purchase")).get("product_id"));
		assertEquals("tok-Z9", ((JSONObject) authData.get("purchase")).get("payload"));
		assertEquals("Arwen", authData.get("char_name"));
		assertEquals("s9", authData.get("game_server"));
		assertEquals("5500", authData.get("product_price"));
		assertTrue(host.top() instanceof MainActivity);

		// overPay consumes the owned purchase, leaving ownedPurchases empty and logging success.
		main.overPay();
		host.idle();
		assertTrue(IabHelper.ownedPurchases.isEmpty());
		assertTrue(MainActivityJobsTest.logged("PangSky_log", "resultStr==success"));
	}

	@Test
	public void unpaidGooglePurchaseFailsQuietly() {
		main = host.launch();
		recordPayEvents();
		buy("gem_100", "tok-1");
		// Unpaid: the store screen was started, the listener got "fail" with message "fail", and
		// nothing went to Unity.
		assertEquals(IabHelper.ACTION_PURCHASE, host.otherIntents.get(0).getAction());
		assertEquals(Arrays.asList("fail fail"), payEvents);
		assertTrue(AppHost.unityMessages().isEmpty());
		assertTrue(host.top() instanceof MainActivity);
	}

	@Test
	public void badTokensStartNothing() {
		main = host.launch();
		buy("gem_100", "");
		// A token of 101 'x' characters, like the empty token above, starts no store intent.
		buy("gem_100", new String(new char[101]).replace('\0', 'x'));
		assertTrue(host.otherIntents.isEmpty());
		assertTrue(host.top() instanceof MainActivity);
	}

	@Test
	public void ownedGooglePurchaseAtStartIsResentByGetPayInfo() {
		// Owning a purchase before launch makes startup send "UnPay()".
		IabHelper.ownedPurchases.put("gem_500", new Purchase("gem_500", "GPA.2", "tok-2", "token-2"));
		main = host.launch();
		assertEquals(Arrays.asList("UnPay()"), AppHost.unityMessages());
		// GetPayInfo resends the owned purchase as SetDefID with id 9, followed by its JSON.
		main.GetPayInfo("gem_500", "Hero", "s1", "5500", 1, 1, 9);
		assertEquals("SetDefID(9:GPA.2)", AppHost.unityMessages().get(1));
		assertTrue(AppHost.unityMessages().get(2).contains("\"orderId\":\"GPA.2\""));
	}

	@Test
	public void alreadyOwnedGoogleProductAsksWhatToDo() {
		IabHelper.ownedPurchases.put("gem_500", new Purchase("gem_500", "GPA.3", "tok-3", "token-3"));
		main = host.launch();
		recordPayEvents();
		buy("gem_500", "tok-4");
		// Buying a product already owned opens a dialog with a neutral "강제복구" (force restore)
		// button.
		AlertDialog dialog = (AlertDialog) host.dialog();
		assertEquals("강제복구", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		assertTrue("the store answers at once, without its screen", host.otherIntents.isEmpty());
		assertTrue(host.top() instanceof PayGooglePlayActivity);
		// A second purchase while PayGooglePlayActivity is open is refused with a "payment in
		// progress, try again shortly" toast.
		main.payPlugin("gem_100", "Hero", "s1", "1100", 1, 1, 8, "tok-5");
		assertEquals("결제가 진행 중입니다. 잠시 후 다시 시도해 주세요.", AppHost.lastToast());
		// "Yes" passes the owned purchase to NotCompleteConsumeListener.
		host.tap("Yes");
		assertEquals("Yes hands the owned purchase over", Arrays.asList("unconsumed GPA.3"), payEvents);
		assertTrue(host.top() instanceof MainActivity);

		buy("gem_500", "tok-4");
		// "No" ends the purchase as a failure, which is the second recorded event.
		host.tap("No");
		assertEquals("fail fail", payEvents.get(1));
		assertTrue(host.top() instanceof MainActivity);

		setCallConsumePurchaseGuid(0);
		buy("gem_500", "tok-4");
		assertEquals("two buttons", android.view.View.GONE, ((AlertDialog) host.dialog()).getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		host.tap("No");

		setCallConsumePurchaseGuid(1);
		buy("gem_500", "tok-4");
		host.tap("강제복구");
		assertEquals("consume success", payEvents.get(payEvents.size() - 1));
		assertTrue(IabHelper.ownedPurchases.isEmpty());
		assertTrue(host.top() instanceof MainActivity);
	}

	@Test
	public void paidOneStorePurchaseReachesUnityAndOverPayConsumes() {
		launchOneStore();
		PurchaseClient.purchaseFlowPaid = true;
		buy("gem_500", "tok-Z9");
		// The id 7 comes from buy().
		assertEquals("SetDefID(7:" + PurchaseClient.ownedPurchases.get("gem_500").getOrderId() + ")", AppHost.unityMessages().get(0));
		assertTrue(AppHost.unityMessages().get(1).contains("\"market\":\"onestore\""));
		assertTrue(AppHost.unityMessages().get(1).contains("\"product_id\":\"gem_500\""));
		assertTrue(AppHost.unityMessages().get(1).contains("\"payload\":\"tok-Z9\""));
		main.overPay();
		host.idle();
		assertTrue(PurchaseClient.ownedPurchases.isEmpty());
		assertTrue(host.top() instanceof MainActivity);
	}

	@Test
	public void unpaidOneStorePurchaseClosesWithTheStoreMessage() {
		launchOneStore();
		buy("gem_100", "tok-1");
		assertEquals(PurchaseClient.ACTION_PURCHASE, host.otherIntents.get(0).getAction());
		// An unpaid ONE store purchase ends with the "payment canceled" toast and no Unity
		// message.
		assertEquals("결제가 취소되었습니다", AppHost.lastToast());
		assertTrue(AppHost.unityMessages().isEmpty());
		assertTrue(host.top() instanceof MainActivity);
	}

	@Test
	public void ownedOneStorePurchaseIsResentAndForcedConsumeWorks() {
		PurchaseClient.ownedPurchases.put("gem_100", new PurchaseData("gem_100", "inapp", "OS.2", "P2", "com.zentevik.nanse.google", "tok-2"));
		launchOneStore();
		assertEquals(Arrays.asList("UnPay()"), AppHost.unityMessages());
		main.GetPayInfo("gem_100", "Hero", "s1", "1100", 1, 1, 3);
		assertEquals("SetDefID(3:OS.2)", AppHost.unityMessages().get(1));

		buy("gem_100", "tok-3");
		// Forced restore consumes the owned purchase and leaves no dialog open.
		host.tap("강제복구");
		assertTrue(PurchaseClient.ownedPurchases.isEmpty());
		assertNull(host.dialog());
		assertTrue(host.top() instanceof MainActivity);
	}
}
