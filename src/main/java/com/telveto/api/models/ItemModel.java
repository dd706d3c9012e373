/*
 * Holds one item shown inside a block, either from JSON or built in code. Several raw fields are
 * decoded on read: string flags become booleans through a not-"0" test, source becomes an AdSource
 * value, and typeId becomes a ContentType value. Some getters use a different name from their
 * field, such as getImdbTitle and getYear.
 */
package com.telveto.api.models;

import com.telveto.utils.AppConstants;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemModel {
    @Expose
    @SerializedName("categoryId")
    private int categoryId;

    @Expose
    @SerializedName("dubbed")
    private String dubbed;

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("pageId")
    private int pageId;

    @Expose
    @SerializedName("source")
    private int source;

    @Expose
    @SerializedName("subtitled")
    private String subtitled;

    @Expose
    @SerializedName("titleEn")
    private String titleEn;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("imdb")
    private float imdb;

    @Expose
    @SerializedName("c_year")
    private String c_year;

    @Expose
    @SerializedName("typeId")
    private int typeId;

    @Expose
    @SerializedName("titleImdb")
    private String titleImdb;

    @Expose
    @SerializedName("isSeries")
    private String isSeries;

    /**
     * Leaves every field at its default, so the flag getters return false, getSource returns
     * direct and getTypeId returns not_defined.
     */
    public ItemModel() {
    }


    public int getCategoryId() {
        return categoryId;
    }

    /**
     * Null or "0" give false, and any other string gives true. For example, "1" gives true.
     */
    public boolean getDubbed() {
        if (dubbed != null)
            return !dubbed.equals("0");
        else
            return false;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public float getImdb() {
        return imdb;
    }

    public String getImdbTitle() {
        return titleImdb;
    }

    public int getPageId() {
        return pageId;
    }

    /**
     * Only 0 means direct, and any other code means google.
     */
    public AppConstants.AdSource getSource() {
        if (source == 0)
            return AppConstants.AdSource.direct;
        else
            return AppConstants.AdSource.google;
    }

    public boolean getSubtitled() {
        if (subtitled != null)
            return !subtitled.equals("0");
        else
            return false;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleEn() {
        return titleEn;
    }

    /**
     * 1 gives application and 2 gives item. Anything else, including the default 0, gives
     * not_defined.
     */
    public AppConstants.ContentType getTypeId() {
        if (typeId == 1)
            return AppConstants.ContentType.application;
        else if (typeId == 2)
            return AppConstants.ContentType.item;
        else
            return AppConstants.ContentType.not_defined;
    }

    public String getYear() {
        return c_year;
    }

    /**
     * Returns a boxed Boolean, but it is never null here because a missing value falls back to
     * false.
     */
    public Boolean isSeries() {
        if (isSeries != null)
            return !isSeries.equals("0");
        else
            return false;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    /**
     * Does not set categoryId, pageId, source or typeId, so they stay 0. Items built this way
     * report direct from getSource and not_defined from getTypeId.
     */
    public ItemModel(int id, String title, String titleEn, String image, String dubbed , String subtitled , float imdb , String year , String imdbTitle , String series) {
        this.id=id;
        this.title=title;
        this.titleEn=titleEn;
        this.image=image;
        this.dubbed=dubbed;
        this.subtitled=subtitled;
        this.imdb=imdb;
        this.c_year=year;
        this.titleImdb=imdbTitle;
        this.isSeries=series;
    }
}
