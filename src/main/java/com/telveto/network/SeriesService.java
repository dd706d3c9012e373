/*
 * Declares the series detail and play endpoints. The play call returns MovieDetailResponse, the
 * same type as MovieService.getMoviePlay.
 */
package com.telveto.network;

import com.telveto.response.MovieDetailResponse;
import com.telveto.response.SeriesDetailResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface SeriesService {
    @GET("series/id/{id}")
    Call<SeriesDetailResponse> getSeriesDetails(
            @Header("authorization") String authorization,
            @Path("id") int id
    );

    @GET("series/play/id/{id}")
    Call<MovieDetailResponse> getSeriesPlay(
            @Header("authorization") String authorization,
            @Path("id") int id
    );

}
