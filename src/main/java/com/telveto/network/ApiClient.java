/*
 * Builds one Retrofit instance when the class loads and creates the four service interfaces from
 * it, which the static getters then hand to every caller. The base URL comes from ApiUrl and is
 * read only once, so changing its system property after this class loads has no effect. Gson
 * converts request and response bodies.
 */
package com.telveto.network;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static Retrofit retrofit;
    private static UserService userService;
    private static PageService pageService;
    private static MovieService movieService;
    private static SeriesService seriesService;
    private static OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

    static {
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrl.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(clientBuilder.build())
                .build();

        // headers and bodies carry credentials and tokens, so only request and response lines are logged
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);
        // A client built from this builder before this line lacks the interceptor. Only the second
        // Retrofit, built after this line, logs, and the services below come from it.
        clientBuilder.addInterceptor(httpLoggingInterceptor);

        retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrl.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(clientBuilder.build())
                .build();

        userService = retrofit.create(UserService.class);
        pageService = retrofit.create(PageService.class);
        movieService = retrofit.create(MovieService.class);
        seriesService = retrofit.create(SeriesService.class);

        EmptyApiService emptyApiService = retrofit.create(EmptyApiService.class);
    }

    public static MovieService getMovieService() {
        return movieService;
    }

    public static PageService getPageService() {
        return pageService;
    }

    public static SeriesService getSeriesService() {
        return seriesService;
    }

    public static UserService getUserService() {
        return userService;
    }
}
