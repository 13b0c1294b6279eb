/*
 * One film as shown at one cinema, with its showtimes as HTML, a trailer URL and info. Identity is
 * the id only, as for Cinema, and natural order is by film name.
 */
package com.evtaren.app.sgmovies.domain;

public class Film implements IListItem, Comparable<Film> {

    /**
     * Fixes the serialized form's version, which matters because IListItem is Serializable, so
     * edits to this class do not change a computed value.
     */
    private static final long serialVersionUID = -1369475817470923753L;

    public String id;
    public String name;
    public String cinemaId;
    public String cinemaName;
    public String showtimes;
    public String trailerUrl;
    public String info;

    @Override
    public int compareTo(Film another) {
        // A null argument sorts first; a null name here throws NullPointerException.
        return (another == null) ? 1 : name.compareTo(another.name);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Film other = (Film) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAddress() {
        // Films carry no address; returning "" lets callers lowercase it without a null check.
        return "";
    }

    @Override
    public String getCinemaName() {
        return cinemaName;
    }

    @Override
    public String getInfo() {
        return info;
    }

}
