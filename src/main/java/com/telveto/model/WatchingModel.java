/*
 * ObjectBox entity for a title in progress: the same fields as FollowModel plus lastTime and
 * totalTime. WatchingModelCursor reads the public fields directly when storing. The no-argument
 * constructor serves ObjectBox on reads. The full constructor leaves id at 0, which ObjectBox
 * treats as a new object and replaces with the assigned id on put.
 */
package com.telveto.model;

import io.objectbox.annotation.Entity;

@Entity
public class WatchingModel {

    public long id;

    public WatchingModel() {
    }

    public WatchingModel(long mainId, boolean isSeries, long seriesId, String nameFa, String nameEn, String titleImdb, String image, boolean dubbed, boolean subtitled, float imdb, String year, long lastTime, long totalTime) {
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
        this.lastTime = lastTime;
        this.totalTime = totalTime;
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

    public long lastTime;
    public long totalTime;
}
