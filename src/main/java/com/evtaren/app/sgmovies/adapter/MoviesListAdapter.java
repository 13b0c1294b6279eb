/*
 * Drives one list that mixes cinema, film and header rows, all built from a single layout holding
 * a movie section and a cinema section. Binding shows exactly one section per row and fills it
 * according to the item's runtime type. Taps on a cinema row open the activity's by-cinema view,
 * dial the cinema's phone or show its address. Filtering matches the query against an item's name,
 * then its address, then its info.
 */
package com.evtaren.app.sgmovies.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtaren.app.commons.IntentUtil;
import com.evtaren.app.commons.SimpleArrayAdapter;
import com.evtaren.app.sgmovies.R;
import com.evtaren.app.sgmovies.SgMoviesActivity;
import com.evtaren.app.sgmovies.domain.Cinema;
import com.evtaren.app.sgmovies.domain.Film;
import com.evtaren.app.sgmovies.domain.IListItem;

import java.util.ArrayList;

public class MoviesListAdapter extends SimpleArrayAdapter<IListItem> {
    
    private SgMoviesActivity activity;

    public MoviesListAdapter(Context context, ArrayList<IListItem> objects) {
        super(context, R.layout.mixed_list_item, objects);
        // The context must be a SgMoviesActivity, or this cast throws ClassCastException; the
        // activity receives cinema taps.
        activity = (SgMoviesActivity) context;
        // Replaces whatever the superclass constructor left in mOriginalValues with exactly the
        // given items, in the same order.
        mOriginalValues.clear();
        mOriginalValues.addAll(objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.mixed_list_item, parent, false);
            final MixedViewHolder holder = new MixedViewHolder();
            holder.movieSection = view.findViewById(R.id.movie_section);
            holder.movieName = (TextView) view.findViewById(R.id.movie_name);
            holder.movieInfo = (TextView) view.findViewById(R.id.movie_info);
            holder.cinemaSection = view.findViewById(R.id.cinema_section);
            holder.cinemaName = (TextView) view.findViewById(R.id.cinema_name);
            holder.cinemaAddress = (TextView) view.findViewById(R.id.cinema_address);
            holder.phoneButton = (ImageButton) view.findViewById(R.id.phone);
            holder.locationButton = (ImageButton) view.findViewById(R.id.location);
            view.setTag(holder);
        }
        bindView(view, position);
        return view;
    }

    public void bindView(View view, final int position) {
        MixedViewHolder holder = (MixedViewHolder) view.getTag();
        // Dispatch is by instanceof: Cinema first, then Film, and anything else is treated as a
        // header.
        IListItem listItem = getItem(position);
        if (listItem instanceof Cinema) {
            // Both sections' visibility is set in every branch because a recycled row may last
            // have shown the other section.
            holder.cinemaSection.setVisibility(View.VISIBLE);
            holder.movieSection.setVisibility(View.GONE);
            
            // Shared by the name and the address text. It re-reads the item at click time from the
            // captured position, so if the list changed since binding it acts on whatever item now
            // sits there, which must still be a Cinema.
            View.OnClickListener listener = new View.OnClickListener() {
                public void onClick(View v) {
                    Cinema cinema = (Cinema) getItem(position);
                    activity.displayByCinema(cinema);
                }
            };
            
            holder.cinemaName.setText(listItem.getName());
            holder.cinemaName.setOnClickListener(listener);
            holder.cinemaAddress.setText(listItem.getAddress());
            holder.cinemaAddress.setOnClickListener(listener);
            
            // Passes cinema.phone on exactly as stored in the field.
            holder.phoneButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Cinema cinema = (Cinema) getItem(position);
                    IntentUtil.dialNumber(getContext(), cinema.phone);
                }
            });
            holder.locationButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Cinema cinema = (Cinema) getItem(position);
                    IntentUtil.showLocation(getContext(), cinema.address);
                }
            });

        } else if (listItem instanceof Film) {
            Film film = (Film) listItem;
            holder.movieName.setText(film.getName());
            // A null info is shown as empty text.
            holder.movieInfo.setText(film.info != null ? film.info : "");
            holder.cinemaSection.setVisibility(View.GONE);
            holder.movieSection.setVisibility(View.VISIBLE);
        } else {
            // A ListHeader shows its title in the movie section, with no info.
            holder.movieName.setText(listItem.getName());
            holder.movieInfo.setText("");
            holder.cinemaSection.setVisibility(View.GONE);
            holder.movieSection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The view must contain a CheckedTextView with id android.R.id.text1; if it has none,
     * findViewById returns null and isChecked throws NullPointerException.
     */
    public boolean isChecked(View view) {
        CheckedTextView tv = (CheckedTextView) view.findViewById(android.R.id.text1);
        return tv.isChecked();
    }
    
    static class MixedViewHolder {
        public View movieSection;
        public TextView movieName;
        public TextView movieInfo;
        public View cinemaSection;
        public TextView cinemaName;
        public TextView cinemaAddress;
        public ImageButton phoneButton;
        public ImageButton locationButton;

        private MixedViewHolder() {
        }
    }

    @Override
    protected boolean filterObject(IListItem object, String query) {
        // Checks stop at the first match, so name beats address and address beats info. For
        // example, query "pg" matches a film whose name lacks it but whose info contains "PG",
        // since info is lowercased first. An empty query matches any item with a non-null name, as
        // every string contains "".
        boolean matchesQuery = false;

        String name = object.getName();
        String address = object.getAddress();
        String info = object.getInfo();

        // Cinema, Film and ListHeader return an empty address, so only the name can be null; a null
        // name never matches.
        if (name != null && name.toLowerCase().contains(query)) {
            matchesQuery = true;
        } else if (address.toLowerCase().contains(query)) {
            matchesQuery = true;
        } else if (info != null && info.toLowerCase().contains(query)) {
            matchesQuery = true;
        }
        
        return matchesQuery;
    }
}
