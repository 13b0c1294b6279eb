/*
 * Shows where and when one film plays: on top of the list built by the base class, it writes the
 * film's name and, when present, its info line into the shared layout. It implements MoviesFilter
 * by storing the last non-null text and applying it to the adapter now or when createListAdapter
 * next runs.
 */
package com.evtaren.app.sgmovies.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtaren.app.sgmovies.R;
import com.evtaren.app.sgmovies.adapter.ByMoviesListAdapter;
import com.evtaren.app.sgmovies.domain.IListItem;
import com.evtaren.app.sgmovies.domain.MoviesFilter;
import com.evtaren.app.sgmovies.domain.TrailerProvider;

import java.util.ArrayList;

public class ByMoviesFragment extends AbstractMovieFragment implements MoviesFilter, TrailerProvider {

	public static final String PARAM_MOVIE_NAME = "name";
	public static final String PARAM_MOVIE_INFO = "info";

	private ByMoviesListAdapter listAdapter;

	private String filterText;

	public ByMoviesFragment() {
	}

	@Override
	protected ListAdapter createListAdapter(ArrayList<IListItem> initialData) {
		this.listAdapter = new ByMoviesListAdapter(activity, initialData);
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
			final TextView tv = (TextView) layout.findViewById(R.id.movie_name);
			if (tv != null) {
				// getArguments is used here without a guard, so arguments must exist whenever a
				// layout was inflated. The name view is made visible even if no name was passed.
				tv.setText((String) getArguments().getSerializable(PARAM_MOVIE_NAME));
				tv.setVisibility(View.VISIBLE);
			}
			final String info = (String) getArguments().getSerializable(PARAM_MOVIE_INFO);
			final TextView iv = (TextView) layout.findViewById(R.id.movie_info);
			// The info view is made visible only when both the view and the info string exist.
			if (iv != null && info != null) {
				iv.setText(info);
				iv.setVisibility(View.VISIBLE);
			}
		}
		return layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final ListView lv = getListView();
		// This overrides the single-choice mode set by super, so rows are not kept selected.
		lv.setChoiceMode(ListView.CHOICE_MODE_NONE);
	}

	@Override
	public void filter(String text) {
		// A null text is ignored, so the previous filter stays active.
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
