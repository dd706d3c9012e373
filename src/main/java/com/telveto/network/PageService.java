/*
 * Declares the page endpoints that return PageResponse lists, plus one search that returns
 * MixedItemsResponse. Every method passes the authorization header value as given. The id-based
 * ones put their int into the path and page through results with the page and limit query values.
 */
package com.telveto.network;

import com.telveto.response.MixedItemsResponse;
import com.telveto.response.PageResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PageService {
    /**
     * Retrofit leaves a query out when its value is null, so a null version sends page/main with
     * no version parameter.
     */
    @GET("page/main")
    Call<PageResponse> getMainPage(
            @Header("authorization") String authorization,
            @Query("version") String version
    );

    @GET("page/id/{id}")
    Call<PageResponse> getPageById(
            @Header("authorization") String authorization,
            @Path("id") int id,
            @Query("page") int page,
            @Query("limit") int limit
    );

    @GET("page/movie/actor/id/{id}")
    Call<PageResponse> getActorMovies(
            @Header("authorization") String authorization,
            @Path("id") int actorId,
            @Query("page") int page,
            @Query("limit") int limit
    );

    @GET("page/movie/director/id/{id}")
    Call<PageResponse> getDirectorMovies(
            @Header("authorization") String authorization,
            @Path("id") int directorId,
            @Query("page") int page,
            @Query("limit") int limit
    );

    @GET("page/movie/country/id/{id}")
    Call<PageResponse> getCountryMovies(
            @Header("authorization") String authorization,
            @Path("id") int countryId,
            @Query("page") int page,
            @Query("limit") int limit
    );


    /**
     * The Java parameter names map to short query names, and booleans go out as true or false; for
     * example, movies only gives m=true&s=false&d=false&su=false.
     */
    @GET("page/movie/categoryAdvanced/id/{id}")
    Call<PageResponse> getAdvancedCategory(
            @Header("authorization") String authorization,
            @Path("id") int id,
            @Query("m") boolean movie,
            @Query("s") boolean series,
            @Query("d") boolean dubbed,
            @Query("su") boolean subbed,
            @Query("y") int year,
            @Query("page") int page,
            @Query("limit") int limit
    );

    /**
     * Takes the same filters as getAdvancedCategory, plus the free-text query and the category c,
     * which here is a query value rather than a path id.
     */
    @GET("page/searchAdvanced")
    Call<MixedItemsResponse> searchAdvanced(
            @Header("authorization") String authorization,
            @Query("query") String query,
            @Query("m") boolean movie,
            @Query("s") boolean series,
            @Query("d") boolean dubbed,
            @Query("su") boolean subbed,
            @Query("c") int category,
            @Query("y") int year,
            @Query("page") int page,
            @Query("limit") int limit
    );
}
