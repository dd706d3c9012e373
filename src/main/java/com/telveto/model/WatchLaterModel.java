/*
 * ObjectBox entity for a title saved to watch later, with the same fields as FollowModel.
 * WatchLaterModelCursor reads the public fields directly. The no-argument constructor lets
 * ObjectBox create instances on reads. The full constructor leaves id at 0, which ObjectBox treats
 * as new and replaces on put.
 */
package com.telveto.model;

import io.objectbox.annotation.Entity;

@Entity
public class WatchLaterModel {

    public long id;

    public WatchLaterModel() {
    }

    public WatchLaterModel(long mainId, boolean isSeries, long seriesId, String nameFa, String nameEn, String titleImdb, String image, boolean dubbed, boolean subtitled, float imdb, String year) {
        this.mainId = mainId;
        this.isSeries = isSeries;
        this.seriesId = seriesId;
        this.nameFa = nameFa;
        this.nameEn = nameEn;
        this.titleImdb = titleImdb;
        this.image = image;
        this.dubbed = dubbed;
        this.subtitled = subtitled;
        this.imdb = imdb;
        this.year = year;
    }

    public long mainId;
    public boolean isSeries;
    public long seriesId;

    public String nameFa;
    public String nameEn;

    public String titleImdb;
    public String image;
    public boolean dubbed;
    public boolean subtitled;
    public float imdb;
    public String year;
}
