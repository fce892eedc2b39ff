/*
 * Gson-filled showing record holding raw ids, listedAt and startedAt times, and a status. It also
 * has object fields venue, corporation, program and store, which a parser fills only when the JSON
 * includes them.
 */
package tw.com.solvoria.showtimes2.models;

import java.util.Date;

public class Event {
    public int id;
    public int programId;
    public Date listedAt;
    public Date startedAt;
    public String status;
    public int venueId;
    public int corporationId;
    public Meta meta;

    public Venue venue;
    public Corporation corporation;
    public Program program;
    public Store store;

    /**
     * Holds the format string that DatedVenueFormat takes as one part of its key.
     */
    public class Meta {
        public String format;
    }
}
