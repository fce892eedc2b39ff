/*
 * Gson-filled article record whose identity is its id alone. equals and hashCode ignore every
 * other field, so two articles with the same id count as one in hash sets and maps.
 */
package tw.com.solvoria.showtimes2.models;

import java.util.Date;

public class Article {
    public int id;
    public Date startTime;
    public Date endTime;
    public String category;
    public int sortOrder;
    public String title;
    public String slug;
    public String html;
    public int[] attachmentAssetIds;
    public int[] imageAssetIds;
    public Meta meta;

    @Override
    public int hashCode() {
        // Returning the id as the hash keeps hashCode consistent with the id-only equals.
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Article && ((Article)o).id == this.id;
    }

    /**
     * Has no fields, so Gson drops every key inside the JSON meta object.
     */
    public class Meta {
    }

}
