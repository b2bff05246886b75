/*
 * Builds the Retrofit service for RemoteServices on first use and returns that same instance to
 * every later caller. It uses AppConfig.baseUrl as the endpoint and an OkHttp client.
 */
package com.privavio.catfaceimage.core.network;

import com.privavio.catfaceimage.core.AppConfig;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class ApiClient {

    private final static String baseUrl = AppConfig.baseUrl;
    private static RemoteServices service;

    /**
     * The flag matters only on the call that creates the service: true gives 15-second connect and
     * read timeouts, false gives 10-second ones. Later calls return the cached instance whatever
     * flag they pass.
     */
    public static RemoteServices getService(boolean indefiniteTimeout) {
        if (service != null) {
            return service;
        } else {
            OkHttpClient okHttpClient = new OkHttpClient();
            if (indefiniteTimeout) {
                okHttpClient.setConnectTimeout(15000, TimeUnit.MILLISECONDS);
                okHttpClient.setReadTimeout(15000, TimeUnit.MILLISECONDS);
            } else {
                okHttpClient.setConnectTimeout(10000, TimeUnit.MILLISECONDS);
                okHttpClient.setReadTimeout(10000, TimeUnit.MILLISECONDS);
            }
            // FULL logging writes request and response headers and bodies to the log.
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setClient(new OkClient(okHttpClient))
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .setEndpoint(baseUrl)
                    .build();
            service = restAdapter.create(RemoteServices.class);
            return service;
        }
    }
}
