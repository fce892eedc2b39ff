/*
 * Parses a JSON response string with Gson into an AssetsResponse whose payload holds an Asset
 * array, and inherits msg from ApiResponse.
 */
package tw.com.solvoria.showtimes2.api.responses;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import tw.com.solvoria.showtimes2.models.Asset;

public class AssetsResponse extends ApiResponse {
    public Payload payload;

    public static class Payload {
        public Asset[] assets;
    }

    public static AssetsResponse parseJSON(String responseString) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Asset createdAt and updatedAt strings must match this exact pattern to become Dates.
        gsonBuilder.setDateFormat("yyyy-MM-dd'T' HH:mmZ");
        Gson gson = gsonBuilder.create();
        return gson.fromJson(responseString, AssetsResponse.class);
    }
}
