/*
 * Holds a series' full details read from JSON: metadata, MovieItem lists for actors, directors,
 * genres and countries, and a list of SeasonModel entries that hold the episodes. Unlike
 * MovieModel it has no stream fields. Flag strings become Booleans on read, and isSeries is passed
 * through as stored.
 */
package com.telveto.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SeriesModel implements Serializable {
    @SerializedName("actors")
    @Expose
    private List<MovieItem> actors ;

    @SerializedName("age")
    @Expose
    private String age ;

    /**
     * Exposed through getGenres.
     */
    @SerializedName("categories")
    @Expose
    private List<MovieItem> categories ;

    @SerializedName("countries")
    @Expose
    private List<MovieItem> countries ;

    @SerializedName("coverImage")
    @Expose
    private String cover_image ;

    @SerializedName("description")
    @Expose
    private String description  ;

    @SerializedName("descriptionEn")
    @Expose
    private String descriptionEn  ;

    @SerializedName("directors")
    @Expose
    private List<MovieItem> directors ;

    @SerializedName("dubbed")
    @Expose
    private String dubbed ;

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("imdb")
    @Expose
    private float imdb;

    @SerializedName("isSeries")
    @Expose
    private Boolean isSeries;

    /**
     * Null when the key is absent. The getter returns this same list.
     */
    @SerializedName("seasons")
    @Expose
    private List<SeasonModel> seasons;

    @SerializedName("multiLanguage")
    @Expose
    private String multi_language   ;

    @SerializedName("nameEn")
    @Expose
    private String nameEn   ;

    @SerializedName("nameFa")
    @Expose
    private String nameFa   ;

    @SerializedName("subtitled")
    @Expose
    private String subtitled ;

    @SerializedName("title")
    @Expose
    private String title ;

    @SerializedName("year")
    @Expose
    private String year ;

    public List<MovieItem> getActors() {
        return actors;
    }

    public String getAge() {
        return age;
    }

    public List<MovieItem> getCountries() {
        return countries;
    }

    public String getCoverImage() {
        return cover_image;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionEn() {
        return descriptionEn;
    }

    public List<MovieItem> getDirectors() {
        return directors;
    }

    /**
     * The field must be non-null, or equals throws a NullPointerException. "0" gives false, and
     * any other string, such as "1", gives true.
     */
    public Boolean getDubbed() {
        return !dubbed.equals("0");
    }

    public List<MovieItem> getGenres() {
        return categories;
    }

    public int getId() {
        return id;
    }

    public float getImdb() {
        return imdb;
    }

    /**
     * Same rule: a non-null value is required, and only "0" maps to false.
     */
    public Boolean getMulti_language() {
        return !multi_language.equals("0");
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getNameFa() {
        return nameFa;
    }

    public List<SeasonModel> getSeasons() {
        return seasons;
    }

    /**
     * Needs a non-null subtitled value. "0" gives false, and anything else gives true.
     */
    public Boolean getSubtitled() {
        return !subtitled.equals("0");
    }

    public String getTitle() {
        return title;
    }

    public String getYear() {
        return year;
    }

    /**
     * Returns the boxed field, which is null if the JSON omitted isSeries.
     */
    public Boolean isSeries() {
        return isSeries;
    }
}
