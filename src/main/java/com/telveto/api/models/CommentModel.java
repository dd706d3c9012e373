/*
 * Holds one user comment read from JSON: text, author name, rating, a date as a raw integer and
 * the app version it refers to. It has no setters and no constructor, so Gson fills it field by
 * field.
 */
package com.telveto.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentModel {
    @SerializedName("comment")
    @Expose
    private String comment ;

    /**
     * Stored and returned as a plain int, with no conversion done here.
     */
    @SerializedName("date")
    @Expose
    private int date ;

    @SerializedName("id")
    @Expose
    private int id ;

    @SerializedName("name")
    @Expose
    private String name ;

    @SerializedName("rate")
    @Expose
    private int rate ;

    @SerializedName("versionCode")
    @Expose
    private int versionCode;

    @SerializedName("versionName")
    @Expose
    private String versionName ;

    public String getComment() {
        return comment;
    }

    public int getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRate() {
        return rate;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
