/*
 * Holds one playable episode read from JSON or built in code, with names, stream details and flag
 * fields. The dubbed and subtitled flags arrive as strings and are turned into booleans by their
 * getters, while multiLanguage is returned as the raw string.
 */
package com.telveto.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EpisodeModel implements Serializable {
    @Expose
    @SerializedName("episode")
    private String episode;

    @Expose
    @SerializedName("ext")
    private String ext;

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("multiLanguage")
    private String multi_language;

    @Expose
    @SerializedName("nameEn")
    private String nameEn;

    @Expose
    @SerializedName("nameFa")
    private String nameFa;

    /**
     * Field initializers run before the constructor body, so an object built with the constructor
     * below starts with an empty string here.
     */
    @Expose
    @SerializedName("pass")
    private String pass = "";

    @Expose
    @SerializedName("quality")
    private String quality;

    @Expose
    @SerializedName("server")
    private String server;

    @Expose
    @SerializedName("subtitled")
    private String subtitled;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("uuid")
    private String uuid;

    @Expose
    @SerializedName("dubbed")
    private String dubbed;

    @Expose
    @SerializedName("duration")
    private String duration;

    /**
     * Sets only id, names and duration. The stream fields such as url, server and quality stay
     * null, and both flag getters return false.
     */
    public EpisodeModel(int id, String nameFa, String nameEn, String duration) {
        this.id = id;
        this.nameFa = nameFa;
        this.nameEn = nameEn;
        this.duration = duration;
    }

    /**
     * Null gives false, and the exact string "0" gives false. Any other string, including "1", ""
     * or "no", gives true.
     */
    public boolean getDubbed() {
        if(dubbed != null)
            return !dubbed.equals("0");
        else
            return false;
    }

    public String getDuration() {
        return duration;
    }

    public String getEpisode() {
        return episode;
    }

    public String getExt() {
        return ext;
    }

    public int getId() {
        return id;
    }

    /**
     * Unlike dubbed and subtitled, this is returned as the raw string with no boolean conversion.
     */
    public String getMulti_language() {
        return multi_language;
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

    /**
     * Same rule as getDubbed: null or "0" means false, and anything else means true.
     */
    public boolean getSubtitled() {
        if(subtitled != null)
            return !subtitled.equals("0");
        else
            return false;
    }

    public String getUrl() {
        return url;
    }

    public String getUuid() {
        return uuid;
    }
}
