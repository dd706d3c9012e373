/*
 * Holds one linked entity of a title, such as an actor, director, genre, country, year or rating
 * bucket. Its kind is stored as a 1-based integer and converted to and from the nested Type enum.
 * MovieModel and SeriesModel hold lists of these.
 */
package com.telveto.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MovieItem implements Serializable {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("image_thumb")
    private String image_thumb;

    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("name_en")
    private String name_en;

    @Expose
    @SerializedName("name_fa")
    private String name_fa;

    /**
     * 1-based code: the stored value is the Type ordinal plus one, so Actor is 1 and Imdb is 6.
     */
    @Expose
    @SerializedName("type")
    private int type;

    public MovieItem(int id, Type type, String name_fa, String name_en, String image, String thumb) {
        this.id = id;
        // Adds one to the ordinal, so Genre (ordinal 2) is stored as 3.
        this.type = type.ordinal() + 1;
        this.name_fa = name_fa;
        this.name_en = name_en;
        this.image = image;
        this.image_thumb = thumb;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getImageThumb() {
        return image_thumb;
    }

    public String getNameEn() {
        return name_en;
    }

    public String getNameFa() {
        return name_fa;
    }

    public enum Type{
        Actor,
        Director,
        Genre,
        Country,
        Year,
        Imdb
    }

    /**
     * Subtracts one to index values(), so 3 gives Genre. A stored 0, or any value above 6, is
     * outside the array and throws ArrayIndexOutOfBoundsException.
     */
    public Type getType() {
        return Type.values()[type - 1] ;
    }

    public void setType(Type type) {
        this.type = type.ordinal() + 1;
    }
}
