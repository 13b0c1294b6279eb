/*
 * Main list of cinemas and films for one day, with a date spinner that fetches new data when the
 * user picks another day. The spinner offers four days starting today and is set to the day passed
 * under PARAM_DATE, and pendingSelections absorbs the one selection callback caused by that setup.
 * Tapping a row shows an interstitial through the activity, then opens the cinema or film view
 * depending on the item's type. Filter text is stored and applied to the current or next adapter.
 */
package com.evtaren.app.sgmovies.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.evtaren.app.sgmovies.R;
import com.evtaren.app.sgmovies.adapter.GoogleDateType;
import com.evtaren.app.sgmovies.adapter.MoviesListAdapter;
import com.evtaren.app.sgmovies.domain.Cinema;
import com.evtaren.app.sgmovies.domain.Film;
import com.evtaren.app.sgmovies.domain.IListItem;
import com.evtaren.app.sgmovies.domain.MoviesFilter;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class MoviesListFragment extends AbstractMovieFragment implements MoviesFilter {

	public static final String PARAM_DATE = "date";

	private MoviesListAdapter listAdapter;

	private Spinner dateSpinner;
	private AtomicInteger pendingSelections;

	private String filterText;

	public MoviesListFragment() {
	}

	@Override
	protected ListAdapter createListAdapter(ArrayList<IListItem> initialData) {
		this.listAdapter = new MoviesListAdapter(activity, initialData);
		// A filter set before this view was built applies to its new list.
		if (filterText != null) {
			listAdapter.getFilter().filter(filterText);
		}
		return listAdapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View layout = super.onCreateView(inflater, container, savedInstanceState);
		// Without arguments the spinner is never looked up, so dateSpinner and pendingSelections
		// stay null.
		if (layout != null && getArguments() != null) {
			initDateSpinner(layout, (GoogleDateType) getArguments().getSerializable(PARAM_DATE));
		}
		return layout;
	}

	private void initDateSpinner(View parent, GoogleDateType dateType) {
		this.dateSpinner = (Spinner) parent.findViewById(R.id.date_spinner);
		if (dateType != null) {
			// The array order must match getDateInt and fromInt, because the selected position is
			// turned back into a GoogleDateType: index 0 is TODAY through index 3 for T_PLUS3.
			String[] dates = new String[] { GoogleDateType.TODAY.toDisplayDate(getActivity()), GoogleDateType.TOMORROW.toDisplayDate(getActivity()),
					GoogleDateType.T_PLUS2.toDisplayDate(getActivity()), GoogleDateType.T_PLUS3.toDisplayDate(getActivity()) };
			// This counts the selection callbacks caused by setup rather than by the user. That
			// callback must not trigger a fetch: the spinner reports its first selection once, on
			// its first layout, whichever day it is.
			pendingSelections = new AtomicInteger(1);

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, dates);
			adapter.setDropDownViewResource(R.layout.simple_list_item);
			dateSpinner.setAdapter(adapter);
			// getDateInt is used directly as the spinner index, so it must fall in 0..3 for the
			// four entries.
			dateSpinner.setSelection(dateType.getDateInt());
			dateSpinner.setVisibility(View.VISIBLE);
		}
		dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// On the first callback the counter goes from 1 to 0 and nothing is fetched. Every
				// later pick takes it below zero, for example from 0 to -1, and fetches data for
				// the picked day.
				if (pendingSelections.decrementAndGet() < 0) {
					activity.showInterstitial();
					activity.fetchMovieData(GoogleDateType.fromInt(position));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void filter(String text) {
		if (text != null) {
			this.filterText = text;
			if (listAdapter != null) {
				listAdapter.getFilter().filter(text);
			}
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		activity.showInterstitial();
		IListItem item = listAdapter.getItem(position);
		// Items that are neither Cinema nor Film still show the interstitial but open nothing.
		if (item instanceof Cinema) {
			Cinema cinema = (Cinema) item;
			activity.displayByCinema(cinema);
		} else if (item instanceof Film) {
			Film film = (Film) item;
			activity.displayByFilm(film);
		}
	}

}
