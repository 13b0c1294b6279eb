/*
 * Shows a cinema's films, one row per Film with its name and its showtimes rendered from HTML, and
 * narrows the list to films whose name contains a query. getView reuses a recycled row or inflates
 * a new one and stores its two text views in a holder on the row's tag. bindView then reads that
 * holder, so it only works on rows built by getView.
 */
package com.evtaren.app.sgmovies.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.TextView;

import com.evtaren.app.commons.SimpleArrayAdapter;
import com.evtaren.app.sgmovies.R;
import com.evtaren.app.sgmovies.domain.Film;
import com.evtaren.app.sgmovies.domain.IListItem;

import java.util.ArrayList;

public class ByCinemaListAdapter extends SimpleArrayAdapter<IListItem> implements Filterable {

    public ByCinemaListAdapter(Context context, ArrayList<IListItem> films) {
        super(context, R.layout.by_cinema_list_item, films);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.by_cinema_list_item, parent, false);
            final ByCinemaViewHolder holder = new ByCinemaViewHolder();
            holder.movieName = (TextView) view.findViewById(R.id.movie_item_name);
            holder.showtimes = (TextView) view.findViewById(R.id.showtimes);
            view.setTag(holder);
        }
        bindView(view, position);
        return view;
    }

    public void bindView(View view, int position) {
        ByCinemaViewHolder holder = (ByCinemaViewHolder) view.getTag();
        // Every item must be a Film; any other IListItem here throws ClassCastException.
        Film item = (Film) getItem(position);
        holder.movieName.setText(item.name);
        holder.showtimes.setText(Html.fromHtml(item.showtimes));
    }
    
    static class ByCinemaViewHolder {
        public TextView movieName;
        public TextView showtimes;

        private ByCinemaViewHolder() {
        }
    }

    @Override
    protected boolean filterObject(IListItem object, String query) {
        Film film = (Film) object;
        String name = film.getName();
        // The query is not lowercased here, so it must arrive lowercase: name "Up" becomes "up"
        // and matches query "up", never "Up". A null name never matches.
        return name != null && name.toLowerCase().contains(query);
    }
}
