/*
 * Base list fragment that inflates the shared movie_list layout, builds its list adapter from a
 * serialized list of items passed under PARAM_ITEMS, and keeps the host activity cast to
 * SgMoviesActivity for subclasses. Subclasses supply the adapter through createListAdapter, which
 * onCreateView calls once per view build. onViewCreated then sets single-choice mode, and
 * subclasses may replace it after calling super.
 */
package com.evtaren.app.sgmovies.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evtaren.app.sgmovies.R;
import com.evtaren.app.sgmovies.SgMoviesActivity;
import com.evtaren.app.sgmovies.domain.IListItem;

import java.util.ArrayList;

public abstract class AbstractMovieFragment extends ListFragment {

	public static final String PARAM_ITEMS = "items";

	protected SgMoviesActivity activity;

	/**
	 * The framework re-creates fragments through this public no-argument constructor, so data
	 * reaches them only through arguments.
	 */
	public AbstractMovieFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any other activity
		// type; subclasses call methods on this field.
		this.activity = (SgMoviesActivity) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	protected abstract ListAdapter createListAdapter(ArrayList<IListItem> initialData);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup layout = null;
		// With no container, no layout is inflated and null is returned, so no adapter is created.
		if (container != null) {
			layout = (ViewGroup) inflater.inflate(R.layout.movie_list, container, false);
			ArrayList<IListItem> items = getArguments() != null ? (ArrayList<IListItem>) getArguments().getSerializable(PARAM_ITEMS) : null;
			// Missing arguments or a missing items entry give an empty list, so the adapter never
			// receives null.
			if (items == null) {
				items = new ArrayList<IListItem>();
			}
			setListAdapter(createListAdapter(items));
		}
		return layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		final ListView lv = getListView();
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

}
