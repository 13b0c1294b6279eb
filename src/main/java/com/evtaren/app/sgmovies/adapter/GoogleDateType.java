/*
 * Names the four showtime days as offsets 0 to 3 from today, each tied to a display string
 * resource. Each constant's constructor appends its resource id to the shared list
 * SgMoviesUtil.allDisplayInts as the enum initializes, in declaration order. getDisplayDates turns
 * that list into labels.
 */
package com.evtaren.app.sgmovies.adapter;

import android.content.Context;

import com.evtaren.app.sgmovies.R;
import com.evtaren.app.sgmovies.util.SgMoviesUtil;

public enum GoogleDateType {

    TODAY(0, R.string.today), 
    TOMORROW(1, R.string.tomorrow),
    T_PLUS2(2, R.string.today_plus2),
    T_PLUS3(3, R.string.today_plus3)
    ;

    private int dateInt;
    private int displayResId;

    private GoogleDateType(int dateInt, int displayResId) {
        this.dateInt = dateInt;
        this.displayResId = displayResId;
        
        // Runs once per constant, the first time the enum is used.
        SgMoviesUtil.allDisplayInts.add(displayResId);
    }

    public int getDateInt() {
        return dateInt;
    }

    public static String[] getDisplayDates(Context context) {
        String[] displayDates = new String[SgMoviesUtil.allDisplayInts.size()];
        for(int i = 0; i < displayDates.length; i++) {
            Integer displayInt = SgMoviesUtil.allDisplayInts.get(i);
            displayDates[i] = context.getString(displayInt);
        }
        return displayDates;
    }

    public String toDisplayDate(Context context) {
        return context.getString(displayResId);
    }

    public static GoogleDateType fromInt(int dateOffset) {
        GoogleDateType gd = null;
        // Linear scan; an offset outside 0 to 3, such as 5, returns null rather than throwing.
        GoogleDateType[] values = values();
        for (int i = 0; i < values.length; i++) {
            if (values[i].dateInt == dateOffset) {
                gd = values[i];
                break;
            }
        }
        return gd;
    }

}
