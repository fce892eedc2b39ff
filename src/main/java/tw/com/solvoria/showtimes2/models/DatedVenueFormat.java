/*
 * Groups a listing by its date, venue and format string. Equality needs all three to match, and
 * sorting goes by listedAt, then venue roomIndex, then format. The hash takes only the day part of
 * the date, so it stays consistent with equals.
 */
package tw.com.solvoria.showtimes2.models;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DatedVenueFormat implements Comparable<DatedVenueFormat> {
    public Date listedAt;
    public Venue venue;
    public String format;

    /**
     * Stores the given references as they are, with no null checks.
     */
    public DatedVenueFormat(Date listedAt, Venue venue, String format){
        this.listedAt = listedAt;
        this.venue = venue;
        this.format = format;
    }

    //確認日期和場次都一樣
    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if(o instanceof DatedVenueFormat){
            DatedVenueFormat toCompare = (DatedVenueFormat) o;
            // The other object's listedAt, venue and format must be non-null, or these calls throw
            // NullPointerException.
            if(toCompare.listedAt.equals(this.listedAt) &&
                    toCompare.venue.equals(this.venue) &&
                    toCompare.format.equals(this.format)){
                isEqual = true;
            }
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // The date is formatted to the day in the default locale and time zone, so listings at
        // different times on the same day share that part of the hash. Equal Dates format to equal
        // strings, so equal objects still hash the same.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        return sdf.format(listedAt).hashCode() + venue.hashCode() + format.hashCode();
    }

    //早到晚排序
    @Override
    public int compareTo(DatedVenueFormat another) {
        // Example: with equal listedAt, roomIndex values 3 and 1 give 2, so this entry sorts
        // after. If roomIndex also ties, the format strings decide lexicographically.
        int result = this.listedAt.compareTo(another.listedAt);
        if(result==0){
            result = this.venue.roomIndex - another.venue.roomIndex;
            if(result==0){
                result = this.format.compareTo(another.format);
            }
        }
        return result;
    }
}
