/*
 * Gson model for a series detail answer: the series and a list of similar titles typed as
 * MovieModel, each null when its key is absent.
 */
package com.telveto.response;

import com.telveto.api.models.MovieModel;
import com.telveto.api.models.SeriesModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SeriesDetailResponse extends BaseResponse {

    @SerializedName("series")
    @Expose
    private SeriesModel series;

    @SerializedName("similar")
    @Expose
    private List<MovieModel> similar;

    public SeriesModel getSeries() {
        return series;
    }



    public List<MovieModel> getSimilar() {

        return similar;
    }
}
