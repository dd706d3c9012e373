/*
 * Declares the movie endpoints. Each call passes the authorization header value as given and puts
 * the int id into the path; for example, id 42 for getMovieDetails requests movie/id/42.
 */
package com.telveto.network;

import com.telveto.response.CastResponse;
import com.telveto.response.MovieDetailResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface MovieService {
    @GET("movie/play/id/{id}")
    Call<MovieDetailResponse> getMoviePlay(
            @Header("authorization") String authorization,
            @Path("id") int id
    );

    @GET("movie/id/{id}")
    Call<MovieDetailResponse> getMovieDetails(
            @Header("authorization") String authorization,
            @Path("id") int id
    );


    @GET("movie/actors/id/{id}")
    Call<CastResponse> getActors(
            @Header("authorization") String authorization,
            @Path("id") int id
    );
}
