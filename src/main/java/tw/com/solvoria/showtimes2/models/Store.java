/*
 * Gson-filled store record whose nested classes follow the JSON layout. site holds the slider
 * banners, each with an assetId, a sortOrder and an asset object. meta.ticketing holds a list of
 * enabled corporation ids.
 */
package tw.com.solvoria.showtimes2.models;

import java.util.Date;

public class Store {
    public int id;
    public Date updatedAt;
    public Date createdAt;
    public Site site;
    public Meta meta;
    public String name;

    public class Site {
        /**
         * This array is kept in JSON order; nothing here sorts it by sortOrder.
         */
        public Banner[] sliderBanners;
    }

    public class Banner {
        public int assetId;
        public int sortOrder;
        public Asset asset;
    }

    public class Meta {
        public Meta_Ticketing ticketing;
    }

    public class Meta_Ticketing {
        public int[] enabledCorporationIds;
    }
}
