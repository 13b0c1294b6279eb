/*
 * Lists one film's screenings, one row per Film, showing the cinema name, HTML-rendered showtimes
 * and a location icon, and filters rows by cinema name. Rows are recycled through a holder on the
 * view's tag. While binding, the cinema's address is fetched from the activity by cinemaId, and
 * the icon appears and opens that address only when the address is not blank.
 */
package com.evtaren.app.sgmovies.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtaren.app.commons.IntentUtil;
import com.evtaren.app.commons.SimpleArrayAdapter;
import com.evtaren.app.sgmovies.R;
import com.evtaren.app.sgmovies.SgMoviesActivity;
import com.evtaren.app.sgmovies.domain.Film;
import com.evtaren.app.sgmovies.domain.IListItem;

import java.util.ArrayList;

public class ByMoviesListAdapter extends SimpleArrayAdapter<IListItem> {

    /**
     * Source of cinema addresses, looked up by cinema id on every bind.
     */
    private SgMoviesActivity activity;

    public ByMoviesListAdapter(SgMoviesActivity activity, ArrayList<IListItem> films) {
        super(activity, R.layout.by_movie_list_item, films);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.by_movie_list_item, parent, false);
            final ByMoviesViewHolder holder = new ByMoviesViewHolder();
            holder.cinemaName = (TextView) view.findViewById(R.id.cinema_name);
            holder.showtimes = (TextView) view.findViewById(R.id.showtimes);
            holder.locationIcon = (ImageView) view.findViewById(R.id.item_trailer);
            view.setTag(holder);
        }
        bindView(view, position);
        return view;
    }

    private void bindView(View view, int position) {
        ByMoviesViewHolder holder = (ByMoviesViewHolder) view.getTag();
        Film item = (Film) getItem(position);
        holder.cinemaName.setText(item.cinemaName);
        holder.showtimes.setText(Html.fromHtml(item.showtimes));

        final String address = activity.getAddress(item.cinemaId);
        // Blank addresses hide the icon: "  " trims to length 0, so showLocationIcon is false.
        boolean showLocationIcon = address != null
                && address.trim().length() > 0;

        // Set on every bind because a recycled row may still show the icon from a previous cinema.
        holder.locationIcon.setVisibility(showLocationIcon ? View.VISIBLE : View.GONE);

        if (showLocationIcon) {
            // The listener captures the address read at bind time. When the icon is hidden, the
            // old listener stays, but a GONE view takes no taps.
            holder.locationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.showLocation(getContext(), address);
                }
            });
        }
    }
    
    static class ByMoviesViewHolder {
        public TextView cinemaName;
        public TextView showtimes;
        public ImageView locationIcon;

        private ByMoviesViewHolder() {
        }
    }

    @Override
    protected boolean filterObject(IListItem object, String query) {
        Film film = (Film) object;
        String cinemaName = film.getCinemaName();
        // As with film names, the query must already be lowercase to match the lowercased cinema
        // name; a null cinema name never matches.
        return cinemaName != null && cinemaName.toLowerCase().contains(query);
    }
}
