/*
 * A named list of ticker strings with an int id that can be passed between Android components as a
 * Parcelable. writeToParcel and the private Parcel constructor must handle fields in the same
 * order (int id, then name, then the ticker list), or reading will misalign.
 */
package com.evtaren.app.sgmovies.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public class WatchList implements Parcelable {

    private int id;
    private String name;
    /**
     * Defaults to an immutable empty list, so adding to getTickers() on a fresh WatchList throws
     * UnsupportedOperationException. The three-argument constructor keeps this default when given
     * null.
     */
    private List<String> tickers = Collections.emptyList();

    public WatchList() {
    }

    public WatchList(int id, String name, List<String> tickers) {
        this.id = id;
        this.name = name;
        if (tickers != null) {
            this.tickers = tickers;
        }
    }

    private WatchList(Parcel read) {
        id = read.readInt();
        name = read.readString();
        // Replaces the default with a new list read from the parcel.
        tickers = read.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(name);
        out.writeStringList(tickers);
    }

    public static final Parcelable.Creator<WatchList> CREATOR = new Parcelable.Creator<WatchList>() {
        public WatchList createFromParcel(Parcel parcel) {
            return new WatchList(parcel);
        }

        public WatchList[] newArray(int size) {
            return new WatchList[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getTickers() {
        return tickers;
    }

    public void setTickers(List<String> tickers) {
        this.tickers = tickers;
    }

    public void setId(int id) {
        this.id = id;
    }

}
