package com.evtaren.app.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.FrameLayout;

import com.evtaren.app.sgmovies.R;
import com.evtaren.app.sgmovies.domain.WatchList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** The library's rules, through its own classes. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	@Test
	public void interstitialBeforeExitIsThrottledByTheStoredTimeAndFallsBackToTheExitDialog() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AbstractPreferences prefs = new AbstractPreferences(activity) { };
		AdsHelper ads = AdsHelper.create(activity, prefs, true, true, new ExitDialogHelper(activity));
		ads.init(new FrameLayout(activity), "banner");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(ads.isInterstitialLoaded());

		ads.showInterstitialBeforeExit();
		assertFalse(ads.isInterstitialLoaded());
		// closing the interstitial brings the exit dialog, without its ad
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ads_container).getVisibility());
		assertTrue(AdsHelper.isShowingInterstitialTooOften(new AbstractPreferences(activity) { }));

		ads.addInterstitial();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ads.showInterstitialBeforeExit();
		assertTrue(ads.isInterstitialLoaded());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.ads_container).getVisibility());

		assertTrue(AdsHelper.isShowingInterstitialTooOften(shownAgo(activity, 44000)));
		assertFalse(AdsHelper.isShowingInterstitialTooOften(shownAgo(activity, 46000)));
	}

	private static AbstractPreferences shownAgo(Context context, final long ms) {
		return new AbstractPreferences(context) {
			@Override
			public long getLastInterstitialShownMs() {
				return System.currentTimeMillis() - ms;
			}
		};
	}

	@Test
	public void nativeAdsAreHandedOutOnceEachThenNull() {
		NativeAdsHelper helper = NativeAdsHelper.getInstance();
		helper.init(RuntimeEnvironment.getApplication(), R.string.app_name, 2);
		View first = helper.getAdsView();
		View second = helper.getAdsView();
		assertNotNull(first);
		assertNotNull(second);
		assertNotSame(first, second);
		assertNull(helper.getAdsView());
	}

	@Test
	public void watchListSurvivesAParcel() {
		Parcel parcel = Parcel.obtain();
		new WatchList(7, "Weekend", Arrays.asList("m01", "m03")).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		WatchList copy = WatchList.CREATOR.createFromParcel(parcel);
		assertEquals(7, copy.getId());
		assertEquals("Weekend", copy.getName());
		assertEquals(Arrays.asList("m01", "m03"), copy.getTickers());
	}

	@Test
	public void displayUtilScalesByDensityAndSpByThePinnedDimens() {
		RuntimeEnvironment.setQualifiers("hdpi");
		RuntimeEnvironment.setFontScale(2f);
		Context context = RuntimeEnvironment.getApplication();
		// the panel's own dpi, apart from its density bucket
		context.getResources().getDisplayMetrics().xdpi = 300;
		assertEquals(200, DisplayUtil.pxToDp(context, 300));
		assertEquals(100, new DisplayUtil(context).pxToSp(300));
	}

	@Test
	public void aFailedInterstitialStillDismissesItsSpinner() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AbstractPreferences prefs = new AbstractPreferences(activity) {
			@Override
			public void setLastInterstitialShownMs() {
				throw new IllegalStateException("storage full");
			}
		};
		new IntervalInterstitial2(activity, prefs, true).show();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void mapIntentAsksForLatitudeThenLongitude() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppHelper.viewOnMapIntent(activity, "103.8", "1.3", "Orchard");
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("http://maps.google.com/maps?q=1.3,103.8(Orchard)"));
	}
}
