/*
 * Wraps the backend client in a singleton that fetches store data asynchronously and hands each
 * result to an ApiCallback. Requests are enqueued through ApiRetrofitCallback, which decodes error
 * bodies into ApiResponse and calls onResponded before onSuccess, onFail or onNetworkFailure.
 * Store info, banners, articles and corporations are cached in memory after their first success
 * and served from there afterwards. Banners and corporations make a second request to attach their
 * assets. Event lists need the corporation cache, so they load it first and then re-issue
 * themselves.
 */
package tw.com.solvoria.showtimes2.api;

import android.text.TextUtils;

import com.noveogroup.android.log.Log;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import tw.com.solvoria.showtimes2.ShowtimesApplication;
import tw.com.solvoria.showtimes2.api.responses.ApiResponse;
import tw.com.solvoria.showtimes2.api.responses.ArticlesResponse;
import tw.com.solvoria.showtimes2.api.responses.AssetsResponse;
import tw.com.solvoria.showtimes2.api.responses.CorporationsResponse;
import tw.com.solvoria.showtimes2.api.responses.EventsResponse;
import tw.com.solvoria.showtimes2.api.responses.ProgramsResponse;
import tw.com.solvoria.showtimes2.api.responses.StoreInfoResponse;
import tw.com.solvoria.showtimes2.models.Article;
import tw.com.solvoria.showtimes2.models.Asset;
import tw.com.solvoria.showtimes2.models.Corporation;
import tw.com.solvoria.showtimes2.models.Event;
import tw.com.solvoria.showtimes2.models.Program;
import tw.com.solvoria.showtimes2.models.Store;
import tw.com.solvoria.showtimes2.models.Venue;

/**
 * initInstance must run before any request, because the error paths in ApiRetrofitCallback reach
 * the retrofit field through getInstance.
 */
public class ShowtimesAPI {
    /**
     * Set once by initInstance; getInstance returns null until then.
     */
    static ShowtimesAPI instance;

    /**
     * Public so the error paths can get a Gson converter for ApiResponse from this same Retrofit
     * instance.
     */
    public Retrofit retrofit;
    BackendService service;
    protected Logger logger = LoggerManager.getLogger();

    /* cached info */
    private Store _cachedStoreInfo = null;
    /**
     * Filled on the first successful listBanners response, before its assets arrive; later calls
     * return this array directly.
     */
    Store.Banner[] _cachedBanners = null;
    /**
     * Filled by listCorporations; the event methods and getCachedCorporationWithId read it to join
     * corporations by id.
     */
    Corporation[] _cachedCorporations = null;
    private Article[] _cachedArticles = null;

    private ShowtimesAPI() {
        // The system property showtimes.api points the client at another backend.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("showtimes.api", "https://api.solvoria.com.tw"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Builds the BackendService implementation, whose methods return Calls that have not
        // started yet.
        service = retrofit.create(BackendService.class);
    }

    /**
     * Creates the client only on the first call; later calls keep the existing instance and its
     * caches.
     */
    public static void initInstance() {
        if (instance == null) {
            instance = new ShowtimesAPI();
        }
    }

    public static ShowtimesAPI getInstance() {
        return instance;
    }

    /**
     * Linear scan that returns the first corporation with the id; it returns null both when the
     * cache isn't loaded and when no id matches.
     */
    public Corporation getCachedCorporationWithId(int corporationId) {
        if (_cachedCorporations != null) {
            for (Corporation corporation : _cachedCorporations) {
                if (corporation.id == corporationId) {
                    return corporation;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * StoreInfo
     */

    public void getStoreInfo(final ApiCallback<Store> cb) {
        // A cached store is delivered synchronously, inside this call, with no network round trip.
        if (_cachedStoreInfo != null) {
            cb.onResponded();
            cb.onSuccess(_cachedStoreInfo);
            return;
        }

        // The store id is read from the application singleton each time a request is built.
        Call<StoreInfoResponse> call = service.getStoreInfo(ShowtimesApplication.instance.storeId);
        // Overrides onResponse so the parsed store can be written to the cache before onSuccess.
        call.enqueue(new ApiRetrofitCallback<StoreInfoResponse, Store>(cb) {
            public Store parseObjectFromResponse(Response<StoreInfoResponse> response) {
                return response.body().payload.store;
            }


            @Override
            public void onResponse(Call<StoreInfoResponse> call, Response<StoreInfoResponse> response) {
                if (response.isSuccessful() == false) {
                    // Decodes the JSON error body into ApiResponse; if that throws IOException,
                    // the empty ApiResponse created below supplies the message.
                    Converter<ResponseBody, ApiResponse> conv = ShowtimesAPI.getInstance().retrofit.responseBodyConverter(ApiResponse.class, new Annotation[0]);
                    ApiResponse err = new ApiResponse();
                    try {
                        err = conv.convert(response.errorBody());
                    } catch (IOException e) {
                        Log.d("Failed ot parse api response");
                    }

                    if (this.cb != null) {
                        cb.onResponded();
                        cb.onFail(response.code(), err.msg);
                    }
                    return;
                }

                if (this.cb != null) {
                    // Only a successful response is cached, so after a failure the next call tries
                    // the network again.
                    _cachedStoreInfo = parseObjectFromResponse(response);
                    cb.onResponded();
                    cb.onSuccess(_cachedStoreInfo);
                }
            }
        });

    }

    public void listBanners(final ApiCallback<Store.Banner[]> cb) {
        if (_cachedBanners != null) {
            cb.onResponded();
            cb.onSuccess(_cachedBanners);
            return;
        }

        // Banners come from the same store-info endpoint as getStoreInfo but are cached
        // separately, so each method makes its own first request.
        Call<StoreInfoResponse> call = service.getStoreInfo(ShowtimesApplication.instance.storeId);
        call.enqueue(new ApiRetrofitCallback<StoreInfoResponse, Store.Banner[]>(cb) {
            public Store.Banner[] parseObjectFromResponse(Response<StoreInfoResponse> response) {
                return response.body().payload.store.site.sliderBanners;
            }


            @Override
            public void onResponse(Call<StoreInfoResponse> call, Response<StoreInfoResponse> response) {
                if (response.isSuccessful() == false) {
                    Converter<ResponseBody, ApiResponse> conv = ShowtimesAPI.getInstance().retrofit.responseBodyConverter(ApiResponse.class, new Annotation[0]);
                    ApiResponse err = new ApiResponse();
                    try {
                        err = conv.convert(response.errorBody());
                    } catch (IOException e) {
                        Log.d("Failed ot parse api response");
                    }

                    if (this.cb != null) {
                        cb.onResponded();
                        cb.onFail(response.code(), err.msg);
                    }
                    return;
                }

                if (this.cb != null) {
                    // Cached before the asset request, so a listBanners call made while assets are
                    // loading gets these banners without assets attached by this request.
                    _cachedBanners = parseObjectFromResponse(response);

                    // Collects one asset id per banner in banner order, duplicates included; three
                    // banners give a three-element array.
                    Integer assetIds[] = new Integer[_cachedBanners.length];
                    for (int i = 0 ; i < _cachedBanners.length; ++i) {
                        assetIds[i] = _cachedBanners[i].assetId;
                    }

                    // The outer cb hears nothing until this nested request finishes, so it gets
                    // onResponded once, with the final result.
                    listAssetsWithIds(assetIds, new ApiCallback<Asset[]>() {
                        @Override
                        public void onSuccess(Asset[] assets) {
                            cb.onResponded();

                            // Nested scan that attaches the first asset with a matching id; a
                            // banner whose asset isn't returned keeps its asset field as it was.
                            for (Store.Banner b : _cachedBanners) {
                                for (Asset a : assets) {
                                    if (a.id == b.assetId) {
                                        b.asset = a;
                                        break;
                                    }
                                }
                            }
                            cb.onSuccess(_cachedBanners);
                        }

                        // A failed asset lookup still reports success, with the banners but
                        // without newly attached assets.
                        @Override
                        public void onFail(int statusCode, String message) {
                            cb.onResponded();
                            cb.onSuccess(_cachedBanners);
                        }

                        @Override
                        public void onNetworkFailure() {
                            cb.onResponded();
                            cb.onSuccess(_cachedBanners);
                        }
                    });
                }
            }
        });
    }

    /**
     * Asset
     */

    public void listAssetsWithIds(Integer[] assetIds, final ApiCallback<Asset[]> cb) {
        // Joins the ids with commas for the path, e.g. {3, 17, 42} becomes "3,17,42".
        String ids = TextUtils.join(",", assetIds);
        Call<AssetsResponse> call = service.listAssetsWithIds(ids);
        call.enqueue(new ApiRetrofitCallback<AssetsResponse, Asset[]>(cb) {
            public Asset[] parseObjectFromResponse(Response<AssetsResponse> response) {
                return response.body().payload.assets;
            }
        });
    }

    /**
     * Program
     */

    public void listPopularPrograms(final ApiCallback<Program[]> cb) {
        // Not cached, so every call reaches the backend.
        Call<ProgramsResponse> call = service.listPopularProgramsForStore(ShowtimesApplication.instance.storeId);
        call.enqueue(new ApiRetrofitCallback<ProgramsResponse, Program[]>(cb) {
            public Program[] parseObjectFromResponse(Response<ProgramsResponse> response) {
                return response.body().payload.programs;
            }
        });
    }

    public void listUpcomingPrograms(final ApiCallback<Program[]> cb) {
        Call<ProgramsResponse> call = service.listUpcomingProgramsForStore(ShowtimesApplication.instance.storeId);
        call.enqueue(new ApiRetrofitCallback<ProgramsResponse, Program[]>(cb) {
            public Program[] parseObjectFromResponse(Response<ProgramsResponse> response) {
                return response.body().payload.programs;
            }
        });
    }

    public void listArticles(final ApiCallback<Article[]> cb) {
        if (_cachedArticles != null) {
            cb.onResponded();
            cb.onSuccess(_cachedArticles);
            return;
        }

        Call<ArticlesResponse> call = service.listArticlesForStore(ShowtimesApplication.instance.storeId);
        call.enqueue(new ApiRetrofitCallback<ArticlesResponse, Article[]>(cb) {
            public Article[] parseObjectFromResponse(Response<ArticlesResponse> response) {
                // The cache is written in the parse step, which the base callback runs only for a
                // successful response with a non-null callback.
                _cachedArticles = response.body().payload.articles;
                return _cachedArticles;
            }
        });
    }


    /**
     * Events/Sessions
     */

    public void listEventsForProgram(final Program program, final ApiCallback<Event[]> cb) {
        // The events are joined with the cached corporations, so those are loaded first.
        if (_cachedCorporations == null) {
            // Defers the request until corporations load; the Runnable calls this method again,
            // which then finds the cache set and goes ahead.
            listCorporationsThen(cb, new Runnable() {
                public void run() {
                    listEventsForProgram(program, cb);
                }
            });
            return;
        }

        // Locale.US fixes the digits and format whatever the device language; the date is still
        // taken in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Moves the clock back 25,200,000 ms before taking the date, so before 07:00 local time
        // the request uses the previous day: at 03:00 it asks for yesterday, at 09:00 for today.
        long ts = (new Date()).getTime() - 7 * 3600 * 1000; // go back 7 hours
        String dateAsText = sdf.format(new Date(ts));

        Call<EventsResponse> call = service.listEventsForProgramAndDate(program.id, dateAsText);
        call.enqueue(new ApiRetrofitCallback<EventsResponse, Event[]>(cb) {
            public Event[] parseObjectFromResponse(Response<EventsResponse> response) {
                // Venues and programs are indexed by id; a duplicate id keeps the last entry
                // listed.
                HashMap<Integer, Venue> venues = new HashMap<>();
                for (Venue v : response.body().payload.venues) {
                    venues.put(v.id, v);
                }

                HashMap<Integer, Program> programs = new HashMap<>();
                for (Program p : response.body().payload.programs) {
                    programs.put(p.id, p);
                }

                HashMap<Integer, Corporation> corporations = new HashMap<>();
                // _cachedCorporations was filled before the request was made.
                for (Corporation c : _cachedCorporations) {
                    corporations.put(c.id, c);
                }

                // Each event's references are resolved through the maps; an id missing from a map
                // leaves that field null.
                Event[] events = response.body().payload.events;
                for (Event e : events) {
                    e.program = programs.get(e.programId);
                    e.venue = venues.get(e.venueId);
                    e.corporation = corporations.get(e.corporationId);
                }

                return events;
            }
        });
    }

    /**
     * Same flow as listEventsForProgram, keyed by corporation id instead of program id.
     */
    public void listEventsForCorporation(final Corporation corporation, final ApiCallback<Event[]> cb) {
        if (_cachedCorporations == null) {
            listCorporationsThen(cb, new Runnable() {
                public void run() {
                    listEventsForCorporation(corporation, cb);
                }
            });
            return;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        long ts = (new Date()).getTime() - 7 * 3600 * 1000; // go back 7 hours
        String dateAsText = sdf.format(new Date(ts));

        // Uses the same shifted date as the program variant, so both lists cover the same day.
        Call<EventsResponse> call = service.listEventsForCorporationAndDate(corporation.id, dateAsText);
        call.enqueue(new ApiRetrofitCallback<EventsResponse, Event[]>(cb) {
            public Event[] parseObjectFromResponse(Response<EventsResponse> response) {
                HashMap<Integer, Venue> venues = new HashMap<>();
                for (Venue v : response.body().payload.venues) {
                    venues.put(v.id, v);
                }

                HashMap<Integer, Program> programs = new HashMap<>();
                for (Program p : response.body().payload.programs) {
                    programs.put(p.id, p);
                }

                HashMap<Integer, Corporation> corporations = new HashMap<>();
                for (Corporation c : _cachedCorporations) {
                    corporations.put(c.id, c);
                }

                Event[] events = response.body().payload.events;
                for (Event e : events) {
                    e.program = programs.get(e.programId);
                    e.venue = venues.get(e.venueId);
                    e.corporation = corporations.get(e.corporationId);
                }

                return events;
            }
        });
    }

    /**
     * Loads the corporations, then runs the request. A failure goes to the request's callback.
     */
    private void listCorporationsThen(final ApiCallback<?> cb, final Runnable request) {
        // On success the request is re-run rather than handed the corporations, since it reads
        // them from the cache; onResponded is skipped here because the re-run calls it.
        listCorporations(new ApiCallback<Corporation[]>() {
            @Override
            public void onSuccess(Corporation[] corporations) {
                request.run();
            }

            // Failures go to the waiting request's callback, so it still gets onResponded and an
            // error.
            @Override
            public void onFail(int statusCode, String message) {
                cb.onResponded();
                cb.onFail(statusCode, message);
            }

            @Override
            public void onNetworkFailure() {
                cb.onResponded();
                cb.onNetworkFailure();
            }
        });
    }

    /**
     * Corporations
     */
    public void listCorporations(final ApiCallback<Corporation[]> cb) {
        // A cached list returns at once, which is what lets the deferred event requests go ahead
        // without a second fetch.
        if (_cachedCorporations != null) {
            cb.onResponded();
            cb.onSuccess(_cachedCorporations);
            return;
        }

        Call<CorporationsResponse> call = service.listCorporationsForStore(ShowtimesApplication.instance.storeId);
        call.enqueue(new ApiRetrofitCallback<CorporationsResponse, Corporation[]>(cb) {
            public Corporation[] parseObjectFromResponse(Response<CorporationsResponse> response) {
                return response.body().payload.corporations;
            }

            @Override
            public void onResponse(Call<CorporationsResponse> call, Response<CorporationsResponse> response) {
                if (response.isSuccessful() == false) {
                    Converter<ResponseBody, ApiResponse> conv = ShowtimesAPI.getInstance().retrofit.responseBodyConverter(ApiResponse.class, new Annotation[0]);
                    ApiResponse err = new ApiResponse();
                    try {
                        err = conv.convert(response.errorBody());
                    } catch (IOException e) {
                        Log.d("Failed ot parse api response");
                    }

                    if (this.cb != null) {
                        cb.onResponded();
                        cb.onFail(response.code(), err.msg);
                    }
                    return;
                }

                if (this.cb != null) {
                    // Cached before the asset request, so event joins can already use corporations
                    // whose assets are still loading.
                    _cachedCorporations = parseObjectFromResponse(response);

                    // Gathers every corporation's meta.assetIds into one list for a single
                    // request; an id shared by several corporations appears more than once.
                    List<Integer> assetIds = new ArrayList<>();
                    for (Corporation c : _cachedCorporations) {
                        for (Integer id : c.meta.assetIds) {
                            assetIds.add(id);
                        }
                    }
                    listAssetsWithIds(assetIds.toArray(new Integer[assetIds.size()]), new ApiCallback<Asset[]>() {
                        @Override
                        public void onSuccess(Asset[] assets) {
                            cb.onResponded();

                            // Assets are looked up by id, and each corporation gets them in its
                            // own assetIds order, skipping ids the backend didn't return.
                            HashMap<Integer, Asset> assetsMap = new HashMap<>();
                            for (Asset a : assets) {
                                assetsMap.put(a.id, a);
                            }
                            for (Corporation c : _cachedCorporations) {
                                List<Asset> tmp = new ArrayList<>();
                                for (Integer id : c.meta.assetIds) {
                                    Asset a = assetsMap.get(id);
                                    if (a != null) {
                                        tmp.add(a);
                                    }
                                }
                                c.assets = tmp.toArray(new Asset[tmp.size()]);
                            }
                            cb.onSuccess(_cachedCorporations);
                        }

                        // When the asset request fails, the corporations are still delivered as a
                        // success, without assets attached by this call.
                        @Override
                        public void onFail(int statusCode, String message) {
                            cb.onResponded();
                            cb.onSuccess(_cachedCorporations);
                        }

                        @Override
                        public void onNetworkFailure() {
                            cb.onResponded();
                            cb.onSuccess(_cachedCorporations);
                        }
                    });
                }
            }
        });
    }

    /**
     * Base Retrofit Helper
     */
    class ApiRetrofitCallback<T1, T2> implements Callback<T1> {
        /**
         * May be null; each path checks it, so a request can be fired without a listener.
         */
        ApiCallback<T2> cb;

        ApiRetrofitCallback(ApiCallback<T2> cb) {
            this.cb = cb;
        }

        /**
         * The success path runs parseObjectFromResponse only when a callback exists; since the
         * base version returns null, each request overrides it.
         */
        @Override
        public void onResponse(Call<T1> call, Response<T1> response) {
            if (response.isSuccessful()) {
                if (cb != null) {
                    cb.onResponded();
                    cb.onSuccess(parseObjectFromResponse(response));
                }
            } else {
                // For a non-success status, the HTTP code and the decoded msg go to onFail.
                Converter<ResponseBody, ApiResponse> conv = ShowtimesAPI.getInstance().retrofit.responseBodyConverter(ApiResponse.class, new Annotation[0]);
                ApiResponse err = new ApiResponse();
                try {
                    err = conv.convert(response.errorBody());
                } catch (IOException e) {
                    Log.d("Failed ot parse api response");
                }
                if (cb != null) {
                    cb.onResponded();
                    cb.onFail(response.code(), err.msg);
                }
            }
        }

        /**
         * Retrofit calls this when the call produced no usable response, such as a network error;
         * it is reported as onNetworkFailure.
         */
        @Override
        public void onFailure(Call<T1> call, Throwable t) {
            if (cb != null) {
                cb.onResponded();
                cb.onNetworkFailure();
            }
        }

        /**
         * Subclasses override this to pick the payload field they need.
         */
        public T2 parseObjectFromResponse(Response<T1> response) {
            return null;
        }
    }

    /**
     * Each constant carries an HTTP status number in value, e.g. AUTH_TOKEN_EXPIRED.value is 403.
     */
    public enum ErrorCodes {
        AUTH_TOKEN_EXPIRED(403),
        CUSTOMER_NOT_FOUND(494);

        public final int value;

        ErrorCodes (int value) {
            this.value = value;
        }
    };
}
