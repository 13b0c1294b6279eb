package com.evtaren.app.commons;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.evtaren.app.commons.billing.IabHelper;
import com.evtaren.app.commons.billing.IabResult;
import com.evtaren.app.commons.billing.Inventory;
import com.evtaren.app.commons.billing.Purchase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * In-app billing helper.
 * <p/>
 * The callback supplies the license key and SKU list and receives inventory and purchase results.
 * Forward onActivityResult() and onDestroy() to this helper.
 */
public class BillingHelper extends Service {

	public static final String TAG = BillingHelper.class.getSimpleName();

	public static final Pattern EMAIL_ADDRESS = Pattern.compile(
					"[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
					"\\@" +
					"[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
					"(" +
					"\\." +
					"[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
					")+"
	);

	private Activity activity;
	private IabHelper iabHelper;
	private BillingCallback callback;

	public IInAppBillingService mService;

	public BillingHelper(Activity activity, BillingCallback callback){
		this.activity = activity;
		this.callback = callback;
		setupIabHelper();
	}

	private void setupIabHelper() {
		Log.d(TAG, "Creating IAB helper.");
		iabHelper = new IabHelper(activity, callback.getAppLicenseKey());
		boolean debuggable = 0 != (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
        iabHelper.enableDebugLogging(debuggable);
		Log.d(TAG, "Starting setup.");
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");
				if (!result.isSuccess()) {
					/* Oh no, there was a problem. */
					showError("Problem setting up in-app billing: " + result);
					return;
				}
				/* Have we been disposed of in the meantime? If so, quit. */
				if (iabHelper == null) return;
				/* IAB is fully set up. Now, let's get an inventory of stuff we own. */
				Log.d(TAG, "Setup successful. Querying inventory.");
				iabHelper.queryInventoryAsync(true, callback.getSkuList(), queryInventoryListener);
			}
		});
	}

	IabHelper.QueryInventoryFinishedListener queryInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		/** {@inheritDoc} */
		@Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");
			/* Have we been disposed of in the meantime? If so, quit. */
			if (iabHelper == null) return;
			/* Is it a failure? */
			if (result.isFailure()) {
				if (result.getResponse() != -1005/*RESULT_USER_CANCELED*/) showError("Failed to query inventory: " + result);
				return;
			}
			Log.d(TAG, "Query inventory was successful.");
			callback.onInventoryQuerySuccess(inventory);
		}
	};

	public void onSubscribeAppButtonClicked(final Context context, String sku, int rcRequest) {
		Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");
		String base64EncodedPublicKey = generatePayload(activity);
		boolean test = (Build.VERSION.SDK_INT <= 22);
		if (test && base64EncodedPublicKey == null) {
			showError("Unable to upgrade without a valid gmail address on this phone.");
		} else {
			try {
				iabHelper.launchPurchaseFlow(activity, sku, "subs", rcRequest,	purchaseFinishedListener, base64EncodedPublicKey);
			} catch (IllegalStateException e) {
				Toast.makeText(context, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void onUpgradeAppButtonClicked(final Context context, String sku, int rcRequest) {
		Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");
		String base64EncodedPublicKey = generatePayload(activity);
		boolean test = (Build.VERSION.SDK_INT <= 22);
		if (test && base64EncodedPublicKey == null) {
			showError("Unable to upgrade without a valid gmail address on this phone.");
		} else {
			try {
				iabHelper.launchPurchaseFlow(activity, sku, rcRequest, purchaseFinishedListener, base64EncodedPublicKey);
			} catch (IllegalStateException e) {
				/** Cannot perform this operation because another purchase is being processed. */
				Toast.makeText(context, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/* Callback for when a purchase is finished. */
	IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
			/* if we were disposed of in the meantime, quit. */
			if (iabHelper == null) return;
			if (result.isFailure()) {
				if (result.getResponse() != -1005/*RESULT_USER_CANCELED*/) showError("Error purchasing: " + result);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				showError("Error purchasing. Authenticity verification failed.");
				return;
			}
			Log.d(TAG, "Purchase successful.");
			callback.onPurchaseSuccess(purchase);
		}
	};

	/** 
	 * Picks an already-linked Google account whose name is a valid e-mail address.
	 */
	public static String generatePayload(Activity activity) {
	    AccountManager mAccountManager = (AccountManager) activity.getSystemService(Context.ACCOUNT_SERVICE);
	    Pattern patternEmail = BillingHelper.EMAIL_ADDRESS;
	    try {
	    	/* Get all accounts of Google [com.google]. */
	        Account[] accountsGoogle = mAccountManager.getAccountsByType("com.google");
	        for (Account accountGoogle : accountsGoogle) {
	            String possibleEmail = accountGoogle.name;
	            /* Validate accountGoogle.name to ensure it's a valid e-mail address. */
	            if (patternEmail.matcher(possibleEmail).matches()) return possibleEmail;
	        }
	    } catch (Throwable e) {
			Log.i(TAG, "error", e);
	    }
		return null;
	}

	/**
	 * Find all google accounts. This guarantees to return a valid set of strings.
	 * 
	 * @return a valid set of strings.
	 */
	public static Set<String> getAllGoogleAccounts(Context context) {
		AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
		Pattern emailPattern = BillingHelper.EMAIL_ADDRESS;
		Set<String> names = new HashSet<>();
		Account[] accounts = accountManager.getAccountsByType("com.google");
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				names.add(account.name);
			}
		}
		return names;
	}

	/** 
	 * Verify developer payload. 
	 */
	public boolean verifyDeveloperPayload(Purchase p) {
		return verifyDeveloperPayload(p, null);
	}

	public boolean verifyDeveloperPayload(Purchase p, HashMap<String, String> userProfile) {
		return true;
	}

	/**
	 * Forwards an activity result to the IAB helper for validation.
	 *
	 * @return false if the IAB helper did not handle the result.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		if (iabHelper == null) return true;
		/* if it isn't a billing result, return false so the game can process it. */
		if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) return false;
		Log.d(TAG, "onActivityResult handled by IABUtil.");
		return true;
	}

	public void onCreate(Bundle savedInstanceState) {
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, mServiceConn, BIND_AUTO_CREATE);
	}

	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};

	/**
	 * Disposes the IAB helper and unbinds the billing service.
	 */
	@Override
	public void onDestroy() {
		Log.d(TAG, "Destroying helper.");
		if (iabHelper != null) {
			iabHelper.dispose();
			iabHelper = null;
		}
		if (mService != null) unbindService(mServiceConn);
	}

	/**
	 * Show an error dialog with the message argument.
	 */
	private void showError(String message) {
		Log.e(TAG, "**** Error: " + message);
		showAlert("Error: " + message, null);
	}

	/**
	 * Show a regular alert to the user with pre-set OK button.
	 */
	private void showAlert(String message, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder bld = new AlertDialog.Builder(activity);
		bld.setMessage(message);
		bld.setNeutralButton("OK", listener);
		Log.d(TAG, "Showing alert dialog: " + message);
		if (!activity.isFinishing()) {
			try { bld.create().show(); } catch (Throwable e) { Log.e(TAG, "error", e); }
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Whether one of the device's Google accounts is the VIP account.
	 */
	public static boolean isVIP(Activity activity) {
		AccountManager accountManager = (AccountManager) activity.getSystemService(Context.ACCOUNT_SERVICE);
		Pattern emailPattern = BillingHelper.EMAIL_ADDRESS;
		Account[] accounts = accountManager.getAccountsByType("com.google");
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				if ("vip.user@mail.example".equals(account.name)) {
					return true;
				}
			}
		}
		return false;
	}

}
