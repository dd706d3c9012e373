/*
 * Holds one app entry read from JSON by Gson, where each @SerializedName key fills the field below
 * it. Most getters return their field as is. getSource turns the stored integer into an AdSource
 * value. The three-argument constructor builds a partial entry and leaves every other field at its
 * Java default.
 */
package com.telveto.api.models;

import com.telveto.utils.AppConstants;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ApplicationModel implements Serializable {
    @SerializedName("id")
    @Expose
    private int id ;

    @SerializedName("icon")
    @Expose
    private String icon ;

    @SerializedName("packageName")
    @Expose
    private String packageName ;

    @SerializedName("title")
    @Expose
    private String title ;

    @SerializedName("categoryId")
    @Expose
    private int categoryId ;

    @SerializedName("categoryTitle")
    @Expose
    private String categoryTitle ;

    @SerializedName("descriptionEn")
    @Expose
    private String descriptionEn ;

    @SerializedName("descriptionFa")
    @Expose
    private String descriptionFa ;

    @SerializedName("developerId")
    @Expose
    private int developerId ;

    @SerializedName("developerTitle")
    @Expose
    private String developerTitle ;

    @SerializedName("email")
    @Expose
    private String email ;

    @SerializedName("featureImage")
    @Expose
    private String featureImage ;

    @SerializedName("installs")
    @Expose
    private String installs ;

    @SerializedName("myComment")
    @Expose
    private String myComment ;

    /**
     * Boxed, so it stays null when the key is missing or the object came from the constructor, and
     * callers must check it before unboxing to int.
     */
    @SerializedName("myRate")
    @Expose
    private Integer myRate ;
    
    @SerializedName("rate")
    @Expose
    private float rate ;

    /**
     * The getter returns this same list rather than a copy, so changes made through it alter this
     * object.
     */
    @SerializedName("screenshots")
    @Expose
    private ArrayList<String> screenshots ;

    @SerializedName("size")
    @Expose
    private String size ;

    @SerializedName("source")
    @Expose
    private int source ;

    @SerializedName("versionCode")
    @Expose
    private int versionCode ;

    @SerializedName("versionName")
    @Expose
    private String versionName ;

    @SerializedName("website")
    @Expose
    private String website ;

    /**
     * Fills only title, package name and icon, so id, categoryId, versionCode and source stay 0,
     * rate stays 0f, and the other references stay null. With source at 0, getSource then reports
     * direct.
     */
    public ApplicationModel(String title, String packageName, String icon) {
        this.title = title;
        this.packageName = packageName;
        this.icon = icon;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public String getDescriptionEn() {
        return descriptionEn;
    }

    public String getDescriptionFa() {
        return descriptionFa;
    }

    public int getDeveloperId() {
        return developerId;
    }

    public String getDeveloperTitle() {
        return developerTitle;
    }

    public String getEmail() {
        return email;
    }

    public String getFeatureImage() {
        return featureImage;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getInstalls() {
        return installs;
    }

    public String getMyComment() {
        return myComment;
    }

    public Integer getMyRate() {
        return myRate;
    }

    public String getPackageName() {
        return packageName;
    }

    public float getRate() {
        return rate;
    }

    public ArrayList<String> getScreenshots() {
        return screenshots;
    }

    public String getSize() {
        return size;
    }

    /**
     * Only the code 0 maps to direct, and every other value maps to google. For example, 0 gives
     * direct, while 1, 2 or -1 each give google.
     */
    public AppConstants.AdSource getSource() {
        if(source==0)
            return AppConstants.AdSource.direct;
        else
            return AppConstants.AdSource.google;
    }

    public String getTitle() {
        return title;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getWebsite() {
        return website;
    }
}
