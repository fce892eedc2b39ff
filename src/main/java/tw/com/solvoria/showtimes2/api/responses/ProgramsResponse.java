/*
 * Parses a JSON response string with Gson into a payload holding a Program array.
 */
package tw.com.solvoria.showtimes2.api.responses;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import tw.com.solvoria.showtimes2.models.Program;

/**
 * This class does not extend ApiResponse, so Gson skips any msg field in the JSON.
 */
public class ProgramsResponse {
    public Payload payload;

    public static ProgramsResponse parseJSON(String responseString) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Program availableAt strings must match this pattern to become Dates.
        gsonBuilder.setDateFormat("yyyy-MM-dd'T' HH:mmZ");
        Gson gson = gsonBuilder.create();
        return gson.fromJson(responseString, ProgramsResponse.class);
    }

    public static class Payload {
        public Program[] programs;
    }
}
