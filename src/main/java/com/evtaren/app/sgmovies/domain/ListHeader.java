/*
 * A section title row in the mixed list. The private constructor limits instances to MOVIES and
 * THEATRE, and every value but the title is the empty string.
 */
package com.evtaren.app.sgmovies.domain;

public class ListHeader implements IListItem {

    public static final ListHeader MOVIES = new ListHeader("MOVIES");
    public static final ListHeader THEATRE = new ListHeader("THEATRE");
    
    private String title;

    private ListHeader(String title) {
        this.title = title;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public String getAddress() {
        return "";
    }
    
    @Override
    public String getCinemaName() {
        return "";
    }

    @Override
    public String getInfo() {
        return "";
    }

}
