package com.fenralix.aggregator.feedlist;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Twitter;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The manifest's application. Holds the one instance for getInstance() and the Retrofit service
 * for the YouTube Data API.
 */
public class CustomApplication extends Application {
    private static CustomApplication instance;

    private ApiService apiService;
    private String apiRoot;

    public static CustomApplication getInstance() {
        return instance;
    }

    /**
     * The YouTube API root, from the system property "youtube.api.root" (read on every call, so a
     * test can point it at a local server), else Google's.
     */
    public static String youtubeRootUrl() {
        return System.getProperty("youtube.api.root", "https://www.googleapis.com/");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Twitter.initialize(this);
    }

    /**
     * Built once, and again whenever youtubeRootUrl() has changed since. Callbacks are delivered
     * on the main thread, as Retrofit does on a device.
     */
    public synchronized ApiService getApiService() {
        String root = youtubeRootUrl();
        if (apiService == null || !root.equals(apiRoot)) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(root + "youtube/v3/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            mainHandler.post(command);
                        }
                    })
                    .build();
            apiService = retrofit.create(ApiService.class);
            apiRoot = root;
        }
        return apiService;
    }
}
