/*
 * Parses a JSON response string with Gson into a payload holding a Corporation array.
 */
package tw.com.solvoria.showtimes2.api.responses;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import tw.com.solvoria.showtimes2.models.Corporation;

/**
 * This class does not extend ApiResponse, so Gson skips any msg field in the JSON.
 */
public class CorporationsResponse {
    public Payload payload;

    public static CorporationsResponse parseJSON(String responseString) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Date strings anywhere in the nested corporation objects must match this pattern.
        gsonBuilder.setDateFormat("yyyy-MM-dd'T' HH:mmZ");
        Gson gson = gsonBuilder.create();
        return gson.fromJson(responseString, CorporationsResponse.class);
    }

    public static class Payload {
        public Corporation[] corporations;
    }
}
