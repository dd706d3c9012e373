/*
 * Gson model whose actors array becomes a list of MovieItem, which ActorsFragment shows directly;
 * it is null when the key is missing.
 */
package com.telveto.response;

import com.telveto.api.models.MovieItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CastResponse extends BaseResponse {

    @SerializedName("actors")
    @Expose
    private List<MovieItem> actors;

    public List<MovieItem> getActors() {
        return actors;
    }
}
