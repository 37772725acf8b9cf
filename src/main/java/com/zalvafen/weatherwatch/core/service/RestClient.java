package com.zalvafen.weatherwatch.core.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit WeatherWatchApi. The base URL is read from the system property
 * weatherwatch.api.url at each construction, so runs and tests can point it at a server on
 * 127.0.0.1; it must end in "/" because the API paths are relative.
 */
public class RestClient {
    private WeatherWatchApi apiService;

    public RestClient() {
        // The server sends dates without a zone, e.g. 2024-05-01T06:12:00 (SeaInfo's Date fields).
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new ItemTypeAdapterFactory())
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("weatherwatch.api.url", "http://127.0.0.1:8080/"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        apiService = retrofit.create(WeatherWatchApi.class);
    }

    public WeatherWatchApi getApiService() {
        return apiService;
    }
}
