/*
 * Downloads five pages of movie listings for one date, scrapes cinemas and films out of the HTML
 * with regular expressions, and hands both lists to the activity on the main thread. fetch queues
 * every request through MyVolley. Each response or error counts down a latch of five, and a
 * background thread waits on that latch before posting the result. The lists are synchronized
 * because callbacks fill them while another thread reads them after the wait. The refresh button
 * is switched on at the start and off when an error is handled or the results are delivered.
 */
package com.evtaren.app.sgmovies.network;

import android.os.Handler;
import android.text.Html;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evtaren.app.sgmovies.SgMoviesActivity;
import com.evtaren.app.sgmovies.adapter.GoogleDateType;
import com.evtaren.app.sgmovies.domain.Cinema;
import com.evtaren.app.sgmovies.domain.Film;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MoviesDataDownloadManager {

	private static final String TAG = MoviesDataDownloadManager.class.getSimpleName();

	/**
	 * Group 1 is the link target, group 2 the link text, and group 3 everything up to the next
	 * anchor; because of the lookahead, a link with no anchor after it is not matched.
	 */
	private static final Pattern linkPattern = Pattern.compile("<a href=\"(.*?)\".*?>(.*?)</a>(.*?)(?=<a)");
	/**
	 * Matches any time written as two digits, a colon and two digits, such as 19:30.
	 */
	private static final Pattern timePattern = Pattern.compile("(\\d{2}:\\d{2})");
	/**
	 * Group 1 is the info text up to the next tag or the first " - ", and the class value may be
	 * quoted or not.
	 */
	private static final Pattern infoPattern = Pattern.compile("<span class=\"?info\"?>(.*?)( - )?<");

	private SgMoviesActivity activity;
	private GoogleDateType dateType;
	/**
	 * This is the number of pages requested, and it also sizes the latch, so the two always agree.
	 */
	private int requestCount = 5;
	private CountDownLatch latch;
	private long startTime;

	final List<Cinema> cinemas = Collections.synchronizedList(new ArrayList<Cinema>());
	final List<Film> films = Collections.synchronizedList(new ArrayList<Film>());

	public MoviesDataDownloadManager(SgMoviesActivity activity, GoogleDateType dateType) {
		this.activity = activity;
		this.dateType = dateType;
		// The latch is built once per instance, so a second fetch on the same manager would find
		// it already counted down.
		this.latch = new CountDownLatch(requestCount);
	}

	public void fetch() {
		activity.setRefreshActionButtonState(true);

		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				processResponse(response);
			}

			public void processResponse(String response) {
				try {
					parseMovies(response);
					// parseMovies catches its own exceptions, so this countDown runs for nearly
					// every response that reaches it.
					latch.countDown();
				} catch (Exception e) {
					Log.e(TAG, "Unable to process data", e);
					handleError(e);
				}
			}
		};

		startTime = System.currentTimeMillis();
		String url;
		int start = 0;
		for (int i = 0; i < requestCount; i++) {
			// Pages are requested at offsets 0, 10, 20, 30 and 40, all for the same date index.
			url = "http://www.google.com/movies?near=singapore&start=" + start + "&date=" + dateType.getDateInt();
			MyVolley.addRequestToQueue(new StringHttpRequest(url, listener, errorListener()));
			start += 10;
		}

		// The wait runs on its own thread so the main thread is not blocked. The result is then
		// posted to the main looper because it calls activity UI methods.
		Runnable r = new Runnable() {
			public void run() {
				try {
					latch.await();
				} catch (InterruptedException e) {
					Log.e(TAG, "Interrupted while waiting for result to return", e);
				}
				Handler h = new Handler(activity.getMainLooper());
				h.post(new Runnable() {
					@Override
					public void run() {
						activity.setRefreshActionButtonState(false);
						activity.onDataRetrieved(cinemas, films, dateType);
					}
				});
			}

		};
		Thread t = new Thread(r);
		t.start();
	}

	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				handleError(error);
				// Errors also count down, so a failed page still lets the wait end with whatever
				// the other pages produced.
				latch.countDown();
			}
		};
	}

	private void handleError(Exception e) {
		activity.setRefreshActionButtonState(false);
	}

	private void parseMovies(String rawData) {
		try {
			Matcher m = linkPattern.matcher(rawData);
			String url;
			Cinema currentCinema = null;
			Film currentFilm = null;
			while (m.find()) {
				url = m.group(1);
				// Only movie links and YouTube links are handled, and all other anchors are
				// skipped.
				if (!(url.contains("/movies") || url.contains("youtube.com"))) {
					continue;
				}
				// A tid= link starts a new cinema whose id is everything after tid=, and group 3
				// holds the text after the name, from which the phone and address are cut.
				if (url.contains("tid=")) {
					currentCinema = new Cinema();
					cinemas.add(currentCinema);
					currentCinema.id = url.substring(url.indexOf("tid=") + "tid=".length());
					currentCinema.name = Html.fromHtml(m.group(2)).toString();
					String phoneAndAddress = m.group(3);
					// Only the text after the last tag is kept, and after the last " - " comes the
					// phone. For example, ">12 Main Rd - 6123 4567" gives the address "12 Main Rd"
					// and the phone "6123 4567".
					int idx = phoneAndAddress.lastIndexOf('>');
					if (idx != -1) {
						phoneAndAddress = phoneAndAddress.substring(idx + 1);
					}
					idx = phoneAndAddress.lastIndexOf(" - ");
					if (idx != -1) {
						currentCinema.phone = phoneAndAddress.substring(idx + " - ".length()).trim();
						phoneAndAddress = phoneAndAddress.substring(0, idx);
					}
					currentCinema.address = Html.fromHtml(phoneAndAddress).toString();
				} else if (url.contains("mid=")) {
					currentFilm = new Film();
					currentFilm.id = url.substring(url.indexOf("mid=") + "mid=".length());
					currentFilm.name = Html.fromHtml(m.group(2)).toString();
					// A cinema link must come before each film link, because the film takes the id
					// and name of the latest cinema seen.
					currentFilm.cinemaId = currentCinema.id;
					currentFilm.cinemaName = currentCinema.name;
					films.add(currentFilm);
					if (m.groupCount() >= 3) {
						extractFilmInfo(currentFilm, m.group(3));
					}
				} else if (url.contains("youtube.com") && m.groupCount() >= 3) {
					String filmInfo = m.group(3);
					currentFilm.trailerUrl = extractTrailerUrl(m.group(1));
					extractFilmInfo(currentFilm, filmInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "unexpected error", e);
		}
	}

	/**
	 * Returns the encoded value after "%3Fv%3D" up to the next "&" or the end, or null when the
	 * token is absent. For example, "watch%3Fv%3Dabc1&x=1" gives "abc1".
	 */
	private String extractTrailerUrl(String encodedUrl) {
		String trailerUrl = null;
		String token = "%3Fv%3D";
		int idx1 = encodedUrl.indexOf(token);
		if (idx1 != -1) {
			int idx2 = encodedUrl.indexOf("&", idx1 + token.length());
			if (idx2 == -1) {
				trailerUrl = encodedUrl.substring(idx1 + token.length());
			} else {
				trailerUrl = encodedUrl.substring(idx1 + token.length(), idx2);
			}
		}
		return trailerUrl;
	}

	protected void extractFilmInfo(Film film, String filmInfo) {
		// film.info
		parseFilmInfo(film, filmInfo);
		// film.showtimes
		parseShowtimes(film, filmInfo);
	}

	private void parseFilmInfo(Film film, String filmInfo) {
		final Matcher m = infoPattern.matcher(filmInfo);
		if (m.find()) {
			// "Rated" is removed wherever it appears in the info text.
			film.info = m.group(1).replace("Rated", "");
		} else {
			// As a fallback the info is the text between the last ">" and the last "-". Nothing is
			// set when the "-" comes first or is missing.
			int idxStartInfo = filmInfo.lastIndexOf(">");
			int idxEndInfo = filmInfo.lastIndexOf("-");
			if (idxStartInfo < idxEndInfo) {
				film.info = filmInfo.substring(idxStartInfo + 1, idxEndInfo).replace("Rated", "");
			}
		}
	}

	private void parseShowtimes(Film film, String filmInfo) {
		Matcher m = timePattern.matcher(filmInfo);
		int n = 0;
		boolean color = false;
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			// A break goes before every fifth time after the first, so each row holds five times;
			// for example, the sixth time (n = 5) starts a new row.
			if (n != 0 && n % 5 == 0) {
				sb.append("<br/>");
			}
			// The colour alternates per time, not per row, so the second, fourth and later even
			// times are green.
			if (color) {
				sb.append("<font color=\"#63ff26\">");
			}
			sb.append(m.group(1) + "&nbsp;&nbsp;&nbsp;");
			if (color) {
				sb.append("</font>");
			}
			color = !color;
			n++;
		}
		film.showtimes = sb.toString();
	}

}
