/*
 * Declares the backend's REST endpoints as a Retrofit interface that ShowtimesAPI turns into a
 * client with retrofit.create; each method returns a Call that is started with enqueue. Path
 * segments such as {storeId} are filled from the @Path arguments, and @Query appends the date as a
 * query parameter. Gson decodes each body into the matching response class.
 */
package tw.com.solvoria.showtimes2.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import tw.com.solvoria.showtimes2.api.responses.ArticlesResponse;
import tw.com.solvoria.showtimes2.api.responses.AssetsResponse;
import tw.com.solvoria.showtimes2.api.responses.CorporationsResponse;
import tw.com.solvoria.showtimes2.api.responses.EventsResponse;
import tw.com.solvoria.showtimes2.api.responses.ProgramsResponse;
import tw.com.solvoria.showtimes2.api.responses.StoreInfoResponse;

/**
 * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path the base URL carries.
 */
public interface BackendService {

    /**
     * Stores
     */

    @GET("/1/stores/{storeId}")
    Call<StoreInfoResponse> getStoreInfo(@Path("storeId") int storeId);

    /**
     * Assets
     */

    @GET("/1/assets/ids/{assetIds}")
    Call<AssetsResponse> listAssetsWithIds(@Path("assetIds") String assetIds);

    /**
     * Programs
     */

    @GET("/1/programs/listPopularForStore/{storeId}")
    Call<ProgramsResponse> listPopularProgramsForStore(
            @Path("storeId") int storeId
    );

    /**
     * Returns the same ProgramsResponse shape as the popular list, so ShowtimesAPI reads
     * payload.programs from both.
     */
    @GET("/1/programs/listUpcomingForStore/{storeId}")
    Call<ProgramsResponse> listUpcomingProgramsForStore(
            @Path("storeId") int storeId
    );

    /*
     * Articles
     */

    @GET("/1/articles/listForStore/{storeId}")
    Call<ArticlesResponse> listArticlesForStore(
            @Path("storeId") int storeId
    );

    /**
     * Program / Events
     */

    @GET("/1/events/listForProgram/{programId}")
    Call<EventsResponse> listEventsForProgramAndDate(
            @Path("programId") int programId,
            @Query("date") String date
    );

    /**
     * Corporation / Events
     */

    @GET("/1/events/listForCorporation/{corporationId}")
    Call<EventsResponse> listEventsForCorporationAndDate(
            @Path("corporationId") int corporationId,
            @Query("date") String date
    );

    /**
     * Corporations
     */
    @GET("/1/corporations/listForStore/{storeId}")
    Call<CorporationsResponse> listCorporationsForStore(
        @Path("storeId") int storeId);
}
