/*
 * Drives SgMoviesActivity under Robolectric against a local ListingsServer and checks what the
 * user sees: the day's film and cinema rows, date picking, refresh, search, detail views, row
 * buttons, ads and exit. Each test gets a fresh server, started in setUp and stopped in tearDown.
 * The server's handler records every query string in requests, so tests can count fetches, and it
 * answers failingQuery with an HTTP 500. The helpers read the list through Device.list and name
 * rows through rows(), which the lookup, click and wait helpers all build on.
 */
package com.evtaren.app.sgmovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtaren.app.commons.AbstractPreferences;
import com.evtaren.app.sgmovies.adapter.GoogleDateType;
import com.evtaren.app.sgmovies.domain.Cinema;
import com.evtaren.app.sgmovies.domain.Film;
import com.evtaren.app.sgmovies.domain.IListItem;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpExchange;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import listings.ListingsServer;

/** The app's jobs, from SgMoviesActivity against the listings server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SgMoviesActivityTest {

	/**
	 * Query strings in arrival order. The server adds to this list from its own thread, so add
	 * runs under a lock. The counts asserted below show one day's load as five requests.
	 */
	private final List<String> requests = new ArrayList<String>();
	/**
	 * Null unless a test sets it before launch, so by default no query equals it and every request
	 * is served normally.
	 */
	private String failingQuery;
	private ListingsServer listings;
	private SgMoviesActivity activity;

	@Before
	public void setUp() throws IOException {
		// Wraps the normal handler so that each request is recorded and one chosen query can be
		// failed.
		listings = new ListingsServer() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String query = exchange.getRequestURI().getQuery();
				synchronized (requests) {
					requests.add(query);
				}
				// A 500 with length -1 sends headers and no body, and close ends the exchange, so
				// the app sees that one page fail while the others load.
				if (query.equals(failingQuery)) {
					exchange.sendResponseHeaders(500, -1);
					exchange.close();
				} else {
					super.handle(exchange);
				}
			}
		};
		listings.start();
	}

	@After
	public void tearDown() {
		listings.stop();
	}

	/** The shown rows' names; a film's showings by cinema name. */
	private List<String> rows() {
		ListView list = Device.list(activity);
		List<String> rows = new ArrayList<String>();
		// Walks the adapter's items in display order, so the result's indexes match list
		// positions.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			IListItem item = (IListItem) list.getAdapter().getItem(i);
			// While the film header movie_name is visible, the list holds one film's showings, so
			// each row is named by its cinema; otherwise it is named by the item's own name,
			// whether film or cinema.
			rows.add(activity.findViewById(R.id.movie_name).getVisibility() == View.VISIBLE ? item.getCinemaName() : item.getName());
		}
		return rows;
	}

	private String showtimes(String name) {
		ListView list = Device.list(activity);
		View row = list.getAdapter().getView(indexOf(name), null, list);
		// Builds a fresh row view for the named row. The showtimes use &nbsp; gaps that render as
		// U+00A0, and these become plain spaces so asserts can read "11:00   14:00   ".
		return ((TextView) row.findViewById(R.id.showtimes)).getText().toString().replace('\u00a0', ' ');
	}

	private void waitForRows(final String... names) {
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// True once a list exists and holds every given name; other rows may be there too.
				return Device.list(activity) != null && rows().containsAll(Arrays.asList(names));
			}
		});
	}

	private int indexOf(String name) {
		// Gives -1 when no row has that name, which tests use to assert a row is absent.
		return rows().indexOf(name);
	}

	private void clickRow(String name) {
		ListView list = Device.list(activity);
		int position = indexOf(name);
		// The row's position doubles as its id. Idling the main looper then runs whatever the
		// click posted, such as opening a detail view.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsTodaysFilmsAndCinemasWithBanner() {
		activity = Device.launch().get();
		List<String> rows = rows();
		// Four films come first, then twelve cinemas: rows 0 to 3 are films and row 4 is the first
		// cinema.
		assertEquals(4 + 12, rows.size());
		assertEquals("Harbour Lights", rows.get(0));
		assertEquals("The Long Monsoon", rows.get(3));
		assertEquals("Bishan Moviehouse", rows.get(4));
		// Starfall plays only on another day, so its absence shows the list is today's.
		assertFalse(rows.contains("Starfall"));
		// Launch made five requests, one for each page of the day's listings.
		assertEquals(5, requests.size());
		Spinner spinner = (Spinner) activity.findViewById(R.id.date_spinner);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		assertEquals("Today", spinner.getSelectedItem());
		// The banner is the ads container's first child, and its text shows which ad loaded.
		AdView banner = (AdView) ((android.view.ViewGroup) activity.findViewById(R.id.ads_container)).getChildAt(0);
		assertEquals("Ad", banner.getText().toString());
	}

	@Test
	public void pickingAnotherDayShowsItsListings() {
		activity = Device.launch().get();
		((Spinner) activity.findViewById(R.id.date_spinner)).setSelection(1);
		// Selecting position 1 loads tomorrow's listings: Starfall appears and today's Kampong
		// Days goes.
		waitForRows("Starfall");
		assertEquals(-1, indexOf("Kampong Days"));
		// the new list's own spinner setup fetches nothing
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// Five requests at launch plus five for the new day give 10, with the last, at index 9,
		// asking for date=1.
		assertEquals(10, requests.size());
		assertTrue(requests.get(9).endsWith("&date=1"));
		((Spinner) activity.findViewById(R.id.date_spinner)).setSelection(3);
		waitForRows("Night Market Heist");
		assertEquals(-1, indexOf("Harbour Lights"));
		// Position 3 is the fourth display date, "In 3 days".
		assertEquals("In 3 days", ((Spinner) activity.findViewById(R.id.date_spinner)).getSelectedItem());
	}

	@Test
	public void refreshLoadsTheDayAgainWithProgressInPlace() {
		activity = Device.launch().get();
		// Item id 2 is refresh, and it has no action view before a load starts.
		MenuItem refresh = shadowOf(activity).getOptionsMenu().findItem(2);
		assertNull(refresh.getActionView());
		int before = requests.size();
		activity.onOptionsItemSelected(refresh);
		// While loading, the refresh item carries a ProgressBar as its action view.
		assertTrue(refresh.getActionView() instanceof android.widget.ProgressBar);
		// Removing the action view marks the end of the load.
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).getOptionsMenu().findItem(2).getActionView() == null;
			}
		});
		// Refresh fetched the whole day again, five requests, starting with today's date=0.
		assertEquals(before + 5, requests.size());
		assertTrue(requests.get(before).endsWith("&date=0"));
	}

	/** Types into the action bar's search box and waits for that many rows. */
	private void search(String text, final int rowCount) {
		// Item id 1 holds the SearchView. setQuery with submit false filters as if the text were
		// typed.
		MenuItem item = shadowOf(activity).getOptionsMenu().findItem(1);
		((SearchView) item.getActionView()).setQuery(text, false);
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waiting for the exact count lets the list settle after the filter runs.
				return rows().size() == rowCount;
			}
		});
	}

	@Test
	public void searchFiltersTheShownList() {
		activity = Device.launch().get();
		// Matching ignores case: ORCHARD finds Orchard Screens.
		search("ORCHARD", 1);
		assertEquals("Orchard Screens", rows().get(0));
		// kallang matches no row name, but it matches Tan & Sons Cineplex's address, 1 Kallang
		// Way, so addresses are searched too.
		search("kallang", 1);
		assertEquals("Tan & Sons Cineplex", rows().get(0));
		// leaving the filtered list and coming back keeps the whole list to clear the filter to
		clickRow("Tan & Sons Cineplex");
		waitForRows("Harbour Lights");
		activity.onBackPressed();
		// Back restores the filtered list, and clearing the query then brings back all 16 rows.
		waitForRows("Tan & Sons Cineplex");
		search("", 16);
		// comedy matches Harbour Lights through its info, "1hr 40min -  PG - Comedy".
		search("comedy", 1);
		assertEquals("Harbour Lights", rows().get(0));
		search("", 16);
		clickRow("Orchard Screens");
		waitForRows("The Long Monsoon", "Harbour Lights");
		// Search also filters a cinema's film list.
		search("harbour", 1);
		assertEquals("Harbour Lights", rows().get(0));
		activity.onBackPressed();
		waitForRows("The Long Monsoon", "Yishun Palace");
		clickRow("The Long Monsoon");
		waitForRows("Sentosa Open Air");
		// Search also filters a film's cinema list, by cinema name.
		search("sentosa", 1);
	}

	@Test
	public void parserSplitsCinemasAndFilms() {
		activity = Device.launch().get();
		ListView list = Device.list(activity);
		// Cinema rows carry the id, address and phone parsed from the page.
		Cinema cinema = (Cinema) list.getAdapter().getItem(indexOf("Tan & Sons Cineplex"));
		assertEquals("c05", cinema.id);
		assertEquals("1 Kallang Way", cinema.address);
		assertEquals("6235 1005", cinema.phone);
		Film plain = (Film) list.getAdapter().getItem(indexOf("Harbour Lights"));
		assertEquals("m02", plain.id);
		// The info keeps the double space after the first dash just as it was parsed.
		assertEquals("1hr 40min -  PG - Comedy", plain.info);
		// A film with no trailer keeps trailerUrl null.
		assertNull(plain.trailerUrl);
		// getAddress looks a cinema up by id and gives null for an id that is not in the listings.
		assertEquals("2 Orchard Link, #05-01", activity.getAddress("c01"));
		assertNull(activity.getAddress("c99"));
		clickRow("The Long Monsoon");
		waitForRows("Orchard Screens");
		// In a film's view each row is a Film tied to one cinema, holding that cinema's id and
		// showtimes.
		Film withTrailer = (Film) Device.list(activity).getAdapter().getItem(indexOf("Orchard Screens"));
		assertEquals("c01", withTrailer.cinemaId);
		assertEquals("Qw1x2y3z4A", withTrailer.trailerUrl);
		assertEquals("1hr 52min -  PG13 - Drama ", withTrailer.info);
		String gap = "&nbsp;&nbsp;&nbsp;";
		// Each time is followed by three &nbsp;. In this row the 2nd, 4th and 6th times sit inside
		// green font tags, and a <br/> comes before the 6th.
		assertEquals("10:30" + gap + "<font color=\"#63ff26\">13:15" + gap + "</font>16:00" + gap
				+ "<font color=\"#63ff26\">18:45" + gap + "</font>21:30" + gap
				+ "<br/><font color=\"#63ff26\">23:55" + gap + "</font>", withTrailer.showtimes);
	}

	@Test
	public void dateOffsetsMapToDays() {
		// fromInt maps day offsets 0 to 3 to constants; 4 is out of range and gives null.
		assertEquals(GoogleDateType.TODAY, GoogleDateType.fromInt(0));
		assertEquals(GoogleDateType.T_PLUS3, GoogleDateType.fromInt(3));
		assertNull(GoogleDateType.fromInt(4));
		assertEquals(Arrays.asList("Today", "Tomorrow", "In 2 days", "In 3 days"),
				Arrays.asList(GoogleDateType.getDisplayDates(RuntimeEnvironment.getApplication())));
	}

	@Test
	public void tappingACinemaShowsItsFilmsWithShowtimes() {
		activity = Device.launch().get();
		clickRow("Orchard Screens");
		waitForRows("The Long Monsoon", "Harbour Lights");
		assertEquals(2, rows().size());
		assertEquals("Orchard Screens", ((TextView) activity.findViewById(R.id.cinema_name)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.location).getVisibility());
		// Harbour Lights plays at 11:00 and 14:00 here, each followed by three spaces once the
		// &nbsp; gaps are replaced.
		assertEquals("11:00   14:00   ", showtimes("Harbour Lights"));
		activity.findViewById(R.id.location).performClick();
		// The address 2 Orchard Link, #05-01 is percent-encoded into the geo query: a space
		// becomes %20, a comma %2C and # becomes %23.
		assertEquals("geo:0,0?q=2%20Orchard%20Link%2C%20%2305-01", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void tappingAFilmShowsTheCinemasShowingIt() {
		activity = Device.launch().get();
		clickRow("The Long Monsoon");
		// The Long Monsoon plays at four cinemas, one row each.
		waitForRows("Orchard Screens", "Tampines Star Cinema", "Café Cinema Novena", "Sentosa Open Air");
		assertEquals(4, rows().size());
		assertEquals("The Long Monsoon", ((TextView) activity.findViewById(R.id.movie_name)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.movie_info)).getText().toString().startsWith("1hr 52min"));
		ListView list = Device.list(activity);
		View row = list.getAdapter().getView(indexOf("Sentosa Open Air"), null, list);
		assertEquals("20:00   22:30   ", showtimes("Sentosa Open Air"));
		// Each cinema row in a film's view shows item_trailer. Clicking it on Sentosa Open Air
		// starts the map for that cinema's address.
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_trailer).getVisibility());
		row.findViewById(R.id.item_trailer).performClick();
		assertEquals("geo:0,0?q=8%20Sentosa%20Gateway", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void cinemaRowButtonsStartTheDialerAndTheMap() {
		activity = Device.launch().get();
		ListView list = Device.list(activity);
		View row = list.getAdapter().getView(indexOf("Jurong Lights"), null, list);
		row.findViewById(R.id.phone).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		// The phone button opens the dialer with the number filled in rather than placing a call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:6235 1004", dial.getDataString());
		row.findViewById(R.id.location).performClick();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("geo:0,0?q=50%20Jurong%20Gateway%20Road", map.getDataString());
		// a device with no map or dialer app says so
		shadowOf(activity.getApplication()).checkActivities(true);
		// With checkActivities on, Robolectric resolves no activity for these intents, so the app
		// reports each failure in a toast.
		row.findViewById(R.id.location).performClick();
		assertEquals("No app to show the map", ShadowToast.getTextOfLatestToast());
		row.findViewById(R.id.phone).performClick();
		assertEquals("No app to dial the number", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backLeavesAViewForTheListThenExitsThroughInterstitialAndDialog() {
		activity = Device.launch().get();
		// Idling for a second lets pending start-up work finish before back is pressed.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		activity.onBackPressed();
		// Back on the main list shows the exit dialog and records when the interstitial was shown.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(prefs().getLastInterstitialShownMs() > 0);
		assertEquals("Exit SG Movies?", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		// Cancel closes the dialog and keeps the activity running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		clickRow("Orchard Screens");
		waitForRows("The Long Monsoon");
		activity.onBackPressed();
		waitForRows("Yishun Palace");
		// Back from a cinema view returns to the list without opening a new dialog, so the latest
		// dialog is still the first one.
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());

		// the interstitial was just shown: the exit dialog comes at once, with its ad
		activity.onBackPressed();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The second exit dialog shows its ads container.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.ads_container).getVisibility());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming finishes the activity and kills its process.
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	private AbstractPreferences prefs() {
		// Makes a new instance on each call; the tests read the interstitial time the activity
		// stored through it.
		return new AbstractPreferences(activity) { };
	}

	@Test
	public void listTapsShowTheInterstitialAtMostOnceAWhile() {
		activity = Device.launch().get();
		// No interstitial has been shown before the first tap.
		assertEquals(0, prefs().getLastInterstitialShownMs());
		clickRow("Kampong Days");
		// Waiting 200 ms lets the tap's interstitial work run.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		long shown = prefs().getLastInterstitialShownMs();
		assertTrue(shown > 0);
		// The interstitial is not left behind as a showing dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		activity.onBackPressed();
		waitForRows("Kampong Days");
		clickRow("Kampong Days");
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		// A second tap soon after leaves the stored time unchanged, so no second interstitial was
		// shown.
		assertEquals(shown, prefs().getLastInterstitialShownMs());
	}

	@Test
	public void aFailedPageIsLeftOutAndProgressEnds() {
		// The second page of today's listings, start=10, fails with a 500.
		failingQuery = "near=singapore&start=10&date=0";
		activity = Device.launch().get();
		// The failing page is still requested once, so the count stays at five.
		assertEquals(5, requests.size());
		assertTrue(indexOf("Orchard Screens") >= 0);
		// Rows from the other pages remain, while rows from the failed page, such as Yishun Palace
		// and Sentosa Open Air, are missing.
		assertEquals(-1, indexOf("Yishun Palace"));
		assertEquals(-1, indexOf("Sentosa Open Air"));
		// The refresh item's progress view is removed even though a page failed.
		assertNull(shadowOf(activity).getOptionsMenu().findItem(2).getActionView());
	}
}
