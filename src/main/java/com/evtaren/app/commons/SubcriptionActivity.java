/*
 * Base activity that links subscription billing to ads and a VIP mode. A subclass calls
 * billingOnCreate from its own onCreate with preferences and a root view. That call seeds the
 * subscribed and VIP flags from preferences and builds the billing, interstitial, exit-dialog and
 * ads helpers, which the lifecycle and menu methods need to exist. A subscription starts with
 * startChooseSubscriptionIntent under request 20001, and handleActivityResult turns the chosen
 * period into a SKU purchase under request 20000. Inventory and purchase callbacks feed
 * setSubscribed, which stores the flag and restarts the activity when it changes.
 */
package com.evtaren.app.commons;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evtaren.app.commons.billing.Inventory;
import com.evtaren.app.commons.billing.Purchase;

import java.util.ArrayList;
import java.util.List;

public abstract class SubcriptionActivity extends FragmentActivity implements BillingCallback,UpgradeListener{
	private final static String logTag=SubcriptionActivity.class.getSimpleName();
	
	private BillingHelper billingHelper;
	private IntervalInterstitial2 interstitial;
	private ExitDialogHelper exitDialogHelper;
	protected AdsHelper adsHelper;
	private MenuItem subscribeMenuItem;
	private MenuItem vipMenuItem;
	private boolean subscribed;
	private boolean vipMode;
	private boolean vip;
	protected AbstractPreferences pref;

    protected abstract String getAdPublisherId();
    protected abstract int getContentViewInt();
	
	protected void startChooseSubscriptionIntent(Intent i) {
		startActivityForResult(i,20001);
    }
	
	protected void billingOnCreate(Bundle savedInstanceState,AbstractPreferences pref,ViewGroup root) {
		this.pref=pref;
		// The stored skip-ads flag seeds subscribed, so for a known subscriber the ad helpers
		// below are built with ads disabled before any inventory result arrives.
		subscribed=pref.skipAds();
		vipMode=pref.getVipMode();
		billingHelper=new BillingHelper(this,this);
		vip=BillingHelper.isVIP(this);

		interstitial=new IntervalInterstitial2(this,pref,!pref.skipAds());
		exitDialogHelper=new ExitDialogHelper(this,!pref.skipAds());		
		adsHelper=AdsHelper.create(this, pref,!pref.skipAds(), !pref.skipAds(), exitDialogHelper);

		adsHelper.init(root,getAdPublisherId());
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected MenuItem addSubscribeMenuItem(Menu menu,int group,int id,int icon) {
		// The item is visible only while not subscribed, and setSubscribed later toggles this
		// saved reference.
		MenuItem item=menu.add(group,id,id, getString(R.string.menu_subscribe)).setIcon(icon).setVisible(!isSubscribed());
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
	       item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		subscribeMenuItem=item;
		return item;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void addToggleVipMenuItem(Menu menu,int group,int id) {
		// The item exists only for VIP users; otherwise vipMenuItem stays null and toggleVipMode
		// skips the title update.
		if(vip) {
			MenuItem item=menu.add(group,id,id,pref.getVipMode()?getString(R.string.menu_off_vip_mode):getString(R.string.menu_on_vip_mode)).setVisible(true);
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
		       item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			}
			vipMenuItem=item;
		}		
	}
	
	protected void toggleVipMode() {
		vipMode=!vipMode; 
		pref.saveVipMode(vipMode);
		if(vipMenuItem!=null) {	
			String label=vipMode?getString(R.string.menu_off_vip_mode):getString(R.string.menu_on_vip_mode);
			vipMenuItem.setTitle(label);
		}
	}
	
	/**
	 * Returns false for request codes it does not own, so the subclass can handle them itself.
	 */
	protected boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		boolean handled=true;
		switch (requestCode) {
		case 20000:
			// Pass on the activity result to the billingHelper for handling
			if (!billingHelper.onActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
			break;
		case 20001:
			if(resultCode==Activity.RESULT_OK) {
				// Period 11 buys subscribe_1m and 12 buys subscribe_1y, both under request 20000,
				// so the result returns to the case above; a missing extra gives -1, which shows
				// the error toast.
				int subcriptionPeriod=data.getIntExtra("subscription_period", /*unexpected*/-1);
				if(subcriptionPeriod==11) {
					billingHelper.onSubscribeAppButtonClicked(this,"subscribe_1m",20000);
				}
				else if(subcriptionPeriod==12) {
					billingHelper.onSubscribeAppButtonClicked(this,"subscribe_1y",20000);
				}
				else {
					Toast.makeText(this, "Unable to subscribe to service. Please email the problem to developer.", Toast.LENGTH_LONG).show();
				}								
		    } 
			break;
		default:
			handled=false;
			break;
		}
		return handled;
	}

	@Override
	public void onDestroy() {
		adsHelper.onDestroy();
		billingHelper.onDestroy();
		super.onDestroy();		
	}
	
	@Override
	public void onPause() {
		adsHelper.onPause();
		super.onPause();		
	}
	
	@Override
	public void onResume() {
		adsHelper.onResume();
		super.onResume();		
	}
	
	public void showInterstitial() {
		interstitial.show();
	}
	
	
	/**
	 * Super is not called, so a back press only triggers the ads helper's exit interstitial when
	 * the activity is not already finishing.
	 */
	@Override
	public void onBackPressed() {
		if(!isFinishing()) {
			adsHelper.showInterstitialBeforeExit();
		}
	}
	
	//BillingCallback stuff
	
	@Override
	public void onUpgradeAppButtonClicked() {
		// do nothing since can only subscribe
	}

	@Override
	public List<String> getSkuList() {
		// Initial capacity 1 only sizes the list; it still grows to hold both subscription SKUs.
		List<String> skuList=new ArrayList<String>(1);
		skuList.add("subscribe_1m");
		skuList.add("subscribe_1y");
		return skuList;
	}

	@Override
	public void onInventoryQuerySuccess(Inventory inventory) {
		Purchase mSubscribe_1m =inventory.getPurchase("subscribe_1m");		
		Purchase mSubscribe_1y =inventory.getPurchase("subscribe_1y");

		// The yearly purchase is checked first, so if it exists with a valid payload its state
		// decides even when a monthly one also exists; state 0 counts as subscribed, and any other
		// state clears the flag.
		if(mSubscribe_1y!=null && billingHelper.verifyDeveloperPayload(mSubscribe_1y)) {
			setSubscribed(mSubscribe_1y.getPurchaseState()==0);
		}
		else if(mSubscribe_1m!=null && billingHelper.verifyDeveloperPayload(mSubscribe_1m)) {
			setSubscribed(mSubscribe_1m.getPurchaseState()==0);
		}
		else {
			setSubscribed(false);

		}
	}
	
	private void setSubscribed(boolean subscribed) {
		// The change is detected before the field is overwritten, so only a real flip restarts the
		// activity.
		boolean subscriptionStateDidChange=this.subscribed!=subscribed;
		this.subscribed=subscribed;
		pref.setSkipAds(subscribed);
		if(subscribeMenuItem!=null) {
			subscribeMenuItem.setVisible(!this.subscribed);
		}
		if(subscriptionStateDidChange) {
			restartActivity();
		}
	}
	
	private void restartActivity() {
		// The new instance of the same class runs billingOnCreate again, rebuilding the ad helpers
		// from the updated skip-ads preference.
		finish();
		startActivity(new Intent(getApplicationContext(),getClass()));
	}
	
	@Override
	public void onPurchaseSuccess(Purchase purchase) {
		if(purchase.getSku().equals("subscribe_1m")||
				purchase.getSku().equals("subscribe_1y")) {
			// If this flips the state, the restart finishes the activity, so showMessageDialog
			// skips the dialog; if the user was already subscribed, the dialog shows and OK
			// restarts.
			setSubscribed(true); // call this here before showing message dialog
			Log.d(logTag,"Subscription is "+purchase.getSku()+". Congratulating user.");
			showMessageDialog(getString(R.string.thank_upgraded), new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					restartActivity();
				}
			});
		}
	}
	
	private void showMessageDialog(String message, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(this);
        // set dialog message
        alertDialogBuilder
        .setMessage(message)
        .setNeutralButton("OK",listener);
	
        Log.d(logTag, "Showing alert dialog: " + message);
        // Skipped after restartActivity has already called finish.
        if(!this.isFinishing()) {
            alertDialogBuilder.create().show();	
        }      
    }
	
	protected boolean isSubscribed() {
		return this.subscribed;
	}
	
	/**
	 * vipMode comes from preferences whether or not the user is VIP.
	 */
	public boolean canAccessSubscriberFunction() {
		return this.subscribed||vipMode;
	}
}
