/*
 * Parses one JSON string with Gson into a payload of three separate arrays: events, programs and
 * venues. Event carries id fields such as programId and venueId as well as program and venue
 * object fields, and this parser only fills what the JSON holds.
 */
package tw.com.solvoria.showtimes2.api.responses;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import tw.com.solvoria.showtimes2.models.Event;
import tw.com.solvoria.showtimes2.models.Program;
import tw.com.solvoria.showtimes2.models.Venue;

public class EventsResponse {
    public Payload payload;

    public static EventsResponse parseJSON(String responseString) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Event listedAt and startedAt, and Program availableAt, are read with this pattern.
        gsonBuilder.setDateFormat("yyyy-MM-dd'T' HH:mmZ");
        Gson gson = gsonBuilder.create();
        return gson.fromJson(responseString, EventsResponse.class);
    }

    public static class Payload {
        public Event[] events;
        public Program[] programs;
        public Venue[] venues;
    }
}
