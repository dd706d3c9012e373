/*
 * ObjectBox entity for a followed title, with public fields that FollowModelCursor reads directly
 * when storing. The no-argument constructor lets ObjectBox build instances on reads. The full
 * constructor leaves id at 0, which ObjectBox treats as a new object and replaces with the
 * assigned id on put.
 */
package com.telveto.model;

import io.objectbox.annotation.Entity;

@Entity
public class FollowModel {

    public long id;

    public FollowModel() {
    }

    public FollowModel(long mainId, boolean isSeries, long seriesId, String nameFa, String nameEn, String titleImdb, String image, boolean dubbed, boolean subtitled, float imdb, String year) {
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
