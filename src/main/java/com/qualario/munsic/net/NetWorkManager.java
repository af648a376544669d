/*
 * Lazily builds and holds the app's single Retrofit UrlService, wired to App's OkHttpClient and
 * Gson and returning RxJava2 Observables.
 */
package com.qualario.munsic.net;

import com.qualario.munsic.base.App;
import com.qualario.munsic.core.ConstantsApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit service on App's client and Gson. The system property munsic.version.url, when
 * set, replaces ConstantsApi.VERSION_URL as the base URL.
 */
public class NetWorkManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile NetWorkManager instance;
    public UrlService mUrlService;

    private NetWorkManager() {
        App app = App.getInstance();
        // The property is read only here, so setting it after the first getInstance call has no
        // effect; Retrofit requires the base URL to end with '/'.
        mUrlService = new Retrofit.Builder()
                .baseUrl(System.getProperty("munsic.version.url", ConstantsApi.VERSION_URL))
                .client(app.getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(app.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(UrlService.class);
    }

    public static NetWorkManager getInstance() {
        if (instance == null) {
            synchronized (NetWorkManager.class) {
                if (instance == null) {
                    instance = new NetWorkManager();
                }
            }
        }
        return instance;
    }
}
