/*
 * Gson-filled corporation record with nested contact, location and card-deal data. Identity is the
 * id alone, since equals and hashCode compare nothing else.
 */
package tw.com.solvoria.showtimes2.models;

public class Corporation {
    public int id;
    public String type;
    public String name;
    public String address;
    public String[] phones;
    public String[] emails;
    public Meta meta;
    public int sortOrder;
    public Sources sources;
    public Asset[] assets;

    @Override
    public boolean equals(Object o) {
        return o instanceof Corporation && ((Corporation)o).id == this.id;
    }

    @Override
    public int hashCode() {
        // Returning the id as the hash matches the id-only equals.
        return id;
    }

    /**
     * Holds one card offer from the meta.creditCardDeals array. Its assetIds are plain ints, not
     * Asset objects.
     */
    public class CreditCardDeal {
        public String creditCardName;
        public String description;
        public int[] assetIds;
    }

    public class Sources {
        public String dingok;
        public String tixi;
    }

    /**
     * Holds location and count details from the JSON meta object. Numeric fields missing from the
     * JSON stay at Java's defaults: 0.0 for the coordinates and 0 for the counts.
     */
    public class Meta {
        public double latitude;
        public double longitude;
        public String description;
        public String memo;
        public String transit;
        public String buses;
        public int seatsCount;
        public int venuesCount;
        public CreditCardDeal[] creditCardDeals;
        public int[] assetIds;
    }
}
