/*
 * Gson model for a movie's detail answer: the movie itself and a list of similar movies, each null
 * when its key is missing.
 */
package com.telveto.response;

import com.telveto.api.models.MovieModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MovieDetailResponse extends BaseResponse {

    @SerializedName("movie")
    @Expose
    private MovieModel movie;


    @SerializedName("similar")
    @Expose
    private List<MovieModel> similar;

    public MovieModel getMovie() {
        return movie;
    }



    public List<MovieModel> getSimilar() {
       return similar;
    }
}
