package tw.com.solvoria.showtimes2;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import tw.com.solvoria.showtimes2.api.ShowtimesAPI;

/**
 * Sets up the API client and the image loader for the store this app serves.
 */
public class ShowtimesApplication extends Application {
    public static ShowtimesApplication instance;

    /**
     * The store whose showtimes, corporations and articles the API lists.
     */
    public int storeId = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        ShowtimesAPI.initInstance();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
