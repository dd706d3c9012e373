/*
 * Holds a movie's full details read from JSON: metadata, linked people and categories as MovieItem
 * lists, and stream fields such as url, server and quality. The dubbed, subtitled and
 * multiLanguage strings are turned into Booleans on read. isSeries is already a Boolean and is
 * passed through.
 */
package com.telveto.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MovieModel implements Serializable {
    @SerializedName("actors")
    @Expose
    private List<MovieItem> actors ;

    @SerializedName("age")
    @Expose
    private String age ;

    /**
     * Read back through getGenres, not through a getter with this name.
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

    @SerializedName("duration")
    @Expose
    private String duration ;

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("imdb")
    @Expose
    private float imdb;

    /**
     * Boxed and returned directly by isSeries, so it can be null when the key is absent.
     */
    @SerializedName("isSeries")
    @Expose
    private Boolean isSeries;

    @SerializedName("multiLanguage")
    @Expose
    private String multi_language   ;

    @SerializedName("nameEn")
    @Expose
    private String nameEn   ;

    @SerializedName("nameFa")
    @Expose
    private String nameFa   ;

    /**
     * The class has only the implicit no-argument constructor, so this initializer runs whenever
     * the object is created. It stays an empty string unless the JSON supplies a value.
     */
    @SerializedName("pass")
    @Expose
    private String pass   = "";

    @SerializedName("server")
    @Expose
    private String server ;

    @SerializedName("ext")
    @Expose
    private String ext;

    @SerializedName("quality")
    @Expose
    private String quality  ;

    /**
     * A plain string returned unchanged, separate from the subtitled flag below.
     */
    @SerializedName("subtitle")
    @Expose
    private String subtitle ;

    /**
     * Raw flag string. getSubtitled tests it against "0".
     */
    @SerializedName("subtitled")
    @Expose
    private String subtitled ;

    @SerializedName("title")
    @Expose
    private String title ;

    @SerializedName("url")
    @Expose
    private String url ;

    @SerializedName("uuid")
    @Expose
    private String uuid  ;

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
     * Calls equals on the field directly, so dubbed must be non-null or a NullPointerException is
     * thrown. "0" gives false, and any other string gives true.
     */
    public Boolean getDubbed() {
        return !dubbed.equals("0");
    }

    public String getDuration() {
        return duration;
    }

    public String getExt() {
        return ext;
    }


    /**
     * Returns the list read from the categories key.
     */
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
     * Needs a non-null multiLanguage value. "0" gives false, and anything else gives true.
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

    public String getPass() {
        return pass;
    }

    public String getQuality() {
        return quality;
    }

    public String getServer() {
        return server;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Same precondition and rule as getDubbed: non-null required, and only "0" is false.
     */
    public Boolean getSubtitled() {
        return !subtitled.equals("0");
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getUuid() {
        return uuid;
    }


    public String getYear() {
        return year;
    }

    /**
     * May return null, since the field is boxed and not defaulted.
     */
    public Boolean isSeries() {
        return isSeries;
    }
}
