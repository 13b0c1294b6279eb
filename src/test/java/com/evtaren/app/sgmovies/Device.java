package com.evtaren.app.sgmovies;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.widget.ListView;

import com.android.vending.billing.UnpaidBillingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** Runs the app in Robolectric as a device would: the billing service bound, the main looper turning. */
final class Device {

	private Device() {
	}

	/** Registers the binder as the Play Store's billing service. */
	static void bindBilling(IBinder billingService) {
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), billingService);
	}

	/** Launches SgMoviesActivity with the unpaid billing stand-in and waits for its list. */
	static ActivityController<SgMoviesActivity> launch() {
		return launch(new UnpaidBillingService());
	}

	static ActivityController<SgMoviesActivity> launch(IBinder billingService) {
		bindBilling(billingService);
		final ActivityController<SgMoviesActivity> controller = Robolectric.buildActivity(SgMoviesActivity.class).setup();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list(controller.get()) != null;
			}
		});
		return controller;
	}

	/** The list that the activity shows, or null. */
	static ListView list(SgMoviesActivity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	/** Turns the main looper until the condition holds; fails after ten seconds. */
	static void waitFor(Callable<Boolean> condition) {
		long deadline = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
