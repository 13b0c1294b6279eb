/*
 * A cinema record whose identity is its id alone: equals and hashCode read only id, while
 * compareTo orders cinemas by name, so sorting and equality use different fields.
 */
package com.evtaren.app.sgmovies.domain;

public class Cinema implements IListItem, Comparable<Cinema> {

    public String id;
    public String name;
    public String address;
    public String phone;

    @Override
    public int compareTo(Cinema another) {
        // A null argument sorts before this cinema; a null name on this side throws
        // NullPointerException.
        return (another == null) ? 1 : name.compareTo(another.name);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null id hashes to 31 * 1 + 0 = 31.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Subclasses never equal a Cinema, because the classes must match exactly.
        if (getClass() != obj.getClass())
            return false;
        Cinema other = (Cinema) obj;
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
    public String getCinemaName() {
        return name;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getInfo() {
        return "";
    }

}
