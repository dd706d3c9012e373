/*
 * Gson model for an answer holding movie and app item lists plus a page type id; of these, only
 * the movie list has a getter.
 */
package com.telveto.response;

import com.telveto.api.models.ItemModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MixedItemsResponse extends BaseResponse {

    @SerializedName("pageTypeId")
    @Expose
    private int pageType;

    @SerializedName("movies")
    @Expose
    private List<ItemModel> movies;


    @SerializedName("apps")
    @Expose
    private List<ItemModel> apps;


    public List<ItemModel> getMovies() {
        return movies;
    }
}
