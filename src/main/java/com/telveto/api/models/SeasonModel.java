/*
 * Holds one season with its id, season label, names, uuid and list of EpisodeModel entries, either
 * read from JSON or built in code. It is Serializable together with the episodes it holds.
 */
package com.telveto.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SeasonModel  implements Serializable {
    @Expose
    @SerializedName("episodes")
    private List<EpisodeModel> episodes;

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("season")
    private String season;

    @Expose
    @SerializedName("nameEn")
    private String nameEn;

    @Expose
    @SerializedName("nameFa")
    private String nameFa;

    @Expose
    @SerializedName("uuid")
    private String uuid;

    /**
     * Stores the given list itself, not a copy. The season and uuid fields stay null.
     */
    public SeasonModel(int id, String nameFa, String nameEn, List<EpisodeModel> episodes) {
        this.id = id;
        this.nameFa = nameFa;
        this.nameEn = nameEn;
        this.episodes = episodes;

    }

    /**
     * Returns the stored list, so changes made through it alter this season.
     */
    public List<EpisodeModel> getEpisodes() {
        return episodes;
    }

    public int getId() {
        return id;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getNameFa() {
        return nameFa;
    }

    public String getSeason() {
        return season;
    }

    public String getUuid() {
        return uuid;
    }
}
