/*
 * Gson-filled venue record whose equals and hashCode use only id. DatedVenueFormat compares venues
 * through equals and sorts them by roomIndex.
 */
package tw.com.solvoria.showtimes2.models;

public class Venue {
    public int id;
    /**
     * Used as the second sort key in DatedVenueFormat.compareTo.
     */
    public int roomIndex;
    public double latitude;
    public double longitude;
    public String name;
    public String floor;
    public String room;
    public String address;

    public Meta meta;

    @Override
    public boolean equals(Object o) {
        return o instanceof Venue && ((Venue)o).id == this.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Has no fields, so Gson drops every key inside the JSON meta object.
     */
    public class Meta {

    }
}
