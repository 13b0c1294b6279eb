/*
 * Receives filter text; what gets filtered is left to implementations.
 */
package com.evtaren.app.sgmovies.domain;

public interface MoviesFilter {
    
    void filter(String filter);

}
