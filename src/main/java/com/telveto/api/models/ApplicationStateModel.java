/*
 * Holds an app's state entry read from JSON by Gson, such as whether an update exists and its
 * version code. getSource maps the raw integer to an AdSource value, and the other getters return
 * their fields unchanged.
 */
package com.telveto.api.models;

import com.telveto.utils.AppConstants;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApplicationStateModel {
    @SerializedName("id")
    @Expose
    private int id ;

    @SerializedName("image")
    @Expose
    private String image ;

    @SerializedName("packageName")
    @Expose
    private String packageName ;

    @SerializedName("source")
    @Expose
    private int source ;

    @SerializedName("title")
    @Expose
    private String title ;

    /**
     * Boxed, so it is null when the key is absent, and getUpdate passes that null through.
     */
    @SerializedName("update")
    @Expose
    private Boolean update ;

    @SerializedName("versionCode")
    @Expose
    private int versionCode ;

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Maps 0 to direct and any other value, such as 1 or 3, to google.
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

    public Boolean getUpdate() {
        return update;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
