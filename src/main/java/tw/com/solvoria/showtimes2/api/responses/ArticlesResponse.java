/*
 * Parses a JSON response string with Gson into an ArticlesResponse whose payload holds an Article
 * array, and inherits msg from ApiResponse.
 */
package tw.com.solvoria.showtimes2.api.responses;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import tw.com.solvoria.showtimes2.models.Article;

public class ArticlesResponse extends ApiResponse {
    public Payload payload;

    public static ArticlesResponse parseJSON(String responseString) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Date strings in the JSON must match this exact pattern to fill Article's startTime and
        // endTime.
        gsonBuilder.setDateFormat("yyyy-MM-dd'T' HH:mmZ");
        Gson gson = gsonBuilder.create();
        return gson.fromJson(responseString, ArticlesResponse.class);
    }

    public static class Payload {
        public Article[] articles;
    }
}
