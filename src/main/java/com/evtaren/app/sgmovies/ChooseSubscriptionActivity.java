package com.evtaren.app.sgmovies;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Lets the user pick the monthly or the yearly subscription. Returns RESULT_OK with
 * subscription_period 11 (monthly) or 12 (yearly); leaving returns RESULT_CANCELED.
 */
public class ChooseSubscriptionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_subscription);
		findViewById(R.id.monthly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose(11);
			}
		});
		findViewById(R.id.yearly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose(12);
			}
		});
	}

	private void choose(int subscriptionPeriod) {
		setResult(RESULT_OK, new Intent().putExtra("subscription_period", subscriptionPeriod));
		finish();
	}

}
