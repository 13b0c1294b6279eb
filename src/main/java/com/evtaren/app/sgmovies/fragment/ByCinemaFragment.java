/*
 * Shows the showtimes of one cinema on top of the list built by the base class, adding the
 * cinema's name and a button that opens its address through IntentUtil.showLocation. Filter text
 * received through MoviesFilter is kept in a field, so it is applied either right away or to the
 * adapter created on the next view build. The list allows no selection.
 */
package com.evtaren.app.sgmovies.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtaren.app.commons.IntentUtil;
import com.evtaren.app.sgmovies.R;
import com.evtaren.app.sgmovies.adapter.ByCinemaListAdapter;
import com.evtaren.app.sgmovies.domain.Cinema;
import com.evtaren.app.sgmovies.domain.IListItem;
import com.evtaren.app.sgmovies.domain.MoviesFilter;

import java.util.ArrayList;

public class ByCinemaFragment extends AbstractMovieFragment implements MoviesFilter {

	public static final String PARAM_CINEMA = "cinema";

	private ByCinemaListAdapter listAdapter;
	private String filterText;

	public ByCinemaFragment() {
	}

	@Override
	protected ListAdapter createListAdapter(ArrayList<IListItem> initialData) {
		this.listAdapter = new ByCinemaListAdapter(activity, initialData);
		// A filter set before this view was built applies to its new list.
		if (filterText != null) {
			listAdapter.getFilter().filter(filterText);
		}
		return listAdapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View layout = super.onCreateView(inflater, container, savedInstanceState);
		if (layout != null) {
			// This runs only when the base class inflated a layout, and the arguments must then
			// hold a Cinema under PARAM_CINEMA, since getName is called without a null check.
			final Cinema cinema = (Cinema) getArguments().getSerializable(PARAM_CINEMA);
			final TextView tv = (TextView) layout.findViewById(R.id.cinema_name);
			if (tv != null) {
				tv.setText(cinema.getName());
			}
			final ImageButton dir = (ImageButton) layout.findViewById(R.id.location);
			if (dir != null) {
				dir.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// cinema is captured as final, so the button opens the address of the
						// cinema this view was built for.
						IntentUtil.showLocation(activity, cinema.address);
					}
				});
			}
			// Makes the cinema section of the shared layout visible, but only when the layout
			// contains it.
			final View cv = layout.findViewById(R.id.cinema_section);
			if (cv != null) {
				cv.setVisibility(View.VISIBLE);
			}
		}
		return layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// super sets single-choice mode first, and this call replaces it so that rows stay
		// unselected.
		super.onViewCreated(view, savedInstanceState);
		final ListView lv = getListView();
		lv.setChoiceMode(ListView.CHOICE_MODE_NONE);
	}

	@Override
	public void filter(String text) {
		// A null text is ignored and leaves the earlier filter in place.
		if (text != null) {
			this.filterText = text;
			// The adapter exists only after onCreateView has run; before that, only the text is
			// stored, and createListAdapter applies it.
			if (listAdapter != null) {
				listAdapter.getFilter().filter(text);
			}
		}
	}

}
