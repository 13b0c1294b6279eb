/*
 * Common read-only view over cinemas, films and headers placed in one list.
 */
package com.evtaren.app.sgmovies.domain;

import java.io.Serializable;

public interface IListItem extends Serializable {

    String getName();

    String getAddress();

    String getCinemaName();

    String getInfo();

}
