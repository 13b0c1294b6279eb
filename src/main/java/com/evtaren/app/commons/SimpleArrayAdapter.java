package com.evtaren.app.commons;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * An ArrayAdapter whose filter keeps the items that filterObject accepts. mOriginalValues holds
 * all the items; the adapter shows the filtered ones, and an empty text shows all again.
 */
public abstract class SimpleArrayAdapter<T> extends ArrayAdapter<T> {

    protected final List<T> mOriginalValues;
    private Filter filter;

    public SimpleArrayAdapter(Context context, int resource, List<T> objects) {
        // a copy, as filtering replaces the shown items and the caller's list stays whole
        super(context, resource, new ArrayList<T>(objects));
        mOriginalValues = new ArrayList<T>(objects);
    }

    /**
     * @param query the filter text, lowercase and not empty.
     */
    protected abstract boolean filterObject(T object, String query);

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    String query = constraint == null ? "" : constraint.toString().toLowerCase();
                    List<T> values;
                    synchronized (mOriginalValues) {
                        values = new ArrayList<T>(mOriginalValues);
                    }
                    List<T> matches = new ArrayList<T>();
                    for (T value : values) {
                        if (query.length() == 0 || filterObject(value, query)) matches.add(value);
                    }
                    FilterResults results = new FilterResults();
                    results.values = matches;
                    results.count = matches.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    setNotifyOnChange(false);
                    clear();
                    addAll((List<T>) results.values);
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }
}
