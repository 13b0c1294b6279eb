/*
 * Checks subscribing and VIP mode through SgMoviesActivity and the IabHelper it uses, with billing
 * services bound in the same process. A subscription runs from the subscribe menu item through
 * ChooseSubscriptionActivity, and the activity turns that activity's result into a purchase flow.
 * The tests hand these results over themselves, with receiveResult or onActivityResult.
 * Preferences are read and written through prefs, so a test can set skipAds before launch and
 * check it afterwards.
 */
package com.evtaren.app.sgmovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;

import com.android.vending.billing.UnpaidBillingService;
import com.evtaren.app.commons.AbstractPreferences;
import com.evtaren.app.commons.billing.IabHelper;
import com.evtaren.app.commons.billing.IabResult;
import com.evtaren.app.commons.billing.Inventory;
import com.evtaren.app.commons.billing.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.Callable;

import listings.ListingsServer;

/** Subscribing and VIP mode, from SgMoviesActivity with the billing stand-in bound. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

	/**
	 * Made in the constructor, since JUnit builds a new instance for each test, then started and
	 * stopped around that test.
	 */
	private final ListingsServer listings;
	/**
	 * Reads the preferences the activity writes; the skipAds and VIP mode asserts go through it.
	 */
	private final AbstractPreferences prefs = new AbstractPreferences(RuntimeEnvironment.getApplication()) { };

	public SubscriptionTest() throws IOException {
		listings = new ListingsServer();
	}

	@Before
	public void setUp() throws IOException {
		listings.start();
	}

	@After
	public void tearDown() {
		listings.stop();
	}

	private static boolean hasBanner(SgMoviesActivity activity) {
		// A banner is present when the ads container holds exactly one child.
		return ((ViewGroup) activity.findViewById(R.id.ads_container)).getChildCount() == 1;
	}

	@Test
	public void subscribingOpensTheChooserAndTheRefusedPurchaseShowsAnError() {
		SgMoviesActivity activity = Device.launch().get();
		Menu menu = shadowOf(activity).getOptionsMenu();
		// Item 4, VIP mode, is absent when no VIP account is present.
		assertNull(menu.findItem(4));
		// Item 3 starts the chooser for a result.
		activity.onOptionsItemSelected(menu.findItem(3));
		ShadowActivity.IntentForResult chooserIntent = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ChooseSubscriptionActivity.class.getName(), chooserIntent.intent.getComponent().getClassName());

		ChooseSubscriptionActivity chooser = Robolectric.buildActivity(ChooseSubscriptionActivity.class, chooserIntent.intent).setup().get();
		chooser.findViewById(R.id.monthly).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		// The monthly choice returns 11 in the subscription_period extra.
		assertEquals(11, shadowOf(chooser).getResultIntent().getIntExtra("subscription_period", -1));
		// Passing the chooser's result back starts the purchase, which is refused, so an error
		// dialog shows and ads, banner and menu stay as they were.
		shadowOf(activity).receiveResult(chooserIntent.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		assertTrue(shadowOf(error).getMessage().toString().startsWith("Error: Error purchasing"));
		assertFalse(prefs.skipAds());
		assertTrue(hasBanner(activity));
		assertTrue(menu.findItem(3).isVisible());

		// A result with no period extra is reported in a toast instead.
		shadowOf(activity).receiveResult(chooserIntent.intent, Activity.RESULT_OK, new Intent());
		assertEquals("Unable to subscribe to service. Please email the problem to developer.", ShadowToast.getTextOfLatestToast());

		// A chooser left with back returns RESULT_CANCELED.
		ChooseSubscriptionActivity left = Robolectric.buildActivity(ChooseSubscriptionActivity.class).setup().get();
		left.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
	}

	@Test
	public void storedSubscriptionWithoutPurchaseIsDroppedWithOneRestart() {
		// The stored flag claims a subscription before launch.
		prefs.setSkipAds(true);
		// This store owns nothing, so the inventory check finds no purchase.
		Device.bindBilling(new UnpaidBillingService());
		final SgMoviesActivity activity = Robolectric.buildActivity(SgMoviesActivity.class).setup().get();
		// Ads are hidden at first, going by the stored flag.
		assertFalse(hasBanner(activity));
		// Waits for the activity to finish once the check has cleared the flag.
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertFalse(prefs.skipAds());
		// The activity restarts itself by starting SgMoviesActivity again.
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(SgMoviesActivity.class.getName(), restart.getComponent().getClassName());

		SgMoviesActivity restarted = Device.launch().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The restarted activity stays open and starts nothing more, so there is just one restart,
		// and it shows the banner.
		assertFalse(restarted.isFinishing());
		assertNull(shadowOf(restarted).getNextStartedActivity());
		assertTrue(hasBanner(restarted));
	}

	@Test
	public void vipAccountTogglesVipMode() {
		// With this account present, item 4 appears.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("vip.user@mail.example", "com.google"));
		ActivityController<SgMoviesActivity> controller = Device.launch();
		SgMoviesActivity activity = controller.get();
		Menu menu = shadowOf(activity).getOptionsMenu();
		assertEquals("VIP mode on", menu.findItem(4).getTitle().toString());
		// Selecting the item turns VIP mode on, stores it and flips the item's title.
		activity.onOptionsItemSelected(menu.findItem(4));
		assertEquals("VIP mode off", menu.findItem(4).getTitle().toString());
		assertTrue(prefs.getVipMode());
		assertTrue(activity.canAccessSubscriberFunction());
		// leaving unbinds the billing service
		controller.pause().stop().destroy();
		// Destroying the activity unbinds exactly one service connection.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}

	/** A store that owns a subscription whose signature does not verify and opens a buy screen for any request. */
	private static class StoreWithBuyScreen extends UnpaidBillingService {
		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
					new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
			return bundle;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			// The parent's lists start empty, so each add puts the one purchase and its signature
			// at matching index 0.
			Bundle bundle = super.getPurchases(apiVersion, packageName, type, continuationToken);
			bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add("{\"productId\":\"subscribe_1y\",\"purchaseState\":0}");
			bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").add("c2lnbmF0dXJl");
			return bundle;
		}
	}

	@Test
	public void iabHelperLeavesOutUnverifiedPurchasesAndHandlesOnlyItsOwnResult() {
		Device.bindBilling(new StoreWithBuyScreen());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Slots for the setup, inventory and purchase results, each filled in by its callback.
		final IabResult[] results = new IabResult[3];
		final Inventory[] inventory = new Inventory[1];
		IabHelper helper = new IabHelper(activity, activity.getString(R.string.app_license_key));
		helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				results[0] = result;
			}
		});
		// Setup completes once the main looper runs the bound service's connection.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(results[0].isSuccess());
		helper.queryInventoryAsync(true, null, new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result, Inventory inv) {
				results[1] = result;
				inventory[0] = inv;
			}
		});
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return results[1] != null;
			}
		});
		assertTrue(results[1].isSuccess());
		// The store's purchase fails its signature check, so the inventory leaves it out.
		assertNull(inventory[0].getPurchase("subscribe_1y"));

		helper.launchPurchaseFlow(activity, "subscribe_1m", "subs", 20000, new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				results[2] = result;
			}
		}, null);
		// The buy screen is started with the request code given to launchPurchaseFlow, 20000.
		assertEquals(20000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		// A result with another request code is not the helper's: it returns false and the
		// listener is not called.
		assertFalse(helper.handleActivityResult(20001, Activity.RESULT_CANCELED, null));
		assertNull(results[2]);
		assertTrue(helper.handleActivityResult(20000, Activity.RESULT_CANCELED, null));
		// The matching cancelled result is handled and reports response -1005.
		assertEquals(-1005, results[2].getResponse());
	}

	@Test
	public void secondPurchaseWhileOneRunsAsksToRetryAndCancellingShowsNoError() {
		// Launches with a store that opens a buy screen, so a purchase stays pending.
		SgMoviesActivity activity = Device.launch(new StoreWithBuyScreen()).get();
		Intent monthly = new Intent().putExtra("subscription_period", 11);
		// Request code 20001 carries the chooser's result; period 11 starts a monthly purchase
		// with code 20000.
		activity.onActivityResult(20001, Activity.RESULT_OK, monthly);
		assertEquals(20000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		// A second purchase while the first still awaits its result is refused with a retry toast.
		activity.onActivityResult(20001, Activity.RESULT_OK, monthly);
		assertEquals("Please retry in a few seconds.", ShadowToast.getTextOfLatestToast());
		// Cancelling the running purchase shows no error dialog and leaves ads on.
		activity.onActivityResult(20000, Activity.RESULT_CANCELED, null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(prefs.skipAds());
	}

	@Test
	public void withoutABillingServiceSetupFailsAndIsReported() {
		// Built directly with no billing service bound, so setup fails and is reported once the
		// looper runs.
		Robolectric.buildActivity(SgMoviesActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(error).getMessage().toString().startsWith("Error: Problem setting up in-app billing"));
	}
}
