/*
 * Gson-filled asset record whose identity is its id alone. equals and hashCode ignore every other
 * field, so assets with equal ids are treated as the same entry in hash collections.
 */
package tw.com.solvoria.showtimes2.models;

import java.util.Date;

public class Asset {
    public int id;
    public String name;
    public String description;
    public boolean isImage;
    public boolean isVideo;
    public String format;
    public String mime;
    public String url;
    public String thumb;
    public String data;

    public Date createdAt;
    public Date updatedAt;

    @Override
    public boolean equals(Object o) {
        return o instanceof Asset && ((Asset)o).id == this.id;
    }

    @Override
    public int hashCode() {
        // Returning the id as the hash matches the id-only equals.
        return id;
    }
}
