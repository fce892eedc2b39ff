/*
 * Parses a JSON response string with Gson into a payload holding a single Store, and inherits msg
 * from ApiResponse.
 */
package tw.com.solvoria.showtimes2.api.responses;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import tw.com.solvoria.showtimes2.models.Store;

public class StoreInfoResponse extends ApiResponse {
    public Payload payload;

    public static StoreInfoResponse parseJSON(String responseString) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Store createdAt and updatedAt strings must match this pattern to become Dates.
        gsonBuilder.setDateFormat("yyyy-MM-dd'T' HH:mmZ");
        Gson gson = gsonBuilder.create();
        return gson.fromJson(responseString, StoreInfoResponse.class);
    }

    public static class Payload {
        public Store store;
    }
}
